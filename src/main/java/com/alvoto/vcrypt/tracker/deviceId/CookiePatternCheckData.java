/*
 * Holds one check request: a user id plus secure and digital fingerprint ids, set in the
 * constructor and read through getters. The digital id may be null, which the async check replaces
 * with -1.
 */
package com.alvoto.vcrypt.tracker.deviceId;

public class CookiePatternCheckData {
    Long userId;
    Long secFingerprintId;
    Long digFingerprintId;


    public CookiePatternCheckData(Long userId, Long secFingerprintId, Long digFingerprintId) {
        this.userId = userId;
        this.secFingerprintId = secFingerprintId;
        this.digFingerprintId = digFingerprintId;
    }

    public Long getUserId() {
        return userId;
    }

    public Long getSecFingerprintId() {
        return secFingerprintId;
    }

    public Long getDigFingerprintId() {
        return digFingerprintId;
    }
}
