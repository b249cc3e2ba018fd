/*
 * Static actions for a customer-care console case, each applied to one customer identified by the
 * CaseBean. Most public methods follow the same pattern: look up a description through the case
 * action enum and its "subactionlist" sub-action enum, begin a data-access session, write an
 * action-log entry through the case manager, then reset or look up the customer's auth
 * (VCryptUser) and tracker (VTUser) records, persist them, and end the session in a finally block.
 * The challenge flow has two steps. getChallengeQuestion runs the customer-care challenge rules to
 * pick a question, and getChallengeResponse checks the answer. It then copies the result into the
 * tracker session and may reset the questions. Shared static state comes from the static
 * initializer, and question-related actions refuse to run with a CaseException when the customer
 * has no questions left.
 */
package com.alvoto.vcrypt.customercare;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.exception.AlvotoException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.AlvotoPropertyBoolean;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;
import com.alvoto.vcrypt.auth.impl.VCryptAuthImpl;
import com.alvoto.vcrypt.auth.intf.VCryptAuth;
import com.alvoto.vcrypt.auth.intf.VCryptAuthResult;
import com.alvoto.vcrypt.auth.intf.VCryptQuestion;
import com.alvoto.vcrypt.auth.util.VCryptAuthUtil;
import com.alvoto.vcrypt.bean.VCryptUser;
import com.alvoto.vcrypt.bean.VTUser;
import com.alvoto.vcrypt.bean.VTUserDeviceMap;
import com.alvoto.vcrypt.bean.VTUserSession;
import com.alvoto.vcrypt.customercare.data.CaseBean;
import com.alvoto.vcrypt.customercare.data.CaseChallengeQuestion;
import com.alvoto.vcrypt.customercare.impl.CaseManagerImpl;
import com.alvoto.vcrypt.customercare.intf.CaseManager;
import com.alvoto.vcrypt.customercare.util.CaseException;
import com.alvoto.vcrypt.customercare.util.CaseUtil;
import com.alvoto.vcrypt.dataaccess.intf.VCryptCSRDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptUserDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.tracker.data.ChallengeQuestionFailureCounter;
import com.alvoto.vcrypt.tracker.data.OTPFailureCounter;
import com.alvoto.vcrypt.tracker.deviceId.DeviceData;
import com.alvoto.vcrypt.tracker.intf.VCryptRulesResult;
import com.alvoto.vcrypt.tracker.rules.RuleCache;
import com.alvoto.vcrypt.tracker.rules.RuleProcessor;
import com.alvoto.vcrypt.tracker.rules.impl.VCryptTrackerSessionImpl;
import com.alvoto.vcrypt.tracker.rules.util.RulesUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Contains the actions for the customercare console
 */
public class CaseActions {

    /**
     * Shared by every action for debug tracing and error reporting.
     */
    static Logger logger = Logger.getLogger(CaseActions.class);
    /**
     * Created once in the static block; its beginSession/endSession pair brackets the database
     * work of most actions, and it also supplies the three data-access objects below.
     */
    static VCryptDataAccessMgr dataAccessMgr = null;

    /**
     * Not read by any method here; it is fetched together with the other data-access objects.
     */
    static VCryptCSRDataAccess csrDataAccess = null;
    /**
     * Persists VCryptUser changes after resets; the private reset helpers only change the object
     * in memory.
     */
    static VCryptUserDataAccess userDataAccess = null;
    /**
     * Reads and writes tracker-side records: user sessions in getChallengeResponse and device
     * mappings in unregisterDevices.
     */
    static VCryptTrackerDataAccess trackerDataAccess = null;
    /**
     * Maps a case action value to its description and to the "subactionlist" property, which names
     * the enum that holds that action's sub-actions.
     */
    static UserDefEnum actionEnum = null;
    static UserDefEnum accessEnum = null;
    /**
     * Used only to derive CUST_CARE_CHALLENGE in the static block.
     */
    static UserDefEnum profileTypeEnum = null;
    /**
     * Supplies the "block", "challenge_block" and "success" codes that getChallengeResponse
     * compares against the auth result code.
     */
    static UserDefEnum authStatusEnum = null;
    static CaseManager caseManager = null;
    static CaseUtil caseUtil = null;
    /**
     * Filled lazily by getVcryptAuth on first use, then reused by later calls.
     */
    static VCryptAuth mVcryptAuth = null;
    static boolean resetQuestionsOnSuccessfulchallenge = false;

    /**
     * Read through getValue on each private resetChallengeQuestions call; while true, which is the
     * default, a question reset also sets the user status to 1.
     */
    static final AlvotoPropertyBoolean setUserStatusPendingOnDelete = new AlvotoPropertyBoolean("alvoto.user.questions.setUserStatusPendingOnDelete", true);
    static final int CSR_QUESTION = UserDefEnum.getElementValue("auth.client.type.enum", "csr_question");
    /**
     * Channel value passed to authenticateQuestionForCSR. This initializer runs outside the static
     * block's try, so if the lookup throws, class initialization fails instead of only logging.
     */
    static final Integer customercareChallenge = new Integer(UserDefEnum.getEnum("tracker.challenge.channel.enum").getElementValue("customercare"));
    /**
     * Rules profile for the "cc_challenge" profile type, passed to the rule processor in runRules;
     * it stays null if the static block fails before its last step.
     */
    static Integer CUST_CARE_CHALLENGE = null;

    static {
        // Static setup runs in this order; if any step throws, the error is logged and every field
        // assigned after that step stays null for the life of the class.
        try {
            dataAccessMgr = new VCryptDataAccessMgr();
            csrDataAccess = dataAccessMgr.getVCryptCSRDataAccess();
            userDataAccess = dataAccessMgr.getVCryptUserDataAccess();
            trackerDataAccess = dataAccessMgr.getVCryptTrackerDataAccess();
            accessEnum = UserDefEnum.getEnum("customercare.case.accesstype.enum");
            actionEnum = UserDefEnum.getEnum("customercare.case.actiontype.enum");
            profileTypeEnum = UserDefEnum.getEnum("profile.type.enum");
            authStatusEnum = UserDefEnum.getEnum("auth.status.enum");
            // Case manager singleton; it writes every action-log entry in this class.
            caseManager = CaseManagerImpl.getInstance();
            // Case utility singleton for user lookups, reset checks and profile resets.
            caseUtil = CaseUtil.getInstance();
            // Derived last, so it depends on profileTypeEnum having loaded successfully above.
            CUST_CARE_CHALLENGE = new Integer(profileTypeEnum.getElementValue("cc_challenge"));

        } catch (Exception e) {
            logger.error("Exception while initializing CaseActions class", e);
        }
    }

    /**
     * Writes a single action-log entry without opening a session of its own. It always returns
     * true, so any failure surfaces only as an exception from the lookup or from addActionLog.
     */
    public static boolean genericAction(int caseAction, String note, CaseBean caseBean) throws AlvotoException {
        if (logger.isDebugEnabled()) {
            logger.debug("genericAction caseAction=" + caseAction + ", note=" + note);
        }
        // The log description is the action element's string value for caseAction.
        String description = actionEnum.getElementStrValue(caseAction);
        caseManager.addActionLog(caseAction, note, description, caseBean);
        return true;
    }

    /**
     * Like genericAction, but it can take the description from a sub-action; it also opens no
     * session and returns true unless an exception is thrown.
     */
    public static boolean addNote(int caseAction, int caseSubAction, String note, CaseBean caseBean) throws AlvotoException {
        if (logger.isDebugEnabled()) {
            logger.debug("addNote::entered caseAction=" + caseAction + ", caseSubAction=" + caseSubAction);
        }
        String caseSubActionEnum = null;
        String description = null;
        // A positive sub-action picks its text from the sub-action enum named by the action's
        // "subactionlist" property; zero or a negative value falls back to the action's own
        // description, leaving caseSubActionEnum null in the debug line.
        if (caseSubAction > 0) {
            caseSubActionEnum = actionEnum.getPropertyByElementValue(caseAction, "subactionlist");
            description = UserDefEnum.getElementStrValue(caseSubActionEnum, caseSubAction);
        } else {
            description = actionEnum.getElementStrValue(caseAction);
        }
        if (logger.isDebugEnabled()) {
            logger.debug("addNote::Got case subAction enum= " + caseSubActionEnum + ", description=" + description);
        }
        caseManager.addActionLog(caseAction, note, description, caseBean);
        return true;
    }

