package com.alvoto.vcrypt.customercare.intf;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.exception.AlvotoException;
import com.alvoto.common.queries.QueryParameters;
import com.alvoto.vcrypt.bean.VActionLog;
import com.alvoto.vcrypt.bean.VActionLogSession;
import com.alvoto.vcrypt.bean.VCSRCase;
import com.alvoto.vcrypt.bean.VRuleOverRide;
import com.alvoto.vcrypt.customercare.data.CaseBean;
import com.alvoto.vcrypt.customercare.data.SessionBean;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

/**
 * A Case manager is similar to a session manager but for Cases
 * Provides api to access and manage cases associated with a vcrypt customer
 */
public interface CaseManager
{    
    /**
     * Create a new case using the case bean
     * 
     * @param caseBean
     * @param request
     * @return
     * @throws AlvotoException
     */
    public CaseBean createCase(CaseBean caseBean, HttpServletRequest request) throws AlvotoException;
    
    /**
     * Update a case
     *      
     * @param caseBean
     * @return
     * @throws AlvotoException
     */
    public boolean updateCase(CaseBean caseBean) throws AlvotoException;
    
    /**
     * Update cases 
     * 
     * @param caseIds
     * @param caseBean
     * @return
     * @throws AlvotoException
     */    
    public boolean updateCases(Long[] caseIds, CaseBean caseBean) throws AlvotoException;
    
    /**
     * Get case by id
     * 
     * @param caseBean
     * @return
     * @throws AlvotoException
     */
    public CaseBean getCaseById(CaseBean caseBean, HttpServletRequest request) throws AlvotoException;
    
    /**
     * Get cases using login id
     * 
     * @param loginId
     * @return
     * @throws AlvotoException
     */
    public CaseBean[] getCasesByLoginId(String loginId) throws AlvotoException;

    /**
     * Get cases by external user id
     * 
     * @param extUserId
     * @return
     * @throws AlvotoException
     */
    public CaseBean[] getCasesByExtUserId(String extUserId) throws AlvotoException;
    
    /**
     * Search cases using query parameters
     * 
     * @param parameters
     * @return
     * @throws AlvotoException
     */
    public CaseBean[] searchCases(QueryParameters parameters) throws AlvotoException;

    /**
     *  Delete case by Id
     * 
     * @param caseId
     * @throws AlvotoException
     */
    public void deleteCase(Long caseId) throws AlvotoException;
    
    
    /**
     * Close cases
     *  
     * @param actionLogSession
     * @param caseIds
     * @param comments
     * @throws AlvotoException
     */
    public void closeCases(VActionLogSession actionLogSession, Long[] caseIds, String comments) throws AlvotoException;
    
    
    /**
     * @param caseBean
     * @return
     * @throws AlvotoException
     */
    public boolean isSessionsLinkedToCase(CaseBean caseBean) throws AlvotoException;

    
    /**
     * Get linked cases
     * 
     * @param caseBean
     * @return
     * @throws AlvotoException
     */
    public CaseBean[] getLinkedCases(CaseBean caseBean) throws AlvotoException;
    
    
    /**
     * Build linked sessions query
     * 
     * @param caseBean
     * @return
     * @throws AlvotoException
     */
    public AlvotoDBQuery buildLinkedSessionsQuery(CaseBean caseBean) throws AlvotoException;    
    
    
    
