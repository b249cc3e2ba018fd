/*
 * Limits how many questions in one set may share the same answer. Each question's first answer is
 * normalized according to configuration flags and used as a key in a map of question lists.
 * Afterwards, any list longer than the limit marks the combined result invalid. A null array, or
 * one with fewer than two questions, skips the check and returns a valid result.
 */
package com.alvoto.vcrypt.auth.qa;

import com.alvoto.common.exception.ValidationException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.vcrypt.auth.intf.VCryptQuestion;
import com.alvoto.vcrypt.bean.VCryptValidation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class RepeatedAnswersValidator extends AbstractMultiQuestionValidator {

	private static Logger logger = Logger
	        .getLogger(RepeatedAnswersValidator.class);
	private VCryptValidation mValidation = null;
	private int mMaxAllowedRepeatedAns = 1;

	public RepeatedAnswersValidator(VCryptValidation pValidation) {
		mValidation = pValidation;
		// Falls back to the configured default, 1 when unset, if the script is null or not a
		// number. A limit of 1 means every answer must be distinct.
		try {
			mMaxAllowedRepeatedAns = (new Integer(mValidation
			        .getValidationScript())).intValue();
		} catch (NumberFormatException e) {
			mMaxAllowedRepeatedAns = AlvotoConfig.getInt(
			        "kba.default.allowed.repeated.answers", 1);
		}
	}

	public ValidationResult areAnswersValid(VCryptQuestion[] questionList)
	        throws ValidationException {
		ValidationResult result = new ValidationResult();
		if (questionList != null && questionList.length > 1) {
			logger.info("areAnswersValid : Max allowed repeated answers ["
			        + mMaxAllowedRepeatedAns + "]"
			        + " Size of Question List ["
			        + questionList.length + "]");
			HashMap answerMap = new HashMap();
			for (int i = 0; i < questionList.length; i++) {
				// Only the first entry of each answer list is compared. A null entry becomes the
				// empty string, so several unanswered questions group together.
				Object answerObj = questionList[i].getAnswerList().get(0);
				String answer = "";
				if (answerObj instanceof String) {
					answer = (String) answerObj;
				} else if (answerObj != null) {
					answer = answerObj.toString();
				}

				if (AlvotoConfig
				        .getBoolean(
				                "vcrypt.kba.max.repeated.answer.validator.case.insensitive",
				                true)) {
					answer = answer.toLowerCase();
				}
				if (AlvotoConfig
				        .getBoolean(
				                "vcrypt.kba.max.repeated.answer.validator.ignore.white.spaces",
				                true)) {
					answer = answer.trim();
				}
				if (AlvotoConfig
				        .getBoolean(
				                "vcrypt.kba.max.repeated.answer.validator.ignore.white.spaces.in.between",
				                false)) {
					answer = answer.replaceAll(" ", "");
				}

				// Equal normalized strings land in the same list, which collects every question
				// giving that answer.
				Object listObj = answerMap.get(answer);
				List queList = null;
				if (listObj != null && listObj instanceof List) {
					if (logger.isDebugEnabled()) {
						logger.debug("areAnswersValid :"
						        + " Found repeated answer.");
					}
					queList = (List) listObj;
				} else {
					queList = new ArrayList();
				}
				queList.add(questionList[i]);
				answerMap.put(answer, queList);

				if (logger.isDebugEnabled()) {
					logger.debug("areAnswersValid : Max allowed repeated answers ["
					        + mMaxAllowedRepeatedAns + "]"
					        + " Added Question to the List [ Size:"
					        + queList.size() + "]");
				}
			}

			for (Iterator iter = answerMap.keySet().iterator(); iter.hasNext();) {
				Object answer = iter.next();
				Object listObj = answerMap.get(answer);
				if (listObj != null && listObj instanceof List) {
					List queList = (List) listObj;
					// Example with a limit of 1: "Paris", " paris " and "Rome" give the keys
					// "paris", "paris" and "rome", and the "paris" list has two entries, so the
					// result fails. The question and answer parameters stay null because several
					// questions share the fault. Each offending group sets the same values.
					if (queList.size() > mMaxAllowedRepeatedAns) {
						result.setIsValid(false);
						result.setErrorMessageRBKey(mValidation
						        .getErrorText());
						result.setErrorMessageParams(new String[] { null, null,
						        mMaxAllowedRepeatedAns + "" });
						result.setErrorText(getFormattedString(mValidation
						        .getErrorText(), new Object[] {
						        null,
						        null,
						        mMaxAllowedRepeatedAns + "" }));
					}
				}
			}
		} else {
			logger.info("areAnswersValid : Question List is null or not greater than 1 in size");
		}

		logger.info("areAnswersValid : Returning ValidationResult [" + result
		        + "]");
		return result;
	}
}
