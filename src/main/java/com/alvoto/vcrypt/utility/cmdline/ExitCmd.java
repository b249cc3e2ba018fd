/*
 * Registers an exit command that sets the environment's terminate flag, ending the shell's read
 * loop after this line, and reports success.
 */
package com.alvoto.vcrypt.utility.cmdline;

import com.alvoto.vcrypt.utility.cmdline.helpers.AlvotoCmdArgs;
import com.alvoto.vcrypt.utility.cmdline.helpers.AlvotoCmdEnv;

public class ExitCmd extends AlvotoCmd 
{
  public ExitCmd (String id)
  {
    super (id);
    AlvotoCmdDesc desc; 
    desc = new AlvotoCmdDesc ("exit", "Exit the command shell", "");
    setDesc (desc);
  }
  
  public AlvotoCmdResult execute (AlvotoCmdArgs args,
                                   AlvotoCmdEnv env)
    throws Exception
  {
    env.setTerminateFlag (true);
    return new AlvotoCmdResult (true);
  }
}
