package com.alvoto.vcrypt.tracker.rules.impl;

import com.alvoto.common.db.AlvotoDBSession;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.IPAddress;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.bean.VCryptTrackerUserNodeLog;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.tracker.rules.RuleCache;
import com.alvoto.vcrypt.tracker.rules.filter.FilterExpr;
import com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerSession;
import com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerTransaction;
import com.alvoto.vcrypt.tracker.rules.util.DurationDescriptor;
import java.util.Date;
import java.util.Vector;

import org.eclipse.persistence.expressions.Expression;
import org.eclipse.persistence.expressions.ExpressionBuilder;
import org.eclipse.persistence.internal.jpa.EntityManagerImpl;
import org.eclipse.persistence.queries.ReportQuery;
import org.eclipse.persistence.sessions.Session;

/**
 * Evaluates transaction and login count rules for one tracker session. Counts come from grouped
 * report queries over the user node log and are compared with configured thresholds.
 */
public class VCryptTrackerTransactionImpl implements VCryptTrackerTransaction {

	private static Logger logger = Logger.getLogger(VCryptTrackerTransactionImpl.class);

	protected VCryptDataAccessMgr databaseMgr;

	protected VCryptTrackerSession vts;

	/**
	 * The enum ids read from these two enums are compared against the function ids passed in by
	 * rule conditions. Any unmatched id falls through without a computed value.
	 */
	protected static UserDefEnum aggregrateFunctionTypeEnum;
	static {
		aggregrateFunctionTypeEnum = UserDefEnum.getEnum("tracker.transaction.data.aggregrate.functions.enum");
	}

	protected static UserDefEnum nestedCountFunctionTypeEnum;
	static {
		nestedCountFunctionTypeEnum = UserDefEnum.getEnum("tracker.transaction.data.nestedcount.functions.enum");
	}
	
	protected RuleCache ruleCache = null;
	
	/**
	 * Applies the nested count function (avg, min or max count) to pCountList and the
	 * aggregate function (sum, avg, min or max) to pAggrList.
	 * @return An array of Number, where the 0th index holds the nested count value and the 1st index holds the aggregate value.
	 */
	private Number[] performAggregateFunction(Integer aggrFunctionEnumId4Count,
            Integer aggrFunctionEnumId, Number[] pCountList, Number[] pAggrList  ) {
        
		// Will contain minimum double value if the value is not set below
		Number[] retValue = new Number[2];
		
		// A null count-function id skips the nested count. Slot 0 then ends with the default set
		// below.
		if( aggrFunctionEnumId4Count != null ) {
    		int iAggrFunctionEnumId4Count = aggrFunctionEnumId4Count.intValue();
            
            // Check for count function aggregations (avg_count, min_count, max_count)
            if( iAggrFunctionEnumId4Count == nestedCountFunctionTypeEnum.getElementById("avg_count").getValue() ) {
                // Compute Count Average
                retValue[0] = performAvg( pCountList );
            }
                
            else if( iAggrFunctionEnumId4Count == nestedCountFunctionTypeEnum.getElementById("min_count").getValue() ) {
                // Compute Count Minimum
                retValue[0] = performMin( pCountList );
            }
                
            else if( iAggrFunctionEnumId4Count == nestedCountFunctionTypeEnum.getElementById("max_count").getValue() ) {
                // Compute Count Maximum
                retValue[0] = performMax( pCountList );
            }
		}
        
		if( aggrFunctionEnumId != null ) {
    		int iAggrFunctionEnumId = aggrFunctionEnumId.intValue();
            // Check for general aggregations (sum, avg, min, max)
            if( iAggrFunctionEnumId == aggregrateFunctionTypeEnum.getElementById("sum").getValue() ) {
                // Compute Sum
                retValue[1] = performSum( pAggrList );
            }
            else if( iAggrFunctionEnumId == aggregrateFunctionTypeEnum.getElementById("avg").getValue() ) {
                // Compute Average
                retValue[1] = performAvg( pAggrList );
            }
            else if( iAggrFunctionEnumId == aggregrateFunctionTypeEnum.getElementById("min").getValue() ) {
                // Compute Minimum
                retValue[1] = performMin( pAggrList );
            }
            else if( iAggrFunctionEnumId == aggregrateFunctionTypeEnum.getElementById("max").getValue() ) {
                // Compute Maximum
                retValue[1] = performMax( pAggrList );
            }
        }

		// Any slot left unset, by a null or unmatched id, is given Double.MIN_VALUE. That is the
		// smallest positive double, not a negative number.
		if( retValue[0] == null )					
			retValue[0] = new Double( Double.MIN_VALUE );

		if( retValue[1] == null )					
			retValue[1] = new Double( Double.MIN_VALUE );
		
		return retValue;
	}
    
