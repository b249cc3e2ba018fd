/*
 * Implements the customer-care interface by wrapping a VCryptCCImpl delegate. Each method packs
 * the matching delegate call into an anonymous MonitoredAction and fetches the interceptor
 * registered as "CCXmlMonitor". It then runs the action through performActionNoFingerprint under a
 * label of the form "CustomerCareAPI.<method>". Whatever object the interceptor returns is cast
 * back to the interface's return type for that operation, so the caller receives the response
 * through the interceptor and never calls the delegate directly.
 */
package com.alvoto.vcrypt.customercare.impl;

import com.alvoto.common.monitoring.IMonitorInterceptor;
import com.alvoto.common.monitoring.MonitorInterceptor;
import com.alvoto.common.monitoring.MonitoredAction;
import com.alvoto.vcrypt.common.util.VCryptIntResponse;
import com.alvoto.vcrypt.common.util.VCryptResponse;
import com.alvoto.vcrypt.customercare.intf.VCryptCC;
import com.alvoto.vcrypt.tracker.intf.VCryptSessionRuleData;

import java.util.Date;

public class VCryptCCMonitorImpl implements VCryptCC
{
    /**
     * The delegate that does the work behind every method; each wrapper instance builds its own
     * VCryptCCImpl, and every method forwards its arguments to it unchanged and in the same order.
     */
    VCryptCC vcryptCC = new VCryptCCImpl();

    /**
     * Parameters are declared final because the anonymous MonitoredAction captures them; the
     * delegate call sits inside perform(), so it runs when the interceptor invokes perform() and
     * not before.
     */
    public VCryptResponse cancelAllTemporaryAllows(final String customerId)
    {
        MonitoredAction executeRequest = new MonitoredAction()
        {
            public Object perform()
            {
                return vcryptCC.cancelAllTemporaryAllows(customerId);
            }
        };

        // The interceptor is looked up by name on every call rather than kept in a field; all
        // methods here use the same "CCXmlMonitor" name, so they share whatever interceptor that
        // name resolves to.
        IMonitorInterceptor mi = MonitorInterceptor.acquireMonitorInterceptor("CCXmlMonitor");
        // The label string names the operation to the interceptor; the cast throws
        // ClassCastException if the interceptor hands back anything other than a VCryptResponse or
        // null.
        return (VCryptResponse) mi.performActionNoFingerprint("CustomerCareAPI.cancelAllTemporaryAllows", executeRequest);
    }
    /**
     * Same wrapping pattern; requestId, customerId and actionEnumId are captured and passed to the
     * delegate in the order received.
     */
    public VCryptIntResponse getActionCount(final String requestId, final String customerId, final Integer actionEnumId)
    {
        MonitoredAction executeRequest = new MonitoredAction()
        {
            public Object perform()
            {
                return vcryptCC.getActionCount(requestId, customerId, actionEnumId);
            }
        };

        IMonitorInterceptor mi = MonitorInterceptor.acquireMonitorInterceptor("CCXmlMonitor");
        // Cast to VCryptIntResponse, matching the delegate's return type for this operation; the
        // label differs from the others only in the method name.
        return (VCryptIntResponse) mi.performActionNoFingerprint("CustomerCareAPI.getActionCount", executeRequest);
    }
    public VCryptIntResponse getFinalAuthStatus(final String requestId, final String userId)
    {
        MonitoredAction executeRequest = new MonitoredAction()
        {
            public Object perform()
            {
                return vcryptCC.getFinalAuthStatus(requestId, userId);
            }
        };

        IMonitorInterceptor mi = MonitorInterceptor.acquireMonitorInterceptor("CCXmlMonitor");
        return (VCryptIntResponse) mi.performActionNoFingerprint("CustomerCareAPI.getFinalAuthStatus", executeRequest);
    }
    public VCryptResponse resetChallengeFailureCounters(final String requestId, final String customerId, final Long questionId)
    {
        MonitoredAction executeRequest = new MonitoredAction()
        {
            public Object perform()
            {
                return vcryptCC.resetChallengeFailureCounters(requestId, customerId, questionId);
            }
        };

        IMonitorInterceptor mi = MonitorInterceptor.acquireMonitorInterceptor("CCXmlMonitor");
        return (VCryptResponse) mi.performActionNoFingerprint("CustomerCareAPI.resetChallengeFailureCounters", executeRequest);
    }
    /**
     * This operation returns session rule data instead of a status response, so the cast target
     * below changes to VCryptSessionRuleData.
     */
    public VCryptSessionRuleData getRulesData(final String requestId)
    {
        MonitoredAction executeRequest = new MonitoredAction()
        {
            public Object perform()
            {
                return vcryptCC.getRulesData(requestId);
            }
        };

        IMonitorInterceptor mi = MonitorInterceptor.acquireMonitorInterceptor("CCXmlMonitor");
        return (VCryptSessionRuleData) mi.performActionNoFingerprint("CustomerCareAPI.getRulesData", executeRequest);
    }

    public VCryptSessionRuleData getRulesDataForLastSession(final String customerId)
    {
        MonitoredAction executeRequest = new MonitoredAction()
        {
            public Object perform()
            {
                return vcryptCC.getRulesDataForLastSession(customerId);
            }
        };

        IMonitorInterceptor mi = MonitorInterceptor.acquireMonitorInterceptor("CCXmlMonitor");
        return (VCryptSessionRuleData) mi.performActionNoFingerprint("CustomerCareAPI.getRulesDataForLastSession", executeRequest);
    }
    public VCryptResponse resetUser(final String customerId)
    {
        MonitoredAction executeRequest = new MonitoredAction()
        {
            public Object perform()
            {
                return vcryptCC.resetUser(customerId);
            }
        };

        IMonitorInterceptor mi = MonitorInterceptor.acquireMonitorInterceptor("CCXmlMonitor");
        return (VCryptResponse) mi.performActionNoFingerprint("CustomerCareAPI.resetUser", executeRequest);
    }
    public VCryptResponse unregisterDevices(final String customerId)
    {
        MonitoredAction executeRequest = new MonitoredAction()
        {
            public Object perform()
            {
                return vcryptCC.unregisterDevices(customerId);
            }
        };

        IMonitorInterceptor mi = MonitorInterceptor.acquireMonitorInterceptor("CCXmlMonitor");
        return (VCryptResponse) mi.performActionNoFingerprint("CustomerCareAPI.unregisterDevices", executeRequest);
    }
    /**
     * expirationDate is captured by reference, so the delegate receives the same Date object the
     * caller passed, while the primitive tempAllowType is captured by value.
     */
    public VCryptResponse setTemporaryAllow(final String customerId, final int tempAllowType, final Date expirationDate)
    {
        MonitoredAction executeRequest = new MonitoredAction()
        {
            public Object perform()
            {
                return vcryptCC.setTemporaryAllow(customerId, tempAllowType, expirationDate);
            }
        };

        IMonitorInterceptor mi = MonitorInterceptor.acquireMonitorInterceptor("CCXmlMonitor");
        // The label follows the same "CustomerCareAPI.<method>" pattern, which keeps every
        // operation of this interface under one naming scheme at the interceptor.
        return (VCryptResponse) mi.performActionNoFingerprint("CustomerCareAPI.setTemporaryAllow", executeRequest);
    }
}
