/*
 * Each test creates definitions under a key unique to the run, then calls generateViews, which
 * stores the database credential, points the configuration at the H2 URL and an output file, runs
 * GenerateTrxEntityViews.main, and returns the file's text after deleting the file. runViews
 * executes only the statements that mention that key, because the shared database also holds
 * definitions from other runs and tests. The tests then query the created views.
 */
package oracle.oaam.integration.transaction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.vcrypt.common.util.VCryptResponse;
import com.alvoto.vcrypt.tracker.data.TransactionCreateRequestData;
import com.alvoto.vcrypt.tracker.impl.TrackerDefinitions;
import com.alvoto.vcrypt.tracker.impl.VCryptTrackerImpl;
import com.alvoto.vcrypt.tracker.transaction.data.EntityDef;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import oracle.oaam.common.util.CSFUtil;

import org.junit.jupiter.api.Test;

/**
 * GenerateTrxEntityViews writes one view per transaction and entity definition of the database
 * into the file named by oaam.trxentityview.filename; the file runs on the database and its views
 * return the logged transaction and its entity.
 */
public class GenerateTrxEntityViewsJobTest {

    /**
     * H2 file database in a compatibility mode; NON_KEYWORDS=VALUE lets VALUE be used as a plain
     * identifier.
     */
    static final String URL = "jdbc:h2:file:./oaamdb/oaam;MODE=Oracle;NON_KEYWORDS=VALUE;BUILTIN_ALIAS_OVERRIDE=TRUE";

    /** Runs GenerateTrxEntityViews, with its credential, into the file and returns what it wrote. */
    static String generateViews(String fileName) throws Exception {
        Properties p = new Properties();
        p.put("mapname", "oaam");
        p.put("keyname", "oaam_db_key");
        p.put("username", "oaam");
        p.put("password", "oaam");
        p.put("oaam.csf.usembeans", "false");
        // The generator needs the oaam_db_key credential in the store before main runs.
        CSFUtil.addPasswordCredentialToCSF(p);
        File out = new File(fileName);
        // These settings must be in place before main, which reads its database and output file
        // from them.
        AlvotoConfig.setProperty("oaam.db.url", URL);
        AlvotoConfig.setProperty("oaam.trxentityview.filename", out.getPath());

        GenerateTrxEntityViews.main(new String[0]);

        // The file is read into memory before it is deleted, so repeated runs leave no view files
        // behind.
        String sql = new String(Files.readAllBytes(out.toPath()));
        out.delete();
        return sql;
    }

    /** Runs the statements of the file that name the key. */
    static Statement runViews(Connection c, String sql, String key) throws Exception {
        Statement s = c.createStatement();
        // Statements are separated by ";"; pieces that do not name the key, including any text
        // after the last ";", are skipped.
        for (String view : sql.split(";")) {
            if (view.contains(key)) {
                s.execute(view);
            }
        }
        // The statement stays open so the caller can query with it; the caller's
        // try-with-resources closes it.
        return s;
    }

    @Test
    void writesTheViewFileForTheDefinitions() throws Exception {
        String key = "V" + System.nanoTime();
        EntityDef entity = TrackerDefinitions.createEntityDef(key + "E", "payee", "bank");
        TrackerDefinitions.createTransactionDef(key + "T", entity, "amount", "payee");
        String requestId = "req" + key;
        VCryptTrackerImpl tracker = new VCryptTrackerImpl();
        // Logging a session under requestId first gives the transaction a request to belong to.
        tracker.updateLog(requestId, "10.1.2.3", "host", null, null, "default", key, key, false, 0, 1, "1.0", 1, "fp" + key, 0, null);
        Map<String, String> data = new HashMap<String, String>();
        data.put("amount", "12");
        data.put("payee", "ACME" + key);
        // The transaction is created under the transaction definition's key with amount 12 and
        // payee ACME plus the key; success is required so the view has a row.
        assertEquals(VCryptResponse.SUCCESS_CODE, tracker.createTransaction(new TransactionCreateRequestData(requestId, new Date(), key + "T", "ext" + key,
            1, data, Boolean.FALSE)).getResponseCode());

        String sql = generateViews("trxviews-" + key + ".sql");
        // With key V123 the expected views are oaam_trx_V123T and oaam_ent_V123E.
        assertTrue(sql.contains("create or replace force view oaam_trx_" + key + "T as"), sql);
        assertTrue(sql.contains("trxDef.TRX_DEF_KEY='" + key + "T'"));
        assertTrue(sql.contains("create or replace force view oaam_ent_" + key + "E as"));
        try (Connection c = DriverManager.getConnection(URL, "oaam", "oaam"); Statement s = runViews(c, sql, key)) {
            // The attribute payee surfaces as column D_PAYEE in both views.
            ResultSet rs = s.executeQuery("select REQUEST_ID, D_PAYEE, CREATED_DAY from oaam_trx_" + key + "T");
            assertTrue(rs.next());
            assertEquals(requestId, rs.getString(1));
            assertEquals("ACME" + key, rs.getString(2));
            rs = s.executeQuery("select D_PAYEE from oaam_ent_" + key + "E");
            assertTrue(rs.next());
            assertEquals("ACME" + key, rs.getString(1));
        }
    }

    @Test
    void namesThatDifferOnlyInSeparatorsGetColumnsOfTheirOwn() throws Exception {
        String key = "W" + System.nanoTime();
        // The names risk score and risk-score differ only by a space or hyphen; a view with two
        // columns of the same name could not be created.
        TrackerDefinitions.createEntityDef(key + "E", "payee", "risk score", "risk-score");
        String sql = generateViews("entviews-" + key + ".sql");
        try (Connection c = DriverManager.getConnection(URL, "oaam", "oaam"); Statement s = runViews(c, sql, key)) {
            // the view was made, each of the two names with a column of its own
            assertTrue(sql.contains("D_RISK_SCORE"), sql);
            // This query fails if the view was not created or lacks either column.
            s.executeQuery("select D_PAYEE, D_RISK_SCORE from oaam_ent_" + key + "E");
        }
    }
}
