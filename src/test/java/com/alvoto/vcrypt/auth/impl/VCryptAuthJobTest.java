/*
 * Drives the local Auth API against the test database: user registry, password, PIN, slider over a
 * generated wheel, image and caption, and challenge questions. Each test makes its own user with a
 * System.nanoTime suffix in its ids, so runs do not reuse each other's rows. Results are compared
 * as the integer codes that status looks up by element name in auth.status.enum. displacementsFor
 * turns a PIN and a wheel layout into slider input, and the SOAP test uses it too.
 */
package com.alvoto.vcrypt.auth.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.auth.intf.VCryptAuth;
import com.alvoto.vcrypt.auth.intf.VCryptAuthResult;
import com.alvoto.vcrypt.auth.intf.VCryptAuthUser;
import com.alvoto.vcrypt.auth.intf.VCryptLocale;
import com.alvoto.vcrypt.auth.intf.VCryptLocalizedString;
import com.alvoto.vcrypt.auth.intf.VCryptQuestion;
import com.alvoto.vcrypt.auth.intf.VCryptWheel;
import com.alvoto.vcrypt.auth.util.VCryptAuthUtil;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/**
 * The Auth jobs through the configured API (VCryptAuthUtil gives the local VCryptAuthImpl) on data
 * each test makes in the test database.
 */
class VCryptAuthJobTest {

	/**
	 * A PIN character's value in displacementsFor is its index here: letters A to Z are 0 to 25,
	 * then '1' is 26 up to '9' at 34, and '0' is 35.
	 */
	static final String PIN_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";

	final VCryptAuth auth = VCryptAuthUtil.getVCryptAuthInstance();

	static int status(String element) {
		return UserDefEnum.getElementValue("auth.status.enum", element);
	}

	/**
	 * The group id depends only on the prefix, so every user made with the same prefix shares
	 * group-<prefix>, which the registry test looks up. The user returned is the one createUser
	 * hands back, and that one carries the generated internal id.
	 */
	static VCryptAuthUser newUser(VCryptAuth auth, String prefix) {
		String id = prefix + System.nanoTime();
		VCryptAuthUser user = new VCryptAuthUser();
		user.setCustomerId(id);
		user.setLoginId("login-" + id);
		user.setCustomerGroupId("group-" + prefix);
		user.setFullName("Full " + id);
		return auth.createUser(user);
	}

	@Test
	void userRegistryCreatesReadsAndChangesUsers() {
		VCryptAuthUser created = newUser(auth, "reg");
		String id = created.getCustomerId();
		assertNotNull(created.getAlvotoUserId());

		// Both lookups, with the group and without it, must land on the same user.
		assertEquals(created.getAlvotoUserId(), auth.getUserByLoginId(created.getLoginId(), "group-reg").getAlvotoUserId());
		assertEquals(id, auth.getUserByLoginId(created.getLoginId()).getCustomerId());
		created.setFullName("Changed Name");
		auth.setUser(created);
		assertEquals("Changed Name", auth.getUser(id).getFullName());

		// A new user starts at status 1. The other tests set 2 before authenticating, because at
		// status 1 a right password yields pending_activation.
		assertEquals(1, auth.getUserStatus(id));
		assertTrue(auth.setUserStatus(id, 2));
		assertEquals(2, auth.getUserStatus(id));
		assertTrue(auth.setUserAuthMode(id, 3));
		assertEquals(3, auth.getUserAuthMode(id));
	}

	@Test
	void passwordRightPassesWrongFailsAndIsRecorded() throws Exception {
		String id = newUser(auth, "pw").getCustomerId();
		auth.setUserStatus(id, 2);
		assertTrue(auth.setPassword(id, "Pass-word1", 1));

		assertEquals(status("success"), auth.authenticatePassword(id, "Pass-word1", 1, 1, "1.0", "10.0.0.1", 1, "fp").getCode());
		VCryptAuthResult wrong = auth.authenticatePassword(id, "Pass-word2", 1, 1, "1.0", "10.0.0.1", 1, "fp");

		assertEquals(status("wrong_password"), wrong.getCode());
		// Attempt 0 of the session returned by the failed call must record wrong_password as its
		// reason, so the failure is stored as well as returned.
		assertEquals(status("wrong_password"), new VCryptDataAccessMgr().getVCryptAuthDataAccess()
				.getVCryptAuthAttemptBySessionAndCount(wrong.getAuthSessionId(), 0).getAuthReason());
	}

