/*
 * Carries a user's cached profile state as untyped Maps and a List: fingerprint, override,
 * action-counter, challenge-question failure and OTP failure cache data, a question map, a
 * registration auth score and a group list. It is a plain container; each setter stores the
 * caller's reference and each getter hands that same reference back, so changes made through
 * either side are shared. It supplies neither audit data nor trace XML, both methods returning
 * null.
 */
package oracle.oaam.server.admin.detail.data;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import oracle.oaam.audit.AuditDataMap;
import oracle.oaam.server.admin.common.data.OARMBaseDTO;
import oracle.oaam.server.admin.trace.TraceData;

public class OARMUserProfileData extends OARMBaseDTO implements Serializable,
                                                                TraceData {
    /**
     * Raw Map and List types, so no key or value types are checked at compile time and casts fall
     * to the reader; every field is null until its setter runs.
     */
    protected Map fingerprintCacheData;
    protected Map overrideCacheData;
    protected Map actionCounterCacheData;
    protected Map challengeQuestionFailureCounterCacheData;
    protected Map otpFailureCounterCacheData;
    protected Map questionMap;
    /**
     * Integer rather than int, so null means no score was set and stays distinct from a score of
     * 0.
     */
    protected Integer registrationAuthScore;
    protected List groupList;

    public Map getOtpFailureCounterCacheData() {
        return otpFailureCounterCacheData;
    }

    public void setOtpFailureCounterCacheData(Map otpFailureCounterCacheData) {
        this.otpFailureCounterCacheData = otpFailureCounterCacheData;
    }

    public OARMUserProfileData() {
    }

    /**
     * Returns null rather than an empty AuditDataMap, so any caller auditing this record must
     * check for null before using the result.
     */
    public AuditDataMap getAuditDataMap() {
        return null;
    }

    public String getTraceDataXml() {
        return null;
    }

    public void setFingerprintCacheData(Map fingerprintCacheData) {
        this.fingerprintCacheData = fingerprintCacheData;
    }

    public Map getFingerprintCacheData() {
        return fingerprintCacheData;
    }

    public void setOverrideCacheData(Map overrideCacheData) {
        this.overrideCacheData = overrideCacheData;
    }

    public Map getOverrideCacheData() {
        return overrideCacheData;
    }

    public void setActionCounterCacheData(Map actionCounterCacheData) {
        this.actionCounterCacheData = actionCounterCacheData;
    }

    public Map getActionCounterCacheData() {
        return actionCounterCacheData;
    }

    public void setChallengeQuestionFailureCounterCacheData(Map challengeQuestionFailureCounterCacheData) {
        this.challengeQuestionFailureCounterCacheData =
                challengeQuestionFailureCounterCacheData;
    }

    public Map getChallengeQuestionFailureCounterCacheData() {
        return challengeQuestionFailureCounterCacheData;
    }

    public void setQuestionMap(Map questionMap) {
        this.questionMap = questionMap;
    }

    public Map getQuestionMap() {
        return questionMap;
    }

    public Integer getRegistrationAuthScore() {
        return registrationAuthScore;
    }

    public void setRegistrationAuthScore(Integer registrationAuthScore) {
        this.registrationAuthScore = registrationAuthScore;
    }

    public void setGroupList(List groupList) {
        this.groupList = groupList;
    }

    public List getGroupList() {
        return groupList;
    }
}
