/*
 * Persists one log line tied to a scheduler task execution record, keyed by a sequence-generated
 * id and linked to its record through taskExecRecordId. Type, name, value, message and message key
 * hold the logged content. Both timestamps default to the moment of construction and change only
 * through their setters, and toString renders every field for diagnostics.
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

/**
 * Log entry of a scheduler task execution, stored in table VS_TASK_EXEC_LOG.
 */
@Entity
@Cache(disableHits=true)
@Table(name="VS_TASK_EXEC_LOG")
public class VSchedulerTaskExecLog extends AlvotoBaseBean implements Serializable
{
	/**
	 * Set when the object is constructed; because JPA maps the fields directly, a loaded entity
	 * gets the stored column value in place of this default.
	 */
	@Temporal (TemporalType.TIMESTAMP)
	@Column(name="CREATE_TIME")
	protected Date createTime = new Date(); 

	/**
	 * Nothing in this class refreshes this on change, so a caller must call setUpdateTime before
	 * merging if it should move.
	 */
	@Temporal (TemporalType.TIMESTAMP)
	@Column(name="UPDATE_TIME")
	protected Date updateTime = new Date();

	/**
	 * Assigned from the named sequence on persist, one value per insert since allocationSize is 1;
	 * it is null on a new object until then.
	 */
	@SequenceGenerator(name="VS_TASK_EXEC_LOG_SEQ", allocationSize = 1)	
 	@Id
    @GeneratedValue(strategy=GenerationType.AUTO, generator="VS_TASK_EXEC_LOG_SEQ")
    @Column(name="TASK_EXEC_LOG_ID")
	protected Long taskExecLogId;

 	/**
 	 * A plain numeric column, not a JPA relationship, so no execution record is loaded or cascaded
 	 * and the caller must keep the id consistent.
 	 */
 	@Column(name="TASK_EXEC_REC_ID")
 	protected Long taskExecRecordId;

 	@Column(name="LOG_TYPE")
 	protected int logType;

 	@Column(name="LOG_NAME")	
	protected String logName;

 	@Column(name="LOG_VALUE")	
 	protected String logValue;

 	@Column(name="LOG_MSG")	
 	protected String displayMessage;
 
 	@Column(name="LOG_MSG_RBKEY")
 	protected String displayMessageRBKey;
  
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getCreateTime() {
		return this.createTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public Date getUpdateTime() {
		return this.updateTime;
	}

	public void setTaskExecLogId(Long taskExecLogId) {
		this.taskExecLogId = taskExecLogId;
	}

	public Long getTaskExecLogId() {
		return this.taskExecLogId;
	}

	/**
	 * Returns the sequence id as the key AlvotoBaseBean expects, which is null before persist.
	 */
	@Override
	public Long getPKId()
	{
		return getTaskExecLogId();
	}
	
	public void setTaskExecRecordId(Long taskExecRecordId) {
		this.taskExecRecordId = taskExecRecordId;
	}

	public Long getTaskExecRecordId() {
		return this.taskExecRecordId;
	}

	public void setLogType(int logType) {
		this.logType = logType;
	}

	public int getLogType() {
		return this.logType;
	}

	public void setLogName(String logName) {
		this.logName = logName;
	}

	public String getLogName() {
		return this.logName;
	}

	public void setLogValue(String logValue) 
	{
		this.logValue = logValue;
	}

	public String getLogValue() 
	{
		return this.logValue;
	}

	public void setDisplayMessage(String displayMessage) {
		this.displayMessage = displayMessage;
	}

	public String getDisplayMessage() {
		return this.displayMessage;
	}


	public void setDisplayMessageRBKey(String displayMessageRBKey) {
		this.displayMessageRBKey = displayMessageRBKey;
	}

	public String getDisplayMessageRBKey() {
		return this.displayMessageRBKey;
	}

	
	/**
	 * Appends each field as name={value} plus a space, so nulls print as null, dates use
	 * Date.toString, and logType 2 gives the segment logType={2}.
	 */
	@Override
	public String toString()
	{
		String str="";

		str += "createTime={"+ createTime +"} ";
		str += "updateTime={"+ updateTime +"} ";
		str += "taskExecLogId={"+ taskExecLogId +"} ";
		str += "taskExecRecordId={"+ taskExecRecordId +"} ";
		str += "logType={"+ logType +"} ";
		str += "logName={"+ logName +"} ";
		str += "logValue={"+ logValue +"} ";
		str += "displayMessage={"+ displayMessage +"} ";
		str += "displayMessageRBKey={"+ displayMessageRBKey +"} ";

	   return str;
	}
	

}
