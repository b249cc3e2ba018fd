package com.alvoto.common.util;

import com.alvoto.common.logger.Logger;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The application's settings and localized text, as static calls.
 * <p>
 * Settings come from properties files on the classpath (oaam_core.properties first, see
 * AlvotoConfigLoadCommonImpl), with system properties laid over them; once the database is up,
 * AlvotoConfigDbInit (an initializer of oracle.oaam.init.enum) lays the V_B_CONFIG rows over
 * them through AlvotoConfigLoadDbImpl, which also stores changes and reloads when
 * VCRYPT_CACHE_STATUS reports the config cache as changed.
 * <p>
 * Localized text comes from the resource bundles (properties) named in
 * alvoto.config.resourcebundle.list (default alvoto_resources); the first bundle holding a key
 * gives its text.
 */
public class AlvotoConfig {

	private static Logger logger = Logger.getLogger(AlvotoConfig.class);

	private static volatile AlvotoConfigIntf configImpl;

	private static String serverName;

	private static AlvotoConfigIntf getImpl() {
		// The field is volatile and is read once into a local, so this double-checked lazy setup
		// never returns a half-built or null implementation.
		AlvotoConfigIntf impl = configImpl;
		if (impl == null) {
			synchronized (AlvotoConfig.class) {
				if (configImpl == null) {
					// This is the classpath-only implementation; setConfigImpl replaces it once
					// the database overlay is ready.
					configImpl = new AlvotoConfigCommonImpl(new AlvotoConfigLoadCommonImpl());
				}
				impl = configImpl;
			}
		}
		return impl;
	}

	/** Puts another implementation (the database overlay) in place. */
	static synchronized void setConfigImpl(AlvotoConfigIntf pConfigImpl) {
		// Calls made before this swap have read the earlier implementation's values.
		configImpl = pConfigImpl;
	}

	public static String get(String propertyName) {
		return getImpl().get(propertyName);
	}

	public static String get(String propertyName, String defaultValue) {
		return getImpl().get(propertyName, defaultValue);
	}

	public static int getInt(String propertyName, int defaultValue) {
		return getImpl().getInt(propertyName, defaultValue);
	}

	public static long getLong(String propertyName, long defaultValue) {
		return getImpl().getLong(propertyName, defaultValue);
	}

	public static float getFloat(String propertyName, float defaultValue) {
		return getImpl().getFloat(propertyName, defaultValue);
	}

	public static boolean getBoolean(String propertyName, boolean defaultValue) {
		return getImpl().getBoolean(propertyName, defaultValue);
	}

	public static AlvotoProperty getProperty(String propertyName) {
		return getImpl().getProperty(propertyName);
	}

	public static void setProperty(String propertyName, String value) {
		getImpl().setProperty(propertyName, value);
	}

	public static void setProperty(AlvotoProperty pAlvotoProperty) {
		getImpl().setProperty(pAlvotoProperty);
	}

	public static void removeProperty(String propertyName) {
		getImpl().removeProperty(propertyName);
	}

	public static HashMap searchProperties4Export(String pattern) {
		return getImpl().searchProperties4Export(pattern);
	}

	public static HashMap searchProperties4UI(String pattern) {
		return getImpl().searchProperties4UI(pattern);
	}

	public static void registerReloadListener(AlvotoConfigReloadListener listener) {
		getImpl().registerReloadListener(listener);
	}

	/** Settings can be changed when the current source stores changes (database overlay). */
	public static boolean isUpdateAllowed(int loadType) {
		// loadType is not used: any setting may be updated whenever the current source stores
		// changes.
		return getImpl().isPropertyOverrideSupported();
	}

	/** Only settings that come from the database can be deleted. */
	public static boolean isDeleteAllowed(int loadType) {
		return getImpl().isPropertyOverrideSupported()
				&& loadType == UserDefEnum.getElementValue("alvoto.config.property.load.type.enum", "database");
	}

	public static String getLoadTypeEnumElementName(int loadType) {
		return UserDefEnum.getElementName("alvoto.config.property.load.type.enum", loadType);
	}

