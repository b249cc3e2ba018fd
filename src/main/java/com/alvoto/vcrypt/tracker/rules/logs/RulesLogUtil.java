/*
 * Records the outcome of a rules run (policy set, then policies, then models, then rules) and
 * reads it back as a PolicySetLog tree. A run can be stored in two forms. log writes
 * VPolicySetLog, VPolicyLog, VModelLog and VRuleLog rows. logUsingFP flattens the run into a
 * sorted key/value map, turns it into a fingerprint id and stores that id on the session action
 * map. getPolicySetLogs first rebuilds trees from fingerprint maps through getPolicySetLogsUsingFP
 * and constructPolicySetLog, then loads the table rows, merges entries that describe the same run,
 * and deep-loads the lower levels through addPolicyToPolicySet and the recursive handleModel. The
 * data-access objects are static fields filled by the singleton constructor, so getInstance must
 * have succeeded before any other method runs.
 */
package com.alvoto.vcrypt.tracker.rules.logs;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoPropertyBoolean;
import com.alvoto.common.util.AlvotoPropertyInt;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.collections.Transformation;
import com.alvoto.common.util.collections.TransformedCollection;
import com.alvoto.vcrypt.bean.VAlert;
import com.alvoto.vcrypt.bean.VAlertTemplate;
import com.alvoto.vcrypt.bean.VAlertTemplateHist;
import com.alvoto.vcrypt.bean.VCryptFPMap;
import com.alvoto.vcrypt.bean.VCryptTrackerUserNodeLog;
import com.alvoto.vcrypt.bean.VModelLog;
import com.alvoto.vcrypt.bean.VPolicyHist;
import com.alvoto.vcrypt.bean.VPolicyLog;
import com.alvoto.vcrypt.bean.VPolicySetLog;
import com.alvoto.vcrypt.bean.VProfileHist;
import com.alvoto.vcrypt.bean.VRuleLog;
import com.alvoto.vcrypt.bean.VTSessionActionMap;
import com.alvoto.vcrypt.common.util.VFingerPrintUtil;
import com.alvoto.vcrypt.dataaccess.intf.VCryptAlertDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VRuleDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.tracker.impl.VCryptRulesResultImpl;
import com.alvoto.vcrypt.tracker.intf.VCryptRulesResult;
import com.alvoto.vcrypt.tracker.rules.RuleAction;
import com.alvoto.vcrypt.tracker.rules.RuleInstance;
import com.alvoto.vcrypt.tracker.rules.RuleResult;
import com.alvoto.vcrypt.tracker.rules.RuleSetResult;
import com.alvoto.vcrypt.tracker.rules.logs.data.ModelLogData;
import com.alvoto.vcrypt.tracker.rules.logs.data.PolicyLogData;
import com.alvoto.vcrypt.tracker.rules.logs.data.PolicySetLogData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * This is a Utility class used to persist and retrieve PolicySetLog.
 */

public class RulesLogUtil
{

    /**
     * Rule run status codes are looked up by element name in a configured user-defined enum when
     * the class loads. Code compares against these constants, never against literal numbers.
     * getRuleStatus and createModelLog pick one of them for each rule instance, and the choice
     * ends up in VRuleLog.status or in the RLD_STATUS fingerprint keys.
     */
    public static final int RULE_STATUS_NOT_FIRED = UserDefEnum.getElementValue("vcrypt.rule.run.status.enum", "notfired");

    public static final int RULE_STATUS_FIRED = UserDefEnum.getElementValue("vcrypt.rule.run.status.enum", "fired");

    public static final int RULE_STATUS_OVERRIDE = UserDefEnum.getElementValue("vcrypt.rule.run.status.enum", "override");

    public static final int RULE_STATUS_ERROR = UserDefEnum.getElementValue("vcrypt.rule.run.status.enum", "error");

    /**
     * The device, city, state, country and group exclusion statuses each match one exclusion list
     * on RuleSetResult. They are checked in that order after the fired and excluded lists.
     */
    public static final int RULE_STATUS_DEVICE_SCORE = UserDefEnum.getElementValue(
            "vcrypt.rule.run.status.enum",
            "deviceScoreExclude");

    public static final int RULE_STATUS_CITY_SCORE = UserDefEnum.getElementValue(
            "vcrypt.rule.run.status.enum",
            "cityScoreExclude");

    public static final int RULE_STATUS_STATE_SCORE = UserDefEnum.getElementValue(
            "vcrypt.rule.run.status.enum",
            "stateScoreExclude");

    public static final int RULE_STATUS_COUNTRY_SCORE = UserDefEnum.getElementValue(
            "vcrypt.rule.run.status.enum",
            "countryScoreExclude");

    public static final int RULE_STATUS_GROUP_EXCLUDE = UserDefEnum.getElementValue("vcrypt.rule.run.status.enum", "groupExclude");

    /**
     * Used when no RuleSetResult is available, so a rule's outcome cannot be classified.
     */
    public static final int RULE_STATUS_UNKNOWN = UserDefEnum.getElementValue("vcrypt.rule.run.status.enum", "unknown");

    public static final int MODEL_STATUS_OK = UserDefEnum.getElementValue("vcrypt.model.run.status.enum", "ran");

    public static final int MODEL_STATUS_ERROR = UserDefEnum.getElementValue("vcrypt.model.run.status.enum", "error");

    /**
     * Status values from the policy and policy set run enums. They are resolved the same way as
     * the rule statuses and exposed for callers that set PolicySetLogData status.
     */
    public static final int POLICY_STATUS_OK = UserDefEnum.getElementValue("vcrypt.policy.run.status.enum", "ran");

    public static final int POLICY_SET_STATUS_OK = UserDefEnum.getElementValue("vcrypt.policyset.run.status.enum", "ran");

    public static final int POLICY_SET_OVERRIDE = UserDefEnum.getElementValue("vcrypt.policyset.run.status.enum", "override");

    public static final int POLICY_SET_DB_ERROR = UserDefEnum.getElementValue("vcrypt.policyset.run.status.enum", "dberror");

    public static final int POLICY_SET_EMPTY = UserDefEnum.getElementValue("vcrypt.policyset.run.status.enum", "empty");

    public static final int POLICY_SET_SCORING_ERROR = UserDefEnum.getElementValue(
            "vcrypt.policyset.run.status.enum",
            "scoring_error");

    /**
     * Prefixes for fingerprint map keys. A key is prefix + field name + position suffix, and
     * positions count from 1. For example, the second policy's score is "PLD_SCORE2", the third
     * model of the first policy is "MLD_ID1.3", and that model's second rule status is
     * "RLD_STATUS1.3.2".
     */
    private static final String POLICYSETLOGDATA = "PSLD_";

    private static final String POLICYLOGDATA = "PLD_";

    private static final String MODELLOGDATA = "MLD_";

    private static final String RULELOGDATA = "RLD_";

    private static final String ID = "ID";

    private static final String SCORE = "SCORE";

    private static final String STATUS = "STATUS";

    private static final String ALERT_ID_LIST = "ALERT_ID_LIST";

    private static final String ACTION_ID_LIST = "ACTION_ID_LIST";

    private static final String ALERT_TEMPLATE_LIST = "ALERT_TEMPLATE_LIST";

    private static final String PARENT_MODEL_ID = "PARENT_MODEL_ID";

    /**
     * This constant already begins with MLD_, so the full key carries the prefix twice, for
     * example "MLD_MLD_SCORE_ROWID1.2". The writer and the reader both build the key this way, so
     * they agree.
     */
    private static final String MLD_SCORE_ROWID = "MLD_SCORE_ROWID";

    /**
     * Separates the policy, model and rule positions inside a key suffix. This keeps "1.12"
     * distinct from "11.2".
     */
    private static final String DELIMITER = ".";
    
    /**
     * Written into the fingerprint map only. A change in the final action therefore changes the
     * fingerprint text and digest, even though constructPolicySetLog does not read it back.
     */
    private static final String FINALACTION = "FINAL_ACTION";

    private static Logger logger = Logger.getLogger(RulesLogUtil.class);

    /**
     * Upper bound, in characters, for the transaction data string that log stores on
     * VPolicySetLog. With the default of 4000, a 4500-character string keeps only its first 4000
     * characters.
     */
    private static AlvotoPropertyInt maxLength = new AlvotoPropertyInt("VTransactionLog.transactionData.maxlength", 4000);

    /**
     * Transaction data is copied into VPolicySetLog only when this flag is true. The default is
     * false, so by default the column is left unset.
     */
    private static final AlvotoPropertyBoolean BOOLEAN_ADD_TRX_DATA = new AlvotoPropertyBoolean(
            "alvoto.policysetlog.add.trxdata",
            false);

    /**
     * Read only by createModelLog for the table path. When it is false, rules that landed in no
     * result list get no VRuleLog row. When it is true, those rules are still filtered by
     * NOT_TRIGGERED_RULE_LOG_MILLIS. The fingerprint path always records every rule instance.
     */
    private static AlvotoPropertyBoolean NOT_TRIGGERED_RULE_LOG = new AlvotoPropertyBoolean(
            "vcrypt.tracker.rules.trace.notTriggered",
            true);

    //Set in milli seconds: a "not triggered" rule is logged only when its execution takes longer than this value
    private static AlvotoPropertyInt NOT_TRIGGERED_RULE_LOG_MILLIS = new AlvotoPropertyInt(
            "vcrypt.tracker.rules.trace.notTriggered.logMillis",
            100);

    /**
     * When true, getPolicySetLogs skips the fingerprint phase and returns only what the log tables
     * hold.
     */
    private static AlvotoPropertyBoolean disbaleReadingFingerprintLogs = new AlvotoPropertyBoolean(
            "vcrypt.tracker.rules.trace.disableReadingFingerprint",
            false);

    /**
     * When true, getPolicySetLogs skips the table phase, so only fingerprint-based trees are
     * returned and no deep load happens.
     */
    private static AlvotoPropertyBoolean disableReadingRuleLogTables = new AlvotoPropertyBoolean(
            "vcrypt.tracker.rules.trace.disableReadingRuleLogTables",
            false);

    // Implements Singleton pattern
    private static RulesLogUtil instance = null;

    /**
     * Monitor for the second, synchronized null check in getInstance, so that concurrent first
     * callers create a single instance.
     */
    private static final Object lock = new Object();

    //Data Access Manager
    protected static VCryptDataAccessMgr dataAccessMgr = null;

    //Rules Data Access Object
    protected static VRuleDataAccess ruleDataAccess = null;

    //Alert Data Access Object
    protected static VCryptAlertDataAccess alertDataAccess = null;

    //Tracker DataAccess Object
    protected static VCryptTrackerDataAccess trackerDataAccess = null;

    /**
     * Used with TransformedCollection so that lists of beans are written as comma-separated id
     * lists. This one maps a VAlertTemplate to its template id.
     */
    private static final Transformation ALERT_TEMPLATE_TO_ID_TRANSFORMATION = new Transformation()
    {
        public Object transform(Object alertTemplate)
        {
            return ((VAlertTemplate) alertTemplate).getTemplateId();
        }
    };

    /**
     * Maps a VAlert to its alert id, for the alert id columns of the policy and model rows.
     */
    private static final Transformation ALERT_TO_ID_TRANSFORMATION = new Transformation()
    {
        public Object transform(Object alert)
        {
            return ((VAlert) alert).getAlertId();
        }
    };

    /**
     * Maps a RuleAction to its action value, for the action column of a VRuleLog row.
     */
    private static final Transformation ACTION_TO_MSG_TRANSFORMATION = new Transformation()
    {
        public Object transform(Object ruleAction)
        {
            return ((RuleAction) ruleAction).getActionValue();
        }
    };

    /**
     * Marker key that populateIDList writes when it encodes a list of VAlert beans. getAlertArr
     * checks for this marker before it tries to read the indexed alert keys.
     */
    private static final String ALERT_INSTANCE = "ALERT_INSTANCE";

    private static final String VALERT = "_VALERT_";

    private static final String VALERT_ID = "VALERT_ID";

    private static final String VALERT_STATUS = "VALERT_STATUS";

    private static final String VALERT_TYPE = "VALERT_TYPE";

    private static final String VALERT_LEVEL = "VALERT_LEVEL";

    private static final String VALERT_MESSAGE = "VALERT_MESSAGE";

    private static final String VALERT_CATEGORY = "VALERT_CATEGORY";

    private static final String VALERT_LOGIN_ID = "VALERT_LOGIN_ID";

    private static final String VALERT_REQUEST_ID = "VALERT_REQUEST_ID";

    private static final String VALERT_SOURCE_ID = "VALERT_SOURCE_ID";

    private static final String VALERT_SOURCE_TYPE = "VALERT_SOURCE_TYPE";

    private static final String VALERT_TEMPLATE_ID = "VALERT_TEMPLATE_ID";

