package com.alvoto.vcrypt.dataaccess.impl;

import com.alvoto.common.db.AlvotoDBMgr;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.queries.UserQueryBuilder;
import com.alvoto.common.queries.VTUserQueryBuilder;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.bean.VCryptTrackerNode;
import com.alvoto.vcrypt.bean.VCryptTrackerUserNodeLog;
import com.alvoto.vcrypt.bean.VTUser;
import com.alvoto.vcrypt.bean.VTUserDeviceMap;
import com.alvoto.vcrypt.bean.VTUserGroup;
import com.alvoto.vcrypt.dataaccess.intf.VCryptSystemDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class VCryptTrackerDataAccessImpl extends VCryptTrackerDataAccessBaseImpl implements VCryptTrackerDataAccess {

	static Logger logger = Logger.getLogger(VCryptTrackerDataAccessImpl.class);
	private static final Object lock = new Object();
	static boolean initDone = false;
	protected static VCryptSystemDataAccess systemDataAccess = null;
	static String EXT_GROUP_PREFIX = "";
	private static final Integer INTEGER_0 = new Integer(0);
    private static final UserDefEnum DEVICE_TYPE_ENUM = UserDefEnum.getEnum("device.type.enum");
    private static int desktopDeviceType = DEVICE_TYPE_ENUM.getElementValue("desktop");

	public VCryptTrackerDataAccessImpl(AlvotoDBMgr databaseMgr) {
		super(databaseMgr);
		if(logger.isDebugEnabled()) {
			logger.debug("Constructing with databaseMgr of " + databaseMgr.getDatabaseName());
		}
	}

	/**
	 * Lazily sets up the shared system data access and the external group id prefix.
	 */
	void init() {
		try {
			// Double-checked lazy setup: the unsynchronized test skips the lock once setup has
			// run, and initDone is cleared inside the lock so a half-finished setup is retried on
			// the next call.
			if(systemDataAccess == null || initDone == false) {
				synchronized(lock) {
					initDone = false;
					if(systemDataAccess == null) {
						systemDataAccess = new VCryptDataAccessMgr().getVCryptSystemDataAccess();
						// The prefix is read from config only together with the first creation of
						// systemDataAccess, so a config change after that is not picked up; an
						// unset property keeps the empty default.
						EXT_GROUP_PREFIX = AlvotoConfig.get("vcrypt.vtusergroup.extgrpid.prefix", EXT_GROUP_PREFIX);
					}
					initDone = true;
				}
			}
		} catch(Exception ex) {
			logger.fatal("init() caught exception.", ex);
		}
	}

	private VCryptSystemDataAccess getVCryptSystemDataAccess() {
		init();
		return systemDataAccess;
	}


	@Override
	public VCryptTrackerUserNodeLog getVCryptTrackerUserNodeLogByRequestId(String requestId) throws AlvotoDBException {
		try {
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery.setQueryString("select obj from VCryptTrackerUserNodeLog obj");
			dbQuery.addCompare("obj.requestId", 1, requestId);
			List retList = databaseMgr.executeDBQuery(dbQuery);

			// An empty or null result means no log for this request; with duplicates the first row
			// is used and a stack trace is logged to show the caller.
			if((retList == null) || (retList.size() <= 0)) {
				return null;
			}
			// when can there be more then one rows for a requestId?
			if(retList.size() > 1) {
				logger.error("Got duplicate rows for userNodeLog. requestId=" + requestId, new Throwable().fillInStackTrace());
			}
			return((VCryptTrackerUserNodeLog)retList.get(0));
		} catch(Exception e) {
			logger.error("Error getting getVCryptTrackerUserNodeLogByRequestId. requestId=" + requestId, e);
		}
		return null;
	}


	@Override
	public int getVCryptTrackerUserNodeLogsCountByUserIdAndAuthResult(String userId, String loginId, int authResult)
	throws AlvotoDBException {
		try {
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery.setQueryString("select count(*) from VCryptTrackerUserNodeLog obj");
			// A null userId drops that filter and counts across all users with this loginId and
			// auth status.
			if(userId != null) {
				dbQuery.addCompare("obj.userId", 1, userId);
			}
			dbQuery.addCompare("obj.loginId", 1, loginId);
			dbQuery.addCompare("obj.authStatus", 1, new Integer(authResult));

			List retList = databaseMgr.executeDBQuery(dbQuery);

			// -1 signals both "no result" and a query failure, never a real count.
			if((retList == null) || (retList.size() <= 0)) {
				return -1;
			}
			Number ret = (Number)retList.get(0);
			return ret.intValue();
		} catch(Exception e) {
			logger.error("Error in VTUser", e);
		}
		return -1;
	}


	/**
	 * Returns the nodes matching the secure cookie and/or the digital signature cookie.
	 * Uses a single named query unless tracker.device.getNodeByCookies.optimize is turned off.
	 */
	@Override
	public List getVCryptTrackerNodeByCookies(String secureCookieId, String digitalCookieId) throws AlvotoDBException {
		// With neither cookie there is nothing to match, so the database is not queried and the
		// shared immutable empty list is returned.
		if(StringUtil.isEmpty(secureCookieId) && StringUtil.isEmpty(digitalCookieId)) {
			return Collections.EMPTY_LIST;
		}
		if(AlvotoConfig.getBoolean("tracker.device.getNodeByCookies.optimize", true)) {
			return databaseMgr.getListFromQuery("vcrypttracker.getVCryptTrackerNodeByCookies", new Object[]{secureCookieId, digitalCookieId});
		} else {
			VCryptTrackerNode scNode = null;
			VCryptTrackerNode dcNode = null;
			if(!StringUtil.isEmpty(secureCookieId)) {
				scNode = getVCryptTrackerNodeBySecureCookie(secureCookieId);
			}
			// If the newest node for the secure cookie also carries the digital cookie, the second
			// lookup is skipped and the same node appears twice in the result.
			if(scNode != null && scNode.getDigitalSigCookie().equals(digitalCookieId)) {
				// both cookies match with SC lookup
				dcNode = scNode;
			}
			// The digital cookie lookup runs only when the secure cookie lookup did not already
			// match both cookies.
			if(dcNode == null && !StringUtil.isEmpty(digitalCookieId)) {
				dcNode = getVCryptTrackerNodeByDigitalSigCookie(digitalCookieId);
			}
			if(scNode == null && dcNode == null) {
				return Collections.EMPTY_LIST;
			}
			// Result order is the secure cookie node first, then the digital cookie node; either
			// may be absent, and both may be the same object.
			List list = new ArrayList();
			if(scNode != null) {
				list.add(scNode);
			}
			if(dcNode != null) {
				list.add(dcNode);
			}
			return list;
		}
	}

	@Override
	public List getVCryptTrackerNodeHistoryByCookies(String secureCookieId, String digitalCookieId) throws AlvotoDBException {
		return databaseMgr.getListFromQuery("vcrypttracker.getVCryptTrackerNodeHistoryByCookies", new Object[]{secureCookieId, digitalCookieId});
	}


	@Override
	public VCryptTrackerNode getVCryptTrackerNodeBySecureCookie(String cookieId) throws AlvotoDBException {
		if(StringUtil.isEmpty(cookieId)) {
			return null;
		}
		try {
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery.setQueryString("select node from VCryptTrackerNode node");
			dbQuery.addCompare("node.secureCookie", 1, cookieId);
			// Newest update first with one row max, so when several nodes share a cookie the most
			// recently updated one wins.
			dbQuery.addOrderByDesc("node.updateTime");
			dbQuery.setMaxRows(1);

			List retList = databaseMgr.executeDBQuery(dbQuery);

			if((retList == null) || (retList.size() <= 0)) {
				return null;
			}
			if(logger.isDebugEnabled()) {
				logger.debug("getVCryptTrackerNodeBySecureCookie " + cookieId + ", retList=" + retList);
			}
			return((VCryptTrackerNode)retList.get(0));
		} catch(Exception e) {
			logger.error("getVCryptTrackerNodeBySecureCookie " + cookieId, e);
		}
		return null;
	}


	@Override
	public VCryptTrackerNode getVCryptTrackerNodeByDigitalSigCookie(String cookieId) throws AlvotoDBException {
		if(StringUtil.isEmpty(cookieId)) {
			return null;
		}
		try {
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery.setQueryString("select node from VCryptTrackerNode node");
			dbQuery.addCompare("node.digitalSigCookie", 1, cookieId);
			dbQuery.addOrderByDesc("node.updateTime");
			dbQuery.setMaxRows(1);

			List retList = databaseMgr.executeDBQuery(dbQuery);

			if((retList == null) || (retList.size() <= 0)) {
				return null;
			}
			if(logger.isDebugEnabled()) {
				logger.debug("getVCryptTrackerNodeByDigitalSigCookie " + cookieId + ", retList=" + retList);
			}
			return((VCryptTrackerNode)retList.get(0));
		} catch(Exception e) {
			logger.error("getVCryptTrackerNodeByDigitalSigCookie " + cookieId, e);
		}
		return null;
	}


	@Override
	public List getAllVCryptTrackerNodeHistorysByNodeId(Long nodeId) throws AlvotoDBException {
		if(logger.isDebugEnabled()) {
			logger.debug("getAllVCryptTrackerNodeHistorysByNodeId");
		}
		return databaseMgr.getListFromQuery("vcrypttracker.getAllVCryptTrackerNodeHistorysByNodeId", new Object[]{nodeId});
	}


	/**
	 * Renames the loginId of the user with the given external user id. A user in the same
	 * group that already has the new loginId is given a temporary loginId first.
	 */
	@Override
	public VTUser renameLoginId(String extUserId, String newLoginId) throws AlvotoDBException {
		if(StringUtil.isEmpty(extUserId)) {
			logger.error("extUserId is empty. newLoginId=" + newLoginId, new Throwable().fillInStackTrace());
			return null;
		}
		if(StringUtil.isEmpty(newLoginId)) {
			logger.error("newLoginId is empty. extUserId=" + extUserId, new Throwable().fillInStackTrace());
			return null;
		}
		VTUser vtUser = getVTUserByExtUserId(extUserId);

		if(vtUser == null) {
			if(logger.isDebugEnabled()) {
				logger.debug("renameLoginId(). VTUser not found. extUserId=" + extUserId + ", newLoginId=" + newLoginId);
			}
			return null;
		}
		// The stored loginId is compared with the trimmed new value, so a rename that differs only
		// by surrounding spaces is a no-op and the existing user is returned unsaved.
		if(vtUser.getLoginId().equals(newLoginId.trim())) {
			if(logger.isDebugEnabled()) {
				logger.debug("renameLoginId(). VTUser loginId is same. extUserId=" + extUserId + ", newLoginId=" + newLoginId + ", vtUser=" + vtUser);
			}
			return vtUser;
		}
		VTUser dupVTUser = getVTUserByGroupIdAndLoginId(vtUser.getGroupId(), newLoginId);
		if(dupVTUser != null) {
			// move the other user to a new loginId in same group
			String tmpLoginId = dupVTUser.getLocalUserId() + "_" + newLoginId + "_for_" + vtUser.getLoginId() + "_" + vtUser.getLocalUserId() + (new Date()).getTime();
			if(logger.isDebugEnabled()) {
				logger.debug("Renaming loginId to " + tmpLoginId + ", conflicting VTUser=" + dupVTUser + ", for VTUser=" + vtUser);
			}
			// The conflicting user must be saved under its temporary loginId before this user
			// takes newLoginId, otherwise the group would briefly hold two users with the same
			// loginId.
			dupVTUser.setLoginId(tmpLoginId);
			try {
				setVTUser(dupVTUser);
			} catch(AlvotoDBException ex) {
				logger.error("Error renaming duplicate VTUser. conflicting VTUser=" + dupVTUser + ", for VTUser=" + vtUser, ex);
				// Rethrown so this user is not renamed onto a loginId that is still held by
				// another user in the group.
				throw ex;
			}
		}
		// The untrimmed newLoginId is stored, while the duplicate lookup trimmed it before
		// querying.
		vtUser.setLoginId(newLoginId);
		return setVTUser(vtUser);
	}


	 @Override
	 public VTUser getVTUserByLoginId(String loginId) throws AlvotoDBException {
		 if(logger.isDebugEnabled()) {
			 logger.debug("getVTUserByLoginId(loginId=" + loginId + ")");
		 }
		 if(StringUtil.isEmpty(loginId)) {
			 return null;
		 }
		 loginId = loginId.trim();
		 try {
			 AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			 dbQuery.setQueryString("select user from VTUser user");
			 UserQueryBuilder.addLookupByLoginId("user", dbQuery, loginId);

			 List retList = databaseMgr.executeDBQuery(dbQuery);

			 if((retList == null) || (retList.size() <= 0)) {
				 return null;
			 }
			 return((VTUser)retList.get(0));
		 } catch(Exception e) {
			 logger.error("Error in VTUser", e);
		 }
		 return null;
	 }


	 VTUser getVTUserByGroupIdAndLoginId(Long groupId, String loginId) throws AlvotoDBException {
		 if(logger.isDebugEnabled()) {
			 logger.debug("getVTUserByGroupIdAndLoginId(groupId=" + groupId + ", loginId=" + loginId + ")");
		 }
		 // A null group or empty loginId is logged with a stack trace and treated as no match.
		 if((groupId == null) || StringUtil.isEmpty(loginId)) {
			 Throwable t = new Throwable();
			 t.fillInStackTrace();
			 logger.error("null passed to getVTUserByGroupIdAndLoginId() groupId=" + groupId + ", loginId=" + loginId, t);
			 return null;
		 }
		 loginId = loginId.trim();
		 try {
			 AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			 dbQuery.setQueryString("select user from VTUser user");
			 UserQueryBuilder.addLookupByLoginId("user", dbQuery, loginId);
			 dbQuery.addCompare("user.groupId", 1, groupId);

			 List retList = databaseMgr.executeDBQuery(dbQuery);

			 if((retList == null) || (retList.size() <= 0)) {
				 return null;
			 }
			 if(retList.size() > 1) {
				 logger.warn("There are more then one instances for groupId + loginId combination. groupId=" + groupId + ", loginId=" + loginId);
			 }
			 return((VTUser)retList.get(0));
		 } catch(Exception e) {
			 logger.error("Error in VTUser", e);
		 }
		 return null;
	 }


	@Override
	public VTUser getVTUserByExtGroupIdAndLoginId(String extGroupId, String loginId) throws AlvotoDBException {
		if(logger.isDebugEnabled()) {
			logger.debug("getVTUserByExtGroupIdAndLoginId(extGroupId=" + extGroupId + ", loginId=" + loginId + ")");
		}
		if(StringUtil.isEmpty(extGroupId) || StringUtil.isEmpty(loginId)) {
			Throwable t = new Throwable();
			t.fillInStackTrace();
			logger.error("null passed to getVTUserByExtGroupIdAndLoginId() extGroupId=" + extGroupId + ", loginId=" + loginId, t);
			return null;
		}
		loginId = loginId.trim();
		extGroupId = extGroupId.trim();
		try {
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery.setQueryString("select user from VTUser user, VTUserGroup vtUserGroup");
			UserQueryBuilder.addLookupByLoginId("user", dbQuery, loginId);
			dbQuery.addCompare("vtUserGroup.extUserGroupId", 1, extGroupId);
			// Joins each user to its group through groupId equal to localUserGroupId, so only
			// users in the group with this external id are matched.
			dbQuery.addCompareAttributes("user.groupId", 1, "vtUserGroup.localUserGroupId");

			List retList = databaseMgr.executeDBQuery(dbQuery);

			if((retList == null) || (retList.size() <= 0)) {
				return null;
			}
			if(retList.size() > 1) {
				logger.warn("There are more then one instances for extGroupId + loginId combination. extGroupId=" + extGroupId + ", loginId=" + loginId);
			}
			return((VTUser)retList.get(0));
		} catch(Exception e) {
			logger.error("Error in VTUser", e);
		}
		return null;
	}

	@Override
	public VTUser getVTUserByExtUserId(String extUserId) throws AlvotoDBException {
		if(logger.isDebugEnabled()) {
			logger.debug("getVTUserByExtUserId(extUserId=" + extUserId + ")");
		}
		if(StringUtil.isEmpty(extUserId)) {
			return null;
		}
		extUserId = extUserId.trim();
		try {
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery.setQueryString("select user from VTUser user");
			VTUserQueryBuilder.addLookupByExtUserId("user", dbQuery, extUserId);

			List retList = databaseMgr.executeDBQuery(dbQuery);

			if((retList == null) || (retList.size() <= 0)) {
				return null;
			}
			return((VTUser)retList.get(0));
		} catch(Exception e) {
			logger.error("Error in VTUser", e);
		}
		return null;
	}



	@Override
	public VTUserGroup getVTUserGroupByExtGroupId(String extGroupId) throws AlvotoDBException {
		if(logger.isDebugEnabled()) {
			logger.debug("getVTUserGroupByExtGroupId(extGroupId=" + extGroupId + ")");
		}
		if(StringUtil.isEmpty(extGroupId)) {
			return null;
		}

		// Unlike the other lookups this query has no try/catch, so database errors propagate to
		// the caller.
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString("select vtUserGroup from VTUserGroup vtUserGroup");
		dbQuery.addCompare("vtUserGroup.extUserGroupId", 1, extGroupId);
		List retList = databaseMgr.executeDBQuery(dbQuery);
		if((retList == null) || (retList.size() == 0)) {
			return null;
		}
		if(retList.size() > 1) {
			logger.warn("got more then one VTUserGroup for extGroupId=" + extGroupId + ". Got " + retList.size() + " objects. So returning first object in the list");
		}

		return (VTUserGroup)retList.get(0);
	}


	@Override
	public VTUserDeviceMap getVTUserDeviceMapForUserAndDevice(Long userId, Long deviceId) throws AlvotoDBException {
		if(logger.isDebugEnabled()) {
			logger.debug("getVTUserDeviceMapForUserAndDevice(userId=" + userId + ", deviceId=" + deviceId + ")");
		}
		if((userId == null) || (deviceId == null)) {
			return null;
		}
		try {
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery.setQueryString("select userDeviceMap from VTUserDeviceMap userDeviceMap");
			dbQuery.addCompare("userDeviceMap.userId", 1, userId);
			dbQuery.addCompare("userDeviceMap.nodeId", 1, deviceId);
			// Highest mapId first, so the most recently created map is returned when several exist
			// for the pair.
			dbQuery.addOrderByDesc("userDeviceMap.mapId");

			List retList = databaseMgr.executeDBQuery(dbQuery);

			if((retList == null) || (retList.size() <= 0)) {
				return null;
			}
			return (VTUserDeviceMap) retList.get(0);

		} catch(Exception e) {
			logger.error("Error in getVTUserDeviceMapForUserAndDevice(userId=" + userId + ", deviceId=" + deviceId + ")", e);
		}
		return null;
	}
	@Override
	public List getVTUserDeviceMapForUser(Long userId) throws AlvotoDBException {
        return getVTUserDeviceMapForUser(userId, null);
    }

    @Override
    public List getVTUserDeviceMapForUser(Long userId, Boolean secure) throws AlvotoDBException {
        return getVTUserDeviceMapForUser(userId, secure, null, null);
    }

    @Override
    public List getVTUserDeviceMapForUser(Long userId, Boolean secure, Integer fromIndex, Integer maxRecords) throws AlvotoDBException {
		if(logger.isDebugEnabled()) {
			logger.debug("getVTUserDeviceMapForUserAndDevice(userId=" + userId + ")");
		}
		// A null userId returns null rather than an empty list, and a query failure also yields
		// null.
		if(userId == null) {
			return null;
		}
		List retList = null;
		try {
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery.setQueryString("select userDeviceMap from VTUserDeviceMap userDeviceMap");
			dbQuery.addCompare("userDeviceMap.userId", 1, userId);
            if (secure != null) {
                dbQuery.addCompare("userDeviceMap.isSecure", 1, secure);
            }
			dbQuery.addOrderByDesc("userDeviceMap.mapId");
            // Zero, negative or null paging values leave the query unpaged and return every
            // matching map.
            if (fromIndex != null && fromIndex.intValue() > 0) {
                dbQuery.setFromIndex(fromIndex);
            }
            if (maxRecords != null && maxRecords.intValue() > 0) {
                dbQuery.setMaxRows(maxRecords);
            }
			retList = databaseMgr.executeDBQuery(dbQuery);

		} catch(Exception e) {
			logger.error("Error in getVTUserDeviceMapForUserAndDevice(userId=" + userId + ")", e);
		}
        return retList;
	}

}
