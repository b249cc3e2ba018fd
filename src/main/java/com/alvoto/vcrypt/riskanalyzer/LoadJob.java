/*
 * Scheduled task that only loads records. initialize marks the job as loading, takes the loader
 * mode from the job properties or defaults to LoadRunMode, and then hands off to the parent's
 * initialize.
 */
package com.alvoto.vcrypt.riskanalyzer;

import com.alvoto.common.scheduler.TaskConfigProperty;
import com.alvoto.vcrypt.bean.VSchedulerTask;
import com.alvoto.vcrypt.bean.VSchedulerTaskExecRecord;

import java.util.Map;

public class LoadJob extends RiskAnalyzerTask
{
	RunMode loaderType;
	
	public LoadJob(
			VSchedulerTask task,
			VSchedulerTaskExecRecord anInstance,
			Map<String, TaskConfigProperty> jobProperties) throws Exception
	{
		super(task, anInstance, jobProperties);
	}
	
	protected void initialize() throws Exception {
		hasLoad=true;
		loaderType = getLoaderType(jobProperties);
		if (loaderType == null)
			loaderType = new LoadRunMode();
		// This call comes last, so the parent sees hasLoad and loaderType already set.
		super.initialize();
	}
	
	public RunMode getRunMode() {
		return loaderType;
	}
}
