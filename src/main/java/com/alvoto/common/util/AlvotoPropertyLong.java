package com.alvoto.common.util;

/**
 * Long setting by name; the given default when the setting is absent or not a number.
 */
public class AlvotoPropertyLong extends AlvotoPropertyBase {

	long defaultValue;

	public AlvotoPropertyLong(String name, long defaultValue) {
		super(name);
		this.defaultValue = defaultValue;
	}

	public long getValue() {
		if (getAlvotoProperty() == null) {
			return defaultValue;
		}
		// A decimal like "1.5" or text beyond long range gives the default.
		return getAlvotoProperty().getLong(defaultValue);
	}

	public String toString() {
		return "" + getValue();
	}
}