    /**
     * Get linked sessions
     * 
     * @param caseBean
     * @return
     * @throws AlvotoException
     */
    public SessionBean[] getLinkedSessions(CaseBean caseBean) throws AlvotoException;
    
    
    /**
     * Get linked sessions count
     * 
     * @param caseBean
     * @return
     * @throws AlvotoException
     */
    public int getLinkedSessionsCount(CaseBean caseBean) throws AlvotoException;
    
    
    /**
     * Build related sessions query
     * 
     * @param queryParams
     * @param linkedSessions
     * @param criteria
     * @return
     * @throws AlvotoException
     */
    public AlvotoDBQuery buildRelatedSessionsQuery(QueryParameters queryParams, SessionBean[] linkedSessions, ArrayList criteria) throws AlvotoException;
    
    
    /**
     * Get related sessions
     * 
     * Sessions which match the selected criteria and which have duplicate linked cases
     * 
     * @param queryParams
     * @param linkedSessions
     * @param criteria
     * @return
     * @throws AlvotoException
     */
    public SessionBean[] getRelatedSessions(QueryParameters queryParams, SessionBean[] linkedSessions, ArrayList criteria) throws AlvotoException;

    
    /**
     * Get related sessions
     * 
     * @param dbQuery
     * @param queryParameters
     * @param linkedSessions
     * @param criteria
     * @return
     * @throws AlvotoException
     */
    public SessionBean[] getRelatedSessions(AlvotoDBQuery dbQuery, QueryParameters queryParameters, SessionBean[] linkedSessions, ArrayList criteria) throws AlvotoException;
    
    
    /**
     * Get related sessions count
     * 
     * @param queryParams
     * @param linkedSessions
     * @param criteria
     * @return
     * @throws AlvotoException
     */
    public int getRelatedSessionsCount(QueryParameters queryParams, SessionBean[] linkedSessions, ArrayList criteria) throws AlvotoException;
    

    /**
     * Get related sessions count
     * 
     * @param dbQuery
     * @param queryParameters
     * @param linkedSessions
     * @param criteria
     * @return
     * @throws AlvotoException
     */
    public int getRelatedSessionsCount(AlvotoDBQuery dbQuery, QueryParameters queryParameters, SessionBean[] linkedSessions, ArrayList criteria) throws AlvotoException;
    
    
    /**
     * Build related cases query
     * 
     * Cases which have duplicate set of linked sessions
     * 
     * @param queryParams
     * @param linkedSessions
     * @param relatedSessions
     * @return
     * @throws AlvotoException
     */
    public AlvotoDBQuery buildRelatedCasesQuery(QueryParameters queryParams, SessionBean[] linkedSessions, SessionBean[] relatedSessions) throws AlvotoException;
    

    /**
     * Get related cases
     * 
     * Cases which have duplicate set of linked sessions
     * 
     * @param queryParams
     * @param linkedSessions
     * @param relatedSessions
     * @return
     * @throws AlvotoException
     */
    public CaseBean[] getRelatedCases(QueryParameters queryParams, SessionBean[] linkedSessions, SessionBean[] relatedSessions) throws AlvotoException;
    
    
    /**
     * Get related cases
     * 
     * @param dbQuery
     * @param queryParameters
     * @param linkedSessions
     * @param relatedSessions
     * @return
     * @throws AlvotoException
     */    
    public CaseBean[] getRelatedCases(AlvotoDBQuery dbQuery, QueryParameters queryParameters, SessionBean[] linkedSessions, SessionBean[] relatedSessions) throws AlvotoException;
    
    
    /**
     * Get related cases count
     * 
     * @param queryParams
     * @param linkedSessions
     * @param relatedSessions
     * @return
     * @throws AlvotoException
     */
    public int getRelatedCasesCount(QueryParameters queryParams, SessionBean[] linkedSessions, SessionBean[] relatedSessions) throws AlvotoException;
    
    
    /**
     * Get related cases count
     * 
     * @param dbQuery
     * @param queryParameters
     * @param linkedSessions
     * @param relatedSessions
     * @return
     * @throws AlvotoException
     */    
    public int getRelatedCasesCount(AlvotoDBQuery dbQuery, QueryParameters queryParameters, SessionBean[] linkedSessions, SessionBean[] relatedSessions) throws AlvotoException;

    
    /**
     * Link cases to an agent case
     * 
     * @param agentCase
     * @param caseIds
     * @param comments
     * @return
     * @throws AlvotoException
     */
    public CaseBean linkCasesToAgentCase(CaseBean agentCase, Long[] caseIds, String comments) throws AlvotoException;
    
    
    /**
     * Link cases to an agent case
     * 
     * @param agentCase
     * @param cases
     * @param comments
     * @return
     * @throws AlvotoException
     */    
    public CaseBean linkCasesToAgentCase(CaseBean agentCase, CaseBean[] cases, String comments) throws AlvotoException;
    
    
    /**
     * Link sessions to an agent case
     * 
     * @param agentCase
     * @param sessionIds
     * @param comments
     * @return
     * @throws AlvotoException
     */
    public CaseBean linkSessionsToAgentCase(CaseBean agentCase, Long[] sessionIds, String comments) throws AlvotoException;
    
    
    /**
     * Link sessions to an agent case
     * 
     * @param agentCase
     * @param sessions
     * @param comments
     * @return
     * @throws AlvotoException
     */
    public CaseBean linkSessionsToAgentCase(CaseBean agentCase, SessionBean[] sessions, String comments) throws AlvotoException;
    
    
    /**
     * Un-link cases from an agent case
     * 
     * @param agentCase
     * @param linkedCases
     * @param comments
     * @return
     * @throws AlvotoException
     */
    public CaseBean unlinkCasesFromAgentCase(CaseBean agentCase, CaseBean[] linkedCases, String comments) throws AlvotoException;
    
    
    
