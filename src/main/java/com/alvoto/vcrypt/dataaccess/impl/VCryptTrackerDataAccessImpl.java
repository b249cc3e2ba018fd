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
import com.alvoto.common.db.AlvotoConditionExpr;
import com.alvoto.common.db.AlvotoConditionList;
import com.alvoto.common.monitoring.MonitorInterceptor;
import com.alvoto.vcrypt.bean.VTEntityOne;
import com.alvoto.vcrypt.bean.VValueList;
import com.alvoto.vcrypt.common.util.VFingerPrintUtil;
import com.alvoto.vcrypt.dataaccess.util.DBIPUtil;
import com.alvoto.vcrypt.tracker.rules.util.RulesUtil;
import java.util.Calendar;
import com.alvoto.vcrypt.bean.VTEntityOneMap;
import com.alvoto.vcrypt.bean.VTEntityTrxMap;
import com.alvoto.vcrypt.bean.VTransactionLog;
import com.alvoto.vcrypt.tracker.transaction.util.TrackerEntityFactory;
import com.alvoto.vcrypt.bean.VPattern;
import com.alvoto.vcrypt.bean.VPatternEntity;
import com.alvoto.vcrypt.bean.VPatternEntityOperation;
import com.alvoto.vcrypt.bean.VTSessionActionMap;
import com.alvoto.vcrypt.bean.VTUserSession;
import com.alvoto.vcrypt.tracker.autolearning.Pattern;
import com.alvoto.vcrypt.tracker.autolearning.PatternEntity;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import com.alvoto.vcrypt.bean.VPatternParam;
import com.alvoto.vcrypt.tracker.autolearning.VCryptPatternConstants;
import com.alvoto.vcrypt.bean.VTDataDefMap;
import com.alvoto.vcrypt.bean.VTEntityDef;
import com.alvoto.vcrypt.bean.VTTrxDef;
import com.alvoto.vcrypt.bean.VTEntityDefEntityDefMap;
import com.alvoto.vcrypt.bean.VTTrxDefEntityDefMap;
import com.alvoto.vcrypt.bean.VTWFDays;
import com.alvoto.vcrypt.bean.VTWFHours;
import com.alvoto.vcrypt.bean.VTWFMonths;
import com.alvoto.vcrypt.bean.VTWFYears;
import com.alvoto.common.wf.util.WFDaysCaculatorFSM;
import com.alvoto.common.wf.util.WFHoursCalculatorFSM;
import com.alvoto.common.wf.util.WFMonthsCalculatorFSM;
import com.alvoto.common.wf.util.WFYearsCalculatorFSM;
import java.util.GregorianCalendar;

/**
 * Adds query-based lookups and bookkeeping on top of the inherited create, set, get and delete
 * methods (setVTUser, createVPatternEntity, setVTWFDays, deleteVPatternParam and the like, none
 * defined in this class) and the databaseMgr field. Static state is shared by every instance: the
 * lazily created system data access, its init flag and lock, the group id prefix, and the desktop
 * device type resolved when the class loads.
 */
public class VCryptTrackerDataAccessImpl extends VCryptTrackerDataAccessBaseImpl implements VCryptTrackerDataAccess {

	static Logger logger = Logger.getLogger(VCryptTrackerDataAccessImpl.class);
	/**
	 * Monitor for the one-time setup in init(). Being static, one lock covers all instances, so
	 * two data access objects built on different database managers still share a single system
	 * data access.
	 */
	private static final Object lock = new Object();
	/**
	 * True once init() has finished its locked block without an exception. It is read without the
	 * lock as the fast path and reset to false at the start of every locked pass, so a pass that
	 * throws leaves it false and the next call tries again.
	 */
	static boolean initDone = false;
	/**
	 * Created on first use by init() through VCryptDataAccessMgr and reused afterwards. It stays
	 * null if that lookup throws, because init() logs the exception instead of passing it on, and
	 * getVCryptSystemDataAccess then hands null to its callers.
	 */
	protected static VCryptSystemDataAccess systemDataAccess = null;
	/**
	 * Loaded from the vcrypt.vtusergroup.extgrpid.prefix setting in the same locked step that
	 * creates systemDataAccess, with its current value passed as the default, so it is read at
	 * most once per successful creation.
	 */
	static String EXT_GROUP_PREFIX = "";
	/**
	 * Shared boxed zero that the device map queries compare successCount against, so no new
	 * Integer is built on every call.
	 */
	private static final Integer INTEGER_0 = new Integer(0);
    private static final UserDefEnum DEVICE_TYPE_ENUM = UserDefEnum.getEnum("device.type.enum");
    /**
     * Resolved once when the class initialises. getVTUserDeviceCountForUser compares a requested
     * device type with this value, and a match widens its filter to also count nodes whose
     * deviceType passes the null test.
     */
    private static int desktopDeviceType = DEVICE_TYPE_ENUM.getElementValue("desktop");

