package oracle.oaam.server.admin.cases.impl;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.auth.impl.VCryptAuthImpl;
import com.alvoto.vcrypt.auth.intf.VCryptAuth;
import com.alvoto.vcrypt.auth.intf.VCryptQuestion;
import com.alvoto.vcrypt.auth.util.VCryptAuthUtil;
import com.alvoto.vcrypt.bean.VCSRCase;
import com.alvoto.vcrypt.bean.VCryptUser;
import com.alvoto.vcrypt.bean.VTUser;
import com.alvoto.vcrypt.bean.VTUserSession;
import com.alvoto.vcrypt.common.util.VCryptCommonUtil;
import com.alvoto.vcrypt.customercare.data.CaseChallengeQuestion;
import com.alvoto.vcrypt.customercare.util.CaseConstants;
import com.alvoto.vcrypt.customercare.util.CaseUtil;
import com.alvoto.vcrypt.dataaccess.intf.VCryptCSRDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptUserDataAccess;
import com.alvoto.vcrypt.tracker.data.ChallengeQuestionFailureCounter;
import com.alvoto.vcrypt.tracker.deviceId.DeviceData;
import com.alvoto.vcrypt.tracker.intf.VCryptRulesResult;
import com.alvoto.vcrypt.tracker.rules.RuleCache;
import com.alvoto.vcrypt.tracker.rules.RuleProcessor;
import com.alvoto.vcrypt.tracker.rules.impl.VCryptTrackerSessionImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import oracle.oaam.audit.annotations.AuditAttributeToOutputMapping;
import oracle.oaam.audit.annotations.AuditAttributeToParameterMapping;
import oracle.oaam.audit.annotations.AuditInfo;
import oracle.oaam.audit.enums.AuditEvent;
import oracle.oaam.audit.enums.EventAttribute;
import oracle.oaam.server.admin.cases.data.CaseData;
import oracle.oaam.server.admin.context.OARMClientContext;
import oracle.oaam.server.admin.impl.AdminRequestProcessor;
import oracle.oaam.server.admin.intf.CustomerCareManager;
import oracle.oaam.server.admin.response.OARMResponse;
import oracle.oaam.server.admin.util.OARMConstants;

/**
 * Handles customer care case actions for admin requests. The data access objects and enums are
 * static, so every instance shares them and they must be set before any action method runs.
 */
public class CustomerCareManagerImpl extends AdminRequestProcessor implements CustomerCareManager {
    private static Logger logger = Logger.getLogger(CustomerCareManagerImpl.class);
    private static VCryptCSRDataAccess caseDataAccess = null;
    private static VCryptUserDataAccess userDataAccess = null;
    private static UserDefEnum statusEnum = null;
    private static UserDefEnum caseTypeEnum = null;
    private static UserDefEnum actionEnum = null;
    private static UserDefEnum profileTypeEnum = null;
    /**
     * Obtained once when the class loads and shared by all calls to fetch the current secret
     * question.
     */
    private static VCryptAuth vcryptAuthUtil = VCryptAuthUtil.getVCryptAuthInstance();
    
