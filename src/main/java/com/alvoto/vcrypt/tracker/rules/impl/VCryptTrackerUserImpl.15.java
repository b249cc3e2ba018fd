package com.alvoto.vcrypt.tracker.rules.impl;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;
import com.alvoto.vcrypt.bean.VTEntityOne;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.dataaccess.util.ValueListUtil;
import com.alvoto.vcrypt.tracker.rules.RuleCache;
import com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerSession;
import com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerUser;
import com.alvoto.vcrypt.tracker.rules.util.GenericCompare;
import com.alvoto.vcrypt.tracker.rules.util.RulesUtil;
import com.alvoto.vcrypt.tracker.transaction.data.Entity;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionLogData;
import com.alvoto.vcrypt.tracker.transaction.util.TrackerEntityFactory;
import java.util.Date;
import java.util.List;

/**
 * Rule checks that count transactions per entity, compare entity and profile
 * data against value lists, and build series patterns for user lookups.
 */
public class VCryptTrackerUserImpl implements VCryptTrackerUser 
{
	
	static Logger logger = Logger.getLogger(VCryptTrackerUserImpl.class);  
	VCryptDataAccessMgr dataAccessMgr = null;	
	
	private static final UserDefEnum TRX_ENTITY_PROFILE_DATA_ENUM = UserDefEnum.getEnum("tracker.transaction.entity.profile.data.enum");
	private static final UserDefEnum TRX_STATUS_ENUM = UserDefEnum.getEnum("tracker.transaction.status.enum") ;
	
	private VCryptTrackerSession trackerSession ;

