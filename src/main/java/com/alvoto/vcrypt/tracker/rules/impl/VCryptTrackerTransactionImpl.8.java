package com.alvoto.vcrypt.tracker.rules.impl;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.DateUtil;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.dataaccess.util.ValueListUtil;
import com.alvoto.vcrypt.tracker.rules.filter.ConsecutiveTransactionsFilterCheck;
import com.alvoto.vcrypt.tracker.rules.filter.Filter;
import com.alvoto.vcrypt.tracker.rules.filter.FilterExpr;
import com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerSession;
import com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerTransaction;
import com.alvoto.vcrypt.tracker.rules.util.DurationDescriptor;
import com.alvoto.vcrypt.tracker.transaction.data.Entity;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionDef;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionLogData;
import com.alvoto.vcrypt.tracker.transaction.util.TransactionDefUtil;
import com.alvoto.vcrypt.tracker.transaction.util.TransactionHandler;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Evaluates rule conditions against the current transaction, the current session and logged
 * transactions. It uses vts for session state and databaseMgr for queries. keyValueMap supplies
 * the values of OAM context filters.
 */
public class VCryptTrackerTransactionImpl implements VCryptTrackerTransaction
{
    private static Logger logger = Logger.getLogger(VCryptTrackerTransactionImpl.class);
    
