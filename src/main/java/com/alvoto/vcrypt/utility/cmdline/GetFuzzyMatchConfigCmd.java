/*
 * Lists the fuzzy-match scorers configured for one scoring policy, or for every policy in the
 * scoring-policy enum when no policy argument is given. Each listed policy prints its name, then
 * one line per scorer with its name, fuzziness and threshold.
 */
package com.alvoto.vcrypt.utility.cmdline;

import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.utility.cmdline.helpers.AlvotoCmdArgs;
import com.alvoto.vcrypt.utility.cmdline.helpers.AlvotoCmdEnv;
import com.alvoto.vcrypt.utility.cmdline.helpers.FuzzyPolicyConfig;

public class GetFuzzyMatchConfigCmd extends AlvotoCmd {
    public GetFuzzyMatchConfigCmd(String id) {
        super(id);

        AlvotoCmdParamDesc[] params = new AlvotoCmdParamDesc[1];
        params[0] = new AlvotoCmdParamDesc("policy", "policy name",
                5, true, "online");
        params[0].setEnumName("alvoto.scoring.policy.type.enum");
        AlvotoCmdDesc desc = new AlvotoCmdDesc(
                "get-fuzzy-match-config",
                "Display fuzzy match configuration for the given policy",
                "[policy]",
                params);
        setDesc(desc);
    }

    public AlvotoCmdResult execute(AlvotoCmdArgs args,
                                    AlvotoCmdEnv env)
        throws Exception {
        AlvotoCmdResult ret = new AlvotoCmdResult();

        final String argPolicy = args.getArgAt(0);
        int policyType = -1;
        // A given policy name is checked against the enum first. A value of -1 from
        // getElementValue marks it unknown, and that is returned as an error before anything is
        // printed.
        if (argPolicy != null) {
            policyType = UserDefEnum.getElementValue("alvoto.scoring.policy.type.enum", argPolicy);
            if (policyType == -1) {
                ret.setError("'" + argPolicy + "' policy not found");
                return ret;
            }
        }

        String[] policies = UserDefEnum.getAllElementIds("alvoto.scoring.policy.type.enum");
        for (int i = 0; i < policies.length; ++i) {
            // Element ids carry the enum name plus one separator character in front. Both are
            // stripped here to get the bare policy name that is compared with the argument.
            String policy = policies[i].substring("alvoto.scoring.policy.type.enum".length() + 1);
            if (argPolicy == null || argPolicy.equals(policy)) {
                FuzzyPolicyConfig config = FuzzyPolicyConfig.getFuzzyPolicyConfig(policy);
                // Policies without a FuzzyPolicyConfig are skipped silently, and the command still
                // reports success even if nothing was printed.
                if (config != null) {
                    env.println("policy=" + policy);
                    for (int j = 0; config.Scorers != null && j < config.Scorers.length; ++j) {
                        env.println("  scorer=" + config.Scorers[j].Name + "; fuzziness=" + config.Scorers[j].Fuzziness +
                                "(threshold=" + config.Scorers[j].Threshold + ")");
                    }
                }
            }
        }
        ret.setResult(true);
        return ret;
    }
}
