/*
 * Contract for checks that judge a whole array of answered questions together and return one
 * combined result.
 */
package com.alvoto.vcrypt.auth.qa;

import com.alvoto.common.exception.ValidationException;
import com.alvoto.vcrypt.auth.intf.VCryptQuestion;

public interface MultiQuestionValidator {
	public ValidationResult areAnswersValid(VCryptQuestion[] questionList)
	        throws ValidationException;
}
