/*
 * Builds Drools working memories for a list of rule instances and later fires them against a set
 * of facts, recording which rules fired or failed in a RuleSetResult. Setup happens in the
 * constructors through setRuleList. It fills memoryList with one working memory per rule, and
 * conditionMapIdBasedWorkingMemoryArray with an ordered array of sub-rule working memories for
 * each multi-condition rule. executeProcessingRules then walks memoryList and wraps each rule in a
 * ProcessRuleMonitoredAction that the "RuleMonitor" interceptor runs, so rules must be loaded
 * before execution. errorRuleList collects rules that failed at either stage. runResultRules is
 * independent of this state and fires one named rule file to build an action string.
 */
package com.alvoto.vcrypt.tracker.rules;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.monitoring.MonitorInterceptor;
import com.alvoto.common.monitoring.MonitoredAction;
import com.alvoto.common.util.AlvotoPropertyBoolean;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.alerts.AlertUtil;
import com.alvoto.vcrypt.bean.VAlert;
import com.alvoto.vcrypt.bean.VAlertLog;
import com.alvoto.vcrypt.bean.VAlertTemplate;
import com.alvoto.vcrypt.tracker.rules.intf.VCryptTrackerSession;
import com.alvoto.vcrypt.tracker.rules.logs.data.ModelLogData;
import com.alvoto.vcrypt.tracker.rules.logs.data.RuleLogData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.drools.FactException;
import org.drools.RuleBase;
import org.drools.WorkingMemory;

/**
 * <p/>
 * Determines the outcome of rules
 */
public class RulesController implements IRulesController {
    /**
     * Holds one rule's working memory plus the inputs of a single execution so the monitor
     * interceptor can call perform(), which either fires the rule's combined working memory or
     * hands off to handleMultiConditionRule.
     */
    private final class ProcessRuleMonitoredAction implements MonitoredAction {
        private final RuleSetResult result;
        private final ModelLogData modelLogData;
        private final WorkingMemory workingMemory;
        private final RuleInstance ri;
        private final List objectList;

        private ProcessRuleMonitoredAction(final RuleSetResult result,
                                           final ModelLogData modelLogData, final WorkingMemory workingMemory,
                                           final RuleInstance ri, final List objectList) {
            this.result = result;
            this.modelLogData = modelLogData;
            this.workingMemory = workingMemory;
            this.ri = ri;
            this.objectList = objectList;
        }

        /**
         * This method exists just to make clear the code.
         * Can the rule have sub rules that should be run invidualy.
         **/
        boolean shouldWeRunConditionsSeperately() {
            // Both must hold; with the property off, even a multi-condition rule runs through its
            // single combined working memory in perform().
            return IRulesController.runIndividualConditions.getValue() && ri.ismultiConditionRule();
        }

