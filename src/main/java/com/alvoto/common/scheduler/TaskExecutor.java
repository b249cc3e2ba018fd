/*
 * Runs scheduled task groups under a cluster-wide lock. The monitor thread's closure calls
 * performTaskIfLockAvailable, which takes a lease only if it is free, picks either one defunct
 * execution to revive or one ready execution, releases the lease, and then starts the chosen
 * ExecutableTaskGroup. executeNow, pause, resume and abort act on single executions, mostly by
 * writing status changes through SchedulerUtil. Started groups are kept in executingTaskGroups,
 * keyed by task id, and are removed through the listener callbacks. Those callbacks also store the
 * schedule's next run time and create a new scheduled record for it. Executions that cannot run
 * are skipped, aborted, errored or pushed back by a configured delay.
 */
package com.alvoto.common.scheduler;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.locking.Lease;
import com.alvoto.common.locking.LeaseExpireListener;
import com.alvoto.common.locking.LockUtil;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.scheduler.intervals.DailyInterval;
import com.alvoto.common.scheduler.intervals.SchedulerInterval;
import com.alvoto.common.util.ActionThread;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.bean.VSchedulerTask;
import com.alvoto.vcrypt.bean.VSchedulerTaskExecRecord;
import com.alvoto.vcrypt.bean.VSchedulerTaskGroup;
import com.alvoto.vcrypt.common.util.VCryptCommonUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.Closure;

/**
 * <p>Task Executor is responsible for locating scheduled tasks and controling their execution.
 */
public class TaskExecutor implements LeaseExpireListener, TaskGroupExecutionListener {

	/**
	 * Single shared instance, since the constructor is private; every caller reaches the same map,
	 * lock flag and monitor thread through getInstance().
	 */
	private final static TaskExecutor INSTANCE = new TaskExecutor();
	static final Logger LOGGER = Logger.getLogger(TaskExecutor.class);
	/**
	 * Lock owner id for the monitor's non-blocking lease; executeNow appends a suffix so its
	 * blocking lease uses a separate owner id.
	 */
	String globalId = VCryptCommonUtil.generateUID(String.valueOf(hashCode()));
	/**
	 * Groups started by this executor, keyed by task id; entries are added just before start() and
	 * removed in complete(), from whichever thread delivers the listener callback.
	 */
	Map<Long,ExecutableTaskGroup> executingTaskGroups = Collections.synchronizedMap(new HashMap<Long, ExecutableTaskGroup>());
	/**
	 * True only while performTaskIfLockAvailable holds its lease; leaseExpired clears it from
	 * another thread, and the scanning loops re-check it on each record so they stop once the
	 * lease is lost.
	 */
	volatile boolean haveLock = false;
	/**
	 * The closure given to this thread is the only caller of performTaskIfLockAvailable shown
	 * here.
	 */
	ActionThread taskMonitorThread = new ActionThread(buildClosure(), "TaskExecutor", 0l);
	
	public static TaskExecutor getInstance() {
		return INSTANCE;
	}
	
	private TaskExecutor() {
		
	}
	
	Closure buildClosure() {
		return new Closure() {
			public void execute(Object o) {
				performTaskIfLockAvailable();
			}
		};
	}

	/**
	 * Yielding gives the new monitor thread a chance to start running before the caller continues.
	 */
	public void start() {
		taskMonitorThread.start();
		Thread.yield();
	}
	
	/**
	 * Stops the monitor first so no new group is picked, then pauses each group this executor
	 * still has recorded as executing.
	 */
	public void stop() {
		taskMonitorThread.stop();
		Thread.yield();

		// Pause executing task groups
		Collection<ExecutableTaskGroup> taskGroups = new ArrayList<ExecutableTaskGroup>(executingTaskGroups.values());
		// Iterates a copy of the values so that entries removed while pausing, as complete() does,
		// cannot disturb the loop.
		for (ExecutableTaskGroup eachTaskGroup : taskGroups) {
			eachTaskGroup.pause();
		}
	}
	
	public boolean isRunning() {
		return taskMonitorThread.isRunning();
	}
	
