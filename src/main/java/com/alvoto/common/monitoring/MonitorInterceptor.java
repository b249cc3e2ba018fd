/*
 * Runs monitored actions and records their timing and counts in per-key monitor adapters and as
 * DMS events. Each MonitorInterceptor is built from its entry under monitor.interceptors.enum,
 * which names the Monitor, gives the type number and decides whether the interceptor starts bound.
 * When it is unbound, every entry point just runs the action or returns. The overloads combine a
 * data point with a MonitorDataFingerprint (request id, runtime, rule actions, model, alert,
 * challenge type or question id) into a MonitoredProcessCacheKey and pass it to performAction(key,
 * action), logTimedAction or decrementUntimedAction. Timing uses one nanosecond source chosen at
 * class load, and the DMS noun for a key comes from per-data-point settings, then per-interceptor
 * settings, then an optional fallback.
 */
package com.alvoto.common.monitoring;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;
import com.alvoto.vcrypt.bean.VAlert;
import com.alvoto.vcrypt.tracker.rules.RuleInstance;

import java.lang.reflect.Method;

import oracle.dms.clock.Clock;
import oracle.dms.clock.ClockManager;
import oracle.dms.instrument.Event;
import oracle.dms.instrument.Noun;
import oracle.dms.instrument.PhaseEvent;

import org.apache.commons.collections.Transformer;

/**
 * An interceptor to update monitors.   Monitors require that you log TIMED and
 * UNTIMED record sets.  They allow for counting of many elements across various
 * monitors.
 * 
 * If the interceptor is not bound, the actions are performed without any
 * monitor data being counted.
 */
public class MonitorInterceptor implements IMonitorInterceptor{
	/**
	 * Shared name constants; a name passed to acquireMonitorInterceptor is looked up under
	 * monitor.interceptors.enum.<name> in the configuration.
	 */
	public static final String RULE_MONITOR_NAME = "RuleMonitor";
	public static final String MODEL_MONITOR_NAME = "ModelMonitor";
	public static final String AUTH_STATUS_MONITOR_NAME = "AuthStatusMonitor";
	public static final String ACTION_MONITOR_NAME = "ActionMonitor";
	public static final String ALERT_MONITOR_NAME = "AlertMonitor";
	public static final String CHALLENGE_MONITOR_NAME = "ChallengeMonitor";

	public static final String TRACKER_XML = "TrackerXmlMonitor";
	public static final String AUTH_XML = "AuthXmlMonitor";
	public static final String COMMON_XML = "CommonXmlMonitor";
	public static final String CC_XML = "CCXmlMonitor";
	public static final String OAAM_ADMIN_METHODS = "AdminMethodsMonitor";
	public static final String RULES_ENGINE_XML = "VCryptRulesEngineXML";
	public static final String NV_PROFILE_XML = "VCryptNameValueProfile";
	public static final String REPORTS = "Reports";
	public static final String NEW_FINGERPRINT = "NewFingerprint";
	public static final String FINGERPRINT = "Fingerprint";
	public static final String TEMPALLOW = "TempAllow";
	public static final String LOCATION_COUNTRY = "LocationCountry";
	public static final String LOCATION_STATE = "LocationState";
	public static final String RISK_SCORE = "RiskScore";
	public static final String RUNTIME = "Runtime";
	public static final String RA_DATASOURCE = "RADataSource";
	public static final String RA_LOADER = "RALoader";
	public static final String AUTH_STATUS_NO_FINGERPRINT = "AuthStatusNoFingerprint";
	public static final String ALERT_NO_FINGERPRINT = "AlertNoFingerprint";
	public static final String CHALLENGE_NO_FINGERPRINT = "ChallengeMonitorNoFingerprint";
	public static final String TRANSACTION_STATUS_NO_FINGERPRINT = "TransactionStatusNoFingerprint";
	public static final String AUTOLEARNING_AUTH_REQUEST_PROCESSOR_NO_FP = "Autolearning-AuthAsyncRequestProcess";
	public static final String AUTOLEARNING_TRANS_REQUEST_PROCESSOR_NO_FP = "Autolearning-TransactionAsyncRequestProcess";
	public static final String TEMPALLOW_NO_FINGERPRINT ="TempAllowNoFingerprint";
	public static final String OTP="OTP";
	public static final String OTP_NO_FINGERPRINT="OTPNoFingerprint";
	public static final String OTP_LOCKOUT="OTPLockout";
	public static final String CHALLENGE_LOCKOUT="ChallengeLockout";
	

