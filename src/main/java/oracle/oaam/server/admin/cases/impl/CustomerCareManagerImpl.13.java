package oracle.oaam.server.admin.cases.impl;

import com.alvoto.common.db.AlvotoConditionExpr;
import com.alvoto.common.db.AlvotoConditionList;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;
import com.alvoto.vcrypt.bean.VActionLog;
import com.alvoto.vcrypt.bean.VActionLogSession;
import com.alvoto.vcrypt.bean.VCSRCase;
import com.alvoto.vcrypt.bean.VCryptTrackerUserNodeLog;
import com.alvoto.vcrypt.customercare.util.CaseConstants;
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;
import com.alvoto.vcrypt.dataaccess.util.ValueListUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import oracle.oaam.server.admin.context.OARMClientContext;
import oracle.oaam.server.admin.context.OARMSessionContext;
import oracle.oaam.server.admin.helper.UserHelper;
import oracle.oaam.server.admin.impl.AdminRequestProcessor;
import oracle.oaam.server.admin.intf.CustomerCareManager;
import oracle.oaam.server.admin.request.OARMQueryExpression;
import oracle.oaam.server.admin.util.OARMQueryConverter;

/**
 * Case admin operations: builds the action log filters, case owner and escalation lookups, and the
 * org based access filters that the case queries use.
 */
public class CustomerCareManagerImpl extends AdminRequestProcessor implements CustomerCareManager {       

	private static Logger logger = Logger.getLogger(CustomerCareManagerImpl.class);	
    /**
     * The static fields below are shared by every instance of this class. The shown methods only
     * read them, so they must be set before those methods run.
     */
    private static VCryptTrackerDataAccess trackerDataAccess = null;
    private static UserDefEnum statusEnum = null;	
    private static UserDefEnum caseTypeEnum = null;      
    private static UserDefEnum actionEnum = null;
    /**
     * Cache of sub action enums keyed by enum name. It is filled lazily by
     * getActionEnumFromEnumOrDescription and never cleared. It is a plain HashMap, so concurrent
     * callers share it without locking.
     */
    private static Map<String, UserDefEnum> caseSubActionEnumMap = new HashMap<String, UserDefEnum>();           
    
    /**
     * Builds the condition list that restricts action logs to the allowed actions and sub actions,
     * using the default action log alias. Only actions whose "display" and "trackable" properties
     * are true are considered.
     *
     * @param allowedActionsMap  A map of the allowed actions and the allowed sub actions.
     * A null value in the sub-actions means all sub actions allowed.
     */
    protected AlvotoConditionList getAllowedActionList(HashMap<String, List<String>> allowedActionsMap) {
        return getAllowedActionList(allowedActionsMap, "actionLog");
    }

