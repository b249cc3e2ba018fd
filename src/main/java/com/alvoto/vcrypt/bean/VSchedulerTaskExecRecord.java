/*
 * Maps one row of VS_TASK_EXEC_REC, the record of one task run inside one job run. It points to
 * the job run through taskGroupExecId, which maps to GRP_EXEC_REC_ID, the key column of
 * VS_GRP_EXEC_REC, and to the task through TASK_ID. Both links are plain Long columns, so loading
 * a record loads neither parent, and JPA neither checks them nor cascades to them. disableHits
 * sends EclipseLink's reads to the database instead of answering them from its cache.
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
 * JPA entity for VS_TASK_EXEC_REC: one execution of a task (TASK_ID) within an execution of its
 * job (GRP_EXEC_REC_ID), with its start and completion time and status; its log lines are the
 * VSchedulerTaskExecLog rows.
 */
@Entity
@Cache(disableHits=true)
@Table(name="VS_TASK_EXEC_REC")
public class VSchedulerTaskExecRecord extends AlvotoBaseBean implements Serializable {

	/**
	 * allocationSize=1 takes one sequence value per insert, so the sequence must step by 1;
	 * taskExecRecordId is null before the provider assigns it.
	 */
	@SequenceGenerator(name="VS_TASK_EXEC_REC_SEQ", allocationSize=1)
	@Id @GeneratedValue(strategy=GenerationType.AUTO, generator="VS_TASK_EXEC_REC_SEQ")
	@Column(name="TASK_EXEC_REC_ID")
	protected Long taskExecRecordId;

	@Column(name="TASK_ID")
	protected Long taskId;

	/**
	 * The field name differs from its column: JPQL uses taskGroupExecId and native SQL uses
	 * GRP_EXEC_REC_ID. It holds the groupExecRecordId of the VSchedulerTaskGroupExecRecord this
	 * run belongs to.
	 */
	@Column(name="GRP_EXEC_REC_ID")
	protected Long taskGroupExecId;

	/**
	 * Primitive int, so a status that was never set is stored as 0; the status codes are defined
	 * outside this class.
	 */
	@Column(name="STATUS")
	protected int status;

	/**
	 * startTime and completeTime start null and are stored as NULL until set, so a row can be
	 * inserted first and have its times filled in by a later update.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="START_TIME")
	protected Date startTime;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="COMPLETE_TIME")
	protected Date completeTime;

	/**
	 * Set at construction; JPA replaces them with the stored values on load, and this class
	 * changes them only through the setters.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="CREATE_TIME")
	protected Date createTime = new Date();

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="UPDATE_TIME")
	protected Date updateTime = new Date();

	public VSchedulerTaskExecRecord() {
	}

	public void setTaskExecRecordId(Long taskExecRecordId) {
		this.taskExecRecordId = taskExecRecordId;
	}

	public Long getTaskExecRecordId() {
		return taskExecRecordId;
	}

	/**
	 * Returns the same value as getTaskExecRecordId, so generic bean code can read the key under
	 * one name.
	 */
	public Long getPKId() {
		return getTaskExecRecordId();
	}

	public void setTaskId(Long taskId) {
		this.taskId = taskId;
	}

	public Long getTaskId() {
		return taskId;
	}

	public void setTaskGroupExecId(Long taskGroupExecId) {
		this.taskGroupExecId = taskGroupExecId;
	}

	public Long getTaskGroupExecId() {
		return taskGroupExecId;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return status;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setCompleteTime(Date completeTime) {
		this.completeTime = completeTime;
	}

	public Date getCompleteTime() {
		return completeTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	/**
	 * Prints all eight persistent fields as name={value} with a trailing space; null Long ids and
	 * times show as null.
	 */
	public String toString() {
		String str = "";
		str += "taskExecRecordId={" + taskExecRecordId + "} ";
		str += "taskId={" + taskId + "} ";
		str += "taskGroupExecId={" + taskGroupExecId + "} ";
		str += "status={" + status + "} ";
		str += "startTime={" + startTime + "} ";
		str += "completeTime={" + completeTime + "} ";
		str += "createTime={" + createTime + "} ";
		str += "updateTime={" + updateTime + "} ";
		return str;
	}
}
