package com.alvoto.vcrypt.auth.qa;

import com.alvoto.common.exception.ValidationException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.auth.intf.VCryptQuestion;
import com.alvoto.vcrypt.bean.VCryptValidation;
import com.alvoto.vcrypt.dataaccess.util.VCryptValidationCache;

import java.lang.reflect.Constructor;
import java.util.Iterator;
import java.util.List;

/**
 * This class is the entry point for getting back a validation result for the
 * validity of an answer.
 * 
 */
public class KBAValidator
{
	
	private static Logger logger = Logger.getLogger(KBAValidator.class);
	
	// Private constructor for the singleton class.
	private KBAValidator()
	{
		// intentionally empty
	}

	// Holder class for the lazy instantiating of the singleton instance
	private static class KBAValidatorHolder {
		private static KBAValidator instance = new KBAValidator();
	}
	
	/**
	 * Get the instance for this singleton class
	 * @return
	 */
	public static KBAValidator getInstance() {
		return KBAValidatorHolder.instance;
	}
    
   // ensure that no one can clone the class
	public Object clone() throws CloneNotSupportedException {
	  throw new CloneNotSupportedException();
    }
	
	/**
	 * Validates if this is a valid answer to the question, applying the global
	 * validations first and then the validations specific to the question
	 * 
	 * @param       VCryptQuestion pQuestion - Object representing question and answer
	 * 				
	 * @return 		ValidationResult - validity of the input
	 * @exception 	ValidationException
	 */
	public ValidationResult isValid(VCryptQuestion pQuestion) throws ValidationException
	{
		
		if (logger.isDebugEnabled()){
			logger.debug (" isValid : Question [" + pQuestion + "]");
		}
		
		ValidationResult result 	= new ValidationResult();
		String lAnswer;
		String lUpdatedAnswer;
		
		try
		{
			// Get references to the caches		
			VCryptValidationCache validationCache = VCryptValidationCache.getInstance();          

			// Only the first entry of the answer list is validated; an empty or null list ends up
			// as a ValidationException through the catch below.
			lAnswer = (String) pQuestion.getAnswerList().get(0);
			VCryptValidation validation = null;
			
	        List globalValidators = validationCache.getGlobalValidations();        
	        if (logger.isDebugEnabled()){
				logger.debug ("isValid : List of Global Validators: Size [" + (globalValidators == null ? 0 : globalValidators.size()) + "]");
			}       
	            // apply global validations to the questionAndAnswer
            Iterator iter = null;
	        if (globalValidators != null) {
				iter = globalValidators.iterator();
				while(iter.hasNext()) {
					validation = (VCryptValidation) iter.next();
					result = applyValidation(validation, pQuestion.getQuestion(), lAnswer );
					
					// is answer updated ?
					lUpdatedAnswer  = result.getUpdatedAnswer();
					// A validator may rewrite the answer, and later validators see the rewritten
					// value, so the order of the cached validators matters.
					if (lUpdatedAnswer != null && !lUpdatedAnswer.equals(lAnswer)){
						if (logger.isDebugEnabled()){
							logger.debug ("isValid : Answer [" + lAnswer + "]" +
									" is updated to [" + lUpdatedAnswer + "]" +
									" by Validator [" + validation + "]"
									);	
						}
						lAnswer = lUpdatedAnswer; // use updated answer for next validation
					}
					
					if(!result.isValid())
						break;
				}
			}
	        
	        // Question-specific validators run only if no global validator failed; with no global
	        // list the initial default result is ignored.
	        if (globalValidators == null || result.isValid() ) {
	            // apply the validations specific to this question
				List questionValidators = validationCache.getValidationsForQuestion(pQuestion.getQuestionId());
				if (logger.isDebugEnabled()){
					logger.debug ("isValid : List of Validators : Size [" + (questionValidators == null ? 0 : questionValidators.size()) + "]" +
									" For Question [" + pQuestion + "]");
				}       

				if (questionValidators != null) {
					iter = questionValidators.iterator();
					while(iter.hasNext()) {
						validation = (VCryptValidation) iter.next();
						result = applyValidation(validation, pQuestion.getQuestion(), lAnswer );
						
						// is answer updated ?
						lUpdatedAnswer  = result.getUpdatedAnswer();
						// Unlike the global pass, an empty updated answer is ignored here, so a
						// question validator cannot blank the answer.
						if (!StringUtil.isEmpty(lUpdatedAnswer) 
							&& !lUpdatedAnswer.equals(lAnswer)){
							if (logger.isDebugEnabled()){
								logger.debug ("isValid : Answer [" + lAnswer + "]" +
										" is updated to [" + lUpdatedAnswer + "]" +
										" by Validator [" + validation + "]"
										);	
							}
							lAnswer = lUpdatedAnswer; // use updated answer for next validation
						}
						
						if(!result.isValid())
							break;
					}
				}
	        }
		}
		catch (Exception e){
			logger.error ("isValid question=" + pQuestion, e);
			throw new ValidationException (e.getMessage());
		}
		
		// result starts non-null and each applyValidation returns a result or throws, so this
		// fallback is only reached if a validator itself returns null.
		if (result == null){
			if (logger.isDebugEnabled()){
				logger.debug(new StringBuilder("Could not get validation result from Validator execution,")
								.append(" so creating a validation result with status = false").toString());
			}
			result = new ValidationResult();
		}
		
		if (logger.isDebugEnabled()){
			logger.debug("isValid : " 
							+ "Question [" + pQuestion + "]" 
							+ " Returning Validation Result [" + result + "]");	
		}
		
		return result;
	}
	
	/**
	 * Method to perform the validations.
	 * 
	 * @param pValidation
	 * @param pQuestionText
	 * @param pAnswer
	 * @return
	 * @throws Exception
	 */
	private ValidationResult applyValidation(VCryptValidation pValidation, String pQuestionText, String pAnswer) throws Exception
	{
		// Same reflective contract as the multi-question path: a public constructor taking the
		// bean's runtime class, with a new instance per validation.
		Class cls 									= Class.forName(pValidation.getJavaClass());
		Constructor constructor					    = cls.getConstructor(new Class[] {pValidation.getClass()});
		Object obj									= constructor.newInstance(new Object[] {pValidation});
		Validator validator = null;

		if (obj instanceof Validator) {			
			validator = (Validator)obj;
			return validator.isValid(pQuestionText, pAnswer);
		} 
		// the configured class is not a validator
		ValidationResult invalidResult = new ValidationResult();
		invalidResult.setIsValid(false);
		return invalidResult;
	}
}
