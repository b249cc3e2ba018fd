package com.alvoto.vcrypt.tracker.rules.impl;

import com.alvoto.common.db.AlvotoConditionExpr;
import com.alvoto.common.db.AlvotoConditionList;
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
import java.util.List;

public class VCryptTrackerUserImpl implements VCryptTrackerUser {

	static Logger logger = Logger.getLogger(VCryptTrackerUserImpl.class);
	VCryptDataAccessMgr dataAccessMgr = null;
	/**
	 * Maps a profile data index to the profile column name used in the profile query.
	 */
	private static final UserDefEnum TRX_ENTITY_PROFILE_DATA_ENUM = UserDefEnum.getEnum("tracker.transaction.entity.profile.data.enum");
	private VCryptTrackerSession trackerSession;

 @Override
 public boolean checkEntityTransactionCount(Integer transactionType, 
		 									Integer seconds,
		 									Integer status,
		 									Integer entity, 
		 									Integer countMoreThan, 
		 									Boolean defaultRetValue,
		 									Boolean considerCurrentRequest,
		 									Integer []operator,
		 									Integer []data,
		 									String[] value,
		 									Boolean sameUser)
	{
		// A null defaultRetValue is treated as false. Every failure path below (missing arguments,
		// mismatched arrays, caught exceptions) returns this value unchanged.
		boolean retValue = (defaultRetValue != null && defaultRetValue.booleanValue());
		if((entity != null) && (countMoreThan != null))
		{
			if((operator != null) && (data != null) && (value != null) && (operator.length != 0) && (data.length != 0) && (value.length != 0))
			{
				// The three condition arrays are read in parallel by index, so their lengths must
				// agree; otherwise only an error is logged and the default is returned.
				if((data.length == value.length) && (value.length == operator.length))
				{
					try 
					{
						// do the DB query
						List retList = getTransactionsForEntity(transactionType, new Integer(0), seconds, status, entity, considerCurrentRequest, sameUser);
						int matchCount = 0;
						// Skips the per-row conditions unless more rows came back than
						// countMoreThan, since fewer rows can never yield matchCount >
						// countMoreThan. For example, with countMoreThan 2 and only 2 rows,
						// retValue stays at the default.
						if((retList != null) && (retList.size() > countMoreThan.intValue()))
						{
							for(int i=0; i<retList.size(); i++)
							{
								VTransactionLog transactionLog = (VTransactionLog)retList.get(i);
								boolean match = true;
								boolean condMatch;
								// A row counts only when every (data[j], operator[j], value[j])
								// triple holds; the first failing condition ends the check for
								// that row.
								for(int j=0; j<operator.length; j++)
								{
									condMatch = GenericCompare.compareValues(getTransactionData(transactionLog, data[j]), operator[j], value[j]);
									if(logger.isDebugEnabled()) logger.debug("checkEntityTransactionCount " + trackerSession.getRequestId() + ", transactionLog=" + transactionLog + ", j=" + j + ", data="+data[j] +", operator=" + operator[j] + ", value=" + value[j] + ", condMatch=" + condMatch );
									if(!condMatch)
									{
										match = false;
										break;
									}
								}
								if(match) matchCount++;
								// Stops at the first row that pushes matchCount past
								// countMoreThan; with countMoreThan 2, the third matching row sets
								// true and the rest are never compared.
								if(matchCount > countMoreThan.intValue())
								{
									retValue = true;
									break;
								}
							}
						}
					}
					catch(Exception e)
					{
						logger.error("checkEntityTransactionCount error transactionType=" + transactionType + ", seconds=" + seconds + ", status=" + status+",status=" + status +", entity" + entity +",countMoreThan="+countMoreThan+",defaultRetValue" + defaultRetValue + ", sameUser=" + sameUser +", requestId="+trackerSession.getRequestId(), e);
					}
				}
				else
				{
					logger.error("checkEntityTransactionCount Invalid data type=" + transactionType + ", seconds=" + seconds + ", status=" + status+",status=" + status +", entity" + entity +", countMoreThan="+countMoreThan+", defaultRetValue" + defaultRetValue + ", data="+data.length + ", value="+value.length + ", operator="+operator.length + ", sameUser=" + sameUser + ", requestId="+trackerSession.getRequestId());
				}
			}
			else
			{
				logger.error("checkEntityTransactionCount data check igrnored=" + transactionType + ", seconds=" + seconds + ", status=" + status+",status=" + status +", entity" + entity +", countMoreThan="+countMoreThan+", defaultRetValue" + defaultRetValue + ", data="+data + ", value="+value + ", operator="+operator + ", sameUser=" + sameUser + ", requestId="+trackerSession.getRequestId());
			}
		}		
		else
		{
			logger.error("checkEntityTransactionCount entity/countMoreThan/amountMoreThan required. transactionType=" + transactionType +
					", seconds=" + seconds + ", status=" + status+",status=" + status +", entity" + entity +", countMoreThan="+countMoreThan+
					", defaultRetValue" + defaultRetValue + ", sameUser=" + sameUser + ", requestId="+trackerSession.getRequestId());
		}
 		return retValue;
 	}

