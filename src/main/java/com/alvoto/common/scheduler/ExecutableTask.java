package com.alvoto.common.scheduler;

import com.alvoto.common.logger.Logger;
import com.alvoto.vcrypt.bean.VSchedulerTask;
import com.alvoto.vcrypt.bean.VSchedulerTaskExecRecord;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Base for a resumable scheduled job. Subclasses supply the work and shutdown hooks; the final
 * lifecycle methods persist status, completion time and a final log entry to the execution record.
 */
public abstract class ExecutableTask {
	static final Logger LOGGER = Logger.getLogger(ExecutableTask.class);
	
	
	protected VSchedulerTaskExecRecord executionRecord;
	
	protected VSchedulerTask task;
	
	/**
	 * true after start() is called
	 */
	protected boolean started = false;
	/**
	 * true when complete, cancelled or errors
	 */
	protected boolean finished = false;

	/**
	 * This is the start time of the current incarnation. 
	 */
	protected long startTime;
	/**
	 * This is the elapsed time of the current incarnation. 
	 */
	protected long elapsedTime;
	
	/**
	 * Will be false if abort or pause was called for this incarnation
	 */
	boolean normalCompletion = true;

	/**
	 * How many objects were done during previous incarnation
	 */
	protected long previousProcessCount = 0; 
	/**
	 * How long did previous incarnation take
	 */
	protected long previousElapsedTime = 0; 
	/**
	 * How many total objects in this job 
	 */
	protected long previousTotalJobSize = 0;

	/**
	 * Copied from the constructor argument with putAll, so later changes to the caller's map are
	 * not seen here.
	 */
	protected Map<String, TaskConfigProperty> jobProperties = new HashMap<String, TaskConfigProperty>();
	
	public ExecutableTask(VSchedulerTask aTask, VSchedulerTaskExecRecord anInstance) {
		this.task = aTask;
		this.executionRecord = anInstance;
	}
	
	public ExecutableTask(VSchedulerTask aTask, VSchedulerTaskExecRecord anInstance, Map<String, TaskConfigProperty> properties) {
		this(aTask, anInstance);
		
		if (LOGGER.isInfoEnabled()) {
			LOGGER.info("Constructing " + getClass().getSimpleName() + " with " + properties);
		}
		
		// A null properties map fails here with a NullPointerException, after the two-argument
		// constructor has already assigned task and record.
		jobProperties.putAll(properties);
	}
	
	/**
	 * Get a property associated with this job
	 * @param propertyName
	 * @return the property value or null if not found
	 */
	public String getPropertyValue(String propertyName) {
		TaskConfigProperty property = jobProperties.get(propertyName);
		// A property that exists but has a null selected value also comes back as null, so it
		// reads the same as a missing property.
		return property == null ? null : property.getSelectedValue();
	}
	
	public String getPropertyValue(String propertyName, String defaultValue) {
		String result = getPropertyValue(propertyName);
		return result == null ? defaultValue : result;
	}
	
	
	/**
	 * Starts this job.
	 * 
	 * This method catches and rethrows exceptions to ensure cleanup() is always called after
	 * performTask.
	 * 
	 * Any exception thrown by performTask will result in cleanup + throw exception.
	 * complete is called before cleanup if the task finished normally.
	 * 
	 * @throws Throwable
	 */
	public final void start() throws Throwable {
		// Order matters: the complete time is cleared first, then resume() loads earlier counters,
		// then the work runs. Cleanup always runs last, even on failure.
		try {
			// Clear the complete time --> complete & restart log messages are logged by SchedulerUtil.getInstance().setTaskExecutionStatus
			if(executionRecord != null 
					&& executionRecord.getCompleteTime() != null) {
				// Reset the complete time & save
				executionRecord.setCompleteTime(null);
				// The saved record is reassigned because save may return a different instance, and
				// later status updates must act on that one.
				executionRecord = SchedulerUtil.getInstance().save(executionRecord);
			}			
			resume();
			performTask();
			
			// pause(), abort() and error() clear normalCompletion, so a run stopped by one of them
			// is not marked complete afterwards.
			if (normalCompletion) {
				complete();	
			}
		} catch (Throwable t) {
			throw t;
		} finally {
			// cleanup() can run more than once per run, since complete(), pause(), abort() and
			// error() each call it too. Implementations should tolerate repeated calls.
			cleanup();
		}
	}

