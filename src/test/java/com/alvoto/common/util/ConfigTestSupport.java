package com.alvoto.common.util;

import java.util.Map;

/**
 * Puts a freshly loaded AlvotoConfig in place after setting system properties, the way the
 * database overlay is put in place, so a test sees its own settings whatever ran before it.
 */
final class ConfigTestSupport {

	/**
	 * Only these keys are cleared; a test that sets another system property must clear it itself.
	 */
	static final String[] TEST_SYSTEM_PROPERTIES = {
		"alvoto.config.properties.list", "alvoto.config.resourcebundle.list", "test.settings.override"
	};

	private ConfigTestSupport() {
	}

	static void installConfig(Map<String, String> systemProperties) {
		// Cleared first, so properties left behind by an earlier test do not leak into this
		// config.
		clearSystemProperties();
		for (Map.Entry<String, String> e : systemProperties.entrySet()) {
			System.setProperty(e.getKey(), e.getValue());
		}
		AlvotoConfigLoadCommonImpl loader = new AlvotoConfigLoadCommonImpl();
		AlvotoConfig.setConfigImpl(new AlvotoConfigCommonImpl(loader));
		// Fired after setConfigImpl, so listeners read the new config.
		loader.fireReloadListeners();
	}

	static void restoreConfig() {
		// No properties set, so the default files and bundles load.
		clearSystemProperties();
		AlvotoConfigLoadCommonImpl loader = new AlvotoConfigLoadCommonImpl();
		AlvotoConfig.setConfigImpl(new AlvotoConfigCommonImpl(loader));
		loader.fireReloadListeners();
	}

	static void clearSystemProperties() {
		for (String key : TEST_SYSTEM_PROPERTIES) {
			System.clearProperty(key);
		}
	}
}
