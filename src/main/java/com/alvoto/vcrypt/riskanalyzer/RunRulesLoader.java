/*
 * Replays stored login requests through the tracker's rules engine. Each record is reduced to a
 * request id, a time and an auth status. Pre-auth checkpoint rules run whenever any are defined,
 * and post-auth checkpoints run only when the auth status is marked as a success. After that,
 * either monitor counters are updated or, in load plus run mode with the property enabled, pattern
 * analysis is done for successful logins. Both checkpoint lists come from the profile.type.enum
 * enum.
 */
package com.alvoto.vcrypt.riskanalyzer;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.monitoring.MonitorInterceptor;
import com.alvoto.common.util.AlvotoPropertyBoolean;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.TypeConverter;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.tracker.intf.VCryptRulesResult;
import com.alvoto.vcrypt.tracker.intf.VCryptTracker;
import com.alvoto.vcrypt.tracker.util.TrackerAPIUtil;
import com.alvoto.vcrypt.tracker.util.VCryptTrackerUtil;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RunRulesLoader extends AbstractRiskAnalyzerLoader
{
	Logger logger = Logger.getLogger(RunRulesLoader.class);
	
	// Extension point to control whether pattern analysis using auth status is performed
	static AlvotoPropertyBoolean useAuthStatusForPatternAnalysis = new AlvotoPropertyBoolean("vcrypt.tracker.autolearning.use.auth.status.for.analysis", false); 

	VCryptTracker tracker = VCryptTrackerUtil.getVCryptTrackerInstance();
	
	public RunRulesLoader(RiskAnalyzer riskAnalyzer) {
		super(riskAnalyzer);
	}

	/**
	 * Runs the rules for the supported record types.
	 */
	protected void internalLoadObject(AbstractLoadableRecord object) 
			throws Exception {
		if(logger.isDebugEnabled())
			logger.debug("internalLoadObject() class="+object.getClass().getName());

		// Records of any other type are only logged with a stack trace; nothing is thrown to the
		// caller.
		if(object instanceof DefaultTrackerRecord){
			DefaultTrackerRecord record = (DefaultTrackerRecord) object;
			processRules(record.getRequestId(), record.getTimestamp(), record.getAuthStatus());
		}else if(object instanceof LoginForRunRulesRecord){
			LoginForRunRulesRecord record =(LoginForRunRulesRecord) object;
			processRules(record.getTransactionIdentifier(), record.getTimestamp(), record.getAuthStatus());
		}else{
			logger.error("Unsupported LoadableObject "+object.getClass().getName(), new Throwable().fillInStackTrace());
		}
	}

	/**
	 * This method determine the 'checkpoints' that need to
	 * run for this operation.
	 * @param authStatus
	 */	
	protected void processRules(String requestId, Date requestTime, int authStatus){
		if(logger.isDebugEnabled())
			logger.debug("processRules() requestId="+requestId+", requestTime="+requestTime+", authStatus="+authStatus);
		int[] runtimes = getPreAuthRuntimes();
		// The same context map, holding only the request id, is passed to both the pre-auth and
		// the post-auth processRules calls.
		Map<Object, Object> contextMap = new HashMap<Object, Object>();
		contextMap.put("requestId", requestId);
		VCryptRulesResult vcryptRulesResult;
		if(logger.isDebugEnabled())
			logger.debug("processing pre-auth rules with runtimes: "+StringUtil.toCSV(Arrays.asList(new int[][]{runtimes})));
		// An empty checkpoint list skips the call; the result of each call is used only for debug
		// logging.
		if(runtimes.length > 0 ){
			List<Integer> runtimeList = Arrays.asList(new TypeConverter().toIntegerArray(runtimes));
			vcryptRulesResult = TrackerAPIUtil.getInstance().processRules(requestId, requestTime,
					runtimeList, contextMap);
			
			if(logger.isDebugEnabled())
				logger.debug("RulesResult = " + vcryptRulesResult );
		}
		
		// Example: a status whose success property is "true" runs the post-auth checkpoints, while
		// a status with no such property skips them and goes straight to the monitor update.
		if(shouldRunPostAuthRules(authStatus)){
			runtimes = getPostAuthRuntimes();

			if(logger.isDebugEnabled())
				logger.debug("processing post-auth rules with runtimes: "+StringUtil.toCSV(Arrays.asList(new int[][]{runtimes})));

			if(runtimes.length > 0 ){
				List<Integer> runtimeList = Arrays.asList(new TypeConverter().toIntegerArray(runtimes));
				vcryptRulesResult = TrackerAPIUtil.getInstance().processRules(requestId, requestTime,
						runtimeList, contextMap);
				if(logger.isDebugEnabled())
					logger.debug("RulesResult = " + vcryptRulesResult );					
			}
		
		// Process pattern analysis if run mode is 'load + run'
		// and user has explicitly requested pattern analysis
		// using auth status as well. This is extension point
		// to control that.
			if(weAreInLoadPlusRunMode() && useAuthStatusForPatternAnalysis.getValue()){
				if(logger.isDebugEnabled())
					logger.debug("Analyzing patterns for record " + requestId);
				tracker.processPatternAnalysis(requestId, 0L, authStatus, "auth");
			}
		} else {
			if(logger.isDebugEnabled())
				logger.debug("Not running post auth rules because shouldRunPostAuthRules("+authStatus+") returned false");
		}
		// This field is the inverse of weAreInLoadPlusRunMode, so a record either updates the
		// monitor counts or may get pattern analysis, not both.
		if(shouldUpdateMonitorCounts){
			//now update the monitor counts
			MonitorInterceptor.acquireMonitorInterceptor("AuthStatusMonitor").logUntimedAction(String.valueOf(authStatus), requestId);
			MonitorInterceptor.acquireMonitorInterceptor("AuthStatusNoFingerprint").logUntimedActionNoFingerprint(String.valueOf(authStatus));
		}
	}
	
	boolean weAreInLoadPlusRunMode()
	{
		return !shouldUpdateMonitorCounts;
	}

	protected boolean shouldRunPostAuthRules(int authStatus){		
		// A null property value gives false; otherwise only "true", in any letter case, counts as
		// success.
		String isSuccess = UserDefEnum.getPropertyByElementValue("auth.status.enum", authStatus, "success" , false);
		return isSuccess==null? false : Boolean.valueOf(isSuccess).booleanValue();
	}
	
	/**
	 * Codes are sorted in ascending order before use, so checkpoints {3, 1} come back as {1, 3}
	 * and the list passed to processRules is always ordered. The post-auth lookup below uses the
	 * isPostAuth property in the same way.
	 */
	protected int[] getPreAuthRuntimes(){
		int[] checkpoints = UserDefEnum.getElementValuesForProperty("profile.type.enum","isPreAuth", "true");
		Arrays.sort(checkpoints);
		return checkpoints;
	}

	protected int[] getPostAuthRuntimes(){
		int[] checkpoints = UserDefEnum.getElementValuesForProperty("profile.type.enum","isPostAuth", "true");
		Arrays.sort(checkpoints);
		return checkpoints;
	}

}
