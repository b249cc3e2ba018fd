/*
 * Serves customer-care requests against tracker and user data: reading a user's latest final auth
 * status, granting and cancelling temporary allows, resetting users, devices and
 * challenge-question failure counters, listing the rules that fired in a session, and reading
 * cached action counters. All instances share static data-access objects built by the first
 * constructor, so an instance must be constructed before the instance methods run. Most public
 * methods reject a null customer id, look the customer up by external id, then delegate to
 * RulesUtil, CaseUtil, ChallengeQuestionFailureCounter, RulesLogUtil or VCryptCacheUtil. Outcomes
 * come back in a VCryptResponse; caught exceptions become the unexpected-error response.
 */
package com.alvoto.vcrypt.customercare.impl;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;
import com.alvoto.vcrypt.bean.VAlertTemplateHist;
import com.alvoto.vcrypt.bean.VCryptTrackerUserNodeLog;
import com.alvoto.vcrypt.bean.VCryptUser;
import com.alvoto.vcrypt.bean.VPolicySetLog;
import com.alvoto.vcrypt.bean.VProfileHist;
import com.alvoto.vcrypt.bean.VProfileRuleMapHist;
import com.alvoto.vcrypt.bean.VTUser;
import com.alvoto.vcrypt.bean.VTUserDeviceMap;
import com.alvoto.vcrypt.common.util.VCryptIntResponse;
import com.alvoto.vcrypt.common.util.VCryptResponse;
import com.alvoto.vcrypt.customercare.intf.VCryptCC;
import com.alvoto.vcrypt.customercare.util.CaseUtil;
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptUserDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptCacheUtil;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.tracker.data.ChallengeQuestionFailureCounter;
import com.alvoto.vcrypt.tracker.impl.VAlertDataImpl;
import com.alvoto.vcrypt.tracker.impl.VCryptRuleDataImpl;
import com.alvoto.vcrypt.tracker.impl.VCryptRuntimeDataImpl;
import com.alvoto.vcrypt.tracker.impl.VCryptSessionRuleDataImpl;
import com.alvoto.vcrypt.tracker.intf.VAlertData;
import com.alvoto.vcrypt.tracker.intf.VCryptSessionRuleData;
import com.alvoto.vcrypt.tracker.rules.logs.ModelLog;
import com.alvoto.vcrypt.tracker.rules.logs.PolicyLog;
import com.alvoto.vcrypt.tracker.rules.logs.PolicySetLog;
import com.alvoto.vcrypt.tracker.rules.logs.RuleLog;
import com.alvoto.vcrypt.tracker.rules.logs.RulesLogUtil;
import com.alvoto.vcrypt.tracker.rules.util.RulesUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <code>VCryptCCImpl</code>
 * CC implementation
 */

public class VCryptCCImpl implements VCryptCC 
{
	
	/**
	 * Static state is shared by every instance; the data-access fields below are only assigned
	 * inside the constructor's synchronized block.
	 */
	static Logger 						   logger = Logger.getLogger(VCryptCCImpl.class);
	static VCryptDataAccessMgr             dataAccessMgr = null;
	/**
	 * Becomes true once a constructor has finished setup; together with a non-null dataAccessMgr
	 * it lets later constructors skip the lock.
	 */
	static boolean                         initDone = false;
	/**
	 * Read from vcrypt.auth.do.perf.log (default false) during first setup.
	 */
	static boolean                         doPerfLog = false;
	static final Object                    lock = new Object();
	static UserDefEnum                     authStatusEnum = UserDefEnum.getEnum("auth.status.enum");
	/**
	 * Action enum used by getActionCount to check an action id and read its incrementCacheCounter
	 * property.
	 */
	static UserDefEnum 					   actionEnum = UserDefEnum.getEnum("rule.action.enum");

	/**
	 * Both taken from dataAccessMgr during first construction and used by every customer lookup.
	 */
	static VCryptTrackerDataAccess			trackerDataAccess;
    static VCryptUserDataAccess 			userDataAccess;
    
