package oracle.oaam.server.admin.policy.data;

import java.io.Serializable;
import java.util.Date;

import oracle.oaam.audit.AuditDataMap;
import oracle.oaam.server.admin.common.data.OARMBaseDTO;
import oracle.oaam.server.admin.trace.TraceData;

//-------------------------------------------------------------------------
/**
 *  Data container used for storing a settings, configuration and validation
 *  details about third-party (programmatically specified) rule parameters.
 */
public class OARMRuleParam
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
        // Always returns null, so this parameter adds no XML of its own to trace output.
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

    // primary key attribute
    protected Long paramId;

    /**
     * The globalId is printed by toString but left out of getAuditDataMap.
     */
    protected String globalId;
    
    // non-key data attributes
    protected String                    paramName;

    /**
     * User-friendly name of this parameter, using locale key.
     */
    protected String                    paramNameRBKey;

    /**
     * Date and time the parameter was created/initialized.
     */
    protected Date                      createTime                  = new Date();

    /**
     * Date and time the parameter was last updated/upgraded.
     */
    protected Date                      updateTime                  = new Date();

    // foreign key attributes
    protected Long ruleId;
    /**
     * Both ruleId and conditionId are kept as foreign keys and are omitted from the audit map, so
     * they may be null when auditing.
     */
    protected Long conditionId;

    /**
     * Status of the parameter.
     */
    protected int                       paramStatus                 = STATUS_ACTIVE;

    /**
     * Label used to identify this value within rule-conditions (usually a name).
     */
    protected String                    promptLabel;

    /**
     * Prompt label that will be localized with the appropriate locale resource bundle.
     */
    protected String                    promptLabelRBKey;

    /**
     * User-friendly description of what the parameter is used for.
     */
    protected String                    description;

    /**
     * Description string, that will be localized with the appropriate locale resource bundle.
     */
    protected String                    descriptionRBKey;

    /**
     * Order number inside rule parent.
     */
    protected int                       orderNumber;

    /*
     * Compare operator
     */
    protected int                       compareOperator;

    /**
     * Java class name used for implementation.
     */
    protected String                    javaClass;

    /**
     * Value type specification (consult API XSD values for acceptable values).
     */
    protected int                       valueType;

    /**
     * Value sub-type specification (consult API XSD values for acceptable values).
     */
    protected String                    valueSubType;

    /**
     * XML value string for validation specifications for the parameter.
     */
    protected String                    validations;

    /**
     * Default value used for parameter.
     */
    protected String                    defaultValue;

    /**
     * Notes/comments for the parameter.
     */
    protected String                    notes;


    /**
     * Default public constructor
     */
    public OARMRuleParam()
    {
    }

    /**
     * Set the primary key for the object.
     *
     * @param newValue
     */
    public void setParamId( Long newValue )
    {
        this.paramId = newValue;
    }

    /**
     * Get the primary key for the object.
     *
     * @return Long
     */
    public Long getParamId()
    {
        return paramId;
    }

    /**
     * Returns the same value as getParamId, giving callers a uniform name for the primary key.
     */
    public Long getPKId()
    {
        return getParamId();
    }

    /**
     * Set the user-friendly/logical mapping identification code, which will be used for API and policy definitions.
     *
     * @param string
     */
    public void setGlobalId(String string)
    {
        this.globalId = string;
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
     * Set the name associated with this parameter.
     *
     * @param newValue
     */
    public void setParamName( String newValue )
    {
        this.paramName = newValue;
    }

    /**
     * Get the name associated with this parameter.
     *
     * @return String
     */
    public String getParamName()
    {
        return paramName;
    }

    /**
     * Set the name string which will be localized with the appropriate locale resource bundle.
     *
     * @param newValue
     */
    public void setParamNameRBKey( String newValue )
    {
        this.paramNameRBKey = newValue;
    }

    /**
     * Get the name string which will be localized with the appropriate locale resource bundle.
     *
     * @return String
     */
    public String getParamNameRBKey()
    {
        return this.paramNameRBKey;
    }

    /**
     * Set the date and time the parameter was created/initialized.
     *
     * @param newValue
     */
    public void setCreateTime( Date newValue )
    {
        this.createTime = newValue;
    }

    /**
     * Get the date and time the parameter was created/initialized.
     *
     * @return Date
     */
    public Date getCreateTime()
    {
        return this.createTime;
    }

    /**
     * Set the date and time the parameter was last updated/upgraded.
     *
     * @param newValue
     */
    public void setUpdateTime( Date newValue )
    {
        this.updateTime = newValue;
    }

    /**
     * Get the date and time the parameter was last updated/upgraded.
     *
     * @return Date
     */
    public Date getUpdateTime()
    {
        return this.updateTime;
    }

    /**
     * Set the status of the parameter.
     *
     * @param newValue
     */
    public void setParamStatus( int newValue )
    {
        this.paramStatus = newValue;
    }

    /**
     * Get the status of the parameter.
     *
     * @return int
     */
    public int getParamStatus()
    {
        return this.paramStatus;
    }

    /**
     * Set any promptLabel related to the parameter.
     *
     * @param newValue
     */
    public void setPromptLabel( String newValue )
    {
        this.promptLabel = newValue;
    }

    /**
     * Get any promptLabel related to the parameter.
     *
     * @return String
     */
    public String getPromptLabel()
    {
        return promptLabel;
    }

    /**
     * Set the promptLabel string which will be localized with the appropriate locale resource bundle.
     *
     * @param newValue
     */
    public void setPromptLabelRBKey( String newValue )
    {
        this.promptLabelRBKey = newValue;
    }

    /**
     * Get the promptLabel string which will be localized with the appropriate locale resource bundle.
     *
     * @return String
     */
    public String getPromptLabelRBKey()
    {
        return this.promptLabelRBKey;
    }

    /**
     * Set any description related to the parameter.
     *
     * @param newValue
     */
    public void setDescription( String newValue )
    {
        this.description = newValue;
    }

    /**
     * Get any description related to the parameter.
     *
     * @return String
     */
    public String getDescription()
    {
        return description;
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
    * Set the order of the parameter within the parent rule (may not apply to all).
    *
    * @param newValue
    */
    public void setOrderNumber( int newValue )
   {
       this.orderNumber = newValue;
   }

    /**
     * Get the order of the parameter within the parent rule (may not apply to all).
     *
     * @return int
     */
    public int getOrderNumber()
    {
        return orderNumber;
    }
    
   /**
    * Any int is stored; nothing in this class interprets the operator value.
    */
   public void setCompareOperator(int newValue)
   {
       this.compareOperator = newValue;
   }

   public int getCompareOperator()
   {
       return compareOperator;
   }   

    /**
     * Set the java class name used for implementation.
     *
     * @param newValue
     */
    public void setJavaClass( String newValue )
    {
        this.javaClass = newValue;
    }

    /**
     * Get the java class name used for implementation.
     *
     * @return String
     */
    public String getJavaClass()
    {
        return javaClass;
    }

    /**
     * Value type specification (consult API XSD values for acceptable values).
     * 
     * @param newValue
     */
    public void setValueType( int newValue )
    {
        // This is stored as an int code with no range check against the acceptable values.
        this.valueType = newValue;
    }

    /**
     * Value type specification (consult API XSD values for acceptable values).
     * 
     * @return int
     */
    public int getValueType()
    {
        return valueType;
    }

    /**
     * Value sub-type specification (consult API XSD values for acceptable values).
     * 
     * @param newValue
     */
    public void setValueSubType( String newValue )
    {
        this.valueSubType = newValue;
    }

    /**
     * Value sub-type specification (consult API XSD values for acceptable values).
     * 
     * @return String
     */
    public String getValueSubType()
    {
        return valueSubType;
    }

    /**
     * Set validation specifications as a string of XML definitions- one per field.
     *
     * @param newValue
     */
    public void setValidations( String newValue )
    {
        // The XML is kept as a plain string and is not parsed or validated here.
        this.validations = newValue;
    }

    /**
     * Get the validation specifications as a string of XML definitions- one per field.
     *
     * @return String
     */
    public String getValidations()
    {
        return validations;
    }

    /**
     * Set the default value used for the parameter.
     *
     * @param newValue
     */
    public void setDefaultValue( String newValue )
    {
        // The default value is stored as text whatever valueType says.
        this.defaultValue = newValue;
    }

    /**
     * Get the default value used for the parameter.
     *
     * @return String
     */
    public String getDefaultValue()
    {
        return defaultValue;
    }

    /**
     * Set any notes related to the parameter.
     *
     * @param newValue
     */
    public void setNotes( String newValue )
    {
        this.notes = newValue;
    }

    /**
     * Get any notes related to the parameter.
     *
     * @return String
     */
    public String getNotes()
    {
        return notes;
    }

    /**
     * Calculate a string-list of the key values inside this parameter
     * to produce output of this entire object.
     *
     * @return string representation
     */
    public String toString()
    {
        String str = "";

        str += "paramId={" + paramId + "} ";
        str += "globalId={" + globalId + "} ";
        str += "ruleId={" + ruleId + "} ";
        str += "conditionId={" + conditionId+ "} ";
        str += "paramName={" + paramName + "} ";
        str += "paramNameRBKey={" + paramNameRBKey + "} ";
        str += "createTime={" + createTime + "} ";
        str += "updateTime={" + updateTime + "} ";
        str += "paramStatus={" + paramStatus + "} ";
        str += "promptLabel={" + promptLabel + "} ";
        str += "promptLabelRBKey={" + promptLabelRBKey + "} ";
        str += "description={" + description + "} ";
        str += "descriptionRBKey={" + descriptionRBKey + "} ";
        str += "orderNumber={" + orderNumber + "} ";
        str += "compareOperator={" + compareOperator + "} ";
        str += "javaClass={" + javaClass + "} ";
        str += "valueType={" + valueType + "} ";
        str += "valueSubType={" + valueSubType + "} ";
        str += "validations={" + validations + "} ";
        str += "defaultValue={" + defaultValue + "} ";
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

        // Only paramId is unboxed among the Long fields, so only it has to be non-null for
        // auditing.
        retValue.addAuditableField("paramId", paramId.longValue());
        retValue.addAuditableField("paramName", paramName);
        retValue.addAuditableField("paramNameRBKey", paramNameRBKey);
        retValue.addAuditableField("createTime", createTime);
        retValue.addAuditableField("updateTime", updateTime);
        retValue.addAuditableField("paramStatus", paramStatus);
        retValue.addAuditableField("promptLabel", promptLabel);
        retValue.addAuditableField("promptLabelRBKey", promptLabelRBKey);
        retValue.addAuditableField("description", description);
        retValue.addAuditableField("descriptionRBKey", descriptionRBKey);
        retValue.addAuditableField("orderNumber", orderNumber);
        retValue.addAuditableField("compareOperator", compareOperator);
        // The class name is recorded as text; nothing here loads or checks that class.
        retValue.addAuditableField("javaClass", javaClass);
        retValue.addAuditableField("valueType", valueType);
        retValue.addAuditableField("valueSubType", valueSubType);
        retValue.addAuditableField("validations", validations);
        retValue.addAuditableField("defaultValue", defaultValue);
        retValue.addAuditableField("notes", notes);

        return retValue;
    }
    
}
