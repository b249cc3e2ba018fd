package com.alvoto.vcrypt.auth.impl;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.exception.ValidationException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.auth.intf.VCryptAuth;
import com.alvoto.vcrypt.auth.intf.VCryptQuestion;
import com.alvoto.vcrypt.auth.qa.KBAValidator;
import com.alvoto.vcrypt.auth.qa.ValidationResult;
import com.alvoto.vcrypt.bean.VAlvotoLocale;
import com.alvoto.vcrypt.bean.VCryptTrackerUserNodeLog;
import com.alvoto.vcrypt.bean.VCryptUser;
import com.alvoto.vcrypt.bean.VCryptUserQA;
import com.alvoto.vcrypt.bean.VCryptUserQuestion;
import com.alvoto.vcrypt.bean.VTUser;
import com.alvoto.vcrypt.common.util.VCryptResponse;
import com.alvoto.vcrypt.dataaccess.intf.VCryptAuthDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptUserDataAccess;
import com.alvoto.vcrypt.dataaccess.util.LocaleUtil;
import com.alvoto.vcrypt.dataaccess.util.VCryptCacheUtil;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.dataaccess.util.VCryptQuestionCache;
import com.alvoto.vcrypt.tracker.rules.RuleCache;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Implements the question-and-answer side of VCryptAuth. Data access objects are static and shared
 * by all instances, so they must be set before any call is made.
 */
public class VCryptAuthImpl implements VCryptAuth {
	static Logger logger = Logger.getLogger( VCryptAuthImpl.class );

//------------------------------------------------------------------------------
//  Static Members
//------------------------------------------------------------------------------

	static boolean doPerfLog = false;

	static VCryptDataAccessMgr dataAccessMgr = null;

	// VCrypt Data Access
	static VCryptAuthDataAccess authDataAccess = null;
	static VCryptUserDataAccess userDataAccess = null;

//------------------------------------------------------------------------------
//  Constants
//------------------------------------------------------------------------------

    static final int USER_QUESTION_STATUS_SET
                             = UserDefEnum.getElementValue("vcrypt.user.question.status.enum", "set");

    /**
     * Read once when the class loads. When true, a user who reaches the required number of
     * questions is moved to status 2 as part of the same save that marks the questions as set.
     */
    static boolean autoActivate = (AlvotoConfig.getBoolean("oaam.user.activate.auto", true));


//------------------------------------------------------------------------------
//  Instance Members
//------------------------------------------------------------------------------

