/*
 * Builds a dashboard aggregate report of external API calls in which each row is one request name,
 * read from the vmd.data_value column, with its count. setUpConditions adds the apiRequest
 * data-value filter and then hands the rest of the condition setup to the parent class. The
 * monitor-type filter is either the single type passed in the monitorType parameter or a fixed
 * list of seven interceptor monitor types taken from the monitor.interceptors.enum enum.
 * selectFields adds the request column with its localized header and groups the results by that
 * column.
 */
package com.alvoto.vcrypt.dashboard.reports;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.queries.QueryParameters;
import com.alvoto.common.reportframework.ReportField;
import com.alvoto.common.reportframework.StaticText;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.UserDefEnum;

public class APIPerformanceAggregateReport extends AbstractDashboardAggregateReport {

    /**
     * Maps the apiRequest property onto the raw vmd.data_value SQL expression, so the report
     * groups and filters on that column directly.
     */
    public static final ReportField API_REQUEST = ReportField.buildReportFieldForProperty("apiRequest", String.class, 1,
            "vmd.data_value");
    private StaticText apiRequestHeader = StaticText.buildStaticTextForHeader(API_REQUEST,
            AlvotoConfig.getLocalized("alvoto.arm.label.apiRequest", "External API Call"));

    @Override
    protected String getCountHeader() {
        return AlvotoConfig.getLocalized("alvoto.arm.label.count", "Count");
    }

    @Override
    protected int getMonitorType() {
        // No single monitor type is given here; the override of appendMonitorTypeCondition below
        // writes its own MONITOR_TYPE condition instead.
        return -1;
    }

    @Override
    protected void appendMonitorTypeCondition(QueryParameters parameters) {
        // An explicit monitorType parameter narrows the report to one type, for example " 12 " is
        // trimmed and becomes vmd.MONITOR_TYPE=12. A non-numeric value throws
        // NumberFormatException, and the return skips the default list.
        if (parameters.isParameterSet("monitorType")) {
            int monitorTypeValue = Integer.parseInt(String.valueOf(parameters.getParameter("monitorType")).trim());
            appendCondition("vmd.MONITOR_TYPE=" + monitorTypeValue);
            return;
        }
        // Filter by multiple monitor types
        UserDefEnum monitorType = UserDefEnum.getEnum("monitor.interceptors.enum");
        // Builds a SQL IN list from the enum values of the seven interceptor monitors; the order
        // inside the list does not change the result.
        StringBuffer sb = new StringBuffer("vmd.MONITOR_TYPE in (")
                .append(monitorType.getElementValueSuppressingLogMessageIfNotFound("TrackerXmlMonitor"))
                .append(",")
                .append(monitorType.getElementValueSuppressingLogMessageIfNotFound("AuthXmlMonitor"))
                .append(",")
                .append(monitorType.getElementValueSuppressingLogMessageIfNotFound("CommonXmlMonitor"))
                .append(",")
                .append(monitorType.getElementValueSuppressingLogMessageIfNotFound("CCXmlMonitor"))
                .append(",")
                .append(monitorType.getElementValueSuppressingLogMessageIfNotFound("VCryptRulesEngineXML"))
                .append(",")
                .append(monitorType.getElementValueSuppressingLogMessageIfNotFound("VCryptNameValueProfile"))
                .append(",")
                .append(monitorType.getElementValueSuppressingLogMessageIfNotFound("AdminMethodsMonitor"))
                .append(")");
        appendCondition(sb.toString());
    }

    @Override
    public void setUpConditions(QueryParameters parameters, AlvotoDBQuery dbQuery) {
        // The apiRequest filter is appended before the parent adds its own conditions.
        appendDataValueCondition(parameters, dbQuery, "apiRequest");
        super.setUpConditions(parameters, dbQuery);
    }

    @Override
    public void selectFields(QueryParameters parameters) {
        addFieldGeneratingSummaryText(API_REQUEST, getApiRequestHeader());
        appendGroupBy(API_REQUEST.getName());
    }

    public void setApiRequestHeader(StaticText apiRequestHeader) {
        this.apiRequestHeader = apiRequestHeader;
    }

    public StaticText getApiRequestHeader() {
        return apiRequestHeader;
    }

}
