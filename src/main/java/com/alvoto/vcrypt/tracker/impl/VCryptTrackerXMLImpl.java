/*
 * Serves tracker requests that arrive as a request name plus an XML payload, turning each into a
 * call on one shared VCryptTracker and the result back into XML. execute() trims the name,
 * dispatches on it case-insensitively to a handler, and brackets every dispatch with a check of
 * the shared VCryptDataAccessMgr for database sessions left open, cleaning them on entry and exit.
 * Handlers parse the payload with VCryptTrackerUtil, mostly into a name-value map, call the
 * tracker, and serialize through VCryptCommonUtil or VCryptTrackerUtil. The tracker and data
 * access manager are static fields set up by the constructor under a lock, so every instance uses
 * the same pair. Most failures are logged and answered with null, an XML empty string, or an error
 * response.
 */
package com.alvoto.vcrypt.tracker.impl;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.common.data.OAAMDeviceFingerprintData;
import com.alvoto.vcrypt.common.data.OAAMIPData;
import com.alvoto.vcrypt.common.data.OAAMSessionData;
import com.alvoto.vcrypt.common.data.OAAMUserData;
import com.alvoto.vcrypt.common.impl.VCryptBaseSOAPXML;
import com.alvoto.vcrypt.common.util.VCryptBooleanResponse;
import com.alvoto.vcrypt.common.util.VCryptCommonUtil;
import com.alvoto.vcrypt.common.util.VCryptObjectResponse;
import com.alvoto.vcrypt.common.util.VCryptResponse;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.tracker.data.GetUserDevicesRequestData;
import com.alvoto.vcrypt.tracker.data.GetUserDevicesResultData;
import com.alvoto.vcrypt.tracker.data.TransactionCreateRequestData;
import com.alvoto.vcrypt.tracker.data.TransactionUpdateRequestData;
import com.alvoto.vcrypt.tracker.data.UserDevice;
import com.alvoto.vcrypt.tracker.intf.NameValueProfile;
import com.alvoto.vcrypt.tracker.intf.VCryptTracker;
import com.alvoto.vcrypt.tracker.transaction.data.EntityData;
import com.alvoto.vcrypt.tracker.transaction.data.EntityHeader;
import com.alvoto.vcrypt.tracker.util.CookieSet;
import com.alvoto.vcrypt.tracker.util.TrackerAPIUtil;
import com.alvoto.vcrypt.tracker.util.VCryptTrackerUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Each handler is a stateless translation step; the only state is the set of static fields below,
 * which all instances read and the constructor writes.
 */
public class VCryptTrackerXMLImpl extends VCryptBaseSOAPXML {

    final static Logger logger = Logger.getLogger(VCryptTrackerXMLImpl.class);
    /**
     * Separate logger category used only for the per-request timing line written in execute's
     * outer finally block.
     */
    private static Logger filterLogger = Logger.getLogger("com.alvoto.soap.incoming.FILTER");
    /**
     * Guards the initialization block in the constructor so that concurrent constructions do not
     * build the tracker or manager at the same time.
     */
    static final Object lock = new Object();
    /**
     * True only after a constructor pass built a data access manager; cleared again at the start
     * of each pass through the locked block.
     */
    static boolean initDone = false;
    /**
     * Assigned only while null, so once obtained from VCryptTrackerUtil the same tracker serves
     * every later instance and request.
     */
    static VCryptTracker vcryptTracker = null;
    /**
     * Used by execute() only to ask whether a database session is still open, read its reference
     * count and clean lingering connections. Once assigned it is never set back to null here,
     * because a failed construction leaves the previous value in place.
     */
    static VCryptDataAccessMgr dataAccessMgr = null;

    /**
     * Constructing an instance is also how the shared static state is initialized, and execute()
     * calls it again when the manager is missing.
     */
    public VCryptTrackerXMLImpl() {
        if (logger.isDebugEnabled()) {
            logger.debug("Creating VCryptTrackerXMLImpl");
        }

        // This unlocked test lets instances skip the lock once both the tracker exists and
        // initDone is set; any caller that sees either missing enters the locked block.
        if ((vcryptTracker == null) || (!initDone)) {
            synchronized (lock) {
                // Cleared first so that initDone is true only if this pass ends with a manager in
                // place.
                initDone = false;

                if (vcryptTracker == null) {
                    logger.info("Going to construct VCryptTrackerImpl()...");
                    // Built only when absent, so repeated passes through this block, for example
                    // after a failed manager build, reuse the tracker already obtained.
                    vcryptTracker = VCryptTrackerUtil.getVCryptTrackerInstance();
                }

                // A new data access manager replaces the shared one on every pass through this
                // block. Any failure is logged and swallowed, so dataAccessMgr can stay null.
                // execute() then tries again before its first isDirty() call.
                try {
                    dataAccessMgr = new VCryptDataAccessMgr();
                } catch (Throwable t) {
                    logger.error("Error creating databaseAccessMgr.", t);
                }

                // initDone is set only if the manager was built, so a failed construction is
                // retried by later instances.
                initDone = (dataAccessMgr != null);
            }
        }
    }

