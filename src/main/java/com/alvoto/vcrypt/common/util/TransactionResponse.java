package com.alvoto.vcrypt.common.util;

import java.io.Serializable;

/**
 * Carried by the response of a created or updated transaction: the id of its transaction log, by
 * which the caller later updates the transaction.
 */
public class TransactionResponse implements Serializable {

    /**
     * A null id is written with no transactionId attribute, and VCryptCommonUtil then reads no
     * TransactionResponse back.
     */
    private Long transactionId;

    public TransactionResponse(Long transactionId) {
        this.transactionId = transactionId;
    }

    public Long getTransactionId() {
        return transactionId;
    }

    @Override
    public String toString() {
        return "TransactionResponse: transactionId=" + transactionId;
    }
}