    private static final String VALERT_RUNTIME_TYPE = "VALERT_RUNTIME_TYPE";

    /**
     * Uses double-checked locking around lazy construction. If the constructor throws, the error
     * is logged and null is returned, and the next call tries again. Some static data-access
     * fields may already have been assigned by the failed attempt.
     */
    public static RulesLogUtil getInstance()
    {
        if (instance == null)
        {
            synchronized (lock)
            {
                if (instance == null)
                {
                    try
                    {
                        instance = new RulesLogUtil();
                    }
                    catch (Exception ex)
                    {
                        logger.error("Error constructing object.", ex);
                    }
                }
            }
        }
        return instance;
    }

    /**
     * Assigns the static data-access fields shared by every instance and static helper.
     * getAlertTemplateFromString and getAlertsFromString are static but still need these fields,
     * so they also depend on this constructor having run.
     */
    private RulesLogUtil() throws Exception
    {
        logger.info("Constructing singleton RulesLogUtil");
        dataAccessMgr = new VCryptDataAccessMgr();
        ruleDataAccess = dataAccessMgr.getVRuleDataAccess();
        alertDataAccess = dataAccessMgr.getVCryptAlertDataAccess();
        trackerDataAccess = dataAccessMgr.getVCryptTrackerDataAccess();
    }

    /**
     * Passes no transaction or session action map id, so the lookup falls through to the request
     * id and runtime type branch.
     */
    List getPolicySetLogsUsingFP(String requestId, int runtimeType, int maxRows) throws AlvotoDBException
    {
        return getPolicySetLogsUsingFP(requestId, runtimeType, maxRows, null, null);
    }

    /**
     * Chooses session action maps by precedence. A positive sessionActionMapId gives exactly that
     * map. Otherwise a transactionLogId other than -1 narrows the lookup by request and
     * transaction. Otherwise the request id alone is used. In the last two branches a negative
     * runtimeType means any runtime type. Each map that carries a rule trace fingerprint id
     * becomes one PolicySetLog rebuilt from that fingerprint's name/value rows, and maps without
     * such an id are skipped.
     */
    List getPolicySetLogsUsingFP(String requestId,
            int runtimeType,
            int maxRows,
            Long transactionLogId,
            Long sessionActionMapId) throws AlvotoDBException
    {
        if (logger.isDebugEnabled())
            logger.debug("RulesLogUtil.getPolicySetLogsUsingFP() requestId : " + requestId + " runtimeType : " + runtimeType + " maxRows : " + maxRows);
        ArrayList policySetLogList = new ArrayList();
        List sessionActionMapList = null;
        // We will first check if we have the sessionActionMapId. This is the most accurate way to retrieve.
        if (sessionActionMapId != null && sessionActionMapId > 0)
        {
            // The result is wrapped in a one-element list even if the lookup found nothing. The
            // null entry is then skipped by the loop's null check.
            VTSessionActionMap sessionActionMap = trackerDataAccess.getVTSessionActionMap(sessionActionMapId);
            sessionActionMapList = new ArrayList();
            sessionActionMapList.add(sessionActionMap);
        }
        // Next we check the Transaction Log id. If this is present we do not need to go in for requestID and Runtimetype combination
        // and so the next option.
        else if (transactionLogId != null && transactionLogId != -1)
        {
            if (runtimeType < 0)
            {
                sessionActionMapList = trackerDataAccess.getAllVTSessionActionMapByRequestIdAndTrxId(
                        requestId,
                        transactionLogId,
                        maxRows);
            }
            else
                sessionActionMapList = trackerDataAccess.getAllVTSessionActionMapByRequestIdAndRuntimeTypeAndTrxId(
                        requestId,
                        runtimeType,
                        transactionLogId,
                        maxRows);
        }
        // The next option which we will be using will be the RequestID Runtime type combination.
        else
        {
            if (runtimeType < 0)
                sessionActionMapList = trackerDataAccess.getAllVTSessionActionMapByRequestId(requestId, maxRows);
            else
                sessionActionMapList = trackerDataAccess.getAllVTSessionActionMapByRequestIdAndRuntimeType(
                        requestId,
                        runtimeType,
                        maxRows);
        }
        if (sessionActionMapList != null && !sessionActionMapList.isEmpty())
        {
            // The loop position becomes the rebuilt log's policySetLogId as -count. The first
            // entry gets 0, the second -1, the third -2, and so on, so these ids stay apart from
            // positive table ids.
            for (int count = 0; count < sessionActionMapList.size(); count++)
            {
                VTSessionActionMap sessionActionMap = (VTSessionActionMap) sessionActionMapList.get(count);
                if (sessionActionMap != null)
                {
                    Long fingerPrintId = sessionActionMap.getRuleTraceFPId();
                    if (fingerPrintId != null)
                    {
                        // Loads every name/value pair stored under this fingerprint, ordered by
                        // mapId. constructPolicySetLog only looks pairs up by name, so the order
                        // matters only when a name repeats, and then the later row wins.
                        String queryString = "select map from VCryptFPMap map";
                        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
                        dbQuery.setQueryString(queryString);
                        dbQuery.addCompare("map.fingerPrintId", 1, fingerPrintId);
                        dbQuery.addOrderBy("map.mapId", true);

                        List fpMapList = dataAccessMgr.executeDBQuery(dbQuery);
                        PolicySetLog policySetLog = constructPolicySetLog(
                                requestId,
                                fpMapList,
                                count,
                                sessionActionMap);
                        policySetLogList.add(policySetLog);
                    }
                }
            }
            if (logger.isDebugEnabled())
                logger.debug("RulesLogUtil.getPolicySetLogsUsingFP() policySetLogList list size : " + policySetLogList.size());
            return policySetLogList;
        }
        return policySetLogList;
    }

    /**
     * Uses runtime type -1 (any), always deep-loads, and passes 0 as maxRows through to the
     * data-access calls.
     */
    public List getPolicySetLogs(String requestId, Long policySetLogId) throws AlvotoDBException
    {
        return getPolicySetLogs(requestId, -1, true, policySetLogId, 0);
    }

    public List getPolicySetLogs(String requestId, int runtimeType, boolean isDeep, Long policySetLogId, int maxRows)
            throws AlvotoDBException
    {
        return getPolicySetLogs(
                requestId,
                runtimeType,
                isDeep,
                policySetLogId,
                maxRows,
                null,
                null);
    }

    /**
     * Combines both storage forms for one request. Fingerprint trees are gathered first and
     * remembered by their prepKey. Then policy set rows are read, filtered by request id and by
     * whichever optional ids are valid. A row whose key matches a fingerprint tree replaces it but
     * inherits its policy list. When isDeep is true, the lower levels of the rows that were added
     * are loaded from the tables.
     */
    public List getPolicySetLogs(String requestId,
            int runtimeType,
            boolean isDeep,
            Long policySetLogId,
            int maxRows,
            Long transactionLogId,
            Long sessionActionMapId) throws AlvotoDBException
    {
        if (logger.isDebugEnabled())
            logger.debug("RulesLogUtil.getPolicySetLogs() requestId : " + requestId + " runtimeType : " + runtimeType + " isDeep : " + isDeep + " policySetLogId : " + policySetLogId + " maxRows : " + maxRows + ", transactionLogId= " + transactionLogId + " sessionActionMapId" + sessionActionMapId);

        ArrayList policySetLogList = new ArrayList();
        List fpPolicySetAddedList = new ArrayList();

        if (!disbaleReadingFingerprintLogs.getValue())
        {
            List policySetLogs = getPolicySetLogsUsingFP(requestId, runtimeType, maxRows, transactionLogId,
                    sessionActionMapId);
            policySetLogList.addAll(policySetLogs);

            // Collects one key per fingerprint tree in the form
            // runtimeType:totalTime:createTimeMillis. For example, runtime 2, 35 ms and create
            // time 1000 give "2:35:1000". A table row is considered the same run only when all
            // three parts are equal.
            for (int count = 0; count < policySetLogList.size(); count++)
            {
                PolicySetLog psLog = (PolicySetLog) policySetLogList.get(count);
                String key = prepKey(psLog.getVPolicySetLog());
                if (key != null)
                    fpPolicySetAddedList.add(key);
            }
        }
        if (!disableReadingRuleLogTables.getValue())
        {
            VCryptTrackerUserNodeLog userNodeLog;
            // Its execute time, when present, is the point in time used to resolve every history
            // object loaded below. Without it, each row's own create time is used.
            userNodeLog = trackerDataAccess.getVCryptTrackerUserNodeLogByRequestId(requestId);
            String queryString = "select policySetLog from VPolicySetLog policySetLog";
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.addCompare("policySetLog.requestId", 1, requestId);
            // Filters are added only for valid values: a non-negative policySetLogId, a
            // non-negative runtimeType and a transactionLogId other than -1. Rows come back in
            // ascending policySetLogId order.
            if (policySetLogId != null && policySetLogId >= 0)
                dbQuery.addCompare("policySetLog.policySetLogId", 1, policySetLogId);
            if (runtimeType >= 0)
                dbQuery.addCompare("policySetLog.runtimeType", 1, Integer.valueOf(runtimeType));
            if (transactionLogId != null && transactionLogId != -1)
                dbQuery.addCompare("policySetLog.transactionLogId", 1, transactionLogId);
            dbQuery.addOrderBy("policySetLog.policySetLogId", true);
            dbQuery.setQueryString(queryString);

            List dbPSList = dataAccessMgr.executeDBQuery(dbQuery);
            // Returning here keeps the fingerprint trees already collected, so a request with no
            // table rows still yields its fingerprint results.
            if (dbPSList == null || dbPSList.isEmpty())
                return policySetLogList;

            Date executeTime = null;
            List policySetLogIDList = new ArrayList();

            ArrayList psLogIdList = new ArrayList();

            //PolicySetLog
            Iterator psListIter = dbPSList.iterator();
            while (psListIter.hasNext())
            {
                VPolicySetLog dbPolicySetLog = (VPolicySetLog) psListIter.next();
                String key = prepKey(dbPolicySetLog);
                // When at least one fingerprint tree exists, only table rows whose key matches one
                // of them are added, and the other rows are left out. When no fingerprint tree
                // exists, the else branch adds every row.
                if (fpPolicySetAddedList != null && !fpPolicySetAddedList.isEmpty())
                {
                    if (fpPolicySetAddedList.contains(key))
                    {
                        // This removes the fingerprint entry with the same key and keeps its
                        // policy log list, so the database copy carries the same policy tree.
                        // fpPolicyLogList holds the list of the matching entry.
                        Iterator itr = policySetLogList.iterator();
                        ArrayList fpPolicyLogList = null;
                        while (itr.hasNext())
                        {
                            PolicySetLog psLog = (PolicySetLog) itr.next();
                            String currKey = prepKey(psLog.getVPolicySetLog());
                            // Every fingerprint entry with the same key is removed. The policy
                            // list of the last one removed is kept. The table version is appended
                            // to the end, so surviving fingerprint-only entries come before table
                            // entries in the result.
                            if (currKey.equals(key))
                            {
                                fpPolicyLogList = psLog.getPolicyLogList();
                                if (logger.isDebugEnabled())
                                    logger.debug("removing fp policySetLog from list.");
                                itr.remove();
                            }
                        }
                        PolicySetLog dbPSLog = populatePolicySetLog(
                                dbPolicySetLog,
                                userNodeLog,
                                sessionActionMapId,
                                transactionLogId);
                        if (fpPolicyLogList == null || fpPolicyLogList.isEmpty())
                        {
                            if (logger.isDebugEnabled())
                                logger.debug("fpPolicyLogList is empty.  Not performing copy for policySetLogId="
                                        + dbPolicySetLog.getPolicySetLogId() + ".");
                        }
                        else
                        {
                            if (logger.isDebugEnabled())
                                logger.debug("Copying fpPolicyLogList to DB object containing ["
                                        + fpPolicyLogList.size() + "] elements for policySetLogId="
                                        + dbPolicySetLog.getPolicySetLogId().toString() + ".");
                            dbPSLog.setPolicyLogList(fpPolicyLogList);
                        }
                        if (logger.isDebugEnabled())
                            logger.debug("adding db policySetLog to list.");
                        // Only ids of rows actually added are collected. The deep load is scoped
                        // to exactly these policy set logs.
                        psLogIdList.add(dbPolicySetLog.getPolicySetLogId());
                        policySetLogList.add(dbPSLog);
                    }
                }
                else
                {
                    psLogIdList.add(dbPolicySetLog.getPolicySetLogId());
                    policySetLogList.add(populatePolicySetLog(
                            dbPolicySetLog,
                            userNodeLog,
                            sessionActionMapId,
                            transactionLogId));
                }
            }

            // Nothing was added from the tables, for example because no row matched a fingerprint
            // key, so there is nothing to deep-load.
            if (psLogIdList == null || psLogIdList.isEmpty())
            {
                if (logger.isDebugEnabled())
                    logger.debug("RulesLogUtil.getPolicySetLogs(): No PolicySetLogId found for the selected checkpoint (runtimeType:" + runtimeType + "  requestId:" + requestId + " sessionActionMapId:" + sessionActionMapId + ")");
                return policySetLogList;
            }

            //deep load
            if (isDeep)
                addPolicyToPolicySet(userNodeLog, policySetLogList, psLogIdList);
        }

        if (logger.isDebugEnabled())
            logger.debug("RulesLogUtil.getPolicySetLogs() policySetLogList list size : " + policySetLogList.size());

        return policySetLogList;
    }

