/*
 * Serves the policy administration API: it validates requests, then creates, copies, updates,
 * searches and deletes policies (VProfile rows), the rules linked to them through profile rule
 * maps, rule condition maps, rule parameter values, override rows of a policy's rule score matrix,
 * and links between policies and groups. Public methods share one pattern: private validators
 * collect OARMMessage errors, an error OARMResponse is returned if any exist, and otherwise writes
 * go through ruleDataAccess, rulesDataMgr and PolicyDataHelper before the result is reloaded into
 * UI beans. The static data-access helpers are shared by all instances and set up once by a
 * constructor. Most write paths call rollBackTransaction with their funcName when an exception or
 * a post-write validation fails, and map the failure to DB_ERROR or SYSTEM_ERROR.
 */
package oracle.oaam.server.admin.policy.impl;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;
import com.alvoto.vcrypt.bean.VProfile;
import com.alvoto.vcrypt.bean.VProfileRuleMap;
import com.alvoto.vcrypt.bean.VRuleCondition;
import com.alvoto.vcrypt.bean.VRuleConditionMap;
import com.alvoto.vcrypt.bean.VRuleSetRow;
import com.alvoto.vcrypt.dataaccess.intf.VRuleDataAccess;
import com.alvoto.vcrypt.tracker.rules.RulesDataMgr;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.oaam.audit.annotations.AuditAttributeToOutputMapping;
import oracle.oaam.audit.annotations.AuditAttributeToParameterMapping;
import oracle.oaam.audit.annotations.AuditInfo;
import oracle.oaam.audit.enums.AuditEvent;
import oracle.oaam.audit.enums.EventAttribute;
import oracle.oaam.server.admin.context.OARMClientContext;
import oracle.oaam.server.admin.impl.AdminRequestProcessor;
import oracle.oaam.server.admin.intf.PolicyManager;
import oracle.oaam.server.admin.policy.data.OARMOverRideResult;
import oracle.oaam.server.admin.policy.data.OARMPolicy;
import oracle.oaam.server.admin.policy.data.OARMPolicyRuleMap;
import oracle.oaam.server.admin.policy.data.OARMRuleConditionMap;
import oracle.oaam.server.admin.policy.data.OARMRuleInstance;
import oracle.oaam.server.admin.response.OARMMessage;
import oracle.oaam.server.admin.response.OARMResponse;
import oracle.oaam.server.admin.util.OARMConstants;
import com.alvoto.vcrypt.bean.VRule;
import java.util.Collections;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.tracker.rules.RuleScoreRow;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.vcrypt.bean.VProfileListMap;
import com.alvoto.vcrypt.bean.VRuleParam;
import com.alvoto.vcrypt.bean.VRuleParamCustom;
import com.alvoto.vcrypt.bean.VRuleParamValue;
import com.alvoto.vcrypt.bean.VValueList;
import com.alvoto.vcrypt.tracker.rules.RuleParamValueCombo;
import oracle.oaam.server.admin.common.data.OARMGroup;
import oracle.oaam.server.admin.policy.data.OARMPolicyGroupLinkData;
import oracle.oaam.server.admin.policy.data.OARMPolicyGroupMap;
import oracle.oaam.server.admin.policy.data.OARMRuleParamValueCombo;
import oracle.oaam.server.admin.policy.data.OARMCondition;
import oracle.oaam.server.admin.policy.data.OARMPolicyRule;
import oracle.oaam.server.admin.policy.data.OARMRuleCondition;
import oracle.oaam.server.admin.policy.request.SearchRuleQuery;
import oracle.oaam.server.admin.request.OARMQueryAttribute;
import oracle.oaam.server.admin.request.OARMQueryExpression;
import oracle.oaam.server.admin.request.OARMQueryOrderByClause;
import oracle.oaam.server.admin.response.OARMQueryResponse;
import oracle.oaam.server.admin.util.OARMQueryConverter;
import com.alvoto.common.db.AlvotoConditionExpr;
import com.alvoto.common.db.AlvotoConditionList;
import oracle.oaam.server.admin.policy.request.SearchConditionQuery;
import oracle.oaam.server.admin.policy.request.SearchPolicyQuery;
import oracle.oaam.server.admin.util.OARMEnumConstants;
import com.alvoto.vcrypt.bean.VRuleSetColumn;
import oracle.oaam.server.admin.policy.data.OARMRuleParamValue;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;
import oracle.oaam.server.admin.policy.data.OARMRuleResultElement;
import oracle.oaam.server.admin.util.OARMMessageFactory;
import com.alvoto.vcrypt.tracker.rules.filter.Filter;
import com.alvoto.vcrypt.tracker.transaction.util.TransactionDefUtil;
import oracle.oaam.server.admin.intf.OARMFilterConditionDescriptor;
import oracle.oaam.server.admin.intf.OARMFilterKeyDescriptor;
import oracle.oaam.server.admin.policy.data.OARMConditionDetail;
import oracle.oaam.server.admin.policy.data.OARMFilterKeyDescriptorImpl;
import oracle.oaam.server.admin.policy.datafactory.PolicyDataFactory;

/**
 * getMessage, rollBackTransaction, getDataAccessMgr and getIntegerObjectCount are not declared in
 * this class, so they are inherited, and the bare Message constants resolve through the
 * implemented OARMConstants interface. The suppressed warnings cover the raw List and Map types
 * that the data-access calls return and that are cast element by element below.
 */
@SuppressWarnings({"UnnecessaryLocalVariable", "unchecked", "UnusedAssignment"})
public class PolicyManagerImpl extends AdminRequestProcessor implements PolicyManager, OARMConstants {

    /* Attach the Logger class */
    private static Logger logger = Logger.getLogger(PolicyManagerImpl.class);
    // Guards the one-time setup of the three static helpers below. It is set to true only at the
    // end of the synchronized block, after every assignment succeeded; if any step throws, the
    // flag stays false and the next construction repeats the whole setup from the start.
    private static boolean initDone = false;
    // Shared data-access object used by nearly every method for profiles, rule maps, conditions,
    // parameter values and override rows. It is the first static assigned in the setup block, so
    // it can already be set even when a later setup step throws.
    private static VRuleDataAccess ruleDataAccess = null;
    // Element of the run-mode enum picked by the configured default value name, with linkedusers
    // as the fallback name when the configuration key is absent; it is resolved once together with
    // the other statics.
    private static UserDefEnumElement runModeDefaultValueElem = null;
    // Rules manager used for looking up profile rule maps by name, for reading a policy's rule
    // score matrix straight from the database, and for the editable parameter value combos;
    // deletePolicy builds its own separate instance for the dependency lookup.
    private static RulesDataMgr rulesDataMgr = null;
    // Policy weight bounds read once at class load from configuration, defaulting to 0 and 100.
    // validateData treats both ends as valid, so with the defaults a weight of 100 passes and 101
    // fails. validatePolicyRuleMap reads the same keys again on every call instead of using these
    // constants.
    private static final int WEIGHT_MIN = AlvotoConfig.getInt("rule.weight.min", 0);
    private static final int WEIGHT_MAX = AlvotoConfig.getInt("rule.weight.max", 100);

    // Performs the shared setup with double-checked locking on the class object: the
    // unsynchronized check skips the lock once setup is done, and the second check inside the lock
    // stops two threads that both saw false from running the setup twice.
    public PolicyManagerImpl() {
        try {
            if (!initDone) {
                synchronized (PolicyManagerImpl.class) {
                    if (!initDone) {
                        ruleDataAccess = getDataAccessMgr().getVRuleDataAccess();
                        rulesDataMgr = new RulesDataMgr(true);
                        // The default run-mode element is found by id within the run-mode enum,
                        // using the configured value name, or linkedusers when that key is not
                        // configured.
                        UserDefEnum defEnum = UserDefEnum.getEnum("alvoto.arm.profile.runmode.enum");
                        runModeDefaultValueElem = defEnum.getElementById(AlvotoConfig.get("alvoto.arm.profile.runmode.enum.default.value", "linkedusers"));
                        initDone = true;
                    }
                }
            }
        } catch (Exception e) {
            // Setup errors are logged and swallowed, so construction still returns an instance;
            // initDone is not set, and the next construction retries the setup.
            logger.error("Unable to create PolicyManager instance", e);
        }
    }

