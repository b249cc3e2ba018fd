/*
 * Gathers one user-node log entry with its alerts, node id and resolved location (IP location map,
 * country, state, city) into a single report row. The five-argument constructor copies these out
 * of a TrackerUserNodeLog and the lookup beans, and setters let callers fill the device OS,
 * browser and base IP afterwards. Two rows are equal when their user-node logs are the same
 * reference or equal, and hashCode follows that same field, so rows can be de-duplicated in
 * hash-based collections.
 */
package com.alvoto.vcrypt.tracker.queries.FraudAnalyzer;

import com.alvoto.common.logger.Logger;
import com.alvoto.vcrypt.bean.VAlert;
import com.alvoto.vcrypt.bean.VCity;
import com.alvoto.vcrypt.bean.VCountry;
import com.alvoto.vcrypt.bean.VCryptTrackerUserNodeLog;
import com.alvoto.vcrypt.bean.VIPLocationMap;
import com.alvoto.vcrypt.bean.VState;
import com.alvoto.vcrypt.domainobjects.TrackerUserNodeLog;

import java.util.ArrayList;
import java.util.List;

public class ReportUserAuthSummaryResult {
    static Logger logger = Logger.getLogger(ReportUserAuthSummaryResult.class);
    
    VCryptTrackerUserNodeLog userNodeLog=null;
    /**
     * Starts as an empty list so addAlert and the constructor's addAll work without setup;
     * setAlerts swaps in the caller's own list.
     */
    List alerts=new ArrayList();
    Long nodeId=null;
    VCity city=null;
    VState state=null;
    VCountry country=null;
    VIPLocationMap location=null;
    String baseIPAddress=null;
  
    int highestAlertLevel=0;
    
    String deviceOS = null;
    String deviceBrowser = null;
    String locationCarrier = null;
    /**
     * The default of 99 stays unless setLocation finds a non-null connection type on the location.
     */
    int connectionType = 99;
    
    public ReportUserAuthSummaryResult(){
        
    }
    
    public ReportUserAuthSummaryResult(TrackerUserNodeLog aUserNodeLog,
            VIPLocationMap aLocation,
            VCountry aCountry,
            VState aState,
            VCity aCity
            ){
        this();
        // aUserNodeLog must be non-null, and its converted form becomes the key for equals and
        // hashCode.
        setUserNodeLog(aUserNodeLog.toVCryptTrackerUserNodeLog());
        setNodeId(aUserNodeLog.getNodeId());
        alerts.addAll(aUserNodeLog.getAlerts());
        // Only the first alert's level is taken as the highest, and the rest are not compared;
        // with no alerts the level stays 0.
        if(!alerts.isEmpty()) {
            setHighestAlertLevel(((VAlert)alerts.get(0)).getAlertLevel());
        }
        // setLocation reads the location's connection type and carrier, so aLocation must be
        // non-null here.
        setLocation(aLocation);
        setCountry( aCountry);
        setState(aState);
        setCity( aCity);
    }
    
    public boolean equals(Object obj) {
        return (obj instanceof ReportUserAuthSummaryResult) && (equals((ReportUserAuthSummaryResult)obj));
    }
    
    public boolean equals(ReportUserAuthSummaryResult other) {
        // Null-safe on this side: two rows whose logs are both null count as equal.
        return userNodeLog==other.userNodeLog || (userNodeLog!=null && userNodeLog.equals(other.userNodeLog));
    }
    
    public int hashCode() {
       return (userNodeLog==null) ? 0 : userNodeLog.hashCode();
    }
    
    public VCryptTrackerUserNodeLog getUserNodeLog() {
        return userNodeLog;
    }

    public void setUserNodeLog(VCryptTrackerUserNodeLog argUserNodeLog) {
        this.userNodeLog = argUserNodeLog;
    }

    /**
     * Returns the live list, so a caller that changes it changes this row's alerts.
     */
    public List getAlerts() {
        return alerts;
    }

    public void setAlerts(List alerts) {
        this.alerts = alerts;
    }

    public void addAlert(VAlert alert) {
        alerts.add(alert);
    }

    public Long getNodeId() {
        return nodeId;
    }

    public void setNodeId(Long argNodeId) {
        this.nodeId = argNodeId;
    }

    public static Logger getLogger() {
        return logger;
    }

    public static void setLogger(Logger argLogger) {
        logger = argLogger;
    }

    public VCity getCity() {
        return city;
    }

    public void setCity(VCity argCity) {
        this.city = argCity;
    }

    public VState getState() {
        return state;
    }

    public void setState(VState argState) {
        this.state = argState;
    }

    public VCountry getCountry() {
        return country;
    }

    public void setCountry(VCountry argCountry) {
        this.country = argCountry;
    }

    public String getBaseIPAddress() {
        return baseIPAddress;
    }

    public void setBaseIPAddress(String argBaseIPAddress) {
        this.baseIPAddress = argBaseIPAddress;
    }

    public int getHighestAlertLevel() {
        return highestAlertLevel;
    }

    public void setHighestAlertLevel(int argHighestAlertLevel) {
        this.highestAlertLevel = argHighestAlertLevel;
    }

    public String getDeviceOS() {
        return deviceOS;
    }

    public void setDeviceOS(String deviceOS) {
        this.deviceOS = deviceOS;
    }

    public String getDeviceBrowser() {
        return deviceBrowser;
    }

    public void setDeviceBrowser(String deviceBrowser) {
        this.deviceBrowser = deviceBrowser;
    }

    public String getLocationCarrier() {
        return locationCarrier;
    }

    public void setLocationCarrier(String locationCarrier) {
        this.locationCarrier = locationCarrier;
    }

    public int getConnectionType() {
        return connectionType;
    }

    public void setConnectionType(int connectionType) {
        this.connectionType = connectionType;
    }
    
    public VIPLocationMap getLocation() {
		return location;
	}

	public void setLocation(VIPLocationMap location) {
		this.location = location;
		// A null connection type leaves the earlier value in place, while the carrier is always
		// overwritten, even with null.
		if (location.getConnectionType() != null) {
			setConnectionType(location.getConnectionType().intValue());
		}
    	setLocationCarrier(location.getCarrier());
	}

}