	/** This host's name, named as the server in logs and trace data. */
	public static synchronized String getServerName() {
		if (serverName == null) {
			try {
				// The name is looked up once and kept. After a failed lookup "localhost" is kept
				// too and never retried.
				serverName = InetAddress.getLocalHost().getHostName();
			} catch (Exception e) {
				logger.warn("Could not get the host name", e);
				serverName = "localhost";
			}
		}
		return serverName;
	}

	/**
	 * The name of the setting for an application: "<appId>.<propertyName>" when such a setting
	 * exists, else propertyName.
	 */
	public static String getAppPropName(String appId, String propertyName) {
		// Example: appId "web" with "timeout" gives "web.timeout" if that setting exists, else
		// "timeout". An empty or null appId always gives propertyName.
		if (!StringUtil.isEmpty(appId) && getProperty(appId + "." + propertyName) != null) {
			return appId + "." + propertyName;
		}
		return propertyName;
	}

	public static int getAppPropInt(String appId, String propertyName, int defaultValue) {
		return getInt(getAppPropName(appId, propertyName), defaultValue);
	}

	public static String getLocalizedAppProp(String appId, String propertyName, String defaultValue) {
		return getLocalized(getAppPropName(appId, propertyName), defaultValue);
	}

	/** The locale localized text is given in. */
	public static Locale getRBLocale() {
		return AlvotoLocale.getCurrentLocale();
	}

	/** Localized text of the key, or null. */
	public static String getLocalized(String key) {
		return getLocalizedFromLocale(key, getRBLocale(), null);
	}

	public static String getLocalized(String key, String defaultValue) {
		return getLocalizedFromLocale(key, getRBLocale(), defaultValue);
	}

	public static String getLocalizedFromLocale(String key, Locale locale) {
		return getLocalizedFromLocale(key, locale, null);
	}

	/**
	 * Text of the key in the bundle for the locale (then its language, then the base bundle);
	 * the default when no bundle holds the key.
	 */
	public static String getLocalizedFromLocale(String key, Locale locale, String defaultValue) {
		if (key == null) {
			return defaultValue;
		}
		if (locale == null) {
			locale = getRBLocale();
		}
		// Names may be separated by commas, blanks or any other non-word characters, so a bundle
		// name cannot contain '.' or '-'.
		String[] bundleNames = get("alvoto.config.resourcebundle.list", "alvoto_resources").split("[\\W]+");
		// There is no fallback to the JVM default locale: a missing locale goes to its language
		// and then to the base bundle only.
		ResourceBundle.Control control = ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES);
		for (int i = 0; i < bundleNames.length; i++) {
			// A list that starts with a separator gives an empty first name.
			if (bundleNames[i].length() == 0) {
				continue;
			}
			try {
				ResourceBundle bundle = ResourceBundle.getBundle(bundleNames[i], locale, control);
				// containsKey also sees keys of parent bundles, so a key held only in the base
				// bundle is still found.
				if (bundle.containsKey(key)) {
					return bundle.getString(key);
				}
			} catch (MissingResourceException e) {
				if (logger.isDebugEnabled()) {
					logger.debug("Resource bundle " + bundleNames[i] + " not found for locale " + locale);
				}
			}
		}
		return defaultValue;
	}

	/** Localized text of the key with {0}, {1}, ... replaced by the values; null when no text. */
	public static String getLocalizedValue(String key, String[] values) {
		String text = getLocalized(key);
		return text == null ? null : insertValues(text, values);
	}

	/** Localized text of the key with {0}, {1}, ... replaced by the values; the key when no text. */
	public static String getValue(String key, String... values) {
		// Falls back to the key itself, so a missing text still shows something.
		return insertValues(getLocalized(key, key), values);
	}

	public static String insertValue(String text, String value) {
		return insertValues(text, new Object[]{value});
	}

	/** Replaces {0}, {1}, ... in the text by the values. */
	public static String insertValues(String text, Object[] values) {
		if (text == null || values == null) {
			return text;
		}
		String result = text;
		for (int i = 0; i < values.length; i++) {
			// This is a plain text replace, not MessageFormat: quotes stay as written, and a
			// placeholder beyond the values stays as it is. Example: "{0} of {1}" with {"3"} gives
			// "3 of {1}".
			result = result.replace("{" + i + "}", String.valueOf(values[i]));
		}
		return result;
	}
}
