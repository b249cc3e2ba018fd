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
 * <p>Title: VTDataDefTranslationHist Bean Class</p>
 * <p>Description: This bean class holds the historical record for
 * data definition translations, if applicable</p>
 *
 * @see AlvotoBaseBean
 * @see VTDataDefTranslation
 */
@Entity
@Cache(disableHits=true)
@Table(name = "VT_DATA_DEF_TRANS_HIST")
public class VTDataDefTranslationHist extends AlvotoBaseBean implements Serializable
{
	//Members
	@SequenceGenerator(name="VT_DATA_DEF_TRANS_HIST_SEQ" , allocationSize=1)
	@Id @GeneratedValue(strategy=GenerationType.AUTO, generator="VT_DATA_DEF_TRANS_HIST_SEQ")
    @Column(name="LOG_ID")
	protected Long logId;
 	/**
 	 * Set once by the parent-copy constructor to the moment the snapshot is taken, so it marks
 	 * when that copied state began.
 	 */
 	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="FROM_TIME")
	protected Date fromTime;
	/**
	 * Left null by the parent-copy constructor, so a null value here means the row has not been
	 * closed by a later setToTime call.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="TO_TIME")
	protected Date toTime;
	/**
	 * Not copied from the parent; stays null unless a caller sets it before the row is stored.
	 */
	@Column(name="ACCESS_LOGIN_ID")
	protected String accessLoginId;
	/**
	 * The value passes through the converter named "IP Address" on its way to and from the
	 * ACCESS_IP_ADDR column. The stored form is whatever TOPLinkIPAttributeTransformer produces,
	 * so it may differ from the string held here. Like the login id, it is not copied from the
	 * parent.
	 */
	@Converter(name="IP Address", converterClass=TOPLinkIPAttributeTransformer.class)
    @Convert("IP Address")
	@Column(name="ACCESS_IP_ADDR")
	protected String accessIPAddress;
	/**
	 * Stored in the ELEM_MAP_ID column; it holds the parent's translationId and is not this row's
	 * key.
	 */
	@Column(name="ELEM_MAP_ID")
	protected Long translationId;
	@Column(name="GLOBAL_ID")
	protected String globalId;
	@Column(name="LABEL")
	protected String name;
	@Column(name="LABEL_RBKEY")
	protected String nameRBKey;
	@Column(name="DESCRIPTION")
	protected String description;
	@Column(name="DESC_RBKEY")
	protected String descriptionRBKey;
	/**
	 * translationScheme, the two object types and status are primitives, so an unset value is
	 * stored as 0 rather than as NULL.
	 */
	@Column(name="TRANS_SCHEME")
	protected int translationScheme;
	@Column(name="TRANS_PARAMS")
	protected String translationParams;
	@Column(name="SRC_OBJ_TYPE")
	protected int srcObjectType;
	@Column(name="SRC_OBJ_ID")
	protected Long srcObjectId;
	@Column(name="DEST_OBJ_TYPE")
	protected int destObjectType;
	@Column(name="DEST_OBJ_ID")
	protected Long destObjectId;
	@Column(name="RELATION_TYPE")
	protected String relationType;
	@Column(name="STATUS")
	protected int status;
	@Column(name="NOTES")
	protected String notes;

	/**
	 * Default Constructor
	 */
	public VTDataDefTranslationHist() {}

	/**
	 * Constructor with parent object, copies the parent's current
	 * state to the history
	 * 
	 * @param parent Parent object
	 */
	public VTDataDefTranslationHist(VTDataDefTranslation parent)
	{
		// Fields are read straight from the parent, which the shared package allows. A null parent
		// fails here with a NullPointerException. Only the translation's own data is copied.
		// logId, accessLoginId and accessIPAddress keep their defaults: logId is generated on
		// persist, and the two access fields stay null until set.
		this.translationId = parent.translationId;
		this.globalId = parent.globalId;
		this.name = parent.name;
		this.nameRBKey = parent.nameRBKey;
		this.description = parent.description;
		this.descriptionRBKey = parent.descriptionRBKey;
		this.translationScheme = parent.translationScheme;
		this.translationParams = parent.translationParams;
		this.srcObjectType = parent.srcObjectType;
		this.srcObjectId = parent.srcObjectId;
		this.destObjectType = parent.destObjectType;
		this.destObjectId = parent.destObjectId;
		this.relationType = parent.relationType;
		this.status = parent.status;
		this.notes = parent.notes;
		// The snapshot time is taken after all parent fields are copied, so it is the copy moment.
		this.fromTime = new Date();
		// Written out even though null is already the default, to state that a new history row is
		// open-ended.
		this.toTime = null;
	}

	/**
	 * Setter method for logId attribute
	 * @see #getLogId()
	 */
	public void setLogId(Long logId)
	{
		this.logId = logId;
	}

	/**
	 * Getter method for logId attribute
	 *
	 * @return Value of logId
	 */
	public Long getLogId()
	{
		return this.logId;
	}

	/**
	 * Getter method for primary key id attribute
	 * @see AlvotoBaseBean#getPKId()
	 *
	 * @return Value of Id
	 */
	public Long getPKId()
	{
		// Null until the row is persisted, because logId is only filled in by the sequence
		// generator.
		return this.getLogId();
	}

	/**
	 * Setter method for fromTime attribute
	 * @see #getFromTime()
	 */
	public void setFromTime(Date fromTime)
	{
		this.fromTime = fromTime;
	}

	/**
	 * Getter method for fromTime attribute
	 *
	 * @return Value of fromTime
	 */
	public Date getFromTime()
	{
		return this.fromTime;
	}

	/**
	 * Setter method for toTime attribute
	 * @see #getToTime()
	 */
	public void setToTime(Date toTime)
	{
		this.toTime = toTime;
	}

	/**
	 * Getter method for toTime attribute
	 *
	 * @return Value of toTime
	 */
	public Date getToTime()
	{
		return this.toTime;
	}

	/**
	 * Setter method for accessLoginId attribute
	 * @see #getAccessLoginId()
	 */
	public void setAccessLoginId(String accessLoginId)
	{
		this.accessLoginId = accessLoginId;
	}

	/**
	 * Getter method for accessLoginId attribute
	 *
	 * @return Value of accessLoginId
	 */
	public String getAccessLoginId()
	{
		return this.accessLoginId;
	}

	/**
	 * Setter method for accessIPAddress attribute
	 * @see #getAccessIPAddress()
	 */
	public void setAccessIPAddress(String accessIPAddress)
	{
		this.accessIPAddress = accessIPAddress;
	}

	/**
	 * Getter method for accessIPAddress attribute
	 *
	 * @return Value of accessIPAddress
	 */
	public String getAccessIPAddress()
	{
		return this.accessIPAddress;
	}

	/**
	 * Setter method for translationId attribute
	 * @see #getTranslationId()
	 */
	public void setTranslationId(Long translationId)
	{
		this.translationId = translationId;
	}

	/**
	 * Getter method for translationId attribute
	 *
	 * @return Value of translationId
	 */
	public Long getTranslationId()
	{
		return this.translationId;
	}

	/**
	 * Setter method for globalId attribute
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
	 * Setter method for translationScheme attribute
	 * @see #getTranslationScheme()
	 */
	public void setTranslationScheme(int translationScheme)
	{
		this.translationScheme = translationScheme;
	}

	/**
	 * Getter method for translationScheme attribute
	 *
	 * @return Value of translationScheme
	 */
	public int getTranslationScheme()
	{
		return this.translationScheme;
	}

	/**
	 * Setter method for translationParams attribute
	 * @see #getTranslationParams()
	 */
	public void setTranslationParams(String translationParams)
	{
		this.translationParams = translationParams;
	}

	/**
	 * Getter method for translationParams attribute
	 *
	 * @return Value of translationParams
	 */
	public String getTranslationParams()
	{
		return this.translationParams;
	}

	/**
	 * Setter method for srcObjectType attribute
	 * @see #getSrcObjectType()
	 */
	public void setSrcObjectType(int srcObjectType)
	{
		this.srcObjectType = srcObjectType;
	}

	/**
	 * Getter method for srcObjectType attribute
	 *
	 * @return Value of srcObjectType
	 */
	public int getSrcObjectType()
	{
		return this.srcObjectType;
	}

	/**
	 * Setter method for srcObjectId attribute
	 * @see #getSrcObjectId()
	 */
	public void setSrcObjectId(Long srcObjectId)
	{
		this.srcObjectId = srcObjectId;
	}

	/**
	 * Getter method for srcObjectId attribute
	 *
	 * @return Value of srcObjectId
	 */
	public Long getSrcObjectId()
	{
		return this.srcObjectId;
	}

	/**
	 * Setter method for destObjectType attribute
	 * @see #getDestObjectType()
	 */
	public void setDestObjectType(int destObjectType)
	{
		this.destObjectType = destObjectType;
	}

	/**
	 * Getter method for destObjectType attribute
	 *
	 * @return Value of destObjectType
	 */
	public int getDestObjectType()
	{
		return this.destObjectType;
	}

	/**
	 * Setter method for destObjectId attribute
	 * @see #getDestObjectId()
	 */
	public void setDestObjectId(Long destObjectId)
	{
		this.destObjectId = destObjectId;
	}

	/**
	 * Getter method for destObjectId attribute
	 *
	 * @return Value of destObjectId
	 */
	public Long getDestObjectId()
	{
		return this.destObjectId;
	}

	/**
	 * Setter method for relationType attribute
	 * @see #getRelationType()
	 */
	public void setRelationType(String relationType)
	{
		this.relationType = relationType;
	}

	/**
	 * Getter method for relationType attribute
	 *
	 * @return Value of relationType
	 */
	public String getRelationType()
	{
		return this.relationType;
	}

	/**
	 * Setter method for status attribute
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
	 * Setter method for notes attribute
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
        // Null fields appear as "null", and every entry ends with a space, including the last.
        // Each += builds a new String, so the cost grows with the number of fields.
        String str = "";
        str += "logId={" + logId + "} ";
        str += "fromTime={" + fromTime + "} ";
        str += "toTime={" + toTime + "} ";
        str += "accessLoginId={" + accessLoginId + "} ";
        str += "accessIPAddress={" + accessIPAddress + "} ";
        str += "translationId={" + translationId + "} ";
        str += "globalId={" + globalId + "} ";
        str += "name={" + name + "} ";
        str += "nameRBKey={" + nameRBKey + "} ";
        str += "description={" + description + "} ";
        str += "descriptionRBKey={" + descriptionRBKey + "} ";
        str += "translationScheme={" + translationScheme + "} ";
        str += "translationParams={" + translationParams + "} ";
        str += "srcObjectType={" + srcObjectType + "} ";
        str += "srcObjectId={" + srcObjectId + "} ";
        str += "destObjectType={" + destObjectType + "} ";
        str += "destObjectId={" + destObjectId + "} ";
        str += "relationType={" + relationType + "} ";
        str += "status={" + status + "} ";
        str += "notes={" + notes + "} ";
        return str;
    }
}
