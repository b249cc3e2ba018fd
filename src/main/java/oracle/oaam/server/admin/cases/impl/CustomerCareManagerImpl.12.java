package oracle.oaam.server.admin.cases.impl;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;
import com.alvoto.vcrypt.bean.VCryptUser;
import com.alvoto.vcrypt.bean.VTUser;
import com.alvoto.vcrypt.customercare.CaseActions;
import com.alvoto.vcrypt.customercare.data.CaseBean;
import com.alvoto.vcrypt.customercare.impl.CaseManagerImpl;
import com.alvoto.vcrypt.customercare.util.CaseConstants;
import com.alvoto.vcrypt.customercare.util.CaseException;
import com.alvoto.vcrypt.customercare.util.CaseUtil;
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;
import com.alvoto.vcrypt.tracker.rules.util.RulesUtil;
import java.util.Calendar;
import java.util.Date;
import oracle.oaam.server.admin.cases.data.CaseData;
import oracle.oaam.server.admin.context.OARMClientContext;
import oracle.oaam.server.admin.impl.AdminRequestProcessor;
import oracle.oaam.server.admin.intf.CustomerCareManager;
import oracle.oaam.server.admin.response.OARMResponse;
import oracle.oaam.server.admin.util.OARMConstants;

public class CustomerCareManagerImpl extends AdminRequestProcessor implements CustomerCareManager {

    private static Logger logger = Logger.getLogger(CustomerCareManagerImpl.class);
    private static VCryptTrackerDataAccess trackerDataAccess = null;

