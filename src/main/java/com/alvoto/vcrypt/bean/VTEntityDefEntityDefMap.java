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
 * <p>Title: VTEntityDefEntityDefMap Bean Class</p>
 * <p>Description: This bean class holds data for a relationship
 * between two Entities</p>
 *
 * @see AlvotoBaseBean
 */
@Entity
@Cache(disableHits=true)
@Table(name = "VT_ENT_DEFS_MAP")
public class VTEntityDefEntityDefMap extends AlvotoBaseBean implements Serializable
{
	// Public Constants
	public static final int STATUS_ACTIVE = 1;
	/**
	 * These codes follow the same numbering as the VTEntityDef status codes: 1 active, 2 disabled,
	 * 3 deleted.
	 */
	public static final int STATUS_DISABLED = 2;
	public static final int STATUS_DELETED = 3;

	// Members
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "CREATE_TIME")
	protected Date createTime = new Date();
	/**
	 * Like createTime, this is set at construction, not on update. The stored value changes only
	 * when setUpdateTime is called.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "UPDATE_TIME")
	protected Date updateTime = new Date();
	/**
	 * allocationSize=1 means each new map row takes one sequence value, with no block of ids
	 * reserved in memory.
	 */
	@SequenceGenerator(name="VT_ENT_DEFS_MAP_SEQ" , allocationSize=1)
	@Id @GeneratedValue(strategy=GenerationType.AUTO, generator="VT_ENT_DEFS_MAP_SEQ")
    @Column(name="MAP_ID")
	protected Long mapId;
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
	 * entityDefId1 and entityDefId2 hold the ids of the two related entities as plain Long values.
	 * No relationship mapping is declared here, so the persistence layer does not load the entity
	 * objects themselves.
	 */
	@Column(name="ENTITY_DEF_ID_1")
	protected Long entityDefId1;
	@Transient
	protected String _entityDefId1_globalId = null;
	@Column(name="ENTITY_DEF_ID_2")
	protected Long entityDefId2;
	/**
	 * Same rule as the first global id: it is not stored in the table and starts as null.
	 */
	@Transient
	protected String _entityDefId2_globalId = null;
	@Column(name="RELATION_TYPE")
	protected String relationType;
	/**
	 * A primitive, so it reads 0 for any row whose order was never set.
	 */
	@Column(name="DISP_ORDER")
	protected int displayOrder;
	@Column(name="NOTES")
	protected String notes;

	/**
	 * Setter method for createTime attribute
	 *
	 * @see #getCreateTime()
	 */
	public void setCreateTime(Date createTime)
	{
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
	 * Setter method for mapId attribute
	 *
	 * @see #getMapId()
	 */
	public void setMapId(Long mapId)
	{
		this.mapId = mapId;
	}

	/**
	 * Getter method for mapId attribute
	 *
	 * @return Value of mapId
	 */
	public Long getMapId()
	{
		return this.mapId;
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
		// Null until persisted, because mapId is filled by the sequence generator.
		return this.getMapId();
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
	 * Setter method for entityDefId1 attribute
	 *
	 * @see #getEntityDefId1()
	 */
	public void setEntityDefId1(Long entityDefId1)
	{
		this.entityDefId1 = entityDefId1;
	}

	/**
	 * Getter method for entityDefId1 attribute
	 *
	 * @return Value of entityDefId1
	 */
	public Long getEntityDefId1()
	{
		return this.entityDefId1;
	}

	/**
	 * Setter method for _entityDefId1_globalId attribute
	 * which is used simply to hold the GlobalId of the corresponding Entity
	 *
	 * @see #get_entityDefId1_globalId()
	 */
	public void set_entityDefId1_globalId(String globalId)
	{
		// Stores only the global id string; nothing here checks that it matches entityDefId1.
		this._entityDefId1_globalId = globalId;
	}

	/**
	 * Getter method for _entityDefId1_globalId attribute
	 *
	 * @return Value of _entityDefId1_globalId
	 */
	public String get_entityDefId1_globalId()
	{
		return this._entityDefId1_globalId;
	}

	/**
	 * Setter method for entityDefId2 attribute
	 *
	 * @see #getEntityDefId2()
	 */
	public void setEntityDefId2(Long entityDefId2)
	{
		this.entityDefId2 = entityDefId2;
	}

	/**
	 * Getter method for entityDefId2 attribute
	 *
	 * @return Value of entityDefId2
	 */
	public Long getEntityDefId2()
	{
		return this.entityDefId2;
	}

	/**
	 * Setter method for _entityDefId2_globalId attribute
	 * which is used simply to hold the GlobalId of the corresponding Entity
	 *
	 * @see #get_entityDefId2_globalId()
	 */
	public void set_entityDefId2_globalId(String globalId)
	{
		this._entityDefId2_globalId = globalId;
	}

	/**
	 * Getter method for _entityDefId2_globalId attribute
	 *
	 * @return Value of _entityDefId2_globalId
	 */
	public String get_entityDefId2_globalId()
	{
		return this._entityDefId2_globalId;
	}

	/**
	 * Setter method for relationType attribute
	 *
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
	 * Setter method for displayOrder attribute
	 *
	 * @see #getDisplayOrder()
	 */
	public void setDisplayOrder(int displayOrder)
	{
		this.displayOrder = displayOrder;
	}

	/**
	 * Getter method for displayOrder attribute
	 *
	 * @return Value of displayOrder
	 */
	public int getDisplayOrder()
	{
		return this.displayOrder;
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
        // Only persisted fields are printed; the two transient global ids are left out.
        String str = "";
        str += "createTime={" + createTime + "} ";
        str += "updateTime={" + updateTime + "} ";
        str += "mapId={" + mapId + "} ";
        str += "globalId={" + globalId + "} ";
        str += "name={" + name + "} ";
        str += "nameRBKey={" + nameRBKey + "} ";
        str += "description={" + description + "} ";
        str += "descriptionRBKey={" + descriptionRBKey + "} ";
        str += "entityDefId1={" + entityDefId1 + "} ";
        str += "entityDefId2={" + entityDefId2 + "} ";
        str += "relationType={" + relationType + "} ";
        str += "displayOrder={" + displayOrder + "} ";
        str += "notes={" + notes + "} ";
        return str;
    }
}
