package oracle.oaam.server.admin.cases.impl;
import com.alvoto.common.db.AlvotoConditionList;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;
import com.alvoto.vcrypt.auth.intf.VCryptAuth;
import com.alvoto.vcrypt.auth.intf.VCryptAuthResult;
import com.alvoto.vcrypt.auth.util.VCryptAuthUtil;
import com.alvoto.vcrypt.bean.VActionLog;
import com.alvoto.vcrypt.bean.VActionLogSession;
import com.alvoto.vcrypt.bean.VCSRCase;
import com.alvoto.vcrypt.bean.VCryptUser;
import com.alvoto.vcrypt.bean.VTUserSession;
import com.alvoto.vcrypt.customercare.data.CaseChallengeQuestion;
import com.alvoto.vcrypt.customercare.util.CaseUtil;
import com.alvoto.vcrypt.dataaccess.intf.VCryptCSRDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.oaam.audit.annotations.AuditAttributeToOutputMapping;
import oracle.oaam.audit.annotations.AuditAttributeToParameterMapping;
import oracle.oaam.audit.annotations.AuditInfo;
import oracle.oaam.audit.enums.AuditEvent;
import oracle.oaam.audit.enums.EventAttribute;
import oracle.oaam.server.admin.cases.data.CaseData;
import oracle.oaam.server.admin.common.data.OARMUser;
import oracle.oaam.server.admin.common.datafactory.SessionDataFactory;
import oracle.oaam.server.admin.context.OARMClientContext;
import oracle.oaam.server.admin.impl.AdminRequestProcessor;
import oracle.oaam.server.admin.intf.CustomerCareManager;
import oracle.oaam.server.admin.response.OARMResponse;
import oracle.oaam.server.admin.util.OARMConstants;

/**
 * This class implemented CustomerCareManager interface.
 * It performs services for CustomerCareManager interface.
 */
public class CustomerCareManagerImpl extends AdminRequestProcessor implements CustomerCareManager {

    /**
     * Shared by every instance; all members below are static and hold no per-request state.
     */
    private static Logger logger = Logger.getLogger(CustomerCareManagerImpl.class);

    private static VCryptCSRDataAccess caseDataAccess = null;

    private static VCryptTrackerDataAccess trackerDataAccess = null;

    private static UserDefEnum caseTypeEnum = null;

    private static UserDefEnum actionEnum = null;

    private static UserDefEnum authStatusEnum = null;

    private static VCryptAuth vcryptAuthUtil = VCryptAuthUtil.getVCryptAuthInstance();
    
    /**
     * Resolved once at class load from the channel enum. The value is passed to every CSR question
     * check so the result is recorded against the customer care channel.
     */
    private static final Integer customerCareChallengeChannel = new Integer( UserDefEnum.getEnum("tracker.challenge.channel.enum").getElementValue("customercare") );

