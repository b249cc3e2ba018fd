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
 * This class represents the Alvoto entity object VActionLog.
 */
@Entity
@Cache(disableHits = true)
@Table(name = "V_ACTION_LOGS")
public class VActionLog extends AlvotoBaseBean implements Serializable {

    // Primary key
    @SequenceGenerator(name = "V_ACTION_LOGS_SEQ", allocationSize = 1)
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "V_ACTION_LOGS_SEQ")
    @Column(name = "LOG_ID")
    protected Long logId;

    // Other references
    @Column(name = "SESSION_ID")
    protected Long sessionId;

    // Attributes
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "CREATE_TIME")
    protected Date createTime = new Date();

    /**
     * Both timestamps are set when the object is built, not when it is stored, and nothing here
     * refreshes updateTime on change.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "UPDATE_TIME")
    protected Date updateTime = new Date();

    /**
     * The category, action and accessType codes are stored as plain ints. This class defines no
     * allowed range for them.
     */
    @Column(name = "CATEGORY")
    protected int category;

    /**
     * An unset action persists as 0, because a primitive int cannot be null.
     */
    @Column(name = "ACTION")
    protected int action;

    @Column(name = "ACCESS_TYPE")
    protected int accessType;

    /**
     * The data and notes text is stored unchanged, and no length limit is enforced here.
     */
    @Column(name = "DATA")
    protected String data;

    @Column(name = "NOTES")
    protected String notes;

    /**
     * Setter for the property logId.
     * @param pParam The value to set for this property
     */
    public void setLogId(Long pParam) {
        // Ids normally come from the V_ACTION_LOGS_SEQ generator with allocationSize 1, so each
        // insert draws one sequence value. Setting an id by hand bypasses this.
        this.logId = pParam;
    }

    /**
     * Getter for the property logId.
     * @return the value of this property
     */
    public Long getLogId() {
        return logId;
    }

    /**
     * Return an id that identifies this particular instance.
     */
    public Long getPKId() {
        // The key here is logId, so callers that use getPKId generically still work with this
        // entity.
        return getLogId();
    }

    /**
     * Setter for the property sessionId.
     * @param pParam The value to set for this property
     */
    public void setSessionId(Long pParam) {
        this.sessionId = pParam;
    }

    /**
     * Getter for the property sessionId.
     * @return the value of this property
     */
    public Long getSessionId() {
        return sessionId;
    }

    /**
     * Setter for the property createTime.
     * @param pParam The value to set for this property
     */
    public void setCreateTime(Date pParam) {
        this.createTime = pParam;
    }

    /**
     * Getter for the property createTime.
     * @return the value of this property
     */
    public Date getCreateTime() {
        return createTime;
    }

    /**
     * Setter for the property updateTime.
     * @param pParam The value to set for this property
     */
    public void setUpdateTime(Date pParam) {
        this.updateTime = pParam;
    }

    /**
     * Getter for the property updateTime.
     * @return the value of this property
     */
    public Date getUpdateTime() {
        return updateTime;
    }

    /**
     * Setter for the property category.
     * @param pParam The value to set for this property
     */
    public void setCategory(int pParam) {
        this.category = pParam;
    }

    /**
     * Getter for the property category.
     * @return the value of this property
     */
    public int getCategory() {
        return category;
    }

    /**
     * Setter for the property action.
     * @param pParam The value to set for this property
     */
    public void setAction(int pParam) {
        this.action = pParam;
    }

    /**
     * Getter for the property action.
     * @return the value of this property
     */
    public int getAction() {
        return action;
    }

    /**
     * Setter for the property accessType.
     * @param pParam The value to set for this property
     */
    public void setAccessType(int pParam) {
        this.accessType = pParam;
    }

    /**
     * Getter for the property accessType.
     * @return the value of this property
     */
    public int getAccessType() {
        return accessType;
    }

    /**
     * Setter for the property data.
     * @param pParam The value to set for this property
     */
    public void setData(String pParam) {
        this.data = pParam;
    }

    /**
     * Getter for the property data.
     * @return the value of this property
     */
    public String getData() {
        return data;
    }

    /**
     * Setter for the property notes.
     * @param pParam The value to set for this property
     */
    public void setNotes(String pParam) {
        this.notes = pParam;
    }

    /**
     * Getter for the property notes.
     * @return the value of this property
     */
    public String getNotes() {
        return notes;
    }

    // Display Object
    public String toString() {
        // Builds a string for display. It prints data and notes in full and prints "null" for
        // unset references.
        String str = "";

        str = str + "logId={" + logId + "} ";
        str = str + "sessionId={" + sessionId + "} ";
        str = str + "createTime={" + createTime + "} ";
        str = str + "updateTime={" + updateTime + "} ";
        str = str + "category={" + category + "} ";
        str = str + "action={" + action + "} ";
        str = str + "accessType={" + accessType + "} ";
        str = str + "data={" + data + "} ";
        str = str + "notes={" + notes + "} ";

        return str;
    }
}