    /**
     * Entry point for every request: returns the handler's XML, or null for an empty or unknown
     * name, a missing data access manager, or an exception from the handler.
     */
    public String execute(String request, String xmlParameter) {
        // The base class runs first on the raw arguments; its return value is not used, and timing
        // starts only after it returns.
        super.execute(request, xmlParameter);
        // Start time for the FILTER timing line; the outer finally below measures from here, so
        // early returns are timed as well.
        long beginTime = System.currentTimeMillis();

        // The outer try exists only so the timing line is written on every way out, including the
        // null returns.
        try {
            if (logger.isDebugEnabled()) {
                logger.debug("execute() request=" + request);

                // The whole payload is logged only when debug logging is on and the config flag
                // vcrypt.common.xml.dump is true; it defaults to false.
                if (AlvotoConfig.getBoolean("vcrypt.common.xml.dump", false)) {
                    logger.debug("xmlParameter=" + xmlParameter);
                }
            }

            // A null or empty name is rejected before the manager is touched, so no session check
            // or cleanup runs for it.
            if (StringUtil.isEmpty(request)) {
                logger.warn("requestName is empty. xmlParameter=" + xmlParameter);

                return null;
            }

            // Dispatch and logging use the trimmed name, so " updateLog " matches updateLog; the
            // timing line still uses the untrimmed request.
            String requestName = request.trim();
            boolean isDirty = false;

            // A manager that failed to build is retried through a new instance; while it is still
            // missing the request gets a null reply.
            if (dataAccessMgr == null) {
                // Called only for its side effect on the static fields; the new instance itself is
                // discarded.
                new VCryptTrackerXMLImpl();
                if (dataAccessMgr == null) {
                    return null;
                }
            }

            try {
                // A session already open at entry was left by an earlier request on this manager;
                // it is logged as fatal with its reference count and cleaned before this request
                // runs.
                isDirty = dataAccessMgr.isDirty();

                if (isDirty) {
                    int refCount = dataAccessMgr.getReferenceCount();
                    logger.fatal("execute(enter):Found lingering open database session. referenceCount=" + refCount +
                            ", requestName=" + requestName + ", xmlParameter=" + xmlParameter);
                    dataAccessMgr.cleanLingeringConnections();
                }

                // Names are matched with equalsIgnoreCase, so "TRACKERINIT" and "trackerInit"
                // reach the same handler; the first matching branch wins.
                if (requestName.equalsIgnoreCase("trackerInit")) {
                    return trackerInit(xmlParameter);
                } else if (requestName.equalsIgnoreCase("handleTrackerRequest")) {
                    return handleTrackerRequest(xmlParameter);
                } else if (requestName.equalsIgnoreCase("updateLog")) {
                    return updateLog(xmlParameter);
                } else if (requestName.equalsIgnoreCase("createTransaction")) {
                    return createTransaction(xmlParameter);
                } else if (requestName.equalsIgnoreCase("createTransactions")) {
                    return createTransactions(xmlParameter);
                } else if (requestName.equalsIgnoreCase("updateTransaction")) {
                    return updateTransaction(xmlParameter);
                } else if (requestName.equalsIgnoreCase("updateTransactions")) {
                    return updateTransactions(xmlParameter);
                } else if (requestName.equalsIgnoreCase("updateAuthStatus")) {
                    return updateAuthStatus(xmlParameter);
                } else if (requestName.equalsIgnoreCase("updateTransactionStatus")) {
                    return updateTransactionStatus(xmlParameter);
                } else if (requestName.equalsIgnoreCase("handleTransactionLog")) {
                    return handleTransactionLog(xmlParameter);
                } else if (requestName.equalsIgnoreCase("markDeviceSafe")) {
                    return markDeviceSafe(xmlParameter);
                } else if (requestName.equalsIgnoreCase("isDeviceMarkedSafe")) {
                    return IsDeviceMarkedSafe(xmlParameter);
                } else if (requestName.equalsIgnoreCase("clearSafeDeviceList")) {
                    return clearSafeDeviceList(xmlParameter);
                } else if (requestName.equalsIgnoreCase("processPatternAnalysis")) {
                    return processPatternAnalysis(xmlParameter);
                } else if (requestName.equalsIgnoreCase("ResetOTPCounter")) {
                    return resetOTPCounter(xmlParameter);
                } else if (requestName.equalsIgnoreCase("IncrementOTPCounter")) {
                    return incrementOTPCounter(xmlParameter);
                } else if (requestName.equalsIgnoreCase("getNameValueProfile")) {
                    return getNameValueProfile(xmlParameter);
                } else if (requestName.equalsIgnoreCase("saveNameValueProfile")) {
                    // Handled inline: the payload is parsed into a profile, saved by the tracker
                    // and the returned profile serialized; any exception falls to the catch below
                    // and yields null.
                    return VCryptTrackerUtil.toXMLNameValueProfile(vcryptTracker.saveNameValueProfile(VCryptTrackerUtil.fromXMLNameValueProfile(xmlParameter)));
                } else if (requestName.equalsIgnoreCase("refreshNameValueProfile")) {
                    // Same parse, call and serialize chain as the save branch, with the tracker's
                    // refresh call in the middle.
                    return VCryptTrackerUtil.toXMLNameValueProfile(vcryptTracker.refreshNameValueProfile(VCryptTrackerUtil.fromXMLNameValueProfile(xmlParameter)));
                } else if (requestName.equalsIgnoreCase("getOTPCode")) {
                    return getOTPCode(xmlParameter);
                } else if (requestName.equalsIgnoreCase("validateOTPCode")) {
                    return validateOTPCode(xmlParameter);
                } else if (requestName.equalsIgnoreCase("CreateOrUpdateEntities")) {
                    return createOrUpdateEntities(xmlParameter);
                } else if (requestName.equalsIgnoreCase("SearchEntity")) {
                    return searchEntity(xmlParameter);
                } else if (requestName.equalsIgnoreCase("getUserDevices")) {
                    return getUserDevices(xmlParameter);
                } else if (requestName.equalsIgnoreCase("setUserDevices")) {
                    return setUserDevices(xmlParameter);                    
                } else if (requestName.equalsIgnoreCase("CreateOAAMSession")) {
                    return createOAAMSession(xmlParameter);
                } else {
                    logger.error("Invalid requestName=" + requestName + ", xmlParameter=" + xmlParameter);

                    return null;
                }

            } catch (Exception ex) {
                logger.error("Error while executing. requestName=" + requestName +
                        ", xmlParameter=" + xmlParameter, ex);

                return null;
            } finally {
                // Runs after every handler, including returns and exceptions, so a session the
                // handler left open is cleaned before the thread leaves. dataAccessMgr cannot be
                // null here, because the null case returned before this try was entered.
                isDirty = dataAccessMgr.isDirty();

                if (isDirty) {
                    int refCount = dataAccessMgr.getReferenceCount();
                    logger.fatal("execute(exit):Found lingering open database session. referenceCount=" + refCount +
                            ", requestName=" + requestName + ", xmlParameter=" + xmlParameter);
                    dataAccessMgr.cleanLingeringConnections();
                }
            }
        } finally {
            // With 42 ms elapsed for request "updateLog" this writes
            // "FILTER:VCryptTrackerXML.execute.updateLog::42"; the doubled colon comes from the
            // empty part between the two ":" strings.
            if (filterLogger.isDebugEnabled()) {
                filterLogger.debug("FILTER:" + "VCryptTrackerXML.execute." + request + ":" + ":" +
                        (System.currentTimeMillis() - beginTime));
            }
        }
    }

