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
 * This class represents the Alvoto entity object VAdminUser.
 */
@Entity
@Cache(disableHits = true)
@Table(name = "V_ADMIN_USER")
public class VAdminUser extends AlvotoBaseBean implements Serializable {

    // Primary key
    @SequenceGenerator(name = "V_ADMIN_USER_SEQ", allocationSize = 1)
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "V_ADMIN_USER_SEQ")
    @Column(name = "USER_ID")
    protected Long adminUserId;

    // Attributes
    @Column(name = "USER_LOGIN_ID")
    protected String extUserId;

    /**
     * New admin users start as STATUS_ACTIVE, which is 1. The setter accepts any int, not only 1,
     * 2 or 3.
     */
    @Column(name = "STATUS")
    protected int status = STATUS_ACTIVE;

    @Column(name = "NOTES")
    protected String notes;

    /**
     * Both timestamps are set when the object is built, and nothing here updates updateTime on
     * change.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "CREATE_TIME")
    protected Date createTime = new Date();

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "UPDATE_TIME")
    protected Date updateTime = new Date();

    /**
     * These status codes are persisted as raw ints, so changing their values would misread
     * existing rows. STATUS_DELETED marks the row and does not remove it.
     */
    public static final int STATUS_ACTIVE = 1;
    public static final int STATUS_DISABLED = 2;
    public static final int STATUS_DELETED = 3;

    /**
     * Setter for the property adminUserId.
     * @param pParam The value to set for this property
     */
    public void setAdminUserId(Long pParam) {
        // Ids normally come from V_ADMIN_USER_SEQ with allocationSize 1, and setting one by hand
        // bypasses the generator.
        this.adminUserId = pParam;
    }

    /**
     * Getter for the property adminUserId.
     * @return the value of this property
     */
    public Long getAdminUserId() {
        return adminUserId;
    }

    /**
     * Return an id that identifies this particular instance.
     */
    public Long getPKId() {
        // The generated adminUserId is the key, not the login id held in extUserId.
        return getAdminUserId();
    }

    /**
     * Setter for the property extUserId.
     * @param pParam The value to set for this property
     */
    public void setExtUserId(String pParam) {
        this.extUserId = pParam;
    }

    /**
     * Getter for the property extUserId.
     * @return the value of this property
     */
    public String getExtUserId() {
        return extUserId;
    }

    /**
     * Setter for the property status.
     * @param pParam The value to set for this property
     */
    public void setStatus(int pParam) {
        // No check is made here, so values outside 1 to 3 are stored as given.
        this.status = pParam;
    }

    /**
     * Getter for the property status.
     * @return the value of this property
     */
    public int getStatus() {
        return status;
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

    // Display Object
    public String toString() {
        // Builds a string for display with all six fields, printing "null" for any that are unset.
        String str = "";

        str = str + "adminUserId={" + adminUserId + "} ";
        str = str + "extUserId={" + extUserId + "} ";
        str = str + "status={" + status + "} ";
        str = str + "notes={" + notes + "} ";
        str = str + "createTime={" + createTime + "} ";
        str = str + "updateTime={" + updateTime + "} ";

        return str;
    }
}
