package com.alvoto.vcrypt.auth.qa;

import com.alvoto.common.exception.ValidationException;

/**
 * Each implementation is built by reflection from a VCryptAnswerHint and judges one stored answer
 * against one given answer.
 */
public interface AnswerHint
{
	/**
	 * Returns if source and target are valid.
	 * 
	 * @param pSource
	 * @param pTarget
	 * @return
	 */
	ValidationResult isValid(String pSource, String pTarget) throws ValidationException;
}
