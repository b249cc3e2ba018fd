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
 * VTTrxInputDef JPA Entity class.
 */
@Entity
@Cache(disableHits=true)
@Table(name = "VT_TRX_INPUT_DEF")
public class VTTrxInputDef extends AlvotoBaseBean implements Serializable {
	/**
	 * These are the only status values declared here; the STATUS column stores the int itself, so
	 * renumbering them changes the meaning of rows already stored.
	 */
	public static final int STATUS_ACTIVE = 1;
	public static final int STATUS_DISABLED = 2;
	public static final int STATUS_DELETED = 3;
	/**
	 * CREATE_TIME
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "CREATE_TIME")
	protected Date createTime = new Date();

	/**
	 * UPDATE_TIME
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "UPDATE_TIME")
	protected Date updateTime = new Date();

	/**
	 * TRX_DEF_ID
	 */
	@SequenceGenerator(name = "VT_TRX_INPUT_DEF_SEQ", allocationSize = 1)
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "VT_TRX_INPUT_DEF_SEQ")
	@Column(name = "TRX_DEF_ID")
	protected Long trxDefId;

	/**
	 * GLOBAL_ID
	 */
	@Column(name = "GLOBAL_ID")
	protected String globalId;

	/**
	 * LABEL
	 */
	@Column(name = "LABEL")
	protected String name;

	/**
	 * LABEL_RBKEY
	 */
	@Column(name = "LABEL_RBKEY")
	protected String nameRBKey;

	/**
	 * DESCRIPTION
	 */
	@Column(name = "DESCRIPTION")
	protected String description;

	/**
	 * DESC_RBKEY
	 */
	@Column(name = "DESC_RBKEY")
	protected String descriptionRBKey;

	/**
	 * TRX_DEF_KEY
	 */
	@Column(name = "TRX_DEF_KEY")
	protected String trxDefKey;

	/**
	 * STATUS
	 */
	@Column(name = "STATUS")
	protected int status = STATUS_ACTIVE;

	/**
	 * NOTES
	 */
	@Column(name = "NOTES")
	protected String notes;


	/**
	 * Default constructor
	 */
	public VTTrxInputDef() {
		// This repeats the field initializer, so a new definition starts as STATUS_ACTIVE
		// whichever one runs.
		status = STATUS_ACTIVE;
	}

	/** 
	 * Set CREATE_TIME 
	 * @param createTime CREATE_TIME
	 */
	public void setCreateTime(Date createTime) {
		// The CREATE_TIME and UPDATE_TIME field initializers take the construction time by
		// default; loading an existing row replaces them with the stored values, and callers must
		// refresh UPDATE_TIME themselves on change, since no setter here does it.
		this.createTime = createTime;
	}

	/**
	 * Get CREATE_TIME
	 * @return CREATE_TIME
	 */
	public Date getCreateTime() {
		return this.createTime;
	}

	/** 
	 * Set UPDATE_TIME 
	 * @param updateTime UPDATE_TIME
	 */
	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	/**
	 * Get UPDATE_TIME
	 * @return UPDATE_TIME
	 */
	public Date getUpdateTime() {
		return this.updateTime;
	}

	/** 
	 * Set TRX_DEF_ID 
	 * @param trxDefId TRX_DEF_ID
	 */
	public void setTrxDefId(Long trxDefId) {
		this.trxDefId = trxDefId;
	}

	/**
	 * Get TRX_DEF_ID
	 * @return TRX_DEF_ID
	 */
	public Long getTrxDefId() {
		return this.trxDefId;
	}
	
	/**
	 * Returns the primary key of the entity object
	 * @return entity primary key
	 */	
	public Long getPKId() {
		// Here the primary key is TRX_DEF_ID itself, drawn from VT_TRX_INPUT_DEF_SEQ, one value
		// per row because allocationSize is 1.
		return getTrxDefId();
	}


	/** 
	 * Set GLOBAL_ID 
	 * @param globalId GLOBAL_ID
	 */
	public void setGlobalId(String globalId) {
		this.globalId = globalId;
	}

	/**
	 * Get GLOBAL_ID
	 * @return GLOBAL_ID
	 */
	public String getGlobalId() {
		return this.globalId;
	}

	/** 
	 * Set LABEL 
	 * @param name LABEL
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Get LABEL
	 * @return LABEL
	 */
	public String getName() {
		return this.name;
	}

	/** 
	 * Set LABEL_RBKEY 
	 * @param nameRBKey LABEL_RBKEY
	 */
	public void setNameRBKey(String nameRBKey) {
		this.nameRBKey = nameRBKey;
	}

	/**
	 * Get LABEL_RBKEY
	 * @return LABEL_RBKEY
	 */
	public String getNameRBKey() {
		return this.nameRBKey;
	}

	/** 
	 * Set DESCRIPTION 
	 * @param description DESCRIPTION
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Get DESCRIPTION
	 * @return DESCRIPTION
	 */
	public String getDescription() {
		return this.description;
	}

	/** 
	 * Set DESC_RBKEY 
	 * @param descriptionRBKey DESC_RBKEY
	 */
	public void setDescriptionRBKey(String descriptionRBKey) {
		this.descriptionRBKey = descriptionRBKey;
	}

	/**
	 * Get DESC_RBKEY
	 * @return DESC_RBKEY
	 */
	public String getDescriptionRBKey() {
		return this.descriptionRBKey;
	}

	/** 
	 * Set TRX_DEF_KEY 
	 * @param trxDefKey TRX_DEF_KEY
	 */
	public void setTrxDefKey(String trxDefKey) {
		this.trxDefKey = trxDefKey;
	}

	/**
	 * Get TRX_DEF_KEY
	 * @return TRX_DEF_KEY
	 */
	public String getTrxDefKey() {
		return this.trxDefKey;
	}

	/** 
	 * Set STATUS 
	 * @param status STATUS
	 */
	public void setStatus(int status) {
		// Any int is accepted, and nothing checks it against the STATUS_ constants.
		this.status = status;
	}

	/**
	 * Get STATUS
	 * @return STATUS
	 */
	public int getStatus() {
		return this.status;
	}

	/** 
	 * Set NOTES 
	 * @param notes NOTES
	 */
	public void setNotes(String notes) {
		this.notes = notes;
	}

	/**
	 * Get NOTES
	 * @return NOTES
	 */
	public String getNotes() {
		return this.notes;
	}

	/**
	 * Returns the value of all the attributes of this entity
	 * @return value of all attributes of this entity.
	 */
	public String toString() {
		// The output lists every field, null ones included, and always ends with a trailing space.
		String str = "";

		str += "createTime={" + createTime + "} ";
		str += "updateTime={" + updateTime + "} ";
		str += "trxDefId={" + trxDefId + "} ";
		str += "globalId={" + globalId + "} ";
		str += "name={" + name + "} ";
		str += "nameRBKey={" + nameRBKey + "} ";
		str += "description={" + description + "} ";
		str += "descriptionRBKey={" + descriptionRBKey + "} ";
		str += "trxDefKey={" + trxDefKey + "} ";
		str += "status={" + status + "} ";
		str += "notes={" + notes + "} ";

		return str;
	}

}
