/*
 * Builds, once for all nested groups, one policy per user group on the ChallengeUser checkpoint,
 * with each test user placed in a group made for it. Each test then runs the rules engine on a
 * fresh login of that user and checks the final action, score, action list and alerts. The run,
 * engine and context helpers give every engine call the same shape: one checkpoint, the current
 * time and a one-entry channel context. Some tests go below the engine to RuleProcessor, RuleCache
 * and the transaction helper, using a session built from a login. The last group checks the
 * response codes for requests the engine refuses.
 */
package com.alvoto.vcrypt.tracker.rules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.tracker.intf.VCryptRulesEngine;
import com.alvoto.vcrypt.tracker.intf.VCryptRulesResult;
import com.alvoto.vcrypt.tracker.rules.impl.VCryptTrackerSessionImpl;
import com.alvoto.vcrypt.tracker.rules.impl.VCryptTrackerTransactionImpl;
import com.alvoto.vcrypt.tracker.rules.util.DurationDescriptor;
import com.alvoto.vcrypt.tracker.util.VCryptTrackerUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

/**
 * The rules the rules engine job rests on, on policies of the ChallengeUser checkpoint made for
 * users of their own groups (a checkpoint the other tests of the shared database leave alone): rule conditions over the session's facts and parameters, the
 * scoring of the fired rules, the final action chosen from the actions, the alerts of the fired
 * rules, and the answers to requests the engine cannot run.
 */
class RulesEngineRulesTest {

	static RulesTestData data;
	/**
	 * Id of ChallengeUser, looked up once and passed as the only checkpoint of every engine run.
	 */
	static int checkpoint;
	/**
	 * One user per scenario; each has its own group and policy, so a run for one user meets only
	 * that user's rules.
	 */
	static String ipUser, bothUser, brokenUser, averageUser, maximumUser, loneUser;

	@BeforeAll
	static void policies() throws Exception {
		data = new RulesTestData();
		checkpoint = RulesTestData.checkpoint("ChallengeUser");
		String s = data.sfx;
		ipUser = "ip" + s;
		bothUser = "both" + s;
		brokenUser = "broken" + s;
		averageUser = "average" + s;
		maximumUser = "maximum" + s;
		loneUser = "lone" + s;

		// a condition on the location fact
		Long ipGroup = data.userGroup("ipgroup", ipUser);
		// Fires only when the login's IP equals the quoted literal, scoring 700 with the challenge
		// action group.
		data.rule(data.policy(checkpoint, "maximum", ipGroup), "\"10.66.0.1\".equals(trackerLocation.getIPAddress())",
				null, null, 700, data.actionGroup("challenge"), null);

		// two conditions: the group parameter and the location
		Long bothGroup = data.userGroup("bothgroup", bothUser);
		// Both conditions must hold. listedGroup is bound to the user's own group, so the
		// membership check passes on every login of bothUser and the IP check decides.
		data.rule(data.policy(checkpoint, "maximum", bothGroup),
				new String[] { "trackerUser.isInList(listedGroup)", "\"10.66.1.1\".equals(trackerLocation.getIPAddress())" },
				"listedGroup", bothGroup, 650, data.actionGroup("block"), null);

		// a rule whose condition is no Java next to one that fires
		Long brokenGroup = data.userGroup("brokengroup", brokenUser);
		Long brokenPolicy = data.policy(checkpoint, "maximum", brokenGroup);
		// Scored 1000, above its neighbour, but its condition is not valid Java; the run expects
		// score 400 and only challenge, so this rule contributes nothing.
		data.rule(brokenPolicy, "this is no java ((", null, null, 1000, data.actionGroup("block"), null);
		data.rule(brokenPolicy, "trackerUser.isInList(myGroup)", "myGroup", brokenGroup, 400,
				data.actionGroup("challenge"), null);

		// two rules firing, scored by average and by maximum; the first raises two alerts
		Long averageGroup = data.userGroup("averagegroup", averageUser);
		Long averagePolicy = data.policy(checkpoint, "average", averageGroup);
		// Both rules of each scoring policy hold for any login with a login id and a device id, so
		// both fire. Only this first rule carries an alert group, with two templates.
		data.rule(averagePolicy, "trackerUser.getLoginId() != null", null, null, 900, data.actionGroup("block"),
				data.alertGroup("first alert " + s, "second alert " + s));
		data.rule(averagePolicy, "trackerDevice.getDeviceId() != null", null, null, 300, data.actionGroup("challenge"),
				null);
		Long maximumGroup = data.userGroup("maximumgroup", maximumUser);
		Long maximumPolicy = data.policy(checkpoint, "maximum", maximumGroup);
		data.rule(maximumPolicy, "trackerUser.getLoginId() != null", null, null, 900, data.actionGroup("block"), null);
		data.rule(maximumPolicy, "trackerDevice.getDeviceId() != null", null, null, 300, data.actionGroup("challenge"),
				null);
		// Called once after every row is written and before any nested test runs.
		data.refresh();
	}

