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

/**
 * Every public operation follows the same pattern: validation messages come back in the response
 * and are not thrown. Database and other exceptions roll back the transaction and map to DB_ERROR
 * or SYSTEM_ERROR.
 */
public class PolicyManagerImpl extends AdminRequestProcessor implements PolicyManager, OARMConstants {

    private static Logger logger = Logger.getLogger(PolicyManagerImpl.class);
    private static boolean initDone = false;
    private static VRuleDataAccess ruleDataAccess = null;
    private static UserDefEnumElement runModeDefaultValueElem = null;
    private static RulesDataMgr rulesDataMgr = null;
    /**
     * These weight bounds are read once from configuration when the class loads. When no setting
     * is present they default to 0 and 100.
     */
    private static final int WEIGHT_MIN = AlvotoConfig.getInt("rule.weight.min", 0);
    private static final int WEIGHT_MAX = AlvotoConfig.getInt("rule.weight.max", 100);

    /**
     * Shared static state is initialised once per class, using double-checked locking on the class
     * monitor. If any step fails, the error is only logged. initDone then stays false, so a later
     * construction tries the initialisation again.
     */
    public PolicyManagerImpl() {
        try {
            if (!initDone) {
                synchronized (PolicyManagerImpl.class) {
                    if (!initDone) {
                        ruleDataAccess = getDataAccessMgr().getVRuleDataAccess();
                        rulesDataMgr = new RulesDataMgr(true);
                        UserDefEnum defEnum = UserDefEnum.getEnum("alvoto.arm.profile.runmode.enum");
                        runModeDefaultValueElem = defEnum.getElementById(AlvotoConfig.get("alvoto.arm.profile.runmode.enum.default.value", "linkedusers"));
                        // This flag is set last, so the fast-path check in other threads does not
                        // skip initialisation when an earlier step threw.
                        initDone = true;
                    }
                }
            }
        } catch (Exception e) {
            logger.error("Unable to create PolicyManager instance", e);
        }
    }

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
            // Each precondition failure has its own message: null map id, unknown rule, null or
            // empty condition list. None of them touches the database.
            if (policyRuleMapId != null) {
                VProfileRuleMap profileRuleMap = ruleDataAccess.getVProfileRuleMap(policyRuleMapId);
                OARMRuleInstance rule = PolicyDataHelper.getInstance().getOARMRuleInstance(policyRuleMapId);
                if (null != rule && null != rule.getRule()) {
                    Long ruleId = rule.getRule().getRuleId();
                    List ruleConditionMapList = ruleDataAccess.getAllVRuleConditionMapsForRuleId(ruleId);
                    // A null list from data access is replaced with an empty one so that size()
                    // below is safe. An empty list is also rebuilt, and numbering then starts at
                    // 1.
                    if (null == ruleConditionMapList || ruleConditionMapList.isEmpty()) {
                        ruleConditionMapList = new ArrayList();
                    }
                    if (conditionIds != null && !conditionIds.isEmpty()) {
                        // Numbering continues after the maps already on the rule. With 3 existing
                        // maps and two new ids, the new maps get display and execution orders 4
                        // and 5.
                        int displayOrder = ruleConditionMapList.size();
                        // The new condition beans are appended to the list held by the rule
                        // instance. The setRuleConditions call below stores that same list back.
                        List<OARMRuleConditionMap> oarmRuleConditionMapList = rule.getRuleConditions();
                        for (Long conditionId : conditionIds) {
                            VRuleCondition ruleCondition = ruleDataAccess.getVRuleCondition(conditionId);
                            if (null == ruleCondition) {
                                logger.error(funcName + "Condition not found conditionId=" + conditionId);
                                addRuleConditionMapsResponse = new OARMResponse<OARMRuleInstance>(context,
                                        getMessage(Message.RULE_CONDITION_NOT_FOUND));
                                rollBackTransaction(funcName);
                                // Only the first missing condition stops the loop. Maps created
                                // for earlier ids in this call are left to the rollback, and the
                                // error response replaces the rule result.
                                break;
                            }
                            VRuleConditionMap ruleConditionMap = new VRuleConditionMap();
                            ruleConditionMap.setRuleId(ruleId);
                            ruleConditionMap.setConditionId(ruleCondition.getConditionId());
                            displayOrder = displayOrder + 1;
                            ruleConditionMap.setDisplayOrder(displayOrder);
                            ruleConditionMap.setExecutionOrder(displayOrder);
                            ruleConditionMap.setIsPreCondition(Boolean.FALSE);

                            ruleConditionMap = ruleDataAccess.createVRuleConditionMap(ruleConditionMap);
                            // Parameter values are copied only when the policy-rule map exists and
                            // the create call returned a map. A null policy-rule map still lets
                            // the condition map be added, just without parameter values.
                            if (profileRuleMap != null && ruleConditionMap != null) {
                                PolicyDataHelper.getInstance().createRuleParamValues(profileRuleMap, ruleConditionMap);
                            }
                            oarmRuleConditionMapList.add(PolicyDataHelper.getInstance().getOARMRuleConditionMapUIBean(ruleConditionMap));
                        }

                        // The response is still null only when every condition id resolved. The
                        // rule bean is then updated and the stored rule data is reset, so nothing
                        // is refreshed after a partial failure.
                        if (null == addRuleConditionMapsResponse) {
                            rule.setRuleConditions(oarmRuleConditionMapList);
                            // This runs after all maps are created, so the reset sees the complete
                            // condition list and not an intermediate state.
                            ruleDataAccess.resetRuleFileDataNoSession(rule.getRule().getRuleId());
                            addRuleConditionMapsResponse = new OARMResponse<OARMRuleInstance>(rule, context);
                        }
                        return addRuleConditionMapsResponse;
                    } else {
                        logger.error(funcName + "Condition List cannot be null or empty");
                        addRuleConditionMapsResponse = new OARMResponse<OARMRuleInstance>(context,
                                getMessage(Message.CONDITION_ID_LIST_NULL_OR_EMPTY));
                    }
                } else {
                    logger.error(funcName + "Rule is null and cannot be found");
                    addRuleConditionMapsResponse = new OARMResponse<OARMRuleInstance>(context, getMessage(Message.RULE_ID_NULL_OR_NOT_FOUND));
                }
            } else {
                logger.error(funcName + "PolicyRuleMapId cannot be null");
                addRuleConditionMapsResponse = new OARMResponse<OARMRuleInstance>(context, getMessage(Message.POLICY_RULE_MAP_ID_REQUIRED));
            }
        } catch (AlvotoDBException dbe) {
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
        // The invocation id is appended so that log lines from concurrent calls can be told apart.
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
            if (policyId == null) {
                retValue = new OARMResponse<OARMOverRideResult[]>(context,
                        getMessage(Message.POLICY_ID_REQUIRED));
            } else {
                //Get the profile bean
                dbProfileBean = ruleDataAccess.getVProfile(policyId);
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName + ", dbProfileBean = " + dbProfileBean);
                }

                if (dbProfileBean == null) {
                    logger.error(funcName + ", Policy with policyId = " + policyId + " does not exist");
                    // retValue is always null at this point, because a null policyId skips this
                    // whole branch. The addMessage path is defensive.
                    if (retValue == null) {
                        retValue = new OARMResponse<OARMOverRideResult[]>(context,
                                getMessage(Message.POLICY_NOT_FOUND, new String[]{policyId.toString()}));
                    } else {
                        retValue.addMessage(getMessage(Message.POLICY_NOT_FOUND, new String[]{policyId.toString()}));
                    }
                }
            }

            if (newOverride == null) {
                if (retValue == null) {
                    retValue = new OARMResponse<OARMOverRideResult[]>(context,
                            getMessage(Message.OVERRIDE_NOT_FOUND, new String[]{"<null>"}));
                } else {
                    retValue.addMessage(getMessage(Message.OVERRIDE_NOT_FOUND, new String[]{"<null>"}));
                }
            }

            // Policy and override input errors are gathered first, so both a missing policy and a
            // null override can be reported in one response. Only after that does any further
            // lookup run.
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

            // Validation needs the policy bean and its rule maps, so it runs only after both have
            // been loaded without error.
            if (retValue == null) {
                //validate the new override
                msgList = validateNewOverride(dbProfileBean, newOverride, profileRuleMaps);
                if (msgList.size() > 0) {
                    retValue = new OARMResponse<OARMOverRideResult[]>(context, msgList);
                }
            }

            // A null overRideId skips the lookup and leaves afterRuleSetRow null. That null is
            // passed on to addOverRideAfter in the helper.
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

            // The rule maps are fetched again just before the insert. If the policy has no rules
            // at this point, a NO_RULES_FOR_POLICY error is returned.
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
                PolicyDataHelper.getInstance().addOverRideAfter(policyId, afterRuleSetRow, profileRuleMaps, newOverride);

                //Get the latest data into the OARMOverRideResult
                oarmOverrides = PolicyDataHelper.getInstance().getOverridesForPolicy(dbProfileBean);

                //Validate the rule set result; roll back if it has problems
                msgList = PolicyDataHelper.getInstance().validateRuleSetResult(oarmOverrides);
                // The rule set is validated after the insert, on freshly read data. If it fails,
                // the response carries the messages and the insert is rolled back instead of
                // committed.
                if (msgList.size() > 0) {
                    retValue = new OARMResponse<OARMOverRideResult[]>(context, msgList);
                    rollBackTransaction(funcName);
                } else {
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
            // All validation happens before any write. When messages are returned, nothing is
            // created, so no rollback is needed.
            msgList = validateCopyPolicyData(sourcePolicyId, newPolicy);
            if (msgList.size() > 0) {
                retValue = new OARMResponse<OARMPolicy>(context, msgList);
            } else {
                // The new policy must exist before its data is copied into it. If the copy step
                // fails, the catch blocks roll back the policy creation as well.
                newProfile = PolicyDataHelper.getInstance().createPolicyByCopy(sourcePolicyId, newPolicy);
                PolicyDataHelper.getInstance().copyPolicyData(sourcePolicyId, newProfile);

                oarmPolicy = PolicyDataHelper.getInstance().getOARMPolicyUIBean(newProfile);
                retValue = new OARMResponse<OARMPolicy>(oarmPolicy, context);
            }
        } catch (AlvotoDBException dbe) {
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
            // The target policy is loaded only after validation passes. The copied rule map is
            // built from the source rule map and that policy.
            msgList = validateCopyRuleToPolicyData(sourceRuleMap, toPolicyId);
            if (msgList.size() > 0) {
                retValue = new OARMResponse<OARMPolicyRuleMap>(context, msgList);
            } else {
                // This lookup's result goes straight to the helper, so the validation above must
                // have rejected an unknown toPolicyId.
                destProfile = ruleDataAccess.getVProfile(toPolicyId);

                VProfileRuleMap destProfileRuleMap = PolicyDataHelper.getInstance().copyRuleToPolicy(sourceRuleMap, destProfile);
                oarmPolicyRuleMap = PolicyDataHelper.getInstance().getOARMPolicyRuleMapUIBean(destProfileRuleMap);
                retValue = new OARMResponse<OARMPolicyRuleMap>(oarmPolicyRuleMap, context);
            }
        } catch (AlvotoDBException dbe) {
            // A failed copy rolls back any partially created rule map before the error response is
            // built.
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

}
