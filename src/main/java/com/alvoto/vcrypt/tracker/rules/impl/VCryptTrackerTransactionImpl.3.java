package com.alvoto.vcrypt.tracker.rules.impl;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoPropertyBoolean;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.tracker.rules.RuleCache;
import com.alvoto.vcrypt.tracker.rules.filter.FilterExpr;
import com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerSession;
import com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerTransaction;
import com.alvoto.vcrypt.tracker.rules.util.DurationDescriptor;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionLogData;
import com.alvoto.vcrypt.tracker.transaction.util.TrackerEntityFactory;

import java.lang.reflect.Array;
import java.math.BigInteger;
import java.util.Date;
import java.util.List;

public class VCryptTrackerTransactionImpl implements VCryptTrackerTransaction
{
	private static Logger logger = Logger.getLogger(VCryptTrackerTransactionImpl.class);
	//Data Access Mgr instance
	protected VCryptDataAccessMgr databaseMgr;
	//Tracker Session
	protected VCryptTrackerSession vts;

	private static final AlvotoPropertyBoolean computeTransactionAggregateAndCountCurrentDate = new AlvotoPropertyBoolean(
			"tracker.transaction.condition.computeDuration.useSystemTime",
			true);

	/**
	 * Compare the Count or Aggregate of Transaction Data across two durations, the DurationDescriptorFor1stDuration
	 * and the DurationDescriptorFor2ndDuration.
	 */
	@Override
	public boolean compareTransactionAggregratesOrCountsAcrossDifferentDuration(String trxDefFQKey, String elementDefFQKey, Integer aggregrateFunctionEnum, String durationDescriptorFor1stDuration, String durationDescriptorFor2ndDuration, Integer comparisonConditionEnum, String multiplierFor2ndDurationValue, Boolean forTheSameCurrentUserId, Boolean ignoreCurrentTransactionInQuery, Boolean applyFilterOnCurrentTransaction, Boolean isCompareCounts, FilterExpr filterExpr)
	{
		boolean returnValue = false;
		if(logger.isDebugEnabled())
		{
			logger.debug("Enter: compareTransactionAggregratesOrCountsAcrossDifferentDuration()"+ " RequestId = [" + vts.getRequestId() + "]" + ", trxDefFQKey = [" + trxDefFQKey + "], elementDefFQKey = ["  + elementDefFQKey +"], aggregrateFunctionEnum = [" + aggregrateFunctionEnum + "], durationDescriptorFor1stDuration = [" + durationDescriptorFor1stDuration +"], durationDescriptorFor2ndDuration = [" + durationDescriptorFor2ndDuration +"], comparisonConditionEnum = [" + comparisonConditionEnum +"], multiplierFor2ndDurationValue = [" + multiplierFor2ndDurationValue +"]" + ", forTheSameCurrentUserId = [" + forTheSameCurrentUserId+ "], ignoreCurrentTransactionInQuery = [" + ignoreCurrentTransactionInQuery +"], applyFilterOnCurrentTransaction = [" + applyFilterOnCurrentTransaction + "], isCompareCounts = [" + isCompareCounts + "]" + ", FilterExpression = [" + filterExpr + "]");
		}
		try
		{	//Apply the filter to check if the Current Transaction is qualified for the rule
			boolean checkOnCurrentTransaction = true;	//Final outcome
			// A null flag means the filter is checked against the current transaction. Only an
			// explicit FALSE skips that check.
			if(applyFilterOnCurrentTransaction==null || applyFilterOnCurrentTransaction.equals(Boolean.TRUE))
			{
				checkOnCurrentTransaction = checkCurrentTransaction(trxDefFQKey, filterExpr);
			}
			if(checkOnCurrentTransaction)
			{
				Number leftHandSideValue = new Float(0.0f);
				Number rightHandSideValue = new Float(0.0f);

				// Both durations are queried with the same filter, user and current-transaction
				// options; only the duration descriptor differs, so the two sides always measure
				// the same population. The transaction status filter is always null here.
				Number[] computedLeftHandSideValues = computeTransactionAggregrateAndCount(trxDefFQKey, elementDefFQKey, aggregrateFunctionEnum, durationDescriptorFor1stDuration, null, forTheSameCurrentUserId, ignoreCurrentTransactionInQuery, filterExpr, isCompareCounts);
				Number[] computedRightHandSideValues = computeTransactionAggregrateAndCount(trxDefFQKey, elementDefFQKey, aggregrateFunctionEnum, durationDescriptorFor2ndDuration, null, forTheSameCurrentUserId, ignoreCurrentTransactionInQuery, filterExpr, isCompareCounts);
				
				int fetchIndex = 0;
		
				if(aggregrateFunctionEnum!=null && aggregrateFunctionEnum.intValue() > 0)
				{
					// Index 0 holds the count and index 1 the aggregate, matching the array built
					// by computeTransactionAggregrateAndCount. A null or non-positive
					// aggregrateFunctionEnum therefore compares counts.
					fetchIndex=1;	//If aggregrateFunctionEnum is > 0 then we are computing aggregrate value else count value
				}
				
				// A null result means the computation failed. In that case the side stays at 0.0,
				// so a query error reads as an empty duration and is not reported as a failure.
				if(computedLeftHandSideValues != null && computedLeftHandSideValues.length > 1) 
				{
					leftHandSideValue = computedLeftHandSideValues[fetchIndex];
					if(leftHandSideValue == null)
					{
						leftHandSideValue = new Float(0.0f);
					}
				}
				if(computedRightHandSideValues!= null && computedRightHandSideValues.length > 1)
				{
					rightHandSideValue= computedRightHandSideValues[fetchIndex];
					if(rightHandSideValue == null)
					{
						rightHandSideValue = new Float(0.0f);
					}
				}
				if(!StringUtil.isEmpty(multiplierFor2ndDurationValue))
				{
					float multiplier = 0.0f;
					try
					{
						multiplier = Float.parseFloat(multiplierFor2ndDurationValue);
					}
					catch(NumberFormatException nfe)
					{
						logger.warn("compareTransactionAggregratesOrCountsAcrossDifferentDuration(): Invalid Multiplier value [" + multiplierFor2ndDurationValue + "] specified. Treating it as zero");
					}
					// Only a positive multiplier is applied. Zero, a negative value or an
					// unparsable value leaves the second duration unscaled, so "0" behaves the
					// same as no multiplier. For example, a right-hand value of 40 with multiplier
					// "1.5" is compared as 60.
					if(multiplier > 0.0f)
					{
						rightHandSideValue = new Float(rightHandSideValue.floatValue() * multiplier);
					}
				}
				// Both sides are always Float or a value read from the result arrays, so
				// checkCondition compares numbers and never nulls.
				returnValue = checkCondition(leftHandSideValue, comparisonConditionEnum, rightHandSideValue);
			}
			else
			{	//checkOnCurrentTransaction is false
				returnValue = false;
				if(logger.isDebugEnabled())
				{
					logger.debug("compareTransactionAggregratesOrCountsAcrossDifferentDuration(): Check on CurrentTransaction failed. Skipping the computations and returning false as outcome");
				}
			}
		}
		catch(Exception ex)
		{
			logger.error("Error: compareTransactionAggregratesOrCountsAcrossDifferentDuration()"+ " RequestId = [" + vts.getRequestId() + "]" + ", trxDefFQKey = [" + trxDefFQKey + "], elementDefFQKey = ["  + elementDefFQKey +"], durationDescriptorFor1stDuration = [" + durationDescriptorFor1stDuration +"], durationDescriptorFor2ndDuration = [" + durationDescriptorFor2ndDuration +"], comparisonConditionEnum = [" + comparisonConditionEnum +"], multiplierFor2ndDurationValue = [" + multiplierFor2ndDurationValue +"]" + ", forTheSameCurrentUserId = [" + forTheSameCurrentUserId+ "], ignoreCurrentTransactionInQuery = [" + ignoreCurrentTransactionInQuery +"], applyFilterOnCurrentTransaction = [" + applyFilterOnCurrentTransaction + "], isCompareCounts = [" + isCompareCounts + "]" + ", FilterExpression = [" + filterExpr + "]", ex);
		}
		if(logger.isDebugEnabled())
		{
			logger.debug("Exit: compareTransactionAggregratesOrCountsAcrossDifferentDuration() "+ " Returning [" + returnValue + "]" + ", RequestId = [" + vts.getRequestId() + "]" + ", trxDefFQKey = [" + trxDefFQKey + "], elementDefFQKey = ["  + elementDefFQKey +"], durationDescriptorFor1stDuration = [" + durationDescriptorFor1stDuration +"], durationDescriptorFor2ndDuration = [" + durationDescriptorFor2ndDuration +"], comparisonConditionEnum = [" + comparisonConditionEnum +"], multiplierFor2ndDurationValue = [" + multiplierFor2ndDurationValue +"]" + ", forTheSameCurrentUserId = [" + forTheSameCurrentUserId+ "], ignoreCurrentTransactionInQuery = [" + ignoreCurrentTransactionInQuery +"], applyFilterOnCurrentTransaction = [" + applyFilterOnCurrentTransaction + "], isCompareCounts = [" + isCompareCounts + "]" + ", FilterExpression = [" + filterExpr + "]");
		}
		return returnValue;
	}
	
