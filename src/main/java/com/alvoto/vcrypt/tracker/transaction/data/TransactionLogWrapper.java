/*
 * A holder that carries a TransactionLogData alongside a TransactionDef and a session node log,
 * all set separately by the caller. Unlike TransactionLogData's own getTransactionDef and
 * getSessionData, these getters do no lookups; they return only what was set, or null.
 */
package com.alvoto.vcrypt.tracker.transaction.data;

import com.alvoto.vcrypt.bean.VCryptTrackerUserNodeLog;

public class TransactionLogWrapper {

    private TransactionLogData trxLogData;
    private VCryptTrackerUserNodeLog userNodeLog;
    private TransactionDef trxDef; 
    public TransactionLogWrapper() { }

    public void setTransactionLogData(TransactionLogData trxLogData) {
        this.trxLogData = trxLogData;
    }

    public TransactionLogData getTransactionLogData() {
        return this.trxLogData;
    }

    public void setTransactionDef(TransactionDef trxDef) {
        this.trxDef = trxDef;
    }

    public TransactionDef getTransactionDef() {
        return this.trxDef;
    }
    public void setSessionData(VCryptTrackerUserNodeLog userNodeLog) {
        this.userNodeLog = userNodeLog;
    }

    public VCryptTrackerUserNodeLog getSessionData() {
        return this.userNodeLog;
    }

    /**
     * The transaction definition is left out of this text.
     */
    public String toString() {
        return "TransactionLogData : [" + this.trxLogData + "]" + ", SessionData : [" + this.userNodeLog + "]";
    }
    
}
