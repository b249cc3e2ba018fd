/*
 * Builds an aggregate dashboard report over runtime monitor data. The action comes from
 * vmd.data_value, while the runtime type, action list and action count come from fingerprint
 * attributes. selectFields adds each of the four columns only when its REP_SHOW_ flag is set,
 * groups by every column it adds, and drops the runtime column when a runtimeType parameter is
 * present. setUpConditions passes action, runtimeType, actionList and actionCount to the
 * data-value and fingerprint condition helpers before the base conditions. Headers live in
 * instance fields with setters, so a label can be swapped before selectFields reads it.
 */
package com.alvoto.vcrypt.dashboard.reports;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.queries.QueryParameters;
import com.alvoto.common.reportframework.ReportField;
import com.alvoto.common.reportframework.StaticText;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.UserDefEnum;

/**
 * Use this reports if you want to display metrics for different runtime types.  You can
 * filter by Action and runtime type too.
 */

public class RuntimeAggregateReport extends AbstractDashboardAggregateReport {

	/**
	 * Its property name action is the parameter that setUpConditions hands to
	 * appendDataValueCondition.
	 */
	public static final ReportField ACTION = 
		ReportField.buildReportFieldForProperty( "action", String.class, 1, "vmd.data_value" );
	
	/**
	 * Scalar subquery on V_FP_MAP for the runtimeType attribute of the row's FPRINT_ID. This field
	 * and the two below use max() to reduce duplicate attribute rows to a single value, which is
	 * null when the attribute is absent.
	 */
	public static final ReportField RUNTIME = 
		ReportField.buildReportFieldForProperty( "runtimeType", String.class, 1, "(select max(map0.ATTR_VALUE) from V_FP_MAP map0 where map0.FPRINT_ID=vmd.FPRINT_ID and map0.ATTR_NAME='runtimeType')" );

	public static final ReportField ACTION_LIST = 
		ReportField.buildReportFieldForProperty( "actionList", String.class, 1,
				"(select max(map0.ATTR_VALUE) from V_FP_MAP map0 where map0.FPRINT_ID=vmd.FPRINT_ID and map0.ATTR_NAME='actionList')" );
	
	public static final ReportField ACTION_COUNT = 
		ReportField.buildReportFieldForProperty( "actionCount", String.class, 1,
				"(select max(map0.ATTR_VALUE) from V_FP_MAP map0 where map0.FPRINT_ID=vmd.FPRINT_ID and map0.ATTR_NAME='actionCount')" );
	
	private StaticText actionHeader = 
		StaticText.buildStaticTextForHeader( ACTION, AlvotoConfig.getLocalized( "alvoto.arm.label.action","Action" ) );
	
	private StaticText runtimeHeader = 
		StaticText.buildStaticTextForHeader( RUNTIME, AlvotoConfig.getLocalized( "alvoto.arm.label.runTime","Runtime" ) );
	
	private StaticText actionListHeader = 
		StaticText.buildStaticTextForHeader( ACTION_LIST, AlvotoConfig.getLocalized("alvoto.arm.label.actionList","Actions") );
	
	/**
	 * The header reads alvoto.arm.label.actions; the plain "Action" header reads
	 * alvoto.arm.label.action.
	 */
	private StaticText actionCountHeader = 
		StaticText.buildStaticTextForHeader( ACTION_COUNT, AlvotoConfig.getLocalized("alvoto.arm.label.actions","Total Actions") );
	
	@Override
	protected String getCountHeader() {
		return AlvotoConfig.getLocalized( "alvoto.arm.label.count", "Count" );
	}

	@Override
	protected int getMonitorType() {
		return UserDefEnum.getElementValue( "monitor.interceptors.enum", "Runtime" );
	}

	@Override
	public void selectFields(QueryParameters params) {
		// The flags are independent, and with none set this method adds no column and no grouping.
		if ( params.getParameterAsLittleBBoolean( "REP_SHOW_ACTION" ) ) {
			addFieldGeneratingSummaryText( ACTION, getActionHeader() );
			appendGroupBy( ACTION.getName() );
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

	@Override
	public void setUpConditions(QueryParameters params, AlvotoDBQuery query) {
		appendDataValueCondition( params, query, "action" );
		appendFingerprintCondition( params, query, "runtimeType" );
		appendFingerprintCondition( params, query, "actionList" );
		appendFingerprintCondition( params, query, "actionCount" );
		super.setUpConditions(params, query);
	}

	/**
	 * @param actionHeader the actionHeader to set
	 */
	public void setActionHeader(StaticText actionHeader) {
		this.actionHeader = actionHeader;
	}

	/**
	 * @return the actionHeader
	 */
	public StaticText getActionHeader() {
		return actionHeader;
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
