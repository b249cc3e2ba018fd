package oracle.oaam.server.admin.cases.impl;

import com.alvoto.common.db.AlvotoConditionExpr;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.AlvotoPropertyInt;
import com.alvoto.common.util.DateUtil;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;
import com.alvoto.vcrypt.bean.VActionLog;
import com.alvoto.vcrypt.bean.VActionLogSession;
import com.alvoto.vcrypt.bean.VAlert;
import com.alvoto.vcrypt.bean.VCSRCase;
import com.alvoto.vcrypt.bean.VCity;
import com.alvoto.vcrypt.bean.VCountry;
import com.alvoto.vcrypt.bean.VCryptFingerPrint;
import com.alvoto.vcrypt.bean.VCryptTrackerNode;
import com.alvoto.vcrypt.bean.VCryptTrackerUserNodeLog;
import com.alvoto.vcrypt.bean.VState;
import com.alvoto.vcrypt.bean.VTUserGroup;
import com.alvoto.vcrypt.common.util.VFingerPrintUtil;
import com.alvoto.vcrypt.customercare.util.CaseConstants;
import com.alvoto.vcrypt.dataaccess.intf.VCryptAlertDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptCSRDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptLocationDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptCacheUtil;
import com.alvoto.vcrypt.tracker.transaction.data.Entity;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionLogData;
import com.alvoto.vcrypt.tracker.transaction.util.TransactionHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import oracle.oaam.server.admin.cases.data.CaseActionLog;
import oracle.oaam.server.admin.cases.request.LinkedSessionsQuery;
import oracle.oaam.server.admin.cases.request.RelatedCasesQuery;
import oracle.oaam.server.admin.common.data.OARMAlert;
import oracle.oaam.server.admin.common.data.OARMCity;
import oracle.oaam.server.admin.common.data.OARMCountry;
import oracle.oaam.server.admin.common.data.OARMLocationData;
import oracle.oaam.server.admin.common.data.OARMState;
import oracle.oaam.server.admin.common.data.OARMTrackerNode;
import oracle.oaam.server.admin.common.data.OARMTrackerUserNodeLog;
import oracle.oaam.server.admin.common.datafactory.SessionDataFactory;
import oracle.oaam.server.admin.context.OARMClientContext;
import oracle.oaam.server.admin.context.OARMSessionContext;
import oracle.oaam.server.admin.helper.UserHelper;
import oracle.oaam.server.admin.impl.AdminRequestProcessor;
import oracle.oaam.server.admin.intf.CustomerCareManager;
import oracle.oaam.server.admin.request.OARMQueryExpression;
import oracle.oaam.server.admin.request.OARMQueryOrderByClause;
import oracle.oaam.server.admin.usermanager.data.UserSessionData;
import oracle.oaam.server.admin.util.OARMQueryConverter;

/**
 * Implementation of the customer care manager interface.
 */
public class CustomerCareManagerImpl extends AdminRequestProcessor implements CustomerCareManager
{
    
    private static Logger logger = Logger.getLogger(CustomerCareManagerImpl.class);

    private static VCryptCSRDataAccess caseDataAccess = null;
    private static VCryptTrackerDataAccess trackerDataAccess = null;
    private static VCryptLocationDataAccess locationDataAccess = null;
    private static VCryptAlertDataAccess alertDataAccess = null;

    private static UserDefEnum actionEnum = null;
    private static final AlvotoPropertyInt maxElementsForIn = new AlvotoPropertyInt("customercare.db.maxelementsforin",1000);
    private static final AlvotoPropertyInt maxRelatedDataRecords = new AlvotoPropertyInt("customercare.db.related.data.records", -1); // (-1)unlimited