    /**
     * Parses the request object, asks the tracker for the user's devices and wraps the reply;
     * Throwable is caught, so even an Error becomes a logged null here.
     */
    private String getUserDevices(String xmlParameter) {
        try {
            GetUserDevicesRequestData request = VCryptTrackerUtil.fromXMLGetUserDevicesRequestData(xmlParameter);
            VCryptObjectResponse<GetUserDevicesResultData> response = vcryptTracker.getUserDevices(request);
            // The device list is serialized into the reply only on success; a failed response is
            // still returned as XML, just without that value.
            if (response.isSuccess())
                response.setXmlValue(VCryptTrackerUtil.toXMLGetUserDevicesResultData(response.getObject()));
            return VCryptCommonUtil.toVCryptObjectResponseXml(response);
        } catch (Throwable e) {
            logger.error("getUserDevices xml=" + xmlParameter, e);
            return null;
        }
    }
        
    /**
     * The payload is parsed into a map whose "extUserId" entry is the user and whose
     * "userDeviceList" entry is the device array; a missing map or a wrong type there throws and
     * ends in the Throwable catch as null.
     */
    private String setUserDevices(String xmlParameter) {
        try {
            Map<String, Object> nvList = VCryptTrackerUtil.fromXMLUserDevicesList(xmlParameter);
            String userId = (String) nvList.get("extUserId");
            UserDevice[] devices = (UserDevice[])nvList.get("userDeviceList");

            VCryptResponse response = vcryptTracker.setUserDevices(userId,devices);
            
            return VCryptCommonUtil.toVCryptResponseXml(response);
        } catch (Throwable e) {
            logger.error("setUserDevices xml=" + xmlParameter, e);
            return null;
        }
    }
    
    /**
     * Parses one transaction-create request, passes it to the tracker and returns its response as
     * XML; any Throwable becomes a logged null.
     */
    private String createTransaction(String xmlParameter) {
        try {
            TransactionCreateRequestData transactionCreateRequestData = VCryptTrackerUtil.fromXMLCreateTransaction(xmlParameter);

            VCryptResponse response = vcryptTracker.createTransaction(transactionCreateRequestData);
            return VCryptCommonUtil.toVCryptResponseXml(response);
        } catch (Throwable e) {
            logger.error("createTransaction xml=" + xmlParameter, e);
            return null;
        }
    }

    /**
     * Batch form of createTransaction: the payload holds a list of create requests and the reply
     * serializes the whole array of responses the tracker returns.
     */
    private String createTransactions(String xmlParameter) {
        try {
            TransactionCreateRequestData[] transactionCreateRequestData = VCryptTrackerUtil.fromXMLCreateTransactionList(xmlParameter);

            VCryptResponse[] response = vcryptTracker.createTransactions(transactionCreateRequestData);
            return VCryptCommonUtil.toVCryptResponseListXml(response);
        } catch (Throwable e) {
            logger.error("createTransaction xml=" + xmlParameter, e);
            return null;
        }
    }

    /**
     * Parses one transaction-update request, passes it to the tracker and returns its response as
     * XML; any Throwable becomes a logged null.
     */
    private String updateTransaction(String xmlParameter) {
        try {
            TransactionUpdateRequestData trxUpdData = VCryptTrackerUtil.fromXMLUpdateTransaction(xmlParameter);

            VCryptResponse response = vcryptTracker.updateTransaction(trxUpdData);
            return VCryptCommonUtil.toVCryptResponseXml(response);
        } catch (Throwable e) {
            logger.error("updateTransaction xml=" + xmlParameter, e);
            return null;
        }
    }

    /**
     * Batch form of updateTransaction: a list of update requests goes in as one array and the
     * tracker's response array comes back as one list XML.
     */
    private String updateTransactions(String xmlParameter) {
        try {
            TransactionUpdateRequestData[] trxUpdData = VCryptTrackerUtil.fromXMLUpdateTransactionList(xmlParameter);

            VCryptResponse[] response = vcryptTracker.updateTransactions(trxUpdData);
            return VCryptCommonUtil.toVCryptResponseListXml(response);
        } catch (Throwable e) {
            logger.error("updateTransaction xml=" + xmlParameter, e);
            return null;
        }
    }

    /**
     * The payload is a plain XML string holding the request id. No local try: an exception from
     * parsing or init reaches execute's catch, which logs it and returns null.
     */
    String trackerInit(String xmlParameter) {
        String requestId = VCryptCommonUtil.fromXMLString(xmlParameter);
        VCryptResponse response = vcryptTracker.init(requestId);

        return VCryptCommonUtil.toVCryptResponseXml(response);
    }

