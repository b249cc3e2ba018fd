package com.alvoto.common.exception;

import com.alvoto.common.util.AlvotoConfig;

import java.text.MessageFormat;
import java.util.Arrays;

/**
 * Checked exception of the application. It carries an error id (or a plain message) and the
 * values that go with it; getLocalizedMessage looks the error id up in the localized text
 * (placeholders {0}, {1}, ... take the values) and falls back to getMessage.
 */
public class AlvotoException extends Exception {

	protected String errorId;

	protected Object[] varArray;

	public AlvotoException(String errorId) {
		this(errorId, null, null);
	}

	public AlvotoException(String errorId, Object[] varArray) {
		this(errorId, varArray, null);
	}

	public AlvotoException(String errorId, Object[] varArray, Throwable cause) {
		// buildMessage gets the arguments, not the fields, because the fields are set only after
		// super returns.
		super(buildMessage(errorId, varArray, cause), cause);
		this.errorId = errorId;
		this.varArray = varArray;
	}

	public String getErrorId() {
		return errorId;
	}

	/** The values that go with the error id (an empty array when none were given). */
	public Object[] getInsertValuesArray() {
		// Gives a fresh empty array when none were given; otherwise it gives the caller's own
		// array, not a copy.
		return varArray == null ? new Object[0] : varArray;
	}

	public String getLocalizedMessage() {
		return localize(errorId, varArray, getMessage());
	}

	static String buildMessage(String errorId, Object[] varArray, Throwable cause) {
		if (errorId == null) {
			return cause != null ? cause.toString() : null;
		}
		if (varArray == null || varArray.length == 0) {
			return errorId;
		}
		// Example: errorId "NULL_VALUE" with {"name"} gives "NULL_VALUE [name]".
		return errorId + " " + Arrays.asList(varArray);
	}

	static String localize(String errorId, Object[] varArray, String fallback) {
		if (errorId == null) {
			return fallback;
		}
		try {
			String text = AlvotoConfig.getLocalized(errorId, null);
			if (text == null) {
				return fallback;
			}
			// MessageFormat treats single quotes as escapes, so an apostrophe in the text must be
			// doubled. Null values leave the text as it is.
			return varArray == null ? text : MessageFormat.format(text, varArray);
		} catch (RuntimeException e) {
			// settings not readable (yet): the plain message is all there is
			return fallback;
		}
	}
}
