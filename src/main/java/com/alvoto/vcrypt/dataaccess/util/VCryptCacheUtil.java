package com.alvoto.vcrypt.dataaccess.util;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.vcrypt.bean.VTUser;
import com.alvoto.vcrypt.bean.VTUserGroup;
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide holder of user-group lookups plus helpers that read and rewrite the serialized
 * cache string kept on a VTUser. Both group maps are synchronized HashMaps filled on first lookup and
 * never evicted, so an entry stays until the process ends.
 */
public class VCryptCacheUtil {

	private static Logger logger = Logger.getLogger(VCryptCacheUtil.class);

	private static volatile VCryptCacheUtil instance = null;

	/**
	 * Keyed by local group id. Both maps are always filled together with the same object, so a
	 * group found by either key is also reachable by the other.
	 */
	private Map vtUserGroupHash = Collections.synchronizedMap(new HashMap());
	private Map vtUserGroupHashByExtGroupId = Collections.synchronizedMap(new HashMap());
	
	private VCryptDataAccessMgr dataAccessMgr = null;
	
	private VCryptTrackerDataAccess trackerDataAccess = null;
	
	/**
	 * Double-checked lazy init. The field is volatile, so the unlocked path also sees a fully built
	 * instance. A constructor failure leaves instance null, and the next call
	 * tries again.
	 */
	public static VCryptCacheUtil getInstance() throws AlvotoDBException {
		if (instance != null) {
			return instance;
		}
		synchronized (VCryptCacheUtil.class) {
			if (instance == null) {
				instance = new VCryptCacheUtil();
			}
		}
		return instance;
	}

	/**
	 * Builds its own data access manager, which shares the DAO set registered under the "default"
	 * database name.
	 */
	private VCryptCacheUtil() throws AlvotoDBException {
		dataAccessMgr = new VCryptDataAccessMgr();
		trackerDataAccess = dataAccessMgr.getVCryptTrackerDataAccess();
    }

	
	
	/**
	 * A null id returns null without touching the database. A group that is not found is not
	 * cached, so every later call for that id hits the database again.
	 */
	public VTUserGroup getVTUserGroup(Long id) throws AlvotoDBException {
		if (id == null) {
			return null;
		}
		VTUserGroup obj = (VTUserGroup) vtUserGroupHash.get(id);
		if (obj==null) {
			obj = trackerDataAccess.getVTUserGroup(id );
			if (obj!=null) {
				// Stored under the id reported by the group itself, not the argument, so a caller
				// id that differs from getLocalUserGroupId() always misses the cache.
				vtUserGroupHash.put(obj.getLocalUserGroupId(), obj);
				vtUserGroupHashByExtGroupId.put(obj.getExtUserGroupId(), obj);
			}			
		}
		return obj;
	}

	/**
	 * Unlike the lookup by id, this opens its own session around the query. A lookup error is
	 * thrown to the caller as an AlvotoDBException, so null means only that no group has this id.
	 */
	public VTUserGroup getVTUserGroupByExtGroupId(String extGroupId) throws AlvotoDBException {
		if (extGroupId == null) {
			return null;
		}
		VTUserGroup obj = (VTUserGroup) vtUserGroupHashByExtGroupId.get(extGroupId);
		if (obj==null) {
			try {
				dataAccessMgr.beginNewSession();
				obj = trackerDataAccess.getVTUserGroupByExtGroupId(extGroupId );
			} catch (RuntimeException ex) {
				throw AlvotoDBException.createDBException(ex);
			} finally {
				try {
					// Runs even when the lookup throws, so the session begun above is always
					// ended. A failure here is logged and does not replace the result.
					dataAccessMgr.endSession();
				} catch (Exception ex) {
					logger.error("groupId error closing new session",ex);
				}
			}
			if (obj!=null) {
				vtUserGroupHash.put(obj.getLocalUserGroupId(), obj);
				vtUserGroupHashByExtGroupId.put(obj.getExtUserGroupId(), obj);
			}
		}
		return obj;
	}

