package com.alvoto.common.monitoring;

import com.alvoto.vcrypt.bean.VAlert;
import com.alvoto.vcrypt.tracker.rules.RuleInstance;

import org.apache.commons.collections.Transformer;

/**
 * @see MonitorInterceptor
 *
 */
public interface IMonitorInterceptor extends NamedObjectFactoryProduct {

    /**
     * use this one for timed operations, when you have a MonitoredProcessCacheKey already prepared
     *
     * @param monitoredProcessCacheKey used to identify the currently running action to increment untimed actions
     * and also the end time fingerprint to log to after the action completes
     *
     * @param monitoredAction the action to perform
     */
    public Object performAction(MonitoredProcessCacheKey monitoredProcessCacheKey, MonitoredAction monitoredAction);

    /**
     * use this one when you want the fingerprint generated for you
     * @param monitoredAction the action to perform
     * @param keyTransformer used to transform the action to generate the fingerprint
     */
    public Object performAction(MonitoredAction monitoredAction, Transformer keyTransformer);

    /**
     * use this one if you don't care to use fingerprint runtime type to break monitored process down further
     * @param processName monitor process name, like AlertNoFingerprint
     * @param monitoredAction the action to perform
     */
    public Object performActionNoFingerprint(String processName, MonitoredAction monitoredAction);

    /**
     * use this one if you want top level summaries to always show up in staging regardless of what the real fingerprint runtime type is
     * @param processName monitor process name, like AlertNoFingerprint
     * @param monitoredAction the action to perform
     * @param runTimeType the real, original runtime type
     */
    public Object performActionWithRuntimeTypeFingerprint(String processName, MonitoredAction monitoredAction, Integer runTimeType);

    /**
     * use this one if you want to take the monitor process from the rule object
     * @param ruleInstance passed in to pick the monitor process
     * @param monitoredAction the action to perform
     * @param runTimeType part of fingerprint, used to break monitored process down further
     * @param fingerprint another part of fingerprint, used to break monitored process down further
     */
    public Object performAction(RuleInstance ruleInstance, MonitoredAction monitoredAction, Integer runTimeType, String fingerprint);

    /**
     * use this one if you want to have just a name and a fingerprint
     * @param processName monitor process name, like AlertNoFingerprint
     * @param fingerprint another part of fingerprint, used to break monitored process down further
     * @param monitoredAction the action to perform
     */
    public Object performAction(String processName, String fingerprint, MonitoredAction monitoredAction);

    /**
     * use this one to have a name, a fingerprint and a runtime type
     * @param processName monitor process name
     * @param fingerprint just a part of fingerprint
     * @param runtimeType to break monitored process down further
     * @param monitoredAction the action to perform
     */
    public Object performAction(String processName, String fingerprint, Integer runtimeType, MonitoredAction monitoredAction);

    /**
     * this is suited for logging timed actions where you already have a MonitoredProcessCacheKey
     *
     * @param monitoredProcessCacheKey used to identify the currently running action to increment untimed actions
     * and also the end time fingerprint to log to after the action completes
     *
     * @param elapsedTime how long the completed action took
     */
    public void logTimedAction(MonitoredProcessCacheKey monitoredProcessCacheKey, long elapsedTime);

    /**
     * @param monitoredProcessCacheKey used to identify untimed action to increment
     */
    public void logUntimedAction(MonitoredProcessCacheKey monitoredProcessCacheKey);

    /**
     * @param monitoredProcessCacheKey used to identify untimed action to decrement
     */
    public void decrementUntimedAction(MonitoredProcessCacheKey monitoredProcessCacheKey);

    /**
     * use this one if you don't care to use fingerprint runtime type to break monitored process down further
     * @param processName process name
     */
    public void logUntimedActionNoFingerprint(String processName);

    /**
     * Records one untimed occurrence for the given alert, with dataValue as the data value.
     * AlvotoAlert passes the template message here.
     */
    public void logUntimedAction(VAlert alert, String dataValue);

    /**
     * Records one untimed occurrence under the process name, with the given data value.
     */
    public void logUntimedAction(String processName, String dataValue);

    /**
     * Reverses one untimed occurrence, using a suffix of the data value to identify the entry.
     */
    public void decrementUntimedAction(String processName, String dataValueSuffix);

    /**
     * Records one untimed occurrence, with the fingerprint and a Long runtime value as part of the
     * key.
     */
    public void logUntimedAction(String processName, String fingerprint, Long runTime);

    /**
     * @param processName
     * @param dataValuePrefix
     * @param runTimeType
     */
    public void logUntimedAction(String processName, String dataValuePrefix, Integer runTimeType);

    /**
     * @param processName
     * @param fingerprint
     * @param challengeType
     */
    public void logUntimedActionWithChallengeType(String processName, String fingerprint, String challengeType);

    /**
     * Records one untimed occurrence split by runtime type only. AlvotoAlert passes the alert
     * level as processName here.
     */
    public void logUntimedAction(String processName, Integer runTimeType);

    /**
     * Reverses one occurrence that was counted through logUntimedActionNoFingerprint.
     */
    public void decrementUntimedActionNoFingerprint(String processName);

    /**
     * @return the name of this IMonitorInterceptor
     */
    public String getName();

    /**
     * @return true if this IMonitorInterceptor is actually bound
     */
    public boolean isBound();

}
