package com.alvoto.vcrypt.tracker.rules.impl;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;
import com.alvoto.vcrypt.bean.VTEntityOne;
import com.alvoto.vcrypt.bean.VTransactionLog;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rule checks that examine transactions of the current user and of related entities within a time window.
 */
public class VCryptTrackerUserImpl implements VCryptTrackerUser {
    static Logger logger = Logger.getLogger(VCryptTrackerUserImpl.class);

    VCryptDataAccessMgr dataAccessMgr = null;

    private static final UserDefEnum TRX_ENTITY_PROFILE_DATA_ENUM = UserDefEnum.getEnum("tracker.transaction.entity.profile.data.enum");
    private static final UserDefEnum TRX_STATUS_ENUM = UserDefEnum.getEnum("tracker.transaction.status.enum");

    private VCryptTrackerSession trackerSession;

    @Override
    public boolean checkTransactionAmountBetweenTimeOnEntitySubType(Integer transactionType, String startTime, String endTime, Integer entity,
           Integer startChar, Integer endChar, Boolean inEntitySubTypeList1, Long entitySubTypeList1, Boolean inEntitySubTypeList2,
           Long entitySubTypeList2, Boolean isOr, Integer amountMoreThan, Boolean defaultRetValue) {
    	// Every rule returns this default whenever its inputs or data are missing or an error
    	// occurs.
    	boolean retValue = (defaultRetValue != null && defaultRetValue.booleanValue()) ? true :  false;
    	if (entity == null || amountMoreThan == null || startChar == null || endChar == null) { 
    		logger.error("checkTransactionAmountBetweenTimeOnEntitySubType:required parameters could not be found.");	
    		logger.error("checkTransactionAmountBetweenTimeOnEntitySubType: transactionType=" + transactionType + ", entity=" + entity  + ",startChar = " + startChar + ",endChar=" + endChar +", amountMoreThan=" + amountMoreThan + ", defaultRetValue"+ defaultRetValue + ", requestId=" + trackerSession.getRequestId());
    		return retValue;    	
    	}
    	   
   	  try {
   		  TransactionLogData logData = RuleCache.getInstance().getTransactionLogData(trackerSession.getRequestId());
   		  if (logData == null) {
   			  logger.error("getEntityProfileData no data requestID=" + trackerSession.getRequestId());
   			  return retValue;
   		  }
   		  
	      VTransactionLog vtLog=logData.getVTransactionLog();
	      // The amount is parsed from data1 of the current transaction; a non-numeric value throws
	      // and the default value is returned from the catch block.
	      double transactionAmount =Double.parseDouble(vtLog.getData1()); 
	      String currentEntityName=null;
	      if(logData!=null)
	    	  currentEntityName=((Entity)logData.getEntityByType(new Long(entity.longValue()))).getEntityOne().getEntityName();
	      if(currentEntityName!=null){
	      // startChar is 1-based and endChar inclusive; e.g. name "ABCDEF" with 2 and 4 gives
	      // "BCD". Both ends are clamped, but a start past the end or past endChar throws and
	      // falls back to the default.
	      int startCharInt = startChar.intValue()-1;
	      if (startCharInt < 0) startCharInt = 0;
	      int endCharInt = endChar.intValue();
	      if (endCharInt> currentEntityName.length())
	    	  endCharInt = currentEntityName.length();
	      String entitySubTypePattern= currentEntityName.substring(startCharInt,endCharInt);
	      
	      // The amount must strictly exceed amountMoreThan and the transaction must fall inside
	      // the time range, otherwise the default value is kept.
	      if(isTransactionInBetween(startTime,endTime) && transactionAmount > amountMoreThan.intValue()){
	    	  
		      /*
		       * Checking whether the EntitySubtype pattern given as input matches any of the entries in Value List. 
		       * The matching can be for various kind of Value List available.
		       * 
		       */
	          Boolean isCondition1Satisfied = null;     
		      List listSubTypeElementList1 = ValueListUtil.getInstance().getListElementValuesList(entitySubTypeList1);
		      if (listSubTypeElementList1 != null) {
			      // A list condition holds when membership of the pattern equals the wanted flag,
			      // so false means the pattern must be absent from the list.
			      if (listSubTypeElementList1.contains(entitySubTypePattern) == inEntitySubTypeList1.booleanValue()) {
				      isCondition1Satisfied = Boolean.TRUE;      	  	      
			      } else {
				      isCondition1Satisfied = Boolean.FALSE;  
			      }
		      }
		      Boolean isCondition2Satisfied = null;
		      List listSubTypeElementList2 = ValueListUtil.getInstance().getListElementValuesList(entitySubTypeList2);		      
		      if (listSubTypeElementList2 != null) {
			      if (listSubTypeElementList2.contains(entitySubTypePattern) == inEntitySubTypeList2.booleanValue()) {
				      isCondition2Satisfied = Boolean.TRUE;      	  	      
			      } else {
					isCondition2Satisfied = Boolean.FALSE;  
			      }
		      }
		      
		      // A list that could not be loaded is left out of the decision; when both are missing
		      // the default value is returned.
		      if (isCondition1Satisfied != null && isCondition2Satisfied != null) {  
		    	  // isOr null or false combines the two conditions with AND.
		    	  if (isOr != null && isOr) {
		    		  retValue = isCondition1Satisfied || isCondition2Satisfied;
		    	  } else {
		    		  retValue = isCondition1Satisfied && isCondition2Satisfied;
		    	  }
		      } else if (isCondition1Satisfied != null) {
		    	  retValue = isCondition1Satisfied;
		      } else if (isCondition2Satisfied != null) {
		    	  retValue = isCondition2Satisfied;
		      }
	      }
	      }  
   	  } catch (Exception e) {
   		  logger.error("checkTransactionsStatus error transactionType=" + transactionType + 
   				  ", startTime=" + startTime + ", endTime=" + endTime + ", amount="+ amountMoreThan +",defaultRetValue" + defaultRetValue, e);
   	  }
   	  return retValue;
    }

