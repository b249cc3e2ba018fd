package oracle.oaam.server.admin.cases.impl;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.exception.AlvotoException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.queries.HashMapQueryParameters;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.bean.VActionLogSession;
import com.alvoto.vcrypt.bean.VCSRCase;
import com.alvoto.vcrypt.bean.VCaseActionLogSessionMap;
import com.alvoto.vcrypt.customercare.data.CaseBean;
import com.alvoto.vcrypt.customercare.util.CaseConstants;
import com.alvoto.vcrypt.dataaccess.intf.VCryptCSRDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptSystemDataAccess;
import java.util.HashMap;

import oracle.oaam.audit.annotations.AuditAttributeToOutputMapping;
import oracle.oaam.audit.annotations.AuditAttributeToParameterMapping;
import oracle.oaam.audit.annotations.AuditInfo;
import oracle.oaam.audit.enums.AuditEvent;
import oracle.oaam.audit.enums.EventAttribute;
import oracle.oaam.server.admin.cases.data.CaseData;
import oracle.oaam.server.admin.context.OARMClientContext;
import oracle.oaam.server.admin.context.OARMSessionContext;
import oracle.oaam.server.admin.impl.AdminRequestProcessor;
import oracle.oaam.server.admin.intf.CustomerCareManager;
import oracle.oaam.server.admin.response.OARMResponse;
import oracle.oaam.server.admin.util.OARMConstants;

/**
 * Case actions taken from the admin side. caseDataAccess and systemDataAccess are static and start
 * as null, so they must be set before any method here uses them, or the calls throw
 * NullPointerException.
 */
