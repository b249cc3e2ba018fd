/*
 * Drives the customer care API against sessions written through the tracker: the session helper
 * logs a login and its auth status, and each test then reads or changes that user through cc and
 * checks the effect through RulesUtil, the auth API, the failure counter or the rules engine. User
 * ids carry a System.nanoTime suffix so rows left in the shared test database by earlier runs do
 * not collide. Tests that change a configuration property set it inside try and remove it in
 * finally, so later tests see the default again. The last two tests build a blocking postauth
 * policy through RulesTestData and run processRules to observe block, allow and action counts.
 */
package com.alvoto.vcrypt.customercare.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.auth.impl.KbaTestData;
import com.alvoto.vcrypt.auth.intf.VCryptAuth;
import com.alvoto.vcrypt.auth.intf.VCryptQuestion;
import com.alvoto.vcrypt.auth.util.VCryptAuthUtil;
import com.alvoto.vcrypt.common.util.VCryptIntResponse;
import com.alvoto.vcrypt.customercare.intf.VCryptCC;
import com.alvoto.vcrypt.customercare.util.VCryptCCUtil;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.tracker.data.ChallengeQuestionFailureCounter;
import com.alvoto.vcrypt.tracker.impl.VCryptRuleDataImpl;
import com.alvoto.vcrypt.tracker.impl.VCryptRuntimeDataImpl;
import com.alvoto.vcrypt.tracker.intf.VCryptTracker;
import com.alvoto.vcrypt.tracker.intf.VCryptSessionRuleData;
import com.alvoto.vcrypt.tracker.rules.RuleCache;
import com.alvoto.vcrypt.tracker.rules.RulesTestData;
import com.alvoto.vcrypt.tracker.rules.util.RulesUtil;
import com.alvoto.vcrypt.tracker.util.VCryptTrackerUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;

/**
 * The customer care jobs through the configured API (VCryptCCUtil gives the local VCryptCCImpl)
 * on sessions made through the tracker in the test database.
 */
class VCryptCCJobTest {

	/**
	 * Both come from the util factories; JUnit Jupiter makes a new test instance for each test
	 * method, so every test fetches its own references.
	 */
	final VCryptCC cc = VCryptCCUtil.getVCryptCCInstance();
	final VCryptTracker tracker = VCryptTrackerUtil.getVCryptTrackerInstance();

	/**
	 * Turns a name of auth.status.enum into its configured int, so the tests compare against the
	 * enum values rather than literal numbers.
	 */
	static int status(String element) {
		return UserDefEnum.getElementValue("auth.status.enum", element);
	}

	/** A tracker session of the user with the given login result; returns the request id. */
	String session(String customerId, int result) {
		// The nanoTime suffix keeps two sessions of the same user apart, as in the first test,
		// which logs twice for one id.
		String requestId = "req-" + customerId + "-" + System.nanoTime();
		// Logs the request from a fixed address for the user with result as its status; the two fp
		// strings are built from the user id so each user gets its own.
		tracker.updateLog(requestId, "10.9.8.7", "host.test", null, null, "ccgroup", customerId, "login-" + customerId,
				false, result, 1, "1.0", 1, "fp-" + customerId, 2, "fp2-" + customerId);
		// Records result again as the auth status of the request, so the session ends with that
		// status.
		tracker.updateAuthStatus(requestId, result, 1, "1.0");
		// Drops the request-level rule cache so cached request data does not carry over into the
		// next session or check.
		RuleCache.getInstance().releaseRequestLevelCache();
		return requestId;
	}

	@Test
	void finalAuthStatusAndRulesDataOfATrackerSession() {
		String id = "ccs" + System.nanoTime();
		// Two sessions for one id: the final status must follow each request id, and the
		// last-session lookup below must pick the second one.
		String first = session(id, status("success"));
		assertEquals(status("success"), cc.getFinalAuthStatus(first, id).getValue());

		String second = session(id, status("wrong_password"));
		assertEquals(status("wrong_password"), cc.getFinalAuthStatus(second, id).getValue());

		// No rules run for these sessions, yet getRulesData must succeed and echo the asked
		// request id.
		assertTrue(cc.getRulesData(second).getVCryptResponse().isSuccess());
		assertEquals(second, cc.getRulesData(second).getRequestId());
		assertEquals(second, cc.getRulesDataForLastSession(id).getRequestId());
	}

	@Test
	void temporaryAllowIsSeenByTheRulesAndCancelled() throws Exception {
		String id = "cct" + System.nanoTime();
		session(id, status("success"));
		// postauth is the profile type whose block overrides stand for the temporary allows.
		Integer postAuth = Integer.valueOf(UserDefEnum.getElementValue("profile.type.enum", "postauth"));
		int allowOnce = UserDefEnum.getElementValue("customercare.case.tempallow.level.enum", "allowonce");

		// Before the allow there is no block override for the user; setTemporaryAllow must add
		// exactly one, and cancelAllTemporaryAllows must remove it again.
		assertTrue(RulesUtil.getInstance().getRuleOverrides(id, null, postAuth, "block").isEmpty());
		assertTrue(cc.setTemporaryAllow(id, allowOnce, null).isSuccess());
		assertEquals(1, RulesUtil.getInstance().getRuleOverrides(id, null, postAuth, "block").size());

		assertTrue(cc.cancelAllTemporaryAllows(id).isSuccess());
		assertTrue(RulesUtil.getInstance().getRuleOverrides(id, null, postAuth, "block").isEmpty());
	}

