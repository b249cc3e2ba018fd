/*
 * Creates a fresh folder through ToolRunner and writes a JCEKS key store holding an AES key there.
 * It runs IntegrationUtil setupOAMTapIntegration in that folder with key=value arguments and
 * canned prompt replies, then reads the credential store file and queries V_B_CONFIG for the
 * stored settings.
 */
package oracle.oaam.integration.asa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvoto.vcrypt.utility.ToolRunner;
import com.alvoto.vcrypt.utility.ToolRunner.Result;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.KeyStore;
import java.util.Properties;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import org.junit.jupiter.api.Test;

/**
 * IntegrationUtil setupOAMTapIntegration from its main, with key=value arguments and the
 * passwords typed at its prompts: the credentials and the TAP key land in the credential store
 * file, the settings in V_B_CONFIG.
 */
public class IntegrationUtilTest {

	@Test
	void setupOAMTapIntegrationStoresCredentialsAndSettings() throws Exception {
		File dir = ToolRunner.newDir("integration");
		// the TAP key store named by oaam.uio.oam.tap.keystoreFile (oaam_cli.properties)
		KeyStore ks = KeyStore.getInstance("JCEKS");
		// A KeyStore must be loaded, here as an empty store, before setEntry; otherwise it throws
		// KeyStoreException.
		ks.load(null, null);
		SecretKey key = KeyGenerator.getInstance("AES").generateKey();
		// The entry password equals the store password, and it is the same value given as the
		// reply to the key store prompt.
		ks.setEntry("tapcipherkey", new KeyStore.SecretKeyEntry(key), new KeyStore.PasswordProtection("tapstore1".toCharArray()));
		try (FileOutputStream out = new FileOutputStream(new File(dir, "oaam_tap.jceks"))) {
			ks.store(out, "tapstore1".toCharArray());
		}

		// Each prompt text is followed by the reply for it; the relative database URL points to
		// the oaamdb folder under the run's folder.
		Result r = ToolRunner.run(dir,
				new String[] { "Enter OAM 11g WebGate credentials", "agentpass1", "Enter OAM TAP Key store file password", "tapstore1" },
				"oracle.oaam.integration.asa.IntegrationUtil", "setupOAMTapIntegration",
				"oaam.db.url=jdbc:h2:file:./oaamdb/oaam", "oaam.csf.useMBeans=false", "oaam.uio.oam.host=127.0.0.1",
				"oaam.uio.oam.port=5575", "oaam.uio.oam.webgate_id=IAMSuiteAgent", "oaam.uio.oam.security.mode=1",
				"oaam.uio.oam.tap.partnername=OAAMPartner");
		assertTrue(r.output.contains("SetupOAMIntegration script ran successfully"), r.output);

		Properties csf = new Properties();
		try (FileInputStream in = new FileInputStream(new File(dir, "oaam-csf.properties"))) {
			csf.load(in);
		}
		// Credential entries carry a type prefix: password: for the WebGate credentials and
		// generic: for the TAP key.
		assertTrue(csf.getProperty("oaam/oam.credentials", "").startsWith("password:"), csf.toString());
		assertTrue(csf.getProperty("oaam/oam.credentials.tapkey", "").startsWith("generic:"), csf.toString());

		// Sorting on config_name fixes the list order; tap.enabled is not among the arguments, so
		// its true value must come from the tool itself.
		assertEquals("[[oaam.uio.oam.host, 127.0.0.1], [oaam.uio.oam.integration.tap.enabled, true], [oaam.uio.oam.port, 5575], "
				+ "[oaam.uio.oam.security.mode, 1], [oaam.uio.oam.tap.partnername, OAAMPartner], [oaam.uio.oam.webgate_id, IAMSuiteAgent]]",
				ToolRunner.query(dir, "select config_name, config_value from v_b_config where config_name in ('oaam.uio.oam.host', "
						+ "'oaam.uio.oam.port', 'oaam.uio.oam.webgate_id', 'oaam.uio.oam.security.mode', 'oaam.uio.oam.tap.partnername', "
						+ "'oaam.uio.oam.integration.tap.enabled') order by 1").toString());
	}
}
