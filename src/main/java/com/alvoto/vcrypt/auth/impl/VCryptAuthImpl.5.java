package com.alvoto.vcrypt.auth.impl;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.auth.intf.VCryptAuth;
import com.alvoto.vcrypt.auth.intf.VCryptLocale;
import com.alvoto.vcrypt.auth.intf.VCryptQuestion;
import com.alvoto.vcrypt.bean.VCryptUser;
import com.alvoto.vcrypt.bean.VCryptUserQA;
import com.alvoto.vcrypt.bean.VCryptUserQuestion;
import com.alvoto.vcrypt.common.util.VCryptResponse;
import com.alvoto.vcrypt.dataaccess.intf.VCryptUserDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.dataaccess.util.VCryptQuestionCache;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class VCryptAuthImpl implements VCryptAuth {
	
	static Logger logger = Logger.getLogger(VCryptAuthImpl.class);
	static boolean doPerfLog = false;
	static VCryptDataAccessMgr dataAccessMgr = null;
	static VCryptUserDataAccess userDataAccess = null;
	/**
	 * Resolved once at class load from the user-defined enum; every path that removes questions
	 * writes this value back to the user.
	 */
	final static int USER_QUESTION_STATUS_NOT_SET = UserDefEnum.getElementValue("vcrypt.user.question.status.enum", "not_set");
	//When set, deleting all questions puts the user back into pending status.
	static boolean setUserStatusPendingOnDelete = AlvotoConfig.getBoolean("alvoto.user.questions.setUserStatusPendingOnDelete",true);

	@Override
	public VCryptQuestion [][] getSignOnQuestions(String customerId, VCryptLocale aLocale) {
		if(aLocale == null) {
			return null;
		} 
		if(customerId == null) {
			return null;
		}
		
		return getSignOnQuestions(customerId, aLocale.getLocale());
	}

	/**
	 * Looks the user up by external id, then by login id, and creates one if neither exists and
	 * auto-creation is on (default true). Creation failures are only logged; the questions still
	 * come from the locale cache. Returns null only when that locale has no cache.
	 */
	public VCryptQuestion [][] getSignOnQuestions(String customerId, Locale aLocale) {
		try {
			if(doPerfLog) logger.info("BEGIN:getSignOnQuestions()");
			VCryptUser vcryptUser = userDataAccess.getVCryptUserByExtUserId(customerId);
			if(vcryptUser == null) {
				vcryptUser = userDataAccess.getVCryptUserByLoginId(customerId);
				if(vcryptUser == null) {
					boolean createUser = AlvotoConfig.getBoolean("vcrypt.user.create.auto", true);
					if(createUser) {
						logger.info("Auto provisioning user with customerId=" + customerId);
						vcryptUser = new VCryptUser();
						vcryptUser.setLoginId(customerId);
						// A fixed placeholder password is stored for users created here.
						vcryptUser.setPassword("__nologin__");
						vcryptUser = userDataAccess.createVCryptUser(vcryptUser);
					}
				}
			}
		} catch (Exception e) {
			logger.error("Unable to auto create the user: "+customerId, e);
		}
		
		VCryptQuestionCache questionCache = VCryptQuestionCache.getInstance(aLocale);
		if(questionCache == null) {
			return null;
		}
		if(doPerfLog) logger.info("END:getSignOnQuestions()");
		return questionCache.getSignOnQuestions(customerId);
	}

	@Override
	public VCryptQuestion[] getAllMappedSignOnQuestions(String customerId) {
		try {
			if(logger.isDebugEnabled()) logger.debug("getAllMappedSignOnQuestions customerId=" + customerId);
			if(doPerfLog) logger.info("BEGIN:getAllMappedSignOnQuestions()");
			if(StringUtil.isEmpty(customerId)) {
				logger.error("getAllMappedSignOnQuestions() got null or empty customer Id");
				if(doPerfLog) logger.info("END:getAllMappedSignOnQuestions()");
				return null;
			}
			
			// get user
			VCryptUser vcryptUser = userDataAccess.getVCryptUserByExtUserId(customerId);
			if(vcryptUser == null) {
				return null;
			}
			
			List userQuestions = userDataAccess.getVCryptUserQAs(vcryptUser.getUserId());
			if(userQuestions == null) {
				return null;
			}

			// need to get cache per each question potentially to support different locales per question
			VCryptQuestion [] ret = new VCryptQuestion[userQuestions.size()];
			// Entries of ret stay null for question ids that neither the cache nor the database
			// can resolve; callers must handle null elements.
			for(int i = 0; i < ret.length; i++) {
				VCryptUserQA userQA = (VCryptUserQA) userQuestions.get(i);
				// Each question may belong to a different locale, so the cache is looked up per
				// question rather than once for the whole list.
				VCryptQuestionCache questionCache = VCryptQuestionCache.getInstance(getLocaleForQuestion(userQA.getQuestionId()));
				VCryptQuestion question = questionCache.getQuestion(userQA.getQuestionId());

				if(question == null) {
					// our question cache was missing this question, so lets load this from the DB instead
					// this is a slow path
					VCryptUserQuestion questionFromDB = userDataAccess.getVCryptUserQuestion(userQA.getQuestionId());
					question = questionCache.convertDBQuestionToJavaQuestion(questionFromDB);
					if(question == null) {
						logger.error("getAllMappedSignOnQuestions() Invalid question Id, customerId=" + customerId + 
								", userQA.getQuestionId()=" + userQA.getQuestionId());
					}
					else if(questionFromDB.getQuestionStatus() == 1) {
						// question came from DB query, but its active, log error because the cache should have had it
						logger.error("getAllMappedSignOnQuestions() Question is active, but cache is missing this question, customerId=" + customerId + 
								", userQA.getQuestionId()=" + userQA.getQuestionId() + ", question=" + question + ", dbQuestion=" + questionFromDB);
					}
					else {
						// question came from DB query, but its not active, nothing wrong about that
						if(logger.isDebugEnabled()) {
							logger.debug("getAllMappedSignOnQuestions() Queston is not active, so loading question from DB, customerId=" + customerId + 
									", userQA.getQuestionId()=" + userQA.getQuestionId() + ", question=" + question + ", dbQuestion=" + questionFromDB);
						}
					}
				}
				ret[i] = question;
			}
			
			// The END perf line is not logged on this success path, only on the early-return and
			// exception paths.
			return ret;
		} catch (Exception e) {
			logger.error("Unable to get mapped questions for login id: "+customerId, e);
			if(doPerfLog) logger.info("END:getAllMappedSignOnQuestions()");
			return null;
		}
	}

    /**
     * Removes QAs in status 1 and 2, then demotes status-4 QAs to status 2. The order matters: if
     * the demotion ran first, the rows it moves to 2 would be deleted by the first step. Each step
     * opens and closes its own session, so a failure in the second leaves the first step's
     * deletions in place.
     */
    private void deleteOldPickSet(String customerId){
        List status = new ArrayList();
        status.add(Integer.valueOf(1));
        status.add(Integer.valueOf(2));
        deleteVCryptUserQAByCustomerIdAndStatus(customerId, status);
        movePickSetFromWaitToDisabled(customerId);
    }

    private boolean deleteVCryptUserQAByCustomerIdAndStatus(String customerId, List status) {
		try {
			if(logger.isDebugEnabled()) logger.debug("deleteVCryptUserQAByCustomerIdAndStatus customerId=" + customerId);
			if(doPerfLog) logger.info("BEGIN:deleteVCryptUserQAByCustomerIdAndStatus()");
			if(StringUtil.isEmpty(customerId)) {
				logger.error("deleteVCryptUserQAByCustomerIdAndStatus() got null or empty customer Id");
				if(doPerfLog) logger.info("END:deleteVCryptUserQAByCustomerIdAndStatus()");
				return false;
			}
			// The session begins only after the empty-id check, yet endSession in finally runs on
			// every path, including that early return.
			dataAccessMgr.beginSession();
			
			// get user
			VCryptUser vcryptUser = userDataAccess.getVCryptUserByExtUserId(customerId);
			if(vcryptUser == null) {
				return false;
			}
			
			// After the delete, the user's question status is reset no matter how many rows
			// matched, even when none did.
			userDataAccess.deleteVCryptUserQAByUserIdAndStatus(vcryptUser.getUserId(), status);
			
			// since we deleted questions, so lets reset question status
			vcryptUser.setQuestionStatus(USER_QUESTION_STATUS_NOT_SET);
			
			vcryptUser.setStatusUpdateTime(new Date());
			userDataAccess.setVCryptUser(vcryptUser);
			
			return true;
		} catch (Exception e) {
			logger.error("Unable to delete mapped questions for login id: "+customerId, e);
			if(doPerfLog) logger.info("END:deleteAllSignOnQuestions()");
			return false;
		} finally {
			// A failure while closing the session is only logged, so the boolean result reflects
			// the work done in the try block alone.
			try { dataAccessMgr.endSession(); } catch(Exception e){ logger.info("Error closing db session.", e); }
		}
	}

    private boolean movePickSetFromWaitToDisabled(String customerId) {
		try {
			if(logger.isDebugEnabled()) logger.debug("movePickSetFromWaitToDisabled customerId=" + customerId);
			if(doPerfLog) logger.info("BEGIN:movePickSetFromWaitToDisabled()");
			if(StringUtil.isEmpty(customerId)) {
				logger.error("movePickSetFromWaitToDisabled() got null or empty customer Id");
				if(doPerfLog) logger.info("END:movePickSetFromWaitToDisabled()");
				return false;
			}
			dataAccessMgr.beginSession();
			
			// get user
			VCryptUser vcryptUser = userDataAccess.getVCryptUserByExtUserId(customerId);
			List list = null;
			List status = new ArrayList();
			status.add(Integer.valueOf(4));
			if(vcryptUser == null) {
				return false;
			}
			list = userDataAccess.getVCryptUserQAs(vcryptUser.getUserId(),status);
			// Throws if getVCryptUserQAs returns null; the catch then logs the error and returns
			// false.
			for(int i = 0; i < list.size(); i++){
                VCryptUserQA userQA = (VCryptUserQA) list.get(i);
                // Status-4 QAs become status 2, the same value deleteOldPickSet removes, so a
                // later call of deleteOldPickSet would delete them.
                userQA.setQaStatus(2);
                userQA.setUpdateTime(new Date());
                userDataAccess.setVCryptUserQA(userQA);
            }
			
			return true;
		} catch (Exception e) {
			logger.error("Unable to change status for login id: "+customerId, e);
			if(doPerfLog) logger.info("END:movePickSetFromWaitToDisabled()");
			return false;
		} finally {
			try { dataAccessMgr.endSession(); } catch(Exception e){ logger.info("Error closing db session.", e); }
		}
	}
	
	@Override
	public boolean deleteAllSignOnQuestions(String customerId) {
		try {
			if(logger.isDebugEnabled()) logger.debug("deleteAllSignOnQuestions customerId=" + customerId);
			if(doPerfLog) logger.info("BEGIN:deleteAllSignOnQuestions()");
			if(StringUtil.isEmpty(customerId)) {
				logger.error("deleteAllSignOnQuestions() got null or empty customer Id");
				if(doPerfLog) logger.info("END:deleteAllSignOnQuestions()");
				return false;
			}
			dataAccessMgr.beginSession();
			
			// get user
			VCryptUser vcryptUser = userDataAccess.getVCryptUserByExtUserId(customerId);
			if(vcryptUser == null) {
				return false;
			}
			
			// The user's status is set to 1 only when the configuration flag is on, while the
			// question status is reset on every successful delete.
			userDataAccess.resetVCryptUserQuestions(vcryptUser.getUserId());
			
			// since we deleted all questions, so lets reset question status
			if ( setUserStatusPendingOnDelete ){
				vcryptUser.setStatus(1);
			}

			vcryptUser.setQuestionStatus(USER_QUESTION_STATUS_NOT_SET);
			
			vcryptUser.setStatusUpdateTime(new Date());
			userDataAccess.setVCryptUser(vcryptUser);
			
			return true;
		} catch (Exception e) {
			logger.error("Unable to delete mapped questions for login id: "+customerId, e);
			if(doPerfLog) logger.info("END:deleteAllSignOnQuestions()");
			return false;
		} finally {
			try { dataAccessMgr.endSession(); } catch(Exception e){ logger.info("Error closing db session.", e); }
		}
	}

	@Override
	public VCryptResponse addQuestion(String customerId, VCryptQuestion question) {
		// Passes a null first argument to a three-argument overload.
		return this.addQuestion(null, customerId, question);
	}
	
}
