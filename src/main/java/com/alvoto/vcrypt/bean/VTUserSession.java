/*
 * Persists one VT_USER_SESS row as a JPA entity recording a user id, request and external session
 * ids, channel and auth client types, auth status, and post-process status and result, with
 * create, update and execute timestamps. The fields carry the mapping annotations, so JPA accesses
 * them directly, and every setter stores its value unchanged. The key comes from a sequence at
 * persist time, and the three timestamps start at the object's construction time.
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
 * Vcrypt User Session Details Bean.
 */
@Entity
@Cache(disableHits = true)
@Table(name = "VT_USER_SESS")
public class VTUserSession extends AlvotoBaseBean implements Serializable {

	/**
	 * allocationSize 1 draws one sequence value per new row; userSessionId is null until the
	 * entity is persisted.
	 */
	@SequenceGenerator(name = "VT_USER_SESS_SEQ", allocationSize = 1)
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "VT_USER_SESS_SEQ")
	@Column(name = "SESS_ID")
	protected Long userSessionId;

    @Column(name = "REQUEST_ID")
	protected String requestId;
    @Column(name = "EXT_SESSION_ID")
	protected String extSessionId;
    @Column(name = "USER_ID")
	protected Long userId;
    /**
     * channelType, authClientType and authStatus are ints that start at 0 unless set.
     */
    @Column(name = "CHANNEL_TYPE")
	protected int channelType;
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "CREATE_TIME")
	protected Date createTime =  new Date();
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "UPDATE_TIME")
	protected Date updateTime =  new Date();
    /**
     * Like createTime and updateTime, starts as the construction time rather than the insert time;
     * a loaded entity gets the stored value instead.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "EXEC_TIME")
	protected Date executeTime =  new Date();
    @Column(name = "AUTH_CLIENT_TYPE_CODE")
	protected int authClientType;
    @Column(name = "AUTH_STATUS")
	protected int authStatus;
    /**
     * Both post-process fields start at 1 for a new object, unlike the other int fields, which
     * start at 0.
     */
    @Column(name = "POST_PROCESS_STATUS")
	protected int postProcessStatus = 1;
    @Column(name = "POST_PROCESS_RESULT")
	protected int postProcessResult = 1;

	public void setUserSessionId(Long userSessionId) {
		this.userSessionId = userSessionId;
	}

	public Long getUserSessionId() {
		return userSessionId;
	}

	/**
	 * Supplies the generated session id as the primary key the base class asks for; null before
	 * persist.
	 */
	@Override
	public Long getPKId() {
		return getUserSessionId();
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public String getRequestId() {
		return requestId;
	}

	public void setExtSessionId(String extSessionId) {
		this.extSessionId = extSessionId;
	}

	public String getExtSessionId() {
		return extSessionId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public Long getUserId() {
		return userId;
	}

	public void setChannelType(int channelType) {
		this.channelType = channelType;
	}

	public int getChannelType() {
		return channelType;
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

	public void setExecuteTime(Date executeTime) {
		this.executeTime = executeTime;
	}

	public Date getExecuteTime() {
		return executeTime;
	}

	public void setAuthClientType(int authClientType) {
		this.authClientType = authClientType;
	}

	public int getAuthClientType() {
		return authClientType;
	}

	public void setAuthStatus(int authStatus) {
		this.authStatus = authStatus;
	}

	public int getAuthStatus() {
		return authStatus;
	}

	public void setPostProcessStatus(int postProcessStatus) {
		this.postProcessStatus = postProcessStatus;
	}

	public int getPostProcessStatus() {
		return postProcessStatus;
	}

	public void setPostProcessResult(int postProcessResult) {
		this.postProcessResult = postProcessResult;
	}

	public int getPostProcessResult() {
		return postProcessResult;
	}

	/**
	 * Joins every field as name={value} followed by a space; nulls print as null, so a fresh
	 * object reads "userSessionId={null} requestId={null} ..." and shows postProcessStatus={1}.
	 */
	@Override
	public String toString(){
		String str = "";
		str += "userSessionId={"+userSessionId+"} ";
		str += "requestId={"+requestId+"} ";
		str += "extSessionId={"+extSessionId+"} ";
		str += "userId={"+userId+"} ";
		str += "channelType={"+channelType+"} ";
		str += "createTime={"+createTime+"} ";
		str += "updateTime={"+updateTime+"} ";
		str += "executeTime={"+executeTime+"} ";
		str += "authClientType={"+authClientType+"} ";
		str += "authStatus={"+authStatus+"} ";
		str += "postProcessStatus={"+postProcessStatus+"} ";
		str += "postProcessResult={"+postProcessResult+"} ";
		return str;
	}
}