        /**
         * Handles a multi condition rule.
         */
        public Object handleMultiConditionRule() {
            final String funcName = "handleMultiConditionRule()";


            if (logger.isDebugEnabled()) {

                logger.debug("handleMultiConditionRule(): Entering, have subrules, will run those. total subRules=" +
                        ri.getConditionParamsMap().size());
            }

            // Log data exists only when the caller supplied model log data; otherwise every return
            // path of this method yields null.
            RuleLogData ruleLogData = null;
            if (modelLogData != null && ri != null) {
                ruleLogData = new RuleLogData(ri.getRuleInstanceId(), modelLogData);
            }

            if (logger.isDebugEnabled()) {
                logger.debug("handleMultiConditionRule(): ruleLogData=" + ruleLogData);

            }

            int firedCounter = 0, executedCounter = 0;
            // The array was stored under the rule's global id by addSubRulesToWorkingMemory; null
            // means no entry was ever stored for this rule.
            final WorkingMemory[] orderedWmArray = (WorkingMemory[]) conditionMapIdBasedWorkingMemoryArray.get(ri.getGlobalId());

            // Without sub-rule memories the rule cannot be evaluated, so it is reported as an
            // error and never marked fired.
            if (ri.isErrorInBuildDRL() || orderedWmArray == null) {
                errorRuleList.add(ri);
                result.error(ri);

                if (ruleLogData != null) {
                    ruleLogData.endLog();
                }
                if (logger.isDebugEnabled()) {
                    logger.debug("handleMultiConditionRule(): Exiting, Rule will not run, Encountered Error in creating working memory, ruleInstance="
                            + ri + ", returning ruleLogData=" + ruleLogData);
                }
                return ruleLogData;
            }

            // Sub-rules run in ascending condition order and act as a chain: the loop stops at the
            // first sub-rule whose firing records nothing, so later conditions are never
            // evaluated.
            for (int wmIndex = 0; wmIndex < orderedWmArray.length; wmIndex++) {
                // executedCounter includes the sub-rule that failed to fire, firedCounter does
                // not. Example with three sub-rules where the second fires nothing: executed=2,
                // fired=1, so the rule is not reported as fired.
                executedCounter++;
                final WorkingMemory wm = orderedWmArray[wmIndex];

                if (objectList != null) {
                    for (int i = 0; i < objectList.size(); i++) {

                        try {
                            // Each sub-rule memory has its own rule base, so the facts are
                            // asserted into every one separately; a single assertion failure
                            // aborts the whole rule, skipping all later sub-rules.
                            wm.assertObject(objectList.get(i));
                        } catch (final FactException e) {
                            logger.error("Error, rule instance=" + ri, e);
                            errorRuleList.add(ri);
                            result.error(ri);

                            if (ruleLogData != null) {
                                ruleLogData.endLog();
                            }
                            if (logger.isDebugEnabled()) {
                                logger.debug("handleMultiConditionRule(): Exiting on error, returning ruleLogData=" + ruleLogData);
                            }
                            return ruleLogData;
                        }
                    }

                }


                // create logger
                wm.setApplicationData("logger", drlLogger);
                if (logger.isDebugEnabled()) {
                    logger.debug("handleMultiConditionRule(), have set drlLogger on working Memory, drlLogger=" + drlLogger);
                }

                //add the result object
                RuleSetResult tempResultSet = new RuleSetResult(result.getRunTime());
                // A fresh result per sub-rule lets the loop tell whether this condition alone
                // fired; these temporary results are not merged into the shared result, which only
                // gets the overall fired() call below.
                wm.setApplicationData("result", tempResultSet);
                if (logger.isDebugEnabled()) {
                    logger.debug("handleMultiConditionRule(), have set tempResultSet on working Memory, result(tempResultSet)=" + tempResultSet);
                }

                // run the rules
                try {
                    // A throwing sub-rule is recorded as an error but does not exit the method;
                    // whether the chain continues depends on whether tempResultSet recorded a
                    // firing before the failure.
                    wm.fireAllRules();
                } catch (Throwable e) {
                    logger.error("handleMultiConditionRule(), RULE FAILURE rule=" + ri, e);
                    result.error(ri);
                    errorRuleList.add(ri);
                } finally {
                    // Clearing the agenda in finally leaves no pending activations in this memory,
                    // which is kept and reused by later executions of this controller.
                    wm.clearAgenda();
                }

                if (logger.isDebugEnabled()) {
                        logger.debug("handleMultiConditionRule(), executedCounter=" + (executedCounter));
                    }
                if (tempResultSet.getFiredRules() == null || tempResultSet.getFiredRules().isEmpty()) {
                    if (logger.isDebugEnabled()) {
                        logger.debug("perform(), cannot continue, firedCounter=" + firedCounter);
                    }

                    break;
                }
                firedCounter++;
                if (logger.isDebugEnabled()) {
                    logger.debug("perform(), continueing, firedCounter=" + firedCounter);
                }
            }

            // The executedCounter check matters for an empty array (from
            // getCreateWorkingMemoryArray's early return): without it 0 == 0 would mark the rule
            // fired although nothing ran.
            if (executedCounter > 0 && firedCounter == executedCounter) {
                if (logger.isDebugEnabled()) {
                    logger.debug("handleMultiConditionRule(), All sub rules fired =" + (executedCounter));
                }
                result.fired(ri);
            }

            if (ruleLogData != null) {
                ruleLogData.endLog();
            }
            if (logger.isDebugEnabled()) {
                logger.debug("handleMultiConditionRule(): Exiting, all done, returning ruleLogData=" + ruleLogData);

            }
            return ruleLogData;
        }

