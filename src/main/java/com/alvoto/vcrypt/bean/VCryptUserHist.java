/*
 * Persistent snapshot of a VCryptUser row, stored in VCRYPT_USERS_HIST under its own
 * sequence-generated LOG_ID. The copying constructor takes each user field from the parent and
 * stamps fromTime with the current time while leaving toTime null. The record of who made the
 * change and from where (accessLoginId, accessIPAddress) is left null by that constructor and
 * comes only from its setters. Mapping is by field annotations, so the getters and setters are
 * plain JavaBean accessors that play no part in which column a value lands in. toString prints
 * every field but shows only the lengths of the password, the PIN and their histories.
 */
package com.alvoto.vcrypt.bean;

import com.alvoto.common.toplink.TOPLinkIPAttributeTransformer;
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
 * A version of VCryptUser with additional log information.
 * Used to track any changes to a VCryptUser record.
 *
 */
@Entity
@Cache(disableHits=true)
@Table(name="VCRYPT_USERS_HIST")
public class VCryptUserHist extends AlvotoBaseBean implements Serializable {

    @SequenceGenerator(name="V_USERS_HIST_SEQ",allocationSize=1)
    @Id
    @GeneratedValue(strategy=GenerationType.AUTO, generator="V_USERS_HIST_SEQ")
    @Column(name="LOG_ID")
    protected Long logId;

    /**
     * Start of the period this snapshot covers; the copying constructor sets it to the moment of
     * construction, and TIMESTAMP keeps both date and time.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name="FROM_TIME")
    protected Date fromTime;

    /**
     * End of the period; the copying constructor sets it to null explicitly, so it changes only
     * through setToTime.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name="TO_TIME")
    protected Date toTime;

    /**
     * Login of the account behind the change; it is not taken from the parent and is set only
     * through setAccessLoginId.
     */
    @Column(name="ACCESS_LOGIN_ID")
    protected String accessLoginId;

    /**
     * Read and written through the converter named "IP Address", whose class converts between this
     * String and the ACCESS_IP_ADDR column on each load and store. Like accessLoginId, it is not
     * filled from the parent.
     */
    @Converter(name="IP Address",converterClass=TOPLinkIPAttributeTransformer.class)
    @Convert("IP Address")
    @Column(name="ACCESS_IP_ADDR")
    protected String  accessIPAddress;

    /**
     * The columns from here down mirror the parent user and are filled one for one by the copying
     * constructor.
     */
    @Column(name="USER_ID")
    protected Long userId;

    @Column(name="EXT_USER_ID")
    protected String externalUserId;

    @Column(name="LOGIN_ID")
    protected String loginId;

    @Column(name="GROUP_ID")
    protected Long groupId;

    @Column(name="ACCT_ID")
    protected Long acctId;

    @Column(name="USER_NAME")
    protected String userName;

    @Column(name="USER_EMAIL")
    protected String userEmail;

    /**
     * Both password and pin refer by name to the "Password" converter, so one converter class
     * handles both columns, and the stored value is whatever that class produces from the field.
     */
    @Converter(name="Password",converterClass=TOPLinkPasswordAttributeTransformer.class)
    @Convert("Password")
    @Column(name="PASSWORD")
    protected String password;