	/**
	 * Hands the manager to the base class, which keeps it as databaseMgr for every query here. The
	 * debug line reads its database name, so a null manager fails in this constructor whenever
	 * debug logging is on.
	 */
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
			// The unlocked check lets calls after a successful setup return at once. Only a
			// missing system data access or an unfinished setup makes the caller take the lock.
			if(systemDataAccess == null || initDone == false) {
				synchronized(lock) {
					initDone = false;
					// Checked again under the lock because another thread may have created the
					// system data access while this one waited. The prefix is read only on the
					// pass that creates it, so later passes leave EXT_GROUP_PREFIX as it is.
					if(systemDataAccess == null) {
						systemDataAccess = new VCryptDataAccessMgr().getVCryptSystemDataAccess();
						EXT_GROUP_PREFIX = AlvotoConfig.get("vcrypt.vtusergroup.extgrpid.prefix", EXT_GROUP_PREFIX);
					}
					// Reached only when nothing above threw; a thrown exception leaves initDone at
					// the false value set at the start of this block.
					initDone = true;
				}
			}
		} catch(Exception ex) {
			// Failures are logged as fatal and not passed on, so callers of init() carry on. A
			// later call repeats the locked pass because initDone stayed false.
			logger.fatal("init() caught exception.", ex);
		}
	}

	/**
	 * Single access point for the system data access used by the group methods. It calls init()
	 * each time, which returns at once after a successful setup, and it can return null when setup
	 * failed, in which case the caller's next method call on the result throws a
	 * NullPointerException.
	 */
	private VCryptSystemDataAccess getVCryptSystemDataAccess() {
		init();
		return systemDataAccess;
	}


	/**
	 * Finds the user node log written for one request id. The query has no ordering or row limit,
	 * so when several logs share the id the database decides which comes first; that case is
	 * logged with a stack trace, and the first row is still returned.
	 */
	@Override
	public VCryptTrackerUserNodeLog getVCryptTrackerUserNodeLogByRequestId(String requestId) throws AlvotoDBException {
		try {
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery.setQueryString("select obj from VCryptTrackerUserNodeLog obj");
			dbQuery.addCompare("obj.requestId", 1, requestId);
			List retList = databaseMgr.executeDBQuery(dbQuery);

			if((retList == null) || (retList.size() <= 0)) {
				return null;
			}
			// when can there be more then one rows for a requestId?
			if(retList.size() > 1) {
				logger.error("Got duplicate rows for userNodeLog. requestId=" + requestId, new Throwable().fillInStackTrace());
			}
			return((VCryptTrackerUserNodeLog)retList.get(0));
		} catch(Exception e) {
			// Errors, including database exceptions, are logged and turned into null, so a failed
			// query looks the same to callers as a request with no log, even though the signature
			// declares AlvotoDBException.
			logger.error("Error getting getVCryptTrackerUserNodeLogByRequestId. requestId=" + requestId, e);
		}
		return null;
	}


	/**
	 * Counts logs for one login id and authentication status, optionally narrowed to a user id.
	 * The count query yields a single numeric row, which is converted to int.
	 */
	@Override
	public int getVCryptTrackerUserNodeLogsCountByUserIdAndAuthResult(String userId, String loginId, int authResult)
	throws AlvotoDBException {
		try {
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery.setQueryString("select count(*) from VCryptTrackerUserNodeLog obj");
			// A null userId drops the user filter, so the count then covers every user that used
			// this loginId with the given status. loginId and authStatus are always filtered, and
			// authResult is boxed because the query takes objects.
			if(userId != null) {
				dbQuery.addCompare("obj.userId", 1, userId);
			}
			dbQuery.addCompare("obj.loginId", 1, loginId);
			dbQuery.addCompare("obj.authStatus", 1, new Integer(authResult));

			List retList = databaseMgr.executeDBQuery(dbQuery);

			// -1 is the sentinel for both an empty result and, through the catch below, a failed
			// query, so callers can tell it apart from a genuine count of 0.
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
		// With neither cookie there is nothing to match, so an immutable shared empty list is
		// returned and no query runs; callers must not add to it.
		if(StringUtil.isEmpty(secureCookieId) && StringUtil.isEmpty(digitalCookieId)) {
			return Collections.EMPTY_LIST;
		}
		// The optimised path, used unless tracker.device.getNodeByCookies.optimize is set to
		// false, sends both cookie values as positional parameters to one named query. An empty
		// value for one cookie is passed through unchanged, so how it matches is decided by that
		// query's definition.
		if(AlvotoConfig.getBoolean("tracker.device.getNodeByCookies.optimize", true)) {
			return databaseMgr.getListFromQuery("vcrypttracker.getVCryptTrackerNodeByCookies", new Object[]{secureCookieId, digitalCookieId});
		} else {
			// Fallback path: up to two single-cookie lookups, each returning the most recently
			// updated node that carries its cookie.
			VCryptTrackerNode scNode = null;
			VCryptTrackerNode dcNode = null;
			if(!StringUtil.isEmpty(secureCookieId)) {
				scNode = getVCryptTrackerNodeBySecureCookie(secureCookieId);
			}
			// If the node found by the secure cookie also holds the requested digital cookie, it
			// serves for both and the second query is skipped. In that case dcNode and scNode are
			// the same object, so the list built below contains that node twice.
			if(scNode != null && scNode.getDigitalSigCookie() != null && scNode.getDigitalSigCookie().equals(digitalCookieId)) {
				// both cookies match with SC lookup
				dcNode = scNode;
			}
			if(dcNode == null && !StringUtil.isEmpty(digitalCookieId)) {
				dcNode = getVCryptTrackerNodeByDigitalSigCookie(digitalCookieId);
			}
			// Neither lookup found a node: the same immutable empty list as the early return
			// above.
			if(scNode == null && dcNode == null) {
				return Collections.EMPTY_LIST;
			}
			// Order is fixed: the secure-cookie node first, then the digital-cookie node. A
			// one-entry list therefore does not say by itself which cookie matched.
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

	/**
	 * History counterpart of the optimised cookie lookup: both cookies go to one named query.
	 * There is no check for two empty cookies here, so the named query alone decides what empty or
	 * null values match, and database exceptions reach the caller.
	 */
	@Override
	public List getVCryptTrackerNodeHistoryByCookies(String secureCookieId, String digitalCookieId) throws AlvotoDBException {
		return databaseMgr.getListFromQuery("vcrypttracker.getVCryptTrackerNodeHistoryByCookies", new Object[]{secureCookieId, digitalCookieId});
	}


	@Override
	public VCryptTrackerNode getVCryptTrackerNodeBySecureCookie(String cookieId) throws AlvotoDBException {
		// An empty id returns null before any query is built.
		if(StringUtil.isEmpty(cookieId)) {
			return null;
		}
		try {
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery.setQueryString("select node from VCryptTrackerNode node");
			dbQuery.addCompare("node.secureCookie", 1, cookieId);
			// Newest updateTime first and a single row, so when several nodes carry the same
			// secure cookie the most recently updated one is returned.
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
			// Query errors are logged together with the cookie and swallowed; the caller receives
			// null as if no node matched.
			logger.error("getVCryptTrackerNodeBySecureCookie " + cookieId, e);
		}
		return null;
	}


	/**
	 * Mirror of the secure-cookie lookup on the digitalSigCookie column, with the same empty-id
	 * shortcut, the same newest-updateTime single-row rule and null on a logged error.
	 */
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


	/**
	 * Thin wrapper around a named query whose only parameter is the node id; nothing is caught, so
	 * database exceptions reach the caller.
	 */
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
		// Both ids must be non-empty. A missing one is logged at error level with a stack trace
		// that shows the caller, and null is returned instead of an exception.
		if(StringUtil.isEmpty(extUserId)) {
			logger.error("extUserId is empty. newLoginId=" + newLoginId, new Throwable().fillInStackTrace());
			return null;
		}
		if(StringUtil.isEmpty(newLoginId)) {
			logger.error("newLoginId is empty. extUserId=" + extUserId, new Throwable().fillInStackTrace());
			return null;
		}
		// The user is found by external id; when none exists the method returns null with only a
		// debug message.
		VTUser vtUser = getVTUserByExtUserId(extUserId);

		if(vtUser == null) {
			if(logger.isDebugEnabled()) {
				logger.debug("renameLoginId(). VTUser not found. extUserId=" + extUserId + ", newLoginId=" + newLoginId);
			}
			return null;
		}
		// Compared against the trimmed new id, so ' bob ' counts as unchanged for a user whose
		// login is bob; the loaded user is then returned without any save.
		if(vtUser.getLoginId().equals(newLoginId.trim())) {
			if(logger.isDebugEnabled()) {
				logger.debug("renameLoginId(). VTUser loginId is same. extUserId=" + extUserId + ", newLoginId=" + newLoginId + ", vtUser=" + vtUser);
			}
			return vtUser;
		}
		// A clash is searched only inside the user's own group, so the same login id in another
		// group is left alone.
		VTUser dupVTUser = getVTUserByGroupIdAndLoginId(vtUser.getGroupId(), newLoginId);
		// The clashing user is moved to a temporary login id built from its local id, the wanted
		// id, this user's current login and local id, and the current time in milliseconds. E.g.
		// local ids 7 and 9, wanted id bob and current login al give 7_bob_for_al_9 with the
		// millisecond count appended directly after the 9.
		if(dupVTUser != null) {
			// move the other user to a new loginId in same group
			String tmpLoginId = dupVTUser.getLocalUserId() + "_" + newLoginId + "_for_" + vtUser.getLoginId() + "_" + vtUser.getLocalUserId() + (new Date()).getTime();
			if(logger.isDebugEnabled()) {
				logger.debug("Renaming loginId to " + tmpLoginId + ", conflicting VTUser=" + dupVTUser + ", for VTUser=" + vtUser);
			}
			dupVTUser.setLoginId(tmpLoginId);
			try {
				// The clashing user is saved first so the login id is free before this user takes
				// it. If that save fails the exception is logged and rethrown, and this user has
				// not been changed in the database.
				setVTUser(dupVTUser);
			} catch(AlvotoDBException ex) {
				logger.error("Error renaming duplicate VTUser. conflicting VTUser=" + dupVTUser + ", for VTUser=" + vtUser, ex);
				throw ex;
			}
		}
		// setLoginId receives newLoginId as passed in, and the value returned by setVTUser is
		// handed back rather than the local object.
		vtUser.setLoginId(newLoginId);
		return setVTUser(vtUser);
	}


	 /**
	  * Looks up a user by login id alone, across all groups. The criteria come from
	  * UserQueryBuilder, and when several users match, the first row the database returns is used
	  * without any warning.
	  */
	 @Override
	 public VTUser getVTUserByLoginId(String loginId) throws AlvotoDBException {
		 if(logger.isDebugEnabled()) {
			 logger.debug("getVTUserByLoginId(loginId=" + loginId + ")");
		 }
		 // Empty input returns null before any query; otherwise surrounding spaces are removed
		 // before the lookup.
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
			 // Errors are logged and turned into null, so a missing user and a failed query look
			 // the same to callers.
			 logger.error("Error in VTUser", e);
		 }
		 return null;
	 }


	 /**
	  * Package-private helper, used by renameLoginId, that finds a user by login id within one
	  * group. It returns null for missing arguments, for no match and after a logged query
	  * failure, and when the combination is not unique it logs a warning but still returns the
	  * first row.
	  */
	 VTUser getVTUserByGroupIdAndLoginId(Long groupId, String loginId) throws AlvotoDBException {
		 if(logger.isDebugEnabled()) {
			 logger.debug("getVTUserByGroupIdAndLoginId(groupId=" + groupId + ", loginId=" + loginId + ")");
		 }
		 // Missing arguments are treated as a caller error: logged with a stack trace, then null.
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


	/**
	 * Finds a user by login id inside the group named by its external id, by joining VTUser to
	 * VTUserGroup. Both arguments must be non-empty and are trimmed before the query.
	 */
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
			// Ties the two entities together: the user's groupId must equal the group's
			// localUserGroupId, so only users of the group with that external id qualify.
			dbQuery.addCompareAttributes("user.groupId", 1, "vtUserGroup.localUserGroupId");

			List retList = databaseMgr.executeDBQuery(dbQuery);

			if((retList == null) || (retList.size() <= 0)) {
				return null;
			}
			// More than one hit is logged as a warning, and the first row is still used.
			if(retList.size() > 1) {
				logger.warn("There are more then one instances for extGroupId + loginId combination. extGroupId=" + extGroupId + ", loginId=" + loginId);
			}
			return((VTUser)retList.get(0));
		} catch(Exception e) {
			logger.error("Error in VTUser", e);
		}
		return null;
	}

	/**
	 * Finds a user by external user id through the criteria that VTUserQueryBuilder adds. The id
	 * is trimmed, empty input gives null, and the first row wins when several users match.
	 */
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
		// Empty input gives null without a query.
		if(StringUtil.isEmpty(extGroupId)) {
			return null;
		}

		// There is no try block here, unlike the user lookups above, so a database exception
		// reaches the caller.
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString("select vtUserGroup from VTUserGroup vtUserGroup");
		dbQuery.addCompare("vtUserGroup.extUserGroupId", 1, extGroupId);
		List retList = databaseMgr.executeDBQuery(dbQuery);
		if((retList == null) || (retList.size() == 0)) {
			return null;
		}
		// Duplicates are logged as a warning together with their count; the first row is returned.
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
		// Either id missing gives null without a query.
		if((userId == null) || (deviceId == null)) {
			return null;
		}
		try {
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery.setQueryString("select userDeviceMap from VTUserDeviceMap userDeviceMap");
			dbQuery.addCompare("userDeviceMap.userId", 1, userId);
			dbQuery.addCompare("userDeviceMap.nodeId", 1, deviceId);
			// Highest mapId first and the first row taken, so with several maps for one user and
			// device the one with the largest mapId is returned.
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
	/**
	 * No isSecure filter and no paging: every map of the user, highest mapId first.
	 */
	@Override
	public List getVTUserDeviceMapForUser(Long userId) throws AlvotoDBException {
        return getVTUserDeviceMapForUser(userId, null);
    }

    /**
     * Keeps the secure filter but switches off paging by passing null for both paging arguments.
     */
    @Override
    public List getVTUserDeviceMapForUser(Long userId, Boolean secure) throws AlvotoDBException {
        return getVTUserDeviceMapForUser(userId, secure, null, null);
    }

    @Override
    public List getVTUserDeviceMapForUser(Long userId, Boolean secure, Integer fromIndex, Integer maxRecords) throws AlvotoDBException {
		if(logger.isDebugEnabled()) {
			logger.debug("getVTUserDeviceMapForUserAndDevice(userId=" + userId + ")");
		}
		// A null userId returns null, not an empty list.
		if(userId == null) {
			return null;
		}
		List retList = null;
		try {
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery.setQueryString("select userDeviceMap from VTUserDeviceMap userDeviceMap");
			dbQuery.addCompare("userDeviceMap.userId", 1, userId);
            // secure is optional; null keeps maps of either kind.
            if (secure != null) {
                dbQuery.addCompare("userDeviceMap.isSecure", 1, secure);
            }
			dbQuery.addOrderByDesc("userDeviceMap.mapId");
            // Paging values count only when positive: null or 0 leaves the start index or the row
            // limit unset. E.g. fromIndex 0 with maxRecords 20 returns the first twenty maps,
            // highest mapId first.
            if (fromIndex != null && fromIndex.intValue() > 0) {
                dbQuery.setFromIndex(fromIndex);
            }
            if (maxRecords != null && maxRecords.intValue() > 0) {
                dbQuery.setMaxRows(maxRecords);
            }
			retList = databaseMgr.executeDBQuery(dbQuery);

		} catch(Exception e) {
			// Errors are logged and retList stays null, which is what the caller then receives.
			logger.error("Error in getVTUserDeviceMapForUserAndDevice(userId=" + userId + ")", e);
		}
        return retList;
	}


    /**
     * Counts a user's device maps, optionally restricted by isSecure and by the device type of the
     * linked tracker node. The result is 0 for a null user, for no match and after a failed query.
     */
    @Override
    public long getVTUserDeviceCountForUser(Long userId, Boolean secure, Integer deviceType) throws AlvotoDBException{
        String funcName = "getVTUserDeviceMapForUserAndDevice(userId="+userId+")";
        if (logger.isDebugEnabled()  ) 
            logger.debug(funcName+", secure="+secure+", deviceType="+deviceType);
        
        long retValue=0;
        if ( userId == null ) { 
            if ( logger.isDebugEnabled() )  {
                logger.debug(funcName+", nothing to do, returning="+retValue);
            }            
            return retValue;
        }
        
        List retList=null;
        try {
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            // Without a device type only the map table is queried; with one, maps are joined to
            // VCryptTrackerNode on nodeId so the node's deviceType can be tested.
            if (deviceType == null) {
                dbQuery.setQueryString("select distinct count(userDeviceMap) from VTUserDeviceMap userDeviceMap ");
            } else {
                dbQuery.setQueryString("select distinct count (userDeviceMap) from VTUserDeviceMap userDeviceMap, VCryptTrackerNode userNode ");
                dbQuery.addCompareAttributes("userDeviceMap.nodeId", 1, "userNode.nodeId");
                // A non-desktop type is a single compare on deviceType. For the desktop type, two
                // compares are put into one list added as a single condition, so nodes whose
                // deviceType passes the null test are counted together with nodes holding the
                // desktop value.
                if (deviceType.intValue() != desktopDeviceType) {
                    dbQuery.addCompare("userNode.deviceType", 1, deviceType);
                } else {
                    // Desktop devices also match nodes without a device type
                    AlvotoConditionExpr exp1 = new AlvotoConditionExpr(101);
                    exp1.addCompare("userNode.deviceType", 1, deviceType);
                    
                    AlvotoConditionExpr exp2 = new AlvotoConditionExpr(101);
                    exp2.addCompare("userNode.deviceType", 5, null);
                    
                    AlvotoConditionList bhConditionList1 = new AlvotoConditionList(101);
                    bhConditionList1.add(exp1);
                    bhConditionList1.add(exp2);
                    
                    dbQuery.addCondition(bhConditionList1, 100);
                }
            }
            // The user filter and the optional secure filter are added after the device type
            // conditions and apply to both query shapes.
            dbQuery.addCompare("userDeviceMap.userId", 1, userId);
            if ( secure != null ) {
                dbQuery.addCompare("userDeviceMap.isSecure", 1, secure);
            }
            retList=databaseMgr.executeDBQuery(dbQuery); 
            if ( logger.isDebugEnabled() )  {
                logger.debug(funcName+", retList="+retList);
            }
            
            // Only a Number in the first row is used; any other shape leaves the result at 0.
            if ( retList != null && !retList.isEmpty() ) {
                Object obj = retList.get(0);
                if ( obj != null && obj instanceof java.lang.Number ) {
                    retValue = ((Number)obj).longValue();
                }
            }
        } catch(Exception e) {
        	// Failures are logged and 0 is returned, indistinguishable from a user with no maps.
        	logger.error("Error in getVTUserDeviceMapForUserAndDevice(userId="+userId+")" , e);
        }
        if ( logger.isDebugEnabled()  ) 
            logger.debug(funcName+", all done, returning="+retValue);
        return retValue;        
    }

    @Override
    public List getLastVTUserDeviceMaps(Long userId, 
            							Long fingerprintId,
            							Long digFingerprintId,
            							int lastCount) 
    	throws AlvotoDBException {    	
		
    	if ( logger.isDebugEnabled() )  {
    		logger.debug("getLastVTUserDeviceMaps(userId="+userId+", fingerprintId="+fingerprintId+", digfingerprintId="+digFingerprintId+" , count="+lastCount+")");
    	}
    	
    	// A null user is logged as an error and yields null, whereas an out-of-range count yields
    	// an empty list.
    	if ( userId == null ){ 
    		logger.error("User id is empty");
    		return null;
    	}
    	
    	// lastCount must lie in 1..99. E.g. 0 or 100 return the immutable empty list without a
    	// query, while 99 is accepted and becomes the row limit.
    	if(lastCount > 99 || lastCount < 1)
    		return Collections.EMPTY_LIST;
    		
    	try {
    		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
    		dbQuery.setQueryString("select userDeviceMap from VTUserDeviceMap userDeviceMap");
    		dbQuery.addCompare("userDeviceMap.userId", 1, userId);
    		
    		// Each fingerprint id narrows the search only when given; with both null, the user id
    		// and the successCount test are the only filters.
    		if(fingerprintId != null)
    			dbQuery.addCompare("userDeviceMap.fingerPrintId", 1, fingerprintId);
    		
    		if(digFingerprintId != null)
    			dbQuery.addCompare("userDeviceMap.digitalFingerPrintId", 1, digFingerprintId);
    		
    		// successCount is compared with the shared zero using operator code 9.
    		dbQuery.addCompare("userDeviceMap.successCount", 9, INTEGER_0);
    		// Sorted on updateTime with the order flag false, then cut to lastCount rows.
    		dbQuery.addOrderBy("userDeviceMap.updateTime", false);
    		dbQuery.setMaxRows(lastCount);
			return databaseMgr.executeDBQuery(dbQuery);
		}catch(Exception e) {
			// Errors are logged and give null, so callers see null both for a null user and for a
			// failed query.
			logger.error("Error in getVTUserDeviceMapForUserAndDevice(userId="+userId+", fingerprintId="+fingerprintId+" , count="+lastCount+")" , e);
			return null;
		}								       	
    }

    /**
	  * Counts the successful device maps of a user that match the given fingerprint ids.
	  * @param userId
	  * @param fpId
	  * @param digFpId
	  * @throws AlvotoDBException 
	  */
	@Override
	public int getVTUserDeviceMapCount(Long userId, Long fpId, Long digFpId) throws AlvotoDBException {
		if ( logger.isDebugEnabled() )  {
			logger.debug("getVTUserDeviceMapCount(userId="+userId+", fpId="+fpId+", digfingerprintId="+digFpId);
		}
		
		// A null user, or two null fingerprint ids, give 0 with an error log; that is the same
		// value as a genuine zero count.
		if ( userId == null ){ 
			logger.error("User id is empty");
			return 0;
		}
		
		if ( fpId == null && digFpId == null ) { 
			logger.error("Both finger prints empty");
			return 0;
		}
		
		try {
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery.setQueryString("select count(userDeviceMap.mapId) from VTUserDeviceMap userDeviceMap");
			dbQuery.addCompare("userDeviceMap.userId", 1, userId);
			dbQuery.addCompare("userDeviceMap.successCount", 9, INTEGER_0);
			// When both ids are present they go into one expression added as a single condition,
			// in place of two separate compares on the query. With only one id a plain compare is
			// added for it.
			if(fpId !=null && digFpId != null) {
			    // Either fingerprint may match
			    AlvotoConditionExpr orCondition = new AlvotoConditionExpr(101);
			    orCondition.addCompare("userDeviceMap.fingerPrintId", 1, fpId);
			    orCondition.addCompare("userDeviceMap.digitalFingerPrintId", 1, digFpId);
					dbQuery.addCondition(orCondition, 100);
			} else  {
				if(fpId != null)
					dbQuery.addCompare("userDeviceMap.fingerPrintId", 1, fpId);
				if(digFpId != null)
					dbQuery.addCompare("userDeviceMap.digitalFingerPrintId", 1, digFpId);
			}
			List retList=databaseMgr.executeDBQuery(dbQuery); 
			// The count arrives as one numeric row and is converted to int.
			if(retList != null && retList.size() > 0) {
				Number ret = (Number)retList.get(0);
				return ret.intValue();
			}		
		} catch(Exception e) {
			// Errors are logged and 0 is returned.
			logger.error("getVTUserDeviceMapCount(userId="+userId+", fpId="+fpId+", digfingerprintId="+digFpId, e);
		}
		return 0;
	}

    /**
     * Creates a user group backed by a value list that carries the group's external id as its
     * name. The list's id is stored on the group in userListId before the inherited create saves
     * the group.
     */
    @Override
    public VTUserGroup createVTUserGroup(VTUserGroup bean) throws AlvotoDBException {
       
        // Get the list type
        UserDefEnum listTypeEnum = UserDefEnum.getEnum("value.list.type.enum");
        int userListTypeValue = listTypeEnum.getElementValue("vtusers");              
        
        // Check if any already exists in ValueList with that same name
        VValueList valueList = getVCryptSystemDataAccess().getVValueListByName(bean.getExtUserGroupId());
        // A list with this name already exists: it is reused when it has the vtusers list type;
        // any other list type means the name is taken and the group is not created.
        if ( valueList != null ) {
            // If it's not a vtuser list, return null (as the name is already taken)
            if ( valueList.getListType() != userListTypeValue ) {
                logger.error("Cannot create vtUserGroup="+bean.toString()+
                              ", because there is already a group exists in ValueList. valueList=" + valueList.toString());
                // null signals the name clash; nothing has been written at this point.
                return null;
            }
        } else {
        	// Create the value list entry
            String valueTypeStr = listTypeEnum.getElement(userListTypeValue).getProperty("type");
            int valueType = UserDefEnum.getElementValue("value.type.enum", valueTypeStr);
            valueList = new VValueList();
            valueList.setListName(bean.getExtUserGroupId());
        	valueList.setListType(userListTypeValue);
        	valueList.setValueType(valueType);
        	// The list returned by createVValueList is kept because its listId is what the group
        	// needs next.
        	valueList = getVCryptSystemDataAccess().createVValueList(valueList);
        }
	
        // Both paths arrive here with a vtusers list. If the group create below fails after a new
        // list was made, that list stays in place.
        bean.setUserListId(valueList.getListId());
        return super.createVTUserGroup(bean);
    }

    @Override
    public void deleteVTUserGroup(VTUserGroup bean) throws AlvotoDBException {
        // A null bean does nothing; otherwise deletion goes through the id overload, so the stored
        // record, not the passed bean, decides which value list is removed.
        if ( bean != null ) {
            deleteVTUserGroup(bean.getLocalUserGroupId());
        }
    }

    @Override
    public void deleteVTUserGroup(Long localUserGroupId) throws AlvotoDBException {
        // Removes the group together with its backing value list
        VTUserGroup bean = getVTUserGroup(localUserGroupId);
        // An unknown id does nothing. The group row is deleted before its value list, so a failure
        // while deleting the group leaves both in place.
        if ( bean != null ) {
            super.deleteVTUserGroup(bean);
            getVCryptSystemDataAccess().deleteVValueList(bean.getUserListId());
        }
    }    

    @Override
    public VCryptTrackerUserNodeLog createVCryptTrackerUserNodeLog(VCryptTrackerUserNodeLog bean) throws AlvotoDBException{
    	// Each fingerprint kind present on the log adds one untimed action to the Fingerprint
    	// monitor, keyed by that fingerprint type's number; a log carrying both ids records two
    	// actions.
    	if(bean.getFingerPrintId() != null) {
    		// Fingerprint usage for monitoring
    		MonitorInterceptor.acquireMonitorInterceptor("Fingerprint").logUntimedActionNoFingerprint(String.valueOf(VFingerPrintUtil.FP_TYPE_BROWSER));
    	}
    	if(bean.getDigitalFingerPrintId() != null) {
    		// Digital Fingerprint usage for monitoring
    		MonitorInterceptor.acquireMonitorInterceptor("Fingerprint").logUntimedActionNoFingerprint(String.valueOf(VFingerPrintUtil.FP_TYPE_DIGITAL));
    	}
        
        // The base IP address is derived from the remote address just before saving, so the stored
        // value follows remoteIPAddr; an empty remote address stores null.
        if ( StringUtil.isEmpty(bean.getRemoteIPAddr()) ) {
            bean.setBaseIPAddr(null);
        } else {
            bean.setBaseIPAddr(DBIPUtil.getInstance().getBaseIPAddress(bean.getRemoteIPAddr()));
        }

    	// The bean changes above are made before the inherited create runs, so they are saved with
    	// it.
    	return super.createVCryptTrackerUserNodeLog(bean);
    }

    @Override
    public VCryptTrackerNode createVCryptTrackerNode(VCryptTrackerNode bean) throws AlvotoDBException{
    	// The newdevice event is logged only after the inherited create returns; a create that
    	// throws records nothing.
    	VCryptTrackerNode node = super.createVCryptTrackerNode(bean);
    	MonitorInterceptor.acquireMonitorInterceptor("Reports").logUntimedActionNoFingerprint("newdevice");
    	return node;
    }

    @Override
    public VTUser createVTUser(VTUser bean) throws AlvotoDBException{
    	// Same as for nodes: the newuser event follows a successful create only.
    	VTUser vtUser =  super.createVTUser(bean);
    	MonitorInterceptor.acquireMonitorInterceptor("Reports").logUntimedActionNoFingerprint("newuser");
    	return vtUser;
    }

    @Override
    public VCryptTrackerUserNodeLog setVCryptTrackerUserNodeLog(VCryptTrackerUserNodeLog bean) throws AlvotoDBException{
        // Recomputes the base IP address on every update, the same way as on create, so a changed
        // remoteIPAddr also changes the stored base address.
        if ( StringUtil.isEmpty(bean.getRemoteIPAddr()) ) {
            bean.setBaseIPAddr(null);
        } else {
            bean.setBaseIPAddr(DBIPUtil.getInstance().getBaseIPAddress(bean.getRemoteIPAddr()));
        }
    	return super.setVCryptTrackerUserNodeLog(bean);
    }

    /**
     * Finds the newest log of a user for a request, within an optional time window bounded by
     * requestDate. Exceptions are not passed on; null means no match or a failure.
     */
    @Override
    public VCryptTrackerUserNodeLog getLastLoginAttempt(String requestId, String userId, Date requestDate, int secondsElapsed) {
        try {
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString("select userLog from VCryptTrackerUserNodeLog userLog");
            dbQuery.addCompare("userLog.userId", 1, userId);
            // The request id is compared using operator code 2, while userId uses code 1.
            dbQuery.addCompare("userLog.requestId", 2, requestId);
            
            // A positive secondsElapsed adds a second createTime bound computed by
            // RulesUtil.calculateFromDate from requestDate; zero or negative adds none, leaving
            // requestDate as the only time bound.
            if ( secondsElapsed > 0 ) {
                if ( logger.isDebugEnabled() ) {
                    logger.debug("Calculating date for past " + secondsElapsed + " seconds");
                }
                Date fromDate = RulesUtil.getInstance().calculateFromDate(requestDate, secondsElapsed, 1);
                dbQuery.addCompare("userLog.createTime", 10, fromDate);
            }
            dbQuery.addCompare("userLog.createTime", 8, requestDate);
            // Newest createTime first and a single row, so only the most recent qualifying log is
            // returned.
            dbQuery.addOrderByDesc("userLog.createTime");
            dbQuery.setMaxRows(1);
            if ( logger.isDebugEnabled() ) {
                logger.debug("Executing database query");            
            }
            List retList = databaseMgr.executeDBQuery(dbQuery); 
            if (retList == null || retList.isEmpty()) {
                return null;
            }
            VCryptTrackerUserNodeLog nodeLog = (VCryptTrackerUserNodeLog)retList.get(0);
            if ( logger.isDebugEnabled() ) {
                logger.debug("Result getLastLoginFromdDb requestId=" + requestId + ", userId=" + userId + 
                        ", requestDate=" + requestDate + ", secondsElapsed=" + secondsElapsed + ", lastNodeLog: " + nodeLog);
            }
            return nodeLog; 
        } catch (Exception e) {
            // Failures are logged only at debug level, so with normal logging they pass silently
            // and look like no earlier attempt.
            logger.debug("Error getLastLoginFromdDb. requestId="+requestId + 
                    ", userId=" + userId + ", requestDate=" + requestDate + 
                    ", secondsElapsed=" + secondsElapsed, e);    
            return null;
        }
    }

    /**
     * Gets the latest node log of the user whose auth status is not in the excluded list.
     */
    @Override
    public VCryptTrackerUserNodeLog getTrackerNodeLogForCC(String userId, List excludeStatusList) {
        // -1 switches off the day window in the overload below, so logs of any age qualify.
        return getTrackerNodeLogForCC(userId, excludeStatusList, -1) ;
    }

    /**
     * Gets the latest node log of the user whose auth status is not in the excluded list,
     * limited to the last noOfDays days when noOfDays is positive.
     */
    @Override
    public VCryptTrackerUserNodeLog getTrackerNodeLogForCC(String userId, List excludeStatusList, int noOfDays) {
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString("select userNodeLog from VCryptTrackerUserNodeLog userNodeLog");
        dbQuery.addCompare("userNodeLog.userId", 1, userId);
        // Statuses in excludeStatusList go in with in-list operator code 12; a null or empty list
        // adds no status filter at all.
        if (excludeStatusList!=null && !excludeStatusList.isEmpty() )
            dbQuery.addInList("userNodeLog.authStatus", 12, excludeStatusList);
        // The window counts back from the current system clock, not from any request date. E.g.
        // noOfDays 7 bounds createTime at exactly seven days before now, at the same time of day.
        if(noOfDays > 0) {
        	Calendar cal = Calendar.getInstance();
        	cal.add(Calendar.DAY_OF_YEAR, -(noOfDays));
        	dbQuery.addCompare("userNodeLog.createTime", 10, cal.getTime());
        }
        
        dbQuery.addOrderByDesc("userNodeLog.createTime");
        dbQuery.setMaxRows(1);
        // Only execution sits inside the try; errors are logged with the user id and null is
        // returned.
        try {
            List retList = databaseMgr.executeDBQuery(dbQuery); 
            if (retList == null || retList.isEmpty()) {
                return null;
            }
            return (VCryptTrackerUserNodeLog)retList.get(0); 
        } catch( Exception ex ) {
            logger.error("DB Error executing getTrackerNodeLogForCC for customerId = " + userId, ex);
        }
        return null;
    }    

    /**
     * Finds an entity by external id and entity type, taking the first row and logging duplicates
     * as errors. Exceptions are not passed on; null means no match or a failure.
     */
    @Override
    public VTEntityOne getVTEntityOneByExtIdAndType(String extId, int entityType){
		VTEntityOne retVal=null;
		try {
			AlvotoDBQuery dbQuery=new AlvotoDBQuery();
			dbQuery.setQueryString("select entity from VTEntityOne entity");
			dbQuery.addCompare("entity.extEntityId", 1, extId);
			dbQuery.addCompare("entity.entityType", 1, new Integer(entityType));
			List retList=databaseMgr.executeDBQuery(dbQuery);
			// The result is used without a null check; a null list would throw here and land in
			// the catch below, which leaves retVal null.
			if ( !retList.isEmpty() ) {
				if ( retList.size() > 1 ) { 
					logger.error("getVTEntityOneByExtIdAndType More than one for extId = "+extId+", entityType=" + entityType+", retList="+retList);
				}
				retVal = (VTEntityOne) retList.get(0);
			}
		} catch(Exception ex) {
			logger.error("Error getVTEntityOneByExtIdAndType for extId = " + extId+", entityType=" + entityType, ex);
		}   		
		if ( logger.isDebugEnabled() ) { 
			logger.debug("getVTEntityOneByExtIdAndType for extId = " + extId+", entityType=" + entityType+", retVal="+retVal);
		}		
		return retVal;
    }

    /**
     * Looks up an entity by its id and returns the first row; a failure is logged and gives null.
     */
    @Override
    public VTEntityOne getVTEntityOneByEntityId(Long entityId){
		VTEntityOne retVal=null;
		try {
			AlvotoDBQuery dbQuery=new AlvotoDBQuery();
			dbQuery.setQueryString("select entity from VTEntityOne entity");
			dbQuery.addCompare("entity.entityId", 1, entityId);
			List retList=databaseMgr.executeDBQuery(dbQuery);
			if ( !retList.isEmpty() ) {
				retVal = (VTEntityOne) retList.get(0);
			}
		} catch(Exception ex) {
			logger.error("Error getVTEntityOneByExtIdAndType for entityId = " + entityId);
		}   		
		if ( logger.isDebugEnabled() ) { 
			logger.debug("getVTEntityOneByExtIdAndType for entityId = " + entityId);
		}		
		return retVal;
    }    

    /**
     * Finds an entity by key and entity definition; unlike the external id lookup, duplicates are
     * noted only at debug level before the first row is returned.
     */
    @Override
    public VTEntityOne getVTEntityOneByKeyAndType(String key, Long entityDefId){
		VTEntityOne retVal=null;
		try {
			AlvotoDBQuery dbQuery=new AlvotoDBQuery();
			dbQuery.setQueryString("select entity from VTEntityOne entity");
			dbQuery.addCompare("entity.entityKey", 1, key);
			dbQuery.addCompare("entity.entityDefId", 1, entityDefId);
			List retList=databaseMgr.executeDBQuery(dbQuery);
			if ( !retList.isEmpty() ) {
				if ( retList.size() > 1 && logger.isDebugEnabled()) { 
					logger.debug("getVTEntityOneByKeyAndType got more than one for key = "+key+", entityType=" + entityDefId+", retList="+retList);
				}
				retVal = (VTEntityOne) retList.get(0);
			}
		} catch(Exception ex) {
			logger.error("Error getVTEntityOneByKeyAndType for key = " + key+", entityType=" + entityDefId, ex);
		}   		
		if ( logger.isDebugEnabled() ) { 
			logger.debug("getVTEntityOneByKeyAndType for key = " + key+", entityType=" + entityDefId+", retVal="+retVal);
		}		
		return retVal;
    }    

    /**
     * Returns the entity's profiles, filtered on expirationTime with operator code 5 against null;
     * a failure is logged and gives null.
     */
    @Override
    public List getVTEntityOneProfileByEntityId(Long entityOneId, Date expiryDate){
        List retList=null;
		try {
			AlvotoDBQuery dbQuery=new AlvotoDBQuery();
			dbQuery.setQueryString("select entityProfile from VTEntityOneProfile entityProfile");
			dbQuery.addCompare("entityProfile.entityId", 1, entityOneId);
			dbQuery.addCompare("entityProfile.expirationTime", 5, null);
			retList=databaseMgr.executeDBQuery(dbQuery);
		} catch(Exception ex) {
			logger.error("Error getVTEntityOneProfileByEntityIdProfileType entityOneId = " + entityOneId+", expiryDate="+expiryDate, ex);
		}
		if ( logger.isDebugEnabled() ) {
			logger.debug("getVTEntityOneProfileByEntityIdProfileType entityOneId = " + entityOneId+", expiryDate="+expiryDate+", retList="+(retList==null?""+retList:("Size:"+retList.size())));
		}
		return retList;    	
    }

    /**
     * Same expiration filter as the profile lookup above, narrowed further to one data definition.
     */
    @Override
    public List getVTEntityOneProfileByEntityIdDataDefId(Long entityOneId, Long dataDefId){
        List retList=null;
		try {
			AlvotoDBQuery dbQuery=new AlvotoDBQuery();
			dbQuery.setQueryString("select entityProfile from VTEntityOneProfile entityProfile");
			dbQuery.addCompare("entityProfile.entityId", 1, entityOneId);
			dbQuery.addCompare("entityProfile.dataDefId", 1, dataDefId);
			dbQuery.addCompare("entityProfile.expirationTime", 5, null);	
			retList=databaseMgr.executeDBQuery(dbQuery);
		} catch(Exception ex) {
			logger.error("Error getVTEntityOneProfileByEntityIdProfileType entityOneId = " + entityOneId+", dataDefId ="+dataDefId, ex);
		}
		if ( logger.isDebugEnabled() ) {
			logger.debug("getVTEntityOneProfileByEntityIdProfileType entityOneId = " + entityOneId+", dataDefId ="+dataDefId+", retList="+(retList==null?""+retList:("Size:"+retList.size())));
		}
		return retList;    	
    }   

    /**
     * Every entity map row of the request, in no set order; null after a logged failure.
     */
    @Override
    public List getVTEntityOneMapByRequestId(String requestId){
        List retList = null;
		try {
			AlvotoDBQuery qry = new AlvotoDBQuery();
			qry.setQueryString("select entityMap from VTEntityOneMap entityMap");
			qry.addCompare("entityMap.requestId", 1, requestId);
			retList =databaseMgr.executeDBQuery(qry);
		} catch(Exception ex) {
			logger.error("Error getVTEntityOneMap("+requestId+")", ex);
		}
		return retList;
    }     


	/** 
	 * Get list of VTEntityOneMap objects for the given list of partial objects
	 *  
	 * @param entityMapList (partial objects)
	 * @return List of VTEntityOneMap
	 */ 
	@Override
	public List getVTEntityOneMap(List entityMapList)  {
		
		List retList = null;
		// A null or empty input returns null rather than an empty list.
		if (entityMapList == null || entityMapList.size() == 0) {
			return retList;
		}
		
		try {
	        AlvotoDBQuery qry = new AlvotoDBQuery();
	        qry.setQueryString("select entityMap from VTEntityOneMap entityMap");
	    	// The first partial map's entityId, objectId and objectType become the base criteria
	    	// of the query.
	    	VTEntityOneMap entityMap = (VTEntityOneMap)entityMapList.get(0);
	    	qry.addCompare("entityMap.entityId", 1, entityMap.getEntityId());
	    	qry.addCompare("entityMap.objectId", 1, entityMap.getObjectId());
	    	qry.addCompare("entityMap.objectType", 1, new Integer(entityMap.getObjectType()));

	    	// Each further map becomes its own expression of the same three compares (code 100),
	    	// added to the query with code 101. E.g. three maps give the base compares plus two
	    	// added expressions. Only these three fields of each partial map are read.
	    	for(int i = 1; i < entityMapList.size(); i++) {
	    		entityMap = (VTEntityOneMap)entityMapList.get(i);
	    		AlvotoConditionExpr or = new AlvotoConditionExpr(100);
				or.addCompare("entityMap.entityId", 1, entityMap.getEntityId());
				or.addCompare("entityMap.objectId", 1, entityMap.getObjectId());	      
				or.addCompare("entityMap.objectType", 1, new Integer(entityMap.getObjectType()));
				qry.addCondition(or, 101);
	    	}

	    	// Failures are logged and leave null as the result.
	    	retList = databaseMgr.executeDBQuery(qry);
		} catch (Exception ex) {
			logger.error("Error getVTEntityOneMap entityMapList = "+entityMapList, ex);
		}
		
		if (logger.isDebugEnabled())
			logger.debug("getVTEntityOneMap entityMapList = "+entityMapList+", retList="+retList);
		
		return retList;
	}

	/** 
	 * Get list of VTEntityOneMap objects for the given entity.
	 *  
	 * @param pEntityId
	 * @param pObjectType
	 * @return List of VTEntityOneMap
	 */ 
	@Override
	public List getVTEntityOneMapByEntityId(Long pEntityId, int pObjectType) {
		
		// The same text serves as both the entry and the exit log message.
		String lLogMsg =
			"getVTEntityOneMapByEntityId: "+
			" EntityId ["+pEntityId+"]"+
			" ObjectType ["+pObjectType+"]";	
		if (logger.isDebugEnabled()) { logger.debug(lLogMsg); }
			
		List retList = null;
		try {
			// Prepare Query
	        AlvotoDBQuery qry = new AlvotoDBQuery();
	    	qry.setQueryString("select entityMap from VTEntityOneMap entityMap");
	    	// Filters on the entity and the boxed object type; a logged failure gives null.
	    	qry.addCompare("entityMap.entityId", 1, pEntityId);
	    	qry.addCompare("entityMap.objectType", 1, new Integer(pObjectType));
	    	// Execute Query
	    	retList = databaseMgr.executeDBQuery(qry);
		} catch (Exception ex) {
			logger.error("Error getVTEntityOneMapByEntityId("+pEntityId+", "+pObjectType+")", ex);
		}
		if (logger.isDebugEnabled()) {
			logger.debug(lLogMsg +
				" retList "+ (retList == null ? ""+ retList : "Size:"+ retList.size()));
		}
		return retList;
	}

	/** 
	 * Get list of VTEntityOneMap objects for the entity Id and defMap Id.
	 *  
	 * @param	pEntityId
	 * @param	pDefMapId
	 * @return 	List of VTEntityOneMap
	 */ 
	@Override
	public List getVTEntityOneMapByEntityIdAndDefMapId(Long pEntityId, Long pDefMapId) {
		
		String lLogMsg =
			"getVTEntityOneMapByEntityIdAndDefMapId: "+
			" EntityId ["+pEntityId+"]"+
			" DefMapId ["+pDefMapId+"]";	
		if (logger.isDebugEnabled()) { logger.debug(lLogMsg); }
			
		List retList = null;
		try {
			// Prepare Query
			AlvotoDBQuery qry = new AlvotoDBQuery();
	    	qry.setQueryString("select entityMap from VTEntityOneMap entityMap");
	    	// Entity id and def map id are the only filters, and rows come back in no set order.
	    	qry.addCompare("entityMap.entityId", 1, pEntityId);
	    	qry.addCompare("entityMap.defMapId", 1, pDefMapId);
	    	
	    	// Execute Query
	    	retList = databaseMgr.executeDBQuery(qry);
		} catch (Exception ex) {
			logger.error("Error getVTEntityOneMapByEntityIdAndDefMapId("+
					pEntityId+", "+pDefMapId+")", ex);
		}
		if (logger.isDebugEnabled()) {
			logger.debug(lLogMsg +
				" retList "+ (retList == null ? ""+ retList : "Size:"+ retList.size()));
		}
		return retList;
	}

	/** 
	 * Get VTEntityOneMap by entityId, objectId and defMapId.
	 *  
	 * @param	pEntityId
	 * @param	pObjMapId
	 * @param	pDefMapId
	 * @return 	VTEntityOneMap
	 */ 
	@Override
	public VTEntityOneMap getVTEntityOneMapByEntityIdObjMapIdAndDefMapId(Long pEntityId, Long pObjMapId, Long pDefMapId) {
		
		String lLogMsg =
			"getVTEntityOneMapByEntityIdObjMapIdAndDefMapId: "+
			" EntityId ["+pEntityId+"]"+
			" ObjMapId ["+pObjMapId+"]"+
			" DefMapId ["+pDefMapId+"]";	
		if (logger.isDebugEnabled()) { logger.debug(lLogMsg); }
			
		List retList = null;
		VTEntityOneMap retVal = null;
		try {
			// Prepare Query
			AlvotoDBQuery qry = new AlvotoDBQuery();
	    	qry.setQueryString("select entityMap from VTEntityOneMap entityMap");
	    	qry.addCompare("entityMap.entityId", 1, pEntityId);
	    	qry.addCompare("entityMap.objectId", 1, pObjMapId);
	    	qry.addCompare("entityMap.defMapId", 1, pDefMapId);
	    	
	    	// Execute Query
	    	retList = databaseMgr.executeDBQuery(qry);
	    	// The result is used without a null check; a null list throws into the catch, which
	    	// logs it and leaves retVal null.
	    	if (!retList.isEmpty()) {
	    		// Several matches are noted at debug level; the first row is returned.
	    		if ((retList.size()>1) && (logger.isDebugEnabled())) {
	    			logger.debug( lLogMsg + "got more than one results");
	    		}
		    	retVal = (VTEntityOneMap) retList.get(0);
	    	}
		} catch (Exception ex) {
			logger.error("Error getVTEntityOneMapByEntityIdObjMapIdAndDefMapId("+
					pEntityId+", "+pDefMapId+")", ex);
		}
		if (logger.isDebugEnabled()) {
			logger.debug(lLogMsg +
				" retList "+ (retList == null ? ""+ retList : "Size:"+ retList.size()));
		}
		return retVal;
	}

	/** 
	 * Get list of related entities for the given map objects.
	 *  
	 * @param pTxnDefId
	 * @param pEntityDefId
	 * @param pEntityId - entity id of the source entity. This is the starting point for the search of the related entities.
	 * @param pMapObjType - type of object to look related entities. Ex. For user entity (pEntityId) look for related accounts or look for related devices.
	 * @param pParentRelType - entity relation type, can be null. (if you want to filter the relations specify the relation type.
	 * The entity relation type are maintained with each transaction type and entity type combination).
	 * @return List containing map id, related entity Ids and the relation type. List contains Object[].
	 */ 
	@Override
	public List getRelatedEntityIds(Long pTxnDefId, Long pEntityDefId, Long pEntityId, int pMapObjType, String pParentRelType) {
		// One log text is built and reused on entry, on error and on exit.
		String lLogMsg = 
			"getRelatedEntityIds: TxnDefId [" + pTxnDefId + "]" +
			" EntityDefId [" + pEntityDefId + "]" +
			" EntityId [" + pEntityId + "]" +
			" MapObjType [" + pMapObjType + "]" +
			" ParentRelationType [" + pParentRelType + "]";
		if (logger.isDebugEnabled()) {
			logger.debug(lLogMsg);
		}
		List retList = null;
		
		/** 
		 * If no parent relation type is specified, query all relations.
		 */
		pParentRelType = StringUtil.isEmpty(pParentRelType) ? "%" : pParentRelType;
		
		try {
			// Raw SQL over three tables: em holds the entity's map rows of the given object type,
			// edm links each row's def map to a second entity definition, and tedm must belong to
			// the transaction definition, be active and carry a relation type matching the parent
			// type, the separator and edm's relation type. E.g. parent owner, separator $ and edm
			// relation acct give the pattern owner$acct; with no parent the % default gives
			// %$acct, matching any parent. The numeric ids are concatenated into the text.
			AlvotoDBQuery query = new AlvotoDBQuery();
			// quotes are doubled so the value cannot end the SQL string literal
			query.setQueryString("select tedm.map_id, em.map_obj_id, tedm.relation_type"+
			" from vt_user_entity1_map em, vt_ent_defs_map edm, vt_trx_ent_defs_map tedm"+
			" where em.def_map_id = edm.map_id "+
			" and edm.entity_def_id_2 = tedm.entity_def_id "+
			" and tedm.relation_type like concat('"+pParentRelType.replace("'", "''")+
			AlvotoConfig.get("tracker.transaction.relation.type.separator", "$")+
			"', edm.relation_type)"+
			" and em.entity_id = "+pEntityId+
			" and edm.entity_def_id_1 = "+pEntityDefId+
			" and tedm.trx_def_id = "+pTxnDefId+
			" and tedm.status = "+TrackerEntityFactory.STATUS_ACTIVE+
			" and em.object_type = "+pMapObjType);
			// executeRawSQLQuery returns each row as an Object[] holding tedm.map_id,
			// em.map_obj_id and tedm.relation_type, in that order.
			retList = databaseMgr.executeRawSQLQuery(query);
		} catch (AlvotoDBException e) {
			// Only AlvotoDBException is caught, and it yields an empty list rather than null.
			logger.error(lLogMsg, e);
			retList = new ArrayList();
		}
		if (logger.isDebugEnabled()) {
			logger.debug(lLogMsg +
				" retList "+ (retList == null ? ""+ retList : "Size:"+ retList.size()));
		}
		return retList;
	}

	/** 
	 * Get list of VTEntityTrxMap objects for the given list of partial objects
	 *  
	 * @param trxEntityMapList (partial objects)
	 * @return List of VTEntityTrxMap
	 */ 
	@Override
	public List getVTEntityTrxMap(List trxEntityMapList)  {
		
		List retList = null;
		// A null or empty input returns null.
		if (trxEntityMapList == null || trxEntityMapList.size() == 0) {
			return retList;
		}
		
		try {
	        AlvotoDBQuery qry = new AlvotoDBQuery();
	        qry.setQueryString("select trxEntityMap from VTEntityTrxMap trxEntityMap");
	    	// Same OR-building scheme as getVTEntityOneMap: the first partial map gives the base
	    	// objectId, trxId and defMapId compares.
	    	VTEntityTrxMap trxEntityMap = (VTEntityTrxMap)trxEntityMapList.get(0);
	    	qry.addCompare("trxEntityMap.objectId", 1, trxEntityMap.getObjectId());
	    	qry.addCompare("trxEntityMap.trxId", 1, trxEntityMap.getTrxId());
	    	qry.addCompare("trxEntityMap.defMapId", 1, trxEntityMap.getDefMapId());

	    	// Each further map adds one expression of three compares using codes 100 and 101, so n
	    	// maps produce n-1 added expressions.
	    	for(int i = 1; i < trxEntityMapList.size(); i++) {
	    		trxEntityMap = (VTEntityTrxMap)trxEntityMapList.get(i);
	    		AlvotoConditionExpr or = new AlvotoConditionExpr(100);
	    		or.addCompare("trxEntityMap.objectId", 1, trxEntityMap.getObjectId());
				or.addCompare("trxEntityMap.trxId", 1, trxEntityMap.getTrxId());
				or.addCompare("trxEntityMap.defMapId", 1, trxEntityMap.getDefMapId());
				qry.addCondition(or, 101);
	    	}

	    	retList = databaseMgr.executeDBQuery(qry);
		} catch (Exception ex) {
			logger.error("Error getVTEntityTrxMap trxEntityMapList = "+trxEntityMapList, ex);
		}
		
		if (logger.isDebugEnabled())
			logger.debug("getVTEntityTrxMap trxEntityMapList = "+trxEntityMapList+", retList="+retList);
		
		return retList;
	}

	@Override
	public List getVTEntityTrxMapByTrxId(Long trxId) {
		List retList = null;
		try {
	        AlvotoDBQuery qry = new AlvotoDBQuery();
	        qry.setQueryString("select trxEntityMap from VTEntityTrxMap trxEntityMap");
	    	qry.addCompare("trxEntityMap.trxId", 1, trxId);
	    	// Only rows with TrackerEntityFactory's active status are returned, in no set order.
	    	qry.addCompare("trxEntityMap.status", 1, Integer.valueOf(TrackerEntityFactory.STATUS_ACTIVE));
	    	retList = databaseMgr.executeDBQuery(qry);
		} catch (Exception ex) {
			logger.error("Error getVTEntityTrxMap trxId="+trxId, ex);
		}
		if (logger.isDebugEnabled())
			logger.debug("getVTEntityTrxMap trxId="+trxId+", retList="+retList);
		
		return retList;
	}

	/** 
	 * Get list of VTEntityTrxMap objects for the transaction id, def map id and status
	 *  
	 * @param trxId
	 * @param defMapId
	 * @param status
	 * @return List of VTEntityTrxMap
	 */ 
	@Override
	public List getVTEntityTrxMap(Long trxId, Long defMapId, Integer status)  {
		
		List retList = null;
		try {
	        AlvotoDBQuery qry = new AlvotoDBQuery();
	        // status is matched as given, so the caller decides which state of rows to read.
	        qry.setQueryString("select trxEntityMap from VTEntityTrxMap trxEntityMap");
	    	qry.addCompare("trxEntityMap.trxId", 1, trxId);
	    	qry.addCompare("trxEntityMap.defMapId", 1, defMapId);
			qry.addCompare("trxEntityMap.status", 1, status);
	        retList = databaseMgr.executeDBQuery(qry);
		} catch (Exception ex) {
			logger.error("Error getVTEntityTrxMap defMapId="+defMapId+", status="+status, ex);
		}
		if (logger.isDebugEnabled())
			logger.debug("getVTEntityTrxMap defMapId="+defMapId+", status="+status+", retList="+retList);
		
		return retList;
	}

	/** 
	 * Get list of entites for the given requestid and entity type.
	 * 
	 * @param requestId
	 * @param entityType
	 * @return List of VTEntityOne
	 */ 
	@Override
	public List getEntitiesByRequestIdAndType(String requestId, int entityType) {
		List resultList = null;
		try {
	        AlvotoDBQuery query = new AlvotoDBQuery();
	        // Entities are reached through the VTEntityOneMap rows of the request and then
	        // narrowed by entity type. No distinct is used, so an entity mapped more than once for
	        // the request appears once per map row.
	        query.setQueryString("select vteo from VTEntityOne vteo, VTEntityOneMap vteom");
			query.addCompare("vteom.requestId", 1, requestId);
			query.addCompareAttributes("vteom.entityId", 1, "vteo.entityId");
			query.addCompare("vteo.entityType", 1, new Integer(entityType));
			resultList = databaseMgr.executeDBQuery(query);
		} catch (AlvotoDBException e) {
			logger.error("getEntitiesByRequestIdAndType requestId="+requestId+", entityType="+entityType, e);
			// Database errors become an empty list.
			resultList = new ArrayList();
		}
		if (logger.isDebugEnabled())
			logger.debug("getEntitiesByRequestIdAndType requestId="+requestId+
					", entityType="+entityType+",result="+resultList);
		
		return resultList;
	}	

	/** 
	 * Get list of active entites for the given requestid.
	 * 
	 * @param requestId
	 * @return List of entities
	 */ 
	@Override
	public List getEntities(String requestId) {
		List resultList = null;
		try {
			AlvotoDBQuery query = new AlvotoDBQuery();
			// Goes through VTEntityTrxMap rather than VTEntityOneMap and keeps only active map
			// rows; results are ordered by entityDefId, highest first.
			query.setQueryString("select vteo from VTEntityOne vteo, VTEntityTrxMap vtetm");
			query.addCompare("vtetm.requestId", 1, requestId);
			query.addCompareAttributes("vtetm.objectId", 1, "vteo.entityId");
			query.addCompare("vtetm.status", 1, new Integer(TrackerEntityFactory.STATUS_ACTIVE));
			query.addOrderByDesc("vteo.entityDefId");
			resultList = databaseMgr.executeDBQuery(query);
		} catch (AlvotoDBException e) {
			logger.error("getEntitiesByRequestId and active requestId="+requestId, e);
			resultList = new ArrayList();
		}
		if (logger.isDebugEnabled())
			logger.debug("getEntitiesByRequestId and active requestId="+requestId+
					",result="+resultList);
		return resultList;
	}	

	/** 
	 * Get list of entites for the given transactionId.
	 * 
	 * @param transactionId
	 * @return List of VTEntityOne
	 */ 
	@Override
	public List getEntities(Long transactionId) {
		List resultList = null;
		try {
	        AlvotoDBQuery query = new AlvotoDBQuery();
	        // Same join, status filter and ordering as the request id variant, keyed by
	        // transaction id instead.
	        query.setQueryString("select vteo from VTEntityOne vteo, VTEntityTrxMap vtetm");
			query.addCompare("vtetm.trxId", 1, transactionId);
			query.addCompareAttributes("vtetm.objectId", 1, "vteo.entityId");
			query.addCompare("vtetm.status", 1, new Integer(TrackerEntityFactory.STATUS_ACTIVE));
			query.addOrderByDesc("vteo.entityDefId");
			resultList = databaseMgr.executeDBQuery(query);
		} catch (AlvotoDBException e) {
			logger.error("getEntityList transactionId="+transactionId, e);
			resultList = new ArrayList();
		}
		if (logger.isDebugEnabled())
			logger.debug("getEntityList transactionId="+transactionId+
					",resultList="+resultList);
		
		return resultList;
	}	

	@Override
	public List getEntities(List pEntityIdList) {
		String lLogMsg = "getEntities: EntityIdList ["+pEntityIdList+"]";	
		if (logger.isDebugEnabled()) { logger.debug(lLogMsg); }
		List retList = null;
		try {
			// A null or empty id list returns a new empty list without a query, so addInList never
			// receives an empty list from this method.
			if (pEntityIdList == null || pEntityIdList.size() == 0) {
				retList = new ArrayList();
			} else {
				AlvotoDBQuery query = new AlvotoDBQuery();
				query.setQueryString("select vteo from VTEntityOne vteo");
				// In-list operator code 11 over the given ids; ids without an entity are simply
				// absent from the result.
				query.addInList("vteo.entityId", 11, pEntityIdList);
				retList = databaseMgr.executeDBQuery(query);
			}
		} catch (AlvotoDBException e) {
			logger.error(lLogMsg, e);
			retList = new ArrayList();
		}
		if (logger.isDebugEnabled()) {
			logger.debug(
				lLogMsg+
				" Returning List ["+ retList +"]");
		}
		return retList;
	}

	/** 
	 * get VTEntityOne and VTTrxDefEntityDefMap for the given transaction ID.
	 * 
	 * @param transactionId
	 * @return List containing objects of MapId from VTEntityTrxMap, VTEntityOne and VTTrxDefEntityDefMap
	 */ 
	@Override
	public List getEntitiesAndTrxEntityDefMaps(Long transactionId) {
		List resultList = null;
		try {
			AlvotoDBQuery query = new AlvotoDBQuery();
			// Each row is an Object[] of the transaction map's mapId, the entity and its
			// trx-def-to-entity-def map; VTEntityDef is joined only to require that the entity's
			// definition exists.
			query.setQueryString("select vtetm.mapId, vteo, vtTrxEntDefMap from VTEntityOne vteo, VTEntityTrxMap vtetm, VTTrxDefEntityDefMap vtTrxEntDefMap, VTEntityDef entityDef");
			query.addCompare("vtetm.trxId", 1, transactionId);
			query.addCompareAttributes("vtetm.defMapId", 1, "vtTrxEntDefMap.mapId");
			query.addCompareAttributes("vtetm.objectId", 1, "vteo.entityId");
			query.addCompareAttributes("entityDef.entityDefId", 1, "vteo.entityDefId");
			// The map row's defMapId and the entity's entityDefId must both agree with the same
			// VTTrxDefEntityDefMap row.
			query.addCompareAttributes("vtTrxEntDefMap.entityDefId", 1, "vteo.entityDefId");
			query.addCompare("vtetm.status", 1, new Integer(TrackerEntityFactory.STATUS_ACTIVE));
			// Ordered by entity definition, then map name, then map id, each with order flag true;
			// only active map rows take part.
			query.addOrderBy("vtTrxEntDefMap.entityDefId", true);
			query.addOrderBy("vtTrxEntDefMap.name", true);
			query.addOrderBy("vtTrxEntDefMap.mapId", true);
			resultList = databaseMgr.executeDBQuery(query);
		} catch (AlvotoDBException e) {
			logger.error("getEntityList transactionId="+transactionId, e);
			// Errors yield an empty list.
			resultList = new ArrayList();
		}
		if (logger.isDebugEnabled())
			logger.debug("getEntityList transactionId="+transactionId+
					",resultList="+resultList);
		
		return resultList;
	}

	/** 
	 * get list of profiles for the given entity, ordered by profileTypeId descending,
	 * that were created no later than the transaction create time and
	 * either have no expiration time or expire after the transaction create time
	 * 
	 * @param entityId
	 * @param profileTypes
	 * @param requestId
	 * @param transactionCreateTime
	 * @return list of entity profiles
	 */ 
	@Override
	public List getEntityProfilesByTypeAndCreateTime(Long entityId, List profileTypes, String requestId, 
			Date transactionCreateTime) {
		List resultList = null;
		try {
			AlvotoDBQuery query = new AlvotoDBQuery();
			query.setQueryString("select vteop from VTEntityOneProfile vteop");
			query.addCompare("vteop.entityId", 1, entityId);
			// Profile types filter only when given; without them every profile type of the entity
			// is considered.
			if (profileTypes != null && !profileTypes.isEmpty()) {
				query.addInList("vteop.profileTypeId", 11, profileTypes);
			}
			//only profiles created up to the transaction create time.
			AlvotoConditionExpr exp3 = new AlvotoConditionExpr(100);
			// exp3 holds the create-time compare, operator code 8 against transactionCreateTime.
			exp3.addCompare("vteop.createTime", 8, transactionCreateTime);
			
			//keep profiles that expire after the transaction create time
			AlvotoConditionExpr exp4 = new AlvotoConditionExpr(101);
			// exp4, built with code 101, holds the two expiration tests; it and exp3 are grouped
			// in one list that is added as a single condition, so the time rules are applied as
			// one block.
			exp4.addCompare("vteop.expirationTime", 9, transactionCreateTime);
			//or that have no expiration time
			exp4.addCompare("vteop.expirationTime", 5, null);
			
			AlvotoConditionList bhConditionList34 = new AlvotoConditionList(100);
			bhConditionList34.add(exp3);
			bhConditionList34.add(exp4);
			query.addCondition(bhConditionList34, 100);
			
			// Highest profileTypeId first.
			query.addOrderByDesc("vteop.profileTypeId");
			resultList = databaseMgr.executeDBQuery(query);
		} catch (AlvotoDBException e) {
			logger.error("getEntityProfilesByTypeAndCreateTime entityId="+entityId+
					", profileTypes="+profileTypes, e);
			// Failures become an empty list, which the debug line below reads the size of.
			resultList = new ArrayList();
		}
		if (logger.isDebugEnabled())
			logger.debug("getEntityProfilesByTypeAndCreateTime entityId="+entityId+
					", profileTypes="+profileTypes+", requestId="+requestId+",profileCount="+resultList.size()+
					", createTime="+transactionCreateTime+
					",  ret="+resultList);
		return resultList;
	}

	/** 
	 * get count of transactions from transaction log. 
	 * 
	 * @param trxDefId
	 * @return count of transaction logs
	 */ 
	@Override
	public long getTransactionLogCount(Long trxDefId) {
		// Starts at zero so an empty result or a failure returns 0.
		Number trxCount = new Integer(0);
		try {
			AlvotoDBQuery query = new AlvotoDBQuery();
			query.setQueryString("select count(*) from VTransactionLog tLog");
			query.addCompare("tLog.trxDefId", 1, trxDefId);
			
			List retList = databaseMgr.executeDBQuery(query);
			// count(*) yields one numeric row; its long value is returned.
			if (retList != null && !retList.isEmpty())
				trxCount = (Number)retList.get(0);
		} catch (AlvotoDBException e) {
			logger.error("getTransactionLogCount() trxDefId = "+trxDefId, e);
		}
		if (logger.isDebugEnabled())
			logger.debug("getTransactionLogCount() trxDefId = "+trxDefId+", result="+trxCount);
		
		return trxCount.longValue();
	}

	/**
	 * Newest transaction log of a request: createTime newest first, one row; null for no match or
	 * after a logged failure.
	 */
	@Override
	public VTransactionLog getLastVTransactionLogByRequestId(String requestId) {
		VTransactionLog log = null;
		try {
			AlvotoDBQuery query = new AlvotoDBQuery();
			
			query.setQueryString("select tLog from VTransactionLog tLog");
			query.addCompare("tLog.requestId", 1, requestId);
			query.addOrderByDesc("tLog.createTime");
			query.setMaxRows(1);
			
			List retList = databaseMgr.executeDBQuery(query);
			if (retList != null && !retList.isEmpty())
				log = (VTransactionLog)retList.get(0);
		} catch (AlvotoDBException e) {
			logger.error("getLastVTransactionLogByRequestId requestId="+requestId, e);
		}
		if (logger.isDebugEnabled())
			logger.debug("getLastVTransactionLogByRequestId requestId="+requestId+", result="+log);
		
		return log;
	}

	/**
	 * Empty external ids skip the query and give null. With a row limit of one and no ordering,
	 * duplicates resolve to whichever row the database returns first.
	 */
	@Override
	public VTransactionLog getVTransactionLogByExternalId(String extTransactionId) {
		VTransactionLog log = null;
		if (!StringUtil.isEmpty(extTransactionId)) {
			try {
				AlvotoDBQuery query = new AlvotoDBQuery();
				query.setQueryString("select tLog from VTransactionLog tLog");
				query.addCompare("tLog.extTransactionId", 1, extTransactionId);
				query.setMaxRows(1);
				List retList = databaseMgr.executeDBQuery(query);
				if (retList != null && !retList.isEmpty())
					log = (VTransactionLog) retList.get(0);
			} catch (AlvotoDBException e) {
				logger.error("getVTransactionLogByExternalId extTransactionId=" + extTransactionId, e);
			}
		}
		if (logger.isDebugEnabled()) {
			logger.debug("getVTransactionLogByExternalId extTransactionId=" + extTransactionId + ", result=" + log);
		}
		return log;
	}

	/**
	 * Every log of the request, newest createTime first; null after a logged failure.
	 */
	@Override
	public List getAllVTransactionLogByRequestId(String requestId){
		List retList = null;
		try{
			AlvotoDBQuery query = new AlvotoDBQuery();
			query.setQueryString("select tLog from VTransactionLog tLog");
			query.addCompare("tLog.requestId", 1, requestId);
			query.addOrderByDesc("tLog.createTime");
			retList = databaseMgr.executeDBQuery(query);
		}catch(AlvotoDBException e){
			logger.error("getAllVTransactionLogByRequestId requestId=" + requestId, e);
		}
		if (logger.isDebugEnabled()) {
			logger.debug("getAllVTransactionLogByRequestId requestId=" + requestId + ", retList=" + retList);
		}
		return retList;
	}

	@Override
	public List getAllVTransactionLogIdAndTypeByRequestId(String requestId){
		// Passes 0 as maxRows, which reaches setMaxRows unchanged.
		return getAllVTransactionLogIdAndTypeByRequestId(requestId, 0);
	}

	@Override
	public List getAllVTransactionLogIdAndTypeByRequestId(String requestId, int maxRows){
		// A null or empty requestId returns the immutable empty list without a query.
		if (requestId == null || requestId.isEmpty()) {
			if (logger.isDebugEnabled()) {
				logger.debug("VcryptTrackerDataAccessImpl.getAllVTransactionLogIdAndTypeByRequestId() requestId is null or emply so returning enply list");
			}
			return Collections.EMPTY_LIST;
		}
		if (logger.isDebugEnabled()) {
			logger.debug("VcryptTrackerDataAccessImpl.getAllVTransactionLogIdAndTypeByRequestId() requestId : "+requestId + " maxRows : "+maxRows);
		}
		List retList = null;
		try{
			AlvotoDBQuery query = new AlvotoDBQuery();
			// Projects three columns, so each element is an Object[] of logId, trxDefId and
			// createTime rather than a VTransactionLog.
			query.setQueryString("select tLog.logId, tLog.trxDefId, tLog.createTime from VTransactionLog tLog");
			query.addCompare("tLog.requestId", 1, requestId);
			query.addOrderByDesc("tLog.createTime");
			// maxRows is passed to the query unchecked.
			query.setMaxRows(maxRows);
			retList = databaseMgr.executeDBQuery(query);
		}catch(AlvotoDBException e){
			// On failure retList stays null, so this method can return null even though empty
			// input returns an empty list.
			logger.error("getAllVTransactionLogIdByRequestId requestId=" + requestId, e);
		}
		if (logger.isDebugEnabled()) {
			logger.debug("getAllVTransactionLogIdAndTypeByRequestId requestId=" + requestId + ", retList=" + retList + " retList size = "+(retList != null ? retList.size() : 0));
		}
		return retList;
	}

	/**
	 * Every profile row of the user. Although the signature declares AlvotoDBException, failures
	 * are logged and give null.
	 */
	@Override
	public List getAllVTUserProfiles(Long userId) throws AlvotoDBException{
		List retList = null;
		try{
			AlvotoDBQuery query = new AlvotoDBQuery();
			query.setQueryString("select userProfile from VTUserProfile userProfile");
			query.addCompare("userProfile.userId", 1, userId);
			retList = databaseMgr.executeDBQuery(query);
		}catch(AlvotoDBException e){
			logger.error("getAllVTUserProfiles userId=" + userId, e);
		}
		if (logger.isDebugEnabled()){
			logger.debug("getAllVTUserProfiles userId=" + userId + ", retList=" + retList);
		}
		return retList;
	}

	/**
	 * Session of a request, at most one row; null for no match or after a logged failure.
	 */
	@Override
	public VTUserSession getVTUserSession(String requestId) {
		VTUserSession userSession = null;
		try {
			AlvotoDBQuery query = new AlvotoDBQuery();
			query.setQueryString("select userSession from VTUserSession userSession");
			query.addCompare("userSession.requestId", 1, requestId);
			query.setMaxRows(1);
			List retList = databaseMgr.executeDBQuery(query);
			if (retList != null && !retList.isEmpty())
				userSession = (VTUserSession) retList.get(0);
		} catch (AlvotoDBException e) {
			logger.error("getVTUserSession requestId=" + requestId, e);
		}
		if (logger.isDebugEnabled()) {
			logger.debug("getVTUserSession requestId=" + requestId + ", result=" + userSession);
		}
		return userSession;
	}

	/**
	 * No try block, so database errors reach the caller. Without ordering, the first row the
	 * database returns is used when several share the request id and runtime type.
	 */
	@Override
	public VTSessionActionMap getVTSessionActionMapByRequestIdAndRuntimeType(String requestId, int runtimeType) throws AlvotoDBException {
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString("select obj from VTSessionActionMap obj");
        dbQuery.addCompare("obj.requestId", 1, requestId);
        dbQuery.addCompare("obj.runtimeType", 1, new Integer(runtimeType));
        List retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList != null && retList.size() > 0) {
            return (VTSessionActionMap) retList.get(0);
        }
        return null;
    }

	/**
	 * Adds the transaction id to the request and runtime type filters; errors propagate, and null
	 * means no match.
	 */
	@Override
	public VTSessionActionMap getVTSessionActionMapByRequestIdAndRuntimeTypeAndTrxId(String requestId, int runtimeType, Long trxId) throws AlvotoDBException {
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString("select obj from VTSessionActionMap obj");
        dbQuery.addCompare("obj.requestId", 1, requestId);
        dbQuery.addCompare("obj.runtimeType", 1, new Integer(runtimeType));
        dbQuery.addCompare("obj.trxId", 1, trxId);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList != null && retList.size() > 0) {
            return (VTSessionActionMap) retList.get(0);
        }
        return null;
    }

	@Override
	public List getAllVTSessionActionMapByRequestIdAndRuntimeType(String requestId, int runtimeType, int maxRows)  throws AlvotoDBException {
		// A null or empty requestId returns the immutable empty list without a query.
		if (requestId == null || requestId.isEmpty()) {
			if (logger.isDebugEnabled()) {
				logger.debug("VcryptTrackerDataAccessImpl.getAllVTSessionActionMapByRequestIdAndRuntimeType() : requestId is null or empty so returning null");
			}
			return Collections.EMPTY_LIST;
		}
		if(logger.isDebugEnabled()) {
			logger.debug("VcryptTrackerDataAccessImpl.getAllVTSessionActionMapByRequestIdAndRuntimeType()  requestId : "+requestId + " runtimeType : "+ runtimeType+ " maxRows : "+maxRows);
		}
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString("select obj from VTSessionActionMap obj");
        dbQuery.addCompare("obj.requestId", 1, requestId);
        dbQuery.addCompare("obj.runtimeType", 1, new Integer(runtimeType));
        // Newest createTime first, limited by maxRows as passed.
        dbQuery.addOrderByDesc("obj.createTime");
        dbQuery.setMaxRows(maxRows);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        // A null result becomes the immutable empty list, so both the debug size call and the
        // caller receive a list.
        if(retList == null ){
        	retList = Collections.EMPTY_LIST;
        }
        if(logger.isDebugEnabled()) {
        	logger.debug("VcryptTrackerDataAccessImpl.getAllVTSessionActionMapByRequestIdAndRuntimeType() returning list's size "+ retList.size());
        }
        return retList;
    }

	/**
	 * Same as the runtime type variant with a transaction id filter added; an empty requestId
	 * gives the immutable empty list, and errors propagate.
	 */
	@Override
	public List getAllVTSessionActionMapByRequestIdAndRuntimeTypeAndTrxId(String requestId, int runtimeType, Long trxId, int maxRows)  throws AlvotoDBException {
		if (requestId == null || requestId.isEmpty()) {
			if (logger.isDebugEnabled()) {
				logger.debug("VcryptTrackerDataAccessImpl.getAllVTSessionActionMapByRequestIdAndRuntimeType() : requestId is null or empty so returning null");
			}
			return Collections.EMPTY_LIST;
		}
		if(logger.isDebugEnabled()) {
			logger.debug("VcryptTrackerDataAccessImpl.getAllVTSessionActionMapByRequestIdAndRuntimeType()  requestId : "+requestId + " runtimeType : "+ runtimeType+ " maxRows : "+maxRows);
		}
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString("select obj from VTSessionActionMap obj");
        dbQuery.addCompare("obj.requestId", 1, requestId);
        dbQuery.addCompare("obj.runtimeType", 1, new Integer(runtimeType));
        dbQuery.addCompare("obj.trxId", 1, trxId);
        dbQuery.addOrderByDesc("obj.createTime");
        dbQuery.setMaxRows(maxRows);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        if(retList == null ){
        	retList = Collections.EMPTY_LIST;
        }
        if(logger.isDebugEnabled()) {
        	logger.debug("VcryptTrackerDataAccessImpl.getAllVTSessionActionMapByRequestIdAndRuntimeType() returning list's size "+ retList.size());
        }
        return retList;
    }

	/**
	 * Unlike the other session action lookups, this returns null, not an empty list, when nothing
	 * matches.
	 */
	@Override
	public List getVTSessionActionMapByRequestIdAndTransactionId(String requestId, Long transactionId) throws AlvotoDBException {
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString("select obj from VTSessionActionMap obj");
        dbQuery.addCompare("obj.requestId", 1, requestId);
        dbQuery.addCompare("obj.trxId", 1, transactionId);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList != null && retList.size() > 0) {
            return retList;
        }
        return null;
    }

	@Override
	public List getAllVTSessionActionMapByRequestId(String requestId) throws AlvotoDBException {
		// 0 is passed as maxRows.
		return getAllVTSessionActionMapByRequestId(requestId, 0);
	}

	@Override
	public List getAllVTSessionActionMapByRequestId(String requestId,int maxRows) throws AlvotoDBException {
		if (requestId == null || requestId.isEmpty()) {
			if (logger.isDebugEnabled()) {
				logger.debug("VCryptTrackerDataAccessimpl.getAllVTSessionActionMapByRequestId() requestId id is null or empty so returning emplty list");
			}
			return Collections.EMPTY_LIST;
		}
		if (logger.isDebugEnabled()) {
			logger.debug("VCryptTrackerDataAccessimpl.getAllVTSessionActionMapByRequestId() requestId : "+requestId + " maxRows : "+maxRows);
		}
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString("select obj from VTSessionActionMap obj");
        dbQuery.addCompare("obj.requestId", 1, requestId);
        dbQuery.addOrderByDesc("obj.createTime");
        dbQuery.setMaxRows(maxRows);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        // Non-empty results are returned as is; an empty or null result becomes the immutable
        // empty list.
        if (retList != null && retList.size() > 0) {
        	if (logger.isDebugEnabled()) {
        		logger.debug("VCryptTrackerDataAccessimpl.getAllVTSessionActionMapByRequestId() : returning list's size : "+ retList.size());
        	}
            return retList;
        }
        return Collections.EMPTY_LIST;
    }

	/**
	 * Request and transaction variant with the same empty-input and empty-result handling as the
	 * request-only version.
	 */
	@Override
	public List getAllVTSessionActionMapByRequestIdAndTrxId(String requestId, Long trxId,int maxRows) throws AlvotoDBException {
		if (requestId == null || requestId.isEmpty()) {
			if (logger.isDebugEnabled()) {
				logger.debug("VCryptTrackerDataAccessimpl.getAllVTSessionActionMapByRequestId() requestId id is null or empty so returning emplty list");
			}
			return Collections.EMPTY_LIST;
		}
		if (logger.isDebugEnabled()) {
			logger.debug("VCryptTrackerDataAccessimpl.getAllVTSessionActionMapByRequestId() requestId : "+requestId + " maxRows : "+maxRows);
		}
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString("select obj from VTSessionActionMap obj");
        dbQuery.addCompare("obj.requestId", 1, requestId);
        dbQuery.addCompare("obj.trxId", 1, trxId);
        dbQuery.addOrderByDesc("obj.createTime");
        dbQuery.setMaxRows(maxRows);
        List retList = databaseMgr.executeDBQuery(dbQuery);
        if (retList != null && retList.size() > 0) {
        	if (logger.isDebugEnabled()) {
        		logger.debug("VCryptTrackerDataAccessimpl.getAllVTSessionActionMapByRequestId() : returning list's size : "+ retList.size());
        	}
            return retList;
        }
        return Collections.EMPTY_LIST;
    }

	/**
	 * Method used to fetch UserGroups from the database.
	 * 
	 * @return Ordered List of UserGroups with the order being based on the
	 *         External Id of the UserGroup.
	 * @throws AlvotoDBException
	 */
	@Override
	public List getOrderedVTUserGroups() throws AlvotoDBException {
		// Every group, with no filter, sorted on extUserGroupId with order flag true; errors
		// propagate.
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString("select obj from VTUserGroup obj");
		dbQuery.addOrderBy("obj.extUserGroupId", true);
		return databaseMgr.executeDBQuery(dbQuery);
	}

	@Override
	public Pattern getPattern(Long pPatternId) throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("getPattern pPatternId=" + pPatternId);
		}
		// A Pattern is created up front and returned even when no VPattern row matches, so callers
		// get a non-null Pattern whose parts stay unset for an unknown id.
		Pattern lPattern = new Pattern();

		String lQueryStr = null;
		List lResultList = null;
		AlvotoDBQuery lDbQuery = new AlvotoDBQuery();

		try {
			// All four queries share one session opened here and closed in finally, even when a
			// query throws.
			databaseMgr.beginSession();

			// Retrieve the object VPattern
			lQueryStr = "select pattern  from VPattern pattern";
			// Only the first VPattern row is used.
			lDbQuery.setQueryString(lQueryStr);
			lDbQuery.addCompare("pattern.patternId",
					1, pPatternId);

			lResultList = databaseMgr.executeDBQuery(lDbQuery);
			if (lResultList != null && lResultList.size() > 0) {
				lPattern.setVPattern((VPattern) lResultList.get(0));
			}
			if (logger.isDebugEnabled()) {
				logger.debug("getPattern object of VPattern is set ="
						+ pPatternId);
			}

			// Retrieve the List of VPatternParams
			lDbQuery = new AlvotoDBQuery();
			lQueryStr = "select patternParam from VPatternParam patternParam";
			lDbQuery.setQueryString(lQueryStr);

			lDbQuery.addCompare("patternParam.patternId",
					1, pPatternId);
			// Params are sorted on orderNumber with order flag true; an empty result leaves
			// setVPatternParams uncalled.
			lDbQuery.addOrderBy("patternParam.orderNumber", true);
			lResultList = databaseMgr.executeDBQuery(lDbQuery);
			if (lResultList != null && lResultList.size() > 0) {
				lPattern.setVPatternParams(lResultList);
			}
			if (logger.isDebugEnabled()) {
				logger
						.debug("getPattern List of VPatternParams is set ="
								+ pPatternId);
			}

			// Retrieve the List of VPatternEntities
			Iterator lItr = null;
			// Map of patternEntityId to its PatternEntity
			Map lPatternEntityOpsMap = new HashMap();
			// Entities come next; each is wrapped in a PatternEntity and indexed by its
			// patternEntityId.
			lDbQuery = new AlvotoDBQuery();
			lQueryStr = "select  patternEntity  from VPatternEntity patternEntity";
			lDbQuery.setQueryString(lQueryStr);
			lDbQuery.addCompare("patternEntity.patternId",
					1, pPatternId);
			lResultList = databaseMgr.executeDBQuery(lDbQuery);

			// The operations query and setPatternEntities are reached only when the pattern has
			// entities; for a pattern without any, setPatternEntities is not called.
			if (lResultList != null && lResultList.size() > 0) {
				// Fillup the objects to hold the list of operations
				lItr = lResultList.iterator();
				// Collects the entity ids for a single in-list query over all their operations,
				// instead of one query per entity.
				List lEntityIdsList = new ArrayList();
				while (lItr.hasNext()) {
					VPatternEntity lVPEntity = (VPatternEntity) lItr.next();
					PatternEntity lEntity = new PatternEntity();
					lEntity.setVPatternEntity(lVPEntity);
					Long lPatternEntityId = lVPEntity.getPatternEntityId();
					// Add the entityId to list
					lEntityIdsList.add(lPatternEntityId);
					lPatternEntityOpsMap.put(lPatternEntityId, lEntity);
				}

				if (logger.isDebugEnabled()) {
					logger
							.debug("getPattern List of VPatternEntities is set ="
									+ pPatternId);
				}

				// Retrieve the List of VPatternEntityOperations
				// for each entity
				lDbQuery = new AlvotoDBQuery();
				lQueryStr = "select  patternEntityOperation  from VPatternEntityOperation patternEntityOperation";
				lDbQuery.setQueryString(lQueryStr);
				lDbQuery.addInList("patternEntityOperation.patternEntityId",
						11, lEntityIdsList);

				lResultList = databaseMgr.executeDBQuery(lDbQuery);
				if (lResultList != null && lResultList.size() > 0) {
					lItr = lResultList.iterator();
					while (lItr.hasNext()) {
						VPatternEntityOperation lEntOpr = (VPatternEntityOperation) lItr
								.next();

						// The in-list query returns operations of these entity ids only, so the
						// map holds an entity for every operation returned.
						PatternEntity lPatternEntity = (PatternEntity) lPatternEntityOpsMap
								.get(lEntOpr.getPatternEntityId());

						lPatternEntity.getVPatternEntityOperations().add(
								lEntOpr);
					}
				}
				// Entities come out in HashMap iteration order, which need not match the order the
				// database returned them in.
				lPattern.setPatternEntities(new ArrayList(
						lPatternEntityOpsMap.values()));
				if (logger.isDebugEnabled()) {
					logger
							.debug("getPattern List of VPatternEntityOperations is set ="
									+ pPatternId);
				}
			}
		} finally {
			databaseMgr.endSession();
		}
		return lPattern;
	}

	@Override
	public List getVPatternByTrxType(List pTrxDefIdList) throws AlvotoDBException  {
		if (logger.isDebugEnabled()) {
			logger.debug("getVPatternByTrxType  TrxDefId [" + (pTrxDefIdList != null?"Size:" + pTrxDefIdList.size():null)+"]");
		}
		boolean lAuthentication = false;
		// The list is iterated before any null check, so a null pTrxDefIdList throws a
		// NullPointerException here; callers must pass a list.
		Iterator lTrxDefIdItr = pTrxDefIdList.iterator();
		while(lTrxDefIdItr.hasNext()) { 
			Long lTrxDef = (Long)lTrxDefIdItr.next();
			// a trxDefId of -1 also selects patterns without a trxDefId
			if (lTrxDef.longValue() == -1L) {
				lAuthentication = true;
				break;
			} 
		}
		//Create db query to fetch VPattern based on trxDefid
		AlvotoDBQuery lDbQuery = new AlvotoDBQuery();
		String lQueryStr = null;
		List lResultList = null;

		// The session starts before the try, so if beginSession itself throws, endSession is not
		// called.
		databaseMgr.beginSession();
		try {
			// Retrieve the object VPattern
			lQueryStr = "select obj  from VPattern obj";
			lDbQuery.setQueryString(lQueryStr);
			// The in-list and the null test share this one expression, which is added with code
			// 101. E.g. the list [5, -1] gives an in-list over 5 and -1 together with the trxDefId
			// null test.
			AlvotoConditionExpr lAlvotoConditionExpr = new AlvotoConditionExpr(101);
			// If the list is empty and has no -1 entry, the expression gets no terms and the query
			// runs without the in-list condition. Whether that returns every VPattern depends on
			// how AlvotoConditionExpr renders an empty expression.
			if (pTrxDefIdList != null && pTrxDefIdList.size() != 0) {
				lAlvotoConditionExpr.addInList("obj.trxDefId", 11, pTrxDefIdList);
			}
			if (lAuthentication) {
				lAlvotoConditionExpr.addCompare("obj.trxDefId", 5, null);
			}
			lDbQuery.addCondition(lAlvotoConditionExpr, 101);

			lResultList = databaseMgr.executeDBQuery(lDbQuery);
		} finally {
			databaseMgr.endSession();
		}
		return lResultList;
	}

	/*
	 * Data-access methods for pattern parameters, pattern entities, entity operations and
	 * patterns, covering queries, saves, removals and status updates.
	 */

	@Override
	public List getVPatternParamByOrderNumberInRange(Long pPatternId, Integer pOrderNumberBegins, Integer pOrderNumberEnds)
		throws AlvotoDBException {

		if (logger.isDebugEnabled()) {
			logger.debug(
				"getVPatternParamByOrderNumberInRange "
					+ "PatternId "
					+ pPatternId
					+ " OrderNumberBegins = "
					+ pOrderNumberBegins
					+ " pOrderNumberEnds "
					+ pOrderNumberEnds);
		}

		AlvotoDBQuery lDbQuery = new AlvotoDBQuery();
		
		List lResultList = null;

		// Like the three lookups after it, this opens a session before the try and closes it in
		// finally around a single query.
		databaseMgr.beginSession();
		try {
			String lQueryStr = "select obj  from VPatternParam obj";
			lDbQuery.setQueryString(lQueryStr);
	
			// Operator codes and the status value 3 are passed through as given to AlvotoDBQuery.
			lDbQuery.addCompare("obj.patternId", 1, pPatternId);
			lDbQuery.addCompare("obj.status", 2, Integer.valueOf(3));

			// Each bound is added only when given, the begin bound with operator code 10 and the
			// end bound with code 8; with both null, every param of the pattern that passes the
			// status filter is returned.
			if (pOrderNumberBegins != null) {
				lDbQuery.addCompare("obj.orderNumber", 10, pOrderNumberBegins);
			}
			if (pOrderNumberEnds != null) {
				lDbQuery.addCompare("obj.orderNumber", 8, pOrderNumberEnds);
			}

			// Sorted on orderNumber with order flag true.
			lDbQuery.addOrderBy("obj.orderNumber",true);

			lResultList = databaseMgr.executeDBQuery(lDbQuery);
		}
		finally {
			databaseMgr.endSession();
		}
		return lResultList;
	}

    @Override
    public List getVPatternParamByPatternIdAndParamKey(Long pPatternId, String pParamKey) throws AlvotoDBException {

        if (logger.isDebugEnabled()) {
            logger.debug("getVPatternParamByPatternIdAndParamKey "
                    + "PatternId " + pPatternId + " pParamKey = " + pParamKey);
        }

        AlvotoDBQuery lDbQuery = new AlvotoDBQuery();
        
        List lResultList = null;

        databaseMgr.beginSession();
        try {
            String lQueryStr = "select obj  from VPatternParam obj";
            lDbQuery.setQueryString(lQueryStr);

            // Both the pattern id and the param key filter; several params with one key all come
            // back.
            lDbQuery.addCompare("obj.patternId", 1, pPatternId);
            lDbQuery.addCompare("obj.paramKey", 1, pParamKey);

            lResultList = databaseMgr.executeDBQuery(lDbQuery);
        }
        finally {
            databaseMgr.endSession();
        }
        return lResultList;
    }

    @Override
    public List getVPatternByName(String pPatternName) throws AlvotoDBException {

        if (logger.isDebugEnabled()) {
            logger.debug("getVPatternByName "
                    + " PatternName" + pPatternName);
        }

        AlvotoDBQuery lDbQuery = new AlvotoDBQuery();
        
        List lResultList = null;

        databaseMgr.beginSession();
        try {
            String lQueryStr = "select obj  from VPattern obj";
            lDbQuery.setQueryString(lQueryStr);

            // Names are not assumed unique, so a list is returned.
            lDbQuery.addCompare("obj.name", 1, pPatternName);

            lResultList = databaseMgr.executeDBQuery(lDbQuery);
        }
        finally {
            databaseMgr.endSession();
        }
        return lResultList;
    }

    @Override
    public VPattern getVPatternByGlobalId(String pPatternGlobalId) throws AlvotoDBException {

        if (logger.isDebugEnabled()) {
            logger.debug("getVPatternByGlobalId "
                    + " PatternGlobalId" + pPatternGlobalId);
        }

        AlvotoDBQuery lDbQuery = new AlvotoDBQuery();

        databaseMgr.beginSession();
        try {
            String lQueryStr = "select obj  from VPattern obj";
            lDbQuery.setQueryString(lQueryStr);

            lDbQuery.addCompare("obj.globalId", 1, pPatternGlobalId);
            List lResultList = databaseMgr.executeDBQuery(lDbQuery);
            
            // No match returns null; because the return sits inside the try, endSession in finally
            // still runs.
            if (lResultList == null || lResultList.size() <=0) {
            	return null;
            }	
            
            return (VPattern)lResultList.get(0);
        }
        finally {
            databaseMgr.endSession();
        }
    }

	/* (non-Javadoc)
	 * @see com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess#setPattern(com.alvoto.vcrypt.tracker.autolearning.Pattern)
	 */
	@Override
	public void setPattern(Pattern pPattern) throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("setPattern pPattern=" + pPattern.toString());
		}

		try {
			// Start a database connection
			databaseMgr.beginSession();

			// If the VPattern already has a patternId, it is an edit: collect the ids of the
			// VPatternEntities currently stored for it, so that entities no longer part of the
			// pattern can be removed from the database afterwards.
			
			Long lPatternId = pPattern.getVPattern().getPatternId();
			// Stays empty for a new pattern, so the deletion pass below then has nothing to do.
			List lOldVPatternEntitiesId = new ArrayList();
			if (lPatternId!=null) {
				// Store only the ids rather than the complete objects
				List lOldVPatternEntities	= getAllPatternEntitiesForPattern(lPatternId.longValue());
				if (lOldVPatternEntities != null) {
					Iterator lIterator = lOldVPatternEntities.iterator(); 
					while(lIterator.hasNext()) {
						VPatternEntity lVPatternEntity = (VPatternEntity) lIterator.next();
						Long lVPatternEntityId = lVPatternEntity.getPatternEntityId();
						lOldVPatternEntitiesId.add(lVPatternEntityId);
					}
				}
			}
			// The VPattern is saved before its params and entities, so new entities below can read
			// the pattern id back from pPattern.getVPattern().
			setVPattern(pPattern.getVPattern());
			// Every param in the pattern is passed to setVPatternParam, whether new or already
			// stored.
			Iterator lIterator = pPattern.getVPatternParams().iterator();
			while(lIterator.hasNext()) {
				setVPatternParam((VPatternParam)lIterator.next());
			}

			// Update VPatternEntity and VPatternEntityOperations
			// A new VPatternEntity is inserted in the database and its operations get
			// generated names. Existing VPatternEntities are kept as they are.
			// VPatternEntities that have been removed from the pattern are cleaned up by
			// removing their operations and then the VPatternEntity from the database.
			
			List newPatternEntities = pPattern.getPatternEntities();
			// Splits the submitted entities: those with an id are taken as stored and kept as they
			// are, those without one are created.
			lIterator = newPatternEntities.iterator();
			List existingPatternEntities = new ArrayList();
			while(lIterator.hasNext()) {
				PatternEntity newPatternEntity = (PatternEntity)lIterator.next();
				VPatternEntity lVPatternEntity = newPatternEntity.getVPatternEntity();
				Long lVPatternEntityId = lVPatternEntity.getPatternEntityId();
				if (lVPatternEntityId !=null && lOldVPatternEntitiesId != null) {
					// Existing entity: keep it and take it off the list of entities to delete
					lOldVPatternEntitiesId.remove(lVPatternEntityId);
					// Kept entities are collected so they can be taken out of the working list
					// afterwards.
					existingPatternEntities.add(newPatternEntity);
				} else {
					// A new entity is tied to the pattern id of the saved VPattern and then
					// created; the bean returned by createVPatternEntity is held only in this
					// local variable.
					lVPatternEntity.setPatternId(pPattern.getVPattern().getPatternId());
					lVPatternEntity = createVPatternEntity (lVPatternEntity);
				}
			}
			// Takes the kept entities out of the list returned by getPatternEntities, so only
			// newly created entities reach the final loop and the operations of kept entities are
			// not rewritten.
			newPatternEntities.removeAll(existingPatternEntities);
			lIterator = lOldVPatternEntitiesId.iterator();
			
			// At this point we have only deleted pattern entities in the list.  
			// Remove those entities and its operations
			while(lIterator.hasNext()) {
				// Each id still in the list is a stored entity that the submitted pattern no
				// longer contains.
				Long lVPatternEntityId = (Long) lIterator.next();
				// Get all Operations belonging to this VPatternEntity and remove them
				List lVPatternEntityOperationList = getAllVPatternEntityOperationsByEntityId(lVPatternEntityId);
				// Operations are deleted one by one before their entity; a null list means there
				// is nothing to delete.
				if(lVPatternEntityOperationList != null) {
					Iterator lIterOper = lVPatternEntityOperationList.iterator();
					while(lIterOper.hasNext()) {
						VPatternEntityOperation lVPatternEntityOperation = (VPatternEntityOperation)lIterOper.next();
						deleteVPatternEntityOperation(lVPatternEntityOperation);
					}
				}
				// Removed all operations belong to this VPatternEntity, now time remove the VPatternEntity 
				deleteVPatternEntity(lVPatternEntityId);
			}
			// Operations of each new entity are linked to it, renamed and saved.
			lIterator = newPatternEntities.iterator();
			while(lIterator.hasNext()) {
				PatternEntity lPatternEntity = (PatternEntity)lIterator.next();
				Long lVPatternEntityId = lPatternEntity.getVPatternEntity().getPatternEntityId();
				Iterator lOperIterator = lPatternEntity.getVPatternEntityOperations().iterator();
				while(lOperIterator.hasNext()) {
					// Generate names for the operations
					VPatternEntityOperation lVPatternEntityOperation = (VPatternEntityOperation)lOperIterator.next();
					// A null entity id here would make longValue() on the next line throw a
					// NullPointerException.
					lVPatternEntityOperation.setPatternEntityId(lVPatternEntityId);
					// The entity id is appended to the operation name; e.g. operation amount on
					// entity 42 becomes amount_42.
					String lOperationName = lVPatternEntityOperation.getName()+"_"+lVPatternEntityId.longValue();
					lVPatternEntityOperation.setName(lOperationName);
					setVPatternEntityOperation(lVPatternEntityOperation);
				}
			}
			
		} 
		finally {
			// Close the database connection.
			databaseMgr.endSession();
		}
		
	}

	/* (non-Javadoc)
	 * @see com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess#removePattern(com.alvoto.vcrypt.tracker.autolearning.Pattern)
	 */
	@Override
	public void removePattern(Pattern pPattern) throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("removePattern pPattern=" + pPattern.toString());
		}
		try {
			// Start a database connection
			databaseMgr.beginSession();
			// Deletes children before parents: every operation, then every entity, then every
			// param, and finally the VPattern, all inside one session.
			Iterator lIterator = pPattern.getAllVPatternEntityOperations().iterator();
			while(lIterator.hasNext()) {
				deleteVPatternEntityOperation((VPatternEntityOperation)lIterator.next());
			}
			lIterator = pPattern.getAllVPatternEntities().iterator();
			while(lIterator.hasNext()) {
				deleteVPatternEntity((VPatternEntity)lIterator.next());
			}
			lIterator = pPattern.getVPatternParams().iterator();
			while(lIterator.hasNext()) {
				deleteVPatternParam((VPatternParam)lIterator.next());
			}

						
			deleteVPattern(pPattern.getVPattern());
		} 
		finally {
			// Close the database connection.
			databaseMgr.endSession();
		}
	}

	/* (non-Javadoc)
	 * @see com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess#removePatterns(java.lang.String[])
	 */
	@Override
	public boolean removePatterns (String [] pPatternId) throws AlvotoDBException {
		boolean lRetValue = false;
		try {
			// Start a database connection
			databaseMgr.beginSession();
			int len = pPatternId.length;
			for (int i = 0; i < len; i++) {
				// Each id string is parsed with new Long; a non-numeric id throws
				// NumberFormatException, which ends the loop with the earlier patterns already
				// removed.
				Long lPatternId = new Long(pPatternId[i]);
				if (logger.isDebugEnabled()) {
					logger.debug("Getting Pattern with patternId= " + lPatternId);
				}
				// getPattern and removePattern call beginSession and endSession again inside the
				// session opened here.
				Pattern lPattern = getPattern(lPatternId);
				if (lPattern != null) {
					removePattern(lPattern);
				} else {
					if (logger.isDebugEnabled()) {
						logger.debug("Pattern with patternId= " + lPatternId + "not found for deletion.");
					}
				}
			}
		} 
		finally {
			// Close the database connection.
			databaseMgr.endSession();
			// Set in finally, but the return below is reached only when no exception escaped, so a
			// normal return always yields true.
			lRetValue = true;
		}
		return lRetValue;
	}

	/* (non-Javadoc)
	 * @see com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess#setVPatternStatus(java.lang.String[], java.lang.Integer)
	 */
	@Override
	public boolean setVPatternStatus (String [] pPatternId, Integer pPStatus) throws AlvotoDBException {
		boolean lRetValue = false;
		try {
			// Start a database connection
			databaseMgr.beginSession();
			int len = pPatternId.length;
			for (int i = 0; i < len; i++) {
				Long lPatternId = new Long(pPatternId[i]);
				if (logger.isDebugEnabled()) {
					logger.debug("Getting Pattern with patternId= " + lPatternId);
				}
				// Ids without a VPattern are skipped without a log; found patterns get the new
				// status and are saved one by one.
				VPattern lVPattern = getVPattern(lPatternId);
				if (lVPattern != null) {
					lVPattern.setStatus(pPStatus);
					setVPattern(lVPattern);
				}
				}
			}
		finally {
			// Close the database connection.
			databaseMgr.endSession();
			// As in removePatterns, a normal return always yields true.
			lRetValue = true;
		}
		return lRetValue;
	}

	/* (non-Javadoc)
	 * @see com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess#removePatternParams(java.lang.String[])
	 */
	@Override
	public boolean removePatternParams (String [] pPatternParamId) throws AlvotoDBException {
		boolean lRetValue = false;
		try {
			// Start a database connection
			databaseMgr.beginSession();
			int len = pPatternParamId.length;
			for (int i = 0; i < len; i++) {
				// Deletes by id with no existence check; what an unknown id does is up to the
				// inherited deleteVPatternParam.
				Long lPatternParamId = new Long(pPatternParamId[i]);
				if (logger.isDebugEnabled()) {
					logger.debug("Deleting PatternParam with Id= " + lPatternParamId);
				}
				deleteVPatternParam(lPatternParamId);
			}
		} 
		finally {
			// Close the database connection.
			databaseMgr.endSession();
			lRetValue = true;
		}
		return lRetValue;
	}

	/* (non-Javadoc)
	 * @see com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess#setVPatternParamsStatus(java.lang.String[], java.lang.Integer)
	 */
	@Override
	public boolean setVPatternParamsStatus (String [] pPatternParamId, Integer pPStatus) throws AlvotoDBException {
		boolean lRetValue = false;
		try {
			// Start a database connection
			databaseMgr.beginSession();
			int len = pPatternParamId.length;
			for (int i = 0; i < len; i++) {
				Long lPatternParamId = new Long(pPatternParamId[i]);
				if (logger.isDebugEnabled()) {
					logger.debug("Getting PatternParam with PatternParamId= " + lPatternParamId);
				}
				// Missing params are skipped; found ones get the new status and are saved one by
				// one.
				VPatternParam lVPatternParam = getVPatternParam(lPatternParamId);
				if (lVPatternParam != null) {
					lVPatternParam.setStatus(pPStatus);
					setVPatternParam(lVPatternParam);
				}
				}
			}
		finally {
			// Close the database connection.
			databaseMgr.endSession();
			lRetValue = true;
		}
		return lRetValue;
	}

    /**
     * getVPatternParamsByPatternIdParamKeyAndRange
     * @param pPatternId
     * @param pParamKey
     * @param pBeginRange
     * @param pEndRange
     * @return List of VPatternParams
     */
    @Override
    public List getVPatternParamsByPatternIdParamKeyAndRange(Long pPatternId, String pParamKey, Integer pBeginRange,Integer pEndRange ) throws AlvotoDBException
    {
        if (logger.isDebugEnabled())
        {
            String lDebugMsg = "getVPatternParamsByPatternIdParamKeyAndRange : ";
            lDebugMsg += "pPatternId [" + pPatternId + "]";
            lDebugMsg += " ParamKey [" + pParamKey + "]";
            lDebugMsg += " pBeginRange [" + pBeginRange + "]";
            lDebugMsg += " pEndRange [" + pEndRange + "]";
            logger.debug(lDebugMsg);
        }
        List lReturnList = null;
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString("select patternParam from VPatternParam patternParam");
        dbQuery.addCompare("patternParam.patternId",1,pPatternId);
        dbQuery.addCompare("patternParam.paramKey",1,pParamKey);
        // Only params whose compareOperator is COMPARE_RANGE are candidates.
        dbQuery.addCompare("patternParam.compareOperator",1,new Integer(VCryptPatternConstants.COMPARE_RANGE));


        // Range conditions for the given begin and end values
        AlvotoConditionList lConditionList = new AlvotoConditionList(101);
        // For a begin bound, one list (code 100) holds two expressions: beginRange tested against
        // the bound with code 8 or for null, and endRange tested against it with code 10 or for
        // null.
        if (pBeginRange != null)
        {
        	AlvotoConditionList lConditionList1 = new AlvotoConditionList(100);
        	AlvotoConditionExpr lConditionExpr1 = new AlvotoConditionExpr(101);
        	lConditionExpr1.addCompare("patternParam.beginRange", 8, pBeginRange);
        	lConditionExpr1.addCompare("patternParam.beginRange", 5, null);
        	AlvotoConditionExpr lConditionExpr2 = new AlvotoConditionExpr(101);
        	lConditionExpr2.addCompare("patternParam.endRange", 10, pBeginRange);
        	lConditionExpr2.addCompare("patternParam.endRange", 5, null);
        	lConditionList1.add(lConditionExpr1);
        	lConditionList1.add(lConditionExpr2);
            lConditionList.add(lConditionList1); 	
        }
 
        // The end bound gets the same pair of expressions, built from pEndRange.
        if (pEndRange != null)
        {
        	AlvotoConditionList lConditionList1 = new AlvotoConditionList(100);
        	AlvotoConditionExpr lConditionExpr1 = new AlvotoConditionExpr(101);
        	lConditionExpr1.addCompare("patternParam.beginRange", 8, pEndRange);
        	lConditionExpr1.addCompare("patternParam.beginRange", 5, null);
        	AlvotoConditionExpr lConditionExpr2 = new AlvotoConditionExpr(101);
        	lConditionExpr2.addCompare("patternParam.endRange", 10, pEndRange);
        	lConditionExpr2.addCompare("patternParam.endRange", 5, null);
        	lConditionList1.add(lConditionExpr1);
        	lConditionList1.add(lConditionExpr2);
            lConditionList.add(lConditionList1);        	
        }
        
        // The outer list, built with code 101, is attached only when at least one bound was given;
        // e.g. begin 5 and end null attach a single inner list built from 5.
        if (pBeginRange != null || pEndRange != null) {
           	dbQuery.addCondition(lConditionList, 100);        	
        }
        
        AlvotoConditionList lConditionListTime = new AlvotoConditionList(100);
     	AlvotoConditionExpr lConditionExpr1 = new AlvotoConditionExpr(100);
     	lConditionExpr1.addCompareAttributes("patternParam.beginRange",9,"patternParam.endRange");
     	AlvotoConditionExpr lConditionExpr2 = new AlvotoConditionExpr(101);
     	if (pBeginRange != null) {
            lConditionExpr2.addCompare("patternParam.endRange",9,pBeginRange);
     	}
     	if (pEndRange != null) {
            lConditionExpr2.addCompare("patternParam.beginRange",7,pEndRange);
     	}
     	lConditionListTime.add(lConditionExpr1);
     	lConditionListTime.add(lConditionExpr2);
     	lConditionList.add(lConditionListTime);

        lReturnList = databaseMgr.executeDBQuery(dbQuery);
        if (logger.isDebugEnabled())
        {
            logger.debug("getVPatternParamsByPatternIdParamKeyAndRange : Returning list [" + ((lReturnList != null) ?"Size:"+lReturnList.size():null) + "]");     
        }
        return lReturnList;
    }

    /**
     * 
     * getAllVPatternEntityOperationsByEntityId
     *
     * @param pVPatternEntityId
     * @return List of VPatternEntityOperation against the VPatternEntityId                  
     * @exception AlvotoDBException
     */
    @Override
    public List getAllVPatternEntityOperationsByEntityId(Long pVPatternEntityId) throws AlvotoDBException
    {
        // No status filter, so setPattern's cleanup deletes the operations of a removed entity
        // whatever their status.
        if (logger.isDebugEnabled())
        {
            logger.debug("Entering getAllVPatternEntityOperationsByEntityId : VPatternId " + pVPatternEntityId);
        }
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString("select pattternEntityOpertion from VPatternEntityOperation pattternEntityOpertion");
        dbQuery.addCompare("pattternEntityOpertion.patternEntityId",1,pVPatternEntityId);
        return databaseMgr.executeDBQuery(dbQuery);
    }

	/**
     *
     * @param trxId
     * @return List<VTTrxData>
     * @throws AlvotoDBException
     */
    @Override
    public List getVTTrxDataList(Long trxId) throws AlvotoDBException{
        if (logger.isDebugEnabled()) { logger.debug("getVTTrxDataList"); }
        // A null trxId returns the immutable empty list without a query.
        if (trxId == null) {return Collections.EMPTY_LIST;}
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString("select trxdata from VTTrxData trxdata");
        dbQuery.addCompare("trxdata.trxId",1,trxId);
        return databaseMgr.executeDBQuery(dbQuery);
    }

    /**
     * 
     * getAllPatternsByStateAndEvalTime
     *
     * @param state Current State of the VPattern object
     * @param evalTime Evaluation time of the VPattern object
     * @return List of VPattern with specified state and eval time.
     * @exception AlvotoDBException
     */
    @Override
    public List getAllPatternsByStateAndEvalTime(int state, int evalTime) throws AlvotoDBException {
        if (logger.isDebugEnabled())
        {
            logger.debug("Entering getAllPatternsByStateAndEvalTime(): state = "
                	+ state + ", evalTime = " + evalTime);
        }

        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString("select pattternData from VPattern pattternData");
        // Both state and evalTime are boxed and matched; errors propagate to the caller.
        dbQuery.addCompare("pattternData.status",1, new Integer(state));
        dbQuery.addCompare("pattternData.evalRuntime",1, new Integer(evalTime));

        if (logger.isDebugEnabled())
        {
            logger.debug("getAllPatternsByStateAndEvalTime():dbQuery = "+dbQuery);
        }

        return databaseMgr.executeDBQuery(dbQuery);
    }

	/**
     * 
     * getAllPatternParamsForPattern
     *
     * @param state Current state of the Pattern parameter
     * @param patternId patternId of the VPattern to whom the 
     * VPatternParam belongs 
     * @return List of VPatternParam
     * @exception AlvotoDBException
     */
    @Override
    public List getAllPatternParamsForPattern(int state, long patternId) throws AlvotoDBException {
        if (logger.isDebugEnabled())
        {
            logger.debug("Entering getAllPatternParamsForPattern(): state = "
                	+ state + ", patternId = " + patternId);
        }

        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString("select pattternParamData from VPatternParam pattternParamData");
        dbQuery.addCompare("pattternParamData.status",1,
        		new Integer(state));
        // A negative patternId drops the pattern filter; e.g. patternId -1 with state 2 returns
        // the state-2 params of every pattern.
        if (patternId >= 0)
        {
            dbQuery.addCompare("pattternParamData.patternId",1,
        		new Long(patternId));
        }

        if (logger.isDebugEnabled())
        {
            logger.debug("getAllPatternParamsForPattern():dbQuery = "+dbQuery);
        }
        return databaseMgr.executeDBQuery(dbQuery);
    }

    /**
     * 
     * getAllPatternEntitiesForPattern
     *
     * @param aState
     * @param patternId
     * @exception AlvotoDBException
     */
    @Override
    public List getAllPatternEntitiesForPattern(int aState, long patternId) throws AlvotoDBException {
        final String funcName = "getAllPatternEntitiesForPattern(int, long)";
        if (logger.isDebugEnabled())
        {
            logger.debug("Entering getAllPatternEntitiesForPattern(int, long): state = "
                	+ aState + ", patternId = " + patternId);
        }
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString("select pattternEntityData from VPatternEntity pattternEntityData");
        // Status and pattern id are matched together.
        dbQuery.addCompare("pattternEntityData.status",1,
        		new Integer(aState));
        dbQuery.addCompare("pattternEntityData.patternId",1,
        		new Long(patternId));
        if (logger.isDebugEnabled())
        {
            logger.debug("getAllPatternEntitiesForPattern(int, long):dbQuery = "+dbQuery);
        }
        return databaseMgr.executeDBQuery(dbQuery);
    }

    /**
     * 
     * getAllPatternEntitiesForPattern
     *
     * @param patternId
     * @exception AlvotoDBException
     */
    @Override
    public List getAllPatternEntitiesForPattern(long patternId) throws AlvotoDBException {
        final String funcName = "getAllPatternEntitiesForPattern( long)";
        if (logger.isDebugEnabled())
        {
            logger.debug("Entering getAllPatternEntitiesForPattern( long), patternId = " + patternId);
        }
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString("select pattternEntityData from VPatternEntity pattternEntityData");
        // Pattern id is the only filter; setPattern relies on this to see every stored entity of a
        // pattern.
        dbQuery.addCompare("pattternEntityData.patternId",1,
        		new Long(patternId));
        if (logger.isDebugEnabled())
        {
            logger.debug("getAllPatternEntitiesForPattern( long):dbQuery = "+dbQuery);
        }
        return databaseMgr.executeDBQuery(dbQuery);
    }

	/*
	 * Tracker data access implementation. Holds the lookup methods for
	 * transaction, entity and data definitions, each building a query, running it
	 * and logging the outcome.
	 */

	@Override
	public List getAllPatternEntityOperations(int state, long aPatternEntityId)
			throws AlvotoDBException {
		String funcName = "getAllPatternEntityOperations()";
		if (logger.isDebugEnabled())
			logger.debug("Entering " + funcName + ": state" + " = " + state);
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery
				.setQueryString("select pattternEntityOpertion from VPatternEntityOperation pattternEntityOpertion");
		dbQuery
				.addCompare("pattternEntityOpertion.status",
						1, new Integer(state));
		// Status and pattern entity id together select the operations.
		dbQuery.addCompare("pattternEntityOpertion.patternEntityId",
				1, new Long(aPatternEntityId));
		if (logger.isDebugEnabled())
			logger.debug(funcName + ":dbQuery" + " = " + dbQuery);
		List resultList = databaseMgr.executeDBQuery(dbQuery);			
		return resultList;
	}

	/** 
	 * Get the VTTrxDef Object given the trxDefKey
	 * 
	 * @param pTrxDefKey
	 *            Transaction Def Key that uniquely identifies transaction
	 *            definition
	 * @param pStatusList
	 *            Status of the Transaction definition
	 * @return TrxDef If Transaction definition not available, then null is
	 *         returned.
	 * @throws AlvotoDBException
	 *             Thrown if there is some Database related exception
	 */
	@Override
	public VTTrxDef getVTTrxDefByTrxDefKey(String pTrxDefKey, List pStatusList)
			throws AlvotoDBException {
		if (logger.isDebugEnabled())
			logger.debug("getVTTrxDefByTrxDefKey : TrxDefKey ["
					+ pTrxDefKey + "]" + " Status List [" + pStatusList
					+ "]");
		VTTrxDef retObj = null;
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString("select trxDef from VTTrxDef trxDef");
		dbQuery.addCompare("trxDef.trxDefKey", 1,
				pTrxDefKey);
		// The status list is added without a null or empty check, unlike the element lookups below
		// that skip an empty list.
		dbQuery.addInList("trxDef.status", 11, pStatusList);
		if (logger.isDebugEnabled())
			logger.debug("getVTTrxDefByTrxDefKey : TrxDefKey ["
					+ pTrxDefKey + "]" + " Status List [" + pStatusList
					+ "]" + " :dbQuery [" + dbQuery + "]");
		List lList = databaseMgr
				.executeDBQuery(dbQuery);
		// The first matching definition is returned; null when none.
		if (lList != null && !lList.isEmpty()) {
			retObj = (VTTrxDef) lList.get(0);
		}

		if (logger.isDebugEnabled())
			logger.debug("getVTTrxDefByTrxDefKey : TrxDefKey ["
					+ pTrxDefKey + "]" + " Status List [" + pStatusList
					+ "]" + " Returning VTTrxDef [" + retObj + "]");
		return retObj;
	}

	/**
	 * Get VTDataDef for a given Transaction definition Id
	 * 
	 * @param pTrxDefId
	 *            Transaction Definition Id
	 * @param pStatusList
	 *            Status values
	 * @return list of VTDataDef Object
	 * @throws AlvotoDBException
	 *             Thrown if there is some Database related exception
	 */
	@Override
	public List getVTDataDefByTrxDefId(Long pTrxDefId, List pStatusList)
			throws AlvotoDBException {
		if (logger.isDebugEnabled())
			logger.debug("getVTDataDefByTrxDefId : TrxDefId ["
					+ pTrxDefId + "]" + " Status List [" + pStatusList
					+ "]");
		// The parent type is looked up by name from "alvoto.object.type.enum" on every call, so
		// data definitions are found through their map rows whose parent type is the "VTTrxDef"
		// element's value and whose parent id is the transaction def id.
		List retList = getVTDataDefByParentObjIdAndType(pTrxDefId,
				new Integer(UserDefEnum.getElement(
						"alvoto.object.type.enum",
						"VTTrxDef").getValue()),
				pStatusList);
		if (logger.isDebugEnabled())
			logger.debug("getVTDataDefByTrxDefId : TrxDefId ["
					+ pTrxDefId + "]" + " Status List [" + pStatusList
					+ "]" + " Returning list ["
					+ ((retList != null) ? "Size:" + retList.size() : null)
					+ "]");
		// An empty or null result becomes the immutable empty list.
		return ((retList != null && !retList.isEmpty()) ? retList
				: Collections.EMPTY_LIST);
	}

	/**
	 * Get VTDataDefElement for a given data definition Id.
	 * 
	 * 
	 * @param pDataDefId
	 *            Data definition Id
	 * @param pStatusList
	 *            Status values
	 * @return list of VTDataDefElement Object
	 * @throws AlvotoDBException
	 *             Thrown if there is some Database related exception
	 */
	@Override
	public List getVTDataDefElementByDataDefId(Long pDataDefId,
			List pStatusList) throws AlvotoDBException {
		if (logger.isDebugEnabled())
			logger.debug("getVTDataDefElementByDataDefId : DataDefId ["
					+ pDataDefId + "]" + " Status List [" + pStatusList
					+ "]");
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery
				.setQueryString("select dataDefElem from VTDataDefElement dataDefElem");
		dbQuery.addCompare("dataDefElem.dataDefId", 1,
				pDataDefId);
		// Status filtering applies only when a non-empty list is given.
		if (pStatusList != null && pStatusList.size() > 0) {
			dbQuery.addInList("dataDefElem.status", 11,
					pStatusList);
		}
		// Elements come back in row order, then column order within a row.
		dbQuery.addOrderByAsc("dataDefElem.dataRow");
		dbQuery.addOrderByAsc("dataDefElem.dataColumn");
		List retList = databaseMgr
				.executeDBQuery(dbQuery);
		if (logger.isDebugEnabled())
			logger.debug("getVTDataDefElementByDataDefId : DataDefId ["
					+ pDataDefId + "]" + " Status List [" + pStatusList
					+ "]" + " Returning list ["
					+ ((retList != null) ? "Size:" + retList.size() : null)
					+ "]");
		return ((retList != null && !retList.isEmpty()) ? retList
				: Collections.EMPTY_LIST);
	}

	/**
	 * Get VTDataDefElement for a given data definition element Id.
	 * 
	 * 
	 * @param pDataElemDefId
	 *            Data definition element Id
	 * @param pStatusList
	 *            Status values
	 * @return list of VTDataDefElement Object
	 * @throws AlvotoDBException
	 *             Thrown if there is some Database related exception
	 */
	@Override
	public List getVTDataDefElementByDataElemDefId(Long pDataElemDefId,
			List pStatusList) throws AlvotoDBException {
		if (logger.isDebugEnabled())
			logger.debug("getVTDataDefElementByDataDefId : DataElemDefId ["
					+ pDataElemDefId + "]" + " Status List [" + pStatusList
					+ "]");
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery
				.setQueryString("select dataDefElem from VTDataDefElement dataDefElem");
		// Same as the element lookup by data def id, but keyed by the element's own id.
		dbQuery.addCompare("dataDefElem.dataDefElementId",
				1, pDataElemDefId);
		if (pStatusList != null && pStatusList.size() > 0) {
			dbQuery.addInList("dataDefElem.status", 11,
					pStatusList);
		}
		dbQuery.addOrderByAsc("dataDefElem.dataRow");
		dbQuery.addOrderByAsc("dataDefElem.dataColumn");
		List retList = databaseMgr
				.executeDBQuery(dbQuery);
		if (logger.isDebugEnabled())
			logger.debug("getVTDataDefElementByDataDefId : DataElemDefId ["
					+ pDataElemDefId + "]" + " Status List [" + pStatusList
					+ "]" + " Returning list ["
					+ ((retList != null) ? "Size:" + retList.size() : null)
					+ "]");
		return ((retList != null && !retList.isEmpty()) ? retList
				: Collections.EMPTY_LIST);
	}

	/**
	 * Get VTDataDefMap for a given DataDef Id, parentId and parentType
	 * 
	 * @param pDataDefId
	 *            DataDef Id
	 * @param pParentObjId
	 *            Parent object Id
	 * @param pParentObjType
	 *            Parent Object Type
	 * @return VTDataDefMap
	 * @throws AlvotoDBException
	 *             Thrown if there is some Database related exception
	 */
	@Override
	public VTDataDefMap getVTDataDefMapByDataDefIdAndParentObjIdType(
			Long pDataDefId, Long pParentObjId, Integer pParentObjType)
			throws AlvotoDBException {
		if (logger.isDebugEnabled())
			logger
					.debug("getVTDataDefMapByDataDefIdAndParentObjIdType : DataDefId ["
							+ pDataDefId
							+ "]"
							+ " ParentObjId ["
							+ pParentObjId
							+ "]"
							+ ", ParentObjType [" + pParentObjType + "]");
		VTDataDefMap retVal = null;
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString("select dataDefMap from VTDataDefMap dataDefMap");
		dbQuery.addCompare("dataDefMap.dataDefId", 1,
				pDataDefId);
		dbQuery.addCompare("dataDefMap.parentObjectId",
				1, pParentObjId);
		dbQuery.addCompare("dataDefMap.parentObjectType",
				1, pParentObjType);
		List retList = databaseMgr
				.executeDBQuery(dbQuery);
		// The result is used without a null check; a null list would throw a NullPointerException
		// to the caller, since nothing is caught here.
		if (!retList.isEmpty()) {
			// Several maps for one data def and parent are logged as an error; the first is
			// returned.
			if (retList.size() > 1) {
				logger
						.error("getVTDataDefMapByDataDefIdAndParentObjIdType got more than one for DataDefId = "
								+ pDataDefId
								+ ", ParentObjId="
								+ pParentObjId
								+ ", ParentObjType=" + pParentObjType);
			}
			retVal = (VTDataDefMap) retList.get(0);
		}
		if (logger.isDebugEnabled())
			logger
					.debug("getVTDataDefMapByDataDefIdAndParentObjIdType : DataDefId ["
							+ pDataDefId
							+ "]"
							+ " ParentObjId ["
							+ pParentObjId
							+ "]"
							+ ", ParentObjType ["
							+ pParentObjType
							+ "]"
							+ " Returning list ["
							+ ((retList != null) ? "Size:" + retList.size()
									: null) + "]");
		return retVal;
	}

	/**
	 * Get VTDataDefMap for a given parent object Id
	 * 
	 * 
	 * @param pParentObjId
	 *            Parent object Id
	 * @param pParentObjType
	 *            Parent Object Type
	 * @return list of VTDataDefMap Object
	 * @throws AlvotoDBException
	 *             Thrown if there is some Database related exception
	 */
	@Override
	public List getVTDataDefMapByParentObjIdAndType(Long pParentObjId,
			Integer pParentObjType) throws AlvotoDBException {
		if (logger.isDebugEnabled())
			logger.debug("getVTDataDefMapByParentObjIdAndType : ParentObjId ["
					+ pParentObjId + "]" + ", ParentObjType ["
					+ pParentObjType + "]");
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString("select dataDefMap from VTDataDefMap dataDefMap");
		// All maps of a parent object; an empty result becomes the immutable empty list.
		dbQuery.addCompare("dataDefMap.parentObjectId",
				1, pParentObjId);
		dbQuery.addCompare("dataDefMap.parentObjectType",
				1, pParentObjType);
		List retList = databaseMgr
				.executeDBQuery(dbQuery);
		if (logger.isDebugEnabled())
			logger.debug("getVTDataDefMapByParentObjIdAndType : ParentObjId ["
					+ pParentObjId + "]" + ", ParentObjType ["
					+ pParentObjType + "]" + " Returning list ["
					+ ((retList != null) ? "Size:" + retList.size() : null)
					+ "]");
		return ((retList != null && !retList.isEmpty()) ? retList
				: Collections.EMPTY_LIST);
	}

	/**
	 * Get VTDataDef for a given parent object Id and type
	 * 
	 * @param pParentObjId
	 *            Parent object Id
	 * @param pParentObjType
	 *            Parent Object Type
	 * @param pStatusList
	 *            Status values
	 * @return list of VTDataDef Object
	 * @throws AlvotoDBException
	 *             Thrown if there is some Database related exception
	 */
	@Override
	public List getVTDataDefByParentObjIdAndType(Long pParentObjId,
			Integer pParentObjType, List pStatusList)
			throws AlvotoDBException {
		if (logger.isDebugEnabled())
			logger.debug("getVTDataDefByParentObjIdAndType : ParentObjId ["
					+ pParentObjId + "]" + ", ParentObjType [" + pParentObjType
					+ "]" + " Status List [" + pStatusList + "]");
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		// distinct keeps a data def once even when several map rows link it to the same parent.
		dbQuery
				.setQueryString("select distinct dataDef from VTDataDef dataDef, VTDataDefMap dataDefMap");
		dbQuery.addCompareAttributes("dataDef.dataDefId", 1,
				"dataDefMap.dataDefId");
		if (pStatusList != null && pStatusList.size() > 0) {
			dbQuery.addInList("dataDef.status", 11, pStatusList);
		}
		dbQuery.addCompare("dataDefMap.parentObjectId",
				1, pParentObjId);
		dbQuery.addCompare("dataDefMap.parentObjectType",
				1, pParentObjType);
		if (logger.isDebugEnabled())
			logger.debug("getVTDataDefByParentObjIdAndType : pParentObjType ["
					+ pParentObjType + "]" + " Status List [" + pStatusList
					+ "]" + " :dbQuery [" + dbQuery + "]");
		List retList = databaseMgr
				.executeDBQuery(dbQuery);
		if (logger.isDebugEnabled())
			logger.debug("getVTDataDefByParentObjIdAndType : pParentObjId ["
					+ pParentObjId + "]" + ", ParentObjType ["
					+ pParentObjType + "]" + " Status List [" + pStatusList
					+ "]" + " Returning list ["
					+ ((retList != null) ? "Size:" + retList.size() : null)
					+ "]");
		return ((retList != null && !retList.isEmpty()) ? retList
				: Collections.EMPTY_LIST);
	}

	/**
	 * Get VTDateDefMap for a given Trx id, Trx Type Id
	 * 
	 * @param pTrxDefId
	 *            TrxDef Id
	 * @param pTrxObjectType
	 *            Transaction Object Type
	 * @param relType
	 * 			Relation Type
	 * @return list of VTDataDefMap Object
	 * @throws AlvotoDBException
	 *             Thrown if there is some Database related exception
	 */
	@Override
	public List getVTDataDefMapByParentObjIdTypeAndRelation(Long pTrxDefId,
			Integer pTrxObjectType, String relType) throws AlvotoDBException {
	
			if (logger.isDebugEnabled())
			logger.debug("getVTDataDefMapByTrxDefParentObjIdTypeAndRelation :  ParentObjId ["
					+ pTrxDefId + "]" + ", ParentObjType ["
					+ pTrxObjectType + "]" + " Relation Type ["
					+ relType + "]");		
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery
					.setQueryString("select dataDefMap from VTDataDefMap dataDefMap");
			// Parent id, parent type and relation type all filter the maps.
			dbQuery.addCompare("dataDefMap.parentObjectId",
					1, pTrxDefId);
			dbQuery.addCompare("dataDefMap.parentObjectType",
					1, pTrxObjectType);
			dbQuery.addCompare("dataDefMap.relationType",
					1, relType);	
			
			List retList = databaseMgr
					.executeDBQuery(dbQuery);
			if (logger.isDebugEnabled())
				logger.debug("getVTDataDefByParentObjIdAndType : EntityDefId ["
						+ pTrxDefId + "]" + ", ParentObjType ["
						+ pTrxObjectType + "]" + " Relation Type ["
						+ relType + "]" + " Returning list ["
						+ ((retList != null) ? "Size:" + retList.size() : null)
						+ "]");
			return ((retList != null && !retList.isEmpty()) ? retList
					: Collections.EMPTY_LIST);
	}

	/** 
	 * Get the VTEntityDef Object given the entityDefKey
	 * 
	 * @param pEntityDefKey
	 *            Entity Def Key that uniquely identifies entity definition
	 * @param pStatusList
	 *            Status of the Entity definition
	 * @return VTEntityDef If Entity definition not available, then null is
	 *         returned.
	 * @throws AlvotoDBException
	 *             Thrown if there is some Database related exception
	 */
	@Override
	public VTEntityDef getVTEntityDefByEntityDefKey(String pEntityDefKey,
			List pStatusList) throws AlvotoDBException {
		if (logger.isDebugEnabled())
			logger.debug("getVTEntityDefByEntityDefKey : EntityDefKey ["
					+ pEntityDefKey + "]" + " Status List [" + pStatusList
					+ "]");
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString("select entityDef from VTEntityDef entityDef");
		// The status list is required here: it goes into the in-list without a check.
		dbQuery.addInList("entityDef.status", 11, pStatusList);
		dbQuery.addCompare("entityDef.entityDefKey", 1,
				pEntityDefKey);
		if (logger.isDebugEnabled())
			logger
					.debug("getVTEntityDefByEntityDefKey : EntityDefKey ["
							+ pEntityDefKey + "]" + " :dbQuery [" + dbQuery
							+ "]");
		List retList = databaseMgr
				.executeDBQuery(dbQuery);
		if (logger.isDebugEnabled())
			logger.debug("getVTEntityDefByEntityDefKey : EntityDefKey ["
					+ pEntityDefKey + "]" + " Status List [" + pStatusList
					+ "]" + " Returning list ["
					+ ((retList != null) ? "Size:" + retList.size() : null)
					+ "]");
		return ((retList != null && retList.size() > 0) ? (VTEntityDef) retList
				.get(0)
				: null);
	}

	/**
	 * Get VTEntityDef for a given Transaction definition Id
	 * 
	 * @param pTrxDefId
	 *            Transaction Definition Id
	 * @param pStatusList
	 *            Status values
	 * @return list of VTEntityDef Object
	 * @throws AlvotoDBException
	 *             Thrown if there is some Database related exception
	 */
	@Override
	public List getVTEntityDefByTrxDefId(Long pTrxDefId, List pStatusList)
			throws AlvotoDBException {
		if (logger.isDebugEnabled())
			logger.debug("getVTEntityDefByTrxDefId : TrxDefId ["
					+ pTrxDefId + "]" + " Status List [" + pStatusList
					+ "]");
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		// distinct keeps an entity definition once when several maps tie it to the same
		// transaction definition.
		dbQuery.setQueryString("select distinct entityDef from VTEntityDef entityDef, VTTrxDefEntityDefMap trxEntMapDef");
		dbQuery.addCompareAttributes("entityDef.entityDefId",
				1, "trxEntMapDef.entityDefId");
		dbQuery.addInList("entityDef.status", 11, pStatusList);
		dbQuery.addCompare("trxEntMapDef.trxDefId", 1,
				pTrxDefId);
		if (logger.isDebugEnabled())
			logger.debug("getVTEntityDefByTrxDefId : TrxDefId ["
					+ pTrxDefId + "]" + " :dbQuery [" + dbQuery + "]");
		List retList = databaseMgr
				.executeDBQuery(dbQuery);
		if (logger.isDebugEnabled())
			logger.debug("getVTEntityDefByTrxDefId : TrxDefId ["
					+ pTrxDefId + "]" + " Status List [" + pStatusList
					+ "]" + " Returning list ["
					+ ((retList != null) ? "Size:" + retList.size() : null)
					+ "]");
		return ((retList != null && !retList.isEmpty()) ? retList
				: Collections.EMPTY_LIST);
	}

	/**
	 * Get the list of active VTTrxDefEntityDefMap objects for a given
	 * Transaction Id, including the transaction to relation entity maps.
	 * 
	 * @param pTrxDefId
	 *            Transaction definition Id
	 * @return list of VTTrxDefEntityDefMap object
	 * @throws AlvotoDBException
	 *             thrown if there is any DB related exception.
	 */
	@Override
	public List getVTTrxDefEntityDefMapByTrxDefId(Long pTrxDefId)
			throws AlvotoDBException {
		// The status list holds only 1, and true includes the transaction-to-relation maps.
		List statusList = new ArrayList();
		statusList.add(new Integer(1));
		return getVTTrxDefEntityDefMapByTrxDefId(pTrxDefId, statusList, true);
	}

	@Override
	public List getVTTrxDefEntityDefMapByGlobalId(String gId, List pStatusList)
			throws AlvotoDBException {
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery
				.setQueryString("select trxEntMapDef from VTTrxDefEntityDefMap trxEntMapDef");
		// Both filters are optional; with a null id and no statuses every map is returned.
		if (gId != null) {
			dbQuery.addCompare("trxEntMapDef.globalId", 1,
					gId);
		}
		if (pStatusList != null && !pStatusList.isEmpty()) {
			dbQuery.addInList("trxEntMapDef.status", 11,
					pStatusList);
		}
		List retList = databaseMgr
				.executeDBQuery(dbQuery);
		// An empty result is returned as is; only null is swapped for the immutable empty list.
		return ((retList != null) ? retList : Collections.EMPTY_LIST);
	}

	/**
	 * Get the list of VTTrxDefEntityDefMap objects for a given Transaction Id
	 * and Status List.
	 * 
	 * @param pTrxDefId
	 *            Transaction definition Id
	 * @param pStatusList
	 *            Status values
	 * @param pIncludeTrxToRelEntMap
	 *            Flag to present whether to include the VTTrxDefEntityDefMap
	 *            that map the transaction with relation entity. If the flag is
	 *            true, then it will return the map for transaction to relation
	 *            mapping else not.
	 * @return list of VTTrxDefEntityDefMap object
	 * @throws AlvotoDBException
	 *             thrown if there is any DB related exception.
	 */
	@Override
	public List getVTTrxDefEntityDefMapByTrxDefId(Long pTrxDefId,
			List pStatusList, boolean pIncludeTrxToRelEntMap)
			throws AlvotoDBException {
		if (logger.isDebugEnabled())
			logger.debug("getVTTrxDefEntityDefMapByTrxDefId : TrxDefId ["
					+ pTrxDefId + "]" + " IncludeTrxToRelEntMap ["
					+ pIncludeTrxToRelEntMap + "]");
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery
				.setQueryString("select trxEntMapDef from VTTrxDefEntityDefMap trxEntMapDef");
		dbQuery.addCompare("trxEntMapDef.trxDefId", 1,
				pTrxDefId);
		dbQuery.addInList("trxEntMapDef.status", 11, pStatusList);
		if (!pIncludeTrxToRelEntMap) {
			// Relation maps carry the separator in their relation type; exclude them
			String lNotLikeValue = "%" + AlvotoConfig.get(
					"tracker.transaction.relation.type.separator",
					"$") + "%";
			dbQuery.addCompare("trxEntMapDef.relationType", 4,
					lNotLikeValue);
		}
		if (logger.isDebugEnabled())
			logger.debug("getVTTrxDefEntityDefMapByTrxDefId : TrxDefId ["
					+ pTrxDefId + "]" + " IncludeTrxToRelEntMap ["
					+ pIncludeTrxToRelEntMap + "]" + " :dbQuery [" + dbQuery
					+ "]");
		List retList = databaseMgr
				.executeDBQuery(dbQuery);
		if (logger.isDebugEnabled())
			logger.debug("getVTTrxDefEntityDefMapByTrxDefId : TrxDefId ["
					+ pTrxDefId + "]" + " IncludeTrxToRelEntMap ["
					+ pIncludeTrxToRelEntMap + "]" + " Returning list ["
					+ ((retList != null) ? "Size:" + retList.size() : null)
					+ "]");
		return ((retList != null && !retList.isEmpty()) ? retList
				: Collections.EMPTY_LIST);
	}

	/*
	 * Read-only lookups for the links between transaction definitions, entity definitions and data
	 * definitions, built on AlvotoDBQuery and run through the inherited databaseMgr.
	 */

	/**
	 * This method returns a list objects of type VTTrxDefEntityDefMap for a
	 * given entity definition.
	 * 
	 * @param pEntityDefId - Long identifier
	 * @param pStatusList List
	 * @return List
	 * @throws AlvotoDBException 
	 */
	public List getVTTrxDefEntityDefMapByEntityDefId(Long pEntityDefId,
			List pStatusList) throws AlvotoDBException {
	        
        if (logger.isDebugEnabled()) logger.debug("getVTTrxDefEntityDefMapByEntityDefId : "
                + "EntityDefId [" + pEntityDefId + "]");
       
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();

	    dbQuery.setQueryString("select trxEntMapDef from VTTrxDefEntityDefMap trxEntMapDef, VTTrxDef trxDef");
	    dbQuery.addCompareAttributes("trxEntMapDef.trxDefId", 1, "trxDef.trxDefId");
	    // The transaction definition's status is compared with 3 using operator code 2, while the
	    // map's own status goes through the in-list.
	    dbQuery.addCompare("trxDef.status", 2, new Integer(3));
	    dbQuery.addCompare("trxEntMapDef.entityDefId", 1, pEntityDefId);
	    dbQuery.addInList("trxEntMapDef.status", 11, pStatusList);
	    
        if (logger.isDebugEnabled()) logger.debug("getVTTrxDefEntityDefMapByEntityDefId : "
                + "EntityDefId [" + pEntityDefId + "] "
	            + ":dbQuery [" + dbQuery + "]");
	    
    	List retList = databaseMgr.executeDBQuery(dbQuery);
    	
        if (logger.isDebugEnabled()) logger.debug("getVTTrxDefEntityDefMapByEntityDefId : "
                + "EntityDefId [" + pEntityDefId + "]"
                + " Returning list [" + ((retList != null) ? ("Size:" + retList.size()) : null) + "]");

		return ((retList != null) && !retList.isEmpty()) ? retList : Collections.EMPTY_LIST;
	} 

    /**
     * This method returns VTTrxDefEntityDefMap for a given globalId
     * 
     * @param globalId
     * @return VTTrxDefEntityDefMap
     * @throws AlvotoDBException 
     */
    public VTTrxDefEntityDefMap getVTTrxDefEntityDefMapByGlobalId(String globalId)
            throws AlvotoDBException {

        // Empty ids return null without a query; otherwise the first match is returned.
        if (StringUtil.isEmpty(globalId))
            return null;     

        AlvotoDBQuery query = new AlvotoDBQuery();
        query.setQueryString("select obj from VTTrxDefEntityDefMap obj");
        query.addCompare("obj.globalId", 1, globalId);

        List results = databaseMgr.executeDBQuery(query);
        if ((results != null) && (!results.isEmpty()))
            return (VTTrxDefEntityDefMap) results.get(0);
        else
            return null;
    }

    /**
     * This method returns a single VTEntityDefEntityDefMap based on the mapping id.
     * 
     * @param mapId
     * @return VTEntityDefEntityDefMap
     * @throws AlvotoDBException 
     */
    public VTEntityDefEntityDefMap getVTEntityDefEntityDefMapByMapId(Long mapId)
            throws AlvotoDBException {
        
        VTEntityDefEntityDefMap vtEntityDefEntityDefMap = null;
        
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();

        // A single map id with distinct; the first row is returned, null when none.
        dbQuery.setQueryString("select distinct entDefEntDefMap from VTEntityDefEntityDefMap entDefEntDefMap");
        dbQuery.addCompare("entDefEntDefMap.mapId", 1, mapId);

        List retList = databaseMgr.executeDBQuery(dbQuery);
        if ((retList != null) && !retList.isEmpty()) {
            vtEntityDefEntityDefMap = (VTEntityDefEntityDefMap) retList.get(0);
        }
        return vtEntityDefEntityDefMap;
    }

    /**
     * This method returns a list objects of type VTEntityDefEntityDefMap whose
     * entityDefId1 is in the given list of entity definition ids.
     *     
     * @param pEntityDefIDs - list of Long identifier
     * @return List
     * @throws AlvotoDBException  
     */
    public List getVTEntityDefEntityDefMapByEntityDefIds(List pEntityDefIDs)
            throws AlvotoDBException {
    	
        if (logger.isDebugEnabled()) logger.debug("getVTEntityDefEntityDefMapByTrxDefId : "
                + "EntityDefIDs [" + ((pEntityDefIDs != null) ? ("Size:" + pEntityDefIDs.size()) : null) + "]");
	    
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();

	    dbQuery.setQueryString("select distinct entDefEntDefMap from VTEntityDefEntityDefMap entDefEntDefMap");
	    // The id list goes into the in-list unchecked.
	    dbQuery.addInList("entDefEntDefMap.entityDefId1", 11, pEntityDefIDs);
	    
        if (logger.isDebugEnabled()) logger.debug("getVTEntityDefEntityDefMapByTrxDefId : "
                + "EntityDefIDs [" + ((pEntityDefIDs != null) ? ("Size:" + pEntityDefIDs.size()) : null) + "]"
	            + " :dbQuery [" + dbQuery + "]");
	    
    	List retList = databaseMgr.executeDBQuery(dbQuery);
    	
        if (logger.isDebugEnabled()) logger.debug("getVTEntityDefEntityDefMapByTrxDefId : "
                + "EntityDefIDs [" + ((pEntityDefIDs != null) ? ("Size:" + pEntityDefIDs.size()) : null) + "]"
                + " Returning list [" + ((retList != null) ? ("Size:" + retList.size()) : null) + "]");

		return ((retList != null) && !retList.isEmpty()) ? retList : Collections.EMPTY_LIST;
	} 

	/**
	 * This method returns a list of objects of type VTEntityDefEntityDefMap based
	 * on EntityDefId1, EntityDefId2 and Relation Type.
	 * 	
	 * @param pEntityDefId1 - Long
	 * @param pEntityDefId2 - Long
	 * @param pRelationType - String
	 * @return List
	 * @throws AlvotoDBException 
	 */
	public List getVTEntityDefEntityDefMapByDefIdsAndRelType(Long pEntityDefId1,
			Long pEntityDefId2, String pRelationType) throws AlvotoDBException {
	    
        if (logger.isDebugEnabled()) logger.debug("getVTEntityDefEntityDefMapByDefIdsAndRelType : "
                + "EntityDefId1 [" + pEntityDefId1 + "] "
	            + "EntityDefId2 [" + pEntityDefId2 + "] "
	            + "RelationType [" + pRelationType + "]");
	    
		List retList = null;
		
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();

	    dbQuery.setQueryString("select entDefEntDefMap from VTEntityDefEntityDefMap entDefEntDefMap");
	    
	    // Ids filter only when positive and the relation type only when non-empty; e.g. 0, 7 and
	    // an empty type filter on entityDefId2 with 7 alone.
	    if ((pEntityDefId1 != null) && pEntityDefId1.longValue() > 0) { 
			dbQuery.addCompare("entDefEntDefMap.entityDefId1", 1, pEntityDefId1);
	    }
	    if ((pEntityDefId2 != null) && pEntityDefId2.longValue() > 0) { 
			dbQuery.addCompare("entDefEntDefMap.entityDefId2", 1, pEntityDefId2);
	    }
	    if (!StringUtil.isEmpty(pRelationType)) {
			dbQuery.addCompare("entDefEntDefMap.relationType", 1, pRelationType);
	    }
	    
        if (logger.isDebugEnabled()) logger.debug("getVTEntityDefEntityDefMapByDefIdsAndRelType : "
	            + "EntityDefId1 [" + pEntityDefId1 + "] "
	            + "EntityDefId2 [" + pEntityDefId2 + "] "
	            + "RelationType [" + pRelationType + "] "
	            + "dbQuery [" + dbQuery + "]");
	            
		retList = databaseMgr.executeDBQuery(dbQuery);
		
        if (logger.isDebugEnabled()) logger.debug("getVTEntityDefEntityDefMapByDefIdsAndRelType : "
                + "EntityDefId1 [" + pEntityDefId1 + "] "
                + "EntityDefId2 [" + pEntityDefId2 + "] "
                + "RelationType [" + pRelationType + "] "
                + "Returning list [" + ((retList != null) ? ("Size:" + retList.size()) : null) + "]");

		// Returned exactly as executeDBQuery gives it, with no empty-list substitution.
		return retList;
	}

	/**
	 * This method returns a list of objects of type VTTrxDefEntityDefMap 
	 * based on trxdef id, entdef id and relation type.
	 * 	
	 * @param pTrxDefId - Long
	 * @param pEntDefId - Long
	 * @param pRelType - String
	 * @return List
	 * @throws AlvotoDBException 
	 */
	public List getVTTrxDefEntityDefMapByTrxDefEntDefRelType(Long pTrxDefId,
			Long pEntDefId, String pRelType) throws AlvotoDBException {
	    
        if (logger.isDebugEnabled()) logger.debug("getVTTrxDefEntityDefMapByTrxDefEntDefRelType : "
                + "TrxDefId [" + pTrxDefId + "] "
	            + "EntDefId [" + pEntDefId + "] "
	            + "RelType [" + pRelType + "]");
	    
		List retList = null;
		
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();

	    dbQuery.setQueryString("select trxEntMapDef from VTTrxDefEntityDefMap trxEntMapDef");
	    
	    // Same optional-filter rules: positive ids and a non-empty relation type only.
	    if ((pTrxDefId != null) && pTrxDefId.longValue() > 0) { 
			dbQuery.addCompare("trxEntMapDef.trxDefId", 1, pTrxDefId);
	    }
	    if ((pEntDefId != null) && pEntDefId.longValue() > 0) { 
			dbQuery.addCompare("trxEntMapDef.entityDefId", 1, pEntDefId);
	    }
	    if (!StringUtil.isEmpty(pRelType)) {
			dbQuery.addCompare("trxEntMapDef.relationType", 1, pRelType);
	    }
	    
        if (logger.isDebugEnabled()) logger.debug("getVTTrxDefEntityDefMapByTrxDefEntDefRelType : "
                + "TrxDefId [" + pTrxDefId + "] "
	            + "EntDefId [" + pEntDefId + "] "
	            + "RelType [" + pRelType + "] "
	            + "dbQuery [" + dbQuery + "]");
	            
		retList = databaseMgr.executeDBQuery(dbQuery);
		
        if (logger.isDebugEnabled()) logger.debug("getVTTrxDefEntityDefMapByTrxDefEntDefRelType : "
                + "TrxDefId [" + pTrxDefId + "] "
                + "EntDefId [" + pEntDefId + "] "
                + "RelType [" + pRelType + "] "
                + "Returning list [" + ((retList != null) ? ("Size:" + retList.size()) : null) + "]");

		return retList;
	}

    /**
     * This method returns a list objects of type VTEntityDefEntityDefMap whose
     * entityDefId1 is in the given list of entity definition ids.
     *     
     * @param pEntityDefID1 - list of Long identifier
     * @return List
     * @throws AlvotoDBException  
     */
    public List getVTEntityDefEntityDefMapByEntityDefId1(List pEntityDefID1)
            throws AlvotoDBException {
    	
        if (logger.isDebugEnabled()) logger.debug("getVTEntityDefEntityDefMapByEntityDefId1 : "
                + "EntityDefIDs [" + ((pEntityDefID1 != null) ? ("Size:" + pEntityDefID1.size()) : null) + "]");
	    
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();

	    dbQuery.setQueryString("select distinct entDefEntDefMap from VTEntityDefEntityDefMap entDefEntDefMap");
	    // Same query as getVTEntityDefEntityDefMapByEntityDefIds, over entityDefId1.
	    dbQuery.addInList("entDefEntDefMap.entityDefId1", 11, pEntityDefID1);
	    
        if (logger.isDebugEnabled()) logger.debug("getVTEntityDefEntityDefMapByTrxDefId : "
                + "EntityDefIDs [" + ((pEntityDefID1 != null) ? ("Size:" + pEntityDefID1.size()) : null) + "]"
	            + " :dbQuery [" + dbQuery + "]");
	    
    	List retList = databaseMgr.executeDBQuery(dbQuery);
    	
        if (logger.isDebugEnabled()) logger.debug("getVTEntityDefEntityDefMapByTrxDefId : "
                + "EntityDefIDs [" + ((pEntityDefID1 != null) ? ("Size:" + pEntityDefID1.size()) : null) + "]"
                + " Returning list [" + ((retList != null) ? ("Size:" + retList.size()) : null) + "]");

		return ((retList != null) && !retList.isEmpty()) ? retList : Collections.EMPTY_LIST;
	} 

    /**
     * This method returns a list objects of type VTEntityDefEntityDefMap whose
     * entityDefId2 is in the given list of entity definition ids.
     *     
     * @param pEntityDefID2 - list of Long identifier
     * @return List
     * @throws AlvotoDBException  
     */
    public List getVTEntityDefEntityDefMapByEntityDefId2(List pEntityDefID2)
            throws AlvotoDBException {
    	
        if (logger.isDebugEnabled()) logger.debug("getVTEntityDefEntityDefMapByEntityDefId1 : "
                + "EntityDefIDs [" + ((pEntityDefID2 != null) ? ("Size:" + pEntityDefID2.size()) : null) + "]");
	    
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();

	    dbQuery.setQueryString("select distinct entDefEntDefMap from VTEntityDefEntityDefMap entDefEntDefMap");
	    // Matches entityDefId2, the other side of the definition map.
	    dbQuery.addInList("entDefEntDefMap.entityDefId2", 11, pEntityDefID2);
	    
        if (logger.isDebugEnabled()) logger.debug("getVTEntityDefEntityDefMapByTrxDefId : "
                + "EntityDefIDs [" + ((pEntityDefID2 != null) ? ("Size:" + pEntityDefID2.size()) : null) + "]"
	            + " :dbQuery [" + dbQuery + "]");
	    
    	List retList = databaseMgr.executeDBQuery(dbQuery);
    	
        if (logger.isDebugEnabled()) logger.debug("getVTEntityDefEntityDefMapByTrxDefId : "
                + "EntityDefIDs [" + ((pEntityDefID2 != null) ? ("Size:" + pEntityDefID2.size()) : null) + "]"
                + " Returning list [" + ((retList != null) ? ("Size:" + retList.size()) : null) + "]");

		return ((retList != null) && !retList.isEmpty()) ? retList : Collections.EMPTY_LIST;
	} 

	/**
	 * Returns a list of VTDataDef corresponding to an entity definition id.
	 * 
	 * @param pEntityDefId Long 
	 * @param pStatusList List - of status to be checked in
	 * @return List
	 * @throws AlvotoDBException 
	 */
	public List getVTDataDefByEntityDefId(Long pEntityDefId, List pStatusList)
			throws AlvotoDBException {
	    
        if (logger.isDebugEnabled()) logger.debug("getVTDataDefByEntityDefId : "
                + "EntityDefId [" + pEntityDefId + "]"
	            + " Status List [" + pStatusList + "]");
           
	    // Reuses the parent-object lookup with the VTEntityDef element of alvoto.object.type.enum
	    // as parent type, resolved by name on every call.
	    List retList = getVTDataDefByParentObjIdAndType(pEntityDefId,
	            new Integer(UserDefEnum.getElement("alvoto.object.type.enum",
	                    "VTEntityDef").getValue()), pStatusList);
           
        if (logger.isDebugEnabled()) logger.debug("getVTDataDefByEntityDefId : "
                + "EntityDefId [" + pEntityDefId + "]"
	            + " Status List [" + pStatusList + "]"
	            + " Returning list [" + ((retList != null) ? ("Size:" + retList.size()) : null) + "]");
		
		return ((retList != null) && !retList.isEmpty()) ? retList : Collections.EMPTY_LIST;
	}

	/**
	 * This method returns List of VTDataDefTranslation on the basis of
	 * src/dest object type, src/dest object id, relation type.
	 * 
	 * @param srcObjType
	 * @param srcObjId
	 * @param destObjType
	 * @param destObjId
	 * @param relationType
	 * @param pStatusList List - of status to be checked in
	 * @return List
	 * @throws AlvotoDBException
	 */
	public List getVTDataDefTranslation(Integer srcObjType, Long srcObjId,
			Integer destObjType, Long destObjId, String relationType, List pStatusList) 
			throws AlvotoDBException {
	    
        if (logger.isDebugEnabled()) logger.debug("getVTDataDefTranslation : "
                + "srcObjType [" + srcObjType + "]"
                + " srcObjId [" + srcObjId + "]"
                + " destObjType [" + destObjType + "]"
                + " destObjId [" + destObjId + "]"
                + " relationType [" + relationType + "] "
	            + "Status List [" + pStatusList + "]");
	    
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();

	    dbQuery.setQueryString("select dataDefTrans from VTDataDefTranslation dataDefTrans");
	    
	    // Each of the five criteria filters only when given; the status in-list is always added.
	    if (srcObjType != null) { 
			dbQuery.addCompare("dataDefTrans.srcObjectType", 1, srcObjType);
	    }
	    if (srcObjId != null) { 
			dbQuery.addCompare("dataDefTrans.srcObjectId", 1, srcObjId);
	    }
	    if (destObjType != null) { 
			dbQuery.addCompare("dataDefTrans.destObjectType", 1, destObjType);
	    }
	    if (destObjId != null) { 
			dbQuery.addCompare("dataDefTrans.destObjectId", 1, destObjId);
	    }
	    if (!StringUtil.isEmpty(relationType)) {
			dbQuery.addCompare("dataDefTrans.relationType", 1, relationType);
	    }
		dbQuery.addInList("dataDefTrans.status", 11, pStatusList);
		
        if (logger.isDebugEnabled()) logger.debug("getVTDataDefTranslation : "
                + "srcObjType [" + srcObjType + "]"
	            + " srcObjId [" + srcObjId + "]"
                + " destObjType [" + destObjType + "]"
                + " destObjId [" + destObjId + "]"
                + " relationType [" + relationType + "] "
                + ":dbQuery [" + dbQuery + "]"
	            + " Status List [" + pStatusList + "]");
	            
		List retList = databaseMgr.executeDBQuery(dbQuery);
		
        if (logger.isDebugEnabled()) logger.debug("getVTDataDefTranslation : "
                + "srcObjType [" + srcObjType + "]"
                + " srcObjId [" + srcObjId + "]"
                + " destObjType [" + destObjType + "]"
                + " destObjId [" + destObjId + "]"
                + " relationType [" + relationType + "] "
	            + "Status List [" + pStatusList + "]"
	            + " Returning list [" + ((retList != null) ? ("Size:" + retList.size()) : null) + "]");

		return ((retList != null) && !retList.isEmpty()) ? retList : Collections.EMPTY_LIST;
	}

	/**
	 * This method returns List of VTDataDefElementTranslation for a given translationId.
	 * 
	 * @param pTranslationId Long
	 * @param pStatusList List - of status to be checked in
	 * @return List
	 * @throws AlvotoDBException 
	 */
	public List getVTDataDefElementTranslationByTranslationId(Long pTranslationId, List pStatusList)
			throws AlvotoDBException {
	    
        if (logger.isDebugEnabled()) logger.debug("getVTDataDefElementTranslationByTranslationId : "
                + " TranslationId [" + pTranslationId + "]"
	            + " Status List [" + pStatusList + "]");
	    
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();

	    dbQuery.setQueryString("select dataDefElemTrans from VTDataDefElementTranslation dataDefElemTrans");
       
		// Translation id and status list select the element translations.
		dbQuery.addCompare("dataDefElemTrans.translationId", 1, pTranslationId);
		dbQuery.addInList("dataDefElemTrans.status", 11, pStatusList);
		
        if (logger.isDebugEnabled()) logger.debug("getVTDataDefElementTranslationByTranslationId : "
                + " TranslationId [" + pTranslationId + "]"
                + " Status List [" + pStatusList + "]"
	            + " :dbQuery [" + dbQuery + "]");
	    
		List retList = databaseMgr.executeDBQuery(dbQuery);
		
        if (logger.isDebugEnabled()) logger.debug("getVTDataDefElementTranslationByTranslationId : "
                + " TranslationId [" + pTranslationId + "]"
                + " Status List [" + pStatusList + "]"
	            + " Returning list [" + ((retList != null) ? ("Size:" + retList.size()) : null) + "]");

		return ((retList != null) && !retList.isEmpty()) ? retList : Collections.EMPTY_LIST;
	}

	/**
	 * This method returns List of VTDataDefElementTranslation on the basis of
	 * destElementDefId, translationId.
	 * 
	 * @param destElemId Long
	 * @param pTranslationId Long
	 * @param pStatusList List - of status to be checked in
	 * @return List
	 * @throws AlvotoDBException
	 */
	public List getVTDataDefElementTranslationByDestElemId(Long destElemId, Long pTranslationId, List pStatusList)
			throws AlvotoDBException {
	
        if (logger.isDebugEnabled()) logger.debug("getVTDataDefElementTranslationByDestElemId : "
                + "destElemId [" + destElemId + "]"
                + " TranslationId [" + pTranslationId + "]"
	            + " Status List [" + pStatusList + "]");
	    
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();

	    dbQuery.setQueryString("select dataDefElemTrans from VTDataDefElementTranslation dataDefElemTrans");
       
		// Destination element, translation id and status list filter together.
		dbQuery.addCompare("dataDefElemTrans.destElementDefId", 1, destElemId);
		dbQuery.addCompare("dataDefElemTrans.translationId", 1, pTranslationId);
		dbQuery.addInList("dataDefElemTrans.status", 11, pStatusList);
		
        if (logger.isDebugEnabled()) logger.debug("getVTDataDefElementTranslationByDestElemId : "
                + "destElemId [" + destElemId + "]"
                + " TranslationId [" + pTranslationId + "]"
	            + " Status List [" + pStatusList + "]"
	            + " :dbQuery [" + dbQuery + "]");
	    
		List retList = databaseMgr.executeDBQuery(dbQuery);
		
        if (logger.isDebugEnabled()) logger.debug("getVTDataDefElementTranslationByDestElemId : "
                + "[" + destElemId + "]"
                + " TranslationId [" + pTranslationId + "]"
                + " Status List [" + pStatusList + "]"
	            + " Returning list [" + ((retList != null) ? ("Size:" + retList.size()) : null) + "]");

		return ((retList != null) && !retList.isEmpty()) ? retList : Collections.EMPTY_LIST;
	}


	/**
	 * getVTTranslationSourceElementsByTranslationId 
	 *
	 * Returns a List object of translation source elements associated with 
	 * a translation. 
	 *
	 * @param pTranslationId - Long value of the translation id.
	 * @param pStatusList - list of status values for translation elements.
	 * @return List - list of VTTranslationSourceElement - retrieved based on 
	 * pTranslationId and status list.
	 * @throws AlvotoDBException 
	 */

	@Override
	public List getVTTranslationSourceElementsByTranslationId(Long pTranslationId,
		List pStatusList) throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("getVTTranslationSourceElementByTranslationId : TranslationId [" +
				pTranslationId + "]" + " Status List [" + pStatusList + "]");
		}

		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		// Source elements are reached through destination elements sharing their destMapId, and
		// those through the translation; the one status list filters both element tables.
		dbQuery.setQueryString("select transSrcElem from VTTranslationSourceElement transSrcElem," +
			" VTDataDefElementTranslation transDestElem, VTDataDefTranslation transDataDef");
		dbQuery.addCompareAttributes("transSrcElem.destMapId", 1,
			"transDestElem.destMapId");
		dbQuery.addCompareAttributes("transDestElem.translationId", 1,
			"transDataDef.translationId");
		dbQuery.addCompare("transDataDef.translationId", 1, pTranslationId);
		dbQuery.addInList("transSrcElem.status", 11, pStatusList);
		dbQuery.addInList("transDestElem.status", 11, pStatusList);
		// Sorted on sortOrder.
		dbQuery.addOrderByAsc("transSrcElem.sortOrder");

		if (logger.isDebugEnabled()) {
			logger.debug("getVTTranslationSourceElementByTranslationId : TranslationId [" +
				pTranslationId + "]" + " Status List [" + pStatusList + "]" + " :dbQuery [" +
				dbQuery + "]");
		}

		List retList = databaseMgr.executeDBQuery(dbQuery);

		if (logger.isDebugEnabled()) {
			logger.debug("getVTTranslationSourceElementByTranslationId : TranslationId [" +
				pTranslationId + "]" + " Status List [" + pStatusList + "]" +
				" Returning list [" + ((retList != null) ? ("Size:" + retList.size()) : null) +
				"]");
		}

		return ((retList == null) || (retList.isEmpty())) ? Collections.EMPTY_LIST : retList;
	}

	/**
	 * getVTTranslationSourceElementByDestMapId 
	 * Overview: 
	 * Returns a List object of translation source elements associated with  a data map id. 
	 * 
	 *
	 * @param Long destMapId - map id for which list of translation source elements
	 *  needs to retrieved.
	 * @param List pStatusList - list of status values for translation elements.
	 * @returns List - list of VTTranslationSourceElement - retrieved based on destMapId and status list.
	 * @throws AlvotoDBException 
	 */

	@Override
	public List getVTTranslationSourceElementByDestMapId(Long destMapId, List pStatusList) throws
		AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("getVTTranslationSourceElementBySrcElemId : destMapId [" + destMapId + "]" +
				" Status List [" + pStatusList + "]");
		}

		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString("select transSrcElem from VTTranslationSourceElement transSrcElem");
		// Direct lookup by destMapId, sorted on sortOrder.
		dbQuery.addCompare("transSrcElem.destMapId", 1, destMapId);
		dbQuery.addInList("transSrcElem.status", 11, pStatusList);
		dbQuery.addOrderByAsc("transSrcElem.sortOrder");

		if (logger.isDebugEnabled()) {
			logger.debug(
				"getVTTranslationSourceElementBySrcElemId : destMapId [" + destMapId + "]" +
				" Status List [" + pStatusList + "]" + " :dbQuery [" + dbQuery + "]");
		}

		List retList = databaseMgr.executeDBQuery(dbQuery);

		if (logger.isDebugEnabled()) {
			logger.debug(
				"getVTTranslationSourceElementBySrcElemId : destMapId [" + destMapId + "]" +
				" Status List [" + pStatusList + "]" + " Returning list [" +
				((retList != null) ? ("Size:" + retList.size()) : null) + "]");
		}

		return ((retList == null) || (retList.isEmpty())) ? Collections.EMPTY_LIST : retList;
	}

	/**
	 * getVTTranslationSourceElementBySourceElemDefId 
	 * Overview: 
	 * Returns a List object of translation source elements associated with  a source element definition id. 
	 *
	 * @param Long srcElementDefId - Source element definition id for which the
	 *  list of translation source elements needs to be retrieved.
	 * @param List pStatusList - list of status values for translation elements.
	 * @return List - list of VTTranslationSourceElement - retrieved based on srcElementId and status list.
	 * @throws AlvotoDBException 
	 */

	@Override
	public List getVTTranslationSourceElementBySourceElemDefId(Long srcElementDefId, List pStatusList)
		throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug(
				"getVTTranslationSourceElementBySrcElemId : srcElementDefId [" + srcElementDefId + "]" +
				" Status List [" + pStatusList + "]");
		}

		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString("select transSrcElem from VTTranslationSourceElement transSrcElem");
		// Lookup by source element definition, sorted on sortOrder.
		dbQuery.addCompare("transSrcElem.srcElementDefId", 1, srcElementDefId);
		dbQuery.addInList("transSrcElem.status", 11, pStatusList);
		dbQuery.addOrderByAsc("transSrcElem.sortOrder");

		if (logger.isDebugEnabled()) {
			logger.debug(
				"getVTTranslationSourceElementBySrcElemId : srcElementDefId [" + srcElementDefId + "]" +
				" Status List [" + pStatusList + "]" + " :dbQuery [" + dbQuery + "]");
		}

		List retList = databaseMgr.executeDBQuery(dbQuery);

		if (logger.isDebugEnabled()) {
			logger.debug(
				"getVTTranslationSourceElementBySrcElemId : srcElementDefId [" + srcElementDefId + "]" +
				" Status List [" + pStatusList + "]" + " Returning list [" +
				((retList != null) ? ("Size:" + retList.size()) : null) + "]");
		}

		return ((retList == null) || (retList.isEmpty())) ? Collections.EMPTY_LIST : retList;
	}

	/**
	 * getSrcVTDataDefElementByTransDestElemId 
	 * Overview: 
	 * Returns a List object of source data definition elements for a given
	 * translation data definition element id. 
	 *
	 * @param Long destDataElemId -  Destination data element id for which the list 
	 * of source data definition elements need to be retrieved.
	 * @param List pStatusList - list of status values for data definition elements.
	 * @return List - list of VTDataDefElement - retrieved based on destDataElemId 
	 * and status list.
	 * @throws AlvotoDBException 
	 */

	@Override
	public List getSrcVTDataDefElementByTransDestElemId(Long destDataElemId, List pStatusList)
		throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug(
				"getSrcVTDataDefElementByTransDestElemId : destDataElemId [" + destDataElemId + "]" +
				" Status List [" + pStatusList + "]");
		}

		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		// Walks from destination element to source element through destMapId, then to the data def
		// element through srcElementDefId; the same status list filters all three tables, and
		// distinct drops repeats.
		dbQuery.setQueryString(
			"select distinct dataDefElem from VTDataDefElement dataDefElem, " +
			"VTTranslationSourceElement transSrcElem, VTDataDefElementTranslation " +
			"transDestElem");
		dbQuery.addCompareAttributes("dataDefElem.dataDefElementId", 1,
			"transSrcElem.srcElementDefId");
		dbQuery.addInList("dataDefElem.status", 11, pStatusList);
		dbQuery.addCompareAttributes("transSrcElem.destMapId", 1,
			"transDestElem.destMapId");
		dbQuery.addInList("transSrcElem.status", 11, pStatusList);
		dbQuery.addCompare("transDestElem.destElementDefId", 1, destDataElemId);
		dbQuery.addInList("transDestElem.status", 11, pStatusList);

		if (logger.isDebugEnabled()) {
			logger.debug(
				"getSrcVTDataDefElementByTransDestElemId : destDataElemId [" + destDataElemId + "]" +
				" Status List [" + pStatusList + "]" + " :dbQuery [" + dbQuery + "]");
		}

		List retList = databaseMgr.executeDBQuery(dbQuery);

		if (logger.isDebugEnabled()) {
			logger.debug(
				"getSrcVTDataDefElementByTransDestElemId : destDataElemId [" + destDataElemId + "]" +
				" Status List [" + pStatusList + "]" + " Returning list [" +
				((retList != null) ? ("Size:" + retList.size()) : null) + "]");
		}

		return ((retList == null) || (retList.isEmpty())) ? Collections.EMPTY_LIST : retList;
	}

	/**
	 * getSrcVTDataDefElementByTransDestMapId 
	 * Overview: 
	 * Returns a List object of source data definition elements for a given
	 * translation data map id.  
	 * @param Long destMapId - Destination TransMap id for which the list 
	 * of source data definition elements need to be retrieved.
	 * @param List pStatusList - list of status values for data definition elements.
	 * @return List - list of VTDataDefElement - retrieved based on destMapId 
	 * and status list.
	 * @throws AlvotoDBException 
	 */

	@Override
	public List getSrcVTDataDefElementByTransDestMapId(Long destMapId, List pStatusList)
		throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug(
				"getSrcVTDataDefElementByTransDestMapId : destMapId [" + destMapId + "]" +
				" Status List [" + pStatusList + "]");
		}

		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		// Shorter walk: source elements with this destMapId, then their data def elements.
		dbQuery.setQueryString(
			"select distinct dataDefElem from VTDataDefElement dataDefElem, " +
			"VTTranslationSourceElement transSrcElem");
		dbQuery.addCompareAttributes("dataDefElem.dataDefElementId", 1,
			"transSrcElem.srcElementDefId");
		dbQuery.addInList("dataDefElem.status", 11, pStatusList);
		dbQuery.addCompare("transSrcElem.destMapId", 1, destMapId);
		dbQuery.addInList("transSrcElem.status", 11, pStatusList);

		if (logger.isDebugEnabled()) {
			logger.debug(
				"getSrcVTDataDefElementByTransDestMapId : destMapId [" + destMapId + "]" +
				" Status List [" + pStatusList + "]" + " :dbQuery [" + dbQuery + "]");
		}

		List retList = databaseMgr.executeDBQuery(dbQuery);

		if (logger.isDebugEnabled()) {
			logger.debug(
				"getSrcVTDataDefElementByTransDestMapId : destMapId [" + destMapId + "]" +
				" Status List [" + pStatusList + "]" + " Returning list [" +
				((retList != null) ? ("Size:" + retList.size()) : null) + "]");
		}

		return ((retList == null) || (retList.isEmpty())) ? Collections.EMPTY_LIST : retList;
	}

	/**
	 * updateWFDays
	 * Overview:
	 * Increments the counter of the given day in the day record, cleaning the record
	 * and setting its update time when it is older than timeNow.
	 * Adds the record if the corresponding record is not found.
	 *
	 * @param objectId Long - VTObjectId.
	 * @param entityDefId Long - VTEntityDefId.
	 * @param patId Long - PatternId.
	 * @param printId Long - FingerPrintId.
	 * @param dayId, int - Day Id describing today (1-31).
	 * @param timeNow Date   - Date corresponding to time now
	 *                 which will be used to update Day record in database.
	 * @return  long, number of transactions for that day(stored in DB) or 0 if the input is invalid.
	 * @throws AlvotoDBException
	 */
	@Override
	public long updateWFDays(Long objectId, Long entityDefId, Long patId, Long printId,
		int dayId, Date timeNow) throws AlvotoDBException {
		final String funcName =
			"updateWFDays(Long, Long, Long, Long, int, Date)";
		long currentCount = 0;

		if (logger.isDebugEnabled()) {
			logger.debug(
				"Entering: updateWFDays(Long, Long, Long, Long, int, Date), objectId = " +
				objectId + ", entityDefId = " + entityDefId + ", patId=" + patId +
				", fPrintId = " + printId + ", dayId = " + dayId + "timeNow = " + timeNow);
		}

		// Invalid input returns 0 with a warning: entityDefId alone may be null, and dayId must
		// lie in 1..31, so 0 or 32 are rejected.
		if ((objectId == null) || (patId == null) || (printId == null) ||
			(dayId < 1) || (dayId > 31) || (timeNow == null)) {
			logger.warn(
				"Exiting: updateWFDays(Long, Long, Long, Long, int, Date), incorrect data , objectId = " +
				objectId + ", entityDefId = " + entityDefId + ", patId=" + patId +
				", fPrintId = " + printId + ", dayId = " + dayId + "timeNow = " + timeNow);

			return currentCount;
		}

		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString("select wfdays from VTWFDays wfdays");
		dbQuery.addCompare("wfdays.objectId", 1, objectId);

		// A null entityDefId is compared with operator code 5 and a non-null one with code 1.
		if (entityDefId == null) {
			dbQuery.addCompare("wfdays.entityDefId", 5, entityDefId);
		} else {
			dbQuery.addCompare("wfdays.entityDefId", 1, entityDefId);
		}

		dbQuery.addCompare("wfdays.fingerPrintId", 1, printId);
		dbQuery.addCompare("wfdays.patternId", 1, patId);
		// At most one row is read per object, entity definition, fingerprint and pattern.
		dbQuery.setMaxRows(1);

		if (logger.isDebugEnabled()) {
			logger.debug(funcName + " : dbQuery [" + dbQuery + "]");
		}

		List retList = null;

		// A failed read is logged as fatal and treated as a missing row, so a new counter row is
		// created below.
		try {
			retList = databaseMgr.executeDBQuery(dbQuery);
		} catch (Exception e) {
			logger.fatal(funcName + ": Exception e = " + e.getLocalizedMessage());
		}

		if ((retList != null) && !retList.isEmpty()) {
			VTWFDays days = (VTWFDays) retList.get(0);

			if (logger.isDebugEnabled()) {
				logger.debug(funcName + ", VTWF Does exist = " + days);
			}

			// Stale buckets are cleared only when the stored update time is strictly earlier than
			// timeNow; the update time then moves to timeNow.
			if (days.getUpdateTime().getTime() < timeNow.getTime()) {
				cleanDaysEntry(days, timeNow, dayId);
				// update the time for which last record has been updated
				days.setUpdateTime(timeNow);
			}

			// dayId picks the bucket to increment and report; e.g. dayId 15 with day15 at 4 after
			// cleaning stores and returns 5.
			switch (dayId) {
			case 1:
				days.setDay1(days.getDay1() + 1L);
				currentCount = days.getDay1();

				break;

			case 2:
				days.setDay2(days.getDay2() + 1L);
				currentCount = days.getDay2();

				break;

			case 3:
				days.setDay3(days.getDay3() + 1L);
				currentCount = days.getDay3();

				break;

			case 4:
				days.setDay4(days.getDay4() + 1L);
				currentCount = days.getDay4();

				break;

			case 5:
				days.setDay5(days.getDay5() + 1L);
				currentCount = days.getDay5();

				break;

			case 6:
				days.setDay6(days.getDay6() + 1L);
				currentCount = days.getDay6();

				break;

			case 7:
				days.setDay7(days.getDay7() + 1L);
				currentCount = days.getDay7();

				break;

			case 8:
				days.setDay8(days.getDay8() + 1L);
				currentCount = days.getDay8();

				break;

			case 9:
				days.setDay9(days.getDay9() + 1L);
				currentCount = days.getDay9();

				break;

			case 10:
				days.setDay10(days.getDay10() + 1L);
				currentCount = days.getDay10();

				break;

			case 11:
				days.setDay11(days.getDay11() + 1L);
				currentCount = days.getDay11();

				break;

			case 12:
				days.setDay12(days.getDay12() + 1L);
				currentCount = days.getDay12();

				break;

			case 13:
				days.setDay13(days.getDay13() + 1L);
				currentCount = days.getDay13();

				break;

			case 14:
				days.setDay14(days.getDay14() + 1L);
				currentCount = days.getDay14();

				break;

			case 15:
				days.setDay15(days.getDay15() + 1L);
				currentCount = days.getDay15();

				break;

			case 16:
				days.setDay16(days.getDay16() + 1L);
				currentCount = days.getDay16();

				break;

			case 17:
				days.setDay17(days.getDay17() + 1L);
				currentCount = days.getDay17();

				break;

			case 18:
				days.setDay18(days.getDay18() + 1L);
				currentCount = days.getDay18();

				break;

			case 19:
				days.setDay19(days.getDay19() + 1L);
				currentCount = days.getDay19();

				break;

			case 20:
				days.setDay20(days.getDay20() + 1L);
				currentCount = days.getDay20();

				break;

			case 21:
				days.setDay21(days.getDay21() + 1L);
				currentCount = days.getDay21();

				break;

			case 22:
				days.setDay22(days.getDay22() + 1L);
				currentCount = days.getDay22();

				break;

			case 23:
				days.setDay23(days.getDay23() + 1L);
				currentCount = days.getDay23();

				break;

			case 24:
				days.setDay24(days.getDay24() + 1L);
				currentCount = days.getDay24();

				break;

			case 25:
				days.setDay25(days.getDay25() + 1L);
				currentCount = days.getDay25();

				break;

			case 26:
				days.setDay26(days.getDay26() + 1L);
				currentCount = days.getDay26();

				break;

			case 27:
				days.setDay27(days.getDay27() + 1L);
				currentCount = days.getDay27();

				break;

			case 28:
				days.setDay28(days.getDay28() + 1L);
				currentCount = days.getDay28();

				break;

			case 29:
				days.setDay29(days.getDay29() + 1L);
				currentCount = days.getDay29();

				break;

			case 30:
				days.setDay30(days.getDay30() + 1L);
				currentCount = days.getDay30();

				break;

			case 31:
				days.setDay31(days.getDay31() + 1L);
				currentCount = days.getDay31();

				break;

			default:
				break;
			}

			// Cleaning and the increment are saved together in one write.
			setVTWFDays(days);

			if (logger.isDebugEnabled()) {
				logger.debug(funcName + ", VTWF Does exist, updated  one = " + days);
			}
		} else {
			// add the record

			if (logger.isDebugEnabled()) {
				logger.debug(funcName + ", VTWF Does not exist, creting one");
			}

			// New row: only the dayId bucket starts at 1, every other bucket at 0, and both create
			// and update times are timeNow.
			VTWFDays days = new VTWFDays();

			days.setDay1((dayId == 1) ? 1L : 0L);
			days.setDay2((dayId == 2) ? 1L : 0L);
			days.setDay3((dayId == 3) ? 1L : 0L);
			days.setDay4((dayId == 4) ? 1L : 0L);
			days.setDay5((dayId == 5) ? 1L : 0L);
			days.setDay6((dayId == 6) ? 1L : 0L);
			days.setDay7((dayId == 7) ? 1L : 0L);
			days.setDay8((dayId == 8) ? 1L : 0L);
			days.setDay9((dayId == 9) ? 1L : 0L);
			days.setDay10((dayId == 10) ? 1L : 0L);
			days.setDay11((dayId == 11) ? 1L : 0L);
			days.setDay12((dayId == 12) ? 1L : 0L);
			days.setDay13((dayId == 13) ? 1L : 0L);
			days.setDay14((dayId == 14) ? 1L : 0L);
			days.setDay15((dayId == 15) ? 1L : 0L);
			days.setDay16((dayId == 16) ? 1L : 0L);
			days.setDay17((dayId == 17) ? 1L : 0L);
			days.setDay18((dayId == 18) ? 1L : 0L);
			days.setDay19((dayId == 19) ? 1L : 0L);
			days.setDay20((dayId == 20) ? 1L : 0L);
			days.setDay21((dayId == 21) ? 1L : 0L);
			days.setDay22((dayId == 22) ? 1L : 0L);
			days.setDay23((dayId == 23) ? 1L : 0L);
			days.setDay24((dayId == 24) ? 1L : 0L);
			days.setDay25((dayId == 25) ? 1L : 0L);
			days.setDay26((dayId == 26) ? 1L : 0L);
			days.setDay27((dayId == 27) ? 1L : 0L);
			days.setDay28((dayId == 28) ? 1L : 0L);
			days.setDay29((dayId == 29) ? 1L : 0L);
			days.setDay30((dayId == 30) ? 1L : 0L);
			days.setDay31((dayId == 31) ? 1L : 0L);

			days.setObjectId(objectId);
			days.setPatternId(patId);
			days.setFingerPrintId(printId);
			days.setEntityDefId(entityDefId);
			days.setCreateTime(timeNow);
			days.setUpdateTime(timeNow);

			createVTWFDays(days);
			// A freshly created row always reports 1.
			currentCount = 1L;

			if (logger.isDebugEnabled()) {
				logger.debug(
					"updateWFDays(Long, Long, Long, Long, int, Date), VTWF Does not exist, created one = " +
					days);
			}
		}

		if (logger.isDebugEnabled()) {
			logger.debug("Exiting : " + funcName + ", returning  = " +
				currentCount);
		}

		return currentCount;
	}

    /*
     * Tracker data access implementation. The methods below increment the monthly, hourly and
     * yearly tracking counters, creating the entries when they are missing and cleaning stale
     * entries when they are out of date.
     */

    /* WFMonths
     * 
     * Increments the counter of the given month. If the stored entry is older than timeNow it is cleaned
     * first; if no entry exists, one is created with a count of 1 for that month.
     * 
     * Parameters objectId, patId, printId and timeNow cannot be null and monthId must be within 0..11,
     * otherwise nothing is done and 0 is returned
     * 
     * @param objectId
     * @param entityDefId
     * @param patId
     * @param printId
     * @param monthId
     * @param timeNow 
     * @return will return currentCount for the month specified    
     * @throws AlvotoDBException
     */
    
    @Override
    public long updateWFMonths(Long objectId, Long entityDefId, 
                                       Long patId, Long printId, int monthId, Date timeNow)
    throws AlvotoDBException {
        String funcName = "updateWFMonths(Long, Long, Long, Long, int, Date)";
   
        long currentCount = 0;
        if (logger.isDebugEnabled()) {
            logger.debug("Entering "+funcName+", objectId = "+objectId +", entityDefId = "+entityDefId+
                         ", patId="+patId +", fPrintId = "+printId + ", monthId = " + monthId + ", timeNow = "+timeNow);
        }

        // monthId is zero-based, 0..11, while the buckets run month1..month12; any other value, or
        // a null id or time, returns 0 with a warning.
        if (objectId == null || patId == null || printId == null || monthId <0 || monthId > 11 || timeNow == null) {
            logger.warn("Exiting: "+funcName+", incorrect data, objectId = "+objectId +", entityDefId = "+entityDefId+
                        ", patId="+patId +", fPrintId = "+printId + ", monthId = "+monthId + ", timeNow = "+timeNow);
            return currentCount;
            
        } else { // Data is correct
        
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString("select wfmonths from VTWFMonths wfmonths");
            dbQuery.addCompare("wfmonths.objectId", 1,objectId);
            if(entityDefId == null) {
                dbQuery.addCompare("wfmonths.entityDefId", 5,entityDefId);
            } else {            
                dbQuery.addCompare("wfmonths.entityDefId", 1,entityDefId);
            }
            dbQuery.addCompare("wfmonths.fingerPrintId", 1,printId);
            dbQuery.addCompare("wfmonths.patternId", 1, patId);
            dbQuery.setMaxRows(1);
            
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + " : dbQuery ["+dbQuery+"]");
            }
            List retList = null;
            
            try {
                retList = (List) databaseMgr.executeDBQuery(dbQuery);            
            } catch(Exception e) {
                logger.fatal(funcName+": Exception e = "+e.getLocalizedMessage());
                // dont throw exception -- it should just create if reading fails
            }
            if(retList != null && ! retList.isEmpty()) {
                VTWFMonths months = (VTWFMonths) retList.get(0);
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName+", found months entry = "+months);
                }
                
                // Cleaning runs only when the stored update time is strictly earlier than timeNow;
                // an equal timestamp skips it. The update time is moved to timeNow after cleaning, and
                // cleaning runs before the increment, so the count returned is the one after
                // cleaning.
                if(months.getUpdateTime().getTime() < timeNow.getTime()) {                    
                    // Clears buckets left stale between the stored update time and timeNow, before
                    // the increment below.
                    cleanMonthsEntry(months,timeNow, monthId);
                    months.setUpdateTime(timeNow);
                }
                
                // monthId 0 increments month1 and so on up to 11 for month12; e.g. monthId 3 with
                // month4 at 2 returns 3.
                switch(monthId) {
                    case 0 : months.setMonth1(months.getMonth1()+1);
                             currentCount = months.getMonth1();
                             break;
                    case 1 : months.setMonth2(months.getMonth2()+1);
                             currentCount = months.getMonth2();
                             break;
                    case 2 : months.setMonth3(months.getMonth3()+1);
                             currentCount = months.getMonth3();
                             break;
                    case 3 : months.setMonth4(months.getMonth4()+1);
                             currentCount = months.getMonth4();
                             break;
                    case 4 : months.setMonth5(months.getMonth5()+1);
                             currentCount = months.getMonth5();
                             break;
                    case 5 : months.setMonth6(months.getMonth6()+1);
                             currentCount = months.getMonth6();
                             break;
                    case 6 : months.setMonth7(months.getMonth7()+1);
                             currentCount = months.getMonth7();
                             break;
                    case 7 : months.setMonth8(months.getMonth8()+1);
                             currentCount = months.getMonth8();
                             break;
                    case 8 : months.setMonth9(months.getMonth9()+1);
                             currentCount = months.getMonth9();
                             break;
                    case 9 : months.setMonth10(months.getMonth10()+1);
                             currentCount = months.getMonth10();
                             break;
                    case 10 :months.setMonth11(months.getMonth11()+1);
                             currentCount = months.getMonth11();
                             break;
                    case 11 :months.setMonth12(months.getMonth12()+1);
                             currentCount = months.getMonth12();
                             break;
                }
                
                //update the bean
                setVTWFMonths(months);
                
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName+", updated existing months entry = "+months);
                }
                
            } else {
                // Entry does not exist
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName+", Months entry does not exist, creating one");
                }
                // New row with only the chosen month at 1.
                VTWFMonths months = new VTWFMonths();
                months.setObjectId(objectId);
                months.setEntityDefId(entityDefId);
                months.setPatternId(patId);
                months.setFingerPrintId(printId);
                months.setCreateTime(timeNow);
                months.setUpdateTime(timeNow);
                // monthId+1 maps the zero-based id onto the one-based setters; e.g. monthId 11
                // sets month12 to 1.
                months.setMonth1((monthId+1)==1?1L:0L);
                months.setMonth2((monthId+1)==2?1L:0L);
                months.setMonth3((monthId+1)==3?1L:0L);
                months.setMonth4((monthId+1)==4?1L:0L);
                months.setMonth5((monthId+1)==5?1L:0L);
                months.setMonth6((monthId+1)==6?1L:0L);
                months.setMonth7((monthId+1)==7?1L:0L);
                months.setMonth8((monthId+1)==8?1L:0L);
                months.setMonth9((monthId+1)==9?1L:0L);
                months.setMonth10((monthId+1)==10?1L:0L);
                months.setMonth11((monthId+1)==11?1L:0L);
                months.setMonth12((monthId+1)==12?1L:0L);
                createVTWFMonths(months);
                currentCount = 1;
                
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName+", Months entry does not exist, created one = "+months);
                }
                
            }

            if (logger.isDebugEnabled()) {
                logger.debug("Exiting : "+funcName+", all done returning  = "+currentCount);
            }
            return currentCount; 
        }    
    }

    /* WFHours
     * 
     * Increments the counter of the given hour. If the stored entry is older than timeNow it is cleaned
     * first; if no entry exists, one is created with a count of 1 for that hour.
     * 
     * Parameters objectId, patId, printId and timeNow cannot be null and hourId must be within 0..23,
     * otherwise nothing is done and 0 is returned
     * 
     * @param objectId
     * @param entityDefId
     * @param patId
     * @param printId
     * @param hourId
     * @param timeNow
     * @return will return currentCount for the hour specified
     * @throws AlvotoDBException
     */
    @Override
    public long updateWFHours(Long objectId, Long entityDefId,
                              Long patId, Long printId, int hourId, Date timeNow)   
    throws AlvotoDBException {
        String funcName = "updateWFHours(Long, Long, Long, Long, int, Date)";
        
        long currentCount=0;        
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + " Entering: objectId = "+objectId +", entityDefId = "+entityDefId+", "+
                         "patId="+patId+ ", printId = "+printId + ", hourId = "+hourId+", timeNow = "+timeNow);
        }
        
        // hourId runs 0..23; invalid input returns 0 but is logged only at debug level, unlike the
        // day and month versions, which warn.
        if (objectId == null || patId == null || printId == null || hourId <0 || hourId > 23|| timeNow == null) {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + " Exiting, incorrect Data , objectId = "+objectId +", entityDefId = "+entityDefId+", "+
                             "patId="+patId+ ", printId = "+printId + ", hourId = "+hourId+", timeNow = "+timeNow);
            }
            return currentCount;
        } else {
        
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString("select wfhours from VTWFHours wfhours");
            dbQuery.addCompare("wfhours.objectId", 1,objectId);
            // Same null or non-null entityDefId handling as the other counters.
            if(entityDefId == null) {
                dbQuery.addCompare("wfhours.entityDefId", 5,entityDefId);
            } else {            
                dbQuery.addCompare("wfhours.entityDefId", 1,entityDefId);
            }
            dbQuery.addCompare("wfhours.fingerPrintId", 1,printId);
            dbQuery.addCompare("wfhours.patternId", 1, patId);
            dbQuery.setMaxRows(1);
            
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + " : dbQuery ["+dbQuery+"]");
            }
            List retList = null;
            
            try {
                retList = (List) databaseMgr.executeDBQuery(dbQuery);            
            } catch(Exception e) {
                logger.fatal(funcName+": Exception e = "+e.getLocalizedMessage());
                // dont throw exception -- it should just create if reading fails
            }
            // Existing row: clean it if stale, then increment the hour's bucket.
            if(retList != null && ! retList.isEmpty()) {
                VTWFHours hours = (VTWFHours)retList.get(0);
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName + ", hours already exists = "+hours);
                }
                
                if(hours.getUpdateTime().getTime() < timeNow.getTime()) {                    
                    cleanHoursEntry(hours,timeNow, hourId);
                    hours.setUpdateTime(timeNow);
                }
                
                // hourId 0..23 maps to hour1..hour24; e.g. hourId 23 increments hour24.
                switch(hourId) {
                    case 0: hours.setHour1(hours.getHour1()+1);
                            currentCount = hours.getHour1();
                            break;
                    case 1: hours.setHour2(hours.getHour2()+1);
                            currentCount = hours.getHour2();
                            break;
                    case 2: hours.setHour3(hours.getHour3()+1);
                            currentCount = hours.getHour3();
                            break;
                    case 3: hours.setHour4(hours.getHour4()+1);
                            currentCount = hours.getHour4();
                            break;
                    case 4: hours.setHour5(hours.getHour5()+1);
                            currentCount = hours.getHour5();
                            break;
                    case 5: hours.setHour6(hours.getHour6()+1);
                            currentCount = hours.getHour6();
                            break;
                    case 6: hours.setHour7(hours.getHour7()+1);
                            currentCount = hours.getHour7();
                            break;
                    case 7: hours.setHour8(hours.getHour8()+1);
                            currentCount = hours.getHour8();
                            break;
                    case 8: hours.setHour9(hours.getHour9()+1);
                            currentCount = hours.getHour9();
                            break;
                    case 9: hours.setHour10(hours.getHour10()+1);
                            currentCount = hours.getHour10();
                            break;
                    case 10 :hours.setHour11(hours.getHour11()+1);
                             currentCount = hours.getHour11();
                             break;
                    case 11 :hours.setHour12(hours.getHour12()+1);
                             currentCount = hours.getHour12();
                             break;
                    case 12 :hours.setHour13(hours.getHour13()+1);
                             currentCount = hours.getHour13();
                             break;
                    case 13 :hours.setHour14(hours.getHour14()+1);
                             currentCount = hours.getHour14();
                             break;
                    case 14 :hours.setHour15(hours.getHour15()+1);
                             currentCount = hours.getHour15();
                             break;
                    case 15 :hours.setHour16(hours.getHour16()+1);
                             currentCount = hours.getHour16();
                             break;
                    case 16 :hours.setHour17(hours.getHour17()+1);
                             currentCount = hours.getHour17();
                             break;
                    case 17 :hours.setHour18(hours.getHour18()+1);
                             currentCount = hours.getHour18();
                             break;
                    case 18 :hours.setHour19(hours.getHour19()+1);
                             currentCount = hours.getHour19();
                             break;
                    case 19 :hours.setHour20(hours.getHour20()+1);
                             currentCount = hours.getHour20();
                             break;
                    case 20 :hours.setHour21(hours.getHour21()+1);
                             currentCount = hours.getHour21();
                             break;
                    case 21 :hours.setHour22(hours.getHour22()+1);
                             currentCount = hours.getHour22();
                             break;
                    case 22 :hours.setHour23(hours.getHour23()+1);
                             currentCount = hours.getHour23();
                             break;
                    case 23 :hours.setHour24(hours.getHour24()+1);
                             currentCount = hours.getHour24();
                             break;
                }
                
                setVTWFHours(hours);
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName + ", updated the hours = "+hours);
                }
                
            } else {
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName + ", hours entry does not exist, creating one");
                }
                VTWFHours hours = new VTWFHours();
                hours.setCreateTime(timeNow);
                hours.setUpdateTime(timeNow);
                hours.setObjectId(objectId);
                hours.setPatternId(patId);
                hours.setEntityDefId(entityDefId);
                hours.setFingerPrintId(printId);
                // Only the bucket at hourId+1 starts at 1.
                hours.setHour1((hourId+1)==1?1L:0L);
                hours.setHour2((hourId+1)==2?1L:0L);
                hours.setHour3((hourId+1)==3?1L:0L);
                hours.setHour4((hourId+1)==4?1L:0L);
                hours.setHour5((hourId+1)==5?1L:0L);
                hours.setHour6((hourId+1)==6?1L:0L);
                hours.setHour7((hourId+1)==7?1L:0L);
                hours.setHour8((hourId+1)==8?1L:0L);
                hours.setHour9((hourId+1)==9?1L:0L);
                hours.setHour10((hourId+1)==10?1L:0L);
                hours.setHour11((hourId+1)==11?1L:0L);
                hours.setHour12((hourId+1)==12?1L:0L);
                hours.setHour13((hourId+1)==13?1L:0L);
                hours.setHour14((hourId+1)==14?1L:0L);
                hours.setHour15((hourId+1)==15?1L:0L);
                hours.setHour16((hourId+1)==16?1L:0L);
                hours.setHour17((hourId+1)==17?1L:0L);
                hours.setHour18((hourId+1)==18?1L:0L);
                hours.setHour19((hourId+1)==19?1L:0L);
                hours.setHour20((hourId+1)==20?1L:0L);
                hours.setHour21((hourId+1)==21?1L:0L);
                hours.setHour22((hourId+1)==22?1L:0L);
                hours.setHour23((hourId+1)==23?1L:0L);
                hours.setHour24((hourId+1)==24?1L:0L);
                createVTWFHours(hours);
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName + ", hours entry does not exist, creating one = "+hours);
                }
                currentCount =1;
            }
            
            
            if (logger.isDebugEnabled()) {
                logger.debug("Exiting : "+funcName+", all done returning  = "+currentCount);
            }
            return currentCount;
            
        }
    }    

    /* WFYears
     * 
     * Increments the counter of the given year. If the stored entry is older than timeNow it is cleaned
     * first; if no entry exists, one is created with a count of 1 for that year.
     * 
     * Parameters objectId, patId, printId and timeNow cannot be null and yearId must be within 0..7,
     * otherwise nothing is done and 0 is returned
     * 
     * @param objectId
     * @param entityDefId
     * @param patId
     * @param printId
     * @param yearId
     * @param timeNow
     * @return will return currentCount for the year specified
     * @throws AlvotoDBException
     **/
    @Override
    public long updateWFYears(Long objectId, Long entityDefId, 
                              Long patId, Long printId, int yearId, Date timeNow)
    throws AlvotoDBException {
        String funcName = "updateWFYears(Long, Long, Long, Long, int, Date)";
        
        long currentCount=0;        
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + " Entering: objectId = "+objectId +", entityDefId = "+entityDefId+
                         ", printId = "+printId + ", yearId = "+yearId+", timeNow = "+timeNow);
        }
        
        // yearId runs 0..7 for year1..year8; other values, missing ids or a missing time return 0
        // with a debug log.
        if (objectId == null || patId == null || printId == null || yearId <0 || yearId > 7 || timeNow == null) {
            
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + " Exiting, incorrect Data , objectId = "+objectId +", entityDefId = "+entityDefId+
                             ", printId = "+printId + ", yearId = "+yearId+", timeNow = "+timeNow);
            }
            
            return currentCount;
            
        } else {
        
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString("select wfyears from VTWFYears wfyears");
            dbQuery.addCompare("wfyears.objectId", 1,objectId);
            if(entityDefId == null) {
                dbQuery.addCompare("wfyears.entityDefId", 5,entityDefId);
            } else {            
                dbQuery.addCompare("wfyears.entityDefId", 1,entityDefId);
            }
            dbQuery.addCompare("wfyears.fingerPrintId", 1,printId);
            dbQuery.addCompare("wfyears.patternId", 1, patId);
            dbQuery.setMaxRows(1);
            
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + " : dbQuery ["+dbQuery+"]");
            }
            List retList = null;
            
            try {
                retList = (List) databaseMgr.executeDBQuery(dbQuery);            
            } catch(Exception e) {
                logger.fatal(funcName+": Exception e = "+e.getLocalizedMessage());
                // dont throw exception -- it should just create if reading fails
            }
            if(retList != null && ! retList.isEmpty()) {
                VTWFYears years = (VTWFYears)retList.get(0);
                
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName + ", years already exists = "+years);
                }            
                
                // Same stale check as the other counters, cleaning through cleanYearsEntry.
                if(years.getUpdateTime().getTime() < timeNow.getTime()) {                    
                    cleanYearsEntry(years,timeNow, yearId);
                    years.setUpdateTime(timeNow);
                }
                // E.g. yearId 0 increments year1 and returns its new value.
                switch(yearId) {
                    case 0:  years.setYear1(years.getYear1()+1);
                             currentCount = years.getYear1();
                             break;
                    case 1:  years.setYear2(years.getYear2()+1);
                             currentCount = years.getYear2();
                             break;
                    case 2:  years.setYear3(years.getYear3()+1);
                             currentCount = years.getYear3();
                             break;
                    case 3:  years.setYear4(years.getYear4()+1);
                             currentCount = years.getYear4();
                             break;
                    case 4:  years.setYear5(years.getYear5()+1);
                             currentCount = years.getYear5();
                             break;
                    case 5:  years.setYear6(years.getYear6()+1);
                             currentCount = years.getYear6();
                             break;
                    case 6:  years.setYear7(years.getYear7()+1);
                             currentCount = years.getYear7();
                             break;
                    case 7:  years.setYear8(years.getYear8()+1);
                             currentCount = years.getYear8();
                             break;
                }
                
                setVTWFYears(years);
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName + ", years already exists, updated to  = "+years);
                }            
                
            } else {
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName + ", years does not exist, will create one");
                }            
                VTWFYears years = new VTWFYears();
                years.setCreateTime(timeNow);
                years.setUpdateTime(timeNow);
                years.setEntityDefId(entityDefId);
                years.setObjectId(objectId);
                years.setPatternId(patId);
                years.setFingerPrintId(printId);
                // Only the bucket at yearId+1 starts at 1.
                years.setYear1((yearId+1)==1?1L:0L);
                years.setYear2((yearId+1)==2?1L:0L);
                years.setYear3((yearId+1)==3?1L:0L);
                years.setYear4((yearId+1)==4?1L:0L);
                years.setYear5((yearId+1)==5?1L:0L);
                years.setYear6((yearId+1)==6?1L:0L);
                years.setYear7((yearId+1)==7?1L:0L);
                years.setYear8((yearId+1)==8?1L:0L);
                
                createVTWFYears(years);
                currentCount =1;
                
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName + ", years created  = "+years);
                }
            }
            
            if (logger.isDebugEnabled()) {
                logger.debug("Exiting : "+funcName+", all done returning  = "+currentCount);
            }
            return currentCount;
            
        }
        
    }

