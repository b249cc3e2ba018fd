package oracle.oaam.server.admin.policy.impl;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.vcrypt.bean.VProfile;
import com.alvoto.vcrypt.bean.VProfileRuleMap;
import com.alvoto.vcrypt.bean.VRule;
import com.alvoto.vcrypt.bean.VRuleConditionMap;
import com.alvoto.vcrypt.dataaccess.intf.VRuleDataAccess;
import com.alvoto.vcrypt.tracker.rules.RulesDataMgr;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import oracle.oaam.audit.annotations.AuditAttributeToOutputMapping;
import oracle.oaam.audit.annotations.AuditAttributeToParameterMapping;
import oracle.oaam.audit.annotations.AuditInfo;
import oracle.oaam.audit.enums.AuditEvent;
import oracle.oaam.audit.enums.EventAttribute;
import oracle.oaam.server.admin.context.OARMClientContext;
import oracle.oaam.server.admin.impl.AdminRequestProcessor;
import oracle.oaam.server.admin.intf.PolicyManager;
import oracle.oaam.server.admin.policy.data.OARMPolicy;
import oracle.oaam.server.admin.policy.data.OARMPolicyRuleMap;
import oracle.oaam.server.admin.policy.data.OARMRuleConditionMap;
import oracle.oaam.server.admin.policy.data.OARMRuleInstance;
import oracle.oaam.server.admin.response.OARMMessage;
import oracle.oaam.server.admin.response.OARMResponse;
import oracle.oaam.server.admin.util.OARMConstants;

public class PolicyManagerImpl extends AdminRequestProcessor implements PolicyManager, OARMConstants {

    private static Logger logger = Logger.getLogger(PolicyManagerImpl.class);
    private static VRuleDataAccess ruleDataAccess = null;
    private static RulesDataMgr rulesDataMgr = null;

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

        VProfile dbProfileBean = null;
        VProfile existingProfile = null;
        OARMResponse<OARMPolicy> retValue = null;
        List<OARMMessage> msgList = null;
        OARMPolicy oarmPolicy = null;

        // The invocation id is appended so log lines from concurrent calls can be told apart.
        String funcName = "createPolicy " + context.getInvocationContext().getInvocationId();

        if (logger.isDebugEnabled())
            logger.debug(funcName + ": Entering");

