/*
 * Wraps one cookie value with its type, the tracker node it resolved to, a fingerprint with its
 * type, and a DeviceData used to look up history rows. Callers check whether the value is empty or
 * belongs to a node found only in history, and convert the fingerprint to an id through
 * VFingerPrintUtil. For digital and secure cookies that lookup also passes a config switch for
 * saving the fingerprint map.
 */
package com.alvoto.vcrypt.tracker.deviceId;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoPropertyBoolean;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.bean.VCryptTrackerNode;
import com.alvoto.vcrypt.bean.VCryptTrackerNodeHistory;
import com.alvoto.vcrypt.common.util.VFingerPrintUtil;

public class Cookie {

    Logger logger = Logger.getLogger(Cookie.class);

    /**
     * The constant is null, so comparing against Cookie.NULL is the same as comparing against
     * null.
     */
    public static final Cookie NULL = null;

    private VCryptTrackerNode node = null;
    private String value;
    private CookieType type;
    private DeviceData data;

    private String fingerprint;
    private int fingerprintType;

    /**
     * Both switches default to true; each is passed as the third argument to getFingerPrintId, one
     * for digital cookies and one for secure cookies.
     */
    public static AlvotoPropertyBoolean createDigitalFPMap = new AlvotoPropertyBoolean("vcrypt.tracker.deviceidentification.digital.fingerprint_map.save.enabled", true);
    public static AlvotoPropertyBoolean createBrowserFPMap = new AlvotoPropertyBoolean("vcrypt.tracker.deviceidentification.browser.fingerprint_map.save.enabled", true);


    protected Cookie(CookieType type, String value, VCryptTrackerNode node, int fpType, String fp, DeviceData data) {
        this.data = data;
        this.type = type;
        this.node = node;
        this.value = value;
        this.fingerprintType = fpType;
        this.fingerprint = fp;
    }


    public String getValue() {
        return value;
    }


    /**
     * This will return vcrypt_tracker_node where cookie present
     */
    public VCryptTrackerNode getTrackerNode() {
        return this.node;
    }

 /**
  * Get cookie info from vcrypt_tracker_node_history table.
  */

    public VCryptTrackerNodeHistory getHistoryTrackerNode() {
        // Delegates to DeviceData with this cookie's type, so it requires data to be set.
        return data.getVCryptTrackerNodeHistory(type);
    }


    /**
     * Looks only at the value string; node and fingerprint play no part.
     */
    public boolean isEmpty() {
        return StringUtil.isEmpty(value);
    }


    public boolean isOldCookie() {
        // Because of short-circuit evaluation, the history lookup runs only when there is no
        // current tracker node.
        return getTrackerNode() == null && getHistoryTrackerNode() != null;
    }


    public int getFingerprintType() {
        return fingerprintType;
    }


    public String getFingerprint() {
        return fingerprint;
    }


    /** Returns null when there is no fingerprint. */
    public Long getFingerprintId() {
        // The null check comes before the type check, so no fingerprint lookup runs for a missing
        // fingerprint.
        if (fingerprint == null)
            return null;
        if(type == CookieType.DIGITAL_COOKIE) {
            return VFingerPrintUtil.getInstance().getFingerPrintId(fingerprintType, fingerprint, createDigitalFPMap.getValue());
        } else if(type == CookieType.SECURE_COOKIE) {
            return VFingerPrintUtil.getInstance().getFingerPrintId(fingerprintType, fingerprint, createBrowserFPMap.getValue());
        } else {
            // Mobile cookies and any other type use the two-argument lookup, with no map-saving
            // switch.
            return VFingerPrintUtil.getInstance().getFingerPrintId(fingerprintType, fingerprint);
        }
    }

    public CookieType getType() {
        return type;
    }


    /**
     * The fingerprint is not included in this text.
     */
    public String toString() {
        return "Cookie. type=" + type + "; value='" + value + '\'' + "; node=" + node + ';';
    }
}
