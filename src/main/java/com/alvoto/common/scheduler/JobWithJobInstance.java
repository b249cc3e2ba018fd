/*
 * Pairs a scheduler task with one execution record and derives a display name from them, which
 * also serves as the string form. The name joins the task name and the execution start time,
 * formatted with one date format shared by all instances.
 */
package com.alvoto.common.scheduler;

import com.alvoto.vcrypt.bean.VSchedulerTask;
import com.alvoto.vcrypt.bean.VSchedulerTaskExecRecord;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * A data bean for a job (task) and a job instance.
 *
 */
public class JobWithJobInstance {
    private static final DateFormat FORMAT = new SimpleDateFormat("yyyyMMdd_HHmmss");

    VSchedulerTask job;
    VSchedulerTaskExecRecord jobInstance;

    public JobWithJobInstance(VSchedulerTask job, VSchedulerTaskExecRecord jobInstance) {
        this.job = job;
        this.jobInstance = jobInstance;
    }

    public VSchedulerTask getJob() {
        return job;
    }

    public void setJob(VSchedulerTask job) {
        this.job = job;
    }

    public VSchedulerTaskExecRecord getJobInstance() {
        return jobInstance;
    }

    public void setJobInstance(VSchedulerTaskExecRecord jobInstance) {
        this.jobInstance = jobInstance;
    }

    public String getJobInstanceName() {
        // SimpleDateFormat is not thread-safe, so the shared instance is locked while formatting;
        // the result has the form taskName_yyyyMMdd_HHmmss.
        synchronized (FORMAT) {
            return job.getTaskName() + "_" + FORMAT.format(jobInstance.getStartTime());
        }
    }

    public String toString() {
        return getJobInstanceName();
    }
}
