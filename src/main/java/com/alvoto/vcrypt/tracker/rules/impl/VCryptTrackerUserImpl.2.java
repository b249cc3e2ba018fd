package com.alvoto.vcrypt.tracker.rules.impl;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoUtil;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.bean.VCryptTrackerUserNodeLog;
import com.alvoto.vcrypt.bean.VCryptUser;
import com.alvoto.vcrypt.bean.VTUser;
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.dataaccess.util.VCryptUserUtil;
import com.alvoto.vcrypt.tracker.impl.VCryptTrackerImpl;
import com.alvoto.vcrypt.tracker.rules.RuleCache;
import com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerSession;
import com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerUser;
import com.alvoto.vcrypt.tracker.rules.util.RulesUtil;
import com.alvoto.vcrypt.tracker.util.VCryptTrackerUtil;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class VCryptTrackerUserImpl implements VCryptTrackerUser {

    static Logger logger = Logger.getLogger(VCryptTrackerUserImpl.class);
    VCryptDataAccessMgr dataAccessMgr = null;
    VCryptTrackerDataAccess trackerDataAccess;
    private String userId = null;
    private RuleCache ruleCache = null;
    private static final UserDefEnum DEVICE_TYPE_ENUM = UserDefEnum.getEnum("device.type.enum");
    private static final UserDefEnum COMPARE_OPERATOR_ENUM = UserDefEnum.getEnum("alvoto.numeric.eval.operator.enum");
    private VCryptTrackerSession trackerSession;

    @Override
    public boolean isVCryptUserDataSet(String key, Boolean isTrue) {

        // A null flag is treated as true, so an empty key or a missing request-level user makes
        // the method return true by default.
        if(isTrue == null) {
            isTrue = Boolean.TRUE;
        }

        boolean returnValue = isTrue;
        String value = null;

        if(StringUtil.isEmpty(key) == false) {

            try{
                VCryptUser vcryptUser =ruleCache.requestLevelGetVCryptUser(trackerSession.getRequestId());
                if(vcryptUser != null) {
                    Map map = VCryptUserUtil.getKeyValueMap(vcryptUser);
                    value = (String)map.get(key);
                    boolean valueSet = (StringUtil.isEmpty(value) == false);
                    // When isTrue is true, this returns whether the value is non-empty. When
                    // false, it returns whether the value is empty. A value that is present but
                    // empty counts as not set.
                    returnValue = isTrue? valueSet:!valueSet;
                }
            }catch(Exception e) {
                logger.error("isVCryptUserDataSet " + trackerSession.getRequestId() + ", key=" + key + ", isTrue=" + isTrue+ ", value=" +
                        value, e);
            }
        }

        if (logger.isDebugEnabled()) {

            logger.debug("isVCryptUserDataSet " + trackerSession.getRequestId() + ", key=" + key + ", isTrue=" + isTrue+ ", value=" +
                        value + ", returnValue=" + returnValue);
        }

        return returnValue;
    }

    /*
     * Returns true if the user has logged in for the first time.
     */
    @Override
    public boolean isFirstTime() {
        if (logger.isDebugEnabled()) {
            logger.debug("isFirstTime requestId=" + trackerSession.getRequestId());
        }
        // Defaults to true. A missing VTUser, a user with no first login time, or any exception
        // all report a first-time login.
        boolean retValue = true;
        try{
            VTUser vtUser = ruleCache.getVTUser(trackerSession.getRequestId());
            if(vtUser != null && vtUser.getFirstLoginTime() != null) {
                VCryptTrackerUserNodeLog nodeLog = ruleCache.getVCryptTrackerUserNodeLog(trackerSession.getRequestId());
                if (logger.isDebugEnabled()) {
                    // nodeLog is dereferenced here and below without a null check. A null log
                    // throws into the catch block, which leaves retValue true.
                    logger.debug("requestId=" + trackerSession.getRequestId() + ", first login time=" + vtUser.getFirstLoginTime() + " device created=" + nodeLog.getCreateTime());
                }
                // The check is exact millisecond equality between the user's first login time and
                // this request's node-log create time. A difference of even 1 ms reports false.
                retValue = vtUser.getFirstLoginTime().getTime() == nodeLog.getCreateTime().getTime();
            }
        }catch(Exception e) {
            logger.error("Error getting VTUser for request: " + trackerSession.getRequestId(), e);
        }

        if (logger.isDebugEnabled()) {
            logger.debug("isFirstTime requestId=" + trackerSession.getRequestId() + ",retValue=" + retValue);
        }
        return retValue;
    }

    @Override
    public boolean checkFirstLoginTime(Integer duration, Integer timeUnit, Boolean isBeforeDuration){

        if(logger.isDebugEnabled()){
            logger.debug("checkFirstLoginTime " + trackerSession.getRequestId() + ", duration=" + duration +
                        ", timeUnit=" + timeUnit);
        }

        // Stays false when the user has never logged in successfully or when any step throws.
        boolean retValue = false;
        Date firstLoginDate = null;
        Date toDate = null;

        // A null flag means "within duration": the result is true while the rule's execution time
        // is still before the end of the window.
        if(isBeforeDuration == null) {
            isBeforeDuration = Boolean.FALSE;
        }

        try{
            VTUser vtUser = ruleCache.getVTUser(trackerSession.getRequestId());
            if(vtUser.getFirstLoginTime()==null){
                    if(logger.isDebugEnabled()){
                        logger.debug("checkFirstLoginTime Not successfully logged in sofar " + trackerSession.getRequestId() + ", duration=" + duration +
                                    ", timeUnit=" + timeUnit + ", vtUser=" + vtUser);
                    }
                }
            else{
                   /*
                    * Logic is to compare the first login time with the execution time of the rule.
                    */
                   firstLoginDate = vtUser.getFirstLoginTime();
                    toDate = RulesUtil.getInstance().calculateToDate(firstLoginDate, duration, timeUnit);

                    // "Within" means the window end is strictly after the execution time. An
                    // execution time equal to the window end counts as outside.
                    boolean isWithinTime = toDate.after(trackerSession.getExecuteTime());
                    // isBeforeDuration inverts the test, so the same window answers both "still
                    // inside" and "already past".
                    retValue = isBeforeDuration? !isWithinTime:isWithinTime;

                    if(logger.isDebugEnabled()){
                        logger.debug("checkFirstLoginTime " + trackerSession.getRequestId() + ", firstLoginDate=" + firstLoginDate +
                                " toDate=" + toDate + ", isWithinTime=" + isWithinTime + ", retValue=" + retValue);

                    }
                }
            }catch(Exception e){
                logger.error("checkFirstLoginTime Error " + trackerSession.getRequestId() + ", duration=" + duration +
                        ", timeUnit=" + timeUnit + ", firstLoginDate=" + firstLoginDate + " toDate=" + toDate, e);
            }

            if(logger.isDebugEnabled()){
                    logger.debug("checkFirstLoginTime " + trackerSession.getRequestId() + ", duration=" + duration +
                        ", timeUnit=" + timeUnit + ", firstLoginDate=" + firstLoginDate + " toDate=" + toDate + ",retValue=" + retValue);
            }

            return retValue;
    }


    @Override
    public boolean checkDevicesRegisteredGivenType(Integer deviceType, Boolean isSecure, Integer numDevices, Integer compareOperator){
        String funcName = "checkDevicesRegisteredGivenType(" +trackerSession.getRequestId() + ")";

        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering" + ", deviceType=" + deviceType + ", isSecure=" + isSecure +
                    ", numDevices=" + numDevices + ", compareOperator=" + compareOperator);
        }

        boolean returnValue = false;
        // Rejects negative counts and operator codes not found in the operator enum. Invalid input
        // always yields false rather than an exception.
        if (numDevices == null || numDevices < 0 || compareOperator == null || COMPARE_OPERATOR_ENUM.getElement(compareOperator) == null) {
            if (logger.isDebugEnabled()) {
               logger.debug(funcName + ": Exiting, input data not right" + ", returning=" + returnValue);
            }
            return returnValue;
        }


        long devicesUsed = 0;
        // If the count lookup throws, devicesUsed stays 0 and the comparison below still runs
        // against 0. With a "less than" style operator, that can yield true.
        try{
            devicesUsed = trackerDataAccess.getVTUserDeviceCountForUser(getInternalUserId(), isSecure, deviceType);
        }catch(Exception e) {
            logger.error(funcName + ": Error getting registered Devices=", e);
        }

        if (logger.isDebugEnabled()) {
            logger.debug(funcName + "devicesUsed=" + devicesUsed);
        }

        if (devicesUsed < 0) {
            if (logger.isDebugEnabled()) {
               logger.debug(funcName + ": Exiting, less than 0 devices" + ", returning=" + returnValue);
            }

            return returnValue;
        }

        // Compare the registered device count with passed-in value using given operator
        returnValue = VCryptTrackerUtil.compareValuesBasedOnEnum(devicesUsed, numDevices.intValue(), COMPARE_OPERATOR_ENUM.getElement(compareOperator));

        if(logger.isDebugEnabled()) {
            logger.debug(funcName + ": Exiting" + ", returnValue= " + returnValue);
        }

        return returnValue;

    }

    @Override
    public boolean checkDevicesUsedOfGivenType(Integer withinSeconds, Integer deviceType, Integer numDevices, Integer compareOperator){
        String funcName = "checkDevicesUsedOfGivenType(" +trackerSession.getRequestId() + ")";

        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering" + ", withinSeconds=" + withinSeconds + ", deviceType=" + deviceType +
                    ", numDevices=" + numDevices + ", compareOperator=" + compareOperator);
        }

        boolean returnValue = false;
        // Unlike the registered-device check, deviceType is required here and must exist in the
        // device type enum. withinSeconds must be zero or more.
        if (withinSeconds == null || withinSeconds < 0 || numDevices == null || numDevices < 0 || compareOperator == null || COMPARE_OPERATOR_ENUM.getElement(compareOperator) == null ||
                deviceType == null || DEVICE_TYPE_ENUM.getElement(deviceType) == null) {

            if (logger.isDebugEnabled()) {
               logger.debug(funcName + ": Exiting, input data not right" + ", returning=" + returnValue);
            }
            return returnValue;
        }


        // Passing true makes the helper filter by deviceType. A negative result is treated as a
        // failed count, and the method returns false.
        long devicesUsed = getDevicesUsedAsCount(withinSeconds,true,deviceType);

        if (devicesUsed < 0) {
            if (logger.isDebugEnabled()) {
               logger.debug(funcName + ": Exiting, less than 0 devices" + ", returning=" + returnValue);
            }
            return returnValue;
        }

        // Compare the devices used in last x seconds with passed-in value using given operator
        returnValue = VCryptTrackerUtil.compareValuesBasedOnEnum(devicesUsed, numDevices.intValue(), COMPARE_OPERATOR_ENUM.getElement(compareOperator));

        if(logger.isDebugEnabled()) {
            logger.debug(funcName + ": Exiting" + ", returnValue= " + returnValue);
        }

        return returnValue;
    }

    @Override
    public boolean checkDevicesUsed(Integer withinSeconds, Integer moreThan){

        // withinSeconds is only checked for null here, not for sign.
        if(withinSeconds == null || moreThan == null || moreThan < 0) {
            logger.error("checkDevicesUsed " + trackerSession.getRequestId() + ", withinSeconds=" + withinSeconds +
                    ", moreThan=" + moreThan);
            return false;
        }

        // Passes false so the device type is ignored, and -1 only fills the slot.
        long devicesUsed = getDevicesUsedAsCount(withinSeconds, false/*don't check device type*/, -1/*doesn't matter*/);

        // This is a strict comparison. For example, 3 devices with moreThan=3 gives false, and 4
        // devices gives true.
        boolean retValue = devicesUsed > moreThan;

        if (logger.isDebugEnabled()) {
            logger.debug("checkDevicesUsed " + trackerSession.getRequestId() + ", withinSeconds=" + withinSeconds + ", moreThan=" + moreThan +
                    ", devicesUsed=" + devicesUsed + ", retValue=" + retValue);
        }

        return retValue;
    }


    @Override
    public Long[] getDevicesUsed() {
        // -1 for both arguments means no lower time bound and no cap on the number of ids
        // returned.
        return getDevicesUsed(-1, -1);
    }

    @Override
    public Long[] getDevicesUsed(int secondsElapsed) {
        return getDevicesUsed(secondsElapsed, -1);
    }

    @Override
    public Long[] getDevicesUsed(int secondsElapsed, int maxReturnCount) {
        String funcName = "getDevicesUsed(int, int)["+trackerSession.getRequestId() + "]";
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering" +
                            ", secondsElapsed=" + secondsElapsed +
                            ", maxReturnCount=" + maxReturnCount);
        }
        // An empty array, never null, is returned on every failure path.
        Long[] retArray = new Long[0];
        if (userId == null) {
            logger.error(funcName + "User Id can't be null, requestId=" + trackerSession.getRequestId(),new Throwable().fillInStackTrace());
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ": Exiting, incorrect data (userId)" +
                        "returning=" + retArray);
            }

            return retArray;
        }

        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ", userId=" + userId + ", successAuthList=" + VCryptTrackerImpl.successAuthList);
        }

        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString("select distinct userNodeLog.nodeId from VCryptTrackerUserNodeLog userNodeLog");
        dbQuery.addCompare("userNodeLog.userId", 1, userId);
        dbQuery.addInList("userNodeLog.authStatus", 11, VCryptTrackerImpl.successAuthList);
        Date toDate = trackerSession.getRequestDate();
        Date fromDate = toDate;
        // With secondsElapsed at zero or below, only the upper bound is applied, so all successful
        // history up to the request date is counted.
        if (secondsElapsed > 0) {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ", Calculating date for past " + secondsElapsed + " seconds");
            }
            fromDate = RulesUtil.getInstance().calculateFromDate(toDate, secondsElapsed, 1);
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ", fromDate=" + fromDate + ", toDate=" + toDate);
            }
            dbQuery.addCompare("userNodeLog.createTime", 10, fromDate);
        }
        // The upper bound is always the request date, so logs written after this request's date
        // are excluded.
        dbQuery.addCompare("userNodeLog.createTime", 8, toDate);
        List retList = null;
        try {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ", Executing database query");
            }

            retList = dataAccessMgr.executeDBQuery(dbQuery);

            if (retList == null) {
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName + ", Got null for list");
                }
            } else {
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName + ", Retrieved " + retList.size() + " objects");
                }
            }
        } catch (Exception e) {
            logger.error(funcName + ", Caught exception while attempting query: " + e.getMessage(), e);
        }

        if (retList == null) {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ": Exiting, returning default array" +
                            ", secondsElapsed=" + secondsElapsed +
                            ", maxReturnCount=" + maxReturnCount +
                            ", retArray=" + retArray);
            }
            return retArray;
        }

            // A positive cap keeps the first maxReturnCount ids in the order the query returned
            // them. A zero or negative value returns all ids.
            if (maxReturnCount > 0) {
                if (retList.size() <= maxReturnCount)
                    retArray = AlvotoUtil.listOfNumberToLongArray(retList);
                else {
                    retArray = AlvotoUtil.listOfNumberToLongArray(retList.subList(0, maxReturnCount));
                }
            } else {
                retArray = AlvotoUtil.listOfNumberToLongArray(retList);
            }

            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ": Exiting all done" +
                        ", secondsElapsed=" + secondsElapsed +
                        ", maxReturnCount=" + maxReturnCount +
                        ", retArray=" + retArray);
            }
            return retArray;
    }

    /*
     * Check whether the number of ips used, counting the current ip, is above the given value
     */
    @Override
    public boolean checkIpCount(Integer above, Integer time, Integer timeUnit, Boolean ignoreUsedIp) {

        boolean retValue = false;
        Date fromDate = null;
        Date toDate = null;
        String currentIp = null;
        List retList = null;

        try{
            // time==0 is rejected because it would give an empty window. Note that above is not
            // checked for sign.
            if(userId == null || above == null || time == null || time == 0 || timeUnit == null) {
                logger.error("checkIpCount invalid data above=" + above + ", time=" + time + ", timeUnit=" + timeUnit);
                return retValue;
            }

            AlvotoDBQuery query = new AlvotoDBQuery();
            query.setQueryString("select distinct userNodeLog.remoteIPAddr from VCryptTrackerUserNodeLog userNodeLog");
            // The current request's own log rows are excluded by request id, so the list holds IPs
            // from other successful requests in the window.
            query.addCompare("userNodeLog.requestId", 2, trackerSession.getRequestId());
            query.addCompare("userNodeLog.userId", 1, userId);
            query.addInList("userNodeLog.authStatus", 11, VCryptTrackerImpl.successAuthList);
            toDate = trackerSession.getRequestDate();
            fromDate = RulesUtil.getInstance().calculateFromDate(toDate, time, timeUnit);
            query.addCompare("userNodeLog.createTime", 10, fromDate);
            query.addCompare("userNodeLog.createTime", 8, toDate);
            retList = dataAccessMgr.executeDBQuery(query);

            // With no prior IPs, the result stays false whatever value above has, even though the
            // current IP alone would make a count of 1.
            if(retList == null || retList.isEmpty()) {
                //Nothing was set as return value so you can leave it alone
            } else {
                //There was data so if the current ip is present in the list then we would have to decrement it by one
                currentIp = RuleCache.getInstance().getRemoteIPAddress(trackerSession.getRequestId());
                // When the current IP is new, it is added to the count. For example, with above=2,
                // prior IPs {A,B} and current IP C, the count is 3, and 3>2 gives true.
                if(!retList.contains(currentIp)) {
                    retValue = (retList.size() + 1) > above; //+1 to include the current ip also
                }
                else {
                    // When the current IP was already used and ignoreUsedIp is set, the rule never
                    // fires, whatever the number of other IPs.
                    if(ignoreUsedIp != null && ignoreUsedIp) {
                        if (logger.isDebugEnabled()) {
                            logger.debug("checkIpCount " + trackerSession.getRequestId() + ", ignoring used ip=" + currentIp + ", used Ips=" + retList);
                        }
                        retValue = false;
                    }
                    else {
                        // The current IP is already in the list, so it is not added again. For
                        // example, with above=2, prior IPs {A,B} and current IP A, 2>2 gives
                        // false.
                        retValue = retList.size() > above;
                    }
                }
            }

            if(logger.isDebugEnabled()) {
                logger.debug("checkIpCount" + " above=" + above + ", time=" + time + ", timeUnit=" + timeUnit + ", toDate=" + toDate + ", fromDate=" + fromDate
                         + ", currentIp=" + currentIp + ", retList=" + retList + ", retValue=" + retValue);
            }

        }catch(Throwable t) {
            logger.error("checkIpCount error" + " above=" + above + ", time=" + time + ", timeUnit=" + timeUnit + ", toDate=" + toDate + ", fromDate=" + fromDate
                        + ", currentIp=" + currentIp + ", retList=" + retList + ", retValue=" + retValue, t);
        }

        return retValue;

    }


    @Override
    public String[] getLocationsUsed() {
        if (logger.isDebugEnabled()) {
            logger.debug("Entering method getLocationsUsed");
        }
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString("select distinct userNodeLog.remoteIPAddr from VCryptTrackerUserNodeLog userNodeLog");
        dbQuery.addCompare("userNodeLog.userId", 1, userId);
        // There is no lower time bound here. This covers every successful IP for the user up to
        // the request date, including the current request's own rows.
        dbQuery.addCompare("userNodeLog.createTime", 8, trackerSession.getRequestDate());
        dbQuery.addInList("userNodeLog.authStatus", 11, VCryptTrackerImpl.successAuthList);
        try {
            if (logger.isDebugEnabled()) {
                logger.debug("Executing database query");
            }
            // A null list from the query throws inside the try block, and the method falls back to
            // the empty array below.
            List retList = dataAccessMgr.executeDBQuery(dbQuery);
            for (int i = 0; i < retList.size(); i++) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Got value: " + retList.get(i));
                }
            }
            return AlvotoUtil.listToStringArray(retList);
        } catch (Exception e) {
            logger.error("Caught exception while attempting query: " + e.getMessage(), e);
        }
        return new String[0];
    }

    @Override
    public int getCount(Integer[] status, int secondsElapsed) {
        // The window ends at the request date, not at the rule execution time used by
        // checkFirstLoginTime.
        Date toDate = trackerSession.getRequestDate();
        // This uses the same unit code that getDevicesUsed uses for its seconds argument.
        return getCount(null, null, null, null, status, RulesUtil.getInstance().calculateFromDate(toDate, secondsElapsed, 1), toDate);
    }

    @Override
    public int getCount(Integer[] status, int unitValue, int unitType) {
        Date toDate = trackerSession.getRequestDate();
        // The same window as the seconds overload, but with the caller choosing the unit.
        return getCount(null, null, null, null, status, RulesUtil.getInstance().calculateFromDate(toDate, unitValue, unitType), toDate);
    }


}
