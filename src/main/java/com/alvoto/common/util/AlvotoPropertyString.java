package com.alvoto.common.util;

/**
 * String setting by name; the given default when the setting is absent.
 */
public class AlvotoPropertyString extends AlvotoPropertyBase {

	String defaultValue;

	public AlvotoPropertyString(String name, String defaultValue) {
		super(name);
		this.defaultValue = defaultValue;
	}

	public String getValue() {
		if (getAlvotoProperty() == null) {
			return defaultValue;
		}
		// A present setting with a null value gives the default; an empty value does not.
		return getAlvotoProperty().getString(defaultValue);
	}

	public String toString() {
		return getValue();
	}
}
