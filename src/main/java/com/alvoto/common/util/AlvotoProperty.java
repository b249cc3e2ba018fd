package com.alvoto.common.util;

/**
 * One setting as AlvotoConfig keeps it: name, value and where it came from (load type: 1
 * properties file, 2 database, 3 system property, the values of
 * alvoto.config.property.load.type.enum), plus the database columns config type, encryption
 * flag, description and notes.
 */
public class AlvotoProperty {

	private String name;

	private String value;

	private int configType;

	private boolean encrypted;

	private String description;

	private String notes;

	private int loadType;

	public AlvotoProperty(String name, String value) {
		// Config type 0, not encrypted, load type 1.
		this(name, value, 0, false, null, null, AlvotoConfigLoadCommonImpl.LOAD_TYPE_PROPERTIES);
	}

	public AlvotoProperty(String name, String value, int loadType) {
		this(name, value, 0, false, null, null, loadType);
	}

	public AlvotoProperty(String name, String value, int configType, boolean encrypted,
			String description, String notes, int loadType) {
		this.name = name;
		this.value = value;
		this.configType = configType;
		this.encrypted = encrypted;
		this.description = description;
		this.notes = notes;
		this.loadType = loadType;
	}

	/**
	 * The value to show in logs: values of settings whose name speaks of a password are hidden.
	 */
	public static String getMaskedValue(String name, String value) {
		// Case does not matter: "db.Password" is masked too; a null value stays null.
		if (name != null && value != null && name.toLowerCase().indexOf("password") != -1) {
			return "********";
		}
		return value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public int getConfigType() {
		return configType;
	}

	public void setConfigType(int configType) {
		this.configType = configType;
	}

	public boolean isEncrypted() {
		return encrypted;
	}

	public void setEncrypted(boolean encrypted) {
		this.encrypted = encrypted;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public int getLoadType() {
		return loadType;
	}

	public void setLoadType(int loadType) {
		this.loadType = loadType;
	}

	public String getString(String defaultValue) {
		// An empty value is returned as it is, not replaced by the default.
		return value == null ? defaultValue : value;
	}

	/** The value as int; the default when it is not a whole number. */
	public int getInt(int defaultValue) {
		try {
			// Trimmed, so " 42 " gives 42; a null value, decimals or numbers beyond int range like
			// "3000000000" give the default.
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public long getLong(long defaultValue) {
		try {
			return Long.parseLong(value.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public float getFloat(float defaultValue) {
		try {
			// Float syntax is accepted, so "1e3" gives 1000.0 and "NaN" gives NaN.
			return Float.parseFloat(value.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	/** "true" or "false" in any case; anything else (or no value) gives the default. */
	public boolean getBoolean(boolean defaultValue) {
		if (value == null) {
			return defaultValue;
		}
		// " TRUE " gives true; "yes" or "1" give the default.
		String v = value.trim();
		if (v.equalsIgnoreCase("true")) {
			return true;
		}
		if (v.equalsIgnoreCase("false")) {
			return false;
		}
		return defaultValue;
	}

	public String toString() {
		return "AlvotoProperty[name=" + name + ", value=" + getMaskedValue(name, value)
				+ ", loadType=" + loadType + ", configType=" + configType
				+ ", encrypted=" + encrypted + "]";
	}
}
