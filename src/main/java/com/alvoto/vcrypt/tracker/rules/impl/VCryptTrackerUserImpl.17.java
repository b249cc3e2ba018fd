package com.alvoto.vcrypt.tracker.rules.impl;

import com.alvoto.common.db.AlvotoConditionExpr;
import com.alvoto.common.db.AlvotoConditionList;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.exception.AlvotoException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.IPAddress;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;
import com.alvoto.vcrypt.bean.VCryptTrackerUserNodeLog;
import com.alvoto.vcrypt.bean.VCryptUser;
import com.alvoto.vcrypt.bean.VPattern;
import com.alvoto.vcrypt.dataaccess.util.DBIPUtil;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.dataaccess.util.VCryptUserUtil;
import com.alvoto.vcrypt.dataaccess.util.ValueListUtil;
import com.alvoto.vcrypt.tracker.autolearning.VCryptAuthPatternMatcher;
import com.alvoto.vcrypt.tracker.autolearning.VCryptAutoLearningRulesUtil;
import com.alvoto.vcrypt.tracker.autolearning.VCryptPatternManager;
import com.alvoto.vcrypt.tracker.autolearning.VCryptPatternMatcher;
import com.alvoto.vcrypt.tracker.impl.VCryptTrackerImpl;
import com.alvoto.vcrypt.tracker.rules.RuleCache;
import com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerSession;
import com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerUser;
import com.alvoto.vcrypt.tracker.rules.util.RulesUtil;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import oracle.oaam.integration.datamining.rules.ODMRuleConditionsUtil;

public class VCryptTrackerUserImpl implements VCryptTrackerUser {
	static Logger logger = Logger.getLogger(VCryptTrackerUserImpl.class);

	VCryptDataAccessMgr dataAccessMgr = null;

	private String userId = null;

	private RuleCache ruleCache = null;

	// Device type value of the "desktop" element
	private static int desktopDeviceType = VCryptTrackerUserImpl.DEVICE_TYPE_ENUM
			.getElementValue("desktop");

	private static UserDefEnum AUTO_LEARNING_AUTH_PATTERN_ENUM;

	private VCryptTrackerSession trackerSession;

	@Override
	public String getUserDataValue(String key) {
		String retValue = null;
		try {
			// The user is read from the request-level cache. If no user is cached for this
			// request, the result is null.
			VCryptUser vcryptUser = ruleCache
					.requestLevelGetVCryptUser(trackerSession.getRequestId());
			if (vcryptUser == null) {
				return null;
			}
			retValue = VCryptUserUtil.getKeyValue(vcryptUser, key);
			if (logger.isDebugEnabled()) {
				logger.debug("CheckNameValue key=" + key + ",retValue="
						+ retValue);
			}
		} catch (AlvotoDBException e) {
			logger.error("CheckNameValue key=" + key + ",retValue" + retValue,
					e);
		}

		return retValue;
	}

