/*
 * Serializable bean holding where a session comes from: the remote address, host and proxy
 * address, plus an optional location the client reported (coordinates, accuracy, how and when it
 * was acquired). Every field has its own getter and setter with no checks or derived values, so
 * any mix of set and unset fields is accepted. toString prints all nine fields for logging.
 */
package com.alvoto.vcrypt.common.data;

import java.io.Serializable;
import java.util.Date;

/**
 * The address a session comes from, with the location the client reported for it.
 */
public class OAAMIPData implements Serializable {

    private String remoteIP;
    private String remoteHost;
    private String proxyIP;
    /**
     * Latitude, longitude and accuracy are boxed Doubles, so null means no location was supplied;
     * the int fields below instead read as 0 when never set.
     */
    private Double latitude;
    private Double longitude;
    private Double locationAccuracy;
    private int locationAccuracyUnits;
    private int locationAcquireType;
    /**
     * The Date is kept by reference: the setter stores the caller's object and the getter returns
     * that same object, so changing it afterwards changes this bean too.
     */
    private Date locationAcquireTime;

    public OAAMIPData() {
    }

    public String getRemoteIP() {
        return remoteIP;
    }

    public void setRemoteIP(String remoteIP) {
        this.remoteIP = remoteIP;
    }

    public String getRemoteHost() {
        return remoteHost;
    }

    public void setRemoteHost(String remoteHost) {
        this.remoteHost = remoteHost;
    }

    public String getProxyIP() {
        return proxyIP;
    }

    public void setProxyIP(String proxyIP) {
        this.proxyIP = proxyIP;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Double getLocationAccuracy() {
        return locationAccuracy;
    }

    public void setLocationAccuracy(Double locationAccuracy) {
        this.locationAccuracy = locationAccuracy;
    }

    public int getLocationAccuracyUnits() {
        return locationAccuracyUnits;
    }

    public void setLocationAccuracyUnits(int locationAccuracyUnits) {
        this.locationAccuracyUnits = locationAccuracyUnits;
    }

    public int getLocationAcquireType() {
        return locationAcquireType;
    }

    public void setLocationAcquireType(int locationAcquireType) {
        this.locationAcquireType = locationAcquireType;
    }

    public Date getLocationAcquireTime() {
        return locationAcquireTime;
    }

    public void setLocationAcquireTime(Date locationAcquireTime) {
        this.locationAcquireTime = locationAcquireTime;
    }

    @Override
    public String toString() {
        // Null fields print as the text null, and the date prints through Date.toString.
        return "OAAMIPData[" + "remoteIP=" + remoteIP + ", " + "remoteHost=" + remoteHost + ", " + "proxyIP=" + proxyIP + ", " + "latitude=" + latitude + ", " + "longitude=" + longitude + ", " + "locationAccuracy=" + locationAccuracy + ", " + "locationAccuracyUnits=" + locationAccuracyUnits + ", " + "locationAcquireType=" + locationAcquireType + ", " + "locationAcquireTime=" + locationAcquireTime + "]";
    }
}
