package com.alvoto.vcrypt.tracker.rules.impl;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.tracker.rules.filter.Filter;
import com.alvoto.vcrypt.tracker.rules.filter.FilterExpr;
import com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerSession;
import com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerTransaction;
import com.alvoto.vcrypt.tracker.rules.util.DurationDescriptor;
import com.alvoto.vcrypt.tracker.transaction.data.Entity;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionDef;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionEntityMapDef;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionLogData;
import com.alvoto.vcrypt.tracker.transaction.util.TransactionDefUtil;
import java.util.Date;
import java.util.List;

public class VCryptTrackerTransactionImpl implements VCryptTrackerTransaction {
    private static Logger logger = Logger.getLogger(VCryptTrackerTransactionImpl.class);

    protected VCryptDataAccessMgr databaseMgr;

    protected VCryptTrackerSession vts;

    protected static UserDefEnum nestedCountFunctionTypeEnum = UserDefEnum.getEnum("tracker.transaction.data.nestedcount.functions.enum");

    @Override
    public boolean compareAvgMinMaxCountsAcrossDifferentDuration(String trxDefFQKey, String elementDefFQKey, Integer timeUnitEnum,
            Integer countFunctionEnum, String durationDescriptorFor1stDuration, String durationDescriptorFor2ndDuration,
            Integer comparisonConditionEnum, String multiplierFor2ndDurationValue, Boolean forTheSameCurrentUserId,
            Boolean ignoreCurrentTransactionInQuery, Boolean applyFilterOnCurrentTransaction, FilterExpr filterExpr) {
        boolean returnValue = false;
        if (logger.isDebugEnabled()) {
            logger.debug("Enter: compareAvgMinMaxCountsAcrossDifferentDuration() RequestId = [" + vts.getRequestId()
                    + "], trxDefFQKey = [" + trxDefFQKey + "], elementDefFQKey = [" + elementDefFQKey + "], timeUnitEnum = ["
                    + timeUnitEnum + "], countFunctionEnum = [" + countFunctionEnum + "], durationDescriptorFor1stDuration = ["
                    + durationDescriptorFor1stDuration + "], durationDescriptorFor2ndDuration = ["
                    + durationDescriptorFor2ndDuration + "], comparisonConditionEnum = [" + comparisonConditionEnum
                    + "], multiplierFor2ndDurationValue = [" + multiplierFor2ndDurationValue + "], forTheSameCurrentUserId = ["
                    + forTheSameCurrentUserId + "], ignoreCurrentTransactionInQuery = [" + ignoreCurrentTransactionInQuery
                    + "], applyFilterOnCurrentTransaction = [" + applyFilterOnCurrentTransaction + "], FilterExpression = ["
                    + filterExpr + "]");
        }
        try {

            boolean checkOnCurrentTransaction = true;

            // A null flag is treated the same as TRUE, so the current transaction must pass the
            // filter unless the caller passes FALSE explicitly.
            if (applyFilterOnCurrentTransaction == null || applyFilterOnCurrentTransaction.equals(Boolean.TRUE)) {
                checkOnCurrentTransaction = checkCurrentTransaction(trxDefFQKey, filterExpr);
            }

            // When the current transaction fails the filter, both history queries are skipped and
            // the rule yields false without touching the database.
            if (checkOnCurrentTransaction) {

                Number leftHandSideValue = new Double(0);
                Number rightHandSideValue = new Double(0);

                // Compute LHS value
                Number computedLeftHandValue = computeAvgMinMaxCount(trxDefFQKey, elementDefFQKey, timeUnitEnum, countFunctionEnum,
                        durationDescriptorFor1stDuration, null, forTheSameCurrentUserId, ignoreCurrentTransactionInQuery,
                        filterExpr);
                // Compute RHS value
                Number computedRightHandValue = computeAvgMinMaxCount(trxDefFQKey, elementDefFQKey, timeUnitEnum, countFunctionEnum,
                        durationDescriptorFor2ndDuration, null, forTheSameCurrentUserId, ignoreCurrentTransactionInQuery, filterExpr);
                // Now Compare
                if (computedLeftHandValue != null) {
                    // A null aggregate, from no rows or an unmatched count function, falls back to
                    // zero so the comparison still runs.
                    leftHandSideValue = computedLeftHandValue;
                }
                if (computedRightHandValue != null) {
                    rightHandSideValue = computedRightHandValue;
                }
                if (logger.isDebugEnabled()) {
                    logger.debug("compareAvgMinMaxCountsAcrossDifferentDuration(LHS=" + leftHandSideValue + ", RHS="
                            + rightHandSideValue + ")");
                }
                if (!StringUtil.isEmpty(multiplierFor2ndDurationValue)) {
                    float multiplier = 0;
                    try {
                        multiplier = Float.parseFloat(multiplierFor2ndDurationValue);
                    } catch (NumberFormatException nfe) {
                        logger
                                .warn("compareAvgMinMaxCountsAcrossDifferentDuration(): Invalid Multiplier value ["
                                        + multiplierFor2ndDurationValue + "] specified. Treating it as zero");
                    }
                    // A multiplier that is unparseable, zero or negative is ignored and leaves the
                    // second-duration value unscaled; it is not applied as zero. For example, an
                    // RHS of 4 with multiplier "1.5" becomes 6.0.
                    if (multiplier > 0) {
                        rightHandSideValue = new Float(rightHandSideValue.floatValue() * multiplier);
                    }
                }
                // Both sides can be Double, Integer or Float here, so checkCondition must compare
                // mixed Number types.
                returnValue = checkCondition(leftHandSideValue, comparisonConditionEnum, rightHandSideValue);
            } else {
                returnValue = false;
                if (logger.isDebugEnabled()) {
                    logger
                            .debug("compareAvgMinMaxCountsAcrossDifferentDuration(): Check on CurrentTransaction failed. Skipping the computations and returning false as outcome");
                }
            }

        } catch (Exception ex) {
            // This failure is logged only at debug level, and the method returns false.
            logger.debug("Error: compareAvgMinMaxCountsAcrossDifferentDuration() RequestId = [" + vts.getRequestId()
                    + "], trxDefFQKey = [" + trxDefFQKey + "], elementDefFQKey = [" + elementDefFQKey + "], countFunctionEnum = ["
                    + countFunctionEnum + "], durationDescriptorFor1stDuration = [" + durationDescriptorFor1stDuration
                    + "], durationDescriptorFor2ndDuration = [" + durationDescriptorFor2ndDuration + "], comparisonConditionEnum = ["
                    + comparisonConditionEnum + "], multiplierFor2ndDurationValue = [" + multiplierFor2ndDurationValue
                    + "], forTheSameCurrentUserId = [" + forTheSameCurrentUserId + "], ignoreCurrentTransactionInQuery = ["
                    + ignoreCurrentTransactionInQuery + "], applyFilterOnCurrentTransaction = ["
                    + applyFilterOnCurrentTransaction + "], FilterExpression = [" + filterExpr + "]", ex);
        }
        if (logger.isDebugEnabled()) {
            logger.debug("Exit: compareAvgMinMaxCountsAcrossDifferentDuration()  Returning [" + returnValue + "], RequestId = ["
                    + vts.getRequestId() + "], trxDefFQKey = [" + trxDefFQKey + "], elementDefFQKey = [" + elementDefFQKey
                    + "], timeUnitEnum = [" + timeUnitEnum + "], countFunctionEnum = [" + countFunctionEnum
                    + "], durationDescriptorFor1stDuration = [" + durationDescriptorFor1stDuration
                    + "], durationDescriptorFor2ndDuration = [" + durationDescriptorFor2ndDuration
                    + "], comparisonConditionEnum = [" + comparisonConditionEnum + "], multiplierFor2ndDurationValue = ["
                    + multiplierFor2ndDurationValue + "], forTheSameCurrentUserId = [" + forTheSameCurrentUserId
                    + "], ignoreCurrentTransactionInQuery = [" + ignoreCurrentTransactionInQuery
                    + "], applyFilterOnCurrentTransaction = [" + applyFilterOnCurrentTransaction + "], FilterExpression = ["
                    + filterExpr + "]");
        }
        return returnValue;
    }

