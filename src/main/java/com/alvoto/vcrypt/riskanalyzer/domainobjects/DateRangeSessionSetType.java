package com.alvoto.vcrypt.riskanalyzer.domainobjects;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.queries.QueryParameters;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.bean.VRASessionSet;
import com.alvoto.vcrypt.riskanalyzer.RiskAnalyzer;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;

/**
 * Implements the SessionSetType interface for the case where the
 * session set refers to a time range bounded by a start and end time.
 */
public class DateRangeSessionSetType extends SessionSetTypeUtil implements SessionSetType {
	
	
	/**
	 * Sets the properties of a session set, based on a request passed 
	 * in through the parameters.
	 */
	public void setSelectionParametersInSessionSet( VRASessionSet aSessionSet, QueryParameters parameters){
		setCommonSessionSetFields( aSessionSet, parameters);
		parameters.setParameterIfUnset( "fromDate", new Date( 0));
		// A missing toDate defaults to now and a missing fromDate to the epoch.
		parameters.setParameterIfUnset( "toDate", new Date() );
		Date fromDate = parameters.getParameterAsDate( "fromDate");
		Calendar toDate = Calendar.getInstance();
		toDate.setTime( parameters.getParameterAsDate( "toDate") );
		// Seconds and milliseconds are pushed to the end of the minute so records in the last
		// minute are included; a toDate of 10:15:00.000 becomes 10:15:59.999.
		toDate.set( Calendar.SECOND, 59);
		toDate.set( Calendar.MILLISECOND, 999);
		aSessionSet.setBeginTime( fromDate );
		aSessionSet.setEndTime( toDate.getTime());
		// The stored text records the adjusted end time, not the raw toDate parameter.
		aSessionSet.setDbQuery( "toDate=" + toDate.getTime() + "&"+ "fromDate" + "=" + fromDate);
	}


	/**
	 * Adds criteria to a prepared statement that can be used to query 
	 * for the records within this session set to be processed.
	 */
	public void addSessionSetCriteriaToSQLStatement( PreparedStatement aSqlStatement, RiskAnalyzer aRiskAnalyzer) throws SQLException {
		aSqlStatement.setTimestamp( 1, new Timestamp( aRiskAnalyzer.chooseStartDate().getTime()));
		// The end time is read from the analyzer's session set, not from the parameters used to
		// build it.
		aSqlStatement.setTimestamp( 2, new Timestamp( aRiskAnalyzer.getSessionSet().getEndTime().getTime()));				
	}	
	
	
	/**
	 * Adds criteria to a query that query's for the records within this 
	 * session set to be processed.
	 */
	public void addSessionSetCriteriaToRawSQLAlvotoDBQuery( AlvotoDBQuery alvotoDBQuery, RiskAnalyzer aRiskAnalyzer, String userNodeLogAlias) {
		String queryString = alvotoDBQuery.getQueryString();
		if ( !StringUtil.isEmpty( userNodeLogAlias)){
			userNodeLogAlias = userNodeLogAlias + '.';
		}
		// Both bounds are inclusive and the clause opens with where, so the incoming query must
		// have no where clause of its own.
		queryString += " where " + userNodeLogAlias + "CREATE_TIME>=#startDateRange AND " + userNodeLogAlias + "CREATE_TIME<=#endDateRange";
		alvotoDBQuery.setQueryString( queryString);
		alvotoDBQuery.addAdditionalBinding( "startDateRange", aRiskAnalyzer.chooseStartDate());				
		alvotoDBQuery.addAdditionalBinding( "endDateRange", aRiskAnalyzer.getSessionSet().getEndTime());				
	}
	
	
	public void addSessionSetCriteriaToAlvotoDBQuery( AlvotoDBQuery alvotoDBQuery, RiskAnalyzer aRiskAnalyzer, String userNodeLogAlias) {
		alvotoDBQuery.addInBetween( userNodeLogAlias + ".createTime", aRiskAnalyzer.chooseStartDate(), aRiskAnalyzer.getSessionSet().getEndTime() );
	}
	
}
