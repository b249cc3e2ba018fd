/*
 * Runs configurable dynamic actions after rules have been evaluated, or when an event arrives,
 * doing the work on background priority queues instead of the caller's thread.
 * scheduleDynamicActions and executeActionsForEvent only wrap their arguments in a queue request.
 * The queue later calls that request's exec, which matches each runtime's active action instances
 * against the rules outcome (final action, result actions, score) and runs the matches in place.
 * Asynchronous matches from executeActionsForRuntime get a pending execution log and go to a
 * second queue, where AsyncActionRequest runs each one unless it has expired. Every instance
 * shares the static actions manager, data access objects, queues and expiry settings, which the
 * private constructor sets up once per JVM.
 */
package com.alvoto.vcrypt.tracker.dynamicactions;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.AlvotoPropertyLong;
import com.alvoto.common.util.GenericPriorityRequest;
import com.alvoto.common.util.PriorityMTQueue;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.bean.VDynamicActionExecLog;
import com.alvoto.vcrypt.bean.VTSessionActionMap;
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.tracker.dynamicactions.data.DynamicActionBean;
import com.alvoto.vcrypt.tracker.dynamicactions.data.RuntimeActionInstance;
import com.alvoto.vcrypt.tracker.dynamicactions.data.RuntimeActionsBean;
import com.alvoto.vcrypt.tracker.dynamicactions.intf.DynamicAction;
import com.alvoto.vcrypt.tracker.impl.VCryptRulesResultImpl;
import com.alvoto.vcrypt.tracker.intf.VCryptRulesResult;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * The engine to execute dynamic actions.
 */
public class ActionExecutor {
    static Logger logger = Logger.getLogger(ActionExecutor.class);
    /**
     * initDone and lock guard the one-time setup in the constructor. initDone becomes true only
     * after every shared field below has been assigned, so a setup that throws part way leaves it
     * false and the next getInstance call tries again.
     */
    static boolean initDone = false;
    final static Object lock = new Object();

    /**
     * Shared by every ActionExecutor object and by the queued request objects, which reach them
     * through the enclosing class; each stays null until the constructor's setup has assigned it.
     */
    private static DynamicActionsManager actionsManager = null;
    private static VCryptDataAccessMgr dataAccessMgr = null;
    private static VCryptTrackerDataAccess trackerDataAccess = null;
    /**
     * Receives ExecuteActionsRequest and ExecuteEventBasedActionsRequest items; built from
     * dynamicactions.executor.priorities (default 1) and dynamicactions.executor.threadmultiplier
     * (default 5).
     */
    private static PriorityMTQueue actionExecutorQueue = null;
    /**
     * Receives AsyncActionRequest items only; built from dynamicactions.asyncactions.priorities
     * (default 3) and dynamicactions.asyncactions.threadmultiplier (default 3).
     */
    private static PriorityMTQueue aSyncActionsExecutionQueue = null;
    /**
     * Default expiry, 180000 ms unless configured: the rule and event requests add it to the
     * current time, and AsyncActionRequest falls back to it when an action's own time to live is
     * too short.
     */
    private static AlvotoPropertyLong defaultExpiryTimeMs;
    /**
     * An action's own time to live is used only when it is strictly greater than this value, 30000
     * ms unless configured.
     */
    private static AlvotoPropertyLong minTimeToLiveMs;

    /*
     * Initializes the shared static state only once for the entire JVM
     */
    private ActionExecutor() {
        // Any exception during setup is logged and swallowed, so the caller still gets an object;
        // the shared fields then keep whatever values were assigned before the failure.
        try {
            // The outer check skips locking once setup is done; the inner check, made under the
            // lock, stops a thread that was waiting on the lock from repeating the setup another
            // thread just finished.
            if (!initDone) {
                synchronized (lock) {
                    if (!initDone) {
                        if (logger.isDebugEnabled()) {
                            logger.debug("Init: Start");
                        }

                        actionsManager = DynamicActionsManager.getInstance();
                        // Queue sizes are read from configuration only here; since setup runs
                        // once, later configuration changes do not affect queues already built.
                        int executorPriorities = AlvotoConfig.getInt(
                                "dynamicactions.executor.priorities", 1);
                        int executorThreadMultiplier = AlvotoConfig.getInt(
                                "dynamicactions.executor.threadmultiplier", 5);
                        actionExecutorQueue = new PriorityMTQueue(
                                "DynamicActionsExecutor",
                                executorPriorities, executorThreadMultiplier);

                        int asyncActionsPriorities = AlvotoConfig.getInt(
                                "dynamicactions.asyncactions.priorities", 3);
                        int asyncActionsThreadMultiplier = AlvotoConfig.getInt(
                                "dynamicactions.asyncactions.threadmultiplier",
                                3);
                        aSyncActionsExecutionQueue = new PriorityMTQueue(
                                "AsyncDynamicActions",
                                asyncActionsPriorities,
                                asyncActionsThreadMultiplier);

                        // Unlike the counts above, these two are kept as property objects and
                        // their getValue is called at each use instead of being copied here.
                        defaultExpiryTimeMs = new AlvotoPropertyLong(
                                "dynamicactions.asyncactions.defaultExpiryTimeMs",
                                180000L);
                        minTimeToLiveMs = new AlvotoPropertyLong(
                                "dynamicactions.asyncactions.minTimeToLiveMs",
                                30000L);

                        // The tracker data access object comes from this manager, and
                        // getExecutedActionsLogCount later uses the same manager for its sessions
                        // and queries.
                        dataAccessMgr = new VCryptDataAccessMgr();
                        trackerDataAccess = dataAccessMgr
                                .getVCryptTrackerDataAccess();
                        // Set last, so it becomes true only when every assignment before it
                        // finished without throwing.
                        initDone = true;

                        if (logger.isDebugEnabled()) {
                            logger.debug("Init: End");
                        }
                    }
                }
            }

        } catch (Exception e) {
            logger.error(
                    "Error: Init(): Unable to create ActionExecutor instance",
                    e);
        }
    }

    /**
     * A new object is built on every call; only the static state behind it is shared, and after
     * the first successful setup the constructor costs a single flag check.
     */
    public static ActionExecutor getInstance() {
        return new ActionExecutor();
    }

