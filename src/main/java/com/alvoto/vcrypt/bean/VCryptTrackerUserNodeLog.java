/*
 * Holds one row of the user-node log table: request and session ids, three IP addresses, optional
 * geolocation, a node id and node history id, user and group identifiers, cookie values as sent
 * and as expected, client type and version codes, fingerprint ids, scores, actions and
 * post-processing state. The JPA provider reads and writes the annotated fields directly, so the
 * getter and setter pairs are pass-throughs for application code and do no validation. Several
 * numeric fields start at -1 or 1, and the three timestamps start at construction time, so a row
 * saved without setting them carries those defaults. getPKId exposes the generated key through the
 * method the base class declares, and toString renders every field as one line of text.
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
 * EclipseLink's disableHits=true makes queries, including lookups by primary key, go to the
 * database instead of being answered from the shared cache; returned rows are still resolved
 * against cached instances by identity.
 */
@Entity
@Cache(disableHits=true)
@Table(name = "VCRYPT_TRACKER_USERNODE_LOGS")
public class VCryptTrackerUserNodeLog extends AlvotoBaseBean implements Serializable{
   
    /**
     * Client type codes from 1 to 8. Nothing in this class reads them, and the int client-type
     * fields below accept any value, so a code outside this set is stored unchanged.
     */
    public static final int CLIENT_UNKNOWN = 1;
    public static final int CLIENT_NORMAL = 2;
    public static final int CLIENT_NUM_KEYPAD = 3;
    public static final int CLIENT_ALPHA_KEYPAD = 4;
    public static final int CLIENT_SLIDER = 5;
    public static final int CLIENT_WHEEL = 6;
    public static final int CLIENT_FLASH_ZEROFOOTPRINT = 7;
    public static final int CLIENT_GIF_ZEROFOOTPRINT = 8;
    
