package com.alvoto.vcrypt.tracker.rules.impl;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;
import com.alvoto.vcrypt.auth.intf.VCryptQuestion;
import com.alvoto.vcrypt.auth.util.VCryptAuthUtil;
import com.alvoto.vcrypt.bean.VCryptTrackerUserNodeLog;
import com.alvoto.vcrypt.bean.VTUser;
import com.alvoto.vcrypt.dataaccess.util.VCryptCacheUtil;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.tracker.data.ChallengeQuestionFailureCounter;
import com.alvoto.vcrypt.tracker.data.OTPFailureCounter;
import com.alvoto.vcrypt.tracker.impl.VCryptTrackerImpl;
import com.alvoto.vcrypt.tracker.rules.RuleCache;
import com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerSession;
import com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerUser;
import com.alvoto.vcrypt.tracker.rules.util.RulesUtil;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Tracker user methods that count session actions, check recent logins and
 * challenges, and read challenge, OTP and question failure counters for the
 * tracked user.
 */
public class VCryptTrackerUserImpl implements VCryptTrackerUser {
    /**
     * Logger variable for this class
     */
    static Logger logger = Logger.getLogger(VCryptTrackerUserImpl.class);
    /**
     * Variable to store data access manager instance that executes the queries to
     * database
     */
    VCryptDataAccessMgr dataAccessMgr = null;
    /**
     * Store the user ID of the user being processed
     */
    private String userId = null;
    /**
     * Cache instance for all object caching
     */
    private RuleCache ruleCache = null;
    /**
     * Enum of user actions, used for getting value from ID and validation
     */
    private static UserDefEnum actionEnum;
    /**
     * Session instance for the request being processed
     */
    private VCryptTrackerSession trackerSession;
    /* (non-Javadoc)
     * @see com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerUser#
     * checkSessionActionCount(java.lang.Integer, java.lang.Integer,
     * java.lang.Integer, java.lang.Boolean)
     */
    @Override
    public int checkSessionActionCount(Integer runtime, Integer action, Integer seconds, Boolean countOnePerSession) {
        int retValue = 0;
        Date toDate = null;
        Date fromDate = null;
        try {
            if (logger.isDebugEnabled()) {
                logger.debug("checkSessionActionCount " + trackerSession.getRequestId() + ", runtime=" + runtime + ", action=" + action + ", seconds=" + seconds + ", countOnePerSession=" + countOnePerSession);
            }
            if ((action == null) || (seconds == null)) {
                return retValue;
            }
            // Get the action enum string value. 
            UserDefEnumElement udee = actionEnum.getElement(action.intValue());
            if (udee == null) {
                logger.error("checkSessionActionCount " + trackerSession.getRequestId() + " Invalid action =" + action);
                return retValue;
            }
            String actionStr = udee.getStrValue();
            if (StringUtil.isEmpty(actionStr)) {
                logger.error("checkSessionActionCount " + trackerSession.getRequestId() + " Empty action =" + action);
                return retValue;
            }
            AlvotoDBQuery query = new AlvotoDBQuery();
            // Build join query for VTSessionActionMap & VCryptTrackerUserNodeLog
            if (countOnePerSession != null && countOnePerSession) {
                // Counting distinct request ids makes a session with several matching rows count
                // once; count(*) counts every action row.
                query.setQueryString("select count(distinct sessionActionMap.requestId) from VTSessionActionMap sessionActionMap, VCryptTrackerUserNodeLog userNodeLog");
            } else {
                query.setQueryString("select count(*) from VTSessionActionMap sessionActionMap, VCryptTrackerUserNodeLog userNodeLog");
            }
            query.addCompareAttributes("userNodeLog.requestId", 1, "sessionActionMap.requestId");
            // Exclude the current request
            query.addCompare("userNodeLog.requestId", 2, trackerSession.getRequestId());
            // Check for runtime type
            if ((runtime != null) && (runtime.intValue() > 0)) {
                query.addCompare("sessionActionMap.runtimeType", 1, runtime);
            }
            query.addCompare("userNodeLog.userId", 1, userId);
            toDate = trackerSession.getRequestDate();
            // Seconds of zero or less adds no lower bound, so every earlier session up to the
            // request time is counted.
            if (seconds.intValue() > 0) {
                fromDate = RulesUtil.getInstance().calculateFromDate(toDate, seconds.intValue(), 1);
                query.addCompare("userNodeLog.createTime", 10, fromDate);
            }
            // Restrict to logins up to the current request time
            query.addCompare("userNodeLog.createTime", 8, toDate);
            // Execute the query to get the count of actions
            List retList = dataAccessMgr.executeDBQuery(query);
            // A count query returns a single numeric row; any failure here is caught below and the
            // method returns 0.
            retValue = ((Number) retList.get(0)).intValue();
        } catch (Throwable t) {
            logger.error("checkSessionActionCount Error " + trackerSession.getRequestId() + ", runtime=" + runtime + ", action=" + action + ", seconds=" + seconds + ", countOnePerSession=" + countOnePerSession, t);
        }
        if (logger.isDebugEnabled()) {
            logger.debug("checkSessionActionCount " + trackerSession.getRequestId() + ", runtime=" + runtime + ", action=" + action + ", seconds=" + seconds + ", countOnePerSession=" + countOnePerSession + ", toDate=" + toDate + ", fromDate=" + fromDate + ", retValue=" + retValue);
        }
        return retValue;
    }
    /* (non-Javadoc)
     * @see com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerUser#
     * checkLastSessionAction(java.lang.Integer, java.lang.Integer,
     * java.lang.Integer)
     */
    @Override
    public boolean checkLastSessionAction(Integer runtime, Integer action, Integer seconds) {
        final String funcName = "checkLastSessionAction(Integer, Integer, Integer)[" + trackerSession.getRequestId() + "]";
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering" + ", runtime=" + runtime + ", action=" + action + ", seconds=" + seconds);
        }
        boolean retValue = false;
        int actionCount = 0;
        VCryptTrackerUserNodeLog nodelog = null;
        if ((action == null) || (seconds == null)) {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ": Exiting, incorrect data(action or seconds), returning=" + retValue);
            }
            return retValue;
        }
        try {
            // Get the action enum string value.
            UserDefEnumElement udee = actionEnum.getElement(action.intValue());
            if (udee == null) {
                logger.error(funcName + ", Invalid action =" + action);
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName + ": Exiting, incorrect data (action), returning=" + retValue);
                }
                return retValue;
            }
            String actionStr = udee.getStrValue();
            if (StringUtil.isEmpty(actionStr)) {
                logger.error("checkLastSessionAction " + trackerSession.getRequestId() + " Empty action =" + action);
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName + ": Exiting, incorrect data (action-enum string is empty), returning=" + retValue);
                }
                return retValue;
            }
            // 1. get the last login entry for given user
            nodelog = getLastLoginInternal(seconds, false);
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ", actionStr=" + actionStr + " nodeLog=" + nodelog);
            }
            // No login in the window means false, not an error.
            if (nodelog == null) {
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName + ": Exiting, runtime=" + runtime + ", action=" + action + ", seconds=" + seconds + ", no login in given duration.");
                }
                return retValue;
            }
            // Create select query for VTSessionActionMap
            AlvotoDBQuery query = new AlvotoDBQuery();
            query.setQueryString("select count(*) from VTSessionActionMap sessionActionMap");
            // The count is limited to the request id of that last login, so actions from older
            // sessions are ignored.
            query.addCompare("sessionActionMap.requestId", 1, nodelog.getRequestId());
            // Check for runtime type
            if ((runtime != null) && (runtime.intValue() > 0)) {
                query.addCompare("sessionActionMap.runtimeType", 1, runtime);
            }
            query.addCompare("sessionActionMap.action", 1, actionStr);
            // Execute the query to get the count of action entries
            List retList = dataAccessMgr.executeDBQuery(query);
            actionCount = ((Number) retList.get(0)).intValue();
            retValue = actionCount > 0;
        } catch (Throwable t) {
            logger.error(funcName + ", runtime=" + runtime + ", action=" + action + ", seconds=" + seconds, t);
        }
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Exiting, runtime=" + runtime + ", action=" + action + ", seconds=" + seconds + ", actionCount=" + actionCount + ", nodelog=" + nodelog + ", retValue=" + retValue);
        }
        return retValue;
    }
    @Override
    public boolean isLastChallengeBefore(Integer clientType, Integer beforeHours, Integer lookBackDays) {
        boolean retValue = false;
        // Passing the success list as the not-in list finds the latest challenge that did not
        // succeed; the empty in-list adds no status filter.
        VCryptTrackerUserNodeLog nodeLog = getLastChallenge(clientType, lookBackDays, VCryptTrackerImpl.successAuthList, Collections.EMPTY_LIST);
        if (logger.isDebugEnabled()) {
            logger.debug("isLastChallengeBefore clientType=" + clientType + ",lookBackDays=" + lookBackDays + ",beforeHours=" + beforeHours + ",nodeLog=" + nodeLog);
        }
        // beforeHours is unboxed without a null check, so null throws here. Example: 24 hours
        // gives 24 * 3600 * 1000 = 86,400,000 ms; the long literal keeps the product from
        // overflowing int. The cutoff uses the system clock, while the lookup window uses the
        // request date.
        if (nodeLog != null && (nodeLog.getCreateTime().getTime() < (System.currentTimeMillis() - (beforeHours.intValue() * 3600 * 1000L)))) {
            retValue = true;
        }
        return retValue;
    }
    /**
     * Returns the latest challenge row for the user within lookBackDays of the request date, or
     * null if none matches or the query fails.
     */
    private VCryptTrackerUserNodeLog getLastChallenge(Integer clientType, int lookBackDays, List notInStatusList, List inStatusList) {
        VCryptTrackerUserNodeLog nodeLog = null;
        try {
            if (logger.isDebugEnabled()) {
                logger.debug("getLastChallenge clientType=" + clientType + ",lookBackDays=" + lookBackDays + ",notInStatusList=" + notInStatusList);
            }
            AlvotoDBQuery query = new AlvotoDBQuery();
            query.setQueryString("select userNodeLog from VCryptTrackerUserNodeLog userNodeLog");
            query.addCompare("userNodeLog.userId", 1, userId);
            // An explicit client type narrows to one challenge channel; otherwise every configured
            // challenge auth type is matched.
            if (clientType != null) {
                // add specific challenge clienttype
                query.addCompare("userNodeLog.authClientType", 1, clientType);
            } else {
                // A single type uses an equality compare; several use an IN list.
                if (VCryptTrackerImpl.challengeAuthType.size() == 1) {
                    query.addCompare("userNodeLog.authClientType", 1, VCryptTrackerImpl.challengeAuthType.get(0));
                } else {
                    // Check for all possible challenge clienttype
                    query.addInList("userNodeLog.authClientType", 11, VCryptTrackerImpl.challengeAuthType);
                }
            }
            RulesUtil rulesUtil = RulesUtil.getInstance();
            // Look up window
            Date toDate = trackerSession.getRequestDate();
            // lookBackDays is unboxed when isLastChallengeBefore passes an Integer, so null throws
            // before this method runs.
            Date fromDate = rulesUtil.calculateFromDate(toDate, lookBackDays, 5);
            query.addCompare("userNodeLog.createTime", 10, fromDate);
            query.addCompare("userNodeLog.createTime", 8, toDate);
            // A null or empty status list adds no condition, so callers can skip either filter.
            if (!(notInStatusList == null || notInStatusList.isEmpty())) {
                if (notInStatusList.size() == 1) {
                    query.addCompare("userNodeLog.authStatus", 2, notInStatusList.get(0));
                } else {
                    query.addInList("userNodeLog.authStatus", 12, notInStatusList);
                }
            }
            if (!(inStatusList == null || inStatusList.isEmpty())) {
                if (inStatusList.size() == 1) {
                    query.addCompare("userNodeLog.authStatus", 1, inStatusList.get(0));
                } else {
                    query.addInList("userNodeLog.authStatus", 11, inStatusList);
                }
            }
            // Descending order with one row yields only the most recent matching challenge.
            query.addOrderByDesc("userNodeLog.createTime");
            query.setMaxRows(1);
            List retList = dataAccessMgr.executeDBQuery(query);
            if ((retList != null) && (retList.size() > 0)) {
                nodeLog = (VCryptTrackerUserNodeLog) retList.get(0);
            }
        } catch (Throwable t) {
            // Errors are logged at debug level only and the method returns null, which callers
            // treat as no challenge.
            logger.debug("getLastChallenge clientType=" + clientType + ",lookBackDays=" + lookBackDays + ",notInStatusList=" + notInStatusList, t);
        }
        if (logger.isDebugEnabled()) {
            logger.debug("getLastChallenge clientType=" + clientType + ",lookBackDays=" + lookBackDays + ",notInStatusList=" + notInStatusList + ",nodeLog=" + nodeLog);
        }
        return nodeLog;
    }
    /* (non-Javadoc)
     * @see com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerUser#
     * getChallengeSuccessCount(java.lang.Integer)
     */
    @Override
    public int getChallengeSuccessCount(Integer numOfMinutes) {
        try {
            if (logger.isDebugEnabled()) {
                logger.debug("getChallengeSuccessCount numOfMinutes=" + numOfMinutes);
            }
            // Null minutes returns 0 without touching the database.
            if (numOfMinutes == null) {
                return 0;
            }
            // An empty challenge type list would build an empty IN clause, so 0 is returned first.
            if (VCryptTrackerImpl.challengeAuthType.isEmpty()) {
                logger.error("getChallengeSuccessCount No challenge auth type found, returning 0");
                return 0;
            }
            AlvotoDBQuery query = new AlvotoDBQuery();
            query.setQueryString("select count(*) from VCryptTrackerUserNodeLog  userNodeLog");
            query.addCompare("userNodeLog.userId", 1, userId);
            if (VCryptTrackerImpl.challengeAuthType.size() == 1) {
                query.addCompare("userNodeLog.authClientType", 1, VCryptTrackerImpl.challengeAuthType.get(0));
            } else {
                query.addInList("userNodeLog.authClientType", 11, VCryptTrackerImpl.challengeAuthType);
            }
            Date toDate = trackerSession.getRequestDate();
            // numOfMinutes sets the window length back from the request date.
            Date fromDate = RulesUtil.getInstance().calculateFromDate(toDate, numOfMinutes.intValue(), 3);
            query.addCompare("userNodeLog.createTime", 10, fromDate);
            query.addCompare("userNodeLog.createTime", 8, toDate);
            // Success status match
            if (VCryptTrackerImpl.successAuthArray.length > 0) {
                if (VCryptTrackerImpl.successAuthArray.length == 1) {
                    query.addCompare("userNodeLog.authStatus", 1, VCryptTrackerImpl.successAuthArray[0]);
                } else {
                    query.addInList("userNodeLog.authStatus", 11, VCryptTrackerImpl.successAuthList);
                }
            }
            List retList = dataAccessMgr.executeDBQuery(query);
            // An empty result is logged and falls through to the default of 0.
            if ((retList == null) || (retList.size() == 0)) {
                logger.error("getChallengeSuccessCount, Error. numOfMinutes=" + numOfMinutes);
            } else {
                int count = ((Number) retList.get(0)).intValue();
                if (logger.isDebugEnabled()) {
                    logger.debug("getChallengeSuccessCount numOfMinutes=" + numOfMinutes + ", count=" + count);
                }
                return count;
            }
        } catch (Throwable t) {
            logger.error("getChallengeSuccessCount Error numOfMinutes=" + numOfMinutes, t);
        }
        if (logger.isDebugEnabled()) {
            logger.debug("getChallengeSuccessCount, returning default numOfMinutes=" + numOfMinutes + ", count=" + 0);
        }
        return 0;
    }
    /* (non-Javadoc)
     * @see com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerUser#
     * checkChallengeFailureCount(java.lang.Boolean, java.lang.Integer)
     */
    @Override
    public boolean checkChallengeFailureCount(Boolean currentQuestionOnly, Integer aboveOrEqual) {
        return checkChallengeFailureCount(null, currentQuestionOnly, aboveOrEqual, null);
    }
    /* (non-Javadoc)
     * @see com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerUser#
     * checkChallengeFailureCount(java.lang.Boolean, java.lang.Integer,
     * java.lang.Boolean)
     */
    @Override
    public boolean checkChallengeFailureCount(Boolean currentQuestionOnly, Integer aboveOrEqual, Boolean returnIfMatch) {
        return checkChallengeFailureCount(null, currentQuestionOnly, aboveOrEqual, returnIfMatch);
    }
    /* (non-Javadoc)
     * @see com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerUser#
     * checkChallengeFailureCount(java.lang.Integer, java.lang.Boolean,
     * java.lang.Integer)
     */
    @Override
    public boolean checkChallengeFailureCount(Integer challengeChannel, Boolean currentQuestionOnly, Integer aboveOrEqual) {
        return checkChallengeFailureCount(challengeChannel, currentQuestionOnly, aboveOrEqual, null);
    }
    /* (non-Javadoc)
     * @see com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerUser#
     * checkChallengeFailureCount(java.lang.Integer, java.lang.Boolean,
     * java.lang.Integer, java.lang.Boolean)
     */
    @Override
    public boolean checkChallengeFailureCount(Integer challengeChannel, Boolean currentQuestionOnly, Integer aboveOrEqual, Boolean returnIfMatch) {
        // Null returnIfMatch defaults to true, so the check is counter >= aboveOrEqual.
        if (returnIfMatch == null) {
            returnIfMatch = Boolean.TRUE;
        }
        // The starting value is the non-match outcome, which is returned if an exception occurs
        // below.
        boolean retValue = !returnIfMatch.booleanValue();
        int counter = -1;
        try {
            // Check whether the current question counter or the channel-wide
            // counter is required
            if (currentQuestionOnly != null && currentQuestionOnly.booleanValue()) {
                // Get apt question challenge failure count based on input
                counter = getQuestionChallengeFailureCount(challengeChannel);
            } else {
                // Get apt challenge failure count based on input
                counter = getChallengeChannelFailureCount(challengeChannel);
            }
            // Check alert is required on given failure counter value
            retValue = (returnIfMatch.booleanValue() ? (counter >= aboveOrEqual.intValue()) : (counter < aboveOrEqual.intValue()));
            if (logger.isDebugEnabled()) {
                logger.debug("checkChallengeFailureCount " + trackerSession.getRequestId() + ", challengeChannel=" + challengeChannel + ",currentQuestionOnly=" + currentQuestionOnly + ",aboveOrEqual=" + aboveOrEqual + ",counter=" + counter + ", returnIfMatch=" + returnIfMatch + ",retValue=" + retValue);
            }
        } catch (Exception e) {
            logger.error("checkChallengeFailureCount " + trackerSession.getRequestId() + ", challengeChannel=" + challengeChannel + ",currentQuestionOnly=" + currentQuestionOnly + ",aboveOrEqual=" + aboveOrEqual + ",counter=" + counter + ",retValue=" + retValue, e);
        }
        return retValue;
    }
    /* (non-Javadoc)
     * @see com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerUser#
     * getChallengeFailureCount()
     */
    @Override
    public int getChallengeFailureCount() {
        return getChallengeChannelFailureCount(null);
    }
    /* (non-Javadoc)
     * @see com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerUser#
     * getOTPFailureCount()
     */
    @Override
    public int getOTPFailureCount() {
        return getOTPFailureCount(null);
    }
    /* (non-Javadoc)
     * @see com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerUser#
     * getOTPFailureCount(java.lang.String)
     */
    @Override
    public int getOTPFailureCount(String otpChallengeType) {
        int counter = 0;
        try {
            // Counters are taken from the rule cache by request id, so they reflect this session's
            // OTP failures.
            OTPFailureCounter otpCounter = RuleCache.getInstance().getOTPFailureCounter(trackerSession.getRequestId());
            // An empty type returns the total over all OTP types.
            if (StringUtil.isEmpty(otpChallengeType)) {
                counter = otpCounter.getTotalCounter();
            } else {
                counter = otpCounter.getCounter(otpChallengeType);
            }
        } catch (AlvotoDBException e) {
            logger.error("getOTPFailureCount " + trackerSession.getRequestId() + ", otpChallengeType=" + otpChallengeType, e);
        }
        if (logger.isDebugEnabled()) {
            logger.debug("getOTPFailureCount " + trackerSession.getRequestId() + ", otpChallengeType=" + otpChallengeType + ", counter=" + counter);
        }
        return counter;
    }
    /* (non-Javadoc)
     * @see com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerUser#
     * checkOTPFailureCount
     * (java.lang.String, java.lang.Integer, java.lang.Boolean)
     */
    @Override
    public boolean checkOTPFailureCount(String otpChallengeType, Integer aboveOrEqual, Boolean returnIfMatch) {
        if (returnIfMatch == null) {
            returnIfMatch = Boolean.TRUE;
        }
        boolean retValue = !returnIfMatch.booleanValue();
        int count = 0;
        // A threshold of zero or less skips the lookup and returns the non-match value. A null
        // threshold throws here.
        if (aboveOrEqual.intValue() > 0) {
            // Get apt OTP failure count based on input
            count = getOTPFailureCount(otpChallengeType);
            retValue = (returnIfMatch.booleanValue() ? (count >= aboveOrEqual.intValue()) : (count < aboveOrEqual.intValue()));
        }
        if (logger.isDebugEnabled()) {
            logger.debug("checkOTPFailureCount " + trackerSession.getRequestId() + ", otpChallengeType=" + otpChallengeType + ", aboveOrEqual=" + aboveOrEqual + ", returnIfMatch=" + returnIfMatch + ", count=" + count + ", retValue=" + retValue);
        }
        return retValue;
    }
    /* (non-Javadoc)
     * @see com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerUser#
     * getQuestionChallengeFailureCount()
     */
    @Override
    public int getQuestionChallengeFailureCount() {
        return getQuestionChallengeFailureCount(null);
    }
    /* (non-Javadoc)
     * @see com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerUser#
     * getChallengeChannelFailureCount(java.lang.Integer)
     */
    @Override
    public int getChallengeChannelFailureCount(final Integer challengeChannel) {
        int counter = 0;
        Long questionId = null;
        try {
            // Get question failure counter from cache
            ChallengeQuestionFailureCounter cqf = RuleCache.getInstance().getChallengeQuestionFailureCounter(trackerSession.getRequestId());
            // A channel of null or 0 both mean all channels.
            if (challengeChannel == null || challengeChannel.intValue() == 0) {
                // Get total failure count if channel is not specified
                counter = cqf.getTotalFailureCounter();
            } else {
                // Get total failure count for the challenge channel specified
                counter = cqf.getTotalFailureCounter(challengeChannel.intValue());
            }
        } catch (AlvotoDBException e) {
            logger.error("getChallengeChannelFailureCount " + trackerSession.getRequestId() + "challengeChannel=" + challengeChannel + ", questionId=" + questionId, e);
        }
        if (logger.isDebugEnabled()) {
            logger.debug("getChallengeChannelFailureCount " + trackerSession.getRequestId() + "challengeChannel=" + challengeChannel + ", questionId=" + questionId + ", counter=" + counter);
        }
        return counter;
    }
    /* (non-Javadoc)
     * @see com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerUser#
     * getQuestionChallengeFailureCount(java.lang.Integer)
     */
    @Override
    public int getQuestionChallengeFailureCount(final Integer challengeChannel) {
        int counter = 0;
        Long questionId = null;
        try {
            // The failure count applies to the user's current secret question; with no question, 0
            // is returned.
            VCryptQuestion cryptQuestion = VCryptAuthUtil.getVCryptAuthInstance().getSecretQuestion(userId);
            if (cryptQuestion != null) {
                // Get question failure counter from cache
                ChallengeQuestionFailureCounter cqf = RuleCache.getInstance().getChallengeQuestionFailureCounter(trackerSession.getRequestId());
                questionId = cryptQuestion.getQuestionId();
                // Null or 0 means the question's failures across all channels.
                if (challengeChannel == null || challengeChannel.intValue() == 0) {
                    // Get total failure count for question if channel is not specified
                    counter = cqf.getCounter(questionId);
                } else {
                    // Get total failure count for question and challenge channel specified
                    counter = cqf.getCounter(questionId, challengeChannel.intValue());
                }
            }
        } catch (AlvotoDBException e) {
            logger.error("getQuestionChallengeFailureCount " + trackerSession.getRequestId() + "challengeChannel=" + challengeChannel + ", questionId=" + questionId, e);
        }
        if (logger.isDebugEnabled()) {
            logger.debug("getQuestionChallengeFailureCount " + trackerSession.getRequestId() + "challengeChannel=" + challengeChannel + ", questionId=" + questionId + ", counter=" + counter);
        }
        return counter;
    }
    /* (non-Javadoc)
     * @see com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerUser#
     * getFailureQuestionCount()
     */
    @Override
    public int getFailureQuestionCount() {
        int counter = 0;
        try {
            // Get question failure counter from cache
            ChallengeQuestionFailureCounter cqf = RuleCache.getInstance().getChallengeQuestionFailureCounter(trackerSession.getRequestId());
            // This is the number of distinct questions with recorded failures, not the number of
            // failures.
            counter = cqf.getQuestionCount();
        } catch (AlvotoDBException e) {
            logger.error("getFailureQuestionCount " + trackerSession.getRequestId(), e);
        }
        if (logger.isDebugEnabled()) {
            logger.debug("getFailureQuestionCount " + trackerSession.getRequestId() + ", counter=" + counter);
        }
        return counter;
    }
    /* (non-Javadoc)
     * @see com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerUser#
     * getActionCount(java.lang.Integer)
     */
    @Override
    public int getActionCount(final Integer actionEnumId) {
        int count = 0;
        if (actionEnumId == null) {
            return count;
        }
        // The action counter cache is off by default; without it the method logs an error and
        // returns 0.
        if (!AlvotoConfig.getBoolean("alvoto.tracker.actionCounterCache", false)) {
            logger.error("getActionCounter requestId=" + trackerSession.getRequestId() + ", actionEnumId=" + actionEnumId + " [alvoto.tracker.actionCounterCache] not enabled");
            return count;
        }
        try {
            // The user is read from the rule cache by request id, and counts come from that cached
            // user.
            VTUser vtUser = ruleCache.getVTUser(trackerSession.getRequestId());
            count = VCryptCacheUtil.getInstance().getActionEnumCounter(vtUser, actionEnumId);
            if (logger.isDebugEnabled()) {
                logger.debug("getActionCounter requestId=" + trackerSession.getRequestId() + ", actionEnumId=" + actionEnumId + ", count=" + count);
            }
        } catch (AlvotoDBException e) {
            logger.error("getActionCounter requestId=" + trackerSession.getRequestId() + ", actionEnumId=" + actionEnumId + ", count=" + count, e);
        }
        return count;
    }
}
