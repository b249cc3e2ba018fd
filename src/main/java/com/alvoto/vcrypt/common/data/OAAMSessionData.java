/*
 * Serializable bean with one session's status and client description: authentication status and
 * client type as int codes; client version, application and external device id as strings; and two
 * flags for device registration and pattern analysis. The class stores whatever it is given
 * without checks or conversions, and toString lists all seven fields for logging.
 */
package com.alvoto.vcrypt.common.data;

import java.io.Serializable;

/**
 * The state of a session created by createOAAMSession: authentication status, client, and whether the device is registered and patterns analyzed.
 */
public class OAAMSessionData implements Serializable {

    /**
     * On a new instance the int codes are 0 and both flags false, so an unset field cannot be told
     * apart from an explicit 0 or false.
     */
    private int authenticationStatus;
    private int clientType;
    private String clientVersion;
    private String clientApplication;
    /**
     * Stored exactly as given, with no trimming; null and empty strings are both kept.
     */
    private String externalDeviceId;
    private boolean registerDevice;
    private boolean analyzePatterns;

    public OAAMSessionData() {
    }

    public int getAuthenticationStatus() {
        return authenticationStatus;
    }

    public void setAuthenticationStatus(int authenticationStatus) {
        this.authenticationStatus = authenticationStatus;
    }

    public int getClientType() {
        return clientType;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public String getClientApplication() {
        return clientApplication;
    }

    public void setClientApplication(String clientApplication) {
        this.clientApplication = clientApplication;
    }

    public String getExternalDeviceId() {
        return externalDeviceId;
    }

    public void setExternalDeviceId(String externalDeviceId) {
        this.externalDeviceId = externalDeviceId;
    }

    public boolean isRegisterDevice() {
        return registerDevice;
    }

    public void setRegisterDevice(boolean registerDevice) {
        this.registerDevice = registerDevice;
    }

    public boolean isAnalyzePatterns() {
        return analyzePatterns;
    }

    public void setAnalyzePatterns(boolean analyzePatterns) {
        this.analyzePatterns = analyzePatterns;
    }

    @Override
    public String toString() {
        return "OAAMSessionData[" + "authenticationStatus=" + authenticationStatus + ", " + "clientType=" + clientType + ", " + "clientVersion=" + clientVersion + ", " + "clientApplication=" + clientApplication + ", " + "externalDeviceId=" + externalDeviceId + ", " + "registerDevice=" + registerDevice + ", " + "analyzePatterns=" + analyzePatterns + "]";
    }
}
