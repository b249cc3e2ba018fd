/*
 * Keeps the shared record for a set of authentication sessions. A sequence assigns sessionGroupId
 * at persist, and callers set sessionType and authStatus as bare int codes. This bean holds no
 * collection of its sessions, so finding them needs a query on their own column.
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
 * JPA entity for VCRYPT_AUTH_SESSION_GROUPS: a group of authentication sessions of one session
 * type, with the status of the authentication they carry; its sessions are the VCryptAuthSession
 * rows with this SESSION_GROUP_ID.
 */
@Entity
@Cache(disableHits=true)
@Table(name="VCRYPT_AUTH_SESSION_GROUPS")
public class VCryptAuthSessionGroup extends AlvotoBaseBean implements Serializable {

	/**
	 * One sequence value is taken per group, so the id is null until persist.
	 */
	@SequenceGenerator(name="V_AUTH_SESSION_GROUPS_SEQ", allocationSize=1)
	@Id @GeneratedValue(strategy=GenerationType.AUTO, generator="V_AUTH_SESSION_GROUPS_SEQ")
	@Column(name="SESSION_GROUP_ID")
	protected Long sessionGroupId;

	/**
	 * Both int codes read 0 until set; this class defines no allowed values.
	 */
	@Column(name="SESSION_TYPE")
	protected int sessionType;

	@Column(name="AUTH_STATUS")
	protected int authStatus;

	/**
	 * Stamped when the object is constructed; a loaded group takes the stored value instead.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="CREATE_TIME")
	protected Date createTime = new Date();

	public VCryptAuthSessionGroup() {
	}

	public void setSessionGroupId(Long sessionGroupId) {
		this.sessionGroupId = sessionGroupId;
	}

	public Long getSessionGroupId() {
		return sessionGroupId;
	}

	public Long getPKId() {
		return getSessionGroupId();
	}

	public void setSessionType(int sessionType) {
		this.sessionType = sessionType;
	}

	public int getSessionType() {
		return sessionType;
	}

	public void setAuthStatus(int authStatus) {
		this.authStatus = authStatus;
	}

	public int getAuthStatus() {
		return authStatus;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getCreateTime() {
		return createTime;
	}

	/**
	 * Prints four fields, each as name={value} followed by a space, for example sessionGroupId={5}
	 * sessionType={0} authStatus={0} createTime={...}.
	 */
	public String toString() {
		String str = "";
		str += "sessionGroupId={" + sessionGroupId + "} ";
		str += "sessionType={" + sessionType + "} ";
		str += "authStatus={" + authStatus + "} ";
		str += "createTime={" + createTime + "} ";
		return str;
	}
}
