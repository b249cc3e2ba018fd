/*
 * Holds the per-request state that rule evaluation reads: the request id, the caller's request
 * time, an optional user and optional transaction ids. Most lookups are lazy and cached in fields:
 * the tracker user, the request date, the execute time, the current transaction and one RuleResult
 * per model. getRuleResult hands this session plus user, location, device and auto-learning
 * wrappers to a RuleProcessor. The date helpers compare against getRequestDate. Two static boolean
 * properties decide whether the caller-supplied request time replaces times looked up from the
 * node log or the transaction.
 */
package com.alvoto.vcrypt.tracker.rules.impl;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.exception.AlvotoException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.AlvotoPropertyBoolean;
import com.alvoto.common.util.DateUtil;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;
import com.alvoto.vcrypt.bean.VCryptTrackerUserNodeLog;
import com.alvoto.vcrypt.bean.VTUser;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.tracker.deviceId.DeviceData;
import com.alvoto.vcrypt.tracker.rules.RuleCache;
import com.alvoto.vcrypt.tracker.rules.RuleProcessor;
import com.alvoto.vcrypt.tracker.rules.RuleResult;
import com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerAutoLearning;
import com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerDevice;
import com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerLocation;
import com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerSession;
import com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerUser;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionLogData;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Tracker session object
 *
 *
 */
public class VCryptTrackerSessionImpl implements VCryptTrackerSession {
    static Logger logger = Logger.getLogger(VCryptTrackerSessionImpl.class);

    private String requestId = null;
    private Date requestTime = null;
    /**
     * Cache for getRequestDate; once it is set, later calls return it without another rule-cache
     * lookup.
     */
    private Date requestDate = null;
    /**
     * Cache for getExecuteTime, which falls back to getRequestDate when the node log gives no
     * execute time.
     */
    private Date executeDate = null;
    private VCryptDataAccessMgr dataAccessMgr = null;
    /**
     * Maps a model global id to its RuleResult, so each model is processed at most once per
     * session instance.
     */
    private Map modelResultMap = new HashMap();
    private VTUser vtUser;
    private Long transactionId = null;
    private String extTransactionId = null;
    /**
     * Cache for getCurrentTransaction; it stays null when every lookup fails, so the next call
     * tries the lookups again.
     */
    private TransactionLogData trxLogData = null;
    private DeviceData deviceData = null;
    /**
     * Chooses which VCryptTrackerLocationImpl constructor getVCryptTrackerLocation uses.
     */
    private Boolean isCustomerCare = false;
    /**
     * Cached by getVCryptTrackerUser after the first successful build.
     */
    private VCryptTrackerUserImpl trackerUser ;

    /**
     * When true and requestTime is non-null, getRequestDate and getLastTransactionTime return
     * requestTime directly and skip every lookup.
     */
    private static AlvotoPropertyBoolean userProcessRuleTime;
    
    /**
     * When true, getLastTransactionTime delegates to getLastTransactionExecuteTime instead of
     * choosing between the request date and the transaction create time.
     */
    private static AlvotoPropertyBoolean processTransactionsForOnline;

    static {
    	// Both properties are built once at class load, and every session instance shares them.
    	userProcessRuleTime = new AlvotoPropertyBoolean("tracker.session.processrule.time", false);
    	processTransactionsForOnline = new AlvotoPropertyBoolean("oaam.session.generate.data.for.online", true);
    }
    
    /**
     * Base constructor.
     *
     * @param rid - the request id for this transaction.
     * @param requestTime - request date time
     */
    public VCryptTrackerSessionImpl(String rid, Date requestTime) {
        // Delegates with no user and no transaction ids.
        this(rid, requestTime, null);
    }

    /**
     * Constructor.
     *
     * @param rid - the request id for this transaction.
     * @param requestTime - request date time
     * @param vtUser - VTUser if available
     *
     */
    public VCryptTrackerSessionImpl(String rid, Date requestTime, VTUser vtUser) {
        // Delegates with both transaction ids null, so getCurrentTransaction falls through to the
        // request-only lookup.
        this(rid, requestTime, vtUser, null, null);
    }


