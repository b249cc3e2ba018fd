package com.alvoto.vcrypt.tracker.rules.impl;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.DateUtil;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;
import com.alvoto.vcrypt.bean.VCity;
import com.alvoto.vcrypt.bean.VCryptTrackerUserNodeLog;
import com.alvoto.vcrypt.bean.VIPLocationMap;
import com.alvoto.vcrypt.bean.VTransactionLog;
import com.alvoto.vcrypt.common.util.VFingerPrintUtil;
import com.alvoto.vcrypt.dataaccess.intf.VCryptLocationDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.tracker.deviceId.FingerPrintData;
import com.alvoto.vcrypt.tracker.deviceId.HttpHeaderData;
import com.alvoto.vcrypt.tracker.impl.VCryptTrackerImpl;
import com.alvoto.vcrypt.tracker.rules.RuleCache;
import com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerSession;
import com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerUser;
import com.alvoto.vcrypt.tracker.rules.util.RulesUtil;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionLogData;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.StringTokenizer;

public class VCryptTrackerUserImpl implements VCryptTrackerUser {
    static Logger logger = Logger.getLogger(VCryptTrackerUserImpl.class);
    VCryptDataAccessMgr dataAccessMgr = null;
    VCryptLocationDataAccess locationAccess;
    private String userId = null;
    private RuleCache ruleCache = null;
    private static final UserDefEnum TRX_STATUS_ENUM = UserDefEnum.getEnum("tracker.transaction.status.enum");

    private VCryptTrackerSession trackerSession;

    @Override
    public boolean hasNewerLogin() throws AlvotoDBException {
        // Without a user there is nothing to count, so the method logs with a stack trace and
        // answers false.
        if (userId == null) {
            logger.error("hasNewerLogin, userId is null requestId=" + trackerSession.getRequestId(), new Throwable().fillInStackTrace());
            return false;
        }
        ruleCache.clearVTUser(trackerSession.getRequestId());
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString("select count(*) from VCryptTrackerUserNodeLog usernode");

        dbQuery.addCompare("usernode.userId", 1, userId);
        dbQuery.addCompare("usernode.requestId", 2, trackerSession.getRequestId());
        VCryptTrackerUserNodeLog userNodeLog = ruleCache.getVCryptTrackerUserNodeLog(trackerSession.getRequestId());
        dbQuery.addCompare("usernode.createTime", 9, userNodeLog.getCreateTime());
        dbQuery.addCompare("usernode.createTime", 8, trackerSession.getRequestDate());
        // An empty success array adds no auth-status filter, so every login in the window counts.
        // One value uses a single compare and several use the prepared list.
        if (VCryptTrackerImpl.successAuthArray.length > 0) {
            if (VCryptTrackerImpl.successAuthArray.length == 1) {
                dbQuery.addCompare("usernode.authStatus", 1, VCryptTrackerImpl.successAuthArray[0]);
            } else {
                dbQuery.addInList("usernode.authStatus", 11, VCryptTrackerImpl.successAuthList);
            }
        }
        int count = 0;
        try {
            if (logger.isDebugEnabled()) {
                logger.debug("Executing database query");
            }
            List retList = dataAccessMgr.executeDBQuery(dbQuery);
            if (retList != null) {
                // A count(*) query returns one row holding a Number, read here as the total.
                count = ((Number) retList.get(0)).intValue();
            } else {
                if (logger.isDebugEnabled()) {
                    logger.debug("Got null for return list");
                }
            }
        } catch (Exception e) {
            logger.error("Caught exception while attempting query: " + e.getMessage(), e);
        }
        if (logger.isDebugEnabled()) {
            logger.debug("hasNewerLogin Returning value: " + count);
        }
        return count > 0;
    }

    @Override
    public boolean isLoginTimeBetween(String fromTime, String endTime, Boolean defaultRetValue) throws AlvotoDBException {
        return isLoginTimeBetween(fromTime, endTime, defaultRetValue, Boolean.TRUE);
    }

