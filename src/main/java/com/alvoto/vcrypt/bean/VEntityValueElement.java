/*
 * A JPA entity for table VCRYPT_ENTITY_VALUE_ELEMENT. Each row is one list element, which refers
 * to an entity by id and by key and carries an entity definition id, an entity-transaction map id,
 * a validFrom/validTill window, notes and create/update timestamps. Two transient fields, a list
 * global id and a list type, exist only in memory and are filled only through their setters.
 * Accessors store values without validation, and toString reports only entityId.
 */
package com.alvoto.vcrypt.bean;

import java.io.Serializable;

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
 * disableHits sends a lookup by elementId to the database instead of the EclipseLink cache.
 */
@Entity
@Cache(disableHits=true)
@Table(name = "VCRYPT_ENTITY_VALUE_ELEMENT")
public class VEntityValueElement extends AlvotoBaseBean implements Serializable 
{
	/**
	 * One sequence value per insert, because allocationSize is 1. elementId stays null until the
	 * element is persisted.
	 */
	@SequenceGenerator(name="V_ENTITY_VALUE_ELEM_SEQ",allocationSize=1)
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO, generator="V_ENTITY_VALUE_ELEM_SEQ")
	@Column(name="ELEMENT_ID")
	protected Long elementId;

	@Column(name="LIST_ID")
	protected Long listId;
	@Transient
	protected String _listId_globalId=null;
	
	@Column(name="ENTITY_DEF_ID")
	protected Long entityDefId;

	@Column(name="ENT_TRX_MAP_ID")
	protected Long entTrxMapId;
	
	@Column(name="ENTITY_ID")
	protected Long entityId;
	/**
	 * Transient and primitive, so it reads 0 both on a new object and after a load, until
	 * set_listType is called.
	 */
	@Transient
	protected int _listType;
	
	@Column(name="ENTITY_KEY")
	protected String entityKey;

	/**
	 * Both window bounds may be null. No method here compares them with each other or with the
	 * current time.
	 */
	@Temporal (value=TemporalType.TIMESTAMP)
	@Column(name="VALID_FROM")
	protected java.util.Date validFrom;

	@Temporal (value=TemporalType.TIMESTAMP)
	@Column(name="VALID_TILL")
	protected java.util.Date validTill;

	@Column(name="NOTES")
	protected String notes;

	/**
	 * Defaults to construction time, and a loaded row overwrites it with the stored value.
	 * updateTime changes only through its setter.
	 */
	@Temporal (value=TemporalType.TIMESTAMP)
	@Column(name="CREATE_TIME")
	protected java.util.Date createTime = new java.util.Date();

	@Temporal (value=TemporalType.TIMESTAMP)
	@Column(name="UPDATE_TIME")
	protected java.util.Date updateTime = new java.util.Date();

	/**
	 * Returns elementId as the generic primary key, which is null before the first persist.
	 */
	public Long getPKId() 
	{
		return this.getElementId();
	}

	public void setElementId ( Long elementId ) 
	{
		this.elementId=elementId;
	}
	public Long getElementId() 
	{
		return elementId;
	}

	public void setListId ( Long listId ) 
	{
		this.listId=listId;
	}
	public Long getListId() 
	{
		return listId;
	}
	public void set_listId_globalId ( String _listId_globalId ) 
	{
		this._listId_globalId=_listId_globalId;
	}
	public String get_listId_globalId() 
	{
		return _listId_globalId;
	}

	public void setEntTrxMapId ( Long entTrxMapId ) 
	{
		this.entTrxMapId=entTrxMapId;
	}
	public Long getEntTrxMapId() 
	{
		return entTrxMapId;
	}

	public void setEntityId ( Long entityId ) 
	{
		this.entityId=entityId;
	}
	public Long getEntityId() 
	{
		return entityId;
	}

	public void setEntityKey ( String entityKey ) 
	{
		this.entityKey=entityKey;
	}
	public String getEntityKey() 
	{
		return entityKey;
	}

	public void setValidFrom ( java.util.Date validFrom ) 
	{
		this.validFrom=validFrom;
	}
	public java.util.Date getValidFrom() 
	{
		return validFrom;
	}

	public void setValidTill ( java.util.Date validTill ) 
	{
		this.validTill=validTill;
	}
	public java.util.Date getValidTill() 
	{
		return validTill;
	}

	public void setNotes ( String notes ) 
	{
		this.notes=notes;
	}
	public String getNotes() 
	{
		return notes;
	}

	public void setCreateTime ( java.util.Date createTime ) 
	{
		this.createTime=createTime;
	}
	public java.util.Date getCreateTime() 
	{
		return createTime;
	}

	public void setUpdateTime ( java.util.Date updateTime ) 
	{
		this.updateTime=updateTime;
	}
	public java.util.Date getUpdateTime() 
	{
		return updateTime;
	}

	/**
	 * Reports only entityId, so an element with entityId 42 prints as "entityId={42} ", whatever
	 * its list, key or dates.
	 */
	public String toString() 
	{ 
		String str = "" ;
		str += "entityId={"+ this.entityId +"} ";
		return str;
	}

	/**
	 * Sets the transient list type. The value is never saved, so it must be set again after each
	 * load.
	 */
	public void set_listType ( int listType ) 
	{
		this._listType=listType;
	}
	public int get_listType() 
	{
		return _listType;
	}

	public void setEntityDefId ( Long entityDefId ) 
	{
		this.entityDefId=entityDefId;
	}
	public Long getEntityDefId() 
	{
		return entityDefId;
	}
}
