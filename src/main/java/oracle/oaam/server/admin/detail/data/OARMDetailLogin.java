/*
 * Holds one login's details for display and audit: location, user and login ids, IP address,
 * success and failure counters, auth status, fingerprint, OS and browser text. Setters store
 * values as given, except that the string setters trim non-empty input. `getAuditDataMap` records
 * the scalar fields and nests the fingerprint detail as a child. Location, log id, node, the
 * registration flag, the friendly name and the auth status map are not audited.
 */
package oracle.oaam.server.admin.detail.data;

import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.bean.VCity;
import com.alvoto.vcrypt.bean.VCountry;
import com.alvoto.vcrypt.bean.VState;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

import oracle.oaam.audit.AuditDataMap;
import oracle.oaam.server.admin.common.data.OARMBaseDTO;
import oracle.oaam.server.admin.common.data.OARMTrackerNode;

public class OARMDetailLogin extends OARMBaseDTO implements Serializable {

    private VCity             city            = null;
    private VState            state           = null;
    private VCountry          country         = null;

    private String            extUserId       = null;
    private String            ipAddress       = null;
    private String            loginId         = null;
	private Long              nodeId          = null;
	private Long              alertTemplateId = null;

    /**
     * The counters are plain ints and default to 0; the setters overwrite them rather than adding
     * to them.
     */
    private int               loginFailure    = 0;
    private int               loginSuccess    = 0;
    private int               challengeSuccess    = 0;
    private int               challengeFailure    = 0;
    private Date              lastUsedOn      = null;
    private int               authStatus      = 0;
    private Long              fingerprintId   = null;
    private String            groupId         = null;
    /**
     * Raw map whose key and value types are set by the caller.
     */
    private Map               authStatusMap   = null;
    private String            os              = null;
    private String            browser         = null;
    private OARMDetailFPrint  fprint           = null;
    private Long              logId           = null;
    /**
     * Package-private unlike the other fields, so classes in this package can read it directly as
     * well as through `getNode`.
     */
    OARMTrackerNode           node = null;
    private boolean           isRegistered    = false;
    private String            friendlyName = null;

    public OARMDetailLogin() {
    }

    public void setLoginFailure(int loginFailure) {
        this.loginFailure = loginFailure;
    }

    public int getLoginFailure() {
        return loginFailure;
    }

    public void setLoginSuccess(int loginSuccess) {
        this.loginSuccess = loginSuccess;
    }

    public int getLoginSuccess() {
        return loginSuccess;
    }

    public void setChallengeSuccess(int challengeSuccess) {
        this.challengeSuccess = challengeSuccess;
    }

    public int getChallengeSuccess() {
        return challengeSuccess;
    }

    public void setChallengeFailure(int challengeFailure) {
        this.challengeFailure = challengeFailure;
    }

    public int getChallengeFailure() {
        return challengeFailure;
    }

    public void setLastUsedOn(Date lastUsedOn) {
        this.lastUsedOn = lastUsedOn;
    }

    public Date getLastUsedOn() {
        return lastUsedOn;
    }

    public void setAuthStatus(int authStatus) {
        this.authStatus = authStatus;
    }

    public int getAuthStatus() {
        return authStatus;
    }

