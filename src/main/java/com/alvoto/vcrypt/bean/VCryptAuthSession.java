/*
 * Stores one authentication session as a flat row. The sequence supplies sessionId at persist,
 * while sessionGroupId, userId and fingerPrintId are plain numbers with no mapped relations, so
 * nothing here loads or validates the rows they name. The session keeps its payload in the
 * SESSION_DATA text column and a count of authentications; callers set both.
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
 * JPA entity for VCRYPT_AUTH_SESSIONS: one authentication session of a user, in the session group
 * SESSION_GROUP_ID, with the client that opened it and the data (such as the generated wheels) it
 * carries; its attempts are the VCryptAuthAttempt rows with AUTH_SESSION_ID = SESSION_ID.
 */
@Entity
@Cache(disableHits=true)
@Table(name="VCRYPT_AUTH_SESSIONS")
public class VCryptAuthSession extends AlvotoBaseBean implements Serializable {

	/**
	 * allocationSize=1 takes one value of V_AUTH_SESSIONS_SEQ per new session; sessionId stays
	 * null before persist.
	 */
	@SequenceGenerator(name="V_AUTH_SESSIONS_SEQ", allocationSize=1)
	@Id @GeneratedValue(strategy=GenerationType.AUTO, generator="V_AUTH_SESSIONS_SEQ")
	@Column(name="SESSION_ID")
	protected Long sessionId;

	@Column(name="SESSION_GROUP_ID")
	protected Long sessionGroupId;

	@Column(name="USER_ID")
	protected Long userId;

	/**
	 * clientType is a bare int code with no values defined in this class; when unset it reads 0.
	 */
	@Column(name="CLIENT_TYPE")
	protected int clientType;

	@Column(name="CLIENT_VERSION")
	protected String clientVersion;

	/**
	 * Not incremented by this class. Whoever records an attempt must also call setAuthCount, or
	 * the count keeps its last set value (0 for a new bean).
	 */
	@Column(name="AUTH_COUNT")
	protected int authCount;

	@Column(name="FINGERPRINT_ID")
	protected Long fingerPrintId;

	/**
	 * Stored as given; no format is imposed or parsed here.
	 */
	@Column(name="SESSION_DATA")
	protected String sessionData;

	/**
	 * Only a creation stamp, taken when the object is constructed; unlike VCryptAuthAttempt there
	 * is no UPDATE_TIME column.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="CREATE_TIME")
	protected Date createTime = new Date();

	public VCryptAuthSession() {
	}

	public void setSessionId(Long sessionId) {
		this.sessionId = sessionId;
	}

	public Long getSessionId() {
		return sessionId;
	}

	public Long getPKId() {
		return getSessionId();
	}

	public void setSessionGroupId(Long sessionGroupId) {
		this.sessionGroupId = sessionGroupId;
	}

	public Long getSessionGroupId() {
		return sessionGroupId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public Long getUserId() {
		return userId;
	}

	public void setClientType(int clientType) {
		this.clientType = clientType;
	}

	public int getClientType() {
		return clientType;
	}

	public void setClientVersion(String clientVersion) {
		this.clientVersion = clientVersion;
	}

	public String getClientVersion() {
		return clientVersion;
	}

	public void setAuthCount(int authCount) {
		this.authCount = authCount;
	}

	public int getAuthCount() {
		return authCount;
	}

	public void setFingerPrintId(Long fingerPrintId) {
		this.fingerPrintId = fingerPrintId;
	}

	public Long getFingerPrintId() {
		return fingerPrintId;
	}

	public void setSessionData(String sessionData) {
		this.sessionData = sessionData;
	}

	public String getSessionData() {
		return sessionData;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getCreateTime() {
		return createTime;
	}

	/**
	 * Includes sessionData in full, so the printed line grows with the payload.
	 */
	public String toString() {
		String str = "";
		str += "sessionId={" + sessionId + "} ";
		str += "sessionGroupId={" + sessionGroupId + "} ";
		str += "userId={" + userId + "} ";
		str += "clientType={" + clientType + "} ";
		str += "clientVersion={" + clientVersion + "} ";
		str += "authCount={" + authCount + "} ";
		str += "fingerPrintId={" + fingerPrintId + "} ";
		str += "sessionData={" + sessionData + "} ";
		str += "createTime={" + createTime + "} ";
		return str;
	}
}
