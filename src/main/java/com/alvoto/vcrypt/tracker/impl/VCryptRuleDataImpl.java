/*
 * Read-only holder of one fired rule: the constructor fixes all four values and only getters
 * follow, so nothing changes them after creation.
 */
package com.alvoto.vcrypt.tracker.impl;

import java.io.Serializable;

/**
 * A rule that fired: its name and id in the policy (model) it belongs to.
 */
public class VCryptRuleDataImpl implements Serializable {

    private String ruleName;
    private Long ruleId;
    private Long policyId;
    private String policyName;

    public VCryptRuleDataImpl(String ruleName, Long ruleId, Long policyId, String policyName) {
        this.ruleName = ruleName;
        this.ruleId = ruleId;
        this.policyId = policyId;
        this.policyName = policyName;
    }

    public String getRuleName() {
        return ruleName;
    }

    public Long getRuleId() {
        return ruleId;
    }

    public Long getPolicyId() {
        return policyId;
    }

    public String getPolicyName() {
        return policyName;
    }

    @Override
    public String toString() {
        // Prints each name followed by its id in parentheses, for example rule=R1(5), policy=P(2).
        return "VCryptRuleData: rule=" + ruleName + "(" + ruleId + "), policy=" + policyName + "(" + policyId + ")";
    }
}
