/*
 * Keeps a point-in-time copy of a scheduler task's settings for change history. The copying
 * constructor takes the task's identity, group link, execution settings and notes, and opens the
 * interval by setting fromTime to now and toTime to null. Callers close the interval and add the
 * login and IP address of the change through setters before persisting. The primary key comes from
 * its own sequence, so one task can have many history rows.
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
 * History snapshot of a scheduler task, stored in table VS_TASK_HIST.
 */
@Entity
@Cache(disableHits = true)
@Table(name = "VS_TASK_HIST")
public class VSchedulerTaskHist extends AlvotoBaseBean implements Serializable {

	/**
	 * Pulled from VS_TASK_HIST_SEQ one value per insert; it is null until the snapshot is
	 * persisted.
	 */
	@SequenceGenerator(name = "VS_TASK_HIST_SEQ", allocationSize = 1)
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "VS_TASK_HIST_SEQ")
	@Column(name = "LOG_ID")
	protected Long logId;

	/**
	 * Time from which this snapshot applies; the copying constructor sets it when the object is
	 * built.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "FROM_TIME")
	protected Date fromTime;

	/**
	 * Null while the snapshot is current; set it when a newer snapshot supersedes this one so the
	 * history intervals stay closed.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "TO_TIME")
	protected Date toTime;

	@Column(name = "ACCESS_LOGIN_ID")
	protected String accessLoginId;

	/**
	 * Stored through the converter named "IP Address", so the column content is whatever
	 * TOPLinkIPAttributeTransformer makes of this string.
	 */
	@Convert("IP Address")
	@Converter(name = "IP Address", converterClass = TOPLinkIPAttributeTransformer.class)
	@Column(name = "ACCESS_IP_ADDR")
	protected String accessIPAddress;

	// Fields from VSchedulerTask class
	@Column(name = "TASK_ID")
	protected Long taskId;

	@Column(name = "GLOBAL_ID")
	protected String globalId;

	/**
	 * Copied from the task, so the snapshot records which group the task belonged to at that
	 * moment even if it later moves.
	 */
	@Column(name = "GRP_ID")
	protected Long groupId;

	@Column(name = "TASK_NAME")
	protected String taskName;

	@Column(name = "TASK_DESC")
	protected String description;

	@Column(name = "STATUS")
	protected int status;

	/**
	 * Copied as a plain int; zero is both a real value and the default for a snapshot built with
	 * the no-argument constructor.
	 */
	@Column(name = "EXEC_ORDER")
	protected int executionOrder;

	/**
	 * Copied unchanged; nothing here checks that it is positive.
	 */
	@Column(name = "MAX_EXEC_TIME_SEC")
	protected int maxExecutionTimeSeconds;

	@Column(name = "TASK_TYPE")
	protected int taskType;

	@Column(name = "NOTES")
	protected String notes;

	/**
	 * Needed by JPA to build instances when loading; all fields stay null or zero until mapped.
	 */
	public VSchedulerTaskHist() {

	}

	/**
	 * Throws NullPointerException on a null task; it reads protected fields of VSchedulerTask
	 * directly, which works because both classes share a package.
	 */
	public VSchedulerTaskHist(VSchedulerTask task) {
		this.taskId = task.taskId;
		this.globalId = task.globalId;
		this.groupId = task.groupId;
		this.taskName = task.taskName;
		this.description = task.description;
		this.status = task.status;
		this.executionOrder = task.executionOrder;
		this.maxExecutionTimeSeconds = task.maxExecutionTimeSeconds;
		this.taskType = task.taskType;
		// logId, accessLoginId and accessIPAddress are not set here and stay null until a caller
		// or the persist step fills them.
		this.notes = task.notes;

		// Captured at construction, so a delay before persisting does not shift the recorded start
		// of the interval.
		this.fromTime = new Date();
		this.toTime = null;
	}

	public void setLogId(Long logId) {
		this.logId = logId;
	}

	public Long getLogId() {
		return this.logId;
	}

	/**
	 * Returns logId, not taskId, since taskId repeats across the task's snapshots.
	 */
	@Override
	public Long getPKId() {
		return getLogId();
	}

	public void setFromTime(Date fromTime) {
		this.fromTime = fromTime;
	}

	public Date getFromTime() {
		return this.fromTime;
	}

	public void setToTime(Date toTime) {
		this.toTime = toTime;
	}

	public Date getToTime() {
		return this.toTime;
	}

	public void setAccessLoginId(String accessLoginId) {
		this.accessLoginId = accessLoginId;
	}

	public String getAccessLoginId() {
		return this.accessLoginId;
	}

	public void setAccessIPAddress(String accessIPAddress) {
		this.accessIPAddress = accessIPAddress;
	}

	public String getAccessIPAddress() {
		return this.accessIPAddress;
	}

	public void setTaskId(Long taskId) {
		this.taskId = taskId;
	}

	public Long getTaskId() {
		return this.taskId;
	}

	public void setGlobalId(String globalId) {
		this.globalId = globalId;
	}

	public String getGlobalId() {
		return this.globalId;
	}

	public void setGroupId(Long groupId) {
		this.groupId = groupId;
	}

	public Long getGroupId() {
		return this.groupId;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public String getTaskName() {
		return this.taskName;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return this.description;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return this.status;
	}

	public void setExecutionOrder(int executionOrder) {
		this.executionOrder = executionOrder;
	}

	public int getExecutionOrder() {
		return this.executionOrder;
	}

	public void setMaxExecutionTimeSeconds(int maxExecutionTimeSeconds) {
		this.maxExecutionTimeSeconds = maxExecutionTimeSeconds;
	}

	public int getMaxExecutionTimeSeconds() {
		return this.maxExecutionTimeSeconds;
	}

	public void setTaskType(int taskType) {
		this.taskType = taskType;
	}

	public int getTaskType() {
		return this.taskType;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getNotes() {
		return this.notes;
	}

	/**
	 * Writes history fields then copied task fields as name={value} with a trailing space; for
	 * example a snapshot with no end yet shows toTime={null}.
	 */
	@Override
	public String toString() {
		String str = "";

		str += "logId={" + logId + "} ";
		str += "fromTime={" + fromTime + "} ";
		str += "toTime={" + toTime + "} ";
		str += "accessLoginId={" + accessLoginId + "} ";
		str += "accessIPAddress={" + accessIPAddress + "} ";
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
