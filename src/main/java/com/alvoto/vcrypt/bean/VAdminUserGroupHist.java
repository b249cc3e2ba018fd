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
 * This class represents the Alvoto entity object VAdminUserGroupHist.
 */
@Entity
@Cache(disableHits = true)
@Table(name = "V_ADMIN_USER_GROUP_HIST")
public class VAdminUserGroupHist extends AlvotoBaseBean implements Serializable {

    // Primary key
    @SequenceGenerator(name = "V_ADMIN_USER_GROUP_HIST_SEQ", allocationSize = 1)
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "V_ADMIN_USER_GROUP_HIST_SEQ")
    @Column(name = "LOG_ID")
    protected Long logId;

    // Attributes
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "FROM_TIME")
    protected Date fromTime;

    /**
     * A null toTime marks a history row that has not been closed. The copy constructor always
     * leaves it null.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "TO_TIME")
    protected Date toTime;

    /**
     * The login id and IP address of whoever made the change are not set by the copy constructor,
     * and callers must set them separately.
     */
    @Column(name = "ACCESS_LOGIN_ID")
    protected String accessLoginId;

    /**
     * This IP text passes through TOPLinkIPAttributeTransformer between the entity and the column.
     */
    @Converter(name = "IP Address", converterClass = TOPLinkIPAttributeTransformer.class)
    @Convert("IP Address")
    @Column(name = "ACCESS_IP_ADDR")
    protected String accessIPAddress;

    /**
     * The group id is a plain Long copy of the group's key, not a mapped relation, so rows stay as
     * written if the group changes.
     */
    @Column(name = "USER_GROUP_ID")
    protected Long adminUserGroupId;

    @Column(name = "EXT_USER_GROUP_ID")
    protected String extGroupId;

    @Column(name = "STATUS")
    protected int status;

    @Column(name = "NOTES")
    protected String notes;

    /**
     * This no-argument constructor is needed by JPA for loading rows. It leaves every field unset.
     */
    public VAdminUserGroupHist() { }

    /**
     * Takes a snapshot of the group's id, external id, status and notes, and starts the period
     * now. The parent must not be null. The logId is left for the sequence to assign.
     */
    public VAdminUserGroupHist(VAdminUserGroup parent) {
        this.adminUserGroupId = parent.adminUserGroupId;
        this.extGroupId = parent.extGroupId;
        this.status = parent.status;
        this.notes = parent.notes;
        // The time is taken when the snapshot is built, not when the group changed or the row is
        // persisted.
        this.fromTime = new Date();
        this.toTime = null;
    }

    /**
     * Setter for the property logId.
     * @param pParam The value to set for this property
     */
    public void setLogId(Long pParam) {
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
        // The history row's own logId is the key, while adminUserGroupId only points back to the
        // group.
        return getLogId();
    }

    /**
     * Setter for the property fromTime.
     * @param pParam The value to set for this property
     */
    public void setFromTime(Date pParam) {
        this.fromTime = pParam;
    }

    /**
     * Getter for the property fromTime.
     * @return the value of this property
     */
    public Date getFromTime() {
        return fromTime;
    }

    /**
     * Setter for the property toTime.
     * @param pParam The value to set for this property
     */
    public void setToTime(Date pParam) {
        // Setting toTime closes this history period. Nothing here checks that it falls after
        // fromTime.
        this.toTime = pParam;
    }

    /**
     * Getter for the property toTime.
     * @return the value of this property
     */
    public Date getToTime() {
        return toTime;
    }

    /**
     * Setter for the property accessLoginId.
     * @param pParam The value to set for this property
     */
    public void setAccessLoginId(String pParam) {
        this.accessLoginId = pParam;
    }

    /**
     * Getter for the property accessLoginId.
     * @return the value of this property
     */
    public String getAccessLoginId() {
        return accessLoginId;
    }

    /**
     * Setter for the property accessIPAddress.
     * @param pParam The value to set for this property
     */
    public void setAccessIPAddress(String pParam) {
        this.accessIPAddress = pParam;
    }

    /**
     * Getter for the property accessIPAddress.
     * @return the value of this property
     */
    public String getAccessIPAddress() {
        return accessIPAddress;
    }

    /**
     * Setter for the property adminUserGroupId.
     * @param pParam The value to set for this property
     */
    public void setAdminUserGroupId(Long pParam) {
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

    // Display Object
    public String toString() {
        // Builds a string for display with every field, including the access login id and the IP
        // address.
        String str = "";

        str = str + "logId={" + logId + "} ";
        str = str + "fromTime={" + fromTime + "} ";
        str = str + "toTime={" + toTime + "} ";
        str = str + "accessLoginId={" + accessLoginId + "} ";
        str = str + "accessIPAddress={" + accessIPAddress + "} ";
        str = str + "adminUserGroupId={" + adminUserGroupId + "} ";
        str = str + "extGroupId={" + extGroupId + "} ";
        str = str + "status={" + status + "} ";
        str = str + "notes={" + notes + "} ";

        return str;
    }
}