    @Converter(name="Password",converterClass=TOPLinkPasswordAttributeTransformer.class)
    @Convert("Password")
    @Column(name="PIN")
    protected String pin;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name="STATUS_UPDATE_TIME")
    protected Date statusUpdateTime;

    /**
     * Stored as plain int codes with no range check in this class; they stay at 0 when the no-arg
     * constructor is used and nothing sets them.
     */
    @Column(name="USER_TYPE_CODE")
    protected int userType;

    @Column(name="AUTH_MODE_CODE")
    protected int authMode;

    @Column(name="AUTH_TYPE_CODE")
    protected int authType;

    @Column(name="USER_STATUS_CODE")
    protected int status;

    /**
     * These flags default to false for the no-arg constructor; the copying constructor overwrites
     * them with the parent's values.
     */
    @Column(name="IS_PIN_ENABLED")
    protected boolean isPinEnabled = false;

    @Column(name="IS_ADA")
    protected boolean isADA = false;

    @Column(name="IS_LOCKED")
    protected boolean isLocked = false;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name="LOCKED_TIME")
    protected Date lockedTime;

    @Column(name="PASSWORD_STATUS")
    protected int passwordStatus;

    /**
     * This defaults to the construction time only under the no-arg constructor; the copying
     * constructor replaces it with whatever the parent holds.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name="PASSWORD_UPDATE_TIME")
    protected Date passwordUpdateTime = new Date();

    /**
     * Held as a single String column; toString reports only its length.
     */
    @Column(name="PASSWORD_HISTORY")
    protected String passwordHistory;

    @Column(name="PIN_STATUS")
    protected int pinStatus;

    /**
     * Defaults the same way as passwordUpdateTime: the construction time for the no-arg
     * constructor, the parent's value for the copying one.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name="PIN_UPDATE_TIME")
    protected Date pinUpdateTime = new Date();

    @Column(name="PIN_HISTORY")
    protected String pinHistory;

    @Column(name="IMAGE_PATH")
    protected String imagePath;

    @Column(name="PERSONAL_NOTE")
    protected String personalNote;

    @Column(name="IMAGE_STATUS")
    protected int imageStatus;

    @Column(name="PHRASE_STATUS")
    protected int phraseStatus;

    @Column(name="QUESTION_STATUS")
    protected int questionStatus;

    /**
     * The Long ids here default to null, unlike the int codes above, which default to 0.
     */
    @Column(name="CURRENT_QA_ID")
    protected Long currentQAId;

    @Column(name="DEFAULT_LOCALE_ID")
    protected Long defaultLocaleId;

    @Column(name="PHRASE_LOCALE_ID")
    protected Long phraseLocaleId;

    @Column(name="NOTES")
    protected String notes;

    /**
     * No-arg constructor that JPA needs to instantiate entities when loading rows. It leaves
     * fromTime and toTime null and the two update times at the construction time.
     */
    public VCryptUserHist() {
    }

    /**
     * Reads the parent's fields directly, which compiles because VCryptUser is in this package; a
     * null parent throws NullPointerException on the first assignment. Object fields are copied by
     * reference, so a Date here is the same instance the parent holds, not a duplicate. A field
     * later added to VCryptUser is not captured until a matching line is added here.
     */
    public VCryptUserHist(VCryptUser parent) {
        userId = parent.userId;
        externalUserId = parent.externalUserId;
        loginId = parent.loginId;
        groupId = parent.groupId;
        acctId = parent.acctId;
        userName = parent.userName;
        userEmail = parent.userEmail;
        password = parent.password;
        pin = parent.pin;
        statusUpdateTime = parent.statusUpdateTime;
        userType = parent.userType;
        authMode = parent.authMode;
        authType = parent.authType;
        status = parent.status;
        isPinEnabled = parent.isPinEnabled;
        isADA = parent.isADA;
        isLocked = parent.isLocked;
        lockedTime = parent.lockedTime;
        passwordStatus = parent.passwordStatus;
        passwordUpdateTime = parent.passwordUpdateTime;
        passwordHistory = parent.passwordHistory;
        pinStatus = parent.pinStatus;
        pinUpdateTime = parent.pinUpdateTime;
        pinHistory = parent.pinHistory;
        imagePath = parent.imagePath;
        personalNote = parent.personalNote;
        imageStatus = parent.imageStatus;
        phraseStatus = parent.phraseStatus;
        questionStatus = parent.questionStatus;
        currentQAId = parent.currentQAId;
        defaultLocaleId = parent.defaultLocaleId;
        phraseLocaleId = parent.phraseLocaleId;
        notes = parent.notes;

        // Stamps the snapshot's start with the current time and leaves its end unset.
        fromTime = new Date();
        toTime = null;
    }

    public void setLogId(Long logId) { this.logId=logId; }
    public Long getLogId() { return logId; }

    public void setFromTime(Date fromTime) {
        this.fromTime = fromTime;
    }

    public Date getFromTime() {
        return fromTime;
    }

    public void setToTime(Date toTime) {
        this.toTime = toTime;
    }

    public Date getToTime() {
        return toTime;
    }

    public void setAccessLoginId(String accessLoginId) {
        this.accessLoginId = accessLoginId;
    }

    public String getAccessLoginId() {
        return accessLoginId;
    }

    public void setAccessIPAddress(String accessIPAddress) {
        this.accessIPAddress = accessIPAddress;
    }

    public String getAccessIPAddress() {
        return accessIPAddress;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setExternalUserId(String externalUserId) {
        this.externalUserId = externalUserId;
    }

    public String getExternalUserId() {
        return externalUserId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public Long getGroupId() {
        return groupId;
    }

    public void setAcctId(Long acctId) {
        this.acctId = acctId;
    }

    public Long getAcctId() {
        return acctId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getPin() {
        return pin;
    }

    public void setStatusUpdateTime(Date statusUpdateTime) {
        this.statusUpdateTime = statusUpdateTime;
    }

    public Date getStatusUpdateTime() {
        return statusUpdateTime;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getUserType() {
        return userType;
    }

    public void setAuthMode(int authMode) {
        this.authMode = authMode;
    }

    public int getAuthMode() {
        return authMode;
    }

    public void setAuthType(int authType) {
        this.authType = authType;
    }

    public int getAuthType() {
        return authType;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    /**
     * The boolean accessors use the getIs prefix rather than is; because mapping is by field, this
     * naming has no effect on persistence.
     */
    public void setIsPinEnabled(boolean isPinEnabled) {
        this.isPinEnabled = isPinEnabled;
    }

    public boolean getIsPinEnabled() {
        return isPinEnabled;
    }

    public void setIsADA(boolean isADA) {
        this.isADA = isADA;
    }

    public boolean getIsADA() {
        return isADA;
    }

    public void setIsLocked(boolean isLocked) {
        this.isLocked = isLocked;
    }

    public boolean getIsLocked() {
        return isLocked;
    }

    public void setLockedTime(Date lockedTime) {
        this.lockedTime = lockedTime;
    }

    public Date getLockedTime() {
        return lockedTime;
    }

    public void setPasswordStatus(int passwordStatus) {
        this.passwordStatus = passwordStatus;
    }

    public int getPasswordStatus() {
        return passwordStatus;
    }

    public void setPasswordUpdateTime(Date passwordUpdateTime) {
        this.passwordUpdateTime = passwordUpdateTime;
    }

    public Date getPasswordUpdateTime() {
        return passwordUpdateTime;
    }

    public void setPasswordHistory(String passwordHistory) {
        this.passwordHistory = passwordHistory;
    }

    public String getPasswordHistory() {
        return passwordHistory;
    }

    public void setPinStatus(int pinStatus) {
        this.pinStatus = pinStatus;
    }

    public int getPinStatus() {
        return pinStatus;
    }

    public void setPinUpdateTime(Date pinUpdateTime) {
        this.pinUpdateTime = pinUpdateTime;
    }

    public Date getPinUpdateTime() {
        return pinUpdateTime;
    }

    public void setPinHistory(String pinHistory) {
        this.pinHistory = pinHistory;
    }

    public String getPinHistory() {
        return pinHistory;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setPersonalNote(String personalNote) {
        this.personalNote = personalNote;
    }

    public String getPersonalNote() {
        return personalNote;
    }

    public void setImageStatus(int imageStatus) {
        this.imageStatus = imageStatus;
    }

    public int getImageStatus() {
        return imageStatus;
    }

    public void setPhraseStatus(int phraseStatus) {
        this.phraseStatus = phraseStatus;
    }

    public int getPhraseStatus() {
        return phraseStatus;
    }

    public void setQuestionStatus(int questionStatus) {
        this.questionStatus = questionStatus;
    }

    public int getQuestionStatus() {
        return questionStatus;
    }

    public void setCurrentQAId(Long currentQAId) {
        this.currentQAId = currentQAId;
    }

    public Long getCurrentQAId() {
        return currentQAId;
    }

    public void setDefaultLocaleId(Long defaultLocaleId) {
        this.defaultLocaleId = defaultLocaleId;
    }

    public Long getDefaultLocaleId() {
        return defaultLocaleId;
    }

    public void setPhraseLocaleId(Long phraseLocaleId) {
        this.phraseLocaleId = phraseLocaleId;
    }

    public Long getPhraseLocaleId() {
        return phraseLocaleId;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getNotes() {
        return notes;
    }

    /**
     * Builds one line of name={value} pairs, each followed by a space, using repeated
     * concatenation. A null object prints as the text null, and a date prints in Date.toString
     * form.
     */
    @Override
    public String toString() {
        String str="";
        str += "logId={"+this.logId+"} ";
        str += "fromTime={"+this.fromTime+"} ";
        str += "toTime={"+this.toTime+"} ";
        str += "accessLoginId={"+this.accessLoginId+"} ";
        str += "accessIPAddress={"+this.accessIPAddress+"} ";
        str += "userId={"+this.userId+"} ";
        str += "externalUserId={"+this.externalUserId+"} ";
        str += "loginId={"+this.loginId+"} ";
        str += "groupId={"+this.groupId+"} ";
        str += "acctId={"+this.acctId+"} ";
        str += "userName={"+this.userName+"} ";
        str += "userEmail={"+this.userEmail+"} ";
        // The password, pin and the two history fields show only their length, with null reported
        // as 0; a password "abcd" gives password={***length=4***}. Other text fields, including
        // userEmail, personalNote and notes, are printed as stored.
        str += "password={***length="+(this.password==null?0:this.password.length())+"***} ";
        str += "pin={***length="+(this.pin==null?0:this.pin.length())+"***} ";
        str += "statusUpdateTime={"+this.statusUpdateTime+"} ";
        str += "userType={"+this.userType+"} ";
        str += "authMode={"+this.authMode+"} ";
        str += "authType={"+this.authType+"} ";
        str += "status={"+this.status+"} ";
        str += "isPinEnabled={"+this.isPinEnabled+"} ";
        str += "isADA={"+this.isADA+"} ";
        str += "isLocked={"+this.isLocked+"} ";
        str += "lockedTime={"+this.lockedTime+"} ";
        str += "passwordStatus={"+this.passwordStatus+"} ";
        str += "passwordUpdateTime={"+this.passwordUpdateTime+"} ";
        str += "passwordHistory={***length="+(this.passwordHistory==null?0:this.passwordHistory.length())+"***} ";
        str += "pinStatus={"+this.pinStatus+"} ";
        str += "pinUpdateTime={"+this.pinUpdateTime+"} ";
        str += "pinHistory={***length="+(this.pinHistory==null?0:this.pinHistory.length())+"***} ";
        str += "imagePath={"+this.imagePath+"} ";
        str += "personalNote={"+this.personalNote+"} ";
        str += "imageStatus={"+this.imageStatus+"} ";
        str += "phraseStatus={"+this.phraseStatus+"} ";
        str += "questionStatus={"+this.questionStatus+"} ";
        str += "currentQAId={"+this.currentQAId+"} ";
        str += "defaultLocaleId={"+this.defaultLocaleId+"} ";
        str += "phraseLocaleId={"+this.phraseLocaleId+"} ";
        str += "notes={"+this.notes+"} ";
        return str;
    }

    /**
     * Overrides the base bean's getPKId by returning logId, which stays null until the sequence
     * assigns it.
     */
    @Override
    public Long getPKId() {
        return getLogId();
    }
}
