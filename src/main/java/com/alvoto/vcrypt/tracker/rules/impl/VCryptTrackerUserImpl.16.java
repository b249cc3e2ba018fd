package com.alvoto.vcrypt.tracker.rules.impl;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.exception.AlvotoException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;
import com.alvoto.vcrypt.bean.VCryptTrackerUserNodeLog;
import com.alvoto.vcrypt.bean.VPattern;
import com.alvoto.vcrypt.tracker.autolearning.VCryptAuthPatternMatcher;
import com.alvoto.vcrypt.tracker.autolearning.VCryptAutoLearningRulesUtil;
import com.alvoto.vcrypt.tracker.autolearning.VCryptPatternManager;
import com.alvoto.vcrypt.tracker.autolearning.VCryptPatternMatcher;
import com.alvoto.vcrypt.tracker.rules.RuleCache;
import com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerSession;
import com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerUser;
import java.util.Date;

public class VCryptTrackerUserImpl implements VCryptTrackerUser {

    static Logger logger =  Logger.getLogger(VCryptTrackerUserImpl.class);
    
    private static UserDefEnum AUTO_LEARNING_AUTH_PATTERN_ENUM;

    private VCryptTrackerSession trackerSession;

    /**
     * Returns the hit count of the given pattern for the current user.
     */
    @Override
    public Long getPatternHitCountForAuth(String patternGlobalId, Long timePeriod, Integer timePeriodType) {
        String funcName = "getPatternHitCount(requestId=" + trackerSession.getRequestId()
                + ")(String patternGlobalId, Long timePeriod, int timePeriodType)";
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering ::patternGlobalId = " + patternGlobalId + ", timePeriod ="
                    + timePeriod + ", timePeriodType = " + timePeriodType);
        }
        // -1 marks "no count". It is returned when the pattern is not found, and is otherwise
        // replaced by the util's result.
        long returnVal = -1;
        VCryptAutoLearningRulesUtil autoLearningUtil = VCryptAutoLearningRulesUtil.getInstance();
        VCryptPatternManager patManager = VCryptPatternManager.getInstance();
        VPattern pattern = patManager.getPatternByGlobalId(patternGlobalId);

        Date timeNow = null;
        Long entityId = null;
        // Hit counts in this class are always kept against the "user" auth entity definition;
        // other entity types are routed to the device and location implementations before this
        // point.
        Long entityTypeId = patManager.getAuthEntityDefId("user");
        try {
            VCryptTrackerUserNodeLog userNodeLog = RuleCache.getInstance().getVCryptTrackerUserNodeLog(
                    trackerSession.getRequestId());
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ": pattern = " + pattern + " , userNodeLog = " + userNodeLog);
            }
            // The time is resolved even when userNodeLog is null, so getTimeToUse must accept a
            // null node log.
            timeNow = autoLearningUtil.getTimeToUse(userNodeLog, trackerSession);
            // Without a node log for this request, entityId stays null and the count is still
            // requested with a null entity. This is expected for device-identification requests,
            // which have no user.
            if (userNodeLog!=null){
                entityId = getInternalUserId();
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName + ": entityId = " + entityId + ", entityDefId = " + entityTypeId+ " , timeNow = " + timeNow);
                }
            }else{
                if (logger.isDebugEnabled()) {
                    logger.debug("Unable to find a corresponding user id for requestId: " + 
                       trackerSession.getRequestId() + ". Ignore this if it is because of device identification") ;
                }
            }
        } catch (AlvotoDBException ex) {
            logger.error(funcName + ": RequestId = " + trackerSession.getRequestId() + "pattern_id = " + patternGlobalId
                    + ",  threw exception : ", ex);
        }


        if (pattern == null) {
            logger.warn(funcName + ": Pattern with global id = " + patternGlobalId + " not found in the database");
        } else {
        
            returnVal = autoLearningUtil.getPatternHitCount(trackerSession.getRequestId(), pattern.getPatternId(),
                   entityId, entityTypeId, timeNow, timePeriodType, timePeriod.intValue());
        }
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + " Exiting: returning : " + returnVal);
        }
        return new Long(returnVal);
    }

    /**
     * Returns the pattern hit count for the given entity type, which can be user, City, Country, State,
     * Remote or Base IP, or device. Rest of the params are as normal.
     * 
     * @param patternGlobalId
     * @param timePeriod
     * @param timePeriodType
     * @param entityType
     * @return pattern hit count
     * 
     */
    @Override
    public Long getPatternHitCountForEntityForAuth(String patternGlobalId, Long timePeriod, Integer timePeriodType,
            Integer entityType) {

        String funcName = "getPatternHitCount(requestId=" + trackerSession.getRequestId()
                + ")(String patternGlobalId, Long timePeriod, Integer timePeriodType, Integer entityType)";
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering ::patternGlobalId = " + patternGlobalId + ", timePeriod ="
                    + timePeriod + ", timePeriodType = " + timePeriodType + ", entityType = " + entityType);
        }

        long returnVal = -1;
        // Blank or whitespace-only global ids count as missing. Every rejected input returns -1
        // rather than null, so callers always receive a non-null Long.
        if (entityType == null || patternGlobalId == null || patternGlobalId.trim().equals("") || timePeriod == null
                || timePeriodType == null) {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ": Exiting ::nothing to do, incorrect data = " + returnVal);
            }
            return new Long(returnVal);
        }
        // Reading the static enum fails with a NullPointerException if
        // AUTO_LEARNING_AUTH_PATTERN_ENUM has not been set, because no assignment appears in this
        // class.
        String[] enumMembers = AUTO_LEARNING_AUTH_PATTERN_ENUM.getAllElementNames();

        if (enumMembers == null || enumMembers.length <= 0) {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName
                        + ": Exiting ::nothing to do, could not get enum members = "
                        + "alvoto.autoLearning.pattern.authentication.memberType.enum");
            }
            return new Long(returnVal);
        }

        for (int i = 0; i < enumMembers.length; i++) {
            int value = AUTO_LEARNING_AUTH_PATTERN_ENUM.getElementValueByName(enumMembers[i]);
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ", i=" + i + ", enumMembers[i]=" + enumMembers[i] + ", enumValue=" + value);
            }
            // Only the element whose numeric value equals entityType is dispatched; when no
            // element matches, the loop runs to its end and -1 is returned.
            if (value == entityType.intValue()) {
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName + ", we have a match of enum, i=" + i + ", enumMembers[i]=" + enumMembers[i]
                            + ", enumValue=" + value);
                }
                // Member names are compared case-insensitively, and both "ip" and "remoteIp" map
                // to the remote IP count. An element with a matching value but an unlisted name
                // leaves returnVal at -1 and the loop continues with the remaining elements.
                if (enumMembers[i].equalsIgnoreCase("user")) {
                    returnVal = getPatternHitCountForAuth(patternGlobalId, timePeriod, timePeriodType).longValue();
                    break;
                } else if (enumMembers[i].equalsIgnoreCase("City")) {
                    try {
                        VCryptTrackerLocationImpl loc = new VCryptTrackerLocationImpl(trackerSession);
                        returnVal = loc.getPatternHitCountForAuthForCity(patternGlobalId, timePeriod, timePeriodType)
                                .longValue();
                        // Each branch breaks out of the loop whether the call succeeds or throws,
                        // so at most one entity handler runs per call; after an exception the
                        // result stays -1.
                        break;
                    } catch (AlvotoException e) {
                        logger.fatal(funcName + " Got Exception: requestId = " + trackerSession.getRequestId()
                                + ", patternGlobalId = " + patternGlobalId, e);
                        break;
                    }
                } else if (enumMembers[i].equalsIgnoreCase("Country")) {
                    try {
                        VCryptTrackerLocationImpl loc = new VCryptTrackerLocationImpl(trackerSession);
                        returnVal = loc.getPatternHitCountForAuthForCountry(patternGlobalId, timePeriod,
                                timePeriodType).longValue();
                        break;
                    } catch (AlvotoException e) {
                        logger.fatal(funcName + " Got Exception: requestId = " + trackerSession.getRequestId()
                                + ", patternGlobalId = " + patternGlobalId, e);
                        break;
                    }

                } else if (enumMembers[i].equalsIgnoreCase("State")) {
                    try {
                        VCryptTrackerLocationImpl loc = new VCryptTrackerLocationImpl(trackerSession);
                        returnVal = loc.getPatternHitCountForAuthForState(patternGlobalId, timePeriod, timePeriodType)
                                .longValue();
                        break;
                    } catch (AlvotoException e) {
                        logger.fatal(funcName + " Got Exception: requestId = " + trackerSession.getRequestId()
                                + ", patternGlobalId = " + patternGlobalId, e);
                        break;
                    }

                } else if (enumMembers[i].equalsIgnoreCase("ip") || enumMembers[i].equalsIgnoreCase("remoteIp")) {
                    try {
                        VCryptTrackerLocationImpl loc = new VCryptTrackerLocationImpl(trackerSession);
                        returnVal = loc.getPatternHitCountForAuthForRemoteIP(patternGlobalId, timePeriod,
                                timePeriodType).longValue();
                        break;
                    } catch (AlvotoException e) {
                        logger.fatal(funcName + " Got Exception: requestId = " + trackerSession.getRequestId()
                                + ", patternGlobalId = " + patternGlobalId, e);
                        break;
                    }

                } else if (enumMembers[i].equalsIgnoreCase("baseIp")) {
                    try {
                        VCryptTrackerLocationImpl loc = new VCryptTrackerLocationImpl(trackerSession);
                        returnVal = loc
                                .getPatternHitCountForAuthForBaseIP(patternGlobalId, timePeriod, timePeriodType)
                                .longValue();
                        break;
                    } catch (AlvotoException e) {
                        logger.fatal(funcName + " Got Exception: requestId = " + trackerSession.getRequestId()
                                + ", patternGlobalId = " + patternGlobalId, e);
                        break;
                    }
                } else if (enumMembers[i].equalsIgnoreCase("device")) {
                    try {
                        VCryptTrackerDeviceImpl loc = new VCryptTrackerDeviceImpl(trackerSession);
                        returnVal = loc.getPatternHitCountForAuth(patternGlobalId, timePeriod, timePeriodType).longValue();
                        break;
                    } catch (AlvotoException e) {
                        logger.fatal(funcName + " Got Exception: requestId = " + trackerSession.getRequestId()
                                + ", patternGlobalId = " + patternGlobalId, e);
                        break;
                    }
                }
            } else {
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName + ": could not find enum for " + entityType + ", to run any pattern based API."
                            + " Request Id = " + trackerSession.getRequestId());
                }
            }
        }
        return new Long(returnVal);
    }

    /**
     * This is a helper API, that calls getPatternHitCountAsPercent() API on the VCryptAutoLearningRulesUtil object
     * and returns the appropriate value. Device and location entity types are delegated.
     * @param patternGlobalId global id of the pattern
     * @param timePeriod the time period
     * @param timePeriodType the time period type
     * @param entityType can be user, city, country, state, remoteIp, baseIp, device
     * @return hit count as a percentage for the specified pattern
     * 
     */
    @Override
    public Double getPatternHitCountForAuthAsPercent(String patternGlobalId, Long timePeriod, Integer timePeriodType,
            Integer entityType) {
        String funcName = "getPatternHitCountForAuthAsPercent(requestId=" + trackerSession.getRequestId()
                + ")(String patternGlobalId, Long timePeriod, Integer timePeriodType, Integer entityType)";

        if (logger.isDebugEnabled()) {
            // In debug mode the arguments are appended to funcName, so every later log line in
            // this method repeats them.
            funcName += ", patternGlobalId =" + patternGlobalId + ", timePeriod =" + timePeriod + ", timePeriodType = "
                    + timePeriodType + ", entityType = " + entityType;

            logger.debug(funcName + ": Entering");
        }

        // 0.0 is the result for invalid input and for a pattern that cannot be found, so no match
        // and no data look the same to callers.
        Double returnValue = new Double(0.0);
        
        VCryptAutoLearningRulesUtil autoLearningUtil = VCryptAutoLearningRulesUtil.getInstance();
        
        //ensure that the entityType, patternGlobalId, timePeriod and timePeriodType
        // are fine
        if (!autoLearningUtil.validatePatternRuleParams(trackerSession.getRequestId(),
                entityType, patternGlobalId, timePeriod, timePeriodType)) {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ": Exiting ::nothing to do, incorrect data = " + returnValue);
            }
            return returnValue;
        }

        // validatePatternRuleParams has accepted entityType at this point, so elem is expected to
        // be non-null; elem.getName() would throw otherwise.
        UserDefEnumElement elem = AUTO_LEARNING_AUTH_PATTERN_ENUM.getElement(entityType.intValue());
        try{
            // Device and location types return from inside the try block. If delegation throws
            // AlvotoException, execution falls through to the user-based calculation below, using
            // the same entityType.
            if ("device".equalsIgnoreCase(elem.getName()) ){
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName+", delegating to Device");
                }
                VCryptTrackerDeviceImpl deviceImpl = new VCryptTrackerDeviceImpl(trackerSession);
                // The false argument is passed unchanged to the device implementation; its meaning
                // is defined there.
                return deviceImpl.getPatternHitCountForAuthAsPercent(patternGlobalId, timePeriod, timePeriodType, entityType, false);
            }else if (autoLearningUtil.isLocationType(elem.getName()))
            {
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName+", delegating to Location");
                }
                VCryptTrackerLocationImpl deviceImpl = new VCryptTrackerLocationImpl(trackerSession);
                // Location delegation also passes the element name, so one location implementation
                // can tell city, state, country and IP types apart.
                return deviceImpl.getPatternHitCountForAuthAsPercent(patternGlobalId, timePeriod, timePeriodType, entityType, false, elem.getName());
            }
        }catch (AlvotoException e){
            logger.error(funcName+": Got Exception", e);
        }

        VCryptPatternManager patManager = VCryptPatternManager.getInstance();
        RuleCache rc = RuleCache.getInstance();

        VPattern pattern = patManager.getPatternByGlobalId(patternGlobalId);

        Date timeNow = null;
        Long entityId = null;
        Long entityTypeId = patManager.getAuthEntityDefId("user");
        VCryptPatternMatcher matcher = null;
        try {
            VCryptTrackerUserNodeLog userNodeLog = rc.getVCryptTrackerUserNodeLog(trackerSession.getRequestId());
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ": pattern = " + pattern + " , userNodeLog = " + userNodeLog);
            }

            timeNow = autoLearningUtil.getTimeToUse(userNodeLog, trackerSession);
            if (userNodeLog!=null){
                entityId = getInternalUserId();
                // The matcher exists only when a node log exists; otherwise a null matcher is
                // passed to the util.
                matcher = new VCryptAuthPatternMatcher(userNodeLog, null); 
                // setPattern is called before the null check on the pattern further down, so the
                // matcher can be given a null pattern; that result is then unused.
                matcher.setPattern(pattern);
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName + ": entityId = " + entityId + ", entityDefId = " + entityTypeId+ " , timeNow = " + timeNow);
                }
            }else{
                if (logger.isDebugEnabled()) {
                    logger.debug("Unable to find a corresponding user id. Ignore this if it is because of device identification") ;
                }
            }
        } catch (AlvotoException ex) {
            logger.error(funcName+",  threw exception : ", ex);
        }


        if (pattern == null) {
            logger.warn(funcName+": Pattern not found in the database");
        } else {
            // Unlike getPatternHitCountForAuth, the pattern id is not passed directly; the pattern
            // reaches the util only through the matcher.
            returnValue = autoLearningUtil.getPatternHitCountAsPercent(trackerSession.getRequestId(),
                   entityId, entityTypeId, timeNow, timePeriodType, timePeriod.intValue(),matcher);
          
        }
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + " Exiting: returning : " + returnValue);
        }

        return returnValue;
    }

    /**
     * Checks whether the bucket count of the given pattern is below the first time count.
     * Device and location entity types are delegated.
     */
    @Override
    public Boolean isFirstTimeBucketForAuth(String patternGlobalId, Long timePeriod, Integer timePeriodType,
            Integer entityType, Integer firstTimeCount, Boolean firstTimeIsTrue) {
        String funcName = "isFirstTimeBucketForAuth (requestId=" + trackerSession.getRequestId() + ")";
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering , patternGlobalId=" + patternGlobalId + ", timePeriod=" + timePeriod
                    + ", timePeriodType=" + timePeriodType + ", entityType=" + entityType + ", firstTimeCount="
                    + firstTimeCount + ", firstTimeIsTrue=" + firstTimeIsTrue);
        }

        Boolean returnValue = Boolean.FALSE;

        VCryptAutoLearningRulesUtil autoLearningUtil = VCryptAutoLearningRulesUtil.getInstance();

        // ensure that the entityType, patternGlobalId, timePeriod and
        // timePeriodType
        // are fine
        if (!autoLearningUtil.validatePatternRuleParams(trackerSession.getRequestId(),
                entityType, patternGlobalId, timePeriod, timePeriodType) || firstTimeCount == null
                || firstTimeCount.intValue() < 0) {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ": Exiting ::nothing to do, incorrect data = " + returnValue);
            }
            return returnValue;
        }

        // Dispatch mirrors getPatternHitCountForAuthAsPercent: device first, then any type the
        // util treats as a location, and only otherwise the user logic below.
        UserDefEnumElement elem = AUTO_LEARNING_AUTH_PATTERN_ENUM.getElement(entityType.intValue());
        try{
            if ("device".equalsIgnoreCase(elem.getName()) ){
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName+", delegating to Device");
                }
                VCryptTrackerDeviceImpl deviceImpl = new VCryptTrackerDeviceImpl(trackerSession);
                return deviceImpl.isFirstTimeBucketForAuth(patternGlobalId, timePeriod, timePeriodType, entityType, 
                        false ,firstTimeCount, firstTimeIsTrue);
            }else if (autoLearningUtil.isLocationType(elem.getName()))
            {
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName+", delegating to Location");
                }
                VCryptTrackerLocationImpl locationImpl = new VCryptTrackerLocationImpl(trackerSession);
                return locationImpl.isFirstTimeBucketForAuth(patternGlobalId, timePeriod, timePeriodType, entityType, 
                        elem.getName(), firstTimeCount, firstTimeIsTrue);
            }
        }catch (AlvotoException e){
            logger.error(funcName+": Got Exception", e);
        }

        VCryptPatternManager patManager = VCryptPatternManager.getInstance();
        RuleCache rc = RuleCache.getInstance();

        VPattern pattern = patManager.getPatternByGlobalId(patternGlobalId);

        Date timeNow = null;
        Long entityId = null;
        Long entityTypeId = patManager.getAuthEntityDefId("user");

        VCryptPatternMatcher matcher = null;
        try {
            VCryptTrackerUserNodeLog userNodeLog = rc.getVCryptTrackerUserNodeLog(trackerSession.getRequestId());
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ": pattern = " + pattern + " , userNodeLog = " + userNodeLog);
            }

            timeNow = autoLearningUtil.getTimeToUse(userNodeLog, trackerSession);
            if (userNodeLog!=null){
                entityId = getInternalUserId();
                matcher = new VCryptAuthPatternMatcher(userNodeLog, null); 
                matcher.setPattern(pattern);
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName + ": entityId = " + entityId + ", entityDefId = " + entityTypeId
                            + " , timeNow = " + timeNow);
                }
            }else{
                if (logger.isDebugEnabled()) {
                    logger.debug("Unable to find a corresponding user id. Ignore this if it is because of device identification");
                }
            }
        } catch (AlvotoDBException ex) {
            logger.error(funcName + ",  threw exception : ", ex);
        }

        // Stays -1 when the pattern is missing, which lets the exit log tell a missing pattern
        // apart from a genuine zero count.
        long usageCount = -1;
        if (pattern == null) {
            logger.warn(funcName + ": Pattern with global id = " + patternGlobalId + " not found in the database");
        } else {
            // The bucket count is taken over the window given by timePeriod and timePeriodType,
            // ending at timeNow.
            usageCount = autoLearningUtil.getBucketCount(trackerSession.getRequestId(), entityId, entityTypeId,
                    timeNow, timePeriodType, timePeriod.intValue(),matcher);
            // only if usage count is not -1, do we do further processing
            //else we return the default i.e. FALSE to the caller
            if (usageCount != -1) {

                boolean firstTime;
                // A first-time count of 0 would make the strict "<" test below impossible for any
                // non-negative bucket count, so the zero case uses "<=": with firstTimeCount=0
                // only a usage count of exactly 0 is a first time, while with firstTimeCount=3 the
                // counts 0, 1 and 2 are first times and 3 is not.
                if (firstTimeCount.longValue() == 0) {
                    // special case, when the first time count is 0, do an
                    // inclusive match here
                    firstTime = (usageCount <= firstTimeCount.longValue());
                } else {
                    firstTime = (usageCount < firstTimeCount.longValue());
                }

                // A null firstTimeIsTrue behaves like TRUE, so the raw first-time result is
                // returned; only an explicit FALSE inverts it, e.g. usageCount=5 with
                // firstTimeCount=3 then yields TRUE.
                if (firstTimeIsTrue != null && !firstTimeIsTrue) {
                    // we have to return the 'negation' of firstTime
                    returnValue = !firstTime;
                } else {
                    returnValue = firstTime;
                }
            }
        }
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + " Exiting: usageCount=" + usageCount + ", returning : " + returnValue);
        }

        return returnValue;

    }



    /**
     * This is a helper API, that calls getPatternHitCountAsPercentAgainstAllEntities() API on the
     * VCryptAutoLearningRulesUtil object and returns the appropriate value. Device and location entity types
     * are delegated.
     * 
     * @param patternGlobalId global id of the pattern
     * @param timePeriod the time period
     * @param timePeriodType the time period type
     * @param entityType can be user, city, country, state, remoteIp, baseIp, device
     * @return hit count as a percentage for the specified pattern
     *         
     */
    @Override
    public Double getPatternHitCountForAuthAsPercentAgainstAllEntities(String patternGlobalId, Long timePeriod,
            Integer timePeriodType, Integer entityType) {

        String funcName = "getPatternHitCountForAuthAsPercentAgainstAllEntities (requestId=" + trackerSession.getRequestId()
        + ")";
        
        if (logger.isDebugEnabled()) {
            funcName += ", patternGlobalId=" + patternGlobalId + ", timePeriod=" + timePeriod + ", timePeriodType="
            + timePeriodType + ", entityType=" + entityType;

            logger.debug(funcName+": Entering ");
        }

        Double returnValue = new Double(0.0);
        
        VCryptAutoLearningRulesUtil autoLearningUtil = VCryptAutoLearningRulesUtil.getInstance();
        // ensure that the entityType, patternGlobalId, timePeriod and
        // timePeriodType
        // are fine
        if (!autoLearningUtil.validatePatternRuleParams(trackerSession.getRequestId(),
                entityType, patternGlobalId, timePeriod, timePeriodType)) {
            
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ": Exiting ::nothing to do, incorrect data = " + returnValue);
            }
            return returnValue;
        }
        
        // This uses the same device, location and user dispatch as the other percentage method;
        // only the util call at the end differs.
        UserDefEnumElement elem = AUTO_LEARNING_AUTH_PATTERN_ENUM.getElement(entityType.intValue());
        try{
            if ("device".equalsIgnoreCase(elem.getName()) ){
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName+", Delegating to Device");
                }
                VCryptTrackerDeviceImpl deviceImpl = new VCryptTrackerDeviceImpl(trackerSession);
                return deviceImpl.getPatternHitCountForAuthAsPercentAgainstAllEntities(patternGlobalId, timePeriod, timePeriodType, entityType,false);
            }else if (autoLearningUtil.isLocationType(elem.getName()))
            {
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName+", Delegating to Location");
                }
                VCryptTrackerLocationImpl locationImpl = new VCryptTrackerLocationImpl(trackerSession);
                return locationImpl.getPatternHitCountForAuthAsPercentAgainstAllEntities(patternGlobalId, timePeriod, timePeriodType, entityType, false, elem.getName());
                
            }
        }catch (AlvotoException e){
            logger.error(funcName+": Got Exception", e);
        }
        
        VCryptPatternManager patManager = VCryptPatternManager.getInstance();
        RuleCache rc = RuleCache.getInstance();
        
        VPattern pattern = patManager.getPatternByGlobalId(patternGlobalId);
        
        Date timeNow = null;
        Long entityId = null;
        Long entityTypeId = patManager.getAuthEntityDefId("user");
        VCryptPatternMatcher matcher = null;
        try {
            VCryptTrackerUserNodeLog userNodeLog = rc.getVCryptTrackerUserNodeLog(trackerSession.getRequestId());
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ": pattern = " + pattern + " , userNodeLog = " + userNodeLog);
            }
            
            timeNow = autoLearningUtil.getTimeToUse(userNodeLog, trackerSession);
            if (userNodeLog!=null){
                entityId = getInternalUserId();
                matcher = new VCryptAuthPatternMatcher(userNodeLog, null); 
                matcher.setPattern(pattern);
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName + ": entityId = " + entityId + ", entityDefId = " + entityTypeId+ " , timeNow = " + timeNow);
                }
            }else{
                if (logger.isDebugEnabled()) {
                    logger.debug("Unable to find a corresponding user id .Ignore this if it is because of device identification");
                }
            }
        } catch (AlvotoException ex) {
            logger.error(funcName + ",  threw exception : ", ex);
        }
        
        
        if (pattern == null) {
            logger.warn(funcName + ": Pattern not found in the database");
        } else {
            // Here the percentage is taken against all entities instead of the single user, with
            // the same arguments as getPatternHitCountAsPercent.
            returnValue = autoLearningUtil.getPatternHitCountAsPercentAgainstAllEntities(trackerSession.getRequestId(),
                    entityId, entityTypeId, timeNow, timePeriodType, timePeriod.intValue(),matcher);
        }
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + " Exiting: returning : " + returnValue);
        }
        
        return returnValue;
    }
       
}