 @Override
 public boolean checkEntityTransactionAmountAndCount(Integer transactionType, 
									Integer seconds,
									Integer status,
									Integer entity, 
									Integer countMoreThan, 
									Integer amountMoreThan, 
									Boolean defaultRetValue,
									Boolean considerCurrentRequest) {
	boolean retValue = (defaultRetValue != null && defaultRetValue.booleanValue());
	if((entity != null) && (countMoreThan != null) && (amountMoreThan != null))
	{
		try 
		{
			// do the DB query
			List retList = getTransactionsForEntity(transactionType, new Integer(0), seconds, status, entity, considerCurrentRequest, Boolean.TRUE);
			double totalamount = 0;
			if((retList != null) && (retList.size() > countMoreThan.intValue()))
			{
				for(int i=0; i<retList.size(); i++)
				{
					VTransactionLog transactionLog = (VTransactionLog)retList.get(i);
					String amtString = transactionLog.getData1();
					if(!StringUtil.isEmpty(amtString))
					{
						// Rows whose data1 is empty are skipped and do not add to the total. A
						// non-numeric data1 throws NumberFormatException, which the catch turns
						// into the default return value.
						totalamount += Double.parseDouble(amtString);
						// The running total is compared against the integer amountMoreThan and the
						// loop stops as soon as it is exceeded. For example, with amounts 40, 70
						// and amountMoreThan 100, the result turns true at the second row.
						if(totalamount > amountMoreThan.intValue())
						{
							retValue = true;
							break;
						}
					}
				}
			}
			if(logger.isDebugEnabled()) logger.debug("checkEntityTransactionAmountAndCount transactionType=" + transactionType + ", seconds=" + seconds + ", status=" + status+",status=" + status +", entity" + entity +",countMoreThan="+countMoreThan+",defaultRetValue" + defaultRetValue + ", retList="+retList.size() + ", totalAmout="+totalamount + ", amountMoreThan=" + amountMoreThan+ ", requestId="+trackerSession.getRequestId() + ", retValue=" + retValue);
		}
		catch(Exception e)
		{
			logger.error("checkEntityTransactionAmountAndCount error transactionType=" + transactionType + ", seconds=" + seconds + ", status=" + status+",status=" + status +", entity" + entity +",countMoreThan="+countMoreThan+",defaultRetValue" + defaultRetValue +", requestId="+trackerSession.getRequestId(), e);
		}
	}		
	else
	{
		logger.error("checkEntityTransactionAmountAndCount entity/countMoreThan/amountMoreThan require.d transactionType=" + transactionType +
				", seconds=" + seconds + ", status=" + status+",status=" + status +", entity" + entity +", countMoreThan="+countMoreThan+
				", defaultRetValue" + defaultRetValue + ", amountMoreThan=" + amountMoreThan+ ", requestId="+trackerSession.getRequestId());
	}
		return retValue;
	}

