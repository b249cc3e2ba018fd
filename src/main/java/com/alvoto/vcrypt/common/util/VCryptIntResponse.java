package com.alvoto.vcrypt.common.util;

/**
 * Pairs an int result with the response that reports the call's outcome.
 */
public class VCryptIntResponse {
    private int value;
    private VCryptResponse repsonse;

    /**
     * Both fields are set only here; there are no setters, so a response pairs one value with one
     * outcome.
     */
    public VCryptIntResponse(int value, VCryptResponse repsonse) {
        this.value = value;
        this.repsonse = repsonse;
    }

    public int getValue() {
        return value;
    }

    public VCryptResponse getRepsonse() {
        return repsonse;
    }

    @Override
    public String toString() {
        return "VCryptIntResponse. value=" + value + "; repsonse=" + repsonse + ";";
    }
}
