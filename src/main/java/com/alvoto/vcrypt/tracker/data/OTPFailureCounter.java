package com.alvoto.vcrypt.tracker.data;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.exception.AlvotoRuntimeException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.bean.VGlobalLookup;
import com.alvoto.vcrypt.bean.VTUserProfile;
import com.alvoto.vcrypt.dataaccess.intf.VCryptSystemDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.tracker.rules.RuleCache;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Class used to save/retrieve counter data for tracking OTP challenge failures 
 * for a particular user.
 * Data is cached once.
 *
 */

public class OTPFailureCounter {

    /**
     * Failure counts are kept per challenge type and flattened into one profile row per user.
     */
    private static Logger logger = Logger.getLogger(OTPFailureCounter.class);

    private static VGlobalLookup globalLookup = null;
    private VTUserProfile userProfile;

    private String requestId;
    private Long localUserId;
    private TreeMap<String, FailureCountData> counterMap;

    private static VCryptDataAccessMgr mgr = null;

    /**
     * Same lookup pattern as OTPCodeProfile, keyed by this class's simple name, so each class has
     * its own profile type. It returns null after a database error.
     */
    private static VGlobalLookup getGlobalLookup() {
        if (globalLookup != null) {
            return globalLookup;
        }
        try {
            if (mgr == null) {
                mgr = new VCryptDataAccessMgr();
            }
            mgr.beginSession();
            VCryptSystemDataAccess dataAccess = mgr.getVCryptSystemDataAccess();
            String globalId = OTPFailureCounter.class.getSimpleName();
            globalLookup = dataAccess.getVGlobalLookupByGlobalId(globalId);
            if (globalLookup == null) {
                synchronized (OTPFailureCounter.class) {
                    if (globalLookup == null) {
                        VGlobalLookup lookup = new VGlobalLookup();
                        lookup.setDescription("Lookup for OTP failure counter profile");
                        lookup.setGlobalId(globalId);
                        lookup.setLookupType(0);
                        globalLookup = dataAccess.createVGlobalLookup(lookup);
                    }
                }
            }
        } catch (AlvotoDBException e) {
            logger.error("getGlobalLookup error", e);
        } finally {
            if (mgr != null) {
                try {
                    mgr.endSession();
                } catch (AlvotoDBException ignore) {
                    logger.error("getGlobalLookup Error closing db session", ignore);
                }
            }
        }
        return globalLookup;
    }

    /**
     * Convenience Constructor with the requestId parameter
     *
     * @param requestId - request Id using which the userProfile to be loaded.
     * @throws AlvotoDBException on error.
     */
    public OTPFailureCounter(String requestId) throws AlvotoDBException {
        // Profiles for this instance are read through the rule cache by request.
        this.requestId = requestId;
    }

    /**
     * Convenience Constructor with the local userId parameter
     *
     * @param userId - vcrypt localUserId using which the userProfile to be loaded.
     * @throws AlvotoDBException on error.
     */
    public OTPFailureCounter(Long userId) throws AlvotoDBException {
        // Profiles for this instance are read straight from the database by local user id, which
        // takes precedence when both ids are set.
        this.localUserId = userId;
    }

    /**
     * Get the current number of times OTP challenges have been failed since
     * the counter was last reset.
     *
     * @param otpChallengeType type of challenge to get counter for
     * @return counter counter for the specified OTP challenge type
     */
    public int getCounter(String otpChallengeType) {
        if (counterMap == null) {
            counterMap = getMap();
        }
        int count = 0;
        // An empty type always counts as 0 and is never stored.
        if (StringUtil.isEmpty(otpChallengeType)) {
            return count;
        }
        FailureCountData failData = counterMap.get(otpChallengeType);
        if (failData != null) {
            count = failData.getCount();
        }
        return count;
    }

    /**
     * Get the current number of times ALL OTP challenges have been failed since
     * the counters were last reset.
     * @return Total number of failed OTP challenges
     */
    public int getTotalCounter() {
        if (counterMap == null) {
            counterMap = getMap();
        }
        int count = 0;
        // Sums every type; for example, OTP=2 and EMAIL=1 give 3.
        for (FailureCountData failureCountData : counterMap.values()) {
            count += failureCountData.getCount();
        }
        return count;
    }

