/*
 * Records one login or request event as a flat serializable bean. It covers request and session
 * ids, network addresses, optional geolocation, the user and node involved, received and expected
 * cookies, client type details, risk scores, policy actions and post-processing state. Every field
 * has a public getter and setter with no validation or trimming, so callers can fill it in any
 * order. Construction-time defaults matter: the three timestamps take the creation moment, scores
 * start at -1 and post-processing fields at 1. toString writes every field, while getTraceDataXml
 * exposes only the log id and the request id.
 */
package oracle.oaam.server.admin.common.data;

import com.alvoto.vcrypt.common.util.VCryptCommonUtil;

import java.io.Serializable;
import java.util.Date;

import oracle.oaam.server.admin.trace.TraceData;

/**
 * login information
 */

public class OARMTrackerUserNodeLog implements Serializable, TraceData {
  // login info
  protected Long userNodeLogId;
  /**
   * The request id is one of only two fields that reach the trace XML; the other identifiers here
   * appear only in toString.
   */
  protected String requestId;
  protected String extSessionId;
  protected String clientDeviceId;
  protected String remoteIPAddr;
  protected String baseIPAddr;
  /**
   * The proxy address accessors sit at the end of the class, after getTraceDataXml, but toString
   * prints this field right after baseIPAddr.
   */
  protected String proxyIPAddr;
  protected String clientApplication;

  // location based information
  protected Double longitude;
  /**
   * Location values are boxed Doubles that stay null until set, so readers must check for null
   * before unboxing them to double.
   */
  protected Double latitude;
  protected Double locationAccuracy;
  /**
   * The units and source type are plain ints that read 0 until set, because this class defines no
   * defaults or constants for them.
   */
  protected int locationAccuracyUnits;
  protected int locationSourceType;
  /**
   * Unlike the three timestamps below, the acquisition time has no default and stays null until
   * setLocationAcquireTime is called.
   */
  protected Date locationAcquireTime;

  // user and device information
  protected Long nodeId;
  protected Long nodeHistoryId;
  protected String userId;
  protected String loginId;
  protected String groupId;
  protected String subGroupId;
  protected int authStatus;
  // login time
  protected Date createTime = new Date();
  /**
   * createTime, updateTime and executeTime each get their own Date taken as the object
   * initializes, so they reflect when the bean was built until a setter replaces them.
   */
  protected Date updateTime = new Date();
  protected Date executeTime = new Date();
  protected boolean isRegistered = false;

  // client auth information
  protected String digitalSigCookie;
  /**
   * Each expected cookie sits beside the received one, so both values can be carried together;
   * nothing in this class compares them.
   */
  protected String expectedDigitalSigCookie;
  protected String secureCookie;
  protected String expectedSecureCookie;
  /**
   * The three client-type fields take plain ints. The CLIENT_* constants below give the values 1
   * to 8, but the setters accept any int.
   */
  protected int authClientType;
  protected String authClientVersion;
  protected int digitalClientType;
  protected String digitalClientVersion;
  protected int secureClientType;
  protected String secureClientVersion;
  protected Long digitalFingerPrintId;
  protected Long fingerPrintId;
  protected int loadDuration;

  /**
   * risk scores
   */
  protected int deviceScore = -1;
  /**
   * Scores start at -1, not 0, so a score that was never set differs from a stored zero, provided
   * real scores are never -1.
   */
  protected int preAuthScore = -1;
  protected int postAuthScore = -1;
  /**
   * policy actions
   */
  protected String preAuthAction;
  protected String postAuthAction;

  /**
   * location scores
   */
  protected int cityScore = -1;
  /**
   * City, state and country scores use the same -1 starting value as the risk scores above.
   */
  protected int stateScore = -1;
  protected int countryScore = -1;

  // post auth processing
  protected int postProcessStatus = 1;
  /**
   * Both post-processing fields start at 1 instead of the int default of 0, so a new bean reports
   * 1 for each until set.
   */
  protected int postProcessResult = 1;

  protected int loginFlag;

