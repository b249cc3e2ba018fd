package com.alvoto.vcrypt.tracker.rules.impl;

import com.alvoto.common.db.AlvotoConditionExpr;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;
import com.alvoto.vcrypt.bean.VTEntityOne;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.tracker.rules.RuleCache;
import com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerSession;
import com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerUser;
import com.alvoto.vcrypt.tracker.rules.util.RulesUtil;
import com.alvoto.vcrypt.tracker.transaction.data.Entity;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionLogData;
import com.alvoto.vcrypt.tracker.transaction.util.TrackerEntityFactory;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Rule-side queries over a user's transaction history. Each method builds a AlvotoDBQuery whose
 * time window ends at the current request's transaction time, and each reports failure as -1 or
 * null instead of throwing.
 */
public class VCryptTrackerUserImpl implements VCryptTrackerUser {
	static Logger logger = Logger.getLogger(VCryptTrackerUserImpl.class);

	VCryptDataAccessMgr dataAccessMgr = null;

	private static final UserDefEnum TRX_ENTITY_PROFILE_DATA_ENUM = UserDefEnum.getEnum("tracker.transaction.entity.profile.data.enum");

	private static final UserDefEnum TRX_STATUS_ENUM = UserDefEnum.getEnum("tracker.transaction.status.enum");

	private VCryptTrackerSession trackerSession;
	
