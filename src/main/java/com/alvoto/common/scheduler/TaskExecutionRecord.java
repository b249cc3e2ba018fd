/*
 * Extends the task-and-group pairing with one execution record, adding its timestamps, status and
 * ids. Run times come from the record, while the inherited scheduled start time still comes from
 * the group.
 */
package com.alvoto.common.scheduler;

import com.alvoto.vcrypt.bean.VSchedulerTask;
import com.alvoto.vcrypt.bean.VSchedulerTaskExecRecord;
import com.alvoto.vcrypt.bean.VSchedulerTaskGroup;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TaskExecutionRecord extends JobDetailRecord {

    private static final DateFormat FORMAT = new SimpleDateFormat("yyyyMMdd_HHmmss");
    private VSchedulerTaskExecRecord record;

    public TaskExecutionRecord(VSchedulerTaskGroup group, VSchedulerTask task, VSchedulerTaskExecRecord record) {
        super(group, task);
        
        this.record = record;
    }

    public Date getCreateTime() {
        return record.getCreateTime();
    }

    public Date getUpdateTime() {
        return record.getUpdateTime();
    }
    
    public Date getExecutionStartTime() {
        return record.getStartTime();
    }

    public Date getExecutionFinishTime() {
        return record.getCompleteTime();
    }

    public Long getTaskExecRecordId() {
        return record.getTaskExecRecordId();
    }
    
    public int getStatus() {
        return record.getStatus();
    }

    public VSchedulerTaskExecRecord getRecord() {
        return record;
    }

    public void setRecord(VSchedulerTaskExecRecord record) {
        this.record = record;
    }
    
    public Long getTaskGroupExecId(){
    	return record.getTaskGroupExecId();
    }

    public String getJobInstanceName() {
        // The shared SimpleDateFormat is not thread-safe, so access is serialized on it; the name
        // has the form taskName_yyyyMMdd_HHmmss, built from the execution start time.
        synchronized (FORMAT) {
            return getTaskName() + "_" + FORMAT.format(record.getStartTime());
        }
    }

    public String toString() {
        // The text lists name, type, group id and task id on separate lines and includes none of
        // the execution-record fields.
        return new StringBuilder()
                 .append("Task Name : ").append(getTaskName()).append("\n")
                 .append("Task type : ").append(getTaskType()).append("\n")
                 .append("Task group Id : ").append(getTaskGroupId()).append("\n")
                 .append("Task Id : ").append(getTaskId()).append("\n")
                 .toString();
          
    }

}