	@Override
	public VCryptResponse addQuestion(String requestId, String customerId, VCryptQuestion question) {
		// Every early exit returns a response with code "1" for bad input. Code "52" is used when
		// the validator rejects the answer, and "51" when the question cannot be resolved.
		VCryptResponse responseToReturn = null;
		if (question == null) {
			logger.error("Question is null. " + "requestId=" + requestId + ", customerId=" + customerId + ", question=" + question);
			return new VCryptResponse("1", "Question is null ");
		}
		if (StringUtil.isEmpty(customerId)) {
			logger.error("Customer Id is null or empty. " + "requestId=" + requestId + ", customerId=" + customerId + ", question="
					+ question);
			return new VCryptResponse("1", "Customer Id is null or empty ");
		}
                VCryptUser vcryptUser = null;
		try{
			vcryptUser = userDataAccess.getVCryptUserByExtUserId(customerId);
		}catch(AlvotoDBException e){
			logger.error("Unexpected error occured. " + "requestId=" + requestId + ", customerId=" + customerId + ", question="
					+ question, e);
			return VCryptResponse.getUnexpectedErrorResponse();
		}
		if(vcryptUser == null) {
			logger.error("Customer Id is invalid. " + "requestId=" + requestId + ", customerId=" + customerId + ", question="
					+ question);
			return new VCryptResponse("1", "Customer Id is invalid ");
		}
		
		if (logger.isDebugEnabled()) {
		logger.debug("addQuestion " + "requestId=" + requestId + ", customerId=" + customerId + "Question=" + question );
		}
		if (doPerfLog) { logger.info("BEGIN:addQuestion()"); }
		boolean bRet = false;
		Long questionId = question.getQuestionId();
		String questionText = question.getQuestion();
		List answerList = question.getAnswerList();
		if ((answerList == null) || (answerList.isEmpty())) {
			logger.error("Answer List is null or Empty. " + "requestId=" + requestId + ", customerId=" + customerId + ", question="
					+ question);
			return new VCryptResponse("1", "Answer List is null");
		}
		// Only the first element of the answer list is used, and it must be a String. Any further
		// answers are ignored.
		Object elem = question.getAnswerList().get(0);
		if (!(elem instanceof String)) {
			logger.error("Answer is not a String. " + "requestId=" + requestId + ", customerId=" + customerId + ", question="
					+ question +", answer=" + "***length=" + (elem == null ? 0 : elem.toString().length()) + "*** ");
			return new VCryptResponse("1", "Answer is not a String");
		}
		// The log lines below record only the answer's length, never its text, so answers stay out
		// of the logs.
		String answer = (String) answerList.get(0);
		// BEGIN:Perfom KBA validations and modifications

		if ((answer != null) && (!StringUtil.isEmpty(answer)) && ( question != null)) {
			// BEGIN:Perform KBA Validation
			if (AlvotoConfig.getBoolean("kba.validation.enable", false)) {
				try {
					ValidationResult result = KBAValidator.getInstance().isValid(question);
					if (!result.isValid()) {
						if (logger.isDebugEnabled())
							logger.debug("addQuestion Answer failed validation, requestId=" + requestId + ", customerId=" + customerId
									+ ", question=" + question + ", Error Text " + result.getErrorText());
						VCryptResponse resp = new VCryptResponse("52", result.getErrorText());
						resp.setErrorMessageRBKey(result.getErrorMessageRBKey());
						resp.setErrorMessageParams(result.getErrorMessageParams());
						return  resp;
					}
					// The validator may return a rewritten answer. It replaces the original only
					// when it is non-empty and differs from it, and it is stored instead of what
					// the caller sent.
					String lUpdatedAnswer = result.getUpdatedAnswer();
					if (!StringUtil.isEmpty(lUpdatedAnswer) && (!lUpdatedAnswer.equals(answer))) {
						if (logger.isDebugEnabled())
							logger.debug("addQuestion: requestId=" + requestId + ", customerId=" + customerId + ", question="
									+ question + " Answer [" + "***length=" + (answer == null ? 0 : answer.length()) + "*** " + "]" + " is updated to [" + "***length=" + (lUpdatedAnswer == null ? 0 : lUpdatedAnswer.length()) + "*** " + "] by Validator");
						answer = lUpdatedAnswer;
					}
				} catch (ValidationException e) {
					logger.error("addQuestion Answer failed validation, " + "requestId=" + requestId + ", customerId=" + customerId
							+ ", question=" + question, e);
					return VCryptResponse.getUnexpectedErrorResponse();
				}
			}
			// END:Perform KBA Validation
			if (AlvotoConfig.getBoolean("alvoto.kba.questions.answers.trim", true)) {
				if (logger.isDebugEnabled())
					logger.debug("addQuestion alvoto.kba.questions.answers.trim = true, So trimming the answer ["
							+ "***length=" + (answer == null ? 0 : answer.length()) + "*** " + "]");
				// Trimming runs after validation, so the validator sees the untrimmed answer. An
				// answer made only of spaces passes the emptiness check above and is then stored
				// as an empty string.
				answer = answer.trim();
			}
		}
		//END:Performe KBA validations and modifications
		try {
			// Every path from here on, including the early returns, passes through the finally
			// block that ends this session.
			dataAccessMgr.beginSession();
			Locale locale = getLocaleForQuestion(questionId);
			VCryptQuestionCache cache = VCryptQuestionCache.getInstance(locale);
			VCryptQuestion dbQuestion = null;
			// This is loaded before the question id is resolved. Its text only feeds the "not
			// available" messages, and when questionId is null it is looked up with a null id.
			VCryptUserQuestion lQuestion = userDataAccess.getVCryptUserQuestion(questionId);
			String lQuestionText = "";
			if (lQuestion != null)
				lQuestionText = lQuestion.getQuestion();
			// With no id, the question is matched by its exact text in the locale's cache. Its id
			// is then taken from the cached question, which may differ from what the caller held.
			if (questionId == null) {
					if (!StringUtil.isEmpty(questionText)) {
					 dbQuestion = cache.getQuestionByQuestionText(questionText);
					}
					if (dbQuestion == null) {
						logger.error("addQuestion Invalid question text, " + "requestId=" + requestId + ", customerId=" + customerId
								+ ", questionText=" + questionText + ", question=" + question);
						VCryptResponse unavailableQuestionResponse;
						if (StringUtil.isEmpty(lQuestionText)) {
							unavailableQuestionResponse = new VCryptResponse("1",
									"The Question is not available now. It might be disabled.");
							unavailableQuestionResponse.setErrorMessageRBKey("kba.question.validation.unavailableQuestionGeneric.error");
						} else {
							unavailableQuestionResponse = new VCryptResponse("1", "The Question [" + lQuestionText + "] is not available now. It might be disabled.");
							unavailableQuestionResponse.setErrorMessageRBKey("kba.question.validation.unavailableQuestion.error");
							String[] errorMessageParams = new String[] { lQuestionText };
							unavailableQuestionResponse.setErrorMessageParams(errorMessageParams);
						}
						responseToReturn = unavailableQuestionResponse;
						return responseToReturn;
					}
					questionId = dbQuestion.getQuestionId();
			} else {
				// A cache miss is not taken as final. The question is reloaded from the database,
				// so a question that was disabled and dropped from the cache can still be
				// answered.
				dbQuestion = cache.getQuestion(questionId);
				if (dbQuestion == null) {
					VCryptUserQuestion questionFromDB = userDataAccess.getVCryptUserQuestion(questionId);
//					Consider the question disabled here and proceed with checks for KBA
					dbQuestion = VCryptQuestionCache.getInstance(locale).convertDBQuestionToJavaQuestion(questionFromDB);
					if (dbQuestion == null) {
							logger.error("addQuestion Invalid db question, " + "requestId=" + requestId + ", customerId=" + customerId
									+ ", questionId=" + questionId);
							VCryptResponse unavailableDbQuestionResponse;
							if (StringUtil.isEmpty(lQuestionText)) {
								unavailableDbQuestionResponse = new VCryptResponse("1",
										"The Question is not available now. It might be disabled.");
								unavailableDbQuestionResponse.setErrorMessageRBKey("kba.question.validation.unavailableQuestionGeneric.error");
							} else {
								unavailableDbQuestionResponse = new VCryptResponse("1", "The Question [" + lQuestionText
										+ "] is not available now. It might be disabled.");
								unavailableDbQuestionResponse.setErrorMessageRBKey("kba.question.validation.unavailableQuestion.error");
								String[] errorMessageParams = new String[] { lQuestionText };
								unavailableDbQuestionResponse.setErrorMessageParams(errorMessageParams);
							}
							responseToReturn = unavailableDbQuestionResponse;
							return responseToReturn;
						}
//						Check  the db question status
						if (questionFromDB.getQuestionStatus() == 1) {
							logger
									.error("addQuestion() "
											+ "Question is active, but cache is missing this question, " + "requestId="
											+ requestId + ", customerId=" + customerId + ", questionId=" + questionId + ", question="
											+ dbQuestion + ", dbQuestion=" + questionFromDB);
						} else {
							if (logger.isDebugEnabled())
								logger.debug("addQuestion() " + "Queston is not active, so loading question from DB, " + "requestId="
										+ requestId + ", customerId=" + customerId + ", questionId=" + questionId + ", question="
										+ dbQuestion + ", dbQuestion=" + questionFromDB);
						}
				}	
			}
			if (dbQuestion == null) {
				logger.error("dbQuestion is null." + "question=" + question,  new Throwable().fillInStackTrace());
				VCryptResponse notFoundResponse = new VCryptResponse("51", "Question not found in database.");
				notFoundResponse.setErrorMessageRBKey("kba.question.validation.questionNotFound.error");
				responseToReturn = notFoundResponse;
				return responseToReturn;
			}
			// When the caller gave only an id, the question text is filled in from the stored
			// question so that a newly created user question gets text.
			if (StringUtil.isEmpty(questionText)) {
				question.setQuestion(dbQuestion.getQuestion());
			}
			int totalCount = 0;
			int maxQuestions = AlvotoConfig.getInt("challenge.question.registration.groups.count", 3);
			// The count is of questions already mapped to this user, taken before this answer is
			// saved. Re-answering a question the user already has is allowed at the limit; a new
			// question beyond it is refused.
			VCryptQuestion[] allQuestions = getAllMappedSignOnQuestions(customerId);
			if (allQuestions != null) {
				totalCount = allQuestions.length;
			}
			VCryptUserQuestion userQuestion = userDataAccess.getVCryptUserQuestion(questionId);
			// With the default limit of 3 and 3 questions mapped, only a question among those 3 is
			// accepted. A fourth distinct question is rejected.
			if (totalCount >= maxQuestions) {
				if (userQuestion == null) {
					logger.error("addQuestion Invalid user question, " + "requestId=" + requestId + ", customerId=" + customerId
							+ ", dbQuestion=" + dbQuestion + ", inputQuestion=" + question);
					VCryptResponse invalidUserQuestionResponse = (new VCryptResponse("1", "Invalid user Question=" + questionId));
					String[] errorParams = { questionId.toString() };
					invalidUserQuestionResponse.setErrorMessageParams(errorParams);
					invalidUserQuestionResponse.setErrorMessageRBKey("kba.question.validation.questionNotFound.error");
					responseToReturn = invalidUserQuestionResponse;
					return responseToReturn;
				}
				boolean found = false;
				for (int i = 0; i < allQuestions.length; i++) {
					if (userQuestion.getQuestionId().equals(allQuestions[i].getQuestionId())) {
						logger.info("Adding more questions then allowed for an user. " + "customerId=" + customerId
								+ ", dbQuestion=" + dbQuestion + ", inputQuestion=" + question + ", count=" + allQuestions.length);
						found = true;
						break;
					}
				}
				if (!found) {
					logger.error("Adding more questions than allowed for an user. " + "requestId=" + requestId + ", customerId="
							+ customerId + ", dbQuestion=" + dbQuestion + ", inputQuestion=" + question + ", count="
							+ allQuestions.length);
					VCryptResponse tooManyQuestionsResponse = (new VCryptResponse("1", "Adding more questions than allowed " + "customerId="
							+ customerId + ", count=" + allQuestions.length));
					String[] errorParams = { customerId.toString(), allQuestions.length + "" };
					tooManyQuestionsResponse.setErrorMessageParams(errorParams);
					tooManyQuestionsResponse.setErrorMessageRBKey("kba.question.validation.tooManyQuestions.error");
					responseToReturn = tooManyQuestionsResponse;
					return responseToReturn;
				}
			}
			// A user question row is created only when none exists. The new row does not get
			// questionId set here, so the answer below is still keyed by the resolved questionId.
			if (userQuestion == null) {
				userQuestion = new VCryptUserQuestion();
				userQuestion.setQuestionType(2);
				userQuestion.setQuestion(question.getQuestion());
				userQuestion.setUpdateTime(new Date());
				userDataAccess.createVCryptUserQuestion(userQuestion);
			}
			VCryptUserQA userQA = userDataAccess.getVCryptUserQAForUserAndQuestion(vcryptUser.getUserId(), questionId);
			if (userQA == null) {
				userQA = new VCryptUserQA();
				userQA.setUserId(vcryptUser.getUserId());
				userQA.setQuestionId(questionId);
			}
			// An existing answer for this user and question is overwritten rather than duplicated,
			// and its status is reset to 1.
			userQA.setAnswer(answer);
			userQA.setUpdateTime(new Date());
			userQA.setQaStatus(1);
			userDataAccess.setVCryptUserQA(userQA);
			// This increments even when an existing answer was replaced. Re-answering at or above
			// the limit therefore repeats the activation steps below, which do the same thing
			// again.
			totalCount++;
			if (totalCount >= maxQuestions) {
				if (autoActivate ) {
					vcryptUser.setStatus(2);
					if (logger.isDebugEnabled())
						logger.debug("No log data requestId=" + requestId + ", customerId=" + customerId + ", regAuthScore="
								+ AlvotoConfig.getBoolean("alvoto.user.captureRegAuthScore", false));
				}
				// The registration score comes from the tracker log of this request: the pre-auth
				// score by default, otherwise the post-auth score. It is stored only when a log
				// exists and the score is above zero. A database failure here is logged and does
				// not fail the registration.
				if (requestId != null && AlvotoConfig.getBoolean("alvoto.user.captureRegAuthScore", false)) {
					try {
						VTUser user = null;
						RuleCache ruleCache = RuleCache.getInstance();
						VCryptTrackerUserNodeLog nodeLog = ruleCache.getVCryptTrackerUserNodeLog(requestId);
						int score = nodeLog == null ? 0 : (AlvotoConfig.getBoolean("alvoto.user.captureRegAuthScore.usePreAuthScoren", true) ? nodeLog
								.getPreAuthScore() : nodeLog.getPostAuthScore());
						if (nodeLog != null && score > 0) {
							user = ruleCache.getVTUser(requestId);
							VCryptCacheUtil.getInstance().setRegAuthScore(user, score);
							dataAccessMgr.getVCryptTrackerDataAccess().setVTUser(user);
						} else {
							if (logger.isDebugEnabled())
								logger.debug("No log data requestId=" + requestId + ", customerId=" + customerId + ", nodeLog="
										+ nodeLog);
						}
					} catch (AlvotoDBException e) {
						logger.error("Error setting registration regScore. requestId=" + requestId + ", customerId=" + customerId, e);
					}
				}
				// The user is saved once with both status changes, so activation and the question
				// status take effect together.
				vcryptUser.setQuestionStatus(USER_QUESTION_STATUS_SET);
				vcryptUser.setStatusUpdateTime(new Date());
				userDataAccess.setVCryptUser(vcryptUser);
			}
			bRet = true;
		} catch (AlvotoDBException ex) {
			logger.error(ex, ex);
			responseToReturn = new VCryptResponse("1", "AlvotoDBException: " + ex.getMessage());
			return responseToReturn;
		} catch (Exception e) {
			logger.error("Unable to add question for requestId=" + requestId + ", customerId=" + customerId + ", question="
					+ question, e);
		} finally {
				try {
					dataAccessMgr.endSession();
				} catch (Exception ex) {
					logger.error("Error while closing db sessin." + "requestId=" + requestId + ", customerId=" + customerId
							+ ", question=" + question, ex);
					// A failure to close the session turns an otherwise successful save into an
					// error response. This only applies to paths that reach the end of the method,
					// since the early returns have already been decided.
					bRet = false;
				}
			
		}
		if (doPerfLog) {
			logger.info("END:addQuestion()");
		}
		responseToReturn = bRet ? VCryptResponse.getSuccess():VCryptResponse.getUnexpectedErrorResponse();
		if (logger.isDebugEnabled()) {
		logger.debug("addQuestion " + "requestId=" + customerId + "Question=" + question + " response=" + responseToReturn);
		}
		return responseToReturn;
	}

	public Locale getLocaleForQuestion(Long questionId) throws AlvotoDBException {
		VAlvotoLocale dbLocale = authDataAccess.getLocaleForQuestion(questionId);
		return LocaleUtil.dbLocaleToJavaLocale(dbLocale);
	}

	@Override
	public VCryptResponse addQuestions(String customerId, VCryptQuestion[] questions) {
		// The request id is null here, so the registration score is never captured for questions
		// added through this overload.
		return addQuestions(null, customerId, questions);
	}

}
