package com.alvoto.vcrypt.tracker.rules.impl;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.dataaccess.util.ValueListUtil;
import com.alvoto.vcrypt.tracker.rules.filter.FilterExpr;
import com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerSession;
import com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerTransaction;
import com.alvoto.vcrypt.tracker.rules.util.DurationDescriptor;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionDef;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionLogData;
import com.alvoto.vcrypt.tracker.transaction.util.TrackerEntityFactory;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Evaluates transaction-log aggregate and count rules for the current request. It queries through
 * databaseMgr and takes the request id, the current transaction and the user context from vts.
 * Every public method catches its own exceptions and returns false or 0, so a rule never raises an
 * error to its caller.
 */
public class VCryptTrackerTransactionImpl implements VCryptTrackerTransaction {

	private static Logger logger = Logger.getLogger(VCryptTrackerTransactionImpl.class);

	protected VCryptDataAccessMgr databaseMgr;

	protected VCryptTrackerSession vts;

	/* (non-Javadoc)
	 * @see com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerTransaction#checkTransactionNumericElementAggregrate(java.lang.String, java.lang.String, java.lang.String, java.lang.Integer, java.lang.Boolean, java.lang.Boolean, java.lang.Integer, java.lang.Long)
	 */
	@Override
	public boolean checkTransactionNumericElementAggregrate(String elemDefFQKey,
													  String durationDescriptor,
													  String transactionStatusGroupName,
													  Integer aggregrateFunctionEnum,
													  Boolean forTheSameCurrentUserId,
													  Boolean ignoreCurrentTransactionInAggregrate,
													  Integer specifiedConditionEnum,
													  Long specifiedValue) {
		
		boolean returnValue = false;
		
		if (logger.isDebugEnabled()) {
			logger.debug("Enter: checkTransactionNumericElementAggregrate() " +
								" RequestId = [" + vts.getRequestId() + "]" +
								", elemDefFQKey = [" + elemDefFQKey + "]" +
								", durationDescriptor = [" + durationDescriptor + "]" +
								", transactionStatusGroupName = [" + transactionStatusGroupName + "]" +
								", aggregrateFunctionEnum = [" + aggregrateFunctionEnum + "]" +
								", forTheSameCurrentUserId = [" + forTheSameCurrentUserId + "]" +
								", ignoreCurrentTransactionInAggregrate = [" + ignoreCurrentTransactionInAggregrate + "]" +
								", specifiedConditionEnum = [" + specifiedConditionEnum + "]" +
								", specifiedValue = [" + specifiedValue + "]" );
		}

		try {

			float aggregrateValue = getTransactionNumericElementAggregrate(elemDefFQKey, 
																  durationDescriptor, 
																  transactionStatusGroupName, 
																  aggregrateFunctionEnum, 
																  forTheSameCurrentUserId,
																  ignoreCurrentTransactionInAggregrate);
			// The aggregate is boxed as a Float so it can be compared against the Long threshold.
			// Any exception from the lookup or the comparison is logged and the method returns
			// false.
			returnValue = checkCondition(new Float(aggregrateValue), specifiedConditionEnum, specifiedValue);

		} catch( Exception ex ) {
			logger.error( "Error: checkTransactionNumericElementAggregrate() " +
							" RequestId = [" + vts.getRequestId() + "]" +
							", elemDefFQKey = [" + elemDefFQKey + "]" +
							", durationDescriptor = [" + durationDescriptor + "]" +
							", transactionStatusGroupName = [" + transactionStatusGroupName + "]" +
							", aggregrateFunctionEnum = [" + aggregrateFunctionEnum + "]" +
							", forTheSameCurrentUserId = [" + forTheSameCurrentUserId + "]" +
							", ignoreCurrentTransactionInAggregrate = [" + ignoreCurrentTransactionInAggregrate + "]" +
							", specifiedConditionEnum = [" + specifiedConditionEnum + "]" +
							", specifiedValue = [" + specifiedValue + "]", ex );
		}
		
		if (logger.isDebugEnabled()) {
			logger.debug("Exit: checkTransactionNumericElementAggregrate() Returning Value = [" + returnValue + "]" +
								" RequestId = [" + vts.getRequestId() + "]" +
								", elemDefFQKey = [" + elemDefFQKey + "]" +
								", durationDescriptor = [" + durationDescriptor + "]" +
								", transactionStatusGroupName = [" + transactionStatusGroupName + "]" +
								", aggregrateFunctionEnum = [" + aggregrateFunctionEnum + "]" +
								", forTheSameCurrentUserId = [" + forTheSameCurrentUserId + "]" +
								", ignoreCurrentTransactionInAggregrate = [" + ignoreCurrentTransactionInAggregrate + "]" +
								", specifiedConditionEnum = [" + specifiedConditionEnum + "]" +
								", specifiedValue = [" + specifiedValue + "]" );
		}
		
		return returnValue;
	}

	
	/* (non-Javadoc)
	 * @see com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerTransaction#getTransactionNumericElementAggregrate(java.lang.String, java.lang.String, java.lang.String, java.lang.Integer, java.lang.Boolean, java.lang.Boolean)
	 */
	@Override
	public float getTransactionNumericElementAggregrate(String elemDefFQKey,
											 String durationDescriptor,
											 String transactionStatusGroupName,
											 Integer aggregrateFunctionEnum,
											 Boolean forTheSameCurrentUserId,
											 Boolean ignoreCurrentTransactionInAggregrate) {
		float aggregrateValue = 0f;
		
		if (logger.isDebugEnabled()) {
			logger.debug("Enter: getTransactionNumericElementAggregrate() " +
								" RequestId = [" + vts.getRequestId() + "]" +
								", elemDefFQKey = [" + elemDefFQKey + "]" +
								", durationDescriptor = [" + durationDescriptor + "]" +
								", transactionStatusGroupName = [" + transactionStatusGroupName + "]" +
								", aggregrateFunctionEnum = [" + aggregrateFunctionEnum + "]" +
								", forTheSameCurrentUserId = [" + forTheSameCurrentUserId + "]" +
								", ignoreCurrentTransactionInAggregrate = [" + ignoreCurrentTransactionInAggregrate + "]" );
		}
		
		try {
			// The status group name is resolved to its list of status values. That list then
			// becomes the IN filter on trxLog.status.
			List transactionStatusList = ValueListUtil.getInstance().getListElements(transactionStatusGroupName);
			
			aggregrateValue = getTransactionNumericElementAggregrate(elemDefFQKey,
														  durationDescriptor,
														  transactionStatusList,
													      aggregrateFunctionEnum,
														  forTheSameCurrentUserId,
														  ignoreCurrentTransactionInAggregrate);
			
		} catch( Exception ex ) {
			logger.debug( "Error: getTransactionNumericElementAggregrate() " +
							" RequestId = [" + vts.getRequestId() + "]" +
							", elemDefFQKey = [" + elemDefFQKey + "]" +
							", durationDescriptor = [" + durationDescriptor + "]" +
							", transactionStatusGroupName = [" + transactionStatusGroupName + "]" +
							", aggregrateFunctionEnum = [" + aggregrateFunctionEnum + "]" +
							", forTheSameCurrentUserId = [" + forTheSameCurrentUserId + "]" +
							", ignoreCurrentTransactionInAggregrate = [" + ignoreCurrentTransactionInAggregrate + "]", ex );
			
			// Any failure yields 0, the same value as "no matching records". Callers cannot tell
			// an error from an empty result.
			aggregrateValue = 0f;
		}
		
		if (logger.isDebugEnabled()) {
			logger.debug("Exit: getTransactionNumericElementAggregrate() " +
								" Returning Value = [" + aggregrateValue + "]" + 
								", RequestId = [" + vts.getRequestId() + "]" +
								", elemDefFQKey = [" + elemDefFQKey + "]" +
								", durationDescriptor = [" + durationDescriptor + "]" +
								", transactionStatusGroupName = [" + transactionStatusGroupName + "]" +
								", aggregrateFunctionEnum = [" + aggregrateFunctionEnum + "]" +
								", forTheSameCurrentUserId = [" + forTheSameCurrentUserId + "]" +
								", ignoreCurrentTransactionInAggregrate = [" + ignoreCurrentTransactionInAggregrate + "]" );
		}
		
		return aggregrateValue;
	}

	
	/* (non-Javadoc)
	 * @see com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerTransaction#getTransactionNumericElementAggregrate(java.lang.String, java.lang.String, java.lang.Integer, java.lang.Integer, java.lang.Boolean, java.lang.Boolean)
	 */
	@Override
	public float getTransactionNumericElementAggregrate(String elemDefFQKey,
											 String durationDescriptor,
											 Integer transactionStatusEnum,
											 Integer aggregrateFunctionEnum,
											 Boolean forTheSameCurrentUserId,
											 Boolean ignoreCurrentTransactionInAggregrate) {
		
		// A single status is wrapped in a list to reuse the list-based query. A null status still
		// gives a one-element list holding null, so the status filter is still added with that
		// null entry.
		List transactionStatusEnums = new ArrayList();
		transactionStatusEnums.add(transactionStatusEnum);
		
		return getTransactionNumericElementAggregrate(elemDefFQKey,
													  durationDescriptor,
													  transactionStatusEnums,
													  aggregrateFunctionEnum,
													  forTheSameCurrentUserId,
													  ignoreCurrentTransactionInAggregrate);
	}
	
	
	/**
	 * This is the core query shared by the public overloads. It returns 0 when no rows match and
	 * when any step throws. Null Boolean flags are treated as false.
	 */
	protected float getTransactionNumericElementAggregrate(String elemDefFQKey,
											 String durationDescriptor,
											 List transactionStatusEnums,
											 Integer aggregrateFunctionEnum,
											 Boolean forTheSameCurrentUserId,
											 Boolean ignoreCurrentTransactionInAggregrate) {
		
		if (logger.isDebugEnabled()) {
			logger.debug("Enter: getTransactionNumericElementAggregrate() " +
							" RequestId = [" + vts.getRequestId() + "]" +
							", elemDefFQKey = [" + elemDefFQKey + "]" +
							", durationDescriptor = [" + durationDescriptor + "]" +
							", transactionStatusEnums = [" + transactionStatusEnums + "]" +
							", aggregrateFunctionEnum = [" + aggregrateFunctionEnum + "]" +
							", forTheSameCurrentUserId = [" + forTheSameCurrentUserId + "]" +
							", ignoreCurrentTransactionInAggregrate = [" + ignoreCurrentTransactionInAggregrate + "]" );
		}
		
		float aggregrateValue = 0f;
		
		try {
			AlvotoDBQuery dbQuery = FilterExpr.buildQuery(elemDefFQKey, 
														   elemDefFQKey, 
														   aggregrateFunctionEnum, 
														   null, false,
														   vts);
			
			if ((forTheSameCurrentUserId != null) && (forTheSameCurrentUserId.booleanValue())) {
				// The userId filter is added only when the flag is exactly TRUE, so rules can
				// aggregate across all users by default.
				dbQuery.addCompare("trxLog.userId", 1, getInternalUserId());
			}
			
			// A null or empty status list adds no status filter, so transactions of every status
			// are aggregated.
			if ((transactionStatusEnums != null) && (transactionStatusEnums.size() > 0)) {
				dbQuery.addInList("trxLog.status", 11, transactionStatusEnums);
			}
			
			// When the flag is set, the current transaction's own log row is kept out of the
			// aggregate. This stops the transaction being evaluated from counting toward its own
			// threshold.
			if ((ignoreCurrentTransactionInAggregrate != null) && (ignoreCurrentTransactionInAggregrate.booleanValue())) {
				/*
				 * The current transaction may be null when a rule is evaluated
				 * outside of a transaction context; then no logId is excluded.
				 */
				TransactionLogData logData = vts.getCurrentTransaction();
				if (logData != null) {
					dbQuery.addCompare("trxLog.logId", 2, logData.getVTransactionLog().getLogId());
				}
			}
			
			//Date range relative to the last transaction date, logged for debugging.
			DurationDescriptor durationUtil = DurationDescriptor.getDurationDescriptor(durationDescriptor);
			// Both bounds are anchored to the last transaction date rather than the current clock.
			Date endDate = durationUtil.getEndTime(getLastTransactionDate());
			Date beginDate = durationUtil.getStartTime(getLastTransactionDate());
			if (logger.isDebugEnabled()) {
				logger.debug("getTransactionEntityNumericElementAggregratefrom date=" + beginDate + "till date=" + endDate);
			}
			
			List retList = databaseMgr.executeDBQuery(dbQuery);
			if (retList != null) {
				// The query returns a single aggregate row. A null value there means no rows
				// matched, so 0 is used. An empty list throws, and that exception is caught below,
				// which also gives 0.
				if (retList.get(0) == null) {
					//If aggregrate is null , it would mean no records are found.
					aggregrateValue = 0f;
				} else {
					Number retValue = (Number)retList.get(0);
					// BigInteger results are used unscaled. Every other Number is divided by
					// NUMERIC_DATA_MULTIPLIER, because numeric element values are held scaled by
					// that factor. Keep this split in step with how values are stored through
					// TrackerEntityFactory.
					if (retValue instanceof BigInteger) {
						aggregrateValue = TrackerEntityFactory.numericDataFromObjectToBigDecimal(retValue).floatValue();
					} else if (retValue instanceof Number) {
						/*
						 * Any other Number subtype is converted to BigDecimal and
						 * scaled down by TrackerEntityFactory.NUMERIC_DATA_MULTIPLIER.
						 */
						aggregrateValue = TrackerEntityFactory.numericDataFromObjectToBigDecimal(retValue)
								.divide(TrackerEntityFactory.NUMERIC_DATA_MULTIPLIER).floatValue();
					}
				}
			}
		} catch( Exception ex ) {
			if (logger.isDebugEnabled()) {
				logger.debug("Exit: getTransactionNumericElementAggregrate() " +
							" Returning Value = [" + aggregrateValue + "]" +
							", RequestId = [" + vts.getRequestId() + "]" +
							", elemDefFQKey = [" + elemDefFQKey + "]" +
							", durationDescriptor = [" + durationDescriptor + "]" +
							", transactionStatusEnums = [" + transactionStatusEnums + "]" +
							", aggregrateFunctionEnum = [" + aggregrateFunctionEnum + "]" +
							", forTheSameCurrentUserId = [" + forTheSameCurrentUserId + "]" +
							", ignoreCurrentTransactionInAggregrate = [" + ignoreCurrentTransactionInAggregrate + "]" );
			}
			
			aggregrateValue = 0f;
		}
		
		return aggregrateValue;
	}


