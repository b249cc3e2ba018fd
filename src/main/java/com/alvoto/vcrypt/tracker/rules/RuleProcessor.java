/*
 * Evaluates a checkpoint's policy set for one tracked session and turns the scored outcome into a
 * final action, alerts and stored session records. process opens a data-access session, prepares
 * the request-level cache when asked, and runs processTransaction inside a monitor interceptor.
 * processTransaction loads the policy set, runs each policy's models through processPolicy and
 * processModel, and scores the collected RuleResults. It then applies score actions,
 * temporary-allow overrides and controlled actions in that order, before writing the auth status
 * and the session action map. A model may hand off to another model through runAnotherModel, which
 * uses a list of profile ids in process to stop call loops.
 */
package com.alvoto.vcrypt.tracker.rules;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.exception.AlvotoException;
import com.alvoto.common.logger.AlvotoAlert;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.monitoring.MonitorDataFingerprint;
import com.alvoto.common.monitoring.IMonitorInterceptor;
import com.alvoto.common.monitoring.MonitorInterceptor;
import com.alvoto.common.monitoring.MonitoredAction;
import com.alvoto.common.monitoring.MonitoredProcessCacheKey;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.AlvotoConfigReloadListener;
import com.alvoto.common.util.AlvotoPropertyBoolean;
import com.alvoto.common.util.AlvotoPropertyInt;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;
import com.alvoto.vcrypt.bean.VAlert;
import com.alvoto.vcrypt.bean.VAlertTemplate;
import com.alvoto.vcrypt.bean.VCity;
import com.alvoto.vcrypt.bean.VCountry;
import com.alvoto.vcrypt.bean.VCryptTrackerNode;
import com.alvoto.vcrypt.bean.VCryptTrackerUserNodeLog;
import com.alvoto.vcrypt.bean.VMaxBlock;
import com.alvoto.vcrypt.bean.VState;
import com.alvoto.vcrypt.bean.VTSessionActionMap;
import com.alvoto.vcrypt.bean.VTUser;
import com.alvoto.vcrypt.bean.VTUserDeviceMap;
import com.alvoto.vcrypt.common.util.VCryptResponse;
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptCacheUtil;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.tracker.data.ChallengeQuestionFailureCounter;
import com.alvoto.vcrypt.tracker.impl.VCryptRulesResultImpl;
import com.alvoto.vcrypt.tracker.impl.VCryptTrackerImpl;
import com.alvoto.vcrypt.tracker.rules.impl.VCryptTrackerTransactionImpl;
import com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerDevice;
import com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerLocation;
import com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerSession;
import com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerUser;
import com.alvoto.vcrypt.tracker.rules.logs.RulesLogUtil;
import com.alvoto.vcrypt.tracker.rules.logs.data.ModelLogData;
import com.alvoto.vcrypt.tracker.rules.logs.data.PolicyLogData;
import com.alvoto.vcrypt.tracker.rules.logs.data.PolicySetLogData;
import com.alvoto.vcrypt.tracker.rules.scoringengine.ModelScoringEngine;
import com.alvoto.vcrypt.tracker.rules.scoringengine.PolicySetScoringEngine;
import com.alvoto.vcrypt.tracker.rules.util.RulesUtil;
import com.alvoto.vcrypt.tracker.transaction.data.TransactionLogData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.apache.commons.collections.Transformer;

/**
 * Implementation to process rules. This is the main entry point to
 * evaluating rules on a transaction.
 * 
 */
public class RuleProcessor {
    private static Logger logger = Logger.getLogger(RuleProcessor.class);
    
    /* Trace settings per checkpoint, cached to reduce overhead.
     */
    private static final Map traceLogMap = new Hashtable();
    
    /**
     * Shared by all instances and created lazily in the constructor; process and
     * processTransaction open and close data-access sessions on it around each block of database
     * work.
     */
    protected static VCryptDataAccessMgr dataAccessMgr = null;
    
    /**
     * Obtained once from dataAccessMgr in the constructor and reused for every read and write of
     * user, node log, device map and session action map records.
     */
    protected static VCryptTrackerDataAccess trackerDataAccess = null;    
    
    /**
     * Alert factory used by the static createAlerts; it is built by the first constructor call, so
     * alert creation relies on a RuleProcessor having been constructed before any model is
     * processed.
     */
    private static AlvotoAlert bAlert = null;
    
    /**
     * The session whose request id keys every cache lookup, log message and database record this
     * processor touches.
     */
    private VCryptTrackerSession vts;

    /**
     * When true, processTransaction stamps its work with the current time; when false it reuses
     * the session's last transaction time as the process date.
     */
    private static AlvotoPropertyBoolean processTransactionsForOnline = new AlvotoPropertyBoolean("oaam.session.generate.data.for.online",true);

    boolean logPerformance = false;
    
	/**
	 * Checkpoint enum: processTransaction rejects a runtime number with no element here, and
	 * tracePolicySet appends an element's string value to property names to find per-checkpoint
	 * trace settings.
	 */
	private static UserDefEnum runtimeEnum = UserDefEnum.getEnum("profile.type.enum");
	
	static UserDefEnum authStatusEnum = UserDefEnum.getEnum("auth.status.enum");

	/**
	 * Rule action enum; elements carrying an authStatus property seed authStatusMap, and process
	 * reads an element's incrementCacheCounter property to decide whether to bump a per-user
	 * counter.
	 */
	private static UserDefEnum actionEnum = UserDefEnum.getEnum("rule.action.enum");

	/**
	 * Supplies the override-reason codes named score, tempallow and controlledaction, which are
	 * saved on the session action map to record which stage last changed the action.
	 */
	private static UserDefEnum actionOverrideEnum = UserDefEnum.getEnum("tracker.action.override.reason.enum");

	static UserDefEnum clientTypeEnum = UserDefEnum.getEnum("auth.client.type.enum");

    /**
     * Disable the alert creation.
     */
    private static final AlvotoPropertyBoolean disableAlerts = new AlvotoPropertyBoolean("vcrypt.tracker.rule.alert.disable", false);

    /**
     * When <code>true</code>, user level cache will be checked for overrides.
     * <p>
     * When set to <code>false</code>, no overrdies will be allowed.
     * </p> 
     */
    private static final AlvotoPropertyBoolean allowOverrides = new AlvotoPropertyBoolean(
        "vcrypt.tracker.rules.allowOverrides",false);
    
    /**
     * When <code>true</code>, controlled action feature will be allowed.
     * <p>
     * When set to <code>false</code>, no customer controlled actions will be allowed.
     * </p> 
     */
    private static final AlvotoPropertyBoolean allowControlledActions = new AlvotoPropertyBoolean(
        "vcrypt.tracker.rules.allowControlledActions",true);
    
    /**
     * Chooses how getVCryptTrackerUserNodeLog fetches the node log: true calls the cache lookup
     * with database lookup enabled, false calls the cache's FromDB variant.
     */
    private static final AlvotoPropertyBoolean trackerLoadBalanced = new AlvotoPropertyBoolean(
            "alvoto.tracker.loadbalanced", false);

    /**
     * When true, process increments a cached per-user counter for final actions whose enum element
     * is flagged for it, then saves the user.
     */
    private static final AlvotoPropertyBoolean actionCounterCache = new AlvotoPropertyBoolean(
            "alvoto.tracker.actionCounterCache", false);    

    /**
     * When true, country, state, city, remote IP and device id are added as extended response
     * data, but only when at least one of country, state or city was found for the request.
     */
    private static final AlvotoPropertyBoolean sendLocationData = new AlvotoPropertyBoolean(
            "alvoto.tracker.sendLocationData",false);              

    /**
     * When true, the session's device id is copied onto the rules result itself.
     */
    private static final AlvotoPropertyBoolean sendDeviceId = new AlvotoPropertyBoolean(
    			   				   				   "alvoto.tracker.send.deviceId",true);            

	/**
	 * When true, consuming a temporary-allow override also resets all of the user's challenge
	 * question failure counters.
	 */
	private static final AlvotoPropertyBoolean resetChallengeCounter = new AlvotoPropertyBoolean(
	                            "vcrypt.tracker.challenge.counter.resetOnTempallow", true);

    /**
     * When <code>true</code>, generate trace log data for the policy set, unless
     * a checkpoint specific property says otherwise.
     */
    private static final AlvotoPropertyBoolean tracePolicySet  = new AlvotoPropertyBoolean(
    "vcrypt.tracker.rules.trace.policySet",true);
    
    /**
     * When <code>true</code>, actions of the fired rules are added even when
     * the score row defines its own actions.
     */
    private static final AlvotoPropertyBoolean includeRuleActions  = new AlvotoPropertyBoolean(
    "alvoto.tracker.rules.include.includeRuleActions",false);

