/*
 * Turns the XML of the tracker and rules engine calls into maps and request objects, turns their
 * results back into XML, and lazily makes the one shared tracker and rules engine. The request
 * readers parse through fromXMLRequest and then, where a call needs it, replace map entries in
 * place with typed objects or widen and narrow numbers. Most response writers build the XML with a
 * StringBuilder through attribute, which drops null values; the readers walk the DOM from
 * VCryptCommonUtil.parse, where attr turns a missing attribute back into null, so a null field
 * survives the round trip. Both instances share one lock and stay null, and are tried again on the
 * next call, while their class can't be made.
 */
package com.alvoto.vcrypt.tracker.util;

import com.alvoto.common.exception.ValidationException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnumElement;
import com.alvoto.vcrypt.common.data.OAAMDeviceFingerprintData;
import com.alvoto.vcrypt.common.data.OAAMIPData;
import com.alvoto.vcrypt.common.data.OAAMSessionData;
import com.alvoto.vcrypt.common.data.OAAMUserData;
import com.alvoto.vcrypt.common.util.VCryptCommonUtil;
import com.alvoto.vcrypt.common.util.VCryptObjectResponse;
import com.alvoto.vcrypt.common.util.VCryptResponse;
import com.alvoto.vcrypt.tracker.data.GetUserDevicesRequestData;
import com.alvoto.vcrypt.tracker.data.GetUserDevicesResultData;
import com.alvoto.vcrypt.tracker.data.TransactionCreateRequestData;
import com.alvoto.vcrypt.tracker.data.TransactionUpdateRequestData;
import com.alvoto.vcrypt.tracker.data.UserDevice;
import com.alvoto.vcrypt.tracker.data.UserDeviceSecureStatus;
import com.alvoto.vcrypt.tracker.impl.VCryptRulesResultImpl;
import com.alvoto.vcrypt.tracker.intf.NameValueProfile;
import com.alvoto.vcrypt.tracker.intf.VCryptRulesEngine;
import com.alvoto.vcrypt.tracker.intf.VCryptRulesResult;
import com.alvoto.vcrypt.tracker.intf.VCryptTracker;
import com.alvoto.vcrypt.tracker.transaction.data.EntityData;
import com.alvoto.vcrypt.tracker.transaction.data.EntityHeader;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands out the configured tracker and rules engine, and reads and writes the XML of the tracker
 * and rules engine calls.
 * <p>
 * A request is the XML of VCryptCommonUtil.toXMLRequest: a root element (any name; the names
 * below are the ones to use) with one typed child element per parameter. The parameters of each
 * request are listed on its fromXML method. A structured parameter (user, session, entity,
 * device, transaction) is a map parameter whose entries are the fields named there.
 */
public class VCryptTrackerUtil {

    /**
     * Logs each instance creation and its failure, and operators compareValuesBasedOnEnum can't
     * use.
     */
    static Logger logger = Logger.getLogger(VCryptTrackerUtil.class);

    /** Setting that names the VCryptTracker class getVCryptTrackerInstance hands out */
    public static final String TRACKER_IMPL_PROPERTY = "vcrypt.tracker.impl.classname";
    /**
     * Class used when the setting is not given; newInstance passes it to AlvotoConfig.get as the
     * fallback.
     */
    static final String DEFAULT_TRACKER_IMPL = "com.alvoto.vcrypt.tracker.impl.VCryptTrackerImpl";

    /** Setting that names the VCryptRulesEngine class getVCryptRulesEngineInstance hands out */
    public static final String RULES_ENGINE_IMPL_PROPERTY = "vcrypt.rulesengine.impl.classname";
    /**
     * Fallback of RULES_ENGINE_IMPL_PROPERTY, handed to AlvotoConfig.get the same way.
     */
    static final String DEFAULT_RULES_ENGINE_IMPL = "com.alvoto.vcrypt.tracker.impl.VCryptRulesEngineImpl";

    /** The context key that names the transaction definition */
    public static final String TRANSACTION_TYPE_KEY = "transactionType";

    /**
     * One monitor for both lazy getters, so making the tracker and making the rules engine never
     * run at the same time.
     */
    static final Object lock = new Object();
    /**
     * Set once by getVCryptTrackerInstance; while the configured class can't be made it stays
     * null, so each later call tries to make it again.
     */
    static VCryptTracker vcryptTracker = null;
    /**
     * Same life cycle as vcryptTracker, filled by getVCryptRulesEngineInstance.
     */
    static VCryptRulesEngine vcryptRulesEngine = null;

    /**
     * Only static members are used; no instance is ever made.
     */
    private VCryptTrackerUtil() {
    }

    // ------------------------------------------------------------------ instances

    /**
     * The VCryptTracker named by vcrypt.tracker.impl.classname: the local VCryptTrackerImpl
     * (default) or VCryptTrackerMonitorImpl. One instance is made and shared; null when the class
     * can't be made.
     */
    public static VCryptTracker getVCryptTrackerInstance() {
        // The unlocked check keeps the lock off the path once the instance exists; the second
        // check under the lock stops two threads that both saw null from each making one.
        if (vcryptTracker == null) {
            synchronized (lock) {
                if (vcryptTracker == null) {
                    // The cast runs outside the try of newInstance, so a configured class that is
                    // not a VCryptTracker throws ClassCastException here instead of giving null.
                    vcryptTracker = (VCryptTracker) newInstance(TRACKER_IMPL_PROPERTY, DEFAULT_TRACKER_IMPL);
                }
            }
        }
        return vcryptTracker;
    }

    /**
     * The VCryptRulesEngine named by vcrypt.rulesengine.impl.classname: the local
     * VCryptRulesEngineImpl (default) or VCryptRulesEngineMonitorImpl. One instance is made and
     * shared; null when the class can't be made.
     */
    public static VCryptRulesEngine getVCryptRulesEngineInstance() {
        // Same double check as the tracker getter, on the same lock.
        if (vcryptRulesEngine == null) {
            synchronized (lock) {
                if (vcryptRulesEngine == null) {
                    // A configured class that is not a VCryptRulesEngine fails at this cast with
                    // ClassCastException.
                    vcryptRulesEngine = (VCryptRulesEngine) newInstance(RULES_ENGINE_IMPL_PROPERTY,
                            DEFAULT_RULES_ENGINE_IMPL);
                }
            }
        }
        return vcryptRulesEngine;
    }

