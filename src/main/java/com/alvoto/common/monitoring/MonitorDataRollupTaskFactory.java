/*
 * Builds the scheduler's MonitorDataRollupTask from a TaskExecutionRecord's task and record plus
 * the job properties; the rollup itself is created later, when the task runs.
 */
package com.alvoto.common.monitoring;

import com.alvoto.common.scheduler.ExecutableTask;
import com.alvoto.common.scheduler.ExecutableTaskFactory;
import com.alvoto.common.scheduler.TaskConfigProperty;
import com.alvoto.common.scheduler.TaskExecutionRecord;

import java.util.Map;

public class MonitorDataRollupTaskFactory implements ExecutableTaskFactory {

    @Override
    public ExecutableTask createTask(TaskExecutionRecord jobAndJobInstance,
                                     Map<String, TaskConfigProperty> jobProperties) throws Exception {
        // The task reads rollupType, batchSize and cutoff from jobProperties only when doMainJob
        // runs.
        return new MonitorDataRollupTask(jobAndJobInstance.getTask(), jobAndJobInstance.getRecord(), jobProperties);
    }

}
