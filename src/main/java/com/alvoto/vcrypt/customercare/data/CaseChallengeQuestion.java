package com.alvoto.vcrypt.customercare.data;

import com.alvoto.common.logger.Logger;
import com.alvoto.vcrypt.auth.intf.VCryptQuestion;

import java.io.Serializable;

/***
 * 	Question	VARCHAR	(500)	YES		Question or phrase to be presented
 * 	ExternalData	VARCHAR	(500)	YES		External data from VCrypt Question object	
 * 	ResetQForSuccChal	CHAR	(1)	YES		Reset Questions and User Questions on successful completion of challenge - Y or N
 */

public class CaseChallengeQuestion implements Serializable {
	
	static Logger logger = Logger.getLogger(CaseChallengeQuestion.class);

		
	private boolean resetQuestionsOnSuccessfulchallenge = false;	    	
		
	/**
	 * We simply hold a reference to the parsed question. We hold this
	 * reference so we don't have to parse this information again.
	 */
	private VCryptQuestion question = null;
	
	/**
	 * Allow for string question. This variable is only set when the case contains a string and no serialized question
	 */
	private String questionString = null;

	/**
	 * No-arg constructor for serialization and bean use; both question forms start null.
	 */
	public CaseChallengeQuestion () {}

	/**
	 * @param vcq the question to hold
	 */
	public CaseChallengeQuestion(VCryptQuestion vcq) {
		
		question = vcq;
		
	}
	
	public CaseChallengeQuestion(String questionString, boolean isResetQuestionsOnSuccessfulchallenge) {
		this.questionString = questionString;	
		this.resetQuestionsOnSuccessfulchallenge = isResetQuestionsOnSuccessfulchallenge;
	}

	/**
	 * @param resetQuestionsOnSuccessfulchallenge the resetQuestionsOnSuccessfulchallenge to set
	 */
	public void isResetQuestionsOnSuccessfulchallenge(boolean resetQuestionsOnSuccessfulchallenge) {
		this.resetQuestionsOnSuccessfulchallenge = resetQuestionsOnSuccessfulchallenge;
	}

	/**
	 * @return the resetQuestionsOnSuccessfulchallenge
	 */
	public boolean getResetQuestionsOnSuccessfulchallenge() {	
		return resetQuestionsOnSuccessfulchallenge;
	}

	/**
	 * @param question the question to set
	 */
	public void setQuestionInfo(VCryptQuestion question) {
		this.question = question;
	}

	/**
	 * @return the question
	 */
	public VCryptQuestion getQuestionInfo() {	
		return question;
	}
	
	/**
	 * Setter for string based question
	 * @param questionString
	 */
	public void setQuestion(String questionString) {
		this.questionString = questionString;
	}
	
	/**
	 * Returns the question text - the question field from the held question if there is one,
	 *  otherwise the string based question.
	 * @return the question phrase
	 */
	public String getQuestion() {
		// A held question wins even if questionString is also set.
		if (question != null) {
			return question.getQuestion();
		} 
		
		// Null when neither form is set.
		return questionString;
		
	}
	
	
}