    /**
     * Asks a challenge question
     */
    public static boolean askChallengeQuestion(int caseSubAction, String note, int caseAction, CaseBean caseBean) throws Exception {
        // Only records that a question was asked: it checks that the customer still has questions
        // and logs the action; it does not fetch a question.
        if (logger.isDebugEnabled()) {
            logger.debug("askChallengeQuestion caseAction=" + caseAction + ", caseSubAction=" + caseSubAction + ", note=" + note);
        }
        // Sub-action elements carry two enum names: "lognotelist" for action-log text and
        // "messagelist" for the message shown in a CaseException, both with entries such as
        // "noquestions".
        String caseSubActionEnum = actionEnum.getPropertyByElementValue(caseAction, "subactionlist");
        String description = UserDefEnum.getElementStrValue(caseSubActionEnum, caseSubAction);
        String logEnumId = UserDefEnum.getPropertyByElementValue(caseSubActionEnum, caseSubAction, "lognotelist");
        String messageEnumId = UserDefEnum.getPropertyByElementValue(caseSubActionEnum, caseSubAction, "messagelist");
        if (logger.isDebugEnabled()) {
            logger.debug("askChallengeQuestion caseSubActionEnum= " + caseSubActionEnum + ",description= " + description);
        }
        // Set to true once the failure has been logged inside the try, so the catch below does not
        // write a second entry for the same CaseException.
        boolean addLog = false;
        try {
            dataAccessMgr.beginSession();
            // True when the customer's challenge questions are already reset, meaning none are
            // registered; the action is then refused.
            boolean noquestions = caseUtil.isQuestionReset(caseBean);
            if (noquestions) {
                addLog = true;
                // The failure note is the localized sub-description, a hyphen, then the
                // "noquestions" text from the log-note enum.
                caseManager.addActionLog(caseAction, UserDefEnum.getLocalizedPropertyByElementValue(caseSubActionEnum, caseSubAction, "subdescription") + "-" + UserDefEnum.getLocalizedPropertyByElementId(logEnumId, "noquestions", "description"), description, caseBean);
                // The thrown message comes from the message enum instead, so the user-facing text
                // can differ from the logged text.
                throw new CaseException(UserDefEnum.getLocalizedPropertyByElementId(messageEnumId, "noquestions", "description"));
            }
            // On success, the caller's own note is logged with the sub-action description.
            caseManager.addActionLog(caseAction, note, description, caseBean);
        } catch (CaseException ce) {
            // A CaseException thrown by isQuestionReset or addActionLog arrives here with addLog
            // still false, so it gets its own log entry built from the exception message.
            if (!addLog) {
                caseManager.addActionLog(caseAction, UserDefEnum.getLocalizedPropertyByElementValue(caseSubActionEnum, caseSubAction, "subdescription") + "-" + ce.getLocalizedMessage(), description, caseBean);
            }
            throw ce;
        } finally {
            // The session is ended on every path, including the rethrown CaseException.
            dataAccessMgr.endSession();
        }
        return true;
    }

    /**
     * Allow facility to clear entry attenpts by dates
     */
    public static boolean tempAllow(int caseSubAction, Date from, Date to, String note, int caseAction, CaseBean caseBean) throws Exception {
        // Grants a temporary allow for a date window; the log entry and the allow are created
        // inside the same session.
        if (logger.isDebugEnabled()) {
            logger.debug("tempAllow caseAction=" + caseAction + ", caseSubAction=" + caseSubAction + ", note=" + note);
        }
        String caseSubActionEnum = actionEnum.getPropertyByElementValue(caseAction, "subactionlist");
        // The whole sub-action element is kept because createTempAllow receives it, while its
        // string value serves only as the log description.
        UserDefEnumElement tempAllowElement = UserDefEnum.getElement(caseSubActionEnum, caseSubAction);
        String description = tempAllowElement.getStrValue();
        if (logger.isDebugEnabled()) {
            logger.debug("tempAllow::Got case subAction enum= " + caseSubActionEnum + ", description=" + description);
        }
        try {
            dataAccessMgr.beginSession();
            caseManager.addActionLog(caseAction, note, description, caseBean);
            // Creates the allow for the customer's external user id, covering the from/to window.
            RulesUtil.getInstance().createTempAllow(caseBean.getExtUserId(), tempAllowElement, from, to);
        } finally {
            dataAccessMgr.endSession();
        }
        return true;
    }

    /**
     * Allow facility to clear entry attenpts for count
     */

    public static boolean tempAllow(int caseSubAction, int maxCount, String note, int caseAction, CaseBean caseBean) throws Exception {
        // Count-based variant of tempAllow: the same lookup and logging, with maxCount limiting
        // the allow instead of a date range.
        if (logger.isDebugEnabled()) {
            logger.debug("tempAllow caseAction=" + caseAction + ", caseSubAction=" + caseSubAction + ", note=" + note);
        }
        String caseSubActionEnum = actionEnum.getPropertyByElementValue(caseAction, "subactionlist");
        UserDefEnumElement tempAllowElement = UserDefEnum.getElement(caseSubActionEnum, caseSubAction);
        String description = tempAllowElement.getStrValue();
        if (logger.isDebugEnabled()) {
            logger.debug("tempAllow::Got case subAction enum= " + caseSubActionEnum + ", description=" + description);
        }
        try {
            dataAccessMgr.beginSession();
            caseManager.addActionLog(caseAction, note, description, caseBean);
            // Overload that takes a count instead of dates; the log entry above is already written
            // before this runs.
            RulesUtil.getInstance().createTempAllow(caseBean.getExtUserId(), tempAllowElement, maxCount);
        } finally {
            dataAccessMgr.endSession();
        }
        return true;
    }

    /**
     * Allow facility to clear all entries in temp allow list
     */
    public static boolean clearTempAllow(int caseSubAction, String note, int caseAction, CaseBean caseBean) throws Exception {
        // Clears every temporary override for the customer; the description follows the same
        // positive-sub-action rule as addNote.
        if (logger.isDebugEnabled()) {
            logger.debug("clearTempAllow caseAction=" + caseAction + ", caseSubAction=" + caseSubAction + ", note=" + note);
        }
        String caseSubActionEnum = null;
        String description = null;
        if (caseSubAction > 0) {
            caseSubActionEnum = actionEnum.getPropertyByElementValue(caseAction, "subactionlist");
            description = UserDefEnum.getElementStrValue(caseSubActionEnum, caseSubAction);
        } else {
            description = actionEnum.getElementStrValue(caseAction);
        }
        if (logger.isDebugEnabled()) {
            logger.debug("clearTempAllow::Got case subAction enum= " + caseSubActionEnum + ", description=" + description);
        }
        try {
            dataAccessMgr.beginSession();
            caseManager.addActionLog(caseAction, note, description, caseBean);
            // Removes the overrides by external user id after the action has been logged.
            RulesUtil.getInstance().clearOverrides(caseBean.getExtUserId());
        } finally {
            dataAccessMgr.endSession();
        }
        return true;
    }