	public int getEntityProfileDataCount(Integer transactionType, Integer seconds, Integer status, 
			Integer entityType, Integer profile, Integer dataIndex, Boolean forTheSameCurrentUserId)
	{
		if (logger.isDebugEnabled())
		{
			logger.debug("getEntityProfileDataCount "+ trackerSession.getRequestId() + ", transactionType="+transactionType + ", seconds="+seconds +
					", status="+status + ", entityType="+entityType +", profile="+profile + ", dataIndex="+dataIndex + ", forTheSameCurrentUserId="+forTheSameCurrentUserId);
		}

		// What to return if anything goes wrong
		int retValue = -1;

		
		// dataIndex is unboxed before the null check below, so a null dataIndex throws here rather
		// than returning -1.
		UserDefEnumElement udee = TRX_ENTITY_PROFILE_DATA_ENUM.getElement(dataIndex.intValue());
		
		// Only data indexes whose enum value is 1 to 10 are accepted. The element's string value
		// is concatenated into the select as the profile column name, so it must stay restricted
		// to configured enum entries.
		if (udee == null || (udee.getValue() < 1 || udee.getValue() > 10))
		{
			logger.error("getEntityProfileDataCount Invalid data Index " +
					trackerSession.getRequestId() + ", entityType="+entityType +", profile="+profile + ", dataIndex="+dataIndex + ", udee="+udee);
			return retValue;
		}
		
		// The udee and dataIndex null tests cannot trigger after the lines above; entityType and
		// profile are still checked.
		if (entityType == null || udee == null || profile == null || dataIndex == null)
		{
			logger.error("getEntityProfileDataCount invalid data " +
					trackerSession.getRequestId() + ", transactionType="+transactionType + ", seconds="+seconds +
					", status="+status + ", entityType="+entityType +", profile="+profile + ", dataIndex="+dataIndex + ", forTheSameCurrentUserId="+forTheSameCurrentUserId);
			return retValue;
		}
		
		Date fromDate = null;
		Date toDate = null ;
		
		try
		{
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			
			/**
			 * select count(distinct profile.<data column>)
			 * from VTransactionLog transaction, VTEntityOneMap map, VTEntityOne entityType, VTEntityOneProfile profile
			 *
			 */
			dbQuery.setQueryString("select count(distinct profile." + udee.getStrValue() + 
				") from VTransactionLog transaction, VTEntityOneMap map, VTEntityOne entityType, VTEntityOneProfile profile" );

			// Counts are always restricted to the current internal user, whatever
			// forTheSameCurrentUserId holds.
			dbQuery.addCompare("transaction.userId", 1, getInternalUserId());
			
			/**
			 * will compare if status is received not null
			 */
			if (status != null)
			{
				UserDefEnumElement udeeSt = TRX_STATUS_ENUM.getElement(status.intValue());
				// A status unknown to the status enum is ignored rather than rejected, so the
				// count then covers every status.
				if (udeeSt != null)
					dbQuery.addCompare("transaction.status", 1, status);
			}
			
			/**
			 * will compare if transaction type is received not null
			 */
			if (transactionType != null)
			{
				dbQuery.addCompare("transaction.transactionType", 1, transactionType);
			}
		
			/**
			 * Transaction compare: map.entityId = entityType.entityId
			 */
			dbQuery.addCompareAttributes("map.entityId", 1, "entityType.entityId");
			// The map row ties the entity to a transaction log row; objectType restricts the map
			// to transaction-log mappings so other mapped objects are not joined.
			dbQuery.addCompareAttributes("map.objectId", 1, "transaction.logId");
			dbQuery.addCompare("map.objectType", 1, new Integer(TrackerEntityFactory.ENTITY_MAP_TRX_LOG));
			
			/**
			 * Compare profile.entityId = entityType.entityId
			 */
			dbQuery.addCompareAttributes("profile.entityId", 1, "entityType.entityId");
		
			/**
			 * Compare entity_type = entity_type and profile id = profile id
			 */
			dbQuery.addCompare("entityType.entityType", 1, entityType);
			dbQuery.addCompare("profile.profileTypeId", 1, profile);
			
			/**
			 * find "from" and "to" calculated date, we need to be calculating date relative to transaction log creation time
			 */
			TransactionLogData logData = (RuleCache.getInstance()).getTransactionLogData(trackerSession.getRequestId());
			// The window ends at the current request's log creation time so replayed or delayed
			// rules see the same window. If no cached log data exists, the current time is used
			// instead.
			toDate = logData == null? new Date():logData.getVTransactionLog().getCreateTime();
			int secondsElapsed = seconds;
				
			/**
			 * Create the time slots, from date and to dates
			 * Compare from
			 */
			if (secondsElapsed > 0)
			{
				fromDate = RulesUtil.getInstance().calculateFromDate(toDate, secondsElapsed, 1);
				dbQuery.addCompare("transaction.createTime", 10, fromDate);
			}
			/**
			 * Compare to
			 */
			dbQuery.addCompare("transaction.createTime", 8, toDate);
			
			/**
			 * Execute the db query 
			 */
			List retList = dataAccessMgr.executeDBQuery(dbQuery);
			// Any query failure, including an empty result list, is caught below and yields -1.
			retValue =  ((Number)retList.get(0)).intValue();
		}
		catch (Exception e)
		{
			logger.error("getEntityProfileDataCount " +
					trackerSession.getRequestId() + ", transactionType="+transactionType + ", seconds="+seconds +
					", status="+status + ", entityType="+entityType +", profile="+profile + ", dataIndex="+dataIndex + ", forTheSameCurrentUserId="+forTheSameCurrentUserId, e);
		}
		
		if (logger.isDebugEnabled())
		{
			logger.debug("getEntityProfileDataCount " + trackerSession.getRequestId() + ", transactionType="+transactionType + 
					", seconds="+seconds +
					", status="+status + ", entityType="+entityType 
					+", profile="+profile + ", dataIndex="+dataIndex 
					+ ", forTheSameCurrentUserId="+forTheSameCurrentUserId 
					+ ", fromDate=" + fromDate + ", toDate=" +toDate 
					+ ", retValue=" + retValue);
		}
		return retValue;
	}

