/*
 * Starts an in-process SOAP server once for the class, points the static fields of
 * VCryptCCSOAPImpl at it, and drives the customer care calls through that client. The session is
 * written directly through the tracker, then read back and changed over SOAP, while the overrides
 * are checked locally through RulesUtil. AfterAll clears the static client fields and stops the
 * server, so later tests do not reuse the stopped endpoint.
 */
package com.alvoto.vcrypt.customercare.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.auth.impl.SoapTestServer;
import com.alvoto.vcrypt.common.util.VCryptCommonUtil;
import com.alvoto.vcrypt.tracker.rules.RuleCache;
import com.alvoto.vcrypt.tracker.rules.util.RulesUtil;
import com.alvoto.vcrypt.tracker.util.VCryptTrackerUtil;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The customer care jobs end to end over SOAP: the client VCryptCCSOAPImpl, Axis on 127.0.0.1,
 * the server's VCryptCCRemoteImpl and VCryptCCXMLImpl, and VCryptCCImpl on the test database.
 */
class VCryptCCOverSOAPTest {

	/**
	 * Static because BeforeAll and AfterAll are static and the one server serves every test of the
	 * class.
	 */
	static SoapTestServer server;
	final VCryptCCSOAPImpl client = new VCryptCCSOAPImpl();

	@BeforeAll
	static void start() throws Exception {
		server = new SoapTestServer();
		// Replaces the client's static SOAP connection with one to the test server and marks it
		// initialised.
		VCryptCCSOAPImpl.vcryptSoap = VCryptCommonUtil.newVCryptSOAPInstance(server.getUrl(), "VCryptCCWS");
		VCryptCCSOAPImpl.initDone = true;
	}

	@AfterAll
	static void stop() {
		// Clearing the static fields comes before stopping the server so no later client keeps its
		// endpoint.
		VCryptCCSOAPImpl.vcryptSoap = null;
		VCryptCCSOAPImpl.initDone = false;
		server.stop();
	}

	@Test
	void sessionStatusAndTemporaryAllowOverSOAP() throws Exception {
		String id = "ccsoap" + System.nanoTime();
		String requestId = "req-" + id;
		int wrongPassword = UserDefEnum.getElementValue("auth.status.enum", "wrong_password");
		// Same log-then-status pattern as the session helper of VCryptCCJobTest, with a fixed
		// request id since only one session per user is made here.
		VCryptTrackerUtil.getVCryptTrackerInstance().updateLog(requestId, "10.9.8.6", "host.test", null, null, "ccgroup",
				id, "login-" + id, false, wrongPassword, 1, "1.0", 1, "fp-" + id, 2, "fp2-" + id);
		VCryptTrackerUtil.getVCryptTrackerInstance().updateAuthStatus(requestId, wrongPassword, 1, "1.0");
		RuleCache.getInstance().releaseRequestLevelCache();

		assertEquals(wrongPassword, client.getFinalAuthStatus(requestId, id).getValue());
		assertEquals(requestId, client.getRulesData(requestId).getRequestId());

		Integer postAuth = Integer.valueOf(UserDefEnum.getElementValue("profile.type.enum", "postauth"));
		int allow24 = UserDefEnum.getElementValue("customercare.case.tempallow.level.enum", "allow24hours");
		// allow24hours is used where the local tests use allowonce; the override check on the
		// block action is the same.
		assertTrue(client.setTemporaryAllow(id, allow24, null).isSuccess());
		assertEquals(1, RulesUtil.getInstance().getRuleOverrides(id, null, postAuth, "block").size());
		assertTrue(client.cancelAllTemporaryAllows(id).isSuccess());
		assertTrue(RulesUtil.getInstance().getRuleOverrides(id, null, postAuth, "block").isEmpty());
	}
}
