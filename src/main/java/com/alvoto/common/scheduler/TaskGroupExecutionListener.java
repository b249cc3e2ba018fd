package com.alvoto.common.scheduler;

/** TaskGroupExecutionListener responds to the events that occur during task group execution. */
public interface TaskGroupExecutionListener {

	/** Called when the task group starts. */
	public void taskGroupStarted(ExecutableTaskGroup taskGroup);

	/** Called when the task group completes successfully. */
	public void taskGroupCompleted(ExecutableTaskGroup taskGroup);
	
	/** Called when the task group experiences an error. */
	public void taskGroupError(ExecutableTaskGroup taskGroup, Throwable ex);

	/** Called as each task starts. */
	public void startingTask(int taskIndex);

}
