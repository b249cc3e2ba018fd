/*
 * Caches per-request tracker data in a singleton so rule evaluation for one request id reads the
 * database at most once per item. Each request id maps to a Hashtable of named objects such as the
 * user node log, user, device map, IP addresses, location, and transaction log data. Most getters
 * fill their entry on a miss, and most of them start from the user node log loaded by request id.
 * The constructor schedules this object as a timer task, and its run method evicts request entries
 * whose last access is older than a configured number of minutes; every getObjList call refreshes
 * that time. A separate ThreadLocal map holds request-level objects for the current thread; it is
 * created lazily and dropped by releaseRequestLevelCache.
 */
package com.alvoto.vcrypt.tracker.rules;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.exception.AlvotoException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.AlvotoTimer;
import com.alvoto.common.util.IPAddress;
import com.alvoto.common.util.IPUtil;
import com.alvoto.vcrypt.bean.VCity;
import com.alvoto.vcrypt.bean.VCountry;
import com.alvoto.vcrypt.bean.VCryptTrackerNode;
import com.alvoto.vcrypt.bean.VCryptTrackerUserNodeLog;
import com.alvoto.vcrypt.bean.VCryptUser;
import com.alvoto.vcrypt.bean.VIPLocationMap;
import com.alvoto.vcrypt.bean.VState;
import com.alvoto.vcrypt.bean.VTUser;
import com.alvoto.vcrypt.bean.VTUserDeviceMap;
import com.alvoto.vcrypt.bean.VTUserGroup;
import com.alvoto.vcrypt.bean.VTransactionLog;
import com.alvoto.vcrypt.dataaccess.intf.VCryptLocationDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptUserDataAccess;
import com.alvoto.vcrypt.dataaccess.util.DBIPUtil;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.tracker.data.ChallengeQuestionFailureCounter;
import com.alvoto.vcrypt.tracker.data.OTPFailureCounter;
import com.alvoto.vcrypt.tracker.impl.VCryptTrackerBizUtil;
import com.alvoto.vcrypt.tracker.intf.VCryptRulesResult;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionLogData;
import com.alvoto.vcrypt.tracker.transaction.util.TransactionHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

public class RuleCache extends TimerTask {

	static Logger logger = Logger.getLogger(RuleCache.class);
	/**
	 * Created eagerly when the class is loaded, so the constructor's timer scheduling and data
	 * access setup happen once per class loader.
	 */
	static RuleCache theInstance = new RuleCache();

	/**
	 * Maps request id to the Hashtable of that request's cached objects. Reads take no lock; new
	 * entries are created under the RuleCache.class lock in getObjList.
	 */
	final Map requestMap = new Hashtable();
	/**
	 * Holds one RequestIdAndDate per request id, in creation order, for the eviction sweep in run.
	 * Each add and each sweep synchronize on this list.
	 */
	final ArrayList requestList = new ArrayList();
	/**
	 * These data access fields stay null if the constructor fails to create them, because that
	 * failure is only logged.
	 */
	VCryptDataAccessMgr dataAccessMgr = null;
	VCryptTrackerDataAccess trackerDataAccess = null;
	VCryptUserDataAccess userDataAccess = null;
	VCryptLocationDataAccess locationDataAccess = null;
	
	/**
	 * Holds a per-thread HashMap of request-level objects, apart from requestMap and never touched
	 * by the timed eviction.
	 */
	ThreadLocal requestLevelCache = new ThreadLocal();

	/**
	 * Key under which setLastLogin keeps its map from window length in seconds to node log.
	 */
	private static final String LAST_LOGIN = "lastLogin";

	public static RuleCache getInstance() {
		return theInstance;
	}

    /**
     * Cached when no transaction log exists, so repeated lookups hit the cache instead of the
     * database. The getters return null for any data whose VTransactionLog is null.
     */
    private static TransactionLogData NULL_TRANSACTION_LOG_DATA = new TransactionLogData(null);

	private RuleCache() {
		// schedule the cache monitor; the interval in seconds is configurable
		AlvotoTimer timer = AlvotoTimer.getInstance();
		int cleanFrequency = AlvotoConfig.getInt(
				"vcrypt.tracker.rule.cache.monitor.sec", 30);

		logger.info("Rule cache will be monitored after every " + cleanFrequency + " seconds");
		// A delay of 0 starts the first sweep at once. With the default of 30 the period is 30 *
		// 1000 = 30000 ms. The sweep only touches requestList and requestMap, so it does not
		// depend on the data access setup below.
		timer.schedule(this, 0, cleanFrequency * 1000);
		
		// A failure here is logged but not rethrown, so the singleton is still created and
		// scheduled.
		try {
			dataAccessMgr = new VCryptDataAccessMgr();
			trackerDataAccess = dataAccessMgr.getVCryptTrackerDataAccess();
			userDataAccess = dataAccessMgr.getVCryptUserDataAccess();
			locationDataAccess = dataAccessMgr.getVCryptLocationDataAccess();
		} catch (Exception ex) {
			logger.fatal("Failed creating dataaccess classes", ex);
		}
	}

