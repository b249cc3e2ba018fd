/*
 * Keeps one cache per locale of questions, filtered by status and type and grouped by category,
 * and uses it to give each user a grouped pick-set of sign-on questions. loadQuestions fills the
 * shuffled category arrays and a raw row list, and loadTrimmedQuestionList turns those rows into a
 * normalized upper-case text list. Both run at construction and again, in that order, when
 * DBCacheMonitor reports a change of the question cache type. getSignOnQuestions reuses a user's
 * saved question ids when their count matches the configured size; otherwise it builds a set
 * through a configurable QuestionSetBuilder, retries on duplicates and stores the result. The
 * static lock s_lock guards the instance map and the swap of the category arrays.
 */
package com.alvoto.vcrypt.dataaccess.util;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.AlvotoLocale;
import com.alvoto.common.util.AlvotoUtil;
import com.alvoto.common.util.GenericCallBack;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.auth.intf.VCryptLocale;
import com.alvoto.vcrypt.auth.intf.VCryptQuestion;
import com.alvoto.vcrypt.bean.VCacheStatus;
import com.alvoto.vcrypt.bean.VCryptUser;
import com.alvoto.vcrypt.bean.VCryptUserQA;
import com.alvoto.vcrypt.bean.VCryptUserQuestion;
import com.alvoto.vcrypt.bean.VQuestionCategory;
import com.alvoto.vcrypt.dataaccess.intf.VCryptKbaDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptUserDataAccess;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Caches the active questions per locale and builds question pick-sets for
 * users. The cache is reloaded by DBCacheMonitor when the question cache
 * changes. An instance should not be cached as it may get out of sync with db.
 * Always fetch using getInstance(locale) on this class.
 * 
 * @see com.alvoto.vcrypt.dataaccess.util.DBCacheMonitor
 */
public class VCryptQuestionCache {
	static {
		// Runs once when the class is initialized, so a single callback registered with
		// DBCacheMonitor covers every instance created later.
		VCryptQuestionCacheGenericCallback cb = new VCryptQuestionCacheGenericCallback();
		cb.register();
	}

    /**
     * When true, loadQuestions logs BEGIN and END markers at info level around each reload.
     */
    static boolean doPerfLog = false;

	static Logger logger = Logger.getLogger(VCryptQuestionCache.class);

	VCryptDataAccessMgr m_dataAccessMgr = null;

	/**
	 * Guards writes to instances and the joint swap of m_questions with its two index fields;
	 * lookups copy the array reference under it and scan outside it.
	 */
	static Object s_lock = new Object();

	/**
	 * Maps each Locale to its single cache; entries are added only inside getInstance while s_lock
	 * is held.
	 */
	static final Map instances = new HashMap();

	/**
	 * Null when the last successful load found no rows; otherwise its rows are the kept categories
	 * in shuffled order.
	 */
	VCryptQuestion[][] m_questions = null; /*
											 * For each index , represents a set
											 * of questions from the same
											 * category
											 */

	List mQuestionList;
	
	/**
	 * Holds upper-cased question texts normalized by trimQuestion, in a synchronized list created
	 * by the constructor; it allows duplicates and is also edited by the add, update and remove
	 * methods. mQuestionList above holds the raw query rows only until loadTrimmedQuestionList
	 * consumes them and sets it to null.
	 */
	List trimmedQuestionList ;

	/**
	 * Each new QuestionSetBuilder receives this value, and the value is then incremented, so
	 * successive builders get successive starting values.
	 */
	int m_idxCurrCategory = 0; /*
								 * Which category of the question is currently
								 * give away
								 */

	int[] m_idxCurrQuestion = null; /*
									 * For each index, represents which is the
									 * next Question to give away
									 */

	Locale locale;

	/**
	 * Looked up by name from the user-defined enum once, at class load.
	 */
	static final int USER_QUESTION_STATUS_NOT_SET = UserDefEnum.getElementValue("vcrypt.user.question.status.enum",
			"not_set");

	/**
	 * Reloads every cached locale when DBCacheMonitor signals a change to the question cache type;
	 * events for any other cache type are only logged.
	 */
	private static class VCryptQuestionCacheGenericCallback implements GenericCallBack {
		int m_questionCacheType = -1;

		public VCryptQuestionCacheGenericCallback() {
			m_questionCacheType = UserDefEnum.getElementValue("vcrypt.cache.type.enum", "user_questions");
		}

		@Override
		public void processRequest(String eventId, Object obj) {
			logger.info("Cache update for question instances. eventId=" + eventId + ", obj=" + obj);
			// obj is cast to VCacheStatus without a check, so the monitor has to deliver that
			// type.
			if (((VCacheStatus) obj).getCacheType() == m_questionCacheType) {
				ArrayList cacheList;
				// The instances are copied under the lock, so the database reloads below run
				// without holding s_lock for their whole length.
				synchronized (s_lock) {
					cacheList = new ArrayList(instances.values());
				}
				for (Iterator iter = cacheList.iterator(); iter.hasNext();) {
					VCryptQuestionCache eachCache = (VCryptQuestionCache)iter.next();
					// Order matters: loadQuestions refills mQuestionList, which
					// loadTrimmedQuestionList reads and then sets to null.
					eachCache.loadQuestions();
					eachCache.loadTrimmedQuestionList();
				}
			} else {
				logger.fatal("Invalid processRequest. eventId=" + eventId + ", obj=" + obj.toString());
			}
		}

		public void register() {
			// Ties this callback to the question cache type looked up in the constructor.
			DBCacheMonitor.getInstance().monitorCache(m_questionCacheType, this);
		}

	}

