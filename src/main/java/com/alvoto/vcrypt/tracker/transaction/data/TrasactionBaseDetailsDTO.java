package com.alvoto.vcrypt.tracker.transaction.data;

import com.alvoto.vcrypt.tracker.transaction.util.TransactionDefUtil;

import java.util.Date;

/**
 * Immutable after construction. getTransactionDef resolves the definition on every call.
 */
public class TrasactionBaseDetailsDTO {

    private Long trxId;
    private Long trxDefId;
    private Date createTime;

    /**
     * @param trxId - The Tracker Transaction ID (VTransactionLog.transactionId)
     * @param trxDefId - The Transaction Definition Id (VTTrxDef.trxDefId))
     * @param createTime - Create Time for the transaction logging   (VTransactionLog.createTime)
     */
   public TrasactionBaseDetailsDTO(Long trxId, Long trxDefId, Date createTime) {
       this.trxId= trxId;
       this.trxDefId=trxDefId;
       this.createTime=createTime;
    }

    public Long getTrxId() {
        return trxId;
    }

    public Long getTrxDefId() {
        return trxDefId;
    }

    public Date getCreateTime() {
        return createTime;
    }

    /**
     * Looked up from TransactionDefUtil on each call by trxDefId; the result is not stored.
     */
    public TransactionDef getTransactionDef() {
     return TransactionDefUtil.getInstance().getTransactionDef(trxDefId);
    }
}