    /**
     * Schedules the execution of all the applicable dynamic actions based on
     * the rules' result.
     * 
     * @param requestId
     * @param requestTime
     * @param ruleContextMap
     * @param rulesResponseMap
     */
    public void scheduleDynamicActions(String requestId, Date requestTime,
            Map ruleContextMap, Map rulesResponseMap) {

        if (logger.isDebugEnabled()) {
            logger
                    .debug("Enter: scheduleDynamicActions() RequestId = ["
                            + requestId + "], RequestTime = [" + requestTime
                            + "], RuleContextMap = [" + ruleContextMap
                            + "], RulesResponseMap =[" + rulesResponseMap + "]");
        }

        // Only captures the arguments. Rule matching and action execution happen later on a queue
        // thread in ExecuteActionsRequest.exec, which calls executeActionsForRuntime once per
        // runtime key. The maps are held by reference, so changes the caller makes before the item
        // runs are seen when it runs.
        ExecuteActionsRequest request = new ExecuteActionsRequest(requestId,
                requestTime, ruleContextMap, rulesResponseMap);

        // A false return from addItem is reported only in the debug exit log; the request is then
        // dropped and not retried.
        boolean scheduled = actionExecutorQueue.addItem(request);

        if (logger.isDebugEnabled()) {
            logger
                    .debug("Exit: scheduleDynamicActions() RequestId = ["
                            + requestId + "], RequestTime = [" + requestTime
                            + "], RuleContextMap = [" + ruleContextMap
                            + "], RulesResponseMap =[" + rulesResponseMap
                            + "], Returning Scheduled Status = [" + scheduled
                            + "]");
        }
    }

    /**
     * Executes all the dynamic actions for a particular event
     * 
     * @param eventEnum
     * @param requestId
     * @param transactionId
     * @param eventTime
     * @param actionContextMap
     */
    public void executeActionsForEvent(String eventEnum, String requestId,
            Long transactionId, Date eventTime, HashMap actionContextMap) {

        if (logger.isDebugEnabled()) {
            logger.debug("Enter: executeActionsForEvent() "
                    + " eventEnum = [" + eventEnum + "], requestId = ["
                    + requestId + "], transactionId = [" + transactionId
                    + "], eventTime = [" + eventTime + "], actionContextMap =["
                    + actionContextMap + "]");
        }

        // Captures the event data for ExecuteEventBasedActionsRequest.exec, which runs later on
        // the same executor queue as the rule-based requests.
        ExecuteEventBasedActionsRequest request = new ExecuteEventBasedActionsRequest(
                eventEnum, requestId, transactionId, eventTime, actionContextMap);

        boolean scheduled = actionExecutorQueue.addItem(request);

        if (logger.isDebugEnabled()) {
            logger.debug("Exit: executeActionsForEvent() "
                    + " eventEnum = [" + eventEnum + "], requestId = ["
                    + requestId + "], transactionId = [" + transactionId
                    + "], eventTime = [" + eventTime + "], actionContextMap =["
                    + actionContextMap + "], Returning Scheduled Status = ["
                    + scheduled + "]");

        }

    }