 @Override
 public boolean checkEntityProfileTransactionAmountAndCount(Integer transactionType, 
		 							Integer seconds, 
		 							Integer status, 
		 							Integer entity, 
		 							Integer profileType, 
		 							Integer dataIndex, 
		 							Boolean isInList, 
		 							Long dataListId,
		 							Integer countMoreThan, 
		 							Integer amountMoreThan, 
		 							Boolean defaultRetValue, 
		 							Boolean considerCurrentRequest) 
  	{
  		boolean retValue = (defaultRetValue != null && defaultRetValue.booleanValue());
  		
  		if((entity != null) && (profileType != null) && (countMoreThan != null) && (amountMoreThan != null))
  		{
  			try 
  			{
  				// dataIndex is unboxed without a null check, so a null dataIndex throws here and
  				// ends in the catch, returning the default. The enum element's string value names
  				// the profile column filtered on below.
  				UserDefEnumElement udee = TRX_ENTITY_PROFILE_DATA_ENUM.getElement(dataIndex.intValue());
  				if(udee == null)
  				{
  					logger.error("checkEntityProfileTransactionAmountAndCount:required  could not be found.");
  					return retValue;
  				}
  				String dataIndexName = udee.getStrValue();
  				
  				// The current request's log data supplies the upper time bound, so without it the
  				// query cannot be bounded and the default is returned.
  				TransactionLogData logData = RuleCache.getInstance().getTransactionLogData(trackerSession.getRequestId());
  				if(logData == null)
  				{
  					logger.error("No TransactionLogData for requestID=" + trackerSession.getRequestId());
  					return retValue;
  				}

  				// find the list values from the list id
  				List listElementValuesList = ValueListUtil.getInstance().getListElementValuesList(dataListId);
  					  					
  				AlvotoDBQuery dbQuery = new AlvotoDBQuery();
  				dbQuery.setQueryString("select transaction.data1 from " +
  						"VTransactionLog transaction, " +
  						"VTEntityOneMap map , " +
  						"VTEntityOne entity , " +
  						"VTEntityOneProfile  profile");
  				dbQuery.addCompare("transaction.userId", 1, getInternalUserId());
  				if(status != null) dbQuery.addCompare("transaction.status", 1, status);
  				if(transactionType != null) dbQuery.addCompare("transaction.transactionType", 1, transactionType);
  				dbQuery.addCompareAttributes("map.objectId", 1, "transaction.logId"); 							
  				dbQuery.addCompare("map.objectType", 1, new Integer(TrackerEntityFactory.ENTITY_MAP_TRX_LOG)); 							
  				dbQuery.addCompareAttributes("entity.entityId", 1, "map.entityId"); 							
  				dbQuery.addCompare("entity.entityType", 1, entity); 							
  				dbQuery.addCompareAttributes("profile.entityId", 1, "entity.entityId"); 							
  				dbQuery.addCompare("profile.profileTypeId", 1, profileType); 		
  				// only profiles that were in effect at the transaction time
  				AlvotoConditionExpr exp1 = new AlvotoConditionExpr(100);
  				exp1.addCompareAttributes("profile.createTime", 8, "transaction.createTime");
  				AlvotoConditionExpr exp2 = new AlvotoConditionExpr(101);
  				exp2.addCompareAttributes("profile.expirationTime", 9, "transaction.createTime");
  				exp2.addCompare("profile.expirationTime", 5, null);
  				AlvotoConditionList bhConditionList12 = new AlvotoConditionList(100);
  				bhConditionList12.add(exp1);
  				bhConditionList12.add(exp2);
  				dbQuery.addCondition(bhConditionList12, 100);
  				
  				// isInList is unboxed without a null check; a null value throws and the default is
  				// returned. Its value chooses between operator 11 and operator 12 for the list of
  				// values from dataListId.
  				if(isInList.booleanValue())
  	  				dbQuery.addInList("profile."+dataIndexName, 11, listElementValuesList);
  				else
  	  				dbQuery.addInList("profile."+dataIndexName, 12, listElementValuesList);
  				
  				Date toDate = logData.getVTransactionLog().getCreateTime(); 
  				int secondsElapsed = seconds.intValue();
  				// A zero or negative seconds value sets no lower time bound, so all history up to
  				// the current transaction's time is counted. A null seconds value throws on
  				// unboxing.
  				if(secondsElapsed > 0)
  				{
  					Date fromDate = RulesUtil.getInstance().calculateFromDate(toDate, secondsElapsed, 1);
  					if(logger.isDebugEnabled()) logger.debug("checkEntityTransactionAmountAndCount Calculating date for past " + secondsElapsed + " seconds fromDate=" + fromDate + ", toDate=" + toDate);
  	  				dbQuery.addCompare("transaction.createTime", 10, fromDate);
  				}
  				dbQuery.addCompare("transaction.createTime", 8, toDate);
  				
  				List retList = dataAccessMgr.executeDBQuery(dbQuery);				
  				double totalamount = 0;
  				// The count gate here is "size >= countMoreThan", one looser than the "size >
  				// countMoreThan" gate used by the other amount check, so a list of exactly
  				// countMoreThan rows still gets its amounts summed.
  				if((retList != null) && (retList.size() >= countMoreThan.intValue()))
  				{
  					for(int i=0; i<retList.size(); i++)
  					{
  						String amtString = (String)retList.get(i);
  						if(!StringUtil.isEmpty(amtString))
  						{
  							totalamount += Double.parseDouble(amtString);
  							if(totalamount > amountMoreThan.intValue())
  							{
  								retValue = true;
  								break;
  							}
  						}
  					}
  				}
  				
  				if(logger.isDebugEnabled())
    				logger.debug("checkEntityTransactionCount transactionType=" + transactionType + ", seconds=" + seconds + ", status=" + status+", entity" + entity +",countMoreThan="+countMoreThan+",defaultRetValue" + defaultRetValue + ", retList="+retList.size() + ", totalAmout="+totalamount + ", amountMoreThan=" + amountMoreThan+ ", requestId="+trackerSession.getRequestId() + ", retValue=" + retValue);
  			}
  			catch(Exception e)
  			{
  				logger.error("checkEntityTransactionCount error transactionType=" + transactionType + ", seconds=" + seconds + ", status=" + status+",status=" + status +", entity" + entity +",countMoreThan="+countMoreThan+",defaultRetValue" + defaultRetValue +", requestId="+trackerSession.getRequestId(), e);
  			}
  		}	
  		else
  		{
  			logger.error("checkEntityProfileTransactionAmountAndCount:required parameters could not be found.");
  			logger.error("checkEntityProfileTransactionAmountAndCount: transactionType=" + transactionType + 
  					", seconds=" + seconds + ", status=" + status + ", entity" + entity + 
  					", profileType=" + profileType + ", dataIndex=" + dataIndex +
  					", isInList=" + isInList + ", dataListId=" + dataListId +
  					", countMoreThan="+countMoreThan + ", amountMoreThan=" + amountMoreThan + 
  					", defaultRetValue" + defaultRetValue + ", considerCurrentRequest=" + considerCurrentRequest +
  					", requestId="+trackerSession.getRequestId());
  		}
  		return retValue;
  	}

