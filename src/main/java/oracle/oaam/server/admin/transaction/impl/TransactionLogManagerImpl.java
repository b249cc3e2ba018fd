/*
 * Serves the admin console's transaction-log requests: searching logs by filters, loading the
 * details of chosen logs, and describing the transaction and entity attribute fields of
 * transaction definitions. Public methods check their input, build AlvotoDBQuery objects from
 * object query strings plus added conditions, run them through the data access manager and turn
 * the rows into OARM response beans. Errors are logged and returned as messages inside the
 * response, most of them after a rollback. Entity descriptions are built top-down: transaction
 * definition ids resolve to entity definitions keyed by transaction-to-entity map id, whose data
 * elements become fields and whose related entities are filled recursively, with or without values
 * read from one log's entity profile rows. The static data-access handles and user manager are set
 * once by the first constructor and shared by every instance, and two static maps translate
 * data-element column numbers into bean property names.
 */
package oracle.oaam.server.admin.transaction.impl;

import com.alvoto.common.db.AlvotoConditionExpr;
import com.alvoto.common.db.AlvotoConditionList;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.exception.AlvotoException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.AlvotoPropertyBoolean;
import com.alvoto.common.util.IPUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.bean.VAlert;
import com.alvoto.vcrypt.bean.VAlertTemplate;
import com.alvoto.vcrypt.bean.VCryptTrackerUserNodeLog;
import com.alvoto.vcrypt.bean.VEntityValueElement;
import com.alvoto.vcrypt.bean.VTDataDefElement;
import com.alvoto.vcrypt.bean.VTDataDefMap;
import com.alvoto.vcrypt.bean.VTEntityDef;
import com.alvoto.vcrypt.bean.VTEntityDefEntityDefMap;
import com.alvoto.vcrypt.bean.VTEntityOne;
import com.alvoto.vcrypt.bean.VTEntityOneProfile;
import com.alvoto.vcrypt.bean.VTTrxData;
import com.alvoto.vcrypt.bean.VTTrxDef;
import com.alvoto.vcrypt.bean.VTTrxDefEntityDefMap;
import com.alvoto.vcrypt.bean.VTransactionLog;
import com.alvoto.vcrypt.dataaccess.intf.VCryptAlertDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VRuleDataAccess;
import com.alvoto.vcrypt.tracker.transaction.data.DataElemDef;
import com.alvoto.vcrypt.tracker.transaction.data.EntityDef;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionEntityMapDef;
import com.alvoto.vcrypt.tracker.transaction.util.TransactionUIUtil;
import com.alvoto.vcrypt.utility.util.AttributeBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import oracle.oaam.server.admin.common.data.OARMAlertTemplate;
import oracle.oaam.server.admin.common.data.OARMSessionLocation;
import oracle.oaam.server.admin.context.OARMClientContext;
import oracle.oaam.server.admin.detail.data.OARMDetailAlert;
import oracle.oaam.server.admin.detail.data.OARMPolicyRuleMapHist;
import oracle.oaam.server.admin.helper.AdminHelper;
import oracle.oaam.server.admin.helper.TransactionLogHelper;
import oracle.oaam.server.admin.helper.UserHelper;
import oracle.oaam.server.admin.impl.AdminRequestProcessor;
import oracle.oaam.server.admin.impl.ServerAdminFactoryImpl;
import oracle.oaam.server.admin.intf.ServerAdminFactoryIntf;
import oracle.oaam.server.admin.intf.TransactionLogManager;
import oracle.oaam.server.admin.intf.UserManager;
import oracle.oaam.server.admin.request.OARMQueryAttribute;
import oracle.oaam.server.admin.request.OARMQueryExpression;
import oracle.oaam.server.admin.request.OARMQueryOrderByClause;
import oracle.oaam.server.admin.response.OARMQueryResponse;
import oracle.oaam.server.admin.response.OARMResponse;
import oracle.oaam.server.admin.transaction.data.OARMEntData;
import oracle.oaam.server.admin.transaction.data.OARMEntFieldData;
import oracle.oaam.server.admin.transaction.data.OARMSessionDetails;
import oracle.oaam.server.admin.transaction.data.OARMTxnData;
import oracle.oaam.server.admin.transaction.data.OARMTxnFieldData;
import oracle.oaam.server.admin.transaction.data.OARMTxnLog;
import oracle.oaam.server.admin.transaction.data.OARMTxnLogDetails;
import oracle.oaam.server.admin.transaction.request.SearchTransactionLogQuery;
import oracle.oaam.server.admin.usermanager.data.OARMUserCheckpoint;
import oracle.oaam.server.admin.usermanager.data.OARMUserCheckpointHeader;
import oracle.oaam.server.admin.usermanager.data.OARMUserTransaction;
import oracle.oaam.server.admin.usermanager.data.OARMUserTransactionDetails;
import oracle.oaam.server.admin.util.OARMConstants;
import oracle.oaam.server.admin.util.OARMEnumConstants;
import oracle.oaam.server.admin.util.OARMQueryConverter;

/**
 * Extends AdminRequestProcessor, whose getMessage, getDataAccessMgr and rollBackTransaction
 * helpers every request method here uses, and implements the TransactionLogManager operations the
 * admin layer calls.
 */
public class TransactionLogManagerImpl extends AdminRequestProcessor implements TransactionLogManager {
    static Logger logger = Logger.getLogger(TransactionLogManagerImpl.class);

    /**
     * Guards the one-time setup of the static handles below. It becomes true only after every
     * handle has been assigned, so a setup that throws leaves it false and the next constructor
     * call tries again.
     */
    private static boolean initDone = false;
    /**
     * The three data-access handles, the admin factory and the user manager are static and shared
     * by every instance. They stay null until the constructor's setup succeeds, and the methods
     * below use them without checking for null.
     */
    private static VCryptTrackerDataAccess trackerDataAccess = null;
    private static VCryptAlertDataAccess alertDataAccess = null;
    private static VRuleDataAccess ruleDataAccess = null;
    private static ServerAdminFactoryIntf factory = null;
    private static UserManager userManager = null;
    /**
     * Maps a data-element column number, as returned by VTDataDefElement.getDataColumn, to the
     * VTTrxData property a search compares. Numbers 1 to 10 name the string columns data1..data10,
     * and 11 to 13 the numeric columns numData0..numData2. getTxnLogs relies on this split by
     * treating any column above 10 as numeric; a column outside 1 to 13 maps to null.
     */
    private static Map<Long, String> txnDataNumColMap = new HashMap<Long, String>();
    /**
     * Same column numbering for VTEntityOneProfile rows, used when an entity-data filter targets
     * entity profile data; getEntAttributeData reads stored values with this same layout.
     */
    private static Map<Long, String> entDataNumColMap = new HashMap<Long, String>();

    /**
     * When true, the default, alerts are matched to a transaction log by its log id as well as by
     * its request id, both in the alert-level search filter and in getTrxAlertList. When false,
     * every alert raised for the same request id matches the log.
     */
    private static final AlvotoPropertyBoolean includeTransactionIdInAlert = new AlvotoPropertyBoolean(
        "tracker.transaction.alert.associateTransactionId", true);

    static {
        // Both column maps are filled once at class load and only read afterwards.
        txnDataNumColMap.put(1L, "data1");
        txnDataNumColMap.put(2L, "data2");
        txnDataNumColMap.put(3L, "data3");
        txnDataNumColMap.put(4L, "data4");
        txnDataNumColMap.put(5L, "data5");
        txnDataNumColMap.put(6L, "data6");
        txnDataNumColMap.put(7L, "data7");
        txnDataNumColMap.put(8L, "data8");
        txnDataNumColMap.put(9L, "data9");
        txnDataNumColMap.put(10L, "data10");
        txnDataNumColMap.put(11L, "numData0");
        txnDataNumColMap.put(12L, "numData1");
        txnDataNumColMap.put(13L, "numData2");
    }


    static {
        entDataNumColMap.put(1L, "data1");
        entDataNumColMap.put(2L, "data2");
        entDataNumColMap.put(3L, "data3");
        entDataNumColMap.put(4L, "data4");
        entDataNumColMap.put(5L, "data5");
        entDataNumColMap.put(6L, "data6");
        entDataNumColMap.put(7L, "data7");
        entDataNumColMap.put(8L, "data8");
        entDataNumColMap.put(9L, "data9");
        entDataNumColMap.put(10L, "data10");
        entDataNumColMap.put(11L, "numData0");
        entDataNumColMap.put(12L, "numData1");
        entDataNumColMap.put(13L, "numData2");
    }
    
    /**
     * Uses double-checked locking on the class object: the unlocked test skips the lock once setup
     * has finished, and the second test inside the lock stops two threads that both saw false from
     * running the setup twice. Any exception is logged and swallowed, so construction itself never
     * fails, but the handles may then still be null when a request arrives.
     */
    public TransactionLogManagerImpl() {
        try {
            if (!initDone) {
                synchronized (TransactionLogManagerImpl.class) {
                    if (!initDone) {
                        trackerDataAccess = getDataAccessMgr().getVCryptTrackerDataAccess();
                        alertDataAccess = getDataAccessMgr().getVCryptAlertDataAccess();
                        ruleDataAccess = getDataAccessMgr().getVRuleDataAccess();
                        factory = ServerAdminFactoryImpl.getInstance();
                        userManager = factory.getUserManager();
                        initDone = true;
                    }
                }
            }
        } catch (Exception e) {
            logger.error("Unable to create TransactionLogManager instance", e);
        }
    }
    
    /**
     * Reports this processor as the transaction-log module to AdminRequestProcessor.
     */
    @Override
    public AdminRequestProcessor.Module getModuleName() {
        return AdminRequestProcessor.Module.TRANSACTION_LOG_MGR;
    }

