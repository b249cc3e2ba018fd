/*
 * Prints help. With no argument it lists each command from AlvotoCmd.getAllCmds() except those
 * marked hidden, one line apiece. With a command name it looks that command up through
 * AlvotoCmdLine.getCmd() and prints only its description.
 */
package com.alvoto.vcrypt.utility.cmdline;

import com.alvoto.vcrypt.utility.cmdline.helpers.AlvotoCmdArgs;
import com.alvoto.vcrypt.utility.cmdline.helpers.AlvotoCmdEnv;

import java.util.Iterator;

public class HelpCmd extends AlvotoCmd {
  public HelpCmd(String id) {
	 super(id);
	 
	 AlvotoCmdParamDesc[] params = new AlvotoCmdParamDesc[1];
	 
	 params[0] = new AlvotoCmdParamDesc(
								"command", //name
								"Command name", //description 
								2, //data type 
								true, //optional?
								null //default value 
								 );
	 
	 AlvotoCmdDesc desc = new AlvotoCmdDesc("help", //command id
								 "Display help for the given command or all commands", //description
								 "[command]", //usage
								 params);

	 setDesc(desc);
  }
  
  public AlvotoCmdResult execute(AlvotoCmdArgs args, AlvotoCmdEnv env) throws Exception {
	 AlvotoCmdResult ret = new AlvotoCmdResult();

	 String cmdName = args.getArgAt(0);

	 // A null and an empty first argument both select the full listing.
	 if (cmdName == null || cmdName.length() <= 0) {
		// no cmdName is given; list all support cmds
		env.println("");
		env.println("Commands:");
		Iterator cmds = AlvotoCmd.getAllCmds();
		while (cmds.hasNext()) {
		  AlvotoCmd cmd = (AlvotoCmd)cmds.next();
		  AlvotoCmdDesc cmdDesc = (cmd == null ? null : cmd.getDesc());
		  // Hidden commands are skipped only in the listing; asking for one by name still shows
		  // it.
		  if (cmdDesc != null && cmdDesc.getIsHidden()) continue;
		  env.println("  " + cmd.getId() + ": " + cmdDesc.getDescription());
		}
		env.println("");
		ret.setResult(true);
	 } else {
		// cmdName is given; get the desc of that cmd
		AlvotoCmd cmd = AlvotoCmdLine.getCmd(cmdName);
		AlvotoCmdDesc cmdDesc = (cmd == null ? null : cmd.getDesc());
		
		// An unknown name is the only failure here; a known command with no description prints
		// "none".
		if (cmd == null) {
		  ret.setError("'" + cmdName + "' invalid command");
		} else {
		  env.println(cmdName + ": " + (cmdDesc == null ? "none" : cmdDesc.getDescription()));
		  ret.setResult(true);
		}
	 }
	 
	 return ret;
  }
}
