/*
 * Checks that the investigation views agree on one session. A tracker login is found through the
 * user, user detail, device detail, location detail and fingerprint detail managers, using ids
 * read from the first result. Another test logs a transaction and searches both sessions and
 * transaction logs with a range filter on string data. The last test builds a user group, a
 * policy, a rule and an alert group through RulesTestData, refreshes, logs in and runs the rules
 * for one checkpoint. It then checks the alerts through the user and alert detail managers,
 * including an offset and count-only results.
 */
package oracle.oaam.server.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvoto.vcrypt.common.util.VCryptResponse;
import com.alvoto.vcrypt.tracker.data.TransactionCreateRequestData;
import com.alvoto.vcrypt.tracker.impl.TrackerDefinitions;
import com.alvoto.vcrypt.tracker.impl.VCryptTrackerImpl;
import com.alvoto.vcrypt.tracker.intf.VCryptRulesResult;
import com.alvoto.vcrypt.tracker.rules.RulesTestData;
import com.alvoto.vcrypt.tracker.transaction.util.TransactionUIUtil;
import com.alvoto.vcrypt.tracker.util.VCryptTrackerUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import oracle.oaam.server.admin.common.data.OARMTrackerUserNodeLog;
import oracle.oaam.server.admin.context.OARMClientContext;
import oracle.oaam.server.admin.detail.data.OARMDetailAlert;
import oracle.oaam.server.admin.detail.data.OARMDetailLogin;
import oracle.oaam.server.admin.detail.request.OARMDetailAlertSearchQuery;
import oracle.oaam.server.admin.detail.request.OARMDetailLoginSearchQuery;
import oracle.oaam.server.admin.impl.ServerAdminFactoryImpl;
import oracle.oaam.server.admin.intf.ServerAdminFactoryIntf;
import oracle.oaam.server.admin.request.OARMQuery;
import oracle.oaam.server.admin.request.OARMQueryAttribute;
import oracle.oaam.server.admin.request.OARMQueryExpression;
import oracle.oaam.server.admin.response.OARMQueryResponse;
import oracle.oaam.server.admin.transaction.request.SearchTransactionLogQuery;
import oracle.oaam.server.admin.usermanager.data.UserSessionData;
import oracle.oaam.server.admin.usermanager.request.RecentLoginsSearchQuery;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A login made through the tracker API, found by the user, detail and location managers; the two
 * alerts a rule raised for a session, found and counted by the alert detail and user managers.
 */
class InvestigationJobTest {

  @BeforeAll
  static void start() {
    assertTrue(AdminTestSupport.startAdmin());
  }

  /**
   * Wraps one EQUAL_TO expression in a detail login query; each caller supplies an attribute from
   * RecentLoginsSearchQuery.
   */
  static OARMDetailLoginSearchQuery by(OARMQueryAttribute attribute, Object value) {
    OARMDetailLoginSearchQuery query = new OARMDetailLoginSearchQuery();
    query.addExpression(new OARMQueryExpression(attribute, OARMQueryExpression.queryOperator.EQUAL_TO, value));
    return query;
  }

  static boolean hasUser(OARMDetailLogin[] logins, String userId) {
    for (OARMDetailLogin login : logins) {
      if (String.valueOf(login).contains(userId)) {
        return true;
      }
    }
    return false;
  }

