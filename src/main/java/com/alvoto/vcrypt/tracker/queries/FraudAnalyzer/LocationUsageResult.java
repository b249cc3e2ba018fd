package com.alvoto.vcrypt.tracker.queries.FraudAnalyzer;

import com.alvoto.vcrypt.bean.VCity;
import com.alvoto.vcrypt.bean.VCountry;
import com.alvoto.vcrypt.bean.VState;

/**
 * Usage result of one location: an IP address and/or its city, state and country, besides the
 * usage totals. The location types of com.alvoto.common.queries fill the location part. The
 * locations of an alert also carry the alert (template) id.
 */
public class LocationUsageResult extends DeviceUsageResult {

    /**
     * An IP address, a place or both may be set; unset parts stay null.
     */
    String ipAddress = null;
    VCity city = null;
    VState state = null;
    VCountry country = null;
    /**
     * Set only for the locations of an alert, null otherwise. It is kept here because this class
     * extends DeviceUsageResult, not AlertUsageResult.
     */
    Long alertId = null;

    public LocationUsageResult() {
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public VCity getCity() {
        return city;
    }

    public void setCity(VCity city) {
        this.city = city;
    }

    public VState getState() {
        return state;
    }

    public void setState(VState state) {
        this.state = state;
    }

    public VCountry getCountry() {
        return country;
    }

    public void setCountry(VCountry country) {
        this.country = country;
    }

    public Long getAlertId() {
        return alertId;
    }

    public void setAlertId(Long alertId) {
        this.alertId = alertId;
    }
}