    /**
     * Constructor.
     *
     * @param rid - the request id for this transaction.
     * @param requestTime - request date time
     * @param vtUser - VTUser if available
     * @param transactionId - transaction Id
     * @param extTransactionId - Ext Transaction ID
     *
     */
    public VCryptTrackerSessionImpl(String rid, Date requestTime, VTUser vtUser,
                                    Long transactionId, String extTransactionId) {
        requestId = rid;
        this.requestTime = requestTime;
        this.vtUser = vtUser;
        this.transactionId = transactionId;
        this.extTransactionId = extTransactionId;

        // A null requestId is only logged, and construction goes on; the cache lookups and queries
        // later run with a null id.
        if (requestId == null) {
            logger.fatal("Cannot have a null requestId for session!");
        }

        // If this fails, dataAccessMgr stays null, and each query method then fails inside its own
        // try block, logs, and returns null.
        try {
            dataAccessMgr = new VCryptDataAccessMgr();
        } catch (Exception e) {
            logger.error("Caught exception while during VCryptTrackerSessionImpl construction: " +
                         e.getMessage());
        }
    }

    /**
     * {@inheritDoc}
     */
    public VCryptTrackerUser getVCryptTrackerUser() {
    	// Returns the cached wrapper; if an earlier build threw, the field is still null and the
    	// build is retried.
    	if (trackerUser != null) {
        	return trackerUser;
        }

        try {
            RuleCache ruleCache = RuleCache.getInstance();
            String userId = null;
            String loginId = null;
            // A VTUser found in the rule cache is stored in the field, so later calls and the
            // error log below see it.
            if (vtUser == null) {
                vtUser = ruleCache.getVTUser(getRequestId());
            }
            if (vtUser != null) {
                userId = vtUser.getExtUserId();
                loginId = vtUser.getLoginId();

            } else {
                // The node log for this request is the second source of user id and login id when
                // no VTUser exists.
                VCryptTrackerUserNodeLog userNodeLog = ruleCache.getVCryptTrackerUserNodeLog(getRequestId());
                if (userNodeLog != null) {
                    userId = userNodeLog.getUserId();
                    loginId = userNodeLog.getLoginId();
                    if (logger.isDebugEnabled()) {
                    	logger.debug("getVCryptTrackerUser " + requestId + ", userId=" + userId + ", loginId=" + loginId);
                    }
                } else {
                	logger.info("getVCryptTrackerUser Unable to find a corresponding node log " + getRequestId());
                }
            }

            // The wrapper is built even when both ids are still null, which happens when neither
            // the VTUser nor the node log could be found.
            trackerUser = new VCryptTrackerUserImpl(this, userId, loginId);
        } catch (Exception e) {
            logger.error("Unable to get VCryptTrackerUser: " + requestId + ", vtUser=" + vtUser, e);
        }

        return trackerUser;
    }

    /**
     * {@inheritDoc}
     */
    public VCryptTrackerDevice getVCryptTrackerDevice() {
        try {
            // A new wrapper is built on every call with no caching; on failure null is returned,
            // and getRuleResult then adds that null to its context list.
            return new VCryptTrackerDeviceImpl(this);
        } catch (Exception e) {
            logger.error("Unable to get VCryptTrackerDevice: " + e.getMessage(), e);
            return null;
        }
    }

    /**
     * {@inheritDoc}
     *
     * @return VCryptTrackerLocation
     */
    public VCryptTrackerLocation getVCryptTrackerLocation() {
        try {
        	// The one-argument constructor is used unless the customer-care flag was set to true
        	// through setIsCustomerCare.
        	if (!isCustomerCare) {
        		return new VCryptTrackerLocationImpl(this);
        	}
        	return new VCryptTrackerLocationImpl(this, true);
        } catch (Exception e) {
            logger.error("Unable to get getVCryptTrackerLocation: " + e.getMessage(), e);
            return null;
        }
    }

