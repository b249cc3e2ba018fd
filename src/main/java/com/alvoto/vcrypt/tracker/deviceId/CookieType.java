/*
 * Cookie types keyed by integers read from the tracker.deviceid.cookie.type.enum user enum. Every
 * constructed instance adds itself to a static set, and getCookieType searches that set linearly
 * for a matching value, returning null when none matches.
 */
package com.alvoto.vcrypt.tracker.deviceId;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.UserDefEnum;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

class CookieType {
    Logger logger = Logger.getLogger(CookieType.class);
    int type;


    public CookieType(int type) {
        this.type = type;
        // The set compares by type, so adding a second instance with an existing value leaves the
        // earlier instance in place.
        cookieSet.add(this);
    }


    /**
     * Must stay declared above the constants below: static fields initialise in textual order, and
     * the constructor would fail on a null set if the constants came first.
     */
    private static Set cookieSet = new HashSet();

    /**
     * These values must also be declared above the constants; declared after them, the constants
     * would be built with the default value 0.
     */
    public static int secCookieEnumVal = UserDefEnum.getElementValue("tracker.deviceid.cookie.type.enum",
            "secure");

    public static int digCookieEnumVal = UserDefEnum.getElementValue("tracker.deviceid.cookie.type.enum",
            "digital");

    /**
     * No constant in this class is built from this value.
     */
    public static int eitherCookieEnumVal = UserDefEnum.getElementValue("tracker.deviceid.cookie.type.enum",
            "either");

    public static int mobileCookieEnumVal = UserDefEnum.getElementValue("tracker.deviceid.cookie.type.enum",
            "mobile");


    public static final CookieType SECURE_COOKIE = new CookieType(secCookieEnumVal);
    public static final CookieType DIGITAL_COOKIE = new CookieType(digCookieEnumVal);
    public static final CookieType MOBILE_COOKIE = new CookieType(mobileCookieEnumVal);

    public static CookieType getCookieType(int type) {
        Iterator iterator = cookieSet.iterator();
        while (iterator.hasNext()) {
            CookieType cookieType = (CookieType) iterator.next();
            if (cookieType.type == type)  {
                return cookieType;
            }
        }
        return null;
    }


    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CookieType that = (CookieType) o;

        if (type != that.type) return false;

        return true;
    }


    public int hashCode() {
        return type;
    }
}