	@Test
	void pinAfterSetPin() {
		String id = newUser(auth, "pin").getCustomerId();
		auth.setUserStatus(id, 2);
		assertTrue(auth.setPIN(id, "K7Q2", 1));

		assertEquals(status("success"), auth.authenticatePin(id, "K7Q2", null, 1, 1, "1.0", "10.0.0.1", 1, "fp").getCode());
		// A PIN that differs only in its last character must fail.
		assertEquals(status("wrong_pin"), auth.authenticatePin(id, "K7Q3", null, 1, 1, "1.0", "10.0.0.1", 1, "fp").getCode());
	}

	/** Displacements that bring every PIN character onto the digit of the given wheel position. */
	static Vector displacementsFor(String pin, String wheelString, int position) {
		// Holds one String[] per wheel, in the order the wheels appear in wheelString.
		Vector wheels = new Vector();
		// wheelString is read as name=value pairs joined by '&', so tokenizing on both separators
		// yields name and value tokens in turn.
		StringTokenizer st = new StringTokenizer(wheelString, "&=");
		while (st.hasMoreTokens()) {
			// Discards the name. A name with no value after it makes the next call throw
			// NoSuchElementException.
			st.nextToken();
			// The value lists the wheel's entries, separated by 'X'.
			String[] digits = st.nextToken().split("X");
			wheels.add(digits);
		}
		// The target is the entry at position on the first wheel, and every PIN character is
		// brought onto this same entry.
		String digit = ((String[]) wheels.get(0))[position];
		Vector displacements = new Vector();
		// Character k uses wheel k, so the wheel string needs at least pin.length() wheels.
		for (int k = 0; k < pin.length(); k++) {
			String[] wheel = (String[]) wheels.get(k);
			int p = 0;
			// Finds where the target entry sits on wheel k. If the entry is absent, p runs past
			// the array and the loop throws.
			while (!wheel[p].equals(digit)) {
				p++;
			}
			// Example: PIN character 'B' has index 1, and with the target at p = 2 the
			// displacement is 1 - 6 = -5. Values can therefore be negative.
			displacements.add(Integer.valueOf(PIN_CHARS.indexOf(pin.charAt(k)) - 3 * p));
		}
		return displacements;
	}

	@Test
	void sliderWithTheKeypadMapping() {
		String id = newUser(auth, "sl").getCustomerId();
		auth.setUserStatus(id, 2);
		auth.setPIN(id, "B7Z1", 1);
		// The wheel's session id is what authenticateSlider checks the displacements against.
		VCryptWheel wheel = auth.genWheel(12, 4, null, 1, 1, "1.0", "10.0.0.1", 1, "fp");
		Vector aligned = displacementsFor("B7Z1", wheel.getWheel(), 5);

		assertEquals(status("success"),
				auth.authenticateSlider(id, aligned, null, wheel.getAuthSessionId(), "10.0.0.1", 1, "fp").getCode());

		// The negative case needs a fresh wheel and session, because reusing the first session
		// would report session_reused rather than wrong_pin, as the next test shows.
		VCryptWheel wheel2 = auth.genWheel(12, 4, null, 1, 1, "1.0", "10.0.0.1", 1, "fp");
		Vector off = displacementsFor("B7Z1", wheel2.getWheel(), 5);
		// Adding 3 gives the value displacementsFor would compute for the entry one place before
		// p, so the third character misses the target entry.
		off.set(2, Integer.valueOf(((Integer) off.get(2)).intValue() + 3));
		assertEquals(status("wrong_pin"),
				auth.authenticateSlider(id, off, null, wheel2.getAuthSessionId(), "10.0.0.1", 1, "fp").getCode());
	}

	@Test
	void aWheelSessionSettledOnceIsReportedReusedAfterwards() {
		String id = newUser(auth, "su").getCustomerId();
		auth.setUserStatus(id, 2);
		auth.setPIN(id, "C4X8", 1);
		VCryptWheel wheel = auth.genWheel(12, 4, null, 1, 1, "1.0", "10.0.0.1", 1, "fp");
		Vector aligned = displacementsFor("C4X8", wheel.getWheel(), 5);

		assertEquals(status("success"),
				auth.authenticateSlider(id, aligned, null, wheel.getAuthSessionId(), "10.0.0.1", 1, "fp").getCode());
		// The same session gets the same right input a second time, and a wheel session that has
		// already been settled reports only session_reused.
		assertEquals(status("session_reused"),
				auth.authenticateSlider(id, aligned, null, wheel.getAuthSessionId(), "10.0.0.1", 1, "fp").getCode());
	}

