/*
 * Maps one row of VS_TASK_GRP, the job definition whose GRP_ID is carried by VS_GRP_EXEC_REC rows,
 * which VS_TASK_EXEC_REC rows in turn point to. The class holds only data. Its schedule fields
 * (scheduleType, recurrenceType, recurrenceFrequency, startTime, endTime, nextExecTime) are stored
 * as given, and nothing here works out the next run from them. Callers set the fields and persist
 * or merge the object through JPA, and disableHits sends EclipseLink's queries to the database
 * rather than its cache.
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
 * JPA entity for VS_TASK_GRP: a scheduled job (a group of tasks) with its schedule type,
 * recurrence, priority and next execution time; history rows are in VS_TASK_GRP_HIST.
 */
@Entity
@Cache(disableHits=true)
@Table(name="VS_TASK_GRP")
public class VSchedulerTaskGroup extends AlvotoBaseBean implements Serializable {

	/**
	 * One sequence value per new job (allocationSize=1). groupId is null until the provider
	 * assigns it, and it is the value that execution records store in GRP_ID.
	 */
	@SequenceGenerator(name="VS_TASK_GRP_SEQ", allocationSize=1)
	@Id @GeneratedValue(strategy=GenerationType.AUTO, generator="VS_TASK_GRP_SEQ")
	@Column(name="GRP_ID")
	protected Long groupId;

	/**
	 * A text id kept in GLOBAL_ID alongside the generated numeric groupId. This class neither
	 * fills it nor checks it, so a new job holds null here until it is set.
	 */
	@Column(name="GLOBAL_ID")
	protected String globalId;

	@Column(name="GRP_NAME")
	protected String groupName;

	@Column(name="GRP_DESC")
	protected String description;

	@Column(name="STATUS")
	protected int status;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="START_TIME")
	protected Date startTime;

	/**
	 * Stored exactly as set. Nothing in this class derives it from startTime and the recurrence
	 * fields, so whatever advances the schedule has to write it back.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="NEXT_EXEC_TIME")
	protected Date nextExecTime;

	/**
	 * The endTime field maps to the column END_DATE, so JPQL uses endTime while native SQL uses
	 * END_DATE; despite the column name it holds a full timestamp.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="END_DATE")
	protected Date endTime;

	/**
	 * The column is named PRIORTY in the table, so native SQL must use that name while JPQL uses
	 * priority; as a primitive int it stores 0 when unset.
	 */
	@Column(name="PRIORTY")
	protected int priority;

	/**
	 * scheduleType, recurrenceType and recurrenceFrequency are primitive ints, so each one stores
	 * 0 when unset; their codes and units are defined outside this class.
	 */
	@Column(name="SCHED_TYPE")
	protected int scheduleType;

	@Column(name="RECURR_TYPE")
	protected int recurrenceType;

	@Column(name="RECURR_FREQ")
	protected int recurrenceFrequency;

	/**
	 * Both timestamps default to construction time. They are overwritten on load and change
	 * afterwards only through the setters.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="CREATE_TIME")
	protected Date createTime = new Date();

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="UPDATE_TIME")
	protected Date updateTime = new Date();

	@Column(name="NOTES")
	protected String notes;

	public VSchedulerTaskGroup() {
	}

	public void setGroupId(Long groupId) {
		this.groupId = groupId;
	}

	public Long getGroupId() {
		return groupId;
	}

	/**
	 * Returns the same value as getGroupId, giving generic bean code a single name for the key.
	 */
	public Long getPKId() {
		return getGroupId();
	}

	public void setGlobalId(String globalId) {
		this.globalId = globalId;
	}

	public String getGlobalId() {
		return globalId;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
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

	public void setNextExecTime(Date nextExecTime) {
		this.nextExecTime = nextExecTime;
	}

	public Date getNextExecTime() {
		return nextExecTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public int getPriority() {
		return priority;
	}

	public void setScheduleType(int scheduleType) {
		this.scheduleType = scheduleType;
	}

	public int getScheduleType() {
		return scheduleType;
	}

	public void setRecurrenceType(int recurrenceType) {
		this.recurrenceType = recurrenceType;
	}

	public int getRecurrenceType() {
		return recurrenceType;
	}

	public void setRecurrenceFrequency(int recurrenceFrequency) {
		this.recurrenceFrequency = recurrenceFrequency;
	}

	public int getRecurrenceFrequency() {
		return recurrenceFrequency;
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

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getNotes() {
		return notes;
	}

	/**
	 * Lists all fifteen persistent fields as name={value} pairs separated by spaces, with nulls
	 * printed as null and dates in Date.toString form.
	 */
	public String toString() {
		String str = "";
		str += "groupId={" + groupId + "} ";
		str += "globalId={" + globalId + "} ";
		str += "groupName={" + groupName + "} ";
		str += "description={" + description + "} ";
		str += "status={" + status + "} ";
		str += "startTime={" + startTime + "} ";
		str += "nextExecTime={" + nextExecTime + "} ";
		str += "endTime={" + endTime + "} ";
		str += "priority={" + priority + "} ";
		str += "scheduleType={" + scheduleType + "} ";
		str += "recurrenceType={" + recurrenceType + "} ";
		str += "recurrenceFrequency={" + recurrenceFrequency + "} ";
		str += "createTime={" + createTime + "} ";
		str += "updateTime={" + updateTime + "} ";
		str += "notes={" + notes + "} ";
		return str;
	}
}