    /**
     * Builds the condition list that restricts action logs to the allowed actions and sub actions.
     * Only actions whose "display" and "trackable" properties are true are considered.
     * For each allowed action one condition list is added, holding the compare on the action
     * and, when sub actions are permitted, the compares on the data of the permitted sub actions.
     *
     * @param allowedActionsMap  A map of the allowed actions and the allowed sub actions.
     * A null value in the sub-actions means all sub actions allowed.
     * @param alias the alias of the action log bean in the hql query
     */
    protected AlvotoConditionList getAllowedActionList(HashMap<String, List<String>> allowedActionsMap, String alias) {
    	final String funcName = "getAllowedActionList(HashMap)";
        if (logger.isDebugEnabled()){
            logger.debug(funcName + ": Entering, allowedActionsMap=" + allowedActionsMap);
        }
        AlvotoConditionList retValue = null;     
        // A null result, not an empty list, means no restriction was built. Callers must tell null
        // apart from a condition list that matches nothing.
        if (allowedActionsMap == null || allowedActionsMap.isEmpty()) {
            if (logger.isDebugEnabled()){
                logger.debug(funcName + ": Exiting, allowedActionsMap was null or empty, returning=" + retValue);
            }
            return retValue;
        }
        try {
            Enumeration actionTypeEnums = CaseConstants.actionEnum.getEnumElements();
            while (actionTypeEnums.hasMoreElements()) {
                UserDefEnumElement action = (UserDefEnumElement)actionTypeEnums.nextElement();
                String accessPerm = action.getProperty("access");
                String displayProp = action.getProperty("display");
                String trackableProp = action.getProperty("trackable");                                         
                // An action is added only when it is in the map and both its "display" and
                // "trackable" properties are exactly "true". Any other value, including a missing
                // one, skips the action.
                if (allowedActionsMap.containsKey(action.getStrValue()) && "true".equals(displayProp) && "true".equals(trackableProp) ) {                    
                    AlvotoConditionList actionExpList = new AlvotoConditionList(100);
                    AlvotoConditionExpr actionExp = new AlvotoConditionExpr(100);
                    // Each allowed action gets its own list, starting with an equality compare on
                    // the action value. Sub action compares are added after it.
                    actionExp.addCompare(alias + ".action", 1, new Integer(action.getValue()));
                    actionExpList.add(actionExp);                         
                    String subActionEnum = action.getProperty("subactionlist");                    
                    Enumeration subEnums = null;
                    if (!StringUtil.isEmpty(subActionEnum)) {
                        try {
                            // When the sub action enum cannot be loaded, the failure is only
                            // logged. The action is then kept with no sub action compare, so it
                            // matches all of its sub actions.
                            subEnums = UserDefEnum.getEnumElements(subActionEnum);
                        } catch (Exception e) {
                            if (logger.isDebugEnabled()) {
                                logger.debug(funcName + ", Unable to find enum for subaction: " + subActionEnum);
                            }
                        }
                    }
                    if (subEnums != null) {
                        if (logger.isDebugEnabled()) {
                            logger.debug(funcName + ", Checking subaction: " + subActionEnum);
                        }                           
                        AlvotoConditionExpr subActionExp =  null;
                        while (subEnums.hasMoreElements()) {
                            UserDefEnumElement subAction = (UserDefEnumElement)subEnums.nextElement();
                            // A null list for the action builds no sub action expression, so that
                            // action matches every sub action. A non null list keeps only the sub
                            // actions it names.
                            List<String> permittedSubActions = allowedActionsMap.get(action.getStrValue());
                            if (permittedSubActions != null && permittedSubActions.contains(subAction.getStrValue())) {
                                // One expression, created with 101, holds every data compare for
                                // this action. If none of the permitted names is in the enum, the
                                // action is added without a data filter.
                                if (subActionExp == null) {
                                    subActionExp = new AlvotoConditionExpr(101);
                                }
                                // The data field may hold either the description or the value of the sub action
                                String desc = subAction.getDescription();
                                // Each permitted sub action adds two compares on data: one on the
                                // description and one on the string value. Data may hold either
                                // form.
                                subActionExp.addCompare(alias + ".data", 1, desc);
                                subActionExp.addCompare(alias + ".data", 1, subAction.getStrValue());                                        
                            }
                        }
                        if (subActionExp != null) {
                            if (logger.isDebugEnabled()) {
                                logger.debug(funcName + ", Adding condition to query=" + subActionExp);
                            }                                
                            actionExpList.add(subActionExp);
                        }
                    }
                    if (retValue == null) {
                        if (logger.isDebugEnabled()) {
                            logger.debug(funcName + ", Creating allowed logs condition list");
                        }                           
                        // The outer list is created only when the first action qualifies. If no
                        // action qualifies, the method returns null even when the map was non
                        // empty.
                        retValue = new AlvotoConditionList(101);
                    }
                    if (logger.isDebugEnabled()) {                        
                        logger.debug(funcName + "adding allowed action exp list to query=" + actionExpList);
                    }
                    retValue.add(actionExpList);      
                } else {
                    if (logger.isDebugEnabled()) {
                        logger.debug("Permission denied: " + accessPerm);
                    }
                }                    
            }
        } catch (Exception e) {
            logger.error("Failed to get allowed case action list.", e);
        }
    
        return retValue;
    }