    @Override
    public boolean isLoginTimeBetween(String fromTime, String endTime, Boolean defaultRetValue, Boolean tryUsingIPBasedTimeZone) throws AlvotoDBException {
        // defaultRetValue must be non-null. It is unboxed here and returned for every invalid
        // input.
        boolean retValue = defaultRetValue.booleanValue();
        if (StringUtil.isEmpty(fromTime) || StringUtil.isEmpty(endTime)) {
            logger.error("isLoginTimeBetween " + trackerSession.getRequestId() + ", invalid inputs fromTime=" + fromTime + " endTime=" + endTime);
            return retValue;
        }
        String[] parts = StringUtil.split(fromTime, ":");
        // A bare hour such as "9" means 9:00. A non-numeric part throws NumberFormatException to
        // the caller.
        int fromHr = Integer.parseInt(parts[0]);
        int fromMin = 0;
        if (parts.length > 1) {
            fromMin = Integer.parseInt(parts[1]);
        }
        parts = StringUtil.split(endTime, ":");
        int endHr = Integer.parseInt(parts[0]);
        int endMin = 0;
        if (parts.length > 1) {
            endMin = Integer.parseInt(parts[1]);
        }
        // Hour 24 is accepted, and from must not be later than end by hour. A window can therefore
        // never wrap past midnight, so 22:00 to 02:00 is rejected.
        if (fromHr < 0 || fromHr > 24 || fromMin < 0 || fromMin > 59 || endHr < 0 || endHr > 24 || endMin < 0 || endMin > 59 || fromHr > endHr) {
            logger.error("isLoginTimeBetween " + trackerSession.getRequestId() + ", invalid input fromTime=" + fromTime + " endTime=" + endTime);
            return retValue;
        }
        VCryptTrackerUserNodeLog nodeLog = ruleCache.getVCryptTrackerUserNodeLog(trackerSession.getRequestId());
        Date date = nodeLog.getCreateTime();
        Calendar cal = GregorianCalendar.getInstance();
        cal.setTime(date);
        if (tryUsingIPBasedTimeZone != null && tryUsingIPBasedTimeZone.booleanValue()) {
            VIPLocationMap ipMap = ruleCache.getVIPLocationMap(trackerSession.getRequestId());
            VCity city = locationAccess.getVCity(ipMap.getCityId());
            if (!StringUtil.isEmpty(city.getTimezone())) {
                String timeZoneStr = city.getTimezone();
                int zoneOffset = 0;
                // Only the whole-hour part of the city's timezone is used
                int index = timeZoneStr.indexOf(".");
                // A fractional timezone keeps only the text before the dot: "-5.5" gives -5, and
                // ".5" gives an empty string and thus 0.
                if (index > -1) {
                    timeZoneStr = city.getTimezone().substring(0, index);
                    if (StringUtil.isEmpty(timeZoneStr)) {
                        zoneOffset = 0;
                    } else {
                        zoneOffset = Integer.parseInt(timeZoneStr);
                    }
                } else {
                    zoneOffset = Integer.parseInt(city.getTimezone());
                }
                // ZONE_OFFSET is in milliseconds and integer division drops partial hours:
                // 19800000 ms gives 5, not 5.5.
                int currentZoneHours = cal.get(Calendar.ZONE_OFFSET) / (1000 * 60 * 60);
                if (logger.isDebugEnabled()) {
                    logger.debug("Date=" + date + "Hour=" + cal.get(Calendar.HOUR_OF_DAY) + " zone offset=" + currentZoneHours);
                }
                cal.set(Calendar.HOUR_OF_DAY, currentZoneHours - zoneOffset);
            }
        }
        // The login time becomes minutes since midnight, so 9:30 gives 570. Both bounds are
        // inclusive, so 09:00 to 17:00 accepts 540 through 1020.
        int hrMin = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
        int fromHrMin = (fromHr) * 60 + fromMin;
        int endHrMin = (endHr) * 60 + endMin;
        retValue = (hrMin >= fromHrMin) && (hrMin <= endHrMin);
        if (logger.isDebugEnabled()) {
            logger.debug("requestId= " + trackerSession.getRequestId() + "fromTime=" + fromTime + " endTime=" + endTime + ", tryUsingIPBasedTimeZone=" + tryUsingIPBasedTimeZone + ", hrMin=" + hrMin + ", fromHrMin=" + fromHrMin + ", endHrMin=" + endHrMin + " retValue=" + retValue);
        }
        return retValue;
    }

