package com.alvoto.vcrypt.tracker.intf;

import com.alvoto.vcrypt.common.util.VCryptResponse;

import java.util.List;
import java.util.Map;

/**
 * The rules run for one session: per checkpoint (Integer), the list of runtime data
 * (VCryptRuntimeDataImpl: score, actions, alerts and fired rules of each policy set run).
 */
public interface VCryptSessionRuleData {

    String getRequestId();

    VCryptResponse getVCryptResponse();

    /**
     * In VCryptSessionRuleDataImpl the map is returned as held, not copied.
     */
    Map<Integer, List> getRuntimeMap();
}
