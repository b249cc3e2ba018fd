/*
 * Maps one row of VT_DATA_DEF_ELEM to a JPA entity that holds an element's owning definition id,
 * row and column position, data type and format, encryption and required flags, and name
 * generation settings. Each field has a plain getter and setter. The id comes from the
 * VT_DATA_DEF_ELEM_SEQ generator on persist, and getPKId returns it. The owning definition is
 * referenced by a bare Long in DATA_DEF_ID rather than a mapped relation, so loading an element
 * does not load a VTDataDef. VTDataDefElementHist reads these fields directly to build its
 * snapshots.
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
import javax.persistence.Transient;

import org.eclipse.persistence.annotations.Cache;

/**
 * With disableHits=true, EclipseLink does not use its cache to answer reads of this entity, so
 * reads go to the database.
 */
@Entity
@Cache(disableHits=true)
@Table(name="VT_DATA_DEF_ELEM")
public class VTDataDefElement extends AlvotoBaseBean implements Serializable
{
	///////////////////////////////////////////////////////////
	///// Enumeration of data def status
	///////////////////////////////////////////////////////////
	public static final int STATUS_ACTIVE = 1;	
	/**
	 * These codes are stored in the STATUS column; setStatus accepts any int without checking it
	 * against them.
	 */
	public static final int STATUS_DISABLED = 2;	
	public static final int STATUS_DELETED = 3;	


	// create time and update time
    @Temporal(TemporalType.TIMESTAMP)
	@Column(name="CREATE_TIME")
	protected Date createTime = new Date();

    /**
     * Like createTime, this is set once at construction, and nothing here updates it when other
     * fields change.
     */
    @Temporal(TemporalType.TIMESTAMP)
	@Column(name="UPDATE_TIME")
	protected Date updateTime = new Date();

	
	
	//// key field ////

	@SequenceGenerator(name="VT_DATA_DEF_ELEM_SEQ", allocationSize=1)
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO, generator="VT_DATA_DEF_ELEM_SEQ")
    @Column(name="DATA_DEF_ELEM_ID")
	protected Long dataDefElementId;

	@Column(name="GLOBAL_ID")
	protected String globalId;

	/**
	 * DEF_KEY is a column separate from GLOBAL_ID, and this class checks neither for null nor for
	 * uniqueness.
	 */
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


	//// data def element info ////

	@Column(name="DATA_DEF_ID")
	protected Long dataDefId;

	@Transient
	protected String _dataDefId_globalId = null;	


	/**
	 * Row and column are plain ints with no range check, so an element whose position was never
	 * set reads 0 for both.
	 */
	@Column(name="DATA_ROW")
	protected int dataRow;

	@Column(name="DATA_COL")
	protected int dataColumn;

	@Column(name="IS_ENCRYPTED")
	protected boolean isEncrypted = false;


	/**
	 * The type code is stored as given. dataFormat beside it is a free string that this class
	 * never parses.
	 */
	@Column(name="DATA_TYPE")
	protected int dataType;

	@Column(name="DATA_FORMAT")
	protected String dataFormat;

	/**
	 * Defaults to STATUS_ACTIVE both here and in the constructor, so a new element is active
	 * unless setStatus says otherwise.
	 */
	@Column(name="STATUS")
	protected int status = STATUS_ACTIVE;


	@Column(name="IS_REQUIRED")
	protected boolean isRequired = false;


	/**
	 * The scheme code and its parameter string are stored side by side, and this class does not
	 * read or interpret either one.
	 */
	@Column(name="NAME_GEN_SCHEME")
	protected int nameGenScheme;

	@Column(name="NAME_GEN_PARAMS")
	protected String nameGenParams;


	@Column(name="IS_AUTO_CREATED")
	protected boolean isAutoCreated = false;

	@Column(name="NOTES")
	protected String notes;

	


	//// constructor ////
	public VTDataDefElement() {
		// Repeats the field's default, so status starts as STATUS_ACTIVE even if only one of the
		// two places is changed.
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
	public void setDataDefElementId(Long dataDefElementId) {
		this.dataDefElementId = dataDefElementId;
	}
	public Long getDataDefElementId() {
		return this.dataDefElementId;
	}
	/**
	 * Returns dataDefElementId, which stays null until the provider assigns one from the sequence
	 * on persist.
	 */
	public Long getPKId() {
		return getDataDefElementId();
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

	/**
	 * This setter is the only way a value gets into the transient field; nothing in this class
	 * derives it from dataDefId.
	 */
	public void set_dataDefId_globalId(String _dataDefId_globalId) {
		this._dataDefId_globalId = _dataDefId_globalId;	
	}
	public String get_dataDefId_globalId() {
		return this._dataDefId_globalId;	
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
	 * Concatenates each persisted field as name={value} followed by a space, and the transient
	 * _dataDefId_globalId is not included. For example, an unsaved element with nothing set shows
	 * dataDefElementId={null}, dataRow={0} and status={1}.
	 */
	public String toString() {
	    String str = "";
	    str += "createTime={"	+ this.createTime + "} ";
	    str += "updateTime={"	+ this.updateTime + "} ";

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