    /**
     * Executes the actions for a particular runtime
     * 
     * @param runtimeId
     * @param requestId
     * @param requestTime
     * @param ruleContextMap
     * @param ruleResult
     */
    public void executeActionsForRuntime(Integer runtimeId, String requestId,
            Date requestTime, Map ruleContextMap, VCryptRulesResult ruleResult) {
        if (logger.isDebugEnabled()) {
            logger
                    .debug("Enter: executeActionsForRuntime()  Runtime = ["
                            + runtimeId + "], RequestId = [" + requestId
                            + "], RequestTime = [" + requestTime
                            + "], RuleContextMap = [" + ruleContextMap
                            + "], VCryptRulesResult =[" + ruleResult + "]");
        }

        try {
            // Only a result whose response reports success is acted on; a null result, a null
            // response or an unsuccessful one ends the call with a warning, and nothing is
            // scheduled or run.
            if (ruleResult == null || ruleResult.getVCryptResponse() == null
                    || !ruleResult.getVCryptResponse().isSuccess()) {
                logger
                        .warn("Error:executeActionsForRuntime(): Invalid Rule result. Not executing any dynamic actions."
                                + " RequestId = ["
                                + requestId
                                + "], RequestTime = ["
                                + requestTime
                                + "], RuleResult = ["
                                + ruleResult + "]");
                return;
            }

            // Gets this runtime's action instances from the actions manager; a null bean, a null
            // array and an empty array all mean there is nothing to do. A null runtimeId throws
            // here and ends in the catch below.
            RuntimeActionsBean actionsData = actionsManager.getRuntimeActions(
                    runtimeId.intValue(), true);

            if ((actionsData == null)
                    || (actionsData.getRuntimeActions() == null)
                    || (actionsData.getRuntimeActions().length == 0)) {
                if (logger.isDebugEnabled()) {
                    logger
                            .debug("executeActionsForRuntime(): No dynamic actions found for the runtime = ["
                                    + runtimeId + "]");
                }

                return;
            }

            // Synchronous matches go into a TreeSet, so they run in the natural ordering of
            // RuntimeActionInstance and any two that compare equal are kept once. Asynchronous
            // matches keep array order in a list.
            TreeSet syncActions = new TreeSet();
            ArrayList aSyncActions = new ArrayList();

            RuntimeActionInstance[] actions = actionsData.getRuntimeActions();
            // rule.action.enum turns an instance's numeric action trigger into the action name
            // that the rules result reports.
            UserDefEnum actionTokensEnum = UserDefEnum
                    .getEnum("rule.action.enum");

            for (int i = 0; i < actions.length; i++) {
                // Only active instances whose execution type is synchronous or asynchronous are
                // considered; any other status or type is skipped without a log line.
                if (actions[i].getStatus() == DynamicActionsConstants.ACTION_INSTANCE_STATUS_ACTIVE
                        && (actions[i].getExecutionType() == DynamicActionsConstants.ACTION_EXECUTION_TYPE_SYNCHRONOUS || actions[i]
                                .getExecutionType() == DynamicActionsConstants.ACTION_EXECUTION_TYPE_ASYNCHRONOUS)) {

                    boolean actionMatched = false;
                    // A null trigger counts as 0, which means the instance has no action
                    // criterion.
                    int triggerAction = 0;
                    if (actions[i].getActionTrigger() != null) {
                        triggerAction = actions[i].getActionTrigger()
                                .intValue();

                    }

                    String actionName = null;
                    boolean isActionCriteriaSpecified = false;
                    // Action criterion: the final result is compared first, ignoring case, so
                    // trigger name BLOCK matches final result block. If that fails and the
                    // instance is not limited to the final action, the full list of result actions
                    // is searched with List.contains, which compares with equals and so respects
                    // case.
                    if (triggerAction > 0) {
                        // Dynamic action triggered based on the Final action
                        // or Result Actions
                        actionName = actionTokensEnum
                                .getElementStrValue(actions[i]
                                        .getActionTrigger().intValue());

                        isActionCriteriaSpecified = true;

                        String finalAction = ruleResult.getResult();
                        if (finalAction != null
                                && actionName.equalsIgnoreCase(finalAction)) {
                            actionMatched = true;

                            if (logger.isDebugEnabled()) {
                                logger
                                        .debug("executeActionsForRuntime(): Final action ["
                                                + finalAction
                                                + "]  matched the crtieria "
                                                + ", Action Instance = ["
                                                + actions[i].getInstanceName()
                                                + "], RequestId = ["
                                                + requestId
                                                + "], Runtime = ["
                                                + runtimeId + "]");
                            }

                        }

                        if (!actionMatched
                                && !actions[i].isTriggerOnlyIfFinalAction()) {
                            List resultActions = ruleResult.getAllActions();
                            if (resultActions != null
                                    && resultActions.contains(actionName)) {
                                actionMatched = true;
                                if (logger.isDebugEnabled()) {
                                    logger
                                            .debug("executeActionsForRuntime(): Result action ["
                                                    + actionName
                                                    + "] matched the criteria, Action Instance = ["
                                                    + actions[i]
                                                            .getInstanceName()
                                                    + "], RequestId = ["
                                                    + requestId
                                                    + "], Runtime = ["
                                                    + runtimeId + "]");
                                }
                            }
                        }
                    }

                    boolean scoreMatched = false;
                    boolean scoreCriteriaSpecified = false;
                    // A score criterion exists only when the minimum is 0 or more and the maximum
                    // is above 0, and the range is inclusive at both ends. With min 0 and max 500,
                    // scores 0 and 500 match and 501 does not; a maximum of 0 turns the criterion
                    // off.
                    if (actions[i].getScoreTriggerMin() >= 0
                            && actions[i].getScoreTriggerMax() > 0) {
                        // Dynamic action triggered based on the score

                        scoreCriteriaSpecified = true;
                        if (ruleResult.getScore() >= actions[i]
                                .getScoreTriggerMin()
                                && ruleResult.getScore() <= actions[i]
                                        .getScoreTriggerMax()) {
                            scoreMatched = true;

                            if (logger.isDebugEnabled()) {
                                logger
                                        .debug("executeActionsForRuntime(): Result score matched the crtieria."
                                                + " RequestId = ["
                                                + requestId
                                                + "], Action Instance = ["
                                                + actions[i].getInstanceName()
                                                + "], Runtime = ["
                                                + runtimeId + "]");
                            }
                        }
                    }

                    // When both criteria are set, both must match; when only one is set, only it
                    // counts; when neither is set, the instance never matches. For example, action
                    // BLOCK matched but score 600 against 0..500 gives no match.
                    boolean matched = false;
                    if (isActionCriteriaSpecified && scoreCriteriaSpecified) {
                        if (actionMatched && scoreMatched) {
                            matched = true;
                        }
                    } else if (isActionCriteriaSpecified) {
                        if (actionMatched) {
                            matched = true;
                        }
                    } else if (scoreCriteriaSpecified) {
                        if (scoreMatched) {
                            matched = true;
                        }
                    }

                    // Matched instances are split by execution type; the filter above means the
                    // else branch receives only asynchronous ones.
                    if (matched) {
                        if (actions[i].getExecutionType() == DynamicActionsConstants.ACTION_EXECUTION_TYPE_SYNCHRONOUS) {
                            syncActions.add(actions[i]);
                        } else {
                            aSyncActions.add(actions[i]);
                        }
                    } else {
                        if (logger.isDebugEnabled()) {
                            logger
                                    .debug("executeActionsForRuntime(): No match found based on rule result action/score."
                                            + "Runtime = ["
                                            + runtimeId
                                            + "], RequestId = ["
                                            + requestId
                                            + "], TriggerAction: ["
                                            + actionName
                                            + "], TriggerScoreMin: ["
                                            + actions[i].getScoreTriggerMin()
                                            + "], TriggerScoreMax: ["
                                            + actions[i].getScoreTriggerMax()
                                            + "], RuleResult: ["
                                            + ruleResult + "]");
                        }

                    }
                }
            }

            // Asynchronous matches are queued before any synchronous action runs, so queuing them
            // does not wait on the synchronous work below. An empty list just logs entry and exit.
            scheduleAsynchronousActions(runtimeId, aSyncActions, requestId,
                    requestTime, ruleContextMap, ruleResult);

            if (syncActions.size() > 0) {
                // One context map is shared by all synchronous actions of this call, so any
                // entries an action leaves in it are visible to the actions that run after it in
                // TreeSet order. Logs are collected here and saved only after every action has
                // run.
                HashMap actionContextMap = new HashMap();
                ArrayList execLogs = new ArrayList();

                Iterator syncActionsIterator = syncActions.iterator();
                while (syncActionsIterator.hasNext()) {
                    RuntimeActionInstance action = (RuntimeActionInstance) syncActionsIterator
                            .next();

                    // executeAction catches every failure itself and always returns a log, so one
                    // failing action does not stop the rest.
                    VDynamicActionExecLog execLog = executeAction(action,
                            requestId, requestTime, ruleContextMap, ruleResult,
                            actionContextMap);

                    // Looks up this request's session action map rows for the action's runtime
                    // type. When the log's status equals 1, each row that has a map id is written
                    // onto the log in turn, so the last such row's id is the one kept.
                    List<VTSessionActionMap> vtSessionMapList = trackerDataAccess
                            .getAllVTSessionActionMapByRequestIdAndRuntimeType(
                                    requestId, action.getRuntimeType(), 0);
                    if (vtSessionMapList != null && vtSessionMapList.size() > 0) {
                        Iterator vtSessionMapIterator = vtSessionMapList
                                .iterator();

                        while (vtSessionMapIterator.hasNext()) {
                            VTSessionActionMap vtsessionMap = (VTSessionActionMap) vtSessionMapIterator
                                    .next();
                            if (vtsessionMap != null
                                    && vtsessionMap.getMapId() != null
                                    && execLog != null
                                    && execLog.getExecStatus() == 1) {
                                execLog.setSessionActionMapId(vtsessionMap
                                        .getMapId());
                            }
                        }
                    }

                    // LOG_ENABLED keeps every log; LOG_IF_ERROR keeps only logs with error status;
                    // any other level keeps none.
                    if (action.getLogLevel() == DynamicActionsConstants.LOG_ENABLED
                            || (execLog.getExecStatus() == DynamicActionsConstants.EXECUTION_STATUS_ERROR && action
                                    .getLogLevel() == DynamicActionsConstants.LOG_IF_ERROR)) {
                        execLogs.add(execLog);
                    }
                }

                // If one save throws, the catch below takes over and the logs after it in the list
                // are not saved.
                if (execLogs != null && execLogs.size() > 0) {
                    for (int i = 0; i < execLogs.size(); i++) {
                        actionsManager
                                .saveExecutionLog((VDynamicActionExecLog) execLogs
                                        .get(i));
                    }
                }
            }
        } catch (Throwable e) {
            // Any failure, including a null runtime id or a lookup that throws, is logged here,
            // and the method still reaches the exit log; the caller never sees an exception.
            logger.error("Error: executeActionsForRuntime()  Runtime = ["
                    + runtimeId + "], RequestId = [" + requestId
                    + "], RequestTime = [" + requestTime
                    + "], RuleContextMap = [" + ruleContextMap
                    + "], VCryptRulesResult =[" + ruleResult + "]", e);
        }

        if (logger.isDebugEnabled()) {
            logger
                    .debug("Exit: executeActionsForRuntime()  Runtime = ["
                            + runtimeId + "], RequestId = [" + requestId
                            + "], RequestTime = [" + requestTime
                            + "], RuleContextMap = [" + ruleContextMap
                            + "], VCryptRulesResult =[" + ruleResult + "]");
        }
    }

