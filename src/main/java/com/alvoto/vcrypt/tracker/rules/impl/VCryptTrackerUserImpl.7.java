package com.alvoto.vcrypt.tracker.rules.impl;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.DistanceCalculator;
import com.alvoto.common.util.IPAddress;
import com.alvoto.common.util.IPUtil;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;
import com.alvoto.vcrypt.bean.VCity;
import com.alvoto.vcrypt.bean.VCryptTrackerUserNodeLog;
import com.alvoto.vcrypt.bean.VIPLocationMap;
import com.alvoto.vcrypt.dataaccess.intf.VCryptLocationDataAccess;
import com.alvoto.vcrypt.dataaccess.util.DBIPUtil;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.dataaccess.util.ValueListUtil;
import com.alvoto.vcrypt.tracker.rules.RuleCache;
import com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerSession;
import com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerUser;
import com.alvoto.vcrypt.tracker.rules.util.RulesUtil;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Counts user locations and actions, and measures distance and speed between
 * the current login and the last valid login.
 */
public class VCryptTrackerUserImpl implements VCryptTrackerUser {

	static Logger logger = Logger.getLogger(VCryptTrackerUserImpl.class);
	VCryptDataAccessMgr dataAccessMgr = null;
	VCryptLocationDataAccess locationAccess;
	
	
	
	private String userId = null;
	/**
	 * Static and shared by all instances. It is read in getUserActionCount, which fails, logging
	 * and returning 0, while it is null.
	 */
	private static UserDefEnum actionEnum;
	
	private VCryptTrackerSession trackerSession;		
	
	// {{ ********************************************************************************
	// Location counting
	@Override
	public int getUserStates(Integer secondsElapsed, Integer authStatus) {
		int locationCount = getUserLocations("stateId", secondsElapsed, authStatus);
		if (logger.isDebugEnabled()) {
			logger.debug("getUserStates " + trackerSession.getRequestId() + ", authStatus=" +authStatus + ", locationCount=" + locationCount);
		}		
		
		return locationCount;
	}

	@Override
	public int getUserCities(Integer secondsElapsed, Integer authStatus) {
		int locationCount = getUserLocations("cityId", secondsElapsed, authStatus);
		if (logger.isDebugEnabled()) {
			logger.debug("getUserCities " + trackerSession.getRequestId() + ", authStatus=" +authStatus + ", locationCount=" + locationCount);
		}
		return locationCount;
	}

	/**
	 * Return location count based on the location type
	 * @param locationTypeField
	 * @param secondsElapsed
	 * @param authStatus
	 * @return location count
	 */
	private int getUserLocations(String locationTypeField, Integer secondsElapsed, Integer authStatus) {
		// Without a user there is nothing to count, so this returns 0 and logs a stack trace to
		// show the caller.
		if (userId == null) {
			logger.error("getUserLocations, userId is null requestId=" + trackerSession.getRequestId(), new Throwable().fillInStackTrace());
			return 0;
		}
		Date toDate = null;
		Date fromDate = null;
		int returnVal = 0;
		try {
			AlvotoDBQuery qry = new AlvotoDBQuery();
			// The field name is concatenated into the query text, so only the fixed names passed
			// by getUserStates and getUserCities ("stateId", "cityId") should reach here. Counting
			// is distinct per location value, joined on the base IP address.
			qry.setQueryString("select count(distinct location." + locationTypeField + ") from VCryptTrackerUserNodeLog userNodeLog, VIPLocationMap location");	
			qry.addCompareAttributes("userNodeLog.baseIPAddr", 1, "location.fromIPAddr");
			qry.addCompare("userNodeLog.userId", 1, userId);
			qry.addCompare("userNodeLog.authStatus", 1, authStatus);
			toDate = trackerSession.getRequestDate();
			// The window runs from secondsElapsed before the request date up to the request date.
			// A null secondsElapsed throws here and the method returns 0.
			fromDate = RulesUtil.getInstance().calculateFromDate(toDate, secondsElapsed.intValue(), 1);
			qry.addCompare("userNodeLog.createTime", 10, fromDate);
			qry.addCompare("userNodeLog.createTime", 8, toDate);
			List retList = dataAccessMgr.executeDBQuery(qry);
			// A count query is assumed to return one row. A null list leaves the count at 0.
			if (retList != null) {
				returnVal = ((Number) retList.get(0)).intValue();
			}
			if (logger.isDebugEnabled()) {
				logger.debug("getUserLocations " + trackerSession.getRequestId() + ", authStatus=" +authStatus + ", fromDate=" +fromDate +", toDate=" + toDate + ", value=" + returnVal);
			}
		} catch (Exception e) {
			logger.error("getUserLocations " + trackerSession.getRequestId() + ", authStatus=" +authStatus + ", fromDate=" +fromDate +", toDate=" + toDate + ", value=" + returnVal, e);
		}		
		return returnVal;		
	}
	// end Location counting
	// ********************************************************************************  }}
	
