/*
 * Pairs a scheduler task group with one of its tasks and exposes selected fields of both through
 * delegating getters. The task supplies type, name, id and group id, while the scheduled start
 * time comes from the group.
 */
package com.alvoto.common.scheduler;

import com.alvoto.vcrypt.bean.VSchedulerTask;
import com.alvoto.vcrypt.bean.VSchedulerTaskGroup;

import java.util.Date;

/**
 * A data bean for the retrieved job_detail data.
 *
 */

public class JobDetailRecord {

    private VSchedulerTaskGroup schedule;
    private VSchedulerTask task;

    public JobDetailRecord(VSchedulerTaskGroup schedule,VSchedulerTask task){
    	this.schedule=schedule;
    	this.task=task;
    }
    
	public VSchedulerTaskGroup getSchedule() {
		return schedule;
	}

	public void setSchedule(VSchedulerTaskGroup schedule) {
		this.schedule = schedule;
	}

	public VSchedulerTask getTask() {
		return task;
	}

	public void setTask(VSchedulerTask task) {
		this.task = task;
	}
    
    public int getTaskType(){
    	return task.getTaskType();
    }
    
    public String getTaskName(){
    	return task.getTaskName();
    }
    
    /**
     * The start time is the group's next execution time, not a value stored on the task, so every
     * task of one group reports the same time.
     */
    public Date getScheduledStartTime(){
    	return schedule.getNextExecTime();
    }
    
    public Long getTaskId(){
    	return task.getTaskId();
    }
    
    public Long getTaskGroupId(){
    	return task.getGroupId();
    }
    
}
