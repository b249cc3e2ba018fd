/*
 * Holds one history snapshot of a policy rule map entry: the rule and profile it links, min/max
 * score pairs for device, location, city, state and country, action-list and alert ids, notes, and
 * the login, IP address and time span recorded with it. Values come in only through the setters
 * and go out through the getters or through getAuditDataMap, which copies every field into a new
 * AuditDataMap under a key spelled like the field's name. No setter checks its input, so values
 * such as a min score above its max are kept as given. All nine Long fields must be set before
 * getAuditDataMap runs, because it unboxes each of them.
 */
package oracle.oaam.server.admin.detail.data;

import java.io.Serializable;
import java.util.Date;

import oracle.oaam.audit.AuditDataMap;
import oracle.oaam.server.admin.common.data.OARMBaseDTO;
import oracle.oaam.server.admin.trace.TraceData;

/**
 * Policy rule map history record
 */
public class OARMPolicyRuleMapHist extends OARMBaseDTO implements Serializable,
                                                                 TraceData {
    /**
     * The nine Long ids (logId, profileRuleMapId, versionId, profileId, ruleId,
     * exceptionUserGroupId, both action-list ids and alertId) stay null until set; getAuditDataMap
     * calls longValue() on each, so any unset one makes it throw NullPointerException.
     */
    protected Long logId;
    /**
     * Neither setter compares fromTime with toTime, so a reversed span is stored and audited
     * exactly as given.
     */
    protected Date fromTime;
    protected Date toTime;
    protected String accessLoginId;
    protected String accessIPAddress;
    protected Long profileRuleMapId;
    protected String globalId;
    protected Long versionId;
    protected String mapName;
    protected String mapNameRBKey;
    protected Long profileId;
    protected Long ruleId;
    /**
     * Primitive ints default to 0, so an unset status, order number, score or weight reads as 0
     * rather than as missing, and is audited as 0.
     */
    protected int status;
    protected int orderNumber;
    /**
     * Each score dimension is a min/max pair; with neither set the pair is 0 to 0, and nothing
     * here keeps min at or below max, so min 50 with max 10 is stored unchanged.
     */
    protected int minDeviceScore;
    protected int maxDeviceScore;
    protected int minLocationScore;
    protected int maxLocationScore;
    protected int minCityScore;
    protected int maxCityScore;
    protected int minStateScore;
    protected int maxStateScore;
    protected int minCountryScore;
    protected int maxCountryScore;
    protected Long exceptionUserGroupId;
    protected int score;
    protected int weight;
    /**
     * These initialisers give the same values Java already gives instance fields (0, 0, false), so
     * the defaults do not depend on them.
     */
    protected int logLevel = 0;
    protected int priorityLevel = 0;
    protected boolean stopOnViolation = false;
    protected Long onTrueActionListId;
    protected Long onFalseActionListId;
    protected Long alertId;
    protected String notes;

    /**
     * Leaves every object field null and every primitive at its default; callers fill the record
     * through the setters before auditing it.
     */
    public OARMPolicyRuleMapHist() {
    }

    /**
     * Gives no trace XML; the result is always null, so code reading trace data from this record
     * must allow for null.
     */
    public String getTraceDataXml() {
        return null;
    }

    public void setLogId(Long logId) {
        this.logId = logId;
    }

    public Long getLogId() {
        return logId;
    }

    public void setFromTime(Date fromTime) {
        this.fromTime = fromTime;
    }

    public Date getFromTime() {
        return fromTime;
    }

    public void setToTime(Date toTime) {
        this.toTime = toTime;
    }

    public Date getToTime() {
        return toTime;
    }

    public void setAccessLoginId(String accessLoginId) {
        this.accessLoginId = accessLoginId;
    }

    public String getAccessLoginId() {
        return accessLoginId;
    }

    public void setAccessIPAddress(String accessIPAddress) {
        this.accessIPAddress = accessIPAddress;
    }

    public String getAccessIPAddress() {
        return accessIPAddress;
    }

    public void setProfileRuleMapId(Long profileRuleMapId) {
        this.profileRuleMapId = profileRuleMapId;
    }

    public Long getProfileRuleMapId() {
        return profileRuleMapId;
    }

    public void setGlobalId(String globalId) {
        this.globalId = globalId;
    }

    public String getGlobalId() {
        return globalId;
    }

    public void setVersionId(Long versionId) {
        this.versionId = versionId;
    }

    public Long getVersionId() {
        return versionId;
    }

    public void setMapName(String mapName) {
        this.mapName = mapName;
    }

    public String getMapName() {
        return mapName;
    }

    public void setMapNameRBKey(String mapNameRBKey) {
        this.mapNameRBKey = mapNameRBKey;
    }

    public String getMapNameRBKey() {
        return mapNameRBKey;
    }

    public void setProfileId(Long profileId) {
        this.profileId = profileId;
    }

    public Long getProfileId() {
        return profileId;
    }

    public void setRuleId(Long ruleId) {
        this.ruleId = ruleId;
    }

    public Long getRuleId() {
        return ruleId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setOrderNumber(int orderNumber) {
        this.orderNumber = orderNumber;
    }

    public int getOrderNumber() {
        return orderNumber;
    }

    public void setMinDeviceScore(int minDeviceScore) {
        this.minDeviceScore = minDeviceScore;
    }

    public int getMinDeviceScore() {
        return minDeviceScore;
    }

    public void setMaxDeviceScore(int maxDeviceScore) {
        this.maxDeviceScore = maxDeviceScore;
    }

    public int getMaxDeviceScore() {
        return maxDeviceScore;
    }

    public void setMinLocationScore(int minLocationScore) {
        this.minLocationScore = minLocationScore;
    }

    public int getMinLocationScore() {
        return minLocationScore;
    }

    public void setMaxLocationScore(int maxLocationScore) {
        this.maxLocationScore = maxLocationScore;
    }

    public int getMaxLocationScore() {
        return maxLocationScore;
    }

    public void setMinCityScore(int minCityScore) {
        this.minCityScore = minCityScore;
    }

    public int getMinCityScore() {
        return minCityScore;
    }

    public void setMaxCityScore(int maxCityScore) {
        this.maxCityScore = maxCityScore;
    }

    public int getMaxCityScore() {
        return maxCityScore;
    }

    public void setMinStateScore(int minStateScore) {
        this.minStateScore = minStateScore;
    }

    public int getMinStateScore() {
        return minStateScore;
    }

    public void setMaxStateScore(int maxStateScore) {
        this.maxStateScore = maxStateScore;
    }

    public int getMaxStateScore() {
        return maxStateScore;
    }

    public void setMinCountryScore(int minCountryScore) {
        this.minCountryScore = minCountryScore;
    }

    public int getMinCountryScore() {
        return minCountryScore;
    }

    public void setMaxCountryScore(int maxCountryScore) {
        this.maxCountryScore = maxCountryScore;
    }

    public int getMaxCountryScore() {
        return maxCountryScore;
    }

    public void setExceptionUserGroupId(Long exceptionUserGroupId) {
        this.exceptionUserGroupId = exceptionUserGroupId;
    }

    public Long getExceptionUserGroupId() {
        return exceptionUserGroupId;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getScore() {
        return score;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getWeight() {
        return weight;
    }

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public void setPriorityLevel(int priorityLevel) {
        this.priorityLevel = priorityLevel;
    }

    public int getPriorityLevel() {
        return priorityLevel;
    }

    /**
     * Paired with isStopOnViolation, so bean introspection sees a boolean property named
     * stopOnViolation.
     */
    public void setStopOnViolation(boolean stopOnViolation) {
        this.stopOnViolation = stopOnViolation;
    }

    public boolean isStopOnViolation() {
        return stopOnViolation;
    }

    public void setOnTrueActionListId(Long onTrueActionListId) {
        this.onTrueActionListId = onTrueActionListId;
    }

    public Long getOnTrueActionListId() {
        return onTrueActionListId;
    }

    public void setOnFalseActionListId(Long onFalseActionListId) {
        this.onFalseActionListId = onFalseActionListId;
    }

    public Long getOnFalseActionListId() {
        return onFalseActionListId;
    }

    public void setAlertId(Long alertId) {
        this.alertId = alertId;
    }

    public Long getAlertId() {
        return alertId;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getNotes() {
        return notes;
    }

    /**
     * Builds a new AuditDataMap on each call, nothing cached in the record, and adds all 34
     * fields. The key strings are written out by hand, so renaming a field does not change its
     * key; a new field stays out of the audit until a line is added here.
     */
    public AuditDataMap getAuditDataMap() {
        AuditDataMap retValue = new AuditDataMap();
        // Long ids are unboxed before being added; for example, a null profileRuleMapId throws
        // NullPointerException on this line and no map is returned.
        retValue.addAuditableField("profileRuleMapId",
                                   this.profileRuleMapId.longValue());
        retValue.addAuditableField("mapName", this.mapName);
        retValue.addAuditableField("mapNameRBKey", this.mapNameRBKey);
        // Dates and Strings are passed as the objects themselves, null included, with no unboxing,
        // so they impose no precondition.
        retValue.addAuditableField("fromTime", this.fromTime);
        retValue.addAuditableField("toTime", this.toTime);
        retValue.addAuditableField("ruleId", this.ruleId.longValue());
        retValue.addAuditableField("globalId", this.globalId);
        retValue.addAuditableField("profileId", this.profileId.longValue());
        // int and boolean fields go in directly, so unset ones appear as 0 or false instead of
        // being left out.
        retValue.addAuditableField("status", this.status);
        retValue.addAuditableField("orderNumber", this.orderNumber);
        retValue.addAuditableField("minDeviceScore", this.minDeviceScore);
        retValue.addAuditableField("maxDeviceScore", this.maxDeviceScore);
        retValue.addAuditableField("minLocationScore", this.minLocationScore);
        retValue.addAuditableField("maxLocationScore", this.maxLocationScore);
        retValue.addAuditableField("minCityScore", this.minCityScore);
        retValue.addAuditableField("maxCityScore", this.maxCityScore);
        retValue.addAuditableField("minStateScore", this.minStateScore);
        retValue.addAuditableField("maxStateScore", this.maxStateScore);
        retValue.addAuditableField("minCountryScore", this.minCountryScore);
        retValue.addAuditableField("maxCountryScore", this.maxCountryScore);
        retValue.addAuditableField("score", this.score);
        retValue.addAuditableField("weight", this.weight);
        retValue.addAuditableField("logId", this.logId.longValue());
        retValue.addAuditableField("notes", this.notes);
        retValue.addAuditableField("versionId", this.versionId.longValue());
        retValue.addAuditableField("accessLoginId", this.accessLoginId);
        retValue.addAuditableField("accessIPAddress", this.accessIPAddress);
        // These four ids are unboxed like the earlier ones, so each must be non-null before this
        // method is called, even on a record that otherwise leaves them unused.
        retValue.addAuditableField("exceptionUserGroupId",
                                   this.exceptionUserGroupId.longValue());
        retValue.addAuditableField("alertId", this.alertId.longValue());
        retValue.addAuditableField("logLevel", this.logLevel);
        retValue.addAuditableField("priorityLevel", this.priorityLevel);
        retValue.addAuditableField("stopOnViolation", this.stopOnViolation);
        retValue.addAuditableField("onTrueActionListId",
                                   this.onTrueActionListId.longValue());
        retValue.addAuditableField("onFalseActionListId",
                                   this.onFalseActionListId.longValue());
        // Every key added above is present in the returned map; no field is skipped on null or
        // zero.
        return retValue;
    }
}