    @Override
    public Number computeAvgMinMaxCount(String trxDefFQKey, String elementDefFQKey, Integer timeUnitEnum, Integer countFunctionEnum,
            String durationDescriptor, Integer transactionStatusEnum, Boolean forTheSameCurrentUserId,
            Boolean ignoreCurrentTransactionInCount, FilterExpr filterExpr) {
        Number computedValue = null;
        try {
            if (logger.isDebugEnabled()) {
                logger.debug("Enter: computeAvgMinMaxCount() RequestId = [" + vts.getRequestId() + "], trxDefFQKey = ["
                        + trxDefFQKey + "], elementDefFQKey = [" + elementDefFQKey + "], timeUnitEnum = [" + timeUnitEnum
                        + "], countFunctionEnum = [" + countFunctionEnum + "], durationDescriptor = [" + durationDescriptor
                        + "], transactionStatusEnum = [" + transactionStatusEnum + "], forTheSameCurrentUserId = ["
                        + forTheSameCurrentUserId + "], ignoreCurrentTransactionInCount = ["
                        + ignoreCurrentTransactionInCount + "], FilterExpression = [" + filterExpr + "]");
            }

            // 1st set the stage
            AlvotoDBQuery dbQuery = FilterExpr.buildQuery(trxDefFQKey, elementDefFQKey, null, filterExpr, true, vts);

            // 2nd add the where clause conditions
            if (forTheSameCurrentUserId != null && forTheSameCurrentUserId) {
                // As the name suggests it applies only to those transactions that
                // belongs to the same user.
                dbQuery.addCompare("trxLog.userId", 1, getInternalUserId());
            }
            // A status of zero or less means any status, so no status filter is added.
            if (transactionStatusEnum != null && transactionStatusEnum.intValue() > 0) {
                dbQuery.addCompare("trxLog.status", 1, transactionStatusEnum);
            }
            if (ignoreCurrentTransactionInCount != null && ignoreCurrentTransactionInCount) {
                TransactionLogData logData = vts.getCurrentTransaction();
                if (logData != null) {
                    // Operator 2 excludes the current log id so the transaction being evaluated
                    // does not count toward its own history; with no current transaction the
                    // filter is skipped and it is counted.
                    dbQuery.addCompare("trxLog.logId", 2, logData.getVTransactionLog().getLogId());
                }
            }
            DurationDescriptor durationUtil = DurationDescriptor.getDurationDescriptor(durationDescriptor);
            // Both ends of the window are measured from the last transaction date rather than the
            // current clock, so the window moves with the session's transaction history.
            Date endDate = durationUtil.getEndTime(getLastTransactionDate());
            Date beginDate = durationUtil.getStartTime(getLastTransactionDate());
            // The createTime range is what limits the query to the chosen duration; dropping it
            // would count across the whole log.
            dbQuery.addInBetween("trxLog.createTime", beginDate, endDate);
            // add column for "in each"
            String createTimeColumn = getCreateTimeColumnName(timeUnitEnum);
            // A time unit with no matching column leaves the query ungrouped, so it yields a
            // single total instead of one count per time bucket.
            if (!StringUtil.isEmpty(createTimeColumn)) {
                dbQuery.addGroupBy("trxLog." + createTimeColumn);
            }
            // execute the query
            List retList = databaseMgr.executeDBQuery(dbQuery);
            // Compute Min, Max or Avg from List.
            if (retList != null && retList.size() > 0) {
                // user has specified which function to choose so lets compute the
                // Value based on it.
                if (countFunctionEnum != null && countFunctionEnum.intValue() > 0) {
                    // Each row is taken to be one grouped count, and every value is narrowed to
                    // int before summing, so a long count above Integer.MAX_VALUE is truncated and
                    // a large sum can overflow.
                    int sum = 0;
                    int min = Integer.MAX_VALUE;
                    int max = Integer.MIN_VALUE;
                    for (int i = 0; i < retList.size(); i++) {
                        int num = ((Number) retList.get(i)).intValue();
                        sum += num;
                        if (min > num) {
                            min = num;
                        }
                        if (max < num) {
                            max = num;
                        }
                    }

                    // The integer ids behind avg_count, min_count and max_count are read from the
                    // user-defined enum at call time, so a countFunctionEnum that matches none of
                    // them leaves computedValue null even though rows were returned.
                    if (countFunctionEnum.intValue() == nestedCountFunctionTypeEnum.getElementById("avg_count").getValue()) {
                        // Integer division truncates the average toward zero: group counts 3, 4
                        // and 4 give a sum of 11 and an average of 11 / 3 = 3, not 3.67.
                        computedValue = new Integer(sum / retList.size());
                    } else if (countFunctionEnum.intValue() == nestedCountFunctionTypeEnum.getElementById("min_count").getValue()) {
                        computedValue = new Integer(min);
                    } else if (countFunctionEnum.intValue() == nestedCountFunctionTypeEnum.getElementById("max_count").getValue()) {
                        computedValue = new Integer(max);
                    }
                } else {
                    // With no count function given, only the first row is returned and any further
                    // grouped rows are ignored.
                    computedValue = (Number) retList.get(0);
                }
            }
        } catch (AlvotoDBException e) {
            logger.error("Error: computeAvgMinMaxCount() RequestId = [" + vts.getRequestId() + "], trxDefFQKey = ["
                    + trxDefFQKey + "], elementDefFQKey = [" + elementDefFQKey + "], timeUnitEnum = [" + timeUnitEnum
                    + "], countFunctionEnum = [" + countFunctionEnum + "], durationDescriptor = [" + durationDescriptor
                    + "], transactionStatusEnum = [" + transactionStatusEnum + "], forTheSameCurrentUserId = ["
                    + forTheSameCurrentUserId + "], ignoreCurrentTransactionInCount = [" + ignoreCurrentTransactionInCount
                    + "], FilterExpression = [" + filterExpr + "]", e);
        } catch (Exception e) {
            logger.error("Error: computeAvgMinMaxCount() RequestId = [" + vts.getRequestId() + "], trxDefFQKey = ["
                    + trxDefFQKey + "], elementDefFQKey = [" + elementDefFQKey + "], timeUnitEnum = [" + timeUnitEnum
                    + "], countFunctionEnum = [" + countFunctionEnum + "], durationDescriptor = [" + durationDescriptor
                    + "], transactionStatusEnum = [" + transactionStatusEnum + "], forTheSameCurrentUserId = ["
                    + forTheSameCurrentUserId + "], ignoreCurrentTransactionInCount = [" + ignoreCurrentTransactionInCount
                    + "], FilterExpression = [" + filterExpr + "]", e);
        }
        if (logger.isDebugEnabled()) {
            logger.debug("Exit: computeAvgMinMaxCount() Returning computedValue = [" + computedValue + "] RequestId = ["
                    + vts.getRequestId() + "], trxDefFQKey = [" + trxDefFQKey + "], elementDefFQKey = [" + elementDefFQKey
                    + "], timeUnitEnum = [" + timeUnitEnum + "], countFunctionEnum = [" + countFunctionEnum
                    + "], durationDescriptor = [" + durationDescriptor + "], transactionStatusEnum = [" + transactionStatusEnum
                    + "], forTheSameCurrentUserId = [" + forTheSameCurrentUserId + "], ignoreCurrentTransactionInCount = ["
                    + ignoreCurrentTransactionInCount + "], FilterExpression = [" + filterExpr + "]");
        }
        return computedValue;
    }

