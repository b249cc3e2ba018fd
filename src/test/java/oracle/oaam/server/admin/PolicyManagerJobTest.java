/*
 * Drives the policy manager end to end against the started admin. Conditions are imported from
 * zips built by AdminTestSupport; policies and rules are then created on them, and their
 * parameters, group links, copies, deletes, overrides and searches are checked through the
 * manager's answers. newPolicy and newRule build valid inputs, which AdminValidationRulesTest also
 * reuses, and policyWithRules chains import, lookup, policy create and rule create for the shorter
 * tests. Names come from AdminTestSupport.unique, so repeated runs against one database do not
 * collide on names or condition global ids.
 */
package oracle.oaam.server.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvoto.vcrypt.bean.VRuleCondition;
import com.alvoto.vcrypt.tracker.rules.filter.Filter;

import java.util.ArrayList;
import java.util.Arrays;

import oracle.oaam.server.admin.common.data.OARMGroup;
import oracle.oaam.server.admin.context.OARMClientContext;
import oracle.oaam.server.admin.impl.ServerAdminFactoryImpl;
import oracle.oaam.server.admin.intf.OARMFilterKeyDescriptor;
import oracle.oaam.server.admin.intf.PolicyManager;
import oracle.oaam.server.admin.intf.stub.ServerAdminIntfStubFactory;
import oracle.oaam.server.admin.policy.data.OARMCondition;
import oracle.oaam.server.admin.policy.data.OARMOverRideResult;
import oracle.oaam.server.admin.policy.data.OARMPolicy;
import oracle.oaam.server.admin.policy.data.OARMPolicyRule;
import oracle.oaam.server.admin.policy.data.OARMPolicyRuleMap;
import oracle.oaam.server.admin.policy.data.OARMRuleConditionMap;
import oracle.oaam.server.admin.policy.data.OARMRuleInstance;
import oracle.oaam.server.admin.policy.data.OARMRuleParamValue;
import oracle.oaam.server.admin.policy.data.OARMRuleParamValueCombo;
import oracle.oaam.server.admin.policy.data.OARMRuleResultElement;
import oracle.oaam.server.admin.policy.data.OARMRuleTemplate;
import oracle.oaam.server.admin.policy.request.SearchConditionQuery;
import oracle.oaam.server.admin.policy.request.SearchRuleQuery;
import oracle.oaam.server.admin.request.OARMQuery;
import oracle.oaam.server.admin.request.OARMQueryExpression;
import oracle.oaam.server.admin.response.OARMQueryResponse;
import oracle.oaam.server.admin.response.OARMResponse;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A policy with a rule and its parameter, linked to a group, updated, copied, deleted, overridden. */
class PolicyManagerJobTest {

  @BeforeAll
  static void start() {
    // A failed start fails every test of this class here.
    assertTrue(AdminTestSupport.startAdmin());
  }

  /**
   * Fills the policy fields with fixed values that the create path accepts; callers change single
   * fields to provoke a single message, as AdminValidationRulesTest does with the weight of 100.
   */
  static OARMPolicy newPolicy(String name) {
    OARMPolicy policy = new OARMPolicy();
    policy.setPolicyName(name);
    policy.setDescription("policy " + name);
    policy.setCheckPoint(1);
    policy.setPolicyType(1);
    policy.setPolicyStatus(1);
    policy.setRunMode(1);
    policy.setScoringType(1);
    policy.setWeight(100);
    return policy;
  }

  /**
   * Builds a rule in three parts: the template with its name and status; the policy rule map tying
   * it to the policy, with notes, score 500 and weight 100; and one condition map pointing at the
   * condition id. The rule is only stored when it is passed to createRule.
   */
  static OARMRuleInstance newRule(Long policyId, String name, String notes, Long conditionId) {
    OARMRuleTemplate template = new OARMRuleTemplate();
    template.setRuleName(name);
    template.setRuleStatus(1);
    OARMPolicyRuleMap ruleMap = new OARMPolicyRuleMap();
    ruleMap.setPolicyId(policyId);
    ruleMap.setMapName(name);
    ruleMap.setNotes(notes);
    ruleMap.setStatus(1);
    ruleMap.setScore(500);
    ruleMap.setWeight(100);
    OARMRuleConditionMap conditionMap = new OARMRuleConditionMap();
    conditionMap.setConditionId(conditionId);
    conditionMap.setStatus(1);
    OARMRuleInstance rule = new OARMRuleInstance(template, ruleMap);
    // Arrays.asList gives a fixed-size list, so it is copied into an ArrayList to leave the rule's
    // condition list resizable.
    rule.setRuleConditions(new ArrayList<OARMRuleConditionMap>(Arrays.asList(conditionMap)));
    return rule;
  }

