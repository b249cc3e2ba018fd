/*
 * Maps one row of VT_DATA_DEF_ELEM_HIST, which holds a copy of a VTDataDefElement's persisted
 * fields together with a fromTime and toTime interval and an access login id and IP address. The
 * copying constructor fills every element field from a live element and opens the interval at the
 * current time, with toTime left null. The caller sets the access fields and, through setToTime,
 * an end to the interval. Each snapshot gets its own LOG_ID from VT_DATA_DEF_ELEM_HIST_SEQ, so one
 * element id can appear in many history rows.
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
 * With disableHits=true, EclipseLink does not use its cache to answer reads of this entity, so
 * history reads go to the database.
 */
@Entity
@Cache(disableHits=true)
@Table(name="VT_DATA_DEF_ELEM_HIST")
public class VTDataDefElementHist extends AlvotoBaseBean implements Serializable
{
	//// key field ////
	
	@SequenceGenerator(name="VT_DATA_DEF_ELEM_HIST_SEQ", allocationSize=1)
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO, generator="VT_DATA_DEF_ELEM_HIST_SEQ")
	@Column(name="LOG_ID")
	protected Long logId;
	
	/**
	 * Neither time has a default; only the copying constructor sets fromTime, so an instance built
	 * with the no-argument constructor has both times null.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="FROM_TIME")
	protected Date fromTime;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="TO_TIME")
	protected Date toTime;


	//// history audit log fields ////
	
	@Column(name="ACCESS_LOGIN_ID")
	protected String accessLoginId;

	
	@Converter( name="IP Address", converterClass=TOPLinkIPAttributeTransformer.class)
    @Convert("IP Address")
	@Column(name="ACCESS_IP_ADDR")
	protected String accessIPAddress;	

	
	//// data def element info fields ////

	@Column(name="DATA_DEF_ELEM_ID")
	protected Long dataDefElementId;

	/**
	 * DATA_DEF_ELEM_ID above is an ordinary column here, not the key, because many snapshots of
	 * the same element share it.
	 */
	@Column(name="GLOBAL_ID")
	protected String globalId;


	@Column(name="DEF_KEY")
	protected String defKey;


	//// display infomation ////

	@Column(name="LABEL")
	protected String name;

	@Column(name="LABEL_RBKEY")
	protected String nameRBKey;

	@Column(name="DESCRIPTION")
	protected String description;

	@Column(name="DESC_RBKEY")
	protected String descriptionRBKey;



	@Column(name="DATA_DEF_ID")
	protected Long dataDefId;


	@Column(name="DATA_ROW")
	protected int dataRow;

	@Column(name="DATA_COL")
	protected int dataColumn;

	@Column(name="IS_ENCRYPTED")
	protected boolean isEncrypted = false;


	@Column(name="DATA_TYPE")
	protected int dataType;

	@Column(name="DATA_FORMAT")
	protected String dataFormat;

	/**
	 * There is no default here, unlike in VTDataDefElement, so a snapshot made with the
	 * no-argument constructor reads 0. That matches none of the element STATUS_ codes, while the
	 * copying constructor takes the parent's value.
	 */
	@Column(name="STATUS")
	protected int status;


	@Column(name="IS_REQUIRED")
	protected boolean isRequired = false;


	@Column(name="NAME_GEN_SCHEME")
	protected int nameGenScheme;

	@Column(name="NAME_GEN_PARAMS")
	protected String nameGenParams;


	@Column(name="IS_AUTO_CREATED")
	protected boolean isAutoCreated = false;

	@Column(name="NOTES")
	protected String notes;


	//// constructor ////
	public VTDataDefElementHist() {
	}

	// snapshot of the given element, valid from now
	public VTDataDefElementHist(VTDataDefElement parent) {
		// Reads the parent's protected fields directly, which the shared package allows; a null
		// parent throws NullPointerException at this line before any field is set.
		this.dataDefElementId = parent.dataDefElementId;
		this.globalId = parent.globalId;
		this.defKey = parent.defKey;

		this.name = parent.name;
		this.nameRBKey = parent.nameRBKey;
		this.description = parent.description;
		this.descriptionRBKey = parent.descriptionRBKey;

		// The owning definition id is copied as a plain Long, so the snapshot keeps pointing at
		// the definition the element had when it was copied.
		this.dataDefId = parent.dataDefId;
		this.dataRow = parent.dataRow;
		this.dataColumn = parent.dataColumn;
		this.isEncrypted = parent.isEncrypted;

		this.dataType = parent.dataType;
		this.dataFormat = parent.dataFormat;
		this.status = parent.status;

		this.isRequired = parent.isRequired;
		this.nameGenScheme = parent.nameGenScheme;
		this.nameGenParams = parent.nameGenParams;

		this.isAutoCreated = parent.isAutoCreated;
		this.notes = parent.notes;

		// fromTime is the moment the snapshot is built, not the parent's updateTime. For example,
		// an element updated at 10:00 but copied at 10:05 gets a fromTime of 10:05.
		this.fromTime = new Date();
		// A null toTime marks an interval with no end yet. logId, accessLoginId and
		// accessIPAddress also stay null here, left to the generator and the caller.
		this.toTime = null;
	}



	public void setLogId(Long logId) {
		this.logId = logId;
	}
	public Long getLogId() {
		return this.logId;
	}
	/**
	 * Returns the history row's own logId, not the dataDefElementId of the element it copies.
	 */
	public Long getPKId() {
		return getLogId();
	}


	public void setFromTime(Date fromTime) {
		this.fromTime = fromTime;		
	}
	public Date getFromTime() {
		return this.fromTime;
	}
	
	/**
	 * Nothing here checks that toTime comes after fromTime.
	 */
	public void setToTime(Date toTime) {
		this.toTime = toTime;		
	}
	public Date getToTime() {
		return this.toTime;
	}
	


    ////////   audit log fields ...
	public void setAccessLoginId(String accessLoginId) {
		this.accessLoginId = accessLoginId;
	}
	public String getAccessLoginId() {
		return this.accessLoginId;
	}
	
	public void setAccessIPAddress(String accessIPAddress) {
		this.accessIPAddress = accessIPAddress;
	}
	public String getAccessIPAddress() {
		return this.accessIPAddress;
	}	
	



    ////////   data def element key fields ...
	public void setDataDefElementId(Long dataDefElementId) {
		this.dataDefElementId = dataDefElementId;
	}
	public Long getDataDefElementId() {
		return this.dataDefElementId;
	}

	public void setGlobalId(String globalId) {
		this.globalId = globalId;
	}
	public String getGlobalId() {
		return globalId;
	}


	public void setDefKey(String defKey) {
		this.defKey = defKey;
	}
	public String getDefKey() {
		return defKey;
	}




    ////////   displayable information ...
	public void setName(String name) {
		this.name = name;		
	}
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



    ////////   data def info ...
	public void setDataDefId(Long dataDefId) {
		this.dataDefId = dataDefId;
	}
	public Long getDataDefId() {
		return this.dataDefId;
	}

	public void setDataRow(int dataRow) {
		this.dataRow = dataRow;	
	}
	public int getDataRow() {
		return this.dataRow;
	}

	public void setDataColumn(int dataColumn) {
		this.dataColumn = dataColumn;	
	}
	public int getDataColumn() {
		return this.dataColumn;
	}

	public void setIsEncrypted(boolean isEncrypted) {
		this.isEncrypted = isEncrypted;	
	}
	public boolean getIsEncrypted() {
		return this.isEncrypted;
	}


	public void setDataType(int dataType) {
		this.dataType = dataType;	
	}
	public int getDataType() {
		return this.dataType;
	}

	public void setDataFormat(String dataFormat) {
		this.dataFormat = dataFormat;	
	}
	public String getDataFormat() {
		return this.dataFormat;
	}


    ////////   status info ...
	public void setStatus(int status) {
		this.status = status;
	}
	public int getStatus() {
		return status;
	}

	public void setIsRequired(boolean isRequired) {
		this.isRequired = isRequired;
	}
	public boolean getIsRequired() {
		return this.isRequired;
	}


    ////////   name generation info ...
	public void setNameGenScheme(int nameGenScheme) {
		this.nameGenScheme = nameGenScheme;
	}
	public int getNameGenScheme() {
		return this.nameGenScheme;
	}

	public void setNameGenParams(String nameGenParams) {
		this.nameGenParams = nameGenParams;
	}
	public String getNameGenParams() {
		return this.nameGenParams;
	}

	

    ////////   other info ...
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
	 * Lists the key and interval first, then the access fields, then the copied element fields in
	 * the same order as VTDataDefElement.toString, without its createTime and updateTime.
	 */
	public String toString() {
		String str = "";

		str += "logId={"	+ this.logId + "} ";
		str += "fromTime={"	+ this.fromTime + "} ";
		str += "toTime={"	+ this.toTime + "} ";
		
		str += "accessLoginId={"	+ this.accessLoginId + "} ";	
		str += "accessIPAddress={"	+ this.accessIPAddress + "} ";	

		str += "dataDefElementId={"	+ this.dataDefElementId + "} ";
		str += "globalId={"	+ this.globalId + "} ";
		str += "defKey={"	+ this.defKey + "} ";

		str += "name={"	+ this.name + "} ";
		str += "nameRBKey={"	+ this.nameRBKey + "} ";
		str += "description={"	+ this.description + "} ";
		str += "descriptionRBKey={"	+ this.descriptionRBKey + "} ";

		str += "dataDefId={"	+ this.dataDefId + "} ";
		str += "dataRow={"	+ this.dataRow + "} ";
		str += "dataColumn={"	+ this.dataColumn + "} ";
		str += "isEncrypted={"	+ this.isEncrypted + "} ";
		str += "dataType={"	+ this.dataType + "} ";
		str += "dataFormat={"	+ this.dataFormat + "} ";
		str += "status={"	+ this.status + "} ";
		str += "isRequired={"	+ this.isRequired + "} ";
		str += "nameGenScheme={"	+ this.nameGenScheme + "} ";
		str += "nameGenParams={"	+ this.nameGenParams + "} ";

		
		str += "isAutoCreated={"	+ this.isAutoCreated + "} ";
		str += "notes={"	+ this.notes + "} ";

		return str;
	}

}