    @Override
    public FingerPrintData getHttpHeaderData(Boolean sameDevice) throws AlvotoDBException {
        // NULL_OBJECT is returned when there is no earlier login, when either fingerprint id is
        // null, or when a database error occurs.
        FingerPrintData retValue = HttpHeaderData.NULL_OBJECT;
        try {
            VCryptTrackerUserNodeLog nodeLog = ruleCache.getVCryptTrackerUserNodeLog(trackerSession.getRequestId());
            VCryptTrackerUserNodeLog lastNodeLog = getLastLoginFromdDb(-1, sameDevice.booleanValue(), false, true);
            if (lastNodeLog != null) {
                Long currentFpId = nodeLog.getFingerPrintId();
                Long lastFpId = lastNodeLog.getFingerPrintId();
                if (currentFpId != null && lastFpId != null) {
                    String currentFp = VFingerPrintUtil.getInstance().getFingerPrint(currentFpId).getDataValue();
                    String lastFp = VFingerPrintUtil.getInstance().getFingerPrint(lastFpId).getDataValue();
                    retValue = new HttpHeaderData(currentFp, lastFp);
                }
            }
        } catch (AlvotoDBException e) {
            logger.error("getHttpHeaderData requestId=" + trackerSession.getRequestId(), e);
        }

        return retValue;
    }

    @Override
    public int getUserTransactionCount(Integer transactionType, Integer seconds, Integer status, Boolean equals) {
        if (logger.isDebugEnabled()) {
            logger.debug("getTransactionCount requestId=" + trackerSession.getRequestId() + ", type=" + transactionType + ", seconds=" + seconds + ", status=" + status + ", equals=" + equals);
        }
        int retValue = 0;
        try {
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString("select count(*) from VTransactionLog transaction");
            dbQuery.addCompare("transaction.userId", 1, getInternalUserId());
            if (status != null && equals != null) {
                if (equals) {
                    dbQuery.addCompare("transaction.status", 1, status);
                } else {
                    dbQuery.addCompare("transaction.status", 2, status);
                }
            }
            if (transactionType != null) {
                dbQuery.addCompare("transaction.transactionType", 1, transactionType);
            }
            java.util.Date toDate = new java.util.Date();
            // Unboxing a null seconds throws, and the catch below then returns 0.
            int secondsElapsed = seconds;
            // Zero or a negative value applies no time window, so every matching transaction of
            // the user counts.
            if (secondsElapsed > 0) {
                java.util.Date fromDate = RulesUtil.getInstance().calculateFromDate(toDate, secondsElapsed, 1);
                if (logger.isDebugEnabled()) {
                    logger.debug("getUserTransactionCount Calculating date for past " + secondsElapsed + " seconds" + " fromDate=" + fromDate + ", toDate=" + toDate);
                }
                dbQuery.addCompare("transaction.createTime", 10, fromDate);
            }
            List retList = dataAccessMgr.executeDBQuery(dbQuery);
            if (retList != null) {
                retValue = ((Number) retList.get(0)).intValue();
            }
            if (logger.isDebugEnabled()) {
                logger.debug("getTransactionCount" +
                        "RequestId=" + trackerSession.getRequestId() +
                        ", type=" + transactionType +
                        ", secondsElapsed=" + secondsElapsed +
                        ", status=" + status +
                        ", equals=" + equals +
                        ", retValue=" + retValue);
            }
            return retValue;
        } catch (Exception e) {
            logger.error("getTransactionCount" +
                    "RequestId=" + trackerSession.getRequestId() +
                    ", type=" + transactionType +
                    ", seconds=" + seconds +
                    ", status=" + status +
                    ", equals=" + equals, e);
            return 0;
        }
    }