 	@Override
 	public boolean checkEntityTransactionCount(Integer transactionType, 
									Integer seconds,
									Integer status,
									Integer entity, 
									Integer countMoreThan, 
									Boolean defaultRetValue,
									Boolean sameUser)
	{
		boolean retValue = (defaultRetValue != null && defaultRetValue.booleanValue());
		if((entity != null) && (countMoreThan != null))
		{
			try 
			{
				int entityCount = getEntityCount(transactionType, new Integer(0), seconds, status, entity, sameUser);
				// A negative count from getEntityCount leaves the default in place; otherwise the
				// result is strictly count > countMoreThan.
				if(entityCount >= 0) retValue = (entityCount > countMoreThan.intValue());
				if(logger.isDebugEnabled()) logger.debug("checkEntityTransactionCount transactionType=" + transactionType + ", seconds=" + seconds + ", status=" + status+ ", entity=" + entity +",countMoreThan="+countMoreThan+", defaultRetValue" + defaultRetValue + ", entityCount="+entityCount +  ", sameUser=" + sameUser + ", requestId="+trackerSession.getRequestId() + ", retValue=" + retValue);
			}
			catch(Exception e)
			{
				logger.error("checkEntityTransactionCount error transactionType=" + transactionType + ", seconds=" + seconds + ", status=" + status+", entity=" + entity +", countMoreThan="+countMoreThan+",defaultRetValue" + defaultRetValue +", sameUser=" + sameUser + ", requestId="+trackerSession.getRequestId(), e);
			}
		}		
		else
		{
			logger.error("checkEntityTransactionCount entity/countMoreThan/amountMoreThan require.d transactionType=" + transactionType +
					", seconds=" + seconds + ", status=" + status+",status=" + status +", entity=" + entity +", countMoreThan="+countMoreThan+
					", defaultRetValue" + defaultRetValue + ", sameUser=" + sameUser + ", requestId="+trackerSession.getRequestId());
		}
		return retValue;
	}