/**
 * Clears day buckets left stale between the record's updateTime and timeNow. It changes the record
 * object only; the caller saves it.
 */
protected void cleanDaysEntry(VTWFDays days, Date timeNow, int dayId) {
  final String funcName = "cleanDaysEntry(VTWFDays, Date, dayId)";
  if (logger.isDebugEnabled())
      logger.debug(funcName + ": Entering, days = " + days + ", timeNow = " + timeNow + ", dayId = " + dayId);
  Calendar updateTimeCal = new GregorianCalendar();
  updateTimeCal.setTime(days.getUpdateTime());
  int lastUpdateDay = updateTimeCal.get(Calendar.DAY_OF_MONTH);
  int lastUpdateMonth = updateTimeCal.get(Calendar.MONTH);
  int lastUpdateYear = updateTimeCal.get(Calendar.YEAR);
  Calendar todayCal = new GregorianCalendar();
  todayCal.setTime(timeNow);
  int toMonth = todayCal.get(Calendar.MONTH);
  int toYear = todayCal.get(Calendar.YEAR);
  // If the record was last updated on day dayId of timeNow's month and year, nothing is cleared;
  // the day is compared with dayId, not with timeNow's own day.
  if ((lastUpdateDay == dayId) && (lastUpdateMonth == toMonth) 
      && (lastUpdateYear == toYear)) {
    if (logger.isDebugEnabled())
        logger.debug(funcName + ": exiting, entry updated today already, returning :" + days);
    //entry is updated today already
    return;
  }
  
  Calendar currentTimeLess31Days = new GregorianCalendar();
  currentTimeLess31Days.setTime(timeNow);
  // A record older than 31 days before timeNow has no valid buckets left; e.g. an update 40 days
  // back clears all 31.
  currentTimeLess31Days.add(Calendar.DAY_OF_MONTH, -31);
  if (logger.isDebugEnabled())
      logger.debug(funcName + ": currentTimeLess31Days : " + currentTimeLess31Days + ", updateTimeCal (lastupdatetime) = " + updateTimeCal);
  if (currentTimeLess31Days.after(updateTimeCal)) {
    //updateTime was more than 31 days ago
    //set all days to zero
    days.setDay1(0L);
    days.setDay2(0L);
    days.setDay3(0L);
    days.setDay4(0L);
    days.setDay5(0L);
    days.setDay6(0L);
    days.setDay7(0L);
    days.setDay8(0L);
    days.setDay9(0L);
    days.setDay10(0L);
    days.setDay11(0L);
    days.setDay12(0L);
    days.setDay13(0L);
    days.setDay14(0L);
    days.setDay15(0L);
    days.setDay16(0L);
    days.setDay17(0L);
    days.setDay18(0L);
    days.setDay19(0L);
    days.setDay20(0L);
    days.setDay21(0L);
    days.setDay22(0L);
    days.setDay23(0L);
    days.setDay24(0L);
    days.setDay25(0L);
    days.setDay26(0L);
    days.setDay27(0L);
    days.setDay28(0L);
    days.setDay29(0L);
    days.setDay30(0L);
    days.setDay31(0L);
    if (logger.isDebugEnabled())
        logger.debug(funcName + ": Exiting, setting all entries to 0");
    return;
  }
  //updateTime was within 31 days ago
  //needs to go day by day to clear out the right days
  WFDaysCaculatorFSM dFsm = new WFDaysCaculatorFSM(updateTimeCal.getTime());
  // Otherwise an FSM started at the last update time yields day numbers through jumpForward; each
  // number 1..31 clears its bucket and other values clear nothing.
  int cleanUpDay;
  // The loop runs at least once and continues while the cleared day is below dayId, or the FSM's
  // month or year is below timeNow's.
  do {
    cleanUpDay = dFsm.jumpForward();
      if (logger.isDebugEnabled())
          logger.debug(funcName + ": fsmCalculated cleanUpDay=" + cleanUpDay 
                  + ", dayId= " + dayId + ", toMonth= " + toMonth + ", dFsm.getMonthOfTheYear= " + dFsm.getMonthOfTheYear()
                  + ", toYear= " + toYear + ", dFsm.getYear= " + dFsm.getYear());
    switch (cleanUpDay) {
      case 1:
        days.setDay1(0L);
        break;
      case 2:
        days.setDay2(0L);
        break;
      case 3:
        days.setDay3(0L);
        break;
      case 4:
        days.setDay4(0L);
        break;
      case 5:
        days.setDay5(0L);
        break;
      case 6:
        days.setDay6(0L);
        break;
      case 7:
        days.setDay7(0L);
        break;
      case 8:
        days.setDay8(0L);
        break;
      case 9:
        days.setDay9(0L);
        break;
      case 10:
        days.setDay10(0L);
        break;
      case 11:
        days.setDay11(0L);
        break;
      case 12:
        days.setDay12(0L);
        break;
      case 13:
        days.setDay13(0L);
        break;
      case 14:
        days.setDay14(0L);
        break;
      case 15:
        days.setDay15(0L);
        break;
      case 16:
        days.setDay16(0L);
        break;
      case 17:
        days.setDay17(0L);
        break;
      case 18:
        days.setDay18(0L);
        break;
      case 19:
        days.setDay19(0L);
        break;
      case 20:
        days.setDay20(0L);
        break;
      case 21:
        days.setDay21(0L);
        break;
      case 22:
        days.setDay22(0L);
        break;
      case 23:
        days.setDay23(0L);
        break;
      case 24:
        days.setDay24(0L);
        break;
      case 25:
        days.setDay25(0L);
        break;
      case 26:
        days.setDay26(0L);
        break;
      case 27:
        days.setDay27(0L);
        break;
      case 28:
        days.setDay28(0L);
        break;
      case 29:
        days.setDay29(0L);
        break;
      case 30:
        days.setDay30(0L);
        break;
      case 31:
        days.setDay31(0L);
        break;
    }
  } while ((cleanUpDay < dayId) || (dFsm.getMonthOfTheYear() < toMonth) 
      || (dFsm.getYear() < toYear));
    if (logger.isDebugEnabled())
        logger.debug(funcName + ": exiting, returning :" + days);
}