	/**
	 * Update and persist the execution status of this task
	 */
	void setStatus(int status) {
        executionRecord = SchedulerUtil.getInstance().setTaskExecutionStatus(getTaskId(), executionRecord, status);
	}
	/**
	 * Stop current job salvaging previous work in preparation for resuming later
	 */
	public final void pause() {
		// Cleared before anything else so that a start() still inside performTask will not call
		// complete() once the work returns.
		normalCompletion = false;
		try {
			// Status goes to a transitional state before the shutdown hook, and to the final state
			// only once the hook returns.
			setStatus(ExecutionStatusEnum.getPausingStatus());
			
			niceShutdown();
			
			executionRecord.setCompleteTime(new Date());
			setStatus(ExecutionStatusEnum.getPausedStatus());
			// The count includes work from earlier runs of this job, because reportProgress adds
			// the previous counters.
			SchedulerUtil.getInstance().setTaskExecLog(executionRecord, "final", "paused", reportProgress().getCompleteCount() + " records.");
		} finally {
			cleanup();
		}
	}
	
	public final void abort() {
		normalCompletion = false;
		try {
			setStatus(ExecutionStatusEnum.getAbortingStatus());
			
			forceShutdown();
			
			executionRecord.setCompleteTime(new Date());
			setStatus(ExecutionStatusEnum.getAbortedStatus());
			SchedulerUtil.getInstance().setTaskExecLog(executionRecord, "final", "aborted", reportProgress().getCompleteCount() + " records.");
		} finally {
			cleanup();
		}
		
	}

	/**
	 * Mark this task as complete
	 */
	public final void complete() {
		try {
			executionRecord.setCompleteTime(new Date());
			setStatus(ExecutionStatusEnum.getCompleteStatus());
			SchedulerUtil.getInstance().setTaskExecLog(executionRecord, "final", "completed", reportProgress().getCompleteCount() + " records.");
		} finally {
			cleanup();
		}
	}
	
	/**
	 * Follows the same sequence as abort(), but the final status is error and the log holds the
	 * full stack trace.
	 */
	public final void error(Throwable t) {
		normalCompletion = false;
		try {
			setStatus(ExecutionStatusEnum.getAbortingStatus());
			
			forceShutdown();
			
			executionRecord.setCompleteTime(new Date());
			setStatus(ExecutionStatusEnum.getErrorStatus());
			
			StringWriter writer = new StringWriter();
			t.printStackTrace(new PrintWriter(writer));
			SchedulerUtil.getInstance().setTaskExecLog(executionRecord, "final", "error", writer.toString());
			
			
		} finally {
			cleanup();
		}
	}
	
	/**
	 * called by pause().  The job should stop as soon as practical.
	 */
	public abstract void niceShutdown();
	
	/**
	 * Called to do the work of this task.  Usually will be called by start()
	 * @throws Throwable 
	 */
	protected abstract void doMainJob() throws Throwable;
	
	/**
	 * interface method to stop the current job as soon as possible
	 */
	protected abstract void forceShutdown();
	
	
	/**
	 * Inteface method to cleanup at the end of a run
	 */
	public abstract void cleanup();
	
	/**
	 * Number of objects processed during this run
	 */
	protected abstract long getProcessedCount();
	
	/**
	 * Total number of objects that will be processed by this run
	 */
	protected abstract long getTotalJobSize();
	
	
	public Long getTaskId(){ 
		return task.getTaskId();
	}