    /**
     *  This method returns values for Transaction Additional Attributes
     *  from the given transaction definitionIds
     **/
    @Override
    public OARMQueryResponse<OARMTxnData[]> getTxnAddFields(OARMClientContext context, List<Long> txnDefIds) {
        String funcName = "getTxnAddFields(context, trxDefIds)";
        OARMQueryResponse<OARMTxnData[]> response = null;
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering, context=" + context + ", trxDefIds=" + txnDefIds);
        }
        try {

            // A null or empty id list is answered with an error message inside the response rather
            // than with an empty array, and nothing is rolled back.
            if (txnDefIds == null || txnDefIds.size() <= 0) {
                response = new OARMQueryResponse<OARMTxnData[]>(context, getMessage(OARMConstants.Message.TRANSACTION_DEF_ID_LIST_NULL_OR_EMPTY));
                return response;
            }
            
            OARMTxnData[] txnDataArray = null;
            OARMTxnData txnData = null;
            DataElemDef[] dataElemDefList = null;
            Long trxDefId = null;
            List<OARMTxnData> trxDataList = new ArrayList<OARMTxnData>();
            for (int i = 0; i < txnDefIds.size(); i++) {
                trxDefId = txnDefIds.get(i);
         
                // TransactionUIUtil supplies the attribute data-element definitions of each
                // transaction definition. A definition with none contributes no entry, so the
                // result can be shorter than the id list while keeping the ids' order. Example:
                // ids [5, 7] where only 7 has attributes give a one-element array describing
                // definition 7.
                dataElemDefList = TransactionUIUtil.getInstance().getAttributeDataElemDefs4TrxDef(trxDefId);         
                if (dataElemDefList != null && dataElemDefList.length > 0) {
                    txnData =  getOARMTxnData(dataElemDefList, trxDefId);                    
                    if (txnData != null) {
                        trxDataList.add(txnData);
                    }
                }
            }
            
            // Copies the collected beans into the response array in list order.
            txnDataArray = new OARMTxnData[trxDataList.size()];
            Iterator itr = trxDataList.iterator();
            int i = 0;
            while (itr.hasNext()) {
                OARMTxnData trxData = (OARMTxnData)itr.next();
                txnDataArray[i] = trxData;
                i++;
            }
            
            response = new OARMQueryResponse<OARMTxnData[]>(txnDataArray, context);
        } catch (AlvotoException be) {
            // AlvotoException failures pass their message to the client through
            // DB_ERROR_WITH_MESSAGE, while any other exception becomes a plain SYSTEM_ERROR; both
            // paths roll back through rollBackTransaction first.
            logger.error(funcName + "Error ", be);
            rollBackTransaction(funcName);
            response = new OARMQueryResponse<OARMTxnData[]>(context, getMessage(OARMConstants.Message.DB_ERROR_WITH_MESSAGE, new String[] { AdminHelper.getExceptionMessage(be) } ));
            return response;
        } catch (Exception e) {
            logger.error(funcName + "Error ", e);
            rollBackTransaction(funcName);
            response = new OARMQueryResponse<OARMTxnData[]>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
            return response;
        }
        
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Exiting, All done, returning=" + response);
        }
        return response;

    }   
    
    /**
     *  This method returns values of Entity data from the given trxDefIds
     **/
    @Override
    public OARMQueryResponse<OARMEntData[]> getEntAddFields(OARMClientContext context, List<Long> txnDefIds) {
        String funcName = "getEntAddFields(context, trxDefIds)";
        OARMQueryResponse<OARMEntData[]> response = null;
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering, context=" + context + ", trxDefIds=" + txnDefIds);
        }
        try {

            // Same rule as getTxnAddFields: a null or empty id list yields an error message, not
            // an empty array.
            if (txnDefIds == null || txnDefIds.size() <= 0) {
                response = new OARMQueryResponse<OARMEntData[]>(context, getMessage(OARMConstants.Message.TRANSACTION_DEF_ID_LIST_NULL_OR_EMPTY));
                return response;
            }
            
            //  Populate entities
            OARMEntData[] entDataArray = populateEntities(txnDefIds);
            // The entities come back as field definitions only: populateEntities fills names,
            // resource keys, element ids and encryption flags but no values, and attaches the
            // related entities under each one.
            response = new OARMQueryResponse<OARMEntData[]>(entDataArray, context);
        } catch (AlvotoException be) {
            logger.error(funcName + "Error ", be);
            rollBackTransaction(funcName);
            response = new OARMQueryResponse<OARMEntData[]>(context, getMessage(OARMConstants.Message.DB_ERROR_WITH_MESSAGE, new String[] { AdminHelper.getExceptionMessage(be) } ));
            return response;
        } catch (Exception e) {
            logger.error(funcName + "Error ", e);
            rollBackTransaction(funcName);
            response = new OARMQueryResponse<OARMEntData[]>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
            return response;
        }
        
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Exiting, All done, returning=" + response);
        }
        return response;

    } 
    
    /**
     * Searches and returns transaction logs having the given list of attributes
     * 
     * @param query
     *            search containing a list of expressions and pagination
     *            to iterate the results
     * @return response containing the matching transaction logs and, if requested,
     *         the total result count
     */
    @Override
    public OARMQueryResponse<OARMTxnLog[]> getTxnLogs(OARMClientContext context, SearchTransactionLogQuery query) {
        String funcName = "getTxnLogs(OARMClientContext, SearchTransactionLogQuery) ";
        OARMQueryResponse<OARMTxnLog[]> retValue = null;
        // Set once an entity-data filter has run its subquery, so the per-filter lists of matching
        // log ids in listOfList must be intersected after the loop.
        boolean entDataAttrPresent = false;
        // Counts transaction-data filters so that each one gets its own VTTrxData alias: trxData0
        // for the first, trxData1 for the second and so on.
        int trxDataAttrCount = 0;
        // txnNodeLogPresent and txnQueryStringAdded keep the node-log join condition and its FROM
        // entry from being added again by the filters that check them; locationAdded and
        // fingerprintAdded do the same for the location and fingerprint joins.
        boolean txnNodeLogPresent = false;
        boolean txnQueryStringAdded = false;
        boolean locationAdded = false;
        boolean fingerprintAdded = false;
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ":Entering, context = ["
                + context + "], searchQuery = [" + query + "]," +
                "]");
        }
        // A null query is rejected before the try block, so no rollback is needed for it.
        if (query == null) {
            logger.error(funcName + ", SearchTransaction Log Query cannot be null");
            retValue = new OARMQueryResponse<OARMTxnLog[]>(context, getMessage(OARMConstants.Message.TRX_LOG_SEARCH_QUERY_IS_NULL));
            return retValue;
        }
        try {
            // The count string and the select string are grown in step: every join a filter needs
            // appends the same ", Bean alias" entry to both FROM lists, while the WHERE conditions
            // go into the single shared dbQuery, so the count covers exactly the rows the page
            // query can return.
            String countQueryString = "select count(distinct transaction) from VTransactionLog transaction";           
            String queryString = "select distinct transaction from VTransactionLog transaction";
            String countEntSubQueryString = null;
            String entSubqueryString = null;
            String dbTrxAlias = "transaction";
            String dbUserAlias = "user";
            String dbAlertAlias = "alert";
            String dbUserNodeLogAlias = "userNodeLog";
            String dbLocationMapAlias = "locationMap";
            // Maps bean names, as given by OARMQueryAttribute.getDBBeanName, to the aliases used
            // in the FROM lists. Filters and order-by clauses both look their alias up here, so a
            // bean missing from this map gives a null alias.
            HashMap beanAliasMap = new HashMap();
            beanAliasMap.put("VAlert", dbAlertAlias);
            beanAliasMap.put("VTransactionLog", dbTrxAlias);
            beanAliasMap.put("VTUser", dbUserAlias);
            beanAliasMap.put("VCryptTrackerUserNodeLog", dbUserNodeLogAlias);
            beanAliasMap.put("VIPLocationMap", dbLocationMapAlias);
            beanAliasMap.put("VCryptFingerPrint", "vFingerprint");
            
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            // Receives one list of matching log ids per entity-data filter; the lists are
            // intersected after the loop.
            List<List> listOfList = new ArrayList<List>();
            List<OARMQueryExpression> searchFilters = query.getAttrList();
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ", Got " + searchFilters.size() + " search filters");
            }
            boolean trxDefIdPresent = false;
            Iterator searchFilterItr = searchFilters.iterator();
            while (searchFilterItr.hasNext()) {
                OARMQueryExpression queryExpr = (OARMQueryExpression)searchFilterItr.next();
                // Only a transaction definition filter with a non-null value counts; without one
                // the search is refused once the loop has finished.
                if (queryExpr.getAttribute().equals(SearchTransactionLogQuery.TRX_DEF_ID) &&
                    queryExpr.getAttrValue() != null) {
                    trxDefIdPresent = true;
                }
                // These four attributes are columns of VTransactionLog itself, so they only add a
                // comparison and need no join.
                if (queryExpr.getAttribute().equals(SearchTransactionLogQuery.TRX_DEF_ID) ||
                    queryExpr.getAttribute().equals(SearchTransactionLogQuery.TRX_LOG_ID) ||
                    queryExpr.getAttribute().equals(SearchTransactionLogQuery.TRANSACTION_STATUS) ||
                    queryExpr.getAttribute().equals(SearchTransactionLogQuery.TRANSACTION_DATE)) {
                    OARMQueryConverter.addCompare(dbQuery,  (String) beanAliasMap.get(queryExpr.getAttribute().getDBBeanName()),
                       queryExpr);
                } else if (queryExpr.getAttribute().equals(SearchTransactionLogQuery.ALERT_LEVEL)) {
                    OARMQueryConverter.addCompare(dbQuery, (String) beanAliasMap.get(queryExpr.getAttribute().getDBBeanName()),
                        queryExpr);
                    // The alert-level filter adds VAlert to both FROM lists and ties the alert
                    // rows to the log by request id, and also by log id when
                    // includeTransactionIdInAlert is set.
                    countQueryString = countQueryString + ", VAlert " + dbAlertAlias;
                    queryString = queryString + ", VAlert " + dbAlertAlias;
                    dbQuery.addCompareAttributes(dbAlertAlias + ".requestId", 1, dbTrxAlias + ".requestId");
                    if (includeTransactionIdInAlert.getValue()) {
                        dbQuery.addCompareAttributes(dbTrxAlias + ".logId", 1, dbAlertAlias + ".transactionLogId");
                    }
                } else if (queryExpr.getAttribute().equals(SearchTransactionLogQuery.USER_NAME)) {
                    OARMQueryConverter.addCompare(dbQuery, (String) beanAliasMap.get(queryExpr.getAttribute().getDBBeanName()),
                        queryExpr);
                    countQueryString = countQueryString + ", VTUser " + dbUserAlias;
                    queryString = queryString + ", VTUser " + dbUserAlias;
                    // User-name filters join VTUser by comparing its localUserId with the log's
                    // userId.
                    dbQuery.addCompareAttributes(dbUserAlias + ".localUserId", 1, dbTrxAlias + ".userId");
                } else if (queryExpr.getAttribute().equals(SearchTransactionLogQuery.APPLICATION_ID)) {                         
                    // Application, session, fingerprint-type, user and device filters compare
                    // node-log columns. The first of them adds the node-log join on request id and
                    // the node-log FROM entry; later ones find both flags set and only add their
                    // own comparison.
                    OARMQueryConverter.addCompare(dbQuery, (String) beanAliasMap.get(queryExpr.getAttribute().getDBBeanName()),
                        queryExpr);
                    if (!txnNodeLogPresent) {
                        dbQuery.addCompareAttributes(dbUserNodeLogAlias + ".requestId", 1, dbTrxAlias + ".requestId");
                        txnNodeLogPresent = true;
                        if (!txnQueryStringAdded) {
                            countQueryString = countQueryString + ", VCryptTrackerUserNodeLog " + dbUserNodeLogAlias;
                            queryString = queryString + ", VCryptTrackerUserNodeLog " +  dbUserNodeLogAlias;
                            txnQueryStringAdded = true;
                        }
                    }
                } else if(queryExpr.getAttribute().equals(SearchTransactionLogQuery.SESSION_ID)) {
                    OARMQueryConverter.addCompare(dbQuery, (String) beanAliasMap.get(queryExpr.getAttribute().getDBBeanName()),
                        queryExpr);
                    if (!txnNodeLogPresent) {
                        dbQuery.addCompareAttributes(dbUserNodeLogAlias + ".requestId", 1, dbTrxAlias + ".requestId");
                        txnNodeLogPresent = true;
                        if (!txnQueryStringAdded) {
                            countQueryString = countQueryString + ", VCryptTrackerUserNodeLog " + dbUserNodeLogAlias;
                            queryString = queryString + ", VCryptTrackerUserNodeLog " +  dbUserNodeLogAlias;
                            txnQueryStringAdded = true;
                        }
                    }
                } else if (queryExpr.getAttribute().equals(SearchTransactionLogQuery.FPRINT_TYPE)) {
                    // Fingerprint-type filters need the node log and, once per search,
                    // VCryptFingerPrint under the alias vFingerprint.
                    OARMQueryConverter.addCompare(dbQuery,
                        (String) beanAliasMap.get(queryExpr.getAttribute().getDBBeanName()), queryExpr);
                    if (!txnNodeLogPresent) {
                        dbQuery.addCompareAttributes(dbUserNodeLogAlias + ".requestId", 1, dbTrxAlias +
                            ".requestId");
                        txnNodeLogPresent = true;
                        if (!txnQueryStringAdded) {
                            countQueryString = countQueryString + ", VCryptTrackerUserNodeLog " + dbUserNodeLogAlias;
                            queryString = queryString + ", VCryptTrackerUserNodeLog " + dbUserNodeLogAlias;
                            txnQueryStringAdded = true;
                        }                        
                    }
                    if (!fingerprintAdded) {
                        countQueryString = countQueryString + ", VCryptFingerPrint vFingerprint ";
                        queryString = queryString + ", VCryptFingerPrint vFingerprint ";
                        // The node log's digitalFingerPrintId and fingerPrintId comparisons with
                        // the fingerprint id are placed in one condition expression inside one
                        // condition list, which is added to the query as a single condition rather
                        // than as two separate comparisons.
                        AlvotoConditionList orList = new AlvotoConditionList(101);
                        AlvotoConditionExpr orCondition = new AlvotoConditionExpr(101);
                        orCondition.addCompareAttributes(dbUserNodeLogAlias + ".digitalFingerPrintId", 1, "vFingerprint.fingerPrintId");
                        orCondition.addCompareAttributes(dbUserNodeLogAlias + ".fingerPrintId", 1, "vFingerprint.fingerPrintId");
                        orList.add(orCondition);
                        dbQuery.addCondition(orList, 100);
                        fingerprintAdded = true;
                    }
                } else if (queryExpr.getAttribute().equals(SearchTransactionLogQuery.USER_ID)) {
                    OARMQueryConverter.addCompare(dbQuery,
                        (String) beanAliasMap.get(queryExpr.getAttribute().getDBBeanName()), queryExpr);
                    if (!txnNodeLogPresent) {
                        dbQuery.addCompareAttributes(dbUserNodeLogAlias + ".requestId", 1, dbTrxAlias +
                            ".requestId");
                        txnNodeLogPresent = true;
                        if (!txnQueryStringAdded) {
                            countQueryString = countQueryString + ", VCryptTrackerUserNodeLog " + dbUserNodeLogAlias;
                            queryString = queryString + ", VCryptTrackerUserNodeLog " + dbUserNodeLogAlias;
                            txnQueryStringAdded = true;
                        }
                    }
                } else if (queryExpr.getAttribute().equals(SearchTransactionLogQuery.DEVICE_ID)) {
                    OARMQueryConverter.addCompare(dbQuery,
                        (String) beanAliasMap.get(queryExpr.getAttribute().getDBBeanName()), queryExpr);
                    if (!txnNodeLogPresent) {
                        dbQuery.addCompareAttributes(dbUserNodeLogAlias + ".requestId", 1, dbTrxAlias +
                            ".requestId");
                        txnNodeLogPresent = true;
                        if (!txnQueryStringAdded) {
                            countQueryString = countQueryString + ", VCryptTrackerUserNodeLog " + dbUserNodeLogAlias;
                            queryString = queryString + ", VCryptTrackerUserNodeLog " + dbUserNodeLogAlias;
                            txnQueryStringAdded = true;
                        }
                    }
                } else if (queryExpr.getAttribute().equals(SearchTransactionLogQuery.COUNTRY_ID) || 
                    queryExpr.getAttribute().equals(SearchTransactionLogQuery.STATE_ID) ||
                    queryExpr.getAttribute().equals(SearchTransactionLogQuery.CITY_ID)) {
                    // The location filters join VIPLocationMap on the node log's base IP, and the
                    // node log on the transaction's request id.
                    if (!locationAdded) {
                        // The location map is joined on the node log's base IP address, so the
                        // node-log join and FROM entry are added here too when no earlier filter
                        // has added them.
                        countQueryString = countQueryString + ", VIPLocationMap " + dbLocationMapAlias;
                        queryString = queryString + ", VIPLocationMap " + dbLocationMapAlias;
                        dbQuery.addCompareAttributes(dbUserNodeLogAlias + ".baseIPAddr", 1, dbLocationMapAlias + ".fromIPAddr");
                        locationAdded = true;
                        if (!txnNodeLogPresent) {
                            dbQuery.addCompareAttributes(dbUserNodeLogAlias + ".requestId", 1, dbTrxAlias + ".requestId");
                            txnNodeLogPresent = true;
                        }
                        if (!txnQueryStringAdded) {
                            countQueryString = countQueryString + ", VCryptTrackerUserNodeLog " + dbUserNodeLogAlias;
                            queryString = queryString + ", VCryptTrackerUserNodeLog " + dbUserNodeLogAlias;
                            txnQueryStringAdded = true;
                        }
                    }
                   OARMQueryConverter.addCompare(dbQuery, (String) beanAliasMap.get(queryExpr.getAttribute().getDBBeanName()),
                       queryExpr);
                } else if (queryExpr.getAttribute().equals(SearchTransactionLogQuery.IP_ADDRESS)){
                    
                    // IP filters expect a String value. A value that IPUtil.isValidIP rejects ends
                    // the search with IP_ADDRESS_VALIDATION_FAILED before any query runs.
                    String ipVal = (String)queryExpr.getAttrValue();
                    boolean isValidIP = IPUtil.isValidIP(ipVal);
                    if (!isValidIP) {
                        logger.error(funcName + ", Encountered a problem in transaction data attr " +
                            "while searching transaction logs.");
                        rollBackTransaction(funcName);
                        retValue = new OARMQueryResponse<OARMTxnLog[]>(context, getMessage(OARMConstants.Message.IP_ADDRESS_VALIDATION_FAILED));
                        return retValue;            
                    }
                    // This branch adds the node-log request-id join itself and guards only the
                    // FROM entry with txnQueryStringAdded.
                    dbQuery.addCompareAttributes(dbUserNodeLogAlias + ".requestId", 1, dbTrxAlias + ".requestId");
                    if (!txnQueryStringAdded) {
                        countQueryString = countQueryString + ", VCryptTrackerUserNodeLog " + dbUserNodeLogAlias;
                        queryString = queryString + ", VCryptTrackerUserNodeLog " + dbUserNodeLogAlias;
                        txnQueryStringAdded = true;
                    }
                    OARMQueryConverter.addCompare(dbQuery,(String)beanAliasMap.get(queryExpr.getAttribute().getDBBeanName()),
                        queryExpr);
                } else if (queryExpr.getAttribute().equals(SearchTransactionLogQuery.TXN_DATA)) {
                    // Transaction-data filter values have the form elementId$value, where
                    // elementId is a VTDataDefElement id. elemDataList collects the values to
                    // compare: for IN it gets the second token of every item, and attrValue ends
                    // as the last item, whose element id is then used for the whole list.
                    ArrayList<String> elemDataList = new ArrayList<String>();
                    String attrValue = null;
                    String endValue = null;
                    if (OARMQueryExpression.queryOperator.IN.equals(queryExpr.getOper())) {
                        ArrayList<String> attrValueList = (ArrayList<String>) queryExpr.getAttrValue();
                        if (attrValueList != null && !attrValueList.isEmpty()) {
                            for (String attr : attrValueList) {
                                StringTokenizer st = new StringTokenizer(attr, "$");
                                // StringTokenizer skips empty tokens, so an item such as "42$" has
                                // one token and is rejected, while "42$$9" counts as two tokens
                                // and passes.
                                if (st.countTokens() < 2) {
                                    logger.error(funcName + ", Encountered a problem in transaction data attr " +
                                        "while searching transaction logs.");
                                    rollBackTransaction(funcName);
                                    retValue = new OARMQueryResponse<OARMTxnLog[]>(context,
                                        getMessage(OARMConstants.Message.TRX_LOG_SEARCH_QUERY_WRONG_FORMAT_TXNDATA_ATTR));
                                    return retValue;
                                }
                                st.nextToken();
                                elemDataList.add(st.nextToken());
                                attrValue = attr;
                            }
                        }
                    } else if (OARMQueryExpression.queryOperator.BETWEEN.equals(queryExpr.getOper())) {
                        // BETWEEN takes both bounds in the same form, elementId$start and
                        // elementId$end.
                        attrValue = (String) queryExpr.getAttrValue();
                        endValue = (String) queryExpr.getEndValue();
                    } else {
                        attrValue = (String) queryExpr.getAttrValue();
                    }
                    // Splits the single value, or the last IN item, into element id and value;
                    // exactly two tokens are required, so a value that itself contains "$" is
                    // rejected as a wrong format. Example: "42$100" gives tempList [42, 100]. An
                    // IN filter whose list is null or empty leaves attrValue null, and the
                    // tokenizer then throws, which ends in the generic system-error handler.
                    StringTokenizer st = new StringTokenizer(attrValue, "$");
                    List<String> tempList = new ArrayList<String>();
                    while (st.hasMoreTokens()) {
                        String tempStr = st.nextToken();
                        if (tempStr != null)
                            tempList.add(tempStr);
                    }
                    List<String> tempList2 = new ArrayList<String>();
                    if (OARMQueryExpression.queryOperator.BETWEEN.equals(queryExpr.getOper())) {
                        StringTokenizer st2 = new StringTokenizer(endValue, "$");
                        while (st2.hasMoreTokens()) {
                            String tempStr = st2.nextToken();
                            if (tempStr != null)
                                tempList2.add(tempStr);
                        }
                        // The end bound must also split into exactly two tokens; only its value
                        // token is used, the element id coming from the start bound.
                        if (tempList2.size() != 2) {
                            logger.error(funcName + ", Encountered a problem in transaction data attr " +
                                "while searching transaction logs.");
                            rollBackTransaction(funcName);
                            retValue = new OARMQueryResponse<OARMTxnLog[]>(context,
                                getMessage(OARMConstants.Message.TRX_LOG_SEARCH_QUERY_WRONG_FORMAT_TXNDATA_ATTR));
                            return retValue;
                        }
                    }
                    if (tempList.size() != 2) {
                        logger.error(funcName + ", Encountered a problem in transaction data attr " +
                            "while searching transaction logs.");
                        rollBackTransaction(funcName);
                        retValue = new OARMQueryResponse<OARMTxnLog[]>(context,
                            getMessage(OARMConstants.Message.TRX_LOG_SEARCH_QUERY_WRONG_FORMAT_TXNDATA_ATTR));
                        return retValue;
                    }
                    String defElemIdForTrx = tempList.get(0);
                    // The post-increment hands out the next alias, so two transaction-data filters
                    // become trxData0 and trxData1, each joined to the log on its own.
                    String dbTrxDataAlias = "trxData" + trxDataAttrCount++;
                    // For operators other than IN the value list is just the value token of the
                    // single value.
                    if (elemDataList.isEmpty()) {
                        elemDataList.add(tempList.get(1));
                    }
                    try {
                        // A non-numeric element id, or a non-numeric value for a numeric column,
                        // throws NumberFormatException and ends in the wrong-format error below,
                        // after a rollback.
                        Long dataDefElementId = Long.valueOf(defElemIdForTrx);
                        VTDataDefElement dataDefElem =
                            trackerDataAccess.getVTDataDefElement(dataDefElementId);
                        String dbColumn = txnDataNumColMap.get(new Long(dataDefElem.getDataColumn()));
                        Integer dbRowOrder = dataDefElem.getDataRow();            
                        // Columns above 10 are the numeric ones, so values are parsed as Double
                        // and scaled by getMultipliedValue to match the stored form. Example with
                        // the default 3 decimals and a numeric element: BETWEEN "42$1.5" and
                        // "42$2" compares the column between 1500.0 and 2000.0.
                        if (dataDefElem.getDataColumn() > 10) {
                            if (OARMQueryExpression.queryOperator.BETWEEN.equals(queryExpr.getOper())) {

                                Double startElemData = Double.parseDouble(tempList.get(1));
                                Double endElemData = Double.parseDouble(tempList2.get(1));
                                startElemData = getMultipliedValue(dataDefElem, startElemData);
                                endElemData = getMultipliedValue(dataDefElem, endElemData);
                                OARMQueryAttribute attr =
                                    new OARMQueryAttribute(queryExpr.getAttribute().getAttributeName(), dbColumn,
                                        "trxData", OARMQueryAttribute.numberOperationList);
                                OARMQueryExpression queryExpression =
                                    new OARMQueryExpression(attr, startElemData, endElemData);

                                OARMQueryConverter.addCompare(dbQuery, dbTrxDataAlias, queryExpression);
                            } else if (elemDataList.size() == 1) {
                                Double elemData = Double.parseDouble(elemDataList.get(0));
                                elemData = getMultipliedValue(dataDefElem, elemData);
                                // The caller's own query expression is overwritten with the scaled
                                // value, in addition to the new expression built for the trxData
                                // alias, so the query object passed in no longer holds the
                                // original string.
                                queryExpr.setAttrValue(elemData);
                                OARMQueryAttribute attr =
                                    new OARMQueryAttribute(queryExpr.getAttribute().getAttributeName(), dbColumn,
                                        "trxData", OARMQueryAttribute.numberOperationList);
                                OARMQueryExpression queryExpression =
                                    new OARMQueryExpression(attr, queryExpr.getOper(), elemData);
                                OARMQueryConverter.addCompare(dbQuery, dbTrxDataAlias, queryExpression);
                            } else {
                                // As above, the caller's expression receives the scaled list, and
                                // the new expression is given a second, separately converted copy
                                // of it.
                                queryExpr.setAttrValue(convertToDoubleList(elemDataList, dataDefElem));
                                OARMQueryAttribute attr =
                                    new OARMQueryAttribute(queryExpr.getAttribute().getAttributeName(), dbColumn,
                                        "trxData", OARMQueryAttribute.numberOperationList);
                                OARMQueryExpression queryExpression =
                                    new OARMQueryExpression(attr, queryExpr.getOper(), convertToDoubleList(elemDataList,
                                        dataDefElem));
                                OARMQueryConverter.addCompare(dbQuery, dbTrxDataAlias, queryExpression);
                            }
                        } else {
                            // String columns compare the raw value token, or the list of tokens
                            // for IN; for BETWEEN the end token is set as the expression's end
                            // value.
                            if (elemDataList.size() == 1) {
                                OARMQueryAttribute attr =
                                    new OARMQueryAttribute(queryExpr.getAttribute().getAttributeName(), dbColumn,
                                        "trxData", OARMQueryAttribute.stringOperationList);
                                OARMQueryExpression queryExpression =
                                    new OARMQueryExpression(attr, queryExpr.getOper(), elemDataList.get(0));
                                if (OARMQueryExpression.queryOperator.BETWEEN.equals(queryExpr.getOper())) {
                                    queryExpression.setEndValue(tempList2.get(1));
                                }
                                OARMQueryConverter.addCompare(dbQuery, dbTrxDataAlias, queryExpression);
                            } else {
                                OARMQueryAttribute attr =
                                    new OARMQueryAttribute(queryExpr.getAttribute().getAttributeName(), dbColumn,
                                        "trxData", OARMQueryAttribute.stringOperationList);
                                OARMQueryExpression queryExpression =
                                    new OARMQueryExpression(attr, queryExpr.getOper(), elemDataList);
                                OARMQueryConverter.addCompare(dbQuery, dbTrxDataAlias, queryExpression);
                            }
                        }
                        // Restricts the aliased row to the element's data row, so a filter on an
                        // element stored in row 1 cannot match the same column of a row 0 record.
                        dbQuery.addCompare(dbTrxDataAlias + ".rowOrder", 1, dbRowOrder);
                    } catch (NumberFormatException ne) {
                        logger.error(funcName + ", Encountered number format exception in transaction data " +
                            "attr while searching transaction logs. Exception message = [" + ne.getMessage() + "]", ne);
                        rollBackTransaction(funcName);
                        retValue = new OARMQueryResponse<OARMTxnLog[]>(context,
                            getMessage(OARMConstants.Message.TRX_LOG_SEARCH_QUERY_WRONG_FORMAT_TXNDATA_ATTR));
                        return retValue;
                    }
                    // Each transaction-data filter joins VTTrxData under an alias of its own, so
                    // filters on elements stored in different data rows each match their row.
                    countQueryString = countQueryString + ", VTTrxData " + dbTrxDataAlias;
                    queryString = queryString + ", VTTrxData " + dbTrxDataAlias;
                    dbQuery.addCompareAttributes(dbTrxDataAlias + ".trxId", 1, dbTrxAlias +
                        ".logId");
                } else if (queryExpr.getAttribute().equals(SearchTransactionLogQuery.ENT_DATA)) {

                    // Entity-data filter values have the form elementId$value$mapId[$mapId...],
                    // the trailing ids naming the transaction-to-entity definition maps to search,
                    // so at least three tokens are required. Example: "77$123$9$10" compares
                    // element 77 with 123 in entities linked through the map id list [9, 10].
                    List longList = new ArrayList();
                    ArrayList<String> elemDataList = new ArrayList<String>();
                    String attrValue = null;
                    
                    // For IN the value token of each item is collected, while the element id and
                    // the map ids come from the last item only.
                    if (OARMQueryExpression.queryOperator.IN.equals(queryExpr.getOper())) {
                        ArrayList<String> attrValueList = (ArrayList<String>) queryExpr.getAttrValue();
                        if (attrValueList != null && !attrValueList.isEmpty()) {
                            for (String attr : attrValueList) {
                                StringTokenizer st = new StringTokenizer(attr, "$");
                                if (st.countTokens() < 3) {
                                    logger.error(funcName + ", Encountered a problem in entity  data attr " +
                                        "while searching transaction logs.");
                                    rollBackTransaction(funcName);
                                    retValue = new OARMQueryResponse<OARMTxnLog[]>(context,
                                        getMessage(OARMConstants.Message.TRX_LOG_SEARCH_QUERY_WRONG_FORMAT_ENTRELDATA_ATTR));
                                    return retValue;
                                }
                                st.nextToken();
                                elemDataList.add(st.nextToken());
                                attrValue = attr;
                            }
                        }            
                    } else {
                        attrValue = (String) queryExpr.getAttrValue();
                    }                   
                    StringTokenizer st = new StringTokenizer(attrValue, "$");
                    List<String> tempList = new ArrayList<String>();
                    while (st.hasMoreTokens()) {
                        String tempStr = st.nextToken();
                        if (tempStr != null)
                            tempList.add(tempStr);
                    }
                    if (tempList.size() < 3) {
                        logger.error(funcName + ", Encountered a problem in entity  data attr " +
                            "while searching transaction logs.");
                        rollBackTransaction(funcName);
                        retValue = new OARMQueryResponse<OARMTxnLog[]>(context,
                            getMessage(OARMConstants.Message.TRX_LOG_SEARCH_QUERY_WRONG_FORMAT_ENTRELDATA_ATTR));
                        return retValue;
                    }
                    // A fresh subquery is built for each entity-data filter and run at once,
                    // yielding the ids of the matching logs.
                    boolean entQueryConst = false;
                    AlvotoDBQuery dbEntSubQuery = new AlvotoDBQuery();
                    String defElemIdForEnt = tempList.get(0);
                    if (elemDataList.isEmpty()) {
                        elemDataList.add(tempList.get(1));
                    }
                    // Tokens from the third on are the map ids; they are parsed to Long inside the
                    // try below, so a non-numeric one reports the wrong-format error.
                    List entToTrxDefMapIdList = new ArrayList();
                    for (int i = 0; i < tempList.size(); i++) {
                        if (i != 0 && i != 1) {
                            entToTrxDefMapIdList.add(tempList.get(i));
                        }
                    }
                    try {
                        Long dataDefElementId = Long.valueOf(defElemIdForEnt);
                        List entToTrxDefMapIdLongList = new ArrayList();
                        Iterator entDefItr = entToTrxDefMapIdList.iterator();
                        while (entDefItr.hasNext()) {
                            String entToTrxDefMapIdStr = (String)entDefItr.next();
                            Long entToTrxDefMapId = Long.valueOf(entToTrxDefMapIdStr);
                            entToTrxDefMapIdLongList.add(entToTrxDefMapId);
                        }
                        VTDataDefElement dataDefElem =
                            trackerDataAccess.getVTDataDefElement(dataDefElementId);
                        String dbColumn = entDataNumColMap.get(new Long(dataDefElem.getDataColumn()));
                        Integer dbRowOrder = dataDefElem.getDataRow();  
                        
                        // Numeric entity columns are parsed as Long, not Double as for transaction
                        // data, so a fractional value such as "1.5" fails as a wrong format;
                        // scaling uses the long multiplier, so "7" becomes 7000 with the default 3
                        // decimals.
                        if (dataDefElem.getDataColumn() > 10) {
                             if (elemDataList.size() == 1) {
                                Long elemData = Long.parseLong(elemDataList.get(0));
                                elemData = getMultipliedValue(dataDefElem, elemData);
                                OARMQueryAttribute attr =
                                     new OARMQueryAttribute(queryExpr.getAttribute().getAttributeName(), 
                                                            dbColumn,
                                                            "entData", 
                                                            OARMQueryAttribute.numberOperationList);
                                OARMQueryExpression queryExpression =
                                     new OARMQueryExpression(attr, queryExpr.getOper(), elemData);
                                OARMQueryConverter.addCompare(dbEntSubQuery, "entData", queryExpression);
                            } else {
                                 queryExpr.setAttrValue(convertToLongList(elemDataList, dataDefElem));
                                 OARMQueryAttribute attr =
                                     new OARMQueryAttribute(queryExpr.getAttribute().getAttributeName(), 
                                                            dbColumn, 
                                                            "entData", 
                                                            OARMQueryAttribute.numberOperationList);
                                 OARMQueryExpression queryExpression =
                                     new OARMQueryExpression(attr, 
                                                             queryExpr.getOper(), 
                                                             convertToLongList(elemDataList, dataDefElem));
                                 OARMQueryConverter.addCompare(dbEntSubQuery, "entData", queryExpression);
                             }
                         } else {
                             if (elemDataList.size() == 1) {
                                OARMQueryAttribute attr =
                                     new OARMQueryAttribute(queryExpr.getAttribute().getAttributeName(), dbColumn, "entData",
                                                            OARMQueryAttribute.stringOperationList);
                                OARMQueryExpression queryExpression =
                                     new OARMQueryExpression(attr, queryExpr.getOper(), elemDataList.get(0));
                                OARMQueryConverter.addCompare(dbEntSubQuery, "entData", queryExpression);
                            } else {
                                OARMQueryAttribute attr =
                                     new OARMQueryAttribute(queryExpr.getAttribute().getAttributeName(), dbColumn, "entData",
                                                            OARMQueryAttribute.stringOperationList);
                                OARMQueryExpression queryExpression =
                                     new OARMQueryExpression(attr, queryExpr.getOper(), elemDataList);
                                OARMQueryConverter.addCompare(dbEntSubQuery, "entData", queryExpression);
                            }
                        }
                                 // Restricts the subquery to the listed transaction-to-entity maps
                                 // and to the element's data row.
                                 dbEntSubQuery.addInList("trxDefEntMap.mapId", 11, entToTrxDefMapIdLongList);
                                 dbEntSubQuery.addCompare("entData.rowOrder", 1, dbRowOrder);
                                                         
                    } catch (NumberFormatException ne) {
                        logger.error(funcName + ", Encountered number format exception in entity related data " +
                            "attr while searching transaction logs. Exception message = [" + ne.getMessage() + "]", ne);
                        rollBackTransaction(funcName);
                        retValue = new OARMQueryResponse<OARMTxnLog[]>(context,
                            getMessage(OARMConstants.Message.TRX_LOG_SEARCH_QUERY_WRONG_FORMAT_ENTRELDATA_ATTR));
                        return retValue;              
                    }
                    if (!entQueryConst) {
                        // The subquery walks from the profile row to its data definition map,
                        // entity definition, transaction-to-entity definition map, transaction
                        // definition, entity-transaction link, entity and finally the log, and
                        // returns the distinct log ids that match.
                        entSubqueryString =
                                "select distinct transaction.logId from VTransactionLog transaction, VTEntityOneProfile entData, VTDataDefMap dataDefMap, VTEntityDef entDef, VTTrxDefEntityDefMap trxDefEntMap, VTTrxDef trxDef, VTEntityTrxMap entTrxMap, VTEntityOne entOne";
                        countEntSubQueryString =
                                "select count(distinct transaction) from VTransactionLog transaction,  VTEntityOneProfile entData, VTDataDefMap dataDefMap, VTEntityDef entDef, VTTrxDefEntityDefMap trxDefEntMap, VTTrxDef trxDef, VTEntityTrxMap entTrxMap, VTEntityOne entOne";
                        dbEntSubQuery.addCompareAttributes("entData.dataDefId", 1, "dataDefMap.dataDefId");
                        dbEntSubQuery.addCompare("dataDefMap.relationType", 1, EntityDef.DATA_DEF_DATA);
                        dbEntSubQuery.addCompareAttributes("dataDefMap.parentObjectId", 1, "entDef.entityDefId");
                        dbEntSubQuery.addCompareAttributes("entDef.entityDefId", 1, "trxDefEntMap.entityDefId");
                        dbEntSubQuery.addCompareAttributes("trxDefEntMap.trxDefId", 1, "trxDef.trxDefId");
                        dbEntSubQuery.addCompareAttributes("trxDefEntMap.mapId", 1, "entTrxMap.defMapId");
                        dbEntSubQuery.addCompareAttributes("entTrxMap.objectId", 1, "entOne.entityId");
                        dbEntSubQuery.addCompareAttributes("entOne.entityId", 1, "entData.entityId");
                        dbEntSubQuery.addCompareAttributes("transaction.logId", 1, "entTrxMap.trxId");
                        entQueryConst = true;
                        entDataAttrPresent = true;                  
                    }
                    dbEntSubQuery.setQueryString(entSubqueryString);
                    // The subquery runs inside the filter loop. An empty result answers the whole
                    // search with an empty array straight away, before later filters are checked
                    // and before the transaction definition requirement.
                    List retList = (List) getDataAccessMgr().executeDBQuery(dbEntSubQuery);
                    if (retList.isEmpty()) {
                        retValue = new OARMQueryResponse<OARMTxnLog[]>(new OARMTxnLog[0], context);
                        return retValue;
                    }
                    Iterator itr = retList.iterator();
                    while (itr.hasNext()) {
                        Long logId = (Long) itr.next();
                        longList.add(logId);
                    }
                    // Adds this filter's ids to listOfList for the intersection below.
                    listOfList.add(longList);
                }
            }
            
            // Intersects the id lists: it starts from the first filter's ids and removes each one
            // missing from any other list. Example: [1, 2, 3] and [2, 3, 4] leave [2, 3], which is
            // then added to the main query as a log id list.
            if (entDataAttrPresent) {

                List finalList = new ArrayList();
                List firstList = listOfList.get(0);
                finalList.addAll(firstList);
                Iterator listItr = (Iterator) firstList.iterator();

                while (listItr.hasNext()) {
                    Long logId = (Long) listItr.next();
                    for (int i = 1; i < listOfList.size(); i++) {
                        List tempList = listOfList.get(i);
                        if (!tempList.contains(logId)) {
                            finalList.remove(logId);
                        }
                    }
                }
                // An empty intersection means no log can match every entity filter, so the search
                // ends with an empty array.
                if (finalList.isEmpty()) {
                    rollBackTransaction(funcName);
                    retValue = new OARMQueryResponse<OARMTxnLog[]>(new OARMTxnLog[0], context);
                    return retValue;
                }
                dbQuery.addInList("transaction.logId", 11,
                    finalList);
            }
            
              // The transaction definition requirement is checked only now, after every filter has
              // been validated and any entity subqueries have run.
              if (!trxDefIdPresent) {
                logger.error(funcName + ", SearchTransaction Log Query doesn't contains trx def Ids");
                rollBackTransaction(funcName);
                retValue =
                    new OARMQueryResponse<OARMTxnLog[]>(context, getMessage(OARMConstants.Message
                        .TRX_LOG_SEARCH_QUERY_HAS_NO_TRXDEFID));
                return retValue;
            }
            
            Long rowCount = null;
            // The count runs with countQueryString and the same conditions; its first row is the
            // count, with null read as 0. It runs before ordering and paging are set and before
            // order-by clauses can add joins.
            if (query.isCountRequired()) {
                dbQuery.setQueryString(countQueryString);
                List retList = (List) getDataAccessMgr().executeDBQuery(dbQuery);
                rowCount = (Long) retList.get(0);
                if (rowCount == null) {
                    rowCount = 0L;
                }
            }
            // With count-only set, no rows are fetched and the response carries only the count.
            if (!query.getCountOnly()) {
                // Paging is applied to the page query only; fromIndex and pageSize are unboxed, so
                // both must be set when rows are wanted.
                dbQuery.setQueryString(queryString);
                dbQuery.setFromIndex(query.getFromIndex().intValue());
                dbQuery.setMaxRows(query.getPageSize().intValue());            
                List<OARMQueryOrderByClause> orderByClauses = query.getOrderByClauses();
                if (!orderByClauses.isEmpty()) {
                    for (OARMQueryOrderByClause orderByClause : orderByClauses) {
                        // Derived attributes have no column to sort by and are skipped with a
                        // warning.
                        if (orderByClause.getOARMQueryAttribute().isDerived()) {
                            logger.warn(funcName + ": OrderBy not supported for derived columns, skipping the orderByClause [" +
                                orderByClause + "]");
                            continue;
                        }
                        String dbColumnName = ((String) beanAliasMap.get(orderByClause.getOARMQueryAttribute().getDBBeanName())) +
                            "." + orderByClause.getOARMQueryAttribute().getDBColumnName();
                        // Ordering by a node-log column must add the node-log join when no filter
                        // added it. Other beans are appended to the FROM list with their alias
                        // unless it is there already.
                        if (orderByClause.getOARMQueryAttribute().getDBBeanName().equals("VCryptTrackerUserNodeLog")) {
                            if (!txnNodeLogPresent) {
                                dbQuery.addCompareAttributes(dbUserNodeLogAlias + ".requestId", 1,
                                    dbTrxAlias + ".requestId");
                                txnNodeLogPresent = true;
                                if (!txnQueryStringAdded) {                         
                                    queryString = queryString + ", VCryptTrackerUserNodeLog " + dbUserNodeLogAlias;
                                    txnQueryStringAdded = true;
                                }
                                // A node-log ordering changes only the page query string; the
                                // count, if requested, has already run.
                                dbQuery.setQueryString(queryString);
                            }
                        } else if (!dbQuery.getQueryString().contains(" " + orderByClause.getOARMQueryAttribute().getDBBeanName() +
                            " " + (String) beanAliasMap.get(orderByClause.getOARMQueryAttribute().getDBBeanName()))) {
                            // The check looks for " Bean alias" in the current FROM text: ",
                            // VAlert alert" added by an alert filter contains " VAlert alert", and
                            // "from VTransactionLog transaction" contains " VTransactionLog
                            // transaction", so neither is added again.
                            dbQuery.setQueryString(dbQuery.getQueryString() + " , " +
                                orderByClause.getOARMQueryAttribute().getDBBeanName() + " " +
                                (String) beanAliasMap.get(orderByClause.getOARMQueryAttribute().getDBBeanName()));
                        }
                        if (orderByClause.isAscending()) {
                            dbQuery.addOrderByAsc(dbColumnName);
                        } else {
                            dbQuery.addOrderByDesc(dbColumnName);
                        }
                    }
                } else {
                    // With no order-by clause the newest logs come first.
                    dbQuery.addOrderByDesc("transaction.createTime");
                }
                List retList = (List) getDataAccessMgr().executeDBQuery(dbQuery);
                if (retList != null) {
                    OARMTxnLog[] oTrxLogArr = new OARMTxnLog[retList.size()];
                    Iterator it = retList.iterator();
                    int count = 0;
                    while (it.hasNext()) {
                        VTransactionLog trxLog = (VTransactionLog) it.next();
                        // Each row becomes a summary bean; getOARMTrxLog runs further lookups per
                        // row for the definition, the session id and the alerts.
                        oTrxLogArr[count++] = getOARMTrxLog(trxLog);
                    }
                    retValue = new OARMQueryResponse<OARMTxnLog[]>(oTrxLogArr, context);
                    if (rowCount != null) {
                        retValue.setResultCount(rowCount.longValue());
                        if (logger.isDebugEnabled()) {
                            logger.debug(funcName + "result count=" + rowCount);
                        }
                    }
                } else {
                    retValue = new OARMQueryResponse<OARMTxnLog[]>(new OARMTxnLog[0], context);
                }
            } else {
                // Count-only responses carry a null array and the count. rowCount is set only when
                // isCountRequired is true, so a count-only query without it fails on unboxing and
                // ends as a system error.
                retValue = new OARMQueryResponse<OARMTxnLog[]>(null, context);
                retValue.setResultCount(rowCount.longValue());
            }
        } catch (AlvotoDBException dbe) {
            // Database errors return DB_ERROR_WITH_MESSAGE with the database message; any other
            // exception, including runtime ones from malformed filter values, becomes
            // SYSTEM_ERROR. Both roll back first.
            logger.error(funcName + ", Encountered exception while searching transaction logs. Exception message =" +
                " [" + dbe.getMessage() + "]", dbe);
            rollBackTransaction(funcName);
            retValue = new OARMQueryResponse<OARMTxnLog[]>(context, getMessage(OARMConstants.Message.DB_ERROR_WITH_MESSAGE,
                  new String[] { AdminHelper.getDBExceptionMessage(dbe) } ));
        } catch (Exception e) {
            logger.error(funcName + ", Encountered exception while searching transaction logs. Exception message =" +
                " [" + e.getMessage() + "]", e);
            rollBackTransaction(funcName);
            retValue = new OARMQueryResponse<OARMTxnLog[]>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
        }
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + new String("Exit: Returning OARMQueryResponse = [" + retValue
                    + "], context = [" + context + "], searchQuery = ["
                    + query + "]"));
        }
        return retValue;
    }
    
    /**
     *
     * @param context
     * @param txnLogIds
     * @return OARMQueryResponse object contaning all details of a
     * transaction log like transaction alerts, user node log details,
     * transaction fieldData, and entity details
     */
    @Override
    public OARMQueryResponse<OARMTxnLogDetails[]> getTxnLogDetails(OARMClientContext context,
        List<Long> txnLogIds) {
        String funcName = "getTxnLogDetails(context, txnLogIds)";
        OARMQueryResponse<OARMTxnLogDetails[]> response = null;
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering, context=" + context + 
                    ", txnLogIds=" + txnLogIds);
        }
        try {            
            if (txnLogIds == null || txnLogIds.size() <= 0) {
                response = new OARMQueryResponse<OARMTxnLogDetails[]>(context, 
                        getMessage(OARMConstants.Message.TRX_LOG_ID_CANNOT_BE_NULL));
                return response;
            }
            
            // Sized by the number of ids requested, while the query returns one row per existing
            // log, so unknown or repeated ids leave null slots at the end of the array.
            OARMTxnLogDetails[] txnLogDetailsArr = new OARMTxnLogDetails[txnLogIds.size()];
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            String queryStr = "select transaction from VTransactionLog transaction";
            // One IN query loads all requested logs; rows come back in database order, not in the
            // order of txnLogIds.
            dbQuery.addInList("transaction.logId", 
                    11, txnLogIds);
            
            dbQuery.setQueryString(queryStr);
            List retList = (List) getDataAccessMgr().executeDBQuery(dbQuery);
            
            Iterator iterator = retList.iterator();
            int i = 0;
            while (iterator.hasNext()) {
                VTransactionLog txnLog = (VTransactionLog) iterator.next();                
                // TransactionLogHelper fills the transaction and entity details; the alerts,
                // node-log data and per-checkpoint session details are then added, each costing
                // further queries or user-manager calls for every log.
                OARMTxnLogDetails txnLogDetails = TransactionLogHelper.getInstance(getDataAccessMgr())
                        .getOARMTxnLogDetails(txnLog);
                txnLogDetails.setTrxAlertList(getTrxAlertList(txnLog.getLogId()));
                txnLogDetails.setUserNodeLogData(getUserNodeLogData(context, txnLog.getRequestId()));
                txnLogDetails.setSessionData(populateSessionDetails(context, txnLog.getRequestId(), txnLog.getLogId()));
                txnLogDetailsArr[i] = txnLogDetails;
                i++;
            }
            
            response = new OARMQueryResponse<OARMTxnLogDetails[]>(txnLogDetailsArr, context);
        } catch (AlvotoException be) {
            logger.error(funcName + "Error ", be);
            rollBackTransaction(funcName);
            response = new OARMQueryResponse<OARMTxnLogDetails[]>(context, getMessage(OARMConstants
                                                                                          .Message.DB_ERROR_WITH_MESSAGE,
                                                                                      new String[] { AdminHelper
                                                                                                         .getExceptionMessage(be) }));
            return response;
        } catch (Exception e) {
            logger.error(funcName + ", Encountered exception while searching transaction logs. Exception message = [" +
                e.getMessage() + "]", e);
            response = new OARMQueryResponse<OARMTxnLogDetails[]>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
        }
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Exiting, All done, returning=" + response);
        }
        return response;
    }
    
    /**
     * Returns the transaction and entity details of the given transaction logs,
     * without alerts, user node log or session data.
     */
    @Override
    public OARMQueryResponse<OARMTxnLogDetails[]> getOnlyTxnAndEntityDetails(OARMClientContext context, List<Long> txnLogIds) {
	 String funcName = "getOnlyTxnAndEntityDetails(context, txnLogIds)";
        OARMQueryResponse<OARMTxnLogDetails[]> response = null;
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering, context=" + context + 
                    ", txnLogIds=" + txnLogIds);
        }
        try {            
            if (txnLogIds == null || txnLogIds.size() <= 0) {
                response = new OARMQueryResponse<OARMTxnLogDetails[]>(context, 
                        getMessage(OARMConstants.Message.TRX_LOG_ID_CANNOT_BE_NULL));
                return response;
            }
            
            // Same query and slot layout as getTxnLogDetails, but it stops after the helper's
            // transaction and entity details, so no alert, node-log or checkpoint lookups are
            // made.
            OARMTxnLogDetails[] txnLogDetailsArr = new OARMTxnLogDetails[txnLogIds.size()];
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            String queryStr = "select transaction from VTransactionLog transaction";
            dbQuery.addInList("transaction.logId", 
                    11, txnLogIds);
            
            dbQuery.setQueryString(queryStr);
            List retList = (List) getDataAccessMgr().executeDBQuery(dbQuery);
            
            Iterator iterator = retList.iterator();
            int i = 0;
            while (iterator.hasNext()) {
                VTransactionLog txnLog = (VTransactionLog) iterator.next();                
                OARMTxnLogDetails txnLogDetails = TransactionLogHelper.getInstance(getDataAccessMgr())
                        .getOARMTxnLogDetails(txnLog);               
                txnLogDetailsArr[i] = txnLogDetails;
                i++;
            }
            
            response = new OARMQueryResponse<OARMTxnLogDetails[]>(txnLogDetailsArr, context);
        } catch (AlvotoException be) {
            logger.error(funcName + "Error ", be);
            rollBackTransaction(funcName);
            response = new OARMQueryResponse<OARMTxnLogDetails[]>(context, getMessage(OARMConstants
                                                                                          .Message.DB_ERROR_WITH_MESSAGE,
                                                                                      new String[] { AdminHelper
                                                                                                         .getExceptionMessage(be) }));
            return response;
        } catch (Exception e) {
            logger.error(funcName + ", Encountered exception while searching transaction logs. Exception message = [" +
                e.getMessage() + "]", e);
            response = new OARMQueryResponse<OARMTxnLogDetails[]>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
        }
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Exiting, All done, returning=" + response);
        }
        return response;
    }
     
    @Override
    public OARMQueryResponse<Map<Long,String>> getAllGroupTypesForTxnLog(
    		OARMClientContext context, Long txnDefId) {
    	return null;
    }
    
    /**
     * Parses each string to Long and scales it with getMultipliedValue, keeping the order. A
     * non-integer string throws NumberFormatException to the caller, which getTxnLogs turns into a
     * wrong-format error.
     */
    private ArrayList<Long> convertToLongList(ArrayList<String> stringList, VTDataDefElement dataDefElem) {
        ArrayList<Long> longList = new ArrayList<Long>();
        for (String st : stringList) {
            Long longData = Long.parseLong(st);
            longList.add(getMultipliedValue(dataDefElem, longData));
        }
        return longList;
    }
    
    /**
     * Double counterpart of convertToLongList: parses, scales and keeps order, throwing
     * NumberFormatException on a non-numeric string.
     */
    private ArrayList<Double> convertToDoubleList(ArrayList<String> stringList, VTDataDefElement dataDefElem) {
        ArrayList<Double> doubleList = new ArrayList<Double>();
        for (String st : stringList) {
            Double doubleData = Double.parseDouble(st);
            doubleList.add(getMultipliedValue(dataDefElem, doubleData));
        }
        return doubleList;
    }
    
    /**
     * Converts a search value to the stored form of a numeric element by multiplying it by 10 to
     * the power of tracker.transaction.data.decimals.supported, 3 when unset; for example 12.5
     * becomes 12500.0. Elements of any other data type are returned unchanged. The setting is read
     * again on every call.
     */
    private Double getMultipliedValue(VTDataDefElement trxDataDefElem, Double trxDataValue) {	
        Double numericDataMultiplier = new Double(Math.pow(10,
                                                           AlvotoConfig.getInt("tracker.transaction.data.decimals.supported",
                                                                                 3)));
        if (trxDataDefElem.getDataType() == TransactionUIUtil.NUMERIC_DATA_TYPE)
            return trxDataValue *= numericDataMultiplier;
        else
            return trxDataValue;
    }
    
    /**
     * Long form of the same scaling, using the multiplier as a long: 7 becomes 7000 with 3
     * decimals. A product beyond the long range wraps around without an error.
     */
    private Long getMultipliedValue(VTDataDefElement entDataDefElem, Long entDataValue) {	
        Double numericDataMultiplier = new Double(Math.pow(10,
                                                           AlvotoConfig.getInt("tracker.transaction.data.decimals.supported",
                                                                                 3)));
        if (entDataDefElem.getDataType() == TransactionUIUtil.NUMERIC_DATA_TYPE)
            return entDataValue *= numericDataMultiplier.longValue();
        else
            return entDataValue;
    }
    
    /*
     *  Returns the VTEntityDefs of the given trxDefIds, keyed by the
     *  transaction-to-entity definition map id
     **/
    private Map<Long, VTEntityDef> getVTEntityDefByTrxDefId(List<Long> trxDefIds) 
        throws AlvotoDBException, AlvotoException {
        
        String funcName = "getVTEntityDefByTrxDefId(List<Long> trxDefIds)";
       
        Map<Long, VTEntityDef> entDefMapIdMap = new HashMap<Long, VTEntityDef>();
        if (trxDefIds == null || trxDefIds.size() == 0) {
            
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ": txnDefIds is null or empty");
            }
            return entDefMapIdMap;
        }
        Iterator trxDefIdItr = trxDefIds.iterator();
        while (trxDefIdItr.hasNext()) {
            Long trxDefId = (Long)trxDefIdItr.next();
            // For each transaction definition TransactionUIUtil lists its entity instance
            // definitions; each one is keyed by the id of its transaction-to-entity definition
            // map.
            TransactionEntityMapDef[] entInstDefMap = TransactionUIUtil.getInstance().getEntityInstanceDefs4TrxDef(trxDefId);
            if (entInstDefMap != null && entInstDefMap.length > 0) {
                for (int i = 0; i < entInstDefMap.length; i++) {
                    TransactionEntityMapDef entInstDef = entInstDefMap[i];
                    if (entInstDef != null) {
                        Long mapId = entInstDef.getVTTrxDefEntityDefMap().getMapId();
                        // When the instance carries no EntityDef object its stored entity
                        // definition id is used instead; either way the VTEntityDef is loaded from
                        // the tracker data access, and one that is not found is skipped.
                        if (entInstDef.getEntityDef() == null) {
                        
                            Long entityDefId = entInstDef.getEntityDefId();
                        
                            if (entityDefId != null) {
                        
                                VTEntityDef vEntityDef = trackerDataAccess.getVTEntityDef(entityDefId);
                                if (vEntityDef != null) {
                                    // Keys are map ids, so one entity definition used twice in a
                                    // transaction, under two maps, yields two entries.
                                    entDefMapIdMap.put(mapId, vEntityDef);
                                }
                            }  } else {
                        EntityDef entDef = entInstDef.getEntityDef();
                        Long entDefId = entDef.getEntityDefId();
                        VTEntityDef vtEntDef = trackerDataAccess.getVTEntityDef(entDefId);
                        if (vtEntDef != null) {
                            entDefMapIdMap.put(mapId, vtEntDef);
                        }
                    }  
                }
            }
                }
        }
        return entDefMapIdMap;
        
    }    
    
    /**
     * Loads the map rows for the given ids in one IN query; empty input and an empty result both
     * give Collections.EMPTY_LIST, which callers must not modify.
     */
    private List getVTTrxDefEntityDefMapByMapId(List<Long> mapIds) throws AlvotoDBException {
        
        String funcName = "getVTTrxDefEntityDefMapByMapId(List<Long> mapIds)";
        if (mapIds == null || mapIds.isEmpty()) {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ": mapIds cannot be null" + mapIds);
            }
            return Collections.EMPTY_LIST;
        }
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString("select distinct trxEntMapDef from VTTrxDefEntityDefMap trxEntMapDef");
        dbQuery.addInList("trxEntMapDef.mapId", 
                11, mapIds);
        List retList = (List) getDataAccessMgr().executeDBQuery(dbQuery);
        return (retList == null || retList.isEmpty()) ? Collections.EMPTY_LIST : retList;       
        
    }
    
    /**
     * Builds the attribute field list of one transaction definition from its element definitions,
     * in the order given. Only id, name, resource key, data type as a decimal string and the
     * encrypted flag are set, never values. The bean is returned even for an empty array, then
     * without fields or id.
     */
    private OARMTxnData getOARMTxnData(DataElemDef[] dataElemDefs, Long trxDefId) {
        
        OARMTxnData oarmTxnData = new OARMTxnData();
        if (dataElemDefs != null && dataElemDefs.length > 0) {
            if (trxDefId != null) {
                oarmTxnData.setTxnDefId(trxDefId);
            }
            
            List<OARMTxnFieldData> txnFieldDataList = new ArrayList<OARMTxnFieldData>();
            OARMTxnFieldData txnFieldData = null;
            DataElemDef dataElemDef = null;
            VTDataDefElement dataDefElem = null;
            Long dataDefElemId = null;
            
            for (int i = 0; i < dataElemDefs.length; i++) {
                txnFieldData = new OARMTxnFieldData();
                dataElemDef = (DataElemDef)dataElemDefs[i];
                dataDefElem = dataElemDef.getVTDataDefElement();
                dataDefElemId = dataDefElem.getDataDefElementId();
                String attrName = dataDefElem.getName();
                String nameRBKey = dataDefElem.getNameRBKey();
                txnFieldData.setDataDefElementId(dataDefElemId);
                txnFieldData.setAttrName(attrName);
                txnFieldData.setNameRBKey(nameRBKey);
               
                //  Add attribute type, encrypted
                txnFieldData.setAttrDataType(String.valueOf(dataDefElem.getDataType()));
                txnFieldData.setIsEncrypted(dataDefElem.getIsEncrypted());
                
                txnFieldDataList.add(txnFieldData);
            }
            
            oarmTxnData.setAttrData(txnFieldDataList);
        }
        
        return oarmTxnData;
    }


    /**
     * For each map id, finds the data-element ids of its entity definition in two queries: first
     * the data definitions mapped to that entity definition as data, then their elements ordered
     * by data row and column. The result is keyed by map id, and both queries keep only the
     * statuses in pStatusList.
     */
    private Map<Long, List<Long>> getVTDataDefElementIds4EntDef(Map<Long, VTEntityDef> entDefMapIdMap) 
        throws AlvotoDBException {
        String funcName = "getVTDataDefElementIds4EntDef(Map<Long, VTEntityDef> entDefMapIdMap) ";
        
        Map<Long, List<Long>> entDefDatElemMap = new HashMap<Long, List<Long>>();
        if (entDefMapIdMap == null || entDefMapIdMap.isEmpty()) {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ": entDefMapIdMap cannot be null" + entDefMapIdMap);
            }
            return entDefDatElemMap;
        }
                // The status list used by both queries below, holding the values 1 and 2.
                List pStatusList = new ArrayList();
                pStatusList.add(new Integer(1));
                pStatusList.add(new Integer(2));
        Set mapIdSet = entDefMapIdMap.keySet();
        Iterator itr = mapIdSet.iterator();
        while (itr.hasNext()) {
            
            Long mapId = (Long)itr.next();
            VTEntityDef entDef = entDefMapIdMap.get(mapId);
            Long entDefId = entDef.getEntityDefId();

            // The parent object type is taken from the object type enum entry named VTEntityDef,
            // looked up again for every map id.
            Integer pParentObjType = new Integer(UserDefEnum.getElement("alvoto.object.type.enum", "VTEntityDef").getValue()); 
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString("select distinct dataDef.dataDefId from VTDataDef dataDef, VTDataDefMap dataDefMap");
            dbQuery.addCompareAttributes("dataDef.dataDefId", 1, "dataDefMap.dataDefId");            
            if ( pStatusList != null && pStatusList.size() > 0 ) {            
                dbQuery.addInList("dataDef.status", 
                                  11, pStatusList);
            }
            dbQuery.addCompare("dataDefMap.parentObjectId", 1, entDefId);
            dbQuery.addCompare("dataDefMap.parentObjectType", 1, pParentObjType);
            dbQuery.addCompare("dataDefMap.relationType", 1, EntityDef.DATA_DEF_DATA);
            dbQuery.addOrderByAsc("dataDef.dataDefId");
            if (logger.isDebugEnabled()) {
                logger.debug("getVTDataDefElementIds4EntDef : pParentObjType [" + pParentObjType + "] Status List ["+ pStatusList 
                                      + "]"+ " :dbQuery [" + dbQuery + "]");
            }
            // With no data definitions the map id gets no entry: an empty list adds no IN
            // condition to the next query, which would then take the elements of any object
            // with the same id.
            List dataDefIdList =(List) getDataAccessMgr().executeDBQuery(dbQuery);
            if (dataDefIdList.isEmpty()) {
                continue;
            }
            
            AlvotoDBQuery dbDataDefElemQuery = new AlvotoDBQuery();
            dbDataDefElemQuery.setQueryString("select dataDefElem.dataDefElementId from VTDataDefElement dataDefElem, VTEntityDef entDef, VTDataDefMap dataDefMap");
            dbDataDefElemQuery.addInList("dataDefElem.dataDefId", 
                                          11, dataDefIdList);
            // The element query ties elements back to this entity definition through the data
            // definition map, so only elements of the found data definitions mapped to it are
            // returned.
            dbDataDefElemQuery.addCompare("entDef.entityDefId", 1, entDefId);
            dbDataDefElemQuery.addCompareAttributes("dataDefElem.dataDefId", 1, "dataDefMap.dataDefId");
            dbDataDefElemQuery.addCompareAttributes("dataDefMap.parentObjectId", 1, "entDef.entityDefId");
        
            if ( pStatusList != null && pStatusList.size() > 0 ) {                           
                dbDataDefElemQuery.addInList("dataDefElem.status", 
                                  11, pStatusList);
            }
            
            // Row-then-column order sets the field display order: row 0 column 1, then row 0
            // column 11, then row 1 column 2.
            dbDataDefElemQuery.addOrderByAsc("dataDefElem.dataRow");
            dbDataDefElemQuery.addOrderByAsc("dataDefElem.dataColumn");
            List retList =(List) getDataAccessMgr().executeDBQuery(dbDataDefElemQuery);
            Iterator dataDefElemItr = retList.iterator();
            while (dataDefElemItr.hasNext()) {                     
                Long dataDefElementId = (Long)dataDefElemItr.next();
                // Map ids with no elements get no entry. The callers then give those maps no
                // fields.
                List<Long> relDataElemIds = entDefDatElemMap.get(mapId);
                if (relDataElemIds == null) {
                    relDataElemIds = new ArrayList<Long>();
                    relDataElemIds.add(dataDefElementId);
                    entDefDatElemMap.put(mapId, relDataElemIds);
                } else {
                    relDataElemIds.add(dataDefElementId);
                }
            }
            
        }    
        return entDefDatElemMap;
      
        
    }
    
    /**
     * Entry point for getEntAddFields: resolves the transaction definitions to entity definitions
     * and builds their field descriptions without values; an empty or null list yields an empty
     * array.
     */
    private OARMEntData[] populateEntities(List<Long> txnDefIds) 
        throws AlvotoDBException, AlvotoException {
        
        String funcName = "populateEntities(List<Long> txnDefIds)";
        OARMEntData[] entDataArray = null;
        //  Find the entities associated with transaction
        if (txnDefIds == null || txnDefIds.size() == 0) {
            entDataArray = new OARMEntData[0];
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ": txnDefIds is null or empty");
            }
            return entDataArray;
        }
        
        Map<Long, VTEntityDef> entDefMapIdMap = getVTEntityDefByTrxDefId(txnDefIds);
        entDataArray = populateTopLevelEntities(entDefMapIdMap);
        return entDataArray;       
    }
    
    /**
     * Shorthand for populateTopLevelEntities with no values and no log id.
     */
    private OARMEntData[] populateTopLevelEntities(Map<Long, VTEntityDef> entDefMapIdMap) 
        throws AlvotoDBException, AlvotoException {
        return populateTopLevelEntities(entDefMapIdMap, false, null);
    }
    
   /**
    * Returns one entity instance with its current attribute values. The entity definition must
    * have exactly one data definition mapped as data, the entity's profile rows supply the values,
    * and each active element reads its column from the profile row at its data row. Inconsistent
    * counts or rows return a system error message instead of partial data.
    */
   @Override
   public OARMQueryResponse<OARMEntData> getEntityData(OARMClientContext context, VEntityValueElement entity) {
        String funcName = "getEntityData(Long entityId)";
        OARMEntData entData = new OARMEntData();
        List<OARMEntFieldData> attrData = new ArrayList<OARMEntFieldData>();
        OARMQueryResponse<OARMEntData> retValue = null;
        if (entity == null) {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ": entity is null");
            }
            retValue = new OARMQueryResponse<OARMEntData>(context, 
                    getMessage(OARMConstants.Message.ENTITY_ID_REQUIRED));
            return retValue;
        }
        
        try {
            
            // Both ids are read as primitives, so the value element must carry both an entity id
            // and an entity definition id.
            long entityId = entity.getEntityId();
            long entityDefId = entity.getEntityDefId();
        
            VTEntityOne entOne = trackerDataAccess.getVTEntityOne(entityId);
        
            VTEntityDef entDef = trackerDataAccess.getVTEntityDef(entityDefId);
            String entDefName = entDef.getName();
            List dataDefMaps = trackerDataAccess.
                getVTDataDefMapByParentObjIdTypeAndRelation(entityDefId, 
                    new Integer(UserDefEnum.getElement("alvoto.object.type.enum", 
                        "VTEntityDef").getValue()), EntityDef.DATA_DEF_DATA);
    
            // Zero or several data definition maps leave the element list ambiguous, so the
            // request is answered with a system error.
            if (dataDefMaps.size() != 1) {
                
                retValue = new OARMQueryResponse<OARMEntData>(context,
                        getMessage(OARMConstants.Message.SYSTEM_ERROR));
                return retValue;
                
            }
            
            Date expiryDate = entOne.getExpiryTime();
            
            // Profiles are fetched by entity id together with the entity's expiry time.
            List entOneProfileList = trackerDataAccess.getVTEntityOneProfileByEntityId(entityId,
                expiryDate);
    
            VTEntityOneProfile[] entProfile = new VTEntityOneProfile[entOneProfileList.size()];
    
            Iterator itr = entOneProfileList.iterator();
            VTEntityOneProfile entOneProfile = null;
    
            List<Integer> rowOrderList = new ArrayList<Integer>();
            while (itr.hasNext()) {
    
                entOneProfile = (VTEntityOneProfile) itr.next();
                int rowOrder = entOneProfile.getRowOrder();
                // Each profile must have a distinct row order because it becomes the array index;
                // a repeated row order returns a system error.
                if (rowOrderList.contains(rowOrder)) {
                    retValue = new OARMQueryResponse<OARMEntData>(context,
                            getMessage(OARMConstants.Message.SYSTEM_ERROR));
                    return retValue;                
                }
                rowOrderList.add(rowOrder);
                entProfile[rowOrder] = entOneProfile;
            }
    
            VTDataDefMap dataDefMap = (VTDataDefMap) dataDefMaps.get(0);
            long dataDefId = dataDefMap.getDataDefId();
            List mActiveStatusList = new ArrayList();
            // Only elements whose status is the enum value named active are listed.
            mActiveStatusList.add(new Integer(UserDefEnum.getElement("tracker.transaction.objects.status.enum",
                "active").getValue()));
            List vtDataDefElements = trackerDataAccess.getVTDataDefElementByDataDefId(dataDefId,
                mActiveStatusList);
            Iterator dataDefItr = vtDataDefElements.iterator();
            while (dataDefItr.hasNext()) {
                
                VTDataDefElement dataDefElem = (VTDataDefElement) dataDefItr.next();
                String name = dataDefElem.getName();
                String nameRBKey = dataDefElem.getNameRBKey();
                long dataDefElementId = dataDefElem.getDataDefElementId();
                int column = dataDefElem.getDataColumn();
                int row = dataDefElem.getDataRow();
                // entProfile holds each profile at its row order, which assumes the rows are
                // numbered densely from 0. A row beyond the list length throws
                // ArrayIndexOutOfBoundsException.
                Object value = getEntAttributeData(column, entProfile[row]);
                // Numeric values are stored scaled and are divided back by 10 to the power of the
                // configured decimals using long division, so with 3 decimals a stored 12500 reads
                // as 12.
                if (value != null && dataDefElem.getDataType() == TransactionUIUtil.NUMERIC_DATA_TYPE) {
                    Long numericDataMultiplier =
                        new Double(Math.pow(10, AlvotoConfig.getInt("tracker.transaction.data.decimals.supported",
                                                                     3))).longValue();
                    Long numValue = (Long)value;
                    value = numValue / numericDataMultiplier;
                }
                OARMEntFieldData entFieldData = new OARMEntFieldData();
                entFieldData.setAttrName(name);
                entFieldData.setDataDefElementId(dataDefElementId);
                entFieldData.setNameRBKey(nameRBKey);
                entFieldData.setValue(value);
                entFieldData.setIsEncrypted(dataDefElem.getIsEncrypted());
                attrData.add(entFieldData);
            }
            
            entData.setAttrData(attrData);
            entData.setEntDefId(entityDefId);
            entData.setEntityId(entityId);
            entData.setEntToTrxMapId(entity.getEntTrxMapId());  
            
            entData.setEntityDefName(entDefName);
            entData.setEntitityDefNameRBKey(entDef.getNameRBKey());
            retValue = new OARMQueryResponse<OARMEntData>(entData, context);   
            return retValue; 
        } catch (AlvotoDBException dbe) {
            // Only AlvotoDBException is handled here; other exceptions, such as the index error
            // noted above, leave the method.
            logger.error(funcName + ", Encountered exception while searching entity data. Exception message =" +
                " [" + dbe.getMessage() + "]", dbe);
            rollBackTransaction(funcName);
            retValue = new OARMQueryResponse<OARMEntData>(context, getMessage(OARMConstants.Message.DB_ERROR_WITH_MESSAGE,
                        new String[] { AdminHelper.getDBExceptionMessage(dbe) } ));          
        }
        return retValue;
    }


    /**
     * Builds one OARMEntData per transaction-to-entity definition map: names and resource keys
     * come from the entity definitions in the map, fields from getVTDataDefElementIds4EntDef, and
     * the instance name from the map's relation type. With needValue each entity and its related
     * entities also receive the values recorded for trxLogId. Slots follow the order in which the
     * map rows return.
     */
    private OARMEntData[] populateTopLevelEntities(Map<Long, VTEntityDef> entDefMapIdMap, boolean needValue, Long trxLogId) 
        throws AlvotoDBException, AlvotoException {
                    
        String funcName = "populateTopLevelEntities(Map<Long, VTEntityDef> entDefMapIdMap, boolean needValue, Long trxLogId)";
        OARMEntData[] entDataArray = null;
        if (entDefMapIdMap == null || entDefMapIdMap.isEmpty()) {
            
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ": entDefMapIdMap is null");
            }
            entDataArray = new OARMEntData[0];
            return entDataArray;
        }
        
            OARMEntData entData = null;
            String entDefName = null;
            String entDefNameRBKey = null;
            Long entDefId = null;
            String instanceName = null;
            Long entToTrxMapId = null;
            List<Long> mapIdList = new ArrayList<Long>();
            Set mapIds = entDefMapIdMap.keySet();
            Iterator mapItr = mapIds.iterator();
            Map<Long, String> mapIdNameMap = new HashMap<Long, String>();
            Map<Long, String> mapIdNameRBKeyMap = new HashMap<Long, String>();
            // Collects names and resource keys per map id, so the rows from
            // getVTTrxDefEntityDefMapByMapId can be labelled by their map id.
            while (mapItr.hasNext()) {
                Long mapId = (Long)mapItr.next();
                VTEntityDef vTEntityDef = entDefMapIdMap.get(mapId);
                entDefName = vTEntityDef.getName();
                entDefNameRBKey = vTEntityDef.getNameRBKey();
                entDefId = vTEntityDef.getEntityDefId();
                mapIdNameMap.put(mapId, entDefName);
                mapIdNameRBKeyMap.put(mapId, entDefNameRBKey);
                mapIdList.add(mapId);
            }
            
            Map<Long, List<Long>> entDataElemIdMap = getVTDataDefElementIds4EntDef(entDefMapIdMap);
            // One slot per map id; a map whose entity has no data elements gets no fields.
            entDataArray = new OARMEntData[entDefMapIdMap.size()];
            // Each returned map row fills the next slot; a map id with no row leaves a null slot
            // at the end of the array.
            List VTTrxDefEntityDefMaps = getVTTrxDefEntityDefMapByMapId(mapIdList);
            Iterator trxEntMapItr = VTTrxDefEntityDefMaps.iterator();
            int i = 0;
            while (trxEntMapItr.hasNext()) {
                
                VTTrxDefEntityDefMap trxEntDefMap = (VTTrxDefEntityDefMap)trxEntMapItr.next();
                Long entDefIdfromMap = trxEntDefMap.getEntityDefId();
                entToTrxMapId = trxEntDefMap.getMapId(); 
                String entDefNameRBKeyFromMap = mapIdNameRBKeyMap.get(entToTrxMapId);
                String entDefNamefromMap = mapIdNameMap.get(entToTrxMapId);                
                List<OARMEntFieldData> entFieldDataList = new ArrayList<OARMEntFieldData>();            
                List<Long> dataDefElemIds = entDataElemIdMap.get(entToTrxMapId);    
                if (dataDefElemIds != null) {
                Iterator dataDefElemItr = dataDefElemIds.iterator();
                while (dataDefElemItr.hasNext()) {
                    Long datDefElemId  = (Long)dataDefElemItr.next(); 
                    VTDataDefElement datDefElem = trackerDataAccess.getVTDataDefElement(datDefElemId);
                    OARMEntFieldData  entFieldData = new OARMEntFieldData();                    
                    // Elements whose definition can no longer be loaded are left out of the field
                    // list.
                    if (datDefElem != null) {
                        entFieldData.setAttrName(datDefElem.getName());
                        entFieldData.setNameRBKey(datDefElem.getNameRBKey());
                        entFieldData.setDataDefElementId(datDefElem.getDataDefElementId());
                        entFieldData.setIsEncrypted(datDefElem.getIsEncrypted());                        
                        entFieldDataList.add(entFieldData);
                    }
                 }
                }
                entData = new OARMEntData();
                // The map's relation type serves as the instance name; populateRelatedEntities
                // prefixes it to the relation types of related entities.
                instanceName = trxEntDefMap.getRelationType();    
                if (instanceName != null) {
                    entData.setInstanceName(instanceName);
                }
                entData.setEntToTrxMapId(entToTrxMapId);
                entData.setEntDefId(entDefIdfromMap);
                entData.setEntityDefName(entDefNamefromMap);
                entData.setEntitityDefNameRBKey(entDefNameRBKeyFromMap);
                entData.setAttrData(entFieldDataList);
                // With needValue the log id is passed down, so related entities at every level
                // read values from the same log.
                if (needValue) {
                    populateEntityAttrValues(entData, trxLogId);
                    populateRelatedEntities(entData, true, trxLogId);                    
                } else {
                    populateRelatedEntities(entData);
                }
                entDataArray[i] = entData;
                i++;
        }
        return entDataArray;
    }
    
    /*
     *  Populate values for the given entity from the entity data of the given transaction log
     * 
     *  @param entData
     *  @param trxLogId
     **/
    private void populateEntityAttrValues(OARMEntData entData, Long trxLogId) 
        throws AlvotoDBException {
        
        String funcName = "populateEntityAttrValues(OARMEntData entData, Long trxLogId) ";
        // Without an entity or a log id there are no values to read, so the fields are left as
        // they are.
        if (entData == null || trxLogId == null) {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ": entData or trxLogId is null");
            }
            return;
        }
        Long entTrxMapId = entData.getEntToTrxMapId();
        Integer pParentObjType = new Integer(UserDefEnum.getElement("alvoto.object.type.enum",
                                             "VTEntityDef").getValue());
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        // Selects the profile rows of the entity that trxLogId links through this entity's
        // transaction-to-entity map, restricted to data definitions mapped as data to the entity
        // definition.
        String queryStr = "select distinct entdata from VTEntityOneProfile entdata, VTDataDefMap dataDefMap, " +
                "VTEntityOne entOne, VTEntityTrxMap entTrxMap";
        dbQuery.addCompareAttributes("dataDefMap.dataDefId", 1, "entdata.dataDefId");            
        dbQuery.addCompare("dataDefMap.parentObjectType", 1, pParentObjType);
        dbQuery.addCompare("dataDefMap.parentObjectId", 1, entData.getEntDefId());
        dbQuery.addCompare("dataDefMap.relationType", 1, EntityDef.DATA_DEF_DATA);
        dbQuery.addCompare("entTrxMap.trxId", 1, trxLogId);
        dbQuery.addCompare("entTrxMap.defMapId", 1, entTrxMapId);
        dbQuery.addCompareAttributes("entTrxMap.objectId", 1, "entOne.entityId");
        dbQuery.addCompareAttributes("entdata.entityId", 1, "entOne.entityId");
        // The rows of one profile share their create time; within it they follow the row order.
        dbQuery.addOrderByAsc("entdata.createTime");
        dbQuery.addOrderByAsc("entdata.rowOrder");
        dbQuery.setQueryString(queryStr);
        List retList = (List) getDataAccessMgr().executeDBQuery(dbQuery);
        VTEntityOneProfile[] entProfile = new VTEntityOneProfile[retList.size()];
        Iterator itr = retList.iterator();
        int i = 0;
        while (itr.hasNext()) {
            VTEntityOneProfile entAttrData = (VTEntityOneProfile)itr.next();
            // The entity id is taken from the rows; if rows of several entities match, the last
            // row's id remains.
            entData.setEntityId(entAttrData.getEntityId());
            entProfile[i] = entAttrData;
            i++;
        }
            List<OARMEntFieldData> entFieldDataList = entData.getAttrData();
            Iterator entDataItr = entFieldDataList.iterator();
            // With no profile rows the loop does not run and every field stays without a value.
            while (entDataItr.hasNext() && entProfile.length > 0) {
                
                OARMEntFieldData entFieldData = (OARMEntFieldData)entDataItr.next();
                Long dataDefElementId = entFieldData.getDataDefElementId();
                VTDataDefElement dataDefElem = trackerDataAccess.getVTDataDefElement(dataDefElementId);
                if (dataDefElem != null) {
                    int col = dataDefElem.getDataColumn();
                    int row = dataDefElem.getDataRow();
                    // The row is used as an array index into profiles in query order: by create
                    // time, then by row order starting at 0. A larger row throws.
                    Object value = getEntAttributeData(col, entProfile[row]);
                    // A null column value leaves the field's value unset rather than writing null
                    // into it.
                    if (value != null) {
                        if (dataDefElem.getDataType() == TransactionUIUtil.NUMERIC_DATA_TYPE) {
                            Long numericDataMultiplier =
                                new Double(Math.pow(10, AlvotoConfig.getInt("tracker.transaction.data.decimals.supported",
                                                                             3))).longValue();
                            Long numValue = (Long)value;
                            // Same unscaling as in getEntityData: with 3 decimals a stored 12500
                            // becomes 12.
                            value = numValue / numericDataMultiplier;
                        }
                        entFieldData.setValue(value);
                    }  
                }
      
            }
                
    }  
    
    
    /**
     * Definition-only form, used when no log values are wanted.
     */
    private void populateRelatedEntities(OARMEntData entData) 
        throws AlvotoDBException, AlvotoException {
        populateRelatedEntities(entData, false, null);
    }
    /*
     * Populates the entities related to the given entity
     * 
     * @param entData
     * @param needValue
     * @param trxLogId
     */
    private void populateRelatedEntities(OARMEntData entData, boolean needValue, Long trxLogId) 
        throws AlvotoDBException, AlvotoException {

        String funcName = "populateRelatedEntities(OARMEntData entData, boolean needValue, Long trxLogId)";

        if (entData == null) {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ": entData is null");
            }
            return;
        }

        List entDefIdList = new ArrayList();
        entDefIdList.add(entData.getEntDefId());
        // Loads the entity-to-entity definition maps returned for this entity definition id; with
        // none the entity has no related entities and its related list is left unset.
        List relatedEntities = trackerDataAccess.getVTEntityDefEntityDefMapByEntityDefId1(entDefIdList);
        if (relatedEntities != null && relatedEntities.size() > 0) {
            Iterator relEntItr = relatedEntities.iterator();
            
            List VTEntityDefs = new ArrayList();
            
            Map<Long, VTEntityDef> entDefMapIdMap = new HashMap<Long, VTEntityDef>();
            
            Map<String, Long> entMapIds = new HashMap<String, Long>();            
            while (relEntItr.hasNext()) {
                
                VTEntityDefEntityDefMap entDefMap = (VTEntityDefEntityDefMap)relEntItr.next();
                Long entToEntMapId = entDefMap.getMapId();
                String relType = entDefMap.getRelationType();
                // Relation types of nested entities are chained with "$": an entity with instance
                // name "payer" and a relation "account" is looked up among the transaction's maps
                // under "payer$account".
                String trxRelType = entData.getInstanceName() + "$" + relType;
                // Remembers the entity-to-entity map id per relation type, so the related entities
                // built below can be matched back to it.
                entMapIds.put(relType, entToEntMapId);
                
                // The current entity's transaction-to-entity map gives the transaction definition
                // whose maps are searched for the related entity's definition and chained relation
                // type. Only the first match is used, and its map id keys the related definition.
                VTTrxDefEntityDefMap trxDefMap = trackerDataAccess.getVTTrxDefEntityDefMap(entData.getEntToTrxMapId());                
                if (trxDefMap != null) {
                    List trxDefEntDefMap = trackerDataAccess.
                        getVTTrxDefEntityDefMapByTrxDefEntDefRelType(trxDefMap.getTrxDefId(), entDefMap.getEntityDefId2(), trxRelType);
                    if (trxDefEntDefMap != null && trxDefEntDefMap.size() > 0) {
                        VTTrxDefEntityDefMap defMap = (VTTrxDefEntityDefMap)trxDefEntDefMap.get(0);                        
                        VTEntityDef entDef = trackerDataAccess.getVTEntityDef(entDefMap.getEntityDefId2());
                        if (entDef != null) {
                            entDefMapIdMap.put(defMap.getMapId(), entDef);
                            VTEntityDefs.add(entDef);
                        }            
                        
                    }                    
                    
                }
                
            }
            OARMEntData[] relEnt = null;
            if (needValue) {
                relEnt = populateRelatedEntity(entDefMapIdMap, true, trxLogId);
            } else {
                relEnt = populateRelatedEntity(entDefMapIdMap);
            }
            // populateRelatedEntity names each related entity by the last "$" token of its map's
            // relation type, which is the relType added above, so "payer$account" finds the map id
            // stored under "account".
            for (int i=0; i < relEnt.length; i++) {
            OARMEntData relEntData = relEnt[i];
            if (relEntData != null) {
                relEntData.setEntToEntMapId(entMapIds.get(relEntData.getRelationName()));
            }
            }
            // Recursion ends at entities whose definitions have no related maps, or whose chained
            // relation types match no transaction map.
            entData.setRelatedEntities(relEnt);
            return;
        } 
    }
    
    /**
     * Definition-only form of populateRelatedEntity.
     */
    private OARMEntData[] populateRelatedEntity(Map<Long, VTEntityDef> entDefMapIdMap) 
        throws AlvotoDBException, AlvotoException {
        return populateRelatedEntity(entDefMapIdMap, false, null);
    }
    
    /*
     *  @param entDefMapIdMap related entity definitions keyed by transaction-to-entity definition map id
     *  @return the related entities with their attributes
     **/
    private OARMEntData[] populateRelatedEntity(Map<Long, VTEntityDef> entDefMapIdMap, boolean needValue, Long trxLogId) 
        throws AlvotoDBException, AlvotoException {
        
        String funcName = "populateRelatedEntity(Map<Long, VTEntityDef> entDefMapIdMap, boolean needValue, Long trxLogId)";
        
        OARMEntData[] entDataArray = null;
        
        if (entDefMapIdMap == null || entDefMapIdMap.isEmpty()) {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ": entDefMapIdMap is null");
            }        
        entDataArray = new OARMEntData[0];
        return entDataArray;
        }
 
        // Works like populateTopLevelEntities, but names each entity by its relation instead of an
        // instance name and recurses through populateRelatedEntities for deeper levels.
        entDataArray = new OARMEntData[entDefMapIdMap.size()];
        String relationName = null;
        Long entToTrxMapId = null;
        String entDefName = null;
        String entDefNameRBKey = null;
        Long entDefId = null;
        List<Long> mapIdList = new ArrayList<Long>();
        Set mapIds = entDefMapIdMap.keySet();
        Iterator mapItr = mapIds.iterator();
        Map<Long, String> mapIdEntDefNameMap = new HashMap<Long, String>();
        Map<Long, String> mapIdEntDefNameRBKeyMap = new HashMap<Long, String>();
        while (mapItr.hasNext()) {
    
            Long mapId = (Long)mapItr.next();
            VTEntityDef vTEntityDef = entDefMapIdMap.get(mapId);
            entDefName = vTEntityDef.getName();
            entDefNameRBKey = vTEntityDef.getNameRBKey();
            entDefId = vTEntityDef.getEntityDefId();    
            mapIdEntDefNameMap.put(mapId, entDefName);
            mapIdEntDefNameRBKeyMap.put(mapId, entDefNameRBKey);
            mapIdList.add(mapId);
    }
        Map<Long, List<Long>> entDataElemIdMap = getVTDataDefElementIds4EntDef(entDefMapIdMap);
        List VTTrxDefEntityDefMaps = getVTTrxDefEntityDefMapByMapId(mapIdList);
        Iterator trxEntMapItr = VTTrxDefEntityDefMaps.iterator();
        int i = 0;
        while (trxEntMapItr.hasNext()) {
    
            VTTrxDefEntityDefMap trxEntDefMap = (VTTrxDefEntityDefMap)trxEntMapItr.next();
            Long entDefIdfromMap = trxEntDefMap.getEntityDefId();
            entToTrxMapId = trxEntDefMap.getMapId(); 
            String entDefNamefromMap = mapIdEntDefNameMap.get(entToTrxMapId);                
            String entDefNameRBKeyFromMap = mapIdEntDefNameRBKeyMap.get(entToTrxMapId);                
                OARMEntData entData = new OARMEntData();    
            List<OARMEntFieldData> entFieldDataList = new ArrayList<OARMEntFieldData>();            
                List<Long> dataDefElemIds = entDataElemIdMap.get(entToTrxMapId);   
                if (dataDefElemIds != null) {
                Iterator dataDefElemItr = dataDefElemIds.iterator();
                while (dataDefElemItr.hasNext()) {
                    Long datDefElemId  = (Long)dataDefElemItr.next(); 
                    VTDataDefElement datDefElem = trackerDataAccess.getVTDataDefElement(datDefElemId);
                    OARMEntFieldData  entFieldData = new OARMEntFieldData();                    
                    if (datDefElem != null) {
                        entFieldData.setAttrName(datDefElem.getName());
                        entFieldData.setNameRBKey(datDefElem.getNameRBKey());
                        entFieldData.setDataDefElementId(datDefElem.getDataDefElementId());
                        entFieldData.setIsEncrypted(datDefElem.getIsEncrypted());                        
                        entFieldDataList.add(entFieldData);
                    }
                 }
                }
                relationName = trxEntDefMap.getRelationType();
                StringTokenizer st = null;
                if (relationName != null) {
                    st = new StringTokenizer(relationName, "$");
                }
                // the relation name is the last "$"-separated token of the relation type
                String lastToken = null;
                // A null relation type leaves the name null. Example: "payer$account$bank" yields
                // "bank".
                while (st != null && st.hasMoreTokens()) {
                    lastToken = st.nextToken();
                }    
                entData.setRelationName(lastToken);
            entData.setEntToTrxMapId(entToTrxMapId);
            entData.setEntDefId(entDefIdfromMap);
            entData.setEntitityDefNameRBKey(entDefNameRBKeyFromMap);
            entData.setEntityDefName(entDefNamefromMap);
            entData.setAttrData(entFieldDataList); 
            // needValue is passed on, so every level reads its values from the same log.
            if (needValue) {
                populateEntityAttrValues(entData, trxLogId);                
                populateRelatedEntities(entData, true, trxLogId);                
            } else {
                populateRelatedEntities(entData);
            }
            entDataArray[i] = entData;
                i++;
        }
        return entDataArray;
    } 
    
    /**
     * This method gets user node log details for specified requestId
     * 
     * @param requestId
     *            request id for which used node log details are required
     * @return OARMSessionLocation object encapsulating user node log details
     */
    private OARMSessionLocation getUserNodeLogData(OARMClientContext context, String requestId) {
        // Whatever the user manager reports as failure arrives here as a null response or a null
        // object, which this method returns as null.
        OARMResponse<OARMSessionLocation> response = userManager.getSessionData(context, requestId);
        if (response != null && response.getObject() != null) 
            return response.getObject();
        else
            return null;
    }
    
    /**
     * Get checkpoint details for given requestId and transaction and return
     * one session details object per checkpoint
     * 
     * @param context
     *            OARMClientContext containing client specific details
     * @param requestId
     *            request id for which checkpoint details are required
     * @param transactionId
     *            transaction log id
     * @return list which has information about all checkpoints associated with given requestId
     */

    private List<OARMSessionDetails> populateSessionDetails(OARMClientContext context, String requestId, Long transactionId) {
        
        // Each checkpoint header of the request and transaction becomes one session details entry
        // marked as a checkpoint; a null array gives an empty list.
        OARMResponse<OARMUserCheckpointHeader[]> chkResponse = 
            userManager.getUserCheckPoint(context, requestId, transactionId);
        List<OARMSessionDetails> sessionDataList = new ArrayList<OARMSessionDetails>();
        OARMUserCheckpointHeader[] list = chkResponse.getObject();
        if (list != null) {
            int len = list.length;
            for (int i=0; i<len; i++) {
                OARMUserCheckpointHeader checkpointHeader = list[i];
                OARMSessionDetails sessionData = new OARMSessionDetails();
                sessionData.setIsCheckpoint(true);             
                sessionData.setRequestId(requestId);
                sessionData.setCreateTime(checkpointHeader.getCreateTime());
                sessionData.setTotalTime(checkpointHeader.getTotalTime());
                sessionData.setRuntimeType(checkpointHeader.getRuntimeType());
                sessionData.setFinalAction(checkpointHeader.getFinalAction());
                sessionData.setRiskScore(checkpointHeader.getScore());
                // Details are fetched for each checkpoint by its runtime type and policy set log
                // id and merged into the entry; a failed fetch leaves only the header fields.
                sessionData = populateCheckpointDetails(context, sessionData, getCheckpointDetails(context,
                    requestId, checkpointHeader.getRuntimeType(), 
                    checkpointHeader.getPolicySetLogId(), transactionId));
                sessionDataList.add(sessionData);
            }
        } 

        return sessionDataList;
    }    
    
    /**
     * Copies the non-null lists of a checkpoint into the session entry and returns that same
     * entry; a null checkpoint leaves it unchanged.
     */
    private OARMSessionDetails populateCheckpointDetails(OARMClientContext context, OARMSessionDetails sessionData, OARMUserCheckpoint checkpoint) {
        
        if(checkpoint != null) {
            //  setting alert details
            if(checkpoint.getAlertList() != null)
                sessionData.setAlertList(checkpoint.getAlertList());
            //  setting action details
            if(checkpoint.getActionList() != null) {
                List actionList = new ArrayList();
                Iterator iter = checkpoint.getActionList().iterator();
                while(iter.hasNext()) {
                    String actionName = (String)iter.next();
                    String isFinalAction = AlvotoConfig.getLocalized("oaam.generic.no");
                    // The final action is matched against the raw action name before the name is
                    // localized, so the comparison uses stored names; the matching action is
                    // flagged with the localized yes, the others with no.
                    if(actionName.equals(sessionData.getFinalAction()))
                        isFinalAction = AlvotoConfig.getLocalized("oaam.generic.yes");
                    actionName = OARMEnumConstants.RULE_ACTION_ENUM.getLocalizedElementName(actionName);
                    actionList.add(new AttributeBean(actionName, isFinalAction));
                }
                sessionData.setActionList(actionList);
            }
            //  setting config action details
            if(checkpoint.getConfigActionList() != null)
                sessionData.setConfigActionList(checkpoint.getConfigActionList());
            
            //  setting policy log details
            if(checkpoint.getPolicyList() != null)
                sessionData.setPolicyLogList(checkpoint.getPolicyList());
            //  setting transaction details in case of transaction checkpoint
            if(checkpoint.getUserTransaction() != null) {
                List list = new ArrayList();
                OARMUserTransaction transaction = checkpoint.getUserTransaction();
                OARMUserTransactionDetails trxDetails = getTransactionDetails(context, sessionData.getRequestId(), transaction.getLogId());
                // When the details call fails, details are built from the checkpoint's own
                // transaction; in both cases that transaction is set on the details, so the entry
                // always holds exactly one transaction.
                if(trxDetails == null)
                    trxDetails = new OARMUserTransactionDetails(transaction);
                trxDetails.setUserTransaction(transaction);
                list.add(trxDetails);
                sessionData.setCheckpointTransactionList(list);
            }
        }
        
        return sessionData;
    }
    
    /**
     *  This method gets transaction log details for a given session
     *
     *  @param requestId
     *  @param trxLogId
     *  @return transactionDetails for trxLogId
    **/
    private OARMUserTransactionDetails getTransactionDetails(OARMClientContext context, String requestId, Long trxLogId) {
        
        OARMUserTransactionDetails transaction = null;
        String methodName = "getTransactionDetails:: ";
        if(logger.isDebugEnabled())
            logger.debug(methodName+"- got requestId= "+requestId+", got trxLogId= "+trxLogId);
        
        // A null response and an unsuccessful one both give null, logged at info level.
        OARMResponse<OARMUserTransactionDetails> response = userManager.getUserTransactionDetails(context, requestId, trxLogId);
        if(response == null) {
            if(logger.isInfoEnabled())
                logger.info(methodName+"- getUserTransactionDetails returned null response.");
        }
        //  found session transaction details
        else if(response.isSuccess()) {
            transaction =  (OARMUserTransactionDetails)response.getObject();
            if(logger.isDebugEnabled())
                logger.debug(methodName+"Got session transaction details successfully= "+transaction);
        }
        else {
            if(logger.isInfoEnabled())
                logger.info(methodName+"Error getting session transaction details.");
        }
        return transaction;
    }    
    
    /**
     * Get checkpoint details for given requestId, runTimeType, policySetLogId and transactionId
     * @param context   OARMClientContext containing details of user logging into admin console
     * @param requestId session requestId
     * @param runtimeType   value telling the session checkpoint and transaction checkpoint
     * @param policySetLogId
     * @param transactionId  provides the transaction checkpoint
     * @return OARMUserCheckpoint details with all the checkpoint details encapsulated
     */
    private OARMUserCheckpoint getCheckpointDetails(OARMClientContext context, String requestId, Integer runtimeType, Long policySetLogId, Long transactionId) {
        
        String methodName = "getCheckpointDetails";
        OARMUserCheckpoint checkpoint = null;  
        if(logger.isDebugEnabled())
            logger.debug(methodName+"- got requestId= "+requestId+", got runtimeType= "+runtimeType+
                ", got policySetLogId= "+policySetLogId+", got transactionLogId= "+transactionId);
        // Null and unsuccessful responses both give null, which populateCheckpointDetails treats
        // as no details.
        OARMResponse<OARMUserCheckpoint> response = userManager.getUserCheckpointDetails(context, requestId, runtimeType, policySetLogId, transactionId);
        if(response == null) {
            if(logger.isInfoEnabled())
                logger.info(methodName+"- getUserCheckPointDetails returned null response.");
        }
        //  found session checkpoint details
        else if(response.isSuccess()) {
            checkpoint =  (OARMUserCheckpoint)response.getObject();
            if(logger.isDebugEnabled())
                logger.debug(methodName+"Got session checkpoint details successfully= "+checkpoint);
        }
        else {
            if(logger.isInfoEnabled())
                logger.info(methodName+"Error getting session checkpoint details.");
        }
        return checkpoint;
    }


    /**
     * Reads the profile property for a data-element column with the same layout as
     * entDataNumColMap: 1 to 10 are data1..data10, 11 to 13 are numData0..numData2. Any other
     * column, or a null profile, gives null.
     */
    private Object getEntAttributeData(int col, VTEntityOneProfile newEntityProfile) {
        
        String funcName = "getEntAttributeData(int col, VTEntityOneProfile newEntityProfile) ";
        
        Object data = null;
        if (newEntityProfile == null) {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ": newEntityProfile is null");
            }
            return data;
        }
        
        switch (col) {
        case 1:
            data = newEntityProfile.getData1();
            break;
        case 2:
            data = newEntityProfile.getData2();
            break;
        case 3:
            data = newEntityProfile.getData3();
            break;
        case 4:
            data = newEntityProfile.getData4();
            break;
        case 5:
            data = newEntityProfile.getData5();
            break;
        case 6:
            data = newEntityProfile.getData6();
            break;
        case 7:
            data = newEntityProfile.getData7();
            break;
        case 8:
            data = newEntityProfile.getData8();
            break;
        case 9:
            data = newEntityProfile.getData9();
            break;
        case 10:
            data = newEntityProfile.getData10();
            break;
        case 11:
            data = newEntityProfile.getNumData0();
            break;
        case 12:
            data = newEntityProfile.getNumData1();
            break;
        case 13:
            data = newEntityProfile.getNumData2();
            break;
        }
        return data;
    }
    
    private Object getTrxAttributeData(int col, VTTrxData trxData) {
        
        String funcName = "getTrxAttributeData(int col, VTTrxData trxData) ";
        Object retValue = null;        
        if (trxData == null) {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ": trxData is null");
            }
            return retValue;
        }
        switch (col) {
        case 1:
            retValue = trxData.getData1();
            break;
        case 2:
            retValue = trxData.getData2();
            break;
        case 3:
            retValue = trxData.getData3();
            break;
        case 4:
            retValue = trxData.getData4();
            break;
        case 5:
            retValue = trxData.getData5();
            break;
        case 6:
            retValue = trxData.getData6();
            break;
        case 7:
            retValue = trxData.getData7();
            break;
        case 8:
            retValue = trxData.getData8();
            break;
        case 9:
            retValue = trxData.getData9();
            break;
        case 10:
            retValue = trxData.getData10();
            break;
        case 11:
            retValue = trxData.getNumData0();
            break;
        case 12:
            retValue = trxData.getNumData1();
            break;
        case 13:
            retValue = trxData.getNumData2();
            break;
        }
        return retValue;
    }
    
    private String getTrxAttributeType(Integer col) {
        
        String funcName = "getTrxAttributeType(int col) ";
        String retValue = null;        
        if (col == null) {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ": col is null");
            }
            return retValue;
        }
        switch (col) {
        case 1:
            retValue = "String";
            break;
        case 2:
            retValue = "String";
            break;
        case 3:
            retValue = "String";
            break;
        case 4:
            retValue = "String";
            break;
        case 5:
            retValue = "String";
            break;
        case 6:
            retValue = "String";
            break;
        case 7:
            retValue = "String";
            break;
        case 8:
            retValue = "String";
            break;
        case 9:
            retValue = "String";
            break;
        case 10:
            retValue = "String";
            break;
        case 11:
            retValue = "Long";
            break;
        case 12:
            retValue = "Long";
            break;
        case 13:
            retValue = "Long";
            break;
        }
        return retValue;
    }    
    
    /**
     * Turns one VTransactionLog into the search result bean: the definition's name, description
     * and resource key when the definition exists, the node-log id as the session id, and the
     * log's alerts. Each call makes several lookups; a null log gives an empty bean.
     */
    private OARMTxnLog getOARMTrxLog(VTransactionLog trxLog) throws AlvotoDBException {
        
        String funcName = "getOARMTrxLog(VTransactionLog trxLog)";
        
        OARMTxnLog txnLog = new OARMTxnLog();
        if (trxLog == null) {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ": trxLog or txnDefId is null");
            }
            return txnLog;
        }
        VTTrxDef trxDef = trackerDataAccess.getVTTrxDef(trxLog.getTrxDefId());
        if (trxDef != null) {
            txnLog.setDesc(trxDef.getDescription());
            txnLog.setTxnDefName(trxDef.getName());
            txnLog.setNameRBKey(trxDef.getNameRBKey());
        }
        String requestId = trxLog.getRequestId();
        VCryptTrackerUserNodeLog userNodeLog = trackerDataAccess.getVCryptTrackerUserNodeLogByRequestId(requestId);
        if(userNodeLog != null) {
            txnLog.setSessionId(userNodeLog.getUserNodeLogId());
        }
        // Falls back to the log's own definition id when the definition was not found.
        txnLog.setTxnDefId(trxDef != null ? trxDef.getTrxDefId() : trxLog.getTrxDefId());       
        txnLog.setRequestId(trxLog.getRequestId());        
        txnLog.setStatus(trxLog.getStatus());
        txnLog.setTxnDate(trxLog.getCreateTime());
        txnLog.setTxnLogId(trxLog.getLogId());
        txnLog.setAlertList(UserHelper.getInstance().getOARMAlertsForTxn(trxLog.getLogId()));
        
        return txnLog;
    }    
    
    /**
     *
     * @param txnLogId
     * @return the alerts of the given transaction log, one per alert template
     */
    private List<OARMDetailAlert> getTrxAlertList(Long txnLogId) throws AlvotoDBException {
        
        List<OARMDetailAlert> alerts = new ArrayList<OARMDetailAlert>();
        String funcName = "getTrxAlertList(Long txnLogId)";
        if (txnLogId == null) {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ": txnLogId is null");
            }
            return alerts;
        }
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        // Alerts are matched to the log through its request id, and also through the alert's
        // transactionLogId when includeTransactionIdInAlert is true; each row pairs the alert with
        // its template.
        String queryString = "select alert, template from VAlert alert, VAlertTemplate template, VTransactionLog trxLogs";
        dbQuery.addCompare("trxLogs.logId", 1, txnLogId);
        if (includeTransactionIdInAlert.getValue()) {
            dbQuery.addCompareAttributes("trxLogs.logId", 1, "alert.transactionLogId");
        }
        dbQuery.addCompareAttributes("trxLogs.requestId", 1, "alert.requestId");
        dbQuery.addCompareAttributes("alert.templateId", 1, "template.templateId");
        dbQuery.setQueryString(queryString);
        List retList = (List) getDataAccessMgr().executeDBQuery(dbQuery);
        if (retList != null && !retList.isEmpty()) {
            
            HashMap<Long,OARMDetailAlert> alertMap = new HashMap<Long,OARMDetailAlert>();
            HashMap ruleMaps = new HashMap();
        
            Iterator alertItr = retList.iterator();
                
            while (alertItr.hasNext()) {
                Object[] objArr = (Object[]) alertItr.next();
                VAlert alert = (VAlert) objArr[0];
                VAlertTemplate alertTemplate = (VAlertTemplate) objArr[1];
                // Alerts are grouped by template id: the first alert of a template creates the
                // entry, later ones only update it.
                OARMDetailAlert alertDetail = alertMap.get(alert.getTemplateId());
                
                if (alertDetail == null) {
                    alertDetail = new OARMDetailAlert();
                    alertDetail.setOarmAlertTemplate(new OARMAlertTemplate(alertTemplate.getTemplateId(),
                                                                     alertTemplate.getListId(),
                                                                     alertTemplate.getAlertType(),
                                                                     alertTemplate.getAlertLevel(),
                                                                     alertTemplate.getAlertMessage()));
                alertDetail.getOarmAlertTemplate().setCreateTime(alert.getCreateTime());
                    alertMap.put(alertTemplate.getTemplateId(), alertDetail);
                } else {                    
                    // The entry keeps the latest create time among its alerts: for alerts at t1
                    // and t2 with t1 before t2 it ends at t2, whatever the row order.
                    Date alertDate = alert.getCreateTime();
                    if (alertDetail.getOarmAlertTemplate().getCreateTime() == null) {
                        alertDetail.getOarmAlertTemplate().setCreateTime(alertDate);
                    } else if (alertDetail.getOarmAlertTemplate().getCreateTime().before(alertDate)) {
                        alertDetail.getOarmAlertTemplate().setCreateTime(alertDate);
                    }
                }

                
                 // Get the rule instance name from profiles
                int sourceType = alert.getSourceType();
                OARMDetailAlert currentAlertDetail = alertDetail;
                
                // Rule-sourced alerts add their rule history, looked up by UserHelper with the
                // same ruleMaps passed on each call; alerts from other sources record their source
                // type on the entry instead.
                if (sourceType == OARMDetailAlert.RULE_INSTANCE_SOURCE_TYPE) {
                    //this alert is rule source type
                    OARMPolicyRuleMapHist oarmRuleMapHist = UserHelper.getInstance().getProfileRuleMap(ruleMaps, alert);
                    if (oarmRuleMapHist != null) {
                        alertDetail.addRule(alert.getSourceId(), oarmRuleMapHist);
                    }
                } else {
                    //other alert source
                    alertDetail.updateSourceMap(alert.getSourceType());
                }
            }
        
            // The result follows the iteration order of the HashMap values and is not sorted.
            alerts = new ArrayList<OARMDetailAlert>(alertMap.values());
        }
        
        return alerts;
    }    
    
}
