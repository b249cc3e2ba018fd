package oracle.oaam.server.admin.policy.impl;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.vcrypt.bean.VProfile;
import com.alvoto.vcrypt.bean.VProfileListMap;
import com.alvoto.vcrypt.bean.VRuleConditionMap;
import com.alvoto.vcrypt.bean.VRuleParam;
import com.alvoto.vcrypt.bean.VRuleParamCustom;
import com.alvoto.vcrypt.bean.VRuleParamValue;
import com.alvoto.vcrypt.bean.VValueList;
import com.alvoto.vcrypt.dataaccess.intf.VRuleDataAccess;
import com.alvoto.vcrypt.tracker.rules.RuleParamValueCombo;
import com.alvoto.vcrypt.tracker.rules.RulesDataMgr;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import oracle.oaam.server.admin.common.data.OARMGroup;
import oracle.oaam.server.admin.context.OARMClientContext;
import oracle.oaam.server.admin.impl.AdminRequestProcessor;
import oracle.oaam.server.admin.intf.PolicyManager;
import oracle.oaam.server.admin.policy.data.OARMOverRideResult;
import oracle.oaam.server.admin.policy.data.OARMPolicy;
import oracle.oaam.server.admin.policy.data.OARMPolicyGroupLinkData;
import oracle.oaam.server.admin.policy.data.OARMPolicyGroupMap;
import oracle.oaam.server.admin.policy.data.OARMRuleParamValueCombo;
import oracle.oaam.server.admin.response.OARMResponse;
import oracle.oaam.server.admin.util.OARMConstants;

/**
 * Admin service for reading policy data: overrides, linked groups, policy details and rule
 * parameter values. Every public method returns an OARMResponse and reports failures as a message
 * in it, never as a thrown DB exception.
 */
public class PolicyManagerImpl extends AdminRequestProcessor implements PolicyManager, OARMConstants
{


    private static Logger logger = Logger.getLogger(PolicyManagerImpl.class);
    /**
     * Both accessors are used without a null check in every request, so they must be set before
     * any method here is called.
     */
    private static VRuleDataAccess ruleDataAccess = null;
    private static RulesDataMgr rulesDataMgr = null;