    /**
     * When <code>true</code>, alerts of the fired rules are created even when
     * the score row defines its own alerts.
     */
    private static final AlvotoPropertyBoolean includeAlerts  = new AlvotoPropertyBoolean(
    "alvoto.tracker.rules.include.includeRuleAlerts",true);


    
    /**
     * Controls the minimal time polic set processing should take for the data to be 
     * entered into the database.
     * -1 disables the minimal wait period.
     */
    private static final AlvotoPropertyInt policySetLogMinMillis = new AlvotoPropertyInt(
    "vcrypt.tracker.rules.trace.policySet.min.ms",-1);

    /**
     * When <code>true</code>, transactionLogId will be added to alert.
     */
    private static final AlvotoPropertyBoolean includeTransactionIdInAlert = new AlvotoPropertyBoolean(
    "tracker.transaction.alert.associateTransactionId",true);


    
    /**
     * When set to <code>true</code> score actions, overrides and controlled
     * actions are applied to the result.
     */
    private boolean checkRuleExceptions = false;

    /**
     * When set to <code>true</code> requests with no user log get an error
     * response without running policies.
     */
    private boolean validNodeLogRequired = AlvotoConfig.getBoolean(
                                                         "alvoto.tracker.rules.validNodeLog",false);

    /**
     * Tracker node for this request, read once in the constructor; checkPreconditions excludes
     * rules whose device score range it falls outside. It stays null when initialisation hits a
     * database error, which turns that check off.
     */
    private VCryptTrackerNode trackerNode;

    /**
     * Mapping of Action and AuthStatus.
     */
    private static Map authStatusMap = new Hashtable();

    // Fill up of action and auth status, ifs reqd
    static {
        // Builds authStatusMap from each action enum element that declares an authStatus property,
        // keyed by the action's string value; processTransaction uses it to decide whether the
        // final action changes the user's auth status. A non-numeric authStatus makes the Integer
        // constructor throw during class initialisation.
        Enumeration thisenum = actionEnum.getEnumElements();
	    while (thisenum.hasMoreElements()) {
		    UserDefEnumElement elem = (UserDefEnumElement)thisenum.nextElement();
		    String authStatus = elem.getProperty("authStatus");
		    if(authStatus != null)
			    authStatusMap.put(elem.getStrValue(), new Integer(authStatus));
	    }
        
        // Drops the cached per-checkpoint trace settings whenever configuration is reloaded, so
        // tracePolicySet recomputes them from the new values; locking on the Hashtable matches the
        // lock its own methods use.
        AlvotoConfig.registerReloadListener(new AlvotoConfigReloadListener() {
            public void configReloaded() {
                synchronized (traceLogMap) {
                    logger.info("Clear local cache");
                    traceLogMap.clear();
                }
            }
        });
    }
    
    /**
     * Turns on score actions, overrides and controlled actions and requires a user node log before
     * any policy runs.
     */
    public RuleProcessor(VCryptTrackerSession vts) {
        this(vts,true,true);
    }
    
    public RuleProcessor(VCryptTrackerSession vts,
                         boolean checkRuleExceptions,
                         boolean validNodeLogRequired) {
        this.vts = vts; 
        this.checkRuleExceptions = checkRuleExceptions;
        this.validNodeLogRequired = validNodeLogRequired;
        // The alert factory and data-access objects are static and created only while still null,
        // so the first processor builds them and later instances reuse them.
        if (bAlert == null) {
            bAlert = new AlvotoAlert("RuleProcessor");
        }
        try {
            if (dataAccessMgr == null) {
                dataAccessMgr = new VCryptDataAccessMgr();
            }
            if ( trackerDataAccess == null) {
                trackerDataAccess = dataAccessMgr.getVCryptTrackerDataAccess();
            }
            // Read through the request id; a database error here is only logged and leaves
            // trackerNode null.
            this.trackerNode = RuleCache.getInstance().getVCryptTrackerNode(vts.getRequestId());
        } catch (AlvotoDBException e) {
            logger.error("Error initializing VCryptDataAccessMgr...RequestId=" + vts.getRequestId(),e);
        }
    }
    
    /**
     * Runs a named result-rules file over a list of actions with a fresh RulesController for this
     * session, returning the controller's string result, or null when any exception is thrown.
     */
    public String runRulesOnActionList(String ruleFileName,List actionList) {
		 if (logger.isDebugEnabled()) {
		 	logger.debug("Executing runRulesOnActionList. ruleFileName=" + ruleFileName);
		 }
		try {

			IRulesController rc;
			 if (logger.isDebugEnabled()) {
			 	logger.debug("Getting RulesController");
			 }
			rc = new RulesController(vts);
			 if (logger.isDebugEnabled()) {
			 	logger.debug("Executing rules...");
			 }
			return rc.runResultRules(ruleFileName,actionList);			
		} catch (Exception e) {
			logger.error("Caught exception while executing RequestId=" + vts.getRequestId(),e);
		  	return null;
		}
    }
    
    /**
     * Records the instance as fired on the result set and always returns true; the branch below
     * only picks which debug message to write, depending on whether individual conditions are run
     * and the rule has several conditions.
     */
    public static boolean processRule(RuleInstance ruleInstance, RuleSetResult result, VCryptTrackerSession vts) {
	  
	  String funcName = "processRule(RuleInstance, RuleSetResult, VCryptTrackerSession): requestId=[" +
		  	vts.getRequestId() + "]";

	  if (logger.isDebugEnabled()) {
		logger.debug(funcName + ": Entering, ruleInstance="+ruleInstance+", result="+result+", vts="+vts);
	  }
	  result.fired(ruleInstance);

	  if (logger.isDebugEnabled()) {
		if(IRulesController.runIndividualConditions.getValue() &&
			ruleInstance.ismultiConditionRule()) {
		
		  logger.debug(funcName + ", Has Sub-Rule, so result will be temporary one");
		} else {
		  logger.debug(funcName + ", Does not have Sub-Rule (Multiple Conditions)");
		}
	  }
	  return true;
	}  
  
    /**
     * Same as the four-argument form with the request-level cache initialised first.
     */
    public VCryptRulesResultImpl process(final Integer runTime,
            final Map transactionDataMap,
            final List objectList) {
        return process(runTime,transactionDataMap,objectList,true);
    }

