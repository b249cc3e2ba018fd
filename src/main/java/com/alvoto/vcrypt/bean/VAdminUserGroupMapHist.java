/*
 * Holds one historical snapshot of an admin-user-to-group mapping in V_ADMIN_USERGROUP_MAP_HIST.
 * The copy constructor takes mapId, user, group, status and notes from a live VAdminUserGroupMap,
 * sets fromTime to the current time and leaves toTime null. The caller fills accessLoginId and
 * accessIPAddress through their setters. Each snapshot gets its own LOG_ID from
 * V_ADMIN_USERGROUP_MAP_HIST_SEQ, so many rows can carry the same MAP_ID. Unlike the live entity,
 * no field here has a default, so status reads 0 after the no-argument constructor.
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
 * disableHits keeps reads of history rows going to the database rather than being served from the
 * EclipseLink cache alone.
 */
@Entity
@Cache(disableHits = true)
@Table(name = "V_ADMIN_USERGROUP_MAP_HIST")
public class VAdminUserGroupMapHist extends AlvotoBaseBean implements Serializable
{
    /**
     * One sequence value is fetched for each inserted history row, with no block of ids reserved
     * ahead.
     */
    @SequenceGenerator(name = "V_ADMIN_USERGROUP_MAP_HIST_SEQ", allocationSize = 1)
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "V_ADMIN_USERGROUP_MAP_HIST_SEQ")
    @Column(name = "LOG_ID")
    protected Long   logId;

    /**
     * fromTime and toTime bound the period this snapshot covers; the copy constructor sets
     * fromTime to now, and toTime stays null until setToTime is called.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "FROM_TIME")
    protected Date   fromTime;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "TO_TIME")
    protected Date   toTime;

    @Column(name = "ACCESS_LOGIN_ID")
    protected String accessLoginId;

    @Converter(name = "IP Address", converterClass = TOPLinkIPAttributeTransformer.class)
    @Convert("IP Address")
    @Column(name = "ACCESS_IP_ADDR")
    protected String accessIPAddress;

    // columns from V_ADMIN_USERGROUP_MAP
    @Column(name = "MAP_ID")
    protected Long   mapId;

    @Column(name = "ADMIN_USER_ID")
    protected Long   adminUserId;

    @Column(name = "ADMIN_USERGROUP_ID")
    protected Long   adminUserGroupId;

    @Column(name = "STATUS")
    protected int    status;

    @Column(name = "NOTES")
    protected String notes;

    /**
     * JPA uses this constructor for rows it loads; on its own it leaves every object field null
     * and status 0, including fromTime.
     */
    public VAdminUserGroupMapHist()
    {
    }

    /**
     * Reads the parent's protected fields directly, which works because both classes are in the
     * same package; a null parent throws NullPointerException. The parent's createTime and
     * updateTime are not copied, and logId stays null until the row is persisted.
     */
    public VAdminUserGroupMapHist(VAdminUserGroupMap parent)
    {
        mapId = parent.mapId;
        adminUserId = parent.adminUserId;
        adminUserGroupId = parent.adminUserGroupId;
        status = parent.status;
        notes = parent.notes;

        // The snapshot time is the moment of construction, so building the object early and
        // persisting it later records a fromTime earlier than the insert.
        fromTime = new Date();
        toTime = null;
    }

    public void setLogId(Long logId)
    {
        this.logId = logId;
    }

    public Long getLogId()
    {
        return logId;
    }

    /**
     * Returns LOG_ID, the history row's own key, not the copied MAP_ID.
     */
    @Override
    public Long getPKId()
    {
        return getLogId();
    }

    public void setFromTime(Date fromTime)
    {
        this.fromTime = fromTime;
    }

    public Date getFromTime()
    {
        return fromTime;
    }

    public void setToTime(Date toTime)
    {
        this.toTime = toTime;
    }

    public Date getToTime()
    {
        return toTime;
    }

    public void setAccessLoginId(String accessLoginId)
    {
        this.accessLoginId = accessLoginId;
    }

    public String getAccessLoginId()
    {
        return accessLoginId;
    }

    public void setAccessIPAddress(String accessIPAddress)
    {
        this.accessIPAddress = accessIPAddress;
    }

    public String getAccessIPAddress()
    {
        return accessIPAddress;
    }

    public void setMapId(Long mapId)
    {
        this.mapId = mapId;
    }

    public Long getMapId()
    {
        return mapId;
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

    @Override
    public String toString()
    {
        // Uses the same "name={value} " format as VAdminUserGroupMap.toString, with the log and
        // access fields first, for example "logId={7} fromTime={...} toTime={null} ...".
        String result = "";
        result += "logId={" + logId + "} ";
        result += "fromTime={" + fromTime + "} ";
        result += "toTime={" + toTime + "} ";
        result += "accessLoginId={" + accessLoginId + "} ";
        result += "accessIPAddress={" + accessIPAddress + "} ";
        result += "mapId={" + mapId + "} ";
        result += "adminUserId={" + adminUserId + "} ";
        result += "adminUserGroupId={" + adminUserGroupId + "} ";
        result += "status={" + status + "} ";
        result += "notes={" + notes + "} ";

        return result;
    }
}
