/*
 * Holds a process-wide cache of answer hints: one list per question id and one global list, each
 * loaded from KbaManager the first time it is asked for. The constructor registers the instance
 * with DBCacheMonitor for the "answerHints" cache type. processRequest empties both caches when a
 * matching VCacheStatus arrives, so the next reads go back to the database. Database failures
 * return an empty list without caching it, so later calls retry.
 */
package com.alvoto.vcrypt.dataaccess.util;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.GenericCallBack;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.bean.VCacheStatus;
import com.alvoto.vcrypt.kba.util.KbaManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class VCryptAnswerHintCache.
 *
 */
public class VCryptAnswerHintCache implements GenericCallBack {
    /**
     * Variable logger.
     */
    private static Logger logger = Logger.getLogger(VCryptAnswerHintCache.class);

    /**
     * Variable s_instance.
     */
    private static volatile VCryptAnswerHintCache s_instance = null;

    /**
     * Variable mAnswerHintCacheType.
     */
    private int mAnswerHintCacheType = -1;

    /**
     * Variable mQuestionAnswerHintMap.
     */
    private Map mQuestionAnswerHintMap;

    /**
     * Variable mGlobalAnswerHintList.
     */
    private List mGlobalAnswerHintList;

    /**
     * Method getInstance.
     *
     * @return VCryptAnswerHintCache
     */
    public static VCryptAnswerHintCache getInstance() {
        // Double-checked creation of the singleton; the field is volatile, and the second null
        // check inside the lock is what prevents two instances.
        if (s_instance == null) {
            synchronized (VCryptAnswerHintCache.class) {
                if (s_instance == null) {
                    s_instance = new VCryptAnswerHintCache();
                }
            }
        }
        return s_instance;
    }

    /**
     * Constructor VCryptAnswerHintCache.
     */
    private VCryptAnswerHintCache() {
        if (logger.isDebugEnabled()) {
            logger.debug("Initializing VCryptAnswerHintCache...");
        }
        mGlobalAnswerHintList = null;
        // The synchronized wrapper makes single get and put calls atomic, but not the
        // check-then-load in getAnswerHintsForQuestion. Two threads missing the same id can both
        // query, and the later put wins.
        mQuestionAnswerHintMap = Collections.synchronizedMap(new HashMap());
        mAnswerHintCacheType = UserDefEnum.getElementValue("vcrypt.cache.type.enum", "answerHints");
        // From this point on, cache-status events for this type are delivered to processRequest.
        DBCacheMonitor.getInstance().monitorCache(mAnswerHintCacheType, VCryptAnswerHintCache.this);
        if (logger.isDebugEnabled())
            logger.debug("VCryptAnswerHintCache initialized");
    }

    /**
     * Method clearCache.
     */
    private void clearCache() {
        if (logger.isDebugEnabled()) {
            logger.debug("Inside clearCache");
        }
        mQuestionAnswerHintMap.clear();
        // Setting the global list to null makes the next getGlobalAnswerHints reload it.
        mGlobalAnswerHintList = null;
    }

    /**
     * Method processRequest.
     *
     * @param eventId eventId
     * @param obj obj
     * @see com.alvoto.common.util.GenericCallBack#processRequest(java.lang.String, java.lang.Object)
     */
    public void processRequest(String eventId, Object obj) {

        if (logger.isInfoEnabled()) {
            logger.info("Cache update for question instances. eventId=" + eventId + ", obj=" + obj);
        }

        if (obj instanceof VCacheStatus) {
            VCacheStatus cacheStatus = (VCacheStatus) obj;
            // Only a status for the answer-hint type clears the cache; any other type or object is
            // logged as fatal and ignored.
            if (cacheStatus.getCacheType() == mAnswerHintCacheType) {
                clearCache();
            } else {
                logger.fatal("Invalid processRequest. eventId=" + eventId + ", obj=" + obj.toString());
            }
        } else {
            logger.fatal("Invalid object = " + obj);
        }
    }

    /**
     * Method getAnswerHintsForQuestion.
     *
     * @param questionId questionId
     * @return list
     */
    public List getAnswerHintsForQuestion(Long questionId) {

        List answerHintList;

        // A null id returns null, not an empty list.
        if (questionId == null) {
            logger.error("getAnswerHintsForQuestion : question id is null");
            return null;
        }

        if (logger.isDebugEnabled()) {
            logger.debug("getAnswerHintsForQuestion questionId = " + questionId);
        }

        try {
            Object obj = mQuestionAnswerHintMap.get(questionId);
            // A missing entry triggers one database read, whose result is stored for later calls.
            if (obj == null) {
                if (logger.isDebugEnabled()) {
                    logger.debug("getAnswerHintsForQuestion question id " + questionId +
                            ", not in cache.looking in DB");
                }
                answerHintList = KbaManager.getInstance().getAnswerHintsForQuestion(questionId);
                mQuestionAnswerHintMap.put(questionId, answerHintList);
            } else {
                if (logger.isDebugEnabled()) {
                    logger.debug("getAnswerHintsForQuestion question id " + questionId +
                            ", already existing in cache");
                }
                // The cached list itself is returned, not a copy, so every caller for this
                // question shares it.
                answerHintList = (List) obj;
            }
        } catch (AlvotoDBException e) {
            logger.error("getAnswerHintsForQuestion questionId=" + questionId, e);
            // Nothing is stored on failure, so the next call for this id queries again.
            answerHintList = Collections.EMPTY_LIST;
        }

        if (logger.isDebugEnabled())
            logger.debug("getAnswerHintsForQuestion questionId=" +
                    questionId + ", answerhints=" + answerHintList.size());
        return answerHintList;
    }

    /**
     * Method getGlobalAnswerHints.
     *
     * @return List
     */
    public List getGlobalAnswerHints() {

        if (logger.isDebugEnabled()) {
            logger.debug("getGlobalAnswerHints");
        }

        List answerHintList;
        try {
            // The class lock, the same one getInstance uses, lets only one thread load the global
            // list; others wait and then read the loaded one.
            synchronized (VCryptAnswerHintCache.class) {
                if (mGlobalAnswerHintList == null) {
                    if (logger.isDebugEnabled()) {
                        logger.debug("getGlobalAnswerHints loading global answerhints from DB");
                    }
                    mGlobalAnswerHintList = KbaManager.getInstance().getGlobalAnswerHints();

                    // Caching an empty list for a null result stops repeated database reads.
                    if (mGlobalAnswerHintList == null) {
                        mGlobalAnswerHintList = Collections.EMPTY_LIST;
                    }
                }
                answerHintList = mGlobalAnswerHintList;
            }
        } catch (AlvotoDBException e) {
            logger.error("getGlobalAnswerHints error loading from DB", e);
            // The exception is thrown before the assignment, so the field stays null and the next
            // call retries the load.
            answerHintList = Collections.EMPTY_LIST;
        }

        if (logger.isDebugEnabled())
            logger.debug("getGlobalAnswerHints : returning answerhint list of size: " +
					answerHintList.size());

        return answerHintList;
    }
}