    @Override
    public boolean checkTransactionCount(String trxDefFQKey, String durationDescriptor, Integer transactionStatusEnum,
            Boolean forTheSameCurrentUserId, Boolean ignoreCurrentTransactionInCount, Integer specifiedConditionEnum,
            Integer specifiedCount) {
        boolean returnValue = false;
        if (logger.isDebugEnabled()) {
            logger.debug("Enter: checkTransactionCount() RequestId = [" + vts.getRequestId() + "], trxDefFQKey = [" + trxDefFQKey
                    + "], durationDescriptor = [" + durationDescriptor + "], transactionStatusEnum = [" + transactionStatusEnum
                    + "], forTheSameCurrentUserId = [" + forTheSameCurrentUserId + "], ignoreCurrentTransactionInCount = ["
                    + ignoreCurrentTransactionInCount + "], specifiedConditionEnum = [" + specifiedConditionEnum
                    + "], specifiedCount = [" + specifiedCount + "]");
        }
        try {
            // The count check reuses the aggregate path with null element and aggregate arguments
            // and Boolean.FALSE as the last flag, so only the transaction count is compared
            // against specifiedCount.
            returnValue = checkTransactionAggregrateAndCount(trxDefFQKey, null, durationDescriptor, transactionStatusEnum,
                    forTheSameCurrentUserId, ignoreCurrentTransactionInCount, null, null, specifiedConditionEnum, specifiedCount,
                    null, Boolean.FALSE);
        } catch (Exception ex) {
            logger.error("Error: checkTransactionCount() RequestId = [" + vts.getRequestId() + "], trxDefFQKey = [" + trxDefFQKey
                    + "], durationDescriptor = [" + durationDescriptor + "], transactionStatusEnum = [" + transactionStatusEnum
                    + "], forTheSameCurrentUserId = [" + forTheSameCurrentUserId + "], ignoreCurrentTransactionInCount = ["
                    + ignoreCurrentTransactionInCount + "], specifiedConditionEnum = [" + specifiedConditionEnum
                    + "], specifiedCount = [" + specifiedCount + "]", ex);

        }
        if (logger.isDebugEnabled()) {
            logger.debug("Exit: checkTransactionCount() Returning value = [" + returnValue + "], RequestId = ["
                    + vts.getRequestId() + "], trxDefFQKey = [" + trxDefFQKey + "], durationDescriptor = [" + durationDescriptor
                    + "], transactionStatusEnum = [" + transactionStatusEnum + "], forTheSameCurrentUserId = ["
                    + forTheSameCurrentUserId + "], ignoreCurrentTransactionInCount = [" + ignoreCurrentTransactionInCount
                    + "], specifiedConditionEnum = [" + specifiedConditionEnum + "], specifiedCount = [" + specifiedCount + "]");
        }
        return returnValue;
    }

