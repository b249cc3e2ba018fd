/*
 * Carries one user's account record: identifiers, group and account, contact data, password and
 * PIN with their histories and statuses, lock state, image, phrase and question state, locale ids
 * and one-time-password status entries. The constructor fills every field at once, trimming each
 * string; afterwards only the lock flag and time, the OTP list and the attached profile data can
 * be changed. Several getters unbox Long fields, so their values must be set. getTraceDataXml
 * exposes just the user id, external id and group id.
 */
package oracle.oaam.server.admin.common.data;

import com.alvoto.vcrypt.common.util.VCryptCommonUtil;

import java.io.Serializable;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import oracle.oaam.server.admin.detail.data.OARMUserProfileData;
import oracle.oaam.server.admin.trace.TraceData;

public class OARMUser implements Serializable, TraceData {
    
    protected long userId;
    protected String externalUserId;
    protected String loginId;
    protected long groupId;
    protected long acctId;
    protected String userName;
    protected String userEmail;
    protected String password;
    protected String pin;
    protected Date createTime;
    protected Date updateTime;
    protected Date statusUpdateTime;

    protected int userType;
    protected int authMode;
    protected int authType;

    protected int status;
    protected boolean isPinEnabled;
    protected boolean isADA;
    protected boolean isLocked;

    protected Date lockedTime;
    protected int passwordStatus;
    protected Date passwordUpdateTime;
    protected String passwordHistory;
    protected int pinStatus;
    protected Date pinUpdateTime;
    protected String pinHistory;
    protected String imagePath;
    protected String personalNote;
    protected int imageStatus;
    protected int phraseStatus;
    protected int questionStatus;

    /**
     * Stored as a Long and may be null, but getCurrentQuestionId unboxes it to long, which throws
     * NullPointerException while it is null.
     */
    protected Long currentQAId;

    /**
     * Both locale ids are nullable Longs, yet their getters return long, so each must be non-null
     * before it is read.
     */
    protected Long defaultLocaleId;
    protected Long phraseLocaleId;

    protected String notes;

    /**
     * May be null; getOtpStatusDataList returns an empty list in that case.
     */
    protected List<OARMOTPStatusData> otpStatusDataList;
    
    /**
     * Not set by the constructor; stays null until setOarmUserProfileData is called.
     */
    private OARMUserProfileData oarmUserProfileData;

    /**
     * Constructor with initializing all parameters.
     */
    public OARMUser(Long userId, String externalUserId, String loginId, Long groupId, Long acctId,
            String userName, String userEmail, String password, String pin, Date createTime,
            Date updateTime, Date statusUpdateTime, int userType, int authMode, int authType,
            int status, boolean isPinEnabled, boolean isADA, boolean isLocked, Date lockedTime,
            int passwordStatus, Date passwordUpdateTime, String passwordHistory, int pinStatus,
            Date pinUpdateTime, String pinHistory, String imagePath, String personalNote,
            int imageStatus, int phraseStatus, int questionStatus, Long currentQAId,
            Long defaultLocaleId, Long phraseLocaleId,
            List<OARMOTPStatusData> otpStatusDataList, String notes) {

        // userId, groupId and acctId arrive as Long and are unboxed into primitive fields, so
        // passing null for any of them throws NullPointerException.
        this.userId = userId;
        // Every String argument is trimmed, with null kept as null; dates, ints, booleans and the
        // other Long ids are stored as given.
        this.externalUserId = externalUserId == null ? null : externalUserId.trim();
        this.loginId = loginId == null ? null : loginId.trim();
        this.groupId = groupId;
        this.acctId = acctId;
        this.userName = userName == null ? null : userName.trim();
        this.userEmail = userEmail == null ? null : userEmail.trim();
        this.password = password == null ? null : password.trim();
        this.pin = pin == null ? null : pin.trim();
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.statusUpdateTime = statusUpdateTime;
        this.userType = userType;
        this.authMode = authMode;
        this.authType = authType;
        this.status = status;
        this.isPinEnabled = isPinEnabled;
        this.isADA = isADA;
        this.isLocked = isLocked;
        this.lockedTime = lockedTime;
        this.passwordStatus = passwordStatus;
        this.passwordUpdateTime = passwordUpdateTime;
        this.passwordHistory = passwordHistory == null ? null : passwordHistory.trim();
        this.pinStatus = pinStatus;
        this.pinUpdateTime = pinUpdateTime;
        this.pinHistory = pinHistory == null ? null : pinHistory.trim();
        this.imagePath = imagePath == null ? null : imagePath.trim();
        this.personalNote = personalNote == null ? null : personalNote.trim();
        this.imageStatus = imageStatus;
        this.phraseStatus = phraseStatus;
        this.questionStatus = questionStatus;
        this.currentQAId = currentQAId;
        this.defaultLocaleId = defaultLocaleId;
        this.phraseLocaleId = phraseLocaleId;
        // The caller's list reference is kept, not copied, so later changes the caller makes to
        // that list show up here.
        this.otpStatusDataList = otpStatusDataList;
        this.notes = notes == null ? null : notes.trim();
    }

