/*
 * Carries one condition's name, label, description, Java condition text and two parameter lists,
 * and supports copying, equality by global id and ordering by label. The copy constructor, which
 * clone uses, copies the five text fields and shares parametersList with the source. paramsList,
 * by contrast, is refilled with a clone of each RtaRuleParam. instanceId and globalIdWithIndex are
 * not copied, so a clone starts with both null.
 */
package com.alvoto.vcrypt.tracker.rules.data;

import com.alvoto.common.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RtaCondition implements Serializable, Cloneable, Comparable {
    protected String instanceId = null;

    protected String globalId;

    protected String conditionName;

    protected String conditionLabel;

    protected String description;

    protected String javaCondition;

    /**
     * After copying, this is the same list object as in the source, unlike paramsList.
     */
    protected List parametersList = null;

    /**
     * Expected to hold RtaRuleParam elements, since copying casts each one.
     */
    protected List paramsList = null;

    protected String globalIdWithIndex = null;

    public RtaCondition(){
        this.parametersList = new ArrayList();
        this.paramsList = new ArrayList();
    }

    public RtaCondition(RtaCondition condition){
        this();

        this.globalId = condition.getGlobalId();
        this.conditionName = condition.getConditionName();
        this.conditionLabel = condition.getConditionLabel();
        this.description = condition.getDescription();
        this.javaCondition = condition.getJavaCondition();

        // Replaces the empty list made by this() with the source's own list object, so an addition
        // through either condition shows in both.
        this.parametersList = condition.getParametersList();
        List tempParamsList = condition.getParamsList();
        // Throws NullPointerException if the source's paramsList was set to null; an empty list
        // gives an empty copy.
        for(Iterator iterator=tempParamsList.iterator();iterator.hasNext();){
            RtaRuleParam ruleParam = (RtaRuleParam)iterator.next();
            this.paramsList.add(ruleParam.clone());
        }
    }

    public Object clone(){
        return new RtaCondition( this);
    }

    public void setGlobalIdWithIndex(String globalIdWithIndex) {
        this.globalIdWithIndex = globalIdWithIndex;
    }
    public String getGlobalIdWithIndex() {
        return this.globalIdWithIndex;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }
    public String getInstanceId() {
        return this.instanceId;
    }

    public void setConditionName(String conditionName){
        this.conditionName = conditionName;
    }

    public String getConditionName(){
        return this.conditionName;
    }

    public void setConditionLabel(String conditionLabel){
        this.conditionLabel = conditionLabel;
    }

    public String getConditionLabel(){
        return this.conditionLabel;
    }

    public void setDescription(String description){
        this.description = description;
    }

    public String getDescription(){
        return this.description;
    }

    public void setJavaCondition(String javaCondition){
        this.javaCondition = javaCondition;
    }

    public String getJavaCondition(){
        return this.javaCondition;
    }

    public void setGlobalId(String globalId){
        this.globalId = globalId;
    }

    public String getGlobalId(){
        return this.globalId;
    }

    public List getParametersList(){
        return this.parametersList;
    }

    public List getParamsList(){
        return this.paramsList;
    }

    public void setParametersList( List parametersList) {
        this.parametersList = parametersList;
    }

    public void setParamsList( List paramsList) {
        this.paramsList = paramsList;
    }

    /**
     * show as string
     */
    public String toString(){
        // Includes name, label, Java condition, global id and description only; the instance id
        // and both parameter lists are left out.
        String text = "";
        text += "conditionName={" + this.conditionName + "} ";
        text += "conditionLabel={" + this.conditionLabel + "} ";
        text += "javaCondition={" + this.javaCondition + "} ";
        text += "globalId={" + this.globalId + "} ";
        text += "description={" + this.description + "} ";

        return text;
    }

    /**
     * Conditions are equal when both have the same non-null global id.
     */
    public boolean equals(Object object){
        // A null global id on either side gives false, so a condition with a null global id is not
        // even equal to itself; ids "A" and "A" give true.
        if( null != object && object instanceof RtaCondition && null != ((RtaCondition)object).getGlobalId() && null != this.globalId){
            return this.globalId.equals( ((RtaCondition)object).getGlobalId());
        }
        return false;
    }

    /**
     * Orders by condition label; conditions with an empty label sort first.
     */
    public int compareTo( Object pObject) {
        if( pObject instanceof RtaCondition){
            RtaCondition lRtaCondition = (RtaCondition)pObject;
            String lValue = lRtaCondition.conditionLabel;
            String lThisValue = this.getConditionLabel();
            // Conditions with an empty label sort before the others and equal to each other.
            boolean lEmpty = StringUtil.isEmpty(lValue);
            boolean lThisEmpty = StringUtil.isEmpty(lThisValue);
            // With this label "" and the other "Fraud", lThisEmpty is true and lEmpty false, so
            // the result is -1; swapped, it is 1; both empty gives 0.
            if( lEmpty || lThisEmpty)return lThisEmpty ? (lEmpty ? 0 : -1) : 1;
            int lResult = 0;
            // Non-empty labels compare with String.compareTo, which is case-sensitive, so "Zeta"
            // sorts before "alpha".
            lResult = lThisValue.compareTo(lValue);
            return lResult ;
        }
        // Any argument that is not an RtaCondition, null included, gives -1, placing this
        // condition first.
        return -1;
    }

}