    /**
     * Maps a policy set's runtime type number to the display name put on each runtime entry in
     * getRulesData.
     */
    private static UserDefEnum 				runtimeEnum = UserDefEnum.getEnum("profile.type.enum");
    
    public VCryptCCImpl() {
    	if (logger.isDebugEnabled()) logger.debug("VCryptCCImpl()");
    	try {
    		// Fast unsynchronized check; the lock is only taken while setup has not finished.
    		if (dataAccessMgr == null || !initDone) {
    			synchronized (lock) {
    				// Marks setup incomplete while this thread holds the lock, so the flag is only
    				// true after the block below has run.
    				initDone = false;
		    		// Only the first constructor creates the manager and data-access objects; a
		    		// later one that gets here just sets initDone again.
		    		if (dataAccessMgr == null) {
		    			logger.info("Construction VCryptCCImpl()...");
		                dataAccessMgr = new VCryptDataAccessMgr();
		                trackerDataAccess = dataAccessMgr.getVCryptTrackerDataAccess();
		                userDataAccess = dataAccessMgr.getVCryptUserDataAccess();
		        		// A missing auth status enum is logged as fatal but does not stop
		        		// construction.
		        		if (authStatusEnum == null) {
		        			logger.fatal("User defined enum auth.status.enum not found in any property file");
		        		}
		        		doPerfLog = AlvotoConfig.getBoolean("vcrypt.auth.do.perf.log", false);
		    		}
		            initDone = true;
    			}
    		}
    	} catch (Exception e) {
    		logger.error("Exception while constructing VCryptCCImpl", e);
    	}
    }

	
	/**
	 * Returns the auth status of the customer's most recent tracker node log that is not pending,
	 * or -1 when none exists; the response is always success, so callers must test for -1.
	 */
	public VCryptIntResponse getFinalAuthStatus(String requestId, String userId) {
		int finalAuthStatus = -1;
		if (logger.isDebugEnabled()) logger.debug("getFinalAuthStatus userId=" + userId + ", requestId=" + requestId);
		if (dataAccessMgr != null) {
			// Lets the manager check and clean its connection before the lookups below.
			dataAccessMgr.checkAndCleanConnection();
		}
		// Pending attempts are excluded so that only a settled outcome is reported.
		List excludeStatusList  = new ArrayList();
		int authStatus = UserDefEnum.getElementValue("auth.status.enum", "pending");
		excludeStatusList.add(new Integer(authStatus));		
		// first try 7 days limit
		int lastNumberOfDays = 7;
		// Searches widening windows, 7 days, then 30, then unlimited, stopping at the first hit; a
		// login 10 days old is found on the second query.
		VCryptTrackerUserNodeLog nodeLog = trackerDataAccess.getTrackerNodeLogForCC(userId, excludeStatusList, lastNumberOfDays);
		if (nodeLog == null) {
			// second try 30 days limit
			lastNumberOfDays = 30;
			nodeLog = trackerDataAccess.getTrackerNodeLogForCC(userId, excludeStatusList, lastNumberOfDays);
			if (nodeLog == null) {
				// third try no days limit
				nodeLog = trackerDataAccess.getTrackerNodeLogForCC(userId, excludeStatusList);
				if (nodeLog == null) {
					logger.error("getFinalAuthStatus Null TrackerNodeLog for customerId = " + userId + ", requestId=" + requestId);
				}
			}
		}
		if (nodeLog != null) {
			finalAuthStatus = nodeLog.getAuthStatus();
		}
		return new VCryptIntResponse(finalAuthStatus, VCryptResponse.getSuccess());
	}




