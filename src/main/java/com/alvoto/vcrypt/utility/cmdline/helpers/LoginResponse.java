/*
 * Gathers the outcome of each step of one login: the cookies returned by the log update, every
 * auth-status update, the pre-auth, post-auth and challenge rule results, and the latest error
 * message. Each list is created on its first add. The action and score getters read the last
 * result of their list, falling back to null or -1 when there is none. LoginHelper fills the
 * object, and isLoginSuccess and the toString methods read it.
 */
package com.alvoto.vcrypt.utility.cmdline.helpers;

import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.common.util.VCryptResponse;
import com.alvoto.vcrypt.tracker.intf.VCryptRulesResult;
import com.alvoto.vcrypt.tracker.util.CookieSet;

import java.util.List;
import java.util.Vector;

public class LoginResponse {
    public LoginResponse() {

    }

    /**
     * Keeps the request so output can show its ids and the cookies it sent.
     */
    public LoginResponse(LoginRequest request) {
        mRequest = request;
    }

    public LoginRequest getRequest() {
        return mRequest;
    }

    public CookieSet getUpdateLogResult() {
        return mUpdateLogResult;
    }

    public void setUpdateLogResult(CookieSet result) {
        mUpdateLogResult = result;
    }

    public List<VCryptResponse> getUpdateAuthStatusResults() {
        return mUpdateAuthStatusResults;
    }

    /**
     * The list stays null until the first add, so getUpdateAuthStatusResults returns null, not an
     * empty list, when no update has succeeded.
     */
    public void addUpdateAuthStatusResult(VCryptResponse result) {
        if (mUpdateAuthStatusResults == null) {
            mUpdateAuthStatusResults = new Vector<VCryptResponse>();
        }
        mUpdateAuthStatusResults.add(result);
    }

    public List<VCryptRulesResult> getPreAuthResults() {
        return mPreAuthResults;
    }

    public void addPreAuthResult(VCryptRulesResult result) {
        if (mPreAuthResults == null) {
            mPreAuthResults = new Vector<VCryptRulesResult>();
        }
        mPreAuthResults.add(result);
    }

    /**
     * The last element is used because challenge rules can run several times; the action is the
     * result string of the most recent run.
     */
    public String getPreAuthAction() {
        if (mPreAuthResults != null && mPreAuthResults.size() > 0) {
            return mPreAuthResults.lastElement().getResult();
        }
        return null;
    }

    /**
     * -1 stands for no pre-auth result, which tells a real score apart from a missing one.
     */
    public int getPreAuthScore() {
        if (mPreAuthResults != null && mPreAuthResults.size() > 0) {
            return mPreAuthResults.lastElement().getScore();
        }
        return -1;
    }

    public String getPostAuthAction() {
        if (mPostAuthResults != null && mPostAuthResults.size() > 0) {
            return mPostAuthResults.lastElement().getResult();
        }
        return null;
    }

    public int getPostAuthScore() {
        if (mPostAuthResults != null && mPostAuthResults.size() > 0) {
            return mPostAuthResults.lastElement().getScore();
        }
        return -1;
    }

    public String getChallengeAction() {
        if (mChallengeResults != null && mChallengeResults.size() > 0) {
            return mChallengeResults.lastElement().getResult();
        }
        return null;
    }

    public int getChallengeScore() {
        if (mChallengeResults != null && mChallengeResults.size() > 0) {
            return mChallengeResults.lastElement().getScore();
        }
        return -1;
    }

    public List<VCryptRulesResult> getPostAuthResults() {
        return mPostAuthResults;
    }

    public void addPostAuthResult(VCryptRulesResult result) {
        if (mPostAuthResults == null) {
            mPostAuthResults = new Vector<VCryptRulesResult>();
        }
        mPostAuthResults.add(result);
    }

    public List<VCryptRulesResult> getChallengeResults() {
        return mChallengeResults;
    }

    public void addChallengeResult(VCryptRulesResult result) {
        if (mChallengeResults == null) {
            mChallengeResults = new Vector<VCryptRulesResult>();
        }
        mChallengeResults.add(result);
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }

    /**
     * Each call replaces the previous message, so only the latest one is kept.
     */
    public void setErrorMsg(String msg) {
        mErrorMsg = msg;
    }

    /**
     * Success means no error message is recorded, as judged by StringUtil.isEmpty; it does not
     * look at the rules results or status codes.
     */
    public boolean isLoginSuccess() {
        return StringUtil.isEmpty(mErrorMsg);
    }

    @Override
    public String toString() {
        StringBuilder str = new StringBuilder();

        return toString(str).toString();
    }

    /**
     * Appends to the caller's builder and returns that builder for chaining. The cookie OUT fields
     * read mUpdateLogResult directly, so it must already be set, as it is once initLogin has
     * succeeded; mRequest must also be non-null.
     */
    public StringBuilder toString(StringBuilder str) {
        String fieldSep = "; ";
        str.append("ReqId: ").append(mRequest.getRequestId());
        str.append(fieldSep);

        str.append("LoginId: ").append(mRequest.getLoginId());
        str.append(fieldSep);

        str.append("UserId: ").append(mRequest.getUserId());
        str.append(fieldSep);

        str.append("SecureCookie-IN: ").append(mRequest.getSecureCookie());
        str.append(fieldSep);

        str.append("SecureCookie-OUT: ").append(
                mUpdateLogResult.getSecureCookie());
        str.append(fieldSep);

        str.append("DigitalCookie-IN: ").append(mRequest.getDigitalCookie());
        str.append(fieldSep);

        str.append("DigitalCookie-OUT: ").append(
                mUpdateLogResult.getDigitalCookie());
        str.append(fieldSep);

        str.append("PreAuthAction: ").append(getPreAuthAction());
        str.append(fieldSep);

        str.append("PreAuthScore: ").append(getPreAuthScore());
        str.append(fieldSep);

        str.append("PostAuthAction: ").append(getPostAuthAction());
        str.append(fieldSep);

        str.append("PostAuthScore: ").append(getPostAuthScore());
        str.append(fieldSep);

        str.append("ChallengeAction: ").append(getChallengeAction());
        str.append(fieldSep);

        str.append("ChallengeScore: ").append(getChallengeScore());

        
        // A list that was never created counts as 0.
        int updateAuthStatusCount =  mUpdateAuthStatusResults != null ? mUpdateAuthStatusResults.size() : 0;
        int challangeCount = mChallengeResults != null ? mChallengeResults.size() : 0;
        str.append(fieldSep);
        str.append("UpdateAuthStatusCount: ").append(updateAuthStatusCount);
        str.append(fieldSep);
        str.append("ChallengeRuntimeCount: ").append(challangeCount);
        
        str.append(fieldSep);
        str.append("ErrorMsg: ").append(mErrorMsg);

        return str;
    }

    // data members
    private LoginRequest mRequest = null;

    /**
     * Set only after the tracker's updateLog returns a cookie set.
     */
    private CookieSet mUpdateLogResult = null;

    private Vector<VCryptResponse> mUpdateAuthStatusResults = null;

    private Vector<VCryptRulesResult> mPreAuthResults = null;

    private Vector<VCryptRulesResult> mPostAuthResults = null;

    private Vector<VCryptRulesResult> mChallengeResults = null;

    private String mErrorMsg = null;
}