    /*
     * This rule checks the status counts of a user's transactions of the given transaction type.
     * You need to specify a status and a not-status with a count for each.
     * Rule will return true if the count for the status is greater than statusMoreThanCount and the count
     * for the not-status is greater than notStatusMoreThanCount.
     * 
     */
    @Override
    public boolean checkTransactionsStatus(Integer transactionType, Integer seconds, Integer status, Integer statusMoreThanCount, Integer notStatus,
    		Integer notStatusMoreThanCount, Boolean defaultRetValue) {
    	boolean retValue = (defaultRetValue != null && defaultRetValue.booleanValue()) ? true :  false;
    	// All four status arguments are required; seconds is not checked here but is unboxed
    	// below, so a null ends in the catch block with the default value.
    	if (status == null || notStatus == null || notStatusMoreThanCount == null|| statusMoreThanCount == null) {
			logger.error("checkTransactionsStatus status and not status cant be null transactionType=" + transactionType + 
					", seconds=" + seconds + ", status=" + status + ",status=" + status + ", statusMoreThanCount" + statusMoreThanCount 
					+ ",notStatus=" + notStatus + ", notStatusMoreThanCount" + statusMoreThanCount + ",defaultRetValue" + defaultRetValue);
    		return retValue;    		
		}
    	 try {
   	      	  AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			  dbQuery.setQueryString("select transaction.status, count(*) from VTransactionLog transaction");
   	          dbQuery.addCompare("transaction.userId",1, getInternalUserId());
   	          dbQuery.addGroupBy("transaction.status");
   	          
   	          if (transactionType != null) {
   	        	  dbQuery.addCompare("transaction.transactionType",1, transactionType);
   	          }	
      		  TransactionLogData logData = RuleCache.getInstance().getTransactionLogData(trackerSession.getRequestId());
   			  // Without cached log data the window ends at the current time instead of the
   			  // transaction's create time.
   			  Date toDate = (logData == null) ? new Date() : logData.getVTransactionLog().getCreateTime();
   	          int secondsElapsed = seconds.intValue();
   	          // Seconds of zero or less leave the window open-ended in the past.
   	          if (secondsElapsed > 0){
   	        	  Date fromDate  = RulesUtil.getInstance().calculateFromDate(toDate,secondsElapsed,1);
   	              if (logger.isDebugEnabled()) {
   	            	logger.debug("checkTransactionsStatus Calculating date for past " + secondsElapsed + " seconds fromDate=" + fromDate + ", toDate=" + toDate);
   	              }
   	        	  dbQuery.addCompare("transaction.createTime",10, fromDate);
   	          }
    		  dbQuery.addCompare("transaction.createTime",8,toDate);
    		  
       		  List retList = (List) dataAccessMgr.executeDBQuery(dbQuery);
       		  // If the query returns null the default value stands.
       		  if (retList != null) {
       			  // Maps each status to its row count from the grouped query; statuses with no
       			  // rows are treated as count 0 below.
       			  Map statusCountMap = new HashMap();
       			  for (int i=0; i < retList.size();i++) {
       				  Object[] obj = (Object[]) retList.get(i);
       				  statusCountMap.put(obj[0], obj[1]);
       			  }
       			  
       			  Number stCount = (Number)statusCountMap.get(status);
       			  if (stCount == null) stCount = new Integer(0);
       			  Number notStCount = (Number)statusCountMap.get(notStatus);
       			  if (notStCount == null) notStCount = new Integer(0);

       			  // Both counts must strictly exceed their thresholds; e.g. thresholds 0 and 0
       			  // need at least one transaction of each status.
       			  retValue = (stCount.intValue() > statusMoreThanCount.intValue())
       			           &&  (notStCount.intValue() > notStatusMoreThanCount.intValue());
       		  }
    	  } catch (Exception e) {
    		  logger.error("checkTransactionsStatus error transactionType=" + transactionType + ", seconds=" + seconds + ", status=" + status + ",status=" + status + ", statusMoreThanCount" + statusMoreThanCount + ",notStatus=" + notStatus + ", notStatusMoreThanCount" + statusMoreThanCount + ",defaultRetValue" + defaultRetValue, e);
    	  }
    	  if (logger.isDebugEnabled()) {
    		    logger.debug("checkTransactionsStatus error transactionType=" + transactionType + ", seconds=" + seconds + ", status=" + status + ",status=" + status + ", statusMoreThanCount" + statusMoreThanCount + ",notStatus=" + notStatus + ", notStatusMoreThanCount" + statusMoreThanCount + ",defaultRetValue" + defaultRetValue + ",retVal" + retValue);
    	  }

    	  return retValue;
    }
    