	/*
	 * one instance per locale
	 */
	public static VCryptQuestionCache getInstance(Locale aLocale) {
		// Double-checked lookup: the first get avoids the lock on the common path, and the second
		// get, under s_lock, stops two threads from creating caches for the same locale. If
		// construction throws, the error is logged, nothing is stored and null is returned, so the
		// next call tries again.
		VCryptQuestionCache instance = (VCryptQuestionCache) instances.get(aLocale);
		if (instance == null) {
			synchronized (s_lock) {
				instance = (VCryptQuestionCache) instances.get(aLocale);
				if (instance == null) {
					try {
						instance = new VCryptQuestionCache(aLocale);
						instances.put(aLocale, instance);
					} catch (Exception e) {
						logger.error("Exception while constructing VCryptQuestionCache", e);
					}
				}
			}
		}
		return instance;
	}

	/**
	 * Loads immediately. trimmedQuestionList has to exist before loadTrimmedQuestionList runs,
	 * which is why it is created first.
	 */
	private VCryptQuestionCache(Locale aLocale) throws AlvotoDBException {
		
		locale = aLocale;
		m_dataAccessMgr = new VCryptDataAccessMgr();
		
		trimmedQuestionList = Collections.synchronizedList(new ArrayList());
		loadQuestions();
		loadTrimmedQuestionList();
		
	}

	/**
	 * Runs the query and groups the rows by category. It then drops categories whose
	 * VQuestionCategory status is not 1, shuffles the category order and picks a random start
	 * question for each category. Finally it swaps the three fields in under s_lock. Any exception
	 * is logged, and the previous arrays stay in place because they are only replaced at the end.
	 */
	private void loadQuestions() {
		try {
            if(doPerfLog) logger.info("BEGIN:VCryptQuestionCache.loadQuestions()");

			// The session begun here is ended in the finally block, even when the load fails.
			m_dataAccessMgr.beginSession();

			if (logger.isDebugEnabled()) {
				logger.debug("VCryptQuestionCache.loadQuestions()");
			}

			// Joins questions to locales by locale id. Keeps rows whose status and type equal the
			// given codes and whose locale key equals this locale's toString(), such as "en_US".
			// Ordering by category, then by question id, lets the loop below start a new group at
			// each category change.
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			dbQuery
					.setQueryString("select obj from VCryptUserQuestion obj, VAlvotoLocale locale");
			dbQuery.addCompareAttributes("obj.localeId",
					1, "locale.localeId");
			dbQuery.addCompare("obj.questionStatus",
					1, new Integer(1));
			dbQuery.addCompare("obj.questionType",
					1, new Integer(1));
			dbQuery.addCompare("locale.localeKey",
					1, locale.toString());
			dbQuery.addOrderBy("obj.categoryId", true);
			dbQuery.addOrderBy("obj.questionId", true);

			if (logger.isDebugEnabled()) {
				logger.debug("VCryptQuestionCache.loadQuestions(): DBQuery="
						+ dbQuery.toString());
			}

			List retList = m_dataAccessMgr.executeDBQuery(dbQuery);

			// Kept for loadTrimmedQuestionList, which has to run after this method.
			mQuestionList = retList ;
			
			if (logger.isDebugEnabled()) {
				logger
						.debug("VCryptQuestionCache.loadQuestions(): DB returned "
								+ retList.size() + " entries");
			}

			// With no rows, the arrays become null, so lookups return null and getQuestionCount
			// gives 0. mQuestionList is then an empty list, so loadTrimmedQuestionList leaves the
			// previous trimmed entries in place.
			if (retList.size() == 0) {
				m_questions = null; // Don't touch m_idxCurrCategory and
									// m_idxQuestion. They should change only
									// when the cache is successfuly loaded.
				return;
			}

			// Save questions from each category in a sub vector.
			Vector vecRet = new Vector();

			// Category loop
			VCryptUserQuestion userQuestion;
			Vector vecCategory;
			Long currCategory;
			VCryptKbaDataAccess lkbaDataAccess = null;
			VQuestionCategory lvuq = null;
			int idxCategory = 0;
			// idxList only advances inside the inner loop. Example: category ids [7,7,9,12,12,12]
			// give groups of 2, 1 and 3 questions, and each group starts at the first row of a new
			// category.
			for (int idxList = 0; idxList < retList.size();) {

				vecCategory = new Vector();
				userQuestion = (VCryptUserQuestion) retList.get(idxList);
				currCategory = userQuestion.getCategoryId();

				// Question loop - for a given category
				for (int idxQuestion = 0;;) {
					// Each row is converted for this locale and stored as its non-mutable
					// instance. The loop breaks at the end of the list or at the first row of
					// another category, leaving idxList on that row for the next group.
					VCryptQuestion question = convertDBQuestionToJavaQuestion(userQuestion);
					vecCategory.add(question.getNonMutableInstance());

					idxList++;
					if (idxList >= retList.size())
						break;
					userQuestion = (VCryptUserQuestion) retList.get(idxList);
					if (!userQuestion.getCategoryId().equals(currCategory))
						break;

					idxQuestion++;
				}
				// A group is kept only if its category exists and has status 1. Questions in
				// dropped groups are left out of the arrays, but they remain in mQuestionList and
				// so reach the trimmed list.
				lkbaDataAccess = m_dataAccessMgr.getVCryptKbaDataAccess();
				lvuq = lkbaDataAccess.getVQuestionCategory(currCategory);
				if (lvuq != null) {
					if (lvuq.getCategoryStatus() == 1 && vecCategory.size() > 0)
						vecRet.add(vecCategory);
				}

				idxCategory++;
			}

			// Load the sets of questions
			VCryptQuestion[][] questions = new VCryptQuestion[vecRet.size()][];
			int idxCurrCategory = AlvotoUtil.getRandomInt(questions.length);
			int[] idxCurrQuestion = new int[questions.length];
			// Each pass removes one remaining group from vecRet at a random index and puts it in
			// slot i, so every kept category lands in exactly one slot, in shuffled order. With
			// one group left, the index is forced to 0. idxCurrQuestion[i] gets a random starting
			// position inside that group.
			for (int i = 0; i < questions.length; i++) {
				int len = vecRet.size();
				int idx = (len == 1) ? 0 : AlvotoUtil
						.getRandomInt(len - 1);
				questions[i] = (VCryptQuestion[]) ((Vector) vecRet.remove(idx))
						.toArray(new VCryptQuestion[0]);
				idxCurrQuestion[i] = AlvotoUtil
						.getRandomInt(questions[i].length);
			}

			// All three fields change together under s_lock, so any reader holding the lock sees
			// values from the same load.
			synchronized (s_lock) {
				m_questions = questions;
				m_idxCurrCategory = idxCurrCategory;
				m_idxCurrQuestion = idxCurrQuestion;
			}
		} catch (Exception e) {
			logger.error("Error while populating questions cache: ", e);
		} finally {
			try {
				m_dataAccessMgr.endSession();
			} catch (Exception ex) {
				logger.error("Error while closing db session.", ex);
			}
            if(doPerfLog) logger.info("END:VCryptQuestionCache.loadQuestions()");
		}
	}