	@Override
	public boolean checkEntityTransactionCountDifference(Integer transactionType, Integer seconds, Integer status,
			Integer entity, Integer pastSeconds, Integer secondsPrev, Integer statusPrev, Integer entityPrev, Integer operator, 
			Integer countDifference, Boolean percentage, Boolean considerCurrentRequest, Boolean forTheSameCurrentUserId,
			Boolean defaultReturnValue)
	{
		if (logger.isDebugEnabled())
		{
			logger.debug(new StringBuilder().
				append("checkEntityTransactionCountDifference ").
				append(trackerSession.getRequestId()).
				append(" :").
				append(" transactionType=").append(transactionType).
				append(" seconds=").append(seconds).
				append(", status=").append(status).  
				append(", entity=").append(entity).
				append(", pastSeconds=").append(pastSeconds).
				append(", secondsPrev=").append(secondsPrev).
				append(", statusPrev=").append(statusPrev).
				append(", entityPrev=").append(entityPrev).
				append(", operator=").append(operator).
				append(", countDifference=").append(countDifference).
				append(", percentage=").append(percentage).
				append(", condiderCurrentRequest=").append(considerCurrentRequest).
				append(", forTheSameCurrentUserId=").append(forTheSameCurrentUserId).
				append(", defaultReturnValue=").append(defaultReturnValue).toString());
		}
			
		// Unboxed before validation, so a null defaultReturnValue throws here instead of being
		// reported as invalid input.
		boolean retValue = defaultReturnValue.booleanValue();
		
		// Any missing or non-positive window, a negative pastSeconds, a non-arithmetic operator or
		// a countDifference of zero or less returns defaultReturnValue unchanged.
		if (entity == null || entityPrev == null || seconds == null || seconds.intValue() <= 0 || secondsPrev == null || secondsPrev.intValue() <= 0 || pastSeconds == null || pastSeconds.intValue() < 0 || 
				operator == null || GenericCompare.isArithmaticOperator(operator) == false || countDifference == null || countDifference.intValue() <= 0)
		{
			logger.error("checkEntityTransactionCountDifference entity/seconds/pastSeconds/operator/countDifference required. " +
				"transactionType=" + transactionType +
				" seconds=" + seconds + ", status=" + status +
					", entity=" + entity + ", pastSeconds=" + pastSeconds + ", secondsPrev=" + secondsPrev + ", statusPrev=" + statusPrev + 
					", entityPrev=" + entityPrev + ", operator=" + operator + ", countDifference=" + countDifference + ", percentage=" + percentage +
					", condiderCurrentRequest=" + considerCurrentRequest + ", forTheSameCurrentUserId=" + forTheSameCurrentUserId + ", defaultReturnValue=" + defaultReturnValue);
			return retValue;
		}

		/**
		 * Get the transaction count for current timeperiod, if existing
		 */
		int count = getTransactionCountForEntity(transactionType, new Integer(0), seconds, status, entity, considerCurrentRequest, forTheSameCurrentUserId);
			
		/**
		 * Get the transaction count for past timeperiod, if existing
		 */
		int countPrev = getTransactionCountForEntity(transactionType, pastSeconds, secondsPrev, statusPrev, entityPrev, considerCurrentRequest, forTheSameCurrentUserId);
		
		boolean compareResult = false;
		int diff = 0;
		double diffPercentage = 0;
			
		// When either period has no transactions, or a count failed and came back -1, no
		// comparison is made and the result is false rather than defaultReturnValue.
		if (count > 0 && countPrev > 0)
		{
			/**
			 * First compare the current count with the previous count using the operator
			 */
			compareResult = GenericCompare.compareValues(count, operator.intValue(), countPrev);
			if (compareResult)
			{
				/**
				 * Now check if the difference exceeds the configured difference
				 */
				int checkDiffWith = 0;
				// Operators 1, 3, 5 and 6 measure how far count is above countPrev, relative to
				// countPrev. Operators 2 and 4 measure how far it is below, relative to count. Any
				// other operator leaves diff at 0, so the result is false.
				switch(operator.intValue())
				{
				case 1:
				case 3:
				case 5:
				case 6:
					diff = count - countPrev;
					checkDiffWith = countPrev;
					break;
				case 2:
				case 4:
					diff = countPrev - count;
					checkDiffWith = count;
					break;
				}
				
				// The plain difference must strictly exceed countDifference. With count=15,
				// countPrev=10 and countDifference=5 the result is false. When percentage is set,
				// the percentage test below overwrites this result.
				retValue = (diff > countDifference.intValue());
				if (percentage)
				{
					// Integer division: with diff=7 and checkDiffWith=20, 7*100/20 yields 35, so
					// fractional percentages are truncated before the compare. checkDiffWith is at
					// least 1 here because both counts were checked to be above zero.
					diffPercentage = (diff * 100 / checkDiffWith);
					retValue = (diffPercentage > countDifference.intValue());
				}
			}
		}
		if (logger.isDebugEnabled())
		{
			logger.debug("checkEntityTransactionCountDifference " + trackerSession.getRequestId() +
					" transactionType=" + transactionType +
					" seconds=" + seconds + ", status=" + status +
					", entity=" + entity + ", count=" + count +
					", pastSeconds=" + pastSeconds + ", secondsPrev=" + secondsPrev + ", statusPrev=" + statusPrev + 
					", entityPrev=" + entityPrev + ", countPrev=" + countPrev + ", operator=" + operator +
					", countDifference=" + countDifference + ", percentage=" + percentage +
					", condiderCurrentRequest=" + considerCurrentRequest + ", forTheSameCurrentUserId=" + forTheSameCurrentUserId +
					", defaultReturnValue=" + defaultReturnValue + ", compareResult=" + compareResult +
					", diff=" + diff + ", diffPercentate=" + diffPercentage + ", retValue=" + retValue);
		}
		return retValue;		
	}
    
    
    @Override
    public boolean checkEntityIdAndEntityProfileDataInList(Integer transactionType, Integer entityTypeOne, Long entityGroupId,
    		Integer entityType, Integer profile, Integer dataIndex, 
			Boolean isInDataList, Long dataGroupId, Boolean defaultReturnValue)
    {
    	if (logger.isDebugEnabled())
    	{
    		logger.debug(new StringBuilder().
				append("checkEntityIdAndEntityProfileDataInList ").
				append(trackerSession.getRequestId()).
				append(" :").
				append(" transactionType=").append(transactionType).
				append(", entityTypeOne=").append(entityTypeOne).
				append(", entityGroupId=").append(entityGroupId).
				append(" entityType=").append(entityType).
				append(", profile=").append(profile).
				append(", dataIndex=").append(dataIndex).
				append(", isInDataList=").append(isInDataList).
				append(", dataGroupId=").append(dataGroupId).
				append(", defaultReturnValue=").append(defaultReturnValue).toString());    		
    	}

    	// Default return value is as set
    	boolean retValue = defaultReturnValue.booleanValue();
		
    	// Unlike the check above, any null argument here returns defaultReturnValue.
    	// defaultReturnValue itself has already been unboxed, so a null there throws first.
    	if (transactionType == null || entityTypeOne == null || entityGroupId == null || entityType == null || profile == null || dataIndex == null ||  
    		isInDataList == null || dataGroupId == null || defaultReturnValue == null)
    	{
			logger.error(new StringBuilder().
				    	append("checkEntityIdAndEntityProfileDataInList : Invalid Data : ").
        				append(trackerSession.getRequestId()).append(" :").
        				append(" transactionType=").append(transactionType).
        				append(", entityTypeOne=").append(entityTypeOne).
        				append(", entityGroupId=").append(entityGroupId).
        				append(" entityType=").append(entityType).
        				append(", profile=").append(profile).
        				append(", dataIndex=").append(dataIndex).
        				append(", isInDataList=").append(isInDataList).
        				append(", dataGroupId=").append(dataGroupId).
        				append(", defaultReturnValue=").append(defaultReturnValue).append(". Returing :").
        				append(retValue).toString());
    		return retValue;
    	}
    	// End if. Invalid Data is passed.
    	    	
    	
    	try
    	{    		    		
    		String currentExtEntityId;
    		String currentEntityProfileData;
    			
    		List entityIdList, dataList;
    		boolean isCurrentDataInList, isCurrentExtEntityIdInList;    	
    		
    		TransactionLogData logData = (RuleCache.getInstance()).getTransactionLogData(trackerSession.getRequestId());
    		// A missing log entry or entity of this type throws, and the catch leaves the default
    		// result.
    		Entity ent = logData.getEntityByType(new Long(entityType.longValue()));
    		
    		VTEntityOne entityOne = ent.getEntityOne();
    		currentExtEntityId = entityOne.getExtEntityId();
        		
    		entityIdList = ValueListUtil.getInstance().getListElementValuesList(entityGroupId);
    		currentEntityProfileData = getEntityProfileData(entityType, profile, dataIndex);
    		dataList = ValueListUtil.getInstance().getListElementValuesList(dataGroupId);
    		
    		// The entity id is compared against the list's element values by equals. A null or
    		// absent list counts as not matching, and the result then stays at the default.
    		isCurrentExtEntityIdInList = (entityIdList != null && entityIdList.contains(currentExtEntityId));
    		
    		if (logger.isDebugEnabled()){
    			logger.debug(new StringBuilder().
    	        		append("checkEntityIdAndEntityProfileDataInList ").
    	        		append(trackerSession.getRequestId()).
    					append(" :").
    					append(" currentExtEntityId =").append(currentExtEntityId).
    					append(" exists in List ? ").append(isCurrentExtEntityIdInList).toString());
    		}

    		if (isCurrentExtEntityIdInList){

    			// A null data list is treated as the data not being present, so isInDataList=false
    			// rules fire.
    			isCurrentDataInList = (dataList != null && dataList.contains(currentEntityProfileData));
        		if (logger.isDebugEnabled()){
        			logger.debug(new StringBuilder().
        	        		append("checkEntityIdAndEntityProfileDataInList ").
        	        		append(trackerSession.getRequestId()).
        					append(" :").
        					append(" currentEntityProfileData =").append(currentEntityProfileData).
        					append(" exists in List ? ").append(isCurrentDataInList).toString());
        		}
    			
    			// Outcome matrix: data present and isInDataList, or data absent and not
    			// isInDataList, gives true. Every other case keeps defaultReturnValue, which may
    			// itself be true.
    			if (isCurrentDataInList){
	        		if (isInDataList){
	        			retValue = true; 
	        		}
        		}
	        	else { // if !isCurrentDataInList

	        		if (!isInDataList){
	        			retValue = true;
	        		}
	        	}
        	}// End if. If current Entity id matches the list values = > check if the entity profile data is in goodlist or bad list
    	} // End try.
    	catch (Exception e){
    		logger.error("Exception in checkEntityIdAndEntityProfileDataInList",e);
    	}
    	
    	if (logger.isDebugEnabled())
		{
    		logger.debug(new StringBuilder().
	        		append("checkEntityIdAndEntityProfileDataInList : ").
	        		append(trackerSession.getRequestId()).
					append(" :").
					append(" transactionType=").append(transactionType).
					append(", entityTypeOne=").append(entityType).
					append(", entityGroupId=").append(entityGroupId).
					append(" entityType=").append(entityType).
					append(", profile=").append(profile).
					append(", dataIndex=").append(dataIndex).
					append(", isInDataList=").append(isInDataList).
					append(", dataGroupId=").append(dataGroupId).
					append(", defaultReturnValue=").append(defaultReturnValue).
					append(" : Returning : ").append(retValue).toString());    		
			
		}
		return retValue;
    }      

