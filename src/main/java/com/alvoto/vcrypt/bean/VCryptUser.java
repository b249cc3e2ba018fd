/*
 * Maps one row of VCRYPT_USERS to a persistent entity. Its key comes from sequence V_USERS_SEQ,
 * one value per insert, and its password and PIN columns pass through the Password converter
 * whenever they are written to or read from the database. Field initializers and the constructor
 * give a new instance type USER_USER, auth type AUTH_TYPE_VCRYPT and status
 * STATUS_PENDING_ACTIVATION. Password, PIN, image, phrase and question status codes start at 1,
 * and the create, update, status, password and PIN update times start at construction time. The
 * getters and setters do no checking and keep no timestamps in step, so callers that change data
 * must set the matching time fields themselves. Because cache hits are disabled, lookups go to the
 * database instead of returning a cached copy by key.
 */
package com.alvoto.vcrypt.bean;

import com.alvoto.common.toplink.TOPLinkPasswordAttributeTransformer;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.eclipse.persistence.annotations.Cache;
import org.eclipse.persistence.annotations.Convert;
import org.eclipse.persistence.annotations.Converter;

/**
 * @class  VCryptUser
 * @brief  An individual/user in VCrypt user management module
 *
 * @stereotype entity
 */
@Entity
@Cache(disableHits=true)
@Table(name="VCRYPT_USERS")
public class VCryptUser extends AlvotoBaseBean implements Serializable  
{
    //
    // User type codes.
    //
    public static final int USER_USER = 1;

    //
    // Auth type codes.
    //
	public static final int AUTH_TYPE_NORMAL = 1;
    /**
     * Default auth type for new users. These ints are stored as-is in AUTH_TYPE_CODE, so changing
     * a value would change the meaning of rows already saved.
     */
    public static final int AUTH_TYPE_VCRYPT = 2;
    /**
     * No method in this class checks authType before the personalization fields (imagePath,
     * personalNote, phraseLocaleId, imageStatus, phraseStatus) are read or set.
     */
    public static final int AUTH_TYPE_PERSONALIZED_VCRYPT = 3;

    //
    // Status codes.
    //
    public static final int STATUS_PENDING_ACTIVATION = 1;
    /**
     * User status codes differ from VCryptUserGroup's: there, 1 means active, while here 1 means
     * pending activation and 2 means active. Compare only against the constants of the matching
     * class.
     */
    public static final int STATUS_ACTIVE = 2;
    public static final int STATUS_DISABLED = 3;
    /**
     * Deletion is recorded only as this value in USER_STATUS_CODE; nothing in this class removes
     * the row.
     */
    public static final int STATUS_DELETED = 4;

