/*
 * Fails an answer in which any one character occurs consecutively more times than an allowed run
 * length taken from the validation's script. The answer may be lowercased and stripped of
 * whitespace before a single left-to-right scan counts each run. A null answer yields a fixed
 * non-null error instead. Error parameters carry the question, the answer as given and the limit.
 */
package com.alvoto.vcrypt.auth.qa;

import com.alvoto.common.exception.ValidationException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.bean.VCryptValidation;

/**
 * A class to validate if the characters in the answer are repeating more than
 * max allowed characters
 */
public class MaxRepeatedCharValidator extends AbstractValidator {

	private static Logger logger = Logger
	        .getLogger(MaxRepeatedCharValidator.class);
	private VCryptValidation mValidation = null;
	private int mMaxRepeatedChars = 0;

	public MaxRepeatedCharValidator(VCryptValidation pValidation) {
		mValidation = pValidation;
		// A null or non-numeric script falls back to the configured default, which is 0 when
		// unset. With 0, any non-empty answer longer than the limit fails on its first character,
		// because a run of one already exceeds it.
		try {
			mMaxRepeatedChars = (new Integer(mValidation.getValidationScript()))
			        .intValue();
		} catch (NumberFormatException e) {
			mMaxRepeatedChars = AlvotoConfig.getInt(
			        "kba.default.max.repeated.chars.in.answer", 0);
		}
	}

	public ValidationResult isValid(String pQuestionText, String pAnswer)
	        throws ValidationException {
		logger.info("isValid : Question [" + pQuestionText + "]");

		ValidationResult result = new ValidationResult();
		if ((pAnswer instanceof String) && pAnswer != null) {
			// Shortcut on the raw length: an answer no longer than the limit cannot hold a longer
			// run, so the scan is skipped. An empty answer passes here whatever the limit.
			if (pAnswer.length() == 0 || pAnswer.length() <= mMaxRepeatedChars) {
				if (logger.isDebugEnabled()) {
					logger.debug("isValid : Question [" + pQuestionText + "]"
					        + " AnswerLen ["
					        + pAnswer.length() + "]"
					        + " Max Repeated Char [" + mMaxRepeatedChars
					        + "]:" + " Return=true");
				}
				result.setIsValid(true);
			} else {
				String answer = pAnswer;
				if (AlvotoConfig
				        .getBoolean(
				                "vcrypt.kba.max.repeated.char.validator.case.insensitive",
				                true)) {
					answer = answer.toLowerCase();
				}
				if (AlvotoConfig
				        .getBoolean(
				                "vcrypt.kba.max.repeated.char.validator.ignore.white.spaces",
				                true)) {
					answer = answer.trim();
				}
				if (AlvotoConfig
				        .getBoolean(
				                "vcrypt.kba.max.repeated.char.validator.ignore.white.spaces.in.between",
				                true)) {
					// Normalization order matters. Lowercasing first makes "Aa" a run of two, and
					// removing inner whitespace joins runs that spaces had split, so "aa aa" scans
					// as "aaaa".
					answer = StringUtil.removeAllWhiteSpaces(answer);
				}
				int len = answer.length();
				// Each run starts at one. prevChar begins as the zero char, so the first character
				// normally opens a new run.
				int consecOccuranceCount = 1;
				char prevChar = 0;
				char c = 0;
				for (int i = 0; i < len; i++) {
					c = answer.charAt(i);
					if (prevChar == c) {
						consecOccuranceCount++;
						if (logger.isDebugEnabled()) {
							logger.debug("isValid : Question [" + pQuestionText
							        + "]"
							        + " Index [" + i + "]"
							        + " ConsecutiveOccuranceCount ["
							        + consecOccuranceCount + "]"
							        + " Max Repeated Char ["
							        + mMaxRepeatedChars + "].");
						}
					} else {
						consecOccuranceCount = 1;
						prevChar = c;
					}

					// Example with a limit of 2: "Aaa b" normalizes to "aaab", the run counts go
					// 1, 2, 3, and the answer fails at index 2. The break stops the scan at the
					// first offending run.
					if (consecOccuranceCount > mMaxRepeatedChars) {
						logger.info("isValid : Question [" + pQuestionText
						        + "]"
						        + " ConsecutiveOccuranceCount ["
						        + consecOccuranceCount + "]"
						        + " Max Repeated Char ["
						        + mMaxRepeatedChars + "]");

						result.setIsValid(false);
						result.setErrorMessageRBKey(mValidation
						        .getErrorText());
						result.setErrorMessageParams(new String[] {
						        pQuestionText, pAnswer,
						        mMaxRepeatedChars + "" });
						result.setErrorText(getFormattedString(mValidation
						        .getErrorText(), new Object[] {
						        pQuestionText, pAnswer,
						        mMaxRepeatedChars + "" }));
						break;
					}
				}
			}
		} else {
			result.setIsValid(false);
			result.setErrorMessageRBKey("kba.error.nonnull.source.required");
			result.setErrorText(AlvotoConfig.get(
			        "kba.error.nonnull.source.required",
			        "Non null Answer required"));
		}
		logger.info("isValid : Question [" + pQuestionText + "]"
		        + " Returning ValidationResult [" + result + "]");
		return result;
	}

}
