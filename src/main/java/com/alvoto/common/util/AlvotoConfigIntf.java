/*
 * Contract for the settings backend behind AlvotoConfig, covering typed reads with defaults,
 * changes, pattern searches and listener registration.
 */
package com.alvoto.common.util;

import java.util.HashMap;

/**
 * What AlvotoConfig hands on to: typed reading of settings, changes, and search.
 */
public interface AlvotoConfigIntf {

	String get(String propertyName);

	String get(String propertyName, String defaultValue);

	int getInt(String propertyName, int defaultValue);

	long getLong(String propertyName, long defaultValue);

	float getFloat(String propertyName, float defaultValue);

	boolean getBoolean(String propertyName, boolean defaultValue);

	AlvotoProperty getProperty(String propertyName);

	void setProperty(String propertyName, String value);

	void setProperty(AlvotoProperty pAlvotoProperty);

	void removeProperty(String propertyName);

	HashMap searchProperties4Export(String pattern);

	HashMap searchProperties4UI(String pattern);

	/**
	 * The loader method of the same name tells whether changes are stored beyond this process;
	 * AlvotoConfigLoadCommonImpl answers false.
	 */
	boolean isPropertyOverrideSupported();

	/**
	 * AlvotoConfigLoadCommonImpl keeps listeners in one static list shared by every loader, and
	 * ignores null or already registered listeners.
	 */
	void registerReloadListener(AlvotoConfigReloadListener listener);
}