    /**
     * Queues each asynchronous action on the second queue together with an execution log in
     * pending status. For LOG_ENABLED instances the pending log is saved at once and the object
     * saveExecutionLog returns replaces it, so the queued request later updates that object; at
     * other levels the log stays in memory until AsyncActionRequest decides whether to save it.
     */
    private void scheduleAsynchronousActions(Integer runtimeId,
            ArrayList aSyncActions, String requestId, Date requestTime,
            Map ruleContextMap, VCryptRulesResult ruleResult) {

        if (logger.isDebugEnabled()) {
            logger
                    .error("Enter: scheduleAsynchronousActions()  Runtime"
                            + " = [" + runtimeId + "], Async Actions = ["
                            + aSyncActions + "], RequestId = [" + requestId
                            + "], RequestTime = [" + requestTime
                            + "], RuleContextMap = [" + ruleContextMap
                            + "], VCryptRulesResult =[" + ruleResult + "]");
        }

        for (int i = 0; i < aSyncActions.size(); i++) {
            RuntimeActionInstance action = (RuntimeActionInstance) aSyncActions
                    .get(i);

            VDynamicActionExecLog execLog = new VDynamicActionExecLog();
            execLog.setActionInstanceId(action.getInstanceId());
            execLog.setExecStatus(DynamicActionsConstants.EXECUTION_STATUS_PENDING);
            execLog.setRequestId(requestId);
            execLog.setParamData(action.getParamNameValueMapAsString());

            if (action.getLogLevel() == DynamicActionsConstants.LOG_ENABLED) {
                execLog = actionsManager.saveExecutionLog(execLog);
            }

            // The request holds the action and rule data by reference and fixes its expiry time
            // when it is built, from the action's time to live or the default.
            AsyncActionRequest request = new AsyncActionRequest(action,
                    requestId, requestTime, ruleContextMap, ruleResult, execLog);

            boolean scheduled = aSyncActionsExecutionQueue.addItem(request);

            // A false addItem means the action will not run; only a warning is written, and a
            // pending log that was already saved stays pending.
            if (!scheduled) {
                logger.warn("scheduleAsynchronousActions():"
                        + " Asynchronous Action [" + action.getInstanceName()
                        + "] could not be scheduled. Runtime = [" + runtimeId
                        + "], RequestId = [" + requestId + "], RequestTime = ["
                        + requestTime + "], RuleContextMap = ["
                        + ruleContextMap + "], VCryptRulesResult =["
                        + ruleResult + "]");
            }

        }

        if (logger.isDebugEnabled()) {
            logger.debug("Exit: scheduleAsynchronousActions()");
        }

    }

    /**
     * Runs one action instance on the calling thread and reports the outcome as a new, unsaved
     * execution log; it never throws, never returns null, and leaves saving to the caller. The
     * action's Java class is resolved by name through the actions manager, and the instance's
     * parameter map and the given context map are passed to its execute method.
     */
    private VDynamicActionExecLog executeAction(RuntimeActionInstance action,
            String requestId, Date requestTime, Map ruleContextMap,
            VCryptRulesResult ruleResult, HashMap actionContextMap) {

        Date startTime = null;
        Date endTime = null;
        // execStatus and notes are replaced on every path below. startTime and endTime stay null
        // if an exception is thrown before startTime is set.
        int execStatus = 0;
        String notes = "";

        if (logger.isDebugEnabled()) {
            logger.debug("Enter: executeAction(): Executing Action Instance ["
                    + action.getInstanceName() + "], RequestId = ["
                    + requestId + "], RequestTime =[" + requestTime
                    + "], RuleContextMap = [" + ruleContextMap
                    + "], RuleResult = [" + ruleResult
                    + "], ActionContextMap = [" + actionContextMap + "]");
        }

        try {
            DynamicActionBean actionDef = action.getActionDefinition();
            HashMap actionParamValueMap = action.getParamNameValueMap();

            DynamicAction executionClass = actionsManager
                    .getDynamicActionClass(actionDef.getJavaClass());

            // The clock starts after the class lookup, so lookup time is not counted in totalTime.
            startTime = new Date();

            // A class that cannot be loaded is recorded as an error with its own note instead of
            // being thrown, so callers treat it like any other failed action.
            if (executionClass == null) {
                execStatus = DynamicActionsConstants.EXECUTION_STATUS_ERROR;
                notes = "Unable to load the dynamic action java class";
                endTime = new Date();
                logger.error("Could not load java class = ["
                        + actionDef.getJavaClass()
                        + "], to execute Action Instance ["
                        + action.getInstanceName() + "], RequestId: ["
                        + requestId + "]");

            } else {
                executionClass.execute(requestId, requestTime, ruleContextMap,
                        ruleResult, actionParamValueMap, actionContextMap);
                endTime = new Date();
                execStatus = DynamicActionsConstants.EXECUTION_STATUS_SUCCESS;
                notes = "Successfully executed";
            }

        } catch (Throwable e) {
            // Any Throwable from the action, errors included, becomes an error status whose notes
            // carry the exception's toString text.
            endTime = new Date();
            execStatus = DynamicActionsConstants.EXECUTION_STATUS_ERROR;
            notes = "Exception occurred: " + e.toString();
            logger.error("Error: executeAction(): Action Instance ["
                    + action.getInstanceName() + "], RequestId = [" + requestId
                    + "], RequestTime =[" + requestTime + "], RuleContextMap = ["
                    + ruleContextMap + "], RuleResult = [" + ruleResult
                    + "], ActionContextMap = [" + actionContextMap + "]", e);
        }

        // A fresh log is built on every path; the asynchronous path copies this log's fields into
        // its queued log instead of saving this one.
        VDynamicActionExecLog execLog = new VDynamicActionExecLog();
        execLog.setActionInstanceId(action.getInstanceId());
        execLog.setParamData(action.getParamNameValueMapAsString());
        execLog.setStartTime(startTime);
        execLog.setRequestId(requestId);
        execLog.setExecStatus(execStatus);
        execLog.setNotes(notes);
        // totalTime is the wall-clock difference in ms, so start 1000 and end 1250 give 250. It
        // stays unset when the failure came before startTime was taken.
        if (startTime != null && endTime != null) {
            execLog.setTotalTime(endTime.getTime() - startTime.getTime());
        }

        if (logger.isDebugEnabled()) {
            logger.debug("Exit: executeAction(): Action Instance ["
                    + action.getInstanceName() + "], RequestId = [" + requestId
                    + "], RequestTime =[" + requestTime + "], RuleContextMap = ["
                    + ruleContextMap + "], RuleResult = [" + ruleResult
                    + "], ActionContextMap = [" + actionContextMap
                    + "], Returning execution result = [" + execLog + "]");
        }

        return execLog;
    }

