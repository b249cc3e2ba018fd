/*
 * Builds an aggregate dashboard report over rule monitor data. The rule name comes from
 * vmd.data_value, while the model, runtime, action list and action count come from fingerprint
 * attributes. selectFields adds each of the five columns only when its REP_SHOW_ flag is set,
 * groups by every column it adds, and leaves out the runtime column when a runtimeType parameter
 * is present. setUpConditions filters on ruleName and runtimeType, then applies the base
 * conditions. Headers are instance fields with getters and setters, so callers can replace a label
 * before selectFields reads it.
 */
package com.alvoto.vcrypt.dashboard.reports;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.queries.QueryParameters;
import com.alvoto.common.reportframework.ReportField;
import com.alvoto.common.reportframework.StaticText;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.UserDefEnum;

public class RulesAggregateReport extends AbstractDashboardAggregateReport {

	public static final ReportField RULE_NAME =
		ReportField.buildReportFieldForProperty( "ruleName", String.class, 1, "vmd.data_value" );
	
	/**
	 * This field and the three after it share one pattern: a scalar subquery on V_FP_MAP for the
	 * row's FPRINT_ID and one ATTR_NAME, where max() reduces duplicate attribute rows to one value
	 * and the result is null when the attribute is missing.
	 */
	public static final ReportField MODEL_NAME = 
		ReportField.buildReportFieldForProperty( "modelName", String.class, 1, 
				"(select max(map0.ATTR_VALUE) from V_FP_MAP map0 where map0.FPRINT_ID=vmd.FPRINT_ID and map0.ATTR_NAME='modelName')" );
	
	public static final ReportField RUNTIME = 
		ReportField.buildReportFieldForProperty( "runtimeType", String.class, 1, 
				"(select max(map0.ATTR_VALUE) from V_FP_MAP map0 where map0.FPRINT_ID=vmd.FPRINT_ID and map0.ATTR_NAME='runtimeType')" );
	
	public static final ReportField ACTION_LIST = 
		ReportField.buildReportFieldForProperty( "actionList", String.class, 1,
				"(select max(map0.ATTR_VALUE) from V_FP_MAP map0 where map0.FPRINT_ID=vmd.FPRINT_ID and map0.ATTR_NAME='actionList')" );
	
	public static final ReportField ACTION_COUNT = 
		ReportField.buildReportFieldForProperty( "actionCount", String.class, 1,
				"(select max(map0.ATTR_VALUE) from V_FP_MAP map0 where map0.FPRINT_ID=vmd.FPRINT_ID and map0.ATTR_NAME='actionCount')" );

	/**
	 * Header fields are built when the report is constructed, so a label set later through a
	 * setter replaces the one read from configuration.
	 */
	private StaticText ruleNameHeader = 
		StaticText.buildStaticTextForHeader( RULE_NAME, AlvotoConfig.getLocalized("alvoto.arm.label.ruleName", "Rule") );
	
	private StaticText modelNameHeader = 
		StaticText.buildStaticTextForHeader( MODEL_NAME, AlvotoConfig.getLocalized("alvoto.arm.label.modelName", "Model") );
	
	private StaticText runtimeHeader = StaticText.buildStaticTextForHeader( RUNTIME, AlvotoConfig.getLocalized("alvoto.arm.label.runTime", "Runtime") );
	
	private StaticText actionListHeader = 
		StaticText.buildStaticTextForHeader( ACTION_LIST, AlvotoConfig.getLocalized("oaam.generic.actions", "Actions") );
	
	/**
	 * This header reads the alvoto.arm.label.action key, which RuntimeAggregateReport uses for
	 * its "Action" label; the count header there uses alvoto.arm.label.actions.
	 */
	private StaticText actionCountHeader = 
		StaticText.buildStaticTextForHeader( ACTION_COUNT, AlvotoConfig.getLocalized("alvoto.arm.label.action", "Total Actions") );

	@Override
	protected String getCountHeader() {
		return AlvotoConfig.getLocalized( "alvoto.arm.label.count", "Count" );
	}