	/**
	 * Converts a database question to a VCryptQuestion for the locale of this cache
	 * 
	 * @param dbQuestion
	 *            the database question
	 * @return the converted question, or null if dbQuestion is null
	 */
	public VCryptQuestion convertDBQuestionToJavaQuestion(
			VCryptUserQuestion dbQuestion) {
		if (dbQuestion == null) {
			return null;
		}
		VCryptQuestion question = new VCryptQuestion();

		question.setQuestion(dbQuestion.getQuestion());
		question.setQuestionId(dbQuestion.getQuestionId());
		// The locale is taken from this cache, which matches the row because the query filters on
		// it.
		question.setLocale(new VCryptLocale(locale));

		return question;
	}

	/**
	 * Returns the number of category groups, not the number of questions; returns 0 when no load
	 * has found rows.
	 */
	public int getQuestionCount() {
		synchronized (s_lock) {
			return (m_questions == null) ? 0 : m_questions.length;
		}
	}

	/**
	 * Get the question object corresponding a question string
	 */
	public VCryptQuestion getQuestionByQuestionText(String questionText) {
		// Takes the array reference under s_lock and scans outside it; a reload replaces the
		// reference with new arrays, so the scan stays on one consistent set. The match is exact
		// and case-sensitive, and the first hit in category order wins.
		VCryptQuestion[][] questions;
		if (questionText == null) {
			return null;
		}
		synchronized (s_lock) {
			if (m_questions == null) {
				return null;
			}
			questions = m_questions;
		}

		for (int i = 0; i < questions.length; i++) {
			for (int j = 0; j < questions[i].length; j++) {
				String dbQuestion = questions[i][j].getQuestion();
				if (dbQuestion != null && dbQuestion.equals(questionText)) {
					return questions[i][j];
				}
			}

		}
		return null;
	}

	/*
	 * Get the question object corresponding to an questionId
	 */
	public VCryptQuestion getQuestion(Long questionId) {
		// Uses the same snapshot-then-scan approach as the text lookup, matching by questionId
		// with equals. Questions from categories dropped by loadQuestions are not found.
		VCryptQuestion[][] questions;
		if (questionId == null) {
			return null;
		}
		synchronized (s_lock) {
			if (m_questions == null) {
				return null;
			}
			questions = m_questions;
		}

		for (int i = 0; i < questions.length; i++) {
			for (int j = 0; j < questions[i].length; j++) {
				Long dbQuestionId = questions[i][j].getQuestionId();
				if (dbQuestionId != null && dbQuestionId.equals(questionId)) {
					return questions[i][j];
				}
			}
		}
		return null;
	}

	/*
	 * Get a set of questions to ask a user during signon.
	 * 
	 * A saved pick set is reused when it has the configured number of
	 * questions. Otherwise a new set is built by the QuestionSetBuilder and
	 * saved for the user.
	 */

