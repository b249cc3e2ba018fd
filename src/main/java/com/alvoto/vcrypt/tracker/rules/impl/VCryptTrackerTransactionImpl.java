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
	protected VCryptDataAccessMgr databaseMgr;
	protected VCryptTrackerSession vts;
	protected static UserDefEnum dataTypeEnum = UserDefEnum.getEnum("tracker.transaction.entity.profile.data.type.enum");
	protected static UserDefEnum conditionTypeEnum = UserDefEnum.getEnum("tracker.transaction.data.conditions.enum");
	protected static UserDefEnum aggregrateFunctionTypeEnum = UserDefEnum.getEnum("tracker.transaction.data.aggregrate.functions.enum");
	protected static UserDefEnum nestedCountFunctionTypeEnum = UserDefEnum.getEnum("tracker.transaction.data.nestedcount.functions.enum");
	protected static UserDefEnum simpleFiltersEnum = UserDefEnum.getEnum("tracker.transaction.rules.filter.simplefilter.enum");
	protected static UserDefEnum contextFiltersEnum = UserDefEnum.getEnum("tracker.transaction.rules.filter.contextfilter.enum");
	protected static UserDefEnum valueType = UserDefEnum.getEnum("value.type.enum");
	protected static UserDefEnum tokenCheckTypesEnum = UserDefEnum.getEnum("tracker.rules.checktokens.checktypes.enum");
	
	
	protected Long internalUserId = null;
	protected RuleCache ruleCache = null;
	
        private static UserDefEnum riskScoreClassificationEnum = UserDefEnum.getEnum("oracle.oaam.common.rules.riskscore.classification.enum");
        
	/**
	 * The default is true, so by default the system time is used when durations are computed.
	 */
	private static final AlvotoPropertyBoolean computeTransactionAggregateAndCountCurrentDate = new AlvotoPropertyBoolean("tracker.transaction.condition.computeDuration.useSystemTime", true);

	public VCryptTrackerTransactionImpl(VCryptTrackerSession vts, Map dataMap) throws AlvotoDBException{
		databaseMgr = new VCryptDataAccessMgr();
		this.vts = vts;

		// A null map is replaced by an immutable empty map, so every lookup returns null and no
		// getter needs its own null check.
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
		return keyValueMap;
	}

	/**
	 * @see com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerTransaction#getStringValue(String)
	 */
	public String getStringValue(String key){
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
		// -1 is returned both for a missing key and for a value that is not a long, so it cannot
		// be told apart from a stored -1. Decimal text such as "1.5" fails here.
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
		// As with getNumberValue, -1 also stands for a missing or unparsable value.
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
		
		// Only the string "true", in any case, gives true. Missing keys and any other text give
		// false.
		return Boolean.valueOf(returnValue).booleanValue();	
	}

	/**
	 * @see com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerTransaction#getDateValue(String)
	 */
	public Date getDateValue(String key){
		Object obj = keyValueMap.get(key);
		Date returnValue = null;
		if (obj != null) {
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
		List retValue = Collections.EMPTY_LIST;
		String value = null;
		
		if (!StringUtil.isEmpty(key)) {
			// The key is trimmed before lookup, unlike the other getters, which use the key
			// exactly as given.
			key = key.trim();
			Object obj = keyValueMap.get(key);	
			if (obj != null) {
				value = obj.toString();			
				String []values = StringUtil.splitCSV(value);
				// Arrays.asList gives a fixed-size list, and EMPTY_LIST is immutable, so callers
				// must not add to the result.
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
		// A null flag is treated as TRUE, which means a membership test.
		if (returnValue == null)
			returnValue = Boolean.TRUE;			

		boolean retValue = returnValue.booleanValue();
		
		if (!StringUtil.isEmpty(valueToCheck)) {
			
			valueToCheck = valueToCheck.trim();
			List list = getCSVList(key);
			// A TRUE returnValue asks "is the value in the list" and FALSE asks "is it absent". An
			// empty valueToCheck skips the check and returns the flag itself.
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
		Date date = getDateValue(key);

		if (date == null) {
			if (logger.isDebugEnabled())
				logger.debug("Null value for key=" + key + ", default=" + defaultValue.booleanValue() + ", requestId=" + vts.getRequestId());

			// defaultValue is used only when the date is missing or unparsable. A null
			// defaultValue at that point throws a NullPointerException.
			return defaultValue.booleanValue();
		}
		
		Date toCompare = getLastTransactionDate();
		
		// isAfter=false means "not after", so a date equal to the reference counts as true. The
		// reference is the last transaction date, not the system time.
		return (isAfter.booleanValue() ? date.after(toCompare) : !date.after(toCompare));
	}

	/**
	 * @see com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerTransaction#compareNameValue(String, Integer, String)
	 */
	public boolean compareNameValue(String nameKey, Integer operator, String dbValue) {
		
		if (logger.isDebugEnabled())
			logger.debug("Enter compareNameValue(): nameKey = ["+nameKey+"], operator = ["+operator+"], value = ["+ dbValue+"]");
		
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
		// A missing key gives false whatever the operator is, even for a negative comparison.
		if (paramValue != null) {
			String paramValueStr = paramValue.toString();
			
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
		boolean returnValue = defaultReturnValue.booleanValue();

		String dateGroupValue = getStringValue(dateGroupKey);
		if (dateGroupValue == null || dateGroupValue.trim().length() == 0) {
			if (logger.isDebugEnabled()) {
				logger.debug("Empty name=" + dateGroupValue + ", returning " + returnValue + ", requestId=" + vts.getRequestId());
			}
			return returnValue;
		}

		try {
			List list = ValueListUtil.getInstance().getListElements(dateGroupValue.trim());

			if (list != null && !list.isEmpty()) {

				VStringValueElement valElement = (VStringValueElement) list.get(0);

				// Only the first element of the named list is read, as a date string. If it does
				// not parse to a date, date.getTime() throws.
				Date date = DateUtil.getDate(valElement.getValue(), true);
				
				if(plusDays.intValue() > 0){
					// One day is 86400000 ms. The cast to long happens before the multiply, so
					// large day counts do not overflow int; for example, 30 days is 2592000000 ms.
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
		String funcName = "getSecureFingerprint " + vts.getRequestId();

		String userAgentValue = getStringValue(userAgentKey);
		String localLangValue = getStringValue(localLangKey);
		String localCountryValue = getStringValue(localCountryKey);
		String localVariantValue = getStringValue(localVariantKey);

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
		if (paramList == null)
			return false;

		boolean defaultReturn = false;
		String nameKey;
		Integer operator;
		String dbValue;
		// Entries with an empty name are skipped. A named key that is absent from the map counts
		// as a pass, so the result is true if at least one name is present and no present value
		// fails. Each row must hold String, Integer and String at indexes 0, 1 and 2, or the cast
		// throws.
		for (int i = 0; i < paramList.length; i++) {
			nameKey = (String) paramList[i][0];

			if (nameKey == null || nameKey.trim().length() == 0)
				continue;

			defaultReturn = true;
			operator = (Integer) paramList[i][1];
			dbValue = (String) paramList[i][2];

			Object paramValue = keyValueMap.get(nameKey.trim());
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
		boolean retValue = false;
		try {
			VTUser vtUser = this.ruleCache.getVTUser(this.vts.getRequestId());
			// userId filtering is added only when a local user id exists; otherwise transactions
			// of this type from all users match.
			Long userId = vtUser.getLocalUserId();

			String queryStr = "select * from VTransactionLog tranLog";

			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery.setQueryString(queryStr);
			if (userId != null)
				dbQuery.addCompare("tranLog.userId", 1,  userId);
			dbQuery.addCompare("tranLog.transactionType", 1,  type);

			Date toDate = this.vts.getRequestDate();
			// The window ends at the request date, not the system time, and runs back by
			// withinTime units.
			Date fromDate = RulesUtil.getInstance().calculateFromDate(toDate, withinTime.intValue(), timeUnit.intValue());
			dbQuery.addInBetween("tranLog.createTime", fromDate, toDate);

			List retList = this.databaseMgr.executeDBQuery(dbQuery);
			retValue = (retList != null && retList.size() > 0);
		}catch(AlvotoDBException e){
			logger.error("Error hasTransaction type=" + type + ", withinTime=" + withinTime + ", timeUnit=" + timeUnit + ", requestId=" + this.vts.getRequestId(), e);
		}
		
		if (logger.isDebugEnabled())
			logger.error("hasTransaction type=" + type + ", withinTime=" + withinTime + ", timeUnit=" + timeUnit + ", retValue=" + retValue+ ", requestId=" + this.vts.getRequestId());
		
		return retValue;
	}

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
			// Only String values are tokenized; a non-String value such as a number in the map
			// yields false, not its toString().
			if (obj == null || !(obj instanceof String) || StringUtil.isEmpty((String)obj)){
				returnValue = false;
				
				logger.error("checkTokensInParameter(): Value for the parameter ["+parameterKey +"] is NULL or invalid String. Returning false as the outcome");
				return returnValue;
			}
			stringValue = (String)obj;
			
			if (StringUtil.isEmpty(tokenDelimiter)){
				returnValue = false;
				
				logger.error("checkTokensInParameter(): Token Delimiter is NULL or empty. Returning false as the outcome");
				return returnValue;
			}
			
			// A checkType that matches none of the three enum values leaves every flag false.
			// Tokens are then summed or compared against nothing, and the method returns false.
			long checkTypeLong = checkType.longValue();
			if (checkTypeLong == tokenCheckTypesEnum.getElementById("checkany").getValue())
				checkAnyToken = true;
			else if (checkTypeLong == tokenCheckTypesEnum.getElementById("checkall").getValue())
				checkAllTokens = true;
			else if (checkTypeLong == tokenCheckTypesEnum.getElementById("checkaggregate").getValue())
				checkAggregate = true;
			
			if (checkAggregate){
				// Aggregate mode needs a positive function id. Any other positive id that is not
				// sum, avg, min or max leaves the aggregate at 0.
				if (aggregrateFunctionEnum == null || aggregrateFunctionEnum.intValue() <= 0){
					returnValue = false;
					logger.error("checkTokensInParameter(): Check Type is specified as 'checkAggregate' but 'aggregate' function is not specified. Returning false as the outcome");
					return returnValue;
				}
				
				if (aggregrateFunctionEnum.intValue() == aggregrateFunctionTypeEnum.getElementById("min").getValue()){
					// Min starts at Double.MAX_VALUE so the first token always replaces it. Sum,
					// avg and max start at 0, so max over only negative numbers stays 0.
					aggregateValue = Double.MAX_VALUE;
				}
			}
			
			ValueListUtil valueListUtil = ValueListUtil.getInstance();
			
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
			
			// The tokenizer is built without a delimiter; each nextToken(tokenDelimiter) call
			// switches it to tokenDelimiter, so every token is split on that delimiter and not on
			// whitespace. Each character of the delimiter string counts as a separator, and empty
			// tokens between adjacent separators are skipped.
			StringTokenizer tokenizer = new StringTokenizer(stringValue);
			
			//For "in" / "notin" the list name itself is the right hand side
			Object rightHandSideValue = valueList.getListName();
			
			
			/**
			 * For any other condition the first element of the list is used as the single value to compare with.
			 */
			if (specifiedConditionEnum.intValue() == conditionTypeEnum.getElementById("in").getValue()
					|| specifiedConditionEnum.intValue() == conditionTypeEnum.getElementById("notin").getValue()){
			} else{
				// A failure to read the elements leaves the right-hand side null instead of
				// aborting. The call also throws into this catch when the list is empty, because
				// get(0) fails.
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
				// The match is case-insensitive. An invalid pattern throws PatternSyntaxException,
				// which the outer catch turns into false.
				pattern = Pattern.compile(tokenRegex, Pattern.CASE_INSENSITIVE);
			}
			
			int validTokensCount = 0;
			while(tokenizer.hasMoreTokens()){
				String token = tokenizer.nextToken(tokenDelimiter);
				token = token.trim();
				
				// Stripping runs before the regex, so the pattern sees the token with these
				// characters removed. The array is compacted in place, and only the first pos
				// characters are kept.
				if (charsToRemove != null && charsToRemove.length > 0){
					/**
					 * Character filtering/stripping should happen before we apply the regex on the token.
					 */
					char []chars = token.toCharArray();
					
					int pos = 0;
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
					// find() keeps only the first match, not the whole token. Tokens with no match
					// are skipped and are not counted in validTokensCount.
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
				
				validTokensCount++;
				
				// For checkall the result stays false when no token passes the regex, since the
				// loop body never runs; a single failing token stops the loop with false. For
				// checkany the first passing token stops the loop with true.
				if (checkAnyToken || checkAllTokens){
					boolean conditionResult = checkCondition(token, specifiedConditionEnum, rightHandSideValue);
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
					// Divides by the count of tokens that passed the regex, not by all tokens. If
					// none passed, the double division gives NaN for a zero sum, and the
					// comparison then runs against NaN.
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
					// For in/notin the aggregate is compared against the list name, not against a
					// single element.
					returnValue = checkCondition(new Double(aggregateValue), specifiedConditionEnum, rightHandSideValue);
				}else{
					// The first list element is cast to String and parsed as a double. A
					// non-numeric element, or a null one after a failed fetch, throws here, and
					// the outer catch turns that into false.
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
}
