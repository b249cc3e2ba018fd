/*
 * Checks that a whole answer matches a regular expression taken from the validation's script, or a
 * configured default pattern when the script is null. The answer may be lowercased, trimmed and
 * stripped of spaces before matching. Error parameters, however, report the answer as submitted,
 * together with the pattern.
 */
package com.alvoto.vcrypt.auth.qa;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.vcrypt.bean.VCryptValidation;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexValidator extends AbstractValidator {
	private static Logger logger = Logger.getLogger(DateValidator.class);

	private VCryptValidation	validation		= null;
	private String				regexPattern	= null;

	public RegexValidator(VCryptValidation validation) {
		this.validation = validation;
		regexPattern = validation.getValidationScript();
		// Only a null script triggers the default, which allows letters, digits, dot, underscore,
		// hyphen and space.
		if (regexPattern == null) {
			regexPattern = AlvotoConfig.get(
			        "kba.default.regex.pattern", "[A-Za-z0-9\\._\\- ]*");
		}
	}

	public ValidationResult isValid(String pQuestionText, String pAnswer) {
		if (logger.isDebugEnabled()) {
			logger.debug("isValid : question [" + pQuestionText + "]");
		}

		ValidationResult result = new ValidationResult();
		String answer = pAnswer;
		if (answer != null) {
			// Lowercasing is off by default, so a pattern written for capitals still sees the
			// original case.
			if (AlvotoConfig.getBoolean(
			        "vcrypt.kba.regex.validator.case.insensitive", false)) {
				answer = answer.toLowerCase();
			}
			if (AlvotoConfig.getBoolean(
			        "vcrypt.kba.regex.validator.ignore.white.spaces", true)) {
				answer = answer.trim();
			}
			if (AlvotoConfig.getBoolean(
			        "vcrypt.kba.regex.validator.ignore.white.spaces.in.between",
			        false)) {
				answer = answer.replaceAll(" ", "");
			}
		}
		if (pAnswer == null) {
			result.setIsValid(false);
			result.setErrorMessageRBKey("kba.error.nonnull.source.required");
			result.setErrorText(AlvotoConfig.get(
			        "kba.error.nonnull.source.required",
			        "Non null source required"));
		} else {
			if (logger.isDebugEnabled()) {
				logger.debug("isValid : question [" + pQuestionText + "]"
				        + " Regex Pattern ["
				        + regexPattern + "]");
			}
			// The pattern is compiled on every call, and matches() requires the entire normalized
			// answer to fit, not just a part of it. With the default pattern, "ab-c" passes and
			// "ab@c" fails.
			Pattern pattern = Pattern.compile(regexPattern);
			Matcher matcher = pattern.matcher(answer);
			if (!matcher.matches()) {
				result.setIsValid(false);
				result.setErrorMessageRBKey(validation.getErrorText());
				result.setErrorMessageParams(new String[] { pQuestionText,
				        pAnswer, regexPattern });
				result.setErrorText(getFormattedString(
				        validation.getErrorText(),
				        new Object[] { pQuestionText, pAnswer, regexPattern }));
			}
		}
		return result;
	}
}
