package com.alvoto.vcrypt.tracker.rules.impl;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoPropertyInt;
import com.alvoto.common.util.IPAddress;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.bean.VCryptTrackerUserNodeLog;
import com.alvoto.vcrypt.bean.VCryptUser;
import com.alvoto.vcrypt.bean.VIPLocationMap;
import com.alvoto.vcrypt.dataaccess.intf.VCryptLocationDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.tracker.impl.VCryptTrackerImpl;
import com.alvoto.vcrypt.tracker.rules.RuleCache;
import com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerSession;
import com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerUser;
import com.alvoto.vcrypt.tracker.rules.util.RulesUtil;
import java.util.Date;
import java.util.List;

public class VCryptTrackerUserImpl implements VCryptTrackerUser {

    /** Constants */
    static Logger logger = Logger.getLogger(VCryptTrackerUserImpl.class);

    /** Data Access */
    VCryptDataAccessMgr dataAccessMgr = null;
    VCryptLocationDataAccess locationAccess;
    private String userId = null;
    private RuleCache ruleCache = null;
    private VCryptTrackerSession trackerSession;


    /**
     * Default look-back for first-time checks, in months, when a rule gives no explicit window;
     * read through the property so configuration can change it.
     */
    AlvotoPropertyInt firstTimeLookBackMonths = new AlvotoPropertyInt("vcrypt.tracker.rule.firstTime.lookBackMonths", 3);

