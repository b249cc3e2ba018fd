/*
 * Builds the ExecutableTask for one execution record from its configured properties.
 */
package com.alvoto.common.scheduler;

import java.util.Map;

public interface ExecutableTaskFactory {

    ExecutableTask createTask(TaskExecutionRecord anInstance, Map<String, TaskConfigProperty> jobProperties) throws Exception;


}
