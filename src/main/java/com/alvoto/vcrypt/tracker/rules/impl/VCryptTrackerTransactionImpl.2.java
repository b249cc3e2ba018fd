package com.alvoto.vcrypt.tracker.rules.impl;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.bean.VPattern;
import com.alvoto.vcrypt.bean.VTransactionLog;
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.dataaccess.util.ValueListUtil;
import com.alvoto.vcrypt.tracker.autolearning.VCryptAutoLearningRulesUtil;
import com.alvoto.vcrypt.tracker.rules.filter.FilterExpr;
import com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerSession;
import com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerTransaction;
import com.alvoto.vcrypt.tracker.rules.util.GenericCompare;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionDef;
import java.util.Date;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Rule helper functions evaluated against a single tracker request. keyValueMap, databaseMgr and
 * vts must be set before any method is called, since none of them is checked for null. Every check
 * falls back to a default or to false on bad input or errors, rather than throwing.
 */
public class VCryptTrackerTransactionImpl implements VCryptTrackerTransaction {

  private static Logger logger = Logger.getLogger(VCryptTrackerTransactionImpl.class);
  protected Map keyValueMap;
  protected VCryptDataAccessMgr databaseMgr;
  protected VCryptTrackerSession vts;





  public boolean regExMatch(Boolean match, String key, String regEx, Boolean defaultRetValue) {
    // A null default is treated as false, so invalid input or a missing key yields false.
    if (defaultRetValue == null) {
      defaultRetValue = Boolean.FALSE;
    }
    if (StringUtil.isEmpty(key) || StringUtil.isEmpty(regEx)) {
      logger.error("Invalid inputs " + vts.getRequestId() + ", key=" + key + ",regex=" + regEx + ",ret=" + defaultRetValue + ", requestId=" + vts.getRequestId());
      return defaultRetValue;
    }
    Object obj = keyValueMap.get(key);
    boolean retValue = defaultRetValue;
    // A missing key leaves the default in place. The match flag is not applied to it.
    if (obj != null) {
      // String.matches requires the whole value to match the regex, not a substring. For example,
      // "ab" does not match "b". match=false inverts the result. A null match flag throws on
      // unboxing.
      retValue = match ? obj.toString().matches(regEx) : !obj.toString().matches(regEx);
    }
    if (logger.isDebugEnabled()) {
      logger.debug("regExMatch " + vts.getRequestId() + ",key=" + key + ", regEx=" + regEx + ", retValue=" + retValue + ", match=" + match + ", requestId=" + vts.getRequestId());
    }
    return retValue;
  }

  /**
   * Extracts the first group of regEx from the value of key and checks it against the given List.
   * @param listId id of the List to be compared against
   */
  public boolean isInList(Boolean match, String key, String regEx, Long listId, Boolean defaultRetValue) {
    // A null default counts as false.
    boolean retValue = (defaultRetValue != null && defaultRetValue) ? true : false;
    if (StringUtil.isEmpty(key) || StringUtil.isEmpty(regEx) || listId == null) {
      logger.error("isInList invalid inputs " + vts.getRequestId() + ", key=" + key + ",listId=" + listId + ",regex=" + regEx + ",ret=" + defaultRetValue + "");
      return retValue;
    }
    Object obj = keyValueMap.get(key);
    String groupString = null;
    if (obj != null) {
      // Matching is case-insensitive, and the regex must contain at least one capturing group,
      // otherwise group(1) throws. find() accepts a match anywhere in the value. For example,
      // regex "user=(\w+)" on "id=7 user=Bob" yields "Bob".
      Pattern pattern = Pattern.compile(regEx, Pattern.CASE_INSENSITIVE);
      Matcher matcher = pattern.matcher(obj.toString());
      if (matcher.find()) {
        groupString = matcher.group(1);
      }
    }
    // If there is no value, no match, or an empty group, the default is returned unchanged,
    // regardless of the match flag.
    if (!StringUtil.isEmpty(groupString)) {
      // The extracted group is lowercased before the lookup, so list membership is effectively
      // case-insensitive on the input side.
      boolean inlist = inList(groupString.toLowerCase(), listId);
      retValue = match ? inlist : !inlist;
    }
    if (logger.isDebugEnabled()) {
      logger.debug("isInList " + vts.getRequestId() + ",key=" + key + ", regEx=" + regEx + ", retValue=" + retValue + ", match=" + match + ",retValue=" + retValue);
    }
    return retValue;
  }

