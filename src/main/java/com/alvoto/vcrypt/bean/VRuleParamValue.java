/*
 * Maps rows of VCRYPT_RULE_PARAM_VALUES, each holding one value tied through numeric id columns to
 * a profileRuleMapId, a paramId, a ruleConditionMapId and a versionId. Typed columns for int,
 * long, string, boolean and date sit side by side with a valueType code. valueStatus starts at
 * STATUS_ACTIVE from both its initializer and the constructor. Four ids and longValue each have a
 * @Transient string companion that is held only in memory and has its own accessor pair. Create
 * and update times are stamped when an instance is built, and the key comes from a sequence on
 * persist.
 */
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

/**
 * disableHits makes primary-key lookups read the database instead of returning a cached instance
 * from EclipseLink's shared cache.
 */
@Entity
@Cache(disableHits=true)
@Table(name = "VCRYPT_RULE_PARAM_VALUES")
public class VRuleParamValue extends AlvotoBaseBean implements Serializable {
    
    //--------------------------------------------------
    // constants
    //--------------------------------------------------
    
    public static final int STATUS_ACTIVE = 1;
    /**
     * These codes are what PARAM_VALUE_STATUS holds; setValueStatus stores any int, so a value
     * outside 1 to 3 passes through unchanged.
     */
    public static final int STATUS_DISABLED = 2;
    public static final int STATUS_DELETED = 3;
    
    /**
     * One sequence value is fetched per insert because allocationSize is 1; paramValueId stays
     * null until persist, and getPKId returns that null meanwhile.
     */
    @SequenceGenerator(
        name = "VR_RULE_PARAM_VALUES_SEQ",
        allocationSize = 1
    )
    @Id
    @GeneratedValue(
        strategy=GenerationType.AUTO,
        generator="VR_RULE_PARAM_VALUES_SEQ"
    )
    @Column(name = "PARAM_VALUE_ID")
    protected Long paramValueId;
    
    @Column(name = "PROFILE_RULE_MAP_ID")
    protected Long profileRuleMapId;
    
    /**
     * Transient companions such as this one are never written to or read from the table. They
     * start null on every new or loaded instance, vanish when the entity is reloaded, and are left
     * out of toString.
     */
    @Transient
    protected String _profileRuleMapId_globalId = null;
    
    @Column(name = "PARAM_ID")
    protected Long paramId;
    
    @Transient
    protected String _paramId_globalId = null;
    
    @Column(name = "RULE_COND_MAP_ID")
    protected Long ruleConditionMapId;
    
    @Transient
    protected String _ruleConditionMapId_globalId = null;
    
    @Column(name = "GLOBAL_ID")
    protected String globalId;
    
    @Column(name = "VERSION_ID")
    protected Long versionId;
    
    @Transient
    protected String _versionId_globalId = null;
    
    /**
     * Field initializers stamp both times whenever an instance is built, including when the
     * provider builds one for a loaded row; the stored column value then replaces the stamp.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "CREATE_TIME")
    protected Date createTime = new Date();
    
    /**
     * No shown code moves this forward when another setter runs, so callers must call
     * setUpdateTime themselves.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "UPDATE_TIME")
    protected Date updateTime = new Date();
    
    /**
     * Defaults to STATUS_ACTIVE, so a new value row counts as active until setValueStatus changes
     * it.
     */
    @Column(name = "PARAM_VALUE_STATUS")
    protected int valueStatus = STATUS_ACTIVE;
    
    /**
     * The code here does not tie valueType to any one typed column; every typed column below is
     * persisted whatever valueType holds.
     */
    @Column(name = "VALUE_TYPE")
    protected int valueType;
    
    /**
     * Primitive typed columns default to 0, 0L and false and cannot hold null, so an unused one is
     * still written with its default.
     */
    @Column(name = "INT_VALUE")
    protected int intValue;
    