        /**
         * Entry point invoked by the monitor interceptor; the returned RuleLogData is the value
         * handed back through performAction.
         */
        public Object perform() {
            RuleLogData ruleLogData = null;

            if (modelLogData != null && ri != null) {
                ruleLogData = new RuleLogData(ri.getRuleInstanceId(), modelLogData);
            }

            if (logger.isDebugEnabled()) {
                logger.debug("Running workingmemory.");
            }


            // handleMultiConditionRule creates and ends its own RuleLogData, which replaces the
            // one created above.
            if (shouldWeRunConditionsSeperately()) {
                //this will get run when sub rules are supported and enabled.
                ruleLogData = ((RuleLogData) handleMultiConditionRule());
                if (logger.isDebugEnabled()) {
                    logger.debug("perform(): Exiting, all done, returning ruleLogData=" + ruleLogData);

                }
                return ruleLogData;
            }

            // run normal rule
            if (objectList != null) {
                for (int i = 0; i < objectList.size(); i++) {

                    try {
                        // Unlike the multi-condition path, a failed assertion only marks the
                        // error; the remaining facts are still asserted and the rules still fire.
                        workingMemory.assertObject(objectList.get(i));
                    } catch (final FactException e) {
                        logger.error("Error, rule instance=" + ri, e);
                        result.error(ri);
                        if (ruleLogData != null) {
                            ruleLogData.endLog();
                        }
                    }
                }

            }

            if (logger.isDebugEnabled()) {
                logger.debug("processRuleMonitoredAction: Not Processing subRules, " +
                        "will run as usual rules.");
            }

            // create logger
            if (logger.isDebugEnabled()) {
                logger.debug("Adding logger object as application data");

            }
            workingMemory.setApplicationData("logger", drlLogger);

            //add the result object
            if (logger.isDebugEnabled()) {
                logger.debug("Adding RuleResult object as application data");
            }
            // Here the shared result itself is exposed to the rules, so firings are recorded
            // directly into it rather than into a per-run copy.
            workingMemory.setApplicationData("result", result);

            // run the rules
            try {
                // Catching Throwable confines a failing rule to an error entry, so
                // executeProcessingRules goes on to the next working memory.
                workingMemory.fireAllRules();
            } catch (Throwable e) {

                logger.error("RULE FAILURE rule=" + ri, e);
                result.error(ri);
            } finally {

                workingMemory.clearAgenda();
            }
            if (ruleLogData != null) {
                ruleLogData.endLog();
            }
            return ruleLogData;
        }
    }

    static Logger logger = Logger.getLogger(RulesController.class);
    private static RuleBuilder sRuleBuilderInstance = null;

    /**
     * Handed to every working memory as the "logger" application data, so the rule files log
     * through it rather than through the class logger.
     */
    private Logger drlLogger = Logger.getRealLogger("oracle.oaam.rules", RulesController.class.getName());
    /**
     * map of the drls/rulebases and alerts one for each rule
     */
    protected HashMap rules = new HashMap();
    /**
     * list of the working memories, one for each rule
     */
    private List memoryList = new ArrayList();
    /**
     * Collects rule instances that could not be built or run; executeProcessingRules adds it to
     * each result so callers see setup failures too.
     */
    private List errorRuleList = new ArrayList();
    VCryptTrackerSession trackerSession = null;
    RulesDataMgr rulesDataMgr = null;

