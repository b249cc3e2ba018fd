package com.alvoto.common.exception;

/**
 * Thrown when a user defined enum or one of its elements that the code needs is not defined.
 */
public class EnumException extends AlvotoException {

	/**
	 * The element name is the only value, so the localized text uses {0} for it.
	 */
	public static EnumException createElementNotFoundException(String element) {
		return new EnumException("ENUM_ELEMENT_NOT_FOUND", new Object[]{element});
	}

	private EnumException(String errorId, Object[] varArray) {
		super(errorId, varArray);
	}
}
