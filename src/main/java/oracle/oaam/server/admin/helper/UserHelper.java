/*
 * Builds the admin user-manager views of tracked user sessions. For each session log it gathers
 * location, user agent, device node, transactions, alerts and linked cases, either with separate
 * lookups per session or with one batched IN query for each kind of data, keyed by request id, IP,
 * fingerprint id or node id. getUserRecentLogins turns a list of search expressions into one
 * shared query object; its from clause grows in two parallel strings, one for counting and one for
 * the page, and entity-data subqueries run first so their transaction ids can be intersected.
 * Other entry points build checkpoint headers from policy set logs or session action maps, user
 * profile data from cache and failure counters, and alert lists for a transaction. A single
 * instance is created at the end of the static initializer, and its constructor fills the static
 * data access fields that every method shares.
 */
package oracle.oaam.server.admin.helper;

import com.alvoto.common.db.AlvotoConditionExpr;
import com.alvoto.common.db.AlvotoConditionList;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.exception.ValidationException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.queries.HashMapQueryParameters;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.AlvotoPropertyBoolean;
import com.alvoto.common.util.IPAddress;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.bean.VAlert;
import com.alvoto.vcrypt.bean.VAlertTemplate;
import com.alvoto.vcrypt.bean.VAlertTemplateHist;
import com.alvoto.vcrypt.bean.VCSRCase;
import com.alvoto.vcrypt.bean.VCity;
import com.alvoto.vcrypt.bean.VCountry;
import com.alvoto.vcrypt.bean.VCryptFingerPrint;
import com.alvoto.vcrypt.bean.VCryptTrackerNode;
import com.alvoto.vcrypt.bean.VCryptTrackerUserNodeLog;
import com.alvoto.vcrypt.bean.VCryptUserQuestion;
import com.alvoto.vcrypt.bean.VIPLocationMap;
import com.alvoto.vcrypt.bean.VPolicySetHist;
import com.alvoto.vcrypt.bean.VPolicySetLog;
import com.alvoto.vcrypt.bean.VProfileRuleMapHist;
import com.alvoto.vcrypt.bean.VState;
import com.alvoto.vcrypt.bean.VTDataDefElement;
import com.alvoto.vcrypt.bean.VTSessionActionMap;
import com.alvoto.vcrypt.bean.VTUser;
import com.alvoto.vcrypt.bean.VTransactionLog;
import com.alvoto.vcrypt.bean.VValueList;
import com.alvoto.vcrypt.common.util.VFingerPrintUtil;
import com.alvoto.vcrypt.customercare.util.CaseConstants;
import com.alvoto.vcrypt.dataaccess.intf.VCryptAlertDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptLocationDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptSystemDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptUserDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VRuleDataAccess;
import com.alvoto.vcrypt.dataaccess.util.DBIPUtil;
import com.alvoto.vcrypt.dataaccess.util.VCryptCacheUtil;
import com.alvoto.vcrypt.dataaccess.util.ValueListUtil;
import com.alvoto.vcrypt.tracker.data.ChallengeQuestionFailureCounter;
import com.alvoto.vcrypt.tracker.data.OTPFailureCounter;
import com.alvoto.vcrypt.tracker.rules.logs.PolicySetLog;
import com.alvoto.vcrypt.tracker.transaction.data.EntityDef;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionDef;
import com.alvoto.vcrypt.tracker.transaction.util.TransactionDefUtil;
import com.alvoto.vcrypt.tracker.transaction.util.TransactionUIUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;

import oracle.oaam.server.admin.cases.data.CaseData;
import oracle.oaam.server.admin.common.data.OARMAlert;
import oracle.oaam.server.admin.common.data.OARMAlertTemplate;
import oracle.oaam.server.admin.common.data.OARMCity;
import oracle.oaam.server.admin.common.data.OARMCountry;
import oracle.oaam.server.admin.common.data.OARMIPLocationMap;
import oracle.oaam.server.admin.common.data.OARMLocationData;
import oracle.oaam.server.admin.common.data.OARMState;
import oracle.oaam.server.admin.common.data.OARMTrackerNode;
import oracle.oaam.server.admin.common.data.OARMTrackerUserNodeLog;
import oracle.oaam.server.admin.common.data.OARMTransactionInfo;
import oracle.oaam.server.admin.common.data.OARMTrxDef;
import oracle.oaam.server.admin.common.datafactory.SessionDataFactory;
import oracle.oaam.server.admin.context.OARMClientContext;
import oracle.oaam.server.admin.context.OARMSessionContext;
import oracle.oaam.server.admin.detail.data.OARMDetailAlert;
import oracle.oaam.server.admin.detail.data.OARMPolicyRuleMapHist;
import oracle.oaam.server.admin.detail.data.OARMUserProfileData;
import oracle.oaam.server.admin.detail.impl.UserDetailHelper;
import oracle.oaam.server.admin.impl.AdminRequestProcessor;
import oracle.oaam.server.admin.kba.data.OARMQuestion;
import oracle.oaam.server.admin.policy.impl.PolicyDataHelper;
import oracle.oaam.server.admin.request.OARMQueryAttribute;
import oracle.oaam.server.admin.request.OARMQueryExpression;
import oracle.oaam.server.admin.request.OARMQueryOrderByClause;
import oracle.oaam.server.admin.response.OARMQueryResponse;
import oracle.oaam.server.admin.usermanager.data.OARMUserCheckpointHeader;
import oracle.oaam.server.admin.usermanager.data.UserSessionData;
import oracle.oaam.server.admin.usermanager.request.RecentLoginsSearchQuery;
import oracle.oaam.server.admin.util.OARMConstants;
import oracle.oaam.server.admin.util.OARMMessageFactory;
import oracle.oaam.server.admin.util.OARMQueryConverter;
import oracle.oaam.server.admin.util.data.OARMLocale;

/**
 * Singleton request processor with no instance fields. Each method works through the static data
 * access fields and SessionDataFactory.INSTANCE, so the one instance can be handed to every caller
 * without per-call setup.
 */
public class UserHelper extends AdminRequestProcessor implements OARMConstants {
    private static Logger logger = Logger.getLogger(UserHelper.class);

    /**
     * Assigned once, as the last step of the static initializer, and returned by getInstance.
     */
    private static final UserHelper instance;

    /**
     * Data access objects shared by all methods, null until the constructor runs. If fetching one
     * of them throws, that field and the ones assigned after it in the constructor stay null, and
     * only an error is logged.
     */
    static VCryptLocationDataAccess locationDataAccess = null;
    static VCryptTrackerDataAccess trackerDataAccess = null;
    static VCryptAlertDataAccess alertDataAccess = null;
    static VCryptSystemDataAccess systemDataAccess = null;
    static VCryptUserDataAccess userDataAccess = null;
    static VRuleDataAccess ruleDataAccess = null;

    /**
     * Maps the data column number of a transaction data definition element to the property
     * compared on the trxData alias in recent-login searches. Columns 1 to 10 map to data1..data10
     * and are compared as strings. Columns 11 to 13 map to numData0..numData2, and
     * getUserRecentLogins treats any column above 10 as numeric, scaling the values first. A
     * column outside 1..13 gives a null property name.
     */
    private static Map<Long, String> txnDataNumColMap = new HashMap<Long, String>();

    /**
     * Same column-number-to-property layout as txnDataNumColMap, used for entity profile data
     * compared on the entData alias inside each entity-data subquery.
     */
    private static Map<Long, String> entDataNumColMap = new HashMap<Long, String>();

    /**
     * Read in getOARMAlertsForTxn. When true (the default), an alert must carry the transaction's
     * log id as well as its request id to be returned.
     */
    private static final AlvotoPropertyBoolean includeTransactionIdInAlert = new AlvotoPropertyBoolean("tracker.transaction.alert.associateTransactionId", true);

    static {
        // Both maps are filled before the instance is created, so they are complete by the time
        // getInstance can hand anything out.
        txnDataNumColMap.put((new Long(1)), "data1");
        txnDataNumColMap.put((new Long(2)), "data2");
        txnDataNumColMap.put((new Long(3)), "data3");
        txnDataNumColMap.put((new Long(4)), "data4");
        txnDataNumColMap.put((new Long(5)), "data5");
        txnDataNumColMap.put((new Long(6)), "data6");
        txnDataNumColMap.put((new Long(7)), "data7");
        txnDataNumColMap.put((new Long(8)), "data8");
        txnDataNumColMap.put((new Long(9)), "data9");
        txnDataNumColMap.put((new Long(10)), "data10");
        txnDataNumColMap.put((new Long(11)), "numData0");
        txnDataNumColMap.put((new Long(12)), "numData1");
        txnDataNumColMap.put((new Long(13)), "numData2");

        entDataNumColMap.put((new Long(1)), "data1");
        entDataNumColMap.put((new Long(2)), "data2");
        entDataNumColMap.put((new Long(3)), "data3");
        entDataNumColMap.put((new Long(4)), "data4");
        entDataNumColMap.put((new Long(5)), "data5");
        entDataNumColMap.put((new Long(6)), "data6");
        entDataNumColMap.put((new Long(7)), "data7");
        entDataNumColMap.put((new Long(8)), "data8");
        entDataNumColMap.put((new Long(9)), "data9");
        entDataNumColMap.put((new Long(10)), "data10");
        entDataNumColMap.put((new Long(11)), "numData0");
        entDataNumColMap.put((new Long(12)), "numData1");
        entDataNumColMap.put((new Long(13)), "numData2");

        // created last so the data access fields set by the constructor are not reset afterwards
        instance = new UserHelper();
    }

    /**
     * Private, so the instance built by the static initializer is the only one. Any exception from
     * the data access manager is logged and swallowed, so class initialization still finishes and
     * the instance exists even when some fields stay null.
     */
    private UserHelper() {
        try {
            locationDataAccess = getDataAccessMgr().getVCryptLocationDataAccess();
            trackerDataAccess = getDataAccessMgr().getVCryptTrackerDataAccess();
            alertDataAccess = getDataAccessMgr().getVCryptAlertDataAccess();
            systemDataAccess = getDataAccessMgr().getVCryptSystemDataAccess();
            userDataAccess = getDataAccessMgr().getVCryptUserDataAccess();
            ruleDataAccess = getDataAccessMgr().getVRuleDataAccess();
        } catch (Exception ex) {
            logger.error("UserHelper initialization ", ex);
        }

    }

    /**
     * Returns the instance built during class initialization. The JVM runs that initialization
     * once, so no lazy creation or locking is needed here.
     */
    public static UserHelper getInstance() {
        return instance;
    }

    /**
     * Tells the base request processor which admin module these requests belong to.
     */
    @Override
    public Module getModuleName() {
        return Module.USER_MGR;
    }

    /**
     * Builds one session view with separate queries for each item: location from the log's remote
     * IP (the bulk path uses the base IP instead), user agent from its fingerprint, the device
     * node, and transactions and alerts by request id. Failures in the location, agent, node and
     * alert lookups are logged inside the helpers and show up as null fields. The transaction
     * lookup is not wrapped in a try block, so its exceptions reach the caller. Linked cases are
     * not set by this method.
     */
    public UserSessionData getUserSessionData(VCryptTrackerUserNodeLog uLog) {
        SessionDataFactory factory = SessionDataFactory.INSTANCE;
        OARMTrackerUserNodeLog aLog = factory.getTrackerUserNodeLogUIBean(uLog);
        OARMLocationData locData = getLocationData(aLog.getRemoteIPAddr());
        String uAgent = getUserAgent(uLog);
        OARMTrackerNode oNode = getNodeData(uLog);
        List<OARMTransactionInfo> trxInfoList = getTransactionInfoList(uLog);
        UserSessionData uSession = new UserSessionData(aLog, oNode, uAgent, locData, getAlertsFromDB(uLog),
            trxInfoList);

        return uSession;
    }

    /**
     * Lighter form of getUserSessionData(List), used when only transactions are wanted. One
     * batched transaction query covers all logs; node, agent, location and alerts are left null.
     * The result has one slot per input log, in input order. If the transaction query fails, the
     * error is logged and every slot stays null.
     */
    private UserSessionData[]
    getUserSessionDataWithTrxInfoOnly(List nodeLogList) throws AlvotoDBException {
        String funcName = "getUserSessionData(List)";
        // Sized from the input before any query runs, so the returned array has the input's length
        // on every path, including after a caught error.
        UserSessionData[] sessionData = new UserSessionData[nodeLogList.size()];

        List<String> reqIdList = new ArrayList<String>();

        // Request ids are collected in log order, duplicates included, and sent as one IN list.
        for (Iterator nodeItr = nodeLogList.iterator(); nodeItr.hasNext();) {
            VCryptTrackerUserNodeLog uLog = (VCryptTrackerUserNodeLog)nodeItr.next();
            reqIdList.add(uLog.getRequestId());
        }
        try {
            SessionDataFactory factory = SessionDataFactory.INSTANCE;

            Map<String, List<OARMTransactionInfo>> trxMap = getTransactionData(reqIdList);

            Iterator nodeLogItr = nodeLogList.iterator();
            // The index and the iterator advance together, so slot i always holds the session
            // built from the i-th log.
            for (int i = 0; nodeLogItr.hasNext() && i < nodeLogList.size(); i++) {
                VCryptTrackerUserNodeLog nodeLog = (VCryptTrackerUserNodeLog)nodeLogItr.next();

                List<OARMAlert> oarmAlerts = null;

                //Add Transactions
                List<OARMTransactionInfo> oarmTrxInfoList = trxMap.get(nodeLog.getRequestId());
                // Sessions with no transactions get an empty list rather than null.
                if (oarmTrxInfoList == null)
                    oarmTrxInfoList = new ArrayList<OARMTransactionInfo>();
                OARMTrackerNode oarmNode = null;

                String oarmAgent = null;
                OARMLocationData oarmLocData = null;
                OARMTrackerUserNodeLog oarmNodeLog = factory.getTrackerUserNodeLogUIBean(nodeLog);
                UserSessionData uSession = new UserSessionData(oarmNodeLog, oarmNode, oarmAgent,
                    oarmLocData, oarmAlerts, oarmTrxInfoList);
                sessionData[i] = uSession;
            }
        } catch (AlvotoDBException dbe) {
            logger.error(funcName +
                ", Encountered database exception while getting session data. Exception message = [" +
                dbe.getMessage() + "]", dbe);
        } catch (Exception e) {
            logger.error(funcName +
                ", Encountered exception while getting session data. Exception message = [" +
                e.getMessage() + "]", e);
        }
        if (logger.isDebugEnabled())
            logger.debug("getUserSessionData(List): Exiting");
        return sessionData;
    }