    public VCryptRulesResultImpl process(final Integer runTime,
                                         final Map transactionDataMap,
                                         final List objectList,
                                         final boolean initUserLevelCache) {
        // When a node log is required but none is found, or the lookup fails, an error response
        // with code 1 is returned before any cache setup or database session.
        if(validNodeLogRequired) {
            VCryptTrackerUserNodeLog nodeLog = null;
            try {
               nodeLog = RuleCache.getInstance().getVCryptTrackerUserNodeLog(vts.getRequestId());
            } catch (AlvotoDBException e) {
                logger.error("RequestId=" + vts.getRequestId(),e);
            }
            if(nodeLog == null) {
                VCryptRulesResultImpl rulesResult = new VCryptRulesResultImpl();
                VCryptResponse reponse = new VCryptResponse("1","No node log data for request=" + vts.getRequestId());
                rulesResult.setVCryptResponse(reponse);
                logger.error("No User Session for requestId=" + vts.getRequestId() + reponse);
                return rulesResult;
            }
        }
        
        RuleCache cache = RuleCache.getInstance();
        IMonitorInterceptor mi = null;
        
         try {
             // Opens a data-access session that the finally block closes on every exit path,
             // including exceptions.
             dataAccessMgr.beginSession();
             final VCryptRulesResultImpl ruleResult;
             
             // A caller passing false is expected to have set up the request-level cache already;
             // it is released in finally either way.
             if (initUserLevelCache) {
                 cache.initRequestLevelCache();
             }
             // The interceptor times processTransaction and fingerprints the outcome by final
             // action, the full action list and the checkpoint, as assembled by the transformer
             // below.
             mi =  MonitorInterceptor.acquireMonitorInterceptor("Runtime");

             ruleResult = (VCryptRulesResultImpl)
                   mi.performAction(new MonitoredAction() {
                        public Object perform() {
                            return processTransaction(runTime,transactionDataMap, objectList);
                        }
                    },
                    new Transformer() {
                        public Object transform(Object arg0) {
                            VCryptRulesResultImpl result = (VCryptRulesResultImpl)arg0;
                            MonitorDataFingerprint fp = new MonitorDataFingerprint();
                            fp.setActionList(result.getAllActions());
                            fp.setRuntime(runTime);
                            String finalResult = result.getResult();
                            return new MonitoredProcessCacheKey(finalResult,fp.toString());
                        }
                    });
             // The final action id is resolved against the action enum; an unknown id is only
             // logged, and a known one bumps the user's counter only when its element's
             // incrementCacheCounter property reads true, since Boolean.valueOf gives false for a
             // missing value.
             if(ruleResult != null && actionCounterCache.getValue()) {
                 String actionId = ruleResult.getResult();
                 if(!StringUtil.isEmpty(actionId)) {
                     UserDefEnumElement udee = actionEnum.getElementById(actionId);
                     if(udee == null) {
                         logger.error("Invalid action enum " + vts.getRequestId() + ", action=" + actionId + ", checkpoint=" + runTime);
                     }
                     else if(Boolean.valueOf(udee.getProperty("incrementCacheCounter"))) {
                         VTUser user = cache.getVTUser(vts.getRequestId());
                         VCryptCacheUtil.getInstance().incrementActionEnumCounter(user,new Integer(udee.getValue()));
                         trackerDataAccess.setVTUser(user);
                     }                         
                 }
             }
             
             return ruleResult;
         } catch (Exception e) {
             // Any exception from the run, including a scoring failure rethrown by
             // processTransaction, becomes an error result with response code 99 and the
             // exception's message.
             logger.error("RequestId=" + vts.getRequestId() 
                          + ", checkpoint=" +  runTime
                          +",transactionDataMap=" + transactionDataMap,e);
            VCryptRulesResultImpl rulesResult = new VCryptRulesResultImpl();
            rulesResult.setVCryptResponse(new VCryptResponse("99",e.getMessage()));
            return rulesResult;
         } finally {
            try {
                // A failure closing the session is only logged; the request-level cache is still
                // released afterwards.
                dataAccessMgr.endSession();
            } catch (AlvotoDBException e) {
                logger.error("Error RequestId=" + vts.getRequestId(),e);
            }     
            cache.releaseRequestLevelCache();                
         }
    }
    
    
    /**
     * Top level of processing the transaction.
     * 
     * Runs the policy set of the checkpoint and applies score actions,
     * overrides and controlled actions to the result.
     */
    private VCryptRulesResultImpl processTransaction(Integer runtime,
				                                              final Map transactionDataMap, List objList) {
      
      // The runtime number must match an element of the checkpoint enum; intValue throws if
      // runtime is null.
      UserDefEnumElement runtimeEnumElement = runtimeEnum.getElement(runtime.intValue());

		  // An unknown checkpoint gets an error result with code 1, before any trace log, policy
		  // lookup or database write.
		  if (runtimeEnumElement == null) {
		     logger.error("processTransaction invalid checkpoint=" + runtime + ", requestId=" + vts.getRequestId());
		     VCryptRulesResultImpl ruleResultImpl = new VCryptRulesResultImpl();
		     ruleResultImpl.setVCryptResponse(new VCryptResponse("1","Invalid runtime = " + runtime));
		  	  return ruleResultImpl;
		  }
         Date  processDate=null;
      // The date chosen here is reused for the trace log, the session action map and the alerts,
      // so the records of one run share one timestamp.
      if(processTransactionsForOnline.getValue())
      {
    	  processDate = new Date();
      }
      else
      {
    	  processDate = vts.getLastTransactionTime();
      }
         // Setup Logging...
        PolicySetLogData psLogData = null;
        // Trace settings are cached per checkpoint; when tracing is on, a PolicySetLogData
        // collects this run, and each of the exits below sets a status on it and calls endLog.
        TraceData traceData = tracePolicySet(runtimeEnumElement);
        
        if (traceData.isTrace()) 
        {
            psLogData = new PolicySetLogData(traceData.minMillis);
            psLogData.setRunTime(runtime);
            psLogData.setRequestId(vts.getRequestId());
            psLogData.setRequestDate(processDate);
            psLogData.setTransactionData(transactionDataMap);
        }        

        if (logger.isDebugEnabled()) {
		    logger.debug("checkpoint :" + runtime);
        }
                        
        // This RulesDataMgr is reused after scoring to look up the score action for the final
        // score.
        RulesDataMgr rdm = new RulesDataMgr(true);
        PolicySet policySet;
        try {
            // A database error loading the policy set ends the trace log with a DB error status
            // and returns response code 99.
            policySet = rdm.getPolicySet(runtime,vts);
        } catch (AlvotoDBException e) {
            logger.error("Error. RequestId=" + vts.getRequestId(),e);
            if (psLogData != null) {
                psLogData.setStatus(RulesLogUtil.POLICY_SET_DB_ERROR);
                psLogData.endLog();
            }
            VCryptRulesResultImpl rulesResult = new VCryptRulesResultImpl();
            rulesResult.setVCryptResponse(new VCryptResponse("99","DBError=" + e.getMessage()));
            return rulesResult;
        }           
        
        // A missing or empty policy set returns response code 1, so the scoring engine is never
        // asked to score an empty set.
        if(policySet == null || policySet.getPolicyList().isEmpty()) {
            if (psLogData != null) {
                psLogData.setStatus(RulesLogUtil.POLICY_SET_EMPTY);
                psLogData.endLog();
            }
            VCryptRulesResultImpl rulesResult = new VCryptRulesResultImpl();
            rulesResult.setVCryptResponse(new VCryptResponse("1","No policies for requestId=" + vts.getRequestId() +
                    ", checkpoint=" +  runtime));
            return rulesResult;
        }
        
        // The caller's objects plus the session and a transaction wrapper over transactionDataMap;
        // the same list is shared by every policy and model in this run.
        List ruleObjList = getObjectList(objList, transactionDataMap);        
        List policyList = policySet.getPolicyList();
        Policy[] policy = new Policy[policyList.size()];
        policyList.toArray(policy);
        
        if (logger.isDebugEnabled()) {
            Iterator pEnum = policyList.iterator();
            while (pEnum.hasNext()) {
                if ((Policy) pEnum.next() == null) {
            		logger.debug("Policy is NULL!!!");
                }
            }
        }
        
        VTSessionActionMap sessionMap = null;
        
        try { 
            // A session action map row is created before any policy runs so its id can tag alerts
            // raised during model processing; a database error is logged and the run continues.
            dataAccessMgr.beginSession();

            sessionMap = new VTSessionActionMap();
            sessionMap.setRequestId(vts.getRequestId());
            sessionMap.setRuntimeType(runtime);
            sessionMap.setCreateTime(processDate);
            sessionMap = trackerDataAccess.createVTSessionActionMap(sessionMap);

        } catch (AlvotoDBException e) {
            logger.error("Error creating session map" + vts.getRequestId()+"sessionMap=" + sessionMap ,e);
        } finally {
            try {
                dataAccessMgr.endSession();
            } catch (AlvotoDBException e) {
                logger.error("Error closing DB Session"+ vts.getRequestId() +"sessionMap=" + sessionMap ,e);
            }
        }
        
        Long sessionActionMapId = null;
        // The id stays null when no map object is available, and createAlerts then leaves the
        // session action map id out of the alert data.
        if(sessionMap != null)
    	{
        	sessionActionMapId = sessionMap.getMapId();
    	}
    	
    	
        // Results of all policies are flattened into one list in policy order for the policy set
        // scoring engine; models that return null add nothing.
        List<RuleResult> resultList = new ArrayList<RuleResult>();                            
        
        for (int i=0; i < policy.length; i++) {
            
                                       
            resultList.addAll(processPolicy(runtime, policy[i], ruleObjList, psLogData,sessionActionMapId,processDate));

        } 
        
        PolicySetScoringEngine scoringEngine  = PolicySetScoringEngine.getInstance();

        VCryptRulesResultImpl result = null;

        // The post-processing rule file comes from the policy set; when it is empty, the
        // checkpoint enum's finalactionrule property is used instead.
        String ruleFile = policySet.getVPolicySet().getFileName();

        if(StringUtil.isEmpty(ruleFile))
        {
            ruleFile = UserDefEnum.getPropertyByElementValue("profile.type.enum", runtime.intValue(),"finalactionrule");
            if (logger.isDebugEnabled()) 
            {
            	logger.debug("No Rule file for checkpoint=" + runtime + ", ruleFileData=" + ruleFile);
            }
        }
        
        if (logger.isDebugEnabled()) 
        {
            logger.debug("Using postProcessing file=" + ruleFile);
        }
        try 
        {
            // A runtime failure while scoring closes the trace log with a scoring error status and
            // is rethrown, so process turns it into a code 99 result.
            result = scoringEngine.getResult(this,policySet,resultList,ruleFile);
        } catch (RuntimeException rte) {
            logger.error("RequestId=" + vts.getRequestId(),rte);
            if (psLogData != null) {
                psLogData.setPolicySetId(policySet.getVPolicySet().getPolicySetId());
                psLogData.setResult(result);
                psLogData.setStatus(RulesLogUtil.POLICY_SET_SCORING_ERROR);
                psLogData.endLog();
            }
            throw rte;
        }
        
        // The scoring engine's action is kept as the original action and saved on the session
        // action map, even when later stages replace it.
        String origAction = result.getResult();
    	
        // Stays 0 unless a later stage changes the result; each stage that acts overwrites it, so
        // the code saved is that of the last stage to act.
        int overrideReason = 0;
        // Score actions apply only when exceptions are checked and the score is non-negative. Only
        // the first action of the matching score action becomes the result: a score action listing
        // review then block replaces the result with review.
        if(checkRuleExceptions && result.getScore()>=0)
        {
            ScoreAction scoreAction = rdm.getScoreAction(runtime,result.getScore());
            if(scoreAction!=null)
            {
                List actionList = scoreAction.getActionList();
                if(actionList != null && !actionList.isEmpty()) {
                    RuleAction action  = (RuleAction)actionList.get(0);
                    String finalAction = action.getActionValue();
                    if (logger.isDebugEnabled()) 
                    {
                    	logger.debug("checkpoint="+runtime+", score="+result.getScore() + ", scoreAction="+ scoreAction+ ", action="+finalAction);
                    }
                    result.setResult(finalAction);
                    overrideReason = actionOverrideEnum.getElementValue("score");
                }
            
    		// Score-action alerts are created whenever alerts are enabled and the score action has
    		// an alert list, even when its action list is empty and the result was left alone.
    		if(disableAlerts.getValue())
    		{
    			if (logger.isDebugEnabled()) 
    			{
    				logger.debug("Alerts are disbaled. No alerts will be generated ");
    			}
    		}
            else if(scoreAction != null)
            {
                List scoreAlertList = scoreAction.getAlertList();
                if(scoreAlertList != null) {
                    createAlerts(vts, runtime, scoreAlertList,
                            scoreAction.getVScoreAction().getScoreActionId(),
                            null, AlvotoAlert.SCORE_OVERRIDE_ALERT,sessionActionMapId,processDate);
                }
            }
    	}
        }
        
        
        RuleCache cache = RuleCache.getInstance();
        VTUser user = null;
        // Temporary allow overrides kept in the user cache
		if(checkRuleExceptions && allowOverrides.getValue()) {
		  if(!StringUtil.isEmpty(result.getResult())) {
			try {
			  user = cache.getVTUser(vts.getRequestId());

			  if(user != null) {
				if(VCryptCacheUtil.getInstance().hasOverride(user, runtime.intValue(), 
				   result.getResult())) {

				  if (logger.isDebugEnabled()) {
					logger.debug("User cache has override, using override.");
				  }
				  String action = RulesUtil.getInstance().consumeOverride(user, vts.getRequestId(), 
					 runtime.intValue(), result.getResult()); 
                                if(!StringUtil.isEmpty(action)) 
                                {
                                    if(resetChallengeCounter.getValue())
                                    {
                                    	if (logger.isDebugEnabled()) {
            					logger.debug("tempAllow resetting failure counter"+ user);
            				  }
                                            new ChallengeQuestionFailureCounter(
                                                  user.getLocalUserId()).resetAll(); 
                                    }
                                    
                                    // Two monitors count the converted action, one fingerprinted
                                    // by request and checkpoint and one without a fingerprint.
                                    MonitorInterceptor.acquireMonitorInterceptor("TempAllow")
								         .logUntimedAction(result.getResult(),vts.getRequestId(),runtime.intValue());
                                    MonitorInterceptor.acquireMonitorInterceptor("TempAllowNoFingerprint")
                                         .logUntimedActionNoFingerprint(result.getResult());
                                    logger.info("Temp allow, result=" + result.getResult() + " is converted to action=" + action);
                                    result.setResult(action);
                                    overrideReason = actionOverrideEnum.getElementValue("tempallow");
                                }
				}
			  }
			} catch (AlvotoDBException e) {
				 logger.error("Error checking rule exception, RequestId=" + vts.getRequestId(), e);
			}
		  }
		}            
              
        // Controlled actions run after the score and override stages, so they see the action those
        // left and may replace it again; the lookup is keyed by checkpoint, current action, local
        // user id, device id and remote IP.
        if(checkRuleExceptions && allowControlledActions.getValue())
		{
			if(!StringUtil.isEmpty(result.getResult())) 
			{
				try 
				{
					user = cache.getVTUser(vts.getRequestId());
                    
                    if(user == null) 
                    {
                    	logger.error("RequestId=" + vts.getRequestId() + ", invalid user id=" + user);	
                    }
                    else 
                    {                    	
                    	int runtimeInt = runtime.intValue();
            		  	String action = result.getResult();
            		  	Long localUserId = user.getLocalUserId();
            		  	// Get the device Id and IP Address for control based on IP address and Device ID list.
            		    Long deviceId = vts.getVCryptTrackerDevice().getDeviceId();
            			String remoteIp = cache.getRemoteIPAddress(vts.getRequestId());
            		  	
            		  	VMaxBlock maxAction = ControlledRuleAction.getInstance().getControlledAction(runtimeInt, action, localUserId,deviceId,remoteIp);                                                
            		  	
            		  	if(maxAction != null)
            		  	{
        					if (logger.isDebugEnabled()) 
        					{
        						logger.debug(vts.getRequestId() +", checkpoint="+runtime+", From action =" + result.getResult() + ", changed to Max Action="+maxAction);
        					}
        					
        					// The block's target action replaces the result; its alerts come from
        					// the alert list id on the block, and no list id means no alerts.
        					result.setResult(maxAction.getToAction());
                           
                            if(disableAlerts.getValue()) {
                                if (logger.isDebugEnabled()) {
                                    logger.debug("Alerts are disbaled. No alerts will be generated ");
                                }
                            } else {
                                try {
                                    List actionAlertList = null;
                                    actionAlertList = maxAction.getAlertListId()!=null ?
                                    		dataAccessMgr.getVCryptSystemDataAccess().getElementsForListId(maxAction.getAlertListId()) : null;
                                    if(actionAlertList != null) {
                                        createAlerts(vts, runtimeInt, actionAlertList,
                                        		maxAction.getBlockId(), null,
                                                AlvotoAlert.ACTION_OVERRIDE_ALERT,sessionActionMapId,processDate);
                                    }
                                } catch (AlvotoDBException bde) {
                                    // A failure reading the block's alert list is logged without
                                    // undoing the action change made above.
                                    logger.error("createAlert Action override " + vts.getRequestId() + ", error getting Alert data",bde);
                                }
                            }
                            overrideReason = actionOverrideEnum.getElementValue("controlledaction");
            		  	}
                    }					
				} 
				catch (AlvotoDBException e) 
				{
				   logger.error("Error getting controlled action RequestId=" + vts.getRequestId(), e);
				}
			}
		} 
		// Only final actions present in authStatusMap change the stored auth status; any other
		// action leaves it untouched.
		Object authStatus = authStatusMap.get(result.getResult());
		
		if (logger.isDebugEnabled()) {
			logger.debug("result="+result.getResult() + ", score="+result.getScore() + " ,authStatus="+authStatus);
		}
		
        // The node log is updated when the checkpoint is pre-auth or post-auth, or when the action
        // maps to an auth status. Pre-auth takes precedence, so a checkpoint reported as both only
        // sets the pre-auth score and action.
        boolean setPreAuthScore = RulesUtil.isPreAuth(runtime.intValue());
        boolean setPostAuthScore = RulesUtil.isPostAuth(runtime.intValue());      
		if(setPreAuthScore || setPostAuthScore || authStatus != null) 
		{
			try 
			{
				dataAccessMgr.beginSession();
				VCryptTrackerUserNodeLog userNodeLog = getVCryptTrackerUserNodeLog(vts.getRequestId());
				if(userNodeLog != null)
				{
					int oldStatus = userNodeLog.getAuthStatus();
                    // The score is written for these checkpoints even when the action is empty,
                    // while the action is written only when non-empty; post-auth actions are also
                    // counted by an action monitor.
                    if(setPreAuthScore) {
                        userNodeLog.setPreAuthScore(result.getScore());
						if(!StringUtil.isEmpty(result.getResult())) 
						{
							userNodeLog.setPreAuthAction(result.getResult());
						}
                    } else if (setPostAuthScore){
                        userNodeLog.setPostAuthScore(result.getScore());
						if(!StringUtil.isEmpty(result.getResult()))
						{
							userNodeLog.setPostAuthAction(result.getResult());
                            MonitorInterceptor.acquireMonitorInterceptor(
									"ActionMonitor").logUntimedAction(result.getResult(),vts.getRequestId(),runtime.intValue());
						}                            
					}
					
					// The new auth status is stored first, because recordAuthStatusChange compares
					// the node log's current status with the old one to adjust the monitor counts.
					if (authStatus != null) {
                        int authStatusVal = ((Number)authStatus).intValue();
                        int oldAuthStatus = userNodeLog.getAuthStatus();
                        userNodeLog.setAuthStatus(authStatusVal);
                        recordAuthStatusChange(userNodeLog,oldAuthStatus,result.getResult());
					}
						
					// Saved to the database and then to the request cache, so later lookups in the
					// same request see the new score, action and status.
					trackerDataAccess.setVCryptTrackerUserNodeLog(userNodeLog);
					cache.setVCryptTrackerUserNodeLog(vts.getRequestId(), userNodeLog);
						
					// oldStatus, read before any change, lets the device map helper compare the
					// before and after status; the device map is saved to both store and cache
					// only when the helper reports that it changed.
					if(authStatus != null) {
						VTUserDeviceMap userDeviceMap = cache.getVTUserDeviceMap(vts.getRequestId());
						boolean updateDeviceMap = VCryptTrackerImpl.handleDeviceMapForUpdateStatus(userNodeLog,userDeviceMap,oldStatus,userNodeLog.getAuthStatus());
						if(updateDeviceMap) {
						  trackerDataAccess.setVTUserDeviceMap(userDeviceMap);
                                                  cache.setVTUserDeviceMap(vts.getRequestId(), userDeviceMap);
						}
					}

					logger.debug(vts.getRequestId()+", Updated user session authStatus=" + authStatus + ", score=" + result.getScore());
				} 
			} catch (AlvotoDBException e) {
				logger.error("RequestId=" + vts.getRequestId(),e);
			} finally {
				try {
					dataAccessMgr.endSession();
				} catch (AlvotoDBException e) {
					logger.error("DB Error, RequestId=" + vts.getRequestId(),e);
				}      
			}
		}
                    // The session action map is completed with the final action, override reason,
                    // action list, associated transaction id, original action and score. The
                    // action list goes to toCSV as a sorted set without duplicates: block, alert,
                    // block becomes alert, block.
                    if(sessionMap != null)
                    {
                        try
                        {
                            dataAccessMgr.beginSession();
                            sessionMap.setAction(result.getResult());
                            sessionMap.setOverrideReason(overrideReason);
                            sessionMap.setActionList(StringUtil.toCSV(new TreeSet(result.getAllActions())));
                            sessionMap.setTrxId(vts.getAssociatedTransactionId());
                            sessionMap.setOriginalAction(origAction);
                            sessionMap.setScore(result.getScore());
                            trackerDataAccess.setVTSessionActionMap(sessionMap);
                        } catch (AlvotoDBException e) {
                            logger.error("Error updating session map" + vts.getRequestId()+"sessionMap=" + sessionMap ,e);
                        } finally {
                            try {
                                dataAccessMgr.endSession();
                            } catch (AlvotoDBException e) {
                                logger.error("Error closing DB Session"+ vts.getRequestId() +"sessionMap=" + sessionMap ,e);
                            }
                        }
                    }

        if (psLogData != null) {
            // Links the trace log to the session action map row, whose id is null when no map
            // object was available.
            psLogData.setSessionActionMapId(sessionActionMapId);
        }
    if(sendLocationData.getValue())
        {
            try
            {
                VCountry country = cache.getVCountry(vts.getRequestId());
                VState state = cache.getVState(vts.getRequestId());
                VCity city = cache.getVCity(vts.getRequestId());
                String remoteIpAddr = cache.getRemoteIPAddress(vts.getRequestId());
                Long deviceId = vts.getVCryptTrackerDevice().getDeviceId();

                if (country != null || state != null || city != null)
                {
                    // A result without a response gets a success response here so the extended
                    // location data has somewhere to go.
                    VCryptResponse response = result.getVCryptResponse();
                    if(response == null)
                    {
                    response = VCryptResponse.getSuccess();                 
                    result.setVCryptResponse(response);
                    }

                    if (logger.isDebugEnabled())
                    {
                        logger.debug(
                        		new StringBuilder().
                        			append("processTransaction : ").
                        			append("alvoto.tracker.sendLocationData = true : ").
                    				append("Adding ExtendedData : ").
                    				append("DATA_COUNTRY_NAME").append("[").append(country != null ? country.getCountryName() : null).append("]").append(" ").
                    				append("DATA_CITY_NAME").append("[").append(city != null ? city.getCityName() : null).append("]").append(" ").
                    				append("DATA_STATE_NAME").append("[").append(state != null ? state.getStateName() : null).append("]").append(" ").
                    				append("DATA_REMOTE_IP_ADDRESS").append("[").append(remoteIpAddr).append("]").append(" ").
                    				append("DATA_DEVICE_ID").append("[").append(deviceId).append("]").
                    			toString() );                           
                    }

                    if(country != null)
                        response.addExtendedData("DATA_COUNTRY_NAME",country.getCountryName());
                    if(city != null)
                        response.addExtendedData("DATA_CITY_NAME",city.getCityName());
                    if(state != null)
                        response.addExtendedData("DATA_STATE_NAME",state.getStateName());
                    // The remote IP is added only when it has non-blank text; the device id only
                    // when non-null.
                    if(remoteIpAddr != null && remoteIpAddr.trim().length() > 0)
                        response.addExtendedData("DATA_REMOTE_IP_ADDRESS", remoteIpAddr);
                    if(deviceId != null)
                        response.addExtendedData("DATA_DEVICE_ID", deviceId + "");
                }
            } catch (AlvotoDBException e) {
                logger.error("Error setting location data RequestId=" + vts.getRequestId(), e);
            }
        }
        
        // Any exception while reading the device id is logged and does not fail the run; the
        // result is returned without it.
        if ( sendDeviceId.getValue() )
        {
            try           
            {
            	Long deviceId = vts.getVCryptTrackerDevice().getDeviceId();
            	
            	result.setDeviceId(deviceId);            				
                
            	
            	if (logger.isDebugEnabled()) 
            	{            		
                    logger.debug(
                   		new StringBuilder().
                   			append("processTransaction: ").
                   			append("setting deviceId [").append(deviceId).append("] ").
               				append("in RulesResult [").append(result).append("] ").
               				append("for RequestId [").append(vts.getRequestId()).append("]").                                    		 
                   		toString() );
            	}
            }
            catch(Exception e)
            {
                logger.error("Error retrieving deviceId to send it with response for RequestId=" + vts.getRequestId(), e);
            }
        }
        
        if (psLogData != null) 
        {                                
            // A completed run closes the trace log with the policy set id, the final result and an
            // OK status.
            psLogData.setPolicySetId(policySet.getVPolicySet().getPolicySetId());
            psLogData.setResult(result);
            psLogData.setStatus(RulesLogUtil.POLICY_SET_STATUS_OK);
            psLogData.endLog();
        }
            return result;

    }
 /**
  * Keeps the auth status monitors in step with the node log, which must already hold the new
  * status. When it differs from oldAuthStatus, the old status count is decremented unless it was
  * -1, and the new one incremented, in both monitors. Example: old 1, new 2 decrements the counts
  * under 1 and increments those under 2; old -1 only increments under 2.
  */
 public void recordAuthStatusChange(VCryptTrackerUserNodeLog userNodeLog,int oldAuthStatus,String actionName) {
     if(oldAuthStatus != userNodeLog.getAuthStatus()) {
         if(oldAuthStatus != -1) {
             MonitorInterceptor.acquireMonitorInterceptor("AuthStatusMonitor").
                decrementUntimedAction(String.valueOf(oldAuthStatus), userNodeLog.getRequestId());
             MonitorInterceptor.acquireMonitorInterceptor("AuthStatusNoFingerprint").
                decrementUntimedActionNoFingerprint(String.valueOf(oldAuthStatus));    
         }
         MonitorInterceptor.acquireMonitorInterceptor("AuthStatusMonitor").
              logUntimedAction(String.valueOf(userNodeLog.getAuthStatus()), userNodeLog.getRequestId());    
         MonitorInterceptor.acquireMonitorInterceptor("AuthStatusNoFingerprint").
           logUntimedActionNoFingerprint(String.valueOf(userNodeLog.getAuthStatus()));    
     }
 }
    