/**
 * Hour version of the day cleaner: clears hour buckets left stale since updateTime, on the record
 * object only.
 */
protected void cleanHoursEntry(VTWFHours hours, Date timeNow,
    int hourId) {
  final String funcName = "cleanHoursEntry(VTWFHours, Date, hourId)";
  if (logger.isDebugEnabled())
      logger.debug(funcName + ": Entering, hours = " + hours + ", timeNow = " + timeNow + ", hourId = " + hourId);

  Calendar updateTimeCal = new GregorianCalendar();
  updateTimeCal.setTime(hours.getUpdateTime());
  int lastUpdateHour = updateTimeCal.get(Calendar.HOUR_OF_DAY);
  int lastUpdateDay = updateTimeCal.get(Calendar.DAY_OF_MONTH);
  int lastUpdateMonth = updateTimeCal.get(Calendar.MONTH);
  int lastUpdateYear = updateTimeCal.get(Calendar.YEAR);
  
  Calendar todayCal = new GregorianCalendar();
  todayCal.setTime(timeNow);
  int toDay = todayCal.get(Calendar.DAY_OF_MONTH);
  int toMonth = todayCal.get(Calendar.MONTH);
  int toYear = todayCal.get(Calendar.YEAR);
  // Already updated in hour hourId on timeNow's date: nothing to clear.
  if ((lastUpdateHour == hourId) && (lastUpdateDay == toDay) 
      && (lastUpdateMonth == toMonth) && (lastUpdateYear == toYear)) {
    //entry updated this hour already
    if (logger.isDebugEnabled())
        logger.debug(funcName + ": exiting, entry updated this hour already, returning : " + hours);
    return;
  }
  
  Calendar currentTimeLess24Hours = new GregorianCalendar();
  currentTimeLess24Hours.setTime(timeNow);
  // A record more than 24 hours old loses all 24 buckets.
  currentTimeLess24Hours.add(Calendar.HOUR_OF_DAY, -24);
  if (logger.isDebugEnabled())
      logger.debug(funcName + ": currentTimeLess24Hours : " + currentTimeLess24Hours + ", updateTimeCal (lastupdatetime) = " + updateTimeCal);
  if (currentTimeLess24Hours.after(updateTimeCal)) {
    //updateTime was more than 24 hours ago
    //set all hours to zero
    hours.setHour1(0L);
    hours.setHour2(0L);
    hours.setHour3(0L);
    hours.setHour4(0L);
    hours.setHour5(0L);
    hours.setHour6(0L);
    hours.setHour7(0L);
    hours.setHour8(0L);
    hours.setHour9(0L);
    hours.setHour10(0L);
    hours.setHour11(0L);
    hours.setHour12(0L);
    hours.setHour13(0L);
    hours.setHour14(0L);
    hours.setHour15(0L);
    hours.setHour16(0L);
    hours.setHour17(0L);
    hours.setHour18(0L);
    hours.setHour19(0L);
    hours.setHour20(0L);
    hours.setHour21(0L);
    hours.setHour22(0L);
    hours.setHour23(0L);
    hours.setHour24(0L);
    if (logger.isDebugEnabled())
        logger.debug(funcName + ": Exiting, setting all entries to 0");
    return;
  }
  //updateTime was within 24 hours ago
  //needs to go hour by hour to clear out the right hours
  WFHoursCalculatorFSM hFsm = new WFHoursCalculatorFSM(updateTimeCal.getTime());
  int cleanUpHour;
  // Continues while the cleared hour is below hourId, or the FSM's day, month or year is below
  // timeNow's.
  do {
    cleanUpHour = hFsm.jumpForward();
    if (logger.isDebugEnabled())
        logger.debug(funcName + ": fsmCalculated cleanUpHour=" + cleanUpHour
                + ", hourid=" + hourId + ", toDay=" + toDay 
                + ", hFsm.getDayOfMonth=" + hFsm.getDayOfMonth() 
                + ", toMonth=" + toMonth + ", hFsm.getMonthOfTheYear=" 
                + hFsm.getMonthOfTheYear() + ", toYear=" + toYear 
                + ", hFsm.getYear=" + hFsm.getYear());
    switch (cleanUpHour) {
      case 0:
        hours.setHour1(0L);
        break;
      case 1:
        hours.setHour2(0L);
        break;
      case 2:
        hours.setHour3(0L);
        break;
      case 3:
        hours.setHour4(0L);
        break;
      case 4:
        hours.setHour5(0L);
        break;
      case 5:
        hours.setHour6(0L);
        break;
      case 6:
        hours.setHour7(0L);
        break;
      case 7:
        hours.setHour8(0L);
        break;
      case 8:
        hours.setHour9(0L);
        break;
      case 9:
        hours.setHour10(0L);
        break;
      case 10:
        hours.setHour11(0L);
        break;
      case 11:
        hours.setHour12(0L);
        break;
      case 12:
        hours.setHour13(0L);
        break;
      case 13:
        hours.setHour14(0L);
        break;
      case 14:
        hours.setHour15(0L);
        break;
      case 15:
        hours.setHour16(0L);
        break;
      case 16:
        hours.setHour17(0L);
        break;
      case 17:
        hours.setHour18(0L);
        break;
      case 18:
        hours.setHour19(0L);
        break;
      case 19:
        hours.setHour20(0L);
        break;
      case 20:
        hours.setHour21(0L);
        break;
      case 21:
        hours.setHour22(0L);
        break;
      case 22:
        hours.setHour23(0L);
        break;
      case 23:
        hours.setHour24(0L);
        break;
    }
  } while ((cleanUpHour < hourId)
      || (hFsm.getDayOfMonth() < toDay)
      || (hFsm.getMonthOfTheYear() < toMonth)
      || (hFsm.getYear() < toYear));
  if (logger.isDebugEnabled())
      logger.debug(funcName + ": exiting, returning :" + hours);
}

