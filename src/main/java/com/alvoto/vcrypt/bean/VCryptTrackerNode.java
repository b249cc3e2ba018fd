/*
 * Maps one row of VCRYPT_TRACKER_NODE to a persistent object that records cookie values, a remote
 * IP address and host, fingerprint ids, status, type and score, plus a version and timestamps,
 * under a sequence-generated key. The mapping annotations sit on the fields, so the persistence
 * provider uses field access and the get/set pairs serve only other code. References to other
 * rows, such as relatedNodeId and the fingerprint ids, are plain Long columns, not mapped
 * relationships, so loading a node loads nothing else. VCryptTrackerNodeHistory has matching
 * nodeId and nodeVersion columns that can hold this row's key and version.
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

@Entity
@Cache(disableHits = true)
@Table(name = "VCRYPT_TRACKER_NODE")
public class VCryptTrackerNode extends AlvotoBaseBean implements Serializable {

    /**
     * One sequence value is fetched per insert; nodeId remains null until persisting assigns it.
     */
    @SequenceGenerator(name = "VT_NODE_SEQ", allocationSize = 1)
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "VT_NODE_SEQ")
    @Column(name="NODE_ID")
    protected Long nodeId;
    /**
     * Starts at 0 for a new node; nothing in this class increments it, so any change has to come
     * through setNodeVersion.
     */
    @Column(name="NODE_VERSION")
    protected int nodeVersion = 0;
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name="CREATE_TIME")
    protected Date createTime = new Date();
    /**
     * Set to the construction time like createTime; this class changes it afterwards only through
     * setUpdateTime.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name="UPDATE_TIME")
    protected Date updateTime = new Date();
    /**
     * Holds another node's id as a bare number paired with relationType; no join is declared, so
     * the referenced node has to be loaded separately.
     */
    @Column(name="RELATED_NODE_ID")
    protected Long relatedNodeId;
    @Column(name="RELATION_TYPE")
    protected int relationType;
    @Column(name="DIG_SIG_COOKIE")
    protected String digitalSigCookie;
    @Column(name="SECURE_COOKIE")
    protected String secureCookie;
    /**
     * Values pass through TOPLinkIPAttributeTransformer between this String field and
     * REMOTE_IP_ADDR, so the column holds whatever form that converter produces.
     */
    @Converter(name="IP Address", converterClass=TOPLinkIPAttributeTransformer.class)
    @Convert("IP Address")
    @Column(name="REMOTE_IP_ADDR")
    protected String remoteIPAddr;
    @Column(name="REMOTE_HOST")
    protected String remoteHost;
    @Column(name="FPRINT_ID")
    protected Long fingerPrintId;
    @Column(name="DIGITAL_FP_ID")
    protected Long digitalFingerPrintId;
    /**
     * The Java name differs from the column: JPQL queries use deviceStatus, while native SQL uses
     * STATUS.
     */
    @Column(name="STATUS")
    protected int deviceStatus;
    /**
     * New nodes default to device type 1.
     */
    @Column(name="DEVICE_TYPE")
    protected int deviceType = 1;
    @Column(name="EXTERNAL_DEVICE_ID")
    protected String externalDeviceId;
    @Column(name="DEVICE_SCORE")
    protected int deviceScore;
    @Column(name="IS_DEVICE_DERIVED")
    protected boolean isDeviceDerived = false;
    /**
     * Integer states stored in columns named IS_COOKIE_DISABLED and IS_FLASH_DISABLED (the next
     * field too); both start at 1, and the getters return the raw int without interpreting it.
     */
    @Column(name="IS_COOKIE_DISABLED")
    protected int secureCookieState = 1;
    @Column(name="IS_FLASH_DISABLED")
    protected int flashCookieState = 1;
    @Column(name="NOTES")
    protected String notes;
    /**
     * An ordinary String column named CACHE; it has no link to the entity cache setting on the
     * class.
     */
    @Column(name="CACHE")
    protected String cache;

    /**
     * No-argument constructor that JPA needs to instantiate entities when loading rows.
     */
    public VCryptTrackerNode() {
    }

    public void setNodeId(Long nodeId) {
        this.nodeId = nodeId;
    }

    public Long getNodeId() {
        return this.nodeId;
    }

    /**
     * Returns nodeId under the name getPKId, so it is likewise null before the node is persisted.
     */
    public Long getPKId() {
        return getNodeId();
    }
    
    public void setNodeVersion(int nodeVersion) {
        this.nodeVersion = nodeVersion;
    }

    public int getNodeVersion() {
        return this.nodeVersion;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getCreateTime() {
        return this.createTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public Date getUpdateTime() {
        return this.updateTime;
    }

    public void setRelatedNodeId(Long relatedNodeId) {
        this.relatedNodeId = relatedNodeId;
    }

    public Long getRelatedNodeId() {
        return this.relatedNodeId;
    }

    public void setRelationType(int relationType) {
        this.relationType = relationType;
    }

    public int getRelationType() {
        return this.relationType;
    }

    public void setDigitalSigCookie(String digitalSigCookie) {
        this.digitalSigCookie = digitalSigCookie;
    }

    public String getDigitalSigCookie() {
        return this.digitalSigCookie;
    }

    public void setSecureCookie(String secureCookie) {
        this.secureCookie = secureCookie;
    }

    public String getSecureCookie() {
        return this.secureCookie;
    }

    public void setRemoteIPAddr(String remoteIPAddr) {
        this.remoteIPAddr = remoteIPAddr;
    }

    public String getRemoteIPAddr() {
        return this.remoteIPAddr;
    }

    public void setRemoteHost(String remoteHost) {
        this.remoteHost = remoteHost;
    }

    public String getRemoteHost() {
        return this.remoteHost;
    }

    public void setFingerPrintId(Long fingerPrintId) {
        this.fingerPrintId = fingerPrintId;
    }

    public Long getFingerPrintId() {
        return this.fingerPrintId;
    }

    public void setDigitalFingerPrintId(Long digitalFingerPrintId) {
        this.digitalFingerPrintId = digitalFingerPrintId;
    }

    public Long getDigitalFingerPrintId() {
        return this.digitalFingerPrintId;
    }

    public void setDeviceStatus(int deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public int getDeviceStatus() {
        return this.deviceStatus;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getDeviceType() {
        return this.deviceType;
    }

    public void setExternalDeviceId(String externalDeviceId) {
        this.externalDeviceId = externalDeviceId;
    }

    public String getExternalDeviceId() {
        return this.externalDeviceId;
    }

    public void setDeviceScore(int deviceScore) {
        this.deviceScore = deviceScore;
    }

    public int getDeviceScore() {
        return this.deviceScore;
    }

    public void setIsDeviceDerived(boolean isDeviceDerived) {
        this.isDeviceDerived = isDeviceDerived;
    }

    /**
     * Boolean getter pairs the get prefix with an Is-named property; since persistence uses field
     * access, renaming it affects only callers.
     */
    public boolean getIsDeviceDerived() {
        return this.isDeviceDerived;
    }

    public void setSecureCookieState(int secureCookieState) {
        this.secureCookieState = secureCookieState;
    }

    public int getSecureCookieState() {
        return this.secureCookieState;
    }

    public void setFlashCookieState(int flashCookieState) {
        this.flashCookieState = flashCookieState;
    }

    public int getFlashCookieState() {
        return this.flashCookieState;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getNotes() {
        return this.notes;
    }

    public void setCache(String cache) {
        this.cache = cache;
    }

    public String getCache() {
        return this.cache;
    }

    /**
     * Builds a space-separated list of every field declared in this class as name={value}, e.g.
     * "nodeId={7} nodeVersion={0} ...", with nulls printed as {null}; the result includes both
     * cookie values and the IP address.
     */
    public String toString() {
        String str = "";
        str += "nodeId={" + nodeId + "} ";
        str += "nodeVersion={" + nodeVersion + "} ";
        str += "createTime={" + createTime + "} ";
        str += "updateTime={" + updateTime + "} ";
        str += "relatedNodeId={" + relatedNodeId + "} ";
        str += "relationType={" + relationType + "} ";
        str += "digitalSigCookie={" + digitalSigCookie + "} ";
        str += "secureCookie={" + secureCookie + "} ";
        str += "remoteIPAddr={" + remoteIPAddr + "} ";
        str += "remoteHost={" + remoteHost + "} ";
        str += "fingerPrintId={" + fingerPrintId + "} ";
        str += "digitalFingerPrintId={" + digitalFingerPrintId + "} ";
        str += "deviceStatus={" + deviceStatus + "} ";
        str += "deviceType={" + deviceType + "} ";
        str += "externalDeviceId={" + externalDeviceId + "} ";
        str += "deviceScore={" + deviceScore + "} ";
        str += "isDeviceDerived={" + isDeviceDerived + "} ";
        str += "secureCookieState={" + secureCookieState + "} ";
        str += "flashCookieState={" + flashCookieState + "} ";
        str += "notes={" + notes + "} ";
        str += "cache={" + cache + "} ";
        return str;
    }
}