    /**
     * Wraps one table row and resolves its policy set history, alert templates and alerts at the
     * execute time. A null or negative policySetId leaves the history unset. The session action
     * map is looked up with the same precedence as the fingerprint path, but the transaction and
     * runtime lookups use the row's own request id and runtime type.
     */
    private PolicySetLog populatePolicySetLog(VPolicySetLog dbPolicySetLog,
            VCryptTrackerUserNodeLog userNodeLog,
            Long sessionActionMapId,
            Long transactionLogId) throws AlvotoDBException
    {
        PolicySetLog policySetLog = new PolicySetLog();
        Date executeTime;
        if (userNodeLog != null)
            executeTime = userNodeLog.getExecuteTime();
        else
            executeTime = dbPolicySetLog.getCreateTime();
        if (dbPolicySetLog.getPolicySetId() != null && dbPolicySetLog.getPolicySetId() >= 0)
        {
            policySetLog.setPolicySetHist(ruleDataAccess.getVPolicySetHistByObjectId(
                    dbPolicySetLog.getPolicySetId(),
                    executeTime));
        }
        policySetLog.setVPolicySetLog(dbPolicySetLog);
        policySetLog.setActionList(StringUtil.splitCSV(dbPolicySetLog.getActionList()));
        policySetLog.setAlertTemplateList(getAlertTemplateHistsFromString(
                dbPolicySetLog.getAlertTemplateIdList(),
                executeTime));
        policySetLog.setAlertList(getAlertsFromString(dbPolicySetLog.getAlertIdList()));

        if (sessionActionMapId != null && sessionActionMapId > 0)
            policySetLog.setSessionActionMap(trackerDataAccess.getVTSessionActionMap(sessionActionMapId));
        else if (transactionLogId != null && transactionLogId != -1)
            policySetLog.setSessionActionMap(trackerDataAccess.getVTSessionActionMapByRequestIdAndRuntimeTypeAndTrxId(
                    dbPolicySetLog.getRequestId(),
                    dbPolicySetLog.getRuntimeType(),
                    transactionLogId));
        else
            policySetLog.setSessionActionMap(trackerDataAccess.getVTSessionActionMapByRequestIdAndRuntimeType(
                    dbPolicySetLog.getRequestId(),
                    dbPolicySetLog.getRuntimeType()));
        return policySetLog;
    }

    /**
     * Loads every VPolicyLog row under the given policy set log ids and attaches each one to its
     * PolicySetLog through a map keyed by policySetLogId. It then loads all model logs under those
     * policies with a join and hands each one not yet placed to handleModel. Returns early,
     * leaving policy lists untouched, when no policy rows exist. Returns early, leaving models
     * unloaded, when no model rows exist.
     */
    void addPolicyToPolicySet(VCryptTrackerUserNodeLog userNodeLog, List policySetLogList, List psLogIdList)
            throws AlvotoDBException
    {
        Date executeTime;
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        String queryString = "select policyLog from VPolicyLog policyLog";
        dbQuery.addInList("policyLog.policySetLogId", 11, psLogIdList);
        dbQuery.addOrderBy("policyLog.policySetLogId", true);
        dbQuery.addOrderBy("policyLog.policyLogId", true);
        dbQuery.setQueryString(queryString);
        List dbPList = dataAccessMgr.executeDBQuery(dbQuery);
        if (dbPList == null || dbPList.isEmpty())
            return;

        // Keyed by policySetLogId, so a policy row finds its parent without scanning the list.
        TreeMap policySetLogMap = new TreeMap();
        Iterator psListIter = policySetLogList.iterator();
        while (psListIter.hasNext())
        {
            PolicySetLog policySetLog = (PolicySetLog) psListIter.next();
            policySetLogMap.put(
                    policySetLog.getVPolicySetLog().getPolicySetLogId(),
                    policySetLog);
        }

        //PolicyLog
        ArrayList pLogIdList = new ArrayList();
        ArrayList policyLogList = new ArrayList();
        Iterator pListIter = dbPList.iterator();
        while (pListIter.hasNext())
        {
            VPolicyLog dbPolicyLog = (VPolicyLog) pListIter.next();
            pLogIdList.add(dbPolicyLog.getPolicyLogId());
            PolicyLog policyLog = new PolicyLog();
            policyLog.setVPolicyLog(dbPolicyLog);

            // Resolved separately for each row because, without a user node log, each policy row's
            // own create time is the point in time for its history lookups.
            executeTime = null;
            if (userNodeLog != null)
                executeTime = userNodeLog.getExecuteTime();
            else
                executeTime = dbPolicyLog.getCreateTime();

            if (dbPolicyLog.getPolicyId() != null)
            {
                VPolicyHist vPolicyHist = ruleDataAccess.getVPolicyHistByObjectId(
                        dbPolicyLog.getPolicyId(),
                        executeTime);
                policyLog.setPolicyHist(vPolicyHist);
                if (vPolicyHist == null)
                {
                    logger.warn("addPolicyToPolicySet(): No VPolicyHist available because none exists for VPolicyLog.policyId: " + dbPolicyLog.getPolicyId());
                }
            }
            else
            {
                logger.warn("addPolicyToPolicySet(): No VPolicyHist available because VPolicyLog.policyId is null: " + dbPolicyLog);
            }
            policyLog.setActionList(StringUtil.splitCSV(dbPolicyLog.getActionList()));
            policyLog.setAlertTemplateList(getAlertTemplateHistsFromString(
                    dbPolicyLog.getAlertTemplateIdList(),
                    executeTime));
            policyLog.setAlertList(getAlertsFromString(dbPolicyLog.getAlertIdList()));
            policyLogList.add(policyLog);

            // A policy row whose policy set was not among the loaded entries is still collected
            // into policyLogList, so its models get processed, but it is not attached anywhere.
            PolicySetLog policySetLog = (PolicySetLog) policySetLogMap.get(dbPolicyLog.getPolicySetLogId());
            if (policySetLog != null)
            {
                ArrayList fpPolicyLogList = policySetLog.getPolicyLogList();
                if (fpPolicyLogList == null || fpPolicyLogList.isEmpty())
                {
                    if (logger.isDebugEnabled())
                        logger.debug("fpPolicyLogList is empty.  Not performing copy for policySetLogId="
                                + policySetLog.getVPolicySetLog().getPolicySetLogId() + ".");
                }
                else
                {
                    // Merges with policies rebuilt from the fingerprint. Each fingerprint policy
                    // with the same policyId hands its model list to the table policy and is
                    // removed. The table policy is then appended, so unmatched fingerprint
                    // policies stay ahead of the table ones.
                    Iterator itr = fpPolicyLogList.iterator();
                    while (itr.hasNext())
                    {

                        PolicyLog pLog = (PolicyLog) itr.next();
                        ArrayList fpModelLogList = pLog.getModelLogList();
                        if (pLog != null
                                && pLog.getVPolicyLog().getPolicyId().equals(
                                        policyLog.getVPolicyLog().getPolicyId()))
                        {
                            if (fpModelLogList == null || fpModelLogList.isEmpty())
                            {
                                if (logger.isDebugEnabled())
                                    logger.debug("fpModelLogList is empty.  Not performing copy for policyId="
                                            + policyLog.getVPolicyLog().getPolicyId() + ".");
                            }
                            else
                            {
                                if (logger.isDebugEnabled())
                                    logger.debug("Copying fpModelLogList to DB object containing ["
                                            + fpModelLogList.size() + "] elements for policyId="
                                            + policyLog.getVPolicyLog().getPolicyId().toString() + ".");
                                policyLog.setModelLogList(fpModelLogList);
                            }
                            if (logger.isDebugEnabled())
                                logger.debug("removing fp policyLog from list.");
                            itr.remove();
                        }
                    }
                }
                if (logger.isDebugEnabled())
                    logger.debug("adding db policyLog to list.");
                policySetLog.getPolicyLogList().add(policyLog);
            }

        }

        //create map of policyLogList and iterate over DB Object
        //policyLogMap -> (polyLogId, policyLog)
        //policyModelsMap -> (polyLogId, TreeMap->(ModelId, modelLog))
        //ModelLog
        dbQuery = new AlvotoDBQuery();
        // The join limits model logs to those whose policy log belongs to the selected policy
        // sets. It returns both top-level and child model logs, ordered by policy log and then by
        // model log id.
        queryString = "select modelLog from VModelLog modelLog,VPolicyLog policyLog";

        dbQuery.addCompareAttributes(
                "modelLog.policyLogId",
                1,
                "policyLog.policyLogId");
        dbQuery.addInList("policyLog.policySetLogId", 11, psLogIdList);
        dbQuery.addOrderBy("modelLog.policyLogId", true);
        dbQuery.addOrderBy("modelLog.modelLogId", true);
        dbQuery.setQueryString(queryString);
        List dbMList = dataAccessMgr.executeDBQuery(dbQuery);
        if (dbMList == null || dbMList.isEmpty())
            return;

        // All three maps are keyed by policyLogId. The inner maps of policyModelsMap hold
        // top-level ModelLogs by profile id. The inner maps of policySubModelsMap hold override
        // child ModelLogs by profile id. Each policy gets fresh inner maps before any model is
        // placed.
        TreeMap policyLogMap = new TreeMap();
        TreeMap policyModelsMap = new TreeMap();
        TreeMap policySubModelsMap = new TreeMap();

        pListIter = policyLogList.iterator();
        while (pListIter.hasNext())
        {
            PolicyLog policyLog = (PolicyLog) pListIter.next();
            Long policyLogId = policyLog.getVPolicyLog().getPolicyLogId();
            policyLogMap.put(policyLogId, policyLog);
            policyModelsMap.put(policyLogId, new TreeMap());
            policySubModelsMap.put(policyLogId, new TreeMap());
        }

        Iterator mListIter = dbMList.iterator();
        while (mListIter.hasNext())
        {
            VModelLog dbModelLog = (VModelLog) mListIter.next();
            Long modelId = dbModelLog.getProfileId();
            Long policyLogId = dbModelLog.getPolicyLogId();
            if (logger.isDebugEnabled())
                logger.debug("Got modelLog with modelId= " + modelId);
            if (logger.isDebugEnabled())
                logger.debug("Got modelLog with policyLogId= " + policyLogId);

            PolicyLog policyLog = (PolicyLog) policyLogMap.get(policyLogId);

            // A model log whose policy log was not loaded above cannot be placed, so it is logged
            // and skipped.
            if (policyLog == null)
            {
                logger.error("Failed to get policyLog for modelLog= " + dbModelLog.getModelLogId());
                continue;
            }

            Map subModelsMap = (TreeMap) policySubModelsMap.get(policyLogId);
            //handle recursive -> here we get override child model
            if (subModelsMap.get(modelId) != null)
            {
                logger.info("This model already exists as override model, so ignore it::modelId= " + modelId);
                continue;
            }

            Map modelsMap = (TreeMap) policyModelsMap.get(policyLogId);
            // A second top-level log with the same profile id under one policy is ignored, so the
            // first one in model log id order wins.
            if (modelsMap.get(modelId) != null)
            {
                logger.info("This model is already added to policy, so ignore it::modelId= " + modelId);
                continue;
            }

            handleModel(dbModelLog, policyLog, null, modelsMap, subModelsMap, userNodeLog);
        }
    }

