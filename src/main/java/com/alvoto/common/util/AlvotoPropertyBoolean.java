package com.alvoto.common.util;

/**
 * Boolean setting by name; the given default when the setting is absent or not true/false.
 */
public class AlvotoPropertyBoolean extends AlvotoPropertyBase {

	boolean defaultValue;

	public AlvotoPropertyBoolean(String name, boolean defaultValue) {
		super(name);
		this.defaultValue = defaultValue;
	}

	public boolean getValue() {
		if (getAlvotoProperty() == null) {
			return defaultValue;
		}
		// A present setting that is neither true nor false, e.g. "yes", also gives the default.
		return getAlvotoProperty().getBoolean(defaultValue);
	}

	public String toString() {
		return "" + getValue();
	}
}
