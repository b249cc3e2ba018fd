/*
 * Aggregates alert-monitor records, grouped by any of alert message, level and type. The message
 * comes from vmd.data_value. Level and type are looked up from the fingerprint attribute map of
 * each row. setUpConditions filters on the message through the data-value condition and on level
 * and type through fingerprint conditions, then lets the parent add its own. selectFields adds
 * each grouping column whose flag is set, or all three when the summary flag is on, and then adds
 * the parent's fingerprint fields.
 */
package com.alvoto.vcrypt.dashboard.reports;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.queries.QueryParameters;
import com.alvoto.common.reportframework.ReportField;
import com.alvoto.common.reportframework.StaticText;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.UserDefEnum;

public class AlertAggregateReport extends DashboardAggregateReportWithDefaultFingerprinting {

	public static final ReportField ALERT_NAME = ReportField.buildReportFieldForProperty("alertMessage", String.class,
			1, "vmd.data_value");
	/**
	 * Correlated subquery that reads the alertLevel attribute of the row's fingerprint from
	 * V_FP_MAP. Taking max keeps it to one value when several map rows match, and makes it null
	 * when none do.
	 */
	public static final ReportField ALERT_LEVEL = ReportField.buildReportFieldForProperty("alertLevel", String.class,
			1,
			"(select max(map0.ATTR_VALUE) from V_FP_MAP map0 where map0.FPRINT_ID=vmd.FPRINT_ID and map0.ATTR_NAME='alertLevel')");
	/**
	 * Same lookup as ALERT_LEVEL, for the alertType attribute.
	 */
	public static final ReportField ALERT_TYPE = ReportField.buildReportFieldForProperty("alertType", String.class, 1,
			"(select max(map0.ATTR_VALUE) from V_FP_MAP map0 where map0.FPRINT_ID=vmd.FPRINT_ID and map0.ATTR_NAME='alertType')");

	private StaticText alertNameHeader = StaticText.buildStaticTextForHeader(ALERT_NAME,
			AlvotoConfig.getLocalized("alvoto.arm.label.alertName", "Alert Name"));
	private StaticText alertLevelHeader = StaticText.buildStaticTextForHeader(ALERT_LEVEL,
			AlvotoConfig.getLocalized("alvoto.arm.label.alertLevel", "Alert Level"));
	private StaticText alertTypeHeader = StaticText.buildStaticTextForHeader(ALERT_TYPE,
			AlvotoConfig.getLocalized("alvoto.arm.label.alertType", "Alert Type"));

	@Override
	protected String getCountHeader() {
		return AlvotoConfig.getLocalized("alvoto.arm.label.count", "Count");
	}

	@Override
	protected int getMonitorType() {
		return UserDefEnum.getElementValue("monitor.interceptors.enum", "AlertMonitor");
	}

	@Override
	public void setUpConditions(QueryParameters parameters, AlvotoDBQuery dbQuery) {
		appendDataValueCondition(parameters, dbQuery, "alertMessage");
		// Level and type are fingerprint attributes rather than data values, so they are filtered
		// through the fingerprint condition.
		appendFingerprintCondition(parameters, dbQuery, "alertLevel");
		appendFingerprintCondition(parameters, dbQuery, "alertType");
		super.setUpConditions(parameters, dbQuery);
	}

	@Override
	public void selectFields(QueryParameters parameters) {
		// REP_SHOW_ALERTS_SUMMARY turns on all three grouping columns. Without it, each column
		// depends on its own flag, for example only REP_SHOW_ALERT_LEVEL gives a single level
		// column grouped by level.
		boolean showAlertSummary = parameters.getParameterAsLittleBBoolean("REP_SHOW_ALERTS_SUMMARY");
		if (showAlertSummary || parameters.getParameterAsLittleBBoolean("REP_SHOW_ALERT_MESSAGE")) {
			// Columns are added in message, level, type order, which sets their order in the
			// result.
			addFieldGeneratingSummaryText(ALERT_NAME, getAlertNameHeader());
			appendGroupBy(ALERT_NAME.getName());
		}
		if (showAlertSummary || parameters.getParameterAsLittleBBoolean("REP_SHOW_ALERT_LEVEL")) {
			addFieldGeneratingSummaryText(ALERT_LEVEL, getAlertLevelHeader());
			appendGroupBy(ALERT_LEVEL.getName());
		}
		if (showAlertSummary || parameters.getParameterAsLittleBBoolean("REP_SHOW_ALERT_TYPE")) {
			addFieldGeneratingSummaryText(ALERT_TYPE, getAlertTypeHeader());
			appendGroupBy(ALERT_TYPE.getName());
		}
		// Add the fingerprint-related fields
		super.selectFields(parameters);
	}

	public void setAlertNameHeader(StaticText alertNameHeader) {
		this.alertNameHeader = alertNameHeader;
	}

	public StaticText getAlertNameHeader() {
		return alertNameHeader;
	}

	public void setAlertLevelHeader(StaticText alertLevelHeader) {
		this.alertLevelHeader = alertLevelHeader;
	}

	public StaticText getAlertLevelHeader() {
		return alertLevelHeader;
	}

	public void setAlertTypeHeader(StaticText alertTypeHeader) {
		this.alertTypeHeader = alertTypeHeader;
	}

	public StaticText getAlertTypeHeader() {
		return alertTypeHeader;
	}

}