    /**
     * Method to compute the type of the action. The passed string may be the element id
     * or the description of the element in the given enum.
     *
     * @param lastCaseSubActionEnumName enum name
     * @param lastGlobalCaseActionString String representation of element, may be the element id or the description
     * @return Int enum value computed from the passed enum name and the element string representation, -1 if not found
     */
    private int getActionEnumFromEnumOrDescription(String lastCaseSubActionEnumName, String lastGlobalCaseActionString) {
        final String funcName = "getActionEnumFromEnumOrDescription(String, String)";
        if (logger.isDebugEnabled()){
            logger.debug(funcName + ": Entering, lastCaseSubActionEnumName=" + lastCaseSubActionEnumName + "lastGlobalCaseActionString=" + lastGlobalCaseActionString); 
        }          
        UserDefEnum actionEnum = null;
        UserDefEnumElement actionEnumElement = null;    
        int retValue = -1;        
        // The lookup result is cached even when it is null, so a missing enum name is not looked
        // up again.
        if (caseSubActionEnumMap.containsKey(lastCaseSubActionEnumName)) {
            actionEnum = caseSubActionEnumMap.get(lastCaseSubActionEnumName);
        } else {
            actionEnum = UserDefEnum.getEnum(lastCaseSubActionEnumName); 
            caseSubActionEnumMap.put(lastCaseSubActionEnumName, actionEnum);
        }
        if (actionEnum == null) {
            if (logger.isDebugEnabled()){
                logger.debug(funcName + ": Exiting, could not get action enum itself, returning=" + retValue);
            }                
            return retValue;
        }
        // The lastGlobalCaseActionString value passed may be description or it may be actual value
        try {
            // The element id is tried first. A failure here is only logged, and the search falls
            // back to a match on description.
            actionEnumElement = actionEnum.getElementById(lastGlobalCaseActionString);
            if (actionEnumElement != null) {
                retValue = actionEnumElement.getValue();
                if (logger.isDebugEnabled()){
                    logger.debug(funcName + ": Exiting, found element by id, returning=" + retValue);
                }    
                return retValue;
            }
        } catch(Throwable t) {
            logger.warn("Cound not find enum, exception=" + t.getMessage());
        }
        int[] enums = actionEnum.getElementValuesForProperty("description", lastGlobalCaseActionString);
        if (enums != null && enums.length > 0) {
            // When several elements share the description, only the first value returned is used.
            actionEnumElement = actionEnum.getElement(enums[0]);
            retValue = (actionEnumElement != null)?actionEnumElement.getValue():-1;  
            if (logger.isDebugEnabled()){
                logger.debug(funcName + ": Exiting, found element by description, returning=" + retValue);
            } 
            return retValue;
        } else {
            if (logger.isDebugEnabled()){
                logger.debug(funcName + ": Exiting, could not find element by description, returning=" + retValue);
            }            
        }
        return retValue;
    }

    /**
     * Returns true if the case type is an agent case type.
     *
     * @param caseType The Type of case
     */
    private boolean isAgentCase(Integer caseType) {
        // A null caseType is never an agent case. The Integer is unboxed only after the null
        // check.
        int agentCaseType = caseTypeEnum.getElementValue("agent");

        if (caseType != null && caseType == agentCaseType) {
            return true;
        }        
        return false;
    }