    /**
     * Makes an object of the class the setting names through its no-argument constructor; every
     * exception on the way, such as an unknown class, a missing constructor or a constructor that
     * throws, is logged and turns into null.
     */
    static Object newInstance(String property, String defaultClass) {
        String className = AlvotoConfig.get(property, defaultClass);
        try {
            logger.info("Creating instance of " + className + " (" + property + ")");
            // The name is trimmed before loading, so a setting with surrounding spaces still finds
            // its class.
            return Class.forName(className.trim()).getDeclaredConstructor().newInstance();
        } catch (Exception ex) {
            // The failing setting and class name go into the log with the cause, since callers
            // only see null.
            logger.error("Error creating instance. " + property + "=" + className, ex);
            return null;
        }
    }

    // ------------------------------------------------------------------ small helpers

    /**
     * The transaction definition key of a transaction's context data: the value of
     * "transactionType"; null when not there.
     */
    public static String getTransactionDefKey(Map contextMap) {
        // No context gives no key, the same as a context without transactionType.
        if (contextMap == null) {
            return null;
        }
        Object key = contextMap.get(TRANSACTION_TYPE_KEY);
        // Any value type is taken through toString and trimmed: " wire " gives "wire"; a value of
        // spaces only comes back as an empty string, not null.
        return key == null ? null : key.toString().trim();
    }

    /**
     * The cookie as the tracker stores it: trimmed, null when empty.
     */
    public static String validateCookie(String cookie) {
        if (cookie == null) {
            return null;
        }
        String trimmed = cookie.trim();
        // "  abc " gives "abc"; a value of spaces only trims to length 0 and gives null, the same
        // as no cookie.
        return trimmed.length() == 0 ? null : trimmed;
    }

    /**
     * Compares value with threshold by the operator of alvoto.numeric.eval.operator.enum
     * (equal_to, not_equal_to, less_than, more_than, less_than_equal_to, more_than_equal_to);
     * false for a missing or unknown operator.
     */
    public static boolean compareValuesBasedOnEnum(long value, long threshold, UserDefEnumElement operator) {
        // No operator means no match, logged as an error rather than thrown.
        if (operator == null) {
            logger.error("compareValuesBasedOnEnum: operator is null");
            return false;
        }
        // Names match ignoring case, so MORE_THAN works like more_than; with value 5 and threshold
        // 3, more_than and not_equal_to give true and less_than_equal_to gives false.
        String op = operator.getStrValue();
        if ("equal_to".equalsIgnoreCase(op)) {
            return value == threshold;
        } else if ("not_equal_to".equalsIgnoreCase(op)) {
            return value != threshold;
        } else if ("less_than".equalsIgnoreCase(op)) {
            return value < threshold;
        } else if ("more_than".equalsIgnoreCase(op)) {
            return value > threshold;
        } else if ("less_than_equal_to".equalsIgnoreCase(op)) {
            return value <= threshold;
        } else if ("more_than_equal_to".equalsIgnoreCase(op)) {
            return value >= threshold;
        }
        // A name none of the six branches matches also gives false, so the comparison never
        // succeeds with it.
        logger.error("compareValuesBasedOnEnum: unsupported operator=" + op);
        return false;
    }

    // ------------------------------------------------------------------ sessions and devices

    /**
     * HandleTrackerRequest: requestId, requestTime (date), remoteIPAddr, remoteHost, secureCookie,
     * secureClientType (int), secureClientVersion, digitalCookie, digitalClientType (int),
     * digitalClientVersion, fingerPrintType (int), fingerPrint, fingerPrintType2 (int),
     * fingerPrint2.
     */
    public static Map fromXMLFingerPrintRequest(String xml) {
        // The parsed parameter map is returned unchanged; the other readers that only call
        // fromXMLRequest do the same and leave every value as the XML typed it.
        return fromXMLRequest(xml);
    }

    /**
     * UpdateLog: requestId, requestTime (date), remoteIPAddr, remoteHost, secureCookie,
     * digitalCookie, groupId, userId, loginId, isSecure (boolean), result (int), clientType (int),
     * clientVersion, fingerPrintType (int), fingerPrint, fingerPrintType2 (int), fingerPrint2.
     */
    public static Map fromXMLUpdateAuthResultRequest(String xml) {
        return fromXMLRequest(xml);
    }

    /**
     * UpdateAuthStatus: requestId, requestTime (date), result (int), clientType (int),
     * clientVersion, analyzePatterns (boolean).
     */
    public static Map fromXMLUpdateAuthStatus(String xml) {
        return fromXMLRequest(xml);
    }

    /**
     * MarkDeviceSafe: requestId, isSafe (boolean).
     */
    public static Map fromXMLMarkDeviceSafeRequest(String xml) {
        return fromXMLRequest(xml);
    }

    /**
     * IsDeviceMarkedSafe: requestId.
     */
    public static Map fromXMLIsDeviceMarkedSafe(String xml) {
        return fromXMLRequest(xml);
    }

    /**
     * ClearSafeDeviceList: requestId.
     */
    public static Map fromXMLClearSafeDeviceList(String xml) {
        return fromXMLRequest(xml);
    }

