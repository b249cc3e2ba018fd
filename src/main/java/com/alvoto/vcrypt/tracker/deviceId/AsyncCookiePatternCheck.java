/*
 * Runs cookie pattern checks off the caller's thread: checkPattern puts a CookiePatternCheckData
 * on an MTQueue, and the queue's workers call processRequest with each item. One lazily built
 * instance owns the queue and a single data access manager used by every worker. For each item,
 * processRequest opens a session and loads recent device maps for the user and fingerprint pair.
 * When exactly previousAttemptsToCheck maps come back, it may set the secure or flash cookie state
 * of the first map to disabled, add fingerprints to the user's cache, and save both. Lingering
 * connections are cleaned before and after each item, and the session is closed in finally.
 */
package com.alvoto.vcrypt.tracker.deviceId;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.GenericCallBack;
import com.alvoto.common.util.MTQueue;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.bean.VTUser;
import com.alvoto.vcrypt.bean.VTUserDeviceMap;
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptCacheUtil;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs cookie pattern checks asynchronously on a pool of worker threads.
 *
 */
public class AsyncCookiePatternCheck implements GenericCallBack {

    private static Logger logger = Logger.getLogger(AsyncCookiePatternCheck.class);
    private static AsyncCookiePatternCheck instance = null;

    protected VCryptDataAccessMgr dataAccessMgr = null;
    protected VCryptTrackerDataAccess trackerDataAccess = null;
    private MTQueue mtQueue = null;

    /**
     * Window size for the check, default 3; processRequest acts only when exactly this many maps
     * are returned.
     */
    static int previousAttemptsToCheck = AlvotoConfig.getInt("vcrypt.tracker.rule.cookiePatternCheck.previousAttemptsToCheck", 3);

    /**
     * Cookie state values are read once, at class load, from the user-defined enum and compared
     * against each map's stored state.
     */
    static int cookie_type_learn_mode = UserDefEnum.getElementValue("tracker.cookie.state.enum", "learn_mode");
    static int cookie_type_enabled = UserDefEnum.getElementValue("tracker.cookie.state.enum", "enabled");
    static int cookie_type_disabled = UserDefEnum.getElementValue("tracker.cookie.state.enum", "disabled");

    /**
     * Put in place of a null digital fingerprint id before the id goes to the user cache, so the
     * cache receives -1 rather than null.
     */
    public static Long EMPTY_FLASH_FP = new Long(-1L);


    /**
     * Worker count comes from config, default 5. Building the data access manager can throw
     * AlvotoDBException.
     */
    private AsyncCookiePatternCheck() throws AlvotoDBException {
        int workerCount = AlvotoConfig.getInt("vcrypt.tracker.rule.cookiePatternCheck.workerCount", 5);
        logger.info("Number of workers= "+workerCount);
        mtQueue = new MTQueue(AsyncCookiePatternCheck.class.getName(), this, workerCount);
        dataAccessMgr = new VCryptDataAccessMgr();
        trackerDataAccess = dataAccessMgr.getVCryptTrackerDataAccess();
    }


    /**
     * Builds the instance on the first call while holding the class lock. If construction throws,
     * the error is logged and null is returned, and because instance stays null the next call
     * tries again.
     */
    public static AsyncCookiePatternCheck getInstance() {
        if(instance==null) {
            synchronized(AsyncCookiePatternCheck.class) {
                if(instance==null) {
                    try {
                        instance = new AsyncCookiePatternCheck();
                    }
                    catch(Exception ex) {
                        logger.error("Error constructing object.", ex);
                    }
                }
            }
        }
        return instance;
    }


    /**
     * Only enqueues; the real work runs later on a worker thread, so the caller gets no result and
     * sees no error from the check.
     */
    public void checkPattern(CookiePatternCheckData data) {
        mtQueue.addItem(data);
    }


