/*
 * Drives the customer care manager end to end against a started admin server. Each test first logs
 * in a user under a name from AdminTestSupport.unique, so cases and searches can be keyed on that
 * login. Cases are created, then read back through search, details, action logs and linked
 * sessions to check what each call changed. The caseIds helper combines the user filter with an
 * expiry display filter and reduces the result to case ids, so the expiry test can compare whole
 * result sets with assertArrayEquals. The BeforeAll hook must start the admin before any test
 * runs.
 */
package oracle.oaam.server.admin;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.customercare.impl.CaseManagerImpl;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import oracle.oaam.server.admin.cases.data.CaseActionLog;
import oracle.oaam.server.admin.cases.data.CaseData;
import oracle.oaam.server.admin.cases.request.ActionLogsQuery;
import oracle.oaam.server.admin.cases.request.SearchCasesQuery;
import oracle.oaam.server.admin.context.OARMClientContext;
import oracle.oaam.server.admin.impl.ServerAdminFactoryImpl;
import oracle.oaam.server.admin.intf.CustomerCareManager;
import oracle.oaam.server.admin.request.OARMQueryExpression;
import oracle.oaam.server.admin.response.OARMResponse;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A case for a user who logged in: created, found, noted, moved to pending, its log read; a case
 * whose expiry has passed is found by the expired filter and hidden by the other; a case's
 * expiration extended and the case escalated.
 */
class CustomerCareManagerJobTest {

  @BeforeAll
  static void start() {
    // startAdmin reports success as a boolean; asserting it makes the class fail at setup instead
    // of running its tests against an admin that did not start.
    assertTrue(AdminTestSupport.startAdmin());
  }

  @Test
  void caseLifecycle() {
    OARMClientContext ctx = AdminTestSupport.context();
    // Keying everything on this generated login keeps the search by user id down to the one case
    // this test makes.
    String login = AdminTestSupport.unique("cc");
    AdminTestSupport.login(login, "10.9.8.7");
    CustomerCareManager cm = ServerAdminFactoryImpl.getInstance().getCustomerCareManager();

    // The created case carries both its id and the action-log session id that changeStatus needs
    // further down.
    OARMResponse<CaseData> created = cm.createCustomerCareCase(ctx, 1, login, 1, "case for " + login);
    assertTrue(created.isSuccess(), "" + created);
    long caseId = created.getObject().getCaseId();

    SearchCasesQuery query = new SearchCasesQuery();
    // Filtering on the test's own login is what makes exactly one match expected.
    query.addExpression(new OARMQueryExpression(SearchCasesQuery.CASE_USER_ID, OARMQueryExpression.queryOperator.EQUAL_TO, login));
    CaseData[] found = cm.searchCases(ctx, query, new HashMap<String, List<String>>()).getObject();
    assertEquals(1, found.length);
    assertEquals(caseId, found[0].getCaseId());

    // The boolean object is the manager's success flag for the batch update of the single id.
    assertTrue(cm.updateCases(ctx, new Long[] {caseId}, 1, 1, 1, 4, "a note").getObject());
    // Passing the session id from creation ties this status change to the same action-log session;
    // the new status 2 is then read back through the details call.
    assertTrue(cm.changeStatus(ctx, caseId, 2, null, "pending now", created.getObject().getActionLogSessionId()).getObject());
    assertEquals(2, cm.getCaseDetails(ctx, caseId, new HashMap<String, List<String>>(), null).getObject().getCaseStatusEnum());

    CaseActionLog[] logs = cm.getActionLogs(ctx, caseId, new ActionLogsQuery(), new HashMap<String, List<String>>()).getObject();
    // The note and the status change are each expected to leave an entry; the bound is a minimum,
    // so further entries do not fail the test.
    assertTrue(logs.length >= 2);
    assertTrue(cm.getLinkedSessions(ctx, caseId).isSuccess());
  }

  @Test
  void extendExpirationAndEscalateActOnTheCase() {
    OARMClientContext ctx = AdminTestSupport.context();
    String login = AdminTestSupport.unique("ccesc");
    AdminTestSupport.login(login, "10.9.8.5");
    CustomerCareManager cm = ServerAdminFactoryImpl.getInstance().getCustomerCareManager();
    OARMResponse<CaseData> created = cm.createCustomerCareCase(ctx, 1, login, 1, "case to escalate");
    long caseId = created.getObject().getCaseId();
    // The session id from creation is reused for both case actions below.
    Long session = created.getObject().getActionLogSessionId();

    // extendexpiration (8), one week (2): the expiry moves to 168 hours from now
    OARMResponse<Boolean> extended = cm.performCaseAction(ctx, session, caseId, 8, 2, "a week more");
    assertTrue(extended.isSuccess(), "" + extended);
    // Whole hours between the new expiry and now. Integer division truncates, so an expiry set 168
    // hours ahead and read a few milliseconds later gives 167.99 hours, which becomes 167.
    long hours = (cm.getCaseDetails(ctx, caseId, new HashMap<String, List<String>>(), null).getObject().getExpirationTime().getTime()
        - System.currentTimeMillis()) / 3600000L;
    // The window of 166 to 168 absorbs that truncation and the time spent between the action and
    // this read.
    assertTrue(hours >= 166 && hours <= 168, "" + hours);

    // escalation (7) to an agent (1): the CSR case becomes an agent case with status escalated
    OARMResponse<Boolean> escalated = cm.performCaseAction(ctx, session, caseId, 7, 1, "over to fraud");
    assertTrue(escalated.isSuccess(), "" + escalated);
    CaseData details = cm.getCaseDetails(ctx, caseId, new HashMap<String, List<String>>(), null).getObject();
    assertEquals(2, details.getCaseTypeEnum());
    assertEquals(3, details.getCaseStatusEnum());
  }

