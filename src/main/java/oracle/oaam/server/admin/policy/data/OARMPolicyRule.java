package oracle.oaam.server.admin.policy.data;

import java.io.Serializable;

/**
 * Binds a rule instance to the policy that owns it. Both must be non-null.
 */
public class OARMPolicyRule implements Serializable {

    private OARMRuleInstance rule   = null;
    private OARMPolicy policy       = null;

    public OARMPolicyRule(OARMPolicy policy, OARMRuleInstance rule) {
        // Rejecting null here means the getters never return null, and getPolicyRuleMap never
        // throws NullPointerException on the rule.
        if(policy == null || rule == null) {
            throw new IllegalArgumentException();
        }
        this.policy =  policy;
        this.rule   =  rule;
    }

    /** Accesses the rule instance.
     */
    public OARMRuleInstance getOARMRuleInstance()  {
        return rule;
    }

    /** accesses corresponding policy.
     */
    public OARMPolicy getOARMPolicy()  {
        return policy;
    }

    /** Provides the PolicyRuleMap of the rule instance.
     */
    public OARMPolicyRuleMap getPolicyRuleMap()  {
        //get the PolicyRuleMap from inside the rule instance!
        return rule.getPolicyRuleMap();
    }
}