    /**
     * Builds one ModelLog and resolves its profile, score row, alerts and templates at the execute
     * time. With a parent, it registers as an override child in subModelsMap and goes into the
     * parent's child list. Without a parent, it registers in modelsMap and goes into the policy's
     * list. It then merges with a fingerprint model of the same profile id, loads its own rule
     * logs, and recurses into each model log that names it as parent.
     */
    void handleModel(VModelLog dbModelLog,
            PolicyLog policyLog,
            ModelLog parentModelLog,
            Map modelsMap,
            Map subModelsMap,
            VCryptTrackerUserNodeLog userNodeLog) throws AlvotoDBException
    {
        Date executeTime;
        // Holds only this model log's id. The rule query below therefore loads the rules of this
        // one model.
        ArrayList mLogIdList = new ArrayList();
        ModelLog modelLog = new ModelLog();
        modelLog.setVModelLog(dbModelLog);
        modelLog.setActionList(StringUtil.splitCSV(dbModelLog.getActionList()));

        executeTime = null;
        if (userNodeLog != null)
            executeTime = userNodeLog.getExecuteTime();
        else
            executeTime = dbModelLog.getCreateTime();

        modelLog.setAlertTemplateList(getAlertTemplateHistsFromString(
                dbModelLog.getAlertTemplateIdList(),
                executeTime));
        modelLog.setAlertList(getAlertsFromString(dbModelLog.getAlertIdList()));
        modelLog.setModel(ruleDataAccess.getVProfileHistByObjectId(dbModelLog.getProfileId(), executeTime));
        if (dbModelLog.getScoreRowId() != null)
        {
            modelLog.setScoreRow(ruleDataAccess.getVRuleSetRowHistByObjectId(
                    dbModelLog.getScoreRowId(),
                    executeTime));
        }
        ArrayList modelLogList;
        if (parentModelLog != null)
        {
            if (logger.isDebugEnabled())
                logger.debug("Adding subModelLog= [" + modelLog.getVModelLog().getModelLogId()
                        + "] to policyLog= [" + policyLog.getVPolicyLog().getPolicyLogId() + "]");
            subModelsMap.put(modelLog.getVModelLog().getProfileId(), modelLog);
            modelLogList = parentModelLog.getChildModelLogList();
        }
        else
        {
            if (logger.isDebugEnabled())
                logger.debug("Adding modelLog= [" + modelLog.getVModelLog().getModelLogId()
                        + "] from policyLog= [" + policyLog.getVPolicyLog().getPolicyLogId() + "]");
            modelsMap.put(modelLog.getVModelLog().getProfileId(), modelLog);
            modelLogList = policyLog.getModelLogList();
        }
        mLogIdList.add(dbModelLog.getModelLogId());
        // Same list object as modelLogList. Fingerprint entries with this model's profile id pass
        // their rule logs and child list to the new ModelLog and are removed from the list that
        // the new log is about to join.
        ArrayList fpModelLogList = modelLogList;
        if (fpModelLogList == null || fpModelLogList.isEmpty())
        {
            if (logger.isDebugEnabled())
                logger.debug("fpModelLogList is empty.  Not performing copy for policyLogId="
                        + policyLog.getVPolicyLog().getPolicyLogId() + ".");
        }
        else
        {
            Iterator itr = fpModelLogList.iterator();
            while (itr.hasNext())
            {
                ModelLog mLog = (ModelLog) itr.next();
                ArrayList fpRuleLogList = mLog.getRuleLogList();
                ArrayList fpChildList = mLog.getChildModelLogList();
                if (mLog.getVModelLog().getProfileId().equals(modelLog.getVModelLog().getProfileId()))
                {
                    if (fpRuleLogList == null || fpRuleLogList.isEmpty())
                    {
                        if (logger.isDebugEnabled())
                            logger.debug("fpRuleLogList is empty.  Not performing copy for profileId="
                                    + modelLog.getVModelLog().getProfileId() + ".");
                    }
                    else
                    {
                        if (logger.isDebugEnabled())
                            logger.debug("Copying fpRuleLogList to DB object containing ["
                                    + fpRuleLogList.size() + "] elements for profileId="
                                    + modelLog.getVModelLog().getProfileId().toString() + ".");
                        modelLog.setRuleLogList(fpRuleLogList);
                    }
                    if (fpChildList == null || fpChildList.isEmpty())
                    {
                        if (logger.isDebugEnabled())
                            logger.debug("fpChildList is empty.  Not performing copy for profileId="
                                    + modelLog.getVModelLog().getProfileId() + ".");
                    }
                    else
                    {
                        if (logger.isDebugEnabled())
                            logger.debug("Copying fpChildList to DB object containing ["
                                    + fpChildList.size() + "] elements for profileId="
                                    + modelLog.getVModelLog().getProfileId().toString() + ".");
                        modelLog.setChildModelLogList(fpChildList);
                    }
                    if (logger.isDebugEnabled())
                        logger.debug("removing fp modelLog from list.");
                    itr.remove();
                }
            }
        }
        if (logger.isDebugEnabled())
            logger.debug("adding db modelLog to list.");
        // Inserted at the front. For top-level models handled in ascending id order, ids 5 then 7
        // end up as [7, 5], followed by any fingerprint models left unmatched.
        modelLogList.add(0, modelLog);

        //RuleLog
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        String queryString = "select ruleLog from VRuleLog ruleLog";
        dbQuery.addInList("ruleLog.modelLogId", 11, mLogIdList);
        dbQuery.addOrderBy("ruleLog.modelLogId", true);
        dbQuery.addOrderBy("ruleLog.ruleLogId", true);
        dbQuery.setQueryString(queryString);
        List dbRList = dataAccessMgr.executeDBQuery(dbQuery);
        // Each table rule log removes every rule log taken from the fingerprint that has the same
        // ruleMapId, and is then inserted at the front. Fingerprint rules with no table match stay
        // behind the table ones.
        if (dbRList != null && !dbRList.isEmpty())
        {
            Iterator rListIter = dbRList.iterator();
            while (rListIter.hasNext())
            {
                VRuleLog dbRuleLog = (VRuleLog) rListIter.next();
                RuleLog ruleLog = new RuleLog();
                ruleLog.setVRuleLog(dbRuleLog);
                ruleLog.setActionList(StringUtil.splitCSV(dbRuleLog.getActionList()));
                executeTime = null;
                if (userNodeLog != null)
                    executeTime = userNodeLog.getExecuteTime();
                else
                    executeTime = dbRuleLog.getCreateTime();
                ruleLog.setAlertTemplateList(getAlertTemplateHistsFromString(
                        dbRuleLog.getAlertTemplateIdList(),
                        executeTime));
                ruleLog.setAlertList(getAlertsFromString(dbRuleLog.getAlertIdList()));
                ruleLog.setRuleMap(ruleDataAccess.getVProfileRuleMapHistByObjectId(
                        dbRuleLog.getRuleMapId(),
                        executeTime));
                ruleLog.setRule(ruleDataAccess.getVRuleHistByObjectId(
                        ruleLog.getRuleMap().getRuleId(),
                        executeTime));

                ArrayList fpRuleLogList = modelLog.getRuleLogList();
                if (fpRuleLogList != null && !fpRuleLogList.isEmpty())
                {
                    Iterator itr = fpRuleLogList.iterator();
                    while (itr.hasNext())
                    {
                        RuleLog rLog = (RuleLog) itr.next();
                        if (rLog.getVRuleLog().getRuleMapId().equals(ruleLog.getVRuleLog().getRuleMapId()))
                        {
                            if (logger.isDebugEnabled())
                                logger.debug("Match found for ruleMapId="
                                        + ruleLog.getVRuleLog().getRuleMapId().toString()
                                        + "removing fp ruleLog from list.");
                            itr.remove();
                        }
                    }

                }
                if (logger.isDebugEnabled())
                    logger.debug("Adding db ruleLog to list for ruleMapId="
                            + ruleLog.getVRuleLog().getRuleMapId().toString());
                modelLog.getRuleLogList().add(0, ruleLog);
            }
        }

        //get child modelLogs
        dbQuery = new AlvotoDBQuery();
        queryString = "select modelLog from VModelLog modelLog";
        // Loads children of this model log in ascending id order. Each child goes through
        // handleModel again, so nesting follows the parentModelLogId chain to any depth.
        dbQuery.addCompare("modelLog.parentModelLogId", 1, dbModelLog.getModelLogId());
        dbQuery.addOrderBy("modelLog.modelLogId", true);
        dbQuery.setQueryString(queryString);

        List dbMList = dataAccessMgr.executeDBQuery(dbQuery);
        Iterator dbMIter = dbMList.iterator();
        while (dbMIter.hasNext())
        {
            VModelLog tModel = (VModelLog) dbMIter.next();
            Long modelId = tModel.getProfileId();
            if (logger.isDebugEnabled())
                logger.debug("Got override modelLog with modelId= " + modelId);
            //same model as parent is here -> remove parent from policy modelslist
            if (modelsMap.remove(modelId) != null)
            {
                Long policyLogId = policyLog.getVPolicyLog().getPolicyLogId();
                if (logger.isDebugEnabled())
                    logger.debug("Removing modelLog= [" + modelId + "] from policyLog= ["
                            + policyLogId + "]");
                policyLog.setModelLogList(new ArrayList(modelsMap.values()));
                if (logger.isDebugEnabled())
                    logger.debug("New modelLogList= [" + policyLog.getModelLogList()
                            + "] for policyLog= [" + policyLogId + "]");
            }
            handleModel(tModel, policyLog, modelLog, modelsMap, subModelsMap, userNodeLog);
        }
    }

    /**
     * Stores a run as a fingerprint and not as log rows. The sorted key map is joined into a
     * string and a double digest, VFingerPrintUtil resolves both to a fingerprint id, and that id
     * and the run duration are saved on the session action map. Returns true only when that map
     * exists and was saved. Any Throwable is logged and yields false, and the session is ended in
     * every case.
     */
    public boolean logUsingFP(PolicySetLogData psLogData)
    {
        if (logger.isDebugEnabled())
            logger.debug("logUsingFP, using fingerprint based logging " + psLogData.getRequestId());
        boolean createdLog = false;
        try
        {
            dataAccessMgr.beginSession();
            // TreeMap keeps its keys sorted, so two runs with the same content iterate identically
            // and produce the same fingerprint text and digest.
            TreeMap<String, String> fingerPrintDataMap = constructLogDataFingerPrint(psLogData);

            String fingerPrint = StringUtil.concat(fingerPrintDataMap);
            String fingerPrintDigest = VFingerPrintUtil.getDoubleDigest(fingerPrintDataMap);

            Long fingerPrintId = VFingerPrintUtil.getInstance().getFingerPrintId(
                    VFingerPrintUtil.FP_TYPE_RULE_TRACE_LOG,
                    fingerPrint,
                    fingerPrintDigest);
            if (logger.isDebugEnabled())
                logger.debug("Fingerprint=" + fingerPrint + ", fingerPrintDigest=" + fingerPrintDigest
                        + ",fingerPrintId=" + fingerPrintId);

            VTSessionActionMap sessionActionMap = trackerDataAccess.getVTSessionActionMap(psLogData.getSessionActionMapId());
            if (sessionActionMap != null)
            {
                sessionActionMap.setRuleTraceFPId(fingerPrintId);
                // getPolicySetLogsUsingFP copies this duration into the rebuilt log's totalTime.
                // That value is part of the prepKey used to match a rebuilt log with a table row.
                sessionActionMap.setExecuteTimeMilliSec(psLogData.getDuration());
                trackerDataAccess.setVTSessionActionMap(sessionActionMap);
                createdLog = true;
            }
            else
                logger.info("logUsingFP No Sesscion Action Map.");
        }
        catch (Throwable ex)
        {
            logger.error("logUsingFP processing FP" + psLogData, ex);
        }
        finally
        {
            try
            {
                dataAccessMgr.endSession();
            }
            catch (AlvotoDBException e)
            {
                logger.debug("Error", e);
            }
        }
        return createdLog;
    }