	/**
	 * Returns the request's table and creates it on first use; a null request id gives null. The
	 * unlocked lookup serves the common case. On a miss the RuleCache.class lock plus a second
	 * lookup ensure two threads cannot both create a table for one id, which would add two
	 * RequestIdAndDate entries to requestList.
	 */
	Hashtable getObjList(String requestId) {
		if (requestId == null)
			return null;

		Hashtable objList = (Hashtable) requestMap.get(requestId);
		if (objList == null) {
			// its possible that this might be concurrently added by another thread
			synchronized(RuleCache.class) {
				// Another thread may have created the table between the unlocked lookup and taking
				// the lock.
				objList = (Hashtable) requestMap.get(requestId);
				if (objList == null) {
					objList = new Hashtable();
					// Since the requestList is an ArrayList, we have to synchronize on it
					// before adding to the list
					synchronized(requestList) {
			    	    // The same RequestIdAndDate sits in requestList for the sweep and in the
			    	    // table itself, so each access can refresh its time without searching the
			    	    // list.
			    	    RequestIdAndDate rIdAndDate = new RequestIdAndDate(requestId);
			    	    requestList.add(rIdAndDate);
                        objList.put("RequestIdAndDate", rIdAndDate);
					}		    
		    	    
					// The objList Hashtable may be used from several threads
					// for the same request. A value may get replaced when two
					// threads load the same entry; that only costs an extra
					// DB read.
                    requestMap.put(requestId, objList);
				}
			}
		}
		RequestIdAndDate rIdAndDate = (RequestIdAndDate)objList.get("RequestIdAndDate");
	    // Every read or write through getObjList stamps the current time, so an entry in active
	    // use is not evicted. Only entries untouched for the whole configured window are removed.
	    rIdAndDate.updateTime = System.currentTimeMillis();
  	    return objList;
	}
	
	/**
	 * Each setter ignores a null id or value. A Hashtable rejects null values, so a null value
	 * cannot be used to clear an entry.
	 */
	public void setDeviceIdResult(String requestId, VCryptRulesResult result) {
		if (requestId == null || result == null)
			return;

		Map objList = getObjList(requestId);
		objList.put("DeviceIdResult", result);
	}

	/**
	 * Reads the cache only; there is no database fallback, so the result is null until
	 * setDeviceIdResult has been called for this request.
	 */
	public VCryptRulesResult getDeviceIdResult(String requestId)
			throws AlvotoDBException {
		if (requestId == null)
			return null;

		Map objList = getObjList(requestId);
		return (VCryptRulesResult) objList.get("DeviceIdResult");
	}

	public void setVCryptTrackerNode(String requestId, VCryptTrackerNode node) {
		if (requestId == null || node == null)
			return;

		Map objList = getObjList(requestId);
		objList.put("VCryptTrackerNode", node);
	}

	/**
	 * Reads the cache only, like getDeviceIdResult.
	 */
	public VCryptTrackerNode getVCryptTrackerNode(String requestId)
			throws AlvotoDBException {
		if (requestId == null)
			return null;

		Map objList = getObjList(requestId);
		return (VCryptTrackerNode) objList.get("VCryptTrackerNode");
	}

	public void setVTUserDeviceMap(String requestId, VTUserDeviceMap deviceMap) {
		if (requestId == null || deviceMap == null)
			return;

		Map objList = getObjList(requestId);
		objList.put("VTUserDeviceMap", deviceMap);
	}

	/**
	 * On a miss the map is loaded through getVTUserDeviceMapFromDB. A null result is not cached,
	 * so a missing map is looked up again on each call.
	 */
	public VTUserDeviceMap getVTUserDeviceMap(String requestId)
			throws AlvotoDBException {
		if (requestId == null)
			return null;

		Map objList = getObjList(requestId);
		VTUserDeviceMap deviceMap = (VTUserDeviceMap) objList
				.get("VTUserDeviceMap");
		if (deviceMap == null) {
		    deviceMap = getVTUserDeviceMapFromDB(requestId);		    
		    if (deviceMap != null)
				objList.put("VTUserDeviceMap", deviceMap);
		}
		return deviceMap;
	}

	/**
	 * After removal, the next getVTUserDeviceMap call reloads the map from the database.
	 */
	public void clearVTUserDeviceMap(String requestId) {
		if (requestId == null)
			return;
		//drop the cached device map
		Map objList = getObjList(requestId);
		if (objList.containsKey("VTUserDeviceMap")) {
	    	objList.remove("VTUserDeviceMap");
		}
	}

	
	/**
	 * The node log supplies the device as its node id and the user supplies the local user id. If
	 * either is missing the result is null. Both lookups may themselves read the database and
	 * cache what they find.
	 */
	private VTUserDeviceMap getVTUserDeviceMapFromDB(String requestId) throws AlvotoDBException {
		if (requestId == null)
			return null;

		//get usernodelog and user, then the devicemap from db
		VCryptTrackerUserNodeLog userNodeLog = this.getVCryptTrackerUserNodeLog(requestId);
		VTUser vtUser = this.getVTUser(requestId);
		if (userNodeLog == null || vtUser == null)
			return null;
		
		return this.trackerDataAccess.getVTUserDeviceMapForUserAndDevice(vtUser.getLocalUserId(), userNodeLog.getNodeId());
	}
	
	public void setVCryptTrackerUserNodeLog(String requestId,
			VCryptTrackerUserNodeLog userNodeLog) {
		if (requestId == null || userNodeLog == null)
			return;

		Map objList = getObjList(requestId);
		objList.put("VCryptTrackerUserNodeLog", userNodeLog);
	}