	/**
	 * Lease callback; clearing the flag makes findDefunctTaskGroup and findNextScheduledTaskGroup
	 * stop scanning on their next loop check.
	 */
	public void leaseExpired(Lease lease) {
		haveLock = false;
	}

	/**
	 * Returns false without locking when the id matches no task; otherwise it delegates to the
	 * overload.
	 */
	public boolean executeNow(Long taskId) throws Exception {
		VSchedulerTask task = SchedulerUtil.getInstance().getVSchedulerTask(taskId);
		if(task == null) {
			LOGGER.warn("No such task group: "+taskId);
			return false;
		}
		return executeNow(task);
	}

	/**
	 * Starts the task immediately, outside its schedule, and returns true only if start()
	 * returned; a false result means no lock, another execution still running, or a group that is
	 * not ready.
	 */
	public boolean executeNow(VSchedulerTask task) throws Exception {
		boolean started = false;
		
		Lease lease = null;
		try {
			if(LOGGER.isDebugEnabled()) {
				LOGGER.debug("Need the lock before executing.");
			}
			// Blocking acquire that waits up to the configured maximum (default 60000), unlike the
			// monitor's acquire-if-available; a null lease means the wait ran out.
			lease = LockUtil.getInstance().acquireLock(this, globalId+"-executeNow", "TaskExecutor", AlvotoConfig.getLong("schedule.blockingcall.maxwaittime", 60000));
		} catch (InterruptedException ex) {
			throw ex;
		} catch (AlvotoDBException ex) {
			LOGGER.error("Excepion while acquiring lock", ex);
			throw ex;
		}
		
		if(lease == null) {
			if(LOGGER.isInfoEnabled()) {
				LOGGER.info("Could not obtain lock in reasonable amount of time.");
			}
			return false;
		}

		// The finally block releases the lease on every exit, including the early false returns
		// and a rethrown start failure.
		try {
			// create tasks execution record for this job
			VSchedulerTaskExecRecord record = SchedulerUtil.getInstance().createTaskExecRecord(
					task.getTaskId(), ExecutionStatusEnum.getScheduledState(), new Date());
			// A fresh execution record in the scheduled state, dated now, represents this manual
			// run.
			VSchedulerTaskGroup group = SchedulerUtil.getInstance().getVSchedulerTaskGroup(task.getGroupId());

			TaskExecutionRecord taskExecRecord = new TaskExecutionRecord(group, task, record);
			
			// Refuses to start when a different execution record of the same task is still
			// running; that helper already marks this new record as skipped.
			if(skipIfStillRunningFromLastTime(taskExecRecord)) {
				return false;
			}
			
			ExecutableTaskGroup executableTaskGroup;
			try {
				// The listener is registered before initialize() and start() so completion or
				// error of this group reaches complete().
				executableTaskGroup = new ExecutableTaskGroup(taskExecRecord);
				executableTaskGroup.addTaskGroupListener(this);
				executableTaskGroup.initialize();
			} catch(TaskNotReadyException ex) {
				// Unlike the scheduled path, which queues an unready group for later, a manual run
				// that is not ready is simply skipped.
				skip(taskExecRecord, ex.getLocalizedMessage());
				return false;
			}
			
			// Put in the map before start() so that a completion callback fired during start finds
			// the entry to remove.
			executingTaskGroups.put(task.getTaskId(), executableTaskGroup);
			
			try {
				executableTaskGroup.start();
				Thread.yield();
				started = true;
			} catch(Exception e) {
				LOGGER.error("Exception while starting task group "+taskExecRecord, e);
				// The group is told of the failure before the exception is rethrown to the caller.
				executableTaskGroup.error(e);
				throw e;
			}
		} finally {
			if(lease != null) {
				try {
					LockUtil.getInstance().releaseLock(lease);
				} catch(AlvotoDBException ex) {
					LOGGER.error("Exception while releasing lock", ex);
				}
			}
		}
		
		return started;
	}