    /**
     * gest user allowed sub action map for the client context
     * @param context  
     * @param dbCaseBean
     * @return map with key as allowed action and value as its allowed sub actions
     */
    private HashMap<Integer, Integer[]> getAllowedSubActions(OARMClientContext context, VCSRCase dbCaseBean) {
        HashMap<Integer, Integer[]> allowedSubActions = new HashMap<Integer, Integer[]>();
        int[] allowedActions = getAllowedActions(context, dbCaseBean);
        
        if (allowedActions != null && allowedActions.length > 0) {
            int subActions[];
            UserDefEnumElement element;
            String subActionEnumName;
            UserDefEnum subActionsEnum;
            for (int actionsIndex = 0; actionsIndex < allowedActions.length; actionsIndex++) {
                // Actions whose value has no element in actionEnum are left out of the map
                // entirely.
                element = actionEnum.getElement(allowedActions[actionsIndex]);
                if (element != null) {
                    subActionEnumName = element.getProperty("subactionlist");
                    if (!StringUtil.isEmpty(subActionEnumName)) {
                        subActionsEnum = UserDefEnum.getEnum(subActionEnumName);
                        subActions = subActionsEnum.getAllElementValues();
                        
                        // A null element list or a list with no elements gives the action an empty
                        // array, so every allowed action that has an enum element appears in the
                        // map.
                        if (subActions != null & subActions.length > 0) {
                            Integer[] subActionsInteger = new Integer[subActions.length];
                            for (int subActionsIndex = 0; subActionsIndex < subActions.length; subActionsIndex++) {
                                subActionsInteger[subActionsIndex] = new Integer(subActions[subActionsIndex]);
                            }
                            allowedSubActions.put(new Integer(element.getValue()), subActionsInteger);
                        } else {
                            // The action is still listed, with no sub actions, so callers can tell
                            // it apart from an action that is not allowed.
                            allowedSubActions.put(new Integer(element.getValue()), new Integer[0]);
                        }
                    } else {
                        allowedSubActions.put(new Integer(element.getValue()), new Integer[0]);
                    }
                }
            }
        }
      
        return allowedSubActions;
    }
    
    /**
     * sets expiration time for the case bean
     * @param dbCaseBean
     */
    private void setExpirationTime(VCSRCase dbCaseBean) {
        // Closed cases have their expiry cleared whatever their type; case types other than agent
        // and CSR are left unchanged.
        if (CaseConstants.closedStatus == dbCaseBean.getCaseStatus()) {
            dbCaseBean.setExpirationTime(null);
        } else if (dbCaseBean.getCaseType() == CaseConstants.CASE_AGENT_TYPE) {
            setExpirationTime(dbCaseBean, AlvotoConfig.getInt("customercare.case.expirybehavior.enum.agentcase.durationInHrs", 24));
        } else if (dbCaseBean.getCaseType() == CaseConstants.CASE_CSR_TYPE) {
            setExpirationTime(dbCaseBean, AlvotoConfig.getInt("customercare.case.expirybehavior.enum.csrcase.durationInHrs", 24));
        }      
    }
    
    /***
     * sets expiration time for the case bean
     * @param dbCaseBean
     * @param durationInHrs
     */
    private void setExpirationTime(VCSRCase dbCaseBean, int durationInHrs) {
        if (logger.isDebugEnabled()) {
            logger.debug("setExpirationTime()::Got expiration duration= " + durationInHrs);
        }
        // The expiry is set only when the expiry behaviour for the case type is something other
        // than "none"; otherwise the current value is kept.
        boolean update = false;
        if (dbCaseBean.getCaseType() == CaseConstants.CASE_AGENT_TYPE) {
            if (!CaseConstants.AGENTCASE_EXPIRY_BEHAVIOR.equals("none"))
                update = true;
        } else if (dbCaseBean.getCaseType() == CaseConstants.CASE_CSR_TYPE) {
            if (!CaseConstants.CSRCASE_EXPIRY_BEHAVIOR.equals("none"))
                update = true;
        }
        if (update) {
            // For example, a duration of 24 sets the expiry 24 hours from now.
            dbCaseBean.setExpirationTime(DateUtil.getExtendedDate(durationInHrs));
        }
    }       
    