    /**
     * Called once per session action map on the event path, and its return value is what every
     * action run for that map receives as its rules result.
     */
    private VCryptRulesResult getRulesResult(VTSessionActionMap sessionActionMap) {
        VCryptRulesResult rulesResult = null;

        /*
         * No rules result is rebuilt from the session action map; always
         * returns null
         */
        sessionActionMap.getAction();
        sessionActionMap.getActionList();

        return rulesResult;
    }

    /**
     * Counts this request's successful execution logs for one action instance, so the event path
     * can skip instances that already succeeded. Errors are logged and give 0, the same as no
     * rows, and the session opened here is ended in finally even when the query fails.
     */
    private int getExecutedActionsLogCount(String requestId,
            Long actionInstanceId, Long transactionId) {

        int actionLogCount = 0;
        try {
            dataAccessMgr.beginSession();

            // The filter requires success status, so error, expired or pending logs for the same
            // instance are not counted and do not block a later run.
            String actionLogCountQuery = "select count(1) from VDynamicActionExecLog actionExecLog";
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(actionLogCountQuery);
            dbQuery.addCompare("actionExecLog.requestId",
                    1, requestId);
            dbQuery.addCompare("actionExecLog.actionInstanceId",
                    1, actionInstanceId);
            dbQuery
                    .addCompare(
                            "actionExecLog.execStatus",
                            1,
                            new Integer(
                                    DynamicActionsConstants.EXECUTION_STATUS_SUCCESS));

            List resultList = dataAccessMgr.executeDBQuery(dbQuery);
            if (resultList != null && resultList.size() > 0) {
                // The count is read from the first row as a Number, so any numeric type the query
                // layer returns works; a null count leaves the result at 0.
                Number count = (Number) resultList.get(0);

                if (count != null) {
                    actionLogCount = count.intValue();
                }
            }

        } catch (Exception e) {
            logger.error("Error in getExecutedActionsLogCount()", e);
        } finally {
            try {
                // Ending the session has its own try, so a failure there is logged without losing
                // the count already read.
                dataAccessMgr.endSession();
            } catch (Exception e) {
                logger
                        .error(
                                "Error while ending session in getExecutedActionsLogCount()",
                                e);
            }
        }

        return actionLogCount;

    }

    /*
     * Queue entries
     */

    /*
     * The request to execute the dynamic actions for the rules' results
     */
    protected class ExecuteActionsRequest implements GenericPriorityRequest {
        /**
         * Holds only what setAcceptTime was given; within this class, getAcceptTime is its only
         * reader.
         */
        private long acceptTime;

        private String requestId;
        private Date requestTime;
        private Map ruleContextMap;
        private Map rulesResponseMap;

        public ExecuteActionsRequest(String requestId, Date requestTime,
                Map ruleContextMap, Map rulesResponseMap) {
            this.requestId = requestId;
            this.requestTime = requestTime;
            this.ruleContextMap = ruleContextMap;
            this.rulesResponseMap = rulesResponseMap;
        }

        /**
         * Runs on an executor queue thread. Every key of rulesResponseMap must be an Integer
         * runtime id and every value a VCryptRulesResultImpl, since both are cast; a value of
         * another type makes the cast throw out of exec. Each non-null result goes through
         * executeActionsForRuntime in key-set order, and a null value only logs a warning. Normal
         * runs return 0, because executeActionsForRuntime catches its own failures.
         */
        public int exec(String id, Object obj) {
            if (logger.isDebugEnabled()) {
                logger
                        .debug("Enter: Executing dynamic actions for the request = ["
                                + requestId
                                + "], RequestTime = ["
                                + requestTime
                                + "], RuleContextMap = ["
                                + ruleContextMap
                                + "], RulesResponseMap = [" + rulesResponseMap);
            }

            /* Loop through all the runtimes */
            Set runtimes = rulesResponseMap.keySet();
            Iterator runtimesIterator = runtimes.iterator();

            while (runtimesIterator.hasNext()) {
                Integer aRuntime = (Integer) runtimesIterator.next();
                VCryptRulesResultImpl aResult = (VCryptRulesResultImpl) rulesResponseMap
                        .get(aRuntime);
                if (aResult != null) {
                    executeActionsForRuntime(aRuntime, requestId, requestTime,
                            ruleContextMap, aResult);
                } else {
                    logger
                            .warn("Warning: Rules execution result is NULL Request Id = ["
                                    + requestId + "], Runtime = [" + aRuntime);
                }

            }

            if (logger.isDebugEnabled()) {
                logger
                        .debug("Exit: Executed dynamic actions for the request = ["
                                + requestId
                                + "], RequestTime = ["
                                + requestTime
                                + "], RuleContextMap = ["
                                + ruleContextMap
                                + "], RulesResponseMap = ["
                                + rulesResponseMap);
            }

            return 0;
        }

        /**
         * preProcess and postProcess do nothing and report 0.
         */
        public int preProcess(String id, Object obj) {
            return 0;
        }

        public void setAcceptTime(long createTime) {
            this.acceptTime = createTime;
        }

        public long getAcceptTime() {
            return this.acceptTime;
        }

        /**
         * The expiry is computed from the clock on every call instead of being stored, so it is
         * always the default expiry ahead of the moment it is asked for; with the 180000 ms
         * default, a call at time T returns T + 180000.
         */
        public long getExpiryTime() {
            return System.currentTimeMillis()
                    + defaultExpiryTimeMs.getValue();
        }