    /**
     * Un-link sessions from an agent case
     * 
     * @param agentCase
     * @param linkedSessions
     * @param comments
     * @return
     * @throws AlvotoException
     */
    public CaseBean unlinkSessionsFromAgentCase(CaseBean agentCase, SessionBean[] linkedSessions, String comments) throws AlvotoException;

    
    /**
     * Un-link sessions from an agent case
     * 
     * @param agentCase
     * @param sessionIds
     * @param comments
     * @return
     * @throws AlvotoException
     */
    public CaseBean unlinkSessionsFromAgentCase(CaseBean agentCase, Long[] sessionIds, String comments) throws AlvotoException;
    
    
    /**
     * Escalate a case
     * 
     * @param agentRoleId
     * @param comments
     * @param reasonId
     * @param caseBean
     * @return
     * @throws AlvotoException
     */
    public boolean escalateCase(int agentRoleId, String comments, int reasonId, CaseBean caseBean) throws AlvotoException;
    
    
    /**
     * Extend case expiration
     * 
     * @param extensionDays
     * @param comments
     * @param reasonId
     * @param caseBean
     * @return
     * @throws AlvotoException
     */
    public boolean extendExpiration(int extensionDays, String comments, int reasonId, CaseBean caseBean) throws AlvotoException;
    
    
    /**
     * Change case severity
     * 
     * @param severity
     * @param comments
     * @param reasonId
     * @param caseBean
     * @throws AlvotoException
     */
    public boolean changeSeverity(int severity, String comments, int reasonId, CaseBean caseBean) throws AlvotoException;

    
    /**
     * Change case status
     * 
     * @param status
     * @param substatus
     * @param comments
     * @param reasonId
     * @param caseBean
     * @throws AlvotoException
     */
    public boolean changeStatus(int status, int substatus, String comments, int reasonId, CaseBean caseBean) throws AlvotoException;

    
    /**
     * Set case disposition
     * 
     * @param caseId
     * @param disposition
     * @param comments
     * @throws AlvotoException
     */
    public boolean setDisposition(Long caseId, int disposition, String comments) throws AlvotoException;
    
    
    /**
     * Add a note to a case
     * 
     * @param caseId
     * @param notes
     * @return
     * @throws AlvotoException
     */
    public boolean addNote(Long caseId, String notes) throws AlvotoException;
    

    /**
     * @param vcsrCase
     * @return
     */
    public VRuleOverRide getVRuleOverRide(VCSRCase vcsrCase);
    
    
    /**
     * Load details for a case
     * 
     * @param caseBean
     * @return
     * @throws AlvotoException
     */
    public boolean loadCaseDetails(CaseBean caseBean, HttpServletRequest request) throws AlvotoException;

    
    /**
     * Get action log for a case
     * 
     * @param caseId
     * @return
     * @throws AlvotoException
     */
    public VActionLog[] getActionLog(Long caseId) throws AlvotoException;
    
    
    /**
     * Add an entry to action log for a case
     * 
     * @param actionId
     * @param comments
     * @param reason
     * @param caseBean
     * @throws AlvotoException
     */
    public boolean addActionLog(int actionId, String comments, String reason, CaseBean caseBean) throws AlvotoException;
    
    
    
    /**
     * Get case data
     * 
     * @param caseId
     * @return
     * @throws AlvotoDBException
     */
    public VCSRCase getCaseData(Long caseId) throws AlvotoDBException;
    
}