    /**
     * Records a fingerprint request and returns the resulting cookie set as XML; an empty payload,
     * a failed parse or any exception gives null.
     */
    String handleTrackerRequest(String xmlParameter) {
        if (logger.isDebugEnabled()) {
            logger.debug("handleTrackerRequest()");
        }

        if (StringUtil.isEmpty(xmlParameter)) {
            logger.warn("handleTrackerRequest() got null xml string has input parameter");

            return null;
        }

        try {
            Map nvList = VCryptTrackerUtil.fromXMLFingerPrintRequest(xmlParameter);

            if (nvList == null) {
                logger.warn("handleTrackerRequest(): Failed parsing xmlParameter=" + xmlParameter);

                return null;
            }

            // Optional integer fields fall back to -1 when absent, so a payload without a
            // digitalClientType passes -1 for it; the same holds for the secure client type and
            // the second fingerprint type.
            int secureClientType = -1;
            Integer secureClientTypeInt = (Integer) nvList.get("secureClientType");

            if (secureClientTypeInt != null) {
                secureClientType = secureClientTypeInt.intValue();
            }

            int digitalClientType = -1;
            Integer digitalClientTypeInt = (Integer) nvList.get("digitalClientType");

            if (digitalClientTypeInt != null) {
                digitalClientType = digitalClientTypeInt.intValue();
            }

            int fingerPrintType2 = -1;
            Integer fingerPrintType2Int = (Integer) nvList.get("fingerPrintType2");

            if (fingerPrintType2Int != null) {
                fingerPrintType2 = fingerPrintType2Int.intValue();
            }

            // Unlike the optional types above, fingerPrintType is unboxed directly; if the map has
            // no value for it, the unboxing throws and the catch below returns null.
            CookieSet cookieSet = vcryptTracker.handleTrackerRequest((String) nvList.get("requestId"),
                                                                     (Date) nvList.get("requestTime"),
                                                                     (String) nvList.get("remoteIPAddr"),
                                                                     (String) nvList.get("remoteHost"),
                                                                     (String) nvList.get("secureCookie"),
                                                                     secureClientType,
                                                                     (String) nvList.get("secureClientVersion"),
                                                                     (String) nvList.get("digitalCookie"),
                                                                     digitalClientType,
                                                                     (String) nvList.get("digitalClientVersion"),
                                                                     ((Integer) nvList.get("fingerPrintType")).intValue(),
                                                                     (String) nvList.get("fingerPrint"), fingerPrintType2,
                                                                     (String) nvList.get("fingerPrint2"));

            return VCryptTrackerUtil.toXMLFingerPrintResponse(cookieSet);
        } catch (Exception ex) {
            logger.error("Caught exception: handleTrackerRequest. xmlParameter=" + xmlParameter, ex);

            return null;
        }
    }

    /**
     * Passes an authentication result for a request to the tracker; an empty payload, a failed
     * parse or any exception gives null.
     */
    private String updateAuthStatus(String xmlParameter) {
        if (logger.isDebugEnabled()) {
            logger.debug("updateAuthStatus");
        }

        if (StringUtil.isEmpty(xmlParameter)) {
            logger.warn("updateAuthStatus null xml string as input parameter");

            return null;
        }

        try {
            Map nvList = VCryptTrackerUtil.fromXMLUpdateAuthStatus(xmlParameter);

            if (nvList == null) {
                logger.warn("updateAuthStatus Failed parsing xmlParameter=" + xmlParameter);

                return null;
            }

            // result and clientType default to -1 when the payload omits them.
            int result = -1;
            Integer resultInt = (Integer) nvList.get("result");

            if (resultInt != null) {
                result = resultInt.intValue();
            }

            int clientType = -1;
            Integer clientTypeInt = (Integer) nvList.get("clientType");

            if (clientTypeInt != null) {
                clientType = clientTypeInt.intValue();
            }

            String requestId = (String) nvList.get("requestId");
            Date requestTime = (Date) nvList.get("requestTime");
            String clientVersion = (String) nvList.get("clientVersion");
            // analyzePatterns is false unless the payload sets it, so omitting it is the same as
            // sending false.
            boolean analyzePatterns = (nvList.get("analyzePatterns") != null) ? ((Boolean) nvList.get("analyzePatterns")).booleanValue() : false;

            VCryptResponse respone = vcryptTracker.updateAuthStatus(requestId, requestTime, result, clientType, clientVersion, analyzePatterns);

            return VCryptCommonUtil.toVCryptResponseXml(respone);
        } catch (Exception ex) {
            logger.error("Error updateAuthStatus xmlParameter=" + xmlParameter, ex);

            return null;
        }
    }

    /**
     * Logs a login attempt with its cookies, user ids, result and fingerprints, and returns the
     * cookie set in the same XML form as handleTrackerRequest.
     */
    private String updateLog(String xmlParameter) {
        if (logger.isDebugEnabled()) {
            logger.debug("updateLog()");
        }

        if (StringUtil.isEmpty(xmlParameter)) {
            logger.warn("updateLog() got null xml string has input parameter");

            return null;
        }

        try {
            Map nvList = VCryptTrackerUtil.fromXMLUpdateAuthResultRequest(xmlParameter);

            if (nvList == null) {
                logger.warn("updateLog(): Failed parsing xmlParameter=" + xmlParameter);

                return null;
            }

            // result and clientType default to -1 and isSecure to false when absent.
            int result = -1;
            Integer resultInt = (Integer) nvList.get("result");

            if (resultInt != null) {
                result = resultInt.intValue();
            }

            int clientType = -1;
            Integer clientTypeInt = (Integer) nvList.get("clientType");

            if (clientTypeInt != null) {
                clientType = clientTypeInt.intValue();
            }

            boolean isSecure = false;
            Boolean isSecureBoolean = (Boolean) nvList.get("isSecure");

            if (isSecureBoolean != null) {
                isSecure = isSecureBoolean.booleanValue();
            }

            // Here both fingerPrintType and fingerPrintType2 are unboxed directly, so a payload
            // missing either throws and the catch below returns null, whereas handleTrackerRequest
            // lets the second one default to -1.
            CookieSet cookieSet = vcryptTracker.updateLog((String) nvList.get("requestId"),
                                                          (Date) nvList.get("requestTime"),
                                                          (String) nvList.get("remoteIPAddr"),
                                                          (String) nvList.get("remoteHost"),
                                                          (String) nvList.get("secureCookie"),
                                                          (String) nvList.get("digitalCookie"),
                                                          (String) nvList.get("groupId"),
                                                          (String) nvList.get("userId"), (String) nvList.get("loginId"),
                                                          isSecure, result, clientType,
                                                          (String) nvList.get("clientVersion"),
                                                          ((Integer) nvList.get("fingerPrintType")).intValue(),
                                                          (String) nvList.get("fingerPrint"),
                                                          ((Integer) nvList.get("fingerPrintType2")).intValue(),
                                                          (String) nvList.get("fingerPrint2"));

            return VCryptTrackerUtil.toXMLFingerPrintResponse(cookieSet);
        } catch (Exception ex) {
            logger.error("Caught exception: updateLog. xmlParameter=" + xmlParameter, ex);

            return null;
        }
    }

