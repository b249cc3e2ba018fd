/*
 * Records one historical snapshot of a translation source element as a JPA entity row in
 * VT_TRANS_SRC_ELEM_HIST. The copy constructor takes the tracked values from a
 * VTTranslationSourceElement, stamps the start of the period with the current time and leaves the
 * end open. The caller then fills in the login id and IP address through their setters. The
 * snapshot's own key comes from a dedicated sequence when the row is persisted, and getPKId hands
 * that key to the base bean's contract. The remaining methods are plain accessors plus a flat text
 * dump of every persistent field.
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
 * Support bean for VT_TRANS_SRC_ELEM_HIST.
 */
@Entity
@Cache(disableHits=true)
@Table(name="VT_TRANS_SRC_ELEM_HIST")
public class VTTranslationSourceElementHist
	extends AlvotoBaseBean
	implements Serializable
{
	/**
	 * Null until the provider persists the row; allocationSize=1 draws each value from the
	 * sequence one at a time instead of reserving a block.
	 */
	@SequenceGenerator(name="VT_TRANS_SRC_ELEM_HIST_SEQ", allocationSize=1)
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO, generator="VT_TRANS_SRC_ELEM_HIST_SEQ")
	@Column(name="LOG_ID")
	protected Long logId;
	
	/**
	 * Start of the period this snapshot covers, stored with both date and time.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="FROM_TIME")
	protected Date fromTime;
	
	/**
	 * End of the period; null means the snapshot is still open, which is how the copy constructor
	 * leaves it.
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
	 * Not to be confused with srcElementDefId, which maps to the similarly named SRC_ELEMENT_ID
	 * column.
	 */
	@Column(name="SRC_ELEM_ID")
	protected Long srcElementId;
	
	@Column(name="GLOBAL_ID")
	protected String globalId;
	
	/**
	 * JPQL queries use the field name, while SQL must use the LABEL column.
	 */
	@Column(name="LABEL")
	protected String name;
	
	@Column(name="LABEL_RBKEY")
	protected String nameRBKey;
	
	@Column(name="DESCRIPTION")
	protected String description;
	
	@Column(name="DESC_RBKEY")
	protected String descriptionRBKey;
	
	@Column(name="TRANS_SCHEME")
	protected int translationScheme;
	
	@Column(name="TRANS_PARAMS")
	protected String translationParams;
	
	@Column(name="DEST_MAP_ID")
	protected Long destMapId;
	
	@Column(name="SRC_ELEMENT_ID")
	protected Long srcElementDefId;
	
	@Column(name="SORT_ORDER")
	protected int sortOrder;
	
	@Column(name="STATUS")
	protected int status;
	
	@Column(name="NOTES")
	protected String notes;

	
	/**
	 * Creates a new VTTranslationSourceElementHist object.
	 */
	public VTTranslationSourceElementHist()
	{
	}
	
	/**
	 * Copies the parent's current values; the history period starts now and is open-ended.
	 */
	public VTTranslationSourceElementHist(VTTranslationSourceElement parent)
	{
		// Parent fields are read directly through same-package access, and a null parent throws
		// NullPointerException here. The snapshot's own key, access login id and IP address are
		// not copied and stay null until set.
		srcElementId = parent.srcElementId;
		globalId = parent.globalId;
		name = parent.name;
		nameRBKey = parent.nameRBKey;
		description = parent.description;
		descriptionRBKey = parent.descriptionRBKey;
		translationScheme = parent.translationScheme;
		translationParams = parent.translationParams;
		destMapId = parent.destMapId;
		srcElementDefId = parent.srcElementDefId;
		sortOrder = parent.sortOrder;
		status = parent.status;
		notes = parent.notes;
		// Each construction takes a fresh Date, so no two snapshots share one mutable Date object.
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
	 * Returns the sequence-assigned log id, so it is null for a snapshot that has not yet been
	 * persisted.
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

	public void setSrcElementId(Long srcElementId)
	{
		this.srcElementId = srcElementId;
	}

	public Long getSrcElementId()
	{
		return srcElementId;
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

	public void setTranslationScheme(int translationScheme)
	{
		this.translationScheme = translationScheme;
	}

	public int getTranslationScheme()
	{
		return translationScheme;
	}

	public void setTranslationParams(String translationParams)
	{
		this.translationParams = translationParams;
	}

	public String getTranslationParams()
	{
		return translationParams;
	}

	public void setDestMapId(Long destMapId)
	{
		this.destMapId = destMapId;
	}

	public Long getDestMapId()
	{
		return destMapId;
	}

	public void setSrcElementDefId(Long srcElementDefId)
	{
		this.srcElementDefId = srcElementDefId;
	}

	public Long getSrcElementDefId()
	{
		return srcElementDefId;
	}

	public void setSortOrder(int sortOrder)
	{
		this.sortOrder = sortOrder;
	}

	public int getSortOrder()
	{
		return sortOrder;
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
		// Builds one name={value} pair with a trailing space per persistent field, in declaration
		// order; nulls print as null and dates use Date.toString. For example, an unsaved snapshot
		// starts "logId={null} fromTime={<current time>} toTime={null} ".
		String str = "";

		str += "logId={" + logId + "} ";
		str += "fromTime={" + fromTime + "} ";
		str += "toTime={" + toTime + "} ";
		str += "accessLoginId={" + accessLoginId + "} ";
		str += "accessIPAddress={" + accessIPAddress + "} ";
		str += "srcElementId={" + srcElementId + "} ";
		str += "globalId={" + globalId + "} ";
		str += "name={" + name + "} ";
		str += "nameRBKey={" + nameRBKey + "} ";
		str += "description={" + description + "} ";
		str += "descriptionRBKey={" + descriptionRBKey + "} ";
		str += "translationScheme={" + translationScheme + "} ";
		str += "translationParams={" + translationParams + "} ";
		str += "destMapId={" + destMapId + "} ";
		str += "srcElementDefId={" + srcElementDefId + "} ";
		str += "sortOrder={" + sortOrder + "} ";
		str += "status={" + status + "} ";
		str += "notes={" + notes + "} ";

		return str;
	}
}