    /**
     * Bulk assembly for a page of session logs. Distinct base IPs, fingerprint ids and node ids
     * are gathered into sets so each kind of data is fetched with one query. Each log then takes
     * its entries from the resulting maps by key. Linked cases are the exception and cost one
     * query per log. Slot i of the returned array matches the i-th input log.
     */
    private UserSessionData[] getUserSessionData(List nodeLogList) throws AlvotoDBException {
        String funcName = "getUserSessionData(List)";
        UserSessionData[] sessionData = new UserSessionData[nodeLogList.size()];

        Set<Long> nodeList = new HashSet<Long>();
        List<String> reqIdList = new ArrayList<String>();
        Set<String> ipSet = new HashSet<String>();
        List<IPAddress> ipList = new ArrayList<IPAddress>();
        Set<Long> fpList = new HashSet<Long>();

        // One pass fills all four key collections. The sets drop repeats, so ten logs from two
        // base IPs cause only two IP entries in the bulk location lookup.
        for (Iterator nodeItr = nodeLogList.iterator(); nodeItr.hasNext();) {
            VCryptTrackerUserNodeLog uLog = (VCryptTrackerUserNodeLog)nodeItr.next();

            reqIdList.add(uLog.getRequestId());
            ipSet.add(uLog.getBaseIPAddr());
            fpList.add(uLog.getFingerPrintId());
            nodeList.add(uLog.getNodeId());
        }

        // create IP address list
        for (Iterator ipItr = ipSet.iterator(); ipItr.hasNext();) {
            String ipAddress = (String)ipItr.next();

            IPAddress baseIPAddr = null;

            try {
                baseIPAddr = new IPAddress(ipAddress);
                ipList.add(baseIPAddr);
            } catch (Exception ex) {
                logger.error("Error converting ipAddress=" + ipAddress, ex);
                return sessionData;
            }
        }

        try {

            SessionDataFactory factory = SessionDataFactory.INSTANCE;

            // All five lookups finish before any session is built. A database error in any of them
            // is logged by the catch below and leaves every slot null.
            Map<String, OARMLocationData> locationMap = getLocationData(ipList);

            Map<Long, String> fpMap = getFingerPrintData(fpList);

            Map<Long, OARMTrackerNode> nodeMap = getNodeData(nodeList);

            Map<String, List<OARMTransactionInfo>> trxMap = getTransactionData(reqIdList);

            Map<String, List<OARMAlert>> alertMap = getAlertData(reqIdList);

            Iterator nodeLogItr = nodeLogList.iterator();
            for (int i = 0; nodeLogItr.hasNext() && i < nodeLogList.size(); i++) {
                VCryptTrackerUserNodeLog nodeLog = (VCryptTrackerUserNodeLog)nodeLogItr.next();

                // Unlike transactions, a session without alerts keeps a null alert list.
                List<OARMAlert> oarmAlerts = alertMap.get(nodeLog.getRequestId());
                //Add Transactions
                List<OARMTransactionInfo> oarmTrxInfoList = trxMap.get(nodeLog.getRequestId());
                if (oarmTrxInfoList == null)
                    oarmTrxInfoList = new ArrayList<OARMTransactionInfo>();
                OARMTrackerNode oarmNode = nodeMap.get(nodeLog.getNodeId());

                //Add fingerprint data
                String oarmAgent = fpMap.get(nodeLog.getFingerPrintId());
                // The base IP is parsed again so the lookup key is the IPAddress string form. The
                // location map is keyed by each location row's from-address, and a session whose
                // address has no matching row gets null location data.
                String ipAddress = nodeLog.getBaseIPAddr();
                IPAddress baseIPAddr = null;
                try {
                    baseIPAddr = new IPAddress(ipAddress);
                } catch (Exception ex) {
                    logger.error("Error converting ipAddress=" + ipAddress, ex);
                }
                OARMLocationData oarmLocData = locationMap.get(baseIPAddr.getIPString());
                OARMTrackerUserNodeLog oarmNodeLog = factory.getTrackerUserNodeLogUIBean(nodeLog);
                // Null when the session has no active case links.
                CaseData[] linkedCaseIds = getLinkedCasesForSession(nodeLog.getUserNodeLogId());
                UserSessionData uSession = new UserSessionData(oarmNodeLog, oarmNode, oarmAgent,
                    oarmLocData, oarmAlerts, oarmTrxInfoList);
                uSession.setLinkedCases(linkedCaseIds);
                sessionData[i] = uSession;
            }
        } catch (AlvotoDBException dbe) {
            logger.error(funcName +
                ", Encountered database exception while getting session data. Exception message = [" +
                dbe.getMessage() + "]", dbe);
        } catch (Exception e) {
            logger.error(funcName +
                ", Encountered exception while getting session data. Exception message = [" +
                e.getMessage() + "]", e);
        }
        if (logger.isDebugEnabled())
            logger.debug("getUserSessionData(List): Exiting");
        return sessionData;
    }

    /**
     * Returns the cases linked to one session: VCSRCase rows reached through VCaseMap entries
     * whose object id is the session id, whose relation type is the session object type and whose
     * mapping status is active. Returns null, not an empty array, when nothing matches.
     */
    private CaseData[] getLinkedCasesForSession(Long sessionId) throws AlvotoDBException {
        String funcName = "getLinkedCasesForSession(Long sessionId)";
        if (logger.isDebugEnabled()) {
            logger.debug("getLinkedCasesForSession(Long sessionId): Entering");
        }

        CaseData[] linkedCases = null;

        AlvotoDBQuery dbQuery = new AlvotoDBQuery();

        // distinct keeps a case from appearing twice when more than one map row links it to this
        // session.
        dbQuery.setQueryString("select distinct vCase from " + "VCryptTrackerUserNodeLog vSession, " +
            "VCaseMap vCaseMap, " + "VCSRCase vCase");

        dbQuery.addCompare("vCaseMap.objectId", 1, sessionId);
        dbQuery.addCompareAttributes("vSession.userNodeLogId", 1,
            "vCaseMap.objectId");
        dbQuery.addCompare("vCaseMap.relationType", 1,
            new Integer(CaseConstants.OBJECT_TYPE_SESSION));
        dbQuery.addCompare("vCaseMap.mapStatus", 1,
            new Integer(CaseConstants.LINKING_STATUS_ACTIVE));
        dbQuery.addCompareAttributes("vCaseMap.caseId", 1, "vCase.caseId");

        List retList = getDataAccessMgr().executeDBQuery(dbQuery);

        if ((retList != null) && (!retList.isEmpty())) {

            linkedCases = new CaseData[retList.size()];

            int i = 0;
            VCSRCase dbCaseBean;
            // Array slots follow the order in which the query returns the cases.
            for (Iterator iter = retList.iterator(); iter.hasNext(); ) {
                dbCaseBean = (VCSRCase)iter.next();
                linkedCases[i++] = loadCaseData(dbCaseBean);
            }
        }
        return linkedCases;
    }

    /**
     * Copies only the case id, user id, request id, status, disposition, type, severity, the three
     * times and the notes from the case bean. Every other CaseData constructor argument is passed
     * as null, -1 or false, so code reading linked cases cannot rely on those fields.
     */
    private CaseData loadCaseData(VCSRCase dbCaseBean) {

        CaseData caseData =
            new CaseData(null, dbCaseBean.getCaseId(), dbCaseBean.getExtUserId(),
                         dbCaseBean.getRequestId(), dbCaseBean.getCaseStatus(),
                         dbCaseBean.getDisposition(), dbCaseBean.getCaseType(),
                         dbCaseBean.getSeverityLevel(), dbCaseBean.getCreateTime(),
                         dbCaseBean.getUpdateTime(), dbCaseBean.getExpirationTime(),
                         dbCaseBean.getNotes(), null, null, null, null,
                         null, -1, null, null, null, -1, -1,
                         null, null, -1, -1, null, null,
                         false, null, null);

        return caseData;

    }

    /**
     * Fetches location rows for many base IPs in one DBIPUtil call. Each row holds city, state,
     * country and the IP location map at indexes 0 to 3, and each is turned into a UI bean. The
     * result is keyed by the location's from-address; when two rows share a from-address, only the
     * last one stays. Database errors are logged and rethrown.
     */
    Map<String, OARMLocationData> getLocationData(List<IPAddress> ipList) throws AlvotoDBException {
        String funcName = "getLocationData(List<IPAddress>)";

        if (logger.isDebugEnabled()) {
            logger.debug("getLocationData(List<IPAddress>): Entering");
        }

        SessionDataFactory factory = SessionDataFactory.INSTANCE;

        Map<String, OARMLocationData> locationMap = new HashMap<String, OARMLocationData>();
        try {
            List<Object[]> rows = DBIPUtil.getInstance().getBulkLocationDataForBaseIPs(ipList);
            for (Object[] locs : rows) {
                // The null checks mean a null row passes null beans to the factory instead of
                // failing on the array index.
                VCity city = locs == null ? null : (VCity)locs[0];
                VState state = locs == null ? null : (VState)locs[1];
                VCountry country = locs == null ? null : (VCountry)locs[2];
                VIPLocationMap location = locs == null ? null : (VIPLocationMap)locs[3];

                OARMCity oCity = factory.getCityUIBean(city);
                OARMState oState = factory.getStateUIBean(state);
                OARMCountry oCountry = factory.getCountryUIBean(country);
                OARMIPLocationMap olocation =
                    factory.getOARMIPLocationMapUIBean(location);

                OARMLocationData locData =
                    new OARMLocationData(oCity, oState, oCountry, olocation);
                locationMap.put(olocation.getFromIPAddr(), locData);
            }
        } catch (AlvotoDBException dbe) {
            logger.error(funcName +
                ", Encountered exception while getting Location data. Exception message = [" +
                dbe.getMessage() + "]", dbe);
            throw dbe;
        }
        if (logger.isDebugEnabled()) {
            logger.debug("getLocationData(List<IPAddress>): Exiting");
        }
        return locationMap;
    }

    /**
     * Resolves fingerprint ids to their stored data values, which session views show as the user
     * agent, with one IN query. A null or empty id set returns an empty map without querying. Ids
     * that match no row are absent from the map, so lookups for them give null. Database errors
     * are logged and rethrown.
     */
    private Map<Long, String>
    getFingerPrintData(Set<Long> fpList) throws AlvotoDBException {
        String funcName = "getFingerPrintData(Set<Long>)";
        if (logger.isDebugEnabled()) {
            logger.debug("getFingerPrintData(Set<Long>): Entering");
        }
        Map<Long, String> fpMap = new HashMap<Long, String>();
        if ((fpList != null) && (!fpList.isEmpty())) {
            try {
                String fpQueryStr = "select fprint from VCryptFingerPrint fprint";
                AlvotoDBQuery dbFPQuery = new AlvotoDBQuery();
                dbFPQuery.setQueryString(fpQueryStr);

                dbFPQuery.addInList("fprint.fingerPrintId", 11,
                    new ArrayList(fpList));

                List retFPList = getDataAccessMgr().executeDBQuery(dbFPQuery);

                // A null or empty result returns the empty map before the loop.
                if (retFPList == null || retFPList.size() == 0) {
                    logger.debug("getFingerPrintData(Set<Long>): Fingerprint query for the user node logs list returned no data");
                    return fpMap;
                }

                VCryptFingerPrint fprint;
                String oarmAgent;
                for (Iterator fpIter = retFPList.iterator(); fpIter.hasNext(); ) {
                    fprint = (VCryptFingerPrint)fpIter.next();
                    // A null bean gives an empty agent string.
                    oarmAgent = fprint != null ? fprint.getDataValue() : "";
                    fpMap.put(fprint.getFingerPrintId(), oarmAgent);
                }
            } catch (AlvotoDBException dbe) {
                logger.error(funcName +
                    ", Encountered exception while getting FingerPrint data. Exception message = [" +
                    dbe.getMessage() + "]", dbe);
                throw dbe;
            }
            if (logger.isDebugEnabled()) {
                logger.debug("getFingerPrintData(Set<Long>): Exiting");
            }
            return fpMap;
        } else {
            logger.debug("getFingerPrintData(Set<Long>): Exiting, fpList is empty");
            return fpMap;
        }
    }

