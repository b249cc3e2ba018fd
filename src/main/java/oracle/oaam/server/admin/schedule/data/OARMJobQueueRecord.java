/*
 * Describes one execution in the job queue: ids, instance name, type, state and priority, start
 * time, a suspend time, the schedule type, and optionally the elapsed time and percent complete.
 * Constructors are layered: the record-only form copies the execution record through the setters,
 * and the progress form adds the elapsed time and percent on top. The no-argument form leaves
 * every field at its default for setter-based filling.
 */
package oracle.oaam.server.admin.schedule.data;

import com.alvoto.common.scheduler.ProgressData;
import com.alvoto.common.scheduler.TaskExecutionRecord;

import java.io.Serializable;
import java.util.Date;

import oracle.oaam.server.admin.trace.TraceData;

public class OARMJobQueueRecord implements Serializable, TraceData {
    private static final long serialVersionUID = 1L;

    Number jobId;
    Number jobInstanceId;
    String jobInstanceName;
    int jobType;
    int jobState;
    int jobPriority;
    Date processStartTime;
    /**
     * Stays 0 unless progress data is given or a setter is called; percentComplete works the same
     * way.
     */
    long processDuration = 0;
    int percentComplete = 0;
    int scheduleType;
    int suspendTime;
    
    public OARMJobQueueRecord() {}

    /**
     * The record's schedule and task are dereferenced for priority, schedule type and suspend
     * time, so both must be present.
     */
    public OARMJobQueueRecord(TaskExecutionRecord record) {
        this();
        setJobId(record.getTaskId());
        setJobInstanceId(record.getTaskExecRecordId());
        setJobInstanceName(record.getJobInstanceName());
        setJobType(record.getTaskType());
        setJobState(record.getStatus());
        setJobPriority(record.getSchedule().getPriority());
        setProcessStartTime(record.getExecutionStartTime());
        // suspendTime holds the task's maximum execution time in seconds, copied as is, including
        // 0 or negative values.
        setSuspendTime(record.getTask().getMaxExecutionTimeSeconds());
        setScheduleType(record.getSchedule().getScheduleType());
    }
    
    public OARMJobQueueRecord(TaskExecutionRecord record, ProgressData progressData) {
        // Chaining to the record constructor first means progress values are layered onto an
        // already copied record; progressData must not be null.
        this(record);
        setProcessDuration(progressData.getElapsedTime());
        setPercentComplete(progressData.getPercentComplete());
    }
    

    public String getTraceDataXml() {
        return toString();
    }

    public Number getJobId() {
        return jobId;
    }

    public void setJobId(Number jobId) {
        this.jobId = jobId;
    }

    public Number getJobInstanceId() {
        return jobInstanceId;
    }

    public void setJobInstanceId(Number jobInstanceId) {
        this.jobInstanceId = jobInstanceId;
    }

    public String getJobInstanceName() {
        return jobInstanceName;
    }

    public void setJobInstanceName(String jobInstanceName) {
        this.jobInstanceName = jobInstanceName;
    }

    public int getJobType() {
        return jobType;
    }

    public void setJobType(int jobType) {
        this.jobType = jobType;
    }

    public int getJobState() {
        return jobState;
    }

    public void setJobState(int jobState) {
        this.jobState = jobState;
    }

    public int getJobPriority() {
        return jobPriority;
    }

    public void setJobPriority(int jobPriority) {
        this.jobPriority = jobPriority;
    }

    public Date getProcessStartTime() {
        return processStartTime;
    }

    public void setProcessStartTime(Date processStartTime) {
        this.processStartTime = processStartTime;
    }

    public long getProcessDuration() {
        return processDuration;
    }

    public void setProcessDuration(long processDuration) {
        this.processDuration = processDuration;
    }

    public int getPercentComplete() {
        return percentComplete;
    }

    public void setPercentComplete(int percentComplete) {
        this.percentComplete = percentComplete;
    }

    public int getScheduleType() {
        return scheduleType;
    }

    /**
     * The argument named recurrance is stored as the schedule type.
     */
    public void setScheduleType(int recurrance) {
        this.scheduleType = recurrance;
    }

    public int getSuspendTime() {
        return suspendTime;
    }

    public void setSuspendTime(int suspendTime) {
        this.suspendTime = suspendTime;
    }
}