	/**
	 * Compute the Count and Aggregrate of Transaction Data for a particular durationDescriptor.
	 */
	@Override
	public Number[] computeTransactionAggregrateAndCount(String trxDefFQKey, String selectClauseElementDefFQKey, Integer aggregrateFunctionEnum, String durationDescriptor, Integer transactionStatusEnum, Boolean forTheSameCurrentUserId, Boolean ignoreCurrentTransactionInCount, FilterExpr filterExpr, boolean doCountToo)
	{
	    boolean doAggregrate = false;
	    Number[] computedValues = null;
		Long countValue = null;
		Float aggregrateValue = null;
		try
		{
			if(logger.isDebugEnabled())
			{
				logger.debug("Enter: computeTransactionAggregrateAndCount()"+ " RequestId = [" + vts.getRequestId() + "]" + ", trxDefFQKey = [" + trxDefFQKey + "], selectClauseElementDefFQKey = ["  + selectClauseElementDefFQKey +"], aggregrateFunctionEnum = [" + aggregrateFunctionEnum + "], durationDescriptor = [" + durationDescriptor +"], transactionStatusEnum = [" + transactionStatusEnum +"]" + ", forTheSameCurrentUserId = [" + forTheSameCurrentUserId+ "], ignoreCurrentTransactionInCount = [" + ignoreCurrentTransactionInCount +"]" + ", doCountToo = [" + doCountToo + "]" + ", FilterExpression = [" + filterExpr + "]");
			}
			if (aggregrateFunctionEnum != null && aggregrateFunctionEnum.intValue() > 0)
			{
			    doAggregrate = true;
			}
			
			// filterExpr must not be null. The query it builds decides the shape of each result
			// row: when both count and aggregate are selected, the row is an array; when only one
			// is selected, the row is a scalar.
			AlvotoDBQuery dbQuery =  filterExpr.buildQuery(trxDefFQKey, selectClauseElementDefFQKey, aggregrateFunctionEnum, doCountToo, vts);
            //Add the CurrentUserId if forTheSameCurrentUserId is true
			if(forTheSameCurrentUserId != null && forTheSameCurrentUserId)
			{
                // Operator code 1 is used for the equality matches on user and status. The current
                // transaction is excluded further down with code 2 on logId.
                dbQuery.addCompare("trxLog.userId", 1, getInternalUserId());
	        }
            //Add transactionStatusEnum to the Query Filter if transactionStatusEnum is valid
            if(transactionStatusEnum != null && transactionStatusEnum.intValue() > 0)
            {
            	dbQuery.addCompare("trxLog.status", 1, transactionStatusEnum);
            }
    		//Add the ignoreCurrentTransactionInCount to the Query Filter if ignoreCurrentTransactionInCount is Valid
    		if(ignoreCurrentTransactionInCount != null && ignoreCurrentTransactionInCount)
    		{
    			// The current transaction comes from the session here, while the grouped variant
    			// reads it from RuleCache by request id. The two sources must agree for both
    			// queries to exclude the same row.
    			TransactionLogData logData = vts.getCurrentTransaction();
    			if(logData != null)
    			{
    				// getVTransactionLog() is dereferenced without a null check, so logData must
    				// carry a transaction log. If it does not, the exception is caught below and
    				// the method returns null.
    				dbQuery.addCompare("trxLog.logId", 2, logData.getVTransactionLog().getLogId());
    			}
    		}
			DurationDescriptor durationUtil = DurationDescriptor.getDurationDescriptor(durationDescriptor);
			// The property defaults to true, which makes the window open-ended up to "now".
			// Setting it false anchors both ends of the window to the user's last transaction
			// date, so older activity is measured in its own frame.
			if(!computeTransactionAggregateAndCountCurrentDate.getValue())	//Duration relative to the last transaction date
			{
				Date endDate = durationUtil.getEndTime(getLastTransactionDate());
				Date beginDate = durationUtil.getStartTime(getLastTransactionDate());
				dbQuery.addInBetween("trxLog.createTime", beginDate, endDate);
				
				if(logger.isDebugEnabled())
				{
					logger.debug("computeTransactionAggregrateAndCount(): fromDate = [" + beginDate + "]" + " tillDate = [" + endDate + "]");
				}
			}
			else //Duration relative to the current system time
			{
				Date currentDate = new Date(System.currentTimeMillis());
		  		Date fromDate = durationUtil.getStartTime(currentDate);
		  		// Only a lower bound is applied here, using operator code 10. Rows stamped after
		  		// currentDate are not cut off by an upper bound.
		  		dbQuery.addCompare("trxLog.createTime", 10, fromDate);
		  		if(logger.isDebugEnabled())
		  		{
		  			logger.debug("computeTransactionAggregrateAndCount(): fromDate = [" + fromDate + "] tillDate = [" + currentDate + "]");
		  		}
			}
			List retList = databaseMgr.executeDBQuery(dbQuery);
			if(retList != null && retList.size() > 0)
			{
				Object countObj = null;
				Object aggregrateObj = null;
				Object queryResult = retList.get(0);
				if(queryResult != null)
				{
					// An array row carries the count at index 0 and the aggregate at index 1. A
					// scalar row is taken as the count whenever doCountToo is set, even if an
					// aggregate was also requested, so in that case the aggregate stays 0.
					if (queryResult.getClass().isArray())
					{
						countObj = Array.get(queryResult, 0);
						aggregrateObj = Array.get(queryResult, 1);
					}
					else if (doCountToo)
					{
						countObj = queryResult;
					}
					else if (doAggregrate)
					{
						aggregrateObj = queryResult;
					}
				}

				if(doCountToo)	//Fetch the count value
				{
					// A missing or non-numeric count becomes 0, never null, once the query has
					// returned at least one row.
					if(countObj != null && countObj instanceof Number)
					{
						countValue = new Long(((Number)countObj).longValue());
					}
					else
					{
						countValue = new Long(0);
					}
				}
				if(doAggregrate)	//If aggregrateFunctionEnum is > 0 then we are fetching aggregrate value
				{
					float floatValue = 0L;
					if(aggregrateObj != null)
					{
						// A BigInteger aggregate is used as it is, while any other Number is
						// scaled down by NUMERIC_DATA_MULTIPLIER. This keeps a stored scaled
						// decimal and a plain integer result on the same scale.
						if(aggregrateObj instanceof BigInteger)
						{
							floatValue =  TrackerEntityFactory.numericDataFromObjectToBigDecimal(aggregrateObj).floatValue();
						}
						else if(aggregrateObj instanceof Number)
						{
							floatValue = TrackerEntityFactory.numericDataFromObjectToBigDecimal(aggregrateObj).
								divide(TrackerEntityFactory.NUMERIC_DATA_MULTIPLIER).floatValue();
						}
					}
					aggregrateValue = new Float(floatValue);
				}
			}
			// If the query returns no rows, both entries stay null. Callers must treat a null
			// entry as zero, as compareTransactionAggregratesOrCountsAcrossDifferentDuration does.
			computedValues = new Number[]{countValue, aggregrateValue};
		}
		catch(Exception ex)
		{
			logger.error("Error: in computeTransactionAggregrateAndCount()"+ " RequestId = [" + vts.getRequestId() + "]" + ", trxDefFQKey = [" + trxDefFQKey + "], selectClauseElementDefFQKey = ["  + selectClauseElementDefFQKey +"], aggregrateFunctionEnum = [" + aggregrateFunctionEnum + "], durationDescriptor = [" + durationDescriptor +"], transactionStatusEnum = [" + transactionStatusEnum +"]" + ", forTheSameCurrentUserId = [" + forTheSameCurrentUserId+ "], ignoreCurrentTransactionInCount = [" + ignoreCurrentTransactionInCount +"]" + ", FilterExpression = [" + filterExpr + "]", ex);
		}
		if(logger.isDebugEnabled())
		{
			logger.debug("Exit: computeTransactionAggregrateAndCount() "+ " Returning Computed Count = [" + countValue + "]" + ", Computed Aggregrate = [" + aggregrateValue + "]" + ", RequestId = [" + vts.getRequestId() + "]" + ", trxDefFQKey = [" + trxDefFQKey + "], selectClauseElementDefFQKey = ["  + selectClauseElementDefFQKey +"], aggregrateFunctionEnum = [" + aggregrateFunctionEnum + "], durationDescriptor = [" + durationDescriptor +"], transactionStatusEnum = [" + transactionStatusEnum +"]" + ", forTheSameCurrentUserId = [" + forTheSameCurrentUserId+ "], ignoreCurrentTransactionInCount = [" + ignoreCurrentTransactionInCount +"]" + ", FilterExpression = [" + filterExpr + "]");
		}
		// Returns null only when an exception was caught. Otherwise it returns a two-element array
		// of count and aggregate, either of which may be null.
		return computedValues;
	}
	
