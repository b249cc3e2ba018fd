/*
 * Fixed set of named cookie statuses compared by their string. A new CookieStatus("match")
 * therefore equals MATCH, equals also requires the same exact class, and hashCode follows equals.
 */
package com.alvoto.vcrypt.tracker.deviceId;

class CookieStatus {
    String status;

    public CookieStatus(String value) {
        status = value;
    }

    static final CookieStatus MISSING = new CookieStatus("missing");
    static final CookieStatus MATCH = new CookieStatus("match");
    static final CookieStatus MISMATCH = new CookieStatus("mismatch");
    static final CookieStatus OLD = new CookieStatus("old");
    static final CookieStatus INVALID = new CookieStatus("invalid");

    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CookieStatus that = (CookieStatus) o;

        // Null-safe: two statuses with null strings are equal, and a null and a non-null string
        // are not.
        if (status != null ? !status.equals(that.status) : that.status != null) return false;

        return true;
    }

    public int hashCode() {
        return (status != null ? status.hashCode() : 0);
    }
}
