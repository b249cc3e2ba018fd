/*
 * Installs a config that loads alvoto_test.properties and carries one key as a system property
 * before all tests, restores the default config after them, and checks typed, localized and
 * defaulted lookups plus enum elements through the static AlvotoConfig and UserDefEnum methods.
 */
package com.alvoto.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Job "settings and enums": AlvotoConfig answers from oaam_core.properties (and the localized
 * bundle), a system property wins over the files, a missing key gives the caller's default;
 * UserDefEnum answers from an enum defined in properties and leaves a disabled element out.
 */
class SettingsAndEnumsJobTest {

	@BeforeAll
	static void setUp() {
		// Both keys must be set before the new config is built, because installConfig sets the
		// system properties first and then loads.
		ConfigTestSupport.installConfig(Map.of(
				"alvoto.config.properties.list", "alvoto_test.properties",
				"test.settings.override", "from-system"));
	}

	@AfterAll
	static void tearDown() {
		// Puts back a config built without these properties so later test classes do not see them.
		ConfigTestSupport.restoreConfig();
	}

	@Test
	void settingsAndEnumsAnswerFromProperties() {
		assertEquals("alvoto_resources", AlvotoConfig.get("alvoto.config.resourcebundle.list"));
		assertEquals(1, AlvotoConfig.getInt("alvoto.default.locale", 0));
		assertFalse(AlvotoConfig.getBoolean("alvoto.config.property.loadtype.editable", true));
		assertEquals("Database", AlvotoConfig.getLocalized("alvoto.config.property.load.type.enum.database.name"));

		assertEquals("from-system", AlvotoConfig.get("test.settings.override"));

		// Missing keys fall back to the caller's value for text, int and localized lookups alike.
		assertEquals("caller default", AlvotoConfig.get("test.settings.missing", "caller default"));
		assertEquals(5, AlvotoConfig.getInt("test.settings.missing", 5));
		assertEquals("caller default", AlvotoConfig.getLocalized("test.text.missing", "caller default"));

		UserDefEnum colors = UserDefEnum.getEnum("test.color.enum");
		assertNotNull(colors);
		assertEquals(1, UserDefEnum.getElementValue("test.color.enum", "red"));
		UserDefEnumElement green = UserDefEnum.getElement("test.color.enum", 2);
		assertEquals("Green", green.getName());
		assertEquals("#00ff00", green.getProperty("hex"));

		// blue is disabled, so lookup by id gives null and its value lookup gives -1.
		assertNull(UserDefEnum.getElement("test.color.enum", "blue"));
		assertEquals(-1, UserDefEnum.getElementValue("test.color.enum", "blue"));
	}
}
