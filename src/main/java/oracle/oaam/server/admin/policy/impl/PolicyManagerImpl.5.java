package oracle.oaam.server.admin.policy.impl;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.vcrypt.bean.VProfile;
import com.alvoto.vcrypt.bean.VProfileRuleMap;
import com.alvoto.vcrypt.bean.VRuleCondition;
import com.alvoto.vcrypt.dataaccess.intf.VRuleDataAccess;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import oracle.oaam.server.admin.context.OARMClientContext;
import oracle.oaam.server.admin.impl.AdminRequestProcessor;
import oracle.oaam.server.admin.intf.PolicyManager;
import oracle.oaam.server.admin.policy.data.OARMCondition;
import oracle.oaam.server.admin.policy.data.OARMPolicy;
import oracle.oaam.server.admin.policy.data.OARMPolicyRule;
import oracle.oaam.server.admin.policy.data.OARMRuleCondition;
import oracle.oaam.server.admin.policy.data.OARMRuleConditionMap;
import oracle.oaam.server.admin.policy.data.OARMRuleInstance;
import oracle.oaam.server.admin.policy.request.SearchRuleQuery;
import oracle.oaam.server.admin.request.OARMQueryAttribute;
import oracle.oaam.server.admin.request.OARMQueryExpression;
import oracle.oaam.server.admin.request.OARMQueryOrderByClause;
import oracle.oaam.server.admin.response.OARMQueryResponse;
import oracle.oaam.server.admin.response.OARMResponse;
import oracle.oaam.server.admin.util.OARMConstants;
import oracle.oaam.server.admin.util.OARMQueryConverter;