/**
 * Month version: clears month buckets left stale since updateTime, on the record object only.
 */
protected void cleanMonthsEntry(VTWFMonths months, Date timeNow, int monthId) {
  final String funcName = "cleanMonthsEntry(VTWFMonths, Date, monthId)";
  if (logger.isDebugEnabled())
      logger.debug(funcName + ": Entering, months = " + months + ", timeNow = " + timeNow + ", monthId = " + monthId);
  Calendar updateTimeCal = new GregorianCalendar();
  updateTimeCal.setTime(months.getUpdateTime());
  int lastUpdateMonth = updateTimeCal.get(Calendar.MONTH);
  int lastUpdateYear = updateTimeCal.get(Calendar.YEAR);
  
  Calendar todayCal = new GregorianCalendar();
  todayCal.setTime(timeNow);
  int toYear = todayCal.get(Calendar.YEAR);
  // Already updated in month monthId of timeNow's year: nothing to clear.
  if ((lastUpdateMonth == monthId) && (lastUpdateYear == toYear)) {
    //entry updated this month already
    if (logger.isDebugEnabled())
        logger.debug(funcName + ": exiting, entry updated this month already, returning : " + months);
    return;
  }  
  
  Calendar currentTimeLess12Months = new GregorianCalendar();
  currentTimeLess12Months.setTime(timeNow);
  // More than twelve months old: all twelve buckets are cleared.
  currentTimeLess12Months.add(Calendar.MONTH, -12);
  if (logger.isDebugEnabled())
      logger.debug(funcName + ": curcurrentTimeLess12Months : " + currentTimeLess12Months + ", updateTimeCal (lastupdatetime) = " + updateTimeCal);
  if (currentTimeLess12Months.after(updateTimeCal)) {
    //updateTime was more than 12 months ago
    //set all months to zero
    months.setMonth1(0L);
    months.setMonth2(0L);
    months.setMonth3(0L);
    months.setMonth4(0L);
    months.setMonth5(0L);
    months.setMonth6(0L);
    months.setMonth7(0L);
    months.setMonth8(0L);
    months.setMonth9(0L);
    months.setMonth10(0L);
    months.setMonth11(0L);
    months.setMonth12(0L);
    if (logger.isDebugEnabled())
        logger.debug(funcName + ": Exiting, setting all entries to 0");
    return;
  }
  //needs to go month by month to clear out the old months
  WFMonthsCalculatorFSM mFsm = new WFMonthsCalculatorFSM(updateTimeCal.getTime());
  int cleanUpMonth;
  do {
    cleanUpMonth = mFsm.jumpForward();
    if (logger.isDebugEnabled())
        logger.debug(funcName + ": monthId= " + monthId + ", cleanUpMonth=" 
            + cleanUpMonth + ", toYear= " + toYear + ", dFsm.getYear() = " + mFsm.getYear());
    switch (cleanUpMonth) {
      case 0:
        months.setMonth1(0L);
        break;
      case 1:
        months.setMonth2(0L);
        break;
      case 2:
        months.setMonth3(0L);
        break;
      case 3:
        months.setMonth4(0L);
        break;
      case 4:
        months.setMonth5(0L);
        break;
      case 5:
        months.setMonth6(0L);
        break;
      case 6:
        months.setMonth7(0L);
        break;
      case 7:
        months.setMonth8(0L);
        break;
      case 8:
        months.setMonth9(0L);
        break;
      case 9:
        months.setMonth10(0L);
        break;
      case 10:
        months.setMonth11(0L);
        break;
      case 11:
        months.setMonth12(0L);
        break;
    }
  } while ((cleanUpMonth < monthId) || (mFsm.getYear() < toYear));
  if (logger.isDebugEnabled())
      logger.debug(funcName + ": exiting, returning :" + months);
}