	/**
	 * Delegates with lookupDB set to true, so a miss falls through to the database.
	 */
	public VCryptTrackerUserNodeLog getVCryptTrackerUserNodeLog(String requestId)
			throws AlvotoDBException {
		if (requestId == null)
			return null;

		return getVCryptTrackerUserNodeLog(requestId, true);
	}

	/**
	 * Gets the Tracker UserNodeLog but explicitly from the DB and refreshes
	 * the cached copy with it.
	 */
	public VCryptTrackerUserNodeLog getVCryptTrackerUserNodeLogFromDB(String requestId) throws AlvotoDBException {
		if (requestId == null)
			return null;

		Map objList = getObjList(requestId);
		// Unlike the lookupDB variant, this reads the database even when a copy is cached. A null
		// result leaves any earlier cached copy in place.
		VCryptTrackerUserNodeLog userNodeLog = this.trackerDataAccess.getVCryptTrackerUserNodeLogByRequestId(requestId);
		if (userNodeLog != null)
			objList.put("VCryptTrackerUserNodeLog", userNodeLog);
		return userNodeLog;
	}

	
	/**
	 * With lookupDB false the cache alone is consulted. With true, a miss loads the node log by
	 * request id and caches a non-null result.
	 */
	public VCryptTrackerUserNodeLog getVCryptTrackerUserNodeLog(String requestId,  
			boolean lookupDB) throws AlvotoDBException {
		if (requestId == null)
			return null;

		Map objList = getObjList(requestId);
		VCryptTrackerUserNodeLog userNodeLog = (VCryptTrackerUserNodeLog) objList
				.get("VCryptTrackerUserNodeLog");
		if (userNodeLog == null && lookupDB) {
			userNodeLog = this.trackerDataAccess
					.getVCryptTrackerUserNodeLogByRequestId(requestId);
			if (userNodeLog != null)
				objList.put("VCryptTrackerUserNodeLog", userNodeLog);
		}
		return userNodeLog;
	}

	/**
	 * Returns the removed user, or null if none was cached, and forces the next getVTUser call to
	 * resolve the user again.
	 */
	public Object clearVTUser(String requestId) {
		if (requestId == null)
			return null;

		Map objList = getObjList(requestId);
		return objList.remove("VTUser");
	}

	public void setVTUser(String requestId, VTUser vtUser) {
		if (requestId == null || vtUser == null)
			return;

		Map objList = getObjList(requestId);
		objList.put("VTUser", vtUser);
	}

	/**
	 * On a miss the user is resolved from the request's node log. The node log's user id is used
	 * first. If it is null, an id is derived from the login id by getInvalidUserId. Only when that
	 * also yields null is the user looked up by login id.
	 */
	public VTUser getVTUser(String requestId) throws AlvotoDBException {
		Map objList = getObjList(requestId);
		VTUser vtUser = (VTUser) objList.get("VTUser");
		if (vtUser == null) {
			// get the user id from usernodelog
			VCryptTrackerUserNodeLog userNodeLog = this
					.getVCryptTrackerUserNodeLog(requestId);
			if (userNodeLog != null) {
				String extUserId = userNodeLog.getUserId();
				if (extUserId == null) {
					extUserId = VCryptTrackerBizUtil.getInvalidUserId(userNodeLog.getLoginId());
				}
				// The lookup by login id runs only when getInvalidUserId returns null for a node
				// log without a user id.
				if (extUserId != null)
					vtUser = this.trackerDataAccess.getVTUserByExtUserId(extUserId);
				else
					vtUser = this.trackerDataAccess.getVTUserByLoginId(userNodeLog
							.getLoginId());
				if (vtUser != null)
					objList.put("VTUser", vtUser);
			}
		}
		return vtUser;
	}
	
	/*
	 * Loads the user by the given localUserId when it is not cached yet,
	 * which saves the lookup through the usernodelog.
	 */

	public VTUser getVTUser(String requestId, Long localUserId) throws AlvotoDBException {
		Map objList = getObjList(requestId);
		VTUser vtUser = (VTUser) objList.get("VTUser");
		if (vtUser == null) {
			// A user already cached for the request is returned without comparison; localUserId is
			// used only on a miss, and a null id loads nothing.
			if (localUserId != null)
				vtUser = this.trackerDataAccess.getVTUser(localUserId);
			if (vtUser != null)
				objList.put("VTUser", vtUser);
		}
		return vtUser;
	}

	
	/**
	 * Stores four entries: the raw address, its parsed form, the base address and its parsed form.
	 * The base address comes from the database helper, and IPUtil.getSetAddress is used if that
	 * call throws.
	 */
	public void setRemoteIPAddress(String requestId, String ipAddr) {
		if (requestId == null || ipAddr == null)
			return;
		
		String baseIPAddr = null;
        try {
			//get baseipaddress from db		
        	baseIPAddr = DBIPUtil.getInstance().getBaseIPAddress(ipAddr);
        }catch (Exception ex) { 
        	// Any failure of the database lookup falls back to deriving the base address locally,
        	// so a base address is still stored.
        	logger.error(ex);
        	baseIPAddr = IPUtil.getSetAddress(ipAddr);
        }

		Map objList = getObjList(requestId);
		objList.put("RemoteIPAddress", ipAddr);
		//cache the parsed IPAddress objects too
		try {
		   // If parsing fails, the object entry is left unset, so the *Obj getters will try to
		   // refill it from the node log on their next call.
		   objList.put("RemoteIPAddressObj", new IPAddress(ipAddr));
		}catch (Exception e) {
			logger.error("Invalid IP address. IP="+ipAddr);
		}

		objList.put("BaseIPAddress", baseIPAddr);
		try{
			objList.put("BaseIPAddressObj", new IPAddress(baseIPAddr));
		}catch (Exception e) {
			logger.error("Invalid Base IP address. IP="+baseIPAddr);
		}
	}

