package com.alvoto.vcrypt.tracker.rules.impl;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.IPAddress;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;
import com.alvoto.vcrypt.bean.VCountry;
import com.alvoto.vcrypt.bean.VCryptTrackerUserNodeLog;
import com.alvoto.vcrypt.bean.VIPLocationMap;
import com.alvoto.vcrypt.bean.VTEntityOne;
import com.alvoto.vcrypt.dataaccess.intf.VCryptLocationDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.dataaccess.util.ValueListUtil;
import com.alvoto.vcrypt.tracker.rules.RuleCache;
import com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerSession;
import com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerUser;
import com.alvoto.vcrypt.tracker.rules.util.RulesUtil;
import com.alvoto.vcrypt.tracker.transaction.data.Entity;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionLogData;
import java.util.Date;
import java.util.List;

public class VCryptTrackerUserImpl implements VCryptTrackerUser {

	static Logger 		logger 		= Logger.getLogger(VCryptTrackerUserImpl.class);
	VCryptDataAccessMgr dataAccessMgr = null;
	VCryptLocationDataAccess locationAccess;
    
	private String 	userId 			= null;
    private RuleCache ruleCache 	= null;

    private static final UserDefEnum TRX_ENTITY_PROFILE_DATA_ENUM = UserDefEnum.getEnum("tracker.transaction.entity.profile.data.enum");
    private static final UserDefEnum TRX_STATUS_ENUM = UserDefEnum.getEnum("tracker.transaction.status.enum");
    
	private VCryptTrackerSession trackerSession;
    