	public VCryptQuestion[][] getSignOnQuestions(String extUserId) {

		// With the defaults of 5 questions in each of 3 groups, a pick-set holds 15 questions.
		int nQuestionsPerGroup = AlvotoConfig.getInt("challenge.question.registration.groups.questions.count", 5);
		int nGroups = AlvotoConfig.getInt("challenge.question.registration.groups.count", 3);
		int expectedQuestionCount = nQuestionsPerGroup * nGroups;
		
		// A non-default locale whose trimmed list has fewer than expectedQuestionCount entries
		// hands the whole request to the next more generic cache. For example, fr_CA with 10
		// entries goes to fr, and from there to the default locale, which always answers itself.
		if ((trimmedQuestionList.size() < expectedQuestionCount) && (!isQuestionCacheForDefaultLanguageAndCountry()))
		{
			return (getMoreGenericVCryptQuestionCache().getSignOnQuestions(extUserId));
		}
		
		if (logger.isDebugEnabled()) {
			logger.debug("start getSignOnQuestions userId=" + extUserId);
		}

		VCryptUserDataAccess userdataAccess = m_dataAccessMgr
				.getVCryptUserDataAccess();
		Long userId = null;
		VCryptUser user = null;

		try {
			// A failed lookup is only logged; userId stays null and the method returns null below,
			// exactly as for an unknown user.
			user = userdataAccess.getVCryptUserByExtUserId(extUserId);
			if (user != null) {
				userId = user.getUserId();
			}
		} catch (AlvotoDBException e) {
			logger.error("Error loading user for login id " + extUserId, e);
		}

		if (userId == null) {
			logger.debug("no user for extUserId=" + extUserId);
			return null;
		}

		VCryptQuestion[][] vCryptQuestionData = null; // nGroups * nQuestionsPerGroup questions

		// Only saved rows with status 1 or 2 count as an existing pick-set; rows written with
		// status 4 by savePickSetWithStatus are not read here.
		List status = new ArrayList();
		status.add(Integer.valueOf(1));
		status.add(Integer.valueOf(2));
		Long[] pickSet = getSavedPickSetQuestionIdsByStatus(extUserId, status);
		if (pickSet != null && pickSet.length != 0) {
			// The count has to match exactly: with the defaults, 15 saved ids rebuild the groups.
			// If any id no longer maps to a cached question, the result is null, and a new set is
			// built and saved in the next block.
			if(pickSet.length == expectedQuestionCount) {
				vCryptQuestionData = buildFromPickSet(pickSet, nGroups, nQuestionsPerGroup);
				if(vCryptQuestionData == null) {
		    		logger.warn("Can't use existing pick set for user: customerId=" + extUserId+". Resetting the pickset");
				}
			}
			else {
				/*
				 * Avoid half old half new questions.
				 */
	    		logger.warn("Number of questions in pick set differs from expected questions for user: customerId=" + extUserId 
	    				+ " expectedQuestionCount=" + expectedQuestionCount 
	    				+ " questionCount=" + pickSet.length
	    				+ " Resetting the pickset");
				if (logger.isDebugEnabled()) {
					logger.debug("Building New Question pickset for the user");
				}
				// Handles a count mismatch, such as 10 saved ids against 15 expected. Rows with
				// status 4 are deleted, then a fresh set is built and stored with status 4. If
				// building yields null, the next block builds again and saves with status 2.
				clearPickSetByStatus(userdataAccess, userId, 4);
				vCryptQuestionData = buildQuestionSet();
				savePickSetWithStatus(userdataAccess, userId, vCryptQuestionData, 4);
			}
		} 
		// Reached when there is no saved set, when the saved set could not be mapped, or when a
		// rebuild produced null. The new set is saved with status 2.
		if (vCryptQuestionData == null) {
			if (logger.isDebugEnabled()) {
				logger.debug("Building Question pickset for the user");
			}
			vCryptQuestionData = buildQuestionSet();
			savePickSet(userdataAccess, userId, vCryptQuestionData);
		}

		// Error check for debugging
		VCryptQuestion[] duplicates = findDuplicates(vCryptQuestionData);
		if (duplicates != null) {
			String errorMsg =
				"customerId=" + extUserId + ": " + duplicates.length
					+ " duplicate questions found in pick-set";
			
			for(int i = 0; i < duplicates.length; i++) {
				errorMsg += " [question-id="+duplicates[i].getQuestionId()
					+ "; question-text=" + duplicates[i].getQuestion() + "]";
			}
			logger.error( errorMsg);
		}

		return vCryptQuestionData;
	}

	/** get the pick set for the user
	 * @param customerId
	 * @return list of question-ids or null
	 */
    public Long[] getSavedPickSetQuestionIds(String customerId) {
    	if (logger.isDebugEnabled()) {
			logger.debug("getSavedPickSet(" + customerId + ")");
		}
    	
    	Long[] ret = null;
    	
    	try {
			VCryptUserDataAccess userdataAccess = m_dataAccessMgr.getVCryptUserDataAccess();
			List list = null;
	    	VCryptUser user = userdataAccess.getVCryptUserByExtUserId(customerId);
	    	Long userId = (user != null) ? user.getUserId() : null;
	    	if(userId != null) {
	    		// Unlike the ByStatus variant, this reads the user's question ids regardless of
	    		// status. An unknown user, an empty list and a database error all give null.
	    		list = userdataAccess.getAllVCryptUserQuestionIds(userId);
	    		if(list != null && !list.isEmpty()) {
	    			ret = (Long[]) list.toArray(new Long[list.size()]);
	    		}
	    	}
	    	else
	    	{
	    		logger.debug("no user for extUserId=" + customerId);
	    	}
		} catch (AlvotoDBException e) {
    		logger.error("Error finding pick set for user customerId=" + customerId, e);
		}
    	
    	if (logger.isDebugEnabled()) {
			logger.debug("getSavedPickSet(" + customerId + ") ==>" +
				((ret == null) ? "null" : ret.length + ""));
		}
    	return ret;
    }

	/**
	 * get the pick set for the user
	 * 
	 * @param customerId
	 * @return list of question-ids or null
	 */
    public Long[] getSavedPickSetQuestionIdsByStatus(String customerId, List status) {
		if (logger.isDebugEnabled()) {
			logger.debug("getSavedPickSetQuestionIdsByStatus(" + customerId
					+ " , " + status + ")");
		}

		Long[] ret = null;

		try {
			VCryptUserDataAccess userdataAccess = m_dataAccessMgr
					.getVCryptUserDataAccess();
			List list = null;
			VCryptUser user = userdataAccess
					.getVCryptUserByExtUserId(customerId);
			Long userId = (user != null) ? user.getUserId() : null;
			if (userId != null) {
				// Filters by the given status values. Returns null for an unknown user, for no
				// matching rows or for a database error, and never returns an empty array.
				list = userdataAccess.getVCryptUserQuestionIds(userId, status);
				if (list != null && !list.isEmpty()) {
					ret = (Long[]) list.toArray(new Long[list.size()]);
				}
			} else {
				logger.debug("no user for extUserId=" + customerId);
			}
		} catch (AlvotoDBException e) {
			logger.error("Error finding pick set for user customerId="
					+ customerId, e);
		}

		if (logger.isDebugEnabled()) {
			logger.debug("getSavedPickSet(" + customerId
					+ ") ==>"
					+ ((ret == null) ? "null" : ret.length + ""));
		}
		return ret;
	}
	
