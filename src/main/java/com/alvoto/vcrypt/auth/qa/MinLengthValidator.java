/*
 * Rejects an answer shorter than a minimum read from the validation's script, after optionally
 * trimming it and removing its inner spaces, and records the failure in a ValidationResult. The
 * flags are read on each call, while the minimum is fixed when the validator is built.
 */
package com.alvoto.vcrypt.auth.qa;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.vcrypt.bean.VCryptValidation;

public class MinLengthValidator extends AbstractValidator {
	private static Logger logger = Logger.getLogger(MinLengthValidator.class);

	private VCryptValidation	validation	= null;
	private int					minLength	= 0;

	public MinLengthValidator(VCryptValidation validation) {
		this.validation = validation;

		// A null or unparsable script falls back to the configured default, which is 3 when unset.
		try {
			minLength = (new Integer(validation.getValidationScript()))
			        .intValue();
		} catch (NumberFormatException e) {
			minLength = AlvotoConfig.getInt("kba.default.min.length", 3);
		}
	}

	public ValidationResult isValid(String pQuestionText, String pAnswer) {
		if (logger.isDebugEnabled()) {
			logger.debug("isValid : question [" + pQuestionText + "]");
		}

		if (pAnswer != null) {
			if (AlvotoConfig.getBoolean(
			        "vcrypt.kba.min.length.validator.ignore.white.spaces", true)) {
				pAnswer = pAnswer.trim();
			}
			if (AlvotoConfig.getBoolean(
			        "vcrypt.kba.min.length.validator.ignore.white.spaces.in.between",
			        false)) {
				// Only plain spaces are removed here, not tabs or other whitespace.
				pAnswer = pAnswer.replaceAll(" ", "");
			}
		}
		ValidationResult result = new ValidationResult();
		// Trimming counts against the minimum: with a minimum of 3, "ab " becomes "ab" with length
		// 2 and fails. The trimmed text is what appears in the error parameters.
		if (pAnswer == null) {
			result.setIsValid(false);
			result.setErrorMessageRBKey("kba.error.nonnull.source.required");
			result.setErrorText(AlvotoConfig.get(
			        "kba.error.nonnull.source.required",
			        "Non null source required"));
		} else if (pAnswer.length() < minLength) {
			result.setIsValid(false);
			result.setErrorMessageRBKey(validation.getErrorText());
			result
			        .setErrorMessageParams(new String[] { pQuestionText,
			                pAnswer, minLength + "" });
			result.setErrorText(getFormattedString(
			        validation.getErrorText(), new Object[] { pQuestionText,
			                pAnswer, minLength + "" }));
		}
		return result;

	}
}
