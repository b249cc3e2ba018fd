package oracle.oaam.server.admin.policy.data;

import java.io.Serializable;
import java.util.Date;

import oracle.oaam.audit.AuditDataMap;
import oracle.oaam.server.admin.common.data.OARMBaseDTO;
import oracle.oaam.server.admin.trace.TraceData;

//-------------------------------------------------------------------------
/**
 *  Data container used for storing a mapping between a policy and a rule instance
 *  under that policy.
 *
 *  Rule mappings are retrieved with OARMRuleInstance composite objects as well,
 *  which contain the mapping, rule template, and rule conditions within a policy.
 */
public class OARMPolicyRuleMap
    extends OARMBaseDTO
    implements Serializable, TraceData
{

    /**
     * Get an XML representation of this object for use as Trace Data
     *
     * @return string
     */
    public String getTraceDataXml()
    {
        // Always returns null, so this map adds no XML of its own to trace output.
        return null;
    }

    /**
     * Mapping version identifying status values which allow some functional
     * ability.  Active: have full functional abilities.
     */
    public static final int STATUS_ACTIVE       =   1;

    /**
     * Mapping version identifying status values which allow some functional
     * ability.  Disabled: blocked from any use.
     */
    public static final int STATUS_DISABLED     =   2;

    /**
     * Mapping version identifying status values which allow some functional
     * ability.  Deleted: considered to be a purged, or deleted entity.
     */
    public static final int STATUS_DELETED      =   3;

    /**
     * User-friendly/logical mapping identification code, which will be used for API and policy definitions.
     */
    protected String                    globalId;

    /**
     * User-friendly name of this rule mapping, using locale keys.
     */
    protected String                    mapNameRBKey;

    /**
     * Date and time the policy/rule mapping was created/initialized.
     */
    protected Date                      createTime                  = new Date();

    /**
     * Date and time the policy/rule mapping was last updated/upgraded.
     */
    protected Date                      updateTime                  = new Date();

    /**
     * Score value to assign if the rule evaluates to a TRUE result.
     */
    protected int                       score                       = 1000;

    /**
     * Weight value to assign if the rule evaluates to a TRUE result.
     */
    protected int                       weight                      = 100;

    /**
     * Notes/comments for the mapping.
     */
    protected String                    notes;



    // primary key attribute
    protected Long policyRuleMapId;

    // non-key data attributes

    protected String mapName;

    // foreign key attributes
    protected Long policyId;
    /**
     * The ruleId refers to the rule template; together with policyId it places one rule instance
     * under one policy.
     */
    protected Long ruleId;

    // status attribute
    protected int status = STATUS_ACTIVE;

    // default score attributes
    protected int orderNumber;

    /**
     * The device score range defaults to 0 through 1000, while score also defaults to 1000.
     */
    protected int minDeviceScore;
    protected int maxDeviceScore = 1000;

    /**
     * The location score range defaults to 0 through 1000, the same span as the device range.
     */
    protected int minLocationScore;
    protected int maxLocationScore = 1000;

    /**
     * City, state and country ranges default to 0 through 100, a tenth of the device and location
     * span.
     */
    protected int minCityScore;
    protected int maxCityScore = 100;

    /**
     * The state score range defaults to 0 through 100; nothing here checks that the min stays at
     * or below the max.
     */
    protected int minStateScore;
    protected int maxStateScore = 100;

    /**
     * The country score range defaults to 0 through 100; any int is accepted by the setters.
     */
    protected int minCountryScore;
    protected int maxCountryScore = 100;
    
    /**
     * Null means no user group is excluded; getAuditDataMap then leaves this value out of the
     * audit data.
     */
    protected Long exclusionUserGroupId;

    /**
     * Both group ids may be null; getAuditDataMap leaves a null group id out of the audit data.
     */
    protected Long actionGroupId;
    protected Long alertGroupId;

    /**
     * Default public constructor
     */
    public OARMPolicyRuleMap()
    {
    }

    /**
     * Set the primary key for the object.
     *
     * @param newValue
     */
    public void setPolicyRuleMapId( Long newValue )
    {
        this.policyRuleMapId = newValue;
    }

    /**
     * Get the primary key for the object.
     *
     * @return Long
     */
    public Long getPolicyRuleMapId()
    {
        return policyRuleMapId;
    }

    /**
     * Set the user-friendly/logical mapping identification code, which will be used for API and policy definitions.
     *
     * @param newValue
     */
    public void setGlobalId( String newValue )
    {
        this.globalId = newValue;
    }

    /**
     * Get the user-friendly/logical mapping identification code, which will be used for API and policy definitions.
     *
     * @return String
     */
    public String getGlobalId()
    {
        return this.globalId;
    }

    /**
     * Set the name associated with this map.
     *
     * @param newValue
     */
    public void setMapName( String newValue )
    {
        // Leading and trailing whitespace is trimmed, so " Rule A " is stored as "Rule A"; null
        // stays null.
        this.mapName = (newValue==null ? null : newValue.trim());
    }

    /**
     * Get the name associated with this map.
     *
     * @return String
     */
    public String getMapName()
    {
        return this.mapName;
    }

    /**
     * Set the name string which will be localized with the appropriate locale resource bundle.
     *
     * @param newValue
     */
    public void setMapNameRBKey( String newValue )
    {
        // The key is trimmed here, so an all-blank key becomes "" and is not null, which means
        // getMapNameRBKey returns it rather than deriving one.
        this.mapNameRBKey = (newValue==null ? null : newValue.trim());
    }

    /**
     * Get the name string which will be localized with the appropriate locale resource bundle.
     *
     * @return String
     */
    public String getMapNameRBKey()
    {
        // An explicitly set key takes precedence over the key derived from globalId.
        if(this.mapNameRBKey!=null)
        {
            return this.mapNameRBKey;
        }
        else
        {
            // With no explicit key, the key is built from the "name" part, the globalId and the
            // "tracker.rule.instance" prefix; with neither set, the result is null.
            return (this.globalId==null ? null : formulateRBKey("name", this.globalId, "tracker.rule.instance"));
        }
    }

    /**
     * Set the policy foreign key.
     *
     * @param newValue
     */
    public void setPolicyId( Long newValue )
    {
        this.policyId = newValue;
    }

    /**
     * Get the policy foreign key.
     *
     * @return Long
     */
    public Long getPolicyId()
    {
        return policyId;
    }

    /**
     * Set the date and time the policy/rule mapping was created/initialized.
     *
     * @param newValue
     */
    public void setCreateTime( Date newValue )
    {
        this.createTime = newValue;
    }

    /**
     * Get the date and time the policy/rule mapping was created/initialized.
     *
     * @return Date
     */
    public Date getCreateTime()
    {
        return this.createTime;
    }

    /**
     * Set the date and time the policy/rule mapping was last updated/upgraded.
     *
     * @param newValue
     */
    public void setUpdateTime( Date newValue )
    {
        this.updateTime = newValue;
    }

    /**
     * Get the date and time the policy/rule mapping was last updated/upgraded.
     *
     * @return Date
     */
    public Date getUpdateTime()
    {
        return this.updateTime;
    }

    /**
     * Set the rule template foreign key.
     *
     * @param newValue
     */
    public void setRuleId( Long newValue )
    {
        this.ruleId = newValue;
    }

    /**
     * Get the rule template foreign key.
     *
     * @return Long
     */
    public Long getRuleId()
    {
        return ruleId;
    }

    /**
     * Set the status of the mapping.
     *
     * @param newValue
     */
    public void setStatus( int newValue )
    {
        // Expected values are STATUS_ACTIVE, STATUS_DISABLED or STATUS_DELETED, but any int is
        // stored unchecked.
        this.status = newValue;
    }

    /**
     * Get the status of the mapping.
     *
     * @return int
     */
    public int getStatus()
    {
        return this.status;
    }

    /**
     * Set the order of the rule-map within the parent policy.
     *
     * @param newValue
     */
    public void setOrderNumber( int newValue )
    {
        this.orderNumber = newValue;
    }

    /**
     * Get the order of the rule-map within the parent policy.
     *
     * @return int
     */
    public int getOrderNumber()
    {
        return orderNumber;
    }

    /**
     * Min device score default scoring value
     * @param newValue
     */
    public void setMinDeviceScore(int newValue)
    {
        this.minDeviceScore = newValue;
    }

    /**
     * Min device score default scoring value
     * @return
     */
    public int getMinDeviceScore()
    {
        return this.minDeviceScore;
    }

    /**
     * Max device score default scoring value
     * @param newValue
     */
    public void setMaxDeviceScore(int newValue)
    {
        this.maxDeviceScore = newValue;
    }

    /**
     * Max device score default scoring value
     * @return
     */
    public int getMaxDeviceScore()
    {
        return this.maxDeviceScore;
    }

    /**
     * Min location score default scoring value
     * @param newValue
     */
    public void setMinLocationScore(int newValue)
    {
        this.minLocationScore = newValue;
    }

    /**
     * Min location score default scoring value
     * @return
     */
    public int getMinLocationScore()
    {
        return this.minLocationScore;
    }

    /**
     * Max location score default scoring value
     * @param newValue
     */
    public void setMaxLocationScore(int newValue)
    {
        this.maxLocationScore = newValue;
    }

    /**
     * Max location score default scoring value
     * @return
     */
    public int getMaxLocationScore()
    {
        return this.maxLocationScore;
    }

    /**
     * Min city score default scoring value
     * @param newValue
     */
    public void setMinCityScore(int newValue)
    {
        this.minCityScore = newValue;
    }

    /**
     * Min city score default scoring value
     * @return
     */
    public int getMinCityScore()
    {
        return this.minCityScore;
    }

    /**
     * Max city score default scoring value
     * @param newValue
     */
    public void setMaxCityScore(int newValue)
    {
        this.maxCityScore = newValue;
    }

    /**
     * Max city score default scoring value
     * @return
     */
    public int getMaxCityScore()
    {
        return this.maxCityScore;
    }

    /**
     * Min State score default scoring value
     * @param newValue
     */
    public void setMinStateScore(int newValue)
    {
        this.minStateScore = newValue;
    }

    /**
     * Min State score default scoring value
     * @return
     */
    public int getMinStateScore()
    {
        return this.minStateScore;
    }

    /**
     * Max State score default scoring value
     * @param newValue
     */
    public void setMaxStateScore(int newValue)
    {
        this.maxStateScore = newValue;
    }

    /**
     * Max State score default scoring value
     * @return
     */
    public int getMaxStateScore()
    {
        return this.maxStateScore;
    }

    /**
     * Min country score default scoring value
     * @param newValue
     */
    public void setMinCountryScore(int newValue)
    {
        this.minCountryScore = newValue;
    }

    /**
     * Min country score default scoring value
     * @return
     */
    public int getMinCountryScore()
    {
        return this.minCountryScore;
    }

    /**
     * Max country score default scoring value
     * @param newValue
     */
    public void setMaxCountryScore(int newValue)
    {
        this.maxCountryScore = newValue;
    }

    /**
     * Max country score default scoring value
     * @return
     */
    public int getMaxCountryScore()
    {
        return this.maxCountryScore;
    }
    
    /**
     * User Group that is excluded from this Rule Map
     */
    public void setExclusionUserGroupId(Long value)
    {
        exclusionUserGroupId = value;
    }
    
    /**
     * User Group that is excluded from this Rule Map
     */
    public Long getExclusionUserGroupId()
    {
        return exclusionUserGroupId;
    }

    /**
     * Set the score assigned if the rule evaluates to exactly TRUE.
     *
     * @param newValue
     */
    public void setScore( int newValue )
    {
        this.score = newValue;
    }

    /**
     * Get the score assigned if the rule evaluates to exactly TRUE.
     *
     * @return int
     */
    public int getScore()
    {
        return score;
    }

    /**
     * Set the weight assigned if the rule evaluates to exactly TRUE.
     *
     * @param newValue
     */
    public void setWeight( int newValue )
    {
        this.weight = newValue;
    }

    /**
     * Get the weight assigned if the rule evaluates to exactly TRUE.
     *
     * @return int
     */
    public int getWeight()
    {
        return weight;
    }

    /**
     * Set the action assigned if the rule evaluates to exactly TRUE.
     *
     * @param newValue
     */
    public void setActionGroupId( Long newValue )
    {
        this.actionGroupId = newValue;
    }

    /**
     * Get the action assigned if the rule evaluates to exactly TRUE.
     *
     * @return Long
     */
    public Long getActionGroupId()
    {
        return actionGroupId;
    }

    /**
     * Set the alert triggered when TRUE.
     *
     * @param newValue
     */
    public void setAlertGroupId( Long newValue )
    {
        this.alertGroupId = newValue;
    }

    /**
     * Get the alert triggered when TRUE.
     *
     * @return Long
     */
    public Long getAlertGroupId()
    {
        return alertGroupId;
    }

    /**
     * Set any notes related to the mapping.
     *
     * @param newValue
     */
    public void setNotes( String newValue )
    {
        // Notes are trimmed the same way as the map name; null stays null.
        this.notes = (newValue==null ? null : newValue.trim());
    }

    /**
     * Get any notes related to the mapping.
     *
     * @return String
     */
    public String getNotes()
    {
        return notes;
    }

    /**
     * Get the notes string which will be localized with the appropriate locale resource bundle.
     *
     * @return String
     */
    public String getNotesRBKey()
    {
        // This key is always derived from globalId, even when notes are set, and is null when
        // globalId is null.
        return (this.globalId==null ? null : formulateRBKey("description", this.globalId, "tracker.rule.instance"));
    }

    /**
     * Calculate a string-list of the key values inside this policy-rule
     * map to produce output of this entire object.
     *
     * @return string representation
     */
    public String toString()
    {
        // The order here follows no field layout; actionGroupId and alertGroupId appear under the
        // older labels onTrueActionListId and alertId.
        String str = "";

        str += "policyRuleMapId={" + policyRuleMapId + "} ";
        str += "mapName={" + mapName + "} ";
        str += "mapNameRBKey={" + mapNameRBKey + "} ";
        str += "policyId={" + policyId + "} ";
        str += "createTime={" + createTime + "} ";
        str += "updateTime={" + updateTime + "} ";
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
        str += "exclusionUserGroupId={" + exclusionUserGroupId + "} ";
        str += "score={" + score + "} ";
        str += "weight={" + weight + "} ";
        str += "onTrueActionListId={" + actionGroupId + "} ";
        str += "alertId={" + alertGroupId + "} ";
        str += "notes={" + notes + "} ";

        return str;
    }

    /**
     * Extracts any data from this object needed to perform auditing operations.
     *
     *
     * @return audit data map
     */
    public AuditDataMap getAuditDataMap()
    {
        // The ids and foreign keys below are unboxed with longValue(), so they must be non-null
        // or this method throws NullPointerException; null group ids are left out.
        AuditDataMap retValue = new AuditDataMap();

        retValue.addAuditableField("policyRuleMapId", policyRuleMapId.longValue());
        retValue.addAuditableField("mapName", mapName);
        retValue.addAuditableField("mapNameRBKey", mapNameRBKey);
        retValue.addAuditableField("policyId", policyId.longValue());
        retValue.addAuditableField("createTime", createTime);
        retValue.addAuditableField("updateTime", updateTime);
        retValue.addAuditableField("ruleId", ruleId.longValue());
        retValue.addAuditableField("status", status);
        retValue.addAuditableField("orderNumber", orderNumber);
        retValue.addAuditableField("minDeviceScore", minDeviceScore);
        retValue.addAuditableField("maxDeviceScore", maxDeviceScore);
        retValue.addAuditableField("minLocationScore", minLocationScore);
        retValue.addAuditableField("maxLocationScore", maxLocationScore);
        retValue.addAuditableField("minCityScore", minCityScore);
        retValue.addAuditableField("maxCityScore", maxCityScore);
        retValue.addAuditableField("minStateScore", minStateScore);
        retValue.addAuditableField("maxStateScore", maxStateScore);
        retValue.addAuditableField("minCountryScore", minCountryScore);
        retValue.addAuditableField("maxCountryScore", maxCountryScore);
        if (exclusionUserGroupId != null)
            retValue.addAuditableField("exclusionUserGroupId", exclusionUserGroupId.longValue());
        retValue.addAuditableField("score", score);
        retValue.addAuditableField("weight", weight);
        // These audit labels match the ones in toString, so audit records and log output use the
        // same names.
        if (actionGroupId != null)
            retValue.addAuditableField("onTrueActionListId", actionGroupId.longValue());
        if (alertGroupId != null)
            retValue.addAuditableField("alertId", alertGroupId.longValue());
        retValue.addAuditableField("notes", notes);

        return retValue;
    }

}