	/**
	 * Grants a temporary allow whose kind comes from the enum element matching tempAllowType: a
	 * "count" type allows up to N times, a "duration" type until a computed or given date.
	 */
	public VCryptResponse setTemporaryAllow(String customerId, int tempAllowType, Date expirationDate) {
		if (customerId == null) {
			logger.error("setTemporaryAllow required data is not present given customerId=" + customerId + ", tempAllowType=" + tempAllowType);
			return new VCryptResponse("1", "Required data is not present given customerId=" + customerId + 
					", tempAllowType=" + tempAllowType);	
		}
		
		try {
			// The customer must exist in the tracker before any allow is created.
			VTUser userByExtUserId = trackerDataAccess.getVTUserByExtUserId(customerId);
			if (userByExtUserId == null) {
				logger.error("invalid customerId " + customerId);
				return new VCryptResponse("1", customerId + " is an invalid customerId");
			}
			// This local actionEnum hides the static field of the same name only inside this
			// method.
			UserDefEnum actionEnum = UserDefEnum.getEnum("customercare.case.actiontype.enum");
			// The tempallow element's subactionlist property names a second enum, and
			// tempAllowType is looked up as an element value in that enum.
			String tempAllowTypeEnumId = actionEnum.getPropertyByElementId("tempallow", "subactionlist");			
			UserDefEnumElement tempAllowElement = UserDefEnum.getElement(tempAllowTypeEnumId, tempAllowType);			
			// is this valid tempallow type
			if (tempAllowElement == null) {
				logger.error("invalid tempAllowType " + tempAllowType);
				return new VCryptResponse("1", tempAllowType + " is an invalid tempAllowType");
			}
			// get properties from UserDefEnumElement
			String caseSubActionType = tempAllowElement.getProperty("type");
			String caseSubActionTypeValue = tempAllowElement.getProperty("typevalue");
			
			int tempAllowDuration = 0;
			if (caseSubActionType == null || StringUtil.isEmpty(caseSubActionType)) {
				caseSubActionType = "count";
			}
			if (caseSubActionTypeValue != null && !StringUtil.isEmpty(caseSubActionTypeValue)) {
				// A typevalue that is not a number throws here and ends in the catch below as an
				// unexpected error.
				tempAllowDuration = Integer.parseInt(caseSubActionTypeValue);					
			}
			
			// A type that is neither count nor duration creates no allow and falls through to the
			// success response.
			if (caseSubActionType.equals("count")) {
				// tmp allow upto N number of ...
				RulesUtil.getInstance().createTempAllow(customerId, tempAllowElement, tempAllowDuration);
			} else if (caseSubActionType.equals("duration")) {
				// tmp allow for N duration upto X hours or expirationDate
				Date toDate;
				// A duration of 0 means the caller's expirationDate sets the end and must be
				// supplied; otherwise it is ignored.
				if (tempAllowDuration == 0) {
					if (expirationDate == null) {
						logger.error("null expirationDate");
						return new VCryptResponse("10", "expirationDate cannot be null");
					} else {
						toDate = expirationDate;
					}
				} else {
					// tmp allow upto X hours
					Calendar rightNow = Calendar.getInstance();
					// With typevalue 24 the allow ends 24 hours from now, since Calendar.HOUR adds
					// whole hours.
					rightNow.add(Calendar.HOUR, tempAllowDuration);
					toDate = rightNow.getTime();
				}
				// The allow starts now and runs to toDate.
				RulesUtil.getInstance().createTempAllow(customerId, tempAllowElement, new Date(), toDate);
			}			
			return VCryptResponse.getSuccess();
		} catch (Exception e) {
			logger.error("Error setTemporaryAllow customerId=" + customerId + ", tempAllowType=" + tempAllowType + ", expirationDate=" + expirationDate, e);
			return VCryptResponse.getUnexpectedErrorResponse();
		}
	}



	/**
	 * Removes every override RulesUtil holds for the customer id; no tracker lookup is done, so an
	 * unknown id is handed straight to RulesUtil.
	 */
	public VCryptResponse cancelAllTemporaryAllows(String customerId) {
		if (customerId == null) {
			logger.error("cancelAllTemporaryAllows CustomerId is required given=" + customerId);			
			return new VCryptResponse("1", "CustomerId is required given=" + customerId);
		} 
		try {
			RulesUtil.getInstance().clearOverrides(customerId);			
            if (logger.isDebugEnabled()) {
            	logger.debug("cancelAllTemporaryAllows Done customerId=" + customerId);
            }
            return VCryptResponse.getSuccess();			
		} catch (Exception e) {
			logger.error("Error cancelAllTemporaryAllows customerId=" + customerId, e);
			return VCryptResponse.getUnexpectedErrorResponse();
		}
	}



