/*
 * The constructor stores the array and response as passed, and the getters return those same
 * references, so a change made to the array is seen by every holder of it.
 */
package com.alvoto.vcrypt.common.util;

import java.util.Arrays;

/**
 * Pairs a string array result with the response that reports the call's outcome.
 */
public class VCryptStringArrayResponse {
    private String[] value;
    private VCryptResponse repsonse;

    public VCryptStringArrayResponse(String[] value, VCryptResponse repsonse) {
        this.value = value;
        this.repsonse = repsonse;
    }

    public String[] getValue() {
        return value;
    }

    public VCryptResponse getRepsonse() {
        return repsonse;
    }

    @Override
    public String toString() {
        // Arrays.asList makes the elements print, e.g. [a, b], instead of the array's identity
        // text; a null array prints as null.
        return "VCryptStringArrayResponse. value=" + (value == null ? null : Arrays.asList(value)) + "; repsonse=" + repsonse + ";";
    }
}