    public int getTransactionCount(String trxDefFQKey, String durationDescriptor, Integer transactionStatusEnum,
            Boolean forTheSameCurrentUserId, Boolean ignoreCurrentTransactionInCount) throws AlvotoDBException {
        int txnCount = -1;
        if (logger.isDebugEnabled()) {
            logger.debug("Enter: getTransactionCount() RequestId = [" + vts.getRequestId() + "], trxDefFQKey = [" + trxDefFQKey
                    + "], durationDescriptor = [" + durationDescriptor + "], transactionStatusEnum = [" + transactionStatusEnum
                    + "], forTheSameCurrentUserId = [" + forTheSameCurrentUserId + "], ignoreCurrentTransactionInCount = ["
                    + ignoreCurrentTransactionInCount + "]");
        }
        // Unlike the other public methods, this one does not catch database errors;
        // AlvotoDBException propagates to the caller.
        Object[] computedValues = computeTransactionAggregrateAndCount(trxDefFQKey, null, null, durationDescriptor,
                transactionStatusEnum, forTheSameCurrentUserId, ignoreCurrentTransactionInCount, null, true);
        // Element 0 is cast to Long, so that aggregate must yield a Long. A null count leaves the
        // -1 sentinel, which callers can tell apart from a real count of zero.
        Long countValue = (Long) computedValues[0];
        if (countValue != null) {
            txnCount = countValue.intValue();
        }

        if (logger.isDebugEnabled()) {
            logger.debug("Exit: getTransactionCount()  Returning Count = [" + txnCount + "], RequestId = [" + vts.getRequestId()
                    + "], trxDefFQKey = [" + trxDefFQKey + "], durationDescriptor = [" + durationDescriptor
                    + "], transactionStatusEnum = [" + transactionStatusEnum + "], forTheSameCurrentUserId = ["
                    + forTheSameCurrentUserId + "], ignoreCurrentTransactionInCount = [" + ignoreCurrentTransactionInCount + "]");
        }
        return txnCount;
    }