/**
 * Year version: clears year buckets left stale since updateTime, on the record object only.
 */
protected void cleanYearsEntry(VTWFYears years, Date timeNow, int yearId) {
  final String funcName = "cleanYearsEntry(VTWFYears, Date, yearId)";
  if (logger.isDebugEnabled())
      logger.debug(funcName + ": Entering, years = " + years + ", timeNow = " + timeNow + ", yearId = " + yearId);
  Calendar updatedTimeCal = new GregorianCalendar();
  updatedTimeCal.setTime(years.getUpdateTime());
  int lastUpdateYear = updatedTimeCal.get(Calendar.YEAR);
  Calendar todayCal = new GregorianCalendar();
  todayCal.setTime(timeNow);
  int toYear = todayCal.get(Calendar.YEAR);
  // Any update in timeNow's calendar year skips cleaning; yearId plays no part in this check.
  if (lastUpdateYear == toYear) {
    //entry updated this year already
    if (logger.isDebugEnabled())
        logger.debug(funcName + ": exiting, entry updated this year already, returning : " + years);
    return;
  }  
  Calendar currentTimeLess7Years = new GregorianCalendar();
  currentTimeLess7Years.setTime(timeNow);
  // More than seven years old: all eight buckets are cleared.
  currentTimeLess7Years.add(Calendar.YEAR, -7);
  if (logger.isDebugEnabled())
      logger.debug(funcName + ": currentTimeLess7Years : " + currentTimeLess7Years + ", updatedTimeCal (lastupdatetime) = " + updatedTimeCal);
  if (currentTimeLess7Years.after(updatedTimeCal)) {
    //updateTime was more than 7 years ago
    //set all years to zero
    years.setYear1(0L);
    years.setYear2(0L);
    years.setYear3(0L);
    years.setYear4(0L);
    years.setYear5(0L);
    years.setYear6(0L);
    years.setYear7(0L);
    years.setYear8(0L);
    if (logger.isDebugEnabled())
        logger.debug(funcName + ": Exiting, setting all entries to 0");
    return;
  }
  //needs to go year by year to clear out the old years
  WFYearsCalculatorFSM mFsm = new WFYearsCalculatorFSM(updatedTimeCal.getTime());
  int cleanUpYear;
  do {
    cleanUpYear = mFsm.jumpForward();
    if (logger.isDebugEnabled())
        logger.debug(funcName + ": cleanUpYear=" + cleanUpYear 
            + ", dFsm.getYear() = " + mFsm.getYear());
    switch (cleanUpYear) {
      case 0:
        years.setYear1(0L);
        break;
      case 1:
        years.setYear2(0L);
        break;
      case 2:
        years.setYear3(0L);
        break;
      case 3:
        years.setYear4(0L);
        break;
      case 4:
        years.setYear5(0L);
        break;
      case 5:
        years.setYear6(0L);
        break;
      case 6:
        years.setYear7(0L);
        break;
      case 7:
        years.setYear8(0L);
        break;
    }
  } while (mFsm.getYear() < toYear);
  if (logger.isDebugEnabled())
      logger.debug(funcName + ": exiting, returning :" + years);
}
}