    /**
     * Increments or creates the counter for the otpChallengeType
     *
     * @param otpChallengeType the challenge type to be incremented
     * @return the current count value for the challenge type specified, or -1 if the type is empty.
     */
    public int incrementCounter(String otpChallengeType) {
        if (counterMap == null) {
            counterMap = getMap();
        }
        // Returns -1 for an empty type and writes nothing.
        if (StringUtil.isEmpty(otpChallengeType)) {
            return -1;
        }
        FailureCountData failData = counterMap.get(otpChallengeType);
        if (failData == null) {
            failData = new FailureCountData(1);
            counterMap.put(otpChallengeType, failData);
        } else {
            failData.increment();
        }
        saveMap();
        return failData.getCount();
    }

    /**
     * Resets the counter for the specified OTP Challenge Type
     *
     * @param otpChallengeType the challenge type to reset
     */

    public void resetCounter(String otpChallengeType) {
        if (counterMap == null) {
            counterMap = getMap();
        }
        if (StringUtil.isEmpty(otpChallengeType)) {
            return;
        }
        // The entry is removed rather than set to 0, and saveMap runs even when the type was
        // absent.
        counterMap.remove(otpChallengeType);

        saveMap();
    }

    /**
     * Resets all counters for all OTP Challenge Types
     */
    public void resetAll() {
        if (counterMap == null) {
            counterMap = getMap();
        }

        // Skips the database write when there is nothing to clear.
        if (!counterMap.isEmpty()) {
            counterMap.clear();
            saveMap();
        }
    }

    /**
     * Get Last fail date specified by the challenge type
     *
     * @param otpChallengeType the challenge type to get last fail date
     */
    public Date getLastFailDate(String otpChallengeType) {
        if (counterMap == null) {
            counterMap = getMap();
        }
        if (StringUtil.isEmpty(otpChallengeType)) {
            return null;
        }

        FailureCountData failData = null;
        failData = counterMap.get(otpChallengeType);
        return failData != null ? failData.getUpdateDate() : null;
    }

    /**
     * Sets the failure counter for the specified otpChallengeType.
     * @param otpChallengeType the challenge type
     * @param count number to set to
     * @param updateDate the date this data was produced
     * @return the value stored as a result of the set operation
     */
    public int setCounter(String otpChallengeType, int count, Date updateDate) {
        if (counterMap == null) {
            counterMap = getMap();
        }
        if (StringUtil.isEmpty(otpChallengeType)) {
            return -1;
        }
        FailureCountData failData = counterMap.get(otpChallengeType);
        if (failData == null) {
            // Both the count and the date come from the caller; the count is not checked, so 0 or
            // a negative count is stored as given.
            failData = new FailureCountData(count, updateDate);
            counterMap.put(otpChallengeType, failData);
        } else {
            failData.setCount(count, updateDate);
        }
        saveMap();
        return failData.getCount();
    }

    /**
     * Gets the current failure counter map.
     * @return map containing challenge type and <code>Object[] {Integer count,  Date date}</code>
     */
    public TreeMap<String, Object[]> getFailureCounterMap() {
        TreeMap<String, Object[]> failureCountMap = new TreeMap<String, Object[]>();
        // Calls getMap, not the field, so this also loads the cache when it is empty.
        TreeMap<String, FailureCountData> orgMap = getMap();
        if (orgMap != null) {
            Iterator typeIter = orgMap.keySet().iterator();
            while (typeIter.hasNext()) {
                String otpChallengeType = (String) typeIter.next();
                FailureCountData failureData = orgMap.get(otpChallengeType);
                Object[] data = new Object[2];
                data[0] = new Integer(failureData.getCount());
                data[1] = failureData.getUpdateDate();
                failureCountMap.put(otpChallengeType, data);
            }
        }
        return failureCountMap;
    }

    /**
     * On a database error counterMap stays null and an AlvotoRuntimeException carrying the error
     * is thrown. When no profile matches, an empty map is cached.
     */
    private TreeMap<String, FailureCountData> getMap() {
        if (counterMap != null) {
            return counterMap;
        }
        TreeMap<String, FailureCountData> map = new TreeMap<String, FailureCountData>();
        try {
            List<VTUserProfile> list = null;
            if (localUserId != null) {
                // This reads through a new manager without beginning or ending a session.
                list = new VCryptDataAccessMgr().getVCryptTrackerDataAccess().getAllVTUserProfiles(localUserId);
            } else if (requestId != null) {
                list = RuleCache.getInstance().getVTUserProfileList(requestId);
            }
            if (list != null && list.size() > 0) {
                VGlobalLookup lookup = getGlobalLookup();
                if (lookup == null) {
                    throw AlvotoDBException.createDBObjectLoadException(VGlobalLookup.class, OTPFailureCounter.class.getSimpleName(), null);
                }

                Iterator<VTUserProfile> iter = list.iterator();
                VTUserProfile profile;
                while(iter.hasNext()){
                    profile = iter.next();
                    if (profile.getProfileTypeId().equals(lookup.getLookupId())) {
                        userProfile = profile;
                        break;
                    }

                }
            }
            if (userProfile != null) {
                loadMap(map, userProfile.getData());
            }
            counterMap = map;
        } catch (AlvotoDBException e) {
            logger.error("getMap error " + requestId + ", userId=" + localUserId, e);
            throw new AlvotoRuntimeException(e.getErrorId(), e.getInsertValuesArray(), e);
        }
        return counterMap;
    }

