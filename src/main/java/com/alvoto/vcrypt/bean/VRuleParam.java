/*
 * Persistent definition of one rule parameter. It holds the parameter's name, prompt label and
 * description, each paired with an RBKey column, plus its comparison operator, value type,
 * validation text, default value and order number. Numeric keys to a rule, a condition and a
 * version are persisted. Parallel transient strings hold a global-id form of each key that never
 * reaches the database. New instances start active, with create and update times set at
 * construction; any later status change or timestamp update is up to callers.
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

// VCRYPT_RULE_PARAMS
@Entity
@Cache(disableHits=true)
@Table(name = "VCRYPT_RULE_PARAMS")
public class VRuleParam extends AlvotoBaseBean implements Serializable {

    /**
     * Values meant for paramStatus. The field is a plain int, so nothing in this class rejects
     * other numbers.
     */
    public static final int STATUS_ACTIVE = 1;
    public static final int STATUS_DISABLED = 2;
    public static final int STATUS_DELETED = 3;

    /**
     * allocationSize=1 fetches one sequence value per insert; paramId is null until the entity is
     * persisted.
     */
    @Id
    @GeneratedValue(strategy=GenerationType.AUTO, generator="VR_RULE_PARAMS_SEQ")
    @SequenceGenerator(name="VR_RULE_PARAMS_SEQ", allocationSize=1)
    @Column(name = "PARAM_ID")
    protected Long paramId;

    /**
     * Persisted string id, separate from paramId. The set_..._globalId setters below never write
     * to it.
     */
    @Column(name = "GLOBAL_ID")
    protected String globalId;

    @Column(name = "RULE_ID")
    protected Long ruleId;
    @Transient
    protected String _ruleId_globalId = null;

    @Column(name = "CONDN_ID")
    protected Long conditionId;
    /**
     * Same transient pattern as _ruleId_globalId, paired with conditionId.
     */
    @Transient
    protected String _conditionId_globalId = null;

    @Column(name = "VERSION_ID")
    protected Long versionId;
    /**
     * Same transient pattern, paired with versionId.
     */
    @Transient
    protected String _versionId_globalId = null;

    @Column(name = "PARAM_NAME")
    protected String paramName;

    @Column(name = "PARAM_NAME_RBKEY")
    protected String paramNameRBKey;
    
    /**
     * Defaults to construction time; the provider overwrites it with the stored value when
     * loading.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "CREATE_TIME")
    protected Date createTime = new Date();

    /**
     * Also set at construction. No setter in this class refreshes it, so callers must call
     * setUpdateTime after changing other fields if the stored time should move.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "UPDATE_TIME")
    protected Date updateTime = new Date();

    /**
     * Initialized to STATUS_ACTIVE here and assigned the same value again in the constructor.
     */
    @Column(name = "PARAM_STATUS")
    protected int paramStatus = STATUS_ACTIVE;     //1=Active, 2=Disabled, 3=Deleted

    @Column(name = "PROMPT_LABEL")
    protected String promptLabel;

    @Column(name = "PROMPT_LABEL_RBKEY")
    protected String promptLabelRBKey;

    @Column(name = "DESCRIPTION")
    protected String description;

    @Column(name = "DESC_RBKEY")
    protected String descriptionRBKey;

    @Column(name = "ORDER_NUMBER")
    protected int orderNumber;

    @Column(name = "COMPARE_OPER")
    protected int compareOperator;

    /**
     * A class name kept only as text; nothing in this class loads or checks it.
     */
    @Column(name = "JAVA_CLASS")
    protected String javaClass;

    @Column(name = "VALUE_TYPE")
    protected int valueType;

    @Column(name = "VALUE_SUB_TYPE")
    protected String valueSubType;

    /**
     * Free-form text that this class stores but does not parse or apply.
     */
    @Column(name = "VALIDATIONS")
    protected String validations;
    
    @Column(name = "DEFAULT_VALUE")
    protected String defaultValue;
    
    @Column(name = "NOTES")
    protected String notes;

    public VRuleParam() {
        //default created rule parameter is active
        this.paramStatus = STATUS_ACTIVE;
    }

    public void setParamId(Long paramId) {
        this.paramId = paramId;
    }

    public Long getParamId() {
        return this.paramId;    
    }

    /**
     * Generic primary-key accessor returning paramId.
     */
    public Long getPKId()  {
        return getParamId();
    }
    
    public void setGlobalId(String globalId) {
        this.globalId = globalId;
    }

    public String getGlobalId() {
        return this.globalId;    
    }
    
    public void setRuleId(Long ruleId) {
        this.ruleId = ruleId;
    }

    public Long getRuleId() {
        return this.ruleId;    
    }

    /**
     * Although the argument is named globalId, it goes only into the transient _ruleId_globalId;
     * the persisted globalId field is untouched.
     */
    public void set_ruleId_globalId(String globalId) {
        this._ruleId_globalId = globalId;
    }

    public String get_ruleId_globalId() {
        return this._ruleId_globalId;    
    }

    public void setConditionId(Long conditionId) {
        this.conditionId = conditionId;
    }

    public Long getConditionId() {
        return this.conditionId;    
    }

    /**
     * Writes only the transient _conditionId_globalId, not globalId.
     */
    public void set_conditionId_globalId(String globalId) {
        this._conditionId_globalId = globalId;
    }

    public String get_conditionId_globalId() {
        return this._conditionId_globalId;    
    }

    public void setVersionId(Long versionId) {
        this.versionId = versionId;
    }

    public Long getVersionId() {
        return this.versionId;    
    }

    /**
     * Writes only the transient _versionId_globalId, not globalId.
     */
    public void set_versionId_globalId(String globalId) {
        this._versionId_globalId = globalId;
    }

    public String get_versionId_globalId() {
        return this._versionId_globalId;    
    }

    public void setParamName(String paramName) {
        this.paramName = paramName;
    }

    public String getParamName() {
        return this.paramName;    
    }
    
    public void setParamNameRBKey(String paramNameRBKey) {
        this.paramNameRBKey = paramNameRBKey;
    }

    public String getParamNameRBKey() {
        return this.paramNameRBKey;    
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
    
    public void setParamStatus(int paramStatus) {
        this.paramStatus = paramStatus;
    }

    public int getParamStatus() {
        return this.paramStatus;    
    }

    public void setPromptLabel(String promptLabel) {
        this.promptLabel = promptLabel;
    }

    public String getPromptLabel() {
        return this.promptLabel;    
    }

    public void setPromptLabelRBKey(String promptLabelRBKey) {
        this.promptLabelRBKey = promptLabelRBKey;
    }

    public String getPromptLabelRBKey() {
        return this.promptLabelRBKey;    
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return this.description;    
    }

    public void setDescriptionRBKey(String descriptionRBKey) {
        this.descriptionRBKey = descriptionRBKey;
    }

    public String getDescriptionRBKey() {
        return this.descriptionRBKey;    
    }

    public void setOrderNumber(int orderNumber) {
        this.orderNumber = orderNumber;
    }

    public int getOrderNumber() {
        return this.orderNumber;    
    }

    public void setCompareOperator(int compareOperator) {
        this.compareOperator = compareOperator;
    }

    public int getCompareOperator() {
        return this.compareOperator;    
    }

    public void setJavaClass(String javaClass) {
        this.javaClass = javaClass;
    }

    public String getJavaClass() {
        return this.javaClass;    
    }

    public void setValueType(int valueType) {
        this.valueType = valueType;
    }

    public int getValueType() {
        return this.valueType;    
    }

    public void setValueSubType(String valueSubType) {
        this.valueSubType = valueSubType;
    }

    public String getValueSubType() {
        return this.valueSubType;    
    }
    
    public void setValidations(String validations) {
        this.validations = validations;
    }

    public String getValidations() {
        return this.validations;    
    }
    
    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getDefaultValue() {
        return this.defaultValue;    
    }
    
    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getNotes() {
        return this.notes;    
    }

    /**
     * Lists the persisted columns in declaration order as name={value} pairs, leaving out the
     * three transient global-id strings. A new, unpersisted instance shows paramId={null} and
     * paramStatus={1}.
     */
    public String toString() {
        String str = "";
        str += "paramId={" + this.paramId + "} ";
        str += "globalId={" + this.globalId + "} ";
        str += "ruleId={" + this.ruleId + "} ";
        str += "conditionId={" + this.conditionId + "} ";
        str += "versionId={" + this.versionId + "} ";
        str += "paramName={" + this.paramName + "} ";
        str += "paramNameRBKey={" + this.paramNameRBKey + "} ";
        str += "createTime={" + this.createTime + "} ";
        str += "updateTime={" + this.updateTime + "} ";
        str += "paramStatus={" + this.paramStatus + "} ";
        str += "promptLabel={" + this.promptLabel + "} ";
        str += "promptLabelRBKey={" + this.promptLabelRBKey + "} ";
        str += "description={" + this.description + "} ";
        str += "descriptionRBKey={" + this.descriptionRBKey + "} ";
        str += "orderNumber={" + this.orderNumber + "} ";
        str += "compareOperator={" + this.compareOperator + "} ";
        str += "javaClass={" + this.javaClass + "} ";
        str += "valueType={" + this.valueType + "} ";
        str += "valueSubType={" + this.valueSubType + "} ";
        str += "validations={" + this.validations + "} ";
        str += "defaultValue={" + this.defaultValue + "} ";
        str += "notes={" + this.notes + "} ";
        return str;
    }
}
