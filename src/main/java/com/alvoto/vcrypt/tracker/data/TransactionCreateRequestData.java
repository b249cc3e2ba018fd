package com.alvoto.vcrypt.tracker.data;

import com.alvoto.common.exception.ValidationException;
import com.alvoto.common.util.StringUtil;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

/**
 * Request to create a transaction of the defined transaction named by transactionKey, with its data as context (the keys of the transaction definition's inputs).
 * A null analyzePatterns leaves the choice to oracle.oaam.transactions.analyzepatterns.
 */
public class TransactionCreateRequestData implements Serializable {

    /**
     * Only transactionKey is checked; every other field may be null.
     */
    private String requestId;
    private Date requestTime;
    private String transactionKey;
    private String externalTransactionId;
    private Integer status;
    private Map contextMap;
    private Boolean analyzePatterns;

    /**
     * @throws ValidationException when the transaction key is missing: it names the definition the transaction belongs to.
     */
    public TransactionCreateRequestData(String requestId, Date requestTime, String transactionKey, String externalTransactionId, Integer status, Map contextMap, Boolean analyzePatterns) throws ValidationException {
        // The key is checked before any field is set, so a constructor call never yields an object
        // with an empty key.
        if (StringUtil.isEmpty(transactionKey)) {
            throw ValidationException.createEmptyValueException("transactionKey");
        }
        this.requestId = requestId;
        this.requestTime = requestTime;
        this.transactionKey = transactionKey;
        this.externalTransactionId = externalTransactionId;
        this.status = status;
        // The map is kept by reference, so later changes by the caller show through in this
        // request.
        this.contextMap = contextMap;
        this.analyzePatterns = analyzePatterns;
    }

    public String getRequestId() {
        return requestId;
    }

    public Date getRequestTime() {
        return requestTime;
    }

    public String getTransactionKey() {
        return transactionKey;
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

    /**
     * May return null. Unboxing it straight into a boolean would throw a NullPointerException, so
     * test for null first.
     */
    public Boolean shouldAnalyzePatterns() {
        return analyzePatterns;
    }

    @Override
    public String toString() {
        // Prints the whole context map, so logging this request logs every context value.
        return "TransactionCreateRequestData: requestId=" + requestId + ", requestTime=" + requestTime
                + ", transactionKey=" + transactionKey + ", externalTransactionId=" + externalTransactionId
                + ", status=" + status + ", analyzePatterns=" + analyzePatterns + ", context=" + contextMap;
    }
}