    /**
     * This method takes a case id (pointer to a case in the database), adds log details about the
     * action to the case and then resets the challenge questions for a user.
     * The passed in notes are added to the log of the case.
     *
     * @param context Client context object for the request
     * @param caseId  Id of the case for which the user's questions are to be reset
     * @param notes   Notes that the agent enters for why the questions are being reset.
     *                These notes would be added to the log of the case.
     * @return OARMResponse object which encapsulates the reloaded CaseData, or an error message
     */
    protected OARMResponse<CaseData> resetUserChallengeQuestions(OARMClientContext context, Long caseId, String notes) {
        // Declare the return val which will be an OARMResponse which encapsulates
        // a CaseData object
        OARMResponse<CaseData> retValue = null;

        if (logger.isDebugEnabled()) {
            logger.debug("Enter: resetUserChallengeQuestions() "
                    + " context = [" + context
                    + "], caseId = [" + caseId
                    + "], notes = [" + notes
                    + "]");
        }

        try {
            // Get the Action Enum for Reset User Challenge questions
            int caseAction = actionEnum.getElementValue("challengequestions");

            // Get the sub action list for the reset challenge questions
            String caseSubActionEnum = actionEnum.getPropertyByElementValue(caseAction, "subactionlist");

            // Get and store the sub action enum.
            UserDefEnum subActionEnum = UserDefEnum.getEnum(caseSubActionEnum);

            // Get the sub action value for the reset challenge questions
            int caseSubAction = subActionEnum.getElementValue("questions");

            // Get the sub action description
            String description = UserDefEnum.getElementStrValue(caseSubActionEnum, caseSubAction);

            // Get the sub action Log notes
            String logEnumId = UserDefEnum.getPropertyByElementValue(caseSubActionEnum, caseSubAction, "lognotelist");

            // A null caseId is rejected before any database access.
            if (caseId == null) {
                logger.error("resetUserChallengeQuestions(): caseId cannot be null");
                retValue = new OARMResponse<CaseData>(context,
                        getMessage(OARMConstants.Message.CASE_ID_REQUIRED));
            } else {

                VCSRCase caseBean = caseDataAccess.getVCSRCase(caseId);

                if (caseBean == null) {
                    logger.error("resetUserChallengeQuestions(): Case not found for caseId = [" + caseId + "]");
                    retValue = new OARMResponse<CaseData>(context,
                            getMessage(OARMConstants.Message.CASE_NOT_FOUND, new String[] {caseId.toString()}));
                } else {
                    VCryptUser vcryptUser = userDataAccess.getVCryptUserByExtUserId(caseBean.getExtUserId());
                    //If all the questions are already reset, then return an error
                    CaseUtil caseUtil = CaseUtil.getInstance();
                    // If the questions are already reset, the action is still logged on the case.
                    // The agent's notes are replaced by the sub-action's "subdescription", a "-",
                    // and the "noquestions" log note description.
                    if (caseUtil.isQuestionReset(vcryptUser.getUserId())) {
                        logger.warn("Challenge Questions are already reset for the user. UserId = ["
                                + vcryptUser.getUserId() + "], caseId = [" + caseId + "]");

                        // First get the description for the reset questions action, then get the
                        // "no questions" description for the log note
                        String errorNotes = UserDefEnum.getLocalizedPropertyByElementValue(caseSubActionEnum,
                                caseSubAction, "subdescription")
                                + "-"
                                + UserDefEnum.getLocalizedPropertyByElementId(logEnumId, "noquestions", "description");

                        // First add to Case log
                        addActionLog(context, caseId, null, caseAction, description, errorNotes);
                        retValue = new OARMResponse<CaseData>(context,
                                getMessage(OARMConstants.Message.CHALLENGE_QUESTIONS_ALREADY_RESET));
                    } else {
                        // First add to Case log
                        addActionLog(context, caseId, null, caseAction, description, notes);

                        //Otherwise Reset all the current user questions
                        userDataAccess.resetVCryptUserQuestions(vcryptUser.getUserId());
                        // Clears the pointer to the current question so no stale question id is
                        // kept after the reset.
                        vcryptUser.setCurrentQAId(null);

                        // Reset ChallengeQuestionFailureCounter
                        VTUser vUser = caseUtil.getVTUser(caseBean.getExtUserId());
                        // Failure counters are keyed by the tracker user's local id, not the
                        // external user id, so the tracker user is looked up separately.
                        new ChallengeQuestionFailureCounter(vUser.getLocalUserId()).resetAll();

                        // Change the user status to pending if configured
                        boolean setUserStatusPendingOnDelete = AlvotoConfig
                                .getBoolean("alvoto.user.questions.setUserStatusPendingOnDelete",
                                        true);

                        // Defaults to true when the property is not configured, so by default the
                        // user status is changed.
                        if (setUserStatusPendingOnDelete) {
                            // Sets status value 1 only when the property above is true. The
                            // question status below is set in every case.
                            vcryptUser.setStatus(1);
                        }

                        // Change the Question Status back to not_set
                        vcryptUser.setQuestionStatus(UserDefEnum.getElementValue(
                                "vcrypt.user.question.status.enum", "not_set"));

                        //Now get the case data from db and return the response with the details.
                        CaseData caseData = loadCaseData(context, caseBean, null);
                        // Returns the case as reloaded after the log entry, so the new action
                        // appears in the returned data.
                        retValue = new OARMResponse<CaseData>(caseData, context);
                    }
                }
            }
        } catch (AlvotoDBException dbe) {
            logger.error("resetUserChallengeQuestions(): Encountered database exception while checking challenge"
                    + " question response. Exception message = ["
                    + dbe.getMessage() + "]", dbe);
            retValue = new OARMResponse<CaseData>(context,
                    getMessage(OARMConstants.Message.DB_ERROR));
        } catch (Exception e) {
            logger.error("resetUserChallengeQuestions(): Encountered exception while checking challenge"
                    + " question response. Exception message = ["
                    + e.getMessage() + "]", e);
            retValue = new OARMResponse<CaseData>(context,
                    getMessage(OARMConstants.Message.SYSTEM_ERROR));
        }

        if (logger.isDebugEnabled()) {
            logger.debug("Exit: resetUserChallengeQuestions() "
                    + " Returning OARMResponse = [" + retValue
                    + "], context = [" + context
                    + "], caseId = [" + caseId
                    + "], notes = [" + notes
                    + "]");
        }
        return retValue;
    }