	public List getTrimmedQuestionList () 
	{
		// Returns a read-only view: it reflects later changes made by reloads and by the add,
		// update and remove methods, but callers cannot modify it.
		return Collections.unmodifiableList(trimmedQuestionList) ;
	}
	
	
	/**
	 * Rebuilds groups from saved ids in row-major order: with 3 groups of 5, ids 0-4 form group 0,
	 * ids 5-9 form group 1 and ids 10-14 form group 2. Returns null if the count is wrong or if
	 * any id is missing from the current cache.
	 */
	private VCryptQuestion[][] buildFromPickSet(Long[] pickSet,
			int groupCnt, int questionsPerGroup) {
		if (logger.isDebugEnabled()) {
			logger.debug("building pickset groupCnt=" + groupCnt
					+ ", questions Per group " + questionsPerGroup);
		}

		if (pickSet == null || pickSet.length != (groupCnt * questionsPerGroup)) {
			logger.error("Not enough data to build groupCnt=" + groupCnt
					+ ", questions Per group " + questionsPerGroup + ", list=" + pickSet);
			return null;
		}

		VCryptQuestion[][] retVal = new VCryptQuestion[groupCnt][questionsPerGroup];
		for (int p = 0, i = 0; i < groupCnt; i++) {
			for (int j = 0; j < questionsPerGroup; j++) {
				Long questionId = pickSet[p++];
				retVal[i][j] = getQuestion(questionId);

				if (retVal[i][j] == null) {
					logger.error("No Question for id " + questionId+", Need to reset user pickset.");
					return null;
				}
			}
		}

		return retVal;
	}

	/**
	 * Deletes the user's rows with the given status. A database error is logged and the
	 * transaction is rolled back and replaced, so the caller carries on and builds a new set.
	 */
	private void clearPickSetByStatus(VCryptUserDataAccess userDataAccess,
			Long userId, int status) {
		try {
			List pStatus = new ArrayList();
			pStatus.add(Integer.valueOf(status));
			userDataAccess.deleteVCryptUserQAByUserIdAndStatus(userId, pStatus);
		} catch (AlvotoDBException dbe) {
			logger.error("Error saving user pick set", dbe);
			try {
				m_dataAccessMgr.rollbackAndCreateNewTransaction();
			} catch (AlvotoDBException e) {
				logger.error("Error rolling back transaction", e);
			}
		} finally {
			try {
				m_dataAccessMgr.endSession();
			} catch (AlvotoDBException e) {
				logger.error("Error closing session", e);
			}
		}
	}

	/**
	 * Writes one row per question with the given status and a 1-based group id, so group index 0
	 * is stored as 1. A database error stops the loop, is logged and triggers
	 * rollbackAndCreateNewTransaction; nothing is reported to the caller.
	 */
	private void savePickSetWithStatus(
			VCryptUserDataAccess userDataAccess, Long userId,
			VCryptQuestion[][] vCryptQuestionData, int status) {
		if (vCryptQuestionData == null) {
			logger.debug("Nothing to save userId=" + userId
					+ ", vCryptQuestionData=" + vCryptQuestionData);
			return;
		}

		if (logger.isDebugEnabled()) {
			logger.debug("Saving user pick set user " + userId);
			for (int i = 0; i < vCryptQuestionData.length; i++) {
				for (int j = 0; j < vCryptQuestionData[i].length; j++) {
					logger.debug("Question = " + vCryptQuestionData[i][j]);
				}
			}
		}

		try {
			m_dataAccessMgr.beginSession();
			for (int i = 0; i < vCryptQuestionData.length; i++) {
				for (int j = 0; j < vCryptQuestionData[i].length; j++) {
					VCryptQuestion vCryptQuestion = vCryptQuestionData[i][j];
					VCryptUserQA userQA = new VCryptUserQA();
					userQA.setUserId(userId);
					userQA.setQuestionId(vCryptQuestion.getQuestionId());
					userQA.setQuestionGroupId(new Long(i + 1)); // Group numbers
																// need to start
																// from one not
																// zero
					userQA.setQaStatus(status);
					userQA.setUpdateTime(new Date());
					userDataAccess.createVCryptUserQA(userQA);
				}
			}
		} catch (AlvotoDBException dbe) {
			logger.error("Error saving user pick set", dbe);
			try {
				m_dataAccessMgr.rollbackAndCreateNewTransaction();
			} catch (AlvotoDBException e) {
				logger.error("Error rolling back transaction", e);
			}
		} finally {
			try {
				m_dataAccessMgr.endSession();
			} catch (AlvotoDBException e) {
				logger.error("Error closing session", e);
			}
		}
	}

