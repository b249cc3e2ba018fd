/*
 * Holds one historical snapshot of an admin user in V_ADMIN_USER_HIST. The copy constructor takes
 * adminUserId, extUserId, status and notes from a VAdminUser, sets fromTime to the current time
 * and leaves toTime null. The access login and IP fields are left for the caller to set. Each
 * snapshot receives its own LOG_ID from V_ADMIN_USER_HIST_SEQ, while the copied USER_ID ties the
 * snapshots of one user together.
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
 * With disableHits set, history reads are not answered from the EclipseLink cache alone and still
 * reach the database.
 */
@Entity
@Cache(disableHits = true)
@Table(name = "V_ADMIN_USER_HIST")
public class VAdminUserHist extends AlvotoBaseBean implements Serializable
{
    /**
     * allocationSize 1 asks the sequence for a single value on each insert rather than caching a
     * range of ids.
     */
    @SequenceGenerator(name = "V_ADMIN_USER_HIST_SEQ", allocationSize = 1)
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "V_ADMIN_USER_HIST_SEQ")
    @Column(name = "LOG_ID")
    protected Long   logId;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "FROM_TIME")
    protected Date   fromTime;

    /**
     * toTime stays null after the copy constructor and changes only through setToTime.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "TO_TIME")
    protected Date   toTime;

    @Column(name = "ACCESS_LOGIN_ID")
    protected String accessLoginId;
    
    /**
     * The "IP Address" converter, backed by TOPLinkIPAttributeTransformer, is applied to this
     * field whenever it is read from or written to ACCESS_IP_ADDR.
     */
    @Converter(name = "IP Address", converterClass = TOPLinkIPAttributeTransformer.class)
    @Convert("IP Address")
    @Column(name = "ACCESS_IP_ADDR")
    protected String accessIPAddress;

    // columns copied from VAdminUser
    @Column(name = "USER_ID")
    protected Long   adminUserId;

    /**
     * adminUserId is stored in USER_ID and extUserId in USER_LOGIN_ID, so native SQL on this table
     * must use those column names rather than the field names.
     */
    @Column(name = "USER_LOGIN_ID")
    protected String extUserId;

    @Column(name = "STATUS")
    protected int    status;

    @Column(name = "NOTES")
    protected String notes;

    /**
     * Required by JPA to build loaded rows; every object field starts null and status starts at 0.
     */
    public VAdminUserHist()
    {
    }

    /**
     * Copies the parent's protected fields directly, and a null parent throws
     * NullPointerException; logId stays null until the row is persisted.
     */
    public VAdminUserHist(VAdminUser parent)
    {
        adminUserId = parent.adminUserId;
        extUserId = parent.extUserId;
        status = parent.status;
        notes = parent.notes;

        // fromTime records when this object was built, not when it is inserted.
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
     * The key is LOG_ID, so two snapshots of the same user return different values here.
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

    public void setAdminUserId(Long adminUserId)
    {
        this.adminUserId = adminUserId;
    }

    public Long getAdminUserId()
    {
        return adminUserId;
    }

    public void setExtUserId(String extUserId)
    {
        this.extUserId = extUserId;
    }

    public String getExtUserId()
    {
        return extUserId;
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
        // Lists the log and access fields first and then the copied user fields, each as
        // "name={value} " with a trailing space, and null values print as null.
        String result = "";
        result += "logId={" + logId + "} ";
        result += "fromTime={" + fromTime + "} ";
        result += "toTime={" + toTime + "} ";
        result += "accessLoginId={" + accessLoginId + "} ";
        result += "accessIPAddress={" + accessIPAddress + "} ";
        result += "adminUserId={" + adminUserId + "} ";
        result += "extUserId={" + extUserId + "} ";
        result += "status={" + status + "} ";
        result += "notes={" + notes + "} ";

        return result;
    }
}
