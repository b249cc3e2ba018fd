/*
 * Publishes each monitoring record to DMS as a tree of nouns with metric states under it, unless
 * the oracle.oaam.dms.enabled config flag is off. For one call, accept builds a monitor noun under
 * /OAAM, named after the monitor type's enum element. It then builds a child metric noun named by
 * the data point, and a further child named by the fingerprint type when fingerprint-level metrics
 * are turned on. Five states are then created on the deepest noun and updated from the record. The
 * two noun fields are overwritten on every call, so all callers of one instance share them.
 */
package oracle.oaam.common.monitoring;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.monitoring.MonitorData;
import com.alvoto.common.monitoring.MonitorDataDestination;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;
import com.alvoto.vcrypt.bean.VCryptFingerPrint;
import com.alvoto.vcrypt.common.util.VFingerPrintUtil;

import oracle.dms.instrument.Noun;
import oracle.dms.instrument.State;

public class DMSMonitorDataDestination implements
		MonitorDataDestination {

	static final Logger LOGGER = Logger
			.getLogger(DMSMonitorDataDestination.class);
	/**
	 * Holds the monitor-level noun built by the most recent accept call.
	 */
	private Noun monitorNoun = null;
	/**
	 * Holds the deepest noun of the latest call: the data-point noun, or its fingerprint child
	 * when that step succeeded.
	 */
	private Noun metricNoun = null;
	/**
	 * Looked up once at class load; maps a monitor type code to the element whose name becomes the
	 * noun name.
	 */
	private static UserDefEnum monitorEnum = UserDefEnum
			.getEnum("monitor.interceptors.enum");
	private static UserDefEnum fingerPrintEnum = UserDefEnum
			.getEnum("vcrypt.fingerprint.type.enum");

	@Override
	public void accept(MonitorData monitorData) {

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("DMSMonitorDataDestination.accept(): Entering");
		}

		// Checked on each call and treated as enabled when the setting is absent.
		boolean dmsEnabled = AlvotoConfig.getBoolean(
				"oracle.oaam.dms.enabled",
				true);
		if (dmsEnabled) {

			// create monitorNoun object
			UserDefEnumElement monitorEnumElement = monitorEnum
					.getElement(monitorData.getType());
			String monitorNounName = monitorEnumElement.getName(); // This
																	// should
																	// have
																	// the name
																	// of the
																	// interceptor.
			monitorNounName = monitorNounName.replaceAll(" ", "_");
			// Example: a type named "Rule Engine" becomes "/OAAM/Rule_Engine".
			monitorNounName = "/OAAM/" + monitorNounName;

			// Limit the DMS noun name to the configured maximum length
			int maxLength = AlvotoConfig
					.getInt("oracle.oaam.dms.noun.maxlength",
							3000);
			// The limit applies after the prefix is added, so "/OAAM/" counts toward it; with the
			// default of 3000 a 3010-character name is cut to 3000.
			if (monitorNounName.length() > maxLength)
				monitorNounName = monitorNounName.substring(0, maxLength);

			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("DMSMonitorDataDestination.accept(): Creating DMS noun for monitor : ["
						+ monitorNounName + "]");
			}
			monitorNoun = Noun.create(monitorNounName, "OAAM"); 
			monitorNoun.rollup("OAAM", (byte) 2);

			//Check if data point is available
			if (StringUtil.isEmpty(monitorData.getDataPoint())) {
				// No states are created here, although the monitor noun has already been created
				// and rolled up above.
				LOGGER.warn("DMSMonitorDataDestination.accept(): Monitor DataPoint is NULL or empty. Not logging this data.");
			} else {
				//Set this dynamic string as the metric noun
				metricNoun = Noun.create(monitorNoun, monitorData.getDataPoint(), "OAAM");

				// A null id means the record has no fingerprint, and only data-point-level metrics
				// are sent.
				Long fingerPrintId = monitorData.toVMonitorData()
						.getFingerPrintId();
				if (fingerPrintId != null) {
					boolean enableFingerPrintLevelMetrics = AlvotoConfig
							.getBoolean(
									"oracle.oaam.dms.fingerprint.level.enabled",
									false);
					if (enableFingerPrintLevelMetrics) {
						// On any failure in this block, such as a failed lookup or a missing enum
						// element, the error is logged and metricNoun stays at the data-point
						// noun, so the states below still attach one level up.
						try {
							VCryptFingerPrint fingerprint = VFingerPrintUtil
									.getInstance().getFingerPrint(
											fingerPrintId);
							// get fingerprint type name
							UserDefEnumElement fingerPrintEnumElement = fingerPrintEnum
									.getElement(fingerprint.getFingerPrintType());
							// roll up the metric noun before nesting the fingerprint noun under it
							metricNoun.rollup(
									"OAAM", (byte) 2);
							if (LOGGER.isDebugEnabled()) {
								LOGGER.debug("DMSMonitorDataDestination.accept(): Creating DMS noun for fingerprint : ["
										+ fingerPrintEnumElement.getName() + "]");
							}
							// From here on, states attach to the fingerprint noun, giving a path
							// like /OAAM/<monitor>/<dataPoint>/<fingerprint type>.
							metricNoun = Noun.create(metricNoun,
									fingerPrintEnumElement.getName(),
									"OAAM");
						} catch (Exception e) {
							LOGGER.warn("DMSMonitorDataDestination.accept(): Could not load fingerprint data for the fingerPrintId = ["
									+ fingerPrintId + "]");
						}
					}else{
						if (LOGGER.isDebugEnabled()) {
							LOGGER.debug("DMSMonitorDataDestination.accept(): Fingerprint level metrics are available but they are not enabled for DMS. Sending only monitor level metrics to DMS.");
						}
					}
				}

				// create States for each parameter in monitorData object
				State count = State.create(metricNoun, 
						"invocationCount",
						(byte) 3, "count",
						"Number of times invoked");
				count.update(monitorData.getCount());

				State elapsedTimeInMilliseconds = State.create(metricNoun,
						"totalTimeTaken", (byte) 2,
						"micro seconds",
						"Total time in micro seconds");
				// Despite the variable name, the value is in microseconds, matching the unit
				// declared for this state.
				elapsedTimeInMilliseconds.update(monitorData.getRunningTimeInMicroseconds());

				State microSecondsPerOperation = State.create(metricNoun,
						"averageResponseTime",
						(byte) 1, "micro seconds",
						"Micro seconds per operation");
				microSecondsPerOperation.deriveMetric(4);
				microSecondsPerOperation.deriveMetric(8);
				microSecondsPerOperation.update(monitorData
						.getMicrosecondsPerOperation());

				State invocationCountPerMinute = State.create(metricNoun,
						"invocationsPerMinute",
						(byte) 1, "count",
						"Invocations per minute");
				invocationCountPerMinute.deriveMetric(4);
				invocationCountPerMinute.deriveMetric(8);
				invocationCountPerMinute.update(monitorData
						.getCountPerMinute());

				State lastUpdateTime = State.create(metricNoun,
						"lastUpdateTime",
						(byte) 5,
						"timestamp",
						"Last Update Timestamp");
				// The update time comes from the converted VMonitorData form, which is obtained
				// again here rather than reused from the fingerprint lookup.
				lastUpdateTime.update(monitorData.toVMonitorData()
						.getUpdateTime());
			}

		}else{  //else for if DMS enabled
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("DMSMonitorDataDestination.accept(): DMS is disabled. Returning without logging data to DMS.");
			}
		}
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("DMSMonitorDataDestination.accept(): Exiting");
		}
	}

}
