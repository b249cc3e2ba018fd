/*
 * Rejects an answer whose length exceeds a limit read from the validation's script, after the
 * answer has optionally been trimmed and had its inner spaces removed. A failure is recorded in a
 * ValidationResult as a resource key, message parameters and formatted text. The limit is fixed at
 * construction, while the whitespace flags are read from AlvotoConfig on every call.
 */
package com.alvoto.vcrypt.auth.qa;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.vcrypt.bean.VCryptValidation;

public class MaxLengthValidator extends AbstractValidator {
	private static Logger logger = Logger.getLogger(MaxLengthValidator.class);

	private VCryptValidation	validation	= null;
	private int					maxLength	= 0;

	public MaxLengthValidator(VCryptValidation validation) {
		this.validation = validation;

		// A null, non-numeric or padded script makes the Integer parse throw
		// NumberFormatException, so the configured default is used instead, 100 when it is unset.
		try {
			maxLength = (new Integer(validation.getValidationScript()))
			        .intValue();
		} catch (NumberFormatException e) {
			maxLength = AlvotoConfig.getInt("kba.default.max.length", 100);
		}
	}

	public ValidationResult isValid(String pQuestionText, String pAnswer) {
		if (logger.isDebugEnabled()) {
			logger.debug("isValid : question [" + pQuestionText + "]");
		}

		if (pAnswer != null) {
			if (AlvotoConfig.getBoolean(
			        "vcrypt.kba.max.length.validator.ignore.white.spaces", true)) {
				pAnswer = pAnswer.trim();
			}
			if (AlvotoConfig.getBoolean(
			        "vcrypt.kba.max.length.validator.ignore.white.spaces.in.between",
			        false)) {
				// Removes only plain spaces, not tabs or newlines, so "a b" becomes "ab" and
				// passes a limit of 2.
				pAnswer = pAnswer.replaceAll(" ", "");
			}
		}
		ValidationResult result = new ValidationResult();
		// The checks use the normalized answer, so "  hello  " with a limit of 5 trims to five
		// characters and passes. A result left untouched keeps its default isValid of true.
		if (pAnswer == null) {
			result.setIsValid(false);
			result.setErrorMessageRBKey("kba.error.nonnull.source.required");
			result.setErrorText(AlvotoConfig.get(
			        "kba.error.nonnull.source.required",
			        "Non null source required"));
		} else if (pAnswer.length() > maxLength) {
			result.setIsValid(false);
			result.setErrorMessageRBKey(validation.getErrorText());
			result
			        .setErrorMessageParams(new String[] { pQuestionText,
			                pAnswer, maxLength + "" });
			result.setErrorText(getFormattedString(
			        validation.getErrorText(), new Object[] { pQuestionText,
			                pAnswer, maxLength + "" }));
		}
		return result;
	}

}