    /**
     * Resolves node ids to UI node beans with one IN query. It follows the same empty-input,
     * empty-result and error rules as getFingerPrintData.
     */
    private Map<Long, OARMTrackerNode> getNodeData(Set<Long> nodeList) throws AlvotoDBException {
        String funcName = "getNodeData(Set<Long>)";
        if (logger.isDebugEnabled()) {
            logger.debug("getNodeData(Set<Long>): Entering");
        }
        SessionDataFactory factory = SessionDataFactory.INSTANCE;
        Map<Long, OARMTrackerNode> nodeMap = new HashMap<Long, OARMTrackerNode>();
        if ((nodeList != null) && (!nodeList.isEmpty())) {
            try {
                String nodeQueryStr = "select node from VCryptTrackerNode node";
                AlvotoDBQuery dbNodeQuery = new AlvotoDBQuery();
                dbNodeQuery.setQueryString(nodeQueryStr);

                dbNodeQuery.addInList("node.nodeId", 11,
                    new ArrayList(nodeList));

                List retNodeList = getDataAccessMgr().executeDBQuery(dbNodeQuery);

                if (retNodeList == null || retNodeList.size() == 0) {
                    logger.debug("getNodeData(Set<Long>): Fingerprint query for the user node logs list returned no data");
                    return nodeMap;
                }

                VCryptTrackerNode node;
                OARMTrackerNode oarmNode;
                for (Iterator nodeIter = retNodeList.iterator(); nodeIter.hasNext(); ) {
                    node = (VCryptTrackerNode)nodeIter.next();
                    oarmNode = factory.getTrackerNodeUIBean(node);
                    nodeMap.put(node.getNodeId(), oarmNode);
                }
            } catch (AlvotoDBException dbe) {
                logger.error(funcName +
                    ", Encountered exception while getting Node data. Exception message = [" +
                    dbe.getMessage() + "]", dbe);
                throw dbe;
            }
            if (logger.isDebugEnabled()) {
                logger.debug("getNodeData(Set<Long>): Exiting");
            }
            return nodeMap;
        } else {
            logger.debug("getNodeData(Set<Long>): Exiting, nodeList is empty");
            return nodeMap;
        }
    }

    /**
     * Fetches every transaction log for the given request ids in one IN query and groups them by
     * request id. Each entry is built from the transaction definition of the log's trxDefId. Lists
     * keep the order in which the query returns rows. Empty input returns an empty map without
     * querying. Database errors are logged and rethrown.
     */
    private Map<String, List<OARMTransactionInfo>>
    getTransactionData(List<String> reqIdList) throws AlvotoDBException {
        String funcName = "getTransactionData(List<String>)";
        if (logger.isDebugEnabled()) {
            logger.debug("getTransactionData(List<String>): Entering");
        }
        SessionDataFactory factory = SessionDataFactory.INSTANCE;

        Map<String, List<OARMTransactionInfo>> trxMap =
            new HashMap<String, List<OARMTransactionInfo>>();
        if ((reqIdList != null) && (!reqIdList.isEmpty())) {
            try {

                String trxQueryStr = "select vLog from VTransactionLog vLog";
                AlvotoDBQuery dbTrxQuery = new AlvotoDBQuery();
                dbTrxQuery.setQueryString(trxQueryStr);

                dbTrxQuery.addInList("vLog.requestId", 11, reqIdList);

                List retTrxList = getDataAccessMgr().executeDBQuery(dbTrxQuery);

                // Only a null result exits early; an empty list just runs the loop zero times.
                if (retTrxList == null) {
                    logger.debug("getTransactionData(List<String>): Transaction query for the user node logs list returned no data");
                    return trxMap;
                }

                VTransactionLog tLog;
                TransactionDefUtil defUtil;
                TransactionDef tDef;
                OARMTrxDef oDef;
                OARMTransactionInfo oInfo;
                List<OARMTransactionInfo> logList;
                for (Iterator trxIter = retTrxList.iterator(); trxIter.hasNext(); ) {
                    tLog = (VTransactionLog)trxIter.next();
                    defUtil = TransactionDefUtil.getInstance();
                    tDef = defUtil.getTransactionDef(tLog.getTrxDefId());
                    if (logger.isDebugEnabled())
                        logger.debug("getTransactionData(List<String>), processing trx log=" +
                            tLog + ", trxDef=" + tDef.getVTrxDef());
                    oDef = factory.getTrxDefUIBean(tDef.getVTrxDef());
                    oInfo = new OARMTransactionInfo(oDef, tLog.getLogId());
                    // Group-by step. Logs L1 and L2 for request A and L3 for request B give
                    // {A=[L1, L2], B=[L3]}.
                    logList = trxMap.get(tLog.getRequestId());
                    if (logList == null) {
                        logList = new ArrayList<OARMTransactionInfo>();
                        logList.add(oInfo);
                        trxMap.put(tLog.getRequestId(), logList);
                    } else {
                        logList.add(oInfo);

                    }
                }
            } catch (AlvotoDBException dbe) {
                logger.error(funcName +
                    ", Encountered exception while getting Transaction data. Exception message = [" +
                    dbe.getMessage() + "]", dbe);
                throw dbe;
            }
            if (logger.isDebugEnabled()) {
                logger.debug("getTransactionData(List<String>): Exiting");
            }
            return trxMap;
        } else {
            logger.debug("getTransactionData(List<String>): Exiting, reqIdList is empty");
            return trxMap;
        }
    }

    /**
     * Same batching and grouping as getTransactionData, applied to VAlert rows keyed by their
     * request id and converted with getOARMAlert.
     */
    private Map<String, List<OARMAlert>>
    getAlertData(List<String> reqIdList) throws AlvotoDBException {
        String funcName = "getAlertData(List<String>)";
        if (logger.isDebugEnabled()) {
            logger.debug("getAlertData(List<String>): Entering");
        }
        Map<String, List<OARMAlert>> alertMap = new HashMap<String, List<OARMAlert>>();
        if ((reqIdList != null) && (!reqIdList.isEmpty())) {
            try {
                String alertQueryStr = "select alert from VAlert alert";
                AlvotoDBQuery alertTrxQuery = new AlvotoDBQuery();
                alertTrxQuery.setQueryString(alertQueryStr);

                alertTrxQuery.addInList("alert.requestId", 11, reqIdList);
                List retAlertList = getDataAccessMgr().executeDBQuery(alertTrxQuery);

                if (retAlertList == null) {
                    logger.debug("getAlertData(List<String>): Alert query for the user node logs list returned no data");
                    return alertMap;
                }

                List<OARMAlert> alertList;
                VAlert alert;
                OARMAlert oarmAlert;
                for (Iterator alertIter = retAlertList.iterator(); alertIter.hasNext(); ) {
                    alert = (VAlert)alertIter.next();
                    oarmAlert = getOARMAlert(alert);
                    // The first alert of a request creates its list; later alerts of the same
                    // request are appended in query order.
                    alertList = alertMap.get(alert.getRequestId());
                    if (alertList == null) {
                        alertList = new ArrayList<OARMAlert>();
                        alertList.add(oarmAlert);
                        alertMap.put(alert.getRequestId(), alertList);
                    } else {
                        alertList.add(oarmAlert);
                    }
                }
            } catch (AlvotoDBException dbe) {
                logger.error(funcName +
                    ", Encountered exception while getting Alert data. Exception message = [" +
                    dbe.getMessage() + "]", dbe);
                throw dbe;
            }
            if (logger.isDebugEnabled()) {
                logger.debug("getAlertData(List<String>): Exiting");
            }
            return alertMap;
        } else {
            logger.debug("getAlertData(List<String>): Exiting, reqIdList is empty");
            return alertMap;
        }
    }

    /**
     * Single-IP location lookup through the location data access. The result carries city, state
     * and country but no IP location map. Returns null only when the database call throws. A null
     * lookup result passes null beans to the factory.
     */
    public OARMLocationData getLocationData(String ipAddr) {
        OARMLocationData locData = null;

        try {

            SessionDataFactory factory = SessionDataFactory.INSTANCE;

            Object[] locs = locationDataAccess.getLocationByIPAddress(ipAddr);
            VCity city = locs == null ? null : (VCity)locs[0];
            VState state = locs == null ? null : (VState)locs[1];
            VCountry country = locs == null ? null : (VCountry)locs[2];
            OARMCity oCity = factory.getCityUIBean(city);
            OARMState oState = factory.getStateUIBean(state);
            OARMCountry oCountry = factory.getCountryUIBean(country);
            locData = new OARMLocationData(oCity, oState, oCountry, null);
        } catch (AlvotoDBException e) {
            logger.error("getLocationData: Error encountered=" + e.getMessage(), e);
        }

        return locData;
    }

    /**
     * Builds a checkpoint header from an in-memory policy set log; returns null for null input.
     * Copies the runtime type, log id, create time, final action, request id, score, status and
     * total time. The action list and alert list are set only when non-empty, and the scoring type
     * only when the policy set history is present.
     */
    public OARMUserCheckpointHeader getUserCheckpointHeader(PolicySetLog policySetLog) {
        OARMUserCheckpointHeader userCheckpointHeader = null;

        if (policySetLog != null) {

            VPolicySetLog vPolicySetLog = policySetLog.getVPolicySetLog();

            userCheckpointHeader =
                    new OARMUserCheckpointHeader(vPolicySetLog.getRuntimeType(),
                                                 vPolicySetLog.getPolicySetLogId());
            userCheckpointHeader.setCreateTime(vPolicySetLog.getCreateTime());
            userCheckpointHeader.setFinalAction(vPolicySetLog.getFinalAction());
            userCheckpointHeader.setRequestId(vPolicySetLog.getRequestId());
            userCheckpointHeader.setScore(vPolicySetLog.getScore());
            userCheckpointHeader.setStatus(vPolicySetLog.getStatus());
            userCheckpointHeader.setTotalTime(vPolicySetLog.getTotalTime());

            String[] actionArr = policySetLog.getActionList();
            if (actionArr != null && actionArr.length > 0) {
                userCheckpointHeader.setActionList(Arrays.asList(actionArr));
            }

            //set alerts into userCheckPointHeader.
            //alert details are only populated when alert templates are available.
            VAlert[] triggeredAlerts = policySetLog.getAlertList();
            VAlertTemplateHist[] alertsHist = policySetLog.getAlertTemplateList();
            VTSessionActionMap actionMap = policySetLog.getSessionActionMap();
            // The alert date stays null when there is no session action map, and falls back to the
            // current time when the map has no create time. getTriggeredAlertList uses it as each
            // template's starting create time.
            Date alertDate = null;
            if (actionMap != null) {
                userCheckpointHeader.setMapId(actionMap.getMapId());
                alertDate = actionMap.getCreateTime();
                if (alertDate == null) {
                    alertDate = new Date();
                }
            }
            // Null when no alert templates came with the log, in which case the header's alert
            // list is left unset.
            Collection<OARMDetailAlert> alerts =
                this.getTriggeredAlertList(triggeredAlerts, alertsHist, alertDate);

            if (alerts != null && alerts.size() > 0) {
                userCheckpointHeader.setAlertList(new ArrayList(alerts));
            }

            VPolicySetHist policySetHist = policySetLog.getPolicySetHist();
            if (policySetHist != null) {
                userCheckpointHeader.setPolicySetScoringType(policySetHist.getScoringType());
            }
        }
        return userCheckpointHeader;
    }

    /**
     * Builds a checkpoint header from a stored session action map, leaving the policy set log id
     * null. The comma-separated action list is split into entries. Alerts are queried from the
     * database by request id, runtime type and map id, which is why this overload can throw
     * database exceptions. The alert list is always set, possibly empty.
     */
    public OARMUserCheckpointHeader getUserCheckpointHeader(VTSessionActionMap sessionActionMap) throws AlvotoDBException {
        OARMUserCheckpointHeader userCheckpointHeader = null;

        if (sessionActionMap != null) {
            userCheckpointHeader =
                    new OARMUserCheckpointHeader(sessionActionMap.getRuntimeType(), null);
            userCheckpointHeader.setMapId(sessionActionMap.getMapId());
            userCheckpointHeader.setCreateTime(sessionActionMap.getCreateTime());
            userCheckpointHeader.setFinalAction(sessionActionMap.getAction());
            userCheckpointHeader.setRequestId(sessionActionMap.getRequestId());
            userCheckpointHeader.setScore(sessionActionMap.getScore());
            userCheckpointHeader.setTotalTime(sessionActionMap.getExecuteTimeMilliSec());

            String[] actionArr = StringUtil.splitCSV(sessionActionMap.getActionList());
            if (actionArr != null && actionArr.length > 0) {
                userCheckpointHeader.setActionList(Arrays.asList(actionArr));
            }
            userCheckpointHeader.setAlertList(this.getAlertListForCheckpoint(sessionActionMap.getRequestId(),
                                                                             userCheckpointHeader.getRuntimeType(),
                                                                             sessionActionMap.getMapId()));
        }

        return userCheckpointHeader;
    }