	/**
	 * Saves the questions for a user for future reference.
	 */
	private void savePickSet(VCryptUserDataAccess userDataAccess, Long userId,
			VCryptQuestion[][] vCryptQuestionData) {
		if (vCryptQuestionData == null) {
			logger.debug("Nothing to save userId=" + userId
					+ ", vCryptQuestionData=" + vCryptQuestionData);
			return;
		}

		if (logger.isDebugEnabled()) {
			logger.debug("Saving user pick set user " + userId);
			for (int i = 0; i < vCryptQuestionData.length; i++) {
				for (int j = 0; j < vCryptQuestionData[i].length; j++) {
					logger.debug("Question = " + vCryptQuestionData[i][j]);
				}
			}
		}

		try {
			m_dataAccessMgr.beginSession();
			for (int i = 0; i < vCryptQuestionData.length; i++) {
				for (int j = 0; j < vCryptQuestionData[i].length; j++) {
					VCryptQuestion vCryptQuestion = vCryptQuestionData[i][j];
					VCryptUserQA userQA = new VCryptUserQA();
					userQA.setUserId(userId);
					userQA.setQuestionId(vCryptQuestion.getQuestionId());
					userQA.setQuestionGroupId(new Long(i + 1)); // Group numbers
																// need to start
																// from one not
																// zero
					userQA.setQaStatus(2);
					userQA.setUpdateTime(new Date());
					userDataAccess.createVCryptUserQA(userQA);
				}
			}
		} catch (AlvotoDBException dbe) {
			logger.error("Error saving user pick set", dbe);
			try {
				m_dataAccessMgr.rollbackAndCreateNewTransaction();
			} catch (AlvotoDBException e) {
				logger.error("Error rolling back transaction", e);
			}
		} finally {
			try {
				m_dataAccessMgr.endSession();
			} catch (AlvotoDBException e) {
				logger.error("Error closing session", e);
			}
		}
	}

	/**
	 * A wrapper on QuestionSetBuilder.getQuestionSet()
	 * @return a re-shuffled question-set
	 */
	public VCryptQuestion[][] buildQuestionSet() {
		VCryptQuestion[][] questions = null;
		int maxAttemptCount = AlvotoConfig.getInt(
				"challenge.question.registration.pickset.retry.count", 3);
		// Each attempt asks a new builder for a set, and a duplicate-free set ends the loop.
		// Otherwise duplicates are removed and, while attempts remain, a new set is requested.
		// After the last attempt, the deduplicated set is returned, and its groups may be shorter.
		// With a retry count of 0 or less, nothing is built and null is returned.
		for (int i = 0; i < maxAttemptCount; i++) {
			QuestionSetBuilder qsBuilder = getQuestionSetBuilder();
			questions = qsBuilder.getQuestionSet();
			VCryptQuestion[] duplicates = findDuplicates(questions);
			if (duplicates == null) {
				/* success */
				break;
			}
			logger.warn(duplicates.length
					+ " duplicate questions found in generated pick-set. "
					+ "(attempt " + (i + 1) + " of " + maxAttemptCount + ")");
			questions = removeDuplicates(questions);
		}
		return questions;
	}
	
	/**
	 * Keeps the first occurrence of each question and drops later ones in the same or later
	 * groups, matching by id or by text. Affected group arrays are replaced with shorter copies,
	 * so the input array is changed in place and also returned.
	 */
	public VCryptQuestion[][] removeDuplicates(VCryptQuestion[][] questions){
		if(questions == null) {
    		return null;
    	}
		
		int n = 0;
		List<VCryptQuestion> aList = null;
		ArrayList<VCryptQuestion> arrList =null;
    	for(int i = 0; i < questions.length; i++) {
    		for(int j = 0; j < questions[i].length; j++) {
    			VCryptQuestion question1 = questions[i][j];
    			for(int ii = i; ii < questions.length; ii++) {
    				aList = Arrays.asList(questions[ii]);	
					arrList = new ArrayList<VCryptQuestion>(aList);
    				// arrList shrinks as matches are removed, so the index is shifted back by the
    				// number already removed from this group. Example: for group [a,b,a,a] with
    				// question1 = a at j = 0, it removes index 2 (2 - 0) and then index 2 again (3
    				// - 1), leaving [a,b].
    				for(int jj = (i == ii) ? j + 1 : 0; jj < questions[ii].length; jj++) {
    	    			VCryptQuestion question2 = questions[ii][jj];
    					if(question1.getQuestionId().equals(question2.getQuestionId()) 
    							|| question1.getQuestion().equals(question2.getQuestion())) {
							arrList.remove(jj-(questions[ii].length - arrList.size()));
    					}
    				}
    				aList = arrList;
    				Object[] objArray = aList.toArray();
    				VCryptQuestion[] tempArray = new VCryptQuestion[aList.size()];
    				for(int m = 0; m < aList.size(); m++)   {
    					tempArray[m] = (VCryptQuestion)objArray[m];
    				}
					// Writing the shortened group back means later passes of the outer loops scan
					// the reduced groups.
					questions[ii] = tempArray;
    			}
    		}
    	}
		return questions;
	}

	public QuestionSetBuilder getQuestionSetBuilder() {
		// The builder class is read from configuration and defaults to DefaultQuestionSetBuilder.
		// It is created through its public no-argument constructor; any failure is logged and the
		// default builder is used instead.
		String className = AlvotoConfig
				.get("vcrypt.kba.questionset.select.class.name");
		if (StringUtil.isEmpty(className)) {
			className = "com.alvoto.vcrypt.dataaccess.util.DefaultQuestionSetBuilder";
		}

		if (logger.isDebugEnabled()) {
			logger.debug("Question set implementation is " + className);
		}

		QuestionSetBuilder qsBuilder = null;
		try {
			Class clazz = Class.forName(className);
			Constructor constructor = clazz
					.getConstructor(new Class[] {});
			qsBuilder = (QuestionSetBuilder) constructor
					.newInstance(new Object[] {});
		} catch (Exception e) {
			logger.error("Exception while instantiating QuestionSetBuilder ["
					+ className + "]", e);
		}
		if (qsBuilder == null) {
			qsBuilder = new DefaultQuestionSetBuilder();
		}
		if (qsBuilder != null)
			qsBuilder.init(m_questions, m_idxCurrCategory++, m_idxCurrQuestion);
		return qsBuilder;
	}