    /**
     * CreateOAAMSession: requestId, requestTime (date), UserData (map: loginName, userId,
     * groupName), IpData (map: remoteIP, remoteHost, proxyIP, latitude, longitude,
     * locationAccuracy (double), locationAccuracyUnits, locationAcquireType (int),
     * locationAcquireTime (date)), SessionData (map: authenticationStatus, clientType (int),
     * clientVersion, clientApplication, externalDeviceId, registerDevice, analyzePatterns
     * (boolean)), CookieList (list of maps: cookieType (int), cookie, fingerprint).
     * <p>
     * The map returned holds these keys with the objects made of them.
     */
    public static Map fromXMLCreateOAAMSession(String xml) {
        // The generic map is parsed first; each structured entry present is then replaced in place
        // by its typed object under the same key, and an absent one stays absent.
        Map map = fromXMLRequest(xml);
        if (map == null) {
            // No parsed map leaves nothing to convert.
            return null;
        }
        // The cast needs UserData to be a map parameter; any other type throws ClassCastException.
        Map user = (Map) map.get("UserData");
        if (user != null) {
            OAAMUserData userData = new OAAMUserData();
            userData.setLoginName(getString(user, "loginName"));
            userData.setUserId(getString(user, "userId"));
            userData.setGroupName(getString(user, "groupName"));
            map.put("UserData", userData);
        }
        Map ip = (Map) map.get("IpData");
        if (ip != null) {
            OAAMIPData ipData = new OAAMIPData();
            ipData.setRemoteIP(getString(ip, "remoteIP"));
            ipData.setRemoteHost(getString(ip, "remoteHost"));
            ipData.setProxyIP(getString(ip, "proxyIP"));
            // getDouble takes a number as is or parses trimmed text; a missing or empty value
            // leaves the coordinate null.
            ipData.setLatitude(getDouble(ip, "latitude"));
            ipData.setLongitude(getDouble(ip, "longitude"));
            ipData.setLocationAccuracy(getDouble(ip, "locationAccuracy"));
            ipData.setLocationAccuracyUnits(getInt(ip, "locationAccuracyUnits", 0));
            ipData.setLocationAcquireType(getInt(ip, "locationAcquireType", 0));
            // The cast needs a date-typed parameter; a missing one sets null.
            ipData.setLocationAcquireTime((Date) ip.get("locationAcquireTime"));
            map.put("IpData", ipData);
        }
        Map session = (Map) map.get("SessionData");
        if (session != null) {
            OAAMSessionData sessionData = new OAAMSessionData();
            // A missing status or client type becomes -1, not 0, so an unset value stays apart
            // from a sent 0.
            sessionData.setAuthenticationStatus(getInt(session, "authenticationStatus", -1));
            sessionData.setClientType(getInt(session, "clientType", -1));
            sessionData.setClientVersion(getString(session, "clientVersion"));
            sessionData.setClientApplication(getString(session, "clientApplication"));
            sessionData.setExternalDeviceId(getString(session, "externalDeviceId"));
            // getBoolean gives false for a missing key; text counts as true only when it reads
            // true in any case.
            sessionData.setRegisterDevice(getBoolean(session, "registerDevice"));
            sessionData.setAnalyzePatterns(getBoolean(session, "analyzePatterns"));
            map.put("SessionData", sessionData);
        }
        List cookies = (List) map.get("CookieList");
        if (cookies != null) {
            // Null entries are skipped, so the typed list can be shorter than the one sent: three
            // cookies with one null give two entries.
            List<OAAMDeviceFingerprintData> cookieList = new ArrayList<OAAMDeviceFingerprintData>(cookies.size());
            for (int i = 0; i < cookies.size(); i++) {
                Map cookie = (Map) cookies.get(i);
                if (cookie == null) {
                    continue;
                }
                OAAMDeviceFingerprintData fpData = new OAAMDeviceFingerprintData();
                // A cookie without cookieType gets -1, like the session fields.
                fpData.setCookieType(getInt(cookie, "cookieType", -1));
                fpData.setCookie(getString(cookie, "cookie"));
                fpData.setFingerprint(getString(cookie, "fingerprint"));
                cookieList.add(fpData);
            }
            map.put("CookieList", cookieList);
        }
        return map;
    }