  /**
   * if the current device is derived from transaction's deviceid/device
   * fingerprint
   */
  protected boolean isDeviceDerived = false;

  protected String notes;
  protected String cache; //cache for custom fields

  // constants for client type
  public final static int CLIENT_UNKNOWN = 1;
  /**
   * Each constant is the previous one plus one: UNKNOWN 1, NORMAL 2, NUM_KEYPAD 3, ALPHA_KEYPAD 4,
   * SLIDER 5, WHEEL 6, then the two zero-footprint types. Inserting a constant mid-chain shifts
   * every later value, which changes the meaning of any type already stored as a number.
   */
  public final static int CLIENT_NORMAL = CLIENT_UNKNOWN + 1;
  public final static int CLIENT_NUM_KEYPAD = CLIENT_NORMAL + 1;
  public final static int CLIENT_ALPHA_KEYPAD = CLIENT_NUM_KEYPAD + 1;
  public final static int CLIENT_SLIDER = CLIENT_ALPHA_KEYPAD + 1;
  public final static int CLIENT_WHEEL = CLIENT_SLIDER + 1;

  // supercookie client stage
  public final static int CLIENT_FLASH_ZEROFOOTPRINT = CLIENT_WHEEL + 1;
  /**
   * GIF follows FLASH, so FLASH is 7 and GIF is 8, the largest value in the chain.
   */
  public final static int CLIENT_GIF_ZEROFOOTPRINT   = CLIENT_FLASH_ZEROFOOTPRINT + 1;


  public void setUserNodeLogId(Long userNodeLogId) {
    this.userNodeLogId = userNodeLogId;
  }

  public Long getUserNodeLogId() {
    return userNodeLogId;
  }