	/**
	 * A scheduled execution has not begun, so it is aborted directly; any other state only gets
	 * Abort Requested written to its record, and this method does not touch the executing group.
	 */
	public void abort(TaskExecutionRecord taskExecRecord) throws Exception {
		int status = taskExecRecord.getStatus();
		if(status == ExecutionStatusEnum.getScheduledState()) {
			abortNotRunning(taskExecRecord);
			return;
		}
		int abortRequested = ExecutionStatusEnum.getAbortRequestedStatus();
		
		// Rejected transitions raise IllegalTaskStateChangeException with the localized current
		// and requested status names as message arguments.
		if(!ExecutionStatusEnum.isStateChangeValid(status, abortRequested)) {
			String statusName = UserDefEnum.getLocalizedElementName("schedule.task.execution.status.enum", status);
			String newStatusName = UserDefEnum.getLocalizedElementName("schedule.task.execution.status.enum", abortRequested);
			LOGGER.warn("Cannot abort a task in "+statusName+" state");
	        throw new IllegalTaskStateChangeException("ILLEGAL_TASK_STATE_CHANGE", new Object[] { statusName, newStatusName });
		}

		SchedulerUtil.getInstance().setTaskExecutionStatus(taskExecRecord.getTaskExecRecordId(), taskExecRecord.getRecord(), abortRequested);
		Thread.yield();
	}
	
	/**
	 * Marks the execution Aborted and then recomputes the schedule; the Aborted status lets
	 * updateNextExecutionTime advance the next run even when it is still in the future.
	 */
	public void abortNotRunning(TaskExecutionRecord record) {
		SchedulerUtil.getInstance().setTaskExecutionStatus(record.getTaskId(), record.getRecord(), ExecutionStatusEnum.getAbortedStatus());
		updateNextExecutionTime(record);
	}

	/**
	 * Mirrors abort: a scheduled execution is paused at once, any other state has Pause Requested
	 * written after the transition is validated.
	 */
	public void pause(TaskExecutionRecord taskExecRecord) throws Exception {
		int status = taskExecRecord.getStatus();
		if(status == ExecutionStatusEnum.getScheduledState()) {
			pauseNotRunning(taskExecRecord);
			return;
		}
		int pauseRequested = ExecutionStatusEnum.getPauseRequestedStatus();
		
		if(!ExecutionStatusEnum.isStateChangeValid(status, pauseRequested)) {
			String statusName = UserDefEnum.getLocalizedElementName("schedule.task.execution.status.enum", status);
			String newStatusName = UserDefEnum.getLocalizedElementName("schedule.task.execution.status.enum", pauseRequested);
			LOGGER.warn("Cannont pause a task in "+statusName+" state");
	        throw new IllegalTaskStateChangeException("ILLEGAL_TASK_STATE_CHANGE", new Object[] { statusName, newStatusName });
		}

		SchedulerUtil.getInstance().setTaskExecutionStatus(taskExecRecord.getTaskExecRecordId(),
				taskExecRecord.getRecord(), pauseRequested);
		Thread.yield();
	}

	/**
	 * No next-time update follows, and updateNextExecutionTime would return early for a paused
	 * execution anyway.
	 */
	public void pauseNotRunning(TaskExecutionRecord taskExecRecord) throws Exception {
		SchedulerUtil.getInstance().setTaskExecutionStatus(taskExecRecord.getTaskId(), taskExecRecord.getRecord(), ExecutionStatusEnum.getPausedStatus());
	}
	
	/**
	 * An execution whose start time is still in the future only goes back to the scheduled state;
	 * otherwise it must be Paused, and it is set up and started at once.
	 */
	public void resume(TaskExecutionRecord taskExecRecord) throws Exception {
		if((taskExecRecord.getExecutionStartTime() != null) && (new Date().before(taskExecRecord.getExecutionStartTime()))) {
			resumeNotRunning(taskExecRecord);
			return;
		}
		int status = taskExecRecord.getStatus();
		int newStatus = ExecutionStatusEnum.getStartRequestedStatus();
		
		if(status != ExecutionStatusEnum.getPausedStatus()) {
			String statusName = UserDefEnum.getLocalizedElementName("schedule.task.execution.status.enum", status);
			String newStatusName = UserDefEnum.getLocalizedElementName("schedule.task.execution.status.enum", newStatus);
			LOGGER.warn("Cannont resume a task in "+statusName+" state");
	        throw new IllegalTaskStateChangeException("ILLEGAL_TASK_STATE_CHANGE", new Object[] { statusName, newStatusName });
		}

		// Null here means the group was skipped because another execution is running, was queued
		// as not ready, or failed setup and was marked errored.
		ExecutableTaskGroup execGroup = setupExecutableTaskGroup(taskExecRecord);
		if(execGroup != null) {
			executingTaskGroups.put(taskExecRecord.getTaskId(), execGroup);
			try {
				execGroup.start();
				Thread.yield();
			} catch(Throwable e) {
				LOGGER.error("Exception while starting task group "+execGroup, e);
				execGroup.error(e);
			}
		}
	}