    @Override
    public boolean checkEntityIdAndEntityProfileDataInList(Integer transactionType, Integer entityTypeOne, String entityId,
    		Integer entityType, Integer profile, Integer dataIndex, 
			Boolean isInDataList, Long dataGroupId, Boolean defaultReturnValue)
    {
    	if (logger.isDebugEnabled())
    	{
    		logger.debug(new StringBuilder().
				append("checkEntityIdAndEntityProfileDataInList ").
				append(trackerSession.getRequestId()).
				append(" :").
				append(" transactionType=").append(transactionType).
				append(", entityTypeOne=").append(entityTypeOne).
				append(", entityId=").append(entityId).
				append(" entityType=").append(entityType).
				append(", profile=").append(profile).
				append(", dataIndex=").append(dataIndex).
				append(", isInDataList=").append(isInDataList).
				append(", dataGroupId=").append(dataGroupId).
				append(", defaultReturnValue=").append(defaultReturnValue).toString());    		
    	}

    	// Default return value is as set
    	boolean retValue = defaultReturnValue.booleanValue();
		
    	if (transactionType == null || entityTypeOne == null || entityId == null || entityType == null || profile == null || dataIndex == null ||  
    		isInDataList == null || dataGroupId == null || defaultReturnValue == null)
    	{
			logger.error(new StringBuilder().
				    	append("checkEntityIdAndEntityProfileDataInList : Invalid Data : ").
        				append(trackerSession.getRequestId()).append(" :").
        				append(" transactionType=").append(transactionType).
        				append(", entityTypeOne=").append(entityTypeOne).
        				append(", entityId=").append(entityId).
        				append(" entityType=").append(entityType).
        				append(", profile=").append(profile).
        				append(", dataIndex=").append(dataIndex).
        				append(", isInDataList=").append(isInDataList).
        				append(", dataGroupId=").append(dataGroupId).
        				append(", defaultReturnValue=").append(defaultReturnValue).append(". Returing :").
        				append(retValue).toString());
    		return retValue;
    	}
    	// End if. Invalid Data is passed.
    	    	
    	
    	try
    	{    		    		
    		String currentExtEntityId;
    		String currentEntityProfileData;
    			
    		List dataList;
    		boolean isCurrentDataInList, isCurrentExtEntityIdMatchesConfiguredId;    	
    		
    		TransactionLogData logData = (RuleCache.getInstance()).getTransactionLogData(trackerSession.getRequestId());
    		Entity ent = logData.getEntityByType(new Long(entityType.longValue()));
    		
    		VTEntityOne entityOne = ent.getEntityOne();
    		currentExtEntityId = entityOne.getExtEntityId();
        		
    		currentEntityProfileData = getEntityProfileData(entityType, profile, dataIndex);
    		dataList = ValueListUtil.getInstance().getListElementValuesList(dataGroupId);
    		
    		// Exact match against a single configured external id instead of a value list.
    		// StringUtil.isEqual decides how a null current id compares.
    		isCurrentExtEntityIdMatchesConfiguredId = StringUtil.isEqual(entityId, currentExtEntityId);
    		
    		if (logger.isDebugEnabled()){
    			logger.debug(new StringBuilder().
    	        		append("checkEntityIdAndEntityProfileDataInList ").
    	        		append(trackerSession.getRequestId()).
    					append(" :").
    					append(" currentExtEntityId =").append(currentExtEntityId).
    					append(" matches configured Id? ").append(isCurrentExtEntityIdMatchesConfiguredId).toString());
    		}

    		if (isCurrentExtEntityIdMatchesConfiguredId){

    			isCurrentDataInList = (dataList != null && dataList.contains(currentEntityProfileData));
        		if (logger.isDebugEnabled()){
        			logger.debug(new StringBuilder().
        	        		append("checkEntityIdAndEntityProfileDataInList ").
        	        		append(trackerSession.getRequestId()).
        					append(" :").
        					append(" currentEntityProfileData =").append(currentEntityProfileData).
        					append(" exists in List ? ").append(isCurrentDataInList).toString());
        		}
    			
    			// Same outcome matrix as the list-based overload: a match in the expected
    			// direction yields true, otherwise the default is kept.
    			if (isCurrentDataInList){
	        		if (isInDataList){
	        			retValue = true; 
	        		}
        		}
	        	else { // if !isCurrentDataInList

	        		if (!isInDataList){
	        			retValue = true;
	        		}
	        	}
        	}// End if. If current Entity id matches the configured id = > check if the entity profile data is in goodlist or bad list
    	} // End try.
    	catch (Exception e){
    		logger.error("Exception in checkEntityIdAndEntityProfileDataInList",e);
    	}
    	
    	if (logger.isDebugEnabled())
		{
    		logger.debug(new StringBuilder().
	        		append("checkEntityIdAndEntityProfileDataInList : ").
	        		append(trackerSession.getRequestId()).
					append(" :").
					append(" transactionType=").append(transactionType).
					append(", entityTypeOne=").append(entityType).
					append(", entityId=").append(entityId).
					append(" entityType=").append(entityType).
					append(", profile=").append(profile).
					append(", dataIndex=").append(dataIndex).
					append(", isInDataList=").append(isInDataList).
					append(", dataGroupId=").append(dataGroupId).
					append(", defaultReturnValue=").append(defaultReturnValue).
					append(" : Returning : ").append(retValue).toString());    		
			
		}
		return retValue;
    }      

