/*
 * Persists one VT_USER_DEVICE_MAP row as a JPA entity that ties a user id and a node id to
 * timestamps, the last auth status, total, success and failed counters, two cookie state columns
 * and two fingerprint ids. The mapping annotations sit on the fields, so JPA reads and writes the
 * fields directly, and accessor names such as getIsSecure do not affect the mapping. EclipseLink's
 * disableHits setting keeps lookups from being answered out of its cache, so reads go to the
 * database. The class holds data only: callers set every value, and the key is filled in by the
 * sequence generator when the entity is persisted.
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
 * Vcrypt Userdevice Mapping Bean.
 */
@Entity
@Cache(disableHits = true)
@Table(name = "VT_USER_DEVICE_MAP")
public class VTUserDeviceMap extends AlvotoBaseBean implements Serializable  {

	/**
	 * With allocationSize 1, each new row draws exactly one value from the sequence; mapId stays
	 * null until the entity is persisted.
	 */
	@SequenceGenerator(name = "VT_USER_DEVICE_MAP_SEQ", allocationSize = 1)
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "VT_USER_DEVICE_MAP_SEQ")
	@Column(name = "MAP_ID")
	protected Long mapId;

    @Column(name = "USER_ID")
	protected Long userId;
    @Column(name = "NODE_ID")
	protected Long nodeId;
    @Column(name = "REQUEST_ID")
	protected String requestId;
    /**
     * Set when the Java object is constructed, not when the row is inserted; for a loaded entity
     * JPA overwrites it with the stored value.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "CREATE_TIME")
	protected Date createTime =  new Date();
    /**
     * Starts as the construction time and changes only through setUpdateTime; none of the other
     * setters touch it.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "UPDATE_TIME")
	protected Date updateTime =  new Date();
    /**
     * Null until a caller sets it.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "LAST_USED_TIME")
	protected Date lastUsedTime;
    @Column(name = "LAST_AUTH_STATUS")
	protected int lastAuthStatus;
    /**
     * New objects start with true, and the primitive type means it can never be null in memory.
     */
    @Column(name = "IS_SECURE")
	protected boolean isSecure = true ;
    @Column(name = "FRIENDLY_NAME")
	protected String friendlyName;
    /**
     * The counters start at 0 and are stored exactly as given; no setter here changes another
     * counter, so callers must update them together.
     */
    @Column(name = "TOTAL_COUNT")
	protected int totalCount;
    @Column(name = "SUCCESS_COUNT")
	protected int successCount;
    @Column(name = "FAILED_COUNT")
	protected int failedCount;
    @Column(name = "CACHE")
	protected String cache;
    /**
     * Both cookie state fields default to 1 for new objects and hold whatever int a caller sets;
     * the Java names differ from the column names they map to.
     */
    @Column(name = "IS_COOKIE_DISABLED")
    protected int secureCookieState = 1;
    @Column(name = "IS_FLASH_DISABLED")
    protected int flashCookieState = 1;
    @Column(name = "FPRINT_ID")
	protected Long fingerPrintId;
    @Column(name = "DIGITAL_FP_ID")
	protected Long digitalFingerPrintId;

	public void setMapId(Long mapId) {
		this.mapId = mapId;
	}
	public Long getMapId() {
		return mapId;
	}


	/**
	 * Exposes mapId through the base class's primary-key accessor, so it returns null before the
	 * entity has been persisted.
	 */
	@Override
	public Long getPKId() {
		return getMapId();
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public Long getUserId() {
		return userId;
	}

	public void setNodeId(Long nodeId) {
		this.nodeId = nodeId;
	}

	public Long getNodeId() {
		return nodeId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public String getRequestId() {
		return requestId;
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

	public void setLastUsedTime(Date lastUsedTime) {
		this.lastUsedTime = lastUsedTime;
	}

	public Date getLastUsedTime() {
		return lastUsedTime;
	}

	public void setLastAuthStatus(int lastAuthStatus) {
		this.lastAuthStatus = lastAuthStatus;
	}

	public int getLastAuthStatus() {
		return lastAuthStatus;
	}

	public void setIsSecure(boolean isSecure) {
		this.isSecure = isSecure;
	}

	public boolean getIsSecure() {
		return isSecure;
	}

	public String getFriendlyName() {
		return friendlyName;
	}

	public void setFriendlyName(String friendlyName) {
		this.friendlyName = friendlyName;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setSuccessCount(int successCount) {
		this.successCount = successCount;
	}

	public int getSuccessCount() {
		return successCount;
	}

	public void setFailedCount(int failedCount) {
		this.failedCount = failedCount;
	}

	public int getFailedCount() {
		return failedCount;
	}

	public void setCache(String cache) {
		this.cache = cache;
	}

	public String getCache() {
		return cache;
	}

	public void setSecureCookieState(int secureCookieState) {
		this.secureCookieState = secureCookieState;
	}

	public int getSecureCookieState() {
		return secureCookieState;
	}

	public void setFlashCookieState(int flashCookieState) {
		this.flashCookieState = flashCookieState;
	}

	public int getFlashCookieState() {
		return flashCookieState;
	}

	public void setFingerPrintId(Long fingerPrintId) {
		this.fingerPrintId = fingerPrintId;
	}

	public Long getFingerPrintId() {
		return fingerPrintId;
	}

	public void setDigitalFingerPrintId(Long digitalFingerPrintId) {
		this.digitalFingerPrintId = digitalFingerPrintId;
	}

	public Long getDigitalFingerPrintId() {
		return digitalFingerPrintId;
	}

	/**
	 * Builds one line of name={value} pairs in field order, each followed by a space; nulls print
	 * as null and dates use Date.toString, so mapId 7 with no user set gives "mapId={7}
	 * userId={null} ...". The friendlyName and cache text are included as stored.
	 */
	@Override
	public String toString(){
		String str = "";
		str += "mapId={"+mapId+"} ";
		str += "userId={"+userId+"} ";
		str += "nodeId={"+nodeId+"} ";
		str += "requestId={"+requestId+"} ";
		str += "createTime={"+createTime+"} ";
		str += "updateTime={"+updateTime+"} ";
		str += "lastUsedTime={"+lastUsedTime+"} ";
		str += "lastAuthStatus={"+lastAuthStatus+"} ";
		str += "isSecure={"+isSecure+"} ";
		str += "friendlyName={"+friendlyName+"} ";
		str += "totalCount={"+totalCount+"} ";
		str += "successCount={"+successCount+"} ";
		str += "failedCount={"+failedCount+"} ";
		str += "cache={"+cache+"} ";
		str += "secureCookieState={"+secureCookieState+"} ";
		str += "flashCookieState={"+flashCookieState+"} ";
		str += "fingerPrintId={"+fingerPrintId+"} ";
		str += "digitalFingerPrintId={"+digitalFingerPrintId+"} ";
		return str;
	}


}