public class CustomerCareManagerImpl extends AdminRequestProcessor
        implements CustomerCareManager
{

    private static Logger logger = Logger.getLogger(CustomerCareManagerImpl.class);
    private static VCryptCSRDataAccess caseDataAccess = null;
    private static VCryptSystemDataAccess systemDataAccess = null;
    /**
     * Method to create VActionLogSession.
     *
     * @param clientContext
     * @param caseBean
     * @return VActionLogSession
     * @throws AlvotoException
     */
    private VActionLogSession createSession(OARMClientContext clientContext, VCSRCase caseBean) throws AlvotoException
    {
        // Builds an action log session for a case and links it to that case through a
        // VCaseActionLogSessionMap row. Both rows are written through the data access layer, the
        // session first and then the mapping.
        VActionLogSession ccLogSession = new VActionLogSession();
        ccLogSession.setNotes(caseBean.getNotes());
        // Without a session context the log session carries only the notes, with no admin login,
        // session type, IP address or role.
        if (clientContext.getSessionContext() != null)
        {
            OARMSessionContext sessionContext =
                    clientContext.getSessionContext();
            ccLogSession.setAdminLoginId(sessionContext.getUserPrincipal());
            ccLogSession.setSessionType(CaseConstants.ACTION_LOG_SESSION_TYPE_CC);
            ccLogSession.setAccessIPAddress(sessionContext.getIpAddress());
            // Only the first role is recorded, even when the admin holds several. An empty role
            // list leaves the role unset.
            if (sessionContext.getRoles() != null && sessionContext.getRoles().size() > 0)
            {
                ccLogSession.setAdminUserRole((String) clientContext.getSessionContext().getRoles().get(0));
            }
        }
        // The returned instance replaces the local one because its session id is read next for the
        // mapping. Using the unsaved object would link the case to an id that may not be set.
        ccLogSession = systemDataAccess.createVActionLogSession(ccLogSession);

        VCaseActionLogSessionMap map = new VCaseActionLogSessionMap();
        map.setCaseId(caseBean.getCaseId());
        map.setSessionId(ccLogSession.getSessionId());

        caseDataAccess.createVCaseActionLogSessionMap(map);
        return ccLogSession;
    }

    /**
     * Method to perform action on a case.
     *
     * @param context      OARMClientContext
     * @param sessionId    Long
     * @param caseId       Long
     * @param action       Integer
     * @param subAction    Integer
     * @param notes        String
     * @return OARMResponse <Boolean>
     */
    @AuditInfo(
            event = AuditEvent.PerformCaseAction,
            inputMappings = {
                    @AuditAttributeToParameterMapping(
                            parameterIndex = 2,
                            parameterValueDescriptor = "caseId",
                            attributeName = EventAttribute.CaseId),
                    @AuditAttributeToParameterMapping(
                            parameterIndex = 3,
                            parameterValueDescriptor = "action",
                            attributeName = EventAttribute.CaseActionEnum),
                    @AuditAttributeToParameterMapping(
                            parameterIndex = 4,
                            parameterValueDescriptor = "subAction",
                            attributeName = EventAttribute.CaseSubActionEnum),
                    @AuditAttributeToParameterMapping(
                            parameterIndex = 5,
                            parameterValueDescriptor = "notes",
                            attributeName = EventAttribute.ActionNotes)

            },
            outputMappings = @AuditAttributeToOutputMapping(
                    valueDescriptor = "output.object",
                    attributeName = EventAttribute.CaseActionResult))
    @Override
    public OARMResponse<Boolean> performCaseAction(OARMClientContext context, Long sessionId,
                                                   Long caseId, Integer action, Integer subAction,
                                                   String notes)
    {
        final String funcName = "performCaseAction(OARMClientContext, Long, Long, Integer, Integer, String)";
        if (logger.isDebugEnabled())
        {
            logger.debug(funcName+": Entering, , context=" + context + ", " +
                    "sessionId=" + sessionId + ", " +
                    "caseId=" + caseId + ", " +
                    "action=" + action + ", " +
                    "subAction=" + subAction + ", " +
                    "notes=" + notes);
        }
        OARMResponse<Boolean> retValue = null;
        // This "Exiting" line logs before any work and always shows a null retValue.
        if (logger.isDebugEnabled())
        {
            logger.debug(funcName+": Exiting, returning retVal=" + retValue);
        }

        // Validation collects every problem into one response: the first failed check creates
        // retValue and each later failure appends its message. A non-null retValue after the
        // checks therefore means the input was invalid.
        try
        {
            if (caseId == null)
            {
                logger.error(funcName+": Case Id cannot be null");

                retValue = new OARMResponse<Boolean>(context,
                        getMessage(OARMConstants.Message.CASE_ID_REQUIRED));
            }
            if(StringUtil.isEmpty(notes))
            {
                logger.error( funcName+": note cannot be null or empty");

                if (retValue == null)
                {
                    retValue = new OARMResponse<Boolean>(context,
                            getMessage(OARMConstants.Message.NOTE_REQUIRED));
                }
                else
                {
                    retValue.addMessage(
                            getMessage(OARMConstants.Message.NOTE_REQUIRED));
                }
            }
            if (sessionId == null)
            {
                if (logger.isDebugEnabled())
                {
                    logger.debug(funcName+", session Id is null, new session will be created.");
                }
                // A null sessionId is reported as an error and rejected even though the debug line
                // above says a new session will be created. No session is created on this path.
                logger.error(funcName+": sessionId cannot be null");

                if (retValue == null)
                {
                    retValue = new OARMResponse<Boolean>(context,
                            getMessage(OARMConstants.Message.SESSION_ID_REQUIRED));
                }
                else
                {
                    retValue.addMessage(
                            getMessage(OARMConstants.Message.SESSION_ID_REQUIRED));
                }
            }
            if (action == null)
            {
                logger.error(funcName+": action cannot be null");

                if (retValue == null)
                {
                    retValue = new OARMResponse<Boolean>(context,
                            getMessage(OARMConstants.Message.ACTION_ID_REQUIRED));
                }
                else
                {
                    retValue.addMessage(
                            getMessage(OARMConstants.Message.ACTION_ID_REQUIRED));
                }
            }
            // The case is looked up before the early return below, so a null caseId reaches
            // getVCSRCase even though the error for it has already been recorded.
            VCSRCase caseBean = caseDataAccess.getVCSRCase(caseId);


            //Return early if any of the inputs was invalid
            if (retValue != null)
            {
                if (logger.isDebugEnabled())
                {
                    logger.debug(funcName+": Exiting, wrong inputs, returning retValue=" + retValue);
                }
                return retValue;
            }

            if (caseBean == null)
            {
                logger.error(funcName+": Case not found for caseId = [" + caseId + "]");
                // retValue is always null at this point because the early return above already
                // left on any validation error, so only the else branch can run.
                if (retValue != null)
                {
                    retValue.addMessage(getMessage(OARMConstants.Message.CASE_NOT_FOUND,
                            new String[]{caseId.toString()
                            }));
                }
                else
                {
                    retValue = new OARMResponse<Boolean>(context,
                            getMessage(OARMConstants.Message.CASE_NOT_FOUND,
                                    new String[]{caseId.toString()
                                    }));
                }
                if (logger.isDebugEnabled())
                {
                    logger.debug(funcName+": Exiting, All Done, Case Not Found" +
                            "returning retValue=" + retValue);
                }
                return retValue;
            }
            if (logger.isDebugEnabled())
            {
                logger.debug(funcName+", so far the inputs are valid, lets do the business now.");
            }
            
            // A null subAction is passed on as -1. The unboxing needs this, since actOnCase takes
            // the value without a null check here, and an Integer null would throw.
            OARMResponse<CaseData> tempRetValue =
                    actOnCase(context, sessionId, new CaseBean(caseBean), caseId, action,
                            (subAction != null) ? subAction : -1,
                            notes);

            // When actOnCase returns null, retValue stays null, the block below is skipped, and
            // the method falls through to the final return with null.
            if (tempRetValue != null)
            {
                if (tempRetValue.isSuccess())
                {//success case
                    retValue = new OARMResponse<Boolean>(true, context);
                    retValue.addMessageList(tempRetValue.getOARMMessages());
                }
                else
                {//failure case
                    retValue = new OARMResponse<Boolean>(context,
                            tempRetValue.getOARMMessages());
                }
            }
            if (retValue != null)
            {
                if (logger.isDebugEnabled())
                {
                    logger.debug(funcName+": Exiting, All Done, returning retValue=" + retValue);
                }
                return retValue;
            }
        }
        catch (AlvotoDBException dbe)
        {
            logger.error(funcName+": Encountered exception while performing caseAction . Exception message = [" +
                    dbe.getMessage() + "]", dbe);
            logger.error(funcName+": Environment, , context=" + context + ", " +
                    "sessionId=" + sessionId + ", " +
                    "caseId=" + caseId + ", " +
                    "action=" + action + ", " +
                    "subAction=" + subAction + ", " +
                    "notes=" + notes);
            retValue = new OARMResponse<Boolean>(context,
                    getMessage(OARMConstants.Message.DB_ERROR));
        }
        catch (Exception e)
        {

            logger.error(funcName+"): Encountered exception while performing caseAction. Exception message = [" +
                    e.getMessage() + "]", e);
            logger.error(funcName+": Environment, , context=" + context + ", " +
                    "sessionId=" + sessionId + ", " +
                    "caseId=" + caseId + ", " +
                    "action=" + action + ", " +
                    "subAction=" + subAction + ", " +
                    "notes=" + notes);
            // Only the generic exception path rolls back. A AlvotoDBException is answered with
            // DB_ERROR and no rollBackTransaction call.
            retValue = new OARMResponse<Boolean>(context,
                    getMessage(OARMConstants.Message.SYSTEM_ERROR));
            rollBackTransaction(funcName);
        }
        if (logger.isDebugEnabled())
        {
            logger.debug(funcName+": Exiting, All done (mostly exception) " +
                    ", returning retValue=" + retValue);
        }

        return retValue;
    }

    

    /**
     * Used to add in between date
     *
     * @param formFromDateAttr
     * @param formToDateAttr
     * @param fieldName
     * @param dbQuery
     * @return boolean
     */
    private boolean addInBetweenDate(String formFromDateAttr,
                                     String formToDateAttr,
                                     String fieldName,
                                     AlvotoDBQuery dbQuery)
    {
        // A fresh, empty parameter map is used on each call, so no form values come from here.
        // Only the configured date range default applies.
        HashMapQueryParameters queryParameters = new HashMapQueryParameters(new HashMap<String,Object>(0));
        // The property "customercare.default.daterange.in.hours" sets the default window. When it
        // is absent, 168 hours applies, which is 7 days (7 × 24).
        queryParameters.setDateRangeDefaults("customercare.default.daterange.in.hours",
                168);
        // Returns whatever addInBetweenDate reports after it adds the range condition on fieldName
        // to dbQuery.
        return queryParameters.addInBetweenDate(formFromDateAttr, formToDateAttr, fieldName, dbQuery);
    }

    

}
