/*
 * Contract for checking one answer against its question text.
 */
package com.alvoto.vcrypt.auth.qa;

import com.alvoto.common.exception.ValidationException;

public interface Validator {
	public ValidationResult isValid(String questionText, String answer)
	        throws ValidationException;
}
