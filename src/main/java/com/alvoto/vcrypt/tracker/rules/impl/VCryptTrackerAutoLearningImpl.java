package com.alvoto.vcrypt.tracker.rules.impl;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.exception.AlvotoException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.AlvotoPropertyBoolean;
import com.alvoto.common.util.DateUtil;
import com.alvoto.common.util.IAlvotoConstants;
import com.alvoto.common.util.IPAddress;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;
import com.alvoto.vcrypt.bean.VCryptTrackerUserNodeLog;
import com.alvoto.vcrypt.bean.VPattern;
import com.alvoto.vcrypt.bean.VTTrxDefEntityDefMap;
import com.alvoto.vcrypt.bean.VTUser;
import com.alvoto.vcrypt.common.util.VFingerPrintUtil;
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.tracker.autolearning.VCryptAuthPatternMatcher;
import com.alvoto.vcrypt.tracker.autolearning.VCryptAutoLearningRulesUtil;
import com.alvoto.vcrypt.tracker.autolearning.VCryptPatternConstants;
import com.alvoto.vcrypt.tracker.autolearning.VCryptPatternManager;
import com.alvoto.vcrypt.tracker.autolearning.VCryptPatternMatcher;
import com.alvoto.vcrypt.tracker.rules.RuleCache;
import com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerAutoLearning;
import com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerSession;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionLogData;

import java.util.Date;

