/*
 * Runs the Auth jobs through the SOAP client against a SoapTestServer, so every call and every
 * result crosses XML on both sides. Setup starts the server once for the class. It then stores a
 * transport for the VCryptAuthWS service, together with initDone, in static fields of
 * VCryptAuthSOAPImpl, so they hold for every client instance. Teardown clears both fields and
 * stops the server, so later test classes do not inherit this endpoint.
 */
package com.alvoto.vcrypt.auth.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.auth.intf.VCryptAuthResult;
import com.alvoto.vcrypt.auth.intf.VCryptAuthUser;
import com.alvoto.vcrypt.auth.intf.VCryptLocalizedString;
import com.alvoto.vcrypt.auth.intf.VCryptQuestion;
import com.alvoto.vcrypt.auth.intf.VCryptWheel;
import com.alvoto.vcrypt.common.util.VCryptCommonUtil;

import java.util.Locale;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The Auth jobs end to end over SOAP: the client VCryptAuthSOAPImpl, Axis on 127.0.0.1, the
 * server's VCryptAuthRemoteImpl and VCryptAuthXMLImpl, and VCryptAuthImpl on the test database.
 */
class VCryptAuthOverSOAPTest {

	static SoapTestServer server;
	final VCryptAuthSOAPImpl client = new VCryptAuthSOAPImpl();

	@BeforeAll
	static void start() throws Exception {
		server = new SoapTestServer();
		// The service name must match a row in SoapTestServer.SERVICES, and getUrl gives the base
		// address without it.
		VCryptAuthSOAPImpl.vcryptSoap = VCryptCommonUtil.newVCryptSOAPInstance(server.getUrl(), "VCryptAuthWS");
		VCryptAuthSOAPImpl.initDone = true;
	}

	@AfterAll
	static void stop() {
		VCryptAuthSOAPImpl.vcryptSoap = null;
		VCryptAuthSOAPImpl.initDone = false;
		server.stop();
	}

	static int status(String element) {
		return UserDefEnum.getElementValue("auth.status.enum", element);
	}

	@Test
	void userCredentialsAndCaptionOverSOAP() throws Exception {
		// The id is unique per run, and the user is created over SOAP rather than with newUser.
		String id = "soap" + System.nanoTime();
		VCryptAuthUser user = new VCryptAuthUser();
		user.setCustomerId(id);
		user.setLoginId("login-" + id);
		assertEquals(id, client.createUser(user).getCustomerId());
		assertEquals(id, client.getUserByLoginId("login-" + id).getCustomerId());
		assertTrue(client.setUserStatus(id, 2));
		assertEquals(2, client.getUserStatus(id));

		// Angle brackets and an ampersand in the password check that escaping survives the round
		// trip.
		client.setPassword(id, "Soap<&>pw", 1);
		assertEquals(status("success"), client.authenticatePassword(id, "Soap<&>pw", 1, 1, "1.0", "10.0.0.2", 1, "fp").getCode());
		assertEquals(status("wrong_password"), client.authenticatePassword(id, "Soap", 1, 1, "1.0", "10.0.0.2", 1, "fp").getCode());

		client.setPIN(id, "M4N8", 1);
		VCryptWheel wheel = client.genWheel(12, 4, null, 1, 1, "1.0", "10.0.0.2", 1, "fp");
		// This test uses position 0 and the local test uses 5. Either one aligns the whole PIN
		// onto a single entry of the first wheel.
		VCryptAuthResult slider = client.authenticateSlider(id, VCryptAuthJobTest.displacementsFor("M4N8", wheel.getWheel(), 0),
				null, wheel.getAuthSessionId(), "10.0.0.2", 1, "fp");
		assertEquals(status("success"), slider.getCode());

		Locale locale = KbaTestData.createQuestionLocale("soapimg" + System.nanoTime());
		assertTrue(client.setImageAndCaption(id, "/images/s.jpg", new VCryptLocalizedString("over soap", locale)));
		assertEquals("over soap", client.getLocalizedCaption(id).getText());
		// The caption's locale must come back intact through the XML.
		assertEquals(locale, client.getLocalizedCaption(id).getLocale().getLocale());
	}

	@Test
	void challengeQuestionsOverSOAP() throws Exception {
		String suffix = "soapq" + System.nanoTime();
		Locale locale = KbaTestData.createQuestionLocale(suffix);
		String id = "u" + suffix;
		VCryptQuestion[] registered = KbaTestData.registerUser(client, id, locale,
				new String[] { "Silver Creek", "Maple Road", "Aunt Jo" });

		VCryptQuestion asked = client.getSecretQuestion(id);
		assertEquals(status("wrong_answer"), client.authenticateQuestion(id, "nope").getCode());
		assertEquals(status("success"),
				client.authenticateQuestion(id, KbaTestData.answerFor(registered, asked.getQuestionId())).getCode());
		assertNotEquals(asked.getQuestionId(), client.getSecretQuestion(id).getQuestionId());
		// After the right answer, the current question is deleted, which leaves two of the three
		// mapped.
		assertTrue(client.deleteQuestion(id, client.getSecretQuestion(id)));
		assertEquals(2, client.getAllMappedSignOnQuestions(id).length);
	}
}
