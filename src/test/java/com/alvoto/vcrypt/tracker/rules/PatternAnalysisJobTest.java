/*
 * Sets up, once per class, an autolearning pattern keyed on the remote IP with a counting user
 * member, then drives logins through processPatternAnalysis and reads the resulting bucket rows
 * straight from the database through bucketRows. The setup writes the rows in dependency order:
 * the parameter and member need the pattern's id, and the count operation needs the member's id.
 * It then refreshes the pattern caches. The synchronous-execution property is set first and
 * removed after all tests, so every test runs with it. The last test calls the month, hour and
 * year bucket updates directly with fixed timestamps.
 */
package com.alvoto.vcrypt.tracker.rules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvoto.common.db.AlvotoConditionExpr;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.bean.VPattern;
import com.alvoto.vcrypt.bean.VPatternEntity;
import com.alvoto.vcrypt.bean.VPatternEntityOperation;
import com.alvoto.vcrypt.bean.VPatternParam;
import com.alvoto.vcrypt.bean.VTEntityDef;
import com.alvoto.vcrypt.bean.VTUserProfile;
import com.alvoto.vcrypt.common.util.VCryptResponse;
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;
import com.alvoto.vcrypt.dataaccess.util.DBCacheMonitor;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.tracker.autolearning.VCryptPatternConstants;
import com.alvoto.vcrypt.tracker.autolearning.VCryptPatternManager;
import com.alvoto.vcrypt.tracker.util.VCryptTrackerUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The pattern analysis job (autolearning): an authentication pattern "IP of the user" with the
 * member user; processPatternAnalysis after a successful login counts the login in the pattern's
 * buckets: the user's profile counter for the pattern and the hourly work flow row of the user,
 * pattern and fingerprint (the IP).
 */
class PatternAnalysisJobTest {

	/**
	 * Switched to "true" for the whole class; the tests read bucket rows right after
	 * processPatternAnalysis returns, which relies on the analysis having run within that call.
	 */
	static final String SYNC = "vcrypt.tracker.autolearning.use.synchronous.execution.for.pattern.analysis";
	static VCryptDataAccessMgr mgr;
	static VCryptTrackerDataAccess tracker;
	static VPattern pattern;
	/**
	 * Its sfx suffix is appended to every global id, name and user name created here, keeping them
	 * apart from other rows in the shared database.
	 */
	static RulesTestData data;

	@BeforeAll
	static void pattern() throws Exception {
		AlvotoConfig.setProperty(SYNC, "true");
		data = new RulesTestData();
		mgr = data.mgr;
		tracker = mgr.getVCryptTrackerDataAccess();
		VCryptPatternManager.getInstance();
		// The lookup accepts only status 1, and the definition is created only when no active one
		// exists, so repeated setups add no duplicate.
		List active = new ArrayList();
		active.add(Long.valueOf(1));
		if (tracker.getVTEntityDefByEntityDefKey("auth_alvoto_user", active) == null) {
			VTEntityDef def = new VTEntityDef();
			def.setEntityDefKey("auth_alvoto_user");
			def.setName("user");
			def.setStatus(1);
			tracker.createVTEntityDef(def);
		}
		pattern = new VPattern();
		pattern.setGlobalId("auth" + data.sfx);
		pattern.setName("IP of the user " + data.sfx);
		pattern.setEvalRuntime(UserDefEnum.getElementValue("alvoto.autoLearning.pattern.runtime.enum", "first"));
		pattern = tracker.createVPattern(pattern);
		VPatternParam param = new VPatternParam();
		param.setPatternId(pattern.getPatternId());
		param.setGlobalId("ip" + data.sfx);
		param.setName("remoteIp");
		param.setParamKey("remoteIp");
		param.setParamType(VCryptPatternConstants.PARAM_TYPE_STRING);
		param.setCompareOperator(UserDefEnum.getElementValue("alvoto.autoLearning.pattern.param.compareOperator.enum",
				"equalsNone"));
		param.setOrderNumber(1);
		param.setStatus(1);
		tracker.createVPatternParam(param);
		VPatternEntity member = new VPatternEntity();
		member.setPatternId(pattern.getPatternId());
		member.setGlobalId("user" + data.sfx);
		member.setName("user");
		// The returned entity is kept because its generated id links the count operation created
		// below.
		member = tracker.createVPatternEntity(member);
		VPatternEntityOperation operation = new VPatternEntityOperation();
		operation.setPatternEntityId(member.getPatternEntityId());
		operation.setGlobalId("count" + data.sfx);
		operation.setName("count");
		operation.setOperationType(1);
		operation.setStatus(1);
		tracker.createVPatternEntityOperation(operation);
		// The three cache types are marked dirty and then checked, so the pattern rows are reread
		// before any test runs; the manager was first obtained before those rows were written.
		DBCacheMonitor monitor = DBCacheMonitor.getInstance();
		monitor.markCacheDirty(UserDefEnum.getElementValue("vcrypt.cache.type.enum", "pattern"));
		monitor.markCacheDirty(UserDefEnum.getElementValue("vcrypt.cache.type.enum", "patternParam"));
		monitor.markCacheDirty(UserDefEnum.getElementValue("vcrypt.cache.type.enum", "patternEntity"));
		monitor.checkCacheStatus();
	}

	@AfterAll
	static void asynchronousAgain() {
		AlvotoConfig.removeProperty(SYNC);
	}