  /**
   * Checks whether a given value is a member of a List identified by ListId passed in
   * @param valueToCheck the value to be searched
   * @param listId   Id of the List
   * @return true if the value is a member of the list, false otherwise
   */
  protected boolean inList(Object valueToCheck, Long listId) {
    // A list id of 0 is treated the same as no list.
    if (listId == null || listId == 0 || valueToCheck == null) {
      if (logger.isDebugEnabled()) {
        logger.debug("inList " + vts.getRequestId() + ", Not enough data to check, listId=" + listId + " ,valueTocheck=" + valueToCheck);
      }
      return false;
    }

    try {
      ValueListUtil listUtil = ValueListUtil.getInstance();
      if (logger.isDebugEnabled()) {
        logger.debug("inList Checking whether " + valueToCheck + " is in list with id " + listId);
      }
      // A lookup failure is reported as "not in list" (false) rather than thrown. For a negated
      // rule, that turns an error into a hit.
      return listUtil.isValueInList(valueToCheck, true, listId);
    } catch (Exception e) {
      logger.error("inList Error checking list " + vts.getRequestId(), e);
      logger.debug("inList Returning default value " + vts.getRequestId() + vts.getRequestId());
      return false;
    }
  }


  public boolean compareValues(String key1, String key2, Integer op, Boolean ignoreCase, Boolean defRetValue) {
    boolean retVal = (defRetValue != null && defRetValue) ? true : false;
    if (StringUtil.isEmpty(key1) || StringUtil.isEmpty(key2) || op == null) {
      logger.error("checkValues " + vts.getRequestId() + ", key1=" + key1 + ", key2=" + key2 + ", op=" + op + ", defRetValue=" + defRetValue + ", retVal=" + retVal);
      return retVal;
    }

    // Only operator codes 1 through 9 are passed to GenericCompare. Anything outside that range
    // returns the default.
    if (op < 1 || op > 9) {
      logger.error("checkValues " + vts.getRequestId() + ", invalid Op=" + op + ", defRetValue=" + defRetValue + ", retVal=" + retVal);
      return retVal;
    }
    // Keys are trimmed before the lookup, so surrounding spaces in the rule configuration are
    // tolerated. The emptiness check above runs on the untrimmed key, so a key made only of blanks
    // passes it.
    Object value1 = keyValueMap.get(key1.trim());
    String strValue1 = value1 != null ? value1.toString() : null;

    Object value2 = keyValueMap.get(key2.trim());
    String strValue2 = value2 != null ? value2.toString() : null;
    // If either value is missing or empty, the comparison is skipped and the default is returned.
    if (!StringUtil.isEmpty(strValue1) && !StringUtil.isEmpty(strValue2)) {
      // A null ignoreCase means case-sensitive. Both sides are lowercased together so the
      // comparison stays symmetric.
      if (ignoreCase != null && ignoreCase) {
        strValue1 = strValue1.toLowerCase();
        strValue2 = strValue2.toLowerCase();
      }
      retVal = GenericCompare.compareValues(strValue1, op, strValue2);
    }
    if (logger.isDebugEnabled()) {
      logger.debug("checkValues " + vts.getRequestId() + ", key1=" + key1 + ", key2=" + key2 + ", op=" + op + ", strValue1=" + strValue1 + ", strValue2=" + strValue2 + ", defRetValue=" + defRetValue + ", retVal=" + retVal);
    }

    return retVal;
  }





  /**
   * Public counterpart of inList, with the same rules: a null value, a null list id, a 0 list id,
   * or a lookup error all give false.
   */
  public boolean isInList(Object valueToCheck, Long listId) {
    if (listId == null || listId == 0 || valueToCheck == null) {
      if (logger.isDebugEnabled()) {
        logger.debug("Not enough data to check, listId=" + listId + " ,valueTocheck=" + valueToCheck);
      }
      return false;
    }

    try {
      ValueListUtil listUtil = ValueListUtil.getInstance();
      if (logger.isDebugEnabled()) {
        logger.debug("Checking whether " + valueToCheck + " is in list with id " + listId);
      }
      // The value is passed as-is, without lowercasing, unlike the regex-based isInList.
      return listUtil.isValueInList(valueToCheck, true, listId);
    } catch (Exception e) {
      logger.error("Error checking list " + vts.getRequestId() + " valueToCheck=" + valueToCheck + " listId=" + listId, e);
      logger.debug("Returning default value");
      return false;
    }
  }