    /**
     * Passes a transaction's new status and its context data to the tracker; an empty payload, a
     * failed parse or any exception gives null.
     */
    private String updateTransactionStatus(String xmlParameter) {
        if (logger.isDebugEnabled()) {
            logger.debug("updateTransactionStatus");
        }

        if (StringUtil.isEmpty(xmlParameter)) {
            logger.warn("updateTransactionStatus null xml string as input parameter");

            return null;
        }

        try {
            Map nvList = VCryptTrackerUtil.fromXMLUpdateTransactionStatus(xmlParameter);

            if (nvList == null) {
                logger.warn("updateTransactionStatus Failed parsing xmlParameter=" + xmlParameter);

                return null;
            }

            // transactionId is read from the "transactionId" entry and status from the "status"
            // entry; each defaults to -1 when absent.
            int transactionId = -1;
            Integer resultInt = (Integer) nvList.get("transactionId");

            if (resultInt != null) {
                transactionId = resultInt.intValue();
            }

            int status = -1;
            Integer clientTypeInt = (Integer) nvList.get("status");

            if (clientTypeInt != null) {
                status = clientTypeInt.intValue();
            }

            String requestId = (String) nvList.get("requestId");
            Date requestTime = (Date) nvList.get("requestTime");
            List contextList = (List) nvList.get("contextList");
            Map[] contextMap = null;

            // The context list is copied into an array of maps: a list of two maps becomes a
            // Map[2] in the same order, while a missing or empty list leaves contextMap null
            // rather than a zero-length array.
            if ((contextList != null) && (contextList.size() > 0)) {
                contextMap = new Map[contextList.size()];

                for (int i = 0; i < contextList.size(); i++) {
                    contextMap[i] = (Map) contextList.get(i);
                }
            }

            // analyzePatterns is false unless the payload sets it.
            boolean analyzePatterns = (nvList.get("analyzePatterns") != null) ? ((Boolean) nvList.get("analyzePatterns")).booleanValue() : false;

            VCryptResponse respone = vcryptTracker.updateTransactionStatus(requestId, requestTime, transactionId, status, contextMap, analyzePatterns);

            return VCryptCommonUtil.toVCryptResponseXml(respone);
        } catch (Exception ex) {
            logger.error("Error updateTransactionStatus . xmlParameter=" + xmlParameter, ex);

            return null;
        }
    }

    /**
     * Has no empty check and no try of its own: if parsing yields null, the first map.get throws,
     * and that or any other exception reaches execute's catch, which logs and returns null.
     */
    private String handleTransactionLog(String xmlParameter) {
        Map map = VCryptTrackerUtil.fromXMLTransationLogRequest(xmlParameter);
        String requestId = (String) map.get("requestId");
        Date requestTime = (Date) map.get("requestTime");
        // The status stays a boxed Integer and is handed on as is, so an absent status reaches the
        // tracker as null.
        Integer transactionStatus = (Integer) map.get("status");
        List contextList = (List) map.get("contextList");
        Map[] contextMap = null;

        // Same copy as in updateTransactionStatus: an absent or empty context list is passed as
        // null, otherwise as an array in list order.
        if ((contextList != null) && (contextList.size() > 0)) {
            contextMap = new Map[contextList.size()];

            for (int i = 0; i < contextList.size(); i++) {
                contextMap[i] = (Map) contextList.get(i);
            }
        }

        VCryptResponse response = vcryptTracker.handleTransactionLog(requestId, requestTime, transactionStatus,
                                                                     contextMap);

        return VCryptCommonUtil.toVCryptResponseXml(response);
    }

    /**
     * Sets or clears the safe flag on the device tied to a request; the answer is a bare XML
     * boolean, not a response wrapper.
     */
    private String markDeviceSafe(String xmlParameter) {
        if (logger.isDebugEnabled()) {
            logger.debug("markDeviceSafe()");
        }

        if (StringUtil.isEmpty(xmlParameter)) {
            logger.warn("markDeviceSafe() got null xml string has input parameter");

            return null;
        }

        try {
            Map nvList = VCryptTrackerUtil.fromXMLMarkDeviceSafeRequest(xmlParameter);

            if (nvList == null) {
                logger.warn("markDeviceSafe(): Failed parsing xmlParameter=" + xmlParameter);

                return null;
            }

            // An absent isSafe entry counts as false.
            boolean isSafe = false;
            Boolean isSafeBoolean = (Boolean) nvList.get("isSafe");

            if (isSafeBoolean != null) {
                isSafe = isSafeBoolean.booleanValue();
            }

            boolean retVal = vcryptTracker.markDeviceSafe((String) nvList.get("requestId"), isSafe);

            return VCryptCommonUtil.toXMLBoolean(retVal);
        } catch (Exception ex) {
            logger.error("Caught exception: markDeviceSafe. xmlParameter=" + xmlParameter, ex);

            return null;
        }
    }