	/**
	 * Loads the node log, possibly from the database, and passes its remote address to
	 * setRemoteIPAddress so all four IP entries get filled at once. Any Throwable is swallowed and
	 * null returned, so the public IP getters never throw. A node log without an address stores
	 * nothing, and the getters then return null.
	 */
	private String getRemoteIPAddressFromUserNodeLog(String requestId) {
		try {
		  VCryptTrackerUserNodeLog userNodeLog = getVCryptTrackerUserNodeLog(requestId);
		  if (userNodeLog == null)
			 return null;

		  String remoteIPAddr = userNodeLog.getRemoteIPAddr();
		  setRemoteIPAddress(requestId, remoteIPAddr);
		  return remoteIPAddr;
		}catch (Throwable t) {
			//ignore
		}
		return null;
	}
	
	public String getRemoteIPAddress(String requestId) {
		Map objList = getObjList(requestId);
		String remoteIPAddr = (String) objList.get("RemoteIPAddress");
		if (remoteIPAddr == null) {
            return getRemoteIPAddressFromUserNodeLog(requestId); 
		}
		return remoteIPAddr;
	}

	/**
	 * setRemoteIPAddress may not have run yet, so the entry is refilled from the node log and read
	 * again from the same table.
	 */
	public String getBaseIPAddress(String requestId) {
		Map objList = getObjList(requestId);
		String baseIPAddress = (String) objList.get("BaseIPAddress");
		if (baseIPAddress == null) {
		   //setRemoteIPAddress was not called yet, fill the cache from the usernodelog
		   getRemoteIPAddressFromUserNodeLog(requestId); 
		   return (String) objList.get("BaseIPAddress");
		}
		return baseIPAddress;
	}

	/**
	 * Even after a refill the object can be missing when the address failed to parse, so this can
	 * return null.
	 */
	public IPAddress getRemoteIPAddressObj(String requestId) {
		Map objList = getObjList(requestId);
		IPAddress ipAddr = (IPAddress) objList.get("RemoteIPAddressObj");
		if (ipAddr == null) {
			getRemoteIPAddressFromUserNodeLog(requestId); 
		    return (IPAddress) objList.get("RemoteIPAddressObj");
		}
		return ipAddr;
	}

	public IPAddress getBaseIPAddressObj(String requestId) {
		Map objList = getObjList(requestId);
		IPAddress ipAddr = (IPAddress) objList.get("BaseIPAddressObj");
		if (ipAddr == null) {
			//Here perhaps we did not call setRemoteIPAddress earlier.
			//The getRemoteIPAddressFromUserNodeLog method also modifies objList
			//with the remote and base IP addresses
			getRemoteIPAddressFromUserNodeLog(requestId); 
			return (IPAddress) objList.get("BaseIPAddressObj");
		}
		return ipAddr;
	}
	
	public void setVIPLocationMap(String requestId, VIPLocationMap ipMap) {
		if (requestId == null || ipMap == null)
			return;
		Map objList = getObjList(requestId);
		objList.put("VIPLocationMap", ipMap);
	}

	/**
	 * Tries three sources in order: the cached map, then a lookup by the parsed remote address,
	 * then a lookup by the base address stored in the node log. A map found at any stage is cached
	 * by the final setVIPLocationMap call.
	 */
	public VIPLocationMap getVIPLocationMap(String requestId) throws AlvotoDBException {
		Map objList = getObjList(requestId);
		VIPLocationMap ipMap = (VIPLocationMap) objList.get("VIPLocationMap");
		if (ipMap == null) {
		   IPAddress ipAddrObj = getRemoteIPAddressObj(requestId);
		   if (ipAddrObj != null) {
		     // The result of this lookup is cached by the setVIPLocationMap call at the end of the
		     // method.
		     ipMap = DBIPUtil.getInstance().getVIPLocationMap(ipAddrObj);
		   }
		}
		if (ipMap == null) {
			if (logger.isDebugEnabled()) {
			  logger.debug("IPMap not found in cache. Lets get it from usernodelog db. requestId="+requestId);
			}
			//fall back to the base ip stored in the usernodelog
			VCryptTrackerUserNodeLog userNodeLog = this.getVCryptTrackerUserNodeLog(requestId);
			// Only a node log with a login id is used here. The base address is read from the node
			// log, not from the cached IP entries.
			if (userNodeLog != null && userNodeLog.getLoginId() != null) {
				try {
				   ipMap = DBIPUtil.getInstance().getVIPLocationMap(new IPAddress(userNodeLog.getBaseIPAddr()));
				   if (ipMap != null) {
				      objList.put("VIPLocationMap", ipMap);
				      // Passes the node log's base address as the remote address, so the cached
				      // remote and base IP entries are recomputed from it.
				      this.setRemoteIPAddress(requestId, userNodeLog.getBaseIPAddr());
				   }
				}catch (Exception ex){
				   // A parse failure is logged and ipMap stays null, so the method returns null.
				   logger.error("Error converting to IPAddress. baseIP="+userNodeLog.getBaseIPAddr()+", requestId="+userNodeLog.getRequestId());
				}
			}
		}
		if (ipMap != null)
			this.setVIPLocationMap(requestId, ipMap);
		return ipMap;
	}

