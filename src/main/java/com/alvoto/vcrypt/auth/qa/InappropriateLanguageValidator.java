package com.alvoto.vcrypt.auth.qa;

import com.alvoto.common.exception.ValidationException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.vcrypt.bean.VCryptValidation;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Check if the text contains any inappropriate language, based on a static
 * list
 */
public class InappropriateLanguageValidator extends AbstractValidator {

	private static Logger logger = Logger.getLogger(InappropriateLanguageValidator.class);

	// Temp place holder. This validator instance is valid only for this validation
	private VCryptValidation validation = null;

	// List of inappropriate words
	List inAppropriateWords = new ArrayList();


	/**
	 * Each instance serves one validation, and its script words are parsed once.
	 */
	public InappropriateLanguageValidator(VCryptValidation validation) {
		this.validation = validation;
		
		initInappropriateWords();
	}
	
	/**
	 * Validation script will contain the list of inappropriate words 
	 */
	private void initInappropriateWords() {
		// The script is comma-separated. Tokens are lowercased but not trimmed, so " word" after a
		// comma can never equal a space-split input word.
		String script = validation.getValidationScript();
		StringTokenizer tokens = new StringTokenizer(script, ",");
		while(tokens.hasMoreTokens()) {
			inAppropriateWords.add(tokens.nextToken().toLowerCase());
		}
	}

	/**
	 * Check if the input has any inappropriate word
	 * 
	 * @param input
	 * @return the inappropriate word
	 */
	private String containWord(String input) {

		String strSource = input;

		if (AlvotoConfig.getBoolean("vcrypt.kba.inappropriate.lang.validator.case.insensitive", true)) {
			strSource = strSource.toLowerCase();
		}
		// Lower case in every case, matching the lowercased script words.
		strSource = input.toLowerCase();

		StringTokenizer tokens = new StringTokenizer(strSource, " ");
		String retWord = null;
		String word = null;
		while (tokens.hasMoreTokens()) {
			word = tokens.nextToken();

			if (logger.isDebugEnabled()) {
				logger.debug("containsWord : word [" + word + "]");
			}

			if (inAppropriateWords != null && inAppropriateWords.contains(word)) {
				if (logger.isDebugEnabled()) {
					logger.debug("The word =[" + word + "] is found in the inappropriate language list");
				}
				
				retWord = word;
				break;
			}
		}
		
		return retWord;
	}

	/* (non-Javadoc)
	 * @see com.alvoto.vcrypt.auth.qa.AbstractValidator#isValid(java.lang.String, java.lang.String)
	 */
	@Override
	public ValidationResult isValid(String pQuestionText, String pAnswer) throws ValidationException {
		InappropriateLanguageDataSource ilds = InappropriateLanguageDataSource.getInstance();
		if( logger.isDebugEnabled() ) {
			logger.debug( "isValid : Validation for [" + pAnswer + "]" );
		}
		String answer = pAnswer;
		// The shared file list is checked first. The script list is only consulted when that finds
		// nothing. A null answer throws ValidationException.
		String containWord = ilds.containsWord(answer);

		// If not found in the list file, search the words from the validation script
		if(containWord == null) {
			containWord = containWord(answer);
		}
		
		if (logger.isDebugEnabled()) {
            logger.debug("isValid : Contains word returned " + containWord);
        }
			
		// The result is changed only on a match, so otherwise it is returned as constructed.
		ValidationResult result = new ValidationResult();
		
		if (containWord != null) {
			result.setIsValid(false);
			result
					.setErrorMessageRBKey(validation.getErrorText());
			// Parameter order is question, answer, word, and the formatted error text uses the
			// same order.
			result.setErrorMessageParams(new String[] { pQuestionText,
					answer, containWord });
			result
					.setErrorText(getFormattedString(
									validation
											.getErrorText(),
									new Object[] { pQuestionText,
											answer,
											containWord }));
		}
		
		if( logger.isDebugEnabled() )
            logger.debug("QuestionId=" + pQuestionText +
                         ", source=" + answer + ", result=" + result);

		return result;
	}
}