	@Override
	protected int getMonitorType() {
		return UserDefEnum.getElementValue( "monitor.interceptors.enum", "RuleMonitor" );
	}

	@Override
	public void setUpConditions(QueryParameters params, AlvotoDBQuery query) {
		// Only rule name and runtime type are filter inputs here; model, action list and action
		// count serve only as display and grouping columns.
		appendDataValueCondition( params, query, "ruleName" );
		appendFingerprintCondition( params, query, "runtimeType" );
		super.setUpConditions(params, query);
	}

	@Override
	public void selectFields(QueryParameters params) {
		
		// The flags are independent, and with none set this method adds no column and no grouping
		// of its own.
		if ( params.getParameterAsLittleBBoolean( "REP_SHOW_RULE_NAME" ) ) {
			addFieldGeneratingSummaryText( RULE_NAME, getRuleNameHeader() );
			appendGroupBy( RULE_NAME.getName() );
		}
		
		if ( params.getParameterAsLittleBBoolean( "REP_SHOW_MODEL_NAME" ) ) {
			addFieldGeneratingSummaryText( MODEL_NAME, getModelNameHeader() );
			appendGroupBy( MODEL_NAME.getName() );
		}

		// runtimeType is also a filter in setUpConditions, so once it is set the runtime column is
		// left out even when REP_SHOW_RUNTIME is on.
		if ( params.getParameterAsLittleBBoolean( "REP_SHOW_RUNTIME" ) 
				&& !params.isParameterSet( "runtimeType" ) ) {
			addFieldGeneratingSummaryText( RUNTIME, getRuntimeHeader() );
			appendGroupBy( RUNTIME.getName() );
		}
		
		if ( params.getParameterAsLittleBBoolean( "REP_SHOW_ACTION_LIST" ) ) {
			addFieldGeneratingSummaryText( ACTION_LIST, getActionListHeader() );
			appendGroupBy( ACTION_LIST.getName() );
		}

		if ( params.getParameterAsLittleBBoolean( "REP_SHOW_ACTION_COUNT" ) ) {
			addFieldGeneratingSummaryText( ACTION_COUNT, getActionCountHeader() );
			appendGroupBy( ACTION_COUNT.getName() );
		}
		
	}
	/**
	 * @param ruleNameHeader the ruleNameHeader to set
	 */
	public void setRuleNameHeader(StaticText ruleNameHeader) {
		this.ruleNameHeader = ruleNameHeader;
	}
	/**
	 * @return the ruleNameHeader
	 */
	public StaticText getRuleNameHeader() {
		return ruleNameHeader;
	}
	/**
	 * @param modelNameHeader the modelNameHeader to set
	 */
	public void setModelNameHeader(StaticText modelNameHeader) {
		this.modelNameHeader = modelNameHeader;
	}
	/**
	 * @return the modelNameHeader
	 */
	public StaticText getModelNameHeader() {
		return modelNameHeader;
	}
	/**
	 * @param runtimeHeader the runtimeHeader to set
	 */
	public void setRuntimeHeader(StaticText runtimeHeader) {
		this.runtimeHeader = runtimeHeader;
	}
	/**
	 * @return the runtimeHeader
	 */
	public StaticText getRuntimeHeader() {
		return runtimeHeader;
	}
	/**
	 * @param actionListHeader the actionListHeader to set
	 */
	public void setActionListHeader(StaticText actionListHeader) {
		this.actionListHeader = actionListHeader;
	}
	/**
	 * @return the actionListHeader
	 */
	public StaticText getActionListHeader() {
		return actionListHeader;
	}
	/**
	 * @param actionCountHeader the actionCountHeader to set
	 */
	public void setActionCountHeader(StaticText actionCountHeader) {
		this.actionCountHeader = actionCountHeader;
	}
	/**
	 * @return the actionCountHeader
	 */
	public StaticText getActionCountHeader() {
		return actionCountHeader;
	}

}
