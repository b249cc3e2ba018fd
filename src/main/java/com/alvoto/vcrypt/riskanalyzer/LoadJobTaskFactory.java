/*
 * Scheduler factory that builds a LoadJob for each request. It takes the task and its execution
 * record from the given pair and passes the job properties through as is.
 */
package com.alvoto.vcrypt.riskanalyzer;

import com.alvoto.common.scheduler.ExecutableTask;
import com.alvoto.common.scheduler.ExecutableTaskFactory;
import com.alvoto.common.scheduler.TaskConfigProperty;
import com.alvoto.common.scheduler.TaskExecutionRecord;

import java.util.Map;

public class LoadJobTaskFactory implements ExecutableTaskFactory
{

	public LoadJobTaskFactory()
	{
		super();
	}

	public ExecutableTask createTask(TaskExecutionRecord jobAndJobInstance,
			Map<String, TaskConfigProperty> jobProperties) throws Exception
	{
		return new LoadJob(jobAndJobInstance.getTask(),
				jobAndJobInstance.getRecord(),
				jobProperties);
	}
}