	/**
	 * Builds the fact list for rule evaluation: a copy of the caller's objects, or none if null,
	 * then the session, then a transaction wrapper over transactionDataMap; if building the
	 * wrapper fails, the error is logged and the list is returned without it.
	 */
	private List getObjectList(List objectList,Map transactionDataMap) {
		List retList = new ArrayList();
		if (objectList != null) {
			retList.addAll(objectList);
		}
		retList.add(vts);
		try {
			retList.add(new VCryptTrackerTransactionImpl(vts,transactionDataMap)); 
		} catch (AlvotoDBException e) {
		    logger.error("getObjectList RequestId=" + vts.getRequestId(),e);
		}
		return retList;
	}
    
    
    /**
     * Retrieves or calculates if tracing should be processed.
     * 
     * @param runtimeEnumElement
     * @return
     */
    private TraceData tracePolicySet(UserDefEnumElement runtimeEnumElement) {
        
        // A null element gets the shared NULL_OBJECT settings and nothing is cached.
        if (runtimeEnumElement == null) {
            return TraceData.NULL_OBJECT;
        }

        Integer runtime = new Integer(runtimeEnumElement.getValue());        
        
        
        // Keyed by checkpoint number; entries live until a configuration reload clears the map.
        TraceData tracedata = (TraceData)traceLogMap.get(runtime);
        
        if (tracedata == null) {
            // check for trace flag.
            String propertyToCheck = "vcrypt.tracker.rules.trace.policySet." + runtimeEnumElement.getStrValue();
            boolean trace;
            int millis;
            
            String traceStrValue = AlvotoConfig.get(propertyToCheck);
            
            if (!StringUtil.isEmpty(traceStrValue)) {
                // A set per-checkpoint value overrides the global flag; any text other than true,
                // ignoring case and surrounding spaces, turns tracing off, so yes gives false.
                trace = Boolean.parseBoolean(traceStrValue.trim());
                if (logger.isDebugEnabled()) {
                    logger.debug("Using specific trace propety=" + propertyToCheck + ", value=" + traceStrValue + ", checkpoint=" +  runtime + ", trace=" + trace);
                }
            }
            else {
                trace  = tracePolicySet.getValue();
            }

            // Check for min Milliseconds property.
            String minMillisCheck = propertyToCheck + ".min.ms";
            // An unparseable per-checkpoint wait is logged and the global value used instead,
            // which defaults to -1 and so disables the minimum wait.
            String minMillis = AlvotoConfig.get(minMillisCheck);
            if (!StringUtil.isEmpty(minMillis)) {
                try {
                    millis = Integer.parseInt(minMillis.trim());
                    if (logger.isDebugEnabled()) {
                        logger.debug("Using specific min.ms propety=" + minMillisCheck + ", value=" + millis + ", checkpoint=" +  runtime + ", trace=" + trace);
                    }
                }
                catch (NumberFormatException e) {
                    logger.error("tracePolicySet checkpoint=" + runtime,e);
                    millis = policySetLogMinMillis.getValue();
                }
            }
            else {
                millis = policySetLogMinMillis.getValue();
            }
            tracedata = new TraceData(trace,millis);
            traceLogMap.put(runtime,tracedata);
        }
        return tracedata;
    }
    