    /**
     * {@inheritDoc}
     */
    public VCryptTrackerAutoLearning getVCryptTrackerAutoLearning() {
        try {
            // Only AlvotoException is caught here; any other exception from the constructor
            // reaches the caller.
            return new VCryptTrackerAutoLearningImpl(this);
        } catch (AlvotoException e) {
            logger.error("getVCryptTrackerAutoLearning(): requestId = " + requestId +
                         ", Encountered Exception: " + e.getMessage(), e);
            return null;
        }
    }

    /**
     * {@inheritDoc}
     */
    public Integer getAuthClientType() {
        if (logger.isDebugEnabled()) {
            logger.debug("Entering method getAuthClientType " + requestId);
        }

        // Selects a single column from the node log row for this request; only the first returned
        // element is used.
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString("select userNodeLog.authClientType from " +
                               "VCryptTrackerUserNodeLog userNodeLog");
        dbQuery.addCompare("userNodeLog.requestId", 1, requestId);

        try {
            if (logger.isDebugEnabled()) {
                logger.debug("Executing database query");
            }
            // An empty or null result gives null; if several rows match, the first one wins.
            List retList = dataAccessMgr.executeDBQuery(dbQuery);
            if (retList == null || retList.size() == 0) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Got null for list requestId=" + requestId);
                }
                return null;
            }

