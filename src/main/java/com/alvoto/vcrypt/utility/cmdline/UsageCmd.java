/*
 * Prints usage text either for one named command or for every registered command that is not
 * hidden. A single name is looked up through AlvotoCmdLine.getCmd, and the full list comes from
 * AlvotoCmd.getAllCmds. An unknown single name is the only error case.
 */
package com.alvoto.vcrypt.utility.cmdline;

import com.alvoto.vcrypt.utility.cmdline.helpers.AlvotoCmdArgs;
import com.alvoto.vcrypt.utility.cmdline.helpers.AlvotoCmdEnv;

import java.util.Iterator;

public class UsageCmd extends AlvotoCmd {
    
    public UsageCmd(String id) {
        
        super(id);
        AlvotoCmdParamDesc[] params = 
            { new AlvotoCmdParamDesc("command", 
                    "Command name", 2, 
                    true, null)
            };
        AlvotoCmdDesc desc = new AlvotoCmdDesc("usage", 
                "Display usage for the given command or all commands", "[command]",
                params);
        setDesc(desc);
        
    }


    public AlvotoCmdResult execute(AlvotoCmdArgs args, AlvotoCmdEnv env) throws Exception {

        AlvotoCmdResult ret = new AlvotoCmdResult();
        
        // check if a particular command was given
        String cmdName = args.getArgAt(0);
        // If the first argument is null or empty, the full listing is printed instead.
        if (cmdName != null && cmdName.length()>0) {
            
            // get the command and desc
            AlvotoCmd cmd = AlvotoCmdLine.getCmd(cmdName);
            AlvotoCmdDesc cmdDesc = (cmd == null ? null : cmd.getDesc());     
            
            if (cmd == null) {
                ret.setError("'"+cmdName+"' invalid command");
            } else {
                // A command that has no description prints "none" in place of its usage.
                env.println(cmdName+": "+(cmdDesc==null? "none" : cmdDesc.getUsage()));
                ret.setResult(true);
            }
            
        } else {

            // display the usage
            env.println("");
            env.println("Usage: AlvotoCmdLine <command> [arg1]...[argn]");
            env.println("");
            env.println("Usage of commands:");
            
            // build the list of available cmds
            Iterator cmds = AlvotoCmd.getAllCmds();
            while(cmds.hasNext()) {
                AlvotoCmd cmd = (AlvotoCmd) cmds.next();
                AlvotoCmdDesc cmdDesc = (cmd == null ? null : cmd.getDesc());     
                // Commands whose description is marked hidden are left out of the listing.
                if (cmdDesc != null && cmdDesc.getIsHidden()) continue;
                env.println("  "+cmd.getId()+": "+cmdDesc.getUsage());
            }
            env.println("");
            // The full listing always ends with a blank line and reports success.
            ret.setResult(true);
            
        }

        return ret;

    }
    
}
