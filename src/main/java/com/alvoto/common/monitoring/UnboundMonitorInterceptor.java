/*
 * Implements IMonitorInterceptor without recording anything. The log and decrement methods are
 * empty. Every performAction variant simply runs action.perform() and returns its result, ignoring
 * keys, ids, rule data and transformers. Callers therefore get the same results whether or not
 * monitoring is active. isBound returning false lets them tell this interceptor apart, and
 * produced and recalled only write debug messages.
 */
package com.alvoto.common.monitoring;

import com.alvoto.common.logger.Logger;
import com.alvoto.vcrypt.bean.VAlert;
import com.alvoto.vcrypt.tracker.rules.RuleInstance;

import org.apache.commons.collections.Transformer;

public class UnboundMonitorInterceptor implements IMonitorInterceptor {

    private static final Logger LOGGER = Logger.getLogger(UnboundMonitorInterceptor.class);
    /**
     * Created eagerly when the class loads, and shared through getInstance.
     */
    private static final UnboundMonitorInterceptor INSTANCE = new UnboundMonitorInterceptor();

    public static UnboundMonitorInterceptor getInstance() {
        return INSTANCE;
    }

    /**
     * Private, so INSTANCE is the only object of this class.
     */
    private UnboundMonitorInterceptor() {
    }

    public void decrementUntimedAction(MonitoredProcessCacheKey keyData) {
    }

    public void decrementUntimedAction(String contentId, String appId) {
    }

    public void decrementUntimedActionNoFingerprint(String contentId) {
    }

    public String getName() {
        return "Unbound";
    }

    /**
     * Always false, which marks this interceptor as not attached to any monitor.
     */
    public boolean isBound() {
        return false;
    }

    /**
     * The elapsed micros are dropped, so no timing reaches any counter.
     */
    public void logTimedAction(MonitoredProcessCacheKey keyData, long micros) {
    }

    public void logUntimedAction(MonitoredProcessCacheKey keyData) {
    }

    public void logUntimedAction(VAlert alert, String strInfo) {
    }

    public void logUntimedAction(String contentId, String appId) {
    }

    public void logUntimedAction(String contentId, String appId, Long id) {
    }

    public void logUntimedAction(String rulePolicyModelVersion, String appId, Integer id) {
    }

    public void logUntimedActionWithChallengeType(String contentId, String appId, String challType) {
    }

    public void logUntimedAction(String contentId, Integer id) {
    }

    public void logUntimedActionNoFingerprint(String contentId) {
    }

    /**
     * Runs the action on the caller's thread and passes back its return value and any exception
     * unchanged.
     */
    public Object performAction(MonitoredProcessCacheKey keyData, MonitoredAction action) {
        return action.perform();
    }

    /**
     * argTransform is never applied; the action's own return value comes back as is.
     */
    public Object performAction(MonitoredAction action, Transformer argTransform) {
        return action.perform();
    }

    public Object performAction(RuleInstance ri, MonitoredAction action, Integer rulePolicyModelId, String appId) {
        return action.perform();
    }

    public Object performAction(String contentId, String appId, MonitoredAction action) {
        return action.perform();
    }

    public Object performAction(String contentId, String appId, Integer id, MonitoredAction action) {
        return action.perform();
    }

    public Object performActionNoFingerprint(String contentId, MonitoredAction action) {
        return action.perform();
    }

    public Object performActionWithRuntimeTypeFingerprint(String contentId, MonitoredAction action, Integer runtimeErrorType) {
        return action.perform();
    }

    ///////////////////////////////////////////////////////////////////////////
    /** @see com.alvoto.common.monitoring.NamedObjectFactoryProduct#produced() */
    public void produced() {
        // The check avoids building the message string when debug logging is off.
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(toString() + " produced.");
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    /** @see com.alvoto.common.monitoring.NamedObjectFactoryProduct#recalled() */
    public void recalled() {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(toString() + " recalled.");
        }
    }
}
