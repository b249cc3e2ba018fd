/*
 * Counts failed challenge-question answers per question and per channel for one request or one
 * local user, and stores them in a VTUserProfile whose profile type id is the id of a global
 * lookup. The first call to any public method runs getMap, which finds that profile, parses its
 * eleven data strings with loadMap and caches the result in questionChannelCntMap. Methods that
 * change counts edit the cached map and then call saveMap. saveMap rewrites all eleven strings,
 * creates or updates the profile, and clears the RuleCache profile list. Each stored string has
 * the form questionId|channel=count,date|channel=count,date.
 */
package com.alvoto.vcrypt.tracker.data;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.bean.VGlobalLookup;
import com.alvoto.vcrypt.bean.VTUserProfile;
import com.alvoto.vcrypt.dataaccess.intf.VCryptSystemDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.tracker.rules.RuleCache;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class ChallengeQuestionFailureCounter {
    private static Logger logger = Logger.getLogger(ChallengeQuestionFailureCounter.class);
    /**
     * Shared by every instance once loaded or created; no method clears it after that.
     */
    private static VGlobalLookup globalLookup;
    private VTUserProfile userProfile;
    private String requestId;
    private Long localUserId;
    /**
     * Maps each question id string to a TreeMap from channel id string to FailureCountData; stays
     * null until getMap first succeeds.
     */
    private TreeMap questionChannelCntMap;

    private static UserDefEnum ENUM_CHANNEL = UserDefEnum.getEnum("tracker.challenge.channel.enum");
    /**
     * Holds the channel values that the all-channel sums loop over, so a count stored under a
     * channel id outside this enum is never added to those sums.
     */
    private static int[] allChannels = ENUM_CHANNEL.getAllElementValues();

    /**
     * Returns the cached lookup or fetches it by global id, creating it when the database has
     * none. On an AlvotoDBException it logs and returns whatever is cached, possibly null. Callers
     * treat null as having no place to store counts and return early. The session is always ended
     * in the finally block.
     */
    private static VGlobalLookup getGlobalLookup() {
        if (globalLookup != null)
            return globalLookup;

        VCryptDataAccessMgr mgr = null;
        try {
            mgr = new VCryptDataAccessMgr();
            mgr.beginSession();

            VCryptSystemDataAccess dataAccess = mgr.getVCryptSystemDataAccess();
            String globalId = "ChallengeFailureCounter";
            globalLookup = dataAccess.getVGlobalLookupByGlobalId(globalId);
            if (globalLookup == null) {
                // Need to double check here, multiple threads can hit this method
                // at the same time.
                synchronized (ChallengeQuestionFailureCounter.class) {
                    // This repeats the check while holding the class lock. A thread that was
                    // blocked while another thread created the lookup then sees it set and does
                    // not create a second one.
                    if (globalLookup == null) {
                        //  create GlobalLookup
                        VGlobalLookup lookup = new VGlobalLookup();
                        lookup.setDescription("Lookup for challenge failure counter profile");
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
     * Only records the request id; getMap later reads the profile list for it from RuleCache.
     */
    public ChallengeQuestionFailureCounter(String requestId) throws AlvotoDBException {
        this.requestId = requestId;
    }

    /**
     * Only records the local user id; getMap later reads that user's profiles through the tracker
     * data access.
     */
    public ChallengeQuestionFailureCounter(Long userId) throws AlvotoDBException {
        this.localUserId = userId;
    }

    /**
     * Sums getCounter(questionId, channel) over every enum channel; for example, 2 failures on one
     * channel and 3 on another give 5.
     */
    public int getCounter(Long questionId) {
        if (questionChannelCntMap == null)
            questionChannelCntMap = getMap();

        int count = 0;
        for (int i = 0; i < allChannels.length; i++) {
            int value = allChannels[i];
            count += getCounter(questionId, value);
        }

        return count;
    }

    /**
     * Returns 0 when the question or the channel has no entry; the channel is matched by its
     * decimal string form.
     */
    public int getCounter(Long questionId, int channeld) {
        if (questionChannelCntMap == null)
            questionChannelCntMap = getMap();

        Map channelCount = (Map) questionChannelCntMap.get(questionId.toString());
        int count = 0;
        if (channelCount != null && !channelCount.isEmpty()) {
            FailureCountData failData = (FailureCountData) channelCount.get(String.valueOf(channeld));
            if (failData != null)
                count = failData.getCount();
        }

        return count;
    }

    /**
     * Sums the per-channel totals over every enum channel, which adds up every question's
     * enum-channel counts.
     */
    public int getTotalFailureCounter() {
        if (questionChannelCntMap == null)
            questionChannelCntMap = getMap();

        int count = 0;
        for (int i = 0; i < allChannels.length; i++) {
            int value = allChannels[i];
            count += getTotalFailureCounter(value);
        }

        return count;
    }

    /**
     * Walks every question key and adds that question's count for the given channel.
     */
    public int getTotalFailureCounter(int channeld) {
        if (questionChannelCntMap == null)
            questionChannelCntMap = getMap();

        Iterator itr = questionChannelCntMap.keySet().iterator();
        int count = 0;

        while (itr.hasNext()) {
            String questionId = (String) itr.next();
            Map channelCount = (Map) questionChannelCntMap.get(questionId);
            if (channelCount != null && !channelCount.isEmpty()) {
                FailureCountData failData = (FailureCountData) channelCount.get(String.valueOf(channeld));
                if (failData != null)
                    count += failData.getCount();
            }
        }
        return count;
    }

    public int getQuestionCount() {
        if (questionChannelCntMap == null)
            questionChannelCntMap = getMap();

        // Counts question keys, which includes a question whose channel map has become empty since
        // the last load.
        return questionChannelCntMap.keySet().size();
    }

    /**
     * Creates the question's channel map when it is missing or empty. A new channel starts at 1
     * and a known channel is incremented, which also refreshes its date. The map is saved, and the
     * new count is returned, so repeated calls give 1, 2, 3.
     */
    public int incrementCounter(Long questionId, int channeld) {
        if (questionChannelCntMap == null)
            questionChannelCntMap = getMap();

        Map channleCnt = (Map) questionChannelCntMap.get(questionId.toString());
        if (channleCnt == null || channleCnt.isEmpty()) {
            channleCnt = new TreeMap();
            questionChannelCntMap.put(questionId.toString(), channleCnt);
        }

        String channelIdStr = String.valueOf(channeld);

        FailureCountData failData = (FailureCountData) channleCnt.get(channelIdStr);
        if (failData == null) {
            failData = new FailureCountData(1);
            channleCnt.put(channelIdStr, failData);
        } else
            failData.increment();

        saveMap();
        return failData.getCount();
    }

    /**
     * Removes the channel entry instead of storing 0, so afterwards getCounter gives 0 and
     * getLastFailDate gives null. It saves only when the question had entries, and the question
     * key stays in memory.
     */
    public void resetCounter(Long questionId, int channeld) {
        if (questionChannelCntMap == null)
            questionChannelCntMap = getMap();

        Map channleCnt = (Map) questionChannelCntMap.get(questionId.toString());
        if (channleCnt != null && !channleCnt.isEmpty()) {
            String channelIdStr = String.valueOf(channeld);
            channleCnt.remove(channelIdStr);
            saveMap();
        }
    }

    /**
     * Saves only when something was cleared; the save then writes null into all eleven data
     * fields.
     */
    public void resetAll() {
        if (questionChannelCntMap == null)
            questionChannelCntMap = getMap();

        if (!questionChannelCntMap.isEmpty()) {
            questionChannelCntMap.clear();
            saveMap();
        }
    }

    public void resetAll(Long questionId) {
        if (questionChannelCntMap == null)
            questionChannelCntMap = getMap();

        // Map.remove returns null when the key was absent, so an unknown question causes no write.
        if (questionChannelCntMap.remove(questionId.toString()) != null) {
            saveMap();
        }
    }

    /**
     * Returns the date of the last increment or set, or the date parsed from storage; null when no
     * entry exists.
     */
    public Date getLastFailDate(Long questionId, Integer channeld) {

        if (questionChannelCntMap == null)
            questionChannelCntMap = getMap();

        Map channleCnt = (Map) questionChannelCntMap.get(questionId.toString());
        FailureCountData failData = null;
        if (channleCnt != null && !channleCnt.isEmpty()) {
            failData = (FailureCountData) channleCnt.get(String.valueOf(channeld));
        }
        return failData != null ? failData.getUpdateDate() : null;
    }

    /**
     * Builds the cached map once. It picks the first profile whose type id equals the lookup id
     * and merges all eleven data fields into one TreeMap. When no such profile exists the map is
     * empty, and the first save creates the profile.
     */
    private TreeMap getMap() {
        if (questionChannelCntMap != null)
            return questionChannelCntMap;

        TreeMap map = new TreeMap();
        try {
            List list = null;
            if (requestId != null) {
                list = RuleCache.getInstance().getVTUserProfileList(requestId);
            } else if (localUserId != null) {
                list = (new VCryptDataAccessMgr()).getVCryptTrackerDataAccess().getAllVTUserProfiles(localUserId);
            }

            if (list != null && list.size() > 0) {
                VGlobalLookup lookup = getGlobalLookup();
                if (lookup == null) {
                    // Returns the field, still null here, without caching anything, so a later
                    // call tries the lookup again.
                    return questionChannelCntMap;
                }
                for (int i = 0; i < list.size(); i++) {
                    VTUserProfile profile = (VTUserProfile) list.get(i);
                    if (profile.getProfileTypeId().equals(lookup.getLookupId())) {
                        this.userProfile = profile;
                        break;
                    }
                }
            }

            // The fields are parsed in order data, data1 to data10, matching the slot order
            // saveMap writes.
            if (this.userProfile != null) {
                // 0-10
                loadMap(map, this.userProfile.getData());
                loadMap(map, this.userProfile.getData1());
                loadMap(map, this.userProfile.getData2());
                loadMap(map, this.userProfile.getData3());
                loadMap(map, this.userProfile.getData4());
                loadMap(map, this.userProfile.getData5());
                loadMap(map, this.userProfile.getData6());
                loadMap(map, this.userProfile.getData7());
                loadMap(map, this.userProfile.getData8());
                loadMap(map, this.userProfile.getData9());
                loadMap(map, this.userProfile.getData10());
            }

            questionChannelCntMap = map;
        } catch (AlvotoDBException e) {
            // On a database error the field is left as it was, so the next call retries the load.
            logger.error("getMap error " + requestId + ", userId=" + localUserId, e);
        }

        return questionChannelCntMap;
    }

    /**
     * Parses one stored string. For example, "42|1=3,d1|2=1,d2" puts channel "1" with count 3 and
     * channel "2" with count 1 under question "42", and each count,date pair is read by
     * FailureCountData. A string with no channel part is logged at debug level and skipped. If two
     * strings share a question id, their channels merge into one map.
     */
    private void loadMap(Map mapToLoad, String data) {
        if (!StringUtil.isEmpty(data)) {
            String[] parts = data.split("\\|");
            if (parts.length < 2) {
                if (logger.isDebugEnabled())
                    logger.debug("ChallengeQuestionFailureCounter::loadMap - No counter data present - requestId=" + requestId + ", localUserId="
                        + localUserId + " Invalid Data=" + data);

                return;
            }

            String questionId = parts[0];
            for (int i = 1; i < parts.length; i++) {
                String[] channelCnt = parts[i].split("=");
                String channelId = channelCnt[0];
                FailureCountData failData = new FailureCountData(channelCnt[1]);

                Map map = (Map) mapToLoad.get(questionId);
                if (map == null) {
                    map = new TreeMap();
                    mapToLoad.put(questionId, map);
                }

                map.put(channelId, failData);
            }
        }
    }

    /**
     * Flattens the map into up to eleven strings, one per question, in TreeMap key order, which is
     * string order, so "10" comes before "9". Questions with an empty channel map are skipped.
     * Unused slots stay null, which clears leftover data fields when the profile is written.
     */
    private void saveMap() {
        String[] flatData = new String[11];
        int i = 0;
        Set set = questionChannelCntMap.keySet();
        if (set.size() > 11) {
            // Only logs; the loop below still stops after eleven written strings.
            logger.error("saveMap profile only supports 11 questions Set=" + set);
        }
        Iterator itr = set.iterator();
        while (itr.hasNext() && i < 11) {
            String questionId = (String) itr.next();
            Map map = (Map) questionChannelCntMap.get(questionId);
            if (!map.isEmpty()) {
                StringBuffer buf = new StringBuffer(questionId).append("|");
                Iterator channelIt = map.keySet().iterator();
                while (channelIt.hasNext()) {
                    String channelId = (String) channelIt.next();
                    FailureCountData failData = (FailureCountData) map.get(channelId);
                    buf.append(channelId).append("=").append(failData).append("|");
                }

                // Drops the trailing '|' appended after the last channel.
                flatData[i++] = buf.substring(0, buf.length() - 1);
            }
        }

        VCryptDataAccessMgr mgr = null;
        try {
            mgr = new VCryptDataAccessMgr();
            mgr.beginSession();
            // The first save for a counter with no profile creates one typed by the lookup id. In
            // the request case, the user id comes from RuleCache's VTUser for that request.
            if (this.userProfile == null) {
                VGlobalLookup lookup = getGlobalLookup();
                if (lookup == null) {
                    return;
                }
                this.userProfile = new VTUserProfile();
                this.userProfile.setProfileTypeId(lookup.getLookupId());
                if (requestId != null) {
                    this.userProfile.setRequestId(requestId);
                    this.userProfile.setUserId(RuleCache.getInstance().getVTUser(requestId).getLocalUserId());
                } else if (localUserId != null) {
                    this.userProfile.setUserId(localUserId);
                }
            }

            i = 0;
            this.userProfile.setData(flatData[i++]);
            this.userProfile.setData1(flatData[i++]);
            this.userProfile.setData2(flatData[i++]);
            this.userProfile.setData3(flatData[i++]);
            this.userProfile.setData4(flatData[i++]);
            this.userProfile.setData5(flatData[i++]);
            this.userProfile.setData6(flatData[i++]);
            this.userProfile.setData7(flatData[i++]);
            this.userProfile.setData8(flatData[i++]);
            this.userProfile.setData9(flatData[i++]);
            this.userProfile.setData10(flatData[i]);

            this.userProfile.setUpdateTime(new Date());

            // A profile without an id has not been stored yet, so it is created; otherwise it is
            // updated.
            if (this.userProfile.getProfileId() == null)
                mgr.getVCryptTrackerDataAccess().createVTUserProfile(this.userProfile);
            else
                mgr.getVCryptTrackerDataAccess().setVTUserProfile(this.userProfile);

            // Drops RuleCache's cached profile list after the write.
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

    /**
     * Works like incrementCounter but stores the given count and date; a null date becomes the
     * current time. The map is saved and the stored count is returned.
     */
    public int setCounter(Long questionId, int channeld, int count, Date updateDate) {
        if (questionChannelCntMap == null)
            questionChannelCntMap = getMap();

        Map channleCnt = (Map) questionChannelCntMap.get(questionId.toString());
        if (channleCnt == null || channleCnt.isEmpty()) {
            channleCnt = new TreeMap();
            questionChannelCntMap.put(questionId.toString(), channleCnt);
        }

        String channelIdStr = String.valueOf(channeld);

        FailureCountData failData = (FailureCountData) channleCnt.get(channelIdStr);
        if (failData == null) {
            failData = new FailureCountData(count, updateDate);
            channleCnt.put(channelIdStr, failData);
        } else
            failData.setCount(count, updateDate);

        saveMap();
        return failData.getCount();
    }

    /**
     * Returns a separate TreeMap from question id to a TreeMap from channel id to Object[]{Integer
     * count, Date date}. Changing it does not affect the counter. It is empty when nothing is
     * stored or loading fails.
     */
    public TreeMap getFailureCounterMap() {
        TreeMap failureCountMap = new TreeMap();
        TreeMap orgMap = getMap();
        if (orgMap == null || orgMap.isEmpty())
            return failureCountMap;

        Iterator iter = orgMap.keySet().iterator();
        while (iter.hasNext()) {
            String questionId = (String) iter.next();
            Map orgChannelMap = (Map) orgMap.get(questionId);
            Map channelMap = new TreeMap();

            if (orgChannelMap != null) {
                Iterator channelIter = orgChannelMap.keySet().iterator();
                while (channelIter.hasNext()) {
                    String channelId = (String) channelIter.next();
                    FailureCountData failureData = (FailureCountData) orgChannelMap.get(channelId);

                    Object[] data = new Object[2];
                    data[0] = new Integer(failureData.getCount());
                    data[1] = failureData.getUpdateDate();

                    channelMap.put(channelId, data);
                }
            }

            failureCountMap.put(questionId, channelMap);
        }

        return failureCountMap;
    }
}
