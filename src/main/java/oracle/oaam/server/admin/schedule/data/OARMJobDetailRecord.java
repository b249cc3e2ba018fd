/*
 * Extends the job-detail shape with the task's configuration, a map of TaskConfigCategory objects
 * keyed by category name. The full constructor copies ids and dates from the scheduler task, task
 * group and execution-record beans, then fills the owned OARMGeneralJob and OARMSchedule from
 * them. Property access is two steps: find the category by name, then ask it for the property. A
 * null at either step ends the lookup with null or false. Start and end dates are derived from the
 * schedule and are null when a part is missing.
 */
package oracle.oaam.server.admin.schedule.data;

import com.alvoto.common.scheduler.TaskConfigCategory;
import com.alvoto.common.scheduler.TaskConfigProperty;
import com.alvoto.vcrypt.bean.VSchedulerTask;
import com.alvoto.vcrypt.bean.VSchedulerTaskExecRecord;
import com.alvoto.vcrypt.bean.VSchedulerTaskGroup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.oaam.server.admin.trace.TraceData;

public class OARMJobDetailRecord implements Serializable, TraceData {
    private static final long serialVersionUID = 1L;

    Date createDate;
    Date lastStartTime;
    
    Number jobId;
    Number scheduleId;
    final OARMGeneralJob generalJob = new OARMGeneralJob();
    final OARMSchedule schedule = new OARMSchedule();

    /* categories keyed by name */
    Map<String, TaskConfigCategory> categories = new HashMap<String, TaskConfigCategory>();
    
    
    public OARMJobDetailRecord() {
        generalJob.setJobType(getJobType());
    }
    
    public OARMJobDetailRecord(Map<String, TaskConfigCategory> someCategories) {
        // Runs the no-argument constructor first, so the job-type step happens before the map is
        // stored.
        this();
        categories = someCategories;
    }

    /**
     * The task group, task and execution record are all dereferenced, so none may be null.
     */
    public OARMJobDetailRecord(VSchedulerTaskGroup schedule, VSchedulerTask job,
            Map<String, TaskConfigCategory> someCategories, VSchedulerTaskExecRecord taskExecRec) {
        this(someCategories);
        this.createDate       = job.getCreateTime();
        this.lastStartTime    = taskExecRec.getStartTime();
        this.scheduleId       = schedule.getGroupId();
        this.jobId            = job.getTaskId();
        this.generalJob.setData(job);
        // The parameter named schedule shadows the field; the field is reached as this.schedule
        // and is filled from both the task group and the task.
        this.schedule.setData(schedule, job);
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
     * Schedule accessors
     */
    
    public int getScheduleType() {
        return schedule.getScheduleType();
    }

    public int getRecurrenceInterval() {
        return schedule.getRecurrenceInterval();
    }

    /**
     * Returns null if either the date or the time part is unset; otherwise it returns the sum of
     * their millisecond values.
     */
    public Date getStartDate() {
        if (schedule.getStartDate() == null || schedule.getStartTime() == null) {
            return null;
        }
        return new Date(schedule.getStartDate().getTime() + schedule.getStartTime().getTime());
    }

    /**
     * The end date is combined with the start time of day, and the result is null when either one
     * is unset.
     */
    public Date getEndDate() {
        if (schedule.getEndDate() == null || schedule.getStartTime() == null) {
            return null;
        }
        return new Date(schedule.getEndDate().getTime() + schedule.getStartTime().getTime());
    }

    /*
     * Category, Property accessors
     */

    /**
     * @return all categories 
     */
    public Collection<TaskConfigCategory> getCategories() {
        // Returned straight from HashMap.values(), so it follows later changes to the map and has
        // no defined order.
        return categories.values();
    }

    /**
     * @param aName category name 
     * @return requested Category object; <code>null</code> if not found
     */
    public TaskConfigCategory getCategory(String aName) {
        return categories.get(aName);
    }

    /**
     * @param categoryName name of category to find property 
     * @param propertyName name of property to find 
     * @return found property or <code>null</code> if not found
     */
    public TaskConfigProperty getProperty(String categoryName, String propertyName) {
        TaskConfigCategory category = getCategory(categoryName);
        if (category == null) {
            return null;
        }
        // The category resolves the property name; a missing property gives null.
        return category.getProperty(propertyName);
    }
    
    
    public Object getPropertyValue(String categoryName, String propertyName) {
        TaskConfigProperty property = getProperty(categoryName, propertyName);
        if (property == null) {
            return null;
        }
        // Returns the value object, or null when the category or property is not found.
        return property.getValue();
    }
    
    public boolean setPropertyValue(String categoryName, String propertyName, String value) {
        TaskConfigProperty property = getProperty(categoryName, propertyName);
        if (property == null) {
            return false;
        }
        // Returns false for an unknown category or property; otherwise returns whatever
        // setSelectedValue reports for the string.
        return property.setSelectedValue(value);
    }
    
    /**
     * Flattens all categories' properties into a new list. Order follows HashMap iteration, and
     * properties with equal names in different categories are all kept.
     */
    public List<TaskConfigProperty> getProperties() {
        List<TaskConfigProperty> result = new ArrayList<TaskConfigProperty>();
        for (TaskConfigCategory eachCategory : categories.values()) {
            result.addAll(eachCategory.getProperties());
        }
        return result;
    }

    /*
     * Basic accessors
     */
    
    public Date getCreateDate() {
        return createDate;
    }
    
    public Date getLastStartTime() {
        return lastStartTime;
    }
}