@SuppressWarnings({"UnnecessaryLocalVariable", "unchecked", "UnusedAssignment"})
public class PolicyManagerImpl extends AdminRequestProcessor implements 
        PolicyManager, OARMConstants {

    private static Logger logger = Logger.getLogger(PolicyManagerImpl.class);
    private static VRuleDataAccess ruleDataAccess = null;

    /**
     * Search Rules
     */
    @Override
    public OARMQueryResponse<OARMRuleInstance[]> searchRules(OARMClientContext context, SearchRuleQuery query) {

        String funcName = "searchRules(OARMClientContext, SearchRuleQuery) ";

        OARMQueryResponse<OARMRuleInstance[]> retValue = null;
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering, " + " context = [" + context + "], query = [" + query + "]");
        }

        try {

            String dbAliasProfile = "profile";
            String dbAliasProfileRuleMap = "profileRuleMap";
            String dbAliasRule = "rule";

            // Maps the bean name carried by a search attribute to the alias used in the from
            // clause; a filter whose bean name is not a key passes a null alias to the converter.
            HashMap beanAliasMap = new HashMap();
            beanAliasMap.put("VProfile", dbAliasProfile);
            beanAliasMap.put("VProfileRuleMap", dbAliasProfileRuleMap);
            beanAliasMap.put("VRule", dbAliasRule);

            // The same from clause feeds both the list and the count query, so filters added to
            // dbQuery narrow both alike.
            String fromClause = " from " + "VProfile" + " " + dbAliasProfile + ", " + "VProfileRuleMap" + " " + dbAliasProfileRuleMap + ", " + "VRule" + " " + dbAliasRule;
            // Only the profile-rule map alias is selected, so the list query yields
            // VProfileRuleMap rows, which the result loop casts to.
            String listQuery = "select " + dbAliasProfileRuleMap + fromClause;
            String countQuery = "select count(1) " + fromClause;

            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            // These two compares join the three beans: each profile-rule map row is matched to its
            // profile and its rule, so one result row is one rule attached to one policy.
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

                // Each filter is added as a compare on dbQuery under the alias of its bean;
                // filters are combined in list order.
                OARMQueryConverter.addCompare(dbQuery, (String) beanAliasMap.get(queryAttribute
                        .getDBBeanName()), filter);

            }

            // run the count query
            Integer rowCount = null;
            // The count runs before the list query because both share dbQuery; the list branch
            // then switches the query string and adds paging and ordering, which must not reach
            // the count select.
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
                dbQuery.setQueryString(listQuery);
                // Paging is applied only to the list query; fromIndex and pageSize must be
                // non-null here or intValue throws and the generic catch answers with a system
                // error.
                dbQuery.setFromIndex(query.getFromIndex().intValue());
                dbQuery.setMaxRows(query.getPageSize().intValue());

                List<OARMQueryOrderByClause> orderByClauses = query.getOrderByClauses();
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName + ", orderByClauses = " + orderByClauses);
                }
                if (!orderByClauses.isEmpty()) {
                    //Sorting
                    String beanAlias = null;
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
                // A null list from the data access layer yields an empty array rather than a null
                // payload, and still carries the count when one was run.
                if (retList != null) {
                    OARMRuleInstance[] ruleInstances = new OARMRuleInstance[retList.size()];
                    OARMRuleInstance oarmRuleInstance = null;
                    int i = 0;
                    for (Iterator<VProfileRuleMap> it = retList.iterator(); it.hasNext(); ) {
                        VProfileRuleMap dbProfileRuleMapBean = it.next();
                        oarmRuleInstance = PolicyDataHelper.getInstance().loadOARMRuleInstance(dbProfileRuleMapBean);
                        ruleInstances[i] = oarmRuleInstance;
                        i++;
                    }

                    retValue = new OARMQueryResponse<OARMRuleInstance[]>(ruleInstances, context);
                    retValue.setPageSize(query.getPageSize());
                    retValue.setFromIndex(query.getFromIndex());
                    if (rowCount != null) {
                        retValue.setResultCount(rowCount.longValue());
                        // Result count is set only when isCountRequired asked for it; callers must
                        // not read it otherwise.
                        logger.debug(funcName + ", Result Count = [" + rowCount + "]");
                    }

                } else {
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
            // Both catch blocks roll back before building the error response so a failed search
            // leaves no open transaction behind.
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
            // A null id is answered with an error message instead of a lookup, so the caller sees
            // a response, never an exception.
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

                    oarmPolicy = PolicyDataHelper.getInstance().getOARMPolicyUIBean(dbProfileBean);

                    // The policy bean built from the profile carries no rules until
                    // populateRuleList fills them; the array below is read from that list.
                    PolicyDataHelper.getInstance().populateRuleList(oarmPolicy);

                    if (logger.isDebugEnabled()) {
                        logger.debug(funcName + ", Found " + oarmPolicy.getOarmPolicyData().getRuleList().size() + " rules for policyId=" + policyId);
                    }

                    // Presizing the array lets toArray fill it in place; the cast relies on the
                    // rule list holding only OARMRuleInstance objects.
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

                    // A map row with a null profile id is treated the same as a missing profile
                    // and answered with PROFILE_OBJECT_NOT_FOUND.
                    VProfile profile = (null != vProfileRuleMap.getProfileId()) ? ruleDataAccess.getVProfile(vProfileRuleMap.getProfileId()) : null;
                    if (null != profile) {
                        OARMPolicy oarmPolicy = PolicyDataHelper.getInstance().getOARMPolicyUIBean(profile);

                        // The response pairs the owning policy with the rule instance, so callers
                        // get both from one map id.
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
            // Unlike searchRules, this catch does not roll back the transaction.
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
                        // When the rule has no conditions, no branch assigns the response, so the
                        // method returns null rather than an empty array.
                        if (null != conditionsMap && !conditionsMap.isEmpty()) {
                            PolicyDataHelper.getInstance();
                            // Conditions are sorted in place with the helper comparator (passing
                            // true) before conversion, so the returned array follows that order
                            // rather than load order.
                            Collections.sort(conditionsMap, PolicyDataHelper.getRuleConditionMapComparator(true));
                            int cdncount = 0;
                            OARMRuleCondition[] ruleConditionArr = new OARMRuleCondition[conditionsMap.size()];
                            for (OARMRuleConditionMap ruleConditionMap : conditionsMap) {
                                // One lookup per condition id; a row missing for an id is passed
                                // on to getARMCondition as whatever the data access returns.
                                VRuleCondition ruleCondition = ruleDataAccess.getVRuleCondition(ruleConditionMap.getConditionId());
                                OARMCondition oarmCondition = getARMCondition(ruleCondition);
                                // Each element keeps the map id of its rule-condition link, which
                                // identifies the link rather than the condition itself.
                                OARMRuleCondition oarmRuleCondition = new OARMRuleCondition(oarmRuleInstance, oarmCondition, ruleConditionMap.getMapId());
                                // The array was sized from the same list, so the index never runs
                                // past its end.
                                ruleConditionArr[cdncount++] = oarmRuleCondition;
                            }
                            ruleConditionResponse = new OARMResponse<OARMRuleCondition[]>(ruleConditionArr, context);
                        }
                    } else {

                        logger.error(funcName + "Cannot find rule Instance for the given profileRuleMap "
                                + "vProfileRuleMap.getProfileId()" + vProfileRuleMap.getProfileId()
                                + "vProfileRuleMap.getRuleId()" + vProfileRuleMap.getRuleId());
                        // A null rule instance from a found map row gets its own message, distinct
                        // from a missing map row.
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
}// End of PolicyManagerImpl
