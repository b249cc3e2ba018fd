/*
 * Holds the outcome the rules engine reports for a checkpoint, filled either by the six-argument
 * constructor or by setters after the no-argument one. Only result, transactionLogId, runtimeType,
 * resultMap and the response have setters; score and the action, alert and template lists are
 * fixed by the constructor. deviceId can be set but has no getter and shows only in toString.
 */
package com.alvoto.vcrypt.tracker.impl;

import com.alvoto.vcrypt.common.util.VCryptResponse;
import com.alvoto.vcrypt.tracker.intf.VCryptRulesResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Result of one checkpoint as the rules engine builds it. The primary result of processRules also
 * carries the results of all checkpoints run (resultMap, keyed by checkpoint).
 */
public class VCryptRulesResultImpl implements VCryptRulesResult, Serializable {

    private String result;
    /**
     * Stays -1 unless the six-argument constructor sets it, so a result built with the no-argument
     * constructor reports a score of -1.
     */
    private int score = -1;
    /**
     * Starts as an empty list and the constructor replaces it only with a non-null argument, so
     * getAllActions never returns null; alertTemplateList follows the same rule.
     */
    private List<String> allActions = new ArrayList<String>();
    /**
     * No default here, so this list and alertMessageList are null when unset or when the
     * constructor receives null.
     */
    private List alertIdList;
    private List alertMessageList;
    private List alertTemplateList = new ArrayList();
    private Long transactionLogId;
    private Long deviceId;
    private Integer runtimeType;
    private Map resultMap;
    private VCryptResponse vcryptResponse;

    public VCryptRulesResultImpl() {
    }

    /**
     * Null actions or templates keep the empty defaults, while null alert id and message lists are
     * stored as null; non-null lists are kept by reference, not copied.
     */
    public VCryptRulesResultImpl(String result, List<String> allActions, List alertIdList, List alertMessageList,
            List alertTemplateList, int score) {
        this.result = result;
        if (allActions != null) {
            this.allActions = allActions;
        }
        this.alertIdList = alertIdList;
        this.alertMessageList = alertMessageList;
        if (alertTemplateList != null) {
            this.alertTemplateList = alertTemplateList;
        }
        this.score = score;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public int getScore() {
        return score;
    }

    public List<String> getAllActions() {
        return allActions;
    }

    public List getAlertIdList() {
        return alertIdList;
    }

    public List getAlertMessageList() {
        return alertMessageList;
    }

    public List getAlertTemplateList() {
        return alertTemplateList;
    }

    public Long getTransactionLogId() {
        return transactionLogId;
    }

    public void setTransactionLogId(Long transactionLogId) {
        this.transactionLogId = transactionLogId;
    }

    public void setDeviceId(Long deviceId) {
        this.deviceId = deviceId;
    }

    public Integer getRuntimeType() {
        return runtimeType;
    }

    public void setRuntimeType(Integer runtimeType) {
        this.runtimeType = runtimeType;
    }

    public Map getResultMap() {
        return resultMap;
    }

    public void setResultMap(Map resultMap) {
        this.resultMap = resultMap;
    }

    public VCryptResponse getVCryptResponse() {
        return vcryptResponse;
    }

    public void setVCryptResponse(VCryptResponse vcryptResponse) {
        this.vcryptResponse = vcryptResponse;
    }

    @Override
    public String toString() {
        // alertTemplateList and resultMap are left out of the string.
        return "VCryptRulesResult: result=" + result + ", score=" + score + ", actions=" + allActions
                + ", alertIds=" + alertIdList + ", alertMessages=" + alertMessageList + ", runtime=" + runtimeType
                + ", transactionLogId=" + transactionLogId + ", deviceId=" + deviceId + ", response="
                + vcryptResponse;
    }
}