	/**
	 * Iterates through pList and computes sum
	 * @param pList
	 * @return The sum of array elements
	 */
	private Number performSum( Number[] pList ) {
        
		Number retValue = null;
		double lDblValue = 0;
    
		// Each element is unboxed, so a null element throws NullPointerException. An empty array
		// sums to 0.0.
		for( Number lNum : pList ) {
			lDblValue += lNum.doubleValue();
		}
		retValue = new Double( lDblValue );
		return retValue;
	}

	/**
	 * Invokes performSum to sum up array elements and divides the sum with array size
	 * @param pList
	 * @return The Average value of array elements
	 */
	private Number performAvg( Number[] pList ) {
        
		Number retValue = null;
		Number lSum = performSum( pList );
		// For an empty array the division is 0.0 / 0, which yields NaN rather than throwing.
		double lDblValue = lSum.doubleValue() / pList.length;
		retValue = new Double( lDblValue );
		return retValue;
	}

	/**
	 * Iterates through the array and finds the minimum value
	 * @param pList
	 * @return The minimum value in array
	 */
	private Number performMin( Number[] pList ) {
        
		Number retValue = null;
		// Starting at Double.MAX_VALUE means an empty array returns Double.MAX_VALUE.
		double minValue = Double.MAX_VALUE;
		double lValue = minValue;
    
		for( Number lNum : pList ) {
			lValue = lNum.doubleValue();
			if( lValue < minValue )			// Swapping minValue for lower value
				minValue = lValue;
		}
		retValue = new Double( minValue );
		return retValue;
	}

	/**
	 * Iterates through the array and finds the maximum value
	 * @param pList
	 * @return The maximum value in array
	 */
	private Number performMax( Number[] pList ) {
        
		Number retValue = null;
		// The start value is Double.MIN_VALUE, the smallest positive double. For an empty array,
		// or one with no element above it, that value is returned.
		double maxValue = Double.MIN_VALUE;
		double lValue = maxValue;
    
		for( Number lNum : pList ) {
			lValue = lNum.doubleValue();
			if( lValue > maxValue )			// Swapping maxValue for higher value
				maxValue = lValue;
		}
		retValue = new Double( maxValue );
		return retValue;
	}