	public String getTaskName(){ 
		return task.getTaskName();
	}
	public String getTaskGlobalId(){ 
		return task.getGlobalId();
	}
	
	public VSchedulerTaskExecRecord getExecutionRecord() {
		return executionRecord;
	}

	Thread suspendThread;
	/**
	 * Create and start a thread to suspend the job at max-time
	 *
	 */
	void setupSuspendThread() {
		// A max time of zero or less means no time limit, and no watchdog thread is created.
		if (task.getMaxExecutionTimeSeconds()<=0) {
			if (LOGGER.isInfoEnabled()) {
				LOGGER.info("No suspend time.");
			}
			return;
		}
		
		Runnable runnable = new Runnable() {
			public void run() {
				// A non-zero previous elapsed time means an earlier run was suspended. Only the
				// part of the current window still left is allowed. For example, with a 60 s max
				// and 150000 ms already used, overrun is 30000 ms, so this run may take 30 s.
				long overrun = previousElapsedTime;

				// convert the max execution time from seconds to milliseconds
				long maxExecutionTimeMillis = task.getMaxExecutionTimeSeconds()*1000L; 

				if (overrun!=0) { // just in case it woke the previous instance of this job and it was suspended
					overrun = overrun % maxExecutionTimeMillis;
				}
				
				// The remaining in this Task Instance = max-overrun.   Typically, this is 0 in case of first 
				// task instance execution and non-zero for the task instance execution resumed after 
				// paused
				
				long suspendTime = maxExecutionTimeMillis - overrun;
				if (suspendTime<=0) {
					// we're still past the suspend time.
					return;
				}
				
				// An interrupt during the sleep restarts the full sleep unless finished is set.
				// performTask sets finished before interrupting this thread, so the loop exits.
				while (!finished) {
					try {
						Thread.sleep(suspendTime);
						if (LOGGER.isInfoEnabled()) {
							LOGGER.info("Suspend time has elapsed, task=" + task.getTaskName());
						}
						niceShutdown();
						break;
					} catch (InterruptedException ex) {
						continue;
					}
				}
				
			}
		};
		if (LOGGER.isInfoEnabled()) {
			LOGGER.info("Setting suspend time for " + task.getMaxExecutionTimeSeconds() +" seconds from now.");
		}
		suspendThread = new Thread(runnable, "Suspend thread for task " + task.getTaskName());
		// A daemon thread, so a sleeping watchdog never keeps the JVM alive.
		suspendThread.setDaemon(true);
		suspendThread.start();
	}
	
