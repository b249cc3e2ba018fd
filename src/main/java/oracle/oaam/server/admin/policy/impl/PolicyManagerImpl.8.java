package oracle.oaam.server.admin.policy.impl;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.bean.VProfile;
import com.alvoto.vcrypt.bean.VProfileRuleMap;
import com.alvoto.vcrypt.bean.VRuleParamValue;
import com.alvoto.vcrypt.dataaccess.intf.VRuleDataAccess;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import oracle.oaam.audit.annotations.AuditAttributeToParameterMapping;
import oracle.oaam.audit.annotations.AuditInfo;
import oracle.oaam.audit.enums.AuditEvent;
import oracle.oaam.audit.enums.EventAttribute;
import oracle.oaam.server.admin.context.OARMClientContext;
import oracle.oaam.server.admin.impl.AdminRequestProcessor;
import oracle.oaam.server.admin.intf.PolicyManager;
import oracle.oaam.server.admin.policy.data.OARMPolicy;
import oracle.oaam.server.admin.policy.data.OARMPolicyRule;
import oracle.oaam.server.admin.policy.data.OARMRuleInstance;
import oracle.oaam.server.admin.policy.data.OARMRuleParamValue;
import oracle.oaam.server.admin.policy.data.OARMRuleParamValueCombo;
import oracle.oaam.server.admin.policy.request.SearchRuleQuery;
import oracle.oaam.server.admin.request.OARMQueryAttribute;
import oracle.oaam.server.admin.request.OARMQueryExpression;
import oracle.oaam.server.admin.request.OARMQueryOrderByClause;
import oracle.oaam.server.admin.response.OARMMessage;
import oracle.oaam.server.admin.response.OARMQueryResponse;
import oracle.oaam.server.admin.response.OARMResponse;
import oracle.oaam.server.admin.util.OARMConstants;
import oracle.oaam.server.admin.util.OARMQueryConverter;

public class PolicyManagerImpl extends AdminRequestProcessor implements PolicyManager, OARMConstants
{
    private static Logger logger = Logger.getLogger(PolicyManagerImpl.class);
    private static VRuleDataAccess ruleDataAccess                    = null;

    /**
     * Weight bounds are read once when the class loads. Config changes after that do not take
     * effect until a restart.
     */
    private static final int WEIGHT_MIN = AlvotoConfig.getInt("rule.weight.min", 0);
    private static final int WEIGHT_MAX = AlvotoConfig.getInt("rule.weight.max", 100);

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
        String funcName = "updateRuleParamValues(OARMClientContext, policyRuleMapId," +
                          "ruleConditionMapId,OARMRuleParamValue[] ) ";
        OARMResponse<OARMRuleParamValueCombo[]> ruleParamValueResponse = null;

        if(logger.isDebugEnabled())
            logger.debug("updateRuleParamValues(OARMClientContext, policyRuleMapId,ruleConditionMapId,OARMRuleParamValue[] ) : Entering, policyRuleMapId="+policyRuleMapId+
                    "ruleConditionMapId="+ruleConditionMapId);