    /**
     * &lt;CookieSet requestId=".." digitalCookie=".." secureCookie=".."&gt;&lt;VCryptResponse
     * .../&gt;&lt;/CookieSet&gt;; null for no cookie set.
     */
    public static String toXMLFingerPrintResponse(CookieSet cookieSet) {
        // No cookie set gives null, not an empty element.
        if (cookieSet == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder("<CookieSet");
        // attribute drops null values, so a missing cookie becomes an absent attribute, which
        // fromXMLFingerPrintResponse reads back as null.
        attribute(sb, "requestId", cookieSet.getRequestId());
        attribute(sb, "digitalCookie", cookieSet.getDigitalCookie());
        attribute(sb, "secureCookie", cookieSet.getSecureCookie());
        sb.append('>');
        // The response element is written only when the set has one; the reader checks for it the
        // same way.
        if (cookieSet.getVCryptResponse() != null) {
            sb.append(VCryptCommonUtil.toVCryptResponseXml(cookieSet.getVCryptResponse()));
        }
        sb.append("</CookieSet>");
        return sb.toString();
    }

    /**
     * The cookie set of the XML of toXMLFingerPrintResponse (bare or inside a response); null
     * when there is none.
     */
    public static CookieSet fromXMLFingerPrintResponse(String xml) {
        org.w3c.dom.Element root = VCryptCommonUtil.parse(xml);
        if (root == null) {
            return null;
        }
        // getElementsByTagName searches every descendant, so a cookie set nested at any depth is
        // found, and with several the first in document order wins.
        org.w3c.dom.Element elem = "CookieSet".equals(root.getNodeName()) ? root : findElement(root, "CookieSet");
        if (elem == null) {
            return null;
        }
        CookieSet cookieSet = new CookieSet(attr(elem, "requestId"), attr(elem, "digitalCookie"),
                attr(elem, "secureCookie"));
        // The status element is turned back into XML text so fromVCryptResponseXml can read it on
        // its own.
        if (VCryptCommonUtil.firstChild(elem, "VCryptResponse") != null) {
            cookieSet.setVCryptResponse(VCryptCommonUtil.fromVCryptResponseXml(
                    VCryptCommonUtil.toXml(VCryptCommonUtil.firstChild(elem, "VCryptResponse"))));
        }
        return cookieSet;
    }

    /**
     * GetUserDevices: userId (the external user id), status (int: -1 either, 0 unsecure, 1
     * secure; default secure), fromIndex (int, default 0), maxRecords (int, default 50).
     */
    public static GetUserDevicesRequestData fromXMLGetUserDevicesRequestData(String xml) {
        Map map = fromXMLRequest(xml);
        if (map == null) {
            return null;
        }
        // A missing status defaults to SECURE's code before UserDeviceSecureStatus.fromCode turns
        // the number back into the enum.
        UserDeviceSecureStatus status = UserDeviceSecureStatus.fromCode(getInt(map, "status",
                UserDeviceSecureStatus.SECURE.getCode()));
        // Non-numeric text in status, fromIndex or maxRecords throws NumberFormatException from
        // getInteger; missing ones give 0 and 50.
        return new GetUserDevicesRequestData(getString(map, "userId"), status, getInt(map, "fromIndex", 0),
                getInt(map, "maxRecords", 50));
    }

    /**
     * &lt;GetUserDevicesResult totalCount=".." fromIndex=".."&gt;&lt;UserDevice id=".."
     * userId=".." secure="true" friendlyName=".."/&gt;...&lt;/GetUserDevicesResult&gt;
     */
    public static String toXMLGetUserDevicesResultData(GetUserDevicesResultData result) {
        if (result == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder("<GetUserDevicesResult");
        // Both counts are boxed for attribute; being non-null they are always written.
        attribute(sb, "totalCount", Long.valueOf(result.getTotalCount()));
        attribute(sb, "fromIndex", Long.valueOf(result.getFromIndex()));
        sb.append('>');
        UserDevice[] devices = result.getUserDevices();
        if (devices != null) {
            for (int i = 0; i < devices.length; i++) {
                // Null devices are left out of the XML, so the element count can be less than the
                // array length.
                if (devices[i] == null) {
                    continue;
                }
                sb.append("<UserDevice");
                attribute(sb, "id", devices[i].getVtUserDeviceMapId());
                attribute(sb, "userId", devices[i].getUserId());
                // secure is boxed from a primitive, so it is always written as true or false.
                attribute(sb, "secure", Boolean.valueOf(devices[i].isSecure()));
                attribute(sb, "friendlyName", devices[i].getFriendlyName());
                sb.append("/>");
            }
        }
        sb.append("</GetUserDevicesResult>");
        return sb.toString();
    }

    /**
     * SetUserDevices: extUserId, userDeviceList (list of maps: id (long), userId, secure
     * (boolean), friendlyName). The map returned holds userDeviceList as a UserDevice[].
     */
    public static Map<String, Object> fromXMLUserDevicesList(String xml) {
        Map<String, Object> map = fromXMLRequest(xml);
        if (map == null) {
            return null;
        }
        // A missing list gives an empty array, never null.
        List list = (List) map.get("userDeviceList");
        UserDevice[] devices = new UserDevice[list == null ? 0 : list.size()];
        for (int i = 0; i < devices.length; i++) {
            // Each element must be a map; a null one passes through the getters as null fields
            // with secure false.
            Map device = (Map) list.get(i);
            devices[i] = new UserDevice(getLong(device, "id"), getString(device, "userId"),
                    getBoolean(device, "secure"), getString(device, "friendlyName"));
        }
        // The array replaces the list under the same key, so the caller reads a UserDevice[]
        // there.
        map.put("userDeviceList", devices);
        return map;
    }

    // ------------------------------------------------------------------ transactions

    /**
     * HandleTransactionLog: requestId, requestTime (date), status (int), contextList (list of
     * maps, one per transaction).
     */
    public static Map fromXMLTransationLogRequest(String xml) {
        // Returned as parsed; contextList stays a list of maps.
        return fromXMLRequest(xml);
    }

    /**
     * UpdateTransactionStatus: requestId, requestTime (date), transactionId (int), status (int),
     * contextList (list of maps), analyzePatterns (boolean).
     */
    public static Map fromXMLUpdateTransactionStatus(String xml) {
        Map map = fromXMLRequest(xml);
        // A long-typed id is narrowed to Integer; intValue keeps only the low 32 bits, so
        // 4294967297 becomes 1. An id typed as int or sent as text is left as it is.
        if (map != null && map.get("transactionId") instanceof Long) {
            map.put("transactionId", Integer.valueOf(((Long) map.get("transactionId")).intValue()));
        }
        return map;
    }

    /**
     * ProcessPatternAnalysis: requestId, transactionId (long), status (int), transactionType.
     */
    public static Map fromXMLProcessPatternAnalysis(String xml) {
        Map map = fromXMLRequest(xml);
        // The reverse widening: an int-typed id becomes a Long of the same value, so callers get
        // Long whether the XML typed it int or long.
        if (map != null && map.get("transactionId") instanceof Integer) {
            map.put("transactionId", Long.valueOf(((Integer) map.get("transactionId")).longValue()));
        }
        return map;
    }

    /**
     * CreateTransaction: requestId, requestTime (date), transactionKey, externalTransactionId,
     * status (int), contextMap (map), analyzePatterns (boolean).
     */
    public static TransactionCreateRequestData fromXMLCreateTransaction(String xml) {
        // Unparseable input reaches toCreateRequest as null and gives null.
        return toCreateRequest(fromXMLRequest(xml));
    }

    /**
     * CreateTransactions: transactions (list of maps, each with the parameters of
     * CreateTransaction).
     */
    public static TransactionCreateRequestData[] fromXMLCreateTransactionList(String xml) {
        // getList accepts a null map, so unparseable input and a missing list both give null
        // rather than an empty array.
        List list = getList(fromXMLRequest(xml), "transactions");
        if (list == null) {
            return null;
        }
        TransactionCreateRequestData[] result = new TransactionCreateRequestData[list.size()];
        for (int i = 0; i < result.length; i++) {
            // A null element becomes a null slot, keeping positions aligned with the list.
            result[i] = toCreateRequest((Map) list.get(i));
        }
        return result;
    }

    /**
     * UpdateTransaction: requestId, requestTime (date), transactionId (long),
     * externalTransactionId, status (int), contextMap (map), analyzePatterns (boolean).
     */
    public static TransactionUpdateRequestData fromXMLUpdateTransaction(String xml) {
        // Unparseable input reaches toUpdateRequest as null and gives null.
        return toUpdateRequest(fromXMLRequest(xml));
    }

    /**
     * UpdateTransactions: transactions (list of maps, each with the parameters of
     * UpdateTransaction).
     */
    public static TransactionUpdateRequestData[] fromXMLUpdateTransactionList(String xml) {
        // Same null rules as fromXMLCreateTransactionList.
        List list = getList(fromXMLRequest(xml), "transactions");
        if (list == null) {
            return null;
        }
        TransactionUpdateRequestData[] result = new TransactionUpdateRequestData[list.size()];
        for (int i = 0; i < result.length; i++) {
            // A null element becomes a null slot, as with creates.
            result[i] = toUpdateRequest((Map) list.get(i));
        }
        return result;
    }

    static TransactionCreateRequestData toCreateRequest(Map map) {
        if (map == null) {
            return null;
        }
        try {
            // requestTime, contextMap and analyzePatterns are cast, so they must come typed as
            // date, map and boolean; status goes through getInteger and may be a number or numeric
            // text.
            return new TransactionCreateRequestData(getString(map, "requestId"), (Date) map.get("requestTime"),
                    getString(map, "transactionKey"), getString(map, "externalTransactionId"),
                    getInteger(map, "status"), (Map) map.get("contextMap"), (Boolean) map.get("analyzePatterns"));
        } catch (ValidationException e) {
            // The checked ValidationException of the constructor is rethrown unchecked with its
            // message and cause, so the fromXML methods need no throws clause.
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    static TransactionUpdateRequestData toUpdateRequest(Map map) {
        if (map == null) {
            return null;
        }
        // Same fields as a create request except transactionId, read as Long from a number or
        // text; this constructor throws no checked exception.
        return new TransactionUpdateRequestData(getString(map, "requestId"), (Date) map.get("requestTime"),
                getLong(map, "transactionId"), getString(map, "externalTransactionId"), getInteger(map, "status"),
                (Map) map.get("contextMap"), (Boolean) map.get("analyzePatterns"));
    }

    // ------------------------------------------------------------------ rules

    /**
     * ProcessRules: requestId, requestTime (date), transactionLogId (long), extTransactionId,
     * profileTypeList (list of int: the checkpoints), contexts (map).
     */
    public static Map fromXMLProcessRulesRequest(String xml) {
        Map map = fromXMLRequest(xml);
        if (map == null) {
            return null;
        }
        // An int-typed log id is widened to Long; a long or text one is left as sent.
        if (map.get("transactionLogId") instanceof Integer) {
            map.put("transactionLogId", Long.valueOf(((Integer) map.get("transactionLogId")).longValue()));
        }
        List checkpoints = (List) map.get("profileTypeList");
        if (checkpoints != null) {
            List<Integer> list = new ArrayList<Integer>(checkpoints.size());
            for (int i = 0; i < checkpoints.size(); i++) {
                Object each = checkpoints.get(i);
                // Numbers are narrowed to Integer and anything else is parsed from its trimmed
                // text: 3L and " 3 " both become 3, while non-numeric text throws
                // NumberFormatException.
                list.add(each instanceof Number ? Integer.valueOf(((Number) each).intValue())
                        : Integer.valueOf(String.valueOf(each).trim()));
            }
            // The converted list replaces the original under the same key.
            map.put("profileTypeList", list);
        }
        return map;
    }

    /**
     * &lt;VCryptRulesResult runtime=".." result=".." score=".." transactionLogId=".."&gt;
     * &lt;action&gt;..&lt;/action&gt;... &lt;alert id=".."&gt;message&lt;/alert&gt;...
     * &lt;VCryptResponse .../&gt; then, for each other checkpoint run, a &lt;VCryptRulesResult&gt;
     * of the same form &lt;/VCryptRulesResult&gt;
     */
    public static String toXMLProcessRulesResponse(VCryptRulesResult rulesResult) {
        StringBuilder sb = new StringBuilder();
        // The top result is written with its other checkpoint results nested inside it.
        appendRulesResult(sb, rulesResult, true);
        return sb.toString();
    }

    /**
     * withOthers is true only for the top call, so nested results never write their own result
     * maps and the nesting stays one level deep.
     */
    static void appendRulesResult(StringBuilder sb, VCryptRulesResult rulesResult, boolean withOthers) {
        sb.append("<VCryptRulesResult");
        Integer runtime = null;
        // Only VCryptRulesResultImpl carries a runtime; other result types are written without it.
        if (rulesResult instanceof VCryptRulesResultImpl) {
            runtime = ((VCryptRulesResultImpl) rulesResult).getRuntimeType();
            attribute(sb, "runtime", runtime);
        }
        // Null result or transactionLogId is left out; score is boxed from a primitive and always
        // written.
        attribute(sb, "result", rulesResult.getResult());
        attribute(sb, "score", Integer.valueOf(rulesResult.getScore()));
        attribute(sb, "transactionLogId", rulesResult.getTransactionLogId());
        sb.append('>');
        List<String> actions = rulesResult.getAllActions();
        if (actions != null) {
            for (int i = 0; i < actions.size(); i++) {
                sb.append("<action>").append(VCryptCommonUtil.escape(actions.get(i))).append("</action>");
            }
        }
        // Messages are paired with ids by index; an id without a message, or with a null one,
        // gives an empty alert element.
        List alertIds = rulesResult.getAlertIdList();
        List alertMessages = rulesResult.getAlertMessageList();
        if (alertIds != null) {
            for (int i = 0; i < alertIds.size(); i++) {
                sb.append("<alert");
                attribute(sb, "id", alertIds.get(i));
                sb.append('>');
                if (alertMessages != null && i < alertMessages.size() && alertMessages.get(i) != null) {
                    sb.append(VCryptCommonUtil.escape(alertMessages.get(i).toString()));
                }
                sb.append("</alert>");
            }
        }
        if (rulesResult.getVCryptResponse() != null) {
            sb.append(VCryptCommonUtil.toVCryptResponseXml(rulesResult.getVCryptResponse()));
        }
        // The result map holds one result per checkpoint and may include this result itself; that
        // entry is skipped by identity so the top result is not written twice.
        if (withOthers && rulesResult instanceof VCryptRulesResultImpl
                && ((VCryptRulesResultImpl) rulesResult).getResultMap() != null) {
            Iterator iter = ((VCryptRulesResultImpl) rulesResult).getResultMap().entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                if (entry.getValue() != rulesResult && entry.getValue() instanceof VCryptRulesResult) {
                    VCryptRulesResult other = (VCryptRulesResult) entry.getValue();
                    // A nested result without runtime takes its map key, which must be an Integer;
                    // this changes the stored result object, not just the XML.
                    if (other instanceof VCryptRulesResultImpl
                            && ((VCryptRulesResultImpl) other).getRuntimeType() == null) {
                        ((VCryptRulesResultImpl) other).setRuntimeType((Integer) entry.getKey());
                    }
                    // Passing false stops the recursion after one level.
                    appendRulesResult(sb, other, false);
                }
            }
        }
        sb.append("</VCryptRulesResult>");
    }

    /**
     * The rules result of the XML of toXMLProcessRulesResponse; the results of the other
     * checkpoints go into its result map. Null when the XML has none.
     */
    public static VCryptRulesResultImpl fromXMLProcessRulesResponse(String xml) {
        org.w3c.dom.Element root = VCryptCommonUtil.parse(xml);
        // Only XML whose root is a rules result is read; any other root gives null.
        if (root == null || !"VCryptRulesResult".equals(root.getNodeName())) {
            return null;
        }
        VCryptRulesResultImpl result = readRulesResult(root);
        // LinkedHashMap keeps the results in element order, so iteration follows the written
        // order.
        Map resultMap = new LinkedHashMap();
        // The top result goes back in under its own runtime, restoring the entry the writer
        // skipped; without a runtime it is left out of the map.
        if (result.getRuntimeType() != null) {
            resultMap.put(result.getRuntimeType(), result);
        }
        List<org.w3c.dom.Element> others = VCryptCommonUtil.childElements(root, "VCryptRulesResult");
        for (int i = 0; i < others.size(); i++) {
            VCryptRulesResultImpl other = readRulesResult(others.get(i));
            // Nested results are keyed by their runtime; one without it goes under the null key,
            // and of two with the same runtime only the later stays.
            resultMap.put(other.getRuntimeType(), other);
        }
        result.setResultMap(resultMap);
        return result;
    }

    static VCryptRulesResultImpl readRulesResult(org.w3c.dom.Element elem) {
        // Actions are always a list, empty when there are no action elements.
        List<String> actions = new ArrayList<String>();
        List<org.w3c.dom.Element> actionElems = VCryptCommonUtil.childElements(elem, "action");
        for (int i = 0; i < actionElems.size(); i++) {
            actions.add(actionElems.get(i).getTextContent());
        }
        List alertIds = null;
        List alertMessages = null;
        List<org.w3c.dom.Element> alertElems = VCryptCommonUtil.childElements(elem, "alert");
        // Without alert elements both alert lists stay null rather than empty.
        if (!alertElems.isEmpty()) {
            alertIds = new ArrayList();
            alertMessages = new ArrayList();
            for (int i = 0; i < alertElems.size(); i++) {
                String id = attr(alertElems.get(i), "id");
                // An alert without id keeps a null slot so ids and messages stay paired; an id
                // that is not a number throws NumberFormatException.
                alertIds.add(id == null ? null : Long.valueOf(id));
                alertMessages.add(alertElems.get(i).getTextContent());
            }
        }
        String score = attr(elem, "score");
        VCryptRulesResultImpl result = new VCryptRulesResultImpl(attr(elem, "result"), actions, alertIds,
                alertMessages, null, score == null ? -1 : Integer.parseInt(score));
        String runtime = attr(elem, "runtime");
        if (runtime != null) {
            // A runtime that is not a number throws NumberFormatException.
            result.setRuntimeType(Integer.valueOf(runtime));
        }
        String trxId = attr(elem, "transactionLogId");
        if (trxId != null) {
            result.setTransactionLogId(Long.valueOf(trxId));
        }
        org.w3c.dom.Element response = VCryptCommonUtil.firstChild(elem, "VCryptResponse");
        if (response != null) {
            result.setVCryptResponse(VCryptCommonUtil.fromVCryptResponseXml(VCryptCommonUtil.toXml(response)));
        }
        return result;
    }

    // ------------------------------------------------------------------ name/value profiles

    /**
     * GetNameValueProfile: entityType (the entity definition key), entityId (long), requestId.
     */
    public static Map fromXMLGetNameValueProfileReqest(String xml) {
        return fromXMLRequest(xml);
    }

    /**
     * &lt;NameValueProfile&gt; with parameters entityType, entityId (long), requestId,
     * originalStrings and strings (maps of string), originalBigIntegers and bigIntegers (maps of
     * bigint), and the call's &lt;VCryptResponse&gt;. "strings"/"bigIntegers" are the values as
     * changed by the caller, the original ones as read.
     */
    public static String toXMLNameValueProfile(NameValueProfile profile) {
        if (profile == null) {
            return null;
        }
        // LinkedHashMap keeps the parameters in the order they are put.
        Map params = new LinkedHashMap();
        params.put("entityType", profile.getEntityType());
        params.put("entityId", profile.getEntityId());
        params.put("requestId", profile.getRequestId());
        params.put("originalStrings", profile.getOriginalStringValues());
        params.put("strings", profile.getAlteredStringValues());
        params.put("originalBigIntegers", profile.getOriginalBigIntegerValues());
        params.put("bigIntegers", profile.getAlteredBigIntegerValues());
        String xml = VCryptCommonUtil.toXMLRequest("NameValueProfile", params);
        if (profile.getResponse() != null) {
            // The response is spliced in before the closing tag toXMLRequest wrote:
            // "...</NameValueProfile>" becomes "...<VCryptResponse .../></NameValueProfile>".
            int end = xml.lastIndexOf("</NameValueProfile>");
            xml = xml.substring(0, end) + VCryptCommonUtil.toVCryptResponseXml(profile.getResponse())
                    + "</NameValueProfile>";
        }
        return xml;
    }

    /**
     * The profile of the XML of toXMLNameValueProfile; without "originalStrings" /
     * "originalBigIntegers" every value counts as new.
     */
    public static NameValueProfile fromXMLNameValueProfile(String xml) {
        org.w3c.dom.Element root = VCryptCommonUtil.parse(xml);
        if (root == null) {
            return null;
        }
        // The response element is taken out of the tree before readParams so it is not read as a
        // parameter; it is parsed separately at the end.
        org.w3c.dom.Element responseElem = VCryptCommonUtil.firstChild(root, "VCryptResponse");
        if (responseElem != null) {
            root.removeChild(responseElem);
        }
        Map map = VCryptCommonUtil.readParams(root);
        // The original values go to the constructor and the altered ones are applied afterwards
        // through the setters.
        NameValueProfile profile = new NameValueProfile(getString(map, "entityType"), getLong(map, "entityId"),
                getString(map, "requestId"), toStringMap((Map) map.get("originalStrings")),
                toBigIntegerMap((Map) map.get("originalBigIntegers")));
        Map<String, String> strings = toStringMap((Map) map.get("strings"));
        if (strings != null) {
            for (Map.Entry<String, String> entry : strings.entrySet()) {
                profile.setString(entry.getKey(), entry.getValue());
            }
        }
        Map<String, BigInteger> bigIntegers = toBigIntegerMap((Map) map.get("bigIntegers"));
        if (bigIntegers != null) {
            for (Map.Entry<String, BigInteger> entry : bigIntegers.entrySet()) {
                profile.setBigInteger(entry.getKey(), entry.getValue());
            }
        }
        if (responseElem != null) {
            profile.setResponse(VCryptCommonUtil.fromVCryptResponseXml(VCryptCommonUtil.toXml(responseElem)));
        }
        return profile;
    }

    /**
     * Keys and values become strings; null values stay null and insertion order is kept.
     */
    static Map<String, String> toStringMap(Map map) {
        if (map == null) {
            return null;
        }
        Map<String, String> result = new LinkedHashMap<String, String>();
        Iterator iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            result.put(String.valueOf(entry.getKey()), entry.getValue() == null ? null : entry.getValue().toString());
        }
        return result;
    }

    /**
     * A BigInteger is kept and anything else is parsed from its trimmed text: " 12 " gives 12,
     * while text that is not an integer throws NumberFormatException.
     */
    static Map<String, BigInteger> toBigIntegerMap(Map map) {
        if (map == null) {
            return null;
        }
        Map<String, BigInteger> result = new LinkedHashMap<String, BigInteger>();
        Iterator iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            Object value = entry.getValue();
            result.put(String.valueOf(entry.getKey()), value == null ? null
                    : value instanceof BigInteger ? (BigInteger) value : new BigInteger(value.toString().trim()));
        }
        return result;
    }

    // ------------------------------------------------------------------ one-time passwords

    /**
     * GenerateOTP: requestId, otpChallengeType, appId.
     */
    public static Map fromXMLGenerateOTP(String xml) {
        // Returned as parsed; the OTP readers below do no conversion either.
        return fromXMLRequest(xml);
    }

    /**
     * GetOTPCode: requestId, appId, otpChallengeType, overwriteIfExists (boolean).
     */
    public static Map fromXMLGetOTPCode(String xml) {
        return fromXMLRequest(xml);
    }

    /**
     * ValidateOTPCode: requestId, appId, otpChallengeType, otpCode.
     */
    public static Map fromXMLValidateOTPCode(String xml) {
        return fromXMLRequest(xml);
    }

    /**
     * ResetOTPCounter: requestId, otpChallengeType.
     */
    public static Map fromXMLResetOTPCounter(String xml) {
        return fromXMLRequest(xml);
    }

    /**
     * IncrementOTPCounter: requestId, otpChallengeType.
     */
    public static Map fromXMLIncrementOTPCounter(String xml) {
        return fromXMLRequest(xml);
    }

    /**
     * &lt;OTPCode&gt;code&lt;/OTPCode&gt; (empty element for no code)
     */
    public static String toXMLOTPCode(String otpCode) {
        // Null gives an empty element; an empty string gives an opening and closing tag with
        // nothing between.
        return otpCode == null ? "<OTPCode/>" : "<OTPCode>" + VCryptCommonUtil.escape(otpCode) + "</OTPCode>";
    }

    /**
     * &lt;OTPValidationResult&gt;OTP_CODE_MATCHED&lt;/OTPValidationResult&gt; (a name of
     * TrackerAPIUtil.OTPValidationResult)
     */
    public static String toXMLOTPValidateResult(String result) {
        // Same null rule as toXMLOTPCode.
        return result == null ? "<OTPValidationResult/>"
                : "<OTPValidationResult>" + VCryptCommonUtil.escape(result) + "</OTPValidationResult>";
    }

    // ------------------------------------------------------------------ entities

    /**
     * SearchEntity: EntityData (map: entityName, createTime (date), data (map)). The map
     * returned holds EntityData as an EntityData.
     */
    public static Map fromXMLSearchEntity(String xml) {
        Map map = fromXMLRequest(xml);
        if (map == null) {
            return null;
        }
        // A missing EntityData is stored as null, so the key is always present afterwards.
        map.put("EntityData", toEntityData((Map) map.get("EntityData")));
        return map;
    }

    /**
     * CreateOrUpdateEntities: requestId, commitBatchSize (int), isReplaceEntity (boolean),
     * EntityDataList (list of maps: entityName, createTime (date), data (map), unLinkEntities (map
     * of relation name to list of long)). The map returned holds EntityDataList as an
     * EntityData[].
     */
    public static Map fromXMLCreateOrUpdateEntities(String xml) {
        Map map = fromXMLRequest(xml);
        if (map == null) {
            return null;
        }
        List list = (List) map.get("EntityDataList");
        // A missing list gives an empty array.
        EntityData[] entities = new EntityData[list == null ? 0 : list.size()];
        for (int i = 0; i < entities.length; i++) {
            // A null element stays a null slot.
            entities[i] = toEntityData((Map) list.get(i));
        }
        map.put("EntityDataList", entities);
        return map;
    }

    static EntityData toEntityData(Map map) {
        if (map == null) {
            return null;
        }
        // data and createTime are cast, so they must come typed as map and date; EntityData keeps
        // the data map object it is given.
        EntityData entityData = new EntityData(getString(map, "entityName"), (Map) map.get("data"),
                (Date) map.get("createTime"));
        Map unlink = (Map) map.get("unLinkEntities");
        if (unlink != null) {
            Map<String, List<Long>> unlinkMap = new LinkedHashMap<String, List<Long>>();
            Iterator iter = unlink.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                List ids = (List) entry.getValue();
                List<Long> idList = new ArrayList<Long>();
                if (ids != null) {
                    for (int i = 0; i < ids.size(); i++) {
                        // Each id is parsed from its trimmed text, so 7, 7L and " 7 " all give 7;
                        // a relation with no list gets an empty one.
                        idList.add(Long.valueOf(String.valueOf(ids.get(i)).trim()));
                    }
                }
                unlinkMap.put(String.valueOf(entry.getKey()), idList);
            }
            entityData.setUnLinkEntities(unlinkMap);
        }
        return entityData;
    }

