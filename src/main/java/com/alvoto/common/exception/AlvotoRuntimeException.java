package com.alvoto.common.exception;

/**
 * Unchecked counterpart of AlvotoException: an error id (or plain message), its values and an
 * optional cause.
 */
public class AlvotoRuntimeException extends RuntimeException {

	protected String errorId;

	protected Object[] varArray;

	public AlvotoRuntimeException(String errorId) {
		this(errorId, null, null);
	}

	public AlvotoRuntimeException(String errorId, Object[] varArray) {
		this(errorId, varArray, null);
	}

	public AlvotoRuntimeException(String errorId, Object[] varArray, Throwable cause) {
		// It shares the message and localization rules of AlvotoException, so both kinds read the
		// same for one error id.
		super(AlvotoException.buildMessage(errorId, varArray, cause), cause);
		this.errorId = errorId;
		this.varArray = varArray;
	}

	public String getErrorId() {
		return errorId;
	}

	/** The values that go with the error id (an empty array when none were given). */
	public Object[] getInsertValuesArray() {
		// Gives the caller's own array when one was given.
		return varArray == null ? new Object[0] : varArray;
	}

	public String getLocalizedMessage() {
		return AlvotoException.localize(errorId, varArray, getMessage());
	}
}