	public VCity getVCity(String requestId) throws AlvotoDBException {
		Map objList = getObjList(requestId);
		VCity city = (VCity) objList.get("VCity");
		if (city == null) {
			VIPLocationMap ipMap = this.getVIPLocationMap(requestId);
			// Without a location map the city is null and nothing is cached; the same holds for
			// the state and country getters.
			if (ipMap != null)
				city = DBIPUtil.getInstance().getVCity(ipMap.getCityId());
			if (city != null)
				objList.put("VCity", city);
		}
		return city;
	}

	/**
	 * Follows the same pattern as getVCity, keyed by the location map's state id.
	 */
	public VState getVState(String requestId) throws AlvotoDBException {
		Map objList = getObjList(requestId);
		VState state = (VState) objList.get("VState");
		if (state == null) {
			VIPLocationMap ipMap = this.getVIPLocationMap(requestId);
			if (ipMap != null)
				state = DBIPUtil.getInstance().getVState(ipMap.getStateId());
			if (state != null)
				objList.put("VState", state);
		}
		return state;
	}

	/**
	 * Follows the same pattern as getVCity, keyed by the location map's country id.
	 */
	public VCountry getVCountry(String requestId) throws AlvotoDBException {
		Map objList = getObjList(requestId);
		VCountry country = (VCountry) objList.get("VCountry");
		if (country == null) {
			VIPLocationMap ipMap = this.getVIPLocationMap(requestId);
			if (ipMap != null)
				country = DBIPUtil.getInstance().getVCountry(ipMap.getCountryId());
			if (country != null)
				objList.put("VCountry", country);
		}
		return country;
	}

	
	/**
	 * Reads only the per-request table. This is a different store from the thread-local
	 * "VCryptUser" entry that requestLevelGetVCryptUser uses, so values set in one are not seen by
	 * the other.
	 */
	public VCryptUser getVCryptUserNoLoad(String requestId) throws AlvotoDBException {
		Map objList = getObjList(requestId);
		return (VCryptUser) objList.get("VCryptUser");
	}

	/**
	 * The table is created or refreshed before the null check, so even a null argument keeps the
	 * request entry alive.
	 */
	public void setVCryptUser(String requestId, VCryptUser vcryptUser) {
		Map objList = getObjList(requestId);
		if (vcryptUser != null)
			objList.put("VCryptUser", vcryptUser);
	}


	/**
	 * Writes to the thread-local map, not to the per-request table. HashMap accepts null, so
	 * passing null leaves an explicit null entry.
	 */
	public void setVCryptUserRequestLevel(VCryptUser vcryptUser) throws AlvotoDBException {
		this.setRequestLevelCacheObject("VCryptUser", vcryptUser);
	}
	
	/**
	 * Looks in the current thread's request-level map and, on a miss, loads the user by the node
	 * log's user id. Unlike getVTUser there is no fallback to the login id, so a node log without
	 * a user id yields null.
	 */
	public VCryptUser requestLevelGetVCryptUser(String requestId) throws AlvotoDBException {
		VCryptUser vcryptUser = (VCryptUser) getRequestLevelCacheObject("VCryptUser");
		if (vcryptUser == null) {
			if (logger.isDebugEnabled())
				logger.debug("Loading VCryptUser for requestId="+requestId);
			VCryptTrackerUserNodeLog userNodeLog = this.getVCryptTrackerUserNodeLog(requestId);
			if (userNodeLog != null && userNodeLog.getUserId() != null) {
				vcryptUser = userDataAccess.getVCryptUserByExtUserId(userNodeLog.getUserId());
				if (vcryptUser != null)
					this.setRequestLevelCacheObject("VCryptUser", vcryptUser);
			}
		}
		return vcryptUser;
	}

	/**
	 * Created with requestId on first use in this thread's request-level map and reused until it
	 * is cleared or the map is released.
	 */
	public ChallengeQuestionFailureCounter getChallengeQuestionFailureCounter(String requestId) 
			throws AlvotoDBException { 
        ChallengeQuestionFailureCounter cqf = 
        	(ChallengeQuestionFailureCounter) getRequestLevelCacheObject("ChallengeQuestionFailureCounter");
		if (cqf == null) {
			if (logger.isDebugEnabled())
				logger.debug("Loading ChallengeQuestionFailureCounter for requestId="+requestId);
			cqf = new ChallengeQuestionFailureCounter(requestId);
			this.setRequestLevelCacheObject("ChallengeQuestionFailureCounter", cqf);
		}
		return cqf;
	}

	
	/**
	 * Follows the same lifecycle as the challenge question counter, under its own key in the
	 * thread-local map.
	 */
	public OTPFailureCounter getOTPFailureCounter(String requestId) 
			throws AlvotoDBException { 
        OTPFailureCounter otpf = 
        	(OTPFailureCounter) getRequestLevelCacheObject("OTPFailureCounter");
		if (otpf == null) {
			if (logger.isDebugEnabled())
				logger.debug("Loading OTPFailureCounter for requestId="+requestId);
			otpf = new OTPFailureCounter(requestId);
			this.setRequestLevelCacheObject("OTPFailureCounter", otpf);
		}
		return otpf;
	}
	
	
	/**
	 * Stores null rather than removing the key. The getter treats both the same way and creates a
	 * new counter on its next call.
	 */
	public void clearChallengeQuestionFailureCounter() 
			throws AlvotoDBException { 
        this.setRequestLevelCacheObject("ChallengeQuestionFailureCounter", null);
	}