    /**
     * &lt;EntityHeader entityId=".." entityName=".." entityDefId=".." entityKey=".."
     * entityType=".."&gt;&lt;data name=".."&gt;value&lt;/data&gt;... &lt;linked
     * relation=".."&gt;&lt;id&gt;..&lt;/id&gt;...&lt;/linked&gt;...&lt;/EntityHeader&gt;; an empty
     * element for no entity.
     */
    public static String toXMLSearchEntity(EntityHeader header) {
        StringBuilder sb = new StringBuilder();
        appendEntityHeader(sb, header);
        return sb.toString();
    }

    static void appendEntityHeader(StringBuilder sb, EntityHeader header) {
        // No entity gives an empty element, not null, so a search without a hit still returns XML.
        if (header == null) {
            sb.append("<EntityHeader/>");
            return;
        }
        sb.append("<EntityHeader");
        attribute(sb, "entityId", header.getEntityId());
        attribute(sb, "entityName", header.getEntityName());
        attribute(sb, "entityDefId", header.getEntityDefId());
        attribute(sb, "entityKey", header.getEntityKey());
        // entityType is boxed from a primitive and always written, 0 when never set.
        attribute(sb, "entityType", Integer.valueOf(header.getEntityType()));
        sb.append('>');
        if (header.getDataMap() != null) {
            for (Map.Entry<String, String> entry : header.getDataMap().entrySet()) {
                sb.append("<data");
                attribute(sb, "name", entry.getKey());
                // Values are escaped; the name goes through attribute.
                sb.append('>').append(VCryptCommonUtil.escape(entry.getValue())).append("</data>");
            }
        }
        if (header.getLinkedEntities() != null) {
            for (Map.Entry<String, List<Long>> entry : header.getLinkedEntities().entrySet()) {
                sb.append("<linked");
                attribute(sb, "relation", entry.getKey());
                sb.append('>');
                if (entry.getValue() != null) {
                    for (int i = 0; i < entry.getValue().size(); i++) {
                        // Ids are appended with their toString, without escaping.
                        sb.append("<id>").append(entry.getValue().get(i)).append("</id>");
                    }
                }
                sb.append("</linked>");
            }
        }
        sb.append("</EntityHeader>");
    }