    /**
     * Returns true if the case is escalated. Note: This method will hit the database and 
     * is sufficiently expensive. 
     */
    private boolean getIsEscalatedCase(long caseId, int caseStatus){
    	
    	// If the status is already set then true
    	if(caseStatus == statusEnum.getElementValue("escalated"))
    		return true;    	
    	    	
    	VActionLog actionLog = null;
    	try 
    	{
    		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			String queryStr = "select actionLog from VActionLog actionLog, VCaseActionLogSessionMap logMap, VCSRCase vcsrCase";
			dbQuery.addCompareAttributes("actionLog.sessionId", 1, "logMap.sessionId");
			dbQuery.addCompareAttributes("logMap.caseId", 1, "vcsrCase.caseId");
			// The query asks for at most one escalate action in the case's sessions. Finding any
			// row is enough to return true.
			dbQuery.addCompare("logMap.caseId",1,Long.valueOf(caseId));
			dbQuery.addCompare("actionLog.action", 1, Integer.valueOf(CaseConstants.CASE_ACTION_ESCALATE_CASE));
			dbQuery.addOrderBy("actionLog.logId",true);
			dbQuery.setQueryString(queryStr);
			dbQuery.setMaxRows(1);						
    		List returnList = getDataAccessMgr().executeDBQuery(dbQuery);
    		if(returnList != null && returnList.size() > 0)
    		{
    			actionLog = (VActionLog)returnList.get(0);    			
    		}
	    		
    	} 
    	catch(Exception e)
    	{
    		// A query failure is logged, and the case is then reported as not escalated.
    		logger.error("getIsEscalatedCase Id = "+caseId+", failed to get the action log");
    	}
    	
    	if(actionLog != null)
    	{
    		return true; // found in action log that the case was escalated once
    	}
    	else
    	{
    		return false; // no record of escalating the case found
    	}    	
    }
    
    /**
     * Returns the first session of the case when sorted by session id.
     * @param caseId
     * @param ascending If true will sort in ascending order else in descending order
     */
    private VActionLogSession getActionLogSessionByCaseId(long caseId, boolean ascending){
    	
		VActionLogSession sessionLog = null;
		try 
    	{
    		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			String queryStr = "select sessionLog from VCaseActionLogSessionMap logMap, VActionLogSession sessionLog";
			dbQuery.addCompareAttributes("logMap.sessionId", 1, "sessionLog.sessionId");
			dbQuery.addCompare("logMap.caseId",1,Long.valueOf(caseId));
			// With ascending true this returns the first session, and with false the latest. It
			// returns null when there is no session or the query fails.
			dbQuery.addOrderBy("sessionLog.sessionId",ascending);
			dbQuery.setQueryString(queryStr);
			dbQuery.setMaxRows(1);						
    		List returnList = getDataAccessMgr().executeDBQuery(dbQuery);
    		if(returnList != null && returnList.size() > 0)
    		{
    			sessionLog = (VActionLogSession)returnList.get(0);    			
    		}
	    		
    	} 
    	catch(Exception e)
    	{
    		logger.error("getActionLogSessionByCaseId Id = "+caseId+", failed to get the session log");
    	}
    	
    	return sessionLog;
    }
    
