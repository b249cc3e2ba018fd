/*
 * Scheduled task that both loads records and runs rules on them. initialize picks a load mode and
 * a run mode from the job properties, falling back to database loading and playback.
 * buildObjectLoader then joins the loaders of the two modes into one loader that gives each record
 * to both.
 */
package com.alvoto.vcrypt.riskanalyzer;

import com.alvoto.common.scheduler.TaskConfigProperty;
import com.alvoto.vcrypt.bean.VSchedulerTask;
import com.alvoto.vcrypt.bean.VSchedulerTaskExecRecord;

import java.util.Map;

public class LoadAndRunJob extends RiskAnalyzerTask
{
	RunMode loaderType;
	RunMode runType;
	
	public LoadAndRunJob(
			VSchedulerTask task,
			VSchedulerTaskExecRecord anInstance,
			Map<String, TaskConfigProperty> jobProperties) throws Exception
	{
		super(task, anInstance, jobProperties);
	}
	
	protected void initialize() throws Exception {
		// Both flags and both modes are set before the parent's initialize, which runs last.
		hasLoad=true;
		loaderType = getLoaderType(jobProperties);
		if (loaderType == null)
			loaderType = new LoadRunMode();
		hasRun=true;
		runType = getRunType(jobProperties);
		if (runType == null)
			runType = new PlaybackRunMode();
		super.initialize();
	}
	
	public RunMode getRunMode() {
		// Only the load mode is reported here; the run mode is used only inside buildObjectLoader.
		return loaderType;
	}
	
	public AbstractRiskAnalyzerLoader buildObjectLoader() throws Exception {
		AbstractRiskAnalyzerLoader loadSide = loaderType.buildObjectLoader(riskAnalyzer);
		AbstractRiskAnalyzerLoader runSide = runType.buildObjectLoader(riskAnalyzer);
		return new OfflineLoadAndRunLoader(riskAnalyzer,loadSide,runSide);
	}
}