	public boolean checkAvgMinMaxCount( String trxDefFQKey, String elementDefFQKey, 
			Integer timeUnitEnum, Integer countFunctionEnum, Integer specifiedCountConditionEnum,
			Integer specifiedCountValue, String durationDescriptor, Integer transactionStatusEnum,
			Boolean forTheSameCurrentUserId, Boolean ignoreCurrentTransactionInCount,
			Boolean applyFilterOnCurrentTransaction, FilterExpr filterExpr ) {

		if (logger.isDebugEnabled()) {
		    logger.debug("Enter: checkAvgMinMaxCount() "+ "RequestId = ["+ vts.getRequestId()
                + "], trxDefFQKey = [" + trxDefFQKey + "], elementDefFQKey = ["
			    + elementDefFQKey + "], timeUnitEnum = [" + timeUnitEnum + "], countFunctionEnum = [" + countFunctionEnum
			    + "], specifiedCountConditionEnum = [" + specifiedCountConditionEnum + "], specifiedCountValue = ["
			    + specifiedCountValue + "], durationDescriptor = [" + durationDescriptor + "], transactionStatusEnum = ["
		        + transactionStatusEnum + "], forTheSameCurrentUserId = [" + forTheSameCurrentUserId
		        + "], ignoreCurrentTransactionInCount = [" + ignoreCurrentTransactionInCount
			    + "], applyFilterOnCurrentTransaction = [" + applyFilterOnCurrentTransaction
			    + "], FilterExpression = [" + filterExpr + "]");
		}

		// The computed value can be null. The null handling is left to checkCondition, together
		// with the configured condition and threshold.
		Number computedValue = computeAvgMinMaxCount(trxDefFQKey, elementDefFQKey, timeUnitEnum,
			countFunctionEnum,	durationDescriptor, transactionStatusEnum, forTheSameCurrentUserId,
			ignoreCurrentTransactionInCount, filterExpr);

		boolean returnValue = checkCondition( computedValue, specifiedCountConditionEnum, specifiedCountValue );

		if (logger.isDebugEnabled()) {
		    logger.debug("Exit: checkAvgMinMaxCount()"
			    + " Returning value ["+returnValue+"]"
			    + ", RequestId = ["+ vts.getRequestId()+"], trxDefFQKey = ["+trxDefFQKey+"]"
			    + ", elementDefFQKey = ["+elementDefFQKey+"], timeUnitEnum = ["+timeUnitEnum+"]"
			    + ", countFunctionEnum = ["+countFunctionEnum+"], specifiedCountConditionEnum = [" + specifiedCountConditionEnum + "]"
                + ", specifiedCountValue = ["+specifiedCountValue+"]"
                + ", durationDescriptor = ["+durationDescriptor+"], transactionStatusEnum = [" + transactionStatusEnum + "]" 
                + ", forTheSameCurrentUserId = ["+forTheSameCurrentUserId+"]" 
                + ", ignoreCurrentTransactionInCount = ["+ignoreCurrentTransactionInCount+"]"
                + ", applyFilterOnCurrentTransaction = ["+applyFilterOnCurrentTransaction+"]"
                + ", FilterExpression = ["+filterExpr+"]"
			);
		}
		return returnValue;
	}