    /**
     * &lt;EntityResponseList&gt; one &lt;VCryptObjectResponse&gt; per entity, in the order of the
     * request, each with its &lt;EntityHeader&gt; in xmlValue &lt;/EntityResponseList&gt;
     */
    public static String toXMLCreateOrUpdateEntities(VCryptObjectResponse<EntityHeader>[] responses) {
        StringBuilder sb = new StringBuilder("<EntityResponseList>");
        if (responses != null) {
            for (int i = 0; i < responses.length; i++) {
                VCryptObjectResponse<EntityHeader> response = responses[i];
                // A null response writes an empty element so positions still match the request
                // order.
                if (response == null) {
                    sb.append("<VCryptObjectResponse/>");
                    continue;
                }
                StringBuilder header = new StringBuilder();
                appendEntityHeader(header, response.getObject());
                // The entity's XML is stored on the response object itself before it is written,
                // so this call changes the responses it is given.
                response.setXmlValue(header.toString());
                sb.append(VCryptCommonUtil.toVCryptObjectResponseXml(response));
            }
        }
        sb.append("</EntityResponseList>");
        return sb.toString();
    }

    // ------------------------------------------------------------------ reading helpers

    static Map fromXMLRequest(String xml) {
        // Every request reader parses through here, passing null as the second argument of
        // VCryptCommonUtil.fromXMLRequest.
        return VCryptCommonUtil.fromXMLRequest(xml, null);
    }