	// {{ ********************************************************************************
	// Distance and MPH related
	
	@Override
	public int distanceFromLastLogin(Integer timeSecs) {
		return distanceFromLastLogin(timeSecs, null);
	}

	@Override
	public int distanceFromLastLogin(Integer timeSecs, Long ignoreIpListId) {
		if (logger.isDebugEnabled()) {
			logger.debug("distanceFromLastLogin " + trackerSession.getRequestId() + ", timeeSecs=" + timeSecs + ", ignoreIpListI=" + ignoreIpListId);
		}
		int retValue = 0;
		if (timeSecs == null) {
			logger.debug("distanceFromLastLogin Invalid time " + trackerSession.getRequestId() + ", timeeSecs=" + timeSecs + ", ignoreIpListI=" + ignoreIpListId);
			return retValue;
		}
		double miles;
		try {
			RuleCache cache = RuleCache.getInstance();
			VCryptTrackerUserNodeLog nodeLog = cache.getVCryptTrackerUserNodeLog(trackerSession.getRequestId());
			
			// When the current remote IP is in the given ignore list, the check is skipped and 0
			// is returned. Ids of zero or less disable this lookup.
			if (ignoreIpListId != null && ignoreIpListId > 0) {
				boolean inList = ValueListUtil.getInstance().isValueInList(new Long(IPUtil.ip2long(nodeLog.getRemoteIPAddr())), true, ignoreIpListId);
				logger.debug("distanceFromLastLogin Ip in ignore list " + trackerSession.getRequestId() + ", IP Addr=" + nodeLog.getRemoteIPAddr() + ", ignoreIpListId=" + ignoreIpListId + ", inList=" + inList);
				if (inList) {
					return retValue;
				}
			}
			
			DBIPUtil ipUtil = DBIPUtil.getInstance();
			VIPLocationMap locationMap = cache.getVIPLocationMap(trackerSession.getRequestId());
			Long cityId = locationMap.getCityId();
			// An unresolved city for the current request stops the calculation with 0, so unknown
			// locations never count as travel.
			if (!ipUtil.isValidCity(cityId)) {
				logger.debug("distanceFromLastLogin invalid city " + trackerSession.getRequestId() + ", timeeSecs=" + timeSecs + ", ignoreIpListI=" + ignoreIpListId + ", cityId=" + cityId + ", retValue=" + retValue);
				return retValue;
			}
			// Only logins inside the timeSecs window are considered. With no earlier valid login
			// the distance is 0.
			VCryptTrackerUserNodeLog lastNodeLog = getLastValidLoginFromDb(timeSecs, ignoreIpListId, null);
			if (lastNodeLog == null) {
				if (logger.isDebugEnabled()) {
					logger.debug("distanceFromLastLogin  Last login is empty time(s)=" + timeSecs + ", lastNodeLog=" + lastNodeLog + ", retValue=" + retValue);
				}
				return retValue;
			}
			VIPLocationMap lastLocationMap = ipUtil.getVIPLocationMapForBaseIP(new IPAddress(lastNodeLog.getBaseIPAddr()));
			Long lastCityId = lastLocationMap.getCityId();
			// Logins from the same city count as zero distance, even if the IP addresses differ.
			if (cityId.equals(lastCityId)) {
				if (logger.isDebugEnabled()) {
					logger.debug("distanceFromLastLogin  Last login is empty time(s)=" + timeSecs + ", cityId=" + cityId + ", lastCityId=" + lastCityId + ", retValue=" + retValue);
				}
				return retValue;
			}
			ArrayList cityList = new ArrayList(2);
			cityList.add(cityId);
			cityList.add(lastCityId);
			List vCityList = locationAccess.getVCitiesById(cityList);
			// Both cities must resolve. A missing or duplicate row gives 0 rather than a partial
			// distance. List order is taken as given, which is harmless because distance is
			// symmetric.
			if (vCityList.size() != 2) {
				return 0;
			}
			VCity vCity1 = (VCity) vCityList.get(0);
			VCity vCity2 = (VCity) vCityList.get(1);		
			String longitude = vCity1.getLongitude();
			String latitude =  vCity1.getLatitude();		
			String longitude2 = vCity2.getLongitude();
			String latitude2 =  vCity2.getLatitude();
			if (logger.isDebugEnabled()) {
				logger.debug("distanceFromLastLogin " + trackerSession.getRequestId() + ", City1=" + vCity1.getCityName() + " long=" + longitude + " lat=" + latitude + " City2=" + vCity2.getCityName() + " long2=" + longitude2 + " lat2=" + latitude2);
			}
			miles = 0;
			// Any blank coordinate leaves the distance at 0, so incomplete city data never yields
			// a positive distance.
			if (!StringUtil.isEmpty(longitude) && !StringUtil.isEmpty(latitude) && !StringUtil.isEmpty(longitude2) && !StringUtil.isEmpty(latitude2)) {
				miles = DistanceCalculator.getDistanceInMiles(longitude, latitude, longitude2, latitude2);
			}
			if (logger.isDebugEnabled()) {
				logger.debug("distanceFromLastLogin " + trackerSession.getRequestId() + ", City1=" + vCity1.getCityName() + " long=" + longitude + " lat=" + latitude + " City2=" + vCity2.getCityName() + " long2=" + longitude2 + " lat2=" + latitude2 + ", distance=" + miles);
			}
		} catch (Exception e) {
			logger.error("distanceFromLastLogin Error", e);
			return retValue;
		}
		return (int) miles;
	}

