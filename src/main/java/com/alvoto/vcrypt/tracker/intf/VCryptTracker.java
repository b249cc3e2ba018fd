/*
 * Declares the tracker operations, most of which take a requestId as their first argument. Many
 * come as overload families that extend a shorter form with an explicit requestTime, a context Map
 * array or an analyzePatterns flag. Depending on the call, results come back as a CookieSet, a
 * plain VCryptResponse, a typed VCryptObjectResponse or VCryptBooleanResponse, a bare boolean or
 * String, or a NameValueProfile.
 */
package com.alvoto.vcrypt.tracker.intf;

import com.alvoto.vcrypt.common.data.OAAMDeviceFingerprintData;
import com.alvoto.vcrypt.common.data.OAAMIPData;
import com.alvoto.vcrypt.common.data.OAAMSessionData;
import com.alvoto.vcrypt.common.data.OAAMUserData;
import com.alvoto.vcrypt.common.util.VCryptBooleanResponse;
import com.alvoto.vcrypt.common.util.VCryptObjectResponse;
import com.alvoto.vcrypt.common.util.VCryptResponse;
import com.alvoto.vcrypt.tracker.data.GetUserDevicesRequestData;
import com.alvoto.vcrypt.tracker.data.GetUserDevicesResultData;
import com.alvoto.vcrypt.tracker.data.TransactionCreateRequestData;
import com.alvoto.vcrypt.tracker.data.TransactionUpdateRequestData;
import com.alvoto.vcrypt.tracker.data.UserDevice;
import com.alvoto.vcrypt.tracker.transaction.data.EntityData;
import com.alvoto.vcrypt.tracker.transaction.data.EntityHeader;
import com.alvoto.vcrypt.tracker.util.CookieSet;
import com.alvoto.vcrypt.tracker.util.TrackerAPIUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Tracker API: sessions, devices and fingerprints, authentication status, transactions,
 * entities, name/value profiles and one-time passwords.
 */
public interface VCryptTracker {

    VCryptResponse init(String requestId);

    /**
     * Takes the client identifiers as groups: the secure cookie with its client type and version,
     * the digital signature cookie with its type and version, and two fingerprints, each with its
     * own int type.
     */
    CookieSet handleTrackerRequest(String requestId, String remoteIPAddr, String remoteHost, String secureCookie,
            int secureClientType, String secureClientVersion, String digitalSigCookie, int digitalClientType,
            String digitalClientVersion, int fingerPrintType, String fingerPrint, int fingerPrintType2,
            String fingerPrint2);

    /**
     * Same inputs as the overload above, plus an explicit requestTime.
     */
    CookieSet handleTrackerRequest(String requestId, Date requestTime, String remoteIPAddr, String remoteHost,
            String secureCookie, int secureClientType, String secureClientVersion, String digitalSigCookie,
            int digitalClientType, String digitalClientVersion, int fingerPrintType, String fingerPrint,
            int fingerPrintType2, String fingerPrint2);

    /**
     * Object-based counterpart: user, IP, the device fingerprint list and session data replace the
     * flat arguments, and the CookieSet comes wrapped in a response object.
     */
    VCryptObjectResponse<CookieSet> createOAAMSession(String requestId, Date requestTime, OAAMUserData user,
            OAAMIPData ip, List<OAAMDeviceFingerprintData> cookieList, OAAMSessionData sessionData);

    /**
     * Flat form that adds user identity (groupId, userId, loginId), isSecure and an int result to
     * the same cookie and fingerprint arguments.
     */
    CookieSet updateLog(String requestId, String remoteIPAddr, String remoteHost, String secureCookie,
            String digitalCookie, String groupId, String userId, String loginId, boolean isSecure, int result,
            int clientType, String clientVersion, int fingerPrintType, String fingerPrint, int fingerPrintType2,
            String fingerPrint2);

    CookieSet updateLog(String requestId, Date requestTime, String remoteIPAddr, String remoteHost,
            String secureCookie, String digitalCookie, String groupId, String userId, String loginId,
            boolean isSecure, int result, int clientType, String clientVersion, int fingerPrintType,
            String fingerPrint, int fingerPrintType2, String fingerPrint2);

    VCryptResponse updateAuthStatus(String requestId, OAAMSessionData sessionData);

    /**
     * resultStatus and clientType are raw ints; the overloads that follow add analyzePatterns,
     * requestTime or both.
     */
    VCryptResponse updateAuthStatus(String requestId, int resultStatus, int clientType, String clientVersion);

    VCryptResponse updateAuthStatus(String requestId, int resultStatus, int clientType, String clientVersion,
            boolean analyzePatterns);

