/*
 * Stores a snapshot of a VQuestionCategory as a row of V_Q_CATEGORY_HIST, keyed by its own
 * sequence-generated LOG_ID. The copy constructor takes the category's id, global id, version,
 * name, description, type, status and notes, stamps fromTime with the current time and leaves
 * toTime null. The category's createTime and updateTime have no column here and are not carried
 * over. The access login and access IP columns are filled in separately through setters, and
 * toString prints every field.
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

@Entity // Declare a persistent entity
@Cache(disableHits=true)
@Table(name = "V_Q_CATEGORY_HIST")
public class VQuestionCategoryHist
                   extends com.alvoto.vcrypt.bean.AlvotoBaseBean
                   implements Serializable {

    /**
     * Each row draws one sequence value (allocationSize=1). logId is null until the provider
     * assigns it on persist, and getPKId returns this key, not categoryId.
     */
    @SequenceGenerator(name="V_Q_CATEGORY_HIST_SEQ", allocationSize=1)
    @Id
    @GeneratedValue(strategy=GenerationType.AUTO, generator="V_Q_CATEGORY_HIST_SEQ" )
    @Column(name="LOG_ID")
    protected Long logId;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name="FROM_TIME")
    protected java.util.Date fromTime;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name="TO_TIME")
    protected java.util.Date toTime;

    @Column(name="ACCESS_LOGIN_ID")
    protected String accessLoginId;

    @Converter ( name="IP Address", converterClass=TOPLinkIPAttributeTransformer.class)
    @Convert("IP Address")
    @Column(name="ACCESS_IP_ADDR")
    protected String accessIPAddress;

    /**
     * This refers back to the VQuestionCategory the snapshot came from. Snapshots of one category
     * share the value, so it cannot serve as a key.
     */
    @Column(name="CATEGORY_ID")
    protected Long categoryId;

    @Column(name="GLOBAL_ID")
    protected String globalId;

    @Column(name="VERSION_NUM")
    protected int versionNumber;

    @Column(name="CATEGORY_NAME")
    protected String name;

    @Column(name="NAME_RBKEY")
    protected String nameRBKey;

    @Column(name="DESCRIPTION")
    protected String description;

    @Column(name="CATEGORY_TYPE")
    protected int categoryType;

    /**
     * Unlike in VQuestionCategory, no default is given here, so the no-arg constructor leaves
     * categoryStatus at 0, which is not one of that class's STATUS_ constants. The copy
     * constructor always replaces it with the parent's value.
     */
    @Column(name="STATUS")
    protected int categoryStatus;

    @Column(name="NOTES")
    protected String	notes;

    public VQuestionCategoryHist() {
    }

    public VQuestionCategoryHist(VQuestionCategory parent) {
        // The parent's fields are read directly, which works because VQuestionCategory is in the
        // same package. A null parent throws NullPointerException on this first read. logId,
        // accessLoginId and accessIPAddress are not set here.
        this.categoryId = parent.categoryId;
        this.globalId = parent.globalId;
        this.versionNumber = parent.versionNumber;
        this.name = parent.name;
        this.nameRBKey = parent.nameRBKey;
        this.description = parent.description;
        this.categoryType = parent.categoryType;
        this.categoryStatus = parent.categoryStatus;
        this.notes = parent.notes;
        // fromTime is the construction time of this object, so if the row is persisted later the
        // stored value still shows when the copy was made. toTime starts null and changes only
        // through setToTime.
        this.fromTime = new Date();
        this.toTime = null;
    }

    /**
     * Set logId
     */
    public void setLogId(Long val) {
        this.logId = val;
    }

    /**
     * Get logId
     */
    public Long getLogId() {
        return logId;
    }

    /*
     * Get PK ID
     */
    public Long getPKId() {
        return getLogId();
    }

    /**
     * Set fromTime
     */
    public void setFromTime(java.util.Date val) {
        this.fromTime = val;
    }

    /**
     * Get fromTime
     */
    public java.util.Date getFromTime() {
        return fromTime;
    }

    /**
     * Set toTime
     */
    public void setToTime(java.util.Date val) {
        this.toTime = val;
    }

    /**
     * Get toTime
     */
    public java.util.Date getToTime() {
        return toTime;
    }

    /**
     * Set accessLoginId
     */
    public void setAccessLoginId(String val) {
        this.accessLoginId = val;
    }

    /**
     * Get accessLoginId
     */
    public String getAccessLoginId() {
        return accessLoginId;
    }

    /**
     * Set accessIPAddress
     */
    public void setAccessIPAddress(String val) {
        this.accessIPAddress = val;
    }

    /**
     * Get accessIPAddress
     */
    public String getAccessIPAddress() {
        return accessIPAddress;
    }

    /**
     * Set categoryId
     */
    public void setCategoryId(Long val) {
        this.categoryId = val;
    }

    /**
     * Get categoryId
     */
    public Long getCategoryId() {
        return categoryId;
    }

    /**
     * Set globalId
     */
    public void setGlobalId(String val) {
        this.globalId = val;
    }

    /**
     * Get globalId
     */
    public String getGlobalId() {
        return globalId;
    }

    /**
     * Set versionNumber
     */
    public void setVersionNumber(int val) {
        this.versionNumber = val;
    }

    /**
     * Get versionNumber
     */
    public int getVersionNumber() {
        return versionNumber;
    }

    /**
     * Set name
     */
    public void setName(String val) {
        this.name = val;
    }

    /**
     * Get name
     */
    public String getName() {
        return name;
    }

    /**
     * Set nameRBKey
     */
    public void setNameRBKey(String val) {
        this.nameRBKey = val;
    }

    /**
     * Get nameRBKey
     */
    public String getNameRBKey() {
        return nameRBKey;
    }

    /**
     * Set description
     */
    public void setDescription(String val) {
        this.description = val;
    }

    /**
     * Get description
     */
    public String getDescription() {
        return description;
    }

    /**
     * Set categoryType
     */
    public void setCategoryType(int val) {
        this.categoryType = val;
    }

    /**
     * Get categoryType
     */
    public int getCategoryType() {
        return categoryType;
    }

    /**
     * Set categoryStatus
     */
    public void setCategoryStatus(int val) {
        this.categoryStatus = val;
    }

    /**
     * Get categoryStatus
     */
    public int getCategoryStatus() {
        return categoryStatus;
    }

    /**
     * Set notes
     */
    public void setNotes(String val) {
        this.notes = val;
    }

    /**
     * Get notes
     */
    public String getNotes() {
        return notes;
    }

    /**
     * String representation
     */
    public String toString() {
        // Each field is appended as name={value} plus a space. For a fresh copy not yet persisted,
        // the output begins logId={null}, and toTime={null} and accessLoginId={null} appear until
        // those fields are set.
        String		str = "";
        str += "logId={" + logId + "} ";
        str += "fromTime={" + fromTime + "} ";
        str += "toTime={" + toTime + "} ";
        str += "accessLoginId={" + accessLoginId + "} ";
        str += "accessIPAddress={" + accessIPAddress + "} ";
        str += "categoryId={" + categoryId + "} ";
        str += "globalId={" + globalId + "} ";
        str += "versionNumber={" + versionNumber + "} ";
        str += "name={" + name + "} ";
        str += "nameRBKey={" + nameRBKey + "} ";
        str += "description={" + description + "} ";
        str += "categoryType={" + categoryType + "} ";
        str += "categoryStatus={" + categoryStatus + "} ";
        str += "notes={" + notes + "} ";
        return str;
    }
}
