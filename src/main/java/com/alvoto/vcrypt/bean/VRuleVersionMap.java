/*
 * Maps a VR_VERSION_MAP row that links a version id to an object given by an int type code and a
 * Long id, stamped with its creation time. The key comes from a sequence, one value at a time, and
 * is read back through getPKId. The remaining members only store and return column values.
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

@Entity
@Cache(disableHits=true)
@Table(name="VR_VERSION_MAP")
public class VRuleVersionMap extends AlvotoBaseBean implements Serializable
{
	/**
	 * allocationSize=1 fetches one sequence value per insert, and mapId stays null until the
	 * entity is persisted.
	 */
	@SequenceGenerator(name="VR_VERSION_MAP_SEQ", allocationSize=1)
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO, generator="VR_VERSION_MAP_SEQ")
	@Column(name="MAP_ID")
	protected Long mapId;			
	
	@Column(name="VERSION_ID")
	protected Long versionId;
	
	/**
	 * Set when the object is constructed. A row loaded from the database gets the stored value
	 * instead, because the loaded value replaces this default.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="CREATE_TIME")
	protected Date createTime = new Date();
	
	/**
	 * Primitive int, so an unset type code is 0 rather than null.
	 */
	@Column(name="OBJECT_TYPE")
	protected int objectType;	
	
	@Column(name="OBJECT_ID")
	protected Long objectId;
			
	public void setMapId(Long mapId)
	{
		this.mapId = mapId;
	}
	
	public Long getMapId()
	{
		return this.mapId;
	}
	
	public Long getPKId() 
	{
		return getMapId();
	}
				
	public void setVersionId(Long versionId)
	{
		this.versionId = versionId;
	}
	
	public Long getVersionId()
	{
		return this.versionId;
	}
		
	public void setCreateTime(Date createTime)
	{
		this.createTime = createTime;
	}
	
	public Date getCreateTime()
	{
		return this.createTime;
	}
	
	public void setObjectType(int objectType)
	{
		this.objectType = objectType;
	}
	
	public int getObjectType()
	{
		return this.objectType;
	}
		
	public void setObjectId(Long objectId)
	{
		this.objectId = objectId;
	}
	
	public Long getObjectId()
	{
		return this.objectId;
	}
		
	/**
	 * Nulls print as the text null, and each entry ends with a space.
	 */
	public String toString()
	{
		String str = "";
		
		str += "mapId={" + mapId + "} ";
		str += "versionId={" + versionId + "} ";
		str += "createTime={" + createTime + "} ";
		str += "objectType={" + objectType + "} ";
		str += "objectId={" + objectId + "} ";
		return str;		
	}
}