  @Test
  void loginSessionIsFoundFromEverySide() {
    OARMClientContext ctx = AdminTestSupport.context();
    ServerAdminFactoryIntf f = ServerAdminFactoryImpl.getInstance();
    String login = AdminTestSupport.unique("inv");
    // The returned request id is compared with the session that the user manager finds.
    String requestId = AdminTestSupport.login(login, "10.20.30.40");

    RecentLoginsSearchQuery query = new RecentLoginsSearchQuery();
    query.addExpression(new OARMQueryExpression(RecentLoginsSearchQuery.USER_NAME, OARMQueryExpression.queryOperator.EQUAL_TO, login));
    UserSessionData[] sessions = f.getUserManager().getUserRecentLogins(ctx, query).getObject();
    // Only one session exists for the fresh login.
    assertEquals(1, sessions.length);
    // The user, device and fingerprint ids for the later lookups all come from this node log.
    OARMTrackerUserNodeLog log = sessions[0].getUserNodeLog();
    assertEquals(requestId, log.getRequestId());
    assertEquals("10.20.30.40", log.getRemoteIPAddr());

    assertTrue(f.getUserManager().getSessionData(ctx, requestId).isSuccess());
    assertTrue(f.getUserDetailManager().getUserDetails(ctx, log.getUserId(), true).isSuccess());
    // The user and device views are each expected to show exactly the one session made above.
    assertEquals(1, f.getUserDetailManager().getDeviceLogins(ctx, by(RecentLoginsSearchQuery.USER_ID, log.getUserId())).getObject().length);
    assertEquals(1, f.getDeviceDetailManager().getUserLogins(ctx, by(RecentLoginsSearchQuery.DEVICE_ID, log.getNodeId())).getObject().length);
    assertTrue(f.getDeviceDetailManager().getDeviceDetails(ctx, log.getNodeId()).isSuccess());
    // The location and fingerprint lookups only require at least one login, so additional matches
    // do not fail the test.
    assertTrue(f.getLocationDetailManager().getUserLogins(ctx, by(RecentLoginsSearchQuery.IP_ADDRESS, "10.20.30.40")).getObject().length >= 1);
    assertTrue(f.getLocationDetailManager().getIPDetails(ctx, "10.20.30.40").isSuccess());
    assertTrue(f.getFingerprintDetailManager().getUserLogins(ctx, by(RecentLoginsSearchQuery.BROWSER_FPRINT_ID, log.getFingerPrintId())).getObject().length >= 1);
    assertTrue(f.getFingerprintDetailManager().getFingerPrintDetails(ctx, log.getFingerPrintId()).isSuccess());

    OARMDetailAlertSearchQuery alerts = new OARMDetailAlertSearchQuery();
    alerts.addExpression(new OARMQueryExpression(RecentLoginsSearchQuery.USER_ID, OARMQueryExpression.queryOperator.EQUAL_TO, log.getUserId()));
    // LIST_ONLY asks for the rows only; this plain login is expected to have raised no alerts.
    alerts.setResultMode(OARMQuery.ResultMode.LIST_ONLY);
    assertEquals(0, f.getAlertDetailManager().getAlerts(ctx, alerts).getObject().length);
  }

  @Test
  void sessionFoundByARangeOnStringTransactionData() throws Exception {
    String key = AdminTestSupport.unique("btw");
    // The definition gets one data element, payee, whose id is read back below.
    Long trxDefId = TrackerDefinitions.createTransactionDef(key, null, "payee").getTransactionDefId();
    String requestId = AdminTestSupport.login(key, "10.20.30.60");
    assertEquals(VCryptResponse.SUCCESS_CODE, new VCryptTrackerImpl().createTransaction(new TransactionCreateRequestData(requestId,
        new Date(), key, "ext" + key, 1, Collections.singletonMap("payee", "m"), Boolean.FALSE)).getResponseCode());
    // The attribute element id is needed to build the range filter strings.
    Long element = TransactionUIUtil.getInstance().getAttributeDataElemDefs4TrxDef(trxDefId)[0].getDataDefElemId();

    RecentLoginsSearchQuery query = new RecentLoginsSearchQuery();
    query.addExpression(new OARMQueryExpression(RecentLoginsSearchQuery.USER_NAME, OARMQueryExpression.queryOperator.EQUAL_TO, key));
    // The two values, each an element id, "$" and a string, bound a range on that element; "m"
    // lies between "k" and "p", so the posted value falls inside it.
    query.addExpression(new OARMQueryExpression(RecentLoginsSearchQuery.TXN_DATA, element + "$k", element + "$p"));
    UserSessionData[] sessions = ServerAdminFactoryImpl.getInstance().getUserManager().getUserRecentLogins(AdminTestSupport.context(), query).getObject();
    assertEquals(1, sessions.length);
    SearchTransactionLogQuery logQuery = new SearchTransactionLogQuery();
    logQuery.addExpression(new OARMQueryExpression(SearchTransactionLogQuery.TRX_DEF_ID, OARMQueryExpression.queryOperator.EQUAL_TO, trxDefId));
    // The same range applied to the log search finds the one transaction.
    logQuery.addExpression(new OARMQueryExpression(SearchTransactionLogQuery.TXN_DATA, element + "$k", element + "$p"));
    assertEquals(1, ServerAdminFactoryImpl.getInstance().getTransactionLogManager().getTxnLogs(AdminTestSupport.context(), logQuery).getObject().length);
  }

