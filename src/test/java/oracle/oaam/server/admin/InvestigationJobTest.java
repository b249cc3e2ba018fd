package oracle.oaam.server.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import oracle.oaam.server.admin.common.data.OARMTrackerUserNodeLog;
import oracle.oaam.server.admin.context.OARMClientContext;
import oracle.oaam.server.admin.detail.data.OARMDetailLogin;
import oracle.oaam.server.admin.detail.request.OARMDetailAlertSearchQuery;
import oracle.oaam.server.admin.detail.request.OARMDetailLoginSearchQuery;
import oracle.oaam.server.admin.impl.ServerAdminFactoryImpl;
import oracle.oaam.server.admin.intf.ServerAdminFactoryIntf;
import oracle.oaam.server.admin.request.OARMQuery;
import oracle.oaam.server.admin.request.OARMQueryAttribute;
import oracle.oaam.server.admin.request.OARMQueryExpression;
import oracle.oaam.server.admin.usermanager.data.UserSessionData;
import oracle.oaam.server.admin.usermanager.request.RecentLoginsSearchQuery;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A login made through the tracker API, found by the user, detail and location managers. */
class InvestigationJobTest {

  @BeforeAll
  static void start() {
    assertTrue(AdminTestSupport.startAdmin());
  }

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
    String requestId = AdminTestSupport.login(login, "10.20.30.40");

    RecentLoginsSearchQuery query = new RecentLoginsSearchQuery();
    query.addExpression(new OARMQueryExpression(RecentLoginsSearchQuery.USER_NAME, OARMQueryExpression.queryOperator.EQUAL_TO, login));
    UserSessionData[] sessions = f.getUserManager().getUserRecentLogins(ctx, query).getObject();
    assertEquals(1, sessions.length);
    OARMTrackerUserNodeLog log = sessions[0].getUserNodeLog();
    assertEquals(requestId, log.getRequestId());
    assertEquals("10.20.30.40", log.getRemoteIPAddr());

    assertTrue(f.getUserManager().getSessionData(ctx, requestId).isSuccess());
    assertTrue(f.getUserDetailManager().getUserDetails(ctx, log.getUserId(), true).isSuccess());
    assertEquals(1, f.getUserDetailManager().getDeviceLogins(ctx, by(RecentLoginsSearchQuery.USER_ID, log.getUserId())).getObject().length);
    assertEquals(1, f.getDeviceDetailManager().getUserLogins(ctx, by(RecentLoginsSearchQuery.DEVICE_ID, log.getNodeId())).getObject().length);
    assertTrue(f.getDeviceDetailManager().getDeviceDetails(ctx, log.getNodeId()).isSuccess());
    assertTrue(f.getLocationDetailManager().getUserLogins(ctx, by(RecentLoginsSearchQuery.IP_ADDRESS, "10.20.30.40")).getObject().length >= 1);
    assertTrue(f.getLocationDetailManager().getIPDetails(ctx, "10.20.30.40").isSuccess());
    assertTrue(f.getFingerprintDetailManager().getUserLogins(ctx, by(RecentLoginsSearchQuery.BROWSER_FPRINT_ID, log.getFingerPrintId())).getObject().length >= 1);
    assertTrue(f.getFingerprintDetailManager().getFingerPrintDetails(ctx, log.getFingerPrintId()).isSuccess());

    OARMDetailAlertSearchQuery alerts = new OARMDetailAlertSearchQuery();
    alerts.addExpression(new OARMQueryExpression(RecentLoginsSearchQuery.USER_ID, OARMQueryExpression.queryOperator.EQUAL_TO, log.getUserId()));
    alerts.setResultMode(OARMQuery.ResultMode.LIST_ONLY);
    assertEquals(0, f.getAlertDetailManager().getAlerts(ctx, alerts).getObject().length);
  }
}