    /**
     * Must be set before OAM context filters are evaluated. A null map makes them throw, and the
     * calling checks catch that.
     */
    protected Map keyValueMap;
    protected VCryptDataAccessMgr databaseMgr = null;
    protected VCryptTrackerSession vts = null;

    
    /**
     * Checks whether the transaction being processed currently 
     * is same as the transaction specified in transaction definition.
     * 
     * @param trxDefFQKey - input transaction definition FQ key
     * @return true or false
     */
    @Override
    public boolean isCurrentTransaction(String trxDefFQKey)
    {
        // Any exception, including a null vts or a current transaction without a definition, is
        // logged and yields false.
        boolean returnValue = false;
        
        if (logger.isDebugEnabled())
        {
            logger.debug("Enter: isCurrentTransaction(): RequestId = [" + vts.getRequestId() +
                    "], trxDefFQKey = [" + trxDefFQKey + "]");
        }

        try
        {
            TransactionDefUtil trxDefUtil = TransactionDefUtil.getInstance();
            String trxDefKey = trxDefUtil.getTransactionDefKeyFromFQKey(trxDefFQKey);
            
            // An FQ key that does not resolve to a key or a definition yields false without
            // touching the session.
            if (trxDefKey != null) {
                TransactionDef trxDef = trxDefUtil.getTransactionDef(trxDefKey);
                if (trxDef != null) {
                    TransactionLogData currentTransaction = vts.getCurrentTransaction();
                    // Only the definition key is compared, not the FQ key passed in.
                    if (currentTransaction != null && 
                        currentTransaction.getTransactionDef().getTransactionDefKey().equals(trxDefKey))
                    {
                        returnValue = true;
                    }
                }
            }
        }
        catch (Exception e)
        {
            logger.error("Error: isCurrentTransaction(): RequestId = [" + vts.getRequestId() +
                    "], trxDefFQKey = [" + trxDefFQKey + "]", e);
        }
        
        if (logger.isDebugEnabled())
        {
            logger.debug("Exit: isCurrentTransaction():  Return Value = [" + returnValue + 
                    "], RequestId = [" + vts.getRequestId() + "], trxDefFQKey = [" + trxDefFQKey + "]");
        }

        return returnValue;        
   }

    
    /**
     * Checks the filters of the expression against the current session.
     * No current transaction match is done in this method; only context and
     * device fingerprint filters are evaluated, all other filters are ignored.
     *  
     * @param filterExpr
     * @return true or false
     */
    @Override
    public boolean checkCurrentSession(FilterExpr filterExpr)
    {
        // Starts true so that filters of other key types count as passed. An exception inside the
        // loop also leaves returnValue as it was, which is true unless a filter had already
        // failed.
        boolean returnValue = true;
        
        if (logger.isDebugEnabled())
        {
            logger.debug("Enter: checkCurrentSession(): RequestId = [" + vts.getRequestId() +
                    "], FilterExpression = [" + filterExpr + "]");
        }
        
        try
        {
            // A null filterExpr throws here. The error is logged and the method returns true.
            Filter[] filters = filterExpr.getFilters();
            if (filters == null || filters.length == 0)
            {
                if (logger.isDebugEnabled())
                {
                    logger.debug("checkCurrentSession() transaction type matched and no filters, returning true.");
                }
                
                return true;
            }

            for (int i = 0; i < filters.length; i++)
            {
                boolean filterResult = true;
                // Only context and device fingerprint filters are evaluated here. Data, entity and
                // attribute filters are ignored because there may be no current transaction to
                // read them from.
                if (filters[i].getFilterKeyType() == Filter.TXN_CONTEXT_FILTER_KEY ||
                    filters[i].getFilterKeyType() == Filter.DEVICE_FINGERPRINT_FILTER_KEY)
                {
                    Object leftHandSideValue = getFilterLeftHandSideValue(filters[i]);
                    Object rightHandSideValue = getFilterRightHandSideValue(filters[i]);
                    
                    filterResult = checkCondition(leftHandSideValue, filters[i].getConditionEnum(), rightHandSideValue);
                }
                
 
                if (!filterResult) { 
                    returnValue = false;
                    break;
                }
            }
        }
        catch (Exception ex)
        {
            logger.error("Error: checkCurrentSession(): RequestId = [" + vts.getRequestId() +
                    "], FilterExpression = [" + filterExpr + "]", ex);
        }
        
        if (logger.isDebugEnabled())
        {
            logger.debug("Exit: checkCurrentSession(): Return Value = [" + returnValue + 
                    "], RequestId = [" + vts.getRequestId() + "], FilterExpression = [" + filterExpr + "]");
        }
        
        return returnValue;
    }

    
    /**
     * Returns the left hand side value of the filter.
     * For OAM context filter keys the value is read from keyValueMap,
     * otherwise from the transaction context.
     * @param filter
     * @return leftHandSideValue object
     */
    public Object getFilterLeftHandSideValue(Filter filter) {        
        Object returnValue = null;
        TransactionHandler txnHandler = TransactionHandler.getInstance();
        String filterKey = filter.getFilterKey();
        
        // OAM context keys are not looked up in the transaction context. Their values come from
        // keyValueMap, keyed by the name that starts at "oam_". For example,
        // "...contextfilter.enum.oam_x" gives "oam_x".
        if(filterKey.startsWith("tracker.transaction.rules.filter.contextfilter.enum.oam_")) { 
            // attribute name starts after the "." preceding "oam_"
            String oamAttributeName = filterKey.substring(filterKey.indexOf(".oam_")+1);
            // A null keyValueMap, or a missing entry, yields null as the left-hand value.
            returnValue = keyValueMap.get(oamAttributeName);
            
        }
        else
            returnValue = txnHandler.getTransactionContextValue(vts, filter.getFilterKey());

        logger.info("getFilterLeftHandSideValue() = "+returnValue);
        return returnValue;        
    }
    
 
    /**
     * Returns the right hand side value of the filter.
     * For OAM context filter keys whose value is itself a filter key, the value
     * is read from keyValueMap, otherwise the filter value is used.
     * 
     * @param filter
     * @return rightHandSideValue
     */
    public Object getFilterRightHandSideValue(Filter filter)
    {
        Object returnValue = null;
        String filterKey = filter.getFilterKey();

        // Both conditions must hold. An OAM key whose value is a literal still goes through
        // FilterExpr.getFilterValue.
        if (filterKey.startsWith("tracker.transaction.rules.filter.contextfilter.enum.oam_") &&
           (filter.getValueType() == Filter.FILTER_VALUE_TYPE_FILTER_KEY)) {
            //get the value on right handside from the keyValueMap
            Filter.FilterKeyDescriptor filterKeyDescriptor = Filter.FilterKeyDescriptor.getFilterKeyDescriptor(getString(filter.getValue()));
            String valueKey = filterKeyDescriptor.getKey();
            // If valueKey has no ".oam_", indexOf returns -1 and the substring is the whole key.
            String oamAttributeName = valueKey.substring(valueKey.indexOf(".oam_")+1);
            
            // Get from map
            returnValue = keyValueMap.get(oamAttributeName);
        } 
        else
            returnValue = FilterExpr.getFilterValue(filter, vts); 

        return returnValue;
    }
    

