package com.alvoto.vcrypt.riskanalyzer.domainobjects;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.queries.QueryParameters;
import com.alvoto.vcrypt.bean.VRASessionSet;
import com.alvoto.vcrypt.riskanalyzer.RiskAnalyzer;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Interface that must be implemented by a class that provides 
 * behaviors related to a specific session set type.
 */
public interface SessionSetType {

	
	/**
	 * Sets the properties of a session set, based on a request passed 
	 * in through the parameters.
	 */
	public void setSelectionParametersInSessionSet( VRASessionSet aSessionSet, QueryParameters parameters);
	
	
	/**
	 * Adds criteria to a prepared statement that can be used to query 
	 * for the records within this session set to be processed.
	 */
	public void addSessionSetCriteriaToSQLStatement( PreparedStatement preparedStatement, RiskAnalyzer aRiskAnalyzer) throws SQLException;
	
	/**
	 * Adds criteria to a query that query's for the records within this 
	 * session set to be processed.
	 */
	public void addSessionSetCriteriaToRawSQLAlvotoDBQuery( AlvotoDBQuery alvotoDBQuery, RiskAnalyzer aRiskAnalyzer, String userNodeLogAlias);		
	
	/**
	 * Adds criteria to a query that query's for the records within this 
	 * session set to be processed.
	 */
	public void addSessionSetCriteriaToAlvotoDBQuery( AlvotoDBQuery alvotoDBQuery, RiskAnalyzer aRiskAnalyzer, String userNodeLogAlias);

}
