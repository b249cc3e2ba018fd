package com.alvoto.vcrypt.tracker.intf;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Rules engine API: runs the policies linked to the given checkpoints for a session and returns
 * the score, action and alerts.
 */
public interface VCryptRulesEngine {

    VCryptRulesResult processRules(String requestId, List checkpointList, Map contextMap);

    /**
     * Same as above plus the request time. checkpointList and contextMap are raw types.
     */
    VCryptRulesResult processRules(String requestId, Date requestTime, List checkpointList, Map contextMap);

    VCryptRulesResult processRules(String requestId, Long transactionId, String extTransactionId, Date requestTime,
            List checkpointList, Map contextMap);
}
