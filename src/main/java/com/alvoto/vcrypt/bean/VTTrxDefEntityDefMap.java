/*
 * Maps a link row in VT_TRX_ENT_DEFS_MAP that ties a TRX_DEF_ID to an ENTITY_DEF_ID, with a
 * relation type, display order and status. Alongside the persistent columns it holds two transient
 * strings that are kept only in memory and are never written or printed by toString. A new link
 * starts active with construction-time timestamps, and its key comes from a dedicated sequence on
 * persist. VTTrxDefEntityDefMapHist copies its persistent values into history snapshots.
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
 * Support bean for VT_TRX_ENT_DEFS_MAP.
 */
@Entity
@Cache(disableHits=true)
@Table(name="VT_TRX_ENT_DEFS_MAP")
public class VTTrxDefEntityDefMap
	extends AlvotoBaseBean
	implements Serializable
{
	/**
	 * Status codes for the STATUS column; the constructor applies STATUS_ACTIVE.
	 */
	public static final int STATUS_ACTIVE = 1;
	public static final int STATUS_DISABLED = 2;
	public static final int STATUS_DELETED = 3;

	/**
	 * Construction time by default, replaced by the stored value when a row is loaded; history
	 * snapshots do not copy it.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="CREATE_TIME")
	protected Date createTime = new Date();

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="UPDATE_TIME")
	protected Date updateTime = new Date();

	/**
	 * Null until persisted; each id is fetched from the sequence singly because allocationSize=1.
	 */
	@SequenceGenerator(name="VT_TRX_ENT_DEFS_MAP_SEQ", allocationSize=1)
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO, generator="VT_TRX_ENT_DEFS_MAP_SEQ")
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
	 * Holds only the id value; no JPA relationship is declared, so the referenced row is not
	 * loaded along with this one.
	 */
	@Column(name="TRX_DEF_ID")
	protected Long trxDefId;

	@Transient
	protected String _trxDefId_globalId = null;

	@Column(name="ENTITY_DEF_ID")
	protected Long entityDefId;

	@Transient
	protected String _entityDefId_globalId = null;

	@Column(name="RELATION_TYPE")
	protected String relationType;

	/**
	 * Primitive int, so it is 0 when never set.
	 */
	@Column(name="DISP_ORDER")
	protected int displayOrder;

	@Column(name="STATUS")
	protected int status;

	@Column(name="NOTES")
	protected String notes;


	/**
	 * Creates a new VTTrxDefEntityDefMap object.
	 */
	public VTTrxDefEntityDefMap()
	{
		// Replaces the zero default so a new link is active (1).
		status = STATUS_ACTIVE;
	}

	public void setCreateTime(Date createTime)
	{
		this.createTime = createTime;
	}

	public Date getCreateTime()
	{
		return createTime;
	}

	public void setUpdateTime(Date updateTime)
	{
		this.updateTime = updateTime;
	}

	public Date getUpdateTime()
	{
		return updateTime;
	}

	public void setMapId(Long mapId)
	{
		this.mapId = mapId;
	}

	public Long getMapId()
	{
		return mapId;
	}

	@Override
	public Long getPKId()
	{
		return getMapId();
	}

	public void setGlobalId(String globalId)
	{
		this.globalId = globalId;
	}

	public String getGlobalId()
	{
		return globalId;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public void setNameRBKey(String nameRBKey)
	{
		this.nameRBKey = nameRBKey;
	}

	public String getNameRBKey()
	{
		return nameRBKey;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescriptionRBKey(String descriptionRBKey)
	{
		this.descriptionRBKey = descriptionRBKey;
	}

	public String getDescriptionRBKey()
	{
		return descriptionRBKey;
	}

	public void setTrxDefId(Long trxDefId)
	{
		this.trxDefId = trxDefId;
	}

	public Long getTrxDefId()
	{
		return trxDefId;
	}

	/**
	 * Writes only the transient field; despite the parameter name, the bean's own globalId is left
	 * unchanged.
	 */
	public void set_trxDefId_globalId(String globalId)
	{
		_trxDefId_globalId = globalId;
	}

	public String get_trxDefId_globalId()
	{
		return _trxDefId_globalId;
	}

	public void setEntityDefId(Long entityDefId)
	{
		this.entityDefId = entityDefId;
	}

	public Long getEntityDefId()
	{
		return entityDefId;
	}

	public void set_entityDefId_globalId(String globalId)
	{
		_entityDefId_globalId = globalId;
	}

	public String get_entityDefId_globalId()
	{
		return _entityDefId_globalId;
	}

	public void setRelationType(String relationType)
	{
		this.relationType = relationType;
	}

	public String getRelationType()
	{
		return relationType;
	}

	public void setDisplayOrder(int displayOrder)
	{
		this.displayOrder = displayOrder;
	}

	public int getDisplayOrder()
	{
		return displayOrder;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}

	public int getStatus()
	{
		return status;
	}

	public void setNotes(String notes)
	{
		this.notes = notes;
	}

	public String getNotes()
	{
		return notes;
	}

	@Override
	public String toString()
	{
		// Prints each persistent field as name={value} followed by a space, in declaration order;
		// the two transient fields are omitted.
		String str = "";

		str += "createTime={" + createTime + "} ";
		str += "updateTime={" + updateTime + "} ";
		str += "mapId={" + mapId + "} ";
		str += "globalId={" + globalId + "} ";
		str += "name={" + name + "} ";
		str += "nameRBKey={" + nameRBKey + "} ";
		str += "description={" + description + "} ";
		str += "descriptionRBKey={" + descriptionRBKey + "} ";
		str += "trxDefId={" + trxDefId + "} ";
		str += "entityDefId={" + entityDefId + "} ";
		str += "relationType={" + relationType + "} ";
		str += "displayOrder={" + displayOrder + "} ";
		str += "status={" + status + "} ";
		str += "notes={" + notes + "} ";

		return str;
	}
}
