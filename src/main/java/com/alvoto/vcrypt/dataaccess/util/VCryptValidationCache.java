/*
 * Caches validations in four parts: validation lists per question id, a map of every validation by
 * id, the global validations and the multi-question validators. Per-question lists come from
 * KbaManager as validation ids, which getValidation resolves against the id map loaded in one pass
 * through VCryptUserDataAccess. Each part loads lazily on first use. When processRequest receives
 * a VCacheStatus of this cache's type, it empties the question map and nulls the other three, so
 * they reload.
 */
package com.alvoto.vcrypt.dataaccess.util;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.GenericCallBack;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.bean.VCacheStatus;
import com.alvoto.vcrypt.bean.VCryptValidation;
import com.alvoto.vcrypt.dataaccess.intf.VCryptUserDataAccess;
import com.alvoto.vcrypt.kba.util.KbaManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <code>VCryptValidationCache</code> class, a static (Persistent) for caching the
 * Score Validations and associated Question Set
 * <p>
 */

public class VCryptValidationCache implements GenericCallBack {

    private static Logger logger = Logger.getLogger(VCryptValidationCache.class);
    /**
     * Volatile so that the unlocked check in getInstance sees a fully built instance.
     */
    private static volatile VCryptValidationCache s_instance = null;

    /**
     * Source of the full validation list that fills mValidationIdMap.
     */
    private VCryptUserDataAccess mUserDataAccess = null;
    /**
     * Maps a question id to its list of validations; empty lists are stored too, so a question
     * with none is not queried again until the cache is cleared.
     */
    private Map mQuestionValidationMap = null;
    /**
     * Maps a validation id to its validation; null means not loaded yet, either before first use
     * or after clearCache.
     */
    private Map mValidationIdMap;
    /**
     * Null means not loaded; once loaded it stays non-null until cleared, because a null load
     * result is replaced by an empty list.
     */
    private List mGlobalValidationList;
    private List mMultiQuestionValidatorList;

    private int mValidationCacheType = -1;

    public static VCryptValidationCache getInstance() {
        if (s_instance == null) {
            synchronized (VCryptValidationCache.class){
                if(s_instance==null){
                    s_instance = new VCryptValidationCache();
                }
            }
        }
        return s_instance;
    }

    /**
     * A AlvotoDBException is logged and rethrown unchecked, so no partly initialized instance is
     * published and the next getInstance call tries again.
     */
    private VCryptValidationCache() {
        if(logger.isDebugEnabled()){
            logger.debug("Initializing VCryptValidationCache...");
        }
        try {
            VCryptDataAccessMgr mDataAccessMgr = new VCryptDataAccessMgr();
            mUserDataAccess = mDataAccessMgr.getVCryptUserDataAccess();
            // mValidationIdMap is not set here; getValidation fills it on first use.
            mQuestionValidationMap = Collections.synchronizedMap(new HashMap());
            mGlobalValidationList = null;
            mMultiQuestionValidatorList = null;
            mValidationCacheType =  UserDefEnum.getElementValue("vcrypt.cache.type.enum","validations");

            DBCacheMonitor.getInstance().monitorCache(mValidationCacheType, this);
        } catch (AlvotoDBException e) {
            logger.error("Error in initializing", e);
            throw new IllegalStateException("Error in initializing VCryptValidationCache", e);
        }
        if (logger.isDebugEnabled()){
            logger.debug("VCryptValidationCache initialized");
        }
    }

    public void processRequest(String eventId, Object obj){
        if(logger.isInfoEnabled()){
            logger.info("Cache update for question instances. eventId="+eventId+", obj="+obj);
        }
        if(obj instanceof VCacheStatus) {
            VCacheStatus cacheStatus = (VCacheStatus)obj;
            // A status for another cache type is only logged.
            if(cacheStatus.getCacheType() == mValidationCacheType ) clearCache();
            else {logger.fatal("Invalid processRequest. eventId="+eventId+", obj="+obj.toString());}
        } else{logger.fatal("Invalid object = " + obj.toString());}
    }

    /**
     * The question map is emptied in place, while the other three are set to null, which is the
     * not-loaded state their getters test for.
     */
    private void clearCache(){
        if (logger.isDebugEnabled())logger.debug("Inside clearCache");
        mQuestionValidationMap.clear();
        mValidationIdMap = null;
        mGlobalValidationList = null;
        mMultiQuestionValidatorList = null;        
    }

    /**
     * Loads every validation once under the class lock, then answers all later ids from that map
     * without going to the database; an unknown id or a database error is logged and returns null.
     */
    private VCryptValidation getValidation(Long validationId) {
        if (validationId == null) {
            if(logger.isDebugEnabled())logger.debug("getValidation : Validation id is null");
            return null ;
        }
        if (logger.isDebugEnabled()){
            logger.debug("getValidation : validationId = " + validationId);
        }
        VCryptValidation retValidation = null;
        try {
            // Synchronized the whole thing with this class handle.
            synchronized (VCryptValidationCache.class) {
                if(mValidationIdMap == null){
                    // The map is filled locally and assigned to the field only when complete, so a
                    // reader outside the lock never sees it half built; a repeated validation id
                    // keeps the last validation.
                    Map map = new HashMap();
                    List validationList = mUserDataAccess.getAllVCryptValidations();
                    for(int i=0; i<validationList.size(); i++){
                        VCryptValidation validation = (VCryptValidation)validationList.get(i);
                        map.put(validation.getValidationId(), validation);
                    }
                    mValidationIdMap = map;
                }
            }

            retValidation = (VCryptValidation)mValidationIdMap.get(validationId);
            if(retValidation==null) {
                logger.error("getValidation, invalid validationId="+validationId);
            }
        } catch (AlvotoDBException e) {
            logger.error("getValidation validationId=" + validationId, e);
        }
        if (logger.isDebugEnabled())logger.debug("getValidation validationId="+validationId+", validation="+retValidation);

        return retValidation;
    }