  @Test
  void policyWithRuleParameterGroupCopyDeleteAndOverride() throws Exception {
    OARMClientContext ctx = AdminTestSupport.context();
    String name = AdminTestSupport.unique("pol");
    // The zip holds one condition whose global id is name + "c" and whose single parameter is
    // limit; the import must succeed before the lookup below can find it.
    assertTrue(ServerAdminFactoryImpl.getInstance().getImportExportManager()
        .importConditions(ctx, AdminTestSupport.conditionZip(name + "c", "cond " + name)).isSuccess());
    // The import answers with no id, so the new condition's id is read from the VRuleCondition row
    // with that global id; get(0) throws if nothing was stored.
    Long conditionId = ((VRuleCondition) AdminTestSupport.find("VRuleCondition", "globalId", name + "c").get(0)).getConditionId();

    PolicyManager pm = ServerAdminFactoryImpl.getInstance().getPolicyManager();
    OARMResponse<OARMPolicy> created = pm.createPolicy(ctx, newPolicy(name));
    assertTrue(created.isSuccess(), "" + created);
    Long policyId = created.getObject().getPolicyId();

    OARMRuleInstance rule = newRule(policyId, "rule " + name, "too many logins", conditionId);
    OARMResponse<OARMRuleInstance> ruleResponse = pm.createRule(ctx, rule);
    assertTrue(ruleResponse.isSuccess(), "" + ruleResponse);
    // ruleId is the id of the policy rule map and mapId is the id of the rule's only condition
    // map; the parameter calls below need both.
    Long ruleId = ruleResponse.getObject().getPolicyRuleMap().getPolicyRuleMapId();
    Long mapId = ruleResponse.getObject().getRuleConditions().get(0).getMapId();

    OARMRuleParamValueCombo[] params = pm.getRuleParamValues(ctx, ruleId, mapId).getObject();
    // The parameter comes from the imported condition, so its name must match the single Param in
    // the zip.
    assertEquals("limit", params[0].getRuleParam().getParamName());
    OARMRuleParamValue value = params[0].getRuleParamValue();
    // Both the int form and the string form are set to 9, and a second read checks the string
    // form, so the stored value is checked rather than the object that was sent.
    value.setIntValue(9);
    value.setStringValue("9");
    assertTrue(pm.updateRuleParamValues(ctx, ruleId, mapId, new OARMRuleParamValue[] {value}).isSuccess());
    assertEquals("9", pm.getRuleParamValues(ctx, ruleId, mapId).getObject()[0].getRuleParamValue().getStringValue());

    OARMGroup group = new OARMGroup();
    group.setGroupName(name + "g");
    group.setGroupType(1);
    group.setValueType(1);
    group.setCacheType(2);
    // Group type 1, value type 1 and cache type 2, with the third argument false; without the
    // value type the same create is turned down, as AdminValidationRulesTest checks.
    Long groupId = ServerAdminFactoryImpl.getInstance().getGroupManager().createGroup(ctx, group, Boolean.FALSE).getObject().getGroupId();
    assertTrue(pm.linkPolicyToGroup(ctx, policyId, groupId, "1").getObject());
    assertEquals(1, pm.getGroupLinkingForPolicy(ctx, policyId).getObject().length);

    // values()[0] is the first declared detail level; the loaded policy is sent back whole, with
    // only its description changed.
    OARMPolicy update = pm.getPolicyDetails(ctx, policyId, OARMPolicy.DetailLevel.values()[0]).getObject();
    update.setDescription("updated");
    assertEquals("updated", pm.updatePolicy(ctx, update).getObject().getDescription());

    // The copy takes its name and fields from the new policy passed in and its rules from the
    // source, so it must hold the one rule created above.
    OARMResponse<OARMPolicy> copy = pm.copyPolicy(ctx, policyId, newPolicy(name + "copy"));
    assertTrue(copy.isSuccess(), "" + copy);
    assertEquals(1, pm.getRulesForPolicy(ctx, copy.getObject().getPolicyId()).getObject().length);
    assertTrue(pm.deletePolicy(ctx, Arrays.asList(copy.getObject().getPolicyId())).getObject());
    // Reading the deleted copy must now fail, which shows that the delete removed it rather than
    // only answering true.
    assertTrue(pm.getPolicyDetails(ctx, copy.getObject().getPolicyId(), OARMPolicy.DetailLevel.values()[0]).isError());

    OARMOverRideResult override = new OARMOverRideResult();
    override.setPolicyId(policyId);
    override.setScore(900);
    override.setResultType(1);
    override.setScoringType(1);
    // The single column ties the override to the rule by its policy rule map id.
    OARMRuleResultElement column = new OARMRuleResultElement();
    column.setPolicyRuleMapId(ruleId);
    column.setRuleResult(3); // don't care
    override.setRuleSetColumns(new ArrayList<OARMRuleResultElement>(Arrays.asList(column)));
    // The null argument is the override to add after; the policy must then hold exactly one
    // override, with the score and column result that were sent.
    assertTrue(pm.addOverRideAfter(ctx, policyId, null, override).isSuccess());
    OARMOverRideResult[] overrides = pm.getAllOverRides(ctx, policyId).getObject();
    assertEquals(1, overrides.length);
    assertEquals(900, overrides[0].getScore());
    assertEquals(3, overrides[0].getRuleSetColumns().get(0).getRuleResult());
  }