    static void attribute(StringBuilder sb, String name, Object value) {
        // Null values are skipped, so an absent attribute stands for null.
        if (value != null) {
            sb.append(' ').append(name).append("=\"").append(VCryptCommonUtil.escape(value.toString())).append('"');
        }
    }

    static String attr(org.w3c.dom.Element elem, String name) {
        // DOM getAttribute gives an empty string for a missing attribute; checking hasAttribute
        // first returns null instead, so a written empty value and a missing one stay apart.
        return elem.hasAttribute(name) ? elem.getAttribute(name) : null;
    }

    static org.w3c.dom.Element findElement(org.w3c.dom.Element root, String name) {
        // getElementsByTagName searches all descendants, not only children, in document order.
        org.w3c.dom.NodeList list = root.getElementsByTagName(name);
        return list.getLength() == 0 ? null : (org.w3c.dom.Element) list.item(0);
    }

    static String getString(Map map, String key) {
        Object value = map == null ? null : map.get(key);
        // Any value type is taken through toString; a null map gives null too.
        return value == null ? null : value.toString();
    }

    static List getList(Map map, String key) {
        // A value present under the key must be a List, else ClassCastException.
        return map == null ? null : (List) map.get(key);
    }

    static Integer getInteger(Map map, String key) {
        Object value = map == null ? null : map.get(key);
        if (value == null) {
            return null;
        }
        if (value instanceof Number) {
            // Numbers are narrowed with intValue: 3.9 gives 3.
            return Integer.valueOf(((Number) value).intValue());
        }
        String text = value.toString().trim();
        // Text is trimmed, so " 42 " gives 42; empty text gives null and other text throws
        // NumberFormatException.
        return StringUtil.isEmpty(text) ? null : Integer.valueOf(text);
    }

