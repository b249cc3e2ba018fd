package com.alvoto.vcrypt.tracker.impl;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.monitoring.IMonitorInterceptor;
import com.alvoto.common.monitoring.MonitorInterceptor;
import com.alvoto.common.util.AlvotoPropertyBoolean;
import com.alvoto.vcrypt.common.util.VCryptResponse;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.tracker.deviceId.DeviceData;
import com.alvoto.vcrypt.tracker.dynamicactions.ActionExecutor;
import com.alvoto.vcrypt.tracker.intf.VCryptRulesEngine;
import com.alvoto.vcrypt.tracker.intf.VCryptRulesResult;
import com.alvoto.vcrypt.tracker.rules.RuleProcessor;
import com.alvoto.vcrypt.tracker.rules.impl.VCryptTrackerSessionImpl;
import com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerSession;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionLogData;
import com.alvoto.vcrypt.tracker.transaction.util.TrackerEntityFactory;
import com.alvoto.vcrypt.tracker.util.VCryptTrackerUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implements the VCryptRulesEngine interface to run the rules for a request
 */
public class VCryptRulesEngineImpl implements VCryptRulesEngine{
	private static Logger logger = Logger.getLogger(VCryptRulesEngineImpl.class);
	/**
	 * Defaults to true, so when no transactionId is passed no transaction log is created unless
	 * this property is set to false.
	 */
	private static final AlvotoPropertyBoolean disableAutoTransationLog =
		new AlvotoPropertyBoolean("vcrypt.tracker.rule.process.autoTransactionLog.disable", true);
	
	private static final AlvotoPropertyBoolean dynamicActionsEnabled =
		new AlvotoPropertyBoolean("dynamicactions.enabled", false);
	
	private static VCryptDataAccessMgr dataAccessMgr = null;
	private static final Object lock = new Object();
	private static boolean initDone = false;
	
	public VCryptRulesEngineImpl() {
		super();
		try {
			// Unsynchronized pre-check; the lock block re-checks dataAccessMgr so only one
			// VCryptDataAccessMgr is ever created even when constructors race.
			if (dataAccessMgr == null || (initDone == false)) {
				synchronized (lock) {
					// initDone is cleared while holding the lock so a constructor that fails
					// midway leaves it false and a later construction retries.
					initDone = false;
					if (dataAccessMgr == null) {
						logger.info("Construction VCryptTrackerImpl()...");
						dataAccessMgr = new VCryptDataAccessMgr();
					}
					initDone = true;
				}
			}
		} catch (Exception e) {
			logger.error("Exception while constructing VCryptRulesEngineImpl", e);
		}
	}
	
	/**
	  * Overloaded method for processRules without a request time.
	  * Calls processRules(..) with a null request time.
	  * 
	  * @param requestId
	  * @param checkpointList
	  * @param contextMap
	  * @return
	  */
	public VCryptRulesResult processRules(String requestId, List checkpointList, Map contextMap){
		return this.processRules(requestId, null, checkpointList, contextMap);
	}
	
