/*
 * Tracker record that collects a list of transaction data maps alongside the login fields it
 * inherits, so a loader can read them back as a list or as an array.
 */
package com.alvoto.vcrypt.riskanalyzer;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CustomerTransactionRecord extends DefaultTrackerRecord {
    /**
     * Raw-typed list that keeps insertion order and accepts duplicate or null maps as given.
     */
    List<Map> transactionData = new ArrayList();
    
    public CustomerTransactionRecord() {
    }

    public CustomerTransactionRecord(Timestamp requestDate, String requestId,
            String userId, String loginId) {
        super(requestDate, requestId, userId, loginId);
    }

    public CustomerTransactionRecord(Timestamp requestDate, String requestId,
            String userId) {
        super(requestDate, requestId, userId);
    }
    
    public void addTransactionDataSet(Map transactionDataSet) {
        this.transactionData.add(transactionDataSet);
    }
    
    public Map[] getTransactionDataArray() {
        // The array is sized to the current count, so an empty list yields a zero-length array.
        return (Map[]) transactionData.toArray(new Map[transactionData.size()]);
    }
    
    /**
     * Returns the live list, so maps added through it appear in later array snapshots.
     */
    public List getTransactionData() {
        return transactionData;
    }
}
