/*
 * Builds an aggregate dashboard report over OTP challenge monitor data, on top of the
 * default-fingerprinting dashboard base. selectFields can add a challenge result column and a
 * challenge type column, each grouped by its own name, before handing on to the base class.
 * setUpConditions adds the matching filters before the base conditions. The monitor type comes
 * from the OTP element of monitor.interceptors.enum, and the count column has its own localized
 * header.
 */
package com.alvoto.vcrypt.dashboard.reports;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.queries.QueryParameters;
import com.alvoto.common.reportframework.ReportField;
import com.alvoto.common.reportframework.StaticText;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.UserDefEnum;

public class OTPChallengeAggregateReport extends DashboardAggregateReportWithDefaultFingerprinting {

	/**
	 * Read directly from vmd.data_value; its property name repChallengeStatus is also the
	 * parameter that setUpConditions passes to appendDataValueCondition.
	 */
	public static final ReportField CHALLENGE_RESULT = 
		ReportField.buildReportFieldForProperty( "repChallengeStatus", String.class, 1, "vmd.data_value" );
	
	private StaticText challengeResultHeader = 
		StaticText.buildStaticTextForHeader( CHALLENGE_RESULT, AlvotoConfig.getLocalized( "alvoto.arm.label.otpchallenges","Challenge Result" ) );
	
	/**
	 * Scalar subquery that takes the challengeType attribute for the row's FPRINT_ID from
	 * V_FP_MAP; max() reduces duplicate attribute rows to one value, and the result is null when
	 * no such attribute exists.
	 */
	public static final ReportField CHALLENGE_TYPE = 
		ReportField.buildReportFieldForProperty( "challengeType", String.class, 1, "(select max(map0.ATTR_VALUE) from V_FP_MAP map0 where map0.FPRINT_ID=vmd.FPRINT_ID and map0.ATTR_NAME='challengeType')" );

	private StaticText challengeTypeHeader = 
		StaticText.buildStaticTextForHeader( CHALLENGE_TYPE, AlvotoConfig.getLocalized( "alvoto.arm.label.otptype", "Challenge Type" ) );
		
	protected String getCountHeader() {
		return AlvotoConfig.getLocalized( "alvoto.arm.label.otpchallenges", "OTP Challenges" );
	}

	protected int getMonitorType() {
		return UserDefEnum.getElementValue( "monitor.interceptors.enum", "OTP" );
	}

	public void selectFields(QueryParameters params) {
		// Each flag is read on its own, so either column, both or neither may be shown, and
		// grouping by the field name gives one row per distinct value.
		if ( params.getParameterAsLittleBBoolean( "REP_SHOW_CHALLENGE_RESULT" ) ) {
			addFieldGeneratingSummaryText( CHALLENGE_RESULT, getChallengeResultHeader() );
			appendGroupBy( CHALLENGE_RESULT.getName() );
		}
		
		if ( params.getParameterAsLittleBBoolean( "REP_SHOW_CHALLENGE_TYPE" ) ) {
			addFieldGeneratingSummaryText( CHALLENGE_TYPE, getChallengeTypeHeader() );
			appendGroupBy( CHALLENGE_TYPE.getName() );
		}
		
		super.selectFields( params );
	}

	public void setUpConditions( QueryParameters params, AlvotoDBQuery query){
		appendDataValueCondition( params, query, "repChallengeStatus" );
		appendFingerprintCondition( params, query, "challengeType" );
		super.setUpConditions(params, query );
	}
	
	/**
	 * @return Returns the challengeResultHeader.
	 */
	public StaticText getChallengeResultHeader() {
		return challengeResultHeader;
	}
	
	public StaticText getChallengeTypeHeader() {

		return challengeTypeHeader;
	}

	/**
	 * @param challengeNameHeader The challengeNameHeader to set.
	 */
	public void setChallengeResultHeader(StaticText challengeNameHeader) {
		this.challengeResultHeader = challengeNameHeader;
	}
	
}
