package com.alvoto.vcrypt.tracker.rules.impl;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.exception.AlvotoException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.IPUtil;
import com.alvoto.vcrypt.bean.VCryptTrackerUserNodeLog;
import com.alvoto.vcrypt.bean.VIPLocationMap;
import com.alvoto.vcrypt.bean.VTUser;
import com.alvoto.vcrypt.bean.VTUserGroup;
import com.alvoto.vcrypt.dataaccess.util.VCryptCacheUtil;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.dataaccess.util.ValueListUtil;
import com.alvoto.vcrypt.tracker.impl.VCryptTrackerImpl;
import com.alvoto.vcrypt.tracker.rules.RuleCache;
import com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerSession;
import com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerUser;
import com.alvoto.vcrypt.tracker.rules.util.RulesUtil;
import com.alvoto.vcrypt.tracker.util.TimeUnit;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class VCryptTrackerUserImpl implements VCryptTrackerUser {
	static Logger logger = Logger.getLogger(VCryptTrackerUserImpl.class);
	VCryptDataAccessMgr dataAccessMgr = null;
	private String userId = null;
	private RuleCache ruleCache = null;
	// placeholder cached when no last login was found
	private static final VCryptTrackerUserNodeLog NULL_NODE_LOG;
	private VCryptTrackerSession trackerSession;
	
	
	@Override
	public int getStatusCount(Long deviceId, String locationId,
			Integer status, int attempts) {
		if (logger.isDebugEnabled()) logger.debug("Entering method getStatusCount");
		Integer [] retList = getStatusList(deviceId, locationId, attempts);
		if (retList == null) { // nothing found, return 0
			if (logger.isDebugEnabled()) logger.debug("Got null for return list");
			return 0;
		}
		int count = 0;
		if (status != null) {
			if (logger.isDebugEnabled()) logger.debug("Making status comparisons");
			for (int i = 0; i < retList.length; i++) {
				if (status.compareTo(retList[i]) == 0) {
					if (logger.isDebugEnabled()) logger.debug("Found matching status");
					count++;
				}
			}
		}
		else {
			// A null status counts every status found in the window, not zero.
			count = retList.length;
		}
		
		if (logger.isDebugEnabled()) logger.debug("Returning count of: " + count);
		return count;
	}
	
	@Override
	public int getNotStatusCount(Long deviceId, String locationId,
			Integer status, int attempts) {
		if (logger.isDebugEnabled()) logger.debug("Entering method getNotStatusCount");
		Integer [] retList = getStatusList(deviceId, locationId, attempts);
		if (retList == null) { // nothing found, return 0
			if (logger.isDebugEnabled()) logger.debug("Got null for return list");
			return 0;
		}
		int count = 0;
		if (status != null) {
			if (logger.isDebugEnabled()) logger.debug("Making status comparisons");
			for (int i = 0; i < retList.length; i++) {
				if (status.compareTo(retList[i]) == 0) {
					if (logger.isDebugEnabled()) logger.debug("Found matching status");
					count++;
				}
			}
			// The result is total minus matches, e.g. 5 statuses with 2 matching gives 3.
			count = retList.length -  count; //Not status count
		}
		else {
			// With no status given, "not equal to status" counts nothing, while getStatusCount
			// counts every entry in that case.
			count = 0;
		}
		
		if (logger.isDebugEnabled()) logger.debug("Returning count of: " + count);
		return count;
	}
	
	@Override
	public int getStatusCount(Long deviceId, String locationId,
			Integer status, Date fromDate, Date toDate) {
		if (logger.isDebugEnabled()) logger.debug("Entering method getStatusCount");
		int result = this.getStatusCount(deviceId, locationId, status, fromDate, toDate, 1); 
		if (logger.isDebugEnabled()) logger.debug("Returning count of: " + result);		
		return result;
	}
	
	@Override
	public int getNotStatusCount(Long deviceId, String locationId,
			Integer status, Date fromDate, Date toDate) {
		if (logger.isDebugEnabled()) logger.debug("Entering method getStatusCount");
		// The last argument 2 selects the not-status count and 1 selects the status count in the
		// six-argument getStatusCount.
		int result = this.getStatusCount(deviceId, locationId, status, fromDate, toDate, 2); 
		if (logger.isDebugEnabled()) logger.debug("Returning count of: " + result);		
		return result;
	}
	
	@Override
	public int getStatusCount(Long deviceId, String locationId, Integer status,
							  int unitValue, int unitType) {
		int calField = TimeUnit.getCalendarField(unitType);
		// The window ends at the request time, not the current time, so rules replayed later see
		// the same window. For example, unitValue 3 with an hour unit covers the three hours
		// before the request.
		Date toDate = trackerSession.getRequestDate();
		GregorianCalendar fromDate = new GregorianCalendar();
		fromDate.setTime(toDate);
		// Subtracting through the calendar lets month and year units follow calendar lengths
		// instead of a fixed number of seconds.
		fromDate.add(calField, -unitValue);
		return this.getStatusCount(deviceId, locationId, status, fromDate.getTime(),
				toDate);
	}
	
	@Override
	public int getNotStatusCount(Long deviceId, String locationId, Integer status,
			  int unitValue, int unitType) {
		int calField = TimeUnit.getCalendarField(unitType);
		Date toDate = trackerSession.getRequestDate();
		GregorianCalendar fromDate = new GregorianCalendar();
		fromDate.setTime(toDate);
		fromDate.add(calField, -unitValue);
		
		return this.getNotStatusCount(deviceId, locationId, status, fromDate.getTime(),
				toDate);
		}
	
	

	
	@Override
	public boolean isInList(Long listId) {
		if (logger.isDebugEnabled()) {
			logger.debug("In isInList in VCryptTrackerUser");
		}
		try {
			// A list id of 0 or null is treated as "no list" and never matches.
			if (listId == null || listId == 0) {
				return false;
			}
			VTUser vtUser = ruleCache.getVTUser(trackerSession.getRequestId());
			return (vtUser != null) && (VCryptCacheUtil.getInstance().isGroupIdInVTUser(vtUser, listId));
		}
		catch (Exception e) {
			logger.error("Error checking list", e);
			if (logger.isDebugEnabled()) {
				logger.debug("Returning default value");
			}
			return false;
		}
	}
	@Override
	public boolean isLoginInList(Long listId, Boolean defaultValue) {
		// The default is used when no valid list id is given or the database lookup fails;
		// unboxing throws if defaultValue is null.
		boolean retValue = defaultValue;
		if (listId != null && listId > 0) {
			try {
				VTUser vtUser = ruleCache.getVTUser(trackerSession.getRequestId());
				retValue = ((vtUser != null) && isInList(vtUser.getLoginId(), listId));
			} catch (AlvotoDBException e) {
				logger.error("isLoginInList "+ trackerSession.getRequestId() + ", listId="+listId+ ",default="+ defaultValue, e);
			}
		}
		if (logger.isDebugEnabled()) { logger.debug("isLoginInList "+ trackerSession.getRequestId() + ", listId="+listId+", defaultValue="+ defaultValue+ ", retValue="+ retValue);}
		return retValue;
	}
	private boolean isInList(Object valueToCheck, Long listId) {
		if (listId == null || listId == 0 || valueToCheck == null) { // no enough data to check
			if (logger.isDebugEnabled()) { logger.debug("Not enough data to check, listId="+listId+" ,valueTocheck="+valueToCheck); }
			return false; 
		}
		try {
			ValueListUtil listUtil = ValueListUtil.getInstance();
			if (logger.isDebugEnabled()) { logger.debug("Checking whether " + valueToCheck + " is in list with id " + listId); }
			return listUtil.isValueInList(valueToCheck, true, listId);
		}
		catch (Exception e) {
			logger.error("Error checking list", e);
			logger.debug("Returning default value");
			return false;
		}
	}
	
	@Override
	public boolean isCountryFirstTimeAndInList(boolean isInList, Long listId)
			throws AlvotoException {
		VIPLocationMap ipMap = RuleCache.getInstance().getVIPLocationMap(
				trackerSession.getRequestId());
		// ipMap is dereferenced without a null check, so a request with no IP location map throws
		// here.
		Long countryId= ipMap.getCountryId();
		boolean inList = isInList(countryId, listId);
		if (logger.isDebugEnabled()) { logger.debug("Is country =" + countryId
				+ " in list =" + listId + " , result=" + inList); }
		// The first-time check runs only when the country's list membership equals the requested
		// isInList flag, so one method handles both "in list" and "not in list" rules.
		if ((isInList && inList ) || (!isInList && ! inList)) { // same as group
			boolean countryFirstTime = isCountryFirstTime(true);
			if (logger.isDebugEnabled()) logger.debug("First time country =" + countryFirstTime);
			return countryFirstTime;
		}
		else { // not matching group, return false
			if (logger.isDebugEnabled()) { logger.debug("Is country =" + countryId
					+ " in list =" + listId + ", result=" + inList + ", Failed group check, no first time check done"); }
			return false;
		}
	}
	
	
	@Override
	public int getClientTypeCount(Integer clientType, Integer withinMinutes) throws AlvotoException {
		if (logger.isDebugEnabled()) logger.debug("clientType=" + clientType +
				", withinMinutes=" + withinMinutes);
		// get from date
		Date fromDate = RulesUtil.getInstance().calculateFromDate(
				new Date(), withinMinutes, 3);
		int count = getCount(null, null, new Integer [] { clientType }, null, VCryptTrackerImpl.successAuthArray, fromDate, null);
		if (logger.isDebugEnabled()) logger.debug("clientType=" + clientType +
				", withinMinutes=" + withinMinutes + ", fromDate=" + fromDate + ", count=" + count);
		return count;
	}

	
	@Override
	public boolean compareLastLoginCity(String thisIP, int secondsElapsed) {
		return compareLastLoginLocation( thisIP, secondsElapsed, 0);
	}
	@Override
	public boolean compareLastLoginState(String thisIP, int secondsElapsed) {
		return compareLastLoginLocation( thisIP, secondsElapsed, 1);
	}
	@Override
	public boolean compareLastLoginCountry(String thisIP, int secondsElapsed) {
		return compareLastLoginLocation( thisIP, secondsElapsed, 2);
	}
	@Override
	public boolean isGroupInList(Long listId) {
		boolean retVal = false;
		try {
			if (listId != null && listId > 0) {
				// from vtuser get the group
				VTUser vtUser = ruleCache.getVTUser(trackerSession.getRequestId());
				// vtUser is not null-checked, so a missing user throws a NullPointerException
				// here, which the AlvotoDBException handler does not catch.
				VTUserGroup  userGroup = ruleCache.getVTUserGroup(trackerSession.getRequestId(), vtUser.getGroupId());
				retVal = (userGroup != null) && ValueListUtil.getInstance().isValueInList(userGroup.getExtUserGroupId(), true, listId);
			}
		} catch (AlvotoDBException e) {
			logger.error("isGroupInList Error "+ trackerSession.getRequestId() + ", listId="+listId, e);			
		}
		if (logger.isDebugEnabled()) { logger.debug("isGroupInList Error "+ trackerSession.getRequestId() + ", listId="+listId + ", retVal="+ retVal);}		
		return retVal;
	}
	public boolean compareLastLoginLocation(String thisIP, int secondsElapsed, int locationIndex) {
		if (logger.isDebugEnabled()) { logger.debug("thisIP="+ thisIP +",secondsElapsed="+secondsElapsed);}
		if (thisIP == null) {
			return true; // pass if no IP address 
		}
		String lastIP = getLastLoginIP( secondsElapsed);
		if (lastIP == null) {
			return true; // pass if no previous ip
		}
		// Identical IPs skip both location lookups and count as the same location.
		if (lastIP.equals(thisIP)) { // same IP, it should be same Loc
			return true;
		}
		
		Long [] thisIds = getLocationIds(thisIP);
		Long [] lastIds = getLocationIds(lastIP);
		
		// If either IP cannot be mapped to location ids the check passes. The index picks one slot
		// of the id array: 0 city, 1 state, 2 country, as passed by the three wrappers.
		return (thisIds == null  || lastIds == null || thisIds[locationIndex].intValue() == lastIds[locationIndex].intValue());
	}
	
@Override
public boolean compareLastIp( int secondsElapsed,Boolean classC, Boolean defaultRetValue ) throws AlvotoDBException {
	if (logger.isDebugEnabled()) {
		logger.debug("compareLastClassC secondsElapsed="+secondsElapsed+", defaultRetValue="+defaultRetValue + ", classC="+ classC + ", requestId="+trackerSession.getRequestId());
	}
	// Unboxing throws if defaultRetValue or classC is null. The default is kept when either IP is
	// missing or the class C conversion fails.
	boolean retVal = defaultRetValue;	
	String lastIp = getLastLoginIP(secondsElapsed);
	String thisIp = ruleCache.getVCryptTrackerUserNodeLog(trackerSession.getRequestId()).getRemoteIPAddr();
	if (logger.isDebugEnabled()) {
		logger.debug("compareLastClassC lastIP="+lastIp+", thisIP="+thisIp+ ", requestId="+trackerSession.getRequestId());
	}
	if ((lastIp != null) && (thisIp != null) ) {
		if (classC) {
			try {
				// Both addresses are reduced to their network set before comparing, so two IPs in
				// the same class C range count as equal.
				thisIp = IPUtil.getSetAddress(thisIp);
				lastIp = IPUtil.getSetAddress(lastIp);
				retVal = lastIp.equals(thisIp);
			} catch (Exception e) {
				logger.error("ThisIp="+thisIp+", lastIp"+lastIp+", requestId="+ trackerSession.getRequestId(), e);
				
			}
		}
		else {
			retVal = thisIp.equals(lastIp);			
		}
	}
	logger.debug("compareLastClassC secondsElapsed="+secondsElapsed+", defaultRetValue="+defaultRetValue+", classC="+ classC + ", retVal="+retVal + ", requestId="+trackerSession.getRequestId());
	return retVal;
}
	
@Override
public boolean checkLastLoginStatus(Integer time, Integer timeUnit, Long ignoreLoginsWithStatusInGroup,   Long statusInGroup) {
	String funcName = "checkLastLoginStatus "+ trackerSession.getRequestId();
	boolean retValue = false;
	// A null status group always fails the check, while an empty or missing status list always
	// passes it.
	if (statusInGroup == null) {
		logger.error(funcName+", time="+time+", timeUnit="+timeUnit+ ",statusInGroup="+statusInGroup+", ignoreLoginsWithStatusInGroup="+ignoreLoginsWithStatusInGroup+", In group is null, returning "+ retValue );
		return retValue;
	}
	Date fromDate=null;
	Date toDate = trackerSession.getRequestDate();
	// When no time unit is given, unit code 4 is used.
	int timeUnitUsed = (timeUnit==null)?4:timeUnit;
	List statusList = null;
	List notInStatusList=null;
	Integer lastAuthStatus= null;
	try {
		statusList = ValueListUtil.getInstance().getListElementValuesList(statusInGroup);
		if (statusList == null || statusList.size() == 0) {
			// no values, always true
			retValue = true;
			logger.error(funcName+", time="+time+", timeUnit="+timeUnit+ ",statusInGroup="+statusInGroup+", ignoreLoginsWithStatusInGroup="+ignoreLoginsWithStatusInGroup+", statusList="+statusList+", Status List is Empty, returning "+retValue );
			return retValue;
		}
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString("select userNodeLog.authStatus, userNodeLog.createTime from VCryptTrackerUserNodeLog userNodeLog");
		dbQuery.addCompare("userNodeLog.userId", 1, userId );
		// The current request is excluded so the lookup finds the login before this one.
		dbQuery.addCompare("userNodeLog.requestId", 2, trackerSession.getRequestId() );
		if (ignoreLoginsWithStatusInGroup != null) {
			notInStatusList  =  ValueListUtil.getInstance().getListElementValuesList(ignoreLoginsWithStatusInGroup);
			if ((notInStatusList != null) && (notInStatusList.size()>0)) {
				// Logins whose status is in the ignore group are filtered out before the newest
				// one is picked; an empty ignore group filters nothing.
				dbQuery.addInList("userNodeLog.authStatus", 12, notInStatusList);
			}			
		}
		if (time != null) {
			fromDate =  RulesUtil.getInstance().calculateFromDate(	toDate, time, timeUnitUsed);
			dbQuery.addCompare("userNodeLog.createTime", 9,	fromDate);
		}
		// Together with the descending order and one-row limit, this returns only the most recent
		// earlier login before the request time.
		dbQuery.addCompare("userNodeLog.createTime", 8,toDate);
		dbQuery.addOrderByDesc("userNodeLog.createTime");	
		dbQuery.setMaxRows(1);
		List retList = dataAccessMgr.executeDBQuery(dbQuery);
		if ((retList != null) && (!retList.isEmpty())) {
			Object[]  array = (Object[])retList.get(0);
			lastAuthStatus = (Integer) array[0];
			// Only the status of that single latest login is tested against the group; no matching
			// login leaves the result false.
			retValue = statusList.contains(lastAuthStatus);
		}	
	}
	catch (Exception e) {
		logger.error(funcName+", "+"time="+time+", timeUnit="+timeUnit+ ",statusInGroup="+statusInGroup+", ignoreLoginsWithStatusInGroup="+ignoreLoginsWithStatusInGroup+", statusList="+statusList+", notInStatusList="+notInStatusList+", fromDate="+fromDate+", toDate="+toDate+", lastAuthStatus="+lastAuthStatus+", retValue="+retValue,  e);
	}
	if (logger.isDebugEnabled()) { logger.debug(funcName+", "+"time="+time+", timeUnit="+timeUnit+ ",statusInGroup="+statusInGroup+", ignoreLoginsWithStatusInGroup="+ignoreLoginsWithStatusInGroup+", statusList="+statusList+", notInStatusList="+notInStatusList +", fromDate="+fromDate+", toDate="+toDate+", lastAuthStatus="+lastAuthStatus+", retValue="+retValue);}
	return retValue;
}

	
	@Override
	public Integer getLastLoginStatus( int secondsElapsed) {
		// Without a user id no history can be queried, so null is returned and the stack trace is
		// logged.
		if (userId == null) { // no user id found, can not determine anything
			logger.error("getLastLoginStatus, requestId="+ trackerSession.getRequestId()+", secs="+ secondsElapsed+", userId="+userId, new Throwable().fillInStackTrace() );
			return null;
		}
		if (logger.isDebugEnabled())
			logger.debug("In getLastLoginStatus");
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString("select userNodeLog.authStatus, userNodeLog.createTime from VCryptTrackerUserNodeLog userNodeLog");
		dbQuery.addCompare("userNodeLog.userId", 1, userId );
		dbQuery.addCompare("userNodeLog.requestId", 2, trackerSession.getRequestId() );
		Date toDate = trackerSession.getRequestDate();
		// A window of zero or less means no lower time bound, so the whole history before the
		// request is searched.
		if (secondsElapsed > 0) {
			if (logger.isDebugEnabled())
				logger.debug("Calculating date for past " + secondsElapsed + " seconds");
			Date fromDate = RulesUtil.getInstance().calculateFromDate(	toDate, secondsElapsed, 1);
			// get entries from the past within date
			dbQuery.addCompare("userNodeLog.createTime", 10,	fromDate);
		}
		dbQuery.addCompare("userNodeLog.createTime",
				8,
				toDate);
		dbQuery.addOrderByDesc("userNodeLog.createTime");
	
	
	dbQuery.setMaxRows(1);
	try {				
		if (logger.isDebugEnabled())
			logger.debug("Executing database query");
		List retList = dataAccessMgr.executeDBQuery(dbQuery);
		if (retList == null || retList.isEmpty()) {
			if (logger.isDebugEnabled()) logger.debug("Got null for return list");
			return null;
		}
		Object [] array = (Object [])retList.get(0);
		return (Integer) array[0];
	}
	catch (Exception e) {
		logger.error("Caught error during db query: " + e.getMessage(), e);
		return null;
	}
}

	@Override
	public String getLastLoginIP(int secondsElapsed) {
		VCryptTrackerUserNodeLog nodeLog = getLastLogin(secondsElapsed);
		return (nodeLog == null) ? null :nodeLog.getRemoteIPAddr();
	}
	

	@Override
	public String getLastLogin( int secondsElapsed, boolean isFromdifferentIp) {
		String funcName = "getLastLogin("+secondsElapsed+", "+isFromdifferentIp+")";
		if (logger.isDebugEnabled()) {
			logger.debug("Entering in "+funcName);
		}
		String retValue = null;
		String foundRequestId = getLastRequestIdFromdDb( secondsElapsed, false, isFromdifferentIp, true);
		if (foundRequestId != null) {
			retValue = foundRequestId;
			if (logger.isDebugEnabled()) {
				logger.debug(funcName+": found requestId= "+foundRequestId);
			}
		}
		if (logger.isDebugEnabled()) {
			logger.debug(funcName+": Exiting, returning= "+retValue);
		}
		return retValue;
	}
	public VCryptTrackerUserNodeLog getLastLoginInternalUse( int secondsElapsed,
			boolean isFromdifferentIp, boolean checkSuccessOnly) {
		
		// Only the same-IP case goes through the cache; the different-IP case always queries the
		// database, since the cache key has no IP or success-only part.
		if (! isFromdifferentIp) {
			return getLastLogin(secondsElapsed);
		}
		// to be safe get from db, do not get from the cache
		return getLastLoginFromdDb( secondsElapsed, false, isFromdifferentIp, checkSuccessOnly);
	}

	@Override
	public VCryptTrackerUserNodeLog getLastLogin(int secondsElapsed) {
		// A window of zero or less never looks anything up and yields null, unlike
		// getLastLoginStatus, where it means no bound.
		if (secondsElapsed <=0) {
			return null;
		}
		VCryptTrackerUserNodeLog nodeLog = RuleCache.getInstance().getLastLogin(trackerSession.getRequestId(), secondsElapsed);	
		if (logger.isDebugEnabled()) {
			logger.debug("From cache " + trackerSession.getRequestId()+", secs="+ secondsElapsed+", login="+nodeLog);
		}
		if (nodeLog == null) { 
			nodeLog = getLastLoginFromdDb( secondsElapsed, false, false, true);
			if (logger.isDebugEnabled()) {
				logger.debug("From db " + trackerSession.getRequestId()+", secs="+ secondsElapsed+", login="+nodeLog);
			}
			// Caching a placeholder instead of null records that the lookup was already done and
			// found nothing, so the next call for the same request and window is answered from the
			// cache.
			RuleCache.getInstance().setLastLogin(trackerSession.getRequestId(), secondsElapsed, (nodeLog==null)?NULL_NODE_LOG:nodeLog);
		}
		else if (nodeLog.getRequestId().equals("1-NullRequest-1")) {
			nodeLog = null;
		}
		return nodeLog;
		
	}
	
	public VCryptTrackerUserNodeLog getLastLoginInternal( int secondsElapsed, boolean successOnly) {
		String funcName = "getLastLoginInternal(int, boolean):["+trackerSession.getRequestId()+"]" ;
		if (logger.isDebugEnabled()) {
			logger.debug(funcName+": Entering"+", secondsElapsed=" +secondsElapsed+", successOnly="+ successOnly);
		}
		if (secondsElapsed <=0) {
			if (logger.isDebugEnabled()) {
				logger.debug(funcName+": Exiting, incorrect data, secondsElapsed="+ secondsElapsed+", returning null");
			}
			return null;
		}
		VCryptTrackerUserNodeLog nodeLog = RuleCache.getInstance().getLastLogin(trackerSession.getRequestId(), secondsElapsed);	
		if (nodeLog != null) {
			// Here a cached placeholder is detected by a null request id rather than by the id
			// string checked in getLastLogin, so both checks must stay in step with how
			// NULL_NODE_LOG is built.
			if (nodeLog.getRequestId() == null) {
				if (logger.isDebugEnabled()) {
					logger.debug(funcName+": NodeLog RequestID is null, noidelog from cache="+nodeLog);
				}
				nodeLog = null; // not found earlier
			}
			if (logger.isDebugEnabled()) {
				logger.debug(funcName+": Exiting, nodelog from cache="+nodeLog);
			}
			return nodeLog;
		}
		nodeLog = getLastLoginFromdDb( secondsElapsed, false, false, successOnly);
		if (logger.isDebugEnabled()) {
			logger.debug(funcName+", secs="+ secondsElapsed+", nodeLog="+nodeLog);
		}
		// Results are cached per request and window length regardless of successOnly, so a later
		// call with the other successOnly value for the same window gets this cached result.
		RuleCache.getInstance().setLastLogin(trackerSession.getRequestId(), secondsElapsed, (nodeLog==null)?NULL_NODE_LOG:nodeLog);
		if (logger.isDebugEnabled()) {
			logger.debug(funcName+": Exiting, All done returning nodeLog="+nodeLog);
		}
		
		return nodeLog;
		
	}

}
