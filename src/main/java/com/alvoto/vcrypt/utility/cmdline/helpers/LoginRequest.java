/*
 * Holds the inputs of one login attempt as LoginHelper consumes them, plus the secure and digital
 * cookies that the helper copies in from the device before logging.
 */
package com.alvoto.vcrypt.utility.cmdline.helpers;

import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.common.util.VCryptCommonUtil;

import java.util.Date;

public class LoginRequest {
    public LoginRequest() {
    }

    /**
     * Values are stored as given and only the request id is derived, so callers can pass null or
     * an empty id to get a generated one.
     */
    public LoginRequest(String requestId, Date loginTime, String userId,
            String loginId, String groupId, String ipAddr, String host,
            Device device, int loginStatus, int authType, boolean isSecure,
            int clientType, String clientVersion, String[] answersToRegister,
            String[] challengeAnswers, int challengeChannel) {
        mRequestId = requestId;
        mLoginTime = loginTime;
        mUserId = userId;
        mLoginId = loginId;
        mGroupId = groupId;
        mIpAddress = ipAddr;
        mHost = host;
        mDevice = device;
        mLoginStatus = loginStatus;
        mAuthType = authType;
        mIsSecure = isSecure;
        mClientType = clientType;
        mClientVersion = clientVersion;
        
        mAnswersToRegister = answersToRegister;
        mChallengeAnswers = challengeAnswers;
        mChallengeChannel = challengeChannel;
        
        // generate unique request id if not supplied
        if(StringUtil.isEmpty(mRequestId)) {
            // Generated from the IP address when no id is supplied, so every request carries an id
            // for the tracker log and the response output.
            mRequestId = VCryptCommonUtil.generateUID(mIpAddress);
        }
    }

    public String getRequestId() {
        return mRequestId;
    }

    public Date getLoginTime() {
        return mLoginTime;
    }

    public String getUserId() {
        return mUserId;
    }
    
    /**
     * Set by LoginHelper when the id was missing and a user was found by login id.
     */
    public void setUserId(String uId) {
        mUserId = uId;
    }


    public String getLoginId() {
        return mLoginId;
    }

    public String getGroupId() {
        return mGroupId;
    }

    public String getIpAddress() {
        return mIpAddress;
    }

    public String getHost() {
        return mHost;
    }

    public Device getDevice() {
        return mDevice;
    }

    public int getLoginStatus() {
        return mLoginStatus;
    }

    public int getAuthType() {
        return mAuthType;
    }

    public boolean getIsSecure() {
        return mIsSecure;
    }

    public int getClientType() {
        return mClientType;
    }

    public String getClientVersion() {
        return mClientVersion;
    }

    public String[] getAnswersToRegister() {
        return mAnswersToRegister;
    }

    public String[] getChallengeAnswers() {
        return mChallengeAnswers;
    }
    
    public int getChallengeChannel() {
        return mChallengeChannel;
    }

    public String getSecureCookie() {
        return mSecureCookie;
    }

    /**
     * Filled by LoginHelper from the Device just before logging, so it holds the cookie as sent
     * rather than the one returned.
     */
    public void setSecureCookie(String secureCookie) {
        mSecureCookie = secureCookie;
    }

    public String getDigitalCookie() {
        return mDigitalCookie;
    }

    public void setDigitalCookie(String digitalCookie) {
        mDigitalCookie = digitalCookie;
    }

    /**
     * The index wraps around the array, so any non-negative i is valid: with three answers, i = 4
     * reads element 1. A null or empty array yields an empty string instead of failing.
     */
    public String getAnswerToRegister(int i) {
        return mAnswersToRegister != null && mAnswersToRegister.length >= 1 ? 
            mAnswersToRegister[i % mAnswersToRegister.length] : "";
    }

    /**
     * Wraps the same way, which lets the challenge loop ask for more attempts than answers were
     * given; with answers {"a","b"}, attempts 0 to 3 use a, b, a, b.
     */
    public String getChallengeAnswer(int i) {
        return mChallengeAnswers != null && mChallengeAnswers.length >= 1 ? 
            mChallengeAnswers[i % mChallengeAnswers.length] : "";
    }
    
    // data members
    private String mRequestId = null;
    private Date mLoginTime = null;
    private String mUserId = null;
    private String mLoginId = null;
    private String mGroupId = null;
    private String mIpAddress = null;
    private String mHost = null;
    private Device mDevice = null;
    /**
     * -1 marks status, auth type and client type as unset when the no-argument constructor is
     * used.
     */
    private int mLoginStatus = -1;
    private int mAuthType = -1;
    private boolean mIsSecure = true;
    private int mClientType = -1;
    private String mClientVersion = null;
    private String[] mAnswersToRegister = null;
    private String[] mChallengeAnswers = null;
    private int mChallengeChannel = 1;
    
    // cookies received/sent are needed
    private String mSecureCookie = null;
    private String mDigitalCookie = null;
}
