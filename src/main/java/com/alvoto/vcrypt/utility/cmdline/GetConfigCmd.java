/*
 * Prints one configuration property as name=value, looked up by the name given as the first
 * argument.
 */
package com.alvoto.vcrypt.utility.cmdline;

import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.vcrypt.utility.cmdline.helpers.AlvotoCmdArgs;
import com.alvoto.vcrypt.utility.cmdline.helpers.AlvotoCmdEnv;

public class GetConfigCmd extends AlvotoCmd {
    public GetConfigCmd(String id) {
        super(id);

        AlvotoCmdParamDesc[] params = new AlvotoCmdParamDesc[1];
        params[0] = new AlvotoCmdParamDesc("config-name", "Config property name",
                2, false, null);
        AlvotoCmdDesc desc = new AlvotoCmdDesc(
                "get-config",
                "Display the value of the given property",
                "<config-name>",
                params);
        setDesc(desc);
    }

    public AlvotoCmdResult execute(AlvotoCmdArgs args,
                                    AlvotoCmdEnv env) {
        AlvotoCmdResult ret = new AlvotoCmdResult();
        if (args.getArgCount() < 1) {
            ret.setError("in sufficient arguments");
            return ret;
        }

        String name = args.getArgAt(0);
        String value = AlvotoConfig.get(name);
        // An unknown property is reported on the output, not as an error, and leaves the result
        // false; only a found value sets it to true.
        if (value == null) {
            env.println(name + ": property not found");
        } else {
            env.println(name + "=" + value);
            ret.setResult(true);
        }
        return ret;
    }
}