    /**
     * updates case with new extension time if required
     * @param updatedCase
     * @return updated case from database
     * @throws AlvotoDBException
     */
    private VCSRCase updateCase(VCSRCase updatedCase) throws AlvotoDBException
    {
        VCSRCase result = null;
        if (updatedCase != null) {
            if (logger.isDebugEnabled()) {
                logger.debug("Enter updateCaseNoTrans()::caseId= " + updatedCase.getCaseId());
            }
            // Agent cases reset their expiry on each update by default, CSR cases only when
            // configured to; the update time is set and the case saved in either case.
            if (updatedCase.getCaseType() == CaseConstants.CASE_AGENT_TYPE) {
                if (AlvotoConfig.getBoolean("customercare.case.expirybehavior.enum.agentcase.resetonaccess",true)) {
                    setExpirationTime(updatedCase);
                }
            } else if (updatedCase.getCaseType() == CaseConstants.CASE_CSR_TYPE) {
                if (AlvotoConfig.getBoolean("customercare.case.expirybehavior.enum.csrcase.resetonaccess",false)) {
                    setExpirationTime(updatedCase);
                }
            }
            updatedCase.setUpdateTime(new Date());
            // The bean returned by the data access layer is what is returned, not the bean passed
            // in.
            result = caseDataAccess.setVCSRCase(updatedCase);
            if (logger.isDebugEnabled()) {
                logger.debug("Exit updateCaseNoTrans()::caseId= " + updatedCase.getCaseId() + ", returning=" + result);
            }
        } else {
            if (logger.isDebugEnabled()) {
                logger.debug("Enter updateCaseNoTrans():: input case is null, returning null");
            }
        }
        return result;
    }
    
    /**
     * constructs CaseActionLog bean from VActionLog and VActionLogSession objects
     * @param vActionLog
     * @param vActionLogSession
     * @return object of CaseActionLog
     */
    private CaseActionLog getCaseActionLog(VActionLog vActionLog, VActionLogSession vActionLogSession){
        int subActionEnum = 0;
        String subActionEnumName = null;
        // Sub action details are resolved only when the log carries data; otherwise the sub action
        // stays 0 and its enum name stays null.
        if (vActionLog.getData() != null) {
            UserDefEnumElement actionEnumElement = UserDefEnum.getElement("customercare.case.actiontype.enum",vActionLog.getAction());
            subActionEnumName = actionEnumElement.getProperty("subactionlist");
            if (!StringUtil.isEmpty(subActionEnumName)) {
                subActionEnum = getActionEnumFromEnumOrDescription(subActionEnumName, vActionLog.getData());
            }

         }
         return new CaseActionLog(vActionLogSession.getAdminLoginId(), vActionLog.getLogId(),
                 vActionLog.getSessionId(), vActionLog.getCreateTime(), vActionLog.getUpdateTime(),
                 vActionLog.getCategory(), vActionLog.getAction(), vActionLog.getAccessType(), subActionEnum, subActionEnumName, vActionLog.getNotes());
    }
    
    /**
     * Calendar.HOUR adds hours to the current time, so 24 gives the same time tomorrow; a negative
     * value gives a time in the past.
     */
    private Date getExpirationTime(int expirationExtensionInHrs){
        Calendar fromCal = Calendar.getInstance();
        fromCal.add(Calendar.HOUR, expirationExtensionInHrs);
        return fromCal.getTime();
    }
    
    /**
     * get User Node Log Data Object from VCTrackerNodeLog
     * @param uLog
     * @return OARMTrackerUserNodeLog object
     */
    private OARMTrackerUserNodeLog getTrackerUserNodeLog(VCryptTrackerUserNodeLog uLog) {
        SessionDataFactory factory = SessionDataFactory.INSTANCE;
        OARMTrackerUserNodeLog aLog = factory.getTrackerUserNodeLogUIBean(uLog);
        return aLog;
    }
    
    /**
     * get location bean from ip address
     * @param ipAddr
     * @return OARM Location data
     * @throws AlvotoDBException
     */
    private OARMLocationData getLocationData(String ipAddr) throws AlvotoDBException {
        SessionDataFactory factory = SessionDataFactory.INSTANCE;
        Object[] locs = locationDataAccess.getLocationByIPAddress(ipAddr);
        // The lookup result is read as city, state and country at indexes 0, 1 and 2; a null
        // result gives null for all three.
        VCity city = (locs == null) ? null : (VCity) locs[0];
        VState state = (locs == null) ? null : (VState) locs[1];
        VCountry country = (locs == null) ? null : (VCountry) locs[2];
        OARMCity oCity = factory.getCityUIBean(city);
        OARMState oState = factory.getStateUIBean(state);
        OARMCountry oCountry = factory.getCountryUIBean(country);
        OARMLocationData locData = new OARMLocationData(oCity, oState, oCountry, null);
        return locData;
    }
    