 	@Override
 	public boolean checkEntitySeriesTransactionCount(
 								Integer transactionType,
								Integer seconds,
								Integer status,
								Integer entity, 
								Integer startChar, 
								Integer endChar, 
								Boolean isCountDistinct, 
								Integer countMoreThan, 
								Boolean defaultRetValue)
	{
		boolean retValue = (defaultRetValue != null && defaultRetValue.booleanValue());

		if((entity != null) && 
			(startChar != null) &&
			(endChar != null) &&
			(countMoreThan != null))
		{
			try 
			{
				// find out the current subject 
  				TransactionLogData logData = RuleCache.getInstance().getTransactionLogData(trackerSession.getRequestId());
  				String currentEntityName = null;
  				if (logData != null)
  				{
		            // getEntityByType may give no Entity for this type, and then getEntityOne
		            // throws; the catch turns that into the default return value.
		            Entity ent = logData.getEntityByType(new Long(entity.longValue()));
		            VTEntityOne entityObj = ent.getEntityOne(); 
		            if(entityObj != null) currentEntityName = entityObj.getEntityName();
  				}
  				if(currentEntityName != null)
  				{
					// Without a current entity name there is no pattern to match, so the method
					// falls through and returns the default.
					String seriesPattern = makeSeriesPattern(currentEntityName, startChar, endChar);

					// do the DB query
	  				AlvotoDBQuery dbQuery = new AlvotoDBQuery();
	  				// isCountDistinct is unboxed without a null check. When true, repeated uses of
	  				// the same entity name count only once.
	  				if(isCountDistinct.booleanValue())
	  					dbQuery.setQueryString("select count(distinct entity.entityName) from " +
	  							"VTransactionLog transaction, " +
	  							"VTEntityOneMap map , " +
	  							"VTEntityOne entity");
	  				else
	  					dbQuery.setQueryString("select count(entity.entityName) from " +
		  							"VTransactionLog transaction, " +
		  							"VTEntityOneMap map , " +
		  							"VTEntityOne entity");
	
	  				if(transactionType != null) dbQuery.addCompare("transaction.transactionType", 1, transactionType);
	  				if(status != null) dbQuery.addCompare("transaction.status", 1, status);
	  				dbQuery.addCompareAttributes("map.objectId", 1, "transaction.logId"); 							
	  				dbQuery.addCompare("map.objectType", 1, new Integer(TrackerEntityFactory.ENTITY_MAP_TRX_LOG)); 							
	  				dbQuery.addCompareAttributes("entity.entityId", 1, "map.entityId"); 							
	  				dbQuery.addCompare("entity.entityType", 1, entity); 							
	  				// Operator 3 is a pattern match on entity names against the series pattern
	  				// built from the current name's character range.
	  				dbQuery.addCompare("entity.entityName", 3, seriesPattern); // like for patterns
	  				
	  				// logData is non-null here, since currentEntityName can only be set when
	  				// logData exists.
	  				Date toDate = logData.getVTransactionLog().getCreateTime(); 
	  				int secondsElapsed = seconds.intValue();
	  				if(secondsElapsed > 0)
	  				{
	  					Date fromDate = RulesUtil.getInstance().calculateFromDate(toDate, secondsElapsed, 1);
	  					if(logger.isDebugEnabled()) logger.debug("checkEntityTransactionAmountAndCount Calculating date for past " + secondsElapsed + " seconds fromDate=" + fromDate + ", toDate=" + toDate);
	  	  				dbQuery.addCompare("transaction.createTime", 10, fromDate);
	  				}
	  				dbQuery.addCompare("transaction.createTime", 8, toDate);
	  				
	  				List retList = dataAccessMgr.executeDBQuery(dbQuery);
	  				// An aggregate count query is read as one Number in the first row.
	  				Number seriesCount = (Number)retList.get(0);
	  				// The series checks compare with ">=", so a count equal to countMoreThan
	  				// already returns true, unlike the strict ">" used elsewhere.
	  				if(seriesCount.intValue() >= countMoreThan.intValue())
	  					retValue = true;
  				}
			}
			catch(Exception e)
			{
				logger.error("ERROR:checkEntitySeriesTransactionCount : transactionType=" + transactionType +
						", withinSeconds="+ seconds +", status="+ status+ ", entity"+ entity +", startChar="+ startChar+ ", endChar="+ endChar+", countMoreThan= "+ countMoreThan+ ", "+ " defaultRetValue=" + defaultRetValue + ", requestId="+trackerSession.getRequestId(), e);
			}
		}
		else
		{
			logger.error("checkEntitySeriesTransactionCount:required parameters could not be found.");
			logger.error("checkEntityProfileTransactionAmountAndCount: transactionType=" + transactionType + 
					", seconds=" + seconds + ", status=" + status + ", entity"+ entity + ", startChar = "+ startChar+", endChar = "+ endChar+
					", countMoreThan="+ countMoreThan + ", defaultRetValue" + defaultRetValue + ", requestId="+trackerSession.getRequestId());
		}
		return retValue;
  	}