    @Override
    public boolean checkEntityInEntitySubListWithLocation(Integer transactionType, Integer entity, 
    		Integer startChar, Integer endChar, Long entitySubListId1, Boolean inEntitySubList1, 
    		Long entitySubListId2, Boolean inEntitySubList2, Long locationListId, Boolean inLocationList, Boolean defaultRetValue) {
    	
        boolean retValue = defaultRetValue;
        
        if((entity==null) || (startChar==null) || (endChar==null) ) {
        	logger.error("checkEntitySeriesTransactionCount:required parameters could not be found.");
        	logger.error("checkEntityProfileTransactionAmountAndCount: " +
                    "transactionType=" + transactionType  
                    + ", entity" + entity
                    + ", startChar = " + startChar
                    + ", endChar = " + endChar         
                    + ", defaultRetValue" + defaultRetValue
                    + ", requestId=" + trackerSession.getRequestId()
                    );
        	
        } else {
            
            // Any exception inside, including from missing cached data, is logged and leaves
            // retValue at defaultRetValue.
            try {

//        		find the string of the requested entity type
                TransactionLogData logData = RuleCache.getInstance().getTransactionLogData(trackerSession.getRequestId());
                String currentEntityName = null;
                if(logData!=null) {
                	
            		Entity ent = logData.getEntityByType(new Long(entity.longValue()));
            		VTEntityOne entityObj = ent.getEntityOne();
            		if(entityObj!=null) {
            			currentEntityName = entityObj.getEntityName();
            		}
            		
                }           
                
            	// Without a transaction log or an entity name for this request, no list is checked
            	// and the default is returned.
            	if(currentEntityName!=null) {

//                	get the substring we need to check
            		int startCharInt = startChar.intValue()-1;
            		if((startCharInt < 0) ) {
                        logger.warn("Received unexpected input: (startChar < 0) or ( startChar >   current entity length).changing  startChar to 0");
            			startCharInt = 0;
            		} 
            		int endCharInt = endChar.intValue();
            		if((endCharInt>currentEntityName.length())) {
                        logger.warn("Received unexpected input: (endChar < 0) or (endChar >   current entity length).changing endChar to 0");
            			endCharInt = currentEntityName.length();
            		} 
            		String entitySubTypePattern = currentEntityName.substring(startCharInt, endCharInt);
                
                Boolean currentStatus = null;
            		
            		List listSubTypeElementList1 = ValueListUtil.getInstance().getListElementValuesList(entitySubListId1);
                if(listSubTypeElementList1!=null) {                	
                	// The substring matches when its membership in the first list equals
                	// inEntitySubList1, so a false flag means "must not be in the list". A null
                	// list leaves currentStatus null, which means "not checked", not a failure.
                	if(listSubTypeElementList1.contains(entitySubTypePattern) == inEntitySubList1.booleanValue()) {
                		currentStatus = Boolean.TRUE;                		
                	} else {
                		currentStatus = Boolean.FALSE;                		                		
                	}                	
                }

                // currentStatus is three-state: null means no list has been checked yet, TRUE
                // means every checked list matched, FALSE means one failed. Later lists are
                // consulted only while it is not FALSE, so the checks combine as AND.
                if(currentStatus==null || currentStatus) {
                	
//                	check for the 2nd list
                		List listSubTypeElementList2 = ValueListUtil.getInstance().getListElementValuesList(entitySubListId2);
                    if(listSubTypeElementList2!=null) {                	
                    	if(listSubTypeElementList2.contains(entitySubTypePattern) == inEntitySubList2.booleanValue()) {
                    		// A match on this list keeps an earlier TRUE, or turns "not checked"
                    		// into TRUE. It never overrides an earlier FALSE, because this block
                    		// is entered only when currentStatus is not FALSE.
                    		if(currentStatus!=null) {
                        		currentStatus =  currentStatus.booleanValue();                    			
                    		} else {
                        		currentStatus =  Boolean.TRUE;                    			                    			
                    		}
                    	} else {
                    		currentStatus = Boolean.FALSE;                		                		
                    	}                	
                    }
                }

                if(currentStatus==null || currentStatus) {

//                		check for the Location list
                		List locationList= ValueListUtil.getInstance().getListElementValuesList(locationListId);
                    if(locationList!=null) {                
                    	// The country comes from the IP location map cached for this request. It
                    	// is the country id, not the name, that is looked up in the location list.
                    	VIPLocationMap ipMap = ruleCache.getVIPLocationMap(trackerSession.getRequestId());
                    	VCountry country = locationAccess.getVCountry(ipMap.getCountryId());
                    	if(locationList.contains(country.getCountryId()) == inLocationList.booleanValue()) {
    	            		if(currentStatus!=null) {
    	                		currentStatus =  currentStatus.booleanValue();                    			
    	            		} else {
    	                		currentStatus =  Boolean.TRUE;                    			                    			
    	            		}
    	            	} else {
    	            		currentStatus = Boolean.FALSE;                		                		
    	            	}                	
                    }
        		}
    	            	
            	// If none of the three lists resolved to a value, defaultRetValue is returned
            	// unchanged.
            	if(currentStatus!=null) {
            		retValue = currentStatus.booleanValue();
            	}
            		
            	}            	
                

            } catch(Exception e) {
            	logger.error("ERROR:checkEntityInEntitySubListWithLocation : " +
                        "transactionType=" + transactionType  
                        + ", entitTYpe" + entity
                        + ", startComp=" + startChar
                        + ", endComp=" + endChar
                        + ", entitySubListId1= " + entitySubListId1
                        + ",inEntitySubList1=" + inEntitySubList1
                        + ", entitySubListId2= " + entitySubListId2
                        + ", inEntitySubList2=" + inEntitySubList2
                        + ", locationListId= " + locationListId
                        + ", inLocationList=" + inLocationList
                        + ", defaultRetValue=" + defaultRetValue
                        + ", requestId=" + trackerSession.getRequestId(), e);
            }
		}
    	
        return retValue;
    }

    
    @Override
    public boolean checkIpCountForTxnEntityProfileData(Integer above, Integer time, Integer timeUnit, Boolean ignoreUsedIp,
            Integer transactionType, Integer status, Integer entityType, Integer profile, Integer dataIndex, Boolean forTheSameCurrentUserId, Boolean defaultReturnValue) {
        if(logger.isDebugEnabled()) {
        	logger.debug("checkIpCountForTxnEntityProfileData " 
                    + trackerSession.getRequestId()
                    + " :" 
                    + " above=" + above
                    + ", time=" + time
                    + ", timeUnit=" + timeUnit
                    + ", ignoreUsedIp=" + ignoreUsedIp
                    + ", transactionType=" + transactionType
                    + ", status=" + status
                    + ", entityType=" + entityType
                    + ", profile=" + profile
                    + ", dataIndex=" + dataIndex
                    + ", forTheSameCurrentUserId=" + forTheSameCurrentUserId
                    + ", defaultReturnValue=" + defaultReturnValue);
        }
        boolean retValue = defaultReturnValue;
        Date fromDate = null;
        Date toDate = null;

        try {
            // Bad input returns defaultReturnValue without querying. A null time throws here and
            // is caught below with the same result.
            if (userId == null || above == null || 
                    time.intValue() == 0 || timeUnit == null) {
                logger.error("checkIpCountForTxnEntityProfileData invalid data above=" + above 
                        + ", time=" + time
                        + ", timeUnit=" + timeUnit
                        + ", ignoreUsedIp=" + ignoreUsedIp
                        + ", transactionType=" + transactionType
                        + ", status=" + status
                        + ", entityType=" + entityType
                        + ", profile=" + profile
                        + ", dataIndex=" + dataIndex
                        + ", forTheSameCurrentUserId=" + forTheSameCurrentUserId
                        + ", defaultReturnValue=" + defaultReturnValue
                        );
                return retValue;
            }
            
            UserDefEnumElement udee = null;
            String dataValue = null;
            if(dataIndex != null && dataIndex.intValue() > 0) {
                udee = TRX_ENTITY_PROFILE_DATA_ENUM.getElement(dataIndex.intValue());
                // The element's string value is concatenated into the query as a profile column
                // name, so only elements whose value is between 1 and 10 are accepted.
                if(udee == null || udee.getValue() <1 || udee.getValue() >10) {
                    logger.error("checkIpCountForTxnEntityProfileData Invalid data Index " 
                            + trackerSession.getRequestId()
                            + " above=" + above 
                            + ", time=" + time
                            + ", timeUnit=" + timeUnit
                            + ", ignoreUsedIp=" + ignoreUsedIp
                            + ", transactionType=" + transactionType
                            + ", status=" + status
                            + ", entityType=" + entityType
                            + ", profile=" + profile
                            + ", dataIndex=" + dataIndex
                            + ", udee=" + udee);
                    return retValue;
                }
                dataValue = getEntityProfileData(entityType, profile, dataIndex);
                // A null data value is only logged. The query still runs and compares the profile
                // column with null.
                if(dataValue == null) {
                    logger.error("checkIpCountForTxnEntityProfileData data value is null " 
                            + trackerSession.getRequestId()
                            + " above=" + above 
                            + ", time=" + time
                            + ", timeUnit=" + timeUnit
                            + ", ignoreUsedIp=" + ignoreUsedIp
                            + ", transactionType=" + transactionType
                            + ", status=" + status
                            + ", entityType=" + entityType
                            + ", profile=" + profile
                            + ", dataIndex=" + dataIndex
                            + ", defaultRetValue" + defaultReturnValue);
                }
            }
            
            String queryString = "select distinct userNodeLog.remoteIPAddr from VTransactionLog transaction, VTEntityOneMap map, VTEntityOne entityType, VCryptTrackerUserNodeLog userNodeLog, VTUser user";
            if(dataIndex != null && dataIndex.intValue() > 0) {
                queryString = queryString + ", VTEntityOneProfile profile";
            }
            
            AlvotoDBQuery query = new AlvotoDBQuery();
            query.setQueryString(queryString);
            
            if(status != null) {
                UserDefEnumElement udeeSt = TRX_STATUS_ENUM.getElement(status.intValue());            
                // A status that is not a defined element of the status enum is dropped from the
                // filter rather than rejected.
                if(udeeSt!=null) {
                    query.addCompare("transaction.status", 1, status);
                }
            }
            if(transactionType!=null) {
                query.addCompare("transaction.transactionType", 1, transactionType);
            }
            // The join is anchored on node log rows of the current request. The distinct remote
            // IPs come from users who share a matching transaction entity with those rows.
            query.addCompare("userNodeLog.requestId", 2, trackerSession.getRequestId());
            query.addCompareAttributes("transaction.logId", 1, "map.objectId");
            query.addCompareAttributes("map.entityId", 1, "entityType.entityId");
            query.addCompare("entityType.entityType", 1, entityType);
            query.addCompareAttributes("transaction.userId", 1, "user.localUserId");
            query.addCompareAttributes("user.loginId", 1, "userNodeLog.userId");
            if(forTheSameCurrentUserId!=null && forTheSameCurrentUserId) {
                query.addCompare("transaction.userId", 1, getInternalUserId());
            }

            if(dataIndex != null && dataIndex.intValue() > 0) {
                query.addCompareAttributes("entityType.entityId", 1, "profile.entityId");
                query.addCompare("profile.profileTypeId", 1, profile);
                query.addCompare("profile."+udee.getStrValue(), 1, dataValue);
            }
            
            TransactionLogData logData = RuleCache.getInstance().getTransactionLogData(trackerSession.getRequestId());
            // The time window ends at the creation time of the current transaction when one is
            // cached, otherwise at the current time.
            toDate = (logData == null) ? new Date() : logData.getVTransactionLog().getCreateTime();
            fromDate = RulesUtil.getInstance().calculateFromDate(toDate, time.intValue(), timeUnit.intValue());
            query.addCompare("transaction.createTime", 10, fromDate);
            query.addCompare("transaction.createTime", 8, toDate);

            List retList = (List)dataAccessMgr.executeDBQuery(query);
            if(retList != null && retList.isEmpty() == false) {
                // The check fires when the count of distinct IPs is strictly greater than above.
                // For example, above=3 and 4 IPs gives true, while 3 IPs gives false. An empty
                // result keeps the default.
                retValue = (retList.size() > above.intValue());

                // ignoreUsedIp applies only together with forTheSameCurrentUserId. It turns a hit
                // into false when the current request's IP is already among the found IPs, so only
                // new IPs count.
                if(retValue && forTheSameCurrentUserId!=null && forTheSameCurrentUserId
                    && ignoreUsedIp!=null && ignoreUsedIp) {
                    VCryptTrackerUserNodeLog nodeLog = RuleCache.getInstance().getVCryptTrackerUserNodeLog(trackerSession.getRequestId());
                    retValue = !retList.contains(nodeLog.getRemoteIPAddr());                    
                }
            } 
        } catch(Throwable t) {
            logger.error("checkIpCountForTxnEntityProfileData error" 
                    + " above=" + above 
                    + ", time=" + time
                    + ", timeUnit=" + timeUnit        
                    + ", toDate=" + toDate
                    + ", fromDate=" + fromDate
                    + "retValue=" + retValue, t);
        }
        
        if(logger.isDebugEnabled()) {
            logger.debug("checkIpCountForTxnEntityProfileData" 
                    + " above=" + above 
                    + ", time=" + time
                    + ", timeUnit=" + timeUnit
                    + ", ignoreUsedIp=" + ignoreUsedIp
                    + ", transactionType="+ transactionType
                    + ", status=" + status
                    + ", entityType=" + entityType
                    + ", profile=" + profile
                    + ", dataIndex=" + dataIndex
                    + ", forTheSameCurrentUserId=" + forTheSameCurrentUserId
                    + ", defaultReturnValue=" + defaultReturnValue
                    + ", toDate=" + toDate
                    + ", fromDate=" + fromDate
                    + ", retValue=" + retValue);
        }
        
        return retValue;
    }