    /**
     * A null list from the database is cached as an empty list, so a user without profiles costs
     * one query. Without a user nothing is cached and null is returned, so the lookup is retried
     * on the next call.
     */
    public List getVTUserProfileList(String requestId) 
    		throws AlvotoDBException {
    	List list = (List) getRequestLevelCacheObject("VTUserProfileList");
		if (list == null) {
			if (logger.isDebugEnabled())
				logger.debug("getVTUserProfileList load requestId="+requestId);
			VTUser vtUser = this.getVTUser(requestId);
			if (vtUser != null) {
	        	list = this.trackerDataAccess.getAllVTUserProfiles(vtUser.getLocalUserId());
				if (list == null)
					list = Collections.EMPTY_LIST;
				this.setRequestLevelCacheObject("VTUserProfileList", list);
			}
		}
		return list;
    	
    }
    
    /**
     * Also drops the challenge question counter, so both are rebuilt on their next access in this
     * thread.
     */
    public void clearVTUserProfileList() throws AlvotoDBException {
		this.setRequestLevelCacheObject("VTUserProfileList", null);
		this.clearChallengeQuestionFailureCounter();
    }
    
    
	public VTUserGroup getVTUserGroup(String requestId, Long groupId) 
			throws AlvotoDBException {
		Map objList = getObjList(requestId);
		VTUserGroup userGroup = (VTUserGroup) objList.get("VTUserGroup");
		if (userGroup == null) {
			try {
			   userGroup = this.trackerDataAccess.getVTUserGroup(groupId);
			}catch (AlvotoDBException e) {
				logger.error("Error", e);
			}
			if (userGroup != null)
				objList.put("VTUserGroup", userGroup);
		}
		return userGroup;
	}

    /**
     * Keys the node log by window length; for example, setLastLogin(id, 3600, log) stores it under
     * 3600L. A window of 0 stores nothing.
     */
    public void setLastLogin(String requestId, int secondsElapsed, VCryptTrackerUserNodeLog nodeLog) {
    	if (secondsElapsed == 0)
    		return;
    	Map objList = getObjList(requestId);
    	Map map = (Map) objList.get(LAST_LOGIN);
    	if (map == null) {
    		map = new Hashtable();
    		objList.put(LAST_LOGIN, map);
    	}
    	map.put(new Long(secondsElapsed), nodeLog);
    }
    
    /**
     * Returns a node log stored under any window not longer than secondsElapsed, and only if it
     * has a node id. With windows 600 and 3600 stored, a query for 1800 can only match 600. A
     * query for 3600 may return either, because Hashtable key order is not fixed.
     */
    public VCryptTrackerUserNodeLog getLastLogin(String requestId, int secondsElapsed) {
    	Map objList = getObjList(requestId);
    	Object obj = objList.get(LAST_LOGIN);
    	if (obj != null) {
    		Map map = (Map) obj;
    		Iterator itr = map.keySet().iterator();
    		while (itr.hasNext()) {
    			Long secs = (Long)itr.next();
    			if (secs <= secondsElapsed) {
                    VCryptTrackerUserNodeLog node = (VCryptTrackerUserNodeLog) map.get(secs);
        			if (node != null && node.getNodeId() != null)
          				return node;
    			}
    		}
    	}
    	return null;
    }

    //keeps the latest transaction data of the request, also indexed by its log id
	public void setTransactionLogData(String requestId, TransactionLogData logData) {
		if (requestId == null || logData == null)
			return;
		Map objList = getObjList(requestId);
		objList.put("TransactionLogData", logData);
		
		// The data is also indexed by its log id, so getTransactionLogData(requestId, id) finds it
		// without the database. The sentinel has no log, so it only fills the latest slot.
		VTransactionLog log = logData.getVTransactionLog();
		if (log != null)
		  setTransactionLogData(requestId, log.getLogId(), logData);
	}

	
	/**
	 * The by-id map is created on first use and kept in the request's table; later calls add to
	 * that same map.
	 */
	private void setTransactionLogData(String requestId, Long transactionId, TransactionLogData logData) {
		Map objList = getObjList(requestId);
    	Map transactionLogDataMap = (Map) objList.get("TransactionLogDataMap");
		if (transactionLogDataMap == null) {
			transactionLogDataMap = new HashMap();
	        objList.put("TransactionLogDataMap", transactionLogDataMap);
		}
		transactionLogDataMap.put(transactionId, logData);
	}

