package oracle.oaam.server.admin.policy.data;

import java.io.Serializable;
import java.util.Date;

import oracle.oaam.audit.AuditDataMap;
import oracle.oaam.server.admin.common.data.OARMBaseDTO;
import oracle.oaam.server.admin.trace.TraceData;

//-------------------------------------------------------------------------
/**
 *  Data container used for storing a mapping between a rule and a condition.
 */
public class OARMRuleConditionMap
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
     * User-friendly name of this rule-map, using locale key.
     */
    protected String                    mapNameRBKey;

    /**
     * User-friendly description of this rule-map, using locale key.
     */
    protected String                    descriptionRBKey;

    /**
     * Date and time the mapping was created/initialized.
     */
    protected Date                      createTime                  = new Date();

    /**
     * Date and time the mapping was last updated/upgraded.
     */
    protected Date                      updateTime                  = new Date();

    /**
     * Notes/comments for the mapping.
     */
    protected String                    notes;

    /**
     * The condition detail is held alongside conditionId; nothing here keeps the two consistent.
     */
    protected OARMConditionDetail       conditionDetail;
    
    // primary key attribute
    protected Long mapId;

    // non-key data attributes

    protected String mapName;

    protected String description;

    // foreign key attribute
    protected Long ruleId;
    protected Long conditionId;

    // status attribute
    protected int status = STATUS_ACTIVE;

    // other attributes
    protected int displayOrder;

    /**
     * Default public constructor
     */
    public OARMRuleConditionMap()
    {
    }

    /**
     * Set the date and time the mapping was created/initialized.
     *
     * @param newValue
     */
    public void setCreateTime( Date newValue )
    {
        this.createTime = newValue;
    }

    /**
     * Get the date and time the mapping was created/initialized.
     *
     * @return Date
     */
    public Date getCreateTime()
    {
        return this.createTime;
    }

    /**
     * Set the date and time the mapping was last updated/upgraded.
     *
     * @param newValue
     */
    public void setUpdateTime( Date newValue )
    {
        this.updateTime = newValue;
    }

    /**
     * Get the date and time the mapping was last updated/upgraded.
     *
     * @return Date
     */
    public Date getUpdateTime()
    {
        return this.updateTime;
    }

    /**
     * Set the primary key for the object.
     *
     * @param newValue
     */
    public void setMapId( Long newValue )
    {
        this.mapId = newValue;
    }

    /**
     * Get the primary key for the object.
     *
     * @return Long
     */
    public Long getMapId()
    {
        return mapId;
    }


    /**
     * Set the name associated with this map.
     *
     * @param newValue
     */
    public void setMapName( String newValue )
    {
        // Unlike OARMPolicyRuleMap, the setters in this class store names and notes without
        // trimming.
        this.mapName = newValue;
    }

    /**
     * Get the name associated with this map.
     *
     * @return String
     */
    public String getMapName()
    {
        return mapName;
    }

    /**
     * Set the name string which will be localized with the appropriate locale resource bundle.
     *
     * @param newValue
     */

    public void setMapNameRBKey( String newValue )
    {
        this.mapNameRBKey = newValue;
    }

    /**
     * Get the name string which will be localized with the appropriate locale resource bundle.
     *
     * @return String
     */
    public String getMapNameRBKey()
    {
        return this.mapNameRBKey;
    }

    /**
     * Set the description associated with this map.
     *
     * @param newValue
     */
    public void setDescription( String newValue )
    {
        this.description = newValue;
    }

    /**
     * Get the description associated with this map.
     *
     * @return String
     */
    public String getDescription()
    {
        return this.description;
    }

    /**
     * Set the description string which will be localized with the appropriate locale resource bundle.
     *
     * @param newValue
     */
    public void setDescriptionRBKey( String newValue )
    {
        this.descriptionRBKey = newValue;
    }

    /**
     * Get the description string which will be localized with the appropriate locale resource bundle.
     *
     * @return String
     */
    public String getDescriptionRBKey()
    {
        return this.descriptionRBKey;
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
     * Set the condition foreign key.
     *
     * @param newValue
     */
    public void setConditionId( Long newValue )
    {
        this.conditionId = newValue;
    }

    /**
     * Get the condition foreign key.
     *
     * @return Long
     */
    public Long getConditionId()
    {
        return conditionId;
    }

    /**
     * Set the status of the mapping.
     *
     * @param newValue
     */
    public void setStatus( int newValue )
    {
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
    * Set the display order of the mapping.
    *
    * @param newValue
    */
    public void setDisplayOrder( int newValue )
   {
       this.displayOrder = newValue;
   }

    /**
    * Get the display order of the mapping.
    *
    * @return int
    */
   public int getDisplayOrder()
   {
       return displayOrder;
   }

    /**
     * Set any notes related to the mapping.
     *
     * @param newValue
     */
    public void setNotes( String newValue )
    {
        this.notes = newValue;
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
     * Get the condition detail instance.
     * 
     * @return condition detail instance
     */
    public OARMConditionDetail getCondition()
    {
        return conditionDetail;
    }
    
    /**
     * Set the condition detail instance.
     *
     * @param oarmConditionDetail
     */
    public void setCondition(OARMConditionDetail oarmConditionDetail )
   {
       conditionDetail = oarmConditionDetail;
   }  
    

    /**
     * Calculate a string-list of the key values inside this mapping
     * to produce output of this entire object.
     *
     * @return string representation
     */
    public String toString()
    {
        String str = "";

        str += "createTime={" + createTime + "} ";
        str += "updateTime={" + updateTime + "} ";
        str += "mapId={" + mapId + "} ";
        str += "mapName={" + mapName + "} ";
        str += "mapNameRBKey={" + mapNameRBKey + "} ";
        str += "description={" + description + "} ";
        str += "descriptionRBKey={" + descriptionRBKey + "} ";
        str += "ruleId={" + ruleId + "} ";
        str += "conditionId={" + conditionId+ "} ";
        str += "status={" + status + "} ";
        str += "displayOrder={" + displayOrder + "} ";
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
        AuditDataMap retValue = new AuditDataMap();

        retValue.addAuditableField("createTime", createTime);
        retValue.addAuditableField("updateTime", updateTime);
        // mapId, ruleId and conditionId are unboxed here, so each must be non-null or this throws
        // NullPointerException.
        retValue.addAuditableField("mapId", mapId.longValue());
        retValue.addAuditableField("mapName", mapName);
        retValue.addAuditableField("mapNameRBKey", mapNameRBKey);
        retValue.addAuditableField("description", description);
        retValue.addAuditableField("descriptionRBKey", descriptionRBKey);
        retValue.addAuditableField("ruleId", ruleId.longValue());
        retValue.addAuditableField("conditionId", conditionId.longValue());
        retValue.addAuditableField("status", status);
        retValue.addAuditableField("displayOrder", displayOrder);
        retValue.addAuditableField("notes", notes);

        // The condition detail goes into the audit as a child object, not as a flat field, and it
        // does not appear in toString.
        retValue.addAuditableChildObject("conditionDetail", conditionDetail);

        return retValue;
    }

}
