/*
 * Checks where AlvotoConfigCommonImpl takes a setting's value from and how its typed getters,
 * searches and localized text behave. Most tests set alvoto.config.properties.list as a system
 * property and then build a new config through load(). The localized-text tests go through
 * AlvotoConfig's static methods and restore the installed config afterwards. clear runs after each
 * test so system properties set by one test can't reach the next.
 */
package com.alvoto.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvoto.common.exception.AlvotoException;
import com.alvoto.common.exception.ValidationException;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

/**
 * Where a setting's value comes from, how typed reads treat bad values, and where localized
 * text comes from.
 */
class AlvotoConfigPrecedenceTest {

	@AfterEach
	void clear() {
		ConfigTestSupport.clearSystemProperties();
	}

	private static AlvotoConfigCommonImpl load(String list) {
		// The list is set before the config is built; entries are comma-separated.
		System.setProperty("alvoto.config.properties.list", list);
		return new AlvotoConfigCommonImpl(new AlvotoConfigLoadCommonImpl());
	}

	@Nested
	class Sources {

		@Test
		void laterFileInTheListWinsAndOverridesTheCoreFile() {
			// A space after the comma is accepted, and the override file, coming later, wins.
			AlvotoConfigCommonImpl config = load("alvoto_test.properties, alvoto_test_override.properties");
			assertEquals("override", config.get("test.settings.layer"));
			assertEquals("1", config.get("oracle.oaam.init.enum.configdb.serverstostart"));
			assertEquals("from-file", config.get("test.settings.override"));
		}

		@Test
		void missingFileInTheListIsSkipped() {
			// The missing file is skipped and the next file still loads, along with core settings
			// such as the resource bundle list.
			AlvotoConfigCommonImpl config = load("no_such_file.properties,alvoto_test.properties");
			assertEquals("file", config.get("test.settings.layer"));
			assertEquals("alvoto_resources", config.get("alvoto.config.resourcebundle.list"));
		}

		@Test
		void systemPropertyWinsOverFilesAndIsMarkedAsSystem() {
			// Set before load, so the system value wins over the file's value for the same name.
			System.setProperty("test.settings.override", "from-system");
			AlvotoConfigCommonImpl config = load("alvoto_test.properties");
			assertEquals("from-system", config.get("test.settings.override"));
			// Each property records its source: LOAD_TYPE_SYSTEM for the system value,
			// LOAD_TYPE_PROPERTIES for a file value.
			assertEquals(AlvotoConfigLoadCommonImpl.LOAD_TYPE_SYSTEM, config.getProperty("test.settings.override").getLoadType());
			assertEquals(AlvotoConfigLoadCommonImpl.LOAD_TYPE_PROPERTIES, config.getProperty("test.settings.layer").getLoadType());
		}

		@Test
		void changesAreKeptInMemoryAndTellTheListeners() {
			AlvotoConfigLoadCommonImpl loader = new AlvotoConfigLoadCommonImpl();
			AlvotoConfigCommonImpl config = new AlvotoConfigCommonImpl(loader);
			AtomicInteger reloads = new AtomicInteger();
			// The listener counts calls: setProperty and removeProperty fire once each, making 2.
			AlvotoConfigReloadListener listener = reloads::incrementAndGet;
			config.registerReloadListener(listener);
			config.setProperty("test.settings.runtime", "set");
			assertEquals("set", config.get("test.settings.runtime"));
			config.removeProperty("test.settings.runtime");
			// After removal the default is returned.
			assertEquals("gone", config.get("test.settings.runtime", "gone"));
			assertEquals(2, reloads.get());
			assertFalse(config.isPropertyOverrideSupported());
		}
	}

	@Nested
	class TypedValues {

		@Test
		void numbersAndTheirDefaults() {
			AlvotoConfigCommonImpl config = load("alvoto_test.properties");
			assertEquals(42, config.getInt("test.settings.number", 0));
			assertEquals(42L, config.getLong("test.settings.number", 0L));
			// A value that isn't a number falls back to the default, as a missing one does.
			assertEquals(7, config.getInt("test.settings.notanumber", 7));
			assertEquals(8, config.getInt("test.settings.missing", 8));
			assertNull(config.get("test.settings.missing"));
		}

