/*
 * Reads KBA question settings from the database through a single shared instance: validations,
 * scoring policies, score attributes, answer hints, locale records and whether users hold a
 * question. Most instance query methods call beginSession, build one or two AlvotoDBQuery objects
 * (often an outer query filtered by an IN subquery of ids), run executeDBQuery, and call
 * endSession in a finally block so the session is closed even when the query throws. The two
 * getKbaValidations overloads run their queries without opening or closing a session themselves.
 * Static helpers turn SortObject lists into order-by clauses and build locale keys from enum or
 * record properties.
 */
package com.alvoto.vcrypt.kba.util;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.queries.QueryParameters;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.QueryResult;
import com.alvoto.common.util.SortObject;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;
import com.alvoto.vcrypt.bean.VAlvotoLocale;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * This class provides methods to perform DB operations related to KBA
 * functionality
 */
public class KbaManager extends VCryptDataAccessMgr {
	/**
	 * Static so that the static sort and locale helpers can log as well as the instance methods.
	 */
	private static Logger logger = Logger.getLogger(KbaManager.class);
	
	/**
	 * Holds the single instance handed out by getInstance; it stays null until a constructor call
	 * succeeds.
	 */
	private static KbaManager kbaManager = null;
	
	/**
	 * Private so that instances can only be obtained through getInstance.
	 */
	private KbaManager()
	throws AlvotoDBException {
		super();
	}

	/**
	 * Static method to get KBA Manager Class
	 * @throws AlvotoDBException
	 * @return
	 */
	public static KbaManager getInstance()
	throws AlvotoDBException {
		// The instance is created lazily at most once under the class lock. If the constructor
		// throws AlvotoDBException, the field stays null and the next call tries again.
		if(kbaManager == null) {
			synchronized(KbaManager.class) {
				// Checked again inside the lock so that a thread that waited for the lock does not
				// create a second instance after another thread already has.
				if(kbaManager == null) {
					kbaManager = new KbaManager();
				}
			}
		}
		return kbaManager;
	}

	/**
	 * Method returns list of Validations for a question
	 * @param questionId
	 * @return
	 * @throws AlvotoDBException
	 */
	public List getValidationsForQuestion(Long questionId)
	throws AlvotoDBException {
		List resultList = null;
		try {
			beginSession();
			// Inner query selects the validation ids mapped to this question; the outer query then
			// keeps only validations whose id appears in that set.
			AlvotoDBQuery validationIdQuery = new AlvotoDBQuery();
			validationIdQuery.setQueryString("select vqvm.validationId from VCryptQuestionValidationMap vqvm");
			validationIdQuery.addCompare("vqvm.questionId", 1, questionId);

			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery.setQueryString("select val from VCryptValidation val");
			dbQuery.addInSubquery("val.validationId", 11, validationIdQuery);

			// Scope names come from a comma-separated setting, falling back to "question"; a value
			// such as "question,global" gives two names, each turned into its enum value on the
			// next line, so validations of either scope are returned.
			String [] question = StringUtil.getStringsFromCSV(AlvotoConfig.get("alvoto.question.validation.scopes.for.question", "question"));
			List inList = UserDefEnum.getEnumElementValues("alvoto.question.validation.scope.enum", question);
			dbQuery.addInList("val.validationScope", 11, inList);
			
			resultList = executeDBQuery(dbQuery);
		}
		finally {
			// Runs whether or not the query succeeded, so every beginSession above is matched by
			// an endSession.
			endSession();
		}
		return resultList;
	}
	
	/**
	 * Method returns list of Validation IDs for a question 
	 * @param questionId
	 * @return
	 * @throws AlvotoDBException
	 */
	public List getValidationIdsForQuestion(Long questionId)
	throws AlvotoDBException {
		List resultList = null;
		try {
			beginSession();
			// Unlike getValidationsForQuestion, this returns the raw mapped ids with no scope
			// filter and no join to the validation table.
			AlvotoDBQuery validationIdQuery = new AlvotoDBQuery();
			validationIdQuery.setQueryString("select vqvm.validationId from VCryptQuestionValidationMap vqvm");
			validationIdQuery.addCompare("vqvm.questionId", 1, questionId);

			resultList = executeDBQuery(validationIdQuery);
		}
		finally {
			endSession();
		}
		return resultList;
	}