    /*
     * @param requestId
     * @param Long sessionActionMapId can be null.
     * @return list of alerts.
     * @throws AlvotoDBException
     */
    public List<OARMAlert>
    getAlertListForCheckpoint(String requestId, int runtimeType,
                              Long sessionActionMapId) throws AlvotoDBException {
        // Queries only when a request id is given and the runtime type is positive. Otherwise, or
        // when the query returns null, an empty list comes back, so callers never get null. Each
        // filter is an added comparison, so an alert must match the request id, the runtime type
        // and, when given, the session action map id.
        String funcName = "getAlertData(List<String>)";
        if (logger.isDebugEnabled()) {
            logger.debug("getAlertData(List<String>): Entering");
        }
        List<OARMAlert> alertList = new ArrayList<OARMAlert>();
        if ((requestId != null) && (runtimeType > 0)) {
            try {
                //get all alerts list.
                String alertQueryStr = "select alert from VAlert alert";
                AlvotoDBQuery alertTrxQuery = new AlvotoDBQuery();
                alertTrxQuery.setQueryString(alertQueryStr);

                alertTrxQuery.addCompare("alert.requestId", 1, requestId);
                if (sessionActionMapId != null) {
                    alertTrxQuery.addCompare("alert.sessActionMapId", 1,
                                             sessionActionMapId);
                }
                alertTrxQuery.addCompare("alert.runtimeType", 1,
                                         new Integer(runtimeType));
                List retAlertList = getDataAccessMgr().executeDBQuery(alertTrxQuery);

                if (retAlertList == null) {
                    logger.debug("getAlertData(List<String>): Alert query for the user node logs list returned no data");
                    return alertList;
                }

                VAlert alert;
                OARMAlert oarmAlert;
                for (Iterator alertIter = retAlertList.iterator(); alertIter.hasNext(); ) {
                    alert = (VAlert)alertIter.next();
                    oarmAlert = getOARMAlert(alert);
                    alertList.add(oarmAlert);
                }
            } catch (AlvotoDBException dbe) {
                logger.error(funcName +
                    ", Encountered exception while getting Alert data. Exception message = [" +
                    dbe.getMessage() + "]", dbe);
                throw dbe;
            }
            if (logger.isDebugEnabled()) {
                logger.debug("getAlertData(List<String>): Exiting");
            }
            return alertList;
        } else {
            logger.debug("getAlertData(List<String>): Exiting, requestId is null");
            return alertList;
        }
    }


    /**
     * Looks up the log's fingerprint through VFingerPrintUtil and returns its data value as the
     * agent text. Returns an empty string when no fingerprint is found and null when the lookup
     * throws.
     */
    private String getUserAgent(VCryptTrackerUserNodeLog uLog) {
        String uAgent = null;
        try {
            VCryptFingerPrint agentFp =
                VFingerPrintUtil.getInstance().getFingerPrint(uLog.getFingerPrintId());
            uAgent = agentFp != null ? agentFp.getDataValue() : "";
        } catch (AlvotoDBException e) {
            logger.error("getUserAgent: getting fingerprint: Error encountered=" + e.getMessage(),
                         e);
        }
        return uAgent;
    }

    /**
     * Single-node lookup by the log's node id. Returns null when the node is missing or the lookup
     * throws; the error is logged.
     */
    OARMTrackerNode getNodeData(VCryptTrackerUserNodeLog uLog) {
        OARMTrackerNode node = null;
        SessionDataFactory factory = SessionDataFactory.INSTANCE;
        try {
            VCryptTrackerNode tNode = trackerDataAccess.getVCryptTrackerNode(uLog.getNodeId());
            if (tNode != null) {
                node = factory.getTrackerNodeUIBean(tNode);
            }
        } catch (AlvotoDBException e) {
            logger.error("getNodeData: getting trackerNode: Error encountered=" + e.getMessage(),
                         e);
        }
        return node;
    }

    /**
     * Public entry point to the package-private getTransactionInfoList.
     */
    public List<OARMTransactionInfo> getTransactionInfoForGivenUserNode(VCryptTrackerUserNodeLog uLog){
        return getTransactionInfoList(uLog);
    }
    
    /**
     * Lists transaction info for one session by its request id, in the order the data access
     * returns them. A null log, an empty request id or no transactions all return the shared
     * immutable empty list, so callers must copy it before adding. Otherwise a new mutable list is
     * returned.
     */
    List<OARMTransactionInfo> getTransactionInfoList(VCryptTrackerUserNodeLog uLog) {
        String funcName = "getTransactionInfoList ";
        if (logger.isDebugEnabled())
            logger.debug("getTransactionInfoList : Entering, uLog=" + uLog);
        List<OARMTransactionInfo> retValue = Collections.emptyList();
        if (uLog == null || StringUtil.isEmpty(uLog.getRequestId())) {
            if (logger.isDebugEnabled())
                logger.debug("getTransactionInfoList : Exiting, uLog is null or requestId is empty. Returning=" +
                    retValue);
            return retValue;
        }
        List trxList = trackerDataAccess.getAllVTransactionLogByRequestId(uLog.getRequestId());
        if (trxList == null || trxList.isEmpty()) {
            if (logger.isDebugEnabled())
                logger.debug("getTransactionInfoList : Exiting, fetched transactionList is null or Empty. Returning=" +
                    retValue);
            return retValue;
        }
        if (logger.isDebugEnabled())
            logger.debug("getTransactionInfoList , transaction list has " + trxList.size() +
                ", items for request_id=" + uLog.getRequestId());

        SessionDataFactory factory = SessionDataFactory.INSTANCE;
        TransactionDefUtil defUtil = TransactionDefUtil.getInstance();
        List<OARMTransactionInfo> retTrxList = new ArrayList<OARMTransactionInfo>();

        for (Iterator it = trxList.iterator(); it.hasNext();) {
            VTransactionLog tLog = (VTransactionLog)it.next();
            // Each log's definition comes from TransactionDefUtil by trxDefId and is converted to
            // a UI bean paired with the log id.
            TransactionDef tDef = defUtil.getTransactionDef(tLog.getTrxDefId());
            if (logger.isDebugEnabled())
                logger.debug("getTransactionInfoList , processing trx log=" + tLog + ", trxDef=" +
                    tDef.getVTrxDef());
            OARMTrxDef oDef = factory.getTrxDefUIBean(tDef.getVTrxDef());
            OARMTransactionInfo oInfo = new OARMTransactionInfo(oDef, tLog.getLogId());
          retTrxList.add(oInfo);
            if (logger.isDebugEnabled())
                logger.debug("getTransactionInfoList , added oInfo to the return list=" + oInfo);
        }
        if (logger.isDebugEnabled())
            logger.debug("getTransactionInfoList : Exiting, all done. Returning=" + retTrxList);
    return retTrxList;
  }

    /**
     * Alert list for one session, by request id. Returns null, not an empty list, for a null log,
     * an empty request id, a failed query or a null query result. Otherwise returns a possibly
     * empty list.
     */
    private List<OARMAlert> getAlertsFromDB(VCryptTrackerUserNodeLog uLog) {
        List alertsFromDB = null;
        List<OARMAlert> retVal = null;
        if (uLog == null || StringUtil.isEmpty(uLog.getRequestId())) {
            if (logger.isDebugEnabled())
                logger.debug("getAlertsFromDB Exiting, uLog is null or requestId is empty. Returning=" +
                    retVal);
            return retVal;
        }
        try {
            alertsFromDB = alertDataAccess.getAllVAlertByRequestId(uLog.getRequestId());
        } catch (AlvotoDBException e) {
            logger.error("getAlertsFromDB: getting alert, Error encountered=" + e.getMessage(), e);
        }
        if (alertsFromDB == null) {
            return retVal;
        }
        retVal = new ArrayList<OARMAlert>();
        for (Iterator it = alertsFromDB.iterator(); it.hasNext();) {
            VAlert al = (VAlert)it.next();
            retVal.add(getOARMAlert(al));
        }
        return retVal;
    }

    /**
     * Single conversion point from a stored alert to a UI alert, shared by the bulk, checkpoint
     * and per-session paths.
     */
    public OARMAlert getOARMAlert(VAlert alert) {
        SessionDataFactory factory = SessionDataFactory.INSTANCE;
        return factory.getAlertUIBean(alert);
    }

    /**
     * Convenience form: dates come from the login-time expression, full session data is built, and
     * there is no alert type restriction.
     */
    public OARMQueryResponse<UserSessionData[]>
    getUserRecentLogins(OARMClientContext context,
                        RecentLoginsSearchQuery query) {
        return getUserRecentLogins(context, query, false, false, null);
    }

    /**
     * As above, but lets the caller apply the date range through the default date filter after the
     * expression loop.
     */
    public OARMQueryResponse<UserSessionData[]>
    getUserRecentLogins(OARMClientContext context,
                        RecentLoginsSearchQuery query,
                        boolean applyDefaultDateQuery) {
        return getUserRecentLogins(context, query, applyDefaultDateQuery, false, null);
    }