    /**
     * Trims surrounding whitespace, for example " user1 " becomes "user1". A value that
     * `StringUtil.isEmpty` treats as empty is stored unchanged. The IP, external user, group, OS
     * and browser setters follow the same rule.
     */
    public void setLoginId(String loginId) {
        if (StringUtil.isEmpty(loginId) == false) {
            loginId = loginId.trim();
        }
        this.loginId = loginId;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setIpAddress(String ipAddress) {
        if (StringUtil.isEmpty(ipAddress) == false) {
            ipAddress = ipAddress.trim();
        }
        this.ipAddress = ipAddress;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setExtUserId(String extUserId) {
        if (StringUtil.isEmpty(extUserId) == false) {
            extUserId = extUserId.trim();
        }
        this.extUserId = extUserId;
    }

    public String getExtUserId() {
        return extUserId;
    }

    public void setNodeId(Long nodeId) {
        this.nodeId = nodeId;
    }

    public Long getNodeId() {
        return nodeId;
    }

    public void setFingerprintId(Long fingerprintId) {
        this.fingerprintId = fingerprintId;
    }

    public Long getFingerprintId() {
        return fingerprintId;
    }

    /**
     * Group id is kept as a trimmed string, not a number like the other ids.
     */
    public void setGroupId(String groupId) {
        if (StringUtil.isEmpty(groupId) == false) {
            groupId = groupId.trim();
        }
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setAuthStatusMap(Map authStatusMap) {
        this.authStatusMap = authStatusMap;
    }

    public Map getAuthStatusMap() {
        return authStatusMap;
    }

    public void setFprint(OARMDetailFPrint fprint) {
        this.fprint = fprint;
    }

    public OARMDetailFPrint getFprint() {
        return fprint;
    }

    public void setOs(String os) {
        if (StringUtil.isEmpty(os) == false) {
            os = os.trim();
        }
        this.os = os;
    }

    public String getOs() {
        return os;
    }

    public void setBrowser(String browser) {
        if (StringUtil.isEmpty(browser) == false) {
            browser = browser.trim();
        }
        this.browser = browser;
    }

    public String getBrowser() {
        return browser;
    }

    public void setAlertTemplateId(Long alertTemplateId) {
        this.alertTemplateId = alertTemplateId;
    }

    public Long getAlertTemplateId() {
        return alertTemplateId;
    }

    /**
     * Builds a fresh audit map on each call from the current field values.
     */
    public AuditDataMap getAuditDataMap() {

        AuditDataMap auditMap = new AuditDataMap();

        auditMap.addAuditableField("extUserId", extUserId);
        auditMap.addAuditableField("ipAddress", ipAddress);
        auditMap.addAuditableField("loginId", loginId);
        // `longValue` is called on the `Long` ids to pass them as primitive longs.
        auditMap.addAuditableField("nodeId", nodeId.longValue());
        auditMap.addAuditableField("alertTemplateId", alertTemplateId.longValue());
        auditMap.addAuditableField("loginFailure", loginFailure);
        auditMap.addAuditableField("loginSuccess", loginSuccess);
        auditMap.addAuditableField("challengeFailure", challengeFailure);
        auditMap.addAuditableField("challengeSuccess", challengeSuccess);
        auditMap.addAuditableField("lastUsedOn", lastUsedOn);
        auditMap.addAuditableField("authStatus", authStatus);
        auditMap.addAuditableField("fingerprintId", fingerprintId.longValue());
        auditMap.addAuditableField("groupId", groupId);

        // OS and browser are audited from this object's trimmed strings, separately from the
        // fingerprint child.
        auditMap.addAuditableField("os", os);
        auditMap.addAuditableField("browser", browser);

        // The fingerprint is added as a nested child object rather than as flat fields, so its own
        // audit fields appear under "fprint".
        auditMap.addAuditableChildObject("fprint", fprint);

        return auditMap;
    }


    public void setCity(VCity city) {
        this.city = city;
    }

    public VCity getCity() {
        return city;
    }

    public void setState(VState state) {
        this.state = state;
    }

    public VState getState() {
        return state;
    }

    public void setCountry(VCountry country) {
        this.country = country;
    }

    public VCountry getCountry() {
        return country;
    }

    public void setLogId(Long logId) {
        this.logId = logId;
    }

    public Long getLogId() {
        return logId;
    }

    public void setNode(OARMTrackerNode node) {
        this.node = node;
    }

    public OARMTrackerNode getNode() {
        return node;
    }

    /**
     * Property named "isRegistered", so the accessors are `setIsRegistered` and `getIsRegistered`.
     */
    public void setIsRegistered(boolean isRegistered) {
        this.isRegistered = isRegistered;
    }

    public boolean getIsRegistered() {
        return isRegistered;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public void setFriendlyName(String friendlyName) {
        this.friendlyName = friendlyName;
    }
}
