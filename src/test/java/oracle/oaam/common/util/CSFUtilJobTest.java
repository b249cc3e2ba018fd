/*
 * Before each test, the credential store file property points to a file in a new temporary folder,
 * and afterwards it is set back, so the test starts with an empty store. The test adds the same
 * key three times through CSFUtil.main: a second password without overwrite, then with
 * overwrite=true, reading the stored credential after each step.
 */
package oracle.oaam.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;

import oracle.security.jps.service.credstore.CredentialStore;
import oracle.security.jps.service.credstore.PasswordCredential;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The CSFUtil command line stores credentials in the credential store; a second run with the same
 * key leaves the first credential unless overwrite=true.
 */
class CSFUtilJobTest {

	/**
	 * Property value from before the test, or null when it was unset.
	 */
	String previousStoreFile;

	@BeforeEach
	void useOwnStore() throws Exception {
		previousStoreFile = System.getProperty(CredentialStore.FILE_PROPERTY);
		File dir = Files.createTempDirectory("csfutil").toFile();
		System.setProperty(CredentialStore.FILE_PROPERTY, new File(dir, "csf.properties").getPath());
	}

	@AfterEach
	void restoreStore() {
		// System.setProperty throws on a null value, so a property that was unset before is
		// cleared instead.
		if (previousStoreFile == null) {
			System.clearProperty(CredentialStore.FILE_PROPERTY);
		} else {
			System.setProperty(CredentialStore.FILE_PROPERTY, previousStoreFile);
		}
	}

	@Test
	void addCredentialFromCommandLineKeepsTheFirstUnlessOverwritten() throws Exception {
		CSFUtil.main(new String[] {"addCredentialToCSF", "mapname=oaam", "keyname=job_key",
				"username=scott", "password=tiger", "oaam.csf.useMBeans=false"});
		// Same map and key with a different password and no overwrite argument; the first password
		// is expected to survive.
		CSFUtil.main(new String[] {"addCredentialToCSF", "mapname=oaam", "keyname=job_key",
				"username=scott", "password=lion", "oaam.csf.useMBeans=false"});
		PasswordCredential stored = (PasswordCredential) CSFUtil.getCredential("oaam", "job_key");
		assertEquals("scott", stored.getName());
		assertEquals("tiger", new String(stored.getPassword()));

		// Only overwrite=true lets the lion password replace tiger.
		CSFUtil.main(new String[] {"addCredentialToCSF", "mapname=oaam", "keyname=job_key",
				"username=scott", "password=lion", "overwrite=true", "oaam.csf.useMBeans=false"});
		stored = (PasswordCredential) CSFUtil.getCredential("oaam", "job_key");
		assertEquals("lion", new String(stored.getPassword()));
	}
}
