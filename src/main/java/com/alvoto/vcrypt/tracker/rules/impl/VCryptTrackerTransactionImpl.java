/*
 * Evaluates rule conditions for one request. Values come from three places: the context map passed
 * to the constructor, the tracker session vts, and database queries over logged transactions,
 * login records and value lists. Simple checks read a map entry and convert it directly. History
 * checks build an AlvotoDBQuery (or an EclipseLink ReportQuery for logins), restrict it by user,
 * status, current log id and a DurationDescriptor window, then reduce the rows to a count or an
 * aggregate. Nearly every check ends in checkCondition, which compares a left-hand value with a
 * right-hand value under a condition enum. Many public checks first call checkCurrentTransaction,
 * so the current transaction must match the rule's definition and filters before any history is
 * read. Many methods log exceptions and return false, null, -1 or 0 instead of throwing.
 */
package com.alvoto.vcrypt.tracker.rules.impl;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoPropertyBoolean;
import com.alvoto.common.util.DateUtil;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.bean.VStringValueElement;
import com.alvoto.vcrypt.bean.VTUser;
import com.alvoto.vcrypt.bean.VValueList;
import com.alvoto.vcrypt.common.util.VCryptServletUtil;
import com.alvoto.vcrypt.common.util.VFingerPrintUtil;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.dataaccess.util.ValueListUtil;
import com.alvoto.vcrypt.tracker.rules.RuleCache;
import com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerSession;
import com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerTransaction;
import com.alvoto.vcrypt.tracker.rules.util.GenericCompare;
import com.alvoto.vcrypt.tracker.rules.util.RulesUtil;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import com.alvoto.vcrypt.bean.VPattern;
import com.alvoto.vcrypt.bean.VTransactionLog;
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;
import com.alvoto.vcrypt.tracker.autolearning.VCryptAutoLearningRulesUtil;
import com.alvoto.vcrypt.tracker.rules.filter.FilterExpr;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionDef;
import com.alvoto.vcrypt.tracker.rules.util.DurationDescriptor;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionLogData;
import com.alvoto.vcrypt.tracker.transaction.util.TrackerEntityFactory;
import java.lang.reflect.Array;
import java.math.BigInteger;
import com.alvoto.common.db.AlvotoDBSession;
import com.alvoto.common.util.IPAddress;
import com.alvoto.vcrypt.bean.VCryptTrackerUserNodeLog;
import java.util.Vector;
import org.eclipse.persistence.expressions.Expression;
import org.eclipse.persistence.expressions.ExpressionBuilder;
import org.eclipse.persistence.internal.jpa.EntityManagerImpl;
import org.eclipse.persistence.queries.ReportQuery;
import org.eclipse.persistence.sessions.Session;
import com.alvoto.vcrypt.tracker.rules.filter.Filter;
import com.alvoto.vcrypt.tracker.transaction.data.Entity;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionEntityMapDef;
import com.alvoto.vcrypt.tracker.transaction.util.TransactionDefUtil;
import java.util.ArrayList;
import com.alvoto.vcrypt.tracker.rules.filter.ConsecutiveTransactionsFilterCheck;
import com.alvoto.vcrypt.tracker.transaction.util.TransactionHandler;
import com.alvoto.vcrypt.tracker.transaction.data.DataElemDef;
import java.math.BigDecimal;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.UserDefEnumElement;

/**
 * Transaction implementation that reads values from the request's context map
 * and evaluates them against rule parameters.
 */
public class VCryptTrackerTransactionImpl implements VCryptTrackerTransaction {
	private static Logger logger = Logger.getLogger(VCryptTrackerTransactionImpl.class);

	/**
	 * Map of name (key) value pairs.
	 */
	protected Map keyValueMap;
	//Data Access Mgr instance
	protected VCryptDataAccessMgr databaseMgr;
	//Tracker Session
	protected VCryptTrackerSession vts;
	/**
	 * These enums are resolved once, when the class loads, and every instance shares them.
	 * Incoming Integer ids are matched against getElementById(name).getValue() rather than fixed
	 * constants. A branch is therefore chosen only when the caller's id equals the value
	 * configured for that element name in the enum definition.
	 */
	protected static UserDefEnum dataTypeEnum = UserDefEnum.getEnum("tracker.transaction.entity.profile.data.type.enum");
	protected static UserDefEnum conditionTypeEnum = UserDefEnum.getEnum("tracker.transaction.data.conditions.enum");
	protected static UserDefEnum aggregrateFunctionTypeEnum = UserDefEnum.getEnum("tracker.transaction.data.aggregrate.functions.enum");
	protected static UserDefEnum nestedCountFunctionTypeEnum = UserDefEnum.getEnum("tracker.transaction.data.nestedcount.functions.enum");
	protected static UserDefEnum simpleFiltersEnum = UserDefEnum.getEnum("tracker.transaction.rules.filter.simplefilter.enum");
	protected static UserDefEnum contextFiltersEnum = UserDefEnum.getEnum("tracker.transaction.rules.filter.contextfilter.enum");
	protected static UserDefEnum valueType = UserDefEnum.getEnum("value.type.enum");
	protected static UserDefEnum tokenCheckTypesEnum = UserDefEnum.getEnum("tracker.rules.checktokens.checktypes.enum");
	
	
	/**
	 * Caches the local user id for this request. getInternalUserId fills it lazily. A null lookup
	 * result is not stored, so the lookup repeats on each call until it yields a value.
	 */
	protected Long internalUserId = null;
	/**
	 * Shared RuleCache singleton, set in the constructor. It is used to fetch the request's
	 * VTUser, login record and transaction log data by request id.
	 */
	protected RuleCache ruleCache = null;
	
        /**
         * Each element of this enum carries "min" and "max" properties.
         * checkRiskScoreClassification reads them as an inclusive score range.
         */
        private static UserDefEnum riskScoreClassificationEnum = UserDefEnum.getEnum("oracle.oaam.common.rules.riskscore.classification.enum");
        
	/**
	 * When true, which is the default, computeTransactionAggregrateAndCount places its window
	 * start relative to the system clock and adds no end bound. When false, it uses start and end
	 * times derived from the session's last transaction time, the same anchor the other
	 * DurationDescriptor checks use. The value is read on every call.
	 */
	private static final AlvotoPropertyBoolean computeTransactionAggregateAndCountCurrentDate = new AlvotoPropertyBoolean("tracker.transaction.condition.computeDuration.useSystemTime", true);

	/**
	 * Each instance creates its own VCryptDataAccessMgr, so all queries issued here go through
	 * that manager, including the session opened by checkConsecutiveTransactions. Many methods
	 * dereference vts without a null check, for example to log the request id, so a session is
	 * expected.
	 */
	public VCryptTrackerTransactionImpl(VCryptTrackerSession vts, Map dataMap) throws AlvotoDBException{
		databaseMgr = new VCryptDataAccessMgr();
		this.vts = vts;

		// A null map becomes the shared immutable Collections.EMPTY_MAP, so later lookups return
		// null instead of throwing. A put through the map returned by getKeyValueMap would then
		// throw UnsupportedOperationException.
		if (dataMap == null)
			keyValueMap = Collections.EMPTY_MAP;
		else 
			this.keyValueMap = dataMap;
		
		this.ruleCache = RuleCache.getInstance();
	}

	/**
	 * @see com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerTransaction#getKeyValueMap()
	 */
	public Map getKeyValueMap() {
		// Returns the same map object that was passed in, so changes made by the caller and
		// lookups made here see the same entries.
		return keyValueMap;
	}

	/**
	 * @see com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerTransaction#getStringValue(String)
	 */
	public String getStringValue(String key){
		// Any stored object is rendered with toString, so a Long 42 comes back as "42". An absent
		// key or a null value yields null.
		Object obj = keyValueMap.get(key);
		String returnValue = null;
		if (obj != null) {
			returnValue = obj.toString();
		}
		
		if (logger.isDebugEnabled()){
			logger.debug("getStringValue key=" + key + ",value=" + returnValue + ", requestId=" + vts.getRequestId()); 		
		}
		
		return returnValue;
	}

	/**
	 * @see com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerTransaction#getNumberValue(String)
	 */
	public long getNumberValue(String key){
		Object obj = keyValueMap.get(key);
		// -1 is returned both for a missing key and for text that Long.parseLong rejects, such as
		// "12.5" or "abc", so callers cannot tell those cases from a stored -1. A parse failure is
		// logged at error level, not thrown.
		long returnValue = -1;
		
		if (obj != null) {
			try{
				 returnValue = Long.parseLong(obj.toString());
			} catch(NumberFormatException exception){
			      logger.error("getNumberValue Key=" + key + ", requestId=" + vts.getRequestId(), exception); 
			}			
		}
		
		if (logger.isDebugEnabled()){
			logger.debug("getNumberValue key=" + key + ", value=" + returnValue + ", requestId=" + vts.getRequestId()); 		
		}
		return returnValue;
	}

	/**
	 * @see com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerTransaction#getDoubleValue(String)
	 */
	public double getDoubleValue(String key){
		Object obj = keyValueMap.get(key);
		// Follows the same convention as getNumberValue. Missing or unparseable values give -1.0,
		// while "12.5" parses to 12.5 and "1e3" parses to 1000.0.
		double returnValue = -1;
		
		if (obj != null) {
			try{
				 returnValue = Double.parseDouble(obj.toString());
			} catch(NumberFormatException exception){
			      logger.error("Key=" + key + ", requestId=" + vts.getRequestId(), exception); 
			}			
		}
		
		if (logger.isDebugEnabled()){
			logger.debug("getDoubleValue key=" + key + ",value=" + returnValue + ", requestId=" + vts.getRequestId()); 		
		}
		return returnValue;
	}

	/**
	 * @see com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerTransaction#getBooleanValue(String)
	 */
	public boolean getBooleanValue(String key){
		Object obj = keyValueMap.get(key);
		String returnValue = null;
		if (obj != null) {
			returnValue = obj.toString();
		}
		
		if (logger.isDebugEnabled()){
			logger.debug("getBooleanValue key=" + key + ",value=" + returnValue + ", requestId=" + vts.getRequestId()); 		
		}
		
		// Boolean.valueOf treats null, and any text other than a case-insensitive "true", as
		// false. "TRUE" gives true, while "yes" or "1" give false.
		return Boolean.valueOf(returnValue).booleanValue();	
	}

	/**
	 * @see com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerTransaction#getDateValue(String)
	 */
	public Date getDateValue(String key){
		Object obj = keyValueMap.get(key);
		Date returnValue = null;
		if (obj != null) {
			// The value is parsed from its string form by DateUtil.getDate with the flag true. An
			// absent key yields null without calling the parser.
			returnValue = DateUtil.getDate(obj.toString(), true);
		}
		
		if (logger.isDebugEnabled()){
			logger.debug("getDateValue key=" + key + ",value=" + returnValue + ", requestId=" + vts.getRequestId()); 		
		}
		
		return returnValue;
	}

	/**
	 * @see com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerTransaction#getCSVList(String)
	 */
	public List getCSVList(String key){
		// The default is the shared immutable empty list. It is returned when the key is blank or
		// when the map has no value for it.
		List retValue = Collections.EMPTY_LIST;
		String value = null;
		
		if (!StringUtil.isEmpty(key)) {
			// The key is trimmed before the lookup, so " amount " finds the entry stored as
			// "amount". The trimmed key is also what the debug line logs.
			key = key.trim();
			Object obj = keyValueMap.get(key);	
			if (obj != null) {
				value = obj.toString();			
				String []values = StringUtil.splitCSV(value);
				// Arrays.asList returns a fixed-size view over the split array. Callers can read
				// it and call contains, but adding or removing elements throws
				// UnsupportedOperationException.
				retValue = Arrays.asList(values);
			}		
		}
		
		if (logger.isDebugEnabled()){
			logger.debug("getCSVList " + vts.getRequestId() +", key=" + key + ",value=" + value + ", retValue=" + retValue); 		
		}
		
		return retValue;
	}

	/**
	 * @see com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerTransaction#checkValueInCSVList(String, String, Boolean)
	 */
	public boolean checkValueInCSVList(String key, String valueToCheck, Boolean returnValue){
		// A null flag is taken to mean membership is wanted. Boolean.FALSE turns the test into
		// non-membership.
		if (returnValue == null)
			returnValue = Boolean.TRUE;			

		// When valueToCheck is blank, the flag itself is the answer: TRUE returns true and FALSE
		// returns false, and the map is not read at all.
		boolean retValue = returnValue.booleanValue();
		
		if (!StringUtil.isEmpty(valueToCheck)) {
			
			valueToCheck = valueToCheck.trim();
			List list = getCSVList(key);
			// Example: the context value is "a,b,c" and valueToCheck is " b ", trimmed to "b".
			// With TRUE the result is true; with FALSE it is false. Checking "d" gives the
			// opposite outcomes. A missing key gives an empty list, so TRUE yields false and FALSE
			// yields true.
			retValue = (returnValue.booleanValue() ? list.contains(valueToCheck) : !list.contains(valueToCheck));
						
			if (logger.isDebugEnabled()){
				logger.debug("checkValueInCSVList " + vts.getRequestId() + ", key=" + key + ",list=" + list + ", retValue=" + retValue); 	
			}
		}
		
		return retValue;
	}

	/**
	 * @see com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerTransaction#compareWithCurrentTime(String,
	 *      Boolean, Boolean)
	 */
	public boolean compareWithCurrentTime(String key, Boolean isAfter, Boolean defaultValue) {
		// The reference point is getLastTransactionDate(), which is the session's last transaction
		// time. The system clock is used only when vts is null.
		Date date = getDateValue(key);

		// A missing or unparseable date returns defaultValue, which is unboxed here and therefore
		// must be non-null.
		if (date == null) {
			if (logger.isDebugEnabled())
				logger.debug("Null value for key=" + key + ", default=" + defaultValue.booleanValue() + ", requestId=" + vts.getRequestId());

			return defaultValue.booleanValue();
		}
		
		Date toCompare = getLastTransactionDate();
		
		// With isAfter false the test is "not after", so a date equal to the last transaction time
		// counts as true. With isAfter true, that same equal date gives false.
		return (isAfter.booleanValue() ? date.after(toCompare) : !date.after(toCompare));
	}

	/**
	 * @see com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerTransaction#compareNameValue(String, Integer, String)
	 */
	public boolean compareNameValue(String nameKey, Integer operator, String dbValue) {
		
		if (logger.isDebugEnabled())
			logger.debug("Enter compareNameValue(): nameKey = ["+nameKey+"], operator = ["+operator+"], value = ["+ dbValue+"]");
		
		// A blank key returns false before the map is read. Non-blank keys are trimmed for the
		// lookup on the next line.
		if (StringUtil.isEmpty(nameKey)) {
			if (logger.isDebugEnabled()){
				logger.debug("Empty name=" + nameKey + ", returning false, requestId=" + vts.getRequestId());
			}
			return false;
		}
		Object paramValue = keyValueMap.get(nameKey.trim());
		
		if (logger.isDebugEnabled())
			logger.debug("Value for Key ["+nameKey+"] from ContextMap is ["+paramValue+"]");
				
		boolean returnValue = false;
		if (paramValue != null) {
			String paramValueStr = paramValue.toString();
			
			// The context value is compared in its string form against dbValue. GenericCompare
			// decides how the operator applies to the two strings, and a missing context value
			// always yields false.
			returnValue = GenericCompare.compareValues(paramValueStr, operator, dbValue);
			
		} else {
			if(logger.isDebugEnabled()){
				logger.debug("No param value for name=" + nameKey + ", returning false, requestId=" + vts.getRequestId());
			}
		}
		
		if (logger.isDebugEnabled())
			logger.debug("Exit compareNameValue(): Returning ["+ returnValue+"]");
			
		return returnValue;
	}

	/**
	 * @see com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerTransaction#isGroupDateElementAfterToday(String,
	 *      Integer, Boolean)
	 */
	public boolean isGroupDateElementAfterToday(String dateGroupKey, Integer plusDays, Boolean defaultReturnValue) {
		// defaultReturnValue is unboxed immediately, so it must not be null. It is returned when
		// the key has no value, when the named list is empty, or when the list lookup throws
		// AlvotoDBException.
		boolean returnValue = defaultReturnValue.booleanValue();

		String dateGroupValue = getStringValue(dateGroupKey);
		if (dateGroupValue == null || dateGroupValue.trim().length() == 0) {
			if (logger.isDebugEnabled()) {
				logger.debug("Empty name=" + dateGroupValue + ", returning " + returnValue + ", requestId=" + vts.getRequestId());
			}
			return returnValue;
		}

		try {
			// The context value here is not a date. It is the name of a value list, and the first
			// element of that list holds the date text that is compared.
			List list = ValueListUtil.getInstance().getListElements(dateGroupValue.trim());

			if (list != null && !list.isEmpty()) {

				VStringValueElement valElement = (VStringValueElement) list.get(0);

				Date date = DateUtil.getDate(valElement.getValue(), true);
				
				// With plusDays 3 the test is now > date + 3 × 86,400,000 ms, so it turns true
				// only after three full days past the stored date. A plusDays of 0 or less falls
				// back to now > date, which ignores negative offsets. The (long) cast keeps the
				// product in long arithmetic; in int, 25 days (2,160,000,000 ms) would already
				// exceed Integer.MAX_VALUE.
				if(plusDays.intValue() > 0){
					returnValue = System.currentTimeMillis() > (date.getTime() + plusDays.intValue()*(long)86400000);
				} else {
					returnValue = System.currentTimeMillis() > date.getTime();
				}
			} else {
				if (logger.isDebugEnabled()) {
					logger.debug("No list=" + dateGroupValue + ", defaultReturnValue=" + defaultReturnValue.toString() + ", requestId=" + vts.getRequestId());
				}
			}

		} catch (AlvotoDBException e) {
			logger.error("Error comparing group date value nameKey=" + dateGroupKey + ", dateGroupValue=" + dateGroupValue + ", returnValue=" + returnValue
					+ ", requestId=" + vts.getRequestId(), e);
		}

		return returnValue;
	}