    /**
     * Get the challenge question for the customer
     */
    public static CaseChallengeQuestion getChallengeQuestion(int caseSubAction, String note, int caseAction, CaseBean caseBean) throws Exception {
        // Picks the question a CSR should ask by running the customer-care challenge rules, then
        // fetching the current or next secret question based on the rule outcome. No session is
        // begun here, and the method returns null when the customer has no usable question.
        if (logger.isDebugEnabled()) {
            logger.debug("getChallengeQuestion caseAction= " + caseAction + ", caseSubAction= " + caseSubAction);
        }
        String pRequestId = caseBean.getRequestId();
        String pCustomerId = caseBean.getExtUserId();
        String caseSubActionEnum = actionEnum.getPropertyByElementValue(caseAction, "subactionlist");
        UserDefEnum subActionEnum = UserDefEnum.getEnum(caseSubActionEnum);
        String description = UserDefEnum.getElementStrValue(caseSubActionEnum, caseSubAction);
        if (logger.isDebugEnabled()) {
            logger.debug("getChallengeQuestion::Got case subAction enum= " + caseSubActionEnum + ", description=" + description);
        }
        // The sub-action's "lognotelist" enum supplies the note texts keyed "noquestions",
        // "success", "block" and "error"; here the note only reaches the error log lines.
        String messageEnumId = subActionEnum.getPropertyByElementValue(caseSubAction, "lognotelist");
        UserDefEnum messageEnum = UserDefEnum.getEnum(messageEnumId);
        if (logger.isDebugEnabled()) {
            logger.debug("getChallengeQuestion::Got case subAction log note enum= " + messageEnumId + ", customerId=" + pCustomerId + ", requestId= " + pRequestId);
        }
        CaseChallengeQuestion lVcryptQuestion = null;
        VCryptQuestion vQuestion = null;
        try {
            // runRules returns null when a AlvotoDBException occurs. Such a null result, like an
            // unsuccessful response, leads to the error branch below.
            VCryptRulesResult lVcryptRulesResult = runRules(caseBean);
            // The outcome is used only if a result exists, it has a response, and that response
            // reports success; anything else goes to the final else branch.
            if (lVcryptRulesResult != null && lVcryptRulesResult.getVCryptResponse() != null && lVcryptRulesResult.getVCryptResponse().isSuccess()) {
                if (logger.isDebugEnabled()) {
                    logger.debug("getChallengeQuestion " + pRequestId + ", customer=" + pCustomerId + ", result=" + lVcryptRulesResult.getResult());
                }
                // Rule outcomes are compared case-insensitively; both question-less outcomes leave
                // vQuestion null, so the method returns null without throwing.
                if (lVcryptRulesResult.getResult().equalsIgnoreCase("no_user_questions") ||
                        lVcryptRulesResult.getResult().equalsIgnoreCase("no_question")) {
                    logger.error("getChallengeQuestion No questions, user needs to register questions " + pRequestId + ", customerId=" + pCustomerId);
                    note = messageEnum.getLocalizedPropertyByElementId("noquestions", "description");
                } else if (lVcryptRulesResult.getResult().equalsIgnoreCase("next_question")) {
                    if (logger.isDebugEnabled()) {
                        logger.debug("getChallengeQuestion moving to next question " + pRequestId + ", customerId=" + pCustomerId);
                    }

                    // For "next_question" the customer is advanced to another secret question
                    // through a fresh VCryptAuthImpl (the overload with true); null means none
                    // remains.
                    vQuestion = new VCryptAuthImpl().moveToNextSecretQuestion(pCustomerId, true);
                    if (vQuestion == null) {
                        logger.info("getChallengeQuestion No challenge question found for customer = [" + pCustomerId + "]");
                        note = messageEnum.getLocalizedPropertyByElementId("noquestions", "description");
                    } else {
                        if (logger.isDebugEnabled()) {
                            logger.debug("getChallengeQuestion " + pRequestId + ", customerId=" + pCustomerId + ", question=" + vQuestion);
                        }

                        note = messageEnum.getLocalizedPropertyByElementId("success", "description");
                    }
                } else if (lVcryptRulesResult.getResult().equalsIgnoreCase("block") ||
                        lVcryptRulesResult.getResult().equalsIgnoreCase("challenge_block") ||
                        lVcryptRulesResult.getResult().equalsIgnoreCase("cc_challenge_block")) {
                    // All three block outcomes stop the flow with a CaseException whose localized
                    // locked-question message has the customer id inserted.
                    note = messageEnum.getLocalizedPropertyByElementId("block", "description");
                    throw new CaseException(AlvotoConfig.insertValue(AlvotoConfig.getLocalized("cc.challenge.question.locked.error.msg"), pCustomerId));
                } else if (lVcryptRulesResult.getResult().equalsIgnoreCase("allow")) {
                    // For "allow" the current secret question is read through the shared auth
                    // instance without advancing it.
                    vQuestion = getVcryptAuth().getSecretQuestion(pCustomerId);
                    if (vQuestion == null) {
                        logger.info("getChallengeQuestion No challenge question " + pRequestId + ", customerId=" + pCustomerId);
                        note = messageEnum.getLocalizedPropertyByElementId("noquestions", "description");
                    } else {
                        if (logger.isDebugEnabled()) {
                            logger.debug("getChallengeQuestion: Question fetched is [" + vQuestion.getQuestion() + "]");
                        }
                        note = messageEnum.getLocalizedPropertyByElementId("success", "description");
                    }
                } else {
                    // Any other outcome string is treated as a fetch error and thrown as a plain
                    // Exception.
                    logger.error("getChallengeQuestion unhandled result " + pRequestId + ", customer=" + pCustomerId + ", result=" + lVcryptRulesResult);
                    throw new Exception(AlvotoConfig.insertValue(AlvotoConfig.getLocalized("cc.challenge.question.fetch.error.msg"), pCustomerId));
                }
            } else {
                logger.error("getChallengeQuestion invalid result " + pRequestId + ", customer=" + pCustomerId + ", result=" + lVcryptRulesResult);
                note = messageEnum.getLocalizedPropertyByElementId("error", "description");
                throw new Exception(AlvotoConfig.insertValue(AlvotoConfig.getLocalized("cc.challenge.question.fetch.error.msg"), pCustomerId));
            }
            // Only a fetched question is wrapped; when no question was found the method returns
            // null.
            if (vQuestion != null) {
                lVcryptQuestion = new CaseChallengeQuestion(vQuestion);
            }
            // A "reset_user_questions" action from the rules marks the question, and
            // getChallengeResponse then resets all questions after a correct answer; with no
            // question there is nothing to mark.
            if (lVcryptRulesResult.getAllActions().contains("reset_user_questions")) {
                if (logger.isDebugEnabled()) {
                    logger.debug("getChallengeQuestion " + pRequestId + ", customer=" + pCustomerId + ", will reset UserQuesions");
                }
                if (lVcryptQuestion != null) {
                    lVcryptQuestion.isResetQuestionsOnSuccessfulchallenge(true);
                }
            }
        } catch (CaseException ce) {
            // A CaseException is logged without its stack trace and rethrown unchanged, so block
            // messages reach the caller as they are.
            logger.error("getChallengeQuestion Error requestId=" + pRequestId + ", customerId=" + pCustomerId + ", caseSubAction=" + caseSubAction + ", note=" + note + ", caseAction=" + caseAction);
            throw ce;
        } catch (Exception ex) {
            // Other failures, including the fetch-error exceptions thrown above, are logged with
            // their stack trace and rethrown.
            logger.error("getChallengeQuestion Error requestId=" + pRequestId + ", customerId=" + pCustomerId + ", caseSubAction=" + caseSubAction + ", note=" + note + ", caseAction=" + caseAction, ex);
            throw ex;
        }
        return lVcryptQuestion;
    }