    /**
     * Looks up the safe flag for a request's device and returns the tracker's boolean response
     * wrapper as XML; empty input, a failed parse or an exception gives null.
     */
    private String IsDeviceMarkedSafe(String xmlParameter) {
        if (logger.isDebugEnabled()) {
            logger.debug("IsDeviceMarkedSafe()");
        }

        if (StringUtil.isEmpty(xmlParameter)) {
            logger.warn("IsDeviceMarkedSafe() got null xml string has input parameter");

            return null;
        }

        try {
            Map nvList = VCryptTrackerUtil.fromXMLIsDeviceMarkedSafe(xmlParameter);

            if (nvList == null) {
                logger.warn("IsDeviceMarkedSafe(): Failed parsing xmlParameter=" + xmlParameter);

                return null;
            }

            VCryptBooleanResponse response = vcryptTracker.IsDeviceMarkedSafe((String) nvList.get("requestId"));

            return VCryptCommonUtil.toVCryptBooleanResponseXml(response);
        } catch (Exception ex) {
            logger.error("Caught exception: IsDeviceMarkedSafe. xmlParameter=" + xmlParameter, ex);

            return null;
        }
    }

    /**
     * Asks the tracker to clear the safe-device list tied to the request id and returns its
     * response as XML; empty input, a failed parse or an exception gives null.
     */
    private String clearSafeDeviceList(String xmlParameter) {
        if (logger.isDebugEnabled()) {
            logger.debug("clearSafeDeviceList()");
        }

        if (StringUtil.isEmpty(xmlParameter)) {
            logger.warn("clearSafeDeviceList() got null xml string has input parameter");

            return null;
        }

        try {
            Map nvList = VCryptTrackerUtil.fromXMLClearSafeDeviceList(xmlParameter);

            if (nvList == null) {
                logger.warn("clearSafeDeviceList(): Failed parsing xmlParameter=" + xmlParameter);

                return null;
            }

            VCryptResponse response = vcryptTracker.clearSafeDeviceList((String) nvList.get("requestId"));

            return VCryptCommonUtil.toVCryptResponseXml(response);
        } catch (Exception ex) {
            logger.error("Caught exception: clearSafeDeviceList. xmlParameter=" + xmlParameter, ex);

            return null;
        }
    }

    /**
     * Passes a transaction's status and type to the tracker for pattern analysis and returns its
     * response as XML.
     */
    private String processPatternAnalysis(String xmlParameter) {
        if (logger.isDebugEnabled()) {
            logger.debug("processPatternAnalysis");
        }

        if (StringUtil.isEmpty(xmlParameter)) {
            logger.warn("processPatternAnalysis null xml string as input parameter");

            return null;
        }

        try {
            Map nvList = VCryptTrackerUtil.fromXMLProcessPatternAnalysis(xmlParameter);

            if (nvList == null) {
                logger.warn("processPatternAnalysis Failed parsing xmlParameter=" + xmlParameter);

                return null;
            }

            int status = -1;
            Integer statusInt = (Integer) nvList.get("status");

            if (statusInt != null) {
                status = statusInt.intValue();
            }

            // transactionId is read as a Long here, not an Integer as in updateTransactionStatus,
            // and defaults to -1 when absent.
            long transactionId = -1;
            Long transactionIdLong = (Long) nvList.get("transactionId");

            if (transactionIdLong != null) {
                transactionId = transactionIdLong.longValue();
            }

            String requestId = (String) nvList.get("requestId");
            String transactionType = (String) nvList.get("transactionType");

            VCryptResponse respone = vcryptTracker.processPatternAnalysis(requestId, transactionId, status, transactionType);

            return VCryptCommonUtil.toVCryptResponseXml(respone);
        } catch (Exception ex) {
            logger.error("Error processPatternAnalysis xmlParameter=" + xmlParameter, ex);

            return null;
        }
    }

    /**
     * No try of its own: exceptions reach execute's catch and become null. Because each value
     * passes through String.valueOf, a missing entity id becomes the string "null", new
     * Long("null") throws NumberFormatException, and execute returns null; a missing request id is
     * passed on as the string "null".
     */
    private String getNameValueProfile(String xmlParameter) {
        Map parameters = VCryptTrackerUtil.fromXMLGetNameValueProfileReqest(xmlParameter);
        String entityDefKey = String.valueOf(parameters.get("entityType"));
        Long entityId = new Long(String.valueOf(parameters.get("entityId")));
        String requestId = String.valueOf(parameters.get("requestId"));
        NameValueProfile nvProfile = vcryptTracker.getNameValueProfile(entityDefKey, entityId, requestId);

        return VCryptTrackerUtil.toXMLNameValueProfile(nvProfile);
    }

    private String generateOTP(String xmlParameter) {
        if (logger.isDebugEnabled()) {
            logger.debug("generateOTP");
        }

        if (StringUtil.isEmpty(xmlParameter)) {
            logger.warn("generateOTP got null xml string has input parameter");

            return null;
        }

        try {
            Map nvList = VCryptTrackerUtil.fromXMLGenerateOTP(xmlParameter);

            if (nvList == null) {
                logger.warn("generateOTP Failed parsing xmlParameter=" + xmlParameter);

                return null;
            }

            String requestId = (String) nvList.get("requestId");
            String otpChallengeType = (String) nvList.get("otpChallengeType");
            String appId = (String) nvList.get("appId");

            String otpCode = vcryptTracker.generateOTP(requestId, otpChallengeType, appId);

            return VCryptCommonUtil.toXMLString(otpCode);
        } catch (Exception ex) {
            logger.error("generateOTP xmlParameter=" + xmlParameter, ex);

            return VCryptCommonUtil.toXMLString("");
        }
    }        
    