    /**
	 * Count the distinct entities of the transactions matching the input search criterias
	 * @param transactionType
	 * @param pastSeconds If > 0, then the toDate is moved back by pastSeconds
	 * @param seconds
	 * @param status
	 * @param entity
	 * @param forTheSameCurrentUserId
	 * @return Returns -1 on error or not found
	 */
	public int getEntityCount(Integer transactionType, Integer pastSeconds, Integer seconds, 
			Integer status, Integer entity, Boolean forTheSameCurrentUserId){
    	// Logging at debug level only; the request id is read from trackerSession, so a null
    	// session fails here before any validation is done.
    	if (logger.isDebugEnabled()){
    		logger.debug("getEntityCount transactionType=" + transactionType + ", seconds=" + seconds + ", status=" + status + 
        			",status=" + status + ", entity" + entity + ", forTheSameCurrentUserId=" + forTheSameCurrentUserId + ", requestId=" + trackerSession.getRequestId());
    	}
        int retValue = -1;
        if (entity == null){
        	logger.error("getEntityCount entity required." +
        			"transactionType=" + transactionType + ", pastSeconds=" + pastSeconds + ", seconds=" + seconds + 
        			", status=" + status + ", entity" + entity + ", forTheSameCurrentUserId=" + forTheSameCurrentUserId + 
        			", requestId=" + trackerSession.getRequestId());
        	return retValue;
        }
        try{
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            // The entity is counted only once however many matching transactions map to it. The
            // three tables are joined through the map with objectType restricted to
            // transaction-log links.
            dbQuery.setQueryString("select count(distinct entity.entityId) from VTransactionLog transaction, VTEntityOneMap map, VTEntityOne entity");
            // Get the transactions for the same userId
            if (forTheSameCurrentUserId != null && forTheSameCurrentUserId){
            	dbQuery.addCompare("transaction.userId", 1, (getInternalUserId()));
            }
            if (status != null){
            	// A status that is not an element of the status enum is dropped silently, so the
            	// query runs without any status filter rather than matching nothing.
            	UserDefEnumElement udee = TRX_STATUS_ENUM.getElement(status.intValue());
            	if (udee != null){
            		dbQuery.addCompare("transaction.status", 1,  status);
            	}
            }
            if (transactionType != null)
            	dbQuery.addCompare("transaction.transactionType", 1,  transactionType);
            // Get the transactions and their entities now
            dbQuery.addCompareAttributes("map.entityId", 1,  "entity.entityId");
            dbQuery.addCompareAttributes("map.objectId", 1,  "transaction.logId");
            dbQuery.addCompare("map.objectType", 1,  new Integer(TrackerEntityFactory.ENTITY_MAP_TRX_LOG));
            // Restrict to the requested entity type
       		dbQuery.addCompare("entity.entityType", 1,  entity);
            TransactionLogData logData = RuleCache.getInstance().getTransactionLogData(trackerSession.getRequestId());
    		// The window ends at the current transaction's create time when the request is in the
    		// rule cache, otherwise at now.
    		Date toDate = (logData == null ? new java.util.Date() : logData.getVTransactionLog().getCreateTime());
            // Go back in time by past seconds
            if (pastSeconds != null && pastSeconds.intValue() > 0){
            	Calendar cal = Calendar.getInstance();
    			cal.setTime(toDate);
    			//TODO: Over flow check based on calendar
    			cal.add(Calendar.SECOND, -pastSeconds.intValue());
    			toDate = cal.getTime();
            }
    		// A null seconds value throws here, and the catch leaves the result at -1.
    		int secondsElapsed = seconds.intValue();
    		Date fromDate = null;
    		// Without a positive seconds value the query has no lower time bound.
    		if (secondsElapsed > 0){
    			fromDate = RulesUtil.getInstance().calculateFromDate(toDate, 
    					secondsElapsed, 1);
    			if (logger.isDebugEnabled()){
    				logger.debug("checkTransactionsTotalAmount Calculating date for past " + 
    						secondsElapsed + " seconds fromDate=" + fromDate + ", toDate=" + toDate);
    			}
	            dbQuery.addCompare("transaction.createTime", 10, fromDate);
    		}
            // If bigger than the calculated date, then just get the past
            dbQuery.addCompare("transaction.createTime", 8, toDate);
            List retList = dataAccessMgr.executeDBQuery(dbQuery);
            // The count query returns a single numeric row; its element is read as a Number so
            // that either Integer or Long results work.
            int entityCount = ((Number)retList.get(0)).intValue();
            retValue = entityCount;
            if (logger.isDebugEnabled()){
            	logger.debug("getEntityCount error transactionType=" + transactionType + ", seconds=" + seconds + ", status=" + status + 
            			",status=" + status + ", entity" + entity + ", forTheSameCurrentUserId=" + forTheSameCurrentUserId +  
            			", retList=" + retList.size() + ", entityCount=" + entityCount + ", fromDate=" + fromDate + ", toDate=" + toDate + 
            			", requestId=" + trackerSession.getRequestId() + ", retValue=" + retValue);
            }
        }catch(Exception e){
        	logger.error("getEntityCount error transactionType=" + 
        			transactionType + ", seconds=" + seconds + ", status=" + status + 
        			",status=" + status + ", entity" + entity + ", forTheSameCurrentUserId=" + forTheSameCurrentUserId +
        			", requestId=" + trackerSession.getRequestId(),e);
        }
        return retValue;    	
    }
	
    
	/**
	 * Returns the list of transactions for this entity id
	 * @param transactionType
	 * @param pastSeconds
	 * @param seconds
	 * @param status
	 * @param entity
	 * @param considerCurrentRequest
	 * @param forTheSameCurrentUserId
	 * @return the matching transactions, or null on error or if no entity is found
	 */
	public List getTransactionsForEntity(Integer transactionType, Integer pastSeconds, Integer seconds, 
			Integer status, Integer entity, Boolean considerCurrentRequest, Boolean forTheSameCurrentUserId){
		if (logger.isDebugEnabled()){
        	logger.debug("getTransactionsForEntity : requestId=" + trackerSession.getRequestId() + " transactionType=" + transactionType +
        			", pastSeconds=" + pastSeconds + ", seconds=" + seconds + ", status=" + status + ", entity=" + entity + 
        			", considerCurrentRequest=" + considerCurrentRequest + ", forTheSameCurrentUserId=" + forTheSameCurrentUserId);
		}
		List retValue = null;
        if (entity == null){
        	logger.error("getTransactionsForEntity entity required. transactionType=" + 
        			transactionType + ", pastSeconds=" + pastSeconds + ", seconds=" + seconds + 
        			", status=" + status + ", entity=" + entity + ", considerCurrentRequest=" + considerCurrentRequest +
        			", forTheSameCurrentUserId=" + forTheSameCurrentUserId +", requestId=" + trackerSession.getRequestId());
        	return retValue;
        }
		try{
            TransactionLogData logData = RuleCache.getInstance().getTransactionLogData(trackerSession.getRequestId());
            if (logData == null){
            	logger.error("No TransactionLogData for requestID=" + trackerSession.getRequestId());
            	return retValue;
            }
            // If no entity of this type is attached to the transaction, ent may be null and the
            // next call throws; the catch then returns null.
            Entity ent = logData.getEntityByType(new Long(entity.longValue()));
            VTEntityOne entityOne = ent.getEntityOne();
            if (entityOne == null){
                logger.error("getTransactionsForEntity No entity type=" + entity + " for the transaction requestId="+trackerSession.getRequestId());
                return retValue;
            }
            // Get the list of transactions
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            // The select uses distinct because one transaction can map to the entity more than
            // once and should appear only once in the result.
            dbQuery.setQueryString("select distinct transaction from VTransactionLog transaction, VTEntityOneMap map");
            // When the flag is null or false, transactions of the current request are excluded so
            // that the transaction being evaluated is not counted against itself.
            if (considerCurrentRequest == null || !considerCurrentRequest){
            	dbQuery.addCompare("transaction.requestId", 2, trackerSession.getRequestId());
            }
            // Get the transactions for the same userId
            if (forTheSameCurrentUserId != null && forTheSameCurrentUserId){
            	dbQuery.addCompare("transaction.userId", 1, (getInternalUserId()));
            }
            if (status != null){
            	UserDefEnumElement udee = TRX_STATUS_ENUM.getElement(status.intValue());
            	if (udee != null){
            		dbQuery.addCompare("transaction.status", 1,  status);
            	}
            }
            if (transactionType != null)
            	dbQuery.addCompare("transaction.transactionType", 1,  transactionType);
            // Get the transactions for the entity now
            dbQuery.addCompare("map.entityId", 1,  (entityOne.getEntityId()));
            dbQuery.addCompareAttributes("map.objectId", 1,  "transaction.logId");
            dbQuery.addCompare("map.objectType", 1,  new Integer(TrackerEntityFactory.ENTITY_MAP_TRX_LOG));
    		// Unlike getEntityCount, this method has no fallback to the current time, because
    		// logData has already been checked to be non-null.
    		Date toDate = logData.getVTransactionLog().getCreateTime();
            // Go back in time by past seconds
            if (pastSeconds != null && pastSeconds.intValue() > 0){
            	Calendar cal = Calendar.getInstance();
    			cal.setTime(toDate);
    			//TODO: Over flow check based on calendar
    			cal.add(Calendar.SECOND, -pastSeconds.intValue());
    			toDate = cal.getTime();
            }
    		int secondsElapsed = seconds.intValue();
    		Date fromDate = null;
    		if (secondsElapsed > 0){
    			fromDate = RulesUtil.getInstance().calculateFromDate(toDate, secondsElapsed, 1);
    			if (logger.isDebugEnabled()){
    				logger.debug("getTransactionsForEntity Calculating date for past " + 
    						secondsElapsed + " seconds fromDate=" + fromDate + ", toDate=" + toDate);
    			}
	            dbQuery.addCompare("transaction.createTime", 10, fromDate);
    		}
            // If bigger than the calculated date, then just get the past
            dbQuery.addCompare("transaction.createTime", 8, toDate);
            retValue = dataAccessMgr.executeDBQuery(dbQuery); 
		}catch(Exception e){
        	logger.error("getTransactionsForEntity error : requestId=" + trackerSession.getRequestId() + " transactionType=" + transactionType +
        			", pastSeconds=" + pastSeconds + ", seconds=" + seconds + ", status=" + status + ", entity=" + entity + 
        			", considerCurrentRequest=" + considerCurrentRequest + ", forTheSameCurrentUserId=" + forTheSameCurrentUserId +
        			", retValue=" + (retValue != null ? "Size:" + retValue.size() : ""+retValue),e);
        }
		if (logger.isDebugEnabled()){
        	logger.debug("getTransactionsForEntity : requestId=" + trackerSession.getRequestId() + " transactionType=" + transactionType +
        			", pastSeconds=" + pastSeconds + ", seconds=" + seconds + ", status=" + status + ", entity=" + entity + 
        			", considerCurrentRequest=" + considerCurrentRequest +", forTheSameCurrentUserId=" + forTheSameCurrentUserId + 
        			", retValue=" + (retValue != null ? "Size:" + retValue.size() : ""+retValue));
		}
		return retValue;
	}
	