  public long getPatternHitCountForTransaction(String patternGlobalId, Long timePeriod, int timePeriodType) {
    if (logger.isDebugEnabled()) {
      logger.debug("Enter: getPatternHitCountForTransaction() "
          + "RequestId = [" + vts.getRequestId() + "], patternGlobalId = [" + patternGlobalId + "], timePeriod = [" + timePeriod + "], timePeriodType = [" + timePeriodType + "]");
    }
    // -1 means the pattern could not be found. A real count is never negative, so callers can tell
    // the cases apart.
    long returnVal = -1L;
    VCryptAutoLearningRulesUtil autoLearningUtil = VCryptAutoLearningRulesUtil.getInstance();
    VCryptTrackerDataAccess trackerDataAccess = databaseMgr.getVCryptTrackerDataAccess();
    VPattern pattern = null;
    Date timeNow = null;
    Long entityId = null;
    Long entityTypeId = null;
    try {
      pattern = trackerDataAccess.getVPatternByGlobalId(patternGlobalId);
      VTransactionLog transactionLog = trackerDataAccess.getLastVTransactionLogByRequestId(vts.getRequestId());
      if (transactionLog != null) {
        timeNow = transactionLog.getUpdateTime();
      } else {
        if (logger.isDebugEnabled()) {
          logger.debug("getPatternHitCountForTransaction(): Unable to find a corresponding device, Ignore this if it is because of device identification");
        }
      }

    } catch (AlvotoDBException ex) {
      logger.debug("Error: getPatternHitCountForTransaction() "
          + "RequestId = [" + vts.getRequestId() + "], patternGlobalId = [" + patternGlobalId + "], timePeriod = [" + timePeriod + "], timePeriodType = [" + timePeriodType + "]", ex);
    }
    // Falls back to the last transaction date when the log lookup found nothing or a DB error
    // occurred. The hit-count window is then anchored to that date instead of this request's
    // update time.
    if (timeNow == null) {
      timeNow = getLastTransactionDate();
    }
    if (pattern == null) {
      logger.warn("getPatternHitCountForTransaction(): Pattern with global id = " + patternGlobalId + " not found in the database");
    } else {
      // The entity id and entity type id are always null here, so the hit count is not narrowed to
      // an entity. timePeriod must be non-null: intValue() on null throws, and this line is
      // outside the try.
      returnVal = autoLearningUtil.getPatternHitCount(vts.getRequestId(), pattern.getPatternId(), entityId, entityTypeId, timeNow, timePeriodType, timePeriod.intValue());
    }
    if (logger.isDebugEnabled()) {
      logger.debug("Exit: getPatternHitCountForTransaction() "
          + " Returning Value = [" + returnVal + "], RequestId = [" + vts.getRequestId() + "], patternGlobalId = [" + patternGlobalId + "], timePeriod = [" + timePeriod + "], timePeriodType = [" + timePeriodType + "]");
    }
    return returnVal;
  }


  /**
   * Computes the aggregrate and/or count of transactions over the specified duration and checks them
   * against the specified conditions.
   * @param selectClauseElementDefFQKey             FQKey of of TrxElementDef on which agrregrate needs to be computed
   * @param aggregrateFunctionEnum            AggregrateFunctionId
   * @param durationDescriptor                duration description
   * @param transactionStatusEnum             status for the corresponding Transaction Defs
   * @param forTheSameCurrentUserId           Should the count be computed for the same current userId
   * @param ignoreCurrentTransactionInCount   Should the current to be used for computing the count or not
   * @param specifiedAggregrateConditionEnum           Condition to evaluate the Computed Value against
   * @param specifiedAggregrateValue           A Value to evaluate the Computed Value against
   * @param specifiedCountConditionEnum               Condition to evaluate the Computed Count Value against
   * @param specifiedCountValue               A Value to evaluate the Computed Count Value against
   * @param applyFilterOnCurrentTransaction   Should a FilterExpression be applied on CurrentTransaction  before aggregrate computation default true
   * @return a boolean - true if criterion is satisfied, otherwise false
   */