	/* (non-Javadoc)
	 * @see com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerTransaction#checkGroupedTransactionAggregrateAndCount(java.lang.String, java.lang.Integer, java.lang.Integer, java.lang.Integer, java.lang.String, java.lang.Integer, java.lang.Boolean, java.lang.Boolean, java.lang.Integer, java.lang.String, java.lang.Integer, java.lang.Integer, com.alvoto.vcrypt.tracker.rules.filter.FilterExpr, java.lang.Boolean)
	 */
	@Override
	public boolean checkGroupedTransactionAggregrateAndCount(String selectClauseElementDefFQKey,
												 Integer aggregrateFunctionEnum,
												 Integer groupFunctionEnum,
												 Integer aggregrateFunctionEnum4Count,
												 String durationDescriptor,
												 Integer transactionStatusEnum,
												 Boolean forTheSameCurrentUserId,
												 Boolean ignoreCurrentTransactionInCount,
												 Integer specifiedAggregrateConditionEnum,
												 String specifiedAggregrateValue,
												 Integer specifiedCountConditionEnum,
												 Integer specifiedCountValue,
												 FilterExpr filterExpr,
												 Boolean applyFilterOnCurrentTransaction) {

		String lLogMsg = "checkGroupedTransactionAggregrateAndCount()" +
								" RequestId = [" + vts.getRequestId() + "]" +
								", selectClauseElementDefFQKey = [" + selectClauseElementDefFQKey + "]," +
								" groupFunctionEnum = [" + groupFunctionEnum + "],"+
								" aggregrateFunctionEnum4Count = [" + aggregrateFunctionEnum4Count + "]," +
								" durationDescriptor = [" + durationDescriptor + "]" +
								", transactionStatusEnum = [" + transactionStatusEnum + "]" + 
								", forTheSameCurrentUserId = [" + forTheSameCurrentUserId + "]" +
								", ignoreCurrentTransactionInCount = [" + ignoreCurrentTransactionInCount + "]" +
								", specifiedAggregrateConditionEnum = [" + specifiedAggregrateConditionEnum + "]" +
								", specifiedAggregrateValue = [" + specifiedAggregrateValue + "]" +
								", specifiedCountConditionEnum = [" + specifiedCountConditionEnum + "]" +
								", specifiedCountValue = [" + specifiedCountValue + "]" +
								", applyFilterOnCurrentTransaction = [" + applyFilterOnCurrentTransaction + "]" +
								", FilterExpression = [" + filterExpr + "]";

		if (logger.isDebugEnabled()) {
			logger.debug("Enter: " + lLogMsg);
		}
		
		boolean returnValue = false;
		Float aggregrateValue = null;
		Long countValue = null;
		boolean aggregrateReturnValue = false;
		boolean countReturnValue = false;

		try {
			boolean doCountToo = false;
			boolean doAggregrate = false;
			boolean checkOnCurrentTransaction = true;
			
			//the selectClauseElementDefFQKey might have  TxnDefKey. If so, it can be formulated as combination of trxDefFQKey and selectClauseElementDefFQKey.
			Map nameValueMap = StringUtil.splitAsMap(selectClauseElementDefFQKey);
			// The select key can carry the transaction-definition key. That part is split out into
			// trxDefFQKey. If nothing else is left in the map, the select clause becomes null, and
			// only the transaction definition then drives the query.
			String txnDefKey =(String)nameValueMap.get(TransactionDef.FQKeyName);
			String trxDefFQKey = null;
			
			if(!StringUtil.isEmpty(txnDefKey)){
				trxDefFQKey = StringUtil.concat(new String[]{TransactionDef.FQKeyName, txnDefKey});
				nameValueMap.remove(TransactionDef.FQKeyName);
				if(nameValueMap.size() == 0)
					selectClauseElementDefFQKey = null;
			}
			
	    	if (logger.isDebugEnabled()) {
				logger.debug( "checkGroupedTransactionAggregrateAndCount(): " +
						"trxDefFQKey derived from selectClause" +
						"  trxDefFQKey = ["+trxDefFQKey+"], selectClauseElementDefFQKey = [" + selectClauseElementDefFQKey + "]");
	    	}
			
			// A null flag means the filter is applied. Only an explicit FALSE skips the check of
			// the current transaction against trxDefFQKey and filterExpr.
			if(applyFilterOnCurrentTransaction==null || applyFilterOnCurrentTransaction.equals(Boolean.TRUE)){
				checkOnCurrentTransaction = checkCurrentTransaction(trxDefFQKey,filterExpr);
			}

			if(checkOnCurrentTransaction){

				// A count check needs both the condition and the threshold. If either one is null,
				// the count result is ignored.
				if ((specifiedCountConditionEnum != null) && (specifiedCountValue != null)) {
					doCountToo = true;
				}

				// An aggregate function enum of 0 or less, or null, turns off the aggregate check.
				if((aggregrateFunctionEnum != null) && (aggregrateFunctionEnum.intValue() > 0)) {
					doAggregrate = true;
				}

				// The count is computed only when doCountToo is true. The aggregate is computed in
				// any case, but it is only checked when doAggregrate is set.
				Object[] computedValues = computeGroupedTransactionAggregrateAndCount(trxDefFQKey,selectClauseElementDefFQKey,
																aggregrateFunctionEnum,
																groupFunctionEnum,
																aggregrateFunctionEnum4Count,
																durationDescriptor,
																transactionStatusEnum,
																forTheSameCurrentUserId,
																ignoreCurrentTransactionInCount,
																filterExpr,
																doCountToo);

				
				// Index 0 holds the count and index 1 holds the aggregate. Either one may be null,
				// and a null value leaves its check false.
				countValue = (Long) computedValues[0];
				aggregrateValue = (Float) computedValues[1];

				if(doAggregrate && (aggregrateValue != null)) {
					aggregrateReturnValue = checkCondition( aggregrateValue,
																	specifiedAggregrateConditionEnum,
																	new Float(getFloat(specifiedAggregrateValue)) );

				}

				if(doCountToo && (countValue != null)) {
					countReturnValue = checkCondition(countValue, specifiedCountConditionEnum, specifiedCountValue);
				}


				// When both checks are requested, both must pass. When neither is requested,
				// returnValue stays false.
				if( doAggregrate && doCountToo ) {
					returnValue = countReturnValue && aggregrateReturnValue;
				}
				else if(doAggregrate ) {
					returnValue = aggregrateReturnValue;
				}
				else if(doCountToo ) {
					returnValue = countReturnValue;
				}

			}
			else {
				// A current transaction that fails the filter makes the rule false without running
				// any query.
				returnValue = false;
				if (logger.isDebugEnabled()) {
					logger.debug(lLogMsg + " Check on CurrentTransaction failed." +
										" Skipping the computation and returning false" );
				}
			}
		}
		catch( Exception ex) {
			logger.error("Error: " +  lLogMsg, ex);
		}

		if (logger.isDebugEnabled()) {
			logger.debug("Exit: Returning Value [" + returnValue  + "] " + lLogMsg);
		}
		
		return returnValue;
	 }

	
	/* (non-Javadoc)
	 * @see com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerTransaction#checkGroupedTxnAggrCountAgainstAggrCountFromDiffDuration(java.lang.String, java.lang.Integer, java.lang.Integer, java.lang.Integer, java.lang.String, java.lang.String, java.lang.Integer, java.lang.Boolean, java.lang.Boolean, java.lang.Integer, java.lang.Integer, com.alvoto.vcrypt.tracker.rules.filter.FilterExpr, java.lang.Boolean)
	 */	
	@Override
	public boolean checkGroupedTxnAggrCountAgainstAggrCountFromDiffDuration(String selectClauseElementDefFQKey,
														 Integer aggregrateFunctionEnum,
														 Integer groupFunctionEnum,
														 Integer aggregrateFunctionEnum4Count,
														 String durationDescriptor,
														 String durationToGetAggrCountToCheck,
														 Integer transactionStatusEnum,
														 Boolean forTheSameCurrentUserId,
														 Boolean ignoreCurrentTransactionInCount,
														 Integer specifiedAggregrateConditionEnum,
														 Integer specifiedCountConditionEnum,
														 FilterExpr filterExpr,
														 Boolean applyFilterOnCurrentTransaction) {

		String lLogMsg = "checkGroupedTxnAggrCountAgainstAggrCountFromDiffDuration()" +
								" RequestId = [" + vts.getRequestId() + "]" +
								", selectClauseElementDefFQKey = [" + selectClauseElementDefFQKey + "]," +
								" groupFunctionEnum = [" + groupFunctionEnum + "],"+
								" aggregrateFunctionEnum4Count = [" + aggregrateFunctionEnum4Count + "]," +
								" durationDescriptor = [" + durationDescriptor + "]" +
								", durationToGetAggrCountToCheck = [" + durationToGetAggrCountToCheck + "]" +
								", transactionStatusEnum = [" + transactionStatusEnum + "]" +
								", forTheSameCurrentUserId = [" + forTheSameCurrentUserId + "]" +
								", ignoreCurrentTransactionInCount = [" + ignoreCurrentTransactionInCount + "]" +
								", specifiedAggregrateConditionEnum = [" + specifiedAggregrateConditionEnum + "]" +
								", specifiedCountConditionEnum = [" + specifiedCountConditionEnum + "]" +
								", applyFilterOnCurrentTransaction = [" + applyFilterOnCurrentTransaction + "]" +
								", FilterExpression = [" + filterExpr + "]";

		boolean retValue = false;
		
		if (logger.isDebugEnabled()) {
			logger.debug("Enter: " + lLogMsg);
		}

		try {
			
			boolean doCountToo = false;
			boolean doAggregrate = false;
			boolean checkOnCurrentTransaction = true;
			
			//the selectClauseElementDefFQKey might have  TxnDefKey. If so, it can be formulated as combination of trxDefFQKey and selectClauseElementDefFQKey.
			Map nameValueMap = StringUtil.splitAsMap(selectClauseElementDefFQKey);
			String txnDefKey =(String)nameValueMap.get(TransactionDef.FQKeyName);
			String trxDefFQKey = null;
			if(!StringUtil.isEmpty(txnDefKey)){
				trxDefFQKey = StringUtil.concat(new String[]{TransactionDef.FQKeyName, txnDefKey});
				nameValueMap.remove(TransactionDef.FQKeyName);
				if(nameValueMap.size() == 0)
					selectClauseElementDefFQKey = null;
			}
			if (logger.isDebugEnabled()) {
				logger.debug( "checkGroupedTxnAggrCountAgainstAggrCountFromDiffDuration(): " +
						"trxDefFQKey derived from selectClause" +
						"  trxDefFQKey = ["+trxDefFQKey+"], selectClauseElementDefFQKey = [" + selectClauseElementDefFQKey + "]");
			}
			
			if(applyFilterOnCurrentTransaction==null || applyFilterOnCurrentTransaction.equals(Boolean.TRUE)){
				checkOnCurrentTransaction = checkCurrentTransaction(trxDefFQKey,filterExpr);
			}
			

			if(checkOnCurrentTransaction){

				// Here a count check is requested by the condition enum alone, as long as it is
				// above 0. The threshold is not passed in; it comes from the reference duration
				// below.
				if ((specifiedCountConditionEnum != null) && (specifiedCountConditionEnum > 0)) {
					doCountToo = true;
				}

				if((aggregrateFunctionEnum != null) && (aggregrateFunctionEnum > 0)) {
					doAggregrate = true;
				}
			}
			
			Long lCountValue = null;
			Float lAggregrateValue = null;
			
			// First the reference values are computed over durationToGetAggrCountToCheck. They
			// then become the thresholds for the grouped check over durationDescriptor. For
			// example, a count of 5 over the reference window becomes specifiedCountValue 5, which
			// is then compared with the count in the main window. This computation runs even when
			// the current-transaction check failed. In that case doCountToo stays false, and the
			// nested call repeats the check and returns false.
			Object[] computedValues = computeTransactionAggregrateAndCount(trxDefFQKey, selectClauseElementDefFQKey,
																		   aggregrateFunctionEnum,
																		   durationToGetAggrCountToCheck,
																		   transactionStatusEnum,
																		   forTheSameCurrentUserId,
																		   ignoreCurrentTransactionInCount,
																		   filterExpr, doCountToo);

			

			lCountValue = (Long) computedValues[0];
			lAggregrateValue = (Float) computedValues[1];
			Integer specifiedCountValue = null;
			String specifiedAggregrateValue = null;
			
			if(lCountValue != null) {
				// The count is narrowed from Long to int. Values beyond the int range wrap around.
				specifiedCountValue = lCountValue.intValue();
			}
			
			if(lAggregrateValue != null) {
				// The aggregate goes through String because the nested check takes its threshold
				// as a String and parses it back with getFloat.
				specifiedAggregrateValue = lAggregrateValue.toString();
			}
			
			// A null reference count or aggregate is passed as a null threshold, and the nested
			// call then skips that check.
			retValue = checkGroupedTransactionAggregrateAndCount(selectClauseElementDefFQKey,
											aggregrateFunctionEnum,
											groupFunctionEnum, 
											aggregrateFunctionEnum4Count,
											durationDescriptor,
											transactionStatusEnum, 
											forTheSameCurrentUserId,
											ignoreCurrentTransactionInCount,
											specifiedAggregrateConditionEnum,
											specifiedAggregrateValue,
											specifiedCountConditionEnum,
											specifiedCountValue,
											filterExpr,
											applyFilterOnCurrentTransaction);
		}
		catch( Exception ex) {
			logger.error("Error: " +  lLogMsg, ex);
		}

		if (logger.isDebugEnabled()) {
			logger.debug("Exit: Returning Value [" + retValue + "] " + lLogMsg);
		}
		
		return retValue;
	}

	
}