    private List<RuleResult> processPolicy(int runTime, Policy policy, List objectList,PolicySetLogData psLogData,
                                     Long sessionActionMapId,Date processDate) {
        
        // When tracing, the policy log hangs off the policy set log; after all models have run it
        // is closed with NULL_RESULT rather than a combined result.
        PolicyLogData policyLogData = null;
        if (psLogData != null) {
            policyLogData = new PolicyLogData(psLogData,policy);
        }         

        // a List of RuleResult
        
        List modelList = policy.getModelList();
        
        // A policy with no models contributes nothing to the policy set result.
        if ((modelList == null) || modelList.isEmpty()) {
            return Collections.EMPTY_LIST;
        }                    
        	
        List<RuleResult> resultList = new ArrayList();                            
            
        for (int i=0; i < modelList.size(); i++) {

            Model model = (Model) modelList.get(i);

            // Each model runs through the monitored wrapper, which starts a fresh list of models
            // in process, so loop detection covers one model's call chain only.
            RuleResult result = processModel(runTime,model,objectList, policyLogData,
                                             sessionActionMapId,processDate);
            
        	if (logger.isDebugEnabled()) {
            		logger.debug(vts.getRequestId() + ", Policy=" + model + ", result=" + result);
        	}
        	

            if (result != null) {
                resultList.add(result);
            }
        }
        
        if (policyLogData != null) {
            policyLogData.setResult(RuleResult.NULL_RESULT);
            policyLogData.endLog();
        }
                
        return resultList;                                    
    }

    
    /**
     * Runs one model found by global id outside any checkpoint run: no trace log, no session
     * action map id, no process date, and the model's profile type stands in as the checkpoint.
     * Returns NULL_RESULT when the model is not found or a database error occurs.
     */
    public RuleResult processModel(String modelGlobalId, List objectList) {
        try {
            PolicyLogData policyLogData = null;
            // No transaction data is passed, so the transaction wrapper is built over a null map.
            List ruleObjList = getObjectList(objectList, null);        
            Model model = new RulesDataMgr(true).getModelByGlobalId(modelGlobalId);
            
            if (model != null) {
                int runTime = model.getProfile().getProfileType();
                return processModel(runTime,model,ruleObjList, policyLogData,null,null);
            }
            else {
                logger.error("Invalid policy=" + modelGlobalId);
            }
                        
        } catch (AlvotoDBException e) {
            logger.error("Error processing policy=" + modelGlobalId + ",RequestId=" + vts.getRequestId(),e);
        }
        return RuleResult.NULL_RESULT;
    }
    