	/**
	 * Reads System.nanoTime through reflection; the constructor calls it once so that any failure
	 * surfaces in pickNanosecondsCalculator, which then falls back.
	 */
	static class RealNanosecondsCalculatorFor1Dot5 implements NanosecondsCalculator {
		Method nanosecondsMethod;
		public RealNanosecondsCalculatorFor1Dot5() throws Exception{
			nanosecondsMethod = System.class.getMethod("nanoTime");
			invokeMethod();	// in case this throws, we don't want to catch it here - we want it farther up the stack
		}
		private Object invokeMethod() throws Exception {
			return nanosecondsMethod.invoke(null);
		}
		public long nanoseconds() {
			try {
				// invoke returns the result boxed, so it is unwrapped through Number.
				return ((Number)invokeMethod()).longValue();
			} catch (Exception e) {
				// Errors are logged and turned into 0 so that the monitored call itself still
				// completes.
				LOGGER.error("We shouldn't have this error, because we should have discovered this problem earlier", e);
				return 0;
			}
		}	
	}
	
	/**
	 * Fallback source with only millisecond resolution: 1200 ms becomes 1,200,000,000 ns, so
	 * measured durations are multiples of 1,000,000 ns.
	 */
	static class FakeNanosecondsCalculatorFor1Dot4 implements NanosecondsCalculator {
		private static final int NANOSECONDS_IN_MILLISECOND = 1000000;
		public long nanoseconds() {
			return System.currentTimeMillis() * NANOSECONDS_IN_MILLISECOND;
		}		
	}
	
	private static final Logger LOGGER = Logger.getLogger(MonitorInterceptor.class);
	
	/**
	 * Chosen once per class load and shared by every interceptor; it must stay below LOGGER,
	 * because static fields initialize in textual order and pickNanosecondsCalculator logs through
	 * LOGGER.
	 */
	static final NanosecondsCalculator NANOSECONDS_CALCULATOR = pickNanosecondsCalculator();
	
	/**
	 * Tries the reflective nanoTime source first; any exception, including one from its test call,
	 * selects the millisecond fallback.
	 */
	private static NanosecondsCalculator pickNanosecondsCalculator() {
		try {
			return new RealNanosecondsCalculatorFor1Dot5();
		} catch (Exception ex) {
			LOGGER.warn("Can't use real microseconds calculator because of " + ex.toString() + ".  Using Fake 1.4 version instead.");
			return new FakeNanosecondsCalculatorFor1Dot4();
		}
	}
	
	/**
	 * Returns the factory's interceptor only when the configuration names a monitor for aName and
	 * also sets enabledByDefault to true (case-insensitive, default false); otherwise returns the
	 * UnboundMonitorInterceptor instance.
	 */
	public static IMonitorInterceptor acquireMonitorInterceptor(String aName) {
		if (AlvotoConfig.get("monitor.interceptors.enum." + aName + ".monitor") != null && Boolean.valueOf(AlvotoConfig.get("monitor.interceptors.enum." + aName + ".enabledByDefault", "false")).booleanValue()) {
			return MonitorInterceptorFactory.getInstance().acquireMonitorInterceptor(aName);
		} else {
			return UnboundMonitorInterceptor.getInstance();			
		}
	}
	
	
	/**
	 * Null unless a monitor was found; together with monitor it decides weAreConfiguredToRun.
	 */
	MonitorableAdapterFactory adapterFactory;
	protected Monitor monitor;
	protected String name;
	protected int type;
	/**
	 * Gate checked by every public entry point; it is set only through bind and cleared by unbind.
	 */
	private boolean bound;
	
