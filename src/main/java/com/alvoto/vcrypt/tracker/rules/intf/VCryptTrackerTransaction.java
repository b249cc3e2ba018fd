/*
 * Declares what a rule can ask of transaction data: typed reads of the current transaction's
 * elements by key or name, comparisons and list or pattern checks on single values, and counts and
 * aggregates over earlier transactions bounded by days back or durations. Many history queries
 * come as a boolean check beside a compute method that returns Number or Number[] so the raw
 * figure can be read. Filtering is passed as a FilterExpr or, for consecutive runs, an array of
 * ConsecutiveTransactionsFilterCheck. Members without public are still public, as in any
 * interface.
 */
package com.alvoto.vcrypt.tracker.rules.intf;

import com.alvoto.vcrypt.tracker.rules.filter.ConsecutiveTransactionsFilterCheck;
import com.alvoto.vcrypt.tracker.rules.filter.FilterExpr;
import com.alvoto.vcrypt.tracker.transaction.data.Entity;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface VCryptTrackerTransaction {

    /**
     * Returns a raw Map, so key and value types are not fixed by this interface.
     */
    public Map getKeyValueMap();

    public String getStringValue(String key);

    /**
     * The boolean, long and double readers return primitives, so they cannot report a missing key
     * as null; only the String and Date readers can.
     */
    public boolean getBooleanValue(String key);

    public long getNumberValue(String key);

    public double getDoubleValue(String key);

    public Date getDateValue(String key);

    /**
     * The only generic return type in this interface.
     */
    public List<String> getCSVList(String key);

    public boolean checkValueInCSVList(String key, String csvString, Boolean caseMatch);

    public boolean compareWithCurrentTime(String txnDateElementName, Boolean currentTimeBefore, Boolean includeEquals);

    public boolean compareNameValue(String elementName, Integer compType, String compareValue);

    /**
     * Takes an Object[][], so the shape of each row is not checked by the compiler.
     */
    public boolean compareNameValueList(Object[][] nameValueList);

    public boolean hasTransaction(String transClassification, Integer minOccurence, Integer withInDaysBack);

    public boolean checkTokensInParameter(String parameterName, String value, String operation, Integer minOccurence, Integer maxOccurence, String matchString, Integer daysBack,
                                          Long userEntityId);

    public boolean isGroupDateElementAfterToday(String groupedElement, Integer numberOfDays, Boolean afterTime);

    public boolean checkNumberOfTimesEntityUsedInTransaction(String entityRuleName, String elementName, String entityRuleValue, Integer daysBack, Boolean isCurrentTransaction,
                                                             Integer minOccurence, Integer maxOccurence);

    public boolean checkRiskScoreClassification(Integer bottomPercentile, Boolean isCurrentTransaction);

    public String getSecureFingerprint(String prefixString, String txnElementName, String additionalAttrName, String suffixStr);

    public boolean regExMatch(Boolean isCurrentTransaction, String fullName, String regExpJavaMatchPattern, Boolean caseInsensitive);

    public boolean compareValues(String currentTransValue, String anotherTransValue, Integer compareOp, Boolean isDateValue, Boolean isIntegerValue);

    public boolean isInList(Boolean isTransLogElement, String checkValue, String listKey, Long authClientTypeId, Boolean isAutolearntList);

    /**
     * Returns a primitive long and takes an int entity definition id, whereas the device and
     * location pattern hit counts return Long and take Integer.
     */
    long getPatternHitCountForTransaction(String patternName, Long entityId, int entityDefId);

    /**
     * The element's kind is passed as three Booleans, isNumber, isDate and isString, rather than
     * one type argument.
     */
    public boolean compareAvgMinMaxLoginCountsAcrossDifferentDurations(Integer shortWithinDuration, Integer longWithinDuration, String elementtocount, String countType, Integer compareToSeconds, String condition, Boolean isNumber, Boolean isDate, Boolean isString, Boolean inSeconds, Integer elementtoPatternHit);

    /**
     * Returns Number, so the caller picks intValue, longValue or doubleValue to read the result.
     */
    public Number computeAvgMinMaxLoginCount(Integer withinDuration, Integer currentTimeWithinDuration, String elementNameToBeCounted, Boolean distinctCount,
                                             Boolean countAverage, Boolean isDateDifference, Boolean inSeconds, Integer elementtoPatternHit);

    /**
     * Each array entry pairs a transaction count with a FilterExpr; see
     * ConsecutiveTransactionsFilterCheck.
     */
    public boolean checkConsecutiveTransactions(String transElementNameToMatch, String startDateElementToMatch, Long entityDefId, Boolean countByUniqueEntity, Boolean countByUniqueDay,
                                                Boolean isGreaterThan, ConsecutiveTransactionsFilterCheck[] consecutiveTransactionsFilterCheckArray);

    /**
     * This boolean check sits beside computeTransactionAggregrateAndCount below, which returns the
     * figures as Number[].
     */
    public boolean checkTransactionAggregrateAndCount(String elementName, Integer daysBack, String value, Integer maxValue, Boolean countByUniqueEntity, Boolean countByUniqueDay,
                                                      Integer minOccurence, String operator, Integer minAggrValue, Integer maxAggrValue, FilterExpr filterExpr, Boolean orderByDate);

    public boolean checkAnyTransactionElementCount(String elementName, String value, String condition, Boolean countDistinct, Boolean orderByDate, Integer minOccurrence,
                                                   Integer maxOccurrence, FilterExpr filterExpr, Boolean isGreaterThan);

    /**
     * The window is bounded by minDaysBack and maxDaysBack here but by daysBack and maxDaysBack in
     * computeAvgMinMaxCount below.
     */
    public boolean checkAvgMinMaxCount(String elementName, String value, Integer minDaysBack, Integer maxDaysBack, Integer minOccurence, Integer maxOccurence, String operator,
                                       Integer aggrValue, Boolean countByUniqueEntity, Boolean countByUniqueDay, Boolean isDataElement, FilterExpr filterExpr);

    public boolean compareAvgMinMaxCountsAcrossDifferentDuration(String elementName, String value, Integer daysBackA, Integer minOccurence, String countA, String operator,
                                                                 Integer daysBackB, String countB, Boolean countByUniqueEntity, Boolean countByUniqueDay, Boolean isDataElement, FilterExpr filterExpr);

    public Number computeAvgMinMaxCount(String elementName, String value, Integer daysBack, Integer maxDaysBack, String operator, Integer maxAggrValue,
                                        Boolean countByUniqueEntity, Boolean countByUniqueDay, FilterExpr filterExpr);

    /**
     * includeCurrentTxn is a primitive boolean, so unlike the Boolean flags elsewhere it cannot be
     * null; the layout of the returned array is not fixed by the type.
     */
    public Number[] computeTransactionAggregrateAndCount(String elementName, String value, Integer daysBack, String operator, Integer minOccurence, Boolean countByUniqueEntity,
                                                         Boolean countByUniqueDay, FilterExpr filterExpr, boolean includeCurrentTxn);

    /**
     * Takes two windows, daysBackA with countA and daysBackB with countB, in the same shape as
     * compareAvgMinMaxCountsAcrossDifferentDuration above.
     */
    public boolean compareTransactionAggregratesOrCountsAcrossDifferentDuration(String elementName, String value, Integer daysBackA, String countA, String operator, Integer daysBackB, String countB,
                                                                                Boolean isGreaterThan, Boolean useAggrMode, Boolean countByUniqueEntity, Boolean countByUniqueDay, FilterExpr filterExpr);

    /**
     * The count checks from here to checkTransactionCountMatchingTwoCurrentEntity take Integer
     * minCount and maxCount bounds; in the last of them daysBack moves to the end of the list.
     */
    public boolean checkTransactionCount(String tranClassification, String transElemName, Integer daysBack, Boolean isCurrentTransNotCounted, Boolean dayCountMode, Integer minCount,
                                         Integer maxCount);

    public boolean checkUniqueTransactionEntityCount(String tranClassification, String transElemName, String uniqueElemName, Integer daysBack, Boolean currentTransValue,
                                                     Boolean countByDate, Integer minCount, Integer maxCount);

    public boolean checkTransactionCountMatchingCurrentEntity(String tranClassification, String onlyCountDistinctElemName, Integer daysBack, Boolean isfalseMatch, Boolean dayCountMode,
                                                              Integer minCount, Integer maxCount);

    public boolean checkTransactionCountMatchingTwoCurrentEntity(String tranClassification, String primaryUniqueElement, String secondaryUniqueElement, Boolean sessioncountMode,
                                                                 Boolean isCountCurrentTransaction, Integer minCount, Integer maxCount, Integer daysBack);

    /**
     * This method and getTransactionNumericElementAggregrate each have two overloads told apart by
     * whether the third argument is an Integer or the String daysBackCompareExpr; a bare null
     * there matches both and does not compile.
     */
    public boolean checkTransactionNumericElementAggregrate(String transClassification, String elementName, Integer minEquals, Integer daysBack, Boolean currentTransaction,
                                                            Boolean ignoreTimeCheck, Integer operator, Long intValue);

    /**
     * The check forms put minEquals before daysBack, while the get forms below put daysBack before
     * minEquals; here the String daysBackCompareExpr takes third place and minEquals moves to
     * fourth.
     */
    public boolean checkTransactionNumericElementAggregrate(String transClassification, String elementName, String daysBackCompareExpr, Integer minEquals, Boolean currentTransaction,
                                                            Boolean ignoreTimeCheck, Integer operator, Long intValue);

    /**
     * Returns a primitive float rather than a Number.
     */
    public float getTransactionNumericElementAggregrate(String transClassification, String elementName, Integer daysBack, Integer minEquals, Boolean currentTransaction,
                                                        Boolean ignoreTimeCheck);

    public float getTransactionNumericElementAggregrate(String transClassification, String elementName, String daysBackCompareExpr, Integer minEquals, Boolean currentTransaction,
                                                        Boolean ignoreTimeCheck);

    /**
     * Takes fourteen parameters, with the operator here an Integer code where the compute forms
     * take an operator String.
     */
    public boolean checkGroupedTransactionAggregrateAndCount(String primaryElement, Integer daysBack, Integer counting, Integer maxTxnCount, String secondaryElement, Integer minOccurence,
                                                             Boolean countByDate, Boolean countByUniqueValues, Integer operator, String aggregrateElement, Integer minCount,
                                                             Integer maxCount, FilterExpr filterExpr, Boolean isTotal);

    Number[] computeGroupedTransactionAggregrateAndCount(String elementNameA, String elementNameB, Integer daysBackA, Integer minCountSignificance, Integer maxCount, String operator,
                                                         Integer aggregVal, Boolean countByUniqueElements, Boolean countByUniqueDay, FilterExpr filterExpr, boolean includeCurrentTxn);

    /**
     * Returns a two-level Number array whose row and column meaning is not fixed by the type;
     * isDifferenceValue is a primitive boolean.
     */
    Number[][] getGroupedTransactionAggregrateAndCount(String elementA, String elementB, Integer minDayCountByElementA, Integer minOccurencesByElementA, Integer minCountForElementB, String compareDays,
                                                        Integer daysBackCountCompare, Boolean countByUniqueElementA, Boolean countByUniqueElementB, FilterExpr filterExpr, boolean isDifferenceValue);

    /**
     * elementNameB comes sixth here but second in getGroupedTransactionAggregrateAndCount;
     * otherwise this adds minCount, maxCount and equalsCount and drops isDifferenceValue.
     */
    boolean checkGroupedTxnAggrCountAgainstAggrCountFromDiffDuration(String elementNameA, Integer minDayCountByElementA, Integer minOccurencesByElementA,
                                                                      Integer minCountForElementB, String compareDays, String elementNameB,
                                                                      Integer daysBackCountCompare, Boolean countByUniqueElementA, Boolean countByUniqueElementB,
                                                                      Integer minCount, Integer maxCount, FilterExpr filterExpr, Boolean equalsCount);

    public boolean isCurrentTransaction(String recentTransType);

    /**
     * Takes a FilterExpr against one named element of the current transaction, while
     * checkCurrentSession takes one with no element name.
     */
    public boolean checkCurrentTransaction(String elementName, FilterExpr filterExpr);

    public boolean checkCurrentSession(FilterExpr filterExpr);

    /**
     * Dates arrive as Strings here and in isDateElementBetweenDates, so their format is left to
     * the implementation.
     */
    public boolean isDateElementInSpecifiedDuration(String elementName, String userDefinedDate, Boolean currentIsGreater);

    public boolean isDateElementBetweenDates(String currentDateField, String lowDate, String highDate, Boolean includeEqualOp);

    /**
     * Returns Object; the getInt, getFloat, getBoolean, getDate and getString converters below
     * take an Object, such as this value.
     */
    public Object getElementValueFromCurrentTransaction(String elementnametocheck);

    public Entity getEntityFromCurrentTransaction(String elementnametocheck);

    /**
     * The int, float and boolean converters return primitives, so they cannot hand back null for a
     * value they cannot convert.
     */
    public int getInt(Object object);

    public float getFloat(Object object);

    public boolean getBoolean(Object object);

    public Date getDate(Object object);

    public String getString(Object object);

}