    /**
     * Main recent-login search. Each expression adds comparisons to one shared query object. When
     * a new table is needed, it is appended to both queryString and queryCountString, so the count
     * and page queries share one from clause, and the *Added flags make sure each table is joined
     * once. Entity-data expressions run their own subqueries at once and each contributes a list
     * of transaction log ids, intersected after the loop. Invalid input and database errors come
     * back as a response carrying a message, not as an exception.
     */
    public OARMQueryResponse<UserSessionData[]>
    getUserRecentLogins(OARMClientContext context,
                        RecentLoginsSearchQuery query,
                        boolean applyDefaultDateQuery,
                        boolean transactionInfoOnly,
                        List<Integer> allowedAlertTypes) {
        // The invocation id is part of every log prefix, so lines from different searches can be
        // told apart.
        String funcName = "getUserRecentLogins " +
            context.getInvocationContext().getInvocationId();
        if (logger.isDebugEnabled())
            logger.debug(funcName + ": Entering" + ", context=" + context + ", query=" + query);
        OARMQueryResponse<UserSessionData[]> retVal = null;
        UserSessionData[] uData = null;
        boolean entDataAttrPresent = false;
        boolean trxDataAttrPresent = false;

        String queryString;
        // A distinct select and a distinct count keep a session joined to several alerts,
        // transactions or data rows from being returned or counted more than once.
        queryString = "select distinct nodeLog from VCryptTrackerUserNodeLog nodeLog";

        String queryCountString;
        queryCountString = "select count(distinct nodeLog.userNodeLogId) from VCryptTrackerUserNodeLog nodeLog";

        String countEntSubQueryString = null;
        String entSubqueryString = null;
        // One list of matching transaction log ids per entity-data expression, in expression
        // order.
        List<List> listOfList = new ArrayList<List>();

        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        String dbAlias = "nodeLog";
        String dbBeanName = "VCryptTrackerUserNodeLog";

        String dbAlert = "vAlert";
        String dbAlertTemplate = "alertTemplate";

        dbQuery.setQueryString(queryString);

        boolean locationAdded = false;
        boolean alertAdded = false;
        boolean trxAdded = false;
        boolean deviceTypeAdded = false;
        boolean fingerprintAdded = false;
        boolean linkedCasesAdded = false;

        // Expressions are handled in list order and matched against the attributes below. Anything
        // unmatched falls to the final branch and is compared directly on the nodeLog alias.
        if (query != null) {
            // Holds the login-time dates so the default date filter after the loop can use them.
            HashMapQueryParameters queryParams = new HashMapQueryParameters(new HashMap());
            List<OARMQueryExpression> attrList = query.getAttrList();
            if (attrList != null) {
                OARMQueryExpression expr;
                for (Iterator it = attrList.iterator(); it.hasNext();) {
                    expr = (OARMQueryExpression)it.next();
                    // The case map table is appended in both branches, and the value must be
                    // numeric text, since a parse failure is not caught in this method. The linked
                    // enum value keeps sessions that have an active session mapping. Any other
                    // value compares the session id, with the subquery operator code given here,
                    // against a subquery of sessions that have one.
                    if (expr.getAttribute().equals(RecentLoginsSearchQuery.LINKED_CASES)) {
                        //also like adding the location table;
                        queryCountString = queryCountString + ", VCaseMap vCaseMap ";
                        queryString = queryString + ", VCaseMap vCaseMap ";
                        if ((expr.getAttrValue() != null) &&
                            (Integer.parseInt(expr.getAttrValue().
                                                       toString()) ==
                             UserDefEnum.getElementValue("session.linked.cases.filter.type.enum",
                                                         "linked"))) {
                            dbQuery.addCompareAttributes("nodeLog.userNodeLogId",
                                                         1, "vCaseMap.objectId");
                            dbQuery.addCompare("vCaseMap.relationType", 1,
                                               new Integer(CaseConstants.OBJECT_TYPE_SESSION));
                            dbQuery.addCompare("vCaseMap.mapStatus", 1,
                                               new Integer(CaseConstants.LINKING_STATUS_ACTIVE));
                        } else {
                            AlvotoDBQuery subQuery = new AlvotoDBQuery();
                            String subQueryStr =
                                "select userNodeLog.userNodeLogId from VCryptTrackerUserNodeLog userNodeLog, VCaseMap vCaseMap";
                            subQuery.setQueryString(subQueryStr);
                            subQuery.addCompareAttributes("userNodeLog.userNodeLogId", 1,
                                                          "vCaseMap.objectId");
                            subQuery.addCompare("vCaseMap.relationType", 1,
                                                new Integer(CaseConstants.OBJECT_TYPE_SESSION));
                            subQuery.addCompare("vCaseMap.mapStatus", 1,
                                                new Integer(CaseConstants.LINKING_STATUS_ACTIVE));
                            dbQuery.addInSubquery("nodeLog.userNodeLogId", 12, subQuery);
                        }
                    } else if (expr.getAttribute().equals(RecentLoginsSearchQuery.FPRINT_TYPE)) {
                        // The fingerprint table is joined once. Its two comparisons, against
                        // nodeLog.digitalFingerPrintId and nodeLog.fingerPrintId, go together into
                        // one condition list instead of being added directly to the query.
                        if (!fingerprintAdded) {
                            queryCountString = queryCountString + ", VCryptFingerPrint vFingerprint ";
                            queryString = queryString + ", VCryptFingerPrint vFingerprint ";

                            AlvotoConditionList orList = new AlvotoConditionList(101);
                            AlvotoConditionExpr orCondition = new AlvotoConditionExpr(101);
                            orCondition.addCompareAttributes("nodeLog.digitalFingerPrintId", 1,
                                                             "vFingerprint.fingerPrintId");
                            orCondition.addCompareAttributes("nodeLog.fingerPrintId", 1,
                                                             "vFingerprint.fingerPrintId");
                            orList.add(orCondition);
                            dbQuery.addCondition(orList, 100);
                            fingerprintAdded = true;
                        }
                        // Every fingerprint-type expression, the first one included, is then
                        // compared on the vFingerprint alias.
                        OARMQueryConverter.addCompare(dbQuery, "vFingerprint", expr);

                    } else if ((expr.getAttribute().equals(RecentLoginsSearchQuery.ALERT_LEVEL)) ||
                               (expr.getAttribute().equals(RecentLoginsSearchQuery.ALERT_ID)) ||
                               (expr.getAttribute().equals(RecentLoginsSearchQuery.ALERT_TEMPLATE_ID)) ||
                               (expr.getAttribute().equals(RecentLoginsSearchQuery.ALERT_MESSAGE))) {
                        // The alert table is joined on request id once, and that join is shared by
                        // all alert filters and by the allowed-alert-types filter after the loop.
                        if (!alertAdded) {
                            queryCountString = queryCountString + ", VAlert vAlert ";
                            queryString = queryString + ", VAlert vAlert ";
                            dbQuery.addCompareAttributes("nodeLog.requestId", 1,
                                                         "vAlert.requestId");
                            alertAdded = true;
                        }
                        //an equal to filter is applied as LIKE on the alert itself.
                        boolean fuzzyEnabled = false;
                        // The operator is changed on the caller's own expression object. So after
                        // this call, an EQUAL_TO alert-level, alert-id or template-id expression
                        // stays LIKE.
                        if (expr.getOper().equals(OARMQueryExpression.queryOperator.EQUAL_TO)) {
                            fuzzyEnabled = true;
                            expr.setOper(OARMQueryExpression.queryOperator.LIKE);
                        }
                        OARMQueryConverter.addCompare(dbQuery, dbAlert, expr);

                        //for alertMessage adding alert template history
                        if (expr.getAttribute().equals(RecentLoginsSearchQuery.ALERT_MESSAGE)) {
                            // Message filters also join the template history in force at the
                            // alert's create time and compare the expression on the template
                            // alias. For that comparison the operator is set back to EQUAL_TO if
                            // it was changed above.
                            queryCountString = queryCountString + ", VAlertTemplateHist " + dbAlertTemplate;
                            queryString = queryString + ", VAlertTemplateHist " + dbAlertTemplate;
                            //template id comparison between alert and alert template history
                            dbQuery.addCompareAttributes(dbAlert + ".templateId", 1,
                                                         dbAlertTemplate + ".templateId");
                            dbQuery.addCompareAttributes(dbAlert + ".templateId", 1,
                                                         dbAlertTemplate + ".templateId");
                            //alert create time must lie between fromTime and toTime of the
                            //  alert template history
                            dbQuery.addCompareAttributes(dbAlert + ".createTime", 10,
                                                         dbAlertTemplate + ".fromTime");
                            // The upper bound goes into its own condition group, together with a
                            // comparison of toTime against null.
                            AlvotoConditionExpr toTimeCondition = new AlvotoConditionExpr(101);
                            toTimeCondition.addCompare(dbAlertTemplate + ".toTime", 5, null);
                            toTimeCondition.addCompareAttributes(dbAlert + ".createTime", 8,
                                                                 dbAlertTemplate + ".toTime");
                            dbQuery.addCondition(toTimeCondition, 100);

                            //check for fuzzyness and reset it to equal to.
                            if (fuzzyEnabled && expr.getOper().equals(OARMQueryExpression.queryOperator.LIKE)) {
                                expr.setOper(OARMQueryExpression.queryOperator.EQUAL_TO);
                            }
                            OARMQueryConverter.addCompare(dbQuery, dbAlertTemplate, expr);
                        }
                    } else if ((expr.getAttribute().equals(RecentLoginsSearchQuery.CITY_ID)) ||
                               (expr.getAttribute().equals(RecentLoginsSearchQuery.STATE_ID)) ||
                               (expr.getAttribute().equals(RecentLoginsSearchQuery.COUNTRY_ID))) {
                        // City, state and country filters join the IP location table once,
                        // matching the session's base IP to the location's from-address.
                        if (!locationAdded) {
                            queryCountString = queryCountString + ", VIPLocationMap vLocation ";
                            queryString = queryString + ", VIPLocationMap vLocation ";
                            dbQuery.addCompareAttributes("nodeLog.baseIPAddr",
                                                         1,
                                                         "vLocation.fromIPAddr");
                            locationAdded = true;
                        }
                        OARMQueryConverter.addCompare(dbQuery, "vLocation", expr);
                    } else if ((expr.getAttribute().equals(RecentLoginsSearchQuery.TRX_DEF_ID)) ||
                               (expr.getAttribute().equals(RecentLoginsSearchQuery.TRX_LOG_ID))) {
                        // Transaction definition and log id filters join the transaction log on
                        // request id once. The TXN_DATA branch and the entity-data intersection
                        // reuse this join through the same flag.
                        if (!trxAdded) {
                            queryCountString = queryCountString + ", VTransactionLog vTrxLog ";
                            queryString = queryString + ", VTransactionLog vTrxLog ";
                            dbQuery.addCompareAttributes("nodeLog.requestId",
                                                         1, "vTrxLog.requestId");
                            trxAdded = true;
                        }
                        OARMQueryConverter.addCompare(dbQuery, "vTrxLog", expr);
                    } else if ((expr.getAttribute().equals(RecentLoginsSearchQuery.DEVICE_TYPE)) ||
                               (expr.getAttribute().equals(RecentLoginsSearchQuery.EXT_DEVICE_ID))) {
                        // Device id filters always apply. A device type filter applies only when
                        // its value is not the any-device enum value. Either kind joins the
                        // tracker node table once.
                        if ((!expr.getAttribute().equals(RecentLoginsSearchQuery.DEVICE_TYPE) ||
                             isValidDeviceTypeFilterValue(expr))) {
                            if (!deviceTypeAdded) {
                                queryCountString = queryCountString + ", VCryptTrackerNode vTrackerNode ";
                                queryString = queryString + ", VCryptTrackerNode vTrackerNode ";
                                dbQuery.addCompareAttributes("nodeLog.nodeId",
                                                             1,
                                                             "vTrackerNode.nodeId");
                                deviceTypeAdded = true;
                            }
                            OARMQueryConverter.addCompare(dbQuery, "vTrackerNode", expr);
                        } else {
                            if (logger.isDebugEnabled())
                                logger.debug(funcName +
                                    ": For Any Device Type we don't add any filters");
                        }
                    } else if (expr.getAttribute().equals(RecentLoginsSearchQuery.LOGIN_TIME)) {
                        // The dates are always stored. The range is added here only when the
                        // default date filter is off; otherwise it is added after the loop from
                        // the same parameters.
                        queryParams.setParameter("fromDate", expr.getAttrValue());
                        queryParams.setParameter("toDate", expr.getEndValue());
                        if (!applyDefaultDateQuery) {
                            queryParams.addInBetweenDate("fromDate", "toDate",
                                                         "nodeLog.createTime", dbQuery);
                        }
                    } else if (expr.getAttribute().equals(RecentLoginsSearchQuery.TXN_DATA)) {
                        // TXN_DATA values are '$'-separated strings: the first token is a data
                        // definition element id and the second is the value, as in 42$100. For IN,
                        // each list entry needs at least two tokens; the second tokens are
                        // collected, and the last entry supplies the element id. For BETWEEN, the
                        // start and end values both have this form.
                        ArrayList<String> elemDataList = new ArrayList<String>();
                        String attrValue = null;
                        String endValue = null;
                        if (OARMQueryExpression.queryOperator.IN.equals(expr.getOper())) {
                            ArrayList<String> attrValueList =
                                (ArrayList<String>)expr.getAttrValue();
                            if ((attrValueList != null) && (!attrValueList.isEmpty())) {
                                for (String attr : attrValueList) {
                                    StringTokenizer st = new StringTokenizer(attr, "$");
                                    if (st.countTokens() < 2) {
                                        logger.error(funcName +
                                            ", Encountered a problem in entity  data attr while searching transaction logs.");
                                        retVal =
                                                new OARMQueryResponse(context, OARMMessageFactory.
                                                        getMessage(OARMConstants.Message.TRX_LOG_SEARCH_QUERY_WRONG_FORMAT_ENTRELDATA_ATTR));
                                        return retVal;
                                    }
                                    st.nextToken();
                                    elemDataList.add(st.nextToken());
                                    attrValue = attr;
                                }
                            }
                        } else if (OARMQueryExpression.queryOperator.BETWEEN.equals(expr.getOper())) {
                            attrValue = (String)expr.getAttrValue();
                            endValue = (String)expr.getEndValue();
                        } else {
                            attrValue = (String)expr.getAttrValue();
                        }
                        // StringTokenizer skips empty tokens, so 42$$100 still gives [42, 100]. A
                        // value that itself contains '$' gives three tokens and is rejected below.
                        StringTokenizer st = new StringTokenizer(attrValue, "$");
                        List<String> tempList = new ArrayList<String>();
                        while (st.hasMoreTokens()) {
                            String tempStr = st.nextToken();
                            if (tempStr != null) {
                                tempList.add(tempStr);
                            }
                        }
                        List<String> tempList2 = new ArrayList<String>();
                        if (OARMQueryExpression.queryOperator.BETWEEN.equals(expr.getOper())) {
                            StringTokenizer st2 = new StringTokenizer(endValue, "$");
                            while (st2.hasMoreTokens()) {
                                String tempStr = st2.nextToken();
                                if (tempStr != null) {
                                    tempList2.add(tempStr);
                                }
                            }

                            // The end value must also hold exactly an element id and a value.
                            if (tempList2.size() != 2) {
                                logger.error(funcName +
                                    ", Encountered a problem in transaction data attr while searching transaction logs.");
                                rollBackTransaction(funcName);
                                retVal =
                                        new OARMQueryResponse(context, getMessage(OARMConstants.Message.TRX_LOG_SEARCH_QUERY_WRONG_FORMAT_TXNDATA_ATTR));
                                return retVal;
                            }
                        }
                        if (tempList.size() != 2) {
                            logger.error(funcName +
                                ", Encountered a problem in transaction data attr while searching transaction logs.");
                            retVal =
                                    new OARMQueryResponse(context, OARMMessageFactory.getMessage(OARMConstants.Message.TRX_LOG_SEARCH_QUERY_WRONG_FORMAT_TXNDATA_ATTR));
                            return retVal;
                        }
                        // For operators other than IN, the single value is the second token; for
                        // IN, the collected list is used.
                        String defElemIdForTrx = tempList.get(0);
                        if (elemDataList.isEmpty()) {
                            elemDataList.add(tempList.get(1));
                        }

                        try {
                            // The element supplies the column, mapped through txnDataNumColMap,
                            // and the row order. Columns above 10 are the numData columns and are
                            // compared as scaled numbers.
                            Long dataDefElementId = Long.valueOf(defElemIdForTrx);
                            VTDataDefElement dataDefElem =
                                trackerDataAccess.getVTDataDefElement(dataDefElementId);
                            String dbColumn =
                                txnDataNumColMap.get(new Long(dataDefElem.getDataColumn()));
                            Integer dbRowOrder = dataDefElem.getDataRow();
                            if (dataDefElem.getDataColumn() > 10) {
                                // Numeric example with the default of 3 decimals: a range from
                                // 42$1.5 to 42$2 compares the column between 1500.0 and 2000.0.
                                if (OARMQueryExpression.queryOperator.BETWEEN.equals(expr.getOper())) {
                                    Double startElemData =
                                        Double.parseDouble(tempList.get(1));
                                    Double endElemData = Double.parseDouble(tempList2.get(1));

                                    startElemData =
                                            getMultipliedValue(dataDefElem, startElemData);
                                    endElemData = getMultipliedValue(dataDefElem, endElemData);

                                    OARMQueryAttribute attr =
                                        new OARMQueryAttribute(expr.getAttribute().getAttributeName(),
                                                               dbColumn, "trxData",
                                                               OARMQueryAttribute.numberOperationList);
                                    OARMQueryExpression queryExpression =
                                        new OARMQueryExpression(attr, startElemData,
                                                                endElemData);
                                    OARMQueryConverter.addCompare(dbQuery, "trxData",
                                                                  queryExpression);
                                } else {
                                    // A single number is scaled and also written back into the
                                    // caller's expression. Then a new numeric expression on
                                    // trxData is added.
                                    if (elemDataList.size() == 1) {
                                        Double elemData =
                                            Double.parseDouble(elemDataList.get(0));
                                        elemData = getMultipliedValue(dataDefElem, elemData);
                                        expr.setAttrValue(elemData);

                                        OARMQueryAttribute attr =
                                            new OARMQueryAttribute(expr.getAttribute().getAttributeName(),
                                                                   dbColumn, "trxData",
                                                                   OARMQueryAttribute.numberOperationList);
                                        OARMQueryExpression queryExpression =
                                            new OARMQueryExpression(attr, expr.getOper(),
                                                                    elemData);
                                        OARMQueryConverter.addCompare(dbQuery, "trxData",
                                                                      queryExpression);
                                    } else {
                                        // With several values, each is parsed and scaled. The list
                                        // is built twice, once for the caller's expression and
                                        // once for the new comparison, and both copies hold the
                                        // same numbers.
                                        expr.setAttrValue(convertToDoubleList(elemDataList,
                                                                              dataDefElem));

                                        OARMQueryAttribute attr =
                                            new OARMQueryAttribute(expr.getAttribute().getAttributeName(),
                                                                   dbColumn, "trxData",
                                                                   OARMQueryAttribute.numberOperationList);
                                        OARMQueryExpression queryExpression =
                                            new OARMQueryExpression(attr, expr.getOper(),
                                                                    convertToDoubleList(elemDataList,
                                                                                        dataDefElem));
                                        OARMQueryConverter.addCompare(dbQuery, "trxData",
                                                                      queryExpression);
                                    }
                                }
                            } else {
                                // Columns 10 and below compare the raw string. For BETWEEN, the
                                // end value is the second token of the end string.
                                if (elemDataList.size() == 1) {
                                    OARMQueryAttribute attr =
                                        new OARMQueryAttribute(expr.getAttribute().getAttributeName(),
                                                               dbColumn, "trxData",
                                                               OARMQueryAttribute.stringOperationList);
                                    OARMQueryExpression queryExpression =
                                        new OARMQueryExpression(attr, expr.getOper(),
                                                                (String)elemDataList.get(0));
                                    if (OARMQueryExpression.queryOperator.BETWEEN.equals(expr.getOper())) {
                                        queryExpression.setEndValue(tempList2.get(1));
                                    }

                                    OARMQueryConverter.addCompare(dbQuery, "trxData",
                                                                  queryExpression);
                                } else {
                                    OARMQueryAttribute attr =
                                        new OARMQueryAttribute(expr.getAttribute().getAttributeName(),
                                                               dbColumn, "trxData",
                                                               OARMQueryAttribute.stringOperationList);
                                    OARMQueryExpression queryExpression =
                                        new OARMQueryExpression(attr, expr.getOper(),
                                                                elemDataList);

                                    OARMQueryConverter.addCompare(dbQuery, "trxData",
                                                                  queryExpression);
                                }
                            }
                            // Limits the match to the data row that holds this element.
                            dbQuery.addCompare("trxData.rowOrder", 1,
                                               dbRowOrder);
                        } catch (NumberFormatException ne) {
                            // A non-numeric element id or numeric value ends the search with the
                            // wrong-format message. A failed element lookup ends it with the
                            // database error message.
                            logger.error(funcName +
                                ", Encountered number format exception in transaction data attr while searching transaction logs. Exception message = [" +
                                ne.getMessage() + "]", ne);
                            retVal =
                                    new OARMQueryResponse(context, OARMMessageFactory.getMessage(OARMConstants.Message.TRX_LOG_SEARCH_QUERY_WRONG_FORMAT_TXNDATA_ATTR));
                            return retVal;
                        } catch (AlvotoDBException e) {
                            logger.error(funcName + "Error ", e);
                            retVal =
                                    new OARMQueryResponse(context, OARMMessageFactory.getMessage(OARMConstants.Message.DB_ERROR_WITH_MESSAGE,
                                                                                                 new String[] {AdminHelper.getExceptionMessage(e)}));
                            return retVal;
                        }
                        // The trx data table, linked to the transaction log by log id, is added
                        // only once. So every TXN_DATA expression compares on the same trxData
                        // row.
                        if (!trxDataAttrPresent) {
                            queryCountString = queryCountString + ", VTTrxData trxData";
                            queryString = queryString + ", VTTrxData trxData";
                            if (!trxAdded) {
                                queryCountString = queryCountString + ", VTransactionLog vTrxLog ";
                                queryString = queryString + ", VTransactionLog vTrxLog ";
                                dbQuery.addCompareAttributes("nodeLog.requestId",
                                                             1,
                                                             "vTrxLog.requestId");
                                trxAdded = true;
                            }
                            dbQuery.addCompareAttributes("trxData.trxId",
                                                         1, "vTrxLog.logId");
                            trxDataAttrPresent = true;
                        }
                    } else if (expr.getAttribute().equals(RecentLoginsSearchQuery.ENT_DATA)) {
                        // Entity-data values are '$'-separated: element id, value, then one or
                        // more entity-to-transaction definition map ids, as in 7$abc$3$4. For IN,
                        // every entry needs at least three tokens. Their second tokens are the
                        // values, and the last entry supplies the element id and the map ids.
                        List longList = new ArrayList();
                        ArrayList<String> elemDataList = new ArrayList<String>();
                        String attrValue = null;
                        if (OARMQueryExpression.queryOperator.IN.equals(expr.getOper())) {
                            ArrayList<String> attrValueList =
                                (ArrayList<String>)expr.getAttrValue();
                            if ((attrValueList != null) && (!attrValueList.isEmpty())) {
                                for (String attr : attrValueList) {
                                    StringTokenizer st = new StringTokenizer(attr, "$");
                                    if (st.countTokens() < 3) {
                                        logger.error(funcName +
                                            ", Encountered a problem in entity  data attr while searching transaction logs.");
                                        retVal =
                                                new OARMQueryResponse(context, OARMMessageFactory.
                                                        getMessage(OARMConstants.Message.TRX_LOG_SEARCH_QUERY_WRONG_FORMAT_ENTRELDATA_ATTR));
                                        return retVal;
                                    }
                                    st.nextToken();
                                    elemDataList.add(st.nextToken());
                                    attrValue = attr;
                                }
                            }
                        } else {
                            attrValue = (String)expr.getAttrValue();
                        }

                        StringTokenizer st = new StringTokenizer(attrValue, "$");
                        List<String> tempList = new ArrayList<String>();
                        while (st.hasMoreTokens()) {
                            String tempStr = st.nextToken();
                            if (tempStr != null) {
                                tempList.add(tempStr);
                            }
                        }

                        if (tempList.size() < 3) {
                            logger.error(funcName +
                                ", Encountered a problem in entity  data attr while searching transaction logs.");
                            retVal =
                                    new OARMQueryResponse(context, OARMMessageFactory.getMessage(OARMConstants.Message.TRX_LOG_SEARCH_QUERY_WRONG_FORMAT_ENTRELDATA_ATTR));
                            return retVal;
                        }
                        boolean entQueryConst = false;
                        AlvotoDBQuery dbEntSubQuery = new AlvotoDBQuery();

                        String defElemIdForEnt = tempList.get(0);
                        if (elemDataList.isEmpty()) {
                            elemDataList.add(tempList.get(1));
                        }
                        List entToTrxDefMapIdList = new ArrayList();
                        // Tokens after the first two are map ids, so 7$abc$3$4 gives [3, 4].
                        for (int i = 0; i < tempList.size(); i++) {
                            if (i == 0 || i == 1)
                                continue;
                            entToTrxDefMapIdList.add(tempList.get(i));
                        }

                        try {
                            Long dataDefElementId = Long.valueOf(defElemIdForEnt);
                            List entToTrxDefMapIdLongList = new ArrayList();
                            for (Iterator entDefItr = entToTrxDefMapIdList.iterator(); entDefItr.hasNext(); ) {

                                String entToTrxDefMapIdStr =
                                    (String)entDefItr.next();
                                Long entToTrxDefMapId = Long.valueOf(entToTrxDefMapIdStr);
                                entToTrxDefMapIdLongList.add(entToTrxDefMapId);
                            }

                            VTDataDefElement dataDefElem =
                                trackerDataAccess.getVTDataDefElement(dataDefElementId);
                            String dbColumn =
                                entDataNumColMap.get(new Long(dataDefElem.getDataColumn()));
                            Integer dbRowOrder = dataDefElem.getDataRow();
                            // Numeric entity values are parsed as whole numbers. With 3 decimals,
                            // 12 becomes 12000, while 12.5 fails parsing and returns the
                            // wrong-format message.
                            if (dataDefElem.getDataColumn() > 10) {
                                if (elemDataList.size() == 1) {
                                    Long elemData =
                                        Long.parseLong(elemDataList.get(0));
                                    elemData = getMultipliedValue(dataDefElem, elemData);
                                    expr.setAttrValue(elemData);

                                    OARMQueryAttribute attr =
                                        new OARMQueryAttribute(expr.getAttribute().getAttributeName(),
                                                               dbColumn, "entData",
                                                               OARMQueryAttribute.numberOperationList);
                                    OARMQueryExpression queryExpression =
                                        new OARMQueryExpression(attr, expr.getOper(),
                                                                elemData);
                                    OARMQueryConverter.addCompare(dbEntSubQuery, "entData",
                                                                  queryExpression);

                                } else {
                                    expr.setAttrValue(convertToLongList(elemDataList,
                                                                        dataDefElem));

                                    OARMQueryAttribute attr =
                                        new OARMQueryAttribute(expr.getAttribute().getAttributeName(),
                                                               dbColumn, "entData",
                                                               OARMQueryAttribute.numberOperationList);
                                    OARMQueryExpression queryExpression =
                                        new OARMQueryExpression(attr, expr.getOper(),
                                                                convertToLongList(elemDataList,
                                                                                  dataDefElem));
                                    OARMQueryConverter.addCompare(dbEntSubQuery, "entData",
                                                                  queryExpression);

                                }
                            } else {
                                if (elemDataList.size() == 1) {
                                    OARMQueryAttribute attr =
                                        new OARMQueryAttribute(expr.getAttribute().getAttributeName(),
                                                               dbColumn, "entData",
                                                               OARMQueryAttribute.stringOperationList);
                                    OARMQueryExpression queryExpression =
                                        new OARMQueryExpression(attr, expr.getOper(),
                                                                (String)elemDataList.get(0));
                                    OARMQueryConverter.addCompare(dbEntSubQuery, "entData",
                                                                  queryExpression);
                                } else {
                                    OARMQueryAttribute attr =
                                        new OARMQueryAttribute(expr.getAttribute().getAttributeName(),
                                                               dbColumn, "entData",
                                                               OARMQueryAttribute.stringOperationList);
                                    OARMQueryExpression queryExpression =
                                        new OARMQueryExpression(attr, expr.getOper(),
                                                                elemDataList);
                                    OARMQueryConverter.addCompare(dbEntSubQuery, "entData",
                                                                  queryExpression);
                                }
                            }
                            // The subquery is limited to the given definition map ids and to the
                            // element's row.
                            dbEntSubQuery.addInList("trxDefEntMap.mapId",
                                                    11,
                                                    entToTrxDefMapIdLongList);
                            dbEntSubQuery.addCompare("entData.rowOrder", 1,
                                                     dbRowOrder);
                        } catch (NumberFormatException ne) {
                            logger.error(funcName +
                                ", Encountered number format exception in entity related data attr while searching transaction logs. Exception message = [" +
                                ne.getMessage() + "]", ne);
                            retVal =
                                    new OARMQueryResponse(context, OARMMessageFactory.getMessage(OARMConstants.Message.TRX_LOG_SEARCH_QUERY_WRONG_FORMAT_ENTRELDATA_ATTR));
                            return retVal;
                        } catch (AlvotoDBException e) {
                            logger.error(funcName + "Error ", e);
                            retVal =
                                    new OARMQueryResponse(context, OARMMessageFactory.getMessage(OARMConstants.Message.DB_ERROR_WITH_MESSAGE,
                                                                                                 new String[] {AdminHelper.getExceptionMessage(e)}));
                            return retVal;
                        }

                        // entQueryConst is a new local for each expression, so every entity-data
                        // expression builds its own subquery with the full join chain below.
                        if (!entQueryConst) {
                            entSubqueryString =
                                    "select distinct transaction.logId from VTransactionLog transaction, VTEntityOneProfile entData, " +
                                "VTDataDefMap dataDefMap, VTEntityDef entDef, VTTrxDefEntityDefMap trxDefEntMap, " +
                                "VTTrxDef trxDef, VTEntityTrxMap entTrxMap, VTEntityOne entOne";

                            countEntSubQueryString =
                                    "select count(distinct transaction) from VTransactionLog transaction,  VTEntityOneProfile entData, " +
                                "VTDataDefMap dataDefMap, VTEntityDef entDef, VTTrxDefEntityDefMap trxDefEntMap, " +
                                "VTTrxDef trxDef, VTEntityTrxMap entTrxMap, VTEntityOne entOne";

                            // The join chain runs from entity profile data through its data
                            // definition map to the entity definition, the transaction-definition
                            // mapping and the entity-to-transaction map. From there it reaches the
                            // entity and the transaction log.
                            dbEntSubQuery.addCompareAttributes("entData.dataDefId",
                                                               1,
                                                               "dataDefMap.dataDefId");
                            dbEntSubQuery.addCompare("dataDefMap.relationType",
                                                     1,
                                                     EntityDef.DATA_DEF_DATA);
                            dbEntSubQuery.addCompareAttributes("dataDefMap.parentObjectId",
                                                               1,
                                                               "entDef.entityDefId");
                            dbEntSubQuery.addCompareAttributes("entDef.entityDefId",
                                                               1,
                                                               "trxDefEntMap.entityDefId");
                            dbEntSubQuery.addCompareAttributes("trxDefEntMap.trxDefId",
                                                               1,
                                                               "trxDef.trxDefId");
                            dbEntSubQuery.addCompareAttributes("trxDefEntMap.mapId",
                                                               1,
                                                               "entTrxMap.defMapId");
                            dbEntSubQuery.addCompareAttributes("entTrxMap.objectId",
                                                               1,
                                                               "entOne.entityId");
                            dbEntSubQuery.addCompareAttributes("entOne.entityId",
                                                               1,
                                                               "entData.entityId");
                            dbEntSubQuery.addCompareAttributes("transaction.logId",
                                                               1,
                                                               "entTrxMap.trxId");
                            entQueryConst = true;
                            entDataAttrPresent = true;
                        }
                        // The select string is set after the conditions; the query object keeps
                        // the conditions apart from the string.
                        dbEntSubQuery.setQueryString(entSubqueryString);
                        // The subquery runs at once. If it finds no transactions, the search ends
                        // with an empty result and no count, since the intersection could not
                        // contain anything.
                        try {
                            List retList =
                                getDataAccessMgr().executeDBQuery(dbEntSubQuery);
                            if (retList.isEmpty()) {
                                retVal =
                                        new OARMQueryResponse(new UserSessionData[0], context);
                                return retVal;
                            }
                            Long logId;
                            for (Iterator itr = retList.iterator(); itr.hasNext(); ) {
                                logId = (Long)itr.next();
                                longList.add(logId);
                            }
                            listOfList.add(longList);
                        } catch (AlvotoDBException e) {
                            logger.error(funcName + "Error ", e);
                            retVal =
                                    new OARMQueryResponse(context, OARMMessageFactory.getMessage(OARMConstants.Message.DB_ERROR_WITH_MESSAGE,
                                                                                                 new String[] {AdminHelper.getExceptionMessage(e)}));
                            return retVal;
                        }
                    }

                    else {
                        // The ends of an IP range are only validated here. An invalid end stores
                        // an error response in retVal (the end value wins when both are invalid),
                        // and the loop carries on. That response is returned before any query
                        // runs.
                        if (expr.getAttribute().equals(RecentLoginsSearchQuery.IP_RANGE)) {
                            String ipVal1 = (String)expr.getAttrValue();
                            String ipVal2 = (String)expr.getEndValue();
                            String invalidIP = null;
                            try {
                                IPAddress ip = new IPAddress(ipVal1);
                            } catch (ValidationException ve) {
                                invalidIP = ipVal1;
                            }
                            try {
                                IPAddress ip = new IPAddress(ipVal2);
                            } catch (ValidationException ve) {
                                invalidIP = ipVal2;
                            }
                            if (null != invalidIP) {
                                retVal =
                                        new OARMQueryResponse(context, OARMMessageFactory.getMessage(OARMConstants.Message.IP_ADDRESS_VALIDATION_FAILED,
                                                                                                     new String[] {invalidIP}));
                            }
                        } else if (expr.getAttribute().equals(RecentLoginsSearchQuery.IP_ADDRESS) &&
                                   !(expr.getAttrValue() instanceof List)) {
                            // A single IP address is validated the same way; list values are
                            // passed on without checks.
                            String ipVal = (String)expr.getAttrValue();
                            try {
                                IPAddress ip = new IPAddress(ipVal);
                            } catch (ValidationException ve) {
                                retVal =
                                        new OARMQueryResponse(context, OARMMessageFactory.getMessage(OARMConstants.Message.IP_ADDRESS_VALIDATION_FAILED,
                                                                                                     new String[] {ipVal}));
                            }
                        }
                        // Every remaining attribute, validated IP filters included, is compared
                        // directly on the session log.
                        OARMQueryConverter.addCompare(dbQuery, dbAlias, expr);
                    }
                }
            }
            // Add the date filter
            if (applyDefaultDateQuery) {
                // Uses the dates stored from the login-time expression.
                queryParams.addInBetweenDate("fromDate", "toDate", "nodeLog.createTime", dbQuery);
            }           
            // Keeps only sessions with at least one alert whose type is in the list. It reuses the
            // alert join when an alert filter has already added it.
            if (null != allowedAlertTypes && !allowedAlertTypes.isEmpty()){
                if (!alertAdded) {
                    queryCountString = queryCountString + ", VAlert vAlert ";
                    queryString = queryString + ", VAlert vAlert ";
                    dbQuery.addCompareAttributes("nodeLog.requestId",
                                                 1,
                                                 "vAlert.requestId");
                    alertAdded = true;
                }
                dbQuery.addInList("vAlert.alertType",
                                  11,
                                  allowedAlertTypes);
            }
        }

        // Add any filters for access controlled users
        //
        if (context.getSessionContext().isAccessControlledRole()) {
            if (logger.isDebugEnabled())
                logger.debug(funcName +
                    ", access controlled role, adding the organization id attribute");
            List orgList = filterListsBasedOnAccessPermissions(ValueListUtil.getInstance().getPrimaryExtUserGroupIdList(),
                                                               context.getSessionContext());
            OARMQueryExpression myOrgFilter =
                new OARMQueryExpression(RecentLoginsSearchQuery.APPLICATION_ID,
                                        orgList != null &&
                                        !orgList.isEmpty() ? OARMQueryExpression.queryOperator.IN :
                                        OARMQueryExpression.queryOperator.IS_NULL, orgList);
            OARMQueryConverter.addCompare(dbQuery, "nodeLog", myOrgFilter);
        }

        try {
            // Keeps only the transaction log ids found in every entity-data list: [1, 2, 3] and
            // [2, 3, 4] give [2, 3]. remove is called with a Long object, so it removes that
            // value, not an index.
            if (entDataAttrPresent) {
                List finalList = new ArrayList();
                // listOfList is non-empty here, because each entity-data expression either added a
                // list or returned earlier.
                List firstList = listOfList.get(0);
                finalList.addAll(firstList);
                Long logId;
                for (Iterator listItr = firstList.iterator(); listItr.hasNext(); ) {
                    logId = (Long)listItr.next();
                    for (int i = 1; i < listOfList.size(); i++) {
                        List tempList = listOfList.get(i);
                        if (!tempList.contains(logId)) {
                            finalList.remove(logId);
                        }
                    }
                }
                // An empty intersection ends the search with an empty result before the session
                // query runs.
                if (finalList.isEmpty()) {
                    retVal = new OARMQueryResponse(new UserSessionData[0], context);
                    return retVal;
                }
                if (!trxAdded) {
                    queryCountString = queryCountString + ", VTransactionLog vTrxLog ";
                    queryString = queryString + ", VTransactionLog vTrxLog ";
                    dbQuery.addCompareAttributes("nodeLog.requestId", 1,
                                                 "vTrxLog.requestId");
                    trxAdded = true;
                }
                dbQuery.addInList("vTrxLog.logId", 11, finalList);
            }

            // Returns the error response stored by IP validation before any query is executed.
            if (retVal != null) {
                return retVal;
            }
            Number numRows = null;
            long fetchedRows = 0;

            // The count query reuses the same conditions with the count select string. A zero
            // count returns an empty page at once. When no count is requested, fetchedRows stays
            // 0, and that is the result count reported.
            if (query.isCountRequired()) {
                dbQuery.setQueryString(queryCountString);
                if (logger.isDebugEnabled())
                    logger.debug(funcName + ", getting the count of rows first. queryString=" +
                        queryString);
                List retList = getDataAccessMgr().executeDBQuery(dbQuery);
                if (retList != null) {
                    if (logger.isDebugEnabled())
                        logger.debug(funcName + " retList =" + retList);
                    // The count query returns a single row holding the number.
                    numRows = (Number)retList.get(0);
                    fetchedRows = numRows.longValue();
                }
                if (logger.isDebugEnabled())
                    logger.debug(funcName + ", executed the count query, numRows=" + numRows +
                        ", fetchedRows=" + fetchedRows);

                if (fetchedRows == 0) {
                    retVal =
                            new OARMQueryResponse(new UserSessionData[0], context);
                    retVal.setPageSize(query.getPageSize());
                    retVal.setFromIndex(query.getFromIndex());
                    retVal.setResultCount(new Long(0));
                    if (logger.isDebugEnabled())
                        logger.debug(funcName + "Exiting: fetched rows is zero, returning=" + retVal);
                    return retVal;
                }
            }

            // The page query uses the caller's start index and page size. Ordering is applied only
            // on non-derived columns of the session log itself; other order-by attributes are
            // skipped with a warning.
            if (!query.getCountOnly()) {
                dbQuery.setQueryString(queryString);
                dbQuery.setFromIndex(query.getFromIndex().intValue());
                dbQuery.setMaxRows(query.getPageSize().intValue());
                if (logger.isDebugEnabled())
                    logger.debug("Get List Mode is also on, will get the list now. queryString=" +
                        queryString + ", fromIndex=" + query.getFromIndex() + ", pageSize=" +
                        query.getPageSize());

                List<OARMQueryOrderByClause> orderByClauses = query.getOrderByClauses();
                if (orderByClauses != null && !orderByClauses.isEmpty()) {
                    // order by clause
                    OARMQueryOrderByClause orderByClause;
                    for (Iterator it = orderByClauses.iterator(); it.hasNext();) {
                        orderByClause = (OARMQueryOrderByClause)it.next();
                        if (orderByClause.getOARMQueryAttribute().isDerived()) {
                            // Cannot support order by for derived columns
                            logger.warn(funcName +
                                ", OrderBY not supported for derived columns, " +
                                "hence skipping the orderByClause [ " + orderByClause + "]");
                        } else if (!orderByClause.getOARMQueryAttribute().getDBBeanName().equals(dbBeanName)) {
                            // we can order by only on root object column
                            logger.warn(funcName + ", Order by not supported for sub objects " +
                                orderByClause + "]");
                            continue;
                        } else {
                            String dbColName =
                                dbAlias + "." + orderByClause.getOARMQueryAttribute().getDBColumnName();
                            if (logger.isDebugEnabled())
                                logger.debug(funcName + ", order by column name" + dbColName);
                            if (orderByClause.isAscending()) {
                                dbQuery.addOrderByAsc(dbColName);
                            } else {
                                dbQuery.addOrderByDesc(dbColName);
                            }
                        }
                    }
                } else {
                    // Without order-by clauses, the newest sessions come first.
                    dbQuery.addOrderByDesc(dbAlias + ".createTime");
                }

                List retList = getDataAccessMgr().executeDBQuery(dbQuery);
                if (retList == null || retList.isEmpty()) {
                    retVal =
                            new OARMQueryResponse(new UserSessionData[0], context);
                    retVal.setPageSize(query.getPageSize());
                    retVal.setFromIndex(query.getFromIndex());
                    retVal.setResultCount(fetchedRows);
                    if (logger.isDebugEnabled())
                        logger.debug(funcName + ", return list is null. Exiting, returning=" +
                            retVal);
                    return retVal;
                }

                // Replaced at once by the array from the chosen builder; both builders keep the
                // order of retList.
                uData = new UserSessionData[retList.size()];
                if (transactionInfoOnly) {
                    // transactionInfoOnly skips the location, agent, node, alert and case lookups.
                    uData = getUserSessionDataWithTrxInfoOnly(retList);
                }else{
                    uData = getUserSessionData(retList);
                }
                retVal =
                        new OARMQueryResponse<UserSessionData[]>(uData, context, new Long(fetchedRows),
                                                                 query.getFromIndex(),
                                                                 query.getPageSize());

            } else {
                // Count-only searches return no data, just the count and the paging values.
                retVal =
                        new OARMQueryResponse<UserSessionData[]>(null, context, new Long(fetchedRows),
                                                                 query.getFromIndex(),
                                                                 query.getPageSize());
            }
        } catch (AlvotoDBException e) {
            // Database errors during the intersection, count or page query become a system-error
            // response.
            logger.error(funcName + "Error ", e);
            retVal =
                    new OARMQueryResponse(context, OARMMessageFactory.getMessage(OARMConstants.Message.SYSTEM_ERROR));
            return retVal;
        }
        if (logger.isDebugEnabled())
            logger.debug(funcName + ": Exiting, All done, returning=" + retVal);
        return retVal;
    }

