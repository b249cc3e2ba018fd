/*
 * Records one historical snapshot of a VTTrxDefEntityDefMap link as a row in
 * VT_TRX_ENT_DEFS_MAP_HIST. The copy constructor takes the link's persistent values, leaving out
 * its timestamps and transient fields. It stamps the period start with the current time and leaves
 * the end null, and the caller then sets the login id and IP address. The snapshot's key comes
 * from its own sequence on persist and is exposed through getPKId, and toString dumps every
 * persistent field.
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
 * Support bean for VT_TRX_ENT_DEFS_MAP_HIST.
 */
@Entity
@Cache(disableHits=true)
@Table(name="VT_TRX_ENT_DEFS_MAP_HIST")
public class VTTrxDefEntityDefMapHist
	extends AlvotoBaseBean
	implements Serializable
{
	/**
	 * Key of the snapshot itself, distinct from mapId; null until persisted and drawn from the
	 * sequence one value at a time.
	 */
	@SequenceGenerator(name="VT_TRX_ENT_DEFS_MAP_HIST_SEQ", allocationSize=1)
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO, generator="VT_TRX_ENT_DEFS_MAP_HIST_SEQ")
	@Column(name="LOG_ID")
	protected Long logId;
	
	/**
	 * Start of the period this snapshot covers, with date and time.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="FROM_TIME")
	protected Date fromTime;
	
	/**
	 * End of the period; null while the snapshot is open.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="TO_TIME")
	protected Date toTime;
	
	@Column(name = "ACCESS_LOGIN_ID")
	protected String accessLoginId;

	@Converter(
			name = "IP Address",
			converterClass = TOPLinkIPAttributeTransformer.class
		)
	@Convert("IP Address")
	@Column(name = "ACCESS_IP_ADDR")
	protected String accessIPAddress;

	/**
	 * Key of the link row this snapshot copies; repeated snapshots of one link share this mapId,
	 * each with its own logId.
	 */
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
	
	@Column(name="TRX_DEF_ID")
	protected Long trxDefId;
	
	@Column(name="ENTITY_DEF_ID")
	protected Long entityDefId;
	
	@Column(name="RELATION_TYPE")
	protected String relationType;
	
	/**
	 * Copied as-is from the parent, including 0 when the parent never set it.
	 */
	@Column(name="DISP_ORDER")
	protected int displayOrder;
	
	@Column(name="STATUS")
	protected int status;
	
	@Column(name="NOTES")
	protected String notes;

	
	/**
	 * Creates a new VTTrxDefEntityDefMapHist object.
	 */
	public VTTrxDefEntityDefMapHist()
	{
	}
	
	/**
	 * Copies the parent's current values; the history period starts now and is open-ended.
	 */
	public VTTrxDefEntityDefMapHist(VTTrxDefEntityDefMap parent)
	{
		// Parent fields are read directly through same-package access, and a null parent throws
		// NullPointerException. The parent's createTime, updateTime and both transient strings are
		// not copied.
		mapId = parent.mapId;
		globalId = parent.globalId;
		name = parent.name;
		nameRBKey = parent.nameRBKey;
		description = parent.description;
		descriptionRBKey = parent.descriptionRBKey;
		trxDefId = parent.trxDefId;
		entityDefId = parent.entityDefId;
		relationType = parent.relationType;
		displayOrder = parent.displayOrder;
		status = parent.status;
		notes = parent.notes;
		// A fresh Date per snapshot, so no two snapshots share one mutable Date object.
		fromTime = new Date();
		toTime = null;
	}

	public void setLogId(Long logId)
	{
		this.logId = logId;
	}

	public Long getLogId()
	{
		return logId;
	}	

	/**
	 * Returns logId rather than mapId, so it is null until the snapshot itself is persisted.
	 */
	@Override
	public Long getPKId()
	{
		return getLogId();
	}

	public void setFromTime(Date fromTime)
	{
		this.fromTime = fromTime;
	}

	public Date getFromTime()
	{
		return fromTime;
	}	

	public void setToTime(Date toTime)
	{
		this.toTime = toTime;
	}

	public Date getToTime()
	{
		return toTime;
	}	

	public void setAccessLoginId(String accessLoginId)
	{
		this.accessLoginId = accessLoginId;
	}

	public String getAccessLoginId()
	{
		return accessLoginId;
	}	

	public void setAccessIPAddress(String accessIPAddress)
	{
		this.accessIPAddress = accessIPAddress;
	}

	public String getAccessIPAddress()
	{
		return accessIPAddress;
	}	

	public void setMapId(Long mapId)
	{
		this.mapId = mapId;
	}

	public Long getMapId()
	{
		return mapId;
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

	public void setEntityDefId(Long entityDefId)
	{
		this.entityDefId = entityDefId;
	}

	public Long getEntityDefId()
	{
		return entityDefId;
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
		// Concatenates name={value} pairs in declaration order. For example, a freshly built
		// unsaved snapshot begins "logId={null} fromTime={<current time>} toTime={null}
		// accessLoginId={null} ".
		String str = "";

		str += "logId={" + logId + "} ";
		str += "fromTime={" + fromTime + "} ";
		str += "toTime={" + toTime + "} ";
		str += "accessLoginId={" + accessLoginId + "} ";
		str += "accessIPAddress={" + accessIPAddress + "} ";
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
