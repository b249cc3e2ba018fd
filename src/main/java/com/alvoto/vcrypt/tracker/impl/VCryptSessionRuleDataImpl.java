/*
 * Read-only holder set once by the constructor and exposed through the three getters
 * VCryptSessionRuleData requires; there are no setters.
 */
package com.alvoto.vcrypt.tracker.impl;

import com.alvoto.vcrypt.common.util.VCryptResponse;
import com.alvoto.vcrypt.tracker.intf.VCryptSessionRuleData;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The rules run for one session, keyed by checkpoint.
 */
public class VCryptSessionRuleDataImpl implements VCryptSessionRuleData, Serializable {

    private String requestId;
    private VCryptResponse vcryptResponse;
    /**
     * Raw List values under Integer checkpoint keys; the map is held by reference, so the caller's
     * later edits show through getRuntimeMap.
     */
    private Map<Integer, List> runtimeMap;

    public VCryptSessionRuleDataImpl(String requestId, VCryptResponse vcryptResponse, Map<Integer, List> runtimeMap) {
        this.requestId = requestId;
        this.vcryptResponse = vcryptResponse;
        this.runtimeMap = runtimeMap;
    }

    public String getRequestId() {
        return requestId;
    }

    public VCryptResponse getVCryptResponse() {
        return vcryptResponse;
    }

    public Map<Integer, List> getRuntimeMap() {
        return runtimeMap;
    }

    @Override
    public String toString() {
        return "VCryptSessionRuleData: requestId=" + requestId + ", response=" + vcryptResponse + ", runtimeMap="
                + runtimeMap;
    }
}