 	@Override
 	public boolean checkUserSeriesCount(
										Integer transactionType,
										Integer seconds,
										Integer status,
										Integer startChar, 
										Integer endChar, 
										Boolean isCountDistinct, 
										Integer countMoreThan, 
										Boolean defaultRetValue)
  	{
  		boolean retValue = (defaultRetValue != null && defaultRetValue.booleanValue());

  		if(
  			(startChar != null) &&
  			(endChar != null) &&
  			(countMoreThan != null))
  		{
  			try 
  			{
  				// find out the current subject 
  				TransactionLogData logData = RuleCache.getInstance().getTransactionLogData(trackerSession.getRequestId());
  				String currentEntityName = null;
  				if (logData != null)
  				{
  					UserDefEnum ude = UserDefEnum.getEnum("tracker.transaction.entity.enum");
  					// The card entity type is looked up by the id "creditcard" in the entity enum;
  					// if that element or its entity is absent, a NullPointerException sends
  					// control to the catch and the default is returned.
  					UserDefEnumElement udee = ude.getElementById("creditcard");
  		            VTEntityOne entityObj = logData.getEntityByType(new Long(udee.getValue())).getEntityOne(); 
 		            if(entityObj != null) currentEntityName = entityObj.getEntityName();
  				}

  				if(currentEntityName != null)
  				{
  					String userSeriesString = makeSeriesPattern(currentEntityName, startChar, endChar);
  					Date toDate = logData.getVTransactionLog().getCreateTime();
  	  				// fromDate stays null when seconds is not positive, and is passed through as
  	  				// null to the count helper.
  	  				Date fromDate = null;			
  	  				int secondsElapsed = seconds.intValue();
  	  				if(secondsElapsed > 0)
  	  				{
  	  					fromDate = RulesUtil.getInstance().calculateFromDate(toDate, secondsElapsed, 1);
  	  					if(logger.isDebugEnabled()) logger.debug("checkEntityTransactionAmountAndCount Calculating date for past " + secondsElapsed + " seconds fromDate=" + fromDate + ", toDate=" + toDate);
  	  				}
	  				Number seriesCount = getUserSeriesCountInBetweenTime(transactionType, status, userSeriesString,fromDate, toDate, isCountDistinct);
	  				if(seriesCount.intValue() >= countMoreThan.intValue())
	  					retValue = true;
  				}
  			}
  			catch(Exception e)
  			{
  				logger.error("ERROR: checkUserSeriesCount : transactionType=" + transactionType +
  						", withinSeconds="+ seconds +", status="+ status+ ", startChar="+ startChar+ ", endChar="+ endChar+", countMoreThan= "+ countMoreThan+ ", "+ " defaultRetValue=" + defaultRetValue + ", requestId="+trackerSession.getRequestId(), e);
  			}
  		}		
  		else
  		{
  			logger.error("checkEntitySeriesTransactionCount:required parameters could not be found." + 
  					" transactionType=" + transactionType + 
  					", seconds=" + seconds + ", status=" + status +
  					", startChar = "+ startChar+", endChar = "+ endChar+
  					", countMoreThan="+ countMoreThan + ", defaultRetValue" + defaultRetValue + ", requestId="+trackerSession.getRequestId());
  		}
  		return retValue;
  	}

	@Override
	public boolean getBooleanEntityProfileData(Integer entity, Integer profile, Integer dataIndex, Boolean defaultRetValue)
	{
		boolean retValue = (defaultRetValue != null && defaultRetValue.booleanValue());
		if((entity != null) && (profile != null) && (dataIndex != null))
		{
			String value = getEntityProfileData(entity, profile, dataIndex);
			// A null or non-"true" value gives false, ignoring defaultRetValue, because
			// Boolean.valueOf only returns true for "true" in any case.
			retValue = Boolean.valueOf(value).booleanValue();
			if(logger.isDebugEnabled()) logger.debug("getBooleanEntityProfileData " + trackerSession.getRequestId() + ", entity=" + entity + ", profile=" + profile + ", dataIndex=" + dataIndex + ", defaultRetValue=" + defaultRetValue + ", value=" + value + ", retVal="+retValue);
		}
		else
			logger.error("getBooleanEntityProfileData invalid data "+trackerSession.getRequestId() + ", entity="+entity + ", profile="+profile + ", dataIndex=" + dataIndex + ", defaultRetValue=" + defaultRetValue);
		return retValue;
	}

}