	@Test
	void wrongAnswerMovesTheFailureCounterAndCustomerCareResetsIt() throws Exception {
		String suffix = "ccq" + System.nanoTime();
		// A locale made from the unique suffix gives this user its own question set; the three
		// strings are the answers registered for it.
		Locale locale = KbaTestData.createQuestionLocale(suffix);
		VCryptAuth auth = VCryptAuthUtil.getVCryptAuthInstance();
		String id = "u" + suffix;
		KbaTestData.registerUser(auth, id, locale, new String[] { "North Gate", "Sunny Lake", "Old Mill" });
		String requestId = session(id, status("success"));
		// The question currently asked is the one whose failure counter the wrong answer below
		// must move.
		VCryptQuestion asked = auth.getSecretQuestion(id);
		int channel = UserDefEnum.getElementValue("tracker.challenge.channel.enum", "customercare");

		// A CSR answer of "wrong" on the customercare channel must come back as wrong_answer.
		assertEquals(status("wrong_answer"), auth.authenticateQuestionForCSR(requestId, channel, id, "wrong").getCode());
		// Released before reading the counter, as session does after each write.
		RuleCache.getInstance().releaseRequestLevelCache();
		// The failure counter is keyed by the tracker's local user id, looked up here from the
		// external id.
		Long localUserId = new VCryptDataAccessMgr().getVCryptTrackerDataAccess().getVTUserByExtUserId(id).getLocalUserId();
		assertEquals(1, new ChallengeQuestionFailureCounter(localUserId).getCounter(asked.getQuestionId()));

		assertTrue(cc.resetChallengeFailureCounters(requestId, id, asked.getQuestionId()).isSuccess());
		assertEquals(0, new ChallengeQuestionFailureCounter(localUserId).getCounter(asked.getQuestionId()));
		// A second reset, with the counter already at zero, must answer response code 1.
		assertEquals("1", cc.resetChallengeFailureCounters(requestId, id, asked.getQuestionId()).getResponseCode());
	}

	@Test
	void resetUserClearsTheQuestions() throws Exception {
		String suffix = "ccr" + System.nanoTime();
		Locale locale = KbaTestData.createQuestionLocale(suffix);
		VCryptAuth auth = VCryptAuthUtil.getVCryptAuthInstance();
		String id = "u" + suffix;
		KbaTestData.registerUser(auth, id, locale, new String[] { "Red Fox", "Tall Oak", "Wide River" });
		session(id, status("success"));
		// The three registered answers map three sign-on questions; after resetUser the lookup may
		// give null or an empty array, and either passes.
		assertEquals(3, auth.getAllMappedSignOnQuestions(id).length);

		assertTrue(cc.resetUser(id).isSuccess());

		VCryptQuestion[] left = auth.getAllMappedSignOnQuestions(id);
		assertTrue(left == null || left.length == 0);
	}

	@Test
	void unregisterDevicesDropsTheSafeDevice() {
		String id = "ccd" + System.nanoTime();
		String requestId = session(id, status("success"));
		// Marking the session's device safe gives unregisterDevices something to drop.
		assertTrue(tracker.markDeviceSafe(requestId, true));

		assertTrue(cc.unregisterDevices(id).isSuccess());
		// With the devices already gone, a second unregister must answer response code 10.
		assertEquals("10", cc.unregisterDevices(id).getResponseCode());
	}

	@Test
	void actionCountIsReadFromTheUserCacheOnlyWhenEnabled() {
		String id = "cca" + System.nanoTime();
		String requestId = session(id, status("success"));
		Integer block = Integer.valueOf(UserDefEnum.getElementValue("rule.action.enum", "block"));

		// With the action counter cache off, getActionCount must answer response code 51 instead
		// of a count.
		AlvotoConfig.setProperty("alvoto.tracker.actionCounterCache", "false");
		assertEquals("51", cc.getActionCount(requestId, id, block).getRepsonse().getResponseCode());
		// With the cache on, the known user with no blocked runs counts 0, and an id with no
		// tracker user answers code 1.
		AlvotoConfig.setProperty("alvoto.tracker.actionCounterCache", "true");
		try {
			VCryptIntResponse count = cc.getActionCount(requestId, id, block);
			assertTrue(count.getRepsonse().isSuccess());
			assertEquals(0, count.getValue());
			assertEquals("1", cc.getActionCount(requestId, "no-such-" + id, block).getRepsonse().getResponseCode());
		} finally {
			// Removing the property restores the default for the tests that follow, even when an
			// assertion fails.
			AlvotoConfig.removeProperty("alvoto.tracker.actionCounterCache");
		}
	}