    /**
     * Wraps the recursive model run in the ModelMonitor interceptor, fingerprinted by profile name
     * and checkpoint, starting with no parent model, no included result set and an empty list of
     * models in process.
     */
    private RuleResult processModel(final int runTime, 
             final Model model, final List objectList, final PolicyLogData policyLogData,
                                   final Long sessionActionMapId,final Date processDate) 
    {
        MonitoredAction processModelAction = new MonitoredAction()
        {
            public Object perform() 
            {
                return processModel(runTime,model,objectList,policyLogData,null,null,new ArrayList(), 
                        sessionActionMapId,
                        processDate);
            }               
        };
        

        Object o = MonitorInterceptor.acquireMonitorInterceptor("ModelMonitor").performActionWithRuntimeTypeFingerprint(model.getProfile().getProfileName(),
          processModelAction,new Integer(runTime));

       return (RuleResult)o; 
               
    }
    
    private RuleResult processModel(int runTime, Model model, List objectList, 
                                   PolicyLogData policyLogData,Long parentId,RuleSetResult parentRuleSetResult,
                                   List modelListInProcess, 
                                   Long sessionActionMapId,Date processDate) 
    {
        ModelLogData mLogData = null;
        
        if (policyLogData != null) {
            mLogData = new ModelLogData(policyLogData,model);
            mLogData.setParentModelId(parentId);
        }

        
        

        // Recording the profile id before running lets runAnotherModel spot a chain that comes
        // back to a model still in progress, such as A calling B calling A.
        modelListInProcess.add(model.getProfile().getProfileId());   
                    
        // Each model gets its own result set, carrying whether rule exceptions are allowed for
        // this processor.
        RuleSetResult ruleSetResult = new RuleSetResult(runTime);
        ruleSetResult.setAllowRuleExceptions(checkRuleExceptions); 
        try {
            // Filter out rule which should not be run
            List toExecuteList = checkPreconditions(model.getRuleInstanceList(), ruleSetResult);

            // Only rules that passed the preconditions go to the controller; the excluded ones
            // were already recorded on ruleSetResult with their reason.
            final IRulesController rc;  
            rc = new RulesController(vts,toExecuteList);
            
                    
            // parentRuleSetResult is non-null only when a calling model asked for its results to
            // be included in this model's evaluation.
            ruleSetResult = rc.executeProcessingRules(ruleSetResult,objectList,mLogData,parentRuleSetResult,model.getProfile().getProfileName());
            
            // The override result picks the path: no override scores the model normally, an
            // override that runs another model delegates to runAnotherModel, and any other
            // override is used directly as this model's result.
            ModelResult overrideResult = ModelScoringEngine.getInstance().getOverrideResult(model, ruleSetResult);
            
            RuleResult ruleResult = null;
boolean needToLogRuleResult = true;
            if (overrideResult == null) {
                ModelResult modelResult = ModelScoringEngine.getInstance().getCalculatedResult(model, ruleSetResult,null);
                ruleResult = processModelResult(vts,modelResult,sessionActionMapId,processDate)     ;
            }
            else if (overrideResult.runAnotherModel()) {
// Cleared on delegation because runAnotherModel closes this model's log itself with the called
// model's result.
needToLogRuleResult = false;
                ruleResult = runAnotherModel(overrideResult, ruleSetResult,
                                  runTime, model, objectList, 
                                  policyLogData, mLogData, modelListInProcess,
                                  sessionActionMapId,processDate);
                                  
               // In any other scoring mode the called model's result is returned unchanged; in
               // rollup mode it is rescored together with this model's own rule results.
               if (overrideResult.getRuleScoreRow().getRuleSetRow().getScoreMode() == UserDefEnum.getElementValue(
                                 "oracle.oaam.policy.trigger.scoring.mode.enum", "rollup")) {
        				// Rollup: the called policy's result counts with the row's weight
        				((RuleResult)ruleResult).setWeight(overrideResult.getRuleScoreRow().
        				                                  getRuleSetRow().getWeight());

                    ModelResult modResult = ModelScoringEngine.getInstance().getCalculatedResult(model,
                                         ruleSetResult,ruleResult);
				  
                    ruleResult = processModelResult(vts,modResult,sessionActionMapId,processDate)     ;

               }                                  
            }
            else {
                        ruleResult = processModelResult(vts,overrideResult,sessionActionMapId,processDate)     ;
            }
            
            if (needToLogRuleResult) {

              if (logger.isDebugEnabled()) {
                logger.debug(vts.getRequestId() + ", policy=" + model + ", result=" + ruleResult);
              }

              if (mLogData != null) {
                mLogData.setRuleSetResult(ruleSetResult);
                mLogData.setResult(ruleResult);
                mLogData.endLog();
              }
              // Loop tracking for this call chain ends once the model's result is logged.
              modelListInProcess.clear();
            }
          return ruleResult;
        }
            catch (Exception e) {
            // Any exception marks the model log as failed, logs the chain of models in process and
            // returns null, which processPolicy leaves out of the results.
            if (mLogData != null) {
                mLogData.setStatus(RulesLogUtil.MODEL_STATUS_ERROR);
            }
            logger.error("RequestId=" + vts.getRequestId() 
                         + ", policy=" + model 
                         + ", parentRuleSetResult=" + parentRuleSetResult 
                         + ", policy list ="+ modelListInProcess 
                         + ", ruleSetResult=" + ruleSetResult,e);

                if (mLogData != null) {
                    mLogData.endLog();
                }
            
            modelListInProcess.clear();                 
            return null;
        }
    }
    
    
    /**
     * Loads the model named by the override and refuses to run it when its profile id is already
     * in modelListInProcess. Otherwise it creates the override row's alerts and runs the called
     * model with this model as parent. The caller's rule set result is passed down only when the
     * override asks for it to be included.
     */
    public RuleResult runAnotherModel(ModelResult modelResult,RuleSetResult ruleSetResult,
                                       int runTime, Model parentModel, List objectList, 
                            PolicyLogData policyLogData,ModelLogData mLogData,
                            List modelListInProcess,Long sessionActionMapId,Date processDate) throws AlvotoDBException {


        if (logger.isDebugEnabled()) {
            logger.debug(vts.getRequestId()+", policy=" + parentModel + "; calls policy=" + modelResult.getModelToRun());
        }    	                                    
        RulesDataMgr rdm = new RulesDataMgr(true);
        Model newModel = rdm.getModel(modelResult.getModelToRun());
        Long modelId = newModel.getProfile().getProfileId();
                
        // Check for a loop.
        if (modelListInProcess.contains(modelId)) {
            // Loop found: the chain is reset, this model's log is closed with an error status, and
            // null is returned so no result is recorded for it.
            logger.error("Loop Detected, Exiting. poliocy to process=" + modelId + ", Processed policies="+ modelListInProcess);
            modelListInProcess.clear();
            if (mLogData != null) {
                mLogData.setStatus(RulesLogUtil.MODEL_STATUS_ERROR);
                mLogData.endLog();
            }
            return null;
        }
        
        RuleSetResult resultToInclude = null;
        
        if (modelResult.includePreviousResult()) {
            resultToInclude = ruleSetResult;
        }
                
        if (logger.isDebugEnabled()) {
            logger.debug(vts.getRequestId()+", policy=" + parentModel + "; called policy=" + newModel + "; InlcudedResultSet="+ resultToInclude);
        }
                
        // Alerts of the triggering row are created before the called model runs and merged into
        // its result afterwards.
        RuleResult alertRuleResult = createModelAlerts(vts,modelResult,sessionActionMapId,processDate);
        RuleResult ruleResult = processModel(runTime, newModel, objectList, 
                                        policyLogData,parentModel.getProfile().getProfileId(),
                                         resultToInclude,modelListInProcess,sessionActionMapId,processDate);
                                         
        ruleResult.add(alertRuleResult);
        // This model's log records its own rule set result next to the called model's result.
        if (mLogData != null) {
            mLogData.setRuleSetResult(ruleSetResult);
            mLogData.setResult(ruleResult);
            mLogData.endLog();            
        }
        
        return ruleResult;        
    }
    