    //map of condition ids and array of working memories
    HashMap conditionMapIdBasedWorkingMemoryArray = new HashMap();

    /**
     * Defaults to true, which makes the profile constructor load rules by user through the tracker
     * session instead of by the name/value list.
     */
    private static final AlvotoPropertyBoolean useOnlyUser = new AlvotoPropertyBoolean("vcrypt.traker.rules.only.user",
        true);

    /**
     * When true, each loaded rule and sub-rule is described at info level with its action values
     * (and, for top-level rules, its alert messages).
     */
    private static final AlvotoPropertyBoolean addRulesLog = new AlvotoPropertyBoolean("vcrypt.tracker.rules.logAllRules", false);

    /**
     * Base constructor that loads no rules; the other constructors call it first and then fill the
     * rule state through setRuleList.
     */
    public RulesController(VCryptTrackerSession trackerSession) {
        if (logger.isDebugEnabled()) logger.debug("Creating RuleDataMgr");
        this.trackerSession = trackerSession;
        rulesDataMgr = new RulesDataMgr(true);
        RuleBuilder.getInstance().incrementHitCount();
    }

    /**
     * Any failure while fetching or loading rules is only logged, leaving the controller with
     * whatever rules were loaded before the failure, possibly none, so later executions run
     * nothing.
     */
    public RulesController(int profileType, Map nvList, VCryptTrackerSession trackerSession) {
        this(trackerSession);

        try {
            List ruleList;
            if (useOnlyUser.getValue())
                ruleList = this.rulesDataMgr.getRuleInstancesByUser(profileType,trackerSession);
            else
                ruleList = this.rulesDataMgr
                        .getRuleInstances(profileType, nvList);
            setRuleList(ruleList);
        } catch (Exception e) {
            logger.error("Unable to create RulesController", e);
        }
    }

    public RulesController(VCryptTrackerSession trackerSession, List ruleList) {
        this(trackerSession);
        setRuleList(ruleList);
    }

    public static void refreshDroolsCache() {
        logger.info("RefreshDroolsCache enter()");
        RuleBuilder.getInstance().refreshCache();
    }

