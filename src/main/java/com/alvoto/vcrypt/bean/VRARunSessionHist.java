/*
 * Maps one history row of a run session to VRA_RUN_SESS_HIST. Each row keeps a snapshot of the
 * session's fields together with a from and to time and the login id and IP address of an
 * accessor. The copy constructor takes a VRARunSession and fills the snapshot, setting fromTime to
 * the current time and leaving toTime null until setToTime is called. Each history row gets its
 * own sequence-generated LOG_ID, while RUN_SESS_ID keeps the source session's id, so one session
 * can have many history rows.
 */
package com.alvoto.vcrypt.bean;

import com.alvoto.common.toplink.TOPLinkIPAttributeTransformer;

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

@Entity
@Cache(disableHits=true)
@Table(name = "VRA_RUN_SESS_HIST")
public class VRARunSessionHist extends AlvotoBaseBean implements java.io.Serializable {
	/**
	 * A sequence separate from the session's own, drawn one value per insert; the copy constructor
	 * leaves logId null, so the provider assigns it on persist.
	 */
	@SequenceGenerator(name="VRA_RUN_SESS_HIST_SEQ", allocationSize=1)
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO, generator="VRA_RUN_SESS_HIST_SEQ")
	@Column(name="LOG_ID")
	protected Long logId;

	/**
	 * Unlike VRARunSession, this class has no createTime or updateTime; fromTime is the only time
	 * stamped automatically, and only the copy constructor stamps it.
	 */
	@Temporal( TemporalType.TIMESTAMP)
	@Column(name="FROM_TIME")
	protected Date fromTime;

	@Temporal( TemporalType.TIMESTAMP)
	@Column(name="TO_TIME")
	protected Date toTime;

	@Column(name="ACCESS_LOGIN_ID")
	protected String accessLoginId;

	@Converter(
		name = "IP Address", 
		converterClass = TOPLinkIPAttributeTransformer.class
	)
	@Convert("IP Address")
	@Column(name="ACCESS_IP_ADDR")
	protected String accessIPAddress;

	/**
	 * Not the key of this table; it holds the id of the VRARunSession the snapshot came from.
	 */
	@Column(name="RUN_SESS_ID")
	protected Long runSessionId;

	@Column(name="VERSION_NUM")
	protected int versionNumber;

	@Column(name="LABEL")
	protected String name;

	@Temporal( TemporalType.TIMESTAMP)
	@Column(name="SCHEDULED_TIME")
	protected Date scheduledTime;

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

	@Temporal( TemporalType.TIMESTAMP)
	@Column(name="LAST_PROCESSED_TIME")
	protected Date lastProcessedTime;

	@Column(name="LAST_REQUEST_ID")
	protected String lastRequestId;

	@Column(name="NOTES")
	protected String notes;

	/**
	 * No-argument constructor, which JPA needs to build instances when loading rows.
	 */
	public VRARunSessionHist() {
	}

	/**
	 * Reads runSess's protected fields directly, which works because both classes share a package;
	 * a null runSess throws NullPointerException on the first read. Date values are shared, not
	 * cloned, so changing one in place also changes the other object.
	 */
	public VRARunSessionHist(VRARunSession runSess) {
		runSessionId = runSess.runSessionId;
		versionNumber = runSess.versionNumber;
		name = runSess.name;
		scheduledTime = runSess.scheduledTime;
		runType = runSess.runType;
		runStatus = runSess.runStatus;
		raSessionSetId = runSess.raSessionSetId;
		policySetPkgId = runSess.policySetPkgId;
		raScheduleId = runSess.raScheduleId;
		configId = runSess.configId;
		beginTime = runSess.beginTime;
		endTime = runSess.endTime;
		lastProcessedTime = runSess.lastProcessedTime;
		lastRequestId = runSess.lastRequestId;
		notes = runSess.notes;
		// The snapshot period starts now and has no end; logId, accessLoginId and accessIPAddress
		// stay null for the sequence or the caller to fill.
		fromTime = new Date();
		toTime = null;
	}
	
	public void setLogId(Long logId) {
		this.logId = logId;
	}
	public Long getLogId() {
		return logId;
	}
	@Override
	public Long getPKId() {
		return getLogId();
	}


	public void setFromTime(Date fromTime) {
		this.fromTime = fromTime;
	}
	public Date getFromTime() {
		return fromTime;
	}


	public void setToTime(Date toTime) {
		this.toTime = toTime;
	}
	public Date getToTime() {
		return toTime;
	}


	public void setAccessLoginId(String accessLoginId) {
		this.accessLoginId = accessLoginId;
	}
	public String getAccessLoginId() {
		return accessLoginId;
	}


	public void setAccessIPAddress(String accessIPAddress) {
		this.accessIPAddress = accessIPAddress;
	}
	public String getAccessIPAddress() {
		return accessIPAddress;
	}


	public void setRunSessionId(Long runSessionId) {
		this.runSessionId = runSessionId;
	}
	public Long getRunSessionId() {
		return runSessionId;
	}


	public void setVersionNumber(int versionNumber) {
		this.versionNumber = versionNumber;
	}
	public int getVersionNumber() {
		return versionNumber;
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
	 * Lists every field as key={value} plus a space; a row just built from a session shows
	 * logId={null} and toTime={null}.
	 */
	@Override
	public String toString() {
		String str = "";

		str += "logId={" + logId + "} ";
		str += "fromTime={" + fromTime + "} ";
		str += "toTime={" + toTime + "} ";
		str += "accessLoginId={" + accessLoginId + "} ";
		str += "accessIPAddress={" + accessIPAddress + "} ";
		str += "runSessionId={" + runSessionId + "} ";
		str += "versionNumber={" + versionNumber + "} ";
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
