/*
 * Maps one row of VCRYPT_TRACKER_USERNODE_LOGS to a JPA entity that records a tracked user and
 * device request, holding identifiers, IP addresses, cookies sent and expected, client type codes,
 * fingerprint ids, scores, actions and post-processing state. The persistence annotations sit on
 * the fields, so the provider reads and writes fields directly and the getters and setters are
 * plain accessors for callers. @ReadOnly is the EclipseLink marker that keeps the provider from
 * writing changes to this entity back to the table. toString renders the scalar fields for
 * logging. toVCryptTrackerUserNodeLog copies most of them into a VCryptTrackerUserNodeLog bean for
 * use outside the persistence layer.
 */
package com.alvoto.vcrypt.domainobjects;

import com.alvoto.common.toplink.TOPLinkIPAttributeTransformer;
import com.alvoto.vcrypt.bean.VAlert;
import com.alvoto.vcrypt.bean.VCryptTrackerUserNodeLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.eclipse.persistence.annotations.Convert;
import org.eclipse.persistence.annotations.Converter;
import org.eclipse.persistence.annotations.ReadOnly;

/**
 * This class is used to save the tracking user node request, and used for post processing.
 */
@ReadOnly
@Entity
@Table(name = "VCRYPT_TRACKER_USERNODE_LOGS")
public class TrackerUserNodeLog
{
	// cot auth client codes
	public static final int CLIENT_UNKNOWN = 1;
	/**
	 * Integer client codes numbered 1 through 8; the int client-type columns below hold plain
	 * ints, and nothing in this class checks them against these constants.
	 */
	public static final int CLIENT_NORMAL = 2;
	public static final int CLIENT_NUM_KEYPAD = 3;
	public static final int CLIENT_ALPHA_KEYPAD = 4;
	public static final int CLIENT_SLIDER = 5;
	public static final int CLIENT_WHEEL = 6;
	public static final int CLIENT_FLASH_ZEROFOOTPRINT = 7;
	public static final int CLIENT_GIF_ZEROFOOTPRINT = 8;
	/**
	 * Primary key; no generation strategy is declared, so the value is whatever the row holds or
	 * whatever setUserNodeLogId assigned.
	 */
	@Id
	@Column(name = "USER_NODE_LOG_ID")
	protected java.lang.Long userNodeLogId;
	@Column(name = "REQUEST_ID")
	protected java.lang.String requestId;
	@Column(name = "EXT_SESSION_ID")
	protected java.lang.String extSessionId;
	@Column(name = "CLIENT_DEVICE_ID")
	protected java.lang.String clientDeviceId;
	/**
	 * Each read and write of this column passes through the converter registered under the name
	 * "IP Address"; the base address field below declares the same name and class, so both IP
	 * columns go through the same conversion.
	 */
	@Column(name = "REMOTE_IP_ADDR")
	@Converter(name = "IP Address", converterClass = TOPLinkIPAttributeTransformer.class)
	@Convert("IP Address")
	protected java.lang.String remoteIPAddr;
	@Column(name = "BASE_IP_ADDR")
	@Converter(name = "IP Address", converterClass = TOPLinkIPAttributeTransformer.class)
	@Convert("IP Address")
	protected java.lang.String baseIPAddr;
	/**
	 * Plain Long ids held as numbers; no JPA relationship is mapped from them, so loading this
	 * entity does not load the rows they point to.
	 */
	@Column(name = "NODE_ID")
	protected java.lang.Long nodeId;
	@Column(name = "TRACKER_NODE_HISTORY_ID")
	protected java.lang.Long nodeHistoryId;
	@Column(name = "USER_ID")
	protected java.lang.String userId;
	@Column(name = "USER_LOGIN_ID")
	protected java.lang.String loginId;
	@Column(name = "USER_GROUP_ID")
	protected java.lang.String groupId;
	@Column(name = "USER_SUB_GROUP_ID")
	protected java.lang.String subGroupId;
	/**
	 * Primitive int, so a null AUTH_STATUS cannot be held and a fresh object starts at 0.
	 */
	@Column(name = "AUTH_STATUS")
	protected int authStatus;
	/**
	 * The initializer stamps the time the object was built; a row loaded by the provider
	 * overwrites it with the stored value.
	 */
	@Column(name = "CREATE_TIME")
	@Temporal(TemporalType.TIMESTAMP)
	protected java.util.Date createTime = new Date();
	@Column(name = "UPDATE_TIME")
	@Temporal(TemporalType.TIMESTAMP)
	protected java.util.Date updateTime = new Date();
	/**
	 * TemporalType.DATE maps to a SQL DATE, so only the calendar day of executeTime reaches the
	 * column and the time of day is not kept; the other two timestamps keep it.
	 */
	@Column(name = "EXEC_TIME")
	@Temporal(TemporalType.DATE)
	protected java.util.Date executeTime = new Date();
	/**
	 * Alerts are joined through the VCRYPT_ALERT table on REQUEST_ID rather than on the primary
	 * key, so the linked alerts follow requestId; each alert is matched by ALERT_ID. The field
	 * starts as an empty ArrayList, so a new object returns an empty collection, not null, until
	 * setAlerts replaces it. It has no access modifier, so it is package-private.
	 */
	@JoinTable(joinColumns = @JoinColumn(referencedColumnName = "REQUEST_ID", name = "REQUEST_ID"), inverseJoinColumns = @JoinColumn(referencedColumnName = "ALERT_ID", name = "ALERT_ID"), name = "VCRYPT_ALERT")
	@ManyToMany
	Collection<VAlert> alerts = new ArrayList<VAlert>();
	/**
	 * Stored as a boolean column and exposed through getIsRegistered; since access is by field,
	 * the getter name has no effect on the mapping.
	 */
	@Column(name = "IS_REGISTERED")
	protected boolean isRegistered = false;
	/**
	 * Pairs of sent and expected values for two kinds of cookie; each value is stored as given,
	 * and no comparison between them happens in this class.
	 */
	@Column(name = "SENT_DIG_SIG_COOKIE")
	protected java.lang.String digitalSigCookie;
	@Column(name = "EXPECTED_DIG_SIG_COOKIE")
	protected java.lang.String expectedDigitalSigCookie;
	@Column(name = "SENT_SECURE_COOKIE")
	protected java.lang.String secureCookie;
	@Column(name = "EXPECTED_SECURE_COOKIE")
	protected java.lang.String expectedSecureCookie;
	/**
	 * Client type codes are primitive ints defaulting to 0; each sits next to a String version
	 * column for the same client.
	 */
	@Column(name = "AUTH_CLIENT_TYPE_CODE")
	protected int authClientType;
	@Column(name = "CLIENT_VERSION")
	protected java.lang.String authClientVersion;
	@Column(name = "DIGITAL_CLIENT_TYPE_CODE")
	protected int digitalClientType;
	@Column(name = "DIGITAL_CLIENT_VERSION")
	protected java.lang.String digitalClientVersion;
	@Column(name = "SECURE_CLIENT_TYPE_CODE")
	protected int secureClientType;
	@Column(name = "SECURE_CLIENT_VERSION")
	protected java.lang.String secureClientVersion;
	/**
	 * Nullable Long ids; toString prints null as "null".
	 */
	@Column(name = "DIGITAL_FP_ID")
	protected java.lang.Long digitalFingerPrintId;
	@Column(name = "FPRINT_ID")
	protected java.lang.Long fingerPrintId;
	/**
	 * Primitive int defaulting to 0 when not set.
	 */
	@Column(name = "LOAD_DURATION")
	protected int loadDuration;
	/**
	 * Device, pre-auth and post-auth scores start at -1 rather than 0, so an object built in code
	 * carries -1 in each until a setter or a loaded row replaces it.
	 */
	@Column(name = "DEVICE_SCORE")
	protected int deviceScore = -1;
	@Column(name = "PREAUTH_SCORE")
	protected int preAuthScore = -1;
	@Column(name = "POST_SCORE")
	protected int postAuthScore = -1;
	@Column(name = "PREAUTH_ACTION")
	protected java.lang.String preAuthAction;
	@Column(name = "POST_ACTION")
	protected java.lang.String postAuthAction;
	/**
	 * City, state and country scores start at -1 too, the same as the scores above.
	 */
	@Column(name = "CITY_SCORE")
	protected int cityScore = -1;
	@Column(name = "STATE_SCORE")
	protected int stateScore = -1;
	@Column(name = "COUNTRY_SCORE")
	protected int countryScore = -1;
	/**
	 * Post-processing status and result both start at 1 on a newly built object; loaded rows
	 * supply their stored values.
	 */
	@Column(name = "POST_PROCESS_STATUS")
	protected int postProcessStatus = 1;
	@Column(name = "POST_PROCESS_RESULT")
	protected int postProcessResult = 1;
	@Column(name = "LOGIN_FLAG")
	protected int loginFlag;
	/**
	 * Boolean columns default to false on construction and are read through getIsDeviceDerived and
	 * getIsRegistered.
	 */
	@Column(name = "IS_DEVICE_DERIVED")
	protected boolean isDeviceDerived = false;
	@Column(name = "NOTES")
	protected java.lang.String notes;
	/**
	 * Free-text columns stored as given; toString includes both, while toVCryptTrackerUserNodeLog
	 * copies notes but not cache.
	 */
	@Column(name = "CACHE")
	protected java.lang.String cache;
	public void setUserNodeLogId(java.lang.Long userNodeLogId)
	{
		this.userNodeLogId = userNodeLogId;
	}
	public java.lang.Long getUserNodeLogId()
	{
		return userNodeLogId;
	}
	/**
	 * Returns the same value as getUserNodeLogId.
	 */
	public java.lang.Long getPKId()
	{
		return this.getUserNodeLogId();
	}
	public void setRequestId(java.lang.String requestId)
	{
		this.requestId = requestId;
	}
	public java.lang.String getRequestId()
	{
		return requestId;
	}
	public void setExtSessionId(java.lang.String extSessionId)
	{
		this.extSessionId = extSessionId;
	}
	public java.lang.String getExtSessionId()
	{
		return extSessionId;
	}
	public void setClientDeviceId(java.lang.String clientDeviceId)
	{
		this.clientDeviceId = clientDeviceId;
	}
	public java.lang.String getClientDeviceId()
	{
		return clientDeviceId;
	}
	public void setRemoteIPAddr(java.lang.String remoteIPAddr)
	{
		this.remoteIPAddr = remoteIPAddr;
	}
	public java.lang.String getRemoteIPAddr()
	{
		return remoteIPAddr;
	}
	public void setBaseIPAddr(java.lang.String baseIPAddr)
	{
		this.baseIPAddr = baseIPAddr;
	}
	public java.lang.String getBaseIPAddr()
	{
		return baseIPAddr;
	}
	public void setNodeId(java.lang.Long nodeId)
	{
		this.nodeId = nodeId;
	}
	public java.lang.Long getNodeId()
	{
		return nodeId;
	}
	public void setNodeHistoryId(java.lang.Long nodeHistoryId)
	{
		this.nodeHistoryId = nodeHistoryId;
	}
	public java.lang.Long getNodeHistoryId()
	{
		return nodeHistoryId;
	}
	public void setUserId(java.lang.String userId)
	{
		this.userId = userId;
	}
	public java.lang.String getUserId()
	{
		return userId;
	}
	public void setLoginId(java.lang.String loginId)
	{
		this.loginId = loginId;
	}
	public java.lang.String getLoginId()
	{
		return loginId;
	}
	public void setGroupId(java.lang.String groupId)
	{
		this.groupId = groupId;
	}
	public java.lang.String getGroupId()
	{
		return groupId;
	}
	public void setSubGroupId(java.lang.String subGroupId)
	{
		this.subGroupId = subGroupId;
	}
	public java.lang.String getSubGroupId()
	{
		return subGroupId;
	}
	public void setAuthStatus(int authStatus)
	{
		this.authStatus = authStatus;
	}
	public int getAuthStatus()
	{
		return authStatus;
	}
	public void setCreateTime(java.util.Date createTime)
	{
		this.createTime = createTime;
	}
	public java.util.Date getCreateTime()
	{
		return createTime;
	}
	public void setUpdateTime(java.util.Date updateTime)
	{
		this.updateTime = updateTime;
	}
	public java.util.Date getUpdateTime()
	{
		return updateTime;
	}
	public void setExecuteTime(java.util.Date executeTime)
	{
		this.executeTime = executeTime;
	}
	public java.util.Date getExecuteTime()
	{
		return executeTime;
	}
	/**
	 * Stores the given reference; it does not copy the collection, and passing null leaves the
	 * field null.
	 */
	public void setAlerts(Collection<VAlert> alerts)
	{
		this.alerts = alerts;
	}
	/**
	 * Returns the live collection, so adding or removing elements changes this entity's alerts
	 * directly.
	 */
	public Collection<VAlert> getAlerts()
	{
		return alerts;
	}
	/**
	 * Setter and getter use the get/setIs prefix pair instead of is; with field access the
	 * persistence mapping does not depend on these names.
	 */
	public void setIsRegistered(boolean isRegistered)
	{
		this.isRegistered = isRegistered;
	}
	public boolean getIsRegistered()
	{
		return isRegistered;
	}
	public void setDigitalSigCookie(java.lang.String digitalSigCookie)
	{
		this.digitalSigCookie = digitalSigCookie;
	}
	public java.lang.String getDigitalSigCookie()
	{
		return digitalSigCookie;
	}
	public void setExpectedDigitalSigCookie(java.lang.String expectedDigitalSigCookie)
	{
		this.expectedDigitalSigCookie = expectedDigitalSigCookie;
	}
	public java.lang.String getExpectedDigitalSigCookie()
	{
		return expectedDigitalSigCookie;
	}
	public void setSecureCookie(java.lang.String secureCookie)
	{
		this.secureCookie = secureCookie;
	}
	public java.lang.String getSecureCookie()
	{
		return secureCookie;
	}
	public void setExpectedSecureCookie(java.lang.String expectedSecureCookie)
	{
		this.expectedSecureCookie = expectedSecureCookie;
	}
	public java.lang.String getExpectedSecureCookie()
	{
		return expectedSecureCookie;
	}
	public void setAuthClientType(int authClientType)
	{
		this.authClientType = authClientType;
	}
	public int getAuthClientType()
	{
		return authClientType;
	}
	public void setAuthClientVersion(java.lang.String authClientVersion)
	{
		this.authClientVersion = authClientVersion;
	}
	public java.lang.String getAuthClientVersion()
	{
		return authClientVersion;
	}
	public void setDigitalClientType(int digitalClientType)
	{
		this.digitalClientType = digitalClientType;
	}
	public int getDigitalClientType()
	{
		return digitalClientType;
	}
	public void setDigitalClientVersion(java.lang.String digitalClientVersion)
	{
		this.digitalClientVersion = digitalClientVersion;
	}
	public java.lang.String getDigitalClientVersion()
	{
		return digitalClientVersion;
	}
	public void setSecureClientType(int secureClientType)
	{
		this.secureClientType = secureClientType;
	}
	public int getSecureClientType()
	{
		return secureClientType;
	}
	public void setSecureClientVersion(java.lang.String secureClientVersion)
	{
		this.secureClientVersion = secureClientVersion;
	}
	public java.lang.String getSecureClientVersion()
	{
		return secureClientVersion;
	}
	public void setDigitalFingerPrintId(java.lang.Long digitalFingerPrintId)
	{
		this.digitalFingerPrintId = digitalFingerPrintId;
	}
	public java.lang.Long getDigitalFingerPrintId()
	{
		return digitalFingerPrintId;
	}
	public void setFingerPrintId(java.lang.Long fingerPrintId)
	{
		this.fingerPrintId = fingerPrintId;
	}
	public java.lang.Long getFingerPrintId()
	{
		return fingerPrintId;
	}
	public void setLoadDuration(int loadDuration)
	{
		this.loadDuration = loadDuration;
	}
	public int getLoadDuration()
	{
		return loadDuration;
	}
	public void setDeviceScore(int deviceScore)
	{
		this.deviceScore = deviceScore;
	}
	public int getDeviceScore()
	{
		return deviceScore;
	}
	public void setPreAuthScore(int preAuthScore)
	{
		this.preAuthScore = preAuthScore;
	}
	public int getPreAuthScore()
	{
		return preAuthScore;
	}
	public void setPostAuthScore(int postAuthScore)
	{
		this.postAuthScore = postAuthScore;
	}
	public int getPostAuthScore()
	{
		return postAuthScore;
	}
	public void setPreAuthAction(java.lang.String preAuthAction)
	{
		this.preAuthAction = preAuthAction;
	}
	public java.lang.String getPreAuthAction()
	{
		return preAuthAction;
	}
	public void setPostAuthAction(java.lang.String postAuthAction)
	{
		this.postAuthAction = postAuthAction;
	}
	public java.lang.String getPostAuthAction()
	{
		return postAuthAction;
	}
	public void setCityScore(int cityScore)
	{
		this.cityScore = cityScore;
	}
	public int getCityScore()
	{
		return cityScore;
	}
	public void setStateScore(int stateScore)
	{
		this.stateScore = stateScore;
	}
	public int getStateScore()
	{
		return stateScore;
	}
	public void setCountryScore(int countryScore)
	{
		this.countryScore = countryScore;
	}
	public int getCountryScore()
	{
		return countryScore;
	}
	public void setPostProcessStatus(int postProcessStatus)
	{
		this.postProcessStatus = postProcessStatus;
	}
	public int getPostProcessStatus()
	{
		return postProcessStatus;
	}
	public void setPostProcessResult(int postProcessResult)
	{
		this.postProcessResult = postProcessResult;
	}
	public int getPostProcessResult()
	{
		return postProcessResult;
	}
	public void setLoginFlag(int loginFlag)
	{
		this.loginFlag = loginFlag;
	}
	public int getLoginFlag()
	{
		return loginFlag;
	}
	public void setIsDeviceDerived(boolean isDeviceDerived)
	{
		this.isDeviceDerived = isDeviceDerived;
	}
	public boolean getIsDeviceDerived()
	{
		return isDeviceDerived;
	}
	public void setNotes(java.lang.String notes)
	{
		this.notes = notes;
	}
	public java.lang.String getNotes()
	{
		return notes;
	}
	public void setCache(java.lang.String cache)
	{
		this.cache = cache;
	}
	public java.lang.String getCache()
	{
		return cache;
	}
	/**
	 * Builds the string by repeated concatenation, one "name={value} " segment per field, each
	 * followed by a trailing space. The order follows the field declarations, with alerts left
	 * out, so calling toString does not read the join collection. Null objects render as "null",
	 * and Dates use Date.toString.
	 */
	public String toString()
	{
		// Starts empty so that every line below can append with += in the same way.
		String str = "";
		str += "userNodeLogId={" + this.userNodeLogId + "} ";
		str += "requestId={" + this.requestId + "} ";
		str += "extSessionId={" + this.extSessionId + "} ";
		str += "clientDeviceId={" + this.clientDeviceId + "} ";
		str += "remoteIPAddr={" + this.remoteIPAddr + "} ";
		str += "baseIPAddr={" + this.baseIPAddr + "} ";
		str += "nodeId={" + this.nodeId + "} ";
		str += "nodeHistoryId={" + this.nodeHistoryId + "} ";
		str += "userId={" + this.userId + "} ";
		str += "loginId={" + this.loginId + "} ";
		str += "groupId={" + this.groupId + "} ";
		str += "subGroupId={" + this.subGroupId + "} ";
		str += "authStatus={" + this.authStatus + "} ";
		str += "createTime={" + this.createTime + "} ";
		str += "updateTime={" + this.updateTime + "} ";
		str += "executeTime={" + this.executeTime + "} ";
		// alerts is declared between executeTime and isRegistered but is not appended here.
		str += "isRegistered={" + this.isRegistered + "} ";
		str += "digitalSigCookie={" + this.digitalSigCookie + "} ";
		str += "expectedDigitalSigCookie={" + this.expectedDigitalSigCookie + "} ";
		str += "secureCookie={" + this.secureCookie + "} ";
		str += "expectedSecureCookie={" + this.expectedSecureCookie + "} ";
		str += "authClientType={" + this.authClientType + "} ";
		str += "authClientVersion={" + this.authClientVersion + "} ";
		str += "digitalClientType={" + this.digitalClientType + "} ";
		str += "digitalClientVersion={" + this.digitalClientVersion + "} ";
		str += "secureClientType={" + this.secureClientType + "} ";
		str += "secureClientVersion={" + this.secureClientVersion + "} ";
		str += "digitalFingerPrintId={" + this.digitalFingerPrintId + "} ";
		str += "fingerPrintId={" + this.fingerPrintId + "} ";
		str += "loadDuration={" + this.loadDuration + "} ";
		str += "deviceScore={" + this.deviceScore + "} ";
		str += "preAuthScore={" + this.preAuthScore + "} ";
		str += "postAuthScore={" + this.postAuthScore + "} ";
		str += "preAuthAction={" + this.preAuthAction + "} ";
		str += "postAuthAction={" + this.postAuthAction + "} ";
		str += "cityScore={" + this.cityScore + "} ";
		str += "stateScore={" + this.stateScore + "} ";
		str += "countryScore={" + this.countryScore + "} ";
		str += "postProcessStatus={" + this.postProcessStatus + "} ";
		str += "postProcessResult={" + this.postProcessResult + "} ";
		str += "loginFlag={" + this.loginFlag + "} ";
		str += "isDeviceDerived={" + this.isDeviceDerived + "} ";
		str += "notes={" + this.notes + "} ";
		// The last segment also ends with a space, so the result always ends in "} ".
		str += "cache={" + this.cache + "} ";
		return str;
	}

