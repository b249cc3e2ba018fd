package com.alvoto.common.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Reads typed values from the settings a loader (AlvotoConfigLoadIntf) keeps. A setting that
 * is missing, or whose value does not fit the type asked for, gives the caller's default.
 */
public class AlvotoConfigCommonImpl implements AlvotoConfigIntf {

	protected AlvotoConfigLoadIntf alvotoConfigLoad;

	public AlvotoConfigCommonImpl(AlvotoConfigLoadIntf pAlvotoConfigLoad) {
		this.alvotoConfigLoad = pAlvotoConfigLoad;
		// The loader reads its settings here, before the first get.
		pAlvotoConfigLoad.init();
	}

	public String get(String propertyName) {
		return get(propertyName, null);
	}

	public String get(String propertyName, String defaultValue) {
		AlvotoProperty prop = getProperty(propertyName);
		// A setting that is present but has a null value also gives the default.
		if (prop == null || prop.getValue() == null) {
			return defaultValue;
		}
		return prop.getValue();
	}

	public int getInt(String propertyName, int defaultValue) {
		AlvotoProperty prop = getProperty(propertyName);
		return prop == null ? defaultValue : prop.getInt(defaultValue);
	}

	public long getLong(String propertyName, long defaultValue) {
		AlvotoProperty prop = getProperty(propertyName);
		return prop == null ? defaultValue : prop.getLong(defaultValue);
	}

	public float getFloat(String propertyName, float defaultValue) {
		AlvotoProperty prop = getProperty(propertyName);
		return prop == null ? defaultValue : prop.getFloat(defaultValue);
	}

	public boolean getBoolean(String propertyName, boolean defaultValue) {
		AlvotoProperty prop = getProperty(propertyName);
		return prop == null ? defaultValue : prop.getBoolean(defaultValue);
	}

	public AlvotoProperty getProperty(String propertyName) {
		return alvotoConfigLoad.getProperty(propertyName);
	}

	public void setProperty(String propertyName, String value) {
		alvotoConfigLoad.setProperty(propertyName, value);
	}

	public void setProperty(AlvotoProperty pAlvotoProperty) {
		alvotoConfigLoad.setProperty(pAlvotoProperty);
	}

	public void removeProperty(String propertyName) {
		alvotoConfigLoad.removeProperty(propertyName);
	}

	/**
	 * Settings for export: all for an empty pattern, those matching it when it holds "*"
	 * wildcards, else the one of that exact name.
	 */
	public HashMap searchProperties4Export(String pattern) {
		// A null or blank pattern falls through to search, which returns all settings.
		if (pattern != null && pattern.indexOf('*') == -1 && pattern.trim().length() > 0) {
			HashMap retMap = new HashMap();
			AlvotoProperty prop = getProperty(pattern.trim());
			if (prop != null) {
				retMap.put(prop.getName(), prop);
			}
			return retMap;
		}
		return search(pattern, false);
	}

	/**
	 * Settings for the admin screens: all for an empty pattern, those matching it when it holds
	 * "*" wildcards, else those whose name contains it; case does not matter.
	 */
	public HashMap searchProperties4UI(String pattern) {
		return search(pattern, true);
	}

	private HashMap search(String pattern, boolean ignoreCase) {
		HashMap retMap = new HashMap();
		Pattern regex = null;
		String text = pattern == null ? "" : pattern.trim();
		if (text.indexOf('*') != -1) {
			StringBuilder sb = new StringBuilder();
			// Limit -1 keeps empty parts, so a leading or trailing '*' still adds ".*". Example:
			// "alvoto.*.enum" becomes \Qalvoto.\E.*\Q.enum\E.
			String[] parts = text.split("\\*", -1);
			for (int i = 0; i < parts.length; i++) {
				if (i > 0) {
					sb.append(".*");
				}
				// Each part is quoted, so '.' and other regex characters in names match literally.
				sb.append(Pattern.quote(parts[i]));
			}
			// Export matches case; the admin screens ignore it.
			regex = Pattern.compile(sb.toString(), ignoreCase ? Pattern.CASE_INSENSITIVE : 0);
		}
		Iterator iter = alvotoConfigLoad.getPropertyMap().entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry e = (Map.Entry) iter.next();
			String name = (String) e.getKey();
			boolean match;
			if (text.length() == 0) {
				match = true;
			} else if (regex != null) {
				// matches needs the whole name to fit, so "alvoto*" matches only names starting
				// with alvoto.
				match = regex.matcher(name).matches();
			} else {
				// Only UI searches reach this branch, because export sends plain names to an exact
				// lookup.
				match = name.toLowerCase().indexOf(text.toLowerCase()) != -1;
			}
			if (match) {
				retMap.put(name, e.getValue());
			}
		}
		return retMap;
	}

	public boolean isPropertyOverrideSupported() {
		return alvotoConfigLoad.isPropertyOverrideSupported();
	}

	public void registerReloadListener(AlvotoConfigReloadListener listener) {
		alvotoConfigLoad.registerReloadListener(listener);
	}
}