		@Test
		void booleansAcceptTrueAndFalseInAnyCaseOnly() {
			AlvotoConfigCommonImpl config = load("alvoto_test.properties");
			assertTrue(config.getBoolean("test.settings.flag", false));
			// A value that isn't true or false returns whichever default is passed.
			assertFalse(config.getBoolean("test.settings.notaflag", false));
			assertTrue(config.getBoolean("test.settings.notaflag", true));
		}
	}

	@Nested
	class Search {

		@Test
		void exportTakesExactNamesOrWildcards() {
			AlvotoConfigCommonImpl config = load("alvoto_test.properties");
			// The wildcard matches six settings, an exact name one and a bare prefix without the
			// wildcard none.
			assertEquals(6, config.searchProperties4Export("test.settings.*").size());
			assertEquals(1, config.searchProperties4Export("test.settings.number").size());
			assertEquals(0, config.searchProperties4Export("test.settings.num").size());
		}

		@Test
		void screensMatchPartsOfNamesInAnyCase() {
			AlvotoConfigCommonImpl config = load("alvoto_test.properties");
			// The search text matches part of a name in any case, here two names.
			assertEquals(2, config.searchProperties4UI("SETTINGS.NOTA").size());
		}
	}

	@Nested
	class LocalizedText {

		@Test
		void localeThenLanguageThenBaseBundle() {
			Map<String, String> props = new HashMap<String, String>();
			// The test bundle comes first and alvoto_resources is the base.
			props.put("alvoto.config.resourcebundle.list", "alvoto_test_resources,alvoto_resources");
			ConfigTestSupport.installConfig(props);
			try {
				// fr_FR finds the French text, a key only in the base bundle falls back to it, and
				// German, having no text, gets the base "Hello".
				assertEquals("Bonjour", AlvotoConfig.getLocalizedFromLocale("test.text.greeting", Locale.FRANCE));
				assertEquals("Base only", AlvotoConfig.getLocalizedFromLocale("test.text.only.base", Locale.FRENCH));
				assertEquals("Hello", AlvotoConfig.getLocalizedFromLocale("test.text.greeting", Locale.GERMANY));
				assertEquals("Hello", AlvotoConfig.getLocalized("test.text.greeting"));
				assertEquals("Database", AlvotoConfig.getLocalized("alvoto.config.property.load.type.enum.database.name"));
				// A missing key gives null here, whereas getValue returns the key itself.
				assertNull(AlvotoConfig.getLocalizedFromLocale("test.text.missing", Locale.FRENCH));
				assertEquals(Locale.US, AlvotoConfig.getRBLocale());
			} finally {
				ConfigTestSupport.restoreConfig();
			}
		}

		@Test
		void valuesGoIntoNumberedPlaces() {
			assertEquals("Invalid value x in enum e", AlvotoConfig.getValue("INVALID_ENUM_VALUE", "e", "x"));
			// A numbered place may be used more than once: {0} appears twice.
			assertEquals("a b a", AlvotoConfig.insertValues("{0} {1} {0}", new Object[]{"a", "b"}));
			assertEquals("no.such.key", AlvotoConfig.getValue("no.such.key", "x"));
		}

		@Test
		void errorIdsOfExceptionsAreLocalizedWithTheirValues() {
			ValidationException e = ValidationException.createInvalidIPAddress("1.2.3", "bad");
			// The localized message fills the values into the text for the error id; getMessage
			// gives the id with its values in brackets.
			assertEquals("Invalid IP address 1.2.3: bad", e.getLocalizedMessage());
			assertEquals("INVALID_IP_ADDRESS [1.2.3, bad]", e.getMessage());
			// A message that is not a known id is returned unchanged.
			assertEquals("output stream null", new AlvotoException("output stream null").getLocalizedMessage());
		}
	}
}
