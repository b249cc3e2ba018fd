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
 * <p>Title: VTEntityDef Bean Class</p>
 * <p>Description: This class holds data for an Entity object</p>
 *
 * @see AlvotoBaseBean
 */
@Entity
@Cache(disableHits=true)
@Table(name = "VT_ENTITY_DEF")
public class VTEntityDef extends AlvotoBaseBean implements Serializable
{
	// Public Constants
	public static final int STATUS_ACTIVE = 1;
	/**
	 * These codes are the integers stored in the STATUS column. Changing their values would change
	 * the meaning of rows already stored.
	 */
	public static final int STATUS_DISABLED = 2;
	public static final int STATUS_DELETED = 3;

	// Members
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "CREATE_TIME")
	protected Date createTime = new Date();
	/**
	 * Both timestamps are fixed when the object is constructed, not when it is first stored. A
	 * bean built long before persist keeps that earlier time unless it is set again. Rows loaded
	 * from the database replace these defaults with the stored values.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "UPDATE_TIME")
	protected Date updateTime = new Date();
	/**
	 * allocationSize=1 makes each insert take exactly one value from the sequence, with no block
	 * of ids reserved in memory. AUTO lets the persistence provider choose the mechanism behind
	 * the named generator.
	 */
	@SequenceGenerator(name = "VT_ENTITY_DEF_SEQ", allocationSize = 1)
	@Id @GeneratedValue(strategy = GenerationType.AUTO, generator = "VT_ENTITY_DEF_SEQ")
	@Column(name = "ENTITY_DEF_ID")
	protected Long entityDefId;
	@Column(name = "GLOBAL_ID")
	protected String globalId;
	@Column(name = "LABEL")
	protected String name;
	@Column(name = "LABEL_RBKEY")
	protected String nameRBKey;
	@Column(name = "DESCRIPTION")
	protected String description;
	@Column(name = "DESC_RBKEY")
	protected String descriptionRBKey;
	@Column(name = "ENTITY_DEF_KEY")
	protected String entityDefKey;
	/**
	 * Defaults to 1 (STATUS_ACTIVE). The constructor sets it again, so any other constructor added
	 * later still starts active. The other codes are 2 (STATUS_DISABLED) and 3 (STATUS_DELETED).
	 */
	@Column(name = "STATUS")
	protected int status = STATUS_ACTIVE;
	/**
	 * keyGenScheme and nameGenScheme are primitives, so they read 0 when never set.
	 */
	@Column(name = "KEY_GEN_SCHEME")
	protected int keyGenScheme;
	@Column(name = "KEY_GEN_PARAMS")
	protected String keyGenParams;
	@Column(name = "NAME_GEN_SCHEME")
	protected int nameGenScheme;
	@Column(name = "NAME_GEN_PARAMS")
	protected String nameGenParams;
	/**
	 * An Integer rather than an int, so an unset retention period is kept as null instead of 0.
	 */
	@Column(name = "RET_PERIOD")
	protected Integer retentionPeriod;
	@Column(name = "NOTES")
	protected String notes;

	/**
	 * Default Constructor
	 */
	public VTEntityDef()
	{
		// Initialize with default values
		this.status = STATUS_ACTIVE;
	}

	/**
	 * Setter method for createTime attribute
	 *
	 * @see #getCreateTime()
	 */
	public void setCreateTime(Date createTime)
	{
		// Stores the caller's Date object itself, not a copy, so later changes to that object also
		// change this bean.
		this.createTime = createTime;
	}

	/**
	 * Getter method for createTime attribute
	 *
	 * @return Value of createTime
	 */
	public Date getCreateTime()
	{
		return this.createTime;
	}

	/**
	 * Setter method for updateTime attribute
	 *
	 * @see #getUpdateTime()
	 */
	public void setUpdateTime(Date updateTime)
	{
		this.updateTime = updateTime;
	}

	/**
	 * Getter method for updateTime attribute
	 *
	 * @return Value of updateTime
	 */
	public Date getUpdateTime()
	{
		return this.updateTime;
	}

	/**
	 * Setter method for entityDefId attribute
	 *
	 * @see #getEntityDefId()
	 */
	public void setEntityDefId(Long entityDefId)
	{
		this.entityDefId = entityDefId;
	}

	/**
	 * Getter method for entityDefId attribute
	 *
	 * @return Value of entityDefId
	 */
	public Long getEntityDefId()
	{
		return this.entityDefId;
	}

	/**
	 * Getter method for primary key id attribute
	 *
	 * @see AlvotoBaseBean#getPKId()
	 *
	 * @return Value of Id
	 */
	public Long getPKId()
	{
		// Null until the entity is persisted, because entityDefId comes from the VT_ENTITY_DEF_SEQ
		// generator.
		return this.getEntityDefId();
	}

	/**
	 * Setter method for globalId attribute
	 *
	 * @see #getGlobalId()
	 */
	public void setGlobalId(String globalId)
	{
		this.globalId = globalId;
	}

	/**
	 * Getter method for globalId attribute
	 *
	 * @return Value of globalId
	 */
	public String getGlobalId()
	{
		return this.globalId;
	}

	/**
	 * Setter method for name attribute
	 *
	 * @see #getName()
	 */
	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * Getter method for name attribute
	 *
	 * @return Value of name
	 */
	public String getName()
	{
		return this.name;
	}

	/**
	 * Setter method for nameRBKey attribute
	 *
	 * @see #getNameRBKey()
	 */
	public void setNameRBKey(String nameRBKey)
	{
		this.nameRBKey = nameRBKey;
	}

	/**
	 * Getter method for nameRBKey attribute
	 *
	 * @return Value of nameRBKey
	 */
	public String getNameRBKey()
	{
		return this.nameRBKey;
	}

	/**
	 * Setter method for description attribute
	 *
	 * @see #getDescription()
	 */
	public void setDescription(String description)
	{
		this.description = description;
	}

	/**
	 * Getter method for description attribute
	 *
	 * @return Value of description
	 */
	public String getDescription()
	{
		return this.description;
	}

	/**
	 * Setter method for descriptionRBKey attribute
	 *
	 * @see #getDescriptionRBKey()
	 */
	public void setDescriptionRBKey(String descriptionRBKey)
	{
		this.descriptionRBKey = descriptionRBKey;
	}

	/**
	 * Getter method for descriptionRBKey attribute
	 *
	 * @return Value of descriptionRBKey
	 */
	public String getDescriptionRBKey()
	{
		return this.descriptionRBKey;
	}

	/**
	 * Setter method for entityDefKey attribute
	 *
	 * @see #getEntityDefKey()
	 */
	public void setEntityDefKey(String entityDefKey)
	{
		this.entityDefKey = entityDefKey;
	}

	/**
	 * Getter method for entityDefKey attribute
	 *
	 * @return Value of entityDefKey
	 */
	public String getEntityDefKey()
	{
		return this.entityDefKey;
	}

	/**
	 * Setter method for status attribute
	 *
	 * @see #getStatus()
	 */
	public void setStatus(int status)
	{
		this.status = status;
	}

	/**
	 * Getter method for status attribute
	 *
	 * @return Value of status
	 */
	public int getStatus()
	{
		return this.status;
	}

	/**
	 * Setter method for keyGenScheme attribute
	 *
	 * @see #getKeyGenScheme()
	 */
	public void setKeyGenScheme(int keyGenScheme)
	{
		this.keyGenScheme = keyGenScheme;
	}

	/**
	 * Getter method for keyGenScheme attribute
	 *
	 * @return Value of keyGenScheme
	 */
	public int getKeyGenScheme()
	{
		return this.keyGenScheme;
	}

	/**
	 * Setter method for keyGenParams attribute
	 *
	 * @see #getKeyGenParams()
	 */
	public void setKeyGenParams(String keyGenParams)
	{
		this.keyGenParams = keyGenParams;
	}

	/**
	 * Getter method for keyGenParams attribute
	 *
	 * @return Value of keyGenParams
	 */
	public String getKeyGenParams()
	{
		return this.keyGenParams;
	}

	/**
	 * Setter method for nameGenScheme attribute
	 *
	 * @see #getNameGenScheme()
	 */
	public void setNameGenScheme(int nameGenScheme)
	{
		this.nameGenScheme = nameGenScheme;
	}

	/**
	 * Getter method for nameGenScheme attribute
	 *
	 * @return Value of nameGenScheme
	 */
	public int getNameGenScheme()
	{
		return this.nameGenScheme;
	}

	/**
	 * Setter method for nameGenParams attribute
	 *
	 * @see #getNameGenParams()
	 */
	public void setNameGenParams(String nameGenParams)
	{
		this.nameGenParams = nameGenParams;
	}

	/**
	 * Getter method for nameGenParams attribute
	 *
	 * @return Value of nameGenParams
	 */
	public String getNameGenParams()
	{
		return this.nameGenParams;
	}

	/**
	 * Setter method for retentionPeriod attribute
	 *
	 * @see #getRetentionPeriod()
	 */
	public void setRetentionPeriod(Integer retentionPeriod)
	{
		this.retentionPeriod = retentionPeriod;
	}

	/**
	 * Getter method for retentionPeriod attribute
	 *
	 * @return Value of retentionPeriod
	 */
	public Integer getRetentionPeriod()
	{
		return this.retentionPeriod;
	}

	/**
	 * Setter method for notes attribute
	 *
	 * @see #getNotes()
	 */
	public void setNotes(String notes)
	{
		this.notes = notes;
	}

	/**
	 * Getter method for notes attribute
	 *
	 * @return Value of notes
	 */
	public String getNotes()
	{
		return this.notes;
	}

	/**
	 * Formatted string representation of this bean object
	 *
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		// Null fields appear as "null", and every entry ends with a trailing space.
		String str = "";
		str += "createTime={" + createTime + "} ";
		str += "updateTime={" + updateTime + "} ";
		str += "entityDefId={" + entityDefId + "} ";
		str += "globalId={" + globalId + "} ";
		str += "name={" + name + "} ";
		str += "nameRBKey={" + nameRBKey + "} ";
		str += "description={" + description + "} ";
		str += "descriptionRBKey={" + descriptionRBKey + "} ";
		str += "entityDefKey={" + entityDefKey + "} ";
		str += "status={" + status + "} ";
		str += "keyGenScheme={" + keyGenScheme + "} ";
		str += "keyGenParams={" + keyGenParams + "} ";
		str += "nameGenScheme={" + nameGenScheme + "} ";
		str += "nameGenParams={" + nameGenParams + "} ";
		str += "retentionPeriod={" + retentionPeriod + "} ";
		str += "notes={" + notes + "} ";
		return str;
	}
}
