/*
 * Supplies login records to a risk analyzer one at a time, fetched from the database in pages. The
 * constructor applies the analyzer's session set criteria and a fingerprint join to one query. It
 * runs that query as a count to fix the total, then switches the select clause so later runs
 * return LoginRecord objects under the same criteria. nextRecord advances index and calls nextPage
 * whenever the current page's iterator is missing or used up.
 */
package com.alvoto.vcrypt.riskanalyzer;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.logger.Logger;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgrInitializer;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public class UserNodeLogsRiskAnalyzerDataSource implements RiskAnalyzerDataSource {
	
	static final Logger LOGGER = Logger.getLogger(UserNodeLogsRiskAnalyzerDataSource.class);
	RiskAnalyzer riskAnalyzer;
	int transactionSize;
	/**
	 * One-based count of records handed out so far; nextPage derives the page offset from it.
	 */
	int index = 0;
	int totalNumberToProcess;
	VCryptDataAccessMgr dataAccessMgr;
	
	Iterator resultsIterator;
	AlvotoDBQuery query;
	
	public UserNodeLogsRiskAnalyzerDataSource(RiskAnalyzer aRiskAnalyzer) 
				throws Exception {

		LOGGER.info("ra creating UserNodeLogsRiskAnalyzerDataSource");
		riskAnalyzer = aRiskAnalyzer;
		dataAccessMgr = new VCryptDataAccessMgrInitializer().getDataManager();
		query = new AlvotoDBQuery();
		query.setQueryString( 
				"select count(*) from VCryptTrackerUserNodeLog userNodeLog, VCryptFingerPrint fprint");
		riskAnalyzer.getSessionSetType().addSessionSetCriteriaToAlvotoDBQuery( query, riskAnalyzer, "userNodeLog");		
		query.addCompareAttributes("userNodeLog.fingerPrintId",1,"fprint.fingerPrintId");
		query.addOrderByAsc("userNodeLog.createTime");
		
		LOGGER.info("ra running count query");
		List result = dataAccessMgr.executeDBQuery(query);
		// Page size used by nextPage for each fetch.
		transactionSize = riskAnalyzer.getTransactionSize();
		if( !result.isEmpty() && result.get(0) != null){
			// The count comes back as a Number, so it is narrowed to int here.
			totalNumberToProcess = ((Number) result.get(0)).intValue();
		} else {
			index = 0;
			totalNumberToProcess = 0;
		}
		LOGGER.info("ra total number to process = " + totalNumberToProcess);		
		// Same criteria as the count query, now selecting the records themselves
		query.setQueryString(
				"select new com.alvoto.vcrypt.riskanalyzer.LoginRecord( userNodeLog, fprint) from VCryptTrackerUserNodeLog userNodeLog, VCryptFingerPrint fprint");		
		LOGGER.info("ra finished creating UserNodeLogsRiskAnalyzerDataSource");
	}
	

	public void close() throws Exception {
		dataAccessMgr = null;
		resultsIterator = null;
		query = null;
	}
	

	public long getTotalNumberToProcess() throws Exception {
		return totalNumberToProcess;
	}
	

	public boolean hasMoreRecords() throws Exception {
		// The total is fixed at construction, so rows added later are not returned.
		return totalNumberToProcess > index;
	}
	

	public AbstractLoadableRecord nextRecord() throws Exception {
		if( !hasMoreRecords()){
			throw new NoSuchElementException();
		}
		// Incremented before paging, so nextPage sees the position of the record being fetched.
		index++;
		if( resultsIterator == null || !resultsIterator.hasNext()){
			nextPage();
		}
		return (LoginRecord) resultsIterator.next();
	}
	
	
	void nextPage() throws Exception {
		LOGGER.info("ra retrieving next page");
		// Subtracting one turns the one-based index into a zero-based offset: with a page size of
		// 100, the 1st record fetches from 0 and the 101st from 100.
		int fromIndex = index - 1;
		if( LOGGER.isDebugEnabled()){
			LOGGER.debug( "Retrieving next page.  From index = " + fromIndex + ", Max Rows = " + transactionSize);
		}
		query.setFromIndex( fromIndex);
		query.setMaxRows( transactionSize);
		List results = dataAccessMgr.executeDBQuery( query);
		resultsIterator = results.iterator();
		LOGGER.info("ra finished retrieving next page");
	}
	
	
}
