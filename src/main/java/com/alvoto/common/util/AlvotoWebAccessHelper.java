/*
 * Decides web access for the servlet user by matching container roles against the access-control
 * singleton's role list, the tenant group ids and a configured global group. getUserRoles builds
 * that role list and caches it in the HTTP session, and checkAccessForURL and
 * checkAccessForResource pass it to AlvotoAccessControl to test the mapped resource. Other methods
 * limit admins to tenant groups, gated by configuration flags, with super-admin LDAP groups
 * skipping the limit. The audit and access-action lookups delegate to the same singleton,
 * rethrowing AccessException and wrapping any other failure into one.
 */
package com.alvoto.common.util;

import com.alvoto.common.exception.AccessException;
import com.alvoto.common.logger.Logger;
import com.alvoto.vcrypt.bean.VActionLogSession;
import com.alvoto.vcrypt.dataaccess.util.ValueListUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class AlvotoWebAccessHelper {

	private static Logger logger = Logger.getLogger(AlvotoWebAccessHelper.class);

	/**
	 * This method fetches CSV of user roles
	 */
	public static String getUserRolesAsCSV(HttpServletRequest servletRequest) throws AccessException {
		// Candidate role names come from the access-control configuration, so only roles it lists
		// can appear in the CSV.
		AlvotoAccessControl acl = AlvotoAccessControl.getInstance();
		Vector aclList = acl.getAllaccessRoles();

		ArrayList roleFetchedVal = getUserRoles(aclList, servletRequest);
		String roleVal = StringUtil.toCSV(roleFetchedVal);
		if (logger.isDebugEnabled())
			logger.debug("roleFetchedVal:" + roleFetchedVal);
		return roleVal;
	}

	/**
	 * Roles are cached in the session under "alvoto_rolelist", so a user's group changes take
	 * effect only after the list is cleared or a new session starts.
	 */
	public static ArrayList getUserRoles(Vector aclList, HttpServletRequest servletRequest) {
		// getSession() creates a session when the request has none, so the cache below always has
		// somewhere to live.
		HttpSession session = servletRequest.getSession();
		ArrayList roleFetchedVal = (ArrayList) session.getAttribute("alvoto_rolelist");
		// Only a non-empty cached list counts as a hit, so a user with no roles makes the
		// container be queried again on every call.
		if (roleFetchedVal != null && !roleFetchedVal.isEmpty())
			return roleFetchedVal;

		//If roleFetchedVal is null or empty, then fetch roles from http request
		int aclSize = aclList.size();
		roleFetchedVal = new ArrayList();
		try {
			for (int aclIndex = 0; aclIndex < aclSize; aclIndex++) {
				String roleName = (String) aclList.get(aclIndex);
				if (HttpUtil.isUserInRole(servletRequest, roleName.trim())) {
					if (logger.isDebugEnabled())
						logger.debug("User is in group:" + roleName);
					roleFetchedVal.add(roleName);
				}
			}

			//Add multi tenant group ids
			Object[] groupList = ValueListUtil.getInstance().getPrimaryExtUserGroupIdList().toArray();
			// Tenant group ids are trimmed before both the role check and storage, so padded
			// entries in the value list still match.
			for (int i = 0; i < groupList.length; i++) {
				String extGroupId = ((String) groupList[i]).trim();
				if (HttpUtil.isUserInRole(servletRequest, extGroupId)) {
					if (logger.isDebugEnabled())
						logger.debug("User is in multitenant group:" + groupList[i]);
					roleFetchedVal.add(extGroupId);
				}
			}
			//Add global group id
			String globalGroupId = AlvotoConfig.get("alvoto.admin.group.global.id", "all");
			// The global group id defaults to "all" when unconfigured, and it is checked last,
			// after the ACL roles and the tenant groups.
			if (HttpUtil.isUserInRole(servletRequest, globalGroupId)) {
				if (logger.isDebugEnabled())
					logger.debug("User is in multitenant global group:" + globalGroupId);
				roleFetchedVal.add(globalGroupId);
			}

			if (logger.isDebugEnabled())
				logger.debug("roleFetchedVal:" + roleFetchedVal);

			// The list is cached only when all three lookups finish; if any throws, the roles
			// gathered so far are returned but not stored, so the next call tries again.
			session.setAttribute("alvoto_rolelist", roleFetchedVal);
		} catch (Exception ex) {
			logger.error("Error getting user roles.", ex);
		}
		return roleFetchedVal;
	}

	/**
	 * This method is used to check access to the URL
	 */
	public static boolean checkAccessForURL(HttpServletRequest servletRequest, String url) throws AccessException {
		try {
			AlvotoAccessControl acl = AlvotoAccessControl.getInstance();
			Vector aclList = acl.getAllaccessRoles();
			ArrayList userRoles = getUserRoles(aclList, servletRequest);
			// The URL maps to one resource name, and a null or blank result denies access rather
			// than falling back to anything.
			String resourceVal = acl.getResourceForURL(url);

			boolean allowed;
			// URL checks always pass an empty mode to isAllowed, while checkAccessForResource
			// forwards the caller's mode.
			if (resourceVal != null && !resourceVal.trim().equals(""))
				allowed = getAccessRolePriority(userRoles, resourceVal, acl, "");
			else {
				logger.info("Empty Resource was found for URL for :" + url);
				allowed = false;
			}
			return allowed;
		} catch (AccessException accessException) {
			// AccessException passes through unchanged; any other failure is rewrapped with only
			// its message, so its stack trace is not carried along.
			throw accessException;
		} catch (Exception exception) {
			throw new AccessException(exception.getMessage());
		}
	}

	public static List getExtGroupIdsForAdmin(HttpServletRequest request) {
		if (logger.isDebugEnabled()) {
			logger.debug("getExtGroupIdsForAdmin() ");
		}

		List allExtGroupIds = ValueListUtil.getInstance().getPrimaryExtUserGroupIdList();
		boolean isMultiTenantEnabled = AlvotoConfig.getBoolean("alvoto.multitenant.boolean", true);
		// By default the admin check is turned off.
		boolean isAdminCheckEnabled = AlvotoConfig.getBoolean("alvoto.multitenant.enforce.admin.check", false);
		// The restriction applies only when multi-tenancy is on (default true), the admin check is
		// on (default false) and the user is not a super admin; otherwise the full tenant list is
		// returned.
		if (isMultiTenantEnabled && isAdminCheckEnabled && !isSuperAdminUser(request)) {

			List extGroupIdList = new ArrayList();
			// Each enum element id resolves to a group name; with no elements configured, a
			// restricted admin gets an empty list.
			String[] elementIds = UserDefEnum.getAllElementIds("alvoto.extgroupid.enum");
			if (elementIds == null || elementIds.length == 0) {
				if (logger.isDebugEnabled()) {
					logger.debug("There are no enum elements for alvoto.extgroupid.enum");
				}
				return extGroupIdList;
			}
			for (int i = 0; i < elementIds.length; i++) {
				String extGroupId = UserDefEnum.getElementName("alvoto.extgroupid.enum",
						elementIds[i]);
				// Names already added are skipped, so two elements that resolve to the same group
				// name give one entry.
				if (!extGroupIdList.contains(extGroupId)) {
					String propValue = UserDefEnum.getPropertyByElementId(
							"alvoto.extgroupid.enum", extGroupId, "access_control_adminusers");
					// A missing flag or any value other than "false" (ignoring case) means the
					// group needs LDAP membership; for example "FALSE" adds the group for every
					// admin, while "true" or an empty value requires a matching LDAP group.
					if (StringUtil.isEmpty(propValue) || !propValue.equalsIgnoreCase("false")) {
						String ldapGroupStr = UserDefEnum.getPropertyByElementId(
								"alvoto.extgroupid.enum", extGroupId, "ldap_groups");
						String[] ldapGroups = StringUtil.split(ldapGroupStr, ",");
						// The loop stops at the first LDAP group the user is in, and it does not
						// run at all when split returns null.
						for (int j = 0; ldapGroups != null && ldapGroups.length > j; j++) {
							if (HttpUtil.isUserInRole(request, ldapGroups[j])) {
								extGroupIdList.add(extGroupId);
								break;
							}
						}
					} else {
						extGroupIdList.add(extGroupId);
					}
				}
			}
			return extGroupIdList;
		}
		return allExtGroupIds;
	}

	public static boolean isSuperAdminUser(HttpServletRequest request) {

		// The user is a super admin as soon as any configured superuser group matches; a null
		// array or no match gives false.
		String[] ldapGroups = StringUtil.split(AlvotoConfig.get("alvoto.multitenant.superuser.ldap_groups"));
		for (int j = 0; ldapGroups != null && ldapGroups.length > j; j++) {
			if (HttpUtil.isUserInRole(request, ldapGroups[j])) {
				return true;
			}
		}
		return false;
	}

	public static boolean isAccessPermittedForAdminUser(HttpServletRequest request, String extGroupId) {
		if (logger.isDebugEnabled()) {
			logger.debug("isAccessPermittedForAdminUser. extGroupId=" + extGroupId);
		}

		if (isSuperAdminUser(request)) {
			return true;
		}
		List validExtGroupIds = getExtGroupIdsForAdmin(request);
		if (validExtGroupIds != null && validExtGroupIds.contains(extGroupId)) {
			return true;
		}
		return false;
	}

	public static boolean checkAccessForUser(VActionLogSession auditLogSession, String groupId) {
		if (logger.isDebugEnabled()) {
			logger.debug("checkAccessForUser. AdminUser=" + auditLogSession + ", groupId=" + groupId);
		}

		// By default the admin check is turned off.
		boolean isAdminCheckEnabled = AlvotoConfig.getBoolean("alvoto.multitenant.enforce.admin.check", false);
		// With the admin check off, which is the default, every admin is allowed whatever the
		// groupId.
		if (!isAdminCheckEnabled) {
			if (logger.isDebugEnabled()) {
				logger.debug("No restriction for admin. So allowing.");
			}
			return true;
		}

		String globalGroupId = AlvotoConfig.get("alvoto.admin.group.global.id", "all");
		// The admin's groups come from the role CSV on the audit session rather than from the
		// request, so auditLogSession must not be null once the check is on.
		String[] groupList = StringUtil.splitCSV(auditLogSession.getAdminUserRole());
		for (int i = 0; i < groupList.length; i++) {
			// Matching uses exact equals; for example, roles "tenantA,all" with groupId "tenantB"
			// pass through the global id "all", while "tenantA,TENANTB" do not.
			if (groupList[i].equals(globalGroupId)) {
				//Admin user is in "global" group. So he has permission.
				if (logger.isDebugEnabled()) {
					logger.debug("checkAccessForUser. Global user. groupId=" + groupId);
				}
				return true;
			}
			if (groupList[i].equals(groupId)) {
				//Admin user is in same group. So he has permission.
				return true;
			}
		}
		logger.warn("Admin user " + auditLogSession + " doesn't have permission to groupId=" + groupId);
		return false;
	}

	/**
	 * This method is used to get auditLevel for the URL
	 */
	public static int getAuditLevelForURL(String url) throws AccessException {
		try {
			AlvotoAccessControl acl = AlvotoAccessControl.getInstance();
			// Both catch branches log the URL first, then rethrow an AccessException as it is or
			// wrap any other error by its message.
			return acl.getAuditLevelForURL(url);
		} catch (AccessException accessException) {
			logger.error("Caught exception while getting auditLevel. url=" + url, accessException);
			throw accessException;
		} catch (Exception exception) {
			logger.error("Caught exception while getting auditLevel. url=" + url, exception);
			throw new AccessException(exception.getMessage());
		}
	}

	public static AlvotoAccessControl.AlvotoAccessAction getAccessAction(String pUrl) throws AccessException {
		AlvotoAccessControl.AlvotoAccessAction baa = null;
		try {
			baa = AlvotoAccessControl.getInstance().getAccessAction(pUrl);
		} catch (AccessException accessException) {
			logger.error("Caught exception while getting auditLevel. url=" + pUrl, accessException);
			throw accessException;
		} catch (Exception exception) {
			logger.error("Caught exception while getting auditLevel. url=" + pUrl, exception);
			throw new AccessException(exception.getMessage());
		}

		return baa;
	}

	/**
	 * This method is used to get auditAction for the URL
	 */
	public static String getAuditActionForURL(String url) throws AccessException {
		try {
			AlvotoAccessControl acl = AlvotoAccessControl.getInstance();
			return acl.getAuditActionForURL(url);
		} catch (AccessException accessException) {
			logger.error("Caught exception while getting auditAction. url=" + url, accessException);
			throw accessException;
		} catch (Exception exception) {
			logger.error("Caught exception while getting auditAction. url=" + url, exception);
			throw new AccessException(exception.getMessage());
		}
	}

	/**
	 * Internal method, returns true if any of the user roles is allowed the resource
	 */
	private static boolean getAccessRolePriority(ArrayList userRoles, String resourceVal, AlvotoAccessControl acl,
			String modeInput) {
		// Returns true at the first role the ACL allows for this resource and mode; an empty role
		// list leaves the result false.
		boolean allowed = false;
		int arrSize = userRoles.size();
		for (int roleIndex = 0; roleIndex < arrSize; roleIndex++) {
			allowed = acl.isAllowed((String) userRoles.get(roleIndex), resourceVal, modeInput);
			if (allowed) {
				break;
			}
		}
		if (!allowed)
			logger.debug("Access denied for resourceVal=" + resourceVal + ", modeInput=" + modeInput);
		return allowed;
	}

	/**
	 * This method is used to check the user's access to the resource
	 */
	public static boolean checkAccessForResource(HttpServletRequest servletRequest, String resource, String modeInput)
			throws AccessException {
		try {
			boolean allowed = false;
			// When the security flag is off (its default), every request is allowed before any
			// roles are fetched or cached.
			boolean accessFlg = AlvotoConfig.getBoolean("vcrypt.web.security.access.flag", false);
			if (logger.isDebugEnabled())
				logger.debug("WEB_ACCESS_FLG:" + accessFlg);

			//If accessFlg is false, return true for everyone
			if (!accessFlg)
				return true;

			AlvotoAccessControl acl = AlvotoAccessControl.getInstance();
			Vector aclList = acl.getAllaccessRoles();

			ArrayList roleFetchedVal = getUserRoles(aclList, servletRequest);
			if (roleFetchedVal != null && roleFetchedVal.size() > 0) {
				allowed = getAccessRolePriority(roleFetchedVal, resource, acl, modeInput);
			} else {
				// No roles means denial; the throwable exists only so the info log shows the call
				// stack that reached this point.
				Throwable throwable = new Throwable();
				throwable.fillInStackTrace();
				logger.info("roleFetchedVal is empty. This is okay if the session has been invalidated. resource="
						+ resource, throwable);
			}
			return allowed;
		} catch (AccessException accessException) {
			logger.error("Caught access exception.", accessException);
			throw accessException;
		} catch (Exception exception) {
			logger.error("Caught exception.", exception);
			throw new AccessException(exception.getMessage());
		}
	}

	public static VActionLogSession getVCryptLogSession(HttpServletRequest request) {
		HttpSession session = request.getSession();
		// Returns whatever was stored under "actionSession", or null if nothing was; getSession()
		// here also creates a session if none exists.
		return (VActionLogSession) session.getAttribute("actionSession");
	}

}
