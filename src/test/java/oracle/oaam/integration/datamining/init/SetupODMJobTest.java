package oracle.oaam.integration.datamining.init;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvoto.vcrypt.tracker.rules.RuleCache;
import com.alvoto.vcrypt.tracker.util.VCryptTrackerUtil;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;

import oracle.oaam.common.util.CSFUtil;

import org.junit.jupiter.api.Test;

/**
 * SetupODM against the data-mining stand-in (stubs/odm): it fills the input tables from the
 * tracker data, runs the grant and view scripts and records a model for each model of
 * oracle.oaam.odm.model.enum whose view has rows, with its is_available flag in V_B_CONFIG.
 */
public class SetupODMJobTest {

    /** The stubs folder of the repository, found upwards from the working folder. */
    static File stubs() {
        // Walks up from the working folder. The root's null parent ends the loop, which then
        // fails.
        for (File dir = new File("").getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
            if (new File(dir, "stubs/odm/dbms_data_mining.sql").isFile()) {
                return new File(dir, "stubs");
            }
        }
        throw new IllegalStateException("stubs/odm not found above " + new File("").getAbsolutePath());
    }

    static void credential(String key, String user, String password) throws Exception {
        Properties p = new Properties();
        p.put("mapname", "oaam");
        p.put("keyname", key);
        p.put("username", user);
        p.put("password", password);
        p.put("oaam.csf.usembeans", "false");
        CSFUtil.addPasswordCredentialToCSF(p);
    }

    @Test
    void buildsTheModelsThroughTheStandIn() throws Exception {
        // a session of a user of its own, with a browser fingerprint
        String user = "odm-" + System.nanoTime();
        String requestId = "odm-" + System.nanoTime();
        VCryptTrackerUtil.getVCryptTrackerInstance().updateLog(requestId, "10.20.30.40", "host.test", null, null, "testgroup", user, user,
            false, 0, 1, "1.0", 1, "#^#userAgent#^#Mozilla/5.0 (X11; Linux x86_64) Firefox/115.0#^#locallang#^#en", 2, "#^#v#^#9");
        // Releases the request-level rule cache that updateLog filled.
        RuleCache.getInstance().releaseRequestLevelCache();

        // NON_KEYWORDS=VALUE lets H2 accept VALUE as a column name.
        String url = "jdbc:h2:file:./oaamdb/oaam;MODE=Oracle;NON_KEYWORDS=VALUE";
        try (Connection c = DriverManager.getConnection(url, "oaam", "oaam"); Statement s = c.createStatement()) {
            // The odm login gets admin rights, since the checks below read tables and views as
            // odm.
            s.execute("create user if not exists odm password 'odm' admin");
            // Clears old model flags so the is_available value checked below is one this run
            // wrote.
            s.execute("delete from V_B_CONFIG where CONFIG_NAME like 'oracle.oaam.odm.model.enum.%'");
        }
        // SetupODM logs in through these two credential keys.
        credential("oaam_db_key", "oaam", "oaam");
        credential("oaam_odm_db_key", "odm", "odm");
        File stubs = stubs();
        // given as -D, as README does: SetupODM reads its settings once their database overlay is up
        System.setProperty("oaam.db.url", url + ";INIT=RUNSCRIPT FROM '"
            + new File(stubs, "odm/dbms_data_mining.sql").getAbsolutePath().replace('\\', '/') + "'");
        System.setProperty("oracle.oaam.home", new File(stubs, "odm").getAbsolutePath());
        // Going back one second allows for clock granularity in the CREATE_TIME check.
        Date started = new Date(System.currentTimeMillis() - 1000);

        new SetupODM().start();

        try (Connection c = DriverManager.getConnection(url, "odm", "odm")) {
            PreparedStatement ps = c.prepareStatement("select CASE_COUNT, CREATE_TIME from ODM_MODEL_STANDIN where MODEL_NAME = ?");
            ps.setString(1, "OAAM_DEVICE_ANOMALY");
            ResultSet rs = ps.executeQuery();
            assertTrue(rs.next());
            assertTrue(rs.getLong(1) > 0);
            // The model must have been created by this run, not found from an earlier one.
            assertTrue(!rs.getTimestamp(2).before(started));
            ps = c.prepareStatement("select count(*) from OAAM_ODM_DEVICE_VIEW where REQUEST_ID = ?");
            ps.setString(1, requestId);
            rs = ps.executeQuery();
            rs.next();
            assertEquals(1, rs.getInt(1));
            // the model flag is stored in the settings' database overlay, which the servers read
            rs = c.createStatement().executeQuery("select CONFIG_VALUE from V_B_CONFIG where CONFIG_NAME = 'oracle.oaam.odm.model.enum.device_anomaly.is_available'");
            assertTrue(rs.next());
            assertEquals("true", rs.getString(1));
        }
    }

    @Test
    void periodSettingCountsBackYearsMonthsDaysAndHours() {
        // clear() zeroes seconds and milliseconds, so the dates compare exactly.
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2026, Calendar.MARCH, 1, 10, 0);
        Date to = c.getTime();
        c.set(2026, Calendar.JANUARY, 30, 7, 0);
        // "0,1,2,3" counts back years, months, days and hours. From 1 March 10:00, one month gives
        // 1 Feb, two days give 30 Jan, and three hours give 07:00.
        assertEquals(c.getTime(), new SetupODM().getFromDate(to, "0,1,2,3"));
        c.set(2025, Calendar.MARCH, 1, 10, 0);
        // A single number counts back years only: 1 March of the year before.
        assertEquals(c.getTime(), new SetupODM().getFromDate(to, "1"));
        // An empty setting still yields a date. Its value is not pinned here.
        assertNotNull(new SetupODM().getFromDate(to, ""));
    }
}