    // private helper method to get previous login information
    private VCryptTrackerUserNodeLog getLastLoginFromdDb(int secondsElapsed, boolean sameDevice, boolean differentIp, boolean checkSuccessOnly) {
        // Finds the user's most recent node log before the current request, optionally limited to
        // the same device, a different IP, successful auth statuses and a look-back window;
        // returns null when nothing matches or the query throws.
        final String funcName = "getLastLoginFromdDb(int, boolean, boolean, boolean):[" + trackerSession.getRequestId() + "]";

        if (logger.isDebugEnabled())
            logger.debug(funcName + ": Entering" + ", secondsElapsed=" + secondsElapsed + ", sameDevice=" + sameDevice + ", differentIp=" + differentIp + ", checkSuccessOnly=" + checkSuccessOnly);

        // No user id, no looking back
        if (userId == null) {
            // A null user id is logged with a stack trace so the caller can be traced, but the
            // rule sees only a null result and never an exception.
            logger.error(funcName + ", secs=" + secondsElapsed + ", sameDevice=" + sameDevice + ", differentIp=" + differentIp + ", userId=" + userId, new Throwable().fillInStackTrace());
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ": Exiting, returning null");
            }
            return null;
        }
        VCryptTrackerUserNodeLog nodeLog = null;
        try {
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString("select userLog from VCryptTrackerUserNodeLog userLog");
            dbQuery.addCompare("userLog.userId", 1, userId);
            if (sameDevice) {
                // Reads the current request's own node log from the cache to learn its device; if
                // that entry is missing the null access is caught below and the method returns
                // null.
                VCryptTrackerUserNodeLog nl = ruleCache.getVCryptTrackerUserNodeLog(trackerSession.getRequestId());
                dbQuery.addCompare("userLog.nodeId", 1, nl.getNodeId());
            }
            if (differentIp) {
                String ipAddr = RuleCache.getInstance().getRemoteIPAddress(trackerSession.getRequestId());
                dbQuery.addCompare("userLog.remoteIPAddr", 2, new IPAddress(ipAddr));
            }

            // skip the current request
            dbQuery.addCompare("userLog.requestId", 2, trackerSession.getRequestId());

            // we are looking for successful logins only
            if (checkSuccessOnly && VCryptTrackerImpl.successAuthArray.length > 0) {
                // A single success status uses a plain equality compare and several use an IN
                // list; when no success statuses are configured the auth status filter is dropped
                // and every attempt counts.
                if (VCryptTrackerImpl.successAuthArray.length == 1)
                    dbQuery.addCompare("userLog.authStatus", 1, VCryptTrackerImpl.successAuthArray[0]);
                else
                    dbQuery.addInList("userLog.authStatus", 11, VCryptTrackerImpl.successAuthList);
            }

            // setup the date stamp range
            Date toDate = trackerSession.getRequestDate();
            // A non-positive secondsElapsed means no lower bound, so the search goes back over the
            // user's whole history up to the request date.
            if (secondsElapsed > 0) {
                if (logger.isDebugEnabled())
                    logger.debug(funcName + ", Calculating date for past " + secondsElapsed + " seconds");
                // Unit 1 is the same unit isCountryFirstTime passes with seconds, so e.g. 3600
                // gives a window starting one hour before the request date.
                Date fromDate = RulesUtil.getInstance().calculateFromDate(toDate, secondsElapsed, 1);
                if (logger.isDebugEnabled())
                    logger.debug(funcName + ", fromDate=" + fromDate + ", toDate=" + toDate);
                dbQuery.addCompare("userLog.createTime", 10, fromDate);
            }
            dbQuery.addCompare("userLog.createTime", 8, toDate);

            // everything will be in descending order by date - take only first record
            dbQuery.addOrderByDesc("userLog.createTime");
            // Sorted newest first with one row, so the result is the latest matching log at or
            // before the request date.
            dbQuery.setMaxRows(1);

            // run query
            if (logger.isDebugEnabled())
                logger.debug(funcName + ", Executing database query");

            List retList = dataAccessMgr.executeDBQuery(dbQuery);
            if (retList != null && !retList.isEmpty()) {
                nodeLog = (VCryptTrackerUserNodeLog) retList.get(0);
            }
        } catch (Exception e) {
            logger.error(funcName + " , secs=" + secondsElapsed + ", userId=" + userId + ", sameDevice=" + sameDevice + ", differentIp=" + differentIp, e);
        }
        if (logger.isDebugEnabled())
            logger.debug(funcName + ": Exiting, secs=" + secondsElapsed + ", userId=" + userId + ", sameDevice=" + sameDevice + ", differentIp=" + differentIp + ", ret=" + nodeLog);

        return nodeLog;
    }

    @Override
    public boolean compareLastDevice(Long deviceId, int secondsElapsed) {
        if (logger.isDebugEnabled())
            logger.debug("In compareLastDevice");

        // getLastLogin is not shown here; it supplies the node log whose device id is compared.
        Long lastDevice = getLastLoginDevice(secondsElapsed);
        // With no earlier login in the window, or no device id supplied, the devices are treated
        // as different.
        if (lastDevice == null || deviceId == null) {
            logger.debug("Returning default value");
            return false;
        }
        if (logger.isDebugEnabled()) {
            logger.debug("Last device was: " + lastDevice);
            logger.debug("Current device is: " + deviceId);
        }        
        
        // Compared as primitive longs because comparing Long objects with == tests identity, not
        // value.
        return (deviceId.longValue() == lastDevice.longValue());
    }

    public Long getLastLoginDevice(int secondsElapsed) {
        VCryptTrackerUserNodeLog userNode = getLastLogin(secondsElapsed);
        return userNode == null ? null : userNode.getNodeId();
    }


    // private helper method to get requestID of previous login
    private String getLastRequestIdFromdDb(int secondsElapsed, boolean sameDevice, boolean differentIp, boolean checkSuccessOnly) {
        // Same filters as getLastLoginFromdDb but returns only the request id; a query error is
        // logged and yields null.
        final String funcName = "getLastRequestIdFromdDb(int, boolean, boolean, boolean):[" + trackerSession.getRequestId() + "]";

        if (logger.isDebugEnabled())
            logger.debug(funcName + ": Entering" + ", secondsElapsed=" + secondsElapsed + ", sameDevice=" + sameDevice + ", differentIp=" + differentIp + ", checkSuccessOnly=" + checkSuccessOnly);

        String retValue = null;

        // No user id, no looking back
        if (userId == null) {
            logger.error(funcName + ", secs=" + secondsElapsed + ", sameDevice=" + sameDevice + ", differentIp=" + differentIp + ", userId=" + userId, new Throwable().fillInStackTrace());
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ": Exiting, Nothing to do, returning: " + retValue);
            }
            return retValue;
        }
        try {
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString("select userLog.requestId from VCryptTrackerUserNodeLog userLog");
            dbQuery.addCompare("userLog.userId", 1, userId);
            if (sameDevice) {
                // This path reads the cache through RuleCache.getInstance() rather than the
                // ruleCache field.
                VCryptTrackerUserNodeLog nl = RuleCache.getInstance().getVCryptTrackerUserNodeLog(trackerSession.getRequestId());
                dbQuery.addCompare("userLog.nodeId", 1, nl.getNodeId());
            }
            if (differentIp) {
                String ipAddr = RuleCache.getInstance().getRemoteIPAddress(trackerSession.getRequestId());
                dbQuery.addCompare("userLog.remoteIPAddr", 2, new IPAddress(ipAddr));
            }
            if (checkSuccessOnly && VCryptTrackerImpl.successAuthArray.length > 0) {
                if (VCryptTrackerImpl.successAuthArray.length == 1)
                    dbQuery.addCompare("userLog.authStatus", 1, VCryptTrackerImpl.successAuthArray[0]);
                else
                    dbQuery.addInList("userLog.authStatus", 11, VCryptTrackerImpl.successAuthList);
            }

            Date toDate = trackerSession.getRequestDate();
            if (secondsElapsed > 0) {
                if (logger.isDebugEnabled())
                    logger.debug(funcName + ", Calculating date for past " + secondsElapsed + " seconds");
                Date fromDate = RulesUtil.getInstance().calculateFromDate(toDate, secondsElapsed, 1);
                if (logger.isDebugEnabled())
                    logger.debug(funcName + ", fromDate=" + fromDate + ", toDate=" + toDate);
                dbQuery.addCompare("userLog.createTime", 10, fromDate);
            }
            dbQuery.addCompare("userLog.createTime", 8, toDate);
            dbQuery.addOrderByDesc("userLog.createTime");
            // Two rows are fetched because the window ends at the request date inclusive and the
            // current request may come back first; the loop below skips it and takes the next.
            dbQuery.setMaxRows(2);
            if (logger.isDebugEnabled())
                logger.debug(funcName + ", Executing database query=" + dbQuery);

            List retList = dataAccessMgr.executeDBQuery(dbQuery);
            // A null or empty result gives size 0, so the loop is skipped and null is returned.
            int size = (retList != null && !retList.isEmpty()) ? retList.size() : 0;
            if (logger.isDebugEnabled())
                logger.debug(funcName + ", QueryResult size=" + size);

            // the current request may be in the set as well, skip it 
            for (int i=0; i<size; i++) {
                String localRequestId = (String) retList.get(i);
                if (logger.isDebugEnabled())
                    logger.debug(funcName + ", i= " + i + ", localRequestId= " + localRequestId);
                // The first non-empty request id that differs from the current one, compared
                // ignoring case, wins; if both rows are empty or the current request, null is
                // returned.
                if (! StringUtil.isEmpty(localRequestId) && !localRequestId.equalsIgnoreCase(trackerSession.getRequestId())) {
                    retValue = localRequestId;
                    break;
                }
            }
        } catch (Exception e) {
            logger.error(funcName + " , secs=" + secondsElapsed + ", userId=" + userId + ", sameDevice=" + sameDevice + ", differentIp=" + differentIp, e);
        }
        if (logger.isDebugEnabled())
            logger.debug(funcName + ": Exiting, secs=" + secondsElapsed + ", userId=" + userId + ", sameDevice=" + sameDevice + ", differentIp=" + differentIp + ", ret=" + retValue);

        return retValue;
    }

    /**
     * Returns the location ids for an IP; a lookup failure gives an empty array, not null, so
     * callers can iterate without a check.
     */
    private Long[] getLocationIds(String ipAddr) {
        if (logger.isDebugEnabled())
            logger.debug("In getLocationIds");

        Long[] retVal;

        if (logger.isDebugEnabled())
            logger.debug("Getting location ids for: " + ipAddr);

        try {
            retVal = locationAccess.getLocationIDsByIPAddress(ipAddr);
        } catch (Exception e) {
            logger.error("Caught error during db query: " + e.getMessage(), e);
            retVal = new Long[0];
            if (logger.isDebugEnabled()) {
                logger.debug("Sending default value");
            }
        }
        return retVal;
    }

    @Override
    public int getVCryptUserAuthMode() {
        // Returns -1 when the user is not in the request cache or the lookup fails, so -1 must not
        // be a real auth mode.
        try {
            VCryptUser vcryptUser = ruleCache.requestLevelGetVCryptUser(trackerSession.getRequestId());

            if (vcryptUser == null) {
                return -1;
            }
            if (logger.isDebugEnabled()) {
                logger.debug("getVCryptUserAuthMode Request=" + trackerSession.getRequestId() + ", User Authmode=" + vcryptUser.getAuthMode());
            }
            return vcryptUser.getAuthMode();
        } catch (AlvotoDBException e) {
            logger.error("getVCryptUserAuthMode Error", e);
            return -1;
        }
    }

    @Override
    public boolean isIPFirstTime(boolean firstTime) {
        return isIPFirstTime(firstTime, null, null);
    }

    @Override
    public boolean isIPFirstTime(boolean firstTime, Integer time, Integer timeUnit) {
        // The firstTime flag chooses the sense of the answer: true asks "is this IP new?", false
        // asks "has it been seen?". Missing data, an empty result and any error all return
        // firstTime unchanged.
        IPAddress ipAddr = ruleCache.getRemoteIPAddressObj(trackerSession.getRequestId());
        if (logger.isDebugEnabled()) {
            logger.debug("isIPFirstTime() ipAddr=" + ipAddr + ", userId=" + userId + ", firstTime=" + firstTime);
        }

        // With no IP or user the IP cannot be checked, so the rule gets its default answer.
        if (ipAddr == null || userId == null) {
            if (logger.isDebugEnabled()) {
                logger.debug("isIPFirstTime no data " + trackerSession.getRequestId() + ", ipAddr=" + ipAddr + ", firstTime=" + firstTime);
            }
            return firstTime;
        }

        try {
            AlvotoDBQuery query = new AlvotoDBQuery();

            query.setQueryString("select count(userNodeLog.userNodeLogId) from VCryptTrackerUserNodeLog  userNodeLog");

            // Do not count this user request in determining whether this IP has been seen before
            query.addCompare("userNodeLog.requestId", 2, trackerSession.getRequestId());
            // Check the userId value
            query.addCompare("userNodeLog.userId", 1, userId);
            // Check the IP Add value
            query.addCompare("userNodeLog.remoteIPAddr", 1, ipAddr);

            // only look at successful logins
            if (VCryptTrackerImpl.successAuthArray.length > 0) {
                if (VCryptTrackerImpl.successAuthArray.length == 1)
                    query.addCompare("userNodeLog.authStatus", 1, VCryptTrackerImpl.successAuthArray[0]);
                else
                    query.addInList("userNodeLog.authStatus", 11, VCryptTrackerImpl.successAuthList);
            }

            // look back in time only as far as prescribed 
            Date fromDate = null;
            Date toDate = trackerSession.getRequestDate();
            // An explicit window needs both time and unit; otherwise the configured look-back in
            // months is used, default 3.
            if (time != null && timeUnit != null) {
                fromDate = RulesUtil.getInstance().calculateFromDate(toDate, time.intValue(), timeUnit.intValue());
                // Both bounds are inclusive here, unlike the operator used for the lower bound in
                // the last-login queries.
                query.addCompare("userNodeLog.createTime", 9, fromDate);
            }
            else if (firstTimeLookBackMonths != null) {
                // yes, restrict to last 3 months by default (configurable)
                fromDate = RulesUtil.getInstance().calculateFromDate(toDate, firstTimeLookBackMonths.getValue(), 7);
                if (logger.isDebugEnabled()) {
                    logger.debug("isIPFirstTime look back restricted by config " + trackerSession.getRequestId() + ", firstTimeLookBackMonths=" + firstTimeLookBackMonths + ", fromDate=" + fromDate);
                }
                query.addCompare("userNodeLog.createTime", 9, fromDate);
            }
            query.addCompare("userNodeLog.createTime", 8, toDate);

            // A count query yields one row; the limit only guards the result size.
            query.setMaxRows(1);

            List retList = dataAccessMgr.executeDBQuery(query);

            if (logger.isDebugEnabled()) {
                logger.debug("isIPFirstTime " + trackerSession.getRequestId() + ", fromDate=" + fromDate + ", toDate=" + toDate + ", retList=" + retList);
            }
            if (retList == null || retList.size() == 0) {
                if (logger.isDebugEnabled()) {
                    logger.error("isIPFirstTime Got null for return list. ipAddr=" + ipAddr);
                }
                return firstTime;
            } else {
                // Any count above zero means the IP was seen in a successful login inside the
                // window, which flips the default answer.
                int returnVal = ((Number) retList.get(0)).intValue();

                if (returnVal == 0) {
                    return firstTime;
                } else {
                    return !firstTime;
                }
            }


        } catch (Throwable t) {
            logger.error("isIPFirstTime Error firstTime=" + firstTime, t);
            return firstTime;
        }
    }

    @Override
    public boolean isCityFirstTime(boolean firstTime) {
        return isCityFirstTime(firstTime, null, null);
    }

    @Override
    public boolean isCityFirstTime(boolean firstTime, Integer time, Integer timeUnit) {
        try {
            // City matching joins past logs to the location map on base IP address and compares
            // city ids; a missing city id in the current location gives the default.
            VIPLocationMap locMap = ruleCache.getVIPLocationMap(trackerSession.getRequestId());

            if (logger.isDebugEnabled()) {
                logger.debug("isCityFirstTime() firstTime=" + firstTime + ", userId=" + userId + ", locMap=" + locMap);
            }

            if (userId == null || locMap == null || locMap.getCityId() == null) {
                if (logger.isDebugEnabled()) {
                    logger.debug("isCityFirstTime no data " + trackerSession.getRequestId() + ", locMap=" + locMap + ", firstTime=" + firstTime);
                }
                return firstTime;
            }

            AlvotoDBQuery query = new AlvotoDBQuery();
            query.setQueryString("select count(userNodeLog.userNodeLogId) from VCryptTrackerUserNodeLog  userNodeLog, VIPLocationMap ipMap");

            // Do not count the current request in calculations
            query.addCompare("userNodeLog.requestId", 2, trackerSession.getRequestId());
            query.addCompare("userNodeLog.userId", 1, userId);

            // only look at successful logins
            if (VCryptTrackerImpl.successAuthArray.length > 0) {
                if (VCryptTrackerImpl.successAuthArray.length == 1)
                    query.addCompare("userNodeLog.authStatus", 1, VCryptTrackerImpl.successAuthArray[0]);
                else
                    query.addInList("userNodeLog.authStatus", 11, VCryptTrackerImpl.successAuthList);
            }
            // The join equates the map's range start with the log's base IP, so logs without a
            // base IP never match a city.
            query.addCompareAttributes("ipMap.fromIPAddr", 1, "userNodeLog.baseIPAddr");
            query.addCompare("ipMap.cityId", 1, locMap.getCityId());

            Date fromDate = null;
            Date toDate = trackerSession.getRequestDate();
            if (time != null && timeUnit != null) {
                fromDate = RulesUtil.getInstance().calculateFromDate(toDate, time.intValue(), timeUnit.intValue());
                query.addCompare("userNodeLog.createTime", 9, fromDate);
            }
            else if (firstTimeLookBackMonths != null) {
                // by default, restrict look back to 3 months (config):
                fromDate = RulesUtil.getInstance().calculateFromDate(toDate, firstTimeLookBackMonths.getValue(), 7);
                if (logger.isDebugEnabled()) {
                    logger.debug("isCityFirstTime look back restricted by config " + trackerSession.getRequestId() + ", firstTimeLookBackMonths=" + firstTimeLookBackMonths + ", fromDate=" + fromDate);
                }
                query.addCompare("userNodeLog.createTime", 9, fromDate);
            }
            query.addCompare("userNodeLog.createTime", 8, toDate);

            query.setMaxRows(1);

            List retList = dataAccessMgr.executeDBQuery(query);

            if (logger.isDebugEnabled()) {
                logger.debug("isCityFirstTime " + trackerSession.getRequestId() + ", fromDate=" + fromDate + ", toDate=" + toDate + ", retList=" + retList);
            }
            if (retList == null || retList.size() == 0) {
                if (logger.isDebugEnabled()) {
                    logger.error("isCityFirstTime Got null for return list. locMap=" + locMap);
                }
                return firstTime;
            } else {
                int returnVal = ((Number) retList.get(0)).intValue();

                if (returnVal == 0) {
                    return firstTime;
                } else {
                    return !firstTime;
                }
            }


        } catch (Throwable t) {
            logger.error("isCityFirstTime Error firstTime=" + firstTime, t);
            return firstTime;
        }
    }

    @Override
    public boolean isStateFirstTime(boolean firstTime) {
        return isStateFirstTime(firstTime, null, null);
    }

    @Override
    public boolean isStateFirstTime(boolean firstTime, Integer time, Integer timeUnit) {        
        // Unlike the city and IP checks this one keeps a single result variable, so an empty
        // result or an error falls through to the final log and returns firstTime.
        boolean retValue = firstTime;
        try {
            VIPLocationMap locMap = ruleCache.getVIPLocationMap(trackerSession.getRequestId());

            if (logger.isDebugEnabled()) {
                logger.debug("isStateFirstTime() firstTime=" + firstTime + ", userId=" + userId + ", locMap=" + locMap);
            }

            if (userId == null || locMap == null || locMap.getStateId() == null ) {
                if (logger.isDebugEnabled()) {
                    logger.debug("isStateFirstTime() Not enough data, " + 
                            "firstTime=" + firstTime +
                            ", userId=" + userId +
                            ", locMap=" + locMap +
                            ", retValue=" + retValue);
                }
                return retValue;
            }

            AlvotoDBQuery query = new AlvotoDBQuery();
            query.setQueryString("select count(userNodeLog.userNodeLogId) from VCryptTrackerUserNodeLog  userNodeLog, VIPLocationMap ipMap");

            // Do not count this request in the stats
            query.addCompare("userNodeLog.requestId", 2, trackerSession.getRequestId());
            query.addCompare("userNodeLog.userId", 1, userId);

            // only look at successful logins
            if (VCryptTrackerImpl.successAuthArray.length > 0) {
                if (VCryptTrackerImpl.successAuthArray.length == 1)
                    query.addCompare("userNodeLog.authStatus", 1, VCryptTrackerImpl.successAuthArray[0]);
                else
                    query.addInList("userNodeLog.authStatus", 11, VCryptTrackerImpl.successAuthList);
            }
            // States are matched through the same base-IP join as cities, using the state id of
            // the current location.
            query.addCompareAttributes("ipMap.fromIPAddr", 1, "userNodeLog.baseIPAddr");
            query.addCompare("ipMap.stateId", 1, locMap.getStateId());

            Date fromDate = null;
            Date toDate = trackerSession.getRequestDate();
            if (time != null && timeUnit != null) {
                fromDate = RulesUtil.getInstance().calculateFromDate(toDate, time.intValue(), timeUnit.intValue());
                query.addCompare("userNodeLog.createTime", 9, fromDate);
            }
            else if (firstTimeLookBackMonths != null) {
                // by default, restrict look back to 3 months (config):
                fromDate = RulesUtil.getInstance().calculateFromDate(toDate, firstTimeLookBackMonths.getValue(), 7);
                if (logger.isDebugEnabled()) {
                    logger.debug("isStateFirstTime look back restricted by config " + trackerSession.getRequestId() + ", firstTimeLookBackMonths=" + firstTimeLookBackMonths + ", fromDate=" + fromDate);
                }
                query.addCompare("userNodeLog.createTime", 9, fromDate);
            }
            query.addCompare("userNodeLog.createTime", 8, toDate);

            query.setMaxRows(1);

            List retList = dataAccessMgr.executeDBQuery(query);

            if (logger.isDebugEnabled()) {
                logger.debug("isStateFirstTime " + trackerSession.getRequestId() + ", fromDate=" + fromDate + ", toDate=" + toDate + ", retList=" + retList);
            }
            if (retList == null || retList.size() == 0) {
                if (logger.isDebugEnabled()) {
                    logger.error("isStateFirstTime Got null for return list. locMap=" + locMap);
                }
                // keep initialized value
            } else {
                int returnVal = ((Number) retList.get(0)).intValue();

                if (returnVal == 0) {
                    retValue = firstTime;
                } else {
                    retValue = !firstTime;
                }
            }


        } catch (Throwable t) {
            logger.error("isStateFirstTime Error firstTime=" + firstTime, t);
        }

        if (logger.isDebugEnabled())
            logger.debug("isStateFirstTime() firstTime=" + firstTime + ", userId=" + userId + ", retValue=" + retValue);
        return retValue;
    }

    @Override
    public boolean isCountryFirstTime(boolean firstTime) {
        // A zero time with unit 1 is passed instead of nulls, so no fallback to the configured
        // month look-back happens here.
        return isCountryFirstTime(firstTime, new Integer(0), new Integer(1));
    }

    @Override
    public boolean isCountryFirstTime(boolean firstTime, Integer time, Integer timeUnit) {
        // Counts successful logins from the current country with a threshold of 0 and a default of
        // false, so an error or missing data reads as no prior login.
        boolean hasLogin = checkCountryStatusCount(new Integer(0), Boolean.TRUE, Boolean.FALSE, time, timeUnit);            
        // Equivalent to firstTime != hasLogin: true means a new country when firstTime is set, or
        // a known one when it is not.
        return (firstTime && !hasLogin) || (!firstTime && hasLogin);


    }

    @Override
    public boolean checkCountryFailureCount(Integer count, Integer secondsElapsed, Boolean defRetValue) {
        // Failed attempts, not successes, are counted over the last secondsElapsed seconds;
        // defRetValue is returned when the check cannot be made.
        return checkCountryStatusCount(count, Boolean.FALSE, defRetValue, secondsElapsed, new Integer(1));
    }


}