    /**
     * For each rule instance, gets a RuleBase from RuleBuilder, makes a working memory carrying
     * the instance and its parameters as application data, registers it in memoryList and then
     * builds its sub-rule memories. A null list does nothing; a failing instance is added to
     * errorRuleList and skipped, so its rule never runs.
     */
    private void setRuleList(List ruleInstanceList) {
        if (ruleInstanceList != null) {
            if (logger.isDebugEnabled())
                logger.debug("Got " + ruleInstanceList.size()
                        + " rule instances");
        } else {
            if (logger.isDebugEnabled()) logger.debug("Got null rule instances");
        }

        if (logger.isDebugEnabled())
            logger.debug("Processing results");
        for (int i = 0; (ruleInstanceList != null && i < ruleInstanceList
                .size()); i++) {
            RuleInstance ruleInstance = null;
            try {
                ruleInstance = (RuleInstance) ruleInstanceList.get(i);

                List paramList = ruleInstance.getParamInstances();
                String ruleName = ruleInstance.getRuleName();
                RuleBase ruleBase = RuleBuilder.getInstance().getRuleBase(
                        ruleInstance);
                // Without a rule base no working memory is registered, so the rule is only ever
                // reported through errorRuleList.
                if (ruleBase == null) {
                    logger.error("Error in creating RuleBase for ruleName="
                            + ruleName + ", ruleInstance=" + ruleInstance,
                            new Throwable().fillInStackTrace());
                    errorRuleList.add(ruleInstance);
                    continue;
                }

                WorkingMemory workingMemory = ruleBase.newWorkingMemory();
                //the rule instance is read back when the rules are executed
                workingMemory.setApplicationData("ruleInstance", ruleInstance);

                if (logger.isDebugEnabled()) {

                    logger.debug("Adding parameters to working memory");

                }
                if (paramList != null) {
                    for (int x = 0; x < paramList.size(); x++) {
                        RuleParameter p = (RuleParameter) paramList.get(x);
                        // Each parameter becomes application data keyed by its name, which is how
                        // the rule file reads its configured values.
                        workingMemory.setApplicationData(p.getName(), p
                                .getValue());
                        if (logger.isDebugEnabled()) {
                            logger
                                    .debug("Added parameter " + p.getName()
                                            + " to ruleset " + ruleName);
                        }
                    }
                }

                if (addRulesLog.getValue()) {
                    if (logger.isDebugEnabled())
                        logger.debug("Creating alert logs list");

                    // Alert logs are built here only to describe the rule in the info log; they
                    // are not attached to the working memory.
                    List vAlertLogsList = createAlertLogsList(ruleInstance, trackerSession.getRequestId());
                    List ruleActions = ruleInstance.getActionList();

                    StringBuffer buffer = new StringBuffer();
                    buffer.append("Loaded ruleInstance ").append(ruleName);

                    if (ruleActions != null) {
                        buffer.append(" Actions=");
                        Iterator it = ruleActions.iterator();

                        while (it.hasNext()) {
                            buffer.append(((RuleAction) it.next()).getActionValue())
                                    .append(" ");
                        }
                    }

                    if (vAlertLogsList != null) {
                        buffer.append(" Alerts=");
                        Iterator it = vAlertLogsList.iterator();

                        while (it.hasNext()) {
                            buffer.append(((VAlertLog) it.next()).getAlertMessage())
                                    .append(" ");
                        }
                    }

                    if (logger.isInfoEnabled()) {
                        logger.info(buffer.toString());
                    }
                }

                // The main memory is registered before the sub-rule memories are built, so a
                // failure during sub-rule setup still leaves this rule in memoryList and also puts
                // it in errorRuleList.
                memoryList.add(workingMemory);

                // For each rule there may be N sub rules, each with its own working memory.
                addSubRulesToWorkingMemory(ruleInstance);
            } catch (Throwable t) {
                logger.error(
                        "Error creating ruleInstance instance Name="
                                + ruleInstance.getRuleName() + " globalId="
                                + ruleInstance.getGlobalId() + " File data="
                                + ruleInstance.getRuleFileData(), t);
                errorRuleList.add(ruleInstance);
            }
        }
    }

    /**
     * Runs the result rules of the given file against the action list and
     * returns the final action the rules built.
     */
    public String runResultRules(String fileName, List actionList)
            throws Exception {

        if (logger.isDebugEnabled())
            logger.debug("runResultRules() fileName=" + fileName);

        // An empty file name or a null action list returns null rather than an empty string,
        // letting callers tell "not run" apart from "no action built".
        if (StringUtil.isEmpty(fileName)) {
            logger.error("fileName is empty for runResultRules()");
            return null;
        }
        fileName = fileName.trim();

        if (actionList == null) {
            if (logger.isDebugEnabled()) logger.debug("runResultRules() actionList is null");
            return null;
        }

        // A new working memory per call means nothing asserted here carries over into another
        // call.
        RuleBase ruleBase = RuleBuilder.getInstance().getRuleBase(fileName);

        WorkingMemory workingMemory = ruleBase.newWorkingMemory();
        if (logger.isDebugEnabled())
            logger.debug("WorkingMemory created");

        // The rules append to this buffer through the "finalAction" application data; if none fire
        // or append, the method returns an empty string.
        final StringBuffer finalAction = new StringBuffer();

        try {
            // create logger

            if (logger.isDebugEnabled()) {
                logger.debug("Adding logger object as application data");
            }
            workingMemory.setApplicationData("logger", drlLogger);
            if (logger.isDebugEnabled()) {
                logger.debug("Adding RuleResult object as a fact");
            }

            //Assert the "initial" object
            workingMemory.assertObject(actionList);
            // The buffer is exposed before fireAllRules runs so the consequences can write to it.
            // Exceptions from asserting or firing propagate to the caller, and the finally block
            // still clears the agenda.
            workingMemory.setApplicationData("finalAction", finalAction);

            // run the rules
            workingMemory.fireAllRules();
        } finally {

            workingMemory.clearAgenda();
        }

        return finalAction.toString();
    }