        /**
         * Priority is always 0; the executor queue's priority count defaults to 1.
         */
        public int getPriority() {
            return 0;
        }

        public String getInfo() {
            return "DynamicActionsRequest";
        }

        /**
         * Never marked dispensable, and this request type reports no error or warning.
         */
        public boolean isDispensable() {
            return false;
        }

        public int postProcess(String id, Object obj) {
            return 0;
        }

        public String getError() {
            return null;
        }

        public String getWarning() {
            return null;
        }
    }

    /*
     * The request to execute the dynamic actions for an event
     */
    protected class ExecuteEventBasedActionsRequest implements
            GenericPriorityRequest {

        /**
         * Captured by executeActionsForEvent; eventEnum appears only in log messages, and
         * eventTime is passed to each action in place of a request time.
         */
        private String eventEnum;
        private String requestId;
        private Long transactionId;
        private Date eventTime;
        private HashMap actionContextMap;

        private long acceptTime;
        private String error;

        public ExecuteEventBasedActionsRequest(String eventEnum,
                String requestId, Long transactionId, Date eventTime,
                HashMap actionContextMap) {

            this.eventEnum = eventEnum;
            this.requestId = requestId;
            this.transactionId = transactionId;
            this.eventTime = eventTime;
            this.actionContextMap = actionContextMap;
        }

        /**
         * Finds the rules outcomes stored for this request, matches each one against the active
         * action instances of its runtime, skips instances that already succeeded in this request,
         * and runs the rest on this queue thread. Failures inside are caught and logged, and exec
         * returns 0 on every path.
         */
        public int exec(String id, Object obj) {

            if (logger.isDebugEnabled()) {
                logger.debug("Start: Executing event based actions "
                        + " eventEnum = [" + eventEnum + "], requestId = ["
                        + requestId + "], transactionId = [" + transactionId
                        + "], eventTime = [" + eventTime
                        + "], actionContextMap =[" + actionContextMap + "]");
            }

            try {
                List sessionActionMaps = null;

                // A positive transaction id narrows the lookup to that transaction; null, 0 or a
                // negative id loads every session action map of the request.
                if (transactionId != null && transactionId > 0) {
                    sessionActionMaps = trackerDataAccess
                            .getVTSessionActionMapByRequestIdAndTransactionId(
                                    requestId, transactionId);
                } else {
                    sessionActionMaps = trackerDataAccess
                            .getAllVTSessionActionMapByRequestId(requestId);
                }

                // Maps each session action map to the ordered set of instances to run for it. A
                // runtime with no actions adds no entry, while a runtime whose instances all fail
                // to match adds an empty set.
                HashMap dynamicActionsBySessionActionMap = new HashMap();

                if (sessionActionMaps == null || sessionActionMaps.size() <= 0) {
                    logger
                            .warn("No VTSessionActionMap records found. RequestId = ["
                                    + requestId
                                    + "], TransactionId = ["
                                    + transactionId + "]");
                } else {
                    for (int mapIndex = 0; mapIndex < sessionActionMaps.size(); mapIndex++) {
                        VTSessionActionMap sessionActionMap = (VTSessionActionMap) sessionActionMaps
                                .get(mapIndex);

                        // The row's runtime type chooses which runtime's action instances are
                        // matched against it.
                        int runtimeId = sessionActionMap.getRuntimeType();

                        RuntimeActionsBean actionsData = actionsManager
                                .getRuntimeActions(runtimeId, true);

                        if (actionsData != null
                                && actionsData.getRuntimeActions() != null
                                && actionsData.getRuntimeActions().length > 0) {
                            TreeSet actionsToExecute = new TreeSet();

                            RuntimeActionInstance[] dynamicActionInstances = actionsData
                                    .getRuntimeActions();

                            UserDefEnum actionTokensEnum = UserDefEnum
                                    .getEnum("rule.action.enum");

                            for (int i = 0; i < dynamicActionInstances.length; i++) {
                                // Only status is checked here, not execution type, so synchronous
                                // and asynchronous instances alike run on this thread on this
                                // path.
                                if (dynamicActionInstances[i].getStatus() == DynamicActionsConstants.ACTION_INSTANCE_STATUS_ACTIVE) {
                                    boolean matched = false;
                                    int triggerAction = 0;

                                    if (dynamicActionInstances[i]
                                            .getActionTrigger() != null) {
                                        triggerAction = dynamicActionInstances[i]
                                                .getActionTrigger().intValue();
                                    }

                                    String actionName = null;

                                    // Action trigger and score are alternatives here: the score
                                    // range is looked at only when the instance has no positive
                                    // action trigger.
                                    if (triggerAction > 0) {
                                        actionName = actionTokensEnum
                                                .getElementStrValue(dynamicActionInstances[i]
                                                        .getActionTrigger()
                                                        .intValue());

                                        String finalAction = sessionActionMap
                                                .getAction();
                                        // When a final action is present and the instance is
                                        // limited to the final action, the names are compared
                                        // ignoring case. In every other case, including a null
                                        // final action, the comma-separated action list is
                                        // searched instead.
                                        if (finalAction != null
                                                && dynamicActionInstances[i]
                                                        .isTriggerOnlyIfFinalAction()) {
                                            if (actionName
                                                    .equalsIgnoreCase(finalAction)) {
                                                matched = true;
                                                if (logger.isDebugEnabled()) {
                                                    logger
                                                            .debug("Match found based on final action ["
                                                                    + finalAction
                                                                    + "], Action Instance = ["
                                                                    + dynamicActionInstances[i]
                                                                            .getInstanceName()
                                                                    + "], RequestId = ["
                                                                    + requestId
                                                                    + "], Runtime = ["
                                                                    + runtimeId
                                                                    + "]");
                                                }
                                            }
                                        } else {
                                            String resultActionsStr = sessionActionMap
                                                    .getActionList();
                                            // The list is split on commas with no trimming and
                                            // compared with equals, so case and spaces count: for
                                            // the list BLOCK, ALERT the second token is " ALERT"
                                            // and does not equal ALERT. A null action list makes
                                            // split throw, which ends the whole request in the
                                            // catch below.
                                            String[] resultActions = resultActionsStr
                                                    .split(",");

                                            if (resultActions != null) {
                                                for (int resultActionIndex = 0; resultActionIndex < resultActions.length; resultActionIndex++) {
                                                    if (resultActions[resultActionIndex]
                                                            .equals(actionName)) {
                                                        matched = true;
                                                        if (logger
                                                                .isDebugEnabled()) {
                                                            logger
                                                                    .debug("Match found based on the result action ["
                                                                            + actionName
                                                                            + "], Action Instance = ["
                                                                            + dynamicActionInstances[i]
                                                                                    .getInstanceName()
                                                                            + "], RequestId = ["
                                                                            + requestId
                                                                            + "], Runtime = ["
                                                                            + runtimeId
                                                                            + "]");
                                                        }

                                                        break;
                                                    }
                                                }
                                            }
                                        }

                                    } else if (dynamicActionInstances[i]
                                            .getScoreTriggerMin() >= 0
                                            && dynamicActionInstances[i]
                                                    .getScoreTriggerMax() >= 0) {

                                        // Here both bounds only need to be 0 or more, so with min
                                        // 0 and max 0 only a score of exactly 0 matches; both
                                        // bounds are inclusive.
                                        if (sessionActionMap.getScore() >= dynamicActionInstances[i]
                                                .getScoreTriggerMin()
                                                && sessionActionMap.getScore() <= dynamicActionInstances[i]
                                                        .getScoreTriggerMax()) {
                                            matched = true;
                                            if (logger.isDebugEnabled()) {
                                                logger
                                                        .debug("Match found based on result score. RequestId = ["
                                                                + requestId
                                                                + "], Action Instance = ["
                                                                + dynamicActionInstances[i]
                                                                        .getInstanceName()
                                                                + "], Runtime = ["
                                                                + runtimeId
                                                                + "]");
                                            }
                                        }
                                    }

                                    // A matched instance is added only if no successful execution
                                    // log exists for this request and instance. Counts are read
                                    // during matching, before anything runs, so if two session
                                    // action maps match the same instance it runs for both.
                                    if (matched) {
                                        if (getExecutedActionsLogCount(
                                                requestId,
                                                dynamicActionInstances[i]
                                                        .getInstanceId(),
                                                transactionId) <= 0) {
                                            actionsToExecute
                                                    .add(dynamicActionInstances[i]);
                                        } else {
                                            if (logger.isDebugEnabled()) {
                                                logger
                                                        .debug("Skipping the execution of dynamic action since it already executed in this request earlier."
                                                                + "RequestId = ["
                                                                + requestId
                                                                + "], TransactionId = ["
                                                                + transactionId
                                                                + "], ActionInstance = ["
                                                                + dynamicActionInstances[i]
                                                                + "]");
                                            }
                                        }
                                    }
                                }
                            }

                            dynamicActionsBySessionActionMap.put(
                                    sessionActionMap, actionsToExecute);
                        }
                    }
                }

                // Every log produced on this path is saved, whatever the instance's log level.
                ArrayList execLogs = new ArrayList();
                if (dynamicActionsBySessionActionMap.size() > 0) {

                    // HashMap key order is unspecified, so session action maps are handled in no
                    // defined order; within one map the instances run in TreeSet order.
                    Iterator sessionActionMapsIterator = dynamicActionsBySessionActionMap
                            .keySet().iterator();

                    while (sessionActionMapsIterator.hasNext()) {
                        VTSessionActionMap sessionActionMap = (VTSessionActionMap) sessionActionMapsIterator
                                .next();

                        TreeSet dynamicActionsToExecute = (TreeSet) dynamicActionsBySessionActionMap
                                .get(sessionActionMap);
                        Iterator dynamicActionsIterator = dynamicActionsToExecute
                                .iterator();

                        // Each session action map gets its own shallow copy of the caller's
                        // context map. Actions run for the same map share and may change that
                        // copy, while other maps and the caller's map are unaffected, though the
                        // values inside are shared objects. A null actionContextMap fails here and
                        // ends the request in the catch.
                        HashMap clonedActionContextMap = (HashMap) actionContextMap
                                .clone();

                        VCryptRulesResult rulesResult = getRulesResult(sessionActionMap);

                        while (dynamicActionsIterator.hasNext()) {
                            RuntimeActionInstance action = (RuntimeActionInstance) dynamicActionsIterator
                                    .next();
                            // For event-driven actions the event time stands in for the request
                            // time, and the rule context map is null.
                            VDynamicActionExecLog execLog = executeAction(
                                    action, requestId, eventTime, null,
                                    rulesResult, clonedActionContextMap);
                            execLogs.add(execLog);
                        }
                    }
                }

                // If one save throws, the catch below takes over and the logs after it are not
                // saved.
                if (execLogs != null && execLogs.size() > 0) {
                    for (int i = 0; i < execLogs.size(); i++) {
                        actionsManager
                                .saveExecutionLog((VDynamicActionExecLog) execLogs
                                        .get(i));
                    }
                }

            } catch (Throwable e) {
                logger.error("Error: Executing event based dynamic actions "
                        + " eventEnum = [" + eventEnum + "], requestId = ["
                        + requestId + "], transactionId = [" + transactionId
                        + "], eventTime = [" + eventTime
                        + "], actionContextMap =[" + actionContextMap + "]", e);
            }

            if (logger.isDebugEnabled()) {
                logger.debug("End: Executing event based dynamic actions "
                        + " eventEnum = [" + eventEnum + "], requestId = ["
                        + requestId + "], transactionId = [" + transactionId
                        + "], eventTime = [" + eventTime
                        + "], actionContextMap =[" + actionContextMap + "]");
            }

            return 0;
        }

        public int preProcess(String id, Object obj) {
            return 0;
        }

        public void setAcceptTime(long createTime) {
            this.acceptTime = createTime;
        }

        public long getAcceptTime() {
            return this.acceptTime;
        }

        /**
         * Uses the same clock-relative expiry as ExecuteActionsRequest, recomputed on each call.
         */
        public long getExpiryTime() {
            return System.currentTimeMillis()
                    + defaultExpiryTimeMs.getValue();
        }

        /**
         * Priority is always 0, like the rule-based request on the same queue.
         */
        public int getPriority() {
            return 0;
        }

        public String getInfo() {
            return "Event Based Dynamic Action Executor";
        }

        public boolean isDispensable() {
            return false;
        }

        public int postProcess(String id, Object obj) {
            return 0;
        }

        public String getError() {
            return this.error;
        }

        public String getWarning() {
            return null;
        }

    }

