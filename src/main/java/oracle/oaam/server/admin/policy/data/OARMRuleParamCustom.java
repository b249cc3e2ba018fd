/*
 * Holds the custom overrides of one rule parameter as a plain serializable bean: labels,
 * description, default value and notes, each with a matching resource-bundle key. Getters and
 * setters store and return each value unchanged, with no trimming or validation. getPKId exposes
 * customId as the key. toString flattens every field for logging. getTraceDataXml returns null, so
 * this object produces no trace XML.
 */
package oracle.oaam.server.admin.policy.data;

import java.util.Date;

import oracle.oaam.server.admin.trace.TraceData;

public class OARMRuleParamCustom implements java.io.Serializable, TraceData {

    /**
     * Always returns null, so callers get no XML trace for this type.
     */
    public String getTraceDataXml() {
        return null;
    }

    // Attributes
    protected Date createTime = new Date();
    protected Date updateTime = new Date();
    /**
     * Boxed Long ids stay null until set, unlike a primitive that would default to 0; toString
     * prints an unset id as "null".
     */
    protected Long customId;
    protected Long ruleParamId;
    protected Long ruleConditionMapId;
    protected String paramName;
    /**
     * Each RBKey field sits beside its plain-text field, but the two are independent here: setting
     * one never changes the other.
     */
    protected String paramNameRBKey;
    protected String promptLabel;
    protected String promptLabelRBKey;
    protected String description;
    protected String descriptionRBKey;
    protected String defaultValue;
    protected String notes;
  
    /* ----------- Setter methods for attributes ----------- */
    
    public void setCreateTime(Date createTime) {
        // The caller's Date is stored by reference, not copied, so if the caller later mutates
        // that Date, this object's createTime changes too.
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
     * Returns the same value as getCustomId, so the key is null until setCustomId has been called.
     */
    public Long getPKId() {
        return getCustomId();
    }

    public void setRuleParamId(Long ruleParamId) {
        this.ruleParamId = ruleParamId;
    }
    
    public Long getRuleParamId() {
        return this.ruleParamId;
    }

    public void setRuleConditionMapId(Long ruleConditionMapId) {
        this.ruleConditionMapId = ruleConditionMapId;
    }
    
    public Long getRuleConditionMapId() {
        return this.ruleConditionMapId;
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

    public String toString() {
        // Appends "name={value} " pairs in field order, printing null fields as "null". For
        // example, customId 5 and paramName "x" produce "... customId={5} ... paramName={x} ...",
        // and the result ends with a trailing space.
        String str = "";
        str = str + "createTime={" + this.createTime           +"} ";
        str = str + "updateTime={" + this.updateTime           +"} ";
        str = str + "customId={"   + this.customId             +"} ";
        str = str + "ruleParamId={" + this.ruleParamId         +"} ";
        str = str + "ruleConditionMapId={" + this.ruleConditionMapId +"} ";
        str = str + "paramName={"  + this.paramName            +"} ";
        str = str + "paramNameRBKey={"  + this.paramNameRBKey  +"} ";
        str = str + "promptLabel={" + this.promptLabel         +"} ";
        str = str + "promptLabelRBKey={" + this.promptLabelRBKey +"} ";
        str = str + "description={" + this.description         +"} ";
        str = str + "descriptionRBKey={" + this.descriptionRBKey +"} ";
        str = str + "defaultValue={" + this.defaultValue       +"} ";
        str = str + "notes={"      + this.notes                +"} ";

        return str;
    }

}
