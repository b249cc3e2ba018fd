package com.alvoto.vcrypt.tracker.queries.FraudAnalyzer;

/**
 * Usage result of the users, devices or locations an alert was raised for; carries the alert
 * (template) id besides the usage totals.
 */
public class AlertUsageResult extends DeviceUsageResult {

    /**
     * Null until setAlertId is called. The usage totals and keys come from DeviceUsageResult.
     */
    Long alertId = null;

    public AlertUsageResult() {
    }

    public Long getAlertId() {
        return alertId;
    }

    public void setAlertId(Long alertId) {
        this.alertId = alertId;
    }
}
