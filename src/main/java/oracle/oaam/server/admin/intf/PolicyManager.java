/*
 * Declares policy administration: policies, the rules within them, the conditions those rules use,
 * group links, overrides and filter descriptors. Most calls take the client context plus ids or
 * data objects and return an OARMResponse. The four searches return an OARMQueryResponse and take
 * a SearchPolicyQuery, SearchConditionQuery or SearchRuleQuery. Rules reach conditions through
 * condition maps, and rule parameter values are read and written for each pair of rule id and
 * condition map id.
 */
package oracle.oaam.server.admin.intf;

import java.util.List;

import oracle.oaam.server.admin.common.data.OARMGroup;
import oracle.oaam.server.admin.context.OARMClientContext;
import oracle.oaam.server.admin.policy.data.OARMCondition;
import oracle.oaam.server.admin.policy.data.OARMConditionDetail;
import oracle.oaam.server.admin.policy.data.OARMOverRideResult;
import oracle.oaam.server.admin.policy.data.OARMPolicy;
import oracle.oaam.server.admin.policy.data.OARMPolicyGroupLinkData;
import oracle.oaam.server.admin.policy.data.OARMPolicyRule;
import oracle.oaam.server.admin.policy.data.OARMPolicyRuleMap;
import oracle.oaam.server.admin.policy.data.OARMRuleCondition;
import oracle.oaam.server.admin.policy.data.OARMRuleInstance;
import oracle.oaam.server.admin.policy.data.OARMRuleParamValue;
import oracle.oaam.server.admin.policy.data.OARMRuleParamValueCombo;
import oracle.oaam.server.admin.policy.request.SearchConditionQuery;
import oracle.oaam.server.admin.policy.request.SearchPolicyQuery;
import oracle.oaam.server.admin.policy.request.SearchRuleQuery;
import oracle.oaam.server.admin.response.OARMQueryResponse;
import oracle.oaam.server.admin.response.OARMResponse;

public abstract interface PolicyManager
{
  public abstract OARMQueryResponse<OARMPolicy[]> searchPolicies(OARMClientContext context, SearchPolicyQuery query);

  public abstract OARMResponse<OARMPolicy> createPolicy(OARMClientContext context, OARMPolicy policy);

  public abstract OARMResponse<OARMPolicy> copyPolicy(OARMClientContext context, Long policyId, OARMPolicy policy);

  /**
   * checkpoint is a boxed Integer, so the type accepts null.
   */
  public abstract OARMResponse<OARMPolicyRuleMap[]> getIncompatibleRules(OARMClientContext context, Long policyId, Integer checkpoint);

  public abstract OARMResponse<OARMPolicy> updatePolicy(OARMClientContext context, OARMPolicy policy);

  public abstract OARMResponse<Boolean> deletePolicy(OARMClientContext context, List<Long> policyIds);

  /**
   * DetailLevel is a type nested in OARMPolicy. The caller passes it with the policy id to choose
   * the level of detail returned.
   */
  public abstract OARMResponse<OARMPolicy> getPolicyDetails(OARMClientContext context, Long policyId, OARMPolicy.DetailLevel detailLevel);

  public abstract OARMResponse<OARMConditionDetail> getConditionDetails(OARMClientContext context, Long conditionId);

  public abstract OARMResponse<OARMGroup[]> getLinkableGroups(OARMClientContext context, Long policyId);

  public abstract OARMResponse<OARMPolicyGroupLinkData[]> getGroupLinkingForPolicy(OARMClientContext context, Long policyId);

  public abstract OARMResponse<Boolean> linkPolicyToGroup(OARMClientContext context, Long policyId, Long groupId, String linkType);

  /**
   * Unlinking takes a list of link ids, not the single groupId that linkPolicyToGroup takes along
   * with a free-form String linkType.
   */
  public abstract OARMResponse<Boolean> unlinkPolicyFromGroup(OARMClientContext context, Long policyId, List<Long> linkIds);

  public abstract OARMQueryResponse<OARMCondition[]> searchConditions(OARMClientContext context, SearchConditionQuery query);