	/**
	 * Compares the same count function over two durations, with all other filters identical. The
	 * second value can be scaled by a multiplier before the comparison is made.
	 */
	public boolean compareAvgMinMaxLoginCountsAcrossDifferentDurations(Integer timeUnitEnum
		, Integer countFunctionEnum, String durationDescriptorFor1stDuration
		, String durationDescriptorFor2ndDuration, Integer comparisonConditionEnum
		, String multiplierFor2ndDurationValue, Boolean ignoreCurrentSessionInQuery
        , Boolean isOnlyCurrentUserLogins, Boolean isOnlyCurrentDeviceLogins
        , Boolean isOnlyCurrentIpLogins, Integer authStatusEnum ) {

		boolean returnValue = false;

		if (logger.isDebugEnabled()) {
			logger.debug("Enter: compareAvgMinMaxLoginCountsAcrossDifferentDurations() "
				+ "RequestId = ["+ vts.getRequestId()+"]"
				+ ", timeUnitEnum = [" + timeUnitEnum+ "], countFunctionEnum = [" + countFunctionEnum
				+ "], durationDescriptorFor1stDuration = [" + durationDescriptorFor1stDuration
				+ "], durationDescriptorFor2ndDuration = [" + durationDescriptorFor2ndDuration
				+ "], comparisonConditionEnum = [" + comparisonConditionEnum
				+ "], multiplierFor2ndDurationValue = ["+ multiplierFor2ndDurationValue
				+ "], ignoreCurrentSessionInQuery = ["+ ignoreCurrentSessionInQuery
                + "], isOnlyCurrentUserLogins = [" + isOnlyCurrentUserLogins
                + "], isOnlyCurrentDeviceLogins = [" + isOnlyCurrentDeviceLogins
                + "], isOnlyCurrentIpLogins = [" + isOnlyCurrentIpLogins
                + "], authStatusEnum = [" + authStatusEnum + "]"
			);
		}
		try {
			Number leftHandSideValue = new Double(0);
			Number rightHandSideValue = new Double(0);

			// Both sides run the same filters and differ only in duration, so any difference comes
			// from the time window alone.
			Number computedLeftHandValue = computeAvgMinMaxLoginCount(timeUnitEnum, countFunctionEnum
					, durationDescriptorFor1stDuration, ignoreCurrentSessionInQuery, isOnlyCurrentUserLogins
                    , isOnlyCurrentDeviceLogins, isOnlyCurrentIpLogins, authStatusEnum);

			Number computedRightHandValue = computeAvgMinMaxLoginCount(timeUnitEnum, countFunctionEnum
					, durationDescriptorFor2ndDuration, ignoreCurrentSessionInQuery, isOnlyCurrentUserLogins
					, isOnlyCurrentDeviceLogins, isOnlyCurrentIpLogins, authStatusEnum);

			// A null from either computation stays at the preset 0, so the comparison always has
			// two numbers.
			if (computedLeftHandValue != null) {
				leftHandSideValue = computedLeftHandValue;
			}
			if (computedRightHandValue != null) {
				rightHandSideValue = computedRightHandValue;
			}
			// An unparseable multiplier is logged, treated as zero, and then skipped by the
			// positive check below.
			if (!StringUtil.isEmpty(multiplierFor2ndDurationValue)) {
				float multiplier = 0f;
				try {
					multiplier = Float.parseFloat(multiplierFor2ndDurationValue);
				} catch (NumberFormatException nfe) {
					logger.warn("compareAvgMinMaxLoginCountsAcrossDifferentDurations(): Invalid Multiplier value ["
							+ multiplierFor2ndDurationValue + "] specified. Treating it as zero");
				}
				if (multiplier > 0) {
					// The multiplier scales only the second duration's value. For example, a count
					// of 4 with multiplier "1.5" gives 6.0. A multiplier that is unparseable, zero
					// or negative leaves the right-hand side unscaled rather than zeroing it.
					rightHandSideValue = new Float(rightHandSideValue.floatValue() * multiplier);
				}
			}

			returnValue = checkCondition(leftHandSideValue, comparisonConditionEnum, rightHandSideValue);

		} catch (Exception ex) {
			logger.debug("Error: compareAvgMinMaxLoginCountsAcrossDifferentDurations() "
				+ "RequestId = ["+ vts.getRequestId()+"]"
				+ ", timeUnitEnum = [" + timeUnitEnum + "], countFunctionEnum = [" + countFunctionEnum
				+ "], durationDescriptorFor1stDuration = [" + durationDescriptorFor1stDuration + "]"
				+ ", durationDescriptorFor2ndDuration = [" + durationDescriptorFor2ndDuration + "]"
				+ ", comparisonConditionEnum = [" + comparisonConditionEnum + "]"
				+ ", multiplierFor2ndDurationValue = [" + multiplierFor2ndDurationValue
				+ "], ignoreCurrentSessionInQuery = ["+ ignoreCurrentSessionInQuery + "]"
				, ex);
		}

		if (logger.isDebugEnabled()) {
		    logger.debug("Exit: compareAvgMinMaxCountsAcrossDifferentDuration()  "
					 + "Returning ["+ returnValue + "]"
					 + ", RequestId = [" + vts.getRequestId()
					 + "], timeUnitEnum = ["	+ timeUnitEnum + "], countFunctionEnum = [" + countFunctionEnum
					 + "], durationDescriptorFor1stDuration = [" + durationDescriptorFor1stDuration + "]"
					 + ", durationDescriptorFor2ndDuration = [" + durationDescriptorFor2ndDuration + "]"
					 + ", comparisonConditionEnum = [" + comparisonConditionEnum + "]"
					 + ", multiplierFor2ndDurationValue = [" + multiplierFor2ndDurationValue
					 + "], ignoreCurrentSessionInQuery = ["+ ignoreCurrentSessionInQuery + "]");
		}
		return returnValue;
	}

	private Expression addExpression(Expression baseExpr, Expression newExpr) {
		// The first criterion becomes the base expression, and later ones are ANDed onto it. A
		// null result means no criterion has been added yet.
		if (baseExpr == null) return newExpr;
		return baseExpr.and(newExpr);
	}

