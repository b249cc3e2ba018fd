/*
 * Holds one system log entry as a row of V_SYS_LOGS. It records the admin login and IP address the
 * entry came from, when it was made, a type and sub-type code, a message, free-form data and
 * notes. Both timestamps are set at construction and change only through their setters. The IP
 * address goes through the "IP Address" converter between the field and the column, and JPA reads
 * and writes the fields directly.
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
 * disableHits tells EclipseLink not to answer lookups from its shared cache, so each read goes to
 * the database.
 */
@Entity
@Cache(disableHits=true)
@Table(name="V_SYS_LOGS")
public class VSystemLogs extends AlvotoBaseBean implements Serializable {
	
	/**
	 * Assigned from V_SYS_LOGS_SEQ one value per insert and null until the entry is persisted, so
	 * getPKId also returns null before then.
	 */
	@SequenceGenerator(name="V_SYS_LOGS_SEQ", allocationSize=1)
	@Id @GeneratedValue(strategy=GenerationType.AUTO, generator="V_SYS_LOGS_SEQ")
	@Column(name="LOG_ID")
	protected Long logId;

	@Column(name="ADMIN_LOGIN_ID")
	protected String adminLoginId;

	@Converter(
			name = "IP Address",
		    converterClass = TOPLinkIPAttributeTransformer.class
	)
	@Convert("IP Address")
	@Column(name="ACCESS_IP_ADDR")
	protected String accessIPAddress;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="CREATE_TIME")
	protected Date createTime;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="UPDATE_TIME")
	protected Date updateTime;

	/**
	 * logType and logSubType are primitive ints, so an entry that never sets them is stored with 0
	 * in both columns.
	 */
	@Column(name="LOG_TYPE")
	protected int logType;

	@Column(name="LOG_SUB_TYPE")
	protected int logSubType;

	@Column(name="LOG_MESSAGE")
	protected String logMessage;

	@Column(name="LOG_DATA")
	protected String logData;

	@Column(name="NOTES")
	protected String notes;
	
	/**
	 * Separate Date calls mean createTime and updateTime can differ slightly for a new entry.
	 */
	public VSystemLogs() { // NO_UCD
		createTime = new Date();
		updateTime = new Date();
	}

	public void setLogId(Long logId) {
		this.logId = logId;
	}

	public Long getLogId() {
		return logId;
	}

	public Long getPKId() {
		return getLogId();
	}
	
	public void setAdminLoginId(String adminLoginId) {
		this.adminLoginId = adminLoginId;
	}

	public String getAdminLoginId() {
		return adminLoginId;
	}

	public void setAccessIPAddress(String accessIPAddress) {
		this.accessIPAddress = accessIPAddress;
	}

	public String getAccessIPAddress() {
		return accessIPAddress;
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

	public void setLogType(int logType) {
		this.logType = logType;
	}

	public int getLogType() {
		return logType;
	}

	public void setLogSubType(int logSubType) {
		this.logSubType = logSubType;
	}

	public int getLogSubType() {
		return logSubType;
	}

	public void setLogMessage(String logMessage) {
		this.logMessage = logMessage;
	}

	public String getLogMessage() {
		return logMessage;
	}

	public void setLogData(String logData) {
		this.logData = logData;
	}

	public String getLogData() {
		return logData;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getNotes() {
		return notes;
	}

	/**
	 * Prints every persisted field as name={value} followed by a space; nulls appear as null, and
	 * logData is included in full.
	 */
	public String toString(){
		String str = "";
		str += "logId={" + logId + "} ";
		str += "adminLoginId={" + adminLoginId + "} ";
		str += "accessIPAddress={" + accessIPAddress + "} ";
		str += "createTime={" + createTime + "} ";
		str += "updateTime={" + updateTime + "} ";
		str += "logType={" + logType + "} ";
		str += "logSubType={" + logSubType + "} ";
		str += "logMessage={" + logMessage + "} ";
		str += "logData={" + logData + "} ";
		str += "notes={" + notes + "} ";
		return str;
	}

}
