/*
 * Holds shared OARMQueryAttribute constants that the scheduler search queries pick from. Each
 * constant is built from two names, a view and an operation list. The views come from four
 * sources: task groups, tasks, execution records and execution logs. Only JOB_NAME, PROC_MESSAGE
 * and JOB_INSTANCE_NAME take the string operation list. All the others, including the time and
 * date attributes, take the number operation list.
 */
package oracle.oaam.server.admin.schedule.request;

import oracle.oaam.server.admin.request.OARMQueryAttribute;

public interface SchedulerQueryAttributes {

	/**
	 * Unlike the other constants, this one's first argument is the camel-case "createTime" rather
	 * than an upper-case identifier.
	 */
	public static final OARMQueryAttribute CREATE_TIME = new OARMQueryAttribute("createTime", "createTime", "VSchedulerTaskGroup",OARMQueryAttribute.numberOperationList);
	public static final OARMQueryAttribute JOB_PRIORITY = new OARMQueryAttribute("JOB_PRIORITY", "priority", "VSchedulerTaskGroup",OARMQueryAttribute.numberOperationList);
	public static final OARMQueryAttribute JOB_SCHEDULE_TYPE = new OARMQueryAttribute("JOB_SCHEDULE_TYPE", "scheduleType", "VSchedulerTaskGroup",OARMQueryAttribute.numberOperationList);
	public static final OARMQueryAttribute JOB_RECURRENCE_TYPE = new OARMQueryAttribute("JOB_RECURRENCE_TYPE", "recurrenceType", "VSchedulerTaskGroup",OARMQueryAttribute.numberOperationList);
	public static final OARMQueryAttribute JOB_START_DATE = new OARMQueryAttribute("JOB_START_DATE", "startTime", "VSchedulerTaskGroup",OARMQueryAttribute.numberOperationList);
	public static final OARMQueryAttribute JOB_END_DATE = new OARMQueryAttribute("JOB_END_DATE", "endTime", "VSchedulerTaskGroup",OARMQueryAttribute.numberOperationList);
	public static final OARMQueryAttribute JOB_ID = new OARMQueryAttribute("JOB_ID", "taskId", "VSchedulerTask",OARMQueryAttribute.numberOperationList);
        public static final OARMQueryAttribute JOB_NAME = new OARMQueryAttribute("JOB_NAME", "taskName", "VSchedulerTask", OARMQueryAttribute.stringOperationList);
	public static final OARMQueryAttribute JOB_TYPE = new OARMQueryAttribute("JOB_TYPE", "taskType", "VSchedulerTask",OARMQueryAttribute.numberOperationList);
	/**
	 * JOB_STATUS and JOB_STATE below both use "status" and differ only by their view: the task
	 * versus the execution record.
	 */
	public static final OARMQueryAttribute JOB_STATUS = new OARMQueryAttribute("JOB_STATUS", "status", "VSchedulerTask",OARMQueryAttribute.numberOperationList);
	public static final OARMQueryAttribute JOB_STATE = new OARMQueryAttribute("JOB_STATE", "status", "VSchedulerTaskExecRecord",OARMQueryAttribute.numberOperationList);
	/**
	 * Shares "startTime" with JOB_START_DATE but reads it from the execution-record view rather
	 * than the task group.
	 */
	public static final OARMQueryAttribute PROC_START_TIME = new OARMQueryAttribute("PROC_START_TIME", "startTime", "VSchedulerTaskExecRecord",OARMQueryAttribute.numberOperationList);
	public static final OARMQueryAttribute PROC_END_TIME = new OARMQueryAttribute("PROC_END_TIME", "completeTime", "VSchedulerTaskExecRecord",OARMQueryAttribute.numberOperationList);
	public static final OARMQueryAttribute PROC_MESSAGE = new OARMQueryAttribute("PROC_MESSAGE", "logValue", "VSchedulerTaskExecLog", OARMQueryAttribute.stringOperationList);
	public static final OARMQueryAttribute JOB_INSTANCE_NAME = new OARMQueryAttribute("JOB_INSTANCE_NAME", "logName", "VSchedulerTaskExecLog", OARMQueryAttribute.stringOperationList);
	
}