    public RuleSetResult executeProcessingRules(RuleSetResult result,
                                                List objectList, ModelLogData modelLogData,
                                                RuleSetResult resultToInclude,
                                                String modelName)
            throws Exception {

        // Setup failures are copied into the result before any rule runs, so the result lists them
        // even if execution later aborts.
        result.addErrorList(errorRuleList);
        if (resultToInclude != null) {

            result.addPreviousResultSet(resultToInclude);
        }

        try {
            Iterator memIterator = memoryList.iterator();
            
            // Boxed once and passed to the interceptor for every rule in this execution.
            Integer runtime = new Integer(result.getRunTime());
            while (memIterator.hasNext()) {

                WorkingMemory workingMemory = (WorkingMemory) memIterator
                        .next();
                RuleInstance ri = (RuleInstance) workingMemory
                        .getApplicationData("ruleInstance");

                // A new action per rule and per call keeps the inputs of one execution from
                // leaking into another; each carries the same shared result.
                MonitoredAction processRuleAction = new ProcessRuleMonitoredAction(result, modelLogData, workingMemory, ri, objectList);

                // The interceptor runs perform() for this rule, keyed by the rule instance and
                // model name; the log data it returns is not used here.
                MonitorInterceptor.acquireMonitorInterceptor("RuleMonitor").performAction(ri, processRuleAction, runtime, modelName);

            }

        } catch (Exception e) {
            // An exception escaping a rule's run ends the loop, so the remaining rules are
            // skipped, yet the partly filled result is still returned.
            logger.error("Caught general exception while executing rules: " + e.getMessage(), e);
        }
        return result;
    }


    /**
     * returns a list of the vAlertLogs
     */
    private List createAlertLogsList(RuleInstance ruleInstance, String requestId) {


        // Builds one VAlertLog per alert template, tagged with the request id and the rule
        // instance id as source; no templates gives an empty list, never null.
        List ruleAlerts = ruleInstance.getAlertList();
        ArrayList vAlertLogsList = new ArrayList();

        if (ruleAlerts != null) {
            for (int i = 0; i < ruleAlerts.size(); i++) {
                VAlertTemplate ra = (VAlertTemplate) ruleAlerts.get(i);
                VAlert alert = new VAlert();
                alert.setAlertLevel(ra.getAlertLevel());
                alert.setAlertMessage(ra.getAlertMessage());
                alert.setRequestId(requestId);
                alert.setSourceId(new Long(ruleInstance.getRuleInstanceId()));

                vAlertLogsList.add(AlertUtil.toVAlertLog(alert));
            }
        }
        return vAlertLogsList;
    }


    private void addSubRulesToWorkingMemory(RuleInstance ri) {
        final String funcName = "addSubRulesToWorkingMemory(RuleInstance)";
        if (logger.isDebugEnabled()) {

            logger.debug("addSubRulesToWorkingMemory(RuleInstance): Entering, ri=" + ri);
        }

        // Re-creates the map if it was cleared to null, so the put below cannot fail.
        if (conditionMapIdBasedWorkingMemoryArray == null) {
            conditionMapIdBasedWorkingMemoryArray = new HashMap();
        }

        // Only multi-condition rules get an entry; handleMultiConditionRule is reached only for
        // such rules, so single-condition rules never look this map up.
        if (ri == null || !ri.ismultiConditionRule()) {

            if (logger.isDebugEnabled()) {
                logger.debug("addSubRulesToWorkingMemory(RuleInstance): Exiting, " +
                        "ri is null or non-multiRule=" + ri);
            }
            return;
        }

        // The entry is stored even when the array is empty, which handleMultiConditionRule treats
        // as "nothing to run" rather than as an error.
        conditionMapIdBasedWorkingMemoryArray.put(ri.getGlobalId(),
                getCreateWorkingMemoryArray(ri));


        if (logger.isDebugEnabled()) {

            logger.debug("addSubRulesToWorkingMemory(RuleInstance): Exiting, all done.");
        }

    }