    /**
     * Returns the current owner of a case based on the following logic<br>
     * <ul>
     * <li> Looks up the action logs for given caseId sorted by session id in descending order.
     * <li> The admin login id of the first action that is not an access case action is returned.
     * <li> If no such action is found, null is returned.
     * </ul>
     * @param caseId
     */
    private String getCaseCurrentOwner(long caseId){

    	String caseCurrentOwner = null;
    	// The element is resolved once, before the loop, for the comparison inside it.
    	UserDefEnumElement accessActionEnum = UserDefEnum.getElement("customercare.case.actiontype.enum", "accesscase"); 
    	 
    	try 
    	{
    		AlvotoDBQuery dbQuery = new AlvotoDBQuery();			
			String queryStr = "select actionLog.action, sessionLog.adminLoginId from VActionLog actionLog, VCaseActionLogSessionMap logMap, VActionLogSession sessionLog";
			dbQuery.addCompareAttributes("logMap.sessionId", 1, "actionLog.sessionId");
			dbQuery.addCompareAttributes("logMap.sessionId", 1, "sessionLog.sessionId");
			dbQuery.addCompare("logMap.caseId",1,Long.valueOf(caseId));
			// Rows come newest session first, so the first action that is not an access case gives
			// the current owner. Pure access actions never set ownership.
			dbQuery.addOrderBy("sessionLog.sessionId",false);			
			dbQuery.setQueryString(queryStr);
			
    		List returnList = getDataAccessMgr().executeDBQuery(dbQuery);
    		if(returnList != null && returnList.size() > 0)
    		{
    			for(int i=0; i<returnList.size(); i++)
    			{    				
    				Object objs[] = (Object[])returnList.get(i);
    				
    				// A null action in a row would throw here. The exception is caught below and
    				// the method returns null.
    				Integer action = (Integer)objs[0];
    				UserDefEnumElement elem = UserDefEnum.getElement("customercare.case.actiontype.enum", action.intValue());
    				if(!accessActionEnum.equals(elem))
    				{
    					// something other than access case
    					caseCurrentOwner = (String)objs[1];
    					break;
    				}    				
    			}    			
    		}    			    		
    	}
    	catch(Exception e)
    	{
    		logger.error("getCaseCurrentOwner Id = "+caseId+", failed to get the session log");
    	}
    	
    	return caseCurrentOwner;
    }
    
    /**
     * Updates the case status based on the values specified in enum customercare.case.autostatuschange.enum. 
     * @param context OARMClientContext
     * @param caseBean VCSRCase bean
     * @return actionlog id of the new action log created
     * @throws AlvotoDBException
     */
    private Long updateAutoChangeStatus(OARMClientContext context, VCSRCase caseBean) throws AlvotoDBException
    {
        Long returnLogId = null; 
        
        // Update the status based on the enum "customercare.case.autostatuschange.enum", if required.
        UserDefEnum autoStatusChangeEnum = UserDefEnum.getEnum("customercare.case.autostatuschange.enum");
        // The string value of the case type is matched against each rule's "casetype" property. An
        // empty property applies the rule to every case type.
        String caseType = caseTypeEnum.getElementStrValue(caseBean.getCaseType());
        Enumeration list = autoStatusChangeEnum.getEnumElements();
        while (list!=null && list.hasMoreElements())
        {
        	UserDefEnumElement elem = (UserDefEnumElement)(list.nextElement());
        	String caseTypeProp = elem.getProperty("casetype");
        	if(StringUtil.isEmpty(caseTypeProp)||caseTypeProp.equals(caseType))
        	{
        		String fromStatus = elem.getProperty("from");
        		String toStatus = elem.getProperty("to");
        		// Rules are checked in enum order, and only the first one whose "from" matches the
        		// current status is applied, because of the break below.
        		if(caseBean.getCaseStatus()==statusEnum.getElementValue(fromStatus))
        		{
        			// The bean's status is changed in memory here. Persisting the bean is left to
        			// the caller. The log written below records the new status.
        			caseBean.setCaseStatus(statusEnum.getElementValue(toStatus));
                    int action = actionEnum.getElementValue("statuschange");
                    String caseSubActionEnum = actionEnum.getPropertyByElementValue(action, "subactionlist");
                    // The log data is the new status taken from the sub action enum of the
                    // statuschange action.
                    String data = UserDefEnum.getElementStrValue(caseSubActionEnum, caseBean.getCaseStatus());
                    UserDefEnumElement actionElem = actionEnum.getElement(action);
                    String notes = actionElem.getLocalizedProperty("note");
                    returnLogId = addActionLog(context, caseBean.getCaseId(), null, action, data, notes);
        			break;
        		}
        	}
        }        
                
        // Returns null when no rule matched, and then no log is written.
        return returnLogId;
    }

