package oracle.oaam.server.admin;

import com.alvoto.common.db.AlvotoConditionExpr;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.util.AlvotoConfigDbInit;
import com.alvoto.vcrypt.auth.impl.VCryptAuthImpl;
import com.alvoto.vcrypt.auth.intf.VCryptAuthUser;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.tracker.impl.VCryptTrackerImpl;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import oracle.oaam.common.init.OaamAdminInit;
import oracle.oaam.server.admin.context.OARMClientContext;
import oracle.oaam.server.admin.context.OARMInvocationContext;
import oracle.oaam.server.admin.context.OARMSessionContext;
import oracle.oaam.server.admin.context.OARMTaskContext;

/**
 * Shared by the admin tests: one admin start per test run, the console's client context, and
 * data made through the runtime API (a login session, a user) or an import (a rule condition).
 */
public final class AdminTestSupport {

  /**
   * Kept across calls, so a failed start is reported again without being retried.
   */
  private static OaamAdminInit init;
  private static boolean initOk;

  private AdminTestSupport() {
  }

  /**
   * Runs the admin start once; the enum and bundle loads run in the calling thread. Later calls
   * put the settings' database overlay back in place, as the started admin server has it, in
   * case a test in between installed settings of its own.
   */
  public static synchronized boolean startAdmin() {
    if (init == null) {
      // These must be set before OaamAdminInit is built so that the loads run in the calling
      // thread.
      System.setProperty("alvoto.load.enums.on.startup.threads.for.enums", "false");
      System.setProperty("alvoto.load.alvoto.config.rb.on.startup.threads.for.locales", "false");
      init = new OaamAdminInit();
      initOk = init.init();
    } else if (initOk) {
      // Only after a successful first start.
      new AlvotoConfigDbInit().init();
    }
    return initOk;
  }

  public static List<String> initErrors() {
    return init.getInitErrors();
  }

  public static String unique(String prefix) {
    // A nanoTime suffix keeps names from separate calls apart, and from earlier runs against the
    // same database.
    return prefix + System.nanoTime();
  }

  public static OARMClientContext context(List<String> roles) {
    // Each context gets its own session id. The admin is "testadmin" with the given roles.
    OARMSessionContext session = new OARMSessionContext(unique("s"), "test", "1.0", "testadmin", roles,
        "127.0.0.1", "test-agent", null);
    return new OARMClientContext(session, new OARMTaskContext("task", new Date()),
        new OARMInvocationContext(null, Locale.US, null));
  }

  public static OARMClientContext context() {
    // The role most admin tests run under.
    return context(Arrays.asList("OAAMRuleAdministratorGroup"));
  }

  /** A successful login of a new user through the runtime tracker API; returns its request id. */
  public static String login(String loginId, String ip) {
    String requestId = unique("req");
    VCryptTrackerImpl tracker = new VCryptTrackerImpl();
    // The login id is appended to the user agent, so each test user's agent string is its own.
    tracker.updateLog(requestId, ip, "host", null, null, "default", loginId, loginId, false, 999, 1, "1.0", 1,
        "userAgent=Mozilla/5.0 (X11; Linux x86_64) Firefox/91.0 " + loginId, 0, null);
    // The auth status is recorded against the same request id as the log above.
    tracker.updateAuthStatus(requestId, 0, 1, "1.0");
    VCryptAuthUser user = new VCryptAuthUser();
    user.setLoginId(loginId);
    user.setCustomerId(loginId);
    user.setCustomerGroupId("default");
    new VCryptAuthImpl().createUser(user);
    return requestId;
  }

  /** A zip with one rule condition (one integer parameter "limit"), as the condition import reads it. */
  public static byte[] conditionZip(String globalId, String name) throws Exception {
    // The parameter's global id is the condition's with "p" appended, so the two differ. The ">"
    // is escaped as "&gt;" because it sits inside XML.
    String xml = "<Condition global_id=\"" + globalId + "\"><Name>" + name + "</Name>"
        + "<Description>Login count above a limit</Description><version>10.1.4.5</version>"
        + "<ConditionType>user</ConditionType><RuleCondition><java:condition>user.getLoginCount() &gt; limit.intValue()"
        + "</java:condition></RuleCondition><Params><Param global_id=\"" + globalId + "p\"><Name>limit</Name>"
        + "<Description>Limit</Description><Label>Limit</Label><Default>5</Default><JavaClass>java.lang.Integer</JavaClass>"
        + "<ValueType>value.type.enum.int</ValueType><ParamOrder>1</ParamOrder></Param></Params></Condition>";
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    ZipOutputStream zip = new ZipOutputStream(bytes);
    zip.putNextEntry(new ZipEntry("condition_" + globalId + ".xml"));
    zip.write(xml.getBytes("UTF-8"));
    zip.closeEntry();
    // Closing writes the zip's trailing directory. Without it the bytes are not a readable zip.
    zip.close();
    return bytes.toByteArray();
  }

  /** Rows of a bean class whose attribute equals the value. */
  public static List find(String bean, String attribute, Object value) throws Exception {
    AlvotoDBQuery query = new AlvotoDBQuery();
    // The bean and attribute names go into the query text as given.
    query.setQueryString("select o from " + bean + " o");
    query.addCompare("o." + attribute, AlvotoConditionExpr.OPER_EQUAL_TO, value);
    return new VCryptDataAccessMgr().executeDBQuery(query);
  }
}
