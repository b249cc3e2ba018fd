/*
 * A JPA entity for table VR_DA_RT_CRIT_HIST. Each row is a snapshot of a
 * VDynamicActionRuntimeCriteria's persistent fields, together with a fromTime/toTime validity
 * window and the login id and IP address recorded for the access. The copy constructor fills the
 * snapshot and stamps fromTime. The audit fields and toTime are left to setters. logId is the
 * row's own sequence key, while criteriaId is a plain column, so many history rows can carry the
 * same criteria id. As with the parent, accessors store values without checks.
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

import org.eclipse.persistence.annotations.Cache;
import org.eclipse.persistence.annotations.Convert;
import org.eclipse.persistence.annotations.Converter;

/**
 * disableHits makes a lookup by logId go to the database rather than to the EclipseLink cache.
 */
@Entity
@Cache(disableHits=true)
@Table(name = "VR_DA_RT_CRIT_HIST")
public class VDynamicActionRuntimeCriteriaHist extends AlvotoBaseBean implements Serializable 
{
	/**
	 * Uses its own sequence, separate from the parent's. allocationSize=1 takes one value per
	 * insert, and logId stays null until the row is persisted.
	 */
	@SequenceGenerator(name="VR_DA_RT_CRIT_HIST_SEQ",allocationSize=1)
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO, generator="VR_DA_RT_CRIT_HIST_SEQ")
	@Column(name="LOG_ID")
	protected Long logId;

	/**
	 * Start of the window in which this snapshot applied. It has no initializer, so only the copy
	 * constructor or setFromTime gives it a value.
	 */
	@Temporal (value=TemporalType.TIMESTAMP)
	@Column(name="FROM_TIME")
	protected java.util.Date fromTime;

	/**
	 * End of the window. The copy constructor leaves it null, which marks the snapshot as still
	 * open until setToTime is called.
	 */
	@Temporal (value=TemporalType.TIMESTAMP)
	@Column(name="TO_TIME")
	protected java.util.Date toTime;

	@Column(name="ACCESS_LOGIN_ID")
	protected String accessLoginId;

	@Converter(
			name="IP Address", 
			converterClass=com.alvoto.common.toplink.TOPLinkIPAttributeTransformer.class)
	@Convert("IP Address")
	@Column(name="ACCESS_IP_ADDR")
	protected String accessIPAddress;

	/**
	 * Holds the parent's key as a plain Long and is not mapped as a JPA relationship, so deleting
	 * the parent does not touch these rows through JPA.
	 */
	@Column(name="CRIT_ID")
	protected Long criteriaId;
	
	@Column(name = "GLOBAL_ID")
	protected String globalId;

	@Column(name = "NAME")
	protected String name;
	
	@Column(name = "NAME_RBKEY")
	protected String nameRBKey;
	
	@Column(name = "DESCRIPTION")
	protected String description;
	
	@Column(name = "DESC_RBKEY")
	protected String descriptionRBKey;
	
	/**
	 * Has no initializer, so the no-arg constructor leaves it 0, which matches none of the
	 * parent's STATUS_ constants until it is set.
	 */
	@Column(name = "STATUS")
	protected int status;
	
	@Column(name = "RUNTIME_LIST_ID")
	protected Long runtimeListId;
	
	@Column(name="FINAL_ACTION_TO_TRIGGER")
	protected Integer finalActionToTrigger;
	
	@Column(name = "ACTION_LIST_ID")
	protected Long actionListId;
	
	@Column(name = "ALERT_TYPE_LIST_ID")
	protected Long alertTypeListId;
	
	@Column(name = "STATUS_LIST_ID")
	protected Long statusListId;
	
	@Column(name = "MIN_SCORE")
	protected Integer minScoreToTrigger;
	
	@Column(name = "MAX_SCORE")
	protected Integer maxScoreToTrigger;
	
	@Column(name = "MIN_ALERT_LEVEL")
	protected Integer minAlertLevelToTrigger;
	
	@Column(name = "MAX_ALERT_LEVEL")
	protected Integer maxAlertLevelToTrigger;
	
	@Column(name = "TRX_DEF_LIST_ID")
	protected Long trxDefListId;
	
	@Column(name = "NOTES")
	protected String notes;

	/**
	 * Needed by JPA to build an instance before it fills the fields from a loaded row. Every field
	 * starts null or 0.
	 */
	public VDynamicActionRuntimeCriteriaHist() 
	{
	}

	/**
	 * Reads the parent's protected fields directly, which works because both classes share a
	 * package. A null parent throws NullPointerException on the first line. createTime, updateTime
	 * and the transient global-id fields are not copied. logId, accessLoginId and accessIPAddress
	 * stay null for the caller or persistence to fill.
	 */
	public VDynamicActionRuntimeCriteriaHist(VDynamicActionRuntimeCriteria parent) 
	{
		this.criteriaId=parent.criteriaId;
		this.globalId = parent.globalId;
		this.name = parent.name;
		this.nameRBKey = parent.nameRBKey;
		this.description = parent.description;
		this.descriptionRBKey = parent.descriptionRBKey;
		this.status = parent.status;
		this.runtimeListId = parent.runtimeListId;
		this.finalActionToTrigger = parent.finalActionToTrigger;
		this.actionListId = parent.actionListId;
		this.alertTypeListId = parent.alertTypeListId;
		this.statusListId = parent.statusListId;
		this.minScoreToTrigger = parent.minScoreToTrigger;
		this.maxScoreToTrigger = parent.maxScoreToTrigger;
		this.minAlertLevelToTrigger = parent.minAlertLevelToTrigger;
		this.maxAlertLevelToTrigger = parent.maxAlertLevelToTrigger;
		this.trxDefListId = parent.trxDefListId;
		this.notes=parent.notes;
		// The window starts at the moment the snapshot is built, not at the parent's updateTime.
		// Clearing toTime keeps the new row open.
		this.fromTime=new java.util.Date();
		this.toTime=null;
	}

	public void setLogId ( Long logId ) 
	{
		this.logId=logId;
	}
	public Long getLogId() 
	{
		return logId;
	}

	/**
	 * Exposes logId as the generic primary key, so each history row is identified apart from the
	 * criteria it copies.
	 */
	public Long getPKId() 
	{
		return this.getLogId();
	}

	public void setFromTime ( java.util.Date fromTime ) 
	{
		this.fromTime=fromTime;
	}
	public java.util.Date getFromTime() 
	{
		return fromTime;
	}

	/**
	 * Closing a snapshot means setting this value. No method here checks that it falls after
	 * fromTime.
	 */
	public void setToTime ( java.util.Date toTime ) 
	{
		this.toTime=toTime;
	}
	public java.util.Date getToTime() 
	{
		return toTime;
	}

	public void setAccessLoginId ( String accessLoginId ) 
	{
		this.accessLoginId=accessLoginId;
	}
	public String getAccessLoginId() 
	{
		return accessLoginId;
	}

	public void setAccessIPAddress ( String accessIPAddress ) 
	{
		this.accessIPAddress=accessIPAddress;
	}
	public String getAccessIPAddress() 
	{
		return accessIPAddress;
	}

	public void setCriteriaId ( Long criteriaId ) 
	{
		this.criteriaId=criteriaId;
	}
	public Long getCriteriaId() 
	{
		return criteriaId;
	}

	public void setGlobalId ( String globalId ) 
	{
		this.globalId=globalId;
	}
	public String getGlobalId() 
	{
		return globalId;
	}

	public void setName ( String name ) 
	{
		this.name=name;
	}
	public String getName() 
	{
		return name;
	}

	public void setNameRBKey ( String nameRBKey ) 
	{
		this.nameRBKey=nameRBKey;
	}
	public String getNameRBKey() 
	{
		return nameRBKey;
	}

	public void setDescription ( String description ) 
	{
		this.description=description;
	}
	public String getDescription() 
	{
		return description;
	}

	public void setDescriptionRBKey ( String descriptionRBKey ) 
	{
		this.descriptionRBKey=descriptionRBKey;
	}
	public String getDescriptionRBKey() 
	{
		return descriptionRBKey;
	}

	public void setStatus ( int status ) 
	{
		this.status=status;
	}
	public int getStatus() 
	{
		return status;
	}

	public void setRuntimeListId ( Long runtimeListId ) 
	{
		this.runtimeListId=runtimeListId;
	}
	public Long getRuntimeListId() 
	{
		return runtimeListId;
	}

	public void setFinalActionToTrigger ( Integer finalActionToTrigger ) 
	{
		this.finalActionToTrigger=finalActionToTrigger;
	}
	public Integer getFinalActionToTrigger() 
	{
		return finalActionToTrigger;
	}

	public void setActionListId ( Long actionListId ) 
	{
		this.actionListId=actionListId;
	}
	public Long getActionListId() 
	{
		return actionListId;
	}

	public void setAlertTypeListId ( Long alertTypeListId ) 
	{
		this.alertTypeListId=alertTypeListId;
	}
	public Long getAlertTypeListId() 
	{
		return alertTypeListId;
	}

	public void setStatusListId ( Long statusListId ) 
	{
		this.statusListId=statusListId;
	}
	public Long getStatusListId() 
	{
		return statusListId;
	}

	public void setMinScoreToTrigger ( Integer minScoreToTrigger ) 
	{
		this.minScoreToTrigger=minScoreToTrigger;
	}
	public Integer getMinScoreToTrigger() 
	{
		return minScoreToTrigger;
	}

	public void setMaxScoreToTrigger ( Integer maxScoreToTrigger ) 
	{
		this.maxScoreToTrigger=maxScoreToTrigger;
	}
	public Integer getMaxScoreToTrigger() 
	{
		return maxScoreToTrigger;
	}

	public void setMinAlertLevelToTrigger ( Integer minAlertLevelToTrigger ) 
	{
		this.minAlertLevelToTrigger=minAlertLevelToTrigger;
	}
	public Integer getMinAlertLevelToTrigger() 
	{
		return minAlertLevelToTrigger;
	}

	public void setMaxAlertLevelToTrigger ( Integer maxAlertLevelToTrigger ) 
	{
		this.maxAlertLevelToTrigger=maxAlertLevelToTrigger;
	}
	public Integer getMaxAlertLevelToTrigger() 
	{
		return maxAlertLevelToTrigger;
	}

	public void setTrxDefListId ( Long trxDefListId ) 
	{
		this.trxDefListId=trxDefListId;
	}
	public Long getTrxDefListId() 
	{
		return trxDefListId;
	}

	public void setNotes ( String notes ) 
	{
		this.notes=notes;
	}
	public String getNotes() 
	{
		return notes;
	}

	/**
	 * Same "field={value} " format as the parent, with the five audit fields listed first. Null
	 * values print as "null", and the string ends with a space.
	 */
	public String toString() 
	{ 
		String str = "" ;
		str += "logId={"+ this.logId +"} ";
		str += "fromTime={"+ this.fromTime +"} ";
		str += "toTime={"+ this.toTime +"} ";
		str += "accessLoginId={"+ this.accessLoginId +"} ";
		str += "accessIPAddress={"+ this.accessIPAddress +"} ";
		str += "criteriaId={"+ this.criteriaId +"} ";
		str += "globalId={"+ this.globalId +"} ";
		str += "name={"+ this.name +"} ";
		str += "nameRBKey={"+ this.nameRBKey +"} ";
		str += "description={"+ this.description +"} ";
		str += "descriptionRBKey={"+ this.descriptionRBKey +"} ";
		str += "status={"+ this.status +"} ";
		str += "runtimeListId={"+ this.runtimeListId +"} ";
		str += "finalActionToTrigger={"+ this.finalActionToTrigger +"} ";
		str += "actionListId={"+ this.actionListId +"} ";
		str += "alertTypeListId={"+ this.alertTypeListId +"} ";
		str += "statusListId={"+ this.statusListId +"} ";
		str += "minScoreToTrigger={"+ this.minScoreToTrigger +"} ";
		str += "maxScoreToTrigger={"+ this.maxScoreToTrigger +"} ";
		str += "minAlertLevelToTrigger={"+ this.minAlertLevelToTrigger +"} ";
		str += "maxAlertLevelToTrigger={"+ this.maxAlertLevelToTrigger +"} ";
		str += "trxDefListId={"+ this.trxDefListId +"} ";
		str += "notes={"+ this.notes +"} ";
		return str;
	}
}
