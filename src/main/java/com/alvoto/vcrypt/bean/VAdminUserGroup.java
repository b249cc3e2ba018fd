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
 * This class represents the Alvoto entity object VAdminUserGroup.
 */
@Entity
@Cache(disableHits = true)
@Table(name = "V_ADMIN_USERGROUP")
public class VAdminUserGroup extends AlvotoBaseBean implements Serializable {

    // Primary key
    @SequenceGenerator(name = "V_ADMIN_USERGROUP_SEQ", allocationSize = 1)
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "V_ADMIN_USERGROUP_SEQ")
    @Column(name = "USER_GROUP_ID")
    protected Long adminUserGroupId;

    // Attributes
    @Column(name = "EXT_USER_GROUP_ID")
    protected String extGroupId;

    /**
     * New groups start as STATUS_ACTIVE, which is 1. The setter accepts any int.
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
     * These codes are stored as raw ints and are copied into VAdminUserGroupHist, so their values
     * must stay stable for old rows to read correctly.
     */
    public static final int STATUS_ACTIVE = 1;
    public static final int STATUS_DISABLED = 2;
    public static final int STATUS_DELETED = 3;

    /**
     * Setter for the property adminUserGroupId.
     * @param pParam The value to set for this property
     */
    public void setAdminUserGroupId(Long pParam) {
        // Setting the id by hand bypasses V_ADMIN_USER_GROUP_SEQ, which allocates one value per
        // insert.
        this.adminUserGroupId = pParam;
    }

    /**
     * Getter for the property adminUserGroupId.
     * @return the value of this property
     */
    public Long getAdminUserGroupId() {
        return adminUserGroupId;
    }

    /**
     * Return an id that identifies this particular instance.
     */
    public Long getPKId() {
        // The generated adminUserGroupId is the key, not extGroupId.
        return getAdminUserGroupId();
    }

    /**
     * Setter for the property extGroupId.
     * @param pParam The value to set for this property
     */
    public void setExtGroupId(String pParam) {
        this.extGroupId = pParam;
    }

    /**
     * Getter for the property extGroupId.
     * @return the value of this property
     */
    public String getExtGroupId() {
        return extGroupId;
    }

    /**
     * Setter for the property status.
     * @param pParam The value to set for this property
     */
    public void setStatus(int pParam) {
        // No validation is done, so values outside 1 to 3 are stored as given.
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

        str = str + "adminUserGroupId={" + adminUserGroupId + "} ";
        str = str + "extGroupId={" + extGroupId + "} ";
        str = str + "status={" + status + "} ";
        str = str + "notes={" + notes + "} ";
        str = str + "createTime={" + createTime + "} ";
        str = str + "updateTime={" + updateTime + "} ";

        return str;
    }
}