    /**
     * Copies relevant data from database bean VCSRCase to CaseData object.
     * 
     * @param context the OARM Context.
     * @param dbCaseBeanList Case data beans.
     * @param allowedActionsMap allowedActionsMap
     * @return Populated data array of CaseData UI beans.
     * @throws AlvotoDBException if any encountered while accessing DB.
     */
    private CaseData[] loadCasesData(OARMClientContext context, List<VCSRCase> dbCaseBeanList, HashMap<String, List<String>> allowedActionsMap) throws AlvotoDBException {
        // Used only as a prefix for the debug messages in this method.
        String funcName = "loadCasesData(OARMClientContext, VCSRCase, HashMap)";
        // One entry per input case, in the same order. An empty input list gives an empty array.
        CaseData[] caseDatas = new CaseData[dbCaseBeanList.size()];

        if (logger.isDebugEnabled())
            logger.debug("Enter: loadCasesData()  context = [" + context + "], dbCaseBeanList = [" + dbCaseBeanList + "], "
                            + "allowedActionsMap = ["+ allowedActionsMap +"]");

        //pull out the caseIds
        List<Long> caseIdList = new ArrayList<Long>();
        for (VCSRCase dbCase : dbCaseBeanList) {
            caseIdList.add(dbCase.getCaseId());
        }

        CaseData caseData = null;

        // The initial capacity only sizes the maps; they grow with any number of cases.
        Map<Long, OARMUser> caseUserMap = new HashMap<Long, OARMUser>(28);
        Map<Long, String> caseAppNameMap = new HashMap<Long, String>(28);
        Map<Long, VActionLog> caseLastActionMap = new HashMap<Long, VActionLog>(28);
        
        try {
            //query case to their external user
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            // This is an inner join across user, tracker user and group. A case appears in the
            // result only when its extUserId matches both a VCryptUser and a VTUser. Cases without
            // a match get no entry here and end up with a null user and possibly a null
            // application name.
            dbQuery.setQueryString("select vcsrCase.caseId, vcryptUser, vtUserGroup.extUserGroupId " + "from VCSRCase vcsrCase, VCryptUser vcryptUser, "
                            + "VTUserGroup vtUserGroup, VTUser vtUser");
            dbQuery.addInList("vcsrCase.caseId", 11, caseIdList);
            dbQuery.addCompareAttributes("vcsrCase.extUserId", 1, "vcryptUser.externalUserId");
            dbQuery.addCompareAttributes("vcsrCase.extUserId", 1, "vtUser.extUserId");
            dbQuery.addCompareAttributes("vtUser.groupId", 1, "vtUserGroup.localUserGroupId");
            List retList = getDataAccessMgr().executeDBQuery(dbQuery);

            if (retList != null && retList.size() != 0) {
                for (int i = 0; i < retList.size(); i++) {
                    Object[] objects = (Object[])retList.get(i);
                    Long caseId = (Long) objects[0];
                    VCryptUser vcryptUser = (VCryptUser)objects[1];
                    OARMUser oarmUser = SessionDataFactory.INSTANCE.getUserUIBeanWithoutOTP(vcryptUser);
                    String appName = (String)objects[2];
                    caseUserMap.put(caseId, oarmUser);
                    caseAppNameMap.put(caseId, appName);
                }
            }
            //query for investigation details
            AlvotoDBQuery investQuery = new AlvotoDBQuery();
            investQuery.setQueryString("select vcsrCase.caseId, valueList.listName from VCSRCase vcsrCase, VValueList valueList");
            investQuery.addInList("vcsrCase.caseId", 11, caseIdList);
            investQuery.addCompareAttributes("vcsrCase.ownerGroupId", 1, "valueList.listId");
            
            List retInvestList = getDataAccessMgr().executeDBQuery(investQuery);

            // A second name source, keyed on the case owner group. It runs after the first query,
            // so for a case found by both, this list name replaces the group id stored above.
            if (retInvestList != null && retInvestList.size() != 0) {
                for (int i = 0; i < retInvestList.size(); i++) {
                    Object[] objects = (Object[])retInvestList.get(i);
                    Long caseId = (Long) objects[0];
                    String appName = (String)objects[1];
                    caseAppNameMap.put(caseId, appName);
                }
            }
            
            //restrict the last action query to the actions the admin is allowed to see
            AlvotoDBQuery inSubQuery = new AlvotoDBQuery();
         
            String adminUserId = context.getSessionContext().getUserPrincipal();
            AlvotoConditionList allowedList = null;
            AlvotoConditionList allowedListIn = null;
            // Access stays allowed when there is no admin principal. In that case no action filter
            // is added to either query.
            boolean accessAllowed = true;
            if(adminUserId != null) {
                allowedList = getAllowedActionList(allowedActionsMap, "actionLog");  
                allowedListIn = getAllowedActionList(allowedActionsMap, "actionLogIn");
            }
            
            // Any failure while reading last actions is only logged. The case list is still built,
            // with the last action details left at their defaults.
            try {
                
                //query case to the last action
                dbQuery = new AlvotoDBQuery();
                String queryStr = "select vcsrCase.caseId, actionLog " + "from VActionLog actionLog, VCaseActionLogSessionMap logMap, "
                                + "VCSRCase vcsrCase";
                // Joins each action log to its case through the session map, limited to the cases
                // being loaded.
                dbQuery.addCompareAttributes("actionLog.sessionId", 1, "logMap.sessionId");
                dbQuery.addCompareAttributes("logMap.caseId", 1, "vcsrCase.caseId");

                //where in cases from vcsrcase
                dbQuery.addInList("vcsrCase.caseId", 11, caseIdList);
                
                //where maxvalue of my log id in query
                inSubQuery = new AlvotoDBQuery();
                // Selects the highest log id as the candidate last action. The outer query then
                // keeps only rows whose logId is in that set.
                inSubQuery.setQueryString("select max(actionLogIn.logId) from VActionLog actionLogIn, VCaseActionLogSessionMap logMapIn");
                inSubQuery.addCompareAttributes("actionLogIn.sessionId", 1, "logMap.sessionId");
                inSubQuery.addCompareAttributes("logMapIn.caseId", 1, "vcsrCase.caseId");
                dbQuery.addInSubquery("actionLog.logId", 11, inSubQuery);
                dbQuery.setQueryString(queryStr);
                
                if(adminUserId != null) {
                    if(allowedList != null) {
                        if(allowedList.isEmpty()) {
                            if (logger.isDebugEnabled())
                                logger.debug(funcName + ", Allowed list is empty. No permissions are allowed for user " + adminUserId + ".");
                            accessAllowed = false;
                        }
                        if (logger.isDebugEnabled())
                            logger.debug(funcName + ", Adding allowed list condition to query");                             
                        // The filter is added to both the outer query and the max-id subquery. The
                        // maximum is then taken over permitted actions only, so a case whose
                        // newest action is hidden can still show an older permitted one.
                        dbQuery.addCondition(allowedList, 100);
                        inSubQuery.addCondition(allowedListIn, 100);
                    } else {
                        if (logger.isDebugEnabled())
                            logger.debug("No permissions are allowed for user " + adminUserId + ".");
                    }
                }
            
                // If the admin's allowed list exists but is empty, the query is skipped
                // completely. No case then gets last action details.
                if (accessAllowed) {
                    List returnList = getDataAccessMgr().executeDBQuery(dbQuery);
                   
                    if (returnList != null && returnList.size() > 0) {
                        for (int i = 0; i < returnList.size(); i++) {
                            Object[] objects = (Object[])returnList.get(i);
                            Long caseId = (Long) objects[0];
                            VActionLog actionLog = (VActionLog) objects[1];
                            // Several rows can come back for one case. This keeps the one with the
                            // latest createTime. On equal times the first row read wins.
                            if(caseLastActionMap.get(caseId) != null) {
                                VActionLog existingAction = caseLastActionMap.get(caseId);
                                if(existingAction.getCreateTime().before(actionLog.getCreateTime())) {
                                    caseLastActionMap.put(caseId, actionLog);
                                }
                            } else {
                                caseLastActionMap.put(caseId, actionLog);
                            }
                        }
                    }
                }
                
            } catch (Exception e){
                // Only logged. caseLastActionMap may be partly filled or empty.
                logger.error("Unable to get last case action details.", e);
            }                        

        }
        catch(AlvotoDBException bde) {
            // Only logged. The maps hold whatever was read before the failure, and the loop below
            // still builds a CaseData for every case.
            logger.error("Database Error while fetching UserData.", bde);
        }
        // Global switch for last case action display. It defaults to true when the property is not
        // set.
        boolean configLastCaseCation = AlvotoConfig.getBoolean("customercare.case.lastcaseaction.show",true);

        //now go through all the cases
        for (int i = 0; i < dbCaseBeanList.size(); i++) {
            VCSRCase dbCaseBean = dbCaseBeanList.get(i);
            //last session and rules engine action details keep their defaults
            long actionLogSessionId = 0;
            int lastRulesEngineActionEnum = -1;
            Date lastSessionDate = null;
            //get the last case action details
            Date lastCaseActionDate = null; 
            String lastCaseActionDescription = null;
            int lastCaseActionEnum = -1;
            int lastCaseSubActionEnum = -1;
            String lastCaseSubActionEnumName = null;
                        
            Date lastGlobalCaseActionDate = null; 
            int lastGlobalCaseActionEnum = -1;
            int lastGlobalCaseSubActionEnum = -1;
            String lastGlobalCaseSubActionEnumName = null;
            
            String applicationName = null;
            Date tempAllowExpireDate = null;
            boolean isTempAllowActive = false;

            int[] allowedCaseActions = null;
            HashMap allowedCaseSubActions = null;
            HashMap allowedCaseSubActionEnumNames = null;

            //pull out caseType
            int caseType = dbCaseBean.getCaseType();

            //get the allowed actions
            allowedCaseActions = getAllowedActions(context, dbCaseBean);
            // allowedCaseSubActionEnumNames is left null for every case.
            allowedCaseSubActions = getAllowedSubActions(context, dbCaseBean);

            //get the application name
            applicationName = caseAppNameMap.get(dbCaseBean.getCaseId());
            
            // Null when the user join above found no row for this case.
            OARMUser oarmUser = caseUserMap.get(dbCaseBean.getCaseId());

            //pull out the show last case property
            String lastCaseActionProp = caseTypeEnum.getPropertyByElementValue(caseType, "showLastCaseAction");

            //determine if the last case action is to be shown
            boolean getLastCaseAction = "true".equals(lastCaseActionProp) && configLastCaseCation;
            //if so, then get last case action details
            if (getLastCaseAction) {
                // Null when the admin may not see any action for this case, or when the last
                // action query failed. In both cases the defaults of -1 and null remain.
                VActionLog actionLog = caseLastActionMap.get(dbCaseBean.getCaseId());
                if (actionLog != null) {
                    //get the date for the last actionLog
                    lastCaseActionDate = actionLog.getCreateTime();

                    //get the case action and subAction
                    lastCaseActionEnum = actionLog.getAction();
                    String lastCaseSubAction = actionLog.getData();
                    UserDefEnumElement actionEnumElement = actionEnum.getElement(lastCaseActionEnum);
                    lastCaseSubActionEnumName = actionEnumElement.getProperty("subactionlist");
                    // The sub action is resolved only when the action's enum element names a
                    // subactionlist. Otherwise lastCaseSubActionEnum stays -1.
                    if (!StringUtil.isEmpty(lastCaseSubActionEnumName))
                        lastCaseSubActionEnum = getActionEnumFromEnumOrDescription(lastCaseSubActionEnumName, lastCaseSubAction);

                    //get the action data for the description
                    String data = CaseUtil.getInstance().getData(actionLog.getData(), lastCaseActionEnum);
                    // Gives "<localized action name> - <data>", or just the name when the data is
                    // empty.
                    lastCaseActionDescription = actionEnum.getLocalizedElementName(lastCaseActionEnum)
                                    + (!StringUtil.isEmpty(data) ? " - " + data : "");
                }
            }
            
            //get last case created by 
            String caseCreatedBy = null;
            String caseCurrentOwner = null;
           
            // Runs once per case, together with the owner lookup below. Each extra case adds two
            // more lookups beyond the batched queries above.
            VActionLogSession sessionLog = getActionLogSessionByCaseId(dbCaseBean.getCaseId(), true);
            if (sessionLog != null)
                caseCreatedBy = sessionLog.getAdminLoginId();
            
            caseCurrentOwner = getCaseCurrentOwner(dbCaseBean.getCaseId());
            
            //create caseData from vcsrcase bean
            caseData = new CaseData(oarmUser, dbCaseBean.getCaseId(), dbCaseBean.getExtUserId(),
                            dbCaseBean.getRequestId(), dbCaseBean.getCaseStatus(), dbCaseBean.getDisposition(), dbCaseBean.getCaseType(),
                            dbCaseBean.getSeverityLevel(), dbCaseBean.getCreateTime(), dbCaseBean.getUpdateTime(), dbCaseBean.getExpirationTime(),
                            dbCaseBean.getNotes(), applicationName, allowedCaseActions, allowedCaseSubActions,
                            allowedCaseSubActionEnumNames, Long.valueOf(actionLogSessionId), lastRulesEngineActionEnum, lastSessionDate,
                            lastCaseActionDescription, lastCaseActionDate, lastCaseActionEnum, lastCaseSubActionEnum, lastCaseSubActionEnumName, 
                            lastGlobalCaseActionDate, lastGlobalCaseActionEnum, lastGlobalCaseSubActionEnum, lastGlobalCaseSubActionEnumName, 
                            tempAllowExpireDate, isTempAllowActive, caseCreatedBy, caseCurrentOwner);

            if (logger.isDebugEnabled()) {
                logger.debug("Exit: loadCasesData()  applicationName = [" + applicationName + "]," + " lastRulesEngineActionEnum = ["
                                + lastRulesEngineActionEnum + "]," + " lastSessionDate = [" + lastSessionDate + "],"
                                + " lastCaseActionDescription = [" + lastCaseActionDescription + "]," + " lastCaseActionEnum = ["
                                + lastCaseActionEnum + "]," + " lastCaseSubActionEnum = [" + lastCaseSubActionEnum + "]," 
                                + " lastCaseSubActionEnumName = [" + lastCaseSubActionEnumName + "]," 
                                + " lastGlobalCaseActionEnum = [" + lastGlobalCaseActionEnum + "]," 
                                + " lastGlobalCaseSubActionEnum = [" + lastGlobalCaseSubActionEnum + "]," 
                                + " lastGlobalCaseSubActionEnumName = [" + lastGlobalCaseSubActionEnumName + "]," 
                                + " LastGlobalCaseActionDate = [" + lastGlobalCaseActionDate + "]," 
                                + " IsTempAllowActive = [" + isTempAllowActive + "]," 
                                + " TempAllowExpireDate = [" + tempAllowExpireDate + "]");
            }
            //add to the return list
            caseDatas[i] = caseData;
        }

        return caseDatas;
    }

