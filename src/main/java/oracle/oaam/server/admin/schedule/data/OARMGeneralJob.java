/*
 * Holds a job's general settings (name, type, status, description), copied from a stored scheduler
 * task by setData. It also renders them as one line of text that serves as its trace output.
 * Fields are package-private with plain accessors, and nothing is validated.
 */
package oracle.oaam.server.admin.schedule.data;

import com.alvoto.vcrypt.bean.VSchedulerTask;

import java.io.Serializable;

import oracle.oaam.server.admin.trace.TraceData;

/**
 * General settings of a job: its name, type (schedule.subtask.type.enum), status
 * (schedule.subtask.status.enum) and description; kept in the job's VSchedulerTask.
 */
public class OARMGeneralJob implements Serializable, TraceData {
    /**
     * A fixed id lets serialized instances still load after compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;

    String jobName;
    int jobType;
    int status;
    String description;

    public OARMGeneralJob() {
    }

    /**
     * The trace text is toString(), so a new field appears in traces only if toString() is
     * extended as well.
     */
    public String getTraceDataXml() {
        return toString();
    }

    public String getJobName() {
        return jobName;
    }
    public void setJobName(String jobName) {
        this.jobName = jobName;
    }
    public int getJobType() {
        return jobType;
    }
    public void setJobType(int jobType) {
        this.jobType = jobType;
    }
    public int getStatus() {
        return status;
    }
    public void setStatus(int status) {
        this.status = status;
    }
    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Takes name, type, status and description from the stored task.
     */
    public void setData(VSchedulerTask job) {
        // Copies through the setters in this order; a null job throws NullPointerException here,
        // before any field has changed.
        this.setJobName(job.getTaskName());
        this.setJobType(job.getTaskType());
        this.setStatus(job.getStatus());
        this.setDescription(job.getDescription());
    }

    /**
     * Null name or description prints as "null"; the int fields print as their raw numbers.
     */
    public String toString() {
        return "OARMGeneralJob[jobName=" + jobName + ", jobType=" + jobType + ", status=" + status
            + ", description=" + description + "]";
    }
}