	/**
	 * Returns the count of  transactions for this entity type. For example, check 
	 * how many transactions credit cards 12345 and 4566 in past $time have been there
	 * @param transactionType
	 * @param pastSeconds
	 * @param seconds
	 * @param status
	 * @param entity
	 * @param considerCurrentRequest
	 * @param forTheSameCurrentUserId
	 * @return Returns -1 on error or not found
	 */
	public int getTransactionCountForEntity (Integer transactionType, Integer pastSeconds, Integer seconds, 
			Integer status, Integer entity, Boolean considerCurrentRequest, Boolean forTheSameCurrentUserId){
		if (logger.isDebugEnabled()){
        	logger.debug("getTransactionCountForEntity : requestId=" + trackerSession.getRequestId() + " transactionType=" + transactionType +
        			", pastSeconds=" + pastSeconds + ", seconds=" + seconds + ", status=" + status + ", entity=" + entity + 
        			", considerCurrentRequest=" + considerCurrentRequest + ", forTheSameCurrentUserId=" + forTheSameCurrentUserId);
		}
		int retValue = -1;
        if (entity == null){
        	logger.error("getTransactionCountForEntity entity required. transactionType=" + 
        			transactionType + ", pastSeconds=" + pastSeconds + ", seconds=" + seconds + 
        			", status=" + status + ", entity=" + entity + ", considerCurrentRequest=" + considerCurrentRequest +
        			", forTheSameCurrentUserId=" + forTheSameCurrentUserId +", requestId=" + trackerSession.getRequestId());
        	return retValue;
        }
		try{
            TransactionLogData logData = RuleCache.getInstance().getTransactionLogData(trackerSession.getRequestId());
            if (logData == null){
            	logger.error("getTransactionCountForEntity No TransactionLogData for requestID=" + trackerSession.getRequestId());
            	return retValue;
            }
            // A missing entity of this type leads to an exception that the catch turns into -1.
            Entity ent = logData.getEntityByType(new Long(entity.longValue()));
            VTEntityOne entityOne = ent.getEntityOne();
            if (entityOne == null){
                logger.error("No entity type=" + entity + " for the transaction requestId="+trackerSession.getRequestId());
                return retValue;
            }
            // Get the list of transactions
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            // Get the transcaction Ids, and count them, else only the distinct transactions will be queried
            dbQuery.setQueryString("select count(distinct transaction.logId) from VTransactionLog transaction, VTEntityOneMap map");
            // Exclude the transactions of the current request
            if (considerCurrentRequest == null || !considerCurrentRequest){
            	dbQuery.addCompare("transaction.requestId", 2, trackerSession.getRequestId());
            }
            // Get the transactions for the same userId
            if (forTheSameCurrentUserId != null && forTheSameCurrentUserId){
            	dbQuery.addCompare("transaction.userId", 1,  (getInternalUserId()));
            }
            if (status != null){
            	UserDefEnumElement udee = TRX_STATUS_ENUM.getElement(status.intValue());
            	if (udee != null){
            		dbQuery.addCompare("transaction.status", 1, status);
            	}
            }
            if (transactionType != null)
            	dbQuery.addCompare("transaction.transactionType", 1,  transactionType);
            // Get the transactions for the entity now
            dbQuery.addCompare("map.entityId", 1,  entityOne.getEntityId());
            dbQuery.addCompareAttributes("map.objectId", 1,  "transaction.logId");
            dbQuery.addCompare("map.objectType", 1,  new Integer(TrackerEntityFactory.ENTITY_MAP_TRX_LOG));
    		Date toDate = logData.getVTransactionLog().getCreateTime();
            // Go back in time by past seconds
            if (pastSeconds != null && pastSeconds.intValue() > 0){
            	Calendar cal = Calendar.getInstance();
    			cal.setTime(toDate);
    			//TODO: Over flow check based on calendar
    			cal.add(Calendar.SECOND, -pastSeconds.intValue());
    			toDate = cal.getTime();
            }
    		int secondsElapsed = seconds.intValue();
    		if (secondsElapsed > 0){
    			Date fromDate = RulesUtil.getInstance().calculateFromDate(toDate, secondsElapsed, 1);
    			if (logger.isDebugEnabled()){
    				logger.debug("getTransactionCountForEntity Calculating date for past " + 
    						secondsElapsed + " seconds fromDate=" + fromDate + ", toDate=" + toDate);
    			}
	            dbQuery.addCompare("transaction.createTime", 10, fromDate);
    		}
            // If bigger than the calculated date, then just get the past
            dbQuery.addCompare("transaction.createTime", 8,  toDate);
			// Execute now
            List retList = dataAccessMgr.executeDBQuery(dbQuery); 
            retValue = ((Number)retList.get(0)).intValue();
		}catch(Exception e){
        	logger.error("getTransactionCountForEntity error : requestId=" + trackerSession.getRequestId() + " transactionType=" + transactionType +
        			", pastSeconds=" + pastSeconds + ", seconds=" + seconds + ", status=" + status + ", entity=" + entity + 
        			", considerCurrentRequest=" + considerCurrentRequest + ", forTheSameCurrentUserId=" + forTheSameCurrentUserId +
        			", retValue=" + retValue,e);
        }
		if (logger.isDebugEnabled()){
        	logger.debug("getTransactionCountForEntity : requestId=" + trackerSession.getRequestId() + " transactionType=" + transactionType +
        			", pastSeconds=" + pastSeconds + ", seconds=" + seconds + ", status=" + status + ", entity=" + entity + 
        			", considerCurrentRequest=" + considerCurrentRequest +", forTheSameCurrentUserId=" + forTheSameCurrentUserId + 
        			", retValue=" + retValue);
		}
		return retValue;
	}
	

