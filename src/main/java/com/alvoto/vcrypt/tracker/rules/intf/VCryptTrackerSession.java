/*
 * Gives a rule its per-request view: getters hand out the user, device, location and auto-learning
 * interfaces, and the rest expose request metadata, config values, rule results and the current
 * transaction.
 */
package com.alvoto.vcrypt.tracker.rules.intf;

import com.alvoto.vcrypt.tracker.deviceId.DeviceData;
import com.alvoto.vcrypt.tracker.rules.RuleResult;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionLogData;

import java.util.Date;

public interface VCryptTrackerSession {

    public VCryptTrackerUser getVCryptTrackerUser();

    public VCryptTrackerDevice getVCryptTrackerDevice();

    public VCryptTrackerLocation getVCryptTrackerLocation();

    public VCryptTrackerAutoLearning getVCryptTrackerAutoLearning();

    public DeviceData getDeviceData();

    public Integer getAuthClientType();

    public String getAuthClientVersion();

    public String getRequestId();

    public Integer getAuthStatus();

    public Date getRequestDate();

    public Date getExecuteTime();

    public RuleResult getRuleResult(String ruleToBeExecuted);

    /**
     * Takes a section and a key with no default, while the typed getters below take one String
     * plus a default value.
     */
    public String getConfigValue(String section, String key);

    public boolean getConfigValueBoolean(String key, boolean defaultValue);

    /**
     * Returns long despite the Int in its name, and takes a long default.
     */
    public long getConfigValueInt(String deviceType, long defaultValue);

    public float getConfigValueFloat(String key, float defaultValue);

    public boolean checkDate(String dateType, Boolean dateMatch);

    public Long getAssociatedTransactionId();

    public String getAssociatedExtTransactionId();

    /**
     * Has no public modifier, but interface members are public anyway.
     */
    TransactionLogData getCurrentTransaction();

    public Date getLastTransactionTime();

    boolean checkMatchDateField(Date compareToDate, Integer withinDurationSeconds, Integer excludingDurationSeconds, String elementName, Boolean isGreaterThan, Boolean byLastDay);
}