	@Override
	public Boolean getPatternHitCountForAuthAsPercentAgainstAllEntitiesAsBoolean(
			String patternGlobalId, Long timePeriod, Integer timePeriodType,
			Integer entityType, Double percentCompare, Boolean returnTrue) {
		String funcName = "getPatternHitCountForAuthAsPercentAgainstAllEntitiesAsBoolean"
				+ " (requestId=" + trackerSession.getRequestId() + ")";
		if (logger.isDebugEnabled()) {
			funcName += ", patternGlobalId=" + patternGlobalId
					+ ", timePeriod=" + timePeriod + ", timePeriodType="
					+ timePeriodType + ", entityType=" + entityType
					+ ", percentCompare=" + percentCompare + ", returnTrue="
					+ returnTrue;
		}

		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ": Entering");
		}

		Boolean returnValue = Boolean.FALSE;
		VCryptAutoLearningRulesUtil autoLearningUtil = VCryptAutoLearningRulesUtil
				.getInstance();
		if (autoLearningUtil.validatePatternRuleParams(
				trackerSession.getRequestId(), entityType, patternGlobalId,
				timePeriod, timePeriodType) == false) {
			if (logger.isDebugEnabled()) {
				logger.debug(funcName
						+ ": Exiting ::nothing to do, incorrect data = "
						+ returnValue);
			}
			return returnValue;
		}
		// entityType has already passed validatePatternRuleParams, which the getElement lookup
		// relies on. Device and location types are handed to their own trackers, and only other
		// types fall through to the user-level count below.
		UserDefEnumElement elem = AUTO_LEARNING_AUTH_PATTERN_ENUM
				.getElement(entityType);
		try {
			if ("device".equalsIgnoreCase(elem.getName())) {
				if (logger.isDebugEnabled()) {
					logger.debug(funcName + ": Delegating to Device");
				}
				VCryptTrackerDeviceImpl deviceImpl = new VCryptTrackerDeviceImpl(
						trackerSession);
				return deviceImpl
						.getPatternHitCountForAuthAsPercentAgainstAllEntitiesAsBoolean(
								patternGlobalId, timePeriod, timePeriodType,
								entityType, false, percentCompare, returnTrue);
			}
			if (autoLearningUtil.isLocationType(elem.getName())) {
				if (logger.isDebugEnabled()) {
					logger.debug(funcName + ": Delegating to Location");
				}
				VCryptTrackerLocationImpl locationImpl = new VCryptTrackerLocationImpl(
						trackerSession);
				return locationImpl
						.getPatternHitCountForAuthAsPercentAgainstAllEntitiesAsBoolean(
								patternGlobalId, timePeriod, timePeriodType,
								entityType, false, elem.getName(),
								percentCompare, returnTrue);
			}

		} catch (AlvotoException e) {
			logger.error(funcName + ": Got Exception", e);
		}

		// user level code - need to get the hitcount and compare it with
		// allEntitiesHitCount and based on compare return boolean value

		boolean tempReturn;
		VCryptPatternManager patManager = VCryptPatternManager.getInstance();
		RuleCache rc = RuleCache.getInstance();
		VPattern pattern = patManager.getPatternByGlobalId(patternGlobalId);
		Date timeNow = null;
		Long entityId = null;
		Long entityTypeId = patManager.getAuthEntityDefId("user");
		VCryptPatternMatcher matcher = null;
		try {
			VCryptTrackerUserNodeLog userNodeLog = rc
					.getVCryptTrackerUserNodeLog(trackerSession.getRequestId());
			if (logger.isDebugEnabled()) {
				logger.debug(funcName + ": pattern = " + pattern
						+ " , userNodeLog = " + userNodeLog);
			}
			// The time is resolved before the null check on the node log, so it is passed to
			// getTimeToUse even when no node log exists.
			timeNow = autoLearningUtil.getTimeToUse(userNodeLog, trackerSession);
			// Without a node log, entityId and matcher stay null and are passed as null into the
			// hit-count calculation.
			if (userNodeLog != null) {
				entityId = getInternalUserId();
				matcher = new VCryptAuthPatternMatcher(userNodeLog, null);
				matcher.setPattern(pattern);
				if (logger.isDebugEnabled()) {
					logger.debug(funcName + ": entityId = " + entityId
							+ ", entityDefId = " + entityTypeId
							+ " , timeNow = " + timeNow);
				}
			} else {
				if (logger.isDebugEnabled()) {
					logger.debug("Unable to find a corresponding user id. Ignore this if it is because of device identification");
				}
			}
		} catch (AlvotoException ex) {
			logger.error(funcName + ",  threw exception : ", ex);
		}

		// A missing pattern leaves returnValue FALSE. No hit count is computed for it.
		if (pattern == null) {
			logger.warn(funcName + ": Pattern not found in the database");
		} else {

			tempReturn = autoLearningUtil
					.getPatternHitCountAsPercentAgainstAllEntitiesAsBoolean(
							trackerSession.getRequestId(), entityId,
							entityTypeId, timeNow, timePeriodType, timePeriod
									.intValue(),
							matcher, new Long(percentCompare.longValue()));
			// The comparison result only counts when returnTrue is also true. With returnTrue
			// false this branch always yields FALSE.
			returnValue = tempReturn && returnTrue;
		}
		if (logger.isDebugEnabled()) {
			logger.debug(funcName + " Exiting: returning : " + returnValue);
		}
		return returnValue;
	}

	@Override
	public Boolean getPatternHitCountForAuthAsPercentAsBoolean(
			String patternGlobalId, Long timePeriod, Integer timePeriodType,
			Integer entityType, Double percentCount, Boolean returnTrue) {
		String funcName = "getPatternHitCountForAuthAsPercentAsBoolean"
				+ "(requestId=" + trackerSession.getRequestId() + ")";
		if (logger.isDebugEnabled()) {
			funcName += ", patternGlobalId=" + patternGlobalId
					+ ", timePeriod=" + timePeriod + ", timePeriodType="
					+ timePeriodType + ", entityType=" + entityType
					+ ", percentCount=" + percentCount + ", returnTrue="
					+ returnTrue;
		}

		if (logger.isDebugEnabled()) {
			logger.debug(funcName + " ,Entering ");
		}

		Boolean returnValue = Boolean.FALSE;
		VCryptAutoLearningRulesUtil autoLearningUtil = VCryptAutoLearningRulesUtil
				.getInstance();
		// percentCount is checked for null here because it is later passed straight into the
		// percentage comparison.
		if (percentCount == null
				|| autoLearningUtil.validatePatternRuleParams(trackerSession
						.getRequestId(), entityType, patternGlobalId,
						timePeriod, timePeriodType) == false) {
			if (logger.isDebugEnabled()) {
				logger.debug(funcName
						+ ": Exiting ::nothing to do, incorrect data = "
						+ returnValue);
			}
			return returnValue;
		}

		UserDefEnumElement elem = AUTO_LEARNING_AUTH_PATTERN_ENUM
				.getElement(entityType);
		try {
			if ("device".equalsIgnoreCase(elem.getName())) {
				VCryptTrackerDeviceImpl deviceImpl = new VCryptTrackerDeviceImpl(
						trackerSession);

				if (logger.isDebugEnabled()) {
					logger.debug(funcName + ", Delegating to Device");
				}
				return deviceImpl
						.getPatternHitCountForAuthAsPercentAsBoolean(
								patternGlobalId, timePeriod, timePeriodType,
								entityType, false, percentCount, returnTrue);
			}
			if (autoLearningUtil.isLocationType(elem.getName())) {
				if (logger.isDebugEnabled()) {
					logger.debug(funcName + ", Delegating to Location");
				}
				VCryptTrackerLocationImpl locationImpl = new VCryptTrackerLocationImpl(
						trackerSession);
				return locationImpl
						.getPatternHitCountForAuthAsPercentAsBoolean(
								patternGlobalId, timePeriod, timePeriodType,
								entityType, false, elem.getName(),
								percentCount, returnTrue);
			}

		} catch (AlvotoException e) {
			logger.error(funcName + ", Got Exception", e);
		}

		// user level code

		VCryptPatternManager patManager = VCryptPatternManager.getInstance();
		RuleCache rc = RuleCache.getInstance();
		VPattern pattern = patManager.getPatternByGlobalId(patternGlobalId);
		Date timeNow = null;
		Long entityId = null;
		Long entityTypeId = patManager.getAuthEntityDefId("user");
		VCryptPatternMatcher matcher = null;
		try {
			VCryptTrackerUserNodeLog userNodeLog = rc
					.getVCryptTrackerUserNodeLog(trackerSession.getRequestId());
			if (logger.isDebugEnabled()) {
				logger.debug(funcName + ", pattern = " + pattern
						+ ", userNodeLog = " + userNodeLog);
			}
			timeNow = autoLearningUtil.getTimeToUse(userNodeLog, trackerSession);
			if (userNodeLog != null) {
				entityId = getInternalUserId();
				matcher = new VCryptAuthPatternMatcher(userNodeLog, null);
				matcher.setPattern(pattern);
				if (logger.isDebugEnabled()) {
					logger.debug(funcName + ", entityId = " + entityId
							+ ", entityDefId = " + entityTypeId
							+ " , timeNow = " + timeNow);
				}
			} else {
				if (logger.isDebugEnabled()) {
					logger.debug("Unable to find a corresponding user id, Ignore this if it is because of device identification");
				}
			}
		} catch (AlvotoException ex) {
			logger.error(funcName + ",  exception : ", ex);
		}

		if (pattern == null) {
			logger.warn(funcName + ": Pattern not found in the database");
		} else {
			boolean retVal = autoLearningUtil
					.getPatternHitCountAsPercentAsBoolean(trackerSession
							.getRequestId(), entityId, entityTypeId, timeNow,
							timePeriodType, timePeriod.intValue(),
							matcher, percentCount);
			// Unlike the all-entities variant, returnTrue is not applied to the user-level result
			// here.
			returnValue = retVal;
		}

		if (logger.isDebugEnabled()) {
			logger.debug(funcName + " Exiting returnValue=" + returnValue);
		}
		return returnValue;
	}

	public VCryptTrackerUserNodeLog getLastValidLoginFromDb(int secondsElapsed,
			Long ignoreIpListId, Long ignoreDeviceId) {
		// Without a user id no query is built. The error is logged with a stack trace to show the
		// caller, and null is returned.
		if (userId == null) {
			logger.error("getLastLoginFromDb, requestId="
					+ trackerSession.getRequestId() + ", secs="
					+ secondsElapsed + ", userId=" + userId
					+ ", ignoreDeviceId=" + ignoreDeviceId, new Throwable()
					.fillInStackTrace());
			return null;
		}
		VCryptTrackerUserNodeLog nodeLog = null;
		List ipList = null;
		Date fromDate = null;
		Date toDate = trackerSession.getRequestDate();
		try {
			// Invalid city ids are excluded from the query
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery
					.setQueryString("select userLog from VCryptTrackerUserNodeLog userLog, VIPLocationMap ipMap, VCity city");
			dbQuery.addCompare("userLog.userId", 1, userId);
			// The current request's own log row is excluded, so the result is a previous login.
			dbQuery.addCompare("userLog.requestId", 2,
					trackerSession.getRequestId());
			// The joins to the IP location map and city tables tie each log row to a city, so rows
			// in invalid cities can be filtered out.
			dbQuery.addCompareAttributes("ipMap.fromIPAddr",
					1, "userLog.baseIPAddr");
			dbQuery.addCompareAttributes("ipMap.cityId",
					1, "city.cityId");
			dbQuery.addInList("city.cityId", 12, DBIPUtil.getInstance().getInvalidCityList());

			if (ignoreDeviceId != null) {
				dbQuery.addCompare("userLog.nodeId", 2,
						ignoreDeviceId);
			}

			// If no success statuses are configured, no status filter is added at all, and logins
			// with any status qualify. A single status uses an equality test instead of an IN
			// list.
			if (VCryptTrackerImpl.successAuthArray.length > 0) {
				if (VCryptTrackerImpl.successAuthArray.length == 1) {
					dbQuery.addCompare("userLog.authStatus",
							1,
							VCryptTrackerImpl.successAuthArray[0]);
				} else {
					dbQuery.addInList("userLog.authStatus",
							11,
							VCryptTrackerImpl.successAuthList);
				}
			}
			// A zero or negative secondsElapsed leaves the lower time bound off, so the search
			// covers all history up to the request date.
			if (secondsElapsed > 0) {
				if (logger.isDebugEnabled()) {
					logger.debug("getLastLoginFromDb Calculating date for past "
							+ secondsElapsed + " seconds");
				}
				fromDate = RulesUtil.getInstance().calculateFromDate(toDate,
						secondsElapsed, 1);
				dbQuery.addCompare("userLog.createTime",
						10, fromDate);
			}
			// The ignore list is only applied for a positive list id. Its elements are assumed to
			// be Long addresses and are wrapped as IPAddress for the remote address comparison.
			if (ignoreIpListId != null && ignoreIpListId > 0) {
				List ignoreIpList = ValueListUtil.getInstance()
						.getListElementValuesList(ignoreIpListId);
				if (logger.isDebugEnabled()) {
					logger.debug("getLastLoginFromDb ignore IpList="
							+ ignoreIpList);
				}
				if (ignoreIpList != null && !ignoreIpList.isEmpty()) {
					ipList = new ArrayList(ignoreIpList.size());
					for (int i = 0; i < ignoreIpList.size(); i++) {
						long ipAddr = ((Long) ignoreIpList.get(i)).longValue();
						ipList.add(new IPAddress(ipAddr));
					}
					dbQuery.addInList("userLog.remoteIPAddr",
							12, ipList);
				}
			}

			dbQuery.addCompare("userLog.createTime", 8,
					toDate);
			// Sorting by newest first with a single row limit returns the most recent matching
			// login at or before the request date.
			dbQuery.addOrderByDesc("userLog.createTime");
			dbQuery.setMaxRows(1);
			List retList = dataAccessMgr.executeDBQuery(dbQuery);
			if (retList != null && !retList.isEmpty()) {
				nodeLog = (VCryptTrackerUserNodeLog) retList.get(0);
			}
		} catch (Exception e) {
			logger.error("getLastLoginFromDb " + trackerSession.getRequestId()
					+ ", secs=" + secondsElapsed + ", userId=" + userId
					+ ", ignoreIpList=" + ipList + ", ignoreIpListId="
					+ ignoreIpListId + ", fromDate=" + fromDate + ", toDate="
					+ toDate, e);
		}
		if (logger.isDebugEnabled()) {
			logger.debug("getLastLoginFromDb " + trackerSession.getRequestId()
					+ ", secs=" + secondsElapsed + ", userId=" + userId
					+ ", ignoreIpList=" + ipList + ", ignoreIpListId="
					+ ignoreIpListId + ", fromDate=" + fromDate + ", toDate="
					+ toDate + ", ret=" + nodeLog);
		}

		return nodeLog;
	}


	/**
	 * Get the count of devices used in last few seconds, including given device
	 * type
	 *
	 * @param secondsElapsed
	 *            Time period in seconds from current time
	 * @param useDeviceType
	 *            whether to include device type in the query or not
	 * @param deviceType
	 *            the device type on which the count has to be queried.
	 * @return count of devices of type DeviceType used during the last
	 *         secondsElapsed
	 */
	public long getDevicesUsedAsCount(int secondsElapsed,
			boolean useDeviceType, int deviceType) {
		String funcName = "getDevicesUsedAsCount(int)["
				+ trackerSession.getRequestId() + "]";
		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ": Entering, secondsElapsed="
					+ secondsElapsed + ", useDeviceType=" + useDeviceType
					+ ", deviceType=" + deviceType);
		}
		long retValue = 0;

		// Without a user id the count is 0, which looks the same as a user with no devices.
		if (userId == null) {
			logger.error(funcName + "User Id can't be null, requestId="
					+ trackerSession.getRequestId(), new Throwable()
					.fillInStackTrace());
			if (logger.isDebugEnabled()) {
				logger.debug(funcName
						+ ": Exiting, incorrect data (userId)returning="
						+ retValue);
			}
			return retValue;
		}
		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ", userId=" + userId + ", successAuthList="
					+ VCryptTrackerImpl.successAuthList);
		}

		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		if (useDeviceType) {
			dbQuery
					.setQueryString(
							"select count(distinct userNodeLog.nodeId) from VCryptTrackerUserNodeLog userNodeLog,"
									+ " VCryptTrackerNode userNode");
			dbQuery.addCompareAttributes("userNodeLog.nodeId",
					1, "userNode.nodeId");
			// For a desktop device type the condition is OR'ed so that nodes with a null device
			// type count as desktop too.
			if (deviceType != desktopDeviceType) {
				dbQuery
						.addCompare("userNode.deviceType",
								1, deviceType);
			} else {
				// desktop also matches devices without a device type
				AlvotoConditionExpr exp1 = new AlvotoConditionExpr(
						101);
				exp1.addCompare("userNode.deviceType",
						1, deviceType);

				AlvotoConditionExpr exp2 = new AlvotoConditionExpr(
						101);
				exp2.addCompare("userNode.deviceType", 5,
						null);
				AlvotoConditionList bhConditionList1 = new AlvotoConditionList(
						101);
				bhConditionList1.add(exp1);
				bhConditionList1.add(exp2);
				dbQuery.addCondition(bhConditionList1,
						100);
			}
		} else {
			dbQuery
					.setQueryString("select count(distinct userNodeLog.nodeId) from VCryptTrackerUserNodeLog userNodeLog"
					);
		}
		dbQuery.addCompare("userNodeLog.userId", 1, userId);
		// Unlike getLastValidLoginFromDb, this always filters by successAuthList even when it is
		// empty, and does not exclude the current request.
		dbQuery.addInList("userNodeLog.authStatus", 11,
				VCryptTrackerImpl.successAuthList);
		Date toDate = trackerSession.getRequestDate();
		// fromDate only serves logging when secondsElapsed is 0 or less. No lower bound is added
		// then.
		Date fromDate = toDate;
		if (secondsElapsed > 0) {
			if (logger.isDebugEnabled()) {
				logger.debug(funcName + ", Calculating date for past "
						+ secondsElapsed + " seconds");
			}
			fromDate = RulesUtil.getInstance().calculateFromDate(toDate,
					secondsElapsed, 1);
			if (logger.isDebugEnabled()) {
				logger.debug(funcName + ", fromDate=" + fromDate + ", toDate="
						+ toDate);
			}
			dbQuery.addCompare("userNodeLog.createTime",
					10, fromDate);
		}
		dbQuery.addCompare("userNodeLog.createTime", 8,
				toDate);

		try {
			if (logger.isDebugEnabled()) {
				logger.debug(funcName + ", Executing database query="
						+ dbQuery);
			}
			List retList = dataAccessMgr.executeDBQuery(dbQuery);
			if (retList != null && retList.size() > 0) {
				if (logger.isDebugEnabled()) {
					logger.debug(funcName + ", Retrieved " + retList.size()
							+ " objects");
				}
				// The count query yields one numeric row, which is read through Number so any
				// numeric type works.
				retValue = ((Number) retList.get(0)).longValue();
			} else {
				if (logger.isDebugEnabled()) {
					logger.debug(funcName + ", Got null or empty for list");
				}
			}
		} catch (Exception e) {
			logger.error(funcName + ", Caught exception while attempting query: "
							+ e.getMessage(), e);
		}
		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ": Exiting, secondsElapsed="
					+ secondsElapsed + ", retValue=" + retValue);
		}
		return retValue;
	}


	/**
	 * 
	 * This method will check whether the login request is between the 
	 * given range of login hour.
	 * 
	 * @param isTrue Flag to contain the return value
	 * @param greaterThanOrEqualHour lower end of hours range
	 * @param belowHour upper end of hours range (exclusive)
	 * @return boolean value true if request was within the hours range else false
	 * 
	 */
	@Override
	public boolean checkLoginTime(Boolean isTrue, Integer greaterThanOrEqualHour,
			Integer belowHour) {
		String funcName = "checkLoginTime " + trackerSession.getRequestId()
				+ " ";
		if (greaterThanOrEqualHour == null || belowHour == null) {
			if (logger.isDebugEnabled()) {
				logger.debug(funcName + "Empty inputs greaterThanOrEqualHour="
						+ greaterThanOrEqualHour + ", belowHour=" + belowHour);
			}
			return false;
		}
		int startHour = greaterThanOrEqualHour.intValue();
		int endHour = belowHour.intValue();
		// Both bounds must lie in 0..23, so an end hour of 24 is rejected. A range that runs to
		// midnight can only be written as a wrapped range.
		if (endHour > 23 || endHour < 0 || startHour > 23 || startHour < 0) {
			logger.info(funcName + "Invalid values greaterThanOrEqualHour="
					+ greaterThanOrEqualHour + ",belowHour=" + belowHour);
			return false;
		}
		// A null isTrue is treated as TRUE, so the plain in-range result is returned.
		if(isTrue == null){
			isTrue = Boolean.TRUE;
		}
		Calendar calendar = Calendar.getInstance();
		// Use the session's request date for comparison
		calendar.setTime(trackerSession.getRequestDate());
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		// When the start hour is after the end hour, both the end hour and the request hour are
		// offset by the start hour. Example: start 22, end 6 gives end 28; a request at hour 23
		// becomes 45 and fails hour < 28, while a request at hour 2 becomes 24 and passes.
		if (startHour > endHour) { // start after end: shift both the end
			// hour and the request hour by the start hour before comparing
			endHour = startHour + endHour;
			hour = startHour + hour;
			if (logger.isDebugEnabled()) {
				logger.debug(funcName + "Base changed hour=" + hour
						+ ", startHour=" + startHour + ", endHour=" + endHour);
			}
		}
		// The end hour is exclusive, so equal start and end hours never match. With isTrue false,
		// every hour then matches.
		boolean retValue = hour >= startHour && hour < endHour;
		// With isTrue false the in-range result is inverted, so the rule fires for requests
		// outside the window.
		if (isTrue == false) {
			retValue = !retValue;
		}
		if (logger.isDebugEnabled()) {
			logger.debug(funcName + "greaterThanOrEqualHour="
					+ greaterThanOrEqualHour + ", belowHour=" + belowHour
					+ ", Date=" + trackerSession.getRequestDate() + ",isTrue="
					+ isTrue + ", retValue=" + retValue);
		}
		return retValue;
	}
	@Override
	public boolean checkAnomalousUserRequest(Integer modelEnumId, String probabilityRangeMin,
			String probabilityRangeMax, Boolean defaultReturnValue) {
		String requestId = trackerSession.getRequestId();
		// The anomaly check and its default handling are left entirely to ODMRuleConditionsUtil,
		// keyed by this session's request id.
		return ODMRuleConditionsUtil.getInstance().checkAnomaly(requestId,
				modelEnumId, probabilityRangeMin, probabilityRangeMax,
				defaultReturnValue);
	}
	@Override
	public boolean checkFraudulentUserRequest(Integer modelEnumId,
			Integer valueToCheck, String probabilityRangeMin,
			String probabilityRangeMax, Boolean defaultReturnValue) {
		String requestId = trackerSession.getRequestId();
		return ODMRuleConditionsUtil.getInstance().checkClassification(
				requestId, modelEnumId, valueToCheck, probabilityRangeMin,
				probabilityRangeMax, defaultReturnValue);
	}


}
