package com.alvoto.vcrypt.riskanalyzer;

import com.alvoto.common.db.AlvotoConditionExpr;
import com.alvoto.common.db.AlvotoConditionList;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.logger.Logger;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgrInitializer;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 *  This class groups the data access routines together
 */
public class RunAuthDataSource implements RiskAnalyzerDataSource  {

	static final Logger logger = Logger.getLogger(RunAuthDataSource.class);
	RiskAnalyzer riskAnalyzer;
	int transactionSize;
	long totalNumberToProcess;

	VCryptDataAccessMgr dataAccessMgr;

	Iterator<Object[]> resultsIterator; 
	
	Calendar runningTime = Calendar.getInstance(); 
	Calendar endTime = Calendar.getInstance();	
	String lastRequestId = null;
	long totalCount = 0;
	
	public RunAuthDataSource(RiskAnalyzer aRiskAnalyzer) throws Exception {
		logger.info("ra creating RunAuthDataSource");
		riskAnalyzer = aRiskAnalyzer;
		dataAccessMgr = (new VCryptDataAccessMgrInitializer()).getDataManager();
		transactionSize = riskAnalyzer.getTransactionSize();
		initialize();
		logger.info("ra finished creating RunAuthDataSource");
	}	
	private void initialize() throws Exception {
		
		// this query returns the min and max date range and the record count
		AlvotoDBQuery query = new AlvotoDBQuery();
		// One row gives the createTime range and count for the selected session set; the range
		// seeds paging in nextPage.
		query.setQueryString("select min(userNodeLog.createTime), max(userNodeLog.createTime), count(userNodeLog.userNodeLogId) from VCryptTrackerUserNodeLog userNodeLog");				
		
		//add the criteria based on the session set type.
		riskAnalyzer.getSessionSetType().addSessionSetCriteriaToAlvotoDBQuery(query, riskAnalyzer, "userNodeLog");		

		List<Object[]> result = dataAccessMgr.executeDBQuery(query);
		// With no matching rows the count stays 0 and both calendars keep the current time, so
		// nextPage still runs one query over an empty range.
		if(result == null || result.isEmpty() || result.get(0) == null ){
			totalNumberToProcess = 0;
		}
		else {		
			Object[] row = result.get(0);			
			totalNumberToProcess = ((Number)row[2]).longValue();
			// Min and max are read only when rows exist, because they would be null for an empty
			// set.
			if(totalNumberToProcess > 0 ){				
				runningTime.setTime((Date)row[0]);
				endTime.setTime((Date)row[1]);				
			}
		}
		logger.info("ra total number to process = " + totalNumberToProcess);
	}

	/**
	 * @see com.alvoto.vcrypt.riskanalyzer.RiskAnalyzerDataSource#close()
	 */
	public void close() throws Exception {
		dataAccessMgr = null;		
		resultsIterator = null;
	}

	/**
	 * @see com.alvoto.vcrypt.riskanalyzer.RiskAnalyzerDataSource#getTotalNumberToProcess()
	 */
	public long getTotalNumberToProcess() throws Exception {
		return totalNumberToProcess;
	}

	/**
	 * @see com.alvoto.vcrypt.riskanalyzer.RiskAnalyzerDataSource#hasMoreRecords()
	 */
	public boolean hasMoreRecords() throws Exception {
		// An exhausted page triggers a fetch; the second check tells whether that fetch found
		// anything.
		if(resultsIterator == null || !resultsIterator.hasNext())
			nextPage();
		if(resultsIterator == null || !resultsIterator.hasNext())
			return false;
		return true;
	}

	/**
	 * @see com.alvoto.vcrypt.riskanalyzer.RiskAnalyzerDataSource#nextRecord()
	 */
	public AbstractLoadableRecord nextRecord() throws Exception {
		// Calling hasMoreRecords here fetches the next page if needed, so callers need not call it
		// first.
		if(!hasMoreRecords())
			throw new NoSuchElementException();
		return buildRecord(resultsIterator.next());  
	}