    /**
     * Parses each value as a whole number and scales it for its element. A non-numeric entry
     * throws NumberFormatException, which the search turns into the wrong-format message.
     */
    private ArrayList<Long> convertToLongList(ArrayList<String> stringList,
                                              VTDataDefElement dataDefElem) {
        ArrayList<Long> longList = new ArrayList<Long>();
        for (String st : stringList) {
            Long longData = Long.parseLong(st);
            longList.add(getMultipliedValue(dataDefElem, longData));
        }
        return longList;
    }

    /**
     * Parses each value as a double and scales it for its element.
     */
    private ArrayList<Double> convertToDoubleList(ArrayList<String> stringList,
                                                  VTDataDefElement dataDefElem) {
        ArrayList<Double> doubleList = new ArrayList<Double>();
        for (String st : stringList) {
            Double doubleData = Double.parseDouble(st);
            doubleList.add(getMultipliedValue(dataDefElem, doubleData));
        }
        return doubleList;
    }

    /**
     * Numeric elements are compared as values multiplied by 10 to the configured number of
     * decimals (3 if unset), so 12.5 becomes 12500.0. Other data types pass through unchanged. The
     * setting is read on every call.
     */
    private Double getMultipliedValue(VTDataDefElement trxDataDefElem,
                                      Double trxDataValue) {
        if (trxDataDefElem.getDataType() == TransactionUIUtil.NUMERIC_DATA_TYPE) {
            Double numericDataMultiplier =
                new Double(Math.pow(10, AlvotoConfig.getInt("tracker.transaction.data.decimals.supported",
                                                             3)));
            return trxDataValue * numericDataMultiplier;
        } else {
            return trxDataValue;
        }
    }

