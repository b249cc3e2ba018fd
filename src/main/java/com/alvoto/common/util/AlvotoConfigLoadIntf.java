package com.alvoto.common.util;

import java.util.Map;

/**
 * Source of the settings behind AlvotoConfig: loads them, keeps them as AlvotoProperty objects
 * by name, and takes changes. AlvotoConfigLoadCommonImpl reads properties files and system
 * properties; AlvotoConfigLoadDbImpl adds the V_B_CONFIG rows over them.
 */
public interface AlvotoConfigLoadIntf {

	/**
	 * Loads the settings; in AlvotoConfigLoadCommonImpl a second call does nothing, and getters
	 * call it when needed.
	 */
	void init();

	/** The setting of that name, or null. */
	AlvotoProperty getProperty(String propertyName);

	/** All settings by name (a live view; do not change it). */
	Map getPropertyMap();

	/**
	 * Changes or adds the setting and tells the reload listeners.
	 */
	void setProperty(String propertyName, String value);

	void setProperty(AlvotoProperty pAlvotoProperty);

	void removeProperty(String propertyName);

	/** true when changed settings are kept beyond this process (stored). */
	boolean isPropertyOverrideSupported();

	/** The load type given to settings this loader stores. */
	int getLoadType();

	/**
	 * Registering the same listener twice has no further effect.
	 */
	void registerReloadListener(AlvotoConfigReloadListener listener);
}