	@Test
	void imageAndCaptionAndTheirLocalizedVariants() throws Exception {
		String id = newUser(auth, "img").getCustomerId();
		// The locale is made for this test alone and tags the localized caption.
		Locale locale = KbaTestData.createQuestionLocale("img" + System.nanoTime());

		assertTrue(auth.setImage(id, "/images/a1.jpg"));
		assertEquals("/images/a1.jpg", auth.getImage(id));
		assertTrue(auth.setCaption(id, "my caption"));
		assertEquals("my caption", auth.getCaption(id));

		// Setting a localized caption replaces the plain caption and keeps its locale.
		assertTrue(auth.setCaption(id, new VCryptLocalizedString("ma legende", locale)));
		VCryptLocalizedString caption = auth.getLocalizedCaption(id);
		assertEquals("ma legende", caption.getText());
		// getLocale returns the VCryptLocale wrapper, and the wrapper's own getLocale gives the
		// java.util.Locale.
		assertEquals(locale, caption.getLocale().getLocale());

		assertTrue(auth.setImageAndCaption(id, "/images/b2.jpg", new VCryptLocalizedString("both", locale)));
		// Slot 0 holds the image path and slot 1 the localized caption. getImageAndCaption gives
		// the same caption as plain text in slot 1.
		Object[] both = auth.getImageAndLocalizedCaption(id);
		assertEquals("/images/b2.jpg", both[0]);
		assertEquals("both", ((VCryptLocalizedString) both[1]).getText());
		assertEquals("both", auth.getImageAndCaption(id)[1]);
	}

	@Test
	void challengeQuestionsRegisterAskCheckMoveAndDelete() throws Exception {
		String suffix = "kba" + System.nanoTime();
		Locale locale = KbaTestData.createQuestionLocale(suffix);
		// Unlike newUser, this user is made without a group or a full name.
		String id = "q" + suffix;
		VCryptAuthUser user = new VCryptAuthUser();
		user.setCustomerId(id);
		user.setLoginId("login-" + id);
		auth.createUser(user);
		VCryptQuestion[][] offered = auth.getSignOnQuestions(id, new VCryptLocale(locale));
		Set<Long> distinct = new HashSet<Long>();
		for (VCryptQuestion[] group : offered) {
			// Every offered group has five questions, and each ends in this test's suffix, so only
			// questions of the locale created here are offered.
			assertEquals(5, group.length);
			for (VCryptQuestion q : group) {
				assertTrue(q.getQuestion().endsWith(suffix + "?"));
				distinct.add(q.getQuestionId());
			}
		}
		// The set drops repeats, so 15 means 15 different questions across all groups.
		assertEquals(15, distinct.size());
		VCryptQuestion[] registered = KbaTestData.registerUser(auth, id, locale,
				new String[] { "Blue Harbor", "Grandma Rose", "Pine Street" });
		// registerUser answered three questions, so three are mapped.
		assertEquals(3, auth.getAllMappedSignOnQuestions(id).length);

		VCryptQuestion asked = auth.getSecretQuestion(id);
		assertEquals(status("wrong_answer"), auth.authenticateQuestion(id, "no such answer").getCode());
		// A wrong answer leaves the same question current.
		assertEquals(asked.getQuestionId(), auth.getSecretQuestion(id).getQuestionId());

		assertEquals(status("success"),
				auth.authenticateQuestion(id, KbaTestData.answerFor(registered, asked.getQuestionId())).getCode());
		VCryptQuestion next = auth.getSecretQuestion(id);
		// A right answer moves the user on to another question.
		assertNotEquals(asked.getQuestionId(), next.getQuestionId());

		VCryptQuestion moved = auth.moveToNextSecretQuestion(id);
		assertNotEquals(next.getQuestionId(), moved.getQuestionId());
		// moveToNextSecretQuestion advances without an answer, and the new question becomes the
		// current one.
		assertEquals(moved.getQuestionId(), auth.getSecretQuestion(id).getQuestionId());

		assertTrue(auth.deleteQuestion(id, moved));
		// Deleting the current question leaves two of the three mapped.
		assertEquals(2, auth.getAllMappedSignOnQuestions(id).length);
	}
}
