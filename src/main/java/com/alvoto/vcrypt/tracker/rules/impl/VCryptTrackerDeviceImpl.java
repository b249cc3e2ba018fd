/*
 * Evaluates device rules for one tracked request. Each instance is tied to a single tracker
 * session and reads the device (node) id from the per-request RuleCache when it is built. It
 * answers each rule in one of two ways: from objects cached for the request (node log, tracker
 * node, user-device map, fingerprints), or by building AlvotoDBQuery conditions on login,
 * transaction and location tables and running them through VCryptDataAccessMgr. Most database
 * windows share one shape: limited to the device id, capped at the session's request date, and
 * bounded below by a from date from RulesUtil.calculateFromDate when a period is given. Most
 * failures are logged and turned into a method-specific default (false, 0, -1, null or an empty
 * array) rather than thrown. The pattern methods find the pattern and the node log, then hand the
 * counting to VCryptAutoLearningRulesUtil.
 */
package com.alvoto.vcrypt.tracker.rules.impl;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.exception.AlvotoException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoUtil;
import com.alvoto.common.util.DateUtil;
import com.alvoto.common.util.DistanceCalculator;
import com.alvoto.common.util.IPAddress;
import com.alvoto.common.util.IPUtil;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.bean.VCity;
import com.alvoto.vcrypt.bean.VCryptFingerPrint;
import com.alvoto.vcrypt.bean.VCryptTrackerNode;
import com.alvoto.vcrypt.bean.VCryptTrackerUserNodeLog;
import com.alvoto.vcrypt.bean.VIPLocationMap;
import com.alvoto.vcrypt.bean.VPattern;
import com.alvoto.vcrypt.bean.VTUserDeviceMap;
import com.alvoto.vcrypt.common.util.VCryptServletUtil;
import com.alvoto.vcrypt.common.util.VFingerPrintUtil;
import com.alvoto.vcrypt.dataaccess.intf.VCryptLocationDataAccess;
import com.alvoto.vcrypt.dataaccess.util.DBIPUtil;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.dataaccess.util.ValueListUtil;
import com.alvoto.vcrypt.tracker.autolearning.VCryptAuthPatternMatcher;
import com.alvoto.vcrypt.tracker.autolearning.VCryptAutoLearningRulesUtil;
import com.alvoto.vcrypt.tracker.autolearning.VCryptPatternManager;
import com.alvoto.vcrypt.tracker.autolearning.VCryptPatternMatcher;
import com.alvoto.vcrypt.tracker.impl.VCryptTrackerImpl;
import com.alvoto.vcrypt.tracker.rules.RuleCache;
import com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerDevice;
import com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerSession;
import com.alvoto.vcrypt.tracker.rules.util.RulesUtil;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionLogData;
import com.alvoto.vcrypt.tracker.transaction.util.TrackerEntityFactory;
import com.alvoto.vcrypt.tracker.util.HttpUserAgent;
import com.alvoto.vcrypt.tracker.util.TimeUnit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds only per-request state: the session and the device id fixed in the constructor. Every
 * query is scoped to that request's id and request date, so a separate instance is needed for each
 * request.
 */
public class VCryptTrackerDeviceImpl implements VCryptTrackerDevice {

    static Logger logger = Logger.getLogger(VCryptTrackerDeviceImpl.class);
    /**
     * Fingerprint-type value for browser fingerprints, resolved once when the class loads.
     * isMobileBrowser parses a cached fingerprint's key-value data only when the fingerprint's
     * type equals this value.
     */
    static int browser_type_fp = UserDefEnum.getElementValue("vcrypt.fingerprint.type.enum", "browser");
    /**
     * Set in the constructor and used by every database-backed check below; the query methods call
     * it without checking for null.
     */
    VCryptDataAccessMgr dataAccessMgr = null;
    /**
     * Taken from dataAccessMgr in the constructor; only getLocationIds uses it, to turn an IP
     * string into location ids.
     */
    VCryptLocationDataAccess locationAccess = null;
    /**
     * Node id of the device behind this request, copied from the cached user node log. It stays
     * null when the cache holds no log for the request id. Each query method then skips its query
     * and returns its own null-device default (empty array, -1, 0, null or false).
     */
    private Long deviceId = null;
    protected Date requestDate = null;
    
	
	
	/**
	 * Source of the request id used for cache lookups and query filters, and of the request date
	 * that caps every time window.
	 */
	private VCryptTrackerSession trackerSession;

	/**
	 * The steps run in a fixed order. The session is checked first because every later step reads
	 * its request id. The data access manager must exist before locationAccess is taken from it.
	 */
	public VCryptTrackerDeviceImpl(VCryptTrackerSession vts) throws AlvotoException 
	{
		this.trackerSession = vts;
		if (trackerSession == null) {
			throw new AlvotoException("tracker session may not be null");
		}
		
		// The field initializer has already set dataAccessMgr to null, so this branch runs and a
		// new manager is created for every instance.
		if (dataAccessMgr == null) {
            try {
				logger.debug("Creating VCryptDataAccessMgr()...");
				dataAccessMgr = new VCryptDataAccessMgr();
			} catch (Exception e1) {
				logger.error("Could not create VCryptDataAccessMgr", e1);
			}
        }
        locationAccess = dataAccessMgr.getVCryptLocationDataAccess();
		
        // The device id comes from the cache, not the database. The node log for this request must
        // therefore be cached before this object is built, or deviceId stays null for the object's
        // whole life.
        VCryptTrackerUserNodeLog userNodeLog = RuleCache.getInstance().getVCryptTrackerUserNodeLog(trackerSession.getRequestId());
        
		if (userNodeLog != null) {
			deviceId = userNodeLog.getNodeId();
		}
		else
		{
			if (logger.isDebugEnabled()) {
				logger.debug( "Unable to find a corresponding device id for requestId: " + trackerSession.getRequestId() + ". Ignore this if it is because of device identification");
			}
		}
	}
	
    public Long getDeviceId() {
        return deviceId;
    }
    
    /**
     * Treats the user as first-time when any of three cases holds. No user-device map is cached.
     * The cached map carries this same request id, meaning it was created by the current request.
     * Or the map records fewer than one success. Example: a map from an earlier request with
     * successCount 0 gives true, and with successCount 3 gives false. An exception is logged and
     * gives false.
     */
    public boolean isUserFirstTime(String userId)
    {
    	if (logger.isDebugEnabled()) {
    		logger.debug("Entering method isUserFirstTime");
    	}
    	boolean ret = false;
    	try {
    		VTUserDeviceMap udmap = RuleCache.getInstance().getVTUserDeviceMap(trackerSession.getRequestId());
    		if (udmap == null || trackerSession.getRequestId().equals(udmap.getRequestId()) ) {
    			ret = true;
    		}
    		else {
    			if (udmap.getSuccessCount() <1) ret = true;
    		}
    	} catch (Exception e) {
    		logger.error("Error getting VTUserDeviceMap for request: " + trackerSession.getRequestId(), e);
    	}
    	return ret;
    }   
    
    /**
     * True only when a user-device map is cached for the request and its secure flag is set. A
     * missing map, or an exception while reading the cache, gives false.
     */
    public boolean isRegistered(String loginId)
    {
    	if (logger.isDebugEnabled()) {
    		logger.debug("Entering method isRegistered");
    	}
    	boolean ret = false;
    	try {
    		VTUserDeviceMap udmap = RuleCache.getInstance().getVTUserDeviceMap(trackerSession.getRequestId());
    		if (udmap == null) {
    			return ret;
    		}
    		if (udmap.getIsSecure())  ret = true;
    	} catch (Exception e) {
    		logger.error("Error getting VTUserDeviceMap for request: " + trackerSession.getRequestId(), e);
    	}
    	return ret;
    }   
	
    /**
     * Case-insensitive form of the check; it delegates with ignoreCase set to TRUE.
     */
    public boolean checkBrowserHeader(String substring) {
    	
    	return checkBrowserHeader(substring,Boolean.TRUE);
    }
    
