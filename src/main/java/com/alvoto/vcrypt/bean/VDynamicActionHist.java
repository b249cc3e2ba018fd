/*
 * Maps VR_DYN_ACTION_HIST, a dated snapshot of a dynamic action definition, to an
 * EclipseLink-managed JPA entity. The copy constructor takes the descriptive and behavioural
 * fields from a VDynamicAction and stamps fromTime with the current moment. It leaves toTime null,
 * so a fresh row is open-ended until a caller closes it with setToTime. The login id and IP
 * address of whoever accessed the action do not come from the source and must be set afterwards.
 * The IP address passes through a custom EclipseLink converter on every read and write.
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
 * With disableHits = true, reads by primary key go to the database rather than being served from
 * the cache alone. allocationSize 1 takes one sequence value per inserted snapshot.
 */
@Entity
@Cache(disableHits= true)
@Table(name="VR_DYN_ACTION_HIST")
public class VDynamicActionHist extends AlvotoBaseBean implements Serializable {

    //******* Primary Key ********
    @SequenceGenerator(name="VR_DYN_ACTION_HIST_SEQ", allocationSize = 1)
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "VR_DYN_ACTION_HIST_SEQ")
    @Column(name = "LOG_ID")
    protected Long logId;
    //Here onwards are the data columns
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "FROM_TIME")
    protected Date fromTime;
    /**
     * fromTime and toTime bound the period in which this snapshot was current, and a null toTime
     * marks it as still in effect. Nothing here checks that toTime falls after fromTime.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "TO_TIME")
    protected Date toTime;
    @Column(name = "ACCESS_LOGIN_ID")
    protected String accessLoginId; //Login ID who access this action
    /**
     * The named converter runs TOPLinkIPAttributeTransformer between this attribute and the
     * column. The String seen in Java therefore need not have the same form as the stored value.
     */
    @Converter(name = "IP Address", converterClass = TOPLinkIPAttributeTransformer.class)
    @Convert("IP Address")
    @Column(name = "ACCESS_IP_ADDR")
    protected String accessIPAddress;
    /**
     * This is the id of the source VDynamicAction, copied by the constructor. It is a plain
     * column, not a relationship, so loading a history row does not load the action.
     */
    @Column(name = "ACTION_ID")
    protected Long actionId;
    @Column(name = "ACTION_NAME")
    protected String dynamicActionName;
    @Column(name = "ACTION_NAME_RBKEY")
    protected String dynamicActionNameRBKey;
    @Column(name = "VERSION_NUM")
    protected int versionNumber;
    @Column(name = "GLOBAL_ID")
    protected String globalId;
    @Column(name = "DESCRIPTION")
    protected String description; //Description of the action
    @Column(name = "DESC_RBKEY")
    protected String descriptionRBKey; //Resource bundle key for description
    @Column(name = "ACTION_TYPE")
    protected int actionType;
    @Column(name = "STATUS")
    protected int status;
    @Column(name = "JAVA_CLASS")
    protected String javaClass; //Java class name of the implementation
    @Column(name = "NOTES")
    protected String notes;

    /**
     * JPA needs this no-argument constructor to build objects for loaded rows. It leaves every
     * field at its Java default, including a null fromTime.
     */
    public VDynamicActionHist() {
    }

    /**
     * Reads the source's protected fields directly, which is allowed because both classes share a
     * package. A null source throws NullPointerException on the first line, before any field is
     * set. logId, accessLoginId and accessIPAddress stay null, and the key comes from the sequence
     * on persist.
     */
    public VDynamicActionHist(VDynamicAction source) {
        actionId = source.actionId;
        versionNumber = source.versionNumber;
        dynamicActionName = source.dynamicActionName;
        dynamicActionNameRBKey = source.dynamicActionNameRBKey;
        globalId = source.globalId;
        description = source.description;
        descriptionRBKey = source.descriptionRBKey;
        actionType = source.actionType;
        status = source.status;
        javaClass = source.javaClass;
        notes = source.notes;
        // The period starts at the moment of copying, not at any time stored on the source.
        fromTime = new Date();
        toTime = null; //Valid until...
    }

    public void setLogId(Long val) {
        logId = val;
    }

    public Long getLogId() {
        return logId;
    }

    /**
     * Returns the sequence-assigned logId, which is null until the row is persisted.
     */
    @Override
    public Long getPKId() {
        return getLogId();
    }

    public void setFromTime(Date val) {
        fromTime = val;
    }

    public Date getFromTime() {
        return fromTime;
    }

    public void setToTime(Date val) {
        toTime = val;
    }

    public Date getToTime() {
        return toTime;
    }

    public void setAccessLoginId(String val) {
        accessLoginId = val;
    }

    public String getAccessLoginId() {
        return accessLoginId;
    }

    public void setAccessIPAddress(String val) {
        accessIPAddress = val;
    }

    public String getAccessIPAddress() {
        return accessIPAddress;
    }

    public void setActionId(Long val) {
        actionId = val;
    }

    public Long getActionId() {
        return actionId;
    }

    public void setDynamicActionName(String val) {
        dynamicActionName = val;
    }

    public String getDynamicActionName() {
        return dynamicActionName;
    }

    public void setDynamicActionNameRBKey(String val) {
        dynamicActionNameRBKey = val;
    }

    public String getDynamicActionNameRBKey() {
        return dynamicActionNameRBKey;
    }

    public void setVersionNumber(int val) {
        versionNumber = val;
    }

    public int getVersionNumber() {
        return versionNumber;
    }

    public void setGlobalId(String val) {
        globalId = val;
    }

    public String getGlobalId() {
        return globalId;
    }

    public void setDescription(String val) {
        description = val;
    }

    public String getDescription() {
        return description;
    }

    public void setDescriptionRBKey(String val) {
        descriptionRBKey = val;
    }

    public String getDescriptionRBKey() {
        return descriptionRBKey;
    }

    public void setActionType(int val) {
        actionType = val;
    }

    public int getActionType() {
        return actionType;
    }

    public void setStatus(int val) {
        status = val;
    }

    public int getStatus() {
        return status;
    }

    public void setJavaClass(String val) {
        javaClass = val;
    }

    public String getJavaClass() {
        return javaClass;
    }

    public void setNotes(String val) {
        notes = val;
    }

    public String getNotes() {
        return notes;
    }

    /**
     * Produces name={value} pairs separated by spaces, with nulls printed as null. accessIPAddress
     * appears in its in-memory String form, which is after conversion on a loaded row.
     */
    @Override
    public String toString() {
        String str = "";
        str = str + "logId={" + logId + "} ";
        str = str + "fromTime={" + fromTime + "} ";
        str = str + "toTime={" + toTime + "} ";
        str = str + "accessLoginId={" + accessLoginId + "} ";
        str = str + "accessIPAddress={" + accessIPAddress + "} ";
        str = str + "actionId={" + actionId + "} ";
        str = str + "dynamicActionName={" + dynamicActionName + "} ";
        str = str + "dynamicActionNameRBKey={" + dynamicActionNameRBKey + "} ";
        str = str + "versionNumber={" + versionNumber + "} ";
        str = str + "globalId={" + globalId + "} ";
        str = str + "description={" + description + "} ";
        str = str + "descriptionRBKey={" + descriptionRBKey + "} ";
        str = str + "actionType={" + actionType + "} ";
        str = str + "status={" + status + "} ";
        str = str + "javaClass={" + javaClass + "} ";
        str = str + "notes={" + notes + "} ";
        return str;
    }
}