    /*
     * Returns the number of unique entities of the given entityType in
     * transactions of users seen on the current IP within the given seconds.
     */
    @Override
    public int getTxnEntityCountForIp(Integer seconds, Integer transactionType, 
            Integer status, Integer entityType, Boolean forTheSameCurrentUserId) {
        
        if(logger.isDebugEnabled()) {
            logger.debug("getTxnEntityProfileDataForIp " 
                    + trackerSession.getRequestId()
                    + " :" 
                    + " seconds=" + seconds
                    + ", transactionType=" + transactionType
                    + ", status=" + status
                    + ", entityType=" + entityType
                    + ", forTheSameCurrentUserId=" + forTheSameCurrentUserId
                    );
        }
        
        int retValue = 0;        
        // Passing null profile and dataIndex makes the delegate count distinct entity ids instead
        // of profile values.
        retValue = getTxnEntityProfileDataCountForIp(seconds, transactionType, status, entityType, 
                null, null, forTheSameCurrentUserId);        
        
        if(logger.isDebugEnabled()) {
            logger.debug("getTxnEntityProfileDataForIp" 
                    + " seconds=" + seconds
                    + ", transactionType="+ transactionType
                    + ", status=" + status
                    + ", entityType=" + entityType
                    + ", forTheSameCurrentUserId=" + forTheSameCurrentUserId
                    + ", retValue=" + retValue);
        }
        
        return retValue;
    }