	/**
	 * Computes the count and aggregate over grouped transaction data by applying
	 * the count and aggregate functions to the per-group results.
	 * 		@param trxDefFQKey
	 * 		@param selectClauseElementDefFQKey
	 * 		@param aggregrateFunctionEnum - aggregation type
	 * 		@param groupFunctionEnum - group type
	 * 		@param aggregrateFunctionEnum4Count - aggregateCount
	 * 		@param durationDescriptor
	 * 		@param transactionStatusEnum
	 * 		@param forTheSameCurrentUserId
	 * 		@param ignoreCurrentTransactionInCount
	 * 		@param filterExpr
	 * 		@param doCountToo
	 * 
	 * @return count (0) and aggregate (1), or null on error
	 */
	@Override
	public Number[] computeGroupedTransactionAggregrateAndCount(String trxDefFQKey, String selectClauseElementDefFQKey,
			Integer aggregrateFunctionEnum, Integer groupFunctionEnum, Integer aggregrateFunctionEnum4Count,
			String durationDescriptor, Integer transactionStatusEnum,
			Boolean forTheSameCurrentUserId, Boolean ignoreCurrentTransactionInCount, FilterExpr filterExpr,
			boolean doCountToo) 
	{
		final String lLogMsg = "computeGroupedTransactionAggregrateAndCount()"
				+ " RequestId = [" + vts.getRequestId() + "]"
				+ ", trxDefFQKey = [" + trxDefFQKey + "]"
				+ ", selectClauseElementDefFQKey = [" + selectClauseElementDefFQKey + "]"
				+ ", aggregrateFunctionEnum = [" + aggregrateFunctionEnum + "]"
				+ " groupFunctionEnum = [" + groupFunctionEnum + "]"
				+ ", aggregrateFunctionEnum4Count [" + aggregrateFunctionEnum4Count + "]"
				+ ", durationDescriptor = [" + durationDescriptor +"]"
				+ ", transactionStatusEnum = [" + transactionStatusEnum +"]"
				+ ", forTheSameCurrentUserId = [" + forTheSameCurrentUserId+ "]"
				+ ", ignoreCurrentTransactionInCount = [" + ignoreCurrentTransactionInCount +"]"
				+ ", doCountToo = [" + doCountToo + "]"
				+ ", FilterExpression = [" + filterExpr + "]";
		boolean doAggregrate = false;
	    Number[] computedValues = null;
		Long countValue = null;
		Float aggregrateValue = null;
		try {
			if(logger.isDebugEnabled()) {
				logger.debug("Enter: " + lLogMsg);
			}
			if (aggregrateFunctionEnum != null && aggregrateFunctionEnum.intValue() > 0) {
			    doAggregrate = true;
			}
			Number[][] lGroupedTxnAggrAndCntResult = getGroupedTransactionAggregrateAndCount(trxDefFQKey, 
					selectClauseElementDefFQKey,
					aggregrateFunctionEnum, groupFunctionEnum, aggregrateFunctionEnum4Count,
					durationDescriptor, transactionStatusEnum, forTheSameCurrentUserId, 
					ignoreCurrentTransactionInCount, filterExpr, doCountToo);
			
			// This check only logs. The lines that follow still index the result, so an invalid
			// result raises an exception, which is caught and makes the method return null.
			if (lGroupedTxnAggrAndCntResult == null || 
					!lGroupedTxnAggrAndCntResult.getClass().isArray() || 
					lGroupedTxnAggrAndCntResult.length < 2 ||
					lGroupedTxnAggrAndCntResult[0] == null ||
					lGroupedTxnAggrAndCntResult[1] == null) {
				logger.error("Error: getGroupedTransactionAggregrateAndCount "
						+ "returned invalid GroupedTxnAggrAndCntResult ["
						+ (lGroupedTxnAggrAndCntResult) + "]" + lLogMsg);
			}
			Number[] countList = lGroupedTxnAggrAndCntResult[0];
			Number[] aggrList = lGroupedTxnAggrAndCntResult[1];
			
			// The per-group counts and aggregates are folded into a single count and a single
			// aggregate. aggregrateFunctionEnum4Count chooses how the counts are combined, and
			// aggregrateFunctionEnum chooses how the aggregates are combined.
			Number[] lCountAggr = 
				performAggregateFunction(aggregrateFunctionEnum4Count,
						aggregrateFunctionEnum, countList, aggrList);
			
			// As above, a bad result is only logged here. Indexing lCountAggr afterwards throws,
			// and the method then returns null.
			if (lCountAggr == null || 
					!lCountAggr.getClass().isArray() || 
					lCountAggr.length < 2 ||
					lCountAggr[0] == null ||
					lCountAggr[1] == null
					) {
				logger.error("Error: performAggregrateFunction returned invalid "
						+ "array of Count and Aggregate ["
						+ (lCountAggr) + "]" + lLogMsg);
			}
			// The count comes back as a Long even if the folded count is fractional; longValue()
			// truncates it, so 2.9 becomes 2.
			countValue = new Long(lCountAggr[0].longValue());
			float floatValue = 0L;
			// The same scaling rule as in the ungrouped method applies: a BigInteger is left
			// unscaled and any other Number is divided by NUMERIC_DATA_MULTIPLIER.
			if(lCountAggr[1] instanceof BigInteger) {
				floatValue =  TrackerEntityFactory.numericDataFromObjectToBigDecimal(lCountAggr[1]).floatValue();
			} else if(lCountAggr[1] instanceof Number) {
				floatValue = TrackerEntityFactory.numericDataFromObjectToBigDecimal(lCountAggr[1]).
					divide(TrackerEntityFactory.NUMERIC_DATA_MULTIPLIER).floatValue();
			}
			
			aggregrateValue = new Float(floatValue);
			computedValues = new Number[]{countValue, aggregrateValue};
		}
		catch(Exception ex) {
			logger.error("Error: " + lLogMsg, ex);
		}
		if(logger.isDebugEnabled()) {
			logger.debug("Exit: " + lLogMsg);
		}
		return computedValues;
	}
	
