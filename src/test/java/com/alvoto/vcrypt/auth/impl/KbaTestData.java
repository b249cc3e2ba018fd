package com.alvoto.vcrypt.auth.impl;

import com.alvoto.vcrypt.auth.intf.VCryptAuth;
import com.alvoto.vcrypt.auth.intf.VCryptAuthUser;
import com.alvoto.vcrypt.auth.intf.VCryptLocale;
import com.alvoto.vcrypt.auth.intf.VCryptQuestion;
import com.alvoto.vcrypt.bean.VAlvotoLocale;
import com.alvoto.vcrypt.bean.VCryptUserQuestion;
import com.alvoto.vcrypt.bean.VQuestionCategory;
import com.alvoto.vcrypt.common.util.VCryptResponse;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;

import java.util.Locale;
import java.util.Vector;

/**
 * The KBA data the challenge-question jobs read, made in the database as the code expects it:
 * a locale row, nine active categories of two active system questions each (three groups of three
 * categories give the 3 x 5 pick-set of the default settings without repeats); the answer-matching
 * policies are those a new database ships with. Each call makes its own locale, so its question
 * cache starts from its own questions in a shared database.
 */
public final class KbaTestData {

	private KbaTestData() {
	}

	/** Makes a fresh locale with its categories and questions; returns the locale. */
	public static Locale createQuestionLocale(String suffix) throws Exception {
		VCryptDataAccessMgr mgr = new VCryptDataAccessMgr();
		// The variant makes each locale key distinct, so the question cache for it holds only this
		// call's questions.
		Locale locale = new Locale("en", "US", "T" + suffix);
		VAlvotoLocale dbLocale = new VAlvotoLocale();
		dbLocale.setLanguage(locale.getLanguage());
		dbLocale.setCountry(locale.getCountry());
		dbLocale.setVariant(locale.getVariant());
		dbLocale.setLocaleKey(locale.toString());
		dbLocale.setName("test " + suffix);
		dbLocale = mgr.getVCryptSystemDataAccess().createVAlvotoLocale(dbLocale);
		// Nine categories in three groups of three give each offered group enough categories for
		// five picks without repeats.
		for (int c = 0; c < 9; c++) {
			VQuestionCategory category = new VQuestionCategory();
			category.setName("Category " + c + " " + suffix);
			category.setCategoryType(1);
			category.setCategoryStatus(1);
			category = mgr.getVCryptUserDataAccess().createVQuestionCategory(category);
			for (int q = 0; q < 2; q++) {
				VCryptUserQuestion question = new VCryptUserQuestion();
				question.setCategoryId(category.getCategoryId());
				question.setLocaleId(dbLocale.getLocaleId());
				question.setQuestion("Question " + c + "." + q + " " + suffix + "?");
				mgr.getVCryptUserDataAccess().createVCryptUserQuestion(question);
			}
		}
		return locale;
	}

	/** Creates a user and registers the first question of each offered group with answers[i]. */
	public static VCryptQuestion[] registerUser(VCryptAuth auth, String customerId, Locale locale, String[] answers) {
		VCryptAuthUser user = new VCryptAuthUser();
		user.setCustomerId(customerId);
		user.setLoginId("login-" + customerId);
		auth.createUser(user);
		// One array comes back per group. The first question of each is picked, so one question is
		// registered per group.
		VCryptQuestion[][] offered = auth.getSignOnQuestions(customerId, new VCryptLocale(locale));
		VCryptQuestion[] picked = new VCryptQuestion[offered.length];
		for (int i = 0; i < offered.length; i++) {
			// New question objects carry only the id, text, locale and answer taken from the
			// offered question.
			picked[i] = new VCryptQuestion();
			picked[i].setQuestionId(offered[i][0].getQuestionId());
			picked[i].setQuestion(offered[i][0].getQuestion());
			picked[i].setLocale(offered[i][0].getLocale());
			Vector answerList = new Vector();
			answerList.add(answers[i]);
			picked[i].setAnswerList(answerList);
		}
		VCryptResponse response = auth.addQuestions(customerId, picked);
		// A failed registration stops here, so no test goes on with a user lacking questions.
		if (!response.isSuccess()) {
			throw new IllegalStateException("addQuestions: " + response);
		}
		return picked;
	}

	/** The answer registered for the question with this id. */
	public static String answerFor(VCryptQuestion[] registered, Long questionId) {
		// Ids are compared with equals on the registered side. Null is returned when no registered
		// question has the id.
		for (VCryptQuestion q : registered) {
			if (q.getQuestionId().equals(questionId)) {
				return (String) q.getAnswerList().get(0);
			}
		}
		return null;
	}
}