	/**
	 * Each call logs the user in afresh from the given IP and evaluates the one checkpoint at the
	 * current time.
	 */
	static VCryptRulesResult run(String user, String ip) {
		return engine().processRules(data.login(user, ip), new Date(), Arrays.asList(Integer.valueOf(checkpoint)),
				context());
	}

	static VCryptRulesEngine engine() {
		return VCryptTrackerUtil.getVCryptRulesEngineInstance();
	}

	/**
	 * The context must not be empty; an empty map is answered with response code 10, as the last
	 * test shows.
	 */
	static Map context() {
		return Collections.singletonMap("channel", "web");
	}

	@Nested
	class RuleConditions {

		@Test
		void conditionOnTheLocationFiresOnlyForItsAddress() {
			VCryptRulesResult hit = run(ipUser, "10.66.0.1");
			VCryptRulesResult miss = run(ipUser, "10.66.0.2");

			assertEquals("challenge", hit.getResult());
			assertEquals(700, hit.getScore());
			assertEquals("allow", miss.getResult());
			assertEquals(0, miss.getScore());
		}

		@Test
		void allConditionsOfARuleMustHold() {
			VCryptRulesResult both = run(bothUser, "10.66.1.1");
			VCryptRulesResult groupOnly = run(bothUser, "10.66.1.2");

			assertEquals("block", both.getResult());
			assertEquals(650, both.getScore());
			// Without the IP condition no rule fires: the result falls back to allow, with an
			// empty action list.
			assertEquals("allow", groupOnly.getResult());
			assertTrue(groupOnly.getAllActions().isEmpty());
		}

		@Test
		void ruleThatDoesNotCompileIsLeftOutAndTheOthersRun() {
			VCryptRulesResult result = run(brokenUser, "10.66.2.1");

			assertTrue(result.getVCryptResponse().isSuccess(), "" + result);
			assertEquals("challenge", result.getResult());
			assertEquals(400, result.getScore());
			assertEquals(Arrays.asList("challenge"), result.getAllActions());
		}

		@Test
		void transactionCountOfAUserWithoutTransactionsIsZero() throws Exception {
			VCryptTrackerTransactionImpl transactions = new VCryptTrackerTransactionImpl(
					new VCryptTrackerSessionImpl(data.login(loneUser, "10.66.2.2"), new Date()), null);
			// lastDay describes a rolling window of one day; a user without transactions counts 0
			// in it, so the equals check against 0 holds.
			String lastDay = DurationDescriptor.getDescriptorString(DurationDescriptor.ROLLING_DURATION_TYPE, 1,
					UserDefEnum.getElementValue("time.unit.enum", "day"));
			Integer equals = Integer.valueOf(UserDefEnum.getElementValue("tracker.transaction.data.conditions.enum", "equals"));

			assertEquals(0, transactions.getTransactionCount(null, lastDay, null, Boolean.TRUE, Boolean.FALSE));
			assertTrue(transactions.checkTransactionCount(null, lastDay, null, Boolean.TRUE, Boolean.FALSE, equals,
					Integer.valueOf(0)));
		}

		@Test
		void transactionCacheOfASessionWithoutTransactionsIsNotUpdated() {
			// A fresh session with no transaction log data leaves the cache unchanged and returns
			// false.
			assertFalse(RuleCache.getInstance().updateTransactionLogData(data.login(loneUser, "10.66.2.3"), 0L, null));
		}