    /**
     * Stores the transaction log data of a request under its log id.
     * 
     * A positive transactionId picks the cached data of that transaction,
     * otherwise the latest transaction data of the request is used. If none
     * is found, the data is loaded for the given transaction log.
     * 
     * @return true if the cache was updated, false otherwise
     */
	public boolean updateTransactionLogData(String requestId, long transactionId, VTransactionLog transactionLog) {
		if (requestId == null)
			return false;
        try {
        	// A positive id checks the by-id map and then the database. Zero or a negative id uses
        	// the latest data, which may load the request's last log.
        	TransactionLogData transactionLogData = transactionId > 0L
        			? this.getTransactionLogData(requestId, new Long(transactionId))
        			: this.getTransactionLogData(requestId);
        	
            if (transactionLogData == null) {
            	// Only when neither the cache nor the database gave data: a given transactionLog
            	// is loaded by its own log id, and otherwise the sentinel is used.
            	transactionLogData = transactionLog != null
            			? TransactionHandler.getInstance().getTransactionLogData(transactionLog.getLogId())
            			: NULL_TRANSACTION_LOG_DATA;
            }
            
            // When transactionLog is null and the sentinel was chosen, there is no log id to
            // index under, so the cache is not updated.
            if (transactionLog == null && transactionLogData.getVTransactionLog() == null)
            	return false;
            // The log id comes from transactionLog when one is given, and otherwise from the
            // data's own log. For example, transactionId 0 with a transactionLog whose log id is
            // 42 stores the latest data under 42.
            Long logId = transactionLog != null ? transactionLog.getLogId()
            		: transactionLogData.getVTransactionLog().getLogId();
            if (logger.isDebugEnabled())
            	logger.debug("updateTransactionLogDatarequestId=" + requestId + "transactionId=" + transactionId
            			+ "transactionLogData=" + transactionLogData + "logId=" + logId);
            
            this.setTransactionLogData(requestId, logId, transactionLogData);
            return true;
        
        } catch (AlvotoDBException de) {
        	logger.error("DB Exception in updateTransactionLogDatarequestId=" + requestId 
        			+ "transactionId=" + transactionId, de);
        	return false;
        } catch (AlvotoException be) {
        	logger.error("Exception in updateTransactionLogDatarequestId=" + requestId 
        			+ "transactionId=" + transactionId, be);
        	return false;
        }
	}
	
	
	/**
	 * On a miss, the request's last log is loaded and its data stored through the public setter,
	 * which also fills the by-id map. A request without transactions caches the sentinel, so later
	 * calls skip the database. A database error from the last-log lookup propagates. Only handler
	 * errors are caught, and in that case nothing is cached.
	 */
	public TransactionLogData getTransactionLogData(String requestId) 
			throws AlvotoDBException {
		Map objList = getObjList(requestId);
		TransactionLogData transactionLogData = 
					(TransactionLogData) objList.get("TransactionLogData");
		if (transactionLogData == null) {
            VTransactionLog transactionLog = 
                    this.trackerDataAccess.getLastVTransactionLogByRequestId(requestId);
            try {
	            if (transactionLog != null) {
	    			transactionLogData = 
	    				TransactionHandler.getInstance().getTransactionLogData(transactionLog.getLogId());
	            } else {
	            	transactionLogData = NULL_TRANSACTION_LOG_DATA;
	            }
	            this.setTransactionLogData(requestId, transactionLogData);
            }
            catch (AlvotoException be) {
            	logger.error("Could not get transaction Log data", be);
            }
            
		}

        // Maps both a failed load and the sentinel to null.
        if ((transactionLogData == null) || (transactionLogData.getVTransactionLog() == null)) {
            return null;
        } else { 
        	return transactionLogData;
        }
	}
	
	/**
	 * Uses its own map keyed by external id, separate from the by-log-id map. An unknown external
	 * id caches the sentinel, so later calls for it return null without a query.
	 */
	public TransactionLogData getTransactionLogDataByExtId(String requestId, String extTransactionId) 
    		throws AlvotoDBException {
		if (requestId == null || extTransactionId == null)
			return null;	
		// Trimmed so that " T1 " and "T1" share one cache entry.
		extTransactionId = extTransactionId.trim();
		TransactionLogData transactionLogData = null;
		try {
			Map objList = getObjList(requestId);
			Map transactionLogDataMap = (Map) objList.get("TransactionLogDataMapByExtId");
			if (transactionLogDataMap != null)
				transactionLogData = (TransactionLogData) transactionLogDataMap.get(extTransactionId);
			if (transactionLogData == null) {
			    VTransactionLog transactionLog = this.trackerDataAccess.getVTransactionLogByExternalId(extTransactionId);
			    if (transactionLog == null) {
			    	logger.error("getTransactionLogDataByExtId "+requestId+", No Data for extTransactionId="+extTransactionId);		    
			    }else {
			       transactionLogData = TransactionHandler.getInstance().getTransactionLogData(transactionLog.getLogId());
			    }
	            if (transactionLog != null) {
					transactionLogData = 
						TransactionHandler.getInstance().getTransactionLogData(transactionLog.getLogId());
				} else {
					transactionLogData = NULL_TRANSACTION_LOG_DATA; 
				}
				if (transactionLogDataMap == null) {
					transactionLogDataMap = new HashMap();
				    objList.put("TransactionLogDataMapByExtId", transactionLogDataMap);
				}
				transactionLogDataMap.put(extTransactionId, transactionLogData);
			}
		}catch (AlvotoException be) {
			logger.error("Could not load transaction Log data", be);
		}
		if ((transactionLogData == null) || (transactionLogData.getVTransactionLog() == null)) {
			return null;
		}
		return transactionLogData;
	}
	
