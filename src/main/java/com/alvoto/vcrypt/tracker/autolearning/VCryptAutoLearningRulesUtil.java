package com.alvoto.vcrypt.tracker.autolearning;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoPropertyBoolean;
import com.alvoto.common.util.AlvotoPropertyString;
import com.alvoto.common.util.AlvotoUtil;
import com.alvoto.common.util.DateUtil;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;
import com.alvoto.common.wf.util.WFDaysCaculatorFSM;
import com.alvoto.common.wf.util.WFHoursCalculatorFSM;
import com.alvoto.common.wf.util.WFMonthsCalculatorFSM;
import com.alvoto.common.wf.util.WFTimeCalculatorFSMBase;
import com.alvoto.common.wf.util.WFYearsCalculatorFSM;
import com.alvoto.vcrypt.bean.VCryptFingerPrint;
import com.alvoto.vcrypt.bean.VCryptTrackerUserNodeLog;
import com.alvoto.vcrypt.bean.VPattern;
import com.alvoto.vcrypt.common.util.VFingerPrintUtil;
import com.alvoto.vcrypt.dataaccess.intf.VCryptSystemDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.tracker.autolearning.data.PatternWorkflow;
import com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerSession;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionLogData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class VCryptAutoLearningRulesUtil implements VCryptPatternConstants {

	static Logger logger = Logger.getLogger(VCryptAutoLearningRulesUtil.class);

	public static VCryptAutoLearningRulesUtil INSTANCE = null;

	/**
	 * Workflow time unit enum, read once at class load; getTimeBasedFSM falls back to the months
	 * calculator when it is missing.
	 */
	static UserDefEnum mWorkFlowTimeEnum = UserDefEnum.getEnum("time.unit.workflow.enum");

	/**
	 * Enum of allowed authentication member types; the Integer entityType overload of
	 * validatePatternRuleParams rejects any type not defined here, and rejects every call when
	 * this enum cannot be loaded.
	 */
	static UserDefEnum uEnum = UserDefEnum.getEnum("alvoto.autoLearning.pattern.authentication.memberType.enum");

	/**
	 * Element names of that enum, cached at class load; null when the enum is absent, and
	 * validation treats null or empty as a failure.
	 */
	static String[] enumMembers = uEnum == null ? null : uEnum.getAllElementNames();

	/**
	 * The two auto-learning fingerprint types, used by isThereWFCountForPattern as the type filter
	 * when no pattern global id is given.
	 */
	static List<Integer> fpTypeList = null;

	static {
		// Filled once in the static initializer; nothing in this class changes the list
		// afterwards.
		fpTypeList = new ArrayList<Integer>();
		if (fpTypeList == null) {
			fpTypeList = new ArrayList<Integer>();
		}
		fpTypeList.add(VFingerPrintUtil.FP_TYPE_AUTOLEARNING_AUTH);
		fpTypeList.add(VFingerPrintUtil.FP_TYPE_AUTOLEARNING_TRANSACTION);
	}

	/**
	 * Enum values of the hour, day, month and year workflow units, read in the constructor; every
	 * public counting method accepts only these four interval types, and getTimeIntervalToUse
	 * picks its upper bound by matching them.
	 */
	protected int mHourType;
	protected int mDayType;
	protected int mMonthType;
	protected int mYearType;

	/**
	 * Lazily creates the single shared instance; the class-level lock makes concurrent first calls
	 * see one instance, and the constructor runs inside that lock, so its enum and data access
	 * setup happens once.
	 */
	public static VCryptAutoLearningRulesUtil getInstance() {
		synchronized (VCryptAutoLearningRulesUtil.class) {
			if (INSTANCE == null) {
				INSTANCE = new VCryptAutoLearningRulesUtil();
			}
			return INSTANCE;
		}
	}

	/**
 * <p>Initializes the workflow time unit types and the data access instances.</p>
 *
 */
	private VCryptAutoLearningRulesUtil() {

		String funcName = "VCryptAutoLearningRulesUtil()";

		if (logger.isDebugEnabled()) {
			logger.debug("Entering: " + funcName);
		}
		// Each value is looked up by element name; the counting methods compare timeIntervalType
		// against these with plain int equality, so callers must pass these same enum values.
		mHourType = UserDefEnum.getElementValue("time.unit.workflow.enum", "hour");
		mDayType = UserDefEnum.getElementValue("time.unit.workflow.enum", "day");
		mMonthType = UserDefEnum.getElementValue("time.unit.workflow.enum", "month");
		mYearType = UserDefEnum.getElementValue("time.unit.workflow.enum", "year");

		// A failure here is logged but not rethrown, so the instance is still created and stored
		// with whatever data access fields were assigned before the exception.
		try {
			dataAccessMgr = new VCryptDataAccessMgr();
			trackerDataAccess = dataAccessMgr.getVCryptTrackerDataAccess();
			systemDataAccess = dataAccessMgr.getVCryptSystemDataAccess();
		} catch (Exception e) {
			logger.fatal(funcName + ": Error creating data access, message = " + e.getLocalizedMessage(), e);
		}

		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ": mHourType = " + mHourType + ", mDayType = " + mDayType + ", mMonthType = " + mMonthType + ", mYearType = " + mYearType);
			logger.debug("Exiting: " + funcName);
		}
	}

	/**
	 * Sums the hits recorded for one pattern, over all its fingerprints, in the last timeInterval
	 * buckets of the given unit ending at timeNow, filtered by entity and entity type. Returns 0
	 * for invalid input (null pattern id or time, timeNow later than the current clock, interval
	 * outside 0..32 or an unknown unit) and when the query fails, so 0 does not tell no hits apart
	 * from an error.
	 */
	public long getPatternHitCount(String requestId, Long aPatternId, Long entityId, Long entityTypeId, Date timeNow, int timeIntervalType, int timeInterval) {

		String funcName = "getPatternHitCount requestId=" + requestId;

		if (logger.isDebugEnabled()) {
			logger.debug("Entering: " + funcName + ", aPatternId = " + aPatternId + ", entityId = " + entityId + ", entityTypeId = " + entityTypeId + ", timeNow = " + timeNow + ", timeIntervalType = " + timeIntervalType + ", timeInterval = " + timeInterval);
		}

		long returnValue = 0;

		// check the pattern, time and interval inputs
		if (aPatternId == null || timeNow == null || timeNow.after(new Date()) || timeInterval < 0 || timeInterval > 32 || (timeIntervalType != mHourType && timeIntervalType != mDayType && timeIntervalType != mMonthType && timeIntervalType != mYearType)) {

			if (logger.isDebugEnabled()) {
				logger.debug("Exiting: " + funcName + "wrong input data, returning = " + returnValue);
			}
			return returnValue;
		}

		// The check above allows up to 32, and the value is then clamped per unit; for example a
		// day interval of 32 becomes 31, and an hour interval of 30 becomes 23.
		int useTimeInteval = getTimeIntervalToUse(timeIntervalType, timeInterval);

		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ": Using the timeInterval = " + useTimeInteval);
		}

		// Auth patterns count fingerprints of the auth type and every other pattern the
		// transaction type; each public method repeats this rule so that the fingerprint type
		// matches the pattern.
		int fpType = VCryptPatternManager.getInstance().isAuthPattern(aPatternId) ? VFingerPrintUtil.FP_TYPE_AUTOLEARNING_AUTH : VFingerPrintUtil.FP_TYPE_AUTOLEARNING_TRANSACTION;

		try {
			// With no fingerprint id the sum covers all fingerprints of the pattern; when entityId
			// is null the result may come from the all-entities cache.
			returnValue = getSumDBQuery(aPatternId, null, timeNow, fpType, entityId, entityTypeId, timeIntervalType, useTimeInteval);
		} catch (Exception e) {
			logger.error(funcName + ", got an exception:" + e.getMessage(), e);
		}

		if (logger.isDebugEnabled()) {
			logger.debug("Exiting: " + funcName + ", returning = " + returnValue);
		}
		return returnValue;
	}

	/**
	 * Ratio of this pattern's hit count to the summed hit counts of the other patterns over the
	 * same window and entity. Returns 0 when this pattern has no hits, 1 when there are no other
	 * patterns or they have no hits, and otherwise the quotient; for example 6 hits against others
	 * with 2 and 1 hits gives 6 / 3 = 2.0. Each other pattern costs one getPatternHitCount call,
	 * so a list of n patterns runs up to n + 1 sum queries.
	 */
	public double getPatternHitCountCompare(String requestId, Long aPatternId, List<Long> otherPatterns, Long entityId, Long entityTypeId, Date timeNow, int timeIntervalType, int timeInterval) {
		String funcName = "getPatternHitCount(Long, List, Long, Long, Date, int, int)";

		if (logger.isDebugEnabled()) {
			logger.debug("Entering: " + funcName + ", aPatternId = " + aPatternId + ", otherPatterns = " + otherPatterns + ", entityId = " + entityId + ", entityTypeId = " + entityTypeId + ", timeNow = " + timeNow + ", timeIntervalType = " + timeIntervalType + ", timeInterval = " + timeInterval);
		}

		double returnValue = 0;

		// Checked first, so the other patterns are not queried at all when this one has nothing to
		// compare.
		long thisPatternCount = getPatternHitCount(requestId, aPatternId, entityId, entityTypeId, timeNow, timeIntervalType, timeInterval);
		if (thisPatternCount == 0) {
			if (logger.isDebugEnabled()) {
				logger.debug("Exiting: " + funcName + ", No membership for this pattern, returning = " + returnValue);
			}
			return returnValue;
		}

		if (otherPatterns == null || otherPatterns.isEmpty()) {
			returnValue = 1;
			if (logger.isDebugEnabled()) {
				logger.debug("Exiting: " + funcName + ", Other patterns are empty, returning = " + returnValue);
			}
			return returnValue;
		}

		long otherPatternsCount = 0;
		// Null ids in the list are not skipped here; getPatternHitCount returns 0 for them, so
		// they add nothing.
		for (Iterator<Long> it = otherPatterns.iterator(); it.hasNext();) {
			Long anotherPatternId = it.next();
			otherPatternsCount += getPatternHitCount(requestId, anotherPatternId, entityId, entityTypeId, timeNow, timeIntervalType, timeInterval);
		}
		if (otherPatternsCount == 0) {
			returnValue = 1;
			if (logger.isDebugEnabled()) {
				logger.debug("Exiting: " + funcName + ", Other patterns have no membership, returning = " + returnValue);
			}
			return returnValue;
		}
		// Cast before dividing, so the ratio keeps its fraction instead of using integer division.
		returnValue = (double) thisPatternCount / otherPatternsCount;
		if (logger.isDebugEnabled()) {
			logger.debug("Exiting: " + funcName + ", returning = " + returnValue);
		}
		return returnValue;
	}

	/**
	 * Clamps the interval to the largest count allowed for the unit: 23 hours, 31 days, 12 months
	 * or 7 years; values at or below the bound pass through unchanged. An unknown unit logs a
	 * warning and yields 0. Negative intervals are not raised to 0 here; every caller in this
	 * class rejects them first.
	 */
	protected int getTimeIntervalToUse(int timeIntervalType, int timeInterval) {
		int useTimeInteval = 0;
		if (timeIntervalType == mHourType) {
			if (timeInterval > 23) {
				useTimeInteval = 23;
			} else {
				useTimeInteval = timeInterval;
			}
		} else if (timeIntervalType == mDayType) {
			if (timeInterval > 31) {
				useTimeInteval = 31;
			} else {
				useTimeInteval = timeInterval;
			}
		} else if (timeIntervalType == mMonthType) {
			if (timeInterval > 12) {
				useTimeInteval = 12;
			} else {
				useTimeInteval = timeInterval;
			}
		} else if (timeIntervalType == mYearType) {
			if (timeInterval > 7) {
				useTimeInteval = 7;
			} else {
				useTimeInteval = timeInterval;
			}
		} else {
			logger.warn("getTimeIntervalToUse(int, int): Invalid time interval type = " + timeIntervalType + ", given timeInterval = " + timeInterval + ", using default of " + useTimeInteval);
		}
		return useTimeInteval;
	}

	/**
	 * Set in the constructor; stays null if creating the data access manager failed.
	 */
	protected VCryptTrackerDataAccess trackerDataAccess = null;

	protected VCryptSystemDataAccess systemDataAccess = null;

	/**
	 * Every query in this class goes through this manager: executeDBQuery for object queries and
	 * executeRawSQLQuery for the SQL built in getSumDBQuery and getAvgCount.
	 */
	protected VCryptDataAccessMgr dataAccessMgr = null;

	/**
	 * Loads fingerprints matching type, pattern and exact data value, limited to maxRecords rows
	 * when that is positive and unlimited otherwise. Query failures are logged and the method then
	 * returns an empty list, never null, so callers can test isEmpty directly.
	 */
	protected List<VCryptFingerPrint> getFingerPrints(Long aPatternId, Integer fpType, String dataValue, int maxRecords) {

		String funcName = "getFingerPrints(Long, Integer, String)";

		AlvotoDBQuery dbQuery = new AlvotoDBQuery();

		dbQuery.setQueryString("select vCryptFingerPrint from VCryptFingerPrint vCryptFingerPrint");
		dbQuery.addCompare("vCryptFingerPrint.fingerPrintType", 1, fpType);
		dbQuery.addCompare("vCryptFingerPrint.patternId", 1, aPatternId);
		dbQuery.addCompare("vCryptFingerPrint.dataValue", 1, dataValue);

		if (logger.isDebugEnabled()) {
			logger.debug(funcName + " : dbQuery [" + dbQuery + "]");
		}
		if (maxRecords > 0) {
			dbQuery.setMaxRows(maxRecords);
		}

		List<VCryptFingerPrint> retList = null;
		try {
			retList = dataAccessMgr.executeDBQuery(dbQuery);
		} catch (Exception e) {
			logger.fatal(funcName + ": Exception e = " + e.getLocalizedMessage(), e);
		}
		if (retList == null) {
			retList = Collections.emptyList();
		}
		return retList;
	}

	/**
	 * Counts workflow rows in the table for workFlowType that join to fingerprints. The pattern,
	 * fingerprint and type filters are applied only when the value is non-null and not negative,
	 * while the entity and entity definition filters are always added, with a separate compare
	 * operator when the value is null. Returns 0 for workflow type -1, for an empty result and on
	 * query failure. No time window is applied.
	 */
	protected long getWorkFlowEntries(Long patternId, Integer fpType, Long entityId, Long entityDefId, Long fingerPrintId, int workFlowType) {

		String funcName = "getWorkFlowEntries(Long, Integer, Long, Long, Long, int)";

		if (logger.isDebugEnabled()) {
			logger.debug("getWorkFlowEntries(Long, Integer, Long, Long, Long, int): Entering, patternId = " + patternId + ", fpType = " + fpType + ", entityId = " + entityId + ", entityDefId = " + entityDefId + ", fingerPrintId = " + fingerPrintId + ", workFlowType = "
				+ workFlowType);
		}

		if (workFlowType == -1) { //could not get table for that string

			return 0;
		}

		// The table name is a property of the enum element for this workflow type; when none is
		// configured the hours table is used.
		String tableName = UserDefEnum.getPropertyByElementValue("time.unit.workflow.enum", workFlowType, "tableName", false);
		if (tableName == null) {
			tableName = "VTWFHours";
		}

		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString("select count(workflow.wfId) from " + tableName + " workflow, VCryptFingerPrint fingerPrint");
		dbQuery.addCompareAttributes("workflow.fingerPrintId", 1, "fingerPrint.fingerPrintId");

		if (patternId != null && patternId >= 0) {
			dbQuery.addCompare("fingerPrint.patternId", 1, patternId);
		}
		if (fingerPrintId != null && fingerPrintId >= 0) {
			dbQuery.addCompare("fingerPrint.fingerPrintId", 1, fingerPrintId);
		}
		if (fpType != null && fpType.intValue() >= 0) {
			dbQuery.addCompare("fingerPrint.fingerPrintType", 1, fpType);
		}
		if (entityId == null) {
			dbQuery.addCompare("workflow.objectId", 5, entityId);
		} else {
			dbQuery.addCompare("workflow.objectId", 1, entityId);
		}
		if (entityDefId == null) {
			dbQuery.addCompare("workflow.entityDefId", 5, entityDefId);
		} else {
			dbQuery.addCompare("workflow.entityDefId", 1, entityDefId);
		}
		// Starts as an empty list, so a failed query falls through to the zero return below.
		List<Number> retList = Collections.emptyList();
		try {
			retList = dataAccessMgr.executeDBQuery(dbQuery);
		} catch (Exception e) {
			logger.fatal("fetchDaysPatternHistory: Exception e = " + e.getLocalizedMessage(), e);
		}
		long retCount = 0;
		if (retList != null && !retList.isEmpty()) {
			// A count query yields one row holding a Number; only the first element is read.
			Number ret = retList.get(0);
			retCount += ret.longValue();
			if (logger.isDebugEnabled()) {
				logger.debug("getWorkFlowEntries(Long, Integer, Long, Long, Long, int): Exiting, returning + " + retCount);
			}
			return retCount;
		} else {
			if (logger.isDebugEnabled()) {
				logger.debug("getWorkFlowEntries(Long, Integer, Long, Long, Long, int): Exiting, retList is null, returning + " + retCount);
			}
			return retCount;
		}

	}

	/**
	 * Pages through pattern and workflow pairs for the workflow table of workFlowId, joined
	 * through fingerprints. Optional pattern, transaction definition and entity definition filters
	 * apply only when the value is non-null and non-negative. Returns null, not an empty list, for
	 * workflow id -1, for no rows and on query failure, so callers must check for null.
	 */
	protected List<PatternWorkflow> fetchPatternHistory(Long patternId, Long entityDefId, Long transactionDefId, int workFlowId, int startIndex, int maxRowsPerPage) {

		String funcName = "fetchPatternHistory(Long, int)";
		if (logger.isDebugEnabled()) {
			logger.debug("fetchPatternHistory(Long, int): Entering, entityDefId = " + entityDefId + ", workFlowId = " + workFlowId);
		}

		if (workFlowId == -1) { //could not get table for that string

			return null;
		}

		String tableName = UserDefEnum.getPropertyByElementValue("time.unit.workflow.enum", workFlowId, "tableName", false);
		if (tableName == null) {
			tableName = "VTWFHours";
		}

		AlvotoDBQuery dbQuery = new AlvotoDBQuery();

		// The select clause builds PatternWorkflow objects directly from each joined pattern and
		// workflow row.
		dbQuery.setQueryString("select new com.alvoto.vcrypt.tracker.autolearning.data.PatternWorkflow(pattern, workflow) from VPattern pattern, " + tableName + " workflow, VCryptFingerPrint fingerPrint");
		dbQuery.addCompareAttributes("fingerPrint.patternId", 1, "pattern.patternId");
		dbQuery.addCompareAttributes("workflow.fingerPrintId", 1, "fingerPrint.fingerPrintId");

		if (patternId != null && patternId >= 0) {
			dbQuery.addCompare("pattern.patternId", 1, patternId);
		}
		if (transactionDefId != null && transactionDefId >= 0) {
			dbQuery.addCompare("pattern.trxDefId", 1, transactionDefId);
		}
		if (entityDefId != null && entityDefId >= 0) {
			dbQuery.addCompare("workflow.entityDefId", 1, entityDefId);
		}

		// Paging is applied after all filters; see configurePagination for what happens when
		// startIndex is negative or maxRowsPerPage is not positive.
		configurePagination(dbQuery, startIndex, maxRowsPerPage);

		List<PatternWorkflow> retList = null;
		try {
			retList = dataAccessMgr.executeDBQuery(dbQuery);
		} catch (Exception e) {
			logger.fatal("fetchDaysPatternHistory: Exception e = " + e.getLocalizedMessage(), e);
		}
		if (retList != null && !retList.isEmpty()) {
			return retList;
		}
		return null;
	}

	/**
	 * Counts every row of the workflow table for the given type, without filters. A type with no
	 * configured table name throws IllegalArgumentException, whereas a database error is swallowed
	 * and returns 0. The count is narrowed to int.
	 */
	public int fetchWorkflowEntriesCount(int workflowType) {
		int count = 0;
		String tableName = UserDefEnum.getPropertyByElementValue("time.unit.workflow.enum", workflowType, "tableName", false);
		if (StringUtil.isEmpty(tableName)) {
			throw new IllegalArgumentException("workflow type is incorrect");
		}
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString("select count(workflow.wfId) from " + tableName + " workflow");
		try {
			List<Number> result = dataAccessMgr.executeDBQuery(dbQuery);
			if (result != null && !result.isEmpty()) {
				count = result.get(0).intValue();
			}
		} catch (AlvotoDBException e) {
			count = 0;
		}
		return count;
	}

	/**
	 * A non-positive maxRows falls back to the configured records-per-page value, and a negative
	 * startIndex leaves the query's starting index unchanged. A maximum row count is therefore set
	 * on every call.
	 */
	private static void configurePagination(AlvotoDBQuery dbQuery, int startIndex, int maxRows) {

		// If the page size is not provided, then use the default...
		if (maxRows <= 0) {
			maxRows = AlvotoUtil.getMaxRecordsPerPage();
		}

		if (startIndex >= 0) {
			dbQuery.setFromIndex(startIndex);
		}

		dbQuery.setMaxRows(maxRows);

	}
	
	/**
	 * Percentage of the entity's pattern hits in the window that belong to the fingerprint built
	 * from the matcher's current data. Returns 0 for invalid input, when the fingerprint is not
	 * stored yet, when the pattern or the fingerprint has no hits, or when the workflow table has
	 * no rows for the pattern and entity; for example 5 hits for the fingerprint out of 20 for the
	 * pattern gives 25.0.
	 */
	public Double getPatternHitCountAsPercent(String requestId, Long entityId, Long entityTypeId, Date timeNow, int timeIntervalType, int timeInterval, VCryptPatternMatcher matcher) {

		String funcName = "getPatternHitCountAsPercent requestId=" + requestId;

		if (logger.isDebugEnabled()) {
			logger.debug("Entering: " + funcName + ", entityId = " + entityId + ", entityTypeId = " + entityTypeId + ", timeNow = " + timeNow + ", timeIntervalType = " + timeIntervalType + ", timeInterval = " + timeInterval + ", matcher = " + matcher);
		}

		Double returnValue = new Double(0);

		VPattern pattern = matcher.getPattern();

		// check the pattern, time and interval inputs
		if (pattern == null || matcher == null || timeNow == null || timeNow.after(new Date()) || timeInterval < 0 || timeInterval > 32 || (timeIntervalType != mHourType && timeIntervalType != mDayType && timeIntervalType != mMonthType && timeIntervalType != mYearType)) {

			if (logger.isDebugEnabled()) {
				logger.debug("Exiting: " + funcName + "wrong input data, returning = " + returnValue);
			}
			return returnValue;
		}

		int useTimeInteval = getTimeIntervalToUse(timeIntervalType, timeInterval);

		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ": Using the timeInterval = " + useTimeInteval);
		}

		int fpType = VCryptPatternManager.getInstance().isAuthPattern(pattern.getPatternId()) ? VFingerPrintUtil.FP_TYPE_AUTOLEARNING_AUTH : VFingerPrintUtil.FP_TYPE_AUTOLEARNING_TRANSACTION;

		// The matcher's raw fingerprint string is turned into the stored value form for this type
		// and pattern, so it can be compared with the fingerprint's data value.
		String fp1 = matcher.createFingerPrint("");
		fp1 = VFingerPrintUtil.getFPValue(fpType, fp1, pattern.getPatternId());

		// Only one row is fetched because the lookup is by exact data value; the case-insensitive
		// check further down confirms that this row is the matcher's fingerprint.
		List<VCryptFingerPrint> fpList = getFingerPrints(pattern.getPatternId(), fpType, fp1, 1);
		if (fpList == null || fpList.isEmpty()) {

			if (logger.isDebugEnabled()) {
				logger.debug("Exiting: " + funcName + "No Fingerprints found for pattern =" + pattern + ", returning = " + returnValue);
			}
			return returnValue;
		}
		// The pattern-wide total is computed before the fingerprint match is checked, and a total
		// of 0 ends the method early, so the division below never has a zero divisor.
		long allOtherCounter = getHitCounterForMultipleFps(requestId, pattern.getPatternId(), entityId, entityTypeId, fpType, timeIntervalType, useTimeInteval, timeNow);
		if (allOtherCounter <= 0) {
			if (logger.isDebugEnabled()) {
				logger.debug("Exiting: " + funcName + ", No Match found for wf Entries, returning = " + returnValue);
			}
			return returnValue;
		}

		VCryptFingerPrint fp = (fpList != null && fpList.size() > 0) ? fpList.get(0) : null;
		VCryptFingerPrint matchedFP = null;
		// The stored value must equal the computed one, ignoring case; any other row leaves
		// matchedFP null and the method returns 0.
		if (fp != null && fp.getDataValue() != null && fp.getDataValue().equalsIgnoreCase(fp1)) {
			matchedFP = fp;
		}
		boolean fpFound = (matchedFP != null);
		if (!fpFound) {

			if (logger.isDebugEnabled()) {
				logger.debug("Exiting: " + funcName + "No Fingerprints matched for pattern =" + pattern + " fingerprint Data = " + fp1 + ", returning = " + returnValue);
			}
			return returnValue;
		}

		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ": fp Found = " + matchedFP + ", data = " + matchedFP.getDataValue());
		}

		// An existence check on workflow rows for this pattern, type and entity over all time, not
		// just the window; a result of 0 returns 0.
		long wfEntries = getWorkFlowEntries(pattern.getPatternId(), fpType, entityId, entityTypeId, null, timeIntervalType);
		if (wfEntries <= 0) {

			if (logger.isDebugEnabled()) {
				logger.debug("Exiting: " + funcName + ", wfEntries is null for fps, returning = " + returnValue);
			}
			return returnValue;
		}

		long thisHitCount = getHitCountForSingleFP(requestId, matchedFP, entityId, entityTypeId, timeIntervalType, useTimeInteval, timeNow);
		if (thisHitCount == 0) {
			if (logger.isDebugEnabled()) {
				logger.debug("Exiting: " + funcName + ", This hit counter is zero, returning = " + returnValue);
			}
			return returnValue;
		}

		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ", thisHitCounter = " + thisHitCount + ", all OtherFP Hit Count = " + allOtherCounter);
		}

		// Divides in floating point and scales to a percentage, e.g. 5 / 20 * 100 = 25.0;
		// allOtherCounter is positive here because of the earlier check.
		double tempValue = (new Double(thisHitCount)) / (new Double(allOtherCounter)) * 100;
		returnValue = new Double(tempValue);

		if (logger.isDebugEnabled()) {
			logger.debug("Exiting: " + funcName + ", returning = " + returnValue);
		}
		return returnValue;
	}

	/**
	 * Hit count for one fingerprint and entity over the window, using the fingerprint's own
	 * pattern id and type. Exceptions from the sum query are logged and give 0.
	 */
	long getHitCountForSingleFP(String requestId, VCryptFingerPrint matchedFP, Long entityId, Long entityTypeId, int timeIntervalType, int timeInterval, Date timeNow) {
		String funcName = "getHitCountForSingleFP requestId=" + requestId;
		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ": Entering: " + "matchedFP =" + matchedFP + ", entityId=" + entityId + ", entityTypeId=" + entityTypeId + ", timeIntervalType=" + timeIntervalType + ", timeInterval=" + timeInterval + ", timeNow=" + timeNow);
		}

		long thisHitCount = 0;
		try {
			thisHitCount = getSumDBQuery(matchedFP.getPatternId(), matchedFP.getFingerPrintId(), timeNow, matchedFP.getFingerPrintType(), entityId, entityTypeId, timeIntervalType, timeInterval);
		} catch (Exception e) {
			logger.error(funcName + ", got an exception:" + e.getMessage(), e);
		}

		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ": Exiting, returning value=" + thisHitCount);
		}
		return thisHitCount;
	}

	/**
	 * Adds the single-fingerprint counts for each fingerprint in the list, issuing one sum query
	 * per fingerprint.
	 */
	long getHitCounterForFPList(String requestId, List<VCryptFingerPrint> fpList, Long entityId, Long entityTypeId, int timeIntervalType, int timeInterval, Date timeNow) {
		String funcName = "getHitCounterForFPList requestId=" + requestId;
		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ": Entering: " + "fpList =" + fpList + ", entityId=" + entityId + ", entityTypeId=" + entityTypeId + ", timeIntervalType=" + timeIntervalType + ", timeInterval=" + timeInterval + ", timeNow=" + timeNow);
		}
		long retValue = 0;
		VCryptFingerPrint tempFp = null;
		for (Iterator<VCryptFingerPrint> iter2 = fpList.iterator(); iter2.hasNext();) {
			tempFp = iter2.next();
			retValue += getHitCountForSingleFP(requestId, tempFp, entityId, entityTypeId, timeIntervalType, timeInterval, timeNow);
		}
		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ": Exiting, returning value=" + retValue);
		}
		return retValue;
	}

	/**
	 * Number of hits the matcher's current fingerprint has for the entity over the window. Returns
	 * -1 for invalid input and 0 when the fingerprint counts as new: it is not stored, the pattern
	 * has no hits in the window, or the stored row differs from the computed value. Otherwise it
	 * returns the fingerprint's own count, which can still be 0. Unlike the percentage methods,
	 * intervals above 32 are accepted here and only clamped by getTimeIntervalToUse.
	 */
	public long getBucketCount(String requestId, Long entityId, Long entityTypeId, Date timeNow, int timeIntervalType, int timeInterval, VCryptPatternMatcher matcher) {

		String funcName = "getBucketCount requestId=" + requestId;

		if (logger.isDebugEnabled()) {
			logger.debug("Entering: " + funcName + ", entityId = " + entityId + ", entityTypeId = " + entityTypeId + ", timeNow = " + timeNow + ", timeIntervalType = " + timeIntervalType + ", timeInterval = " + timeInterval + ", matcher = " + matcher);
		}

		long returnValue = 0;

		VPattern pattern = matcher.getPattern();

		// check the pattern, time and interval inputs
		if (pattern == null || timeNow == null || timeNow.after(new Date()) || timeInterval < 0 || (timeIntervalType != mHourType && timeIntervalType != mDayType && timeIntervalType != mMonthType && timeIntervalType != mYearType)) {

			// -1 signals invalid input
			returnValue = -1;
			if (logger.isDebugEnabled()) {
				logger.debug("Exiting: " + funcName + "wrong input data, returning = " + returnValue);
			}
			return returnValue;
		}

		int useTimeInteval = getTimeIntervalToUse(timeIntervalType, timeInterval);

		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ": Using the timeInterval = " + useTimeInteval);
		}

		int fpType = VCryptPatternManager.getInstance().isAuthPattern(pattern.getPatternId()) ? VFingerPrintUtil.FP_TYPE_AUTOLEARNING_AUTH : VFingerPrintUtil.FP_TYPE_AUTOLEARNING_TRANSACTION;

		String fp1 = matcher.createFingerPrint("");
		fp1 = VFingerPrintUtil.getFPValue(fpType, fp1, pattern.getPatternId());

		List<VCryptFingerPrint> fpList = getFingerPrints(pattern.getPatternId(), fpType, fp1, 1);
		if (fpList == null || fpList.isEmpty()) {

			if (logger.isDebugEnabled()) {
				logger.debug("Exiting: " + funcName + "No Fingerprints found for pattern, so first time is true =" + pattern + ", returning = " + returnValue);
			}
			return returnValue; //return zero here signifies first time use case.
		}
		// A pattern-wide total of 0 in the window is treated as first use even if the fingerprint
		// row exists, so the fingerprint's own count is not queried.
		long allOtherCounter = getHitCounterForMultipleFps(requestId, pattern.getPatternId(), entityId, entityTypeId, fpType, timeIntervalType, useTimeInteval, timeNow);
		if (allOtherCounter <= 0) {

			if (logger.isDebugEnabled()) {
				logger.debug("Exiting: " + funcName + ", No Match found for wf Entries, so first time finger print is true, returning = " + returnValue);
			}
			return returnValue;//return zero here signifies first time use case.
		}

		VCryptFingerPrint fp = (fpList != null && fpList.size() > 0) ? fpList.get(0) : null;
		VCryptFingerPrint matchedFP = null;
		if (fp != null && fp.getDataValue() != null && fp.getDataValue().equalsIgnoreCase(fp1)) {
			matchedFP = fp;
		}
		boolean fpFound = (matchedFP != null);
		if (!fpFound) {

			//first time true here
			if (logger.isDebugEnabled()) {
				logger.debug("Exiting: " + funcName + "First time true since, No Fingerprints matched for pattern =" + pattern + " fingerprint Data = " + fp1 + ", returning = " + returnValue);
			}
			return returnValue;
		}

		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ": fp Found = " + matchedFP + ", data = " + matchedFP.getDataValue());
		}

		// The only path that queries the fingerprint itself; its count is returned as is.
		returnValue = getHitCountForSingleFP(requestId, matchedFP, entityId, entityTypeId, timeIntervalType, useTimeInteval, timeNow);
		if (logger.isDebugEnabled()) {
			logger.debug("Exiting: " + funcName + ", This hit counter is zero, so first time fingerptint is true, returning = " + returnValue);
		}
		return returnValue;
	}

	/**
	 * Pattern-wide hit count across all entities of the entity type. The sum query runs with a
	 * null entity id, so with caching enabled the result can be shared between requests through
	 * AllEntityBucketCountCache.
	 */
	long getHitCountForAllEntitiesForFPList(String requestId, Long patternId, Integer fpType, Long entityTypeId, int timeIntervalType, int timeInterval, Date timeNow) {
		String funcName = "getHitCountForAllEntitiesForFPList requestId=" + requestId;
		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ": Entering: " + "patternId =" + patternId + "fpType =" + fpType + ", entityTypeId=" + entityTypeId + ", timeIntervalType=" + timeIntervalType + ", timeInterval=" + timeInterval + ", timeNow=" + timeNow);
		}
		long thisHitCount = 0;

		try {
			thisHitCount = getSumDBQuery(patternId, null, timeNow, fpType, null, entityTypeId, timeIntervalType, timeInterval);
		} catch (Exception e) {
			logger.error(funcName + ", got an exception:" + e.getMessage(), e);
		}

		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ": Exiting: " + "returnValue =" + thisHitCount);
		}
		return thisHitCount;
	}

	/**
	 * Hit count of one fingerprint across all entities of the entity type. The pattern id is
	 * passed as null, so only the fingerprint id and entity definition narrow the rows, and the
	 * null entity id makes the result eligible for the cache.
	 */
	long getHitCountForAllEntitiesForSingleFP(String requestId, VCryptFingerPrint fp, Long entityTypeId, int timeIntervalType, int timeInterval, Date timeNow) {
		String funcName = "getHitCountForAllEntitiesForSingleFP requestId=" + requestId;
		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ": Entering: " + "fp =" + fp + ", entityTypeId=" + entityTypeId + ", timeIntervalType=" + timeIntervalType + ", timeInterval=" + timeInterval + ", timeNow=" + timeNow);
		}

		long thisHitCount = 0;

		try {

			thisHitCount = getSumDBQuery(null, fp.getFingerPrintId(), timeNow, fp.getFingerPrintType(), null, entityTypeId, timeIntervalType, timeInterval);
		} catch (Exception e) {
			logger.error(funcName + ", got an exception:" + e.getMessage(), e);
		}

		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ": Exiting: " + "returnValue =" + thisHitCount);
		}
		return thisHitCount;
	}

	/**
	 * Same flow as getPatternHitCountAsPercent, but both counts span all entities of the entity
	 * type, and entityId is only logged. For example, a fingerprint hit 30 times across all
	 * entities out of 120 pattern hits gives 25.0. There is no workflow-entries check here, and
	 * intervals above 32 are clamped rather than rejected.
	 */
	public Double getPatternHitCountAsPercentAgainstAllEntities(String requestId, Long entityId, Long entityTypeId, Date timeNow, int timeIntervalType, int timeInterval, VCryptPatternMatcher matcher) {

		String funcName = "getPatternHitCountAsPercentAgainstAllEntities requestId=" + requestId;

		if (logger.isDebugEnabled()) {
			logger.debug("Entering: " + funcName + ", entityId = " + entityId + ", entityTypeId = " + entityTypeId + ", timeNow = " + timeNow + ", timeIntervalType = " + timeIntervalType + ", timeInterval = " + timeInterval + ", matcher = " + matcher);
		}

		Double returnValue = new Double(0);

		VPattern pattern = matcher.getPattern();

		// check the pattern, time and interval inputs
		if (pattern == null || timeNow == null || timeNow.after(new Date()) || timeInterval < 0 || (timeIntervalType != mHourType && timeIntervalType != mDayType && timeIntervalType != mMonthType && timeIntervalType != mYearType)) {

			if (logger.isDebugEnabled()) {
				logger.debug("Exiting: " + funcName + "wrong input data, returning = " + returnValue);
			}
			return returnValue;
		}

		int useTimeInteval = getTimeIntervalToUse(timeIntervalType, timeInterval);

		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ": Using the timeInterval = " + useTimeInteval);
		}

		int fpType = VCryptPatternManager.getInstance().isAuthPattern(pattern.getPatternId()) ? VFingerPrintUtil.FP_TYPE_AUTOLEARNING_AUTH : VFingerPrintUtil.FP_TYPE_AUTOLEARNING_TRANSACTION;

		String fp1 = matcher.createFingerPrint("");
		fp1 = VFingerPrintUtil.getFPValue(fpType, fp1, pattern.getPatternId());

		List<VCryptFingerPrint> fpList = getFingerPrints(pattern.getPatternId(), fpType, fp1, 1);
		if (fpList == null || fpList.isEmpty()) {

			if (logger.isDebugEnabled()) {
				logger.debug("Exiting: " + funcName + "No Fingerprints found for pattern =" + pattern + ", returning = " + returnValue);
			}
			return returnValue;
		}

		// Uses the all-entities pattern total rather than the entity's own total, matching the
		// all-entities fingerprint count below.
		long allOtherCounter = getHitCountForAllEntitiesForFPList(requestId, pattern.getPatternId(), fpType, entityTypeId, timeIntervalType, useTimeInteval, timeNow);
		if (allOtherCounter <= 0) {
			if (logger.isDebugEnabled()) {
				logger.debug("Exiting: " + funcName + ", No Match found for wf Entries, returning = " + returnValue);
			}
			return returnValue;
		}

		VCryptFingerPrint fp = (fpList != null && fpList.size() > 0) ? fpList.get(0) : null;
		VCryptFingerPrint matchedFP = null;
		if (fp != null && fp.getDataValue() != null && fp.getDataValue().equalsIgnoreCase(fp1)) {
			matchedFP = fp;
		}
		boolean fpFound = (matchedFP != null);
		if (!fpFound) {

			if (logger.isDebugEnabled()) {
				logger.debug("Exiting: " + funcName + "No Fingerprints matched for pattern =" + pattern + " fingerprint Data = " + fp1 + ", returning = " + returnValue);
			}
			return returnValue;
		}

		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ": fp Found = " + matchedFP + ", data = " + matchedFP.getDataValue());
		}

		long thisHitCount = getHitCountForAllEntitiesForSingleFP(requestId, matchedFP, entityTypeId, timeIntervalType, useTimeInteval, timeNow);
		if (thisHitCount == 0) {
			if (logger.isDebugEnabled()) {
				logger.debug("Exiting: " + funcName + ", This hit counter is zero, returning = " + returnValue);
			}
			return returnValue;
		}
		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ", thisHitCounter = " + thisHitCount + ", all OtherFP Hit Count = " + allOtherCounter);
		}

		double tempValue = (new Double(thisHitCount)) / (new Double(allOtherCounter)) * 100;
		returnValue = new Double(tempValue);

		if (logger.isDebugEnabled()) {
			logger.debug("Exiting: " + funcName + ", returning = " + returnValue);
		}
		return returnValue;
	}

	/**
	 * Checks the basic rule parameters for a transaction entity definition: the global id and
	 * definition name must be non-empty and both time fields present; their ranges are not
	 * checked.
	 */
	public boolean validatePatternRuleParams(String requestId, String trxEntityDef, String patternGlobalId, Long timePeriod, Integer timePeriodType) {

		String funcName = "validatePatternRuleParams requestId=" + requestId;
		if (StringUtil.isEmpty(patternGlobalId) || StringUtil.isEmpty(trxEntityDef) || timePeriod == null || timePeriodType == null) {

			if (logger.isDebugEnabled()) {
				logger.debug(funcName + ": Exiting ::nothing to do, incorrect data = " + (false));
			}
			return false;
		}
		return true;
	}

	/**
	 * Same check for an entity type number, which must also be an element of the member type enum
	 * loaded at class load; a missing enum or an enum without members rejects every call.
	 */
	public boolean validatePatternRuleParams(String requestId, Integer entityType, String patternGlobalId, Long timePeriod, Integer timePeriodType) {

		String funcName = "validatePatternRuleParams requestId=" + requestId;
		boolean returnValue = false;

		if (entityType == null || StringUtil.isEmpty(patternGlobalId) || timePeriod == null || timePeriodType == null) {
			if (logger.isDebugEnabled()) {
				logger.debug(funcName + ": Exiting ::nothing to do, incorrect data = " + (returnValue));
			}
			return returnValue;
		}

		if (uEnum == null) {

			if (logger.isDebugEnabled()) {
				logger.debug(funcName + ": Exiting ::nothing to do, could not get enum for = " + ("alvoto.autoLearning.pattern.authentication.memberType.enum"));
			}
			return returnValue;
		}

		if (enumMembers == null || enumMembers.length <= 0) {

			if (logger.isDebugEnabled()) {
				logger.debug(funcName + ": Exiting ::nothing to do, could not get enum members = " + ("alvoto.autoLearning.pattern.authentication.memberType.enum"));
			}
			return returnValue;

		}

		UserDefEnumElement elem = uEnum.getElement(entityType.intValue());
		if (elem == null) {

			if (logger.isDebugEnabled()) {
				logger.debug(funcName + ": Exiting ::nothing to do, could not find enum def element for = " + entityType.intValue());
			}
			return returnValue;
		}

		returnValue = true;
		return returnValue;
	}

	/**
	 * Combines the base check with the percentage check; the percentage check only runs when the
	 * base check passes.
	 */
	public boolean validatePatternRuleParams(String requestId, String trxEntityDef, String patternGlobalId, Long timePeriod, Integer timePeriodType, Double percentCompare, Boolean returnTrue) {

		return validatePatternRuleParams(requestId, trxEntityDef, patternGlobalId, timePeriod, timePeriodType) && validatePatternRuleParams(requestId, percentCompare, returnTrue);
	}

	public boolean validatePatternRuleParams(String requestId, Integer entityType, String patternGlobalId, Long timePeriod, Integer timePeriodType, Double percentCompare, Boolean returnTrue) {

		return validatePatternRuleParams(requestId, entityType, patternGlobalId, timePeriod, timePeriodType) && validatePatternRuleParams(requestId, percentCompare, returnTrue);
	}

	/**
	 * A percentage must be present and not negative, so 0 is accepted; returnTrue only has to be
	 * non-null.
	 */
	boolean validatePatternRuleParams(String requestId, Double percentCompare, Boolean returnTrue) {

		String funcName = "validatePatternRuleParams requestId=" + requestId;
		if (percentCompare == null || returnTrue == null || (percentCompare < 0)) {
			if (logger.isDebugEnabled()) {
				logger.debug(funcName + ": Exiting ::nothing to do, incorrect data = " + (false));
			}
			return false;
		}
		return true;

	}

	/**
	 * Combines the base check with the count check; the count check only runs when the base check
	 * passes.
	 */
	public boolean validatePatternRuleParams(String requestId, String trxEntityDef, String patternGlobalId, Long timePeriod, Integer timePeriodType, Number count, Boolean conditionCheck) {
		return validatePatternRuleParams(requestId, trxEntityDef, patternGlobalId, timePeriod, timePeriodType) && validatePatternRuleParams(requestId, count, conditionCheck);
	}

	public boolean validatePatternRuleParams(String requestId, Integer entityType, String patternGlobalId, Long timePeriod, Integer timePeriodType, Number count, Boolean conditionCheck) {
		return validatePatternRuleParams(requestId, entityType, patternGlobalId, timePeriod, timePeriodType) && validatePatternRuleParams(requestId, count, conditionCheck);
	}

	/**
	 * A count passes when present and its int value is at least 0, so 0 is accepted; a fractional
	 * value such as -0.5 also passes, because intValue truncates it to 0.
	 */
	boolean validatePatternRuleParams(String requestId, Number count, Boolean conditionCheck) {

		String funcName = "validatePatternRuleParams requestId=" + requestId;
		if (count == null || count.intValue() < 0) {
			if (logger.isDebugEnabled()) {
				logger.debug(funcName + ": Exiting ::nothing to do, count has incorrect value, count= " + count);
			}
			return false;
		}
		if (conditionCheck == null) {
			if (logger.isDebugEnabled()) {
				logger.debug(funcName + ": Exiting ::nothing to do, conditionCheck has incorrect value, conditionCheck= " + conditionCheck);
			}
			return false;

		}
		return true;
	}

	/**
	 * Case-insensitive membership test for the five location type names; null returns false,
	 * because equalsIgnoreCase called on a literal accepts null.
	 */
	public boolean isLocationType(String locationType) {

		return "City".equalsIgnoreCase(locationType) || "State".equalsIgnoreCase(locationType) || "Country".equalsIgnoreCase(locationType) || "baseIp".equalsIgnoreCase(locationType) || "remoteIp".equalsIgnoreCase(locationType);
	}

	/**
	 * Distinct fingerprint ids of a pattern; the id is passed to the compare as a String, not a
	 * Long. Failures are logged and give an empty list, never null.
	 */
	public List<Long> getFingerPrintIds(long patternId) {

		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString("select distinct vCryptFingerPrint.fingerPrintId from VCryptFingerPrint vCryptFingerPrint");
		dbQuery.addCompare("vCryptFingerPrint.patternId", 1, String.valueOf(patternId));

		List<Long> retList = null;
		try {
			retList = dataAccessMgr.executeDBQuery(dbQuery);
		} catch (Exception e) {
			logger.error("getFingerPrints Exception patternId=" + patternId + " e = " + e.getLocalizedMessage(), e);
		}
		if (retList == null) {
			retList = Collections.emptyList();
		}

		if (logger.isDebugEnabled()) {
			logger.debug("getFingerPrints patternId=" + patternId + ", retList=" + retList);
		}
		return retList;

	}

	/**
	 * Chooses the event time for rule evaluation: the session's last transaction time first, then
	 * the log's creation time, then the current clock, so the result is never null.
	 */
	public Date getTimeToUse(VCryptTrackerUserNodeLog uLog, VCryptTrackerSession tSession) {
		Date dateToUse = null;
		if (tSession != null && tSession.getLastTransactionTime() != null) {
			dateToUse = tSession.getLastTransactionTime();
		} else if (uLog != null && uLog.getCreateTime() != null) {
			dateToUse = uLog.getCreateTime();
		} else //just to be safe..put the current date and time
		{
			dateToUse = new Date();
		}
		return dateToUse;
	}

	/**
	 * Same precedence as the node log overload, with the transaction's creation time as the second
	 * choice.
	 */
	public Date getTimeToUse(TransactionLogData transaction, VCryptTrackerSession tSession) {
		Date dateToUse = null;
		if (tSession != null && tSession.getLastTransactionTime() != null) {
			dateToUse = tSession.getLastTransactionTime();
		} else if (transaction != null && transaction.getCreateTime() != null) {
			dateToUse = transaction.getCreateTime();
		} else //just to be safe..put the current date and time
		{
			dateToUse = new Date();
		}
		return dateToUse;
	}

	/**
	 * True when the fingerprint's share of all-entity pattern hits is below percentCount percent.
	 * Invalid input, a non-positive threshold and a pattern total of 0 return false. A fingerprint
	 * that is not stored counts as 0 hits, so it returns true whenever the pattern total is
	 * positive. Example: 3 hits out of 40 gives 7.5, which is below a threshold of 10, so the
	 * result is true.
	 */
	public boolean getPatternHitCountAsPercentAgainstAllEntitiesAsBoolean(String requestId, Long entityId, Long entityTypeId, Date timeNow, int timeIntervalType, int timeInterval, VCryptPatternMatcher matcher, Long percentCount) {

		String funcName = "getPatternHitCountAsPercentAgainstAllEntitiesAsBoolean requestId=" + requestId;

		if (logger.isDebugEnabled()) {
			logger.debug("Entering: " + funcName + ", entityId = " + entityId + ", entityTypeId = " + entityTypeId + ", timeNow = " + timeNow + ", timeIntervalType = " + timeIntervalType + ", timeInterval = " + timeInterval + ", matcher = " + matcher + ", percentCount = " + percentCount);
		}

		boolean returnValue = false;

		VPattern pattern = matcher.getPattern();

		// check the percentage, pattern, time and interval inputs
		if (percentCount == null || percentCount.doubleValue() <= 0 || pattern == null || timeNow == null || timeNow.after(new Date()) || timeInterval < 0 || (timeIntervalType != mHourType && timeIntervalType != mDayType && timeIntervalType != mMonthType && timeIntervalType != mYearType)) {

			if (logger.isDebugEnabled()) {
				logger.debug("Exiting: " + funcName + "wrong input data, returning = " + returnValue);
			}
			return returnValue;
		}

		int useTimeInteval = getTimeIntervalToUse(timeIntervalType, timeInterval);

		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ": Using the timeInterval = " + useTimeInteval);
		}

		int fpType = VCryptPatternManager.getInstance().isAuthPattern(pattern.getPatternId()) ? VFingerPrintUtil.FP_TYPE_AUTOLEARNING_AUTH : VFingerPrintUtil.FP_TYPE_AUTOLEARNING_TRANSACTION;

		String fp1 = matcher.createFingerPrint("");
		fp1 = VFingerPrintUtil.getFPValue(fpType, fp1, pattern.getPatternId());

		// Unlike the percentage method, an empty lookup does not end the method; it only makes the
		// fingerprint count 0 below.
		List<VCryptFingerPrint> fpList = getFingerPrints(pattern.getPatternId(), fpType, fp1, 1);

		long allOtherCounter = getHitCountForAllEntitiesForFPList(requestId, pattern.getPatternId(), fpType, entityTypeId, timeIntervalType, useTimeInteval, timeNow);
		if (allOtherCounter <= 0) {

			if (logger.isDebugEnabled()) {
				logger.debug("Exiting: " + funcName + ", No Match found for wf Entries, returning = " + returnValue);
			}
			return returnValue;
		}

		VCryptFingerPrint fp = (fpList != null && fpList.size() > 0) ? fpList.get(0) : null;
		VCryptFingerPrint matchedFP = null;
		if (fp != null && fp.getDataValue() != null && fp.getDataValue().equalsIgnoreCase(fp1)) {
			matchedFP = fp;
		}
		boolean fpFound = (matchedFP != null);
		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ": fp Found = " + fpFound + ", data = " + (matchedFP == null ? "null" : matchedFP.getDataValue()));
		}

		// Only a matched fingerprint is queried; otherwise its count is taken as 0, which makes
		// the percentage 0 and the result true.
		long thisHitCount = fpFound ? getHitCountForAllEntitiesForSingleFP(requestId, matchedFP, entityTypeId, timeIntervalType, useTimeInteval, timeNow) : 0;
		double calculatedPaercentage = (double) thisHitCount / (double) allOtherCounter * 100;
		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ", thisHitCounter = " + thisHitCount + ", all OtherFP Hit Count = " + allOtherCounter + ", calculatedPercentage=" + calculatedPaercentage);
		}

		// Strictly less than, so a percentage equal to the threshold returns false.
		returnValue = calculatedPaercentage < percentCount.doubleValue();

		if (logger.isDebugEnabled()) {
			logger.debug("Exiting: " + funcName + ", returning = " + returnValue);
		}
		return returnValue;
	}

	/**
	 * Per-entity version of the boolean check: compares the fingerprint's share of this entity's
	 * pattern hits with percentCount. Example: 2 fingerprint hits out of 8 pattern hits gives
	 * 25.0, so a threshold of 25 returns false and a threshold of 30 returns true. An unknown
	 * fingerprint returns true whenever the entity's pattern total is positive.
	 */
	public boolean getPatternHitCountAsPercentAsBoolean(String requestId, Long entityId, Long entityTypeId, Date timeNow, int timeIntervalType, int timeInterval, VCryptPatternMatcher matcher, Double percentCount) {

		String funcName = "getPatternHitCountAsPercentAsBoolean requestId=" + requestId;

		if (logger.isDebugEnabled()) {
			logger.debug("Entering: " + funcName + ", entityId = " + entityId + ", entityTypeId = " + entityTypeId + ", timeNow = " + timeNow + ", timeIntervalType = " + timeIntervalType + ", timeInterval = " + timeInterval + ", matcher = " + matcher + ", percentCount = "
				+ percentCount);
		}

		boolean returnValue = false;

		VPattern pattern = matcher.getPattern();

		// check the percentage, pattern, time and interval inputs
		if (percentCount == null || percentCount <= 0 || pattern == null || matcher == null || timeNow == null || timeNow.after(new Date()) || timeInterval < 0 || (timeIntervalType != mHourType && timeIntervalType != mDayType && timeIntervalType != mMonthType && timeIntervalType != mYearType)) {

			if (logger.isDebugEnabled()) {
				logger.debug("Exiting: " + funcName + "wrong input data, returning = " + returnValue);
			}
			return returnValue;
		}

		int useTimeInteval = getTimeIntervalToUse(timeIntervalType, timeInterval);

		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ": Using the timeInterval = " + useTimeInteval);
		}

		int fpType = VCryptPatternManager.getInstance().isAuthPattern(pattern.getPatternId()) ? VFingerPrintUtil.FP_TYPE_AUTOLEARNING_AUTH : VFingerPrintUtil.FP_TYPE_AUTOLEARNING_TRANSACTION;

		String fp1 = matcher.createFingerPrint("");
		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ", fp1=" + fp1);
		}
		fp1 = VFingerPrintUtil.getFPValue(fpType, fp1, pattern.getPatternId());

		List<VCryptFingerPrint> fpList = getFingerPrints(pattern.getPatternId(), fpType, fp1, 1);
		// The pattern total is queried even when no fingerprint row exists, because a positive
		// total is what makes an unknown fingerprint return true.
		long allOtherCounter = getHitCounterForMultipleFps(requestId, pattern.getPatternId(), entityId, entityTypeId, fpType, timeIntervalType, useTimeInteval, timeNow);
		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ", allOtherCounter=" + allOtherCounter);
		}
		if (allOtherCounter <= 0) {

			if (logger.isDebugEnabled()) {
				logger.debug("Exiting: " + funcName + ", No Match found for wf Entries, returning = " + returnValue);
			}
			return returnValue;
		}

		VCryptFingerPrint fp = (fpList != null && fpList.size() > 0) ? fpList.get(0) : null;
		VCryptFingerPrint matchedFP = null;
		if (fp != null && fp.getDataValue() != null && fp.getDataValue().equalsIgnoreCase(fp1)) {
			matchedFP = fp;
		}
		boolean fpFound = (matchedFP != null);
		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ": fp Found = " + fpFound + ", data = " + (matchedFP == null ? "null" : matchedFP.getDataValue()));
		}

		// The fingerprint count uses the same entity and entity type as the total, so both sides
		// of the ratio share one scope.
		long thisHitCount = fpFound ? getHitCountForSingleFP(requestId, matchedFP, entityId, entityTypeId, timeIntervalType, useTimeInteval, timeNow) : 0;
		double tempValue = (double) thisHitCount / (double) allOtherCounter * 100;
		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ", thisHitCounter = " + thisHitCount + ", all OtherFP Hit Count = " + allOtherCounter + ", calculatedPercentage = " + tempValue);
		}

		returnValue = tempValue < percentCount;

		if (logger.isDebugEnabled()) {
			logger.debug("Exiting: " + funcName + ", returning = " + returnValue);
		}
		return returnValue;
	}

	/**
	 * Switches the all-entities count cache, defaulting to true; getValue is called on each query,
	 * and the cache only applies to queries with a null entity id.
	 */
	AlvotoPropertyBoolean shouldUseCache = new AlvotoPropertyBoolean("oracle.oaam.autolearning.allentities.counts.cache.enabled", true);

	/**
	 * Optional text inserted right after select in the raw SQL and in isThereWFCountForPattern;
	 * when empty, nothing is added.
	 */
	static AlvotoPropertyString queryHint = new AlvotoPropertyString("tracker.autolearning.query.hint", "");

	/**
	 * Sums hit counts over the last timeInterval buckets of the workflow unit ending at timeNow,
	 * filtered by entity definition, entity, fingerprint and pattern. The calendar state machine
	 * for the unit supplies the table and column names. Each bucket becomes a CASE column bound to
	 * the date the machine reports after stepping back, and all columns of all result rows are
	 * added up. fpType appears only in the log output and does not filter the SQL.
	 */
	public long getSumDBQuery(Long patternId, Long fingerPrintId, Date timeNow, Integer fpType, Long entityId, Long entityDefId, int workFlowType, int timeInterval) {
		String funcName = "getSumDBQuery(Long patternId, Long fingerPrintId, Date timeNow, Integer fpType, Long entityId, Long entityDefId, int workFlowType, int timeInterval)";

		if (logger.isDebugEnabled()) {
			logger.debug("getSumDBQuery(Long patternId, Long fingerPrintId, Date timeNow, Integer fpType, Long entityId, Long entityDefId, int workFlowType, int timeInterval): Entering, patternId = " + patternId + ", timeNow = " + timeNow + ", fpType = " + fpType + ", entityId = "
				+ entityId + ", entityDefId = " + entityDefId + ", workFlowType = " + workFlowType + ", timeInterval =" + timeInterval);
		}
		String cacheKey = null;
		// Only all-entity queries use the cache. The key is built from the operation name, pattern
		// id, fingerprint id, entity definition, workflow type and interval, and a cached value is
		// returned before the workflow type is checked.
		if (shouldUseCache.getValue() && entityId == null) {
			cacheKey = AllEntityBucketCountCache.getInstance().buildCacheKey("sum", patternId, fingerPrintId, entityDefId, workFlowType, timeInterval);
			Number result = AllEntityBucketCountCache.getInstance().getValue(cacheKey);
			if (result != null) {
				if (logger.isDebugEnabled()) {
					logger.debug("getSumDBQuery(Long patternId, Long fingerPrintId, Date timeNow, Integer fpType, Long entityId, Long entityDefId, int workFlowType, int timeInterval) found value in cache, returning " + result.longValue());
				}
				return result.longValue();

			}
		}
		long retCount = 0;
		if (workFlowType == -1) { //could not get table for that string

			return retCount;
		}

		StringBuffer ret = new StringBuffer();
		ret.append("select ");
		// The hint goes between select and the first sum column.
		if (!StringUtil.isEmpty(queryHint.getValue())) {
			ret.append(" " + queryHint.getValue() + " ");
		}

		// Created fresh for each call, so it starts at timeNow; the loop below moves it back one
		// bucket per step.
		WFTimeCalculatorFSMBase fsm = getTimeBasedFSM(workFlowType, timeNow);
		String bindKey;
		Object bindValue;

		String tableName = fsm.getTableName();
		// Fallback table when the state machine supplies no name.
		if (tableName == null) {
			tableName = "VT_WF_MONTHS";
		}
		int counter = 0;
		if (logger.isDebugEnabled()) {
			logger.debug("getSumDBQuery(Long patternId, Long fingerPrintId, Date timeNow, Integer fpType, Long entityId, Long entityDefId, int workFlowType, int timeInterval): tableName = " + tableName);
		}

		// one sum column per time bucket, each bound to the start date of its bucket
		String v = "bind_value_marker_";
		int q = 0;
		Date earliestDate = null;
		java.util.HashMap<String, Object> valueMap = new HashMap<String, Object>();
		// Each step reads the column of the current bucket, then steps back and binds the new date
		// as that column's lower bound, so a column only counts rows updated after that date. With
		// timeInterval 3 this yields three sum columns bound to bind_value_marker_0, _1 and _2,
		// and the filter values that follow take _3 onward. The last date bound becomes
		// earliestDate.
		while (counter < timeInterval) {

			String colName = fsm.getColumnName();
			fsm.jumpBackward();

			//add to dbquery
			String localKey = v + (q++);
			Date localValue = fsm.getDate();
			earliestDate = localValue;
			valueMap.put(localKey, localValue);
			ret.append("sum ( CASE WHEN UPDATE_TIME > :" + localKey + " THEN " + colName + " ELSE 0 END )");

			// The separator goes only between columns, so no comma follows the last one.
			if (++counter < timeInterval) {
				ret.append(" , ");
			}

		}
		ret.append(" from ");
		ret.append(tableName);
		ret.append(" T1 ");

		ret.append(" where ");

		// ENTITY_DEF_ID is always constrained: a null definition matches only rows where the
		// column is NULL, rather than dropping the filter.
		if (entityDefId == null) {
			ret.append(" T1.ENTITY_DEF_ID is NULL");
		} else {
			String localKey = v + (q++);
			Long eDefId = entityDefId;
			Long localValue = eDefId;
			valueMap.put(localKey, localValue);
			ret.append(" T1.ENTITY_DEF_ID =:" + localKey);
		}

		// Each further filter is appended with AND and gets the next marker number; the
		// ENTITY_DEF_ID clause always comes first, so every AND has a condition before it.
		if (entityId != null) {
			ret.append(" AND ");
			String localKey = v + (q++);
			Long eId = entityId;
			Long localValue = eId;
			valueMap.put(localKey, localValue);
			ret.append(" T1.OBJECT_ID =:" + localKey);
		}
		if (fingerPrintId != null && fingerPrintId >= 0) {
			ret.append(" AND ");
			String localKey = v + (q++);
			Long fpId = fingerPrintId;
			Long localValue = fpId;
			valueMap.put(localKey, localValue);
			ret.append(" T1.FPRINT_ID =:" + localKey);
		}
		if (patternId != null && patternId >= 0) {
			ret.append(" AND ");
			String localKey = v + (q++);
			Long pId = patternId;
			Long localValue = pId;
			valueMap.put(localKey, localValue);
			ret.append("T1.PATTERN_ID =:" + localKey);
		}
		// Limits rows to those updated after earliestDate, the last date bound in the loop; with
		// an interval of 0 no date was bound and this clause is left out.
		if (earliestDate != null) {
			ret.append(" AND ");
			String localKey = v + (q++);
			Date localValue = earliestDate;
			valueMap.put(localKey, localValue);
			ret.append("T1.UPDATE_TIME >:" + localKey);
		}

		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(ret.toString());
		// Every non-null value in the map is bound under its marker name; the map's iteration
		// order does not matter, because binding is by name.
		for (Iterator<String> it = valueMap.keySet().iterator(); it.hasNext();) {
			bindKey = it.next();
			bindValue = valueMap.get(bindKey);
			if (bindValue != null) {
				dbQuery.addAdditionalBinding(bindKey, bindValue);
			}
		}

		if (logger.isDebugEnabled()) {
			logger.debug("getSumDBQuery(Long patternId, Long fingerPrintId, Date timeNow, Integer fpType, Long entityId, Long entityDefId, int workFlowType, int timeInterval): query = " + ret.toString());
		}

		// Starts empty, so a failed query ends in the zero return at the bottom.
		List retList = Collections.EMPTY_LIST;
		try {
			// Runs through executeRawSQLQuery, unlike the object queries elsewhere in this class,
			// so the names above are table and column names.
			retList = dataAccessMgr.executeRawSQLQuery(dbQuery);
		} catch (Exception e) {
			logger.fatal("getSumDBQuery(Long patternId, Long fingerPrintId, Date timeNow, Integer fpType, Long entityId, Long entityDefId, int workFlowType, int timeInterval): Exception e = " + e.getLocalizedMessage(), e);
		}

		if (retList != null && !retList.isEmpty()) {
			if (logger.isDebugEnabled()) {
				logger.debug("getSumDBQuery(Long patternId, Long fingerPrintId, Date timeNow, Integer fpType, Long entityId, Long entityDefId, int workFlowType, int timeInterval): retList is not null, counter = " + counter);
			}
			// With fewer than two columns each row is a single value, and only the first row is
			// read; with two or more columns each row is an Object[] of per-bucket sums.
			if (counter < 2) // a single sum column comes back as a plain number
			{
				Number myRet = (Number) retList.get(0);
				if (logger.isDebugEnabled()) {
					logger.debug("getSumDBQuery(Long patternId, Long fingerPrintId, Date timeNow, Integer fpType, Long entityId, Long entityDefId, int workFlowType, int timeInterval): counter less than 2: myRet = " + myRet + ", query = " + ret);
				}
				if (myRet == null) {
					if (logger.isDebugEnabled()) {
						logger.debug("getSumDBQuery(Long patternId, Long fingerPrintId, Date timeNow, Integer fpType, Long entityId, Long entityDefId, int workFlowType, int timeInterval): NUMBER IS NULL: query = " + ret);
					}
				} else {
					// Sums are narrowed with intValue before being added to the long total; a NULL
					// sum, as when no rows match, adds nothing.
					retCount += myRet.intValue();
				}
				if (logger.isDebugEnabled()) {
					logger.debug("getSumDBQuery(Long patternId, Long fingerPrintId, Date timeNow, Integer fpType, Long entityId, Long entityDefId, int workFlowType, int timeInterval): Exiting, counter less than 2, returning=" + retCount);
				}
				// This single-column path returns without storing its result in the cache.
				return retCount;
			} else {

				Object[] arr = null;
				for (Iterator it1 = retList.iterator(); it1.hasNext();) {
					arr = (Object[]) it1.next();

					if (logger.isDebugEnabled()) {
						logger.debug("retList Element = " + arr);
					}

					if (arr == null || arr.length == 0) {
						if (logger.isDebugEnabled()) {
							logger.debug("getSumDBQuery(Long patternId, Long fingerPrintId, Date timeNow, Integer fpType, Long entityId, Long entityDefId, int workFlowType, int timeInterval): ARRAY is empty or null");
						}
						continue;
					}
					if (logger.isDebugEnabled()) {
						logger.debug("getSumDBQuery(Long patternId, Long fingerPrintId, Date timeNow, Integer fpType, Long entityId, Long entityDefId, int workFlowType, int timeInterval): ARRAY is NOT empty or null, length = " + arr.length);
					}
					Number count = null;
					// Adds every bucket column of every row and skips null columns. Example: a row
					// of 4, null and 3 adds 7.
					for (int i = 0; i < arr.length; i++) {
						count = (Number) arr[i];
						if (logger.isDebugEnabled()) {
							logger.debug("getSumDBQuery(Long patternId, Long fingerPrintId, Date timeNow, Integer fpType, Long entityId, Long entityDefId, int workFlowType, int timeInterval): int i = " + i + ", count from array = " + count);
						}
						if (count != null) {

							retCount += count.intValue();
						}
					}
				}
				// Stores the total for later all-entity calls with the same key.
				if (shouldUseCache.getValue() && entityId == null && cacheKey != null) {
					if (logger.isDebugEnabled()) {
						logger.debug("getSumDBQuery(Long patternId, Long fingerPrintId, Date timeNow, Integer fpType, Long entityId, Long entityDefId, int workFlowType, int timeInterval): Adding " + retCount + " to cache for cacheKey " + cacheKey);
					}
					AllEntityBucketCountCache.getInstance().setValue(cacheKey, new Long(retCount));
				}
				if (logger.isDebugEnabled()) {
					logger.debug("getSumDBQuery(Long patternId, Long fingerPrintId, Date timeNow, Integer fpType, Long entityId, Long entityDefId, int workFlowType, int timeInterval): Exiting, returning=" + retCount);
				}
				return retCount;
			}
		} else {
			if (logger.isDebugEnabled()) {
				logger.debug("getSumDBQuery(Long patternId, Long fingerPrintId, Date timeNow, Integer fpType, Long entityId, Long entityDefId, int workFlowType, int timeInterval): Exiting, retList is null, returning + " + retCount + ", query = " + ret.toString());
			}
			return retCount;
		}
	}

	/**
	 * Picks the calendar state machine for the workflow unit by comparing it with the enum's year,
	 * day and hour values; any other value, and a missing enum, uses the months machine. The
	 * machine starts at timeNow and supplies the table name, the column names and the bucket
	 * dates.
	 */
	WFTimeCalculatorFSMBase getTimeBasedFSM(int workFlowType, Date timeNow) {
		if (mWorkFlowTimeEnum == null) {
			return new WFMonthsCalculatorFSM(timeNow);
		}
		if (workFlowType == mWorkFlowTimeEnum.getElementValue("year")) {
			return new WFYearsCalculatorFSM(timeNow);
		} else if (workFlowType == mWorkFlowTimeEnum.getElementValue("day")) {
			return new WFDaysCaculatorFSM(timeNow);
		} else if (workFlowType == mWorkFlowTimeEnum.getElementValue("hour")) {
			return new WFHoursCalculatorFSM(timeNow);
		}
		return new WFMonthsCalculatorFSM(timeNow);
	}

	/**
	 * Average hits per non-empty bucket over the window: the total of all bucket values divided by
	 * the number of positive bucket cells, as built by buildAvgDBQueryString. Unlike
	 * getSumDBQuery, workflow type -1 is checked before the cache, and the result, including 0, is
	 * cached whenever a key was built.
	 */
	public double getAvgCount(Long patternId, Long fingerPrintId, Date timeNow, Integer fpType, Long entityId, Long entityDefId, int workFlowType, int timeInterval) {

		String funcName = "getAvgCount(Long patternId, Long fingerPrintId, Date timeNow, Integer fpType, Long entityId, Long entityDefId, int workFlowType, int timeInterval)";

		if (logger.isDebugEnabled()) {
			logger.debug("getAvgCount(Long patternId, Long fingerPrintId, Date timeNow, Integer fpType, Long entityId, Long entityDefId, int workFlowType, int timeInterval): Entering, patternId = " + patternId + ", timeNow = " + timeNow + ", fpType = " + fpType + ", entityId = "
				+ entityId + ", entityDefId = " + entityDefId + ", workFlowType = " + workFlowType + ", timeInterval =" + timeInterval);
		}
		double retCount = 0;
		if (workFlowType == -1) { //could not get table for that string

			return retCount;
		}
		String cacheKey = null;
		if (shouldUseCache.getValue() && entityId == null) {
			cacheKey = AllEntityBucketCountCache.getInstance().buildCacheKey("avg", patternId, fingerPrintId, entityDefId, workFlowType, timeInterval);
			Number result = AllEntityBucketCountCache.getInstance().getValue(cacheKey);
			if (result != null) {
				if (logger.isDebugEnabled()) {
					logger.debug("getAvgCount(Long patternId, Long fingerPrintId, Date timeNow, Integer fpType, Long entityId, Long entityDefId, int workFlowType, int timeInterval) found value in cache, returning " + result.doubleValue());
				}
				return result.doubleValue();

			}
		}

		String bindKey;
		Object bindValue;
		HashMap<String, Object> valueMap = new HashMap<String, Object>();
		// The builder fills valueMap with the marker bindings as it writes the SQL, so the map
		// must be bound after this call and before the query runs.
		String queryString = buildAvgDBQueryString(patternId, fingerPrintId, timeNow, entityId, entityDefId, workFlowType, timeInterval, valueMap);
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryString);
		for (Iterator<String> it = valueMap.keySet().iterator(); it.hasNext();) {
			bindKey = it.next();
			bindValue = valueMap.get(bindKey);
			if (bindValue != null) {
				dbQuery.addAdditionalBinding(bindKey, bindValue);
			}
		}

		if (logger.isDebugEnabled()) {
			logger.debug("getAvgCount(Long patternId, Long fingerPrintId, Date timeNow, Integer fpType, Long entityId, Long entityDefId, int workFlowType, int timeInterval): query = " + queryString);
		}

		// Starts empty, so a failed query leaves the average at 0, and that 0 is still cached
		// below.
		List retList = Collections.EMPTY_LIST;
		try {
			retList = dataAccessMgr.executeRawSQLQuery(dbQuery);
		} catch (Exception e) {
			logger.fatal("getAvgCount(Long patternId, Long fingerPrintId, Date timeNow, Integer fpType, Long entityId, Long entityDefId, int workFlowType, int timeInterval): Exception e = " + e.getLocalizedMessage(), e);
		}

		if (retList != null && !retList.isEmpty()) {
			// A single aggregate column comes back as a Number. It is null when there are no
			// matching rows, and the count then stays 0.
			Number myRet = (Number) retList.get(0);
			if (myRet != null) {
				retCount = myRet.doubleValue();
			}
		} else {
			if (logger.isDebugEnabled()) {
				logger.debug("getAvgCount(Long patternId, Long fingerPrintId, Date timeNow, Integer fpType, Long entityId, Long entityDefId, int workFlowType, int timeInterval): Exiting, retList is null, returning + " + retCount + ", query = " + queryString);
			}

		}

		if (shouldUseCache.getValue() && entityId == null && cacheKey != null) {
			if (logger.isDebugEnabled()) {
				logger.debug("getAvgCount(Long patternId, Long fingerPrintId, Date timeNow, Integer fpType, Long entityId, Long entityDefId, int workFlowType, int timeInterval): Adding " + retCount + " to cache for cacheKey " + cacheKey);
			}
			AllEntityBucketCountCache.getInstance().setValue(cacheKey, new Double(retCount));
		}

		if (logger.isDebugEnabled()) {
			logger.debug("getAvgCount(Long patternId, Long fingerPrintId, Date timeNow, Integer fpType, Long entityId, Long entityDefId, int workFlowType, int timeInterval): Exiting, returning=" + retCount);
		}
		return retCount;
	}

	/**
	 * Builds the average query in three layers. For each row the innermost select gives a
	 * numerator, the sum of its bucket CASE values, and a denominator, the number of buckets
	 * inside the window with a positive value; the middle select sums both over all rows, and the
	 * outer select divides, returning 0 when the denominator is 0. Example with two buckets: rows
	 * (4, 0) and (2, 6) give numerator 12 and denominator 3, so an average of 4. Bind values go
	 * into valueMap under the same marker scheme as getSumDBQuery.
	 */
	String buildAvgDBQueryString(Long patternId, Long fingerPrintId, Date timeNow, Long entityId, Long entityDefId, int workFlowType, int timeInterval, Map<String, Object> valueMap) {
		String funcName = "buildAvgDBQueryString";

		StringBuilder ret = new StringBuilder("select (case when denominator = 0 then 0 else numerator/denominator end) average from (");
		ret.append("select sum(numerator) numerator, sum(denominator) denominator from (");
		ret.append("select ");
		if (!StringUtil.isEmpty(queryHint.getValue())) {
			ret.append(" " + queryHint.getValue() + " ");
		}

		WFTimeCalculatorFSMBase fsm = getTimeBasedFSM(workFlowType, timeNow);

		String tableName = fsm.getTableName();
		if (tableName == null) {
			tableName = "VT_WF_MONTHS";
		}
		int counter = 0;
		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ": tableName = " + tableName);
		}

		// per row: numerator sums the buckets, denominator counts the non-empty buckets
		String v = "bind_value_marker_";
		int q = 0;
		Date localValue;
		Date earliestDate = null;
		StringBuilder numeratorClause = new StringBuilder();
		StringBuilder denominatorClause = new StringBuilder();
		while (counter < timeInterval) {

			String colName = fsm.getColumnName();
			fsm.jumpBackward();

			//add to dbquery
			String localKey = v + (q++);
			localValue = fsm.getDate();
			earliestDate = localValue;
			valueMap.put(localKey, localValue);
			// The numerator and denominator terms for a bucket share one marker, so each date is
			// bound once but tested in both clauses.
			numeratorClause.append("( CASE WHEN UPDATE_TIME > :" + localKey + " THEN " + colName + " ELSE 0 END )");
			denominatorClause.append("( CASE WHEN (UPDATE_TIME > :" + localKey + " AND " + colName + " > 0) THEN 1 ELSE 0 END )");

			// Terms are joined with + into one expression, so each inner row has exactly one
			// numerator and one denominator value.
			if (++counter < timeInterval) {
				numeratorClause.append(" + ");
				denominatorClause.append(" + ");
			}

		}
		ret.append(numeratorClause).append(" numerator, ").append(denominatorClause).append(" denominator  from ").append(tableName).append(" T1 ").append(" where ");

		// The filters below match getSumDBQuery, including NULL matching for a missing entity
		// definition and the order in which markers are numbered.
		if (entityDefId == null) {
			ret.append(" T1.ENTITY_DEF_ID is NULL");
		} else {
			String localKey = v + (q++);
			Long eDefId = entityDefId;
			Long localValue2 = eDefId;
			valueMap.put(localKey, localValue2);
			ret.append(" T1.ENTITY_DEF_ID =:" + localKey);
		}

		if (entityId != null) {
			ret.append(" AND ");
			String localKey = v + (q++);
			Long eId = entityId;
			Long localValue2 = eId;
			valueMap.put(localKey, localValue2);
			ret.append(" T1.OBJECT_ID =:" + localKey);
		}
		if (fingerPrintId != null && fingerPrintId >= 0) {
			ret.append(" AND ");
			String localKey = v + (q++);
			Long fpId = fingerPrintId;
			Long localValue2 = fpId;
			valueMap.put(localKey, localValue2);
			ret.append(" T1.FPRINT_ID =:" + localKey);
		}
		if (patternId != null && patternId >= 0) {
			ret.append(" AND ");
			String localKey = v + (q++);
			Long pId = patternId;
			Long localValue2 = pId;
			valueMap.put(localKey, localValue2);
			ret.append("T1.PATTERN_ID =:" + localKey);
		}
		if (earliestDate != null) {
			ret.append(" AND ");
			String localKey = v + (q++);
			Date localValue2 = earliestDate;
			valueMap.put(localKey, localValue2);
			ret.append("T1.UPDATE_TIME >:" + localKey);
		}
		// Closes the inner and middle subqueries and gives them the aliases inner1 and inner2.
		ret.append(") inner1)");
		ret.append(" inner2");
		String queryString = ret.toString();
		return queryString;
	}

	/**
	 * Pattern-wide hit count for one entity over the window; exceptions from the sum query are
	 * logged and yield 0 instead of reaching the percentage and bucket methods.
	 */
	long getHitCounterForMultipleFps(String requestId, Long patternId, Long entityId, Long entityTypeId, Integer fpType, int timeIntervalType, int timeInterval, Date timeNow) {

		String funcName = "getHitCounterForMultipleFps requestId=" + requestId;

		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ": Entering: " + "patternId=" + patternId + ", entityId=" + entityId + ", entityTypeId=" + entityTypeId + ", fpType=" + fpType + ", timeIntervalType=" + timeIntervalType + ", timeInterval=" + timeInterval + ", timeNow=" + timeNow);
		}
		long retValue = 0;
		try {
			retValue += getSumDBQueryForMultiFps(requestId, patternId, entityId, entityTypeId, fpType, timeIntervalType, timeInterval, timeNow);
		} catch (Exception e) {
			logger.error(funcName + ", got error = " + e.getMessage(), e);
		}
		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ": Exiting, returning value=" + retValue);
		}
		return retValue;
	}

	/**
	 * Sums over all fingerprints of the pattern by passing a null fingerprint id to getSumDBQuery.
	 */
	public long getSumDBQueryForMultiFps(String requestId, Long patternId, Long entityId, Long entityDefId, Integer fpType, int workFlowType, int timeInterval, Date timeNow) {
		return getSumDBQuery(patternId, null, timeNow, fpType, entityId, entityDefId, workFlowType, timeInterval);
	}

	/**
	 * Looks up the first yearly workflow row, in update-time order, whose update time compares
	 * against fromDate, joined to its fingerprint. A global id that resolves to a pattern limits
	 * rows to that pattern and its fingerprint type; no global id limits them to the two
	 * auto-learning fingerprint types; a global id that matches no pattern adds neither filter.
	 * Returns the first row's wfId narrowed to int, or 0 when no row is found, so callers test it
	 * for being positive.
	 */
	public long isThereWFCountForPattern(String requestId, String patternGlobalId, Date fromDate) {
		String funcName = "isThereWFCountForPattern(requestId=" + requestId + ")";

		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ": Entering" + ", patternGlobalId=" + (patternGlobalId == null ? "null" : patternGlobalId) + ", fromDate=" + fromDate);
		}
		long retValue = 0;
		String qryString = "select workFlow.wfId from VTWFYears workFlow, VCryptFingerPrint vCryptFingerPrint ";
		if (!StringUtil.isEmpty(queryHint.getValue())) {
			qryString = "select " + queryHint.getValue() + " workFlow.wfId from VTWFYears workFlow, VCryptFingerPrint vCryptFingerPrint ";
		}
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(qryString);
		dbQuery.addCompareAttributes("workFlow.fingerPrintId", 1, "vCryptFingerPrint.fingerPrintId");
		dbQuery.addCompare("workFlow.updateTime", 8, fromDate);
		if (!StringUtil.isEmpty(patternGlobalId)) {
			VPattern pattern = VCryptPatternManager.getInstance().getPatternByGlobalId(patternGlobalId);
			if (pattern != null) {
				dbQuery.addCompare("vCryptFingerPrint.patternId", 1, pattern.getPatternId());
				int fpType = VCryptPatternManager.getInstance().isAuthPattern(pattern.getPatternId()) ? VFingerPrintUtil.FP_TYPE_AUTOLEARNING_AUTH : VFingerPrintUtil.FP_TYPE_AUTOLEARNING_TRANSACTION;
				dbQuery.addCompare("vCryptFingerPrint.fingerPrintType", 1, Integer.valueOf(fpType));
			}
		} else {
			dbQuery.addInList("vCryptFingerPrint.fingerPrintType", 11, fpTypeList);
		}

		dbQuery.addOrderByAsc("workFlow.updateTime");
		// One row is enough, because the caller only needs to know whether any row exists.
		dbQuery.setMaxRows(1);

		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ", dbQuery=" + dbQuery);
		}
		List retList = Collections.EMPTY_LIST;
		try {
			retList = dataAccessMgr.executeDBQuery(dbQuery);
		} catch (Exception e) {
			logger.fatal(funcName + ": Exception e = " + e.getLocalizedMessage(), e);
		}

		if (retList != null && !retList.isEmpty()) {
			Number num = (Number) retList.get(0);
			if (num != null) {
				retValue = num.intValue();
			}
			if (logger.isDebugEnabled()) {
				logger.debug(funcName + ", retList Not null retValue=" + retValue);
			}
		}

		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ": Exiting, all done, retValue=" + retValue);
		}
		return retValue;

	}

	/**
	 * Finds the earliest user node log whose creation time compares against fromDate, moves one
	 * day past that time, and then checks for a workflow row of the pattern relative to that date.
	 * Returns true only when such a row exists; no node log, a null entry or a failed query
	 * returns false.
	 */
	public boolean checkIfNewSystem(String requestId, String patternGlobalId, Date fromDate) {

		String funcName = "checkIfNewSystem(requestId=" + requestId + ")";

		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ": Entering" + ", patternGlobalId=" + patternGlobalId + ", fromDate=" + fromDate);
		}
		boolean retValue = false;

		String qry1 = "select nodeLog from VCryptTrackerUserNodeLog nodeLog";
		AlvotoDBQuery dbQuery1 = new AlvotoDBQuery();
		dbQuery1.setQueryString(qry1);
		dbQuery1.addCompare("nodeLog.createTime", 8, fromDate);
		dbQuery1.addOrderByAsc("nodeLog.createTime");
		dbQuery1.setMaxRows(1);

		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ",  dbQuery1=" + dbQuery1);
		}

		List retList1 = Collections.EMPTY_LIST;
		try {
			retList1 = dataAccessMgr.executeDBQuery(dbQuery1);
		} catch (Exception e) {
			logger.fatal(funcName + ": Exception e = " + e.getLocalizedMessage(), e);
		}

		// An empty or failed lookup returns false without querying any workflow rows.
		if (retList1 == null || retList1.isEmpty()) {
			if (logger.isDebugEnabled()) {
				logger.debug(funcName + ":Exiting, no sessions found,  returning=" + retValue);
			}
			return retValue;

		}
		VCryptTrackerUserNodeLog nLog = (VCryptTrackerUserNodeLog) retList1.get(0);

		if (nLog == null) {
			if (logger.isDebugEnabled()) {
				logger.debug(funcName + ":Exiting, null sessions found,  returning=" + retValue);
			}
			return retValue;
		}
		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ",  nLog=" + nLog);
		}
		// The workflow check starts one day after the first node log's creation time.
		Date dateToUse = DateUtil.addDays(nLog.getCreateTime(), 1);
		long wfCount = isThereWFCountForPattern(requestId, patternGlobalId, dateToUse);
		retValue = wfCount > 0;
		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ":Exiting, al done, wfCount=" + wfCount + ", returning=" + retValue);
		}
		return retValue;

	}

}