  private static RuleResult processModelResult(VCryptTrackerSession vts, ModelResult modelResult,
                        Long sessionActionMapId,Date processDate) {

        // Builds a RuleResult from a scored model outcome: its score, the matched score row's
        // actions, and alerts from createModelAlerts. Example: a row with action block and two
        // fired rules each with alert yields only block, unless includeRuleActions is true, when
        // the fired rules' actions are added as well.
        RuleResult ruleResult = new RuleResult();
        ruleResult.setScore(modelResult.getScore());
        RuleSetResult ruleSetResult = modelResult.getRuleSetResult();
        RuleScoreRow ruleScoreRow = modelResult.getRuleScoreRow();
        List ruleActionList = null;
         
        if (ruleScoreRow != null) {
            ruleActionList = ruleScoreRow.getActionList();    
        }

        if (ruleActionList != null) {
       // Fetch score actions defined in score row
            addRuleActions(vts,ruleResult, ruleActionList);
        }

        // A row with an empty but non-null action list still suppresses the fired rules' actions
        // unless the include flag is set.
        if (ruleActionList == null || includeRuleActions.getValue()) {
            Iterator ruleInstanceItr = ruleSetResult.getFiredRules().iterator();
            while (ruleInstanceItr.hasNext()) {
                RuleInstance ruleInstance = (RuleInstance)ruleInstanceItr.next();
                addRuleActions(vts,ruleResult, ruleInstance.getActionList());
            } // while has rules
        }
            
        RuleResult alertsRuleResult = createModelAlerts(vts,modelResult,sessionActionMapId,processDate);
        ruleResult.add(alertsRuleResult);
        return ruleResult;
            
  } 
    
  /**
   * Creates alerts for a modelResult.
   * 
   * @param vts
   * @param modelResult
   * @return
   */
  private static RuleResult createModelAlerts(VCryptTrackerSession vts,ModelResult modelResult,
                                              Long sessionActionMapId,Date processDate) 
  {
       
      RuleSetResult ruleSetResult = modelResult.getRuleSetResult();
      RuleScoreRow ruleScoreRow = modelResult.getRuleScoreRow();
       
      // Alerts are collected into a fresh RuleResult so callers can merge them; with alerts
      // disabled it comes back empty.
      RuleResult ruleResult = new RuleResult();
       
      if (disableAlerts.getValue()) {
          if (logger.isDebugEnabled()) {
              logger.debug("Alerts are disbaled. No alerts will be generated ");
          }
      }
      else {
           
          List ruleAlertList = null;
        
        // If we have a rule score row, get its elements
        if (ruleScoreRow != null) {
            ruleAlertList = ruleScoreRow.getAlertList();
        
           if (ruleAlertList != null) {
                if (logger.isDebugEnabled()) {
                  logger.debug(vts.getRequestId()+";Creating alerts from Manual Overrides");
                }
                // Score row alerts use the row id as their source and are typed as manual override
                // alerts.
                List alertList = createAlerts(vts, ruleSetResult.getRunTime(), ruleAlertList,
                                              ruleScoreRow.getRuleSetRow().getRowId(),
                                              null,AlvotoAlert.MANUAL_OVERRIDE_ALERT,sessionActionMapId,
                                              processDate);
          
	                Iterator alertListItr = alertList.iterator();
	                while (alertListItr.hasNext()) {
	                    CreatedAlert cAlert = (CreatedAlert)alertListItr.next();
	                    if (cAlert != null) {
	                        ruleResult.addAlert(cAlert.getAlertTemplate(),cAlert.getAlert());
	                    }
	                }
                
            }    
          
        }
          
        // Fired-rule alerts are added when the row had no alert list, or when includeAlerts is on,
        // which is its default; each rule's alerts use its rule instance id as source.
        if (ruleAlertList == null || includeAlerts.getValue()) {
            // If no score rule alert mechanism, check creating alerts from
            // triggered rules.
           if (logger.isDebugEnabled()) {
                logger.debug(vts.getRequestId()+";Creating Alerts from triggered rules");
            }
      
            if (ruleSetResult != null) {
                Iterator ruleInstanceItr = ruleSetResult.getFiredRules().iterator();
                while (ruleInstanceItr.hasNext()) {
                    RuleInstance ruleInstance = (RuleInstance)ruleInstanceItr.next();
                    ruleAlertList = ruleInstance.getAlertList();
                    if (ruleAlertList != null) {
    
                        List alertList = createAlerts(vts, ruleSetResult.getRunTime(), ruleAlertList,
                                                      new Long(ruleInstance.getRuleInstanceId()),
                                                      null, AlvotoAlert.RULE_ALERT,sessionActionMapId,
                                                      processDate);
    
                        Iterator alertListItr = alertList.iterator();
                        while (alertListItr.hasNext()) {
                            CreatedAlert cAlert = (CreatedAlert)alertListItr.next();
                            if (cAlert != null) {
                                ruleResult.addAlert(cAlert.getAlertTemplate(),cAlert.getAlert());
                            }
                        }
                    }                                
                } // while
                          
            }
              
          }
                              
      }
      
      return ruleResult;  
      
  }
    