	/**
	 * Returns false for a null user or group id instead of throwing. The group set comes from
	 * parsing the user's cache string on every call.
	 */
	public boolean isGroupIdInVTUser(VTUser vtUser, Long groupId) {
		if (vtUser==null||groupId==null) {
			logger.error("Error addGroupToVTUser(). vtUser="+vtUser+", groupId="+groupId);
			return false;
		}
        VTUserCache cache = new VTUserCache(vtUser.getCache());
        GroupCache groupCache = cache.getGroupCache();
        return groupCache.isInGroup(groupId);
	}

	/**
	 * Each mutator follows the same cycle: parse the cache string, change one section, then write
	 * the whole string back with setCache. Skipping setCache loses the change, because the parsed
	 * VTUserCache is discarded. Only the in-memory VTUser is updated; nothing here persists it.
	 */
	public VTUser addGroupToVTUser(VTUser vtUser, Long groupId) {
		if (vtUser==null||groupId==null) {
			logger.error("Error addGroupToVTUser(). vtUser="+vtUser+", groupId="+groupId);
			return vtUser;
		}
        VTUserCache cache = new VTUserCache(vtUser.getCache());
        GroupCache groupCache = cache.getGroupCache();
        groupCache.addGroup(groupId);
        String cacheString = cache.getCacheString();
        vtUser.setCache(cacheString);
        if (logger.isDebugEnabled()) {
			logger.debug("addGroupToVTUser() loginId="+vtUser.getLoginId()+", groupId="+groupId+", cache="+cacheString);
        }
        return vtUser;
    }

    /**
     * Removes groupId from vtUser's cache
     * @param vtUser
     * @param groupId
     * @return vtUser that got updated
     */
    public VTUser removeGroupFromVTUser(VTUser vtUser, Long groupId) {
		if (vtUser==null||groupId==null) {
			logger.error("Error removeGroupToVTUser(). vtUser="+vtUser+", groupId="+groupId);
			return vtUser;
		}
        VTUserCache cache = new VTUserCache(vtUser.getCache());
        GroupCache groupCache = cache.getGroupCache();
        groupCache.removeGroup(groupId);
        String cacheString = cache.getCacheString();
        vtUser.setCache(cacheString);
        if (logger.isDebugEnabled()) {
			logger.debug("removeGroupToVTUser() loginId="+vtUser.getLoginId()+", groupId="+groupId+", cache="+cacheString);
        }
        return vtUser;
    }

    /**
     * @param vtUser
     * @return returns a empty list if user does not have any groups associated.
     */
    public List getGroupIdListFromVTUser(VTUser vtUser) {
        List list = new ArrayList();
        if (vtUser==null) {
			logger.error("Error getGroupIdListFromVTUser(). vtUser="+vtUser);
			return list; // empty list.
        }
        VTUserCache cache = new VTUserCache(vtUser.getCache());
        GroupCache groupCache = cache.getGroupCache();
        return new ArrayList(groupCache.getGroupIdSet());
    }

    /**
     * @param vtUser
     * @param fpId
     * @param deviceId
     */
    public void addFingerprint(VTUser vtUser, Long fpId, Long deviceId) {
        VTUserCache cache = new VTUserCache(vtUser.getCache());
        FingerprintCache fpCache = cache.getFingerprintCache();
        fpCache.addFingerPrint(fpId, deviceId);
        vtUser.setCache(cache.getCacheString());
    }


    /**
     * @param vtUser
     * @param fpIdList
     * @param deviceId
     */
    public void addFingerprintList(VTUser vtUser, List fpIdList, Long deviceId) {
        VTUserCache cache = new VTUserCache(vtUser.getCache());
        FingerprintCache fpCache = cache.getFingerprintCache();
        for (int i=0; i<fpIdList.size(); i++) {
        	fpCache.addFingerPrint((Long)fpIdList.get(i), deviceId);
        }
        vtUser.setCache(cache.getCacheString());
    }

    /**
     * @param vtUser
     * @param fpId
     * @return if fingerprint is associated with the device
     */
    public boolean isFingerprintDisabled(VTUser vtUser, Long fpId) {
        VTUserCache cache = new VTUserCache(vtUser.getCache());
        FingerprintCache fpCache = cache.getFingerprintCache();
        return fpCache.getFingerPrint(fpId)!=null;
    }

