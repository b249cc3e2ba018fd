package oracle.oaam.server.admin.cases.impl;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.bean.VActionLog;
import com.alvoto.vcrypt.bean.VActionLogSession;
import com.alvoto.vcrypt.bean.VCSRCase;
import com.alvoto.vcrypt.bean.VCaseActionLogSessionMap;
import com.alvoto.vcrypt.customercare.CaseActions;
import com.alvoto.vcrypt.customercare.data.CaseBean;
import com.alvoto.vcrypt.customercare.util.CaseConstants;
import com.alvoto.vcrypt.dataaccess.intf.VCryptCSRDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptSystemDataAccess;
import java.util.Date;
import java.util.List;
import oracle.oaam.server.admin.cases.request.CaseUserLoginsQuery;
import oracle.oaam.server.admin.context.OARMClientContext;
import oracle.oaam.server.admin.context.OARMSessionContext;
import oracle.oaam.server.admin.impl.AdminRequestProcessor;
import oracle.oaam.server.admin.impl.ServerAdminFactoryImpl;
import oracle.oaam.server.admin.intf.CustomerCareManager;
import oracle.oaam.server.admin.intf.ServerAdminFactoryIntf;
import oracle.oaam.server.admin.intf.UserManager;
import oracle.oaam.server.admin.request.OARMQueryExpression;
import oracle.oaam.server.admin.response.OARMQueryResponse;
import oracle.oaam.server.admin.response.OARMResponse;
import oracle.oaam.server.admin.usermanager.data.UserSessionData;
import oracle.oaam.server.admin.usermanager.request.RecentLoginsSearchQuery;
import oracle.oaam.server.admin.util.OARMConstants;