	@Override
	public boolean checkDistanceFromLastLogin(Integer timeSecs, Integer aboveOrEqual, Integer belowOrEqual, Boolean retValue) {
		return checkDistanceFromLastLogin(timeSecs, null, aboveOrEqual, belowOrEqual, retValue);
	}

	@Override
	public boolean checkDistanceFromLastLogin(Integer timeSecs, Long ignoreIpListId, Integer aboveOrEqual, Integer belowOrEqual, Boolean retValue) {
		// A null retValue means true. The same value is also returned when either bound is null,
		// without computing the distance.
		boolean retVal = (retValue == null) ? true : retValue.booleanValue();  // default true
		if (aboveOrEqual == null || belowOrEqual == null) {
			logger.error("checkdistanceFromLastLogin Invalid input " + trackerSession.getRequestId() + ", ignoreIpListId=" + ignoreIpListId + ", aboveOrEqual=" + aboveOrEqual + ", belowOrEqual=" + belowOrEqual + ", retVal=" + retVal);
			return retVal;
		}
		int miles = distanceFromLastLogin(timeSecs, ignoreIpListId);
		// Inside the inclusive range [aboveOrEqual, belowOrEqual] the configured result is
		// returned, outside it the negation. Example: range 0..500, retValue true, distance 800
		// gives false.
		if (miles < aboveOrEqual.intValue() || miles > belowOrEqual.intValue()) {
			retVal = !retVal;
		}
		if (logger.isDebugEnabled()) {
			logger.debug("checkdistanceFromLastLogin Invalid input " + trackerSession.getRequestId() + ", ignoreIpListId=" + ignoreIpListId + ", aboveOrEqual=" + aboveOrEqual + ", belowOrEqual=" + belowOrEqual + ", miles=" + miles + ", retVal=" + retVal);
		}
		return retVal;
	}
		