  /**
   * This search and searchPolicyRule below both take a SearchRuleQuery. This one returns
   * OARMRuleInstance records, while searchPolicyRule returns OARMPolicyRule records.
   */
  public abstract OARMQueryResponse<OARMRuleInstance[]> searchRules(OARMClientContext context, SearchRuleQuery query);

  public abstract OARMQueryResponse<OARMPolicyRule[]> searchPolicyRule(OARMClientContext context, SearchRuleQuery query);

  public abstract OARMResponse<OARMRuleInstance[]> getRulesForPolicy(OARMClientContext context, Long policyId);

  public abstract OARMResponse<OARMPolicyRule> getRuleInPolicy(OARMClientContext context, Long ruleId);

  public abstract OARMResponse<OARMRuleCondition[]> getRuleCondition(OARMClientContext context, Long ruleId);

  public abstract OARMResponse<OARMRuleInstance> createRule(OARMClientContext context, OARMRuleInstance rule);

  public abstract OARMResponse<Boolean> deleteRulesFromPolicy(OARMClientContext context, List<Long> ruleIds);

  public abstract OARMResponse<Boolean> deleteConditions(OARMClientContext context, List<Long> conditionIds);

  public abstract OARMResponse<OARMRuleInstance> updateRuleInPolicy(OARMClientContext context, OARMRuleInstance rule);

  public abstract OARMResponse<OARMPolicyRuleMap> copyRuleToPolicy(OARMClientContext context, OARMPolicyRuleMap ruleMap, Long policyId);

  /**
   * Each of the three condition map calls returns the OARMRuleInstance for ruleId. Adding takes
   * condition ids, while deleting and reordering take condition map ids, so the two kinds of id
   * list cannot be swapped.
   */
  public abstract OARMResponse<OARMRuleInstance> addRuleConditionMaps(OARMClientContext context, Long ruleId, List<Long> conditionIds);

  public abstract OARMResponse<OARMRuleInstance> deleteRuleConditionMaps(OARMClientContext context, Long ruleId, List<Long> conditionMapIds);

  public abstract OARMResponse<OARMRuleInstance> updateRuleConditionMapsOrder(OARMClientContext context, Long ruleId, List<Long> conditionMapIds);

  public abstract OARMResponse<OARMRuleParamValueCombo[]> getRuleParamValues(OARMClientContext context, Long ruleId, Long conditionMapId);

  /**
   * The update takes OARMRuleParamValue objects but returns OARMRuleParamValueCombo records, the
   * same type getRuleParamValues returns for that rule and condition map.
   */
  public abstract OARMResponse<OARMRuleParamValueCombo[]> updateRuleParamValues(OARMClientContext context, Long ruleId, Long conditionMapId, OARMRuleParamValue[] paramValues);

  /**
   * Every override call below returns an array of OARMOverRideResult for the policy rather than a
   * Boolean.
   */
  public abstract OARMResponse<OARMOverRideResult[]> getAllOverRides(OARMClientContext context, Long policyId);

  public abstract OARMResponse<OARMOverRideResult[]> addOverRideAfter(OARMClientContext context, Long policyId, Long overRideId, OARMOverRideResult overRide);

  public abstract OARMResponse<OARMOverRideResult[]> deleteOverRides(OARMClientContext context, Long policyId, Long[] overRideIds);

  /**
   * Takes an array of override objects and a separate array of ids. The signature does not tie
   * their lengths together.
   */
  public abstract OARMResponse<OARMOverRideResult[]> updateOverRides(OARMClientContext context, Long policyId, OARMOverRideResult[] overRides, Long[] overRideIds);

  public abstract OARMResponse<OARMOverRideResult[]> saveOverRides(OARMClientContext context, Long policyId, OARMOverRideResult[] overRides);

  /**
   * type is a boxed Integer and id a boxed Long. The filter calls return the descriptor interfaces
   * declared in this package rather than data classes.
   */
  public abstract OARMResponse<OARMFilterKeyDescriptor[]> getFilterKeys(OARMClientContext context, Integer type, Long id);

  public abstract OARMResponse<OARMFilterKeyDescriptor> getFilterKeyDescriptor(OARMClientContext context, String descriptor);

  public abstract OARMResponse<OARMFilterConditionDescriptor> getFilterConditionDescriptor(OARMClientContext context, String descriptor);
}