    /**
     * Checks whether result of the authentication challenge question for the specified case is correct or not.
     * If the flag resetQuestionsOnSuccessfulchallenge is set to true AND the challenge question result is successful, user's security questions and answers will be reset.
     *
     * @param context OARM Context object containing client connection details along with locale.
     * @param caseId The unique identifier of the case.
     * @param question The challenge question and its name.
     * @param answer The response to the challenge question being checked.
     * @param notes Notes.
     * @return True if correct answer and false otherwise.
     */
    @Override
    @AuditInfo(
        event = AuditEvent.CheckChallengeQuestionResponse,
        inputMappings = {
           @AuditAttributeToParameterMapping(parameterIndex = 1, parameterValueDescriptor = "caseId", attributeName = EventAttribute.CaseId),
           @AuditAttributeToParameterMapping(parameterIndex = 2, parameterValueDescriptor = "question.question", attributeName = EventAttribute.CaseChallengeQuestion),
           @AuditAttributeToParameterMapping(parameterIndex = 4, parameterValueDescriptor = "notes", attributeName = EventAttribute.ActionNotes) },
        outputMappings = @AuditAttributeToOutputMapping(valueDescriptor = "output.object", attributeName = EventAttribute.CaseChallengeQuestionResult)
    )
    public OARMResponse<Boolean> checkChallengeQuestionResponse(OARMClientContext context, final Long caseId, final CaseChallengeQuestion question,
                    final String answer, final String notes) {
        OARMResponse<Boolean> retValue = null;

        if (logger.isDebugEnabled())
            logger.debug("Enter: checkChallengeQuestionResponse()  context = [" + context + "], caseId = [" + caseId + "], question = ["
                            + question + "], answer = [" + (answer != null ? "****" : null) + "], notes = [" + notes + "]");

        VCryptAuthResult vcryptAuthResult = null;

        try {
            String sessionId = context.getSessionContext().getSessionId();

            // A missing caseId or an unknown case returns an error response without calling
            // authentication.
            if (caseId == null) {
                logger.error("checkChallengeQuestionResponse(): caseId cannot be null");
                retValue = new OARMResponse<Boolean>(context, getMessage(OARMConstants.Message.CASE_ID_REQUIRED));
            } else {
                VCSRCase caseBean = caseDataAccess.getVCSRCase(caseId);
                if (caseBean == null) {
                    logger.error("checkChallengeQuestionResponse(): Case not found for caseId = [" + caseId + "]");
                    retValue = new OARMResponse<Boolean>(context, getMessage(OARMConstants.Message.CASE_NOT_FOUND, new String[] {caseId.toString()}));
                } else {
                    // The check is made for the case's external user, inside the admin's own
                    // session, on the customer care channel.
                    vcryptAuthResult = vcryptAuthUtil.authenticateQuestionForCSR(sessionId, customerCareChallengeChannel, caseBean.getExtUserId(), answer);

                    if (vcryptAuthResult == null) {
                        logger.error("checkChallengeQuestionResponse(): authenticateQuestionForCSR() returned NULL. CaseId = [" + caseId
                                        + "], SessionId = [" + sessionId + "], extUserId = [" + caseBean.getExtUserId() + "]");
                        retValue = new OARMResponse<Boolean>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
                    } else {
                        VCryptTrackerDataAccess trackerAccess = getDataAccessMgr().getVCryptTrackerDataAccess();
                        VTUserSession userSession = trackerAccess.getVTUserSession(sessionId);

                        // The auth result is stored on the tracker session only when a session row
                        // exists for this session id. Otherwise it is not persisted.
                        if (userSession != null) {
                            userSession.setAuthStatus(vcryptAuthResult.getResultCode());
                            userSession.setUpdateTime(new Date());
                            trackerDataAccess.setVTUserSession(userSession);
                        }

                        // The answer counts as correct only when the result code equals the
                        // "success" value of the auth status enum. Every other code counts as a
                        // wrong answer.
                        boolean correctAnswer = vcryptAuthResult.getCode() == authStatusEnum.getElementValue("success");

                        //reset the user's questions on a successful challenge if we've been told to
                        if (question.getResetQuestionsOnSuccessfulchallenge() && correctAnswer) {
                            OARMResponse<CaseData> response = resetUserChallengeQuestions(context, caseId, notes);
                            // A failed reset is only logged. The response below still reports that
                            // the answer was correct.
                            if (response == null || response.isError() || response.isSystemError())
                                logger.warn("checkChallengeQuestionResponse(): Unable to reset questions. resetUserChallengeQuestions() returned error. CaseId = ["
                                                + caseId + "], SessionId = [" + sessionId + "], extUserId = [" + caseBean.getExtUserId() + "]");
                        }

                        // This response is not an error even when the answer is wrong; the Boolean
                        // carries the outcome.
                        retValue = new OARMResponse<Boolean>(Boolean.valueOf(correctAnswer), context);
                    }
                }
            }
        } catch (AlvotoDBException dbe) {
            // Database failures map to DB_ERROR. All other exceptions below map to SYSTEM_ERROR.
            logger.error(
                            "checkChallengeQuestionResponse(): Encountered database exception while checking challenge question response. Exception message = ["
                                            + dbe.getMessage() + "]", dbe);
            retValue = new OARMResponse<Boolean>(context, getMessage(OARMConstants.Message.DB_ERROR));
        } catch (Exception e) {
            logger.error(
                            "checkChallengeQuestionResponse(): Encountered exception while checking challenge question response. Exception message = ["
                                            + e.getMessage() + "]", e);
            retValue = new OARMResponse<Boolean>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
        }

        if (logger.isDebugEnabled())
            logger.debug("Exit: checkChallengeQuestionResponse()  Returning OARMResponse = [" + retValue + "], context = [" + context
                            + "], caseId = [" + caseId + "]," + " notes = [" + notes + "]");

        return retValue;
    }
}