	@Override
	public long milesPerHourFromLastValidLogin(Boolean ignoreIfDeviceIsSame) {
		return milesPerHourFromLastValidLogin(ignoreIfDeviceIsSame, null);
	}

	@Override
	public long milesPerHourFromLastValidLogin(Boolean ignoreIfDeviceIsSame, Long ignoreIpListId) {
		if (logger.isDebugEnabled()) {
			logger.debug("milesPerHourFromLastValidLogin " + trackerSession.getRequestId() + ", ignoreIfDeviceIsSame=" + ignoreIfDeviceIsSame + ", ignoreIpListId=" + ignoreIpListId);
		}		
		
		double mph = 0;	
		long retValue = 0;
		
		long hoursBetweenLogin = 0;  // in hours
		double miles = 0;
		VCryptTrackerUserNodeLog nodeLog = null;
		VCryptTrackerUserNodeLog lastNodeLog = null;		
		boolean ignoreThisDevice = (ignoreIfDeviceIsSame != null && ignoreIfDeviceIsSame.booleanValue());		
		
		try {
			RuleCache cache = RuleCache.getInstance();
			nodeLog = cache.getVCryptTrackerUserNodeLog(trackerSession.getRequestId());
			
			// Ignore-list handling matches distanceFromLastLogin: a listed IP gives speed 0.
			if (ignoreIpListId != null && ignoreIpListId > 0) {
				boolean inList = ValueListUtil.getInstance().isValueInList(new Long(IPUtil.ip2long(nodeLog.getRemoteIPAddr())), true, ignoreIpListId);
				logger.debug("milesPerHourFromLastValidLogin Ip in ignore list " + trackerSession.getRequestId() + ", IP Addr=" + nodeLog.getRemoteIPAddr() + ", inList=" +inList + ", ignoreIpListId=" + ignoreIpListId +", inList=" +inList);
				if (inList) {
					return retValue;
				}
			}
			
			DBIPUtil ipUtil = DBIPUtil.getInstance();
			VIPLocationMap locationMap = cache.getVIPLocationMap(trackerSession.getRequestId());
			Long cityId = locationMap.getCityId();
			if (!ipUtil.isValidCity(cityId)) {
				if (logger.isDebugEnabled()) {
					logger.debug("milesPerHourFromLastValidLogin Unknown login location" + trackerSession.getRequestId() + ", cityId="  + cityId);
				}
				return retValue;
			}
			Long lastCityId = null;
			// Integer.MAX_VALUE makes the lookback effectively unbounded. When
			// ignoreIfDeviceIsSame is true, the current node id is passed so earlier logins from
			// the same device are excluded from the "last valid login".
			lastNodeLog = getLastValidLoginFromDb(Integer.MAX_VALUE, ignoreIpListId, ignoreThisDevice ? nodeLog.getNodeId() : null);
			if (lastNodeLog != null) {		// null when this is the user's first login
				VIPLocationMap lastLocationMap = ipUtil.getVIPLocationMapForBaseIP(new IPAddress(lastNodeLog.getBaseIPAddr()));
				lastCityId = lastLocationMap.getCityId();
			}
			// A null lastCityId means no earlier login was found. Either that or the same city
			// counts as zero speed.
			if (lastCityId == null || cityId.equals(lastCityId)) {
				if (logger.isDebugEnabled()) {
					logger.debug("milesPerHourFromLastValidLogin lastCityId=" + lastCityId + ", cityId=" + cityId +" requestId=" + trackerSession.getRequestId() + " returning " + retValue);
				}
				return retValue;
			}
			ArrayList cityList = new ArrayList(2);
			cityList.add(cityId);
			cityList.add(lastCityId);
			List vCityList = locationAccess.getVCitiesById(cityList);
			if (vCityList.size() != 2) {
				if (logger.isDebugEnabled()) {
					logger.debug("milesPerHourFromLastValidLogin " + trackerSession.getRequestId() + "lastCityId=" + lastCityId + ", cityId=" + cityId + "insufficient city data. returning "  + retValue);
				}
				return retValue;
			}
			VCity vCity1 = (VCity) vCityList.get(0);
			VCity vCity2 = (VCity) vCityList.get(1);		
			String longitude = vCity1.getLongitude();
			String latitude =  vCity1.getLatitude();		
			String longitude2 = vCity2.getLongitude();
			String latitude2 =  vCity2.getLatitude();
			if (logger.isDebugEnabled()) {
				logger.debug("milesPerHourFromLastValidLogin " + trackerSession.getRequestId() + "City1=" + vCity1.getCityName() + " long=" + longitude + " lat=" + latitude + " City2=" + vCity2.getCityName() + " long=" + longitude2 + " lat=" + latitude2);
			}		
			miles = retValue;
			// Blank coordinates keep miles at 0, which also makes the speed 0.
			if (!StringUtil.isEmpty(longitude) && !StringUtil.isEmpty(latitude) && !StringUtil.isEmpty(longitude2) && !StringUtil.isEmpty(latitude2)) {
				miles = DistanceCalculator.getDistanceInMiles(longitude, latitude, longitude2, latitude2);
			}		
			if (logger.isDebugEnabled()) {
				logger.debug("milesPerHourFromLastValidLogin " + trackerSession.getRequestId() + " City1=" + vCity1.getCityName() + " long=" + longitude + " lat=" + latitude + " City2=" + vCity2.getCityName() + " long=" + longitude2 + " lat=" + latitude2 + " distance=" + miles);
			}		
			// Whole hours by integer division: logins 90 minutes apart give 1, and 59 minutes
			// apart give 0. A negative gap, meaning the stored last login is newer than this one,
			// leaves mph at 0.
			hoursBetweenLogin = (nodeLog.getCreateTime().getTime() - lastNodeLog.getCreateTime().getTime()) / (60*60*1000);
			if (hoursBetweenLogin >= 0) {			
				// With a zero-hour gap the raw distance is used as the speed, so 300 miles in 40
				// minutes reports 300 mph instead of dividing by zero.
				mph = hoursBetweenLogin == 0 ? miles : (miles/hoursBetweenLogin);				
			}
				
		} catch (Throwable e) {
			logger.error("milesPerHourFromLastValidLogin Error " + trackerSession.getRequestId(), e);
		}
		if (logger.isDebugEnabled()) {
			// This runs after the catch block, so a failure before nodeLog or lastNodeLog is
			// assigned, or an early return path that skips here, matters; on the normal path both
			// are set when this is reached.
			logger.debug("milesPerHourFromLastValidLogin Invalid time " + trackerSession.getRequestId() + " minutesBetweenLogin=" + hoursBetweenLogin  + " distance=" + miles + ", login time=" + nodeLog.getCreateTime() + ", last login time=" + lastNodeLog.getCreateTime() + ", mph=" + mph);
		}		
				
		return (long) mph;
	}
	
