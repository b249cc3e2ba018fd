package com.alvoto.vcrypt.common.util;

import com.alvoto.common.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Fingerprint helpers for data that comes from the client's browser.
 */
public class VCryptServletUtil {

    /**
     * The fingerprint type of the digital (second) fingerprint scheme.
     */
    public static final Integer digitalFPType = Integer.valueOf(VFingerPrintUtil.FP_TYPE_DIGITAL);

    private VCryptServletUtil() {
    }

    /**
     * Builds the browser fingerprint, in the name/value form VFingerPrintUtil reads, from the user
     * agent and the browser's language, country and variant. Empty values are left out.
     */
    public static String getBrowserFingerPrint(String userAgent, String localLang, String localCountry,
            String localVariant) {
        // A capacity of 8 fits the four name/value pairs.
        List<String> parts = new ArrayList<String>(8);
        // Fixed order, a name and then its value, so equal inputs always give the same fingerprint
        // text.
        addPair(parts, VFingerPrintUtil.HTTP_USER_AGENT, userAgent);
        addPair(parts, VFingerPrintUtil.LOCAL_LANG, localLang);
        addPair(parts, VFingerPrintUtil.LOCAL_COUNTRY, localCountry);
        addPair(parts, VFingerPrintUtil.LOCAL_VARIANT, localVariant);
        // With all four values empty the result is null, not an empty string.
        if (parts.isEmpty()) {
            return null;
        }
        return StringUtil.concat(parts.toArray(new String[parts.size()]));
    }

    private static void addPair(List<String> parts, String name, String value) {
        // An empty value adds neither its name nor its value, so the whole pair is skipped.
        if (!StringUtil.isEmpty(value)) {
            parts.add(name);
            parts.add(value);
        }
    }
}
