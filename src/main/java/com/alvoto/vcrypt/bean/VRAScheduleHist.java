/*
 * Holds one row of VRA_SCHEDULE_HIST, a snapshot of a VRASchedule together with who made the
 * change and from where. The copy constructor takes every schedule field except the schedule's own
 * create and update times, stamps fromTime with the current time and leaves toTime null. The
 * caller must fill in accessLoginId and accessIPAddress before saving, since the constructor does
 * not set them. Each history row gets its own key, logId, so many rows can share one scheduleId.
 * After construction the fields are independent of the parent, except for the Date objects, which
 * are shared by reference.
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

/**
 * Reads by id skip the EclipseLink cache and go to the database, the same as for VRASchedule.
 */
@Entity
@Cache(disableHits=true)
@Table(name = "VRA_SCHEDULE_HIST")
public class VRAScheduleHist extends AlvotoBaseBean implements Serializable {
    /**
     * The history key comes from its own sequence, separate from scheduleId. With allocationSize
     * 1, one value is drawn for each inserted row.
     */
    @SequenceGenerator(name="VRA_SCHEDULE_HIST_SEQ", allocationSize=1)
    @Id
    @GeneratedValue(strategy=GenerationType.AUTO, generator="VRA_SCHEDULE_HIST_SEQ")
    @Column(name="LOG_ID")
    protected Long  logId;

