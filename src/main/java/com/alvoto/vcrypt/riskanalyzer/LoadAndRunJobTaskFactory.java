/*
 * Scheduler factory that builds a LoadAndRunJob for each request. It takes the task definition and
 * the execution record from the given pair and passes the job properties through unchanged.
 */
package com.alvoto.vcrypt.riskanalyzer;

import com.alvoto.common.scheduler.ExecutableTask;
import com.alvoto.common.scheduler.ExecutableTaskFactory;
import com.alvoto.common.scheduler.TaskConfigProperty;
import com.alvoto.common.scheduler.TaskExecutionRecord;

import java.util.Map;

public class LoadAndRunJobTaskFactory implements ExecutableTaskFactory
{

	public LoadAndRunJobTaskFactory()
	{
		super();
	}

	public ExecutableTask createTask(TaskExecutionRecord jobAndJobInstance,
			Map<String, TaskConfigProperty> jobProperties) throws Exception
	{
		return new LoadAndRunJob(jobAndJobInstance.getTask(),
				jobAndJobInstance.getRecord(),
				jobProperties);
	}
}
