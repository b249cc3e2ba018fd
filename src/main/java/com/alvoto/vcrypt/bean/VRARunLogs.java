/*
 * Maps one log entry of a run session to the VRA_RUN_LOGS table: a name and value pair with an int
 * type code, a server id and free-text notes, keyed by a sequence-generated id. The session is
 * referenced only by its numeric id in RUN_SESS_ID, the same column name that holds the key of
 * VRARunSession, so callers set that id themselves and no join is mapped.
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

@Entity
@Cache(disableHits=true)
@Table(name = "VRA_RUN_LOGS")
public class VRARunLogs extends AlvotoBaseBean implements java.io.Serializable {
	@SequenceGenerator(name="VRA_RUN_LOGS_SEQ", allocationSize=1)
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO, generator="VRA_RUN_LOGS_SEQ")
	@Column(name="LOG_ID")
	protected Long logId;

	@Temporal( TemporalType.TIMESTAMP)
	@Column(name="CREATE_TIME")
	protected Date createTime = new Date();

	/**
	 * Defaults to construction time like createTime; no setter in this class refreshes it, so
	 * callers updating a row must set it themselves.
	 */
	@Temporal( TemporalType.TIMESTAMP)
	@Column(name="UPDATE_TIME")
	protected Date updateTime = new Date();

	@Column(name="SERVER_ID")
	protected String serverId;

	@Column(name="RUN_SESS_ID")
	protected Long raRunSessionId;

	@Column(name="LOG_NAME")
	protected String name;

	@Column(name="LOG_VALUE")
	protected String value;

	/**
	 * A primitive int, so an entry that never calls setLogType stores 0 rather than NULL.
	 */
	@Column(name="LOG_TYPE")
	protected int logType;

	@Column(name="NOTES")
	protected String notes;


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
	

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}
	public String getServerId() {
		return serverId;
	}


	public void setRaRunSessionId(Long raRunSessionId) {
		this.raRunSessionId = raRunSessionId;
	}
	public Long getRaRunSessionId() {
		return raRunSessionId;
	}


	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}


	public void setValue(String value) {
		this.value = value;
	}
	public String getValue() {
		return value;
	}


	public void setLogType(int logType) {
		this.logType = logType;
	}
	public int getLogType() {
		return logType;
	}


	public void setNotes(String notes) {
		this.notes = notes;
	}
	public String getNotes() {
		return notes;
	}

	/**
	 * Builds key={value} pairs, each followed by a space, and prints null fields as null; for
	 * example, logId 7 with no notes gives text starting logId={7} and containing notes={null}.
	 */
	@Override
	public String toString() {
		String str = "";

		str += "logId={" + logId + "} ";
		str += "createTime={" + createTime + "} ";
		str += "updateTime={" + updateTime + "} ";
		str += "serverId={" + serverId + "} ";
		str += "raRunSessionId={" + raRunSessionId + "} ";
		str += "name={" + name + "} ";
		str += "value={" + value + "} ";
		str += "logType={" + logType + "} ";
		str += "notes={" + notes + "} ";

		return str;
	}
}