	// only used by MonitorInterceptorFactory
	
	/**
	 * Constructor to set up an interceptor with a monitor
	 * 
	 * @param aName
	 */
	protected MonitorInterceptor(String aName) {		
		LOGGER.info("Creating MonitorInterceptor " + aName);

		// A missing enum or element yields an empty element, so the property reads below return
		// null or their defaults instead of throwing.
		UserDefEnumElement element = UserDefEnum.getEnumOrEmptyEnumIfUndefined("monitor.interceptors.enum").getElementByIdOrEmptyElementIfUndefined(aName);

		String monitorName = element.getProperty("monitor");     
		if (monitorName != null) {
			this.monitor =  Monitor.acquireMonitor(monitorName);
		}

		// The display name defaults to the lookup name and is used in toString and in fallback DMS
		// noun names.
		this.name = element.getProperty("name", aName);
		// The element value becomes the type, which dmsStop and logDMSData use to find this entry
		// again and which the adapter factory is built with.
		this.type = element.getValue();
		
		if (monitor != null) {
			this.adapterFactory = new MonitorableAdapterFactory(type, monitor);
		}

		// Both the global switch (default true) and the element's enabledByDefault (default false)
		// must be on.
		boolean enabledByDefault = (AlvotoConfig.getBoolean("monitor.global.property.for.enable", true) && Boolean.valueOf(element.getProperty("enabledByDefault", "false")).booleanValue());
		
		if (weAreConfiguredToRun() && enabledByDefault) {
			bind();
			LOGGER.info("Binding " + this);
		} else {
			unbind();
			// Without a monitor the interceptor can never bind, which is why this case warns
			// instead of logging info.
			if (monitor == null) {
				LOGGER.warn(this + " could not be bound.");
			} else {
				LOGGER.info(this + " is off by default.");				
			}
		}
	}

	/**
	 * Builds an interceptor for a given monitor without reading configuration; bound stays false
	 * until bind() is called.
	 */
	public MonitorInterceptor(String aName, int aType, Monitor aMonitor) {
		this.monitor = aMonitor;
		this.name = aName;
		this.type = aType;
		
		this.adapterFactory = new MonitorableAdapterFactory(type, monitor);
	}
	
