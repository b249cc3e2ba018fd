/*
 * Carries the inputs of one transaction update as a serializable value object: the constructor
 * sets every field once and only getters follow, with no setters. Unlike
 * TransactionCreateRequestData, the constructor checks nothing, so any field, including both
 * transactionId and externalTransactionId, may arrive null.
 */
package com.alvoto.vcrypt.tracker.data;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

/**
 * Request to update a transaction, found by its log id (transactionId) or, when externalTransactionId is given, by that id.
 * A null analyzePatterns leaves the choice to oracle.oaam.transactions.analyzepatterns.
 */
public class TransactionUpdateRequestData implements Serializable {

    private String requestId;
    private Date requestTime;
    /**
     * Boxed Long, so it can be null when the transaction is identified by externalTransactionId
     * instead.
     */
    private Long transactionId;
    private String externalTransactionId;
    private Integer status;
    /**
     * Held by reference and not copied, so changes the caller makes to the map afterwards show
     * through getContextMap and toString.
     */
    private Map contextMap;
    /**
     * Holds TRUE, FALSE or null; shouldAnalyzePatterns returns it as is, so a caller that unboxes
     * it must check for null first.
     */
    private Boolean analyzePatterns;

    /**
     * Assigns each argument unchanged, with no validation and no defaults.
     */
    public TransactionUpdateRequestData(String requestId, Date requestTime, Long transactionId, String externalTransactionId, Integer status, Map contextMap, Boolean analyzePatterns) {
        this.requestId = requestId;
        this.requestTime = requestTime;
        this.transactionId = transactionId;
        this.externalTransactionId = externalTransactionId;
        this.status = status;
        this.contextMap = contextMap;
        this.analyzePatterns = analyzePatterns;
    }

    public String getRequestId() {
        return requestId;
    }

    public Date getRequestTime() {
        return requestTime;
    }

    public Long getTransactionId() {
        return transactionId;
    }

    public String getExternalTransactionId() {
        return externalTransactionId;
    }

    public Integer getStatus() {
        return status;
    }

    public Map getContextMap() {
        return contextMap;
    }

    public Boolean shouldAnalyzePatterns() {
        return analyzePatterns;
    }

    @Override
    public String toString() {
        return "TransactionUpdateRequestData: requestId=" + requestId + ", requestTime=" + requestTime
                + ", transactionId=" + transactionId + ", externalTransactionId=" + externalTransactionId
                + ", status=" + status + ", analyzePatterns=" + analyzePatterns + ", context=" + contextMap;
    }
}