    @Override
    public OARMResponse<OARMOverRideResult[]> getAllOverRides(OARMClientContext context, Long policyId)
    {
        // Adding the invocation id to funcName lets the log lines of one call be grouped. The
        // context is dereferenced here, before any other check, so it must not be null.
        String funcName = "getAllOverRides(OARMClientContext, Long)" + context.getInvocationContext().getInvocationId();
        OARMResponse<OARMOverRideResult[]> retValue = null;

        if (logger.isDebugEnabled())
        {
            logger.debug(funcName + ": Entering, policyId=" + policyId);
        }

        // Declared outside the try so the exit log can print it. It stays null on the not-found,
        // missing-id and DB-error paths.
        OARMOverRideResult[] overrides = null;
        try
        {
            // A missing id is answered with a message without touching the database.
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
            // Roll back before building the error response so a failed read leaves no open
            // transaction behind.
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
                // This only checks that the policy exists. Counting rows avoids loading the whole
                // profile just to learn whether it is there.
                String queryStr = "select count(1) from VProfile profile";
                AlvotoDBQuery dbQuery = new AlvotoDBQuery();
                dbQuery.setQueryString(queryStr);
                dbQuery.addCompare("profile.profileId", 1,
                                   policyId);
                List resList = getDataAccessMgr().executeDBQuery(dbQuery);
                boolean policyExists = false;
                if ((resList != null) && (!resList.isEmpty()))
                {
                    // Any count above zero means the policy exists. An empty or null result list
                    // leaves policyExists false, which gives POLICY_NOT_FOUND.
                    Integer rowcount = getIntegerObjectCount(resList);
                    if (rowcount > 0)
                    {
                        policyExists = true;
                    }

                }
                if (policyExists)
                {
                    List groupList = null;
                    List profileListMapsList = ruleDataAccess.getVProfileListMapsForProfile(policyId);

                    OARMPolicyGroupLinkData[] oarmPolicyGroupLinkDataArr = null;

                    // With no mappings, the group query below is never built. This means the IN
                    // list at the addInList call is never empty.
                    if ((profileListMapsList != null) && (!profileListMapsList.isEmpty()))
                    {

                        List listIdList = new ArrayList();

                        // Get list id's from policy list mapping record
                        Iterator itr = profileListMapsList.iterator();

                        while (itr.hasNext())
                        {
                            VProfileListMap listMap = (VProfileListMap) itr.next();
                            // One id is added per mapping, so repeated list ids reach the IN list
                            // more than once. The database returns each matching list only once.
                            listIdList.add(listMap.getListId());
                        }

                        // Get all the lists corresponding to list id's and populate results into a hashmap<listId, group>
                        queryStr = "select valueList from VValueList valueList";
                        dbQuery = new AlvotoDBQuery();
                        dbQuery.setQueryString(queryStr);
                        dbQuery.addInList("valueList.listId", 11, listIdList);
                        // The ordering only affects the order in which groups are put into
                        // groupMap. The response array follows the mapping order, not the group
                        // names.
                        dbQuery.addOrderBy("valueList.listName", true);
                        groupList = getDataAccessMgr().executeDBQuery(dbQuery);

                        // Keyed by listId so each mapping can find its group directly. If two
                        // lists share an id, the last one read wins.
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
                        // One slot per mapping, filled in mapping order, so the array length
                        // always equals the number of mappings. Example: 3 mappings give 3 entries
                        // even if only 2 groups were found.
                        oarmPolicyGroupLinkDataArr = new OARMPolicyGroupLinkData[profileListMapsList.size()];
                        int index = 0;
                        while (vProfileListMapItr.hasNext())
                        {
                            VProfileListMap policyListMap = (VProfileListMap) vProfileListMapItr.next();

                            OARMPolicyGroupMap oarmPolicyGroupMap =
                                PolicyDataHelper.getInstance().getOARMPolicyGroupMap(policyListMap);

                            // This is null when no list came back for the mapping's group id. The
                            // link data is then built with a null group rather than being dropped.
                            OARMGroup oarmGroup = groupMap.get(oarmPolicyGroupMap.getGroupId());

                            oarmPolicyGroupLinkDataArr[index++] = new OARMPolicyGroupLinkData(oarmPolicyGroupMap, oarmGroup);


                        }
                    }
                    else
                    {
                        // When the policy has no mappings, the response holds an empty array
                        // instead of null, so callers can iterate without a check.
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

        // Unlike the other lookups, the null check sits outside the try. A null id never reaches
        // the data access layer.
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
                // POLICY_ONLY builds only the policy bean. Any other level, including a null
                // levelType, goes through the full loadPolicyData path.
                if(levelType ==OARMPolicy.DetailLevel.POLICY_ONLY)
                {
                    oarmPolicy=PolicyDataHelper.getInstance().getOARMPolicyUIBean(dbProfileBean);
                }
                else
                {
                    oarmPolicy=PolicyDataHelper.getInstance().loadPolicyData(dbProfileBean,null);
                }
                // The deepest level adds condition details on top of the full load and stamps that
                // level on the result. Callers can then tell how much was loaded.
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
                // Returns every parameter combo for the policy-rule mapping across all of its
                // conditions. The loop below keeps only those for the requested condition.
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

                        // Combos with no condition map, or with a different map id, are skipped.
                        // If none match, the result is an empty array.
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

                            // A matching combo that lacks its parameter or its value is logged and
                            // is not added to the result list.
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
                                // Each part is converted to its admin bean separately. The custom
                                // part may be null here, since only the parameter and its value
                                // were checked.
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
                    OARMRuleParamValueCombo[] ruleParamValueCustomArr =
                        ruleParamValueCustomList.toArray(new OARMRuleParamValueCombo[ruleParamValueCustomList.size()]);
                    ruleParamValueResponse = new OARMResponse<OARMRuleParamValueCombo[]>(ruleParamValueCustomArr, context);

                }
                else
                {
                    // An empty combo list for the mapping gives an empty array, not an error.
                    ruleParamValueResponse =
                            new OARMResponse<OARMRuleParamValueCombo[]>(new OARMRuleParamValueCombo[0], context);
                }
            }
            else
            {
                // The first missing id is reported: policyRuleMapId is checked before
                // ruleConditionMapId.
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

}
