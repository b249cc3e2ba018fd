/*
 * Round-trips the tracker and rules engine calls through their XML: requests are written by
 * VCryptCommonUtil.toXMLRequest from nested maps and lists and read back by
 * VCryptTrackerUtil.fromXML*, while responses go through the matching toXML* and fromXML* pair.
 * The assertions cover typed session objects, missing fields, number types, nested result maps,
 * original versus changed profile values, entity batches and cookie trimming. map() builds every
 * nested request structure.
 */
package com.alvoto.vcrypt.tracker.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvoto.vcrypt.common.data.OAAMDeviceFingerprintData;
import com.alvoto.vcrypt.common.data.OAAMIPData;
import com.alvoto.vcrypt.common.data.OAAMSessionData;
import com.alvoto.vcrypt.common.data.OAAMUserData;
import com.alvoto.vcrypt.common.util.VCryptCommonUtil;
import com.alvoto.vcrypt.common.util.VCryptObjectResponse;
import com.alvoto.vcrypt.common.util.VCryptResponse;
import com.alvoto.vcrypt.tracker.data.TransactionCreateRequestData;
import com.alvoto.vcrypt.tracker.data.TransactionUpdateRequestData;
import com.alvoto.vcrypt.tracker.impl.VCryptRulesResultImpl;
import com.alvoto.vcrypt.tracker.intf.NameValueProfile;
import com.alvoto.vcrypt.tracker.transaction.data.EntityData;
import com.alvoto.vcrypt.tracker.transaction.data.EntityHeader;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The XML of the tracker and rules engine calls.
 */
class VCryptTrackerUtilTest {

