/*
 * A scheduler task that runs the risk analyzer with the run mode named in the job properties,
 * falling back to a PlaybackRunMode when none is configured.
 */
package com.alvoto.vcrypt.riskanalyzer;

import com.alvoto.common.scheduler.TaskConfigProperty;
import com.alvoto.vcrypt.bean.VSchedulerTask;
import com.alvoto.vcrypt.bean.VSchedulerTaskExecRecord;

import java.util.Map;

public class RunJob extends RiskAnalyzerTask {
	RunMode runType;

	public RunJob(VSchedulerTask task, VSchedulerTaskExecRecord anInstance,  
			Map<String, TaskConfigProperty> jobProperties) throws Exception {
		super(task, anInstance, jobProperties);	
	}

	protected void initialize() throws Exception {
		hasRun = true;		
		runType = getRunType(jobProperties);
		if(runType == null)
			runType = new PlaybackRunMode();                                                                             
		// The run mode is set before the superclass initializes, so any getRunMode call made
		// during that step already sees a non-null value.
		super.initialize();
	}

	public RunMode getRunMode(){
		return runType;
	}
}