	/**
	 * Searches for a substring in the data value of the fingerprint whose id is on this request's
	 * cached node log. Each of these gives false: an empty substring, no cached log, no
	 * fingerprint id, a null data value, or any exception.
	 */
	public boolean checkBrowserHeader(String substring, Boolean ignoreCase) {
		if (logger.isDebugEnabled()) {
			logger.debug("Entering method checkBrowserHeader. subString=" + substring +" ignoreCase=" + ignoreCase);
		}
		
        boolean ret = false;
        if (StringUtil.isEmpty(substring)) {   //Return default value if empty
        	logger.debug("Substring was empty. Returning default value.");
            return ret;
        }
        // Surrounding whitespace in the rule argument is dropped before matching, so " abc "
        // searches for "abc".
        substring = substring.trim();
        try {
        	VCryptTrackerUserNodeLog userNodeLog = RuleCache.getInstance().getVCryptTrackerUserNodeLog(trackerSession.getRequestId());
            if (userNodeLog == null) {
                logger.error( "In checkBrowserHeader: No VCryptTrackerUserNodeLog found for requestId=" + trackerSession.getRequestId());
                return ret;
            }
	        Long fingerPrintId = userNodeLog.getFingerPrintId();
	        if (fingerPrintId == null) {
	            if (logger.isDebugEnabled()) {
	                logger.debug("No fingerprintm ID userNodeLogId=" + userNodeLog.getUserNodeLogId());
	            }
	        } else  {
	            //Get fingerprint and FPdata value
        		VCryptFingerPrint fp = VFingerPrintUtil.getInstance().getFingerPrint(fingerPrintId);
	            String data = fp.getDataValue();
	            if (data != null) {
	            	// Both sides are lowered only when ignoreCase is set. Data "XYZ-Abc" with
	            	// substring "abc" matches case-insensitively but not case-sensitively.
	            	if (ignoreCase) {
	            		data = data.toLowerCase();
	            		substring = substring.toLowerCase();
	            	}
	            	// A plain containment test, not a token match: "ab" is found inside "xaby".
	            	ret = ( data.indexOf(substring) != -1 );
	            	if (logger.isDebugEnabled()) {
	            		logger.debug("Substring found = " + ret);
	            	}
	            }
	        }
        } catch (Exception e) {
            logger.error( "Caught exception while attempting query: " + e.getMessage(), e);
        }
        return ret;
	}

	
	/**
	 * Compares an expected fingerprint string with the data value stored for this request's
	 * fingerprint. triggerIfMatch chooses whether an equal value or an unequal value makes the
	 * rule fire.
	 */
	public boolean checkFingerprintMismatch(String fingerprint, Integer fingerprintType, Boolean triggerIfMatch) {
		String funcName = "checkFingerprintMismatch " + trackerSession.getRequestId();

		if (logger.isDebugEnabled()) {
			logger.debug(funcName + " Entering. fingerprint=" + fingerprint +
					", fingerprintType=" + fingerprintType + ", triggerIfMatch=" + triggerIfMatch);
		}
		
        boolean retValue = false;
        // An empty expected fingerprint counts as a hit and returns true whatever triggerIfMatch
        // says.
        if (StringUtil.isEmpty(fingerprint)) {   //Return true if fingerprint is empty
        	retValue = true;
        	logger.debug(funcName + ", fingerprint is empty. Returning=" + retValue);
            return retValue;
        }
        
        // A null triggerIfMatch behaves like false, so by default the rule fires on a mismatch.
        boolean ifMatch = (triggerIfMatch!=null && triggerIfMatch.booleanValue());
        
        String actualFpData = null;
        String fpToCheck = fingerprint.trim();
        
        
        VCryptTrackerUserNodeLog userNodeLog = null;
        Long fingerprintId = null;
        try {
        	//get userNodeLog from cache
            userNodeLog = RuleCache.getInstance().getVCryptTrackerUserNodeLog(trackerSession.getRequestId());
            if (userNodeLog == null) {
                logger.error( funcName + ", No VCryptTrackerUserNodeLog found. Returning=" + retValue);
                return retValue;
            }
            //Get the fingerPrintId
            if ((fingerprintType != null) && (fingerprintType.equals(VCryptServletUtil.digitalFPType))) {
            	fingerprintId = userNodeLog.getDigitalFingerPrintId();
            } else {
            	fingerprintId = userNodeLog.getFingerPrintId();
            }
            // With no fingerprint id on the log, retValue stays false in both modes. A thrown
            // exception also keeps false.
            if (fingerprintId != null) {
	            //Get fingerprint and FPdata value
            	VCryptFingerPrint fp = VFingerPrintUtil.getInstance().getFingerPrint(fingerprintId);
            	actualFpData = fp.getDataValue();
            	// Example: fpToCheck "a1" against stored "a1" gives true when triggerIfMatch is
            	// true and false otherwise; stored "b2" reverses both results. A null stored value
            	// never equals the trimmed input, so it counts as a mismatch.
            	retValue = (ifMatch)?  fpToCheck.equals(actualFpData) : (!fpToCheck.equals(actualFpData));
            }
        } catch (Exception e) {
            logger.error( funcName + ", Error actualFpData=" + actualFpData + ", fpToCheck=" + fpToCheck +
            ", userNodeLog=" + userNodeLog + ", fingerprintId=" + fingerprintId, e);
        }
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ", actualFpData=" + actualFpData + ", fpToCheck=" +
            		fpToCheck + ", userNodeLog=" + userNodeLog +
            		", fingerprintId=" + fingerprintId + ", retValue=" + retValue);
        }
        return retValue;
	}
	
	
	/**
	 * Same switch as checkFingerprintMismatch, but the expected value comes from the cookie fields
	 * of the request's cached tracker node, not from a fingerprint record. An empty cookie gives
	 * true, no cached node gives false, and an exception keeps false.
	 */
	public boolean checkCookieMismatch(String cookie, Integer fingerprintType, Boolean triggerIfMatch) {
		String funcName = "checkCookieMismatch " + trackerSession.getRequestId();

		if (logger.isDebugEnabled()) {
			logger.debug(funcName + " Entering. cookie=" + cookie +
					", fingerprintType=" + fingerprintType + ", triggerIfMatch=" + triggerIfMatch);
		}
		
        boolean retValue = false;
        if (StringUtil.isEmpty(cookie)) {   //Return true if cookie is empty
        	retValue = true;
        	logger.debug(funcName + ", cookie is empty. Returning=" + retValue);
            return retValue;
        }
        
        boolean ifMatch = (triggerIfMatch!=null && triggerIfMatch.booleanValue());
        
        String expectedCookie = null;
        String cookieToCheck = cookie.trim();
        
        
        VCryptTrackerNode node = null;
        Long fingerprintId = null;
        try {
        	
        	node = RuleCache.getInstance().getVCryptTrackerNode(trackerSession.getRequestId());
            if (node == null) {
                logger.error( funcName + ", No VCryptTrackerUserNodeLog found. Returning=" + retValue);
                return retValue;
            }
            // The digital type reads the digital signature cookie. Any other type, including null,
            // reads the secure cookie.
            if ((fingerprintType != null) && (fingerprintType.equals(VCryptServletUtil.digitalFPType))) {
            	expectedCookie = node.getDigitalSigCookie();
            } else {
            	expectedCookie = node.getSecureCookie();
            }
            // A null cookie on the node never equals the trimmed input. In mismatch mode that
            // returns true; with triggerIfMatch set it returns false.
            retValue = (ifMatch) ?  cookieToCheck.equals(expectedCookie) : (!cookieToCheck.equals(expectedCookie));
        } catch (Exception e) {
            logger.error( funcName + ", Error expectedCookie=" + expectedCookie + ", cookieToCheck=" + cookieToCheck +
            ", node=" + node +
            ", fingerprintId=" + fingerprintId, e);
        }
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ", expectedCookie=" + expectedCookie + ", cookieToCheck=" +
            		cookieToCheck + ", node=" + node +
            		", fingerprintId=" + fingerprintId + ", retValue=" + retValue);
        }
        return retValue;
	}
	
	
	/**
	 * Returns the distinct user ids, as strings, that logged in on this device between the
	 * computed from date and the request date. The statuses in value list statusListId can narrow
	 * the set. The result is the ids themselves; callers take its length for a count. A null
	 * device id or a failing query gives an empty array.
	 */
	public String[] getUserCount(int unitValue, int unitType, Long statusListId) {
		String funcName = "getUserCount " + trackerSession.getRequestId() + ", statusListId=" + statusListId;
		
		String[] result = new String[0];
		if (deviceId == null) {
			logger.error( funcName + "deviceId can't be null ", new Throwable().fillInStackTrace());
			return result;
		}
		if (logger.isDebugEnabled()) {
			logger.debug( funcName + ", Entering");
		}
		
		Date toDate = null;
		Date fromDate = null;
		List statusList = null;
		try {
			ValueListUtil valueListUtil = ValueListUtil.getInstance();
			// A missing or empty status list leaves the status filter off, so every auth status
			// counts.
			statusList = valueListUtil.getListElementValuesList(statusListId);
			
			toDate = trackerSession.getRequestDate();
			// fromDate lies unitValue units of unitType before the request date; unitType is
			// passed to RulesUtil unchanged.
			fromDate = RulesUtil.getInstance().calculateFromDate( toDate, unitValue,unitType);
		
			// Build query
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery.setQueryString("select distinct userNodeLog.userId from VCryptTrackerUserNodeLog userNodeLog");
			dbQuery.addCompare("userNodeLog.nodeId", 1, deviceId);
		    if (statusList != null && statusList.size()>0) {
		    	dbQuery.addInList("userNodeLog.authStatus", 11, statusList);
		    }
		    // Each bound is added only when its date exists; a null request date leaves the upper
		    // bound off.
		    if (fromDate !=null) {
		    	dbQuery.addCompare("userNodeLog.createTime", 10, fromDate);
		    }
		    if (toDate!=null) {
		    	dbQuery.addCompare("userNodeLog.createTime", 8, toDate);
		    }
		    
		    List retList = dataAccessMgr.executeDBQuery( dbQuery );
		    result = AlvotoUtil.listToStringArray( retList );
		    if (logger.isDebugEnabled()) {
		    	logger.debug(funcName + ", Found=" + result.length + " users " + retList);
		    }
		} catch (Exception e) {
			logger.error(funcName + ", Error fromDate=" + fromDate + ", toDate=" + toDate + ", statusList=" + statusList, e);
		} 
		if (logger.isDebugEnabled()) {
			logger.debug( funcName + ", fromDate=" + fromDate + ", toDate=" + toDate + ", statusList=" + statusList +
					", result=" + (result==null? Collections.EMPTY_LIST : Arrays.asList(result)));
		}
		return result;
	}
	
	/**
	 * No lower date bound: it covers every successful login on this device up to the request date.
	 */
	public String[] getAllUsersForDevice() {
		return getAllUsersForDevice(null, null);
	}

	/**
	 * Only successful logins count; this delegates with successfulLoginsOnly set to true.
	 */
	public String[] getAllUsersForDevice(int secondsElapsed) {
		// Only examining those logins that were successful.
		return getAllUsersForDevice(secondsElapsed, true);
	}
	
	/**
	 * The window ends at the request date and starts secondsElapsed back, using unit type 1 as the
	 * other secondsElapsed callers in this class do.
	 */
	public String[] getAllUsersForDevice(int secondsElapsed, boolean successfulLoginsOnly) {
		Date fromDate = RulesUtil.getInstance().calculateFromDate(trackerSession.getRequestDate(), secondsElapsed, 1);
		return getAllUsersForDevice(fromDate, trackerSession.getRequestDate(), successfulLoginsOnly);
	}
	
	/**
	 * Builds the window from unitValue and unitType, then goes through the Date overload, which
	 * keeps successful logins only.
	 */
	public String[] getAllUsersForDevice(int unitValue, int unitType) {
		Date fromDate = RulesUtil.getInstance().calculateFromDate(trackerSession.getRequestDate(), unitValue, unitType);
		return getAllUsersForDevice(fromDate, trackerSession.getRequestDate());
	}

	/**
	 * Defaults to successful logins only.
	 */
	public String[] getAllUsersForDevice(Date fromDate, Date toDate) {
		return getAllUsersForDevice(fromDate, toDate, true);
	}
	
	/**
	 * Core query for the overloads above. A null device id gives an empty array, but a query that
	 * throws leaves result null, so callers can see either.
	 */
	public String[] getAllUsersForDevice(Date fromDate, Date toDate, boolean successfulLoginsOnly) {
		if (deviceId == null) {
			logger.error( "getAllUsersForDevice, deviceId can't be null requestId=" + trackerSession.getRequestId(), new Throwable().fillInStackTrace());
			return new String[0];
		}
		if (logger.isDebugEnabled()) {
			logger.debug("getAllUsersForDevice " + trackerSession.getRequestId() + ", fromDate=" + fromDate + ", toDate=" + toDate);
		}
		String[] result = null;
		
		// Build query
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString("select distinct userNodeLog.userId from VCryptTrackerUserNodeLog userNodeLog");
		dbQuery.addCompare("userNodeLog.nodeId", 1, deviceId);
		
		// VCryptTrackerImpl.successAuthList defines which auth statuses count as a successful
		// login.
		if(successfulLoginsOnly) {
	        dbQuery.addInList("userNodeLog.authStatus", 11, VCryptTrackerImpl.successAuthList);
		}
		
		if (fromDate != null) {
			dbQuery.addCompare("userNodeLog.createTime", 10, fromDate);
		}
		// A null toDate is replaced with the request date, so the upper bound is always added; a
		// null fromDate just drops the lower bound.
		if (toDate == null) {
			toDate = trackerSession.getRequestDate();
		}
		dbQuery.addCompare("userNodeLog.createTime", 8, toDate);
		
		try {
			List retList = dataAccessMgr.executeDBQuery(dbQuery);
	        result = AlvotoUtil.listToStringArray(retList);
			if (logger.isDebugEnabled()) {
				logger.debug("getAllUsersForDevice " + trackerSession.getRequestId() + ", Found=" + result.length + " users");
				for (int i = 0; i < result.length; i++) {
					logger.debug("getAllUsersForDevice " + trackerSession.getRequestId() +",Found user for node: " + result[i]);
				}
		    }
		} catch (Exception e) {
			logger.error("getAllUsersForDevice " + trackerSession.getRequestId() + ", error=" + e.getMessage(), e);
		}
		if (logger.isDebugEnabled()) {
			logger.debug("getAllUsersForDevice " + trackerSession.getRequestId() + 
					", fromDate=" + fromDate + ", toDate=" + toDate +
					", result=" + (result==null? Collections.EMPTY_LIST : Arrays.asList(result)));
		}
		return result;
	}
	
	
	/**
	 * Lists the distinct remote IP addresses recorded for this device. A requestId condition on
	 * the current request and an upper bound at the request date apply, with no lower date bound.
	 * A null device id gives an empty array; a failed query returns null.
	 */
	public String[] getAllLocationsForDevice(){
		if (deviceId == null) {
			logger.error( "getAllLocationsForDevice, deviceId can't be null requestId=" + trackerSession.getRequestId(), new Throwable().fillInStackTrace());
			return new String[0];
		}
		if (logger.isDebugEnabled()) {
			logger.debug("Entering method getAllLocationsForDevice");
		}
		
		String[] result = null;
		
		//Build query
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString("select distinct userNodeLog.remoteIPAddr from VCryptTrackerUserNodeLog userNodeLog");
        dbQuery.addCompare("userNodeLog.nodeId", 1, deviceId);
        dbQuery.addCompare("userNodeLog.requestId", 2, trackerSession.getRequestId());
        dbQuery.addCompare("userNodeLog.createTime", 8, trackerSession.getRequestDate());
        
        try {
        	if (logger.isDebugEnabled()) {
        		logger.debug("Executing database query");
        	}
            //Execute query
            List retList = dataAccessMgr.executeDBQuery( dbQuery );
            if (logger.isDebugEnabled()) {
                for(int i = 0; i < retList.size(); i++) {
                    logger.debug("Found location: " + retList.get(i));
                }
            }
            result = AlvotoUtil.listToStringArray(retList);
        } catch (Exception e) {
            logger.error( "Caught exception while attempting query: " + e.getMessage(), e);
        }
        
        return result;
	}

	/**
	 * Both cookies must have been sent for this request. The && skips the secure-cookie query when
	 * the digital cookie is absent.
	 */
	public boolean isFullyFingerprinted(){
		return isDigitalCookieSet() && isSecureCookieSet();
	}
	
	/**
	 * True when this request's node log row has a non-null sent digital signature cookie. The
	 * query is keyed on request id alone, not device id. No row, a null value or an exception each
	 * give false.
	 */
	public boolean isDigitalCookieSet(){
		if (logger.isDebugEnabled()) {
			logger.debug("Entering method isDigitalCookieSet");
		}
		
		//Build query
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString("select userNodeLog.sentDigitalSigCookie from VCryptTrackerUserNodeLog userNodeLog");
        dbQuery.addCompare("userNodeLog.requestId", 1, trackerSession.getRequestId());
        
        try {
        	if (logger.isDebugEnabled()) {
        		logger.debug("Executing database query");
        	}
            //Execute query
            List retList = dataAccessMgr.executeDBQuery( dbQuery );

            // Only the first row is examined; the cookie's value is logged under debug but plays
            // no part in the answer.
            if(retList!=null && retList.size()>0 && retList.get(0)!=null) {
        		if (logger.isDebugEnabled()) {
	            String sentCookie = (String) retList.get(0);
	            logger.debug("Set cookie was: " + sentCookie);       
        		}
	            return true;
            }
            
    		if (logger.isDebugEnabled()) {
	            logger.debug("Found no cookie");
    		}
	        return false;
        } catch (Exception e) {
            logger.error( "Caught exception while attempting query: " + e.getMessage(), e);
            logger.error("Sending default value!");
        }
        return false;
	} 
	
	/**
	 * Same shape as isDigitalCookieSet, but reads the sent secure cookie column for this request's
	 * log row.
	 */
	public boolean isSecureCookieSet(){
		if (logger.isDebugEnabled()) {
			logger.debug("Entering method isSecureCookieSet");
		}
		
		//Build query
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString("select userNodeLog.sentSecureCookie from VCryptTrackerUserNodeLog userNodeLog");
        dbQuery.addCompare("userNodeLog.requestId", 1, trackerSession.getRequestId());
        
        try {
        	if (logger.isDebugEnabled()) {
        		logger.debug("Executing database query");
        	}
            //Execute query
            List retList = dataAccessMgr.executeDBQuery( dbQuery );

            // Only the first row matters; any non-null sent secure cookie means true.
            if(retList!=null && retList.size()>0 && retList.get(0)!=null) {
        		if (logger.isDebugEnabled()) {
	            String sentCookie = (String) retList.get(0);
	            logger.debug("Set cookie was: " + sentCookie);       
        		}
	            return true;
            }
            
    		if (logger.isDebugEnabled()) {
	            logger.debug("Found no cookie");
    		}
	        return false;
        } catch (Exception e) {
            logger.error( "Caught exception while attempting query: " + e.getMessage(), e);
            logger.error("Sending default value!");
        }
        return false;
	} 

	/**
	 * Check if the digital cookie in login Logs and the expected one do not match
	 */
	public boolean isDigitalCookieMismatch(){
		if (logger.isDebugEnabled()) {
			logger.debug("Entering method isDigitalCookieMismatch");
		}
		
		//Build query
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString("select userNodeLog.digitalSigCookie, userNodeLog.expectedDigitalSigCookie from VCryptTrackerUserNodeLog userNodeLog");
        dbQuery.addCompare("userNodeLog.requestId", 1, trackerSession.getRequestId());
        
        try {
        	if (logger.isDebugEnabled()) {
        		logger.debug("Executing database query");
        	}
            //Execute query
            List retList = dataAccessMgr.executeDBQuery( dbQuery );
            String sentCookie = null;
            String expectedCookie = null;
            
            // The row is an Object array in select-list order: index 0 is the sent cookie and
            // index 1 the expected cookie.
            if (retList.get(0) != null) {
            	Object[] vars = (Object[])retList.get(0);
                sentCookie = (String)vars[0];
                expectedCookie = (String)vars[1];
            } else {
            	logger.error("Got no results from query");
            }
            
            // A missing sent cookie is not treated as a mismatch. The rule fires only when both
            // values exist and differ. Example: sent "x" and expected "y" give true; sent "x" with
            // expected null gives false.
            if(sentCookie==null) {
	    		if (logger.isDebugEnabled()) {
	    			logger.debug("Sent cookie was null");
	    		}
	            return false;               	
            }
            if(expectedCookie!=null) {
            	if (logger.isDebugEnabled()) {
            		logger.debug("Expected cookie: " + expectedCookie);
            		logger.debug("Sent cookie: " + sentCookie);            		
            	}
            	return !(expectedCookie.equals(sentCookie));
            }
    		if (logger.isDebugEnabled()) {
    			logger.debug("Expected cookie was null");
    		}
            return false;
        } catch (Exception e) {
            logger.error( "Caught exception while attempting query: " + e.getMessage(), e);
            logger.error("Sending default value!");
        }
        return false;
	}

	/**
	 * Check that the Secure Cookie in login Logs and the expected one do not match.
	 * If userNodeLog.secureCookie != userNodeLog.expectedSecureCookie we return true
	 */
	public boolean isSecureCookieMismatch(){
		if (logger.isDebugEnabled()) {
			logger.debug("Entering method isSecureCookieMismatch");
		}
		
		//Build query
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString("select userNodeLog.secureCookie, userNodeLog.expectedSecureCookie from VCryptTrackerUserNodeLog userNodeLog");
        dbQuery.addCompare("userNodeLog.requestId", 1, trackerSession.getRequestId());
        
        try {
        	if (logger.isDebugEnabled()) {
        		logger.debug("Executing database query");
        	}
            //Execute query
            List retList = dataAccessMgr.executeDBQuery( dbQuery );
            String sentCookie = null;
            String expectedCookie = null;
            
            // As in the digital variant, index 0 holds the secure cookie and index 1 the expected
            // secure cookie.
            if (retList.get(0) != null) {
            	Object[] vars = (Object[])retList.get(0);
                sentCookie = (String)vars[0];
                expectedCookie = (String)vars[1];
            } else {
            	logger.error("Got no results from query");
            }
            
            // A null sent cookie or a null expected cookie returns false, so only two known,
            // different values count as a mismatch.
            if(sentCookie==null) {
	    		if (logger.isDebugEnabled()) {
	    			logger.debug("Sent cookie was null");
	    		}
	            return false;               	
            }
            if(expectedCookie!=null) {
            	return !(expectedCookie.equals(sentCookie));
            }
    		if (logger.isDebugEnabled()) {
    			logger.debug("Expected cookie was null");
    		}
            return false;
        } catch (Exception e) {
            logger.error( "Caught exception while attempting query: " + e.getMessage(), e);
            logger.error("Sending default value!");
        }
        return false;
	}
	
	/**
	 * Counts earlier logins from this device with the given status,
	 * optionally limited to the last secondsElapsed seconds.
	 */
	public int getCount(Integer[] status, int secondsElapsed) {
		// A non-positive secondsElapsed drops the lower bound. The full overload then fills in the
		// request date as the upper bound because toDate is null.
		if (secondsElapsed > 0) {
			return getCount(null, null, null, null, status,
					RulesUtil.getInstance().calculateFromDate(trackerSession.getRequestDate(), secondsElapsed, 1), trackerSession.getRequestDate());
		}
		else
			return getCount(null, null, null, null, status, null, null);
	}
	
	
	/**
	 * Counts earlier logins from this device matching the given filters.
	 * Returns -1 if the count could not be obtained.
	 */
	public int getCount(String userId, String locationId, Integer[] clientType,
			String[] clientVersion, Integer[] status, Date fromDate, Date toDate) {
		// -1 marks failure (a null device id or a query error), so it can be told apart from a
		// real count of 0.
		int result = -1;
		if (deviceId == null) {
			logger.error( "node Id can't be null, requestId=" + trackerSession.getRequestId(), new Throwable().fillInStackTrace());
			return result;
		}
		//Build query
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString("select count(*) from VCryptTrackerUserNodeLog userNodeLog");

        //Add compare for nodeID and requestNumber
        dbQuery.addCompare("userNodeLog.requestId", 2, trackerSession.getRequestId());
        // Every count is tied to this device and carries a requestId condition on the current
        // request.
        dbQuery.addCompare("userNodeLog.nodeId", 1, deviceId);

        if (locationId != null) {
            if(logger.isDebugEnabled()) {
                logger.debug("Adding locationId comparison. locationId=" + locationId);
            }
            try {
            	// A locationId that IPAddress cannot parse is logged and its condition dropped.
            	// The count then covers every address instead of failing.
            	dbQuery.addCompare("userNodeLog.remoteIPAddr", 1, new IPAddress(locationId));
            } catch (Exception ex) {
    			logger.error( "Invalid IP address given. IP address=" + locationId);
            }
        }
        
        if (fromDate != null) {
        	dbQuery.addCompare("userNodeLog.createTime", 10, fromDate);
        }
        // A null toDate is replaced with the request date, so logins after the request are never
        // counted.
        if (toDate == null) {
        	toDate = trackerSession.getRequestDate();
        }
    	dbQuery.addCompare("userNodeLog.createTime", 8, toDate);
        
        if(userId!=null) {
            if(logger.isDebugEnabled()) {
                logger.debug("Adding userId comparison: " + userId);
            }
            dbQuery.addCompare("userNodeLog.userId", 1,userId );
        }
        if(status!=null && status.length>0) {
            if(logger.isDebugEnabled()) {
                logger.debug("Adding status list comparison");
                for(int i=0; i< status.length; i++) {
                    logger.debug("-->Checking for value: " + status[i]);
                }
            }
            // One status uses a plain comparison and several go through addInList. A null or empty
            // status array adds no status condition at all.
            if(status.length==1){
            	dbQuery.addCompare("userNodeLog.authStatus", 1, status[0]);
            	        	
            }else{
                dbQuery.addInList("userNodeLog.authStatus", 11, Arrays.asList(status));       	
            }
        }
        // Unlike status, an empty clientType or clientVersion array is still passed to addInList;
        // only null skips the condition.
        if(clientType!=null) {
            if(logger.isDebugEnabled()) {
                logger.debug("Adding clientType list comparison");
            }
            dbQuery.addInList("userNodeLog.authClientType", 11, Arrays.asList(clientType));
        }
        if(clientVersion!=null) {
            if(logger.isDebugEnabled()) {
                logger.debug("Adding clientVersion list comparison");
            }
            dbQuery.addInList("userNodeLog.authClientVersion", 11, Arrays.asList(clientVersion));
        }
        
        try {
            if(logger.isDebugEnabled()) {
                logger.debug("Executing second database query");
            }
            //Execute query
            List retList = dataAccessMgr.executeDBQuery( dbQuery );
            //Get count out
            result = ((Number)retList.get(0)).intValue();
            if(logger.isDebugEnabled()) {
                logger.debug("Returning value: " + result);
            }
        } catch (Exception e) {
            logger.error( "Caught exception while attempting query: " + e.getMessage(), e);
        }
        
        return result;
	}
	
	/**
	 * Returns the auth statuses of this device's logged requests, newest first. When attempts is
	 * positive, only the most recent attempts rows are kept. createTime is selected for the
	 * ordering and then dropped. A null device id or a failed query gives null.
	 */
	public Integer[] getStatusList(String userId, String locationId, int attempts) {
		Integer[] result = null;
		if (deviceId == null) {
			logger.error( "node Id can't be null, requestId=" + trackerSession.getRequestId(), new Throwable().fillInStackTrace());
			return result;
		}
		
		//Build query
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString("select userNodeLog.authStatus, userNodeLog.createTime from VCryptTrackerUserNodeLog userNodeLog");
        
        //Add compare for nodeID and requestID
        dbQuery.addCompare("userNodeLog.requestId", 2, trackerSession.getRequestId());
        dbQuery.addCompare("userNodeLog.nodeId", 1, deviceId);

        // attempts of zero or below leaves the row count unlimited, so every matching row is
        // returned.
        if (attempts > 0) {
            dbQuery.setMaxRows(attempts);
        }
        // Descending order together with setMaxRows means the limit keeps the latest attempts, not
        // the oldest.
        dbQuery.addOrderByDesc("userNodeLog.createTime");
        
        if(userId!=null) {
            if(logger.isDebugEnabled()) {
                logger.debug("Adding userId comparison: " + userId);
            }
            dbQuery.addCompare("userNodeLog.userId", 1,userId );
        }
        
        if (locationId != null) {
            if(logger.isDebugEnabled()) {
                logger.debug("Adding locationId comparison. locationId=" + locationId);
            }
            try {
            	dbQuery.addCompare("userNodeLog.remoteIPAddr", 1, new IPAddress(locationId));
            } catch (Exception ex) {
    			logger.error( "Invalid IP address given. IP address=" + locationId);
            }
        }

        dbQuery.addCompare("userNodeLog.createTime", 8, trackerSession.getRequestDate());
        
        try {
            if(logger.isDebugEnabled()) {
                logger.debug("Executing database query");
            }
            //Execute query
            List retList = dataAccessMgr.executeDBQuery( dbQuery );

            //Get values out return them in an array.
            ArrayList list = new ArrayList();       
            Object[] array;
            for (Iterator it = retList.iterator(); it.hasNext();) {
            	// Each row is [authStatus, createTime]; only index 0 is kept.
            	array = (Object[]) it.next();
            	list.add(array[0]);
            }
            // The copy into Integer[] needs every status to be an Integer. Any other type throws
            // here, and the catch leaves result null.
            result = (Integer[])list.toArray(new Integer[list.size()]);
        } catch (Exception e) {
            logger.error( "Caught error during db query: " + e.getMessage(), e);
        }
        
        return result;
	}
	
	/**
	 * 
	 * @param userId
	 * @param locationId
	 * @param status
	 * @param fromDate
	 * @param toDate
	 * @param alvotoDBQueryOperator 1 to count the given status, 2 to count any other status
	 * @return
	 */
	int getStatusCount(String userId, String locationId, Integer status, Date fromDate, Date toDate, int alvotoDBQueryOperator)
	{
		// Counts in the database instead of fetching rows. A null device id, an empty result or an
		// error all give 0, not -1, so a caller cannot tell a failure from no matches.
		if (deviceId == null) {
			logger.error( "node Id can't be null, requestId=" + trackerSession.getRequestId(), new Throwable().fillInStackTrace());
			return 0;
		}

		//Build query
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString("select count(userNodeLog.requestId) from VCryptTrackerUserNodeLog userNodeLog");
        
        //Add compare for nodeID and requestID
        dbQuery.addCompare("userNodeLog.requestId", 2, trackerSession.getRequestId());
        dbQuery.addCompare("userNodeLog.nodeId", 1, deviceId);
        // The operator code is passed to addCompare unchanged; the public overloads supply 1 or 2.
        dbQuery.addCompare("userNodeLog.authStatus", alvotoDBQueryOperator, status);
        
        if (userId != null) {
            if(logger.isDebugEnabled()) {
                logger.debug("Adding userId comparison: " + userId);
            }
            dbQuery.addCompare("userNodeLog.userId", 1,userId );
        }
        
        if (locationId != null) {
            if(logger.isDebugEnabled()) {
                logger.debug("Adding locationId comparison. locationId=" + locationId);
            }
            try {
            	dbQuery.addCompare("userNodeLog.remoteIPAddr", 1, new IPAddress(locationId));
            } catch (Exception ex) {
    			logger.error( "Invalid IP address given. IP address=" + locationId);
            }
        }

        if (fromDate != null) {
        	dbQuery.addCompare("userNodeLog.createTime", 10, fromDate);
        }
        // A null toDate becomes the request date, as in getCount.
        if (toDate == null) {
        	toDate = trackerSession.getRequestDate();
        }
    	dbQuery.addCompare("userNodeLog.createTime", 8, toDate);
       
        
        try {
            if(logger.isDebugEnabled()) {
                logger.debug("Executing database query");
            }
            //Execute query
        	List retList = dataAccessMgr.executeDBQuery( dbQuery );
        	
        	// An empty result list is treated as zero rows counted.
        	if (retList == null || retList.isEmpty()) return 0;
        	
            return ((Number)retList.get(0)).intValue();
        } catch (Exception e) {
            logger.error( "Caught error during db query: " + e.getMessage(), e);
           return 0;
        }
	}
	
	/**
	 * Date-window form of getStatusList, with no row limit. It returns statuses newest first
	 * within [fromDate, toDate], and null on a null device id or a failed query.
	 */
	public Integer[] getStatusList(String userId, String locationId, Date fromDate, Date toDate) {
		Integer[] result = null;
		if (deviceId == null) {
			logger.error( "node Id can't be null, requestId=" + trackerSession.getRequestId(), new Throwable().fillInStackTrace());
			return result;
		}
		
		//Build query
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString("select userNodeLog.authStatus, userNodeLog.createTime from VCryptTrackerUserNodeLog userNodeLog");
        
        //Add compare for nodeID and requestID
        dbQuery.addCompare("userNodeLog.requestId", 2, trackerSession.getRequestId());
        dbQuery.addCompare("userNodeLog.nodeId", 1, deviceId);

        dbQuery.addOrderByDesc("userNodeLog.createTime");
        
        if(userId!=null) {
            if(logger.isDebugEnabled()) {
                logger.debug("Adding userId comparison: " + userId);
            }
            dbQuery.addCompare("userNodeLog.userId", 1,userId );
        }
        
        if (locationId != null) {
            if(logger.isDebugEnabled()) {
                logger.debug("Adding locationId comparison. locationId=" + locationId);
            }
            try {
            	dbQuery.addCompare("userNodeLog.remoteIPAddr", 1, new IPAddress(locationId));
            } catch (Exception ex) {
    			logger.error( "Invalid IP address given. IP address=" + locationId);
            }
        }

        if (fromDate != null) {
        	dbQuery.addCompare("userNodeLog.createTime", 10, fromDate);
        }
        // A null toDate is capped at the request date; a null fromDate leaves the window open at
        // the start.
        if (toDate == null) {
        	toDate = trackerSession.getRequestDate();
        }
    	dbQuery.addCompare("userNodeLog.createTime", 8, toDate);
       
        
        try {
            if(logger.isDebugEnabled()) {
                logger.debug("Executing database query");
            }
            //Execute query
            List retList = dataAccessMgr.executeDBQuery( dbQuery );

            //Get values out return them in an array.
            ArrayList list = new ArrayList();       
            Object[] array;
            for (Iterator it = retList.iterator(); it.hasNext();) {
            	array = (Object[]) it.next();
            	list.add(array[0]);
            }
            result = (Integer[])list.toArray(new Integer[list.size()]);
        } catch (Exception e) {
            // Only the message is logged here, without the stack trace; result stays null.
            logger.error( "Caught error during db query: " + e.getMessage());
        }
        
        return result;
	}
	
	/**
	 * Counts in Java over the list that getStatusList returns; a null status counts every returned
	 * row. Example: statuses [1, 2, 1] with status 1 give 2, and with status null give 3. A null
	 * list from the query gives 0.
	 */
	public int getStatusCount(String userId, String locationId, Integer status, int attempts) {
		if(logger.isDebugEnabled()) {
            logger.debug("Entering method getStatusCount");
        }
        int result = -1;
        // The attempts limit applies before the count, so only the most recent attempts rows can
        // match.
        Integer[] retList = getStatusList(userId, locationId, attempts);
        
        int count = 0;
        
        if(retList!=null) {
            if(status!=null) {
                if(logger.isDebugEnabled()) {
                    logger.debug("Searching for matches for status: " + status.intValue());
                }
                for(int i=0; i < retList.length; i++) {
                    if(status.compareTo(retList[i]) == 0) {
                        if(logger.isDebugEnabled()) {
                            logger.debug("Found matching status");
                        }
                        count++;
                    }
                }
            } else {
                count = retList.length;
            }
        } else {
            if(logger.isDebugEnabled()) {
                logger.debug("Got null for query listing");
            }
            count = 0;
        }
        
        if(logger.isDebugEnabled()) {
            logger.debug("Returning count of: " + result);
        }
        // The count is copied into result only here; the debug line above prints the starting
        // value of result.
        result = count;
        
        return result;
	}
	
	/**
	 * Counts the rows whose status differs from the given one, by subtracting the matches from the
	 * list length. Example: [1, 2, 1] with status 1 gives 3 - 2 = 1. With status null nothing
	 * matches, so all 3 rows count. A null list gives 0.
	 */
	public int getNotStatusCount(String userId, String locationId, Integer status, int attempts) {
		if(logger.isDebugEnabled()) {
            logger.debug("Entering method getStatusCount");
        }
        int result = -1;
        Integer[] retList = getStatusList(userId, locationId, attempts);
        
        int count = 0;
        
        if(retList!=null) {
            if(status!=null) {
                if(logger.isDebugEnabled()) {
                    logger.debug("Searching for matches for status: " + status.intValue());
                }
                for(int i=0; i < retList.length; i++) {
                    if(status.compareTo(retList[i]) == 0) {
                        if(logger.isDebugEnabled()) {
                            logger.debug("Found matching status");
                        }
                        count++;
                    }
                }
            } else {
                count = 0;
            }
            //count is the number of values that matched. subtract from length to get other values
            count = retList.length - count;
        } else {
            if(logger.isDebugEnabled()) {
                logger.debug("Got null for query listing");
            }
            count = 0;
        }
        
        if(logger.isDebugEnabled()) {
            logger.debug("Returning count of: " + result);
        }
        result = count;
        
        return result;
	}
	
	/**
	 * Counts in the database through the shared private method with operator 1, unlike the
	 * attempts overload, which counts in Java.
	 */
	public int getStatusCount(String userId, String locationId, Integer status, Date fromDate, Date toDate) {
		if(logger.isDebugEnabled()) {
            logger.debug("Entering method getStatusCount");
        }
        int result = getStatusCount(userId, locationId, status, fromDate, toDate, 1);
        
        if(logger.isDebugEnabled()) {
            logger.debug("Returning count of: " + result);
        }
        
        return result;
	}
	
	/**
	 * Same query as getStatusCount, with operator 2 passed for the authStatus comparison.
	 */
	public int getNotStatusCount(String userId, String locationId, Integer status, Date fromDate, Date toDate) {
		if(logger.isDebugEnabled()) {
            logger.debug("Entering method getStatusCount");
        }
        int result = getStatusCount(userId, locationId, status, fromDate, toDate, 2);
        
        if(logger.isDebugEnabled()) {
            logger.debug("Returning count of: " + result);
        }
        
        return result;
	}
	
	public int getStatusCount(String userId, String locationId, Integer status, int unitValue, int unitType) {
		// TimeUnit turns unitType into a Calendar field, and unitValue of that field is subtracted
		// from the request date.
		int calField = TimeUnit.getCalendarField(unitType);
		
		Date toDate = trackerSession.getRequestDate();
		
		GregorianCalendar fromDate = new GregorianCalendar();
		fromDate.setTime(toDate);
		// Calendar arithmetic follows month lengths and the default time zone. Example: if the
		// field is Calendar.HOUR and unitValue is 3, a request at 12:00 gives a window from 09:00
		// to 12:00.
		fromDate.add(calField, -unitValue);
		
		return getStatusCount(userId, locationId, status, fromDate.getTime(), toDate);
	}
	
	public int getNotStatusCount(String userId, String locationId, Integer status, int unitValue, int unitType) {
		// Builds its window exactly as getStatusCount does, then counts the other statuses.
		int calField = TimeUnit.getCalendarField(unitType);
		
		Date toDate = trackerSession.getRequestDate();
		
		GregorianCalendar fromDate = new GregorianCalendar();
		fromDate.setTime(toDate);
		fromDate.add(calField, -unitValue);
		
		return getNotStatusCount(userId, locationId, status, fromDate.getTime(), toDate);
	}

	/**
	 * Checks whether this device's id is a value in the given value list. A null or zero list id
	 * returns false without a lookup. Errors are logged and give false.
	 */
	public boolean isInList(Long listId) {
		if(logger.isDebugEnabled()) {
			logger.debug("In isInList in VCryptTrackerDevice");
		}
		if(listId==null || listId.longValue()==0){
			return false;
		}
		try {
			ValueListUtil listUtil =  ValueListUtil.getInstance();
			if(logger.isDebugEnabled()) {
				logger.debug("Checking isValueInList with deviceId=" + deviceId + " and listId=" + listId);
			}
			// The second argument is passed as true, and a null deviceId is passed through as it
			// is.
			return listUtil.isValueInList(deviceId, true, listId);
		} catch (Exception e) {
			logger.error("Error checking list", e);
			logger.debug("Returning default value");
		}
		return false;
	}
	
	
	/**
	 * Passes location index 0 to compareLastLoginLocation.
	 */
	public boolean compareLastLoginCity(String thisIP, int secondsElapsed)
	{
		return compareLastLoginLocation(thisIP, secondsElapsed, 0);
	}
	
	/**
	 * Passes location index 1 to compareLastLoginLocation.
	 */
	public boolean compareLastLoginState(String thisIP, int secondsElapsed)
	{
		return compareLastLoginLocation(thisIP, secondsElapsed, 1);
	}
	
	/**
	 * Passes location index 2 to compareLastLoginLocation.
	 */
	public boolean compareLastLoginCountry(String thisIP, int secondsElapsed)
	{
		return compareLastLoginLocation(thisIP, secondsElapsed, 2);
	}

	/**
	 * Returns true (same location) whenever no comparison can be made, so only a known difference
	 * returns false. It returns true when the current IP is null, when there is no earlier login
	 * in the window, when the two IPs are equal, or when either id lookup gives null.
	 */
	public boolean compareLastLoginLocation(String thisIP, int secondsElapsed, int locationIndex) {
		if(logger.isDebugEnabled()) {
			logger.debug("thisIP=" + thisIP + ",secondsElapsed=" + secondsElapsed);
		}
		//META information may be null
		if(thisIP==null){
			return true;
		}
		
		//Find if we had a previous login
		//If found then get its ip address 
		//The secondsElapsed determines which session it is
		String lastIP = getLastLoginIP(secondsElapsed);		
		
		//If not found then return true
		if(lastIP==null) {
			return true;
		}

		//Compare given IP address with previous
		//If same, no need for any more computation. return true
		if(lastIP.equals(thisIP)) {
			return true;
		}
		
		
		//Check if location ids (city, state, or country) are the same and return the obvious.
		Long[] thisIds = getLocationIds(thisIP);
		// Location ids come back in the order of getLocationIDsByIPAddress, and locationIndex
		// picks one position from both arrays.
		Long[] lastIds = getLocationIds(lastIP);
		// Example: ids [10, 20, 30] for this IP and [11, 20, 30] for the last IP give false at
		// index 0 and true at index 1 or 2.
		return ((thisIds == null) || (lastIds == null) || (thisIds[locationIndex].intValue() == lastIds[locationIndex].intValue()));		
	}

	/**
	 * Uses the opposite default to compareLastLoginLocation. No earlier login, a null current IP
	 * or a conversion error all give false. Both addresses go through IPUtil.getSetAddress, and
	 * the two results are compared as strings.
	 */
	public boolean compareLastClassC(String thisIP, int secondsElapsed) {
		if(logger.isDebugEnabled()) {
			logger.debug("In compareLastClassC");
		}

		//Find if we had a previous login
		//If found then get its ip address 
		//The secondsElapsed determines which session it is	  
		String lastIP = getLastLoginIP(secondsElapsed);		
		
		//If not found then return false
		if(lastIP==null) {
			return false;
		}

		if(thisIP==null) {
			return false;
		}
		try{
			// The current IP is converted only after the null checks, so getSetAddress never sees
			// a null from this method.
			thisIP = IPUtil.getSetAddress(thisIP); 
			lastIP = IPUtil.getSetAddress(lastIP);
			
			return lastIP.equals(thisIP);
		}catch (Exception e) {
			logger.error("Unable to convert to Class C address", e);
			return false;
		}	
	}
	
	/**
	 * Thin wrapper over locationAccess. A lookup that throws is logged and gives an empty array,
	 * not null.
	 */
	private Long[] getLocationIds(String ipAddr) {
		if(logger.isDebugEnabled()) {
			logger.debug("In getLocationIds");
		}
		if(logger.isDebugEnabled()) {
			logger.debug("Getting location ids for: " + ipAddr);
		}
		
		try {
			return locationAccess.getLocationIDsByIPAddress(ipAddr);
		} catch (Exception e) {
			logger.error( "Caught error during db query: " + e.getMessage(), e);
			
			if(logger.isDebugEnabled()) {
				logger.debug("Sending default value");
			}
		}
		return new Long[0];
	}


	/**
	 * Remote IP of the newest log that getLastLogin finds for this device within the
	 * secondsElapsed window, or null when there is none.
	 */
	public String getLastLoginIP(int secondsElapsed) {
		VCryptTrackerUserNodeLog nodeLog = getLastLogin(secondsElapsed);
		return (nodeLog==null)? null : nodeLog.getRemoteIPAddr();
	}
	
	/**
	 * This method gets the last known login from the current device before the current one.
	 * Hence, based on the seconds elapsed, which is passed to this method, 
	 * it will try to get some previous session
	 * relative to the current one
	 * @param secondsElapsed
	 * @return null if not found
	 */
	private VCryptTrackerUserNodeLog getLastLogin(int secondsElapsed) {
		return getLastLogin(secondsElapsed, false);
	}
	
	
	/**
	 * This method gets the last known login from the current device before the current one.
	 * Hence, based on the seconds elapsed, which is passed to this method, 
	 * it will try to get some previous session
	 * relative to the current one
	 * @param secondsElapsed
	 * @param fromValidCity - only valid if the last login was from a valid city
	 * @return null if not found
	 */
	private VCryptTrackerUserNodeLog getLastLogin(int secondsElapsed, boolean fromValidCity) {
		if (deviceId == null) {
			logger.error( "getLastLogin, deviceId can't be null requestId=" + trackerSession.getRequestId(), new Throwable().fillInStackTrace());
			return null;
		}

		VCryptTrackerUserNodeLog lastNodeLog = null;
		try {	

			//Build query
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			// The select string is built first and set after the optional join is appended,
			// because the from clause changes when fromValidCity is set.
			String queryString = "select userLog from VCryptTrackerUserNodeLog userLog";
			
			dbQuery.addCompare("userLog.nodeId", 1, deviceId);
			// Besides the device id, the query carries a requestId condition on the current
			// request.
			dbQuery.addCompare("userLog.requestId", 2, trackerSession.getRequestId());
			
			if (fromValidCity) {
				queryString += ", VIPLocationMap loc";
				// Joins the log's base IP to the location map's start address, then applies
				// operator 12 against DBIPUtil's invalid city list.
				dbQuery.addCompareAttributes("userLog.baseIPAddr", 1, "loc.fromIPAddr");
				dbQuery.addInList("loc.cityId", 12, DBIPUtil.getInstance().getInvalidCityList());
			}
			
			dbQuery.setQueryString(queryString);
			
			Date toDate = trackerSession.getRequestDate();
			// A secondsElapsed of zero or below adds no lower bound, so the newest matching log of
			// any age is used.
			if (secondsElapsed > 0) {

				if (logger.isDebugEnabled()) {
					logger.debug("Calculating date for past " +
							secondsElapsed + " seconds");
				}

				Date fromDate = RulesUtil.getInstance().calculateFromDate(toDate, secondsElapsed, 1);
				dbQuery.addCompare("userLog.createTime", 10, fromDate);
			}

			dbQuery.addCompare("userLog.createTime", 8, toDate);
			dbQuery.addOrderByDesc("userLog.createTime");
			// Descending order with one row returns only the latest matching log.
			dbQuery.setMaxRows(1);
			//Execute query
			List retList = dataAccessMgr.executeDBQuery(dbQuery);
			// An empty result leaves lastNodeLog null, and so does an exception.
			if (retList != null && retList.size() > 0) {
				lastNodeLog = (VCryptTrackerUserNodeLog)retList.get(0);
			}
			
		} catch (Exception e) {
			logger.error("getLastLogin requestId=" + trackerSession.getRequestId(), e);
		}		

		if (logger.isDebugEnabled()) {
			logger.debug("getLastLogin secondsElapsed=" + secondsElapsed +
					", requestId=" + trackerSession.getRequestId() + ", lastNodeLog=" + lastNodeLog);
		}
		return lastNodeLog;
	}

	/**
	 * True if at least userCount distinct users logged in from this device in the last inHours hours
	 * and the device was not used in the notInDays days before that.
	 * 
	 * @param userCount
	 * @param inHours
	 * @param notInDays
	 */
	public boolean isUsed(Integer userCount, Integer inHours, Integer notInDays) {
		boolean retVal = false;
		if (deviceId == null) {
			logger.error( "isUsed, deviceId can't be null requestId=" + trackerSession.getRequestId(), new Throwable().fillInStackTrace());
			return retVal;
		}
		
		try {
			//Build query
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			// The first query counts the distinct users on this device within inHours (unit type
			// 4) before the request date.
			dbQuery.setQueryString("select count(distinct userNodeLog.userId) from VCryptTrackerUserNodeLog userNodeLog");
			dbQuery.addCompare("userNodeLog.nodeId", 1, deviceId);
			Date toDate = trackerSession.getRequestDate();
			dbQuery.addCompare("userNodeLog.createTime", 8, toDate);
			// Null inHours, notInDays or userCount throw inside the try when unboxed, and the
			// result stays false.
			Date fromDate = RulesUtil.getInstance().calculateFromDate(toDate, inHours.intValue(), 4);
			dbQuery.addCompare("userNodeLog.createTime", 10, fromDate);
		    //minimum userCount distinct users
			dbQuery.setMaxRows(userCount);	
			
			List result = dataAccessMgr.executeDBQuery(dbQuery);
			//Get count out
			int count = ((Number)result.get(0)).intValue();
			
			if(logger.isDebugEnabled()) {
				logger.debug("RequestId= " + trackerSession.getRequestId() + "User count " +count + "fromDate" + fromDate + ", toDate=" + toDate);
			}
		    // Example: userCount 3 with 4 distinct users goes on to the second query, while 2
		    // users ends with false.
		    if (count >= userCount) {
		    	//Build 2nd query
				dbQuery = new AlvotoDBQuery();
				dbQuery.setQueryString("select count(*) from VCryptTrackerUserNodeLog userNodeLog");
				dbQuery.addCompare("userNodeLog.nodeId", 1, deviceId);
				// The second window ends where the first began, so it covers only the period
				// before the recent users.
				toDate = fromDate;
				dbQuery.addCompare("userNodeLog.createTime", 8, toDate);
				// The second window reaches back notInDays units of type 5 from that boundary.
				fromDate = RulesUtil.getInstance().calculateFromDate(toDate, notInDays.intValue(), 5);
				dbQuery.addCompare("userNodeLog.createTime", 10, fromDate);
			    dbQuery.setMaxRows(1);						
			    result = dataAccessMgr.executeDBQuery(dbQuery);
				//Get count out
				count = ((Number)result.get(0)).intValue();	
				if(logger.isDebugEnabled()) {
					logger.debug("RequestId= " + trackerSession.getRequestId() + "fromDate" + fromDate + ", toDate=" + toDate + ", count=" + count);
				}
			    // Any log in that earlier period (a count above 0) makes the result false.
			    if (count == 0) {
			    	retVal = true;
			    }
			}
		} catch (Exception e) {
			logger.error("RequestId= " + trackerSession.getRequestId() + ", deviceId=" + deviceId,e);
		}
		
		if(logger.isDebugEnabled()) {
			logger.debug("RequestId= " + trackerSession.getRequestId() + ", deviceId=" + deviceId + ", retVal=" + retVal);
		}			
		return retVal;
	}

	/**
	 * Delegates with no IP list to ignore.
	 */
	public long milesPerHourFromLastValidLogin(Integer sinceSeconds) {
		return milesPerHourFromLastValidLogin(sinceSeconds, null);
	}
	
	/**
	 * @param sinceSeconds
	 * @param ignoreIpListId - list of IP addresses to ignore
	 */
	public long milesPerHourFromLastValidLogin(Integer sinceSeconds, Long ignoreIpListId) {
		if(logger.isDebugEnabled()) {
			logger.debug("milesPerHourFromLastValidLogin " + trackerSession.getRequestId() + ", sinceSeconds=" + sinceSeconds + ", ignoreIpListId=" + ignoreIpListId);
		}

		// Estimates travel speed from the city of the last earlier valid login to this login's
		// city. Every early exit returns 0, and so does any exception, so 0 means no evidence
		// rather than a measured speed of zero.
		double mph = 0.0;
		long retValue = 0L;
		try {
			RuleCache cache = RuleCache.getInstance();
			VCryptTrackerUserNodeLog nodeLog = cache.getVCryptTrackerUserNodeLog(trackerSession.getRequestId());
			// When the current remote IP, converted to a long, is a value in the ignore list, the
			// check stops with 0. A missing node log throws here and also ends in 0.
			if (ignoreIpListId != null && ignoreIpListId > 0) {
				boolean inList = ValueListUtil.getInstance().isValueInList(new Long(IPUtil.ip2long(nodeLog.getRemoteIPAddr())), true, ignoreIpListId);
				logger.debug("milesPerHourFromLastValidLogin Ip in ignore list " + trackerSession.getRequestId() + ", IP Addr=" + nodeLog.getRemoteIPAddr() + ", inList=" + inList + ", ignoreIpListId=" + ignoreIpListId + ", inList=" + inList);
				if (inList) return retValue;			
			}
			DBIPUtil ipUtil = DBIPUtil.getInstance();
			VIPLocationMap locationMap = cache.getVIPLocationMap(trackerSession.getRequestId());
			Long cityId = locationMap.getCityId();
			// The current login's city must be valid according to DBIPUtil; otherwise there is
			// nothing to measure from.
			if (!ipUtil.isValidCity(cityId)) {
				if(logger.isDebugEnabled()) {
					logger.debug("milesPerHourFromLastValidLogin Unknown login location, cityId=" + cityId + " requestId=" + trackerSession.getRequestId());
				}
				return retValue;
			}
			
			// sinceSeconds is unboxed here, so a null value throws and the catch returns 0.
			VCryptTrackerUserNodeLog lastNodeLog = getLastValidLoginFromDb(sinceSeconds, ignoreIpListId);
			Long lastCityId = null;
			if (lastNodeLog != null) {
				// The last login's city comes from the location map for its base IP.
				VIPLocationMap lastLocationMap = ipUtil.getVIPLocationMapForBaseIP(new IPAddress(lastNodeLog.getBaseIPAddr()));
				lastCityId = lastLocationMap.getCityId();
			}
			// No earlier valid login, or the same city, means no travel, so 0 is returned.
			if (lastCityId == null || cityId.equals(lastCityId)) {
				if(logger.isDebugEnabled()) {
					logger.debug("milesPerHourFromLastValidLogin " + trackerSession.getRequestId() + ", lastCityId=" + lastCityId + ", cityId=" + cityId + " returning " + retValue);
				}
				return retValue;
			}
			List cityList = new ArrayList(2);
			cityList.add(cityId);
			cityList.add(lastCityId);
			List vCityList = dataAccessMgr.getVCryptLocationDataAccess().getVCitiesById(cityList);
			// Both cities must come back. Fewer rows, such as an id with no city record, return 0.
			// The order of the two cities does not matter because the distance between two points
			// is the same both ways.
			if (vCityList.size() != 2) {
				if (logger.isDebugEnabled()) {
					logger.debug("milesPerHourFromLastValidLogin " + trackerSession.getRequestId() + ",lastCityId=" + lastCityId + ", cityId=" + cityId + "insufficient city data. returning " + retValue);
				}
				return retValue;
			}
			VCity vCity1 = (VCity) vCityList.get(0);
			VCity vCity2 = (VCity) vCityList.get(1);
			String longitude = vCity1.getLongitude();
			String latitude = vCity1.getLatitude();
			String longitude2 = vCity2.getLongitude();
			String latitude2 = vCity2.getLatitude();
			if (logger.isDebugEnabled()) {
				logger.debug("milesPerHourFromLastValidLogin " + trackerSession.getRequestId() + " long=" + longitude + " lat=" + latitude + "City1=" + vCity1.getCityName() + " long=" + longitude2 + " lat=" + latitude2+ " City2=" + vCity2.getCityName());				
			}
			double miles = 0.0;
			// A missing coordinate leaves miles at 0, which in turn makes the speed 0.
			if (!StringUtil.isEmpty(longitude) && !StringUtil.isEmpty(latitude) && !StringUtil.isEmpty(longitude2) && !StringUtil.isEmpty(latitude2)) {
				miles = DistanceCalculator.getDistanceInMiles(longitude, latitude, longitude2, latitude2);
			}		
			if (logger.isDebugEnabled()){
				logger.debug("milesPerHourFromLastValidLogin " + trackerSession.getRequestId() +" long=" + longitude + " lat=" + latitude + " City1=" + vCity1.getCityName() + " long=" + longitude2 + " lat=" + latitude2 + " City2=" + vCity2.getCityName() + " distance=" + miles);
			}
			Calendar calStart = DateUtil.getCalendarFromDate(nodeLog.getCreateTime());
			Calendar calEnd = DateUtil.getCalendarFromDate(lastNodeLog.getCreateTime());
			double hoursBetweenLogin = 0.0;
			if (calStart != null && calEnd != null) {
				// Hours are the current create time minus the last one, in milliseconds, divided
				// by 3,600,000. Example: 180 miles over 7,200,000 ms (2 hours) gives 90 mph. A gap
				// of zero or less keeps mph at 0.
				hoursBetweenLogin = ((calStart.getTimeInMillis() - calEnd.getTimeInMillis())/ (1000*60*60D)); 
				if (hoursBetweenLogin > 0)
					mph = miles / hoursBetweenLogin;
			}
			if (logger.isDebugEnabled()) {
				logger.debug("milesPerHourFromLastValidLogin Invalid time " + trackerSession.getRequestId() + ", minutesBetweenLogin=" + hoursBetweenLogin + ", login time=" + nodeLog.getCreateTime() + ", miles=" + miles + ", mph=" + mph + ", last login time=" + lastNodeLog.getCreateTime());
			}
		}catch (Exception e) {
			logger.error("milesPerHourFromLastValidLogin Error " + trackerSession.getRequestId(), e);
		}
		// The cast truncates, so 89.9 mph is returned as 89.
		return (long)mph;
	}
	
	/**
	 * This method gets the last known successful login (from a valid city) from the current device before the current one.
	 * Hence, based on the seconds elapsed, which is passed to this method, 
	 * it will try to get some previous session
	 * relative to the current one
	 * @param secondsElapsed
	 * @param ignoreIpListId - list of IP addresses whose logins are skipped
	 * @return null if not found
	 */
	public VCryptTrackerUserNodeLog getLastValidLoginFromDb(int secondsElapsed, Long ignoreIpListId) {
		if (deviceId == null) {
			logger.error( "getLastLoginFromDb, requestId=" + trackerSession.getRequestId() + ", secs=" + secondsElapsed + ", deviceId=" + deviceId + ", ignoreIpListId=" + ignoreIpListId);
			return null;
		}
		VCryptTrackerUserNodeLog nodeLog = null;
		List ipList = null;
		Date fromDate = null;
		Date toDate = trackerSession.getRequestDate();
		try {	

			//Build query
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			// Joins the log, the IP location map and the city table so the city condition can
			// apply to each login's base IP.
			dbQuery.setQueryString("select userLog from VCryptTrackerUserNodeLog userLog, VIPLocationMap ipMap, VCity city");
			
			dbQuery.addCompare("userLog.nodeId", 1, deviceId);
			// Besides the device id, a requestId condition on the current request applies, as in
			// getLastLogin.
			dbQuery.addCompare("userLog.requestId", 2, trackerSession.getRequestId());
			dbQuery.addCompareAttributes("ipMap.fromIPAddr", 1,"userLog.baseIPAddr");
			dbQuery.addCompareAttributes("ipMap.cityId", 1,"city.cityId");
			
			// Applies operator 12 with DBIPUtil's invalid city list, the same condition
			// getLastLogin uses when fromValidCity is set.
			dbQuery.addInList("city.cityId", 12, DBIPUtil.getInstance().getInvalidCityList());			
            // One success status uses a plain comparison and several use addInList. An empty
            // success array leaves auth status unfiltered.
            if (VCryptTrackerImpl.successAuthArray.length > 0) {
                if(VCryptTrackerImpl.successAuthArray.length==1){
                    dbQuery.addCompare("userLog.authStatus", 1, VCryptTrackerImpl.successAuthArray[0]);                   
                }else{
                    dbQuery.addInList("userLog.authStatus", 11, VCryptTrackerImpl.successAuthList);
                }
            }
			// A secondsElapsed of zero or below means no lower time bound.
			if (secondsElapsed > 0) {
				if (logger.isDebugEnabled()) {
					logger.debug("getLastLoginFromDb Calculating date for past " + secondsElapsed + " seconds");
				}
				fromDate = RulesUtil.getInstance().calculateFromDate(toDate, secondsElapsed, 1);
				dbQuery.addCompare("userLog.createTime", 10, fromDate);
			}			
			
			if (ignoreIpListId != null && ignoreIpListId > 0) {
				List ignoreIpList = ValueListUtil.getInstance().getListElementValuesList(ignoreIpListId);
				if (logger.isDebugEnabled()) {
					logger.debug("getLastLoginFromDb ignore IpList=" + ignoreIpList);
				} 
				if (ignoreIpList != null && !ignoreIpList.isEmpty()) {
					ipList = new ArrayList(ignoreIpList.size());
					for (int i = 0; i < ignoreIpList.size(); i++) {
						// List elements are read as long IP values and wrapped in IPAddress. A
						// non-Long element throws, and the method returns null.
						long ipAddr = (Long)ignoreIpList.get(i);
						ipList.add(new IPAddress(ipAddr));
					}		
					// The ignored addresses go to addInList with operator 12 on the remote IP; an
					// empty or missing list adds no condition.
					dbQuery.addInList("userLog.remoteIPAddr", 12, ipList);
				}
			}

			dbQuery.addCompare("userLog.createTime", 8, toDate);
			dbQuery.addOrderByDesc("userLog.createTime");
			// Newest first with one row gives the single latest qualifying login, or null.
			dbQuery.setMaxRows(1);
			
			//Execute query
			List retList = dataAccessMgr.executeDBQuery(dbQuery);
			if (retList != null && !retList.isEmpty()) {
				nodeLog = (VCryptTrackerUserNodeLog)retList.get(0);
			}
		} catch (Exception e) {
			logger.error("getLastLoginFromDb " + trackerSession.getRequestId() + ", secs=" + secondsElapsed + ", deviceId=" + deviceId + ", ignoreIpList=" + ipList + ", ignoreIpListId=" +	ignoreIpListId + ", fromDate=" + fromDate +	", toDate=" + toDate, e);
		}		

		if (logger.isDebugEnabled()) {
			logger.debug("getLastLoginFromDb " + trackerSession.getRequestId() + ", secs=" + secondsElapsed +
			", deviceId=" + deviceId + ", ignoreIpList=" + ipList + ", ignoreIpListId=" + ignoreIpListId + ", fromDate=" + fromDate +
			", toDate=" + toDate + ", ret=" + nodeLog);
		}
		return nodeLog;
	}

	/**
	 * Checks if more than countMoreThan for given entity type (credit card, credit card+ach etc) were operated upon in secondsElapsed
	 * Such operations could be only financial (say during transaction) if transactionType=null or
	 * could be add/edit entity as well if transactionType set to appropriate value
	 * @param transactionType - if null counts all entity transactions, fin/non-fin. else could be {fin, non-fin}
	 * @param seconds
	 * @param status - for selection on transactions 
	 * @param entity
	 * @param countMoreThan
	 * @param defaultRetValue
	 */
	public boolean checkEntityTransactionCount(Integer transactionType, Integer seconds, Integer status, Integer entity, Integer countMoreThan, Boolean defaultRetValue) {
		// The caller's default is returned for missing arguments and on any exception; a null
		// default counts as false.
		boolean retValue = defaultRetValue!=null && defaultRetValue.booleanValue();
		//Are we done with default param?
		if (entity == null || countMoreThan == null )  {
			logger.error("checkEntityTransactionCount entity/countMoreThan/amountMoreThan require." +
					"d transactionType=" + transactionType +
					", seconds=" + seconds + ", status=" + status + ",status=" + status + ", entity" + entity + ", countMoreThan=" + countMoreThan + ", defaultRetValue" + defaultRetValue + ", requestId=" + trackerSession.getRequestId());
			return retValue;
		}

		try {
	        //Build query
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
	        // Counts the distinct entities of the given type that the entity map links to
	        // transactions whose request was logged on this device.
	        dbQuery.setQueryString("select count(distinct entity.entityId) from VCryptTrackerUserNodeLog userNodeLog, VTransactionLog transaction, VTEntityOneMap map, VTEntityOne entity");
	        //userNodeLog.requestId=transaction.requestId and userNodeLog.nodeId=:nodeID
            dbQuery.addCompare("userNodeLog.nodeId", 1, deviceId);
	        dbQuery.addCompareAttributes("userNodeLog.requestId", 1, "transaction.requestId");
	        
	        //status=...
	        if (status != null) dbQuery.addCompare("transaction.status", 1, status);
	        
	        //transactionType=..
	        if (transactionType != null) dbQuery.addCompare("transaction.transactionType", 1, transactionType);
	        
	        //map.entityId = entity.entityId and map.objectId=transaction.logId
	        dbQuery.addCompareAttributes("map.entityId", 1, "entity.entityId");
	        dbQuery.addCompareAttributes("map.objectId", 1, "transaction.logId");
	        //map.objectType=transaction log, entity.entityType=entity
	        dbQuery.addCompare("map.objectType", 1, new Integer(TrackerEntityFactory.ENTITY_MAP_TRX_LOG));	        
	        dbQuery.addCompare("entity.entityType", 1, entity);
	        //transaction.createTime<=toDate from seconds
	        TransactionLogData logData = RuleCache.getInstance().getTransactionLogData(trackerSession.getRequestId());
	        // The window ends at the create time of this request's cached transaction, or at the
	        // current clock time when no transaction data is cached.
	        Date toDate = (logData==null) ? new Date(): logData.getVTransactionLog().getCreateTime();
	        // seconds is mandatory
	        int secondsElapsed = seconds.intValue();
	        // A value of zero or below adds no lower bound: all transactions up to toDate count.
	        if (secondsElapsed > 0) {
                Date fromDate = RulesUtil.getInstance().calculateFromDate(toDate, secondsElapsed, 1);
                if (logger.isDebugEnabled()) {
                    logger.debug("checkTransactionsTotalAmount Calculating date for past " +
                    secondsElapsed + " seconds fromDate=" + fromDate + ", toDate=" + toDate);
                }
	            dbQuery.addCompare("transaction.createTime", 10, fromDate);
	        }
			
			dbQuery.addCompare("transaction.createTime", 8, toDate);

	        //Execute query
            List retList = dataAccessMgr.executeDBQuery( dbQuery );          
            int entityCount = ((Number)retList.get(0)).intValue();
            // The test is strict: countMoreThan 3 fires at 4 distinct entities, not at 3.
            retValue = (entityCount > countMoreThan.intValue());
            if (logger.isDebugEnabled()) {
                logger.debug("checkEntityTransactionCount transactionType=" + transactionType + 
                		", seconds=" + seconds + ", status=" + status + ",status=" + status + ", entity" + entity +
                        ",countMoreThan=" + countMoreThan +
                        ", defaultRetValue" + defaultRetValue + ", retList=" + retList.size() +
                        ", entityCount=" + entityCount + 
                		", requestId=" + trackerSession.getRequestId() + 
                		", retValue=" + retValue);
            }
		} catch (Exception e) {
            logger.error("checkEntityTransactionCount error transactionType=" + transactionType + 
            		", seconds=" + seconds + ", status=" + status + ",status=" + status + ", entity" + entity +
                    ", countMoreThan=" + countMoreThan +
                    ",defaultRetValue" + defaultRetValue + ", requestId=" + trackerSession.getRequestId(), e);
		}
		return retValue;
	} // end of checkEntityTransactionCount 

	
	/**
	 * method to fetch the pattern match count for auth module based on configurable time period.
	 * 
	 * @param patternGlobalId
	 * @param timePeriod
	 * @param timePeriodType
	 * @return the count of pattern matches in the history, -1 if the pattern is not found
	 */
	public Long getPatternHitCountForAuth(String patternGlobalId, Long timePeriod, Integer timePeriodType){
		String funcName = "getPatternHitCount" +
		"(requestId=" + trackerSession.getRequestId() + ")" +
		"(String patternGlobalId, Long timePeriod, int timePeriodType)";
	
		if (logger.isDebugEnabled()){
			logger.debug(funcName + ": Entering ::" +
				"patternGlobalId = " + patternGlobalId +
				", timePeriod = " + timePeriod +
				", timePeriodType =" + timePeriodType);
		}
		//init 
		long returnVal = -1;
		VCryptAutoLearningRulesUtil autoLearningUtil = VCryptAutoLearningRulesUtil.getInstance();
		VCryptPatternManager patManager = VCryptPatternManager.getInstance();
		// The pattern is looked up before the try, but a missing one is only reported after the
		// node log step.
		VPattern pattern = patManager.getPatternByGlobalId(patternGlobalId);
		Date timeNow = null;
		Long entityId = null;
		// The entity type is the auth entity definition registered under the name "device".
		Long entityTypeId = patManager.getAuthEntityDefId("device");
		
		try {
	        
	        //Get the entity ID for which the pattern count needs to be fetched
	        VCryptTrackerUserNodeLog userNodeLog = RuleCache.getInstance().getVCryptTrackerUserNodeLog(trackerSession.getRequestId());
			if (logger.isDebugEnabled()){
				logger.debug(funcName + ": pattern = " + pattern + " , userNodeLog = " + userNodeLog);
			}	
	        // timeNow comes from getTimeToUse with the node log, which may be null, and the
	        // session; it is the reference time passed to the count.
	        timeNow = autoLearningUtil.getTimeToUse(userNodeLog, trackerSession);
	        if (userNodeLog != null) {
	        	//Get the device Id from the node	        	
        		entityId = getDeviceId();
        		if (logger.isDebugEnabled()){
        			logger.debug(funcName + 
        					": entityId = " + entityId +
        					", entityDefId = " + entityTypeId +
        					" , timeNow = " + timeNow);
        		}	
	        } else {
	            if (logger.isDebugEnabled()) {
	                logger.debug(funcName + 
	                		": Unable to find a corresponding device id for requestId: "
	                	+ trackerSession.getRequestId()
	                	+ ". Ignore this if it is because of device identification");
	            }
	        }
		} catch (AlvotoDBException ex) {
			logger.error(funcName + 
					": RequestId = " +
					trackerSession.getRequestId() +
					"pattern_id = " +
					patternGlobalId + 
					",  threw exception : ",
					ex);
		}

		if (pattern == null){
			logger.warn(funcName + 
					": Pattern with global id = " + 
					patternGlobalId +
					" not found in the database");
		}else{
			//at last get the count for the pattern hits in the given time period
			returnVal = autoLearningUtil.getPatternHitCount(trackerSession.getRequestId(), 
					pattern.getPatternId(),
					entityId,
					entityTypeId,
					timeNow,
					timePeriodType,
					timePeriod.intValue());	
		}

		if (logger.isDebugEnabled()){
			logger.debug(funcName + ": returning : " + returnVal);
		}	

		return new Long(returnVal);	
	}

	/**
	 * method to fetch the pattern match count for auth module based on the time duration and returns it as a percent.
	 * 
	 * @param patternGlobalId: The global Id for the pattern that to be matched to check
	 * @param timePeriod: The total duration in configured time period type for which the pattern match percentage needs to be fetched
	 * @param timePeriodType: The time period type
	 * @param validateParams : If the params need to be validated
	 * @return The percentage matched as double
	 */	
	protected Double getPatternHitCountForAuthAsPercent(String patternGlobalId, Long timePeriod, Integer timePeriodType, Integer entityType, boolean validateParams) {
		String funcName = "getPatternHitCountForAuthAsPercent" +
		"(requestId=" + trackerSession.getRequestId() + ")" +
		"(String patternGlobalId, Long timePeriod, Integer timePeriodType, Integer entityType)";
	
		if (logger.isDebugEnabled()){
			logger.debug(funcName + ": Entering ::" +
				"patternGlobalId = " + patternGlobalId +
				", timePeriod =" + timePeriod +
				", timePeriodType = " + timePeriodType +
				", entityType = " + entityType +			
				", validateParams = " + validateParams);
		}
		
		//init 
		Double returnValue = new Double(0);
		
		
		VCryptAutoLearningRulesUtil autoLearningUtil = VCryptAutoLearningRulesUtil.getInstance();
		// With validateParams set, failed validation returns 0 before any pattern or cache lookup.
		if (validateParams && !autoLearningUtil.validatePatternRuleParams(trackerSession.getRequestId(), entityType, patternGlobalId, timePeriod,timePeriodType)){
			if (logger.isDebugEnabled()){
				logger.debug(funcName + ": Exiting ::nothing to do, incorrect data = " + returnValue);
			}	
			return returnValue;
		}
		VCryptPatternManager patManager = VCryptPatternManager.getInstance();
		RuleCache rc = RuleCache.getInstance();
		VPattern pattern = patManager.getPatternByGlobalId(patternGlobalId);
		Date timeNow = null;
		Long entityId = null;
		Long entityTypeId = patManager.getAuthEntityDefId("device");
		VCryptPatternMatcher matcher = null;
		
		try {
	        
	        //Get the entity ID for which the pattern count needs to be fetched
	        VCryptTrackerUserNodeLog userNodeLog = rc.getVCryptTrackerUserNodeLog(trackerSession.getRequestId());
			if (logger.isDebugEnabled()){
				logger.debug(funcName + ": pattern = " + pattern + " , userNodeLog = " + userNodeLog);
			}	
	        timeNow = autoLearningUtil.getTimeToUse(userNodeLog, trackerSession);
	        
	        if (userNodeLog != null) {
	        	//Get the device id from the node
        		entityId = userNodeLog.getNodeId();
        		matcher = new VCryptAuthPatternMatcher(userNodeLog, null);
        		matcher.setPattern(pattern);
        		if (logger.isDebugEnabled()){
        			logger.debug(funcName + 
        					": entityId = " + entityId +
        					", entityDefId = " + entityTypeId +
        					" , timeNow = " + timeNow);
        		}	
	        } else {
	            if (logger.isDebugEnabled()) {
					logger.debug( "Unable to find a corresponding user id for requestId: "
	                	+ trackerSession.getRequestId()
	                	+ ". Ignore this if it is because of device identification");
	            }
	        }
		} catch (AlvotoDBException ex) {
			logger.error(funcName + 
					": RequestId = " +
					trackerSession.getRequestId() +
					"pattern_id = " +
					patternGlobalId + 
					",  threw exception : ",
					ex);
		}

		if (pattern == null){
			logger.warn(funcName + 
					": Pattern with global id = " + 
					patternGlobalId +
					" not found in the database");
		}else{
			//at last get the count for the pattern hits in the given time period
			returnValue = autoLearningUtil.getPatternHitCountAsPercent(trackerSession.getRequestId(),
					entityId,
					entityTypeId,
					timeNow,
					timePeriodType,
					timePeriod.intValue(),
					matcher);
		}

		if (logger.isDebugEnabled()){
			logger.debug(funcName + " Exiting: returning : " + returnValue);
		}	

		return returnValue;	
	}
	
	/**
	 * method to fetch the pattern bucket count for auth module 
	 * based on the time duration and returns the bucket matched.
	 * 
	 * @param patternGlobalId: The global Id for the pattern that to be matched to check
	 * @param timePeriod: The total duration in configured time period type for which the pattern match percentage needs to be fetched
	 * @param timePeriodType: The time period type
	 * @param validateParams : If the params need to be validated
	 * @param firstTimeCount : The bucket count that needs to be checked
	 * @param firstTimeIsTrue : if true then it checks if the given pattern is in bucket, if false, then it checks if not in the given bucket
	 * @return true or false based on the firstTimeIsTrue flag
	 */	
	protected Boolean isFirstTimeBucketForAuth(String patternGlobalId,
			Long timePeriod,
			Integer timePeriodType,
			Integer entityType,
			boolean validateParams,
			Integer firstTimeCount,
			Boolean firstTimeIsTrue) {
		String funcName = "isFirstTimeBucketForAuth" +
		"(requestId=" + trackerSession.getRequestId() + ")" +
		"(String patternGlobalId, Long timePeriod, Integer timePeriodType, Integer entityType, boolean validateParams, Integer firstTimeCount)";
	
		if (logger.isDebugEnabled()){
			logger.debug(funcName + ": Entering ::" +
				"patternGlobalId = " + patternGlobalId +
				", timePeriod =" + timePeriod +
				", timePeriodType = " + timePeriodType +
				", entityType = " + entityType +			
				", validateParams = " + validateParams +
				", firstTimeCount = " + firstTimeCount);
		}
		
		//init 
		Boolean returnValue = Boolean.FALSE;		
		
		VCryptAutoLearningRulesUtil autoLearningUtil = VCryptAutoLearningRulesUtil.getInstance();
		// With validateParams set, failed validation returns FALSE before any lookup.
		if (validateParams && !autoLearningUtil.validatePatternRuleParams(trackerSession.getRequestId(), entityType, patternGlobalId, timePeriod,timePeriodType)){
			if (logger.isDebugEnabled()){
				logger.debug(funcName + ": Exiting ::nothing to do, incorrect data = " + returnValue);
			}	
			return returnValue;
		}
		VCryptPatternManager patManager = VCryptPatternManager.getInstance();
		RuleCache rc = RuleCache.getInstance();
		VPattern pattern = patManager.getPatternByGlobalId(patternGlobalId);
		Date timeNow = null;
		Long entityId = null;
		Long entityTypeId = patManager.getAuthEntityDefId("device");
		VCryptPatternMatcher matcher = null;
		
		try {
	        
	        //Get the entity ID for which the pattern count needs to be fetched
	        VCryptTrackerUserNodeLog userNodeLog = rc.getVCryptTrackerUserNodeLog(trackerSession.getRequestId());
			if (logger.isDebugEnabled()){
				logger.debug(funcName + ": pattern = " + pattern + " , userNodeLog = " + userNodeLog);
			}	
	        timeNow = autoLearningUtil.getTimeToUse(userNodeLog, trackerSession);
	        
	        if (userNodeLog != null) {
	        	//Get the device id from the node
        		entityId = userNodeLog.getNodeId();
        		matcher = new VCryptAuthPatternMatcher(userNodeLog, null);
        		matcher.setPattern(pattern);
        		if (logger.isDebugEnabled()){
        			logger.debug(funcName + 
        					": entityId = " + entityId +
        					", entityDefId = " + entityTypeId +
        					" , timeNow = " + timeNow);
        		}	
	        } else {
	            if (logger.isDebugEnabled()) {
					logger.debug( "Unable to find a corresponding user id for requestId: "
	                	+ trackerSession.getRequestId()
	                	+ ". Ignore this if it is because of device identification");
	            }
	        }
		} catch (AlvotoDBException ex) {
			logger.error(funcName + 
					": RequestId = " +
					trackerSession.getRequestId() +
					"pattern_id = " +
					patternGlobalId + 
					",  threw exception : ",
					ex);
		}

		// -1 means no count. A missing pattern, or -1 from getBucketCount, leaves FALSE.
		long usageCount = -1;
		
		if (pattern == null){
			logger.warn(funcName + 
					": Pattern with global id = " + 
					patternGlobalId +
					" not found in the database");
		}else{
			//at last get the count for the pattern hits in the given time period
			usageCount = autoLearningUtil.getBucketCount(trackerSession.getRequestId(),
					entityId,
					entityTypeId,
					timeNow,
					timePeriodType,
					timePeriod.intValue(),
					matcher);
			
			if (usageCount != -1){
				// Example: usageCount 2 with firstTimeCount 3 makes firstTime true, so the method
				// returns TRUE by default and FALSE when firstTimeIsTrue is false. usageCount 4
				// flips both results.
				boolean firstTime = (usageCount <= firstTimeCount.longValue()) ? true : false;
				// A null firstTimeIsTrue behaves like true.
				if ((firstTimeIsTrue == null) || (firstTimeIsTrue.booleanValue())){
					returnValue = (firstTime) ? Boolean.TRUE : Boolean.FALSE;
				}else{
					//if firstTimeIsTrue is false
					returnValue = (!firstTime) ? Boolean.TRUE : Boolean.FALSE;
				}	
			}
		}

		if (logger.isDebugEnabled()){
			logger.debug(funcName + " Exiting: returning : " + returnValue + ", usageCount=" + usageCount);
		}	

		return returnValue;	
	}

	
	/**
	 * method to fetch the pattern match count for auth module against all entities based on the time duration and returns the percent of entities matched.
	 * 
	 * @param patternGlobalId: The global Id for the pattern that to be matched to check
	 * @param timePeriod: The total duration in configured time period type for which the pattern match percentage needs to be fetched
	 * @param timePeriodType: The time period type
	 * @param validateParams : If the params need to be validated
	 * @return The percentage of entities matched as double
	 */	
	protected Double getPatternHitCountForAuthAsPercentAgainstAllEntities(String patternGlobalId, Long timePeriod, Integer timePeriodType, Integer entityType, boolean validateParams) {
		String funcName = "getPatternHitCountForAuthAsPercentAgainstAllEntities" +
		"(requestId=" + trackerSession.getRequestId() + ")" +
		"(String patternGlobalId, Long timePeriod, Integer timePeriodType, Integer entityType)";
	
		if (logger.isDebugEnabled()){
			logger.debug(funcName + ": Entering ::" +
				"patternGlobalId = " + patternGlobalId +
				", timePeriod =" + timePeriod +
				", timePeriodType = " + timePeriodType +
				", entityType = " + entityType +
				", validateParams = " + validateParams);
		}
		
		//init 
		Double returnValue = new Double(0);
		
		VCryptAutoLearningRulesUtil autoLearningUtil = VCryptAutoLearningRulesUtil.getInstance();
		// With validateParams set, failed validation returns 0 before any lookup.
		if (validateParams && !autoLearningUtil.validatePatternRuleParams(trackerSession.getRequestId(), entityType, patternGlobalId, timePeriod,timePeriodType)){
			if (logger.isDebugEnabled()){
				logger.debug(funcName + ": Exiting ::nothing to do, incorrect data = " + returnValue);
			}	
			return returnValue;
		}
		VCryptPatternManager patManager = VCryptPatternManager.getInstance();
		RuleCache rc = RuleCache.getInstance();
		VPattern pattern = patManager.getPatternByGlobalId(patternGlobalId);
		Date timeNow = null;
		Long entityId = null;
		Long entityTypeId = patManager.getAuthEntityDefId("device");
		VCryptPatternMatcher matcher = null;
		
		try {
	        
	        //Get the entity ID for which the pattern count needs to be fetched
	        VCryptTrackerUserNodeLog userNodeLog = rc.getVCryptTrackerUserNodeLog(trackerSession.getRequestId());
			if (logger.isDebugEnabled()){
				logger.debug(funcName + ": pattern = " + pattern + " , userNodeLog = " + userNodeLog);
			}	
	        timeNow = autoLearningUtil.getTimeToUse(userNodeLog, trackerSession);
	        
	        if (userNodeLog != null) {
	        	//Get the device id from the node
        		entityId = userNodeLog.getNodeId();
        		matcher = new VCryptAuthPatternMatcher(userNodeLog, null);
        		matcher.setPattern(pattern);
        		if (logger.isDebugEnabled()){
        			logger.debug(funcName + 
        					": entityId = " + entityId +
        					", entityDefId = " + entityTypeId +
        					" , timeNow = " + timeNow);
        		}	
	        } else {
	            if (logger.isDebugEnabled()) {
					logger.debug( "Unable to find a corresponding user id for requestId: "
	                	+ trackerSession.getRequestId()
	                	+ ". Ignore this if it is because of device identification");
	            }
	        }
		} catch (AlvotoDBException ex) {
			logger.error(funcName + 
					": RequestId = " +
					trackerSession.getRequestId() +
					"pattern_id = " +
					patternGlobalId + 
					",  threw exception : ",
					ex);
		}

		if (pattern == null){
			logger.warn(funcName + 
					": Pattern with global id = " + 
					patternGlobalId +
					" not found in the database");
		}else{
			//at last get the count for the pattern hits in the given time period
			returnValue = autoLearningUtil.getPatternHitCountAsPercentAgainstAllEntities(trackerSession.getRequestId(),
					entityId,
					entityTypeId,
					timeNow,
					timePeriodType,
					timePeriod.intValue(),
					matcher);
		}

		if (logger.isDebugEnabled()){
			logger.debug(funcName + " Exiting: returning : " + returnValue);
		}	

		return returnValue;	
	}
	
	/**
	 * method to check the pattern match percentage for auth module against all entities based on the time duration.
	 * 
	 * @param patternGlobalId: The global Id for the pattern that to be matched to check
	 * @param timePeriod: The total duration in configured time period type for which the pattern match percentage needs to be fetched
	 * @param timePeriodType: The time period type
	 * @param validateParams : If the params need to be validated
	 * @param percentCount : The percentage count that needs to be checked
	 * @param returnTrue : if false, false is always returned
	 * @return true only if the percentage check passes and returnTrue is true
	 */	
	protected Boolean getPatternHitCountForAuthAsPercentAgainstAllEntitiesAsBoolean(String patternGlobalId,
			Long timePeriod,
			Integer timePeriodType,
			Integer entityType,
			boolean validateParams,
			Double percentCount,
			Boolean returnTrue) {
		String funcName = "getPatternHitCountForAuthAsPercentAgainstAllEntitiesAsBoolean" +
		"(requestId=" + trackerSession.getRequestId() + ")" +
		"(String patternGlobalId, Long timePeriod, Integer timePeriodType, Integer entityType, Double percentCount, Boolean returnTrue)";
	
		if (logger.isDebugEnabled()){
			logger.debug(funcName + ": Entering ::" +
				"patternGlobalId = " + patternGlobalId +
				", timePeriod =" + timePeriod +
				", timePeriodType = " + timePeriodType +
				", entityType = " + entityType +			
				", validateParams = " + validateParams +
				", percentCount = " + percentCount +
				", returnTrue = " + returnTrue);
		}
		
		//init 
		Boolean returnValue = Boolean.FALSE;
		
		
		VCryptAutoLearningRulesUtil autoLearningUtil = VCryptAutoLearningRulesUtil.getInstance();
		// With validateParams set, failed validation returns FALSE before any lookup.
		if (validateParams && !autoLearningUtil.validatePatternRuleParams(trackerSession.getRequestId(), entityType, patternGlobalId, timePeriod,timePeriodType)){
			if (logger.isDebugEnabled()){
				logger.debug(funcName + ": Exiting ::nothing to do, incorrect data = " + returnValue);
			}	
			return returnValue;
		}
		VCryptPatternManager patManager = VCryptPatternManager.getInstance();
		RuleCache rc = RuleCache.getInstance();
		VPattern pattern = patManager.getPatternByGlobalId(patternGlobalId);
		Date timeNow = null;
		Long entityId = null;
		Long entityTypeId = patManager.getAuthEntityDefId("device");
		VCryptPatternMatcher matcher = null;
		
		try {
	        
	        //Get the entity ID for which the pattern count needs to be fetched
	        VCryptTrackerUserNodeLog userNodeLog = rc.getVCryptTrackerUserNodeLog(trackerSession.getRequestId());
			if (logger.isDebugEnabled()){
				logger.debug(funcName + ": pattern = " + pattern + " , userNodeLog = " + userNodeLog);
			}	
	        timeNow = autoLearningUtil.getTimeToUse(userNodeLog, trackerSession);
	        
	        if (userNodeLog != null) {
	        	//Get the device id from the node
        		entityId = userNodeLog.getNodeId();
        		matcher = new VCryptAuthPatternMatcher(userNodeLog, null);
        		matcher.setPattern(pattern);
        		if (logger.isDebugEnabled()){
        			logger.debug(funcName + 
        					": entityId = " + entityId +
        					", entityDefId = " + entityTypeId +
        					" , timeNow = " + timeNow);
        		}	
	        } else {
	            if (logger.isDebugEnabled()) {
					logger.debug( "Unable to find a corresponding user id for requestId: "
	                	+ trackerSession.getRequestId()
	                	+ ". Ignore this if it is because of device identification");
	            }
	        }
		} catch (AlvotoDBException ex) {
			logger.error(funcName + 
					": RequestId = " +
					trackerSession.getRequestId() +
					"pattern_id = " +
					patternGlobalId + 
					",  threw exception : ",
					ex);
		}

		if (pattern == null){
			logger.warn(funcName + 
					": Pattern with global id = " + 
					patternGlobalId +
					" not found in the database");
		}else{
			//at last get the count for the pattern hits in the given time period
			boolean tempReturn = autoLearningUtil.getPatternHitCountAsPercentAgainstAllEntitiesAsBoolean(trackerSession.getRequestId(),
					entityId,
					entityTypeId,
					timeNow,
					timePeriodType,
					timePeriod.intValue(),
					matcher,
					new Long(percentCount.longValue()));
			
			// A returnTrue of false forces FALSE whatever the util returns; TRUE needs both a
			// passing check and returnTrue true.
			returnValue = (tempReturn && returnTrue.booleanValue()) ? Boolean.TRUE : Boolean.FALSE;
		}

		if (logger.isDebugEnabled()){
			logger.debug(funcName + " Exiting: returning : " + returnValue);
		}	

		return returnValue;
	}
	
	/**
	 * method to check the pattern match percentage for auth module based on the time duration.
	 * 
	 * @param patternGlobalId: The global Id for the pattern that to be matched to check
	 * @param timePeriod: The total duration in configured time period type for which the pattern match percentage needs to be fetched
	 * @param timePeriodType: The time period type
	 * @param validateParams : If the params need to be validated
	 * @param percentCount : The percentage count that needs to be checked
	 * @param returnTrue : not used
	 * @return the result of the percentage check
	 */	
	protected Boolean getPatternHitCountForAuthAsPercentAsBoolean(String patternGlobalId,
			Long timePeriod,
			Integer timePeriodType,
			Integer entityType,
			boolean validateParams,
			Double percentCount,
			Boolean returnTrue) {
		String funcName = "getPatternHitCountForAuthAsPercentAsBoolean" +
		"(requestId=" + trackerSession.getRequestId() + ")" +
		"(String patternGlobalId, Long timePeriod, Integer timePeriodType, Integer entityType, Double percentCount, Boolean returnTrue)";
	
		if (logger.isDebugEnabled()){
			logger.debug(funcName + ": Entering ::" +
				"patternGlobalId = " + patternGlobalId +
				", timePeriod =" + timePeriod +
				", timePeriodType = " + timePeriodType +
				", entityType = " + entityType +			
				", validateParams = " + validateParams +
				", percentCount = " + percentCount +
				", returnTrue = " + returnTrue);
		}
		
		//init 
		Boolean returnValue = Boolean.FALSE;
		
		
		VCryptAutoLearningRulesUtil autoLearningUtil = VCryptAutoLearningRulesUtil.getInstance();
		// With validateParams set, failed validation returns FALSE before any lookup.
		if (validateParams && !autoLearningUtil.validatePatternRuleParams(trackerSession.getRequestId(), entityType, patternGlobalId, timePeriod,timePeriodType)){
			if (logger.isDebugEnabled()){
				logger.debug(funcName + ": Exiting ::nothing to do, incorrect data = " + returnValue);
			}	
			return returnValue;
		}
		VCryptPatternManager patManager = VCryptPatternManager.getInstance();
		RuleCache rc = RuleCache.getInstance();
		VPattern pattern = patManager.getPatternByGlobalId(patternGlobalId);
		Date timeNow = null;
		Long entityId = null;
		Long entityTypeId = patManager.getAuthEntityDefId("device");
		VCryptPatternMatcher matcher = null;
		
		try {
	        
	        //Get the entity ID for which the pattern count needs to be fetched
	        VCryptTrackerUserNodeLog userNodeLog = rc.getVCryptTrackerUserNodeLog(trackerSession.getRequestId());
			if (logger.isDebugEnabled()){
				logger.debug(funcName + ": pattern = " + pattern + " , userNodeLog = " + userNodeLog);
			}	
	        timeNow = autoLearningUtil.getTimeToUse(userNodeLog, trackerSession);
	        
	        if (userNodeLog != null) {
	        	//Get the device id from the node
        		entityId = userNodeLog.getNodeId();
        		matcher = new VCryptAuthPatternMatcher(userNodeLog, null);
        		matcher.setPattern(pattern);
        		if (logger.isDebugEnabled()){
        			logger.debug(funcName + 
        					": entityId = " + entityId +
        					", entityDefId = " + entityTypeId +
        					" , timeNow = " + timeNow);
        		}	
	        } else {
	            if (logger.isDebugEnabled()) {
					logger.debug( "Unable to find a corresponding user id for requestId: "
	                	+ trackerSession.getRequestId()
	                	+ ". Ignore this if it is because of device identification");
	            }
	        }
		} catch (AlvotoDBException ex) {
			logger.error(funcName + 
					": RequestId = " +
					trackerSession.getRequestId() +
					"pattern_id = " +
					patternGlobalId + 
					",  threw exception : ",
					ex);
		}

		if (pattern == null){
			logger.warn(funcName + 
					": Pattern with global id = " + 
					patternGlobalId +
					" not found in the database");
		}else{
			//at last get the count for the pattern hits in the given time period
			boolean retValue = autoLearningUtil.getPatternHitCountAsPercentAsBoolean(trackerSession.getRequestId(),
					entityId,
					entityTypeId,
					timeNow,
					timePeriodType,
					timePeriod.intValue(),
					matcher,
					percentCount);
			
			// returnTrue is only logged; the util's answer alone decides the result.
			returnValue = (retValue) ? Boolean.TRUE : Boolean.FALSE;
		}

		if (logger.isDebugEnabled()){
			logger.debug(funcName + " Exiting: returning : " + returnValue);
		}	

		return returnValue;
	}

	@Override
	public boolean isMobileBrowser(Long mobileBrowsersListId, Boolean defaultReturnValue) {
		// Finds a user agent string for the request and reports whether HttpUserAgent finds a
		// mobile OS in it.
		String funcName = "isMobileBrowser(" + trackerSession.getRequestId() + ")";
		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ": entering" +
					", mobileBrowsersListId=[" + mobileBrowsersListId +
					"],defaultReturnValue = [" + defaultReturnValue + "]");
		}
		// The caller's default applies only on an exception; a null default means false.
		boolean result = (defaultReturnValue==null)? false : defaultReturnValue.booleanValue();
		try {
			String uas  = null;
			
			// The first source is the fingerprint on the session device data's secure cookie.
			if ( trackerSession.getDeviceData() != null && trackerSession.getDeviceData().getSecureCookie()!=null ) {
				uas = trackerSession.getDeviceData().getSecureCookie().getFingerprint();
			}
			
			// The fallback is the fingerprint referenced by the cached node log for this request.
			if ( StringUtil.isEmpty(uas) ) {
				VCryptTrackerUserNodeLog nodeLog = RuleCache.getInstance().getVCryptTrackerUserNodeLog(trackerSession.getRequestId());
				Long secFpId = ( nodeLog==null )? null : nodeLog.getFingerPrintId(); 
				if ( secFpId!=null ) {
					VCryptFingerPrint secFp = VFingerPrintUtil.getInstance().getFingerPrint(secFpId);
					// Only a browser-type fingerprint is parsed; any other type leaves uas empty.
					if ( secFp != null && secFp.getFingerPrintType()==browser_type_fp ) {
						Map keyValueMaps = VFingerPrintUtil.getKeyValues(secFp.getDataValue(), false);
						// The data value is split into key-value pairs, and the "userAgent" entry
						// is used.
						uas	= (String)keyValueMaps.get("userAgent");
					}
				}
			}             
			if (logger.isDebugEnabled()) {
				logger.debug(funcName + ": UserAgent obtained =" + uas);
			}
 
			String os = HttpUserAgent.getMobileOS(uas);
			// Any non-empty OS name means mobile; an empty one means not mobile.
			result =  !StringUtil.isEmpty(os);
			
		} catch (Exception e) {
			result = (defaultReturnValue==null)? false : defaultReturnValue.booleanValue();
			logger.error(funcName + "Error: returnValue=" + result + ":Error retrieving the fingerprint=", e);
		}
		
		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ": Exiting, Returning value [" + result + "]");
		}
		
		return result;
	}

	@Override
	public boolean checkDeviceType(Integer pDeviceType) {
		// True when the device type on this request's tracker node equals pDeviceType; a null
		// input returns false at once.
		String funcName = "checkDeviceType requestId=" + trackerSession.getRequestId() + " ";
		if (logger.isDebugEnabled()){
			logger.debug(funcName +"; Entering, pDeviceType=" + pDeviceType);
		}
		boolean result = false;
		
		if (pDeviceType == null){
			if (logger.isDebugEnabled()){
				logger.debug(funcName +"; Exiting, nothing to do, null input");
			} 
			
			return result;
		}
		
		int deviceType = -1;
		try {
			// The cache is tried first; the database is consulted only when no node is cached.
			VCryptTrackerNode node = RuleCache.getInstance().getVCryptTrackerNode(trackerSession.getRequestId());
			if ( node == null ){
				// Without a cached node, the node log is loaded from the database, and its node id
				// is used to fetch the node.
				VCryptTrackerUserNodeLog nodeLog  = RuleCache.getInstance().getVCryptTrackerUserNodeLogFromDB(this.trackerSession.getRequestId());
				if (nodeLog==null || nodeLog.getNodeId()==null){
					nodeLog = RuleCache.getInstance().getVCryptTrackerUserNodeLogFromDB(this.trackerSession.getRequestId());
				}
				if ( nodeLog != null ){
					node = dataAccessMgr.getVCryptTrackerDataAccess().getVCryptTrackerNode(nodeLog.getNodeId());
					if ( node!=null )
					{
						// The fetched node is stored in the cache under the request id, so later
						// checks in the same request can skip the database.
						RuleCache.getInstance().setVCryptTrackerNode(trackerSession.getRequestId(), node);
					}
				}
			}
			
			if ( node!=null ){
				deviceType = node.getDeviceType();
			}else{
				logger.debug(funcName +", node is null");
			}
			
			// deviceType stays -1 when no node is found, so the result is false unless -1 itself
			// was passed.
			result = (deviceType==pDeviceType.intValue());
			if (logger.isDebugEnabled()) {
				logger.debug(funcName + " Device Type Sent=" + pDeviceType + ", Device Type=" + deviceType +
						", Result=" + result);
			}
  
		} catch (Exception e) {
            // An exception is logged and result stays false.
            logger.error(funcName + "Error Device Type Sent=" + pDeviceType + ", Device Type=" + deviceType, e);
		}
		
		return result;
	}

	
}