	/**
	 * Takes the DMS start token before an action is performed.
	 * 
	 * @return the start token, -1 if DMS is disabled, or 0 if getting the token failed
	 */
	private long dmsStart() {
		
		long startToken = 0;
		
		try{
			// The switch is read on each call; when it is off, the -1 token tells dmsStop to skip
			// posting.
			boolean dmsEnabled = AlvotoConfig.getBoolean("oracle.oaam.dms.enabled",true);
			if(dmsEnabled){
				
				startToken = PhaseEvent.getToken();
				
			}else{
				startToken = -1;// initializing to -1 as -1 indicate dms is not enabled
				
				if(LOGGER.isDebugEnabled()){
					LOGGER.debug("DMS is disabled. Skipping posting monitor data to DMS");
				}
			}
		}catch (Throwable e) {
			LOGGER.warn("Error in dmsStart()", e);
		}
		
		return startToken;
	}
	
		
	/**
	 * Pushes the execution time of an action, measured from the given start token, to DMS
	 * 
	 * @param keyData used to find the DMS noun to post to
	 * @param token start token from dmsStart()
	 */
	private void dmsStop(MonitoredProcessCacheKey keyData, long token) {
		
		try{
			
			boolean dmsEnabled = AlvotoConfig.getBoolean("oracle.oaam.dms.enabled",true);
			/* 
			 * Add a check for +ve anything less than 1 will be considered invalid
			 */
			if(dmsEnabled && token >0) {
						
				// The stop token is taken before the configuration and noun lookups so that their
				// cost is not added to the measured span.
				long stopToken = PhaseEvent.getToken();
							
				Noun metricNoun = null;
				
				PhaseEvent metricResponseTimeEvent = null;
				
				UserDefEnumElement monitorEnumElement = UserDefEnum.getElement("monitor.interceptors.enum", type);		 
				
				// Spaces become underscores before property keys are built, e.g. data point "Login
				// Step" reads Login_Step.dms.enabled.
				String dataPointDms = keyData.dataPoint.replaceAll(" ", "_"); 
								
				 
				// check if any specific noun name is defined in context of the dataPart for that monitor
				String dms = monitorEnumElement.getProperty(dataPointDms+".dms.enabled");
				
				// Only the value true, ignoring case, selects the per-data-point noun path and
				// type.
				if(!StringUtil.isEmpty(dms) && dms.equalsIgnoreCase("true")) {
					String mName = monitorEnumElement.getProperty(dataPointDms+".dmsnoun.path");
					String description = monitorEnumElement.getProperty(dataPointDms+".dmsnoun.description");
					String type = monitorEnumElement.getProperty(dataPointDms+".dmsnoun.type");
					metricNoun = Noun.create(mName, type);												
				} else {
					// otherwise check if dms is enabled for the monitor interceptor
					dms = monitorEnumElement.getProperty("dms.enabled");
					
					if(!StringUtil.isEmpty(dms) && dms.equalsIgnoreCase("true")) {
						String mName = monitorEnumElement.getProperty("dmsnoun.path");
						String description = monitorEnumElement.getProperty("dmsnoun.description");
						String type = monitorEnumElement.getProperty("dmsnoun.type");
						metricNoun = Noun.create(mName, type);
					} else {
						// With no mapping at either level, nothing is posted unless
						// oracle.oaam.enable.dms.when.no.mapping is true.
						boolean pushDMSEvenIfMappingIsNotAvailable = AlvotoConfig.getBoolean("oracle.oaam.enable.dms.when.no.mapping", false);
						if(!pushDMSEvenIfMappingIsNotAvailable) {
							if(LOGGER.isDebugEnabled()){
								LOGGER.debug("DMS not enabled for this monitor/datapoint. MonitoredProcessCacheKey = [" + keyData.toString() + "]");
							}
							return;
						}
						// The fallback noun is built from name and data point, e.g. name "Rule
						// Monitor" and data point "Login Step" give /OAAM/Rule_Monitor|Login_Step.
						String monitorNounName = "/OAAM/" + name.replaceAll(" ", "_");
						String metricNounName = monitorNounName + "|" + keyData.getDataPoint().replaceAll(" ", "_");
						
						metricNoun = Noun.create(metricNounName, "OAAM");
					}
				}
					
				metricResponseTimeEvent = PhaseEvent.create(metricNoun, "executionTime", "executionTime");
				metricResponseTimeEvent.deriveMetric(511);

				// The event is started and stopped after the fact, from the token taken before the
				// action to the stop token taken after it.
				metricResponseTimeEvent.start(token);
				metricResponseTimeEvent.stop(token, stopToken);
			}
			
		}catch (Throwable e) {
			LOGGER.warn("Error in dmsStop()", e);
		}

	} 
	

