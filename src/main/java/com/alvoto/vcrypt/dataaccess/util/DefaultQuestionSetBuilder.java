/*
 * Builds groups of registration questions by taking questions from consecutive categories in turn,
 * starting at a given category and wrapping around the category list. init stores the category
 * arrays and the caller's per-category next-question index array, and getQuestionSet advances that
 * array in place under a lock shared by all instances, so each call continues where the previous
 * one stopped. The group, question and category counts are read from configuration on each call.
 */
package com.alvoto.vcrypt.dataaccess.util;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.vcrypt.auth.intf.VCryptQuestion;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class DefaultQuestionSetBuilder implements QuestionSetBuilder
{
	private static Object s_lock = new Object();

	private Logger logger = Logger.getLogger(DefaultQuestionSetBuilder.class);

	VCryptQuestion[][] m_categories = null;
	/**
	 * Wrapped into range by init; getQuestionSet reads it but never changes it, so every call
	 * starts at the same category.
	 */
	int m_idxStartCategory = 0;
	/**
	 * The caller's array, not a copy: entry k is the next question to hand out from category k.
	 */
	int[] m_idxCurrQuestion = null;

	@Override
	public void init(VCryptQuestion[][] questions, int indexCurrCategory, int[] indexCurrQuestion)
	{
		m_categories = questions;
		m_idxStartCategory = indexCurrCategory;
		m_idxCurrQuestion = indexCurrQuestion;
		// A start index past the end wraps, e.g. 7 with 3 categories becomes 1.
		if(m_categories != null && m_idxStartCategory >= m_categories.length) {
			m_idxStartCategory %= m_categories.length;
		}
	}

	/**
	 * Builds the groups of registration questions. The per-category question
	 * indexes are advanced under a shared lock.
	 */
	@Override
	public VCryptQuestion[][] getQuestionSet()
	{
		int nGroups = AlvotoConfig.getInt("challenge.question.registration.groups.count", 3);
		int nQuestionsPerGroup = AlvotoConfig.getInt(
							"challenge.question.registration.groups.questions.count", 5);
		int nCategoriesPerGroup = AlvotoConfig.getInt(
							"challenge.question.registration.groups.categories.count", 3);

		// No groups or no questions per group yields null rather than an empty array.
		if(nGroups < 1 || nQuestionsPerGroup < 1) return (VCryptQuestion[][])null;

		int nMinQuestionsPerCategoryInGroup;
		int nMaxQuestionsPerCategoryInGroup;
		int nCategories;
		int[] idxQuestionInCategory;

		synchronized(s_lock) {
			if(m_categories == null) return (VCryptQuestion[][])null;

			if(nCategoriesPerGroup < 1) nCategoriesPerGroup = 1;
			// Capping categories at the question count keeps at least one question per category,
			// e.g. 5 questions with 8 categories per group uses only 5.
			if(nCategoriesPerGroup > nQuestionsPerGroup) nCategoriesPerGroup = nQuestionsPerGroup;

			nMinQuestionsPerCategoryInGroup = nQuestionsPerGroup / nCategoriesPerGroup;

			/*
				Each group has nQuestionsPerGroup questions taken from
				nCategoriesPerGroup consecutive categories. When the questions
				do not divide evenly, some categories contribute one question
				more than nMinQuestionsPerCategoryInGroup.
			 */
			if(nMinQuestionsPerCategoryInGroup * nCategoriesPerGroup < nQuestionsPerGroup) {
				// With the defaults, 5 questions over 3 categories gives a min of 1 and a max of
				// 2.
				nMaxQuestionsPerCategoryInGroup = nMinQuestionsPerCategoryInGroup + 1;
			} else {
				nMaxQuestionsPerCategoryInGroup = nMinQuestionsPerCategoryInGroup;
			}
			nCategories = nGroups * nCategoriesPerGroup;
			idxQuestionInCategory = new int[nCategories];

			for(int i = 0; i < nCategories; i++) {
				int idxCategory = m_idxStartCategory + i;
				if(idxCategory >= m_categories.length) {
					idxCategory = idxCategory % m_categories.length;
				}
				// Each slot saves its start index and reserves max questions from its category
				// even if it later takes only min, so the build loop below can run outside the
				// lock.
				idxQuestionInCategory[i] = m_idxCurrQuestion[idxCategory];
				m_idxCurrQuestion[idxCategory] += nMaxQuestionsPerCategoryInGroup;
				if(m_idxCurrQuestion[idxCategory] >= m_categories[idxCategory].length) {
					// Wrapping to the category size means a category smaller than its share hands
					// out the same questions again.
					m_idxCurrQuestion[idxCategory] = m_idxCurrQuestion[idxCategory] % m_categories[idxCategory].length;
				}
			}
		}

		if(logger.isDebugEnabled()) {
			logger.info("getQuestionSet(): nGroups                         = " + nGroups);
			logger.info("getQuestionSet(): nQuestionsPerGroup              = " + nQuestionsPerGroup);
			logger.info("getQuestionSet(): nCategoriesPerGroup             = " + nCategoriesPerGroup);
			logger.info("getQuestionSet(): nMinQuestionsPerCategoryInGroup = " + nMinQuestionsPerCategoryInGroup);
			logger.info("getQuestionSet(): nCategories                     = " + nCategories);
			logger.info("getQuestionSet(): categories.length               = " + m_categories.length);
		}

		Vector[] ret = new Vector[nGroups];
		for(int i = 0; i < nGroups; i++) {
			ret[i] = new Vector();
		}
		for(int i = 0; i < nGroups; i++) {
			for(int j = 0; j < nCategoriesPerGroup; j++) {
				/*
				 * Categories are used in sequence starting from
				 * m_idxStartCategory, wrapping around the list.
				 */
				int idxCategory = (m_idxStartCategory + i * nCategoriesPerGroup + j) % m_categories.length;

				int nQuestionsLeft = nQuestionsPerGroup - ret[i].size();
				int nCategoriesLeft = nCategoriesPerGroup - j;
				// Takes max until the remaining questions split evenly at min: with defaults, 5
				// left over 3 categories gives 2, then 3 over 2 gives 2, then 1 over 1 gives 1.
				int nQuestions = ((nCategoriesLeft * nMinQuestionsPerCategoryInGroup) == nQuestionsLeft)
								? nMinQuestionsPerCategoryInGroup
								: nMaxQuestionsPerCategoryInGroup;
				for(int k = 0; k < nQuestions; k++) {
					// Advances the slot's local copy, wrapping within the same category, so the
					// shared index array is not touched outside the lock.
					int idxQuestion = idxQuestionInCategory[i * nCategoriesPerGroup + j]++;
					if(idxQuestion >= m_categories[idxCategory].length) {
						idxQuestion = idxQuestion % m_categories[idxCategory].length;
					}
					VCryptQuestion question = m_categories[idxCategory][idxQuestion];
					if(logger.isDebugEnabled()) {
						logger.debug("getQuestionSet(): group["+i+"]["+j+"]: adding question category["+idxCategory+"]["+idxQuestion+"] - " + question.getQuestion());
					}
					ret[i].add(question);
				}
			}
		}
		// Each group array ends up holding exactly nQuestionsPerGroup questions.
		VCryptQuestion[][] qRet = new VCryptQuestion[ret.length][];
		for(int i = 0; i < ret.length; i++) {
			qRet[i] = new VCryptQuestion[ret[i].size()];
			ret[i].toArray(qRet[i]);
		}
		if(logger.isDebugEnabled()) {
			logger.info("getQuestionSet(): Returning Array [" + qRet.length + "]");
		}
		return qRet;
	}

	@Override
	public List getParameters() {
		// Returns a new list of the four configuration key names below on each call.
		List paramsList = new ArrayList();
		paramsList.add("challenge.question.registration.groups.count");
		paramsList.add("challenge.question.registration.groups.questions.count");
		paramsList.add("challenge.question.registration.groups.categories.count");
		paramsList.add("challenge.question.registration.groups.minimum.questions.per.category.count");
		return paramsList;
	}
}
