/*
 * Pairs a rule bean with a list of its conditions. Both are stored as given, and the no-argument
 * constructor leaves both null until they are set.
 */
package com.alvoto.vcrypt.tracker.rules.data;

import com.alvoto.vcrypt.bean.VRule;

import java.util.List;

public class RuleWrapper {

    private VRule rule;
    private List conditions ; // list of conditions

    public RuleWrapper(VRule rule, List conditions) {
        this.rule = rule;
        this.conditions = conditions;
    }

    public RuleWrapper() {
    }

    public List getConditions() {
        return conditions;
    }

    public void setConditions(List conditions) {
        this.conditions = conditions;
    }

    public VRule getRule() {
        return rule;
    }

    public void setRule(VRule rule) {
        this.rule = rule;
    }
}