public class VCryptTrackerAutoLearningImpl
	implements VCryptTrackerAutoLearning, IAlvotoConstants, VCryptPatternConstants {
	
	static Logger logger = Logger.getLogger(VCryptTrackerAutoLearningImpl.class);
	
	private RuleCache ruleCache = null;
	private VCryptPatternManager patManager = null;
	private VCryptTrackerSession trackerSession = null;
	private VCryptTrackerDataAccess mTrackerDataAccess = null;
	private static UserDefEnum AUTO_LEARNING_AUTH_PATTERN_ENUM = UserDefEnum.getEnum("alvoto.autoLearning.pattern.authentication.memberType.enum");
	
	/** If the autolearning is enabled or no for authentication */
	private static AlvotoPropertyBoolean useAuthStatusForPatternAnalysis = new AlvotoPropertyBoolean("vcrypt.tracker.autolearning.use.auth.status.for.analysis", false);
	
	/** If the autolearning is enabled or no for transaction */
	private static AlvotoPropertyBoolean useTranStatusForPatternAnalysis = new AlvotoPropertyBoolean("vcrypt.tracker.autolearning.use.tran.status.for.analysis", false);
	
	private static AlvotoPropertyBoolean checkForNewsSystem = new AlvotoPropertyBoolean("vcrypt.alvoto.autolearning.chek.for.al.data.for.new.system", false);
	
	private static AlvotoPropertyBoolean checkPropertyBasedProfileDataStatus = new AlvotoPropertyBoolean("vcrypt.alvoto.autolearning.chek.property.based.profile.data.status", false);
	private static AlvotoPropertyBoolean profileDataAvailableStatus = new AlvotoPropertyBoolean("vcrypt.alvoto.autolearning.profile.data.available", false);
	
	
	/**
	 * Constructor that sets up the caches and the data access; the tracker session is not set.
	 * 
	 * @throws AlvotoException
	 */
	private VCryptTrackerAutoLearningImpl() throws AlvotoException {
		final String funcName = "VCryptTrackerAutoLearningImpl()";
		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ": Entering");
		}
		ruleCache = RuleCache.getInstance();
		patManager = VCryptPatternManager.getInstance();
		// Get the datamanager to be used
		VCryptDataAccessMgr mDataAccessMgr = new VCryptDataAccessMgr();
		mTrackerDataAccess = mDataAccessMgr.getVCryptTrackerDataAccess();
		if (!useAuthStatusForPatternAnalysis.getValue()){
			if (logger.isDebugEnabled()) {
				logger.warn(funcName + ", AutoLearning is disabled for authentication. If you are depending on global auto learning flag then the data being used may not be accurate.");
			}
		}
		if (!useTranStatusForPatternAnalysis.getValue()){
			if (logger.isDebugEnabled()) {
				logger.warn(funcName + ", AutoLearning is disabled for transactions. If you are depending on global auto learning flag then the data being used may not be accurate.");
			}
		}
		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ": Exiting");
		}
	}

	/**
	 * Constructor
	 * 
	 * @param vts
	 *            The session corresponding to this request
	 * @throws AlvotoException
	 */
	public VCryptTrackerAutoLearningImpl(VCryptTrackerSession vts) throws AlvotoException {
		this();
		final String funcName = "VCryptTrackerAutoLearningImpl(VCryptTrackerSession)";
		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ": Entering, vts = " + vts);
		}
		if (vts == null){
			logger.warn(funcName + ": Exiting, VCryptTrackerSession is null");
			throw new AlvotoException("Tracker Session may not be null");
		}
		this.trackerSession = vts;
		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ": Exiting, requestId=" + vts.getRequestId());
		}
	}
	
	/**
	 * This api is called to check whether the transaction 
	 * is the first one on of this entity (of type given). 
	 *  
	 * @param	patternGlobalId 	[String]		the global id of the pattern
	 * @param	timePeriod 			[Long]			the period of time on which to base
	 * 												the query. This period always ends
	 * 												on the current transaction date/time.
	 * @param	timePeriodType		[Integer]		The value of the {@link UserDefEnum} 
	 * 												'alvoto.autoLearning.timePeriodType.enum'
	 * 												that indicates the type of period (
	 * 												hour, day, week, month).
	 * @param	trxEntityDef		[String]		the trxEntityDef global id
	 * @param	firstTimeCount		[Integer]		The maximum number of times that we consider this to be
	 * 												the "first time"
	 * @return						[boolean]		true if the it's the first time for the duration given,
	 * 												false if not.
	 *  
	 */
	@Override
	public boolean isFirstTimeBucketForTrans(
		String patternGlobalId,
		Long timePeriod,
		Integer timePeriodType,
		String trxEntityDef,
		Integer firstTimeCount,
		Boolean firstTimeIsTrue) {

		final String funcName = "isFirstTimeBucket(patternGlobalId, timePeriod, timePeriodType, trxEntityDef, firstTimeCount, firstTimeIsTrue)" + this.getRequestIdString();
		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ": Entering" 
				+ ", patternGlobalId=" + patternGlobalId 
				+ ", timePeriod=" + timePeriod 
				+ ", timePeriodType=" + timePeriodType 
				+ ", trxEntityDef=" + trxEntityDef 
				+ ", firstTimeCount=" + firstTimeCount
				+ ", firstTimeIsTrue=" + firstTimeIsTrue
			);
		}
		
		try{
			// Will be used a number of times later, so get it now
			VCryptAutoLearningRulesUtil autoLearningUtil = VCryptAutoLearningRulesUtil.getInstance();
		
			// Validate all the input parameters
			if (!autoLearningUtil.validatePatternRuleParams(trackerSession.getRequestId(), trxEntityDef, patternGlobalId, timePeriod, timePeriodType)) {
				if (logger.isDebugEnabled()) {
					logger.debug(funcName + ": Exiting ::nothing to do, incorrect data = " + false);
				}
				return false;
				
			}

			PatternConditionContext context = buildPatternContext(funcName, autoLearningUtil, patternGlobalId, trxEntityDef);
			if (context == null){
				return false;
			}
			if (logger.isDebugEnabled()) {
	    		logger.debug(funcName + ": entityId = " + context.getEntityId() + ", entityDefId = " + context.getEntityDefId() + " , timeNow = " + context.getTimeNow());
	    	}
			// Get the number of distinct hits in the period given.
			long usageCount = autoLearningUtil.getBucketCount(
				trackerSession.getRequestId(),
				context.getEntityId(),
				context.getEntityDefId(),
				context.getTimeNow(),
				timePeriodType, 
				timePeriod.intValue(),
				context.getMatcher());
			
	    	if (logger.isDebugEnabled()) {
	    		logger.debug(funcName + ", usageCount = " + usageCount + ", firstTimeCount =" + firstTimeCount);
	    	}
	    	if (usageCount == -1){
	    		if (logger.isDebugEnabled()) {logger.debug(funcName + " Exiting: bucket count failed, returning=" + false);}
	    		return false;
	    	}
			// Once the current log has been post-processed, its own hit is already in the bucket
			// count, so one is taken off. A count of 1 for a processed log becomes 0, the same as
			// for an unprocessed one.
			if (usageCount > 0 && trackerSession.getCurrentTransaction().getVTransactionLog().getPostProcessStatus() == VCryptPatternConstants.LOG_PROCESSED){
				usageCount = usageCount - 1;
			}
	    	/** If the firstTimeCount is zero then a special consideration is needed */
	    	boolean firstTime =	(usageCount != -1 && firstTimeCount == 0) ? (usageCount <= firstTimeCount.longValue()) : (usageCount < firstTimeCount.longValue());
	    	/**
	    	 * Take into account the value of firstTimeIsTrue
	    	 * If the firstTimeCheck is false then we will return
	    	 * true if it's not the first time, false if it is.
	    	 * In the case that the check is true we will return 
	    	 * the value of firstTime as we just calculated it.
	    	 */
	    	firstTime = (firstTime == firstTimeIsTrue.booleanValue());
	    	
			if (logger.isDebugEnabled()) {
				logger.debug(funcName + " Exiting: usageCount=" + usageCount + ", returning=" + firstTime);
			}
			return firstTime;
		}
		catch(AlvotoException ex) {
			logger.error(funcName + ",  threw exception : ", ex);
			if (logger.isDebugEnabled()) {
				logger.debug(funcName + " Exiting: returning=" + false);
			}
			return false;
		}

	}
	
	/**
	 * This method determines if the auth is the first one for 
	 * a given entityType. For example if this is called with the 
	 * parameters, patternGlobalId = "somePatternGlobalId", 
	 * timePeriod=1, timePeriodType=TP_DAY of ENUM 
	 * alvoto.autoLearning.timePeriodType.enum and 
	 * forEntityType=AA_DEVICE of enum 
	 * bahrosa.autoLearning.pattern.authentication.memberType.enum 
	 * then the system will determine if the present device used
	 * in the present authentication has been used over the past 
	 * 1 day. 
	 *  
	 * @param patternGlobalId to work with
	 * @param timePeriod
	 * @param timePeriodType
	 * @param forEntityType  user/device/city/state/country/lat/long on which to compare
	 * @param firstTimeCount threshold to be used for evaluating for first time
	 * @param firstTimeIsTrue  check to see what to return based on occurances of first And !=
	 * @return true/false if this is the first occurrence based on above conditions
	 */
	@Override
	public boolean isFirstTimeBucketForAuth(
		String patternGlobalId,
		Long timePeriod,
		Integer timePeriodType,
		Integer forEntityType,
		Integer firstTimeCount,
		Boolean firstTimeIsTrue){

		final String funcName = "isFirstTimeBucketForAuth(String, Long, Integer, Integer, Integer, Boolean)" + this.getRequestIdString();
		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ": Entering" 
					+ ", patternGlobalId=" + patternGlobalId 
					+ ", timePeriod=" + timePeriod 
					+ ", timePeriodType=" + timePeriodType 
					+ ", entityType=" + forEntityType
					+ ", firstTimeCount=" + firstTimeCount
					+ ", firstTimeIsTrue=" + firstTimeIsTrue
				);
			}
		
		boolean returnValue=false;
		
		// Will be used a number of times later, so get it now
		VCryptAutoLearningRulesUtil autoLearningUtil = VCryptAutoLearningRulesUtil.getInstance();
		
		// Validate all the input parameters
		if (false == autoLearningUtil.validatePatternRuleParams(trackerSession.getRequestId(), forEntityType, patternGlobalId, timePeriod, timePeriodType, firstTimeCount, firstTimeIsTrue)) {
			if (logger.isDebugEnabled()) {logger.debug(funcName + ": Exiting ::nothing to do, incorrect data = " + returnValue);}
			return returnValue;
		}
		
		VPattern pattern = this.patManager.getPatternByGlobalId(patternGlobalId);
		
		if (false == isPatternGoodAndActive(pattern, funcName, patternGlobalId)){
			if (logger.isDebugEnabled()) {logger.debug(funcName + " Exiting: pattern is no good, returning=" + returnValue);}
			return returnValue;
		}
		
		// Device and location member types go to their own implementations. Anything else,
		// including "user", falls through to the user-based count below.
		UserDefEnumElement elem = AUTO_LEARNING_AUTH_PATTERN_ENUM.getElement(forEntityType.intValue());
		try {
			// getElement may return null for an unknown member type, and elem.getName() would then
			// throw NullPointerException, which the AlvotoException catch does not handle.
			if ("device".equalsIgnoreCase(elem.getName())) {
				if (logger.isDebugEnabled()){ logger.debug(funcName + ", delegating to Device"); }
				VCryptTrackerDeviceImpl deviceImpl = new VCryptTrackerDeviceImpl(this.trackerSession);
				return deviceImpl.isFirstTimeBucketForAuth(patternGlobalId, timePeriod, timePeriodType, forEntityType, Boolean.FALSE, firstTimeCount, firstTimeIsTrue);
			}
			if (autoLearningUtil.isLocationType(elem.getName())) {
				if (logger.isDebugEnabled()){ logger.debug(funcName + ", delegating to Location"); }
				VCryptTrackerLocationImpl locationImpl = new VCryptTrackerLocationImpl(this.trackerSession);
				return locationImpl.isFirstTimeBucketForAuth(patternGlobalId, timePeriod, timePeriodType, forEntityType, elem.getName(), firstTimeCount, firstTimeIsTrue);
			}
		} catch (AlvotoException e) {
			logger.error(funcName + ": Got Exception", e);
			if (logger.isDebugEnabled()) {
				logger.debug(funcName + " Exiting: returning=" + returnValue);
			}
			return returnValue;
		}
		
		Date timeNow = null;
		Long entityId = null;
		// The user entity def stays in use even when no user node log is found. In that case
		// entityId and matcher are left null and getBucketCount receives the nulls.
		Long entityTypeId = patManager.getAuthEntityDefId("user");
		VCryptPatternMatcher matcher = null;
		try {
			VCryptTrackerUserNodeLog userNodeLog = getUserNodeLog();
			if (logger.isDebugEnabled()){ logger.debug(funcName + ": pattern = " + pattern + " , userNodeLog = " + userNodeLog); }
			// The time is worked out before the null check, so getTimeToUse receives a null user
			// node log when none was found.
			timeNow = autoLearningUtil.getTimeToUse(userNodeLog, this.trackerSession);
			if (userNodeLog != null){
				entityId = getInternalUserId();
				matcher = getAuthPatternMatcer(userNodeLog, pattern);
				if (logger.isDebugEnabled()) {
					logger.debug(funcName + ": entityId = " + entityId + ", entityDefId = " + entityTypeId + " , timeNow = " + timeNow);
				}
			}
			else{
				if (logger.isDebugEnabled()){ 
					logger.debug("Unable to find a corresponding user id. Ignore this if it is because of device identification");
				}
			}
		} catch (AlvotoDBException ex) {
			logger.error(funcName + ",  threw exception : ", ex);			
			if (logger.isDebugEnabled()) {logger.debug(funcName + " Exiting: returning=" + returnValue); 	}
			return returnValue;
		}

		long usageCount = -1;
		usageCount = autoLearningUtil.getBucketCount(trackerSession.getRequestId(), entityId, entityTypeId, timeNow, timePeriodType, timePeriod.intValue(), matcher);

    	if (logger.isDebugEnabled()){ logger.debug(funcName + ", usageCount = " + usageCount + ", firstTimeCount =" + firstTimeCount); }
    	
    	if (usageCount != -1){
    		/** If the firstTimeCount is zero then a special consideration is needed */
    		boolean firstTime =	(firstTimeCount == 0) ? (usageCount <= firstTimeCount.longValue()) : (usageCount < firstTimeCount.longValue());

    		/**
    		 * Take into account the value of firstTimeIsTrue
    		 * If the firstTimeCheck is false then we will return
    		 * true if it's not the first time, false if it is.
    		 * In the case that the check is true we will return 
    		 * the value of firstTime as we just calculated it.
    		 */
    		if (firstTimeIsTrue != null && !firstTimeIsTrue) {
    			returnValue = !firstTime;
    		} else {
    			returnValue = firstTime;
    		}
    	}
    	
		if (logger.isDebugEnabled()) {logger.debug(funcName + " Exiting: usageCount=" + usageCount + ", returning=" + returnValue);}
		
		return returnValue;
	}

	/**
	 * Gets the count of occurrences (rounded to the nearest whole number) of a pattern as a percentage of 
	 * all entities of the specified entityDefId and compares this against the percentCompare passed in. If 
	 * the pattern hit percentage is more than the percentCompare then return the value of returnTrue.
	 * 
	 * @param patternGlobalId		[String]	the glabal id of the pattern to check
	 * @param timePeriod			[Long]		The period of time used to determine the percent of time that 
	 * 											this transaction was done for this entityId versus all other
	 * 											entities of this type. Value will be an integer, but in a Long.
	 * @param timePeriodType		[Integer]	The value of the {@link UserDefEnum} 'alvoto.autoLearning.timePeriodType.enum'. 
	 * 											The type of period for the timePeriod param (hour, day, week, month)
	 * @param trxEntityDef			[String]	the trxEntityDef global id
	 * @param percentCompare		[Double]	The value that determines the percent that we are looking for.
	 * 											This is the value that is compared to the returned int that is
	 * 											the findPatternHitCountEntityTypePercent value.
	 * @param returnTrue			[Boolean]	The boolean value to return if 
	 * 											this transactions % stat is more than the percentCompare. 
	 * 											Returns the opposite of this if less.
	 * @return						[boolean]	true if the percent of pattern matches % total for type is more than percentCompare
	 * 											and returnTrue is true
	 * 											true if the percent of pattern matches % total for type is less than percentCompare
	 * 											and returnTrue is false
	 * 											false if the percent of pattern matches % total for type is more than percentCompare
	 * 											and returnTrue is false
	 * 											false if the percent of pattern matches % total for type is less than percentCompare
     *                                          and returnTrue is true
	 */
	@Override
	public boolean getPatternHitCountForTransAsPercentAgainstAllEntitiesAsBoolean(
		String patternGlobalId,
		Long timePeriod,
		Integer timePeriodType,
		String trxEntityDef,
		Double percentCompare,
		Boolean returnTrue) {

		final String funcName = "getPatternHitCountForTransAsPercentAgainstAllEntitiesAsBoolean(String, Long, Integer, String, Double, Boolean)" + this.getRequestIdString();
		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ": Entering" 
					+ ", patternGlobalId=" + patternGlobalId 
					+ ", timePeriod=" + timePeriod 
					+ ", timePeriodType=" + timePeriodType 					
					+ ", trxEntityDef=" + trxEntityDef 
					+ ", percentCompare=" + percentCompare 
					+ ", returnTrue=" + returnTrue
				);
			}
		
		try{
			// Will be used a number of times later, so get it now
			VCryptAutoLearningRulesUtil autoLearningUtil = VCryptAutoLearningRulesUtil.getInstance();
			
			// Validate all the input parameters
			if (false == autoLearningUtil.validatePatternRuleParams(trackerSession.getRequestId(), trxEntityDef, patternGlobalId, 
																	timePeriod, timePeriodType, percentCompare, returnTrue)
																	) {
				if (logger.isDebugEnabled()) {logger.debug(funcName + ": Exiting ::nothing to do, incorrect data = " + false);}
				return false;
			}

			PatternConditionContext context = buildPatternContext(funcName, autoLearningUtil, patternGlobalId, trxEntityDef);
			
			if (context == null){
				return false;
			}
			
			if (logger.isDebugEnabled()) {
	    		logger.debug(funcName + ": entityId = " + context.getEntityId() + ", entityDefId = " + context.getEntityDefId() + " , timeNow = " + context.getTimeNow());
	    	}
			
			/**
			 * Call the function to see if this transaction/pattern combination 
			 * falls within the percent range for all data for this type of 
			 * entity given the period of time determined above.
			 */
			boolean tempReturn = autoLearningUtil.getPatternHitCountAsPercentAgainstAllEntitiesAsBoolean(
				trackerSession.getRequestId(),
				context.getEntityId(),
				context.getEntityDefId(),
				context.getTimeNow(),
				timePeriodType,
				timePeriod.intValue(), 
				context.getMatcher(),
				percentCompare.longValue());

	    	if (logger.isDebugEnabled()) {
	    		logger.debug(funcName + ", tempReturn=" + tempReturn + ", returnTrue=" + returnTrue);
	    	}
	    	
	    	/** If we are true for we returned from our call and we want to return True 
	    	 *  or if we are false for we returned from our call and we want to return 
	    	 *  false we return true. Otherwise false. As a boolean expression:
	    	 */
			boolean returnValue = tempReturn == returnTrue;
	    	
			if (logger.isDebugEnabled()) {logger.debug(funcName + " Exiting: returning=" + returnValue);}
			
			return returnValue;
		}
		catch(AlvotoException ex) {
			logger.error(funcName + ",  threw exception : ", ex);
			if (logger.isDebugEnabled()) {logger.debug(funcName + " Exiting: returning=" + false);}
			return false;
		}
	}
	
	/**
	 * Returns null when the pattern is missing or inactive, when there is no transaction log data,
	 * when the pattern belongs to a different transaction definition, or when trxEntityDef matches
	 * no map record. Every caller treats null as "rule does not apply".
	 */
	private PatternConditionContext buildPatternContext(String funcName, VCryptAutoLearningRulesUtil autoLearningUtil, String patternGlobalId, String trxEntityDef) throws AlvotoDBException, AlvotoException{
		VPattern pattern = patManager.getPatternByGlobalId(patternGlobalId);
		if (false == isPatternGoodAndActive(pattern, funcName, patternGlobalId)){
			if (logger.isDebugEnabled()) {logger.debug(funcName + " Exiting: pattern is no good, returning=" + false);}
			return null;
		}
		
		// Get the log data for this transaction. Holds all the entity specific data for this transaction/log.
		TransactionLogData transaction = RuleCache.getInstance().getTransactionLogData(trackerSession.getRequestId(), trackerSession.getAssociatedTransactionId());

		if (logger.isDebugEnabled()){ logger.debug(funcName + ": pattern = " + pattern + " , transaction = " + transaction); }
		// The pattern only applies when its transaction definition id matches that of the current
		// transaction.
		if (transaction != null && pattern.getTrxDefId().equals(transaction.getTransactionDef().getTransactionDefId())){
			// Get a Date to use as "now"
			Date timeNow = autoLearningUtil.getTimeToUse(transaction, trackerSession);
			
			Long entityId = null;
			Long entityTypeId = null;
			
			// A numeric trxEntityDef refers to an authentication member type
			if (StringUtil.isAllNumeric(trxEntityDef)){
				UserDefEnumElement elem = AUTO_LEARNING_AUTH_PATTERN_ENUM.getElement(Integer.parseInt(trxEntityDef));
				if (elem != null){
					VCryptTrackerUserNodeLog userNodeLog = RuleCache.getInstance().getVCryptTrackerUserNodeLog(transaction.getVTransactionLog().getRequestId());
					if ("device".equalsIgnoreCase(elem.getName())) {
						entityTypeId = this.patManager.getAuthEntityDefId("device");
						// userNodeLog is used without a null check here, so a missing node log
						// throws NullPointerException.
						entityId = userNodeLog.getNodeId();
					}
					else if (autoLearningUtil.isLocationType(elem.getName())){
						entityTypeId = patManager.getAuthEntityDefId(elem.getName());
						entityId = (new VCryptTrackerLocationImpl(this.trackerSession)).getEntityIdFromUserNodeLog(userNodeLog, elem.getName(), RuleCache.getInstance());
					}
					else{
						entityTypeId = patManager.getAuthEntityDefId("user");
						entityId = getInternalUserId();
					}
				}
			}
			// Also reached when the member-type branch resolved a null id, for example a user with
			// no VTUser. The same string is then looked up as a map global id.
			if (entityId == null){
				/**
				 * Get the map record for the trxEntityDef that was passed in 
				 * because we will need to use it to get the entityId for 
				 * the proper entity from this transaction. 
				 */
				VTTrxDefEntityDefMap trxEntityDefMap = null;
				// Query the database to get the corresponding record
				trxEntityDefMap = this.mTrackerDataAccess.getVTTrxDefEntityDefMapByGlobalId(trxEntityDef);

				// Make sure we found the record
				if (trxEntityDefMap == null) {
					if (logger.isDebugEnabled()) {logger.debug(funcName + " Exiting: trxEntityDef is no good.");}
					return null;
				}
				
				entityTypeId = trxEntityDefMap.getEntityDefId();
				/**
				 * Get the EntitybyDef data.  Use the mapId of the record fetched above to get the 
				 * entityId from the TransactionLogData.  It holds all the log data for this log/transaction.
				 */
				entityId = transaction.getEntityByDefMapId(trxEntityDefMap.getMapId()).getEntityId();
			}
			
			VCryptPatternMatcher matcher = new VCryptPatternMatcher(transaction.getVTransactionLog(), pattern);
			
			PatternConditionContext context = new PatternConditionContext();
			context.setMatcher(matcher);
			context.setPattern(pattern);
			context.setEntityId(entityId);
			context.setEntityDefId(entityTypeId);
			context.setTimeNow(timeNow);
			
			return context;
		}
		else{
			/**
			 * This pattern is not for this transaction... 
			 * just disregard it and continue 
			 */
			if (logger.isDebugEnabled()){ logger.debug(funcName + ": pattern " + pattern + " does not apply to transaction " + transaction + ". returning false."); }
			return null;
		}
		
	}
	
	/**
	 * Gets the count of occurrences (rounded to the nearest whole number) of a pattern as a percentage of 
	 * all entities of the specified entityDefId and compares this against the percentCompare passed in. If 
	 * the pattern hit percentage is more than the percentCompare then return the value of returnTrue.
	 * 
	 * @param patternGlobalId		[String]	the glabal id of the pattern to check
	 * @param timePeriod			[Long]		The period of time used to determine the percent of time that 
	 * 											this transaction was done for this entityId versus all other
	 * 											entities of this type. Value will be an integer, but in a Long.
	 * @param timePeriodType		[Integer]	The value of the {@link UserDefEnum} 'alvoto.autoLearning.timePeriodType.enum'. 
	 * 											The type of period for the timePeriod param (hour, day, week, month)
	 * @param forEntityType			[Integer]	The entity type value
	 * @param percentCompare		[Double]	The value that determines the percent that we are looking for.
	 * 											This is the value that is compared to the returned int that is
	 * 											the findPatternHitCountEntityTypePercent value.
	 * @param returnTrue			[Boolean]	The boolean value to return if 
	 * 											this transactions % stat is more than the percentCompare. 
	 * 											Returns the opposite of this if less.
	 * @return						[boolean]	true if the percent of pattern matches % total for type is more than percentCompare
	 * 											and returnTrue is true
	 * 											true if the percent of pattern matches % total for type is less than percentCompare
	 * 											and returnTrue is false
	 * 											false if the percent of pattern matches % total for type is more than percentCompare
	 * 											and returnTrue is false
	 * 											false if the percent of pattern matches % total for type is less than percentCompare
     *                                          and returnTrue is true
	 */
	@Override
	public boolean getPatternHitCountForAuthAsPercentAgainstAllEntitiesAsBoolean(
		String patternGlobalId,
		Long timePeriod,
		Integer timePeriodType,
		Integer forEntityType,
		Double percentCompare,
		Boolean returnTrue) {

		final String funcName = "getPatternHitCountForAuthAsPercentAgainstAllEntitiesAsBoolean(String, Long, Integer, Integer, Double, Boolean)" + this.getRequestIdString();
		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ": Entering" 
					+ ", patternGlobalId=" + patternGlobalId 
					+ ", timePeriod=" + timePeriod 
					+ ", timePeriodType=" + timePeriodType 					
					+ ", entityType=" + forEntityType 
					+ ", percentCompare=" + percentCompare 
					+ ", returnTrue=" + returnTrue
				);
			}
		boolean returnValue=false;
		
		// Will be used a number of times later, so get it now
		VCryptAutoLearningRulesUtil autoLearningUtil = VCryptAutoLearningRulesUtil.getInstance();
		
		// Validate all the input parameters
		if (false == autoLearningUtil.validatePatternRuleParams(trackerSession.getRequestId(), forEntityType, patternGlobalId, timePeriod, timePeriodType)) {
			if (logger.isDebugEnabled()) {logger.debug(funcName + ": Exiting ::nothing to do, incorrect data = " + returnValue);}
			return returnValue;
		}
		
		
		VPattern pattern = patManager.getPatternByGlobalId(patternGlobalId);
		if (false == isPatternGoodAndActive(pattern, funcName, patternGlobalId)){
			if (logger.isDebugEnabled()) {logger.debug(funcName + " Exiting: pattern is no good, returning=" + returnValue);}
			return returnValue;
		}
		
		UserDefEnumElement elem = AUTO_LEARNING_AUTH_PATTERN_ENUM.getElement(forEntityType.intValue());
		
		try {
			if ("device".equalsIgnoreCase(elem.getName())) {
				if (logger.isDebugEnabled()){ logger.debug(funcName + ": Delegating to Device"); }
				VCryptTrackerDeviceImpl deviceImpl = new VCryptTrackerDeviceImpl(this.trackerSession);
				// The Boolean.FALSE argument is passed to the delegate as it stands; the
				// delegate's handling of it is not shown here.
				return deviceImpl.getPatternHitCountForAuthAsPercentAgainstAllEntitiesAsBoolean(patternGlobalId, timePeriod, timePeriodType, forEntityType, Boolean.FALSE, percentCompare, returnTrue);
			}
			if (autoLearningUtil.isLocationType(elem.getName())) {
				if (logger.isDebugEnabled()){ logger.debug(funcName + ": Delegating to Location"); }
				VCryptTrackerLocationImpl locationImpl = new VCryptTrackerLocationImpl(this.trackerSession);
				return locationImpl.getPatternHitCountForAuthAsPercentAgainstAllEntitiesAsBoolean(patternGlobalId, timePeriod, timePeriodType, forEntityType, Boolean.FALSE, elem.getName(), percentCompare, returnTrue);
			}
		} catch (AlvotoException e) {
			logger.error(funcName + ": Got Exception", e);
			if (logger.isDebugEnabled()) {
				logger.debug(funcName + " Exiting: returning=" + returnValue);
			}
			return returnValue;
		}
		

		Date timeNow = null;
		Long entityId = null;
		Long entityTypeId = patManager.getAuthEntityDefId("user");
		VCryptPatternMatcher matcher = null;
		try {
			VCryptTrackerUserNodeLog userNodeLog = getUserNodeLog();
			if (logger.isDebugEnabled()){ logger.debug(funcName + ": pattern = " + pattern + " , userNodeLog = " + userNodeLog); }
			timeNow = autoLearningUtil.getTimeToUse(userNodeLog, this.trackerSession);
			
			if (userNodeLog != null){
				entityId = getInternalUserId();
				matcher = getAuthPatternMatcer(userNodeLog, pattern);
				if (logger.isDebugEnabled()) {
					logger.debug(funcName + ": entityId = " + entityId + ", entityDefId = " + entityTypeId + " , timeNow = " + timeNow);
				}
			}
			else{
				if (logger.isDebugEnabled()){ 
					logger.debug("Unable to find a corresponding user id. Ignore this if it is because of device identification");
				}
			}
		} catch (AlvotoException ex) {
			logger.error(funcName + ",  threw exception : ", ex);			
			if (logger.isDebugEnabled()) {logger.debug(funcName + " Exiting: returning=" + returnValue); 	}
			return returnValue;
		}
		
		
		
		/**
		 * Call the function to see if this transaction/pattern combination 
		 * falls within the percent range for all data for this type of 
		 * entity given the period of time determined above.
		 */
		boolean tempReturn = autoLearningUtil.getPatternHitCountAsPercentAgainstAllEntitiesAsBoolean(
			trackerSession.getRequestId(),
			entityId,
			entityTypeId,
			timeNow,
			timePeriodType,
			timePeriod.intValue(), 
			matcher,
			percentCompare.longValue());

    	if (logger.isDebugEnabled()) {logger.debug(funcName + ", tempReturn=" + tempReturn + ", returnTrue=" + returnTrue);}
    	
    	/** If we are true for we returned from our call and we want to return True 
    	 *  or if we are false for we returned from our call and we want to return 
    	 *  false we return true. Otherwise false. As a boolean expression:
    	 */
		returnValue = returnTrue != null && tempReturn == returnTrue.booleanValue();
    	
		if (logger.isDebugEnabled()) {logger.debug(funcName + " Exiting: returning=" + returnValue);}
		
		return returnValue;
	}
	
	/**
	 * Gets the count of occurrences (rounded to the nearest whole number) of a pattern as a percentage of 
	 * all entities of the specified entityDefId and compares this against the percentCompare passed in. If 
	 * the pattern hit percentage is more than the percentCompare then return the value of returnTrue.
	 * 
	 * @param patternGlobalId		[String]	the glabal id of the pattern to check
	 * @param timePeriod			[Long]		The period of time used to determine the percent of time that 
	 * 											this transaction was done for this entityId versus all other
	 * 											entities of this type. Value will be an integer, but in a Long.
	 * @param timePeriodType		[Integer]	The value of the {@link UserDefEnum} 'alvoto.autoLearning.timePeriodType.enum'. 
	 * 											The type of period for the timePeriod param (hour, day, week, month)
	 * @param trxEntityDef			[String]	the trxEntityDef global id
	 * @param percentCount			[Double]	The value that determines the percent that we are looking for.
	 * 											This is the value that is compared to the returned int that is
	 * 											the findPatternHitCountEntityTypePercent value.
	 * @param returnTrue			[Boolean]	The boolean value to return if 
	 * 											this transactions % stat is more than the percentCompare. 
	 * 											Returns the opposite of this if less.
	 * @return						[boolean]	true if the percent of pattern matches % total for type is more than percentCompare
	 * 											and returnTrue is true
	 * 											true if the percent of pattern matches % total for type is less than percentCompare
	 * 											and returnTrue is false
	 * 											false if the percent of pattern matches % total for type is more than percentCompare
	 * 											and returnTrue is false
	 * 											false if the percent of pattern matches % total for type is less than percentCompare
     *                                          and returnTrue is true
	 */
	@Override
	public boolean getPatternHitCountForTransAsPercentAsBoolean(
		String patternGlobalId,
		Long timePeriod,
		Integer timePeriodType,
		String trxEntityDef,
		Double percentCount,
		Boolean returnTrue) {

		final String funcName = "getPatternHitCountForTransAsPercentAsBoolean(String, Long, Integer, String, Double, Boolean)" + this.getRequestIdString();
		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ": Entering" 
					+ ", patternGlobalId=" + patternGlobalId 
					+ ", timePeriod=" + timePeriod 
					+ ", timePeriodType=" + timePeriodType 					
					+ ", trxEntityDef=" + trxEntityDef 
					+ ", percentCount=" + percentCount 
					+ ", returnTrue=" + returnTrue
				);
			}
		
		try{
			// Will be used a number of times later, so get it now
			VCryptAutoLearningRulesUtil autoLearningUtil = VCryptAutoLearningRulesUtil.getInstance();

			// Validate all the input parameters
			if (!autoLearningUtil.validatePatternRuleParams(trackerSession.getRequestId(), trxEntityDef, patternGlobalId, 
																 timePeriod, timePeriodType, percentCount, returnTrue)
																) {
				if (logger.isDebugEnabled()) {logger.debug(funcName + ": Exiting ::nothing to do, incorrect data = " + false);}
				return false;
			}
		
			PatternConditionContext context = buildPatternContext(funcName, autoLearningUtil, patternGlobalId, trxEntityDef);
			
			if (context == null){
				return false;
			}
			
			if (logger.isDebugEnabled()) {
	    		logger.debug(funcName + ": entityId = " + context.getEntityId() + ", entityDefId = " + context.getEntityDefId() + " , timeNow = " + context.getTimeNow());
	    	}
			
			/**
			 * Call the function to see if this transaction/pattern combination 
			 * matches the percent count cut off for this entityId, given the 
			 * period of time determined above.
			 */
			boolean tempReturn = autoLearningUtil.getPatternHitCountAsPercentAsBoolean(
				trackerSession.getRequestId(),
				context.getEntityId(),
				context.getEntityDefId(),
				context.getTimeNow(),
				timePeriodType,
				timePeriod.intValue(), 
				context.getMatcher(),
				percentCount);

	    	if (logger.isDebugEnabled()) {
	    		logger.debug(funcName + ", tempReturn=" + tempReturn + ", returnTrue=" + returnTrue);
	    	}
	    	
	    	/** If we are true for we returned from our call and we want to return True 
	    	 *  or if we are false for we returned from our call and we want to return 
	    	 *  false we return true. Otherwise false. As a boolean expression:
	    	 */
			boolean returnValue = tempReturn == returnTrue;
	    	
			if (logger.isDebugEnabled()) {logger.debug(funcName + " Exiting: returning=" + returnValue);}
			
			return returnValue;
		}
		catch(AlvotoException ex) {
			logger.error(funcName + ",  threw exception : ", ex);
			if (logger.isDebugEnabled()) {logger.debug(funcName + " Exiting: returning=" + false);}
			return false;
		}
	}

	/**
	 * Compares the pattern hit count of the current entity against patternHitCountForUser.
	 * 
	 * @param patternGlobalId		[String]	the global id of the pattern to check
	 * @param timePeriod			[Long]		The period of time used to determine the percent of time that 
	 * 											this transaction was done for this entityId versus all other
	 * 											entities of this type. Value will be an integer, but in a Long.
	 * @param timePeriodType		[Integer]	The value of the {@link UserDefEnum} 'alvoto.autoLearning.timePeriodType.enum'. 
	 * 											The type of period for the timePeriod param (hour, day, week, month)
	 * @param trxEntityDef			[String]	the trxEntityDef global id
	 * @param isMoreThan			[Boolean]	true if check pattern hit count for current user is more than patternHitCountForUser
	 * 											false if check pattern hit count is less than patternHitCountForUser
	 * @param patternHitCountForUser[Long]		The pattern hit count to compare against
	 * 											For example if isMoreThan = true, and patternHitCountForUser = 20
	 * 											then will return true if pattern hit count for current user is 
	 * 											more than 20, false otherwise.
	 * @return						[boolean]	true if check pattern hit count for current user is more than patternHitCountForUser
	 * 											and isMoreThan is true
	 * 											true if check pattern hit count for current user is less than patternHitCountForUser
	 * 											and isMoreThan is false
	 * 											false if condition othe rthan the two mentioned above.
	 */
	@Override
	public boolean getPatternHitCountForEntityForTrans(
		String patternGlobalId,
		Long timePeriod,
		Integer timePeriodType,
		String trxEntityDef,
		Boolean isMoreThan,
		Long patternHitCountForUser) {

		final String funcName = "getPatternHitCountForTransAsPercentAsBoolean(String, Long, Integer, String, Double, Boolean)" + this.getRequestIdString();
		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ": Entering" 
					+ ", patternGlobalId=" + patternGlobalId 
					+ ", timePeriod=" + timePeriod 
					+ ", timePeriodType=" + timePeriodType 					
					+ ", trxEntityDef=" + trxEntityDef 
					+ ", isMoreThan=" + isMoreThan 
					+ ", patternHitCountForUser=" + patternHitCountForUser 
			);
		}
		
		try{
			// Will be used a number of times later, so get it now
			VCryptAutoLearningRulesUtil autoLearningUtil = VCryptAutoLearningRulesUtil.getInstance();
			
			// Validate all the input parameters
			if (!autoLearningUtil.validatePatternRuleParams(trackerSession.getRequestId(), trxEntityDef, patternGlobalId, 
															timePeriod, timePeriodType, patternHitCountForUser, isMoreThan)
															) {
				if (logger.isDebugEnabled()) {logger.debug(funcName + ": Exiting ::nothing to do, incorrect data = " + false);}
				return false;
			}

			PatternConditionContext context = buildPatternContext(funcName, autoLearningUtil, patternGlobalId, trxEntityDef);
			
			if (context == null){
				return false;
			}
			
			if (logger.isDebugEnabled()) {
	    		logger.debug(funcName + ": entityId = " + context.getEntityId() + ", entityDefId = " + context.getEntityDefId() + " , timeNow = " + context.getTimeNow());
	    	}
			
			/**
			 * Pass it on to the method that determines if this event makes
			 * matches the count for this entity. If the count is more
			 * and isMoreThan is true or if the count is less and isMoreThan
			 * is false then return true
			 */
			long hitCount = autoLearningUtil.getPatternHitCount(
					trackerSession.getRequestId(), 
					context.getPattern().getPatternId(), 
					context.getEntityId(), 
					context.getEntityDefId(), 
					context.getTimeNow(), 
					timePeriodType, 
					timePeriod.intValue()
				);
	    	
	    	/** If we are true for we returned from our call and we want to return True 
	    	 *  or if we are false for we returned from our call and we want to return 
	    	 *  false we return true. Otherwise false. As a boolean expression:
	    	 */
			boolean returnValue = (hitCount > patternHitCountForUser) == isMoreThan;
	    	
			if (logger.isDebugEnabled()) {logger.debug(funcName + " Exiting: returning=" + returnValue);}
			
			return returnValue;
		}
		catch(AlvotoException ex) {
			logger.error(funcName + ",  threw exception : ", ex);
			if (logger.isDebugEnabled()) {logger.debug(funcName + " Exiting: returning=" + false);}
			return false;
		}
	}

	/**
	 * Compares the current entity only; delegates to the shared implementation.
	 */
	@Override
	public boolean getPatternHitAvgForEntityForTrans(String patternGlobalId, Long timePeriod, Integer timePeriodType, String trxEntityDef, Boolean isMoreThan, Double percentCount) {
		return getPatternHitAvgForEntityForTrans(patternGlobalId, timePeriod, timePeriodType, trxEntityDef, isMoreThan, percentCount, false);
		
	}

	/**
	 * @see VCryptTrackerAutoLearning
	 * @see VCryptTrackerAutoLearningImpl#getPatternHitAvgForEntityForTrans(String, Long, Integer, String, Boolean, Double, boolean)
	 */
	@Override
	public boolean getPatternHitAvgForEntityForTransAgainstAllEntities(String patternGlobalId, Long timePeriod, Integer timePeriodType, String trxEntityDef, Boolean isMoreThan, Double percentCount){
		return getPatternHitAvgForEntityForTrans(patternGlobalId, timePeriod, timePeriodType, trxEntityDef, isMoreThan, percentCount, true);
	}
	
	/**
	 * Compares the pattern hit count of the current entity against the average pattern hit count,
	 * as a percentage difference.
	 * 
	 * @param patternGlobalId		[String]	the global id of the pattern to check
	 * @param timePeriod			[Long]		The period of time used to determine the percent of time that 
	 * 											this transaction was done for this entityId versus all other
	 * 											entities of this type. Value will be an integer, but in a Long.
	 * @param timePeriodType		[Integer]	The value of the {@link UserDefEnum} 'alvoto.autoLearning.timePeriodType.enum'. 
	 * 											The type of period for the timePeriod param (hour, day, week, month)
	 * @param trxEntityDef			[String]	the trxEntityDef global id
	 * @param isMoreThan			[Boolean]	true if check pattern hit count for current user is more than the 
	 * 											average pattern hit count for all users, false if check pattern hit 
	 * 											count for current user is less than than the average pattern hit
	 * 											count for all users
	 * @param percentCount			[Double]	The value that determines the percent 
	 * 											For example if isMoreThan = true, and percentCount = 20
	 * 											then will return true if pattern hit count for current user is
	 * 											more than 20% of the average pattern hit count for all users, 
	 * 											false otherwise.
	 * @param againstAllEntities    [boolean]   if true, tells it to 
     *  								        compare it against all other entities
	 * @return						[boolean]	true if check pattern hit count for current user is more than percentCount
	 * 											of the average pattern hit count for all users and isMoreThan is true
	 * 											true if check pattern hit count for current user is less than 
	 * 											percentCount of the average 
	 * 											pattern hit count for all users and isMoreThan is false
	 * 											false if condition other than the two mentioned above.
	 */
	boolean getPatternHitAvgForEntityForTrans(
		String patternGlobalId,
		Long timePeriod,
		Integer timePeriodType,
		String trxEntityDef,
		Boolean isMoreThan,
		Double percentCount,
		boolean againstAllEntities) {
		
		final String funcName = "getPatternHitCountForTransAsPercentAsBoolean(String, Long, Integer, String, Double, Boolean)" + this.getRequestIdString();
		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ": Entering" 
				+ ", patternGlobalId=" + patternGlobalId 
				+ ", timePeriod=" + timePeriod 
				+ ", timePeriodType=" + timePeriodType 					
				+ ", trxEntityDef=" + trxEntityDef 
				+ ", isMoreThan=" + isMoreThan 
				+ ", percentCount=" + percentCount 
			);
		}
		boolean errorReturnValue = false;
		try{
			// Will be used a number of times later, so get it now
			VCryptAutoLearningRulesUtil autoLearningUtil = VCryptAutoLearningRulesUtil.getInstance();
			
			// Validate all the input parameters
			if (!autoLearningUtil.validatePatternRuleParams(trackerSession.getRequestId(), trxEntityDef, patternGlobalId, 
														    timePeriod, timePeriodType, percentCount, isMoreThan)
														    ) {
				if (logger.isDebugEnabled()) {logger.debug(funcName + ": Exiting ::nothing to do, incorrect data = " + errorReturnValue);}
				return errorReturnValue;
			}
			PatternConditionContext context = buildPatternContext(funcName, autoLearningUtil, patternGlobalId, trxEntityDef);
			if (context == null){
				return errorReturnValue;
			}
			if (logger.isDebugEnabled()) {
	    		logger.debug(funcName + ": entityId = " + context.getEntityId() + ", entityDefId = " + context.getEntityDefId() + " , timeNow = " + context.getTimeNow());
	    	}
			// A missing current transaction, or one that does not match the pattern, ends the rule
			// with the error value before any counts are read.
			Long fingerPrintId = getFingerprintIdForPatternMatch(context, VFingerPrintUtil.FP_TYPE_AUTOLEARNING_TRANSACTION);
			if (fingerPrintId == null){
				return errorReturnValue;
			}
			// The last argument passes the literal 1 where the average queries below pass
			// timePeriod, so the entity's hit count comes from a single period of the given type.
			long hitCount = autoLearningUtil.getSumDBQuery(context.getPattern().getPatternId(), fingerPrintId, context.getTimeNow(), VFingerPrintUtil.FP_TYPE_AUTOLEARNING_TRANSACTION, context.getEntityId(), context.getEntityDefId(), timePeriodType, 1);
			
			double average;
			// The comparison base is either the average over all entities of this def (null entity
			// id) or this entity's own average across the period.
			if (againstAllEntities) {
				average = autoLearningUtil.getAvgCount(context.getPattern().getPatternId(), null, context.getTimeNow(), VFingerPrintUtil.FP_TYPE_AUTOLEARNING_TRANSACTION, null, context.getEntityDefId(), timePeriodType, timePeriod.intValue());
			} else {
				average = autoLearningUtil.getAvgCount(context.getPattern().getPatternId(), null, context.getTimeNow(), VFingerPrintUtil.FP_TYPE_AUTOLEARNING_TRANSACTION, context.getEntityId(), context.getEntityDefId(), timePeriodType, timePeriod.intValue());
			}
			// This check guards the division below. Averages under 1, such as 0.6, are truncated
			// to 0 and also return the error value.
			if ((long)average == 0){
				return errorReturnValue;
			}
			
			// This is the percentage deviation from the average. With hitCount 12 and average 10
			// it is (12-10)/10*100 = 20.
			double actualPercent = (((double)hitCount-average)/average)*100;
			
			boolean returnValue;
			
			if (isMoreThan){
				returnValue =  actualPercent > percentCount.doubleValue();
			}
			else{
				// For "less than", this is true when the count is more than percentCount
				// percent below the average. With average 10 and percentCount 20, a count of 7
				// gives -(-30) = 30 > 20, so true; a count of 9 gives 10, so false. Any count
				// above average also gives false.
				returnValue = -actualPercent > percentCount.doubleValue();
			}
			
			if (logger.isDebugEnabled()) {logger.debug(funcName + " Exiting: returning=" + returnValue);}
			
			return returnValue;
		}
		catch(AlvotoException ex) {
			logger.error(funcName + ",  threw exception : ", ex);
			if (logger.isDebugEnabled()) {logger.debug(funcName + " Exiting: returning=" + errorReturnValue);}
			return errorReturnValue;
		}
	}
	
	/**
	 * Gets the fingerPrintId for this transaction
	 * 
	 * @param context
	 * @param fpType the fingerprint type
	 * 
	 * @return the fingerprint id, or null if there is no current transaction or it does not match the pattern
	 */
	Long getFingerprintIdForPatternMatch(PatternConditionContext context, int fpType){
		
		TransactionLogData trxLogData = trackerSession.getCurrentTransaction();
		if (trxLogData == null){
			if (logger.isDebugEnabled()) {logger.debug("No current transaction, rule will return false.");}
			return null;
		}
		
		VCryptPatternMatcher matcher = new VCryptPatternMatcher(trxLogData.getVTransactionLog());
		
		matcher.setPattern(context.getPattern());
		
		// The fingerprint is built before the match is checked, and wasThereAMatch is consulted
		// only after that.
		String fp = matcher.createFingerPrint("");
		
		if (!matcher.wasThereAMatch(context.getPattern())){
			if (logger.isDebugEnabled()) {logger.debug("Current transaction does not match pattern, rule will return false.");}
			return null;
		}
		
		// Passing true to getFingerPrintId is shown here but its effect is not; the fpType must
		// match the type used by the sum and average queries in the caller.
		return VFingerPrintUtil.getInstance().getFingerPrintId(fpType, fp, true, context.getPattern().getPatternId());
	}
	
	/**
	 * Gets the count of occurrences (rounded to the nearest whole number) of a pattern as a percentage of 
	 * all entities of the specified entityDefId and compares this against the percentCompare passed in. If 
	 * the pattern hit percentage is more than the percentCompare then return the value of returnTrue.
	 * 
	 * @param patternGlobalId		[String]	the glabal id of the pattern to check
	 * @param timePeriod			[Long]		The period of time used to determine the percent of time that 
	 * 											this transaction was done for this entityId versus all other
	 * 											entities of this type. Value will be an integer, but in a Long.
	 * @param timePeriodType		[Integer]	The value of the {@link UserDefEnum} 'alvoto.autoLearning.timePeriodType.enum'. 
	 * 											The type of period for the timePeriod param (hour, day, week, month)
	 * @param entityType			[Integer]	The type of entity that the percent is to be as a percent against, 
	 * 											including 'user', 'device', 'city', 'state', 'country', 'lat', 'long', values
	 * 											stored in the UserDefEnum 
	 * 											alvoto.autoLearning.pattern.authentication.memberType.enum
	 * @param percentCount			[Double]	The value that determines the percent that we are looking for.
	 * 											This is the value that is compared to the returned int that is
	 * 											the findPatternHitCountEntityTypePercent value.
	 * @param returnTrue			[Boolean]	The boolean value to return if 
	 * 											this transactions % stat is more than the percentCompare. 
	 * 											Returns the opposite of this if less.
	 * @return						[boolean]	true if the percent of pattern matches % total for type is more than percentCompare
	 * 											and returnTrue is true
	 * 											true if the percent of pattern matches % total for type is less than percentCompare
	 * 											and returnTrue is false
	 * 											false if the percent of pattern matches % total for type is more than percentCompare
	 * 											and returnTrue is false
	 * 											false if the percent of pattern matches % total for type is less than percentCompare
     *                                          and returnTrue is true
	 */
	@Override
	public boolean getPatternHitCountForAuthAsPercentAsBoolean(
		String patternGlobalId,
		Long timePeriod,
		Integer timePeriodType,
		Integer entityType,
		Double percentCount,
		Boolean returnTrue) {

		final String funcName = "getPatternHitCountForAuthAsPercentAsBoolean(String, Long, Integer,\tInteger, Double, Boolean)" + this.getRequestIdString();
		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ": Entering" 
					+ ", patternGlobalId=" + patternGlobalId 
					+ ", timePeriod=" + timePeriod 
					+ ", timePeriodType=" + timePeriodType 					
					+ ", entityType=" + entityType 
					+ ", percentCount=" + percentCount 
					+ ", returnTrue=" + returnTrue
				);
			}
		
		boolean returnValue=false;
		
		// Will be used a number of times later, so get it now
		VCryptAutoLearningRulesUtil autoLearningUtil = VCryptAutoLearningRulesUtil.getInstance();
		
		// Validate all the input parameters
		if (false == autoLearningUtil.validatePatternRuleParams(trackerSession.getRequestId(), entityType, 
																patternGlobalId, timePeriod, 
																timePeriodType, percentCount, returnTrue)) {
			if (logger.isDebugEnabled()) {logger.debug(funcName + ": Exiting ::nothing to do, incorrect data = " + returnValue);}
			return returnValue;
		}
		
		VPattern pattern = patManager.getPatternByGlobalId(patternGlobalId);
		if (false == isPatternGoodAndActive(pattern, funcName, patternGlobalId)){
			if (logger.isDebugEnabled()) {logger.debug(funcName + " Exiting: pattern is no good, returning=" + returnValue);}
			return returnValue;
		}
		
		UserDefEnumElement elem = AUTO_LEARNING_AUTH_PATTERN_ENUM.getElement(entityType.intValue());
		
		try {
			if ("device".equalsIgnoreCase(elem.getName())) {
				VCryptTrackerDeviceImpl deviceImpl = new VCryptTrackerDeviceImpl(this.trackerSession);
				if (logger.isDebugEnabled()) {
					logger.debug(funcName + ", Delegating to Device");
				}
				return deviceImpl.getPatternHitCountForAuthAsPercentAsBoolean(patternGlobalId, 
						timePeriod, timePeriodType, entityType, Boolean.FALSE, percentCount, returnTrue);
			}
			if (autoLearningUtil.isLocationType(elem.getName())) {
				if (logger.isDebugEnabled()) {
					logger.debug(funcName + ", Delegating to Location");
				}
				VCryptTrackerLocationImpl locationImpl = new VCryptTrackerLocationImpl(this.trackerSession);
				return locationImpl.getPatternHitCountForAuthAsPercentAsBoolean(patternGlobalId, 
						timePeriod, timePeriodType, entityType, Boolean.FALSE, elem.getName(), 
						percentCount, returnTrue);
			}
		} catch (AlvotoException e) {
			logger.error(funcName + ", Got Exception", e);
			if (logger.isDebugEnabled()) {
				logger.debug(funcName + " Exiting: returning=" + returnValue);
			}
			return returnValue;
		}
		
		
		Date timeNow = null;
		Long entityId = null;
		Long entityTypeId = patManager.getAuthEntityDefId("user");
		VCryptPatternMatcher matcher = null;
		try {
			VCryptTrackerUserNodeLog userNodeLog = getUserNodeLog();
			if (logger.isDebugEnabled()) {
				logger.debug(funcName + ", pattern = " + pattern + ", userNodeLog = " + userNodeLog);
			}
			timeNow = autoLearningUtil.getTimeToUse(userNodeLog, this.trackerSession);
			if (userNodeLog != null) {
				entityId = getInternalUserId();
				matcher = getAuthPatternMatcer(userNodeLog, pattern);
			
				if (logger.isDebugEnabled()){ 
					logger.debug(funcName + ", entityId = " + entityId + ", entityDefId = " + entityTypeId + " , timeNow = " + timeNow); 
				}
			}
			else{
				if (logger.isDebugEnabled()){ 
					logger.debug("Unable to find a corresponding user id, Ignore this if it is because of device identification"); 
				}
			}
		} catch (AlvotoException ex) {
			logger.error(funcName + ",  exception : ", ex);			
			if (logger.isDebugEnabled()) {
				logger.debug(funcName + " Exiting: returning=" + returnValue); 
			}
			return returnValue;
		}

		/**
		 * Call the function to see if this transaction/pattern combination 
		 * matches the percent count cut off for this entityId, given the 
		 * period of time determined above.
		 */
		returnValue = autoLearningUtil.getPatternHitCountAsPercentAsBoolean(trackerSession.getRequestId(), 
			entityId, entityTypeId, timeNow,
			timePeriodType, timePeriod.intValue(), matcher, percentCount);
		
		if (logger.isDebugEnabled()) {logger.debug(funcName + " Exiting: returning=" + returnValue);}
		
		return returnValue;
	}

	
	/**
	 * To get the internal user id from a vtUser.
	 * @return the internalUserId from the vtUser
	 * @throws AlvotoDBException
	 */
	private Long getInternalUserId() throws AlvotoDBException{
		VTUser vtUser = ruleCache.getVTUser(trackerSession.getRequestId());
		if (vtUser != null){
			return vtUser.getLocalUserId();
		}
		else{
			return null;
		}
	}
	
	/**
	 * Get the request id string
	 */
	private String getRequestIdString() {
		return "[requestId=" + this.trackerSession.getRequestId() + "]";
	}

	/**
	 * Returns the user node log.
	 * 
	 * @return VCryptTrackerUserNodeLog
	 */
	private VCryptTrackerUserNodeLog getUserNodeLog() {
		VCryptTrackerUserNodeLog userNodeLog = null;
		if (this.trackerSession == null){
			return userNodeLog;
		}
		try {
			userNodeLog = this.ruleCache.getVCryptTrackerUserNodeLog(trackerSession.getRequestId());
		}
		catch (AlvotoDBException e) {
			logger.error("getUserNodeLog(), Could not get userNodeLog, requestId=" + this.trackerSession.getRequestId() + ",exception : " + e.getMessage(), e);
		}
		return userNodeLog;
	}
	
	/**
	 * Get a VCryptAuthPatternMatcher.
	 * 
	 * @return VCryptAuthPatternMatcher
	 */
	private VCryptAuthPatternMatcher getAuthPatternMatcer(VCryptTrackerUserNodeLog userNodeLog, VPattern pattern){
		VCryptAuthPatternMatcher matcher = new VCryptAuthPatternMatcher(userNodeLog, null);
		matcher.setPattern(pattern);
		return matcher;
	}
	
	private boolean isPatternGoodAndActive(VPattern pattern, String funcName, String patternGlobalId){
		boolean returnValue = false;
		if (pattern == null) {
			logger.warn(funcName + ": Pattern not found in the database, globalId=" + patternGlobalId);
			if (logger.isDebugEnabled()) {logger.debug(funcName + " Exiting: pattern is null, returning=" + returnValue);}
			return returnValue;
		}
		
		// Status 1 means active
		if (pattern.getStatus() != 1) {
			logger.warn(funcName + ": Pattern not Active, pattern=" + pattern);
			if (logger.isDebugEnabled()) {logger.debug(funcName + " Exiting: pattern is not active, returning=" + returnValue);}
			return returnValue;
		}
		
		returnValue = true;
		
		return true;
	}
	
	/* (non-Javadoc)
	 * @see com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerAutoLearning#checkFingerPrintCountForTrans(java.lang.String, java.lang.Long, java.lang.Integer, java.lang.String, java.lang.Long, java.lang.Integer, java.lang.Boolean, java.lang.Boolean)
	 */
	@Override
    public boolean checkFingerPrintCountForTrans(String patternGlobalId, Long timeInterval,
			Integer timeIntervalType, String trxEntityDef,
			Long fingerPrintCount, Integer compareOperator,
			Boolean successReturnValue, Boolean errorReturnValue) {
		
		final String funcName = "checkFingerPrintCountForTrans(String, Long, Integer, String, Long, Integer, Boolean, Boolean)" +
                ": requestId=[" + trackerSession.getRequestId() +"]";

		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ": Entering" 
					+ ", patternGlobalId=" + patternGlobalId
					+ ", timeInterval=" + timeInterval
					+ ", timeIntervalType=" + timeIntervalType
					+ ", trxEntityDef=" + trxEntityDef 
					+ ", fingerPrintCount=" + fingerPrintCount 
					+ ", compareOperator=" + compareOperator
					+ ", successReturnValue=" + successReturnValue
					+ ", errorReturnValue=" + errorReturnValue
			);
		}
		
		// A null errorReturnValue means false. A null successReturnValue takes on the error value,
		// so success and error results then cannot be told apart.
		boolean errorReturn = errorReturnValue != null && errorReturnValue.booleanValue();
		boolean successReturn = successReturnValue==null?errorReturn:successReturnValue.booleanValue(); 
		
		try{		
			VCryptAutoLearningRulesUtil autoLearningUtil = VCryptAutoLearningRulesUtil.getInstance();
	
			// Validate all the input parameters
			if (!autoLearningUtil.validatePatternRuleParams(trackerSession.getRequestId(), trxEntityDef, patternGlobalId, timeInterval, timeIntervalType, fingerPrintCount, successReturnValue)) {
				if (logger.isDebugEnabled()) {logger.debug(funcName + ": Exiting ::nothing to do, incorrect data = " + errorReturn);}
				return errorReturn;
			}
			
			if (compareOperator==null) {
				if (logger.isDebugEnabled()) {logger.debug(funcName + ": Exiting ::nothing to do, incorrect data (compare operator is null) = " + errorReturn);}
				return errorReturn;
			}
			
			UserDefEnum compareEnum = UserDefEnum.getEnum("alvoto.numeric.eval.operator.enum");
			if (compareEnum==null) {
				if (logger.isDebugEnabled()) {logger.debug(funcName + ": Exiting ::nothing to do, incorrect data (compare enum not is null) = " + errorReturn);}
				return errorReturn;
			}
			
			UserDefEnumElement enumElement = compareEnum.getElement(compareOperator.intValue());
			if (enumElement==null) {
				if (logger.isDebugEnabled()) {logger.debug(funcName + ": Exiting ::nothing to do, incorrect data (compare enumElement not is null) = " + errorReturn);}
				return errorReturn;
			}
			
			PatternConditionContext context = buildPatternContext(funcName, autoLearningUtil, patternGlobalId, trxEntityDef);
			
			if (context == null){
				return errorReturn;
			}
			
			long bucketCount = autoLearningUtil.getBucketCount(trackerSession.getRequestId(), context.getEntityId(), context.getEntityDefId(), context.getTimeNow(),
						timeIntervalType, timeInterval.intValue(), context.getMatcher());
			// A count of zero or a negative one, including the -1 failure value, returns the error
			// value. Because of that, an operator such as "less_than" with threshold 1 can never
			// succeed here.
			if (bucketCount <= 0) {
				if (logger.isDebugEnabled()){logger.debug(funcName + ": Exiting, getBucketCountFailed.");}
				return errorReturn;
			}
			
	    	if (logger.isDebugEnabled()){ logger.debug(funcName + ", bucketCount=" + bucketCount); }
	    	
	    	
	    	try{
		    	// Only operator strings the comparison recognises reach this line; an unknown one
		    	// throws, and that gives the error value.
		    	boolean returnValue = (compareFingerPrintCountToBucketCount(bucketCount, fingerPrintCount, enumElement) == successReturn);
				if (logger.isDebugEnabled()){logger.debug(funcName + ": returning "+returnValue);}
				return returnValue;
	    	}catch(Exception ex){
				if (logger.isDebugEnabled()){logger.debug(ex.getLocalizedMessage());}
	    		return errorReturn;
	    	}
		}
		catch(AlvotoException ex) {
			logger.error(funcName + ",  threw exception : ", ex);
			if (logger.isDebugEnabled()) {logger.debug(funcName + " Exiting: returning=" + false);}
			return errorReturn;
		}
		
	}
	
	@Override
	public boolean checkFingerPrintCount(
			String patternGlobalId, Long timeInterval,
			Integer timeIntervalType, Integer entityTypeId, 
			Long fingerPrintCount, Integer compareOperator, 
			Boolean successReturnValue, Boolean errorReturnValue){
		
		final String funcName = "checkFingerPrintCount(String, Long, Integer, Integer, Long, Integer, Boolean, Boolean)" +
				": requestId=[" + trackerSession.getRequestId() +"]";
		
		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ": Entering" 
					+ ", patternGlobalId=" + patternGlobalId
					+ ", timeInterval=" + timeInterval
					+ ", timeIntervalType=" + timeIntervalType
					+ ", entityType=" + entityTypeId 
					+ ", fingerPrintCount=" + fingerPrintCount 
					+ ", compareOperator=" + compareOperator
					+ ", successReturnValue=" + successReturnValue
					+ ", errorReturnValue=" + errorReturnValue
			);
		}
		
		boolean returnValue=false;
		
		boolean errorReturn = errorReturnValue==null?false:errorReturnValue.booleanValue();
		boolean successReturn = successReturnValue==null?errorReturn:successReturnValue.booleanValue();
		
		if (logger.isDebugEnabled()){logger.debug(funcName + ": Entering" 
				+ ", returnValue=" + returnValue
				+ ", errorReturn=" + errorReturn
				+ ", successReturn=" + successReturn
		);}
		
		// Will be used a number of times later, so get it now
		VCryptAutoLearningRulesUtil autoLearningUtil = VCryptAutoLearningRulesUtil.getInstance();
		
		// Validate all the input parameters
		if (false == autoLearningUtil.validatePatternRuleParams(trackerSession.getRequestId(), entityTypeId, 
						patternGlobalId, timeInterval, timeIntervalType)) {
			returnValue = errorReturn;
			if (logger.isDebugEnabled()) {logger.debug(funcName + ": Exiting ::nothing to do, incorrect data = " + returnValue);}
			return returnValue;
		}
		
		if (compareOperator==null) {
			returnValue = errorReturn;
			if (logger.isDebugEnabled()) {logger.debug(funcName + ": Exiting ::nothing to do, incorrect data (compare operator is null) = " + returnValue);}
			return returnValue;
		}
		
		UserDefEnum compareEnum = UserDefEnum.getEnum("alvoto.numeric.eval.operator.enum");
		if (compareEnum==null) { 
			returnValue = errorReturn;
			if (logger.isDebugEnabled()) {logger.debug(funcName + ": Exiting ::nothing to do, incorrect data (compare enum not is null) = " + returnValue);}
			return returnValue;
		}
		
		UserDefEnumElement enumElement = compareEnum.getElement(compareOperator.intValue());
		if (enumElement==null) {
			returnValue = errorReturn;
			if (logger.isDebugEnabled()) {logger.debug(funcName + ": Exiting ::nothing to do, incorrect data (compare enumElement not is null) = " + returnValue);}
			return returnValue;
		}
			
		VPattern pattern = patManager.getPatternByGlobalId(patternGlobalId);
		if (false == isPatternGoodAndActive(pattern, funcName, patternGlobalId)){
			returnValue = errorReturn;
			if (logger.isDebugEnabled()) {logger.debug(funcName + " Exiting: pattern is no good, returning=" + returnValue);}
			return returnValue;
		}

		VCryptTrackerUserNodeLog userNodeLog = getUserNodeLog();
		
		if (userNodeLog == null){
			returnValue = errorReturn;
			if (logger.isDebugEnabled()){logger.debug(funcName + ": Exiting" 
					+ ", Unable to find a user node log" 
					+ ", returning=" + returnValue
			);}
			return returnValue;
		}
		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ", pattern = " + pattern + ", userNodeLog = " + userNodeLog);
		}
		
		// Index 0 is the entity def id and index 1 is the entity id; either one may be null when
		// the member type is not one of those handled there.
		Long entTypeIdCombo[] = calculateEntity(entityTypeId.intValue());
		
		Long entityDefId = entTypeIdCombo[0];
		Long entityId = entTypeIdCombo[1];
		
		
		
		if (entityDefId != null && entityId != null){

		VCryptAuthPatternMatcher matcher = getAuthPatternMatcer(userNodeLog, pattern);
		
		Date timeNow = autoLearningUtil.getTimeToUse(userNodeLog, this.trackerSession);

		if (logger.isDebugEnabled()){ 
			logger.debug(funcName + ", entityId = " + entityId + ", entityDefId = " + entityDefId + " , matcher=" + matcher + ", timeNow = " + timeNow); 
		}
		
		long bucketCount = autoLearningUtil.getBucketCount(trackerSession.getRequestId(), entityId, entityDefId.longValue(), timeNow,
			timeIntervalType, timeInterval.intValue(), matcher);
		
		if (bucketCount <= 0) {
			if (logger.isDebugEnabled()){logger.debug(funcName + ": Exiting, getBucketCountFailed.");}
			return errorReturn;
		}
    	if (logger.isDebugEnabled()){ logger.debug(funcName + ", bucketCount=" + bucketCount); }
		
    	
    	try{
    		returnValue = (compareFingerPrintCountToBucketCount(bucketCount, fingerPrintCount, enumElement));
    	}catch(Exception ex){
			if (logger.isDebugEnabled()){logger.debug(ex.getLocalizedMessage());}
			return errorReturn;
    	}
		
    	if (logger.isDebugEnabled()){ logger.debug(funcName + ", calculated return value based on comparison="+returnValue+", successReturn="+successReturn); }
    	
    	// This is equivalent to comparison == successReturn, the form the transaction variant
    	// uses.
    	if (returnValue){
    		returnValue = successReturn;
    	}else{
    		returnValue = !successReturn;
    	}
		
		if (logger.isDebugEnabled()){logger.debug(funcName + ": Exiting" 
				+ ", returning=" + returnValue
		);}
		
		return returnValue;
		}
		
		returnValue = errorReturn;
		if (logger.isDebugEnabled()) {logger.debug(funcName + ": Exiting" 
				+ ", Unable to find a corresponding entity id, or typeId" 
				+ ", returning=" + returnValue
		);}
		return returnValue;
	}
	
	/**
	 * 
	 * @param bucketCount
	 * @param fingerPrintCount
	 * @param operatorEnumElement
	 * @return true if the comparison was true
	 * @throws Exception if the enum was not recognized
	 */
	boolean compareFingerPrintCountToBucketCount(long bucketCount, Long fingerPrintCount, UserDefEnumElement operatorEnumElement) throws Exception{
		String enumStrValue = operatorEnumElement.getStrValue();
		
		if (enumStrValue.equalsIgnoreCase("equal_to")){
			// fingerPrintCount is unboxed for every comparison, so null throws
			// NullPointerException. The caller's catch of Exception turns that into the error
			// value.
			return bucketCount == fingerPrintCount;
		} else if (enumStrValue.equalsIgnoreCase("less_than")){
			return bucketCount < fingerPrintCount;
		} else if (enumStrValue.equalsIgnoreCase("more_than")){
			return bucketCount > fingerPrintCount;
		} else if (enumStrValue.equalsIgnoreCase("less_than_equal_to")){
			return bucketCount <= fingerPrintCount;
		} else if (enumStrValue.equalsIgnoreCase("more_than_equal_to")){
			return bucketCount >= fingerPrintCount;
		} else if (enumStrValue.equalsIgnoreCase("not_equal_to")){
			return bucketCount != fingerPrintCount;
		} else{
			// The caller's catch turns this exception into the error return value.
			throw new Exception("Unable to find a supported enum for compare operator, enum="+operatorEnumElement);
		}
	}
	
	
	/**
	 * Resolves the entity def id (index 0) and the entity id (index 1) for the given auth member type.
	 */
	private Long[] calculateEntity(int entityType){
		final String funcName = "calculateEntity(int)";
		if (logger.isDebugEnabled()) {logger.debug("calculateEntity(int): Entering"
			+ ", entityType=" + entityType
		);}
		// The array slots stay null for member types not listed below, and for any lookup that
		// throws, since errors are logged and not rethrown.
		Long argList[] = new Long[2];
		
		// A null element throws NullPointerException inside the try block; it is logged, and both
		// slots stay null.
		UserDefEnumElement elem = AUTO_LEARNING_AUTH_PATTERN_ENUM.getElement(entityType);
		
		try {
			
			if ("device".equalsIgnoreCase(elem.getName())) {
				argList[0]=(patManager.getAuthEntityDefId(elem.getName()));
				argList[1]=((new VCryptTrackerDeviceImpl(this.trackerSession)).getDeviceId());
			}
			if ("user".equalsIgnoreCase(elem.getName())) {
				argList[0]=(patManager.getAuthEntityDefId(elem.getName()));
				argList[1]=(getInternalUserId());
			}
			if ("city".equalsIgnoreCase(elem.getName())) {
				argList[0]=(patManager.getAuthEntityDefId(elem.getName()));
				argList[1]=((new VCryptTrackerLocationImpl(this.trackerSession)).getCity());
			}
			if ("state".equalsIgnoreCase(elem.getName())) {
				argList[0]=(patManager.getAuthEntityDefId(elem.getName()));
				argList[1]=((new VCryptTrackerLocationImpl(this.trackerSession)).getState());
			}
			if ("country".equalsIgnoreCase(elem.getName())) {
				argList[0]=(patManager.getAuthEntityDefId(elem.getName()));
				argList[1]=((new VCryptTrackerLocationImpl(this.trackerSession)).getCountry());
			}
			if ("ip".equalsIgnoreCase(elem.getName())) {
				argList[0]=(patManager.getAuthEntityDefId(elem.getName()));
				IPAddress ip = new IPAddress((new VCryptTrackerLocationImpl(trackerSession)).getIPAddress());
				// ip is a newly constructed object and so is never null, which makes the null
				// branch here unreachable.
				argList[1]=ip!=null?Long.valueOf(ip.getIPLong()):null;
			}
		} catch (Exception e) {
			logger.error("calculateEntity(int) Got Exception, message="+e.getMessage(), e);
		}
		
		if (logger.isDebugEnabled()) {logger.debug("calculateEntity(int): Entering"
			+ ", returning[0]=" + argList[0]
			+ ", returning[1]=" + argList[1]
		);}
		return argList;
	}

	@Override
	public boolean checkEnoughPatternDataAnyPattern(Integer numDaysOfData,
			Boolean isPatternDataAvailableDataCheck, Boolean errorReturnValueDataCheck) {
		
		return this.checkEnoughPatternDataForPattern(null, numDaysOfData, isPatternDataAvailableDataCheck, errorReturnValueDataCheck);	    	
		
	}

	@Override
	public boolean checkEnoughPatternDataForPattern(String patternGlobalIdCheckData,
			Integer numDaysOfDataToCheck, Boolean isPatternDataAvailableDataCheck,
			Boolean errorReturnValueDataCheck) {
		
		final String funcName = "checkEnoughPatternDataForPattern(requestId=" + trackerSession.getRequestId() + ")";		
		
		if (logger.isDebugEnabled()) {logger.debug(funcName
				+ ": Entering"
				+ ", patternGlobalIdCheckData=" + (patternGlobalIdCheckData==null?"null":patternGlobalIdCheckData)
				+ ", numDaysOfDataToCheck=" + (numDaysOfDataToCheck==null?"null":numDaysOfDataToCheck)
				+ ", isPatternDataAvailableDataCheck=" + (isPatternDataAvailableDataCheck==null?"null":isPatternDataAvailableDataCheck)
				+ ", errorReturnValueDataCheck=" + (errorReturnValueDataCheck==null?"null":errorReturnValueDataCheck)
		);}
		
		
		boolean retValue = false;
		
		// A null, zero or negative day count falls back to 90. The lookback starts numDaysToUse
		// days before the request date.
		int numDaysToUse = (numDaysOfDataToCheck == null || numDaysOfDataToCheck.intValue() <= 0)?90:numDaysOfDataToCheck.intValue();
		boolean dataCheckToUse = (isPatternDataAvailableDataCheck==null?true:isPatternDataAvailableDataCheck.booleanValue());
		boolean errorValueToUse = (errorReturnValueDataCheck==null?false:errorReturnValueDataCheck.booleanValue());
		
		Date dateToUse = DateUtil.addDays(trackerSession.getRequestDate(), -numDaysToUse);
		
		if (logger.isDebugEnabled()) {logger.debug(funcName
				+ ", numDaysToUse=" + numDaysToUse
				+ ", dataCheckToUse=" + dataCheckToUse
				+ ", errorValueToUse=" + errorValueToUse
				+ ", dateToUse=" + dateToUse
		);}
		
		// With a pattern id, the flag property gets the pattern id appended after a dot, so each
		// pattern caches its own "data available" flag. Without one, the base property name is
		// used.
		String propName = profileDataAvailableStatus.getName()+(StringUtil.isEmpty(patternGlobalIdCheckData)?"":"."+patternGlobalIdCheckData);

		boolean dataAvailCheck = AlvotoConfig.getBoolean(propName, false);

		
			// A cached flag of true skips the database check. The flag is only set further down,
			// and only when property-based status is enabled.
			if ( checkPropertyBasedProfileDataStatus.getValue() && dataAvailCheck ){
				retValue = dataCheckToUse;
				if (logger.isDebugEnabled()) {logger.debug(funcName
						+ ": Exiting, Nothing to do, "
						+ ", property based evaluation is already done"
						+ ", returning=" + retValue
				);}
				return retValue;
		}
		
			boolean wfExists = VCryptAutoLearningRulesUtil.getInstance().isThereWFCountForPattern(trackerSession.getRequestId(), patternGlobalIdCheckData, dateToUse) > 0;
		
		if (wfExists){
			retValue = dataCheckToUse;
			
			if (logger.isDebugEnabled()) {logger.debug(funcName
					+ ": Exiting, All done, "
					+ ", wfExists is true"
					+ ", returning=" + retValue
			);}
			
				if ( checkPropertyBasedProfileDataStatus.getValue()){
					// The flag is written back only when workflow data was found. A result of "no
					// data" is never cached and is checked again on each call.
					AlvotoConfig.setProperty(propName, "true");
				}
			
			return retValue;
		}else{
			// With new-system detection switched off, missing data returns the inverse of
			// dataCheckToUse: true when the caller is asking "is data missing", false otherwise.
			if (!checkForNewsSystem.getValue()){
				if (!dataCheckToUse){
					retValue = true;
				}
				if (logger.isDebugEnabled()) {logger.debug(funcName
						+ ": Exiting, All done, "
						+ " checkForNewsSystem.getValue()=" + checkForNewsSystem.getValue()
						+ ", dataCheckToUse=" + dataCheckToUse
						+ ", wfExists is false"
						+ ", returning=" + retValue
				);}
				return retValue;
			}
			
			// A new system counts as having enough data, so the rule gives the same answer as when
			// data exists.
			boolean newSystem = VCryptAutoLearningRulesUtil.getInstance().checkIfNewSystem(trackerSession.getRequestId(), patternGlobalIdCheckData, trackerSession.getRequestDate());
			
			if (newSystem){
				retValue = dataCheckToUse;

				if (logger.isDebugEnabled()) {logger.debug(funcName
						+ ": Exiting, All done, "
						+ ", newSystem is true"
						+ ", returning=" + retValue
				);}

				return retValue;
			}else{
				// On an established system with no data, only a caller asking "is data missing"
				// (dataCheckToUse false) gets true. A caller asking "is data available" falls
				// through to false.
				if (!dataCheckToUse){
					retValue = !dataCheckToUse;
				
					if (logger.isDebugEnabled()) {logger.debug(funcName
							+ ": Exiting, All done, "
							+ ", wfExists, newSystem and dataCheckToUse are all false"
							+ ", returning=" + retValue
					);}

					return retValue;
				}
			}
		}
		
		retValue = false;
		
		if (logger.isDebugEnabled()) {logger.debug(funcName
				+ ": Exiting, All done"
				+ ", returning=" + retValue
		);}
		
		return retValue;
		
	}

	
}