	/**
	 * Resets a customer through CaseUtil, which needs both the tracker user and the auth user for
	 * the same external id.
	 */
	public VCryptResponse resetUser(String customerId) {
        if (customerId == null) {
        	logger.error("resetUser CustomerId is required given=" + customerId);
			return new VCryptResponse("1", "CustomerId is required. Given=" + customerId);
        } else {
            try {
                VTUser vtUser = trackerDataAccess.getVTUserByExtUserId(customerId);
                VCryptUser authUser = userDataAccess.getVCryptUserByExtUserId(customerId);
                
                // Either record missing fails the whole reset with code 1, so nothing is reset
                // partially here.
                if (authUser == null || vtUser == null) {
                	logger.error("resetUser No customer for Id=" + customerId + ", vtUser=" + vtUser + ", authUser=" + authUser);
        			return new VCryptResponse("1", "No customer for Id=" + customerId);
                }
                CaseUtil.getInstance().resetAll(authUser, vtUser);
                if (logger.isDebugEnabled()) {
                	logger.debug("resetUser Done customerId=" + customerId);
                }
                return VCryptResponse.getSuccess();
            } catch (Exception e) {
            	logger.error("Error resetUser customerId=" + customerId, e);
                return VCryptResponse.getUnexpectedErrorResponse();
            }
        }
    }


