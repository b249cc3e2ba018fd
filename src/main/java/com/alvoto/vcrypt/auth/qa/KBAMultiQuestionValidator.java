package com.alvoto.vcrypt.auth.qa;

import com.alvoto.common.exception.ValidationException;
import com.alvoto.common.logger.Logger;
import com.alvoto.vcrypt.auth.intf.VCryptQuestion;
import com.alvoto.vcrypt.bean.VCryptValidation;
import com.alvoto.vcrypt.dataaccess.util.VCryptValidationCache;

import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * This class is the entry point for getting back a validation result for the
 * validity of multiple answers.
 * 
 */
public class KBAMultiQuestionValidator implements MultiQuestionValidator 
{
	private static Logger loggggger = Logger.getLogger(KBAMultiQuestionValidator.class);
	

	// Private constructor for the singleton class.
	private KBAMultiQuestionValidator()
	{
		// intentionally empty
	}
	
	
	// Holder class for the lazy instantiating of the singleton instance
	private static class KBAMultiQuestionValidatorHolder {
		private static KBAMultiQuestionValidator instance = new KBAMultiQuestionValidator();
	}
	
	/**
	 * Get the instance for this singleton class
	 * @return
	 */
	public static KBAMultiQuestionValidator getInstance() {
		return KBAMultiQuestionValidatorHolder.instance;
	}
	
	// ensure that no one can clone the class
	public Object clone() throws CloneNotSupportedException {
	  throw new CloneNotSupportedException();
    }
	
	/**
	 * Validates the set of questions and answers against the configured
	 * multi-question validators, stopping at the first failing one.
	 * 
	 * @param questions
	 * @return ValidationResult result wrapper which has updated answer and additional 
	 *         information pertaining to the answer
	 * @throws ValidationException
	 */	
    
    public ValidationResult areAnswersValid(VCryptQuestion[] questions) throws ValidationException
	{
		ValidationResult result = null;

		try
		{
			// Get references to the caches		
			VCryptValidationCache validationCache = VCryptValidationCache.getInstance();   
			VCryptValidation validation = null;
			// Validators run in cache order and the loop stops at the first failing one, so the
			// returned result is that failure or else the last passing result.
			List mqValidators = validationCache.getMultiQuestionValidators();
			if (mqValidators != null) {
				Iterator iter = mqValidators.iterator();
				while(iter.hasNext()) {
					validation = (VCryptValidation) iter.next();
					result = applyValidation(validation, questions );
					if(loggggger.isDebugEnabled()){
						loggggger.debug("areAnswersValid validation =" + validation + ", result="+ result);
					}
					if(!result.isValid())
						break;
				}
			}
		}
		catch (Exception e)
		{
			loggggger.error("areAnswersValid questions " + Arrays.asList(questions), e);
			// Any failure, including a bad class name or a failing validator, is rethrown as
			// ValidationException carrying only the message; the stack trace is only logged.
			throw new ValidationException (e.getMessage());
		}
		
		// With no configured validators the result is still null here, so a default
		// ValidationResult is returned instead.
		if (result == null){
			result = new ValidationResult();
		}
		
		return result;

	}
	

	
	/**
	 * Method to perform the validations.
	 * 
	 * @param validation
	 * @param questions
	 * @return
	 * @throws Exception
	 */
	private ValidationResult applyValidation(VCryptValidation validation, VCryptQuestion[] questions) throws Exception
	{
		// The validator class is loaded by name and must have a public constructor taking exactly
		// the runtime class of the validation bean; a fresh instance is built on every call.
		Class cls 								= Class.forName(validation.getJavaClass());
		Constructor constructor					= cls.getConstructor(new Class[]{validation.getClass()});
		Object obj								= constructor.newInstance(new Object[]{validation});
		MultiQuestionValidator validator = null;

		// A configured class that does not implement MultiQuestionValidator yields a failing
		// result rather than an exception.
		if (obj instanceof MultiQuestionValidator) {			
			validator = (MultiQuestionValidator)obj;
			return validator.areAnswersValid(questions);
		} 
		// the configured class is not a multi-question validator
		ValidationResult invalidResult = new ValidationResult();
		invalidResult.setIsValid(false);
		return invalidResult;
	}
}