    //
    // Unique user Id, auto-generated.
    //
    @SequenceGenerator(name = "V_USERS_SEQ", allocationSize=1)
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "V_USERS_SEQ")
    @Column(name="USER_ID")
    protected Long userId;

    //
    // User Id in external user database.
    //
    @Column(name="EXT_USER_ID")
    protected String externalUserId;
    
    //
    // Login Id that user types during login, which may be different from userId.
    //
    @Column(name="LOGIN_ID")
    protected String loginId;
    
    //
    // Containing group Id.
    //
    @Column(name="GROUP_ID")
    protected Long groupId;
    
    //
    // Global account Id.
    //
    @Column(name="ACCT_ID")
    protected Long acctId;
    
    //
    // User name.
    //
    @Column(name="USER_NAME")
    protected String userName;

    //
    // User's email address, optional.
    //
    @Column(name="USER_EMAIL")
    protected String userEmail;

    //
    // User password.
    //
    @Converter(
        name="Password",
        converterClass=TOPLinkPasswordAttributeTransformer.class
    )
    @Convert("Password")
    @Column(name="PASSWORD")
    protected String password;

    //
    // User PIN, optional.
    //
    @Converter(
        name="Password",
        converterClass=TOPLinkPasswordAttributeTransformer.class
    )
    @Convert("Password")
    @Column(name="PIN")
    protected String pin;
    
    //
    // Time at which user is created.
    //
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name="CREATE_TIME")
    protected Date createTime = new Date();
    
    //
    // Time at which any user data is last updated.
    //
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name="UPDATE_TIME")
    protected Date updateTime = new Date();
    
    //
    // Time at which user status is last updated.
    //
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name="STATUS_UPDATE_TIME")
    protected Date statusUpdateTime = new Date();
    
    //
    // User type.
    //
    @Column(name="USER_TYPE_CODE")
    protected int userType = VCryptUser.USER_USER;
    
    //
    // Authentication mode.
    //
    @Column(name="AUTH_MODE_CODE")
    protected int authMode;

    //
    // Authentication type.
    //
    @Column(name="AUTH_TYPE_CODE")
    protected int authType = VCryptUser.AUTH_TYPE_VCRYPT;

    //
    // User status.
    //
    @Column(name="USER_STATUS_CODE")
    protected int status = VCryptUser.STATUS_PENDING_ACTIVATION;
    
    //
    // Whether PIN is enabled.
    //
    @Column(name="IS_PIN_ENABLED")
    protected boolean isPinEnabled = false;
    
    //
    // ADA flag.
    //
    @Column(name="IS_ADA")
    protected boolean isADA = false;
    
    //
    // Indicating that user's online access is locked.
    //
    @Column(name="IS_LOCKED")
    protected boolean isLocked = false;
    
    //
    // The time when the user was locked.
    //
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name="LOCKED_TIME")
    protected Date lockedTime;
    
    //
    // Status of this user's password.
    //
    @Column(name="PASSWORD_STATUS")
    protected int passwordStatus = 1;

    //
    // The time when password was last updated.
    //
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name="PASSWORD_UPDATE_TIME")
    protected Date passwordUpdateTime = new Date();
    
    //
    // Password history.
    //
    @Column(name="PASSWORD_HISTORY")
    protected String passwordHistory;

    //
    // Status of this user's PIN.
    //
    @Column(name="PIN_STATUS")
    protected int pinStatus = 1;

    //
    // The time when PIN was last updated.
    //
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name="PIN_UPDATE_TIME")
    protected Date pinUpdateTime = new Date();
    
    //
    // PIN history.
    //
    @Column(name="PIN_HISTORY")
    protected String pinHistory;
    
    //
    // Personalized image path name, optional.
    //
    @Column(name="IMAGE_PATH")
    protected String imagePath;
    
    //
    // Personalized note for personalized vcrypt user, optional.
    //
    @Column(name="PERSONAL_NOTE")
    protected String personalNote;
    
    //
    // Personalized image status.
    //
    @Column(name="IMAGE_STATUS")
    protected int imageStatus = 1;
    
    //
    // Personalized phrase status.
    //
    @Column(name="PHRASE_STATUS")
    protected int phraseStatus = 1;

    //
    // Question status.
    //
    @Column(name="QUESTION_STATUS")
    protected int questionStatus = 1;

    //
    // Current Question and Answer Id.
    //
    @Column(name="CURRENT_QA_ID")
    protected Long currentQAId;

    //
    // Default locale Id.
    //
    @Column(name="DEFAULT_LOCALE_ID")
    protected Long defaultLocaleId;
    
    //
    // Locale Id for the personalized phrase, optional.
    //
    @Column(name="PHRASE_LOCALE_ID")
    protected Long phraseLocaleId;
    
    //
    // Notes for this user, optional.
    //
    @Column(name="NOTES")
    protected String notes;
	
	/**
     * Constructor.
     */
    public VCryptUser() {
		// Repeats the field initializers, so a new user starts as USER_USER, VCrypt
		// authentication, pending activation. When JPA loads a row, it overwrites these with the
		// stored column values after construction.
		userType = VCryptUser.USER_USER;
        authType = VCryptUser.AUTH_TYPE_VCRYPT;
        status = VCryptUser.STATUS_PENDING_ACTIVATION;
    }
    
    //
    // Accessors & modifiers for all member variables.
    //
    public void setUserId(Long userId) { this.userId = userId; }
    
    /**
     * Null until the persistence provider assigns a value from V_USERS_SEQ at persist time, unless
     * setUserId was called first.
     */
    public Long getUserId() { return userId; }

    /**
     * Lets AlvotoBaseBean code treat the sequence-generated userId as this entity's key without
     * knowing the field name.
     */
    @Override
    public Long getPKId() { return getUserId(); }

    public void setExternalUserId(String externalUserId) { this.externalUserId = externalUserId; }
    
    public String getExternalUserId() { return externalUserId; }
    
    /**
     * Holds the name typed at login, which is kept apart from both userId and externalUserId; none
     * of the three is derived from another here.
     */
    public void setLoginId(String loginId) { this.loginId = loginId; }

    public String getLoginId() { return loginId; }
    
    public void setGroupId(Long groupId) { this.groupId = groupId; }
    
    public Long getGroupId() { return groupId; }
    
    public void setAcctId(Long acctId) { this.acctId = acctId; }

    public Long getAcctId() { return acctId; }
    
    public void setUserName(String userName) { this.userName = userName; }
    
    public String getUserName() { return userName; }
    
    public void setUserEmail(String userEmail) { this.userEmail = userEmail; }
    
    public String getUserEmail() { return userEmail; }
    
    /**
     * Stores the value exactly as given. Conversion to and from the PASSWORD column happens in the
     * Password converter at persist and load time, not in this setter.
     */
    public void setPassword(String password) { this.password = password; }
    
    public String getPassword() { return password; }

    /**
     * Goes through the same Password converter as the password. Setting a PIN does not change
     * isPinEnabled, which callers must set on their own.
     */
    public void setPin(String pin) { this.pin = pin; }
    
    public String getPin() { return pin; }

    public void setCreateTime(Date createTime) { this.createTime = createTime; }
    
    public Date getCreateTime() { return createTime; }
    
    /**
     * No setter in this class refreshes updateTime, so code that changes user data must set it
     * explicitly.
     */
    public void setUpdateTime(Date updateTime) { this.updateTime = updateTime; }
    
    public Date getUpdateTime() { return updateTime; }

    public void setStatusUpdateTime(Date statusUpdateTime) { this.statusUpdateTime = statusUpdateTime; }
    
    public Date getStatusUpdateTime() { return statusUpdateTime; }

    public void setUserType(int userType) { this.userType = userType; }
    
    public int getUserType() { return userType; }
    
    public void setAuthMode(int authMode) { this.authMode = authMode; }
    
    public int getAuthMode() { return authMode; }
    
    public void setAuthType(int authType) { this.authType = authType; }
    
    public int getAuthType() { return authType; }
    
    /**
     * Changing status leaves statusUpdateTime as it was; callers keep the two in step.
     */
    public void setStatus(int status) { this.status = status; }
    
    public int getStatus() { return status; }
    
    public void setIsPinEnabled(boolean isPinEnabled) { this.isPinEnabled = isPinEnabled; }

    public boolean getIsPinEnabled() { return isPinEnabled; }
    
    public void setIsADA(boolean isADA) { this.isADA = isADA; }

    public boolean getIsADA() { return isADA; }
    
    /**
     * Locking or unlocking here leaves lockedTime untouched, so a cleared lock keeps its old
     * timestamp unless callers reset it.
     */
    public void setIsLocked(boolean isLocked) { this.isLocked = isLocked; }

    public boolean getIsLocked() { return isLocked; }
    
    public void setLockedTime(Date lockedTime) { this.lockedTime = lockedTime; }
    
    public Date getLockedTime() { return lockedTime; }

    /**
     * No constants are defined for password status. The default of 1 is the only value this class
     * sets, and any int is accepted.
     */
    public void setPasswordStatus(int passwordStatus) { this.passwordStatus = passwordStatus; }
    
    public int getPasswordStatus() { return passwordStatus; }

    public void setPasswordUpdateTime(Date passwordUpdateTime) { this.passwordUpdateTime = passwordUpdateTime; }
    
    public Date getPasswordUpdateTime() { return passwordUpdateTime; }

    /**
     * Unlike password and PIN, the history column has no converter and is stored exactly as the
     * string given.
     */
    public void setPasswordHistory(String passwordHistory) { this.passwordHistory = passwordHistory; }
    
    public String getPasswordHistory() { return passwordHistory; }
    
    public void setPinStatus(int pinStatus) { this.pinStatus = pinStatus; }
    
    public int getPinStatus() { return pinStatus; }

    public void setPinUpdateTime(Date pinUpdateTime) { this.pinUpdateTime = pinUpdateTime; }
    
    public Date getPinUpdateTime() { return pinUpdateTime; }

    /**
     * Like passwordHistory, stored without the Password converter.
     */
    public void setPinHistory(String pinHistory) { this.pinHistory = pinHistory; }
    
    public String getPinHistory() { return pinHistory; }
    
    public void setImagePath(String imagePath) { this.imagePath = imagePath; }
    
    public String getImagePath() { return imagePath; }

    public void setPersonalNote(String personalNote) { this.personalNote = personalNote; }
    
    public String getPersonalNote() { return personalNote; }
    
    public void setImageStatus(int imageStatus) { this.imageStatus = imageStatus; }
    
    public int getImageStatus() { return imageStatus; }
    
    public void setPhraseStatus(int phraseStatus) { this.phraseStatus = phraseStatus; }
    
    public int getPhraseStatus() { return phraseStatus; }

    public void setQuestionStatus(int questionStatus) { this.questionStatus = questionStatus; }
    
    public int getQuestionStatus() { return questionStatus; }

    public void setCurrentQAId(Long currentQAId) { this.currentQAId = currentQAId; }
    
    public Long getCurrentQAId() { return currentQAId; }

    public void setDefaultLocaleId(Long defaultLocaleId) { this.defaultLocaleId = defaultLocaleId; }

    public Long getDefaultLocaleId() { return defaultLocaleId; }
    
    public void setPhraseLocaleId(Long phraseLocaleId) { this.phraseLocaleId = phraseLocaleId; }

    public Long getPhraseLocaleId() { return phraseLocaleId; }

    public void setNotes(String notes) { this.notes = notes; }
    
    public String getNotes() { return notes; }
    
    /**
     * To string.
     */
    @Override
    public String toString()
    {
        // Joins every field in declaration order as name={value} followed by a space, so a null
        // reference prints as "null". For example, password "abc12" appears as
        // password={***length=5***}.
        String str = "";
        str += "userId={" + userId + "} ";
        str += "externalUserId={" + externalUserId + "} ";
        str += "loginId={" + loginId + "} ";
        str += "groupId={" + groupId + "} ";
        str += "acctId={" + acctId + "} ";
        str += "userName={" + userName + "} ";
        str += "userEmail={" + userEmail + "} ";
        // Only the length is printed. A null password and an empty one both show length 0, so the
        // output cannot tell the two apart.
        str += "password={" + "***length=" + (password == null ? 0 : password.length()) + "***" + "} ";
        // Same masking as the password: for example, a 4-character PIN prints as
        // pin={***length=4***}.
        str += "pin={" + "***length=" + (pin == null ? 0 : pin.length()) + "***" + "} ";
        str += "createTime={" + createTime + "} ";
        str += "updateTime={" + updateTime + "} ";
        str += "statusUpdateTime={" + statusUpdateTime + "} ";
        str += "userType={" + userType + "} ";
        str += "authMode={" + authMode + "} ";
        str += "authType={" + authType + "} ";
        str += "status={" + status + "} ";
        str += "isPinEnabled={" + isPinEnabled + "} ";
        str += "isADA={" + isADA + "} ";
        str += "isLocked={" + isLocked + "} ";
        str += "lockedTime={" + lockedTime + "} ";
        str += "passwordStatus={" + passwordStatus + "} ";
        str += "passwordUpdateTime={" + passwordUpdateTime + "} ";
        // History strings are masked the same way as the password and PIN: length only.
        str += "passwordHistory={" + "***length=" + (passwordHistory == null ? 0 : passwordHistory.length()) + "***" + "} ";
        str += "pinStatus={" + pinStatus + "} ";
        str += "pinUpdateTime={" + pinUpdateTime + "} ";
        // Masked like passwordHistory, so only the number of characters in the stored history is
        // shown.
        str += "pinHistory={" + "***length=" + (pinHistory == null ? 0 : pinHistory.length()) + "***" + "} ";
        str += "imagePath={" + imagePath + "} ";
        // Personal note and notes are printed in full, unlike the masked secret fields.
        str += "personalNote={" + personalNote + "} ";
        str += "imageStatus={" + imageStatus + "} ";
        str += "phraseStatus={" + phraseStatus + "} ";
        str += "questionStatus={" + questionStatus + "} ";
        str += "currentQAId={" + currentQAId + "} ";
        str += "defaultLocaleId={" + defaultLocaleId + "} ";
        str += "phraseLocaleId={" + phraseLocaleId + "} ";
        str += "notes={" + notes + "} ";
        // The result ends with a trailing space after notes={...}.
        return str;
    }

}