    /*
     * The request to execute the asynchronous action
     */
    protected class AsyncActionRequest implements GenericPriorityRequest {

        /**
         * execLog is the pending log made by scheduleAsynchronousActions; exec fills in its
         * outcome and saves it according to the instance's log level.
         */
        private RuntimeActionInstance action;
        private String requestId;
        private Date requestTime;
        private Map ruleContextMap;
        private VCryptRulesResult ruleResult;
        private VDynamicActionExecLog execLog;

        private long acceptTime;
        private String error;
        /**
         * Fixed once in the constructor, unlike the other two request types, and checked again by
         * exec before the action runs.
         */
        private long expiryTime;

        public AsyncActionRequest(RuntimeActionInstance action,
                String sessionId, Date requestTime, Map ruleContextMap,
                VCryptRulesResult ruleResult, VDynamicActionExecLog execLog) {

            this.action = action;
            this.requestId = sessionId;
            this.requestTime = requestTime;
            this.ruleContextMap = ruleContextMap;
            this.ruleResult = ruleResult;
            this.execLog = execLog;

            // The action's own time to live is used only when it is above minTimeToLiveMs;
            // otherwise the default expiry applies. With the defaults of 30000 and 180000, a 60000
            // ms time to live expires at now + 60000, while 10000, or exactly 30000, gives now +
            // 180000.
            int timeToLiveMs = action.getTimeToLiveInMilliSeconds();
            if (timeToLiveMs > minTimeToLiveMs.getValue()) {
                this.expiryTime = System.currentTimeMillis()
                        + action.getTimeToLiveInMilliSeconds();
            } else {
                this.expiryTime = System.currentTimeMillis()
                        + defaultExpiryTimeMs.getValue();
            }
        }