	public void resumeNotRunning(TaskExecutionRecord taskExecRecord) throws Exception {
		SchedulerUtil.getInstance().setTaskExecutionStatus(taskExecRecord.getTaskId(),
				taskExecRecord.getRecord(), ExecutionStatusEnum.getScheduledState());
	}
	
	// Task Group Execution Listener
	
	public void taskGroupStarted(ExecutableTaskGroup taskGroup) {
	}

	/**
	 * Both completion and error end in complete(), so a group is removed from the map and
	 * rescheduled however it ends, provided it has a task.
	 */
	public void taskGroupCompleted(ExecutableTaskGroup taskGroup) {
		if(taskGroup.getTask() != null) {
			complete(taskGroup);
		}
	}

	public void taskGroupError(ExecutableTaskGroup taskGroup, Throwable ex) {
		if(taskGroup.getTask() != null) {
			complete(taskGroup);
		}
	}

	public void startingTask(int index) {
	}

	/**
	 * Removing by task id relies on executingTaskGroups having been keyed with the same task id
	 * when the group was started.
	 */
	protected void complete(ExecutableTaskGroup taskGroup) {
		executingTaskGroups.remove(taskGroup.getTask().getTaskId());
		updateNextExecutionTime(taskGroup.getJobWithInstance());
	}

	/**
	 * Acquires the cluster-wide lock and starts the next defunct or scheduled task group, or sleeps if there is none.
	 */
	void performTaskIfLockAvailable() {
		// Locking
		
		Lease myLease = null;
		try {
			if(LOGGER.isDebugEnabled()) {
				LOGGER.debug("Making sure I'm the only TaskExecutor running...");
			}
			// Non-blocking acquire: a null lease, or a database error that is logged and leaves it
			// null, means another server's executor currently owns the lock.
			myLease = LockUtil.getInstance().acquireLockIfAvailable(this, globalId, "TaskExecutor");
		} catch (AlvotoDBException ex) {
			LOGGER.error("Excepion while acquiring lock", ex);
		}

		if(myLease == null) {
			if(LOGGER.isInfoEnabled()) {
				LOGGER.info("Another TaskExecutor is running on another server in cluster.");
			}
			return;
		}
		
		ExecutableTaskGroup jobLauncher = null;
		try {
			haveLock = true;
			
			if(LOGGER.isDebugEnabled()) {
				LOGGER.debug("Looking for jobs in active state with expired leases.");
			}
			// Defunct executions are revived before new ones are considered, and at most one group
			// is chosen per call.
			jobLauncher = findDefunctTaskGroup();
			if(jobLauncher == null) {
				if(LOGGER.isDebugEnabled()) {
					LOGGER.debug("Looking for task groups ready to execute.");
				}
				jobLauncher = findNextScheduledTaskGroup();
			}
		} finally {
			// always release the lock
			haveLock = false;
			try {
				if(myLease != null) {
					LockUtil.getInstance().releaseLock(myLease);
				}
			} catch(AlvotoDBException e) {
				LOGGER.error("Excepion while releasing lock", e);
			}
		}

		if(jobLauncher != null) {
			if(LOGGER.isInfoEnabled()) {
				LOGGER.info("Ready to start "+jobLauncher.getJob());
			}
			// Registered before start() so that completion callbacks can remove it.
			executingTaskGroups.put(jobLauncher.getJob().getTaskId(), jobLauncher);
			try {
				jobLauncher.start();
				Thread.yield();
			} catch(Throwable e) {
				LOGGER.error("Exception while starting task group "+jobLauncher, e);
				jobLauncher.error(e);
			}
		} else {
			if(LOGGER.isDebugEnabled()) {
				LOGGER.debug("Found no tasks ready to execute, going to sleep.");
			}
			try {
				// Waits the configured delay (default 10000) before returning; an interrupt just
				// ends the wait early.
				Thread.sleep(AlvotoConfig.getLong("schedule.taskexec.wait.if.no.tasks", 10000));
			} catch(InterruptedException ex) {
			}
		}
	}