	/**
	 * Counts transactions between the two dates whose user's external id
	 * matches the given series pattern.
	 */
	private Number getUserSeriesCountInBetweenTime(Integer transactionType, Integer status, String userSeriesString,
			Date fromDate, Date toDate, Boolean isCountDistinct) throws Exception
	{
		if (logger.isDebugEnabled())
		{
			logger.debug("getting user series pattern " + userSeriesString + " distinct " + isCountDistinct);
		}
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		if (isCountDistinct)
		{
			dbQuery.setQueryString("select count(distinct vtUser.extUserId) from VTransactionLog transaction, VTUser vtUser");
		}
		else
		{
			dbQuery.setQueryString("select count(vtUser.extUserId) from VTransactionLog transaction,  VTUser vtUser");
		}
		if (transactionType != null)
		{
			dbQuery.addCompare("transaction.transactionType", 1, transactionType);
		}
		if (status != null)
		{
			dbQuery.addCompare("transaction.status", 1, status);
		}
		// The lower bound uses compare 10 and the upper bound compare 8, the same pair used for
		// the time window above.
		dbQuery.addCompare("transaction.createTime", 10, fromDate);
		dbQuery.addCompare("transaction.createTime", 8, toDate);
		dbQuery.addCompareAttributes("vtUser.localUserId", 1, "transaction.userId");
		// Compare code 3 is used with a trailing wildcard pattern from makeSeriesPattern, so this
		// acts as a prefix match on the external user id.
		dbQuery.addCompare("vtUser.extUserId", 3, userSeriesString);
		List retList = dataAccessMgr.executeDBQuery(dbQuery);
		// A null list gives null, but an empty list throws, and callers must handle both.
		return retList != null ? (Number) retList.get(0) : null;
	}

