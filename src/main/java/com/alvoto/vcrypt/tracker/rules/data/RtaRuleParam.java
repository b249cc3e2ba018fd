/*
 * Extends the rule parameter bean with the global id and instance id of its condition and a meta
 * condition id. The copy constructor, used by clone, writes a set of inherited fields from the
 * source's getters and keeps conditionGlobalId. It leaves conditionInstanceId and metaConditionId
 * null on the copy. Whatever the getters return is stored as is, so mutable values are shared
 * between source and copy.
 */
package com.alvoto.vcrypt.tracker.rules.data;

import com.alvoto.vcrypt.bean.VRuleParam;

public class RtaRuleParam extends VRuleParam implements Cloneable {

    protected String conditionGlobalId;

    protected String conditionInstanceId;

    protected String metaConditionId;

    public RtaRuleParam(){
    }

    /**
     * Throws NullPointerException when ruleParam is null; conditionId and the RB-key values are
     * not set here, so the copy keeps whatever the no-argument VRuleParam constructor gives them.
     */
    public RtaRuleParam(RtaRuleParam ruleParam){
        super();

        this.paramId = ruleParam.getParamId();
        this.globalId = ruleParam.getGlobalId();
        this.ruleId = ruleParam.getRuleId();
        this.versionId = ruleParam.getVersionId();
        this.paramName = ruleParam.getParamName();
        this.createTime = ruleParam.getCreateTime();
        this.updateTime = ruleParam.getUpdateTime();
        this.paramStatus = ruleParam.getParamStatus();

        this.promptLabel = ruleParam.getPromptLabel();
        this.description = ruleParam.getDescription();
        this.orderNumber = ruleParam.getOrderNumber();
        this.compareOperator = ruleParam.getCompareOperator();
        this.javaClass = ruleParam.getJavaClass();
        this.valueType = ruleParam.getValueType();
        this.valueSubType = ruleParam.getValueSubType();
        this.validations = ruleParam.getValidations();
        this.defaultValue = ruleParam.getDefaultValue();
        this.notes = ruleParam.getNotes();

        // conditionInstanceId and metaConditionId are not copied and stay null on the new object.
        this.conditionGlobalId = ruleParam.getConditionGlobalId();
    }

    public Object clone(){
        return new RtaRuleParam(this);
    }

    public String getConditionGlobalId(){
        return this.conditionGlobalId;
    }

    public void setConditionGlobalId(String conditionGlobalId){
        this.conditionGlobalId = conditionGlobalId;
    }

    public String getConditionInstanceId(){
        return this.conditionInstanceId;
    }

    public void setConditionInstanceId(String conditionInstanceId){
        this.conditionInstanceId = conditionInstanceId;
    }

    public String getMetaConditionId(){
        return this.metaConditionId;
    }

    public void setMetaConditionId(String metaConditionId){
        this.metaConditionId = metaConditionId;
    }

    /**
     * show as string
     */
    public String toString(){
        // Lists the three condition ids and the inherited fields, each as name={value}; a null
        // field prints as null.
        String text = "";
        text += "paramId={" + paramId + "} ";
        text += "globalId={" + globalId + "} ";
        text += "conditionGlobalId={" + conditionGlobalId + "} ";
        text += "conditionInstanceId={" + conditionInstanceId + "} ";
        text += "metaConditionId={" + metaConditionId + "} ";
        text += "ruleId={" + ruleId + "} ";
        text += "versionId={" + versionId + "} ";
        text += "paramName={" + paramName + "} ";
        text += "createTime={" + createTime + "} ";
        text += "updateTime={" + updateTime + "} ";
        text += "paramStatus={" + paramStatus + "} ";

        text += "promptLabel={" + promptLabel + "} ";
        text += "description={" + description + "} ";
        text += "orderNumber={" + orderNumber + "} ";
        text += "compareOperator={" + compareOperator + "} ";
        text += "javaClass={" + javaClass + "} ";
        text += "valueType={" + valueType + "} ";
        text += "valueSubType={" + valueSubType + "} ";
        text += "validations={" + validations + "} ";
        text += "defaultValue={" + defaultValue + "} ";
        text += "notes={" + notes + "} ";

        return text;
    }
}
