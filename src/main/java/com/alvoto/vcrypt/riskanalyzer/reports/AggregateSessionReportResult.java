/*
 * Holds one row of an aggregate session report as four segment/total pairs: session count,
 * distinct devices, distinct users and alerts. It also derives each segment's share of its total.
 * A subclass of the nested Factory builds a result from a raw query row. It reads its own leading
 * columns, then calls setAggregateData with the next index so the pairs are read in column order.
 * Ratios return 0 when the total is 0, and the percent getters format them with two decimals in
 * the current locale.
 */
package com.alvoto.vcrypt.riskanalyzer.reports;

import com.alvoto.common.util.AlvotoLocale;

import java.text.NumberFormat;
import java.util.List;

/**
 * Simple POJO class holding the aggregate values of a row of an {@link AbstractAggregateSessionReport}.
 */
public class AggregateSessionReportResult {
    /**
     * Each segment field pairs with the total field after it; pairs not selected in the Factory
     * stay 0.
     */
    protected int segmentCount;
    protected int totalCount;
    protected int segmentDistinctDevices;
    protected int totalSegmentDistinctDevices;
    protected int segmentDistinctUsers;
    protected int totalSegmentDistinctUsers;
    protected int segmentAlertsCount;
    protected int totalAlerts;

    public static abstract class Factory {
        /**
         * Report field constants chosen for the report; membership decides which column pairs a
         * row contains.
         */
        protected List selectedFields;

        public Factory(List someFields) {
            this.selectedFields = someFields;
        }

        public abstract AggregateSessionReportResult create(Object[] queryResults);

        /**
         * Reads pairs from queryResults starting at index, segment value first and then total, in
         * the fixed order count, devices, users, alerts, so the select list must follow that
         * order. Example: with only SEGMENT_COUNT and SEGMENT_ALERTS_COUNT selected and index 4,
         * columns 4 and 5 fill the counts and columns 6 and 7 fill the alerts. A column that is
         * null or not a Number throws, and values outside int range are narrowed by intValue.
         */
        protected void setAggregateData(AggregateSessionReportResult result, Object[] queryResults, int index) {
            if (selectedFields.contains(AbstractAggregateSessionReport.SEGMENT_COUNT)) {
                result.setSegmentCount(((Number) queryResults[index++]).intValue());
                result.setTotalCount(((Number) queryResults[index++]).intValue());
            }
            if (selectedFields.contains(AbstractAggregateSessionReport.SEGMENT_DISTINCT_DEVICES)) {
                result.setSegmentDistinctDevices(((Number) queryResults[index++]).intValue());
                result.setTotalSegmentDistinctDevices(((Number) queryResults[index++]).intValue());
            }
            if (selectedFields.contains(AbstractAggregateSessionReport.SEGMENT_DISTINCT_USERS)) {
                result.setSegmentDistinctUsers(((Number) queryResults[index++]).intValue());
                result.setTotalSegmentDistinctUsers(((Number) queryResults[index++]).intValue());
            }
            if (selectedFields.contains(AbstractAggregateSessionReport.SEGMENT_ALERTS_COUNT)) {
                result.setSegmentAlertsCount(((Number) queryResults[index++]).intValue());
                result.setTotalAlerts(((Number) queryResults[index++]).intValue());
            }
        }
    }

    /**
     * The field initializer runs before the constructor body, so the digit settings there apply to
     * this formatter, and each result has its own. A ratio of 0.25 prints as 25.00%, with the
     * locale's separators and sign placement.
     */
    protected NumberFormat percentLocaleFormat = NumberFormat.getPercentInstance(AlvotoLocale.getCurrentLocale());

    public AggregateSessionReportResult() {
        percentLocaleFormat.setMinimumFractionDigits(2);
        percentLocaleFormat.setMaximumFractionDigits(2);
    }

    public int getSegmentCount() {
        return segmentCount;
    }

    public void setSegmentCount(int segmentCount) {
        this.segmentCount = segmentCount;
    }

    public int getSegmentDistinctDevices() {
        return segmentDistinctDevices;
    }

    public void setSegmentDistinctDevices(int segmentDistinctDevices) {
        this.segmentDistinctDevices = segmentDistinctDevices;
    }

    public int getTotalSegmentDistinctDevices() {
        return totalSegmentDistinctDevices;
    }

    public void setTotalSegmentDistinctDevices(int totalSegmentDistinctDevices) {
        this.totalSegmentDistinctDevices = totalSegmentDistinctDevices;
    }

    public int getSegmentDistinctUsers() {
        return segmentDistinctUsers;
    }

    public void setSegmentDistinctUsers(int segmentDistinctUsers) {
        this.segmentDistinctUsers = segmentDistinctUsers;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getTotalSegmentDistinctUsers() {
        return totalSegmentDistinctUsers;
    }

    public void setTotalSegmentDistinctUsers(int totalSegmentDistinctUsers) {
        this.totalSegmentDistinctUsers = totalSegmentDistinctUsers;
    }

    public int getSegmentAlertsCount() {
        return segmentAlertsCount;
    }

    public void setSegmentAlertsCount(int segmentAlertsCount) {
        this.segmentAlertsCount = segmentAlertsCount;
    }

    public int getTotalAlerts() {
        return totalAlerts;
    }

    public void setTotalAlerts(int totalAlerts) {
        this.totalAlerts = totalAlerts;
    }

    /**
     * Example: segmentCount 3 and totalCount 12 give a ratio of 0.25, shown as 25.00%.
     */
    public String getPercentTotalScore() {
        return percentLocaleFormat.format(getTotalRatio());
    }

    public String getPercentTotalDevices() {
        return percentLocaleFormat.format(getDistinctDeviceRatio());
    }

    public String getPercentTotalUsers() {
        return percentLocaleFormat.format(getDistinctUserRatio());
    }

    public String getPercentTotalAlerts() {
        return percentLocaleFormat.format(getAlertRatio());
    }

    /**
     * Returns 0 for a zero total instead of letting the double division produce NaN (for 0/0) or
     * Infinity; the other three ratio getters follow the same rule.
     */
    public double getTotalRatio() {
        if (getTotalCount() == 0) {
            return 0;
        }
        return (double) getSegmentCount() / (double) getTotalCount();
    }

    public double getDistinctDeviceRatio() {
        if (getTotalSegmentDistinctDevices() == 0) {
            return 0;
        }
        return (double) getSegmentDistinctDevices() / (double) getTotalSegmentDistinctDevices();
    }

    public double getDistinctUserRatio() {
        if (getTotalSegmentDistinctUsers() == 0) {
            return 0;
        }
        return (double) getSegmentDistinctUsers() / (double) getTotalSegmentDistinctUsers();
    }

    public double getAlertRatio() {
        if (getTotalAlerts() == 0) {
            return 0;
        }
        return (double) getSegmentAlertsCount() / (double) getTotalAlerts();
    }

    /**
     * Covers the count, device and user pairs only; the alert pair is not printed.
     */
    public String toString() {
        StringBuffer resultBuf = new StringBuffer();
        resultBuf.append("Count: ").append(getSegmentCount());
        resultBuf.append("|").append("%Total Score: ").append(getPercentTotalScore());
        resultBuf.append("|").append("Device Count: ").append(getSegmentDistinctDevices());
        resultBuf.append("|").append("%Total Devices: ").append(getPercentTotalDevices());
        resultBuf.append("|").append("User Count: ").append(getSegmentDistinctUsers());
        resultBuf.append("|").append("%Total Users: ").append(getPercentTotalUsers());
        return resultBuf.toString();
    }
}