    /**
     * Gets the challenge response for the customer
     */
    public static VCryptAuthResult getChallengeResponse(int caseSubAction, String note, int caseAction, CaseBean caseBean, CaseChallengeQuestion pQuestion, String pAnswer) {
        // Checks a CSR-entered answer and never throws: each failure becomes the note that the
        // finally block logs. It returns null when the question is null or authentication returns
        // null, and otherwise returns the auth result even if a later step failed.
        String pRequestId = caseBean.getRequestId();
        String pCustomerId = caseBean.getExtUserId();
        if (logger.isDebugEnabled()) {
            logger.debug("getChallengeResponse caseSubAction=" + caseSubAction + ", note=" + note + ", caseAction=" + caseAction + ", pCustomerId=" + pCustomerId + ", pRequestId=" + pRequestId + ", pQuestion=" + pQuestion);
        }
        String caseSubActionEnum = actionEnum.getPropertyByElementValue(caseAction, "subactionlist");
        UserDefEnum subActionEnum = UserDefEnum.getEnum(caseSubActionEnum);
        String description = UserDefEnum.getElementStrValue(caseSubActionEnum, caseSubAction);
        if (logger.isDebugEnabled()) {
            logger.debug("getChallengeResponse::Got case subAction enum= " + caseSubActionEnum + ", description=" + description);
        }
        String messageEnumId = subActionEnum.getPropertyByElementValue(caseSubAction, "lognotelist");
        UserDefEnum messageEnum = UserDefEnum.getEnum(messageEnumId);
        if (logger.isDebugEnabled()) {
            logger.debug("getChallengeResponse customerId = " + pCustomerId + ", messageEnumId=" + messageEnumId);
        }
        VCryptAuthResult lVcryptAuthResult = null;
        try {
            dataAccessMgr.beginSession();
            // A null question skips authentication entirely, so the result stays null and only the
            // "nullquestion" note is logged.
            if (pQuestion == null) {
                note = messageEnum.getLocalizedPropertyByElementId("nullquestion", "description");
            } else {
                // Authenticates the answer on the customer-care channel under this request id.
                lVcryptAuthResult = getVcryptAuth().authenticateQuestionForCSR(pRequestId, customercareChallenge, pCustomerId, pAnswer);
                if (logger.isDebugEnabled()) {
                    logger.debug("getChallengeResponse " + pRequestId + ", pCustomerId=" + pCustomerId + ",result=" + lVcryptAuthResult);
                }
                if (lVcryptAuthResult == null) {
                    note = messageEnum.getLocalizedPropertyByElementId("autherror", "description");
                    logger.error("getChallengeResponse invalid result " + pRequestId + ", customer=" + pCustomerId + ", result=" + lVcryptAuthResult);
                } else {
                    // The auth result code is copied into the tracker session for this request id
                    // with a fresh update time; if there is no such session, the outcome is only
                    // logged.
                    VCryptTrackerDataAccess trackerAccess = dataAccessMgr.getVCryptTrackerDataAccess();
                    VTUserSession userSession = trackerAccess.getVTUserSession(pRequestId);
                    if (userSession != null) {
                        userSession.setAuthStatus(lVcryptAuthResult.getResultCode());
                        userSession.setUpdateTime(new Date());
                        trackerDataAccess.setVTUserSession(userSession);
                    }
                    // The numeric result code is compared against the auth status enum: both block
                    // codes give the "block" note, "success" gives the success path, and any other
                    // code counts as an authentication failure.
                    if (lVcryptAuthResult.getCode() == authStatusEnum.getElementValue("block") ||
                            lVcryptAuthResult.getCode() == authStatusEnum.getElementValue("challenge_block")) {
                        note = messageEnum.getLocalizedPropertyByElementId("block", "description");
                    } else if (lVcryptAuthResult.getCode() == authStatusEnum.getElementValue("success")) {
                        // reset questions if flag is set
                        if (pQuestion.getResetQuestionsOnSuccessfulchallenge()) {
                            VCryptUser vuser = resetChallengeQuestions(null, caseBean);
                            // Null here means the questions were already reset; the CaseException
                            // is turned into a note by the catch below, and the auth result is
                            // still returned.
                            if (vuser == null) {
                                throw new CaseException(messageEnum.getLocalizedPropertyByElementId("noquestions", "description"));
                            }
                            userDataAccess.setVCryptUser(vuser);
                        }
                        note = messageEnum.getLocalizedPropertyByElementId("authsuccess", "description");
                    } else {
                        note = messageEnum.getLocalizedPropertyByElementId("authfailure", "description");
                    }
                }
            }
        } catch (CaseException ce) {
            // The note becomes the localized sub-description, a hyphen, then the exception
            // message, matching the other question actions.
            note = UserDefEnum.getLocalizedPropertyByElementValue(caseSubActionEnum, caseSubAction, "subdescription") + "-" + ce.getLocalizedMessage();
        } catch (Exception e) {
            logger.error("getChallengeResponse() Error setting the VCryptAuthResult" + pRequestId + ", pCustomerId=" + pCustomerId, e);
            // Any other failure is logged with its stack trace and recorded under the "autherror"
            // note.
            note = messageEnum.getLocalizedPropertyByElementId("autherror", "description");
        } finally {
            try {
                // The action is logged on every path with whatever note the branches above set; a
                // logging failure is caught so that endSession still runs.
                caseManager.addActionLog(caseAction, note, description, caseBean);
            } catch (Throwable e) {
                logger.error("getChallengeResponse Adding action log", e);
            }
            try {
                // Errors while ending the session are logged only, which keeps the result intact
                // for the caller.
                dataAccessMgr.endSession();
            } catch (Exception e) {
                logger.error("getChallengeResponse end session", e);
            }
        }
        return lVcryptAuthResult;
    }

    /**
     * resets the authentication image
     */
    public static boolean resetImage(int caseSubAction, String note, int caseAction, CaseBean caseBean) throws Exception {
        // Resets the customer's authentication image. The action is logged before the user lookup,
        // so a missing user still leaves a log entry and returns false.
        if (logger.isDebugEnabled()) {
            logger.debug("resetImage:: caseAction=" + caseAction + ", caseSubAction=" + caseSubAction);
        }
        String caseSubActionEnum = actionEnum.getPropertyByElementValue(caseAction, "subactionlist");
        String description = UserDefEnum.getElementStrValue(caseSubActionEnum, caseSubAction);
        if (logger.isDebugEnabled()) {
            logger.debug("resetImage::Got case subAction enum= " + caseSubActionEnum + ", description=" + description);
        }
        try {
            dataAccessMgr.beginSession();
            caseManager.addActionLog(caseAction, note, description, caseBean);
            // The private helper does the lookup when given null and changes only the in-memory
            // user.
            VCryptUser vuser = resetImage(null, caseBean);
            if (vuser == null) {
                // Returning from inside the try still runs the finally, so the session is ended.
                return false;
            }
            // The reset is persisted first, then the bean is refreshed so the console shows the
            // new state.
            userDataAccess.setVCryptUser(vuser);
            caseBean.setVCryptUser(vuser);
        } finally {
            dataAccessMgr.endSession();
        }
        return true;
    }

    /**
     * resets the authentication phrase
     */
    public static boolean resetPhrase(int caseSubAction, String note, int caseAction, CaseBean caseBean) throws Exception {
        // Same flow as resetImage, but it resets the phrase through resetCaption.
        if (logger.isDebugEnabled()) {
            logger.debug("resetPhrase::entered...caseAction=" + caseAction + ", caseSubAction=" + caseSubAction);
        }
        String caseSubActionEnum = actionEnum.getPropertyByElementValue(caseAction, "subactionlist");
        String description = UserDefEnum.getElementStrValue(caseSubActionEnum, caseSubAction);
        if (logger.isDebugEnabled()) {
            logger.debug("resetPhrase::Got case subAction enum= " + caseSubActionEnum + ", description=" + description);
        }
        try {
            dataAccessMgr.beginSession();
            caseManager.addActionLog(caseAction, note, description, caseBean);
            // Null means no auth user exists for the external id; the method then returns false
            // after logging.
            VCryptUser vuser = resetCaption(null, caseBean);
            if (vuser == null) {
                return false;
            }
            userDataAccess.setVCryptUser(vuser);
            caseBean.setVCryptUser(vuser);
        } finally {
            dataAccessMgr.endSession();
        }
        return true;
    }

    /**
     * resets the authentication phrase and image
     */
    public static boolean resetImageAndPhrase(int caseSubAction, String note, int caseAction, CaseBean caseBean) throws Exception {
        // Resets image and phrase together in one session with one log entry.
        if (logger.isDebugEnabled()) {
            logger.debug("resetImageAndPhrase::entered...caseAction=" + caseAction + ", caseSubAction=" + caseSubAction);
        }
        String caseSubActionEnum = actionEnum.getPropertyByElementValue(caseAction, "subactionlist");
        String description = UserDefEnum.getElementStrValue(caseSubActionEnum, caseSubAction);
        if (logger.isDebugEnabled()) {
            logger.debug("resetImageAndPhrase::Got case subAction enum= " + caseSubActionEnum + ", description=" + description);
        }
        try {
            dataAccessMgr.beginSession();
            caseManager.addActionLog(caseAction, note, description, caseBean);
            // The helper applies both resets to the same user object, so a single save below
            // persists both.
            VCryptUser vuser = resetImageAndPhrase(null, caseBean);
            if (vuser == null) {
                return false;
            }
            userDataAccess.setVCryptUser(vuser);
            caseBean.setVCryptUser(vuser);
        } finally {
            dataAccessMgr.endSession();
        }
        return true;
    }