	/** Locate active task groups with expired leases and reactivate one. */
	ExecutableTaskGroup findDefunctTaskGroup() {

		// Only assigned inside the loop, so when no record yields a group the method falls through
		// and returns null.
		ExecutableTaskGroup taskGroup = null;
		List<TaskExecutionRecord> tasks = SchedulerUtil.getInstance().findActiveTasksWithExpiredLeases();
		Iterator<TaskExecutionRecord> taskIter = tasks.iterator();
		
		if(tasks.size() > 0 && LOGGER.isInfoEnabled()) {
			LOGGER.info("Found "+tasks.size()+" active task groups with expired leases." );
		} else if(tasks.size() == 0 && LOGGER.isDebugEnabled()) {
			LOGGER.debug("Found "+tasks.size()+" active task groups with expired leases." );
		}

		while(haveLock && taskIter.hasNext()) {
			TaskExecutionRecord eachScheduledTask = taskIter.next();
			
			if(LOGGER.isInfoEnabled()) {
				LOGGER.info("Testing "+eachScheduledTask);
			}
			
			// This check can also rewrite the record's status, to scheduled, paused or aborted,
			// before deciding.
			if(!shouldGroupReactivate(eachScheduledTask)) {
				// skip to next job
				continue;
			}

			try {
				if(LOGGER.isInfoEnabled()) {
					LOGGER.info("Attempting to restart "+eachScheduledTask);
				}
				// The still-running check is bypassed, so another running execution of the same
				// task does not cause this revived one to be skipped.
				taskGroup = setupExecutableTaskGroup(eachScheduledTask, true);
				if(taskGroup == null) {
					// skip to next job
					LOGGER.warn("Could not resurrect defunct task group: "+eachScheduledTask);
				} else {
					return taskGroup;
				}
			} catch(Exception ex) {
				// A failing record is logged and the loop moves on to the next one.
				LOGGER.error("Exception setting up executable task: "+eachScheduledTask, ex);
			}
		}
		
		return taskGroup;
	}

	/** Puts the reactivated task back in a start-able state and returns true if we should reactivate, otherwise false. */
	boolean shouldGroupReactivate(TaskExecutionRecord record) {
		// Make sure this task is not disabled
		if(record.getTask().getStatus() != UserDefEnum.getElementValue("schedule.taskgroup.status.enum", "enabled")) {
			abortNotRunning(record);
			return false;
		}

		// Only scheduled and start-related states are revived; start-related ones are reset to
		// scheduled first. Pause states end as Paused and everything else is Aborted, both
		// returning false.
		if(record.getStatus() == ExecutionStatusEnum.getScheduledState()) {
			if(LOGGER.isInfoEnabled()) {
				LOGGER.info("Task in \"Not Started\", returning true.");
			}
			return true;
		} else if((record.getStatus() == ExecutionStatusEnum.getStartRequestedStatus())
				|| (record.getStatus() == ExecutionStatusEnum.getStartingStatus())
				|| (record.getStatus() == ExecutionStatusEnum.getRunningStatus())) {
			if(LOGGER.isInfoEnabled()) {
				LOGGER.info("Task in \"Start Requested\", \"Starting\", or \"Running\", resetting to \"Not Started\", returning true.");
			}
			SchedulerUtil.getInstance().setTaskExecutionStatus(record.getTaskId(),
					record.getRecord(), ExecutionStatusEnum.getScheduledState());

			return true;
		} else if((record.getStatus() == ExecutionStatusEnum.getPauseRequestedStatus())
				|| (record.getStatus() == ExecutionStatusEnum.getPausingStatus())) {
			if(LOGGER.isInfoEnabled()) {
				LOGGER.info("Task in \"Pause Requested\", \"Pausing\", changing to \"Paused\", returning false.");
			}
			SchedulerUtil.getInstance().setTaskExecutionStatus(record.getTaskId(),
					record.getRecord(), ExecutionStatusEnum.getPausedStatus());
			
			return false;
		} else {
			if(LOGGER.isInfoEnabled()) {
				LOGGER.info("Forcing task to \"Aborted\" status, returning false.");
			}
			abortNotRunning(record);
			return false;
		}
	}
	