    /**
     * get user agent from fingerprint id corresponding to useragent
     * 
     * @param uLog
     * @return user agent as String
     * @throws AlvotoDBException
     */
    private String getUserAgent(VCryptTrackerUserNodeLog uLog) throws AlvotoDBException {
        String uAgent =  null;
        VCryptFingerPrint agentFp = VFingerPrintUtil.getInstance().getFingerPrint(uLog.getFingerPrintId());
        // A missing fingerprint gives an empty string rather than null.
        uAgent = (agentFp != null) ? agentFp.getDataValue() : "";
        return uAgent;
    }
    
    
    OARMTrackerNode getNodeData(VCryptTrackerUserNodeLog uLog) throws AlvotoDBException {
        OARMTrackerNode node = null;
        SessionDataFactory factory = SessionDataFactory.INSTANCE;
        VCryptTrackerNode tNode = trackerDataAccess.getVCryptTrackerNode(uLog.getNodeId());
        // A node id with no stored node gives null.
        if (tNode != null) {
            node = factory.getTrackerNodeUIBean(tNode);
        }
        return node;
    }
    
    /**
     *  get alerts from user node log data
     * @param uLog
     * @return alerts list of OARMAlert objects
     * @throws AlvotoDBException
     */
    private List<OARMAlert> getAlertsFromDB(VCryptTrackerUserNodeLog uLog) throws AlvotoDBException {
        List alertsFromDB = null;
        List<OARMAlert> retVal = null;
        alertsFromDB = alertDataAccess.getAllVAlertByRequestId(uLog.getRequestId());
        // Returns null, not an empty list, when the data access layer returns no list for the
        // request id.
        if (alertsFromDB == null) { return retVal; }
        OARMAlert oAl;
        SessionDataFactory factory = SessionDataFactory.INSTANCE;
        retVal = new ArrayList<OARMAlert>();
        VAlert al;
        for (Iterator it = alertsFromDB.iterator(); it.hasNext();) {
            al = (VAlert) it.next();
            oAl = factory.getAlertUIBean(al);
            retVal.add(oAl);                    
        }
        return retVal;
    }    
    
