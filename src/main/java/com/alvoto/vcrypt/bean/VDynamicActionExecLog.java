/*
 * Maps one row of VT_DYN_ACT_EXEC_LOG, a record of a single run of a dynamic action instance, to a
 * JPA entity managed by EclipseLink. The key comes from a database sequence. The three timestamps
 * default to the moment the Java object is built. Every other column is a plain value that the
 * code running the action fills in through the setters. The links to the action instance, session
 * mapping, transaction and target object are stored as bare ids rather than JPA relationships, so
 * reading a log row loads nothing else.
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
 * With disableHits = true, EclipseLink goes to the database for reads by primary key instead of
 * answering them from its identity cache alone. A log row changed elsewhere is therefore read as
 * stored. No sequenceName is given, so the provider picks the database sequence; allocationSize 1
 * fetches one value per insert.
 */
@Entity
@Cache(disableHits= true)
@Table(name="VT_DYN_ACT_EXEC_LOG")
public class VDynamicActionExecLog extends AlvotoBaseBean implements Serializable {

    //******* Primary Key ********
    @SequenceGenerator(name="VT_DYN_ACT_EXEC_LOG_SEQ", allocationSize = 1)
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "VT_DYN_ACT_EXEC_LOG_SEQ")
    @Column(name = "LOG_ID")
    protected Long logId;
    //Here onwards are the data columns
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "CREATE_TIME")
    protected Date createTime = new Date();
    /**
     * Like createTime, this default is taken when the Java object is constructed, not when the row
     * is inserted. On a load the provider overwrites it with the stored value.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "UPDATE_TIME")
    protected Date updateTime = new Date();
    @Column(name = "REQUEST_ID")
    protected String requestId;
    /**
     * Held as a plain Long, not a mapped relationship, so JPA neither loads nor checks the
     * instance. The value matches the INSTANCE_ID key of VDynamicActionInstance.
     */
    @Column(name = "INSTANCE_ID")
    protected Long actionInstanceId;   //Cross reference with VR_DYN_ACTION_INST table
    @Column(name = "SESS_ACT_MAP_ID")
    protected Long sessionActionMapId;
    /**
     * No status constants are defined in this class, and an unset status is persisted as 0.
     */
    @Column(name = "EXEC_STATUS")
    protected int execStatus; //Status of the execution
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "START_TIME")
    protected Date startTime = new Date(); //When the action(instance) start to be executed
    /**
     * Nothing here derives this from startTime, so the writer must set both. It stays 0 if never
     * set.
     */
    @Column(name = "TOTAL_TIME")
    protected long totalTime; //Total run time (ms) of the action(instance) in question
    @Column(name="PARAM_DATA")
    protected String paramData;
    @Column(name = "TRX_ID")
    protected Long trxId;
    @Column(name = "TRX_DEF_ID")
    protected Long trxDefId;
    /**
     * objectType says which kind of entity objectId points to, so the two are only meaningful
     * together. objectType defaults to 0 and objectId to null.
     */
    @Column(name = "OBJECT_TYPE")
    protected int objectType; //Type of object reference (Account, Location, Device, etc)
    @Column(name = "OBJECT_ID")
    protected Long objectId; //PKID of Account, Location, etc
    @Column(name = "NOTES")
    protected String notes;

    public void setLogId(Long val) {
        logId = val;
    }

    public Long getLogId() {
        return logId;
    }

    /**
     * Answers the base class's primary-key accessor with logId, which stays null until the
     * provider assigns a sequence value on persist.
     */
    @Override
    public Long getPKId() {
        return getLogId();
    }

    public void setCreateTime(Date val) {
        createTime = val;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setUpdateTime(Date val) {
        updateTime = val;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setRequestId(String val) {
        requestId = val;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setActionInstanceId(Long val) {
        actionInstanceId = val;
    }

    public Long getActionInstanceId() {
        return actionInstanceId;
    }

    public void setSessionActionMapId(Long val) {
        sessionActionMapId = val;
    }

    public Long getSessionActionMapId() {
        return sessionActionMapId;
    }

    public void setExecStatus(int val) {
        execStatus = val;
    }

    public int getExecStatus() {
        return execStatus;
    }

    public void setStartTime(Date val) {
        startTime = val;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setTotalTime(long val) {
        totalTime = val;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public void setParamData(String val) {
        paramData = val;
    }

    public String getParamData() {
        return paramData;
    }

    public void setTrxId(Long trxId) {
        this.trxId = trxId;
    }

    public Long getTrxId() {
        return trxId;
    }

    public void setTrxDefId(Long val) {
        trxDefId = val;
    }

    public Long getTrxDefId() {
        return trxDefId;
    }

    public void setObjectType(int val) {
        objectType = val;
    }

    public int getObjectType() {
        return objectType;
    }

    public void setObjectId(Long val) {
        objectId = val;
    }

    public Long getObjectId() {
        return objectId;
    }

    public void setNotes(String val) {
        notes = val;
    }

    public String getNotes() {
        return notes;
    }

    /**
     * Builds a debug string of name={value} pairs, each followed by a space, for example
     * logId={42} notes={null}. Null fields print as null, and dates use Date.toString in the JVM's
     * default time zone.
     */
    @Override
    public String toString() {
        String str = "";
        str = str + "logId={" + logId + "} ";
        str = str + "createTime={" + createTime + "} ";
        str = str + "updateTime={" + updateTime + "} ";
        str = str + "requestId={" + requestId + "} ";
        str = str + "actionInstanceId={" + actionInstanceId + "} ";
        str = str + "sessionActionMapId={" + sessionActionMapId + "} ";
        str = str + "execStatus={" + execStatus + "} ";
        str = str + "startTime={" + startTime + "} ";
        str = str + "totalTime={" + totalTime + "} ";
        str = str + "paramData={"+paramData +"} ";
        str = str + "trxId={" + trxId + "} ";
        str = str + "trxDefId={" + trxDefId + "} ";
        str = str + "objectType={" + objectType + "} ";
        str = str + "objectId={" + objectId + "} ";
        str = str + "notes={" + notes + "} ";
        return str;
    }
}
