/*
 * Logs a history row in VR_EXCEPTION_HIST for an exception record. The copying constructor takes
 * the key, the override id and the three integer codes from a VRuleException, sets the start of
 * validity to now and leaves the end null. The login and IP audit fields are left for the caller
 * to set. The history row's primary key is its own logId, and the copied exceptionId is an
 * ordinary column stored as OVER_RIDE_ID, as in the parent table.
 */
package com.alvoto.vcrypt.bean;

import com.alvoto.common.toplink.TOPLinkIPAttributeTransformer;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.eclipse.persistence.annotations.Cache;
import org.eclipse.persistence.annotations.Convert;
import org.eclipse.persistence.annotations.Converter;

@Entity
@Cache(disableHits=true)
@Table(name="VR_EXCEPTION_HIST")
public class VRuleExceptionHist
extends AlvotoBaseBean
implements Serializable
{

    /**
     * Used by JPA when loading rows; all fields start at their Java defaults until the stored
     * values are applied.
     */
    public VRuleExceptionHist () {
    }

    /** Create a history record for the specified object.
     * @param parent bean for which the history record is to be logged.
     */
    public VRuleExceptionHist (VRuleException parent) {
        // Copies five fields. The parent's createTime and updateTime are not part of the history
        // row, and a null parent throws NullPointerException.
        exceptionId = parent.exceptionId;
        overRideId = parent.overRideId;
        exceptionType = parent.exceptionType;
        exceptionName = parent.exceptionName;
        exceptionValue = parent.exceptionValue;

        // Opens the validity interval at construction; the null toTime marks it open until
        // setToTime closes it.
        fromTime = new Date ();
        toTime = null;
    }

    /**
     * With allocationSize 1, each history insert takes its own value from this sequence.
     */
    @SequenceGenerator(name = "VR_EXCEPTION_HIST_SEQ", allocationSize = 1)
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "VR_EXCEPTION_HIST_SEQ")
    @Column (name="LOG_ID")
    protected Long logId;


    @Temporal(value = TemporalType.TIMESTAMP)
    @Column (name="FROM_TIME")
    protected Date fromTime;

    @Temporal(value = TemporalType.TIMESTAMP)
    @Column (name="TO_TIME")
    protected Date toTime;

    @Column (name="ACCESS_LOGIN_ID")
    protected String accessLoginId;

    /**
     * The IP string is converted by TOPLinkIPAttributeTransformer, registered as "IP Address", on
     * its way to and from ACCESS_IP_ADDR.
     */
    @Converter(
            name="IP Address",
            converterClass=TOPLinkIPAttributeTransformer.class
        )
    @Convert("IP Address")
    @Column (name="ACCESS_IP_ADDR")
    protected String accessIPAddress;

    /**
     * Not the key here: the parent's generated id is copied into this plain column, so each
     * snapshot of one exception adds another row with the same exceptionId.
     */
    @Column (name="OVER_RIDE_ID")
    protected Long exceptionId;

    /**
     * Maps to OVERRIDE_ID, a different column from OVER_RIDE_ID above, exactly as in the parent
     * entity.
     */
    @Column (name="OVERRIDE_ID")
    protected Long overRideId;

    @Column (name="EXCEPTION_TYPE")
    protected int exceptionType;

    @Column (name="EXCEPTION_NAME")
    protected int exceptionName;

    @Column (name="EXCEPTION_VALUE")
    protected int exceptionValue;

    public void setLogId(Long logId) {
        this.logId = logId;
    }

    public Long getLogId() {
        return logId;
    }

    /**
     * Returns logId, which identifies this snapshot rather than the exception it records.
     */
    @Override
    public Long getPKId() {
        return getLogId();
    }

    public void setFromTime(Date fromTime) {
        this.fromTime = fromTime;
    }

    public Date getFromTime() {
        return fromTime;
    }

    public void setToTime(Date toTime) {
        this.toTime = toTime;
    }

    public Date getToTime() {
        return toTime;
    }

    public void setAccessLoginId(String accessLoginId) {
        this.accessLoginId = accessLoginId;
    }

    public String getAccessLoginId() {
        return accessLoginId;
    }

    public void setAccessIPAddress(String accessIPAddress) {
        this.accessIPAddress = accessIPAddress;
    }

    public String getAccessIPAddress() {
        return accessIPAddress;
    }

    public void setExceptionId(Long exceptionId) {
        this.exceptionId = exceptionId;
    }

    public Long getExceptionId() {
        return exceptionId;
    }

    public void setOverRideId(Long overRideId) {
        this.overRideId = overRideId;
    }

    public Long getOverRideId() {
        return overRideId;
    }

    public void setExceptionType(int exceptionType) {
        this.exceptionType = exceptionType;
    }

    public int getExceptionType() {
        return exceptionType;
    }

    public void setExceptionName(int exceptionName) {
        this.exceptionName = exceptionName;
    }

    public int getExceptionName() {
        return exceptionName;
    }

    public void setExceptionValue(int exceptionValue) {
        this.exceptionValue = exceptionValue;
    }

    public int getExceptionValue() {
        return exceptionValue;
    }

    /**
     * Builds name={value} pairs for every field in declaration order; a still-open snapshot shows
     * toTime={null}.
     */
    @Override
    public String toString () {
        String str = "";
        str += "logId={" + logId + "} ";
        str += "fromTime={" + fromTime + "} ";
        str += "toTime={" + toTime + "} ";
        str += "accessLoginId={" + accessLoginId + "} ";
        str += "accessIPAddress={" + accessIPAddress + "} ";
        str += "exceptionId={" + exceptionId + "} ";
        str += "overRideId={" + overRideId + "} ";
        str += "exceptionType={" + exceptionType + "} ";
        str += "exceptionName={" + exceptionName + "} ";
        str += "exceptionValue={" + exceptionValue + "} ";
        return str;
    }

}
