/*
 * Identifies one monitored process by a data point and a fingerprint string, and serves as the map
 * key in MonitorableAdapterFactory. The factory fills in fingerprintId after construction, but
 * equals and hashCode ignore it, so a key whose id is still unset finds the same adapter as one
 * whose id is set.
 */
package com.alvoto.common.monitoring;

public class MonitoredProcessCacheKey {

    final String dataPoint;
    final String fingerprint;
    Long fingerprintId;

    public MonitoredProcessCacheKey(String dataPoint, String fingerprint) {
        // Null arguments become empty strings, so equals, hashCode and toString never dereference
        // a null field.
        this.dataPoint = (dataPoint == null ? "" : dataPoint);
        this.fingerprint = (fingerprint == null ? "" : fingerprint);
    }

    public String getDataPoint() {
        return this.dataPoint;
    }

    public String getFingerprint() {
        return this.fingerprint;
    }

    public Long getFingerprintId() {
        return this.fingerprintId;
    }

    public void setFingerprintId(Long aValue) {
        this.fingerprintId = aValue;
    }

    public boolean equals(Object obj) {
        try {
            // Routes to the typed overload; any other type fails the cast and is reported as not
            // equal.
            return equals((MonitoredProcessCacheKey) obj);

        } catch (ClassCastException ex) {
            return false;
        }
    }

    public boolean equals(MonitoredProcessCacheKey obj) {
        // equality does not consider fingerprintId
        return this.dataPoint.equals(obj.dataPoint)
            && this.fingerprint.equals(obj.fingerprint);
    }

    public int hashCode() {
        // XOR of the two string hashes stays consistent with equals because both use only
        // dataPoint and fingerprint.
        return dataPoint.hashCode() ^ fingerprint.hashCode();
    }

    public String toString() {
        return dataPoint + "/" + fingerprint;
    }

}