    @SequenceGenerator(name = "VT_USERNODE_LOGS_SEQ", allocationSize=1)
    @Id
    @GeneratedValue(strategy=GenerationType.AUTO,generator="VT_USERNODE_LOGS_SEQ")
    @Column(name = "USER_NODE_LOG_ID")    
    protected Long userNodeLogId;
    @Column(name = "REQUEST_ID")
    protected String requestId;    
    @Column(name = "EXT_SESSION_ID")
    protected String extSessionId;
    @Column(name="CLIENT_DEVICE_ID")
    protected String clientDeviceId;    
    @Converter(name = "IP Address", converterClass = TOPLinkIPAttributeTransformer.class)
    @Convert(value = "IP Address")
    @Column(name = "REMOTE_IP_ADDR")
    protected String remoteIPAddr;  
    /**
     * Uses the same named converter as remoteIPAddr, so a change to the transformer changes how
     * every IP column is stored.
     */
    @Converter(name = "IP Address", converterClass = TOPLinkIPAttributeTransformer.class)
    @Convert(value = "IP Address")
    @Column(name = "BASE_IP_ADDR")
    protected String baseIPAddr;            
    @Converter(name = "IP Address", converterClass = TOPLinkIPAttributeTransformer.class)
    @Convert(value = "IP Address")
    @Column(name = "PROXY_IP_ADDR")
    protected String proxyIPAddr;        
    @Column(name = "CLIENT_APPLICATION")
    protected String clientApplication;
    /**
     * Location values are wrappers, so an unknown position is stored as NULL. By contrast,
     * locationAccuracyUnits and locationSourceType below are primitives and persist as 0 when
     * never set.
     */
    @Column(name = "LONGITUDE")
    protected Double longitude;    
    @Column(name = "LATITUDE")
    protected Double latitude;
    @Column(name = "LOCATION_ACCURACY")
    protected Double locationAccuracy;
    @Column(name = "LOCATION_ACCURACY_UNITS")
    protected int locationAccuracyUnits;
    @Column(name = "LOCATION_SOURCE_TYPE")
    protected int locationSourceType;    
    /**
     * Stored with both date and time parts.
     */
    @Temporal(value = TemporalType.TIMESTAMP)
    @Column(name = "LOCATION_ACQUIRE_TIME")
    protected Date locationAcquireTime;        
    /**
     * Kept as plain Long ids rather than relationships, so nothing here loads or checks the
     * referenced node or history rows.
     */
    @Column(name = "NODE_ID")
    protected Long nodeId;    
    @Column(name = "TRACKER_NODE_HISTORY_ID")
    protected Long nodeHistoryId;
    /**
     * User, login, group and sub-group identifiers are plain strings with no link to another
     * entity.
     */
    @Column(name = "USER_ID")
    protected String userId;
    @Column(name = "USER_LOGIN_ID")
    protected String loginId;    
    @Column(name = "USER_GROUP_ID")
    protected String groupId;
    @Column(name = "USER_SUB_GROUP_ID")
    protected String subGroupId;
    /**
     * Primitive, so a status that is never set persists as 0.
     */
    @Column(name = "AUTH_STATUS")
    protected int authStatus;    
    /**
     * All three timestamps are set when the object is constructed, not when it is saved. A log
     * built early and persisted later records its construction time unless the setters are called.
     * When a row is loaded, the constructor still runs, and the provider then overwrites these
     * fields with the stored values.
     */
    @Temporal(value = TemporalType.TIMESTAMP)
    @Column(name = "CREATE_TIME")
    protected Date createTime = new Date();
    @Temporal(value = TemporalType.TIMESTAMP)
    @Column(name = "UPDATE_TIME")
    protected Date updateTime = new Date();
    @Temporal(value = TemporalType.TIMESTAMP)
    @Column(name = "EXEC_TIME")
    protected Date executeTime = new Date();
    /**
     * The field name starts with "is", so the accessors are setIsRegistered and getIsRegistered,
     * and bean introspection sees a property named isRegistered rather than registered.
     */
    @Column(name = "IS_REGISTERED")
    protected boolean isRegistered = false;
    /**
     * Cookie fields come in pairs: the value the client sent and the value the server expected.
     * Both are stored side by side, and this class never compares them.
     */
    @Column(name = "SENT_DIG_SIG_COOKIE")
    protected String digitalSigCookie;    
    @Column(name = "EXPECTED_DIG_SIG_COOKIE")
    protected String expectedDigitalSigCookie;   
    @Column(name = "SENT_SECURE_COOKIE")
    protected String secureCookie;    
    @Column(name = "EXPECTED_SECURE_COOKIE")
    protected String expectedSecureCookie;     
    /**
     * Three independent type and version pairs for the auth, digital and secure clients. Each type
     * code is an int that defaults to 0, which lies outside the CLIENT_* range of 1 to 8.
     */
    @Column(name = "AUTH_CLIENT_TYPE_CODE")
    protected int authClientType;    
    @Column(name = "CLIENT_VERSION")
    protected String authClientVersion;
    @Column(name = "DIGITAL_CLIENT_TYPE_CODE")
    protected int digitalClientType;    
    @Column(name = "DIGITAL_CLIENT_VERSION")    
    protected String digitalClientVersion;
    @Column(name = "SECURE_CLIENT_TYPE_CODE")
    protected int secureClientType;    
    @Column(name = "SECURE_CLIENT_VERSION")
    protected String secureClientVersion;
    /**
     * Two fingerprint references held as Long ids; null means none was recorded.
     */
    @Column(name = "DIGITAL_FP_ID")
    protected Long digitalFingerPrintId;    
    @Column(name = "FPRINT_ID")
    protected Long fingerPrintId;
    /**
     * Primitive int with no unit fixed here; it persists as 0 when never set.
     */
    @Column(name = "LOAD_DURATION")
    protected int loadDuration;    
    /**
     * The scores start at -1, so a row saved before any scoring carries -1 rather than 0. That
     * keeps a missing score apart from a computed score of 0, as long as computed scores are never
     * negative.
     */
    @Column(name = "DEVICE_SCORE")
    protected int deviceScore = -1;        
    @Column(name = "PREAUTH_SCORE")
    protected int preAuthScore = -1;            
    @Column(name = "POST_SCORE")
    protected int postAuthScore = -1;  
    @Column(name = "PREAUTH_ACTION")
    protected String preAuthAction;
    @Column(name = "POST_ACTION")
    protected String postAuthAction;
    /**
     * The city, state and country scores use the same -1 starting value as the device and auth
     * scores.
     */
    @Column(name = "CITY_SCORE" )
    protected int cityScore = -1;
    @Column(name = "STATE_SCORE" )
    protected int stateScore = -1;
    @Column(name = "COUNTRY_SCORE" )    
    protected int countryScore = -1;    
    /**
     * Both post-processing fields start at 1 rather than the Java default of 0, so a freshly built
     * log persists 1 for each.
     */
    @Column(name = "POST_PROCESS_STATUS")
    protected int postProcessStatus = 1;
    @Column(name = "POST_PROCESS_RESULT")
    protected int postProcessResult = 1;    
    /**
     * No initializer, so an unset flag persists as 0.
     */
    @Column(name = "LOGIN_FLAG")
    protected int loginFlag;
    /**
     * Initialized explicitly to false, which is also the Java default.
     */
    @Column(name = "IS_DEVICE_DERIVED")
    protected boolean isDeviceDerived = false;    
    @Column(name="NOTES")    
    protected String notes;
    @Column(name="CACHE")    
    protected String cache;

