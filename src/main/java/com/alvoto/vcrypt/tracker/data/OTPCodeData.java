/*
 * Holds a one-time-password code with a count, the last update time, a validation result text and
 * an active or disabled status. It is Serializable so instances can be written out with standard
 * Java serialization.
 */
package com.alvoto.vcrypt.tracker.data;

import java.io.Serializable;
import java.util.Date;

public class OTPCodeData implements Serializable {
    /**
     * Status value for an active record; PROFILE_INACTIVE marks it disabled.
     */
    public static final int PROFILE_ACTIVE = 0;
    public static final int PROFILE_INACTIVE = 1;
    private String otpCode;
    private int count;
    private Date updateDate;
    private String validationResult;
    /**
     * Holds PROFILE_ACTIVE or PROFILE_INACTIVE.
     */
    private int status;//0=active,1 =disabled

    public OTPCodeData(int count, String otpCode) {
        this(count, otpCode, new Date());
    }

    /**
     * Starts with an empty validation result and PROFILE_ACTIVE status; a null date becomes the
     * current time.
     */
    public OTPCodeData(int count, String otpCode, Date updateDate) {
        this.updateDate = updateDate == null ? new Date() : updateDate;
        this.count = count;
        this.otpCode = otpCode;
        this.validationResult = "";
        this.status = PROFILE_ACTIVE;
    }

    /**
     * Takes every field as given except the date, which becomes the current time when null.
     */
    public OTPCodeData(int count, String otpCode, Date updateDate, String validationResult, int status) {
        this.updateDate = updateDate != null ? updateDate : new Date();
        this.count = count;
        this.otpCode = otpCode;
        this.validationResult = validationResult;
        this.status = status;

    }

    /**
     * Replaces all five fields at once, again substituting the current time for a null date.
     */
    public void setOTPData(int count, String otpCode, Date updateDate, String validationResult, int status) {
        this.updateDate = updateDate == null ? new Date() : updateDate;
        this.count = count;
        this.otpCode = otpCode;
        this.validationResult = validationResult;
        this.status = status;

    }

    /**
     * Increments the count and stamps the current time.
     */
    public void increment() {
        updateDate = new Date();
        count++;
    }

    public int getCount() {
        return count;
    }

    public Date getUpdateDate() {
        return updateDate;
    }

    public String getOtpCode() {
        return otpCode;
    }

    public void setValidationResult(String validationResult) {
        this.validationResult = validationResult;
    }

    public String getValidationResult() {
        return validationResult;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }


}