	/**
	 * Get the status of the current job 
	 * 
	 * For multiple restarts, the saved previous data is returned + data from current run
	 * 
	 * @return an object containing count, elapsed time and total job size
	 */
	public final ProgressData reportProgress() {
		ProgressData progressData;
		// Before this run starts, the still-pending job size plus the count already done gives the
		// overall total.
		if (!started) {
			// This is just to report the progress if we have not run since the pause.
			// We haven't done any in this incarnation, so add previous count/time to job size
			progressData = new ProgressData(previousProcessCount, previousElapsedTime, getTotalJobSize() + previousProcessCount);
			
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Progress data (not started): previousProcessCount=" + previousProcessCount + ",previousElapsedTime=" + previousElapsedTime + ",getTotalJobSize()=" + getTotalJobSize());
			}
		} else {
			// Counts and time combine this run with the saved counters. The total is the remaining
			// size plus the count done before this run.
			progressData = new ProgressData(getProcessedCount() + previousProcessCount, 
					System.currentTimeMillis()-startTime + previousElapsedTime, 
					getTotalJobSize() + previousProcessCount);
			
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Progress data: getProcessedCount()=" + getProcessedCount() + ",previousProcessCount=" + previousProcessCount + ",System.currentTimeMillis()=" + System.currentTimeMillis() + ",startTime=" + startTime + ",previousElapsedTime=" + previousElapsedTime + ",getTotalJobSize()=" + getTotalJobSize());
			}
		}
		
		setOtherProgressInfo(progressData);
		
		return progressData;
		
	}
	
	/**
	 * Set other data pertaining to progresses like failed count or other failure info
	 * This call will be invoked just before saving the progress data object
	 * 
	 * @param progressData
	 */
	protected void setOtherProgressInfo(ProgressData progressData) {
	}
	
	/**
	 * If true, {@link #resume()} uses the progress data saved for this execution record
	 * without looking up the most recent progress data of previous recurrences.
	 * @return false by default
	 */
	protected boolean shouldRepeatOnNewRecurrence() {
		return false;
	}
	
	/**
	 * Call doMainJob and set elapsedTime
	 * 
	 * This method catches and rethrows exceptions to enusre elapsedTime is set
	 * 
	 * @throws Throwable
	 */
	protected final void performTask() throws Throwable {
		try {
			started = true;
			startTime = System.currentTimeMillis();
			// The start time is replaced only if the record already has one; a record with no
			// start time keeps null.
			if(executionRecord.getStartTime() != null) {
				executionRecord.setStartTime(new Date());
			}
			setStatus(ExecutionStatusEnum.getRunningStatus());
			setupSuspendThread();
			
			doMainJob();
		
		} finally {
			// finished is set before the interrupt, so the watchdog loop sees it and exits instead
			// of sleeping again.
			elapsedTime = System.currentTimeMillis() - startTime;
			finished = true;
			if (suspendThread!=null && suspendThread.isAlive() && !suspendThread.isInterrupted()) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("Suspend thread still active, calling interrupt, task=" + task.getTaskName());
				}
				suspendThread.interrupt();
			}
		}
		
	}

		/**
	 * This method will find ProgressData saved when this task was paused.  If it finds some, it will
	 * set our counters to the values saved.
	 */
	public final void resume() {
		ProgressData progess = SchedulerUtil.getInstance().getProgressData(executionRecord.getTaskExecRecordId());
		// The record's own progress is used only if it has a positive count. Otherwise the most
		// recent progress of an earlier recurrence is checked, unless
		// shouldRepeatOnNewRecurrence() is true.
		if(!shouldRepeatOnNewRecurrence() && (progess == null || progess.getCompleteCount() <= 0)) {
			
			// There may be previous recurrence's progress data in DB. Load it
			progess = SchedulerUtil.getInstance().getMostRecentProgressData(task);
			if(progess != null && progess.getCompleteCount() > 0) {
				// Progress from an earlier recurrence does not count toward this one. Counters are
				// reset to zero, but the data is still passed to handleResume.
				previousProcessCount = 0;
				previousElapsedTime = 0;
				previousTotalJobSize = 0;
			} else {
				// Either no progress data or it does not change from previous recurrence.
				// Log & return
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("Nothing to resume for task: " + task.getTaskId() + ":" + task.getTaskName());
				}
				return;
			}
		} else {
			// If shouldRepeatOnNewRecurrence() is true and no progress was found, there is
			// nothing to resume.
			if (progess == null) {
				return;
			}
			previousProcessCount = progess.getCompleteCount();
			previousElapsedTime = progess.getElapsedTime();
	        previousTotalJobSize = progess.getTotalCount();

	        if (LOGGER.isInfoEnabled()) {
				LOGGER.info("Resuming task:" + task.getTaskId() + ":" + task.getTaskName() + " with previousProcessCount=" + previousProcessCount + ",previousElapsedTime=" + previousElapsedTime + ",previousTotalJobSize=" + previousTotalJobSize);
			}
		}
		
		handleResume(progess);
		
	}
	
	/**
	 * Hook for subclasses to restore their own state from the saved progress. Called only when
	 * progress with a positive count, or from the record itself, was found.
	 */
	protected void handleResume(ProgressData progessData) {
	}


}