  @Test
  void unlinkingASessionFromOneCaseKeepsItOnTheOther() throws Exception {
    OARMClientContext ctx = AdminTestSupport.context();
    String login = AdminTestSupport.unique("cclink");
    // login returns the request id, which is the way to reach the session's user node log.
    String requestId = AdminTestSupport.login(login, "10.9.8.4");
    // The tracker's user node log id is the session id that the link and unlink calls take.
    Long sessionId = new VCryptDataAccessMgr().getVCryptTrackerDataAccess()
        .getVCryptTrackerUserNodeLogByRequestId(requestId).getUserNodeLogId();
    CustomerCareManager cm = ServerAdminFactoryImpl.getInstance().getCustomerCareManager();
    long first = cm.createCustomerCareCase(ctx, 1, login, 1, "first case").getObject().getCaseId();
    long second = cm.createCustomerCareCase(ctx, 1, login, 1, "second case").getObject().getCaseId();
    // Linking the same session to both cases sets up the check that unlinking acts on one case
    // only.
    assertTrue(cm.linkSessionsToAgentCase(ctx, first, new Long[] {sessionId}, "link").isSuccess());
    assertTrue(cm.linkSessionsToAgentCase(ctx, second, new Long[] {sessionId}, "link").isSuccess());

    assertTrue(cm.unlinkSessionsFromAgentCase(ctx, first, new Long[] {sessionId}, "unlink").isSuccess());
    // After the unlink the first case has no linked sessions, while the second still has its one.
    assertEquals(0, cm.getLinkedSessions(ctx, first).getObject().length);
    assertEquals(1, cm.getLinkedSessions(ctx, second).getObject().length);

    // Deleting through CaseManagerImpl directly, then checking both tables, shows that the delete
    // removes the VCSRCase row and the VCaseMap rows for that case id.
    CaseManagerImpl.getInstance().deleteCase(second);
    assertEquals(0, AdminTestSupport.find("VCSRCase", "caseId", second).size());
    assertEquals(0, AdminTestSupport.find("VCaseMap", "caseId", second).size());
  }

  /**
   * Searches the login's cases under one expiry display filter and returns their ids in result
   * order. The filter name is looked up in the customercare.case.expirystatusdisplay.enum
   * definition and its value is parsed into the Integer the query compares against.
   */
  static long[] caseIds(CustomerCareManager cm, OARMClientContext ctx, String login, String expiryFilter) {
    SearchCasesQuery query = new SearchCasesQuery();
    query.addExpression(new OARMQueryExpression(SearchCasesQuery.CASE_USER_ID, OARMQueryExpression.queryOperator.EQUAL_TO, login));
    query.addExpression(new OARMQueryExpression(SearchCasesQuery.CASE_EXPIRED_OR_OVERDUE, OARMQueryExpression.queryOperator.EQUAL_TO,
        Integer.valueOf(UserDefEnum.getElementValue("customercare.case.expirystatusdisplay.enum", expiryFilter))));
    CaseData[] found = cm.searchCases(ctx, query, new HashMap<String, List<String>>()).getObject();
    // An empty result gives an empty array, which is what the expiry test compares with new
    // long[0].
    long[] ids = new long[found.length];
    for (int i = 0; i < found.length; i++) {
      ids[i] = found[i].getCaseId();
    }
    return ids;
  }

  @Test
  void expiredCaseIsFoundOnlyByTheExpiredFilter() {
    OARMClientContext ctx = AdminTestSupport.context();
    String login = AdminTestSupport.unique("ccexp");
    AdminTestSupport.login(login, "10.9.8.6");
    CustomerCareManager cm = ServerAdminFactoryImpl.getInstance().getCustomerCareManager();
    long caseId = cm.createCustomerCareCase(ctx, 1, login, 1, "case to expire").getObject().getCaseId();

    // A fresh case has not expired, so only the hide-expired filter returns it.
    assertArrayEquals(new long[0], caseIds(cm, ctx, login, "onlyExpired"));
    assertArrayEquals(new long[] {caseId}, caseIds(cm, ctx, login, "hideExpired"));

    // a negative extension sets the expiry that many hours back from now
    assertTrue(cm.updateCases(ctx, new Long[] {caseId}, 0, 0, 0, -1, "expire it").getObject());
    // Confirms that the expiry lies in the past before the filters are checked again.
    assertTrue(cm.getCaseDetails(ctx, caseId, new HashMap<String, List<String>>(), null).getObject().getExpirationTime().before(new Date()));

    // After the expiry moves into the past the two filters swap results, and the all filter still
    // includes the case.
    assertArrayEquals(new long[] {caseId}, caseIds(cm, ctx, login, "onlyExpired"));
    assertArrayEquals(new long[0], caseIds(cm, ctx, login, "hideExpired"));
    assertArrayEquals(new long[] {caseId}, caseIds(cm, ctx, login, "all"));
  }
}
