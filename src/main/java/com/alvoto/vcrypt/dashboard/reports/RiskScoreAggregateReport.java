/*
 * Builds an aggregate dashboard report over risk-score monitor data. It always groups by score and
 * also groups by runtime unless a single runtime type is requested. setUpConditions filters on the
 * riskScore and runtimeType parameters before the base conditions. selectFields builds the score
 * header from that same runtimeType parameter.
 */
package com.alvoto.vcrypt.dashboard.reports;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.queries.QueryParameters;
import com.alvoto.common.reportframework.ReportField;
import com.alvoto.common.reportframework.StaticText;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.UserDefEnum;

public class RiskScoreAggregateReport extends AbstractDashboardAggregateReport {

	public static final ReportField RISK_SCORE = 
		ReportField.buildReportFieldForProperty( "riskScore", String.class, 1, "vmd.data_value" );
	
	/**
	 * Scalar subquery over V_FP_MAP for the runtimeType attribute of the row's FPRINT_ID; max()
	 * keeps it to a single value, which is null when the attribute is missing.
	 */
	public static final ReportField RUNTIME = 
		ReportField.buildReportFieldForProperty( "runtimeType", String.class, 1, "(select max(map0.ATTR_VALUE) from V_FP_MAP map0 where map0.FPRINT_ID=vmd.FPRINT_ID and map0.ATTR_NAME='runtimeType')" );

	private StaticText runtimeHeader = 
		StaticText.buildStaticTextForHeader( RUNTIME, AlvotoConfig.getLocalized( "alvoto.arm.label.runTime", "Runtime" ) );
	
	@Override
	protected String getCountHeader() {
		return AlvotoConfig.getLocalized( "alvoto.arm.label.sessions", "Sessions" );
	}

	@Override
	protected int getMonitorType() {
		return UserDefEnum.getElementValue( "monitor.interceptors.enum", "RiskScore" );
	}

	@Override
	public void setUpConditions(QueryParameters params, AlvotoDBQuery query) {
		appendDataValueCondition( params, query, "riskScore" );
		appendFingerprintCondition( params, query, "runtimeType" );
		super.setUpConditions(params, query);
	}

	@Override
	public void selectFields(QueryParameters params) {
		
		Integer parameterAsInteger = params.getParameterAsInteger( "runtimeType" );
		boolean requiresRuntimefield = true;
		String riskScoreHeader;
		// Example: with runtimeType absent, the header is the plain Risk Score label and a runtime
		// column is added. With runtimeType 2, the header is the localized name of element 2 of
		// profile.type.enum followed by the Risk Score label, and there is no runtime column.
		if ( parameterAsInteger == null ) {
			// the risk scores overall should be shown
			riskScoreHeader = AlvotoConfig.getLocalized( "alvoto.arm.label.riskScore", "Risk Score" );
		} else {
			// only the risk scores for the selected runtime type should be shown
			try {
				riskScoreHeader = UserDefEnum.getEnum( "profile.type.enum" ).getLocalizedElementName( parameterAsInteger.intValue() );
				riskScoreHeader += " " + AlvotoConfig.getLocalized( "alvoto.arm.label.riskScore", "Risk Score" );
				requiresRuntimefield = false;
			} catch ( Exception ex ) {
				riskScoreHeader = AlvotoConfig.getLocalized( "alvoto.arm.label.riskScore", "Risk Score" );
			}
		}
		addFieldGeneratingSummaryText( RISK_SCORE, StaticText.buildStaticTextForHeader( RISK_SCORE, riskScoreHeader ) );
		appendGroupBy( RISK_SCORE.getName() );

		// The runtime column is dropped only once a runtime-specific header was built without
		// error.
		if ( requiresRuntimefield ) {
			// only append runtime display if the runtime type hasn't been specified
			addFieldGeneratingSummaryText( RUNTIME, getRuntimeHeader() );
			appendGroupBy( RUNTIME.getName() );
		}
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

}