    /**
     * Adds the group filter on the given bean alias and column for access controlled roles.
     * If the accessible org list is empty, an impossible condition is added.
     */
    private void addGroupIdFilterForUserNodeLogIfRequired(OARMSessionContext sessionContext, AlvotoDBQuery dbQuery, String beanAlias, String columnName) {
        final String funcName = "addGroupIdFilterForUserNodeLogIfRequired()";
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering sessionContext=" + sessionContext + ", dbQuery=" + dbQuery);
        }
        // Roles that are not access controlled, a null context or a null query leave the query
        // unchanged.
        if (sessionContext != null && sessionContext.isAccessControlledRole() && dbQuery != null) {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ", it is access controlled role, will compute org list.");
            }
            List orgList = UserHelper.getInstance().filterListsBasedOnAccessPermissions(ValueListUtil.getInstance().getPrimaryExtUserGroupIdList(), sessionContext);
            if (orgList == null || orgList.isEmpty()) {
                // An IS_NULL compare is added to the group column as the condition for an empty
                // org list.
                OARMQueryConverter.addCompare(dbQuery, beanAlias, columnName, OARMQueryExpression.queryOperator.IS_NULL, null, false);
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName + ": Exiting aorg access list is empty, adding the impossible condition");
                }
                return;
            }
            OARMQueryConverter.addCompare(dbQuery, beanAlias, columnName, OARMQueryExpression.queryOperator.IN, orgList, false);
        }
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Exiting all done");
        }
    }

    /**
     * Base method to add group filter for the query of the beans where the user group id is a long list
     */
    private void addGroupIdFilterForLongList(OARMSessionContext sessionContext, AlvotoDBQuery dbQuery) {
        final String funcName = "addGroupIdFilterForLongList()";
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering sessionContext=" + sessionContext + ", dbQuery=" + dbQuery);
        }
        if (dbQuery == null) {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ": Exiting nothing to do");
            }
            return;
        }
        if (sessionContext != null && sessionContext.isAccessControlledRole()) {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + "it is access controlled role, will compute org list.");
            }
            String baseQueryString = dbQuery.getQueryString();
            // This appends a join to the query string. The query must already name the VTUser bean
            // with the alias vtUser, and the FROM clause must end the string.
            baseQueryString = baseQueryString + ", VTUserGroup vtUserGroup";
            dbQuery.setQueryString(baseQueryString);
            // The join condition is added before the group id lookup. If that lookup fails, the
            // query keeps the join with no org filter.
            dbQuery.addCompareAttributes("vtUser.groupId", 1, "vtUserGroup.localUserGroupId");
            List orgList = UserHelper.getInstance().filterListsBasedOnAccessPermissions(ValueListUtil.getInstance().getPrimaryExtUserGroupIdList(), sessionContext);
            try {
                List orgListLong = getUserGroupIds(orgList);
                OARMQueryConverter.addCompare(dbQuery, "vtUserGroup", "userListId", OARMQueryExpression.queryOperator.IN, orgListLong, false);
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName + "it is access controlled role, will compute org list.");
                }
            } catch (AlvotoDBException bdbe) {
                logger.error(funcName + ": Exception getting External user group Id name: " + bdbe);
            }
        }
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Exiting all done");
        }
    }
    /**
     * Validates the sessions if they are accessible based on the logged on role
     * and the separation of duties role/orgs. Selects the subset which is not allowed and returns it.
     * @param sessionContext, the logged on session context
     * @param sessionIds, the list of session ids
     * @return the array of node logs of the sessions which are not accessible
     */
    private VCryptTrackerUserNodeLog[] validateLinkSessionsForRole(OARMSessionContext sessionContext, Long[] sessionIds) {
        final String funcName = "validateLinkSessionsForRole()";
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering sessionContext=" + sessionContext + ", sessionIds=" + sessionIds);
        }
        VCryptTrackerUserNodeLog[] retValue = null;
        // A null return means no check was done. An empty array means the check found nothing to
        // report.
        if (sessionContext == null || !sessionContext.isAccessControlledRole() || sessionIds == null || sessionIds.length <= 0) {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ": Exiting nothing to do, returning=" + retValue);
            }            
            return retValue;
        }
        List<String> orgNames = sessionContext.getOrgAccessList();
        List<VCryptTrackerUserNodeLog> logList = new ArrayList<VCryptTrackerUserNodeLog>();
        for (int i=0; i<sessionIds.length; i++) {
            if (sessionIds[i] != null) {
                try {
                    VCryptTrackerUserNodeLog nodeLog = trackerDataAccess.getVCryptTrackerUserNodeLog(sessionIds[i]);
                    // A null node log is skipped. A session whose lookup fails is only logged and
                    // left out of the result.
                    if (nodeLog != null && StringUtil.isEmpty(nodeLog.getGroupId()) && !orgNames.contains(nodeLog.getGroupId())) {
                        logList.add(nodeLog);
                    }                    
                } catch (AlvotoDBException bdbe) {
                    logger.error(funcName + ", Error getting nodelog, id=" + sessionIds[i]);
                }                
            }
        }
        retValue = logList.toArray(new VCryptTrackerUserNodeLog[0]);
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Exiting all done, returning=" + retValue);
        }         
        return retValue;
    }
    /**
     * Add AlvotoDBQuery groupId filter for given role and group
     * @param sessionContext context of session to get role
     * @param dbQuery AlvotoDBQuery to add compare to
     */
    private void addDualCompareForGroupIdAndUserName(OARMSessionContext sessionContext, AlvotoDBQuery dbQuery) throws AlvotoDBException {
        final String funcName = "addDualCompareForGroupIdAndUserName()";
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering sessionContext=" + sessionContext + ", dbQuery=" + dbQuery);
        }
        if (dbQuery == null || sessionContext == null || !sessionContext.isAccessControlledRole()) {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ": Exiting nothing to do");
            }
            return;
        }
        AlvotoDBQuery subQuery = new AlvotoDBQuery();
        List orgList = UserHelper.getInstance().filterListsBasedOnAccessPermissions(ValueListUtil.getInstance().getPrimaryExtUserGroupIdList(), sessionContext);
        // The numeric group ids are resolved before orgList is checked for null or emptiness.
        List orgListLong = getUserGroupIds(orgList);
        if (orgList != null && !orgList.isEmpty()) {
            subQuery.setQueryString("select vCase1.caseId from VCSRCase vCase1, VTUser vtUser1, VTUserGroup vtUserGroup1");
            // The subquery matches cases whose user belongs to an accessible org group.
            subQuery.addCompareAttributes("vCase1.extUserId", 1, "vtUser1.extUserId");
            subQuery.addCompareAttributes("vtUser1.groupId", 1, "vtUserGroup1.localUserGroupId");
            OARMQueryConverter.addCompare(subQuery, "vtUserGroup1", "userListId", OARMQueryExpression.queryOperator.IN, orgListLong, false);
            AlvotoConditionExpr condExpr2 = new AlvotoConditionExpr(100);
            // A second condition, joined with 101, covers cases with no external user whose owner
            // group is in the accessible orgs.
            condExpr2.addCompare("vCase1.extUserId", 5, null);            
            OARMQueryConverter.addCompare(condExpr2, "vCase1", "ownerGroupId", OARMQueryExpression.queryOperator.IN, orgListLong, false);
            subQuery.addCondition(condExpr2, 101);
            // The main query must use the alias vCase for the case bean.
            dbQuery.addInSubquery("vCase.caseId", 11, subQuery);     
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ": Exiting all done");
            }
            return;
        } else {
            // When no org is accessible, a compare with operator 5 on caseId and null is added,
            // named in the log as the impossible condition.
            dbQuery.addCompare("vCase.caseId", 5, null);  
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ": Exiting aorg access list is empty, adding the impossible condition");
            }
        }
    }

}
