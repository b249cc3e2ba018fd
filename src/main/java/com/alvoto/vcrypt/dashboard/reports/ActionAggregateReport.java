/*
 * Aggregates action-monitor records, optionally splitting the counts by action name taken from
 * vmd.data_value, and adds the fingerprint-related columns from the parent class. setUpConditions
 * applies the action filter before the parent's conditions.
 */
package com.alvoto.vcrypt.dashboard.reports;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.queries.QueryParameters;
import com.alvoto.common.reportframework.ReportField;
import com.alvoto.common.reportframework.StaticText;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.UserDefEnum;

public class ActionAggregateReport extends DashboardAggregateReportWithDefaultFingerprinting {

	public static final ReportField ACTION_NAME = ReportField.buildReportFieldForProperty("action", String.class, 1,
			"vmd.data_value");
	private StaticText actionNameHeader = StaticText.buildStaticTextForHeader(ACTION_NAME,
			AlvotoConfig.getLocalized("alvoto.arm.label.action", "Action"));

	@Override
	protected String getCountHeader() {
		return AlvotoConfig.getLocalized("alvoto.arm.label.actions", "Actions");
	}

	@Override
	protected int getMonitorType() {
		// Resolves the ActionMonitor value from the interceptor enum each time it is called.
		return UserDefEnum.getElementValue("monitor.interceptors.enum", "ActionMonitor");
	}

	@Override
	public void selectFields(QueryParameters parameters) {
		// The action column and its group-by are added only when REP_SHOW_ACTION is set. The
		// parent's fingerprint fields are always added afterwards, so when the action column is
		// present it comes before them.
		if (parameters.getParameterAsLittleBBoolean("REP_SHOW_ACTION")) {
			addFieldGeneratingSummaryText(ACTION_NAME, getActionNameHeader());
			appendGroupBy(ACTION_NAME.getName());
		}
		// Add the fingerprint-related fields
		super.selectFields(parameters);
	}

	@Override
	public void setUpConditions(QueryParameters parameters, AlvotoDBQuery dbQuery) {
		appendDataValueCondition(parameters, dbQuery, "action");
		// The action data-value filter is appended before the parent's conditions.
		super.setUpConditions(parameters, dbQuery);
	}

	public StaticText getActionNameHeader() {
		return actionNameHeader;
	}

	public void setActionNameHeader(StaticText actionNameHeader) {
		this.actionNameHeader = actionNameHeader;
	}

}