	/**
	 * This method pushes data to DMS
	 * 
	 * @param keyData MonitoredProcessCacheKey
	 * @param microseconds long
	 */
	private void logDMSData(MonitoredProcessCacheKey keyData, long microseconds) {

		try{

			boolean dmsEnabled = AlvotoConfig.getBoolean("oracle.oaam.dms.enabled",true);
			
			if(dmsEnabled){
				Noun metricNoun = null;
				// The current token serves as the end of the span, and the start is rebuilt from
				// the elapsed microseconds.
				long stopToken = PhaseEvent.getToken();

				UserDefEnumElement monitorEnumElement = UserDefEnum.getElement("monitor.interceptors.enum", type);		


				String dataPointDms = keyData.dataPoint.replaceAll(" ", "_"); 

				// check if any specific noun name is defined in context of the dataPart for that monitor
				String dms = monitorEnumElement.getProperty(dataPointDms+".dms.enabled");
				
				if(!StringUtil.isEmpty(dms) && dms.equalsIgnoreCase("true")) {
					String mName = monitorEnumElement.getProperty(dataPointDms+".dmsnoun.path");
					String description = monitorEnumElement.getProperty(dataPointDms+".dmsnoun.description");
					String type = monitorEnumElement.getProperty(dataPointDms+".dmsnoun.type");

					metricNoun = Noun.create(mName, type);
				}else{
					// otherwise check if dms is enabled for the monitor interceptor
					dms = monitorEnumElement.getProperty("dms.enabled");
					if(!StringUtil.isEmpty(dms) && dms.equalsIgnoreCase("true")) {
						String mName = monitorEnumElement.getProperty("dmsnoun.path");
						String description = monitorEnumElement.getProperty("dmsnoun.description");
						String type = monitorEnumElement.getProperty("dmsnoun.type");

						metricNoun = Noun.create(mName, type);
					} else {											
						boolean pushDMSEvenIfMappingIsNotAvailable = AlvotoConfig.getBoolean("oracle.oaam.enable.dms.when.no.mapping", false);
						if(!pushDMSEvenIfMappingIsNotAvailable) {
							if(LOGGER.isDebugEnabled()){
								LOGGER.debug("DMS not enabled for this monitor/datapoint. MonitoredProcessCacheKey = [" + keyData.toString() + "]");
							}
							return;
						}
						String monitorNounName = "/OAAM/" + name.replaceAll(" ", "_");
						String metricNounName = monitorNounName + "|" + keyData.getDataPoint().replaceAll(" ", "_");
						
						metricNoun = Noun.create(metricNounName, "OAAM");
					}
				}

				/* 
				 * A negative value marks an untimed action, which is only counted.
				 */
				if(microseconds < 0 ){

					Event monitorResponseTimeEvent = Event.create(metricNoun, "count", "count");
					monitorResponseTimeEvent.occurred();
				}else {

					// Moves the start back by the elapsed time converted to DMS clock units.
					long startToken = getDMSStartToken(stopToken, microseconds);

					PhaseEvent dmsResponseTimeEvent = PhaseEvent.create(metricNoun, "executionTime", "executionTime");
					dmsResponseTimeEvent.deriveMetric(511);

					dmsResponseTimeEvent.start(startToken);
					dmsResponseTimeEvent.stop(startToken, stopToken);

				}
			}else{
				if(LOGGER.isDebugEnabled()){
					LOGGER.debug("DMS is disabled. Skipping posting monitor data to DMS");
				}
			}
		}catch (Throwable e) {
			LOGGER.warn("Error in logDMSData()", e);
		}
	} 


	/**
	 * Return the DMS start token lying the given microseconds before the stop token
	 * 
	 * @param stopToken long
	 * @param microseconds long
	 * @return long   
	 */
    private long getDMSStartToken ( long stopToken, long microseconds ){
 
          Clock dmsClock = ClockManager.getClock();
          // The frequency is clock ticks per second for the clock's units; at 1000 (milliseconds),
          // 2500 microseconds moves the start back 2 ticks by integer division.
          long frequency = ClockManager.getFrequency(dmsClock.getUnits());
 
          if(frequency == 1000000){ // for Micro Second
                 return (stopToken -  microseconds);
 
          }else if(frequency == 1000){ // for Milli Second
                 return (stopToken -  microseconds/1000);
 
          }else if(frequency == 1000000000){ // for NanoSecond
                 // Nanosecond clocks scale up, so 2500 microseconds becomes 2,500,000 ticks.
                 return (stopToken -  microseconds * 1000);
 
          }else if(frequency == 1){ //for Second
                 return (stopToken -  microseconds/1000000);
 
          }else {//negative case if anything else
 
                 // Any other frequency gives -1 instead of a start token.
                 return -1;
          }
    }

