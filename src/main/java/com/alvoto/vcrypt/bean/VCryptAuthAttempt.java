/*
 * Records one try within an authentication session as a flat row. The session is referenced by the
 * plain number authSessionId and the attempt's position by authAttemptCount, with status and
 * reason held as bare ints. The client's five timer values and the total sit in separate long
 * columns; none of them is derived here, so each must be set by the caller. A sequence supplies
 * the key at persist, and the remote address goes through the IP converter.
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
 * JPA entity for VCRYPT_AUTH_ATTEMPTS: attempt number AUTH_ATTEMPT_COUNT of an authentication
 * session, with its status, reason, remote IP address and fingerprint, and the timings the client
 * reported.
 */
@Entity
@Cache(disableHits=true)
@Table(name="VCRYPT_AUTH_ATTEMPTS")
public class VCryptAuthAttempt extends AlvotoBaseBean implements Serializable {

	@SequenceGenerator(name="V_AUTH_ATTEMPTS_SEQ", allocationSize=1)
	@Id @GeneratedValue(strategy=GenerationType.AUTO, generator="V_AUTH_ATTEMPTS_SEQ")
	@Column(name="ATTEMPT_ID")
	protected Long attemptId;

	/**
	 * No JPA relationship backs this link, so the session row is neither loaded nor checked; the
	 * caller must supply a matching SESSION_ID.
	 */
	@Column(name="AUTH_SESSION_ID")
	protected Long authSessionId;

	/**
	 * This is a primitive int, so an unset count reads 0; this class does not number attempts
	 * itself.
	 */
	@Column(name="AUTH_ATTEMPT_COUNT")
	protected int authAttemptCount;

	@Column(name="AUTH_STATUS")
	protected int authStatus;

	@Column(name="AUTH_REASON")
	protected int authReason;

	/**
	 * userId and loginId are stored side by side with no check that they belong to the same user.
	 */
	@Column(name="USER_ID")
	protected Long userId;

	@Column(name="LOGIN_ID")
	protected String loginId;

	/**
	 * Uses the same converter class and name as the access IP column of VCryptAnswerHintHist; the
	 * string passes through it in both directions.
	 */
	@Converter(name="IP Address", converterClass=TOPLinkIPAttributeTransformer.class)
	@Convert("IP Address")
	@Column(name="REMOTE_IP_ADDR")
	protected String remoteIPAddr;

	@Column(name="FINGERPRINT_ID")
	protected Long fingerPrintId;

	/**
	 * timer1 to timer5 and total default to 0. total is stored as given and never checked against
	 * the sum of the timers, so with timers 10, 20, 0, 0, 0 it still holds whatever setTotal
	 * received.
	 */
	@Column(name="TIMER1")
	protected long timer1;

	@Column(name="TIMER2")
	protected long timer2;

	@Column(name="TIMER3")
	protected long timer3;

	@Column(name="TIMER4")
	protected long timer4;

	@Column(name="TIMER5")
	protected long timer5;

	@Column(name="TOTAL")
	protected long total;

	/**
	 * Free text stored unchanged; this class neither parses nor truncates it.
	 */
	@Column(name="REQUEST_DATA")
	protected String requestData;

	/**
	 * createTime and updateTime start at construction time; updateTime changes only through its
	 * setter.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="CREATE_TIME")
	protected Date createTime = new Date();

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="UPDATE_TIME")
	protected Date updateTime = new Date();

	public VCryptAuthAttempt() {
	}

	public void setAttemptId(Long attemptId) {
		this.attemptId = attemptId;
	}

	public Long getAttemptId() {
		return attemptId;
	}

	public Long getPKId() {
		return getAttemptId();
	}

	public void setAuthSessionId(Long authSessionId) {
		this.authSessionId = authSessionId;
	}

	public Long getAuthSessionId() {
		return authSessionId;
	}

	public void setAuthAttemptCount(int authAttemptCount) {
		this.authAttemptCount = authAttemptCount;
	}

	public int getAuthAttemptCount() {
		return authAttemptCount;
	}

	public void setAuthStatus(int authStatus) {
		this.authStatus = authStatus;
	}

	public int getAuthStatus() {
		return authStatus;
	}

	public void setAuthReason(int authReason) {
		this.authReason = authReason;
	}

	public int getAuthReason() {
		return authReason;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public Long getUserId() {
		return userId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public String getLoginId() {
		return loginId;
	}

	public void setRemoteIPAddr(String remoteIPAddr) {
		this.remoteIPAddr = remoteIPAddr;
	}

	public String getRemoteIPAddr() {
		return remoteIPAddr;
	}

	public void setFingerPrintId(Long fingerPrintId) {
		this.fingerPrintId = fingerPrintId;
	}

	public Long getFingerPrintId() {
		return fingerPrintId;
	}

	public void setTimer1(long timer1) {
		this.timer1 = timer1;
	}

	public long getTimer1() {
		return timer1;
	}

	public void setTimer2(long timer2) {
		this.timer2 = timer2;
	}

	public long getTimer2() {
		return timer2;
	}

	public void setTimer3(long timer3) {
		this.timer3 = timer3;
	}

	public long getTimer3() {
		return timer3;
	}

	public void setTimer4(long timer4) {
		this.timer4 = timer4;
	}

	public long getTimer4() {
		return timer4;
	}

	public void setTimer5(long timer5) {
		this.timer5 = timer5;
	}

	public long getTimer5() {
		return timer5;
	}

	public void setTotal(long total) {
		this.total = total;
	}

	public long getTotal() {
		return total;
	}

	public void setRequestData(String requestData) {
		this.requestData = requestData;
	}

	public String getRequestData() {
		return requestData;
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
	 * Prints all eighteen fields in column order, each as name={value} with a trailing space, with
	 * requestData in full.
	 */
	public String toString() {
		String str = "";
		str += "attemptId={" + attemptId + "} ";
		str += "authSessionId={" + authSessionId + "} ";
		str += "authAttemptCount={" + authAttemptCount + "} ";
		str += "authStatus={" + authStatus + "} ";
		str += "authReason={" + authReason + "} ";
		str += "userId={" + userId + "} ";
		str += "loginId={" + loginId + "} ";
		str += "remoteIPAddr={" + remoteIPAddr + "} ";
		str += "fingerPrintId={" + fingerPrintId + "} ";
		str += "timer1={" + timer1 + "} ";
		str += "timer2={" + timer2 + "} ";
		str += "timer3={" + timer3 + "} ";
		str += "timer4={" + timer4 + "} ";
		str += "timer5={" + timer5 + "} ";
		str += "total={" + total + "} ";
		str += "requestData={" + requestData + "} ";
		str += "createTime={" + createTime + "} ";
		str += "updateTime={" + updateTime + "} ";
		return str;
	}
}
