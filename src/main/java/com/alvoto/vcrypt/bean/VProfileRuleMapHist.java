/*
 * Keeps a snapshot of a profile rule map as a row of its own in VCRYPT_PROFILE_RULE_MAP_HIST, and
 * each snapshot gets a fresh LOG_ID from a sequence. The VProfileRuleMap constructor copies the
 * map's rule settings field by field and stamps fromTime with the current time. The access login,
 * access IP address and toTime are left for the caller to fill in through setters. Every other
 * member reads or writes one mapped column, and toString writes them all out as one line of text.
 */
package com.alvoto.vcrypt.bean;

import com.alvoto.common.toplink.TOPLinkIPAttributeTransformer;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.eclipse.persistence.annotations.Cache;
import org.eclipse.persistence.annotations.Convert;
import org.eclipse.persistence.annotations.Converter;

/**
 * With disableHits=true, EclipseLink queries for this entity go to the database instead of being
 * answered from the shared cache by primary key; the results are still resolved against cached
 * identities.
 */
@Entity // Declare a persistent entity
@Cache(disableHits=true)
@Table(name = "VCRYPT_PROFILE_RULE_MAP_HIST")
public class VProfileRuleMapHist
                   extends com.alvoto.vcrypt.bean.AlvotoBaseBean
                   implements Serializable {

    /**
     * With allocationSize=1 the provider draws one sequence value for each new row instead of
     * reserving a block. logId stays null on a new instance until the provider assigns it when the
     * row is persisted.
     */
    @SequenceGenerator(name="VR_PROFILE_RULE_MAP_HIST_SEQ", allocationSize=1)
    @Id
    @GeneratedValue(strategy=GenerationType.AUTO, generator="VR_PROFILE_RULE_MAP_HIST_SEQ" )
    @Column(name="LOG_ID")
    protected Long logId;

    /**
     * The copy constructor sets fromTime to the moment it runs; the no-arg constructor leaves it
     * null.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name="FROM_TIME")
    protected java.util.Date fromTime;

    /**
     * The copy constructor sets toTime to null, and afterwards it changes only through setToTime,
     * so a fresh snapshot has no end time.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name="TO_TIME")
    protected java.util.Date toTime;

    /**
     * The copy constructor does not take accessLoginId or accessIPAddress from the parent map;
     * both stay null unless setAccessLoginId or setAccessIPAddress is called.
     */
    @Column(name="ACCESS_LOGIN_ID")
    protected String accessLoginId;

    @Converter ( name="IP Address", converterClass=TOPLinkIPAttributeTransformer.class)
    @Convert("IP Address")
    @Column(name="ACCESS_IP_ADDR")
    protected String accessIPAddress;

    /**
     * Several snapshots taken from the same VProfileRuleMap carry the same value here, so this
     * column is not a key; logId is.
     */
    @Column(name="PROFILE_RULE_MAP_ID")
    protected Long profileRuleMapId;

    @Column(name="GLOBAL_ID")
    protected String globalId;

    @Column(name="VERSION_ID")
    protected Long versionId;

    @Column(name="MAP_NAME")
    protected String mapName;

    @Column(name="MAP_NAME_RBKEY")
    protected String mapNameRBKey;

    @Column(name="PROFILE_ID")
    protected Long profileId;

    @Column(name="RULE_ID")
    protected Long ruleId;

    /**
     * The field status maps to the column MAP_STATUS, not STATUS.
     */
    @Column(name="MAP_STATUS")
    protected int status;

    @Column(name="ORDER_NUMBER")
    protected int orderNumber;

    /**
     * The min/max score pairs for device, location, city, state and country are stored as given,
     * with no ordering check between a min and its max. Under the no-arg constructor each one
     * starts at 0.
     */
    @Column(name="MIN_DEVICE_SCORE")
    protected int minDeviceScore;

    @Column(name="MAX_DEVICE_SCORE")
    protected int maxDeviceScore;

    @Column(name="MIN_LOCATION_SCORE")
    protected int minLocationScore;

    @Column(name="MAX_LOCATION_SCORE")
    protected int maxLocationScore;

    @Column(name="MIN_CITY_SCORE")
    protected int minCityScore;

    @Column(name="MAX_CITY_SCORE")
    protected int maxCityScore;

    @Column(name="MIN_STATE_SCORE")
    protected int minStateScore;

    @Column(name="MAX_STATE_SCORE")
    protected int maxStateScore;

    @Column(name="MIN_COUNTRY_SCORE")
    protected int minCountryScore;

    @Column(name="MAX_COUNTRY_SCORE")
    protected int maxCountryScore;

    /**
     * The field exceptionUserGroupId maps to EXCEPT_USER_GROUP_ID. As a Long it can hold null,
     * unlike the int columns around it, which read 0 when unset.
     */
    @Column(name="EXCEPT_USER_GROUP_ID")
    protected Long exceptionUserGroupId;

    @Column(name="SCORE")
    protected int score;

    @Column(name="WEIGHT")
    protected int weight;

    @Column(name="LOG_LEVEL")
    protected int logLevel;

    @Column(name="PRIORITY_LEVEL")
    protected int priorityLevel;

    /**
     * The initializer sets this to false so a no-arg instance has a defined value; the copy
     * constructor overwrites it with the parent's flag.
     */
    @Column(name="STOP_ON_VIOLATION")
    protected boolean stopOnViolation = false;

    /**
     * onTrueActionListId is stored in the column ACTION_ID, while onFalseActionListId uses
     * ON_FALSE_ACTION_LIST_ID. Any query written against column names must use these names.
     */
    @Column(name="ACTION_ID")
    protected Long onTrueActionListId;

    @Column(name="ON_FALSE_ACTION_LIST_ID")
    protected Long onFalseActionListId;

    @Column(name="ALERT_ID")
    protected Long alertId;

    @Column(name="NOTES")
    protected String	notes;

    public VProfileRuleMapHist() {
    }

    public VProfileRuleMapHist(VProfileRuleMap parent) {
        // The parent's fields are read directly rather than through getters, which works because
        // VProfileRuleMap is in the same package. A null parent throws NullPointerException on
        // this first read, before anything is copied. logId, accessLoginId and accessIPAddress are
        // not copied.
        this.profileRuleMapId = parent.profileRuleMapId;
        this.globalId = parent.globalId;
        this.versionId = parent.versionId;
        this.mapName = parent.mapName;
        this.mapNameRBKey = parent.mapNameRBKey;
        this.profileId = parent.profileId;
        this.ruleId = parent.ruleId;
        this.status = parent.status;
        this.orderNumber = parent.orderNumber;
        this.minDeviceScore = parent.minDeviceScore;
        this.maxDeviceScore = parent.maxDeviceScore;
        this.minLocationScore = parent.minLocationScore;
        this.maxLocationScore = parent.maxLocationScore;
        this.minCityScore = parent.minCityScore;
        this.maxCityScore = parent.maxCityScore;
        this.minStateScore = parent.minStateScore;
        this.maxStateScore = parent.maxStateScore;
        this.minCountryScore = parent.minCountryScore;
        this.maxCountryScore = parent.maxCountryScore;
        this.exceptionUserGroupId = parent.exceptionUserGroupId;
        this.score = parent.score;
        this.weight = parent.weight;
        this.logLevel = parent.logLevel;
        this.priorityLevel = parent.priorityLevel;
        this.stopOnViolation = parent.stopOnViolation;
        this.onTrueActionListId = parent.onTrueActionListId;
        this.onFalseActionListId = parent.onFalseActionListId;
        this.alertId = parent.alertId;
        // The copy is shallow: the history row refers to the same String and Long objects as the
        // parent. Because those types are immutable, later assignments to the parent's fields do
        // not reach this snapshot.
        this.notes = parent.notes;
        // fromTime records when this object was built, not when it is persisted. If the insert
        // happens later, the stored value still shows the construction time.
        this.fromTime = new Date();
        // The field would already be null by default; the explicit null makes the starting state
        // visible.
        this.toTime = null;
    }

    /**
     * Set logId
     */
    public void setLogId(Long val) {
        this.logId = val;
    }

    /**
     * Get logId
     */
    public Long getLogId() {
        return logId;
    }

    /*
     * Get PK ID
     */
    public Long getPKId() {
        // A history row reports its own logId as its primary key, not profileRuleMapId, so getPKId
        // returns null until the provider has assigned a LOG_ID.
        return getLogId();
    }

    /**
     * Set fromTime
     */
    public void setFromTime(java.util.Date val) {
        this.fromTime = val;
    }

    /**
     * Get fromTime
     */
    public java.util.Date getFromTime() {
        return fromTime;
    }

    /**
     * Set toTime
     */
    public void setToTime(java.util.Date val) {
        // This is the only way toTime changes after construction; the value is stored as given,
        // including null.
        this.toTime = val;
    }

    /**
     * Get toTime
     */
    public java.util.Date getToTime() {
        return toTime;
    }

    /**
     * Set accessLoginId
     */
    public void setAccessLoginId(String val) {
        this.accessLoginId = val;
    }

    /**
     * Get accessLoginId
     */
    public String getAccessLoginId() {
        return accessLoginId;
    }

    /**
     * Set accessIPAddress
     */
    public void setAccessIPAddress(String val) {
        this.accessIPAddress = val;
    }

    /**
     * Get accessIPAddress
     */
    public String getAccessIPAddress() {
        return accessIPAddress;
    }

    /**
     * Set profileRuleMapId
     */
    public void setProfileRuleMapId(Long val) {
        this.profileRuleMapId = val;
    }

    /**
     * Get profileRuleMapId
     */
    public Long getProfileRuleMapId() {
        return profileRuleMapId;
    }

    /**
     * Set globalId
     */
    public void setGlobalId(String val) {
        this.globalId = val;
    }

    /**
     * Get globalId
     */
    public String getGlobalId() {
        return globalId;
    }

    /**
     * Set versionId
     */
    public void setVersionId(Long val) {
        this.versionId = val;
    }

    /**
     * Get versionId
     */
    public Long getVersionId() {
        return versionId;
    }

    /**
     * Set mapName
     */
    public void setMapName(String val) {
        this.mapName = val;
    }

    /**
     * Get mapName
     */
    public String getMapName() {
        return mapName;
    }

    /**
     * Set mapNameRBKey
     */
    public void setMapNameRBKey(String val) {
        this.mapNameRBKey = val;
    }

    /**
     * Get mapNameRBKey
     */
    public String getMapNameRBKey() {
        return mapNameRBKey;
    }

    /**
     * Set profileId
     */
    public void setProfileId(Long val) {
        this.profileId = val;
    }

    /**
     * Get profileId
     */
    public Long getProfileId() {
        return profileId;
    }

    /**
     * Set ruleId
     */
    public void setRuleId(Long val) {
        this.ruleId = val;
    }

    /**
     * Get ruleId
     */
    public Long getRuleId() {
        return ruleId;
    }

    /**
     * Set status
     */
    public void setStatus(int val) {
        this.status = val;
    }

    /**
     * Get status
     */
    public int getStatus() {
        return status;
    }

    /**
     * Set orderNumber
     */
    public void setOrderNumber(int val) {
        this.orderNumber = val;
    }

    /**
     * Get orderNumber
     */
    public int getOrderNumber() {
        return orderNumber;
    }

    /**
     * Set minDeviceScore
     */
    public void setMinDeviceScore(int val) {
        this.minDeviceScore = val;
    }

    /**
     * Get minDeviceScore
     */
    public int getMinDeviceScore() {
        return minDeviceScore;
    }

    /**
     * Set maxDeviceScore
     */
    public void setMaxDeviceScore(int val) {
        this.maxDeviceScore = val;
    }

    /**
     * Get maxDeviceScore
     */
    public int getMaxDeviceScore() {
        return maxDeviceScore;
    }

    /**
     * Set minLocationScore
     */
    public void setMinLocationScore(int val) {
        this.minLocationScore = val;
    }

    /**
     * Get minLocationScore
     */
    public int getMinLocationScore() {
        return minLocationScore;
    }

    /**
     * Set maxLocationScore
     */
    public void setMaxLocationScore(int val) {
        this.maxLocationScore = val;
    }

    /**
     * Get maxLocationScore
     */
    public int getMaxLocationScore() {
        return maxLocationScore;
    }

    /**
     * Set minCityScore
     */
    public void setMinCityScore(int val) {
        this.minCityScore = val;
    }

    /**
     * Get minCityScore
     */
    public int getMinCityScore() {
        return minCityScore;
    }

    /**
     * Set maxCityScore
     */
    public void setMaxCityScore(int val) {
        this.maxCityScore = val;
    }

    /**
     * Get maxCityScore
     */
    public int getMaxCityScore() {
        return maxCityScore;
    }

    /**
     * Set minStateScore
     */
    public void setMinStateScore(int val) {
        this.minStateScore = val;
    }

    /**
     * Get minStateScore
     */
    public int getMinStateScore() {
        return minStateScore;
    }

    /**
     * Set maxStateScore
     */
    public void setMaxStateScore(int val) {
        this.maxStateScore = val;
    }

    /**
     * Get maxStateScore
     */
    public int getMaxStateScore() {
        return maxStateScore;
    }

    /**
     * Set minCountryScore
     */
    public void setMinCountryScore(int val) {
        this.minCountryScore = val;
    }

    /**
     * Get minCountryScore
     */
    public int getMinCountryScore() {
        return minCountryScore;
    }

    /**
     * Set maxCountryScore
     */
    public void setMaxCountryScore(int val) {
        this.maxCountryScore = val;
    }

    /**
     * Get maxCountryScore
     */
    public int getMaxCountryScore() {
        return maxCountryScore;
    }

    /**
     * Set exceptionUserGroupId
     */
    public void setExceptionUserGroupId(Long val) {
        this.exceptionUserGroupId = val;
    }

    /**
     * Get exceptionUserGroupId
     */
    public Long getExceptionUserGroupId() {
        return exceptionUserGroupId;
    }

    /**
     * Set score
     */
    public void setScore(int val) {
        this.score = val;
    }

    /**
     * Get score
     */
    public int getScore() {
        return score;
    }

    /**
     * Set weight
     */
    public void setWeight(int val) {
        this.weight = val;
    }

    /**
     * Get weight
     */
    public int getWeight() {
        return weight;
    }

    /**
     * Set logLevel
     */
    public void setLogLevel(int val) {
        this.logLevel = val;
    }

    /**
     * Get logLevel
     */
    public int getLogLevel() {
        return logLevel;
    }

    /**
     * Set priorityLevel
     */
    public void setPriorityLevel(int val) {
        this.priorityLevel = val;
    }

    /**
     * Get priorityLevel
     */
    public int getPriorityLevel() {
        return priorityLevel;
    }

    /**
     * Set stopOnViolation
     */
    public void setStopOnViolation(boolean val) {
        this.stopOnViolation = val;
    }

    /**
     * Get stopOnViolation
     */
    public boolean getStopOnViolation() {
        return stopOnViolation;
    }

    /**
     * Set onTrueActionListId
     */
    public void setOnTrueActionListId(Long val) {
        this.onTrueActionListId = val;
    }

    /**
     * Get onTrueActionListId
     */
    public Long getOnTrueActionListId() {
        return onTrueActionListId;
    }

    /**
     * Set onFalseActionListId
     */
    public void setOnFalseActionListId(Long val) {
        this.onFalseActionListId = val;
    }

    /**
     * Get onFalseActionListId
     */
    public Long getOnFalseActionListId() {
        return onFalseActionListId;
    }

    /**
     * Set alertId
     */
    public void setAlertId(Long val) {
        this.alertId = val;
    }

    /**
     * Get alertId
     */
    public Long getAlertId() {
        return alertId;
    }

    /**
     * Set notes
     */
    public void setNotes(String val) {
        this.notes = val;
    }

    /**
     * Get notes
     */
    public String getNotes() {
        return notes;
    }

    /**
     * String representation
     */
    public String toString() {
        // The text is built by repeated concatenation, each field as name={value} followed by a
        // space, so the result ends with a trailing space. Null references print as null, and
        // dates print through Date.toString. For example, a new snapshot whose logId is not yet
        // assigned begins logId={null} fromTime={ followed by its construction time.
        String		str = "";
        str += "logId={" + logId + "} ";
        str += "fromTime={" + fromTime + "} ";
        str += "toTime={" + toTime + "} ";
        str += "accessLoginId={" + accessLoginId + "} ";
        str += "accessIPAddress={" + accessIPAddress + "} ";
        str += "profileRuleMapId={" + profileRuleMapId + "} ";
        str += "globalId={" + globalId + "} ";
        str += "versionId={" + versionId + "} ";
        str += "mapName={" + mapName + "} ";
        str += "mapNameRBKey={" + mapNameRBKey + "} ";
        str += "profileId={" + profileId + "} ";
        str += "ruleId={" + ruleId + "} ";
        str += "status={" + status + "} ";
        str += "orderNumber={" + orderNumber + "} ";
        str += "minDeviceScore={" + minDeviceScore + "} ";
        str += "maxDeviceScore={" + maxDeviceScore + "} ";
        str += "minLocationScore={" + minLocationScore + "} ";
        str += "maxLocationScore={" + maxLocationScore + "} ";
        str += "minCityScore={" + minCityScore + "} ";
        str += "maxCityScore={" + maxCityScore + "} ";
        str += "minStateScore={" + minStateScore + "} ";
        str += "maxStateScore={" + maxStateScore + "} ";
        str += "minCountryScore={" + minCountryScore + "} ";
        str += "maxCountryScore={" + maxCountryScore + "} ";
        str += "exceptionUserGroupId={" + exceptionUserGroupId + "} ";
        str += "score={" + score + "} ";
        str += "weight={" + weight + "} ";
        str += "logLevel={" + logLevel + "} ";
        str += "priorityLevel={" + priorityLevel + "} ";
        str += "stopOnViolation={" + stopOnViolation + "} ";
        str += "onTrueActionListId={" + onTrueActionListId + "} ";
        str += "onFalseActionListId={" + onFalseActionListId + "} ";
        str += "alertId={" + alertId + "} ";
        // notes is appended last, so the returned string always ends with the notes value followed
        // by "} ".
        str += "notes={" + notes + "} ";
        return str;
    }
}