	/**
	 * Counts node-log rows inside the duration window, grouped by the time unit when it has a
	 * truncation format. It then reduces the grouped counts with the count function. The method
	 * returns null on error or when no rows are returned.
	 */
	public Number computeAvgMinMaxLoginCount(Integer timeUnitEnum, Integer countFunctionEnum
            , String durationDescriptor, Boolean ignoreCurrentSessionInQuery
            , Boolean isOnlyCurrentUserLogins, Boolean isOnlyCurrentDeviceLogins
            , Boolean isOnlyCurrentIpLogins, Integer authStatusEnum) {

		Number computedValue = null;

		try {
			if (logger.isDebugEnabled()) {
			    logger.debug("Enter: computeAvgMinMaxLoginCount() "+ "RequestId = ["+ vts.getRequestId()+"]"
				    + ", timeUnitEnum = [" + timeUnitEnum	+ "], countFunctionEnum = [" + countFunctionEnum
				    + "], durationDescriptor = [" + durationDescriptor
				    + "], ignoreCurrentSessionInQuery = [" + ignoreCurrentSessionInQuery
				    + "], isOnlyCurrentUserLogins = [" + isOnlyCurrentUserLogins
				    + "], isOnlyCurrentDeviceLogins = [" + isOnlyCurrentDeviceLogins
				    + "], isOnlyCurrentIpLogins = [" + isOnlyCurrentIpLogins
				    + "], authStatusEnum = [" + authStatusEnum + "]"
                );
			}
			// current request
			VCryptTrackerUserNodeLog request = ruleCache.getVCryptTrackerUserNodeLog(vts.getRequestId());
            
			ExpressionBuilder countExp = new ExpressionBuilder();
			ReportQuery countQry = new ReportQuery(VCryptTrackerUserNodeLog.class, countExp);
			// A single-attribute report query yields a Vector of bare Numbers, one per group,
			// rather than arrays. The loop below casts each element directly to Number.
			countQry.setShouldReturnSingleAttribute(true);
			countQry.addItem("loginCount", countExp.count());
			// construct select criteria
			Expression selectCrit = null;
			
			if(isOnlyCurrentUserLogins != null && isOnlyCurrentUserLogins.booleanValue()) {
				// The current request supplies the user, node, IP and auth status values that the
				// filters match. It is read from the rule cache by the session's request id.
				selectCrit = addExpression(selectCrit, countExp.get("userId").equal(request.getUserId()));
			}
			if(ignoreCurrentSessionInQuery != null && ignoreCurrentSessionInQuery.booleanValue()) {
				// Excluding the current request keeps the login being evaluated out of its own
				// history count.
				selectCrit = addExpression(selectCrit, countExp.get("requestId")
						.notEqual(vts.getRequestId()));
			}
			if(isOnlyCurrentDeviceLogins != null && isOnlyCurrentDeviceLogins.booleanValue()) {
				selectCrit = addExpression(selectCrit, countExp.get("nodeId").equal(request.getNodeId()));
			}
			if(isOnlyCurrentIpLogins != null && isOnlyCurrentIpLogins.booleanValue()) {
				selectCrit = addExpression(selectCrit, countExp.get("remoteIpAddr")
						.equal(new IPAddress(request.getRemoteIPAddr())));
			}
			// Any non-negative authStatusEnum turns this filter on. The rows are then matched
			// against the current request's auth status, not against the number passed in.
			if(authStatusEnum != null && authStatusEnum.intValue() >= 0) {
				selectCrit = addExpression(selectCrit, countExp.get("authStatus")
						.equal(request.getAuthStatus()));
			}

			DurationDescriptor durationUtil = DurationDescriptor.getDurationDescriptor(durationDescriptor) ;

			// The window's start and end are both derived from the same last-transaction date, so
			// the window follows that date rather than the wall clock.
			Date endDate = durationUtil.getEndTime(getLastTransactionDate());
			Date beginDate = durationUtil.getStartTime(getLastTransactionDate());

			if (logger.isDebugEnabled()) {
				logger.debug("computeAvgMinMaxLoginCount(): fromDate = [" + beginDate+ "] tillDate = [" + endDate
						+ "]");
			}
			// The time window is always applied, last in the chain. It is the only criterion
			// present when every flag is off.
			selectCrit = addExpression(selectCrit, countExp.get("createTime").between(beginDate, endDate));
			countQry.setSelectionCriteria(selectCrit);

			// timeUnitEnum is unboxed here, so a null throws. The catch below then logs it, and
			// the method returns null.
			String timeTruncFormatStr = getTimeTruncFormatStr(timeUnitEnum.intValue());
			// An empty truncation format means no grouping. The query then returns one overall
			// count for the whole window, and avg, min and max of that one row are all the same
			// value.
			if (!StringUtil.isEmpty(timeTruncFormatStr)) {
				countQry.addGrouping(countExp.get("createTime").truncateDate(timeTruncFormatStr));
			}

			AlvotoDBSession brsaSession = databaseMgr.getDatabaseMgr().getCurrentSession();
			// The native session object is cast to the EclipseLink EntityManagerImpl to reach its
			// active Session. A different native type throws ClassCastException, which the catch
			// below absorbs.
			EntityManagerImpl topLinkEM = (EntityManagerImpl) brsaSession.getNativeSessionObject();
			Session session = topLinkEM.getActiveSession();
			Vector result = (Vector) session.executeQuery(countQry);
			if (result != null && result.size() > 0) {
				// With a count function set, every grouped row is folded into sum, min and max,
				// and one of them is picked. Otherwise only the first row is used. Without
				// grouping, that first row is the single total count.
				if (countFunctionEnum != null && countFunctionEnum.intValue() > 0) {
					int sum = 0;
					int min = Integer.MAX_VALUE;
					int max = Integer.MIN_VALUE;
					// Each row is narrowed to int before summing, so the average and extremes are
					// whole-number counts.
					for (int i = 0; i < result.size(); i++) {
						int num = ((Number) result.get(i)).intValue();

						sum += num;
						if (min > num) min = num;
						if (max < num) max = num;
					}

					if (countFunctionEnum.intValue() == nestedCountFunctionTypeEnum.getElementById("avg_count").getValue()) {
						// Integer division truncates toward zero: per-bucket counts of 3 and 4
						// give a sum of 7 over 2 buckets, so the average is 3, not 3.5.
						computedValue = new Integer(sum/result.size());
					} else if (countFunctionEnum.intValue() == nestedCountFunctionTypeEnum.getElementById("min_count").getValue()) {
						computedValue = new Integer(min);
					} else if (countFunctionEnum.intValue() == nestedCountFunctionTypeEnum.getElementById("max_count").getValue()) {
						computedValue = new Integer(max);
					}
				} else {
					computedValue = (Number) result.get(0);
				}
			} else {
				// An empty result leaves computedValue null. Callers such as the duration
				// comparison treat that null as zero.
				logger.error("DEBUG: computeAvgMinMaxLoginCount(): query didn't returned any row");
			}

		} catch (Exception e) {
			logger.error("Error: computeAvgMinMaxLoginCount() "+ "RequestId = ["+ vts.getRequestId()+"]"
				+ ", timeUnitEnum =  [" + timeUnitEnum + "], countFunctionEnum = [" + countFunctionEnum
				+ "], durationDescriptor = [" + durationDescriptor + "], ignoreCurrentSessionInQuery = ["
				+ ignoreCurrentSessionInQuery	+ "], isOnlyCurrentUserLogins = [" + isOnlyCurrentUserLogins
				+ "], isOnlyCurrentDeviceLogins = [" + isOnlyCurrentDeviceLogins
				+ "], isOnlyCurrentIpLogins = ["	+ isOnlyCurrentIpLogins
				+ "], authStatusEnum = ["	+ authStatusEnum + "]"
                , e);
		}
		if (logger.isDebugEnabled()) {
		    logger.debug("Exit: computeAvgMinMaxLoginCount() "
			    + "Returning computedValue = ["+ computedValue + "] RequestId = [" + vts.getRequestId()
			    + "], timeUnitEnum =  [" + timeUnitEnum + "], countFunctionEnum = [" + countFunctionEnum
			    + "], durationDescriptor = [" + durationDescriptor + "], ignoreCurrentSessionInQuery = ["
			    + ignoreCurrentSessionInQuery	+ "], isOnlyCurrentUserLogins = [" + isOnlyCurrentUserLogins
			    + "], isOnlyCurrentDeviceLogins = [" + isOnlyCurrentDeviceLogins
			    + "], isOnlyCurrentIpLogins = ["	+ isOnlyCurrentIpLogins
			    + "], authStatusEnum = ["	+ authStatusEnum + "]");
		}

		return computedValue;
	}

}