    /**
     * Logs the policy set, policy, model and rule information into the database.
     * 
     * @param psLogData
     */
    public void log(PolicySetLogData psLogData)
    {
        if (logger.isDebugEnabled())
            logger.debug("log using db " + psLogData.getRequestId());
        long startMillis = System.currentTimeMillis();
        try
        {

            //Log PolicySetLog

            dataAccessMgr.beginSession();

            VPolicySetLog policySetLog = new VPolicySetLog();

            policySetLog.setPolicySetId(psLogData.getPolicySetId());
            policySetLog.setCreateTime(psLogData.getRequestDate());
            policySetLog.setRequestId(psLogData.getRequestId());
            policySetLog.setRuntimeType(psLogData.getRunTime());
            VCryptRulesResultImpl result = psLogData.getResult();

            // Without a result, the score, action, final action and alert columns of the policy
            // set row stay unset.
            if (result != null)
            {
                policySetLog.setScore(result.getScore());
                // listToCSV removes duplicates through a HashSet, so the stored action order
                // follows hash order and not the order of the result.
                policySetLog.setActionList(listToCSV(result.getAllActions()));
                policySetLog.setFinalAction(result.getResult());
                Collection alerts = result.getAlertIdList();
                policySetLog.setAlertIdList(StringUtil.toCSV(alerts));
                Collection templates = new TransformedCollection(
                        result.getAlertTemplateList(),
                        ALERT_TEMPLATE_TO_ID_TRANSFORMATION);
                policySetLog.setAlertTemplateIdList(StringUtil.toCSV(templates));
            }

            policySetLog.setStatus(psLogData.getStatus());

            policySetLog.setTotalTime((int) psLogData.getDuration());

            Map map = psLogData.getTransactionData();
            // Populate only if the transaction data is enabled.
            // Enable it only in the case when we have to see the transaction data in PolicySetLog.
            if (map != null && BOOLEAN_ADD_TRX_DATA.getValue())
            {
                String logData = StringUtil.concat(map);
                if (logData.length() > maxLength.getValue())
                    logData = logData.substring(0, maxLength.getValue());
                policySetLog.setTransactionData(logData);
            }

            // Keeps the bean returned by the data access because the policy rows below read its
            // generated policySetLogId.
            policySetLog = ruleDataAccess.createVPolicySetLog(policySetLog);
            Iterator itr = psLogData.getPolicyDataLog().iterator();

            while (itr.hasNext())
            {
                PolicyLogData policyLogData = (PolicyLogData) itr.next();
                VPolicyLog policyLog = new VPolicyLog();

                policyLog.setPolicySetLogId(policySetLog.getPolicySetLogId());
                policyLog.setTotalTime((int) policyLogData.getDuration());

                policyLog.setPolicyId(policyLogData.getPolicyId());
                policyLog.setCreateTime(psLogData.getRequestDate());

                RuleResult ruleResult = policyLogData.getResult();
                if (ruleResult != null)
                {
                    policyLog.setScore(ruleResult.getScore());
                    policyLog.setActionList(listToCSV(ruleResult.getAllActions()));
                    Collection alerts = new TransformedCollection(
                            ruleResult.getAllAlerts(),
                            ALERT_TO_ID_TRANSFORMATION);
                    policyLog.setAlertIdList(StringUtil.toCSV(alerts));
                    Collection templates = new TransformedCollection(
                            ruleResult.getAllAlertTemplates(),
                            ALERT_TEMPLATE_TO_ID_TRANSFORMATION);
                    policyLog.setAlertTemplateIdList(StringUtil.toCSV(templates));
                }

                policyLog.setStatus(policyLogData.getStatus());

                policyLog = ruleDataAccess.createVPolicyLog(policyLog);

                // Maps the profile id of each model row already written for this policy to its new
                // modelLogId. createModelLog reads it to fill parentModelLogId and adds to it
                // after every write.
                Map parentLogMap = new HashMap();

                List list = policyLogData.getModelLogDataList();
                // Iterates from the last model to the first. A model finds its parent's modelLogId
                // only if the parent was written earlier in this reverse pass. Otherwise its
                // parentModelLogId is null.
                for (int i = list.size() - 1; i >= 0; i--)
                {
                    ModelLogData modelLogData = (ModelLogData) list.get(i);
                    createModelLog(modelLogData, policyLog, parentLogMap, psLogData.getRequestDate());
                }
            }
        }
        catch (Exception e)
        {
            logger.error("Error", e);
        }
        finally
        {
            try
            {
                dataAccessMgr.endSession();
            }
            catch (AlvotoDBException e)
            {
                logger.debug("Error", e);
            }
        }
        if (logger.isDebugEnabled())
            logger.debug("FILTER:PolicySetLog::" + (System.currentTimeMillis() - startMillis));

    }

    /**
     * Rebuilds a full PolicySetLog tree from one fingerprint's name/value pairs, reading the keys
     * that constructLogDataFingerPrint wrote. Positions are walked from 1 upward and each walk
     * stops at the first missing id, so a gap hides everything after it. The ids set on the
     * rebuilt beans are positions, not row ids: set -indexCount, policy set reference 1,
     * policyLogId pcount, modelLogId mcount and ruleLogId rcount. Lower-level totalTime values are
     * -1 because only the overall duration is kept.
     */
    private PolicySetLog constructPolicySetLog(String requestId,
            List fpMapList,
            int indexCount,
            VTSessionActionMap sessionActionMap) throws AlvotoDBException
    {
        // If a name appears more than once, the later pair in mapId order overwrites the earlier
        // one.
        Map hash = new HashMap(fpMapList.size());
        for (int count = 0; count < fpMapList.size(); count++)
        {
            VCryptFPMap fpMap = (VCryptFPMap) fpMapList.get(count);
            hash.put(fpMap.getName(), fpMap.getValue());
        }
        Date executeTime = null;
        VCryptTrackerUserNodeLog userNodeLog;
        userNodeLog = trackerDataAccess.getVCryptTrackerUserNodeLogByRequestId(requestId);
        VPolicySetLog vPolicySetLog = new VPolicySetLog();

        vPolicySetLog.setPolicySetId(parseLong(hash.get(POLICYSETLOGDATA + ID)));

        vPolicySetLog.setPolicySetLogId(new Long(-indexCount));
        // Total time, runtime type, create time, score and transaction id come from the session
        // action map, not from the fingerprint. These are the fields prepKey reads when matching
        // this log to a table row.
        vPolicySetLog.setTotalTime(sessionActionMap.getExecuteTimeMilliSec());
        vPolicySetLog.setRuntimeType(sessionActionMap.getRuntimeType());
        vPolicySetLog.setCreateTime(sessionActionMap.getCreateTime());
        vPolicySetLog.setScore(sessionActionMap.getScore());
        vPolicySetLog.setRequestId(requestId);
        vPolicySetLog.setScore(sessionActionMap.getScore());
        vPolicySetLog.setTransactionLogId(sessionActionMap.getTrxId());
        vPolicySetLog.setStatus(parseInteger(hash.get(POLICYSETLOGDATA + STATUS)));

        PolicySetLog policySetLog = new PolicySetLog();
        policySetLog.setVPolicySetLog(vPolicySetLog);

        if (userNodeLog != null)
            executeTime = userNodeLog.getExecuteTime();
        else
            executeTime = vPolicySetLog.getCreateTime();

        if (vPolicySetLog.getPolicySetId() != null)
        {
            policySetLog.setPolicySetHist(ruleDataAccess.getVPolicySetHistByObjectId(
                    vPolicySetLog.getPolicySetId(),
                    executeTime));
        }

        if (hash.get(POLICYSETLOGDATA + ALERT_TEMPLATE_LIST) != null)
            policySetLog.setAlertTemplateList(getAlertTemplateFromString(
                    hash.get(POLICYSETLOGDATA + ALERT_TEMPLATE_LIST).toString(),
                    executeTime));

        policySetLog.setSessionActionMap(sessionActionMap);
        policySetLog.setActionList(StringUtil.splitCSV(sessionActionMap.getActionList()));

        // Policy set alerts come from the alert table, filtered by request id, runtime type and
        // session action map id. The array is null when that lookup exits early or fails.
        policySetLog.setAlertList(getAlertListForCheckpoint(
                sessionActionMap.getRequestId(),
                sessionActionMap.getRuntimeType(),
                sessionActionMap.getMapId()));

        // Walks policies while a PLD_ID key exists for the next position, so "PLD_ID1", "PLD_ID2"
        // and so on are read until one is missing.
        int pcount = 1;
        while (hash.get(POLICYLOGDATA + ID + pcount) != null)
        {
            VPolicyLog vPolicyLog = new VPolicyLog();
            PolicyLog policyLog = new PolicyLog();
            policyLog.setVPolicyLog(vPolicyLog);
            vPolicyLog.setPolicyId(parseLong(hash.get(POLICYLOGDATA + ID + pcount)));
            vPolicyLog.setPolicySetLogId(new Long(1L));

            if (userNodeLog != null)
                executeTime = userNodeLog.getExecuteTime();
            else
                executeTime = vPolicyLog.getCreateTime();
            if (vPolicyLog.getPolicyId() != null)
            {
                VPolicyHist vPolicyHist = ruleDataAccess.getVPolicyHistByObjectId(
                        vPolicyLog.getPolicyId(),
                        executeTime);
                policyLog.setPolicyHist(vPolicyHist);
                if (vPolicyHist == null)
                {
                    logger.warn("addPolicyToPolicySet(): No VPolicyHist available because none exists for VPolicyLog.policyId: " + vPolicyLog.getPolicyId());
                }
            }
            else
            {
                logger.warn("addPolicyToPolicySet(): No VPolicyHist available because VPolicyLog.policyId is null: " + vPolicyLog);
            }

            // Missing or non-numeric score and status values become -1 through parseInteger.
            vPolicyLog.setScore(parseInteger(hash.get(POLICYLOGDATA + SCORE + pcount)));
            vPolicyLog.setStatus(parseInteger(hash.get(POLICYLOGDATA + STATUS + pcount)));
            vPolicyLog.setTotalTime(-1L);
            if (hash.get(POLICYLOGDATA + ACTION_ID_LIST + pcount) != null)
                policyLog.setActionList(StringUtil.splitCSV(hash.get(POLICYLOGDATA + ACTION_ID_LIST
                        + pcount).toString()));
            // Policy-level alert id keys are read with the policy-set prefix PSLD_, not PLD_.
            if (hash.get(POLICYSETLOGDATA + ALERT_ID_LIST + pcount) != null)
                policyLog.setAlertList(getAlertArr(hash, POLICYSETLOGDATA + ALERT_ID_LIST, pcount + ""));
            if (hash.get(POLICYLOGDATA + ALERT_TEMPLATE_LIST + pcount) != null)
                policyLog.setAlertTemplateList(getAlertTemplateFromString(
                        hash.get(POLICYLOGDATA + ALERT_TEMPLATE_LIST + pcount).toString(),
                        executeTime));
            policySetLog.getPolicyLogList().add(policyLog);

            // Within policy pcount, models are walked through "MLD_ID<p>.<m>" keys. Each model is
            // first added flat to the policy's list and nested later by reassembleModelList.
            int mcount = 1;
            while (hash.get(MODELLOGDATA + ID + pcount + DELIMITER + mcount) != null)
            {
                VModelLog vModelLog = new VModelLog();
                ModelLog modelLog = new ModelLog();
                modelLog.setVModelLog(vModelLog);
                vModelLog.setPolicyLogId(new Long(pcount));
                vModelLog.setModelLogId(new Long(mcount));
                executeTime = null;
                if (userNodeLog != null)
                    executeTime = userNodeLog.getExecuteTime();
                else
                    executeTime = vModelLog.getCreateTime();

                vModelLog.setProfileId(parseLong(hash.get(MODELLOGDATA + ID + pcount + DELIMITER + mcount)));
                modelLog.setModel(ruleDataAccess.getVProfileHistByObjectId(
                        vModelLog.getProfileId(),
                        executeTime));
                vModelLog.setScore(parseInteger(hash.get(MODELLOGDATA + SCORE + pcount + DELIMITER + mcount)));
                vModelLog.setStatus(parseInteger(hash.get(MODELLOGDATA + STATUS + pcount + DELIMITER
                        + mcount)));
                vModelLog.setTotalTime(-1L);
                if (hash.get(MODELLOGDATA + ACTION_ID_LIST + pcount + DELIMITER + mcount) != null)
                    modelLog.setActionList(StringUtil.splitCSV(hash.get(
                            MODELLOGDATA + ACTION_ID_LIST + pcount + DELIMITER + mcount).toString()));
                if (hash.get(MODELLOGDATA + ALERT_ID_LIST + pcount + DELIMITER + mcount) != null)
                {
                    modelLog.setAlertList(getAlertArr(
                            hash,
                            MODELLOGDATA + ALERT_ID_LIST,
                            pcount + DELIMITER + mcount));
                }
                if (hash.get(MODELLOGDATA + ALERT_TEMPLATE_LIST + pcount + DELIMITER + mcount) != null)
                    modelLog.setAlertTemplateList(getAlertTemplateFromString(
                            hash.get(MODELLOGDATA + ALERT_TEMPLATE_LIST + pcount + DELIMITER + mcount).toString(),
                            executeTime));
                // The writer stores String.valueOf of the parent model id, so a model without a
                // parent holds the text "null". parseLong turns that into -1, which
                // reassembleModelList treats as top-level.
                if (hash.get(MODELLOGDATA + PARENT_MODEL_ID + pcount + DELIMITER + mcount) != null)
                    vModelLog.setParentModelLogId(parseLong(hash.get(MODELLOGDATA + PARENT_MODEL_ID + pcount
                            + DELIMITER + mcount)));
                if (hash.get(MODELLOGDATA + MLD_SCORE_ROWID + pcount + DELIMITER + mcount) != null)
                    vModelLog.setScoreRowId(parseLong(hash.get(MODELLOGDATA + MLD_SCORE_ROWID + pcount
                            + DELIMITER + mcount)));
                policyLog.getModelLogList().add(modelLog);

                // Rules of model pcount.mcount are walked through "RLD_ID<p>.<m>.<r>" keys. The
                // stored value is the rule instance id, used here as the rule map id.
                int rcount = 1;
                while (hash.get(RULELOGDATA + ID + pcount + DELIMITER + mcount + DELIMITER + rcount) != null)
                {
                    VRuleLog vRuleLog = new VRuleLog();
                    RuleLog ruleLog = new RuleLog();
                    ruleLog.setVRuleLog(vRuleLog);
                    vRuleLog.setModelLogId(new Long(mcount));
                    vRuleLog.setRuleMapId(parseLong(hash.get(RULELOGDATA + ID + pcount + DELIMITER + mcount
                            + DELIMITER + rcount)));
                    vRuleLog.setRuleLogId(new Long(rcount));
                    executeTime = null;
                    if (userNodeLog != null)
                        executeTime = userNodeLog.getExecuteTime();
                    else
                        executeTime = vRuleLog.getCreateTime();
                    ruleLog.setRuleMap(ruleDataAccess.getVProfileRuleMapHistByObjectId(
                            vRuleLog.getRuleMapId(),
                            executeTime));
                    vRuleLog.setScore(parseInteger(hash.get(RULELOGDATA + SCORE + pcount + DELIMITER + mcount
                            + DELIMITER + rcount)));
                    // A rule map history may be missing at the execute time. The rule history
                    // lookup is then skipped and the rule stays unset.
                    if (ruleLog.getRuleMap() != null)
                    {
                        ruleLog.setRule(ruleDataAccess.getVRuleHistByObjectId(
                                ruleLog.getRuleMap().getRuleId(),
                                executeTime));
                    }
                    else
                    {
                        logger.debug("constructPolicySetLog: ruleMapHistory object not found!");
                    }
                    vRuleLog.setStatus(parseInteger(hash.get(RULELOGDATA + STATUS + pcount + DELIMITER
                            + mcount + DELIMITER + rcount)));
                    vRuleLog.setTotalTime(-1L);
                    if (hash.get(RULELOGDATA + ACTION_ID_LIST + pcount + DELIMITER + mcount + DELIMITER
                            + rcount) != null)
                        ruleLog.setActionList(StringUtil.splitCSV(hash.get(
                                RULELOGDATA + ACTION_ID_LIST + pcount + DELIMITER + mcount + DELIMITER
                                        + rcount).toString()));
                    if (hash.get(RULELOGDATA + ALERT_ID_LIST + pcount + DELIMITER + mcount + DELIMITER
                            + rcount) != null)
                        ruleLog.setAlertList(getAlertArr(
                                hash,
                                RULELOGDATA + ALERT_ID_LIST,
                                pcount + DELIMITER + mcount + DELIMITER + rcount));
                    if (hash.get(RULELOGDATA + ALERT_TEMPLATE_LIST + pcount + DELIMITER + mcount
                            + DELIMITER + rcount) != null)
                        ruleLog.setAlertTemplateList(getAlertTemplateFromString(
                                hash.get(
                                        RULELOGDATA + ALERT_TEMPLATE_LIST + pcount + DELIMITER + mcount
                                                + DELIMITER + rcount).toString(),
                                executeTime));
                    modelLog.getRuleLogList().add(ruleLog);
                    rcount++;
                }
                mcount++;
            }

            // Runs only after every model of this policy has been read, so a child can find a
            // parent that appears later in the list.
            reassembleModelList(policyLog.getModelLogList());
            pcount++;
        }

        return policySetLog;
    }