        /**
         * Read-only accessors for the captured request data; nothing here changes it after
         * construction.
         */
        public RuntimeActionInstance getAction() {
            return action;
        }

        public String getRequestId() {
            return requestId;
        }

        public Date getRequestTime() {
            return requestTime;
        }

        public Map getRuleContextMap() {
            return ruleContextMap;
        }

        public VCryptRulesResult getRuleResult() {
            return ruleResult;
        }

        public VDynamicActionExecLog getExecLog() {
            return execLog;
        }

        /**
         * Runs on an async queue thread. If the fixed expiry has passed by the time the item
         * starts, the action is not run and the log is marked expired with zero total time.
         * Otherwise the action runs through executeAction with no context map, and its status,
         * notes, start time and total time are copied into the queued log.
         */
        public int exec(String id, Object obj) {

            VDynamicActionExecLog execResult = null;

            if (logger.isDebugEnabled()) {
                logger
                        .debug("Enter: Executing asynchronous dynamic action"
                                + "Action Instance = ["
                                + action.getInstanceName() + "], RequestId = ["
                                + requestId + "], Request Time = ["
                                + requestTime + "], RuleContextMap = ["
                                + ruleContextMap + "], Rules Result = ["
                                + ruleResult + "]");
            }

            Date startTime = new Date();
            try {
                // The comparison is strictly earlier than the start, so an item that starts in
                // exactly its expiry millisecond still runs.
                if (this.expiryTime < startTime.getTime()) {
                    execLog
                            .setExecStatus(DynamicActionsConstants.EXECUTION_STATUS_EXPIRED);
                    execLog.setNotes("Expired");
                    execLog.setUpdateTime(new Date());
                    execLog.setStartTime(startTime);
                    execLog.setTotalTime(0L);
                } else {
                    execResult = executeAction(action, requestId, requestTime,
                            ruleContextMap, ruleResult, null);

                    execLog.setExecStatus(execResult.getExecStatus());
                    execLog.setNotes(execResult.getNotes());
                    execLog.setUpdateTime(new Date());
                    execLog.setStartTime(execResult.getStartTime());
                    execLog.setTotalTime(execResult.getTotalTime());
                }
            } catch (Throwable e) {
                // Reached only when something outside executeAction throws, since executeAction
                // catches its own failures; a missing log is replaced by a new one so the outcome
                // can still be recorded.
                if (execLog == null) {
                    execLog = new VDynamicActionExecLog();
                }

                execLog
                        .setExecStatus(DynamicActionsConstants.EXECUTION_STATUS_ERROR);
                Date updateTime = new Date();
                execLog.setUpdateTime(updateTime);
                // When the action already ran, its own notes and timings are kept and only the
                // status becomes error. Otherwise the notes carry the exception message and the
                // time runs from this method's start to now, so start 5000 and update 5040 give
                // 40.
                if (execResult != null) {
                    execLog.setNotes(execResult.getNotes());
                    execLog.setStartTime(execResult.getStartTime());
                    execLog.setTotalTime(execResult.getTotalTime());
                } else {
                    execLog.setNotes("Error while executing. Error Message: "
                            + e.getMessage());
                    execLog.setStartTime(startTime);
                    execLog.setTotalTime(updateTime.getTime()
                            - startTime.getTime());
                }

                // The error text is kept for getError, and returning 1 reports the failure to the
                // queue; the finally block below still runs first.
                this.error = "Error while executing asynchronous dynamic action. Data = "
                        + action;

                logger.error(error, e);
                return 1;

            } finally {
                // Runs on both the normal and the error return. LOG_ENABLED saves every outcome,
                // expired ones included, using the same object that was saved while pending;
                // LOG_IF_ERROR saves only error outcomes, so an expired item at that level leaves
                // no record.
                if (action.getLogLevel() == DynamicActionsConstants.LOG_ENABLED
                        || (execLog.getExecStatus() == DynamicActionsConstants.EXECUTION_STATUS_ERROR && action
                                .getLogLevel() == DynamicActionsConstants.LOG_IF_ERROR)) {
                    actionsManager.saveExecutionLog(execLog);
                }
            }

            if (logger.isDebugEnabled()) {
                logger
                        .debug("Exit: Executing asynchronous dynamic action"
                                + "Action Instance = ["
                                + action.getInstanceName() + "], RequestId = ["
                                + requestId + "], Request Time = ["
                                + requestTime + "], RuleContextMap = ["
                                + ruleContextMap + "], Rules Result = ["
                                + ruleResult + "], Execution Result = ["
                                + execLog + "]");
            }

            return 0;
        }

        public int preProcess(String id, Object obj) {
            return 0;
        }

        public void setAcceptTime(long createTime) {
            this.acceptTime = createTime;
        }

        public long getAcceptTime() {
            return this.acceptTime;
        }

        public long getExpiryTime() {
            return this.expiryTime;
        }

        /**
         * Priority comes from the action instance, so async items compete on the queue by their
         * configured execution priority; that queue is built with a priority count defaulting to
         * 3.
         */
        public int getPriority() {
            return action.getExecutionPriority();
        }

        public String getInfo() {
            return "Asynchronouus Dynamic Action Executor";
        }

        public boolean isDispensable() {
            return false;
        }

        public int postProcess(String id, Object obj) {
            return 0;
        }

        public String getError() {
            return this.error;
        }

        public String getWarning() {
            return null;
        }
    }

}
