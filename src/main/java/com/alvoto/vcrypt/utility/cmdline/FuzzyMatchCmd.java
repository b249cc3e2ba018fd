/*
 * Scores a single pair of strings under a fuzzy-match policy and prints the result. Arguments are
 * read by position, and the global eval-all property is forced to true around the
 * FuzzyMatchResult.fuzzyMatch call and restored afterwards. The command's result mirrors the match
 * verdict.
 */
package com.alvoto.vcrypt.utility.cmdline;

import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.vcrypt.utility.cmdline.helpers.AlvotoCmdArgs;
import com.alvoto.vcrypt.utility.cmdline.helpers.AlvotoCmdEnv;
import com.alvoto.vcrypt.utility.cmdline.helpers.FuzzyMatchResult;

public class FuzzyMatchCmd extends AlvotoCmd {
    public FuzzyMatchCmd(String id) {
        super(id);

        AlvotoCmdParamDesc[] params = new AlvotoCmdParamDesc[4];
        params[0] = new AlvotoCmdParamDesc("policy", "Policy name",
                5, true, "online");
        params[1] = new AlvotoCmdParamDesc("hint", "Answer hint",
                2, true, null);
        params[2] = new AlvotoCmdParamDesc("string1", "String-1",
                2, false, null);
        params[3] = new AlvotoCmdParamDesc("string2", "String-2",
                2, false, null);
        params[0].setEnumName("alvoto.scoring.policy.type.enum");

        AlvotoCmdDesc desc = new AlvotoCmdDesc(
                "fuzzy-match-cmd",
                "run fuzzy match for strings in <input-file> and write the output to <output-file>",
                "[{[policy]} | {[policy] [answer-hint]}] <string1> <string2>",
                params);
        desc.setCmdMode(3);
        setDesc(desc);
    }

    public AlvotoCmdResult execute(AlvotoCmdArgs args,
                                    AlvotoCmdEnv env)
            throws Exception {
        AlvotoCmdResult ret = new AlvotoCmdResult();
        if (args.getArgCount() < 2) {
            ret.setError("in sufficient arguments");
            return ret;
        }

        // The argument count selects the layout. Four or more means policy, hint, string1,
        // string2; exactly three means policy, string1, string2; two uses the default-policy
        // property, or "online", with no hint. For example, "online Smith Smyth" scores Smith
        // against Smyth with a null hint.
        int idx = 0;
        String policy = null;
        String hint = null;
        if (args.getArgCount() > 3) {
            policy = args.getArgAt(idx++);
            hint = args.getArgAt(idx++);
        } else if (args.getArgCount() == 3) {
            policy = args.getArgAt(idx++);
        } else {
            policy = AlvotoConfig.get("alvoto.cmdline.default.fuzzy.match.policy", "online");
        }
        String lhs = args.getArgAt(idx++);
        String rhs = args.getArgAt(idx++);

        // The finally block restores the saved value even if scoring throws, so the global
        // property is not left changed.
        boolean evalAllOriginal = AlvotoConfig.getBoolean("alvoto.kba.fuzzy.match.eval.all", false);
        AlvotoConfig.setProperty("alvoto.kba.fuzzy.match.eval.all", "true");
        FuzzyMatchResult result;
        try {
            result = FuzzyMatchResult.fuzzyMatch(lhs, rhs, hint, policy);
        } finally {
            AlvotoConfig.setProperty("alvoto.kba.fuzzy.match.eval.all", evalAllOriginal ? "true" : "false");
        }
        env.println(result.toString());
        // A null scorer result counts as a failed match, not as an error.
        ret.setResult(result.ScorerResult == null ? false : result.ScorerResult.getResult());
        return ret;
    }
}