    /**
     * Builds one working memory per condition id from a sub-rule RuleBase and that condition's
     * parameters, then orders the memories by the condition order map. Failed conditions are left
     * out and their rule is added to errorRuleList.
     */
    public WorkingMemory[] getCreateWorkingMemoryArray(RuleInstance ri) {
        final String funcName = "getCreateWorkingMemoryArray()";
        if (logger.isDebugEnabled()) {

            logger.debug("getCreateWorkingMemoryArray(): Entering, ri=" + ri);
        }

        Map conditionOrderMap = ri.getJavaConditionOrderMap();

        Map conditionParamsMap = ri.getConditionParamsMap();

        Iterator it;

        // Fewer than two ordered conditions, or maps of different sizes, yield an empty array.
        // Example: three order entries but two parameter lists gives length 0, so the rule runs
        // nothing and is never marked fired.
        if (conditionOrderMap == null ||
                conditionOrderMap.size() <= 1
                || conditionParamsMap.size() != (conditionOrderMap.size())) {
            if (logger.isDebugEnabled()) {

                logger.debug("getCreateWorkingMemoryArray(): Exiting, map is null, do nothing, returning empty list");
            }
            // return empty
            return new WorkingMemory[0];
        }

        List tempList = new ArrayList();

        // collect the working memories with their condition order, sorted below
        for (it = conditionParamsMap.keySet().iterator(); it.hasNext(); ) {
            Integer order;
            Long mapId = (Long) it.next();

            // A condition with no order entry defaults to 0 and so sorts ahead of every positively
            // ordered condition.
            order = new Integer(0);

            if (conditionOrderMap.get(mapId) != null) {
                order = (Integer) conditionOrderMap.get(mapId);

            }

            try {
                List paramList = (List) conditionParamsMap.get(mapId);

                // Used only in log messages to identify the sub-rule.
                String ruleName = ri.getRuleName() + mapId;
                RuleBase ruleBase = RuleBuilder.getInstance()
                        .getRuleBaseForSubRule(ri, paramList, mapId);
                // A condition without a rule base is skipped, so the returned array is shorter by
                // one and the remaining conditions run without it.
                if (ruleBase == null) {
                    logger.error("getCreateWorkingMemoryArray(), Error in creating RuleBase for ruleName="
                            + ruleName + ", ruleInstance=" + ri,
                            new Throwable().fillInStackTrace());
                    errorRuleList.add(ri);
                    continue;
                }

                WorkingMemory wMemory = ruleBase.newWorkingMemory();


                if (logger.isDebugEnabled()) {
                    logger.debug("getCreateWorkingMemoryArray(), Adding parameters to working memory");
                }

                // The rule instance is exposed under the same key as in the main working memory,
                // so rule files can read it either way.
                wMemory.setApplicationData("ruleInstance", ri);
                RuleParameter p;
                if (paramList != null) {
                    for (int x = 0; x < paramList.size(); x++) {
                        p = (RuleParameter) paramList.get(x);
                        if (logger.isDebugEnabled())
                            logger.debug("getCreateWorkingMemoryArray(), Added parameter " + p.getName()
                                    + " to ruleset " + ruleName);

                        wMemory.setApplicationData(p.getName(), p.getValue());
                    }
                }

                if (addRulesLog.getValue()) {

                    if (logger.isDebugEnabled())
                        logger.debug("getCreateWorkingMemoryArray(), Creating alert logs list");

                    List vAlertLogsList = null;
                    List ruleActions = ri.getActionList();

                    StringBuffer buffer = new StringBuffer();
                    buffer.append("getCreateWorkingMemoryArray(), Loaded ruleInstance ")
                            .append(ruleName);

                    if (ruleActions != null) {
                        buffer.append(" Actions=");
                        Iterator actionIt = ruleActions.iterator();

                        while (actionIt.hasNext()) {
                            buffer.append(((RuleAction) actionIt.next()).getActionValue())
                                    .append(" ");
                        }
                    }

                    if (vAlertLogsList != null) {
                        buffer.append(" Alerts=");
                        Iterator alertIt = vAlertLogsList.iterator();

                        while (alertIt.hasNext()) {
                            buffer.append(((VAlertLog) alertIt.next()).getAlertMessage())
                                    .append(" ");
                        }
                    }

                    if (logger.isInfoEnabled()) {
                        logger.info(buffer.toString());
                    }
                }

                if (logger.isDebugEnabled()) {
                    logger.debug("getCreateWorkingMemoryArray(), adding to the list to be sorted, order=" + order +
                            ", wMemory=" + wMemory);
                }
                if (wMemory != null) {
                    tempList.add(new WorkingMemoryOrderHolder(order, wMemory));
                }
            } catch (Throwable t) {
                logger.error(
                        "getCreateWorkingMemoryArray(), Error creating ruleInstance, instance Name="
                                + ri.getRuleName() + ", globalId="
                                + ri.getGlobalId() + ", File data="
                                + ri.getRuleFileData(), t);
                errorRuleList.add(ri);
            }
        }

        int arrayIndex = 0;
        // The array is sized from the memories actually built, which may be fewer than the
        // condition count.
        WorkingMemory[] retArray = new WorkingMemory[tempList.size()];
        // Collections.sort is stable, so conditions with equal order keep the key set's iteration
        // order. Example: orders {7:2, 3:1, 9:1} sort as 1, 1, 2.
        Collections.sort(tempList);/*
         * call
         * compareTo()
         * method on
         * elements
         * of list
         */

        for (Iterator sortedIterator = tempList.iterator(); sortedIterator.hasNext()
                && arrayIndex < retArray.length; ) {

            WorkingMemoryOrderHolder wm = (WorkingMemoryOrderHolder) sortedIterator.next();

            retArray[arrayIndex] = wm.mWm;

            arrayIndex++;
        }

        if (logger.isDebugEnabled()) {

            logger.debug("getCreateWorkingMemoryArray(): Exiting, All done, returning retlist of size=" + retArray.length);
        }
        return retArray;

    }

