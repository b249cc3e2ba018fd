/*
 * Holds one row of the VRA_SCHEDULE table as a JPA entity: when the schedule begins and ends,
 * which RA session set, config and policy set package it points to by id, its status, its execute
 * and suspend durations in seconds, its interval type and value, and the time it last ran. Every
 * column is a plain field behind a matching getter and setter, and no setter checks its value.
 * VRAScheduleHist copies these fields directly to make a history row, so a field added here must
 * also be added there to reach the history table.
 */
package com.alvoto.vcrypt.bean;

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

/**
 * With disableHits set, EclipseLink does not answer reads by id from its object cache, so each
 * such lookup goes to the database and sees changes written outside this JVM.
 */
@Entity
@Cache(disableHits=true)
@Table(name = "VRA_SCHEDULE")
public class VRASchedule extends AlvotoBaseBean implements Serializable {
    /**
     * Allowed values for status. Nothing here enforces them, so setStatus accepts any int.
     */
    public static final int STATUS_ACTIVE = 1;
    public static final int STATUS_DISABLED = 2;
    public static final int STATUS_DELETED = 3;
    /**
     * Allowed values for intervalType, one to eight, where INTERVAL_NONE is the highest. They are
     * plain ints, so any other number can still be stored.
     */
    public static final int INTERVAL_MIN = 1;
    public static final int INTERVAL_HOUR = 2;
    public static final int INTERVAL_DAY = 3;
    public static final int INTERVAL_WEEK = 4;
    public static final int INTERVAL_MONTH = 5;
    public static final int INTERVAL_QUARTER = 6;
    public static final int INTERVAL_YEAR = 7;
    public static final int INTERVAL_NONE = 8;

    /**
     * The key comes from the VRA_SCHEDULE_SEQ sequence. With allocationSize 1, each insert takes
     * one value and none are reserved ahead. The field stays null until the entity is persisted.
     */
    @SequenceGenerator(name="VRA_SCHEDULE_SEQ", allocationSize=1)
    @Id
    @GeneratedValue(strategy=GenerationType.AUTO, generator="VRA_SCHEDULE_SEQ")
    @Column(name="SCHEDULE_ID")
    protected Long  scheduleId;

    // audit items
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name="CREATE_TIME")
    protected Date createTime = new Date();

    /**
     * Like createTime, this is set when the object is built. No method here refreshes it on a
     * change, so code that edits a schedule must call setUpdateTime itself.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name="UPDATE_TIME")
    protected Date updateTime = new Date();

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
     * A schedule built with new starts as STATUS_ACTIVE. A loaded row replaces this with the
     * stored column value.
     */
    @Column(name="SCHEDULE_STATUS")
    protected int status = STATUS_ACTIVE;

    /**
     * Stored as whole seconds in an int. The default is 0.
     */
    @Column(name="EXEC_TIME_SECS")
    protected int executeTimeInSeconds;

    @Column(name="SUSPEND_TIME_SECS")
    protected int suspendTimeInSeconds;

    /**
     * No default is given, so a new schedule holds 0, which matches none of the INTERVAL_
     * constants until setIntervalType is called.
     */
    @Column(name="INTERVAL_TYPE")
    protected int intervalType;

    /**
     * The interval value is free text with no parsing or checks here, and it is stored in the
     * FILE_TYPE column.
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

    public void setScheduleId(Long scheduleId) {
        this.scheduleId = scheduleId;
    }
    public Long getScheduleId() {
        return scheduleId;
    }
    /**
     * Returns the primary key under a generic name. It is the same value as scheduleId and is null
     * before the first persist.
     */
    public Long getPKId() {
        return getScheduleId();
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
    public Date getUpdateTime() {
        return updateTime;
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
     * Builds a single line of name={value} pairs, each followed by a space, in field order. Null
     * fields print as null, and dates use Date.toString.
     */
    public String toString() {
        String str = "";
        str += "scheduleId={"+scheduleId+"} ";
        str += "createTime={"+createTime+"} ";
        str += "updateTime={"+updateTime+"} ";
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