    // Attaches existing conditions to the rule behind a policy rule map by creating one
    // VRuleConditionMap per condition id, numbered after the maps the rule already has. Example: a
    // rule with 3 maps and conditionIds [7, 9] gets new maps with display and execution order 4
    // and 5. The rule instance returned is the one loaded from policyRuleMapId, with the new UI
    // beans appended to its condition list.
    @Override
    @AuditInfo(
            event = AuditEvent.AddConditionsToRule,
            inputMappings = {
                    @AuditAttributeToParameterMapping(
                            parameterIndex = 1,
                            parameterValueDescriptor = "policyRuleMapId",
                            attributeName = EventAttribute.PolicyRuleMapId
                    ),
                    @AuditAttributeToParameterMapping(
                            parameterIndex = 2,
                            parameterValueDescriptor = "conditionIds",
                            attributeName = EventAttribute.RuleConditionIds
                    )
            },
            outputMappings = {}
    )
    public OARMResponse<OARMRuleInstance> addRuleConditionMaps(OARMClientContext context, Long policyRuleMapId, List<Long> conditionIds) {
        String funcName = "addRuleConditionMaps(OARMClientContext, policyRuleMapId<Long>, conditionIds<List>) ";
        OARMResponse<OARMRuleInstance> addRuleConditionMapsResponse = null;

        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering, policyRuleMapId=" + policyRuleMapId + "conditionIds=" + conditionIds);
        }
        try {
            if (policyRuleMapId != null) {
                // The profile rule map is read up front because each new condition map needs
                // parameter values created for this policy link; when the read gives null the maps
                // are still created, only without parameter values.
                VProfileRuleMap profileRuleMap = ruleDataAccess.getVProfileRuleMap(policyRuleMapId);
                // The rule instance supplies the rule id and the condition list that new UI beans
                // are appended to; a null instance, or one without a rule, leads to
                // RULE_ID_NULL_OR_NOT_FOUND before any write.
                OARMRuleInstance rule = PolicyDataHelper.getInstance().getOARMRuleInstance(policyRuleMapId);
                if (null != rule && null != rule.getRule()) {
                    // ruleId comes from the loaded rule instance and keys both the count of
                    // existing maps and every new map created below.
                    Long ruleId = rule.getRule().getRuleId();
                    List ruleConditionMapList = ruleDataAccess.getAllVRuleConditionMapsForRuleId(ruleId);
                    // A null result becomes an empty list so that size() below yields 0 and
                    // numbering of the new maps starts at 1.
                    if (null == ruleConditionMapList || ruleConditionMapList.isEmpty()) {
                        ruleConditionMapList = new ArrayList();
                    }
                    if (conditionIds != null && !conditionIds.isEmpty()) {
                        // displayOrder holds the last used order number; it is incremented before
                        // each assignment, so orders continue from the existing count without a
                        // gap or a repeat.
                        int displayOrder = ruleConditionMapList.size();
                        List<OARMRuleConditionMap> oarmRuleConditionMapList = rule.getRuleConditions();
                        for (Long conditionId : conditionIds) {
                            VRuleCondition ruleCondition = ruleDataAccess.getVRuleCondition(conditionId);
                            // An unknown condition id stops the loop with
                            // RULE_CONDITION_NOT_FOUND. Maps for earlier ids of this call were
                            // already written before this point, and rollBackTransaction is called
                            // before breaking out of the loop.
                            if (null == ruleCondition) {
                                logger.error(funcName + "Condition not found conditionId=" + conditionId);
                                addRuleConditionMapsResponse = new OARMResponse<OARMRuleInstance>(context,
                                        getMessage(Message.RULE_CONDITION_NOT_FOUND));
                                rollBackTransaction(funcName);
                                break;
                            }
                            VRuleConditionMap ruleConditionMap = new VRuleConditionMap();
                            ruleConditionMap.setRuleId(ruleId);
                            ruleConditionMap.setConditionId(ruleCondition.getConditionId());
                            displayOrder = displayOrder + 1;
                            ruleConditionMap.setDisplayOrder(displayOrder);
                            ruleConditionMap.setExecutionOrder(displayOrder);
                            // Maps added here are plain conditions: the precondition flag is
                            // false, and display order and execution order get the same number.
                            ruleConditionMap.setIsPreCondition(Boolean.FALSE);

                            // The created bean replaces the local one, so the id assigned on
                            // insert is what createRuleParamValues and the UI bean conversion
                            // receive; a null return skips parameter creation but is still handed
                            // to the conversion and appended.
                            ruleConditionMap = ruleDataAccess.createVRuleConditionMap(ruleConditionMap);
                            if (profileRuleMap != null && ruleConditionMap != null) {
                                PolicyDataHelper.getInstance().createRuleParamValues(profileRuleMap, ruleConditionMap);
                            }
                            oarmRuleConditionMapList.add(PolicyDataHelper.getInstance().getOARMRuleConditionMapUIBean(ruleConditionMap));
                        }

                        // The response is still null only when every condition id was found; the
                        // updated list is then set on the rule, and the rule's file data is reset
                        // by rule id after all maps are written.
                        if (null == addRuleConditionMapsResponse) {
                            rule.setRuleConditions(oarmRuleConditionMapList);
                            ruleDataAccess.resetRuleFileDataNoSession(rule.getRule().getRuleId());
                            addRuleConditionMapsResponse = new OARMResponse<OARMRuleInstance>(rule, context);
                        }
                        // Both the success response and the not-found response leave the method
                        // here; the return at the end serves the validation branches and the
                        // exception handlers.
                        return addRuleConditionMapsResponse;
                    } else {
                        // An empty or null id list is rejected before any write, so no rollback is
                        // needed on this branch.
                        logger.error(funcName + "Condition List cannot be null or empty");
                        addRuleConditionMapsResponse = new OARMResponse<OARMRuleInstance>(context,
                                getMessage(Message.CONDITION_ID_LIST_NULL_OR_EMPTY));
                    }
                } else {
                    logger.error(funcName + "Rule is null and cannot be found");
                    addRuleConditionMapsResponse = new OARMResponse<OARMRuleInstance>(context, getMessage(Message.RULE_ID_NULL_OR_NOT_FOUND));
                }
            } else {
                // A null policyRuleMapId is rejected before any lookup is made.
                logger.error(funcName + "PolicyRuleMapId cannot be null");
                addRuleConditionMapsResponse = new OARMResponse<OARMRuleInstance>(context, getMessage(Message.POLICY_RULE_MAP_ID_REQUIRED));
            }
        } catch (AlvotoDBException dbe) {
            // rollBackTransaction runs before the error response is built, for the database
            // exception as well as for any other exception, including one thrown inside the helper
            // calls.
            rollBackTransaction(funcName);
            logger.error(funcName + ", Encountered exception while adding rule condition map " + "Exception message = [" + dbe.getMessage() + "]",
                    dbe);
            addRuleConditionMapsResponse = new OARMResponse<OARMRuleInstance>(context, getMessage(Message.DB_ERROR));
        } catch (Exception e) {
            rollBackTransaction(funcName);
            logger.error(funcName + ", Encountered exception while adding rule condition map " + "Exception message = [" + e.getMessage() + "]", e);
            addRuleConditionMapsResponse = new OARMResponse<OARMRuleInstance>(context, getMessage(Message.SYSTEM_ERROR));
        }
        return addRuleConditionMapsResponse;
    }

    // Adds one override row to a policy's rule score matrix, placed after the row named by
    // overRideId, or with no anchor row when overRideId is null. Input checks run first and
    // accumulate where they can; after the helper writes the row, all overrides of the policy are
    // reloaded and checked by validateRuleSetResult, and a failing set is rolled back while its
    // messages are returned.
    @Override
    @AuditInfo(
            event = AuditEvent.AddOverRide,
            inputMappings = {
                    @AuditAttributeToParameterMapping(
                            parameterIndex = 1,
                            parameterValueDescriptor = "policyId",
                            attributeName = EventAttribute.PolicyId
                    ),
                    @AuditAttributeToParameterMapping(
                            parameterIndex = 2,
                            parameterValueDescriptor = "overRideId",
                            attributeName = EventAttribute.PolicyOverrideId
                    ),
                    @AuditAttributeToParameterMapping(
                            parameterIndex = 3,
                            parameterValueDescriptor = "newOverride",
                            attributeName = EventAttribute.PolicyOverrideDetails
                    )
            },
            outputMappings = {}
    )
    public OARMResponse<OARMOverRideResult[]> addOverRideAfter(OARMClientContext context, Long policyId,
                                                               Long overRideId, OARMOverRideResult newOverride) {
        // Building funcName reads the invocation context, so a null context throws before the try
        // block and is not turned into an error response.
        String funcName = "addOverRideAfter(OARMClientContext, Long, Long)" + context.getInvocationContext().getInvocationId();
        OARMResponse<OARMOverRideResult[]> retValue = null;

        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering, " + " context = [" + context + "], policyId = [" + policyId + "], overRideId = [" + overRideId
                    + "], newOverride = [" + newOverride + "]");
        }

        OARMOverRideResult[] oarmOverrides = null;
        List<OARMMessage> msgList = null;
        VRuleSetRow afterRuleSetRow = null;
        VProfile dbProfileBean = null;
        List profileRuleMaps = null;

        try {
            // A null policyId skips the profile lookup entirely; the check on newOverride below
            // still runs, so both problems can be reported in the same response.
            if (policyId == null) {
                retValue = new OARMResponse<OARMOverRideResult[]>(context,
                        getMessage(Message.POLICY_ID_REQUIRED));
            } else {
                //Get the profile bean
                dbProfileBean = ruleDataAccess.getVProfile(policyId);
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName + ", dbProfileBean = " + dbProfileBean);
                }

                // An unknown policy gives POLICY_NOT_FOUND with the id as the message argument;
                // the override check below still runs afterwards.
                if (dbProfileBean == null) {
                    logger.error(funcName + ", Policy with policyId = " + policyId + " does not exist");
                    if (retValue == null) {
                        retValue = new OARMResponse<OARMOverRideResult[]>(context,
                                getMessage(Message.POLICY_NOT_FOUND, new String[]{policyId.toString()}));
                    } else {
                        retValue.addMessage(getMessage(Message.POLICY_NOT_FOUND, new String[]{policyId.toString()}));
                    }
                }
            }

            // When the policy check already produced a response, this message is appended to it
            // instead of replacing it. Example: a missing policy together with a null override
            // yields one response carrying POLICY_NOT_FOUND followed by OVERRIDE_NOT_FOUND with
            // the argument <null>.
            if (newOverride == null) {
                if (retValue == null) {
                    retValue = new OARMResponse<OARMOverRideResult[]>(context,
                            getMessage(Message.OVERRIDE_NOT_FOUND, new String[]{"<null>"}));
                } else {
                    retValue.addMessage(getMessage(Message.OVERRIDE_NOT_FOUND, new String[]{"<null>"}));
                }
            }

            // Returning here keeps the later steps from dereferencing a missing profile or a null
            // override.
            if (retValue != null) {
                return retValue;
            }

            if (retValue == null) {
                //Get the VRuleSets for the profile, which will provide info for map id and profile rule map.
                profileRuleMaps = ruleDataAccess.getVProfileRuleMapsByProfileId(policyId);
                if (profileRuleMaps == null || profileRuleMaps.size() == 0) {
                    logger.error(funcName + ", Override cannot be added for policy with policyId = "
                            + policyId + ", since no rules have been added to the policy");
                    retValue = new OARMResponse<OARMOverRideResult[]>(context,
                            getMessage(Message.NO_RULES_FOR_POLICY, new String[]{policyId.toString()}));
                }
            }

            if (retValue == null) {
                //validate the new override
                msgList = validateNewOverride(dbProfileBean, newOverride, profileRuleMaps);
                if (msgList.size() > 0) {
                    // All validation messages go back together in one response.
                    retValue = new OARMResponse<OARMOverRideResult[]>(context, msgList);
                }
            }

            // The anchor row is looked up only when overRideId is given; it must exist and belong
            // to this policy, compared by profile id. With a null overRideId, afterRuleSetRow
            // stays null and is passed to the helper that way.
            if (retValue == null && overRideId != null) {
                //Get the override that this override is going to go after
                afterRuleSetRow = ruleDataAccess.getVRuleSetRow(overRideId);
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName + ", afterRuleSetRow = " + afterRuleSetRow);
                }

                if (afterRuleSetRow == null) {
                    logger.error(funcName + ", Override with overRideId = " + overRideId + " does not exist");
                    retValue = new OARMResponse<OARMOverRideResult[]>(context,
                            getMessage(Message.OVERRIDE_NOT_FOUND, new String[]{overRideId.toString()}));
                } else if (!afterRuleSetRow.getProfileId().equals(policyId)) {
                    logger.error(funcName + ", Override with overRideId = " + overRideId
                            + " does not belong to policyId " + policyId);
                    retValue = new OARMResponse<OARMOverRideResult[]>(context,
                            getMessage(Message.OVERRIDE_NOT_FROM_POLICY, new String[]{overRideId.toString(), policyId.toString()}));
                }
            }

            if (retValue == null) {
                //Get the VRuleSets for the profile, which will provide info for map id and profile rule map.
                profileRuleMaps = ruleDataAccess.getVProfileRuleMapsByProfileId(policyId);
                if (profileRuleMaps == null || profileRuleMaps.size() == 0) {
                    logger.error(funcName + ", Override cannot be added for policy with policyId = "
                            + policyId + ", since no rules have been added to the policy");
                    retValue = new OARMResponse<OARMOverRideResult[]>(context,
                            getMessage(Message.NO_RULES_FOR_POLICY, new String[]{policyId.toString()}));
                }
            }

            if (retValue == null) {
                // The write happens only after every check passed; the response is then built from
                // getOverridesForPolicy on the profile after the write, not from newOverride
                // itself.
                PolicyDataHelper.getInstance().addOverRideAfter(policyId, afterRuleSetRow, profileRuleMaps, newOverride);

                //Get the latest data into the OARMOverRideResult
                oarmOverrides = PolicyDataHelper.getInstance().getOverridesForPolicy(dbProfileBean);

                //Validate the rule set result; roll back if it has problems
                msgList = PolicyDataHelper.getInstance().validateRuleSetResult(oarmOverrides);
                // The messages concern the reloaded list of overrides as a whole, not only the new
                // row; any message makes the response carry the messages, and rollBackTransaction
                // follows so the insertion does not stay.
                if (msgList.size() > 0) {
                    retValue = new OARMResponse<OARMOverRideResult[]>(context, msgList);
                    rollBackTransaction(funcName);
                } else {
                    // Success returns the reloaded overrides of the whole policy, not only the row
                    // just added.
                    retValue = new OARMResponse<OARMOverRideResult[]>(oarmOverrides, context);
                }
            }
        } catch (AlvotoDBException dbe) {
            rollBackTransaction(funcName);
            logger.error(funcName + ", Encountered exception while creating the Rule data. "
                    + "Exception message = [" + dbe.getMessage() + "]", dbe);
            retValue = new OARMResponse<OARMOverRideResult[]>(context, getMessage(Message.DB_ERROR));
        } catch (Exception e) {
            rollBackTransaction(funcName);
            logger.error(funcName + ", Encountered exception while creating the Rule data. "
                    + "Exception message = [" + e.getMessage() + "]", e);
            retValue = new OARMResponse<OARMOverRideResult[]>(context, getMessage(Message.SYSTEM_ERROR));
        }
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Exiting, " + " Returning OARMResponse = [" + retValue + "], " +
                    "context = [" + context + "], " +
                    "oarmOverrides = [" + Arrays.toString(oarmOverrides) + "]");
        }
        return retValue;
    }

    // Creates a new profile through createPolicyByCopy from the source id and newPolicy, then
    // copies the source's data into it with copyPolicyData. validateCopyPolicyData runs its checks
    // in stages: the source exists, newPolicy has the minimal fields, and its name is unused. The
    // response carries the new policy's UI bean, not the source's.
    @Override
    @AuditInfo(
            event = AuditEvent.CopyPolicy,
            inputMappings = {
                    @AuditAttributeToParameterMapping(
                            parameterIndex = 1,
                            parameterValueDescriptor = "sourcePolicyId",
                            attributeName = EventAttribute.SourcePolicyId
                    )
            },
            outputMappings = {
                    @AuditAttributeToOutputMapping(
                            valueDescriptor = "output.object",
                            attributeName = EventAttribute.PolicyDetails
                    )
            }
    )
    public OARMResponse<OARMPolicy> copyPolicy(OARMClientContext context, Long sourcePolicyId, OARMPolicy newPolicy) {
        String funcName = "copyPolicy(OARMClientContext, Long, OARMPolicy)" + context.getInvocationContext().getInvocationId();
        OARMResponse<OARMPolicy> retValue = null;

        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering, " + " context = [" + context + "], sourcePolicyId = [" + sourcePolicyId + "], newPolicy = ["
                    + newPolicy + "]");
        }

        OARMPolicy oarmPolicy = null;
        List<OARMMessage> msgList = null;

        VProfile newProfile = null;

        try {
            // Validation stops at the first failing stage, so a missing source policy is reported
            // without also checking the new name.
            msgList = validateCopyPolicyData(sourcePolicyId, newPolicy);
            if (msgList.size() > 0) {
                retValue = new OARMResponse<OARMPolicy>(context, msgList);
            } else {
                // createPolicyByCopy returns the new profile, which copyPolicyData needs as its
                // target, so these two calls must stay in this order.
                newProfile = PolicyDataHelper.getInstance().createPolicyByCopy(sourcePolicyId, newPolicy);
                PolicyDataHelper.getInstance().copyPolicyData(sourcePolicyId, newProfile);

                // The UI bean is made from the new profile as returned by createPolicyByCopy.
                oarmPolicy = PolicyDataHelper.getInstance().getOARMPolicyUIBean(newProfile);
                retValue = new OARMResponse<OARMPolicy>(oarmPolicy, context);
            }
        } catch (AlvotoDBException dbe) {
            // An exception from either helper arrives here after the new profile may already have
            // been written, and rollBackTransaction is called before the error response is built.
            rollBackTransaction(funcName);
            logger.error(funcName + ", Encountered exception while updating the Rule data. " + "Exception message = [" + dbe.getMessage() + "]",
                    dbe);
            retValue = new OARMResponse<OARMPolicy>(context, getMessage(Message.DB_ERROR));
        } catch (Exception e) {
            rollBackTransaction(funcName);
            logger.error(funcName + ", Encountered exception while updating the Rule data. " + "Exception message = [" + e.getMessage() + "]", e);
            retValue = new OARMResponse<OARMPolicy>(context, getMessage(Message.SYSTEM_ERROR));
        }

        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Exiting, " + " Returning OARMResponse = [" + retValue + "], " + "context = [" + context + "], "
                    + "oarmPolicy = [" + oarmPolicy + "]");
        }
        return retValue;
    }

    // Copies the rule behind sourceRuleMap into the policy toPolicyId.
    // validateCopyRuleToPolicyData checks in stages that the source map exists, the target policy
    // exists, the target differs from the source map's policy, the target has no rule with the
    // same map name, and the rule's condition types suit the target. Only then is the target
    // profile read and handed to the helper, whose new profile rule map is returned as a UI bean.
    @Override
    @AuditInfo(
            event = AuditEvent.CopyRuleToPolicy,
            inputMappings = {
                    @AuditAttributeToParameterMapping(
                            parameterIndex = 1,
                            parameterValueDescriptor = "sourceRuleMap",
                            attributeName = EventAttribute.PolicyRuleMapDetails
                    ),
                    @AuditAttributeToParameterMapping(
                            parameterIndex = 2,
                            parameterValueDescriptor = "toPolicyId",
                            attributeName = EventAttribute.PolicyId
                    )
            },
            outputMappings = {}
    )
    public OARMResponse<OARMPolicyRuleMap> copyRuleToPolicy(OARMClientContext context, OARMPolicyRuleMap sourceRuleMap, Long toPolicyId) {
        String funcName = "copyRuleToPolicy(OARMClientContext, OARMPolicyRuleMap)" + context.getInvocationContext().getInvocationId();
        OARMResponse<OARMPolicyRuleMap> retValue = null;

        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering, " + " context = [" + context + "], sourceRuleMap = [" + sourceRuleMap + "]");
        }

        OARMPolicyRuleMap oarmPolicyRuleMap = null;
        List<OARMMessage> msgList = null;

        VProfile destProfile = null;

        try {
            // A null sourceRuleMap fails inside validation when its id is read; that exception
            // falls into the general catch below and yields SYSTEM_ERROR.
            msgList = validateCopyRuleToPolicyData(sourceRuleMap, toPolicyId);
            if (msgList.size() > 0) {
                retValue = new OARMResponse<OARMPolicyRuleMap>(context, msgList);
            } else {
                // The target profile is read again here because the copy read during validation is
                // local to that method.
                destProfile = ruleDataAccess.getVProfile(toPolicyId);

                // The helper returns the new profile rule map created in the target policy, which
                // is what the response describes.
                VProfileRuleMap destProfileRuleMap = PolicyDataHelper.getInstance().copyRuleToPolicy(sourceRuleMap, destProfile);
                oarmPolicyRuleMap = PolicyDataHelper.getInstance().getOARMPolicyRuleMapUIBean(destProfileRuleMap);
                retValue = new OARMResponse<OARMPolicyRuleMap>(oarmPolicyRuleMap, context);
            }
        } catch (AlvotoDBException dbe) {
            rollBackTransaction(funcName);
            logger.error(funcName + ", Encountered exception while updating the Rule data. " + "Exception message = [" + dbe.getMessage() + "]",
                    dbe);
            retValue = new OARMResponse<OARMPolicyRuleMap>(context, getMessage(Message.DB_ERROR));
        } catch (Exception e) {
            rollBackTransaction(funcName);
            logger.error(funcName + ", Encountered exception while updating the Rule data. " + "Exception message = [" + e.getMessage() + "]", e);
            retValue = new OARMResponse<OARMPolicyRuleMap>(context, getMessage(Message.SYSTEM_ERROR));
        }

        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Exiting, " + " Returning OARMResponse = [" + retValue + "], " + "context = [" + context + "], "
                    + "oarmPolicyRuleMap = [" + oarmPolicyRuleMap + "]");
        }
        return retValue;
    }


    // API Methods exposed through the interface...
    //-----------------------------------------------------------------------------------------------------------------

    @Override
    @AuditInfo(event = AuditEvent.CreatePolicy,
               inputMappings = {},
               outputMappings = {
                                @AuditAttributeToOutputMapping(valueDescriptor = "output.object.policyId",attributeName = EventAttribute.PolicyId),
                                @AuditAttributeToOutputMapping(valueDescriptor = "output.object",attributeName = EventAttribute.PolicyDetails)
                                }
               )
    public OARMResponse<OARMPolicy> createPolicy(OARMClientContext  context, OARMPolicy policy){

        // Creates a policy once validateData passes and no existing policy has the same name. The
        // name lookup and the insert are separate calls, and a null bean from createProfile is
        // reported as SYSTEM_ERROR rather than as a database error.
        VProfile dbProfileBean = null;
        VProfile existingProfile = null;
        OARMResponse<OARMPolicy> retValue = null;
        List<OARMMessage> msgList = null;
        OARMPolicy oarmPolicy = null;

        String funcName = "createPolicy " + context.getInvocationContext().getInvocationId();

        if (logger.isDebugEnabled())
            logger.debug(funcName + ": Entering");

        try{

            // validateData collects every field problem at once: missing name or description,
            // checkpoint not in profile.type.enum, weight outside WEIGHT_MIN..WEIGHT_MAX, and run
            // mode or policy type not among their enum values.
            msgList = validateData(policy);
            if (msgList.size() > 0){
                retValue = new OARMResponse<OARMPolicy>(context, msgList);
            }

            //
            // Validations passed, lets create the policy now...
            //
            if (retValue == null){

                // The name is checked with getVProfileByName before the insert, so a clash is
                // reported with the requested name as the message argument.
                existingProfile = ruleDataAccess.getVProfileByName(policy.getPolicyName());

                if (existingProfile != null){
                    logger.error(funcName + ", Policy with name " + policy.getPolicyName() + " already exists");
                    // Profile already exists; report it instead of overwriting/updating it
                    retValue = new OARMResponse<OARMPolicy>(context, getMessage(OARMConstants.Message.DUPLICATE_PROFILE, new String[]{policy.getPolicyName()}));
                }
                else{

                    dbProfileBean = PolicyDataHelper.getInstance().createProfile(policy);

                    if (logger.isDebugEnabled())
                        logger.debug(funcName  + ", dbProfileBean = " + dbProfileBean);

                    if (dbProfileBean == null){
                        logger.error(funcName  + ", " + "ruleDataAccess.createVProfile() returned NULL");
                        retValue = new OARMResponse<OARMPolicy>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
                    }
                    else{
                        // The UI bean is made from the bean createProfile returned, not from the
                        // request policy.
                        oarmPolicy = PolicyDataHelper.getInstance().getOARMPolicyUIBean(dbProfileBean);

                        // Construct the response object...
                        retValue = new OARMResponse<OARMPolicy>(oarmPolicy, context);
                    }
                }
            }
        }
        catch(AlvotoDBException dbe){
            rollBackTransaction(funcName);
            logger.error(funcName  + ", " + "Encountered exception while creating the Policy data. Exception message = [" + dbe.getMessage() +"]", dbe);
            retValue = new OARMResponse<OARMPolicy>(context, getMessage(OARMConstants.Message.DB_ERROR));
        }
        catch(Exception e){
            rollBackTransaction(funcName);
            logger.error(funcName  + ", " + "Encountered exception while creating the Policy data. Exception message = [" + e.getMessage() +"]", e);
            retValue = new OARMResponse<OARMPolicy>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
        }

        if (logger.isDebugEnabled())
            logger.debug( funcName + ": Exiting, " + " Returning OARMResponse = [" + retValue + "], context = [" + context + "], oarmPolicy = [" + oarmPolicy + "]");

        return retValue;
    }

    // Creates a new rule with its condition maps and links it to a policy under a map name. Checks
    // run in stages: the policy exists, the policy rule map fields pass validatePolicyRuleMap, and
    // each condition map passes the helper's check against the policy. Writes go rule first,
    // because the condition maps and the profile rule map both take the new rule id, and parameter
    // values last, after the profile rule map exists.
    @Override
    @AuditInfo(event=AuditEvent.CreateRule,
               inputMappings = {@AuditAttributeToParameterMapping(parameterIndex=1,parameterValueDescriptor="compRule.policyRuleMap.policyId",attributeName=EventAttribute.PolicyId),
                                @AuditAttributeToParameterMapping(parameterIndex=1,parameterValueDescriptor="compRule.policyRuleMap.ruleId",attributeName=EventAttribute.RuleId),
                                @AuditAttributeToParameterMapping(parameterIndex=1,parameterValueDescriptor="compRule.policyRuleMap.mapName",attributeName=EventAttribute.RuleName)},
               outputMappings = @AuditAttributeToOutputMapping(valueDescriptor="output.object",attributeName=EventAttribute.RuleDetails))
    public OARMResponse<OARMRuleInstance> createRule(OARMClientContext context, OARMRuleInstance compRule) {

        OARMRuleInstance oarmRuleInstance = null;
        OARMResponse<OARMRuleInstance> retValue = null;
        List<OARMMessage> msgList = null;  // msgList will be instantiated in the try block

        VRule rule = null;
        VProfileRuleMap profileRuleMap = null;
        VProfile dbProfileBean = null;
        List<OARMRuleConditionMap> ruleConditionMapList = null;
        Long policyId =  null;
        VRuleConditionMap dbRuleConditionMap = null;
        OARMRuleConditionMap ruleConditionMap = null;
        OARMPolicyRuleMap oarmPolicyRuleMap = null;
        VProfileRuleMap ruleMapObj = null;

        String funcName = "createRule(OARMClientContext, OARMRuleInstance)" + context.getInvocationContext().getInvocationId();

        if (logger.isDebugEnabled())
            logger.debug(funcName + ": Entering, " + " context = [" + context + "], compRule = [" + compRule + "]");

        try{

            // compRule and its policy rule map must be non-null; otherwise the exception raised
            // here is caught below and reported as SYSTEM_ERROR.
            policyId = compRule.getPolicyRuleMap().getPolicyId();
            dbProfileBean = ruleDataAccess.getVProfile(policyId);

            if (logger.isDebugEnabled())
                logger.debug(funcName + ", dbProfileBean = " + dbProfileBean);

            if(dbProfileBean == null){
                //If policy is not in the system..
                logger.error(funcName + ", " + "Policy with policyId = " + policyId + " does not exist");
                retValue = new OARMResponse<OARMRuleInstance>(context, getMessage(OARMConstants.Message.POLICY_NOT_FOUND, new String[]{policyId.toString()}));
            }

            // Validate the 'OARMPolicyRuleMap' object...
            if (retValue == null){
                // msgList is created by this call; the condition loop below adds to it, which
                // relies on this stage having run, and it has whenever retValue is still null.
                msgList = validatePolicyRuleMap(compRule.getPolicyRuleMap());
                if (msgList.size() > 0){
                    retValue = new OARMResponse<OARMRuleInstance>(context, msgList);
                }
            }

            // Validate each OARMRuleConditionMap in the OARMRuleInstance...
            if (retValue == null){

                ruleConditionMapList = compRule.getRuleConditions();
                List<OARMMessage> msgListForCondition= null;
                // Messages accumulate across all condition maps; the response is rebuilt on each
                // failing iteration around the same growing list, so it ends up holding every
                // condition's messages.
                for (int i=0; i<ruleConditionMapList.size(); i++){
                    ruleConditionMap = ruleConditionMapList.get(i);

                    msgListForCondition = PolicyDataHelper.getInstance().validateRuleConditionMap(dbProfileBean, ruleConditionMap);
                    msgList.addAll(msgListForCondition);

                    if (msgList.size() > 0){
                        retValue = new OARMResponse<OARMRuleInstance>(context, msgList);
                    }
                }
            }

            //
            // All data looks valid to proceed with the creation of OARMRuleInstance...
            //
            if (retValue == null){

                // The request's policy rule map supplies the policy id and map name for the
                // duplicate check.
                oarmPolicyRuleMap = compRule.getPolicyRuleMap();

                if (logger.isDebugEnabled())
                    logger.debug( funcName+", Getting profileRuleMap for mapName= [" + oarmPolicyRuleMap.getMapName() + "]");

                // Looks up an existing map with the same name in the request's policy. The name is
                // accepted when none exists or when the match is the request's own map id; a match
                // with another id, or a request without a map id, gives DUPLICATE_POLICY_RULE.
                // Example: the policy has map 40 named Velocity; a request named Velocity with map
                // id 40 passes, with a null id it is rejected.
                ruleMapObj = rulesDataMgr.getProfileRuleMapByName(oarmPolicyRuleMap.getPolicyId(), oarmPolicyRuleMap.getMapName());


                if( ruleMapObj==null || ruleMapObj.getProfileRuleMapId().equals(oarmPolicyRuleMap.getPolicyRuleMapId()) ){

                    // Create the rule
                    rule = PolicyDataHelper.getInstance().createRule(compRule.getRule());

                    if (logger.isDebugEnabled())
                        logger.debug(funcName + ", Created new rule = " + rule);

                    // Create all the rule condition maps...
                    ruleConditionMapList = compRule.getRuleConditions();
                    for (int i=0; i<ruleConditionMapList.size(); i++){

                        ruleConditionMap = ruleConditionMapList.get(i);
                        // Each request condition map is stamped with the new rule id before it is
                        // persisted; the request objects are modified in place.
                        ruleConditionMap.setRuleId(rule.getRuleId());

                        // Persist to the database...
                        dbRuleConditionMap = PolicyDataHelper.getInstance().createRuleConditionMap(ruleConditionMap);
                        if (logger.isDebugEnabled())
                            logger.debug(funcName + ", Created new rule condition map = " + dbRuleConditionMap);

                        // Persist any customized parameters...
                        PolicyDataHelper.getInstance().createCustomizedParamMap(dbRuleConditionMap);
                    }


                    // Create the Profile Rule Map Entry...
                    oarmPolicyRuleMap = compRule.getPolicyRuleMap();
                    // The DB bean is built from the request map, then its rule id is replaced by
                    // the new rule's id so the link points at the rule just created.
                    profileRuleMap = PolicyDataHelper.getInstance().getOARMPolicyRuleMapDBBean(oarmPolicyRuleMap);
                    profileRuleMap.setRuleId(rule.getRuleId());
                    profileRuleMap = ruleDataAccess.createVProfileRuleMap(profileRuleMap);

                    if (logger.isDebugEnabled())
                        logger.debug(funcName + ", Created new profile rule map = " + profileRuleMap);

                    // Create the rule param values...
                    PolicyDataHelper.getInstance().createRuleParamValues(profileRuleMap);

                    // Get the OARM rule instance object...
                    oarmRuleInstance = PolicyDataHelper.getInstance().loadOARMRuleInstance(profileRuleMap);

                    // The rule file data is reset with the rule bean once every write for the rule
                    // is done; the response then carries the instance reloaded from the stored
                    // map.
                    ruleDataAccess.resetRuleFileDataNoSession(rule);


                    // Construct the response object...
                    retValue = new OARMResponse<OARMRuleInstance>(oarmRuleInstance, context);
                }else{
                    logger.error(funcName + ", A rule with name "+oarmPolicyRuleMap.getMapName()+"already exists in this policy");
                    retValue = new OARMResponse<OARMRuleInstance>(context,getMessage(OARMConstants.Message.DUPLICATE_POLICY_RULE, new String[]{ oarmPolicyRuleMap.getMapName() }));
                }
            }

        }
        catch(AlvotoDBException dbe){
            // Rule, condition maps and link may already be written when an exception arrives; both
            // catches call rollBackTransaction before the error response.
            rollBackTransaction(funcName);
            logger.error(funcName + ", " + "Encountered exception while creating the Rule data. Exception message = [" + dbe.getMessage() +"]", dbe);
            retValue = new OARMResponse<OARMRuleInstance>(context, getMessage(OARMConstants.Message.DB_ERROR));
        }
        catch(Exception e){
            rollBackTransaction(funcName);
            logger.error(funcName + ", " + "Encountered exception while creating the Rule data. Exception message = [" + e.getMessage() +"]", e);
            retValue = new OARMResponse<OARMRuleInstance>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
        }

        if (logger.isDebugEnabled())
            logger.debug( funcName + ": Exiting, " + " Returning OARMResponse = [" + retValue + "], context = [" + context + "], oarmRuleInstance = [" + oarmRuleInstance + "]");

        return retValue;
    }

    // This operation is used to delete the rule condition maps..
    @Override
    public OARMResponse<OARMRuleInstance> deleteRuleConditionMaps(OARMClientContext context,
                                                                      Long policyRuleMapId,
                                                                      List<Long> ruleConditionMapIds){
    	// Removes condition maps from the rule behind a policy rule map, then renumbers the
    	// remaining maps. At least one map must stay, but the guard compares only list sizes: with
    	// 3 existing maps, 3 ids are refused while 2 ids are accepted. Each id is matched against
    	// the maps read from the database; the first id without a match stops the loop, rolls back
    	// and returns CONDITION_MAP_ID_NO_MATCH_FOUND.
    	String funcName = "deleteRuleConditionMaps(OARMClientContext, policyRuleMapId<Long>, ruleConditionMapIds<List>) ";

        OARMResponse<OARMRuleInstance> deleteRuleConditionMapsResponse = null;
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering, " + "policyRuleMapId=" + policyRuleMapId + "ruleConditionMapIds=" + ruleConditionMapIds);
        }
        try {
            // Fetching the rule instance object based on policy rule map id..
            OARMRuleInstance rule = null;

            if (policyRuleMapId != null) {
                // The rule instance is loaded by policy rule map id; its condition list is edited
                // in place as maps are deleted below.
                rule = PolicyDataHelper.getInstance().getOARMRuleInstance(policyRuleMapId);
                if (rule != null && rule.getRule() != null) {
                    Long ruleId = rule.getRule().getRuleId();

                    // Fetching the rule condition maps associated with the rule
                    List ruleConditionMapList = ruleDataAccess.getAllVRuleConditionMapsForRuleId(ruleId);

                    if (ruleConditionMapList == null || ruleConditionMapList.isEmpty()) {
                        ruleConditionMapList = new ArrayList();
                    }

                    boolean isValid = true;
                    // At least one condition of the rule has to remain
                    if (ruleConditionMapIds != null && !ruleConditionMapIds.isEmpty()) {
                        // When the rule has no maps the size guard is skipped; the id loop then
                        // finds nothing and the no-match branch answers.
                        if (ruleConditionMapList.size() > 0) {
                            if (ruleConditionMapList.size() == ruleConditionMapIds.size()) {
                                // All the conditions associated with the rule cannot be deleted
                                deleteRuleConditionMapsResponse = new OARMResponse<OARMRuleInstance>(context, getMessage(OARMConstants.Message.ALL_RULE_CONDITIONS_CANNOT_BE_DELETED));
                                isValid = false;
                            }
                        }

                    } else {
                        logger.error(funcName +"Condition List cannot be null or empty for the given policyMapId=" + policyRuleMapId);
                        deleteRuleConditionMapsResponse = new OARMResponse<OARMRuleInstance>(context, getMessage(OARMConstants.Message.CONDITION_ID_LIST_NULL_OR_EMPTY));
                        isValid = false;
                    }

                    if (isValid) {
                        boolean found = false;
                        List<OARMRuleConditionMap> oarmRuleConditionMapList = rule.getRuleConditions();
                        // found is reset per id and the loop breaks on the first miss, so after
                        // the loop it is true only when every id was matched and deleted.
                        for (Long ruleConditionMapId : ruleConditionMapIds) {
                            found = false;
                            for (int count = 0; count < ruleConditionMapList.size(); count++) {
                                VRuleConditionMap ruleConditionMap = (VRuleConditionMap) ruleConditionMapList.get(count);
                                if (ruleConditionMap.getMapId().equals(ruleConditionMapId)) {
                                    found = true;
                                    // The database row is deleted first and the same map is then
                                    // dropped from the rule instance's list, so the returned
                                    // instance matches the stored state.
                                    ruleDataAccess.deleteVRuleConditionMap( ruleConditionMap.getMapId() );
                                    // remove rule condition map
                                    removeRuleConditionMap(oarmRuleConditionMapList, ruleConditionMap.getMapId());
                                    break;
                                }
                            }
                            if (!found) {
                                // matching conditionId not found
                                logger.error(funcName +"No matching condition map found for the given conditionmapId=" + ruleConditionMapId);
                                break;
                            }
                        }

                        // After deletion, recalculate the order sequence, to avoid breaks in sequence
                        if (found) {
                            // The surviving maps are read again from the database and sorted with
                            // the helper's comparator, so renumbering works from stored state
                            // rather than from the list read before the deletes.
                            ruleConditionMapList = ruleDataAccess.getAllVRuleConditionMapsForRuleId(ruleId);
                            PolicyDataHelper.getInstance();
                            Collections.sort(ruleConditionMapList, PolicyDataHelper.getVRuleConditionMapComparator(true));

                            //generate new list of conditionmapIds
                            ArrayList<Long> newMapIdList = null;
                            // newMapIdList lists the surviving map ids in the order produced by
                            // the sort, and is the order that updateRuleConditionMapOrder applies.
                            // Example: maps 11, 12 and 13 with 12 deleted give [11, 13].
                            for (int count = 0; count < ruleConditionMapList.size(); count++) {
                                if (newMapIdList == null) {
                                    newMapIdList = new ArrayList<Long>();
                                }
                                VRuleConditionMap ruleConditionMap = (VRuleConditionMap) ruleConditionMapList.get(count);
                                newMapIdList.add(ruleConditionMap.getMapId());
                            }

                            // Update the mapping order in the db...
                            List<OARMRuleConditionMap> newRuleConditionMapList = PolicyDataHelper.getInstance().updateRuleConditionMapOrder(ruleConditionMapList, newMapIdList);

                            // Update the OARMRuleInstance instance reference to make it similar to DB
                            rule.setRuleConditions(newRuleConditionMapList);

                            // Updating the rule file contents
                            ruleDataAccess.resetRuleFileDataNoSession( rule.getRule().getRuleId() );
                            // The response carries the rule with the condition maps returned by
                            // the reordering helper.
                            deleteRuleConditionMapsResponse = new OARMResponse<OARMRuleInstance>(rule, context);
                        } else {
                           // Deletes for ids matched before the miss were already issued, so the
                           // transaction is rolled back before the no-match response is built.
                           rollBackTransaction(funcName);
                           deleteRuleConditionMapsResponse = new OARMResponse<OARMRuleInstance>(context, getMessage(OARMConstants.Message.CONDITION_MAP_ID_NO_MATCH_FOUND));
                        }
                    }

                }
                else {
                    // rule is null ,  matching policy rule map id not found
                    logger.error(funcName +"Rule is null and cannot be found");
                    deleteRuleConditionMapsResponse = new OARMResponse<OARMRuleInstance>(context, getMessage(OARMConstants.Message.RULE_ID_NULL_OR_NOT_FOUND));
                }
            } else {
                // policyRuleMapId passed is null
                logger.error(funcName +"PolicyRuleMapId cannot be null");
                deleteRuleConditionMapsResponse = new OARMResponse<OARMRuleInstance>(context, getMessage(OARMConstants.Message.POLICY_RULE_MAP_ID_REQUIRED));
            }
        }
        catch (AlvotoDBException dbe) {
            rollBackTransaction(funcName);
            logger.error(funcName + ", " + "Encountered exception while deleting rule condition map Exception message = [" + dbe.getMessage() + "]", dbe);
            deleteRuleConditionMapsResponse = new OARMResponse<OARMRuleInstance>(context, getMessage(OARMConstants.Message.DB_ERROR));
        }
        catch (Exception e) {
            rollBackTransaction(funcName);
            logger.error(funcName + ", Encountered exception while deleting rule condition map Exception message = [" + e.getMessage() + "]", e);
            deleteRuleConditionMapsResponse = new OARMResponse<OARMRuleInstance>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
        }
        // return result of delete operation
        return deleteRuleConditionMapsResponse;

    }

	// Reorders a rule's condition maps to the sequence given in ruleConditionMapIds. The list must
	// hold as many ids as the rule has maps, so maps [5, 6, 7] accept [7, 5, 6]; the helper
	// applies the order and returns the UI beans it matched, and a null or differently sized
	// result rolls back and returns CONDITION_MAP_ID_NO_MATCH_FOUND.
	@Override
	@AuditInfo(
			event = AuditEvent.UpdateRulesOrderInPolicy,

			inputMappings = {

					@AuditAttributeToParameterMapping(
							parameterIndex = 1, 
							parameterValueDescriptor = "policyRuleMapId", 
							attributeName = EventAttribute.PolicyRuleMapId
							),

							@AuditAttributeToParameterMapping(
									parameterIndex = 2, 
									parameterValueDescriptor = "ruleConditionMapIds", 
									attributeName = EventAttribute.RuleConditionMapIds
									),
							},

							outputMappings = {

							}
			)
	public OARMResponse<OARMRuleInstance> updateRuleConditionMapsOrder(OARMClientContext context, Long policyRuleMapId, List<Long> ruleConditionMapIds) {
		String funcName = "updateRuleConditionMapsOrder(OARMClientContext, policyRuleMapId<Long>, ruleConditionMapIds<List>) ";
		OARMResponse<OARMRuleInstance> updateRuleConditionMapsOrderResponse = null;
		
		if(logger.isDebugEnabled())
			logger.debug("updateRuleConditionMapsOrder(OARMClientContext, policyRuleMapId<Long>, ruleConditionMapIds<List>) : Entering, " +
					"policyRuleMapId=" + policyRuleMapId + "ruleConditionMapIds=" + ruleConditionMapIds);
			
		try {
			if(policyRuleMapId!=null) {
				OARMRuleInstance rule = PolicyDataHelper.getInstance().getOARMRuleInstance(policyRuleMapId);
				if(rule!=null && rule.getRule()!=null) {
					Long ruleId = rule.getRule().getRuleId();
					List ruleConditionMapList = ruleDataAccess.getAllVRuleConditionMapsForRuleId(ruleId);
					if(ruleConditionMapList == null || ruleConditionMapList.isEmpty()) {
						ruleConditionMapList = new ArrayList();
					}
					
					if(ruleConditionMapIds != null && !(ruleConditionMapIds.isEmpty())) {
						// Only the counts are compared here; whether the ids belong to the rule is
						// left to updateRuleConditionMapOrder and detected by the size check on
						// its result.
						if(ruleConditionMapList.size() == ruleConditionMapIds.size()) {
							// The helper receives the stored maps and the requested id order, and
							// returns the converted beans that become the rule's condition list.
							List<OARMRuleConditionMap> newRuleConditionMapList = PolicyDataHelper.getInstance().updateRuleConditionMapOrder(ruleConditionMapList, ruleConditionMapIds);
							if(newRuleConditionMapList != null && newRuleConditionMapList.size()==ruleConditionMapList.size()) {
								rule.setRuleConditions(newRuleConditionMapList);
								updateRuleConditionMapsOrderResponse = new OARMResponse<OARMRuleInstance>(rule, context);
							} else {
								rollBackTransaction("updateRuleConditionMapsOrder(OARMClientContext, policyRuleMapId<Long>, ruleConditionMapIds<List>) ");
								updateRuleConditionMapsOrderResponse = new OARMResponse<OARMRuleInstance>(context, getMessage(Message.CONDITION_MAP_ID_NO_MATCH_FOUND));
							}
						} else {
							logger.error("updateRuleConditionMapsOrder(OARMClientContext, policyRuleMapId<Long>, ruleConditionMapIds<List>) " +
									"Conditions passed does not match the number of Conditions for the rule in the request =" + ruleConditionMapIds.size() + "actual number of Conditions for the rule =" + ruleConditionMapList.size());
							updateRuleConditionMapsOrderResponse = new OARMResponse<OARMRuleInstance>(context, getMessage(Message.NUMBER_OF_CONDITIONS_MISMATCH));
						}
					} else {
						logger.error("updateRuleConditionMapsOrder(OARMClientContext, policyRuleMapId<Long>, ruleConditionMapIds<List>) Condition List cannot be null or empty");
						updateRuleConditionMapsOrderResponse = new OARMResponse<OARMRuleInstance>(context, getMessage(Message.CONDITION_ID_LIST_NULL_OR_EMPTY));
					}
				} else {
					logger.error("updateRuleConditionMapsOrder(OARMClientContext, policyRuleMapId<Long>, ruleConditionMapIds<List>) Rule is null and cannot be found");
					updateRuleConditionMapsOrderResponse = new OARMResponse<OARMRuleInstance>(context, getMessage(Message.RULE_ID_NULL_OR_NOT_FOUND));
				}
			} else {
				logger.error("updateRuleConditionMapsOrder(OARMClientContext, policyRuleMapId<Long>, ruleConditionMapIds<List>) PolicyRuleMapId cannot be null");
				updateRuleConditionMapsOrderResponse = new OARMResponse<OARMRuleInstance>(context, getMessage(Message.POLICY_RULE_MAP_ID_REQUIRED));
			}
		} catch(AlvotoDBException dbe) {
			rollBackTransaction("updateRuleConditionMapsOrder(OARMClientContext, policyRuleMapId<Long>, ruleConditionMapIds<List>) ");
			logger.error("updateRuleConditionMapsOrder(OARMClientContext, policyRuleMapId<Long>, ruleConditionMapIds<List>) , Encountered exception while updating the rule condition map orderge = [" + dbe.getMessage() + "]", dbe);
			updateRuleConditionMapsOrderResponse = new OARMResponse<OARMRuleInstance>(context, getMessage(Message.DB_ERROR));
		} catch(Exception e) {
			rollBackTransaction("updateRuleConditionMapsOrder(OARMClientContext, policyRuleMapId<Long>, ruleConditionMapIds<List>) ");
			logger.error("updateRuleConditionMapsOrder(OARMClientContext, policyRuleMapId<Long>, ruleConditionMapIds<List>) , Encountered exception while updating the rule condition map order = [" + e.getMessage() + "]", e);
			updateRuleConditionMapsOrderResponse = new OARMResponse<OARMRuleInstance>(context, getMessage(Message.SYSTEM_ERROR));
		}
		
		return updateRuleConditionMapsOrderResponse;
	}

	// Deletes override rows from a policy. The policy's rule score matrix is read straight from
	// the database and indexed by row id, so validation can confirm each requested id belongs to
	// this policy, and the same map is passed to the helper for the delete. The response lists the
	// overrides that remain afterwards.
	@Override
	@AuditInfo(
			event = AuditEvent.DeleteOverRides,

			inputMappings = {

					@AuditAttributeToParameterMapping(
							parameterIndex = 1, 
							parameterValueDescriptor = "policyId", 
							attributeName = EventAttribute.PolicyId
							),

							@AuditAttributeToParameterMapping(
									parameterIndex = 2, 
									parameterValueDescriptor = "overrideIds", 
									attributeName = EventAttribute.PolicyOverrideIds
									),
							},

							outputMappings = {

							}
			)
	public OARMResponse<OARMOverRideResult[]> deleteOverRides(OARMClientContext context, Long policyId, Long[] overrideIds) {
		String funcName = "deleteOverRides(OARMClientContext, Long, Long[])"+ context.getInvocationContext().getInvocationId();
		OARMResponse<OARMOverRideResult[]> retValue = null;
		if(logger.isDebugEnabled())
			logger.debug(funcName + ": Entering, " + " context = [" + context + "], " + "policyId = [" + policyId + "], " +
					"overrideIds = [" + Arrays.toString(overrideIds) + "]");
		OARMOverRideResult[] oarmOverrides = null;
		VProfile dbProfileBean = null;


		List<OARMMessage> msgList = null;
		HashMap<Long, VRuleSetRow> rowIdMap = new HashMap<Long, VRuleSetRow>();

		try {
			dbProfileBean = ruleDataAccess.getVProfile(policyId);

			if(logger.isDebugEnabled())
				logger.debug(funcName + ", dbProfileBean = " + dbProfileBean);

			if(dbProfileBean == null) {
				logger.error(funcName + ", Policy with policyId = " + policyId + " does not exist");
				retValue = new OARMResponse<OARMOverRideResult[]>(context, 
						getMessage(Message.POLICY_NOT_FOUND, new String[]{policyId.toString()}));
			} else {
				//DB call
				List ruleScoreList = rulesDataMgr.getRuleScoreMatrixForProfileFromDB(policyId);
				RuleScoreRow ruleScoreRow = null;
				VRuleSetRow ruleSetRow = null;
				for(int i = 0; i < ruleScoreList.size(); i++) {
					ruleScoreRow = (RuleScoreRow)ruleScoreList.get(i);
					ruleSetRow = ruleScoreRow.getRuleSetRow();

					rowIdMap.put(ruleSetRow.getRowId(), ruleSetRow);
				}


				// A null array, a null entry or an id missing from rowIdMap each add a message;
				// nothing is deleted unless the list stays empty.
				msgList = validateOverrideDataForDelete(policyId, overrideIds, rowIdMap);



				if(msgList.size() > 0) {
					retValue = new OARMResponse<OARMOverRideResult[]>(context, msgList);
				}
			}

			// retValue is still null only when the profile exists and validation produced no
			// messages.
			if(retValue == null) {
				
				PolicyDataHelper policyDataHelper = PolicyDataHelper.getInstance();
				// The rowIdMap built for validation is reused for the delete, so the matrix is
				// read only once.
				policyDataHelper.deleteOverRides(policyId, overrideIds, rowIdMap);
				oarmOverrides = policyDataHelper.getOverridesForPolicy(dbProfileBean);
				retValue = new OARMResponse<OARMOverRideResult[]>(oarmOverrides, context);
				
			}
		} catch(AlvotoDBException dbe) {
			rollBackTransaction(funcName);
			logger.error(funcName + ", Encountered exception while creating the Rule data. Exception message = [" + dbe.getMessage() + "]", dbe);
			retValue = new OARMResponse<OARMOverRideResult[]>(context, getMessage(Message.DB_ERROR));
		} catch(Exception e) {
			rollBackTransaction(funcName);
			logger.error(funcName + ", Encountered exception while creating the Rule data. Exception message = [" + e.getMessage() + "]", e);
			retValue = new OARMResponse<OARMOverRideResult[]>(context, getMessage(Message.SYSTEM_ERROR));
		}

		if(logger.isDebugEnabled())
			logger.debug(funcName + ": Exiting, " + " Returning OARMResponse = ["+retValue+"], context = [" + context + "], oarmOverrides = [" + Arrays.toString(oarmOverrides) + "]");

		return retValue;
	}

	// Deletes several policies at once. All ids must exist, and missing ones are reported
	// together. Dependencies returned by getDependantModels must stay inside the requested set; if
	// not, the names of the outside policies are returned with DEPENDANT_MODELS and nothing is
	// deleted. Otherwise the policies are deleted in the order built by orderModelList.
	@Override
	@AuditInfo(
			event = AuditEvent.DeletePolicy,

			inputMappings = {

					@AuditAttributeToParameterMapping(
							parameterIndex = 1, 
							parameterValueDescriptor = "policyIds", 
							attributeName = EventAttribute.PolicyIds
							),
							},

							outputMappings = {

							}
			)
	public OARMResponse<Boolean> deletePolicy(OARMClientContext context, List<Long> policyIds) {
		String funcName = "deletePolicy(OARMClientContext, List<Long>)";
		OARMResponse<Boolean> retValue = null;
		if(logger.isDebugEnabled())
			logger.debug(funcName + ": Entering,  context = [" + context + "], " +  "policyIds = [" + policyIds + "]");
		try
		{
			// A null list throws here and ends in SYSTEM_ERROR through the general catch.
			Long[] modelIdList = new Long[policyIds.size()];
			modelIdList = (Long[]) policyIds.toArray(modelIdList);

			//Check that every requested policy exists
			int len = modelIdList.length;
			VProfile profile = null;

			List<OARMMessage> msgList = new ArrayList<OARMMessage>();

			for( int i = 0; i < len; i++ ) {
				// Every id is checked before any dependency work, and each missing one adds its
				// own POLICY_NOT_FOUND message.
				profile = ruleDataAccess.getVProfile(modelIdList[i]);

				if(profile==null) {
					logger.error(funcName + ", Policy with policyId = " + modelIdList[i] + " does not exist");
					msgList.add(getMessage(Message.POLICY_NOT_FOUND, new String[]{modelIdList[i].toString()}));
				}
			} //End for

			if(msgList.size() > 0) {
				retValue = new OARMResponse<Boolean>(context, msgList);
			} else {

				//Order the profiles in modelIdList by dependency and make sure no model outside the delete list depends on them.
				
				List modelListToDelete = Arrays.asList(modelIdList);
				// The returned map is keyed by policy id; orderModelList reads its values as lists
				// of VRuleSetRow and follows each row's execute profile id.
				Map dependantModelMap = new RulesDataMgr().getDependantModels(modelListToDelete);
				
				// A TreeSet keeps the outside ids sorted and free of duplicates. First pass: any
				// key of the dependency map that is not in the delete list is already an outside
				// policy.
				Collection missingProfileCollection = new TreeSet();
				if(!(dependantModelMap.isEmpty())) {
					//Get the list of profiles present in the model dependancy map.
					missingProfileCollection.addAll(dependantModelMap.keySet());
					
					//Remove the ModelListToDelete 
					missingProfileCollection.removeAll(modelListToDelete);
				}

				ArrayList orderedModelList = new ArrayList();
				// Second pass, run only when the first found none: the ordered list covers every
				// policy reachable from the requested ids, and removing the requested ids leaves
				// those reached but not requested. Example: deleting [A] where A has a row
				// executing B gives the ordered list [A, B] and leaves [B], so the request is
				// refused naming B.
				if(missingProfileCollection.isEmpty()){
					for(int i = 0; i < len; i++) {
						orderModelList(modelIdList[i], orderedModelList, dependantModelMap);
					}
					// The clone turns the collection into a List copy, so removeAll does not
					// modify the ordered list that drives the deletes.
					missingProfileCollection = (List) orderedModelList.clone();
					missingProfileCollection.removeAll(modelListToDelete);
				}

				if(!(missingProfileCollection.isEmpty())) {
					ArrayList missingProfileNameList = new ArrayList();
					Iterator iterator = missingProfileCollection.iterator();
					while(iterator.hasNext()) {
						profile = ruleDataAccess.getVProfile((Long)iterator.next());
						missingProfileNameList.add(profile.getProfileName());
					}

					// The outside policies are reported by name, joined as comma-separated text,
					// in a single message.
					String dependantModels = StringUtil.toCSV(missingProfileNameList);
					logger.error(funcName + ", The following models depend on some of the models being deleted: "
							+ dependantModels);
					retValue = new OARMResponse<Boolean>(context, getMessage(Message.DEPENDANT_MODELS,new String[]{dependantModels}));
				} else {
					// Deletion follows the ordered list, where a policy comes before the policies
					// its rows execute; in the example above A is deleted before B.
					for(int i = 0; i < orderedModelList.size(); i++) {
						Long profileId = (Long)orderedModelList.get(i);
						if(logger.isDebugEnabled())
							logger.debug(funcName + ", Getting VProfile with profileId= " + profileId);
						profile = ruleDataAccess.getVProfile(profileId);
						// A profile missing at this point is logged at debug and skipped rather
						// than failing the whole request.
						if(profile!=null) {
							if(logger.isDebugEnabled())
								logger.debug(funcName + ", Got the requested profile from db: " + profileId);
							ruleDataAccess.deleteVProfile(profile);
							if(logger.isDebugEnabled())
								logger.debug(funcName + ", Deleted profile with profileId= " + profileId);
						} else {
							if(logger.isDebugEnabled())
								logger.debug(funcName + ", VProfile with profileId= " + profileId + " not found in DB. It must be already deleted.");
						}
					}

					// TRUE is returned once the last profile of the ordered list has been handled.
					retValue = new OARMResponse<Boolean>(Boolean.TRUE, context);
				}
			}
		}
		catch(AlvotoDBException dbe)
		{
			rollBackTransaction(funcName);
			logger.error(funcName + ", Encountered exception while deleting the Policy data. Exception message = [" + dbe.getMessage() + "]", dbe);
			retValue = new OARMResponse<Boolean>(context, getMessage(Message.DB_ERROR));
		}
		catch(Exception e)
		{
			rollBackTransaction(funcName);
			logger.error(funcName + ", Encountered exception while deleting the Policy data. Exception message = [" + e.getMessage() + "]", e);
			retValue = new OARMResponse<Boolean>(context, getMessage(Message.SYSTEM_ERROR));
		}

		if(logger.isDebugEnabled())
			logger.debug(funcName + ": Exiting,  " + "Returning OARMResponse = ["+retValue+"], context = [" + context + "]");

		return retValue;
	}

	// Unlinks rules from policies by deleting profile rule maps, then deletes each underlying rule
	// that no longer has any profile link. Every map id must exist before anything is deleted;
	// missing ids are reported together with PROFILE_RULE_MAP_DOES_NOT_EXIST.
	@Override
	@AuditInfo(
			event = AuditEvent.DeleteRulesFromPolicy,

			inputMappings = {

					@AuditAttributeToParameterMapping(
							parameterIndex = 1, 
							parameterValueDescriptor = "policyRuleMapIds", 
							attributeName = EventAttribute.PolicyRuleMapIds
							),

							},

							outputMappings = {

							}
			)
	public OARMResponse<Boolean> deleteRulesFromPolicy(OARMClientContext context, List<Long> policyRuleMapIds) {
		String funcName = "deleteRulesFromPolicy(OARMClientContext, List<Long>)"+ context.getInvocationContext().getInvocationId();
		OARMResponse<Boolean> retValue = null;
		if(logger.isDebugEnabled())
			logger.debug(funcName + ": Entering, " + " context = [" + context + "], " +  "policyRuleMapIds = [" + policyRuleMapIds + "]");
		try
		{
			// Existing maps are kept by id so their rule ids can be logged after deletion, and
			// ruleIdSet collects the distinct rule ids to check once the maps are gone.
			HashMap<Long, VProfileRuleMap> profileRuleMaps = new HashMap<Long, VProfileRuleMap>();

			VProfileRuleMap profileRuleMap = null;

			HashSet<Long> ruleIdSet = new HashSet<Long>();

			List<OARMMessage> msgList = new ArrayList<OARMMessage>();

			for(int i = 0; policyRuleMapIds != null && i < policyRuleMapIds.size(); i++) {
				// Each id is looked up on its own; a missing one adds a message and the loop
				// continues, so all missing ids are reported.
				profileRuleMap = ruleDataAccess.getVProfileRuleMap(policyRuleMapIds.get(i));

				if(logger.isDebugEnabled())
					logger.debug(funcName + ", profileRuleMap = " + profileRuleMap);

				if(profileRuleMap == null) {
					logger.error(funcName + ", Profile Rule map with id = " + policyRuleMapIds.get(i) + " does not exist");
					msgList.add(getMessage(Message.PROFILE_RULE_MAP_DOES_NOT_EXIST, new String[]{(policyRuleMapIds.get(i)).toString()}));
				} else {
					if(logger.isDebugEnabled())
						logger.info(funcName + ", Profile Rule map exists, profileRuleMap = " + policyRuleMapIds.get(i));

					profileRuleMaps.put(profileRuleMap.getProfileRuleMapId(), profileRuleMap);
					ruleIdSet.add(profileRuleMap.getRuleId());
				}
			}

			if(msgList.size() > 0) {
				retValue = new OARMResponse<Boolean>(context, msgList);
			} else {
				for(int i = 0; i < policyRuleMapIds.size(); i++) {
					if(logger.isDebugEnabled())
						logger.debug(funcName + ", About to delete profileRuleMap  with profileRuleMapId= " + policyRuleMapIds.get(i));
					// Maps are deleted in the order given; rules are handled only after every map
					// is gone.
					ruleDataAccess.deleteVProfileRuleMap(policyRuleMapIds.get(i));
					if(logger.isDebugEnabled())
						logger.debug(funcName + ", Deleted profileRuleMap  with ruleId= " + (profileRuleMaps.get(policyRuleMapIds.get(i))).getRuleId());
				}


				Iterator<Long> ruleIter = ruleIdSet.iterator();
				Long ruleId = null;
				List profilesLinkedToThisRule = null;
				// This check must follow the map deletions, otherwise the maps being removed would
				// still count as links. Example: rule 5 linked to policies P1 and P2; deleting
				// only P1's map leaves P2's link, so rule 5 is kept; deleting both maps in one
				// call deletes the rule.
				while(ruleIter.hasNext()) {
					ruleId = ruleIter.next();

					profilesLinkedToThisRule = ruleDataAccess.getVProfileRuleMapsByRuleId(ruleId);
					if(profilesLinkedToThisRule == null || profilesLinkedToThisRule.isEmpty()) {
						if(logger.isDebugEnabled())
							logger.debug(funcName + ", This rule Id does not have any profile linkings, so will delete it." + "ruleId= " + ruleId);
						ruleDataAccess.deleteVRule(ruleId);
						if(logger.isDebugEnabled())
							logger.debug(funcName + ", Deleted Rule  with ruleId= " + ruleId);
					}
				}
				retValue = new OARMResponse<Boolean>(Boolean.TRUE, context);
			} //End else
		}
		catch(AlvotoDBException dbe)
		{
			rollBackTransaction(funcName);
			logger.error(funcName + ", Encountered exception while deleting the Rule data. Exception message = [" + dbe.getMessage() + "]", dbe);
			retValue = new OARMResponse<Boolean>(context, getMessage(Message.DB_ERROR));
		}
		catch(Exception e)
		{
			rollBackTransaction(funcName);
			logger.error(funcName + ", Encountered exception while deleting the Rule data. Exception message = [" + e.getMessage() + "]", e);
			retValue = new OARMResponse<Boolean>(context, getMessage(Message.SYSTEM_ERROR));
		}

		if(logger.isDebugEnabled())
			logger.debug(funcName + ": Exiting, " + " Returning OARMResponse = ["+retValue+"], context = [" + context + "]");

		return retValue;
	}


    // Returns the overrides of a policy as built by getOverridesForPolicy. A null id and an
    // unknown id get their own messages; only the database exception is caught, so other
    // exceptions reach the caller.
    @Override
    public OARMResponse<OARMOverRideResult[]> getAllOverRides(OARMClientContext context, Long policyId)
    {
        String funcName = "getAllOverRides(OARMClientContext, Long)" + context.getInvocationContext().getInvocationId();
        OARMResponse<OARMOverRideResult[]> retValue = null;

        if (logger.isDebugEnabled())
        {
            logger.debug(funcName + ": Entering, policyId=" + policyId);
        }

        OARMOverRideResult[] overrides = null;
        try
        {
            if (policyId == null)
            {
                retValue = new OARMResponse<OARMOverRideResult[]>(context, getMessage(Message.POLICY_ID_REQUIRED));
            }
            else
            {
                VProfile dbProfileBean = ruleDataAccess.getVProfile(policyId);

                if (logger.isDebugEnabled())
                {
                    logger.debug(funcName + ", dbProfileBean = " + dbProfileBean);
                }

                if (dbProfileBean == null)
                {
                    retValue = new OARMResponse<OARMOverRideResult[]>(context, getMessage(Message.POLICY_NOT_FOUND,
                                                                                          new String[]{policyId.toString()}));
                }
                else
                {
                    overrides = PolicyDataHelper.getInstance().getOverridesForPolicy(dbProfileBean);
                    retValue = new OARMResponse<OARMOverRideResult[]>(overrides, context);
                }
            }
        }
        catch (AlvotoDBException dbe)
        {
            rollBackTransaction(funcName);
            logger.error(funcName + ", Encountered exception while getting override data. " +
                         "Exception message = [" + dbe.getMessage() + "]", dbe);
            retValue = new OARMResponse<OARMOverRideResult[]>(context, getMessage(Message.DB_ERROR));
        }

        if (logger.isDebugEnabled())
        {
            logger.debug(funcName + ": Exiting, " +
                         " Returning OARMResponse = [" + retValue + "], " +
                         "context = [" + context + "], " +
                         "overrides = [" + Arrays.toString(overrides) + "]");
        }
        return retValue;
    }

    // Returns one entry per profile-list link of the policy, pairing the link with the group it
    // points to. Group rows are fetched in one query for all linked list ids and then matched by
    // id; the result follows the link order, not the group-name order of that query. A policy with
    // no links yields an empty array rather than an error.
    @Override
    public OARMResponse<OARMPolicyGroupLinkData[]> getGroupLinkingForPolicy(OARMClientContext context,
                                                                            Long policyId)
    {
        String funcName = "getGroupLinkingForPolicy(OARMClientContext, policyId<Long>) ";
        OARMResponse<OARMPolicyGroupLinkData[]> getGroupLinkingForPolicyResponse = null;

        if (logger.isDebugEnabled())
        {
            logger.debug("getGroupLinkingForPolicy(OARMClientContext, policyId<Long>) : Entering, policyId=" + policyId);
        }

        try
        {
            if (policyId != null)
            {
                // Existence is tested with a count query rather than by loading the profile; the
                // count is taken from the result with getIntegerObjectCount and must be above
                // zero.
                String queryStr = "select count(1) from VProfile profile";
                AlvotoDBQuery dbQuery = new AlvotoDBQuery();
                dbQuery.setQueryString(queryStr);
                dbQuery.addCompare("profile.profileId", 1,
                                   policyId);
                List resList = getDataAccessMgr().executeDBQuery(dbQuery);
                boolean policyExists = false;
                if ((resList != null) && (!resList.isEmpty()))
                {
                    Integer rowcount = getIntegerObjectCount(resList);
                    if (rowcount > 0)
                    {
                        policyExists = true;
                    }

                }
                if (policyExists)
                {
                    List groupList = null;
                    // The policy's list links are read through the data-access object; each one
                    // becomes one entry of the result.
                    List profileListMapsList = ruleDataAccess.getVProfileListMapsForProfile(policyId);

                    OARMPolicyGroupLinkData[] oarmPolicyGroupLinkDataArr = null;

                    if ((profileListMapsList != null) && (!profileListMapsList.isEmpty()))
                    {

                        List listIdList = new ArrayList();

                        // Get list id's from policy list mapping record
                        Iterator itr = profileListMapsList.iterator();

                        while (itr.hasNext())
                        {
                            VProfileListMap listMap = (VProfileListMap) itr.next();
                            listIdList.add(listMap.getListId());
                        }

                        // Get all the lists corresponding to list id's and populate results into a hashmap<listId, group>
                        queryStr = "select valueList from VValueList valueList";
                        dbQuery = new AlvotoDBQuery();
                        dbQuery.setQueryString(queryStr);
                        dbQuery.addInList("valueList.listId", 11, listIdList);
                        dbQuery.addOrderBy("valueList.listName", true);
                        groupList = getDataAccessMgr().executeDBQuery(dbQuery);

                        HashMap<Long, OARMGroup> groupMap = new HashMap<Long, OARMGroup>();

                        if ((groupList != null) && (!groupList.isEmpty()))
                        {
                            Iterator VValueListItr = groupList.iterator();

                            while (VValueListItr.hasNext())
                            {
                                VValueList group = (VValueList) VValueListItr.next();
                                OARMGroup oarmGroup = PolicyDataHelper.getInstance().getOARMGroup(group);
                                groupMap.put(group.getListId(), oarmGroup);
                            }
                        }

                        // Now iterate through all the policyListMap to populate the response data
                        Iterator vProfileListMapItr = profileListMapsList.iterator();
                        oarmPolicyGroupLinkDataArr = new OARMPolicyGroupLinkData[profileListMapsList.size()];
                        int index = 0;
                        while (vProfileListMapItr.hasNext())
                        {
                            VProfileListMap policyListMap = (VProfileListMap) vProfileListMapItr.next();

                            OARMPolicyGroupMap oarmPolicyGroupMap =
                                PolicyDataHelper.getInstance().getOARMPolicyGroupMap(policyListMap);

                            // The group is found by the link's group id; a link whose list was not
                            // returned by the query gets a null group in its entry.
                            OARMGroup oarmGroup = groupMap.get(oarmPolicyGroupMap.getGroupId());

                            // index advances once per link, so the array is filled exactly to the
                            // number of links.
                            oarmPolicyGroupLinkDataArr[index++] = new OARMPolicyGroupLinkData(oarmPolicyGroupMap, oarmGroup);


                        }
                    }
                    else
                    {
                        oarmPolicyGroupLinkDataArr = new OARMPolicyGroupLinkData[0];
                    }

                    getGroupLinkingForPolicyResponse = new OARMResponse<OARMPolicyGroupLinkData[]>(oarmPolicyGroupLinkDataArr, context);

                }
                else
                {
                    logger.error("getGroupLinkingForPolicy(OARMClientContext, policyId<Long>) " +
                                 "Policy does not exist for policyId=" +
                                 policyId);
                    getGroupLinkingForPolicyResponse =
                            new OARMResponse<OARMPolicyGroupLinkData[]>(context, getMessage(Message.POLICY_NOT_FOUND));
                }


            }
            else
            {
                logger.error("getGroupLinkingForPolicy(OARMClientContext, policyId<Long>) " +
                             "PolicyRuleId cannot be null");
                getGroupLinkingForPolicyResponse = new OARMResponse<OARMPolicyGroupLinkData[]>(context, getMessage(Message.POLICY_ID_REQUIRED));
            }
        }
        catch (AlvotoDBException dbe)
        {
            rollBackTransaction(funcName);
            logger.error("getGroupLinkingForPolicy(OARMClientContext, policyId<Long>) , Encountered exception while getting group linked to a policy " +
                         "Exception message = [" + dbe.getMessage() + "]", dbe);
            getGroupLinkingForPolicyResponse = new OARMResponse<OARMPolicyGroupLinkData[]>(context, getMessage(Message.DB_ERROR));

        }
        catch (Exception e)
        {
            rollBackTransaction(funcName);
            logger.error("getGroupLinkingForPolicy(OARMClientContext, policyId<Long>) , Encountered exception while getting group linked to a policy " +
                         "Exception message = [" + e.getMessage() + "]", e);
            getGroupLinkingForPolicyResponse = new OARMResponse<OARMPolicyGroupLinkData[]>(context, getMessage(Message.SYSTEM_ERROR));
        }
        return getGroupLinkingForPolicyResponse;
    }

    // Loads a policy at the requested detail level. POLICY_ONLY gives only the profile's UI bean;
    // any other level, null included, loads the full policy data;
    // POLICIES_RULE_CONDITIONS_OVERRIDE_GROUPS additionally loads condition details and records
    // that level on the result.
    @Override
    public OARMResponse<OARMPolicy> getPolicyDetails(OARMClientContext context,
                                                     Long policyId,
                                                     OARMPolicy.DetailLevel levelType)
    {
        String funcName = "getPolicyDetails " + context.getInvocationContext().getInvocationId();
        OARMResponse<OARMPolicy> retValue =null;

        if (logger.isDebugEnabled())
        {
            logger.debug(funcName + ": Entering, policyId=" + policyId);
        }

        OARMPolicy oarmPolicy = null;

        // The null check sits outside the try, and the try catches only the database exception;
        // other exceptions from the helpers reach the caller.
        if(policyId==null)
        {
            retValue=new OARMResponse<OARMPolicy>(context, getMessage(Message.POLICY_ID_REQUIRED));
        }else{
        //Retrieve the VProfile object for policyID
        try
        {
            VProfile dbProfileBean = ruleDataAccess.getVProfile(policyId);

            if (logger.isDebugEnabled())
            {
                logger.debug(funcName + ", dbProfileBean = " + dbProfileBean);
            }

            if (dbProfileBean == null)
            {
                logger.error(funcName + ", Policy with policyId = " + policyId + " does not exist");
                retValue = new OARMResponse<OARMPolicy>(context, getMessage(Message.POLICY_NOT_FOUND, new String[]{policyId.toString()}));
            }
            else
            {
                if(levelType ==OARMPolicy.DetailLevel.POLICY_ONLY)
                {
                    oarmPolicy=PolicyDataHelper.getInstance().getOARMPolicyUIBean(dbProfileBean);
                }
                else
                {
                    oarmPolicy=PolicyDataHelper.getInstance().loadPolicyData(dbProfileBean,null);
                }
                if(levelType==OARMPolicy.DetailLevel.POLICIES_RULE_CONDITIONS_OVERRIDE_GROUPS)
                {
                    PolicyDataHelper.getInstance().loadConditionDetails(oarmPolicy);
                    oarmPolicy.setLevelType(OARMPolicy.DetailLevel.POLICIES_RULE_CONDITIONS_OVERRIDE_GROUPS);
                }

                retValue = new OARMResponse<OARMPolicy>(oarmPolicy, context);
            }
        }
        catch (AlvotoDBException dbe)
        {
            rollBackTransaction(funcName);
            logger.error(funcName + ", Encountered exception while getting Policy data. " +
                         "Exception message = [" + dbe.getMessage() + "]", dbe);
            retValue = new OARMResponse<OARMPolicy>(context, getMessage(Message.DB_ERROR));
        }
      }
        if (logger.isDebugEnabled())
        {
            logger.debug(funcName + ": Exiting, " +
                         " Returning OARMResponse = [" + retValue + "], " +
                         "context = [" + context + "], " +
                         "oarmPolicy = [" + oarmPolicy + "]");
        }
        return retValue;
    }

    @Override
    public OARMResponse<OARMGroup[]> getLinkableGroups(OARMClientContext context,
                                                       Long policyId)
    {
        String funcName = "getLinkableGroups(OARMClientContext, policyId<Long>) ";
        OARMResponse<OARMGroup[]> getLinkableGroupsResponse = null;

        if (logger.isDebugEnabled())
        {
            logger.debug("getLinkableGroups(OARMClientContext, policyId<Long>) : Entering, policyId=" + policyId);
        }

        if (policyId != null)
        {
            try
            {
                throw new RuntimeException("Not Implemented");
            }
            catch (Exception e)
            {
                rollBackTransaction(funcName);
                logger.error("getLinkableGroups(OARMClientContext, policyId<Long>) , Encountered exception while getting group linked to a policy " +
                             "Exception message = [" + e.getMessage() + "]", e);
                getLinkableGroupsResponse = new OARMResponse<OARMGroup[]>(context, getMessage(Message.SYSTEM_ERROR));
            }

        }
        else
        {
            logger.error("getLinkableGroups(OARMClientContext, policyId<Long>) " +
                         "PolicyRuleId cannot be null");
            getLinkableGroupsResponse = new OARMResponse<OARMGroup[]>(context, getMessage(Message.POLICY_ID_REQUIRED));
        }

        return getLinkableGroupsResponse;
    }

    // Returns the editable parameter values of one condition map within a policy rule map.
    // rulesDataMgr supplies the combos for the whole policy rule map, and only those whose
    // condition map id equals ruleConditionMapId are converted. No combos at all yields an empty
    // array. updateRuleParamValues uses this method's result as the set of values it may update.
    @Override
    public OARMResponse<OARMRuleParamValueCombo[]> getRuleParamValues(OARMClientContext context,
                                                                      Long policyRuleMapId,
                                                                      Long ruleConditionMapId)
    {
        String funcName = "getRuleParamValues(OARMClientContext, policyRuleMapId,ruleConditionMapId ) ";
        OARMResponse<OARMRuleParamValueCombo[]> ruleParamValueResponse = null;

        if (logger.isDebugEnabled())
        {
            logger.debug("getRuleParamValues(OARMClientContext, policyRuleMapId,ruleConditionMapId ) : Entering, policyRuleMapId=" + policyRuleMapId
                         + "ruleConditionMapId=" + ruleConditionMapId);
        }

        try
        {
            if ((policyRuleMapId != null) && (ruleConditionMapId != null))
            {
                // All combos for the policy rule map come from one call; filtering down to the
                // requested condition map happens in the loop.
                List<RuleParamValueCombo> ruleParamValueComboList = rulesDataMgr.getEditRuleParamValueComboList(policyRuleMapId);

                if ((ruleParamValueComboList != null) && (!ruleParamValueComboList.isEmpty()))
                {
                    List<OARMRuleParamValueCombo> ruleParamValueCustomList = new ArrayList<OARMRuleParamValueCombo>();
                    int count = 0;
                    for (RuleParamValueCombo ruleParamValueCombo : ruleParamValueComboList)
                    {
                        VRuleConditionMap ruleConditionMap = ruleParamValueCombo.getRuleConditionMap();
                        if(logger.isDebugEnabled())
                        {
                            logger.debug("Source ruleConditionMapId=" + ruleConditionMapId +
                                         "Target ruleConditionMapId =" + ((ruleConditionMap!=null)?ruleConditionMap.getMapId():"null" ));
                        }

                        // Combos without a condition map, or for another condition map, are
                        // skipped; Long.equals compares values, so distinct Long objects holding
                        // the same id still match.
                        if ((ruleConditionMap != null) &&
                            (ruleConditionMapId.equals(ruleConditionMap.getMapId())))
                        {
                            VRuleParam ruleParam = ruleParamValueCombo.getRuleParam();
                            VRuleParamValue ruleParamValue = ruleParamValueCombo.getRuleParamValue();
                            VRuleParamCustom ruleParamCustom = ruleParamValueCombo.getRuleParamCustom();
                            String displayValue = ruleParamValueCombo.getDisplayValue();
                            List selectList = ruleParamValueCombo.getSelectList();

                            if (logger.isDebugEnabled())
                            {
                                logger.debug("getRuleParamValues(OARMClientContext, policyRuleMapId," +
                                             "ruleConditionMapId ) " +
                                             "ruleParam=" + ruleParam +
                                             " ruleParamValue=" + ruleParamValue +
                                             " RuleConditionMap=" + ruleConditionMap +
                                             " RuleParamCustom=" + ruleParamCustom +
                                             " displayValue=" + displayValue +
                                             " selectList=" + selectList);
                            }

                            // A combo missing its parameter or its value sets an error response
                            // for that combo; the loop then goes on to the next combo.
                            if ((ruleParam == null) || (ruleParamValue == null))
                            {

                                if (ruleParam == null)
                                {
                                    logger.error("getRuleParamValues(OARMClientContext, policyRuleMapId," +
                                                 "ruleConditionMapId ) " +
                                                 "RuleParam object not found for policyRuleMapId=" +
                                                 policyRuleMapId);
                                    ruleParamValueResponse =
                                            new OARMResponse<OARMRuleParamValueCombo[]>(context, getMessage(Message.RULE_PARAM_NOT_FOUND));
                                }
                                else
                                {
                                    logger.error("getRuleParamValues(OARMClientContext, policyRuleMapId," +
                                                 "ruleConditionMapId ) " +
                                                 "RuleParamValue object not found for policyRuleMapId=" +
                                                 policyRuleMapId);
                                    ruleParamValueResponse =
                                            new OARMResponse<OARMRuleParamValueCombo[]>(context,
                                                                                        getMessage(Message.RULE_PARAM_VALUE_NOT_FOUND));
                                }
                            }
                            else
                            {
                                // Each part of the combo is converted by the helper; the display
                                // value and select list are copied over after construction.
                                OARMRuleParamValueCombo currOarmRuleParamValueCombo =
                                    new OARMRuleParamValueCombo(PolicyDataHelper.getInstance().getOARMRuleParam(ruleParam),
                                                                PolicyDataHelper.getInstance().getOARMRuleParamValue(ruleParamValue),
                                                                PolicyDataHelper.getInstance().getOARMRuleParamCustom(ruleParamCustom),
                                                                PolicyDataHelper.getInstance().getOARMRuleConditionMapUIBean(ruleConditionMap));
                                currOarmRuleParamValueCombo.setDisplayValue(displayValue);
                                currOarmRuleParamValueCombo.setSelectList(selectList);
                                ruleParamValueCustomList.add(currOarmRuleParamValueCombo);

                            }
                        }
                    }
                    // The collected combos keep the order in which rulesDataMgr returned them.
                    OARMRuleParamValueCombo[] ruleParamValueCustomArr =
                        ruleParamValueCustomList.toArray(new OARMRuleParamValueCombo[ruleParamValueCustomList.size()]);
                    ruleParamValueResponse = new OARMResponse<OARMRuleParamValueCombo[]>(ruleParamValueCustomArr, context);

                }
                else
                {
                    ruleParamValueResponse =
                            new OARMResponse<OARMRuleParamValueCombo[]>(new OARMRuleParamValueCombo[0], context);
                }
            }
            else
            {
                // Each missing id has its own message; policyRuleMapId is checked first, so two
                // nulls report only PROFILE_RULE_MAP_ID_REQUIRED.
                if (policyRuleMapId == null)
                {
                    logger.error("getRuleParamValues(OARMClientContext, policyRuleMapId,ruleConditionMapId ) " +
                                 "policyRuleMapId cannot be null");
                    ruleParamValueResponse =
                            new OARMResponse<OARMRuleParamValueCombo[]>(context,
                                                                        getMessage(Message.PROFILE_RULE_MAP_ID_REQUIRED));
                }
                else
                {
                    logger.error("getRuleParamValues(OARMClientContext, policyRuleMapId,ruleConditionMapId ) " +
                                 "ruleConditionMapId cannot be null");
                    ruleParamValueResponse =
                            new OARMResponse<OARMRuleParamValueCombo[]>(context,
                                                                        getMessage(Message.RULE_CONDITION_MAP_ID_REQUIRED));
                }
            }
        }

        catch (AlvotoDBException dbe)
        {
            logger.error("getRuleParamValues(OARMClientContext, policyRuleMapId,ruleConditionMapId ) , " +
                         "Encountered exception while getting Rule Param Values " +
                         "Exception message = [" + dbe.getMessage() + "]", dbe);
            ruleParamValueResponse = new OARMResponse<OARMRuleParamValueCombo[]>(context, getMessage(Message.DB_ERROR));

        }

        return ruleParamValueResponse;
    }

    /**
     * Search Rules
     */
    @Override
    public OARMQueryResponse<OARMRuleInstance[]> searchRules(OARMClientContext context, SearchRuleQuery query) {

        // Searches profile rule maps joined to their profile and rule. The same dbQuery carries
        // the join conditions and filters for both the count query and the list query; only the
        // query string, paging and ordering change between the two runs.
        String funcName = "searchRules(OARMClientContext, SearchRuleQuery) ";

        OARMQueryResponse<OARMRuleInstance[]> retValue = null;
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering, " + " context = [" + context + "], query = [" + query + "]");
        }

        try {

            String dbAliasProfile = "profile";
            String dbAliasProfileRuleMap = "profileRuleMap";
            String dbAliasRule = "rule";

            // Maps the DB bean names used by query attributes to the aliases of the FROM clause; a
            // filter on a VRule attribute, for example, is prefixed with rule.
            HashMap beanAliasMap = new HashMap();
            beanAliasMap.put("VProfile", dbAliasProfile);
            beanAliasMap.put("VProfileRuleMap", dbAliasProfileRuleMap);
            beanAliasMap.put("VRule", dbAliasRule);

            String fromClause = " from " + "VProfile" + " " + dbAliasProfile + ", " + "VProfileRuleMap" + " " + dbAliasProfileRuleMap + ", " + "VRule" + " " + dbAliasRule;
            String listQuery = "select " + dbAliasProfileRuleMap + fromClause;
            String countQuery = "select count(1) " + fromClause;

            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            // These two compares express the joins: a map row is matched to its profile and to its
            // rule by id, so results are rules linked to an existing policy.
            dbQuery.addCompareAttributes(dbAliasProfileRuleMap + ".profileId", 1, dbAliasProfile + ".profileId");
            dbQuery.addCompareAttributes(dbAliasProfileRuleMap + ".ruleId", 1, dbAliasRule + ".ruleId");

            List<OARMQueryExpression> searchFilters = query.getAttrList();
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ", Got " + searchFilters.size() + " search filters");
            }
            for (Iterator<OARMQueryExpression> searchFiltersIterator = searchFilters.iterator(); searchFiltersIterator.hasNext(); ) {
                OARMQueryExpression filter = searchFiltersIterator.next();
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName + ", filter = " + filter);
                }
                OARMQueryAttribute queryAttribute = filter.getAttribute();

                OARMQueryConverter.addCompare(dbQuery, (String) beanAliasMap.get(queryAttribute
                        .getDBBeanName()), filter);

            }

            // run the count query
            Integer rowCount = null;
            // The count runs before paging and ordering are set, so it counts every match, not
            // just one page.
            if (query.isCountRequired()) {
                dbQuery.setQueryString(countQuery);
                List retList = getDataAccessMgr().executeDBQuery(dbQuery);
                rowCount = getIntegerObjectCount(retList);
            }

            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ", query.getCountOnly() = " + query.getCountOnly());
            }
            // if not just a count query, run the list query
            if (!query.getCountOnly()) {
                // Paging is applied by the database query here: fromIndex is the first row to
                // return and pageSize the row limit.
                dbQuery.setQueryString(listQuery);
                dbQuery.setFromIndex(query.getFromIndex().intValue());
                dbQuery.setMaxRows(query.getPageSize().intValue());

                List<OARMQueryOrderByClause> orderByClauses = query.getOrderByClauses();
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName + ", orderByClauses = " + orderByClauses);
                }
                if (!orderByClauses.isEmpty()) {
                    //Sorting
                    String beanAlias = null;
                    // Each clause picks its alias from its bean name, and clauses are added in the
                    // order the request lists them.
                    for (OARMQueryOrderByClause orderByClause : orderByClauses) {
                        if (orderByClause.getOARMQueryAttribute().getDBBeanName().equals("VProfile")) {
                            beanAlias = dbAliasProfile;
                        } else if (orderByClause.getOARMQueryAttribute().getDBBeanName().equals("VProfileRuleMap")) {
                            beanAlias = dbAliasProfileRuleMap;
                        } else if (orderByClause.getOARMQueryAttribute().getDBBeanName().equals("VRule")) {
                            beanAlias = dbAliasRule;
                        }
                        String dbColumnName = beanAlias + "." + orderByClause.getOARMQueryAttribute().getDBColumnName();
                        if (orderByClause.isAscending()) {
                            dbQuery.addOrderByAsc(dbColumnName);
                        } else {
                            dbQuery.addOrderByDesc(dbColumnName);
                        }
                    }
                } else {
                    //Default Sorting
                    dbQuery.addOrderByDesc(dbAliasProfileRuleMap + ".createTime");
                }

                List<VProfileRuleMap> retList = getDataAccessMgr().executeDBQuery(dbQuery);
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName + ", retList = " + retList);
                }
                if (retList != null) {
                    OARMRuleInstance[] ruleInstances = new OARMRuleInstance[retList.size()];
                    OARMRuleInstance oarmRuleInstance = null;
                    int i = 0;
                    for (Iterator<VProfileRuleMap> it = retList.iterator(); it.hasNext(); ) {
                        VProfileRuleMap dbProfileRuleMapBean = it.next();
                        // Each map row is turned into a rule instance by loadOARMRuleInstance, one
                        // helper call per row of the page.
                        oarmRuleInstance = PolicyDataHelper.getInstance().loadOARMRuleInstance(dbProfileRuleMapBean);
                        ruleInstances[i] = oarmRuleInstance;
                        i++;
                    }

                    // The response echoes the request's paging values and, when a count was
                    // requested, the total number of matches.
                    retValue = new OARMQueryResponse<OARMRuleInstance[]>(ruleInstances, context);
                    retValue.setPageSize(query.getPageSize());
                    retValue.setFromIndex(query.getFromIndex());
                    if (rowCount != null) {
                        retValue.setResultCount(rowCount.longValue());
                        logger.debug(funcName + ", Result Count = [" + rowCount + "]");
                    }

                } else {
                    // A null list from the query becomes an empty array.
                    retValue = new OARMQueryResponse<OARMRuleInstance[]>(new OARMRuleInstance[0], context);
                    if (rowCount != null) {
                        retValue.setResultCount(rowCount.longValue());
                        logger.debug(funcName + ", Result Count = [" + rowCount + "]");
                    }

                }
            } else {
                // count only query
                retValue = new OARMQueryResponse<OARMRuleInstance[]>(null, context);
            }

        } catch (AlvotoDBException dbe) {
            rollBackTransaction(funcName);
            logger.error(funcName + ", Encountered exception while searching Rules. Exception message = [" + dbe.getMessage() + "]", dbe);
            retValue = new OARMQueryResponse<OARMRuleInstance[]>(context, getMessage(Message.DB_ERROR));
        } catch (Exception e) {
            rollBackTransaction(funcName);
            logger.error(funcName + ", Encountered exception while search Rules. Exception message = [" + e.getMessage() + "]", e);
            retValue = new OARMQueryResponse<OARMRuleInstance[]>(context, getMessage(Message.SYSTEM_ERROR));
        }
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Exiting, " + " Returning OARMQueryResponse = [" + retValue + "], context = [" + context + "], query = [" + query + "]");
        }

        return retValue;
    }

    /**
     * Gets list of rules in a policy.
     */
    @Override
    public OARMResponse<OARMRuleInstance[]> getRulesForPolicy(OARMClientContext context, Long policyId) {

        // Returns the rule instances of a policy: the profile is turned into a UI bean,
        // populateRuleList fills that bean's rule list, and the list is copied into an array in
        // the same order.
        String funcName = "getRulesForPolicy(OARMClientContext, Long) ";

        OARMResponse<OARMRuleInstance[]> retValue = null;

        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering," +
                    " policyId=" + policyId);
        }

        OARMPolicy oarmPolicy = null;
        VProfile dbProfileBean = null;
        OARMRuleInstance[] ruleInstances = null;

        try {
            if (policyId == null) {
                retValue = new OARMResponse<OARMRuleInstance[]>(context, getMessage(Message.POLICY_ID_REQUIRED));

            } else {
                dbProfileBean = ruleDataAccess.getVProfile(policyId);
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName + ", dbProfileBean = " + dbProfileBean);
                }
                if (dbProfileBean == null) {
                    retValue = new OARMResponse<OARMRuleInstance[]>(context, getMessage(Message.POLICY_NOT_FOUND, new String[]{policyId.toString()}));
                } else {

                    // The profile's UI bean is the container that populateRuleList fills.
                    oarmPolicy = PolicyDataHelper.getInstance().getOARMPolicyUIBean(dbProfileBean);

                    PolicyDataHelper.getInstance().populateRuleList(oarmPolicy);

                    if (logger.isDebugEnabled()) {
                        logger.debug(funcName + ", Found " + oarmPolicy.getOarmPolicyData().getRuleList().size() + " rules for policyId=" + policyId);
                    }

                    ruleInstances = new OARMRuleInstance[oarmPolicy.getOarmPolicyData().getRuleList().size()];
                    ruleInstances = (OARMRuleInstance[]) oarmPolicy.getOarmPolicyData().getRuleList().toArray(ruleInstances);

                    retValue = new OARMResponse<OARMRuleInstance[]>(ruleInstances, context);

                }            
            }
        } catch (AlvotoDBException dbe) {
            // Only AlvotoDBException is caught here, so any other runtime exception leaves this
            // method unhandled.
            rollBackTransaction(funcName);
            logger.error(funcName + ", Encountered exception while getting Policy data. Exception message = [" + dbe.getMessage() + "]", dbe);
            retValue = new OARMResponse<OARMRuleInstance[]>(context, getMessage(Message.DB_ERROR));
        }
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Exiting, " + " Returning OARMResponse = [" + retValue + "], context = [" + context + "], ruleInstances = [" + Arrays.toString(ruleInstances) +"]");
        }

        return retValue;

    }

    /**
     * get rule in policy.
     *
     * @return OARMResponse<OARMPolicyRule> The error messages include, rule id missing, rule not found etc.,
     */
    @Override
    public OARMResponse<OARMPolicyRule> getRuleInPolicy(OARMClientContext context, Long profileRuleMapId) {
        // Returns one rule of a policy, identified by its profile rule map id, paired with the
        // policy's UI bean. A missing map gives PROFILE_RULE_MAP_NOT_FOUND; a map whose profile id
        // is null or unknown gives PROFILE_OBJECT_NOT_FOUND. Nothing is written, and the catch
        // does not roll back.
        String funcName = "getRuleInPolicy(context,profileRuleMapId<Long>)";
        OARMResponse<OARMPolicyRule> policyRuleResponse = null;

        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering," +
                    " ruleId=" + profileRuleMapId);
        }
        try {
            if (profileRuleMapId == null) {
                policyRuleResponse = new OARMResponse<OARMPolicyRule>(context, getMessage(Message.RULE_ID_REQUIRED));
            } else {
                VProfileRuleMap vProfileRuleMap = ruleDataAccess.getVProfileRuleMap(profileRuleMapId);
                if (vProfileRuleMap != null) {
                    OARMRuleInstance oarmRuleInstance = PolicyDataHelper.getInstance().loadOARMRuleInstance(vProfileRuleMap);

                    if (logger.isDebugEnabled()) {
                        logger.debug(funcName + "profileId Id = " + vProfileRuleMap.getProfileId());
                    }

                    VProfile profile = (null != vProfileRuleMap.getProfileId()) ? ruleDataAccess.getVProfile(vProfileRuleMap.getProfileId()) : null;
                    if (null != profile) {
                        OARMPolicy oarmPolicy = PolicyDataHelper.getInstance().getOARMPolicyUIBean(profile);

                        // The pair combines the policy's UI bean with the rule instance loaded
                        // from the map.
                        OARMPolicyRule policyRule = new OARMPolicyRule(oarmPolicy, oarmRuleInstance);
                        if (logger.isDebugEnabled()) {
                            logger.debug("Policy Name:" + oarmPolicy.getPolicyName()
                                    + " Rule Name :" + ((null != oarmRuleInstance.getRule()) ? oarmRuleInstance.getRule().getRuleName() : "null"));
                        }
                        policyRuleResponse = new OARMResponse<OARMPolicyRule>(policyRule, context);

                    } else {
                        logger.error(funcName + "Cannot find profile object"
                                + "vProfileRuleMap.getProfileId()" + vProfileRuleMap.getProfileId()
                                + "vProfileRuleMap.getRuleId()" + vProfileRuleMap.getRuleId());

                        policyRuleResponse = new OARMResponse<OARMPolicyRule>(context, getMessage(Message.PROFILE_OBJECT_NOT_FOUND));
                    }
                } else {
                    logger.error(funcName + "Cannot find profileRuleMap for the given profileRuleMapId " + profileRuleMapId);
                    policyRuleResponse = new OARMResponse<OARMPolicyRule>(context, getMessage(Message.PROFILE_RULE_MAP_NOT_FOUND));
                }


            }
        } catch (AlvotoDBException dbe) {
            logger.error(funcName + ", Encountered exception while getting Policy data. Exception message = [" + dbe.getMessage() + "]", dbe);
            policyRuleResponse = new OARMResponse<OARMPolicyRule>(context, getMessage(Message.DB_ERROR));

        }
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Exiting, " + " Returning OARMResponse = [" + policyRuleResponse + "], context = [" + context + "], profileRuleMapId = [" + profileRuleMapId + "]");
        }
        return policyRuleResponse;
    } //end of getRuleInPolicy

    /**
     * Get RuleCondition for the given rule in a policy
     */
    @Override
    public OARMResponse<OARMRuleCondition[]> getRuleCondition(OARMClientContext context, Long profileRuleMapId) {
        // Returns the conditions attached to the rule behind a profile rule map, in the order
        // given by the helper's condition-map comparator. The rule instance's list is sorted in
        // place, then each map's condition is read and converted; each entry also records its map
        // id.
        String funcName = "getRuleCondition(context,profileRuleMapId<Long>)";
        OARMResponse<OARMRuleCondition[]> ruleConditionResponse = null;

        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering," +
                    " ruleId=" + profileRuleMapId);
        }
        try {
            if (profileRuleMapId == null) {
                ruleConditionResponse = new OARMResponse<OARMRuleCondition[]>(context, getMessage(Message.RULE_ID_REQUIRED));
            } else {
                VProfileRuleMap vProfileRuleMap = ruleDataAccess.getVProfileRuleMap(profileRuleMapId);
                if (vProfileRuleMap != null) {
                    OARMRuleInstance oarmRuleInstance = PolicyDataHelper.getInstance().loadOARMRuleInstance(vProfileRuleMap);
                    if (null != oarmRuleInstance) {
                        List<OARMRuleConditionMap> conditionsMap = oarmRuleInstance.getRuleConditions();
                        if (null != conditionsMap && !conditionsMap.isEmpty()) {
                            PolicyDataHelper.getInstance();
                            // Sorting changes the rule instance's own list, and the array is
                            // filled in that sorted order.
                            Collections.sort(conditionsMap, PolicyDataHelper.getRuleConditionMapComparator(true));
                            int cdncount = 0;
                            OARMRuleCondition[] ruleConditionArr = new OARMRuleCondition[conditionsMap.size()];
                            for (OARMRuleConditionMap ruleConditionMap : conditionsMap) {
                                // getARMCondition returns null for a missing condition, so such an
                                // entry carries a null condition rather than failing the call.
                                VRuleCondition ruleCondition = ruleDataAccess.getVRuleCondition(ruleConditionMap.getConditionId());
                                OARMCondition oarmCondition = getARMCondition(ruleCondition);
                                OARMRuleCondition oarmRuleCondition = new OARMRuleCondition(oarmRuleInstance, oarmCondition, ruleConditionMap.getMapId());
                                ruleConditionArr[cdncount++] = oarmRuleCondition;
                            }
                            ruleConditionResponse = new OARMResponse<OARMRuleCondition[]>(ruleConditionArr, context);
                        }
                    } else {

                        logger.error(funcName + "Cannot find rule Instance for the given profileRuleMap "
                                + "vProfileRuleMap.getProfileId()" + vProfileRuleMap.getProfileId()
                                + "vProfileRuleMap.getRuleId()" + vProfileRuleMap.getRuleId());
                        ruleConditionResponse = new OARMResponse<OARMRuleCondition[]>(context, getMessage(Message.RULE_FOR_MAP_NOT_FOUND));
                    }
                } else {
                    logger.error(funcName + "Cannot find profileRuleMap for the given profileRuleMapId " + profileRuleMapId);
                    ruleConditionResponse = new OARMResponse<OARMRuleCondition[]>(context, getMessage(Message.PROFILE_RULE_MAP_NOT_FOUND));
                }


            }
        } catch (AlvotoDBException dbe) {
            logger.error(funcName + ", Encountered exception while getting Policy data. Exception message = [" + dbe.getMessage() + "]", dbe);
            ruleConditionResponse = new OARMResponse<OARMRuleCondition[]>(context, getMessage(Message.DB_ERROR));
        }
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Exiting, " + " Returning OARMResponse = [" + ruleConditionResponse + "], context = [" + context + "], profileRuleMapId = [" + profileRuleMapId + "]");
        }
        return ruleConditionResponse;
    }

	/* (non-Javadoc)
	 * 
	 * @see oracle.oaam.server.admin.intf.PolicyManager#linkPolicyToGroup(
	 *      OARMClientContext, java.lang.Long, java.lang.Long, java.lang.String)
	 *      This API links a given GroupId to a PolicyId. If already linked,
	 *      returns true with a warning.
	 */
	@Override
	@AuditInfo(event = AuditEvent.LinkPolicyToGroup, inputMappings = {
			@AuditAttributeToParameterMapping(attributeName = EventAttribute.PolicyId, parameterValueDescriptor = "policyId", parameterIndex = 1),
			@AuditAttributeToParameterMapping(attributeName = EventAttribute.GroupId, parameterValueDescriptor = "groupId", parameterIndex = 2),
			@AuditAttributeToParameterMapping(attributeName = EventAttribute.ActionNotes, parameterValueDescriptor = "notes", parameterIndex = 3)}, outputMappings = {})
	public OARMResponse<Boolean> linkPolicyToGroup(OARMClientContext context, Long policyId, Long groupId, String notes) {

		// Links a group (value list) to a policy. The existing-link query picks one of three
		// outcomes: an active link answers success with a warning, an inactive link is reactivated
		// in place, and no link creates one through addListsToProfileList.
		String funcName = "linkPolicyToGroup(OARMClientContext, policyId<Long>, groupId<Long>) ";
		OARMResponse<Boolean> linkPolicyToGroupResponse = null;

		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ": Entering, policyId=" + policyId + "groupId=" + groupId);
		}
		try {
			// A null policy id is reported before a null group id, so only one of the two messages
			// is returned.
			if (policyId == null || groupId == null) {
				if (policyId == null) {
					logger.error(funcName + "PolicyId cannot be null");
					linkPolicyToGroupResponse = new OARMResponse<Boolean>(context, getMessage(OARMConstants.Message.POLICY_ID_REQUIRED));
				} else {
					logger.error(funcName + "GroupId cannot be null");
					linkPolicyToGroupResponse = new OARMResponse<Boolean>(context, getMessage(OARMConstants.Message.GROUP_ID_REQUIRED));
				}
			} else {
				boolean linkAlreadyExists = false;

				// check for mapping exists or not. If mapping exists with inactive status, then 
				// set the mapping to active status and return.
				String queryStr = "select profileListMap from VProfileListMap profileListMap";
				// The query matches on both the policy id and the group (list) id.
				AlvotoDBQuery dbQuery = new AlvotoDBQuery();
				dbQuery.setQueryString(queryStr);
				dbQuery.addCompare("profileListMap.profileId", 1, policyId);
				dbQuery.addCompare("profileListMap.listId", 1, groupId);
				List retList = getDataAccessMgr().executeDBQuery(dbQuery);
				if (retList != null && retList.size() > 0) {
					// Only the first matching row is examined; the query sets no ordering.
					VProfileListMap profileListMap = (VProfileListMap) retList.get(0);
					if (1 == profileListMap.getStatus()) {
						// Mapping exists between group and policy with active status.
						linkAlreadyExists = true;
					} else {
						// Check for not null notes. If group and policy mapping exist with inactive status.
						// set the mapping status to 'Active' .
						if (notes != null)
							profileListMap.setNotes(notes);
						// Reactivation keeps the stored notes when notes is null, so passing null
						// does not clear them.
						profileListMap.setStatus(1);
						profileListMap = ruleDataAccess.setVProfileListMap(profileListMap);
					}
				} else {
					/*
					 * Link a group to a policy
					 */
					List<Long> linkGroupList = new ArrayList<Long>();
					linkGroupList.add(groupId);

					// The data-access call takes a list of group ids with the notes; here the list
					// holds only groupId.
					ruleDataAccess.addListsToProfileList(policyId, linkGroupList, notes);
				}

				linkPolicyToGroupResponse = new OARMResponse<Boolean>(Boolean.TRUE, context);
				// If group and policy were already mapped with 'Active' status,
				// return true with a warning.
				if (linkAlreadyExists) {
					// The response value stays TRUE; only its status and message change.
					linkPolicyToGroupResponse.setResponseStatus(OARMResponse.Status.WARNING);
					linkPolicyToGroupResponse.setMessage(getMessage(OARMConstants.Message.GROUP_LINK_EXISTS_ALREADY));
				}				
			}

		} catch (AlvotoDBException dbe) {
			rollBackTransaction(funcName);
			logger.error(funcName + ", Encountered exception while unlinking group to a policy"
					+ " Exception message = [" + dbe.getMessage() + "]", dbe);
			linkPolicyToGroupResponse = new OARMResponse<Boolean>(context, getMessage(OARMConstants.Message.DB_ERROR));
		} catch (Exception e) {
			rollBackTransaction(funcName);
			logger.error(funcName + ", Encountered exception while unlinking group to a policy"
					+ " Exception message = [" + e.getMessage() + "]", e);
			linkPolicyToGroupResponse = new OARMResponse<Boolean>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
		}	

		return linkPolicyToGroupResponse;
	}

	/* (non-Javadoc)
	 * 
	 * @see oracle.oaam.server.admin.intf.PolicyManager#
	 * searchConditions(OARMClientContext, SearchConditionQuery) Returns an
	 * array of OARMCondition matching the SearchConditionQuery. If an error
	 * occurs, returns an error response.
	 */
	@Override
	public OARMQueryResponse<OARMCondition[]> searchConditions(OARMClientContext context, SearchConditionQuery query) {

		// Searches rule conditions. Filters on name and description are not sent to the database
		// but matched in memory by filterOnNameRBKey, so the list query runs without database
		// paging; in-memory filters and optional in-memory sorting follow, and the page is cut
		// from the filtered list.
		OARMQueryResponse<OARMCondition[]> queryResponse = null;
		String funcName = "searchCondition(context,SearchConditionQuery)";
		try {
			if (logger.isDebugEnabled()) {
				logger.debug(funcName + "Entering query=" + query);
			}

			String countQueryStr;
			String listQueryStr;
			AlvotoDBQuery dbQuery;
			String dbAlias;
			String rbKeyTableAlias = null;
			dbQuery = new AlvotoDBQuery();

			if (query.hasGlobalizationAttrs()) {
				// Finds out the Table Alias for RB Table using any globalizable attribute from the Query Object
				rbKeyTableAlias = ((OARMQueryExpression)query.getGlobalizableAttrList().get(0)).getAttribute().getVbConfigRBTableAlias();
			}			
			// The count and list strings share the vCondition alias that
			// buildSearchConditionsQuery uses for its conditions.
			countQueryStr = "select count(vCondition) from VRuleCondition " + "vCondition";
			listQueryStr = "select vCondition from VRuleCondition " + "vCondition";
			dbAlias = "vCondition";

			/* Build the Query Conditions and add it to the DBQuery */
			buildSearchConditionsQuery(dbQuery, query, dbAlias, context.getInvocationContext().getLocale());

			Integer rowCount = null;
			// Counting runs on the database before the in-memory name and description filters, so
			// this count can be larger than the filtered list.
			if (query.isCountRequired()) {
				dbQuery.setQueryString(countQueryStr);

				List countList = getDataAccessMgr().executeDBQuery(dbQuery);
				if (countList != null && (!countList.isEmpty())) {
					// The count arrives as the first element and is read through Number, so any
					// numeric type the query returns works; an empty result counts as 0.
					rowCount = new Integer(((Number) countList.get(0)).intValue());
				} else {
					rowCount = 0;
				}
			}
			
			boolean conditionIdSort = false;

			if (!query.getCountOnly()) {
				
				// The list query reuses dbQuery with the conditions used for counting and adds
				// ordering; no database paging is set for it.
				dbQuery.setQueryString(listQueryStr);
				
				if (!query.hasGlobalizationAttrs()) {
				}
				
				List<OARMQueryOrderByClause> orderByClauses = query.getOrderByClauses();

				if (orderByClauses != null && !orderByClauses.isEmpty()) {					
					for (OARMQueryOrderByClause orderByClause : orderByClauses) {
						
						// Cannot sort on derived column
						if (orderByClause.getOARMQueryAttribute().isDerived()) {
							logger.warn(funcName + "Order by not supported for derived columns, hence skipping the orderByClause [ " + orderByClause + "]");
							continue;
						}

						// Attribute equality marks an explicit sort on condition id, which
						// suppresses the extra id ordering added below.
						if (orderByClause.getOARMQueryAttribute().equals(SearchConditionQuery.CONDITION_ID)){
							conditionIdSort = true;
						}												
						
						String dbColName = dbAlias + "." + orderByClause.getOARMQueryAttribute().getDBColumnName();

						if (logger.isDebugEnabled())
							logger.debug(funcName + "order by column name" + dbColName);

						if (orderByClause.isAscending())
							dbQuery.addOrderByAsc(dbColName);
						else
							dbQuery.addOrderByDesc(dbColName);
					}
					
				} else {
					// Without requested ordering, rows sort by condition type.
					dbQuery.addOrderByAsc("vCondition.conditionType");
				}
				
				// Condition id is appended as the last sort key unless the request already sorts
				// on it, acting as a final tie-breaker.
				if (!conditionIdSort){
					dbQuery.addOrderByAsc(dbAlias + "." + SearchConditionQuery.CONDITION_ID.getDBColumnName());						
				}

				// The whole unpaged match list is loaded here.
				List<VRuleCondition> retList = getDataAccessMgr().executeDBQuery(dbQuery);

				// Name and then description filters narrow the database result; each returns the
				// list unchanged when the query holds no value for its attribute.
				retList = filterOnNameRBKey(retList, query, SearchConditionQuery.CONDITION_NAME, "getConditionNameRBKey", "getConditionName", context.getInvocationContext().getLocale());

				retList = filterOnNameRBKey(retList, query, SearchConditionQuery.CONDITION_DESC, "getDescriptionRBKey", "getDescription", context.getInvocationContext().getLocale());

				if (query.hasG11AttrInOrderBy()) {
					// In-memory sorting applies when a globalized attribute is among the order-by
					// clauses; it runs after filtering and before paging, so the page is cut from
					// the sorted, filtered list.
					retList = PolicyDataHelper.getInstance().sortOnAttributes(query, context.getInvocationContext().getLocale(), retList, "getPKId");
				}

				// When globalization attributes are present, rows are filtered in memory on
				// resource-bundle text, so the database count no longer matches. The total is then
				// the size of the filtered list. Otherwise rowCount is used when isCountRequired
				// was set, and the list size when it was not.
				long responseSize = (query.hasGlobalizationAttrs() || rowCount == null) ? (retList == null ? 0 : retList.size()) : rowCount.longValue();
				if (retList != null && !retList.isEmpty()) {
					
					// Page the filtered list in memory
					int from = (query.getFromIndex() == null) ? 0 : ((query.getFromIndex() <= 0) ? 0 : query.getFromIndex().intValue());
					int to = from + ((query.getPageSize() == null) ? 0 : ((query.getPageSize().intValue() <= 0) ? 0: query.getPageSize().intValue()));
					if (to < from) { 
						to = from;	
					}
					if (to > retList.size()) {
						to = retList.size();
					}
					if (from > to) {
						from = to;
					}
					
					retList = retList.subList(from, to);
					OARMCondition[] ruleConditionArr = loadARMRuleCondition(retList);

					// The response carries the total computed above, not the page length, together
					// with the request's fromIndex and pageSize.
					queryResponse = new OARMQueryResponse<OARMCondition[]>(ruleConditionArr, context, responseSize, query.getFromIndex(), query.getPageSize());
				} else {
					// An empty filtered list reports a result count of 0 even when the database
					// count was larger.
					queryResponse = new OARMQueryResponse<OARMCondition[]>(new OARMCondition[0], context);
					queryResponse.setResultCount(new Long(0));
					queryResponse.setFromIndex(query.getFromIndex());
					queryResponse.setPageSize(query.getPageSize());
				}

			} else {
				queryResponse = new OARMQueryResponse<OARMCondition[]>(null, context);
				queryResponse.setResultCount(new Long(rowCount.intValue()));
				logger.debug("Result Count = [" + rowCount + "]");				
			}

		} catch (AlvotoDBException dbe) {
			logger.error(funcName + "Encountered db exception", dbe);
			queryResponse = new OARMQueryResponse<OARMCondition[]>(context, getMessage(OARMConstants.Message.DB_ERROR));
			queryResponse.setResultCount(new Long(0));
		} catch (Exception ex) {
			// Failures reply with a result count of 0 alongside the error message.
			logger.error(funcName + "Encountered exception", ex);
			queryResponse = new OARMQueryResponse<OARMCondition[]>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
			queryResponse.setResultCount(new Long(0));
		}

		return queryResponse;
	}

	/*
	 * (non-Javadoc) @see
	 * oracle.oaam.server.admin.intf.PolicyManager#searchPolicies(
	 * OARMClientContext, SearchPolicyQuery) Returns an OARMPolicy[]
	 * matching the SearchPolicyQuery. If an error occurs, returns an error
	 * response.
	 */
	@Override
	public OARMQueryResponse<OARMPolicy[]> searchPolicies(OARMClientContext context, SearchPolicyQuery query) {
		// Searches policies, joined to their group links when an application id filter is present.
		// Name filters use resource-bundle aware search clauses, run-mode filters expand into an
		// OR of conditions, and ordering on name or description moves paging from the database
		// into memory.
		String funcName = "searchPolicies" + " " + context.getInvocationContext().getInvocationId();
		OARMQueryResponse<OARMPolicy[]> retValue = null;

		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ": Entering");
		}

		try {
			boolean addListId = false;

			// distinct keeps a policy from repeating when the join to profileListMap matches
			// several of its links.
			String listQuery = "select distinct profile from VProfile profile";
			String countQuery = "select count(distinct profile.profileId) from VProfile profile";
			
			AlvotoDBQuery dbQuery = new AlvotoDBQuery();
			String dbAlias = "profile";

			// Filters are applied in request order; each adds its conditions to the same dbQuery
			// used later for counting and listing.
			List<OARMQueryExpression> searchFilters = query.getAttrList();

			if (logger.isDebugEnabled()) {
				logger.debug(funcName + ", Got " + searchFilters.size() + " search filters");
			}

			Iterator<OARMQueryExpression> searchFiltersIterator = searchFilters.iterator();
			while (searchFiltersIterator.hasNext()) {
				OARMQueryExpression filter = searchFiltersIterator.next();
				if (logger.isDebugEnabled()) {
					logger.debug(funcName + ", filter = " + filter);
				}
				OARMQueryAttribute queryAttribute = filter.getAttribute();
				// Name search goes through addRBKeySearchClause with the profileName column and
				// its RB key column.
				if (filter.getAttribute().equals(SearchPolicyQuery.POLICY_NAME)) {
					// Add RBKey search clause
					OARMQueryConverter.addRBKeySearchClause(dbQuery, filter, dbAlias, "profileName", "profileNameRBKey", getDataAccessMgr());
				} else if (queryAttribute.equals(SearchPolicyQuery.APPLICATION_ID)) {
					// The join to profileListMap is expressed as a compare here; addListId later
					// appends the table to both FROM clauses so the alias exists.
					dbQuery.addCompareAttributes("profile.profileId", 1, "profileListMap.profileId");
					OARMQueryConverter.addCompare(dbQuery, "profileListMap", filter);
					addListId = true;
				} else if (queryAttribute.equals(SearchPolicyQuery.POLICY_RUNMODE)
						&& filter.getAttrValue().getClass().getName().equals(Integer.class.getName())) {
					// Run-mode filtering applies only when the value is an Integer; other value
					// types fall to the plain compare in the last branch. The enum values for
					// allusers and linkedusers and the configured default are looked up per
					// filter.
					Integer allUsers = OARMEnumConstants.POLICY_RUNMODE_ENUM.getElementValue("allusers");
					Integer linkedUsers = OARMEnumConstants.POLICY_RUNMODE_ENUM.getElementValue("linkedusers");
					Integer defaultRunMode = OARMEnumConstants.POLICY_RUNMODE_ENUM.getElementValue(AlvotoConfig.get(
							"alvoto.arm.profile.runmode.defaultenum", "linkedusers"));

					Integer queryRunMode = (Integer) filter.getAttrValue();

					// The OR list starts with the direct compare on the requested run mode. An AND
					// group is OR-ed in when the requested mode is allusers, or else when the
					// configured default is linkedusers; otherwise the plain compare is the whole
					// filter. The group compares the run-mode column with 0, then with -99 and/or
					// the name column against the localized System text followed by %, depending
					// on the branch.
					AlvotoConditionList orList = new AlvotoConditionList(101);
					AlvotoConditionExpr orCondition = new AlvotoConditionExpr(101);
					orList.add(orCondition);
					orCondition.addCompare(dbAlias + "." + queryAttribute.getDBColumnName(), 1, filter.getAttrValue());
					if (queryRunMode.equals(allUsers)) {
						AlvotoConditionList andList = new AlvotoConditionList(100);

						AlvotoConditionExpr andCondition = new AlvotoConditionExpr(100);
						andList.add(andCondition);
						// add the clause list with AND
						andCondition.addCompare(dbAlias + "." + queryAttribute.getDBColumnName(), 8, Integer.valueOf(0));
						if (defaultRunMode.equals(allUsers)) {
							andCondition.addCompare(dbAlias + "." + queryAttribute.getDBColumnName(), 2,
									Integer.valueOf(-99));
						} else {
							andCondition.addCompare(dbAlias + "." + SearchPolicyQuery.POLICY_NAME.getDBColumnName(),
									3, AlvotoConfig.getLocalized("oaam.generic.system", "System")
											+ "%");
						}
						// add AND list
						orList.add(andList);
					} else if (defaultRunMode.equals(linkedUsers)) {

						AlvotoConditionList andList = new AlvotoConditionList(100);

						AlvotoConditionExpr andCondition = new AlvotoConditionExpr(100);
						andList.add(andCondition);
						// add the clause list with AND
						andCondition.addCompare(dbAlias + "." + queryAttribute.getDBColumnName(), 8, Integer.valueOf(0));
						andCondition.addCompare(dbAlias + "." + queryAttribute.getDBColumnName(), 2,
								Integer.valueOf(-99));
						andCondition.addCompare(dbAlias + "." + SearchPolicyQuery.POLICY_NAME.getDBColumnName(),
								4, AlvotoConfig.getLocalized("oaam.generic.system", "System") + "%");
						// add AND list
						orList.add(andList);
					}
					// The whole OR list is added to the query as one condition.
					dbQuery.addCondition(orList, 100);
				} else {
					// Other attributes compare directly on the profile alias.
					OARMQueryConverter.addCompare(dbQuery, dbAlias, filter);
				}
			}

			// The FROM clauses are extended after all filters are read, because any filter in the
			// list may be the one that needs the join.
			if (addListId) {
				listQuery += ", VProfileListMap profileListMap";
				countQuery += ", VProfileListMap profileListMap";
			}
			Integer rowCount = null;
			if (logger.isDebugEnabled()) {
				logger.debug(funcName + ", query.isCountRequired() = " + query.isCountRequired());
			}

			// The count query counts distinct profile ids, so a policy joined to several links is
			// counted once.
			if (query.isCountRequired()) {
				dbQuery.setQueryString(countQuery);

				List retList = getDataAccessMgr().executeDBQuery(dbQuery);
				rowCount = this.getIntegerObjectCount(retList);
				if (logger.isDebugEnabled()) {
					logger.debug(funcName + ", got the total rows =" + rowCount);
				}
			}

			if (logger.isDebugEnabled()) {
				logger.debug(funcName + ", query.getCountOnly() = " + query.getCountOnly());
			}

			boolean isGlobalSortPolicy = false;

			if (!query.getCountOnly()) {
				dbQuery.setQueryString(listQuery);

				List<OARMQueryOrderByClause> orderByClauses = query.getOrderByClauses();

				if (logger.isDebugEnabled()) {
					logger.debug(funcName + ", orderByClauses = " + orderByClauses);
				}

				if (!orderByClauses.isEmpty()) {
					for (OARMQueryOrderByClause orderByClause : orderByClauses) {
						String beanAlias = dbAlias;

						// Ordering by application id is dropped when no application filter added
						// the join, since the profileListMap alias would not exist.
						if (orderByClause.getOARMQueryAttribute().equals(SearchPolicyQuery.APPLICATION_ID)) {
							if (addListId) {
								beanAlias = "profileListMap";
							} else {
								continue;
							}
						} else if (orderByClause.getOARMQueryAttribute().equals(SearchPolicyQuery.POLICY_NAME)
								|| orderByClause.getOARMQueryAttribute().equals(SearchPolicyQuery.POLICY_DESCRIPTION)) {
							// Name and description are sorted in memory after the query
							isGlobalSortPolicy = true;
							continue;
						}
						String dbColumnName = beanAlias + "." + orderByClause.getOARMQueryAttribute().getDBColumnName();
						if (orderByClause.isAscending()) {
							dbQuery.addOrderByAsc(dbColumnName);
						} else {
							dbQuery.addOrderByDesc(dbColumnName);
						}

					}
				} else {
					dbQuery.addOrderByDesc("profile.createTime");
				}

				// With an in-memory sort the database returns every match unpaged, because a page
				// cut before sorting would hold the wrong rows.
				if (!isGlobalSortPolicy) {
					dbQuery.setFromIndex(query.getFromIndex().intValue());
					dbQuery.setMaxRows(query.getPageSize().intValue());
				}
				List<VProfile> retList = getDataAccessMgr().executeDBQuery(dbQuery);
				if (logger.isDebugEnabled()) {
					logger.debug(funcName + ", retList = " + retList);
				}

				if (isGlobalSortPolicy) {
					retList = PolicyDataHelper.getInstance().sortOnPolicyAttributes(query, context.getInvocationContext().getLocale(),
							retList, "getPKId");
				   
					// Worked example for the in-memory page: fromIndex 10, pageSize 10 and 15
					// sorted rows give toIndex 19, clamped to 14; the query's pageSize is
					// rewritten to 5, and that value is copied to the response below. The slice is
					// subList(10, 15).
					int toIndex = query.getPageSize().intValue() + query.getFromIndex().intValue() - 1;
					// Paging is skipped when fromIndex is above toIndex, which happens with a
					// page size of 0, or with an empty list. In that case the whole sorted
					// list is returned. A fromIndex beyond the list size gives an empty page.
					if (query.getFromIndex() <= toIndex && retList.size() > 0) {
						if (toIndex > retList.size() - 1) {
							toIndex = retList.size() - 1;
							query.setPageSize(Math.max(0, toIndex - query.getFromIndex() + 1));
						}
					    retList = retList.subList(Math.min(query.getFromIndex().intValue(), toIndex + 1), toIndex + 1);
					}
					
				} 

				if (retList != null) {

					if (rowCount == null) {
						// Without a count query, the result count falls back to the number of
						// policies returned, which after paging is the page length.
						rowCount = retList.size();
					}

					OARMPolicy[] oarmPolicy = new OARMPolicy[retList.size()];
					Iterator<VProfile> it = retList.iterator();
					VProfile dbProfileBean = null;
					OARMPolicy data = null;
					int i = 0;
					while (it.hasNext()) {
						dbProfileBean = it.next();

						// Each policy is loaded in full through loadPolicyData, one helper call
						// per returned profile.
						data = PolicyDataHelper.getInstance().loadPolicyData(dbProfileBean, null);

						oarmPolicy[i] = data;
						i++;
					}
					// pageSize here may be the value rewritten by the in-memory paging step above.
					retValue = new OARMQueryResponse<OARMPolicy[]>(oarmPolicy, context);
					retValue.setPageSize(query.getPageSize());
					retValue.setFromIndex(query.getFromIndex());

					if (rowCount != null) {

						retValue.setResultCount(rowCount.longValue());
						logger.debug(funcName + ", Result Count = [" + rowCount + "]");
					}
				} else {
					retValue = new OARMQueryResponse<OARMPolicy[]>(new OARMPolicy[0], context);
					if (rowCount != null) {
						retValue.setResultCount(rowCount.longValue());
					}
				}
			} else {
				// A count-only request returns a null object and the count when one was computed.
				retValue = new OARMQueryResponse<OARMPolicy[]>(null, context);
				if (rowCount != null) {
					retValue.setResultCount(rowCount == null ? 0 : rowCount.longValue());
					logger.debug(funcName + ", Result Count = [" + rowCount + "]");
				}
			}
		}

		catch (AlvotoDBException dbe) {
			rollBackTransaction(funcName);
			logger.error(funcName + ", Encountered exception while searching Policies." + " Exception message = ["
					+ dbe.getMessage() + "]", dbe);
			retValue = new OARMQueryResponse<OARMPolicy[]>(context, getMessage(OARMConstants.Message.DB_ERROR));
		} catch (Exception e) {
			rollBackTransaction(funcName);
			logger.error(funcName + ", Encountered exception while search Policies." + " Exception message = ["
					+ e.getMessage() + "]", e);
			retValue = new OARMQueryResponse<OARMPolicy[]>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
		}
		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ": Exiting, " + " Returning OARMQueryResponse = [" + retValue + "], context = ["
					+ context + "], query = [" + query + "]");
		}
        
		return retValue;
	}

    /**
     * This function unlinks Policy from groups.
     */
    @Override
    @AuditInfo(event = AuditEvent.UnLinkPolicyFromGroups, inputMappings = {
            @AuditAttributeToParameterMapping(attributeName = EventAttribute.PolicyId, parameterIndex = 1, parameterValueDescriptor = "policyId"),
            @AuditAttributeToParameterMapping(attributeName = EventAttribute.GroupIds, parameterIndex = 2, parameterValueDescriptor = "groupIds") }, outputMappings = {})
    public OARMResponse<Boolean> unlinkPolicyFromGroup(
            OARMClientContext context, Long policyId, List<Long> groupIds) {
        // Removes links between a policy and groups. The existing links are counted before the
        // delete, and the delete runs regardless; a count different from the number of ids gives
        // success with a SOME_GROUPS_NOT_LINKED warning. Example: ids [3, 4] with only 3 linked
        // count 1 against 2, so the warning is set. An empty id list is reported as
        // GROUP_ID_REQUIRED.
        String funcName = "unlinkPolicyFromGroup(OARMClientContext, policyId<Long>, groupIds<List<Long>>) ";
        OARMResponse<Boolean> unlinkPolicyToGroupResponse = null;
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering, "
                    + "policyId=" + policyId + "groupId=" + groupIds);
        }

        try {
            // A non-null policy id and a non-empty group list are required; a null and an empty
            // group list share the GROUP_ID_REQUIRED message.
            if (policyId != null && groupIds != null && !groupIds.isEmpty()) {
                boolean linkmatches = false;
                String queryStr = "select count(1) from VProfileListMap profileListMap";
                AlvotoDBQuery dbQuery = new AlvotoDBQuery();
                dbQuery.setQueryString(queryStr);
                dbQuery.addCompare("profileListMap.profileId",
                        1, policyId);
                dbQuery.addInList("profileListMap.listId",
                        11, groupIds);
                List retList = getDataAccessMgr().executeDBQuery(dbQuery);
                if (retList != null && retList.size() > 0) {
                    // The count is compared with the number of requested ids, so a repeated id, as
                    // in [3, 3] with one link, also leads to the warning.
                    Integer rowCount = getIntegerObjectCount(retList);
                    if (rowCount.intValue() == groupIds.size()) {
                        linkmatches = true;
                    }
                }

                 // The delete runs whether or not every link existed.
                 ruleDataAccess.deleteListsFromProfileList(policyId, groupIds);

                 unlinkPolicyToGroupResponse = new
                 OARMResponse<Boolean>(
                 Boolean.TRUE, context);
                 if (!linkmatches) {
                     unlinkPolicyToGroupResponse.setResponseStatus(OARMResponse.Status.WARNING);
                     unlinkPolicyToGroupResponse.setMessage(getMessage(Message.SOME_GROUPS_NOT_LINKED));
                 }

            } else if (policyId == null) {
                logger.error(funcName
                        + "PolicyId cannot be null");
                unlinkPolicyToGroupResponse = new OARMResponse<Boolean>(
                        context,
                        (getMessage(Message.POLICY_ID_REQUIRED)));
            } else {
                logger.error(funcName
                        + "GroupId cannot be null");
                unlinkPolicyToGroupResponse = new OARMResponse<Boolean>(
                        context,
                        (getMessage(Message.GROUP_ID_REQUIRED)));
            }
        } catch (AlvotoDBException dbe) {
            rollBackTransaction(funcName);
            logger
                    .error(
                            funcName
                                    + ", "
                                    + "Encountered exception while unlinking group to a policy Exception message = ["
                                    + dbe.getMessage() + "]", dbe);
            unlinkPolicyToGroupResponse = new OARMResponse<Boolean>(context,
                    (getMessage(Message.DB_ERROR)));
        } catch (Exception e) {
            rollBackTransaction(funcName);
            logger
                    .error(
                            funcName
                                    + ", "
                                    + "Encountered exception while unlinking group to a policy Exception message = ["
                                    + e.getMessage() + "]", e);
            unlinkPolicyToGroupResponse = new OARMResponse<Boolean>(context,
                    (getMessage(Message.SYSTEM_ERROR)));
        }
        
        return unlinkPolicyToGroupResponse;
    }

    @Override
    @AuditInfo(event=AuditEvent.UpdateOverRides, inputMappings ={
            @AuditAttributeToParameterMapping(attributeName = EventAttribute.PolicyId, parameterIndex = 1, parameterValueDescriptor = "policyId"),
            @AuditAttributeToParameterMapping(attributeName = EventAttribute.PolicyOverrideDetails , parameterIndex = 2, parameterValueDescriptor = "overrideRows"),
            @AuditAttributeToParameterMapping(attributeName = EventAttribute.PolicyOverrideIds , parameterIndex = 3, parameterValueDescriptor = "orderedOverRideIds")            
            
    }, outputMappings = {})
    public OARMResponse<OARMOverRideResult[]> updateOverRides(OARMClientContext context, Long policyId, OARMOverRideResult[] overrideRows, Long[] orderedOverRideIds) {

        // Updates override rows, their order, or both, for a policy. Row and column ids of the
        // stored rule score matrix are indexed so validateOverrideData can confirm every id in the
        // request belongs to this policy. Row updates run before the reorder, each only when
        // given, and the reloaded overrides must pass validateRuleSetResult or the transaction is
        // rolled back and the messages returned.
        String funcName = "updateOverRides(OARMClientContext, Long, OARMOverRideResult[], Long[])" + context.getInvocationContext().getInvocationId();
        OARMResponse<OARMOverRideResult[]> retValue = null;
        if (logger.isDebugEnabled())
            logger.debug(funcName + ": Entering, " +
                    " context = [" + context + "]" + ", policyId = [" + policyId + "]" + ", overrideRows = [" + Arrays.toString(overrideRows) + "]" + ", orderedOverRideIds = [" +
                    Arrays.toString(orderedOverRideIds) + "]");

        OARMOverRideResult[] oarmOverrides = null; 
        VProfile dbProfileBean = null;

        List<OARMMessage> msgList = null;
        
        HashMap<Long, VRuleSetRow> rowIdMap = new HashMap<Long, VRuleSetRow>();
        HashMap<Long, VRuleSetColumn> colIdMap = new HashMap<Long, VRuleSetColumn>();

        try {

            // A null policyId is answered before the matrix is read.
            if (policyId == null) {
                logger.error(funcName + "PolicyId cannot be null");
                retValue = new OARMResponse<OARMOverRideResult[]>(context, getMessage(Message.POLICY_ID_REQUIRED));
            }
            else{
                dbProfileBean = ruleDataAccess.getVProfile(policyId);
    
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName + ", dbProfileBean = " + dbProfileBean);
                }
    
                if (dbProfileBean == null) {
                    logger.error(funcName + ", Policy with policyId = " + policyId + " does not exist");
                    retValue = new OARMResponse<OARMOverRideResult[]>(context, (getMessage(Message.POLICY_NOT_FOUND, new String[] {
                        policyId.toString()
                    })));
                }
                else{
                
                    List ruleScoreList = rulesDataMgr.getRuleScoreMatrixForProfileFromDB(policyId);
    
                    for (int i = 0; i < ruleScoreList.size(); i++) {
                        RuleScoreRow ruleScoreRow = (RuleScoreRow)ruleScoreList.get(i);
    
                        VRuleSetRow ruleSetRow = ruleScoreRow.getRuleSetRow();
    
                        // Both maps are filled from the same matrix read: row ids key the override
                        // rows and column ids key the rule result columns of every row.
                        rowIdMap.put(ruleSetRow.getRowId(), ruleSetRow);
    
                        List ruleSetColumnList = ruleScoreRow.getRuleSetColumnList();
                        if (ruleSetColumnList != null && ruleSetColumnList.size() > 0) {
                            for (int j = 0; j < ruleSetColumnList.size(); j++) {
                                VRuleSetColumn ruleSetColumn = (VRuleSetColumn)ruleSetColumnList.get(j);
                                colIdMap.put(ruleSetColumn.getColumnId(), ruleSetColumn);
                            }
                        }
                    }
                    // Ordered ids, when given, must list exactly as many ids as the policy has
                    // rows, each belonging to the policy.
                    msgList = validateOverrideData(dbProfileBean, overrideRows, orderedOverRideIds, rowIdMap, colIdMap);
                    if (msgList.size() > 0) {
                        retValue = new OARMResponse<OARMOverRideResult[]>(context, msgList);
                    }
                }
            }

            if (retValue == null) {
                PolicyDataHelper policyDataHelper = PolicyDataHelper.getInstance();
                if (overrideRows != null) {
                    // The helper receives the rows together with both maps built from the stored
                    // matrix.
                    policyDataHelper.updateOverRides(overrideRows, rowIdMap, colIdMap);
                }

                if (orderedOverRideIds != null) {
                    // The reorder runs after the row updates, and only when orderedOverRideIds is
                    // given.
                    policyDataHelper.updateOverRideOrder(policyId, orderedOverRideIds);
                }
                
                oarmOverrides = policyDataHelper.getOverridesForPolicy(dbProfileBean);
                
                // The reloaded set is checked as a whole; any message rolls back the updates and
                // the reorder.
                msgList = policyDataHelper.validateRuleSetResult(oarmOverrides);
                
                if (msgList.size() > 0) {
                    retValue = new OARMResponse<OARMOverRideResult[]>(context, msgList);
                    rollBackTransaction(funcName);                    
                } else {
                    retValue = new OARMResponse<OARMOverRideResult[]>(oarmOverrides, context);
                }
            }
        }
        catch (AlvotoDBException dbe) {
            rollBackTransaction(funcName);
            logger.error(funcName + ", Encountered exception while creating the Rule data. Exception message = [" + dbe.getMessage() + "]", dbe);
            retValue = new OARMResponse<OARMOverRideResult[]>(context, (getMessage(Message.DB_ERROR)));
        }
        catch (Exception e) {
            rollBackTransaction(funcName);
            logger.error(funcName + ", Encountered exception while creating the Rule data. Exception message = [" + e.getMessage() + "]", e);
            retValue = new OARMResponse<OARMOverRideResult[]>(context, (getMessage(Message.SYSTEM_ERROR)));
        }

        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Exiting, " +
                    " Returning OARMResponse = [" +
                    retValue +
                    "], context = [" + context + "], oarmOverrides = [" + Arrays.toString(oarmOverrides) + "]");
        }

        return retValue;
    }

     @Override
     @AuditInfo(event = AuditEvent.UpdatePolicy, inputMappings = @AuditAttributeToParameterMapping(attributeName = EventAttribute.PolicyId, parameterIndex = 1, parameterValueDescriptor = "policy.policyId"), outputMappings = @AuditAttributeToOutputMapping(valueDescriptor = "output.object", attributeName = EventAttribute.PolicyDetails))
     public OARMResponse<OARMPolicy> updatePolicy(OARMClientContext context, OARMPolicy policy) {
        // Updates a stored policy from the request after checking existence, field validity and
        // name uniqueness. The stored global id is carried onto the new bean, and when the run
        // mode moves away from linkedusers all of the policy's group links are deleted before the
        // profile is saved.
        String funcName = "updatePolicy(OARMClientContext, OARMPolicy)";
        OARMResponse<OARMPolicy> retValue = null;
        if (logger.isDebugEnabled())
            logger.debug(funcName + ": Entering");

        OARMPolicy oarmPolicy = null;
        try {
            if (policy != null) {
                VProfile existingProfile = ruleDataAccess.getVProfile(policy.getPolicyId());
                if (existingProfile == null) {
                    logger.error(funcName + ", Policy with policyId = " + policy.getPolicyId() + " does not exist");
                    retValue = new OARMResponse<OARMPolicy>(context, (getMessage(Message.POLICY_NOT_FOUND, new String[] { policy.getPolicyId().toString() })));
                } else {
                    // Field checks run only for a policy that exists.
                    List<OARMMessage> msgList = this.validateData(policy);
                    if (msgList.size() > 0) {
                        retValue = new OARMResponse<OARMPolicy>(context, msgList);
                    } else {
                        // A name owned by the same policy id is allowed, so saving a policy under
                        // its current name does not trip the duplicate check.
                        VProfile dupNameProfile = ruleDataAccess.getVProfileByName(policy.getPolicyName());
                        if (dupNameProfile != null && !dupNameProfile.getProfileId().equals(policy.getPolicyId())) {
                            logger.error(funcName + ", Policy with name " + policy.getPolicyName() + " already exists");
                            retValue = new OARMResponse<OARMPolicy>(context, (getMessage(Message.DUPLICATE_PROFILE, new String[] { policy.getPolicyName() })));
                        } else {
                            VProfile profile = PolicyDataHelper.getInstance().getOARMPolicyDBBean(policy);
                            
                            //This is to preserve the previous globalid of the profile
                            profile.setGlobalId(existingProfile.getGlobalId());
                                                   
                           // isChangedFromLinkedUser is true only when the stored run mode is
                           // linkedusers and the new one differs. Link deletion happens before
                           // setVProfile, and an exception from either call reaches the catch that
                           // calls rollBackTransaction.
                           if (isChangedFromLinkedUser(profile, existingProfile)) {   
                                //The linked user changed, so all lists are unlinked from the profile.
                                List<Long> listIds = PolicyDataHelper.getInstance().getAllListIds(existingProfile.getProfileId());
                                if (listIds != null && !listIds.isEmpty()) {
                                    ruleDataAccess.deleteListsFromProfileList(existingProfile.getProfileId(), listIds);
                                }
                            }
                           
                            // setVProfile returns the saved bean; a null return is reported as
                            // SYSTEM_ERROR.
                            profile = ruleDataAccess.setVProfile(profile);

                            if (logger.isDebugEnabled())
                                logger.debug(funcName + ", profile = " + profile);

                            if (profile == null) {
                                logger.error(funcName + ", ruleDataAccess.setVProfile() returned NULL");
                                retValue = new OARMResponse<OARMPolicy>(context, getMessage(Message.SYSTEM_ERROR));
                            } else {

                                oarmPolicy = PolicyDataHelper.getInstance().getOARMPolicyUIBean(profile);
                                retValue = new OARMResponse<OARMPolicy>(oarmPolicy, context);
                            }
                        }
                    }
                }
            } else {
                // A null policy is answered with POLICY_NOT_FOUND without an argument.
                retValue = new OARMResponse<OARMPolicy>(context, getMessage(Message.POLICY_NOT_FOUND));
            }
        }
        catch (AlvotoDBException dbe) {
            rollBackTransaction(funcName);
            logger.error(funcName + ", Encountered exception while updating the Policy data. Exception message = [" + dbe.getMessage() + "]", dbe);
            retValue = new OARMResponse<OARMPolicy>(context, getMessage(Message.DB_ERROR));
        }
        catch (Exception e) {
            rollBackTransaction(funcName);
            logger.error(funcName + ", Encountered exception while updating the Policy data. Exception message = [" + e.getMessage() + "]", e);
            retValue = new OARMResponse<OARMPolicy>(context, getMessage(Message.SYSTEM_ERROR));
        }

        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Exiting, " + " Returning OARMResponse = [" + retValue + "], context = [" + context + "], oarmPolicy = [" + oarmPolicy + "]");
        }

        return retValue;
    }

    @Override
    @AuditInfo(event = AuditEvent.UpdateRuleInPolicy, inputMappings = {
            @AuditAttributeToParameterMapping(attributeName = EventAttribute.PolicyId, parameterIndex = 1, parameterValueDescriptor = "compRule.policyRuleMap.policyId"),
            @AuditAttributeToParameterMapping(attributeName = EventAttribute.RuleId, parameterIndex = 1, parameterValueDescriptor = "compRule.policyRuleMap.ruleId"),
            @AuditAttributeToParameterMapping(attributeName = EventAttribute.RuleName, parameterIndex = 1, parameterValueDescriptor = "compRule.policyRuleMap.mapName") }, outputMappings = @AuditAttributeToOutputMapping(valueDescriptor = "output.object", attributeName = EventAttribute.RuleDetails))
    public OARMResponse<OARMRuleInstance> updateRuleInPolicy(OARMClientContext context, OARMRuleInstance compRule) {
        // Updates a rule's link to its policy, meaning the map fields checked by
        // validatePolicyRuleMap, plus the rule's type. Profile id, rule id and global id are taken
        // from the stored map, not from the request, so the request cannot move the link to
        // another policy or rule.
        String funcName = "updateRuleInPolicy(OARMClientContext, OARMRuleInstance)" + context.getInvocationContext().getInvocationId();
        OARMResponse<OARMRuleInstance> retValue = null;
        if (logger.isDebugEnabled())
            logger.debug(funcName + ": Entering, " + " context = [" + context + "]" + ", compRule = [" + compRule + "]");

        OARMRuleInstance oarmRuleInstance = null;
        List<OARMMessage> msgList = null;
        try {

            Long policyRuleMapId = compRule.getPolicyRuleMap().getPolicyRuleMapId();
            // The stored map is found by the request's policy rule map id and must exist.
            VProfileRuleMap dbProfileRuleMap = ruleDataAccess.getVProfileRuleMap(policyRuleMapId);
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ", dbProfileRuleMap = " + dbProfileRuleMap);
            }

            if (dbProfileRuleMap == null) {
                logger.error(funcName + ", Profile Rule map with id = " + policyRuleMapId + " does not exist");
                retValue = new OARMResponse<OARMRuleInstance>(context, (getMessage(Message.PROFILE_RULE_MAP_DOES_NOT_EXIST, new String[] { policyRuleMapId.toString() })));
            } else {

                // The same field checks as rule creation apply.
                msgList = this.validatePolicyRuleMap(compRule.getPolicyRuleMap());

                if (msgList.size() > 0) {
                    retValue = new OARMResponse<OARMRuleInstance>(context, msgList);
                } else {

                    OARMPolicyRuleMap oarmPolicyRuleMap = compRule.getPolicyRuleMap();

                    VProfileRuleMap ruleMapObj = null;

                    if (logger.isDebugEnabled()) {
                        logger.debug(funcName + ", Getting profileRuleMap for mapName= [" + oarmPolicyRuleMap.getMapName() + "]");
                    }

                    // The duplicate-name check uses the stored map's policy, not the policy id in
                    // the request.
                    ruleMapObj = rulesDataMgr.getProfileRuleMapByName(dbProfileRuleMap.getProfileId(), oarmPolicyRuleMap.getMapName());

                    if (ruleMapObj != null && !ruleMapObj.getProfileRuleMapId().equals(oarmPolicyRuleMap.getPolicyRuleMapId())) {
                        logger.error(funcName + ", A rule with name " + oarmPolicyRuleMap.getMapName() + "already exists in this policy");
                        retValue = new OARMResponse<OARMRuleInstance>(context, (getMessage(Message.DUPLICATE_POLICY_RULE, new String[] { oarmPolicyRuleMap.getMapName() })));
                    } else {

                        // Reaching here means any map found by the name is this same map, since a
                        // different one was rejected above.
                        VProfileRuleMap profileRuleMap = PolicyDataHelper.getInstance().getOARMPolicyRuleMapDBBean(compRule.getPolicyRuleMap());

                        //Clears the RB key in mapNameRBKey when the stored map has none
                        if (ruleMapObj != null && ruleMapObj.getMapNameRBKey() == null) {
                            profileRuleMap.setMapNameRBKey(null);
                        }
                        
                        profileRuleMap.setProfileId(dbProfileRuleMap.getProfileId());
                        profileRuleMap.setRuleId(dbProfileRuleMap.getRuleId());
                        profileRuleMap.setGlobalId(dbProfileRuleMap.getGlobalId());
                        profileRuleMap = ruleDataAccess.setVProfileRuleMap(profileRuleMap);

                        // Only the rule type is copied from the request onto the stored rule;
                        // other rule fields keep their stored values.
                        VRule rule = ruleDataAccess.getVRule(dbProfileRuleMap.getRuleId());
                        rule.setRuleType(compRule.getRule().getRuleType());
                        rule = ruleDataAccess.setVRule(rule);

                        // The instance is reloaded from the saved map, so the response shows
                        // stored data rather than the request.
                        oarmRuleInstance = PolicyDataHelper.getInstance().loadOARMRuleInstance(profileRuleMap);

                        retValue = new OARMResponse<OARMRuleInstance>(oarmRuleInstance, context);
                    }
                }
            }
        }
        catch (AlvotoDBException dbe) {
            rollBackTransaction(funcName);
            logger.error(funcName + ", Encountered exception while updating the Rule data. Exception message = [" + dbe.getMessage() + "]", dbe);
            retValue = new OARMResponse<OARMRuleInstance>(context, (getMessage(Message.DB_ERROR)));
        }
        catch (Exception e) {
            rollBackTransaction(funcName);
            logger.error(funcName + ", Encountered exception while updating the Rule data. Exception message = [" + e.getMessage() + "]", e);
            retValue = new OARMResponse<OARMRuleInstance>(context, (getMessage(Message.SYSTEM_ERROR)));
        }

        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Exiting, " + " Returning OARMResponse = [" + retValue + "], context = [" + context + "], oarmRuleInstance = [" + oarmRuleInstance + "]");
        }

        return retValue;
    }

    @Override
    @AuditInfo(
            event = AuditEvent.UpdateRuleParamValuesInPolicy,
            inputMappings =
                    {
                            @AuditAttributeToParameterMapping(parameterIndex = 1, parameterValueDescriptor = "policyRuleMapId", attributeName = EventAttribute.PolicyRuleMapId),
                            @AuditAttributeToParameterMapping(parameterIndex = 2, parameterValueDescriptor = "ruleConditionMapId", attributeName = EventAttribute.RuleConditionMapId),
                            @AuditAttributeToParameterMapping(parameterIndex = 3, parameterValueDescriptor = "paramValues", attributeName = EventAttribute.RuleParamValueDetails)
                    },
            outputMappings =
                    {
                    
                    }
    )
    public OARMResponse<OARMRuleParamValueCombo[]> updateRuleParamValues(OARMClientContext context, Long policyRuleMapId, Long ruleConditionMapId, OARMRuleParamValue[] paramValues)
    {
        // Updates parameter values of one condition map. getRuleParamValues supplies the current
        // values; each new value must match one of them by parameter id, profile rule map id and
        // condition map id, and is written with the existing value's global id so the stored row
        // is updated. An empty array leaves the read response unchanged, so the current values are
        // returned.
        String funcName = "updateRuleParamValues(OARMClientContext, policyRuleMapId," +
                          "ruleConditionMapId,OARMRuleParamValue[] ) ";
        OARMResponse<OARMRuleParamValueCombo[]> ruleParamValueResponse = null;

        if(logger.isDebugEnabled())
            logger.debug("updateRuleParamValues(OARMClientContext, policyRuleMapId,ruleConditionMapId,OARMRuleParamValue[] ) : Entering, policyRuleMapId="+policyRuleMapId+
                    "ruleConditionMapId="+ruleConditionMapId);

        try
        {
            ruleParamValueResponse = getRuleParamValues(context, policyRuleMapId, ruleConditionMapId);
            // A failed lookup response is returned as it is, with only a log line added.
            if(ruleParamValueResponse.isSuccess())
            {
                List<OARMRuleParamValueCombo> responseRuleParamValueComboList = null;
                // These combos are the only values that can be updated; anything else fails with
                // RULE_PARAM_VALUE_NOT_FOUND.
                OARMRuleParamValueCombo[] oarmRuleParamValueComboArr = ruleParamValueResponse.getObject();
                // A null entry or an unmatched value stops the loop with a not-found response.
                // Values already written earlier in the loop are rolled back, and the error
                // response is returned.
                for (OARMRuleParamValue newParamValue : paramValues)
                {
                    // Check for null in the list of OARMRuleParamValues
                    if (newParamValue == null)
                    {
                        logger.error("updateRuleParamValues(OARMClientContext, policyRuleMapId,ruleConditionMapId,OARMRuleParamValue[] ) " +
                                "paramValues cannot be null :policyRuleMapId="+policyRuleMapId+
                                " ruleConditionMapId="+ruleConditionMapId);
                        rollBackTransaction(funcName);
                        responseRuleParamValueComboList = null;
                        ruleParamValueResponse = new OARMResponse(context, getMessage(OARMConstants.Message.RULE_PARAM_VALUE_NOT_FOUND));
                        break;
                    }

                    boolean found = false;
                    // All combos are scanned without stopping at a match, so a new value matching
                    // several combos is written for each of them.
                    for (OARMRuleParamValueCombo ruleParamValueCombo : oarmRuleParamValueComboArr)
                    {
                        OARMRuleParamValue existingParamValue = ruleParamValueCombo.getRuleParamValue();
                        // match the existing value on paramId, profileRuleMapId and rule condition map id
                        if (existingParamValue.getParamId().equals(newParamValue.getParamId()) &&
                           existingParamValue.getProfileRuleMapId().equals(newParamValue.getProfileRuleMapId()) &&
                           existingParamValue.getRuleConditionMapId().equals(newParamValue.getRuleConditionMapId()))
                        {
                            if(responseRuleParamValueComboList == null)
                            {
                                responseRuleParamValueComboList = new ArrayList<OARMRuleParamValueCombo>();
                            }
                            found = true;  
                            // getting the db rule param value based on the incoming value
                            VRuleParamValue vRuleParamValue = PolicyDataHelper.getInstance().getVRuleParamValue(newParamValue);
                            // setting the primary id for this bean same as the existing param
                            vRuleParamValue.setGlobalId(existingParamValue.getGlobalId());
                            // update the db rule param value based on the vRuleParamValue
                            vRuleParamValue = ruleDataAccess.setVRuleParamValue(vRuleParamValue);
                            // getting the actual new rule param value based on new bean
                            OARMRuleParamValueCombo newRuleParamValueCombo = new OARMRuleParamValueCombo(
                                    ruleParamValueCombo.getRuleParam(),
                                    PolicyDataHelper.getInstance().getOARMRuleParamValue(vRuleParamValue),
                                    ruleParamValueCombo.getRuleParamCustom(),
                                    ruleParamValueCombo.getRuleConditionMap());
                            // The response holds only the updated values, each combined with the
                            // parameter, custom data and condition map from the current combo.
                            responseRuleParamValueComboList.add(newRuleParamValueCombo);
                        }
                   }

                   if (!found)
                   {

                            logger.error("updateRuleParamValues(OARMClientContext, policyRuleMapId,ruleConditionMapId,OARMRuleParamValue[] ) " +
                                "Parameter value does not exist with paramId="+newParamValue.getParamId()+
                                "RuleConditionMapId = "+newParamValue.getRuleConditionMapId()+
                                "ProfileRuleMapId = "+newParamValue.getProfileRuleMapId());
                            rollBackTransaction(funcName);
                            responseRuleParamValueComboList = null;
                            ruleParamValueResponse = new OARMResponse(context, getMessage(OARMConstants.Message.RULE_PARAM_VALUE_NOT_FOUND));
                            break;
                    }
                }
                // The list is non-null only when no break occurred, so a partial update never
                // becomes the success response.
                if(responseRuleParamValueComboList != null && !responseRuleParamValueComboList.isEmpty())
                {
                    OARMRuleParamValueCombo[] responseRuleParamValueComboArr = responseRuleParamValueComboList.toArray(new OARMRuleParamValueCombo[responseRuleParamValueComboList.size()]);
                    ruleParamValueResponse = new OARMResponse(responseRuleParamValueComboArr, context);
                }
            } else
            {
                logger.error("updateRuleParamValues(OARMClientContext, policyRuleMapId,ruleConditionMapId,OARMRuleParamValue[] ) " +
                                "paramValues cannot be null :policyRuleMapId="+policyRuleMapId+
                                " ruleConditionMapId="+ruleConditionMapId);
            }
        } catch(AlvotoDBException dbe)
        {
            logger.error("updateRuleParamValues(OARMClientContext, policyRuleMapId,ruleConditionMapId,OARMRuleParamValue[] ) , " +
                        "Encountered exception while getting Rule Param Values Exception message = [" +
                        dbe.getMessage() + "]", dbe);
            ruleParamValueResponse = new OARMResponse(context, getMessage(OARMConstants.Message.DB_ERROR));
        }
        return ruleParamValueResponse;
    }

    @Override
    public OARMQueryResponse<OARMPolicyRule[]> searchPolicyRule(OARMClientContext context, SearchRuleQuery query)
    {
        // Searches policy-rule pairs: each result row is a profile rule map and its profile,
        // returned together as an OARMPolicyRule. Policy and rule names are searched through
        // resource-bundle aware clauses on their own tables; other attributes compare directly on
        // the alias of their bean.
        String funcName = "searchPolicyRule(OARMClientContext, SearchRuleQuery) ";

        OARMQueryResponse<OARMPolicyRule[]> retValue = null;
        if(logger.isDebugEnabled())
            logger.debug(funcName + ": Entering, " + " context = [" + context + "], query = [" + query + "]");

        try
        {
            String dbAliasProfile = "profile";
            String dbAliasProfileRuleMap = "profileRuleMap";
            String dbAliasRule = "rule";

            HashMap beanAliasMap = new HashMap();
            beanAliasMap.put("VProfile",dbAliasProfile);
            beanAliasMap.put("VProfileRuleMap",dbAliasProfileRuleMap);
            beanAliasMap.put("VRule",dbAliasRule);

            String fromClause = " from " + "VProfile " + dbAliasProfile + ", " +
                                "VProfileRuleMap " + dbAliasProfileRuleMap + ", " +
                                "VRule " + dbAliasRule ;

            // The select lists the map first and the profile second; the loop below reads objs[0]
            // and objs[1] in that order.
            String listQuery = "select " + dbAliasProfileRuleMap + ", " +
                        dbAliasProfile +
                        fromClause ;

            String countQuery = "select count(1) " + fromClause;

            AlvotoDBQuery dbQuery = new AlvotoDBQuery();

            // add the join filters
            dbQuery.addCompareAttributes(dbAliasProfileRuleMap + ".profileId", 1, dbAliasProfile + ".profileId");
            dbQuery.addCompareAttributes(dbAliasProfileRuleMap + ".ruleId", 1, dbAliasRule + ".ruleId");

            List<OARMQueryExpression> searchFilters = query.getAttrList();
            if(logger.isDebugEnabled())
                logger.debug(funcName + ", Got "+searchFilters.size() + " search filters");

            for (Iterator<OARMQueryExpression> searchFiltersIterator = searchFilters.iterator(); searchFiltersIterator.hasNext();)
            {
                OARMQueryExpression filter = searchFiltersIterator.next();
                if(logger.isDebugEnabled())
                    logger.debug(funcName +", filter = " +  filter);
                OARMQueryAttribute queryAttribute = filter.getAttribute();
                // Name attributes go through addRBKeySearchClause with their column and the RB key
                // column of their table.
                if(filter.getAttribute().equals(SearchRuleQuery.POLICY_NAME))
                {
                    OARMQueryConverter.addRBKeySearchClause(dbQuery, filter, dbAliasProfile, queryAttribute.getDBColumnName(), "profileNameRBKey", getDataAccessMgr());
                } else if(filter.getAttribute().equals(SearchRuleQuery.RULE_NAME))
                {
                    OARMQueryConverter.addRBKeySearchClause(dbQuery, filter, dbAliasProfileRuleMap, queryAttribute.getDBColumnName(), "mapNameRBKey", getDataAccessMgr());
                } else if(filter.getAttribute().equals(SearchRuleQuery.RULE_DESCRIPTION))
                {
                    // Description and all other attributes use a plain compare on the alias of
                    // their bean.
                    OARMQueryConverter.addCompare(dbQuery, (String)beanAliasMap.get(queryAttribute.getDBBeanName()), filter);
                } else
                {
                    OARMQueryConverter.addCompare(dbQuery, (String)beanAliasMap.get(queryAttribute.getDBBeanName()), filter);
                }
            }

            Integer rowCount = null;
            if (query.isCountRequired())
            {
                // if count is required then do it
                dbQuery.setQueryString(countQuery);
                List retList = getDataAccessMgr().executeDBQuery(dbQuery);
                rowCount = getIntegerObjectCount(retList);
                // A missing count becomes 0, so a requested count is set on the response in every
                // branch below.
                if (rowCount == null)
                    rowCount = 0; // change null to zero
            }
            if(logger.isDebugEnabled())
            {
                logger.debug(funcName + ", query.getCountOnly() = " + query.getCountOnly());
            }
            boolean isGlobalSortRules = false;
            // if count only clause is specified then do not perform the list query
            if (!query.getCountOnly())
            {
                dbQuery.setQueryString(listQuery);

                // add order by clause if specified
                List<OARMQueryOrderByClause> orderByClauses = query.getOrderByClauses();
                if(logger.isDebugEnabled())
                    logger.debug(funcName + ", orderByClauses = " + orderByClauses);
                if (!orderByClauses.isEmpty())
                {
                    String beanAlias = null;
                    for (OARMQueryOrderByClause orderByClause : orderByClauses)
                    {
                        // Clauses on policy or rule name are still added to the database ordering,
                        // and they also trigger the in-memory sort with paging in memory.
                        beanAlias = (String) beanAliasMap.get(orderByClause.getOARMQueryAttribute().getDBBeanName());
                        String dbColumnName = beanAlias + "." + orderByClause.getOARMQueryAttribute().getDBColumnName();
                        // Sort on Rules/Policy attributes should be done after retrieving
                        // the entire list
                        if(orderByClause.getOARMQueryAttribute().equals(SearchRuleQuery.POLICY_NAME) || 
                           orderByClause.getOARMQueryAttribute().equals(SearchRuleQuery.RULE_NAME))
                        {   
                            isGlobalSortRules = true;
                        }
                        if (orderByClause.isAscending())
                        {
                            dbQuery.addOrderByAsc(dbColumnName);
                        } else
                        {
                            dbQuery.addOrderByDesc(dbColumnName);
                        }
                    }

                } else
                {
                    dbQuery.addOrderByDesc(dbAliasProfileRuleMap + ".createTime");
                }

                // add paging related clauses
                if (!isGlobalSortRules)
                {
                    // Database paging is used only when no in-memory sort follows.
                    dbQuery.setFromIndex(query.getFromIndex().intValue());
                    dbQuery.setMaxRows(query.getPageSize().intValue());
                }

                List<Object[]> retList = getDataAccessMgr().executeDBQuery(dbQuery);
                if(logger.isDebugEnabled())
                    logger.debug(funcName + ", retList = " + retList);
                if(isGlobalSortRules)
                {
                    // sort the entire list
                    retList = PolicyDataHelper.getInstance().sortOnRuleAttributes(query, context.getInvocationContext().getLocale(), retList, "getPKId");
                    // only from index to end index should be returned
                    int toIndex = query.getPageSize().intValue() + query.getFromIndex().intValue() - 1;
                    // Paging after an in-memory sort is inclusive on both ends: fromIndex 10 with
                    // pageSize 10 gives toIndex 19, so subList(10, 20). If fromIndex is above
                    // toIndex, which happens with a page size of 0, no slice is taken and the
                    // whole sorted list is kept. A fromIndex past the end gives an empty page.
                    if ((query.getFromIndex() <= toIndex) && (retList != null) && (!retList.isEmpty()))
                    {
                        // Clamp example: 15 rows with fromIndex 20 and pageSize 10 give toIndex
                        // 29, clamped to 14; pageSize becomes max(0, 14 - 20 + 1) = 0 and the
                        // slice is subList(15, 15).
                        if(toIndex > retList.size()-1)
                        {
                            toIndex = retList.size()-1;
                            query.setPageSize(Math.max(0L, toIndex - query.getFromIndex() + 1L));
                        }
                        retList = retList.subList(Math.min(query.getFromIndex().intValue(), toIndex+1), toIndex+1);                
                    }    
                }
                if (retList != null)
                {
                    // Without a count request, the count becomes the number of rows returned after
                    // paging.
                    if (rowCount == null)
                        rowCount = retList.size();

                    OARMPolicyRule[] oarmPolicyRules = new OARMPolicyRule[retList.size()];
                    OARMRuleInstance oarmRuleInstance = null;
                    OARMPolicy oarmPolicy = null;
                    Iterator<Object[]> it = retList.iterator();
                    int i = 0;
                    PolicyDataHelper policyDataHelper = PolicyDataHelper.getInstance();
                    while (it.hasNext())
                    {
                       Object[] objs = it.next();
                       VProfileRuleMap dbProfileRuleMapBean = (VProfileRuleMap)objs[0];
                       // Each row is loaded into a rule instance, its profile into a policy UI
                       // bean, and the two are paired.
                       oarmRuleInstance = policyDataHelper.loadOARMRuleInstance(dbProfileRuleMapBean);
                       VProfile dbProfile = (VProfile)objs[1];
                       oarmPolicy = policyDataHelper.getOARMPolicyUIBean(dbProfile);
                       oarmPolicyRules[i] = new OARMPolicyRule(oarmPolicy, oarmRuleInstance);
                       i++;
                    }
                    retValue = new OARMQueryResponse(oarmPolicyRules, context);
                    retValue.setPageSize(query.getPageSize());
                    retValue.setFromIndex(query.getFromIndex());
                    if (rowCount != null)
                    {
                        retValue.setResultCount(rowCount.longValue());
                        logger.debug(funcName + ", Result Count = [" + rowCount + "]");
                    }
                } else
                {
                    retValue = new OARMQueryResponse(new OARMPolicyRule[0], context);
                    if (rowCount != null)
                    {
                        retValue.setResultCount(rowCount.longValue());
                        logger.debug(funcName + ", Result Count = [" + rowCount + "]");
                    }
                }
            } else // get the count only response
            {
                retValue = new OARMQueryResponse(null, context);
                if (rowCount != null)
                {
                    retValue.setResultCount(rowCount.longValue());
                    logger.debug(funcName + ", Result Count = [" + rowCount + "]");
                }
            }
        } catch (AlvotoDBException dbe)
        {
            rollBackTransaction(funcName);
            logger.error(funcName + ", Encountered exception while searching Rules. Exception message = ["
                    + dbe.getMessage() + "]", dbe);
            retValue = new OARMQueryResponse(context, getMessage(OARMConstants.Message.DB_ERROR));
        } catch (Exception e)
        {
            rollBackTransaction(funcName);
            logger.error(funcName + ", Encountered exception while search Rules. Exception message = ["
                    + e.getMessage() + "]", e);
            retValue = new OARMQueryResponse(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
        }
        if(logger.isDebugEnabled())
            logger.debug(funcName + ": Exiting, " + " Returning OARMQueryResponse = [" + retValue + "], context = ["
                + context + "], query = [" + query + "]");
        return retValue;
    }

    // Checks the fields every policy needs: non-empty name and description, and a checkpoint that
    // is one of the profile.type.enum values. Copying a policy uses only this check, so weight,
    // run mode and policy type of a copy request are not validated.
    private List<OARMMessage> validatePolicyDataMinimal(OARMPolicy policy)
    {
        String funcName = "validatePolicyDataMinimal(OARMPolicy)";
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering,  policy = [" + policy + "]");
        }
        List<OARMMessage> msgList = new ArrayList<OARMMessage>();
        if (StringUtil.isEmpty(policy.getPolicyName())) {
            logger.error(funcName + ", Policy name cannot be null");
            msgList.add(getMessage(OARMConstants.Message.MODEL_NAME_REQUIRED));
        }
        if (StringUtil.isEmpty(policy.getDescription())) {
            logger.error(funcName + ", Policy description cannot be null");
            msgList.add(getMessage(OARMConstants.Message.MODEL_DESCRIPTION_REQUIRED));
        }
        msgList.addAll(validateRunTime(policy.getCheckPoint()));
        return msgList;
    }

    // Accepts a runtime only if it equals one of the profile.type.enum element values; the
    // rejected value is echoed as the message argument.
    private List<OARMMessage> validateRunTime(int runtime)
    {
        String funcName = "validateRunTime(int)";
        List<OARMMessage> msgList = new ArrayList<OARMMessage>();
        int[] values = UserDefEnum.getAllElementValues("profile.type.enum");
        if (!isArrayHavingValue(values,runtime))
        {
            logger.error(funcName + ", The value" +runtime+" is not a valid value for checkpoint");
            msgList.add(getMessage(OARMConstants.Message.CHECKPOINT_INVALID,new String[]{runtime+""}));
        }
        return msgList;
    }

    // Runs the minimal checks and then weight, run mode and policy type, appending every problem
    // so callers get all of them in one response. Example with default bounds: weight 120 and an
    // unknown run mode yield MODEL_WEIGHT_OUT_OF_RANGE with arguments 0 and 100 plus
    // RUNMODE_INVALID.
    private List<OARMMessage> validateData(OARMPolicy policy)
    {
        String funcName = "validateData(OARMPolicy)";
        if (logger.isDebugEnabled())
        {
            logger.debug(funcName + ": Entering,  policy = [" + policy + "]");
        }
        List<OARMMessage> msgList = new ArrayList<OARMMessage>();
        msgList.addAll(validatePolicyDataMinimal(policy));
        int weight = policy.getWeight();
        if (weight < WEIGHT_MIN || weight > WEIGHT_MAX)
        {
            logger.error(funcName + ", Policy weight should be between " + WEIGHT_MIN+" and "+WEIGHT_MAX);
            msgList.add(getMessage(OARMConstants.Message.MODEL_WEIGHT_OUT_OF_RANGE,new String[]{WEIGHT_MIN+"",WEIGHT_MAX+""}));
        }
        // The run mode must be one of the alvoto.arm.profile.runmode.enum values, and the policy
        // type one of the policy.type.enum values.
        int[] values = UserDefEnum.getAllElementValues("alvoto.arm.profile.runmode.enum");
        if (!isArrayHavingValue(values,policy.getRunMode()))
        {
            logger.error(funcName + ", The value" +policy.getRunMode()+" is not a valid value for runmode");
            msgList.add(getMessage(OARMConstants.Message.RUNMODE_INVALID,new String[]{policy.getRunMode()+""}));
        }
        values = UserDefEnum.getAllElementValues("policy.type.enum");
        if (!isArrayHavingValue(values,policy.getPolicyType()))
        {
            logger.error(funcName + ", The value" +policy.getPolicyType()+" is not a valid value for policy type");
            msgList.add(getMessage(OARMConstants.Message.POLICYTYPE_INVALID,new String[]{policy.getPolicyType()+""}));
        }
        return msgList;
    }

	/**
	 * This method validates sanity of copying a Rule from one policy to other and
	 * returns a list of error message, if any, occurred.
	 * 
	 * This method returns an empty list if there is no error.
	 * 
	 * @param sourceRuleMap The rule map to be copied
	 * @param toPolicyId The id of the destination policy
	 * @return msgList List of error message Objects, if occurred validating the input data, 
	 * @throws Exception
	 */
	private List<OARMMessage> validateCopyRuleToPolicyData( OARMPolicyRuleMap sourceRuleMap , Long toPolicyId )throws Exception {

		String funcName = "validateCopyRuleToPolicyData(OARMPolicyRuleMap, Long)";

		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ": Entering,  sourceRuleMap = [" + sourceRuleMap+ "]," 
					+ " toPolicyId = [" + toPolicyId + "]");
		}
		List<OARMMessage> msgList = new ArrayList<OARMMessage>();
		 
		VProfile destProfile = null;
		Long policyRuleMapId = sourceRuleMap.getPolicyRuleMapId();
		
		// The source map is read from the database by the request's map id, so the stored map
		// decides which policy is the source.
		VProfileRuleMap dbProfileRuleMap = ruleDataAccess.getVProfileRuleMap(policyRuleMapId);
		if (logger.isDebugEnabled()) {
			logger.debug(funcName +", dbProfileRuleMap = " + dbProfileRuleMap );
		}
		if (dbProfileRuleMap == null) {
			logger.error(funcName +", Profile Rule map with id = " + policyRuleMapId + " does not exist" );
			msgList.add(getMessage(Message.PROFILE_RULE_MAP_DOES_NOT_EXIST, new String[] {policyRuleMapId.toString()} ));
		}

		// Each stage runs only while no message exists, so dbProfileRuleMap and destProfile are
		// known non-null by the time later stages dereference them.
		if (msgList.size() == 0 ) {
			destProfile = ruleDataAccess.getVProfile(toPolicyId);
			if (logger.isDebugEnabled()) {
				logger.debug(funcName +", destProfile = " + destProfile );
			}
			if (destProfile == null) {
				logger.error(funcName +", Policy with policyId = " + toPolicyId + " does not exist" );
				msgList.add(getMessage(Message.POLICY_NOT_FOUND, new String[] {toPolicyId.toString()} ));
			}
		}

		// A rule cannot be copied into the policy it already belongs to; the source policy is the
		// stored map's profile id.
		if (msgList.size() == 0 && toPolicyId.equals(dbProfileRuleMap.getProfileId())) {
			logger.error(funcName +", Destination policy cannot be same as source policy" );
			msgList.add(getMessage(Message.DEST_POLICY_SAMEAS_SRC));
		}
		if (msgList.size() == 0 )  {
			VProfileRuleMap ruleMapObj = null;
			if (logger.isDebugEnabled()) {
				logger.debug(funcName +", Getting profileRuleMap for mapName= [" + sourceRuleMap.getMapName() + "]" );
			}
			// Check for duplicate rule in destination policy
			ruleMapObj = rulesDataMgr.getProfileRuleMapByName(toPolicyId, sourceRuleMap.getMapName());
			// An existing map of the same name in the target policy blocks the copy.
			if (ruleMapObj != null) {
				logger.error(funcName +", A rule with name " + sourceRuleMap.getMapName() + "already exists in this policy" );
				msgList.add(getMessage(Message.DUPLICATE_POLICY_RULE, new String[] {sourceRuleMap.getMapName()}));
			}
		}
		
		//Make sure all the conditions of this rule are supported in the 
		// destination policy. 
		if (msgList.size() == 0 ) {
			// The helper's list replaces msgList rather than being appended to it; this is the
			// last stage, and msgList was empty at this point.
			msgList = PolicyDataHelper.getInstance().validateConditionTypeCompatibility(dbProfileRuleMap, destProfile);
		}
		return msgList;
	}

	// Linear membership test; an empty enum array makes every value invalid.
	private boolean isArrayHavingValue(int ar[], int val){
		for (int i = 0; i < ar.length; i++) {
			if(ar[i] == val) {
				return true;
			}
		}
		return false;
	}

	// Validates a policy rule map's fields, collecting every problem. Scores, device scores and
	// location scores have configurable inclusive bounds; a max-below-min message is added only
	// when both values are in range on their own, so an out-of-range value is not also reported as
	// misordered.
	private List<OARMMessage> validatePolicyRuleMap(OARMPolicyRuleMap oarmPolicyRuleMap) {
		String funcName =  "validatePolicyRuleMap(OARMPolicyRuleMap)";
		List<OARMMessage> msgList = new ArrayList<OARMMessage>();
		
		if(StringUtil.isEmpty(oarmPolicyRuleMap.getMapName())) {
			logger.error(funcName + ", Rule Name is required");
			msgList.add( getMessage(Message.RULE_NAME_REQUIRED));
		} 
		if(StringUtil.isEmpty(oarmPolicyRuleMap.getNotes())) {
			logger.error(funcName + ", Rule Description is required");
			msgList.add( getMessage(Message.RULE_DESC_REQUIRED));
		}
		
		// Score bounds default to 0 and 1000; the default score only appears in the log line.
		int scoreMin = AlvotoConfig.getInt("rule.score.min", 0);
		int scoreMax = AlvotoConfig.getInt("rule.score.max", 1000);  	
		int ruleDefScore = AlvotoConfig.getInt("rule.score.default", 100);
		// All bounds are inclusive: a score equal to the minimum or the maximum passes.
		if(oarmPolicyRuleMap.getScore() < scoreMin || oarmPolicyRuleMap.getScore() > scoreMax) {
			logger.error(funcName + ", Rule Score must be between " + scoreMin + " and " + scoreMax + ", defaultScore=" + ruleDefScore);
			msgList.add( getMessage(Message.RULE_SCORE_OUT_OF_RANGE, new String[] { ""+scoreMin, ""+scoreMax } ));
		}
		// Rule weight bounds are read from the same keys as WEIGHT_MIN and WEIGHT_MAX, defaulting
		// to 0 and 100.
		int weightMin = AlvotoConfig.getInt("rule.weight.min", 0);
		int weightMax = AlvotoConfig.getInt("rule.weight.max", 100);  
		if(oarmPolicyRuleMap.getWeight() < weightMin || oarmPolicyRuleMap.getWeight() > weightMax) {
			logger.error(funcName + ", Rule Weight must be between " + weightMin + " and " + weightMax);
			msgList.add( getMessage(Message.RULE_WEIGHT_OUT_OF_RANGE, new String[] { ""+weightMin, ""+weightMax } ));
		}


		boolean deviceScoreMaxValid = false; 
		boolean deviceScoreMinValid = false;

		if(oarmPolicyRuleMap.getMinDeviceScore() >= scoreMin && oarmPolicyRuleMap.getMinDeviceScore() <= scoreMax) {
			deviceScoreMinValid = true;
		} else {
			logger.error(funcName + ", Minimum Device Score must be between " + scoreMin + " and " + scoreMax);
			msgList.add( getMessage(Message.MIN_DEVICE_OUT_OF_RANGE, new String[] { ""+scoreMin, ""+scoreMax } ));
		}

		if(oarmPolicyRuleMap.getMaxDeviceScore() >= scoreMin && oarmPolicyRuleMap.getMaxDeviceScore() <= scoreMax) {
			deviceScoreMaxValid = true;
		} else {
			logger.error(funcName + ", Maximum Device Score must be between " + scoreMin + " and " + scoreMax);
			msgList.add( getMessage(Message.MAX_DEVICE_OUT_OF_RANGE, new String[] { ""+scoreMin, ""+scoreMax } ));			
		}


		// Example with default bounds: min device score 800 and max 200 are both valid and give
		// DEVICE_MAX_LESS_THAN_MIN; a min of 1200 fails its own range check and skips this
		// comparison.
		if(deviceScoreMaxValid 
				&& deviceScoreMinValid
				&& oarmPolicyRuleMap.getMaxDeviceScore() < oarmPolicyRuleMap.getMinDeviceScore()) {
			logger.error(funcName + ", Max Device Score must not be less than Min Device Score");
			msgList.add(getMessage(Message.DEVICE_MAX_LESS_THAN_MIN));
		}


		// Country, state and city scores share one pair of bounds, defaulting to 0 and 100.
		int cfLocMin = AlvotoConfig.getInt("rule.loc.cf.min", 0);
		int cfLocMax = AlvotoConfig.getInt("rule.loc.cf.max", 100);


		boolean countryScoreMaxValid = false; 
		boolean countryScoreMinValid = false;
		if(oarmPolicyRuleMap.getMinCountryScore() >= cfLocMin && oarmPolicyRuleMap.getMinCountryScore() <= cfLocMax) {
			countryScoreMinValid = true;
		} else {
			logger.error(funcName + ", Minimum Country Score must be between " + cfLocMin + " and " + cfLocMax);
			msgList.add( getMessage(Message.MIN_COUNTRY_OUT_OF_RANGE, new String[] { ""+cfLocMin, ""+cfLocMax } ));						
		}

		if(oarmPolicyRuleMap.getMaxCountryScore() >= cfLocMin && oarmPolicyRuleMap.getMaxCountryScore() <= cfLocMax) {
			countryScoreMaxValid = true;
		} else {
			logger.error(funcName + ", Maximum Country Score must be between " + cfLocMin + " and " + cfLocMax);
			msgList.add( getMessage(Message.MAX_COUNTRY_OUT_OF_RANGE, new String[] { ""+cfLocMin, ""+cfLocMax } ));
		}



		// The same both-valid rule applies to the country, state and city pairs.
		if(countryScoreMaxValid 
				&& countryScoreMinValid 
				&& oarmPolicyRuleMap.getMaxCountryScore() < oarmPolicyRuleMap.getMinCountryScore()) {
			logger.error(funcName + ", Max Country Score must not be less than Min Country Score");
			msgList.add(getMessage(Message.COUNTRY_MAX_LESS_THAN_MIN));
		}


		boolean stateScoreMaxValid = false; 
		boolean stateScoreMinValid = false;

		if(oarmPolicyRuleMap.getMinStateScore() >= cfLocMin && oarmPolicyRuleMap.getMinStateScore() <= cfLocMax) {
			stateScoreMinValid = true;
		} else {
			logger.error(funcName + ", Minimum State Score must be between " + cfLocMin + " and " + cfLocMax);
			msgList.add( getMessage(Message.MIN_STATE_OUT_OF_RANGE, new String[] { ""+cfLocMin, ""+cfLocMax } ));
		}

		// state
		if(oarmPolicyRuleMap.getMaxStateScore() >= cfLocMin && oarmPolicyRuleMap.getMaxStateScore() <= cfLocMax) {
			stateScoreMaxValid = true;
		} else {
			logger.error(funcName + ", Maximum State Score must be between " + cfLocMin + " and " + cfLocMax);
			msgList.add( getMessage(Message.MAX_STATE_OUT_OF_RANGE, new String[] { ""+cfLocMin, ""+cfLocMax } ));
		}


		if( stateScoreMaxValid && stateScoreMinValid
				&& oarmPolicyRuleMap.getMaxStateScore() < oarmPolicyRuleMap.getMinStateScore()) {
			logger.error(funcName + ", Max State Score must not be less than Min State Score");
			msgList.add(getMessage(Message.STATE_MAX_LESS_THAN_MIN));
		}


		boolean cityScoreMaxValid = false; 
		boolean cityScoreMinValid = false;

		if(oarmPolicyRuleMap.getMinCityScore() >= cfLocMin && oarmPolicyRuleMap.getMinCityScore() <= cfLocMax) {
			cityScoreMinValid = true;
		} else {
			logger.error(funcName + ", Minimum City Score must be between " + cfLocMin + " and " + cfLocMax);
			msgList.add( getMessage(Message.MIN_CITY_OUT_OF_RANGE, new String[] { ""+cfLocMin, ""+cfLocMax } ));
		}


		// city
		if(oarmPolicyRuleMap.getMaxCityScore() >= cfLocMin && oarmPolicyRuleMap.getMaxCityScore() <= cfLocMax) {
			cityScoreMaxValid = true;
		} else {
			logger.error(funcName + ", Maximum City Score must be between " + cfLocMin + " and " + cfLocMax);
			msgList.add( getMessage(Message.MAX_CITY_OUT_OF_RANGE, new String[] { ""+cfLocMin, ""+cfLocMax } ));			
		}

		if(cityScoreMaxValid && cityScoreMinValid 
				&& oarmPolicyRuleMap.getMaxCityScore() < oarmPolicyRuleMap.getMinCityScore()) {
			logger.error(funcName + ", Max City Score must not be less than Min City Score");
			msgList.add(getMessage(Message.CITY_MAX_LESS_THAN_MIN));
		}
		if (logger.isDebugEnabled()) {
			logger.debug("validatePolicyRuleMap(OARMPolicyRuleMap): Exiting,  Returning msgList = [" + msgList + "]");
		}

		return msgList;
	}

	// Turns the search attributes into conditions on dbQuery. Parameter name and label become an
	// IN subquery on the conditions owning matching parameters; checkpoint and condition type
	// values are gathered into one list applied as a single IN on condition type after the loop,
	// so a condition matching either source is kept; name and description are left for in-memory
	// filtering.
	private void buildSearchConditionsQuery(AlvotoDBQuery dbQuery, SearchConditionQuery clientQuery, String dbAlias, Locale lLocale) {

		String funcName = "buildSearchConditionsQuery(dbQuery, clientQuery, dbAlias)";

		// A null argument leaves the query without added conditions.
		if(dbQuery == null || clientQuery == null || dbAlias == null) {
			return;
		}

		boolean isCondionTypeCriteria = false;

		List condtionTypeSet = new ArrayList<Integer>();
		List<OARMQueryExpression> queryExprList = clientQuery.getAttrList();
		for( OARMQueryExpression queryExpr : queryExprList ) {

			OARMQueryAttribute queryAttrib = queryExpr.getAttribute();
			// Attributes are compared with == against the SearchConditionQuery constants, so only
			// those shared instances select these branches.
			if (  queryAttrib == SearchConditionQuery.PARAM_NAME
					|| queryAttrib == SearchConditionQuery.PARAM_LABEL ) {
				// The subquery selects the condition ids of parameters matching the expression,
				// and the condition id must be in that set.
				AlvotoDBQuery subQuery = new AlvotoDBQuery();

				String subQueryStr = "select ruleParam.conditionId from VRuleParam ruleParam";
				OARMQueryConverter.addCompare(subQuery, "ruleParam", queryExpr);
				subQuery.setQueryString(subQueryStr);
				dbQuery.addInSubquery( dbAlias + "." + SearchConditionQuery.CONDITION_ID.getDBColumnName(),
						11,
						subQuery);
			} else if ( queryAttrib == SearchConditionQuery.CHECKPOINT ) {
				isCondionTypeCriteria = true;

				List runtimeConditionTypes = new ArrayList();
				
				Object value = queryExpr.getAttrValue();
				if (value instanceof List) {
					List valueList = (List)  value ;
					for (int i =0; i<valueList.size(); i++) {
						// Checkpoint values arrive as strings, are parsed to profile types, and
						// each is expanded by getRuleTypeList into the condition types listed for
						// it.
						int profileType = new Integer((String)valueList.get(i)).intValue(); 
						List conditionTypes = PolicyDataHelper.getInstance().getRuleTypeList(profileType);
						runtimeConditionTypes.addAll(conditionTypes);
					}
				} else {
					runtimeConditionTypes = PolicyDataHelper.getInstance().getRuleTypeList(new Integer((String) value).intValue());
				}

				for (int i =0; i<runtimeConditionTypes.size(); i++) {
					condtionTypeSet.add(""+((Integer)runtimeConditionTypes.get(i)).intValue());
				}

			} else if( queryAttrib == SearchConditionQuery.CONDITION_NAME
					|| queryAttrib == SearchConditionQuery.CONDITION_DESC) {
				if (logger.isDebugEnabled()) {
					logger.debug(funcName + ", query attribute =" + queryAttrib);
				}
				continue; // this is handled later
			} else if (queryAttrib == SearchConditionQuery.CONDITION_TYPE) {
				isCondionTypeCriteria = true;

				Object value = queryExpr.getAttrValue();
				if (value instanceof List) {
					List valuesList = (List)value ;
					Iterator itr = valuesList.iterator();

					List intList = new ArrayList();
					while (itr.hasNext()) {
						// Condition type values are parsed from strings; a non-numeric value
						// throws NumberFormatException, which searchConditions turns into
						// SYSTEM_ERROR.
						String val = (String)itr.next();
						intList.add(Integer.valueOf(val));
					}
					condtionTypeSet.addAll(intList);
				} else {
					String strValue = (String)value;
					condtionTypeSet.add(Integer.valueOf(strValue));
				}
			
			} else {
				if (logger.isDebugEnabled()) {
					logger.debug(funcName + ", adding attribute =" + queryAttrib);
				}
				// Remaining attributes become direct compares on the condition alias.
				OARMQueryConverter.addCompare(dbQuery, dbAlias, queryExpr);
			}
		}

		// The IN compare is added once, after all attributes, so several checkpoint or type
		// filters combine into one list.
		if ( isCondionTypeCriteria ) {
			OARMQueryConverter.addCompare(dbQuery, dbAlias, 
					SearchConditionQuery.CONDITION_TYPE.getDBColumnName(),
					OARMQueryExpression.queryOperator.IN,
					condtionTypeSet,
					true);
		}
	}

	/**
	 * This function filters the list for the given attributeToFilter ( if present in the query), as the DB sql query may not find a match for the criteria
	 * given in the query. This is because the "name" and "description" text is stored as a localization "RBkey" in the DB and we match 
	 * the criteria with the actual localized text. The localization is done at runtime for the given Locale.   
	 * 
	 * @param list
	 * @param query
	 * @param attributeToFilter
	 * @param functionForBeanRBKey
	 * @param functionForBeanAttribute
	 * @param aLocale
	 * @return the filtered list, or the given list if the query has no value for attributeToFilter
	 */
	private List filterOnNameRBKey(
			List list, 
			SearchConditionQuery query, 
			OARMQueryAttribute attributeToFilter,
			String functionForBeanRBKey,
			String functionForBeanAttribute,
			Locale aLocale) {
		if (logger.isDebugEnabled()) {
			logger.debug("filterOnNameRBKey(List list,SearchConditionQuery query)");
		}

		List<OARMQueryExpression> queryExprList = query.getAttrList();
		String stringAttr = null;
		boolean ignoreCase = false;
		// Only the first expression for the attribute is used; attributes are matched by identity.
		for( OARMQueryExpression queryExpr : queryExprList ) {
			if(attributeToFilter != queryExpr.getAttribute()){
				continue;
			}

			// get the name
			stringAttr = (String) queryExpr.getAttrValue();
			// The search text is trimmed and, when the expression ignores case, lowercased; a null
			// value stays null and the list is returned unfiltered.
			if(stringAttr != null) {
				stringAttr = stringAttr.trim();
				ignoreCase = queryExpr.isIgnoreCase();
				if(ignoreCase) {
					stringAttr = stringAttr.toLowerCase();
				}
			}
			break;
		}

		// no name query attribute found
		if(stringAttr == null && stringAttr == null) {
			return list;
		}

		// filter the resultset on localized 'name' value
		String localizedValue = null;
		Class condtionClass = VRuleCondition.class;
		// Matches are collected into a new list in the original order.
		List retList = new ArrayList();


		Iterator it = list.iterator();
		while(it.hasNext()) {
			VRuleCondition vRuleCondition = (VRuleCondition)it.next();
			String beanRBKey = null;
			String beanAttrValue = null;

			Method method1, method2;
			try {
				// The getters are found by name at run time from the method names passed in, such
				// as getConditionNameRBKey and getConditionName; a reflection failure prints the
				// stack trace and leaves that value null for the row.
				method1 = condtionClass.getMethod(functionForBeanRBKey, null);
				beanRBKey = (String)method1.invoke(vRuleCondition, null);
				method2 = condtionClass.getMethod(functionForBeanAttribute , null);
				beanAttrValue = (String)method2.invoke(vRuleCondition, null);  
			} catch (InvocationTargetException ite) {
				ite.printStackTrace();
			} catch (IllegalAccessException iae) {
				iae.printStackTrace();
			} catch (IllegalArgumentException iae) {
				iae.printStackTrace();
			} catch (SecurityException se) {
				se.printStackTrace();
			} catch (NoSuchMethodException nsme) {
				nsme.printStackTrace();
			}
			// The localized text comes from the RB key for aLocale, with the plain attribute as
			// fallback; containment is then tested, so the search text may appear anywhere.
			// Example: the search text 'fraud ' with ignore case becomes 'fraud' and matches
			// 'Fraud Velocity'.
			localizedValue = AlvotoConfig.getLocalizedFromLocale(beanRBKey, aLocale, beanAttrValue);

			if(ignoreCase) {
				localizedValue = (localizedValue ==null ? null : localizedValue.toLowerCase(aLocale));
			}
			if (logger.isDebugEnabled()) {
				logger.debug("filterOnNameRBKey::matching localizedName = {" + localizedValue + "} to name = {"+stringAttr+"}");
			}
			// Rows whose localized value is null or empty are dropped.
			if(!StringUtil.isEmpty(localizedValue) && localizedValue.indexOf(stringAttr) !=  -1) {
				retList.add(vRuleCondition);
			}
		}
		if (logger.isDebugEnabled()) {
			logger.debug("filterOnNameRBKey::returning " + retList.size() + " elements");
		}
		return retList;
	}

	// Converts database conditions into API beans in list order; null or empty input gives an
	// empty array, not null.
	private OARMCondition[] loadARMRuleCondition(List<VRuleCondition> ruleCndnList) {
		if(ruleCndnList==null || ruleCndnList.isEmpty()) {
			return new OARMCondition[0];
		}
		OARMCondition[] ruleConditionArr = new OARMCondition[ruleCndnList.size()]; 
		for (int count=0;count<ruleCndnList.size();count++){
			VRuleCondition vRuleCondition = (VRuleCondition)ruleCndnList.get(count);
			OARMCondition armRuleCondition = getARMCondition(vRuleCondition);
			ruleConditionArr[count] = armRuleCondition;
		}
		return ruleConditionArr;
	}

	// Field-by-field copy from the database bean; a null bean maps to null.
	private OARMCondition getARMCondition(VRuleCondition vRuleCondition) {
		if (vRuleCondition == null) {
			return null;
		}
		OARMCondition armRuleCondition = new OARMCondition();
		armRuleCondition.setConditionId(vRuleCondition.getConditionId());
		armRuleCondition.setConditionData(vRuleCondition.getConditionData());
		armRuleCondition.setConditionName(vRuleCondition.getConditionName());
		armRuleCondition.setConditionNameRBKey(vRuleCondition
				.getConditionNameRBKey());
		armRuleCondition.setConditionStatus(vRuleCondition
				.getConditionStatus());
		armRuleCondition.setConditionType(vRuleCondition.getConditionType());
		armRuleCondition.setCreateTime(vRuleCondition.getCreateTime());
		armRuleCondition.setUpdateTime(vRuleCondition.getUpdateTime());
		armRuleCondition.setDescription(vRuleCondition.getDescription());
		armRuleCondition.setNotes(vRuleCondition.getNotes());
		armRuleCondition.setDescriptionRBKey(vRuleCondition.getDescriptionRBKey());
		armRuleCondition.setMaxCompatibleVersion(vRuleCondition
				.getMaxCompatibleVersion());
		armRuleCondition.setMinCompatibleVersion(vRuleCondition
				.getMinCompatibleVersion());
		armRuleCondition.setResultList(vRuleCondition.getResultList());
		return armRuleCondition;
	}

	// Builds the deletion order by a depth-first walk: for each row of modelId in the dependency
	// map, the executed policy is placed first by recursion, then modelId is inserted at the front
	// if not already present. Example: A executes B gives [B] after the recursion and [A, B] after
	// inserting A, so a policy precedes the ones it executes. The contains check keeps each id
	// once.
	private void orderModelList(Long modelId, List orderedList, Map dependantModelMap)
			throws AlvotoDBException {
		List list = (List) dependantModelMap.get(modelId);
		for (int j = 0; (list != null) && j < list.size(); j++) {
			VRuleSetRow scoreRow = (VRuleSetRow) list.get(j);
			Long modelTorun = scoreRow.getExecuteProfileId();
			if (modelTorun != null) {
				orderModelList(modelTorun, orderedList, dependantModelMap);
			}
		}
		if (!orderedList.contains(modelId)) {
			orderedList.add(0, modelId);
		}
	}

	// Removes every entry with the given map id through the iterator's remove, which avoids
	// ConcurrentModificationException while iterating. A null or empty list, or a null id, leaves
	// the list as it is.
	private void removeRuleConditionMap(List<OARMRuleConditionMap> oarmRuleConditionMapList, Long mapId) {
		if (null != oarmRuleConditionMapList
				&& !oarmRuleConditionMapList.isEmpty() && null != mapId) {
			Iterator itr = oarmRuleConditionMapList.iterator();
			while (itr.hasNext()) {
				OARMRuleConditionMap ruleConditionMap = (OARMRuleConditionMap) itr
						.next();
				if (ruleConditionMap.getMapId().equals(mapId)) {
					itr.remove();
				}
			}
		}
	}

	// Validates an update of override rows and an optional full reordering against the ids read
	// from the policy's rule score matrix. A row with a null or foreign id gets one message and
	// its other checks are skipped. Otherwise its result type must be in
	// rule.matrix.execute.type.enum before validateRowData runs, and each column must have an id
	// from colIdMap and a valid rule result.
	private List<OARMMessage> validateOverrideData(VProfile policy,
			OARMOverRideResult[] overrideRows, Long[] orderedOverRideIds, HashMap<Long, VRuleSetRow> rowIdMap,
			HashMap<Long, VRuleSetColumn> colIdMap) throws Exception {
		String funcName = "validateOverrideData(VProfile, OARMOverRideResult[], Long[])";
		
		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ": Entering, " + " policy = [" + policy 
					+ "], overrideRows = [" + Arrays.toString(overrideRows)
					+ "], orderedOverRideIds = [" + Arrays.toString(orderedOverRideIds) + "]");
		}
		
		List<OARMMessage> msgList = new ArrayList<OARMMessage>();
		Long policyId = policy.getProfileId();
		if (overrideRows != null) {
			for (int i = 0; i < overrideRows.length; i++) {
				Long overRideId = overrideRows[i].getRowId();
				
				if (logger.isDebugEnabled()) {
					logger.debug(funcName + ", overrideRows[" + i + "] = " + overrideRows[i]);
				}

				if (overRideId == null) {
					logger.error(funcName + ", OverrideId cannot be null");
					msgList.add(getMessage(OARMConstants.Message.OVERRIDE_ID_REQUIRED));
					continue;
				} else if (rowIdMap.get(overRideId) == null) {
					logger.error(funcName + ", Override with overRideId = "
							+ overRideId + " does not belong to policyId "
							+ policyId);
					msgList.add(getMessage(
							OARMConstants.Message.OVERRIDE_NOT_FROM_POLICY,
							new String[] { overRideId.toString(),
									policyId.toString() }));
					continue;
				} 
				
				// The allowed result types are read per row from rule.matrix.execute.type.enum.
				int[] values = UserDefEnum.
						getAllElementValues("rule.matrix.execute.type.enum");
				
				if (!isArrayHavingValue(values,
						overrideRows[i].getResultType())) {
					logger.error(funcName + ", The value"
							+ overrideRows[i].getResultType()
							+ " is not a valid value for resust type");
					msgList.add(getMessage(
							OARMConstants.Message.RESULT_TYPE_INVALID,
							new String[] { overrideRows[i].getResultType() + "" }));
				} else {
					msgList.addAll(validateRowData(policy, overrideRows[i]));
				}
				
				// validate for overriding the rule results
				List<OARMRuleResultElement> cols = overrideRows[i].getRuleSetColumns();
				for (int j = 0; j < cols.size(); j++) {
					Long colId = (cols.get(j)).getColumnId();
					
					if (logger.isDebugEnabled()) {
						logger.debug(funcName + ", cols.get(" + j + ") = " + cols.get(j));
					}
					
					// Column ids must come from the policy's matrix.
					if (colId == null) {
						logger.error(funcName + ", ColumnId cannot be null");
						msgList.add(getMessage(OARMConstants.Message.COLUMN_ID_REQUIRED));
					} else if (colIdMap.get(colId) == null) {
						logger.error(funcName
								+ ", RuleSetResult with columnId = " + colId
								+ " does not belong to policyId " + policyId);
						msgList.add(getMessage(
								OARMConstants.Message.COLUMN_NOT_FROM_POLICY,
								new String[] { colId.toString(),
										policyId.toString() }));
					}
					
					// Rule results are validated even for a column whose id failed, so one column
					// can add two messages.
					msgList.addAll (validateRuleResult(cols.get(j)));
				}
			}
		}
		
		if (orderedOverRideIds != null) {
			// The reorder must cover the whole policy: a policy with 3 override rows and an
			// ordered array of 2 ids gets INSUFFICIENT_OVERRIDEIDS, plus a message for each null
			// or foreign id.
			if (orderedOverRideIds.length != rowIdMap.size()) {
				logger.error(funcName+ ", The provided orderedOverRideIds array does not contain all the overrideIds for the policy");
				msgList.add (getMessage(OARMConstants.Message.INSUFFICIENT_OVERRIDEIDS));
			}
			for (int i = 0; i < orderedOverRideIds.length; i++) {
				Long overRideId = orderedOverRideIds[i];
				
				if (logger.isDebugEnabled()) {
					logger.debug(funcName + ", orderedOverRideIds[" + i + "] = " + orderedOverRideIds[i]);
				}

				
				if (overRideId == null) {
					logger.error(funcName + ", OverrideId cannot be null");
					msgList.add(getMessage(OARMConstants.Message.OVERRIDE_ID_REQUIRED));
				} else if (rowIdMap.get(overRideId) == null) {
					logger.error(funcName + ", Override with overRideId = "
							+ overRideId + " does not belong to policyId "
							+ policyId);
					msgList.add(getMessage(
							OARMConstants.Message.OVERRIDE_NOT_FROM_POLICY,
							new String[] { overRideId.toString(),
									policyId.toString() }));
				} 
			}
		}
		
		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ": Exiting, " + "msgList = [" + msgList + "]");
		}
		return msgList;
	}

	// Validates rows given to saveOverRides, which may mix stored rows with rows whose id is -1. A
	// -1 row is not looked up in rowIdMap; it is refused with NO_RULES_FOR_POLICY when the policy
	// has no rules, and each of its columns must name one of the policy's rule maps. Other rows
	// must be in rowIdMap and their column ids in colIdMap, and a foreign rule map on their
	// columns is only logged. Last, rows are checked for repeated result patterns.
	private List<OARMMessage> validateSaveOverrideData(VProfile policy, OARMOverRideResult[] overrideRows,
			HashMap<Long, VRuleSetRow> rowIdMap, HashMap<Long, VRuleSetColumn> colIdMap) throws Exception {
		String funcName = "validateSaveOverrideData(VProfile, OARMOverRideResult[])";
		
		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ": Entering, " + " policy = [" + policy 
					+ "], overrideRows = [" + Arrays.toString(overrideRows)
					+ "]");
		}
		
		List<OARMMessage> msgList = new ArrayList<OARMMessage>();
		Long policyId = policy.getProfileId();

		// The policy's rule map ids are gathered up front because -1 rows are checked against
		// them.
		List profileRuleMaps = ruleDataAccess.getVProfileRuleMapsByProfileId(policyId);
		HashSet<Long> profileRuleMapIdSet = new HashSet<Long>();
		for (int i = 0; i < profileRuleMaps.size(); i++) {
			profileRuleMapIdSet.add(((VProfileRuleMap) profileRuleMaps.get(i)).getProfileRuleMapId());
		}

		if (overrideRows != null) {
			
			for (int i = 0; i < overrideRows.length; i++) {
				Long overRideId = overrideRows[i].getRowId();
				
				if (logger.isDebugEnabled()) {
					logger.debug(funcName + ", overrideRows[" + i + "] = " + overrideRows[i]);
				}

				if (overRideId == null) {
					logger.error(funcName + ", OverrideId cannot be null");
					msgList.add(getMessage(OARMConstants.Message.OVERRIDE_ID_REQUIRED));
					continue;
				} else if (!overRideId.equals (new Long(-1)) && rowIdMap.get(overRideId) == null) {
					logger.error(funcName + ", Override with overRideId = "
							+ overRideId + " does not belong to policyId "
							+ policyId);
					msgList.add(getMessage(
							OARMConstants.Message.OVERRIDE_NOT_FROM_POLICY,
							new String[] { overRideId.toString(),
									policyId.toString() }));
					continue;
				} else if (overRideId.equals (new Long(-1)) && ((profileRuleMaps == null) || (profileRuleMaps.size() == 0))) {
					logger.error(funcName + ", Override cannot be added for policy with policyId = " + policyId + ", since no rules have been added to the policy");
					msgList.add(getMessage(
							OARMConstants.Message.NO_RULES_FOR_POLICY,
							new String[] { policyId.toString() }));
					continue;
				}
				
				int[] values = UserDefEnum.
						getAllElementValues("rule.matrix.execute.type.enum");
				
				if (!isArrayHavingValue(values,
						overrideRows[i].getResultType())) {
					logger.error(funcName + ", The value"
							+ overrideRows[i].getResultType()
							+ " is not a valid value for resust type");
					msgList.add(getMessage(
							OARMConstants.Message.RESULT_TYPE_INVALID,
							new String[] { overrideRows[i].getResultType() + "" }));
				} else {
					msgList.addAll(validateRowData(policy, overrideRows[i]));
				}
				
				// validate for overriding the rule results
				List<OARMRuleResultElement> cols = overrideRows[i].getRuleSetColumns();
				for (int j = 0; j < cols.size(); j++) {
					Long colId = (cols.get(j)).getColumnId();
					
					if (logger.isDebugEnabled()) {
						logger.debug(funcName + ", cols.get(" + j + ") = " + cols.get(j));
					}
					
					// existing override: its columns must belong to the policy
					if (!overRideId.equals (new Long(-1))) {
						if (colId == null) {
							logger.error(funcName + ", ColumnId cannot be null");
							msgList.add(getMessage(OARMConstants.Message.COLUMN_ID_REQUIRED));
						} else if (colIdMap.get(colId) == null) {
							logger.error(funcName
									+ ", RuleSetResult with columnId = " + colId
									+ " does not belong to policyId " + policyId);
							msgList.add(getMessage(
									OARMConstants.Message.COLUMN_NOT_FROM_POLICY,
									new String[] { colId.toString(),
											policyId.toString() }));
						}
					}
					
					if (!profileRuleMapIdSet.contains(cols.get(j).getPolicyRuleMapId())) {
						if (overRideId.equals (new Long(-1))) {
							logger.error(funcName + ", The policyRuleMapId " + cols.get(j).getPolicyRuleMapId() + " is not a part of this policy");
							msgList.add(getMessage (OARMConstants.Message.RULE_RESULT_POLICYRULEMAPID_INCORRECT, new String[] {String.valueOf(cols.get(j).getPolicyRuleMapId())}));
						} else if (logger.isDebugEnabled()) {
							logger.debug(funcName + ", The policyRuleMapId " + cols.get(j).getPolicyRuleMapId() + " is not a part of this policy");
						}
					}
					
					msgList.addAll (validateRuleResult(cols.get(j)));
				}
			}
			
			// check for duplication of rule results
			HashMap<String, Integer> ruleResultSet = new HashMap<String, Integer>();
			for (int i=0; i < overrideRows.length; i++) {
				List<OARMRuleResultElement> ruleResults = overrideRows[i].getRuleSetColumns();
				String ruleResultString = "";
				for (int j=0; j < ruleResults.size(); j++) {
					OARMRuleResultElement ruleResult = ruleResults.get(j);
					ruleResultString += ruleResult.getRuleResult();
				}
				Integer rowNum = ruleResultSet.get(ruleResultString);
				if (rowNum != null) {
					logger.error(funcName+ ", Rule results for columns " + rowNum + " and " + (overrideRows[i].getOrderNumber() + 1) + " are same");
					msgList.add(OARMMessageFactory.getMessage(OARMConstants.Message.DUPLICATE_RULE_RESULT, new String[] {rowNum.toString(), (overrideRows[i].getOrderNumber() + 1) + ""}));
					break;
				}
				ruleResultSet.put(ruleResultString, overrideRows[i].getOrderNumber() + 1);
			}
		}
		
		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ": Exiting, " + "msgList = [" + msgList + "]");
		}
		return msgList;
	}

	// Checks a row's target according to its result type. When the type equals the model element
	// of rule.matrix.execute.type.enum, the row must name an existing policy with the same policy
	// type and profile type as the parent; any other type is checked for a score within the
	// configured rule score bounds.
	private List<OARMMessage> validateRowData(VProfile policy, OARMOverRideResult overrideRow) throws Exception {
		String funcName = "validateOverrideDataForDelete(VProfile, OARMOverRideResult)";
		
		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ": Entering, " + " policy = [" + policy 
					+ "], overrideRow = [" + overrideRow
					+ "]");
		}
		
		List<OARMMessage> msgList = new ArrayList<OARMMessage>();

		// The model element value is looked up by name on each call; only that result type is
		// checked against a target policy.
		if (overrideRow.getResultType() == UserDefEnum.getElementValue(
						"rule.matrix.execute.type.enum", "model")) {
			// validate policyId
			Long exePolicyId = overrideRow.getExecutePolicyId();

			if (exePolicyId == null) {
				logger.error(funcName + "PolicyId cannot be null");
				msgList.add(getMessage(OARMConstants.Message.POLICY_ID_REQUIRED));
			} else {
				VProfile dbProfileBean = ruleDataAccess.getVProfile(exePolicyId);

				if (logger.isDebugEnabled()) {
					logger.debug(funcName + ", dbProfileBean = " + dbProfileBean);
				}

				if (dbProfileBean == null) {
					logger.error(funcName + ", Policy with policyId = "
							+ exePolicyId + " does not exist");
					msgList.add(getMessage(
							OARMConstants.Message.POLICY_NOT_FOUND,
							new String[] { exePolicyId.toString() }));
				} else if (dbProfileBean.getPolicyType() != policy.getPolicyType()
						|| dbProfileBean.getProfileType() != policy.getProfileType()) {
					logger.error(funcName + ", The policy type and checkpoint for the policy " + dbProfileBean.getProfileName() + " do not match with that of the parent policy " + policy.getProfileName());
					msgList.add(getMessage(
							OARMConstants.Message.POLICY_TYPE_CHECKPOINT_NOT_MATCHING, new String[] { 
									dbProfileBean.getProfileName(),
									policy.getProfileName()}));
				}
			}
		} else {
			// Validate the score
			int scoreMin = AlvotoConfig.getInt("rule.score.min", 0);
			int scoreMax = AlvotoConfig.getInt("rule.score.max", 1000);
			int ruleDefScore = AlvotoConfig.getInt("rule.score.default", 100);
			
			// With default bounds 0 and 1000, a score of 1000 passes and 1001 adds
			// SCORE_OUT_OF_RANGE.
			if (overrideRow.getScore() < scoreMin || overrideRow.getScore() > scoreMax) {
				logger.error(funcName + ", Score must be between " + scoreMin + " and " + scoreMax + ", default scopre=" + ruleDefScore);
				msgList.add(getMessage(
						OARMConstants.Message.SCORE_OUT_OF_RANGE,
						new String[] { scoreMin + "" , scoreMax +""}));
			}
		}
		
		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ": Exiting, " + "msgList = [" + msgList + "]");
		}
		
		return msgList;
	}

	// Accepts a rule result only if it is one of the rule.matrix.return.type.enum values.
	private List<OARMMessage> validateRuleResult(OARMRuleResultElement ruleResultElement) throws Exception {
		String funcName = "validateRuleResult(OARMRuleResultElement)";
		
		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ": Entering, " + " ruleResultElement = [" + ruleResultElement 
					+ "]");
		}
		
		List<OARMMessage> msgList = new ArrayList<OARMMessage>();
		int[] values = UserDefEnum.
				getAllElementValues("rule.matrix.return.type.enum");
		if (!isArrayHavingValue(values, ruleResultElement.getRuleResult())) {
			logger.error(funcName + ", The value"
					+ ruleResultElement.getRuleResult()
					+ " is not a valid value for rule result");
			msgList.add(getMessage(
					OARMConstants.Message.RULE_RESULT_INVALID,
					new String[] { ruleResultElement.getRuleResult() + "" }));
		} 

		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ": Exiting, " + "msgList = [" + msgList + "]");
		}
		
		return msgList;
	}

	// Checks an override about to be added: validateRowData on the row, exactly one column per
	// rule of the policy, and each column pointing at one of those rules. Example: a policy with 3
	// rules and an override with 2 columns gets NUM_RULESET_RESULT_NOT_EQUAL_NUM_RULES, and the 2
	// columns are still checked one by one. A column with a foreign rule map skips its result
	// check.
	private List<OARMMessage> validateNewOverride(VProfile profile, OARMOverRideResult newOverride, List profileRuleMaps) throws Exception {
		String funcName = "validateNewOverride(VProfile profile, OARMOverRideResult, List)";
		
		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ": Entering, " + " profile = [" + profile 
					+ "], newOverride = [" + newOverride
					+ "], profileRuleMaps = [" + profileRuleMaps
					+ "]");
		}
		
		List<OARMMessage> msgList = new ArrayList<OARMMessage>();
		HashSet<Long> profileRuleMapIdSet = new HashSet<Long>();
		// The set of the policy's map ids gives a constant-time membership test per column.
		for (int i = 0; i < profileRuleMaps.size(); i++) {
			profileRuleMapIdSet.add(((VProfileRuleMap) profileRuleMaps.get(i)).getProfileRuleMapId());
		}

		msgList.addAll(validateRowData(profile, newOverride));
		List<OARMRuleResultElement> cols = newOverride.getRuleSetColumns();
		if (cols.size() != profileRuleMaps.size()) {
			logger.error(funcName + ", Number of RuleSetResults is not equal to the number of rules in the policy");
			msgList.add(getMessage (OARMConstants.Message.NUM_RULESET_RESULT_NOT_EQUAL_NUM_RULES));
		}
		for (int i = 0; i < cols.size(); i++) {
			if (!profileRuleMapIdSet.contains(cols.get(i).getPolicyRuleMapId())) {
				logger.error(funcName + ", The policyRuleMapId " + cols.get(i).getPolicyRuleMapId() + " is not a part of this policy");
				msgList.add(getMessage (OARMConstants.Message.RULE_RESULT_POLICYRULEMAPID_INCORRECT, new String[] {cols.get(i).getPolicyRuleMapId().toString()}));
			} else {
				msgList.addAll (validateRuleResult(cols.get(i)));
			}
		}

		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ": Exiting, " + "msgList = [" + msgList + "]");
		}
		
		return msgList;
	}

	/**
	 * This function will validate the various inputs for deleteOverrides
	 * 
	 * @param policyId
	 * @param overRideIds
	 */
	private List<OARMMessage> validateOverrideDataForDelete(Long policyId,
			Long[] overRideIds, HashMap<Long, VRuleSetRow> rowIdMap)
			throws Exception {

		String funcName = "validateOverrideDataForDelete(Long, Long[], HashMap<Long, VRuleSetRow> )";

		if (logger.isDebugEnabled()) {
			logger.debug(funcName +
					": Entering,  policyId = [" + policyId + "], overRideIds = ["
							+ Arrays.toString(overRideIds) + "], rowIdMap = ["
							+ rowIdMap + "]");
		}

		List<OARMMessage> msgList = new ArrayList<OARMMessage>();

		// A null array gives a single message; an empty array gives none, so deleteOverRides
		// passes validation and calls the helper with the empty array.
		if (overRideIds == null) {
			logger.error(funcName +
					", OverrideId cannot be null");
			msgList.add(getMessage(Message.OVERRIDE_ID_REQUIRED)); // overrideId
																	// cannot be
																	// null
		}
		else {
			for (int i = 0; i < overRideIds.length; i++) {
				Long overRideId = overRideIds[i];
				if (logger.isDebugEnabled()) {
					logger.debug(funcName +
							", overrideRows[" + i + "] = " + overRideId);
				}

				// Each null or foreign id adds its own message, so all bad ids are reported
				// together.
				if (overRideId == null) {
					logger.error(funcName +
							", OverrideId cannot be null");
					msgList.add(getMessage(Message.OVERRIDE_ID_REQUIRED)); // overrideId
																			// cannot
																			// be
																			// null
				}
				else if (rowIdMap.get(overRideId) == null) {
					logger.error(funcName +
							", Override with overRideId = " + overRideId
									+ " does not belong to policyId "
									+ policyId);
					msgList.add(getMessage(Message.OVERRIDE_NOT_FROM_POLICY,
							new String[] { overRideId.toString(),
									policyId.toString() }));
				}

			}

		}

		if (logger.isDebugEnabled()) {
			logger.debug(funcName +
					": Exiting, msgList = [" + msgList
							+ "]");
		}

		return msgList;

	}

	// Stages stop at the first failure: the source policy exists, then the new policy's minimal
	// fields, then no existing policy has the new name.
	private List<OARMMessage> validateCopyPolicyData(Long srcPolicyId,
			OARMPolicy newPolicy) throws Exception {

		String funcName = "validateCopyPolicyData(Long, OARMPolicy)";

		if (logger.isDebugEnabled()) {
			logger.debug(funcName +
					": Entering,  srcPolicyId = [" + srcPolicyId
							+ "], newPolicy = [" + newPolicy + "]");
		}

		List<OARMMessage> msgList = new ArrayList<OARMMessage>();

		// check source policy exists
		VProfile dbProfile = ruleDataAccess.getVProfile(srcPolicyId);

		// A missing source stops the later stages.
		if (dbProfile == null) {
			logger.error(funcName +
					", Policy with policyId = " + srcPolicyId
							+ " does not exist");
			msgList.add(getMessage(Message.POLICY_NOT_FOUND, new String[] { srcPolicyId.toString() }));
		}

		// Validate newPolicy data for insert
		if (msgList.size() == 0) {

			msgList.addAll(validatePolicyDataMinimal(newPolicy));
		}

		// Check whether a policy with the chosen name already exists
		if (msgList.size() == 0) {

			// The new name must not be used by any existing policy.
			VProfile existingProfile = ruleDataAccess.getVProfileByName(newPolicy.getPolicyName());
			if (existingProfile != null) {
				logger.error(funcName +
						", Policy with name " + newPolicy.getPolicyName()
								+ " already exists");
				msgList.add(getMessage(Message.DUPLICATE_PROFILE, new String[] {newPolicy.getPolicyName()})); //policy cannot be duplicate
			}
		}

		if (logger.isDebugEnabled()) {
			logger.debug(funcName +
					": Exiting, msgList = [" + msgList
							+ "]");
		}

		return msgList;

	}

	/**
	 * Validates the conditionIds for deleteConditions. A condition must exist
	 * and must not be used by a rule that belongs to a policy.
	 */
	private List<OARMMessage> validateDeleteConditions(List<Long> conditionIds)
			throws Exception {

		String funcName = "validateDeleteConditions(List<Long>)";

		if (logger.isDebugEnabled()) {
			logger.debug(funcName +
					": Entering,  conditionIds = [" + conditionIds + "]");
		}

		List<OARMMessage> msgList = new ArrayList<OARMMessage>();

		// A null list gives CONDITION_ID_REQUIRED once.
		if (conditionIds == null) {
			logger.error(funcName +
					", ConditionId cannot be null");
			msgList.add(getMessage(Message.CONDITION_ID_REQUIRED));
		}
		else {
			for (int i = 0; i < conditionIds.size(); i++) {
				Long conditionId = conditionIds.get(i);
				if (logger.isDebugEnabled()) {
					logger.debug(funcName +
							", conditionId = " + conditionId);
				}

				if (conditionId == null) {
					logger.error(funcName +
							", ConditionId cannot be null");
					msgList.add(getMessage(Message.CONDITION_ID_REQUIRED));
				}
				else {
					VRuleCondition condition = ruleDataAccess
							.getVRuleCondition(conditionId);

					if (condition == null) {
						logger.error(funcName +
								", Condition with conditionId " + conditionId
										+ " does not exist");
						msgList.add(getMessage(Message.CONDITION_NOT_FOUND,
								new String[] { conditionId.toString() }));
					}
					else {
						// a condition used by a rule that is mapped to a policy cannot be deleted
						List ruleConditionMapList = ruleDataAccess
								.getAllVRuleConditionMapsByConditionId(conditionId);
						// One message is added per condition map whose rule has any profile link,
						// so a condition used by two linked rules gets two CONDITION_PARTOF_MODEL
						// messages. A condition used only by rules without profile links may be
						// deleted.
						if (ruleConditionMapList != null && !ruleConditionMapList.isEmpty()) {
							if (logger.isDebugEnabled()) {
								logger.debug(funcName +
										", Found following RuleMaps for condition : ["
												+ ruleConditionMapList + "]");
							}
							Iterator it = ruleConditionMapList.iterator();
							while (it.hasNext()) {
								VRuleConditionMap vRuleConditionMap = (VRuleConditionMap) it.next();
								Long ruleId = vRuleConditionMap.getRuleId();
								List ruleProfileMapList = ruleDataAccess
										.getAllVProfileRuleMapsByRuleId(ruleId);
								if (ruleProfileMapList != null && !ruleProfileMapList.isEmpty()) {
									if (logger.isDebugEnabled()) {
										logger.warn(funcName +
												", following VProfileRuleMaps found for condition : ["
														+ ruleProfileMapList + "]");
									}
									logger.error(funcName +
											", The condition [ " + condition.getConditionName()
													+ " ] you are "
													+ "attempting to delete is associated to one or more models that must be severed before "
													+ "it can be deleted");
									msgList.add(getMessage(Message.CONDITION_PARTOF_MODEL,
											new String[] { condition.getConditionName() }));
								}
							}
						}
					}
				}
			}
		}

		if (logger.isDebugEnabled()) {
			logger.debug(funcName +
					": Exiting, msgList = [" + msgList
							+ "]");
		}

		return msgList;

	}

	// Deletes conditions once validateDeleteConditions accepts every id. A null list stops at
	// validation, so the loop below does not see it.
	@Override
	public OARMResponse<Boolean> deleteConditions(OARMClientContext context,
			List<Long> conditionIds) {

		String funcName = "deleteConditions(OARMClientContext, List<Long>)"
				+ context.getInvocationContext().getInvocationId();

		OARMResponse<Boolean> retValue = null;

		if (logger.isDebugEnabled()) {
			logger.debug(funcName +
					": Entering, " 
							+ " context = ["
							+ context + "], conditionIds = [" + conditionIds
							+ "]");
		}

		List<OARMMessage> msgList = new ArrayList<OARMMessage>();

		try {

			// Nothing is deleted unless validation returns no messages.
			msgList = validateDeleteConditions(conditionIds);

			if (msgList.size() > 0) { 
				// error encountered
				retValue = new OARMResponse<Boolean>(context, msgList);
			}
			else {

				// collect the unique conditionIds so that each is deleted once
				HashSet<Long> conditionIdSet = new HashSet<Long>();
				for (int i = 0; i < conditionIds.size(); i++) {
					conditionIdSet.add(conditionIds.get(i));
				}

				// Iteration over the HashSet gives no defined deletion order.
				Iterator<Long> conditionIdIter = conditionIdSet.iterator();
				while (conditionIdIter.hasNext()) {
					Long conditionId = conditionIdIter.next();
					ruleDataAccess.deleteVRuleConditionByConditionId(conditionId);
					if (logger.isDebugEnabled()) {
						logger.debug(funcName +	", deleted conditionId = [" + conditionId + "]");
					}
				}

				retValue = new OARMResponse<Boolean>(Boolean.TRUE, context);

			}

		} catch (AlvotoDBException dbe) {

			rollBackTransaction(funcName);
			logger
					.error(funcName +
							", Encountered exception while deleting the condition data. " +
							"Exception message = [" + dbe.getMessage() + "]", dbe);
			retValue = new OARMResponse<Boolean>(context, getMessage(Message.DB_ERROR));

		} catch (Exception e) {

			rollBackTransaction(funcName);
			logger
					.error(funcName +
							", Encountered exception while deleting the condition data. " +
							"Exception message = [" + e.getMessage() + "]", e);
			retValue = new OARMResponse<Boolean>(context, getMessage(Message.SYSTEM_ERROR));

		}

		if (logger.isDebugEnabled()) {
			logger.debug(funcName +	": Exiting, " 
							+ " Returning OARMResponse = [" + retValue + "]" + ", context = [" + context + "]");
		}

		return retValue;

	}

	// Lists the rules of a policy that would not fit a new runtime. The policy's existence and the
	// runtime value are both validated, so both messages can appear together. For each rule map,
	// the rule's conditions are tested with isConditionCompatible and the first failure marks the
	// rule; incompatible maps are returned as UI beans, an empty array when none fail.
	@Override
	public OARMResponse<OARMPolicyRuleMap[]> getIncompatibleRules(
			OARMClientContext context, Long sourcePolicyId, Integer newRunTime) {

		String funcName = "getIncompatibleRules(OARMClientContext, Long, Integer)"
				+ context.getInvocationContext().getInvocationId();

		OARMResponse<OARMPolicyRuleMap[]> retValue = null;

		if (logger.isDebugEnabled()) {
			logger.debug(funcName +
					": Entering, " + " context = ["
							+ context + "], sourcePolicyId = ["
							+ sourcePolicyId + "], newRunTime = ["
							+ newRunTime + "]");
		}

		OARMPolicyRuleMap[] oarmPolicyRuleMaps = new OARMPolicyRuleMap[0];
		List<OARMMessage> msgList = new ArrayList<OARMMessage>();
		List<OARMPolicyRuleMap> oarmPolicyRuleMapList = new ArrayList<OARMPolicyRuleMap>();
		int i, j;

		try {

			// check source policy exists
			VProfile dbProfile = ruleDataAccess.getVProfile(sourcePolicyId);

			if (dbProfile == null) {
				logger.error(funcName +
						", Policy with policyId = " + sourcePolicyId
								+ " does not exist");
				msgList.add(getMessage(Message.POLICY_NOT_FOUND,
						new String[] { sourcePolicyId.toString() }));
			}

			// validate newRunTime
			msgList.addAll(validateRunTime(newRunTime));

			if (msgList.size() > 0) {

				retValue = new OARMResponse<OARMPolicyRuleMap[]>(context,
						msgList);

			}
			else {

				// The policy's rule maps are read only when both inputs are valid.
				List profileRuleMaps = ruleDataAccess
						.getVProfileRuleMapsByProfileId(sourcePolicyId);

				for (i = 0; i < profileRuleMaps.size(); i++) {

					boolean isCompatible = true;

					VProfileRuleMap profileRuleMap = (VProfileRuleMap) profileRuleMaps
							.get(i);

					List conditions = ruleDataAccess
							.getAllVRuleConditionsByRuleId(profileRuleMap
									.getRuleId());

					for (j = 0; j < conditions.size(); j++) {

						VRuleCondition condition = (VRuleCondition) conditions
								.get(j);
						// The first incompatible condition ends the scan for that rule.
						if (!PolicyDataHelper.getInstance()
								.isConditionCompatible(newRunTime, condition)) {

							isCompatible = false;
							break;

						}

					}

					if (!isCompatible) {

						OARMPolicyRuleMap policyRuleMap = PolicyDataHelper
								.getInstance()
								.getOARMPolicyRuleMapUIBean(profileRuleMap);

						oarmPolicyRuleMapList.add(policyRuleMap);

					}

				}

				// The array keeps the order of the policy's rule maps.
				oarmPolicyRuleMaps = (OARMPolicyRuleMap[]) oarmPolicyRuleMapList
						.toArray(new OARMPolicyRuleMap[oarmPolicyRuleMapList
								.size()]);

				retValue = new OARMResponse<OARMPolicyRuleMap[]>(
						oarmPolicyRuleMaps, context);

			}

		} catch (AlvotoDBException dbe) {

			rollBackTransaction(funcName);
			logger
					.error(funcName +
							", Encountered exception while getting incompatible rules data. " +
							"Exception message = [" + dbe.getMessage() + "]", dbe);
			retValue = new OARMResponse<OARMPolicyRuleMap[]>(context, getMessage(Message.DB_ERROR));

		} catch (Exception e) {

			rollBackTransaction(funcName);
			logger
					.error(funcName +
							", Encountered exception while getting incompatible rules data. " +
							"Exception message = [" + e.getMessage() + "]", e);
			retValue = new OARMResponse<OARMPolicyRuleMap[]>(context, getMessage(Message.SYSTEM_ERROR));

		}

		if (logger.isDebugEnabled()) {
			logger.debug(funcName +	": Exiting, " 
							+ " Returning OARMResponse = [" + retValue + "]" + ", context = [" + context + "]" 
							+ ", oarmPolicyRuleMaps = [" + Arrays.toString(oarmPolicyRuleMaps) + "]");
		}

		return retValue;
	}

	// Returns the helper's detailed view of one condition; a null id and an unknown id get their
	// own messages, and only the database exception is caught.
	@Override
	public OARMResponse<OARMConditionDetail> getConditionDetails(
			OARMClientContext context, Long conditionId) {

		String funcName = "getConditionDetails(OARMClientContext, Long) "
				+ context.getInvocationContext().getInvocationId();

		OARMResponse<OARMConditionDetail> retValue = null;

		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ": Entering, conditionId=" + conditionId);
		}

		OARMConditionDetail oarmConditionDetail = null;

		// Only AlvotoDBException is caught here; any other exception propagates to the caller
		// instead of becoming a SYSTEM_ERROR response.
		try {

			if (conditionId == null) {
				retValue = new OARMResponse<OARMConditionDetail>(context,
						getMessage(Message.CONDITION_ID_REQUIRED)); // conditionId required
			}
			else {

				VRuleCondition condition = ruleDataAccess
						.getVRuleCondition(conditionId);

				if (logger.isDebugEnabled()) {
					logger.debug(funcName +	", condition = " + condition);
				}

				if (condition == null) {
					logger.error(funcName +
							", Condition with conditionId = " + conditionId
									+ " does not exist");
					retValue = new OARMResponse<OARMConditionDetail>(context, 
							getMessage(Message.CONDITION_NOT_FOUND, new String[] { conditionId.toString() } ));
				}
				else {
					oarmConditionDetail = PolicyDataHelper.getInstance()
							.getConditionDetails(condition);
					retValue = new OARMResponse<OARMConditionDetail>(
							oarmConditionDetail, context);
				}

			}

		} catch (AlvotoDBException dbe) {

			rollBackTransaction(funcName);
			logger
					.error(funcName +
							", Encountered exception while getting Policy data. " +
							"Exception message = [" + dbe.getMessage() + "]", dbe);
			retValue = new OARMResponse<OARMConditionDetail>(context,
					getMessage(Message.DB_ERROR));

		}

		if (logger.isDebugEnabled()) {
			logger.debug(funcName +	": Exiting, " 
					+ " Returning OARMResponse = [" + retValue + "]" 
					+ ", context = [" + context + "]" 
					+ ", oarmConditionDetail = [" + oarmConditionDetail + "]");
		}

		return retValue;
	}

	/**
	 * This method is responsible for getting filter keys.
	 * filterKeyType (mandatory) is the type of filter key one needs.
	 * trxDefId (optional), when given, must name an existing transaction definition.
	 */
	@Override
	@SuppressWarnings("rawtypes")
	public OARMResponse<OARMFilterKeyDescriptor[]> getFilterKeys(
			final OARMClientContext context, Integer filterKeyType, Long trxDefId) {
		String funcName = "getFilterKeys(OARMClientContext, Integer, Long)";
		OARMResponse<OARMFilterKeyDescriptor[]> retValue = null;
		if (logger.isDebugEnabled()) {
			logger.debug( funcName + ": Entering, context=" + context + ", filterKeyType=" + filterKeyType + ", trxDefId=" + trxDefId );
		}
		if (filterKeyType == null) {
			if (retValue == null) {
				retValue = new OARMResponse<OARMFilterKeyDescriptor[]>(context, getMessage(Message.FILTER_KEY_TYPE_ABSENT));
			} else {
				retValue.addMessage(getMessage(Message.FILTER_KEY_TYPE_ABSENT));
			}
		}
		
		if( trxDefId != null ) {
			// A given transaction definition id must resolve through TransactionDefUtil; a null id
			// skips this check.
			if( TransactionDefUtil.getInstance().getTransactionDef(trxDefId) == null) {
				if( retValue == null ) {
					retValue = new OARMResponse<OARMFilterKeyDescriptor[]>( context, getMessage(Message.TRX_DEF_KEY_INVALID)); 
				} else {
					retValue.addMessage(getMessage(Message.TRX_DEF_KEY_INVALID)); 
				}
			}
		}
			
		// Both input problems are gathered before returning, so a null type and an unknown
		// transaction definition id come back in one response. There is no try block, so
		// exceptions from the filter lookups reach the caller.
		if( retValue != null ) {
			if (logger.isDebugEnabled()) {
				logger.debug( funcName + ": Exiting, inputs are not good, returning=" + retValue );
			}
			return retValue;
		}
		
		// Filter.getFilterKeys receives the type and the possibly null definition id.
		List fList = Filter.getFilterKeys(filterKeyType, trxDefId );
		if (logger.isDebugEnabled()) {
			logger.debug( funcName + ", got the filterKey from legacy, will convert it now.");
		}
		PolicyDataFactory factory = new PolicyDataFactory();
		// toArray with an OARMFilterKeyDescriptorImpl array makes the runtime array type the
		// implementation class, though the variable is typed as the interface array.
		OARMFilterKeyDescriptor[] retArray = factory
				.getUIFilterKeys(fList)
				.toArray(new OARMFilterKeyDescriptorImpl[0]);
		if (logger.isDebugEnabled()) {
			logger.debug( funcName + ", got the filterKey from factory and converted them=" + Arrays.toString(retArray));
		}
		
		retValue = new OARMResponse<OARMFilterKeyDescriptor[]>(
				retArray, context);
		
		if (logger.isDebugEnabled()) {
			logger.debug( funcName + ": Exiting, all done, returning=" + retValue );
		}
		
		return retValue;
		
	}

	// Resolves a filter condition string to its descriptor and converts it for the API. An empty
	// or null string and an unknown string each return one error message; unlike
	// getFilterKeyDescriptor, the string is looked up without trimming.
	@Override
	public OARMResponse<OARMFilterConditionDescriptor> getFilterConditionDescriptor(
			final OARMClientContext context, String filterConditionString) {
		
		String funcName = "getFilterConditionDescriptor(OARMClientContext, Integer, Long)";
		OARMResponse<OARMFilterConditionDescriptor> retValue = null;
		if (logger.isDebugEnabled()) {
			logger.debug( funcName + ": Entering, context=" + context + ", filterConditionString=" + filterConditionString);
		}
		if( StringUtil.isEmpty(filterConditionString)) {
			// it is empty check what to return back 
			if (retValue == null) {
				retValue = new OARMResponse<OARMFilterConditionDescriptor>( context, getMessage(Message.FILTER_COND_KEY_REQD));
			} else {
				retValue.addMessage(getMessage(Message.FILTER_COND_KEY_REQD));
			}
			if (logger.isDebugEnabled()) {
				logger.debug( funcName + ": Exiting, filterConditionString is null / empty, returning=" + retValue );
			}
			return retValue;
		}
		
		Filter.FilterConditionDescriptor fDesc = Filter.FilterConditionDescriptor.getFilterConditionDescriptor( filterConditionString );
		if( fDesc == null ) {
			// no filter condition descriptor matches the given string
			if (retValue == null) {
				retValue = new OARMResponse<OARMFilterConditionDescriptor>( context, 
						getMessage(Message.FILTER_COND_NOT_FOUND, new String[] { filterConditionString }) );
			} else {
				retValue.addMessage(getMessage(Message.FILTER_COND_NOT_FOUND, new String[] { filterConditionString }));
			}
			if (logger.isDebugEnabled()) {
				logger.debug( funcName + ": Exiting, filter condition descriptor not found, returning=" + retValue );
			}
			return retValue;
		}
		
		PolicyDataFactory factory = new PolicyDataFactory();
		// The factory converts the found descriptor into the API type.
		OARMFilterConditionDescriptor oDesc = factory.getUIFilterConditionDescriptor(fDesc);
		
		retValue = new OARMResponse<OARMFilterConditionDescriptor>(
				oDesc, context);
		
		if (logger.isDebugEnabled()) {
			logger.debug( funcName + ": Exiting, all done, returning=" + retValue );
		}
		
		return retValue;
	}

    /**
     * Looks up the filter key descriptor for the given descriptor string.
     *
     * @param descriptorString the descriptor string to look up
     * @return OARMResponse<OARMFilterKeyDescriptor>
     */
    @Override
    public OARMResponse<OARMFilterKeyDescriptor> getFilterKeyDescriptor(OARMClientContext context, String descriptorString) {
        final String funcName = "getFilterKeyDescriptor(OARMClientContext, String)";
        OARMResponse<OARMFilterKeyDescriptor> retValue = null;
        if (logger.isDebugEnabled()) {
            logger.debug(funcName +": Entering" +
                    ", context=" + context + ", descriptorString=" + descriptorString);
        }
        // The lookup below uses the trimmed string, while the not-found message quotes the string
        // as given.
        if (StringUtil.isEmpty(descriptorString)) {
            retValue = new OARMResponse<OARMFilterKeyDescriptor>(context, getMessage(
                    Message.FILTER_DESCRIPTOR_STRING_ABSENT)) ;

            if (logger.isDebugEnabled()) {
                logger.debug(funcName +": Exiting, inputs are not good, returning=" + retValue);
            }
            return retValue;
        }

        Filter.FilterKeyDescriptor filter =
                Filter.FilterKeyDescriptor.getFilterKeyDescriptor(descriptorString.trim());

        if (logger.isDebugEnabled()) {
            logger.debug(funcName +", got the filter from legacy, will convert it now."
             +", filter from legacy=" + filter);
        }

        if (filter == null) {
            retValue = new OARMResponse<OARMFilterKeyDescriptor>(context,
                    getMessage(Message.FILTER_DESCRIPTOR_NOT_FOUNDFOR_DESC_STRING,
                            new String[]{descriptorString}));
            if (logger.isDebugEnabled()) {
                logger.debug(funcName +": Exiting, no filter descriptor found for the key=" +
                        descriptorString + ", returning=" + retValue);
            }
            return retValue;
        }

        PolicyDataFactory factory = new PolicyDataFactory();
        // The list holds only the filter found above, which the factory converts.
        List<Filter.FilterKeyDescriptor> li = new ArrayList<Filter.FilterKeyDescriptor>();
        li.add(filter);
        OARMFilterKeyDescriptor[] retArray =
                factory.getUIFilterKeys(li).toArray(new OARMFilterKeyDescriptorImpl[]{});

        // retArray[0] is read with no length check; the factory is given one filter, so this
        // relies on it returning one element for it.
        if (logger.isDebugEnabled()) {
            logger.debug(funcName +", got the filterKey from factory and converted it=" +
            retArray[0]);
        }
        retValue = new OARMResponse<OARMFilterKeyDescriptor>(retArray[0], context);

        if (logger.isDebugEnabled()) {
            logger.debug(funcName +": Exiting, all done, returning=" + retValue);
        }
        return retValue;
    }

    // Saves the given override rows for the policy and returns the policy's overrides
    @Override
    public OARMResponse<OARMOverRideResult[]> saveOverRides(OARMClientContext context,
            Long policyId, OARMOverRideResult[] overrideRows) {
        // Saves override rows for a policy: the rule score matrix is indexed by row and column id,
        // validateSaveOverrideData checks the rows, and the helper saves them with the policy id
        // and both maps. The response is the reloaded list of the policy's overrides.
        final String funcName = "saveOverRides(OARMClientContext, Long, OARMOverRideResult[])" +
                context.getInvocationContext().getInvocationId();
        OARMResponse<OARMOverRideResult[]> retValue = null;
        if(logger.isDebugEnabled())
        {
            logger.debug(funcName + ": Entering, "+
                " context = ["+ context +
                "], policyId = ["+ policyId +
                "], overrideRows = ["+ Arrays.toString(overrideRows) + "]");
        }
        OARMOverRideResult[] oarmOverrides = null;
        List<OARMMessage> msgList = null;
        VProfile dbProfileBean = null;
        HashMap<Long, VRuleSetRow> rowIdMap = new HashMap<Long, VRuleSetRow>();
        HashMap<Long, VRuleSetColumn> colIdMap = new HashMap<Long, VRuleSetColumn>();

        try {
            // Validate the input data
            dbProfileBean = ruleDataAccess.getVProfile(policyId);
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ", dbProfileBean = " + dbProfileBean);
            }
            if (dbProfileBean == null) {
                logger.error(funcName + ", Policy with policyId = " + policyId + " does not exist");
                retValue = new OARMResponse<OARMOverRideResult[]>(context, getMessage(
                        Message.POLICY_NOT_FOUND, new String[]{policyId.toString()}));
            }
            // Validate whether the corresponding policy is existing in the DB
            dbProfileBean = ruleDataAccess.getVProfile(policyId);
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ", dbProfileBean = " + dbProfileBean);
            }
            if (dbProfileBean == null) {
                logger.error(funcName + ", Policy with policyId = " + policyId + " does not exist");
                retValue = new OARMResponse<OARMOverRideResult[]>(context, getMessage(
                        Message.POLICY_NOT_FOUND, new String[]{policyId.toString()}));
            }

            if (retValue == null){
                // One matrix read fills both maps used by validation and by the save.
                List ruleScoreList = rulesDataMgr.getRuleScoreMatrixForProfileFromDB(policyId);
                // PutIn the Rule Set Row and Rule Set Column into the maps
                for (int i=0; i<ruleScoreList.size(); i++) {
                    RuleScoreRow ruleScoreRow = (RuleScoreRow)ruleScoreList.get(i);
                    VRuleSetRow ruleSetRow = ruleScoreRow.getRuleSetRow();
                    rowIdMap.put(ruleSetRow.getRowId(), ruleSetRow);
                    List ruleSetColumnList = ruleScoreRow.getRuleSetColumnList();
                    if (ruleSetColumnList != null && ruleSetColumnList.size() > 0) {
                        for (int j=0; j<ruleSetColumnList.size(); j++) {
                            VRuleSetColumn ruleSetColumn = (VRuleSetColumn) ruleSetColumnList.get(j);
                            colIdMap.put(ruleSetColumn.getColumnId(), ruleSetColumn);
                        }
                    }
                }
                // Validation uses the maps of the stored matrix; -1 rows go through the checks
                // specific to them.
                msgList = validateSaveOverrideData(dbProfileBean, overrideRows, rowIdMap, colIdMap);
                if (msgList.size() > 0) {
                    retValue = new OARMResponse<OARMOverRideResult[]>(context, msgList);
                }
            }

            if (retValue == null) {
                PolicyDataHelper policyDataHelper = PolicyDataHelper.getInstance();

                if (overrideRows != null) {
                    // A null rows array skips the save, so the response is simply the current
                    // overrides.
                    policyDataHelper.saveOverRides(overrideRows, policyId, rowIdMap, colIdMap);
                }
                oarmOverrides = policyDataHelper.getOverridesForPolicy(dbProfileBean);

                retValue = new OARMResponse<OARMOverRideResult[]>(oarmOverrides, context);
            }
        } catch (AlvotoDBException dbe) {
            rollBackTransaction(funcName);
            logger.error(funcName + ", Encountered exception while creating the Rule data. " +
                    "Exception message = [" + dbe.getMessage() + "]", dbe);
            retValue = new OARMResponse<OARMOverRideResult[]>(context,getMessage(Message.DB_ERROR));
        } catch (Exception e) {
            rollBackTransaction(funcName);
            logger.error(funcName + ", Encountered exception while creating the Rule data. " +
                    "Exception message = [" + e.getMessage() + "]", e);
            retValue = new OARMResponse<OARMOverRideResult[]>(context,getMessage(Message.SYSTEM_ERROR));
        }
        if(logger.isDebugEnabled()) {
            logger.debug(funcName + ": Exiting, " +
                " Returning OARMResponse = [" + retValue + "]"  +
                ", context = [" + context + "]"  +
                ", oarmOverrides = [" + Arrays.toString(oarmOverrides) + "]");
        }
        return retValue;
    }

    // Example: linkedusers to allusers gives true, allusers to linkedusers gives false, and a null
    // profile on either side gives false. The linkedusers value is looked up on every call.
    private boolean isChangedFromLinkedUser(VProfile newProfile, VProfile existingProfile) {
        int RUNMODE_LINKED_USERS = UserDefEnum.getElementValue("alvoto.arm.profile.runmode.enum",
                "linkedusers");
        boolean runModeChange = false;
        if ( newProfile != null && existingProfile != null) {
            if ( (newProfile.getRun_mode() != existingProfile.getRun_mode() ) &&
                    existingProfile.getRun_mode() == RUNMODE_LINKED_USERS ) {
                runModeChange = true;
            }
        }
        return runModeChange;

    }

    // Identifies this processor as the policy manager module.
    @Override
    public AdminRequestProcessor.Module getModuleName() {
        return AdminRequestProcessor.Module.POLICY_MGR;
    }
}