    private List getUserGroupIds(List userGroupNames) throws AlvotoDBException{
        
        List groupIdsList  = new ArrayList();
        VCryptCacheUtil cacheUtil = VCryptCacheUtil.getInstance();

        // Each name is looked up on its own: a name with no group is skipped and a lookup failure
        // is logged and skipped, so the result can be shorter than the input.
        for(int i = 0;i < userGroupNames.size(); i++) {
            try{
                VTUserGroup userGroup = cacheUtil.getVTUserGroupByExtGroupId((String)userGroupNames.get(i));
                if(userGroup != null)
                    groupIdsList.add(userGroup.getUserListId());
            }
            catch(Exception e){
                logger.warn("getUserGroupIds(): Exception while fetching VCryptUserGroup from cache using GroupName = [" + userGroupNames.get(i) + "]");
            }
        }
        
        return groupIdsList;
    }

    
private AlvotoDBQuery buildRelatedCasesQuery(Long caseId,ArrayList sessionIds,RelatedCasesQuery query,OARMSessionContext sessionContext) {
        
        String funcName = "buildRelatedCasesQuery()";
        if(logger.isDebugEnabled()) {
            logger.debug(funcName + "Entering: caseId=" + caseId + ", sessionIds=" + sessionIds + ", query=" + query + ", sessionContext=" + sessionContext);
        }
        // A null case id, null or empty session list or null query yields a null query rather than
        // an empty one, so callers must check for null.
        if (caseId == null || sessionIds == null || sessionIds.isEmpty() || query == null) {
            if(logger.isDebugEnabled()) {
                logger.debug(funcName + "Exiting: Incoming data seems incorrect, returning null");
            }
            return null;
        }
        
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        AlvotoConditionExpr orConditionExpression = null;
        // A max rows setting of zero or less, including the default of -1, leaves the row count
        // unbounded; only a positive value caps the result.
        if (maxRelatedDataRecords.getValue() > 0) { dbQuery.setMaxRows(maxRelatedDataRecords.getValue());}
        dbQuery.addCompareAttributes("vCase.extUserId", 1, "vtUser.extUserId");
        // Operator 2 is passed here while the join lines pass 1, so the current case is compared
        // differently from the joins, in line with the aim of listing cases other than this one.
        dbQuery.addCompare("vCase.caseId", 2, caseId);
        
        //1.get related session cases (session cases which are related to the current currentCase via sessions)
        if (sessionIds.size() > 0) {
            AlvotoDBQuery subQuery = new AlvotoDBQuery();
            subQuery.setQueryString("select vCaseMap from VCaseMap vCaseMap");
            if( sessionIds.size() > maxElementsForIn.getValue() ){
                // When more session ids are given than maxElementsForIn allows, only the first
                // maxElementsForIn of them (1000 by default) go into the IN list, so cases linked
                // only through later sessions are not found.
                subQuery.addInList("vCaseMap.objectId", 11, sessionIds.subList(0, maxElementsForIn.getValue()));// restrict the number of input elements 
            }else{
                subQuery.addInList("vCaseMap.objectId", 11, sessionIds);
            }
            subQuery.addCompare("vCaseMap.relationType", 1, new Integer(CaseConstants.OBJECT_TYPE_SESSION));
            subQuery.addCompareAttributes("vCaseMap.caseId", 1, "vCase.caseId");
            //make corresponding joint to match enduser.caseIds with cases
            if ( orConditionExpression == null) {
                orConditionExpression = new AlvotoConditionExpr(101);
            }
            orConditionExpression.addInSubquery("", 13, subQuery);
        }
        
        if (orConditionExpression != null && !orConditionExpression.isEmpty()) {
            dbQuery.addCondition(orConditionExpression, 100);
        }
        
        //set some more requested filtering info
        List<OARMQueryExpression> exprList = query.getAttrList();
        if (exprList != null && !exprList.isEmpty()) {
            Object[] userIds = null;
            Object[] loginIds = null;
            Object[] caseIds = null;
            
            // Each filter kind keeps only its last value: a second user id expression replaces the
            // first rather than adding to it, so every IN list below holds at most one element.
            for (OARMQueryExpression expr: exprList) {
                if (expr.getAttribute() == RelatedCasesQuery.CASE_SESSION_FILTER_USER_ID) {
                    Object userId = expr.getAttrValue();
                    userIds = new Object[1];
                    userIds[0] = userId;
                } else if (expr.getAttribute() == RelatedCasesQuery.CASE_SESSION_FILTER_LOGIN_ID) {
                    Object loginId = expr.getAttrValue();
                    loginIds = new Object[1];
                    loginIds[0] = loginId;
                } else if (expr.getAttribute() == RelatedCasesQuery.CASE_SESSION_FILTER_CASE_ID){
                    Object case_Id = expr.getAttrValue();
                    caseIds = new Object[1];
                    caseIds[0] = case_Id;
                }
            }
            
            if (userIds != null && userIds.length > 0) dbQuery.addInList("vCase.extUserId", 11, getUniqueList(userIds));
            if (loginIds != null && loginIds.length > 0) dbQuery.addInList("vtUser.loginId", 11, getUniqueList(loginIds));
            if (caseIds != null && caseIds.length > 0) dbQuery.addInList("vCase.caseId", 11, getUniqueList(caseIds));
            
            // The newest-first ordering is added only when filter expressions are present; without
            // them the related cases come back in no set order.
            dbQuery.addOrderByDesc("vCase.createTime");
        }
        
        // The select string is set after the conditions are added; the conditions use the vCase
        // and vtUser aliases, which must match the names declared here.
        dbQuery.setQueryString("select vCase, vtUser from VCSRCase vCase, VTUser vtUser");
        // To filter out cases based on userGroupId
        addGroupIdFilterForLongList(sessionContext, dbQuery);
        if(logger.isDebugEnabled()) {
            logger.debug(funcName + "Exiting: all done, returning dbQuery=" + dbQuery);
        }
        return dbQuery;
    }