	/**
	 * Finds the duplicate questions if any
	 * @param questions the question-set
	 * @return list of questions that are duplicated. ex: if q1 is in questions[i][j] 
	 * and also in questions[ii][jj], it will be returned twice. So if the qustion-pickset is valid,
	 * length of the returned array should be the number of duplicate pairs and not
	 * number of duplicate questions
	 */
	public VCryptQuestion[] findDuplicates(VCryptQuestion[][] questions) {
    	if(questions == null) {
    		return null;
    	}
    	Vector duplicates = null;
    	for(int i = 0; i < questions.length; i++) {
    		for(int j = 0; j < questions[i].length; j++) {
    			VCryptQuestion question1 = questions[i][j];
    			// Every later position is compared with question1 by id or by text, and each
    			// matching pair adds both members. Three copies of one question give three pairs,
    			// so six entries. Returns null, not an empty array, when there are no duplicates.
    			for(int ii = i; ii < questions.length; ii++) {
    				for(int jj = (i == ii) ? j + 1 : 0; jj < questions[ii].length; jj++) {
    	    			VCryptQuestion question2 = questions[ii][jj];
    					if(question1.getQuestionId().equals(question2.getQuestionId()) 
    							|| question1.getQuestion().equals(question2.getQuestion())) {
    						if(duplicates == null) {
    							duplicates = new Vector();
    						}
    						duplicates.add(question1);
    						duplicates.add(question2);
    					}
    				}
    			}
    		}
    	}
    	if(duplicates == null) {
    		return null;
    	}
    	return (VCryptQuestion[]) duplicates.toArray(new VCryptQuestion[duplicates.size()]);
	}
	/**
	 * 
	 * @param questionstring
	 * @return true if the trimmed question is in the trimmed question list else false
	 */
	public boolean isInTrimmedQuestionList(String questionstring ) 
	{
		if (logger.isDebugEnabled()) {
			logger.debug("isInTrimmedQuestionList [ " + questionstring + "].");
		}
		boolean isInList = false ;
		if(!StringUtil.isEmpty(questionstring))
		{
			if(trimmedQuestionList == null || trimmedQuestionList.isEmpty() )
			{
				return isInList ;
			}
			// The input is upper-cased before trimQuestion runs, while stored entries are trimmed
			// first and then upper-cased; with the default punctuation pattern, both orders give
			// the same text.
			isInList = trimmedQuestionList.contains(trimQuestion(questionstring.toUpperCase()));
		}
		
		return isInList ;
		
	}
	
	/**
	 * adds the question to trimmed question list
	 * 
	 * @param question
	 */
	public void addToTrimmedList(String question) {
		if (logger.isDebugEnabled()) {
			logger.debug("adding question [ "+question +"] to trimmed question list.");
		}
		boolean isAdded = false ;
		if(!StringUtil.isEmpty(question))
		{
			// Normalizes the same way as loadTrimmedQuestionList. The entry is appended even if it
			// is already present, so the list can hold duplicates.
			String trimmedQuestion = trimQuestion(question).toUpperCase() ;
			if(!StringUtil.isEmpty(trimmedQuestion)) {
				isAdded = trimmedQuestionList.add(trimmedQuestion) ;
			}
			
		}
		if (logger.isDebugEnabled()) 
		{
			String statusMessage = (isAdded) ?  "is successful" : "failed" ;
			logger.debug("adding question to trimmed question list " + statusMessage);
		}
	}
	
	/**
	 * update question from trimmed question list.
	 * 
	 * @param oldQuestion
	 * @param newQuestion
	 */
	public void updateTrimmedList(String oldQuestion, String newQuestion) {
		if (logger.isDebugEnabled()) {
			logger.debug("updating trimmed question list oldQuestion= "+oldQuestion 
					+" newQuestion= "+newQuestion);
		}
		// A null or empty question passes through trimQuestion unchanged. The new text is added
		// even when the old one was not found, and remove drops only the first match.
		String oldTrimmedQuestion = trimQuestion(oldQuestion);
		String newTrimmedQuestion = trimQuestion(newQuestion);
		/* the trimmed list holds upper case entries */
		if (oldTrimmedQuestion != null) oldTrimmedQuestion = oldTrimmedQuestion.toUpperCase();
		if (newTrimmedQuestion != null) newTrimmedQuestion = newTrimmedQuestion.toUpperCase();
		boolean isRemoved = trimmedQuestionList.remove(oldTrimmedQuestion);
		boolean isAdded = trimmedQuestionList.add(newTrimmedQuestion);
		if (logger.isDebugEnabled()) {
			String statusMessage = (isRemoved && isAdded) ? "is successful"
					: "failed";
			logger.debug("update of trimmed question list " + statusMessage);
		}
	}
	
