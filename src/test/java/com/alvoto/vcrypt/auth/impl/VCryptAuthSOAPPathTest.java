package com.alvoto.vcrypt.auth.impl;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvoto.vcrypt.auth.intf.VCryptAuth;
import com.alvoto.vcrypt.auth.intf.VCryptAuthResult;
import com.alvoto.vcrypt.auth.intf.VCryptAuthUser;
import com.alvoto.vcrypt.auth.intf.VCryptLocale;
import com.alvoto.vcrypt.auth.intf.VCryptLocalizedString;
import com.alvoto.vcrypt.auth.intf.VCryptQuestion;
import com.alvoto.vcrypt.auth.intf.VCryptWheel;
import com.alvoto.vcrypt.common.util.VCryptResponse;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The Auth API over its XML wire path: the SOAP client VCryptAuthSOAPImpl writes each call with
 * VCryptAuthUtil, the Auth service handler VCryptAuthXMLImpl reads it and calls the VCryptAuth
 * behind it, and the answer travels back the same way. The transport hands the request straight
 * to the handler; the VCryptAuth behind it records what arrives and answers what the test sets.
 */
class VCryptAuthSOAPPathTest {

	final Map<String, Object[]> received = new HashMap<String, Object[]>();
	final Map<String, Object> answers = new HashMap<String, Object>();
	VCryptAuthSOAPImpl client;

	@BeforeEach
	void wire() {
		VCryptAuthXMLImpl.vcryptAuth = (VCryptAuth) Proxy.newProxyInstance(VCryptAuth.class.getClassLoader(),
				new Class[] { VCryptAuth.class }, (proxy, method, args) -> {
					received.put(method.getName(), args);
					return answers.get(method.getName());
				});
		VCryptAuthXMLImpl.initDone = true;
		VCryptAuthXMLImpl handler = new VCryptAuthXMLImpl();
		VCryptAuthSOAPImpl.vcryptSoap = (request, xml) -> handler.execute(request, xml);
		VCryptAuthSOAPImpl.initDone = true;
		client = new VCryptAuthSOAPImpl();
	}

	@Test
	void authenticatePasswordTravelsBothWays() {
		VCryptAuthResult result = new VCryptAuthResult(2);
		result.setCustomerId("cust1");
		result.setLoginId("login & co");
		result.setAuthSessionId(Long.valueOf(77));
		answers.put("authenticatePassword", result);

		VCryptAuthResult got = client.authenticatePassword("cust1", "s<e>cret", 1, 1, "1.0", "10.0.0.1", 2, "fp");

		assertArrayEquals(new Object[] { "cust1", "s<e>cret", 1, 1, "1.0", "10.0.0.1", 2, "fp" },
				received.get("authenticatePassword"));
		assertEquals(2, got.getCode());
		assertEquals("login & co", got.getLoginId());
		assertEquals(Long.valueOf(77), got.getAuthSessionId());
	}

	@Test
	void wheelAndSliderCarryTheSessionAndDisplacements() {
		VCryptWheel wheel = new VCryptWheel();
		wheel.setWheel("&wheel0=3X1X0X2");
		wheel.setAuthSessionId(Long.valueOf(5));
		answers.put("genWheel", wheel);
		answers.put("authenticateSlider", new VCryptAuthResult(0));

		VCryptWheel gotWheel = client.genWheel(4, 1, null, 1, 1, "1.0", "10.0.0.1", 2, "fp");
		Vector displacements = new Vector();
		displacements.add(Integer.valueOf(-3));
		displacements.add(Integer.valueOf(12));
		Map stats = new HashMap();
		stats.put("timer1", "250");
		VCryptAuthResult got = client.authenticateSlider("cust1", displacements, stats, gotWheel.getAuthSessionId(),
				"10.0.0.1", 2, "fp");

		assertEquals("&wheel0=3X1X0X2", gotWheel.getWheel());
		Object[] args = received.get("authenticateSlider");
		assertNull(args[1], "the form without PIN sends none");
		assertEquals(displacements, args[2]);
		assertEquals(stats, args[3]);
		assertEquals(Long.valueOf(5), args[4]);
		assertEquals(0, got.getCode());
	}