	/**
	 * Method returns list of global Validations 
	 * @return
	 * @throws AlvotoDBException
	 */
	public List getGlobalValidations()
	throws AlvotoDBException {
		List resultList = null;
		try {
			beginSession();
			AlvotoDBQuery validationIdQuery = new AlvotoDBQuery();
			validationIdQuery.setQueryString("select vqgv.validationId from VCryptQuestionGlobalValidation vqgv");
			// Only global-validation rows with status 1 contribute ids.
			validationIdQuery.addCompare("vqgv.status", 1, new Integer(1));

			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery.setQueryString("select val from VCryptValidation val");
			dbQuery.addInSubquery("val.validationId", 11, validationIdQuery);

			// Same shape as the per-question lookup, but the scope list comes from the global
			// setting, defaulting to "global".
			String [] global = StringUtil.getStringsFromCSV(AlvotoConfig.get("alvoto.question.validation.scopes.for.global", "global"));
			List inList = UserDefEnum.getEnumElementValues("alvoto.question.validation.scope.enum", global);
			dbQuery.addInList("val.validationScope", 11, inList);
			
			resultList = executeDBQuery(dbQuery);
		}
		finally {
			endSession();
		}
		return resultList;
	}
	
	/**
	 * Method returns list of Multi Question Validators
	 * @return
	 * @throws AlvotoDBException
	 */
	public List getMultiQuestionValidators() 
	throws AlvotoDBException {
		List resultList = null;
		try {
			beginSession();
			AlvotoDBQuery validationIdQuery = new AlvotoDBQuery();
			// Uses the same status-1 global id subquery as getGlobalValidations; the only
			// difference is the scope list read on the config line below.
			validationIdQuery.setQueryString("select vqgv.validationId from VCryptQuestionGlobalValidation vqgv");
			validationIdQuery.addCompare("vqgv.status", 1, new Integer(1));

			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery.setQueryString("select val from VCryptValidation val");
			dbQuery.addInSubquery("val.validationId", 11, validationIdQuery);

			String [] multiQuestion = StringUtil.getStringsFromCSV(AlvotoConfig.get("alvoto.question.validation.scopes.for.multiQuestion", "multiQuestion"));
			List inList = UserDefEnum.getEnumElementValues("alvoto.question.validation.scope.enum", multiQuestion);
			dbQuery.addInList("val.validationScope", 11, inList);
			
			resultList = executeDBQuery(dbQuery);
		}
		finally {
			endSession();
		}
		return resultList;
	}


