/*
 * Resolves the tracker user for a login: handleUserDuringLogin looks the user up by external id or
 * login id, creates it if absent, keeps its login id and group in step with the request, and moves
 * it between group lists. The data access objects, auth monitor and rule cache are static and
 * shared by every instance, and the first constructor sets them up under a lock. Each database
 * write runs in its own session, which is closed in a finally block. A failed create or update is
 * followed by a re-read, since another thread may have written the same row. The resolved user is
 * stored in the rule cache under the request id, and when the authenticator is enabled the
 * matching VCryptUser is resolved as well.
 */
package com.alvoto.vcrypt.tracker.impl;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.AlvotoPropertyBoolean;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.auth.impl.VCryptAuthMonitorImpl;
import com.alvoto.vcrypt.bean.VCryptUser;
import com.alvoto.vcrypt.bean.VTUser;
import com.alvoto.vcrypt.bean.VTUserGroup;
import com.alvoto.vcrypt.dataaccess.intf.VCryptSystemDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptUserDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptCacheUtil;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.tracker.rules.RuleCache;

import java.util.ArrayList;
import java.util.Date;

public class VCryptTrackerBizUtil {

	static Logger logger = Logger.getLogger(VCryptTrackerBizUtil.class);
	
	/**
	 * Guards the one-time setup of the shared static fields below.
	 */
	private static final Object lock = new Object();

	/**
	 * Set false while setup runs and true once it ends; together with the dataAccessMgr null check
	 * it lets later constructors skip the lock.
	 */
	static boolean initDone = false;

	static VCryptDataAccessMgr dataAccessMgr = null;

	static VCryptTrackerDataAccess trackerDataAccess = null;
	static VCryptSystemDataAccess systemDataAccess = null;
	static VCryptUserDataAccess userDataAccess=null;	
 	
	/**
	 * When true, a login with no external id gets a synthetic one from getInvalidUserId, so each
	 * login id still maps to one stored user.
	 */
	static boolean useAutoInvalidUserId = AlvotoConfig.getBoolean("vcrypt.tracker.invalid.userid.generate", true);
	static String invalidUserIdPrefix = AlvotoConfig.get("vcrypt.tracker.invalid.userid.prefix", "invalid_");

	static boolean trackerLoadBalanced = AlvotoConfig.getBoolean("alvoto.tracker.loadbalanced", false);
	static boolean logCreateNewUser = AlvotoConfig.getBoolean("alvoto.tracker.create.vtuser.log", false);
	
	static VCryptAuthMonitorImpl authImpl = null;
	static RuleCache ruleCache = null;
	
	/**
	 * Checked through getValue() on each login to decide whether a VCryptUser is also resolved.
	 */
	static final AlvotoPropertyBoolean isAuthenticatorEnabled = new AlvotoPropertyBoolean("alvoto.authenticator.enabled", false);
	
	/**
	 * The first call builds the manager, takes the tracker, system and user data access objects
	 * from it, and creates the auth monitor and rule cache; later calls find dataAccessMgr set and
	 * initDone true and do nothing. Exceptions are only logged, so the statics can stay null after
	 * a failed setup.
	 */
	public VCryptTrackerBizUtil() {

		try {
		
			if (dataAccessMgr == null || !initDone) {
				synchronized (lock) {
					initDone = false;
					if (dataAccessMgr == null) {
						logger.info("Construction VCryptTrackerBizUtil()...");
						dataAccessMgr = new VCryptDataAccessMgr();
						
						trackerDataAccess = dataAccessMgr.getVCryptTrackerDataAccess();
						systemDataAccess = dataAccessMgr.getVCryptSystemDataAccess();
						userDataAccess=dataAccessMgr.getVCryptUserDataAccess();
						
						authImpl = new VCryptAuthMonitorImpl();
						ruleCache = RuleCache.getInstance();
						
					}
					initDone = true;
				}
			}
	
		} catch (Exception e) {
			logger.error("Exception while constructing VCryptTrackerImpl", e);
		}
	}