	/**
	 * Marks every device currently mapped to the customer with the TRUE flag as not secure, so
	 * those devices count as unregistered.
	 */
	public VCryptResponse unregisterDevices(String customerId) {
        if (customerId == null) {
        	logger.error("unregisterDevices CustomerId is required given=" + customerId);
			return new VCryptResponse("1", "CustomerId is required. Given=" + customerId);
        } else {
            try {
                VTUser vtUser = trackerDataAccess.getVTUserByExtUserId(customerId);                
                if (vtUser == null) {
                	logger.error("resetUser No customer for Id=" + customerId);
        			return new VCryptResponse("1", "No customer for Id=" + customerId);
                }
                List<VTUserDeviceMap> mappedDevices = trackerDataAccess.getVTUserDeviceMapForUser(vtUser.getPKId(), Boolean.TRUE);
        		// Having no such devices is reported with code 10 rather than as success.
        		if (mappedDevices == null || mappedDevices.isEmpty()) {
                	logger.error("unregisterDevices No registered devices for customerId=" + customerId);
        			return new VCryptResponse("10", "No registered devices for customerId=" + customerId);
        		}
        		// All updates run in one data-access session; the finally block ends it even when
        		// a save throws, and that exception then reaches the outer catch.
        		dataAccessMgr.beginSession();
        		try {
	        		for (VTUserDeviceMap devMap : mappedDevices) {
	        			devMap.setIsSecure(false);
	        			trackerDataAccess.setVTUserDeviceMap(devMap);
	        		}
        		} finally {
        			dataAccessMgr.endSession();
        		}
                if (logger.isDebugEnabled()) {
                	logger.debug("unregisterDevices Done customerId=" + customerId);
                }
                return VCryptResponse.getSuccess();
            } catch (Exception e) {
            	logger.error("Error resetUser customerId=" + customerId, e);
                return VCryptResponse.getUnexpectedErrorResponse();
            }
        }		
	}

	
	/**
	 * Resets challenge-question failure counters for the customer's local user id: all of them
	 * when questionId is null, otherwise only that question's.
	 */
	public VCryptResponse resetChallengeFailureCounters(String requestId, String customerId, Long questionId) {
        if (customerId == null) {
        	logger.error("resetChallengeFailureCounter " + requestId + ", CustomerId is required. Given=" + customerId);
			return new VCryptResponse("1", "CustomerId is required. Given=" + customerId);
        } else {
            try {
                VTUser vtUser = trackerDataAccess.getVTUserByExtUserId(customerId);                
                if (vtUser == null) {
                	logger.error("resetChallengeFailureCounters Invalid customer id" + requestId +
                			", CustomerId is required. Given=" + customerId);
        			return new VCryptResponse("1", "Invalid Customer Id " + customerId);       			
                }
                if (questionId == null) {
                    if (logger.isDebugEnabled()) {
                    	logger.debug("resetChallengeFailureCounter Resetting all counters " + requestId + ", customerId=" + customerId);
                    }
                	new ChallengeQuestionFailureCounter(vtUser.getLocalUserId()).resetAll();
                } else {
                	ChallengeQuestionFailureCounter cqFailCounter = new ChallengeQuestionFailureCounter(vtUser.getLocalUserId());
                	long counter = cqFailCounter.getCounter(questionId);
                	// A zero counter is treated as an unknown question id and rejected with code
                	// 1, so a question with no failures cannot be reset either.
                	if (counter == 0) {
                		logger.error("resetChallengeFailureCounters Invalid Question  ID " + questionId + " for request Id " + requestId + 
                				" and customer Id " + customerId);
                		return new VCryptResponse("1", "Invalid Question Id " + questionId);
                	}
                    if (logger.isDebugEnabled()) {
                    	logger.debug("resetChallengeFailureCounter Resetting counters " + requestId + ", questionId=" + questionId + ", customerId=" + customerId);
                    }
                	new ChallengeQuestionFailureCounter(vtUser.getLocalUserId()).resetAll(questionId);
                }
                return VCryptResponse.getSuccess();
            } catch (Exception e) {
            	logger.error("resetChallengeFailureCounter " + requestId + ",customerId=" + customerId + ", questionId=" + questionId, e);
                return VCryptResponse.getUnexpectedErrorResponse();
            }
        }       
    }

	
	/**
	 * Finds the customer's latest tracker node log from the last 30 days, with no status excluded,
	 * and returns getRulesData for that log's request id.
	 */
	public VCryptSessionRuleData getRulesDataForLastSession(String customerId) {
		VCryptSessionRuleData sessionData;
        if (customerId == null) {
        	logger.error("getRulesDataForLastSession CustomerId is required given=" + customerId);
			return new VCryptSessionRuleDataImpl(null,
					new VCryptResponse("1", "CustomerId is required given=" + customerId), null);
        } else {
            try {
                if (logger.isDebugEnabled()) {
                	logger.debug("getRulesDataForLastSession userId=" + customerId);
                }
                VCryptTrackerUserNodeLog nodeLog = trackerDataAccess.getTrackerNodeLogForCC(customerId, null, 30);
                if (nodeLog != null) {
				    sessionData = getRulesData(nodeLog.getRequestId());                	
                } else {
                	// No log in the window gives code 10 with no request id and no rule data.
                	sessionData = new VCryptSessionRuleDataImpl(null, new VCryptResponse("10", "No data for userID" + customerId), null);
                }
            } catch (Exception e) {
            	logger.error("Error getting rules session data userId=" + customerId, e);
				sessionData = new VCryptSessionRuleDataImpl(null, VCryptResponse.getUnexpectedErrorResponse(), null);
            }
            if (logger.isDebugEnabled()) {
            	logger.debug("getRulesDataForLastSession userId=" + customerId + ", result=" + sessionData);
            }
            return sessionData;
        }       
	}

	
	/**
	 * Builds the rule summary for one request from its policy set logs, grouping one runtime entry
	 * per log under the log's runtime type.
	 */
	public VCryptSessionRuleData getRulesData(String requestId) {
		VCryptSessionRuleData sessionData;
        if (requestId == null) {
        	logger.error("getRulesData requestId is required given=" + requestId);
			return new VCryptSessionRuleDataImpl(null,
					new VCryptResponse("1", "CustomerId is required given=" + requestId), null);
        } else {
            try {
                // A null list means no logs and yields success with a null runtime map.
                List list = RulesLogUtil.getInstance().getPolicySetLogs(requestId, null);
                if (list != null) {
                	Iterator iter = list.iterator();
                	Map<Integer, List> runtimeMap = new HashMap<Integer, List>();
                	while (iter.hasNext()) {
                		PolicySetLog policySetLog = (PolicySetLog) iter.next();
			            VPolicySetLog policySetLogObj = policySetLog.getVPolicySetLog();
		                List policyLogList = (List) policySetLog.getPolicyLogList();
		                // Collects the fired rules across every policy and its nested models
		                // within this policy set.
		                List ruleDataList = new ArrayList();
		                for (int i = 0; i < policyLogList.size(); i++)
		                {
		                    PolicyLog policyLog = (PolicyLog) policyLogList.get(i);
		                    List modelLogList = policyLog.getModelLogList();
		                    addModelRules(modelLogList, ruleDataList);
		                }
		                // Each entry carries the actions, alerts, final score, fired rules, and
		                // runtime number and name; empty action or alert arrays leave those lists
		                // unset.
		                VCryptRuntimeDataImpl runtimeData = new VCryptRuntimeDataImpl();
		                String []actionList = policySetLog.getActionList();
		                if (actionList != null && actionList.length > 0) {
		                	runtimeData.setActionList(Arrays.asList(actionList));
		                }
		                VAlertData []alertData = getVAlertDataList(policySetLog.getAlertTemplateList());
		                if (alertData != null && alertData.length > 0) {
		                	runtimeData.setAlertList(Arrays.asList(alertData));
		                }
		                runtimeData.setFinalScore(policySetLogObj.getScore());
		                runtimeData.setRuleDataList(ruleDataList);
		                Integer runtime = new Integer(policySetLogObj.getRuntimeType());
		                runtimeData.setRuntime(runtime);
		                UserDefEnumElement runtimeEnumElement = runtimeEnum.getElement(runtime.intValue());
		                runtimeData.setRuntimeName(runtimeEnumElement.getStrValue());
		                // Entries with the same runtime type share one list: logs with runtimes 1,
		                // 1 and 2 give {1: [a, b], 2: [c]}.
		                List resultList = runtimeMap.get(runtime);
		                if (resultList == null) {
		                	resultList = new ArrayList();
		                	runtimeMap.put(runtime, resultList);
		                }
		                resultList.add(runtimeData);
                	}                	
                	sessionData = new VCryptSessionRuleDataImpl(requestId, VCryptResponse.getSuccess(), runtimeMap);
                } else {
                	sessionData = new VCryptSessionRuleDataImpl(requestId, VCryptResponse.getSuccess(), null);
                }				
            } catch (Exception e) {
            	// Any exception while building discards partial results and returns the
            	// unexpected-error response with the request id.
            	logger.error("Error getRulesData requestId=" + requestId, e);
				sessionData = new VCryptSessionRuleDataImpl(requestId, VCryptResponse.getUnexpectedErrorResponse(), null);
            }
            logger.info("getRulesData requestId=" + requestId + " returning=" + sessionData);
            return sessionData;
        }       
	}

	
    /**
     * Walks the model tree depth first, adding a child model's fired rules before those of its
     * parent.
     */
    private void addModelRules(List list, List ruleDataList) {
        for (int j = 0; j < list.size(); j++){
            ModelLog modelLog = (ModelLog) list.get(j);
            ArrayList list2 = modelLog.getChildModelLogList();
            if (list2 != null && !list2.isEmpty())
                addModelRules(list2, ruleDataList);
            VProfileHist profileHist = modelLog.getModel();
            List<?> ruleLogList = modelLog.getRuleLogList();
            for (int k = 0; k < ruleLogList.size(); k++) {
                RuleLog ruleLog = (RuleLog) ruleLogList.get(k);
                // Only rules with fired status and a rule map give a rule data entry, tagged with
                // the owning model's profile id and name.
                if (ruleLog.getVRuleLog().getStatus() == RulesLogUtil.RULE_STATUS_FIRED) {
	                VProfileRuleMapHist ruleMap = ruleLog.getRuleMap();
	                if (ruleMap != null) {
	                	ruleDataList.add(new VCryptRuleDataImpl(ruleMap.getMapName(), ruleMap.getRuleId(),
		                        profileHist.getProfileId(),
		                        profileHist.getProfileName()));
	                }	                                    
                }
            }
        }
    }

	
    /**
     * Converts alert templates to VAlertData, mapping numeric level and type to their enum element
     * names; null or empty input returns null, not an empty array.
     */
    public static VAlertData[] getVAlertDataList(VAlertTemplateHist[] alert) {
        if (alert == null || alert.length == 0)
            return null;
        VAlertDataImpl[] alertData = new VAlertDataImpl[alert.length];
        for (int i = 0; i < alert.length; i++){
        	alertData[i] = new VAlertDataImpl();
        	alertData[i].setId(alert[i].getTemplateId());
    		alertData[i].setMessage(alert[i].getAlertMessage());
            String alertLevel = 
            	UserDefEnum.getElementName("alert.level.enum", alert[i].getAlertLevel());
            String alertType = 
            	UserDefEnum.getElementName("alert.type.enum", alert[i].getAlertType());
    		alertData[i].setLevel(alertLevel);
    		alertData[i].setType(alertType);
        }

        return alertData;
    }