    /**
     * Arguments alternate key and value; an odd count fails at keyValues[i + 1] with an index
     * exception. LinkedHashMap keeps the argument order in the written XML.
     */
    static Map map(Object... keyValues) {
        Map map = new LinkedHashMap();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    @Test
    void createSessionRequestGivesTheSessionObjects() {
        Date now = new Date();
        List cookies = new ArrayList();
        // Each cookie is a map with cookieType, cookie and fingerprint, read back as an
        // OAAMDeviceFingerprintData.
        cookies.add(map("cookieType", Integer.valueOf(1), "cookie", "sec-1", "fingerprint", "userAgent|Mozilla"));
        cookies.add(map("cookieType", Integer.valueOf(2), "cookie", "dig-1", "fingerprint", "flash|x"));
        String xml = VCryptCommonUtil.toXMLRequest("CreateOAAMSession", map(
                "requestId", "s-1", "requestTime", now,
                "UserData", map("loginName", "jdoe", "userId", "u-1", "groupName", "retail"),
                "IpData", map("remoteIP", "127.0.0.1", "latitude", Double.valueOf(1.5), "locationAcquireType", Integer.valueOf(2)),
                "SessionData", map("authenticationStatus", Integer.valueOf(0), "clientType", Integer.valueOf(1),
                        "registerDevice", Boolean.TRUE, "externalDeviceId", "ext-9"),
                "CookieList", cookies));

        Map parsed = VCryptTrackerUtil.fromXMLCreateOAAMSession(xml);

        assertEquals("s-1", parsed.get("requestId"));
        // The Date comes back equal to the millisecond.
        assertEquals(now, parsed.get("requestTime"));
        OAAMUserData user = (OAAMUserData) parsed.get("UserData");
        assertEquals("jdoe", user.getLoginName());
        assertEquals("retail", user.getGroupName());
        OAAMIPData ip = (OAAMIPData) parsed.get("IpData");
        assertEquals("127.0.0.1", ip.getRemoteIP());
        assertEquals(Double.valueOf(1.5), ip.getLatitude());
        // Longitude was never sent, so it comes back null, while latitude keeps 1.5 as a Double.
        assertNull(ip.getLongitude());
        assertEquals(2, ip.getLocationAcquireType());
        OAAMSessionData session = (OAAMSessionData) parsed.get("SessionData");
        assertTrue(session.isRegisterDevice());
        // analyzePatterns was never sent, so the boolean reads false.
        assertFalse(session.isAnalyzePatterns());
        assertEquals("ext-9", session.getExternalDeviceId());
        List<OAAMDeviceFingerprintData> cookieList = (List<OAAMDeviceFingerprintData>) parsed.get("CookieList");
        assertEquals(2, cookieList.size());
        // List order is kept: the second cookie sent ("dig-1", type 2) is at index 1.
        assertEquals("dig-1", cookieList.get(1).getCookie());
        assertEquals(2, cookieList.get(1).getCookieType());
    }

    @Test
    void cookieSetTravelsWithItsStatus() {
        // setVCryptResponse returns the CookieSet itself, so it can be chained onto the
        // constructor.
        CookieSet cookies = new CookieSet("r-1", "dig", "sec").setVCryptResponse(new VCryptResponse("1", "No Nodelog"));
        CookieSet back = VCryptTrackerUtil.fromXMLFingerPrintResponse(VCryptTrackerUtil.toXMLFingerPrintResponse(cookies));
        assertEquals("dig", back.getDigitalCookie());
        assertEquals("sec", back.getSecureCookie());
        assertEquals("1", back.getVCryptResponse().getResponseCode());
        // A null CookieSet gives null XML rather than an empty document.
        assertNull(VCryptTrackerUtil.toXMLFingerPrintResponse(null));
    }

    @Test
    void transactionRequestsSingleAndBatch() {
        Map context = map("transactionType", "wire", "amount", Double.valueOf(99.5));
        Map create = map("requestId", "s-1", "transactionKey", "wire", "status", Integer.valueOf(1),
                "contextMap", context, "analyzePatterns", Boolean.TRUE);
        TransactionCreateRequestData single = VCryptTrackerUtil.fromXMLCreateTransaction(
                VCryptCommonUtil.toXMLRequest("CreateTransaction", create));
        assertEquals("wire", single.getTransactionKey());
        assertEquals(Integer.valueOf(1), single.getStatus());
        // The context map comes back equal, with the Double 99.5 kept as a number.
        assertEquals(context, single.getContextMap());
        assertEquals(Boolean.TRUE, single.shouldAnalyzePatterns());

        TransactionUpdateRequestData[] updates = VCryptTrackerUtil.fromXMLUpdateTransactionList(
                VCryptCommonUtil.toXMLRequest("UpdateTransactions", map("transactions", Arrays.asList(
                        map("requestId", "s-1", "transactionId", Long.valueOf(5), "status", Integer.valueOf(2)),
                        map("requestId", "s-1", "externalTransactionId", "ext-1")))));
        assertEquals(2, updates.length);
        assertEquals(Long.valueOf(5), updates[0].getTransactionId());
        // A Boolean left out of an update comes back null, unlike the session's primitive
        // analyzePatterns above, which reads false.
        assertNull(updates[0].shouldAnalyzePatterns());
        assertEquals("ext-1", updates[1].getExternalTransactionId());
        assertNull(updates[1].getStatus());

        // The transaction key is read from transactionType in the context; without it the result
        // is null.
        assertEquals("wire", VCryptTrackerUtil.getTransactionDefKey(context));
        assertNull(VCryptTrackerUtil.getTransactionDefKey(map("amount", "1")));
    }

    @Test
    void numbersComeInTheTypesTheHandlersRead() {
        Map status = VCryptTrackerUtil.fromXMLUpdateTransactionStatus(VCryptCommonUtil.toXMLRequest("UpdateTransactionStatus",
                map("requestId", "s", "transactionId", Long.valueOf(12), "status", Integer.valueOf(1))));
        // The same value is read with different types per handler: a Long 12 comes back as Integer
        // for the status update, and below an Integer 12 comes back as a Long for pattern
        // analysis.
        assertEquals(Integer.valueOf(12), status.get("transactionId"));
        Map pattern = VCryptTrackerUtil.fromXMLProcessPatternAnalysis(VCryptCommonUtil.toXMLRequest("ProcessPatternAnalysis",
                map("requestId", "s", "transactionId", Integer.valueOf(12))));
        assertEquals(Long.valueOf(12), pattern.get("transactionId"));
        Map rules = VCryptTrackerUtil.fromXMLProcessRulesRequest(VCryptCommonUtil.toXMLRequest("ProcessRules",
                map("requestId", "s", "profileTypeList", Arrays.asList("1", Long.valueOf(2)), "contexts", map("a", "b"))));
        // Mixed checkpoint entries, the string "1" and the Long 2, are all read as Integers.
        assertEquals(Arrays.asList(Integer.valueOf(1), Integer.valueOf(2)), rules.get("profileTypeList"));
        assertEquals(map("a", "b"), rules.get("contexts"));
    }

    @Test
    void rulesResultWithOtherCheckpoints() {
        // The arguments are the result, its actions, alert ids, alert messages, a null and the
        // score, 1000.
        VCryptRulesResultImpl primary = new VCryptRulesResultImpl("block", Arrays.asList("block", "alert"),
                Arrays.asList(Long.valueOf(7)), Arrays.asList("User in blocked group"), null, 1000);
        primary.setRuntimeType(Integer.valueOf(1));
        primary.setVCryptResponse(VCryptResponse.getSuccess());
        VCryptRulesResultImpl other = new VCryptRulesResultImpl("allow", null, null, null, null, 0);
        Map results = new LinkedHashMap();
        results.put(Integer.valueOf(1), primary);
        results.put(Integer.valueOf(2), other);
        // The result map holds the primary result itself under key 1 and the other checkpoint's
        // result under 2; only the entry under 2 is checked after the round trip.
        primary.setResultMap(results);

        VCryptRulesResultImpl back = VCryptTrackerUtil.fromXMLProcessRulesResponse(
                VCryptTrackerUtil.toXMLProcessRulesResponse(primary));

        assertEquals("block", back.getResult());
        assertEquals(1000, back.getScore());
        assertEquals(Arrays.asList("block", "alert"), back.getAllActions());
        assertEquals(Arrays.asList(Long.valueOf(7)), back.getAlertIdList());
        assertEquals(Arrays.asList("User in blocked group"), back.getAlertMessageList());
        assertTrue(back.getVCryptResponse().isSuccess());
        VCryptRulesResultImpl second = (VCryptRulesResultImpl) back.getResultMap().get(Integer.valueOf(2));
        assertEquals("allow", second.getResult());
        // The other result was built with null lists and score 0, and it comes back as allow with
        // score 0.
        assertEquals(0, second.getScore());
    }

    @Test
    void nameValueProfileKeepsOriginalAndChangedValues() {
        Map<String, String> strings = new LinkedHashMap<String, String>();
        strings.put("color", "red");
        Map<String, BigInteger> numbers = new LinkedHashMap<String, BigInteger>();
        numbers.put("visits", BigInteger.valueOf(3));
        // The maps given to the constructor are the original values; the setters below change only
        // the current values.
        NameValueProfile profile = new NameValueProfile("customer", Long.valueOf(11), "r-1", strings, numbers);
        profile.setString("color", "blue");
        profile.setBigInteger("visits", BigInteger.valueOf(4));
        profile.setString("size", "L");
        profile.setResponse(new VCryptResponse("r-1"));

        NameValueProfile back = VCryptTrackerUtil.fromXMLNameValueProfile(VCryptTrackerUtil.toXMLNameValueProfile(profile));

        assertEquals("customer", back.getEntityType());
        assertEquals(Long.valueOf(11), back.getEntityId());
        assertEquals("red", back.getOriginalStringValues().get("color"));
        assertEquals("blue", back.getString("color"));
        assertEquals("L", back.getString("size"));
        // "size" was set only after construction, so it is a current value with no original.
        assertFalse(back.getOriginalStringValues().containsKey("size"));
        assertEquals(BigInteger.valueOf(3), back.getOriginalBigIntegerValues().get("visits"));
        assertEquals(BigInteger.valueOf(4), back.getBigInteger("visits"));
        // The response was built from the request id alone and reads as a success after the round
        // trip.
        assertTrue(back.getResponse().isSuccess());
    }

    @Test
    void entityRequestsAndResults() {
        // Maps an entity link name to the ids to unlink, here owner to 3 and 4.
        Map unlink = map("owner", Arrays.asList(Long.valueOf(3), Long.valueOf(4)));
        Map parsed = VCryptTrackerUtil.fromXMLCreateOrUpdateEntities(VCryptCommonUtil.toXMLRequest("CreateOrUpdateEntities",
                map("requestId", "r", "commitBatchSize", Integer.valueOf(10), "isReplaceEntity", Boolean.FALSE,
                        "EntityDataList", Arrays.asList(map("entityName", "customer", "data", map("customerId", "c1"),
                                "unLinkEntities", unlink)))));
        // The parsed entity list comes back as an EntityData array, not a List.
        EntityData[] entities = (EntityData[]) parsed.get("EntityDataList");
        assertEquals(1, entities.length);
        assertEquals("customer", entities[0].getEntityName());
        assertEquals(map("customerId", "c1"), entities[0].getEntityDataMap());
        assertEquals(Arrays.asList(Long.valueOf(3), Long.valueOf(4)), entities[0].getUnLinkEntities().get("owner"));

        EntityHeader header = new EntityHeader(Long.valueOf(21));
        header.setEntityName("customer");
        header.setDataMap(map("customerId", "c1"));
        VCryptObjectResponse<EntityHeader> ok = new VCryptObjectResponse<EntityHeader>(header);
        // A failed response carries no object, only the code "1" and its message.
        VCryptObjectResponse<EntityHeader> failed = new VCryptObjectResponse<EntityHeader>(null, "1", "entity def not found");
        String xml = VCryptTrackerUtil.toXMLCreateOrUpdateEntities(new VCryptObjectResponse[] {ok, failed});
        // The batch response holds one element per response: the entity id and data for the
        // success, the error message for the failure.
        assertTrue(xml.contains("entityId=\"21\""));
        assertTrue(xml.contains("<data name=\"customerId\">c1</data>"));
        assertTrue(xml.contains("errorMessage=\"entity def not found\""));
    }

    @Test
    void cookiesAreTrimmed() {
        // Cookies are trimmed, and a blank or null cookie becomes null.
        assertEquals("abc", VCryptTrackerUtil.validateCookie(" abc "));
        assertNull(VCryptTrackerUtil.validateCookie("  "));
        assertNull(VCryptTrackerUtil.validateCookie(null));
    }
}
