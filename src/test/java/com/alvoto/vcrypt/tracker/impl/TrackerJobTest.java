/*
 * Drives tracker requests end to end through VCryptTrackerRemoteImpl.execute and checks their
 * effects both in the XML replies and in rows read back through VCryptTrackerDataAccess. Each
 * request body is built from alternating names and values by map and xml. Nested maps and lists
 * are passed as values for context data, entity data and batches. A @BeforeAll step creates one
 * entity definition and one transaction definition with TrackerDefinitions, keyed by a nanoTime
 * suffix, and every test builds its own user ids, request ids and entity values from that same
 * suffix. Several tests log a user in first and pass the same request id to the transaction,
 * device and OTP requests that follow.
 */
package com.alvoto.vcrypt.tracker.impl;

import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.dataaccess.util.DBCacheMonitor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvoto.vcrypt.bean.VTTrxData;
import com.alvoto.vcrypt.bean.VTransactionLog;
import com.alvoto.vcrypt.common.util.VCryptCommonUtil;
import com.alvoto.vcrypt.common.util.VCryptObjectResponse;
import com.alvoto.vcrypt.common.util.VCryptResponse;
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.tracker.intf.NameValueProfile;
import com.alvoto.vcrypt.tracker.rules.filter.Filter;
import com.alvoto.vcrypt.tracker.rules.filter.FilterExpr;
import com.alvoto.vcrypt.tracker.transaction.data.DataElemDef;
import com.alvoto.vcrypt.tracker.transaction.data.EntityDef;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionDef;
import com.alvoto.vcrypt.tracker.transaction.util.TransactionDefUtil;
import com.alvoto.vcrypt.tracker.transaction.data.EntityMapDef;
import com.alvoto.vcrypt.tracker.transaction.util.EntityDefUtil;
import com.alvoto.vcrypt.tracker.transaction.util.TransactionUIUtil;
import com.alvoto.vcrypt.tracker.util.CookieSet;
import com.alvoto.vcrypt.tracker.util.VCryptTrackerUtil;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.oaam.webservices.impl.VCryptTrackerRemoteImpl;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The tracker jobs through the server's Tracker service class (VCryptTrackerRemoteImpl, which hands
 * the request XML to VCryptTrackerXMLImpl and VCryptTrackerImpl) on data made here: transactions of
 * a defined transaction with an entity, entities, name/value profiles, safe devices and one-time
 * passwords.
 */
class TrackerJobTest {

    /**
     * One service instance is shared by all tests; every request goes through its execute method
     * with a request name and an XML body.
     */
    static final VCryptTrackerRemoteImpl tracker = new VCryptTrackerRemoteImpl();
    /**
     * Set once in definitions from System.nanoTime and appended to keys, user ids, request ids and
     * entity values, so rows left by earlier runs in the same database do not match this run's
     * lookups.
     */
    static String sfx;
    static String trxKey;
    static String entityKey;
    /**
     * Kept so that a relation from this entity definition to itself can be created in the linking
     * test.
     */
    static Long entityDefId;

    /**
     * Runs once before any test. The entity definition comes first because createTransactionDef
     * maps the payee and bank source elements onto the entity's elements of the same name.
     */
    @BeforeAll
    static void definitions() throws Exception {
        sfx = String.valueOf(System.nanoTime());
        entityKey = "payee" + sfx;
        trxKey = "payment" + sfx;
        EntityDef entity = TrackerDefinitions.createEntityDef(entityKey, "payee", "bank");
        entityDefId = entity.getEntityDefId();
        TrackerDefinitions.createTransactionDef(trxKey, entity, "amount", "payee", "bank");
    }

    static String call(String request, String xml) throws Exception {
        return tracker.execute(request, xml);
    }

