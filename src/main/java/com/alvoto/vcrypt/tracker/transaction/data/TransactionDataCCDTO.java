/*
 * Holds an immutable pair: a transaction id and its transaction definition id, both fixed at
 * construction.
 */
package com.alvoto.vcrypt.tracker.transaction.data;

public class TransactionDataCCDTO {
	
	private Long transactionId;
	private Long transationDefId;
	
	public TransactionDataCCDTO(Long transactionId, Long transationDefId) {
		this.transactionId=transactionId;
		this.transationDefId=transationDefId;
	}
	
	public Long getTransactionId() {
		return transactionId;
	}
	public Long getTransationDefId() {
		return transationDefId;
	}

}
