/*
 * Stores one named attribute of an admin user as a row of V_ADMIN_USERPROFILE, holding ATTR_NAME
 * and ATTR_VALUE strings, a status, notes and creation and update timestamps. ADMIN_USER_ID ties
 * the row to its user, so one user can hold several of these rows. A new instance starts with
 * status STATUS_ACTIVE and both timestamps set to the current time. VAdminUserProfileHist reads
 * these protected fields directly to copy them into its snapshots.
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
 * disableHits makes EclipseLink send each read of this entity to the database instead of answering
 * it from the cache alone.
 */
@Entity
@Cache(disableHits = true)
@Table(name = "V_ADMIN_USERPROFILE")
public class VAdminUserProfile extends AlvotoBaseBean implements Serializable
{
    /**
     * Status codes kept in STATUS; setStatus stores any int, so nothing in this class holds the
     * field to these values.
     */
    static public final int STATUS_ACTIVE = 1;

    static public final int STATUS_DISABLED = 2;

    static public final int STATUS_DELETED = 3;

    /**
     * Each insert fetches a single value from V_ADMIN_USERPROFILE_SEQ, with allocationSize 1
     * reserving no block ahead.
     */
    @SequenceGenerator(name = "V_ADMIN_USERPROFILE_SEQ", allocationSize = 1)
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "V_ADMIN_USERPROFILE_SEQ")
    @Column(name = "USER_PROFILE_ID")
    protected Long   adminUserProfileId;

    @Column(name = "ADMIN_USER_ID")
    protected Long   adminUserId;

    /**
     * The default of 1 equals STATUS_ACTIVE, so a new profile row is active unless setStatus
     * changes it.
     */
    @Column(name = "STATUS")
    protected int    status   = 1;

    /**
     * The fields name and value map to the ATTR_NAME and ATTR_VALUE columns, which matters when
     * writing native SQL against this table.
     */
    @Column(name = "ATTR_NAME")
    protected String name;

    @Column(name = "ATTR_VALUE")
    protected String value;

    @Column(name = "NOTES")
    protected String notes;

    /**
     * Both timestamps are set when the object is constructed; only setUpdateTime changes
     * updateTime afterwards.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "CREATE_TIME")
    protected Date   createTime = new Date();

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "UPDATE_TIME")
    protected Date   updateTime = new Date();

    public void setAdminUserProfileId(Long adminUserProfileId)
    {
        this.adminUserProfileId = adminUserProfileId;
    }

    public Long getAdminUserProfileId()
    {
        return adminUserProfileId;
    }

    /**
     * Returns USER_PROFILE_ID, which is null until the row has been persisted or the id has been
     * set by hand.
     */
    @Override
    public Long getPKId()
    {
        return getAdminUserProfileId();
    }

    public void setAdminUserId(Long adminUserId)
    {
        this.adminUserId = adminUserId;
    }

    public Long getAdminUserId()
    {
        return adminUserId;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    public int getStatus()
    {
        return status;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    public String getValue()
    {
        return value;
    }

    public void setNotes(String notes)
    {
        this.notes = notes;
    }

    public String getNotes()
    {
        return notes;
    }

    public void setCreateTime(Date createTime)
    {
        this.createTime = createTime;
    }

    public Date getCreateTime()
    {
        return createTime;
    }

    public void setUpdateTime(Date updateTime)
    {
        this.updateTime = updateTime;
    }

    public Date getUpdateTime()
    {
        return updateTime;
    }

    @Override
    public String toString()
    {
        // Builds "name={value} " pairs in field order with a trailing space, for example
        // "name={colour} value={blue} ", and prints null for unset fields.
        String result = "";
        result += "adminUserProfileId={" + adminUserProfileId + "} ";
        result += "adminUserId={" + adminUserId + "} ";
        result += "status={" + status + "} ";
        result += "name={" + name + "} ";
        result += "value={" + value + "} ";
        result += "notes={" + notes + "} ";
        result += "createTime={" + createTime + "} ";
        result += "updateTime={" + updateTime + "} ";

        return result;
    }
}
