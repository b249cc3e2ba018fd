package com.alvoto.common.util;

/**
 * Base of the typed settings (AlvotoPropertyInt, -Boolean, ...): holds the setting's name and
 * reads the current AlvotoProperty from AlvotoConfig on every call, so changed or reloaded
 * values are seen at once.
 */
public class AlvotoPropertyBase {

	protected String name;

	public AlvotoPropertyBase(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	protected AlvotoProperty getAlvotoProperty() {
		// No caching: every call looks the name up again, so a removed setting gives null.
		return AlvotoConfig.getProperty(name);
	}
}