  /*
   * 	This rule counts the transactions of the past N seconds for this entity that match a set of data conditions.
   * 	The value at matchDataIndex of the current request is compared with the same value of each other transaction:
   * 	with shouldMatch true the values have to be equal, otherwise they have to differ; if they don't, the rule stops
   * 	and returns the default value. Each dataIndex is compared with its value by its operator, and all of them have
   * 	to hold for a transaction to count as a match. When the number of matches is more than countMoreThan
   * 	the rule returns true. considerCurrentRequest and sameUser restrict which transactions are looked at.
   *
   */
    @Override
    public boolean checkEntityTransactionCountForSameData(
			Integer transactionType, Integer seconds, Integer status, Integer entity, Integer countMoreThan, Boolean defaultRetValue,
			Boolean considerCurrentRequest, Integer[] operator, Integer[] data, String[] value, Integer matchDataIndex, Boolean shouldMatch, Boolean sameUser) {
    	boolean retValue = (defaultRetValue != null && defaultRetValue.booleanValue()) ? true :  false;
    	if (entity == null || countMoreThan == null) {
    		logger.error("checkEntityTransactionCountForSameData entity/countMoreThan/amountMoreThan required. transactionType=" + transactionType + 
					", seconds=" + seconds + ", status=" + status + ",status=" + status + ", entity" + entity + ", countMoreThan=" + countMoreThan 
					+ ", defaultRetValue" + defaultRetValue + ", matchDataIndex=" + matchDataIndex + ", shouldMatch=" + shouldMatch + ", sameUser=" + sameUser + ", requestId=" + trackerSession.getRequestId());
    		return retValue;
    	}
    	if (operator == null || data == null || value == null || operator.length == 0 || data.length == 0 || value.length == 0) {
    		logger.error("checkEntityTransactionCountForSameData data check igrnored=" + transactionType + 
					", seconds=" + seconds + ", status=" + status + ",status=" + status + ", entity" + entity + ", countMoreThan=" + countMoreThan 
					+ ", defaultRetValue" + defaultRetValue + ", data=" + data + ", value=" + value + ", operator=" + operator + ", sameUser=" + sameUser + ", requestId=" + trackerSession.getRequestId());
    		return retValue;
    	}
    	// The three arrays are read by the same index j, so their lengths must agree.
    	if (data.length != value.length || value.length != operator.length) {
    		logger.error("checkEntityTransactionCountForSameData Invalid data type=" + transactionType + 
					", seconds=" + seconds + ", status=" + status + ",status=" + status + ", entity" + entity + ", countMoreThan=" + countMoreThan 
					+ ", defaultRetValue" + defaultRetValue + ", data=" + data.length + ", value=" + value.length + ", operator=" + operator.length
					+ ", sameUser=" + sameUser + ", requestId=" + trackerSession.getRequestId());
    		return retValue;  
    	}
    	
    	try {
    		TransactionLogData logData = RuleCache.getInstance().getTransactionLogData(trackerSession.getRequestId());
    		if (logData == null) {
    			logger.error("No TransactionLogData " + trackerSession.getRequestId());
    			return retValue;
    		}
    		
    		VTransactionLog currentLog = logData.getVTransactionLog();
    		String curValue = getTransactionData(currentLog, matchDataIndex);
    		if (StringUtil.isEmpty(curValue)) {
    			logger.error("Null value TransactionLogData " + trackerSession.getRequestId() +
    				", currentLog=" + currentLog + ", matchDataIndex=" + matchDataIndex + ", shouldMatch=" + shouldMatch);
    			return retValue;
    		}
    		// The second argument is passed as 0 for every call of this rule.
    		List retList = getTransactionsForEntity(transactionType, new Integer(0), seconds, status, entity, considerCurrentRequest, sameUser) ;
    		int matchCount = 0;
    		// The loop is skipped when the list holds no more than countMoreThan rows, since fewer
    		// candidates can never push matchCount past the threshold; the default value is then
    		// returned.
    		if (retList != null && retList.size() > countMoreThan.intValue()) {
    			for (int i=0; i < retList.size(); i++) {
    				VTransactionLog transactionLog = (VTransactionLog)retList.get(i);
    				boolean match = true;
    				String toCompare = getTransactionData(transactionLog, matchDataIndex);
    				if (shouldMatch != null && shouldMatch) {
        				// Any transaction whose matchDataIndex value differs from the current
        				// request ends the whole rule with the default value, not just skipping
        				// that record; matches counted so far are discarded.
        				if (!GenericCompare.compareValues(toCompare, new Integer(1), curValue)) {
        	    			if (logger.isDebugEnabled()) {
        	    				logger.debug("checkEntityTransactionCountForSameData No Match ignoring the record " + trackerSession.getRequestId() +  ", transactionLog=" + transactionLog + ", toCompare=" + toCompare + ", curValue=" + curValue);
        	    			}   					
        					return retValue;
        				}
    				} else {
	    				// With shouldMatch false or null, a single transaction sharing the current
	    				// value ends the rule with the default value.
	    				if (GenericCompare.compareValues(toCompare, new Integer(1), curValue)) {
	        				if (logger.isDebugEnabled()) {
	        					logger.debug("checkEntityTransactionCountForSameData Match " + trackerSession.getRequestId() +  ", transactionLog=" + transactionLog + ", toCompare=" + toCompare + ", curValue=" + curValue);
	        				}   					
	    					return retValue;
	    				}
    				}
	    				
    				// Every data/operator/value triple must hold; the first failing condition
    				// marks the transaction as not matching.
    				for (int j=0; j<operator.length;j++) {
    					boolean condMatch = GenericCompare.compareValues(getTransactionData(transactionLog,data[j]), operator[j], value[j]);
    	    			if (logger.isDebugEnabled()) {
    	    				logger.debug("checkEntityTransactionCountForSameData " + trackerSession.getRequestId() +  ", transactionLog=" + transactionLog + ", j=" + j + ", data=" + data[j] + ", operator=" + operator[j] + ", value=" + value[j]
    	    				             + ", condMatch=" + condMatch);
    	    			}
    	    			if (!condMatch) {
    						match = false;
    						break;
    					}
    				}
    				if (match) matchCount++;
    				// Stops at the first match that pushes the count past countMoreThan; e.g.
    				// countMoreThan 2 returns true on the third matching transaction without
    				// reading the rest.
    				if (matchCount >  countMoreThan.intValue()) {
    					retValue = true;
    					break;
    				}
    			}
    		}
    	} catch (Exception e) {
    		logger.error("checkEntityTransactionCountForSameData error transactionType=" + transactionType + ", seconds=" + seconds + ", status=" + status + ",status=" + status + ", entity" + entity + ",countMoreThan=" + countMoreThan 
    				+ ", matchDataIndex=" + matchDataIndex + ", shouldMatch=" + shouldMatch + ", sameUser=" + sameUser + ",defaultRetValue" + defaultRetValue + ", requestId=" + trackerSession.getRequestId(), e);
    	}
    	return retValue;


	}    
    
