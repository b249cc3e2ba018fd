/*
 * Holds a condition bean, its parameter list, its condition-map bean and a map id. It exposes the
 * condition id, condition name and display order, with fixed fallbacks when the beans are unset.
 */
package com.alvoto.vcrypt.tracker.rules.data;

import com.alvoto.vcrypt.bean.VRuleCondition;
import com.alvoto.vcrypt.bean.VRuleConditionMap;

import java.util.List;

/**
 * Class holds condition and it's params
 *
 */

public class RuleConditionMapWrapper {
    private VRuleCondition vRuleCondition;
    private List vRuleParams;
    private VRuleConditionMap vRuleConditionMap;
    private Long mapId = null;

    public void setMapId(Long mapId) {
        this.mapId = mapId;
    }

    public Long getMapId() {
        return this.mapId;
    }

    public VRuleConditionMap getVRuleConditionMap() {
        return vRuleConditionMap;
    }

    public void setVRuleConditionMap(VRuleConditionMap conditionMap) {
        this.vRuleConditionMap = conditionMap;
    }


    public VRuleCondition getVRuleCondition() {
        return vRuleCondition;
    }

    public void setVRuleCondition(VRuleCondition vRuleCondition) {
        this.vRuleCondition = vRuleCondition;
    }

    public List  getVRuleParams() {
        return this.vRuleParams;
    }

    public void setVRuleParams(List vRuleParams) {
        this.vRuleParams = vRuleParams;
    }

    public Long getConditionId() {
        // Gives a Long of 0 when no condition bean is set, so callers get 0 instead of a
        // NullPointerException.
        return (vRuleCondition == null) ? new Long(0) : vRuleCondition.getConditionId();
    }

    public String getConditionName() {
        // Empty string when no condition bean is set.
        return (vRuleCondition == null) ? "" : vRuleCondition.getConditionName();
    }

    public int getDisplayOrder() {
        // 0 when no condition-map bean is set, so every wrapper without one reports the same
        // order, 0.
        return (vRuleConditionMap == null) ? 0 : (vRuleConditionMap.getDisplayOrder());
    }

    /**
     * Shows only the condition and its parameters, not the map bean or the map id.
     */
    public String toString() {
        return "Condition : -  VRuleCondition : [" + vRuleCondition + "], vRuleParams : [" + vRuleParams + "]";
    }
}
