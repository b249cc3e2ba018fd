/*
 * Mutable bean for one policy-set run: the no-argument constructor leaves runtime and runtimeName
 * null, and setters fill every field. The three lists start as empty ArrayLists, but each setter
 * replaces its list outright, so passing null to a setter makes the matching getter return null.
 * Getters return the live lists, so callers can add entries in place.
 */
package com.alvoto.vcrypt.tracker.impl;

import com.alvoto.vcrypt.tracker.intf.VAlertData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One policy set run at a checkpoint: final score, actions, alerts and the rules that fired
 * (VCryptRuleDataImpl). Action and alert lists are empty until set.
 */
public class VCryptRuntimeDataImpl implements Serializable {

    private Integer runtime;
    private String runtimeName;
    /**
     * Primitive, so it reads 0 until setFinalScore is called, whereas the rules result defaults
     * its score to -1.
     */
    private int finalScore;
    private List<String> actionList = new ArrayList<String>();
    private List<VAlertData> alertList = new ArrayList<VAlertData>();
    /**
     * Untyped list: any element can be added, and nothing here checks that its entries are rule
     * data.
     */
    private List ruleDataList = new ArrayList();

    public VCryptRuntimeDataImpl() {
    }

    public Integer getRuntime() {
        return runtime;
    }

    public void setRuntime(Integer runtime) {
        this.runtime = runtime;
    }

    public String getRuntimeName() {
        return runtimeName;
    }

    public void setRuntimeName(String runtimeName) {
        this.runtimeName = runtimeName;
    }

    public int getFinalScore() {
        return finalScore;
    }

    public void setFinalScore(int finalScore) {
        this.finalScore = finalScore;
    }

    public List<String> getActionList() {
        return actionList;
    }

    public void setActionList(List<String> actionList) {
        this.actionList = actionList;
    }

    public List<VAlertData> getAlertList() {
        return alertList;
    }

    public void setAlertList(List<VAlertData> alertList) {
        this.alertList = alertList;
    }

    public List getRuleDataList() {
        return ruleDataList;
    }

    public void setRuleDataList(List ruleDataList) {
        this.ruleDataList = ruleDataList;
    }

    @Override
    public String toString() {
        return "VCryptRuntimeData: runtime=" + runtime + "(" + runtimeName + "), score=" + finalScore + ", actions="
                + actionList + ", alerts=" + alertList + ", rules=" + ruleDataList;
    }
}