    @Column(name = "LONG_VALUE")
    protected long longValue;
    
    /**
     * A string companion for longValue, held in memory only, like the id companions above.
     */
    @Transient
    protected String _longValue_globalId = null;
    
    @Column(name = "STRING_VALUE")
    protected String stringValue;
    
    @Column(name = "BOOLEAN_VALUE")
    protected boolean booleanValue = false;
    
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "DATE_VALUE")
    protected Date dateValue;
    
    @Column(name = "NOTES")
    protected String notes;
    
    //--------------------------------------------------
    // constructors
    //--------------------------------------------------
    
    public VRuleParamValue() {
        // Sets the same STATUS_ACTIVE as the initializer, so both paths agree; a loaded row's
        // stored status replaces it.
        valueStatus = STATUS_ACTIVE;
    }
    
    
    //--------------------------------------------------
    // property paramValueId
    //--------------------------------------------------
    
    public void setParamValueId(Long paramValueId) {
        this.paramValueId = paramValueId;
    }
    
    public Long getParamValueId() {
        return this.paramValueId;
    }
    
    public Long getPKId() {
        // Returns paramValueId, which is null until the row has been persisted.
        return this.getParamValueId();
    }
    
    //--------------------------------------------------
    // property profileRuleMapId
    //--------------------------------------------------
    
    public void setProfileRuleMapId(Long profileRuleMapId) {
        this.profileRuleMapId = profileRuleMapId;
    }
    
    public Long getProfileRuleMapId() {
        return this.profileRuleMapId;
    }
    
    /**
     * Kept only in memory; this value is lost when the entity is reloaded.
     */
    public void set_profileRuleMapId_globalId(String globalId) {
        this._profileRuleMapId_globalId = globalId;
    }
    
    public String get_profileRuleMapId_globalId() {
        return this._profileRuleMapId_globalId;
    }
    
    //--------------------------------------------------
    // property paramId
    //--------------------------------------------------
    
    public void setParamId(Long paramId) {
        this.paramId = paramId;
    }
    
    public Long getParamId() {
        return this.paramId;
    }
    
    public void set_paramId_globalId(String globalId) {
        this._paramId_globalId = globalId;
    }
    
    public String get_paramId_globalId() {
        return this._paramId_globalId;
    }
    
    //--------------------------------------------------
    // property ruleConditionMapId
    //--------------------------------------------------
    
    public void setRuleConditionMapId(Long ruleConditionMapId) {
        this.ruleConditionMapId = ruleConditionMapId;
    }
    
    public Long getRuleConditionMapId() {
        return this.ruleConditionMapId;
    }
    
    public void set_ruleConditionMapId_globalId(String globalId) {
        this._ruleConditionMapId_globalId = globalId;
    }
    
    public String get_ruleConditionMapId_globalId() {
        return this._ruleConditionMapId_globalId;
    }
    
    //--------------------------------------------------
    // property globalId
    //--------------------------------------------------
    
    public void setGlobalId(String globalId) {
        this.globalId = globalId;
    }
    
    public String getGlobalId() {
        return this.globalId;
    }
    
    //--------------------------------------------------
    // property versionId
    //--------------------------------------------------
    
    public void setVersionId(Long versionId) {
        this.versionId = versionId;
    }
    
    public Long getVersionId() {
        return this.versionId;
    }
    
    public void set_versionId_globalId(String globalId) {
        this._versionId_globalId = globalId;
    }
    
    public String get_versionId_globalId() {
        return this._versionId_globalId;
    }
    
    //--------------------------------------------------
    // property createTime
    //--------------------------------------------------
    
    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
    
    public Date getCreateTime() {
        return this.createTime;
    }
    
    //--------------------------------------------------
    // property updateTime
    //--------------------------------------------------
    
    public void setUpdateTime(Date updateTime) {
        // Replaces the stamp set at construction; passing null clears it.
        this.updateTime = updateTime;
    }
    
    public Date getUpdateTime() {
        return this.updateTime;
    }
    
    //--------------------------------------------------
    // property valueStatus
    //--------------------------------------------------
    
    public void setValueStatus(int valueStatus) {
        // No validation is done; any int is kept, including codes other than the three STATUS
        // constants.
        this.valueStatus = valueStatus;
    }
    
    public int getValueStatus() {
        return this.valueStatus;
    }
    
    //--------------------------------------------------
    // property valueType
    //--------------------------------------------------
    
    public void setValueType(int valueType) {
        this.valueType = valueType;
    }
    
    public int getValueType() {
        return this.valueType;
    }
    
    //--------------------------------------------------
    // property intValue
    //--------------------------------------------------
    
    public void setIntValue(int intValue) {
        this.intValue = intValue;
    }
    
    public int getIntValue() {
        return this.intValue;
    }
    
    //--------------------------------------------------
    // property longValue
    //--------------------------------------------------
    
    public void setLongValue(long longValue) {
        // Setting this does not touch _longValue_globalId; the two are independent in this class.
        this.longValue = longValue;
    }
    
    public long getLongValue() {
        return this.longValue;
    }
    
    public void set_longValue_globalId(String _longValue_globalId) {
        this._longValue_globalId = _longValue_globalId;
    }
    
    public String get_longValue_globalId() {
        return this._longValue_globalId;
    }
    
    //--------------------------------------------------
    // property stringValue
    //--------------------------------------------------
    
    public void setStringValue(String stringValue) {
        this.stringValue = stringValue;
    }
    
    public String getStringValue() {
        return this.stringValue;
    }
    
    //--------------------------------------------------
    // property booleanValue
    //--------------------------------------------------
    
    public void setBooleanValue(boolean booleanValue) {
        this.booleanValue = booleanValue;
    }
    
    /**
     * Uses the get prefix for a boolean; JPA reads the field directly here, so the accessor name
     * does not affect the mapping.
     */
    public boolean getBooleanValue() {
        return this.booleanValue;
    }
    
    //--------------------------------------------------
    // property dateValue
    //--------------------------------------------------
    
    public void setDateValue(Date dateValue) {
        // Stored with both date and time of day because the column is mapped as TIMESTAMP.
        this.dateValue = dateValue;
    }
    
    public Date getDateValue() {
        return this.dateValue;
    }
    
    //--------------------------------------------------
    // property notes
    //--------------------------------------------------
    
    public void setNotes(String notes) {
        this.notes = notes;
    }
    
    public String getNotes() {
        return this.notes;
    }
    
    //--------------------------------------------------
    // context methods
    //--------------------------------------------------
    
    public String toString() {
        /**
        * A helper method to display the bean's content as a string
        *
        * @return a String with the bean values
        */
        String str = "";
        
        // Appends name={value} pairs with a trailing space after each, covering persisted fields
        // only. A fresh instance shows valueStatus={1}, intValue={0} and booleanValue={false},
        // while its transient companions never appear.
        str += "paramValueId={" + paramValueId + "} ";
        str += "profileRuleMapId={" + profileRuleMapId + "} ";
        str += "paramId={" + paramId + "} ";
        str += "ruleConditionMapId={" + ruleConditionMapId + "} ";
        str += "globalId={" + globalId + "} ";
        str += "versionId={" + versionId + "} ";
        str += "createTime={" + createTime + "} ";
        str += "updateTime={" + updateTime + "} ";
        str += "valueStatus={" + valueStatus + "} ";
        str += "valueType={" + valueType + "} ";
        str += "intValue={" + intValue + "} ";
        str += "longValue={" + longValue + "} ";
        str += "stringValue={" + stringValue + "} ";
        str += "booleanValue={" + booleanValue + "} ";
        str += "dateValue={" + dateValue + "} ";
        str += "notes={" + notes + "} ";
        
        return str;
    }
}