	/**
	 * Takes the characters from startChar (1-based) to endChar of the subject
	 * and appends a wildcard; out-of-range bounds fall back to the whole string.
	 */
	private String makeSeriesPattern(String subectString, Integer startChar, Integer endChar)
	{
		// startChar is 1-based. For subject "ABCDEF" with startChar=2 and endChar=4,
		// substring(1,4) is "BCD" and the pattern becomes "BCD%".
		int startCompInt = startChar.intValue() - 1;
		// The start index may equal the length, which gives an empty prefix and a pattern of "%"
		// matching every id.
		if (startCompInt < 0 || startCompInt > subectString.length())
		{
			logger.warn("Received unexpected input: (startComp < 0) or (startComp >   current entity length).changing startComp to 0");
			startCompInt = 0;
		}
		// Unboxing throws if endChar is null. An endChar below the corrected start still makes
		// substring throw.
		int endCompInt = endChar;
		if (endCompInt < 0 || endCompInt > subectString.length())
		{
			logger.warn("Received unexpected input: (endComp < 0 ) or  (endComp > current entity length).changing endComp to current entity length.");
			endCompInt = subectString.length();
		}
		String seriesPattern = subectString.substring(startCompInt, endCompInt);
		seriesPattern = seriesPattern + "%";
		return seriesPattern;
	}
	}
