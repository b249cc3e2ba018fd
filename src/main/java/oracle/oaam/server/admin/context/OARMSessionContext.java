package oracle.oaam.server.admin.context;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoPropertyBoolean;
import com.alvoto.common.util.AlvotoPropertyString;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.common.util.VCryptCommonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import oracle.oaam.server.admin.trace.TraceData;
import oracle.oaam.server.admin.util.OARMAdminUtil;

/**
 * The OARMSessionContext is a serializable object holding the session context
 * of the caller.
 */
public class OARMSessionContext implements Serializable, TraceData {

    private static final long serialVersionUID = -7620510551769172422L;
    private static Logger logger = Logger.getLogger(OARMSessionContext.class);
    /**
     * Roles named here see only their organizations' data. The value is a CSV list read from this
     * property, with these roles as the default.
     */
    private static AlvotoPropertyString accessControlledRoles = new AlvotoPropertyString("oaam.roles.with.access.control.enabled",
            "OAAMCSRManagerGroup, OAAMCSRGroup");

    /**
     * Every role that is not an organization; roles outside this list count as organizations.
     */
    private static AlvotoPropertyString allRoles = new AlvotoPropertyString("oaam.roles.available.all",
            "OAAMCSRManagerGroup, OAAMCSRGroup, OAAMEnvAdminGroup, OAAMInvestigationManagerGroup, OAAMInvestigatorGroup, OAAMRuleAdministratorGroup");

    /**
     * Access control applies only when multi-tenancy is on; by default it is off.
     */
    private static AlvotoPropertyBoolean isMultiTenant = new AlvotoPropertyBoolean("alvoto.multitenant.boolean",
            false);

    // Session context elements.
    private String sessionId = "";
    private String clientId = "";
    private String clientVersion = "";
    private String userPrincipal = "";
    private List<String> userRoleList = new ArrayList<String>();
    private String ipAddress = "";
    private String userAgent = "";
    private Date createTime = new Date();
    private String appName = OARMAdminUtil.DEFAULT_APPID;
    private boolean isAccessControlledRole = false;
    private List<String> orgAccesslist = new ArrayList<String>();

    public OARMSessionContext() {
        super();
    }

    /**
     * Going through setUserRoleList is what fills the organization list and the access flag;
     * assigning the field directly would leave both stale. createTime is set twice, and the second
     * assignment is the one that counts.
     */
    public OARMSessionContext(String sessionId, String clientId,
                              String clientVersion, String userPrincipal, List<String> roles,
                              String ip, String userAgentString, Date createTime) {
        this();
        this.sessionId = sessionId;
        this.clientId = clientId;
        this.clientVersion = clientVersion;
        this.createTime = new Date();
        this.userPrincipal = userPrincipal;
        this.userRoleList = new ArrayList<String>();
        if(roles != null) {
            setUserRoleList(roles);
        } else {
            setUserRoleList(this.userRoleList);
        }
        this.ipAddress = ip;
        this.userAgent = userAgentString;
        this.createTime = createTime == null ? new Date() : createTime;
    }

    /**
     * This function determines whether the current caller is a 'CSRRole' which
     * is defined as role with Access Control i.e. only access to organizations
     * (like orgHRSalesGroup etc.) is limited.
     * 
     * This function is part of org access control feature.
     */
    protected boolean calculateIfAccessControlledRole(List<String> roleList,
            List<String> orgList) {

        // Single-tenant setups are never access controlled.
        if (isMultiTenant.getValue() == false) {
            return false;
        }

        // If accessControlledRolesCSVString itself is empty that means there is
        // no
        // access controlled roles.
        boolean retValue = false; // assume no access controlled to start with
                                  // and we will step down from there
        if (StringUtil.isEmpty(accessControlledRoles.getValue())) {
            return retValue;
        }

        // Under multi-tenancy, having no roles counts as access controlled.
        if ((roleList == null) || (roleList.isEmpty())) {
            return true;
        }

        List<String> accessControlledRoleList = StringUtil
        .splitCSVtoList(accessControlledRoles.getValue());
        if ((accessControlledRoleList == null)
                || (accessControlledRoleList.isEmpty())) {
            // If second list is empty, then we must return false meaning not
            // an access controlled role.
            return false;
        }

        // From here the result is true unless some role is neither an organization nor in the
        // controlled list. For example, roles [OAAMCSRGroup, orgA] give true, and adding
        // OAAMEnvAdminGroup gives false.
        retValue = true;

        List<String> toBeAnalyzedList = new ArrayList<String>();
        toBeAnalyzedList.addAll(roleList);
        // orgList is expected to be non-null; removeAll throws on null.
        toBeAnalyzedList.removeAll(orgList);

        Iterator<String> yetToAnalyzeRoleList = toBeAnalyzedList.iterator();
        while (yetToAnalyzeRoleList.hasNext()) {
            String currentUserRole = (String) yetToAnalyzeRoleList.next();
            // Sometimes the entries in the list are nulls or empty strings. So
            // ignore them
            if (StringUtil.isEmpty(currentUserRole)) {
                continue;
            }
            if (!accessControlledRoleList.contains(currentUserRole)) {
                retValue = false;
                break;
            }
        }
        return retValue;

    }

