/*
 * Accepts every answer: isValid ignores both arguments and returns a fresh result, whose default
 * state is valid with no error text.
 */
package com.alvoto.vcrypt.auth.qa;

import com.alvoto.common.logger.Logger;

public class UserEnteredContentValidator extends AbstractValidator {
	private static Logger log = Logger
	        .getLogger(UserEnteredContentValidator.class);

	public UserEnteredContentValidator() {

	}

	public ValidationResult isValid(String pQuestionText, String pAnswer) {
		ValidationResult result = new ValidationResult();

		return result;

	}
}