public class CustomerCareManagerImpl extends AdminRequestProcessor
        implements CustomerCareManager {
    private static Logger                   logger               = Logger.getLogger(CustomerCareManagerImpl.class);
    private static VCryptCSRDataAccess      caseDataAccess       = null;
    private static VCryptSystemDataAccess   systemDataAccess     = null;
    private static UserDefEnum              actionEnum           = null;


    @Override
    public OARMResponse<Boolean> createTempAllowWithEndDate(OARMClientContext context, Long sessionId,
                                                            Long caseId, Date endDate,
                                                            Integer action, Integer subAction,
                                                            String caseActionNotes) {

        if(logger.isDebugEnabled()) {
            logger.debug("createTempAllowWithEndDate context=" + context +
                        ", caseId=" + caseId + ", endDate=" + endDate +
                        ", action=" + action + ", subAction=" + subAction +
                        ", caseActionNotes=" + caseActionNotes);
        }

        OARMResponse<Boolean> retValue = null;

        //
        // validate parameters passed in
        //
        if(caseId == null) {
            logger.error("createTempAllowWithEndDate caseId cannot be null");
            retValue = new OARMResponse<Boolean>(context,
                                                 getMessage(OARMConstants.Message.CASE_ID_REQUIRED));
        }

        if(StringUtil.isEmpty(caseActionNotes)) {
            logger.error("createTempAllowWithEndDate caseActionNotes " +
                        caseActionNotes + ", cannot be null or empty");

            // Validation gathers every failure rather than stopping at the first: the first error
            // creates the response, later ones are appended with addMessage, so the caller sees
            // all missing fields at once.
            if(retValue == null)
                retValue = new OARMResponse<Boolean>(context,
                                                 getMessage(OARMConstants.Message.NOTE_REQUIRED));
            else
                retValue.addMessage(getMessage(OARMConstants.Message.NOTE_REQUIRED));
        }

        if(action == null) {
            logger.error("createTempAllowWithEndDate action cannot be null");

            if(retValue == null)
                retValue = new OARMResponse<Boolean>(context,
                                                     getMessage(OARMConstants.Message.ACTION_ID_REQUIRED));
            else
                retValue.addMessage(getMessage(OARMConstants.Message.ACTION_ID_REQUIRED));
        }

        // fromDate is taken once, after the other checks, and the same value is both compared with
        // endDate and passed to tempAllow as the start of the allow window.
        Date fromDate = new Date();

        // A null endDate skips the future check, so one bad date yields exactly one message; an
        // endDate equal to now counts as past because the test is >=.
        if(endDate == null) {
            logger.error("createTempAllowWithEndDate endDate cannot be null");
            if(retValue == null)
                retValue = new OARMResponse<Boolean>(context,
                                                     getMessage(OARMConstants.Message.END_DATE_TIME_REQUIRED));
            else
                retValue.addMessage(getMessage(OARMConstants.Message.END_DATE_TIME_REQUIRED));
        }
        else if(fromDate.getTime() >= endDate.getTime()) {
            logger.error("createTempAllowWithEndDate end date needs to be in future " +
                            "current time=" + fromDate + ", endDate=" + endDate);

            if(retValue == null)
                retValue = new OARMResponse<Boolean>(context,
                                                     getMessage(OARMConstants.Message.FUTURE_END_DATE_TIME_REQUIRED));
            else
                retValue.addMessage(getMessage(OARMConstants.Message.FUTURE_END_DATE_TIME_REQUIRED));
        }

        //
        // if checks are passed, then go ahead to do the action
        //
        if(retValue == null) {
            try {
                VCSRCase csrCase = caseDataAccess.getVCSRCase(caseId);
                if(csrCase == null) {
                    logger.error("setTempAllow(): Case not found for caseId = [" + caseId + "]");
                    retValue = new OARMResponse<Boolean>(context,
                                                         getMessage(OARMConstants.Message.CASE_NOT_FOUND,
                                                                    new String[] { caseId.toString() }));
                }
                else {
                    CaseBean caseBean = new CaseBean(csrCase);
                    // The returned session id is ignored; the session is recorded on caseBean,
                    // which tempAllow then reads. A sessionId that cannot be loaded silently leads
                    // to a fresh session instead of an error.
                    getOrCreateActionLogSession(context, caseBean, sessionId, caseActionNotes);

                    // Unboxing is safe because the null check on action above would have set
                    // retValue and skipped this block.
                    int caseAction = action;

                    // A null subAction is passed as -1, so tempAllow always receives a plain int.
                    int caseSubAction = (subAction != null) ? subAction : -1;

                    boolean actionStatus = CaseActions.tempAllow(caseSubAction, fromDate, endDate,
                                                                 caseActionNotes, caseAction, caseBean);

                    retValue = new OARMResponse<Boolean>(actionStatus, context);
                }
            }
            catch(AlvotoDBException dbe) {
                logger.error("createTempAllowWithEndDate context=" + context +
                        ", caseId=" + caseId + ", endDate=" + endDate +
                        ", action=" + action + ", subAction=" + subAction +
                        ", caseActionNotes=" + caseActionNotes, dbe);
                retValue = new OARMResponse<Boolean>(context, getMessage(OARMConstants.Message.DB_ERROR));

            }
            catch(Exception e) {
                logger.error("createTempAllowWithEndDate context=" + context +
                        ", caseId=" + caseId + ", endDate=" + endDate +
                        ", action=" + action + ", subAction=" + subAction +
                        ", caseActionNotes=" + caseActionNotes, e);
                retValue = new OARMResponse<Boolean>(context,
                                                     getMessage(OARMConstants.Message.SYSTEM_ERROR));
            }
        }

        if(logger.isDebugEnabled()) {
            logger.debug("createTempAllowWithEndDate context=" + context +
                        ", caseId=" + caseId + ", endDate=" + endDate +
                        ", action=" + action + ", subAction=" + subAction +
                        ", caseActionNotes=" + caseActionNotes + ", retValue=" + retValue);
        }

        return retValue;
    }

    
    @Override
    public OARMQueryResponse<UserSessionData[]> getCaseUserLogins(OARMClientContext context,
                                                                        CaseUserLoginsQuery query,
                                                                        List<Integer> allowedAlertTypes) {
        
        OARMQueryResponse<UserSessionData[]> userSessionDataArrResponse = null;//retVal

        String funcName = "getCaseUserLogins";
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ", Entering.");
        }
        try {
            if (query == null)
            {                
                logger.error(funcName + ", query object cannot be null");   
                userSessionDataArrResponse =
                        new OARMQueryResponse<UserSessionData[]>(context, getMessage(OARMConstants.Message.QUERY_NOT_FOUND));
            }
            else if (query.getCaseId() == null )
            {
                logger.error(funcName + ", Case Id cannot be null");   
                userSessionDataArrResponse =
                        new OARMQueryResponse<UserSessionData[]>(context, getMessage(OARMConstants.Message.CASE_ID_REQUIRED));
            }  
            else 
            {
                VCSRCase caseBean = caseDataAccess.getVCSRCase(query.getCaseId());
                if (caseBean == null) {
                    logger.error(funcName + ", Case not found for caseId = " + query.getCaseId());
                    userSessionDataArrResponse = new OARMQueryResponse<UserSessionData[]>(context,
                                                     getMessage(OARMConstants.Message.CASE_NOT_FOUND,
                                                     new String[]{query.getCaseId().toString()}));
                } 
                else 
                {
                    // Logins are looked up by the case's external user id, not by case id, so the
                    // result covers all of that user's recent logins filtered further by
                    // allowedAlertTypes.
                    String userId = caseBean.getExtUserId();
                    
                    if (logger.isDebugEnabled()) {
                        logger.debug(funcName + " case ext user id="+userId);
                    }
                    ServerAdminFactoryIntf factory = ServerAdminFactoryImpl.getInstance();
                    UserManager userManager = factory.getUserManager();
                    // The user filter is appended to the caller's query object, so the query is
                    // mutated; reusing it for another case would carry this user's condition too.
                    query.addExpression(new OARMQueryExpression(RecentLoginsSearchQuery.USER_ID, 
                                                                OARMQueryExpression.queryOperator.EQUAL_TO, 
                                                                userId));
                    userSessionDataArrResponse = userManager.getUserRecentLogins(context, query, allowedAlertTypes);
                }
            }

        } 
        catch (Exception e) {
            logger.error(funcName + ", Error="+e.getMessage(), e);
            userSessionDataArrResponse = new OARMQueryResponse<UserSessionData[]>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
        }
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ", Exit OARMResponse="+userSessionDataArrResponse);
        }
        return userSessionDataArrResponse;
    }
    
    /**
     * Returns the session id used, either the one passed in or the newly created one, so callers
     * can group further entries under the same session.
     */
    private Long addActionLog(OARMClientContext clientContext, Long caseId, Long actionLogSessionId,
                              int actionTypeEnum, String data, String  notes)
            throws AlvotoDBException {

        try {
            // Create a session first for the logging activity. and persist it.
            if (actionLogSessionId == null) {
                VActionLogSession ccLogSession = new VActionLogSession();
                ccLogSession.setNotes(notes);
                // Without a session context the log session is still persisted, carrying only the
                // notes, with no admin login, type or IP address.
                if (clientContext.getSessionContext() != null) {
                    OARMSessionContext sessionContext = clientContext.getSessionContext();
                    ccLogSession.setAdminLoginId(sessionContext.getUserPrincipal());
                    ccLogSession.setSessionType(CaseConstants.ACTION_LOG_SESSION_TYPE_CC);
                    ccLogSession.setAccessIPAddress(sessionContext.getIpAddress());

                    // Only the first role is stored; a null or empty role list leaves the admin
                    // role unset.
                    if (sessionContext.getRoles() != null && sessionContext.getRoles().size() > 0) {
                        ccLogSession.setAdminUserRole((String)clientContext.getSessionContext().getRoles().get(0));
                    }

                }
                ccLogSession = systemDataAccess.createVActionLogSession(ccLogSession);
                actionLogSessionId = ccLogSession.getSessionId();
                VCaseActionLogSessionMap map = new VCaseActionLogSessionMap();
                map.setCaseId(caseId);
                map.setSessionId(ccLogSession.getSessionId());
                caseDataAccess.createVCaseActionLogSessionMap(map);
            }
            VActionLog log = new VActionLog();
            log.setAction(actionTypeEnum);
            log.setNotes(notes);
            log.setData(data);
            log.setSessionId(actionLogSessionId);
            //create the Action log object.
            log = systemDataAccess.createVActionLog(log);
            // The case is re-read after the log is written; a null result here would throw a
            // NullPointerException, which is not caught by the AlvotoDBException handler.
            VCSRCase csrCaseBean = caseDataAccess.getVCSRCase(caseId);
            // Only actions whose enum element has the property "trackable" set to "true" update
            // the case's last action type; every action still refreshes the update time.
            String trackStr =
                actionEnum.getPropertyByElementValue(actionTypeEnum, "trackable");
            // update the case Bean as well
            if ("true".equals(trackStr)) {
                csrCaseBean.setLastActionType(actionTypeEnum);
            }
            csrCaseBean.setUpdateTime(new Date());
            updateCase(csrCaseBean);

        } catch (AlvotoDBException bde) {
            logger.error("addActionLog(): Error while adding actionLog", bde);
            throw bde;
        }
        return actionLogSessionId;
    }

    private Long getOrCreateActionLogSession(OARMClientContext clientContext, CaseBean caseBean,
                                             Long actionLogSessionId, String notes)
            throws AlvotoDBException {

        VActionLogSession ccLogSession = null;
        // A lookup failure is logged and swallowed so that a stale or bad id falls through to
        // creating a new session rather than failing the action.
        if (actionLogSessionId != null) {
            try {
                ccLogSession = systemDataAccess.getVActionLogSession(actionLogSessionId);
            }
            catch (Exception e) {
                logger.error("getOrCreateActionLogSession(): Got Exception creating the log, will create one.");
            }
        }
        // An existing session is reused as is; its notes are not replaced with the new notes.
        if (ccLogSession != null) {

            actionLogSessionId = ccLogSession.getSessionId();
            caseBean.setActionLogSession(ccLogSession);
            return actionLogSessionId;
        }

        try {
            // Create a session first for the logging activity. and persist it.

            ccLogSession = new VActionLogSession();
            ccLogSession.setNotes(notes);
            if (clientContext.getSessionContext() != null) {
                OARMSessionContext sessionContext = clientContext.getSessionContext();
                ccLogSession.setAdminLoginId(sessionContext.getUserPrincipal());
                ccLogSession.setSessionType(CaseConstants.ACTION_LOG_SESSION_TYPE_CC);
                ccLogSession.setAccessIPAddress(sessionContext.getIpAddress());

                if (sessionContext.getRoles() != null && sessionContext.getRoles().size() > 0) {
                    ccLogSession.setAdminUserRole((String)clientContext.getSessionContext().getRoles().get(0));
                }

            }
            // The session must be persisted first because its generated id is needed for the
            // case-to-session map row.
            ccLogSession = systemDataAccess.createVActionLogSession(ccLogSession);
            actionLogSessionId = ccLogSession.getSessionId();
            VCaseActionLogSessionMap map = new VCaseActionLogSessionMap();
            map.setCaseId(caseBean.getCaseId());
            map.setSessionId(ccLogSession.getSessionId());
            caseDataAccess.createVCaseActionLogSessionMap(map);
            // put the session to case only when successfully persisted in the
            // database
            caseBean.setActionLogSession(ccLogSession);
            return actionLogSessionId;
        } catch (AlvotoDBException bde) {
            logger.error("getOrCreateActionLogSession(): caseId=" +
                         caseBean.getCaseId() + ", Error while creatingSession:",
                         bde);
            // Database errors are rethrown after logging so the caller can report DB_ERROR; the
            // case bean then keeps no session.
            throw bde;
        }

    }
}