    /*
     * Returns the number of unique entities (or unique profile data values when
     * dataIndex is given) of the given entityType in transactions of users seen
     * on the current IP within the given seconds.
     */
    @Override
    public int getTxnEntityProfileDataCountForIp(Integer seconds, Integer transactionType, 
            Integer status, Integer entityType, Integer profile, Integer dataIndex, Boolean forTheSameCurrentUserId) {
        
        if(logger.isDebugEnabled()) {
            logger.debug("getTxnEntityProfileDataForIp " 
                    + trackerSession.getRequestId()
                    + " :" 
                    + " seconds=" + seconds
                    + ", transactionType=" + transactionType
                    + ", status=" + status
                    + ", entityType=" + entityType
                    + ", profile=" + profile
                    + ", dataIndex=" + dataIndex
                    + ", forTheSameCurrentUserId=" + forTheSameCurrentUserId
                    );
        }
        
        int retValue = 0;
        Date fromDate = null;
        Date toDate = null;

        try {
            // A zero or null window is rejected and the method returns 0. A negative window is
            // allowed through and just drops the lower time bound further down.
            if (userId == null || 
                    seconds == null || seconds.intValue() == 0 ) {
                logger.error("getTxnEntityProfileDataForIp invalid data seconds=" + seconds
                        + ", transactionType=" + transactionType
                        + ", status=" + status
                        + ", entityType=" + entityType
                        + ", profile=" + profile
                        + ", dataIndex=" + dataIndex
                        + ", forTheSameCurrentUserId=" + forTheSameCurrentUserId
                        );
                return retValue;
            }
            
            UserDefEnumElement udee = null;
            if(dataIndex != null && dataIndex.intValue() > 0) {
                udee = TRX_ENTITY_PROFILE_DATA_ENUM.getElement(dataIndex.intValue());
                // As in checkIpCountForTxnEntityProfileData, the element's string value becomes
                // the selected profile column, so only values 1 to 10 are accepted.
                if(udee == null || udee.getValue() <1 || udee.getValue() >10) {
                    logger.error("getTxnEntityProfileDataForIp Invalid data Index " 
                            + trackerSession.getRequestId()
                            + " seconds=" + seconds
                            + ", transactionType=" + transactionType
                            + ", status=" + status
                            + ", entityType=" + entityType
                            + ", profile=" + profile
                            + ", dataIndex=" + dataIndex
                            + ", udee=" + udee);
                    return retValue;
                }
            }
                
            IPAddress ipAddress = RuleCache.getInstance().getRemoteIPAddressObj(trackerSession.getRequestId());
            
            String selectStr = "select distinct entityType.entityId";
            String fromStr = " from VTransactionLog transaction, VTEntityOneMap map, VTEntityOne entityType";
            if(dataIndex != null && dataIndex.intValue() > 0) {
                // When dataIndex is given, distinct profile values are selected instead of entity
                // ids, so the count becomes the number of different data values.
                selectStr = "select distinct profile." + udee.getStrValue();
                fromStr = fromStr + ", VTEntityOneProfile profile";
            }
            String queryString = selectStr + fromStr;
            
            AlvotoDBQuery query = new AlvotoDBQuery();
            query.setQueryString(queryString);
            
            // The subquery collects the local user ids of every user seen on the current request's
            // IP within the window. The main query counts only transactions of those users.
            String subSelectStr = "select distinct user.localUserId ";
            String subFromStr = " from VCryptTrackerUserNodeLog userNodeLog, VTUser user";
            String subQueryString = subSelectStr + subFromStr;
            
            AlvotoDBQuery subQuery = new AlvotoDBQuery();
            subQuery.setQueryString(subQueryString);

            subQuery.addCompareAttributes("user.loginId", 1, "userNodeLog.loginId");
            subQuery.addCompare("userNodeLog.remoteIPAddr", 1, ipAddress);            
            
            // The subquery window ends at the request date, whereas the main query's window ends
            // at the transaction creation time. The two windows can differ slightly.
            Date subToDate = trackerSession.getRequestDate();
            int subSecondsElapsed = seconds.intValue();
            // For a negative value no lower bound is set, so every earlier login on this IP is
            // included.
            if(subSecondsElapsed > 0) {
                Date subFromDate = RulesUtil.getInstance().calculateFromDate(subToDate, subSecondsElapsed, 
                        1);
                subQuery.addCompare("userNodeLog.createTime", 10, subFromDate);
            }
            subQuery.addCompare("userNodeLog.createTime", 8, subToDate);

            if(status != null) {
                UserDefEnumElement udeeSt = TRX_STATUS_ENUM.getElement(status.intValue());            
                if(udeeSt!=null) {
                    query.addCompare("transaction.status", 1, status);
                }
            }
            if(transactionType!=null) {
                query.addCompare("transaction.transactionType", 1, transactionType);
            }
            query.addCompareAttributes("transaction.logId", 1, "map.objectId");
            query.addCompareAttributes("map.entityId", 1, "entityType.entityId");

            query.addCompare("entityType.entityType", 1, entityType);
            query.addInSubquery("transaction.userId", 11, subQuery);
            
            // When set, the IP-based user set is further narrowed to the current user alone.
            if(forTheSameCurrentUserId!=null && forTheSameCurrentUserId) {
                query.addCompare("transaction.userId", 1, getInternalUserId());
            }
            
            if(dataIndex != null && dataIndex.intValue() > 0) {
                query.addCompareAttributes("entityType.entityId", 1, "profile.entityId");
                query.addCompare("profile.profileTypeId", 1, profile);
            }
            
            TransactionLogData logData = RuleCache.getInstance().getTransactionLogData(trackerSession.getRequestId());
            toDate = (logData == null) ? new Date() : logData.getVTransactionLog().getCreateTime();

            int secondsElapsed = seconds.intValue();
            // The lower bound is applied only for a positive window. The upper bound at toDate
            // always applies.
            if(secondsElapsed > 0) {
                fromDate = RulesUtil.getInstance().calculateFromDate(toDate, secondsElapsed, 
                        1);
                query.addCompare("transaction.createTime", 10, fromDate);
            }
            query.addCompare("transaction.createTime", 8, toDate);

            List retList = (List)dataAccessMgr.executeDBQuery(query);
            if(retList != null) {
                // The result is the number of distinct rows. A null result leaves 0.
                retValue = retList.size();
            } 
        } catch(Throwable t) {
            logger.error("getTxnEntityProfileDataForIp error" 
                    + " seconds=" + seconds
                    + ", toDate=" + toDate
                    + ", fromDate=" + fromDate
                    + ", retValue=" + retValue, t);
        }
        if(logger.isDebugEnabled()) {
            logger.debug("getTxnEntityProfileDataForIp" 
                    + " seconds=" + seconds
                    + ", transactionType=" + transactionType
                    + ", status=" + status
                    + ", entityType=" + entityType
                    + ", profile=" + profile
                    + ", dataIndex=" + dataIndex
                    + ", forTheSameCurrentUserId=" + forTheSameCurrentUserId
                    + ", toDate=" + toDate
                    + ", fromDate=" + fromDate
                    + ", retValue=" + retValue);
        }
        
        return retValue;
    }

}
