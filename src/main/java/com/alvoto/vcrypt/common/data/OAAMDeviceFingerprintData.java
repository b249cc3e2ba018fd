package com.alvoto.vcrypt.common.data;

import java.io.Serializable;

/**
 * A cookie of the device with the fingerprint taken with it; the cookie type (tracker.cookie.type.enum) tells the secure cookie from the digital one.
 */
public class OAAMDeviceFingerprintData implements Serializable {

    /**
     * A plain int, so it reads 0 until set and an unset type can't be told from a type of 0.
     */
    private int cookieType;
    private String cookie;
    private String fingerprint;

    public OAAMDeviceFingerprintData() {
    }

    public int getCookieType() {
        return cookieType;
    }

    public void setCookieType(int cookieType) {
        this.cookieType = cookieType;
    }

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public String getFingerprint() {
        return fingerprint;
    }

    public void setFingerprint(String fingerprint) {
        this.fingerprint = fingerprint;
    }

    @Override
    public String toString() {
        // The cookie and the fingerprint appear in full in this text.
        return "OAAMDeviceFingerprintData[" + "cookieType=" + cookieType + ", " + "cookie=" + cookie + ", " + "fingerprint=" + fingerprint + "]";
    }
}
