package oracle.oaam.server.admin.interceptors;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.monitoring.IMonitorInterceptor;
import com.alvoto.common.monitoring.MonitorInterceptor;
import com.alvoto.common.monitoring.MonitoredProcessCacheKey;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;

import java.util.Date;

import oracle.dms.instrument.Noun;
import oracle.dms.instrument.PhaseEvent;
import oracle.oaam.server.admin.response.OARMResponse;

/**
 * Interceptor for logging monitor data for Admin APIs
 * 
 */

public class MonitorDataInterceptor extends InterceptorBase {
	private static Logger logger = Logger
			.getLogger(MonitorDataInterceptor.class);


	/**
	 * Time when the interceptor was invoked
	 */
	private Date interceptorStartTime = null;
	/**
	 * Set in postProcess; the elapsed time is the difference from interceptorStartTime.
	 */
	private Date interceptorEndTime = null;
	private String monitorId = null;
	/**
	 * Zero means no DMS start token was taken; dmsStop then logs nothing to DMS.
	 */
	private long dmsToken = 0;
	private UserDefEnumElement monitorEnumElement = null;

	/**
	 * Instantiate the MonitorDataInterceptor with info from the given
	 * interceptEnumElement
	 * 
	 * @param interceptorEnum [in] Represents the enum info for this interceptor
	 */
	public MonitorDataInterceptor(UserDefEnumElement interceptorEnum) {
		super(interceptorEnum);

		if (interceptorEnum != null)
			monitorId = interceptorEnum.getProperty("monitorname");

		// Used both when the enum gives no "monitorname" and when there is no enum at all.
		if (StringUtil.isEmpty(monitorId)) {
			// If "monitorname" property is not specified in interceptor enum,
			// use this default
			// monitorId
			monitorId = "AdminMethodsMonitor";

			if (logger.isDebugEnabled())
				logger.debug("'monitorname' property is not specified in interceptor enum. "
						+ "Using ["
						+ monitorId
						+ "] as the monitor");
		}

		// Lookups of per-method and monitor-level DMS settings in dmsStop read from this element.
		monitorEnumElement = UserDefEnum.getEnumOrEmptyEnumIfUndefined(
				"monitor.interceptors.enum").getElementByIdOrEmptyElementIfUndefined(
				monitorId);

		if (logger.isDebugEnabled())
			logger.debug("Creating MonitorDataInterceptor for monitor ="
					+ " [" + monitorId + "]");

	}


	/**
	 * 
	 * @{inheritDoc
	 * 
	 */
	public OARMResponse preProcess(
			PreProcessingContext preProcessingContext,
			InterceptorContext interceptorContext) {
		// Taken before the superclass preProcess runs, so that time counts toward the elapsed
		// time.
		interceptorStartTime = new Date();
		OARMResponse preResponse = super.preProcess(preProcessingContext,
				interceptorContext);

		// Note the start time of the method
		dmsStart();

		return preResponse;
	}


	/**
	 * 
	 * @{inheritDoc
	 * 
	 */
	public void postProcess(PostProcessingContext postContext,
			final InterceptorContext intereceptorContext) {

		interceptorEndTime = new Date();

		// The key is simple class name plus method name, for example "UserAdminImpl.getUser".
		final String methodName = postContext.getPreProcessingContext()
				.getImplObj().getClass().getSimpleName()
				+ "."
				+ postContext.getPreProcessingContext().getInvokedMethod()
						.getName();

		// DMS timing stops before the elapsed time is computed and sent to the monitor
		// interceptor.
		dmsStop(methodName);

		if (interceptorStartTime != null) {
			// The millisecond difference is scaled by 1000 to give microseconds, so 5 ms becomes
			// 5000.
			long elapsedTime = (interceptorEndTime.getTime() - interceptorStartTime
					.getTime()) * 1000;

			if (logger.isDebugEnabled())
				logger.debug("InterceptorStartTime = ["
						+ interceptorStartTime + "], "
						+ "InterceptorEndTime = [" + interceptorEndTime
						+ "], " + "ElapsedTime = [" + elapsedTime
						+ "] micro-seconds");

			// Invoke ITS API to put this monitor data
			IMonitorInterceptor monitorInterceptor = MonitorInterceptor
					.acquireMonitorInterceptor(monitorId);
			MonitoredProcessCacheKey keyData = new MonitoredProcessCacheKey(
					methodName, null);
			monitorInterceptor.logTimedAction(keyData, elapsedTime);

		} else {
			logger.warn("InterceptorStartTime is NULL. Not logging monitorData. "
					+ "PostProcessingContext = ["
					+ postContext
					+ "], "
					+ "InterceptorContext = [" + intereceptorContext + "]");
		}
	}


