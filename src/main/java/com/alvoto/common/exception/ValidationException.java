/*
 * Each factory pairs a fixed error id with the values that go with it, and AlvotoException turns
 * these into the message and, through its placeholders, into the localized text.
 */
package com.alvoto.common.exception;

/**
 * Thrown when given data does not pass a check (bad IP address, bad input value, ...).
 */
public class ValidationException extends AlvotoException {

	public ValidationException(String errorId) {
		super(errorId);
	}

	/**
	 * Values can be attached only through the factories below, so the order of the values always
	 * matches the text's placeholders.
	 */
	private ValidationException(String errorId, Object[] varArray) {
		super(errorId, varArray);
	}

	public static ValidationException createNullValueException(String field) {
		return new ValidationException("NULL_VALUE", new Object[]{field});
	}

	public static ValidationException createEmptyValueException(String field) {
		return new ValidationException("EMPTY_VALUE", new Object[]{field});
	}

	/**
	 * The address fills {0} and the reason fills {1}.
	 */
	public static ValidationException createInvalidEmailAddress(String address, String reason) {
		return new ValidationException("INVALID_EMAIL_ADDRESS", new Object[]{address, reason});
	}

	/**
	 * An empty array, unlike null, still sends the localized text through MessageFormat, so quotes
	 * and braces in that text are read as pattern syntax.
	 */
	public static ValidationException createInvalidPin() {
		return new ValidationException("INVALID_PIN", new Object[0]);
	}

	public static ValidationException createInvalidIPAddress(String ipAddress, String reason) {
		return new ValidationException("INVALID_IP_ADDRESS", new Object[]{ipAddress, reason});
	}

	public static ValidationException createInvalidEnumValue(String enumId, String value) {
		return new ValidationException("INVALID_ENUM_VALUE", new Object[]{enumId, value});
	}
}
