package com.alvoto.vcrypt.tracker.util;

import com.alvoto.vcrypt.tracker.intf.VCryptRulesEngine;
import com.alvoto.vcrypt.tracker.intf.VCryptRulesResult;
import com.alvoto.vcrypt.tracker.intf.VCryptTracker;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Entry for loaders that replay recorded sessions: hands each call to the configured tracker and
 * rules engine (VCryptTrackerUtil). Also names the outcomes of an OTP validation.
 */
public class TrackerAPIUtil {

    /**
     * Outcome of validating a one-time password; its name is what OTPCodeProfile stores.
     */
    public enum OTPValidationResult {
        /**
         * The name of a constant is what gets stored, so renaming one means values stored earlier
         * no longer match it.
         */
        OTP_CODE_MATCHED,
        OTP_CODE_NOT_MATCHED,
        OTP_CODE_EXPIRED,
        OTP_CODE_DOESNOT_EXISTS,
        OTP_CODE_INVALIDATED
    }

    /**
     * Made when the class loads. It holds no state, so one shared instance serves every caller.
     */
    private static final TrackerAPIUtil instance = new TrackerAPIUtil();

    private TrackerAPIUtil() {
    }

    public static TrackerAPIUtil getInstance() {
        return instance;
    }

    /**
     * Records the authentication result and fingerprints of a session (the tracker's updateLog)
     * and returns the session's cookies.
     */
    public CookieSet updateAuthResultAndFingerPrint(String requestId, Date requestTime, String remoteIPAddr,
            String remoteHost, String secureCookie, String digitalCookie, String groupId, String userId,
            String loginId, boolean isSecure, int result, int clientType, String clientVersion, int fingerPrintType,
            String fingerPrint, int fingerPrintType2, String fingerPrint2) {
        // Looked up on each call. The tracker is null when its class could not be made, and then
        // this call throws a NullPointerException.
        VCryptTracker tracker = VCryptTrackerUtil.getVCryptTrackerInstance();
        return tracker.updateLog(requestId, requestTime, remoteIPAddr, remoteHost, secureCookie, digitalCookie,
                groupId, userId, loginId, isSecure, result, clientType, clientVersion, fingerPrintType, fingerPrint,
                fingerPrintType2, fingerPrint2);
    }

    /**
     * Runs the rules of the checkpoints (Integer) for the session.
     */
    public VCryptRulesResult processRules(String requestId, Date requestTime, List checkpointList, Map contextMap) {
        // Same lookup as the tracker. A rules engine that could not be made is null here too.
        VCryptRulesEngine rulesEngine = VCryptTrackerUtil.getVCryptRulesEngineInstance();
        return rulesEngine.processRules(requestId, requestTime, checkpointList, contextMap);
    }
}
