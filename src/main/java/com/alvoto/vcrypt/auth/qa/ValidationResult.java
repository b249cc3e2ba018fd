/*
 * Carries a validator's verdict: a validity flag that starts true, a display text, a
 * resource-bundle key with its message parameters, and an optional updated answer. The validators
 * here change it only when an answer fails.
 */
package com.alvoto.vcrypt.auth.qa;

public class ValidationResult {

	private boolean isValid = true;

	private String errorText = null;

	private String errorMessageRBKey = null;

	/**
	 * Positional values for the key's message. The validators here pass the question, the answer
	 * and the limit or pattern, in that order.
	 */
	private String[] errorMessageParams = null;

	private String updatedAnswer = null;

	public void setIsValid(boolean newisValid) {
		isValid = newisValid;
	}

	public boolean isValid() {
		return isValid;
	}

	public void setErrorText(String newerrorText) {
		errorText = newerrorText;
	}

	public String getErrorText() {
		return errorText;
	}

	public void setErrorMessageRBKey(String pErrorMessageRBKey) {
		this.errorMessageRBKey = pErrorMessageRBKey;
	}

	public String getErrorMessageRBKey() {
		return errorMessageRBKey;
	}

	public void setErrorMessageParams(String[] pErrorMessageParams) {
		this.errorMessageParams = pErrorMessageParams;
	}

	public String[] getErrorMessageParams() {
		return errorMessageParams;
	}

	public String getUpdatedAnswer() {
		return updatedAnswer;
	}

	public void setUpdatedAnswer(String pUpdatedAnswer) {
		this.updatedAnswer = pUpdatedAnswer;
	}

	public String toString() {
		return "[isValid: " + isValid + " errorText: " + errorText
		        + " errorMessageRBKey: " + errorMessageRBKey
		        + " errorMessageParams: " + errorMessageParams
		        + " updatedAnswer: " + updatedAnswer + "]";
	}
}