        try{

            msgList = validateData(policy);
            if (msgList.size() > 0){
                retValue = new OARMResponse<OARMPolicy>(context, msgList);
            }

            //
            // Validations passed, lets create the policy now...
            //
            if (retValue == null){

                // Policy names must be unique; an existing profile with the same name is reported
                // as a duplicate and left untouched.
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

                    // A null bean from createProfile is treated as a system error rather than a
                    // database error.
                    if (dbProfileBean == null){
                        logger.error(funcName  + ", " + "ruleDataAccess.createVProfile() returned NULL");
                        retValue = new OARMResponse<OARMPolicy>(context, getMessage(OARMConstants.Message.SYSTEM_ERROR));
                    }
                    else{
                        oarmPolicy = PolicyDataHelper.getInstance().getOARMPolicyUIBean(dbProfileBean);

                        // Construct the response object...
                        retValue = new OARMResponse<OARMPolicy>(oarmPolicy, context);
                    }
                }
            }
        }
        catch(AlvotoDBException dbe){
            // Any failure rolls back the transaction so no partly created policy is left behind.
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

            // getPolicyRuleMap() and getPolicyId() must not be null here; a null id reaches the
            // catch-all and is reported as a system error.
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
                msgList = validatePolicyRuleMap(compRule.getPolicyRuleMap());
                if (msgList.size() > 0){
                    retValue = new OARMResponse<OARMRuleInstance>(context, msgList);
                }
            }

            // Validate each OARMRuleConditionMap in the OARMRuleInstance...
            if (retValue == null){

                ruleConditionMapList = compRule.getRuleConditions();
                List<OARMMessage> msgListForCondition= null;
                // Every condition is validated, not just up to the first failure; msgList keeps
                // growing, so the response built after the last condition carries all messages
                // from the policy rule map and every condition.
                for (int i=0; i<ruleConditionMapList.size(); i++){
                    ruleConditionMap = ruleConditionMapList.get(i);

                    msgListForCondition = PolicyDataHelper.getInstance().validateRuleConditionMap(dbProfileBean, ruleConditionMap);
                    // msgList is still the list from validatePolicyRuleMap here; it is non-null
                    // because that block ran with retValue null.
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

                oarmPolicyRuleMap = compRule.getPolicyRuleMap();

                if (logger.isDebugEnabled())
                    logger.debug( funcName+", Getting profileRuleMap for mapName= [" + oarmPolicyRuleMap.getMapName() + "]");

                ruleMapObj = rulesDataMgr.getProfileRuleMapByName(oarmPolicyRuleMap.getPolicyId(), oarmPolicyRuleMap.getMapName());


                // An existing map with this name blocks creation unless its id equals the
                // policyRuleMapId carried by the request; a request with no id therefore fails on
                // any name clash.
                if( ruleMapObj==null || ruleMapObj.getProfileRuleMapId().equals(oarmPolicyRuleMap.getPolicyRuleMapId()) ){

                    // Create the rule
                    rule = PolicyDataHelper.getInstance().createRule(compRule.getRule());

                    if (logger.isDebugEnabled())
                        logger.debug(funcName + ", Created new rule = " + rule);

                    // Create all the rule condition maps...
                    ruleConditionMapList = compRule.getRuleConditions();
                    for (int i=0; i<ruleConditionMapList.size(); i++){

                        ruleConditionMap = ruleConditionMapList.get(i);
                        // Each condition map needs the new rule's id before it is persisted, so
                        // the rule must be created first.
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
                    profileRuleMap = PolicyDataHelper.getInstance().getOARMPolicyRuleMapDBBean(oarmPolicyRuleMap);
                    // The profile rule map links the policy to the newly created rule and is saved
                    // only after all condition maps exist.
                    profileRuleMap.setRuleId(rule.getRuleId());
                    profileRuleMap = ruleDataAccess.createVProfileRuleMap(profileRuleMap);

                    if (logger.isDebugEnabled())
                        logger.debug(funcName + ", Created new profile rule map = " + profileRuleMap);

                    // Create the rule param values...
                    PolicyDataHelper.getInstance().createRuleParamValues(profileRuleMap);

                    // Get the OARM rule instance object...
                    oarmRuleInstance = PolicyDataHelper.getInstance().loadOARMRuleInstance(profileRuleMap);

                    // The rule file data is reset once the rule, its conditions and its policy
                    // mapping are all in place.
                    ruleDataAccess.resetRuleFileDataNoSession(rule);


                    // Construct the response object...
                    retValue = new OARMResponse<OARMRuleInstance>(oarmRuleInstance, context);
                }else{
                    // The message has no space before "already".
                    logger.error(funcName + ", A rule with name "+oarmPolicyRuleMap.getMapName()+"already exists in this policy");
                    retValue = new OARMResponse<OARMRuleInstance>(context,getMessage(OARMConstants.Message.DUPLICATE_POLICY_RULE, new String[]{ oarmPolicyRuleMap.getMapName() }));
                }
            }

        }
        catch(AlvotoDBException dbe){
            // Any failure after the rule was created rolls back the rule, condition maps and
            // mapping created so far.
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
    	String funcName = "deleteRuleConditionMaps(OARMClientContext, policyRuleMapId<Long>, ruleConditionMapIds<List>) ";

        OARMResponse<OARMRuleInstance> deleteRuleConditionMapsResponse = null;
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering, " + "policyRuleMapId=" + policyRuleMapId + "ruleConditionMapIds=" + ruleConditionMapIds);
        }
        try {
            // Fetching the rule instance object based on policy rule map id..
            OARMRuleInstance rule = null;

            if (policyRuleMapId != null) {
                rule = PolicyDataHelper.getInstance().getOARMRuleInstance(policyRuleMapId);
                if (rule != null && rule.getRule() != null) {
                    Long ruleId = rule.getRule().getRuleId();

                    // Fetching the rule condition maps associated with the rule
                    List ruleConditionMapList = ruleDataAccess.getAllVRuleConditionMapsForRuleId(ruleId);

                    // A missing list is treated as empty, so the count check below is skipped and
                    // every requested id ends up unmatched.
                    if (ruleConditionMapList == null || ruleConditionMapList.isEmpty()) {
                        ruleConditionMapList = new ArrayList();
                    }

                    boolean isValid = true;
                    // At least one condition of the rule has to remain
                    if (ruleConditionMapIds != null && !ruleConditionMapIds.isEmpty()) {
                        if (ruleConditionMapList.size() > 0) {
                            // Only the counts are compared: asking to delete as many ids as the
                            // rule has conditions is refused even if some ids do not belong to the
                            // rule, and a list with duplicate ids can reach that count the same
                            // way.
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
                        // Deletion stops at the first id that matches no condition of the rule,
                        // and the transaction is rolled back below, so either every requested id
                        // is deleted or the call reports no match.
                        for (Long ruleConditionMapId : ruleConditionMapIds) {
                            found = false;
                            for (int count = 0; count < ruleConditionMapList.size(); count++) {
                                // The list holds raw VRuleConditionMap beans from the data access
                                // layer, hence the cast.
                                VRuleConditionMap ruleConditionMap = (VRuleConditionMap) ruleConditionMapList.get(count);
                                if (ruleConditionMap.getMapId().equals(ruleConditionMapId)) {
                                    found = true;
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
                            // The list is reloaded after deleting so the order is rebuilt only
                            // from the conditions that remain.
                            ruleConditionMapList = ruleDataAccess.getAllVRuleConditionMapsForRuleId(ruleId);
                            // The returned instance is not used; the comparator comes from a
                            // static method.
                            PolicyDataHelper.getInstance();
                            // Sorting first keeps the surviving conditions in their old relative
                            // order; the new id list below follows that order, so gaps left by
                            // deleted entries are closed. For example, remaining orders 1, 3, 4
                            // become 1, 2, 3.
                            Collections.sort(ruleConditionMapList, PolicyDataHelper.getVRuleConditionMapComparator(true));

                            //generate new list of conditionmapIds
                            ArrayList<Long> newMapIdList = null;
                            for (int count = 0; count < ruleConditionMapList.size(); count++) {
                                // newMapIdList stays null when no conditions remain, which the
                                // count check above normally prevents.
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
                            deleteRuleConditionMapsResponse = new OARMResponse<OARMRuleInstance>(rule, context);
                        } else {
                           // Nothing matched the last id looked at; earlier deletions in this call
                           // are undone along with it.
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
}