	@Override
	public boolean checkMilesPerHourFromLastValidLogin(Integer aboveOrEqual, Integer belowOrEqual, Boolean ignoreIfDeviceIsSame, Boolean retValue) {
		return checkMilesPerHourFromLastValidLogin(aboveOrEqual, belowOrEqual, null, ignoreIfDeviceIsSame, retValue);
	}


	@Override
	public boolean checkMilesPerHourFromLastValidLogin(Integer aboveOrEqual, Integer belowOrEqual, Long ignoreIpListId, Boolean ignoreIfDeviceIsSame, Boolean retValue) {
		// A null retValue means true, and it is returned unchanged when a bound is missing.
		boolean retVal = (retValue == null) ? true : retValue.booleanValue();  // default true		
		if (aboveOrEqual == null || belowOrEqual == null) {
			logger.error("checkMilesPerHourFromLastValidLogin Invalid input " + trackerSession.getRequestId() + ", aboveOrEqual=" + aboveOrEqual + ", belowOrEqual=" + belowOrEqual + ", retVal=" + retVal);
			return retVal;
		}
		long mph = milesPerHourFromLastValidLogin(ignoreIfDeviceIsSame, ignoreIpListId);
		// Same inclusive-range rule as the distance check. The long speed is compared against int
		// bounds, so 0..600 with 650 mph flips the result.
		if (mph < aboveOrEqual.intValue() || mph > belowOrEqual.intValue()) { 
			retVal = !retVal;
		}
		if (logger.isDebugEnabled()) {
			logger.debug("checkMilesPerHourFromLastValidLogin Invalid input " + trackerSession.getRequestId() + ", aboveOrEqual=" + aboveOrEqual + ", belowOrEqual=" + belowOrEqual + ", mph=" + mph + ", ignoreIfDeviceIsSame=" + ignoreIfDeviceIsSame + ", retVal=" + retVal);
		}
		return retVal;
	}
	// Distance and MPH related
	// ********************************************************************************  }}