    /**
     * Long form of the scaling. The multiplier is computed as a double and truncated to long, so
     * with 3 decimals 12 becomes 12000. Products beyond the long range wrap, as Java long
     * arithmetic does.
     */
    private Long
    getMultipliedValue(VTDataDefElement entDataDefElem,
                       Long entDataValue) {
        if (entDataDefElem.getDataType() == TransactionUIUtil.NUMERIC_DATA_TYPE) {
            Long numericDataMultiplier =
                (new Double(Math.pow(10, AlvotoConfig.getInt("tracker.transaction.data.decimals.supported",
                                                              3)))).longValue();
            return entDataValue * numericDataMultiplier;
        } else {
            return entDataValue;
        }
    }

    /**
     * For a caller without access control, the input list itself is returned, null included.
     * Otherwise the result is a new list of the entries whose name equals one of the session's org
     * names; the name is the list name for VValueList entries, or the string itself. It is empty
     * when there are no lists or no orgs. Entries appear in org order, and null entries and blank
     * org names are skipped.
     */
    public List filterListsBasedOnAccessPermissions(List valueLists,
                                                    OARMSessionContext sessionContext) {
        List retValue = new ArrayList();
        if (sessionContext == null || !sessionContext.isAccessControlledRole()) {
            //not an access controlled user, return all the valueLists
            return valueLists;
        }
        if (valueLists == null || valueLists.isEmpty()) {
            //no lists to filter
            return retValue;
        }
        List<String> orgs = sessionContext.getOrgAccessList();
        if (orgs == null || orgs.isEmpty()) {
            // No orgs to filter based on
            return retValue;
        }
        // filter the given list of valueslists based on the access permitted
        for (Iterator<String> it = orgs.iterator(); it.hasNext();) {
            String orgName = it.next();
            if (StringUtil.isEmpty(orgName))
                continue;
            for (Iterator it2 = valueLists.iterator(); it2.hasNext();) {
                Object obj = it2.next();
                if (obj == null)
                    continue; // ignore null
                String nameToCompare =
                    obj instanceof VValueList ? ((VValueList)obj).getListName() : (String)obj;
                if (nameToCompare != null && nameToCompare.equals(orgName)) {
                    retValue.add(obj);
                }
            }
        }
        return retValue;
    }