	/**
	 * Retrieves QDA Validations information from the DB
	 * @param pQueryParameters
	 * @param pAttrMap
	 * @param pFrom
	 * @param pTotal
	 * @return
	 */
	public QueryResult getKbaValidations(QueryParameters pQueryParameters, Map pAttrMap, Integer pFrom, Integer pTotal, List pSortList)
	throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("getKbaValidations(" + pQueryParameters + "), from=" + pFrom + ", total=" + pTotal);
		}
		// No beginSession or endSession is called in this method, unlike the single-purpose
		// lookups above.
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString("select kbaValidation from VCryptValidation kbaValidation");
		
		
		// Each filter is passed the pAttrMap value for its parameter name; the same map is later
		// handed to handleSort to translate sort names.
		pQueryParameters.addCompareIntegerArray("validationScope", (String)pAttrMap.get("validationScope"), dbQuery);
		pQueryParameters.addCompareIntegerArray("validationScheme", (String)pAttrMap.get("validationScheme"), dbQuery);		
		pQueryParameters.addCompareStringIgnoreCase("validationName", (String)pAttrMap.get("validationName"), dbQuery);
		
		String dateFilterStatus = pQueryParameters.getParameter("dateFilterStatus");
		boolean dateFilterDisabled = false;
		// A dateFilterStatus of exactly "disabled" switches off the date range:
		// setDatesInQueryString is called and the between-date filter is not added. Null or any
		// other value keeps the filter.
		if(( null != dateFilterStatus ) && (dateFilterStatus.equals("disabled"))){
			dateFilterDisabled = true;
			pQueryParameters.setDatesInQueryString("fromDate", "toDate");
		}

		if( !dateFilterDisabled ){
			pQueryParameters.addInBetweenDate("fromDate", "toDate", (String)pAttrMap.get("fromDate"), dbQuery);
		}
		
		// validationName is the default sort key; it is appended after the caller's sorts unless
		// the caller already sorted on that attribute.
		handleSort(pAttrMap, pSortList, dbQuery, new SortObject("validationName", false));
		
		List resultList = executeDBQuery(dbQuery);
		
		// Only the result list is filled in on the returned QueryResult.
		QueryResult result = new QueryResult();
		result.setResultList(resultList);
		
		return result;
	}

	/**
	 * Retrieves QDA Validations information from the DB
	 * @param pQueryParameters
	 * @param pAttrMap
	 * @param pSortList
	 * @return
	 */
	public QueryResult getKbaValidations(QueryParameters pQueryParameters, Map pAttrMap, List pSortList)
	throws AlvotoDBException {
		if (logger.isDebugEnabled()) {
			logger.debug("getKbaValidations(" + pQueryParameters + ")");
		}
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		// This overload applies no filters, so every validation row is returned, ordered by the
		// caller's sorts and then the default.
		dbQuery.setQueryString("select kbaValidation from VCryptValidation kbaValidation");
		
		handleSort(pAttrMap, pSortList, dbQuery, new SortObject("validationName", false));
		
		List resultList = executeDBQuery(dbQuery);
		
		QueryResult result = new QueryResult();
		result.setResultList(resultList);
		
		return result;
	}	
	
	/**
	 * This method returns Scoring policy of given type from DB
	 * @param pPolicyType
	 * @return
	 * @throws AlvotoDBException
	 */
	public List getScoringPolicy(int pPolicyType)
	throws AlvotoDBException {
		List resultList = null;
		try {
			beginSession();
			
			AlvotoDBQuery finalScoreQuery = new AlvotoDBQuery();
			finalScoreQuery.setQueryString("select vsp from VCryptScoringPolicy vsp");
			// The int policy type is boxed so that it can be passed as a compare value.
			finalScoreQuery.addCompare("vsp.policyType", 1, new Integer(pPolicyType));
			
			resultList = executeDBQuery(finalScoreQuery);
		}
		finally {
			endSession();
		}
		return resultList;
	}


	/**
	 * Method returns list of Score attributes
	 * @param pPolicyId
	 * @return
	 * @throws AlvotoDBException
	 */
	public List getScoreAttributes(Long pPolicyId)
	throws AlvotoDBException {
		List resultList = null;
		try {
			beginSession();
			
			AlvotoDBQuery attributesQuery = new AlvotoDBQuery();
			attributesQuery.setQueryString("select vsa from VCryptScoreAttributes vsa");
			attributesQuery.addCompare("vsa.policyId", 1, pPolicyId);
			// Attributes come back ordered by their attrType column.
			attributesQuery.addOrderByString("vsa.attrType", true);
			
			resultList = executeDBQuery(attributesQuery);
		}
		finally {
			endSession();
		}
		return resultList;
	}

	/**
	 * Method returns list of Answer Hints
	 * @return
	 * @throws AlvotoDBException
	 */
	public List getAnswerHints() 
	throws AlvotoDBException {
		List resultList = null;
		try {
			beginSession();
			AlvotoDBQuery answerHintQuery = new AlvotoDBQuery();
			// No filter: every answer hint row is returned.
			answerHintQuery.setQueryString("select vah from VCryptAnswerHint vah");
			
			resultList = executeDBQuery(answerHintQuery);
		}
		finally {
			endSession();
		}
		return resultList;
	}

	/**
	 * Method returns list of global Answer Hints
	 * @return
	 * @throws AlvotoDBException
	 */
	public List getGlobalAnswerHints() 
	throws AlvotoDBException {
		List resultList = null;
		try {
			beginSession();
			AlvotoDBQuery globalAnswerHintQuery = new AlvotoDBQuery();
			// Only global answer-hint entries with status 1 select hints in the outer query.
			globalAnswerHintQuery.setQueryString("select vgah.answerHintId from VCryptGlobalAnswerHint vgah");
			globalAnswerHintQuery.addCompare("vgah.status", 1, new Integer(1));

			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery.setQueryString("select vah from VCryptAnswerHint vah");
			dbQuery.addInSubquery("vah.answerHintId", 11, globalAnswerHintQuery);
			
			resultList = executeDBQuery(dbQuery);
		}
		finally {
			endSession();
		}
		return resultList;
	}

	/**
	 * Method returns list of AnswerHints for a question
	 * @param questionId
	 * @return
	 * @throws AlvotoDBException
	 */
	public List getAnswerHintsForQuestion(Long questionId)
	throws AlvotoDBException {
		List resultList = null;
		try {
			beginSession();
			// Inner query collects the hint ids mapped to the question; the outer query loads
			// those hints.
			AlvotoDBQuery answerIdQuery = new AlvotoDBQuery();
			answerIdQuery.setQueryString("select vqahm.answerHintId from VCryptQuestionAnswerHintMap vqahm");
			answerIdQuery.addCompare("vqahm.questionId", 1, questionId);

			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery.setQueryString("select vah from VCryptAnswerHint vah");
			dbQuery.addInSubquery("vah.answerHintId", 11, answerIdQuery);
			
			resultList = executeDBQuery(dbQuery);
		}
		finally {
			endSession();
		}
		return resultList;
	}

	/**
	 * This method adds 'order by' clauses to the criteria query based on the request parameter, and param name to column name map
	 * @param pParamNameToColNameMap
	 * @param pParamList
	 * @param pQuery
	 * @param pDefaultSort
	 */
	public static void handleSort(Map pParamNameToColNameMap, List pParamList, AlvotoDBQuery pQuery, SortObject pDefaultSort) {
		// A null list with a default sort becomes an empty list, so only the default is applied; a
		// null list with no default leaves the query unchanged.
		if(pParamList == null && pDefaultSort != null) {
			pParamList = new ArrayList();
		}
		else if(pParamList == null) {
			return;
		}

		// Records whether the caller already sorted on the default attribute, so the default is
		// not added a second time.
		boolean addedDefaultSort = false;
		Iterator iter=pParamList.iterator();
		while(iter.hasNext()) {
			SortObject sortObject = (SortObject)iter.next();
			// Entries with an empty name, or a name missing from the map, are logged and skipped;
			// the remaining entries keep their list order as sort priority.
			if(StringUtil.isEmpty(sortObject.getAttrName())) {
				logger.warn("Attribute name in sortobject is empty");
				continue;
			}
			String fieldName = (String)pParamNameToColNameMap.get(sortObject.getAttrName());
			if(StringUtil.isEmpty(fieldName)) {
				logger.warn("Param name " + sortObject.getAttrName() + " is not found in the param attribute map table");
				continue;
			}
			pQuery.addOrderBy(fieldName, sortObject.getIsAscending());
			// The match is on the request attribute name, not on the mapped column name.
			if(pDefaultSort != null && sortObject.getAttrName().equals(pDefaultSort.getAttrName())) {
				addedDefaultSort = true;
			}
		}
		// Default goes last as the lowest-priority key. With map {date to "v.createTime",
		// validationName to "v.validationName"}, list [date] and default validationName, order-by
		// is added for v.createTime and then for v.validationName.
		if((!addedDefaultSort) && pDefaultSort != null) {
			String fieldName = (String)pParamNameToColNameMap.get(pDefaultSort.getAttrName());
			if(StringUtil.isEmpty(fieldName)) {
				logger.warn("Param name " + pDefaultSort.getAttrName() + " is not found in the param attribute map table");
			}
			else {
				pQuery.addOrderBy(fieldName, pDefaultSort.getIsAscending());
			}
		}
	}
	
	/**
	 * This method returns order by clauses that has to be added to the raw sql based on the request parameter, and param name to column name map
	 * @param pParamNameToColNameMap
	 * @param pSortList
	 * @param pDefaultSort
	 * @return 
	 */
	public static String handleSortForRawSQL(Map pParamNameToColNameMap, List pSortList, SortObject pDefaultSort) {
		boolean addedOrderByClause = false;
		// Result is returned without a leading space, so the caller supplies spacing when joining
		// it to its SQL.
		StringBuffer orderBy = new StringBuffer();
		if(pSortList == null && pDefaultSort != null) {
			pSortList = new ArrayList();
		}
		else if(pSortList == null) {
			return "";
		}

		boolean addedDefaultSort = false;
		Iterator iter=pSortList.iterator();
		while(iter.hasNext()) {
			SortObject sortObject = (SortObject)iter.next();
			if(StringUtil.isEmpty(sortObject.getAttrName())) {
				logger.warn("Attribute name in sortobject is empty");
				continue;
			}
			String fieldName = (String)pParamNameToColNameMap.get(sortObject.getAttrName());
			if(StringUtil.isEmpty(fieldName)) {
				logger.warn("Param name " + sortObject.getAttrName() + " is not found in the param attribute map table");
				continue;
			}
			// The first mapped entry starts the clause with "order by "; each later one is
			// preceded by ", ".
			if(addedOrderByClause) {
				orderBy.append(", ");
			}
			else {
				addedOrderByClause = true;
				orderBy.append("order by ");
			}
			// Ascending adds no keyword, which the database treats as ascending; descending
			// appends " DESC".
			orderBy.append(fieldName).append(sortObject.getIsAscending() ? "" : " DESC");
			if(pDefaultSort != null && sortObject.getAttrName().equals(pDefaultSort.getAttrName())) {
				addedDefaultSort = true;
			}
		}
		// Unlike handleSort, the default is appended only when no clause was written at all. With
		// map {date to "CREATE_TIME", name to "NAME"}, list [date descending] and default name,
		// the result is "order by CREATE_TIME DESC"; with an empty list it is "order by NAME" plus
		// " DESC" if the default is descending.
		if((!(addedOrderByClause || addedDefaultSort)) && pDefaultSort != null) {
			String fieldName = (String)pParamNameToColNameMap.get(pDefaultSort.getAttrName());
			if(StringUtil.isEmpty(fieldName)) {
				logger.warn("Param name " + pDefaultSort.getAttrName() + " is not found in the param attribute map table");
			}
			else {
				orderBy.append("order by ").append(fieldName).append(pDefaultSort.getIsAscending() ? "" : " DESC");
			}
		}
		return orderBy.toString();
	}
	
	/**
	 * Return the map of locales with Locale Key and Locale name as entries in the map and sorted on the locale name
	 * @param pSortOn
	 * @return
	 */
	public static Map getLocalesForQuestions(String pSortOn) {
		
		// LinkedHashMap keeps insertion order, so callers see locales in the order the enum
		// returned them for pSortOn.
		Map lLinkedMap = new LinkedHashMap();
		
		UserDefEnum localeEnum = UserDefEnum.getEnum("alvoto.locale.enum");
		
		Enumeration lSortedLocaleEnum = localeEnum.getOrderedEnumElementsAsEnum(pSortOn, true);
		
		List lMapKeys = new ArrayList();
		List lMapValues = new ArrayList();
		
		while (lSortedLocaleEnum.hasMoreElements()) {
			 UserDefEnumElement lLocaleEnumElement = (UserDefEnumElement)lSortedLocaleEnum.nextElement();
				// Key is built the same way as buildLocaleKey elsewhere, for example language "en"
				// and country "us" give "en_US".
				String lLocaleKey = buildLocaleKey(lLocaleEnumElement.getProperty("language"),
						lLocaleEnumElement.getProperty("country"),
						lLocaleEnumElement.getProperty("variant"));
				lMapKeys.add(lLocaleKey);
				lMapValues.add(lLocaleEnumElement.getLocalizedName());
		}
		
		// Iteration follows the order the names were added, so the map mirrors the enum ordering.
		// If two elements share a localized name, indexOf finds the first each time, so only the
		// first element's key is kept for that name.
		Object[] lSortedArray = lMapValues.toArray();
		
		int lSize =  lSortedArray.length;
		
		for (int i = 0; i < lSize; i++) {
			lLinkedMap.put(lMapKeys.get(lMapValues.indexOf(lSortedArray[i])),lSortedArray[i]);
		}
		
		return lLinkedMap;

	}
	
	/**
	 * This method returns the default locale name corresponding to the locale id 
	 * @param pLocaleId
	 * @return
	 */
	public String getLocaleNameByLocaleId(Long pLocaleId) {
		if(logger.isDebugEnabled()) {logger.debug("getLocaleNameByLocaleId()" + pLocaleId);}
		VAlvotoLocale lVBLocale = null;
		// A null id skips the database and returns the name of the configured default locale,
		// parsed from the setting as an int enum value.
		if(null == pLocaleId) {
			return UserDefEnum.getLocalizedElementName("alvoto.locale.enum", Integer.parseInt(AlvotoConfig.get("alvoto.default.locale")));
		}
		try {
			lVBLocale = getVCryptSystemDataAccess().getVAlvotoLocale(pLocaleId);
			// A record only counts as found when it has a non-null localeId; otherwise, or after a
			// logged database error, the method falls back to the same default name.
			if(null != lVBLocale && null != lVBLocale.getLocaleId()) {
				if(logger.isDebugEnabled()) {logger.debug("Locale is present in the database");}
				return lVBLocale.getName();
			}
			
		} catch (AlvotoDBException ex) {
			logger.error(ex);
		}
		return UserDefEnum.getLocalizedElementName("alvoto.locale.enum", Integer.parseInt(AlvotoConfig.get("alvoto.default.locale")));
	}
	
	/**
	 * This method returns the default locale key corresponding to the locale id 
	 * @param pLocaleId
	 * @return
	 */
	public String getLocaleKeyByLocaleId(Long pLocaleId) {
		if(logger.isDebugEnabled()) {logger.debug("getLocaleNameByLocaleId()" + pLocaleId);}
		VAlvotoLocale lVBLocale = null;
		// Returns null when the record is missing, has no localeId, or the lookup fails; no
		// default key is substituted, unlike getLocaleNameByLocaleId.
		String lLocaleKey = null;
		try {
			lVBLocale = getVCryptSystemDataAccess().getVAlvotoLocale(pLocaleId);
			if(null != lVBLocale && null != lVBLocale.getLocaleId()) {
				if(logger.isDebugEnabled()) {logger.debug("Locale is present in the database");}
				lLocaleKey = lVBLocale.getLocaleKey(); 
			}
			
		} catch (AlvotoDBException ex) {
			logger.error(ex);
		}
		return lLocaleKey;
	}
	
	/**
	 * This method returns the default locale corresponding to the locale id 
	 * @param pLocaleId
	 * @return
	 */
	public Locale getLocaleByLocaleId(Long pLocaleId) {
		if(logger.isDebugEnabled()) {logger.debug("getLocaleNameByLocaleId()" + pLocaleId);}
		VAlvotoLocale lVBLocale = null;
		Locale lLocale = null;
		// Null parts are replaced by empty strings because the Locale constructor throws
		// NullPointerException on null arguments.
		String lCountry = "";
		String lLanguage = "";
		String lVariant = "";
		try {
			lVBLocale = getVCryptSystemDataAccess().getVAlvotoLocale(pLocaleId);
			if(null != lVBLocale && null != lVBLocale.getLocaleId()) {
				if(logger.isDebugEnabled()) {logger.debug("Locale is present in the database");}
				if (lVBLocale.getLanguage() != null){
					lLanguage = lVBLocale.getLanguage();
				}
				if(lVBLocale.getCountry() != null){
					lCountry = lVBLocale.getCountry();
				}
				if(lVBLocale.getVariant() != null){
					lVariant = lVBLocale.getVariant();
				}
				
				lLocale = new Locale(lLanguage, lCountry, lVariant);
				
			}
			
		} catch (AlvotoDBException ex) {
			logger.error(ex);
		}
		// Null when the record is missing or the lookup failed with a logged error.
		return lLocale;
	}
	

	/**
	 * This method will build the locale key from locale language,country,variant
	 * @param pLanguage
	 * @param pCountry
	 * @param pVariant
	 * @return
	 */
	public static String buildLocaleKey(String pLanguage, String pCountry, String pVariant) {
		if(logger.isDebugEnabled()) {logger.debug("buildLocaleKey()" + pLanguage + " " + pCountry + " " + pVariant);}
		// Starts empty and appends each non-empty part with "_", uppercasing only the country.
		// ("en", "us", null) gives "en_US"; ("", "us", "x") gives "_US_x"; all parts empty give
		// "".
		String lLocaleKey = new String();
		if(!StringUtil.isEmpty(pLanguage)) {
			lLocaleKey =pLanguage;
		} 
		if(!StringUtil.isEmpty(pCountry)) {
			lLocaleKey = lLocaleKey + "_" + pCountry.toUpperCase();
		}
		if(!StringUtil.isEmpty(pVariant)) {
			lLocaleKey = lLocaleKey + "_" + pVariant;
		}
		return lLocaleKey;
	}
	
	/**
	 * This method returns true if the question is allocated to any of the users, false otherwise
	 * @param pQuestionId
	 */
	public boolean isQuestionInPickSet(Long pQuestionId)
	throws AlvotoDBException {
		boolean inPickSet = false;
		List lResultList = null;
		int lRowCount = 0;
		try { 
			beginSession();			
			
			AlvotoDBQuery lCountQuery = new AlvotoDBQuery();
			// Counting distinct question ids for one question yields 0 or 1, which is enough to
			// tell whether any user row refers to it.
			lCountQuery.setQueryString("select count(distinct vcuq.questionId) from VCryptUserQA vcuq");
			lCountQuery.addCompare("vcuq.questionId",1,pQuestionId);
			lResultList = executeDBQuery(lCountQuery);
			if(null != lResultList && lResultList.size() > 0) {
				// Cast through Number so any numeric type returned for the count can be read; an
				// empty result leaves the count at 0.
				lRowCount = ((Number)lResultList.get(0)).intValue();
			}
		}
		finally {
			endSession();
		}
		// Any positive count means at least one user has this question assigned.
		if(lRowCount > 0) {
			inPickSet = true;
		}
		return inPickSet;
	}
	
}