	public Object performAction(MonitoredProcessCacheKey keyData, MonitoredAction action) {
		// When unbound, the action runs with no adapter lookup, timing or DMS token.
		if (!isBound()) {
			return action.perform();
		}
		
		// Get a handle to the monitor adapter for the key
		MonitorableAdapter monitorable = adapterFactory.acquireMonitorAdapter(keyData);

		long startToken = 0;
		// The DMS token and the nanosecond start bracket only action.perform; an exception from
		// the action propagates and skips dmsStop and the adapter update.
		startToken = dmsStart();
		long start = nanoseconds();			
		Object result = action.perform();
		long running = nanoseconds() - start;
		
		dmsStop(keyData, startToken);

		
		// Elapsed nanoseconds are truncated to microseconds, e.g. 3,456,789 ns records 3456.
		monitorable.noteTimePerOperation(running / 1000);
		monitorable.returned();
		
		return result;
	}

	/**
	 * 
	 * This method will generate key data after the action is performed. 
	 * 
	 * @param action Should not return null
	 * @param keyDataGenerator
	 * @return
	 */
	public Object performAction(MonitoredAction action, Transformer keyDataGenerator) {
		if (!isBound()) {
			return action.perform();
		}
		
		boolean dmsEnabled = AlvotoConfig.getBoolean("oracle.oaam.dms.enabled",true);
		/*
		 * The time is taken around the action only; the monitor adapter is acquired
		 * further below, once the key data is known.
		 */
		long startToken = 0;
		startToken = dmsStart();
		
		long start = nanoseconds();
		Object result = action.perform();
		long running = nanoseconds() - start;
		
		// The key comes from the value perform returned, so dmsStop can run only after the
		// transformer has produced it.
		MonitoredProcessCacheKey keyData = (MonitoredProcessCacheKey)keyDataGenerator.transform(result);
		
		dmsStop(keyData, startToken);
		// Unlike the key-first overload, the adapter is looked up after timing.
		MonitorableAdapter monitorable = adapterFactory.acquireMonitorAdapter(keyData);
		monitorable.noteTimePerOperation(running / 1000);
		monitorable.returned();
		
		return result;
	}

	/**
	 * An empty fingerprint string keys the data point alone.
	 */
	public Object performActionNoFingerprint(String dataPoint, MonitoredAction action) {
		return performAction(new MonitoredProcessCacheKey(dataPoint, ""), action);
	}
	
	/**
	 * Called from the APIs to track a given process and runtime
	 * 
	 * @param dataPoint String
	 * @param action MonitoredAction
	 * @param runtime Integer
	 * @return The result of the action being performed.
	 * 
	 */
	public Object performActionWithRuntimeTypeFingerprint(String dataPoint, MonitoredAction action, Integer runtime) {
		// Checked here as well so that no fingerprint is built when nothing would be recorded.
		if (!isBound()) {
			return action.perform();
		}
		
		MonitorDataFingerprint fingerprint = new MonitorDataFingerprint();
		fingerprint.setRuntime(runtime);
		
		return performAction(new MonitoredProcessCacheKey(dataPoint, fingerprint.toString()), action);
	}
	
	
	/**
	 * Used to perform an action on a particular fingerprint for a rule.
	 * 
	 * @param rule Its name is used as the data point
	 * @param action Timed runnable
	 * @param runtime
	 * @param modelName
	 * 
	 * @return The result of the action being performed.
	 */
	public Object performAction(RuleInstance rule, MonitoredAction action, Integer runtime, String modelName) {
		if (!isBound()) {
			return action.perform();
		}

		// The rule name is the data point; runtime, the rule's action list and the model name form
		// the fingerprint string that, together with the rule name, makes up the key.
		String dataPoint = rule.getRuleName();
		MonitorDataFingerprint fingerprint = new MonitorDataFingerprint();
		fingerprint.setRuntime(runtime);
		fingerprint.setActionList(rule.getActionList());
		fingerprint.setModelName(modelName);
		
		return performAction(new MonitoredProcessCacheKey(dataPoint, fingerprint.toString()), action);
	}
	