  @Test
  void alertRaisedByARuleIsFoundAndCounted() throws Exception {
    OARMClientContext ctx = AdminTestSupport.context();
    ServerAdminFactoryIntf f = ServerAdminFactoryImpl.getInstance();
    RulesTestData data = new RulesTestData();
    // Checkpoint number for ChallengeUser, used both for the policy and for the processRules call.
    int checkpoint = RulesTestData.checkpoint("ChallengeUser");
    String user = "alerted" + data.sfx;
    // A user group holding only this user; the rule's condition tests membership in it.
    Long group = data.userGroup("alerted", user);
    Long policy = data.policy(checkpoint, "maximum", group);
    String message = "Alerted user logged in " + data.sfx;
    // The rule binds alertedGroup to the group id, and its alert group carries two messages, which
    // is why two alerts are expected.
    data.rule(policy, "trackerUser.isInList(alertedGroup)", "alertedGroup", group, 900, data.actionGroup("block"),
        data.alertGroup(message, "Second alert " + data.sfx));
    // refresh runs before the login and the rule processing that follow.
    data.refresh();
    String requestId = data.login(user, "10.20.30.50");
    // The rules engine is called directly for this one checkpoint, with a channel of web.
    VCryptRulesResult result = VCryptTrackerUtil.getVCryptRulesEngineInstance().processRules(requestId, new Date(),
        Arrays.asList(Integer.valueOf(checkpoint)), Collections.singletonMap("channel", "web"));
    assertEquals(2, result.getAlertIdList().size(), "" + result);

    RecentLoginsSearchQuery logins = new RecentLoginsSearchQuery();
    logins.addExpression(new OARMQueryExpression(RecentLoginsSearchQuery.USER_NAME, OARMQueryExpression.queryOperator.EQUAL_TO, user));
    UserSessionData[] sessions = f.getUserManager().getUserRecentLogins(ctx, logins).getObject();
    assertEquals(1, sessions.length);
    // The session's alert count matches the two alerts raised.
    assertEquals(2, sessions[0].getAlertsCount());
    String userId = sessions[0].getUserNodeLog().getUserId();

    OARMDetailAlertSearchQuery alerts = new OARMDetailAlertSearchQuery();
    alerts.addExpression(new OARMQueryExpression(RecentLoginsSearchQuery.USER_ID, OARMQueryExpression.queryOperator.EQUAL_TO, userId));
    OARMQueryResponse<OARMDetailAlert[]> found = f.getAlertDetailManager().getAlerts(ctx, alerts);
    assertTrue(found.isSuccess(), "" + found);
    assertEquals(2, found.getObject().length);
    // The second alert in the result carries the first message; the test relies on this order.
    assertEquals(message, found.getObject()[1].getAlertMessage());
    // The first alert's session map holds the login's request id.
    assertTrue(found.getObject()[0].getSessionMap().containsValue(requestId), "" + found.getObject()[0].getSessionMap());
    assertEquals(Long.valueOf(2), found.getResultCount());
    alerts.setFromIndex(1L);
    // With from index 1 and count only, the count is still the total of 2, not what remains after
    // the offset.
    alerts.setCountOnly();
    assertEquals(Long.valueOf(2), f.getAlertDetailManager().getAlerts(ctx, alerts).getResultCount());
  }
}