    /**
     * Loads the alerts for one checkpoint in its own data-access session. Returns null when
     * requestId is null, when runtimeType is 0 or negative, when the query yields null, or when a
     * database error is logged. The session id filter is added only when it is non-null.
     */
    public VAlert[] getAlertListForCheckpoint(String requestId, int runtimeType, Long sessionActionMapId)
    {
        String funcName = "getAlertData(List<String>)";
        if (logger.isDebugEnabled())
            logger.debug("getAlertData(List<String>): Entering - got requestId = " + requestId
                    + ", runtimeType= " + runtimeType + ", sessionActionMapId= " + sessionActionMapId);

        VAlert[] alertList = null;

        if (requestId == null || runtimeType <= 0)
        {
            logger.debug("getAlertData(List<String>): Exiting, requestId is null");
            return alertList;
        }

        try
        {
            dataAccessMgr.beginSession();

            String alertQueryStr = "select alert from VAlert alert";
            AlvotoDBQuery alertTrxQuery = new AlvotoDBQuery();
            alertTrxQuery.setQueryString(alertQueryStr);
            alertTrxQuery.addCompare("alert.requestId", 1, requestId);
            if (sessionActionMapId != null)
                alertTrxQuery.addCompare("alert.sessActionMapId", 1, sessionActionMapId);
            alertTrxQuery.addCompare("alert.runtimeType", 1, new Integer(runtimeType));

            List retAlertList = dataAccessMgr.executeDBQuery(alertTrxQuery);

            if (retAlertList == null)
            {
                logger.debug("getAlertData(List<String>): Alert query for the user node logs list returned no data");

                return alertList;
            }

            alertList = (VAlert[]) retAlertList.toArray(new VAlert[0]);
        }
        catch (AlvotoDBException dbe)
        {
            logger.error(
                    "getAlertData(List<String>), Encountered exception while getting Alert data. "
                            + "Exception message = [" + dbe.getMessage() + "]",
                    dbe);
        }
        finally
        {
            try
            {
                dataAccessMgr.endSession();
            }
            catch (AlvotoDBException e)
            {
                logger.debug("Error", e);
            }
        }
        if (logger.isDebugEnabled())
            logger.debug("getAlertData(List<String>): Exiting");
        return alertList;
    }

    /**
     * Nests flat model logs by parent. A model with a positive parent id is attached to the first
     * model in the same list whose history profile id equals that parent id. For example,
     * [A(profile 10), B(profile 20, parent 10)] becomes [A] with A's children [B]. parentMap stops
     * one profile from being attached twice under the same parent. Attached children are removed
     * only after the scan, so the indexes used by both loops stay stable.
     */
    private void reassembleModelList(List modelLogList)
    {
        ArrayList removeList = new ArrayList();
        Map parentMap = new HashMap();
        for (int count = 0; count < modelLogList.size(); count++)
        {
            ModelLog childModelLog = (ModelLog) modelLogList.get(count);
            Long childModelProfileId = childModelLog.getVModelLog().getProfileId();
            Long parentId;
            parentId = (childModelLog.getVModelLog() != null) ? childModelLog.getVModelLog().getParentModelLogId() : null;
            if (parentId != null && parentId > 0)
            {
                for (int insidecount = 0; insidecount < modelLogList.size(); insidecount++)
                {
                    ModelLog parentModelLog = (ModelLog) modelLogList.get(insidecount);
                    VProfileHist model = parentModelLog.getModel();

                    // The match uses the resolved VProfileHist. A model whose history lookup
                    // returned null can never act as a parent.
                    if (model != null && parentId.equals(model.getProfileId()))
                    {
                        Long parentModelLogId = parentModelLog.getVModelLog().getModelLogId();
                        if (parentMap.containsKey(parentModelLogId)
                                && ((List) parentMap.get(parentModelLogId)).contains(childModelProfileId))
                            continue;
                        
                        parentModelLog.getChildModelLogList().add(childModelLog);
                        removeList.add(childModelLog);
                        if(!parentMap.containsKey(parentModelLogId))
                        {
                            parentMap.put(parentModelLogId, new ArrayList());
                        }
                        ((List)parentMap.get(parentModelLogId)).add(childModelProfileId);
                        break;
                    }
                }
            }
        }
        Iterator itr = removeList.iterator();
        while (itr.hasNext())
        {
            modelLogList.remove(itr.next());
        }
    }

    /**
     * Flattens a run into sorted string pairs whose key layout constructPolicySetLog reads back.
     * Scores, statuses, action lists and alert template lists are written at each level, along
     * with model parent ids and every rule instance. Rule status is computed by getRuleStatus. No
     * not-triggered filtering happens here, unlike createModelLog.
     */
    private TreeMap<String, String> constructLogDataFingerPrint(PolicySetLogData policySetLogData)
    {
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        treeMap.put(POLICYSETLOGDATA + ID, String.valueOf(policySetLogData.getPolicySetId()));
        treeMap.put(POLICYSETLOGDATA + STATUS, String.valueOf(policySetLogData.getStatus()));
        VCryptRulesResult policySetRuleResult = policySetLogData.getResult();
        if (policySetRuleResult != null)
        {
            treeMap.put(POLICYSETLOGDATA + SCORE, String.valueOf(policySetRuleResult.getScore()));
            if ( policySetRuleResult.getResult() != null )
            {
                treeMap.put(POLICYSETLOGDATA + FINALACTION, policySetRuleResult.getResult() );
            }
            // populateIDList picks its encoding from the type of the first list element. For the
            // policy set level the suffix is "", so the key is the prefix alone, for example
            // "PSLD_ACTION_ID_LIST".
            if (policySetLogData.getResult().getAllActions() != null)
            {
                populateIDList(
                        treeMap,
                        POLICYSETLOGDATA + ACTION_ID_LIST,
                        "",
                        policySetLogData.getResult().getAllActions());
            }
            if (policySetLogData.getResult().getAlertTemplateList() != null)
            {
                populateIDList(
                        treeMap,
                        POLICYSETLOGDATA + ALERT_TEMPLATE_LIST,
                        "",
                        policySetLogData.getResult().getAlertTemplateList());
            }
        }

        Iterator policyLogItr = policySetLogData.getPolicyDataLog().iterator();
        int pcount = 1;
        while (policyLogItr.hasNext())
        {
            PolicyLogData policyLogData = (PolicyLogData) policyLogItr.next();

            treeMap.put(POLICYLOGDATA + ID + pcount, String.valueOf(policyLogData.getPolicyId()));
            treeMap.put(POLICYLOGDATA + STATUS + pcount, String.valueOf(policyLogData.getStatus()));

            RuleResult policyRuleResult = policyLogData.getResult();
            if (policyRuleResult != null)
            {
                treeMap.put(POLICYLOGDATA + SCORE + pcount, String.valueOf(policyRuleResult.getScore()));
                if (policyRuleResult.getAllActions() != null)
                {
                    populateIDList(
                            treeMap,
                            POLICYLOGDATA + ACTION_ID_LIST,
                            pcount + "",
                            policyRuleResult.getAllActions());
                }
                if (policyRuleResult.getAllAlertTemplates() != null)
                {
                    populateIDList(
                            treeMap,
                            POLICYLOGDATA + ALERT_TEMPLATE_LIST,
                            pcount + "",
                            policyRuleResult.getAllAlertTemplates());
                }
            }

            List modelLogDataList = policyLogData.getModelLogDataList();
            Iterator modelLogDataItr = modelLogDataList.iterator();
            int mcount = 1;
            while (modelLogDataItr.hasNext())
            {
                ModelLogData modelLogData = (ModelLogData) modelLogDataItr.next();
                treeMap.put(
                        MODELLOGDATA + ID + pcount + DELIMITER + mcount,
                        String.valueOf(modelLogData.getProfileId()));
                treeMap.put(MODELLOGDATA + STATUS + pcount + DELIMITER + mcount, String.valueOf(modelLogData.getStatus()));
                // Written even when there is no parent, as the text String.valueOf produces. The
                // reader maps any non-numeric value to -1.
                treeMap.put(
                        MODELLOGDATA + PARENT_MODEL_ID + pcount + DELIMITER + mcount,
                        String.valueOf(modelLogData.getParentModelId()));
                RuleResult modelResult = modelLogData.getRuleResult();
                if (modelResult != null)
                {
                    treeMap.put(MODELLOGDATA + SCORE + pcount + DELIMITER + mcount, String.valueOf(modelResult.getScore()));
                    treeMap.put(MODELLOGDATA + MLD_SCORE_ROWID + pcount + DELIMITER + mcount, String.valueOf(modelResult.getScore()));
                    if (modelResult.getAllActions() != null)
                    {
                        populateIDList(
                                treeMap,
                                MODELLOGDATA + ACTION_ID_LIST,
                                pcount + DELIMITER + mcount,
                                modelResult.getAllActions());
                    }
                    if (modelResult.getAllAlertTemplates() != null)
                    {
                        populateIDList(
                                treeMap,
                                MODELLOGDATA + ALERT_TEMPLATE_LIST,
                                pcount + DELIMITER + mcount,
                                modelResult.getAllAlertTemplates());
                    }
                }

                RuleSetResult ruleSetResult = modelLogData.getRuleSetResult();
                // Rule positions follow the rule instance list order. rcount restarts at 1 for
                // every model, just as mcount restarts for every policy.
                Iterator riItr = modelLogData.getRuleInstanceList().iterator();

                int rcount = 1;
                while (riItr.hasNext())
                {
                    RuleInstance ruleInstance = (RuleInstance) riItr.next();
                    treeMap.put(
                            RULELOGDATA + ID + pcount + DELIMITER + mcount + DELIMITER + rcount,
                            String.valueOf(ruleInstance.getRuleInstanceId()));
                    treeMap.put(
                            RULELOGDATA + SCORE + pcount + DELIMITER + mcount + DELIMITER + rcount,
                            String.valueOf(ruleInstance.getScore()));
                    if (ruleInstance.getActionList() != null)
                    {
                        populateIDList(
                                treeMap,
                                RULELOGDATA + ACTION_ID_LIST,
                                pcount + DELIMITER + mcount + DELIMITER + rcount,
                                ruleInstance.getActionList());
                    }
                    long ruleExecMillis = modelLogData.getRuleInstanceDuration(ruleInstance.getRuleInstanceId());
                    int ruleStatus = getRuleStatus(ruleSetResult, ruleInstance, ruleExecMillis);
                    treeMap.put(
                            RULELOGDATA + STATUS + pcount + DELIMITER + mcount + DELIMITER + rcount,
                            String.valueOf(ruleStatus));
                    rcount++;
                }

                mcount++;
            }

            pcount++;
        }
        return treeMap;
    }

