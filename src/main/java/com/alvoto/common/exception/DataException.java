package com.alvoto.common.exception;

/**
 * Thrown for wrong data. It may carry a message already in the user's language, which
 * getLocalizedMessage then returns.
 */
public class DataException extends AlvotoException {

	private String localizedErrorMsg;

	public DataException(String errorMsg) {
		super(errorMsg);
	}

	public DataException(String errorMsg, String localizedErrorMsg) {
		super(errorMsg);
		this.localizedErrorMsg = localizedErrorMsg;
	}

	public String getLocalizedMessage() {
		// A ready text given at construction wins; otherwise errorMsg is looked up as an error id.
		return localizedErrorMsg != null ? localizedErrorMsg : super.getLocalizedMessage();
	}
}