	/**
	 * Processes the rules for the requestId based for various checkpoints
	 * Save the result in transaction log and returns the result
	 * 
	 * @param requestId the request for which the rule processing needs to be done
	 * @param requestTime timestamp of the request
	 * @param checkpointList list of checkpoints
	 * @param contextMap the context data
	 * @return the result of rule processing
	 */
	public VCryptRulesResult processRules(String requestId, Long transactionId, String extTransactionId, Date requestTime, List checkpointList, Map contextMap) {
		if (logger.isDebugEnabled()) {
			logger.debug(
				"processRules requestId=" + requestId
					+ ", requestTime=" + requestTime
					+ ", checkpointList=" + checkpointList
					+ ", contextMap=" + contextMap);
		}

		// Connection cleanup runs both before and after processing so each request starts and ends
		// with a checked connection.
		if (dataAccessMgr != null) {
			dataAccessMgr.checkAndCleanConnection();
		}

		VCryptRulesResultImpl processResult = null;
		try {
			if (checkpointList == null || checkpointList.isEmpty()) {
				logger.error("checkpoint list can't be null or empty, requestId=" + requestId);
				processResult = new VCryptRulesResultImpl();
				processResult.setVCryptResponse(new VCryptResponse("10",
						"No checkpoints to process=" + checkpointList));
				return processResult;
			}
			
			if (contextMap == null || contextMap.isEmpty()) {
				logger.error("ContextMap is empty or null " + requestId);
				processResult = new VCryptRulesResultImpl();
				processResult
						.setVCryptResponse(new VCryptResponse("10",
								"ContextMap is empty or null"));
				return processResult;
			}


			// Create the Tracker Session for this request
			VCryptTrackerSession vts = new VCryptTrackerSessionImpl(requestId, requestTime, null, transactionId, extTransactionId);

			// Prepare the Context Object list to be passed to Rule Processor
			List contextObjectList = new ArrayList();
			contextObjectList.add(vts.getVCryptTrackerUser());
			contextObjectList.add(vts.getVCryptTrackerDevice());
			contextObjectList.add(vts.getVCryptTrackerLocation());
			contextObjectList.add(vts.getVCryptTrackerAutoLearning());
			// Order of this list is what RuleProcessor receives as context objects; keep it stable
			// if rules depend on position.
			contextObjectList.add(DeviceData.NULL_OBJECT);

			// Prepare the rule processor
			RuleProcessor ruleProcessor = new RuleProcessor(vts);
			// Keyed by checkpoint Integer; duplicate checkpoints in the list overwrite earlier
			// results, and null results are never stored.
			Map responseMap = new HashMap(checkpointList.size());

			// Process each checkpoint
			for (int i = 0; i < checkpointList.size(); i++) {
				// Entries must be Integer; any other type throws ClassCastException and yields a
				// "99" response.
				Integer checkpoint = (Integer) checkpointList.get(i);
				if (logger.isDebugEnabled()) {
					logger.debug("Processing checkpoint=" + checkpoint);
				}

				// Call rule processor to execute a checkpoint
				VCryptRulesResultImpl result = ruleProcessor.process(checkpoint,
						contextMap, contextObjectList);
				if (result != null) {
					responseMap.put(checkpoint, result);
				}
				if (logger.isDebugEnabled()) {
					logger.debug("Request=" + requestId + ", checkpoint=" + checkpoint + ", Result="
							+ result);
				}
			} //end for

			// Execute time is recorded only if at least one checkpoint produced a result.
			if (responseMap.isEmpty() == false) {
				ruleProcessor.updateTrackerNodelogExecuteTime(requestId, new Date());
			}

			// set the primary result from the first checkpoint
			Integer checkpoint = (Integer) checkpointList.get(0);
			processResult = (VCryptRulesResultImpl) responseMap.get(checkpoint);
			
			if(processResult != null) {
				processResult.setRuntimeType(checkpoint);
				processResult.setResultMap(responseMap);
				if (processResult.getVCryptResponse() == null)
					processResult.setVCryptResponse(VCryptResponse.getSuccess());				
	
				// Dynamic actions fire only on a successful primary result and when the property
				// is enabled.
				if (processResult.getVCryptResponse().isSuccess()) {
					// Fire Dynamic Actions
					// Schedule request for execution
					if (dynamicActionsEnabled.getValue()) {
						if (logger.isDebugEnabled()) {
							logger.debug("Dynamic actions are enabled");
						}
						final ActionExecutor actionsExecutor = ActionExecutor.getInstance();
						if(transactionId != null) {
							// This writes into the caller's contextMap, so the caller sees the
							// added key afterwards.
							contextMap.put("$TRANSACTION_ID", transactionId);
						}
						actionsExecutor.scheduleDynamicActions(requestId, requestTime,
								contextMap, responseMap);
					} else {
						if (logger.isDebugEnabled()) {
							logger.debug("Dynamic actions are disabled. Skipping the dynamic actions execution");
						}
					}
				}				
			} else {
				processResult = new VCryptRulesResultImpl();
				processResult.setVCryptResponse(new VCryptResponse("10", "No rules were run"));
			}
		} catch (Exception e) {
			logger.error("Error processing rules RequestId=" + requestId, e);
			processResult = new VCryptRulesResultImpl();
			processResult.setVCryptResponse(new VCryptResponse("99", e.getMessage()));
		} finally {
			// Handling the transaction logId portion
			if (transactionId != null) {
				if (processResult != null)
					processResult.setTransactionLogId(transactionId);
			} else if (disableAutoTransationLog.getValue()) {
				if (logger.isDebugEnabled()) {
					logger.debug("Auto Transaction logging disabled.");
				}
			} else {
				try {
					// Uses a null status; the created log is not linked to extTransactionId here
					// since a null external id is passed.
					Integer status = null; // default status
					String transactionKey = VCryptTrackerUtil.getTransactionDefKey(contextMap);
					
					String externalTransactionId = null;

					TransactionLogData logData = TrackerEntityFactory
							.getInstance().createTransactionLog(
									dataAccessMgr.getVCryptTrackerDataAccess(), requestId,
									transactionKey, externalTransactionId, contextMap,
									requestTime, status);
					if (logData == null) {
						logger.info("No Transaction created for request=" + requestId);
					} else {
						if (processResult != null) {
							processResult.setTransactionLogId(logData.getVTransactionLog().getLogId());
						}
					}
				} catch (Exception e) {
					logger.error("Error RequestId=" + requestId, e);
				}
			}
		}

		if (dataAccessMgr != null) {
			dataAccessMgr.checkAndCleanConnection();
		}

		if (logger.isDebugEnabled()) {
			logger.debug("processRules requestId=" + requestId + ", requestTime=" + requestTime
					+ ", result=" + processResult);
		}

		// Error results built in this method carry no result map, so getResultMap may be null
		// here; the loop runs only when a map is set.
		IMonitorInterceptor interceptor = MonitorInterceptor.acquireMonitorInterceptor("RiskScore");
		if (interceptor.isBound()) {
			logRiskScore(processResult.getRuntimeType(), processResult.getScore(), interceptor);
			if (processResult.getResultMap() != null)
			for (Iterator iter = processResult.getResultMap().entrySet().iterator(); iter.hasNext();) {
				Map.Entry each = (Map.Entry)iter.next();
				// The primary checkpoint was already logged above, so it is skipped to avoid
				// counting it twice.
				if (each.getKey().equals(processResult.getRuntimeType())) continue;
				VCryptRulesResult eachResult = (VCryptRulesResult)each.getValue();
				logRiskScore((Integer)each.getKey(), eachResult.getScore(), interceptor);
			}
		}
		
		return processResult;
	}

	/**
	 * Processes the rules for the requestId based for various checkpoints Save the result in
	 * transaction log and returns the result
	 * 
	 * @param requestId the request for which the rule processing needs to be done
	 * @param requestTime timestamp of the request
	 * @param checkpointList list of checkpoints
	 * @param contextMap the context data
	 * @return the result of rule processing
	 */
	public VCryptRulesResult processRules(String requestId, Date requestTime, List checkpointList, Map contextMap) {
		return processRules(requestId, null, null, requestTime, checkpointList, contextMap);
	}
	
	/**
	 * Scores below zero or a null checkpoint are not logged.
	 */
	private void logRiskScore(Integer checkpoint, int score, final IMonitorInterceptor interceptor) {
		if (checkpoint != null && score >= 0) {
			// Buckets are 250 wide: 0 to 249 is 0, 500 is 2, 999 is 3; exactly 1000 would give 4,
			// so it is folded into bucket 3.
			int scoreBucket = score == 1000? 3 : score / 250;
			interceptor.logUntimedAction(String.valueOf(scoreBucket), checkpoint);
		}
	}
}
