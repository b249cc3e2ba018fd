/*
 * Serializable bean linking a score range (minScore to maxScore) and a run-time type to an action
 * list and an alert list, keyed by scoreActionId. The setters store values unchecked, so nothing
 * here enforces minScore <= maxScore. PolicysetDataFactory copies all six fields to and from a
 * VScoreAction.
 */
package oracle.oaam.server.admin.policyset.data;

import java.io.Serializable;

import oracle.oaam.server.admin.trace.TraceData;

public class OARMScoreAction implements Serializable, TraceData
{

    protected Long scoreActionId;

    protected int minScore;

    protected int maxScore;

    protected int runTimeType;

    protected Long actionListId;

    protected Long alertListId;

    public void setScoreActionId( Long scoreActionId ) {
        this.scoreActionId = scoreActionId;
    }

    public Long getScoreActionId() {
        return scoreActionId;
    }

    // return the PK for table/object
    public Long getPKId() {
        return getScoreActionId();
    }

    public void setMinScore( int minScore ) {
        this.minScore = minScore;
    }

    public int getMinScore() {
        return minScore;
    }

    public void setMaxScore( int maxScore ) {
        this.maxScore = maxScore;
    }

    public int getMaxScore() {
        return maxScore;
    }

    public void setRunTimeType( int runTimeType ) {
        this.runTimeType = runTimeType;
    }

    public int getRunTimeType() {
        return runTimeType;
    }

    public void setActionListId( Long actionListId ) {
        this.actionListId = actionListId;
    }

    public Long getActionListId() {
        return actionListId;
    }

    public void setAlertListId( Long alertListId ) {
        this.alertListId = alertListId;
    }

    public Long getAlertListId() {
        return alertListId;
    }



    /**
     * Prints all six fields as name={value} pairs; unset ids print as null and unset scores as 0.
     */
    public String toString() {
        String str = "";
        str += "scoreActionId={" + scoreActionId + "} ";
        str += "minScore={" + minScore + "} ";
        str += "maxScore={" + maxScore + "} ";
        str += "runTimeType={" + runTimeType + "} ";
        str += "actionListId={" + actionListId + "} ";
        str += "alertListId={" + alertListId + "} ";
        return str;
    }

    @Override
    public String getTraceDataXml() {
        return null;
    }
}