    /**
     * Builds profile data for a tracked user from its cached data and its challenge-question and
     * OTP failure counters. A null user is logged and gives an empty object. Otherwise the object
     * is returned even when some parts are missing.
     */
    public OARMUserProfileData
    getUserProfileData(VTUser user) throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getUserProfileData()::entered....");
        }

        OARMUserProfileData oarmUserProfileData = new OARMUserProfileData();

        if (user != null) {

            // The cached array holds group ids, fingerprint map, action counters, score and
            // override map at indexes 0 to 4. A null array skips all of them, but the counters
            // below still load.
            Object[] cacheDataArr = VCryptCacheUtil.getInstance().getAllUserCacheData(user);

            if (cacheDataArr != null) {
                // populate group list data

                ArrayList groupIdList = (ArrayList)cacheDataArr[0];

                Map fingerprintMap = (Map)cacheDataArr[1];

                Map actionCounterMap = (Map)cacheDataArr[2];

                Integer score = (Integer)cacheDataArr[3];
                    Map overrideMap = (Map)cacheDataArr[4];


                if (groupIdList != null && !groupIdList.isEmpty()) {

                    ArrayList groupList = new ArrayList();
                    Iterator iter = groupIdList.iterator();
                    PolicyDataHelper policyHelper = PolicyDataHelper.getInstance();

                    // Group ids whose value list is not found are skipped.
                    while (iter.hasNext()) {
                        Long groupId = (Long)iter.next();

                        if (logger.isDebugEnabled()) {
                            logger.debug("getUserProfileData()::groupId= " + groupId);
                        }

                        VValueList valueList = systemDataAccess.getVValueList(groupId);

                        if (valueList != null) {
                            groupList.add(policyHelper.getOARMGroupUIBean(valueList));
                        }
                    }

                    oarmUserProfileData.setGroupList(groupList);
                }

                oarmUserProfileData.setFingerprintCacheData(fingerprintMap);
                oarmUserProfileData.setActionCounterCacheData(actionCounterMap);
                oarmUserProfileData.setOverrideCacheData(overrideMap);
                oarmUserProfileData.setRegistrationAuthScore(score);
            }

            // Both failure counters are keyed by the user's local user id.
            ChallengeQuestionFailureCounter cqfCounter =
                new ChallengeQuestionFailureCounter(user.getLocalUserId());

            Map cqfCounterMap = cqfCounter.getFailureCounterMap();

            // populate cqf counter cache
            oarmUserProfileData.setChallengeQuestionFailureCounterCacheData(cqfCounterMap);

            OTPFailureCounter otpCounter = new OTPFailureCounter(user.getLocalUserId());

            Map otpCounterMap = otpCounter.getFailureCounterMap();

            // populate otp failure counter cache
            oarmUserProfileData.setOtpFailureCounterCacheData(otpCounterMap);

            // Counter keys are question ids as strings and must parse as numbers. The TreeMap
            // orders the questions by id, and questions no longer found are left out.
            if (cqfCounterMap != null && !cqfCounterMap.isEmpty()) {

                Iterator itr = cqfCounterMap.keySet().iterator();

                Map questionMap = new TreeMap();

                KbaHelper helper = KbaHelper.getInstance();
                // Locales are fetched once and looked up by each question's locale id. Questions
                // without a locale id get a null locale.
                HashMap<Long, OARMLocale> localeMap = helper.getLocales(null);
                
                while (itr.hasNext()) {

                    String key = (String)itr.next();

                    Long questionId = new Long(key);

                    VCryptUserQuestion question = userDataAccess.getVCryptUserQuestion(questionId);

                    if (question == null) {
                        continue;
                    }
                    OARMLocale locale = null;
                    if(question.getLocaleId() != null){
                    locale = localeMap.get(question.getLocaleId());
                    }
                    

                    OARMQuestion dtoQuestion = helper.getOARMQuestion(question,locale);

                    questionMap.put(questionId, dtoQuestion);
                }

                oarmUserProfileData.setQuestionMap(questionMap);

            }
        } else {
            logger.error("getUserProfileData()::Failed to get tracker user from request.");
        }

        return oarmUserProfileData;
    }
    
    
    /**
     * Builds one detail per alert template history entry, keyed by template id, so a repeated id
     * keeps the last entry. Returns null when there are no templates. Each triggered alert with a
     * matching template moves that template's create time to the latest alert time, adds its
     * transaction log id and records its source. Alerts whose template is absent are ignored.
     * Example: starting from 10:00, alerts at 09:55 and 10:05 leave 10:05.
     */
    private List<OARMDetailAlert> getTriggeredAlertList(VAlert[] triggeredAlerts,VAlertTemplateHist[] alertsHist,Date createTime){
        OARMAlertTemplate alertTemplate =  null;
        OARMDetailAlert alertDetail = null;
        VAlertTemplateHist alertTempHist = null;
        VAlert alert = null;
        List<OARMDetailAlert> alerts= null;
        if(alertsHist != null && alertsHist.length != 0){
            HashMap<Long,OARMDetailAlert> alertMap = new HashMap<Long,OARMDetailAlert>();
            for(int i = 0;i< alertsHist.length;i++){
                alertTempHist = alertsHist[i];
                alertDetail = new OARMDetailAlert();
                alertTemplate = new OARMAlertTemplate();
                alertTemplate.setTemplateId(alertTempHist.getTemplateId());
                alertTemplate.setGlobalId(alertTempHist.getGlobalId());
                alertTemplate.setAlertLevel(alertTempHist.getAlertLevel());
                alertTemplate.setAlertType(alertTempHist.getAlertType());
                alertTemplate.setAlertMessage(alertTempHist.getAlertMessage());
                alertTemplate.setCreateTime(createTime);
                alertTemplate.setNotes(alertTempHist.getNotes());
                alertDetail.setOarmAlertTemplate(alertTemplate);
                alertMap.put(alertTempHist.getTemplateId(), alertDetail);
            }
            
            if(triggeredAlerts != null && triggeredAlerts.length != 0){
                OARMPolicyRuleMapHist oarmRuleMapHist = null;
                HashMap ruleMaps = new HashMap();
                for(int i = 0;i<triggeredAlerts.length;i++){
                    alert = triggeredAlerts[i];
                    alertDetail = alertMap.get(alert.getTemplateId());
                    if(alertDetail != null){
                        Date alertDate = alert.getCreateTime();
                        if(alertDetail.getOarmAlertTemplate().getCreateTime() == null){
                            alertDetail.getOarmAlertTemplate().setCreateTime(alertDate);
                        }else if(alertDetail.getOarmAlertTemplate().getCreateTime().before(alertDate)){
                            alertDetail.getOarmAlertTemplate().setCreateTime(alertDate);
                        }
                    
                        if(alert.getTransactionLogId() != null){
                            alertDetail.addTrxLogId(alert.getTransactionLogId());
                        }
                        // Rule-instance sources resolve to a rule map history through ruleMaps, a
                        // cache that lives for this one call. Other source types only update the
                        // detail's source map.
                        if(alert.getSourceType() == OARMDetailAlert.RULE_INSTANCE_SOURCE_TYPE){
                            oarmRuleMapHist =
                                    getProfileRuleMap(ruleMaps, alert);
                    if(oarmRuleMapHist != null){
                                alertDetail.addRule(alert.getSourceId(), oarmRuleMapHist);
                            }

                        }else{
                            alertDetail.updateSourceMap(alert.getSourceType());
                        }
                    }
                }
            }
            // Built from HashMap values, so the order of the details is not defined.
            alerts = new ArrayList<OARMDetailAlert>(alertMap.values());
        }
        

        return alerts;
    }
    
    
    /**
     * Looks up a rule map history by the alert's source id, with ruleMaps as the cache. The record
     * is fetched as of the alert's update time. A failed or empty fetch returns null and is not
     * cached, so the next alert with the same id tries again. A null source id returns null at
     * once.
     */
    public OARMPolicyRuleMapHist getProfileRuleMap(HashMap ruleMaps,
                                                   VAlert alert) {
        Long profileRuleMapHistId = alert.getSourceId();
        if (profileRuleMapHistId == null)
            return null;
        OARMPolicyRuleMapHist oarmRuleMapHist =
            (OARMPolicyRuleMapHist)ruleMaps.get(profileRuleMapHistId);
        if (oarmRuleMapHist == null) {
            VProfileRuleMapHist ruleMapHist = null;
            try {
                ruleMapHist =
                        ruleDataAccess.getVProfileRuleMapHistByObjectId(profileRuleMapHistId,
                                                                        alert.getUpdateTime());
            } catch (AlvotoDBException be) {
                logger.error("Failed to fetch profileRuleMapHist obj for alertSourceId= " +
                             profileRuleMapHistId, be);
            }
            if (ruleMapHist != null) {
                oarmRuleMapHist =
                        UserDetailHelper.getInstance().getOARMPolicyRuleMapHistUIBean(ruleMapHist);
                ruleMaps.put(profileRuleMapHistId, oarmRuleMapHist);
            }
        }
        return oarmRuleMapHist;
    }

    /**
     * Returns alerts with their template message for one transaction log; a null id gives an empty
     * list. Alerts are always matched to the transaction's request id. When
     * includeTransactionIdInAlert is false they are not also matched on the transaction log id, so
     * every alert of that request comes back.
     */
    public List<OARMAlert>
    getOARMAlertsForTxn(Long txnLogId) throws AlvotoDBException {
        List<OARMAlert> alerts = new ArrayList<OARMAlert>();
        String funcName = "getOARMAlertsForTxn(Long txnLogId)";
        if (null == txnLogId) {
            if (logger.isDebugEnabled())
                logger.debug("getOARMAlertsForTxn(Long txnLogId): txnLogId is null");
            return alerts;
        }
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        String queryString = "select alert, template from VAlert alert, VAlertTemplate template, VTransactionLog trxLogs";
        dbQuery.addCompare("trxLogs.logId", 1, txnLogId);
        // The property is read on each call.
        if (includeTransactionIdInAlert.getValue()) {
        dbQuery.addCompareAttributes("trxLogs.logId", 1,
                                     "alert.transactionLogId");
        }
        dbQuery.addCompareAttributes("trxLogs.requestId", 1,
                                     "alert.requestId");
        dbQuery.addCompareAttributes("alert.templateId", 1,
                                     "template.templateId");
        dbQuery.setQueryString(queryString);
        List retList = getDataAccessMgr().executeDBQuery(dbQuery);
        for (Iterator alertItr = retList.iterator(); alertItr.hasNext(); ) {
            // Each row is a pair: the alert at index 0 and its template at index 1.
            Object[] objArr = (Object[])(Object[])alertItr.next();
            VAlert alert = (VAlert)objArr[0];
            VAlertTemplate template = (VAlertTemplate)objArr[1];
            OARMAlert oarmAlert =
                new OARMAlert(alert.getAlertId(), alert.getGlobalId(), alert.getTemplateId(),
                              alert.getSessActionMapId(), alert.getAlertLevel(),
                              alert.getAlertType(), alert.getAlertStatus(), alert.getRequestId(),
                              template.getAlertMessage(), alert.getCreateTime(),
                              alert.getTransactionLogId());
            alerts.add(oarmAlert);
        }
        return alerts;
    }

    /**
     * True only for a DEVICE_TYPE expression whose value is not the any-device enum value. A null
     * expression, attribute or value gives false, and a non-null value must parse as an integer.
     */
    private boolean isValidDeviceTypeFilterValue(OARMQueryExpression expr) {
        boolean retVal = false;
        if ((null == expr) || (null == expr.getAttribute()))
            return retVal;

        if (expr.getAttribute().equals(RecentLoginsSearchQuery.DEVICE_TYPE)) {
            Object attrValue = expr.getAttrValue();
            if (null == attrValue)
                retVal = false;
            else {
                int anyValue = UserDefEnum.getElementValue("device.type.enum", "any");
                if (Integer.parseInt(attrValue.toString()) != anyValue)
                    retVal = true;
            }
        }
        return retVal;
    }


}
