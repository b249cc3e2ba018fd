package com.alvoto.vcrypt.tracker.rules.impl;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.DistanceCalculator;
import com.alvoto.common.util.IPAddress;
import com.alvoto.vcrypt.bean.VCity;
import com.alvoto.vcrypt.bean.VCryptTrackerNode;
import com.alvoto.vcrypt.bean.VCryptTrackerUserNodeLog;
import com.alvoto.vcrypt.bean.VIPLocationMap;
import com.alvoto.vcrypt.dataaccess.intf.VCryptLocationDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;
import com.alvoto.vcrypt.dataaccess.util.DBIPUtil;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.dataaccess.util.ValueListUtil;
import com.alvoto.vcrypt.tracker.impl.VCryptTrackerImpl;
import com.alvoto.vcrypt.tracker.rules.RuleCache;
import com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerSession;
import com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerUser;
import com.alvoto.vcrypt.tracker.rules.util.RulesUtil;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VCryptTrackerUserImpl implements VCryptTrackerUser {
    static Logger logger = Logger.getLogger(VCryptTrackerUserImpl.class);
    VCryptDataAccessMgr dataAccessMgr = null;
    VCryptLocationDataAccess locationAccess;
    VCryptTrackerDataAccess trackerDataAccess;
    private String userId = null;
    private VCryptTrackerSession trackerSession;

    @Override
    public boolean checkMPHWithSpecifiedDataSourceTypes( Integer entityAbaeServiceForVelocity,
    		Integer currentAbaeServiceForVelocity,
			Integer currentDataSourcetypeForVelocity,
            Integer prevDeviceTypeEnum,Integer prevDataSourceTypes,
			Integer prevSuccessFlag,  Integer velocityAboveOrEqual, Boolean requestValue){
    	 
    	String funcName = "checkMPHWithSpecifiedDataSourceTypes "
    	+ trackerSession.getRequestId() +" ";

    	VCryptTrackerNode vctn = null;
        VCryptTrackerUserNodeLog log = null;
        

        String longitudeA = null;
        String latitudeA = null;
        String longitudeB = null;
        String latitudeB = null;
        
        int uncertaintyRadiusMilesA = 0; // the length of unsure radius around an IP address or GPS location
        int uncertaintyRadiusMilesB = 0;
        int largestDistanceInMiles = 12500; // circumference of earth divided by 2
        int IPUncertaintyRadiusMiles = 15;
        int GPSUncertaintyRadiusMiles = 5;
        
    	boolean INVALID_VALUE = false;
    	boolean VALUE = requestValue.booleanValue();

    	try {
    	  	DBIPUtil ipUtil = DBIPUtil.getInstance();
    	  	RuleCache ruleCache = RuleCache.getInstance();

            
            vctn = ruleCache.getVCryptTrackerNode(trackerSession.getRequestId());
            int deviceType = vctn.getDeviceType();
            
            // The "user" entity enum is also the value meaning "all device types". It is compared
            // against both the current and the previous device type.
            int allDevicesTypeEnum =
    	  		new Integer(AlvotoConfig.get("entity.type.for.velocity.enum.user")).intValue();
            
    	  	// unless all device types are requested, the current device type
    	  	// must match, otherwise the rule does not fire
             
            if ((currentAbaeServiceForVelocity.intValue() != allDevicesTypeEnum) 
            		&& (deviceType != currentAbaeServiceForVelocity.intValue())){
            	// INVALID_VALUE is always false, so this returns !requestValue: the rule does not
            	// fire. Every exit that does not detect a velocity breach uses this form.
            	return !(INVALID_VALUE ^ VALUE);
            }

            // The node log is needed for the node id, location and time. Without it the check is
            // logged and does not fire.
            log = ruleCache.getVCryptTrackerUserNodeLog(trackerSession.getRequestId());
            
    		if (log == null) {
    		    throw new AlvotoException(" -- error getting nodeLog. ");
    		}

            long nodeId = log.getNodeId();
    		
    	  	int DATA_SOURCE_TYPE_IP =  
            	new Integer(AlvotoConfig.get("location.data.source.type.enum.ip")).intValue();
        	int DATA_SOURCE_TYPE_GPS = 
            	new Integer(AlvotoConfig.get("location.data.source.type.enum.gps")).intValue();
        	int DATA_SOURCE_TYPE_ALL = 
        		new Integer(AlvotoConfig.get("location.data.source.type.enum.any")).intValue();
        	
        	int currentLocationSourceType = DATA_SOURCE_TYPE_IP;
        	// A login counts as GPS only when both coordinates are present. Otherwise it is
        	// treated as IP-located.
        	if (log.getLatitude() != null && log.getLongitude() != null) {
        		currentLocationSourceType = DATA_SOURCE_TYPE_GPS;
        	}
        	
        	// unless any data source type is requested, the current data source type
        	// must match, otherwise the rule does not fire
          
        	if (currentDataSourcetypeForVelocity.intValue() != DATA_SOURCE_TYPE_ALL 
        			&& currentLocationSourceType != currentDataSourcetypeForVelocity.intValue() ){
        		return !(INVALID_VALUE ^ VALUE);
        	}
    	  
        	// time of the current login, or of its GPS fix when known
    		Date currentLoginTime = log.getCreateTime();

    		// for IP:	
			if (currentLocationSourceType == DATA_SOURCE_TYPE_IP) {				
	    		// The IP path assumes the base IP maps to a known city. A null map or city here
	    		// ends in a NullPointerException, which is not caught.
	    		VIPLocationMap ipRefMap = ipUtil.getVIPLocationMapForBaseIP(
	      			  new IPAddress(log.getBaseIPAddr()) );
	    		 
	    		VCity city = locationAccess.getVCity(ipRefMap.getCityId());
	 	    	longitudeA = city.getLongitude();
	 	    	latitudeA = city.getLatitude();
	 	    	uncertaintyRadiusMilesA = IPUncertaintyRadiusMiles;
			}
			else if (currentLocationSourceType == DATA_SOURCE_TYPE_GPS) {				
	 			longitudeA = log.getLongitude().toString();
	 			latitudeA = log.getLatitude().toString();
	 			uncertaintyRadiusMilesA = GPSUncertaintyRadiusMiles;
	 			// The GPS fix time, when present, is used instead of the log create time, because
	 			// the coordinates were valid at that moment.
	 			Date gpsLocationAcquiredTime = log.getLocationAcquireTime();
	 			if (gpsLocationAcquiredTime != null) {
	 				currentLoginTime = gpsLocationAcquiredTime;
	 			}
			}


			// time window in which the largest distance could be covered at the given speed
			int seconds = largestDistanceInMiles * 60 * 60 / velocityAboveOrEqual.intValue();
			
			
			List vCryptTrackerUserNodeLogList = null;
            // previous logins of the same user or of the same device
            if (entityAbaeServiceForVelocity.intValue() == 
            	new Integer(AlvotoConfig.get("entity.type.for.velocity.enum.user")).intValue()) {
            	vCryptTrackerUserNodeLogList = getLastValidLoginListFromDb(seconds, null, null);
            }
            else if (entityAbaeServiceForVelocity.intValue() ==
            	new Integer(AlvotoConfig.get("entity.type.for.velocity.enum.device")).intValue()) {
            	vCryptTrackerUserNodeLogList = getLastValidLoginWithDeviceFromDb(seconds, null, nodeId);
            } else {
                throw new AlvotoException(" -- error getting entityType. ");
            }
     
            if (vCryptTrackerUserNodeLogList != null && !vCryptTrackerUserNodeLogList.isEmpty()) {
            for (int i = 0; i < vCryptTrackerUserNodeLogList.size(); i++) {
                log = (VCryptTrackerUserNodeLog) vCryptTrackerUserNodeLogList.get(i);
      
                // The device type is looked up per previous record from its own node, not taken
                // from the current request.
                deviceType = 
                	trackerDataAccess.getVCryptTrackerNode(log.getNodeId()).getDeviceType();
	 
	    	  	currentLocationSourceType = DATA_SOURCE_TYPE_IP;
	        	if (log.getLatitude() != null && log.getLongitude() != null) {
	        		currentLocationSourceType = DATA_SOURCE_TYPE_GPS;
	        	}              	
	      
	            // previous login must match auth status, device type and data source type
	            if ( (log.getAuthStatus() == prevSuccessFlag.intValue() ) &&
	            		(((prevDeviceTypeEnum.intValue() == allDevicesTypeEnum) || 
	            		  (prevDeviceTypeEnum.intValue() == deviceType)) &&
	            		 ((prevDataSourceTypes.intValue() == DATA_SOURCE_TYPE_ALL) || 
	            		  (prevDataSourceTypes.intValue() == currentLocationSourceType))) ) {

	            	
	      			Date prevLoginTime = log.getCreateTime();
	      			// Where the previous location comes from depends on the requested
	      			// prevDataSourceTypes, not on the record's own coordinates. When "any" is
	      			// requested, the IP city is used even for a record that has GPS.
	      			if (prevDataSourceTypes.intValue() == DATA_SOURCE_TYPE_GPS) {
	     			  // Reached only when GPS was requested, and the filter above then required
	     			  // this record to be GPS, so latitude and longitude are non-null.
	     			  longitudeB = log.getLongitude().toString();
	     			  latitudeB = log.getLatitude().toString();
	     			  uncertaintyRadiusMilesB = GPSUncertaintyRadiusMiles;
	     			  Date gpsLocationAcquiredTime = log.getLocationAcquireTime();
	     			  // As with the current login, a known GPS fix time replaces the row's create
	     			  // time.
	     			  if (gpsLocationAcquiredTime != null) {
	     				  prevLoginTime = gpsLocationAcquiredTime;
	     			  }
	         		}
	      			else {
	      				VIPLocationMap ipRefMap = ipUtil.getVIPLocationMapForBaseIP(
	            			  new IPAddress(log.getBaseIPAddr()) );
	      				
		   			    VCity city = locationAccess.getVCity(ipRefMap.getCityId());
		     	    	longitudeB = city.getLongitude();
		     	    	latitudeB = city.getLatitude();
		     	    	uncertaintyRadiusMilesB = IPUncertaintyRadiusMiles;
	      			}
	      			
	      			
	      			// velocity check
	      	        if (currentLoginTime.getTime() == prevLoginTime.getTime()) {
	      	        	// can not compute the velocity
	      	        	continue;
	      	        }
	      	        
	      	        double timeInSeconds = (double) ((double) (currentLoginTime.getTime() - prevLoginTime.getTime()) / 1000.0);
	
	      	        // A previous login later than the current one (for example after the GPS-fix
	      	        // time replaces the create time) ends the check without firing.
	      	        if (timeInSeconds < 0.0) {
	      	        	return !(INVALID_VALUE ^ VALUE);	      	        	
	      	        }
	      			
	                double wayInMiles= 
	                	DistanceCalculator.getDistanceInMiles(longitudeA, latitudeA, longitudeB, latitudeB);
	                
	                
	                // Both points are fuzzy, so the combined uncertainty radii are removed before
	                // computing speed. IP to GPS removes 15 + 5 = 20 miles: 100 miles becomes 80,
	                // and anything at or under 20 becomes 0, so it can never breach.
	                wayInMiles = wayInMiles > (uncertaintyRadiusMilesA + uncertaintyRadiusMilesB) ?
	                		wayInMiles - (uncertaintyRadiusMilesA + uncertaintyRadiusMilesB) :
	                		0.0;
	                // Miles per second times 3600 gives mph. For example, 80 miles in 1800 s is
	                // 160 mph. timeInSeconds is strictly positive here because equal and negative
	                // gaps are filtered out above.
	                double currentMPH = (double) (3600.0 * wayInMiles / timeInSeconds); 
	      	        
	                if (currentMPH > velocityAboveOrEqual.doubleValue()) {
	          			// Breach found: !(true ^ VALUE) equals requestValue. For example,
	          			// requestValue true returns true, and false returns false. This is the
	          			// only path where the rule fires.
	          			return !(!INVALID_VALUE ^ VALUE);	                	
	                }
	      			// Only the first previous login that passes the filters is ever evaluated. If
	      			// it is not fast enough, the rule does not fire and later records are not
	      			// looked at.
	      			return !(INVALID_VALUE ^  VALUE);		              
	      		}
            } // end for
	      }
          	
        } catch (AlvotoException be) {
        	logger.error(funcName 
        			+ "entityType=" + entityAbaeServiceForVelocity.toString() 
        			+ ", currentDeviceType=" + currentAbaeServiceForVelocity.toString()
        			+ be.getMessage() );	
        }
    	return !(INVALID_VALUE ^ VALUE);
    }	

    
    /**
     * Returns at most one row: the newest login of this user within the window, excluding the
     * current request and restricted to configured success statuses and cities not on the invalid
     * list. On a null userId or any query error, an empty list is returned, which means no
     * previous login.
     */
    private List getLastValidLoginListFromDb(int secs, Long ignoreIpListId, Long ignoreDeviceId) {
        VCryptTrackerUserNodeLog res = null;

        List retList = new ArrayList();
         
        if (userId == null) {
            logger.error("getLastLoginFromDb, requestId=" + trackerSession.getRequestId() + ", secs=" + 
            secs + ", userId=" + userId + ", ignoreDeviceId=" + ignoreDeviceId,
                new Throwable().fillInStackTrace());
            return retList;
        }

        List ignoreIpList_ = null;
                   
        Date fromDate = null;
        Date toDate = trackerSession.getRequestDate();     
        try {
            
            
             AlvotoDBQuery dbQuery = new AlvotoDBQuery();
    		   dbQuery.setQueryString(
      					"select userLog from VCryptTrackerUserNodeLog userLog, VIPLocationMap ipMap, VCity city");			

      		 dbQuery.addCompare("userLog.userId", 1, userId);    
      		 dbQuery.addCompare("userLog.requestId", 2, trackerSession.getRequestId());
       		 dbQuery.addCompareAttributes("ipMap.fromIPAddr", 1, "userLog.baseIPAddr"); 

    		 dbQuery.addCompareAttributes("ipMap.cityId", 1, "city.cityId"); 
    		 
    		 // Logins whose base IP maps to an invalid city are excluded, because no coordinates
    		 // could be taken from them.
    		 dbQuery.addInList("city.cityId", 12, DBIPUtil.getInstance().getInvalidCityList());    		
     		 if (ignoreDeviceId != null) {
   			     dbQuery.addCompare("userLog.nodeId", 2, ignoreDeviceId);
   		    }
            // A single success status is compared directly. Several use an IN list. With none
            // configured, auth status is not restricted here.
            if (VCryptTrackerImpl.successAuthArray.length > 0) {
                if (VCryptTrackerImpl.successAuthArray.length == 1) {
                    dbQuery.addCompare("userLog.authStatus", 1,
                        VCryptTrackerImpl.successAuthArray[ 0]);
    
                }
    
                else {
                    dbQuery.addInList("userLog.authStatus", 11,
                        VCryptTrackerImpl.successAuthList);
                }
            }

             

             // When secs is 0 or negative, no lower time bound is applied.
             if (secs > 0) {
                 if (logger.isDebugEnabled()) {
                     logger.debug("getLastLoginFromDb Calculating date for past " + secs + " seconds");
                 }

                 fromDate = RulesUtil.getInstance().calculateFromDate(toDate, secs, 1);
                 dbQuery.addCompare("userLog.createTime", 10, fromDate);
             }
   
             // Optionally drops logins from IPs on a value list. The list elements must be Longs,
             // otherwise the cast fails and the query returns empty.
             if ((ignoreIpListId != null) && (ignoreIpListId > 0)) {
                 List ignoreList = ValueListUtil.getInstance().getListElementValuesList(ignoreIpListId);

                 if (logger.isDebugEnabled()) {
                     logger.debug("getLastLoginFromDb ignore IpList=" + ignoreList);
                 }

                 if ((ignoreList != null) && (!ignoreList.isEmpty())) {
                     int size = ignoreList.size();
                     ignoreIpList_ = new ArrayList(size);

                     for (int i = 0; i < size; i++) {
                         Long aLong = (Long) ignoreList.get(i);
                         long ignoredIp = aLong.longValue();
                         ignoreIpList_.add(new IPAddress(ignoredIp));
                     }
                     dbQuery.addInList("userLog.remoteIPAddr", 12, ignoreIpList_);
                 }
             }

             // The upper bound is the current request date, so logins recorded after this request
             // are not considered.
             dbQuery.addCompare("userLog.createTime", 8, toDate);
                 
                 
             // Newest first with one row means only the most recent qualifying login is returned.
             dbQuery.addOrderByDesc("userLog.createTime");
             dbQuery.setMaxRows(1);
                    
    		 retList = dataAccessMgr.executeDBQuery(dbQuery);	    
        
         } catch (Exception e) {
            logger.error("getLastLoginFromDb " + trackerSession.getRequestId() + 
                ", secs=" + secs + ", userId=" + userId + 
                ", ignoreIpList=" + ignoreIpList_ + ", ignoreIpListId=" + ignoreIpListId + 
                ", fromDate=" + fromDate + ", toDate=" + toDate, e);
        }

        if (logger.isDebugEnabled()) {
            logger.debug("getLastLoginFromDb " + trackerSession.getRequestId() + 
                ", secs=" + secs + ", userId=" + userId + 
                ", ignoreIpList=" + ignoreIpList_ + 
                ", ignoreIpListId=" + ignoreIpListId + 
                ", fromDate=" + fromDate + ", toDate=" + toDate + 
                ", ret=" + res);
        }
        

        return retList;
    }

    /**
     * Same query as getLastValidLoginListFromDb, but keyed by device node instead of user. A null
     * deviceId returns an empty list.
     */
    private List getLastValidLoginWithDeviceFromDb(int secs, Long ignoreIpListId, Long deviceId){
        VCryptTrackerUserNodeLog res = null;

        List retList = new ArrayList();
        
        if (deviceId == null ){
            logger.error("getLastLoginFromDb, requestId=" + trackerSession.getRequestId() + ", secs=" + 
            secs + ", deviceId=" + deviceId + ", ignoreIpListId=" + ignoreIpListId);
            return retList;
        }

        List ignoreIpList = null;        
        Date fromDate = null;
        Date toDate = trackerSession.getRequestDate();     
        try {   
        
             AlvotoDBQuery dbQuery = new AlvotoDBQuery();
    		   dbQuery.setQueryString(
  					"select userLog from VCryptTrackerUserNodeLog userLog, VIPLocationMap ipMap, VCity city");			

       		 // History is keyed by device node only, so logins of other users on the same device
       		 // also qualify.
       		 dbQuery.addCompare("userLog.nodeId", 1, deviceId);
      		 dbQuery.addCompare("userLog.requestId", 2, trackerSession.getRequestId());
      		 dbQuery.addCompareAttributes("ipMap.fromIPAddr", 1, "userLog.baseIPAddr"); 

      				 dbQuery.addCompareAttributes("ipMap.cityId", 1, "city.cityId");       				 
             		 
      				dbQuery.addInList("city.cityId", 12, DBIPUtil.getInstance().getInvalidCityList());    		

      		        if (VCryptTrackerImpl.successAuthArray.length > 0) {
      		            if (VCryptTrackerImpl.successAuthArray.length == 1) {
      		                dbQuery.addCompare("userLog.authStatus", 1,
      		                    VCryptTrackerImpl.successAuthArray[ 0]);
      		    
      		            }
      		    
      		            else {                    
      		            	dbQuery.addInList("userLog.authStatus", 11,
      		                        VCryptTrackerImpl.successAuthList);
      		            }
      		        }

             if (secs > 0) {
                 if (logger.isDebugEnabled()) {
                     logger.debug("getLastLoginFromDb Calculating date for past " + secs + " seconds");
                 }

                 fromDate = RulesUtil.getInstance().calculateFromDate(toDate, secs, 1);
                 dbQuery.addCompare("userLog.createTime", 10, fromDate);
             }
            

             if ((ignoreIpListId != null) && (ignoreIpListId > 0)) {
                 List ignoreList = ValueListUtil.getInstance().getListElementValuesList(ignoreIpListId);

                 if (logger.isDebugEnabled()) {
                     logger.debug("getLastLoginFromDb ignore IpList=" + ignoreList);
                 }

                 if ((ignoreList != null) && (!ignoreList.isEmpty())) {
                     int size = ignoreList.size();
                     ignoreIpList = new ArrayList(size);

                     for (int i = 0; i < size; i++) {
                         Long aLong = (Long) ignoreList.get(i);
                         long ignoredIp = aLong.longValue();
                         ignoreIpList.add(new IPAddress(ignoredIp));
                     }
                     dbQuery.addInList("userLog.remoteIPAddr", 12, ignoreIpList);
                 }
             }

             dbQuery.addCompare("userLog.createTime", 8, toDate);
                 
                 
             dbQuery.addOrderByDesc("userLog.createTime");
             dbQuery.setMaxRows(1);
                    
    		 retList = dataAccessMgr.executeDBQuery(dbQuery);	    
        
         } catch (Exception e) {
            logger.error("getLastLoginFromDb " + trackerSession.getRequestId() + 
                ", secs=" + secs + ", deviceId=" + deviceId + 
                ", ignoreIpList=" + ignoreIpList + ", ignoreIpListId=" + ignoreIpListId + 
                ", fromDate=" + fromDate + ", toDate=" + toDate, e);
        }

        if (logger.isDebugEnabled()) {
            logger.debug("getLastLoginFromDb " + trackerSession.getRequestId() + 
                ", secs=" + secs + ", deviceId=" + deviceId + 
                ", ignoreIpList=" + ignoreIpList + 
                ", ignoreIpListId=" + ignoreIpListId + 
                ", fromDate=" + fromDate + ", toDate=" + toDate + 
                ", ret=" + res);
        }
        

        
        return retList;
    }

}
