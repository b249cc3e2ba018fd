/*
 * Holds one action-override record as a serializable bean: a block id, a run-time type, a from and
 * a to action, an alert list, a count limit and a duration. PolicysetDataFactory fills it from a
 * VMaxBlock, and copies it back, one field at a time. The String setters store values as given,
 * without the trimming OARMPolicyset applies.
 */
package oracle.oaam.server.admin.policyset.data;

import java.io.Serializable;

import oracle.oaam.server.admin.trace.TraceData;

public class OARMActionOverride implements Serializable, TraceData
{
    protected Long blockId;
    protected int runTimeType;
    protected String fromAction;
    protected String toAction;
    protected Long alertListId;
    protected int maxCountAllowed;
    protected int duration;

    public void setBlockId( Long blockId ) {
        this.blockId = blockId;
    }

    public Long getBlockId() {
        return blockId;
    }

    // return the PK for table/object
    public Long getPKId() {
        return getBlockId();
    }

    public void setRunTimeType( int runTimeType ) {
        this.runTimeType = runTimeType;
    }

    public int getRunTimeType() {
        return runTimeType;
    }

    public void setFromAction( String fromAction ) {
        this.fromAction = fromAction;
    }

    public String getFromAction() {
        return fromAction;
    }

    public void setToAction( String toAction ) {
        this.toAction = toAction;
    }

    public String getToAction() {
        return toAction;
    }

    public void setAlertListId( Long alertListId ) {
        this.alertListId = alertListId;
    }

    public Long getAlertListId() {
        return alertListId;
    }


    public void setDuration( int duration ) {
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }


    /**
     * Lists all seven fields, maxCountAllowed included, as name={value} pairs, each followed by a
     * space; unset Long and String fields print as null and unset ints as 0.
     */
    public String toString() {
        String str = "";
        str += "blockId={" + blockId + "} ";
        str += "runTimeType={" + runTimeType + "} ";
        str += "fromAction={" + fromAction + "} ";
        str += "toAction={" + toAction + "} ";
        str += "alertListId={" + alertListId + "} ";
        str += "maxCountAllowed={" + maxCountAllowed + "} ";
        str += "duration={" + duration + "} ";
        return str;
    }

    @Override
    public String getTraceDataXml() {
        return null;
    }


    public void setMaxCountAllowed( int maxCountAllowed ) {
        this.maxCountAllowed = maxCountAllowed;
    }

    public int getMaxCountAllowed() {
        return maxCountAllowed;
    }
}
