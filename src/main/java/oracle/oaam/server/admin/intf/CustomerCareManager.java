/*
 * Declares the customer care case operations: creating, searching, updating and reading cases,
 * linking login sessions to them, and checking challenge-question answers. Every method takes an
 * OARMClientContext first. Single results come back in an OARMResponse, and searches driven by a
 * query object come back in an OARMQueryResponse. Several operations are overloaded, so the
 * argument types, not the method name, decide which variant a call reaches.
 */
package oracle.oaam.server.admin.intf;

import com.alvoto.vcrypt.customercare.data.CaseChallengeQuestion;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import oracle.oaam.server.admin.cases.data.CaseActionLog;
import oracle.oaam.server.admin.cases.data.CaseData;
import oracle.oaam.server.admin.cases.data.LinkedSession;
import oracle.oaam.server.admin.cases.request.ActionLogsQuery;
import oracle.oaam.server.admin.cases.request.CaseUserLoginsQuery;
import oracle.oaam.server.admin.cases.request.LinkedSessionsQuery;
import oracle.oaam.server.admin.cases.request.RelatedCasesQuery;
import oracle.oaam.server.admin.cases.request.RelatedSessionsQuery;
import oracle.oaam.server.admin.cases.request.SearchCasesQuery;
import oracle.oaam.server.admin.context.OARMClientContext;
import oracle.oaam.server.admin.response.OARMQueryResponse;
import oracle.oaam.server.admin.response.OARMResponse;
import oracle.oaam.server.admin.usermanager.data.UserSessionData;

public interface CustomerCareManager {

  /**
   * This is the fullest of three createCustomerCareCase overloads. Priority is a boxed Integer, so
   * a null priority is a legal argument, while severity is a primitive int and must always be
   * supplied.
   */
  public OARMResponse<CaseData> createCustomerCareCase(OARMClientContext ctx, Integer priority, String status,
                                                       String owner,
                                                       int severity, String description);


  /**
   * Same as the overload above without the status argument; priority, owner, severity and
   * description keep the same relative order.
   */
  public OARMResponse<CaseData> createCustomerCareCase(OARMClientContext ctx, Integer priority, String owner,
                                             int severity, String description);

  /**
   * Here status comes before priority and priority is a primitive int. It is the only
   * four-argument form, so a call such as (ctx, "s", 1, "o") resolves to it.
   */
  public OARMResponse<CaseData> createCustomerCareCase(OARMClientContext ctx, String status, int priority,
                                                       String owner);


  /**
   * Takes an array of case ids with a single priority, status, severity, type and comment, so one
   * call carries the same values for all listed cases; these values are primitive ints, unlike the
   * boxed ones in changeStatus.
   */
  public OARMResponse<Boolean> updateCases(OARMClientContext ctx, Long caseIds[], int priority, int status, int severity,
                                            int type, String comment);

  /**
   * getCaseDetails
   * @param ctx
   * @param caseId
   * @param request
   * @param recordSetVersionArg
   */
  public OARMResponse<CaseData> getCaseDetails(OARMClientContext ctx, Long caseId, HashMap<String, List<String>> request,
                                                    Long recordSetVersionArg);

  public OARMQueryResponse<CaseData[]> searchCases(OARMClientContext ctx, SearchCasesQuery caseQuery, HashMap<String, List<String>> request);



  /**
   * Acts on one case and, besides the new type, status and comments, also receives a checkSum
   * value from the caller.
   */
  public OARMResponse<Boolean> changeStatus(OARMClientContext ctx, Long caseId, Integer type, Integer status,
                                            String comments, Long checkSum);

  /**
   * The expiry arrives both as a Date and as separate minute and hour Integers, all nullable,
   * together with a session record id, imprArg and the user name.
   */
  public OARMResponse<Boolean> createTempAllowWithEndDate(OARMClientContext ctx,
                                                                      Long sessionRecId, Long imprArg, Date expTime,
                                                                      Integer expTimeMin, Integer expTimeHr,
                                                                      String userName);

  /**
   * Besides the CaseUserLoginsQuery, the caller passes a List of Integer named result.
   */
  public OARMQueryResponse<UserSessionData[]> getCaseUserLogins(OARMClientContext ctx, CaseUserLoginsQuery caseQuery, List<Integer> result);

  /**
   * Action logs are read for one caseId. The request map has the same HashMap of String to List of
   * String shape as in getCaseDetails and searchCases.
   */
  public OARMQueryResponse<CaseActionLog[]> getActionLogs(OARMClientContext ctx, Long caseId,  ActionLogsQuery logQuery, HashMap<String, List<String>> request);
  
  public OARMQueryResponse<UserSessionData[]> getRelatedSessions(OARMClientContext ctx, RelatedSessionsQuery query);

  public OARMQueryResponse<CaseData[]> getRelatedCases(OARMClientContext ctx, RelatedCasesQuery query);


  /**
   * Two overloads return the same LinkedSession array, one keyed by a case id and one by a
   * LinkedSessionsQuery. Both use a plain OARMResponse rather than an OARMQueryResponse.
   */
  public OARMResponse<LinkedSession[]> getLinkedSessions(OARMClientContext ctx, Long caseId);

  public OARMResponse<LinkedSession[]> getLinkedSessions(OARMClientContext ctx, LinkedSessionsQuery query);

  /**
   * linkSessionsToAgentCase and unlinkSessionsFromAgentCase take the same case id, session id
   * array and user name, and both return CaseData.
   */
  public OARMResponse<CaseData> linkSessionsToAgentCase(OARMClientContext ctx, Long caseId, Long[] sessionIds,
                                                          String userName);

  public OARMResponse<CaseData> unlinkSessionsFromAgentCase(OARMClientContext ctx, Long caseId, Long[] sessionIds,
                                                              String userName);

  /**
   * The CaseChallengeQuestion returned here for a user id and category is the same type that
   * checkChallengeQuestionResponse takes back along with a question name and the response text;
   * that call reports its outcome as a Boolean.
   */
  public OARMResponse<CaseChallengeQuestion> getChallengeQuestion(OARMClientContext ctx, Long userId, String category);

  public OARMResponse<Boolean> checkChallengeQuestionResponse(OARMClientContext ctx, Long caseId,
                                                                  CaseChallengeQuestion question, String questionName,
                                                                  String response);

  /**
   * Takes both a session record id and a case id, together with tnType, allowScheme and a
   * free-text reason.
   */
  public OARMResponse<Boolean> performCaseAction(OARMClientContext ctx, Long sessionRecId , Long caseId, Integer tnType ,Integer allowScheme, String reason);

  /**
   * Needs only the context and returns the case owners as a String array.
   */
  OARMResponse<String[]> getCurrentCaseOwners(OARMClientContext context);
}
