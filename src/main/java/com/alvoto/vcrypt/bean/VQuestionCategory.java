/*
 * Persists a question category as a row of V_Q_CATEGORY, with a sequence-generated CATEGORY_ID, a
 * name and its resource-bundle key, a description, a type, a version number and a status. A new
 * instance starts active, with createTime and updateTime both set to the moment it was built.
 * Apart from the constructor, each member reads or writes one mapped column, and toString lists
 * them all.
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

@Entity // Declare a persistent entity
@Cache(disableHits=true)
@Table(name = "V_Q_CATEGORY")
public class VQuestionCategory
                   extends com.alvoto.vcrypt.bean.AlvotoBaseBean
                   implements Serializable {
	/**
	 * These are the status codes written to the STATUS column. categoryStatus defaults to
	 * STATUS_ACTIVE (1), and 2 and 3 are the disabled and deleted values.
	 */
	public static final int STATUS_ACTIVE = 1;
	public static final int STATUS_DISABLED = 2;
	public static final int STATUS_DELETED = 3;	

    /**
     * allocationSize=1 makes each new category draw its own CATEGORY_ID from the sequence;
     * categoryId stays null until the provider assigns it on persist.
     */
    @SequenceGenerator(name="V_Q_CATEGORY_SEQ", allocationSize=1)
    @Id
    @GeneratedValue(strategy=GenerationType.AUTO, generator="V_Q_CATEGORY_SEQ" )
    @Column(name="CATEGORY_ID")
    protected Long categoryId;

    @Column(name="GLOBAL_ID")
    protected String globalId;

    @Column(name="VERSION_NUM")
    protected int versionNumber;

    /**
     * Both timestamps default to the moment the instance is built. Nothing in this class refreshes
     * updateTime, so it changes only when setUpdateTime is called.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name="CREATE_TIME")
    protected java.util.Date createTime = new java.util.Date();

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name="UPDATE_TIME")
    protected java.util.Date updateTime = new java.util.Date();

    @Column(name="CATEGORY_NAME")
    protected String name;

    @Column(name="NAME_RBKEY")
    protected String nameRBKey;

    @Column(name="DESCRIPTION")
    protected String description;

    @Column(name="CATEGORY_TYPE")
    protected int categoryType;

    /**
     * Both the initializer and the constructor set STATUS_ACTIVE, so an instance made through the
     * no-arg constructor holds 1 until the provider loads a stored value or setCategoryStatus
     * writes another.
     */
    @Column(name="STATUS")
    protected int categoryStatus = STATUS_ACTIVE;

    @Column(name="NOTES")
    protected String	notes;

    public VQuestionCategory() {
        categoryStatus = STATUS_ACTIVE;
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
    
    /*
     * Get PK ID
     */
    public Long getPKId() {
    	return getCategoryId();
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
     * Set createTime
     */
    public void setCreateTime(java.util.Date val) {
        this.createTime = val;
    }

    /**
     * Get createTime
     */
    public java.util.Date getCreateTime() {
        return createTime;
    }

    /**
     * Set updateTime
     */
    public void setUpdateTime(java.util.Date val) {
        this.updateTime = val;
    }

    /**
     * Get updateTime
     */
    public java.util.Date getUpdateTime() {
        return updateTime;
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
        // Any int is accepted; values outside 1 to 3 are stored without complaint.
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
        // Each field is appended as name={value} followed by a space. Dates print through
        // Date.toString, so createTime and updateTime show a time for a new instance unless a
        // setter has cleared them.
        String		str = "";
        str += "categoryId={" + categoryId + "} ";
        str += "globalId={" + globalId + "} ";
        str += "versionNumber={" + versionNumber + "} ";
        str += "createTime={" + createTime + "} ";
        str += "updateTime={" + updateTime + "} ";
        str += "name={" + name + "} ";
        str += "nameRBKey={" + nameRBKey + "} ";
        str += "description={" + description + "} ";
        str += "categoryType={" + categoryType + "} ";
        str += "categoryStatus={" + categoryStatus + "} ";
        str += "notes={" + notes + "} ";
        return str;
    }
}