    @Override
    public boolean checkTransactionsTotalAmount(Integer transactionType, Integer seconds, Integer status,
                                                Integer totalAmount, Boolean defaultRetValue) {
        boolean retValue = false;
        if (defaultRetValue != null) {
            retValue = defaultRetValue;
        }
        if (totalAmount == null || totalAmount < 0) {
            logger.error("checkTransactionsTotalAmount" +
                    " Invalid amount"
                    + " transactionType=" + transactionType +
                    ", seconds=" + seconds +
                    ", totalAmount=" + totalAmount +
                    ",status=" + status +
                    ", defaultRetValue" + defaultRetValue);
            return retValue;
        }
        try {
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString("select transaction from VTransactionLog transaction");
            dbQuery.addCompare("transaction.userId", 1, getInternalUserId());
            if (status != null) {
                // The status filter is added only for a value defined in the status enum. An
                // unknown status is ignored, and all statuses then count.
                UserDefEnumElement udee = TRX_STATUS_ENUM.getElement(status.intValue());
                if (udee != null) {
                    dbQuery.addCompare("transaction.status", 1, status);
                }
            }
            if (transactionType != null) {
                dbQuery.addCompare("transaction.transactionType", 1, transactionType);
            }
            TransactionLogData logData = RuleCache.getInstance().getTransactionLogData(trackerSession.getRequestId());
            // The window ends at the current transaction's create time when one is cached for the
            // request. Otherwise it ends now.
            java.util.Date toDate = (logData == null) ? new Date() : logData.getVTransactionLog().getCreateTime();
            int secondsElapsed = seconds;
            if (secondsElapsed > 0) {
                java.util.Date fromDate = RulesUtil.getInstance().calculateFromDate(toDate, secondsElapsed, 1);
                if (logger.isDebugEnabled()) {
                    logger.debug("checkTransactionsTotalAmount Calculating date for past " + secondsElapsed + " seconds" + " fromDate=" + fromDate + ", toDate=" + toDate);
                }
                dbQuery.addCompare("transaction.createTime", 10, fromDate);
            }
            // This upper bound is added even when no lower bound is set.
            dbQuery.addCompare("transaction.createTime", 8, toDate);
            List retList = dataAccessMgr.executeDBQuery(dbQuery);
            double total = 0.0D;
            if (retList != null) {
                for (int i = 0; i < retList.size(); ++i) {
                    VTransactionLog tLog = (VTransactionLog) retList.get(i);
                    // Data1 must hold a numeric amount. A null or non-numeric value throws into
                    // the catch, which keeps whatever retValue held at that point.
                    total += Double.parseDouble(tLog.getData1());
                    // The comparison is strict: a total of exactly 100 against a limit of 100 is
                    // false. The loop stops at the first row that pushes the total over.
                    retValue = total > totalAmount;
                    if (retValue) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            logger.error("checkTransactionsTotalAmount"
                    + " transactionType=" + transactionType +
                    ", seconds="
                    + seconds + ", totalAmount="
                    + totalAmount + ",status="
                    + status + ", defaultRetValue"
                    + defaultRetValue + ",retVal"
                    + retValue, e);
        }
        if (logger.isDebugEnabled()) {
            logger.debug("checkTransactionsTotalAmount"
                    + " transactionType=" + transactionType
                    + ", seconds=" + seconds
                    + ", totalAmount=" + totalAmount
                    + ",status=" + status
                    + ", defaultRetValue" + defaultRetValue
                    + ",retVal" + retValue);
        }
        return retValue;
    }

    @Override
    public boolean checkTransactionsStatusBySequence(Integer transactionType, Integer seconds, Integer firstStatus, Integer firstStatusCount, Integer secondStatus, Integer secondStatusCount, Boolean defaultRetValue) {
        // A null default counts as false.
        boolean retValue = (defaultRetValue != null && defaultRetValue.booleanValue());
        int firstCount = 0;
        int secondCount = 0;
        // Without both statuses no sequence can be checked, so the default is returned.
        if (firstStatus == null || secondStatus == null) {
            if (logger.isDebugEnabled()) {
                logger.debug("transaction Type=" + transactionType + ", seconds=" + seconds + 
                        ", firstStatus=" + firstStatus + ", firstStatusCount=" + firstStatusCount + 
                        ", secondStatus=" + secondStatus + ", secondStatusCount=" + secondStatusCount + 
                        ", defaultReturnValue=" + defaultRetValue);
             }
            return retValue;
        }
        // The counts must be non-null. A zero count would make the sequence trivially met, so the
        // default is returned instead.
        if (firstStatusCount.intValue() == 0 || secondStatusCount.intValue() == 0) {
            logger.warn("The transaction count cannot be set to Zero");
            return retValue;
        }
        AlvotoDBQuery query = new AlvotoDBQuery();
        try {
            TransactionLogData logData = RuleCache.getInstance().getTransactionLogData(this.trackerSession.getRequestId());
            if (logData == null) {
                logger.error("getEntityProfileData no data requestID=" + this.trackerSession.getRequestId());
                return retValue;
            }
            // The current transaction is one of the second-status ones, so only count - 1 earlier
            // rows are needed. For example, first 2 and second 3 gives 4 rows.
            int numberTranToCheck = firstStatusCount.intValue() + secondStatusCount.intValue() - 1;
            
            VTransactionLog vtLog = logData.getVTransactionLog();
            int currentTransactionStatus = vtLog.getStatus();
            Long userId = vtLog.getUserId();
            // This returns false even when the default is true, because the sequence must end with
            // the current transaction.
            if (currentTransactionStatus != secondStatus.intValue()) {
                return false;
            }
            String queryString = "select transaction.status from VTransactionLog transaction";
            query.setQueryString(queryString);
            // Fetching at most numberTranToCheck rows bounds the look-back to the sequence length.
            query.setMaxRows(numberTranToCheck);
            query.addCompare("transaction.userId", 1, userId);
            query.addCompare("transaction.createTime", 7, vtLog.getCreateTime());
            // Newest first means the list is read backwards in time from the current transaction.
            // First-status matches are therefore looked for among older rows.
            query.addOrderByDesc("transaction.createTime");
            List retList = this.dataAccessMgr.executeDBQuery(query);
            int counter = 0;
            if (retList != null) {
                // The current transaction already counts as one with the second status
                secondCount++;
                if (secondCount >= secondStatusCount.intValue()) {
                    // Here a second count of 1 is already met, so first-status transactions are
                    // counted from the start of the list.
                    retValue = incrementFirstCount(retList, firstStatus, firstStatusCount, firstCount, counter);
                } else {
                    for (; counter < retList.size(); counter++) {
                        Integer transactionStatus = (Integer)retList.get(counter);
                        if (transactionStatus.intValue() == secondStatus.intValue()) {
                            secondCount++;
                            if (secondCount >= secondStatusCount.intValue()) {
                                // The first-status scan starts at this row, the one that completed
                                // the second-status count.
                                retValue = incrementFirstCount(retList, firstStatus, firstStatusCount, firstCount, counter);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            logger.error("checkTransactionsStatus error transactionType=" + transactionType + ", seconds=" + seconds + ", firstStatus=" + firstStatus + ", firstStatusCount=" + firstStatusCount + ",secondStatus=" + secondStatus + ", secondStatusCount " + secondStatusCount + ",defaultRetValue" + defaultRetValue, e);
        }
        return retValue;
    }

    /**
     * This method counts rows with firstStatus from counter to the end of the list and returns
     * true once firstStatusCount is reached. firstCount and counter are primitives, so the
     * caller's values are unchanged.
     */
    private boolean incrementFirstCount(List retList, Integer firstStatus, Integer firstStatusCount, int firstCount, int counter) {
        boolean retValue = false;
        for (; counter < retList.size(); counter++) {
            Integer tranStatus = (Integer)retList.get(counter);
            if (tranStatus.intValue() == firstStatus.intValue()) {
                firstCount++;
                if (firstCount >= firstStatusCount.intValue()) {
                    retValue = true;
                }
            }
        }
        return retValue;
    }

    @Override
    public boolean checkEntityProfileDataTimeDiff(Integer transactionType, Integer entityType, Integer profileType, Integer firstDataIndex, Integer secondDataIndex, Long timeDiff, Boolean defaultRetValue) {
        boolean retValue = (defaultRetValue != null && defaultRetValue.booleanValue());
        if (entityType == null || profileType == null || firstDataIndex == null || secondDataIndex == null || timeDiff == null) {
            if (logger.isDebugEnabled()) {
                logger.debug("transaction Type=" + transactionType + ", entityType=" + entityType + ", profileType=" + profileType + ", firstDataIndex=" + firstDataIndex + ", secondDataIndex=" + secondDataIndex + ", timeDiff=" + timeDiff + 
                        ", defaultReturnValue" + defaultRetValue);
             }
            return retValue;
        }
        try {
            String data1 = getEntityProfileData(entityType, profileType, firstDataIndex);
            String data2 = getEntityProfileData(entityType, profileType, secondDataIndex);
            // A missing profile value on either side yields the default.
            if (StringUtil.isEmpty(data1) || StringUtil.isEmpty(data2)) {
                return retValue;
            }
            Date lDateOne = DateUtil.getDateFromString(data1);
            Date lDateTwo = DateUtil.getDateFromString(data2);
            // An unparseable date on either side yields the default.
            if (lDateOne == null || lDateTwo == null) {
                return retValue;
            }
            long timeDateOne = lDateOne.getTime();
            long timeDateTwo = lDateTwo.getTime();
            // timeDiff is in seconds, so 60 becomes 60000 ms. The result is true when the second
            // date falls less than timeDiff after the first, including when it falls before it.
            if (timeDateOne + timeDiff * 1000L > timeDateTwo) {
                retValue = true;
            } else {
                retValue = false;
            }
        } catch (Exception e) {
            logger.error("checkTransactionsStatus error transactionType=" + transactionType + ", entityType=" + entityType + ", profileType=" + profileType + ", firstDataIndex=" + firstDataIndex + ", secondDataIndex" + secondDataIndex + ", timeDiff" + timeDiff + ", defaultRetValue" + defaultRetValue, e);
        }
        return retValue;
    }

    @Override
    public boolean isTransactionInBetween(String lowerTimeLimit, String upperTimeLimit) {
        boolean retValue = false;
        try {
            // Times are compared as HHMM.SS numbers
            TransactionLogData logData = RuleCache.getInstance().getTransactionLogData(this.trackerSession.getRequestId());
            // A missing cached transaction throws here, is logged, and gives false.
            VTransactionLog vtLog = logData.getVTransactionLog();
            Date createTime = vtLog.getCreateTime();
            long timeOfCreateTime = createTime.getTime();
            String createTimeWithSeconds = DateUtil.getTimeStringWithSeconds(timeOfCreateTime);
            StringTokenizer transactionTimeParser = new StringTokenizer(createTimeWithSeconds, ":");
            String transactionTimeHours = transactionTimeParser.nextToken();
            String transactionTimeMinutes = transactionTimeParser.nextToken();
            String transactionTimeSeconds = transactionTimeParser.nextToken();
            String transactionHM = transactionTimeHours.concat(transactionTimeMinutes);
            String transactionHMDec = transactionHM.concat(".");
            String transactionHMS = transactionHMDec.concat(transactionTimeSeconds);
            // "09:05:30" becomes "0905.30" and then 905.3. Inputs need all three hh:mm:ss parts,
            // or nextToken throws into the catch.
            float floatTransactionTime = Float.parseFloat(transactionHMS);
            StringTokenizer startParser = new StringTokenizer(lowerTimeLimit, ":");
            String startHours = startParser.nextToken();
            String startMinutes = startParser.nextToken();
            String startSeconds = startParser.nextToken();
            String startHM = startHours.concat(startMinutes);
            String startHMDec = startHM.concat(".");
            String startHMS = startHMDec.concat(startSeconds);
            // Both limits use the same hh:mm:ss form and are converted the same way. "17:00:00"
            // gives 1700.0.
            float floatStartTime = Float.parseFloat(startHMS);
            StringTokenizer endParser = new StringTokenizer(upperTimeLimit, ":");
            String endHours = endParser.nextToken();
            String endMinutes = endParser.nextToken();
            String endSeconds = endParser.nextToken();
            String endHM = endHours.concat(endMinutes);
            String endHMDec = endHM.concat(".");
            String endHMS = endHMDec.concat(endSeconds);
            float floatEndTime = Float.parseFloat(endHMS);
            // Both bounds are exclusive, so a transaction exactly at either limit is outside.
            // There is no wrap past midnight.
            if (floatTransactionTime > floatStartTime && floatTransactionTime < floatEndTime) {
                retValue = true;
            } else {
                retValue = false;
            }
        } catch (Exception e) {
            logger.error("isTransactionInBetween", e);
        }
        return retValue;
    }
}
