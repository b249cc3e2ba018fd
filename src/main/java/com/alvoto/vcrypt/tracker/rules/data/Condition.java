/*
 * Pairs one rule condition bean with its list of parameter beans, a delete flag, a condition-map
 * bean and two free-form maps. The public constructors store the given objects as they are.
 * Through clone, the private copy constructor builds a copy in which the condition and every
 * parameter are new beans, filled field by field. The two maps and the condition-map bean are not
 * carried into a clone, so a copied Condition has them null until they are set again.
 */
package com.alvoto.vcrypt.tracker.rules.data;

import com.alvoto.vcrypt.bean.VRuleCondition;
import com.alvoto.vcrypt.bean.VRuleConditionMap;
import com.alvoto.vcrypt.bean.VRuleParam;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Condition implements Cloneable {

    private VRuleCondition vRuleCondition;
    /**
     * Raw list expected to hold VRuleParam elements; the copy constructor casts each element to
     * VRuleParam, so any other element type fails there with ClassCastException.
     */
    private List vRuleParams;
    /**
     * Carried over by clone; nothing in this class acts on it.
     */
    private boolean toBeDeleted;
    private VRuleConditionMap vRuleConditionMap;

    private Map customizedParamMap;
    private Map paramSelectListMap;

    public Map getCustomizedParamMap() {
        return customizedParamMap;
    }

    public void setCustomizedParamMap(Map customizedParamMap) {
        this.customizedParamMap = customizedParamMap;
    }

    public Map getParamSelectListMap() {
        return paramSelectListMap;
    }

    public void setParamSelectListMap(Map paramSelectListMap) {
        this.paramSelectListMap = paramSelectListMap;
    }

    public VRuleConditionMap getVRuleConditionMap() {
        return vRuleConditionMap;
    }

    public void setVRuleConditionMap(VRuleConditionMap conditionMap) {
        vRuleConditionMap = conditionMap;
    }

    public Condition(VRuleCondition vRuleCondition, List vRuleParams) {
        this(vRuleCondition, vRuleParams, false);
    }

    /**
     * Starts with a fresh condition bean and an empty list, so a Condition made this way can be
     * cloned without hitting a null list.
     */
    public Condition() {
        this(new VRuleCondition(), new ArrayList());
    }

    /**
     * No copies are made here, so later changes to the passed list or condition bean are seen
     * through this Condition.
     */
    public Condition(VRuleCondition condition, List conditionParams, boolean toBeDeleted) {
        this.vRuleCondition = condition;
        this.vRuleParams = conditionParams;
        this.toBeDeleted = toBeDeleted;
    }

    public boolean isToBeDeleted() {
        return toBeDeleted;
    }

    public void setToBeDeleted(boolean toBeDeleted) {
        this.toBeDeleted = toBeDeleted;
    }

    public VRuleCondition getVRuleCondition() {
        return vRuleCondition;
    }

    public void setVRuleCondition(VRuleCondition vRuleCondition) {
        this.vRuleCondition = vRuleCondition;
    }

    public List getVRuleParams() {
        return vRuleParams;
    }

    public void setVRuleParams(List vRuleParams) {
        this.vRuleParams = vRuleParams;
    }

    public String toString() {
        return "Condition : -  VRuleCondition : [" + vRuleCondition + "], vRuleParams : [" + vRuleParams + "]";
    }

    /**
     * Builds the result with the private copy constructor rather than Object.clone, so the copy
     * shares neither the condition bean nor any parameter bean with this one; whatever the getters
     * return, though, is handed to the setters unchanged.
     */
    public Object clone() {
        return new Condition(this);
    }

    /**
     * Copies the condition and each of its parameters into new objects.
     *
     * @param pCondition condition to copy
     */
    private Condition(Condition pCondition) {
        // Throws NullPointerException if the source's condition bean is null, and again below if
        // its parameter list is null.
        vRuleCondition = new VRuleCondition();
        VRuleCondition pVRuleCondition = pCondition.getVRuleCondition();

        vRuleCondition.setConditionData(pVRuleCondition.getConditionData());
        vRuleCondition.setConditionId(pVRuleCondition.getConditionId());
        vRuleCondition.setConditionName(pVRuleCondition.getConditionName());
        vRuleCondition.setConditionNameRBKey(pVRuleCondition.getConditionNameRBKey());
        vRuleCondition.setConditionStatus(pVRuleCondition.getConditionStatus());
        vRuleCondition.setConditionType(pVRuleCondition.getConditionType());
        vRuleCondition.setCreateTime(pVRuleCondition.getCreateTime());
        vRuleCondition.setDescription(pVRuleCondition.getDescription());
        vRuleCondition.setDescriptionRBKey(pVRuleCondition.getDescriptionRBKey());
        vRuleCondition.setGlobalId(pVRuleCondition.getGlobalId());
        vRuleCondition.setMaxCompatibleVersion(pVRuleCondition.getMaxCompatibleVersion());
        vRuleCondition.setMinCompatibleVersion(pVRuleCondition.getMinCompatibleVersion());
        vRuleCondition.setNotes(pVRuleCondition.getNotes());
        vRuleCondition.setResultList(pVRuleCondition.getResultList());
        vRuleCondition.setUpdateTime(pVRuleCondition.getUpdateTime());
        vRuleCondition.setVersionId(pVRuleCondition.getVersionId());

        List pParamList =  pCondition.getVRuleParams();
        // A new list, so adding or removing parameters on the copy leaves the source's list alone;
        // parameters keep their source order.
        vRuleParams = new ArrayList();
        for(Iterator param = pParamList.iterator(); param.hasNext();) {

            // Each parameter gets its own bean so edits to a copied parameter do not reach the
            // source.
            VRuleParam mParam = new VRuleParam();
            VRuleParam pRuleParam = (VRuleParam)param.next();

            mParam.setCompareOperator(pRuleParam.getCompareOperator());
            mParam.setConditionId(pRuleParam.getConditionId());
            mParam.setCreateTime(pRuleParam.getCreateTime());
            mParam.setDefaultValue(pRuleParam.getDefaultValue());
            mParam.setDescription(pRuleParam.getDescription());
            mParam.setDescriptionRBKey(pRuleParam.getDescriptionRBKey());
            mParam.setGlobalId(pRuleParam.getGlobalId());
            mParam.setJavaClass(pRuleParam.getJavaClass());
            mParam.setNotes(pRuleParam.getNotes());
            mParam.setOrderNumber(pRuleParam.getOrderNumber());
            mParam.setParamId(pRuleParam.getParamId());
            mParam.setParamName(pRuleParam.getParamName());
            mParam.setParamNameRBKey(pRuleParam.getParamNameRBKey());
            mParam.setParamStatus(pRuleParam.getParamStatus());
            mParam.setPromptLabel(pRuleParam.getPromptLabel());
            mParam.setPromptLabelRBKey(pRuleParam.getPromptLabelRBKey());
            mParam.setRuleId(pRuleParam.getRuleId());
            mParam.setUpdateTime(pRuleParam.getUpdateTime());
            mParam.setValidations(pRuleParam.getValidations());
            mParam.setValueSubType(pRuleParam.getValueSubType());
            mParam.setValueType(pRuleParam.getValueType());
            mParam.setVersionId(pRuleParam.getVersionId());

            vRuleParams.add(mParam);
        }

        // Only the delete flag is copied after the beans; the condition-map bean and both maps
        // stay null on the copy.
        this.toBeDeleted = pCondition.toBeDeleted;
    }
}
