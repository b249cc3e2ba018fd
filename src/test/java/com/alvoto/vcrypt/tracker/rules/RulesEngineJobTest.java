/*
 * Builds one policy on the ChallengeUser checkpoint before all tests and runs processRules against
 * it for fresh sessions. Both users' groups are linked to the policy, but the rule holds only for
 * the blocked group, so one user gets block with score 900 and an alert and the other gets the
 * default allow. The third test makes the same call as an XML request through the service handler
 * and parses the XML response back into a result.
 */
package com.alvoto.vcrypt.tracker.rules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvoto.vcrypt.bean.VAlert;
import com.alvoto.vcrypt.common.util.VCryptCommonUtil;
import com.alvoto.vcrypt.tracker.impl.VCryptRulesResultImpl;
import com.alvoto.vcrypt.tracker.intf.VCryptRulesResult;
import com.alvoto.vcrypt.tracker.util.VCryptTrackerUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import oracle.oaam.webservices.impl.VCryptRulesEngineRemoteImpl;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The rules engine job: a policy of the ChallengeUser checkpoint (left alone by the other tests of
 * the shared database) linked to a watched and a blocked user group holds a rule "user is in the
 * blocked group" (Drools rule built from its condition) with a score, the action block and an
 * alert. processRules at the checkpoint runs it for a session of each user, through the local API
 * and through the RulesEngine service handler.
 */
class RulesEngineJobTest {

	/**
	 * Set once in policy() and shared by all three tests, which only read it.
	 */
	static RulesTestData data;
	static String blockedUser;
	static String watchedUser;
	static int checkpoint;

	@BeforeAll
	static void policy() throws Exception {
		data = new RulesTestData();
		checkpoint = RulesTestData.checkpoint("ChallengeUser");
		blockedUser = "blocked" + data.sfx;
		watchedUser = "watched" + data.sfx;
		Long blocked = data.userGroup("blocked", blockedUser);
		Long watched = data.userGroup("watched", watchedUser);
		// Linking the watched group too puts the watched user's session under the policy, where
		// the rule does not hold, so that session gets the default result.
		Long policy = data.policy(checkpoint, "maximum", blocked, watched);
		data.rule(policy, "trackerUser.isInList(blockedGroup)", "blockedGroup", blocked, 900,
				data.actionGroup("block"), data.alertGroup("Blocked user logged in " + data.sfx));
		// Must run after the data is written, since the engine reads rules and group links from
		// its caches.
		data.refresh();
	}

	/**
	 * Returns the same single-entry map ("channel" set to "web") for the local and the service
	 * calls.
	 */
	static Map context() {
		return Collections.singletonMap("channel", "web");
	}

	@Test
	void userOfTheBlockedGroupIsBlockedWithScoreAndAlert() throws Exception {
		// Each test logs in a new session with its own request id, so results and alerts from
		// different tests stay apart.
		String requestId = data.login(blockedUser, "10.20.30.40");

		VCryptRulesResult result = VCryptTrackerUtil.getVCryptRulesEngineInstance().processRules(requestId, new Date(),
				Arrays.asList(Integer.valueOf(checkpoint)), context());

		assertTrue(result.getVCryptResponse().isSuccess(), "" + result);
		assertEquals("block", result.getResult());
		// One rule of score 900 holds, and with "maximum" scoring the result score is 900.
		assertEquals(900, result.getScore());
		assertEquals(Arrays.asList("block"), result.getAllActions());
		assertEquals(1, result.getAlertIdList().size());
		assertTrue(result.getAlertMessageList().get(0).toString().contains("Blocked user logged in " + data.sfx));
		// The stored alert is looked up by the id in the result and must carry this session's
		// request id.
		VAlert alert = data.mgr.getVCryptAlertDataAccess().getVAlert((Long) result.getAlertIdList().get(0));
		assertEquals(requestId, alert.getRequestId());
	}

	@Test
	void sessionMatchingNoRuleGetsTheDefaultAction() throws Exception {
		String requestId = data.login(watchedUser, "10.20.30.41");

		VCryptRulesResult result = VCryptTrackerUtil.getVCryptRulesEngineInstance().processRules(requestId, new Date(),
				Arrays.asList(Integer.valueOf(checkpoint)), context());

		assertTrue(result.getVCryptResponse().isSuccess(), "" + result);
		assertEquals("allow", result.getResult());
		assertEquals(0, result.getScore());
		assertTrue(result.getAllActions().isEmpty());
		// With no rule holding, the alert id list is null, not empty, while getAllActions()
		// returns an empty list.
		assertNull(result.getAlertIdList());
	}

	@Test
	void processRulesThroughTheRulesEngineService() throws Exception {
		String requestId = data.login(blockedUser, "10.20.30.42");
		// Keys match the names the ProcessRules request parser reads; LinkedHashMap keeps them in
		// the order written.
		Map params = new LinkedHashMap();
		params.put("requestId", requestId);
		params.put("requestTime", new Date());
		params.put("profileTypeList", Arrays.asList(Integer.valueOf(checkpoint)));
		params.put("contexts", context());

		// The handler takes the operation name and the request XML and returns the response as
		// XML.
		String xml = new VCryptRulesEngineRemoteImpl().execute("processRules",
				VCryptCommonUtil.toXMLRequest("ProcessRulesRequest", params));

		VCryptRulesResultImpl result = VCryptTrackerUtil.fromXMLProcessRulesResponse(xml);
		assertTrue(result.getVCryptResponse().isSuccess(), xml);
		assertEquals("block", result.getResult());
		assertEquals(900, result.getScore());
		// The checkpoint the rules ran for comes back as the result's runtime type.
		assertEquals(Integer.valueOf(checkpoint), result.getRuntimeType());
		assertEquals(1, result.getAlertIdList().size());
	}
}
