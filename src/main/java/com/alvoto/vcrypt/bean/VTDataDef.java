/*
 * Maps one row of the VT_DATA_DEF table to a JPA entity, binding each field to a column through
 * annotations and exposing it through a plain getter and setter pair. The persistence provider
 * fills dataDefId from the VT_DATA_DEF_SEQ generator when the entity is persisted, and getPKId
 * returns that same value under a generic name. Status, create time and update time get defaults
 * at construction, so a new instance is active and stamped with the current time before any setter
 * runs. No setter checks or changes its input.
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
 * With disableHits=true, EclipseLink does not use its cache to answer reads of this entity, so
 * reads go to the database even when a cached instance exists.
 */
@Entity
@Cache(disableHits=true)
@Table(name="VT_DATA_DEF")
public class VTDataDef extends AlvotoBaseBean implements Serializable
{
	///////////////////////////////////////////////////////////
	///// Enumeration of data def status
	///////////////////////////////////////////////////////////
	public static final int STATUS_ACTIVE = 1;	
	/**
	 * These codes are stored in the STATUS column, but setStatus does not check against them, so
	 * any int is written as is.
	 */
	public static final int STATUS_DISABLED = 2;	
	public static final int STATUS_DELETED = 3;	


	// create time and update time
    @Temporal(TemporalType.TIMESTAMP)
	@Column(name="CREATE_TIME")
	protected Date createTime = new Date();

    /**
     * Both times are set when the object is constructed, and nothing in this class moves
     * updateTime forward afterwards; a caller that wants it to track changes has to call
     * setUpdateTime.
     */
    @Temporal(TemporalType.TIMESTAMP)
	@Column(name="UPDATE_TIME")
	protected Date updateTime = new Date();

	
	
	//// key fields ////

	@SequenceGenerator(name="VT_DATA_DEF_SEQ", allocationSize=1)
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO, generator="VT_DATA_DEF_SEQ")
    @Column(name="DATA_DEF_ID")
	protected Long dataDefId;

	/**
	 * Because the generator above has an allocationSize of 1, each new row takes a single value
	 * from VT_DATA_DEF_SEQ and no block of ids is held in memory.
	 */
	@Column(name="GLOBAL_ID")
	protected String globalId;


	//// display infomation ////

	@Column(name="LABEL")
	protected String name;

	@Column(name="LABEL_RBKEY")
	protected String nameRBKey;

	@Column(name="DESCRIPTION")
	protected String description;

	@Column(name="DESC_RBKEY")
	protected String descriptionRBKey;


	//// data def info ////
	
	@Column(name="DATA_DEF_KEY")
	protected String dataDefKey;

	/**
	 * The default of STATUS_ACTIVE is given here and again in the constructor.
	 */
	@Column(name="STATUS")
	protected int status = STATUS_ACTIVE;


	//// other info ////

	@Column(name="DATA_DEF_TYPE")
	protected int dataDefType;	

	@Column(name="IS_REQUIRED")
	protected boolean isRequired = false;

	@Column(name="IS_AUTO_CREATED")
	protected boolean isAutoCreated = false;
	
	@Column(name="NOTES")
	protected String	notes;


	//// constructor ////
	public VTDataDef() {
		this.status = STATUS_ACTIVE;
	}


    ////////   create and update time ...
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	public Date getCreateTime() {
		return this.createTime;
	}
	
	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}
	public Date getUpdateTime() {
		return this.updateTime;
	}
	


    ////////   key field ...
	public void setDataDefId(Long dataDefId) {
		this.dataDefId = dataDefId;
	}
	public Long getDataDefId() {
		return this.dataDefId;
	}
	/**
	 * Returns the same value as getDataDefId, which stays null until the provider assigns an id on
	 * persist.
	 */
	public Long getPKId() {
		return getDataDefId();
	}

	public void setGlobalId(String globalId) {
		this.globalId = globalId;
	}
	public String getGlobalId() {
		return this.globalId;
	}


    ////////   displayable information ...
	public void setName(String name) {
		this.name = name;		
	}
	/**
	 * The value comes from the LABEL column, not from a column called NAME.
	 */
	public String getName() {
		return this.name;
	}

	public void setNameRBKey(String nameRBKey) {
		this.nameRBKey = nameRBKey;		
	}
	public String getNameRBKey() {
		return nameRBKey;
	}

	public void setDescription(String description) {
		this.description = description;		
	}
	public String getDescription() {
		return description;
	}

	public void setDescriptionRBKey(String descriptionRBKey) {
		this.descriptionRBKey = descriptionRBKey;		
	}
	public String getDescriptionRBKey() {
		return descriptionRBKey;
	}


	public void setDataDefKey(String dataDefKey) {
		this.dataDefKey = dataDefKey;		
	}
	public String getDataDefKey() {
		return dataDefKey;
	}

	public void setStatus(int status) {
		this.status = status;
	}
	public int getStatus() {
		return status;
	}


	public void setDataDefType(int dataDefType) {
		this.dataDefType = dataDefType;		
	}
	public int getDataDefType() {
		return this.dataDefType;
	}

	public void setIsRequired(boolean isRequired) {
		this.isRequired = isRequired;
	}
	public boolean getIsRequired() {
		return this.isRequired;
	}

	public void setIsAutoCreated(boolean isAutoCreated) {
		this.isAutoCreated = isAutoCreated;
	}
	public boolean getIsAutoCreated() {
		return this.isAutoCreated;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}
	public String getNotes() {
		return this.notes;
	}


	/**
	 * Concatenates every persisted field as name={value} followed by a space, and null fields
	 * print as null; for example, a new unsaved instance shows dataDefId={null} and status={1}.
	 */
	public String toString() {
	    String str = "";
	    str += "createTime={"	+ this.createTime + "} ";
	    str += "updateTime={"	+ this.updateTime + "} ";
		str += "dataDefId={"	+ this.dataDefId + "} ";
		str += "globalId={"	+ this.globalId + "} ";
		str += "name={"	+ this.name + "} ";
		str += "nameRBKey={"	+ this.nameRBKey + "} ";
		str += "description={"	+ this.description + "} ";
		str += "descriptionRBKey={"	+ this.descriptionRBKey + "} ";
		str += "dataDefKey={"	+ this.dataDefKey + "} ";
		str += "status={"	+ this.status + "} ";
		str += "dataDefType={"	+ this.dataDefType + "} ";
		str += "isRequired={"	+ this.isRequired + "} ";
		str += "isAutoCreated={"	+ this.isAutoCreated + "} ";
		str += "notes={"	+ this.notes + "} ";
		return str;
	}

}
