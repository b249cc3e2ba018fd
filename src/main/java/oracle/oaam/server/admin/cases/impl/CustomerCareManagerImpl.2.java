package oracle.oaam.server.admin.cases.impl;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.bean.VCSRCase;
import com.alvoto.vcrypt.bean.VCaseMap;
import com.alvoto.vcrypt.bean.VCryptTrackerUserNodeLog;
import com.alvoto.vcrypt.customercare.util.CaseConstants;
import com.alvoto.vcrypt.dataaccess.intf.VCryptCSRDataAccess;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.oaam.audit.annotations.AuditAttributeToOutputMapping;
import oracle.oaam.audit.annotations.AuditAttributeToParameterMapping;
import oracle.oaam.audit.annotations.AuditInfo;
import oracle.oaam.audit.enums.AuditEvent;
import oracle.oaam.audit.enums.EventAttribute;
import oracle.oaam.server.admin.cases.data.CaseData;
import oracle.oaam.server.admin.cases.data.LinkedSession;
import oracle.oaam.server.admin.cases.request.LinkedSessionsQuery;
import oracle.oaam.server.admin.cases.request.RelatedCasesQuery;
import oracle.oaam.server.admin.common.data.OARMTrackerUserNodeLog;
import oracle.oaam.server.admin.context.OARMClientContext;
import oracle.oaam.server.admin.helper.UserHelper;
import oracle.oaam.server.admin.impl.AdminRequestProcessor;
import oracle.oaam.server.admin.intf.CustomerCareManager;
import oracle.oaam.server.admin.request.OARMQuery;
import oracle.oaam.server.admin.request.OARMQueryExpression;
import oracle.oaam.server.admin.response.OARMQueryResponse;
import oracle.oaam.server.admin.response.OARMResponse;
import oracle.oaam.server.admin.util.OARMConstants;

/**
 * <b>Description:</b>
 * <p/>
 * This class implements the apis for CustomerCareManager
 */
public class CustomerCareManagerImpl extends AdminRequestProcessor implements CustomerCareManager
{

    /**
     * Logger for this class
     */
    private static Logger logger = Logger.getLogger(CustomerCareManagerImpl.class);


    /** the data access object for cases */
    private static VCryptCSRDataAccess caseDataAccess = null;

    /**
     * Case-type enum used to decide which default disposition applies when a case is closed.
     */
    private static UserDefEnum caseTypeEnum = null;

    /**
     * Case action enum that supplies the "statuschange" action value and its sub-action list for
     * the action log.
     */
    private static UserDefEnum actionEnum = null;


    /**
     * Changes the status of the given case. After the status is changed, an entry is added to the case action log.
     *
     * @param context        - information surrounding the API call like clients auth token and the api dependency library
     * @param caseId         - Id of the case whose status needs to be modified.
     * @param newStatus      - the new status to be set on the case.
     * @param disposition    - the new disposition to be set on the case.
     * @param notes          - Notes to be added with the status change action.
     * @param sessionId      - session id; required
     * @return a response object containing whether or not the change status succeeded.
     */

