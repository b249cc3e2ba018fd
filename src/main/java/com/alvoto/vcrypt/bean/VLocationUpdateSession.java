/*
 * Maps one row of V_LOC_UPDATE_SESSION, the parent that V_LOC_UPDATE_LOGS rows name through
 * UPDATE_SESSION_ID. A caller creates the object, sets its fields and persists it; the generated
 * updateSessionId is then the value its log rows must carry. Because of disableHits, EclipseLink
 * sends queries on this entity to the database rather than answering them from its cache.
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
 * JPA entity for V_LOC_UPDATE_SESSION: one run of the IP location loader, with the type of data it
 * loads, its begin and end time and status.
 */
@Entity
@Cache(disableHits=true)
@Table(name="V_LOC_UPDATE_SESSION")
public class VLocationUpdateSession extends AlvotoBaseBean implements Serializable {

	/**
	 * allocationSize=1 takes one sequence value per new session. updateSessionId is null until the
	 * provider assigns it, so log rows can be linked only after the session has been persisted or
	 * flushed.
	 */
	@SequenceGenerator(name="V_LOC_UPDATE_SESSION_SEQ", allocationSize=1)
	@Id @GeneratedValue(strategy=GenerationType.AUTO, generator="V_LOC_UPDATE_SESSION_SEQ")
	@Column(name="UPDATE_SESSION_ID")
	protected Long updateSessionId;

	@Column(name="NAME")
	protected String name;

	/**
	 * Unlike createTime and updateTime, beginTime and endTime get no initial value, so they stay
	 * null and are stored as NULL until set; toString then prints them as null.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="BEGIN_TIME")
	protected Date beginTime;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="END_TIME")
	protected Date endTime;

	/**
	 * updateType and updateStatus are primitive ints, so a session persisted without setting them
	 * stores 0 for both. The meaning of each number is kept outside this class.
	 */
	@Column(name="UPDATE_TYPE")
	protected int updateType;

	@Column(name="UPDATE_STATUS")
	protected int updateStatus;

	/**
	 * Set when the object is constructed. A loaded row gets its stored values instead, and after
	 * that they change only through their setters.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="CREATE_TIME")
	protected Date createTime = new Date();

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="UPDATE_TIME")
	protected Date updateTime = new Date();

	@Column(name="NOTES")
	protected String notes;

	public VLocationUpdateSession() {
	}

	public void setUpdateSessionId(Long updateSessionId) {
		this.updateSessionId = updateSessionId;
	}

	public Long getUpdateSessionId() {
		return updateSessionId;
	}

	/**
	 * Returns the same value as getUpdateSessionId, so code that handles beans generically can
	 * read the key under one name.
	 */
	public Long getPKId() {
		return getUpdateSessionId();
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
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

	public void setUpdateType(int updateType) {
		this.updateType = updateType;
	}

	public int getUpdateType() {
		return updateType;
	}

	public void setUpdateStatus(int updateStatus) {
		this.updateStatus = updateStatus;
	}

	public int getUpdateStatus() {
		return updateStatus;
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
	 * Lists every persistent field as name={value} with a trailing space, printing null fields as
	 * null and dates in Date.toString form.
	 */
	public String toString() {
		String str = "";
		str += "updateSessionId={" + updateSessionId + "} ";
		str += "name={" + name + "} ";
		str += "beginTime={" + beginTime + "} ";
		str += "endTime={" + endTime + "} ";
		str += "updateType={" + updateType + "} ";
		str += "updateStatus={" + updateStatus + "} ";
		str += "createTime={" + createTime + "} ";
		str += "updateTime={" + updateTime + "} ";
		str += "notes={" + notes + "} ";
		return str;
	}
}