    /**
     * Classifies a rule instance by the first RuleSetResult list that contains it: fired,
     * excluded, device, city, state, country, group, then error. For example, a rule in both the
     * fired and error lists is reported as FIRED. A rule in no list is NOT_FIRED, and a null
     * result gives UNKNOWN.
     */
    private int getRuleStatus(RuleSetResult ruleSetResult, RuleInstance ruleInstance, long ruleExecMillis)
    {
        int ruleStatus;
        ruleStatus = RULE_STATUS_UNKNOWN;

        if (ruleSetResult != null)
        {
            if (ruleSetResult.getFiredRules().contains(ruleInstance))
            {
                ruleStatus = RULE_STATUS_FIRED;
            }
            else if (ruleSetResult.getExcludedRules().contains(ruleInstance))
            {
                ruleStatus = RULE_STATUS_OVERRIDE;
            }
            else if (ruleSetResult.getDeviceExclusionList().contains(ruleInstance))
            {
                ruleStatus = RULE_STATUS_DEVICE_SCORE;
            }
            else if (ruleSetResult.getCityExclusionList().contains(ruleInstance))
            {
                ruleStatus = RULE_STATUS_CITY_SCORE;
            }
            else if (ruleSetResult.getStateExclusionList().contains(ruleInstance))
            {
                ruleStatus = RULE_STATUS_STATE_SCORE;
            }
            else if (ruleSetResult.getCountryExclusionList().contains(ruleInstance))
            {
                ruleStatus = RULE_STATUS_COUNTRY_SCORE;
            }
            else if (ruleSetResult.getGroupExclusionList().contains(ruleInstance))
            {
                ruleStatus = RULE_STATUS_GROUP_EXCLUDE;
            }
            else if (ruleSetResult.getErrorRules().contains(ruleInstance))
            {
                ruleStatus = RULE_STATUS_ERROR;
            }
            else
            {
                ruleStatus = RULE_STATUS_NOT_FIRED;
            }
        }
        return ruleStatus;
    }

    /**
     * Encodes a list under prefix + suffix according to its first element's type. VAlert lists get
     * a marker key plus indexed per-field keys, and optional fields are written only when
     * non-null. Template and RuleAction lists become comma-joined ids or values in list order.
     * String lists are joined after duplicates are dropped. Any other element type writes nothing.
     * For example, templates 4 and 9 for policy 2 give "PLD_ALERT_TEMPLATE_LIST2" = "4,9".
     */
    private void populateIDList(TreeMap treeMap, String prefix, String suffix, List idList)
    {
        String localDelim = ",";
        StringBuffer alertTemplateBuffer = null;
        if (idList != null && !idList.isEmpty())
        {
            if (idList.get(0) instanceof VAlert)
            {
                for (int count = 0; count < idList.size(); count++)
                {
                    VAlert alert = (VAlert) idList.get(count);
                    treeMap.put(prefix + ALERT_INSTANCE + suffix, VALERT);
                    if (alert.getAlertId() != null)
                        treeMap.put(prefix + VALERT + VALERT_ID + suffix + DELIMITER + count, alert.getAlertId());
                    treeMap.put(
                            prefix + VALERT + VALERT_STATUS + suffix + DELIMITER + count,
                            new Integer(alert.getAlertStatus()));
                    treeMap.put(
                            prefix + VALERT + VALERT_TYPE + suffix + DELIMITER + count,
                            new Integer(alert.getAlertType()));
                    treeMap.put(
                            prefix + VALERT + VALERT_LEVEL + suffix + DELIMITER + count,
                            new Integer(alert.getAlertLevel()));
                    if (alert.getAlertMessage() != null)
                        treeMap.put(prefix + VALERT + VALERT_MESSAGE + suffix
                                + DELIMITER + count, alert.getAlertMessage());
                    if (alert.getCategory() != null)
                        treeMap.put(prefix + VALERT + VALERT_CATEGORY + suffix
                                + DELIMITER + count, alert.getCategory());
                    if (alert.getLoginId() != null)
                        treeMap.put(prefix + VALERT + VALERT_LOGIN_ID + suffix
                                + DELIMITER + count, alert.getLoginId());
                    if (alert.getRequestId() != null)
                        treeMap.put(prefix + VALERT + VALERT_REQUEST_ID + suffix
                                + DELIMITER + count, alert.getRequestId());
                    if (alert.getSourceId() != null)
                        treeMap.put(prefix + VALERT + VALERT_SOURCE_ID + suffix
                                + DELIMITER + count, alert.getSourceId());
                    treeMap.put(
                            prefix + VALERT + VALERT_SOURCE_TYPE + suffix + DELIMITER + count,
                            new Integer(alert.getSourceType()));
                    if (alert.getTemplateId() != null)
                        treeMap.put(prefix + VALERT + VALERT_TEMPLATE_ID + suffix
                                + DELIMITER + count, alert.getTemplateId());
                    if (alert.getRuntimeType() != null)
                        treeMap.put(prefix + VALERT + VALERT_RUNTIME_TYPE + suffix
                                + DELIMITER + count, alert.getRuntimeType());

                }
            }
            else if (idList.get(0) instanceof VAlertTemplate)
            {
                alertTemplateBuffer = new StringBuffer();
                for (int count = 0; count < idList.size(); count++)
                {
                    VAlertTemplate alertTemplate = (VAlertTemplate) idList.get(count);
                    alertTemplateBuffer.append(alertTemplate.getTemplateId());
                    if (count < idList.size() - 1)
                        alertTemplateBuffer.append(localDelim);
                }
                if (alertTemplateBuffer.toString().length() > 0)
                    treeMap.put(prefix + suffix, alertTemplateBuffer.toString());
            }
            else if (idList.get(0) instanceof RuleAction)
            {
                alertTemplateBuffer = new StringBuffer();
                for (int count = 0; count < idList.size(); count++)
                {
                    RuleAction ruleAction = (RuleAction) idList.get(count);
                    alertTemplateBuffer.append(ruleAction.getActionValue());
                    if (count < idList.size() - 1)
                        alertTemplateBuffer.append(localDelim);
                }
                if (alertTemplateBuffer.toString().length() > 0)
                    treeMap.put(prefix + suffix, alertTemplateBuffer.toString());
            }
            else if (idList.get(0) instanceof String)
            {
                // Goes through getCollection, so duplicate strings are dropped and the joined
                // order follows a HashSet. A list that is not an ArrayList contributes no values.
                treeMap.put(prefix + suffix, concat(idList, localDelim));
            }
        }
    }

    /**
     * Writes one model row and then its rule rows. The parent link is looked up in parentLogMap by
     * parent model id. The new row's id is registered under its profile id so that models written
     * later can name it as parent. The rule status ladder matches getRuleStatus, but rules in no
     * list are written only when not-triggered logging is enabled and the rule ran longer than the
     * threshold.
     */
    private void createModelLog(ModelLogData modelLogData,
            VPolicyLog policyLog,
            Map parentLogMap,
            Date createTime) throws AlvotoDBException
    {
        long startMillis = System.currentTimeMillis();

        VModelLog modelLog = new VModelLog();
        modelLog.setPolicyLogId(policyLog.getPolicyLogId());
        modelLog.setTotalTime((int) modelLogData.getDuration());
        modelLog.setCreateTime(createTime);
        Long parentModelLogId = (Long) parentLogMap.get(modelLogData.getParentModelId());

        modelLog.setParentModelLogId(parentModelLogId);
        modelLog.setProfileId(modelLogData.getProfileId());
        RuleResult modelResult = modelLogData.getRuleResult();
        if (modelResult != null)
        {
            modelLog.setScore(modelResult.getScore());
            modelLog.setActionList(listToCSV(modelResult.getAllActions()));

            Collection alerts = new TransformedCollection(
                    modelResult.getAllAlerts(),
                    ALERT_TO_ID_TRANSFORMATION);
            modelLog.setAlertIdList(StringUtil.toCSV(alerts));

            Collection templates = new TransformedCollection(
                    modelResult.getAllAlertTemplates(),
                    ALERT_TEMPLATE_TO_ID_TRANSFORMATION);
            modelLog.setAlertTemplateIdList(StringUtil.toCSV(templates));
        }
        modelLog.setStatus(modelLogData.getStatus());
        modelLog = ruleDataAccess.createVModelLog(modelLog);
        parentLogMap.put(modelLog.getProfileId(), modelLog.getModelLogId());

        Iterator riItr = modelLogData.getRuleInstanceList().iterator();
        RuleSetResult ruleSetResult = modelLogData.getRuleSetResult();
        while (riItr.hasNext())
        {
            RuleInstance ruleInstance = (RuleInstance) riItr.next();
            long ruleExecMillis = modelLogData.getRuleInstanceDuration(ruleInstance.getRuleInstanceId());
            int ruleStatus;
            ruleStatus = RULE_STATUS_UNKNOWN;
            if (ruleSetResult != null)
            {
                if (ruleSetResult.getFiredRules().contains(ruleInstance))
                {
                    ruleStatus = RULE_STATUS_FIRED;
                }
                else if (ruleSetResult.getExcludedRules().contains(ruleInstance))
                {
                    ruleStatus = RULE_STATUS_OVERRIDE;
                }
                else if (ruleSetResult.getDeviceExclusionList().contains(ruleInstance))
                {
                    ruleStatus = RULE_STATUS_DEVICE_SCORE;
                }
                else if (ruleSetResult.getCityExclusionList().contains(ruleInstance))
                {
                    ruleStatus = RULE_STATUS_CITY_SCORE;
                }
                else if (ruleSetResult.getStateExclusionList().contains(ruleInstance))
                {
                    ruleStatus = RULE_STATUS_STATE_SCORE;
                }
                else if (ruleSetResult.getCountryExclusionList().contains(ruleInstance))
                {
                    ruleStatus = RULE_STATUS_COUNTRY_SCORE;
                }
                else if (ruleSetResult.getGroupExclusionList().contains(ruleInstance))
                {
                    ruleStatus = RULE_STATUS_GROUP_EXCLUDE;
                }
                else if (ruleSetResult.getErrorRules().contains(ruleInstance))
                {
                    ruleStatus = RULE_STATUS_ERROR;
                }
                else
                {
                    if (!NOT_TRIGGERED_RULE_LOG.getValue())
                    {
                        if (logger.isDebugEnabled())
                            logger.debug(" Rule not triggered ="
                                    + ruleInstance.getRuleName() + ". No Rule log");
                        continue;
                    }
                    if (logger.isDebugEnabled())
                        logger.debug("Rule " + ruleInstance.getRuleName() + " executed time(millis)=" + ruleExecMillis
                                + ", notTriggeredLogMillis=" + NOT_TRIGGERED_RULE_LOG_MILLIS.getValue());
                    // Uses a strict threshold. With the default 100 ms, a rule that ran exactly
                    // 100 ms is skipped and one that ran 101 ms is logged as NOT_FIRED.
                    if (ruleExecMillis <= NOT_TRIGGERED_RULE_LOG_MILLIS.getValue())
                    {
                        continue;
                    }
                    ruleStatus = RULE_STATUS_NOT_FIRED;
                }
            }

            VRuleLog ruleLog = new VRuleLog();
            ruleLog.setModelLogId(modelLog.getModelLogId());
            ruleLog.setCreateTime(createTime);
            // The rule instance id goes into the ruleMapId column. Readers resolve it through
            // getVProfileRuleMapHistByObjectId.
            ruleLog.setRuleMapId(new Long(ruleInstance.getRuleInstanceId()));
            ruleLog.setTotalTime(ruleExecMillis);

            Collection actions = new TransformedCollection(
                    ruleInstance.getActionList(),
                    ACTION_TO_MSG_TRANSFORMATION);
            ruleLog.setActionList(StringUtil.toCSV(actions));

            // The instance's alert list is mapped with the template transformation, so its
            // elements are handled as VAlertTemplate and stored as template ids.
            Collection alerts = new TransformedCollection(
                    ruleInstance.getAlertList(),
                    ALERT_TEMPLATE_TO_ID_TRANSFORMATION);
            ruleLog.setAlertTemplateIdList(StringUtil.toCSV(alerts));

            ruleLog.setScore(ruleInstance.getScore());
            ruleLog.setStatus(ruleStatus);
            ruleDataAccess.createVRuleLog(ruleLog);
        }

        if (logger.isDebugEnabled())
            logger.debug("FILTER:ModelSetLog::" + (System.currentTimeMillis() - startMillis));

    }