            return (Integer) retList.get(0);

        } catch (Exception e) {
            logger.error("getAuthClientType error requestId=" + requestId, e);
        }

        // Reached only when the query or the cast threw.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public String getAuthClientVersion() {
        if (logger.isDebugEnabled()) {
            logger.debug("Entering method getAuthClientType requestId=" +
                         requestId);
        }

        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        // Same query shape as getAuthClientType, but it reads the client version column.
        dbQuery.setQueryString("select userNodeLog.authClientVersion from " +
                               "VCryptTrackerUserNodeLog userNodeLog");
        dbQuery.addCompare("userNodeLog.requestId", 1, requestId);

        try {
            if (logger.isDebugEnabled()) {
                logger.debug("Executing database query");
            }
            List retList = dataAccessMgr.executeDBQuery(dbQuery);
            if (retList == null || retList.size() == 0) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Got null for list requestId=" + requestId);
                }
                return null;
            }

            return (String) retList.get(0);
        } catch (Exception e) {
            logger.error("Caught exception while attempting query: requestId=" +
                         requestId, e);
        }

        return null;
    }

    /**
     * {@inheritDoc}
     */
    public String getRequestId() {
        return requestId;
    }

    /**
     * {@inheritDoc}
     */
    public Integer getAuthStatus() {
        if (logger.isDebugEnabled()) {
            logger.debug("Entering method getAuthStatus requestId=" + requestId);
        }
        // Three outcomes are possible: the stored status, -1 when the query returns a null list,
        // or null when an exception occurs, including the IndexOutOfBoundsException that an empty
        // list raises at get(0).
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString("select userNodeLog.authStatus from " +
                               "VCryptTrackerUserNodeLog userNodeLog");
        dbQuery.addCompare("userNodeLog.requestId", 1, requestId);
        try {
            if (logger.isDebugEnabled()) {
                logger.debug("Executing database query");
            }
            List retList = dataAccessMgr.executeDBQuery(dbQuery);
            if (retList == null) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Got null for session auth status");
                }
                return new Integer(-1);
            }

            return (Integer) retList.get(0);

        } catch (Exception e) {
            logger.error("getAuthStatus error requestId=" + requestId, e);
        }

        return null;
    }

    /**
     * {@inheritDoc}
     */
    public Date getRequestDate() {
    	// The override also writes requestTime into the requestDate cache, so getExecuteTime's
    	// fallback sees the same value.
    	if (userProcessRuleTime.getValue()) {
    		if (requestTime != null) {
    			if (logger.isDebugEnabled()) {
    	            logger.debug("Entering getRequestDate() : The Date which is being passed in ProcessRules API is being used and return the same");
    	        }
    			requestDate = requestTime;
    	        return requestDate;
    		}
    	}
        if (requestDate != null) {
            return requestDate;
        }
        try {
            // The node log's create time is the preferred source of the request date when no
            // override applies.
            VCryptTrackerUserNodeLog userNodeLog =
                RuleCache.getInstance().getVCryptTrackerUserNodeLog(requestId);
            if (userNodeLog != null) {
                requestDate = userNodeLog.getCreateTime();
            }
        } catch (Throwable t) {
            logger.error("getRequestDate requestId=" +
                         requestId + ", requestTime=" + requestTime + ", requestDate=" + requestDate, t);
        }

        // Falls back to requestTime and then to the current clock. Example: with no node log and a
        // null requestTime, the current instant is cached, so every later call in this session
        // returns that same instant.
        if (requestDate == null) {
            requestDate = (requestTime == null) ? new Date() : requestTime;
        }
        return requestDate;
    }

    /**
     * {@inheritDoc}
     */
    public Date getExecuteTime() {
        if (executeDate != null) {
            return executeDate;
        }
        try {
            // Reads the execute time recorded in the node log; any Throwable is logged and the
            // fallback below applies.
            VCryptTrackerUserNodeLog userNodeLog =
                RuleCache.getInstance().getVCryptTrackerUserNodeLog(requestId);
            if (userNodeLog != null) {
                executeDate = userNodeLog.getExecuteTime();
            }
        } catch (Throwable t) {
            logger.error("getExecuteTime requestId=" + requestId + ", executeDate=" + executeDate, t);
        }

        if (executeDate == null) {
            // Through getRequestDate this ends at the node log create time, then requestTime, then
            // the current clock.
            executeDate = getRequestDate();
        }
        return executeDate;
    }

    /**
     * {@inheritDoc}
     */
    public RuleResult getRuleResult(String modelGlobalId) {
        // A null model id gets the shared NULL_RESULT, and nothing is cached for it.
        if (modelGlobalId == null) {
            return RuleResult.NULL_RESULT;
        }
        RuleResult result = (RuleResult)modelResultMap.get(modelGlobalId);
        // A null value from processModel is stored, but get then still returns null, so such a
        // model is processed again on the next call.
        if (result == null) {
            if (logger.isDebugEnabled()) {
                logger.debug("Processig " + requestId + ", model=" + modelGlobalId);
            }
            RuleProcessor ruleProcessor = new RuleProcessor(this);
            // The context objects are added in a fixed order (user, location, device,
            // auto-learning), and any of them may be null when its build failed.
            List contextObjectList = new ArrayList();
            contextObjectList.add(getVCryptTrackerUser());
            contextObjectList.add(getVCryptTrackerLocation());
            contextObjectList.add(getVCryptTrackerDevice());
            contextObjectList.add(getVCryptTrackerAutoLearning());

            result = ruleProcessor.processModel(modelGlobalId, contextObjectList);
            modelResultMap.put(modelGlobalId, result);
        }
        if (logger.isDebugEnabled()) {
            logger.debug("getRuleResult requestId=" + requestId + ", model=" +
                         modelGlobalId + ", result=" + result);
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    public String getConfigValue(String propertyName, String defaultValue) {
        // Empty names return the default without consulting configuration, and names are trimmed
        // first, so " a.b " is looked up as "a.b".
        if (StringUtil.isEmpty(propertyName)) {
            return defaultValue;
        }
        return AlvotoConfig.get(propertyName.trim(), defaultValue);
    }

    /**
     * {@inheritDoc}
     */
    public boolean getConfigValueBoolean(String propertyName, boolean defaultValue) {
        if (StringUtil.isEmpty(propertyName)) {
            return defaultValue;
        }
        return AlvotoConfig.getBoolean(propertyName.trim(), defaultValue);
    }

    /**
     * {@inheritDoc}
     */
    public long getConfigValueInt(String propertyName, long defaultValue) {
        if (StringUtil.isEmpty(propertyName)) {
            return defaultValue;
        }
        // Despite the method name, the value is read and returned as a long.
        return AlvotoConfig.getLong(propertyName.trim(), defaultValue);
    }

        /**
         * {@inheritDoc}
         * @param propertyName String
         * @param defaultValue float
         * @return float
         */
    public float getConfigValueFloat(String propertyName, float defaultValue) {
        if (StringUtil.isEmpty(propertyName)) {
            return defaultValue;
        }
        // Same empty-name and trimming rules as getConfigValue.
        return AlvotoConfig.getFloat(propertyName.trim(), defaultValue);
    }

    /**
     * {@inheritDoc}
     */
    public boolean checkDate(String dateString, Boolean isAfterRequestDate) {
        // Without a flag the check asks whether the date is not after the request date.
        boolean isBefore = true;

        if (isAfterRequestDate != null) {
            isBefore = !isAfterRequestDate.booleanValue();
        }
        Date date = DateUtil.getDate(dateString);
        // The result is isBefore XOR date.after(requestDate). With a null or false flag, a date
        // earlier than or equal to the request date gives true XOR false, which is true. With a
        // true flag, only a date strictly later than the request date gives true. Equal dates
        // therefore count as before.
        boolean retValue = ((isBefore ^ date.after(getRequestDate())) ? true : false);
        logger.debug("checkDate " + getRequestId() + ", isAfterRequestDate" + isAfterRequestDate +
                     ", dateString=" + dateString +
                     ", date=" + date + ", requestDate=" + getRequestDate() + " retValue=" + retValue);
        return retValue;
    }

    /**
    * {@inheritDoc}
    */
    public Long getAssociatedTransactionId() {
        // Set only through the five-argument constructor; null otherwise.
        return transactionId;
    }

    public String getAssociatedExtTransactionId() {
        return extTransactionId;
    }

    /**
    * {@inheritDoc}
    */
    public TransactionLogData getCurrentTransaction() {
        // Lookup order: first by internal transaction id, then by external id if the first lookup
        // found nothing. A request-only lookup runs only when no id was supplied at all, so
        // supplied ids that match nothing give null rather than some other transaction of the
        // request.
        if (trxLogData == null) {
            RuleCache cache = RuleCache.getInstance();
            if (transactionId != null) {
                try {
                    trxLogData = cache.getTransactionLogData(requestId, transactionId);
                } catch (AlvotoException e) {
                    // Only a message is logged, without the exception, and the next lookup is
                    // still tried.
                    logger.error("getCurrentTransaction Error get transaction " + requestId + ", transactionId=" +
                                 transactionId);
                }
            }
            if (trxLogData == null && extTransactionId != null) {
                try {
                    trxLogData = cache.getTransactionLogDataByExtId(requestId, extTransactionId);
                } catch (AlvotoException e) {
                    logger.error("getCurrentTransaction Error get transaction " + requestId + ", extTransactionId=" +
                                 extTransactionId);
                }
            }
            if (transactionId == null && extTransactionId == null && trxLogData == null) {
                try {
                    trxLogData = cache.getTransactionLogData(requestId);
                } catch (AlvotoDBException e) {
                    logger.error("getCurrentTransaction Error get transaction " + requestId);
                }
            }
        }
        return trxLogData;
    }

    /**
     * {@inheritDoc}
     */
    public Date getLastTransactionTime() {
        // Prefix for the debug messages below; it is built on every call, even when debug logging
        // is off.
        String lMethod = "getLastTransactionTime(): request_Id [" + getRequestId() + "]" +
                         " transactionId [" + transactionId + "]" +
                         " extTransactionId [" + extTransactionId + "]";
        Date endTime = null;
        // The override returns requestTime before processTransactionsForOnline is consulted.
        if (userProcessRuleTime.getValue()) {
    		if (requestTime != null) {
    			if (logger.isDebugEnabled()) {
    	            logger.debug(lMethod + ": Entering..." 
    	            		+ "This Date which is being passed in ProcessRules API is being used and return the same");
    	        }
    	        endTime = requestTime;
    	        return endTime;
    		}
    	}
        if (processTransactionsForOnline.getValue()) {
        	// Default path: the transaction update or create time, otherwise the node log execute
        	// time.
        	endTime = getLastTransactionExecuteTime();
        }
        else {
        	// With no transaction ids, the request date is used; otherwise the current
        	// transaction's create time, falling back to the request date when no transaction is
        	// found.
        	if (transactionId == null && StringUtil.isEmpty(extTransactionId)) {
	            endTime = getRequestDate();
	        } else {
	            if (logger.isDebugEnabled()) {
	                logger.debug(lMethod + ": Entering..." +
	                             " if transactionId or extTransactionId not available, getRequestDate() would be invoked");
	            }
	            TransactionLogData currentTransaction = getCurrentTransaction();
	            if (logger.isDebugEnabled()) {
	                logger.debug(lMethod + ": Retrieving DateTime from Current Transaction [" +
	                             currentTransaction + "]" +
	                             " if current transaction not available, getRequestDate() would be invoked");
	            }
	            if (currentTransaction != null) {
	                endTime = currentTransaction.getCreateTime();
	            } else {
	                endTime = getRequestDate();
	            }
	        }
        }
        
        return endTime;
    }
    
    /**
     * Gets the time of the last transaction execution.
     *
     * @return Date - update time of the transaction, else its create time; if there is no transaction, getExecuteTime is used
     */
    public Date getLastTransactionExecuteTime() {
        String lMethod = "getLastTransactionExecuteTime(): request_Id [" + getRequestId() + "]" +
                         " transactionId [" + transactionId + "]" +
                         " extTransactionId [" + extTransactionId + "]";
        Date endTime = null;
        // Prefers the transaction's update time, then its create time. Without a transaction it
        // uses getExecuteTime, which itself falls back to the request date.
        TransactionLogData currentTransaction = getCurrentTransaction();
        if (currentTransaction != null) {
            endTime = currentTransaction.getUpdateTime();
            if (endTime == null) {
            	endTime = currentTransaction.getCreateTime();
            }
        } else {
            endTime = getExecuteTime();
        }
        return endTime;
    }
    
    /**
     * Reads one Calendar field from a date and tests it against a comma-separated list of integers
     * with an enumerated operator. isConditionTrue selects whether a match or a non-match counts
     * as true. On any lookup or parse failure errorReturnValue is returned as given, without the
     * isConditionTrue inversion; both flags default when null (true and false).
     */
    public boolean checkMatchDateField(Date dateToCheck, Integer dateField,
                                       Integer compareOperator, String compareValue,
                                       Boolean isConditionTrue, Boolean errorReturnValue) {
        String funcName = "checkMatchDateField(Date, Integer, Integer, Integer, String, Boolean, Boolean):[RequestId=" +
                          getRequestId() + "]:";
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering" + ", dateToCheck=" + dateToCheck +
                         ", dateField=" + dateField +
                         ", compareOperator=" + compareOperator +
                         ", compareValue=" + compareValue + ", isConditionTrue=" + isConditionTrue +
                         ", errorReturnValue=" + errorReturnValue);
        }
        if (dateToCheck == null) {
            // A null date means "check the request date"; the current clock is the last resort.
            dateToCheck = getRequestDate();
        }
        if (dateToCheck == null) {
            dateToCheck = new Date();
        }
        if (isConditionTrue == null) {
            isConditionTrue = Boolean.TRUE;
        }
        if (errorReturnValue == null) {
            errorReturnValue = Boolean.FALSE;
        }
        boolean retValue = errorReturnValue.booleanValue();

        // The element's string value is later used as the name of a static int field of
        // java.util.Calendar, for example DAY_OF_WEEK.
        UserDefEnumElement dateFieldEnumElem = getEnumFieldElement(dateField, "date.field.enum");
        if (dateFieldEnumElem == null) {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ": Exiting, dateFieldEnumElem cannot be found " +
                             ", retValue=" + retValue);
            }
            return retValue;
        }

        UserDefEnumElement compareOperatorEnumElem =
            getEnumFieldElement(compareOperator, "date.field.compare.enum");
        if (compareOperatorEnumElem == null) {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ": Exiting, compareOperatorEnumElem cannot be found " +
                             ", retValue=" + retValue);
            }
            return retValue;
        }

        // An unparsable entry makes the whole list empty, so a value such as "1,x" ends at the
        // error return below.
        List intValueList = convertStringToIntList(compareValue);
        if (intValueList.size() < 1) {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ": Exiting, list of values is empty" +
                             ", retValue=" + retValue);
            }
            return retValue;
        }

        String compElemStr = compareOperatorEnumElem.getStrValue();
        // The six single-value operators accept exactly one value; "in" and "not_in" are the
        // operators that take a list.
        if (("equal_to".equalsIgnoreCase(compElemStr) ||
             "not_equal_to".equalsIgnoreCase(compElemStr) ||
             "more_than".equalsIgnoreCase(compElemStr) ||
             "more_than_equal_to".equalsIgnoreCase(compElemStr) ||
             "less_than".equalsIgnoreCase(compElemStr) ||
             "less_than_equal_to".equalsIgnoreCase(compElemStr)) &&
            (intValueList.size() > 1)) {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ": Exiting, compareValue is incorrect" +
                             ", more than one value specified for EQUAL_TO, NOT_EQUAL_TO, LESS_THAN, LESS_THAN_EQUAL_TO," + 
                             " MORE_THAN, or MORE_THAN_EQUAL_TO operators" +
                             ", retValue=" + retValue);
            }
            return retValue;
        }

        int fieldValue = -1;

        try {
            // Reflection resolves the Calendar constant by name; a missing name or a non-int field
            // throws and is handled below.
            Field calendarField = Calendar.class.getDeclaredField(dateFieldEnumElem.getStrValue());

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(dateToCheck);
            // For a static field, getInt ignores its instance argument. The field is read in the
            // default time zone and locale of Calendar.getInstance.
            fieldValue = calendar.
                         get(calendarField.getInt(Calendar.getInstance()));
        } catch (Exception e) {
            logger.error(funcName + ", gor error when getting the calendar field." +
                         " Error=" + e.getMessage(), e);
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ": Exiting, error getting the calendar field" +
                             ", retValue=" + retValue);
            }
            return retValue;
        }

        retValue = calculateDateFieldValueMatch(fieldValue, compareOperatorEnumElem, intValueList);
        // isConditionTrue true keeps the match result, and false inverts it. Example: for a
        // Sunday, DAY_OF_WEEK gives 1, "in" with "1,7" matches, and with isConditionTrue false the
        // method returns false.
        if ((isConditionTrue && retValue) || (!isConditionTrue && !retValue)) {
            retValue = true;
        } else {
            retValue = false;
        }
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Exiting, all done" +
                         ", retValue=" + retValue);
        }
        return retValue;
    }

    /**
     * An operator string outside the eight handled names leaves the result false.
     */
    private boolean calculateDateFieldValueMatch(int fieldValue,
                                                 UserDefEnumElement compareOperatorEnumElem,
                                                 List intValueList) {
        String funcName = "calculateDateFieldValueMatch(int, UserDefEnumElement, List):[request_Id=" +
                          getRequestId() + "]:";
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering, fieldValue=" + fieldValue +
                         ", compareOperatorEnumElem=" + compareOperatorEnumElem +
                         ", intValueList=" + intValueList + ", intValueList.size()=" +
                         intValueList.size());
        }
        boolean retValue = false;

        Integer fieldValueInteger = new Integer(fieldValue);
        String compElemStr = compareOperatorEnumElem.getStrValue();
        if ("equal_to".equalsIgnoreCase(compElemStr) || "in".equalsIgnoreCase(compElemStr)) {
            // contains compares Integer objects with equals, so the check is by numeric value.
            retValue = intValueList.contains(fieldValueInteger);
        } else if ("not_equal_to".equalsIgnoreCase(compElemStr) || "not_in".equalsIgnoreCase(compElemStr)) {
            retValue = !intValueList.contains(fieldValueInteger);
        } else if ("less_than_equal_to".equalsIgnoreCase(compElemStr)) {
            // The ordering operators use only the first list entry; checkMatchDateField has
            // already rejected lists longer than one for them.
            retValue = (fieldValueInteger.intValue() <= ((Integer)intValueList.get(0)).intValue());
        } else if ("less_than".equalsIgnoreCase(compElemStr)) {
            retValue = (fieldValueInteger.intValue() < ((Integer)intValueList.get(0)).intValue());
        } else if ("more_than_equal_to".equalsIgnoreCase(compElemStr)) {
            retValue = (fieldValueInteger.intValue() >= ((Integer)intValueList.get(0)).intValue());
        } else if ("more_than".equalsIgnoreCase(compElemStr)) {
            retValue = (fieldValueInteger.intValue() > ((Integer)intValueList.get(0)).intValue());
        }
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Exiting, all done, retValue=" + retValue);
        }
        return retValue;
    }

    /**
     * Looks up the element whose integer code is fieldInteger inside the named enum. A null return
     * from here is treated as "not found" by checkMatchDateField.
     */
    UserDefEnumElement getEnumFieldElement(Integer fieldInteger, String parentEnumIDString) {
        String funcName = "getEnumFieldElement(Integer, String):[request_Id=" + getRequestId() +
                          "]:";
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ":Entering, fieldInteger=" + fieldInteger +
                         ", parentEnumIDString=" + parentEnumIDString);
        }

        UserDefEnum fieldEnum = UserDefEnum.getEnum(parentEnumIDString);
        // A missing enum or a null code both give null, so callers stop with their error return.
        if ((fieldEnum == null) || (fieldInteger == null)) {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ":Exiting, dateField or fieldEnum cannot be found " +
                             ", retValue=" + null);
            }
            return null;
        }
        UserDefEnumElement fieldEnumElement = fieldEnum.getElement(fieldInteger.intValue());
        logger.debug(funcName + ": Exiting, all done" +
                     ", retValue=" + fieldEnumElement);
        return fieldEnumElement;
    }

    List convertStringToIntList(String compareValue) {
        String funcName = "convertStringToIntList(String):[request_Id=" + getRequestId() + "]:";
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering, compareValue=" + compareValue);
        }
        List retValue = new LinkedList();
        if (StringUtil.isEmpty(compareValue)) {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ": Exiting, compareValue is incorrect" +
                             ", retValue=" + retValue + ", retValue.size()" + retValue.size());
            }
            return retValue;
        }
        // split drops trailing empty strings, so "1,2," parses as [1, 2], but "1,,2" has an empty
        // middle entry that fails Integer.valueOf.
        String[] arr = compareValue.split(",");
        if (arr == null || arr.length < 1) {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ": Exiting, compareValue is incorrect" +
                             ", was converted to empty array" +
                             ", retValue=" + retValue + ", retValue.size()" + retValue.size());
            }

            return retValue;
        }
        // Parsing into a separate list means a failure part way through still returns the empty
        // retValue, never a partial list.
        List intValueList = new LinkedList();
        try {
            for (int w = 0; w < arr.length; w++) {
                if (arr[w] != null) {
                    // Entries are trimmed, so "1, 7" yields [1, 7].
                    intValueList.add(Integer.valueOf(arr[w].trim()));
                }
            }
        } catch (NumberFormatException nfe) {
            logger.error(funcName + ", got number format problem, " + nfe.getMessage(), nfe);

            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ": Exiting, compareValue is incorrect" +
                             ", non-parsable number found" +
                             ", retValue=" + retValue + ", retValue.size()" + retValue.size());
            }
            return retValue;
        }
        retValue = intValueList;
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Exiting, all done" +
                         ", retValue=" + retValue + ", retValue.size()" + retValue.size());
        }
        return retValue;
    }

    public void setDeviceData(DeviceData pDeviceData) {
        // Stored exactly as given; the session itself never looks device data up.
        this.deviceData = pDeviceData;
    }

    /**
     *{@inheritDoc}
     */
    public DeviceData getDeviceData() {
        return deviceData;
    }

    public void setIsCustomerCare(Boolean isCustomerCare) {
    	// Read by getVCryptTrackerLocation on each later call, so the flag has to be set before
    	// location data is requested.
    	this.isCustomerCare = isCustomerCare;
    }
    
    public Boolean getIsCustomerCare() {
    	return this.isCustomerCare;
    }
}
