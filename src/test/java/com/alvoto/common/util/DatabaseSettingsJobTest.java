package com.alvoto.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvoto.vcrypt.bean.VAlvotoConfig;
import com.alvoto.vcrypt.dataaccess.intf.VCryptSystemDataAccess;
import com.alvoto.vcrypt.dataaccess.util.DBCacheMonitor;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * Job "settings in the database": with the V_B_CONFIG overlay in place (AlvotoConfigDbInit), a
 * setting written by AlvotoConfig.setProperty is stored as a row and read back after a reload;
 * a secure setting is stored as AlvotoCipher text and read back plain.
 */
class DatabaseSettingsJobTest {

	@AfterAll
	static void tearDown() {
		// The database overlay is installed globally; this puts the default config back for later
		// tests.
		ConfigTestSupport.restoreConfig();
	}

	@Test
	void settingsAreStoredInTheDatabaseAndReadBackAfterAReload() throws Exception {
		// The nanoTime suffix keeps names unique, so rows from earlier runs do not collide.
		String suffix = "" + System.nanoTime();
		String plainName = "test.dbsettings.plain." + suffix;
		String secureName = "test.dbsettings.secure." + suffix;
		String secret = "secret-" + suffix;

		assertTrue(new AlvotoConfigDbInit().init());
		AlvotoConfig.setProperty(plainName, "value-" + suffix);
		String cipherText = AlvotoCipher.getCipher().encrypt(secret);
		// The value passed is already cipher text, which the row keeps as it is.
		AlvotoConfig.setProperty(new AlvotoProperty(secureName, cipherText, 0, true, "secure test setting", null, 2));

		VCryptSystemDataAccess system = new VCryptDataAccessMgr().getVCryptSystemDataAccess();
		assertEquals("value-" + suffix, system.getVAlvotoConfigByName(plainName).getValue());
		VAlvotoConfig secureRow = system.getVAlvotoConfigByName(secureName);
		assertTrue(secureRow.getIsEncrypted());
		assertNotEquals(secret, secureRow.getValue());
		// The row holds cipher text that decrypts to the secret.
		assertEquals(secret, AlvotoCipher.getCipher().decrypt(secureRow.getValue()));

		// the write marked the config cache dirty: the monitor reloads, the secure value comes back plain
		DBCacheMonitor.getInstance().checkCacheStatus();
		assertEquals(secret, AlvotoConfig.get(secureName));

		// a fresh overlay (as at the next start) reads both rows from the database
		assertTrue(new AlvotoConfigDbInit().init());
		assertEquals("value-" + suffix, AlvotoConfig.get(plainName));
		assertEquals(secret, AlvotoConfig.get(secureName));
		// A value read from a row reports load type 2.
		assertEquals(2, AlvotoConfig.getProperty(plainName).getLoadType());

		AlvotoConfig.removeProperty(plainName);
		AlvotoConfig.removeProperty(secureName);
		// Removing the property also deletes its row.
		assertNull(system.getVAlvotoConfigByName(plainName));
		assertNull(system.getVAlvotoConfigByName(secureName));
	}
}