  /** A new policy with the given rules, each on a new condition; returns the created rules. */
  static OARMRuleInstance[] policyWithRules(OARMClientContext ctx, String name, int count) throws Exception {
    // Imports one condition and gives every rule of the policy that same condition id; rule i is
    // named "rule i " plus the name, so names differ within the policy.
    assertTrue(ServerAdminFactoryImpl.getInstance().getImportExportManager()
        .importConditions(ctx, AdminTestSupport.conditionZip(name + "c", "cond " + name)).isSuccess());
    Long conditionId = ((VRuleCondition) AdminTestSupport.find("VRuleCondition", "globalId", name + "c").get(0)).getConditionId();
    PolicyManager pm = ServerAdminFactoryImpl.getInstance().getPolicyManager();
    Long policyId = pm.createPolicy(ctx, newPolicy(name)).getObject().getPolicyId();
    // The rules are kept as createRule answered them, so callers can read the ids it assigned.
    OARMRuleInstance[] rules = new OARMRuleInstance[count];
    for (int i = 0; i < count; i++) {
      OARMResponse<OARMRuleInstance> created = pm.createRule(ctx, newRule(policyId, "rule " + i + " " + name, "rule " + i, conditionId));
      assertTrue(created.isSuccess(), "" + created);
      rules[i] = created.getObject();
    }
    return rules;
  }

