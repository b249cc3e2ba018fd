/*
 * Result row for the alert report. The Factory reads optional leading alert columns (name,
 * runtime, level, type) in that fixed order and passes the next index to setAggregateData for the
 * aggregate pairs. Level and type are kept as integer codes and turned into localized names
 * through two user-defined enums, looked up once when the class loads.
 */
package com.alvoto.vcrypt.riskanalyzer.reports;

import com.alvoto.common.util.UserDefEnum;

import java.util.List;

/**
 * Represents those fields that are returned when an {@link com.alvoto.vcrypt.riskanalyzer.reports.AlertReport}
 * is created
 */
public class AlertReportResult extends SecurityReportResult {

    protected static UserDefEnum alertLevelEnum = UserDefEnum.getEnum("alert.level.enum");
    protected static UserDefEnum alertTypeEnum = UserDefEnum.getEnum("alert.type.enum");


    public static class Factory extends AggregateSessionReportResult.Factory {
        public Factory(List someFields) {
            super(someFields);
        }

        /**
         * The index advances only for selected fields. Example: with name, level and type selected
         * but not RUNTIME, name is column 0, level 1 and type 2, and aggregates start at column 3.
         */
        public AggregateSessionReportResult create(Object[] queryResults) {
            AlertReportResult result = new AlertReportResult();
            int index = 0;
            if (selectedFields.contains(AlertReport.ALERT_NAME)) {
                result.setAlertName((String) queryResults[index++]);
            }
            if (selectedFields.contains(AlertReport.RUNTIME)) {
                result.setRuntimeCode(((Number) queryResults[index++]).intValue());
            }
            if (selectedFields.contains(AlertReport.ALERT_LEVEL)) {
                result.setAlertLevel(((Number) queryResults[index++]).intValue());
            }
            if (selectedFields.contains(AlertReport.ALERT_TYPE)) {
                result.setAlertType(((Number) queryResults[index++]).intValue());
            }
            setAggregateData(result, queryResults, index);
            return result;
        }
    }

    /**
     * alertLevelValue and alertTypeValue hold the raw codes set by the Factory's intValue
     * conversion.
     */
    String alertName;
    int alertLevelValue;
    int alertTypeValue;

    public int getAlertLevelValue() {
        return alertLevelValue;
    }

    /**
     * Localized label for the stored code; getAlertLevelValue gives the raw code.
     */
    public String getAlertLevel() {
        return alertLevelEnum.getLocalizedElementName(getAlertLevelValue());
    }

    public void setAlertLevel(int alertLevelValue) {
        this.alertLevelValue = alertLevelValue;
    }

    public String getAlertName() {
        return alertName;
    }

    public void setAlertName(String alertName) {
        this.alertName = alertName;
    }

    public int getAlertTypeValue() {
        return alertTypeValue;
    }

    public void setAlertType(int alertTypeValue) {
        this.alertTypeValue = alertTypeValue;
    }

    public String getAlertType() {
        return alertTypeEnum.getLocalizedElementName(getAlertTypeValue());
    }

    /**
     * Alert fields come first, followed by the summary text from the parent chain.
     */
    public String toString() {
        StringBuffer resultBuf = new StringBuffer();
        resultBuf.append("Alert Name: ").append(getAlertName());
        resultBuf.append("Runtime: ").append(getRuntime());
        resultBuf.append("Alert Level: ").append(getAlertLevel());
        resultBuf.append("Alert Type: ").append(getAlertType());
        resultBuf.append(super.toString());
        return resultBuf.toString();
    }

}
