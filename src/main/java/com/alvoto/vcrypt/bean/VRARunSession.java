/*
 * Maps one run session to the VRA_RUN_SESS table: its label, its schedule, begin, end and
 * last-processed times, int type and status codes, the last request id, and the ids of the session
 * set, policy set package, schedule and configuration it uses, each held as a bare Long with no
 * mapped relationship. The key comes from a sequence drawn one value at a time, and both
 * timestamps default to construction time. VRARunSessionHist copies these protected fields
 * directly in its constructor, so a field added or renamed here must be matched there or history
 * rows lose it.
 */
package com.alvoto.vcrypt.bean;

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
 * disableHits makes primary-key lookups go to the database rather than return a cached instance,
 * so a row changed outside this persistence context is read again on the next find.
 */
@Entity
@Cache(disableHits=true)
@Table(name = "VRA_RUN_SESS")
public class VRARunSession extends AlvotoBaseBean implements java.io.Serializable {
	/**
	 * An allocationSize of 1 makes each insert take exactly one value from the sequence.
	 */
	@SequenceGenerator(name="VRA_RUN_SESS_SEQ", allocationSize=1)
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO, generator="VRA_RUN_SESS_SEQ")
	@Column(name="RUN_SESS_ID")
	protected Long runSessionId;

	@Column(name="VERSION_NUM")
	protected int versionNumber;

	@Temporal( TemporalType.TIMESTAMP)
	@Column(name="CREATE_TIME")
	protected Date createTime = new Date();

	@Temporal( TemporalType.TIMESTAMP)
	@Column(name="UPDATE_TIME")
	protected Date updateTime = new Date();

	/**
	 * Stored in the LABEL column despite the field name.
	 */
	@Column(name="LABEL")
	protected String name;

	@Temporal( TemporalType.TIMESTAMP)
	@Column(name="SCHEDULED_TIME")
	protected Date scheduledTime;

	/**
	 * runType and runStatus are primitive ints, so values that are never set are saved as 0.
	 */
	@Column(name="RUN_TYPE")
	protected int runType;

	@Column(name="RUN_STATUS")
	protected int runStatus;

	@Column(name="RA_SESS_SET_ID")
	protected Long raSessionSetId;

	@Column(name="POLICY_SET_PKG_ID")
	protected Long policySetPkgId;

	@Column(name="RA_SCHED_ID")
	protected Long raScheduleId;

	@Column(name="CONFIG_ID")
	protected Long configId;

	@Temporal( TemporalType.TIMESTAMP)
	@Column(name="BEGIN_TIME")
	protected Date beginTime;

	@Temporal( TemporalType.TIMESTAMP)
	@Column(name="END_TIME")
	protected Date endTime;

	/**
	 * Like the other optional times, this stays null until set; only createTime and updateTime get
	 * a default.
	 */
	@Temporal( TemporalType.TIMESTAMP)
	@Column(name="LAST_PROCESSED_TIME")
	protected Date lastProcessedTime;

	@Column(name="LAST_REQUEST_ID")
	protected String lastRequestId;

	@Column(name="NOTES")
	protected String notes;


	public void setRunSessionId(Long runSessionId) {
		this.runSessionId = runSessionId;
	}
	public Long getRunSessionId() {
		return runSessionId;
	}
	@Override
	public Long getPKId() {
		return getRunSessionId();
	}


	public void setVersionNumber(int versionNumber) {
		this.versionNumber = versionNumber;
	}
	public int getVersionNumber() {
		return versionNumber;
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


	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}


	public void setScheduledTime(Date scheduledTime) {
		this.scheduledTime = scheduledTime;
	}
	public Date getScheduledTime() {
		return scheduledTime;
	}


	public void setRunType(int runType) {
		this.runType = runType;
	}
	public int getRunType() {
		return runType;
	}


	public void setRunStatus(int runStatus) {
		this.runStatus = runStatus;
	}
	public int getRunStatus() {
		return runStatus;
	}


	public void setRaSessionSetId(Long raSessionSetId) {
		this.raSessionSetId = raSessionSetId;
	}
	public Long getRaSessionSetId() {
		return raSessionSetId;
	}


	public void setPolicySetPkgId(Long policySetPkgId) {
		this.policySetPkgId = policySetPkgId;
	}
	public Long getPolicySetPkgId() {
		return policySetPkgId;
	}


	public void setRaScheduleId(Long raScheduleId) {
		this.raScheduleId = raScheduleId;
	}
	public Long getRaScheduleId() {
		return raScheduleId;
	}


	public void setConfigId(Long configId) {
		this.configId = configId;
	}
	public Long getConfigId() {
		return configId;
	}


	public void setBeginTime(Date beginTime) {
		this.beginTime = beginTime;
	}
	public Date getBeginTime() {
		return beginTime;
	}


	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}
	public Date getEndTime() {
		return endTime;
	}


	public void setLastProcessedTime(Date lastProcessedTime) {
		this.lastProcessedTime = lastProcessedTime;
	}
	public Date getLastProcessedTime() {
		return lastProcessedTime;
	}


	public void setLastRequestId(String lastRequestId) {
		this.lastRequestId = lastRequestId;
	}
	public String getLastRequestId() {
		return lastRequestId;
	}


	public void setNotes(String notes) {
		this.notes = notes;
	}
	public String getNotes() {
		return notes;
	}

	/**
	 * Concatenates every field as key={value} followed by a space, with nulls shown as null, so a
	 * fresh unsaved session starts with runSessionId={null} versionNumber={0}.
	 */
	@Override
	public String toString() {
		String str = "";

		str += "runSessionId={" + runSessionId + "} ";
		str += "versionNumber={" + versionNumber + "} ";
		str += "createTime={" + createTime + "} ";
		str += "updateTime={" + updateTime + "} ";
		str += "name={" + name + "} ";
		str += "scheduledTime={" + scheduledTime + "} ";
		str += "runType={" + runType + "} ";
		str += "runStatus={" + runStatus + "} ";
		str += "raSessionSetId={" + raSessionSetId + "} ";
		str += "policySetPkgId={" + policySetPkgId + "} ";
		str += "raScheduleId={" + raScheduleId + "} ";
		str += "configId={" + configId + "} ";
		str += "beginTime={" + beginTime + "} ";
		str += "endTime={" + endTime + "} ";
		str += "lastProcessedTime={" + lastProcessedTime + "} ";
		str += "lastRequestId={" + lastRequestId + "} ";
		str += "notes={" + notes + "} ";

		return str;
	}
}