		@Test
		void requestWithoutLocationHasNoCityStateOrCountry() throws Exception {
			// This request id never went through a login, so the cache has no location to resolve
			// from it.
			String requestId = "nolocation" + data.sfx;

			assertNull(RuleCache.getInstance().getVCity(requestId));
			assertNull(RuleCache.getInstance().getVState(requestId));
			assertNull(RuleCache.getInstance().getVCountry(requestId));
		}
	}

	@Nested
	class Scoring {

		@Test
		void averagePolicyScoresTheMeanOfItsFiredRules() {
			VCryptRulesResult result = run(averageUser, "10.66.3.1");

			// The average of the two fired scores is (900 + 300) / 2 = 600, and the final action
			// is block, the stronger of the two actions.
			assertEquals(600, result.getScore());
			assertTrue(result.getAllActions().containsAll(Arrays.asList("block", "challenge")));
			assertEquals("block", result.getResult());
		}

		@Test
		void maximumPolicyScoresItsHighestFiredRule() {
			VCryptRulesResult result = run(maximumUser, "10.66.3.2");

			// The maximum policy takes 900 from the two fired scores of 900 and 300.
			assertEquals(900, result.getScore());
			assertEquals("block", result.getResult());
		}
	}

	@Nested
	class ActionsAndAlerts {

		@Test
		void firedRuleRaisesOneAlertPerTemplateOfItsAlertGroup() {
			VCryptRulesResult result = run(averageUser, "10.66.4.1");

			// Only the block rule has an alert group; its two templates give two alert ids and one
			// message each.
			assertEquals(2, result.getAlertIdList().size());
			String messages = result.getAlertMessageList().toString();
			assertTrue(messages.contains("first alert " + data.sfx), messages);
			assertTrue(messages.contains("second alert " + data.sfx), messages);
		}

		@Test
		void ruleWithoutAlertGroupRaisesNone() {
			// With no alert group on any fired rule, the list is null, not empty.
			assertNull(run(maximumUser, "10.66.4.2").getAlertIdList());
		}

		@Test
		void finalActionIsTheStrongestActionOrTheDefault() {
			RuleProcessor processor = new RuleProcessor(
					new VCryptTrackerSessionImpl(data.login(loneUser, "10.66.5.1"), new Date()));
			String file = "oaam_final_action_rules.xml";

			// Among the known actions block beats challenge and challenge beats allow, and an
			// empty list gives allow. A lone RegisterUser is kept, and of two unrecognised actions
			// the first listed is returned.
			assertEquals("allow", processor.runRulesOnActionList(file, new ArrayList()));
			assertEquals("block", processor.runRulesOnActionList(file, list("challenge", "block", "allow")));
			assertEquals("challenge", processor.runRulesOnActionList(file, list("allow", "challenge")));
			assertEquals("RegisterUser", processor.runRulesOnActionList(file, list("RegisterUser")));
			assertEquals("customAction", processor.runRulesOnActionList(file, list("customAction", "otherAction")));
		}

		List list(String... actions) {
			return new ArrayList(Arrays.asList(actions));
		}
	}

	@Nested
	class RequestsTheEngineCannotRun {

		@Test
		void unknownCheckpointIsRefused() {
			VCryptRulesResult result = engine().processRules(data.login(loneUser, "10.66.6.2"), new Date(),
					Arrays.asList(Integer.valueOf(987)), context());

			// An unknown checkpoint id gives response code "1" and an error message naming that
			// id.
			assertEquals("1", result.getVCryptResponse().getResponseCode());
			assertTrue(result.getVCryptResponse().getErrorMessage().contains("987"));
		}

		@Test
		void missingCheckpointsOrContextAreRefused() {
			String requestId = data.login(loneUser, "10.66.6.3");

			VCryptRulesResult noCheckpoints = engine().processRules(requestId, new Date(), new ArrayList(), context());
			VCryptRulesResult noContext = engine().processRules(requestId, new Date(),
					Arrays.asList(Integer.valueOf(checkpoint)), Collections.EMPTY_MAP);

			// An empty checkpoint list and an empty context both give response code "10", and
			// neither response counts as a success.
			assertEquals("10", noCheckpoints.getVCryptResponse().getResponseCode());
			assertEquals("10", noContext.getVCryptResponse().getResponseCode());
			assertFalse(noContext.getVCryptResponse().isSuccess());
		}
	}
}