    /**
     * Returns -1 for null and for any text Integer cannot parse. "12" gives 12, while "abc" and "
     * 12" (leading space) give -1. Callers therefore cannot tell a stored -1 from a missing value.
     */
    private static int parseInteger(Object intValue)
    {
        if (intValue == null)
            return -1;
        try
        {
            Integer integer = new Integer(intValue.toString());
            return integer.intValue();
        }
        catch (NumberFormatException nfe)
        {
            // DO NOT LOG. This is OK.
        }
        return -1;
    }

    /**
     * Same contract as parseInteger but for long values. The text "null" written for a missing
     * parent id parses to -1.
     */
    private static long parseLong(Object longValue)
    {
        if (longValue == null)
            return -1;
        try
        {
            Long val = new Long(longValue.toString());
            return val.longValue();
        }
        catch (NumberFormatException nfe)
        {
            // DO NOT LOG. This is OK.
        }
        return -1;
    }

    /**
     * Builds the match key "runtimeType:totalTime:createTimeMillis" used to pair fingerprint trees
     * with table rows. Returns null for a null bean and needs a non-null create time.
     */
    private static String prepKey(VPolicySetLog policySetLog)
    {
        if (policySetLog != null)
            return policySetLog.getRuntimeType() + ":" + policySetLog.getTotalTime() + ":"
                    + policySetLog.getCreateTime().getTime();

        return null;
    }

    /**
     * Used on the fingerprint path. Splits comma-separated template ids and resolves each one's
     * history at executeTime. Ids without history are dropped. A null or empty string gives an
     * empty array. A non-numeric id throws NumberFormatException.
     */
    private static VAlertTemplateHist[] getAlertTemplateFromString(String templateIdString, Date executeTime)
            throws AlvotoDBException
    {
        VAlertTemplateHist[] alertTemplateArr = null;
        if (StringUtil.isEmpty(templateIdString))
        {
            return new VAlertTemplateHist[0];
        }
        ArrayList tmpList = new ArrayList();
        String[] alertTemplateIdStringList = StringUtil.splitCSV(templateIdString);
        for (int i = 0; i < alertTemplateIdStringList.length; i++)
        {
            VAlertTemplateHist histObj = alertDataAccess.getVAlertTemplateHistByObjectId(new Long(
                    alertTemplateIdStringList[i]), executeTime);
            if (histObj != null)
            {
                tmpList.add(histObj);
            }

        }
        alertTemplateArr = (VAlertTemplateHist[]) tmpList.toArray(new VAlertTemplateHist[0]);
        return alertTemplateArr;
    }

    /**
     * Used on the table path. Its contract is the same as getAlertTemplateFromString, but
     * emptiness is judged on the split result, so the array size is the number of ids that
     * resolved.
     */
    private static VAlertTemplateHist[] getAlertTemplateHistsFromString(String templateIdString, Date atTime)
            throws AlvotoDBException
    {
        String[] alertTemplateIdStringList = StringUtil.splitCSV(templateIdString);
        if (alertTemplateIdStringList == null || alertTemplateIdStringList.length == 0)
        {
            return new VAlertTemplateHist[0];
        }

        ArrayList tmpList = new ArrayList();

        for (int i = 0; i < alertTemplateIdStringList.length; i++)
        {
            VAlertTemplateHist histObj = alertDataAccess.getVAlertTemplateHistByObjectId(new Long(
                    alertTemplateIdStringList[i]), atTime);
            if (histObj != null)
            {
                tmpList.add(histObj);
            }
        }
        VAlertTemplateHist[] retArr = new VAlertTemplateHist[tmpList.size()];
        if (tmpList.size() > 0)
        {
            Iterator iter = tmpList.iterator();
            int i = 0;
            while (iter.hasNext())
            {
                retArr[i] = (VAlertTemplateHist) iter.next();
                i++;
            }
        }
        return retArr;
    }

    /**
     * Rebuilds VAlert beans from the keys written by populateIDList, reading index 0, 1, 2 and
     * onward until the first missing alert id. A null or empty map gives an empty array. When the
     * marker check fails, the result is null instead.
     */
    private static VAlert[] getAlertArr(Map map, String prefix, String suffix)
    {
        VAlert alertArr[] = null;
        VAlert alert = null;
        if (map == null || map.size() == 0)
        {
            return new VAlert[0];
        }
        if (map.get(prefix + ALERT_INSTANCE + suffix) == VALERT)
        {
            List alertList = new ArrayList();
            int count = 0;
            Object alertId = null;
            do
            {
                alertId = map.get(prefix + VALERT + VALERT_ID + suffix
                        + DELIMITER + count);
                if (alertId != null)
                {
                    alert = new VAlert();
                    alertId = new Long(alertId.toString());
                    alert.setAlertId((Long) alertId);
                    if (map.get(prefix + VALERT + VALERT_STATUS + suffix
                            + DELIMITER + count) != null)
                        alert.setAlertStatus(new Integer(map.get(
                                prefix + VALERT + VALERT_STATUS + suffix
                                        + DELIMITER + count).toString()));
                    if (map.get(prefix + VALERT + VALERT_LEVEL + suffix
                            + DELIMITER + count) != null)
                        alert.setAlertLevel(new Integer(map.get(
                                prefix + VALERT + VALERT_LEVEL + suffix
                                        + DELIMITER + count).toString()));
                    if (map.get(prefix + VALERT + VALERT_TYPE + suffix
                            + DELIMITER + count) != null)
                        alert.setAlertLevel(new Integer(map.get(
                                prefix + VALERT + VALERT_TYPE + suffix
                                        + DELIMITER + count).toString()));
                    if (map.get(prefix + VALERT + VALERT_MESSAGE + suffix
                            + DELIMITER + count) != null)
                        alert.setAlertMessage(map.get(
                                prefix + VALERT + VALERT_MESSAGE + suffix
                                        + DELIMITER + count).toString());
                    if (map.get(prefix + VALERT + VALERT_CATEGORY + suffix
                            + DELIMITER + count) != null)
                        alert.setCategory(map.get(
                                prefix + VALERT + VALERT_CATEGORY + suffix
                                        + DELIMITER + count).toString());
                    if (map.get(prefix + VALERT + VALERT_LOGIN_ID + suffix
                            + DELIMITER + count) != null)
                        alert.setLoginId(map.get(
                                prefix + VALERT + VALERT_LOGIN_ID + suffix
                                        + DELIMITER + count).toString());
                    if (map.get(prefix + VALERT + VALERT_REQUEST_ID + suffix
                            + DELIMITER + count) != null)
                        alert.setRequestId(map.get(
                                prefix + VALERT + VALERT_REQUEST_ID + suffix
                                        + DELIMITER + count).toString());
                    if (map.get(prefix + VALERT + VALERT_SOURCE_ID + suffix
                            + DELIMITER + count) != null)
                        alert.setRequestId(map.get(
                                prefix + VALERT + VALERT_SOURCE_ID + suffix
                                        + DELIMITER + count).toString());
                    if (map.get(prefix + VALERT + VALERT_SOURCE_TYPE + suffix
                            + DELIMITER + count) != null)
                        alert.setSourceType(new Integer(map.get(
                                prefix + VALERT + VALERT_SOURCE_TYPE + suffix
                                        + DELIMITER + count).toString()));
                    if (map.get(prefix + VALERT + VALERT_TEMPLATE_ID + suffix
                            + DELIMITER + count) != null)
                        alert.setTemplateId(new Long(map.get(
                                prefix + VALERT + VALERT_TEMPLATE_ID + suffix
                                        + DELIMITER + count).toString()));
                    if (map.get(prefix + VALERT + VALERT_RUNTIME_TYPE + suffix
                            + DELIMITER + count) != null)
                        alert.setRuntimeType(new Integer(map.get(
                                prefix + VALERT + VALERT_RUNTIME_TYPE + suffix
                                        + DELIMITER + count).toString()));
                    alertList.add(alert);
                }
            }
            while (alertId != null);
            alertArr = (VAlert[]) alertList.toArray(new VAlert[0]);
        }
        return alertArr;
    }

    /**
     * Parses comma-separated alert ids and fetches the matching alerts with one IN query. No
     * ordering is requested, so the array follows the query's order. Ids with no row are simply
     * absent. A non-numeric id throws NumberFormatException.
     */
    private static VAlert[] getAlertsFromString(String alertIdString) throws AlvotoDBException
    {
        String[] alertIdStringList = StringUtil.splitCSV(alertIdString);

        if (alertIdStringList == null || alertIdStringList.length == 0)
        {
            return new VAlert[0];
        }

        ArrayList idList = new ArrayList();

        for (int i = 0; i < alertIdStringList.length; i++)
        {
            idList.add(new Long(alertIdStringList[i]));
        }

        String queryString = "select alert from VAlert alert";

        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        dbQuery.addInList("alert.alertId", 11, idList);

        List retList = dataAccessMgr.executeDBQuery(dbQuery);

        VAlert[] retArr = new VAlert[retList.size()];

        if (retList.size() > 0)
        {
            Iterator iter = retList.iterator();
            int i = 0;
            while (iter.hasNext())
            {
                retArr[i] = (VAlert) iter.next();
                i++;
            }
        }
        return retArr;
    }

    //VAlertTemplate, String, RuleAction, Long
    private static String convertToString(List list)
    {
        try
        {
            if (list.size() > 0 && list.get(0) instanceof VAlertTemplate)
                Collections.sort(list, new AlertTemplateComparator());
            else if (list.size() > 0 && list.get(0) instanceof RuleAction)
                Collections.sort(list, new RuleActionComparator());
            else if (list.size() > 0 && list.get(0) instanceof VAlert)
                Collections.sort(list, new AlertComparator());
            else
                Collections.sort(list);
        }
        catch (UnsupportedOperationException unopex)
        {
            // If any sort fails, then dont sort the list and retain the order
        }
        return StringUtil.concat(list);
    }

    /**
     * Orders alert templates by template id, for convertToString.
     */
    private static class AlertTemplateComparator implements Comparator
    {
        public int compare(Object a, Object b)
        {
            VAlertTemplate obj1 = (VAlertTemplate) a;
            VAlertTemplate obj2 = (VAlertTemplate) b;
            return obj1.getTemplateId().compareTo(obj2.getTemplateId());
        }
    }

    /**
     * Orders rule actions by action value, for convertToString.
     */
    private static class RuleActionComparator implements Comparator
    {
        public int compare(Object a, Object b)
        {
            RuleAction obj1 = (RuleAction) a;
            RuleAction obj2 = (RuleAction) b;
            return obj1.getActionValue().compareTo(obj2.getActionValue());
        }
    }

    /**
     * Orders alerts by alert id, for convertToString.
     */
    private static class AlertComparator implements Comparator
    {
        public int compare(Object a, Object b)
        {
            VAlert alert1 = (VAlert) a;
            VAlert alert2 = (VAlert) b;
            return alert1.getAlertId().compareTo(alert2.getAlertId());
        }
    }

    /**
     * Joins distinct actions as CSV. Duplicates are dropped and the order follows the HashSet from
     * getCollection.
     */
    private static String listToCSV(List actions)
    {
        Collection col = getCollection(actions);
        if (col != null)
            return StringUtil.toCSV(col);
        return "";
    }

    private static String concat(List actions, String delim)
    {
        Collection col = getCollection(actions);
        if (col != null)
            return StringUtil.concat(col, delim);
        return "";
    }

    /**
     * Returns the distinct elements of an ArrayList as a HashSet. A null list, an empty list, or
     * any List that is not an ArrayList yields an empty list. For example, ["A", "B", "A"] gives
     * {A, B} in hash order.
     */
    private static Collection getCollection(List actions)
    {
        if (actions == null || actions.isEmpty() || !(actions instanceof ArrayList))
            return Collections.EMPTY_LIST;

        if (logger.isDebugEnabled())
            logger.debug("actions is not null and not empty actions.size()=" + actions.size());
        ArrayList arrActions = (ArrayList) actions;
        HashSet hashSet = new HashSet();
        for (int count = 0; count < arrActions.size(); count++)
        {
            hashSet.add(arrActions.get(count));
        }
        return hashSet;
    }
}