	/**
	 * Returns the transaction count for this entity information. For example, search
	 * if there are any transactions initiated from a different user for the same
	 * credit card information
	 * @param transactionType
	 * @param seconds
	 * @param status
	 * @param entityType
	 * @param profile
	 * @param dataIndex
	 * @param noOfCharsToMatch If > 0, only this many leading (or trailing) characters are matched
	 * @param matchEndChars Match the trailing characters instead of the leading ones
	 * @param forTheSameCurrentUserId
	 * @return Returns -1 on error or invalid input
	 */
	public int getTransactionCountForEntityProfileData (Integer transactionType, Integer seconds, 
			Integer status, Integer entityType, Integer profile, Integer dataIndex, Integer noOfCharsToMatch, Boolean matchEndChars, Boolean forTheSameCurrentUserId){
		if (logger.isDebugEnabled()){

			logger.debug("getTransactionCountForEntityProfileData " + 
					trackerSession.getRequestId() + ", transactionType=" + transactionType +
        			", seconds=" + seconds + ", status=" + status + ", entityType=" + 
        			entityType + ", profile=" + profile + ", dataIndex=" + dataIndex + ", noOfCharsToMatch=" + noOfCharsToMatch + 
        			", matchEndChars=" + matchEndChars + ", forTheSameCurrentUserId=" + forTheSameCurrentUserId);
		}
        int retValue = -1;

		UserDefEnum tabLevelEnum = TRX_ENTITY_PROFILE_DATA_ENUM;
		
        UserDefEnumElement udee = (dataIndex == null ? null : tabLevelEnum.getElement(dataIndex.intValue()));
        // The element value picks the profile.dataN column further down, so only values 1 to 10
        // are accepted; a missing dataIndex or an unknown element ends here with -1.
        if (udee == null || udee.getValue() < 1 || udee.getValue() > 10){
        	logger.error("getTransactionCountForEntityProfileData Invalid data Index " + 
        			trackerSession.getRequestId() +
        			", entityType=" + entityType + ", profile=" + profile + ", dataIndex=" + 
        			dataIndex + ", udee=" + udee);
        	return retValue;
        }
        // The udee and dataIndex tests here can never fail, because the earlier check has already
        // returned for them; entityType and profile are the checks that matter.
        if (entityType == null || udee == null || profile == null || dataIndex == null){
        	logger.error("getTransactionCountForEntityProfileData invalid data " + 
        			trackerSession.getRequestId() + ", transactionType=" + transactionType +
        			", seconds=" + seconds + ", status=" + status + ", entityType=" + 
        			entityType + ", profile=" +
        			profile + ", dataIndex=" + dataIndex + ", noOfCharsToMatch=" + noOfCharsToMatch + ", matchEndChars=" + matchEndChars + 
        			", forTheSameCurrentUserId=" + forTheSameCurrentUserId);
        	return retValue;
        }
        Date fromDate = null;
        Date toDate = null;
        // A null dataValue is logged but does not return. It reaches the query as the compare
        // value, or throws inside the try when noOfCharsToMatch is positive, which the catch turns
        // into -1.
        String dataValue = getEntityProfileData(entityType, profile, dataIndex);
        if (dataValue == null){
        	logger.error("getTransactionCountForEntityProfileData data value is null " +
        			trackerSession.getRequestId() + ", transactionType=" + transactionType +
        			", seconds=" + seconds + ", status=" + status + ", entityType=" + 
        			entityType + ", profile=" +
        			profile + ", dataIndex=" + dataIndex + ", noOfCharsToMatch=" + noOfCharsToMatch + 
        			", matchEndChars=" + matchEndChars + ", forTheSameCurrentUserId=" + forTheSameCurrentUserId);
        }
        try{
	        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
	        // The counted column depends on the flag. For the same user it counts that user's
	        // transactions carrying the data value; otherwise it counts the distinct users that
	        // used it.
	        if (forTheSameCurrentUserId != null && forTheSameCurrentUserId){
	        	dbQuery.setQueryString("select count(distinct transaction.logId) from VTransactionLog transaction, " +
	        			"VTEntityOneMap map, VTEntityOne entityType, VTEntityOneProfile profile");
	        	dbQuery.addCompare("transaction.userId", 1,  (getInternalUserId()));
	        }
	        else dbQuery.setQueryString("select count(distinct transaction.userId) from VTransactionLog transaction, " +
        			"VTEntityOneMap map, VTEntityOne entityType, VTEntityOneProfile profile");
	        if (status != null){
	        	UserDefEnumElement udeeSt = TRX_STATUS_ENUM.getElement(status.intValue());
	        	if (udeeSt != null){
	        		dbQuery.addCompare("transaction.status", 1,  status);
	        	}
	        }
	        if (transactionType != null)
	        	dbQuery.addCompare("transaction.transactionType", 1, transactionType);
	        dbQuery.addCompareAttributes("map.entityId", 1,  "entityType.entityId");
	        dbQuery.addCompareAttributes("map.objectId", 1,  "transaction.logId");
	        dbQuery.addCompare("map.objectType", 1,  new Integer(TrackerEntityFactory.ENTITY_MAP_TRX_LOG));
	        dbQuery.addCompareAttributes("profile.entityId", 1,  "entityType.entityId");
       		dbQuery.addCompare("entityType.entityType", 1,  entityType);
       		// Only use the profile data created before the transaction and not yet expired
       		// at the transaction time. A null expiration time means the profile is still current.
       		//TODO: If expiration time should not be used the remove the following code
       		dbQuery.addCompareAttributes("profile.createTime", 8, "transaction.createTime");
       		AlvotoConditionExpr expr = new AlvotoConditionExpr(101);
       		expr.addCompare("profile.expirationTime", 5, null);
       		expr.addCompareAttributes("profile.expirationTime", 7, "transaction.createTime");
       		dbQuery.addCondition(expr, 100);
       		// Code to remove when expirationTime should not be used ends here.
            TransactionLogData logData = RuleCache.getInstance().getTransactionLogData(trackerSession.getRequestId());
    		// When no transaction log is cached for the request, the window ends at the current
    		// time instead of the transaction's create time.
    		toDate = (logData == null ? new java.util.Date() : logData.getVTransactionLog().getCreateTime());
        	// The unboxing throws NullPointerException on a null seconds value; the catch then
        	// leaves the result at -1.
        	int secondsElapsed = seconds.intValue();
    		// A zero or negative seconds value adds no lower bound, so every earlier transaction
    		// up to toDate is counted.
    		if (secondsElapsed > 0){
    			fromDate = RulesUtil.getInstance().calculateFromDate(toDate, 
    					secondsElapsed, 1);
	            dbQuery.addCompare("transaction.createTime", 10,fromDate);
    		}
            // If bigger than the calculated date, then just get the past
            dbQuery.addCompare("transaction.createTime", 8, toDate);
	        // Now for the data check
	        String lDataValue4Query = dataValue;
	        int lOper4DataValue = 1;
	        // With a positive noOfCharsToMatch the compare switches from equality (1) to a pattern
	        // match (3) on a "%" wildcard. For data "4111222233334444" and 4 chars, the leading
	        // match becomes "4111%" and the trailing match becomes "%4444".
	        if (noOfCharsToMatch != null && noOfCharsToMatch.intValue() > 0){
	        	lOper4DataValue = 3;
	        	if (dataValue.length() > noOfCharsToMatch.intValue()){
	        		if (matchEndChars != null && matchEndChars){
	        			lDataValue4Query = "%" + dataValue.substring(dataValue.length() - noOfCharsToMatch.intValue());
	        		}
	        		else
	        			lDataValue4Query = dataValue.substring(0,noOfCharsToMatch.intValue()) + "%";
	        	}
	        	else {
	        		lDataValue4Query = dataValue + "%";
	        		if (matchEndChars != null && matchEndChars){
	        			lDataValue4Query = "%" + dataValue;
	        		}
	        	}
	        		
	        }
	        // The column name is built from the enum element's value, which the earlier check
	        // limits to 1..10, so only profile.data1 through profile.data10 can be addressed.
	        dbQuery.addCompare("profile.data" + udee.getValue(), lOper4DataValue,  lDataValue4Query);
	        List retList = dataAccessMgr.executeDBQuery(dbQuery); 
	        retValue = ((Number)retList.get(0)).intValue();
        }catch(Exception e){
        	logger.error("getTransactionCountForEntityProfileData " +
        			trackerSession.getRequestId() + ", transactionType=" + transactionType +
        			", seconds=" + seconds + ", status=" + status + ", entityType=" + entityType + 
        			", profile=" + profile + ", dataIndex=" + dataIndex + 
        			", noOfCharsToMatch=" + noOfCharsToMatch + ", matchEndChars=" + matchEndChars + 
        			", forTheSameCurrentUserId=" + forTheSameCurrentUserId + ", dataValue=" + dataValue, e);
        }
        if (logger.isDebugEnabled()){
	         logger.debug("getTransactionCountForEntityProfileData " + 
	        		 trackerSession.getRequestId() + ", transactionType=" + transactionType +
		        			", seconds=" + seconds + ", status=" + status + ", entityType=" + 
		        			entityType + ", profile=" + profile + ", dataIndex=" + dataIndex + 
		        			", noOfCharsToMatch=" + noOfCharsToMatch + ", matchEndChars=" + matchEndChars + 
		        			", forTheSameCurrentUserId=" + forTheSameCurrentUserId + ", dataValue=" + dataValue + 
		        			", fromDate=" + fromDate + ", toDate=" + toDate + ", retValue=" + retValue);

	     }
        return retValue;
	}
	
}
