package com.alvoto.vcrypt.tracker.intf;

import com.alvoto.vcrypt.common.util.VCryptResponse;

import java.util.List;

/**
 * Result of running the rules of a checkpoint: the final action, the score, every action the
 * rules returned, the alerts raised and the status of the call.
 */
public interface VCryptRulesResult {

    /**
     * The final action.
     */
    String getResult();

    /**
     * VCryptRulesResultImpl returns -1 when no score was set.
     */
    int getScore();

    List<String> getAllActions();

    List getAlertIdList();

    List getAlertMessageList();

    Long getTransactionLogId();

    VCryptResponse getVCryptResponse();
}