	public Object performAction(String dataPoint, String requestId, MonitoredAction action) {
		if (!isBound()) {
			return action.perform();
		} 

		try {
			// Building the fingerprint from the request id can throw AlvotoDBException; in that
			// case the action runs unmonitored.
			MonitorDataFingerprint fingerprint = new MonitorDataFingerprint(requestId);
			return performAction(new MonitoredProcessCacheKey(dataPoint, fingerprint.toString()), action);
		} catch (AlvotoDBException e) {
			LOGGER.error("Could not generate fingerprint", e);
			return action.perform();
		}
	}
	
	public Object performAction(String dataPoint, String requestId, Integer runtime, MonitoredAction action) {
		if (!isBound()) {
			return action.perform();
		}
		
		try {
			MonitorDataFingerprint fingerprint = new MonitorDataFingerprint(requestId);
			// Adds runtime to the request-based fingerprint; failures are handled as in the
			// overload above.
			fingerprint.setRuntime(runtime);
			return performAction(new MonitoredProcessCacheKey(dataPoint, fingerprint.toString()), action);
		} catch (AlvotoDBException e) {
			LOGGER.error("Could not generate fingerprint", e);
			return action.perform();
		}
	}

	/**
	 * Records microseconds on the key's adapter and posts the same value to DMS; a negative value
	 * is the untimed marker, which logDMSData turns into a count.
	 */
	public void logTimedAction(MonitoredProcessCacheKey keyData, long microseconds) {
		if (!isBound()) {
			return;
		}

		// Get a handle to the monitor adapter for the key
		MonitorableAdapter monitorable = adapterFactory.acquireMonitorAdapter(keyData);
		
		monitorable.noteTimePerOperation(microseconds);
		monitorable.returned();
		
		logDMSData(keyData, microseconds);		
	}

	public void logUntimedAction(MonitoredProcessCacheKey keyData) {
		// -1 is the untimed marker, passed unchanged to the adapter and to logDMSData.
		logTimedAction(keyData, -1);
	}
	
	/**
	 * Called to decrement the counter for the given key.
	 * 
	 * @param keyData
	 */
	public void decrementUntimedAction(MonitoredProcessCacheKey keyData) {
		if (!isBound()) {
			return;
		}
		
		// Get a handle to the monitor adapter for the key
		MonitorableAdapter monitorable = adapterFactory.acquireMonitorAdapter(keyData);
		// Uses the two-argument noteTimePerOperation with -1; unlike logging, a decrement posts
		// nothing to DMS.
		monitorable.noteTimePerOperation(1, -1);
		monitorable.returned();		
	}
	
	public void logUntimedActionNoFingerprint(String dataPoint) {
		if (!isBound()) {
			return;
		}
		logUntimedAction(new MonitoredProcessCacheKey(dataPoint, ""));
	}
	
	public void decrementUntimedActionNoFingerprint(String dataPoint) {
		if (!isBound()) {
			return;
		}
		decrementUntimedAction(new MonitoredProcessCacheKey(dataPoint, ""));
	}

	public void logUntimedAction(VAlert alert, String alertMessage) {
		if (!isBound()) {
			return;
		} 
		
		try {
			// The alert message is the data point and the alert supplies the fingerprint; on
			// AlvotoDBException nothing is recorded.
			MonitorDataFingerprint fingerprint = new MonitorDataFingerprint(alert);
			logUntimedAction(new MonitoredProcessCacheKey(alertMessage, fingerprint.toString()));
		} catch (AlvotoDBException e) {
			LOGGER.error("Could not generate fingerprint", e);
		}
	}
	
	public void logUntimedAction(String dataPoint, String requestId) {
		if (!isBound()) {
			return;
		} 

		try {
			MonitorDataFingerprint fingerprint = new MonitorDataFingerprint(requestId);
			logUntimedAction(new MonitoredProcessCacheKey(dataPoint, fingerprint.toString()));
		} catch (AlvotoDBException e) {
			LOGGER.error("Could not generate fingerprint", e);
		}
	}
	
