/*
 * Checks that the policy, group and customer care managers turn bad input down with the expected
 * message keys. Each test builds its input, calls one manager method with the console context and
 * reads the message keys off the response through keys. The checks use contains, so a response may
 * carry more messages than the ones named.
 */
package oracle.oaam.server.admin;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import oracle.oaam.server.admin.common.data.OARMGroup;
import oracle.oaam.server.admin.impl.ServerAdminFactoryImpl;
import oracle.oaam.server.admin.policy.data.OARMPolicy;
import oracle.oaam.server.admin.policy.data.OARMPolicyRuleMap;
import oracle.oaam.server.admin.policy.data.OARMRuleInstance;
import oracle.oaam.server.admin.policy.data.OARMRuleTemplate;
import oracle.oaam.server.admin.response.OARMMessage;
import oracle.oaam.server.admin.response.OARMResponse;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Input the managers turn down, each with its message; all problems of a call come together. */
class AdminValidationRulesTest {

  @BeforeAll
  static void start() {
    // A failed start fails every test of the class here; when another test class has already
    // started the admin, startAdmin only restores the database overlay of the settings.
    assertTrue(AdminTestSupport.startAdmin());
  }

  /**
   * Collects the key of each message in the order the response lists them, giving an empty list
   * when there are no messages; the cast is needed because the messages are read as plain objects.
   */
  static List<String> keys(OARMResponse response) {
    List<String> keys = new ArrayList<String>();
    for (Object message : response.getOARMMessages()) {
      keys.add(((OARMMessage) message).getMsgKey());
    }
    return keys;
  }

  @Test
  void policyWithBadWeightRunModeAndTypeGetsEveryMessage() {
    // Starts from the valid policy of PolicyManagerJobTest, whose weight is 100, and changes just
    // three fields, so each expected key can be tied to one of them.
    OARMPolicy policy = PolicyManagerJobTest.newPolicy(AdminTestSupport.unique("bad"));
    policy.setWeight(1000);
    policy.setRunMode(77);
    policy.setPolicyType(77);
    OARMResponse<OARMPolicy> response = ServerAdminFactoryImpl.getInstance().getPolicyManager().createPolicy(AdminTestSupport.context(), policy);
    List<String> keys = keys(response);
    assertTrue(response.isError());
    // All three keys must come back in one response, so validation goes on past the first problem;
    // the key list is printed when this fails.
    assertTrue(keys.contains("OAAM-20001") && keys.contains("OAAM-20039") && keys.contains("OAAM-20040"), "" + keys);
  }

  @Test
  void duplicatePolicyNameIsTurnedDown() {
    String name = AdminTestSupport.unique("dup");
    // The first create must succeed, so the second one can fail only because the name is already
    // taken.
    assertTrue(ServerAdminFactoryImpl.getInstance().getPolicyManager().createPolicy(AdminTestSupport.context(), PolicyManagerJobTest.newPolicy(name)).isSuccess());
    OARMResponse<OARMPolicy> again = ServerAdminFactoryImpl.getInstance().getPolicyManager().createPolicy(AdminTestSupport.context(), PolicyManagerJobTest.newPolicy(name));
    assertTrue(keys(again).contains("OAAM-20003"), "" + keys(again));
  }

  @Test
  void ruleWithoutDescriptionIsTurnedDown() {
    Long policyId = ServerAdminFactoryImpl.getInstance().getPolicyManager()
        .createPolicy(AdminTestSupport.context(), PolicyManagerJobTest.newPolicy(AdminTestSupport.unique("nodesc"))).getObject().getPolicyId();
    // The rule map gets a policy and a name but no notes, and the template is left empty.
    OARMPolicyRuleMap ruleMap = new OARMPolicyRuleMap();
    ruleMap.setPolicyId(policyId);
    ruleMap.setMapName("rule");
    OARMResponse<OARMRuleInstance> response = ServerAdminFactoryImpl.getInstance().getPolicyManager()
        .createRule(AdminTestSupport.context(), new OARMRuleInstance(new OARMRuleTemplate(), ruleMap));
    assertTrue(keys(response).contains("OAAM-20020"), "" + keys(response));
  }

  @Test
  void groupWithUnknownValueTypeIsTurnedDown() {
    OARMGroup group = new OARMGroup();
    group.setGroupName(AdminTestSupport.unique("badtype"));
    // Unlike the group in PolicyManagerJobTest, no value type is set.
    group.setGroupType(1);
    group.setCacheType(2);
    OARMResponse<OARMGroup> response = ServerAdminFactoryImpl.getInstance().getGroupManager().createGroup(AdminTestSupport.context(), group, Boolean.FALSE);
    assertTrue(keys(response).contains("OAAM-30003"), "" + keys(response));
  }

  @Test
  void statusChangeWithoutSessionAndStatusReportsBoth() {
    // Customer id 1L with null session and status arguments; both missing values must be reported
    // in the same response.
    OARMResponse<Boolean> response = ServerAdminFactoryImpl.getInstance().getCustomerCareManager()
        .changeStatus(AdminTestSupport.context(), 1L, null, null, "x", null);
    List<String> keys = keys(response);
    assertTrue(keys.contains("OAAM-11112") && keys.contains("OAAM-11115"), "" + keys);
  }
}