	/** Locate new scheduled tasks, return ExecutableTaskGroup or null. */
	ExecutableTaskGroup findNextScheduledTaskGroup() {

		try {
			ExecutableTaskGroup taskGroup = null;
			// Asks for the records ready as of now; the loop ends at the first group built, when
			// the lock is lost, or when the list runs out.
			List<TaskExecutionRecord> tasks = SchedulerUtil.getInstance().findReadyTasks(new java.util.Date());
			Iterator<TaskExecutionRecord> taskIter = tasks.iterator();
			
			if(tasks.size() > 0 && LOGGER.isInfoEnabled()) {
				LOGGER.info("Found "+tasks.size()+" task groups ready to execute." );
			} else if(tasks.size() == 0 && LOGGER.isDebugEnabled()) {
				LOGGER.debug("Found "+tasks.size()+" task groups ready to execute." );
			}
			
			while(haveLock && (taskGroup == null) && taskIter.hasNext()) {
				TaskExecutionRecord eachScheduledTask = taskIter.next();
				try {
					// A disabled task's execution is marked skipped with "disabled" as the reason,
					// which also advances its schedule.
					if(eachScheduledTask.getTask().getStatus() != UserDefEnum.getElementValue("schedule.taskgroup.status.enum", "enabled")) {
						skip(eachScheduledTask, "disabled");
						continue;
					}
					
					// Try to start this task
					if(LOGGER.isInfoEnabled()) {
						LOGGER.info("Attempting to start "+eachScheduledTask);
					}
					taskGroup = setupExecutableTaskGroup(eachScheduledTask);
				} catch(Exception ex) {
					// An exception on one record is logged and the scan continues with the next
					// record.
					LOGGER.error("Error setting up Task Group: "+eachScheduledTask, ex);
	}
			}
			
			return taskGroup;
		} catch(Exception e) {
			// Any failure outside the per-record handling is logged and reported as null, so the
			// monitor treats it as nothing to run.
			LOGGER.error(e, e);
		}
		
		return null;
	}

	/**
	 * Scheduled path: a different running execution of the same task causes this record to be
	 * skipped.
	 */
	ExecutableTaskGroup setupExecutableTaskGroup(TaskExecutionRecord execRecord) {
		return setupExecutableTaskGroup(execRecord, false);
	}
	
	/** Returns the executable task group or null if task is not ready yet, is running from last time, or has a errored. */
	ExecutableTaskGroup setupExecutableTaskGroup(TaskExecutionRecord execRecord, boolean ignoreStillRunningCheck) {
		ExecutableTaskGroup taskGroup = null;
		VSchedulerTaskExecRecord record = execRecord.getRecord();

		try {
			// The short-circuit means a revived execution never triggers the still-running query.
			if(!ignoreStillRunningCheck && skipIfStillRunningFromLastTime(execRecord)) {
				// Don't start a new recurrence if the current one is still running
				if(LOGGER.isInfoEnabled()) {
					LOGGER.info("Skipping new recurrence because task is still running: "+execRecord.getTask());
				}
				return null;
			}

			// Start the task.
			try {
				taskGroup = new ExecutableTaskGroup(execRecord);
				taskGroup.addTaskGroupListener(this);
				taskGroup.initialize();
				return taskGroup;
			} catch(TaskNotReadyException ex) {
				if(LOGGER.isInfoEnabled()) {
					LOGGER.info("Putting task in queue: "+execRecord);
				}
				// Not ready is not an error; the record is rescheduled later, or skipped if that
				// would pass the schedule's end time.
				putTaskInQueue(execRecord, ex);
				return null;
			}
		} catch(Throwable e) {
			LOGGER.error(e, e);
			// System error.  Mark the execution status as failed.
			record.setCompleteTime(new Date());
			SchedulerUtil.getInstance().setTaskExecutionStatus(
					execRecord.getTask().getGroupId(), record,
					ExecutionStatusEnum.getErrorStatus());

			StringWriter writer = new StringWriter();
			e.printStackTrace(new PrintWriter(writer));
			SchedulerUtil.getInstance().setTaskExecLog(record, "final", "error", writer.toString());
			return null;
		}
	}

