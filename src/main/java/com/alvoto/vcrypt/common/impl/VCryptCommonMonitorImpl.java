/*
 * Wraps each list operation in a monitored action and passes it to the interceptor named
 * "CommonXmlMonitor". Each action carries a label such as "CommonAPI.createList". Each method
 * captures its arguments in an anonymous MonitoredAction whose perform delegates to a
 * VCryptCommonImpl held by the instance. It then casts the interceptor's Object result back to the
 * interface's response type. The interceptor is acquired again on every call, and nothing is
 * cached between calls.
 */
package com.alvoto.vcrypt.common.impl;

import com.alvoto.common.monitoring.IMonitorInterceptor;
import com.alvoto.common.monitoring.MonitorInterceptor;
import com.alvoto.common.monitoring.MonitoredAction;
import com.alvoto.vcrypt.common.intf.VCryptCommon;
import com.alvoto.vcrypt.common.util.VCryptBooleanResponse;
import com.alvoto.vcrypt.common.util.VCryptResponse;
import com.alvoto.vcrypt.common.util.VCryptStringArrayResponse;

public class VCryptCommonMonitorImpl implements VCryptCommon {
    /**
     * Each monitor instance builds its own VCryptCommonImpl. Those instances share the static data
     * access objects that VCryptCommonImpl creates once.
     */
    VCryptCommon vcryptCommon = new VCryptCommonImpl();

	/**
	 * The parameters are final so the anonymous action can capture them and call the delegate
	 * later, when the interceptor invokes perform.
	 */
	public VCryptResponse createList (final String requestId, final String listName, final int listType) {
        MonitoredAction executeRequest = new MonitoredAction() {
            public Object perform() {
                return vcryptCommon.createList(requestId, listName, listType);
            }
        };

        IMonitorInterceptor interceptor =
            MonitorInterceptor.acquireMonitorInterceptor(
                    "CommonXmlMonitor");

        // The cast relies on performActionNoFingerprint returning the object that perform
        // produced, here a VCryptResponse from the delegate.
        VCryptResponse result =
            (VCryptResponse)interceptor.performActionNoFingerprint(
                    "CommonAPI.createList", executeRequest);

        return result;
	}

 	/**
 	 * Same pattern under the label "CommonAPI.getListElements", returning the delegate's
 	 * string-array response.
 	 */
 	public VCryptStringArrayResponse getListElements(final String requestId, final String listName) {
        MonitoredAction executeRequest = new MonitoredAction() {
            public Object perform() {
                return vcryptCommon.getListElements(requestId, listName);
            }
        };

        IMonitorInterceptor interceptor =
            MonitorInterceptor.acquireMonitorInterceptor(
                    "CommonXmlMonitor");

        VCryptStringArrayResponse result =
            (VCryptStringArrayResponse)interceptor.performActionNoFingerprint(
                    "CommonAPI.getListElements", executeRequest);

        return result;
    }

	/**
	 * Same pattern under the label "CommonAPI.getLists".
	 */
	public VCryptStringArrayResponse getLists(final String requestId, final int listType) {
        MonitoredAction executeRequest = new MonitoredAction() {
            public Object perform() {
                return vcryptCommon.getLists(requestId, listType);
            }
        };

        IMonitorInterceptor interceptor =
            MonitorInterceptor.acquireMonitorInterceptor(
                    "CommonXmlMonitor");

        VCryptStringArrayResponse result =
            (VCryptStringArrayResponse)interceptor.performActionNoFingerprint(
                    "CommonAPI.getLists", executeRequest);

        return result;
    }

	/**
	 * Same pattern under the label "CommonAPI.isElementInList", returning the delegate's boolean
	 * response.
	 */
	public VCryptBooleanResponse isElementInList(final String requestId, final String listName, final String elementValue) {
        MonitoredAction executeRequest = new MonitoredAction() {
            public Object perform() {
                return vcryptCommon.isElementInList(requestId, listName, elementValue);
            }
        };

        IMonitorInterceptor interceptor =
            MonitorInterceptor.acquireMonitorInterceptor(
                    "CommonXmlMonitor");

        VCryptBooleanResponse result =
            (VCryptBooleanResponse)interceptor.performActionNoFingerprint(
                    "CommonAPI.isElementInList", executeRequest);

        return result;
    }

	/**
	 * Same pattern under the label "CommonAPI.updateList". The add and remove arrays are passed to
	 * the delegate as given.
	 */
	public VCryptResponse updateList(final String requestId, final String listName, final String[] elementsToAdd, final String[] elementsToRemove) {

		MonitoredAction executeRequest = new MonitoredAction() {
            public Object perform() {
                return vcryptCommon.updateList(requestId, listName, elementsToAdd, elementsToRemove);
            }
        };

        IMonitorInterceptor interceptor =
            MonitorInterceptor.acquireMonitorInterceptor(
                    "CommonXmlMonitor");

        VCryptResponse result =
            (VCryptResponse)interceptor.performActionNoFingerprint(
                    "CommonAPI.updateList", executeRequest);

        return result;
    }
}
