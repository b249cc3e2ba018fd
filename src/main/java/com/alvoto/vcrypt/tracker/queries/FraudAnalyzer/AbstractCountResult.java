package com.alvoto.vcrypt.tracker.queries.FraudAnalyzer;

/**
 * Base of the grouped count results (per node, per user): holds the count of the group.
 */
public abstract class AbstractCountResult {

    /**
     * Null when the query gave no count, so callers check before unboxing.
     */
    Integer count = null;

    protected AbstractCountResult(Integer cnt) {
        count = cnt;
    }

    /**
     * Takes any Number so query results of differing numeric types can be passed in; a null
     * count stays null.
     */
    protected AbstractCountResult(Number cnt) {
        // intValue narrows the number: a Long past the int range wraps and a decimal is cut, 3.9
        // giving 3.
        count = (cnt == null) ? null : Integer.valueOf(cnt.intValue());
    }

    public Integer getCount() {
        return count;
    }
}
