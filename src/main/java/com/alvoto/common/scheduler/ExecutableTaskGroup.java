package com.alvoto.common.scheduler;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.locking.Lease;
import com.alvoto.common.locking.LeaseExpireListener;
import com.alvoto.common.locking.LockUtil;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.SimpleFutureObject;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.bean.VSchedulerTask;
import com.alvoto.vcrypt.bean.VSchedulerTaskExecRecord;
import com.alvoto.vcrypt.bean.VSchedulerTaskGroup;
import com.alvoto.vcrypt.common.util.VCryptCommonUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * Manages the execution of an ExecutableTask.
 * 
 * Features of this class:<br>
 * <ul>
 * <li>Polls the status object for pause/cancel
 * <li>Logs progress periodically (every 10 seconds by default) to the status object
 * <li>Manages a global unique identifier, and uses a distributed lock manager to prevent concurrent execution
 * </ul>
 * 
 * <h3>Blocking Calls</h3>
 * Methods that make DB calls and may block indefinitely are handled by running the call in its own thread.
 * The caller and that thread communicate through the "Signal" and "Response" message objects.
 * e.g. {@link #initializeThread()} is the work method to initialize.  {@link #initialize()} is the blocking method for external callers.
 * 
 * The maximum time one of these calls will wait for the thread to respond is configurable and defaults to {@link #DEFAULT_TIMEOUT}
 * 
 * 
 *
 */
public class ExecutableTaskGroup implements Runnable, LeaseExpireListener {
    
    static final Logger LOGGER = Logger.getLogger(ExecutableTaskGroup.class);
    
    public static final long DEFAULT_TIMEOUT = 600000L; // 10 minutes
    
	TaskExecutionRecord jobWithInstance;
	
	VSchedulerTask task;
	VSchedulerTaskExecRecord record;
	
	ExecutableTask job;

	List<TaskGroupExecutionListener> listeners = new ArrayList<TaskGroupExecutionListener>();

	Thread myThread;

	boolean shouldKeepRunning = true;
	
	/**
	 * Globally unique identifier for the currently running job
	 */
	String globalId;
	
	/**
	 * Guards progress logging
	 */
	final Object currentTaskLock = new Object();

	/**
	 * Used to check status/log progress
	 */
	Timer timer = new Timer();
	TimerTask statusChecker;
	TimerTask progressMonitor;
	
	/**
	 * Lease aquired in run() via acquireLease()
	 */
	Lease lease;
	
	/**
	 * Message Object to signal createExecutableTask to proceed
	 */
	SimpleFutureObject<String> createExecutableTaskSignal = new SimpleFutureObject<String>();
	/**
	 * Message Object to make callers of initialize() wait without blocking their thread. 
	 */
	SimpleFutureObject<String> createExecutableTaskResponse = new SimpleFutureObject<String>();

	/**
	 * Message Object to signal start to proceed
	 */
	SimpleFutureObject<String> startExecutionTaskSignal = new SimpleFutureObject<String>();
	/**
	 * Message Object to make callers of start() wait without blocking their thread
	 */
	SimpleFutureObject<String> startExecutionTaskResponse = new SimpleFutureObject<String>();
	
	public ExecutableTaskGroup(TaskExecutionRecord job) {
		// The identifier is derived from this object's hash code and is passed to the lock manager
		// as this group's identity.
		this.globalId = VCryptCommonUtil.generateUID(String.valueOf(hashCode()));
		this.task = job.getTask();
		this.record = job.getRecord();
		this.jobWithInstance = job;
		
	}

	/**
	 * Start our thread and call createExecutableTask on that thread.
     * We will block here only until we know if createExecutableTask throws an exception.
     * 
	 * Keep this quick
	 * @throws Exception 
	 */
	public void initialize() throws Exception {
		try {
			// All DB work for this group runs on this daemon thread. initialize() and start() only
			// hand off signals and wait with a configurable timeout.
			myThread = new Thread(this, "ExecutableTask-" + jobWithInstance.getJobInstanceName());
			myThread.setDaemon(true);
			myThread.start();
			
			Thread.yield();

			// Release the thread to start building the job
			createExecutableTaskSignal.setResult("go");
			
	        try {
	        	createExecutableTaskResponse.get(AlvotoConfig.getLong("schedule.blockingcall.maxwaittime", DEFAULT_TIMEOUT), TimeUnit.MILLISECONDS);
	        } catch (ExecutionException ex) {
	        	// Check for specific exceptions we might want to pass through.
	        	if (ex.getCause()!=null && ex.getCause() instanceof TaskNotReadyException) {
	        		// TaskNotReadyException is unwrapped so callers can tell "try later" apart
	        		// from a real failure. It is rethrown below without calling error().
	        		throw (TaskNotReadyException) ex.getCause();
	        		
	        	}

	        	// Otherwise, just rethrow
	        	throw ex;
	        }

		} catch (TaskNotReadyException ex) {
			throw ex;

		} catch (Exception ex) {
			// Any other failure, including a timeout, goes to error() first so the job and
			// listeners record it before the caller sees it.
			error(ex);
			
			// rethrow
			throw ex;
		}

	}

	
	
	
	void checkStatus() {
		try {
			this.record = SchedulerUtil.getInstance().refreshTaskExecRecord(this.record);
			// Both checks use the refreshed record. A pause request is acted on before an abort
			// request.
			if (this.record.getStatus()==ExecutionStatusEnum.getPauseRequestedStatus()) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("Found pause request for " + jobWithInstance.getJobInstanceName());
				}
				pause();
			}
			if (this.record.getStatus()==ExecutionStatusEnum.getAbortRequestedStatus()) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("Found cancel request for " + jobWithInstance.getJobInstanceName());
				}
				abort();
			}
		} catch (Exception e) {
			// Refresh failures are only logged, so one bad poll does not stop the timer.
			LOGGER.error("Error refreshing execution record: " + this.record, e);
		}
	}

	
	/**
	 * Job Finished with no errors...
	 */
	void complete() {
		cleanup();
		taskGroupCompleted();
	}


	/**
	 * A request to pause this task was detected.
	 */
	void pause() {
		shouldKeepRunning = false;
		
		job.pause();
	}
	
	/**
	 * A request to cancel this task was detected.
	 */
	void abort() {
		shouldKeepRunning = false;
		
		job.abort();
	}

	/**
	 * The job stopped due to an exception
	 */
	void error(Throwable ex) {
		shouldKeepRunning = false;
		
		LOGGER.error("Job Execution for " + jobWithInstance.getJobInstanceName() + " stopped with error: " + ex, ex);
		
		try {
			if (job!=null) {
				job.error(ex);
			} else {
				LOGGER.error(ex);
			}
		} finally {
			taskGroupError(ex);
		}
	}


	/**
	 * Log progress of current subTask
	 */
	void logProgress() {
		// Held so the timer's periodic save and the final save in cleanup() never run at the same
		// time.
		synchronized (currentTaskLock) {
			// We need to translate the progress data we usually get
			// from the job, which is based on an individual run, into progress
			// data that is the cumulative amount for the entire task

			ProgressData progress = job.reportProgress();
			SchedulerUtil.getInstance().saveProgressData(job.getExecutionRecord(), progress);

		}
	}


	public void addTaskGroupListener(TaskGroupExecutionListener listener) {
		this.listeners.add(listener);
	}


	public void removeTaskGroupListener(TaskGroupExecutionListener listener) {
		this.listeners.remove(listener);
	}

	/**
	 * Get the currently running Job
	 * @return null until the job has been created
	 */
	public ExecutableTask getJob() {
		return job;
	}

	/**
	 * Get the task this taskGroup is executing
	 * @return
	 */
	public VSchedulerTask getTask() {
		return task;
	}
	
	public TaskExecutionRecord getJobWithInstance() {
		return jobWithInstance;
	}

	public VSchedulerTaskGroup getSchedule() {
		return jobWithInstance.getSchedule();
	}

	public void start() throws Exception {
		// Release the thread and wait for job to start
		startExecutionTaskSignal.setResult("go");
		
        try {
        	startExecutionTaskResponse.get(AlvotoConfig.getLong("schedule.blockingcall.maxwaittime", DEFAULT_TIMEOUT), TimeUnit.MILLISECONDS);
        } catch (ExecutionException ex) {
        	// Check for specific exceptions we might want to pass through.
        	if (ex.getCause()!=null && ex.getCause() instanceof TaskNotReadyException) {
        		throw (TaskNotReadyException) ex.getCause();
        	}

        	// Otherwise, just rethrow
        	throw ex;
        }

	}
	
	
	private void startMonitoringThreads() {
		statusChecker = new TimerTask() {
			public void run() {
				if (!shouldKeepRunning) {
					// We've finished, stop monitoring this task
					cancel();
					return;
				}
				checkStatus();
			}
		};
		
		progressMonitor = new TimerTask() {
			public void run() {
				if (!shouldKeepRunning) {
					// We've finished, stop monitoring this task
					cancel();
					return;
				}
				logProgress();				
			}
			
		};
		
		// The status interval reads the "progress" key and the progress interval reads the
		// "status" key. Both default to 10 s.
		long statusInterval = AlvotoConfig.getLong("schedule.taskgroup.progress.monitor.interval", 10000);
		long progressInterval = AlvotoConfig.getLong("schedule.taskgroup.status.monitor.interval", 10000);
		
		timer.scheduleAtFixedRate(statusChecker, statusInterval, statusInterval);
		timer.scheduleAtFixedRate(progressMonitor, progressInterval, progressInterval);

		if (task.getMaxExecutionTimeSeconds()>0) {
		}

	}

	
	public static String buildLockName(VSchedulerTask task) {
		LOGGER.info("Creating Lock name " + "TaskExecution-" + task.getTaskId() + " for task " + task.getTaskName() );
		// The lock name depends only on the task id, so at most one group per task can hold it at
		// a time.
		return "TaskExecution-" + task.getTaskId();
	}

	/**
	 * Complete/Cancel has been indicated.
	 */
	public void cleanup() {
		shouldKeepRunning = false;

		// Called from run() even when job creation failed. cleanupAllTasks catches the resulting
		// NullPointerException.
		cleanupAllTasks();
		
		try {
			LockUtil.getInstance().releaseLock(lease);
		} catch (AlvotoDBException e) {
			LOGGER.error("Error releaseing lock " + lease, e);
		}

		// A cancelled Timer cannot be reused, so a group runs at most once.
		timer.cancel();
		
		if (job!=null) {
			logProgress();
		}

		if (myThread!=null && myThread.isAlive()) {
			// just in case
			myThread.interrupt();
		}
	}
	

	public void run() {
		initializeThread();

		if (!shouldKeepRunning) {
			timer.cancel();
			return;
		}
		
		try {
            // Release the calling thread and wait here for start() to call
            String message = startExecutionTaskSignal.get();
            // start() always sends "go". Any other message means it was never released.
            if (!"go".equals(message)) {
                // not ready to start
            	return;
            }
			
            acquireLease();
            if (lease==null) {
            	// Our lease was not available.
            	return;
            }
			
			startMonitoringThreads();
			
			taskGroupStarted();
			
			if (shouldKeepRunning) {
				job.start();
			}
			
			// Also reached after a pause or abort that returned normally, so listeners see those
			// as completed.
			taskGroupCompleted();
			
			
		} catch(Throwable e) {
			error(e);
		} finally {
			cleanup();
		}
		
	}
	
	
	/**
	 * Try to acquire the lock for this job/task.
	 * 
	 * Either assign the lease and raise the start message to be read by start().
	 * Or set the status message to ask start() to throw an Exception.
	 * 
	 * Exceptions will be caught and set as the start status message.
	 * 
	 */
	void acquireLease() {
		try {
			try {
				// The 60000L argument is passed to the lock manager, whose meaning for this value
				// is defined there. A null result means another owner holds the lock.
				this.lease = LockUtil.getInstance().acquireLock(this, globalId, buildLockName(task), 60000L);
			} catch (InterruptedException ex) {
				// Someone called interrupt on us.  We'll just take that as a cue to stop...
				shouldKeepRunning = false;

				// just in case
				startExecutionTaskResponse.setResult("abort");
				return;
			}
            if(lease == null) {
				// OK, someone else is working on a job in this schedule
				// We're done for now.
				shouldKeepRunning = false;
				
				// The exception carries the current lock owner so callers can report who is
				// running the task.
				startExecutionTaskResponse.setException(new TaskNotReadyException(
						"TASK_NOT_READY", 
						new Object[]{jobWithInstance.getTask(), LockUtil.getInstance().getLockByName(buildLockName(task)).getLockOwner()}));
				
				return;
			} 
            
            // We got the lease...the rest can happen in the main thread...
			startExecutionTaskResponse.setResult("done");	// start() is waiting for this response
			
		} catch (Exception e) {
			shouldKeepRunning = false;

            startExecutionTaskResponse.setException(e);
		}
	}

	public void leaseExpired(Lease aLease) {
		
		// The lock is lost, so the job is stopped at once rather than allowed to run alongside a
		// new owner.
		abort();
		
		LOGGER.warn("Job Execution stopped because lease expired.  Lease=" + aLease + " Execution=" + record);
	}


	
	/**
	 * This method is run in this object's local thread and uses
	 * {@link ExecutableTaskFactory#createTask(TaskExecutionRecord, Map)} to
	 * create the subtask that will do the work.
	 */
	void initializeThread() {
		try {
		    // Wait until initialize() releases us
            createExecutableTaskSignal.get(AlvotoConfig.getLong("schedule.blockingcall.maxwaittime", DEFAULT_TIMEOUT), TimeUnit.MILLISECONDS);

			// The factory class is looked up from the task type in the user-defined enum. An
			// unknown type gives null and fails as an invalid task.
			ExecutableTaskFactory factory = (ExecutableTaskFactory) UserDefEnum.getInstanceOfClassPropertyByValue(
					"schedule.subtask.type.enum", task.getTaskType(), "factory", ExecutableTaskFactory.class, null); 
			if (factory==null) {
				throw new InvalidTaskException("INVALID_TASK", new Object[]{UserDefEnum.getPropertyByElementValue(
	                    "schedule.subtask.type.enum", task.getTaskType(),
	                "factory")});
			}

			Map<String, TaskConfigProperty> jobProperties = SchedulerUtil.getInstance().getTaskConfigProperties(task);

	        // Create the job
			job = factory.createTask(jobWithInstance, jobProperties);
			
			// Marks the record as starting before initialize() returns, so it shows as taken.
			job.setStatus(ExecutionStatusEnum.getStartingStatus());

			// Release the thread waiting in initialize()
            createExecutableTaskResponse.setResult("done");
			
		} catch (Exception ex) {
			// Creating the job failed or we were interrupted.  Stop here.
			shouldKeepRunning = false;

	        // Catch and set exceptions for the calling thread
	        createExecutableTaskResponse.setException(ex);
		}
	}

	/**
	 * Cleanup the currently running job if there is one.
	 */
	void cleanupAllTasks() {
		try {
			job.cleanup();
		} catch (Throwable t) {
			LOGGER.error(t);
		}
	}

	
	void taskGroupStarted() {
		Iterator<TaskGroupExecutionListener> iter = listeners.iterator();
		while (iter.hasNext()) {
			try {
				iter.next().taskGroupStarted(this);
			} catch (Throwable t) {
				LOGGER.error(t);
			}
		}
		
	}
	
	void taskGroupCompleted() {
		Iterator<TaskGroupExecutionListener> iter = listeners.iterator();
		while (iter.hasNext()) {
			try {
				iter.next().taskGroupCompleted(this);
			} catch (Throwable t) {
				LOGGER.error(t);
			}
		}

	}

	void taskGroupError(Throwable ex) {
		Iterator<TaskGroupExecutionListener> iter = listeners.iterator();
		while (iter.hasNext()) {
			try {
				iter.next().taskGroupError(this, ex);
			} catch (Throwable t) {
				LOGGER.error(t);
			}
		}
	}
	

}
