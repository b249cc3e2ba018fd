package oracle.oaam.integration.transaction;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.vcrypt.tracker.impl.TrackerDefinitions;
import com.alvoto.vcrypt.tracker.transaction.data.EntityDef;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import oracle.oaam.common.util.CSFUtil;

import org.junit.jupiter.api.Test;

/**
 * GenerateTrxEntityViews writes one view per transaction and entity definition of the database
 * into the file named by oaam.trxentityview.filename.
 */
public class GenerateTrxEntityViewsJobTest {

    @Test
    void writesTheViewFileForTheDefinitions() throws Exception {
        String key = "P7V" + System.nanoTime();
        EntityDef entity = TrackerDefinitions.createEntityDef(key + "E", "payee", "bank");
        TrackerDefinitions.createTransactionDef(key + "T", entity, "amount", "payee");

        Properties p = new Properties();
        p.put("mapname", "oaam");
        p.put("keyname", "oaam_db_key");
        p.put("username", "oaam");
        p.put("password", "oaam");
        p.put("oaam.csf.usembeans", "false");
        CSFUtil.addPasswordCredentialToCSF(p);
        File out = new File("trxviews-" + key + ".sql");
        AlvotoConfig.setProperty("oaam.db.url", "jdbc:h2:file:./oaamdb/oaam;MODE=Oracle;NON_KEYWORDS=VALUE");
        AlvotoConfig.setProperty("oaam.trxentityview.filename", out.getPath());

        GenerateTrxEntityViews.main(new String[0]);

        String sql = new String(Files.readAllBytes(out.toPath()));
        assertTrue(sql.contains("create or replace force view oaam_trx_" + key + "T as"), sql);
        assertTrue(sql.contains("trxDef.TRX_DEF_KEY='" + key + "T'"));
        assertTrue(sql.contains("create or replace force view oaam_ent_" + key + "E as"));
        out.delete();
    }
}
