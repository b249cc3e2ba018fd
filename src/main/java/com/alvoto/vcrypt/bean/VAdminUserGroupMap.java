/*
 * Links one admin user to one admin user group as a row of V_ADMIN_USERGROUP_MAP, with a status,
 * free-text notes and creation and update timestamps. A new instance starts with status 1
 * (STATUS_ACTIVE) and both timestamps set to the current time. Its MAP_ID is left null until the
 * V_ADMIN_USERGROUP_MAP_SEQ generator fills it when the row is persisted. VAdminUserGroupMapHist
 * copies these protected fields directly to build its snapshots, so renaming or retyping a field
 * here also affects that constructor.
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
 * EclipseLink's disableHits stops reads from being answered from the cache alone, so each query
 * still goes to the database even when the object is already cached.
 */
@Entity
@Cache(disableHits = true)
@Table(name = "V_ADMIN_USERGROUP_MAP")
public class VAdminUserGroupMap extends AlvotoBaseBean implements Serializable
{
    /**
     * Status codes stored in STATUS, and the status field starts at STATUS_ACTIVE; setStatus
     * accepts any int, so nothing here keeps the value to these three codes.
     */
    static public final int STATUS_ACTIVE = 1;

    static public final int STATUS_DISABLED = 2;

    static public final int STATUS_DELETED = 3;

    /**
     * allocationSize 1 takes one sequence value for each insert instead of reserving a block of
     * ids in memory.
     */
    @SequenceGenerator(name = "V_ADMIN_USERGROUP_MAP_SEQ", allocationSize = 1)
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "V_ADMIN_USERGROUP_MAP_SEQ")
    @Column(name = "MAP_ID")
    protected Long          mapId;

    @Column(name = "ADMIN_USER_ID")
    protected Long          adminUserId;

    @Column(name = "ADMIN_USERGROUP_ID")
    protected Long          adminUserGroupId;

    @Column(name = "STATUS")
    protected int           status          = 1;

    @Column(name = "NOTES")
    protected String        notes;

    /**
     * Both timestamps are taken when the object is constructed, not when it is saved, and no
     * setter other than setUpdateTime changes updateTime, so a caller changing the row must set it
     * itself.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "CREATE_TIME")
    protected Date          createTime      = new Date();

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "UPDATE_TIME")
    protected Date          updateTime      = new Date();

    public void setMapId(Long mapId)
    {
        this.mapId = mapId;
    }

    public Long getMapId()
    {
        return mapId;
    }

    /**
     * Returns the generated MAP_ID, which is null until the row has been persisted or setMapId has
     * been called.
     */
    @Override
    public Long getPKId()
    {
        return getMapId();
    }

    public void setAdminUserId(Long adminUserId)
    {
        this.adminUserId = adminUserId;
    }

    public Long getAdminUserId()
    {
        return adminUserId;
    }

    public void setAdminUserGroupId(Long adminUserGroupId)
    {
        this.adminUserGroupId = adminUserGroupId;
    }

    public Long getAdminUserGroupId()
    {
        return adminUserGroupId;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    public int getStatus()
    {
        return status;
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
        // Appends "name={value} " for each field in declaration order, each with a trailing space,
        // and a null field prints as null; for example mapId 5 with no notes gives "mapId={5} ...
        // notes={null} ...".
        String result = "";
        result += "mapId={" + mapId + "} ";
        result += "adminUserId={" + adminUserId + "} ";
        result += "adminUserGroupId={" + adminUserGroupId + "} ";
        result += "status={" + status + "} ";
        result += "notes={" + notes + "} ";
        result += "createTime={" + createTime + "} ";
        result += "updateTime={" + updateTime + "} ";

        return result;
    }
}