    /**
     * This function determines which of the given roles represent
     * organizations, i.e. are not listed in the oaam.roles.available.all
     * property.
     * 
     * In multi-tenancy organization is represented by a role, e.g.
     * orgHRSalesGroup, orgLevel InternalOrgGroup etc. So this function
     * determines which roles are representing organizations.
     * 
     * This function is part of org access control feature.
     * 
     * @param roleList
     * @return List, includes only organization related roles
     */
    protected List<String> calculateOrgAccessList(List<String> roleList) {
        // Returns a new list, empty for null or empty input, so callers never get null.
        List<String> retValue = new ArrayList<String>();

        if (roleList == null) {
            return retValue;
        }
        if (roleList.isEmpty()) {
            return retValue;
        }
        retValue.addAll(roleList);

        List<String> allRolesList = StringUtil.splitCSVtoList(allRoles
                .getValue());
        // With nothing configured, every role is treated as an organization.
        if ((allRolesList == null) || (allRolesList.isEmpty())) {
            // If this list is empty, that means we don't distinguish between
            // roles and all roles are organization access roles ... so just
            // return
            // the retValue
            return retValue;
        }
        // Now that both lists are good, remove all the values in the secondList
        // from the firstList
        Iterator<String> allRolesIt = allRolesList.iterator();
        while (allRolesIt.hasNext()) {
            String currentRoleFromAllRole = (String) allRolesIt.next();
            // remove drops only the first match, so a role listed twice in roleList keeps one
            // copy.
            retValue.remove(currentRoleFromAllRole);
        }
        return retValue;
    }

    /**
     * @return Returns the clientId.
     */
    public String getClientId() {
        return clientId;
    }

    /**
     * @return Returns the clientVersion.
     */
    public String getClientVersion() {
        return clientVersion;
    }

    /**
     * @return Returns the createTime.
     */
    public Date getCreateTime() {
        return createTime;
    }

    /**
     * @return Returns the ipAddress.
     */
    public String getIpAddress() {
        return ipAddress;
    }

    /**
     * @return Returns the roles.
     */
    public List<String> getRoles() {
        // Returns the stored list itself, not a copy, so changing it outside skips the
        // recalculation in setUserRoleList.
        return this.userRoleList;
    }

    /**
     * @return Returns the sessionId.
     */
    public String getSessionId() {
        return sessionId;
    }

    /**
     * @return Returns the userAgentString.
     */
    public String getUserAgent() {
        return userAgent;
    }

    /**
     * @return Returns the userPrincipal.
     */
    public String getUserPrincipal() {
        return userPrincipal;
    }

    public String getTraceDataXml() {

        StringBuffer buffer = new StringBuffer();
        buffer.append(VCryptCommonUtil.getXmlElement("clientId", clientId));
        buffer.append(VCryptCommonUtil.getXmlElement("userAgentString",
                userAgent));
        buffer.append(VCryptCommonUtil.getXmlElement("userPrincipal",
                userPrincipal));
        buffer.append(VCryptCommonUtil.getXmlElement("roles", userRoleList));
        buffer.append(VCryptCommonUtil.getXmlElement("ip", ipAddress));
        buffer.append(VCryptCommonUtil.getXmlElement("clientVersion",
                clientVersion));
        buffer.append(VCryptCommonUtil.getXmlElement("createTime", createTime));
        // The element name repeats the class name; anything that parses this trace XML depends on
        // that exact tag.
        return VCryptCommonUtil.getXmlElement(
                "OARMSessionContextOARMSessionContext", buffer).toString();
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("OARMSessionContext[");
        buffer.append("clientId=");
        buffer.append(this.getClientId());
        buffer.append(", clientVersion=");
        buffer.append(this.getClientVersion());
        buffer.append(", createTime=");
        buffer.append(this.getCreateTime());
        buffer.append(", ip=");
        buffer.append(getIpAddress());
        buffer.append(", roles=");
        buffer.append(this.getRoles());
        buffer.append(", sessionId=");
        buffer.append(this.getSessionId());
        buffer.append(", userAgentString=");
        buffer.append(getUserAgent());
        buffer.append(", userId=");
        buffer.append(this.userPrincipal);
        buffer.append("]");
        return buffer.toString();
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public void setUserPrincipal(String userPrincipal) {
        this.userPrincipal = userPrincipal;
    }

    /**
     * Sets the roles and recalculates the organization roles and the access
     * control flag.
     */
    public void setUserRoleList(List<String> roleList) {
        // The list is stored as given, not copied. A null list is allowed and yields no
        // organizations and no access control.
        this.userRoleList = roleList;
        if (this.userRoleList != null) {
            for (int i = 0; i < this.userRoleList.size(); i++) {
                logger.debug("roleList(element), i=[" + i + "], role="
                        + this.userRoleList.get(i));
            }
        }
        // Must come before the flag, because the flag calculation removes these organization roles
        // first.
        this.orgAccesslist = calculateOrgAccessList(this.userRoleList);
        this.isAccessControlledRole = calculateIfAccessControlledRole(
                this.userRoleList, this.orgAccesslist);
    }

    public void setIpAddress(String ip) {
        this.ipAddress = ip;
    }

    public void setUserAgent(String userAgentString) {
        this.userAgent = userAgentString;
    }

    /**
     * @param appName
     *            the appName to set
     */
    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * @return the appName
     */
    public String getAppName() {
        return appName;
    }

    /**
     * This function returns whether the current session is a CSRRole, i.e.
     * all its roles other than organization roles (such as orgHRSalesGroup)
     * are access controlled roles.
     * 
     * This function is part of org access control feature.
     */
    public boolean isAccessControlledRole() {
        return this.isAccessControlledRole;
    }

    /**
     * This function returns the list of roles that represent as organization.
     * In multi-tenancy organization is represented by a role, e.g.
     * orgHRSalesGroup, orgLevel InternalOrgGroup etc. So this function returns
     * the list of roles that represent as organization.
     * 
     * This function is part of org access control feature.
     */
    public List<String> getOrgAccessList() {

        return this.orgAccesslist;

    }

}