	/** A postauth policy (the checkpoint of the temporary allows) blocking the users of a group, score 900. */
	static Long blockingPolicy(RulesTestData data, String user) throws Exception {
		// The group holds this one user; the rule fires when the tracker user is in it, scores 900
		// and maps to the block action group, and refresh makes the new policy visible to
		// processRules.
		Long group = data.userGroup("ccblocked", user);
		Long policy = data.policy(RulesTestData.checkpoint("postauth"), "maximum", group);
		data.rule(policy, "trackerUser.isInList(blockedGroup)", "blockedGroup", group, 900, data.actionGroup("block"), null);
		data.refresh();
		return policy;
	}

	/** processRules at postauth for a new login of the user: the request id and the result. */
	static String[] postAuthRules(RulesTestData data, String user) throws Exception {
		// Each call logs a fresh login from a fixed address and runs only the postauth checkpoint
		// with channel web, so every call is a new request.
		String requestId = data.login(user, "10.9.8.6");
		String result = VCryptTrackerUtil.getVCryptRulesEngineInstance().processRules(requestId, new Date(),
				Arrays.asList(Integer.valueOf(RulesTestData.checkpoint("postauth"))),
				Collections.singletonMap("channel", "web")).getResult();
		return new String[] { requestId, result };
	}

	@Test
	void rulesDataAndActionCountOfABlockedSession() throws Exception {
		RulesTestData data = new RulesTestData();
		String id = "ccblock" + data.sfx;
		Long policy = blockingPolicy(data, id);
		Integer block = Integer.valueOf(UserDefEnum.getElementValue("rule.action.enum", "block"));
		AlvotoConfig.setProperty("alvoto.tracker.actionCounterCache", "true");
		try {
			String[] run = postAuthRules(data, id);
			// The 900 rule on this user must make the postauth result block.
			assertEquals("block", run[1]);

			// the rules log is written after the commit by the asynchronous rules logger
			VCryptSessionRuleData rulesData = cc.getRulesData(run[0]);
			// Polls up to 100 times every 100 ms, about 10 seconds, until the asynchronous logger
			// has written the runtime rows.
			for (int i = 0; i < 100 && rulesData.getRuntimeMap().isEmpty(); i++) {
				Thread.sleep(100);
				rulesData = cc.getRulesData(run[0]);
			}
			assertTrue(rulesData.getVCryptResponse().isSuccess());
			// The runtime map is keyed by checkpoint; its first run must carry score 900, the
			// block action and the policy created above.
			List runs = rulesData.getRuntimeMap().get(Integer.valueOf(RulesTestData.checkpoint("postauth")));
			VCryptRuntimeDataImpl runtime = (VCryptRuntimeDataImpl) runs.get(0);
			assertEquals(900, runtime.getFinalScore());
			assertEquals(Arrays.asList("block"), runtime.getActionList());
			assertEquals(policy, ((VCryptRuleDataImpl) runtime.getRuleDataList().get(0)).getPolicyId());
			// This request is the user's last session, so both lookups must render the same map.
			assertEquals(rulesData.getRuntimeMap().toString(),
					cc.getRulesDataForLastSession(id).getRuntimeMap().toString());

			// With the counter cache on, this one block counts 1, against 0 in the test without a
			// policy.
			assertEquals(1, cc.getActionCount(run[0], id, block).getValue());
		} finally {
			AlvotoConfig.removeProperty("alvoto.tracker.actionCounterCache");
		}
	}

	@Test
	void temporaryAllowTurnsTheNextBlockIntoAllowUntilCancelled() throws Exception {
		RulesTestData data = new RulesTestData();
		String id = "ccallow" + data.sfx;
		blockingPolicy(data, id);
		int allowOnce = UserDefEnum.getElementValue("customercare.case.tempallow.level.enum", "allowonce");
		// Overrides are only applied by the rules while this property is true, so the test
		// switches it on around its runs.
		AlvotoConfig.setProperty("vcrypt.tracker.rules.allowOverrides", "true");
		try {
			assertEquals("block", postAuthRules(data, id)[1]);
			// allowonce turns exactly one block into allow: the next run allows and the one after
			// blocks again.
			assertTrue(cc.setTemporaryAllow(id, allowOnce, null).isSuccess());
			assertEquals("allow", postAuthRules(data, id)[1]);
			assertEquals("block", postAuthRules(data, id)[1]);

			// An allow cancelled before any run leaves the next result at block.
			assertTrue(cc.setTemporaryAllow(id, allowOnce, null).isSuccess());
			assertTrue(cc.cancelAllTemporaryAllows(id).isSuccess());
			assertEquals("block", postAuthRules(data, id)[1]);
		} finally {
			AlvotoConfig.removeProperty("vcrypt.tracker.rules.allowOverrides");
		}
	}
}