	@Override
	public int getUserActionCount(Integer action, Integer seconds, Boolean isPostAuth) {
		
		int retValue = 0;
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("getUserActions action=" + action + ", seconds=" + seconds + ", isPostAuth=" + isPostAuth);
			}		
			// A missing action or window yields 0 without querying.
			if (action == null || seconds == null) {
				return retValue;
			}
		
			// The action id is mapped through the user-defined action enum to the stored string.
			// An unknown id or an empty string value yields 0.
			UserDefEnumElement udee = actionEnum.getElement(action.intValue());
			if (udee == null) {
				logger.error("No action enum for id=" + action + ", seconds=" + seconds + ", isPostAuth=" + isPostAuth);
				return retValue;
			}
			String actionStr = udee.getStrValue();
			if (StringUtil.isEmpty(actionStr)) {
				logger.error("Empty Action for id=" + action + ", seconds=" + seconds+ ", isPostAuth=" + isPostAuth);
				return retValue;
			}
			AlvotoDBQuery query = new AlvotoDBQuery();
			query.setQueryString("select count(*) from VCryptTrackerUserNodeLog  userNodeLog");
			query.addCompare("userNodeLog.userId", 1, userId);		
			Date toDate = trackerSession.getRequestDate();
		
			// A window of zero or less drops the lower bound, so all of the user's actions up to
			// the request date are counted.
			if (seconds.intValue() > 0) {
				Date fromDate = RulesUtil.getInstance().calculateFromDate(toDate, seconds.intValue(), 1);
				query.addCompare("userNodeLog.createTime", 10, fromDate);
			}
			query.addCompare("userNodeLog.createTime", 8, toDate);
			// isPostAuth is unboxed here, so null throws and is caught below, giving 0.
			query.addCompare(isPostAuth ? "userNodeLog.postAuthAction" : "userNodeLog.preAuthAction", 1, actionStr);		
			List retList = dataAccessMgr.executeDBQuery(query);
			// An empty or null result is logged as an error and the count stays 0.
			if (retList == null || retList.size() == 0) {
				logger.error("getUserActions, Error. action=" + action + ", seconds=" + seconds + ", isPostAuth=" + isPostAuth);
			} else {
				retValue = ((Number) retList.get(0)).intValue();				
			}				
		} catch (Throwable t) {
			logger.error("Error action=" + action + ", seconds=" + seconds + ", isPostAuth=" + isPostAuth, t);
		}
		if (logger.isDebugEnabled()) {
			logger.debug("getUserActions action=" + action + ", seconds=" + seconds + ", isPostAuth=" + isPostAuth + ", retValue=" + retValue + ", requestId=" + trackerSession.getRequestId());
		}		
		return retValue;
	}
	



}