    @Override
    @AuditInfo(event = AuditEvent.ChangeStatus,
            inputMappings = {@AuditAttributeToParameterMapping(parameterIndex = 1, parameterValueDescriptor="caseId", attributeName=EventAttribute.CaseId),
                    @AuditAttributeToParameterMapping(parameterIndex = 2, parameterValueDescriptor="newStatus", attributeName=EventAttribute.CaseStatus),
                    @AuditAttributeToParameterMapping(parameterIndex = 3, parameterValueDescriptor="disposition", attributeName=EventAttribute.CaseDisposition),
                    @AuditAttributeToParameterMapping(parameterIndex = 4, parameterValueDescriptor="notes", attributeName=EventAttribute.ActionNotes)},
            outputMappings = {@AuditAttributeToOutputMapping(valueDescriptor = "output.object", attributeName = EventAttribute.CaseActionResult)})
    public OARMResponse<Boolean> changeStatus(OARMClientContext context, Long caseId, Integer newStatus, Integer disposition, String notes,
                                              Long sessionId)
    {
        OARMResponse<Boolean> retValue = null;
        String funcName = "changeStatus(OARMClientContext, Long, Integer, Integer, String, Long)";

        if (logger.isDebugEnabled())
        {
            logger.debug(funcName + ":Entering,   context = [" + context + "], caseId = [" + caseId + "], newSeverity = [" + newStatus
                    + "], disposition = [" + disposition + "], notes = [" + notes + "]" + ", sessionId = [" + sessionId + "]");
        }
        CaseData caseData = null;
        try
        {

            // The three input checks add up instead of stopping at the first failure. A call with
            // null sessionId, null newStatus and null caseId gets one response carrying all three
            // required-field messages. The case is loaded only when all three are present.
            if (sessionId == null)
            {
                if (logger.isDebugEnabled())
                {
                    logger.debug(funcName + ", session Id is null, new session will be created.");
                }

                logger.error(funcName + ": sessionId cannot be null");
                if (retValue == null)
                {

                    retValue = new OARMResponse<Boolean>(context, getMessage(OARMConstants.Message.SESSION_ID_REQUIRED));

                }
                else
                {

                    retValue.addMessage(getMessage(OARMConstants.Message.SESSION_ID_REQUIRED));
                }
            }
            if (newStatus == null)
            {
                if (logger.isDebugEnabled())
                {
                    logger.debug(funcName + ", new Status  is null.");
                }
                logger.error(funcName + ": new status cannot be null");
                if (retValue == null)
                {

                    retValue = new OARMResponse<Boolean>(context, getMessage(OARMConstants.Message.CASE_NEW_STATUS_REQUIRED));

                }
                else
                {

                    retValue.addMessage(getMessage(OARMConstants.Message.CASE_NEW_STATUS_REQUIRED));
                }
            }
            // The else-if below guards the update on sessionId and newStatus as well. A null in
            // either of them has already placed an error in retValue, and the update must not run.
            if (caseId == null)
            {
                logger.error("changeStatus(): caseId cannot be null");
                if (retValue == null)
                {
                    retValue = new OARMResponse<Boolean>(context, getMessage(OARMConstants.Message.CASE_ID_REQUIRED));
                }
                else
                {
                    retValue.addMessage(getMessage(OARMConstants.Message.CASE_ID_REQUIRED));
                }

            }
            else if (sessionId != null && newStatus != null)
            {

                VCSRCase caseBean = caseDataAccess.getVCSRCase(caseId);
                if (caseBean == null)
                {
                    logger.error("changeStatus(): Case not found for caseId = [" + caseId + "]");
                    retValue = new OARMResponse<Boolean>(context, getMessage(OARMConstants.Message.CASE_NOT_FOUND,
                            new String[]{caseId.toString()}));
                }
                else
                {

                    // update status in the bean
                    int oldCaseStatus = caseBean.getCaseStatus();
                    caseBean.setCaseStatus(newStatus);

                    // Every non-closed status stores -1 as the disposition, whatever value the
                    // caller passed in.
                    int defDisposition = -1;
                    // newStatus is an Integer compared with an int constant, so it is unboxed and
                    // compared by value. It cannot be null here, because the enclosing branch runs
                    // only when newStatus is non-null.
                    if (newStatus == CaseConstants.closedStatus)
                    {
                        if (logger.isDebugEnabled())
                            logger.debug("changeStatus(): Status being set to closed. Setting expiration = null");

                        // if case is closing, reset expiration time
                        caseBean.setExpirationTime(null);
                        if (disposition == null || disposition <= 0)
                        {
                            // A missing or non-positive disposition on close falls back to a
                            // default that depends on case type. Cases whose type equals the "csr"
                            // element get the CSR default, and every other type gets the agent
                            // default.
                            if (caseBean.getCaseType() == caseTypeEnum.getElementValue("csr"))
                                disposition = new Integer(CaseConstants.DEFAULT_CSR_DISPOSITION);
                            else
                                disposition = new Integer(CaseConstants.DEFAULT_AGENT_DISPOSITION);

                            if (logger.isDebugEnabled())
                                logger.debug("changeStatus(): Since passed disposition is null or less than or equal to 0, setting disposition to the default value = " + disposition);
                        }
                    } else
                    {
                        // for all open statuses, reset the disposition
                        disposition = new Integer(defDisposition);
                    }
                    // Reopening a closed case gives it a fresh expiration, because closing it set
                    // the expiration time to null. A case that was already open keeps its current
                    // expiration.
                    if (oldCaseStatus == CaseConstants.closedStatus && !newStatus.equals(new Integer(CaseConstants.closedStatus)))
                    {
                        if (logger.isDebugEnabled())
                            logger.debug("changeStatus(): Resetting the expiration time.");

                        setExpirationTime(caseBean);
                    }

                    if (logger.isDebugEnabled())
                        logger.debug("changeStatus::Setting status= " + newStatus + ", disposition=" + disposition);
                    caseBean.setDisposition(disposition);
                    // updateCase returns the stored bean, and a null return is treated as a
                    // failure. The action log is written only after the update succeeds, so a
                    // failed update never leaves a log entry behind.
                    caseBean = updateCase(caseBean);
                    if (caseBean == null)
                    {
                        logger.error("changeStatus(): caseDataAccess.setVCSRCase() returned NULL");
                        retValue = new OARMResponse<Boolean>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));

                    }
                    else
                    {
                        // add action log
                        int action = actionEnum.getElementValue("statuschange");
                        // The status-change action names a sub-action enum. Indexing that enum by
                        // the new status value turns the status into the description text stored
                        // with the log entry.
                        String caseSubActionEnum = actionEnum.getPropertyByElementValue(action, "subactionlist");
                        String data = UserDefEnum.getElementStrValue(caseSubActionEnum, newStatus.intValue());


                        if (logger.isDebugEnabled())
                            logger.debug("changeStatus::Got case subAction enum= " + caseSubActionEnum + ", description=" + data);
                        // The action log is written with a null second id, and sessionId is not
                        // passed to it. Only the case id, action, description and notes are
                        // recorded.
                        Long actionLogSessionId = addActionLog(context, caseBean.getCaseId(), null, action, data, notes);
                        if (logger.isDebugEnabled())
                        {
                            logger.debug(funcName + ", added action Log, id=" + actionLogSessionId);
                        }
                        retValue = new OARMResponse<Boolean>(Boolean.TRUE, context);
                    }

                }
            }
        }
        catch (AlvotoDBException dbe)
        {
            logger.error("changeStatus(): Encountered exception while updating the case data. Exception message = [" + dbe.getMessage() + "]", dbe);
            // A database error and any other exception both become an error response instead of
            // propagating. The caller always receives a non-null response.
            retValue = new OARMResponse<Boolean>(context, getMessage(OARMConstants.Message.DB_ERROR));

        }
        catch (Exception e)
        {
            logger.error("changeStatus(): Encountered exception while updating the case data. Exception message = [" + e.getMessage() + "]", e);
            retValue = new OARMResponse<Boolean>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));

        }

        if (logger.isDebugEnabled())
        {
            logger.debug("Exit: changeStatus()  Returning OARMResponse = [" + retValue + "], context = [" + context + "], caseData = [" + caseData + "]");
        }
        return retValue;
    }


    /**
     * Convenience overload that fetches every linked session of one case in a single page. It
     * starts at index 0 and uses Long.MAX_VALUE as the page size, so nothing is cut off.
     */
    @Override
    public OARMResponse<LinkedSession[]> getLinkedSessions(OARMClientContext context, Long caseId)
    {

        OARMResponse<LinkedSession[]> linkedSessionResponse = null;
        String funcName = "getLinkedSessions";

        // A null caseId fails here, before any query is built, with the same message the query
        // overload would return.
        if (caseId == null)
        {
            logger.error(funcName + " Case Id cannot be null");

            linkedSessionResponse = new OARMResponse<LinkedSession[]>(context, getMessage(OARMConstants.Message.CASE_ID_REQUIRED));
        }
        else
        {
            OARMQueryExpression caseIdExp = new OARMQueryExpression(LinkedSessionsQuery.CASE_ID,
                    OARMQueryExpression.queryOperator.EQUAL_TO, caseId);

            LinkedSessionsQuery lsq = new LinkedSessionsQuery();
            lsq.setResultMode(OARMQuery.ResultMode.LIST_ONLY);
            lsq.addExpression(caseIdExp);
            lsq.setFromIndex(new Long(0));
            lsq.setPageSize(Long.MAX_VALUE);

            linkedSessionResponse = getLinkedSessions(context, lsq);

        }

        return linkedSessionResponse;
    }

    /**
     * Returns the sessions linked to the case named in the query, each one joined with its
     * case-map entry. An unknown case id gets a not-found response. A known case with no linked
     * sessions gets a successful empty array, not an error.
     */
    @Override
    public OARMResponse<LinkedSession[]> getLinkedSessions(OARMClientContext context, LinkedSessionsQuery query)
    {
        OARMResponse<LinkedSession[]> linkedSessionResponse = null;
        String funcName = "getLinkedSessions";
        Long caseId = null;
        CaseData caseData = null;
        try
        {
            // Exactly one CASE_ID expression holding a Long is accepted. No expression, several
            // expressions, or a value of another type all leave caseId null and end in a
            // case-id-required response.
            List<OARMQueryExpression> caseIdExp = query.getQueryExpressions(LinkedSessionsQuery.CASE_ID);
            if (caseIdExp != null && caseIdExp.size() == 1)
            {
                OARMQueryExpression qe = caseIdExp.get(0);
                if (qe.getAttrValue() != null && qe.getAttrValue() instanceof Long)
                    caseId = (Long) qe.getAttrValue();
            }

            if (caseId == null)
            {
                logger.error(funcName + " Case Id cannot be null");

                linkedSessionResponse = new OARMResponse<LinkedSession[]>(context, getMessage(OARMConstants.Message.CASE_ID_REQUIRED));
            }
            else
            {


                // The case must exist before the linked-session query is built, so a bad id
                // reports not-found instead of returning an empty list.
                VCSRCase caseBean = caseDataAccess.getVCSRCase(caseId);
                if (caseBean == null)
                {
                    logger.error(funcName + " Case not found for caseId = [" + caseId + "]");
                    linkedSessionResponse = new OARMResponse<LinkedSession[]>(context, getMessage(OARMConstants.Message.CASE_NOT_FOUND,
                            new String[]{caseId.toString()}));
                }
                else
                {


                    VCryptTrackerUserNodeLog userNodeLog = null;
                    VCaseMap vCaseMap = null;
                    LinkedSession linkedSession = null;


                    AlvotoDBQuery dbQuery =
                            buildLinkedSessionQuery(caseId, query, context.getSessionContext());
                    List<VCryptTrackerUserNodeLog> retList = getDataAccessMgr().executeDBQuery(dbQuery);

                    if (retList != null && !retList.isEmpty())
                    {
                        ArrayList arrList = new ArrayList(retList.size());
                        Iterator itr = retList.iterator();
                        while (itr.hasNext())
                        {

                            // each row holds the user node log and its case map entry
                            Object[] vSessionCaseMapArr = (Object[]) itr.next();
                            userNodeLog = (VCryptTrackerUserNodeLog) vSessionCaseMapArr[0];
                            vCaseMap = (VCaseMap) vSessionCaseMapArr[1];

                            linkedSession =
                                    new LinkedSession(
                                            getTrackerUserNodeLog(userNodeLog),
                                            getNodeData(userNodeLog),
                                            getUserAgent(userNodeLog),
                                            getLocationData(userNodeLog.getRemoteIPAddr()),
                                            getAlertsFromDB(userNodeLog),
                                            vCaseMap.getCreateTime(),
                                            vCaseMap.getNotes(),
                                            UserHelper.getInstance().getTransactionInfoForGivenUserNode(userNodeLog));
                            arrList.add(linkedSession);
                        }


                        linkedSessionResponse = new OARMResponse<LinkedSession[]>
                                ((LinkedSession[]) arrList.toArray(new LinkedSession[0]), context);


                    }
                    else
                    {

                        linkedSessionResponse = new OARMResponse<LinkedSession[]>(new LinkedSession[0], context);
                    }

                }
            }
        }
        catch (AlvotoDBException dbe)
        {
            logger.error(funcName + " Encountered exception while getting related sessions . Exception message = [" + dbe.getMessage() + "]", dbe);
            linkedSessionResponse = new OARMResponse<LinkedSession[]>(context, getMessage(OARMConstants.Message.DB_ERROR));

        }
        catch (Exception e)
        {
            logger.error(funcName + " Encountered exception while getting related sessions. Exception message = [" + e.getMessage() + "]", e);
            linkedSessionResponse = new OARMResponse<LinkedSession[]>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));

        }
        if (logger.isDebugEnabled())
        {
            logger.debug(funcName + "Exit context=" + context + "OARMResponse=" + linkedSessionResponse + "caseData=" + caseData);
        }

        return (linkedSessionResponse);
    }

    /**
     * Finds other cases linked to the same sessions as the given case. It first collects the
     * external session ids of this case's linked sessions, then queries cases tied to those ids.
     */
    @Override
    public OARMQueryResponse<CaseData[]> getRelatedCases(OARMClientContext context, RelatedCasesQuery query)
    {

        OARMQueryResponse<CaseData[]> relatedCasesResponse = null;
        String funcName = "getRelatedCases(OARMClientContext, RelatedCasesQuery)";
        try
        {
            if (logger.isDebugEnabled())
            {
                logger.debug(funcName + ": Entering..");
            }
            Long caseId = query.getCaseId();

            if (caseId != null)
            {

                if (logger.isDebugEnabled())
                {
                    logger.debug(funcName + ": Case id=" + caseId);
                }

                // A failed linked-session lookup, such as an unknown case, is reported as "no
                // linked sessions". A successful empty array continues on to the related-cases
                // query with an empty id list.
                OARMResponse<LinkedSession[]> linkedSessionResponse = getLinkedSessions(context, caseId);
                if (linkedSessionResponse.isSuccess())
                {

                    LinkedSession[] linkedSessions = linkedSessionResponse.getObject();
                    ArrayList sessionIds = new ArrayList(linkedSessions.length);
                    OARMTrackerUserNodeLog userNodeLog = null;


                    for (LinkedSession linkedSession : linkedSessions)
                    {
                        userNodeLog = linkedSession.getUserNodeLog();
                        // Sessions without a user node log add no id, so sessionIds may hold fewer
                        // entries than linkedSessions.
                        if (userNodeLog != null)
                        {
                            sessionIds.add(userNodeLog.getExtSessionId());
                        }
                    }

                    AlvotoDBQuery dbQuery;
                    dbQuery = buildRelatedCasesQuery(caseId, sessionIds, query, context.getSessionContext());


                    if (logger.isDebugEnabled()) logger.debug("Executing database query");
                    List retList = getDataAccessMgr().executeDBQuery(dbQuery);

                    // Unlike the linked-session call, an empty result here is returned as an error
                    // response carrying EMPTY_RESULT.
                    if (retList != null && !retList.isEmpty())
                    {
                        CaseData[] caseDataArr = new CaseData[retList.size()];

                        for (int count = 0; count < retList.size(); ++count)
                        {
                            Object[] result = (Object[]) retList.get(count);
                            VCSRCase vCase = (VCSRCase) result[0];
                            CaseData caseData = loadCaseData(context, vCase, null);
                            caseDataArr[count] = caseData;
                        }

                        relatedCasesResponse = new OARMQueryResponse<CaseData[]>(caseDataArr, context);
                        // The result count is the number of rows on this page, not a total across
                        // all pages. For example, a page size of 10 that returns 4 rows reports 4.
                        relatedCasesResponse.setResultCount(new Long(caseDataArr.length));
                        relatedCasesResponse.setFromIndex(query.getFromIndex());
                        relatedCasesResponse.setPageSize(query.getPageSize());
                    }
                    else
                    {

                        logger.error("Empty result returned from db");
                        relatedCasesResponse = new OARMQueryResponse<CaseData[]>(context, getMessage(OARMConstants.Message.EMPTY_RESULT));

                    }
                }
                else
                {

                    logger.error("No Linked Sessions");
                    relatedCasesResponse = new OARMQueryResponse<CaseData[]>(context, getMessage(OARMConstants.Message.NO_LINKED_SESSIONS));

                }
            }
            else
            {

                logger.error("Case Id cannot be null");
                relatedCasesResponse = new OARMQueryResponse<CaseData[]>(context, getMessage(OARMConstants.Message.CASE_ID_REQUIRED));

            }
        }
        catch (AlvotoDBException dbe)
        {
            // Both failure paths roll back the current transaction before building the error
            // response.
            rollBackTransaction(funcName);

            logger.error(funcName + " Encountered exception while getting related sessions . Exception message = [" + dbe.getMessage() + "]", dbe);
            relatedCasesResponse = new OARMQueryResponse<CaseData[]>(context, getMessage(OARMConstants.Message.DB_ERROR));

        }
        catch (Exception e)
        {
            rollBackTransaction(funcName);

            logger.error(funcName + " Encountered exception while getting related sessions. Exception message = [" + e.getMessage() + "]", e);
            relatedCasesResponse = new OARMQueryResponse<CaseData[]>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));

        }

        if (logger.isDebugEnabled())
        {
            logger.debug(funcName + "Exit context=" + context + "OARMQueryResponse=" + relatedCasesResponse);
        }

        return (relatedCasesResponse);

    }
}