    /**
     * Creates one alert per template through the shared alert factory, attaching name-value
     * context: the session action map id, login and user id, device id, IP and, when configured,
     * the associated transaction id. Returns each created alert paired with its template, leaving
     * out templates for which the factory returned null. A caller-supplied map is filled in place
     * and shared by every alert.
     */
    private static List createAlerts(VCryptTrackerSession vts, int runtime, List alertTemplateList, Long sourceId, Map extraNVInfo,int alertType,
    		Long sessionActionMapId,Date processDate) {
    	
    	if(disableAlerts.getValue()) {
     		if (logger.isDebugEnabled()) {
    			logger.debug("createAlerts Alerts are disbaled. No alerts will be generated ");
    		}
    		return Collections.EMPTY_LIST;
    	}

        if(extraNVInfo==null)
        {
            extraNVInfo = new LinkedHashMap();  
        }
		// Missing context pieces are logged and left out of the map rather than stopping alert
		// creation.
		if(sessionActionMapId == null)
    	{
        	logger.debug("sessionActionMapId is null in createAlerts");
    	}
    	else
    	{
    		extraNVInfo.put("sessActionMapId",sessionActionMapId);
    	}

	 	VCryptTrackerUser vtUser = vts.getVCryptTrackerUser();
            if (vtUser == null) {
            	logger.error("Got null for VCryptTrackerUser! requestId="+vts.getRequestId());
            } else {
            	extraNVInfo.put("loginId",vtUser.getLoginId());
            	extraNVInfo.put("userId", vtUser.getUserId());
            }
        if (logger.isDebugEnabled())
		{
			logger.debug("Getting tracker device object");
		}
	    VCryptTrackerDevice vtDevice = vts.getVCryptTrackerDevice();
            if (vtDevice == null) {
            	logger.error("Got null for VCryptTrackerDevice! requestId="+vts.getRequestId());
            } else {
                Long deviceId = vtDevice.getDeviceId();
                if(deviceId!=null)
                {	    
                	extraNVInfo.put("deviceId",deviceId.toString());
                }
            }
        if (logger.isDebugEnabled())
		{
			logger.debug("Getting tracker location object");
		}
		    VCryptTrackerLocation vtLocation = vts.getVCryptTrackerLocation();
            if (vtLocation == null) {
            	logger.error("Got null for VCryptTrackerLocation! requestId="+vts.getRequestId());
            } else {
            	String ipAddress = vtLocation.getIPAddress();
                   extraNVInfo.put("ip",ipAddress);
           }

           // The transaction id comes from the session directly or, failing that, from the
           // transaction log found by the external transaction id; a lookup failure only drops
           // this entry.
           if (includeTransactionIdInAlert.getValue()) {
                Long transactionLogId = vts.getAssociatedTransactionId();
                if (transactionLogId != null) {
                    extraNVInfo.put("lastTransactionId",String.valueOf(transactionLogId));
                }
                else if (!StringUtil.isEmpty(vts.getAssociatedExtTransactionId())){
                    try {
                        TransactionLogData trxLogData = RuleCache.getInstance().
                          getTransactionLogDataByExtId(vts.getRequestId(),
                                vts.getAssociatedExtTransactionId());
                        if (trxLogData != null) {
                            transactionLogId = trxLogData.getVTransactionLog().
                                                    getLogId();
                            extraNVInfo.put("lastTransactionId",String.valueOf(transactionLogId));    
                        }
                    }
                    catch (AlvotoException e) {
                        logger.error("createAlerts(): Error get transaction " +
                                vts.getRequestId() + ", extTransactionId="+
                                vts.getAssociatedExtTransactionId());
                    }
                }
            }
		
        List alertList = new ArrayList();
        
        Iterator itr =  alertTemplateList.iterator();
        // Callers without a process date, such as a standalone model run, fall back to the
        // session's last transaction time.
        if(processDate==null)
        {
           processDate = vts.getLastTransactionTime();	
        }
        


        while (itr.hasNext()) {
            
            VAlertTemplate alertTemplate = (VAlertTemplate)itr.next();
    
            VAlert vAlert = bAlert.createAlert(alertTemplate, vts.getRequestId(), 
            		processDate, sourceId,alertType,extraNVInfo,runtime);
            
            if (logger.isDebugEnabled()) {
            	logger.debug("Created alert for " +  vts.getRequestId() + " and alert type is " + alertType );
            }
             	                                
            if (vAlert != null) {
                alertList.add(new CreatedAlert(alertTemplate,vAlert)); 
            }
        }
        
        return alertList;
    }
    
    /**
     * Adds each action value to the result in list order; the list passed in must not be null.
     */
    private static void addRuleActions(VCryptTrackerSession vts,RuleResult ruleResult,List ruleActionList) {
        Iterator itr = ruleActionList.iterator();
        while (itr.hasNext()) {
            RuleAction ruleAction = (RuleAction)itr.next();
            ruleResult.addAction(ruleAction.getActionValue());
            if (logger.isDebugEnabled()) {
                logger.info(vts.getRequestId() + ";Action: " + ruleAction.getActionValue());
            }
            
        }
    }
    
	// Go through all the preconditions set on the rule and keep rules which
	// should continue to execute.
	private List checkPreconditions(List ruleInstanceList, RuleSetResult result) throws AlvotoDBException
	{
		// The node log is read once for all rules; when none is found, the city, state and country
		// checks are skipped.
		VCryptTrackerUserNodeLog nodeLog = getVCryptTrackerUserNodeLog(vts.getRequestId());
		List toExecuteList = new ArrayList(ruleInstanceList.size());
		Iterator itr = ruleInstanceList.iterator();
		VCryptCacheUtil    instance = VCryptCacheUtil.getInstance();
		while(itr.hasNext())
		{
			RuleInstance ruleInstance = (RuleInstance)itr.next();
			// Rules with an exception user group are skipped for users belonging to that group;
			// each excluded rule is recorded once, under the first failing check in the order
			// group, device, city, state, country.
			Long groupId = ruleInstance.getExceptionUserGroupId();
			if(groupId != null)
			{				
				VTUser vtUser = RuleCache.getInstance().getVTUser(vts.getRequestId());
				if(vtUser != null && instance.isGroupIdInVTUser(vtUser,groupId))
				{
					result.groupExcluded(ruleInstance);
					continue;
				}
			}
			// A score of -1 never excludes; any other score outside the rule's inclusive min-max
			// range does. Example: device score 70 against a 0-50 range excludes the rule, while
			// 50 itself passes.
			if(trackerNode != null && 
                    trackerNode.getDeviceScore()!= -1 &&
					(trackerNode.getDeviceScore() < ruleInstance.getMinDeviceScore()
					|| trackerNode.getDeviceScore() > ruleInstance.getMaxDeviceScore()))
			{
				result.deviceExcluded(ruleInstance);
				continue;
			}
			if(nodeLog != null)
			{
				if( nodeLog.getCityScore() != -1 &&		   
				(nodeLog.getCityScore() < ruleInstance.getMinCityScore()
						|| nodeLog.getCityScore() > ruleInstance.getMaxCityScore()))
				{
					result.cityExcluded(ruleInstance);
					continue;
				}
				if(nodeLog.getStateScore() != -1 &&
					(nodeLog.getStateScore() < ruleInstance.getMinStateScore()
							|| nodeLog.getStateScore() > ruleInstance.getMaxStateScore()))
				{
					result.stateExcluded(ruleInstance);
					continue;
				}
				if(nodeLog.getCountryScore() != -1 && 
				(nodeLog.getCountryScore() < ruleInstance.getMinCountryScore()
						|| nodeLog.getCountryScore() > ruleInstance.getMaxCountryScore()))
				{
					result.countryExcluded(ruleInstance);
					continue;
				}
			}
            toExecuteList.add(ruleInstance);
		}
		return toExecuteList;
	}



	/**
     * Update the requestId with a new execute time.
     * 
     * @param reqId
     * @param newExecuteTime
     */
	public void updateTrackerNodelogExecuteTime(final String reqId, final Date newExecuteTime) throws AlvotoDBException {
        // Returns quietly for an empty request id or when no node log is found; a null time
        // becomes the current time. The change goes only to the request cache, with nothing
        // written through trackerDataAccess.
        String funcName = "updateTrackerNodelogExecuteTime(requestId=" + reqId + ")";
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering, new Date=" + newExecuteTime);
        }
        // Sanity check
        if (StringUtil.isEmpty(reqId)) {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ": Exiting, nothing to do, reqId not found");
            }
            return;
        }

        // Get the user log for this particular session.
        VCryptTrackerUserNodeLog nodeLog = getVCryptTrackerUserNodeLog(reqId);

        // Sanity check
        if (nodeLog == null) {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ": Exiting, nothing to do, user session not found");
            }
            return;
        }
        
        // Default new date if new date not found
        Date newDate = (newExecuteTime == null) ? new Date() : newExecuteTime;
        
        // Set new date
        nodeLog.setExecuteTime(newDate);
        
        // Save updated trackerUserNodeLog to the cache
        RuleCache.getInstance().setVCryptTrackerUserNodeLog(reqId,nodeLog);
        if (logger.isDebugEnabled()) {
        logger.debug(funcName + ": Exiting, All done=" + newExecuteTime);
        }
    }
    /**
     * Holds the node log from the latest getVCryptTrackerUserNodeLog call; each call overwrites
     * it.
     */
    private VCryptTrackerUserNodeLog nodeLog;
	private VCryptTrackerUserNodeLog getVCryptTrackerUserNodeLog(
			String requestId) throws AlvotoDBException {
        // With the load-balanced flag on, the two-argument cache lookup is called with database
        // lookup enabled; otherwise the cache's FromDB variant is called.
        if(trackerLoadBalanced.getValue()) {
        	boolean doDBLookup = true;
            nodeLog = RuleCache.getInstance().getVCryptTrackerUserNodeLog(requestId,doDBLookup);
        }
        else {
            nodeLog = RuleCache.getInstance().getVCryptTrackerUserNodeLogFromDB(requestId);   
        }
        return nodeLog;
    }
}
