/*
 * Registers a command that assigns question pick sets to users who have none, using
 * QuestionPickSetAssigner. The constructor declares five required numeric parameters and enables
 * the command for command-line and web modes. execute reads those five integers in the declared
 * order and passes them to the assigner. It then copies the assigner's success flag and error
 * message onto the result and prints how many users were assigned.
 */
package com.alvoto.vcrypt.utility.cmdline;

import com.alvoto.vcrypt.auth.impl.QuestionPickSetAssigner;
import com.alvoto.vcrypt.auth.impl.VCryptAuthImpl;
import com.alvoto.vcrypt.common.util.VCryptIntResponse;
import com.alvoto.vcrypt.utility.cmdline.helpers.AlvotoCmdArgs;
import com.alvoto.vcrypt.utility.cmdline.helpers.AlvotoCmdEnv;

public class AssignQuestionsPickSetCmd 
  extends AlvotoCmd
{
  public AssignQuestionsPickSetCmd (String id)
  {
    super (id);
    // Parameters are positional, so this array's order must match the indexes read in execute.
    AlvotoCmdParamDesc [] params = new AlvotoCmdParamDesc [5];
    params [0] = new AlvotoCmdParamDesc ("thread-count",
                                          "Number of threads",
                                          AlvotoCmdParamDesc.PARAM_TYPE_NUMBER,
                                          false, // isOptional
                                          null // default value
                                         );
    params [1] = new AlvotoCmdParamDesc ("user-fetch-count",
                                          "Number of users per fetch",
                                          AlvotoCmdParamDesc.PARAM_TYPE_NUMBER,
                                          false, // isOptional
                                          null // default value
                                         );
    params [2] = new AlvotoCmdParamDesc ("max-time-to-run",
                "Maximum time to run (minutes)",
                AlvotoCmdParamDesc.PARAM_TYPE_NUMBER,
                false, // isOptional
                null // default value
               );
    params [3] = new AlvotoCmdParamDesc("sleep-interval",
                                         "Sleep interval (seconds)",
                                         AlvotoCmdParamDesc.PARAM_TYPE_NUMBER,
                                         false, // isOptional
                                         null // default value
                                        );
    params [4] = new AlvotoCmdParamDesc("sleep-time",
                                         "Sleep time (milli-seconds)",
                                         AlvotoCmdParamDesc.PARAM_TYPE_NUMBER,
                                         false, // isOptional
                                         null // default value
                                        );
    
    AlvotoCmdDesc desc = 
      new AlvotoCmdDesc ("assign-questions-pick-set",
                          "Assign the questions pick set for users who don't have a pick set assigned",
                          "<thread-count> <user-fetch-count> <max-time-to-run> <sleep-interval> <sleep-time>",
                          params
                         );
    // Overrides the CMDLINE-only mode set by the AlvotoCmdDesc constructor, making the command
    // available both on the command line and on the web.
    desc.setCmdMode (AlvotoCmdDesc.CMD_MODE_CMDLINE | AlvotoCmdDesc.CMD_MODE_WEB);
    setDesc(desc);
  }

  public AlvotoCmdResult execute (AlvotoCmdArgs args,
                                   AlvotoCmdEnv env)
  {
    AlvotoCmdResult ret = new AlvotoCmdResult ();
    
    // Fewer than five arguments fail before any parsing; arguments past the fifth are ignored.
    if(args.getArgCount() < 5) {
      ret.setError ("in sufficient arguments");
      return ret;
    }
    
    // For 'assign-questions-pick-set 4 100 30 60 500', four threads fetch 100 users at a time, and
    // 30, 60 and 500 are passed on in the same positions.
    int threadCount = args.getIntArgAt(0);
    
    int userFetchCount = args.getIntArgAt(1);
    
    int timeoutInSeconds = args.getIntArgAt(2);
    
    int sleepIntervalInSeconds = args.getIntArgAt(3);
    
    int sleepDurationInMilliSeconds = args.getIntArgAt(4);
    
    QuestionPickSetAssigner assigner = new QuestionPickSetAssigner (
                                          threadCount, 
                                          userFetchCount, 
                                          timeoutInSeconds,
                                          sleepIntervalInSeconds,
                                          sleepDurationInMilliSeconds
                                      );
    
    VCryptAuthImpl vCryptAuth = new VCryptAuthImpl();
    
    // The assignment runs within this call; the response holds a status and an integer value, the
    // count printed below.
    VCryptIntResponse resp = assigner.assignQuestions();
    
    // The message is copied even on success, so a true result may carry a message; the shell
    // prints it only when the flag is false.
    ret.setError (resp.getRepsonse().getErrorMessage());
    ret.setResult (resp.getRepsonse().isSuccess());
    
    // Printed whether or not the assignment succeeded.
    env.getOutStream().println("Question pick set assigned for " + resp.getValue() + " users");
    
    return ret;
  }
}