	/**
	 * Creates a new bean and fills it through its setters with this entity's values. The same Date
	 * references and boxed Long values are passed through, so later changes to a Date object
	 * affect both. extSessionId, alerts and cache are not passed, so the bean keeps whatever its
	 * own defaults are for those. The -1 and 1 defaults above reach the bean unchanged if no
	 * setter ran; for example, a new entity yields deviceScore -1 and postProcessStatus 1 on the
	 * bean.
	 */
	public VCryptTrackerUserNodeLog toVCryptTrackerUserNodeLog()
	{
		VCryptTrackerUserNodeLog obj = new VCryptTrackerUserNodeLog();
		obj.setUserNodeLogId(this.userNodeLogId);
		obj.setRequestId(this.requestId);
		obj.setClientDeviceId(this.clientDeviceId);
		obj.setRemoteIPAddr(this.remoteIPAddr);
		obj.setBaseIPAddr(this.baseIPAddr);
		obj.setNodeId(this.nodeId);
		obj.setNodeHistoryId(this.nodeHistoryId);
		obj.setUserId(this.userId);
		obj.setLoginId(this.loginId);
		obj.setGroupId(this.groupId);
		obj.setSubGroupId(this.subGroupId);
		obj.setAuthStatus(this.authStatus);
		obj.setCreateTime(this.createTime);
		obj.setUpdateTime(this.updateTime);
		obj.setExecuteTime(this.executeTime);
		obj.setIsRegistered(this.isRegistered);
		obj.setDigitalSigCookie(this.digitalSigCookie);
		obj.setExpectedDigitalSigCookie(this.expectedDigitalSigCookie);
		obj.setSecureCookie(this.secureCookie);
		obj.setExpectedSecureCookie(this.expectedSecureCookie);
		obj.setAuthClientType(this.authClientType);
		obj.setAuthClientVersion(this.authClientVersion);
		obj.setDigitalClientType(this.digitalClientType);
		obj.setDigitalClientVersion(this.digitalClientVersion);
		obj.setSecureClientType(this.secureClientType);
		obj.setSecureClientVersion(this.secureClientVersion);
		obj.setDigitalFingerPrintId(this.digitalFingerPrintId);
		obj.setFingerPrintId(this.fingerPrintId);
		obj.setLoadDuration(this.loadDuration);
		obj.setDeviceScore(this.deviceScore);
		obj.setPreAuthScore(this.preAuthScore);
		obj.setPostAuthScore(this.postAuthScore);
		obj.setPreAuthAction(this.preAuthAction);
		obj.setPostAuthAction(this.postAuthAction);
		obj.setCityScore(this.cityScore);
		obj.setStateScore(this.stateScore);
		obj.setCountryScore(this.countryScore);
		// loginFlag and isDeviceDerived are copied before the two post-process fields, unlike the
		// declaration order; each setter takes a separate value, so the order does not change the
		// result.
		obj.setLoginFlag(this.loginFlag);
		obj.setIsDeviceDerived(this.isDeviceDerived);
		obj.setPostProcessStatus(this.postProcessStatus);
		obj.setPostProcessResult(this.postProcessResult);
		obj.setNotes(this.notes);
		// The returned bean is detached from this entity; later setter calls on either object do
		// not change the other, except through shared mutable Date objects.
		return obj;
	}
}
