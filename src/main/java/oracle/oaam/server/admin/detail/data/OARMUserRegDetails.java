/*
 * Holds a user's registration and status flags (registered, personalization, questions status,
 * OTP, temp-allow and locked) along with the last online action, a list of device fingerprint ids
 * and three timestamps. Boolean accessors are named getIsX/setIsX, so bean tools see properties
 * such as isRegistered rather than registered. Nothing here links one field to another; keeping
 * flags and dates consistent is left to the caller.
 */
package oracle.oaam.server.admin.detail.data;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import oracle.oaam.server.admin.trace.TraceData;

public class OARMUserRegDetails
    implements Serializable, TraceData {
    /**
     * All six flags start false, so a freshly built object reads as unregistered, inactive and
     * unlocked until the setters run.
     */
    protected boolean isRegistered;
    protected boolean isPersonalizationActive;
    protected boolean isQuestionsStatusSet;
    protected boolean isOTPActive;
    protected boolean isTempAllowActive;
    protected String lastOnlineAction;
    /**
     * Each Date field starts as the moment the object is built, not null; a getter on a never-set
     * date returns the construction time, which cannot be told apart from a real value.
     */
    protected Date dateOfLastOnline = new Date();
    protected Date tempAllowExpireDate = new Date();
    //List of device fingerprint ids
    protected List<Long> deviceId;
    protected boolean isLocked;
    protected Date lockedTime = new Date();


    public OARMUserRegDetails() {

    }

    public void setIsRegistered(boolean isRegistered) {
        this.isRegistered = isRegistered;
    }

    public boolean getIsRegistered() {
        return isRegistered;
    }

    public void setIsPersonalizationActive(boolean isPersonalizationActive) {
        this.isPersonalizationActive = isPersonalizationActive;
    }

    public boolean getIsPersonalizationActive() {
        return isPersonalizationActive;
    }

    public void setIsQuestionsStatusSet(boolean isQuestionsStatusSet) {
        this.isQuestionsStatusSet = isQuestionsStatusSet;
    }

    public boolean getIsQuestionsStatusSet() {
        return isQuestionsStatusSet;
    }

    public void setIsOTPActive(boolean isOTPActive) {
        this.isOTPActive = isOTPActive;
    }

    public boolean getIsOTPActive() {
        return isOTPActive;
    }

    public void setIsTempAllowActive(boolean isTempAllowActive) {
        this.isTempAllowActive = isTempAllowActive;
    }

    public boolean getIsTempAllowActive() {
        return isTempAllowActive;
    }

    public void setLastOnlineAction(String lastOnlineAction) {
        this.lastOnlineAction = lastOnlineAction;
    }

    public String getLastOnlineAction() {
        return lastOnlineAction;
    }

    public void setDateOfLastOnline(Date dateOfLastOnline) {
        this.dateOfLastOnline = dateOfLastOnline;
    }

    public Date getDateOfLastOnline() {
        return dateOfLastOnline;
    }

    public void setTempAllowExpireDate(Date tempAllowExpireDate) {
        this.tempAllowExpireDate = tempAllowExpireDate;
    }

    public Date getTempAllowExpireDate() {
        return tempAllowExpireDate;
    }

    /**
     * Always null, so this record adds no trace XML.
     */
    public String getTraceDataXml() {
        return null;
    }

    /**
     * Stores the caller's list itself; null is accepted and returned as is, and later changes to
     * the list show through the getter.
     */
    public void setDeviceId(List<Long> deviceId) {
        this.deviceId = deviceId;
    }

    public List<Long> getDeviceId() {
        return deviceId;
    }

    public void setIsLocked(boolean isLocked) {
        this.isLocked = isLocked;
    }

    public boolean getIsLocked() {
        return isLocked;
    }

  /**
   * Setting isLocked does not touch lockedTime, so the two stay in step only if the caller sets
   * both.
   */
  public void setLockedTime(Date lockedTime) {
    this.lockedTime = lockedTime;
  }

  public Date getLockedTime() {
    return lockedTime;
  }
}
