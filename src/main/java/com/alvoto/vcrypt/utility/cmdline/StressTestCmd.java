/*
 * Runs one command concurrently in several threads and reports how long each thread took. The
 * first four arguments are popped from args, and whatever remains goes to Task.getTask, which
 * builds a single task that every thread shares. All threads are created, then started, then
 * joined in order. After that, the time for each thread is printed and the times are summed.
 */
package com.alvoto.vcrypt.utility.cmdline;

import com.alvoto.vcrypt.utility.cmdline.helpers.AlvotoCmdArgs;
import com.alvoto.vcrypt.utility.cmdline.helpers.AlvotoCmdEnv;
import com.alvoto.vcrypt.utility.cmdline.helpers.Task;
import com.alvoto.vcrypt.utility.cmdline.helpers.TaskThread;

public class StressTestCmd extends AlvotoCmd {
    
    public StressTestCmd(String id) {
        
        super(id);

        AlvotoCmdParamDesc[] params = 
            { new AlvotoCmdParamDesc("command", 
                    "Command to execute", 2, 
                    false, "1"),
              new AlvotoCmdParamDesc("thread-count", 
                      "Number of threads", 1, 
                      false, "1"),
              new AlvotoCmdParamDesc("loop-count", 
                      "Number of times to execute per thread", 1, 
                      false, "1"),
              new AlvotoCmdParamDesc("sleep-time", 
                      "Milliseconds to sleep between exec", 1, 
                      false, "100"),
              new AlvotoCmdParamDesc("command-args", 
                      "Arguments for the command", 2, 
                      true, "")
            };

        AlvotoCmdDesc desc = new AlvotoCmdDesc("stress-test", 
                "Execute the given command in multiple threads simultaneously",
                "<command> <thread-count> <loop-count> <sleep-time> [command-args]", 
                params, true);
        setDesc(desc);
        
    }


    public AlvotoCmdResult execute(AlvotoCmdArgs args, AlvotoCmdEnv env) {
        
        AlvotoCmdResult ret = new AlvotoCmdResult();
        // The command, thread count, loop count and sleep time are required; the command's own
        // arguments may be absent.
        if (args.getArgCount() < 4) {
        	ret.setError("in sufficient arguments");
        	return ret;
        }
        
        // The pops follow the order of the usage string, and they leave only the trailing command
        // arguments in args for Task.getTask.
        String taskName = args.popParam();
        int threadCount = args.popIntParam();
        int loopCount = args.popIntParam();
        int sleepTime = args.popIntParam();
        
        // create and start the threads
        Task task = Task.getTask(taskName, args, env);
        if (task == null) {
            ret.setError("could not create task");
        	return ret;
        }
        // A thread count of zero leaves every loop empty and prints a total of 0 ms, while a
        // negative count throws NegativeArraySizeException here.
        TaskThread threads[] = new TaskThread[threadCount];
        for (int i = 0; i<threadCount; i++) 
            threads[i] = new TaskThread(task, loopCount, sleepTime, env);
        // Every thread is built before any of them starts, so this loop only starts threads and
        // their start times stay close together.
        for (int i = 0; i<threadCount; i++) 
            threads[i].start();

        // wait for them to finish
        for (int i = 0; i<threadCount; i++) {
            try {
                // Exceptions from join are ignored, so if a wait is interrupted the loop moves on
                // to the next thread.
                threads[i].join();
            } catch (Exception excp) {}
        }
        
        // calculate the results
        long totalTime = 0;
        for (int i = 0; i<threadCount; i++) {
            long time = threads[i].getTotalTimeMillis();
            String name = threads[i].getName();
            env.println("thread <"+name+"> took "+time+" ms");
            // The total is the sum of the per-thread times, not the elapsed wall-clock time: four
            // threads that each take 250 ms report 1000 ms even if they ran side by side.
            totalTime += time;
        }
        env.println("total time for "+threadCount+" threads is "+totalTime+" ms");

        ret.setResult(true);
        return ret;
        
    }
    
}