    /**
     * This method takes a case id (pointer to a case in the database), adds log details about the
     * action to the case and then fetches a challenge question for a user.
     * The passed in notes are added to the log of the case.
     * It returns an @CaseChallengeQuestion object
     * A return value without a CaseChallengeQuestion means that no question could be fetched
     * for the user; the response then holds an error message.
     *
     * @param context Client context object for the request
     * @param caseId  Id of the case for which the challenge question is to be fetched
     * @param notes   Notes that the agent enters before fetching the question.
     *                These notes would be added to the log of the case.
     * @return OARMResponse object which encapsulates a CaseChallengeQuestion based on the
     *         details of the customer
     */
    @Override
    @AuditInfo(
            event                  = AuditEvent.GetChallengeQuestion,
            inputMappings          = { @AuditAttributeToParameterMapping(parameterValueDescriptor = "caseId", parameterIndex = 1, attributeName = EventAttribute.CaseId),
                                       @AuditAttributeToParameterMapping(parameterValueDescriptor = "notes", parameterIndex = 2, attributeName = EventAttribute.ActionNotes)
            },
            outputMappings         = { @AuditAttributeToOutputMapping(valueDescriptor = "output.object.question", attributeName = EventAttribute.CaseChallengeQuestion)
            }
    )
    public OARMResponse<CaseChallengeQuestion> getChallengeQuestion(OARMClientContext context,
            Long caseId, String notes) {

        // Declare the return val which will be an OARMResponse which encapsulates
        // a CaseChallengeQuestion object
        OARMResponse<CaseChallengeQuestion> retValue = null;

        if (logger.isDebugEnabled()) {
            logger.debug("Enter: getChallengeQuestion() "
                    + " context = [" + context
                    + "], caseId = [" + caseId
                    + "], notes = [" + notes
                    + "]");
        }

        // Initialize the challenge question.
        CaseChallengeQuestion challengeQuestion = null;
        try {
            // Get the Action Enum for challenge questions
            int caseAction = actionEnum.getElementValue("challengequestions");

            // Get the sub action list for the challenge questions
            String caseSubActionEnum = actionEnum.getPropertyByElementValue(caseAction, "subactionlist");

            // Get the subaction enum
            UserDefEnum subActionEnum = UserDefEnum.getEnum(caseSubActionEnum);

            // Get the sub action value for the challenge questions
            int caseSubAction = subActionEnum.getElementValue("askquestion");

            // Get the sub action description
            String description = UserDefEnum.getElementStrValue(caseSubActionEnum, caseSubAction);

            // A null caseId returns CASE_ID_REQUIRED before the case is read.
            if (caseId == null) {
                logger.error("getChallengeQuestion(): caseId cannot be null");
                retValue = new OARMResponse<CaseChallengeQuestion>(context,
                        getMessage(OARMConstants.Message.CASE_ID_REQUIRED));
            } else {

                VCSRCase caseBean = caseDataAccess.getVCSRCase(caseId);

                if (caseBean == null) {
                    logger.error("getChallengeQuestion(): Case not found for caseId = [" + caseId + "]");
                    retValue = new OARMResponse<CaseChallengeQuestion>(context,
                            getMessage(OARMConstants.Message.CASE_NOT_FOUND, new String[] {caseId.toString()}));
                } else {

                    // The tracker session is keyed by the case's request id, so a case without one
                    // gets a generated id first.
                    if (StringUtil.isEmpty(caseBean.getRequestId())) {
                        if (logger.isDebugEnabled()) {
                            logger.debug("getChallengeQuestion(): Request Id to case not set");
                        }

                        // The generated id is derived from the bean's hash code. It is set only on
                        // this in-memory bean here.
                        caseBean.setRequestId(VCryptCommonUtil.generateUID("" + caseBean.hashCode()));
                    }

                    //Lets start the authentication process.
                    VCryptTrackerDataAccess trackerAccess = getDataAccessMgr().getVCryptTrackerDataAccess();
                    // Reuses any tracker session already recorded for this request id, so repeated
                    // fetches on one case share a session.
                    VTUserSession userSession = trackerAccess.getVTUserSession(caseBean.getRequestId());

                    // Create the user session for the case's request if there is none yet
                    if (userSession == null) {
                        // The new session is recorded as a customer care question session with
                        // success status. Its user id is the admin user on the case, not the
                        // customer.
                        userSession = new VTUserSession();
                        userSession.setAuthClientType(CaseConstants.CSR_QUESTION);
                        userSession.setAuthStatus(CaseConstants.STATUS_SUCCESS);
                        userSession.setChannelType(0);
                        userSession.setRequestId(caseBean.getRequestId());
                        userSession.setUserId(caseBean.getAdminUserId());
                        trackerAccess.createVTUserSession(userSession);
                    }
                    // The fetch is logged on the case before the rules run, so the log entry
                    // exists even when no question is returned.
                    addActionLog(context, caseBean.getCaseId(),
                            null, caseAction, description, notes);

                    //Run the rules and get the challenge question for this user
                    VCryptQuestion vQuestion = null;
                    String pCustomerId = caseBean.getExtUserId();
                    String pSessionId = context.getSessionContext().getSessionId();
                    VTUser trackerUser = null;
                    VCryptUser authUser = null;

                    // Now get the tracker and authentication objects from the DB and
                    // set them into the cache for use by the rules
                    CaseUtil caseUtil = CaseUtil.getInstance();
                    // The rules read the tracker and authentication users from the rule cache, so
                    // both are loaded by the case's external user id.
                    trackerUser = caseUtil.getVTUser(caseBean.getExtUserId());
                    authUser = caseUtil.getVCryptUser(caseBean.getExtUserId());

                    // Setup RuleCache
                    RuleCache cache = RuleCache.getInstance();
                    // The request-level cache is initialised before the users are set so the rules
                    // for this request see this customer.
                    cache.initRequestLevelCache();
                    cache.setVTUser(pSessionId, trackerUser);
                    cache.setVCryptUser(pSessionId, authUser);
                    cache.setVCryptUserRequestLevel(authUser);

                    // Process the rules
                    VCryptTrackerSessionImpl trackerSession = new VCryptTrackerSessionImpl(pSessionId, new Date());
                    // Marks the session as a customer care session so the rules can tell it apart
                    // from an end-user login.
                    trackerSession.setIsCustomerCare(true);
                    List objectList = new ArrayList();
                    objectList.add(trackerSession.getVCryptTrackerUser());
                    objectList.add(trackerSession.getVCryptTrackerLocation());
                    objectList.add(trackerSession.getVCryptTrackerDevice());
                    objectList.add(trackerSession.getVCryptTrackerAutoLearning());
                    // No device data exists for an agent-driven request, so the library's null
                    // device object is passed.
                    objectList.add(DeviceData.NULL_OBJECT);

                    // Process rules next
                    RuleProcessor ruleProcessor = new RuleProcessor(trackerSession, false, false);
                    // Runs the rules for the "cc_challenge" profile with no extra parameters.
                    VCryptRulesResult lVcryptRulesResult =
                            ruleProcessor.process(new Integer(profileTypeEnum.getElementValue("cc_challenge")),
                                    Collections.EMPTY_MAP, objectList, false);

                    // A missing result, a missing response or an unsuccessful response all map to
                    // SYSTEM_ERROR, and no question is returned.
                    if ((lVcryptRulesResult == null) ||
                            ((lVcryptRulesResult != null) && (lVcryptRulesResult.getVCryptResponse() == null)) ||
                            (!lVcryptRulesResult.getVCryptResponse().isSuccess())) {
                        logger.error("getChallengeQuestion(): Invalid result after running rules."
                                + " SessionId = [" + pSessionId
                                + "], extUserId = [" + pCustomerId
                                + "], Rules Result = [" + lVcryptRulesResult
                                + "]");
                        retValue = new OARMResponse<CaseChallengeQuestion>(context,
                                getMessage(OARMConstants.Message.SYSTEM_ERROR));
                    } else {
                        // Rule results are matched case-insensitively. Both "no_user_questions"
                        // and "no_question" mean the customer has no usable questions.
                        if (lVcryptRulesResult.getResult().equalsIgnoreCase("no_user_questions")
                                || lVcryptRulesResult.getResult().equalsIgnoreCase("no_question")) {
                            logger.error("getChallengeQuestion(): No registered questions, user needs to "
                                    + "register questions. SessionId = [" + pSessionId
                                    + "], extUserId = [" + pCustomerId
                                    + "], Rules Result = [" + lVcryptRulesResult
                                    + "]");
                            retValue = new OARMResponse<CaseChallengeQuestion>(context,
                                    getMessage(OARMConstants.Message.NO_REGISTERED_QUESTIONS));
                        } else if (lVcryptRulesResult.getResult().equalsIgnoreCase("next_question")) {
                            if (logger.isDebugEnabled()) {
                                logger.debug("getChallengeQuestion():  Moving to next question. "
                                        + "SessionId = [" + pSessionId
                                        + "], extUserId = [" + pCustomerId
                                        + "], Rules Result = [" + lVcryptRulesResult
                                        + "]");
                            }
                            // For "next_question", the customer moves to the next registered
                            // question. A null result means none is left.
                            vQuestion = new VCryptAuthImpl().moveToNextSecretQuestion(pCustomerId, true);

                            if (vQuestion == null) {
                                logger.info("getChallengeQuestion():  After moving, no next question found for"
                                        + " customer. SessionId = [" + pSessionId
                                        + "], extUserId = [" + pCustomerId
                                        + "], Rules Result = [" + lVcryptRulesResult
                                        + "]");
                                retValue = new OARMResponse<CaseChallengeQuestion>(context,
                                        getMessage(OARMConstants.Message.NO_REGISTERED_QUESTIONS));
                            }
                        } else if (lVcryptRulesResult.getResult().equalsIgnoreCase("block")
                                || lVcryptRulesResult.getResult().equalsIgnoreCase("challenge_block")
                                || lVcryptRulesResult.getResult().equalsIgnoreCase("cc_challenge_block")) {
                            logger.info("getChallengeQuestion():  Customer is currently blocked. SessionId = ["
                                    + pSessionId
                                    + "], extUserId = [" + pCustomerId
                                    + "], Rules Result = [" + lVcryptRulesResult
                                    + "]");
                            retValue = new OARMResponse<CaseChallengeQuestion>(context,
                                    getMessage(OARMConstants.Message.USER_BLOCKED, new String[] {caseId.toString()}));
                        } else if (lVcryptRulesResult.getResult().equalsIgnoreCase("allow")) {
                            //Now get the question to display.
                            vQuestion = vcryptAuthUtil.getSecretQuestion(pCustomerId);

                            //Check for null
                            if (vQuestion == null) {
                                logger.error("getChallengeQuestion(): getSecretQuestion() returned "
                                        + "NULL. SessionId = [" + pSessionId
                                        + "], extUserId = [" + pCustomerId
                                        + "], Rules Result = [" + lVcryptRulesResult
                                        + "]");
                                retValue = new OARMResponse<CaseChallengeQuestion>(context,
                                        getMessage(OARMConstants.Message.NO_REGISTERED_QUESTIONS));
                            }

                        } else {
                            logger.error("getChallengeQuestion():  Unknown rules result after "
                                    + "running rules. SessionId = [" + pSessionId
                                    + "], extUserId = [" + pCustomerId
                                    + "], Rules Result = [" + lVcryptRulesResult
                                    + "]");
                            retValue = new OARMResponse<CaseChallengeQuestion>(context,
                                    getMessage(OARMConstants.Message.SYSTEM_ERROR));
                        }
                    }

                    //Finally convert the question to CaseChallengeQuestion and send it back
                    if (vQuestion != null) {
                        challengeQuestion = new CaseChallengeQuestion(vQuestion);
                        retValue = new OARMResponse<CaseChallengeQuestion>(challengeQuestion, context);

                        //Also, if the reset question rule has been triggered, then
                        //set the reset question flag to true. This will reset the question
                        //on a successful answer to the question.
                        if (lVcryptRulesResult.getAllActions().contains("reset_user_questions")) {
                            if (logger.isDebugEnabled()) {
                                logger.debug("getChallengeQuestion(): Customer questions will "
                                        + "be reset after user successfully answers the "
                                        + "question. SessionId = [" + pSessionId
                                        + "], extUserId = [" + pCustomerId
                                        + "], Rules Result = [" + lVcryptRulesResult
                                        + "]");
                            }
                            if (challengeQuestion != null) {
                                challengeQuestion.isResetQuestionsOnSuccessfulchallenge(true);
                            }
                        }
                    }
                }
            }
        } catch (AlvotoDBException dbe) {
            logger.error("getChallengeQuestion(): Encountered database exception while fetching"
                    + " challenge question. Exception message = ["
                    + dbe.getMessage() + "]", dbe);
            retValue = new OARMResponse<CaseChallengeQuestion>(context,
                    getMessage(OARMConstants.Message.DB_ERROR));
        } catch (Exception e) {
            logger.error("getChallengeQuestion(): Encountered exception while fetching"
                    + " challenge question. Exception message = ["
                    + e.getMessage() + "]", e);
            retValue = new OARMResponse<CaseChallengeQuestion>(context,
                    getMessage(OARMConstants.Message.SYSTEM_ERROR));
        }

        if (logger.isDebugEnabled()) {
            logger.debug("Exit: getChallengeQuestion() "
                    + " Returning OARMResponse = [" + retValue
                    + "], context = [" + context
                    + "], caseId = [" + caseId
                    + "], notes = [" + notes
                    + "]");
        }
        return retValue;
    }