    private AlvotoDBQuery buildLinkedSessionQuery(Long caseId, LinkedSessionsQuery query, OARMSessionContext sessionContext) {
        if(caseId == null){
            return null;
        }
        
        // Maps a query attribute's bean name to the alias used in the select string below; an
        // attribute whose bean is not in this map gets a null alias.
        HashMap<String, String> dbAliasMap = new HashMap<String, String>();
        dbAliasMap.put("VCaseMap", "vCaseMap");
        dbAliasMap.put("VCryptTrackerUserNodeLog", "vSession");

        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString("select vSession,vCaseMap from VCryptTrackerUserNodeLog vSession, VCaseMap vCaseMap");
        dbQuery.addCompare("vCaseMap.caseId", 1, caseId);
        dbQuery.addCompareAttributes("vSession.userNodeLogId", 1, "vCaseMap.objectId");
        dbQuery.addCompare("vCaseMap.relationType", 1, new Integer(CaseConstants.OBJECT_TYPE_SESSION));
        dbQuery.addCompare("vCaseMap.mapStatus", 1, new Integer(CaseConstants.LINKING_STATUS_ACTIVE));
        addGroupIdFilterForUserNodeLogIfRequired(sessionContext, dbQuery, "vSession", "groupId");

        List<OARMQueryExpression> conditions = query.getAttrList();
        if (conditions != null && conditions.size() > 0) {
            OARMQueryExpression condition;
            String dbAlias;
            for (int i = 0; i < conditions.size(); i++) {
                condition = conditions.get(i);
                // The case id is already applied as a fixed compare above, so a case id condition
                // from the caller is skipped rather than added twice.
                if(condition.getAttribute().equals(LinkedSessionsQuery.CASE_ID)){
                    continue;
                }
                dbAlias = dbAliasMap.get(condition.getAttribute().getDBBeanName());
                OARMQueryConverter.addCompare(dbQuery, dbAlias, condition);
            }
        }

        List<OARMQueryOrderByClause> orderByClauses = query.getOrderByClauses();
        if(logger.isDebugEnabled()){
            logger.debug("buildLinkedSessionQuery , orderByClauses = " + orderByClauses);
        }
        // orderByClauses is used without a null check, so the query must always supply a list; an
        // empty list falls back to the newest links first.
        if (!orderByClauses.isEmpty()) {
            for (OARMQueryOrderByClause orderByClause: orderByClauses){
                String beanAlias = dbAliasMap.get(orderByClause.getOARMQueryAttribute().getDBBeanName());
                String dbColumnName = beanAlias + "." + orderByClause.getOARMQueryAttribute().getDBColumnName();
                if (orderByClause.isAscending()) {
                    dbQuery.addOrderByAsc(dbColumnName);
                } else {
                    dbQuery.addOrderByDesc(dbColumnName);
                }
            }
        } else {
            dbQuery.addOrderByDesc("vCaseMap.createTime");
        }

       return dbQuery;
    }
    
    /**
     * Removes duplicates while keeping first-seen order, for example [5, 7, 5] becomes [5, 7];
     * null or empty input returns null, not an empty list.
     */
    private static List getUniqueList(Object[] ids){
        
        if( ids == null || ids.length == 0)
            return null;

        List uniqueList = new ArrayList();
        for(int count = 0; count < ids.length; count++) {
            if (!uniqueList.contains(ids[count])) {
                uniqueList.add(ids[count]);
            }
        }
        return uniqueList;
    }

    private UserSessionData getUserSessionData(VCryptTrackerUserNodeLog userNodeLog) {
       return UserHelper.getInstance().getUserSessionData(userNodeLog);
    }

    
    private Long getEntityByMapId(Long trxDefId, Long entityMapId) throws AlvotoDBException {
        Long entityId = null;
        TransactionLogData trxLogData = TransactionHandler.getInstance().getTransactionLogData(trxDefId);
        Entity entity = trxLogData.getEntityByDefMapId(entityMapId);
        // Returns null when the transaction log data has no entity for this map id.
        if(entity != null){
            entityId = entity.getEntityOne().getEntityId();
        }
        return entityId;
    }

}