    /**
     * @param vtUser
     * @param fpId
     * @return the device/client's keyId associated with the fingerprint
     */
    public Long getDeviceForFingerprint(VTUser vtUser, Long fpId) {
        VTUserCache cache = new VTUserCache(vtUser.getCache());
        FingerprintCache fpCache = cache.getFingerprintCache();
        return fpCache.getFingerPrint(fpId);
    }

/**
     * @param vtUser
     * @param fpId
     */
    public void removeFingerprint(VTUser vtUser, Long fpId) {
        VTUserCache cache = new VTUserCache(vtUser.getCache());
        FingerprintCache fpCache = cache.getFingerprintCache();
        fpCache.removeFingerPrint(fpId);
        vtUser.setCache(cache.getCacheString());
    }


	/**
	 * @param vtUser
	 * @param runtime
	 * @param action
	 * @throws AlvotoDBException
	 */
	public void addOverride(VTUser vtUser, int runtime, String action) throws AlvotoDBException {
        VTUserCache cache = new VTUserCache(vtUser.getCache());
        OverrideCache overrideCache = cache.getOverrideCache();
        overrideCache.addOverride(runtime, action);
        vtUser.setCache(cache.getCacheString());
	}
	


	/**
	 * @param vtUser
	 * @param runtime
	 * @param action
	 * @throws AlvotoDBException
	 */
	public void removeOverride(VTUser vtUser, int runtime, String action) throws AlvotoDBException {
		// The fresh Throwable is there only so the log records the calling stack trace; nothing is
		// thrown.
		logger.info("removeOverride(). vtUser="+vtUser+", runtime="+runtime+", action="+action,new Throwable().fillInStackTrace());
        VTUserCache cache = new VTUserCache(vtUser.getCache());
        OverrideCache overrideCache = cache.getOverrideCache();
        overrideCache.removeOverride(runtime, action);
        vtUser.setCache(cache.getCacheString());
	}
	


	/**
	 * Check if there is an override for the vtUser
	 * @param vtUser
	 * @param runtime
	 * @param actionId
	 * @return
	 * @throws AlvotoDBException
	 */
	public boolean hasOverride(VTUser vtUser, int runtime, String actionId) throws AlvotoDBException {
        VTUserCache cache = new VTUserCache(vtUser.getCache());
        OverrideCache overrideCache = cache.getOverrideCache();
        return overrideCache.hasOverride(runtime, actionId);
	}
	


	/**
	 * Get the challenge counter
	 * @param vtUser
	 * @return
	 * @throws AlvotoDBException
	 */
	public int getChallengeCounter(VTUser vtUser) throws AlvotoDBException {
        VTUserCache cache = new VTUserCache(vtUser.getCache());
        ChallengeCounterCache counterCache = cache.getChallengeCounterCache();
        return counterCache.getCounter();
	}
	
	
	/**
	 * Date of last challenge fail
	 * @param vtUser
	 * @return
	 * @throws AlvotoDBException
	 */
	public Date getChallengeLastFailDate(VTUser vtUser) throws AlvotoDBException {
        VTUserCache cache = new VTUserCache(vtUser.getCache());
        ChallengeCounterCache counterCache = cache.getChallengeCounterCache();
        return counterCache.getLastFailDate();
	}
	

	/**
	 * Increment the challenge counter
	 * @param vtUser
	 * @throws AlvotoDBException
	 */
	public void incrementChallengeCounter(VTUser vtUser) throws AlvotoDBException {
        VTUserCache cache = new VTUserCache(vtUser.getCache());
        ChallengeCounterCache counterCache = cache.getChallengeCounterCache();
        counterCache.incrementCounter();
        // Read-modify-write on the cache string with no locking: two concurrent increments on the
        // same VTUser can lose one update.
        vtUser.setCache(cache.getCacheString());
	}
	


