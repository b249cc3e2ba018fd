/*
 * Captures one job-execution log entry: task and execution ids, instance name, type, state, start
 * and finish times, and, when progress is supplied, percent complete, elapsed time and an optional
 * log message. The short constructor copies only the execution record. The long one adds progress
 * and log data. toString gives a compact label that also serves as the trace output.
 */
package oracle.oaam.server.admin.schedule.data;

import com.alvoto.common.scheduler.ExecutionStatusEnum;
import com.alvoto.common.scheduler.ProgressData;
import com.alvoto.common.scheduler.TaskExecutionRecord;
import com.alvoto.vcrypt.bean.VSchedulerTaskExecLog;

import java.io.Serializable;
import java.util.Date;

import oracle.oaam.server.admin.trace.TraceData;

public class OARMJobLogRecord implements Serializable, TraceData {
    private static final long serialVersionUID = 1L;

    Number jobId;
    Number jobInstanceId;
    String jobInstanceName;
    int jobType;
    int jobState;
    String processMessage;
    Date processStartTime;
    Date processEndTime;
    int percentComplete;
    long processDuration;


    /*
     * Constructors
     */
    
    public OARMJobLogRecord(TaskExecutionRecord record) {
        this.jobId              = record.getTaskId();
        this.jobInstanceId      = record.getTaskExecRecordId();
        this.jobInstanceName    = record.getJobInstanceName();
        this.jobType            = record.getTaskType();
        this.jobState           = record.getStatus();
        this.processStartTime   = record.getExecutionStartTime();
        this.processEndTime     = record.getExecutionFinishTime();
    }
    
    public OARMJobLogRecord(
            TaskExecutionRecord record, 
            ProgressData progress, 
            VSchedulerTaskExecLog log) {
        // Copying the record first sets jobState, which the completion check below reads.
        this(record);
        
        int percent = progress.getPercentComplete();
        // A finished run that reported no progress is shown as done: percent 0 with the complete
        // status becomes 100, while 40 with the complete status stays 40, and 0 in any other state
        // stays 0.
        if (percent == 0 && jobState == ExecutionStatusEnum.getCompleteStatus()) {
            percent = 100;
        }
        
        this.percentComplete  = percent;
        // progress must not be null, because its values are read without a check.
        this.processDuration  = progress.getElapsedTime();
        // A missing log leaves processMessage null instead of failing.
        if (log != null) {
            this.processMessage   = log.getLogValue();
        }
    }

    /*
     * TraceData implementation
     */
    
    public String getTraceDataXml() {
        // The trace output is the short JobLog label built by toString.
        return toString();
    }
    
    
    /*
     * Getter/setters
     */
    
    public Number getJobId() {
        return jobId;
    }

    public void setJobId(Number aJobId) {
        this.jobId = aJobId;
    }

    public Number getJobInstanceId() {
        return jobInstanceId;
    }

    public void setJobInstanceId(Number aJobInstanceId) {
        this.jobInstanceId = aJobInstanceId;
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

    public void setJobType(int aJobType) {
        this.jobType = aJobType;
    }

    public int getJobState() {
        return jobState;
    }

    public void setJobState(int jobState) {
        this.jobState = jobState;
    }

    public String getProcessMessage() {
        return processMessage;
    }

    public void setProcessMessage(String processMessage) {
        this.processMessage = processMessage;
    }

    public Date getProcessStartTime() {
        return processStartTime;
    }

    public void setProcessStartTime(Date processStartTime) {
        this.processStartTime = processStartTime;
    }

    public Date getProcessEndTime() {
        return processEndTime;
    }

    public void setProcessEndTime(Date processEndTime) {
        this.processEndTime = processEndTime;
    }

    public int getPercentComplete() {
        return percentComplete;
    }

    public void setPercentComplete(int percentComplete) {
        this.percentComplete = percentComplete;
    }

    public long getProcessDuration() {
        return processDuration;
    }

    public void setProcessDuration(long processDuration) {
        this.processDuration = processDuration;
    }

    
    public String toString() {
        // Produces for example "JobLog[nightly,<start time>,75%]", and the start time prints as
        // null when unset.
        return "JobLog["+getJobInstanceName()+","+getProcessStartTime()+","+getPercentComplete()+"%]";
    }

}