	/**
	 * Runs the group function query and returns the per-group counts and aggregates.
	 * @param trxDefFQKey
	 * @param selectClauseElementDefFQKey
	 * @param aggregrateFunctionEnum
	 * @param groupFunctionEnum
	 * @param aggregrateFunctionEnum4Count
	 * @param durationDescriptor
	 * @param transactionStatusEnum
	 * @param forTheSameCurrentUserId
	 * @param ignoreCurrentTransactionInCount
	 * @param filterExpr
	 * @param doCountToo
	 * @return array of counts (0) and array of aggregates (1), or null when nothing was found or on error
	 */
	@Override
	public Number[][/* Array of Counts (0), Array of Aggregate (1)*/] getGroupedTransactionAggregrateAndCount(
			String trxDefFQKey, String selectClauseElementDefFQKey, 
			Integer aggregrateFunctionEnum, Integer groupFunctionEnum,
			Integer aggregrateFunctionEnum4Count, String durationDescriptor,
			Integer transactionStatusEnum, Boolean forTheSameCurrentUserId,
			Boolean ignoreCurrentTransactionInCount, FilterExpr filterExpr,
			boolean doCountToo) {
		final String lLogMsg = "getGroupedTransactionAggregrateAndCount()"
				+ " RequestId = [" + vts.getRequestId() + "]"
				+ ", trxDefFQKey = [" + trxDefFQKey + "]"
				+ ", selectClauseElementDefFQKey = [" + selectClauseElementDefFQKey + "]"
				+ ", aggregrateFunctionEnum = [" + aggregrateFunctionEnum + "]"
				+ " groupFunctionEnum = [" + groupFunctionEnum + "]"
				+ ", aggregrateFunctionEnum4Count [" + aggregrateFunctionEnum4Count + "]"
				+ ", durationDescriptor = [" + durationDescriptor +"]"
				+ ", transactionStatusEnum = [" + transactionStatusEnum +"]"
				+ ", forTheSameCurrentUserId = [" + forTheSameCurrentUserId+ "]"
				+ ", ignoreCurrentTransactionInCount = [" + ignoreCurrentTransactionInCount +"]"
				+ ", doCountToo = [" + doCountToo + "]"
				+ ", FilterExpression = [" + filterExpr + "]";
		Number[][] retValue = null;
		try {
			if(logger.isDebugEnabled()) {
				logger.debug("Enter: " + lLogMsg);
			}
			// Each row this query returns is expected to be an array holding the group's count at
			// index 0 and its aggregate at index 1.
			AlvotoDBQuery dbQuery =  filterExpr.buildQueryWithGroupFunction(trxDefFQKey, selectClauseElementDefFQKey, 
					aggregrateFunctionEnum, groupFunctionEnum, doCountToo, vts);
            //Add the CurrentUserId if forTheSameCurrentUserId is true
			if(forTheSameCurrentUserId != null && forTheSameCurrentUserId)
			{
                dbQuery.addCompare("trxLog.userId", 1, getInternalUserId());
	        }
            //Add transactionStatusEnum to the Query Filter if transactionStatusEnum is valid
            if(transactionStatusEnum != null && transactionStatusEnum.intValue() > 0)
            {
            	dbQuery.addCompare("trxLog.status", 1, transactionStatusEnum);
            }
    		//Add the ignoreCurrentTransactionInCount to the Query Filter if ignoreCurrentTransactionInCount is Valid
    		if(ignoreCurrentTransactionInCount != null && ignoreCurrentTransactionInCount)
    		{
    			// The current transaction is looked up by request id in RuleCache, not taken from
    			// the session.
    			TransactionLogData logData = RuleCache.getInstance().getTransactionLogData(
    					vts.getRequestId());
    			if(logData != null)
    			{
    				dbQuery.addCompare("trxLog.logId", 2, logData.getVTransactionLog().getLogId());
    			}
    		}
			// This window is always anchored to the last transaction date. The useSystemTime
			// property is not consulted, unlike the ungrouped computation.
			DurationDescriptor durationUtil = DurationDescriptor.getDurationDescriptor(durationDescriptor);
				Date endDate = durationUtil.getEndTime(getLastTransactionDate());
				Date beginDate = durationUtil.getStartTime(getLastTransactionDate());
				dbQuery.addInBetween("trxLog.createTime", beginDate, endDate);
				if(logger.isDebugEnabled())
				{
					logger.debug("getGroupedTransactionAggregrateAndCount(): fromDate = [" + beginDate + "]" + " tillDate = [" + endDate + "]");
				}
			List retList = databaseMgr.executeDBQuery(dbQuery);
			if(retList != null && retList.size() > 0)
			{
				Number[] countList = new Number[retList.size()];
				Number[] aggrList = new Number[retList.size()];
				int i=0;
				for(Object resObj:retList){
					// A scalar or non-numeric row throws at this point, which discards all groups
					// and makes the method return null.
					countList[i] = (Number) Array.get(resObj, 0); // count
					aggrList[i] = (Number) Array.get(resObj, 1); //aggregation
					if (countList[i] == null)
					{
						// Double.MIN_VALUE is the smallest positive double, not zero and not
						// negative. A null group value therefore takes part in later min, max or
						// sum functions as a tiny positive number.
						countList[i] = new Double(Double.MIN_VALUE) ;  // default when null
					}
					if (aggrList[i] == null)
					{
						aggrList[i] = new Double(Double.MIN_VALUE) ;  // default when null
					}
					i++;
				}
				retValue = new Number[][]{countList, aggrList};
			}
		}
		catch(Exception ex) {
			logger.error("Error: " + lLogMsg, ex);
		}
		if(logger.isDebugEnabled()) {
			logger.debug("Exit: Returning [" + retValue + "] " + lLogMsg);
		}
		
		// Returns null when there are no rows, and computeGroupedTransactionAggregrateAndCount
		// then fails on it. Otherwise both arrays have one entry per group row, in query order.
		return retValue;
	}
}