    /**
     * Not locked: two callers that miss on the same question may both load and store. A null id
     * returns null. A database error returns an empty list that is not stored, so the next call
     * tries again.
     */
    public List getValidationsForQuestion(Long questionId) {
        if (questionId == null) {
            logger.error("getValidationsForQuestion : question id is null");
            return null ;
        }
        if (logger.isDebugEnabled()){
            logger.debug("getValidationsForQuestion questionId = " + questionId );
        }
        List validationList;
        try {
            // Check if the validations for the question already exist in Cache
            Object obj = mQuestionValidationMap.get(questionId);
            if(obj == null){
                // If not in the cache, get the values from the database and update the cache
                if (logger.isDebugEnabled()){
                    logger.debug("getValidationsForQuestion question id " + questionId +", not in cache.looking in DB");
                }
                KbaManager kbaManager = KbaManager.getInstance();
                List validationIdList = kbaManager.getValidationIdsForQuestion(questionId);

                if(validationIdList != null && !validationIdList.isEmpty()) {
                    // Each id is resolved through the shared id map, so an id the map does not
                    // hold becomes a null entry in the list.
                    validationList = getValidationsForValidationIds( validationIdList );
                } else {
                    validationList = Collections.EMPTY_LIST;
                }
                mQuestionValidationMap.put( questionId, validationList);
            }
            else {
                validationList = (List)obj;
            }
        } catch (AlvotoDBException e) {
            logger.error("getValidationsForQuestion questionId=" + questionId, e);
            validationList = Collections.EMPTY_LIST;
        }

        if (logger.isDebugEnabled()){
            logger.debug("getValidationsForQuestion questionId="+questionId+", validations="+validationList);
        }
        return validationList;
    }

    /**
     * Keeps the order of the ids and gives one entry per id; each element must be a Long or the
     * cast fails. Returns null when given no ids, a case getValidationsForQuestion never passes.
     */
    private List getValidationsForValidationIds(List validationIds) {
        if (validationIds == null || validationIds.isEmpty()) {
            if(logger.isDebugEnabled())logger.debug("getValidationsForValidationIds : No Validation ids passed.");
            return null ;
        }

        if (logger.isDebugEnabled()){
            logger.debug("getValidationsForValidationIds : validationIds = " + validationIds);
        }

        List validationList = new ArrayList(validationIds.size());
        Iterator i = validationIds.iterator();
        while(i.hasNext()) {
            VCryptValidation validationObj = getValidation((Long)i.next());
            validationList.add(validationObj);
        }

        if (logger.isDebugEnabled()) {
            logger.debug("getValidationsForValidationIds : returning validation list : "+ validationList);
        }
        return validationList;

    }

    /**
     * Loaded from KbaManager on the first call and kept until cleared. A null result is kept as an
     * empty list so it is not queried again. A database error returns an empty list without
     * storing it, so the next call tries again.
     */
    public List getMultiQuestionValidators() {
        if (logger.isDebugEnabled()){
            logger.debug("getMultiQuestionValidators");
        }
        List validationList;

        try {
            if(mMultiQuestionValidatorList == null)  {
                if (logger.isDebugEnabled()) {
                    logger.debug("getMultiQuestionValidators loading from DB");
                }
                mMultiQuestionValidatorList = KbaManager.getInstance().getMultiQuestionValidators();
                if(mMultiQuestionValidatorList == null) mMultiQuestionValidatorList = Collections.EMPTY_LIST;
            }
            validationList = mMultiQuestionValidatorList;
        } catch (AlvotoDBException e) {
            logger.error("getMultiQuestionValidators Error", e);
            validationList = Collections.EMPTY_LIST;
        }

        if (logger.isDebugEnabled()) {
            logger.debug("getMultiQuestionValidators : returning validation list : "+ validationList);
        }
        return validationList;
    }

    /**
     * Follows the same loading rules as getMultiQuestionValidators, applied to the global
     * validations.
     */
    public List getGlobalValidations() {
        if (logger.isDebugEnabled()){
            logger.debug("getGlobalValidations");
        }
        List validationList;

        try {
            if(mGlobalValidationList == null) {
                if (logger.isDebugEnabled()) {
                    logger.debug("getGlobalValidations loading global Validations from DB");
                }
                mGlobalValidationList = KbaManager.getInstance().getGlobalValidations();
                if(mGlobalValidationList == null) mGlobalValidationList = Collections.EMPTY_LIST;
            }
            validationList = mGlobalValidationList;
        } catch (AlvotoDBException e) {
            logger.error("getGlobalValidations error loading from DB", e);
            validationList = Collections.EMPTY_LIST;
        }

        if(logger.isDebugEnabled())logger.debug("getGlobalValidations : returning validation list : "+ validationList);
        return validationList;
    }
}