    /* (non-Javadoc)
    * @see com.alvoto.common.util.GenericCallBack#processRequest(java.lang.String, java.lang.Object)
    */
    public void processRequest(String eventId, Object obj) {

        // All workers use this one dataAccessMgr, so a connection left open by an earlier item is
        // cleaned up before this item starts.
        if (dataAccessMgr.isDirty()) {
            logger.error("processRequest() begin: Found Leaking connection. Cleaning up...");
            dataAccessMgr.cleanLingeringConnections();
        }

        // The only addItem call is in checkPattern, so obj is a CookiePatternCheckData; a failure
        // in this cast or the log line would happen before the try below.
        CookiePatternCheckData data = (CookiePatternCheckData)obj;
        Long flashFp = data.getDigFingerprintId();

        if (logger.isDebugEnabled()) {
            logger.debug("Start Processing cookie pattern check for: " + data.getUserId() + " secFp=" + data.getSecFingerprintId() + " digFp=" + flashFp);
        }

        try {
            dataAccessMgr.beginSession();

            // Any list size other than previousAttemptsToCheck, fewer or more, skips the whole
            // block, so nothing is changed or saved.
            List userDeviceMaps = trackerDataAccess.getLastVTUserDeviceMaps(data.getUserId(), data.getSecFingerprintId(), flashFp, previousAttemptsToCheck);
            //If there are not enough requests, skip
            if (userDeviceMaps.size() == previousAttemptsToCheck) {

            // Stays true unless some map's secure state equals cookie_type_disabled and differs
            // from cookie_type_learn_mode. Example with 3 maps: states enabled, enabled,
            // learn_mode keep it true, but enabled, disabled, enabled make it false.
            boolean secCookieDisabled = true;
            for (int j=0; j<userDeviceMaps.size(); j++) {
                VTUserDeviceMap vtUserDeviceMap = (VTUserDeviceMap)userDeviceMaps.get(j);
                if(vtUserDeviceMap.getSecureCookieState() != cookie_type_learn_mode && vtUserDeviceMap.getSecureCookieState() == cookie_type_disabled) {
                   secCookieDisabled = false;
                   break;
                }
            }

            if(secCookieDisabled) {

                // Only the first map in the list is changed; the other maps in the window are only
                // tested.
                VTUserDeviceMap vtUserDeviceMap = (VTUserDeviceMap)userDeviceMaps.get(0);
                if (logger.isDebugEnabled())
                    logger.debug("Setting device map to disable " + vtUserDeviceMap.getMapId());
                vtUserDeviceMap.setSecureCookieState(cookie_type_disabled);
            }

            // Same test as above, applied to the flash cookie state of each map.
            boolean flashCookieDisabled = true;
            for (int j=0; j<userDeviceMaps.size(); j++) {
                VTUserDeviceMap vtUserDeviceMap = (VTUserDeviceMap)userDeviceMaps.get(j);
                if(vtUserDeviceMap.getFlashCookieState() != cookie_type_learn_mode && vtUserDeviceMap.getFlashCookieState() == cookie_type_disabled) {
                    flashCookieDisabled = false;
                    break;
                }
            }

            if(flashCookieDisabled) {

                VTUserDeviceMap vtUserDeviceMap = (VTUserDeviceMap)userDeviceMaps.get(0);
                if (logger.isDebugEnabled())
                    logger.debug("Setting device map to disable " + vtUserDeviceMap.getMapId());
                vtUserDeviceMap.setFlashCookieState(cookie_type_disabled);
            }

            VTUser user = null;
            VTUserDeviceMap vtUserDeviceMap = (VTUserDeviceMap)userDeviceMaps.get(0);
            // The user is looked up by the first map's user id, not by data.getUserId(); an
            // exception from a null user is caught by the Throwable handler below.
            user = trackerDataAccess.getVTUser(vtUserDeviceMap.getUserId());

            if (logger.isDebugEnabled())
                logger.debug("Updating user cache "+ user.getLocalUserId()+", cache="+user.getCache());

            List list = new ArrayList();
            boolean updateUser = false;

            // Done only after both state loops, so the null check does not affect which maps were
            // tested.
            if (flashFp == null) {
                flashFp = EMPTY_FLASH_FP;
            }

            // Both flags true gives one addFingerprintList call with the secure id first and then
            // the digital id; a single flag adds only that cookie's id; both false adds nothing.
            if (flashCookieDisabled && secCookieDisabled) {
                list.add(data.getSecFingerprintId());
                list.add(flashFp);
                VCryptCacheUtil.getInstance().addFingerprintList(user, list, vtUserDeviceMap.getNodeId());
                updateUser = true;
            } else if (flashCookieDisabled) {
                VCryptCacheUtil.getInstance().addFingerprint(user, flashFp, vtUserDeviceMap.getNodeId());
                updateUser = true;
            } else if (secCookieDisabled) {
                VCryptCacheUtil.getInstance().addFingerprint(user, data.getSecFingerprintId(), vtUserDeviceMap.getNodeId());
                updateUser = true;
            }

            // The map is saved only when at least one of its states was changed; updateUser is set
            // in exactly the same cases, so map and user are saved together.
            if (secCookieDisabled || flashCookieDisabled) {
                trackerDataAccess.setVTUserDeviceMap(vtUserDeviceMap);
                if (logger.isDebugEnabled())
                    logger.debug("Updated deviceMap. map="+vtUserDeviceMap);
            }
            if ( updateUser ) {
                trackerDataAccess.setVTUser(user);
                if (logger.isDebugEnabled())
                    logger.debug("Updated cache="+user.getCache());
            }

            }

        } catch (Throwable t) {
            // Any Throwable is logged with the item and swallowed, so the worker thread goes on to
            // the next queued item.
            logger.error("error cookie pattern check="+data, t);
        } finally {
            try {
                // Always runs, even when the list size check skipped the work; a failure to end
                // the session is logged only at debug level.
                dataAccessMgr.endSession();
            } catch (AlvotoDBException e) {
                logger.debug("Error", e);
            }
            // A second cleanup pass, so the next item on this manager does not start with a
            // connection this item left open.
            if (dataAccessMgr.isDirty()) {
                logger.error("processRequest() end: Found Leaking connection. Cleaning up...");
                dataAccessMgr.cleanLingeringConnections();
            }
        }

        if (logger.isDebugEnabled()) {
            logger.debug("End cookie pattern check.");
        }
    }

}