  @Test
  void parameterUpdateWithAnUnknownValueFailsAndSavesNothing() throws Exception {
    OARMClientContext ctx = AdminTestSupport.context();
    OARMRuleInstance rule = policyWithRules(ctx, AdminTestSupport.unique("polp"), 1)[0];
    Long ruleId = rule.getPolicyRuleMap().getPolicyRuleMapId();
    Long mapId = rule.getRuleConditions().get(0).getMapId();
    // The policy manager for this test comes from ServerAdminIntfStubFactory, and every read and
    // the update go through it.
    PolicyManager pm = ServerAdminIntfStubFactory.getInstance().getPolicyManager();
    OARMRuleParamValue value = pm.getRuleParamValues(ctx, ruleId, mapId).getObject()[0].getRuleParamValue();
    // The stored value before the update, compared with the value read after the failed update.
    String before = value.getStringValue();
    value.setIntValue(9);
    value.setStringValue("9");
    // A value with param id -1 on the same rule and condition map, sent after the valid one; the
    // update must fail as a whole, and the read below must still give the old string, so the valid
    // value in front is not saved either.
    OARMRuleParamValue unknown = new OARMRuleParamValue();
    unknown.setParamId(-1L);
    unknown.setProfileRuleMapId(ruleId);
    unknown.setRuleConditionMapId(mapId);
    assertTrue(pm.updateRuleParamValues(ctx, ruleId, mapId, new OARMRuleParamValue[] {value, unknown}).isError());
    assertEquals(before, pm.getRuleParamValues(ctx, ruleId, mapId).getObject()[0].getRuleParamValue().getStringValue());
  }

  @Test
  void ruleSearchSortedByPolicyNameKeepsEveryRuleOfThePolicy() throws Exception {
    OARMClientContext ctx = AdminTestSupport.context();
    OARMRuleInstance[] rules = policyWithRules(ctx, AdminTestSupport.unique("pols"), 2);
    SearchRuleQuery query = new SearchRuleQuery();
    // Limits the search to the policy of the two new rules and sorts by that policy's name; both
    // rules share the name, and neither may be lost in the sort.
    query.addExpression(new OARMQueryExpression(SearchRuleQuery.POLICY_ID, OARMQueryExpression.queryOperator.EQUAL_TO, rules[0].getPolicyRuleMap().getPolicyId()));
    query.addOrderBy(SearchRuleQuery.POLICY_NAME, true);
    query.setFromIndex(0L);
    // A page of 10 from index 0 is larger than the two rules, so paging cannot hide either one.
    query.setPageSize(10L);
    OARMPolicyRule[] found = ServerAdminFactoryImpl.getInstance().getPolicyManager().searchPolicyRule(ctx, query).getObject();
    assertEquals(2, found.length);
  }

  @Test
  void filterKeyDescriptorIsFoundForItsString() {
    PolicyManager pm = ServerAdminFactoryImpl.getInstance().getPolicyManager();
    // Takes the first key listed for the transaction context filter; getObject()[0] throws if no
    // key is listed.
    OARMFilterKeyDescriptor listed = pm.getFilterKeys(AdminTestSupport.context(), Filter.TXN_CONTEXT_FILTER_KEY, null).getObject()[0];
    // The descriptor's string form is given back to the lookup, which must answer with a
    // descriptor for the same key.
    OARMResponse<OARMFilterKeyDescriptor> found = pm.getFilterKeyDescriptor(AdminTestSupport.context(), listed.getFilterKeyDescriptorAsString());
    assertTrue(found.isSuccess(), "" + found);
    assertEquals(listed.getKey(), found.getObject().getKey());
  }

  @Test
  void conditionSearchForAListWithoutCountFindsTheCondition() throws Exception {
    OARMClientContext ctx = AdminTestSupport.context();
    String name = AdminTestSupport.unique("polc");
    assertTrue(ServerAdminFactoryImpl.getInstance().getImportExportManager()
        .importConditions(ctx, AdminTestSupport.conditionZip(name + "c", "cond " + name)).isSuccess());
    Long conditionId = ((VRuleCondition) AdminTestSupport.find("VRuleCondition", "globalId", name + "c").get(0)).getConditionId();
    SearchConditionQuery query = new SearchConditionQuery();
    query.addExpression(new OARMQueryExpression(SearchConditionQuery.CONDITION_ID, OARMQueryExpression.queryOperator.EQUAL_TO, conditionId));
    // LIST_ONLY asks for the results without their count; the list must still hold the one
    // condition with that id.
    query.setResultMode(OARMQuery.ResultMode.LIST_ONLY);
    OARMQueryResponse<OARMCondition[]> found = ServerAdminFactoryImpl.getInstance().getPolicyManager().searchConditions(ctx, query);
    assertTrue(found.isSuccess(), "" + found);
    assertEquals(1, found.getObject().length);
  }
}