    /**
     * Parses data of the form type=value|type=value. Each value is handed to FailureCountData to
     * decode, and parts with no '=' are skipped.
     */
    private void loadMap(Map mapToLoad, String data) {

        if (!StringUtil.isEmpty(data)) {
            String[] entries = data.split("\\|");
            // split never returns an empty array for a non-empty string, so this branch does not
            // run.
            if(entries.length < 1){
                if (logger.isDebugEnabled()) {
                    logger.debug("OTPFailureCounter::loadMap - No counter data present - requestId=" + requestId +
                    ", localUserId="+ localUserId + " Invalid Data=" + data);
                }
                return;
            }

            for (int i = 0; i < entries.length; i++) {
                        // Splitting on every '=' keeps only the first two parts, so a type
                        // containing '=' is cut short.
                        String [] otpChallengeTypeCount = entries[i].split("=");
                        if(otpChallengeTypeCount != null && otpChallengeTypeCount.length >= 2) {
                            String otpChallengeType = otpChallengeTypeCount[0];
                            FailureCountData failData = new FailureCountData(otpChallengeTypeCount[1]);
                            mapToLoad.put(otpChallengeType, failData);

                        } else {
                            if (logger.isDebugEnabled()) {
                                logger.debug("getData " + requestId + ", localUserId=" + localUserId +
                                             " Invalid profile String=" + entries[i]);
                            }
                        }
            }
        }
    }

    /**
     * Serialises the map in key order using the toString of FailureCountData, and stores the
     * summed count in totalCount. For example, {A:2, B:1} is stored as A=<2's form>|B=<1's form>
     * with a total of 3.
     */
    private void saveMap() {

        String flatData = "";
        StringBuffer buf = new StringBuffer();
        Iterator counterItr = counterMap.keySet().iterator();
        int total = 0;
        while (counterItr.hasNext()) {
            String otpChallengeType = (String) counterItr.next();
            FailureCountData failData = counterMap.get(otpChallengeType);
            buf.append(otpChallengeType).append("=").append(failData).append("|");
            total += failData.getCount();
        }
        // Drop the trailing separator
        if (buf.length() > 0) {
            // An empty map is stored as an empty string, which loads back as an empty map.
            flatData = buf.substring(0, buf.length() - 1);
        }

        VCryptDataAccessMgr mgr = null;
        try {
            mgr = new VCryptDataAccessMgr();
            mgr.beginSession();

            if (userProfile == null) {
                VGlobalLookup lookup = getGlobalLookup();
                if (lookup == null) {
                    return;
                }
                userProfile = new VTUserProfile();
                userProfile.setProfileTypeId(lookup.getLookupId());
                // When created from a local user id, requestId is null and is stored as null.
                if (localUserId != null) {
                    userProfile.setRequestId(requestId);
                    userProfile.setUserId(localUserId);
                } else if (requestId != null) {
                    userProfile.setRequestId(requestId);
                    userProfile.setUserId(RuleCache.getInstance().getVTUser(requestId).getLocalUserId());
                }
            }

            userProfile.setData(flatData);
            userProfile.setTotalCount(total);
            userProfile.setUpdateTime(new Date());

            if (userProfile.getProfileId() == null) {
                mgr.getVCryptTrackerDataAccess().createVTUserProfile(userProfile);
            } else {
                mgr.getVCryptTrackerDataAccess().setVTUserProfile(userProfile);
            }
            // The write is visible to request-based readers only after the rule cache drops its
            // profile list.
            RuleCache.getInstance().clearVTUserProfileList();
        } catch (AlvotoDBException e) {
            logger.error("saveMap", e);
        } finally {
            if (mgr != null) {
                try {
                    mgr.endSession();
                } catch (AlvotoDBException e) {
                    logger.error("saveMap ending db session", e);
                }
            }
        }
    }
}
