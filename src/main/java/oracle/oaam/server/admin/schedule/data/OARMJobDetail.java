/*
 * Holds a scheduled job's identity and timing: job and schedule ids, creation and last-start
 * dates, plus one OARMGeneralJob and one OARMSchedule that it owns. Read-only accessors delegate
 * to those two objects for name, type, status, priority, schedule type and recurrence. Start and
 * end dates are computed from the schedule when requested.
 */
package oracle.oaam.server.admin.schedule.data;

import java.io.Serializable;
import java.util.Date;

import oracle.oaam.server.admin.trace.TraceData;

public class OARMJobDetail implements Serializable, TraceData {
    private static final long serialVersionUID = 1L;

    Date createDate;
    Date lastStartTime;
    
    Number jobId;
    Number scheduleId;
    /**
     * Final and created eagerly, so the getters always return the same instances; callers
     * configure the job and schedule by changing them in place.
     */
    final OARMGeneralJob generalJob = new OARMGeneralJob();
    final OARMSchedule schedule = new OARMSchedule();

    public OARMJobDetail() {
    }

    /*
     * TraceData implementation
     */
    
    public String getTraceDataXml() {
        return toString();
    }

    /*
     * ID methods
     */
    
    public Number getJobId() {
        return jobId;
    }

    public void setJobId(Number jobId) {
        this.jobId = jobId;
    }

    public Number getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(Number scheduleId) {
        this.scheduleId = scheduleId;
    }

    public OARMGeneralJob getGeneralJob() {
        return generalJob;
    }
    
    public OARMSchedule getSchedule() {
        return schedule;
    }

    /*
     * Convenience accessors
     */
    
    public String getJobName() {
        return generalJob.getJobName();
    }

    public int getJobType() {
        return generalJob.getJobType();
    }

    public int getJobStatus() {
        return generalJob.getStatus();
    }

    public int getJobPriority() {
        return schedule.getPriority();
    }

    /*
     * Basic accessors
     */
    
    public Date getCreateDate() {
        return createDate;
    }
    
    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    /*
     * Schedule accessors
     */
    
    public int getScheduleType() {
        return schedule.getScheduleType();
    }

    public int getRecurrenceInterval() {
        return schedule.getRecurrenceInterval();
    }

    public Date getStartDate() {
        // Adds the millisecond values of the schedule's start date and start time. Both must be
        // set, because there is no null check here.
        return new Date(schedule.getStartDate().getTime() + schedule.getStartTime().getTime());
    }

    public Date getEndDate() {
        // Pairs the end date with the schedule's start time, since the schedule keeps no separate
        // end time; both must be set.
        return new Date(schedule.getEndDate().getTime() + schedule.getStartTime().getTime());
    }

    public Date getLastStartTime() {
        return lastStartTime;
    }
    
    public void setLastStartTime(Date lastStartTime) {
        this.lastStartTime = lastStartTime;
    }
}
