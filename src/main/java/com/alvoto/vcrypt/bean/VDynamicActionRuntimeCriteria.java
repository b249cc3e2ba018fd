/*
 * A JPA entity that maps one row of table VR_DA_RT_CRIT. The row holds a name and description,
 * each with a resource-bundle key, plus a status, the ids of several lists, a final action number,
 * min/max score and alert-level bounds, and notes. Each persistent field has a plain getter and
 * setter, and no method validates or cross-checks values. Each list id column is paired with a
 * transient global-id string, which is never stored and which only its own setter changes.
 * VDynamicActionRuntimeCriteriaHist copies these fields directly in its constructor, so a field
 * added here also needs a column and a copy line there.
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
 * With EclipseLink's disableHits set, a lookup by primary key does not answer from the shared
 * cache and goes to the database instead.
 */
@Entity
@Cache(disableHits=true)
@Table(name = "VR_DA_RT_CRIT")
public class VDynamicActionRuntimeCriteria extends AlvotoBaseBean implements Serializable 
{
	/**
	 * Defaults to the moment the object is built. When JPA loads a row, the stored column value
	 * replaces it.
	 */
	@Temporal (value=TemporalType.TIMESTAMP)
	@Column(name = "CREATE_TIME")
	protected java.util.Date createTime = new java.util.Date();

	/**
	 * Like createTime, this starts at construction time. Nothing in this class refreshes it when
	 * other fields change, so it moves only through setUpdateTime.
	 */
	@Temporal (value=TemporalType.TIMESTAMP)
	@Column(name = "UPDATE_TIME")
	protected java.util.Date updateTime = new java.util.Date();

	/**
	 * Status codes for the status column. setStatus accepts any int, so the column is not limited
	 * to these three values.
	 */
	public static final int STATUS_ACTIVE = 1;
	public static final int STATUS_DISABLED = 2;
	public static final int STATUS_DELETED = 3;

	/**
	 * allocationSize=1 makes each insert take exactly one value from the sequence, with no
	 * preallocated block. criteriaId stays null until the entity is persisted.
	 */
	@SequenceGenerator(name="VR_DA_RT_CRIT_SEQ",allocationSize=1)
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO, generator="VR_DA_RT_CRIT_SEQ")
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
	 * New instances start active, both through this initializer and again in the constructor.
	 */
	@Column(name = "STATUS")
	protected int status = STATUS_ACTIVE;
	
	@Column(name = "RUNTIME_LIST_ID")
	protected Long runtimeListId;
	/**
	 * Transient, so it is not written to or read from the table. After a load it is null until
	 * set_runtimeListId_globalId is called.
	 */
	@Transient
	protected String _runtimeListId_globalId = null;
	
	/**
	 * A boxed Integer, so the column can be null when no final action is set.
	 */
	@Column(name="FINAL_ACTION_TO_TRIGGER")
	protected Integer finalActionToTrigger;
	
	@Column(name = "ACTION_LIST_ID")
	protected Long actionListId;
	@Transient
	protected String _actionListId_globalId = null;
	
	@Column(name = "ALERT_TYPE_LIST_ID")
	protected Long alertTypeListId;
	@Transient
	protected String _alertTypeListId_globalId = null;
	
	@Column(name = "STATUS_LIST_ID")
	protected Long statusListId;
	@Transient
	protected String _statusListId_globalId = null;
	
	/**
	 * The score and alert-level bounds are boxed, so each can be null. No method here checks that
	 * a minimum is at most its maximum.
	 */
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
	@Transient
	protected String _trxDefListId_globalId = null;
	
	@Column(name = "NOTES")
	protected String notes;

	/**
	 * The explicit assignment repeats the field initializer. An object built here is active, with
	 * createTime and updateTime both set to now.
	 */
	public VDynamicActionRuntimeCriteria() 
	{
		status=STATUS_ACTIVE;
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

	public void setCriteriaId ( Long criteriaId ) 
	{
		this.criteriaId=criteriaId;
	}
	public Long getCriteriaId() 
	{
		return criteriaId;
	}

	/**
	 * Exposes criteriaId as the generic primary key, which is null before the first persist.
	 */
	public Long getPKId() 
	{
		return this.getCriteriaId();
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
	/**
	 * The parameter is named globalId, but it writes the transient list field and leaves the
	 * entity's own globalId column untouched.
	 */
	public void set_runtimeListId_globalId ( String globalId ) 
	{
		this._runtimeListId_globalId=globalId;
	}
	public String get_runtimeListId_globalId() 
	{
		return _runtimeListId_globalId;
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
	public void set_actionListId_globalId ( String globalId ) 
	{
		this._actionListId_globalId=globalId;
	}
	public String get_actionListId_globalId() 
	{
		return _actionListId_globalId;
	}

	public void setAlertTypeListId ( Long alertTypeListId ) 
	{
		this.alertTypeListId=alertTypeListId;
	}
	public Long getAlertTypeListId() 
	{
		return alertTypeListId;
	}
	public void set_alertTypeListId_globalId ( String globalId ) 
	{
		this._alertTypeListId_globalId=globalId;
	}
	public String get_alertTypeListId_globalId() 
	{
		return _alertTypeListId_globalId;
	}

	public void setStatusListId ( Long statusListId ) 
	{
		this.statusListId=statusListId;
	}
	public Long getStatusListId() 
	{
		return statusListId;
	}
	public void set_statusListId_globalId ( String globalId ) 
	{
		this._statusListId_globalId=globalId;
	}
	public String get_statusListId_globalId() 
	{
		return _statusListId_globalId;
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
	public void set_trxDefListId_globalId ( String globalId ) 
	{
		this._trxDefListId_globalId=globalId;
	}
	public String get_trxDefListId_globalId() 
	{
		return _trxDefListId_globalId;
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
	 * Builds one line of "field={value} " pairs through string concatenation. A null prints as
	 * "null", so an unnamed criteria shows "name={null} ". The transient global-id fields are left
	 * out, and the result ends with a trailing space.
	 */
	public String toString() 
	{ 
		String str = "" ;
		str += "createTime={"+ this.createTime +"} ";
		str += "updateTime={"+ this.updateTime +"} ";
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
