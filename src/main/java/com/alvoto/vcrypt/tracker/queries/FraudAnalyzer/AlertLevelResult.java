package com.alvoto.vcrypt.tracker.queries.FraudAnalyzer;

import java.util.Date;

/**
 * Alert counts of one location or one time interval, split by alert level. The counts are kept
 * in a three-slot array ordered high, medium, low, which ChartQueries fills in place.
 */
public class AlertLevelResult {

    Long id = null;
    String name = null;
    String code = null;
    /**
     * Three slots ordered high, medium, low. The array passed in is kept, not copied, so changes
     * through either reference show in both.
     */
    int[] allAlerts = null;
    Date fromDate = null;
    Date toDate = null;

    public AlertLevelResult(Long id, String name, String code, int[] alerts) {
        this.id = id;
        this.name = name;
        this.code = code;
        this.allAlerts = alerts;
    }

    /**
     * For interval results: the interval runs from fromDate to toDate.
     */
    public AlertLevelResult(Long id, String name, String code, int[] alerts, Date fromDate, Date toDate) {
        // Reuses the four-argument constructor so both forms set the same fields. Results made
        // without dates keep null from and to dates.
        this(id, name, code, alerts);
        this.fromDate = fromDate;
        this.toDate = toDate;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    /** Counts ordered high, medium, low; the array itself, not a copy. */
    public int[] getAllAlerts() {
        return allAlerts;
    }

    public Date getFromDate() {
        return fromDate;
    }

    public Date getToDate() {
        return toDate;
    }
}
