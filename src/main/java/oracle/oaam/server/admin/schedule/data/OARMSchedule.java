/*
 * Stores a job's schedule settings: priority, schedule type, start and end dates with one shared
 * time of day, recurrence settings, and a cancel-after duration with a unit code. setData fills
 * these fields from the scheduler's task-group and task beans, and always records the cancel
 * duration in seconds. getDatePlusTime merges a date part and a time part into one instant, and it
 * backs the start and end helpers. getCancelDurationInSeconds converts the duration with its unit
 * code.
 */
package oracle.oaam.server.admin.schedule.data;

import com.alvoto.vcrypt.bean.VSchedulerTask;
import com.alvoto.vcrypt.bean.VSchedulerTaskGroup;

import java.io.Serializable;
import java.sql.Date;
import java.sql.Time;
import java.util.Calendar;

import oracle.oaam.server.admin.trace.TraceData;

public class OARMSchedule implements Serializable, TraceData {
    private static final long serialVersionUID = 1L;

    int priority;
    int scheduleType;
    /**
     * Dates and the time use java.sql types, while the combined results are returned as
     * java.util.Date.
     */
    Date startDate;
    Date endDate;
    Time startTime;
    int recurrenceInterval;
    int recurrenceFrequency;
    boolean cancelExecution;
    int cancelDuration;
    int cancelDurationUnits;  // 1-seconds, 3-minutes, 4-hours, 5-days
    
    public String getTraceDataXml() {
        return toString();
    }
    
    
    public int getPriority() {
        return priority;
    }
    public void setPriority(int priority) {
        this.priority = priority;
    }
    public int getScheduleType() {
        return scheduleType;
    }
    public void setScheduleType(int scheduleType) {
        this.scheduleType = scheduleType;
    }
    public Date getStartDate() {
        return startDate;
    }
    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }
    public Date getEndDate() {
        return endDate;
    }
    public void setEndDate(Date endData) {
        this.endDate = endData;
    }
    public Time getStartTime() {
        return startTime;
    }
    public void setStartTime(Time startTime) {
        this.startTime = startTime;
    }
    public int getRecurrenceInterval() {
        return recurrenceInterval;
    }
    public void setRecurrenceInterval(int recurrenceInterval) {
        this.recurrenceInterval = recurrenceInterval;
    }
    public int getRecurrenceFrequency() {
        return recurrenceFrequency;
    }
    public void setRecurrenceFrequency(int recurrenceFrequency) {
        this.recurrenceFrequency = recurrenceFrequency;
    }
    public boolean isCancelExecution() {
        return cancelExecution;
    }
    public void setCancelExecution(boolean cancelExecution) {
        this.cancelExecution = cancelExecution;
    }
    public int getCancelDuration() {
        return cancelDuration;
    }
    public void setCancelDuration(int cancelDuration) {
        this.cancelDuration = cancelDuration;
    }
    public int getCancelDurationUnits() {
        return cancelDurationUnits;
    }
    public void setCancelDurationUnits(int cancelDurationUnits) {
        this.cancelDurationUnits = cancelDurationUnits;
    }
    
    /**
     * A null start or end timestamp on the group leaves the matching fields at their previous
     * values instead of clearing them.
     */
    public void setData(VSchedulerTaskGroup schedule, VSchedulerTask job) {
        this.setPriority(schedule.getPriority());
        this.setScheduleType(schedule.getScheduleType());
        if (schedule.getStartTime() != null) {
            // Start date and start time are both built from the same full timestamp; the date part
            // and the time-of-day part are separated later by getDatePlusTime.
            this.setStartDate(new java.sql.Date(schedule.getStartTime().getTime()));
            this.setStartTime(new Time(schedule.getStartTime().getTime()));
        }
        if (schedule.getEndTime() != null) {
            this.setEndDate(new java.sql.Date(schedule.getEndTime().getTime()));
        }
        
        // The group's recurrence type is stored in the recurrenceInterval field.
        this.setRecurrenceInterval(schedule.getRecurrenceType());
        this.setRecurrenceFrequency(schedule.getRecurrenceFrequency());

        // Cancellation is enabled only when the maximum execution time is positive; unit code 1
        // makes the conversion return the duration unchanged.
        this.setCancelExecution(job.getMaxExecutionTimeSeconds() > 0); 
        this.setCancelDuration(job.getMaxExecutionTimeSeconds());
        this.setCancelDurationUnits(1);  // seconds
    }

    public java.util.Date getStartDatePlusTime() {
        return getDatePlusTime(startDate, startTime);
    }
    
    public java.util.Date getEndDatePlusTime() {
        // The end date takes the start time of day, because no separate end time is kept.
        return getDatePlusTime(endDate, startTime);
    }

    /**
     * Returns null if either part is missing. Otherwise it takes the clock fields from timePortion
     * and the year, month and day from datePortion in the default time zone, so day D with 09:30
     * gives D at 09:30.
     */
    java.util.Date getDatePlusTime(Date datePortion, Time timePortion) {
        if (datePortion == null || timePortion == null) {
            return null;
        }
        
        Calendar  date = Calendar.getInstance();
        date.setTime(datePortion);
                
        Calendar  combined = Calendar.getInstance();
        combined.setTime(timePortion);
        combined.set(Calendar.YEAR, date.get(Calendar.YEAR));
        combined.set(Calendar.MONTH, date.get(Calendar.MONTH));
        combined.set(Calendar.DAY_OF_MONTH, date.get(Calendar.DAY_OF_MONTH));
        return combined.getTime();
    }
    
    /**
     * Zero or negative durations give 0. Otherwise the value is scaled by unit: 2 with unit 4 is
     * 7200, and 5 with unit 3 is 300. An unlisted unit such as 2 returns the raw value. Int
     * arithmetic wraps past Integer.MAX_VALUE, for example above 24855 days.
     */
    public int getCancelDurationInSeconds() {
        if (cancelDuration <= 0) {
            return 0;
        }
        
        switch (cancelDurationUnits) {
        case 1: // seconds
            return cancelDuration;
        case 3: // minutes
            return cancelDuration * 60;
        case 4: // hours
            return cancelDuration * 3600;
        case 5: // days
            return cancelDuration * 86400;
        }
        
        return cancelDuration;
    }
}
