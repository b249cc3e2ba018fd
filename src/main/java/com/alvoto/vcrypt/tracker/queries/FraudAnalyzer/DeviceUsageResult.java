package com.alvoto.vcrypt.tracker.queries.FraudAnalyzer;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Usage of one device (node) or fingerprint: who used it, the login and challenge success and
 * failure totals, the count per auth status and when it was last used. ChartQueries merges the
 * grouped log rows of one device into one result; AlertUsageResult and LocationUsageResult add
 * their own keys.
 */
public class DeviceUsageResult {

    /**
     * Keys start null. Only the setters called while merging rows fill them.
     */
    Long nodeId = null;
    String userId = null;
    String loginId = null;
    String groupId = null;
    Long fingerprintId = null;
    Date lastUsedOn = null;
    /**
     * Plain ints starting at 0, so a device with no rows of a kind reads as zero use rather than
     * unknown.
     */
    int successCount = 0;
    int failureCount = 0;
    int challengeSuccessCount = 0;
    int challengeFailureCount = 0;
    boolean isRegistered = false;
    String friendlyName = null;
    /** auth status (Integer) to its count (Integer) */
    Map authStatusMap = new HashMap();

    public DeviceUsageResult() {
    }

    public Long getNodeId() {
        return nodeId;
    }

    public void setNodeId(Long nodeId) {
        this.nodeId = nodeId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public Long getFingerprintId() {
        return fingerprintId;
    }

    public void setFingerprintId(Long fingerprintId) {
        this.fingerprintId = fingerprintId;
    }

    public Date getLastUsedOn() {
        return lastUsedOn;
    }

    public void setLastUsedOn(Date lastUsedOn) {
        this.lastUsedOn = lastUsedOn;
    }

    public int getSuccessCount() {
        return successCount;
    }

    public void setSuccessCount(int successCount) {
        this.successCount = successCount;
    }

    public int getFailureCount() {
        return failureCount;
    }

    public void setFailureCount(int failureCount) {
        this.failureCount = failureCount;
    }

    public int getChallengeSuccessCount() {
        return challengeSuccessCount;
    }

    public void setChallengeSuccessCount(int challengeSuccessCount) {
        this.challengeSuccessCount = challengeSuccessCount;
    }

    public int getChallengeFailureCount() {
        return challengeFailureCount;
    }

    public void setChallengeFailureCount(int challengeFailureCount) {
        this.challengeFailureCount = challengeFailureCount;
    }

    public boolean getIsRegistered() {
        return isRegistered;
    }

    public void setIsRegistered(boolean isRegistered) {
        this.isRegistered = isRegistered;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public void setFriendlyName(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    /**
     * Adds the count of one grouped row to the total of its auth status. One device comes back
     * as several rows (one per client type and status), so counts of the same status add up:
     * rows (status 0, 3) and (status 0, 2) give 0 -> 5. A null status or count is ignored.
     */
    public void setAuthStatus(Integer status, Number statusCount) {
        if (status == null || statusCount == null) {
            return;
        }
        // Values must stay Integer, because this cast fails on anything else put into the map
        // through getAuthStatusMap.
        Integer total = (Integer) authStatusMap.get(status);
        // intValue narrows the row count, so a Long or decimal count from the query is cut to int
        // before it is added to the existing total.
        int sum = statusCount.intValue() + (total == null ? 0 : total.intValue());
        authStatusMap.put(status, Integer.valueOf(sum));
    }

    /** auth status (Integer) to its count (Integer) */
    public Map getAuthStatusMap() {
        // The live map, not a copy; changes through it change this result.
        return authStatusMap;
    }
}