	LoginForRunRulesRecord buildRecord(Object[] row)
	{
		// Column order must match the select in buildNextPageQuery: requestId, userId, createTime,
		// authStatus.
		String requestId = (String)row[0];
		String userId = (String) row[1];
		Date createTime = (Date)row[2];
		int authStatus = ((Number) row[3]).intValue();
		
		return new LoginForRunRulesRecord(
				requestId,
				userId,
				createTime,
				authStatus);
	}

	
	/**
	 * Reads the next page of records.
	 * Sets the Iterator variable so we can use it in hasMoreRecords()
	 * and nextRecord(). Also sets runningTime and lastRequestId so the
	 * following page continues after the last record read.
	 */
	void nextPage() throws Exception
	{		
		if(logger.isDebugEnabled())
			logger.debug("nextPage() entered");
		// Paging ends once the cursor passes endTime; an empty page moves the cursor to endTime
		// but not past it, so one more query runs before this stops.
		if(runningTime.after(endTime)){
			logger.info("Done reading all rows from database. Total rows read=" + totalCount);
			resultsIterator = null;
			return;
		}
		AlvotoDBQuery query = buildNextPageQuery(runningTime, endTime, lastRequestId, transactionSize);
		
		List<Object[]> resultList = dataAccessMgr.executeDBQuery(query);
		if(resultList == null || resultList.isEmpty()){
			// No more records available
			runningTime.setTime(endTime.getTime());
			return;
		}
		else {
			LoginForRunRulesRecord lastRecord = buildRecord(resultList.get(resultList.size()-1));
			// The next page resumes at the last row's createTime and requestId; for example, if
			// the last row is at 10:00 with id "r5", the next page starts after "r5" among 10:00
			// rows.
			runningTime.setTime(lastRecord.getTimestamp());
			lastRequestId = lastRecord.getTransactionIdentifier();
			totalCount+=resultList.size();
			if(logger.isDebugEnabled())
				logger.debug("Found " + resultList.size() + " records for range fromDate="+ runningTime.getTime()+", toDate="+lastRecord.getTimestamp());
		}
		
		resultsIterator = resultList.iterator();
		if(logger.isDebugEnabled())
			logger.debug("Returning from nextPage()");
	}
		
	static AlvotoDBQuery buildNextPageQuery(Calendar fromTime, Calendar endTime, String lastRequestId, int transactionSize )
	{
		AlvotoDBQuery query = new AlvotoDBQuery();
		query.setQueryString("select userNodeLog.requestId, userNodeLog.userId, userNodeLog.createTime, userNodeLog.authStatus " +
				"from VCryptTrackerUserNodeLog userNodeLog" 			
				);
		
		// End date is always the final end-date
		query.addCompare("userNodeLog.createTime", 8, endTime.getTime());

		// Handle two start date scenarios
		if(lastRequestId == null){
			// This is the first query. No requestId to pass
			query.addCompare("userNodeLog.createTime", 10, fromTime.getTime());			
		} else {
			// This query needs to handle the corner case where more than one record has the same createTime
			// as the last record of the previous query's result set 
			AlvotoConditionExpr cornerCaseExpr = new AlvotoConditionExpr(100);
			// Rows at exactly fromTime are kept only if their requestId comes after lastRequestId,
			// so rows sharing a timestamp are neither repeated nor skipped.
			cornerCaseExpr.addCompare("userNodeLog.createTime", 1, fromTime.getTime());
			cornerCaseExpr.addCompare("userNodeLog.requestId", 9, lastRequestId);
			
			AlvotoConditionExpr fromTimeExpr = new AlvotoConditionExpr(101);
			// Rows strictly later than fromTime are always kept.
			fromTimeExpr.addCompare("userNodeLog.createTime", 9, fromTime.getTime());
			
			AlvotoConditionList fullExpr = new AlvotoConditionList(101);
			fullExpr.add(fromTimeExpr);
			fullExpr.add(cornerCaseExpr);
			
			query.addCondition(fullExpr, 100);
		}
		query.addOrderByAsc("userNodeLog.createTime");
		// Ordering by requestId within equal timestamps is what lets the requestId comparison
		// above continue a page correctly.
		query.addOrderByAsc("userNodeLog.requestId");
		// The page size is the transaction size, so each page holds at most that many rows.
		query.setMaxRows(transactionSize);
		if(logger.isDebugEnabled())
			logger.debug("Running offline login query="+query.getQueryString()+" for fromDate=" + fromTime.getTime() + ", toDate=" + endTime.getTime());
		return query;
	}
}