	/**
	 * Advances the schedule after an execution ends; paused executions are left alone so their
	 * schedule resumes unchanged.
	 */
	private void updateNextExecutionTime(TaskExecutionRecord taskExecRecord) {
		if((taskExecRecord.getStatus() == ExecutionStatusEnum.getPauseRequestedStatus())
				|| (taskExecRecord.getStatus() == ExecutionStatusEnum.getPausingStatus())
				|| (taskExecRecord.getStatus() == ExecutionStatusEnum.getPausedStatus())) {
			// Do not update the next execution time for tasks which
			// are paused.
			return;
		}

		VSchedulerTaskGroup group = taskExecRecord.getSchedule();
		try {
			// Reloaded so the decision uses the stored schedule; if it cannot be read, the next
			// time is left as it was.
			group = SchedulerUtil.getInstance().refreshTaskGroup(group);
		} catch (AlvotoDBException ex) {
			LOGGER.fatal("Could not set next execution time for VSchedulerTask with id "+taskExecRecord.getTask().getTaskId()+".", ex);
			return;
		}
		Date nextTime;
		// Moves forward only when a next time exists and is not after now, or the execution was
		// aborted; e.g. next time 10:00 and finishing at 10:05 advances it, while 11:00 with a
		// normal finish changes nothing.
		if(group.getNextExecTime() != null && (!group.getNextExecTime().after(new Date()) || (taskExecRecord.getStatus() == ExecutionStatusEnum.getAbortedStatus()))) {
    		int recurring = UserDefEnum.getElementValue("schedule.taskgroup.scheduletype.enum", "recurring");
    		nextTime = null;
    		// One-time schedules keep nextTime null, which clears the group's next run and creates
    		// no new record.
    		if(group.getScheduleType() == recurring) { // can't do anything for one-time tasks
    			// The interval class comes from the recurrence type's configured property, with
    			// DailyInterval as the default.
    			SchedulerInterval interval = (SchedulerInterval)
    			UserDefEnum.getInstanceOfClassPropertyByValue(
    					"schedule.taskgroup.recurrtype.enum",
    					group.getRecurrenceType(),
    					"intervalClass",
    					SchedulerInterval.class,
    					new DailyInterval());
    			
    			int recurrenceFrequency = group.getRecurrenceFrequency();
    			// A frequency of zero or below is forced to 1 and stored on the group, so the save
    			// below persists the corrected value.
    			if(recurrenceFrequency < 1) {
    				LOGGER.warn("Recurrence Frequency for task group "+group.getGroupName()+" is invalid value: "+recurrenceFrequency+".  Defaulting to 1.");
    				recurrenceFrequency = 1;
    				group.setRecurrenceFrequency(recurrenceFrequency);
    			}
    			// The new time is derived from the previous next time and the current time, using
    			// the recurrence frequency.
    			nextTime = interval.getNextRecurrenceAfter(
    					group.getNextExecTime(),
    					new Date(),
    					recurrenceFrequency
    					);
        		// A next run after the schedule's end time is dropped, ending the recurrence.
        		if(group.getEndTime() != null && group.getEndTime().before(nextTime)) {
        			// if end time is before next time, do not record a next execution
        			nextTime = null;
        		}
    		}
    		if(LOGGER.isInfoEnabled()) {
    			LOGGER.info("Setting next execution time for VSchedulerTaskGroup with id "+group.getGroupId()+" to "+nextTime);
    		}
    		group.setNextExecTime(nextTime);
    		try {
    			SchedulerUtil.getInstance().save(group);
    			if(nextTime != null) {
    				// A new scheduled execution record is created only when there is a next time,
    				// and only after the group has been saved.
    				SchedulerUtil.getInstance().createTaskExecRecord(taskExecRecord.getTask().getTaskId(), ExecutionStatusEnum.getScheduledState(), nextTime);
    			}
    		} catch (AlvotoDBException e) {
    			LOGGER.fatal("Could not set next execution time for VSchedulerTask with id "+taskExecRecord.getTask().getTaskId()+".", e);
    		}
		}
	}

