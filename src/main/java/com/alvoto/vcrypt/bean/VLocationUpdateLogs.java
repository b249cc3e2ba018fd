/*
 * Maps one row of V_LOC_UPDATE_LOGS to a plain object that callers fill through setters and save
 * through JPA. EclipseLink's disableHits setting sends its queries to the database instead of
 * answering them from the cache. A log row points at its session only through the numeric
 * UPDATE_SESSION_ID, with no JPA relationship, so loading a log never loads its session and
 * nothing here checks that the session exists.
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
 * JPA entity for V_LOC_UPDATE_LOGS: one name and value of a log type (such as the counts of
 * records read, inserted, updated and deleted) logged for a location update session.
 */
@Entity
@Cache(disableHits=true)
@Table(name="V_LOC_UPDATE_LOGS")
public class VLocationUpdateLogs extends AlvotoBaseBean implements Serializable {

	/**
	 * allocationSize=1 makes the provider fetch one sequence value for each new row instead of
	 * caching a block, so the database sequence must also step by 1; logId stays null until the
	 * provider assigns it at persist or flush.
	 */
	@SequenceGenerator(name="V_LOC_UPDATE_LOGS_SEQ", allocationSize=1)
	@Id @GeneratedValue(strategy=GenerationType.AUTO, generator="V_LOC_UPDATE_LOGS_SEQ")
	@Column(name="LOG_ID")
	protected Long logId;

	/**
	 * Holds the key of a VLocationUpdateSession row, whose key column has the same name; as a
	 * plain value it is never joined, and removing a session through JPA does not cascade to these
	 * rows.
	 */
	@Column(name="UPDATE_SESSION_ID")
	protected Long updateSessionId;

	@Column(name="LOG_TYPE")
	protected int logType;

	@Column(name="NAME")
	protected String name;

	/**
	 * The field is named value but maps to LOG_VALUE, so JPQL uses value while native SQL uses
	 * LOG_VALUE; counts are kept as text, so a caller parses and formats them.
	 */
	@Column(name="LOG_VALUE")
	protected String value;

	/**
	 * Both timestamps take the moment of construction; when JPA loads a row it overwrites them
	 * with the stored values, and this class never refreshes updateTime by itself.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="CREATE_TIME")
	protected Date createTime = new Date();

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="UPDATE_TIME")
	protected Date updateTime = new Date();

	public VLocationUpdateLogs() {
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

	public void setUpdateSessionId(Long updateSessionId) {
		this.updateSessionId = updateSessionId;
	}

	public Long getUpdateSessionId() {
		return updateSessionId;
	}

	public void setLogType(int logType) {
		this.logType = logType;
	}

	public int getLogType() {
		return logType;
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
	 * Builds name={value} pairs, each followed by a space, and prints null fields as null, e.g.
	 * "logId={7} logType={2} ..."; Dates use Date.toString, so they show in the JVM's default time
	 * zone.
	 */
	public String toString() {
		String str = "";
		str += "logId={" + logId + "} ";
		str += "updateSessionId={" + updateSessionId + "} ";
		str += "logType={" + logType + "} ";
		str += "name={" + name + "} ";
		str += "value={" + value + "} ";
		str += "createTime={" + createTime + "} ";
		str += "updateTime={" + updateTime + "} ";
		return str;
	}
}
