package oracle.oaam.server.admin.policy.impl;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.vcrypt.bean.VProfile;
import com.alvoto.vcrypt.bean.VProfileRuleMap;
import com.alvoto.vcrypt.bean.VRule;
import com.alvoto.vcrypt.bean.VRuleSetColumn;
import com.alvoto.vcrypt.bean.VRuleSetRow;
import com.alvoto.vcrypt.dataaccess.intf.VRuleDataAccess;
import com.alvoto.vcrypt.tracker.rules.RuleScoreRow;
import com.alvoto.vcrypt.tracker.rules.RulesDataMgr;
import java.util.Arrays;
import java.util.HashMap;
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
import oracle.oaam.server.admin.policy.data.OARMRuleInstance;
import oracle.oaam.server.admin.response.OARMMessage;
import oracle.oaam.server.admin.response.OARMResponse;
import oracle.oaam.server.admin.util.OARMConstants;

/*
 * Implementation of the policy operations. Extends AdminRequestProcessor.
 */
public class PolicyManagerImpl extends AdminRequestProcessor implements
        PolicyManager, OARMConstants {
    private static Logger logger = Logger.getLogger(PolicyManagerImpl.class);

    /**
     * These shared data access objects are static and start as null. Every method dereferences
     * them without a check, so they must be assigned before any request is served; otherwise each
     * call fails with SYSTEM_ERROR.
     */
    private static VRuleDataAccess ruleDataAccess = null;
    private static RulesDataMgr rulesDataMgr = null;

    /**
     * This function unlinks Policy from groups.
     */
    @Override
    @AuditInfo(event = AuditEvent.UnLinkPolicyFromGroups, inputMappings = {
            @AuditAttributeToParameterMapping(attributeName = EventAttribute.PolicyId, parameterIndex = 1, parameterValueDescriptor = "policyId"),
            @AuditAttributeToParameterMapping(attributeName = EventAttribute.GroupIds, parameterIndex = 2, parameterValueDescriptor = "groupIds") }, outputMappings = {})
    public OARMResponse<Boolean> unlinkPolicyFromGroup(
            OARMClientContext context, Long policyId, List<Long> groupIds) {
        String funcName = "unlinkPolicyFromGroup(OARMClientContext, policyId<Long>, groupIds<List<Long>>) ";
        OARMResponse<Boolean> unlinkPolicyToGroupResponse = null;
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering, "
                    + "policyId=" + policyId + "groupId=" + groupIds);
        }

        try {
            // A null or empty group list is rejected with GROUP_ID_REQUIRED and the database is
            // never touched; the policy id check takes precedence when both are missing.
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
                    Integer rowCount = getIntegerObjectCount(retList);
                    // The count only equals the list size when every requested group is linked.
                    // Duplicate ids in groupIds make the list longer than the count, so the call
                    // ends with a warning even if all of them are linked.
                    if (rowCount.intValue() == groupIds.size()) {
                        linkmatches = true;
                    }
                }

                 // The delete runs whether or not every link exists; a partial match still unlinks
                 // the groups that are linked, and only the response status tells the caller that
                 // some were not.
                 ruleDataAccess.deleteListsFromProfileList(policyId, groupIds);

                 unlinkPolicyToGroupResponse = new
                 OARMResponse<Boolean>(
                 Boolean.TRUE, context);
                 // A partial unlink is still a TRUE result, downgraded to WARNING, so callers must
                 // check the status as well as the value.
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

        // funcName ends with the invocation id, so every log line and the rollback of one call can
        // be told apart from concurrent calls; this also means a null context throws here, before
        // the try block, and so is never turned into an error response.
        String funcName = "updateOverRides(OARMClientContext, Long, OARMOverRideResult[], Long[])" + context.getInvocationContext().getInvocationId();
        OARMResponse<OARMOverRideResult[]> retValue = null;
        if (logger.isDebugEnabled())
            logger.debug(funcName + ": Entering, " +
                    " context = [" + context + "]" + ", policyId = [" + policyId + "]" + ", overrideRows = [" + Arrays.toString(overrideRows) + "]" + ", orderedOverRideIds = [" +
                    Arrays.toString(orderedOverRideIds) + "]");

        OARMOverRideResult[] oarmOverrides = null; 
        VProfile dbProfileBean = null;

        List<OARMMessage> msgList = null;
        
        // The row and column maps are filled from the policy's stored rule score matrix. They
        // serve both for validating the input and for applying the updates, so both steps see the
        // same snapshot.
        HashMap<Long, VRuleSetRow> rowIdMap = new HashMap<Long, VRuleSetRow>();
        HashMap<Long, VRuleSetColumn> colIdMap = new HashMap<Long, VRuleSetColumn>();

        try {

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
    
                    // Row and column ids are used as map keys; when a column appears under more
                    // than one row, the last one read wins.
                    for (int i = 0; i < ruleScoreList.size(); i++) {
                        RuleScoreRow ruleScoreRow = (RuleScoreRow)ruleScoreList.get(i);
    
                        VRuleSetRow ruleSetRow = ruleScoreRow.getRuleSetRow();
    
                        rowIdMap.put(ruleSetRow.getRowId(), ruleSetRow);
    
                        List ruleSetColumnList = ruleScoreRow.getRuleSetColumnList();
                        if (ruleSetColumnList != null && ruleSetColumnList.size() > 0) {
                            for (int j = 0; j < ruleSetColumnList.size(); j++) {
                                VRuleSetColumn ruleSetColumn = (VRuleSetColumn)ruleSetColumnList.get(j);
                                colIdMap.put(ruleSetColumn.getColumnId(), ruleSetColumn);
                            }
                        }
                    }
                    // Validation runs against the stored policy and its current matrix before
                    // anything is written, so an invalid request leaves the data unchanged.
                    msgList = validateOverrideData(dbProfileBean, overrideRows, orderedOverRideIds, rowIdMap, colIdMap);
                    if (msgList.size() > 0) {
                        retValue = new OARMResponse<OARMOverRideResult[]>(context, msgList);
                    }
                }
            }

            // retValue is still null only when every check above has passed; any earlier error
            // response skips the writes.
            if (retValue == null) {
                PolicyDataHelper policyDataHelper = PolicyDataHelper.getInstance();
                // Either array may be null, which skips that step; with both null the call only
                // reads back and validates the current overrides.
                if (overrideRows != null) {
                    policyDataHelper.updateOverRides(overrideRows, rowIdMap, colIdMap);
                }

                if (orderedOverRideIds != null) {
                    policyDataHelper.updateOverRideOrder(policyId, orderedOverRideIds);
                }
                
                // Overrides are read back after both writes so that the validation below checks
                // the combined result, not each change on its own.
                oarmOverrides = policyDataHelper.getOverridesForPolicy(dbProfileBean);
                
                msgList = policyDataHelper.validateRuleSetResult(oarmOverrides);
                
                // A result set that fails validation after the writes is undone with a rollback,
                // so a failed call keeps neither the row changes nor the new order.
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
        String funcName = "updatePolicy(OARMClientContext, OARMPolicy)";
        OARMResponse<OARMPolicy> retValue = null;
        if (logger.isDebugEnabled())
            logger.debug(funcName + ": Entering");

        OARMPolicy oarmPolicy = null;
        try {
            if (policy != null) {
                // A null policy id is passed to the lookup; if that returns null, the toString in
                // the error message throws and the call ends up as SYSTEM_ERROR.
                VProfile existingProfile = ruleDataAccess.getVProfile(policy.getPolicyId());
                if (existingProfile == null) {
                    logger.error(funcName + ", Policy with policyId = " + policy.getPolicyId() + " does not exist");
                    retValue = new OARMResponse<OARMPolicy>(context, (getMessage(Message.POLICY_NOT_FOUND, new String[] { policy.getPolicyId().toString() })));
                } else {
                    List<OARMMessage> msgList = this.validateData(policy);
                    if (msgList.size() > 0) {
                        retValue = new OARMResponse<OARMPolicy>(context, msgList);
                    } else {
                        // Another policy with the same name is a conflict, but finding this policy
                        // itself under its own name is allowed, so renaming to the current name
                        // succeeds.
                        VProfile dupNameProfile = ruleDataAccess.getVProfileByName(policy.getPolicyName());
                        if (dupNameProfile != null && !dupNameProfile.getProfileId().equals(policy.getPolicyId())) {
                            logger.error(funcName + ", Policy with name " + policy.getPolicyName() + " already exists");
                            retValue = new OARMResponse<OARMPolicy>(context, (getMessage(Message.DUPLICATE_PROFILE, new String[] { policy.getPolicyName() })));
                        } else {
                            VProfile profile = PolicyDataHelper.getInstance().getOARMPolicyDBBean(policy);
                            
                            //This is to preserve the previous globalid of the profile
                            profile.setGlobalId(existingProfile.getGlobalId());
                                                   
                           // All group links are removed before the profile is saved. If the save
                           // fails with an exception, the rollback also restores these links.
                           if (isChangedFromLinkedUser(profile, existingProfile)) {   
                                //The linked user changed, so all lists are unlinked from the profile.
                                List<Long> listIds = PolicyDataHelper.getInstance().getAllListIds(existingProfile.getProfileId());
                                // The delete is skipped when no lists are linked, so an empty id
                                // list is never sent to the data access layer.
                                if (listIds != null && !listIds.isEmpty()) {
                                    ruleDataAccess.deleteListsFromProfileList(existingProfile.getProfileId(), listIds);
                                }
                            }
                           
                            profile = ruleDataAccess.setVProfile(profile);

                            if (logger.isDebugEnabled())
                                logger.debug(funcName + ", profile = " + profile);

                            // A null from the save is treated as a system error, but no rollback
                            // is done here, so any list unlinking above is not undone on this
                            // path.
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
                // A null policy is reported as POLICY_NOT_FOUND, with no id argument, not as a
                // validation error.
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
        // As in updateOverRides, a null context throws here, outside the try block, and the caller
        // gets an exception, not an OARMResponse.
        String funcName = "updateRuleInPolicy(OARMClientContext, OARMRuleInstance)" + context.getInvocationContext().getInvocationId();
        OARMResponse<OARMRuleInstance> retValue = null;
        if (logger.isDebugEnabled())
            logger.debug(funcName + ": Entering, " + " context = [" + context + "]" + ", compRule = [" + compRule + "]");

        OARMRuleInstance oarmRuleInstance = null;
        List<OARMMessage> msgList = null;
        try {

            // A null compRule or a null policy rule map throws here; the exception is caught below
            // and reported as SYSTEM_ERROR, not as a validation message.
            Long policyRuleMapId = compRule.getPolicyRuleMap().getPolicyRuleMapId();
            VProfileRuleMap dbProfileRuleMap = ruleDataAccess.getVProfileRuleMap(policyRuleMapId);
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ", dbProfileRuleMap = " + dbProfileRuleMap);
            }

            if (dbProfileRuleMap == null) {
                logger.error(funcName + ", Profile Rule map with id = " + policyRuleMapId + " does not exist");
                retValue = new OARMResponse<OARMRuleInstance>(context, (getMessage(Message.PROFILE_RULE_MAP_DOES_NOT_EXIST, new String[] { policyRuleMapId.toString() })));
            } else {

                msgList = this.validatePolicyRuleMap(compRule.getPolicyRuleMap());

                if (msgList.size() > 0) {
                    retValue = new OARMResponse<OARMRuleInstance>(context, msgList);
                } else {

                    OARMPolicyRuleMap oarmPolicyRuleMap = compRule.getPolicyRuleMap();

                    VProfileRuleMap ruleMapObj = null;

                    if (logger.isDebugEnabled()) {
                        logger.debug(funcName + ", Getting profileRuleMap for mapName= [" + oarmPolicyRuleMap.getMapName() + "]");
                    }

                    // The name lookup is limited to the stored map's own policy, so the same rule
                    // name may still be used in other policies.
                    ruleMapObj = rulesDataMgr.getProfileRuleMapByName(dbProfileRuleMap.getProfileId(), oarmPolicyRuleMap.getMapName());

                    // A name clash counts only when it belongs to a different map id; keeping the
                    // current name is not a duplicate.
                    if (ruleMapObj != null && !ruleMapObj.getProfileRuleMapId().equals(oarmPolicyRuleMap.getPolicyRuleMapId())) {
                        logger.error(funcName + ", A rule with name " + oarmPolicyRuleMap.getMapName() + "already exists in this policy");
                        retValue = new OARMResponse<OARMRuleInstance>(context, (getMessage(Message.DUPLICATE_POLICY_RULE, new String[] { oarmPolicyRuleMap.getMapName() })));
                    } else {

                        VProfileRuleMap profileRuleMap = PolicyDataHelper.getInstance().getOARMPolicyRuleMapDBBean(compRule.getPolicyRuleMap());

                        //Clears the RB key in mapNameRBKey when the stored map has none
                        if (ruleMapObj != null && ruleMapObj.getMapNameRBKey() == null) {
                            profileRuleMap.setMapNameRBKey(null);
                        }
                        
                        // Policy, rule and global ids always come from the stored map and never
                        // from the request, so an update cannot move the map to another policy or
                        // rule.
                        profileRuleMap.setProfileId(dbProfileRuleMap.getProfileId());
                        profileRuleMap.setRuleId(dbProfileRuleMap.getRuleId());
                        profileRuleMap.setGlobalId(dbProfileRuleMap.getGlobalId());
                        profileRuleMap = ruleDataAccess.setVProfileRuleMap(profileRuleMap);

                        // Only the rule type is copied from the request onto the stored rule; the
                        // other rule fields keep their stored values. Both the map and the rule
                        // are written in the same call, so an exception after the map save rolls
                        // back both.
                        VRule rule = ruleDataAccess.getVRule(dbProfileRuleMap.getRuleId());
                        rule.setRuleType(compRule.getRule().getRuleType());
                        rule = ruleDataAccess.setVRule(rule);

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
}