  public Long getPKId() {
    // Returns the same field as getUserNodeLogId under a second name, so it is null until
    // setUserNodeLogId is called.
    return getUserNodeLogId();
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

  public void setClientDeviceId(String clientDeviceId) {
    this.clientDeviceId = clientDeviceId;
  }

  public String getClientDeviceId() {
    return clientDeviceId;
  }

  public void setRemoteIPAddr(String remoteIPAddr) {
    // Stored exactly as given; no trimming is done, unlike the address setter in the tracker node.
    this.remoteIPAddr = remoteIPAddr;
  }

  public String getRemoteIPAddr() {
    return remoteIPAddr;
  }

  public void setBaseIPAddr(String baseIPAddr) {
    this.baseIPAddr = baseIPAddr;
  }

  public String getBaseIPAddr() {
    return baseIPAddr;
  }

  public void setClientApplication(String clientApplication) {
    this.clientApplication = clientApplication;
  }

  public String getClientApplication() {
    return clientApplication;
  }

  public void setLongitude(Double longitude) {
    this.longitude = longitude;
  }

  public Double getLongitude() {
    return longitude;
  }

  public void setLatitude(Double latitude) {
    this.latitude = latitude;
  }

  public Double getLatitude() {
    return latitude;
  }

  public void setLocationAccuracy(Double locationAccuracy) {
    this.locationAccuracy = locationAccuracy;
  }

  public Double getLocationAccuracy() {
    return locationAccuracy;
  }

  public void setLocationAccuracyUnits(int locationAccuracyUnits) {
    this.locationAccuracyUnits = locationAccuracyUnits;
  }

  public int getLocationAccuracyUnits() {
    return locationAccuracyUnits;
  }

  public void setLocationSourceType(int locationSourceType) {
    this.locationSourceType = locationSourceType;
  }

  public int getLocationSourceType() {
    return locationSourceType;
  }

  public void setLocationAcquireTime(Date locationAcquireTime) {
    this.locationAcquireTime = locationAcquireTime;
  }

  public Date getLocationAcquireTime() {
    return locationAcquireTime;
  }

  public void setNodeId(Long nodeId) {
    this.nodeId = nodeId;
  }

  public Long getNodeId() {
    return nodeId;
  }

  public void setNodeHistoryId(Long nodeHistoryId) {
    this.nodeHistoryId = nodeHistoryId;
  }

  public Long getNodeHistoryId() {
    return nodeHistoryId;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  public String getUserId() {
    return userId;
  }

  public void setLoginId(String loginId) {
    this.loginId = loginId;
  }

  public String getLoginId() {
    return loginId;
  }

  public void setGroupId(String groupId) {
    this.groupId = groupId;
  }

  public String getGroupId() {
    return groupId;
  }

  public void setSubGroupId(String subGroupId) {
    this.subGroupId = subGroupId;
  }

  public String getSubGroupId() {
    return subGroupId;
  }

  public void setAuthStatus(int authStatus) {
    this.authStatus = authStatus;
  }

  public int getAuthStatus() {
    return authStatus;
  }

  public void setCreateTime(Date createTime) {
    // Replaces the construction-time default; passing null leaves the field null, which toString
    // then prints as null.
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

  /**
   * if this user is registered
   */
  public void setIsRegistered(boolean isRegistered) {
    // Defaults to false, so a bean that is never updated reports the user as not registered.
    this.isRegistered = isRegistered;
  }

  public boolean getIsRegistered() {
    return isRegistered;
  }

  public void setDigitalSigCookie(String digitalSigCookie) {
    // Received and expected cookies are stored untrimmed, so surrounding whitespace is kept.
    this.digitalSigCookie = digitalSigCookie;
  }

  public String getDigitalSigCookie() {
    return digitalSigCookie;
  }

  public void setExpectedDigitalSigCookie(String expectedDigitalSigCookie) {
    this.expectedDigitalSigCookie = expectedDigitalSigCookie;
  }

  public String getExpectedDigitalSigCookie() {
    return expectedDigitalSigCookie;
  }

  public void setSecureCookie(String secureCookie) {
    this.secureCookie = secureCookie;
  }

  public String getSecureCookie() {
    return secureCookie;
  }

  public void setExpectedSecureCookie(String expectedSecureCookie) {
    this.expectedSecureCookie = expectedSecureCookie;
  }

  public String getExpectedSecureCookie() {
    return expectedSecureCookie;
  }

  public void setAuthClientType(int authClientType) {
    // Any int is accepted here; it is not checked against the CLIENT_* constants.
    this.authClientType = authClientType;
  }

  public int getAuthClientType() {
    return authClientType;
  }

  public void setAuthClientVersion(String authClientVersion) {
    this.authClientVersion = authClientVersion;
  }

  public String getAuthClientVersion() {
    return authClientVersion;
  }

  public void setDigitalClientType(int digitalClientType) {
    this.digitalClientType = digitalClientType;
  }

  public int getDigitalClientType() {
    return digitalClientType;
  }

  public void setDigitalClientVersion(String digitalClientVersion) {
    this.digitalClientVersion = digitalClientVersion;
  }

  public String getDigitalClientVersion() {
    return digitalClientVersion;
  }

  public void setSecureClientType(int secureClientType) {
    this.secureClientType = secureClientType;
  }

  public int getSecureClientType() {
    return secureClientType;
  }

  public void setSecureClientVersion(String secureClientVersion) {
    this.secureClientVersion = secureClientVersion;
  }

  public String getSecureClientVersion() {
    return secureClientVersion;
  }

  public void setDigitalFingerPrintId(Long digitalFingerPrintId) {
    this.digitalFingerPrintId = digitalFingerPrintId;
  }

  public Long getDigitalFingerPrintId() {
    return digitalFingerPrintId;
  }

  public void setFingerPrintId(Long fingerPrintId) {
    this.fingerPrintId = fingerPrintId;
  }

  public Long getFingerPrintId() {
    return fingerPrintId;
  }

  public void setLoadDuration(int loadDuration) {
    this.loadDuration = loadDuration;
  }

  public int getLoadDuration() {
    return loadDuration;
  }

  public void setDeviceScore(int deviceScore) {
    // Setting -1 restores the starting value, so the score again reads as never set.
    this.deviceScore = deviceScore;
  }

  public int getDeviceScore() {
    return deviceScore;
  }

  public void setPreAuthScore(int preAuthScore) {
    this.preAuthScore = preAuthScore;
  }

  public int getPreAuthScore() {
    return preAuthScore;
  }

  public void setPostAuthScore(int postAuthScore) {
    this.postAuthScore = postAuthScore;
  }

  public int getPostAuthScore() {
    return postAuthScore;
  }

  public void setPreAuthAction(String preAuthAction) {
    this.preAuthAction = preAuthAction;
  }

  public String getPreAuthAction() {
    return preAuthAction;
  }

  public void setPostAuthAction(String postAuthAction) {
    this.postAuthAction = postAuthAction;
  }

  public String getPostAuthAction() {
    return postAuthAction;
  }

  public void setCityScore(int cityScore) {
    this.cityScore = cityScore;
  }

  public int getCityScore() {
    return cityScore;
  }

  public void setStateScore(int stateScore) {
    this.stateScore = stateScore;
  }

  public int getStateScore() {
    return stateScore;
  }

  public void setCountryScore(int countryScore) {
    this.countryScore = countryScore;
  }

  public int getCountryScore() {
    return countryScore;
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

  public void setLoginFlag(int loginFlag) {
    this.loginFlag = loginFlag;
  }

  public int getLoginFlag() {
    return loginFlag;
  }

  /**
   * @param isDeviceDerived the isDeviceDerived to set
   */
  public void setIsDeviceDerived(boolean isDeviceDerived) {
    this.isDeviceDerived = isDeviceDerived;
  }

  /**
   * @return the isDeviceDerived
   */
  public boolean getIsDeviceDerived() {
    return isDeviceDerived;
  }

  public void setNotes(String notes) {
    this.notes = notes;
  }

  public String getNotes() {
    return notes;
  }

  public void setCache(String cache) {
    this.cache = cache;
  }

  public String getCache() {
    return cache;
  }

  @Override
  public String toString() {
    // Concatenates every field, including both expected cookies, as name={value} followed by a
    // space. Unset boxed and object fields print as null, while unset ints show their defaults,
    // such as -1 for the scores.
    String str = "";
    str += "userNodeLogId={" + this.userNodeLogId + "} ";
    str += "requestId={" + this.requestId + "} ";
    str += "extSessionId={" + this.extSessionId + "} ";
    str += "clientDeviceId={" + this.clientDeviceId + "} ";
    str += "remoteIPAddr={" + this.remoteIPAddr + "} ";
    str += "baseIPAddr={" + this.baseIPAddr + "} ";
    str += "proxyIPAddr={" + this.proxyIPAddr + "} ";
    str += "clientApplication={" + this.clientApplication + "} ";
    str += "longitude={" + this.longitude + "} ";
    str += "latitude={" + this.latitude + "} ";
    str += "locationAccuracy={" + this.locationAccuracy + "} ";
    str += "locationAccuracyUnits={" + this.locationAccuracyUnits + "} ";
    str += "locationSourceType={" + this.locationSourceType + "} ";
    str += "locationAcquireTime={" + this.locationAcquireTime + "} ";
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
    str += "cache={" + this.cache + "} ";

    return str;
  }

  @Override
  public String getTraceDataXml() {
    // Only the log id and the request id enter the trace; the user, node, address, cookie and
    // score fields are left out.
    StringBuffer sb = new StringBuffer();
    sb.append(VCryptCommonUtil.getXmlElement("userNodeLogId", userNodeLogId));
    sb.append(VCryptCommonUtil.getXmlElement("requestId", requestId));
    // Both elements are nested under one element named OARMTrackerUserNodeLog, and the result of
    // that call is converted to the returned string.
    return VCryptCommonUtil.getXmlElement("OARMTrackerUserNodeLog", sb).toString();
  }

  public void setProxyIPAddr(String proxyIPAddr) {
    // A plain assignment like the other address setters; toString includes this field although
    // getTraceDataXml does not.
    this.proxyIPAddr = proxyIPAddr;
  }

  public String getProxyIPAddr() {
    return proxyIPAddr;
  }
}