    /**
     * Resets the OTP challenge counter for a request and challenge type.
     */
    private String resetOTPCounter(String xmlParameter) {
        if (logger.isDebugEnabled()) {
            logger.debug("resetOTPCounter");
        }

        if (StringUtil.isEmpty(xmlParameter)) {
            logger.warn("resetOTPCounter got null xml string has input parameter");

            // Empty input or a failed parse returns null, but an exception from the tracker call
            // returns the unexpected-error response as XML instead.
            return null;
        }

        try {
            Map nvList = VCryptTrackerUtil.fromXMLResetOTPCounter(xmlParameter);

            if (nvList == null) {
                logger.warn("resetOTPCounter Failed parsing xmlParameter=" + xmlParameter);

                return null;
            }

            String requestId = (String) nvList.get("requestId");
            String otpChallengeType = (String) nvList.get("otpChallengeType");

            VCryptResponse response = vcryptTracker.resetChallengeCounter(requestId, otpChallengeType);

            return VCryptCommonUtil.toVCryptResponseXml(response);
        } catch (Exception ex) {
            logger.error("resetOTPCounter xmlParameter=" + xmlParameter, ex);

            return VCryptCommonUtil.toVCryptResponseXml(VCryptResponse.getUnexpectedErrorResponse());
        }
    }


    /**
     * Increments the OTP challenge counter for a request and challenge type; empty input or a
     * failed parse gives null, while an exception gives the unexpected-error response as XML.
     */
    private String incrementOTPCounter(String xmlParameter) {
        if (logger.isDebugEnabled()) {
            logger.debug("incrementOTPCounter");
        }

        if (StringUtil.isEmpty(xmlParameter)) {
            logger.warn("incrementOTPCountergot null xml string has input parameter");

            return null;
        }

        try {
            Map nvList = VCryptTrackerUtil.fromXMLIncrementOTPCounter(xmlParameter);

            if (nvList == null) {
                logger.warn("incrementOTPCounter Failed parsing xmlParameter=" + xmlParameter);

                return null;
            }

            String requestId = (String) nvList.get("requestId");
            String otpChallengeType = (String) nvList.get("otpChallengeType");

            VCryptResponse response = vcryptTracker.incrementChallengeCounter(requestId, otpChallengeType);

            return VCryptCommonUtil.toVCryptResponseXml(response);
        } catch (Exception ex) {
            logger.error("incrementOTPCounter xmlParameter=" + xmlParameter, ex);

            return VCryptCommonUtil.toVCryptResponseXml(VCryptResponse.getUnexpectedErrorResponse());
        }
    }
    
    /**
     * Fetches an OTP code for a request and returns it inside an object response; an exception
     * yields an XML empty string instead of null.
     */
    private String getOTPCode(String xmlParameter) {
        if (logger.isDebugEnabled()) {
            logger.debug("getOTPCode");
        }

        if (StringUtil.isEmpty(xmlParameter)) {
            logger.warn("getOTPCode got null xml string has input parameter");

            return null;
        }

        try {
            Map nvList = VCryptTrackerUtil.fromXMLGetOTPCode(xmlParameter);

            if (nvList == null) {
                logger.warn("getOTPCode Failed parsing xmlParameter=" + xmlParameter);

                return null;
            }

            String requestId = (String) nvList.get("requestId");
            String appId = (String) nvList.get("appId");
            String otpChallengeType = (String) nvList.get("otpChallengeType");
            // overwriteIfExists stays a boxed Boolean and reaches the tracker as null when the
            // payload omits it.
            Boolean overwriteIfExists = (Boolean)nvList.get("overwriteIfExists");

            VCryptObjectResponse response = null;

            // The app id chooses the tracker overload: null or empty uses the three-argument call,
            // any other value the four-argument call with appId.
            if (StringUtil.isEmpty(appId))
            {
              response = vcryptTracker.getOTPCode(requestId, otpChallengeType, overwriteIfExists);
            } else {
                response = vcryptTracker.getOTPCode(requestId, appId, otpChallengeType, overwriteIfExists);
            }
            // The response object is cast to String and serialized as the reply's XML value; if
            // the response were null this dereference would throw and the catch would return the
            // empty XML string.
            response.setXmlValue(VCryptTrackerUtil.toXMLOTPCode( (String) response.getObject()));

            return VCryptCommonUtil.toVCryptObjectResponseXml(response);
        } catch (Exception ex) {
            logger.error("getOTPCode xmlParameter=" + xmlParameter, ex);

            return VCryptCommonUtil.toXMLString("");
        }
    }        

    /**
     * Checks a submitted OTP code and returns the validation result inside an object response; an
     * exception yields an XML empty string.
     */
    private String validateOTPCode(String xmlParameter) {
        if (logger.isDebugEnabled()) {
            logger.debug("validateOTPCode");
        }

        if (StringUtil.isEmpty(xmlParameter)) {
            logger.warn("validateOTPCode got null xml string has input parameter");

            return null;
        }

        try {
            Map nvList = VCryptTrackerUtil.fromXMLValidateOTPCode(xmlParameter);

            if (nvList == null) {
                logger.warn("validateOTPCode Failed parsing xmlParameter=" + xmlParameter);

                return null;
            }

            String requestId = (String) nvList.get("requestId");
            String otpChallengeType = (String) nvList.get("otpChallengeType");
            String otpCode = (String) nvList.get("otpCode");
            String appId = (String) nvList.get("appId");

            VCryptObjectResponse response = null;

            // As in getOTPCode, an empty or null app id selects the overload without appId.
            if (StringUtil.isEmpty(appId))
            {
              response = vcryptTracker.validateOTPCode(requestId, otpChallengeType, otpCode);
            } else {
                response = vcryptTracker.validateOTPCode(requestId, appId, otpChallengeType, otpCode);
            }
            TrackerAPIUtil.OTPValidationResult result = (TrackerAPIUtil.OTPValidationResult)(response.getObject());
            // The XML value is set only when the tracker returned a result, and it is the result's
            // toString form; otherwise the response is serialized without it.
            if (result != null)
                response.setXmlValue(VCryptTrackerUtil.toXMLOTPValidateResult(result.toString()));

            return VCryptCommonUtil.toVCryptObjectResponseXml(response);
        } catch (Exception ex) {
            logger.error("validateOTPCode xmlParameter=" + xmlParameter, ex);

            return VCryptCommonUtil.toXMLString("");
        }
    }        