	/**
	 * Returns null when loginId is null; otherwise returns the stored user, which is still null if
	 * creation and every re-read fail. Lookups made outside a session can throw AlvotoDBException
	 * to the caller.
	 */
	public VTUser handleUserDuringLogin(
			String requestId,
			String userId, 
			String loginId, 
			String groupId) throws AlvotoDBException {
	
		if (logger.isDebugEnabled()) {
			logger.debug("handleUserDuringLogin() userId=" + userId 
					+ ", loginId=" + loginId
					+ ", groupId=" + groupId
					);
		}
		
		if (loginId == null) {
			if (logger.isInfoEnabled()) {
				logger.info("handleUserDuringLogin() loginId is null");
			}
			return null;
		}
	
		boolean needUserUpdate = false;
		boolean needUserCreate = false;
		boolean createNewGroup = false; 
		
		VTUser user = null;
		
		// check if user was already known user
		if (!StringUtil.isEmpty(userId)) {
			user = trackerDataAccess.getVTUserByExtUserId(userId);
		}
		
		boolean isValidUser = true;
	
		// then we may have to create new user
		if (user == null) {
			// Any user not found by the given external id is marked invalid, and a user created
			// from here keeps isValid false.
			isValidUser = false;
			
			// The fallback lookups run only when no external id was given; an unknown non-empty id
			// goes straight to creation.
			if (StringUtil.isEmpty(userId)) {
				if (useAutoInvalidUserId) {
					// For example, loginId "jdoe" with the default prefix gives "invalid_jdoe";
					// userId is reassigned, so the create, re-read and list steps below all use
					// this synthetic id.
					userId = getInvalidUserId(loginId);
					user = trackerDataAccess.getVTUserByExtUserId(userId);
				} else {
					user = trackerDataAccess.getVTUserByLoginId(loginId);
				}
			}
		}
		
		VTUserGroup oldUserGroup = null;
		VTUserGroup newUserGroup = null;
		 
		VCryptCacheUtil cacheUtil = VCryptCacheUtil.getInstance();
		
		if (user == null) {
			if (logger.isDebugEnabled()) {
				logger.debug("Creating new VTUser. extUserId=" + userId + ", loginId=" + loginId);
			}

			// The new object is not stored until the needUserCreate block further down.
			user = new VTUser();
			
			String value = loginId;
			if (AlvotoConfig.getBoolean("vcryptuser.loginid.lowercase", false)) {
            	value = value.toLowerCase();
            }
			user.setLoginId(value);
			
			value = userId;
			// If auto ids are off and userId is empty, userId can still be null here, so it is
			// lowercased only when non-null.
			if (value != null && AlvotoConfig.getBoolean("vcryptuser.customerid.lowercase", false)) {
            	value = value.toLowerCase();
            }

			user.setExtUserId(value);
			
			Date createTime = new Date();
			user.setCreateTime(createTime);
			// First login time is left null on a new user.
			user.setFirstLoginTime(null);
			
			user.setIsValid(isValidUser);
			
			needUserCreate = true;
		}
		
		// check simple fields changes
		
		// Compared in the stored case, so the lowercase setting is not undone on later logins.
		String storedLoginId = AlvotoConfig.getBoolean("vcryptuser.loginid.lowercase", false) ? loginId.toLowerCase() : loginId;
		// For a new user the login id was just set, so this matches and no update is flagged; for
		// an existing user a changed login id triggers an update.
		if (!storedLoginId.equals(user.getLoginId())) {
			if (logger.isInfoEnabled()) {
				logger.info("loginId changed for extUserId=" + userId
						+ ", old loginId=" + user.getLoginId() 
						+ ", new loginId=" + loginId
						+ ", groupId=" + groupId);
			}
			
			user.setLoginId(storedLoginId);
			needUserUpdate = true;
		}
			

		// An empty or null groupId leaves the user's group untouched.
		if (!StringUtil.isEmpty(groupId)) {

			// Trimmed before it is compared and before it is used as the external group id.
			groupId = groupId.trim();
			
			if (user.getGroupId() != null) {
				oldUserGroup = cacheUtil.getVTUserGroup(user.getGroupId());
			}
			
			// A group change is needed when the user has no group, its group is not in the cache,
			// or the cached group's external id differs from the request.
			if (oldUserGroup == null || !groupId.equals(oldUserGroup.getExtUserGroupId())) {

				if (logger.isDebugEnabled()) {
					logger.debug("handleUserDuringLogin need group update"
							+ " oldUserGroup=" + oldUserGroup
								+ ", groupId=" + groupId);
				}
				
				// Not logged for a new user, because it had no earlier group.
				if (!needUserCreate && logger.isInfoEnabled()) {
					logger.info("group changed for userId=" + userId + ", loginId=" + loginId
							+ " from " + user.getGroupId() + " to " + groupId);
				}

				// addd user to group
				newUserGroup = cacheUtil.getVTUserGroupByExtGroupId(groupId);
				// The group is not in the cache, so it is created below.
				if (newUserGroup == null) {
					createNewGroup = true;
				}
			}
		}

		if (createNewGroup) {
			// Stays true unless createVTUserGroup returns normally, which triggers the re-read
			// below.
			boolean groupCreateError = true;
				
			if (logger.isInfoEnabled()) {
		logger.info("Creating new VTUserGroup. extGroupId=" + groupId);
			}
					
			newUserGroup = new VTUserGroup();
			newUserGroup.setExtUserGroupId(groupId);

			try {
	
				// The create runs in its own session, so a failure here, such as a duplicate
				// group, is caught and does not end the login.
				dataAccessMgr.beginNewSession();
				newUserGroup = trackerDataAccess.createVTUserGroup(newUserGroup);
				
				// there was no error creating group
				groupCreateError = false;
				
			} catch (Exception ex) {
				if (logger.isDebugEnabled()) {
					logger.debug("This could mean, this group is already created. extGroupId=" + groupId, ex);
				}
			} finally {
				try {
					dataAccessMgr.endSession();
				} catch (Exception ex) {
					logger.error("groupId error closing new session", ex);
				}
			}

			// Reads from the data access layer rather than the cache, to find a group that a
			// concurrent login may have inserted.
			if (groupCreateError) {
				// get the user group, because may be it was created in other thread  
				newUserGroup = trackerDataAccess.getVTUserGroupByExtGroupId(groupId);
				if (newUserGroup == null) {
					logger.error("Error creating userGroup. groupId=" + groupId);
				} else {
					if (logger.isDebugEnabled()) {
						logger.debug("Got the user group, which was created by another thread. groupId=" + groupId);
					}
				}
			}
		}
		
		if (newUserGroup != null) {
			
			// New users get the group through createVTUser; existing users get it through the
			// update that needUserUpdate triggers.
			user.setGroupId(newUserGroup.getLocalUserGroupId());
			needUserUpdate = true;
		}
		
		
		if (needUserCreate) {

			// Used only to log that a user was recovered after a failed create.
			boolean userCreateFailed = true;
			
			try {
				dataAccessMgr.beginNewSession();
				
				if (logCreateNewUser && logger.isInfoEnabled()) {
					logger.info("Creating new vtuser r2. requestId=" + requestId + ", vtUser=" + user);
				}
				
				trackerDataAccess.createVTUser(user);
				userCreateFailed = false;
			} catch (Exception ex) {
				if (logger.isDebugEnabled()) {
					logger.debug("This could mean, this user is already created. loginId=" + loginId, ex);
				}
			} finally {
				try {
					dataAccessMgr.endSession();
				} catch (Exception ex) {
					logger.info("Caught exception while closing new session. This could be because the user was created in another thread. requestId=" 
							+ requestId + ", vtUser=" + user
							, ex);
				}
			}
			
			// The user is re-read whether or not the create threw, so a row inserted by a
			// concurrent login is found: first by external id, then by login id.
			if (userId != null) {
				user = trackerDataAccess.getVTUserByExtUserId(userId);	
			}
			
			if (user == null) {
				user = trackerDataAccess.getVTUserByLoginId(loginId);
			}				
			// From here on user can be null, and the group and cache steps below are skipped for
			// it.
			if (user == null) {
				logger.error("Error creating vtUser. read committed may not be supported."
						+ " vtUser userId=" + userId 
						+ ", login Id=" + loginId
						+ ", group Id=" + groupId);
			}

			if (userCreateFailed && user != null && logger.isInfoEnabled()) {
				logger.info("#recovered# The user was created in another thread. vtUser=" + user);
			}
			
		} else if (needUserUpdate) {
			
			
			try {
				dataAccessMgr.beginNewSession();
				// If the update throws, user keeps the in-memory values set above.
				user = trackerDataAccess.setVTUser(user);
			} catch (Exception ex) {
				if (logger.isDebugEnabled()) {
					logger.debug("There was exception while updating the user. loginId=" + loginId, ex);
				}
			} finally {
				try {
					dataAccessMgr.endSession();
				} catch (Exception ex) {
					logger.info("Caught exception while closing new session. This could be because the user was updated in another thread. requestId=" 
							+ requestId + ", vtUser=" + user
							, ex);
				}
			}
		}	

		
		// List membership changes only when a new group was resolved for a resolved user.
		if (user != null && newUserGroup != null) {
	         
			// remove user from old user list
			if (oldUserGroup != null) {
				// Holds the external id value to remove from the old group's user list.
				ArrayList userList = new ArrayList();
				
				userList.add(userId);

				try {
					dataAccessMgr.beginSession();
					
					// delete user from old list
					systemDataAccess.deleteElementsFromListByValue(oldUserGroup.getUserListId(), userList);
					
					if (!StringUtil.isEmpty(userId)) {
						// Re-read after the delete, so the add below uses the stored state.
						user = trackerDataAccess.getVTUserByExtUserId(userId);
					}

				} catch (Exception ex) {

					if (logger.isDebugEnabled()) {
						logger.debug("Ignoring exception while deleting user from old group. groupId=" 
								+ oldUserGroup.getLocalUserGroupId() + ", loginId=" + loginId
								, ex);
					}
				} finally {
					try {
						dataAccessMgr.endSession();
					} catch (Exception ex) {
						logger.error("Caught exception while closing new session", ex);
					}
				}
			}

			// create a separate session for adding to group
			// don't include this in the earlier beginNewSession/endSession

			try {
				// Runs in a session separate from the delete above; an error here is logged at
				// info level and otherwise ignored.
				dataAccessMgr.beginSession();
				ArrayList users = new ArrayList();
				users.add(user);
				systemDataAccess.addVTUsersToList(newUserGroup.getUserListId(), users, true);
			} catch (Exception ex) {
				logger.info("Error while adding user to the group. Might be a duplicate."
						+ userId 
						+ ", group=" + newUserGroup.getUserListId(), ex);
					
			} finally {
				try {
					dataAccessMgr.endSession();
				} catch (Exception ex) {
					logger.error("Caught exception while closing new session", ex);
				}
			}
		}
		
		// With no user or no group, nothing is written to the rule cache.
		if (user == null || user.getGroupId() == null) {
			// may be we have to look into list to find userGroup??
		} else {

			Long list = cacheUtil.getVTUserGroup(user.getGroupId()).getUserListId();
		
			// If the user's cached group ids lack the primary group's list, the list is added and
			// the user is saved again.
			if (!cacheUtil.isGroupIdInVTUser(user, list)) {
		
				if (logger.isDebugEnabled()) {
					logger.debug("Fix primary group cache user=" + user + ", listId=" + list);
				}
				try {
					dataAccessMgr.beginSession();
					cacheUtil.addGroupToVTUser(user, list);
					user = trackerDataAccess.setVTUser(user);
				} catch (Exception e) {
					logger.error("Error fixing group cache", e);
				} finally {
					try {
						dataAccessMgr.endSession();
					} catch (Exception ex) {
						logger.error("Caught exception while closing", ex);
					}
				}
			}

			// if state was modified, write that back here..
			RuleCache.getInstance().setVTUser(requestId, user);
		}		
		
		// Errors in VCryptUser handling are logged, not thrown, so the tracker user is still
		// returned.
		if (isAuthenticatorEnabled.getValue()) {
			
			try {
				// NOW also make sure VCryptUser exists
				handleVCryptUserDuringLogin(requestId, userId, loginId, groupId);
			} catch (Exception ex) {
				
				logger.error("Error while handling VCryptUser. requestId=" + requestId 
						+ ", userId" + userId + ", loginId=" + loginId 
						+ ", groupId=" + groupId
						, ex);
			}
			
		}

		return user;
	}

	/**
	 * Prefixes the login id, e.g. "invalid_" + "bob" gives "invalid_bob"; a null loginId yields
	 * the prefix followed by "null".
	 */
	public static String getInvalidUserId(String loginId) {
		return invalidUserIdPrefix + loginId;
	}

	/**
	 * A VCryptUser already cached for this request is reused. Otherwise the auth monitor resolves
	 * one, and the result is cached only if it is non-null, so later calls for the same request
	 * skip the monitor.
	 */
	void handleVCryptUserDuringLogin(String requestId, String userId, String loginId, String groupId) throws AlvotoDBException {
		
		if (logger.isDebugEnabled()) {
			logger.debug("handleVCryptUserDuringLogin() userId=" + userId 
					+ ", loginId=" + loginId + ", groupId=" + groupId);
		}
	
		VCryptUser vcryptUser = ruleCache.getVCryptUserNoLoad(requestId);
		
		if (vcryptUser == null) {
			vcryptUser = authImpl.handleVCryptUserDuringLogin(userId, loginId, groupId);

			// put it in cache
			if (vcryptUser != null) {
				ruleCache.setVCryptUser(requestId, vcryptUser);
			}
		}
	}

}