	@Test
	void userRegistryKeepsPreferencesAndStatus() {
		VCryptAuthUser user = new VCryptAuthUser();
		user.setLoginId("bob");
		user.setCustomerId("cust1");
		user.setCustomerGroupId("grp");
		Map prefs = new HashMap();
		prefs.put("status", "2");
		prefs.put("user_color", "blue");
		user.setSecurityPreferences(prefs);
		answers.put("createUser", user);
		answers.put("getUserStatus", Integer.valueOf(3));
		answers.put("setUserStatus", Boolean.TRUE);

		VCryptAuthUser created = client.createUser(user);

		VCryptAuthUser sent = (VCryptAuthUser) received.get("createUser")[0];
		assertEquals("grp", sent.getCustomerGroupId());
		assertEquals(prefs, created.getSecurityPreferences());
		assertEquals(2, created.getStatus());
		assertTrue(client.setUserStatus("cust1", 3));
		assertEquals(3, received.get("setUserStatus")[1]);
		assertEquals(3, client.getUserStatus("cust1"));
	}

	@Test
	void questionsKeepIdTextLocaleAndAnswers() {
		VCryptQuestion question = new VCryptQuestion();
		question.setQuestionId(Long.valueOf(11));
		question.setQuestion("Name of your first pet?");
		question.setLocale(new VCryptLocale(Locale.FRANCE));
		Vector answersList = new Vector();
		answersList.add("Rex");
		question.setAnswerList(answersList);
		answers.put("addQuestions", new VCryptResponse("r1", "0", null));
		answers.put("getSignOnQuestions", new VCryptQuestion[][] { { question }, {} });
		answers.put("getSecretQuestion", null);

		VCryptResponse response = client.addQuestions("r1", "cust1", new VCryptQuestion[] { question });
		VCryptQuestion[] sent = (VCryptQuestion[]) received.get("addQuestions")[2];
		VCryptQuestion[][] signOn = client.getSignOnQuestions("cust1", new VCryptLocale(Locale.FRANCE));

		assertTrue(response.isSuccess());
		assertEquals(Long.valueOf(11), sent[0].getQuestionId());
		assertEquals(Locale.FRANCE, sent[0].getLocale().getLocale());
		assertEquals("Rex", sent[0].getAnswerList().get(0));
		assertEquals(Locale.FRANCE, ((VCryptLocale) received.get("getSignOnQuestions")[1]).getLocale());
		assertEquals(2, signOn.length);
		assertEquals("Name of your first pet?", signOn[0][0].getQuestion());
		assertEquals(0, signOn[1].length);
		assertNull(client.getSecretQuestion("cust1"));
	}

	@Test
	void localizedCaptionKeepsItsLocale() {
		answers.put("setImageAndCaption", Boolean.TRUE);
		answers.put("getImageAndLocalizedCaption", new Object[] { "/img/7.jpg",
				new VCryptLocalizedString("Hallo", Locale.GERMANY) });

		assertTrue(client.setImageAndCaption("cust1", "/img/7.jpg", new VCryptLocalizedString("Hallo", Locale.GERMANY)));
		VCryptLocalizedString sent = (VCryptLocalizedString) received.get("setImageAndCaption")[2];
		Object[] got = client.getImageAndLocalizedCaption("cust1");

		assertEquals(Locale.GERMANY, sent.getLocale().getLocale());
		assertEquals("/img/7.jpg", got[0]);
		assertEquals("Hallo", ((VCryptLocalizedString) got[1]).getText());
		assertEquals(Locale.GERMANY, ((VCryptLocalizedString) got[1]).getLocale().getLocale());
	}

	@Test
	void failedCallsGiveNullFalseAndMinusOne() {
		VCryptAuthSOAPImpl.vcryptSoap = (request, xml) -> null;

		assertNull(client.getUser("cust1"));
		assertFalse(client.setPIN("cust1", "1234", 1));
		assertEquals(-1, client.getUserAuthMode("cust1"));
		assertEquals(VCryptResponse.UNEXPECTED_ERROR_CODE, client.addQuestion("cust1", new VCryptQuestion()).getResponseCode());
	}
}