	/**
	 * @see com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerTransaction#getSecureFingerprint(String,
	 *      String, String, String)
	 */
	public String getSecureFingerprint(String userAgentKey, String localLangKey, String localCountryKey, String localVariantKey) {
		// The four arguments are context map keys, not values. Each looked-up value may be null.
		String funcName = "getSecureFingerprint " + vts.getRequestId();

		String userAgentValue = getStringValue(userAgentKey);
		String localLangValue = getStringValue(localLangKey);
		String localCountryValue = getStringValue(localCountryKey);
		String localVariantValue = getStringValue(localVariantKey);

		// The raw browser fingerprint is built from user agent and locale parts. It is then
		// normalized for the browser fingerprint type before being returned.
		String fp = VCryptServletUtil.getBrowserFingerPrint(userAgentValue, localLangValue, localCountryValue, localVariantValue);
		String normalizedFp = VFingerPrintUtil.getFPValue(VFingerPrintUtil.FP_TYPE_BROWSER, fp);
		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ", userAgentKey=" + userAgentKey + ", userAgentValue=" + userAgentValue + ", localLangKey=" + localLangKey + ", localLangValue=" + localLangValue
					+ ", localCountryKey=" + localCountryKey + ", localCountryValue=" + localCountryValue + ", localVariantKey=" + localVariantKey + ", localVariantValue="
					+ localVariantValue + ", normalizedFp=" + normalizedFp);
		}
		return normalizedFp;
	}

	/**
	 * @see com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerTransaction#compareNameValueList(Object[][])
	 */
	public boolean compareNameValueList(Object[][] paramList) {
		// Each row is read as {name key (String), operator (Integer), expected value (String)}. A
		// row with another shape fails its cast with ClassCastException, which is not caught here.
		if (paramList == null)
			return false;

		// This stays false unless at least one row has a non-blank name, so an empty array or a
		// set of all-blank names returns false.
		boolean defaultReturn = false;
		String nameKey;
		Integer operator;
		String dbValue;
		for (int i = 0; i < paramList.length; i++) {
			nameKey = (String) paramList[i][0];

			if (nameKey == null || nameKey.trim().length() == 0)
				continue;

			defaultReturn = true;
			operator = (Integer) paramList[i][1];
			dbValue = (String) paramList[i][2];

			Object paramValue = keyValueMap.get(nameKey.trim());
			// A row whose key is absent from the context map neither passes nor fails. Only a
			// present value that does not compare true ends the loop with false. Example: rows for
			// "amount" (present, compares true) and "country" (absent) give true overall.
			if (paramValue != null) {
				String paramValueStr = paramValue.toString();
				boolean compareResult = GenericCompare.compareValues(paramValueStr, operator, dbValue);
				if (!compareResult)
					return false;
			}
		}
		
		return defaultReturn;
	}

	/**
	 * @see com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerTransaction#hasTransaction(String,
	 *      Integer, Integer)
	 */
	public boolean hasTransaction(String type, Integer withinTime, Integer timeUnit) {
		// Looks for any VTransactionLog row of the given type, created between fromDate and the
		// request date, for the request's user when one is known. Any returned row makes the
		// result true.
		boolean retValue = false;
		try {
			VTUser vtUser = this.ruleCache.getVTUser(this.vts.getRequestId());
			// The VTUser comes from RuleCache by request id. If it has no local user id, the user
			// condition is left off, and logs of every user are searched.
			Long userId = vtUser.getLocalUserId();

			String queryStr = "select * from VTransactionLog tranLog";

			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery.setQueryString(queryStr);
			if (userId != null)
				dbQuery.addCompare("tranLog.userId", 1,  userId);
			dbQuery.addCompare("tranLog.transactionType", 1,  type);

			Date toDate = this.vts.getRequestDate();
			// This window ends at the request date, not at the last transaction time used by the
			// DurationDescriptor checks. RulesUtil steps back withinTime units of timeUnit from
			// that date to get the start.
			Date fromDate = RulesUtil.getInstance().calculateFromDate(toDate, withinTime.intValue(), timeUnit.intValue());
			dbQuery.addInBetween("tranLog.createTime", fromDate, toDate);

			List retList = this.databaseMgr.executeDBQuery(dbQuery);
			// A null or empty result gives false. A database error is logged and also leaves
			// false.
			retValue = (retList != null && retList.size() > 0);
		}catch(AlvotoDBException e){
			logger.error("Error hasTransaction type=" + type + ", withinTime=" + withinTime + ", timeUnit=" + timeUnit + ", requestId=" + this.vts.getRequestId(), e);
		}
		
		if (logger.isDebugEnabled())
			logger.error("hasTransaction type=" + type + ", withinTime=" + withinTime + ", timeUnit=" + timeUnit + ", retValue=" + retValue+ ", requestId=" + this.vts.getRequestId());
		
		return retValue;
	}

	/**
	 * Splits a context string into tokens, optionally strips characters from each, and narrows
	 * each with a regex. In the any/all modes each token is tested against a value list. In the
	 * aggregate mode the numeric tokens are folded with sum, avg, min or max and the aggregate is
	 * tested. Every early exit and every caught exception returns false.
	 */
	public boolean checkTokensInParameter(String parameterKey, String tokenDelimiter, String tokenRegex,
											Integer checkType, Integer aggregrateFunctionEnum, String charsToStrip, Integer specifiedConditionEnum, 
											Long valueListId){
		if (logger.isDebugEnabled())
			logger.debug("Enter: checkTokensInParameter() RequestId = ["+this.vts.getRequestId() +"], parameterKey = [" + parameterKey + "], tokenDelimiter = [" + tokenDelimiter + "], tokenRegex = [" + tokenRegex + "], checkType = [" + checkType + "], aggregrateFunctionEnum = [" + aggregrateFunctionEnum + "], charsToStrip = [" + charsToStrip + "], specifiedConditionEnum = [" + specifiedConditionEnum + "], valueListId = [" + valueListId + "]");
		
		boolean returnValue = false;
		
		String stringValue = null;
		
		try{
			boolean checkAggregate = false;
			boolean checkAnyToken = false;
			boolean checkAllTokens = false;
			double aggregateValue = 0;
			
			Object obj = this.keyValueMap.get(parameterKey);
			// Only a non-empty String is accepted. A Long or any other object stored under the key
			// returns false, even if its text would tokenize.
			if (obj == null || !(obj instanceof String) || StringUtil.isEmpty((String)obj)){
				returnValue = false;
				
				logger.error("checkTokensInParameter(): Value for the parameter ["+parameterKey +"] is NULL or invalid String. Returning false as the outcome");
				return returnValue;
			}
			stringValue = (String)obj;
			
			// A blank delimiter returns false, because tokenization below switches to this
			// delimiter set.
			if (StringUtil.isEmpty(tokenDelimiter)){
				returnValue = false;
				
				logger.error("checkTokensInParameter(): Token Delimiter is NULL or empty. Returning false as the outcome");
				return returnValue;
			}
			
			long checkTypeLong = checkType.longValue();
			// checkType selects one of three modes by enum value. An unrecognised checkType leaves
			// all three flags false, and the method then ends with false.
			if (checkTypeLong == tokenCheckTypesEnum.getElementById("checkany").getValue())
				checkAnyToken = true;
			else if (checkTypeLong == tokenCheckTypesEnum.getElementById("checkall").getValue())
				checkAllTokens = true;
			else if (checkTypeLong == tokenCheckTypesEnum.getElementById("checkaggregate").getValue())
				checkAggregate = true;
			
			if (checkAggregate){
				if (aggregrateFunctionEnum == null || aggregrateFunctionEnum.intValue() <= 0){
					returnValue = false;
					logger.error("checkTokensInParameter(): Check Type is specified as 'checkAggregate' but 'aggregate' function is not specified. Returning false as the outcome");
					return returnValue;
				}
				
				// min starts from Double.MAX_VALUE so that any ordinary first token replaces it.
				// sum, avg and max all start from 0.
				if (aggregrateFunctionEnum.intValue() == aggregrateFunctionTypeEnum.getElementById("min").getValue()){
					aggregateValue = Double.MAX_VALUE;
				}
			}
			
			ValueListUtil valueListUtil = ValueListUtil.getInstance();
			
			// The value list is resolved once. A missing list returns false before any token is
			// read.
			VValueList valueList = valueListUtil.getVValueList(valueListId);
			if (valueList == null){
				returnValue = false;
				
				logger.error("checkTokensInParameter(): Value List is returned as NULL for the listId ["+valueListId+"]. Returning false as the outcome");
				return returnValue;
			}
			
			char []charsToRemove = null;
			if (!StringUtil.isEmpty(charsToStrip)){
				charsToRemove = charsToStrip.toCharArray();
			}
			
			// The tokenizer is built with the default whitespace delimiters, so the first
			// hasMoreTokens call only asks whether any non-whitespace is left. Each
			// nextToken(tokenDelimiter) call then switches the tokenizer to tokenDelimiter for all
			// later calls.
			StringTokenizer tokenizer = new StringTokenizer(stringValue);
			
			//For "in" / "notin" the list name itself is the right hand side
			Object rightHandSideValue = valueList.getListName();
			
			
			/**
			 * For any other condition the first element of the list is used as the single value to compare with.
			 */
			if (specifiedConditionEnum.intValue() == conditionTypeEnum.getElementById("in").getValue()
					|| specifiedConditionEnum.intValue() == conditionTypeEnum.getElementById("notin").getValue()){
			} else{
				// For conditions other than in/notin, the list's first element becomes the single
				// right-hand value. Any failure here, including an empty list, sets it to null
				// instead of ending the method.
				try{
					List listElements = valueListUtil.getListElementValuesList(valueList.getListId());
					rightHandSideValue = listElements.get(0);
				}catch(Exception e){
					logger.warn("checkTokensInParameter(): Error while fetching elements for the Group ["+valueList +"]. Returning null as the value");
					rightHandSideValue = null;
				}
			}
			
			
			Pattern pattern = null;
			if (!StringUtil.isEmpty(tokenRegex)){
				// The regex is compiled case-insensitive and applied with find, so it may match
				// anywhere inside a token. Only the matched part is kept for the comparison.
				pattern = Pattern.compile(tokenRegex, Pattern.CASE_INSENSITIVE);
			}
			
			int validTokensCount = 0;
			while(tokenizer.hasMoreTokens()){
				String token = tokenizer.nextToken(tokenDelimiter);
				// Example: tokenDelimiter ";" and charsToStrip "$," turn the value "$1,200; $50"
				// into the tokens "$1,200" and "$50" after trimming, then "1200" and "50" after
				// stripping. That gives sum 1250 and avg 625.
				token = token.trim();
				
				if (charsToRemove != null && charsToRemove.length > 0){
					/**
					 * Character filtering/stripping should happen before we apply the regex on the token.
					 */
					char []chars = token.toCharArray();
					
					int pos = 0;
					// Stripping compacts the char array in place. pos marks the next write slot,
					// and only characters absent from charsToRemove are copied down, so "a-b-c"
					// with "-" becomes "abc". The leftover tail beyond pos is dropped by new
					// String(chars, 0, pos).
					for (int j = 0; j < chars.length; j++){
						boolean removeChar = false;
						for (int crIndex = 0; crIndex < charsToRemove.length; crIndex++){
							if (charsToRemove[crIndex] == chars[j]){
								removeChar = true;
								break;
							}
						}
						
						if (!removeChar)
							chars[pos++] = chars[j];
					}
					
					token = new String(chars, 0, pos);
				}
				

				if (pattern != null){
					Matcher matcher = pattern.matcher(token);
					if (matcher.find()){
						//Keep only the part of the token that matched the regex
						token = matcher.group();
					}else{
						//pick the next token as this token has not matched the regex
						
						if (logger.isDebugEnabled())
							logger.debug("Token [" + token +"] has not matched the regex ["+tokenRegex+"]");
						
						continue;
					}
				}
				
				// Counts only the tokens that survived the regex. This count is the divisor for
				// avg, so tokens rejected by the regex do not pull the average down.
				validTokensCount++;
				
				if (checkAnyToken || checkAllTokens){
					// The token is passed as a String. Numeric conditions therefore go through
					// checkCondition's string-to-double conversion, and in/notin look the token up
					// in the list by its name.
					boolean conditionResult = checkCondition(token, specifiedConditionEnum, rightHandSideValue);
					// In all-mode, each passing token sets true, but the first failing token sets
					// false and stops the loop. In any-mode, the first passing token sets true and
					// stops the loop. With no valid tokens, both modes stay false.
					if (checkAllTokens){
						if (conditionResult)
							returnValue = true;
						else{
							returnValue = false;
							
							//break from the Loop
							break;
						}
					}else{
						if (conditionResult){
							returnValue = true;
							
							//break from the Loop
							break;
						}else{
							returnValue = false;
						}
					}
				}else{
					//checkAggregate == true
					
					double number = getDouble(token);
					// getDouble turns a token that Double.parseDouble rejects into
					// FilterExpr.getNumericValueFromTime(token) × 1000. A non-numeric token
					// therefore still contributes a number to the aggregate.
					if (aggregrateFunctionEnum.intValue() == aggregrateFunctionTypeEnum.getElementById("sum").getValue() ||
						aggregrateFunctionEnum.intValue() == aggregrateFunctionTypeEnum.getElementById("avg").getValue()){
						aggregateValue = aggregateValue + number;
					}else{
						if (aggregrateFunctionEnum.intValue() == aggregrateFunctionTypeEnum.getElementById("min").getValue()){
							if (aggregateValue > number)
								aggregateValue = number;
						}else if (aggregrateFunctionEnum.intValue() == aggregrateFunctionTypeEnum.getElementById("max").getValue()){
							//max aggregate function
							if (aggregateValue < number)
								aggregateValue = number;
						}
					}
				}
			}
			
			//Aggregate Check
			if (checkAggregate){
				if (aggregrateFunctionEnum.intValue() == aggregrateFunctionTypeEnum.getElementById("avg").getValue()){
					// Example: tokens 4, 6 and 11 give sum 21, and avg 21 / 3 = 7.0 over
					// validTokensCount 3.
					aggregateValue = aggregateValue/validTokensCount;
				}
				
				if (logger.isDebugEnabled())
					logger.debug("checkTokensInParameter(): Aggregate value calculated = ["+ aggregateValue+"]");
				
				/**
				 * For conditions other than "in" / "notin" the right hand side is a single String value
				 * from the list, so it is converted into a double before comparing.
				 */
				if (specifiedConditionEnum.intValue() == conditionTypeEnum.getElementById("in").getValue()
						|| specifiedConditionEnum.intValue() == conditionTypeEnum.getElementById("notin").getValue()){
					// For in/notin, the aggregate Double is looked up in the list by its name.
					// Otherwise the first element's text is parsed with new Double, so a
					// non-numeric element throws and the catch returns false.
					returnValue = checkCondition(new Double(aggregateValue), specifiedConditionEnum, rightHandSideValue);
				}else{
					returnValue = checkCondition(new Double(aggregateValue), specifiedConditionEnum, new Double((String)rightHandSideValue));
				}
				
			}
		}catch(Exception e){
			returnValue = false;
			
			logger.error("Error: checkTokensInParameter() Returning value ["+ returnValue+"], RequestId = ["+this.vts.getRequestId() +"], parameterKey = [" + parameterKey + "], tokenDelimiter = [" + tokenDelimiter + "], tokenRegex = [" + tokenRegex + "], checkType = [" + checkType + "], aggregrateFunctionEnum = [" + aggregrateFunctionEnum + "], charsToStrip = [" + charsToStrip + "], specifiedConditionEnum = [" + specifiedConditionEnum + "], valueListId = [" + valueListId + "]", e);
		}
		
		if (logger.isDebugEnabled())
			logger.debug("Exit: checkTokensInParameter() Returning value ["+ returnValue+"], RequestId = ["+this.vts.getRequestId() +"], parameterKey = [" + parameterKey + "], tokenDelimiter = [" + tokenDelimiter + "], tokenRegex = [" + tokenRegex + "], checkType = [" + checkType + "], aggregrateFunctionEnum = [" + aggregrateFunctionEnum + "], charsToStrip = [" + charsToStrip + "], specifiedConditionEnum = [" + specifiedConditionEnum + "], valueListId = [" + valueListId + "]");
				
		return returnValue;
	}

  /**
   * String.matches requires the whole value to match: "abc123" matches "[a-z]+\\d+" but not
   * "\\d+". With match false, the outcome is negated. A missing key returns defaultRetValue
   * unchanged in either mode.
   */
  public boolean regExMatch(Boolean match, String key, String regEx, Boolean defaultRetValue) {
    if (defaultRetValue == null) {
      defaultRetValue = Boolean.FALSE;
    }
    if (StringUtil.isEmpty(key) || StringUtil.isEmpty(regEx)) {
      logger.error("Invalid inputs " + vts.getRequestId() + ", key=" + key + ",regex=" + regEx + ",ret=" + defaultRetValue + ", requestId=" + vts.getRequestId());
      return defaultRetValue;
    }
    Object obj = keyValueMap.get(key);
    boolean retValue = defaultRetValue;
    if (obj != null) {
      // match is unboxed here, so it must be non-null once the key has a value.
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
    // regEx must contain at least one capturing group, because group(1) is read after find.
    // Without a group, group(1) throws IndexOutOfBoundsException, and this method does not catch
    // it.
    boolean retValue = (defaultRetValue != null && defaultRetValue) ? true : false;
    if (StringUtil.isEmpty(key) || StringUtil.isEmpty(regEx) || listId == null) {
      logger.error("isInList invalid inputs " + vts.getRequestId() + ", key=" + key + ",listId=" + listId + ",regex=" + regEx + ",ret=" + defaultRetValue + "");
      return retValue;
    }
    Object obj = keyValueMap.get(key);
    String groupString = null;
    if (obj != null) {
      Pattern pattern = Pattern.compile(regEx, Pattern.CASE_INSENSITIVE);
      Matcher matcher = pattern.matcher(obj.toString());
      if (matcher.find()) {
        groupString = matcher.group(1);
      }
    }
    if (!StringUtil.isEmpty(groupString)) {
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
    // A null or zero listId, or a null value, returns false without a lookup. Lookup errors are
    // logged and also return false, so false does not separate absence from failure.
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
      return listUtil.isValueInList(valueToCheck, true, listId);
    } catch (Exception e) {
      logger.error("inList Error checking list " + vts.getRequestId(), e);
      logger.debug("inList Returning default value " + vts.getRequestId() + vts.getRequestId());
      return false;
    }
  }

  /**
   * Compares two context values with each other, both read by key, rather than comparing one
   * context value with a constant.
   */
  public boolean compareValues(String key1, String key2, Integer op, Boolean ignoreCase, Boolean defRetValue) {
    boolean retVal = (defRetValue != null && defRetValue) ? true : false;
    if (StringUtil.isEmpty(key1) || StringUtil.isEmpty(key2) || op == null) {
      logger.error("checkValues " + vts.getRequestId() + ", key1=" + key1 + ", key2=" + key2 + ", op=" + op + ", defRetValue=" + defRetValue + ", retVal=" + retVal);
      return retVal;
    }

    // Operators outside 1 to 9 return the default before the map is read.
    if (op < 1 || op > 9) {
      logger.error("checkValues " + vts.getRequestId() + ", invalid Op=" + op + ", defRetValue=" + defRetValue + ", retVal=" + retVal);
      return retVal;
    }
    Object value1 = keyValueMap.get(key1.trim());
    String strValue1 = value1 != null ? value1.toString() : null;

    Object value2 = keyValueMap.get(key2.trim());
    String strValue2 = value2 != null ? value2.toString() : null;
    // If either value is missing or empty, the default is kept. ignoreCase lower-cases both sides
    // before GenericCompare sees them, so "ABC" and "abc" become equal strings.
    if (!StringUtil.isEmpty(strValue1) && !StringUtil.isEmpty(strValue2)) {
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
   * Public counterpart of inList. It applies the same input checks and returns the same results,
   * and differs only in its log text.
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
      return listUtil.isValueInList(valueToCheck, true, listId);
    } catch (Exception e) {
      logger.error("Error checking list " + vts.getRequestId() + " valueToCheck=" + valueToCheck + " listId=" + listId, e);
      logger.debug("Returning default value");
      return false;
    }
  }

  /**
   * Counts hits for the pattern with global id patternGlobalId over timePeriod units of
   * timePeriodType, ending at this request's transaction time. Returns -1 when the pattern is not
   * found.
   */
  public long getPatternHitCountForTransaction(String patternGlobalId, Long timePeriod, int timePeriodType) {
    if (logger.isDebugEnabled()) {
      logger.debug("Enter: getPatternHitCountForTransaction() "
          + "RequestId = [" + vts.getRequestId() + "], patternGlobalId = [" + patternGlobalId + "], timePeriod = [" + timePeriod + "], timePeriodType = [" + timePeriodType + "]");
    }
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
        // The reference time is the update time of the last VTransactionLog for this request id.
        // When there is no such log, or the lookup fails, getLastTransactionDate is used instead.
        timeNow = transactionLog.getUpdateTime();
      } else {
        if (logger.isDebugEnabled()) {
          logger.debug("getPatternHitCountForTransaction(): Unable to find a corresponding device, Ignore this if it is because of device identification");
        }
      }

    } catch (AlvotoDBException ex) {
      // A database error leaves the pattern or the time unset. The method then continues with the
      // fallbacks below.
      logger.debug("Error: getPatternHitCountForTransaction() "
          + "RequestId = [" + vts.getRequestId() + "], patternGlobalId = [" + patternGlobalId + "], timePeriod = [" + timePeriod + "], timePeriodType = [" + timePeriodType + "]", ex);
    }
    if (timeNow == null) {
      timeNow = getLastTransactionDate();
    }
    if (pattern == null) {
      logger.warn("getPatternHitCountForTransaction(): Pattern with global id = " + patternGlobalId + " not found in the database");
    } else {
      // timePeriod is unboxed here, so it must be non-null whenever the pattern exists.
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


    // Result rules: when both a count and an aggregate are requested, the two outcomes are ANDed.
    // When only one is requested, that outcome alone decides. When neither is requested, the
    // result stays false.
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
      // The select key is split into name/value pairs. If it carries a TransactionDef.FQKeyName
      // entry, that entry is rebuilt into trxDefFQKey and removed. When nothing else remains, the
      // element key becomes null, so a key naming only a transaction definition selects over that
      // definition alone.
      Map nameValueMap = StringUtil.splitAsMap(selectClauseElementDefFQKey);
      String txnDefKey = (String) nameValueMap.get(TransactionDef.FQKeyName);
      String trxDefFQKey = null;
      if (!StringUtil.isEmpty(txnDefKey)) {
        trxDefFQKey = StringUtil.concat(new String[]{TransactionDef.FQKeyName, txnDefKey});
        nameValueMap.remove(TransactionDef.FQKeyName);
        if (nameValueMap.size() == 0) {
          selectClauseElementDefFQKey = null;
        }
      }
      if (logger.isDebugEnabled()) {
        logger.debug("checkTransactionAggregrateAndCount(): trxDefFQKey derived from selectClause  trxDefFQKey = [" + trxDefFQKey + "], selectClauseElementDefFQKey = [" + selectClauseElementDefFQKey + "]");
      }
      // A null flag counts as true, so the current-transaction check runs unless the caller passes
      // Boolean.FALSE. checkTransactionCount passes FALSE to skip it.
      if (applyFilterOnCurrentTransaction == null || applyFilterOnCurrentTransaction.equals(Boolean.TRUE)) {
        //Make sure current trx belongs to the same def on which rule applies and also matches the FilterExpr
        checkOnCurrentTransaction = checkCurrentTransaction(trxDefFQKey, filterExpr);
      }
      if (checkOnCurrentTransaction) {
        // The count is tested only when both a count condition and a count value are given. The
        // aggregate is tested only when the function id is positive.
        if (specifiedCountConditionEnum != null && specifiedCountValue != null) {
          doCountToo = true;
        }
        if (aggregrateFunctionEnum != null && aggregrateFunctionEnum > 0) {
          doAggregrate = true;
        }

        // doCountToo decides whether the query also selects a count. A null array from a failed
        // computation throws on the next line, and the catch then returns false.
        Object[] computedValues =
            computeTransactionAggregrateAndCount(trxDefFQKey, selectClauseElementDefFQKey,
                aggregrateFunctionEnum, durationDescriptor, transactionStatusEnum,
                forTheSameCurrentUserId, ignoreCurrentTransactionInCount, filterExpr, doCountToo);
        countValue = (Long) computedValues[0];
        aggregrateValue = (Float) computedValues[1];
        if (doAggregrate && (aggregrateValue != null)) {
          // The configured aggregate arrives as text and is parsed by getFloat. Text that
          // Float.parseFloat rejects falls back to the time-text conversion. Example: an aggregate
          // sum of 1250.0 with greaterthan "1000" gives true.
          aggregrateReturnValue =
              checkCondition(aggregrateValue, specifiedAggregrateConditionEnum, new Float(getFloat(specifiedAggregrateValue)));
        }
        if (doCountToo && (countValue != null)) {
          countReturnValue =
              checkCondition(countValue, specifiedCountConditionEnum, specifiedCountValue);
        }
        // A side that was requested but returned null keeps its outcome false, so the ANDed result
        // is false too.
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
      // Count-only variant: no aggregate function and no status filter are passed, and the count
      // goes straight to checkCondition.
      if (applyFilterOnCurrentTransaction == null || applyFilterOnCurrentTransaction.equals(Boolean.TRUE)) {
        //make sure current trx belongs to the same def on which rule applies and also matches the FilterExpr
        checkOnCurrentTransaction = checkCurrentTransaction(trxDefFQKey, filterExpr);
      }
      if (checkOnCurrentTransaction) {
        Number[] computedValues = computeTransactionAggregrateAndCount(trxDefFQKey,
            elementDefFQKey, null, durationDescriptor, null,
            forTheSameCurrentUserId, ignoreCurrentTransactionInCount, filterExpr, true);
        // A null count means the query returned no rows or failed. It is reported as false rather
        // than treated as zero.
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
			if(applyFilterOnCurrentTransaction==null || applyFilterOnCurrentTransaction.equals(Boolean.TRUE))
			{
				checkOnCurrentTransaction = checkCurrentTransaction(trxDefFQKey, filterExpr);
			}
			if(checkOnCurrentTransaction)
			{
				// Both sides start at 0 and fall back to 0 when a computation yields no value. An
				// empty duration therefore compares as 0 instead of failing.
				Number leftHandSideValue = new Float(0.0f);
				Number rightHandSideValue = new Float(0.0f);

				// Both queries use the same filters and flags; only the duration differs.
				// isCompareCounts is unboxed as doCountToo, so a null value ends in the catch and
				// the method returns false.
				Number[] computedLeftHandSideValues = computeTransactionAggregrateAndCount(trxDefFQKey, elementDefFQKey, aggregrateFunctionEnum, durationDescriptorFor1stDuration, null, forTheSameCurrentUserId, ignoreCurrentTransactionInQuery, filterExpr, isCompareCounts);
				Number[] computedRightHandSideValues = computeTransactionAggregrateAndCount(trxDefFQKey, elementDefFQKey, aggregrateFunctionEnum, durationDescriptorFor2ndDuration, null, forTheSameCurrentUserId, ignoreCurrentTransactionInQuery, filterExpr, isCompareCounts);
				
				int fetchIndex = 0;
		
				// Index 1 holds the aggregate and index 0 holds the count. When an aggregate
				// function is given, the aggregate is compared even if isCompareCounts is true.
				if(aggregrateFunctionEnum!=null && aggregrateFunctionEnum.intValue() > 0)
				{
					fetchIndex=1;	//If aggregrateFunctionEnum is > 0 then we are computing aggregrate value else count value
				}
				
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
				// The multiplier scales only the second duration's value, and only when it parses
				// to a positive number. Text that fails to parse is treated as 0 and ignored.
				// Example: first count 20, second count 10, multiplier "1.5": 20 is compared with
				// 15.0, so greaterthan gives true.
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
					if(multiplier > 0.0f)
					{
						rightHandSideValue = new Float(rightHandSideValue.floatValue() * multiplier);
					}
				}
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
			// An aggregate is selected only for a positive function id. Otherwise only the count
			// path is filled, and only if doCountToo is set.
			if (aggregrateFunctionEnum != null && aggregrateFunctionEnum.intValue() > 0)
			{
			    doAggregrate = true;
			}
			
			// A null filterExpr builds the query without filters. The query it builds decides the
			// shape of each result row: when both count and aggregate are selected, the row is an
			// array; when only one is selected, the row is a scalar.
			AlvotoDBQuery dbQuery = (filterExpr != null)
					? filterExpr.buildQuery(trxDefFQKey, selectClauseElementDefFQKey, aggregrateFunctionEnum, doCountToo, vts)
					: FilterExpr.buildQuery(trxDefFQKey, selectClauseElementDefFQKey, aggregrateFunctionEnum, null, doCountToo, vts);
            //Add the CurrentUserId if forTheSameCurrentUserId is true
			if(forTheSameCurrentUserId != null && forTheSameCurrentUserId)
			{
                // getInternalUserId can return null when the user is unknown. The comparison is
                // then added with a null value.
                dbQuery.addCompare("trxLog.userId", 1, getInternalUserId());
	        }
            //Add transactionStatusEnum to the Query Filter if transactionStatusEnum is valid
            if(transactionStatusEnum != null && transactionStatusEnum.intValue() > 0)
            {
            	// Status filtering is skipped for null or non-positive ids, so 0 means any status.
            	dbQuery.addCompare("trxLog.status", 1, transactionStatusEnum);
            }
    		//Add the ignoreCurrentTransactionInCount to the Query Filter if ignoreCurrentTransactionInCount is Valid
    		if(ignoreCurrentTransactionInCount != null && ignoreCurrentTransactionInCount)
    		{
    			TransactionLogData logData = vts.getCurrentTransaction();
    			if(logData != null)
    			{
    				// With the flag set, a trxLog.logId condition using operator 2 and the current
    				// transaction's log id is added. It is omitted when the session has no current
    				// transaction.
    				dbQuery.addCompare("trxLog.logId", 2, logData.getVTransactionLog().getLogId());
    			}
    		}
			DurationDescriptor durationUtil = DurationDescriptor.getDurationDescriptor(durationDescriptor);
			// Reads the static property on every call, so changing the property switches the
			// window mode for later evaluations.
			if(!computeTransactionAggregateAndCountCurrentDate.getValue())	//Duration relative to the last transaction date
			{
				// Start and end are both computed from the same last transaction time, so this
				// window is bounded on both sides.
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
		  		// Only a start condition is added here: operator 10 with fromDate on createTime.
		  		// Unlike the other branch, there is no addInBetween end bound.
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
				// Only the first result row is read; any further rows are ignored.
				Object queryResult = retList.get(0);
				if(queryResult != null)
				{
					// An array row carries the count at index 0 and the aggregate at index 1. A
					// scalar row is taken as the count when a count was requested, and otherwise
					// as the aggregate.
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
					// When a count was requested but the row holds no numeric count, the count
					// becomes 0 rather than null.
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
						// A BigInteger aggregate is converted unscaled. Any other Number is
						// divided by TrackerEntityFactory.NUMERIC_DATA_MULTIPLIER first. A null
						// aggregate becomes 0.0f.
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
			// The result has the shape {count or null, aggregate or null}. Both entries stay null
			// when the query returned no rows, and the whole array is null if an exception was
			// caught.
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
			// Per-group counts and aggregates come back as two parallel arrays. The reductions
			// below apply avg, min or max to the counts, and sum, avg, min or max to the
			// aggregates.
			Number[][] lGroupedTxnAggrAndCntResult = getGroupedTransactionAggregrateAndCount(trxDefFQKey, 
					selectClauseElementDefFQKey,
					aggregrateFunctionEnum, groupFunctionEnum, aggregrateFunctionEnum4Count,
					durationDescriptor, transactionStatusEnum, forTheSameCurrentUserId, 
					ignoreCurrentTransactionInCount, filterExpr, doCountToo);
			
			if (lGroupedTxnAggrAndCntResult == null || 
					!lGroupedTxnAggrAndCntResult.getClass().isArray() || 
					lGroupedTxnAggrAndCntResult.length < 2 ||
					lGroupedTxnAggrAndCntResult[0] == null ||
					lGroupedTxnAggrAndCntResult[1] == null) {
				logger.error("Error: getGroupedTransactionAggregrateAndCount "
						+ "returned invalid GroupedTxnAggrAndCntResult ["
						+ (lGroupedTxnAggrAndCntResult) + "]" + lLogMsg);
			}
			// A null result from getGroupedTransactionAggregrateAndCount makes this index throw.
			// The catch logs it, and the method returns null.
			Number[] countList = lGroupedTxnAggrAndCntResult[0];
			Number[] aggrList = lGroupedTxnAggrAndCntResult[1];
			
			// performAggregateFunction fills any unset position with Double.MIN_VALUE, so both
			// entries here are non-null Doubles.
			Number[] lCountAggr = 
				performAggregateFunction(aggregrateFunctionEnum4Count,
						aggregrateFunctionEnum, countList, aggrList);
			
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
			// The nested count is truncated to a long. An average of 2.5 transactions per group
			// becomes 2.
			countValue = new Long(lCountAggr[0].longValue());
			float floatValue = 0L;
			// The aggregate arrives here as a Double from the reductions. It therefore takes the
			// Number branch and is divided by NUMERIC_DATA_MULTIPLIER before becoming a float.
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
	 * @return array of counts (0) and array of aggregates (1), each a single zero when nothing was found, or null on error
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
			// Unlike computeTransactionAggregrateAndCount, this path needs a non-null filterExpr,
			// because buildQueryWithGroupFunction is called on it. A null filterExpr throws, the
			// error is logged, and null is returned.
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
    			// This variant reads the current transaction from RuleCache by request id, not
    			// from vts.getCurrentTransaction.
    			TransactionLogData logData = RuleCache.getInstance().getTransactionLogData(
    					vts.getRequestId());
    			if(logData != null)
    			{
    				dbQuery.addCompare("trxLog.logId", 2, logData.getVTransactionLog().getLogId());
    			}
    		}
			DurationDescriptor durationUtil = DurationDescriptor.getDurationDescriptor(durationDescriptor);
				// The window here is always relative to the last transaction time. The system-time
				// property used by computeTransactionAggregrateAndCount is not consulted.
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
				// Each row must be an array of at least two elements: the count at index 0 and the
				// aggregate at index 1. A null in either is replaced with Double.MIN_VALUE, the
				// smallest positive double.
				for(Object resObj:retList){
					countList[i] = (Number) Array.get(resObj, 0); // count
					aggrList[i] = (Number) Array.get(resObj, 1); //aggregation
					if (countList[i] == null)
					{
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
			else
			{
				// No rows: a single group with a zero count and aggregate.
				retValue = new Number[][]{{new Long(0)}, {new Long(0)}};
			}
		}
		catch(Exception ex) {
			logger.error("Error: " + lLogMsg, ex);
		}
		if(logger.isDebugEnabled()) {
			logger.debug("Exit: Returning [" + retValue + "] " + lLogMsg);
		}
		
		// Returns null on error. With no rows, both arrays hold a single zero, which
		// computeGroupedTransactionAggregrateAndCount reads as a zero count. Otherwise both arrays
		// have one entry per group row, in query order.
		return retValue;
	}


	/**
	 * Applies the nested count function (avg, min or max count) to pCountList and the
	 * aggregate function (sum, avg, min or max) to pAggrList.
	 * @return An array of Number, where the 0th index holds the nested count value and the 1st index holds the aggregate value.
	 */
	private Number[] performAggregateFunction(Integer aggrFunctionEnumId4Count,
            Integer aggrFunctionEnumId, Number[] pCountList, Number[] pAggrList  ) {
        
		// Will contain minimum double value if the value is not set below
		Number[] retValue = new Number[2];
		
		// A null or unmatched count function leaves index 0 unset until the final defaulting.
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
        
		// Example: aggregates {100, 200, 300} give 600.0 for sum, 200.0 for avg, 100.0 for min and
		// 300.0 for max.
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
		// Sums in double precision; {2, 3.5} gives 5.5. A null element would throw
		// NullPointerException, but getGroupedTransactionAggregrateAndCount replaces nulls before
		// arrays reach this method.
		double lDblValue = 0;
    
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
		// pList must be non-empty. Here it comes from getGroupedTransactionAggregrateAndCount,
		// whose non-null arrays hold at least one entry. Example: {2, 4, 6} averages to 4.0.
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
		// Starts from Double.MAX_VALUE, so the first ordinary element replaces it; {5, 2, 9} gives
		// 2.0.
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
		// Starts from Double.MIN_VALUE, the smallest positive double, and keeps any larger
		// element; {5, 2, 9} gives 9.0.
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

	/**
	 * Computes a per-time-unit transaction count statistic with computeAvgMinMaxCount and tests it
	 * against specifiedCountValue under specifiedCountConditionEnum.
	 */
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

		Number computedValue = computeAvgMinMaxCount(trxDefFQKey, elementDefFQKey, timeUnitEnum,
			countFunctionEnum,	durationDescriptor, transactionStatusEnum, forTheSameCurrentUserId,
			ignoreCurrentTransactionInCount, filterExpr);

		// A null computed value, from no rows or a failed query, reaches checkCondition as a null
		// left side. That falls into the generic-object branch, where ordering and equality
		// conditions give false.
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
	 * Compares a login-count statistic between two durations. It uses the same null-to-zero and
	 * positive-multiplier rules as the transaction comparisons, and it runs no current-transaction
	 * check first.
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

			Number computedLeftHandValue = computeAvgMinMaxLoginCount(timeUnitEnum, countFunctionEnum
					, durationDescriptorFor1stDuration, ignoreCurrentSessionInQuery, isOnlyCurrentUserLogins
                    , isOnlyCurrentDeviceLogins, isOnlyCurrentIpLogins, authStatusEnum);

			Number computedRightHandValue = computeAvgMinMaxLoginCount(timeUnitEnum, countFunctionEnum
					, durationDescriptorFor2ndDuration, ignoreCurrentSessionInQuery, isOnlyCurrentUserLogins
					, isOnlyCurrentDeviceLogins, isOnlyCurrentIpLogins, authStatusEnum);

			if (computedLeftHandValue != null) {
				leftHandSideValue = computedLeftHandValue;
			}
			if (computedRightHandValue != null) {
				rightHandSideValue = computedRightHandValue;
			}
			if (!StringUtil.isEmpty(multiplierFor2ndDurationValue)) {
				float multiplier = 0f;
				try {
					multiplier = Float.parseFloat(multiplierFor2ndDurationValue);
				} catch (NumberFormatException nfe) {
					logger.warn("compareAvgMinMaxLoginCountsAcrossDifferentDurations(): Invalid Multiplier value ["
							+ multiplierFor2ndDurationValue + "] specified. Treating it as zero");
				}
				if (multiplier > 0) {
					// Example: first duration avg 6 logins per day, second duration 4, multiplier
					// "2": 6 is compared with 8.0, so lessthan gives true.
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

	/**
	 * The first expression starts the criteria, and each later one is ANDed onto it. Callers can
	 * therefore add optional conditions in any order without their own null checks.
	 */
	private Expression addExpression(Expression baseExpr, Expression newExpr) {
		if (baseExpr == null) return newExpr;
		return baseExpr.and(newExpr);
	}

	/**
	 * Counts login records per truncated time unit with an EclipseLink ReportQuery, then reduces
	 * the per-unit counts to avg, min or max. Returns null when no row comes back or an error
	 * occurs.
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
			// setShouldReturnSingleAttribute(true) makes each result row the bare count value
			// instead of a report row. That is why results are cast straight to Number below.
			countQry.setShouldReturnSingleAttribute(true);
			countQry.addItem("loginCount", countExp.count());
			// construct select criteria
			Expression selectCrit = null;
			
			// The current request's login record supplies the user, device and IP for the optional
			// filters. If that record is null, enabling any of these filters throws, and the
			// method returns null.
			if(isOnlyCurrentUserLogins != null && isOnlyCurrentUserLogins.booleanValue()) {
				selectCrit = addExpression(selectCrit, countExp.get("userId").equal(request.getUserId()));
			}
			if(ignoreCurrentSessionInQuery != null && ignoreCurrentSessionInQuery.booleanValue()) {
				selectCrit = addExpression(selectCrit, countExp.get("requestId")
						.notEqual(vts.getRequestId()));
			}
			if(isOnlyCurrentDeviceLogins != null && isOnlyCurrentDeviceLogins.booleanValue()) {
				selectCrit = addExpression(selectCrit, countExp.get("nodeId").equal(request.getNodeId()));
			}
			if(isOnlyCurrentIpLogins != null && isOnlyCurrentIpLogins.booleanValue()) {
				// The IP is compared as an IPAddress built from the request's remote address
				// string, not as raw text.
				selectCrit = addExpression(selectCrit, countExp.get("remoteIpAddr")
						.equal(new IPAddress(request.getRemoteIPAddr())));
			}
			// Any non-negative authStatusEnum turns this filter on. The rows are then matched
			// against the auth status passed in.
			if(authStatusEnum != null && authStatusEnum.intValue() >= 0) {
				selectCrit = addExpression(selectCrit, countExp.get("authStatus")
						.equal(authStatusEnum));
			}

			DurationDescriptor durationUtil = DurationDescriptor.getDurationDescriptor(durationDescriptor) ;

			Date endDate = durationUtil.getEndTime(getLastTransactionDate());
			Date beginDate = durationUtil.getStartTime(getLastTransactionDate());

			if (logger.isDebugEnabled()) {
				logger.debug("computeAvgMinMaxLoginCount(): fromDate = [" + beginDate+ "] tillDate = [" + endDate
						+ "]");
			}
			// The time window is added last, so it applies even when no other filter is enabled.
			selectCrit = addExpression(selectCrit, countExp.get("createTime").between(beginDate, endDate));
			countQry.setSelectionCriteria(selectCrit);

			// Each time unit maps to a truncation format. Grouping by the truncated createTime
			// gives one count per hour, day, week, month or year. timeUnitEnum is unboxed here, so
			// a null id ends in the catch.
			String timeTruncFormatStr = getTimeTruncFormatStr(timeUnitEnum.intValue());
			if (!StringUtil.isEmpty(timeTruncFormatStr)) {
				countQry.addGrouping(countExp.get("createTime").truncateDate(timeTruncFormatStr));
			}

			// The query runs on the active EclipseLink session behind the current database
			// session. It is reached by casting the native session object to EntityManagerImpl.
			AlvotoDBSession brsaSession = databaseMgr.getDatabaseMgr().getCurrentSession();
			EntityManagerImpl topLinkEM = (EntityManagerImpl) brsaSession.getNativeSessionObject();
			Session session = topLinkEM.getActiveSession();
			Vector result = (Vector) session.executeQuery(countQry);
			if (result != null && result.size() > 0) {
				if (countFunctionEnum != null && countFunctionEnum.intValue() > 0) {
					int sum = 0;
					int min = Integer.MAX_VALUE;
					int max = Integer.MIN_VALUE;
					for (int i = 0; i < result.size(); i++) {
						int num = ((Number) result.get(i)).intValue();

						sum += num;
						if (min > num) min = num;
						if (max < num) max = num;
					}

					if (countFunctionEnum.intValue() == nestedCountFunctionTypeEnum.getElementById("avg_count").getValue()) {
						// Integer arithmetic: daily counts {3, 4, 4} give avg 11 / 3 = 3, min 3
						// and max 4. A positive countFunctionEnum that matches none of the three
						// leaves the result null.
						computedValue = new Integer(sum/result.size());
					} else if (countFunctionEnum.intValue() == nestedCountFunctionTypeEnum.getElementById("min_count").getValue()) {
						computedValue = new Integer(min);
					} else if (countFunctionEnum.intValue() == nestedCountFunctionTypeEnum.getElementById("max_count").getValue()) {
						computedValue = new Integer(max);
					}
				} else {
					// With no count function, only the first row's count is returned, whichever
					// group that row belongs to.
					computedValue = (Number) result.get(0);
				}
			} else {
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

    /**
     * Transaction-count version of the two-duration comparison. Unless disabled, the current
     * transaction must pass checkCurrentTransaction first. Per-time-unit count statistics for both
     * durations are then compared, with no status filter applied.
     */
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

            if (applyFilterOnCurrentTransaction == null || applyFilterOnCurrentTransaction.equals(Boolean.TRUE)) {
                checkOnCurrentTransaction = checkCurrentTransaction(trxDefFQKey, filterExpr);
            }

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
                    // Example: first duration max 12 per hour, second duration 5, multiplier "2":
                    // 12 is compared with 10.0, so greaterthan holds.
                    if (multiplier > 0) {
                        rightHandSideValue = new Float(rightHandSideValue.floatValue() * multiplier);
                    }
                }
                returnValue = checkCondition(leftHandSideValue, comparisonConditionEnum, rightHandSideValue);
            } else {
                returnValue = false;
                if (logger.isDebugEnabled()) {
                    logger
                            .debug("compareAvgMinMaxCountsAcrossDifferentDuration(): Check on CurrentTransaction failed. Skipping the computations and returning false as outcome");
                }
            }

        } catch (Exception ex) {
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

    /**
     * Counts transactions per time unit by grouping on a stored time column, then reduces the
     * per-group counts to avg, min or max with integer arithmetic. Returns null when there are no
     * rows or an error occurs.
     */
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
            if (transactionStatusEnum != null && transactionStatusEnum.intValue() > 0) {
                dbQuery.addCompare("trxLog.status", 1, transactionStatusEnum);
            }
            if (ignoreCurrentTransactionInCount != null && ignoreCurrentTransactionInCount) {
                TransactionLogData logData = vts.getCurrentTransaction();
                if (logData != null) {
                    dbQuery.addCompare("trxLog.logId", 2, logData.getVTransactionLog().getLogId());
                }
            }
            DurationDescriptor durationUtil = DurationDescriptor.getDurationDescriptor(durationDescriptor);
            Date endDate = durationUtil.getEndTime(getLastTransactionDate());
            Date beginDate = durationUtil.getStartTime(getLastTransactionDate());
            dbQuery.addInBetween("trxLog.createTime", beginDate, endDate);
            // add column for "in each"
            String createTimeColumn = getCreateTimeColumnName(timeUnitEnum);
            // Grouping uses the column named by getCreateTimeColumnName. For an unrecognised unit
            // that column is createTime itself, which gives one group per distinct timestamp. A
            // null timeUnitEnum fails unboxing, and the catch returns null.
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

                    if (countFunctionEnum.intValue() == nestedCountFunctionTypeEnum.getElementById("avg_count").getValue()) {
                        // Example: groups with counts {2, 5, 8} give avg 15 / 3 = 5, min 2 and max
                        // 8.
                        computedValue = new Integer(sum / retList.size());
                    } else if (countFunctionEnum.intValue() == nestedCountFunctionTypeEnum.getElementById("min_count").getValue()) {
                        computedValue = new Integer(min);
                    } else if (countFunctionEnum.intValue() == nestedCountFunctionTypeEnum.getElementById("max_count").getValue()) {
                        computedValue = new Integer(max);
                    }
                } else {
                    // With a count function of 0 or null, the first row's count is returned as is.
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
            // trxDefFQKey also serves as the select key. When it contains only the transaction-def
            // entry, it is split back into trxDefFQKey with a null element key. Boolean.FALSE
            // skips the current-transaction check, and the null aggregate arguments make this a
            // pure count check.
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
        // Returns -1 when no count is available, for example when the query returned no rows. Any
        // other count is narrowed to an int.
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
        // This rule applies only when the current transaction's definition has exactly this FQ
        // key. Otherwise, or when there is no current transaction, the result is false before any
        // query runs.
        TransactionLogData logData = vts.getCurrentTransaction();
        boolean errorReturnValue = false;
        if (logData == null) {
            if (logger.isDebugEnabled()) {
                logger.debug(functionName + ": no current transaction, returning false.");
            }
            return errorReturnValue;
        }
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
        // The descriptor's key names the entity map definition. Its relation type selects the
        // entity map of this transaction definition, and that map's id finds the current
        // transaction's entity in getEntityOneMap.
        Filter.FilterKeyDescriptor filterKey = new Filter.FilterKeyDescriptor(entityFilterKeyDescriptor);
        String entityDefMapFQKey = filterKey.getKey();
        String entityRelationType = trxDefUtil.getEntityRelationTypeFromFQKey(entityDefMapFQKey);
        TransactionEntityMapDef entityInstance = trxDef.getTransactionEntityMapDefByRelType(entityRelationType);
        Entity entity = (Entity) logData.getEntityOneMap().get(entityInstance.getTrxEntDefMapId());
        if (entity == null) {
            if (logger.isDebugEnabled()) {
                logger.debug(functionName + ": no Entity found, returning false");
            }
            return errorReturnValue;
        }
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        // Joins each log row to its entity mappings. It counts logs of this definition whose given
        // entity slot holds the same entity id as the current transaction.
        dbQuery.setQueryString("select count(trxLog.logId) from VTransactionLog trxLog, VTEntityTrxMap trxEntityMap");
        dbQuery.addCompareAttributes("trxLog.logId", 1, "trxEntityMap.trxId");
        dbQuery.addCompare("trxLog.trxDefId", 1, trxDef.getTransactionDefId());
        dbQuery.addCompare("trxEntityMap.defMapId", 1, entityInstance.getTrxEntDefMapId());
        dbQuery.addCompare("trxEntityMap.objectId", 1, entity.getEntityId());
        if (transactionStatusEnum != null && transactionStatusEnum.intValue() > 0) {
            dbQuery.addCompare("trxLog.status", 1, transactionStatusEnum);
        }
        if (ignoreCurrentTransactionInCount != null && ignoreCurrentTransactionInCount) {
            dbQuery.addCompare("trxLog.logId", 2, logData.getVTransactionLog().getLogId());
        }
        DurationDescriptor durationUtil = DurationDescriptor.getDurationDescriptor(durationDescriptor);
        Date endDate = durationUtil.getEndTime(getLastTransactionDate());
        Date beginDate = durationUtil.getStartTime(getLastTransactionDate());
        dbQuery.addInBetween("trxLog.createTime", beginDate, endDate);

        // A null or empty result counts as 0. A query exception returns false immediately instead
        // of comparing.
        int count = -1;
        try {
            List<Number> result = databaseMgr.executeDBQuery(dbQuery);
            if ((result != null) && !result.isEmpty()) {
                count = result.get(0).intValue();
            } else {
                count = 0;
            }
        } catch (Exception ex) {
            logger.error(functionName + ": exception executing query, " + ex, ex);
            return errorReturnValue;
        }

        // Example: the same entity used in 4 logged transactions, with greaterthan 3, gives true.
        boolean result = checkCondition(count, specifiedConditionEnum, specifiedCount);
        if (logger.isDebugEnabled()) {
            logger.debug(functionName + ": returning " + result);
        }
        return result;
    }


	@Override
	public boolean checkUniqueTransactionEntityCount(String trxDefFQKey, String entityFilterKeyDescriptor, String durationDescriptor,
		Integer transactionStatusEnum, Boolean forTheSameCurrentUserId, Boolean ignoreCurrentTransactionInCount, Integer specifiedConditionEnum,
		Integer specifiedCount) {

		boolean returnValue = false;

		if (logger.isDebugEnabled()) {
			logger.debug("Enter: checkUniqueTransactionEntityCount() " + "RequestId = [" + this.vts.getRequestId() + "], entityFilterKeyDescriptor = [" + entityFilterKeyDescriptor
				+ "], durationDescriptor = [" + durationDescriptor + "], transactionStatusEnum = [" + transactionStatusEnum + "], forTheSameCurrentUserId = [" + forTheSameCurrentUserId
				+ "], ignoreCurrentTransactionInCount = [" + ignoreCurrentTransactionInCount + "], specifiedConditionEnum = [" + specifiedConditionEnum + "], specifiedCount = ["
				+ specifiedCount + "]");
		}

		try {

			Integer txnEntityCount = null;

			//Retrieve transaction def based on fully qualified key name
			TransactionDefUtil trxDefUtil = TransactionDefUtil.getInstance();
			String trxDefKey = trxDefUtil.getTransactionDefKeyFromFQKey(trxDefFQKey);
			TransactionDef trxDef = trxDefUtil.getTransactionDef(trxDefKey);

			Filter.FilterKeyDescriptor filterKey = new Filter.FilterKeyDescriptor(entityFilterKeyDescriptor);
			String entityDefMapFQKey = filterKey.getKey();

			// An unknown transaction definition or relation type skips the query, and the result
			// stays false.
			if (trxDef != null) {

				//Retrieve transaction entity map from transaction Definition
				String entityRelationType = trxDefUtil.getEntityRelationTypeFromFQKey(entityDefMapFQKey);
				TransactionEntityMapDef entityInstance = trxDef.getTransactionEntityMapDefByRelType(entityRelationType);

				if (entityInstance != null) {

					// count(distinct objectId) counts how many different entities filled the slot
					// in matching transactions, not how many transactions there were. Three
					// transactions using entities 7, 7 and 9 give 2.
					AlvotoDBQuery dbQuery = new AlvotoDBQuery();
					//Construct a query to retrieve count of distinct entities of a transaction entity map for a specified duration
					dbQuery.setQueryString("select count(distinct trxEntityMap.objectId) from VTransactionLog trxLog, VTEntityTrxMap trxEntityMap");
					dbQuery.addCompareAttributes("trxLog.logId", 1, "trxEntityMap.trxId");
					dbQuery.addCompare("trxLog.trxDefId", 1, trxDef.getTransactionDefId());
					dbQuery.addCompare("trxEntityMap.defMapId", 1, entityInstance.getTrxEntDefMapId());

					if ((forTheSameCurrentUserId != null) && forTheSameCurrentUserId)
						dbQuery.addCompare("trxLog.userId", 1, getInternalUserId());

					if ((transactionStatusEnum != null) && (transactionStatusEnum > 0)) {
						dbQuery.addCompare("trxLog.status", 1, transactionStatusEnum);
					}

					if ((ignoreCurrentTransactionInCount != null) && ignoreCurrentTransactionInCount.booleanValue()) {
						TransactionLogData logData = this.vts.getCurrentTransaction();
						if (logData != null) {
							dbQuery.addCompare("trxLog.logId", 2, logData.getVTransactionLog().getLogId());
						}
					}

					//Extract the fromDate and tillDate based on last Transaction date and TimeDuration
					DurationDescriptor durationUtil = DurationDescriptor.getDurationDescriptor(durationDescriptor);
					Date endDate = durationUtil.getEndTime(getLastTransactionDate());
					Date beginDate = durationUtil.getStartTime(getLastTransactionDate());

					dbQuery.addInBetween("trxLog.createTime", beginDate, endDate);

					if (logger.isDebugEnabled()) {
						logger.debug("checkUniqueTransactionEntityCount(): fromDate = [" + beginDate + "] tillDate = [" + endDate + "]");
					}

					//Retrieve count
					List retList = databaseMgr.executeDBQuery(dbQuery);
					if (retList != null) {
						Number result = (Number) retList.get(0);
						// A null count stays null and reaches checkCondition as a null left side.
						if (result != null)
							txnEntityCount = new Integer(result.intValue());
					}

					//Compare count with specified count
					returnValue = checkCondition(txnEntityCount, specifiedConditionEnum, specifiedCount);
				}
			}

		} catch (Exception ex) {
			logger.error(
				"Error: checkUniqueTransactionEntityCount()  RequestId = [" + this.vts.getRequestId() + "], entityFilterKeyDescriptor = [" + entityFilterKeyDescriptor
					+ "], durationDescriptor = [" + durationDescriptor + "], transactionStatusEnum = [" + transactionStatusEnum + "], forTheSameCurrentUserId = ["
					+ forTheSameCurrentUserId + "], specifiedConditionEnum = [" + specifiedConditionEnum + "], specifiedCount = [" + specifiedCount + "]",
				ex);
		}

		if (logger.isDebugEnabled()) {
			logger.debug(
				"Exit: checkUniqueTransactionEntityCount() " + "Returning Value = [" + returnValue + "], RequestId = [" + this.vts.getRequestId() + "], entityDefMapFQKey = ["
					+ entityFilterKeyDescriptor + "], durationDescriptor = [" + durationDescriptor + "], transactionStatusEnum = [" + transactionStatusEnum + "], forTheSameCurrentUserId = ["
					+ forTheSameCurrentUserId + "], specifiedConditionEnum = [" + specifiedConditionEnum + "], specifiedCount = [" + specifiedCount + "]");
		}

		return returnValue;
	}

	@Override
	public boolean checkTransactionCountMatchingCurrentEntity(String entityMapDefFQKey, String durationDescriptor, Integer transactionStatusEnum, Boolean forTheSameCurrentUserId,
		Boolean ignoreCurrentTransactionInCount, Integer specifiedConditionEnum, Integer specifiedCount) {
		boolean returnValue = false;
		int txnCount = -1;

		if (logger.isDebugEnabled()) {
			logger.debug("Enter: checkTransactionCountMatchingCurrentEntity() " + "RequestId = [" + this.vts.getRequestId() + "], entityMapDefFQKey = [" + entityMapDefFQKey
				+ "], durationDescriptor = [" + durationDescriptor + "], transactionStatusEnum = [" + transactionStatusEnum + "], forTheSameCurrentUserId = [" + forTheSameCurrentUserId
				+ "], ignoreCurrentTransactionInCount = [" + ignoreCurrentTransactionInCount + "], specifiedConditionEnum = [" + specifiedConditionEnum + "], specifiedCount = ["
				+ specifiedCount + "]");
		}

		try {

			//Retrieve transaction def based on fully qualified key name
			TransactionDefUtil trxDefUtil = TransactionDefUtil.getInstance();
			// The same FQ key supplies both the transaction-def key and the entity relation type.
			String trxDefKey = trxDefUtil.getTransactionDefKeyFromFQKey(entityMapDefFQKey);
			TransactionDef trxDef = trxDefUtil.getTransactionDef(trxDefKey);
			if (trxDef != null) {
				//Retrieve transaction entity map from transaction Definition
				String entityRelationType = trxDefUtil.getEntityRelationTypeFromFQKey(entityMapDefFQKey);
				TransactionEntityMapDef entityInstance = trxDef.getTransactionEntityMapDefByRelType(entityRelationType);

				//Retrieve current entity
				Entity entity = getEntityFromCurrentTransaction(entityMapDefFQKey);
				// The entity is read from the current transaction. When that transaction has
				// another definition, getEntityFromCurrentTransaction returns null and this line
				// throws; the catch then leaves false.
				Long entityId = entity.getEntityOne().getEntityId();

				AlvotoDBQuery dbQuery = new AlvotoDBQuery();
				//Construct a query to retrieve count of transactions with the current entity for a specified duration
				dbQuery.setQueryString("select count(*) from VTransactionLog trxLog, VTEntityTrxMap trxEntityMap");
				dbQuery.addCompareAttributes("trxLog.logId", 1, "trxEntityMap.trxId");
				dbQuery.addCompare("trxEntityMap.objectId", 1, entityId);
				dbQuery.addCompare("trxLog.trxDefId", 1, trxDef.getTransactionDefId());
				dbQuery.addCompare("trxEntityMap.defMapId", 1, entityInstance.getTrxEntDefMapId());

				if ((forTheSameCurrentUserId != null) && forTheSameCurrentUserId.booleanValue()) {
					dbQuery.addCompare("trxLog.userId", 1, getInternalUserId());
				}
				// Any non-null status, including 0, is added as a condition here, unlike the
				// checks that require a positive status.
				if (transactionStatusEnum != null)
					dbQuery.addCompare("trxLog.status", 1, transactionStatusEnum);

				if ((ignoreCurrentTransactionInCount != null) && ignoreCurrentTransactionInCount.booleanValue()) {
					TransactionLogData logData = this.vts.getCurrentTransaction();
					if (logData != null) {
						dbQuery.addCompare("trxLog.logId", 2, logData.getVTransactionLog().getLogId());
					}
				}

				//Extract the fromDate and tillDate based on last Transaction date and TimeDuration
				DurationDescriptor durationUtil = DurationDescriptor.getDurationDescriptor(durationDescriptor);
				Date endDate = durationUtil.getEndTime(getLastTransactionDate());
				Date beginDate = durationUtil.getStartTime(getLastTransactionDate());

				dbQuery.addInBetween("trxLog.createTime", beginDate, endDate);
				if (logger.isDebugEnabled()) {
					logger.debug("checkTransactionCountMatchingCurrentEntity(): from date = [" + beginDate + "], till date = " + endDate + "]");
				}

				//Retrieve count
				List retList = this.databaseMgr.executeDBQuery(dbQuery);
				if (retList != null) {
					Number result = (Number) retList.get(0);
					// txnCount keeps -1 when the query yields a null count, and -1 is then
					// compared.
					if (result != null)
						txnCount = result.intValue();
				}

				//Compare count with specified count
				returnValue = checkCondition(new Integer(txnCount), specifiedConditionEnum, specifiedCount);
			}
		} catch (Exception ex) {
			logger.debug(
				"Error: checkTransactionCountMatchingCurrentEntity() RequestId = [" + this.vts.getRequestId() + "], entityMapDefFQKey = [" + entityMapDefFQKey
					+ "], durationDescriptor = [" + durationDescriptor + "], transactionStatusEnum = [" + transactionStatusEnum + "], forTheSameCurrentUserId = ["
					+ forTheSameCurrentUserId + "], ignoreCurrentTransactionInCount = [" + ignoreCurrentTransactionInCount + "], specifiedConditionEnum = [" + specifiedConditionEnum
					+ "], specifiedCount = [" + specifiedCount + "]", ex);
		}

		if (logger.isDebugEnabled()) {
			logger.debug(
				"Exit: checkTransactionCountMatchingCurrentEntity " + "Returning Value = [" + returnValue + "], RequestId = [" + this.vts.getRequestId() + "], entityMapDefFQKey = ["
					+ entityMapDefFQKey + "], durationDescriptor = [" + durationDescriptor + "], transactionStatusEnum = [" + transactionStatusEnum + "], forTheSameCurrentUserId = ["
					+ forTheSameCurrentUserId + "], ignoreCurrentTransactionInCount = [" + ignoreCurrentTransactionInCount + "], specifiedConditionEnum = [" + specifiedConditionEnum
					+ "], specifiedCount = [" + specifiedCount + "]");
		}

		return returnValue;
	}

	@Override
	public boolean checkTransactionCountMatchingTwoCurrentEntity(String entityMapDefFQKeyMatching, String entityMapDefFQKeyNonMatching, String durationDescriptor,
		Boolean forTheSameCurrentUserId, Boolean ignoreCurrentTransactionInCount, Integer transactionStatusEnum, Integer specifiedConditionEnum, Integer specifiedCount) {
		boolean returnValue = false;
		int txnCount = -1;

		if (logger.isDebugEnabled()) {
			logger.debug("Enter: checkTransactionCountMatchingTwoCurrentEntity() " + "RequestId = [" + this.vts.getRequestId() + "], entityMapDefFQKeyMatching = ["
				+ entityMapDefFQKeyMatching + "], entityMapDefFQKeyNonMatching = [" + entityMapDefFQKeyNonMatching + "], forTheSameCurrentUserId = [" + forTheSameCurrentUserId
				+ "], ignoreCurrentTransactionInCount = [" + ignoreCurrentTransactionInCount + "], transactionStatusEnum = [" + transactionStatusEnum + "], specifiedConditionEnum = ["
				+ specifiedConditionEnum + "], specifiedCount = [" + specifiedCount + "], durationDescriptor = [" + durationDescriptor + "]");
		}

		try {

			//Retrieve transaction def based on fully qualified key name
			TransactionDefUtil trxDefUtil = TransactionDefUtil.getInstance();
			String trxDefKeyMatching = trxDefUtil.getTransactionDefKeyFromFQKey(entityMapDefFQKeyMatching);
			String trxDefKeyNonMatching = trxDefUtil.getTransactionDefKeyFromFQKey(entityMapDefFQKeyNonMatching);
			TransactionDef trxDefMatching = trxDefUtil.getTransactionDef(trxDefKeyMatching);
			TransactionDef trxDefNonMatching = trxDefUtil.getTransactionDef(trxDefKeyNonMatching);

			if (trxDefMatching != null && trxDefNonMatching != null) {
				//Retrieve transaction entity map from transaction Definition
				String entityRelationTypeFirst = trxDefUtil.getEntityRelationTypeFromFQKey(entityMapDefFQKeyMatching);
				String entityRelationTypeSecond = trxDefUtil.getEntityRelationTypeFromFQKey(entityMapDefFQKeyNonMatching);

				TransactionEntityMapDef entityInstanceMatching = trxDefMatching.getTransactionEntityMapDefByRelType(entityRelationTypeFirst);
				TransactionEntityMapDef entityInstanceNonMatching = trxDefNonMatching.getTransactionEntityMapDefByRelType(entityRelationTypeSecond);

				if (entityInstanceMatching != null && entityInstanceNonMatching != null) {

					TransactionLogData logData = this.vts.getCurrentTransaction();
					Long currentTxnDefId = logData.getTransactionDef().getTransactionDefId();
					Long ruleTxnDefIdMatching = trxDefMatching.getTransactionDefId();
					Long ruleTxnDefIdNonMatching = trxDefNonMatching.getTransactionDefId();

					// Both keys must belong to the current transaction's definition. Otherwise
					// nothing is queried, and the result stays false.
					if (currentTxnDefId.equals(ruleTxnDefIdMatching) && currentTxnDefId.equals(ruleTxnDefIdNonMatching)) {

						//Retrieve current entity
						Entity entityMatching = logData.getEntityByDefMapId(entityInstanceMatching.getTrxEntDefMapId());
						Entity entityNonMatching = logData.getEntityByDefMapId(entityInstanceNonMatching.getTrxEntDefMapId());
						Long entityIdMatching = entityMatching.getEntityOne().getEntityId();
						Long entityIdNonMatching = entityNonMatching.getEntityOne().getEntityId();

						// The log table is joined to the entity-map table twice, under two
						// aliases, one per entity slot. A log counts only when both mappings exist
						// for it.
						AlvotoDBQuery dbQuery = new AlvotoDBQuery();
						//Construct a query to retrieve count of transactions with both current entities for a specified duration
						dbQuery.setQueryString("select count(*) from VTransactionLog trxLog, VTEntityTrxMap trxEntityMapMatching, VTEntityTrxMap trxEntityMapNonMatching");
						dbQuery.addCompareAttributes("trxLog.logId", 1, "trxEntityMapMatching.trxId");
						dbQuery.addCompareAttributes("trxLog.logId", 1, "trxEntityMapNonMatching.trxId");
						dbQuery.addCompare("trxEntityMapMatching.objectId", 1, entityIdMatching);
						dbQuery.addCompare("trxEntityMapNonMatching.objectId", 1, entityIdNonMatching);
						dbQuery.addCompare("trxLog.trxDefId", 1, trxDefMatching.getTransactionDefId());
						dbQuery.addCompare("trxEntityMapMatching.defMapId", 1, entityInstanceMatching.getTrxEntDefMapId());
						// The second map's defMapId uses operator 2, while the first uses 1. The
						// log's definition id is taken from the matching definition.
						dbQuery.addCompare("trxEntityMapNonMatching.defMapId", 2, entityInstanceNonMatching.getTrxEntDefMapId());

						if ((forTheSameCurrentUserId != null) && forTheSameCurrentUserId.booleanValue()) {
							dbQuery.addCompare("trxLog.userId", 1, getInternalUserId());

						}
						if (transactionStatusEnum != null)
							dbQuery.addCompare("trxLog.status", 1, transactionStatusEnum);

						//Extract the fromDate and tillDate based on last Transaction date and TimeDuration
						DurationDescriptor durationUtil = DurationDescriptor.getDurationDescriptor(durationDescriptor);
						Date endDate = durationUtil.getEndTime(getLastTransactionDate());
						Date beginDate = durationUtil.getStartTime(getLastTransactionDate());

						dbQuery.addInBetween("trxLog.createTime", beginDate, endDate);

						if (logger.isDebugEnabled()) {
							logger.debug("checkTransactionCountMatchingTwoCurrentEntity():  from date = [" + beginDate + "]till date = [" + endDate + "]");
						}
						//Retrieve count
						List retList = this.databaseMgr.executeDBQuery(dbQuery);
						if (retList != null) {
							Number result = (Number) retList.get(0);
							if (result != null)
								txnCount = result.intValue();
						}
						if (logger.isDebugEnabled()) {
							logger.debug("checkTransactionCountMatchingTwoCurrentEntity(): TxnCount = [" + txnCount + "]");
						}
						//Compare count with specified count
						returnValue = checkCondition(new Integer(txnCount), specifiedConditionEnum, specifiedCount);
					} else {
						if (logger.isDebugEnabled()) {
							logger
								.debug("checkTransactionCountMatchingTwoCurrentEntity(): Current Transaction in the session does not match the TxnDef specified in the rule condition. Current TxnDef: ["
									+ currentTxnDefId + "], Matching ruleTxnDefId: [" + ruleTxnDefIdMatching + "], NonMatching ruleTxnDefId: [" + ruleTxnDefIdNonMatching + "]");
						}

					}
				}
			}
		} catch (Exception ex) {
			logger.error(
				"Error: checkTransactionCountMatchingTwoCurrentEntity() RequestId = [" + this.vts.getRequestId() + "], entityMapDefFQKeyMatching = [" + entityMapDefFQKeyMatching
					+ "], entityMapDefFQKeyNonMatching = [" + entityMapDefFQKeyNonMatching + "], forTheSameCurrentUserId = [" + forTheSameCurrentUserId + "], ignoreCurrentTransactionInCount = ["
					+ ignoreCurrentTransactionInCount + "], transactionStatusEnum = [" + transactionStatusEnum + "], specifiedConditionEnum = [" + specifiedConditionEnum + "], specifiedCount = ["
					+ specifiedCount + "], durationDescriptor = [" + durationDescriptor + "]", ex);
		}

		if (logger.isDebugEnabled()) {
			logger.debug(
				"Exit: checkTransactionCountMatchingTwoCurrentEntity() " + "Returning Value = [" + returnValue + "], RequestId = [" + this.vts.getRequestId() + "], entityMapDefFQKeyMatching = ["
					+ entityMapDefFQKeyMatching + "], entityMapDefFQKeyNonMatching = [" + entityMapDefFQKeyNonMatching + "], forTheSameCurrentUserId = [" + forTheSameCurrentUserId
					+ "], ignoreCurrentTransactionInCount = [" + ignoreCurrentTransactionInCount + "], transactionStatusEnum = [" + transactionStatusEnum + "], specifiedConditionEnum = ["
					+ specifiedConditionEnum + "], specifiedCount = [" + specifiedCount + "], durationDescriptor = [" + durationDescriptor + "]");
		}

		return returnValue;
	}

	@Override
	public boolean checkTransactionNumericElementAggregrate(String elemDefFQKey, String durationDescriptor, Integer transactionStatusEnum, Integer aggregrateFunctionEnum,
		Boolean forTheSameCurrentUserId, Boolean ignoreCurrentTransactionInAggregrate, Integer specifiedConditionEnum, Long specifiedValue) {
		boolean returnValue = false;

		if (logger.isDebugEnabled()) {
			logger.debug("Enter: checkTransactionNumericElementAggregrate() " + "RequestId = [" + this.vts.getRequestId() + "], elemDefFQKey = [" + elemDefFQKey
				+ "], durationDescriptor = [" + durationDescriptor + "], aggregrateFunctionEnum = [" + aggregrateFunctionEnum + "], forTheSameCurrentUserId = [" + forTheSameCurrentUserId
				+ "], specifiedConditionEnum = [" + specifiedConditionEnum + "], specifiedValue = [" + specifiedValue + "]");
		}

		try {
			// The aggregate comes back as a float, 0 on any failure, and is wrapped in a Float.
			// specifiedValue stays a Long. checkCondition's numeric branch compares both as
			// BigDecimal.
			float aggregrateValue = getTransactionNumericElementAggregrate(elemDefFQKey, durationDescriptor, transactionStatusEnum, aggregrateFunctionEnum, forTheSameCurrentUserId,
				ignoreCurrentTransactionInAggregrate);

			//Compare aggregrate value
			returnValue = checkCondition(new Float(aggregrateValue), specifiedConditionEnum, specifiedValue);

		} catch (Exception ex) {
			logger.error(
				"Error: checkTransactionNumericElementAggregrate() RequestId = [" + this.vts.getRequestId() + "], elemDefFQKey = [" + elemDefFQKey + "], durationDescriptor = ["
					+ durationDescriptor + "], aggregrateFunctionEnum = [" + aggregrateFunctionEnum + "], forTheSameCurrentUserId = [" + forTheSameCurrentUserId + "], specifiedConditionEnum = ["
					+ specifiedConditionEnum + "], specifiedValue = [" + specifiedValue + "]", ex);
		}

		if (logger.isDebugEnabled()) {
			logger.debug(
				"Exit: checkTransactionNumericElementAggregrate() " + " Returning Value = [" + returnValue + "], RequestId = [" + this.vts.getRequestId() + "], elemDefFQKey = ["
					+ elemDefFQKey + "], durationDescriptor = [" + durationDescriptor + "], aggregrateFunctionEnum = [" + aggregrateFunctionEnum + "], forTheSameCurrentUserId = ["
					+ forTheSameCurrentUserId + "], specifiedConditionEnum = [" + specifiedConditionEnum + "], specifiedValue = [" + specifiedValue + "]");
		}

		return returnValue;
	}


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

			// Same flow as the Integer overload, but statuses come from a value-list group name
			// instead of a single status id.
			float aggregrateValue = getTransactionNumericElementAggregrate(elemDefFQKey, 
																  durationDescriptor, 
																  transactionStatusGroupName, 
																  aggregrateFunctionEnum, 
																  forTheSameCurrentUserId,
																  ignoreCurrentTransactionInAggregrate);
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
			// The group name is resolved to its list elements. They are passed on as the status
			// values for the list-based status condition.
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
		
		// A single status id is wrapped in a one-element list so both overloads share the
		// protected implementation. A null id still yields a list of size one.
		List transactionStatusEnums = new ArrayList();
		transactionStatusEnums.add(transactionStatusEnum);
		
		return getTransactionNumericElementAggregrate(elemDefFQKey,
													  durationDescriptor,
													  transactionStatusEnums,
													  aggregrateFunctionEnum,
													  forTheSameCurrentUserId,
													  ignoreCurrentTransactionInAggregrate);
	}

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
			// The same FQ key is passed as both the transaction-def key and the element key, with
			// no filter expression and no count column. The query therefore selects only the
			// aggregate.
			AlvotoDBQuery dbQuery = FilterExpr.buildQuery(elemDefFQKey, 
														   elemDefFQKey, 
														   aggregrateFunctionEnum, 
														   null, false,
														   vts);
			
			if ((forTheSameCurrentUserId != null) && (forTheSameCurrentUserId.booleanValue())) {
				dbQuery.addCompare("trxLog.userId", 1, getInternalUserId());
			}
			
			if ((transactionStatusEnums != null) && (transactionStatusEnums.size() > 0)) {
				// Status values are applied with addInList and operator 11. A null or empty list
				// adds no status condition.
				dbQuery.addInList("trxLog.status", 11, transactionStatusEnums);
			}
			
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
			Date endDate = durationUtil.getEndTime(getLastTransactionDate());
			Date beginDate = durationUtil.getStartTime(getLastTransactionDate());
			if (logger.isDebugEnabled()) {
				logger.debug("getTransactionEntityNumericElementAggregratefrom date=" + beginDate + "till date=" + endDate);
			}
			
			List retList = databaseMgr.executeDBQuery(dbQuery);
			if (retList != null) {
				// Only the first row is read. A null aggregate is treated as "no records found"
				// and gives 0.
				if (retList.get(0) == null) {
					//If aggregrate is null , it would mean no records are found.
					aggregrateValue = 0f;
				} else {
					Number retValue = (Number)retList.get(0);
					// A BigInteger aggregate is converted to float without scaling.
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
			// If the select key carries the transaction-def entry, that entry is split out into
			// trxDefFQKey. A key holding nothing else becomes null.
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
			
			if(applyFilterOnCurrentTransaction==null || applyFilterOnCurrentTransaction.equals(Boolean.TRUE)){
				checkOnCurrentTransaction = checkCurrentTransaction(trxDefFQKey,filterExpr);
			}

			if(checkOnCurrentTransaction){

				if ((specifiedCountConditionEnum != null) && (specifiedCountValue != null)) {
					doCountToo = true;
				}

				if((aggregrateFunctionEnum != null) && (aggregrateFunctionEnum.intValue() > 0)) {
					doAggregrate = true;
				}

				// computeGroupedTransactionAggregrateAndCount returns null on failure. The next
				// line then throws, and the catch leaves false.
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

				
				countValue = (Long) computedValues[0];
				aggregrateValue = (Float) computedValues[1];

				if(doAggregrate && (aggregrateValue != null)) {
					// Example: a grouped sum aggregate of 640.0 with lessthan "500" gives false.
					// If a count condition is also set, the combined result is false.
					aggregrateReturnValue = checkCondition( aggregrateValue,
																	specifiedAggregrateConditionEnum,
																	new Float(getFloat(specifiedAggregrateValue)) );

				}

				if(doCountToo && (countValue != null)) {
					countReturnValue = checkCondition(countValue, specifiedCountConditionEnum, specifiedCountValue);
				}


				// As in checkTransactionAggregrateAndCount, requested outcomes are ANDed, and a
				// call that requests neither leaves false.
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

				// Here a positive condition id alone requests the count, because the count value
				// itself comes from the other duration.
				if ((specifiedCountConditionEnum != null) && (specifiedCountConditionEnum > 0)) {
					doCountToo = true;
				}

				if((aggregrateFunctionEnum != null) && (aggregrateFunctionEnum > 0)) {
					doAggregrate = true;
				}
			}
			
			Long lCountValue = null;
			Float lAggregrateValue = null;
			
			// This baseline query runs even when the current-transaction check failed. doCountToo
			// then stays false, and the grouped call below repeats the current-transaction check
			// and returns false.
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
				// The baseline count and aggregate become the specified values for the grouped
				// check. The aggregate is passed as Float.toString text and parsed back by
				// getFloat. Example: a 30-day sum of 500.0 becomes "500.0", so a grouped value of
				// 620.0 with greaterthan passes.
				specifiedCountValue = lCountValue.intValue();
			}
			
			if(lAggregrateValue != null) {
				specifiedAggregrateValue = lAggregrateValue.toString();
			}
			
			// A null baseline count disables the grouped count test. A null baseline aggregate
			// text is parsed by getFloat as -1.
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
        boolean returnValue = false;
        
        if (logger.isDebugEnabled())
        {
            logger.debug("Enter: isCurrentTransaction(): RequestId = [" + vts.getRequestId() +
                    "], trxDefFQKey = [" + trxDefFQKey + "]");
        }

        try
        {
            TransactionDefUtil trxDefUtil = TransactionDefUtil.getInstance();
            // Only the def key derived from the FQ key is compared with the current transaction's
            // def key, and that definition must also exist in TransactionDefUtil. Any exception
            // gives false.
            String trxDefKey = trxDefUtil.getTransactionDefKeyFromFQKey(trxDefFQKey);
            
            if (trxDefKey != null) {
                TransactionDef trxDef = trxDefUtil.getTransactionDef(trxDefKey);
                if (trxDef != null) {
                    TransactionLogData currentTransaction = vts.getCurrentTransaction();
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
        boolean returnValue = true;
        
        if (logger.isDebugEnabled())
        {
            logger.debug("Enter: checkCurrentSession(): RequestId = [" + vts.getRequestId() +
                    "], FilterExpression = [" + filterExpr + "]");
        }
        
        try
        {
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
                // Only context and device-fingerprint filters are evaluated. Every other filter
                // type leaves filterResult true, so it cannot fail the session check. The first
                // failing filter stops the loop.
                if (filters[i].getFilterKeyType() == Filter.TXN_CONTEXT_FILTER_KEY ||
                    filters[i].getFilterKeyType() == Filter.DEVICE_FINGERPRINT_FILTER_KEY)
                {
                    // Both sides go through the oam_-aware getters, so oam_ keys are read directly
                    // from the context map.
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
        
        // Example: the key "tracker.transaction.rules.filter.contextfilter.enum.oam_userAgent"
        // gives indexOf(".oam_") + 1 pointing at "oam_", so the map is read with "oam_userAgent".
        if(filterKey.startsWith("tracker.transaction.rules.filter.contextfilter.enum.oam_")) { 
            // attribute name starts after the "." preceding "oam_"
            String oamAttributeName = filterKey.substring(filterKey.indexOf(".oam_")+1);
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

        // Applies only when the filter's value is itself a filter key. The value text is parsed
        // into a FilterKeyDescriptor, and its key is cut down to the oam_ suffix the same way as
        // the left side. Other filters get their value from FilterExpr.getFilterValue.
        if (filterKey.startsWith("tracker.transaction.rules.filter.contextfilter.enum.oam_") &&
           (filter.getValueType() == Filter.FILTER_VALUE_TYPE_FILTER_KEY)) {
            //get the value on right handside from the keyValueMap
            Filter.FilterKeyDescriptor filterKeyDescriptor = Filter.FilterKeyDescriptor.getFilterKeyDescriptor(getString(filter.getValue()));
            String valueKey = filterKeyDescriptor.getKey();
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
        boolean returnValue = true;
        
        if (logger.isDebugEnabled())
        {
            logger.debug("Enter: checkCurrentTransaction(): RequestId = [" + vts.getRequestId() +
                          "], FilterExpression = [" + filterExpr + "]");
        }
        
        try {
            
            // The def check comes first, so filters are evaluated only for a transaction of the
            // rule's definition.
            boolean transactionDefMismatch = !(isCurrentTransaction(trxDefFQKey));
            if (transactionDefMismatch) {
                if (logger.isDebugEnabled())
                {
                    logger.debug("checkCurrentTransaction() transaction type mismatch, returning false.");
                }
                
                return false;
            }
            
            Filter[] filters = filterExpr.getFilters();
            // An expression with a null or empty filter array passes once the definition matches.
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
                   
                   // Transaction-data filters read the element from the current transaction.
                   // checkActualValueWithFilterValue then compares it according to the element's
                   // data type.
                   Object value =  
                       txnHandler.getTransactionDataValueFromCurrentTransaction(vts, filters[i].getFilterKey());
                              
                   Object filterValue = FilterExpr.getFilterValue(filters[i], vts); 
                                
                   filterResult = 
                       checkActualValueWithFilterValue(filters[i].getDataElemDef(), 
                               filters[i].getConditionEnum(), filterValue, value);
                 }
                 else if (filters[i].getFilterKeyType() == Filter.TXN_ENTITY_FILTER_KEY) {
                         
                     // Entity filters compare two entity slots of the current transaction. The
                     // filter key names one slot, and a String value names the other; a non-String
                     // value fails the filter.
                     Entity entity1 = getEntityFromCurrentTransaction(filters[i].getFilterKey());
                     
                     // assuming the value is an entityMapKey
                     Object filterValue = filters[i].getValue();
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
                       
                     // Attribute filters compare simple log fields such as type, status, request
                     // id or time.
                     filterResult = checkCurrentTransactionAttributeWithFilterValue(filters[i]);
                 }
                 else if (filters[i].getFilterKeyType() == Filter.TXN_CONTEXT_FILTER_KEY ||
                		  filters[i].getFilterKeyType() == Filter.DEVICE_FINGERPRINT_FILTER_KEY)
                 {                   
                     // Context and device-fingerprint values come from TransactionHandler here,
                     // not from the oam_-aware getters used by checkCurrentSession.
                     Object value = txnHandler.getTransactionContextValue(vts, filters[i].getFilterKey());
    
                     Object filterValue = FilterExpr.getFilterValue(filters[i], vts);
                     
                     filterResult = checkCondition(value, filters[i].getConditionEnum(), filterValue);                         
                 }
              
                 // Filters are ANDed: the first failure sets false and ends the loop.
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
        
        // Counts completed checks. The result is true only when this count reaches the number of
        // checks.
        int noOfChecksPassed = 0;
        boolean returnValue = false;        
        try
        {
            // A database session is opened for the whole method and closed in the finally block,
            // even when a query fails.
            databaseMgr.beginSession();
            
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            // Only log ids are selected. Each id is then loaded in full through
            // TransactionHandler.
            dbQuery.setQueryString("select trxLog.logId from VTransactionLog trxLog");
            if (forTheSameCurrentUserId != null && forTheSameCurrentUserId)
            {
                dbQuery.addCompare("trxLog.userId", 1, getInternalUserId());
            }

            if (transactionStatusListId != null && transactionStatusListId > 0)
            {
                try
                {
                    // If the status list cannot be read, the error is logged and the query
                    // continues without a status condition.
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

            DurationDescriptor durationUtil = DurationDescriptor.getDurationDescriptor(durationDescriptorString);
            Date endDate = durationUtil.getEndTime(getLastTransactionDate());
            Date beginDate = durationUtil.getStartTime(getLastTransactionDate());
            
            dbQuery.addInBetween("trxLog.createTime", beginDate, endDate);

            // Newest first, so checks are matched against the most recent transactions before
            // older ones.
            dbQuery.addOrderByDesc("trxLog.createTime");
            
            List resultList = databaseMgr.executeDBQuery(dbQuery);
            TransactionLogData[] transactions = null;
            TransactionHandler transactionHandler = TransactionHandler.getInstance();
            if (resultList != null && resultList.size() > 0)
            {
                transactions = new TransactionLogData[resultList.size()];
                for (int i=0; i < resultList.size(); i++)
                {
                    Long trxLogId = (Long)(resultList.get(i)); 
                    transactions[i] = transactionHandler.getTransactionLogData(trxLogId);
                }

                int checkIndex = 0;
                // consecutiveTxnFilterChecks must hold at least one check. The first check needs
                // noOfTransactionsToCheck passing transactions in a row before the next check
                // takes over.
                int noOfTransactionsToCheck = consecutiveTxnFilterChecks[checkIndex].getNoOfTransactionsToCheck();
                int noOfTransactionsPassed = 0;
                for (int trxIndex = 0; trxIndex < transactions.length; trxIndex++)
                {
                    // Trace with checks {A needs 2, B needs 1} over t1..t4: t1 and t2 pass A,
                    // completing it; t3 fails B and resets the run. With allowGapsForChecks false
                    // the loop stops with 1 of 2 checks passed, giving false. With gaps allowed,
                    // t4 passing B completes both, giving true.
                    boolean transactionCheckResult = checkTransaction(transactions[trxIndex], consecutiveTxnFilterChecks[checkIndex].getFilterExpr());
                    if (transactionCheckResult)
                    {
                        noOfTransactionsPassed++;
                        if (noOfTransactionsPassed == noOfTransactionsToCheck )
                        {
                            noOfChecksPassed++;
                            checkIndex++;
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
                        // Any failure resets the run for the current check, so passes must still
                        // be consecutive within one check. A null allowGapsForChecks behaves like
                        // true.
                        noOfTransactionsPassed = 0;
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
            
            // With no rows in the window nothing passes, so a non-empty check array yields false.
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
        boolean returnValue = true;
        
        String methodName = "checkTransaction";
        
        if (logger.isDebugEnabled())
        {
            logger.debug("Enter: " + methodName + "(): RequestId = [" + vts.getRequestId() +
                    "], transactionData = [" + transactionData + "], FilterExpression = [" + filterExpr + "]");
        }
        
        try {
            
            vts.getRequestId();
            
            Filter[] filters = filterExpr.getFilters();
            // A null filter array makes the transaction fail. An empty array leaves the loop
            // without iterations and passes.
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
                     
                     // The left entity comes from the current transaction and the right one from
                     // the transaction being examined. An equals filter thus asks whether the
                     // logged transaction used the same entity as the current one.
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
                     // Context values are read from the current session, not from transactionData,
                     // so they are the same for every logged transaction examined.
                     // Device-fingerprint filters are not handled in this method and therefore
                     // pass.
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
        // The window is placed relative to getLastTransactionDate, not to the system clock.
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
        
        // Both bounds are parsed with DateUtil.getDate and the flag true, the same parser used for
        // context dates.
        Date beginDate = DateUtil.getDate(beginDateStr, true);
        Date endDate = DateUtil.getDate(endDateStr, true);
        
        return isDateElementBetweenDates(dataElementDefFQKey, beginDate, endDate, isInclusive);
    }

  protected boolean isDateElementBetweenDates(String dataElementDefFQKey, Date beginDate, Date endDate, Boolean isInclusive)
  {
    boolean isDateElementBetweenDates = false;
    if (logger.isDebugEnabled())
    {
      logger.debug("Enter: isDateElementBetweenDates(): RequestId = [" + this.vts.getRequestId() + "], dataElementDefFQKey = [" + dataElementDefFQKey + "], " + "beginDate = [" + beginDate + "], endDate = [" + endDate + "], isInclusive = [" + isInclusive + "]");
    }
    
    Object dataValue = null;
    try
    {
      // The element value is read from the current transaction and parsed from its string form. A
      // missing value returns false.
      dataValue = getElementValueFromCurrentTransaction(dataElementDefFQKey);
      if (dataValue != null)
      {
        Date dateValue = DateUtil.getDate(dataValue.toString(), true);
        // Inclusive mode uses compareTo, so a date on either bound counts. Exclusive mode uses
        // after/before, so a date exactly on a bound is outside. A null isInclusive throws, and
        // the catch yields false.
        if (isInclusive.booleanValue())
        {
          if ((dateValue.compareTo(beginDate) >= 0) && 
            (dateValue.compareTo(endDate) <= 0)) {
            isDateElementBetweenDates = true;
          }
        } else if ((dateValue.after(beginDate)) && (dateValue.before(endDate))) {
          isDateElementBetweenDates = true;
        }
      }
    } catch (Exception ex) {
      logger.error("Error: isDateElementBetweenDates() RequestId = [" + this.vts.getRequestId() + "], dataElementDefFQKey = [" + dataElementDefFQKey + "], " + "beginDate = [" + beginDate + "], endDate = [" + endDate + "], isInclusive = [" + isInclusive + "]" + "", ex);
    }
    

    if (logger.isDebugEnabled()) {
      logger.debug("Exit: isDateElementBetweenDates():  Returning Value = [" + isDateElementBetweenDates + "], RequestId = [" + this.vts.getRequestId() + "], dataElementDefFQKey = [" + dataElementDefFQKey + "], " + "beginDate = [" + beginDate + "], endDate = [" + endDate + "], isInclusive = [" + isInclusive + "]");
    }
    
    return isDateElementBetweenDates;
  }

  @Override
  public Entity getEntityFromCurrentTransaction(String entityMapDefFQKey)
  {
    Entity entity = null;
    if (logger.isDebugEnabled()) {
      logger.debug("Enter: getEntityFromCurrentTransaction() entityMapDefFQKey = [" + entityMapDefFQKey + "]");
    }
    try {
      TransactionDefUtil trxDefUtil = TransactionDefUtil.getInstance();
      String trxDefKey = trxDefUtil.getTransactionDefKeyFromFQKey(entityMapDefFQKey);
      TransactionDef trxDef = trxDefUtil.getTransactionDef(trxDefKey);
      TransactionLogData logData = this.vts.getCurrentTransaction();
      if ((trxDef != null) && (logData != null))
      {
        Long currentTxnDefId = logData.getTransactionDef().getTransactionDefId();
        // The entity is returned only when the current transaction's definition id equals the
        // definition named by the FQ key. Otherwise the method returns null, which callers must
        // handle.
        if (currentTxnDefId.equals(trxDef.getTransactionDefId()))
        {
          String entityRelationType = trxDefUtil.getEntityRelationTypeFromFQKey(entityMapDefFQKey);
          TransactionEntityMapDef entityInstance = trxDef.getTransactionEntityMapDefByRelType(entityRelationType);
          if (entityInstance != null) {
            entity = logData.getEntityByDefMapId(entityInstance.getTrxEntDefMapId());
          }
        } else if (logger.isDebugEnabled()) {
          logger.debug("Current Transaction in the session does not match the TxnDef specified in the rule condition. Current TxnDef: " + currentTxnDefId + ", " + "RuleTxnDefId: " + trxDef.getTransactionDefId());
        }
      }
    }
    catch (Exception e)
    {
      logger.error("Error: getEntityFromCurrentTransaction() entityMapDefFQKey = [" + entityMapDefFQKey + "]", e);
    }
    if (logger.isDebugEnabled()) {
      logger.debug("Exit: getEntityFromCurrentTransaction() Returning Entity: [" + entity + "], entityMapDefFQKey = [" + entityMapDefFQKey + "]");
    }
    return entity;
  }

  @Override
  public Object getElementValueFromCurrentTransaction(String elementDefFQKey) {
    // Delegates to TransactionHandler with this instance's session.
    return TransactionHandler.getInstance().getElementValueFromCurrentTransaction(this.vts, elementDefFQKey);
  }

  protected boolean isValueInList(Object value, String listName)
    throws AlvotoDBException
  {
    // Looks the value up by list name; checkCondition uses this for in/notin. A blank name, a null
    // value or a lookup error gives false.
    if ((listName == null) || (StringUtil.isEmpty(listName)) || (value == null))
    {
      if (logger.isDebugEnabled()) {
        logger.debug("isValueInList() - " + this.vts.getRequestId() + " - The value or the list name is null." + listName);
      }
      return false;
    }
    try
    {
      return ValueListUtil.getInstance().isValueInListByListName(value, true, listName);
    } catch (Exception e) {
      logger.error("isValueInList() - " + this.vts.getRequestId() + " - Error while checking if value is in list " + listName, e);
    }
    return false;
  }

  /**
   * Linear scan that returns the first data-element definition whose key equals txnElementDefKey.
   * Returns null when trxDef is null or nothing matches.
   */
  static final DataElemDef getMatchingDataElemDef(TransactionDef trxDef, String txnElementDefKey)
  {
    DataElemDef elemDef = null;
    if (trxDef != null)
    {
      List dataElemDefs = trxDef.getTransactionDataElemDefs();
      for (int i = 0; i < dataElemDefs.size(); i++)
      {
        DataElemDef dataElemDef = (DataElemDef)dataElemDefs.get(i);
        if (dataElemDef.getDefKey().equals(txnElementDefKey))
        {
          elemDef = dataElemDef;
          break;
        }
      }
    }
    return elemDef;
  }

  /**
   * Maps an aggregate function id back to its name. An unknown id gives null.
   */
  static final String getAggregrateFunctionName(int aggregrateFunctionType)
  {
    String functionName = null;
    
    if (aggregrateFunctionType == aggregrateFunctionTypeEnum.getElementById("sum").getValue()) {
      functionName = "sum";
    } else if (aggregrateFunctionType == aggregrateFunctionTypeEnum.getElementById("avg").getValue()) {
      functionName = "avg";
    } else if (aggregrateFunctionType == aggregrateFunctionTypeEnum.getElementById("min").getValue()) {
      functionName = "min";
    } else if (aggregrateFunctionType == aggregrateFunctionTypeEnum.getElementById("max").getValue()) {
      functionName = "max";
    }
    return functionName;
  }

  /**
   * Resolves the functions enum on every call. Both substring and endstring map to "substr", none
   * maps to the empty string, and an unknown id gives null.
   */
  static final String getDBFunctionName(int functionType)
  {
    UserDefEnum functionTypeEnum = UserDefEnum.getEnum("tracker.transaction.data.functions.enum");
    
    String functionName = null;
    
    if (functionType == functionTypeEnum.getElementById("none").getValue()) {
      functionName = "";
    }
    else if (functionType == functionTypeEnum.getElementById("round").getValue()) {
      functionName = "round";
    }
    else if (functionType == functionTypeEnum.getElementById("ceil").getValue()) {
      functionName = "ceil";
    }
    else if (functionType == functionTypeEnum.getElementById("floor").getValue()) {
      functionName = "floor";
    }
    else if (functionType == functionTypeEnum.getElementById("substring").getValue()) {
      functionName = "substr";
    }
    else if (functionType == functionTypeEnum.getElementById("endstring").getValue()) {
      functionName = "substr";
    }
    else if (functionType == functionTypeEnum.getElementById("upper").getValue()) {
      functionName = "upper";
    }
    else if (functionType == functionTypeEnum.getElementById("lower").getValue()) {
      functionName = "lower";
    }
    return functionName;
  }

  protected boolean checkActualValueWithFilterValue(DataElemDef elemDef, Integer conditionEnum, Object filterValue, Object actualValue)
  {
    boolean returnValue = false;
    if (logger.isDebugEnabled()) {
      logger.debug("Enter: checkActualValueWithFilterValue()  RequestId = [" + this.vts.getRequestId() + "], " + "DataElemDef = [" + elemDef + "], conditionEnum = [" + conditionEnum + "], " + "actualValue = [" + actualValue + "], " + "filterValue = [" + filterValue + "]");
    }
    

    try
    {
      // elemDef supplies the data type. A null elemDef throws here, and the catch yields false. An
      // unrecognised type also leaves false.
      int dataType = elemDef.getDataType();
      if (dataType == dataTypeEnum.getElementById("numeric").getValue()) {
        // Numeric: only the filter side is converted to a Float; the actual value is passed
        // unchanged. A String actual such as "750" compared greaterthan a filter of "500" is
        // parsed to doubles in checkCondition and passes.
        Float filterFloatValue = new Float(getFloat(filterValue));
        returnValue = checkCondition(actualValue, conditionEnum, filterFloatValue);
      } else if (dataType == dataTypeEnum.getElementById("string").getValue()) {
        returnValue = checkCondition(actualValue, conditionEnum, filterValue);
      } else if (dataType == dataTypeEnum.getElementById("boolean").getValue()) {
        // Boolean: both sides go through getBoolean, so anything other than Boolean true or the
        // text "true" in any case becomes false.
        Boolean filterBooleanValue = new Boolean(getBoolean(filterValue));
        Boolean actualBooleanValue = new Boolean(getBoolean(actualValue));
        returnValue = checkCondition(actualBooleanValue, conditionEnum, filterBooleanValue);
      } else if (dataType == dataTypeEnum.getElementById("date").getValue()) {
        // Date: Date objects pass through, strings are parsed, and any other type becomes null.
        Date filterDateValue = getDate(filterValue);
        Date actualDateValue = getDate(actualValue);
        returnValue = checkCondition(actualDateValue, conditionEnum, filterDateValue);
      }
    } catch (Exception e) {
      logger.debug("Error: checkActualValueWithFilterValue()  RequestId = [" + this.vts.getRequestId() + "], " + "DataElemDef = [" + elemDef + "], conditionEnum = [" + conditionEnum + "], " + "actualValue = [" + actualValue + "], " + "filterValue = [" + filterValue + "]", e);
    }
    


    if (logger.isDebugEnabled()) {
      logger.debug("Exit: checkActualValueWithFilterValue()  Return Value = [" + returnValue + "], RequestId = [" + this.vts.getRequestId() + "], " + "DataElemDef = [" + elemDef + "], conditionEnum = [" + conditionEnum + "], " + "actualValue = [" + actualValue + "], " + "filterValue = [" + filterValue + "]");
    }
    

    return returnValue;
  }

  /**
   * Central comparison behind nearly every check here. The condition id is unboxed, and an
   * exception yields false. isnull, isnotnull, in and notin are handled first for any left side.
   * The other conditions depend on the left side's type: Number, String, Boolean, Date, or
   * anything else including null.
   */
  public boolean checkCondition(Object leftHandSideValue, Integer specifiedConditionEnum, Object rightHandSideValue)
  {
    boolean returnValue = false;
    String conditionStr = null;
    try {
      int specifiedCondition = specifiedConditionEnum.intValue();
      conditionStr = conditionTypeEnum.getElementStrValue(specifiedCondition);
      
      // IP addresses are compared by their numeric value
      if ((rightHandSideValue instanceof IPAddress)) {
        rightHandSideValue = new Long(((IPAddress)rightHandSideValue).getIPLong());
      }
      
      if (logger.isDebugEnabled()) {
        logger.debug("Enter: checkCondition()  RequestId = [" + this.vts.getRequestId() + "], " + "Left Hand Side Value = [" + leftHandSideValue + "], Condition = [" + conditionStr + "], " + "Right Hand Side Value = [" + rightHandSideValue + "]");
      }
      
      // Empty text counts as null, because getString renders the left side first. Both "" and null
      // satisfy isnull.
      if (specifiedCondition == conditionTypeEnum.getElementById("isnull").getValue()) {
        if ((leftHandSideValue == null) || (StringUtil.isEmpty(getString(leftHandSideValue)))) {
          returnValue = true;
        } else {
          returnValue = false;
        }
      } else if (specifiedCondition == conditionTypeEnum.getElementById("isnotnull").getValue()) {
        if ((leftHandSideValue == null) || (StringUtil.isEmpty(getString(leftHandSideValue)))) {
          returnValue = false;
        } else {
          returnValue = true;
        }
      } else if (specifiedCondition == conditionTypeEnum.getElementById("in").getValue()) {
        // For in/notin the right side must be a list-name String. A non-String right side throws
        // ClassCastException, and the catch yields false, even for notin.
        returnValue = isValueInList(leftHandSideValue, (String)rightHandSideValue);
      } else if (specifiedCondition == conditionTypeEnum.getElementById("notin").getValue()) {
        returnValue = !isValueInList(leftHandSideValue, (String)rightHandSideValue);
      } else {
        if ((leftHandSideValue instanceof Number))
        {
          // Both sides become BigDecimal, so a Long 10 and a Float 10.0 compare as equal under
          // equals.
          BigDecimal leftHandSideValueDouble = TrackerEntityFactory.numericDataFromObjectToBigDecimal(leftHandSideValue);
          BigDecimal rightHandSideValueDouble = TrackerEntityFactory.numericDataFromObjectToBigDecimal(rightHandSideValue);
          if (specifiedCondition == conditionTypeEnum.getElementById("equals").getValue()) {
            returnValue = leftHandSideValueDouble.compareTo(rightHandSideValueDouble) == 0;
          }
          else if (specifiedCondition == conditionTypeEnum.getElementById("notequals").getValue()) {
            returnValue = leftHandSideValueDouble.compareTo(rightHandSideValueDouble) != 0;
          }
          else if (specifiedCondition == conditionTypeEnum.getElementById("lessthan").getValue()) {
            returnValue = leftHandSideValueDouble.compareTo(rightHandSideValueDouble) < 0;
          }
          else if (specifiedCondition == conditionTypeEnum.getElementById("lessthanequals").getValue()) {
            returnValue = leftHandSideValueDouble.compareTo(rightHandSideValueDouble) <= 0;
          }
          else if (specifiedCondition == conditionTypeEnum.getElementById("greaterthan").getValue()) {
            returnValue = leftHandSideValueDouble.compareTo(rightHandSideValueDouble) > 0;
          }
          else if (specifiedCondition == conditionTypeEnum.getElementById("greaterthanequals").getValue()) {
            returnValue = leftHandSideValueDouble.compareTo(rightHandSideValueDouble) >= 0;
          }
          else {
            logger.warn("checkCondition(): Unsupported condition operator for numeric values. RequestId = [" + this.vts.getRequestId() + "], " + "Left Hand Side Value = [" + leftHandSideValue + "], " + "Condition = [" + conditionStr + "], " + "Right Hand Side Value = [" + rightHandSideValue + "]");
            

            returnValue = false;
          }
        } else { double leftHandSideValueDouble;
          if ((leftHandSideValue instanceof String))
          {
            String leftHandSideValueStr = (String)leftHandSideValue;
            String rightHandSideValueStr = getString(rightHandSideValue);
            if (specifiedCondition == conditionTypeEnum.getElementById("equals").getValue()) {
              returnValue = leftHandSideValueStr.equals(rightHandSideValueStr);
            }
            else if (specifiedCondition == conditionTypeEnum.getElementById("notequals").getValue()) {
              returnValue = !leftHandSideValueStr.equalsIgnoreCase(rightHandSideValueStr);
            }
            else if (specifiedCondition == conditionTypeEnum.getElementById("equalsignorecase").getValue()) {
              returnValue = leftHandSideValueStr.equalsIgnoreCase(rightHandSideValueStr);
            }
            else if (specifiedCondition == conditionTypeEnum.getElementById("like").getValue()) {
              // Example: "Transfer-Wire" like "wire" is true by the case-insensitive substring
              // test. "Transfer-Wire" like "T.*e" fails that test, then the regex match on the
              // original text succeeds, so the result is true.
              String leftHandSideLower = leftHandSideValueStr.toLowerCase();
              String rightHandSideLower = rightHandSideValueStr.toLowerCase();
              if (leftHandSideLower.indexOf(rightHandSideLower) >= 0) {
                returnValue = true;
              } else {
                returnValue = leftHandSideValueStr.matches(rightHandSideValueStr);
              }
            } else if (specifiedCondition == conditionTypeEnum.getElementById("notlike").getValue())
            {
              String leftHandSideLower = leftHandSideValueStr.toLowerCase();
              String rightHandSideLower = rightHandSideValueStr.toLowerCase();
              if (leftHandSideLower.indexOf(rightHandSideLower) < 0) {
                returnValue = true;
              } else {
                returnValue = !leftHandSideValueStr.matches(rightHandSideValueStr);
              }
            }
            else {
              // Other string conditions compare as numbers: "15" greaterthan "9" parses to 15.0
              // and 9.0 and recurses into the Number branch, giving true. Text that parses to NaN
              // on either side gives false.
              double rightHandSideValueDouble = StringUtil.toDoubleValue(rightHandSideValueStr);
              leftHandSideValueDouble = StringUtil.toDoubleValue(leftHandSideValueStr);
              if ((Double.isNaN(rightHandSideValueDouble)) || (Double.isNaN(leftHandSideValueDouble)))
              {
                logger.warn("checkCondition(): Unsupported condition operator for String values. RequestId = [" + this.vts.getRequestId() + "], " + "Left Hand Side Value = [" + leftHandSideValue + "], " + "Condition = [" + conditionStr + "], " + "Right Hand Side Value = [" + rightHandSideValue + "]");
                returnValue = false;
              }
              else {
                returnValue = checkCondition(new Double(leftHandSideValueDouble), specifiedConditionEnum, new Double(rightHandSideValueDouble));
              }
            }
          }
          else if ((leftHandSideValue instanceof Boolean))
          {
            // Only equals and notequals apply to Booleans. The right side goes through getBoolean,
            // so the text "TRUE" matches Boolean.TRUE.
            Boolean leftHandSideBoolean = (Boolean)leftHandSideValue;
            Boolean rightHandSideBoolean = new Boolean(getBoolean(rightHandSideValue));
            if (specifiedCondition == conditionTypeEnum.getElementById("equals").getValue()) {
              returnValue = leftHandSideBoolean.equals(rightHandSideBoolean);
            } else if (specifiedCondition == conditionTypeEnum.getElementById("notequals").getValue()) {
              returnValue = !leftHandSideBoolean.equals(rightHandSideBoolean);
            } else {
              logger.warn("checkCondition(): Unsupported condition operator for Boolean values. RequestId = [" + this.vts.getRequestId() + "], " + "Left Hand Side Value = [" + leftHandSideValue + "], " + "Condition = [" + conditionStr + "], " + "Right Hand Side Value = [" + rightHandSideValue + "]");
              

              returnValue = false;
            }
          }
          else if ((leftHandSideValue instanceof Date))
          {
            // A right side that cannot become a Date gives null, and compareTo then throws; the
            // catch returns false.
            Date leftHandSideDate = (Date)leftHandSideValue;
            Date rightHandSideDate = getDate(rightHandSideValue);
            if (specifiedCondition == conditionTypeEnum.getElementById("equals").getValue()) {
              returnValue = leftHandSideDate.compareTo(rightHandSideDate) == 0;
            } else if (specifiedCondition == conditionTypeEnum.getElementById("notequals").getValue())
            {
              returnValue = leftHandSideDate.compareTo(rightHandSideDate) != 0;
            }
            else if (specifiedCondition == conditionTypeEnum.getElementById("lessthan").getValue()) {
              returnValue = leftHandSideDate.compareTo(rightHandSideDate) < 0;
            }
            else if (specifiedCondition == conditionTypeEnum.getElementById("lessthanequals").getValue())
            {
              returnValue = leftHandSideDate.compareTo(rightHandSideDate) <= 0;
            }
            else if (specifiedCondition == conditionTypeEnum.getElementById("greaterthan").getValue()) {
              returnValue = leftHandSideDate.compareTo(rightHandSideDate) > 0;
            }
            else if (specifiedCondition == conditionTypeEnum.getElementById("greaterthanequals").getValue())
            {
              returnValue = leftHandSideDate.compareTo(rightHandSideDate) >= 0;
            }
            else
            {
              logger.warn("checkCondition(): Unsupported condition operator for Date values. RequestId = [" + this.vts.getRequestId() + "], " + "Left Hand Side Value = [" + leftHandSideValue + "], " + "Condition = [" + conditionStr + "], " + "Right Hand Side Value = [" + rightHandSideValue + "]");
              

              returnValue = false;
            }
          }
          else if (specifiedCondition == conditionTypeEnum.getElementById("equals").getValue()) {
            // For any other left type, such as entities or null, equals relies on the object's own
            // equals method, and two nulls count as equal.
            if ((leftHandSideValue == null) && (rightHandSideValue == null)) {
              returnValue = true;
            } else if (leftHandSideValue != null) {
              returnValue = leftHandSideValue.equals(rightHandSideValue);
            }
          }
          else if (specifiedCondition == conditionTypeEnum.getElementById("notequals").getValue()) {
            if ((leftHandSideValue == null) && (rightHandSideValue == null)) {
              returnValue = false;
            } else if ((leftHandSideValue == null) && (rightHandSideValue != null)) {
              returnValue = true;
            } else {
              returnValue = !leftHandSideValue.equals(rightHandSideValue);
            }
          }
          else if (specifiedCondition == conditionTypeEnum.getElementById("like").getValue()) {
            // like and notlike on generic objects only look at nullness. like is true only when
            // both sides are null, and notlike is true when exactly one side is null.
            if ((leftHandSideValue == null) && (rightHandSideValue == null)) {
              returnValue = true;
            }
          }
          else if (specifiedCondition == conditionTypeEnum.getElementById("notlike").getValue()) {
            if ((leftHandSideValue == null) && (rightHandSideValue == null)) {
              returnValue = false;
            }
            else if ((leftHandSideValue == null) && (rightHandSideValue != null)) {
              returnValue = true;
            }
            else if ((leftHandSideValue != null) && (rightHandSideValue == null))
            {
              returnValue = true;
            }
          } else {
            logger.warn("checkCondition(): Unsupported condition operator for generic Objects. RequestId = [" + this.vts.getRequestId() + "], " + "Left Hand Side Value = [" + leftHandSideValue + "], " + "Condition = [" + conditionStr + "], " + "Right Hand Side Value = [" + rightHandSideValue + "]");
            

            returnValue = false;
          }
        }
      }
    } catch (Exception e) {
      logger.error("Error: checkCondition()  RequestId = [" + this.vts.getRequestId() + "], " + "Left Hand Side Value = [" + leftHandSideValue + "], Condition = [" + conditionStr + "], " + "Right Hand Side Value = [" + rightHandSideValue + "]", e);
    }
    


    if (logger.isDebugEnabled()) {
      logger.debug("Exit: checkCondition()  Returning Value = [" + returnValue + "], RequestId = [" + this.vts.getRequestId() + "], " + "Left Hand Side Value = [" + leftHandSideValue + "], Condition = [" + conditionStr + "], " + "Right Hand Side Value = [" + rightHandSideValue + "]");
    }
    

    return returnValue;
  }

  /**
   * Applies an attribute filter to the session's current transaction. A null current transaction
   * throws inside the delegate, which catches it and returns false.
   */
  protected boolean checkCurrentTransactionAttributeWithFilterValue(Filter filter)
  {
    boolean returnValue = false;
    String requestId = this.vts.getRequestId();
    if (logger.isDebugEnabled()) {
      logger.debug("Enter: checkCurrentTransactionAttributeWithFilterValue()  RequestId = [" + requestId + "], Filter = [" + filter + "]");
    }
    




    try
    {
      TransactionLogData currentTransaction = this.vts.getCurrentTransaction();
      returnValue = checkTransactionAttributeWithFilterValue(currentTransaction, filter);
    } catch (Exception e) {
      logger.error("Error: checkCurrentTransactionAttributeWithFilterValue(): Error ", e);
    }
    

    return returnValue;
  }

    protected boolean checkTransactionAttributeWithFilterValue(TransactionLogData transactionData, Filter filter) 
    {
        if(logger.isDebugEnabled())
            logger.error("Enter: checkTransactionAttributeWithFilterValue()  RequestId = [" + vts.getRequestId() + "], Filter = [" + filter + "]");

        boolean filterResult = false;
        try 
        {
            String filterAttributeName = filter.getFilterKey();
            if(!StringUtil.isEmpty(filterAttributeName)) 
            {
                Object txnAttributeValue = null;
                // filterValue is resolved before the attribute name is matched. A name matching
                // none of the simple filters leaves the result false.
                Object filterValue = FilterExpr.getFilterValue(filter, vts);
                VTransactionLog vTransactionLog = transactionData.getVTransactionLog();
    
                // simple filter values are pre-defined so there will be specific handling of each filter type
                if(filterAttributeName.equals(
                    simpleFiltersEnum.getElementByIdOrEmptyElementIfUndefined("ext_transaction_id").getElementId()))
                {
                    // The filter key is compared with the element ids of the simple-filter enum,
                    // one log field per branch.
                    txnAttributeValue = vTransactionLog.getExtTransactionId();
                    filterResult = checkCondition(txnAttributeValue, filter.getConditionEnum(), filterValue);
                }
                else if(filterAttributeName.equals(
                    simpleFiltersEnum.getElementByIdOrEmptyElementIfUndefined("transaction_type").getElementId()))
                {
                    // Transaction type and status are boxed as Integers so that checkCondition
                    // takes its numeric branch.
                    txnAttributeValue = new Integer(vTransactionLog.getTransactionType());
                    filterResult = checkCondition(txnAttributeValue, filter.getConditionEnum(), filterValue);
                }
                else if(filterAttributeName.equals(
                        simpleFiltersEnum.getElementByIdOrEmptyElementIfUndefined("requestid").getElementId()))
                {
                    txnAttributeValue = vTransactionLog.getRequestId();
                    filterResult = checkCondition(txnAttributeValue, filter.getConditionEnum(), filterValue);
                }
                else if(filterAttributeName.equals(
                    simpleFiltersEnum.getElementByIdOrEmptyElementIfUndefined("transaction_time").getElementId()))
                {
                    int conditionEnumInt = filter.getConditionEnum();
                    // Time-of-day comparisons use the log's update time, formatted as HH:mm:ss and
                    // then converted to seconds since midnight.
                    String formattedTime = DateUtil.getFromattedDateString(vTransactionLog.getUpdateTime(), "HH:mm:ss");
    
                    if(!(conditionEnumInt == conditionTypeEnum.getElementById("in").getValue() || 
                            conditionEnumInt == conditionTypeEnum.getElementById("notin").getValue())) 
                    {
                        int hoursValue = 0;
                        int minutesValue = 0;
                        int secondsValue = 0;
    
                        StringTokenizer strTokenizer = new StringTokenizer(formattedTime, ":");
                        if(strTokenizer.hasMoreTokens()) 	// Hours
                        {
                            hoursValue = getInt(strTokenizer.nextToken());
                            if(strTokenizer.hasMoreTokens()) 	// Minutes
                            {
                                minutesValue = getInt(strTokenizer.nextToken());
                                if(strTokenizer.hasMoreTokens()) 		// Seconds
                                    secondsValue = getInt(strTokenizer.nextToken());
                            }
                        }
                        // Example: 14:30:15 becomes 14×3600 + 30×60 + 15 = 52215 seconds. A filter
                        // of "09:00" becomes 32400, so greaterthan passes. Missing minutes or
                        // seconds count as 0.
                        int txnTimeInSeconds = hoursValue * 3600 + minutesValue * 60 + secondsValue;

                        hoursValue = 0;
                        minutesValue = 0;
                        secondsValue = 0;
    
                        // The filter value must be a String here. Any other type throws
                        // ClassCastException, and the catch yields false.
                        strTokenizer = new StringTokenizer((String)filterValue, ":");
                        if(strTokenizer.hasMoreTokens()) 	// Hours
                        {
                            hoursValue = getInt(strTokenizer.nextToken());
                            if(strTokenizer.hasMoreTokens()) 	// Minutes
                            {
                                minutesValue = getInt(strTokenizer.nextToken());
                                if(strTokenizer.hasMoreTokens()) 		// Seconds
                                    secondsValue = getInt(strTokenizer.nextToken());
                            }
                        }
                        int filterTimeInSeconds = hoursValue * 3600 + minutesValue * 60 + secondsValue;
    
                        filterResult = checkCondition(new Integer(txnTimeInSeconds), filter.getConditionEnum(), new Integer(filterTimeInSeconds));
                    }
                    else 
                    {
                        // For in/notin, the formatted HH:mm:ss text is looked up in the list named
                        // by the filter value.
                        filterResult = checkCondition(formattedTime, filter.getConditionEnum(), filterValue);
                    }
                }
                else if(filterAttributeName.equals(
                    simpleFiltersEnum.getElementByIdOrEmptyElementIfUndefined("transaction_datetime").getElementId())) 
                {
                    int conditionEnumInt = filter.getConditionEnum();
                    Date txnDateValue = vTransactionLog.getUpdateTime();
    
                    if(!(conditionEnumInt == conditionTypeEnum.getElementById("in").getValue() || 
                            conditionEnumInt == conditionTypeEnum.getElementById("notin").getValue())) 
                    {
                        // Date-time filters parse the filter text to a Date and compare full
                        // timestamps with the log's update time.
                        Date filterDateValue = DateUtil.getDate((String)filterValue, true);
                        filterResult = checkCondition(txnDateValue, filter.getConditionEnum(), filterDateValue);
                    }
                    else 
                    {
                        filterResult = checkCondition(txnDateValue, filter.getConditionEnum(), filterValue);
                    }
                }
                else if(filterAttributeName.equals(
                        simpleFiltersEnum.getElementByIdOrEmptyElementIfUndefined("transaction_status").getElementId()))
                {
                    txnAttributeValue = new Integer(vTransactionLog.getStatus());
                    filterResult = checkCondition(txnAttributeValue, filter.getConditionEnum(), filterValue);
                }

            }
            else 
            {
                logger.warn("checkTransactionAttributeWithFilterValue(): Invalid enum value [" + filter.getFilterKey() + "] for simpleFilter Enum");
            }
        }
        catch(Exception e) 
        {
            logger.error("Error: checkTransactionAttributeWithFilterValue()  RequestId = [" + vts.getRequestId() + "], Filter = [" + filter + "]", e);
        }

        if(logger.isDebugEnabled())
            logger.error("Exit: checkTransactionAttributeWithFilterValue()  Returning Value = [" + filterResult + "], RequestId = [" + vts.getRequestId() + "], Filter = [" + filter + "]");
        return filterResult;
    }

    @Override
    public Date getDate(Object value) 
    {
        // Only Date and String inputs are converted; every other type, including null, gives null.
        if(value == null)
            return null;

        if(value instanceof Date)
            return (Date)value;

        if(value instanceof String)
            return DateUtil.getDate((String)value, true);

        return null;
    }

    @Override
    public boolean getBoolean(Object value) 
    {
        // Boolean.TRUE or the text "true" in any case gives true. Everything else, including null,
        // gives false.
        boolean booleanValue = false;

        if(value instanceof Boolean) 
        {
            booleanValue = ((Boolean)value).booleanValue();
        }
        else if(value instanceof String) 
        {
            String booleanStr = ((String)value).toLowerCase();
            if(booleanStr != null && booleanStr.equals("true"))
                booleanValue = true;
        }
        return booleanValue;
    }

    public long getLong(Object value) 
    {
        // Returns -1 for null or unsupported types. Text that Long.parseLong rejects is treated as
        // time text: FilterExpr.getNumericValueFromTime(value) × 1000.
        long longValue = -1;

        if(value instanceof Number) 
        {
            longValue = ((Number)value).longValue();
        }
        else if(value instanceof String) 
        {
            try 
            {
                longValue = Long.parseLong((String)value);
            }
            catch(NumberFormatException nfe) 
            {
                longValue = FilterExpr.getNumericValueFromTime((String)value) * 1000;
            }
        }

        return longValue;
    }

    @Override
    public int getInt(Object value) 
    {
        // Same rules as getLong, with an int result: "42" gives 42 and null gives -1.
        int intValue = -1;

        if(value instanceof Number) 
        {
            intValue = ((Number)value).intValue();
        }
        else if(value instanceof String) 
        {
            try 
            {
                intValue = Integer.parseInt((String)value);
            }
            catch(NumberFormatException nfe) 
            {
                intValue = FilterExpr.getNumericValueFromTime((String)value) * 1000;
            }
        }

        return intValue;
    }

    @Override
    public float getFloat(Object value) 
    {

        // Same rules as getLong: "12.5" gives 12.5f and null gives -1. The specified-aggregate
        // text of the aggregate checks is parsed here.
        float floatValue = -1;

        if(value instanceof Number) 
        {
            floatValue = ((Number)value).floatValue();
        }
        else if(value instanceof String)
        {
            try 
            {
                floatValue = Float.parseFloat((String)value);
            }
            catch(NumberFormatException nfe) 
            {
                floatValue = FilterExpr.getNumericValueFromTime((String)value) * 1000;
            }
        }

        return floatValue;
    }

    public double getDouble(Object value) 
    {
        // Same rules as getLong, with double precision. checkTokensInParameter uses it to turn
        // tokens into numbers for aggregation.
        double doubleValue = -1;

        if(value instanceof Number) 
        {
            doubleValue = ((Number)value).doubleValue();
        }
        else if(value instanceof String)
        {
            try 
            {
                doubleValue = Double.parseDouble((String)value);
            }
            catch(NumberFormatException nfe) 
            {
                doubleValue = FilterExpr.getNumericValueFromTime((String)value) * 1000;
            }
        }

        return doubleValue;
    }

    @Override
    public String getString(Object value) 
    {
        // Null becomes the empty string, which lets checkCondition treat null and "" alike for
        // isnull and isnotnull.
        String strValue = null;

        if(value == null) 
        {
            strValue = "";
        }
        else if(value instanceof String) 
        {
            strValue = (String)value;
        }
        else 
        {
            strValue = value.toString();
        }

        return strValue;
    }

    protected Long getInternalUserId() throws AlvotoDBException 
    {
        // Caches the first non-null local user id for the life of this instance, so all queries
        // for one request filter on the same id.
        if(internalUserId == null) 
        {
            VTUser vtUser = ruleCache.getVTUser(vts.getRequestId());
            if(vtUser != null)
                internalUserId = vtUser.getLocalUserId();
        }
        if(internalUserId == null)
            logger.warn("Internal UserId NULL for the request : [" + vts.getRequestId() + "]");
        return internalUserId;
    }

    private final Date getLastTransactionDate() 
    {
        // With no session, the current time is used. Otherwise the session's last transaction time
        // anchors the DurationDescriptor windows here, apart from the system-time mode of
        // computeTransactionAggregrateAndCount.
        return (vts == null ? new Date() : vts.getLastTransactionTime());
    }

    // return format string for trunc function
    private String getTimeTruncFormatStr(int timeUnitEnum) 
    {
        // Maps a time-unit id to the format string passed to truncateDate in
        // computeAvgMinMaxLoginCount. An unknown id falls back to the same string as day.
        String ret = "DDD";

        if(timeUnitEnum == UserDefEnum.getElementValue("time.unit.enum", "hour")) 
        {
            ret = "HH24";
        }
        else if(timeUnitEnum == UserDefEnum.getElementValue("time.unit.enum", "day")) 
        {
            ret = "DDD";
        }
        else if(timeUnitEnum == UserDefEnum.getElementValue("time.unit.enum", "week")) 
        {
            ret = "IW";
        }
        else if(timeUnitEnum == UserDefEnum.getElementValue("time.unit.enum", "month")) 
        {
            ret = "MONTH";
        }
        else if(timeUnitEnum == UserDefEnum.getElementValue("time.unit.enum", "year")) 
        {
            ret = "YEAR";
        }

        return ret;
    }

    private  String getCreateTimeColumnName(int timeUnitEnum) 
    {
        // Maps a time-unit id to the trxLog column that computeAvgMinMaxCount groups by. An
        // unknown id gives createTime.
        String ret = "createTime";

        if(timeUnitEnum == UserDefEnum.getElementValue("time.unit.enum", "hour")) 
        {
            ret = "createdHour";
        }
        else if(timeUnitEnum == UserDefEnum.getElementValue("time.unit.enum", "day")) 
        {
            ret = "createdDay";
        }
        else if(timeUnitEnum == UserDefEnum.getElementValue("time.unit.enum", "week")) 
        {
            ret = "createdWeek";
        }
        else if(timeUnitEnum == UserDefEnum.getElementValue("time.unit.enum", "month")) 
        {
            ret = "createdMonth";
        }
        else if(timeUnitEnum == UserDefEnum.getElementValue("time.unit.enum", "year")) 
        {
            ret = "createdYear";
        }

        return ret;
    }

    @Override
    public boolean checkRiskScoreClassification(Integer classificationTypeToCheck, Boolean defaultReturnValue)
    {
        // defaultReturnValue is unboxed first, so it must be non-null. The result can only move to
        // true: a score inside [min, max] sets true, while an out-of-range score, a missing score
        // or an invalid range keeps the default.
        boolean result = defaultReturnValue.booleanValue();
        String requestId = vts.getRequestId();
        if(logger.isDebugEnabled())
            logger.debug("Enter: checkRiskScoreClassification() RequestId = [" + requestId + "], ClassificationType = [" + classificationTypeToCheck + "]");
        
        if(classificationTypeToCheck != null && classificationTypeToCheck.intValue() > 0 )
        {
            UserDefEnumElement riskScoreClassification = 
                riskScoreClassificationEnum.getElement(classificationTypeToCheck.intValue());

            // A negative or missing min or max property means the classification has no usable
            // range.
            int min = riskScoreClassification.getProperty("min", -1);
            int max = riskScoreClassification.getProperty("max", -1);
            
            if( min >= 0 && max >= 0 )
            {
                // The context key that holds the score comes from configuration, with a built-in
                // default key.
                String oaamRiskScoreKey = AlvotoConfig.get("oaam.riskscore.context.key", "OAAMRiskScore");
                Object currentScoreObj = this.keyValueMap.get(oaamRiskScoreKey);
                Integer currentScore = null;

                if( currentScoreObj != null )
                {
                    // The score must be integer text. Text such as "12.5" makes Integer.parseInt
                    // throw NumberFormatException, which this method does not catch.
                    currentScore = Integer.parseInt(currentScoreObj.toString());
                }
                
                if( currentScore != null )
                {
                    // Both bounds are inclusive: with min 0 and max 300, scores 0, 250 and 300 set
                    // true, while 301 keeps the default.
                    if( currentScore.intValue() >= min && currentScore.intValue() <= max )
                        result = true;
                }
                else
                {
                    logger.info("checkRiskScoreClassification(). Risk Score not found in context map. RequestId ["+requestId+"]. Returning default value.");
                }
            }
            else
            {
                logger.info("checkRiskScoreClassification(). Invalid Score range for classification type ["+riskScoreClassification.getName()+"]. Returning default value.");
            }
        }

        if(logger.isDebugEnabled())
            logger.debug("Exit: checkRiskScoreClassification(), Returning [" + result + "] RequestId = [" + requestId + "], ClassificationType = [" + classificationTypeToCheck + "]");
        
        return result;
    }

    public Entity getEntityFromTransaction(TransactionLogData logData, String entityMapDefFQKey) 
    {
        Entity entity = null;
        
        if(logger.isDebugEnabled())
            logger.debug("Enter: getEntityFromTransaction() entityMapDefFQKey = ["+entityMapDefFQKey+"]");
        
        try {
    		// Get transaction definition key
    		TransactionDefUtil trxDefUtil = TransactionDefUtil.getInstance();
    		String trxDefKey = trxDefUtil.getTransactionDefKeyFromFQKey(entityMapDefFQKey);
    		TransactionDef trxDef = trxDefUtil.getTransactionDef(trxDefKey);
    		if(trxDef != null && logData != null) {
    		    // check that the transaction types match for the def in the rule condition and the transaction log
                Long currentTxnDefId = logData.getTransactionDef().getTransactionDefId();
                // Same lookup as getEntityFromCurrentTransaction, but against the given log data.
                // A definition mismatch or a missing entity map gives null, and errors are logged
                // and also give null.
                if(currentTxnDefId.equals(trxDef.getTransactionDefId())) {
    			    String entityRelationType = trxDefUtil.getEntityRelationTypeFromFQKey(entityMapDefFQKey);
    				TransactionEntityMapDef entityInstance = trxDef.getTransactionEntityMapDefByRelType(entityRelationType);
    				if(entityInstance != null) {
    					entity = logData.getEntityByDefMapId(entityInstance.getTrxEntDefMapId());
    				}	
                }
                else if(logger.isDebugEnabled())
                    logger.debug("Transaction Log does not match the TxnDef specified in the rule condition. Transaction Log TxnDef: " + 
                        currentTxnDefId + ", RuleTxnDefId: " + trxDef.getTransactionDefId());
    		}
        } catch(Exception e) {
            logger.error("Error: getEntityFromTransaction() entityMapDefFQKey = ["+entityMapDefFQKey+"]", e);
        }
        if(logger.isDebugEnabled())
            logger.debug("Exit: getEntityFromTransaction() Returning Entity: ["+entity+"], entityMapDefFQKey = ["+entityMapDefFQKey+"]");
        return entity;
    }
}
