/*
 * Runs each rules-engine call through a monitoring interceptor. Every processRules overload wraps
 * its arguments in a MonitoredAction whose perform forwards to the wrapped engine. It then
 * acquires the "VCryptRulesEngineXML" interceptor and hands the action to it. The interceptor runs
 * the action and returns its result, which is cast back to VCryptRulesResult.
 */
package com.alvoto.vcrypt.tracker.impl;

import com.alvoto.common.monitoring.IMonitorInterceptor;
import com.alvoto.common.monitoring.MonitorInterceptor;
import com.alvoto.common.monitoring.MonitoredAction;
import com.alvoto.vcrypt.tracker.intf.VCryptRulesEngine;
import com.alvoto.vcrypt.tracker.intf.VCryptRulesResult;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class VCryptRulesEngineMonitorImpl implements VCryptRulesEngine {

	/**
	 * Each monitor instance builds its own VCryptRulesEngineImpl, but that constructor creates the
	 * static data access manager only while it is still null, so extra instances share it.
	 */
	VCryptRulesEngine vcryptRulesEngine = new VCryptRulesEngineImpl();

	public VCryptRulesResult processRules(final String requestId,
			final Date requestTime, final List checkpointList,
			final Map contextMap) {

		// perform is not run here; the interceptor below invokes it, which is why the arguments
		// are final and captured.
		MonitoredAction executeRequest = new MonitoredAction() {
			public Object perform() {
				return
					vcryptRulesEngine.processRules(requestId, requestTime,
						checkpointList, contextMap);
			}
		};

		final IMonitorInterceptor mi = MonitorInterceptor.acquireMonitorInterceptor("VCryptRulesEngineXML");
		// All three overloads report under the same action name, so monitoring data does not tell
		// them apart.
		return (VCryptRulesResult)mi.performActionNoFingerprint("RulesAPI.processRules"
				, executeRequest);
	}

	public VCryptRulesResult processRules(final String requestId,
			final List checkpointList, final Map contextMap) {
		MonitoredAction executeRequest = new MonitoredAction() {
			public Object perform() {
				// The engine's three-argument overload passes a null request time.
				return 	vcryptRulesEngine.processRules(requestId, checkpointList, contextMap);
			}
		};

		final IMonitorInterceptor mi = MonitorInterceptor.acquireMonitorInterceptor("VCryptRulesEngineXML");
		return (VCryptRulesResult)mi.performActionNoFingerprint("RulesAPI.processRules"
				, executeRequest);
	}

	/**
	 * Only this overload forwards transaction ids; a non-null transactionId becomes the result's
	 * transaction log id instead of a new log being created.
	 */
	public VCryptRulesResult processRules(final String requestId,
			final Long transactionId,
			final String extTransactionId,
			final Date requestTime,
			final List checkpointList,
			final Map contextMap) {

		MonitoredAction executeRequest = new MonitoredAction() {
			public Object perform() {
				return 	vcryptRulesEngine.processRules(requestId, transactionId, extTransactionId,
						requestTime, checkpointList, contextMap);
			}
		};

		final IMonitorInterceptor mi = MonitorInterceptor.acquireMonitorInterceptor("VCryptRulesEngineXML");
		return (VCryptRulesResult)mi.performActionNoFingerprint("RulesAPI.processRules"
				, executeRequest);

	}

}