	/**
	 * Returns how many times the customer hit the given action, read from the action counter
	 * cache; count stays 0 on every error path.
	 */
	@Override
	public VCryptIntResponse getActionCount(String requestId, String customerId, Integer actionEnumId) {
		int count = 0;
		if (actionEnumId == null) {
			return new VCryptIntResponse(count, new VCryptResponse("1", "action can't be empty"));
	    }
		// Without the alvoto.tracker.actionCounterCache setting no counters are kept, so the call
		// stops with code 51.
		if (!AlvotoConfig.getBoolean("alvoto.tracker.actionCounterCache", false)) {
			logger.error("getActionCount customerId=" + customerId + ", requestId=" + requestId +
					", actionEnumId=" + actionEnumId + " [alvoto.tracker.actionCounterCache] not enabled");
			return new VCryptIntResponse(count, new VCryptResponse("51", "Cache not enabled"));
		}
		// An unknown action id or one without incrementCacheCounter=true is only logged; the
		// lookup still proceeds and will likely report a count of 0.
		UserDefEnumElement udee = actionEnum.getElement(actionEnumId.intValue());
		if (udee == null) {
			logger.error("Invalid action enum: actionEnumId: " + actionEnumId + ", requestId: " + requestId + ", customerId: " + customerId);
		} else  if (udee != null) {
			if (!Boolean.valueOf(udee.getProperty("incrementCacheCounter"))) {
				logger.error("getActionCount customerId=" + customerId + ", requestId=" + requestId +
						", actionEnumId=" + actionEnumId + " [rule.action.enum." + udee.getName() + ".incrementCacheCounter] not enabled");
			}
		}		
		// Empty as well as null customer ids are rejected before any database access.
		if (StringUtil.isEmpty(customerId)) {
			return new VCryptIntResponse(count, new VCryptResponse("1", "Customer Id can not be null or empty."));
		}
		try {
			VTUser vtUser = trackerDataAccess.getVTUserByExtUserId(customerId);
			if(vtUser == null) {
				return new VCryptIntResponse(count, new VCryptResponse("1", "Customer Id does not exist. Given customerId= " + customerId));	
			}
			// The counter is keyed by the tracker user, so the external id is resolved to a VTUser
			// first.
			count = VCryptCacheUtil.getInstance().getActionEnumCounter(vtUser, actionEnumId);
			if (logger.isDebugEnabled()) {
				logger.debug("getActionCount customerId=" + customerId + ", requestId=" + requestId + ", actionEnumId=" + actionEnumId + ", count=" + count);	
			} 
		} catch (AlvotoDBException e) {
			logger.error("getActionCount customerId=" + customerId + ", requestId=" + requestId + ", actionEnumId=" + actionEnumId + ", count=" + count, e);
			return new VCryptIntResponse(count, VCryptResponse.getUnexpectedErrorResponse());
		}
		return new VCryptIntResponse(count, VCryptResponse.getSuccess());
	}
	

}