  public boolean checkTransactionAggregrateAndCount(String selectClauseElementDefFQKey, Integer aggregrateFunctionEnum,
                                                    String durationDescriptor, Integer transactionStatusEnum,
                                                    Boolean forTheSameCurrentUserId, Boolean ignoreCurrentTransactionInCount,
                                                    Integer specifiedAggregrateConditionEnum, String specifiedAggregrateValue,
                                                    Integer specifiedCountConditionEnum, Integer specifiedCountValue,
                                                    FilterExpr filterExpr, Boolean applyFilterOnCurrentTransaction) {


    boolean returnValue = false;
    Float aggregrateValue = null;
    Long countValue = null;

    boolean aggregrateReturnValue = false;
    boolean countReturnValue = false;
    if (logger.isDebugEnabled()) {
      logger.debug("Enter: checkTransactionAggregrateAndCount() "
          + "RequestId = [" + vts.getRequestId() + "], selectClauseElementDefFQKey = [" + selectClauseElementDefFQKey + "], durationDescriptor = [" + durationDescriptor + "], transactionStatusEnum = [" + transactionStatusEnum + "], forTheSameCurrentUserId = [" + forTheSameCurrentUserId + "], ignoreCurrentTransactionInCount = [" + ignoreCurrentTransactionInCount + "], specifiedAggregrateConditionEnum = [" + specifiedAggregrateConditionEnum + "], specifiedAggregrateValue = [" + specifiedAggregrateValue + "], specifiedCountConditionEnum = [" + specifiedCountConditionEnum + "], specifiedCountValue = [" + specifiedCountValue + "], applyFilterOnCurrentTransaction = [" + applyFilterOnCurrentTransaction + "], FilterExpression = [" + filterExpr + "]");
    }
    try {
      boolean doCountToo = false;
      boolean doAggregrate = false;
      boolean checkOnCurrentTransaction = true;
      Map nameValueMap = StringUtil.splitAsMap(selectClauseElementDefFQKey);
      String txnDefKey = (String) nameValueMap.get(TransactionDef.FQKeyName);
      String trxDefFQKey = null;
      if (!StringUtil.isEmpty(txnDefKey)) {
        // The TransactionDef part of the select key is split off into its own FQKey. If nothing is
        // left in the map after removing it, the select clause is nulled, which means the rule
        // counts whole transactions instead of aggregating an element.
        trxDefFQKey = StringUtil.concat(new String[]{TransactionDef.FQKeyName, txnDefKey});
        nameValueMap.remove(TransactionDef.FQKeyName);
        if (nameValueMap.size() == 0) {
          selectClauseElementDefFQKey = null;
        }
      }
      if (logger.isDebugEnabled()) {
        logger.debug("checkTransactionAggregrateAndCount(): trxDefFQKey derived from selectClause  trxDefFQKey = [" + trxDefFQKey + "], selectClauseElementDefFQKey = [" + selectClauseElementDefFQKey + "]");
      }
      // A null flag is treated as true. Filtering the current transaction is opt-out, not opt-in.
      if (applyFilterOnCurrentTransaction == null || applyFilterOnCurrentTransaction.equals(Boolean.TRUE)) {
        //Make sure current trx belongs to the same def on which rule applies and also matches the FilterExpr
        checkOnCurrentTransaction = checkCurrentTransaction(trxDefFQKey, filterExpr);
      }
      if (checkOnCurrentTransaction) {
        // The count is checked only when both the condition and the value are supplied. If either
        // is null, the count is not evaluated.
        if (specifiedCountConditionEnum != null && specifiedCountValue != null) {
          doCountToo = true;
        }
        // Zero or negative means "no aggregate". Only the count can then decide the outcome.
        if (aggregrateFunctionEnum != null && aggregrateFunctionEnum > 0) {
          doAggregrate = true;
        }

        Object[] computedValues =
            computeTransactionAggregrateAndCount(trxDefFQKey, selectClauseElementDefFQKey,
                aggregrateFunctionEnum, durationDescriptor, transactionStatusEnum,
                forTheSameCurrentUserId, ignoreCurrentTransactionInCount, filterExpr, doCountToo);
        // Slot 0 holds the count as a Long and slot 1 holds the aggregate as a Float. The casts
        // depend on that layout. A wrong type throws ClassCastException, which the outer catch
        // turns into a false result.
        countValue = (Long) computedValues[0];
        aggregrateValue = (Float) computedValues[1];
        if (doAggregrate && (aggregrateValue != null)) {
          aggregrateReturnValue =
              checkCondition(aggregrateValue, specifiedAggregrateConditionEnum, new Float(getFloat(specifiedAggregrateValue)));
        }
        if (doCountToo && (countValue != null)) {
          countReturnValue =
              checkCondition(countValue, specifiedCountConditionEnum, specifiedCountValue);
        }
        // When both a count condition and an aggregate function are configured, both must hold.
        // When neither is configured, returnValue stays false, so a rule with no condition never
        // fires.
        if (doAggregrate && doCountToo) {
          returnValue = countReturnValue && aggregrateReturnValue;
        } else if (doAggregrate) {
          returnValue = aggregrateReturnValue;
        } else if (doCountToo) {
          returnValue = countReturnValue;
        }
      } else {
        //If current check failed, there is no point in computing the aggregrate. just return false
        returnValue = false;
        if (logger.isDebugEnabled()) {
          logger.debug("checkTransactionAggregrateAndCount(): Check on CurrentTransaction failed. Skipping the computation and returning false");
        }
      }
    } catch (Exception ex) {
      logger.error("Error: in checkTransactionAggregrateAndCount() "
          + "RequestId = [" + vts.getRequestId() + "], selectClauseElementDefFQKey = [" + selectClauseElementDefFQKey + "], durationDescriptor = [" + durationDescriptor + "], transactionStatusEnum = [" + transactionStatusEnum + "], forTheSameCurrentUserId = [" + forTheSameCurrentUserId + "], ignoreCurrentTransactionInCount = [" + ignoreCurrentTransactionInCount + "], specifiedAggregrateConditionEnum = [" + specifiedAggregrateConditionEnum + "], specifiedAggregrateValue = [" + specifiedAggregrateValue + "], specifiedCountConditionEnum = [" + specifiedCountConditionEnum + "], specifiedCountValue = [" + specifiedCountValue + "], FilterExpression = [" + filterExpr + "]", ex);
    }
    if (logger.isDebugEnabled()) {
      logger.debug("Exit: checkTransactionAggregrateAndCount() "
          + "], Return Value = [" + returnValue + "], RequestId = [" + vts.getRequestId() + "], selectClauseElementDefFQKey = [" + selectClauseElementDefFQKey + "], durationDescriptor = [" + durationDescriptor + "], transactionStatusEnum = [" + transactionStatusEnum + "], forTheSameCurrentUserId = [" + forTheSameCurrentUserId + "], ignoreCurrentTransactionInCount = [" + ignoreCurrentTransactionInCount + "], specifiedAggregrateConditionEnum = [" + specifiedAggregrateConditionEnum + "], specifiedAggregrateValue = [" + specifiedAggregrateValue + "], specifiedCountConditionEnum = [" + specifiedCountConditionEnum + "], specifiedCountValue = [" + specifiedCountValue + "], Computed AggregrateValue = [" + aggregrateValue + "], Computed Count Value = [" + countValue + "], Aggregrate Condition Outcome = [" + aggregrateReturnValue + "], Count Condition Outcome = [" + countReturnValue + "], FilterExpression = [" + filterExpr + "]");
    }

    return returnValue;

  }


