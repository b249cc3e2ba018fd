/*
 * Pairs a transaction count with a FilterExpr for checkConsecutiveTransactions in
 * VCryptTrackerTransaction, which takes an array of these; no shown method changes either value
 * after construction.
 */
package com.alvoto.vcrypt.tracker.rules.filter;

public class ConsecutiveTransactionsFilterCheck {

    private int noOfTransactionsToCheck;
    private FilterExpr filterExpr;

    /**
     * Unboxes the count into an int field, so a null Integer throws NullPointerException here.
     */
    public ConsecutiveTransactionsFilterCheck(Integer noOfTransactionsToCheck, FilterExpr filterExpr) {
        this.noOfTransactionsToCheck = noOfTransactionsToCheck;
        this.filterExpr = filterExpr;
    }

    public int getNoOfTransactionsToCheck() {
        return noOfTransactionsToCheck;
    }

    public FilterExpr getFilterExpr() {
        return filterExpr;
    }

    public String toString() {
        String retValue = "";

        retValue = "ConsecutiveTransactionsFilterCheck = { noOfTransactionsToCheck = [" + this.noOfTransactionsToCheck + "], filterExpr = " + this.filterExpr + " }";

        return retValue;
    }
}