	/**
	 * Loads the trimmed question list from questions 
	 * stored in mQuestionList
	 */
	private void loadTrimmedQuestionList() 
	{
		// Runs after loadQuestions. With no source rows it returns without clearing, so earlier
		// entries survive.
		if(mQuestionList == null || mQuestionList.isEmpty())
		{
			if (logger.isDebugEnabled()) 
			{
				logger.debug("Loading of questions to trimmed list failed.[Source is empty or null]");
			}
			return ;
		}
		if (logger.isDebugEnabled()) 
		{
			logger.debug("Loading of questions to trimmed list : start....");
		}
		/* clearing the old list if any */
		trimmedQuestionList.clear() ;
		
		for(Iterator iter = mQuestionList.iterator() ; iter.hasNext() ; )
		{
			VCryptUserQuestion vuq = (VCryptUserQuestion)iter.next() ;
			// Example with the default pattern: "What is  your pet's name?" becomes "WHAT IS YOUR
			// PETS NAME".
			String trimmedQuestion = trimQuestion(vuq.getQuestion()).toUpperCase() ;
			if(!StringUtil.isEmpty(trimmedQuestion)) {
			
				trimmedQuestionList.add(trimmedQuestion) ;
			}
		}
		if (logger.isDebugEnabled()) 
		{
			logger.debug("Loading of questions to trimmed list compelted successfully.");
		}
		/* clearing the source */
		mQuestionList.clear() ;
		// The raw rows are cleared and dropped once converted, so a second call without a reload
		// finds null and returns early.
		mQuestionList = null ;
		return ;
	}
	
	public String trimQuestion(String questionString) 
	{
		// Null or empty input is returned as it came, so a null question gives null back.
		if(StringUtil.isEmpty(questionString))
		{
			return questionString ;
		}
		String trimmedQuestionString =null ;
		// Each configured entry is used as a regular expression and removed with replaceAll, in
		// order; the default pattern strips punctuation characters.
		String[] removeList = StringUtil.getStringsFromCSV(
				AlvotoConfig.get(
						"question.trim.exclude.characters", 
						"[\\p{Punct}]*")
			);
		if(removeList != null)
		{
			String tempString = questionString ;
			for(int i = 0;i < removeList.length;i++)
			{
				tempString = tempString.replaceAll(removeList[i], "") ;
			}
			trimmedQuestionString = tempString ;
		}
		else
		{
			trimmedQuestionString = questionString ;
		}
		/* now remove leading and trailing white spaces if any */
		if(!StringUtil.isEmpty(trimmedQuestionString))
		{
			trimmedQuestionString = trimmedQuestionString.trim() ;
			/* now collapse repeated white space if any */
			trimmedQuestionString = removeDuplicateWhiteSpace(trimmedQuestionString) ;
		}
		return trimmedQuestionString ;
	}
	/**
	 * Replaces each run of whitespace with one space, so "a \t b" becomes "a b". Returns null for
	 * null or empty input.
	 */
	public String removeDuplicateWhiteSpace (String inputString) 
	{
		if(StringUtil.isEmpty(inputString))
		{
			return null ;
		}
		String resultString = null ;
		String patternStr = "\\s+";
		String replaceStr = " ";
		CharSequence sequence = inputString ;
		Pattern pattern = Pattern.compile(patternStr);
	    Matcher matcher = pattern.matcher(sequence);
	    resultString = matcher.replaceAll(replaceStr);
		return resultString ;
		
	}
	
	/** Gets the question cache for the next more generic locale
	 * @return this cache for the default locale, otherwise the cache for the
	 * 		locale without variant, without country, or the default locale
	 */
	VCryptQuestionCache getMoreGenericVCryptQuestionCache() {
		
		// Moves one step towards the default: a locale with a variant drops the variant, one with
		// a country drops the country, and a bare language goes to the default locale. The default
		// locale returns this cache, which ends the chain. Each step may create and load that
		// locale's cache through getInstance.
		if(isQuestionCacheForDefaultLocale())
		{
			return this ;
		}
		else if (!StringUtil.isEmpty(locale.getVariant()))
		{
			return (VCryptQuestionCache.getInstance
					(new Locale(locale.getLanguage(),locale.getCountry())));	
		}
		else if (!StringUtil.isEmpty(locale.getCountry()))
		{
			return (VCryptQuestionCache.getInstance(new Locale(locale.getLanguage())));	
		}
		else
		{
			return (VCryptQuestionCache.getInstance(AlvotoLocale.getDefaultLocale()));	
		}
		
	}
	
	/** Checks if the question cache is for default locale
	 * @return true if for default locale else false
	 */
	boolean isQuestionCacheForDefaultLocale()
	{
		return (locale.equals(AlvotoLocale.getDefaultLocale()));
	}
	
	/** Checks if the question cache is for the default locale
	 * @return true if for the default locale else false
	 */
	boolean isQuestionCacheForDefaultLanguageAndCountry()
	{
		// Compares the whole locale, variant included, with the default locale; this is the same
		// test as isQuestionCacheForDefaultLocale.
		return (locale.equals(AlvotoLocale.getDefaultLocale()));
	}
	
	/**
	 * removes the question from trimmed question list.
	 * 
	 * @param question
	 */
	public void removeFromTrimmedList(String question) {
		if (logger.isDebugEnabled()) {
			logger.debug("removing question [ "+question +"] from trimmed question list.");
		}
		boolean isRemoved = false ;
		if(!StringUtil.isEmpty(question))
		{
			// Normalized the same way as addToTrimmedList; only the first matching entry is
			// removed.
			String trimmedQuestion = trimQuestion(question).toUpperCase() ;
			if(!StringUtil.isEmpty(trimmedQuestion)) {
				isRemoved = trimmedQuestionList.remove(trimmedQuestion) ;
			}

		}
		if (logger.isDebugEnabled()) {
			String statusMessage = (isRemoved) ?  "is successful" : "failed" ;
			logger.debug("removing question from trimmed question list " + statusMessage);
		}
	}

}