    /**
     * Dispatches one customer-care action on a case and returns either the reloaded case data or
     * an error response. The action is looked up by caseAction in
     * "customercare.case.actiontype.enum", and the branch is chosen by that element's id, not by
     * the number, so renumbering the enum does not change which branch runs. An exception thrown
     * while the action runs is logged and swallowed here; if nothing was assigned before it, the
     * method returns null.
     */
    private OARMResponse<CaseData> actOnCase(OARMClientContext context, Long sessionId, CaseBean caseBean, long caseId,
                                             int caseAction, int caseSubAction, String caseActionNotes) {

        String funcName = "actOnCase(long, int, int, String)";

        if (logger.isDebugEnabled())
            logger.debug("actOnCase(long, int, int, String): Entering, context=" + context + ", sessionId=" + sessionId
                    + ", caseBean=" + caseBean + ", caseId=" + caseId + ", caseAction=" + caseAction + ", caseSubAction="
                    + caseSubAction + ", caseActionNotes=" + caseActionNotes);

        //Get the case action element (non localized id).
        UserDefEnum actionEnum = UserDefEnum.getEnum("customercare.case.actiontype.enum");
        UserDefEnumElement caseActionElement = actionEnum.getElement(caseAction);
        String caseSubActionEnum = caseActionElement.getProperty("subactionlist");
        logger.info("performCaseAction()::Got case subaction enum= " + caseSubActionEnum);
        OARMResponse<CaseData> retValue = null;

        // A sub action is required when the action defines a sub action list
        if (StringUtil.isEmpty(caseSubActionEnum) || (!StringUtil.isEmpty(caseSubActionEnum) && caseSubAction != -1)) {
            String caseActionId = caseActionElement.getElementId();
            String caseActionName = caseActionElement.getName();

            if (logger.isDebugEnabled())
                logger.debug("actOnCase(long, int, int, String)" + "Got Case Action ID = " + caseActionId
                        + ", Got Case Action Name = " + caseActionName);

            UserDefEnumElement subActionElem = null;

            boolean actionStatus = false;
            String ruleAction = null;
            String actionErrMsg = null;
            String caseSubActionName = null;
            Long actionLogSessionId = null;

            try {
                // The action log session is obtained before any branch runs. Its id is attached to
                // the returned CaseData on success, so this has to stay ahead of the dispatch.
                actionLogSessionId = getOrCreateActionLogSession(context, caseBean, sessionId, caseActionNotes);

                if ("customercare.case.actiontype.enum.addnote".equals(caseActionId)) {
                    if (logger.isDebugEnabled())
                        logger.debug("actOnCase(long, int, int, String), Handle Add Note case action...");
                    actionStatus = CaseActions.addNote(caseAction, caseSubAction, caseActionNotes, caseBean);
                } else if ("customercare.case.actiontype.enum.escalation".equals(caseActionId)) {
                    if (logger.isDebugEnabled())
                        logger.debug("Handle Escalation case action...");

                    // The escalation branch rejects closed cases and non-CSR cases and leaves
                    // actionStatus false. The error response set here is kept, because the final
                    // block only builds SYSTEM_ERROR when retValue is still null.
                    if (caseBean.getCaseStatus() == CaseConstants.closedStatus) {
                        actionStatus = false;
                        retValue = new OARMResponse<CaseData>(context, getMessage(
                                OARMConstants.Message.ESCALATION_ON_CLOSED_CASE, new String[] {caseBean.getCaseId().toString()}));
                        logger.error("actOnCase(long, int, int, String), Closed case,  Id = " + caseId + ", cannot be escalated");

                    } else if (caseBean.getCaseType() != CaseConstants.CASE_CSR_TYPE) {
                        actionStatus = false;
                        retValue = new OARMResponse<CaseData>(context, getMessage(
                                OARMConstants.Message.ESCALATION_ON_NON_CSR_CASE, new String[]{caseBean.getCaseId().toString()}));
                        logger.error("actOnCase(long, int, int, String), NON_CSR_TYPE case,  Id = " + caseId + ", cannot be escalated");

                    } else {
                        actionStatus = CaseManagerImpl.getInstance().escalateCase(caseSubAction, caseActionNotes, caseAction, caseBean);
                    }
                    //Get the selected case action enum
                    caseSubActionEnum = caseActionElement.getProperty("subactionlist");
                    // The sub-action element is looked up after the action even when escalation
                    // was refused. It decides which enum element supplies the "messagelist"
                    // property further down.
                    subActionElem = UserDefEnum.getElement(caseSubActionEnum, caseSubAction);
                } else if ("customercare.case.actiontype.enum.statuschange".equals(caseActionId)) {
                    // This API refuses status changes and answers with SYSTEM_ERROR. actionStatus
                    // stays false, so the failure path returns this response.
                    logger.error("actOnCase(long, int, int, String), statusChange function is not supported thru this API. Please use seperate statusChange API that is provided.");
                    retValue = new OARMResponse<CaseData>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
                } else if ("customercare.case.actiontype.enum.extendexpiration".equals(caseActionId)) {
                    if (logger.isDebugEnabled())
                        logger.debug("actOnCase(long, int, int, String), Handle Extend Expiration Date case action...");

                    actionStatus = CaseManagerImpl.getInstance().extendExpiration(caseSubAction, caseActionNotes, caseAction, caseBean);

                    //Get the selected case action enum
                    caseSubActionEnum = caseActionElement.getProperty("subactionlist");
                    subActionElem = UserDefEnum.getElement(caseSubActionEnum, caseSubAction);
                } else if ("customercare.case.actiontype.enum.severitychange".equals(caseActionId)) {
                    if (logger.isDebugEnabled())
                        logger.debug("actOnCase(long, int, int, String), Handle Change Severity case action...");

                    actionStatus = CaseManagerImpl.getInstance().changeSeverity(caseSubAction, caseActionNotes, caseAction,
                            caseBean);
                } else if ("customercare.case.actiontype.enum.tempallow".equals(caseActionId)) {
                    // Temporary allow uses the same closed-case and CSR-type checks as escalation,
                    // and it also reports them with the escalation message keys.
                    if (caseBean.getCaseStatus() == CaseConstants.closedStatus) {
                        actionStatus = false;
                        retValue = new OARMResponse<CaseData>(context, getMessage(
								OARMConstants.Message.ESCALATION_ON_CLOSED_CASE, new String[] { caseBean.getCaseId().toString() }));
                        logger.error("actOnCase(long, int, int, String), Closed case,  Id = " + caseId + ", cannot be escalated");

                    } else if (caseBean.getCaseType() != CaseConstants.CASE_CSR_TYPE) {
                        actionStatus = false;
                        retValue = new OARMResponse<CaseData>(context, getMessage(
                                OARMConstants.Message.ESCALATION_ON_NON_CSR_CASE, new String[]{caseBean.getCaseId().toString()}));
                        logger.error("actOnCase(long, int, int, String), NON_CSR_TYPE case,  Id = " + caseId + ", cannot be escalated");

                    } else {
                        //Get the selected case action enum
                        caseSubActionEnum = caseActionElement.getProperty("subactionlist");
                        subActionElem = UserDefEnum.getElement(caseSubActionEnum, caseSubAction);
                        String caseSubActionId = subActionElem.getElementId();
                        if (logger.isDebugEnabled())
                            logger.debug("actOnCase(long, int, int, String), Customer tempAllow action::Got SubactionId = " + caseSubActionId
                                    + ", Customer temp allow action::Got SubactionName = " + caseSubActionName);
                        // The cancel sub-action of temporary allow clears the allowance without
                        // reading the "type" or "typevalue" properties.
                        if ("customercare.case.tempallow.level.enum.canceltempallow".equals(caseSubActionId)) {
                            if (logger.isDebugEnabled())
                                logger.debug("actOnCase(long, int, int, String), Handle Cancel Temporary Allow case subaction...");

                            actionStatus = CaseActions.clearTempAllow(caseSubAction, caseActionNotes, caseAction, caseBean);
                        } else {
                            //Now check for duration of account allow.
                            String caseSubActionType = subActionElem.getProperty("type");
                            String caseSubActionTypeValue = subActionElem.getProperty("typevalue");

                            if (logger.isDebugEnabled()) {
                                logger.debug("actOnCase(long, int, int, String), Customer temp allow action::Got SubactionType = " + caseSubActionType
                                        + ", Customer temp allow action::Got SubactionTypeValue = " + caseSubActionTypeValue);
                            }

                            int tempAllowDuration = 0;
                            // A sub-action with no "type" property counts as "count", and an empty
                            // "typevalue" gives a duration of 0. Integer.parseInt throws on a
                            // value that is not a number; the outer catch logs that exception and
                            // the method can return null. A type other than "count" or "duration"
                            // leaves actionStatus false.
                            if (StringUtil.isEmpty(caseSubActionType))
                                caseSubActionType = "count";

                            if (!StringUtil.isEmpty(caseSubActionTypeValue))
                                tempAllowDuration = Integer.parseInt(caseSubActionTypeValue);

                            if (caseSubActionType.equals("count")) {
                                if (logger.isDebugEnabled())
                                    logger.debug("Setting login count temp allow.");
                                actionStatus = CaseActions.tempAllow(caseSubAction, tempAllowDuration, caseActionNotes, caseAction, caseBean);
                            } else if (caseSubActionType.equals("duration")) {
                                if (logger.isDebugEnabled())
                                    logger.debug("Setting time duration temp allow");
                                // For a "duration" type, a value of 0 is refused with
                                // SYSTEM_ERROR, so this API only accepts a positive number of
                                // hours.
                                if (tempAllowDuration == 0) {
                                    logger.error("actOnCase(long, int, int, String), date() based temp allow function is not supported thru this API., Please use seperate duration based temp allow api API that is provided.");
                                    retValue = new OARMResponse<CaseData>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
                                    actionStatus = false;
                                } else {
                                    // The allow window starts now and ends tempAllowDuration hours
                                    // later. Calendar.HOUR is added as hours, so a typevalue of
                                    // "24" at 10:00 ends at 10:00 the next day.
                                    Date fromDate = new Date();
                                    Calendar rightNow = Calendar.getInstance();
                                    rightNow.add(Calendar.HOUR, tempAllowDuration);
                                    Date toDate = rightNow.getTime();
                                    actionStatus = CaseActions.tempAllow(caseSubAction, fromDate, toDate, caseActionNotes, caseAction, caseBean);
                                }
                            }
                        }
                    }
                } else if ("customercare.case.actiontype.enum.reset".equals(caseActionId)) {
                    if (logger.isDebugEnabled())
                        logger.debug("Handle Customer Resets case action...");

                    //Get the selected case action enum
                    caseSubActionEnum = caseActionElement.getProperty("subactionlist");
                    subActionElem = UserDefEnum.getElement(caseSubActionEnum, caseSubAction);
                    String caseSubActionId = subActionElem.getElementId();

                    if (logger.isDebugEnabled())
                        logger.debug("actOnCase(long, int, int, String), Customer Resets action::Got SubactionId = " + caseSubActionId
                                + ", Customer Resets action::Got SubactionName = " + caseSubActionName);

                    // The user is read before the reset sub-action is checked, so that the image
                    // and phrase reset checks below can look at the user's current status. A null
                    // vUser skips those checks and lets the reset go ahead.
                    VCryptUser vUser = CaseUtil.getInstance().getVCryptUser(caseBean.getExtUserId());

                    // A CaseException from any reset sub-action rolls back the transaction and
                    // replaces any earlier message with CASE_RESET_ACTION_ERROR.
                    try {
                        //We have to get the local user id as well
                        if (caseBean.getLocalUserId() == null) {
                            // Add the vt_user_id in caseBean
                            VTUser vtUser = trackerDataAccess.getVTUserByExtUserId(caseBean.getExtUserId());
                            if (vtUser != null) {
                                caseBean.setLocalUserId(vtUser.getLocalUserId());
                            }
                        }

                        if ("customercare.case.reset.level.enum.image".equals(caseSubActionId)) {
                            if (logger.isDebugEnabled())
                                logger.debug("Handle Reset Image case subAction....");
                            if (vUser != null && vUser.getImageStatus() == CaseConstants.USER_IMAGE_STATUS_NOT_SET) {
                                if (logger.isDebugEnabled())
                                    logger.debug("actOnCase(long, int, int, String), image status is not set");
                                // Errors from the checks build up on a single response. A message
                                // is appended to an existing failed response, and a new response
                                // is created only when none exists or the existing one is a
                                // success.
                                if (retValue != null && !retValue.isSuccess())
                                    retValue.addMessage(getMessage(OARMConstants.Message.CASE_RESET_IMAGE_ACTION_ERROR_NO_IMAGE));
                                else
                                    retValue = new OARMResponse<CaseData>(context, getMessage(OARMConstants.Message.CASE_RESET_IMAGE_ACTION_ERROR_NO_IMAGE));
                                actionStatus = false;
                            } else
                                actionStatus = CaseActions.resetImage(caseSubAction, caseActionNotes, caseAction, caseBean);
                        } else if ("customercare.case.reset.level.enum.phrase".equals(caseSubActionId)) {
                            if (logger.isDebugEnabled())
                                logger.debug("Handle Reset Phrase case subAction....");
                            if (vUser != null && vUser.getPhraseStatus() == CaseConstants.USER_PHRASE_STATUS_NOT_SET) {
                                if (logger.isDebugEnabled())
                                    logger.debug("actOnCase(long, int, int, String), phrase status is not set");
                                if (retValue != null && !retValue.isSuccess())
                                    retValue.addMessage(getMessage(OARMConstants.Message.CASE_RESET_PHRASE_ACTION_ERROR_NO_PHRASE));
                                else
                                    retValue = new OARMResponse<CaseData>(context, getMessage(OARMConstants.Message.CASE_RESET_PHRASE_ACTION_ERROR_NO_PHRASE));
                                actionStatus = false;
                            } else
                                actionStatus = CaseActions.resetPhrase(caseSubAction, caseActionNotes, caseAction, caseBean);
                        } else if ("customercare.case.reset.level.enum.imageandphrase".equals(caseSubActionId)) {
                            if (logger.isDebugEnabled())
                                logger.debug("Handle Reset Image and Phrase case subAction....");
                            // Both checks run so that a user with neither an image nor a phrase
                            // gets both messages. The combined reset is then skipped because
                            // retValue now holds a failure.
                            if (vUser != null && vUser.getImageStatus() == CaseConstants.USER_IMAGE_STATUS_NOT_SET) {
                                if (logger.isDebugEnabled())
                                    logger.debug("actOnCase(long, int, int, String), image status is not set");
                                if (retValue != null && !retValue.isSuccess())
                                    retValue.addMessage(getMessage(OARMConstants.Message.CASE_RESET_IMAGE_ACTION_ERROR_NO_IMAGE));
                                else
                                    retValue = new OARMResponse<CaseData>(context, getMessage(OARMConstants.Message.CASE_RESET_IMAGE_ACTION_ERROR_NO_IMAGE));
                                actionStatus = false;
                            }

                            if (vUser != null && vUser.getPhraseStatus() == CaseConstants.USER_PHRASE_STATUS_NOT_SET) {
                                if (logger.isDebugEnabled())
                                    logger.debug("actOnCase(long, int, int, String), phrase status is not set");
                                if (retValue != null && !retValue.isSuccess())
                                    retValue.addMessage(getMessage(OARMConstants.Message.CASE_RESET_PHRASE_ACTION_ERROR_NO_PHRASE));
                                else
                                    retValue = new OARMResponse<CaseData>(context, getMessage(OARMConstants.Message.CASE_RESET_PHRASE_ACTION_ERROR_NO_PHRASE));
                                actionStatus = false;
                            }

                            // resetImageAndPhrase runs only when no failure message was recorded
                            // by the checks above.
                            if (retValue == null || retValue.isSuccess())
                                actionStatus = CaseActions.resetImageAndPhrase(caseSubAction, caseActionNotes, caseAction, caseBean);
                        } else if ("customercare.case.reset.level.enum.customer".equals(caseSubActionId)) {
                            if (logger.isDebugEnabled())
                                logger.debug("Handle Reset All case subAction....");
                            actionStatus = CaseActions.resetAll(caseSubAction, caseActionNotes, caseAction, caseBean);
                            // Only the reset-all sub-action turns a false result into its own
                            // message. The other resets that return false fall back to
                            // SYSTEM_ERROR at the end.
                            if (!actionStatus) {
                                retValue = new OARMResponse<CaseData>(context, getMessage(
                                        OARMConstants.Message.CASE_RESET_CUSTOMER_ACTION_ERROR, new String[]{}));
                            }
                        } else if ("customercare.case.reset.level.enum.unregisterdevices".equals(caseSubActionId)) {
                            if (logger.isDebugEnabled())
                                logger.debug("Handle Unregister Devices case subAction...");
                            actionStatus = CaseActions.unregisterDevices(caseSubAction, caseActionNotes, caseAction, caseBean);
                        } else if ("customercare.case.reset.level.enum.resetotpprofile".equals(caseSubActionId)) {
                            if (logger.isDebugEnabled())
                                logger.debug("Handle reset OTP profile case subAction...");
                            // Check whether the case type is of type CSR type. If not then report an error.
                            // Client should not have called this action on non csr case type
                            if (caseBean.getCaseType() != CaseConstants.CASE_CSR_TYPE) {
                                if (retValue != null && !retValue.isSuccess())
                                    retValue.addMessage(getMessage(OARMConstants.Message.CASE_RESET_OTP_RESET_ACTION_ERROR_NOT_CSR_CASE));
                                else
                                    retValue = new OARMResponse<CaseData>(context, getMessage(OARMConstants.Message.CASE_RESET_OTP_RESET_ACTION_ERROR_NOT_CSR_CASE));
                                actionStatus = false;
                            }
                            // Check whether the case status or case expired
                            if (caseBean.getCaseStatus() == CaseConstants.escalatedStatus
                                    || caseBean.getCaseStatus() == CaseConstants.closedStatus
                                    || CaseUtil.getInstance().isCaseExpired(caseBean.getCaseData())) {
								if (retValue != null && !retValue.isSuccess())
									retValue
											.addMessage(getMessage(OARMConstants.Message.CASE_RESET_OTP_RESET_ACTION_ERROR_NOT_CORRECT_STATUS));
								else
									retValue = new OARMResponse<CaseData>(
											context,
											getMessage(OARMConstants.Message.CASE_RESET_OTP_RESET_ACTION_ERROR_NOT_CORRECT_STATUS));
                                actionStatus = false;
                            }
                            // This gate uses isError() where the image and phrase gate uses
                            // isSuccess(). The OTP reset runs only when no check has recorded an
                            // error response.
                            if (retValue == null || !retValue.isError()) {
                                try {
                                    actionStatus = CaseActions.resetOTPProfile(caseSubAction, caseActionNotes, caseAction, caseBean);
                                } catch (Exception e) {
                                    logger.error(
                                            "actOnCase(long, int, int, String), got error when resetting the profile. Error="
                                                    + e.getMessage(), e);
                                    if (retValue != null && !retValue.isSuccess())
                                        retValue.addMessage(getMessage(OARMConstants.Message.CASE_RESET_OTP_RESET_ACTION_ERROR));
                                    else
                                        retValue = new OARMResponse<CaseData>(context, getMessage(OARMConstants.Message.CASE_RESET_OTP_RESET_ACTION_ERROR));
                                }
                            }
                        } else if ("customercare.case.reset.level.enum.resetauthentipad".equals(caseSubActionId)) {
                            if (logger.isDebugEnabled())
                                logger.debug("Handle change OTP keypad subAction...");
                            // Check whether the case type is of type CSR type. If not then report an error.
                            // Client should not have called this action on non csr case type
                            if (caseBean.getCaseType() != CaseConstants.CASE_CSR_TYPE) {
                                if (retValue != null && !retValue.isSuccess())
                                    retValue.addMessage(getMessage(OARMConstants.Message.CASE_RESET_OTP_RESET_ACTION_ERROR_NOT_CSR_CASE));
                                else
                                    retValue = new OARMResponse<CaseData>(context, getMessage(OARMConstants.Message.CASE_RESET_OTP_RESET_ACTION_ERROR_NOT_CSR_CASE));
                                actionStatus = false;
                            }
                            // Check whether the case status or case expired
                            if (caseBean.getCaseStatus() == CaseConstants.escalatedStatus
                                    || caseBean.getCaseStatus() == CaseConstants.closedStatus
                                    || CaseUtil.getInstance().isCaseExpired(caseBean.getCaseData())) {
								if (retValue != null && !retValue.isSuccess())
									retValue
											.addMessage(getMessage(OARMConstants.Message.CASE_RESET_OTP_RESET_ACTION_ERROR_NOT_CORRECT_STATUS));
								else
									retValue = new OARMResponse<CaseData>(
											context,
											getMessage(OARMConstants.Message.CASE_RESET_OTP_RESET_ACTION_ERROR_NOT_CORRECT_STATUS));
                                actionStatus = false;
                            }
                            // Check whether the user is upgraded otp pad or not
                            if (!CaseUtil.getInstance().isUserUsingUpgradedPad(caseBean.getCaseData())) {
                                if (retValue != null && !retValue.isSuccess())
                                    retValue.addMessage(getMessage(OARMConstants.Message.CASE_RESET_OTP_KEYPAD_RESET_ACTION_ERROR_NO_OTP_KEYPAD));
                                else
                                    retValue = new OARMResponse<CaseData>(context, getMessage(OARMConstants.Message.CASE_RESET_OTP_KEYPAD_RESET_ACTION_ERROR_NO_OTP_KEYPAD));
                                actionStatus = false;
                            }

                            if (retValue == null || !retValue.isError()) {
                                try {
                                    actionStatus = CaseActions.resetToDefaultAuthentiPad(caseSubAction, caseActionNotes, caseAction, caseBean);
                                } catch (Exception e) {
                                    logger.error(
                                            "actOnCase(long, int, int, String), got error when resetting the keypad. Error="
                                                    + e.getMessage(), e);
                                    if (retValue != null && !retValue.isSuccess())
                                        retValue.addMessage(getMessage(OARMConstants.Message.CASE_RESET_OTP_RESET_ACTION_ERROR));
                                    else
                                        retValue = new OARMResponse<CaseData>(context, getMessage(OARMConstants.Message.CASE_RESET_OTP_RESET_ACTION_ERROR));
                                }
                            }
                        } else if ("customercare.case.reset.level.enum.resetotpfailurecounters".equals(caseSubActionId)) {
                            if (logger.isDebugEnabled())
                                logger.debug("Handle change OTP reset failure counter subAction...");
                            // Check whether the case type is of type CSR type. If not then report an error.
                            // Client should not have called this action on non csr case type
                            if (caseBean.getCaseType() != CaseConstants.CASE_CSR_TYPE) {
                                if (retValue != null && !retValue.isSuccess())
                                    retValue.addMessage(getMessage(OARMConstants.Message.CASE_RESET_OTP_RESET_ACTION_ERROR_NOT_CSR_CASE));
                                else
                                    retValue = new OARMResponse<CaseData>(context, getMessage(OARMConstants.Message.CASE_RESET_OTP_RESET_ACTION_ERROR_NOT_CSR_CASE));
                                actionStatus = false;
                            }
                            // Check whether the case status or case expired
                            if (caseBean.getCaseStatus() == CaseConstants.escalatedStatus
                                    || caseBean.getCaseStatus() == CaseConstants.closedStatus
                                    || CaseUtil.getInstance().isCaseExpired(caseBean.getCaseData())) {
								if (retValue != null && !retValue.isSuccess())
									retValue
											.addMessage(getMessage(OARMConstants.Message.CASE_RESET_OTP_RESET_ACTION_ERROR_NOT_CORRECT_STATUS));
								else
									retValue = new OARMResponse<CaseData>(
											context,
											getMessage(OARMConstants.Message.CASE_RESET_OTP_RESET_ACTION_ERROR_NOT_CORRECT_STATUS));
                                actionStatus = false;
                            }
                            // Check whether the OTP counter has already been reset or not
                            if (CaseUtil.getInstance().isOTPCounterAlreadyReset(caseBean.getCaseData())) {
                                if (retValue != null && !retValue.isSuccess())
                                    retValue.addMessage(getMessage(OARMConstants.Message.CASE_RESET_OTP_COUNTER_RESET_ACTION_ERROR_OTP_COUNTER_ALREADY_RESET));
                                else
                                    retValue = new OARMResponse<CaseData>(context, getMessage(OARMConstants.Message.CASE_RESET_OTP_COUNTER_RESET_ACTION_ERROR_OTP_COUNTER_ALREADY_RESET));
                                actionStatus = false;
                            }

                            if (retValue == null || !retValue.isError()) {
                                try {
                                    actionStatus = CaseActions.resetOTPFailureCounter(caseSubAction, caseActionNotes, caseAction, caseBean);
                                } catch (Exception e) {
                                    logger.error(
                                            "actOnCase(long, int, int, String), got error when resetting the failure counter. Error="
                                                    + e.getMessage(), e);
                                    if (retValue != null && !retValue.isSuccess())
                                        retValue.addMessage(getMessage(OARMConstants.Message.CASE_RESET_OTP_RESET_ACTION_ERROR));
                                    else
                                        retValue = new OARMResponse<CaseData>(context, getMessage(OARMConstants.Message.CASE_RESET_OTP_RESET_ACTION_ERROR));
                                }
                            }
                        }
                    } catch (CaseException ce) {
                        // Only the reset branch rolls back on a CaseException. The
                        // challenge-question handler below does not.
                        rollBackTransaction("actOnCase()");
                        logger.error("actOnCase(long, int, int, String), Got case exception for customer reset action= " + ce.getMessage());
                        actionErrMsg = ce.getLocalizedMessage();
                        retValue = new OARMResponse<CaseData>(context, getMessage(OARMConstants.Message.CASE_RESET_ACTION_ERROR,
                                new String[]{ce.getLocalizedMessage()}));
                        actionStatus = false;
                    }
                } else if ("customercare.case.actiontype.enum.challengequestions".equals(caseActionId)) {
                    //Get the selected case action enum
                    caseSubActionEnum = caseActionElement.getProperty("subactionlist");
                    subActionElem = UserDefEnum.getElement(caseSubActionEnum, caseSubAction);
                    String caseSubActionId = subActionElem.getElementId();

                    if (logger.isDebugEnabled())
                        logger.debug("actOnCase(long, int, int, String), Challenge Question action::Got SubactionId = " + caseSubActionId
                                + ", caseSubActionName=" + caseSubActionName);

                    try {
                        // Asking a question is refused with SYSTEM_ERROR; this API only supports
                        // the reset sub-actions. A sub-action id that matches none of these
                        // branches leaves actionStatus false and ends in SYSTEM_ERROR.
                        if ("customercare.case.challengequestions.level.enum.askquestion".equals(caseSubActionId)) {
                            logger.error("actOnCase(long, int, int, String), statusChange function is not supported thru this API. Please use seperate statusChange API that is provided.");
                            retValue = new OARMResponse<CaseData>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
                            actionStatus = false;
                        } else if ("customercare.case.challengequestions.level.enum.questioncounter".equals(caseSubActionId)) {
                            if (logger.isDebugEnabled())
                                logger.debug("actOnCase(long, int, int, String), Handle Reset Question Counter case subAction....");
                            actionStatus = CaseActions.resetCurrentQuestion(caseSubAction, caseActionNotes, caseAction, caseBean);
                        } else if ("customercare.case.challengequestions.level.enum.questions".equals(caseSubActionId)) {
                            if (logger.isDebugEnabled())
                                logger.debug("actOnCase(long, int, int, String), Handle Reset Questions case subAction....");
                            actionStatus = CaseActions.resetChallengeQuestions(caseSubAction, caseActionNotes, caseAction, caseBean);
                        } else if ("customercare.case.challengequestions.level.enum.pickset".equals(caseSubActionId)) {
                            if (logger.isDebugEnabled())
                                logger.debug("actOnCase(long, int, int, String), Handle Reset Question Set case subAction....");
                            actionStatus = CaseActions.resetQuestionPickSet(caseSubAction, caseActionNotes, caseAction, caseBean);
                        } else if ("customercare.case.challengequestions.level.enum.challengefailurecount".equals(caseSubActionId)) {
                            if (logger.isDebugEnabled())
                                logger
                                        .debug("actOnCase(long, int, int, String), Handle Reset Challenge Question failure counter case subAction....");

                            actionStatus = CaseActions.resetChallengeQuestionCounter(caseSubAction, caseActionNotes, caseAction, caseBean);
                        }
                    } catch (CaseException ce) {
                        logger.error("Got case exception for challenge question action= " + ce.getMessage());
                        actionErrMsg = ce.getLocalizedMessage();
                        actionStatus = false;
                        retValue = new OARMResponse<CaseData>(context, getMessage(OARMConstants.Message.CASE_CHALLENGE_QUESTION_ACTION_ERROR,
                                new String[]{ce.getLocalizedMessage()}));
                    }
                } else if ("customercare.case.actiontype.enum.canceltempallow".equals(caseActionId)) {
                    if (logger.isDebugEnabled())
                        logger.debug("actOnCase(long, int, int, String)" + "Handle Cancel Temporary Allow case action...");

                    actionStatus = CaseActions.clearTempAllow(caseSubAction, caseActionNotes, caseAction, caseBean);
                } else if ("customercare.case.actiontype.enum.denied".equals(caseActionId)) {
                    if (logger.isDebugEnabled())
                        logger.debug("actOnCase(long, int, int, String)" + "Handle denied case action...");

                    // A denial is recorded as a generic action, and then any rule overrides for
                    // the user are cleared.
                    actionStatus = CaseActions.genericAction(caseAction, caseActionNotes, caseBean);

                    //Clear any rule overrides for the user.
                    RulesUtil.getInstance().clearOverrides(caseBean.getExtUserId());
                } else {
                    if (logger.isDebugEnabled())
                        logger.debug("Performing Generic Action for: " + caseActionId);
                    actionStatus = CaseActions.genericAction(caseAction, caseActionNotes, caseBean);
                }

                //Look up the message list enum of the action or sub action
                UserDefEnumElement enumElement = subActionElem == null ? caseActionElement : subActionElem;
                String messageNotes = null;
                String messageNotesEnum = enumElement.getProperty("messagelist");
                if (logger.isDebugEnabled())
                    logger.debug("actOnCase(long, int, int, String), Got actionMessageNotes enum= " + messageNotesEnum);
                if (actionStatus) {
                    if (logger.isDebugEnabled())
                        logger.debug("actOnCase(long, int, int, String), successfully completed the action=" + caseAction
                                + ", will create the caseData now and return success.");
                    // On success the case is reloaded rather than taken from caseBean, and the
                    // response carries only that reloaded data. Any message built earlier in a
                    // branch that then succeeded is dropped.
                    CaseData caseData = loadCaseData(context, caseBean.getCaseData(), null);
                    // Add the action log session id to the CaseData object
                    caseData.setActionLogSessionId(actionLogSessionId);
                    retValue = new OARMResponse<CaseData>(caseData, context);
                } else {
                    // A failure with no specific message set by its branch falls back to
                    // SYSTEM_ERROR.
                    if (retValue == null)
                        retValue = new OARMResponse<CaseData>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));

                    if (logger.isDebugEnabled())
                        logger.debug("Got action error msg: " + actionErrMsg);
                    if (logger.isDebugEnabled())
                        logger.debug("Got RuleAction: " + ruleAction);
                }
                if (logger.isDebugEnabled())
                    logger.debug("actOnCase(long, int, int, String), Got subActionMessageNotes= " + messageNotes);
            } catch (Exception be) {
                logger.error("actOnCase(long, int, int, String), caseActionName=" + caseActionName + ", caseSubActionName="
                        + caseSubActionName, be);
            }
        } else {
            logger.error("actOnCase(long, int, int, String), Got invalid case subaction., context=" + context + ", caseId=" + caseId
                    + ", caseAction=" + caseAction + ", caseSubAction=" + caseSubAction + ", caseActionNotes="
                    + caseActionNotes);

            retValue = new OARMResponse<CaseData>(context, getMessage(OARMConstants.Message.SUB_ACTION_ID_REQUIRED));

        }// end if
        if (logger.isDebugEnabled())
            logger.debug("actOnCase(long, int, int, String): Exiting, returning retValue=" + retValue);

        return retValue;
    }
}
