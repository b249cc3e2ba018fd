/*
 * Holds shared constants for risk-analysis naming rules, session-set types and schedule states,
 * all fixed when the interface is first initialized. The name patterns come from localized
 * configuration with a built-in default, and the integer codes are looked up by element name in
 * user-defined enums.
 */
package com.alvoto.vcrypt.riskanalyzer.util;

import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.UserDefEnum;

public interface IRAConstants {

	/**
	 * The default pattern needs at least one letter or digit, with whitespace, word characters,
	 * colon, hyphen or slash allowed around it, so "run-1" matches and "---" does not.
	 */
	public final static String RUNSESSION_NAME_REGEX = AlvotoConfig.getLocalized(
		"oaam.regex.runSessionNameExp", "^[\\s\\w\\:\\-\\/]*[a-zA-Z0-9]+[\\s\\w\\:\\-\\/]*$");

	public final static String CONFIG_NAME_REGEX = AlvotoConfig.getLocalized(
		"oaam.regex.configSessionNameExp", "^[\\s\\w\\:\\-\\/]*[a-zA-Z0-9]+[\\s\\w\\:\\-\\/]*$");

	/**
	 * This default is narrower than the run-session and configuration defaults: colon, hyphen and
	 * slash are not allowed, so "set 1" matches and "set-1" does not.
	 */
	public final static String SESSION_SET_NAME_REGEX = AlvotoConfig.getLocalized(
		"oaam.regex.sessionSetNameExp", "^[\\s\\w]*[a-zA-Z0-9]+[\\s\\w]*$");

	public final static int DEFAULT_DATE_RANGE_TYPE = UserDefEnum.getElementValue(
		"alvoto.ra.sessionset.type.enum", "date_range");

	public final static int INTERVAL_NONE = UserDefEnum.getElementValue(
		"schedule.taskgroup.recurrtype.enum", "none");

	/**
	 * With this default, a new schedule does not recur.
	 */
	public final static int DEFAULT_INTERVAL_TYPE = IRAConstants.INTERVAL_NONE;

	public final static int STATUS_DISABLED = UserDefEnum.getElementValue("schedule.taskgroup.status.enum", "disabled");

	public final static int STATUS_ENABLED = UserDefEnum.getElementValue("schedule.taskgroup.status.enum", "enabled");

}