	public TransactionLogData getTransactionLogData(String requestId, Long transactionId) 
			throws AlvotoDBException {
		if (requestId == null)
			return null;
		// A null, zero or negative id falls back to the request's latest transaction data.
		if (transactionId == null || transactionId <=0)
			return getTransactionLogData(requestId);
			
		TransactionLogData transactionLogData = null;
		try {
			Map objList = getObjList(requestId);
			Map transactionLogDataMap = (Map) objList.get("TransactionLogDataMap");
			if (transactionLogDataMap != null)
				transactionLogData = (TransactionLogData) transactionLogDataMap.get(transactionId);
			if (transactionLogData == null) {
			    VTransactionLog transactionLog = this.trackerDataAccess.getVTransactionLog(transactionId);
	            if (transactionLog != null) {
	            	transactionLogData = TransactionHandler.getInstance().getTransactionLogData(transactionLog.getLogId());
	            }
	            else { 
                    transactionLogData = NULL_TRANSACTION_LOG_DATA;
                }
				if (transactionLogDataMap == null) {
					transactionLogDataMap = new HashMap();
				    objList.put("TransactionLogDataMap", transactionLogDataMap);
				}
				// Caches the sentinel too when the log is missing, so an unknown id is queried
				// only once per request.
				transactionLogDataMap.put(transactionId, transactionLogData);
			}
		}catch (AlvotoException be) {
			logger.error("Could not load transaction Log data", be);
		}

		if ((transactionLogData == null) || (transactionLogData.getVTransactionLog() == null)) {
			return null;
		}
		return transactionLogData;
	}

	/**
	 * Runs on each timer tick. It computes a cut-off time and removes every request whose last
	 * access is older than it, taking the entry out of both requestList and requestMap. The
	 * configured minutes are read on each run, so a change applies from the next sweep. Any
	 * Throwable is logged, so an error in one sweep does not escape run.
	 */
	@Override
	public void run() {
		try {
			int stalePeriod = AlvotoConfig.getInt("vcrypt.tracker.rule.cache.clean.min", 15);
			if (logger.isDebugEnabled())
				logger.debug("Going to remove all requestId older then "+stalePeriod+" minutes");
			Calendar fromCal = Calendar.getInstance();
			// With the default of 15, a sweep at 10:30 sets the cut-off to 10:15.
			fromCal.add(Calendar.MINUTE, -1*stalePeriod);
			long cutOffTime = fromCal.getTime().getTime();
			int removedCount = 0;
			// Since the requestList is an ArrayList, we have to synchronize on it
			// before iterating over it
			synchronized(requestList) {
			    Iterator iter = requestList.iterator();
			    while (iter.hasNext()) {
			    	RequestIdAndDate idAndDate = (RequestIdAndDate) iter.next();
			    	// The comparison is strict, so an entry touched exactly at the cut-off
			    	// survives this sweep.
			    	if (idAndDate.updateTime < cutOffTime) {
			    		iter.remove();
			    		if (idAndDate.requestId != null) {
			    			// The removed table is cleared as well, so code still holding a
			    			// reference to it sees it empty.
			    			Map objList = (Hashtable) requestMap.remove(idAndDate.requestId);
			    			if (objList != null)
			    				objList.clear();
			    		}
			    		removedCount++;
			    	}
			    }
			}
			if (removedCount > 0)
				logger.info("Removed "+removedCount+" requestIds from cache. There are "+requestList.size()+" sessions in the cache. Cache time to live is "+stalePeriod+" minutes");
			else
			    if (logger.isDebugEnabled())
					logger.debug("There are "+requestList.size()+" sessions in the cache");
		}catch (Throwable t) {
			logger.error("Error handing cache monitoring. ", t);
		}
			
	}

	/**
	 * Replaces any existing map for the thread, discarding its contents.
	 */
	public void initRequestLevelCache() {
		HashMap map = new HashMap();
		requestLevelCache.set(map);
	}

	/**
	 * Creates the map lazily, so calling initRequestLevelCache first is not required.
	 */
	Map getRequestLevelCache() {
		Map map = (Map)requestLevelCache.get();
		if (map == null) {
			initRequestLevelCache();
		}
		return (Map)requestLevelCache.get();
	}

	/**
	 * Empties the map and unbinds it from the thread. On pooled threads this keeps one request's
	 * objects from being seen by the next request handled on the same thread.
	 */
	public void releaseRequestLevelCache() {
		Map map = (Map)requestLevelCache.get();
		if (map != null)
		   map.clear();
		requestLevelCache.set(null);
	}
	
	public void setRequestLevelCacheObject(String name, Object value) {
		Map map = getRequestLevelCache();
		map.put(name, value);
	}
	
	public Object getRequestLevelCacheObject(String name) {
		Map map = getRequestLevelCache();
		return map.get(name);
	}

	/**
	 * Inner, non-static holder of a request id and its last access time. The time starts at
	 * creation and is refreshed by getObjList.
	 */
	class RequestIdAndDate {
		String requestId = null;
		long updateTime = System.currentTimeMillis();
		RequestIdAndDate(String requestId) {
			this.requestId = requestId;
		}
	}

	
}
