/*
 * Checks the tracker's device, cookie and one-time password rules by sending updateLog,
 * getOTPCode, validateOTPCode and getUserDevices requests through one VCryptTrackerRemoteImpl,
 * then reading back the stored node, session log and failure counter rows. Each test that calls
 * the service takes a fresh nanoTime suffix from sfx for its user and request ids, so tests share
 * no rows and need no order. login sends a fixed IP and fingerprint pair with optional secure and
 * digital cookies. nodeLog then shows which device, or node, the server chose for a given request
 * id.
 */
package com.alvoto.vcrypt.tracker.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.bean.VCryptTrackerNode;
import com.alvoto.vcrypt.bean.VCryptTrackerUserNodeLog;
import com.alvoto.vcrypt.common.util.VCryptCommonUtil;
import com.alvoto.vcrypt.common.util.VCryptObjectResponse;
import com.alvoto.vcrypt.common.util.VCryptResponse;
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.tracker.data.OTPFailureCounter;
import com.alvoto.vcrypt.tracker.deviceId.DigitalData;
import com.alvoto.vcrypt.tracker.util.CookieSet;
import com.alvoto.vcrypt.tracker.util.VCryptTrackerUtil;

import java.util.LinkedHashMap;
import java.util.Map;

import oracle.oaam.webservices.impl.VCryptTrackerRemoteImpl;

import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

/**
 * The rules the tracker jobs rest on, through the Tracker service class: how a device is
 * identified from its cookies, how cookies are issued and recorded, and the validity and counters
 * of one-time passwords.
 */
class TrackerRulesTest {

    static final VCryptTrackerRemoteImpl tracker = new VCryptTrackerRemoteImpl();

    /**
     * Called once per test, so ids differ between tests even within one run.
     */
    static String sfx() {
        return String.valueOf(System.nanoTime());
    }

