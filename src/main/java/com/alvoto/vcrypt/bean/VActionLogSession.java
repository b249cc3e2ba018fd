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
 * This class represents the Alvoto entity object VActionLogSession.
 */
@Entity
@Cache(disableHits = true)
@Table(name = "V_ACTION_LOG_SESS")
public class VActionLogSession extends AlvotoBaseBean implements Serializable {

    // Primary key
    @SequenceGenerator(name = "V_ACTION_LOG_SESS_SEQ", allocationSize = 1)
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "V_ACTION_LOG_SESS_SEQ")
    @Column(name = "SESSION_ID")
    protected Long sessionId;

    // Other references
    @Column(name = "PARENT_SESSION_ID")
    protected Long parentSessionId;

    // Attributes
    @Column(name = "SESSION_TYPE")
    protected int sessionType;

    /**
     * The admin login and role are kept as strings on the session row itself, so later changes to
     * the admin user do not alter them.
     */
    @Column(name = "ADMIN_LOGIN_ID")
    protected String adminLoginId;

    /**
     * This IP text passes through TOPLinkIPAttributeTransformer between the entity and the column.
     * The form stored in the database may therefore differ from this String.
     */
    @Converter(name = "IP Address", converterClass = TOPLinkIPAttributeTransformer.class)
    @Convert("IP Address")
    @Column(name = "ACCESS_IP_ADDR")
    protected String accessIPAddress;

    @Column(name = "ADMIN_USER_ROLE")
    protected String adminUserRole;

    /**
     * Both timestamps default to the time the object was built. Rows loaded from the database
     * overwrite them with the stored values.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "CREATE_TIME")
    protected Date createTime = new Date();

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "UPDATE_TIME")
    protected Date updateTime = new Date();

    /**
     * The user agent and client fields are stored as given, and this class applies no
     * normalisation or length checks.
     */
    @Column(name = "USER_AGENT")
    protected String userAgent;

    /**
     * The client session id is a String, unlike the numeric sessionId key generated from
     * V_ACTION_LOG_SESS_SEQ.
     */
    @Column(name = "CLIENT_SESS_ID")
    protected String clientSessionId;

    @Column(name = "CLIENT_ID")
    protected String clientId;

    @Column(name = "CLIENT_VER")
    protected String clientVersion;

    /**
     * The server id is stored as free text, and nothing here checks its format.
     */
    @Column(name = "SERVER_ID")
    protected String serverId;

    @Column(name = "NOTES")
    protected String notes;

    /**
     * Setter for the property sessionId.
     * @param pParam The value to set for this property
     */
    public void setSessionId(Long pParam) {
        // Setting sessionId by hand bypasses the sequence generator, which allocates one value per
        // insert.
        this.sessionId = pParam;
    }

    /**
     * Getter for the property sessionId.
     * @return the value of this property
     */
    public Long getSessionId() {
        return sessionId;
    }

    /**
     * Return an id that identifies this particular instance.
     */
    public Long getPKId() {
        // The primary key here is sessionId, which action log rows reference through their own
        // sessionId column.
        return getSessionId();
    }

    /**
     * Setter for the property parentSessionId.
     * @param pParam The value to set for this property
     */
    public void setParentSessionId(Long pParam) {
        // The parent id is a plain Long rather than a mapped relation, so nothing here checks that
        // the parent row exists. A null value means the session has no parent.
        this.parentSessionId = pParam;
    }

    /**
     * Getter for the property parentSessionId.
     * @return the value of this property
     */
    public Long getParentSessionId() {
        return parentSessionId;
    }

    /**
     * Setter for the property sessionType.
     * @param pParam The value to set for this property
     */
    public void setSessionType(int pParam) {
        this.sessionType = pParam;
    }

    /**
     * Getter for the property sessionType.
     * @return the value of this property
     */
    public int getSessionType() {
        return sessionType;
    }

    /**
     * Setter for the property adminLoginId.
     * @param pParam The value to set for this property
     */
    public void setAdminLoginId(String pParam) {
        this.adminLoginId = pParam;
    }

    /**
     * Getter for the property adminLoginId.
     * @return the value of this property
     */
    public String getAdminLoginId() {
        return adminLoginId;
    }

    /**
     * Setter for the property accessIPAddress.
     * @param pParam The value to set for this property
     */
    public void setAccessIPAddress(String pParam) {
        this.accessIPAddress = pParam;
    }

    /**
     * Getter for the property accessIPAddress.
     * @return the value of this property
     */
    public String getAccessIPAddress() {
        return accessIPAddress;
    }

    /**
     * Setter for the property adminUserRole.
     * @param pParam The value to set for this property
     */
    public void setAdminUserRole(String pParam) {
        this.adminUserRole = pParam;
    }

    /**
     * Getter for the property adminUserRole.
     * @return the value of this property
     */
    public String getAdminUserRole() {
        return adminUserRole;
    }

    /**
     * Setter for the property createTime.
     * @param pParam The value to set for this property
     */
    public void setCreateTime(Date pParam) {
        this.createTime = pParam;
    }

    /**
     * Getter for the property createTime.
     * @return the value of this property
     */
    public Date getCreateTime() {
        return createTime;
    }

    /**
     * Setter for the property updateTime.
     * @param pParam The value to set for this property
     */
    public void setUpdateTime(Date pParam) {
        this.updateTime = pParam;
    }

    /**
     * Getter for the property updateTime.
     * @return the value of this property
     */
    public Date getUpdateTime() {
        return updateTime;
    }

    /**
     * Setter for the property userAgent.
     * @param pParam The value to set for this property
     */
    public void setUserAgent(String pParam) {
        this.userAgent = pParam;
    }

    /**
     * Getter for the property userAgent.
     * @return the value of this property
     */
    public String getUserAgent() {
        return userAgent;
    }

    /**
     * Setter for the property clientSessionId.
     * @param pParam The value to set for this property
     */
    public void setClientSessionId(String pParam) {
        this.clientSessionId = pParam;
    }

    /**
     * Getter for the property clientSessionId.
     * @return the value of this property
     */
    public String getClientSessionId() {
        return clientSessionId;
    }

    /**
     * Setter for the property clientId.
     * @param pParam The value to set for this property
     */
    public void setClientId(String pParam) {
        this.clientId = pParam;
    }

    /**
     * Getter for the property clientId.
     * @return the value of this property
     */
    public String getClientId() {
        return clientId;
    }

    /**
     * Setter for the property clientVersion.
     * @param pParam The value to set for this property
     */
    public void setClientVersion(String pParam) {
        this.clientVersion = pParam;
    }

    /**
     * Getter for the property clientVersion.
     * @return the value of this property
     */
    public String getClientVersion() {
        return clientVersion;
    }

    /**
     * Setter for the property serverId.
     * @param pParam The value to set for this property
     */
    public void setServerId(String pParam) {
        this.serverId = pParam;
    }

    /**
     * Getter for the property serverId.
     * @return the value of this property
     */
    public String getServerId() {
        return serverId;
    }

    /**
     * Setter for the property notes.
     * @param pParam The value to set for this property
     */
    public void setNotes(String pParam) {
        this.notes = pParam;
    }

    /**
     * Getter for the property notes.
     * @return the value of this property
     */
    public String getNotes() {
        return notes;
    }

    // Display Object
    public String toString() {
        // Builds a string for display. It includes the IP address, the user agent and the client
        // ids verbatim.
        String str = "";

        str = str + "sessionId={" + sessionId + "} ";
        str = str + "parentSessionId={" + parentSessionId + "} ";
        str = str + "sessionType={" + sessionType + "} ";
        str = str + "adminLoginId={" + adminLoginId + "} ";
        str = str + "accessIPAddress={" + accessIPAddress + "} ";
        str = str + "adminUserRole={" + adminUserRole + "} ";
        str = str + "createTime={" + createTime + "} ";
        str = str + "updateTime={" + updateTime + "} ";
        str = str + "userAgent={" + userAgent + "} ";
        str = str + "clientSessionId={" + clientSessionId + "} ";
        str = str + "clientId={" + clientId + "} ";
        str = str + "clientVersion={" + clientVersion + "} ";
        str = str + "serverId={" + serverId + "} ";
        str = str + "notes={" + notes + "} ";

        return str;
    }
}