	/** Skips the specified record and returns true if another execution of the same task is still running. */
	boolean skipIfStillRunningFromLastTime(TaskExecutionRecord taskExecRecord) throws Exception {
		// A running execution that is this same record does not count; only a different record of
		// the task causes the skip.
		VSchedulerTaskExecRecord runningRecord = SchedulerUtil.getInstance().getRunningTaskExecution(taskExecRecord.getTask());
		if(runningRecord != null && !runningRecord.getTaskExecRecordId().equals(taskExecRecord.getTaskExecRecordId())) {
			skip(taskExecRecord, runningRecord.toString());
			return true;
		}
		return false;
	}
	
	void skip(TaskExecutionRecord taskExecRecord, String logValue) throws Exception {
		if(LOGGER.isInfoEnabled()) {
			LOGGER.info("Skipping "+taskExecRecord+" because "+logValue);
		}
		// The updated record returned here is given a complete time, saved, logged with the reason
		// as its final entry, and then the schedule is advanced.
		VSchedulerTaskExecRecord record = SchedulerUtil.getInstance().setTaskExecutionStatus(taskExecRecord.getTaskId(), taskExecRecord.getRecord(), ExecutionStatusEnum.getSkippedStatus());
		record.setCompleteTime(new Date());
		SchedulerUtil.getInstance().save(record);
		SchedulerUtil.getInstance().setTaskExecLog(record, "final", "skipped", logValue);
		updateNextExecutionTime(taskExecRecord);
	}

	void putTaskInQueue(TaskExecutionRecord taskExecRecord, TaskNotReadyException ex) {
		// reschedule after the configured delay (5 minutes by default)
		try {
			// The delay is configured in minutes and converted to milliseconds; the default 5
			// gives now plus 300000 ms.
			Date reschedule = new Date(System.currentTimeMillis()+(AlvotoConfig.getLong("oaam.schedule.reschedule.delay.minutes", 5)*60000));
			if(rescheduleIsTooLate(taskExecRecord, reschedule)) {
				// rescheduled time is past the schedule end time, so skip it
				skip(taskExecRecord, ex.toString());
				return;
			}
			
			LOGGER.info("Rescheduling "+taskExecRecord.getJobInstanceName()+" from "+taskExecRecord.getExecutionStartTime()+" to "+reschedule);
			VSchedulerTaskExecRecord record = taskExecRecord.getRecord();
			// The record keeps its id but gets the new start time and the scheduled state again,
			// so a later ready-task search can pick it up.
			record.setStartTime(reschedule);
			// put the record back in scheduled state so it is picked up again
			record.setStatus(ExecutionStatusEnum.getScheduledState());
			SchedulerUtil.getInstance().save(record);
		} catch (Exception e) {
			// Queuing failures are only logged; the record keeps whatever state it had.
			LOGGER.error("Error queuing job: "+taskExecRecord, e);
		}
	}

	boolean rescheduleIsTooLate(TaskExecutionRecord taskExecRecord, Date reschedule) {
		Date scheduleEndTime = taskExecRecord.getSchedule().getEndTime();
		// A schedule with no end time is never too late, and a reschedule exactly at the end time
		// is still allowed because after() is strict.
		return (scheduleEndTime != null) && reschedule.after(scheduleEndTime);
	}
}
