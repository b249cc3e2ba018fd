/*
 * Maps one row of VS_GRP_EXEC_REC, one run of a job. Its groupId holds the GRP_ID of a VS_TASK_GRP
 * row, and its own generated key is what each VSchedulerTaskExecRecord of that run stores in
 * GRP_EXEC_REC_ID. Both links are plain Long columns with no JPA relationship, so nothing is
 * loaded or cascaded across them.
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
 * JPA entity for VS_GRP_EXEC_REC: one execution of a job (GRP_ID); its log lines are the
 * VSchedulerTaskGroupExecLog rows.
 */
@Entity
@Cache(disableHits=true)
@Table(name="VS_GRP_EXEC_REC")
public class VSchedulerTaskGroupExecRecord extends AlvotoBaseBean implements Serializable {

	/**
	 * allocationSize=1 takes one sequence value per run. groupExecRecordId is null until the
	 * provider assigns it, so the run's task records can only be given their link after this row
	 * is persisted or flushed.
	 */
	@SequenceGenerator(name="VS_GRP_EXEC_REC_SEQ", allocationSize=1)
	@Id @GeneratedValue(strategy=GenerationType.AUTO, generator="VS_GRP_EXEC_REC_SEQ")
	@Column(name="GRP_EXEC_REC_ID")
	protected Long groupExecRecordId;

	@Column(name="GRP_ID")
	protected Long groupId;

	/**
	 * Primitive int, so a run saved without a status stores 0; the codes are defined elsewhere.
	 */
	@Column(name="STATUS")
	protected int status;

	/**
	 * startTime and completeTime get no default, unlike createTime, so they stay null and are
	 * stored as NULL until set.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="START_TIME")
	protected Date startTime;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="COMPLETE_TIME")
	protected Date completeTime;

	/**
	 * Construction time; replaced by the stored values on load, and this class does not touch them
	 * again.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="CREATE_TIME")
	protected Date createTime = new Date();

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="UPDATE_TIME")
	protected Date updateTime = new Date();

	public VSchedulerTaskGroupExecRecord() {
	}

	public void setGroupExecRecordId(Long groupExecRecordId) {
		this.groupExecRecordId = groupExecRecordId;
	}

	public Long getGroupExecRecordId() {
		return groupExecRecordId;
	}

	/**
	 * Returns the same value as getGroupExecRecordId, so generic bean code can read the key.
	 */
	public Long getPKId() {
		return getGroupExecRecordId();
	}

	public void setGroupId(Long groupId) {
		this.groupId = groupId;
	}

	public Long getGroupId() {
		return groupId;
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
	 * Prints each of the seven fields as name={value} with a trailing space; null ids and times
	 * show as null.
	 */
	public String toString() {
		String str = "";
		str += "groupExecRecordId={" + groupExecRecordId + "} ";
		str += "groupId={" + groupId + "} ";
		str += "status={" + status + "} ";
		str += "startTime={" + startTime + "} ";
		str += "completeTime={" + completeTime + "} ";
		str += "createTime={" + createTime + "} ";
		str += "updateTime={" + updateTime + "} ";
		return str;
	}
}
