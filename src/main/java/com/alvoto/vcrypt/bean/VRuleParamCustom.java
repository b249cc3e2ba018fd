/*
 * Persistent record of parameter texts and a default value tied both to a rule parameter, through
 * ruleParamId, and to a rule-condition mapping, through ruleConditionMapId. It carries its own
 * name, prompt label and description, their RBKey columns, a default value and notes. Each of the
 * two key references has a transient global-id string that is never stored. The constructor stamps
 * both timestamps, and customId comes from a sequence on insert.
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
 * disableHits makes lookups by id query the database instead of returning a cached instance.
 */
@Entity
@Cache(disableHits=true)
@Table(name="VR_RULE_PARAM_CUSTOM")
public class VRuleParamCustom extends AlvotoBaseBean implements Serializable {
    /**
     * Declared ahead of the id, so toString prints the two timestamps first.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "CREATE_TIME")
    protected Date createTime;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "UPDATE_TIME")
    protected Date updateTime;

    /**
     * allocationSize=1 means one sequence fetch per insert; customId is null until the row is
     * persisted.
     */
    @Id
    @GeneratedValue(strategy=GenerationType.AUTO, generator="VR_RULE_PARAM_CUSTOM_SEQ")
    @SequenceGenerator(name="VR_RULE_PARAM_CUSTOM_SEQ", allocationSize=1)
    @Column(name = "CUSTOM_ID")
    protected Long customId;

    /**
     * The field name differs from its column: ruleParamId maps to PARAM_ID, the same column name
     * VRuleParam uses for its own id. It is a bare Long with no relationship mapping, so the
     * provider does not load the referenced row through it.
     */
    @Column(name = "PARAM_ID")
    protected Long ruleParamId;
    @Transient
    protected String _ruleParamId_globalId = null;

    /**
     * Also a bare Long key with no relationship mapping, paired with its own transient global-id
     * string.
     */
    @Column(name = "RULE_COND_MAP_ID")
    protected Long ruleConditionMapId;
    @Transient
    protected String _ruleConditionMapId_globalId = null;

    @Column(name = "PARAM_NAME")
    protected String paramName;

    @Column(name = "PARAM_NAME_RBKEY")
    protected String paramNameRBKey;

    @Column(name = "PROMPT_LABEL")
    protected String promptLabel;

    @Column(name = "PROMPT_LABEL_RBKEY")
    protected String promptLabelRBKey;

    @Column(name = "DESCRIPTION")
    protected String description;

    @Column(name = "DESC_RBKEY")
    protected String descriptionRBKey;

    @Column(name = "DEFAULT_VALUE")
    protected String defaultValue;
    
    @Column(name = "NOTES")
    protected String notes;

    /**
     * Calls new Date() twice, so createTime and updateTime can differ by a millisecond on a new
     * instance. Later edits leave updateTime unchanged unless setUpdateTime is called.
     */
    public VRuleParamCustom() {
        this.createTime = new Date();
        this.updateTime = new Date();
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

    public void setCustomId(Long customId) {
        this.customId = customId;
    }

    public Long getCustomId() {
        return this.customId;    
    }

    /**
     * Generic primary-key accessor returning customId.
     */
    public Long getPKId()  {
        return getCustomId();
    }
    
    public void setRuleParamId(Long ruleParamId) {
        this.ruleParamId = ruleParamId;
    }

    public Long getRuleParamId() {
        return this.ruleParamId;    
    }

    /**
     * Writes only the transient field despite the parameter name globalId; this class has no
     * persisted globalId column.
     */
    public void set_ruleParamId_globalId(String globalId) {
        this._ruleParamId_globalId = globalId;
    }

    public String get_ruleParamId_globalId() {
        return this._ruleParamId_globalId;    
    }

    public void setRuleConditionMapId(Long ruleConditionMapId) {
        this.ruleConditionMapId = ruleConditionMapId;
    }

    public Long getRuleConditionMapId() {
        return this.ruleConditionMapId;    
    }

    /**
     * Same as above: only the transient _ruleConditionMapId_globalId is set.
     */
    public void set_ruleConditionMapId_globalId(String globalId) {
        this._ruleConditionMapId_globalId = globalId;
    }

    public String get_ruleConditionMapId_globalId() {
        return this._ruleConditionMapId_globalId;    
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
     * Prints the persisted columns in declaration order as name={value} pairs, timestamps first,
     * leaving out the two transient global-id strings. A new, unpersisted instance starts with two
     * construction times and then customId={null}.
     */
    public String toString() {
        String str = "";
        str += "createTime={" + this.createTime + "} ";
        str += "updateTime={" + this.updateTime + "} ";
        str += "customId={" + this.customId + "} ";
        str += "ruleParamId={" + this.ruleParamId + "} ";
        str += "ruleConditionMapId={" + this.ruleConditionMapId + "} ";
        str += "paramName={" + this.paramName + "} ";
        str += "paramNameRBKey={" + this.paramNameRBKey + "} ";
        str += "promptLabel={" + this.promptLabel + "} ";
        str += "promptLabelRBKey={" + this.promptLabelRBKey + "} ";
        str += "description={" + this.description + "} ";
        str += "descriptionRBKey={" + this.descriptionRBKey + "} ";
        str += "defaultValue={" + this.defaultValue + "} ";
        str += "notes={" + this.notes + "} ";
        return str;
    }
}