    public String getExternalUserId() {
        return externalUserId;
    }

    public String getLoginId() {
        return loginId;
    }

    public long getGroupId() {
        return groupId;
    }

    public long getAcctId() {
        return acctId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public String getPassword() {
        return password;
    }

    public String getPin() {
        return pin;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public Date getStatusUpdateTime() {
        return statusUpdateTime;
    }

    public int getUserType() {
        return userType;
    }

    public int getAuthMode() {
        return authMode;
    }

    public int getAuthType() {
        return authType;
    }

    public int getStatus() {
        return status;
    }

    public Date getLockedTime() {
        return lockedTime;
    }

    public void setLockedTime(Date lockedTime) {
        this.lockedTime = lockedTime;
    }

    public int getPasswordStatus() {
        return passwordStatus;
    }

    public Date getPasswordUpdateTime() {
        return passwordUpdateTime;
    }

    public String getPasswordHistory() {
        return passwordHistory;
    }

    public int getPinStatus() {
        return pinStatus;
    }

    public Date getPinUpdateTime() {
        return pinUpdateTime;
    }

    public String getPinHistory() {
        return pinHistory;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getPersonalNote() {
        return personalNote;
    }

    public int getImageStatus() {
        return imageStatus;
    }

    public int getPhraseStatus() {
        return phraseStatus;
    }

    public int getQuestionStatus() {
        return questionStatus;
    }

    /**
     * Unboxes currentQAId; throws NullPointerException when it is null, so callers need a current
     * question id to be present.
     */
    public long getCurrentQuestionId() {
        return currentQAId;
    }

    /**
     * Same unboxing as getCurrentQuestionId: a null defaultLocaleId throws NullPointerException,
     * and getPhraseLocaleId below behaves the same way for phraseLocaleId.
     */
    public long getDefaultLocaleId() {
        return defaultLocaleId;
    }

    public long getPhraseLocaleId() {
        return phraseLocaleId;
    }

    public void setOtpStatusDataList(List<OARMOTPStatusData> otpStatusDataList) {
        this.otpStatusDataList = otpStatusDataList;
    }

    public List<OARMOTPStatusData> getOtpStatusDataList() {
        // Null is reported as Collections.emptyList(), so callers can iterate without a null
        // check, but adding to that result throws UnsupportedOperationException.
        if(otpStatusDataList == null) {
            return Collections.emptyList();
        }
        return otpStatusDataList;
    }

    public String getNotes() {
        return notes;
    }
    
    public void setOarmUserProfileData(OARMUserProfileData oarmUserProfileData) {
        this.oarmUserProfileData = oarmUserProfileData;
    }

    public OARMUserProfileData getOarmUserProfileData() {
        return oarmUserProfileData;
    }

    /**
     * With setLockedTime, the only way to change lock state after construction; the two are
     * independent, so setting the flag does not stamp a locked time.
     */
    public void setIsLocked(boolean isLocked) {
        this.isLocked = isLocked;
    }

    public boolean getIsLocked() {
        return isLocked;
    }

    @Override
    public String getTraceDataXml() {
        StringBuffer buffer = new StringBuffer();
        // Only the user id, external id and group id go into the trace; the password, PIN and
        // their histories are never written to it.
        buffer.append(VCryptCommonUtil.getXmlElement("userId", userId));
        buffer.append(VCryptCommonUtil.getXmlElement("externalUserId", getExternalUserId()));
        buffer.append(VCryptCommonUtil.getXmlElement("groupId", getGroupId()));
        return VCryptCommonUtil.getXmlElement("OARMUser", buffer).toString();
    }

}
