/*
 * Maps one row of VCRYPT_TRACKER_NODE_HISTORY to a persistent object holding node-related values
 * (node id and version, cookie values, remote IP address and host, fingerprint ids, confirmation
 * flags, score and notes) under its own sequence-generated key. The fields mirror several
 * VCryptTrackerNode columns, but nothing here copies them, so whoever builds a history row sets
 * each value. nodeId is a plain Long column, not a mapped relationship, so the node is not loaded
 * with its history. The mapping annotations sit on the fields, so persistence uses field access.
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
@Cache(disableHits = true )
@Table(name = "VCRYPT_TRACKER_NODE_HISTORY")
public class VCryptTrackerNodeHistory extends AlvotoBaseBean implements Serializable {

    /**
     * Keyed by its own sequence, separate from VT_NODE_SEQ; one value is fetched per insert, and
     * nodeHistoryId is null until the row is persisted.
     */
    @SequenceGenerator(name = "VT_NODE_HISTORY_SEQ", allocationSize = 1)
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "VT_NODE_HISTORY_SEQ")
    @Column(name="NODE_HISTORY_ID")
    protected Long nodeHistoryId;
    /**
     * Together with nodeVersion, this identifies which node and version a row belongs to; nothing
     * here makes nodeId unique, so several rows can share it.
     */
    @Column(name="NODE_ID")
    protected Long nodeId;
    /**
     * Unlike the node's field, this one has no initializer and starts at 0 only by Java default.
     */
    @Column(name="NODE_VERSION")
    protected int nodeVersion;
    /**
     * Defaults to the construction time; this table has no update timestamp column.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name="CREATE_TIME")
    protected Date createTime = new Date();
    @Column(name="DIG_SIG_COOKIE")
    protected String digitalSigCookie;
    /**
     * Mapped to SECURE_COOKIES, whereas the node entity stores the same-named field in
     * SECURE_COOKIE, so native SQL across both tables needs the respective column names.
     */
    @Column(name="SECURE_COOKIES")
    protected String secureCookie;
    /**
     * Same converter declaration as in VCryptTrackerNode, under the name "IP Address"; the column
     * holds the converter's form and the field holds a String.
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
     * Real booleans that start false, in contrast to the int cookie-state columns on the node;
     * each must be set explicitly to record a confirmation.
     */
    @Column(name="IS_SECURE_CONFIRMED")
    protected boolean isSecureCookieConfirmed = false;
    @Column(name="IS_FLASH_CONFIRMED")
    protected boolean isFlashCookieConfirmed = false;
    @Column(name="DEVICE_SCORE")
    protected int deviceScore;
    @Column(name="IS_DEVICE_DERIVED")
    protected boolean isDeviceDerived = false;
    @Column(name="NOTES")
    protected String notes;

    /**
     * No-argument constructor that JPA uses when materialising rows.
     */
    public VCryptTrackerNodeHistory() {
    }

    public void setNodeHistoryId(Long nodeHistoryId) {
        this.nodeHistoryId = nodeHistoryId;
    }

    public Long getNodeHistoryId() {
        return this.nodeHistoryId;
    }

    /**
     * Returns nodeHistoryId, not nodeId, so it yields the history row's own key rather than the
     * node's.
     */
    public Long getPKId() {
        return getNodeHistoryId();
    }
    
    public void setNodeId(Long nodeId) {
        this.nodeId = nodeId;
    }

    public Long getNodeId() {
        return this.nodeId;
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

    public void setIsSecureCookieConfirmed(boolean isSecureCookieConfirmed) {
        this.isSecureCookieConfirmed = isSecureCookieConfirmed;
    }

    public boolean getIsSecureCookieConfirmed() {
        return this.isSecureCookieConfirmed;
    }

    public void setIsFlashCookieConfirmed(boolean isFlashCookieConfirmed) {
        this.isFlashCookieConfirmed = isFlashCookieConfirmed;
    }

    public boolean getIsFlashCookieConfirmed() {
        return this.isFlashCookieConfirmed;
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

    public boolean getIsDeviceDerived() {
        return this.isDeviceDerived;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getNotes() {
        return this.notes;
    }

    /**
     * Lists every field declared here as name={value} separated by spaces, e.g. "nodeHistoryId={3}
     * nodeId={7} nodeVersion={2} ..."; cookie values and the IP address appear in full.
     */
    public String toString() {
        String str = "";
        str += "nodeHistoryId={" + nodeHistoryId + "} ";
        str += "nodeId={" + nodeId + "} ";
        str += "nodeVersion={" + nodeVersion + "} ";
        str += "createTime={" + createTime + "} ";
        str += "digitalSigCookie={" + digitalSigCookie + "} ";
        str += "secureCookie={" + secureCookie + "} ";
        str += "remoteIPAddr={" + remoteIPAddr + "} ";
        str += "remoteHost={" + remoteHost + "} ";
        str += "fingerPrintId={" + fingerPrintId + "} ";
        str += "digitalFingerPrintId={" + digitalFingerPrintId + "} ";
        str += "isSecureCookieConfirmed={" + isSecureCookieConfirmed + "} ";
        str += "isFlashCookieConfirmed={" + isFlashCookieConfirmed + "} ";
        str += "deviceScore={" + deviceScore + "} ";
        str += "isDeviceDerived={" + isDeviceDerived + "} ";
        str += "notes={" + notes + "} ";
        return str;
    }
}