    /**
     * Full customer reset. Unlike most actions, it logs only once the outcome is known, and it
     * needs both the tracker and auth records.
     */
    public static boolean resetAll(int caseSubAction, String note, int caseAction, CaseBean caseBean) throws Exception {
        if (logger.isDebugEnabled()) {
            logger.debug("resetAll caseAction=" + caseAction + ", caseSubAction=" + caseSubAction);
        }

        String caseSubActionEnum = actionEnum.getPropertyByElementValue(caseAction, "subactionlist");
        String description = UserDefEnum.getElementStrValue(caseSubActionEnum, caseSubAction);
        if (logger.isDebugEnabled()) {
            logger.debug("resetAll caseSubActionEnum=" + caseSubActionEnum + ", description= " + description);
        }
        try {
            dataAccessMgr.beginSession();
            // Either missing record ends the action with false and no log entry.
            VTUser vtUser = caseUtil.getVTUser(caseBean.getExtUserId());
            if (vtUser == null) {
                return false;
            }
            VCryptUser vUser = caseUtil.getVCryptUser(caseBean.getExtUserId());
            if (vUser == null) {
                return false;
            }
            // False from caseUtil.resetAll means nothing was left to reset, which the info message
            // describes as image, phrase, questions, OTP profile and pad already being reset.
            boolean resetAllPerformed = caseUtil.resetAll(vUser, vtUser);
            if (resetAllPerformed) {
                caseManager.addActionLog(caseAction, note, description, caseBean);
                caseBean.setVCryptUser(vUser);
            } else {
                logger.info("resetAll:: Cannot reset user, as user's image, phrase, questions, otp profile and authentication pad are already reset!");
                // The localized lookup is given a default English text to use when the key is not
                // configured.
                caseManager.addActionLog(caseAction, AlvotoConfig.getLocalized("customercare.case.resetcustomer.message.enum.noPersonalization.name", "The customer's registration profile is not active."), description, caseBean);
                return false;
            }
        } catch (Exception e) {
            // Any failure, including one from logging, records a localized error note and is
            // rethrown after the finally ends the session.
            logger.info("resetAll:: An error occurred, the customer was not reset.");
            caseManager.addActionLog(caseAction, AlvotoConfig.getLocalized("customercare.case.resetcustomer.message.enum.error.name", "Reset Customer Error"), description, caseBean);
            throw e;
        } finally {
            dataAccessMgr.endSession();
        }
        return true;
    }

