package com.alvoto.common.scheduler;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.locking.Lease;
import com.alvoto.common.locking.LeaseExpireListener;
import com.alvoto.common.locking.LockUtil;
import com.alvoto.vcrypt.bean.VSchedulerTask;
import com.alvoto.vcrypt.bean.VSchedulerTaskExecRecord;
import com.alvoto.vcrypt.common.util.VCryptCommonUtil;

import java.util.List;
import java.util.Map;

/**
 * This class should be used to represent is used to represent a singleton execution of a task,
 * e.g. there are many concurrent instances within a cluster, but only one
 * was allowed to execute at a given time.
 * In SingletonExecutableTask, a lease is obtained that is associated with
 * this task, while the task executes a lease can be renewed so the lock is not released. A lease can
 * also expire if the lock owner does not keep it alive. If the lease get exipred then it is possible
 * some other process has deleted the lock._ If the lease represents lock and it
 * expires then it is likely the lock has been deleted, which may or may not mean the lock is owned by
 * somoene else now. The lock has an owner that will be the globalId (see below).
 * <p/>
 * <strong>NOTE:</strong> Any SubClasses of SingletonExecution task must implement a constructor
 * with params (VSchedulerTask, VSchedulerTaskExecRecord) to be available via
 * the task Execution mechanism.
 */
public abstract class SingletonExecutableTask extends ExecutableTask implements LeaseExpireListener {

    /**
     * Lock owner id: the task's string form plus a generated UID, so it differs per instance.
     */
    protected String globalId;
    protected Lease lease;

    /**
     * @param task     the task
     * @param anInstance the current task execution
     * @throws TaskNotReadyException thrown if the task cannot be run either because it is not in the
     *                               proper status of is already running as a singleton
     * @throws AlvotoDBException    if there is a problem accessing a database for a global lock
     */
    public SingletonExecutableTask(VSchedulerTask task, VSchedulerTaskExecRecord anInstance) throws Exception {
        // The lock is taken only after the base setup; a subclass constructor body runs after the
        // lock is already held.
        super(task, anInstance);
        acquireLockIfPossible(task);
    }

    public SingletonExecutableTask(VSchedulerTask task, VSchedulerTaskExecRecord anInstance, Map<String, TaskConfigProperty> properties) throws Exception {
        super(task, anInstance, properties);
        acquireLockIfPossible(task);
    }

    private void acquireLockIfPossible(VSchedulerTask task) throws AlvotoDBException, TaskNotReadyException {
        // A distinct owner id lets the lock tell this execution apart from other instances of the
        // same task.
        globalId = task.toString() + "--" + VCryptCommonUtil.generateUID(String.valueOf(this.hashCode()));

        if (LOGGER.isInfoEnabled())
            LOGGER.info("Attempting to acquire lock for " + globalId);

        // attempt to acquire a lease, which sets the globalId as the lock owner.
        // Note: if there are multiple singletons and only one can run, then the singleton name must be overridden to return the singleton name.
        // That name is an alias for the lock name. do not conflict with other task lock names
        lease = LockUtil.getInstance().acquireLockIfAvailable(this, globalId, getLockName());
        // A null lease means another owner holds the lock, so that owner is reported in the
        // exception.
        if (lease == null) {
            throw new TaskNotReadyException("TASK_NOT_READY", new Object[]{task, LockUtil.getInstance().getLockByName(getLockName()).getLockOwner()});
        }

        // even if globalids are different, handle case where other items are executing but not using this mechanism
        List<TaskExecutionRecord> runningTaskExecutions = SchedulerUtil.getInstance().findRunningTaskExecutionsForTaskType(task.getTaskType());
        // The lease is released before throwing, because the constructor fails and cleanup is
        // never reached through this instance.
        if (!runningTaskExecutions.isEmpty()) {
            LockUtil.getInstance().releaseLock(lease);
            TaskExecutionRecord record = runningTaskExecutions.get(0);
            throw new TaskNotReadyException("TASK_NOT_READY", new Object[]{task, record.getTask().toString()});
        }
    }

    /**
     * All subclasses that return the same name share one lock; the class name is the default.
     */
    protected String getLockName() {
        // this is the name used for the lock
        return getClass().getName();
    }

    /**
     * cleanup() is a fixed method name. This is called ensuring the lock is released and then calls additionalCleanup()
     */
    public final void cleanup() {
        // A release failure is only logged, so additionalCleanup always runs and the lease is
        // always cleared.
        try {
            if (lease != null) {
                LockUtil.getInstance().releaseLock(lease);
            }
        } catch (AlvotoDBException e) {
            LOGGER.error("Error releasing lock " + lease, e);
        }
        lease = null;
        additionalCleanup();
    }

    /**
     * Override to cleanup any resources used by the task (such as database connections).
     * This will be called if an exception occurs during task initialization
     * by the constructor too (so if anything was already allocated it can be cleaned up).
     */
    protected void additionalCleanup() {
    }


    /**
     * Expiry aborts the run first, then records the expiry in the execution log.
     */
    public void leaseExpired(Lease aLease) {
        abort();
        SchedulerUtil.getInstance().setTaskExecLog(executionRecord, "final", "expired", String.valueOf(aLease));
    }

}