    /**
     * Checks whether the current transaction matches the specified transaction definition
     * and satisfies the filters described by filterExpr
     * 
     * @param trxDefFQKey
     * @param filterExpr
     * @return true or false
     */
    @Override
    public boolean checkCurrentTransaction(String trxDefFQKey, FilterExpr filterExpr)
    {
        // Starts true, so an exception thrown after the type check leaves the result true unless a
        // filter had already failed.
        boolean returnValue = true;
        
        if (logger.isDebugEnabled())
        {
            logger.debug("Enter: checkCurrentTransaction(): RequestId = [" + vts.getRequestId() +
                          "], FilterExpression = [" + filterExpr + "]");
        }
        
        try {
            
            // The transaction type must match before any filter is looked at. A mismatch returns
            // false even if there are no filters.
            boolean transactionDefMismatch = !(isCurrentTransaction(trxDefFQKey));
            if (transactionDefMismatch) {
                if (logger.isDebugEnabled())
                {
                    logger.debug("checkCurrentTransaction() transaction type mismatch, returning false.");
                }
                
                return false;
            }
            
            Filter[] filters = filterExpr.getFilters();
            if (filters == null || filters.length == 0)
            {
                if (logger.isDebugEnabled())
                {
                    logger.debug("checkCurrentTransaction() transaction type matched and no filters, returning true.");
                }
                
                return true;
            }
            
            TransactionHandler txnHandler = TransactionHandler.getInstance();
            
            for (int i = 0; i < filters.length; i++) {
            
                boolean filterResult = true;
            
                // we need to check the value on the current transaction
                 if (filters[i].getFilterKeyType() == Filter.TXN_DATA_FILTER_KEY) {
                   
                   Object value =  
                       txnHandler.getTransactionDataValueFromCurrentTransaction(vts, filters[i].getFilterKey());
                              
                   Object filterValue = FilterExpr.getFilterValue(filters[i], vts); 
                                
                   filterResult = 
                       checkActualValueWithFilterValue(filters[i].getDataElemDef(), 
                               filters[i].getConditionEnum(), filterValue, value);
                 }
                 else if (filters[i].getFilterKeyType() == Filter.TXN_ENTITY_FILTER_KEY) {
                         
                     Entity entity1 = getEntityFromCurrentTransaction(filters[i].getFilterKey());
                     
                     // assuming the value is an entityMapKey
                     Object filterValue = filters[i].getValue();
                     // A TXN_ENTITY filter compares two entities of the current transaction, and
                     // its value must be the second entity's map key. A value that is not a String
                     // fails the filter.
                     if (filterValue instanceof String) {
                         Entity entity2 = getEntityFromCurrentTransaction((String)filterValue);
                         filterResult = checkCondition(entity1, filters[i].getConditionEnum(), entity2);
                     } else {
                         filterResult = false;
                     }
                 }
                 else if (filters[i].getFilterKeyType() == Filter.TXN_ENTITY_DATA_FILTER_KEY) {
                                        
                     Object value = 
                         txnHandler.getEntityElementValueFromCurrentTransaction(vts, filters[i].getFilterKey());
                     
                     Object filterValue = FilterExpr.getFilterValue(filters[i], vts);
                     
                     filterResult = 
                         checkActualValueWithFilterValue(filters[i].getDataElemDef(), 
                               filters[i].getConditionEnum(), filterValue, value);
                 }
                 else if (filters[i].getFilterKeyType() == Filter.TXN_ATTRIBUTE_FILTER_KEY) {
                       
                     filterResult = checkCurrentTransactionAttributeWithFilterValue(filters[i]);
                 }
                 else if (filters[i].getFilterKeyType() == Filter.TXN_CONTEXT_FILTER_KEY ||
                		  filters[i].getFilterKeyType() == Filter.DEVICE_FINGERPRINT_FILTER_KEY)
                 {                   
                     Object value = txnHandler.getTransactionContextValue(vts, filters[i].getFilterKey());
    
                     Object filterValue = FilterExpr.getFilterValue(filters[i], vts);
                     
                     filterResult = checkCondition(value, filters[i].getConditionEnum(), filterValue);                         
                 }
              
                 if (!filterResult) { 
                    returnValue = false;
                    break;
                 }
            }
        } 
        catch (Exception ex)
        {
            logger.error("Error: checkCurrentTransaction(): RequestId = [" + vts.getRequestId() +
                          "], FilterExpression = [" + filterExpr + "]", ex);
        }
        
        if (logger.isDebugEnabled())
        {
            logger.debug("Exit: checkCurrentTransaction(): Return Value = [" + returnValue + 
                    "], RequestId = [" + vts.getRequestId() + "], FilterExpression = [" + filterExpr + "]");
        }
        
        return returnValue;
    }

    
    /**
     * Checks whether the logged transactions in the interval described by durationDescriptorString
     * (relative to the last transaction date), newest first, satisfy the consecutive filter checks.
     * Each element of consecutiveTxnFilterChecks gives a filter expression and how many
     * consecutive transactions have to pass it before the next check is applied.
     * 
     * The transactions can be restricted to the current user, to the statuses of a value list
     * and can exclude the current transaction.
     *   
     * @param trxDefFQKey
     * @param durationDescriptorString
     * @param transactionStatusListId
     * @param forTheSameCurrentUserId
     * @param ignoreCurrentTransactionInQuery
     * @param allowGapsForChecks - represents the behaviour expected when one of the transactions in the consecutive chain fails to satisfy the current check's filter criteria.
     *                            if set to true then the failing transaction is ignored and the consecutive search goes on.
     *                            if set to false then the search is terminated there. 
     * @param consecutiveTxnFilterChecks
     * @return true if all checks passed, else false
     * 
     */
    @Override
    public boolean checkConsecutiveTransactions(String trxDefFQKey, String durationDescriptorString,
            Long transactionStatusListId, Boolean forTheSameCurrentUserId, Boolean ignoreCurrentTransactionInQuery, 
            Boolean allowGapsForChecks, ConsecutiveTransactionsFilterCheck[] consecutiveTxnFilterChecks)
    {
        if (logger.isDebugEnabled())
        {
            logger.debug(
                    "Enter: checkConsecutiveTransactions() " + 
                    " TrxDefFQKey = [" + trxDefFQKey + "], " +
                    "durationDescriptorString = [" + durationDescriptorString + "], " +
                    "transactionStatusListId = [" + transactionStatusListId + "], " +
                    "forTheSameCurrentUserId = [" + forTheSameCurrentUserId + "], " +
                    "ignoreCurrentTransactionInQuery = [" + ignoreCurrentTransactionInQuery + "], " +
                    "allowGapsForChecks = [" + allowGapsForChecks + "], " +
                    "consecutiveTxnFilterChecks = [" +  consecutiveTxnFilterChecks + "]");
        }
        
        int noOfChecksPassed = 0;
        boolean returnValue = false;        
        try
        {
            // Every exit path, including the exceptions caught below, reaches the finally block
            // that ends this session.
            databaseMgr.beginSession();
            
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString("select trxLog.logId from VTransactionLog trxLog");
            if (forTheSameCurrentUserId != null && forTheSameCurrentUserId)
            {
                dbQuery.addCompare("trxLog.userId", 1, getInternalUserId());
            }

            if (transactionStatusListId != null && transactionStatusListId > 0)
            {
                // A failure to resolve the status list is only logged. The query then runs with no
                // status restriction, not with an empty one.
                try
                {
                    List transactionStatusEnumsList = ValueListUtil.getInstance().getListElementValuesList(transactionStatusListId);
                    dbQuery.addInList("trxLog.status", 11, transactionStatusEnumsList);
                }
                catch (Exception e)
                {
                    logger.error("Error: checkConsecutiveTransactions() Exception while fetching values for " +
                            "TransactionStatus GroupId/ListId = [" + transactionStatusListId + "]", e);
                }
            }
            
            if (ignoreCurrentTransactionInQuery != null && ignoreCurrentTransactionInQuery)
            {
                TransactionLogData logData = vts.getCurrentTransaction();
                if (logData != null)
                {
                    dbQuery.addCompare("trxLog.logId", 2, logData.getVTransactionLog().getLogId());
                }
            }

            // The window is computed twice from getLastTransactionDate(), once for its end and
            // once for its start. Both ends are anchored to the last transaction date, not to the
            // current time.
            DurationDescriptor durationUtil = DurationDescriptor.getDurationDescriptor(durationDescriptorString);
            Date endDate = durationUtil.getEndTime(getLastTransactionDate());
            Date beginDate = durationUtil.getStartTime(getLastTransactionDate());
            
            dbQuery.addInBetween("trxLog.createTime", beginDate, endDate);

            // Newest first is required because the consecutive checks below assume the first
            // result is the most recent transaction.
            dbQuery.addOrderByDesc("trxLog.createTime");
            
            List resultList = databaseMgr.executeDBQuery(dbQuery);
            TransactionLogData[] transactions = null;
            TransactionHandler transactionHandler = TransactionHandler.getInstance();
            if (resultList != null && resultList.size() > 0)
            {
                transactions = new TransactionLogData[resultList.size()];
                for (int i=0; i < resultList.size(); i++)
                {
                    // The query selects only logId, so each row is a Long. Each transaction is
                    // then loaded one by one through TransactionHandler.
                    Long trxLogId = (Long)(resultList.get(i)); 
                    transactions[i] = transactionHandler.getTransactionLogData(trxLogId);
                }

                int checkIndex = 0;
                // Reads the first check unguarded, so a null or empty consecutiveTxnFilterChecks
                // throws here. The exception is caught below and the method returns false.
                int noOfTransactionsToCheck = consecutiveTxnFilterChecks[checkIndex].getNoOfTransactionsToCheck();
                int noOfTransactionsPassed = 0;
                // Transactions are walked newest first and checks are applied in array order. A
                // check is met once noOfTransactionsToCheck transactions in a row pass its filter.
                // The counter then resets and the next check starts with the following
                // transaction. For example, checks {A:2, B:1} over results passing A, A, B satisfy
                // both checks after three transactions.
                for (int trxIndex = 0; trxIndex < transactions.length; trxIndex++)
                {
                    boolean transactionCheckResult = checkTransaction(transactions[trxIndex], consecutiveTxnFilterChecks[checkIndex].getFilterExpr());
                    if (transactionCheckResult)
                    {
                        noOfTransactionsPassed++;
                        if (noOfTransactionsPassed == noOfTransactionsToCheck )
                        {
                            noOfChecksPassed++;
                            checkIndex++;
                            // Stops as soon as the last check is met, so older transactions are
                            // never loaded into a filter check.
                            if (checkIndex == consecutiveTxnFilterChecks.length)
                            {
                                if (logger.isDebugEnabled())
                                {
                                    logger.debug("checkConsecutiveTransactions(): Consecutive checks satisfied without iterating over the complete list of transactions");
                                }
                                
                                break;
                            }
                                
                            noOfTransactionsToCheck = consecutiveTxnFilterChecks[checkIndex].getNoOfTransactionsToCheck();
                            noOfTransactionsPassed = 0;
                        }
                    }
                    else
                    {
                        // A failing transaction resets the run for the current check only. Checks
                        // already met stay counted, and checkIndex never moves back.
                        noOfTransactionsPassed = 0;
                        // A null allowGapsForChecks behaves like true: the failing transaction is
                        // skipped and the search goes on.
                        if (allowGapsForChecks != null && !allowGapsForChecks)
                        {
                            logger.debug("checkConsecutiveTransactions(): " +
                                    "Transaction with Id [" + transactions[trxIndex].getVTransactionLog().getLogId() + "] " +
                                    "failed the [" + (checkIndex+1) + "] check. " +
                                    "Since allowGapsForChecks=false terminating the loop without iterating over rest of the transactions");
                            
                            break;
                        }
                    }
                }
            }
            
            // With no transactions in the window, noOfChecksPassed stays 0. The result is then
            // false unless the checks array is empty, and an empty array has already thrown at the
            // first check lookup.
            if (noOfChecksPassed < consecutiveTxnFilterChecks.length)
            {
                if (logger.isDebugEnabled())
                {
                    logger.debug("checkConsecutiveTransactions(): No of checks passed is [" + noOfChecksPassed + 
                            "] whereas total number of checks is [" + consecutiveTxnFilterChecks.length + "]");
                }
                
                returnValue = false;
            }
            else
            {
                returnValue = true;
            }
        }
        catch (AlvotoDBException bde)
        {
            logger.error("Error: checkConsecutiveTransactions() " +
                    " TrxDefFQKey = [" + trxDefFQKey + "], " +
                    "durationDescriptorString = [" + durationDescriptorString + "], " +
                    "transactionStatusListId = [" + transactionStatusListId + "], " +
                    "forTheSameCurrentUserId = [" + forTheSameCurrentUserId + "], " +
                    "ignoreCurrentTransactionInQuery = [" + ignoreCurrentTransactionInQuery + "], " +
                    "allowGapsForChecks = [" + allowGapsForChecks + "], " +
                    "consecutiveTxnFilterChecks = [" +  consecutiveTxnFilterChecks + "]", bde);
        }
        catch (Exception e)
        {
            logger.error("Error: checkConsecutiveTransactions() " +
                    " TrxDefFQKey = [" + trxDefFQKey + "], " +
                    "durationDescriptorString = [" + durationDescriptorString + "], " +
                    "transactionStatusListId = [" + transactionStatusListId + "], " +
                    "forTheSameCurrentUserId = [" + forTheSameCurrentUserId + "], " +
                    "ignoreCurrentTransactionInQuery = [" + ignoreCurrentTransactionInQuery + "], " +
                    "allowGapsForChecks = [" + allowGapsForChecks + "], " +
                    "consecutiveTxnFilterChecks = [" +  consecutiveTxnFilterChecks + "]", e);
        }
        finally
        {
            // An error while ending the session is only logged, so it can never replace the
            // computed return value.
            try
            {
                databaseMgr.endSession();
            }
            catch (Exception e)
            {
                logger.error("Error: checkConsecutiveTransactions(): ",e);
            }
        }
        
        if (logger.isDebugEnabled())
        {
            logger.debug(
                    "Exit: checkConsecutiveTransactions() Returning [" + returnValue + "]," +
                    " TrxDefFQKey = [" + trxDefFQKey + "], " +
                    "durationDescriptorString = [" + durationDescriptorString + "], " +
                    "transactionStatusListId = [" + transactionStatusListId + "], " +
                    "forTheSameCurrentUserId = [" + forTheSameCurrentUserId + "], " +
                    "ignoreCurrentTransactionInQuery = [" + ignoreCurrentTransactionInQuery + "], " +
                    "allowGapsForChecks = [" + allowGapsForChecks + "], " +
                    "consecutiveTxnFilterChecks = [" +  consecutiveTxnFilterChecks + "]");
        }
        
        return returnValue;
    }
    
    
    /**
     * This method checks whether a specified transactionData qualifies with the filters of the filter expression.
     * @param transactionData - holds transaction data of a particular transaction
     * @param filterExpr - filter expression to be applied on input transaction
     * @return true or false
     */
    private boolean checkTransaction(TransactionLogData transactionData, FilterExpr filterExpr)
    {
        // Unlike the current-transaction checks, a null filter array returns false, while an empty
        // array returns true.
        boolean returnValue = true;
        
        String methodName = "checkTransaction";
        
        if (logger.isDebugEnabled())
        {
            logger.debug("Enter: " + methodName + "(): RequestId = [" + vts.getRequestId() +
                    "], transactionData = [" + transactionData + "], FilterExpression = [" + filterExpr + "]");
        }
        
        try {
            
            // The returned request id is not used.
            vts.getRequestId();
            
            Filter[] filters = filterExpr.getFilters();
            if (filters != null) {
            
                TransactionHandler txnHandler = TransactionHandler.getInstance();
            
                for (int i = 0; i < filters.length; i++) {
            
                    boolean filterResult = true;
            
                    // we need to check the value on transactionData 
                 if (filters[i].getFilterKeyType() == Filter.TXN_DATA_FILTER_KEY) {
                            
                       Object value = 
                            txnHandler.getTransactionDataValueFromTransaction(transactionData, 
                                filters[i].getFilterKey());
                              
                       Object filterValue = FilterExpr.getFilterValue(filters[i], vts);
                                            
                       filterResult = 
                          checkActualValueWithFilterValue(filters[i].getDataElemDef(), 
                              filters[i].getConditionEnum(), filterValue, value);
                 }
                 else if (filters[i].getFilterKeyType() == Filter.TXN_ENTITY_FILTER_KEY) {
                     
                     // The left-hand entity is taken from the current transaction and the
                     // right-hand one from transactionData. This compares an entity of the current
                     // transaction with one of a logged transaction.
                     Entity entity1 = getEntityFromCurrentTransaction(filters[i].getFilterKey());
                     
                     Object filterValue = filters[i].getValue();
                     if (filterValue instanceof String) {
                         Entity entity2 = getEntityFromTransaction(transactionData, (String)filterValue);
                         filterResult = checkCondition(entity1, filters[i].getConditionEnum(), entity2);
                     } else {
                         filterResult = false;
                     }
                 }
                 else if (filters[i].getFilterKeyType() == Filter.TXN_ENTITY_DATA_FILTER_KEY) {
                                        
                     Object value = 
                         txnHandler.getEntityElementValueFromTransaction(transactionData, filters[i].getFilterKey());
     
                     Object filterValue = FilterExpr.getFilterValue(filters[i], vts);            
                            
                     filterResult = 
                         checkActualValueWithFilterValue(filters[i].getDataElemDef(), 
                             filters[i].getConditionEnum(), filterValue, value);
                 }                 
                 else if( filters[i].getFilterKeyType() == Filter.TXN_ATTRIBUTE_FILTER_KEY) {
                                  
                     filterResult = checkTransactionAttributeWithFilterValue(transactionData, filters[i]);        
                 } 
                 else if( filters[i].getFilterKeyType() == Filter.TXN_CONTEXT_FILTER_KEY) 
                 {                   
                     Object value = txnHandler.getTransactionContextValue(vts, filters[i].getFilterKey());
    
                     Object filterValue = FilterExpr.getFilterValue(filters[i], vts);        
                     
                     filterResult = checkCondition(value, filters[i].getConditionEnum(), filterValue);        
                 }
                 
                 if (!filterResult) { 
                        returnValue = false;
                        break;
                    }
                }
            }
            else 
                returnValue = false;
        }
        catch (Exception ex)
        {
            logger.error("Error: " + methodName + "(): RequestId = [" + vts.getRequestId() +
                    "], transactionData = [" + transactionData + "], FilterExpression = [" + filterExpr + "]", ex);
        }
        
        if (logger.isDebugEnabled())
        {
            logger.debug("Exit: " + methodName + "(): Return Value = [" + returnValue + "], RequestId = [" + vts.getRequestId() +
                    "], transactionData = [" + transactionData + "], FilterExpression = [" + filterExpr + "]");
        }

        return returnValue;
    }

    
    /**
     * Checks if the date element is within the interval described by durationDescriptor,
     * relative to the last transaction date
     * 
     * @param dataElementDefFQKey
     * @param durationDescriptor
     * @param isInclusive
     * @return true if the date element is within the interval, else false
     */
    @Override
    public boolean isDateElementInSpecifiedDuration(String dataElementDefFQKey, 
            String durationDescriptor,
            Boolean isInclusive) 
    {
        // The interval is anchored to the last transaction date, as in
        // checkConsecutiveTransactions.
        DurationDescriptor durationUtil = DurationDescriptor.getDurationDescriptor(durationDescriptor);
        
        Date endDate = durationUtil.getEndTime(getLastTransactionDate());
        Date beginDate = durationUtil.getStartTime(getLastTransactionDate());
        
        return isDateElementBetweenDates(dataElementDefFQKey, beginDate, endDate, isInclusive);
    }
 
    
    /**
     * Checks whether the date element is between the specified begin and end dates.
     * 
     * @param dataElementDefFQKey
     * @param beginDateStr
     * @param endDateStr
     * @param isInclusive
     * @return true if between the specified dates, else false
     */
    @Override
    public boolean isDateElementBetweenDates(
            String dataElementDefFQKey, 
            String beginDateStr,
            String endDateStr, 
            Boolean isInclusive)
    {
        
        // Both strings are parsed with the same DateUtil flag before being passed to the
        // Date-based overload.
        Date beginDate = DateUtil.getDate(beginDateStr, true);
        Date endDate = DateUtil.getDate(endDateStr, true);
        
        return isDateElementBetweenDates(dataElementDefFQKey, beginDate, endDate, isInclusive);
    }

}
