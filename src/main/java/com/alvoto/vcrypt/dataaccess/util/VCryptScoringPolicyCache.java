/*
 * Keeps two process-wide lookup maps, filled lazily from KbaManager: score attribute lists keyed
 * by policy id, and scoring policies keyed by policy type. Both lookups load under the class
 * monitor, which is the same one getInstance locks, so loads run one at a time. The singleton
 * hands itself to DBCacheMonitor for its cache type. When processRequest receives a VCacheStatus
 * of that type, it empties both maps, so later lookups read the database again.
 */
package com.alvoto.vcrypt.dataaccess.util;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.GenericCallBack;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.bean.VCacheStatus;
import com.alvoto.vcrypt.bean.VCryptScoringPolicy;
import com.alvoto.vcrypt.kba.util.KbaManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <code>VCryptScoringPolicyCache</code> class, a static (Persistent) for caching the
 * Scoring Policies and Score Attributes
 * <p>
 */

public class VCryptScoringPolicyCache implements GenericCallBack {

    private static Logger logger = Logger.getLogger(VCryptScoringPolicyCache.class);
    /**
     * Created on the first getInstance call and shared after that.
     */
    private static VCryptScoringPolicyCache s_instance = null;

    /**
     * Maps a policy id (Long) to the list of score attributes KbaManager returned for it; only
     * non-empty lists are stored.
     */
    private Map mScoreAttributesMap = null;
    /**
     * Maps a policy type, boxed as Integer, to the first scoring policy KbaManager returned for
     * that type.
     */
    private Map mScoringPolicyMap = null;

    /**
     * Stays -1 until the constructor reads the scoringPolicies element of the cache type enum;
     * processRequest compares incoming statuses against it.
     */
    private int mScoringPolicyCacheType = -1;

    public static VCryptScoringPolicyCache getInstance() {
        // The unlocked null check skips locking once the instance exists; the second check inside
        // the lock stops two racing first callers from each building one.
        if (s_instance == null) {
            synchronized (VCryptScoringPolicyCache.class){
                if(s_instance==null){
                    s_instance = new VCryptScoringPolicyCache();
                }
            }
        }
        return s_instance;
    }

    private VCryptScoringPolicyCache() {
        if(logger.isDebugEnabled()){
            logger.debug("Initializing VCryptScoringPolicyCache...");
        }

        mScoreAttributesMap = Collections.synchronizedMap(new HashMap());
        mScoringPolicyMap = Collections.synchronizedMap(new HashMap());
        mScoringPolicyCacheType =  UserDefEnum.getElementValue("vcrypt.cache.type.enum","scoringPolicies");

        // Hands this object, as a GenericCallBack, to DBCacheMonitor under its cache type.
        DBCacheMonitor.getInstance().monitorCache(mScoringPolicyCacheType, this);

        if (logger.isDebugEnabled()){
            logger.debug("VCryptScoringPolicyCache initialized");
        }
    }

    public void processRequest(String eventId, Object obj){
        if(logger.isInfoEnabled()){
            logger.info("Cache update for question instances. eventId="+eventId+", obj="+obj);
        }
        if(obj instanceof VCacheStatus) {
            VCacheStatus cacheStatus = (VCacheStatus)obj;
            // A status for any other cache type leaves both maps untouched and is only logged.
            if(cacheStatus.getCacheType() == mScoringPolicyCacheType ) clearCache();
            else {logger.fatal("Invalid processRequest. eventId="+eventId+", obj="+obj.toString());}
        } else{logger.fatal("Invalid object = " + obj.toString());}
    }

    /**
     * Only empties the maps; nothing is reloaded until the next lookup misses.
     */
    private void clearCache(){
        if (logger.isDebugEnabled())logger.debug("Inside clearCache");
        mScoreAttributesMap.clear();
        mScoringPolicyMap.clear();        
    }

    /**
     * On a miss, this asks KbaManager for the policy's attributes and stores them only if
     * non-empty, so a policy with no attributes goes to the database on every call. A null id
     * returns null. A database error returns an empty list that is not cached, so the next call
     * tries again.
     */
    public List getScoreAttributesForPolicy(Long policyId) {
        if (policyId == null) {
            logger.error("getScoreAttributesForPolicy : policy id is null");
            return null ;
        }
        if (logger.isDebugEnabled()){
            logger.debug("getScoreAttributesForPolicy policyId = " + policyId );
        }
        List lAttributesList;
        try {
            // Synchronized the whole thing with this class handle.
            synchronized (VCryptScoringPolicyCache.class) {
                // Check if the Score Attributes for the policy already exists in Cache
                Object obj = mScoreAttributesMap.get(policyId);
                if(obj == null){
                    if (logger.isDebugEnabled()){
                        logger.debug("getScoreAttributesForPolicy policyId [" + policyId +"], not in cache.looking in DB");
                    }
                    // Get all the Score Attributes for the Scoring Policy identified by the policyId
                    // from the DB.
                    lAttributesList = KbaManager.getInstance().getScoreAttributes(policyId);
                    if (lAttributesList != null && !lAttributesList.isEmpty())  {
                        mScoreAttributesMap.put( policyId, lAttributesList);
                    }
                }
                else {
                    if (logger.isDebugEnabled()){
                        logger.debug("getScoreAttributesForPolicy policyId [" + policyId + "], already existing in cache.");
                    }
                    lAttributesList = (List)obj;
                }
            }
        } catch (AlvotoDBException e) {
            logger.error("getScoreAttributesForPolicy PolicyId=" + policyId, e);
            lAttributesList = Collections.EMPTY_LIST;
        }
        if (logger.isDebugEnabled()){
            logger.debug("Got scoreAttributes[" + lAttributesList.size() + "]" + "for policyId[" + policyId + "]");
        }
        return lAttributesList;

    }

    /**
     * Returns null when the type has no rows or the database call fails, and caches nothing in
     * either case, so the next call for that type queries again.
     */
    public VCryptScoringPolicy getScoringPolicy(int policyType) {
        if (logger.isDebugEnabled()){
            logger.debug("getScoringPolicy policyType = " + policyType);
        }
        VCryptScoringPolicy lVCryptScoringPolicy = null;
        Integer lPolicyType = new Integer(policyType);

        try {
            // Synchronized the whole thing with this class handle.
            synchronized (VCryptScoringPolicyCache.class) {
                // Check if the Scoring Policy for the policy type already exists in Cache
                Object obj = mScoringPolicyMap.get(lPolicyType);
                if(obj == null){
                    if (logger.isDebugEnabled()){
                        logger.debug("getScoringPolicy policyType [" + policyType +"], not in cache.looking in DB");
                    }
                    List lPolicyList = KbaManager.getInstance().getScoringPolicy(policyType);
                    if(lPolicyList != null && lPolicyList.size() > 0 ) {
                        // Only the first row is used and cached; for example, if type 3 returns
                        // two rows, the first is stored under Integer 3 and the second is ignored.
                        lVCryptScoringPolicy = (VCryptScoringPolicy)lPolicyList.get(0);
                        mScoringPolicyMap.put( lPolicyType, lVCryptScoringPolicy);
                    }
                }
                else {
                    if (logger.isDebugEnabled()){
                        logger.debug("getScoringPolicy policyType [" + policyType + "], already existing in cache");
                    }
                    lVCryptScoringPolicy = (VCryptScoringPolicy)obj;
                }
            }
        } catch (AlvotoDBException e) {
            logger.error("getScoringPolicy PolicyType=" + policyType, e);
        }
        return lVCryptScoringPolicy;

    }
}