    VCryptResponse updateAuthStatus(String requestId, Date requestTime, int resultStatus, int clientType,
            String clientVersion);

    VCryptResponse updateAuthStatus(String requestId, Date requestTime, int resultStatus, int clientType,
            String clientVersion, boolean analyzePatterns);

    /**
     * The transaction is addressed by a primitive long, so a null id cannot be passed here, unlike
     * the Long in TransactionUpdateRequestData.
     */
    VCryptResponse updateTransactionStatus(String requestId, long transactionId, int status);

    VCryptResponse updateTransactionStatus(String requestId, long transactionId, int status, boolean analyzePatterns);

    VCryptResponse updateTransactionStatus(String requestId, Date requestTime, long transactionId, int status);

    VCryptResponse updateTransactionStatus(String requestId, long transactionId, int status, Map[] contextMap);

    VCryptResponse updateTransactionStatus(String requestId, Date requestTime, long transactionId, int status,
            Map[] contextMap);

    VCryptResponse updateTransactionStatus(String requestId, Date requestTime, long transactionId, int status,
            Map[] contextMap, boolean analyzePatterns);

    /**
     * Returns a bare boolean rather than a response object, unlike the two safe-device calls that
     * follow.
     */
    boolean markDeviceSafe(String requestId, boolean isSafe);

    VCryptBooleanResponse IsDeviceMarkedSafe(String requestId);

    VCryptResponse clearSafeDeviceList(String requestId);

    /**
     * TransactionCreateRequestData throws ValidationException when built with an empty
     * transactionKey and has no setters, so any request object that reaches this method carries a
     * non-empty key.
     */
    VCryptResponse createTransaction(TransactionCreateRequestData transactionCreateRequestData);

    VCryptResponse[] createTransactions(TransactionCreateRequestData[] transactionCreateRequestData);

    /**
     * The update request has no such check, so transactionId and externalTransactionId may both
     * arrive null.
     */
    VCryptResponse updateTransaction(TransactionUpdateRequestData transactionUpdateRequestData);

    VCryptResponse[] updateTransactions(TransactionUpdateRequestData[] transactionUpdateRequestData);

    VCryptResponse handleTransactionLog(String requestId, Map[] contextMap);

    VCryptResponse handleTransactionLog(String requestId, Date requestTime, Map[] contextMap);

    VCryptResponse handleTransactionLog(String requestId, Date requestTime, Integer status, Map[] contextMap);

    VCryptResponse processPatternAnalysis(String requestId, long transactionId, int status, String transactionType);

    NameValueProfile getNameValueProfile(String entityDefKey, Long entityId, String requestId);

    /**
     * A profile built with the Exception constructor has null entityType, entityId and requestId,
     * empty value maps and a response already set, so callers should check getResponse before
     * saving.
     */
    NameValueProfile saveNameValueProfile(NameValueProfile profile);

    NameValueProfile refreshNameValueProfile(NameValueProfile profile);

    String generateOTP(String requestId, String challengeType, String appId);

    VCryptResponse resetChallengeCounter(String requestId, String challengeType);

    VCryptResponse incrementChallengeCounter(String requestId, String challengeType);

    /**
     * overwriteIfExists is a Boolean, so null is a possible third value besides true and false.
     */
    VCryptObjectResponse<String> getOTPCode(String requestId, String challengeType, Boolean overwriteIfExists);

    VCryptObjectResponse<String> getOTPCode(String requestId, String appId, String challengeType,
            Boolean overwriteIfExists);

    VCryptObjectResponse<TrackerAPIUtil.OTPValidationResult> validateOTPCode(String requestId, String challengeType,
            String otpCode);

    VCryptObjectResponse<TrackerAPIUtil.OTPValidationResult> validateOTPCode(String requestId, String appId,
            String challengeType, String otpCode);

    /**
     * Returns an outer response that wraps an array of responses, each holding an EntityHeader;
     * isReplaceEntity and commitBatchSize are passed as primitives.
     */
    VCryptObjectResponse<VCryptObjectResponse<EntityHeader>[]> createOrUpdateEntities(EntityData[] entityRequestData,
            boolean isReplaceEntity, int commitBatchSize, String requestId);

    VCryptObjectResponse<EntityHeader> searchEntityByKey(EntityData entityData);

    VCryptObjectResponse<GetUserDevicesResultData> getUserDevices(GetUserDevicesRequestData request);

    /**
     * Takes a userId string directly rather than a request object, unlike getUserDevices.
     */
    VCryptResponse setUserDevices(String userId, UserDevice[] devices);
}
