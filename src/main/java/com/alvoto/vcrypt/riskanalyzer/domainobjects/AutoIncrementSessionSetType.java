package com.alvoto.vcrypt.riskanalyzer.domainobjects;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.queries.QueryParameters;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.bean.VRASessionSet;
import com.alvoto.vcrypt.riskanalyzer.RiskAnalyzer;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

/**
 * Implements the SessionSetType interface for the case where the
 * session set refers to a time range >= a specified start date, but
 * not having an end range.  
 * 
 */
public class AutoIncrementSessionSetType 
		extends SessionSetTypeUtil
		implements SessionSetType {
	
	/**
	 * Sets the properties of a session set, based on a request passed 
	 * in through the parameters.
	 */
	public void setSelectionParametersInSessionSet( VRASessionSet aSessionSet, QueryParameters parameters){
		setCommonSessionSetFields( aSessionSet, parameters);
		// Without a fromDate the range starts at the epoch, so every record qualifies.
		parameters.setParameterIfUnset( "fromDate", new Date( 0));
		Date fromDate = parameters.getParameterAsDate( "fromDate");
		aSessionSet.setBeginTime( fromDate );
		aSessionSet.setDbQuery( "fromDate=" + fromDate);
	}

	
	/**
	 * Adds criteria to a prepared statement that can be used to query 
	 * for the records within this session set to be processed.
	 */
	public void addSessionSetCriteriaToSQLStatement( PreparedStatement aSqlStatement, RiskAnalyzer aRiskAnalyzer) throws SQLException {
		aSqlStatement.setTimestamp( 1, new Timestamp( aRiskAnalyzer.chooseStartDate().getTime()));
		// The upper bound is one day past now (24 * 60 * 60 * 1000 ms), which keeps the range
		// open-ended while still filling the statement's second parameter.
		aSqlStatement.setTimestamp( 2, new Timestamp( System.currentTimeMillis() + (1000*60*60*24))); // now + 1 day
	}	
	
	
	/**
	 * Adds criteria to a query that query's for the records within this 
	 * session set to be processed.
	 */
	public void addSessionSetCriteriaToRawSQLAlvotoDBQuery( AlvotoDBQuery alvotoDBQuery, RiskAnalyzer aRiskAnalyzer, String userNodeLogAlias) {
		String queryString = alvotoDBQuery.getQueryString();
		// An empty alias leaves column names unqualified; otherwise the alias gets a trailing dot.
		if ( !StringUtil.isEmpty( userNodeLogAlias)){
			userNodeLogAlias = userNodeLogAlias + '.';
		}
		// Appends its own where clause, so the query string must not already contain one.
		queryString += " where " + userNodeLogAlias + "CREATE_TIME>=#startDateRange";
		alvotoDBQuery.setQueryString( queryString);
		alvotoDBQuery.addAdditionalBinding( "startDateRange", aRiskAnalyzer.chooseStartDate());
	}
	
	
	public void addSessionSetCriteriaToAlvotoDBQuery( AlvotoDBQuery alvotoDBQuery, RiskAnalyzer aRiskAnalyzer, String userNodeLogAlias) {
		// Only a lower bound on createTime is added here; no end time is applied.
		alvotoDBQuery.addCompare( userNodeLogAlias+".createTime", 10, aRiskAnalyzer.chooseStartDate() );
	}
		
}
