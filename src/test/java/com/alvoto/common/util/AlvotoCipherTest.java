/*
 * Checks AlvotoCipher with keys held in a file-based credential store. setUp points the store's
 * file property at a temporary directory and installs a test config before any cipher is built,
 * and tearDown restores both and deletes the files. The tests cover a key added with CSFUtil, a
 * key generated and stored on first use, round trips including empty and null text, refused input,
 * the ciphers set up at start and an undefined algorithm id.
 */
package com.alvoto.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.Map;
import java.util.Properties;

import oracle.oaam.common.util.CSFUtil;
import oracle.security.jps.service.credstore.CredentialStore;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Encryption with keys from the credential store: a key added with CSFUtil, and a key that
 * CSFKeyRetrieval generates and stores when none is there.
 */
class AlvotoCipherTest {

	static File storeDir;
	static String previousStoreFile;

	@BeforeAll
	static void setUp() throws Exception {
		storeDir = Files.createTempDirectory("utils-csf").toFile();
		// The earlier value is kept so tearDown can restore it, or clear the property if there was
		// none.
		previousStoreFile = System.getProperty(CredentialStore.FILE_PROPERTY);
		System.setProperty(CredentialStore.FILE_PROPERTY, new File(storeDir, "csf.properties").getPath());
		ConfigTestSupport.installConfig(Map.of("alvoto.config.properties.list", "alvoto_utils_test.properties"));
	}

	@AfterAll
	static void tearDown() {
		if (previousStoreFile == null) {
			System.clearProperty(CredentialStore.FILE_PROPERTY);
		} else {
			System.setProperty(CredentialStore.FILE_PROPERTY, previousStoreFile);
		}
		ConfigTestSupport.restoreConfig();
		File[] files = storeDir.listFiles();
		// listFiles can return null, so the loop checks for it before reading the length.
		for (int i = 0; files != null && i < files.length; i++) {
			files[i].delete();
		}
		storeDir.delete();
	}

	@Test
	void keyAddedWithCSFUtilEncryptsAndDecrypts() throws Exception {
		// 16 random bytes make a 128-bit key, stored Base64-encoded under map oaam and name
		// AES_givenkey.
		byte[] keyBytes = new byte[16];
		new SecureRandom().nextBytes(keyBytes);
		Properties props = new Properties();
		props.put("mapname", "oaam");
		props.put("keyname", "AES_givenkey");
		props.put("encodedkeyvalue", new String(Base64.encodeBase64(keyBytes), "US-ASCII"));
		props.put("oaam.csf.useMBeans", "false");
		CSFUtil.addKeyToCSF(props);

		AlvotoCipher cipher = new AlvotoCipher(2);
		String encrypted = cipher.encrypt("4111 1111 1111 1111");
		assertNotEquals("4111 1111 1111 1111", encrypted);
		assertEquals("4111 1111 1111 1111", cipher.decrypt(encrypted));
		// A new instance decrypts too, so the key is read from the store rather than held only by
		// the first instance.
		assertEquals("4111 1111 1111 1111", new AlvotoCipher(2).decrypt(encrypted));
	}

	@Test
	void missingKeyIsGeneratedStoredAndUsedAgain() throws Exception {
		AlvotoCipher first = new AlvotoCipher(1);
		String encrypted = first.encrypt("OTP 42917");
		// After the first encrypt, the store holds a credential AES_utilstest in map oaam.
		assertTrue(CredentialStore.getInstance().containsCredential("oaam", "AES_utilstest"));
		assertEquals("OTP 42917", new AlvotoCipher(1).decrypt(encrypted));
	}

	@Test
	void sameTextEncryptsDifferentlyEachTime() {
		AlvotoCipher cipher = new AlvotoCipher(1);
		String one = cipher.encrypt("same");
		String two = cipher.encrypt("same");
		// Equal text gives different ciphertexts, yet each decrypts to the same text.
		assertNotEquals(one, two);
		assertEquals("same", cipher.decrypt(one));
		assertEquals("same", cipher.decrypt(two));
		// Empty text round-trips to empty, and null stays null both ways.
		assertEquals("", cipher.decrypt(cipher.encrypt("")));
		assertNull(cipher.encrypt(null));
		assertNull(cipher.decrypt(null));
	}

	@Test
	void textNotMadeByEncryptIsRefused() {
		AlvotoCipher cipher = new AlvotoCipher(1);
		// Text that encrypt did not produce throws IllegalStateException instead of returning a
		// value.
		assertThrows(IllegalStateException.class, () -> cipher.decrypt("abc"));
	}

	@Test
	void configuredCiphersAreReadyAtStart() {
		// The shared cipher and the system cipher are both ready once the config is installed,
		// each with algorithm id 1.
		assertTrue(AlvotoCipher.isCipherInitialized());
		assertEquals(1, AlvotoCipher.getCipher().getAlgorithmId());
		assertEquals(1, AlvotoCipher.getSystemCipher().getAlgorithmId());
		assertEquals("x", AlvotoCipher.getCipher().decrypt(AlvotoCipher.getCipher().encrypt("x")));
		assertEquals("y", AlvotoCipher.getSystemCipher().decrypt(AlvotoCipher.getSystemCipher().encrypt("y")));
	}

	@Test
	void undefinedAlgorithmHasNoCipher() {
		// Algorithm 99 is not defined, so the constructor throws.
		assertThrows(IllegalStateException.class, () -> new AlvotoCipher(99));
	}
}