 /*
  * Rule to count the values of the given transaction data index in the transactions of the given entity
  * for a set number of seconds. You can also specify if the count should be of unique data values.
  * The current request is left out unless considerCurrentRequest is true, and sameUser restricts the count
  * to the current user. A status if passed restricts the count to transactions with that status.
  * Returns true if the count is more than countMoreThan.
  */
	@Override
	public boolean checkEntityTransactionCountForData(Integer transactionType, Integer seconds, Integer status,
			Integer entity, Integer countMoreThan, Boolean defaultRetValue,	Integer dataIndex, Boolean considerCurrentRequest,
			Boolean unique, Boolean sameUser) {

    	boolean retValue = (defaultRetValue != null && defaultRetValue.booleanValue()) ? true :  false;
    	if (entity == null || countMoreThan == null) {
    		logger.error("checkEntityTransactionCountForData " + trackerSession.getRequestId() + 
    				", transactionType=" + transactionType + ", seconds=" + seconds + ", status=" + status +  ",status=" + status + ", entity" + entity 
    				+ ", countMoreThan=" + countMoreThan + ", defaultRetValue" + defaultRetValue + ", dataIndex=" + dataIndex + ",considerCurrentRequest=" + considerCurrentRequest
    				+ ", unique=" + unique + ", sameUser=" + sameUser);
    		return retValue;
    	}
    	
		UserDefEnumElement udee = TRX_ENTITY_PROFILE_DATA_ENUM.getElement(dataIndex.intValue());
		// Only indexes mapping to data1 through data10 are accepted, because the value is appended
		// to "transaction.data" to name the column.
		if (udee == null || udee.getValue() < 1 || udee.getValue() > 10) {
			logger.error("checkEntityTransactionCountForData " + trackerSession.getRequestId() + 
					", invalid Index =" + dataIndex);
    		return retValue;
			
		}
    	Date fromDate = null;
    	Date toDate = null;
    	int trxDataCount = 0;
    	try {
    		TransactionLogData logData = RuleCache.getInstance().getTransactionLogData(trackerSession.getRequestId());
    		if (logData == null) {
    			logger.error("checkEntityTransactionCountForData no trx data " + trackerSession.getRequestId() +
    					", transactionType=" + transactionType + ", seconds=" + seconds + ", status=" + status + ",status=" + status + ", entity" + entity 
    					+ ", countMoreThan=" + countMoreThan + ", defaultRetValue" + defaultRetValue + ", dataIndex=" + dataIndex + ",considerCurrentRequest=" + considerCurrentRequest
    					+ ", unique=" + unique + ", sameUser=" + sameUser);
    			return retValue;
    		}
    		
    		
    			
    		Entity ent = logData.getEntityByType(new Long(entity.longValue()));

    		VTEntityOne entityOne = ent.getEntityOne();
    		
    		if (entityOne == null) {
    			logger.error("checkEntityTransactionCountForData no entity  " + trackerSession.getRequestId() +
    					", transactionType=" + transactionType + ", seconds=" + seconds + ", status=" + status + ",status=" + status + ", entity" + entity 
    					+ ", countMoreThan=" + countMoreThan + ", defaultRetValue" + defaultRetValue + ", dataIndex=" + dataIndex + ",considerCurrentRequest=" + considerCurrentRequest
    					+ ", unique=" + unique + ", sameUser=" + sameUser + ", logData=" + logData);
    			return retValue;
    		}
    		
       	  	AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			String countField;
       	  	if (unique != null && unique.booleanValue()) {
				// With unique true, repeated values count once; e.g. values A, A, B give 2 instead
				// of 3.
				countField = "distinct transaction.data" + udee.getValue();
			} else {
				countField = "transaction.data" + udee.getValue();
			} 
       	  	dbQuery.setQueryString("select count( "  + countField +  " ) from VTransactionLog transaction, VTEntityOneMap map, VTEntityOne entity");
    		// The current request is excluded unless considerCurrentRequest is true, so by default
    		// the count covers other requests only.
    		if (considerCurrentRequest == null || !considerCurrentRequest.booleanValue()) {
            	dbQuery.addCompare("transaction.requestId",2, trackerSession.getRequestId());
    		}
    		if (sameUser != null && sameUser.booleanValue()) {
            	dbQuery.addCompare("transaction.userId",1, getInternalUserId());
    		}
    		// A status is applied only when it is positive and defined in the status enum;
    		// otherwise all statuses are counted.
    		if (status != null && status.intValue() > 0) {
				// Reuses udee for the status lookup; the data column name was already built above.
				udee = TRX_STATUS_ENUM.getElement(status.intValue());
				if (udee != null) {
	            	dbQuery.addCompare("transaction.status",1, status);
				}
    		}
            if (transactionType != null) {
	        	dbQuery.addCompare("transaction.transactionType",1, transactionType);
	        }	
            // These two attribute compares join the log to the entity map and the entity, limiting
            // the count to logs mapped to the current request's entity of the given type.
            dbQuery.addCompareAttributes("map.objectId",1, "transaction.logId");
            dbQuery.addCompareAttributes("map.entityId",1, "entity.entityId");
            dbQuery.addCompare("map.entityId",1, entityOne.getEntityId());
            dbQuery.addCompare("map.objectType",1,new Integer(TrackerEntityFactory.ENTITY_MAP_TRX_LOG));
            dbQuery.addCompare("entity.entityType",1, entity);

    		// The window ends at the current transaction's create time, not the clock, so delayed
    		// rule runs see the same window.
    		toDate = logData.getVTransactionLog().getCreateTime();
       	  	int secondsElapsed = seconds.intValue();
      	  	// A seconds value of zero or less drops the lower bound and counts all history up to
      	  	// toDate.
      	  	if (secondsElapsed > 0){
      	  		fromDate  = RulesUtil.getInstance().calculateFromDate(toDate,secondsElapsed,1);
      	  		dbQuery.addCompare("transaction.createTime",10, fromDate);
      	  	}
      	  	dbQuery.addCompare("transaction.createTime",8,toDate);
      	  	List retList =  dataAccessMgr.executeDBQuery(dbQuery);
    		// The query returns a single row holding the count; rule is true only when the count
    		// strictly exceeds countMoreThan, so countMoreThan 0 needs at least one transaction.
    		trxDataCount = ((Number)retList.get(0)).intValue();
    		retValue = (trxDataCount > countMoreThan.intValue());
    		if (logger.isDebugEnabled()) {
    			logger.error("checkEntityTransactionCountForData retValue " + trackerSession.getRequestId() +
    					", transactionType=" + transactionType + ", seconds=" + seconds + ", status=" + status + ",status=" + status + ", entity" + entity 
    					+ ", countMoreThan=" + countMoreThan + ", defaultRetValue" + defaultRetValue + ", dataIndex=" + dataIndex + ",considerCurrentRequest=" + considerCurrentRequest
    					+ ", unique=" + unique + ", sameUser=" + sameUser + ", fromDate=" + fromDate + ", toDate=" + toDate + ", trxDataCount=" + trxDataCount + ",retValue=" + retValue);
    		}
    	} catch (Exception e) {
    		logger.error("checkEntityTransactionCountForData " + trackerSession.getRequestId() + 
    				", transactionType=" + transactionType + ", seconds=" + seconds + ", status=" + status + ",status=" + status + ", entity" + entity 
    				+ ", countMoreThan=" + countMoreThan + ", defaultRetValue" + defaultRetValue + ", dataIndex=" + dataIndex + ",considerCurrentRequest=" + considerCurrentRequest
    				+ ", unique=" + unique + ", sameUser=" + sameUser + ", fromDate=" + fromDate + ", toDate=" + toDate + ", trxDataCount=" + trxDataCount, e);
    	}
    	return retValue;

	
	}    
	


}