	/**
	 * Returns the rows of the given entity where idField equals id and patternField equals
	 * patternValue. The profile lookup passes the pattern id as a String to match its data column,
	 * and the hour lookup passes the Long pattern id.
	 */
	List bucketRows(String entity, String idField, Long id, String patternField, Object patternValue) throws Exception {
		AlvotoDBQuery query = new AlvotoDBQuery();
		query.setQueryString("select row from " + entity + " row");
		query.addCompare("row." + idField, AlvotoConditionExpr.OPER_EQUAL_TO, id);
		query.addCompare("row." + patternField, AlvotoConditionExpr.OPER_EQUAL_TO, patternValue);
		return mgr.executeDBQuery(query);
	}

	@Test
	void successfulLoginsAreCountedInThePatternBuckets() throws Exception {
		String user = "learner" + data.sfx;
		int success = UserDefEnum.getElementValue("auth.status.enum", "success");

		// Both logins use the same user and IP, so they land in one bucket: the profile rows stay
		// at one, whose counter reads "1" after the first login and "2" after the second.
		for (int login = 1; login <= 2; login++) {
			String requestId = data.login(user, "10.44.55.66");
			VCryptResponse response = VCryptTrackerUtil.getVCryptTrackerInstance().processPatternAnalysis(requestId, 0,
					success, "auth");
			assertTrue(response.isSuccess(), "" + response);

			Long userId = tracker.getVTUserByExtUserId(user).getLocalUserId();
			List profiles = bucketRows("VTUserProfile", "userId", userId, "data", pattern.getPatternId().toString());
			assertEquals(1, profiles.size());
			assertEquals("" + login, ((VTUserProfile) profiles.get(0)).getData1());
			assertFalse(bucketRows("VTWFHours", "objectId", userId, "patternId", pattern.getPatternId()).isEmpty());
		}
	}

	@Test
	void anInactivePatternIsNotActive() throws Exception {
		VPattern inactive = new VPattern();
		inactive.setGlobalId("authOff" + data.sfx);
		inactive.setName("Inactive pattern " + data.sfx);
		inactive.setStatus(UserDefEnum.getElementValue("alvoto.autoLearning.pattern.status.enum", "inactive"));
		tracker.createVPattern(inactive);
		DBCacheMonitor.getInstance().markCacheDirty(UserDefEnum.getElementValue("vcrypt.cache.type.enum", "pattern"));
		DBCacheMonitor.getInstance().checkCacheStatus();

		// The refreshed manager still finds the inactive pattern by global id, yet no active
		// pattern carries that id.
		VCryptPatternManager manager = VCryptPatternManager.getInstance();
		assertTrue(manager.getPatternByGlobalId(inactive.getGlobalId()) != null);
		for (VPattern active : manager.getActivePatterns())
			assertFalse(active.getGlobalId().equals(inactive.getGlobalId()), "" + active);
	}

	@Test
	void failedLoginIsNotAnalyzed() throws Exception {
		String user = "failer" + data.sfx;
		String requestId = data.login(user, "10.44.55.67");

		VCryptResponse response = VCryptTrackerUtil.getVCryptTrackerInstance().processPatternAnalysis(requestId, 0,
				UserDefEnum.getElementValue("auth.status.enum", "wrong_password"), "auth");

		// A wrong_password status makes the call answer with UNEXPECTED_ERROR_CODE, and no profile
		// counter is written for the pattern.
		assertEquals(VCryptResponse.UNEXPECTED_ERROR_CODE, response.getResponseCode());
		Long userId = tracker.getVTUserByExtUserId(user).getLocalUserId();
		assertTrue(bucketRows("VTUserProfile", "userId", userId, "data", pattern.getPatternId().toString()).isEmpty());
	}

	@Test
	void aBucketCountedLongAgoStartsAgainFromOne() throws Exception {
		// The clock-derived id stays below 1,000,000,000 and gives buckets no earlier run has
		// touched, so each first update starts from nothing.
		Long userId = Long.valueOf(System.nanoTime() % 1000000000L);
		Long fingerprint = Long.valueOf(4242);
		Long patternId = pattern.getPatternId();

		// Each pair updates one bucket twice with timestamps far apart, keeping the other
		// arguments the same. The second call also returns 1, so a stale count is restarted rather
		// than incremented.
		assertEquals(1, tracker.updateWFMonths(userId, null, patternId, fingerprint, 0,
				new GregorianCalendar(2024, Calendar.JANUARY, 10, 9, 0).getTime()));
		assertEquals(1, tracker.updateWFMonths(userId, null, patternId, fingerprint, 0,
				new GregorianCalendar(2026, Calendar.JANUARY, 10, 9, 0).getTime()));

		assertEquals(1, tracker.updateWFHours(userId, null, patternId, fingerprint, 9,
				new GregorianCalendar(2026, Calendar.JANUARY, 10, 9, 0).getTime()));
		assertEquals(1, tracker.updateWFHours(userId, null, patternId, fingerprint, 9,
				new GregorianCalendar(2026, Calendar.JANUARY, 12, 9, 0).getTime()));

		assertEquals(1, tracker.updateWFYears(userId, null, patternId, fingerprint, 2,
				new GregorianCalendar(2016, Calendar.JANUARY, 10, 9, 0).getTime()));
		assertEquals(1, tracker.updateWFYears(userId, null, patternId, fingerprint, 2,
				new GregorianCalendar(2026, Calendar.JANUARY, 10, 9, 0).getTime()));
	}
}
