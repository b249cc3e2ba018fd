/*
 * Maps a VS_TASK row describing a scheduled task. Each row holds global and group ids, a name, a
 * description, status and type codes, an execution order, a maximum execution time and notes, with
 * creation and update timestamps. The key is drawn one value at a time from a sequence and is
 * returned by both getTaskId and getPKId. One field, _groupId_globalId, is transient: it lives
 * only on the Java object, is never written to the table and is left out of toString. Nothing in
 * the class changes updateTime on its own.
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
 * disableHits sends even primary-key lookups to the database rather than answering them from
 * EclipseLink's cache.
 */
@Entity
@Cache(disableHits=true)
@Table(name="VS_TASK")
public class VSchedulerTask extends AlvotoBaseBean
implements Serializable
{
	////////////////////////////////////////////////////////////////////////////
	//
	//	Declarations
	//
	

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="CREATE_TIME")
	protected Date createTime = new Date();	
	
	/**
	 * Starts at construction time, like createTime. Set it through setUpdateTime when the row
	 * changes.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="UPDATE_TIME")
	protected Date updateTime = new Date();


	/**
	 * allocationSize=1 takes one sequence value per insert, and taskId is null until persistence
	 * assigns it.
	 */
	@SequenceGenerator(name="VS_TASK_SEQ", allocationSize=1)
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO, generator="VS_TASK_SEQ")
	@Column(name="TASK_ID")
	protected Long taskId;

	@Column(name="GLOBAL_ID")
	protected String globalId;
	
	@Column(name="GRP_ID")
	protected Long groupId;
	
	/**
	 * Transient, so it starts as null on every new or loaded object and its value is not kept
	 * across a reload from the database.
	 */
	@Transient
	protected String _groupId_globalId = null;		
	
	@Column(name="TASK_NAME")
	protected String taskName;
	
	@Column(name="TASK_DESC")
	protected String description;

	@Column(name="STATUS")
	protected int status;
	
	/**
	 * A primitive int, so an unset order is 0.
	 */
	@Column(name="EXEC_ORDER")
	protected int executionOrder;
	
	@Column(name="MAX_EXEC_TIME_SEC")
	protected int maxExecutionTimeSeconds;

	@Column(name="TASK_TYPE")
	protected int taskType;
	
	@Column(name="NOTES")
	protected String notes;
	

	
	public void setCreateTime(Date createTime)
	{
		this.createTime = createTime;
	}
	
	public Date getCreateTime()
	{
		return this.createTime;
	}

	public void setUpdateTime(Date updateTime)
	{
		this.updateTime = updateTime;
	}
	
	public Date getUpdateTime()
	{
		return this.updateTime;
	}
	

	public void setTaskId(Long taskId)
	{
		this.taskId = taskId;
	}
	
	public Long getTaskId()
	{
		return this.taskId;
	}


	public Long getPKId()
	{
		return getTaskId();
	}

	public void setGlobalId(String globalId)
	{
		this.globalId = globalId;
	}
	
	public String getGlobalId()
	{
		return this.globalId;
	}
	
	public void setGroupId(Long groupId)
	{
		this.groupId = groupId;
	}
	
	public Long getGroupId()
	{
		return this.groupId;
	}
	
	/**
	 * Despite the parameter name, this stores into the transient _groupId_globalId and leaves the
	 * persisted globalId untouched.
	 */
	public void set_groupId_globalId(String globalId)
	{
		this._groupId_globalId = globalId;
	}
	
	public String get_groupId_globalId()
	{
		return this._groupId_globalId;
	}		
	
	public void setTaskName(String taskName)
	{
		this.taskName = taskName;
	}
	
	public String getTaskName()
	{
		return this.taskName;
	}
	
	public void setDescription(String description)
	{
		this.description = description;
	}
	
	public String getDescription()
	{
		return this.description;
	}
		
	public void setStatus(int status)
	{
		this.status = status;
	}
	
	public int getStatus()
	{
		return this.status;
	}
	
	public void setExecutionOrder(int executionOrder)
	{
		this.executionOrder = executionOrder;
	}
	
	public int getExecutionOrder()
	{
		return this.executionOrder;
	}
	
	public void setMaxExecutionTimeSeconds(int maxExecutionTimeSeconds)
	{
		this.maxExecutionTimeSeconds = maxExecutionTimeSeconds;
	}
	
	public int getMaxExecutionTimeSeconds()
	{
		return this.maxExecutionTimeSeconds;
	}
	
	public void setTaskType(int taskType)
	{
		this.taskType = taskType;
	}
	
	public int getTaskType()
	{
		return this.taskType;
	}
	
	public void setNotes(String notes)
	{
		this.notes = notes;
	}
	
	public String getNotes()
	{
		return this.notes;
	}			
	
	/**
	 * Lists the persisted fields only, in declaration order, each followed by a space;
	 * _groupId_globalId is not included.
	 */
	public String toString()
	{
		String str = "";
		
		str += "createTime={" + createTime + "} ";
		str += "updateTime={" + updateTime + "} ";
		str += "taskId={" + taskId + "} ";
		str += "globalId={" + globalId + "} ";
		str += "groupId={" + groupId + "} ";
		str += "taskName={" + taskName + "} ";
		str += "description={" + description + "} ";		
		str += "status={" + status + "} ";		
		str += "executionOrder={" + executionOrder + "} ";
		str += "maxExecutionTimeSeconds={" + maxExecutionTimeSeconds + "} ";
		str += "taskType={" + taskType + "} ";
		str += "notes={" + notes + "} ";
		
		return str;
	}
}
