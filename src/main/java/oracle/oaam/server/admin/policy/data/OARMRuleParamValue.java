/*
 * Holds one stored value of a rule parameter together with its links to a profile rule map, a
 * parameter and a condition map, plus a global id, a status and timestamps. The value itself lives
 * in typed slots (int, long, String, boolean and Date), and valueType records which slot applies.
 * Nothing in this class checks that the matching slot is filled, so readers must consult
 * valueType. Status uses the STATUS_* constants and starts active. getAuditDataMap turns every
 * field into an audit entry and needs the four Long ids to be set first; toString renders the same
 * fields for logging.
 */
package oracle.oaam.server.admin.policy.data;

import java.util.Date;

import oracle.oaam.audit.AuditDataMap;
import oracle.oaam.server.admin.common.data.OARMBaseDTO;
import oracle.oaam.server.admin.trace.TraceData;

public class OARMRuleParamValue extends OARMBaseDTO 
                                implements java.io.Serializable, 
                                           TraceData {

    /**
     * Create a OARMRuleParamValue instance, with 
     * value status initialized to STATUS_ACTIVE.
     *
     */
    public OARMRuleParamValue() {
        valueStatus = STATUS_ACTIVE;
    }

    /**
     * Always returns null, so this value contributes no trace XML.
     */
    public String getTraceDataXml() {
        return null;
    }

    // Static data items
    public static final int STATUS_ACTIVE   = 1;
    public static final int STATUS_DISABLED = 2;
    public static final int STATUS_DELETED  = 3;

    // Attributes
    protected Date createTime = new Date();
    protected Date updateTime = new Date();
    /**
     * The ids are boxed Longs, so an unset link stays null. toString prints it as "null", but
     * getAuditDataMap unboxes it and fails.
     */
    protected Long paramValueId;
    protected Long profileRuleMapId;
    protected Long paramId;
    protected Long ruleConditionMapId;
    protected String globalId;
    protected int valueStatus = STATUS_ACTIVE;
    /**
     * valueType and the typed slots get Java defaults (0, null or false), so an unset value reads
     * as 0, null or false rather than raising an error.
     */
    protected int valueType;
    protected int intValue;
    protected long longValue;
    protected String stringValue;
    protected boolean booleanValue = false;
    protected Date dateValue;
    protected String notes;
  
    /* ----------- Setter methods for attributes ----------- */
    
    public void setParamValueId(Long paramValueId) {
        this.paramValueId = paramValueId;
    }
    
    public Long getParamValueId() {
        return this.paramValueId;
    }

    /**
     * Delegates to getParamValueId, so the primary key is paramValueId and is null until assigned.
     */
    public Long getPKId() {
        return getParamValueId();
    }

    public void setProfileRuleMapId(Long profileRuleMapId) {
        this.profileRuleMapId = profileRuleMapId;
    }
    
    public Long getProfileRuleMapId() {
        return this.profileRuleMapId;
    }

    public void setParamId(Long paramId) {
        this.paramId = paramId;
    }
    
    public Long getParamId() {
        return this.paramId;
    }

    public void setRuleConditionMapId(Long ruleConditionMapId) {
        this.ruleConditionMapId = ruleConditionMapId;
    }
    
    public Long getRuleConditionMapId() {
        return this.ruleConditionMapId;
    }

    public void setGlobalId(String globalId) {
        this.globalId = globalId;
    }
    
    public String getGlobalId() {
        return this.globalId;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
    
    public Date getCreateTime() {
        return this.createTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
    
    public Date getUpdateTime() {
        return this.updateTime;
    }

    /**
     * No range check is made here; callers are expected to pass one of the STATUS_* constants.
     */
    public void setValueStatus(int valueStatus) {
        this.valueStatus = valueStatus;
    }
    
    public int getValueStatus() {
        return this.valueStatus;
    }

    public void setValueType(int valueType) {
        this.valueType = valueType;
    }
    
    public int getValueType() {
        return this.valueType;
    }

    public void setIntValue(int intValue) {
        this.intValue = intValue;
    }
    
    public int getIntValue() {
        return this.intValue;
    }

    public void setLongValue(long longValue) {
        this.longValue = longValue;
    }
    
    public long getLongValue() {
        return this.longValue;
    }

    public void setStringValue(String stringValue) {
        this.stringValue = stringValue;
    }
    
    public String getStringValue() {
        return this.stringValue;
    }

    public void setBooleanValue(boolean booleanValue) {
        this.booleanValue = booleanValue;
    }
    
    public boolean getBooleanValue() {
        return this.booleanValue;
    }

    /**
     * The Date is kept by reference, so later changes the caller makes to it show through
     * getDateValue.
     */
    public void setDateValue(Date dateValue) {
        this.dateValue = dateValue;
    }
    
    public Date getDateValue() {
        return this.dateValue;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }
        
    public String getNotes() {
        return this.notes;
    }

    public String toString() {
        // Every slot is printed whether or not valueType selects it. For example, paramValueId 7,
        // valueType 1 and intValue 42 give "paramValueId={7} ... valueType={1} intValue={42}
        // longValue={0} stringValue={null} ...".
        String str = "";
        str = str + "paramValueId={" + this.paramValueId       +"} ";
        str = str + "profileRuleMapId={" + this.profileRuleMapId +"} ";
        str = str + "paramId={"    + this.paramId              +"} ";
        str = str + "ruleConditionMapId={" + this.ruleConditionMapId +"} ";
        str = str + "globalId={"   + this.globalId             +"} ";
        str = str + "createTime={" + this.createTime           +"} ";
        str = str + "updateTime={" + this.updateTime           +"} ";
        str = str + "valueStatus={" + this.valueStatus         +"} ";
        str = str + "valueType={"  + this.valueType            +"} ";
        str = str + "intValue={"   + this.intValue             +"} ";
        str = str + "longValue={"  + this.longValue            +"} ";
        str = str + "stringValue={" + this.stringValue         +"} ";
        str = str + "booleanValue={" + this.booleanValue       +"} ";
        str = str + "dateValue={"  + this.dateValue            +"} ";
        str = str + "notes={"      + this.notes                +"} ";
        return str;
    }

    /**
     * Returns an audit data map object holding the auditable fields.
     */
    public AuditDataMap getAuditDataMap() {
        AuditDataMap retValue = new AuditDataMap();

        // Each id is unboxed with longValue(). A null paramValueId, profileRuleMapId, paramId or
        // ruleConditionMapId therefore throws NullPointerException before any map is returned. The
        // remaining fields are passed without conversion and may be null.
        retValue.addAuditableField("paramValueId", 
                                   paramValueId.longValue());

        retValue.addAuditableField("profileRuleMapId", 
                                   profileRuleMapId.longValue());

        retValue.addAuditableField("paramId", 
                                   paramId.longValue());

        retValue.addAuditableField("ruleConditionMapId", 
                                   ruleConditionMapId.longValue());

        retValue.addAuditableField("globalId", 
                                   globalId);

        retValue.addAuditableField("createTime", 
                                   createTime);

        retValue.addAuditableField("updateTime", 
                                   updateTime);

        retValue.addAuditableField("valueStatus", 
                                   valueStatus);

        // The typed slots are all added at their current values, including the ones valueType does
        // not select, so the audit record always carries all five slots.
        retValue.addAuditableField("valueType", 
                                   valueType);

        retValue.addAuditableField("intValue", 
                                   intValue);

        retValue.addAuditableField("longValue", 
                                   longValue);

        retValue.addAuditableField("stringValue", 
                                   stringValue);

        retValue.addAuditableField("booleanValue", 
                                   booleanValue);

        retValue.addAuditableField("dateValue", 
                                   dateValue);

        retValue.addAuditableField("notes", 
                                   notes);

        return retValue;
    }

}