    /**
     * Reset OTP profile associated with vcrypt user
     *
     * @param caseSubAction to be reffered in logs aside user defined enum passed
     * @param note          to be reffered in logs aside user defined enum passed
     * @param caseAction    to be reffered in logs aside user defined enum passed
     * @param caseBean      CaseBean object, it carries extUserId parameter
     * @return true on success otherwise false
     * @throws Exception
     */
    public static boolean resetOTPProfile(int caseSubAction, String note, int caseAction, CaseBean caseBean) throws Exception {
        // Resets the OTP profile stored on the auth user; it returns true whether or not the user
        // was found.
        final String funcName = "resetOTPProfile(int, String, int, CaseBean)";

        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ":: Entering, caseAction=" + caseAction + ", caseSubAction=" + caseSubAction + ", note=" + note + ", caseBean=" + caseBean);
        }
        //Get case sub action enum
        String caseSubActionEnum = actionEnum.getPropertyByElementValue(caseAction, "subactionlist");
        String description = UserDefEnum.getElementStrValue(caseSubActionEnum, caseSubAction);
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + "::Got case subAction enum= " + caseSubActionEnum + ", description=" + description);
        }
        try {
            dataAccessMgr.beginSession();
            caseManager.addActionLog(caseAction, note, description, caseBean);

            // A null user skips the reset, and the bean below then receives null.
            VCryptUser vcryptUser = CaseUtil.getInstance().getVCryptUser(caseBean.getExtUserId());
            if (vcryptUser != null) {
                // The returned list names the profile keys that were cleared; the user is saved
                // only when at least one key changed.
                List<String> resetKeyList = CaseUtil.getInstance().resetOTPProfile(vcryptUser);
                if (resetKeyList.size() > 0)
                    userDataAccess.setVCryptUser(vcryptUser);
                if (logger.isDebugEnabled())
                    logger.debug("resetOTPProfile reset following profile data =" + resetKeyList);
            }
            caseBean.setVCryptUser(vcryptUser);
        } finally {
            dataAccessMgr.endSession();
        }
        return true;
    }

    /**
     * Resets the authentication pad to the default pad
     *
     * @return Status true on success
     * @throws Exception
     */
    public static boolean resetToDefaultAuthentiPad(int caseSubAction, String note, int caseAction, CaseBean caseBean) throws Exception {
        // Restores the default authentication pad by setting the auth mode and saving the user.
        final String funcName = "resetToDefaultAuthentiPad(int, String, int, CaseBean)";

        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ":: Entering, caseAction=" + caseAction + ", caseSubAction=" + caseSubAction + ", note=" + note + ", caseBean=" + caseBean);
        }
        //Get case sub action enum
        String caseSubActionEnum = actionEnum.getPropertyByElementValue(caseAction, "subactionlist");
        String description = UserDefEnum.getElementStrValue(caseSubActionEnum, caseSubAction);
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + "::Got case subAction enum= " + caseSubActionEnum + ", description=" + description);
        }
        try {
            dataAccessMgr.beginSession();

            caseManager.addActionLog(caseAction, note, description, caseBean);

            // The action is already logged, so a missing user returns false with that log entry in
            // place.
            VCryptUser vuser = CaseUtil.getInstance().getVCryptUser(caseBean.getExtUserId());
            if (vuser == null) {
                return false;
            }

            // Auth mode 0 is written directly on the user; the change persists only through the
            // save on the next line.
            vuser.setAuthMode(0);
            userDataAccess.setVCryptUser(vuser);
            caseBean.setVCryptUser(vuser);
        } finally {
            dataAccessMgr.endSession();
        }
        return true;
    }

    /**
     * Reset OTP failure counter for supplied vcrypt user
     * @param caseSubAction	to be reffered in logs aside user defined enum passed
     * @param note			to be reffered in logs aside user defined enum passed
     * @param caseAction	to be reffered in logs aside user defined enum passed
     * @param caseBean		CaseBean object, it carries extUserId parameter
     * @return
     * true on success otherwise false
     * @throws Exception
     */
    public static boolean resetOTPFailureCounter(int caseSubAction, String note, int caseAction, CaseBean caseBean) throws Exception {
        // Clears the OTP failure counters kept for the tracker user, whose local user id keys the
        // counter.
        final String funcName = "resetOTPFailureCounter(int, String, int, CaseBean)";

        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ":: Entering, caseAction=" + caseAction + ", caseSubAction=" + caseSubAction + ", note=" + note + ", caseBean=" + caseBean);
        }
        //Get case sub action enum
        String caseSubActionEnum = actionEnum.getPropertyByElementValue(caseAction, "subactionlist");
        String description = UserDefEnum.getElementStrValue(caseSubActionEnum, caseSubAction);
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + "::Got case subAction enum= " + caseSubActionEnum + ", description=" + description);
        }
        try {
            dataAccessMgr.beginSession();
            caseManager.addActionLog(caseAction, note, description, caseBean);

            // The lookup uses the external id, while the counter below is built from the tracker's
            // local user id.
            VTUser vtUser = CaseUtil.getInstance().getVTUser(caseBean.getExtUserId());
            if (vtUser == null) {
                return false;
            }

            OTPFailureCounter otpCounter = new OTPFailureCounter(vtUser.getLocalUserId());
            if (otpCounter == null) {
                return false;
            }

            // resetAll clears the counter's stored failures for that local user.
            otpCounter.resetAll();
            // The bean keeps the tracker user so the console can show it after the reset.
            caseBean.setVTUser(vtUser);
        } finally {
            dataAccessMgr.endSession();
        }
        return true;
    }

    /**
     * Resets the image on the given user, or on the user looked up by the bean's external id when
     * none is given; returns null when the lookup finds nothing. The caller must persist the
     * returned user.
     */
    private static VCryptUser resetImage(VCryptUser vuser, CaseBean caseBean) throws AlvotoDBException {
        if (vuser == null) {
            vuser = caseUtil.getVCryptUser(caseBean.getExtUserId());
            if (vuser == null) {
                return null;
            }
        }
        //reset it
        caseUtil.resetImage(vuser);
        return vuser;
    }

    /**
     * Phrase counterpart of the image helper, with the same lookup, null return and persistence
     * rules.
     */
    private static VCryptUser resetCaption(VCryptUser vuser, CaseBean caseBean) throws AlvotoDBException {
        if (vuser == null) {
            vuser = caseUtil.getVCryptUser(caseBean.getExtUserId());
            if (vuser == null) {
                return null;
            }
        }
        //reset it
        caseUtil.resetCaption(vuser);
        return vuser;
    }

    /**
     * Chains both helpers on one user object; if the first lookup finds no user, resetCaption
     * looks up again and also returns null.
     */
    private static VCryptUser resetImageAndPhrase(VCryptUser vuser, CaseBean caseBean) throws AlvotoDBException {

        vuser = resetImage(vuser, caseBean);
        return resetCaption(vuser, caseBean);
    }

    /**
     * resets the current challenge question so that next one can be taken
     */

    public static boolean resetCurrentQuestion(int caseSubAction, String note, int caseAction, CaseBean caseBean) throws Exception {
        // Moves the customer past the current challenge question, refusing with a CaseException
        // when the questions are already reset.
        if (logger.isDebugEnabled()) {
            logger.debug("resetCurrentQuestion caseAction=" + caseAction + ", caseSubAction=" + caseSubAction + ", note=" + note);
        }
        String caseSubActionEnum = actionEnum.getPropertyByElementValue(caseAction, "subactionlist");
        String description = UserDefEnum.getElementStrValue(caseSubActionEnum, caseSubAction);
        String logEnumId = UserDefEnum.getPropertyByElementValue(caseSubActionEnum, caseSubAction, "lognotelist");
        String messageEnumId = UserDefEnum.getPropertyByElementValue(caseSubActionEnum, caseSubAction, "messagelist");
        if (logger.isDebugEnabled()) {
            logger.debug("resetCurrentQuestion caseSubActionEnum=" + caseSubActionEnum + ", description=" + description);
        }
        boolean addLog = false;
        try {
            dataAccessMgr.beginSession();
            boolean noquestions = caseUtil.isQuestionReset(caseBean);
            if (noquestions) {
                addLog = true;
                caseManager.addActionLog(caseAction, UserDefEnum.getLocalizedPropertyByElementValue(caseSubActionEnum, caseSubAction, "subdescription") + "-" + UserDefEnum.getLocalizedPropertyByElementId(logEnumId, "noquestions", "description"), description, caseBean);
                throw new CaseException(UserDefEnum.getLocalizedPropertyByElementId(messageEnumId, "noquestions", "description"));
            }
            caseManager.addActionLog(caseAction, note, description, caseBean);
            VCryptAuthImpl vcryptAuth = new VCryptAuthImpl();
            // The one-argument overload advances the question on a new auth implementation
            // instance instead of the cached one from getVcryptAuth.
            vcryptAuth.moveToNextSecretQuestion(caseBean.getExtUserId());
        } catch (CaseException ce) {
            if (!addLog) {
                caseManager.addActionLog(caseAction, UserDefEnum.getLocalizedPropertyByElementValue(caseSubActionEnum, caseSubAction, "subdescription") + "-" + ce.getLocalizedMessage(), description, caseBean);
            }
            throw ce;
        } finally {
            dataAccessMgr.endSession();
        }
        return true;
    }

    /**
     * resets the entire question set so questions can be picked again
     */
    public static boolean resetQuestionPickSet(int caseSubAction, String note, int caseAction, CaseBean caseBean) throws Exception {
        // Resets the pick set so previously used questions can be chosen again; the guard here is
        // isQuestionSetReset, not the question-reset check.
        if (logger.isDebugEnabled()) {
            logger.debug("resetQuestionPickSet caseAction=" + caseAction + ", caseSubAction=" + caseSubAction + ", note=" + note);
        }
        String caseSubActionEnum = actionEnum.getPropertyByElementValue(caseAction, "subactionlist");
        String description = UserDefEnum.getElementStrValue(caseSubActionEnum, caseSubAction);
        String logEnumId = UserDefEnum.getPropertyByElementValue(caseSubActionEnum, caseSubAction, "lognotelist");
        String messageEnumId = UserDefEnum.getPropertyByElementValue(caseSubActionEnum, caseSubAction, "messagelist");
        if (logger.isDebugEnabled()) {
            logger.debug("resetQuestionPickSet caseSubActionEnum=" + caseSubActionEnum + ", description=" + description);
        }
        boolean addLog = false;
        try {
            dataAccessMgr.beginSession();
            boolean noquestions = caseUtil.isQuestionSetReset(caseBean);
            if (noquestions) {
                addLog = true;
                caseManager.addActionLog(caseAction, UserDefEnum.getLocalizedPropertyByElementValue(caseSubActionEnum, caseSubAction, "subdescription") + "-" + UserDefEnum.getLocalizedPropertyByElementId(logEnumId, "noquestions", "description"), description, caseBean);
                throw new CaseException(UserDefEnum.getLocalizedPropertyByElementId(messageEnumId, "noquestions", "description"));
            }
            // The success entry is logged only once the auth user exists; the pick-set reset
            // receives both the auth and tracker records.
            VCryptUser vuser = caseUtil.getVCryptUser(caseBean.getExtUserId());
            if (vuser != null) {
                caseManager.addActionLog(caseAction, note, description, caseBean);
                caseUtil.resetChallengeQuestionPickSet(vuser, caseUtil.getVTUser(caseBean.getExtUserId()));
                // The reset is saved and mirrored into the bean before returning true; the finally
                // still ends the session.
                userDataAccess.setVCryptUser(vuser);
                caseBean.setVCryptUser(vuser);
                return true;
            }
            // No auth user: the note is the sub-description plus the localized USER_NOT_FOUND
            // text, and the method returns false without throwing.
            caseManager.addActionLog(caseAction, UserDefEnum.getLocalizedPropertyByElementValue(caseSubActionEnum, caseSubAction, "subdescription") + "-" + AlvotoConfig.getLocalized("USER_NOT_FOUND"), description, caseBean);
            return false;
        } catch (CaseException ce) {
            if (!addLog) {
                caseManager.addActionLog(caseAction, UserDefEnum.getLocalizedPropertyByElementValue(caseSubActionEnum, caseSubAction, "subdescription") + "-" + ce.getLocalizedMessage(), description, caseBean);
            }
            throw ce;
        } finally {
            dataAccessMgr.endSession();
        }
    }

    /**
     * resets the challenge question failure counter
     */
    public static boolean resetChallengeQuestionCounter(int caseSubAction, String note, int caseAction, CaseBean caseBean) throws Exception {
        // Clears the challenge-question failure counter and, when configured, also resets all
        // questions. Failures other than CaseException are logged and turned into false instead of
        // being rethrown.
        if (logger.isDebugEnabled()) {
            logger.debug("resetChallengeQuestionCounter caseSubAction=" + caseSubAction + ", note=" + note + ", caseAction=" + caseAction);
        }
        String caseSubActionEnum = actionEnum.getPropertyByElementValue(caseAction, "subactionlist");
        String description = UserDefEnum.getElementStrValue(caseSubActionEnum, caseSubAction);
        String logEnumId = UserDefEnum.getPropertyByElementValue(caseSubActionEnum, caseSubAction, "lognotelist");
        String messageEnumId = UserDefEnum.getPropertyByElementValue(caseSubActionEnum, caseSubAction, "messagelist");
        if (logger.isDebugEnabled()) {
            logger.debug("resetChallengeQuestionCounter::Got case subAction enum= " + caseSubActionEnum + ", description=" + description);
        }
        boolean addLog = false;
        try {
            dataAccessMgr.beginSession();
            boolean noquestions = caseUtil.isQuestionReset(caseBean);
            if (noquestions) {
                addLog = true;
                caseManager.addActionLog(caseAction, UserDefEnum.getLocalizedPropertyByElementValue(caseSubActionEnum, caseSubAction, "subdescription") + "-" + UserDefEnum.getLocalizedPropertyByElementId(logEnumId, "noquestions", "description"), description, caseBean);
                throw new CaseException(UserDefEnum.getLocalizedPropertyByElementId(messageEnumId, "noquestions", "description"));
            }
            VTUser vtUser = caseUtil.getVTUser(caseBean.getExtUserId());
            if (vtUser != null) {
                caseManager.addActionLog(caseAction, note, description, caseBean);
                // The counter is keyed by the tracker user's local id; resetting it is what
                // unlocks further question attempts.
                new ChallengeQuestionFailureCounter(vtUser.getLocalUserId()).resetAll();
                // Reset the challenge questions as well when configured
                if (AlvotoConfig.getBoolean("vcrypt.tracker.challenge.unlock.resetQuestions", false)) {
                    if (logger.isDebugEnabled()) {
                        logger.debug("resetChallengeQuestionCounter Property turned on resetting questions and counters ");
                    }
                    // The helper returns null when questions are already reset and throws a
                    // CaseException when no auth user exists; that exception reaches the catch
                    // below with addLog still false.
                    VCryptUser authUser = resetChallengeQuestions(null, caseBean);
                    if (authUser != null) {
                        userDataAccess.setVCryptUser(authUser);
                        caseBean.setVCryptUser(authUser);
                    } else {
                        // Marked before logging so the catch does not record this failure a second
                        // time.
                        addLog = true;
                        caseManager.addActionLog(caseAction, UserDefEnum.getLocalizedPropertyByElementValue(caseSubActionEnum, caseSubAction, "subdescription") + "-" + UserDefEnum.getLocalizedPropertyByElementId(logEnumId, "noquestions", "description"), description, caseBean);
                        throw new CaseException(UserDefEnum.getLocalizedPropertyByElementId(messageEnumId, "noquestions", "description"));
                    }
                }
                return true;
            }
            // No tracker user: logged as user not found, and false is returned without throwing.
            caseManager.addActionLog(caseAction, UserDefEnum.getLocalizedPropertyByElementValue(caseSubActionEnum, caseSubAction, "subdescription") + "-" + AlvotoConfig.getLocalized("USER_NOT_FOUND"), description, caseBean);
            return false;
        } catch (CaseException ce) {
            if (!addLog) {
                caseManager.addActionLog(caseAction, UserDefEnum.getLocalizedPropertyByElementValue(caseSubActionEnum, caseSubAction, "subdescription") + "-" + ce.getLocalizedMessage(), description, caseBean);
            }
            throw ce;
        } catch (Exception e) {
            // Non-CaseException failures are logged here and end the action with false.
            logger.error("resetChallengeQuestionCounter caseSubAction=" + caseSubAction + ", note=" + note + ", caseAction=" + caseAction, e);
            return false;
        } finally {
            dataAccessMgr.endSession();
        }
    }

    /**
     * resets the OTP failure counter
     */
    public static boolean resetOTPCounter(int caseSubAction, String note, int caseAction, CaseBean caseBean) throws Exception {
        // Clears the OTP failure counter, but only while the customer still has challenge
        // questions, using the same guard as the question actions.
        if (logger.isDebugEnabled()) {
            logger.debug("resetOTPCounter caseSubAction=" + caseSubAction + ", note=" + note + ", caseAction=" + caseAction);
        }
        String caseSubActionEnum = actionEnum.getPropertyByElementValue(caseAction, "subactionlist");
        String description = UserDefEnum.getElementStrValue(caseSubActionEnum, caseSubAction);
        String logEnumId = UserDefEnum.getPropertyByElementValue(caseSubActionEnum, caseSubAction, "lognotelist");
        String messageEnumId = UserDefEnum.getPropertyByElementValue(caseSubActionEnum, caseSubAction, "messagelist");
        if (logger.isDebugEnabled()) {
            logger.debug("resetOTPCounter::Got case subAction enum= " + caseSubActionEnum + ", description=" + description);
        }
        boolean addLog = false;
        try {
            dataAccessMgr.beginSession();
            boolean noquestions = caseUtil.isQuestionReset(caseBean);
            if (noquestions) {
                addLog = true;
                caseManager.addActionLog(caseAction, UserDefEnum.getLocalizedPropertyByElementValue(caseSubActionEnum, caseSubAction, "subdescription") + "-" + UserDefEnum.getLocalizedPropertyByElementId(logEnumId, "noquestions", "description"), description, caseBean);
                throw new CaseException(UserDefEnum.getLocalizedPropertyByElementId(messageEnumId, "noquestions", "description"));
            }
            VTUser vtUser = caseUtil.getVTUser(caseBean.getExtUserId());
            if (vtUser != null) {
                caseManager.addActionLog(caseAction, note, description, caseBean);
                // The counter is keyed by the tracker user's local id; the success entry was
                // written just above.
                new OTPFailureCounter(vtUser.getLocalUserId()).resetAll();
                return true;
            }
            // No tracker user: the user-not-found note is logged and false is returned.
            caseManager.addActionLog(caseAction, UserDefEnum.getLocalizedPropertyByElementValue(caseSubActionEnum, caseSubAction, "subdescription") + "-" + AlvotoConfig.getLocalized("USER_NOT_FOUND"), description, caseBean);
            return false;
        } catch (CaseException ce) {
            if (!addLog) {
                caseManager.addActionLog(caseAction, UserDefEnum.getLocalizedPropertyByElementValue(caseSubActionEnum, caseSubAction, "subdescription") + "-" + ce.getLocalizedMessage(), description, caseBean);
            }
            throw ce;
        } catch (Exception e) {
            logger.error("resetOTPCounter caseSubAction=" + caseSubAction + ", note=" + note + ", caseAction=" + caseAction, e);
            return false;
        } finally {
            dataAccessMgr.endSession();
        }
    }

    /**
     * resets all challenge questions
     */
    public static boolean resetChallengeQuestions(int caseSubAction, String note, int caseAction, CaseBean caseBean) throws Exception {
        // Deletes all of the customer's challenge questions and persists the user changes that
        // come with the reset.
        if (logger.isDebugEnabled()) {
            logger.debug("resetChallengeQuestions caseSubAction=" + caseSubAction + ", note=" + note + ", caseAction=" + caseAction);
        }
        String caseSubActionEnum = actionEnum.getPropertyByElementValue(caseAction, "subactionlist");
        String description = UserDefEnum.getElementStrValue(caseSubActionEnum, caseSubAction);
        String logEnumId = UserDefEnum.getPropertyByElementValue(caseSubActionEnum, caseSubAction, "lognotelist");
        String messageEnumId = UserDefEnum.getPropertyByElementValue(caseSubActionEnum, caseSubAction, "messagelist");
        if (logger.isDebugEnabled()) {
            logger.debug("resetChallengeQuestions::Got case subAction enum= " + caseSubActionEnum + ", description=" + description);
        }
        boolean addLog = false;
        try {
            dataAccessMgr.beginSession();
            // Null means the questions were already reset; a missing auth user instead surfaces as
            // a CaseException from the helper, which the catch logs.
            VCryptUser vuser = resetChallengeQuestions(null, caseBean);
            if (vuser == null) {
                addLog = true;
                caseManager.addActionLog(caseAction, UserDefEnum.getLocalizedPropertyByElementValue(caseSubActionEnum, caseSubAction, "subdescription") + "-" + UserDefEnum.getLocalizedPropertyByElementId(logEnumId, "noquestions", "description"), description, caseBean);
                throw new CaseException(UserDefEnum.getLocalizedPropertyByElementId(messageEnumId, "noquestions", "description"));
            }
            // The success entry goes in before the save, inside the same session.
            caseManager.addActionLog(caseAction, note, description, caseBean);

            userDataAccess.setVCryptUser(vuser);
            caseBean.setVCryptUser(vuser);
        } catch (CaseException ce) {

            if (!addLog) {
                caseManager.addActionLog(caseAction, UserDefEnum.getLocalizedPropertyByElementValue(caseSubActionEnum, caseSubAction, "subdescription") + "-" + ce.getLocalizedMessage(), description, caseBean);
            }
            throw ce;
        } finally {
            dataAccessMgr.endSession();
        }
        return true;
    }

    /**
     * Shared question reset used by the console action and by both question-unlock paths. It
     * returns null when questions are already reset and throws a CaseException when no auth user
     * is found. Stored questions are deleted immediately, but the changes to the user object must
     * still be saved by the caller.
     */
    private static VCryptUser resetChallengeQuestions(VCryptUser vuser, CaseBean caseBean) throws Exception {
        if (vuser == null) {
            vuser = caseUtil.getVCryptUser(caseBean.getExtUserId());
            if (vuser == null) {
                // A stack trace is filled in only so the log shows where the lookup failed.
                logger.error("resetChallengeQuestions Unable to find vcryptuser user, returning null.", new Exception().fillInStackTrace());
                throw new CaseException(AlvotoConfig.getLocalized("USER_NOT_FOUND"));
            }
        }
        // This check takes the auth user id, unlike the CaseBean-based checks in the public
        // actions.
        if (caseUtil.isQuestionReset(vuser.getUserId())) {
            return null;
        }
        // This deletion goes straight to the data layer and does not wait for the caller's
        // setVCryptUser.
        userDataAccess.resetVCryptUserQuestions(vuser.getUserId());
        // Clearing the current question id keeps the user from pointing at a question that was
        // just deleted.
        vuser.setCurrentQAId(null);

        VTUser vUser = caseUtil.getVTUser(caseBean.getExtUserId());
        // The question failure counter is cleared too, so a customer who registers new questions
        // starts with no failures recorded.
        new ChallengeQuestionFailureCounter(vUser.getLocalUserId()).resetAll();

        // While the property is true, status 1 is written on the user along with the reset.
        if (setUserStatusPendingOnDelete.getValue()) {
            vuser.setStatus(1);
        }
        // Marks the questions as not set, which the reset checks in the actions rely on.
        vuser.setQuestionStatus(CaseUtil.USER_QUESTION_STATUS_NOT_SET);
        return vuser;
    }

    /**
     * Unregister all the registered devices for given customer.
     */
    public static boolean unregisterDevices(int caseSubAction, String note, int caseAction, CaseBean caseBean) throws Exception {

        // Marks every registered device of the customer as not secure. The action is logged before
        // the devices are read, so a customer with no devices still has a log entry.
        List mappedDevices = null;
        String caseSubActionEnum = actionEnum.getPropertyByElementValue(caseAction, "subactionlist");

        String description = UserDefEnum.getElementStrValue(caseSubActionEnum, caseSubAction);
        if (logger.isDebugEnabled()) {
            logger.debug("unregisterDevices subActionenum= " + caseSubActionEnum + ", subAction=" + caseSubAction + ", note=" + note + ", caseAction=" + caseAction + ", description=" + description);
        }
        // Names the message enum; its name prefixes the localized key for the no-devices message
        // below.
        String msgEnum = UserDefEnum.getPropertyByElementValue(caseSubActionEnum, caseSubAction, "messagelist");
        try {
            dataAccessMgr.beginSession();
            caseManager.addActionLog(caseAction, note, description, caseBean);
            // Unlike the other actions, devices are found by the bean's local user id rather than
            // its external id.
            mappedDevices = trackerDataAccess.getVTUserDeviceMapForUser(caseBean.getLocalUserId(), Boolean.TRUE);
            if (mappedDevices == null || mappedDevices.isEmpty()) {
                // Null and an empty list are treated alike: both end with a CaseException.
                throw new CaseException(AlvotoConfig.getLocalized(msgEnum + ".noRegisteredDevices.description"));
            }
            Iterator it = mappedDevices.iterator();
            while (it.hasNext()) {
                VTUserDeviceMap devMap = (VTUserDeviceMap) it.next();
                // Each mapping is updated and saved on its own, so an error part-way through
                // leaves earlier devices already changed.
                devMap.setIsSecure(false);
                trackerDataAccess.setVTUserDeviceMap(devMap);
            }
        } catch (CaseException ce) {
            // A CaseException passes through unwrapped so its message reaches the console.
            throw ce;
        } catch (Exception e) {
            logger.error("unregisterDevices " + caseSubAction + ", note=" + note + ", caseAction=" + caseAction, e);
            // Any other failure is logged and rethrown wrapped as a "DB_ERROR" exception.
            throw new AlvotoException("DB_ERROR", null, e);
        } finally {
            dataAccessMgr.endSession();
        }
        return true;
    }

    /**
     * Runs the rules for the customer-care challenge profile on a fresh request-level cache. The
     * cache is primed with both user records under this request ID. DeviceData.NULL_OBJECT is
     * passed where device data is expected. This returns null only on a AlvotoDBException.
     */
    private static VCryptRulesResult runRules(CaseBean caseBean) {
        // Both users are declared outside the try so the error log can show whichever was loaded
        // before a failure.
        VTUser trackerUser = null;
        VCryptUser authUser = null;
        String pRequestId = caseBean.getRequestId();
        try {
            trackerUser = caseUtil.getVTUser(caseBean.getExtUserId());
            authUser = caseUtil.getVCryptUser(caseBean.getExtUserId());
            RuleCache cache = RuleCache.getInstance();
            // The request-level cache is started before this request's users are stored in it.
            cache.initRequestLevelCache();
            cache.setVTUser(pRequestId, trackerUser);
            cache.setVCryptUser(pRequestId, authUser);
            // The auth user is also stored at request level, in addition to under the request id.
            cache.setVCryptUserRequestLevel(authUser);

            // A tracker session for this request id, dated now, supplies the tracker objects
            // placed in the rule input.
            VCryptTrackerSessionImpl trackerSession = new VCryptTrackerSessionImpl(pRequestId, new Date());
            // Rule input in fixed order: tracker user, location, device, auto-learning, then the
            // null device-data object.
            List objectList = new ArrayList();
            objectList.add(trackerSession.getVCryptTrackerUser());
            objectList.add(trackerSession.getVCryptTrackerLocation());
            objectList.add(trackerSession.getVCryptTrackerDevice());
            objectList.add(trackerSession.getVCryptTrackerAutoLearning());
            objectList.add(DeviceData.NULL_OBJECT);
            RuleProcessor ruleProcessor = new RuleProcessor(trackerSession, false, false);
            // Rules are evaluated for the customer-care challenge profile with an empty parameter
            // map; other exceptions escape to the caller.
            return ruleProcessor.process(CUST_CARE_CHALLENGE, Collections.EMPTY_MAP, objectList, false);


        } catch (AlvotoDBException e) {
            // Only the database exception is caught; it is logged, and the null returned below is
            // treated as an invalid result by getChallengeQuestion.
            logger.error("runRules Error " + pRequestId + ", authUser=" + authUser + ", trackerUser=" + trackerUser, e);
        }
        return null;
    }

    /**
     * Returns the auth instance, creating it on the first call and reusing it afterwards. If
     * creation throws, the error is logged, null is returned, and the next call tries again.
     */
    private static VCryptAuth getVcryptAuth() {
        try {
            if (mVcryptAuth == null) {
                mVcryptAuth = VCryptAuthUtil.getVCryptAuthInstance();
            }
        } catch (Exception e) {
            logger.error("Error getting vCryptAuth", e);
        }
        return mVcryptAuth;
    }

}