	public void decrementUntimedAction(String dataPoint, String requestId) {
		if (!isBound()) {
			return;
		} 

		try {
			MonitorDataFingerprint fingerprint = new MonitorDataFingerprint(requestId);
			decrementUntimedAction(new MonitoredProcessCacheKey(dataPoint, fingerprint.toString()));
		} catch (AlvotoDBException e) {
			LOGGER.error("Could not generate fingerprint", e);
		}
	}
	
	public void logUntimedAction(String dataPoint, String requestId, Long id) {
		if (!isBound()) {
			return;
		} 

		try {
			MonitorDataFingerprint fingerprint = new MonitorDataFingerprint(requestId);
			// The question id is added to the request-based fingerprint.
			fingerprint.setQuestionId(id);
			logUntimedAction(new MonitoredProcessCacheKey(dataPoint, fingerprint.toString()));
		} catch (AlvotoDBException e) {
			LOGGER.error("Could not generate fingerprint", e);
		}
	}
	
	public void logUntimedAction(String dataPoint, String requestId, Integer runtime) {
		if (!isBound()) {
			return;
		} 

		try {
			MonitorDataFingerprint fingerprint = new MonitorDataFingerprint(requestId);
			fingerprint.setRuntime(runtime);
			logUntimedAction(new MonitoredProcessCacheKey(dataPoint, fingerprint.toString()));
		} catch (AlvotoDBException e) {
			LOGGER.error("Could not generate fingerprint", e);
		}
	}

	public void logUntimedActionWithChallengeType(String dataPoint, String requestId, String challengeType) {
		if (!isBound()) {
			return;
		} 

		try {
			MonitorDataFingerprint fingerprint = new MonitorDataFingerprint(requestId);
			// The challenge type is added to the request-based fingerprint.
			fingerprint.setChallengeType(challengeType);			
			logUntimedAction(new MonitoredProcessCacheKey(dataPoint, fingerprint.toString()));
		} catch (AlvotoDBException e) {
			LOGGER.error("Could not generate fingerprint", e);
		}
	}

	public void logUntimedAction(String dataPoint, Integer runtime) {
		if (!isBound()) {
			return;
		}
		
		// The no-argument fingerprint needs no AlvotoDBException handling, unlike the
		// request-based ones.
		MonitorDataFingerprint fingerprint = new MonitorDataFingerprint();
		fingerprint.setRuntime(runtime);
		logUntimedAction(new MonitoredProcessCacheKey(dataPoint, fingerprint.toString()));
	}

	public void bind() {
		// Does nothing unless both monitor and adapterFactory exist, so an interceptor without a
		// monitor stays unbound.
		if (weAreConfiguredToRun()) {
			this.bound = true;
		}
	}
	
	public void unbind() {
		// Always clears the flag, and resets the adapter factory when one exists.
		bound = false;		
		if (adapterFactory != null) {
			adapterFactory.reset();
		}
	}

	protected final boolean weAreConfiguredToRun() {
		return monitor != null && adapterFactory != null;
	}
	
	private long nanoseconds() {
		return NANOSECONDS_CALCULATOR.nanoseconds();
	}

	protected Monitor getMonitor() {
		return monitor;
	}

	public String getName() {
		return name;
	}

	protected int getType() {
		return type;
	}
	
	/**
	 * Logs at debug on every call, including the repeated checks when one overload delegates to
	 * another.
	 */
	public final boolean isBound() {
		if (!bound) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug(this + " is not bound -- monitor data not counted.");
			}
		} else {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug(this + " counting one action");
			}
		}
		return this.bound;
	}
	
	public String toString() {
		return "MonitorInterceptor-" + name;
	}

	public void produced() {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(this.toString() + " produced.");
		}
	}

	public void recalled() {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(this.toString() + " recalled.");
		}
		
		// Stops the monitor when there is one; produced only logs.
		if (monitor != null) {
			monitor.stop();
		}
	}
	
	/**
	 * Common view of the two nanosecond sources chosen by pickNanosecondsCalculator.
	 */
	interface NanosecondsCalculator {
		long nanoseconds();
	}

}