	/**
	 * reset the counter for the challenge
	 * @param vtUser
	 * @throws AlvotoDBException
	 */
	public void resetChallengeCounter(VTUser vtUser) throws AlvotoDBException {
        VTUserCache cache = new VTUserCache(vtUser.getCache());
        ChallengeCounterCache counterCache = cache.getChallengeCounterCache();
        counterCache.resetCounter();
        vtUser.setCache(cache.getCacheString());
	}

	
	/**
	 * increment counter for the actionEnum
	 * @param vtUser
	 * @param actionEnumId
	 * @throws AlvotoDBException
	 */
	public void incrementActionEnumCounter(VTUser vtUser, Integer actionEnumId) throws AlvotoDBException {
        VTUserCache cache = new VTUserCache(vtUser.getCache());
        ActionCounterCache counterCache = cache.getActionCounterCache();
        counterCache.incrementCounter(actionEnumId);
        vtUser.setCache(cache.getCacheString());
	}


	/**
	 * reset counter for the actionEnum
	 * @param vtUser
	 * @param actionEnumId
	 * @throws AlvotoDBException
	 */
	public void resetActionEnumCounter(VTUser vtUser, Integer actionEnumId) throws AlvotoDBException {
        VTUserCache cache = new VTUserCache(vtUser.getCache());
        ActionCounterCache counterCache = cache.getActionCounterCache();
        counterCache.resetCounter(actionEnumId);
        vtUser.setCache(cache.getCacheString());
	}

	
	/**
	 * get counter for the actionEnum
	 * @param vtUser
	 * @param actionEnumId
	 * @return
	 * @throws AlvotoDBException
	 */
	public int getActionEnumCounter(VTUser vtUser, Integer actionEnumId) throws AlvotoDBException {
        VTUserCache cache = new VTUserCache(vtUser.getCache());
        ActionCounterCache counterCache = cache.getActionCounterCache();
        return counterCache.getCounter(actionEnumId);
	}

	
	/**
	 * set registration authentication score
	 * @param vtUser
	 * @param score
	 * @throws AlvotoDBException
	 */
	public void setRegAuthScore(VTUser vtUser, int score) throws AlvotoDBException {
        VTUserCache cache = new VTUserCache(vtUser.getCache());
        RegistrationAuthScoreCache asCache = cache.getRegistrationAuthScoreCatch();
        asCache.setScore(score);
        vtUser.setCache(cache.getCacheString());
	}

	
	/**
	 * get registration authentication score
	 * @param vtUser
	 * @return
	 * @throws AlvotoDBException
	 */
	public int getRegAuthScore(VTUser vtUser) throws AlvotoDBException {
        VTUserCache cache = new VTUserCache(vtUser.getCache());
        RegistrationAuthScoreCache asCache = cache.getRegistrationAuthScoreCatch();
        return asCache.getScore();
	}

	/**
	 * return all usercache data in a single array
	 * returnArr[0] = group id list
	 * returnArr[1] = finger print map
	 * returnArr[2] = actionEnum counter map
	 * returnArr[3] = reg auth score
	 * returnArr[4] = override map
	 * @param user
	 * @return
	 */
	public Object[] getAllUserCacheData(VTUser user) {
		// Array slots are positional; callers index into them, so changing the order or the size
		// breaks them. A null user returns null, not this array.
		Object[] returnArr = new Object[5];
        if (user==null) {
			logger.error("Error getAllUserCacheData(). vtUser="+user);
			return null;
        }
        VTUserCache cache = new VTUserCache(user.getCache());
		
		// Copied into a new list; the maps in slots 1, 2 and 4 are returned as produced by the
		// cache sections.
		returnArr[0] = new ArrayList(cache.getGroupCache().getGroupIdSet());
		// arrayL = [groupId1, groupId2]
		
		returnArr[1] = cache.getFingerprintCache().getFingerprintMap();
		// fingerprintMap = {fpId = clientKeyId}
		
		returnArr[2] = cache.getActionCounterCache().getMap();
		// actionMap = {<str> actionEnumId = <int> value}
		
		returnArr[3] = new Integer(cache.getRegistrationAuthScoreCatch().getScore());
		// reg auth score
		
		returnArr[4] = cache.getOverrideCache().getOverrideMap();
		// override Map = {runtimeString = actionEnum}
		
		return returnArr;
	}
	
	
}
