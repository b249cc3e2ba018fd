package com.alvoto.vcrypt.utility.cmdline.helpers;

import com.alvoto.common.util.StringUtil;

public abstract class Task {

    /**
     * initialize task with arguments
     */
    abstract public boolean initialize(AlvotoCmdArgs args, AlvotoCmdEnv cmdEnv);    
    
    /**
     * execute the task
     */
    abstract public boolean execute(AlvotoCmdEnv cmdEnv);
    
    
    /**
     * Creates the named task and initializes it; returns null if the name is
     * unknown or initialization fails.
     */
    public static Task getTask(String taskName, AlvotoCmdArgs args, AlvotoCmdEnv cmdEnv) {
        // Returns null for an unknown name or when initialize fails, so callers must null-check.
        // Both names build a GetUserTask, differing only in the flag passed.
        Task task = null;
        if(StringUtil.isEqual(taskName, "getUser")){
            task = new GetUserTask(false);            
        } else if(StringUtil.isEqual(taskName, "soapGetUser")){
            task = new GetUserTask(true);
        }
        
        // initialize the task
        if (task != null && !task.initialize(args, cmdEnv)) {
            task = null;
        }
        
        return task;
    }

}