    /**
     * Checks the number of times the Entity of the current transaction, identified
     * via the entity map key of the given filter key descriptor, was used in
     * transactions of type trxDefFQKey within the given duration.
     * 
     * @param trxDefFQKey FullyQualified key of the Transaction in which the Entity is
     * present.
     * @param entityFilterKeyDescriptor A FilterKeyDescriptor string identifying the
     * Entity in question.
     * @return True, if condition holds, False otherwise
     */
    @Override
    public boolean checkNumberOfTimesEntityUsedInTransaction(String trxDefFQKey, String entityFilterKeyDescriptor,
            String durationDescriptor, Integer transactionStatusEnum, Boolean ignoreCurrentTransactionInCount,
            Integer specifiedConditionEnum, Integer specifiedCount) {

        String functionName = "checkNumberOfTimesEntityUsedInTransaction";
        if (logger.isDebugEnabled()) {
            logger.debug("Enter: " + functionName + "() RequestID = [" + vts.getRequestId() + "], entityFilterKeyDescriptor = ["
                    + entityFilterKeyDescriptor + "], durationDescriptor = [" + durationDescriptor + "], transactionStatusEnum = ["
                    + transactionStatusEnum + "], ignoreCurrentTransactionInCount = [" + ignoreCurrentTransactionInCount
                    + "], specifiedConditionEnum = [" + specifiedConditionEnum + "], specifiedCount = [" + specifiedCount + "]");
        }
        TransactionLogData logData = vts.getCurrentTransaction();
        boolean errorReturnValue = false;
        if (logData == null) {
            if (logger.isDebugEnabled()) {
                logger.debug(functionName + ": no current transaction, returning false.");
            }
            return errorReturnValue;
        }
        // The rule only applies when the current transaction has the requested definition;
        // otherwise there is no entity to look up and the result is false.
        if (StringUtil.isEmpty(trxDefFQKey) || !trxDefFQKey.equals(logData.getTransactionDef().getFQKey())) {
            if (logger.isDebugEnabled()) {
                logger.debug(functionName + ": current transaction is not what we are looking for, returning false.");
            }
            return errorReturnValue;
        }
        TransactionDefUtil trxDefUtil = TransactionDefUtil.getInstance();
        String trxDefKey = trxDefUtil.getTransactionDefKeyFromFQKey(trxDefFQKey);
        TransactionDef trxDef = trxDefUtil.getTransactionDef(trxDefKey);
        if (trxDef == null) {
            if (logger.isDebugEnabled()) {
                logger.debug(functionName + ": no TransactionDef for trxDefKey=" + trxDefKey + ", returning false.");
            }
            return errorReturnValue;
        }
        Filter.FilterKeyDescriptor filterKey = new Filter.FilterKeyDescriptor(entityFilterKeyDescriptor);
        String entityDefMapFQKey = filterKey.getKey();
        String entityRelationType = trxDefUtil.getEntityRelationTypeFromFQKey(entityDefMapFQKey);
        // entityInstance is used below without a null check, so the relation type taken from the
        // descriptor's key must exist on this transaction definition.
        TransactionEntityMapDef entityInstance = trxDef.getTransactionEntityMapDefByRelType(entityRelationType);
        // The entity is taken from the current transaction's own entity map, so the count is of
        // past transactions that used this same entity instance.
        Entity entity = (Entity) logData.getEntityOneMap().get(entityInstance.getTrxEntDefMapId());
        if (entity == null) {
            if (logger.isDebugEnabled()) {
                logger.debug(functionName + ": no Entity found, returning false");
            }
            return errorReturnValue;
        }
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        // The join from log to entity map through trxId, together with the definition, map and
        // object filters, counts only transactions of this type that linked this entity under this
        // relation.
        dbQuery.setQueryString("select count(trxLog.logId) from VTransactionLog trxLog, VTEntityTrxMap trxEntityMap");
        dbQuery.addCompareAttributes("trxLog.logId", 1, "trxEntityMap.trxId");
        dbQuery.addCompare("trxLog.trxDefId", 1, trxDef.getTransactionDefId());
        dbQuery.addCompare("trxEntityMap.defMapId", 1, entityInstance.getTrxEntDefMapId());
        dbQuery.addCompare("trxEntityMap.objectId", 1, entity.getEntityId());
        if (transactionStatusEnum != null && transactionStatusEnum.intValue() > 0) {
            dbQuery.addCompare("trxLog.status", 1, transactionStatusEnum);
        }
        if (ignoreCurrentTransactionInCount != null && ignoreCurrentTransactionInCount) {
            // Excludes the current log id so the transaction being evaluated is not counted
            // against itself.
            dbQuery.addCompare("trxLog.logId", 2, logData.getVTransactionLog().getLogId());
        }
        DurationDescriptor durationUtil = DurationDescriptor.getDurationDescriptor(durationDescriptor);
        Date endDate = durationUtil.getEndTime(getLastTransactionDate());
        Date beginDate = durationUtil.getStartTime(getLastTransactionDate());
        dbQuery.addInBetween("trxLog.createTime", beginDate, endDate);

        int count = -1;
        try {
            List<Number> result = databaseMgr.executeDBQuery(dbQuery);
            if ((result != null) && !result.isEmpty()) {
                count = result.get(0).intValue();
            } else {
                // An empty result counts as zero uses, so conditions such as "equals 0" can still
                // be true.
                count = 0;
            }
        } catch (Exception ex) {
            logger.error(functionName + ": exception executing query, " + ex, ex);
            // A query failure returns false instead of evaluating the condition against the -1
            // placeholder.
            return errorReturnValue;
        }

        boolean result = checkCondition(count, specifiedConditionEnum, specifiedCount);
        if (logger.isDebugEnabled()) {
            logger.debug(functionName + ": returning " + result);
        }
        return result;
    }

}
