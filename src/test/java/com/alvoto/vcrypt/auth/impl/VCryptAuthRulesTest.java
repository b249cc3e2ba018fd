/*
 * Checks rules beneath the Auth jobs through the local implementation and the test database. It
 * covers which typed answers match a registered one, how challenge-question failures are counted
 * per channel, and how user status shapes results. The nested classes are inner classes, so they
 * share the outer instance's auth. Each test builds its own locale and user with a nanoTime
 * suffix.
 */
package com.alvoto.vcrypt.auth.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.auth.intf.VCryptAuth;
import com.alvoto.vcrypt.auth.intf.VCryptQuestion;
import com.alvoto.vcrypt.auth.util.VCryptAuthUtil;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.tracker.data.ChallengeQuestionFailureCounter;
import com.alvoto.vcrypt.tracker.rules.RuleCache;
import com.alvoto.vcrypt.tracker.util.VCryptTrackerUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

/** The rules the Auth jobs rest on, through VCryptAuthImpl on the test database. */
class VCryptAuthRulesTest {

	final VCryptAuth auth = VCryptAuthUtil.getVCryptAuthInstance();

	static int status(String element) {
		return UserDefEnum.getElementValue("auth.status.enum", element);
	}

	@Nested
	class AnswerMatching {

		@Test
		void caseSpacesAbbreviationsAndTypingMistakesMatchOtherAnswersDoNot() throws Exception {
			String suffix = "match" + System.nanoTime();
			Locale locale = KbaTestData.createQuestionLocale(suffix);
			String id = "u" + suffix;
			VCryptQuestion[] registered = KbaTestData.registerUser(auth, id, locale,
					new String[] { "California", "Houston", "Blue Harbor" });
			Map<String, String> accepted = new HashMap<String, String>();
			// Each registered answer maps to an accepted variant: an abbreviation with dots, a
			// typo with a neighbouring key (O typed as P), and a change of case and spacing.
			accepted.put("California", "C.A.");
			accepted.put("Houston", "Houstpn");
			accepted.put("Blue Harbor", "  blue HARBOR ");

			// Each right answer moves the user to another question, so each round works on
			// whichever question is current. The registered answer picks that round's variant and
			// also serves as the failure message.
			for (int i = 0; i < 3; i++) {
				String answer = KbaTestData.answerFor(registered, auth.getSecretQuestion(id).getQuestionId());
				// The wrong answer comes first and leaves the question current, so the variant is
				// checked against the same question.
				assertEquals(status("wrong_answer"), auth.authenticateQuestion(id, "Texas").getCode(), answer);
				assertEquals(status("success"), auth.authenticateQuestion(id, accepted.get(answer)).getCode(), answer);
			}
		}
	}

	@Nested
	class FailureCounters {

		@Test
		void customerCareAnswersCountPerChannelAndARightAnswerResetsThem() throws Exception {
			String suffix = "cnt" + System.nanoTime();
			Locale locale = KbaTestData.createQuestionLocale(suffix);
			String id = "u" + suffix;
			VCryptQuestion[] registered = KbaTestData.registerUser(auth, id, locale,
					new String[] { "Green Door", "Tall Tree", "Stone Bridge" });
			String requestId = "req-" + suffix;
			// Logs a tracker request for this customer so that a tracker user exists, which the
			// following lookup by external id needs.
			VCryptTrackerUtil.getVCryptTrackerInstance().updateLog(requestId, "10.7.7.7", "host.test", null, null, "g",
					id, "login-" + id, false, 0, 1, "1.0", 1, "fp-" + id, 2, "fp2-" + id);
			// Each step is followed by releasing the request-level rule cache, so the next call or
			// counter read does not start with data cached by the previous one.
			RuleCache.getInstance().releaseRequestLevelCache();
			Long userId = new VCryptDataAccessMgr().getVCryptTrackerDataAccess().getVTUserByExtUserId(id).getLocalUserId();
			int online = UserDefEnum.getElementValue("tracker.challenge.channel.enum", "online");
			int care = UserDefEnum.getElementValue("tracker.challenge.channel.enum", "customercare");
			// Every counter below is read for the question asked through the CSR path.
			Long asked = auth.getSecretQuestionForCSR(id).getQuestionId();

			auth.authenticateQuestion(requestId, Integer.valueOf(online), id, "wrong");
			RuleCache.getInstance().releaseRequestLevelCache();
			// A wrong answer through authenticateQuestion leaves this counter at 0.
			assertEquals(0, new ChallengeQuestionFailureCounter(userId).getCounter(asked));

			auth.authenticateQuestionForCSR(requestId, Integer.valueOf(online), id, "wrong");
			RuleCache.getInstance().releaseRequestLevelCache();
			auth.authenticateQuestionForCSR(requestId, Integer.valueOf(care), id, "still wrong");
			RuleCache.getInstance().releaseRequestLevelCache();
			ChallengeQuestionFailureCounter counter = new ChallengeQuestionFailureCounter(userId);
			assertEquals(2, counter.getCounter(asked));
			// Two CSR failures were made, one per channel, so the total for the question is 2 and
			// the customercare count alone is 1.
			assertEquals(1, counter.getCounter(asked, care));

			assertEquals(status("success"), auth.authenticateQuestionForCSR(requestId, Integer.valueOf(care), id,
					KbaTestData.answerFor(registered, asked)).getCode());
			RuleCache.getInstance().releaseRequestLevelCache();
			// A right answer through the customercare channel brings the user's total failure
			// count back to 0.
			assertEquals(0, new ChallengeQuestionFailureCounter(userId).getTotalFailureCounter());
		}
	}

	@Nested
	class StatusTransitions {

		@Test
		void passwordResultFollowsTheUserStatus() {
			String id = VCryptAuthJobTest.newUser(auth, "st").getCustomerId();
			auth.setPassword(id, "Right-1", 1);

			// A new user has status 1, so the right password gives pending_activation while a
			// wrong one still gives wrong_password.
			assertEquals(status("pending_activation"), auth.authenticatePassword(id, "Right-1", 1, 1, "1", "10.0.0.3", 1, "fp").getCode());
			assertEquals(status("wrong_password"), auth.authenticatePassword(id, "Wrong-1", 1, 1, "1", "10.0.0.3", 1, "fp").getCode());
			// Status 3 gives user_disabled. Status 4 gives invalid_user, the same code as an id
			// that does not exist.
			auth.setUserStatus(id, 3);
			assertEquals(status("user_disabled"), auth.authenticatePassword(id, "Right-1", 1, 1, "1", "10.0.0.3", 1, "fp").getCode());
			auth.setUserStatus(id, 4);
			assertEquals(status("invalid_user"), auth.authenticatePassword(id, "Right-1", 1, 1, "1", "10.0.0.3", 1, "fp").getCode());
			assertEquals(status("invalid_user"), auth.authenticatePassword("no-" + id, "Right-1", 1, 1, "1", "10.0.0.3", 1, "fp").getCode());
		}

		@Test
		void registeringQuestionsActivatesDeletingThemAllMakesPendingAgain() throws Exception {
			String suffix = "act" + System.nanoTime();
			Locale locale = KbaTestData.createQuestionLocale(suffix);
			String id = "u" + suffix;
			KbaTestData.registerUser(auth, id, locale, new String[] { "One Way", "Two Ways", "Three Ways" });
			// Registering three answers raises the status from a new user's 1 to 2, and deleting
			// all questions takes it back to 1.
			assertEquals(2, auth.getUserStatus(id));

			auth.deleteAllSignOnQuestions(id);
			assertEquals(1, auth.getUserStatus(id));
		}
	}
}
