/*
 * Builds an aggregate dashboard report over temp-allow monitor data on the default-fingerprinting
 * base. selectFields can add a temp-allow result column read from vmd.data_value and grouped by
 * its name, then defers to the base fields. setUpConditions filters that value through the
 * repTempAllowResult parameter before the base conditions.
 */
package com.alvoto.vcrypt.dashboard.reports;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.queries.QueryParameters;
import com.alvoto.common.reportframework.ReportField;
import com.alvoto.common.reportframework.StaticText;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.UserDefEnum;

public class TempAllowAggregateReport extends DashboardAggregateReportWithDefaultFingerprinting {

	public static final ReportField TEMP_ALLOW_RESULT = 
		ReportField.buildReportFieldForProperty( "repTempAllowResult", String.class, 1, "vmd.data_value" );
	
	/**
	 * Header for the temp-allow result column; getAlertNameHeader supplies it to selectFields, so
	 * setAlertNameHeader changes that column's label.
	 */
	private StaticText alertNameHeader = 
		StaticText.buildStaticTextForHeader( TEMP_ALLOW_RESULT, AlvotoConfig.getLocalized( "alvoto.arm.label.tempAllowResult","Temp Allow Result" ) );
	
	protected String getCountHeader() {
		return AlvotoConfig.getLocalized( "alvoto.arm.label.tempAllows", "Temp Allows" );
	}

	protected int getMonitorType() {
		return UserDefEnum.getElementValue( "monitor.interceptors.enum", "TempAllow" );
	}

	public void selectFields(QueryParameters params) {
		// When REP_SHOW_TEMP_ALLOW_RESULT is unset, only the base class's fields are selected.
		if ( params.getParameterAsLittleBBoolean( "REP_SHOW_TEMP_ALLOW_RESULT" ) ) {
			addFieldGeneratingSummaryText( TEMP_ALLOW_RESULT, getAlertNameHeader() );
			appendGroupBy( TEMP_ALLOW_RESULT.getName() );
		}
		
		super.selectFields( params );
	}

	public void setUpConditions( QueryParameters params, AlvotoDBQuery query){
		appendDataValueCondition( params, query, "repTempAllowResult" );
		super.setUpConditions(params, query );
	}
	
	/**
	 * @return Returns the alertNameHeader.
	 */
	public StaticText getAlertNameHeader() {
		return alertNameHeader;
	}
	
	/**
	 * @param alertNameHeader The alertNameHeader to set.
	 */
	public void setAlertNameHeader(StaticText alertNameHeader) {
		this.alertNameHeader = alertNameHeader;
	}
	

	
}