    /**
     * Setting the id by hand is possible, but for a new row the sequence generator normally
     * assigns it on persist.
     */
    public void setUserNodeLogId(Long userNodeLogId) {
        this.userNodeLogId = userNodeLogId;
    }

    public Long getUserNodeLogId() {
        return userNodeLogId;
    }
           
    /**
     * Delegates to the generated id, so the result is null until the provider assigns a value to
     * userNodeLogId.
     */
    @Override
    public Long getPKId(){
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

    /**
     * Any string is accepted as is; the named converter applies only when the field is written to
     * or read from the database.
     */
    public void setRemoteIPAddr(String remoteIPAddr) {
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

    public void setProxyIPAddr(String proxyIPAddr) {
        this.proxyIPAddr = proxyIPAddr;
    }

    public String getProxyIPAddr() {
        return proxyIPAddr;
    }

    public void setClientApplication(String clientApplication) {
        this.clientApplication = clientApplication;
    }

    public String getClientApplication() {
        return clientApplication;
    }

    /**
     * Accepts null, which is stored as a NULL column; the degrees are not range-checked.
     */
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

    /**
     * Keeps the caller's Date object itself rather than a copy, so later changes to that object
     * show up in this entity.
     */
    public void setLocationAcquireTime(Date locationAcquireTime) {
        this.locationAcquireTime = locationAcquireTime;
    }

    /**
     * Returns the stored Date itself, so a caller that mutates it changes this entity's state; the
     * same holds for the other Date getters.
     */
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

    /**
     * Overrides the construction-time default; passing null stores a NULL column.
     */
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

    public void setIsRegistered(boolean isRegistered) {
        this.isRegistered = isRegistered;
    }

    public boolean getIsRegistered() {
        return isRegistered;
    }

    public void setDigitalSigCookie(String digitalSigCookie) {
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

    /**
     * No check against the CLIENT_* constants is made; for example, 9 or 0 is kept as given.
     */
    public void setAuthClientType(int authClientType) {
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
    
    /**
     * Any int is accepted, including -1 to put the score back to its unscored starting value.
     */
    public void setDeviceScore(int deviceScore) {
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
    
    /**
     * Overwrites the starting value of 1; nothing restricts which codes are allowed.
     */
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
     * Like setIsRegistered, it follows the is-prefixed field name rather than the usual boolean
     * naming.
     */
    public void setIsDeviceDerived(boolean isDeviceDerived) {
        this.isDeviceDerived = isDeviceDerived;
    }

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
            
    /**
     * Lists every persisted field in declaration order as name={value} followed by a space. Nulls
     * print as null, and dates use Date.toString. For example, an unsaved log with only requestId
     * set to r1 starts with userNodeLogId={null} requestId={r1} extSessionId={null}, and further
     * on shows deviceScore={-1} and postProcessStatus={1}.
     */
    @Override
    public String toString(){        
        // Each += builds a new String, so the text is rebuilt 52 times per call as the fields are
        // appended.
        String str = "";
        str += "userNodeLogId={" + userNodeLogId + "} ";
        str += "requestId={" + requestId + "} ";
        str += "extSessionId={" + extSessionId + "} ";
        str += "clientDeviceId={" + clientDeviceId + "} ";
        str += "remoteIPAddr={" + remoteIPAddr + "} ";
        str += "baseIPAddr={" + baseIPAddr + "} ";
        str += "proxyIPAddr={" + proxyIPAddr + "} ";
        str += "clientApplication={" + clientApplication + "} ";        
        str += "longitude={" + longitude + "} ";        
        str += "latitude={" + latitude + "} ";        
        str += "locationAccuracy={" + locationAccuracy + "} ";
        str += "locationAccuracyUnits={" + locationAccuracyUnits + "} ";
        str += "locationSourceType={" + locationSourceType + "} ";        
        str += "locationAcquireTime={" + locationAcquireTime + "} ";
        str += "nodeId={" + nodeId + "} ";
        str += "nodeHistoryId={" + nodeHistoryId + "} ";
        str += "userId={" + userId + "} ";
        str += "loginId={" + loginId + "} ";
        str += "groupId={" + groupId + "} ";
        str += "subGroupId={" + subGroupId + "} ";
        str += "authStatus={" + authStatus + "} ";
        str += "createTime={" + createTime + "} ";
        str += "updateTime={" + updateTime + "} ";
        str += "executeTime={" + executeTime + "} ";
        str += "isRegistered={" + isRegistered + "} ";
        // Sent and expected cookie values appear verbatim in the output, each pair next to each
        // other.
        str += "digitalSigCookie={" + digitalSigCookie + "} ";
        str += "expectedDigitalSigCookie={" + expectedDigitalSigCookie + "} ";
        str += "secureCookie={" + secureCookie + "} ";
        str += "expectedSecureCookie={" + expectedSecureCookie + "} ";
        str += "authClientType={" + authClientType + "} ";
        str += "authClientVersion={" + authClientVersion + "} ";
        str += "digitalClientType={" + digitalClientType + "} ";
        str += "digitalClientVersion={" + digitalClientVersion + "} ";
        str += "secureClientType={" + secureClientType + "} ";
        str += "secureClientVersion={" + secureClientVersion + "} ";
        str += "digitalFingerPrintId={" + digitalFingerPrintId + "} ";
        str += "fingerPrintId={" + fingerPrintId + "} ";
        str += "loadDuration={" + loadDuration + "} ";
        str += "deviceScore={" + deviceScore + "} ";
        str += "preAuthScore={" + preAuthScore + "} ";
        str += "postAuthScore={" + postAuthScore + "} ";
        str += "preAuthAction={" + preAuthAction + "} ";
        str += "postAuthAction={" + postAuthAction + "} ";
        str += "cityScore={" + cityScore + "} ";
        str += "stateScore={" + stateScore + "} ";
        str += "countryScore={" + countryScore + "} ";
        str += "postProcessStatus={" + postProcessStatus + "} ";
        str += "postProcessResult={" + postProcessResult + "} ";        
        str += "loginFlag={" + loginFlag + "} ";
        str += "isDeviceDerived={" + isDeviceDerived + "} ";        
        str += "notes={" + notes + "} ";
        // The last field is also followed by a space, so the result always ends with a trailing
        // space.
        str += "cache={" + cache + "} ";
        return str;
    }           
}