    /**
     * Looks up an entity by the key data in the parsed "EntityData" entry and returns the matching
     * header inside an object response; an exception yields an XML empty string.
     */
    private String searchEntity(String xmlParameter) {
        if (logger.isDebugEnabled()) {
            logger.debug("searchEntity");
        }

        if (StringUtil.isEmpty(xmlParameter)) {
            logger.warn("searchEntity got null xml string has input parameter");

            return null;
        }

        try {
            Map nvList = VCryptTrackerUtil.fromXMLSearchEntity(xmlParameter);

            if (nvList == null) {
                logger.warn("createOrUpdateEntities Failed parsing xmlParameter=" + xmlParameter);

                return null;
            }

            EntityData entityData = (EntityData)nvList.get("EntityData");

            VCryptObjectResponse<EntityHeader> response = vcryptTracker.searchEntityByKey(entityData);
            EntityHeader entityHeader = (EntityHeader)(response.getObject());
            response.setXmlValue(VCryptTrackerUtil.toXMLSearchEntity(entityHeader));

            return VCryptCommonUtil.toVCryptObjectResponseXml(response);
        } catch (Exception ex) {
            logger.error("searchEntity xmlParameter=" + xmlParameter, ex);

            return VCryptCommonUtil.toXMLString("");
        }
    }        
    
    /**
     * Creates or updates a batch of entities and returns the per-entity responses inside one outer
     * object response; an exception yields an XML empty string.
     */
    private String createOrUpdateEntities(String xmlParameter) {
        if (logger.isDebugEnabled()) {
            logger.debug("createOrUpdateEntities");
        }

        if (StringUtil.isEmpty(xmlParameter)) {
            logger.warn("createOrUpdateEntities got null xml string has input parameter");

            return null;
        }

        try {
            Map nvList = VCryptTrackerUtil.fromXMLCreateOrUpdateEntities(xmlParameter);

            if (nvList == null) {
                logger.warn("createOrUpdateEntities Failed parsing xmlParameter=" + xmlParameter);

                return null;
            }

            String requestId = (String)nvList.get("requestId");
            
            // commitBatchSize must be present and numeric: a missing entry throws on toString and
            // a non-number throws in parseInt, both ending in the catch below.
            int commitBatchSize = Integer.parseInt(nvList.get("commitBatchSize").toString());
            
            // Boolean.parseBoolean gives true only for "true" in any case, so "TRUE" gives true
            // while "yes" or "1" give false; a missing entry throws on toString.
            boolean isReplaceEntity = Boolean.parseBoolean(nvList.get("isReplaceEntity").toString());
            
            EntityData[] entityData = (EntityData[])nvList.get("EntityDataList");

            VCryptObjectResponse<VCryptObjectResponse<EntityHeader>[]> response = vcryptTracker.createOrUpdateEntities(entityData, isReplaceEntity, commitBatchSize,requestId);
            VCryptObjectResponse<EntityHeader>[] result = response.getObject();
                
            // The nested array of per-entity responses is serialized into the outer response's XML
            // value before the outer response itself is turned into XML.
            response.setXmlValue(VCryptTrackerUtil.toXMLCreateOrUpdateEntities(result));

            return VCryptCommonUtil.toVCryptObjectResponseXml(response);
        } catch (Exception ex) {
            logger.error("createOrUpdateEntities xmlParameter=" + xmlParameter, ex);

            return VCryptCommonUtil.toXMLString("");
        }
    }


    /**
     * Creates a session from the parsed user, session, IP and device fingerprint data and returns
     * the tracker's cookie set in the same fingerprint XML form used by handleTrackerRequest.
     */
    private String createOAAMSession(String xmlParameter) {
        if (logger.isDebugEnabled()) {
            logger.debug("createOAAMSession");
        }

        if (StringUtil.isEmpty(xmlParameter)) {
            logger.warn("createOAAMSession got null xml string has input parameter");

            return null;
        }

        try {
            Map nvList = VCryptTrackerUtil.fromXMLCreateOAAMSession(xmlParameter);

            if (nvList == null) {
                logger.warn("createOAAMSession Failed parsing xmlParameter=" + xmlParameter);

                return null;
            }

            String requestId = (String)nvList.get("requestId");
            Date requestTime = (Date)nvList.get("requestTime");
            OAAMUserData userData = (OAAMUserData)nvList.get("UserData");
            OAAMSessionData sessionData = (OAAMSessionData)nvList.get("SessionData");                        
            OAAMIPData ipData = (OAAMIPData)nvList.get("IpData");
            // The cookie list is taken from a raw List cast, so the element type is not checked
            // here; a wrong element type only shows when the tracker reads it.
            List<OAAMDeviceFingerprintData> cookieList =  (List)nvList.get("CookieList");            
            
            VCryptObjectResponse<CookieSet> response = vcryptTracker.createOAAMSession(requestId, requestTime, userData,ipData,cookieList,sessionData);
            CookieSet cookieSet = response.getObject();
                
            // The cookie set is serialized into the response's XML value, and the wrapper is then
            // serialized around it; an exception anywhere here gives an XML empty string.
            response.setXmlValue(VCryptTrackerUtil.toXMLFingerPrintResponse(cookieSet));

            return VCryptCommonUtil.toVCryptObjectResponseXml(response);
        } catch (Exception ex) {
            logger.error("createOAAMSession xmlParameter=" + xmlParameter, ex);

            return VCryptCommonUtil.toXMLString("");
        }
    }

}