    static int getInt(Map map, String key, int defaultValue) {
        Integer value = getInteger(map, key);
        // A missing or empty value falls back to defaultValue; a sent 0 is kept.
        return value == null ? defaultValue : value.intValue();
    }

    static Long getLong(Map map, String key) {
        Object value = map == null ? null : map.get(key);
        if (value == null) {
            return null;
        }
        if (value instanceof Number) {
            // Same rules as getInteger, widened to long.
            return Long.valueOf(((Number) value).longValue());
        }
        String text = value.toString().trim();
        return StringUtil.isEmpty(text) ? null : Long.valueOf(text);
    }

    static Double getDouble(Map map, String key) {
        Object value = map == null ? null : map.get(key);
        if (value == null) {
            return null;
        }
        if (value instanceof Number) {
            // Same rules as getInteger, for doubles: " 1.5 " gives 1.5.
            return Double.valueOf(((Number) value).doubleValue());
        }
        String text = value.toString().trim();
        return StringUtil.isEmpty(text) ? null : Double.valueOf(text);
    }

    static boolean getBoolean(Map map, String key) {
        Object value = map == null ? null : map.get(key);
        if (value instanceof Boolean) {
            // A Boolean is used as is; text is trimmed and true only when it reads true ignoring
            // case, so " TRUE " is true and "yes" or a missing key is false.
            return ((Boolean) value).booleanValue();
        }
        return value != null && Boolean.valueOf(value.toString().trim()).booleanValue();
    }
}