    /**
     * Return the actions allowed on a Case based on the status of case and the Case type. This is an
     * intersection of the actions allowed based on the case status and the actions based on case type
     * If only one of the lists is present, that list is returned.
     *
     * @param context  Client context to the request
     * @param dbCaseBean The case
     * @return An array of ints representing the actions that can be performed on this case
     */
    private int[] getAllowedActions(OARMClientContext context, VCSRCase dbCaseBean) {
        // Entering Function
        if (logger.isDebugEnabled()) {
            logger.debug("getAllowedActions(OARMClientContext, VCSRCase): Got context="
                    + context + ", dbCaseBean="
                    + dbCaseBean);
        }


        // Get the case status and case type from the case
        int caseStatus = dbCaseBean.getCaseStatus();
        int caseType = dbCaseBean.getCaseType();

        // Now initialize the allowed actions structure
        int[] allowedActions = null;

        // First get the action list from the status property
        String availableActionsByStrCSVString = statusEnum.
                getPropertyByElementValue(caseStatus, "availableactions");

        String availableActionsByStatusStr[] = null;
        if (availableActionsByStrCSVString != null) {
            // For example, "1,3" splits into ["1", "3"].
            availableActionsByStatusStr = availableActionsByStrCSVString.split(",");
        }

        // Now get the action list from the case type property
        String availableActionsByCaseTypeCSVString = caseTypeEnum.
                getPropertyByElementValue(caseType, "availableactions");

        String availableActionsByCaseTypeStr[] = null;
        if (availableActionsByCaseTypeCSVString != null) {
            availableActionsByCaseTypeStr = availableActionsByCaseTypeCSVString.split(",");
        }

        // If both the case type list AND the case status list are empty,
        // We can simply return now.
        if (((availableActionsByCaseTypeStr == null) ||
                (availableActionsByCaseTypeStr != null && availableActionsByCaseTypeStr.length == 0)) &&
                ((availableActionsByStatusStr == null) ||
                        (availableActionsByStatusStr != null && availableActionsByStatusStr.length == 0))) {
            // When neither the status nor the case type has an action list, an empty array is
            // returned rather than null.
            return new int[0]; // Return empty array
        }

        int availableActionsByStatus[] = null;

        if (availableActionsByStatusStr != null) {
            availableActionsByStatus = new int[availableActionsByStatusStr.length];

            for (int i = 0; i < availableActionsByStatusStr.length; i++) {
                availableActionsByStatus[i] = Integer.parseInt(availableActionsByStatusStr[i]);
            }
        }


        int availableActionsByType[] = null;
        if (availableActionsByCaseTypeStr != null) {
            availableActionsByType = new int[availableActionsByCaseTypeStr.length];

            for (int i = 0; i < availableActionsByCaseTypeStr.length; i++) {
                availableActionsByType[i] = Integer.parseInt(availableActionsByCaseTypeStr[i]);
            }
        }

        //If only one list is non-empty, then simply return that list
        if ((availableActionsByType == null) ||
                (availableActionsByType != null && availableActionsByType.length == 0)) {
            // When only the status list exists, it is returned as configured, unsorted.
            return availableActionsByStatus;
        }

        if ((availableActionsByStatus == null) ||
                (availableActionsByStatus != null && availableActionsByStatus.length == 0)) {
            // When only the case type list exists, it is returned as configured, unsorted.
            return availableActionsByType;
        }

        //OK, we need to find an intersection between these two arrays.

        List availableActionsList = new ArrayList();

        int lenTypeArr = availableActionsByType.length;
        int lenStatusArr = availableActionsByStatus.length;
        // Keeps each type action that also appears in the status list, in type-list order. The
        // break stops a value being added twice for repeats in the status list, but repeats in the
        // type list are kept. For example, type {3,1,5} and status {1,2,3} give [3,1].
        for (int i = 0; i < lenTypeArr; i++) {
            int actionValueFromType = availableActionsByType[i];
            for (int j = 0; j < lenStatusArr; j++) {
                int actionValueFromStatus = availableActionsByStatus[j];
                if (actionValueFromStatus == actionValueFromType) {
                    availableActionsList.add(actionValueFromType);
                    break;
                }
            }
        }

        int size = availableActionsList.size();
        // When the lists share no action, allowedActions stays null and null is returned.
        if (size > 0) {
            allowedActions = new int[size];
            Iterator iter = availableActionsList.iterator();
            int i = 0;

            while (iter.hasNext()) {
                allowedActions[i] = (Integer) iter.next();
                i++;
            }

            // Only the intersection result is sorted ascending. For example, [3,1] becomes [1,3].
            Arrays.sort(allowedActions);
        }
        if (logger.isDebugEnabled()) {
            logger.debug("Return availableActions= " + Arrays.asList(allowedActions));
        }
        return allowedActions;
    }

}
