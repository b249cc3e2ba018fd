/*
 * Lets the scheduler build a RunJob from an execution record, passing on the record's task and
 * execution instance together with the job's configuration properties.
 */
package com.alvoto.vcrypt.riskanalyzer;

import com.alvoto.common.scheduler.ExecutableTask;
import com.alvoto.common.scheduler.ExecutableTaskFactory;
import com.alvoto.common.scheduler.TaskConfigProperty;
import com.alvoto.common.scheduler.TaskExecutionRecord;

import java.util.Map;

public class RunJobTaskFactory implements ExecutableTaskFactory {

	public ExecutableTask createTask(TaskExecutionRecord jobAndJobInstance,
			Map<String, TaskConfigProperty> jobProperties) 
			throws Exception {
		return new RunJob(jobAndJobInstance.getTask(), jobAndJobInstance.getRecord(), jobProperties);	
	}

}