    /**
     * Does the pairing of TrackerJobTest's map and xml in one step: every even position must hold
     * a String name.
     */
    static String xml(String root, Object... nameValues) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i < nameValues.length; i += 2) {
            map.put((String) nameValues[i], nameValues[i + 1]);
        }
        return VCryptCommonUtil.toXMLRequest(root, map);
    }

    static String call(String request, String xml) throws Exception {
        return tracker.execute(request, xml);
    }

    static VCryptTrackerDataAccess data() throws Exception {
        return new VCryptDataAccessMgr().getVCryptTrackerDataAccess();
    }

    /**
     * Unlike TrackerJobTest.login, this returns the reply without asserting success, so tests can
     * inspect refused logins. No groupId is sent.
     */
    static CookieSet login(String requestId, String userId, String secureCookie, String digitalCookie) throws Exception {
        return VCryptTrackerUtil.fromXMLFingerPrintResponse(call("updateLog", xml("UpdateLog",
                "requestId", requestId, "remoteIPAddr", "10.9.8.7", "remoteHost", "host-r",
                "secureCookie", secureCookie, "digitalCookie", digitalCookie, "userId", userId,
                "loginId", "login-" + userId, "result", Integer.valueOf(0), "clientType", Integer.valueOf(1),
                "fingerPrintType", Integer.valueOf(1), "fingerPrint", "Mozilla/5.0 (Windows NT 10.0) Edge/120.0",
                "fingerPrintType2", Integer.valueOf(2), "fingerPrint2", "browser=Edge;os=Windows;tz=UTC")));
    }

    /**
     * The session row of one request id: the node chosen, the cookies sent and the cookies
     * expected.
     */
    static VCryptTrackerUserNodeLog nodeLog(String requestId) throws Exception {
        return data().getVCryptTrackerUserNodeLogByRequestId(requestId);
    }

    @Nested
    class DeviceIdentification {

        @Test
        void aBrowserWithoutCookiesIsANewDeviceEvenWithTheSameFingerprint() throws Exception {
            String s = sfx();
            login("a" + s, "dev" + s, null, null);
            login("b" + s, "dev" + s, null, null);
            // Same user, fingerprint and IP but no cookies: different nodes show that the
            // fingerprint alone does not tie a session to an earlier device.
            assertNotEquals(nodeLog("a" + s).getNodeId(), nodeLog("b" + s).getNodeId());
        }

        @Test
        void theSecureCookieAloneIdentifiesTheDevice() throws Exception {
            String s = sfx();
            CookieSet first = login("a" + s, "dev" + s, null, null);
            // Only the first login's secure cookie is sent; the digital cookie is null.
            login("b" + s, "dev" + s, first.getSecureCookie(), null);
            assertEquals(nodeLog("a" + s).getNodeId(), nodeLog("b" + s).getNodeId());
        }

        @Test
        void theDigitalCookieAloneIdentifiesTheDevice() throws Exception {
            String s = sfx();
            CookieSet first = login("a" + s, "dev" + s, null, null);
            login("b" + s, "dev" + s, null, first.getDigitalCookie());
            assertEquals(nodeLog("a" + s).getNodeId(), nodeLog("b" + s).getNodeId());
        }

        @Test
        void unknownCookiesMakeANewDevice() throws Exception {
            String s = sfx();
            login("a" + s, "dev" + s, null, null);
            // Cookies the server never issued lead to a new node, not to the user's earlier one.
            login("b" + s, "dev" + s, "unknown-sc" + s, "unknown-dc" + s);
            assertNotEquals(nodeLog("a" + s).getNodeId(), nodeLog("b" + s).getNodeId());
        }

        @Test
        void digitalFingerprintsThatDifferOnKnownKeysDoNotFullyMatch() throws Exception {
            // The known keys os and l carry different values in the two maps, so the known-key
            // match must fall below 100. StringUtil.concat turns each map into the string that
            // DigitalData takes.
            Map<String, String> linux = new LinkedHashMap<String, String>();
            linux.put("os", "Linux");
            linux.put("l", "en");
            Map<String, String> windows = new LinkedHashMap<String, String>();
            windows.put("os", "Windows");
            windows.put("l", "fr");
            assertTrue(new DigitalData(StringUtil.concat(linux), StringUtil.concat(windows)).getKnownMatchPercentage() < 100);
        }

        @Test
        void theUsersDevicesAreCountedOncePerDevice() throws Exception {
            String s = sfx();
            CookieSet first = login("a" + s, "dev" + s, null, null);
            // Logins a and b share a device through a's cookies, c continues with b's newer
            // cookies, and d sends none. That is four logins on two devices, hence totalCount 2.
            // Status -1 is used as in TrackerJobTest, where it also counted a device no longer
            // marked safe.
            CookieSet second = login("b" + s, "dev" + s, first.getSecureCookie(), first.getDigitalCookie());
            login("c" + s, "dev" + s, second.getSecureCookie(), second.getDigitalCookie());
            login("d" + s, "dev" + s, null, null);
            assertTrue(call("getUserDevices", xml("GetUserDevices", "userId", "dev" + s, "status", Integer.valueOf(-1)))
                    .contains("totalCount=\"2\""));
        }
    }

    @Nested
    class Cookies {

        @Test
        void eachLoginGetsNewCookiesThatTheDeviceKeeps() throws Exception {
            String s = sfx();
            CookieSet first = login("a" + s, "ck" + s, null, null);
            CookieSet second = login("b" + s, "ck" + s, first.getSecureCookie(), first.getDigitalCookie());
            // The second login sent the first login's cookies yet gets new ones, and the node then
            // holds the newest pair.
            assertNotEquals(first.getSecureCookie(), second.getSecureCookie());
            assertNotEquals(first.getDigitalCookie(), second.getDigitalCookie());
            VCryptTrackerNode node = data().getVCryptTrackerNode(nodeLog("b" + s).getNodeId());
            assertEquals(second.getSecureCookie(), node.getSecureCookie());
            assertEquals(second.getDigitalCookie(), node.getDigitalSigCookie());
        }

        @Test
        void theSessionRecordsTheCookiesSentAndTheCookiesExpected() throws Exception {
            String s = sfx();
            CookieSet first = login("a" + s, "ck" + s, null, null);
            login("b" + s, "ck" + s, first.getSecureCookie(), first.getDigitalCookie());
            VCryptTrackerUserNodeLog log = nodeLog("b" + s);
            // Session b records the secure cookie it sent, and as expected cookies the ones issued
            // at login a. Session a expects none, because its device was new.
            assertEquals(first.getSecureCookie(), log.getSecureCookie());
            assertEquals(first.getSecureCookie(), log.getExpectedSecureCookie());
            assertEquals(first.getDigitalCookie(), log.getExpectedDigitalSigCookie());
            assertNull(nodeLog("a" + s).getExpectedSecureCookie());
        }

        @Test
        void anUndefinedDigitalCookieCountsAsNone() throws Exception {
            String s = sfx();
            CookieSet first = login("a" + s, "ck" + s, null, null);
            // The literal string undefined sent as the digital cookie still lets the secure cookie
            // find the same node, and no digital cookie is recorded on the session.
            login("b" + s, "ck" + s, first.getSecureCookie(), "undefined");
            assertEquals(nodeLog("a" + s).getNodeId(), nodeLog("b" + s).getNodeId());
            assertNull(nodeLog("b" + s).getDigitalSigCookie());
        }

        @Test
        void aRequestIdOfAnotherUserIsRefused() throws Exception {
            String s = sfx();
            login("a" + s, "ck" + s, null, null);
            // Reusing request id a for another user gets the unexpected error code, and the stored
            // session still belongs to the first user.
            CookieSet reused = login("a" + s, "other" + s, null, null);
            assertEquals(VCryptResponse.UNEXPECTED_ERROR_CODE, reused.getVCryptResponse().getResponseCode());
            assertEquals("ck" + s, nodeLog("a" + s).getUserId());
        }
    }

    @Nested
    class OneTimePasswords {

        /**
         * overwrite is passed as given, null included. The code is cut from the reply with the
         * same one-line regex as in TrackerJobTest.
         */
        String code(String requestId, Boolean overwrite) throws Exception {
            return call("getOTPCode", xml("GetOTPCode", "requestId", requestId, "otpChallengeType", "ChallengeEmail",
                    "overwriteIfExists", overwrite)).replaceAll(".*<OTPCode>([^<]*)</OTPCode>.*", "$1");
        }

        String validate(String requestId, String code) throws Exception {
            return call("validateOTPCode", xml("ValidateOTPCode", "requestId", requestId,
                    "otpChallengeType", "ChallengeEmail", "otpCode", code));
        }

        /**
         * Looks up the user's local id from the external user id and reads that user's
         * ChallengeEmail failure counter.
         */
        int failures(String userId) throws Exception {
            return new OTPFailureCounter(data().getVTUserByExtUserId(userId).getLocalUserId()).getCounter("ChallengeEmail");
        }

        @Test
        void wrongCodesCountFailuresAndTheRightCodeResetsThem() throws Exception {
            String s = sfx();
            login("o" + s, "otp" + s, null, null);
            String code = code("o" + s, null);
            // Prefixing a digit makes a wrong code. The counter goes 1, then 2, and the matching
            // code resets it to 0.
            assertTrue(validate("o" + s, "0" + code).contains("OTP_CODE_NOT_MATCHED"));
            assertEquals(1, failures("otp" + s));
            assertTrue(validate("o" + s, "1" + code).contains("OTP_CODE_NOT_MATCHED"));
            assertEquals(2, failures("otp" + s));
            assertTrue(validate("o" + s, code).contains("OTP_CODE_MATCHED"));
            assertEquals(0, failures("otp" + s));
        }

        @Test
        void withoutAnIssuedCodeThereIsNothingToMatch() throws Exception {
            String s = sfx();
            login("o" + s, "otp" + s, null, null);
            // getOTPCode was never called for this session, so any code gets the does-not-exist
            // result rather than not-matched.
            assertTrue(validate("o" + s, "12345").contains("OTP_CODE_DOESNOT_EXISTS"));
        }

        @Test
        void aCodeIsKeptUnlessOverwriteIsAsked() throws Exception {
            String s = sfx();
            login("o" + s, "otp" + s, null, null);
            String first = code("o" + s, null);
            // Asking again with overwrite null and then false returns the same code; true issues a
            // code that then validates.
            assertEquals(first, code("o" + s, Boolean.FALSE));
            String second = code("o" + s, Boolean.TRUE);
            assertTrue(validate("o" + s, second).contains("OTP_CODE_MATCHED"));
            assertEquals(5, second.length());
            // Five digits, the same length TrackerJobTest checks.
            assertTrue(second.matches("[0-9]+"));
        }

        @Test
        void challengeTypesWithoutOtpAndSessionsWithoutUserGetNoCode() throws Exception {
            String s = sfx();
            login("o" + s, "otp" + s, null, null);
            VCryptObjectResponse<?> question = VCryptCommonUtil.fromVCryptObjectResponseXml(call("getOTPCode",
                    xml("GetOTPCode", "requestId", "o" + s, "otpChallengeType", "ChallengeQuestion")));
            // A challenge type without OTP support gets response code "1" with this exact message.
            assertEquals("1", question.getResponseCode());
            assertEquals("Given challengeType does not support OTP", question.getErrorMessage());
            VCryptObjectResponse<?> noUser = VCryptCommonUtil.fromVCryptObjectResponseXml(call("getOTPCode",
                    xml("GetOTPCode", "requestId", "none" + s, "otpChallengeType", "ChallengeEmail")));
            // No login was made with request id none plus suffix, so there is no user and the
            // request fails.
            assertFalse(noUser.isSuccess());
        }
    }
}