  /**
   * Computes the count of specified transaction elements defs over the specified duration and checks it
   * against the specified condition.
   * @param trxDefFQKey                       FQKey of the TransactionDef
   * @param elementDefFQKey                   FQKey of Any TransactionElementDef, instance of the corresponding TransactionDef,  on which count needs to be computed
   * @param durationDescriptor                duration description
   * @param forTheSameCurrentUserId           Should the count be computed for the same current userId
   * @param ignoreCurrentTransactionInCount   Should the current to be used for computing the count or not
   * @param specifiedCountConditionEnum       Condition to evaluate the Computed Count Value against
   * @param specifiedCountValue               A Value to evaluate the Computed Count Value against
   * @param applyFilterOnCurrentTransaction   Should a FilterExpression be applied on CurrentTransaction  before count computation default true
   * @return a boolean - true if criterion is satisfied, otherwise false
   */

  public boolean checkAnyTransactionElementCount(String trxDefFQKey,
                                                 String elementDefFQKey, String durationDescriptor,
                                                 Boolean forTheSameCurrentUserId, Boolean ignoreCurrentTransactionInCount,
                                                 Integer specifiedCountConditionEnum, Integer specifiedCountValue,
                                                 FilterExpr filterExpr, Boolean applyFilterOnCurrentTransaction) {
    boolean returnValue = false;
    Long countValue = null;
    if (logger.isDebugEnabled()) {
      logger.debug("Enter: checkAnyTransactionElementCount() "
          + "RequestId = [" + vts.getRequestId() + "], trxDefFQKey = [" + trxDefFQKey + "], elementDefFQKey = [" + elementDefFQKey + "], durationDescriptor = [" + durationDescriptor + "], forTheSameCurrentUserId = [" + forTheSameCurrentUserId + "], ignoreCurrentTransactionInCount = [" + ignoreCurrentTransactionInCount + "], specifiedCountConditionEnum = [" + specifiedCountConditionEnum + "], specifiedCountValue = [" + specifiedCountValue + "], FilterExpression = [" + filterExpr + "]");
    }
    try {
      boolean checkOnCurrentTransaction = true;
      if (applyFilterOnCurrentTransaction == null || applyFilterOnCurrentTransaction.equals(Boolean.TRUE)) {
        //make sure current trx belongs to the same def on which rule applies and also matches the FilterExpr
        checkOnCurrentTransaction = checkCurrentTransaction(trxDefFQKey, filterExpr);
      }
      if (checkOnCurrentTransaction) {
        // No aggregate function or status is passed, and the count is always requested. This
        // method only ever checks a count, never an aggregate.
        Number[] computedValues = computeTransactionAggregrateAndCount(trxDefFQKey,
            elementDefFQKey, null, durationDescriptor, null,
            forTheSameCurrentUserId, ignoreCurrentTransactionInCount, filterExpr, true);
        // A null or too-short result, or a null count, is treated as "condition not met" instead
        // of being compared.
        if (computedValues != null && computedValues.length > 1 && computedValues[0] != null) {
          countValue = (Long) computedValues[0];
          returnValue =
              checkCondition(countValue, specifiedCountConditionEnum, specifiedCountValue);
        } else {
          returnValue = false;
          if (logger.isDebugEnabled()) {
            logger.debug("checkAnyTransactionElementCount(): computeTransactionAggregrateAndCount() returned NULL as count. Returning false as outcome");
          }
        }
      } else {
        //If current check failed, there is no point in computing the count . Just return false
        returnValue = false;
        if (logger.isDebugEnabled()) {
          logger.debug("checkAnyTransactionElementCount(): Check on CurrentTransaction failed. Skipping the count computation and returning false as outcome");
        }
      }

    } catch (Exception ex) {
      logger.error("Error: in checkAnyTransactionElementCount() "
          + "RequestId = [" + vts.getRequestId() + "], trxDefFQKey = [" + trxDefFQKey + "], elementDefFQKey = [" + elementDefFQKey + "], durationDescriptor = [" + durationDescriptor + "], forTheSameCurrentUserId = [" + forTheSameCurrentUserId + "], ignoreCurrentTransactionInCount = [" + ignoreCurrentTransactionInCount + "], specifiedCountConditionEnum = [" + specifiedCountConditionEnum + "], specifiedCountValue = [" + specifiedCountValue + "], FilterExpression = [" + filterExpr + "]", ex);
    }

    if (logger.isDebugEnabled()) {
      logger.debug("Exit: checkAnyTransactionElementCount() "
          + " Return Value = [" + returnValue + "], RequestId = [" + vts.getRequestId() + "], trxDefFQKey = [" + trxDefFQKey + "], elementDefFQKey = [" + elementDefFQKey + "], durationDescriptor = [" + durationDescriptor + "], forTheSameCurrentUserId = [" + forTheSameCurrentUserId + "], ignoreCurrentTransactionInCount = [" + ignoreCurrentTransactionInCount + "], specifiedCountConditionEnum = [" + specifiedCountConditionEnum + "], specifiedCountValue = [" + specifiedCountValue + "], Computed Count Value = [" + countValue + "], FilterExpression = [" + filterExpr + "]");
    }

    return returnValue;
  }


}
