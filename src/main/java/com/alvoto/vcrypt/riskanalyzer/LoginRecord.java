/*
 * Login record that adds expected cookie values to the tracker fields. It is filled either through
 * setters from a database row or by copying a stored user node log together with its fingerprint.
 */
package com.alvoto.vcrypt.riskanalyzer;

import com.alvoto.vcrypt.bean.VCryptFingerPrint;
import com.alvoto.vcrypt.bean.VCryptTrackerUserNodeLog;

import java.sql.Timestamp;

public class LoginRecord extends DefaultTrackerRecord {
    String expectedDigitalCookie;
    String expectedSecureCookie;

    public LoginRecord() {
    }

    public LoginRecord(VCryptTrackerUserNodeLog userNodeLog,
            VCryptFingerPrint fprint) {
        this();
        // copy data from item into this.
        setTimestamp(new Timestamp(userNodeLog.getCreateTime().getTime()));
        setMemberId(userNodeLog.getUserId());
        setLoginId(userNodeLog.getLoginId());
        // The node id is stored in its String.valueOf form.
        setTrackerId(String.valueOf(userNodeLog.getNodeId()));
        setGroupId(userNodeLog.getGroupId());
        // Unlike the database mapping, this path does not copy the IP into the remote host, so
        // remote host keeps its default.
        setIpAddress(userNodeLog.getRemoteIPAddr());
        setRequestId(userNodeLog.getRequestId());
        setDigitalCookie(userNodeLog.getDigitalSigCookie());
        setSecureCookie(userNodeLog.getSecureCookie());
        setExpectedDigitalCookie(userNodeLog.getExpectedDigitalSigCookie());
        setExpectedSecureCookie(userNodeLog.getExpectedSecureCookie());
        setBrowser(fprint.getDataValue());
        // The overload used depends on the getters' static types; through the Object form, a null
        // value becomes -1.
        setAuthStatus(userNodeLog.getAuthStatus());
        setClientType(userNodeLog.getAuthClientType());

    }

    public String getExpectedDigitalCookie() {
        return expectedDigitalCookie;
    }

    public void setExpectedDigitalCookie(String expectedDigitalCookie) {
        this.expectedDigitalCookie = expectedDigitalCookie;
    }

    public String getExpectedSecureCookie() {
        return expectedSecureCookie;
    }

    public void setExpectedSecureCookie(String expectedSecureCookie) {
        this.expectedSecureCookie = expectedSecureCookie;
    }


}
