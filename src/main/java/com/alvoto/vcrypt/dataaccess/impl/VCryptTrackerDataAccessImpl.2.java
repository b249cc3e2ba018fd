package com.alvoto.vcrypt.dataaccess.impl;

import com.alvoto.common.db.AlvotoConditionExpr;
import com.alvoto.common.db.AlvotoConditionList;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.monitoring.MonitorInterceptor;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.bean.VCryptTrackerNode;
import com.alvoto.vcrypt.bean.VCryptTrackerUserNodeLog;
import com.alvoto.vcrypt.bean.VTEntityOne;
import com.alvoto.vcrypt.bean.VTUser;
import com.alvoto.vcrypt.bean.VTUserGroup;
import com.alvoto.vcrypt.bean.VValueList;
import com.alvoto.vcrypt.common.util.VFingerPrintUtil;
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;
import com.alvoto.vcrypt.dataaccess.util.DBIPUtil;
import com.alvoto.vcrypt.tracker.rules.util.RulesUtil;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class VCryptTrackerDataAccessImpl extends VCryptTrackerDataAccessBaseImpl
                                         implements VCryptTrackerDataAccess {
	static Logger logger = Logger.getLogger(VCryptTrackerDataAccessImpl.class);

	/**
	 * One shared zero is reused as the bound for the success count filter.
	 */
	private static final Integer INTEGER_0 = new Integer(0);
	
	/**
	 * The desktop device type value is read once when the class loads and compared against the
	 * requested type in every count.
	 */
	private static int desktopDeviceType = VCryptTrackerDataAccessImpl.DEVICE_TYPE_ENUM.getElementValue("desktop");

    @Override
    public long getVTUserDeviceCountForUser(Long userId, Boolean secure, Integer deviceType) throws AlvotoDBException{
        String funcName = "getVTUserDeviceMapForUserAndDevice(userId="+userId+")";
        if (logger.isDebugEnabled()  ) 
            logger.debug(funcName+", secure="+secure+", deviceType="+deviceType);
        
        long retValue=0;
        // Without a user there is nothing to count, so 0 is returned before any query is built.
        if ( userId == null ) { 
            if ( logger.isDebugEnabled() )  {
                logger.debug(funcName+", nothing to do, returning="+retValue);
            }            
            return retValue;
        }
        
        List retList=null;
        try {
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            if (deviceType == null) {
                dbQuery.setQueryString("select distinct count(userDeviceMap) from VTUserDeviceMap userDeviceMap ");
            } else {
                dbQuery.setQueryString("select distinct count (userDeviceMap) from VTUserDeviceMap userDeviceMap, VCryptTrackerNode userNode ");
                dbQuery.addCompareAttributes("userDeviceMap.nodeId", 1, "userNode.nodeId");
                // Any device type other than desktop is matched exactly; desktop widens the match
                // so that nodes with no recorded type are counted as desktop too.
                if (deviceType.intValue() != desktopDeviceType) {
                    dbQuery.addCompare("userNode.deviceType", 1, deviceType);
                } else {
                    // Desktop devices also match nodes without a device type
                    AlvotoConditionExpr exp1 = new AlvotoConditionExpr(101);
                    exp1.addCompare("userNode.deviceType", 1, deviceType);
                    
                    AlvotoConditionExpr exp2 = new AlvotoConditionExpr(101);
                    exp2.addCompare("userNode.deviceType", 5, null);
                    
                    AlvotoConditionList bhConditionList1 = new AlvotoConditionList(101);
                    bhConditionList1.add(exp1);
                    bhConditionList1.add(exp2);
                    
                    // Both compares are grouped into one condition list so that they are combined
                    // with each other before being joined to the user and secure filters.
                    dbQuery.addCondition(bhConditionList1, 100);
                }
            }
            dbQuery.addCompare("userDeviceMap.userId", 1, userId);
            if ( secure != null ) {
                dbQuery.addCompare("userDeviceMap.isSecure", 1, secure);
            }
            retList=databaseMgr.executeDBQuery(dbQuery); 
            if ( logger.isDebugEnabled() )  {
                logger.debug(funcName+", retList="+retList);
            }
            
            // The count comes back as the first element; a missing or non-numeric value leaves the
            // result at 0.
            if ( retList != null && !retList.isEmpty() ) {
                Object obj = retList.get(0);
                if ( obj != null && obj instanceof java.lang.Number ) {
                    retValue = ((Number)obj).longValue();
                }
            }
        } catch(Exception e) {
        	logger.error("Error in getVTUserDeviceMapForUserAndDevice(userId="+userId+")" , e);
        }
        if ( logger.isDebugEnabled()  ) 
            logger.debug(funcName+", all done, returning="+retValue);
        return retValue;        
    }
    
    @Override
    public List getLastVTUserDeviceMaps(Long userId, 
            							Long fingerprintId,
            							Long digFingerprintId,
            							int lastCount) 
    	throws AlvotoDBException {    	
		
    	if ( logger.isDebugEnabled() )  {
    		logger.debug("getLastVTUserDeviceMaps(userId="+userId+", fingerprintId="+fingerprintId+", digfingerprintId="+digFingerprintId+" , count="+lastCount+")");
    	}
    	
    	if ( userId == null ){ 
    		logger.error("User id is empty");
    		return null;
    	}
    	
    	// Only 1 to 99 rows may be requested; any other count returns an empty list without
    	// touching the database, while a null user returns null, so callers see two different
    	// empty results.
    	if(lastCount > 99 || lastCount < 1)
    		return Collections.EMPTY_LIST;
    		
    	try {
    		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
    		dbQuery.setQueryString("select userDeviceMap from VTUserDeviceMap userDeviceMap");
    		dbQuery.addCompare("userDeviceMap.userId", 1, userId);
    		
    		if(fingerprintId != null)
    			dbQuery.addCompare("userDeviceMap.fingerPrintId", 1, fingerprintId);
    		
    		if(digFingerprintId != null)
    			dbQuery.addCompare("userDeviceMap.digitalFingerPrintId", 1, digFingerprintId);
    		
    		// Only maps with a positive-style success count filter are returned, and the newest
    		// update time comes first so that setMaxRows keeps the most recent lastCount rows.
    		dbQuery.addCompare("userDeviceMap.successCount", 9, INTEGER_0);
    		dbQuery.addOrderBy("userDeviceMap.updateTime", false);
    		dbQuery.setMaxRows(lastCount);
			return databaseMgr.executeDBQuery(dbQuery);
		}catch(Exception e) {
			logger.error("Error in getVTUserDeviceMapForUserAndDevice(userId="+userId+", fingerprintId="+fingerprintId+" , count="+lastCount+")" , e);
			return null;
		}								       	
    }
    
  
    /**
	  * Counts the successful device maps of a user that match the given fingerprint ids.
	  * @param userId
	  * @param fpId
	  * @param digFpId
	  * @throws AlvotoDBException 
	  */
	@Override
	public int getVTUserDeviceMapCount(Long userId, Long fpId, Long digFpId) throws AlvotoDBException {
		if ( logger.isDebugEnabled() )  {
			logger.debug("getVTUserDeviceMapCount(userId="+userId+", fpId="+fpId+", digfingerprintId="+digFpId);
		}
		
		if ( userId == null ){ 
			logger.error("User id is empty");
			return 0;
		}
		
		// Without either fingerprint there is nothing to match on, so the count is 0 rather than
		// every map of the user.
		if ( fpId == null && digFpId == null ) { 
			logger.error("Both finger prints empty");
			return 0;
		}
		
		try {
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery.setQueryString("select count(userDeviceMap.mapId) from VTUserDeviceMap userDeviceMap");
			dbQuery.addCompare("userDeviceMap.userId", 1, userId);
			dbQuery.addCompare("userDeviceMap.successCount", 9, INTEGER_0);
			// With both ids present, a row matching either fingerprint is counted once; with only
			// one, that single id must match.
			if(fpId !=null && digFpId != null) {
			    // Either fingerprint may match
			    AlvotoConditionExpr orCondition = new AlvotoConditionExpr(101);
			    orCondition.addCompare("userDeviceMap.fingerPrintId", 1, fpId);
			    orCondition.addCompare("userDeviceMap.digitalFingerPrintId", 1, digFpId);
					dbQuery.addCondition(orCondition, 100);
			} else  {
				if(fpId != null)
					dbQuery.addCompare("userDeviceMap.fingerPrintId", 1, fpId);
				if(digFpId != null)
					dbQuery.addCompare("userDeviceMap.digitalFingerPrintId", 1, digFpId);
			}
			List retList=databaseMgr.executeDBQuery(dbQuery); 
			// A failed query and an empty result both give 0, so callers cannot tell an error from
			// a user with no matching maps.
			if(retList != null && retList.size() > 0) {
				Number ret = (Number)retList.get(0);
				return ret.intValue();
			}		
		} catch(Exception e) {
			logger.error("getVTUserDeviceMapCount(userId="+userId+", fpId="+fpId+", digfingerprintId="+digFpId, e);
		}
		return 0;
	}
    
    
    @Override
    public VTUserGroup createVTUserGroup(VTUserGroup bean) throws AlvotoDBException {
       
        // Get the list type
        UserDefEnum listTypeEnum = UserDefEnum.getEnum("value.list.type.enum");
        int userListTypeValue = listTypeEnum.getElementValue("vtusers");              
        
        // Check if any already exists in ValueList with that same name
        VValueList valueList = getVCryptSystemDataAccess().getVValueListByName(bean.getExtUserGroupId());
        if ( valueList != null ) {
            // If it's not a vtuser list, return null (as the name is already taken)
            if ( valueList.getListType() != userListTypeValue ) {
                logger.error("Cannot create vtUserGroup="+bean.toString()+
                              ", because there is already a group exists in ValueList. valueList=" + valueList.toString());
                return null;
            }
        } else {
        	// Create the value list entry
            String valueTypeStr = listTypeEnum.getElement(userListTypeValue).getProperty("type");
            int valueType = UserDefEnum.getElementValue("value.type.enum", valueTypeStr);
            valueList = new VValueList();
            valueList.setListName(bean.getExtUserGroupId());
        	valueList.setListType(userListTypeValue);
        	valueList.setValueType(valueType);
        	valueList = getVCryptSystemDataAccess().createVValueList(valueList);
        }
	
        // The group always points at a value list, either the matching one found by name or the
        // one just created, before the base class stores it.
        bean.setUserListId(valueList.getListId());
        return super.createVTUserGroup(bean);
    }
    
    @Override
    public void deleteVTUserGroup(VTUserGroup bean) throws AlvotoDBException {
        if ( bean != null ) {
            deleteVTUserGroup(bean.getLocalUserGroupId());
        }
    }
    
    /**
     * The group row is removed first and its value list second, using the list id read from the
     * stored group rather than from any bean the caller holds.
     */
    @Override
    public void deleteVTUserGroup(Long localUserGroupId) throws AlvotoDBException {
        // Removes the group together with its backing value list
        VTUserGroup bean = getVTUserGroup(localUserGroupId);
        if ( bean != null ) {
            // When no group exists for the id, neither the group nor a value list is deleted.
            super.deleteVTUserGroup(bean);
            getVCryptSystemDataAccess().deleteVValueList(bean.getUserListId());
        }
    }    
       
    
    @Override
    public VCryptTrackerUserNodeLog createVCryptTrackerUserNodeLog(VCryptTrackerUserNodeLog bean) throws AlvotoDBException{
    	// Each fingerprint type present is counted separately, so a log with both ids records two
    	// monitoring actions.
    	if(bean.getFingerPrintId() != null) {
    		// Fingerprint usage for monitoring
    		MonitorInterceptor.acquireMonitorInterceptor("Fingerprint").logUntimedActionNoFingerprint(String.valueOf(VFingerPrintUtil.FP_TYPE_BROWSER));
    	}
    	if(bean.getDigitalFingerPrintId() != null) {
    		// Digital Fingerprint usage for monitoring
    		MonitorInterceptor.acquireMonitorInterceptor("Fingerprint").logUntimedActionNoFingerprint(String.valueOf(VFingerPrintUtil.FP_TYPE_DIGITAL));
    	}
        
        // The base address is recomputed from the remote address on every create, and cleared when
        // the remote address is empty, so it never keeps a value from an earlier address.
        if ( StringUtil.isEmpty(bean.getRemoteIPAddr()) ) {
            bean.setBaseIPAddr(null);
        } else {
            bean.setBaseIPAddr(DBIPUtil.getInstance().getBaseIPAddress(bean.getRemoteIPAddr()));
        }

    	return super.createVCryptTrackerUserNodeLog(bean);
    }
    
    @Override
    public VCryptTrackerNode createVCryptTrackerNode(VCryptTrackerNode bean) throws AlvotoDBException{
    	// The new-device action is logged only after the base class returns; if the create throws,
    	// nothing is counted.
    	VCryptTrackerNode node = super.createVCryptTrackerNode(bean);
    	MonitorInterceptor.acquireMonitorInterceptor("Reports").logUntimedActionNoFingerprint("newdevice");
    	return node;
    }
    
    @Override
    public VTUser createVTUser(VTUser bean) throws AlvotoDBException{
    	// The new-user action is logged only after a successful create.
    	VTUser vtUser =  super.createVTUser(bean);
    	MonitorInterceptor.acquireMonitorInterceptor("Reports").logUntimedActionNoFingerprint("newuser");
    	return vtUser;
    }
    
    
    @Override
    public VCryptTrackerUserNodeLog setVCryptTrackerUserNodeLog(VCryptTrackerUserNodeLog bean) throws AlvotoDBException{
        // Updates derive the base address the same way as creates so that both paths store
        // matching values.
        if ( StringUtil.isEmpty(bean.getRemoteIPAddr()) ) {
            bean.setBaseIPAddr(null);
        } else {
            bean.setBaseIPAddr(DBIPUtil.getInstance().getBaseIPAddress(bean.getRemoteIPAddr()));
        }
    	return super.setVCryptTrackerUserNodeLog(bean);
    }
    
    @Override
    public VCryptTrackerUserNodeLog getLastLoginAttempt(String requestId, String userId, Date requestDate, int secondsElapsed) {
        try {
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString("select userLog from VCryptTrackerUserNodeLog userLog");
            dbQuery.addCompare("userLog.userId", 1, userId);
            dbQuery.addCompare("userLog.requestId", 2, requestId);
            
            // A zero or negative window means no lower time bound, so any earlier log for the user
            // can be returned.
            if ( secondsElapsed > 0 ) {
                if ( logger.isDebugEnabled() ) {
                    logger.debug("Calculating date for past " + secondsElapsed + " seconds");
                }
                Date fromDate = RulesUtil.getInstance().calculateFromDate(requestDate, secondsElapsed, 1);
                dbQuery.addCompare("userLog.createTime", 10, fromDate);
            }
            // The request date is the upper bound; the newest log at or before it is taken by
            // ordering descending and keeping one row.
            dbQuery.addCompare("userLog.createTime", 8, requestDate);
            dbQuery.addOrderByDesc("userLog.createTime");
            dbQuery.setMaxRows(1);
            if ( logger.isDebugEnabled() ) {
                logger.debug("Executing database query");            
            }
            List retList = databaseMgr.executeDBQuery(dbQuery); 
            if (retList == null || retList.isEmpty()) {
                return null;
            }
            VCryptTrackerUserNodeLog nodeLog = (VCryptTrackerUserNodeLog)retList.get(0);
            if ( logger.isDebugEnabled() ) {
                logger.debug("Result getLastLoginFromdDb requestId=" + requestId + ", userId=" + userId + 
                        ", requestDate=" + requestDate + ", secondsElapsed=" + secondsElapsed + ", lastNodeLog: " + nodeLog);
            }
            return nodeLog; 
        } catch (Exception e) {
            // Errors are logged at debug level only and turned into null, so a failed lookup looks
            // like no previous attempt.
            logger.debug("Error getLastLoginFromdDb. requestId="+requestId + 
                    ", userId=" + userId + ", requestDate=" + requestDate + 
                    ", secondsElapsed=" + secondsElapsed, e);    
            return null;
        }
    }

    /**
     * Gets the latest node log of the user whose auth status is not in the excluded list.
     */
    @Override
    public VCryptTrackerUserNodeLog getTrackerNodeLogForCC(String userId, List excludeStatusList) {
        // A day count of -1 switches off the date limit.
        return getTrackerNodeLogForCC(userId, excludeStatusList, -1) ;
    }

    /**
     * Gets the latest node log of the user whose auth status is not in the excluded list,
     * limited to the last noOfDays days when noOfDays is positive.
     */
    @Override
    public VCryptTrackerUserNodeLog getTrackerNodeLogForCC(String userId, List excludeStatusList, int noOfDays) {
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString("select userNodeLog from VCryptTrackerUserNodeLog userNodeLog");
        dbQuery.addCompare("userNodeLog.userId", 1, userId);
        // The status list is applied only when it has entries; null or empty excludes nothing.
        if (excludeStatusList!=null && !excludeStatusList.isEmpty() )
            dbQuery.addInList("userNodeLog.authStatus", 12, excludeStatusList);
        if(noOfDays > 0) {
        	// The window is counted back from the current clock, not from any request date; for
        	// example noOfDays 7 keeps logs created within the last seven days.
        	Calendar cal = Calendar.getInstance();
        	cal.add(Calendar.DAY_OF_YEAR, -(noOfDays));
        	dbQuery.addCompare("userNodeLog.createTime", 10, cal.getTime());
        }
        
        dbQuery.addOrderByDesc("userNodeLog.createTime");
        dbQuery.setMaxRows(1);
        // The query is built outside the try, so only execution failures are caught and turned
        // into null.
        try {
            List retList = databaseMgr.executeDBQuery(dbQuery); 
            if (retList == null || retList.isEmpty()) {
                return null;
            }
            return (VCryptTrackerUserNodeLog)retList.get(0); 
        } catch( Exception ex ) {
            logger.error("DB Error executing getTrackerNodeLogForCC for customerId = " + userId, ex);
        }
        return null;
    }    
    
    @Override
    public VTEntityOne getVTEntityOneByExtIdAndType(String extId, int entityType){
		VTEntityOne retVal=null;
		try {
			AlvotoDBQuery dbQuery=new AlvotoDBQuery();
			dbQuery.setQueryString("select entity from VTEntityOne entity");
			dbQuery.addCompare("entity.extEntityId", 1, extId);
			dbQuery.addCompare("entity.entityType", 1, new Integer(entityType));
			List retList=databaseMgr.executeDBQuery(dbQuery);
			// Duplicates for the same external id and type are logged as errors but the first row
			// is still returned, so row order decides which entity wins.
			if ( !retList.isEmpty() ) {
				if ( retList.size() > 1 ) { 
					logger.error("getVTEntityOneByExtIdAndType More than one for extId = "+extId+", entityType=" + entityType+", retList="+retList);
				}
				retVal = (VTEntityOne) retList.get(0);
			}
		} catch(Exception ex) {
			logger.error("Error getVTEntityOneByExtIdAndType for extId = " + extId+", entityType=" + entityType, ex);
		}   		
		if ( logger.isDebugEnabled() ) { 
			logger.debug("getVTEntityOneByExtIdAndType for extId = " + extId+", entityType=" + entityType+", retVal="+retVal);
		}		
		return retVal;
    }
    
    @Override
    public VTEntityOne getVTEntityOneByEntityId(Long entityId){
		VTEntityOne retVal=null;
		try {
			AlvotoDBQuery dbQuery=new AlvotoDBQuery();
			dbQuery.setQueryString("select entity from VTEntityOne entity");
			dbQuery.addCompare("entity.entityId", 1, entityId);
			List retList=databaseMgr.executeDBQuery(dbQuery);
			// Any failure leaves the result null, the same as when no entity has this id.
			if ( !retList.isEmpty() ) {
				retVal = (VTEntityOne) retList.get(0);
			}
		} catch(Exception ex) {
			logger.error("Error getVTEntityOneByExtIdAndType for entityId = " + entityId);
		}   		
		if ( logger.isDebugEnabled() ) { 
			logger.debug("getVTEntityOneByExtIdAndType for entityId = " + entityId);
		}		
		return retVal;
    }    
    
    @Override
    public VTEntityOne getVTEntityOneByKeyAndType(String key, Long entityDefId){
		VTEntityOne retVal=null;
		try {
			AlvotoDBQuery dbQuery=new AlvotoDBQuery();
			dbQuery.setQueryString("select entity from VTEntityOne entity");
			dbQuery.addCompare("entity.entityKey", 1, key);
			dbQuery.addCompare("entity.entityDefId", 1, entityDefId);
			List retList=databaseMgr.executeDBQuery(dbQuery);
			if ( !retList.isEmpty() ) {
				// Here duplicates are logged only at debug level, and the first row is returned.
				if ( retList.size() > 1 && logger.isDebugEnabled()) { 
					logger.debug("getVTEntityOneByKeyAndType got more than one for key = "+key+", entityType=" + entityDefId+", retList="+retList);
				}
				retVal = (VTEntityOne) retList.get(0);
			}
		} catch(Exception ex) {
			logger.error("Error getVTEntityOneByKeyAndType for key = " + key+", entityType=" + entityDefId, ex);
		}   		
		if ( logger.isDebugEnabled() ) { 
			logger.debug("getVTEntityOneByKeyAndType for key = " + key+", entityType=" + entityDefId+", retVal="+retVal);
		}		
		return retVal;
    }    
    
   
    @Override
    public List getVTEntityOneProfileByEntityId(Long entityOneId, Date expiryDate){
        List retList=null;
		try {
			AlvotoDBQuery dbQuery=new AlvotoDBQuery();
			dbQuery.setQueryString("select entityProfile from VTEntityOneProfile entityProfile");
			dbQuery.addCompare("entityProfile.entityId", 1, entityOneId);
			// Only profiles without an expiration time are returned; the expiryDate argument is
			// used just in log messages.
			dbQuery.addCompare("entityProfile.expirationTime", 5, null);
			retList=databaseMgr.executeDBQuery(dbQuery);
		} catch(Exception ex) {
			logger.error("Error getVTEntityOneProfileByEntityIdProfileType entityOneId = " + entityOneId+", expiryDate="+expiryDate, ex);
		}
		if ( logger.isDebugEnabled() ) {
			logger.debug("getVTEntityOneProfileByEntityIdProfileType entityOneId = " + entityOneId+", expiryDate="+expiryDate+", retList="+(retList==null?""+retList:("Size:"+retList.size())));
		}
		return retList;    	
    }

    @Override
    public List getVTEntityOneProfileByEntityIdDataDefId(Long entityOneId, Long dataDefId){
        List retList=null;
		try {
			AlvotoDBQuery dbQuery=new AlvotoDBQuery();
			dbQuery.setQueryString("select entityProfile from VTEntityOneProfile entityProfile");
			dbQuery.addCompare("entityProfile.entityId", 1, entityOneId);
			dbQuery.addCompare("entityProfile.dataDefId", 1, dataDefId);
			// As above, only profiles without an expiration time are returned.
			dbQuery.addCompare("entityProfile.expirationTime", 5, null);	
			retList=databaseMgr.executeDBQuery(dbQuery);
		} catch(Exception ex) {
			logger.error("Error getVTEntityOneProfileByEntityIdProfileType entityOneId = " + entityOneId+", dataDefId ="+dataDefId, ex);
		}
		if ( logger.isDebugEnabled() ) {
			logger.debug("getVTEntityOneProfileByEntityIdProfileType entityOneId = " + entityOneId+", dataDefId ="+dataDefId+", retList="+(retList==null?""+retList:("Size:"+retList.size())));
		}
		return retList;    	
    }   
    
    @Override
    public List getVTEntityOneMapByRequestId(String requestId){
        List retList = null;
		try {
			AlvotoDBQuery qry = new AlvotoDBQuery();
			qry.setQueryString("select entityMap from VTEntityOneMap entityMap");
			qry.addCompare("entityMap.requestId", 1, requestId);
			retList =databaseMgr.executeDBQuery(qry);
		} catch(Exception ex) {
			// On error the result is null rather than an empty list, so callers must check for
			// null.
			logger.error("Error getVTEntityOneMap("+requestId+")", ex);
		}
		return retList;
    }     

}
