/*
 * Persistent log entry for one user, stored in VCRYPT_USER_LOGS and keyed by a sequence-generated
 * LOG_ID. A new entry defaults to TYPE_OTHER and takes the current time as createTime. The caller
 * fills in the user, session, message and detail through the setters before persisting, and
 * toString prints every field as stored.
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
 * User log entries.
 *
 *
 */
@Entity
@Cache(disableHits=true)
@Table(name="VCRYPT_USER_LOGS")
public class VCryptUserLog extends AlvotoBaseBean implements Serializable 
{
    //Log Type
    public static final int TYPE_OTHER = 1;
    /**
     * Log type codes stored in LOG_TYPE_CODE; setLogType accepts any int, so a value outside 1 to
     * 4 is stored unchanged.
     */
    public static final int TYPE_CREATE = 2;
    public static final int TYPE_UPDATE = 3;
    public static final int TYPE_DELETE = 4;

    
    /**
     * One sequence value is fetched per insert, so logId stays null until the entity is persisted.
     */
    @SequenceGenerator(name="V_USER_LOGS_SEQ",allocationSize=1)
    @Id
    @GeneratedValue(strategy=GenerationType.AUTO, generator="V_USER_LOGS_SEQ")
    @Column(name="LOG_ID")
    protected Long logId;

    @Column(name="USER_ID")
    protected Long userId;

    /**
     * The field is named authSessionId but maps to the SESSION_ID column.
     */
    @Column(name="SESSION_ID")
    protected Long authSessionId;

    /**
     * Set when the object is built, not when it is inserted, so an entry built early and persisted
     * later keeps the earlier time unless setCreateTime is called.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name="CREATE_TIME")
    protected Date createTime = new Date();

    @Column(name="LOG_TYPE_CODE")
    protected int logType = TYPE_OTHER;

    @Column(name="MESSAGE")
    protected String message;

    @Column(name="MESSAGE_DETAIL")
    protected String messageDetail;

    @Column(name="NOTES")
    protected String notes;

    /**
     * Assigns TYPE_OTHER again after the field initializer has done the same, so a new entry
     * starts with logType 1.
     */
    public VCryptUserLog() {    
        logType = TYPE_OTHER;
    }

    public void setLogId(Long logId) { this.logId=logId; }
    public Long getLogId() { return logId; }

    public void setUserId(Long userId) { this.userId=userId; }
    public Long getUserId() { return userId; }

    public void setAuthSessionId(Long authSessionId) { this.authSessionId=authSessionId; }
    public Long getAuthSessionId() { return authSessionId; }

    public void setCreateTime(Date createTime) { this.createTime=createTime; }
    public Date getCreateTime() { return createTime; }

    public void setLogType(int logType) { this.logType=logType; }
    public int getLogType() { return logType; }

    public void setMessage(String message) { this.message=message; }
    public String getMessage() { return message; }

    public void setMessageDetail(String messageDetail) { this.messageDetail=messageDetail; }
    public String getMessageDetail() { return messageDetail; }

    public void setNotes(String notes) { this.notes=notes; }
    public String getNotes() { return notes; }

    @Override
    public String toString() {
        String str="";
        str += "logId={"+this.logId+"} ";
        str += "userId={"+this.userId+"} ";
        str += "authSessionId={"+this.authSessionId+"} ";
        str += "createTime={"+this.createTime+"} ";
        str += "logType={"+this.logType+"} ";
        str += "message={"+this.message+"} ";
        str += "messageDetail={"+this.messageDetail+"} ";
        str += "notes={"+this.notes+"} ";
        return str;
    }

    /**
     * Returns logId as the primary key; it is null before the sequence assigns it.
     */
    @Override
    public Long getPKId() {
        return getLogId();
    }
}