        try
        {
            // Only values that already exist for this policy-rule map and condition map can be
            // updated. The current set is loaded first and each incoming value must match one of
            // them.
            ruleParamValueResponse = getRuleParamValues(context, policyRuleMapId, ruleConditionMapId);
            if(ruleParamValueResponse.isSuccess())
            {
                List<OARMRuleParamValueCombo> responseRuleParamValueComboList = null;
                OARMRuleParamValueCombo[] oarmRuleParamValueComboArr = ruleParamValueResponse.getObject();
                // A null entry or an unmatched value stops the loop with a not-found response.
                // Values already written earlier in the loop stay written. If any value matched
                // earlier, the list built so far replaces that error response below.
                for (OARMRuleParamValue newParamValue : paramValues)
                {
                    // Check for null in the list of OARMRuleParamValues
                    if (newParamValue == null)
                    {
                        logger.error("updateRuleParamValues(OARMClientContext, policyRuleMapId,ruleConditionMapId,OARMRuleParamValue[] ) " +
                                "paramValues cannot be null :policyRuleMapId="+policyRuleMapId+
                                " ruleConditionMapId="+ruleConditionMapId);
                        ruleParamValueResponse = new OARMResponse(context, getMessage(OARMConstants.Message.RULE_PARAM_VALUE_NOT_FOUND));
                        break;
                    }

                    boolean found = false;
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
                            responseRuleParamValueComboList.add(newRuleParamValueCombo);
                        }
                   }

                   if (!found)
                   {

                            logger.error("updateRuleParamValues(OARMClientContext, policyRuleMapId,ruleConditionMapId,OARMRuleParamValue[] ) " +
                                "Parameter value does not exist with paramId="+newParamValue.getParamId()+
                                "RuleConditionMapId = "+newParamValue.getRuleConditionMapId()+
                                "ProfileRuleMapId = "+newParamValue.getProfileRuleMapId());
                            ruleParamValueResponse = new OARMResponse(context, getMessage(OARMConstants.Message.RULE_PARAM_VALUE_NOT_FOUND));
                            break;
                    }
                }
                // The response holds only the updated values. If nothing matched, the response
                // from the earlier step is returned unchanged.
                if(responseRuleParamValueComboList != null && !responseRuleParamValueComboList.isEmpty())
                {
                    OARMRuleParamValueCombo[] responseRuleParamValueComboArr = responseRuleParamValueComboList.toArray(new OARMRuleParamValueCombo[responseRuleParamValueComboList.size()]);
                    ruleParamValueResponse = new OARMResponse(responseRuleParamValueComboArr, context);
                }
            } else
            {
                // This branch returns the failed lookup response as is.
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
        String funcName = "searchPolicyRule(OARMClientContext, SearchRuleQuery) ";

        OARMQueryResponse<OARMPolicyRule[]> retValue = null;
        if(logger.isDebugEnabled())
            logger.debug(funcName + ": Entering, " + " context = [" + context + "], query = [" + query + "]");

        try
        {
            String dbAliasProfile = "profile";
            String dbAliasProfileRuleMap = "profileRuleMap";
            String dbAliasRule = "rule";

            // This maps query attribute bean names to the aliases used in the from clause. An
            // attribute whose bean is not listed gets a null alias.
            HashMap beanAliasMap = new HashMap();
            beanAliasMap.put("VProfile",dbAliasProfile);
            beanAliasMap.put("VProfileRuleMap",dbAliasProfileRuleMap);
            beanAliasMap.put("VRule",dbAliasRule);

            String fromClause = " from " + "VProfile " + dbAliasProfile + ", " +
                                "VProfileRuleMap " + dbAliasProfileRuleMap + ", " +
                                "VRule " + dbAliasRule ;

            // Each list row is an Object[] of {profile-rule map, profile}. The row loop below
            // casts by that position, so the select order must stay as written.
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
                if(filter.getAttribute().equals(SearchRuleQuery.POLICY_NAME))
                {
                    OARMQueryConverter.addRBKeySearchClause(dbQuery, filter, dbAliasProfile, queryAttribute.getDBColumnName(), "profileNameRBKey", getDataAccessMgr());
                } else if(filter.getAttribute().equals(SearchRuleQuery.RULE_NAME))
                {
                    OARMQueryConverter.addRBKeySearchClause(dbQuery, filter, dbAliasProfileRuleMap, queryAttribute.getDBColumnName(), "mapNameRBKey", getDataAccessMgr());
                } else if(filter.getAttribute().equals(SearchRuleQuery.RULE_DESCRIPTION))
                {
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
                // A missing count result is reported as zero, so a count-only response always
                // carries a result count when a count was requested.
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
                        beanAlias = (String) beanAliasMap.get(orderByClause.getOARMQueryAttribute().getDBBeanName());
                        String dbColumnName = beanAlias + "." + orderByClause.getOARMQueryAttribute().getDBColumnName();
                        // Sort on Rules/Policy attributes should be done after retrieving
                        // the entire list
                        if(orderByClause.getOARMQueryAttribute().equals(SearchRuleQuery.POLICY_NAME) || 
                           orderByClause.getOARMQueryAttribute().equals(SearchRuleQuery.RULE_NAME))
                        {   
                            // Policy and rule names are resolved through resource-bundle keys, so
                            // the database column order does not match the display order. Any name
                            // sort turns off database paging and sorts the whole result in memory.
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
                    // With no requested order, the newest rule mappings come first, so paging
                    // stays stable.
                    dbQuery.addOrderByDesc(dbAliasProfileRuleMap + ".createTime");
                }

                // add paging related clauses
                if (!isGlobalSortRules)
                {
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
                    // pageSize 10 gives toIndex 19, so subList(10, 20). If fromIndex is not below
                    // toIndex, which happens with a page size of 1 or 0, no slice is taken and the
                    // whole sorted list is kept.
                    if ((query.getFromIndex() < toIndex) && (retList != null) && (!retList.isEmpty()))
                    {
                        // When the page runs past the end, it is cut to the last row and the page
                        // size is rewritten to match. For example, fromIndex 10 in a 15-row list
                        // gives toIndex 14 and a page size of 5. The rewritten query page size is
                        // what the response reports.
                        if(toIndex > retList.size()-1)
                        {
                            toIndex = retList.size()-1;
                            query.setPageSize(toIndex - query.getFromIndex() + 1L);
                        }
                        retList = retList.subList(query.getFromIndex().intValue(), toIndex+1);                
                    }    
                }
                if (retList != null)
                {
                    // Without a count query, the result count falls back to the number of rows
                    // returned. After in-memory paging this is the page length, not the total.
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
                // Here the payload is null rather than an empty array, unlike the empty-list
                // branch below.
                retValue = new OARMQueryResponse(null, context);
                if (rowCount != null)
                {
                    retValue.setResultCount(rowCount.longValue());
                    logger.debug(funcName + ", Result Count = [" + rowCount + "]");
                }
            }
        } catch (AlvotoDBException dbe)
        {
            // Any failure rolls back the current transaction before an error response is built.
            // Database errors and all other exceptions map to different messages.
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
    
    /**
     * Both name and description are required. The checkpoint must be one of the values in the
     * profile type enum. All failures are collected rather than stopping at the first one.
     */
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
    
    /**
     * An empty list means the checkpoint is valid. Otherwise the list holds one message that
     * includes the rejected value.
     */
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
    
    /**
     * Runs the minimal checks, then checks weight, run mode and policy type. Every failure is
     * returned together, and an empty list means the policy is valid.
     */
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
        // The bounds are inclusive. With the default config of 0 and 100, both 0 and 100 pass and
        // 101 fails.
        if (weight < WEIGHT_MIN || weight > WEIGHT_MAX)
        {
            logger.error(funcName + ", Policy weight should be between " + WEIGHT_MIN+" and "+WEIGHT_MAX);
            msgList.add(getMessage(OARMConstants.Message.MODEL_WEIGHT_OUT_OF_RANGE,new String[]{WEIGHT_MIN+"",WEIGHT_MAX+""}));
        }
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
}