    // audit items
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name="FROM_TIME")
    protected Date fromTime;

    /**
     * The copy constructor sets this to null. It stays null unless a caller sets it, which marks
     * the end of the period the snapshot covers.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name="TO_TIME")
    protected Date toTime;

    /**
     * The copy constructor does not fill this in, so it stays null unless the caller sets it
     * before persisting.
     */
    @Column(name="ACCESS_LOGIN_ID")
    protected String accessLoginId;

    /**
     * The IP address is stored and read through the TOPLinkIPAttributeTransformer converter,
     * registered under the name IP Address. The Java value is always a String, while the column
     * value is whatever that converter produces.
     */
    @Converter(
            name = "IP Address",
            converterClass = TOPLinkIPAttributeTransformer.class
    )
    @Convert("IP Address")
    @Column(name="ACCESS_IP_ADDR")
    protected String accessIPAddress;

    // schedule properties
    @Column(name="SCHEDULE_ID")
    protected Long  scheduleId;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name="BEGIN_TIME")
    protected Date beginTime;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name="END_TIME")
    protected Date endTime;

    @Column(name="RA_SESS_SET_ID")
    protected Long  raSessionSetId;

    @Column(name="CONFIG_ID")
    protected Long  configId;

    @Column(name="POLICY_SET_PKG_ID")
    protected Long  policySetPkgId;

    /**
     * There is no default here, unlike VRASchedule. The value comes from the parent in the copy
     * constructor, or is 0 for an object built with the no-arg constructor.
     */
    @Column(name="SCHEDULE_STATUS")
    protected int status;

    @Column(name="EXEC_TIME_SECS")
    protected int executeTimeInSeconds;

    @Column(name="SUSPEND_TIME_SECS")
    protected int suspendTimeInSeconds;

    @Column(name="INTERVAL_TYPE")
    protected int intervalType;

    /**
     * Copied from the schedule's interval value and also stored in the FILE_TYPE column.
     */
    @Column(name="FILE_TYPE")
    protected String intervalValue;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name="LAST_RUN_TIME")
    protected Date lastRunTime;

    @Column(name="DESCRIPTION")
    protected String description;

    @Column(name="NOTES")
    protected String notes;

    /**
     * The no-arg constructor is used by JPA when it loads rows. It sets nothing, so fromTime and
     * every copied field start out null or 0.
     */
    public VRAScheduleHist() {
    }

    /**
     * Snapshots the schedule by reading its protected fields directly, which works because both
     * classes are in the same package. A null parent throws NullPointerException. beginTime,
     * endTime and lastRunTime share the parent's Date objects, so changing one of those Date
     * objects in place also changes this snapshot. logId is left null for the sequence to assign.
     */
    public VRAScheduleHist(VRASchedule parent) {
        this.scheduleId = parent.scheduleId;
        this.beginTime = parent.beginTime;
        this.endTime = parent.endTime;
        this.raSessionSetId = parent.raSessionSetId;
        this.configId = parent.configId;
        this.policySetPkgId = parent.policySetPkgId;
        this.status = parent.status;
        this.executeTimeInSeconds = parent.executeTimeInSeconds;
        this.suspendTimeInSeconds = parent.suspendTimeInSeconds;
        this.intervalType = parent.intervalType;
        this.intervalValue = parent.intervalValue;
        this.lastRunTime = parent.lastRunTime;
        this.description = parent.description;
        this.notes = parent.notes;

        // fromTime is the time the snapshot was made, not the schedule's create or update time.
        // For example, copying a schedule created yesterday gives a fromTime of now.
        this.fromTime = new Date();
        this.toTime = null;
    }

    public void setLogId(Long logId) {
        this.logId = logId;
    }
    public Long getLogId() {
        return logId;
    }
    /**
     * Returns logId, this row's own key, not the scheduleId it records.
     */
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

    public void setScheduleId(Long scheduleId) {
        this.scheduleId = scheduleId;
    }
    public Long getScheduleId() {
        return scheduleId;
    }

    public void setBeginTime(Date beginTime) {
        this.beginTime = beginTime;
    }
    public Date getBeginTime() {
        return beginTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }
    public Date getEndTime() {
        return endTime;
    }

    public void setRaSessionSetId(Long raSessionSetId) {
        this.raSessionSetId = raSessionSetId;
    }
    public Long getRaSessionSetId() {
        return raSessionSetId;
    }

    public void setConfigId(Long configId) {
        this.configId = configId;
    }
    public Long getConfigId() {
        return configId;
    }

    public void setPolicySetPkgId(Long policySetPkgId) {
        this.policySetPkgId = policySetPkgId;
    }
    public Long getPolicySetPkgId() {
        return policySetPkgId;
    }

    public void setStatus(int status) {
        this.status = status;
    }
    public int getStatus() {
        return status;
    }

    public void setExecuteTimeInSeconds(int executeTimeInSeconds) {
        this.executeTimeInSeconds = executeTimeInSeconds;
    }
    public int getExecuteTimeInSeconds() {
        return executeTimeInSeconds;
    }

    public void setSuspendTimeInSeconds(int suspendTimeInSeconds) {
        this.suspendTimeInSeconds = suspendTimeInSeconds;
    }
    public int getSuspendTimeInSeconds() {
        return suspendTimeInSeconds;
    }

    public void setIntervalType(int intervalType) {
        this.intervalType = intervalType;
    }
    public int getIntervalType() {
        return intervalType;
    }

    public void setIntervalValue(String intervalValue) {
        this.intervalValue = intervalValue;
    }
    public String getIntervalValue() {
        return intervalValue;
    }

    public void setLastRunTime(Date lastRunTime) {
        this.lastRunTime = lastRunTime;
    }
    public Date getLastRunTime() {
        return lastRunTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }
    public String getDescription() {
        return description;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }
    public String getNotes() {
        return notes;
    }

    /**
     * Lists the audit fields first, then the copied schedule fields, as name={value} pairs each
     * followed by a space. Null fields print as null.
     */
    public String toString() {
        String str = "";
        str += "logId={"+logId+"} ";
        str += "fromTime={"+fromTime+"} ";
        str += "toTime={"+toTime+"} ";
        str += "accessLoginId={"+accessLoginId+"} ";
        str += "accessIPAddress={"+accessIPAddress+"} ";
        str += "scheduleId={"+scheduleId+"} ";
        str += "beginTime={"+beginTime+"} ";
        str += "endTime={"+endTime+"} ";
        str += "raSessionSetId={"+raSessionSetId+"} ";
        str += "configId={"+configId+"} ";
        str += "policySetPkgId={"+policySetPkgId+"} ";
        str += "status={"+status+"} ";
        str += "executeTimeInSeconds={"+executeTimeInSeconds+"} ";
        str += "suspendTimeInSeconds={"+suspendTimeInSeconds+"} ";
        str += "intervalType={"+intervalType+"} ";
        str += "intervalValue={"+intervalValue+"} ";
        str += "lastRunTime={"+lastRunTime+"} ";
        str += "description={"+description+"} ";
        str += "notes={"+notes+"} ";
        return str;
    }
}