	/**
	 * Logs the event start time in DMS
	 * 
	 */
	private void dmsStart() {
		try {
			// DMS is treated as on unless "oracle.oaam.dms.enabled" is set to false.
			boolean dmsEnabled = AlvotoConfig.getBoolean(
					"oracle.oaam.dms.enabled", true);
			if (dmsEnabled) {
				dmsToken = PhaseEvent.getToken();
			} else if (logger.isDebugEnabled())
				logger.debug("DMS is disabled. "
						+ "Not logging response time metrics to DMS");
		} catch (Throwable e) {
			// Failures here are logged and swallowed, so DMS never affects the intercepted call.
			logger.warn("Error in dmsStart()", e);
		}
	}


	/**
	 * Logs the event stop time in DMS
	 * 
	 * @param methodName
	 */
	private void dmsStop(String methodName) {
		try {
			Noun metricNoun = null;

			boolean dmsEnabled = AlvotoConfig.getBoolean(
					"oracle.oaam.dms.enabled", true);
			// A zero token means dmsStart was skipped or failed, so no event is logged.
			if (dmsEnabled && (dmsToken > 0)) {
				// The per-method setting "<method>.dms.enabled" is checked first; the
				// monitor-level "dms.enabled" applies only when it is not "true".
				String enabled = monitorEnumElement.getProperty(methodName
						+ ".dms.enabled");
				if (!StringUtil.isEmpty(enabled)
						&& enabled.equalsIgnoreCase("true")) {
					String nounName = monitorEnumElement
							.getProperty(methodName + ".dmsnoun.path");
					String nounType = monitorEnumElement
							.getProperty(methodName + ".dmsnoun.type");
					metricNoun = Noun.create(nounName, nounType);
				} else {
					// Check if dms enabled is set at Monitor level
					enabled = monitorEnumElement.getProperty("dms.enabled");
					if (!StringUtil.isEmpty(enabled)
							&& enabled.equalsIgnoreCase("true")) {
						String nounName = monitorEnumElement
								.getProperty("dmsnoun.path");
						String nounType = monitorEnumElement
								.getProperty("dmsnoun.type");
						metricNoun = Noun.create(nounName, nounType);
					} else {
						// DMS is not enabled for this monitor/datapoint
						// Check if we should push the DMS event or not
						boolean pushDMSEvenIfMappingIsNotAvailable = AlvotoConfig
								.getBoolean(
										"oracle.oaam.enable.dms.when.no.mapping",
										false);
						// With no mapping and this flag off (the default), no DMS event is logged.
						if (!pushDMSEvenIfMappingIsNotAvailable) {
							if (logger.isDebugEnabled())
								logger.debug("DMS not enabled for this "
										+ "monitor/datapoint. MonitorName = ["
										+ monitorEnumElement.getName()
										+ "], " + "MethodName = ["
										+ methodName + "]");
							return;
						} else {
							// dms.enabled is not set explicitly
							// This is the case when a DMS monitor is registered
							// for an Admin API.
							// DMS event will be logged with the API's name & the
							// enum's name.
							String metricNounName = monitorEnumElement
									.getName().replaceAll(" ", "_")
									+ "|"
									+ methodName.replaceAll(" ", "_");
							metricNoun = Noun.create(metricNounName,
									"OAAM");
						}
					}
				}

				PhaseEvent responseTimeEvent = PhaseEvent.create(metricNoun,
						"executionTime", "executionTime");
				responseTimeEvent.deriveMetric(511);

				// The stop token is read now and paired with the start token from dmsStart.
				long stopToken = PhaseEvent.getToken();
				responseTimeEvent.start(dmsToken);
				responseTimeEvent.stop(dmsToken, stopToken);
			}
		} catch (Throwable e) {
			logger.warn("Error in dmsStop()", e);
		}
	}

}
