package com.alvoto.vcrypt.bean;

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
import javax.persistence.Transient;

import org.eclipse.persistence.annotations.Cache;

@Entity
@Cache(disableHits = true)
@Table(name = "VCRYPT_PROFILE_RULE_MAP")
public class VProfileRuleMap extends AlvotoBaseBean  implements Serializable 
{
	
    /**
     * Values stored in MAP_STATUS. Both the field initializer and the constructor set new
     * instances to STATUS_ACTIVE, so a map created here begins as active unless setStatus is
     * called.
     */
    public static final int STATUS_ACTIVE = 1;
    public static final int STATUS_DISABLED = 2;
    public static final int STATUS_DELETED = 3;	
	
    /**
     * allocationSize = 1 takes one sequence value per insert with no preallocated block, so ids
     * come straight from the sequence. If this were raised, the database sequence increment would
     * have to match it or ids could collide.
     */
    @SequenceGenerator(name = "VR_PROFILE_RULE_MAP_SEQ", allocationSize = 1)
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "VR_PROFILE_RULE_MAP_SEQ")
    @Column(name = "PROFILE_RULE_MAP_ID")
    protected Long profileRuleMapId;
    
    /**
     * Stored next to the numeric primary key. The transient *_globalId fields below hold the same
     * kind of identifier for each referenced row, which suggests this value identifies the mapping
     * independently of its generated id.
     */
    @Column(name = "GLOBAL_ID")
    protected String globalId;

    @Column(name = "VERSION_ID")
    protected Long versionId;
    
    @Transient
    protected String _versionId_globalId = null;    

    @Column(name = "MAP_NAME")
    protected String mapName;

    @Column(name = "MAP_NAME_RBKEY")
    protected String mapNameRBKey;
    
    @Column(name = "PROFILE_ID")
    protected Long profileId;
    
    @Transient
    protected String _profileId_globalId = null;    

    /**
     * Both timestamps default to the moment the object is constructed, and that includes objects
     * the persistence provider builds while loading rows before the stored values overwrite them.
     * Nothing in this class refreshes updateTime on change; callers have to set it.
     */
    @Temporal(value = TemporalType.TIMESTAMP)
    @Column(name = "CREATE_TIME")
    protected Date createTime = new Date();

    @Temporal(value = TemporalType.TIMESTAMP)
    @Column(name = "UPDATE_TIME")
    protected Date updateTime = new Date();

    @Column(name = "RULE_ID")
    protected Long ruleId;
    
    @Transient
    protected String _ruleId_globalId = null;    

    /**
     * The initializer of 1 equals STATUS_ACTIVE, and the constructor assigns the same value again.
     * If the default is changed, both places must be changed together.
     */
    @Column(name = "MAP_STATUS")
    protected int status = 1;

    /**
     * This has no default, so an int column is stored as 0 unless a caller sets it.
     */
    @Column(name = "ORDER_NUMBER")
    protected int orderNumber;    

    /**
     * Each min/max score pair defaults to the full span 0 to 1000. Nothing here checks that a min
     * stays at or below its max, or that values stay within that span.
     */
    @Column(name = "MIN_DEVICE_SCORE")
    protected int minDeviceScore = 0;    

    @Column(name = "MAX_DEVICE_SCORE")
    protected int maxDeviceScore = 1000;    

    @Column(name = "MIN_LOCATION_SCORE")
    protected int minLocationScore = 0;    

    @Column(name = "MAX_LOCATION_SCORE")
    protected int maxLocationScore = 1000;    

    @Column(name = "MIN_CITY_SCORE")
    protected int minCityScore = 0;    

    @Column(name = "MAX_CITY_SCORE")
    protected int maxCityScore = 1000;    

    @Column(name = "MIN_STATE_SCORE")
    protected int minStateScore = 0;    

    @Column(name = "MAX_STATE_SCORE")
    protected int maxStateScore = 1000;    

    @Column(name = "MIN_COUNTRY_SCORE")
    protected int minCountryScore = 0;    

    @Column(name = "MAX_COUNTRY_SCORE")
    protected int maxCountryScore = 1000;    

    /**
     * Nullable because it is a Long. When no exception group is set, the column is stored as null
     * rather than 0.
     */
    @Column(name = "EXCEPT_USER_GROUP_ID")
    protected Long exceptionUserGroupId;
    
    @Transient
    protected String _exceptionUserGroupId_globalId = null;    

    /**
     * Defaults to 1000, the same as the upper end of the score ranges above, while weight defaults
     * to 100. Neither setter checks its value.
     */
    @Column(name = "SCORE")
    protected int score = 1000;    

    @Column(name = "WEIGHT")
    protected int weight = 100;    

    @Column(name = "LOG_LEVEL")
    protected int logLevel = 0;
    
    @Column(name = "PRIORITY_LEVEL")
    protected int priorityLevel = 0;
    
    /**
     * Persisted as a boolean column and false by default. Its getter is named getStopOnViolation
     * and not isStopOnViolation, so any bean tooling that relies on the JavaBean naming convention
     * has to use the get form.
     */
    @Column(name = "STOP_ON_VIOLATION")
    protected boolean stopOnViolation = false;

    /**
     * The field is called onTrueActionListId but it maps to the ACTION_ID column, while the false
     * branch maps to ON_FALSE_ACTION_LIST_ID. Renaming either the field or the column means
     * updating this mapping as well.
     */
    @Column(name = "ACTION_ID")
    protected Long onTrueActionListId;
    
    @Transient
    protected String _onTrueActionListId_globalId = null;    

    @Column(name = "ON_FALSE_ACTION_LIST_ID")
    protected Long onFalseActionListId;
    
    @Transient
    protected String _onFalseActionListId_globalId = null;    

    @Column(name = "ALERT_ID")
    protected Long alertId;
    
    @Transient
    protected String _alertId_globalId = null;    

    @Column(name = "NOTES")
    protected String notes;

    /**
     * The field initializer already sets status to 1. This assignment makes the initial state
     * explicit, and it runs after the field initializers.
     */
    public VProfileRuleMap() 
     { 
      	 
      	this.status = STATUS_ACTIVE; 
      	 
     }
    
    /**
     * Sets the value of the <code>profileRuleMapId</code> attribute.
     * 
     * @param profileRuleMapId
     *            The profileRuleMapId to set.
     */
    public void setProfileRuleMapId(Long profileRuleMapId) {
        this.profileRuleMapId = profileRuleMapId;
    }

    /**
     * Gets the value of the <code>profileRuleMapId</code> attribute.
     * 
     * @return Returns the profileRuleMapId.
     */
    public Long getProfileRuleMapId() {
        return profileRuleMapId;
    }

	/**
	 * The generic primary key accessor required by AlvotoBaseBean. It returns null until the
	 * entity has been persisted and given its id from the sequence.
	 */
	@Override
	public Long getPKId() { 

		return getProfileRuleMapId(); 
    }

    /**
     * Sets the value of the <code>globalId</code> attribute.
     * 
     * @param globalId
     *            The globalId to set.
     */
    public void setGlobalId(String globalId)
    {
        this.globalId = globalId;
    }

    /**
     * Gets the value of the <code>globalId</code> attribute.
     * 
     * @return Returns the globalId.
     */
    public String getGlobalId() { return globalId; }

    /**
     * Sets the value of the <code>versionId</code> attribute.
     * 
     * @param versionId
     *            The versionId to set.
     */
    public void setVersionId(Long versionId)
    {
        this.versionId = versionId;
    }

    /**
     * Gets the value of the <code>versionId</code> attribute.
     * 
     * @return Returns the versionId.
     */
    public Long getVersionId() { return versionId; }
    /**
     * Sets only the transient global id for the version reference and never changes versionId
     * itself. Keeping the two consistent is up to the caller.
     */
    public void set_versionId_globalId(String globalId)
    {
        _versionId_globalId = globalId;
    }
    public String get_versionId_globalId()
    {
        return _versionId_globalId;
    }

    /**
     * Sets the value of the <code>mapName</code> attribute.
     * 
     * @param mapName
     *            The mapName to set.
     */
    public void setMapName(String mapName)
    {
        this.mapName = mapName;
    }

    /**
     * Gets the value of the <code>mapName</code> attribute.
     * 
     * @return Returns the mapName.
     */
    public String getMapName() { return mapName; }

    /**
     * Sets the value of the <code>mapNameRBKey</code> attribute.
     * 
     * @param mapNameRBKey
     *            The mapNameRBKey to set.
     */
    public void setMapNameRBKey(String mapNameRBKey)
    {
        this.mapNameRBKey = mapNameRBKey;
    }

    /**
     * Gets the value of the <code>mapNameRBKey</code> attribute.
     * 
     * @return Returns the mapNameRBKey.
     */
    public String getMapNameRBKey() { return mapNameRBKey; }

    /**
     * Sets the value of the <code>profileId</code> attribute.
     * 
     * @param profileId
     *            The profileId to set.
     */
    public void setProfileId(Long profileId)
    {
        this.profileId = profileId;
    }

    /**
     * Gets the value of the <code>profileId</code> attribute.
     * 
     * @return Returns the profileId.
     */
    public Long getProfileId() { return profileId; }
    /**
     * Transient companion to profileId. Setting it does not resolve or change the stored profile
     * reference.
     */
    public void set_profileId_globalId(String globalId)
    {
        _profileId_globalId = globalId;
    }
    public String get_profileId_globalId()
    {
        return _profileId_globalId;
    }

    /**
     * Sets the value of the <code>createTime</code> attribute.
     * 
     * @param createTime
     *            The createTime to set.
     */
    public void setCreateTime(Date createTime)
    {
        this.createTime = createTime;
    }

    /**
     * Gets the value of the <code>createTime</code> attribute.
     * 
     * @return Returns the createTime.
     */
    public Date getCreateTime() { return createTime; }

    /**
     * Sets the value of the <code>updateTime</code> attribute.
     * 
     * @param updateTime
     *            The updateTime to set.
     */
    public void setUpdateTime(Date updateTime)
    {
        this.updateTime = updateTime;
    }

    /**
     * Gets the value of the <code>updateTime</code> attribute.
     * 
     * @return Returns the updateTime.
     */
    public Date getUpdateTime() { return updateTime; }

    /**
     * Sets the value of the <code>ruleId</code> attribute.
     * 
     * @param ruleId
     *            The ruleId to set.
     */
    public void setRuleId(Long ruleId)
    {
        this.ruleId = ruleId;
    }

    /**
     * Gets the value of the <code>ruleId</code> attribute.
     * 
     * @return Returns the ruleId.
     */
    public Long getRuleId() { return ruleId; }
    /**
     * Transient companion to ruleId. Like the other *_globalId setters, it has no effect on what
     * is persisted.
     */
    public void set_ruleId_globalId(String globalId)
    {
        _ruleId_globalId = globalId;
    }
    public String get_ruleId_globalId()
    {
        return _ruleId_globalId;
    }

    /**
     * Sets the value of the <code>status</code> attribute.
     * 
     * @param status
     *            The status to set.
     */
    public void setStatus(int status)
    {
        this.status = status;
    }

    /**
     * Gets the value of the <code>status</code> attribute.
     * 
     * @return Returns the status.
     */
    public int getStatus() { return status; }

    /**
     * Sets the value of the <code>orderNumber</code> attribute.
     * 
     * @param orderNumber
     *            The orderNumber to set.
     */
    public void setOrderNumber(int orderNumber)
    {
        this.orderNumber = orderNumber;
    }

    /**
     * Gets the value of the <code>orderNumber</code> attribute.
     * 
     * @return Returns the orderNumber.
     */
    public int getOrderNumber() { return orderNumber; }

    /**
     * Sets the value of the <code>minDeviceScore</code> attribute.
     * 
     * @param minDeviceScore
     *            The minDeviceScore to set.
     */
    public void setMinDeviceScore(int minDeviceScore)
    {
        this.minDeviceScore = minDeviceScore;
    }

    /**
     * Gets the value of the <code>minDeviceScore</code> attribute.
     * 
     * @return Returns the minDeviceScore.
     */
    public int getMinDeviceScore() { return minDeviceScore; }

    /**
     * Sets the value of the <code>maxDeviceScore</code> attribute.
     * 
     * @param maxDeviceScore
     *            The maxDeviceScore to set.
     */
    public void setMaxDeviceScore(int maxDeviceScore)
    {
        this.maxDeviceScore = maxDeviceScore;
    }

    /**
     * Gets the value of the <code>maxDeviceScore</code> attribute.
     * 
     * @return Returns the maxDeviceScore.
     */
    public int getMaxDeviceScore() { return maxDeviceScore; }

    /**
     * Sets the value of the <code>minLocationScore</code> attribute.
     * 
     * @param minLocationScore
     *            The minLocationScore to set.
     */
    public void setMinLocationScore(int minLocationScore)
    {
        this.minLocationScore = minLocationScore;
    }

    /**
     * Gets the value of the <code>minLocationScore</code> attribute.
     * 
     * @return Returns the minLocationScore.
     */
    public int getMinLocationScore() { return minLocationScore; }

    /**
     * Sets the value of the <code>maxLocationScore</code> attribute.
     * 
     * @param maxLocationScore
     *            The maxLocationScore to set.
     */
    public void setMaxLocationScore(int maxLocationScore)
    {
        this.maxLocationScore = maxLocationScore;
    }

    /**
     * Gets the value of the <code>maxLocationScore</code> attribute.
     * 
     * @return Returns the maxLocationScore.
     */
    public int getMaxLocationScore() { return maxLocationScore; }

    /**
     * Sets the value of the <code>minCityScore</code> attribute.
     * 
     * @param minCityScore
     *            The minCityScore to set.
     */
    public void setMinCityScore(int minCityScore)
    {
        this.minCityScore = minCityScore;
    }

    /**
     * Gets the value of the <code>minCityScore</code> attribute.
     * 
     * @return Returns the minCityScore.
     */
    public int getMinCityScore() { return minCityScore; }

    /**
     * Sets the value of the <code>maxCityScore</code> attribute.
     * 
     * @param maxCityScore
     *            The maxCityScore to set.
     */
    public void setMaxCityScore(int maxCityScore)
    {
        this.maxCityScore = maxCityScore;
    }

    /**
     * Gets the value of the <code>maxCityScore</code> attribute.
     * 
     * @return Returns the maxCityScore.
     */
    public int getMaxCityScore() { return maxCityScore; }

    /**
     * Sets the value of the <code>minStateScore</code> attribute.
     * 
     * @param minStateScore
     *            The minStateScore to set.
     */
    public void setMinStateScore(int minStateScore)
    {
        this.minStateScore = minStateScore;
    }

    /**
     * Gets the value of the <code>minStateScore</code> attribute.
     * 
     * @return Returns the minStateScore.
     */
    public int getMinStateScore() { return minStateScore; }

    /**
     * Sets the value of the <code>maxStateScore</code> attribute.
     * 
     * @param maxStateScore
     *            The maxStateScore to set.
     */
    public void setMaxStateScore(int maxStateScore)
    {
        this.maxStateScore = maxStateScore;
    }

    /**
     * Gets the value of the <code>maxStateScore</code> attribute.
     * 
     * @return Returns the maxStateScore.
     */
    public int getMaxStateScore() { return maxStateScore; }

    /**
     * Sets the value of the <code>minCountryScore</code> attribute.
     * 
     * @param minCountryScore
     *            The minCountryScore to set.
     */
    public void setMinCountryScore(int minCountryScore)
    {
        this.minCountryScore = minCountryScore;
    }

    /**
     * Gets the value of the <code>minCountryScore</code> attribute.
     * 
     * @return Returns the minCountryScore.
     */
    public int getMinCountryScore() { return minCountryScore; }

    /**
     * Sets the value of the <code>maxCountryScore</code> attribute.
     * 
     * @param maxCountryScore
     *            The maxCountryScore to set.
     */
    public void setMaxCountryScore(int maxCountryScore)
    {
        this.maxCountryScore = maxCountryScore;
    }

    /**
     * Gets the value of the <code>maxCountryScore</code> attribute.
     * 
     * @return Returns the maxCountryScore.
     */
    public int getMaxCountryScore() { return maxCountryScore; }

    /**
     * Sets the value of the <code>exceptionUserGroupId</code> attribute.
     * 
     * @param exceptionUserGroupId
     *            The exceptionUserGroupId to set.
     */
    public void setExceptionUserGroupId(Long exceptionUserGroupId)
    {
        this.exceptionUserGroupId = exceptionUserGroupId;
    }

    /**
     * Gets the value of the <code>exceptionUserGroupId</code> attribute.
     * 
     * @return Returns the exceptionUserGroupId.
     */
    public Long getExceptionUserGroupId() { return exceptionUserGroupId; }
    /**
     * Transient companion to exceptionUserGroupId. It is not written to the database.
     */
    public void set_exceptionUserGroupId_globalId(String globalId)
    {
        _exceptionUserGroupId_globalId = globalId;
    }
    public String get_exceptionUserGroupId_globalId()
    {
        return _exceptionUserGroupId_globalId;
    }

    /**
     * Sets the value of the <code>score</code> attribute.
     * 
     * @param score
     *            The score to set.
     */
    public void setScore(int score)
    {
        this.score = score;
    }

    /**
     * Gets the value of the <code>score</code> attribute.
     * 
     * @return Returns the score.
     */
    public int getScore() { return score; }

    /**
     * Sets the value of the <code>weight</code> attribute.
     * 
     * @param weight
     *            The weight to set.
     */
    public void setWeight(int weight)
    {
        this.weight = weight;
    }

    /**
     * Gets the value of the <code>weight</code> attribute.
     * 
     * @return Returns the weight.
     */
    public int getWeight() { return weight; }

    /**
     * Sets the value of the <code>logLevel</code> attribute.
     * 
     * @param logLevel
     *            The logLevel to set.
     */
    public void setLogLevel(int logLevel)
    {
        this.logLevel = logLevel;
    }

    /**
     * Gets the value of the <code>logLevel</code> attribute.
     * 
     * @return Returns the logLevel.
     */
    public int getLogLevel() { return logLevel; }

    /**
     * Sets the value of the <code>priorityLevel</code> attribute.
     * 
     * @param priorityLevel
     *            The priorityLevel to set.
     */
    public void setPriorityLevel(int priorityLevel)
    {
        this.priorityLevel = priorityLevel;
    }

    /**
     * Gets the value of the <code>priorityLevel</code> attribute.
     * 
     * @return Returns the priorityLevel.
     */
    public int getPriorityLevel() { return priorityLevel; }

    /**
     * Sets the value of the <code>stopOnViolation</code> attribute.
     * 
     * @param stopOnViolation
     *            The stopOnViolation to set.
     */
    public void setStopOnViolation(boolean stopOnViolation)
    {
        this.stopOnViolation = stopOnViolation;
    }

    /**
     * Gets the value of the <code>stopOnViolation</code> attribute.
     * 
     * @return Returns the stopOnViolation.
     */
    public boolean getStopOnViolation() { return stopOnViolation; }

    /**
     * Sets the value of the <code>onTrueActionListId</code> attribute.
     * 
     * @param onTrueActionListId
     *            The onTrueActionListId to set.
     */
    public void setOnTrueActionListId(Long onTrueActionListId)
    {
        this.onTrueActionListId = onTrueActionListId;
    }

    /**
     * Gets the value of the <code>onTrueActionListId</code> attribute.
     * 
     * @return Returns the onTrueActionListId.
     */
    public Long getOnTrueActionListId() { return onTrueActionListId; }
    /**
     * Transient companion to onTrueActionListId, which is the ACTION_ID column. It is not written
     * to the database.
     */
    public void set_onTrueActionListId_globalId(String globalId)
    {
        _onTrueActionListId_globalId = globalId;
    }
    public String get_onTrueActionListId_globalId()
    {
        return _onTrueActionListId_globalId;
    }

    /**
     * Sets the value of the <code>onFalseActionListId</code> attribute.
     * 
     * @param onFalseActionListId
     *            The onFalseActionListId to set.
     */
    public void setOnFalseActionListId(Long onFalseActionListId)
    {
        this.onFalseActionListId = onFalseActionListId;
    }

    /**
     * Gets the value of the <code>onFalseActionListId</code> attribute.
     * 
     * @return Returns the onFalseActionListId.
     */
    public Long getOnFalseActionListId() { return onFalseActionListId; }
    /**
     * Transient companion to onFalseActionListId. It is not written to the database.
     */
    public void set_onFalseActionListId_globalId(String globalId)
    {
        _onFalseActionListId_globalId = globalId;
    }
    public String get_onFalseActionListId_globalId()
    {
        return _onFalseActionListId_globalId;
    }

    /**
     * Sets the value of the <code>alertId</code> attribute.
     * 
     * @param alertId
     *            The alertId to set.
     */
    public void setAlertId(Long alertId)
    {
        this.alertId = alertId;
    }

    /**
     * Gets the value of the <code>alertId</code> attribute.
     * 
     * @return Returns the alertId.
     */
    public Long getAlertId() { return alertId; }
    /**
     * Transient companion to alertId. It is not written to the database.
     */
    public void set_alertId_globalId(String globalId)
    {
        _alertId_globalId = globalId;
    }
    public String get_alertId_globalId()
    {
        return _alertId_globalId;
    }

    /**
     * Sets the value of the <code>notes</code> attribute.
     * 
     * @param notes
     *            The notes to set.
     */
    public void setNotes(String notes)
    {
        this.notes = notes;
    }

    /**
     * Gets the value of the <code>notes</code> attribute.
     * 
     * @return Returns the notes.
     */
    public String getNotes() { return notes; }

    /**
     * Lists the persisted fields in declaration order as name={value}. The transient *_globalId
     * fields are left out. A null reference prints as "null", so something like profileId={null}
     * means the reference is unset.
     */
    @Override
    public String toString()
    {
        // Built with repeated string concatenation, which creates a new String for each field. The
        // cost stays small because the number of fields is fixed.
        String str = "";
 
        str += "profileRuleMapId={" + this.profileRuleMapId + "} ";

        str += "globalId={" + this.globalId + "} ";

        str += "versionId={" + this.versionId + "} ";

        str += "mapName={" + this.mapName + "} ";

        str += "mapNameRBKey={" + this.mapNameRBKey + "} ";

        str += "profileId={" + this.profileId + "} ";

        str += "createTime={" + this.createTime + "} ";

        str += "updateTime={" + this.updateTime + "} ";

        str += "ruleId={" + this.ruleId + "} ";

        str += "status={" + this.status + "} ";

        str += "orderNumber={" + this.orderNumber + "} ";

        str += "minDeviceScore={" + this.minDeviceScore + "} ";

        str += "maxDeviceScore={" + this.maxDeviceScore + "} ";

        str += "minLocationScore={" + this.minLocationScore + "} ";

        str += "maxLocationScore={" + this.maxLocationScore + "} ";

        str += "minCityScore={" + this.minCityScore + "} ";

        str += "maxCityScore={" + this.maxCityScore + "} ";

        str += "minStateScore={" + this.minStateScore + "} ";

        str += "maxStateScore={" + this.maxStateScore + "} ";

        str += "minCountryScore={" + this.minCountryScore + "} ";

        str += "maxCountryScore={" + this.maxCountryScore + "} ";

        str += "exceptionUserGroupId={" + this.exceptionUserGroupId + "} ";

        str += "score={" + this.score + "} ";

        str += "weight={" + this.weight + "} ";

        str += "logLevel={" + this.logLevel + "} ";

        str += "priorityLevel={" + this.priorityLevel + "} ";

        str += "stopOnViolation={" + this.stopOnViolation + "} ";

        str += "onTrueActionListId={" + this.onTrueActionListId + "} ";

        str += "onFalseActionListId={" + this.onFalseActionListId + "} ";

        str += "alertId={" + this.alertId + "} ";

        // Notes are free text and are printed in full, so a long value makes the whole string
        // long.
        str += "notes={" + this.notes + "} ";

        return str;
    }
}