    /**
     * Pairs the arguments as name, value, name, value, and a LinkedHashMap keeps their insertion
     * order. An odd count throws ArrayIndexOutOfBoundsException on the last name, and a non-String
     * name throws ClassCastException.
     */
    static Map<String, Object> map(Object... nameValues) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i < nameValues.length; i += 2) {
            map.put((String) nameValues[i], nameValues[i + 1]);
        }
        return map;
    }

    /**
     * root names the request, for example xml("GetUserDevices", "userId", u) for a request with a
     * single field.
     */
    static String xml(String root, Object... nameValues) {
        return VCryptCommonUtil.toXMLRequest(root, map(nameValues));
    }

    /**
     * A fresh VCryptDataAccessMgr is made on each call; the tests read stored rows directly to see
     * what the service wrote.
     */
    static VCryptTrackerDataAccess data() throws Exception {
        return new VCryptDataAccessMgr().getVCryptTrackerDataAccess();
    }

    /** A successful login of the user (updateLog with the status success); returns its cookies. */
    static CookieSet login(String requestId, String userId, String secureCookie, String digitalCookie) throws Exception {
        // groupId carries the run suffix. fromXMLFingerPrintResponse turns the reply into the
        // cookie set that a later login can send back.
        CookieSet cookies = VCryptTrackerUtil.fromXMLFingerPrintResponse(call("updateLog", xml("UpdateLog",
                "requestId", requestId, "remoteIPAddr", "10.1.2.3", "remoteHost", "host-a",
                "secureCookie", secureCookie, "digitalCookie", digitalCookie, "groupId", "bank" + sfx,
                "userId", userId, "loginId", "login-" + userId, "result", Integer.valueOf(0),
                "clientType", Integer.valueOf(1), "fingerPrintType", Integer.valueOf(1),
                "fingerPrint", "Mozilla/5.0 (X11; Linux x86_64) Firefox/120.0", "fingerPrintType2", Integer.valueOf(2),
                "fingerPrint2", "browser=Firefox;os=Linux;tz=UTC")));
        // Failing here stops the calling test before it sends any request tied to a refused
        // session.
        assertTrue(cookies.getVCryptResponse().isSuccess());
        return cookies;
    }

    /**
     * createTransaction, retried while the server's definition cache has not yet loaded the new definition
     * (the cache monitor is checked here too: a server stopped by another test no longer runs its timer).
     */
    static VCryptResponse createTransaction(String xml) throws Exception {
        VCryptResponse response = null;
        // Makes up to 90 attempts one second apart. If none succeeds, the last failed response is
        // returned, and the caller's assertion then shows its error message.
        for (int i = 0; i < 90; i++) {
            // Runs before every attempt, the first included, so a reload that is already due
            // happens before the request is sent.
            DBCacheMonitor.getInstance().checkCacheStatus();
            response = VCryptCommonUtil.fromVCryptResponseXml(call("createTransaction", xml));
            if (response.isSuccess()) {
                break;
            }
            Thread.sleep(1000);
        }
        return response;
    }

    @Test
    void transactionsOfADefinedTransactionAreStoredWithTheirEntities() throws Exception {
        // One request id serves the login and every transaction call below.
        String requestId = "trx" + sfx;
        login(requestId, "trxuser" + sfx, null, null);
        // contextMap supplies values for the definition's source elements amount, payee and bank.
        VCryptResponse created = createTransaction(xml("CreateTransaction", "requestId", requestId,
                "requestTime", new Date(), "transactionKey", trxKey, "externalTransactionId", "ext" + sfx,
                "status", Integer.valueOf(0), "contextMap", map("amount", "125.50", "payee", "ACME" + sfx, "bank", "B1")));
        assertTrue(created.isSuccess(), created.getErrorMessage());
        Long trxId = created.getTransactionResponse().getTransactionId();
        // The assertion expects Data1, Data2 and Data3 to hold amount, payee and bank, the order
        // in which createTransactionDef created the attributes.
        VTTrxData row = (VTTrxData) data().getVTTrxDataList(trxId).get(0);
        assertEquals(Arrays.asList("125.50", "ACME" + sfx, "B1"), Arrays.asList(row.getData1(), row.getData2(), row.getData3()));
        // payee is the entity's display and id element, so finding the entity by payee alone shows
        // the transaction's entity mapping stored it.
        VCryptObjectResponse<?> payee = VCryptCommonUtil.fromVCryptObjectResponseXml(call("SearchEntity", xml("SearchEntity",
                "EntityData", map("entityName", entityKey, "data", map("payee", "ACME" + sfx)))));
        assertTrue(payee.isSuccess(), "the transaction made its payee entity");

        assertTrue(VCryptCommonUtil.fromVCryptResponseXml(call("updateTransaction", xml("UpdateTransaction",
                "requestId", requestId, "transactionId", trxId, "status", Integer.valueOf(1),
                "contextMap", map("amount", "99.00")))).isSuccess());
        // Data1, the amount, now reads 99.00 instead of 125.50.
        assertEquals("99.00", ((VTTrxData) data().getVTTrxDataList(trxId).get(0)).getData1());
        assertTrue(VCryptCommonUtil.fromVCryptResponseXml(call("updateTransactionStatus", xml("UpdateTransactionStatus",
                "requestId", requestId, "transactionId", trxId, "status", Integer.valueOf(2)))).isSuccess());
        // The status is read back from the transaction log row, not from the reply.
        assertEquals(2, data().getVTransactionLog(trxId).getStatus());

        // Each batch entry carries the same fields as a single CreateTransaction, without
        // requestTime or status.
        List<Object> batch = new ArrayList<Object>();
        for (String ext : new String[] {"a" + sfx, "b" + sfx}) {
            batch.add(map("requestId", requestId, "transactionKey", trxKey, "externalTransactionId", ext,
                    "contextMap", map("amount", "1.00", "payee", "P" + ext)));
        }
        // The two entries should give two responses, and both must succeed.
        VCryptResponse[] createdBatch = VCryptCommonUtil.fromVCryptResponseListXml(call("createTransactions",
                xml("CreateTransactions", "transactions", batch)));
        assertEquals(2, createdBatch.length);
        assertTrue(createdBatch[0].isSuccess() && createdBatch[1].isSuccess());
        // These updates name each transaction by its external id rather than its transaction id,
        // so the transaction id in each response is what leads back to the stored row.
        VCryptResponse[] updatedBatch = VCryptCommonUtil.fromVCryptResponseListXml(call("updateTransactions",
                xml("UpdateTransactions", "transactions", Arrays.asList(
                        map("requestId", requestId, "externalTransactionId", "a" + sfx, "status", Integer.valueOf(1)),
                        map("requestId", requestId, "externalTransactionId", "b" + sfx, "status", Integer.valueOf(3))))));
        // The second response should belong to the second entry: its log row has external id b
        // plus suffix and the status 3 that entry sent.
        VTransactionLog second = data().getVTransactionLog(updatedBatch[1].getTransactionResponse().getTransactionId());
        assertEquals("b" + sfx, second.getExtTransactionId());
        assertEquals(3, second.getStatus());
    }

    @Test
    void withLowercaseLoginIdsTheUsersLoginIdStaysLowercase() throws Exception {
        String userId = "caseuser" + sfx;
        // The property is set in this process before the logins and removed in finally, so the
        // other tests run with it unset.
        AlvotoConfig.setProperty("vcryptuser.loginid.lowercase", "true");
        try {
            // Two logins of the same user check the lowercase login id both when the user is first
            // stored and on a later login of an existing user.
            for (String requestId : new String[] {"lc1" + sfx, "lc2" + sfx}) {
                assertTrue(VCryptTrackerUtil.fromXMLFingerPrintResponse(call("updateLog", xml("UpdateLog",
                        "requestId", requestId, "remoteIPAddr", "10.1.2.3", "remoteHost", "host-a", "groupId", "bank" + sfx,
                        "userId", userId, "loginId", "Login-" + userId, "result", Integer.valueOf(0),
                        "clientType", Integer.valueOf(1), "fingerPrintType", Integer.valueOf(1),
                        "fingerPrint", "Mozilla/5.0 (X11; Linux x86_64) Firefox/120.0", "fingerPrintType2", Integer.valueOf(2),
                        "fingerPrint2", "browser=Firefox;os=Linux;tz=UTC"))).getVCryptResponse().isSuccess());
                // The login id was sent as Login- plus the user id and should be stored as login-
                // plus the user id.
                assertEquals("login-" + userId, data().getVTUserByExtUserId(userId).getLoginId());
            }
        } finally {
            AlvotoConfig.removeProperty("vcryptuser.loginid.lowercase");
        }
    }

    @Test
    void transactionsAreCountedByFiltersOnTheirEntity() throws Exception {
        String requestId = "cnt" + sfx;
        login(requestId, "cntuser" + sfx, null, null);
        VCryptResponse created = createTransaction(xml("CreateTransaction", "requestId", requestId,
                "requestTime", new Date(), "transactionKey", trxKey, "externalTransactionId", "cnt" + sfx,
                "status", Integer.valueOf(0), "contextMap", map("amount", "5.00", "payee", "CNT" + sfx, "bank", "B3")));
        assertTrue(created.isSuccess(), created.getErrorMessage());
        // The definition is taken from the definition utility to get the fully qualified keys that
        // the filter query is built from.
        TransactionDef def = TransactionDefUtil.getInstance().getTransactionDef(trxKey);
        String entity = def.getTransactionEntityMapDefByRelType("entity").getFQKey();
        // Payee's key inside the entity is made of the entity key, the delimiter,
        // DataElemDef.FQKeyName, the delimiter again and the element name.
        String payee = entity + StringUtil.getDelimiter() + DataElemDef.FQKeyName + StringUtil.getDelimiter() + "payee";
        String conditions = "tracker.transaction.data.conditions.enum";
        // Expecting a count of 1 assumes only the transaction created above passes these filters,
        // because its payee value carries this run's suffix.
        FilterExpr filters = new FilterExpr(new Filter[] {
                new Filter(Integer.valueOf(Filter.TXN_ENTITY_DATA_FILTER_KEY), payee,
                        Integer.valueOf(UserDefEnum.getElementValue(conditions, "equals")), "CNT" + sfx),
                new Filter(Integer.valueOf(Filter.TXN_ENTITY_FILTER_KEY), entity,
                        Integer.valueOf(UserDefEnum.getElementValue(conditions, "isnotnull")), null) });

        // The first row of the query result is read as a number, the count of matching
        // transactions.
        List<?> counts = new VCryptDataAccessMgr().executeDBQuery(filters.buildQuery(def.getFQKey(), null, null, true, null));
        assertEquals(1, ((Number) counts.get(0)).intValue());
    }

    @Test
    void entitiesAreCreatedAndFoundByTheirKey() throws Exception {
        String shop = "SHOP" + sfx;
        // The reply is checked twice: parsed as a response, and as raw text for the new entity's
        // key attribute.
        String response = call("CreateOrUpdateEntities", xml("CreateOrUpdateEntities", "requestId", "ent" + sfx,
                "commitBatchSize", Integer.valueOf(10), "isReplaceEntity", Boolean.FALSE,
                "EntityDataList", Arrays.asList(map("entityName", entityKey, "createTime", new Date(),
                        "data", map("payee", shop, "bank", "B2")))));
        assertTrue(VCryptCommonUtil.fromVCryptObjectResponseXml(response).isSuccess());
        assertTrue(response.contains("entityKey=\"" + shop + "\""), response);

        // The search by payee, the id element, should return the stored bank value B2 as a data
        // element.
        String found = call("SearchEntity", xml("SearchEntity", "EntityData",
                map("entityName", entityKey, "data", map("payee", shop))));
        assertTrue(found.contains("<data name=\"bank\">B2</data>"), found);
        // A payee that was never created is not found, and the search reports failure.
        assertFalse(VCryptCommonUtil.fromVCryptObjectResponseXml(call("SearchEntity", xml("SearchEntity", "EntityData",
                map("entityName", entityKey, "data", map("payee", "none" + sfx))))).isSuccess());
    }

    /**
     * Adds entityName and createTime to the caller's map, changing it in place. Every call uses
     * the same request id, link plus suffix.
     */
    static String createOrUpdateEntity(Map<String, Object> entityData) throws Exception {
        entityData.put("entityName", entityKey);
        entityData.put("createTime", new Date());
        return call("CreateOrUpdateEntities", xml("CreateOrUpdateEntities", "requestId", "link" + sfx,
                "commitBatchSize", Integer.valueOf(10), "isReplaceEntity", Boolean.FALSE,
                "EntityDataList", Arrays.asList(entityData)));
    }

    @Test
    void linkedEntitiesGivenByIdAreUpdatedAndUnlinkingAnUnlinkedOneSucceeds() throws Exception {
        String relation = "rel" + sfx;
        // A relation from the test entity definition to itself, named with the run suffix, so
        // parent and children are entities of the same definition.
        EntityMapDef relationDef = new EntityMapDef();
        relationDef.setEntityDefId1(entityDefId);
        relationDef.setEntityDefId2(entityDefId);
        relationDef.setRelationType(relation);
        relationDef.setDescription(relation);
        TransactionUIUtil.getInstance().createEntityDefsMap(relationDef);
        // Polls up to 90 times, one second apart, reloading the cache each time, until the cached
        // entity definition lists the new relation.
        for (int i = 0; i < 90 && !EntityDefUtil.getInstance().getEntityDef(entityDefId).getRelatedEntitiesMap().containsKey(relation); i++) {
            DBCacheMonitor.getInstance().checkCacheStatus();
            Thread.sleep(1000);
        }
        String[] childIds = new String[2];
        for (int i = 0; i < childIds.length; i++) {
            String child = createOrUpdateEntity(map("data", map("payee", "C" + i + sfx, "bank", "B1")));
            // (?s) lets .* cross line breaks, and the group keeps the digits of the entityId
            // attribute. If the attribute is missing, replaceAll leaves the whole reply unchanged
            // and Long.valueOf below throws NumberFormatException.
            childIds[i] = child.replaceAll("(?s).*entityId=\"([0-9]+)\".*", "$1");
        }

        // Parent P does not exist yet and child 0 was never linked to it, yet the reply still
        // carries the parent's key.
        String unlinked = createOrUpdateEntity(map("data", map("payee", "P" + sfx, "bank", "B1"),
                "unLinkEntities", map(relation, Arrays.asList(Long.valueOf(childIds[0])))));
        assertTrue(unlinked.contains("entityKey=\"P" + sfx + "\""), unlinked);

        // Child fields are addressed as relation[index].field. $id$ names an existing child by its
        // entity id, and the bank given beside it is expected on that child.
        String linked = createOrUpdateEntity(map("data", map("payee", "P" + sfx,
                relation + "[0].$id$", childIds[0], relation + "[0].bank", "B8",
                relation + "[1].$id$", childIds[1], relation + "[1].bank", "B9")));
        assertTrue(linked.contains("entityKey=\"P" + sfx + "\""), linked);
        for (int i = 0; i < childIds.length; i++) {
            String found = call("SearchEntity", xml("SearchEntity", "EntityData",
                    map("entityName", entityKey, "data", map("payee", "C" + i + sfx))));
            // Child i must keep its id and carry bank B8 for i = 0 and B9 for i = 1.
            assertTrue(found.contains("entityId=\"" + childIds[i] + "\"") && found.contains("<data name=\"bank\">B" + (8 + i) + "</data>"), found);
        }
    }

    @Test
    void nameValueProfileIsSavedAndReadBack() throws Exception {
        // A clock-derived id below one billion, so the first read is expected to find no stored
        // profile.
        Long entityId = Long.valueOf(System.nanoTime() % 1000000000L);
        NameValueProfile empty = VCryptTrackerUtil.fromXMLNameValueProfile(call("getNameValueProfile",
                xml("GetNameValueProfile", "entityType", entityKey, "entityId", entityId, "requestId", "nv" + sfx)));
        assertTrue(empty.getOriginalStringValues().isEmpty());
        empty.setString("color", "blue");
        empty.setBigInteger("visits", BigInteger.valueOf(42));
        // The profile just read and changed is sent back whole. The reply is not checked; only the
        // read that follows is.
        call("saveNameValueProfile", VCryptTrackerUtil.toXMLNameValueProfile(empty));

        NameValueProfile read = VCryptTrackerUtil.fromXMLNameValueProfile(call("getNameValueProfile",
                xml("GetNameValueProfile", "entityType", entityKey, "entityId", entityId, "requestId", "nv" + sfx)));
        // Values come back in separate maps by type, one for strings and one for big integers.
        assertEquals("blue", read.getOriginalStringValues().get("color"));
        assertEquals(BigInteger.valueOf(42), read.getOriginalBigIntegerValues().get("visits"));
    }

    @Test
    void safeDevicesAreMarkedListedAndCleared() throws Exception {
        String userId = "devuser" + sfx;
        String requestId = "dev" + sfx;
        login(requestId, userId, null, null);
        // This request is reused three times, and its counts go 0, 1, 0. After the clear, status
        // -1 still reports 1.
        String devices = xml("GetUserDevices", "userId", userId);
        assertTrue(call("getUserDevices", devices).contains("totalCount=\"0\""));

        // markDeviceSafe replies with bare Boolean XML rather than a response object, so the raw
        // text is compared.
        assertEquals("<Boolean>true</Boolean>", call("markDeviceSafe", xml("MarkDeviceSafe", "requestId", requestId,
                "isSafe", Boolean.TRUE)));
        assertTrue(VCryptCommonUtil.fromVCryptBooleanResponseXml(call("isDeviceMarkedSafe",
                xml("IsDeviceMarkedSafe", "requestId", requestId))).getValue());
        assertTrue(call("getUserDevices", devices).contains("totalCount=\"1\""));

        assertTrue(VCryptCommonUtil.fromVCryptResponseXml(call("clearSafeDeviceList",
                xml("ClearSafeDeviceList", "requestId", requestId))).isSuccess());
        assertFalse(VCryptCommonUtil.fromVCryptBooleanResponseXml(call("isDeviceMarkedSafe",
                xml("IsDeviceMarkedSafe", "requestId", requestId))).getValue());
        assertTrue(call("getUserDevices", devices).contains("totalCount=\"0\""));
        assertTrue(call("getUserDevices", xml("GetUserDevices", "userId", userId, "status", Integer.valueOf(-1)))
                .contains("totalCount=\"1\""));
    }

    @Test
    void otpCodeIsIssuedAndValidated() throws Exception {
        String requestId = "otp" + sfx;
        login(requestId, "otpuser" + sfx, null, null);
        // The regex has no (?s), so . does not cross line breaks. The reply must be on one line,
        // or the whole reply is kept and the length check fails.
        String code = call("getOTPCode", xml("GetOTPCode", "requestId", requestId, "otpChallengeType", "ChallengeSMS"))
                .replaceAll(".*<OTPCode>([^<]*)</OTPCode>.*", "$1");
        assertEquals(5, code.length());
        // The code with an extra leading x must not match; the exact code then must match.
        assertTrue(call("validateOTPCode", xml("ValidateOTPCode", "requestId", requestId, "otpChallengeType", "ChallengeSMS",
                "otpCode", "x" + code)).contains("OTP_CODE_NOT_MATCHED"));
        assertTrue(call("validateOTPCode", xml("ValidateOTPCode", "requestId", requestId, "otpChallengeType", "ChallengeSMS",
                "otpCode", code)).contains("OTP_CODE_MATCHED"));
        // The user row was created by the login at the start of the test.
        assertNotNull(data().getVTUserByExtUserId("otpuser" + sfx));
    }
}