    /**
     * Pairs a sub-rule working memory with its condition order so the list can be sorted by order
     * alone.
     */
    public class WorkingMemoryOrderHolder
            implements Comparable {

        Integer mOrder = new Integer(0);
        WorkingMemory mWm = null;

        /**
         * A null order keeps the default 0.
         */
        public WorkingMemoryOrderHolder(Integer order, WorkingMemory wm) {
            if (order != null)
                mOrder = order;
            mWm = wm;
        }

        public int compareTo(Object that) {

            if (that instanceof WorkingMemoryOrderHolder) {

                Integer c2Order = ((WorkingMemoryOrderHolder) that).mOrder;

                // Ascending by order; any object that is not a holder compares as greater than
                // this one.
                return mOrder.compareTo(c2Order);
            } else {

                //should never happen
                return -1;
            }
        }
    }


    /**
     * Lazily creates a single shared RuleBuilder using double-checked locking on the RuleBuilder
     * class; the other methods here call RuleBuilder.getInstance() instead.
     */
    public RuleBuilder getInstance() {
        if (sRuleBuilderInstance == null) {
            synchronized (RuleBuilder.class) {
                if (sRuleBuilderInstance == null) {
                    sRuleBuilderInstance = new RuleBuilder();
                }
            }
        }
        return sRuleBuilderInstance;
    }
}
