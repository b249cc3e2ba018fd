/*
 * Starts the admin and checks that enums were copied into their table, that bundles are copied for
 * a locale row once one exists, and that the task scheduler is running.
 */
package oracle.oaam.server.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvoto.common.db.AlvotoConditionExpr;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.scheduler.TaskExecutor;
import com.alvoto.vcrypt.bean.VAlvotoLocale;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.init.InitLoadAlvotoConfigRB;

import java.util.List;

import org.junit.jupiter.api.Test;

/** The admin start: enums and bundles copied into their tables, init enum entries run. */
class AdminStartJobTest {

  @Test
  void adminStartCopiesEnumsAndBundles() throws Exception {
    // On failure the message shows the collected init errors.
    assertTrue(AdminTestSupport.startAdmin(), "init errors: " + AdminTestSupport.initErrors());
    assertFalse(AdminTestSupport.find("VAlvotoEnum", "propertyName", "oaam.interceptors.server.admin.enum").isEmpty());

    // Bundles are copied per locale row; the locale comes in as an import would bring it.
    VCryptDataAccessMgr dataAccess = new VCryptDataAccessMgr();
    VAlvotoLocale locale = new VAlvotoLocale();
    locale.setLocaleKey("en_US");
    locale.setLanguage("en");
    locale.setCountry("US");
    locale.setName("English (United States)");
    // Importing the locale returns its id; the bundle loader run afterwards copies rows for it,
    // and the count is filtered on that id.
    Long localeId = dataAccess.getVCryptSystemDataAccess().importAlvotoLocale(locale).getLocaleId();
    InitLoadAlvotoConfigRB.getInstance().init(dataAccess);
    AlvotoDBQuery query = new AlvotoDBQuery();
    query.setQueryString("select count(o) from VAlvotoConfigRB o");
    query.addCompare("o.localeId", AlvotoConditionExpr.OPER_EQUAL_TO, localeId);
    List count = dataAccess.executeDBQuery(query);
    assertTrue(((Number) count.get(0)).longValue() > 0);
  }

  @Test
  void adminStartStartsScheduler() {
    assertTrue(AdminTestSupport.startAdmin());
    // isRunning's result is wrapped so it can be compared with Boolean.TRUE.
    assertEquals(Boolean.TRUE, Boolean.valueOf(TaskExecutor.getInstance().isRunning()));
  }
}
