package com.alvoto.vcrypt.tracker.util;

import com.alvoto.vcrypt.common.util.VCryptResponse;

import java.io.Serializable;

/**
 * The cookies the tracker hands back for a session (the digital cookie and the secure cookie the
 * client stores for the next visit), with the status of the call.
 */
public class CookieSet implements Serializable {

    /**
     * There are no setters for the id and cookies, so only the response can change after
     * construction.
     */
    private String requestId;
    private String digitalCookie;
    private String secureCookie;
    /**
     * Null until setVCryptResponse is called, because the constructor takes only the id and
     * cookies.
     */
    private VCryptResponse vcryptResponse;

    public CookieSet(String requestId, String digitalCookie, String secureCookie) {
        this.requestId = requestId;
        this.digitalCookie = digitalCookie;
        this.secureCookie = secureCookie;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getDigitalCookie() {
        return digitalCookie;
    }

    public String getSecureCookie() {
        return secureCookie;
    }

    public VCryptResponse getVCryptResponse() {
        return vcryptResponse;
    }

    /**
     * Returns this cookie set, so a call can set the status and return in one statement.
     */
    public CookieSet setVCryptResponse(VCryptResponse vcryptResponse) {
        this.vcryptResponse = vcryptResponse;
        return this;
    }

    @Override
    public String toString() {
        return "CookieSet: requestId=" + requestId + ", digitalCookie=" + digitalCookie + ", secureCookie="
                + secureCookie + ", response=" + vcryptResponse;
    }
}
