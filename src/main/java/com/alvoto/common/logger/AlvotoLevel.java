package com.alvoto.common.logger;

import java.util.logging.Level;

/**
 * Logging level for an alert: named after the alert level element and ranked just above INFO
 * by the alert level's value, so an alert logger left at INFO passes alerts on and one set
 * above INFO + level holds the lower alert levels back.
 */
public class AlvotoLevel extends Level {

	public AlvotoLevel(int alertLevel, String alertName) {
		// Example: alert level 2 without a name is "ALERT2" at 802, since INFO is 800.
		super(alertName != null ? alertName : "ALERT" + alertLevel, Level.INFO.intValue() + alertLevel);
	}
}
