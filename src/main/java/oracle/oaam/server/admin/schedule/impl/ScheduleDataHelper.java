package oracle.oaam.server.admin.schedule.impl;

import com.alvoto.common.db.AlvotoDBMgr;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.exception.ValidationException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.scheduler.ExecutionStatusEnum;
import com.alvoto.common.scheduler.SchedulerUtil;
import com.alvoto.common.scheduler.TaskConfigCategory;
import com.alvoto.common.scheduler.TaskConfigProperty;
import com.alvoto.common.scheduler.TaskExecutionRecord;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.bean.VRASessionSet;
import com.alvoto.vcrypt.bean.VSchedulerTask;
import com.alvoto.vcrypt.bean.VSchedulerTaskExecRecord;
import com.alvoto.vcrypt.bean.VSchedulerTaskGroup;
import com.alvoto.vcrypt.dataaccess.intf.VRADataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.oaam.server.admin.monitor.data.OARMMonitorDataRollupJob;
import oracle.oaam.server.admin.monitor.data.OARMRollupDetails;
import oracle.oaam.server.admin.offline.data.OARMDataFilters;
import oracle.oaam.server.admin.offline.data.OARMLoadAndRunJob;
import oracle.oaam.server.admin.offline.data.OARMLoadDetails;
import oracle.oaam.server.admin.offline.data.OARMLoadJob;
import oracle.oaam.server.admin.offline.data.OARMRunDetails;
import oracle.oaam.server.admin.offline.data.OARMRunJob;
import oracle.oaam.server.admin.schedule.data.OARMJobDetailRecord;
import oracle.oaam.server.admin.schedule.data.OARMSchedule;
import oracle.oaam.server.admin.util.OARMConstants;
import oracle.oaam.server.admin.util.OARMEnumConstants;
import oracle.oaam.server.admin.util.OARMMessageFactory;

public class ScheduleDataHelper {

	static VCryptDataAccessMgr dataAccessMgr = null;

	static VRADataAccess vraDataAccess = null;

	AlvotoDBMgr databaseMgr = null;

	static Logger logger = Logger
			.getLogger(oracle.oaam.server.admin.schedule.impl.ScheduleDataHelper.class);

	static boolean initDone = false;

	static final Object lock = new Object();

	private static ScheduleDataHelper scheduleDataHelperInstance = null;

	private ScheduleDataHelper() {
		try {
			if (!initDone) {
				synchronized (lock) {
					if (!initDone) {
						dataAccessMgr = new VCryptDataAccessMgr();
						databaseMgr = dataAccessMgr.getDatabaseMgr();
						vraDataAccess = dataAccessMgr.getVRADataAccess();
						initDone = true;
					}
				}
			}
		} catch (Exception e) {
			logger.error("Error while initializing ScheduleDataHelper", e);
		}
	}

	public static ScheduleDataHelper getInstance() {
		synchronized (lock) {
			if (!initDone) {
				scheduleDataHelperInstance = new ScheduleDataHelper();

			}
			return scheduleDataHelperInstance;
		}
	}

	/**
	 * This API can be used to get details about OARMJobs.
	 * For example, details about OARMLoadJob, OARMRunJob
	 * 
	 * @param taskId
	 *            Id of the task in context
	 * @return {@link OARMJobDetailRecord} details about the job
	 * @throws Exception
	 */
	public OARMJobDetailRecord getOARMJobDetailRecord(final Long taskId)
			throws Exception {

		OARMJobDetailRecord jobDetailRec = null;

		VSchedulerTask dbTaskBean = null;
		VSchedulerTaskGroup dbTaskGroupBean = null;
		VSchedulerTaskExecRecord dbTaskExecRec = null;

		// A task with a scheduled execution record is read through the scheduler so that its real
		// execution record is used; otherwise the task and its group are read directly.
		Long jobInstanceId = this.getJobInstanceId(taskId);
		if (jobInstanceId != null) {
			TaskExecutionRecord taskExecRec = SchedulerUtil.getInstance()
					.getTaskExecutionRecord(jobInstanceId);

			dbTaskBean = taskExecRec.getTask();
			dbTaskGroupBean = taskExecRec.getSchedule();
			dbTaskExecRec = taskExecRec.getRecord();
		} else {
			Object[] taskDetail = this.getScheduleTaskDetail(taskId);
			// Null is returned when no task joined to its group matches the id.
			if (taskDetail == null)
				return null;

			dbTaskBean = (VSchedulerTask) taskDetail[0];
			dbTaskGroupBean = (VSchedulerTaskGroup) taskDetail[1];
			// An empty execution record stands in because only the job was saved, not an instance
			// of it.
			dbTaskExecRec = new VSchedulerTaskExecRecord();
			// Since only job has been saved not the its instance , we
			// return only the dummy values for VSchedulerTaskExecRecord
		}

		jobDetailRec = this.loadOARMJobDetailRecord(dbTaskBean, dbTaskGroupBean,
				dbTaskExecRec);

		return jobDetailRec;

	}

	/**
	 * This method queries the DB for Job Instance Record. If no record is found this method returns null.
	 * @param taskId
	 * @return
	 * @throws AlvotoDBException
	 */
	private Long getJobInstanceId(final Long taskId) throws AlvotoDBException {

		Long jobInstanceId = null;

		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		String queryString = "select max(taskExecRec.taskExecRecordId) from VSchedulerTaskExecRecord taskExecRec";

		dbQuery.setQueryString(queryString);
		dbQuery.addCompare("taskExecRec.taskId", 1, taskId);
		dbQuery.addCompare("taskExecRec.status", 2,
				ExecutionStatusEnum.getScheduledState());

		// The query selects the maximum matching execution record id, so when several scheduled
		// records exist for one task, the newest by id wins; an empty result leaves null.
		List retList = dataAccessMgr.executeDBQuery(dbQuery);
		if (retList != null && !retList.isEmpty())
			jobInstanceId = (Long) retList.get(0);

		return jobInstanceId;
	}

	private Object[] getScheduleTaskDetail(final Long taskId) throws AlvotoDBException {

		Object[] taskDetail = null;

		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		String queryString = "select task, taskGrp from VSchedulerTask task, VSchedulerTaskGroup taskGrp";

		dbQuery.setQueryString(queryString);
		dbQuery.addCompareAttributes("task.groupId", 1,
				"taskGrp.groupId");
		dbQuery.addCompare("task.taskId", 1, taskId);

		List retList = dataAccessMgr.executeDBQuery(dbQuery);
		if (retList != null && !retList.isEmpty()) {
			taskDetail = (Object[]) retList.get(0);
		}


		return taskDetail;
	}

	/**
	 * This method loads the OARMJobDetailRecord for the jobType
	 * @param dbTaskBean
	 * @param dbTaskGroupBean
	 * @param dbTaskExecRec
	 * @return
	 * @throws Exception
	 */
	private OARMJobDetailRecord loadOARMJobDetailRecord(
			final VSchedulerTask dbTaskBean,
			final VSchedulerTaskGroup dbTaskGroupBean,
			final VSchedulerTaskExecRecord dbTaskExecRec) throws Exception {

		OARMJobDetailRecord jobDetailRec = null;

		// The job kind comes from the task type's string value in "schedule.subtask.type.enum" and
		// is matched without regard to case.
		String taskId = UserDefEnum.getElementStrValue(
				"schedule.subtask.type.enum", dbTaskBean
						.getTaskType());

		if (StringUtil.equalsIgnoreCase(taskId, "load")) {
			jobDetailRec = this
					.getOARMLoadJob(dbTaskBean, dbTaskGroupBean, dbTaskExecRec);
		} else if (StringUtil.equalsIgnoreCase(taskId,
				"monitor_rollup")) {
			jobDetailRec = this.getOARMMonitorDataRollupJob(dbTaskBean,
					dbTaskGroupBean, dbTaskExecRec);
		} else if (StringUtil.equalsIgnoreCase(taskId, "run")) {
			jobDetailRec = this
					.getOARMRunJob(dbTaskBean, dbTaskGroupBean, dbTaskExecRec);
		} else if (StringUtil
				.equalsIgnoreCase(taskId, "loadandrun")) {
			jobDetailRec = this.getOARMLoadAndRunJob(dbTaskBean,
					dbTaskGroupBean, dbTaskExecRec);
		}

		// A task type matching none of "load", "monitor_rollup", "run" or "loadandrun" yields
		// null.
		return jobDetailRec;
	}

	/**
	 * This method returns the load job details from DB for the
	 * given task, task group and task execution record beans
	 * @param dbTaskBean
	 * @param dbTaskGroupBean
	 * @param dbTaskExecRec
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	private OARMJobDetailRecord getOARMLoadJob(VSchedulerTask dbTaskBean,
			VSchedulerTaskGroup dbTaskGroupBean,
			VSchedulerTaskExecRecord dbTaskExecRec) throws Exception {

		SchedulerUtil schedulerUtilInstance = SchedulerUtil.getInstance();

		Map<String, TaskConfigCategory> categories = schedulerUtilInstance
				.getTaskConfigCategories(dbTaskBean);

		Map<String, TaskConfigProperty> jobProperties = SchedulerUtil
				.getInstance().getTaskConfigProperties(dbTaskBean);

		// The task's "sessionset" property holds the global id of the session set; an id that
		// finds no set is replaced by an empty one so the job can still be built.
		VRASessionSet sessionSet = vraDataAccess.getVRASessionSetByGlobalId(jobProperties.get("sessionset").getSelectedValue());
		if(sessionSet == null)
			sessionSet = new VRASessionSet();
		
		OARMLoadJob loadJob = new OARMLoadJob(dbTaskGroupBean, dbTaskBean,
				sessionSet, categories, dbTaskExecRec);

		return loadJob;
	}

	/**
	 * This method returns Run Job details from DB for given task, task group and task execution record beans
	 * @param dbTaskBean
	 * @param dbTaskGroupBean
	 * @param dbTaskExecRec
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	private OARMJobDetailRecord getOARMRunJob(VSchedulerTask dbTaskBean,
			VSchedulerTaskGroup dbTaskGroupBean,
			VSchedulerTaskExecRecord dbTaskExecRec) throws Exception {

		SchedulerUtil schedulerUtilInstance = SchedulerUtil.getInstance();

		Map<String, TaskConfigCategory> categories = schedulerUtilInstance
				.getTaskConfigCategories(dbTaskBean);

		Map<String, TaskConfigProperty> jobProperties = SchedulerUtil
				.getInstance().getTaskConfigProperties(dbTaskBean);

		VRASessionSet sessionSet = vraDataAccess.getVRASessionSetByGlobalId(jobProperties.get("sessionset").getSelectedValue());
		if(sessionSet == null)
			sessionSet = new VRASessionSet();
		// This follows the same pattern as the load job but builds an OARMRunJob from the same
		// inputs.
		OARMRunJob runJob = new OARMRunJob(dbTaskGroupBean, dbTaskBean,
				sessionSet, categories, dbTaskExecRec);

		return runJob;
	}

	/**
	 * This method returns Load And Run Job details from DB for given task, task group and task execution record beans
	 * @param dbTaskBean
	 * @param dbTaskGroupBean
	 * @param dbTaskExecRec
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	private OARMJobDetailRecord getOARMLoadAndRunJob(VSchedulerTask dbTaskBean,
			VSchedulerTaskGroup dbTaskGroupBean,
			VSchedulerTaskExecRecord dbTaskExecRec) throws Exception {

		SchedulerUtil schedulerUtilInstance = SchedulerUtil.getInstance();

		Map<String, TaskConfigCategory> categories = schedulerUtilInstance
				.getTaskConfigCategories(dbTaskBean);

		Map<String, TaskConfigProperty> jobProperties = SchedulerUtil
				.getInstance().getTaskConfigProperties(dbTaskBean);

		VRASessionSet sessionSet = vraDataAccess.getVRASessionSetByGlobalId(jobProperties.get("sessionset").getSelectedValue());
		if(sessionSet == null)
			sessionSet = new VRASessionSet();

		// This follows the same pattern as the load job but builds an OARMLoadAndRunJob from the
		// same inputs.
		OARMLoadAndRunJob loadAndRunJob = new OARMLoadAndRunJob(dbTaskGroupBean,
				dbTaskBean, sessionSet, categories, dbTaskExecRec);

		return loadAndRunJob;
	}

	/**
	 * This method returns Monitor Data Rollup Job details for given task, task group and task execution record beans
	 * @param dbTaskBean
	 * @param dbTaskGroupBean
	 * @param dbTaskExecRec
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	private OARMJobDetailRecord getOARMMonitorDataRollupJob(
			VSchedulerTask dbTaskBean, VSchedulerTaskGroup dbTaskGroupBean,
			VSchedulerTaskExecRecord dbTaskExecRec) throws Exception {

		SchedulerUtil schedulerUtilInstance = SchedulerUtil.getInstance();
		Map<String, TaskConfigCategory> categories = schedulerUtilInstance
				.getTaskConfigCategories(dbTaskBean);

		// Rollup jobs take no session set, so only the config categories are read.
		OARMMonitorDataRollupJob monitorJob = new OARMMonitorDataRollupJob(
				dbTaskGroupBean, dbTaskBean, categories, dbTaskExecRec);

		return monitorJob;
	}

	/**
	 * This method creates VRASessionSet, TaskExecRecord and saves the job. After successful
	 * persistance of job it returns the persisted OARMLoadAndRunJob that has job instance Id to it.
	 * @param job
	 * @return
	 * @throws Exception
	 */
	public OARMLoadAndRunJob createOARMLoadAndRunJob(OARMLoadAndRunJob job)
			throws Exception {

		// The session set is persisted first because its global id must be stored in the job's
		// "sessionset" property before the task is created with those properties.
		VRASessionSet sessionSet = createVRASessionSet(job, job
				.getDataFilters());
		job.setPropertyValue("data_filter",
				"sessionset", sessionSet.getGlobalId());

		// The job is then re-read by task id so the caller gets the persisted form with its
		// execution record, not the object that was passed in.
		TaskExecutionRecord taskExecRec = createTaskExecutionRecord(job);

		if (sessionSet != null && taskExecRec != null) {

			job = (OARMLoadAndRunJob) ScheduleDataHelper.getInstance()
					.getOARMJobDetailRecord(taskExecRec.getTaskId());

			return job;
		} else {
			throw new Exception(
					"Exception while creating TaskExecutionRecord or VRASessionSet");
		}

	}

	/**
	 * This method creates VRASessionSet, TaskExecRecord and saves the job. After successful
	 * persistance of job it returns the persisted OARMLoadJob that has job instance Id to it.
	 * @param job
	 * @return
	 * @throws Exception
	 */
	public OARMLoadJob createOARMLoadJob(OARMLoadJob job) throws Exception {
		// The order is the same as for load-and-run jobs: persist the session set, store its
		// global id, then create the task.
		VRASessionSet sessionSet = createVRASessionSet(job, job
				.getDataFilters());
		job.setPropertyValue("data_filter",
				"sessionset", sessionSet.getGlobalId());
		TaskExecutionRecord taskExecRec = createTaskExecutionRecord(job);

		if (sessionSet != null && taskExecRec != null) {

			// The cast holds only if the stored task type maps to "load" in
			// loadOARMJobDetailRecord.
			job = (OARMLoadJob) ScheduleDataHelper.getInstance()
					.getOARMJobDetailRecord(taskExecRec.getTaskId());

			return job;
		} else {
			throw new Exception(
					"Exception while creating TaskExecutionRecord or VRASessionSet");
		}

	}

	/**
	 * This method creates VRASessionSet, TaskExecRecord and saves the job. After successful
	 * persistance of job it returns the persisted OARMRunJob that has job instance Id to it.
	 * @param job
	 * @return
	 * @throws Exception
	 */
	public OARMRunJob createOARMRunJob(OARMRunJob job) throws Exception {
		// The order is the same as for load-and-run jobs: persist the session set, store its
		// global id, then create the task.
		VRASessionSet sessionSet = createVRASessionSet(job, job
				.getDataFilters());
		job.setPropertyValue("data_filter",
				"sessionset", sessionSet.getGlobalId());
		TaskExecutionRecord taskExecRec = createTaskExecutionRecord(job);
		if (sessionSet != null && taskExecRec != null) {

			job = (OARMRunJob) ScheduleDataHelper.getInstance()
					.getOARMJobDetailRecord(taskExecRec.getTaskId());

			return job;

		} else {
			throw new Exception(
					"Exception while creating TaskExecutionRecord or VRASessionSet");
		}

	}

	/**
	 * This method creates TaskExecRecord and saves the job. After successful
	 * persistance of job it returns the persisted OARMMonitorDataRollupJob that has job instance Id to it.
	 * @param job
	 * @return
	 * @throws Exception
	 */
	public OARMMonitorDataRollupJob createOARMMonitorDataRollupJob(
			OARMMonitorDataRollupJob job) throws Exception {

		// Rollup jobs have no data filters, so no session set is created before the task.
		TaskExecutionRecord taskExecRec = createTaskExecutionRecord(job);

		if (taskExecRec != null) {

			job = (OARMMonitorDataRollupJob) ScheduleDataHelper.getInstance()
					.getOARMJobDetailRecord(taskExecRec.getTaskId());

			return job;

		} else {
			throw new Exception("Exception while creating TaskExecutionRecord");
		}

	}

	/**
	 * This method validates the job and schedule details
	 * @param job
	 * @return
	 * @throws AlvotoDBException
	 * @throws ValidationException
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws ClassNotFoundException
	 */
	public List validateOARMJobDetailRecord(OARMJobDetailRecord job)
			throws AlvotoDBException, ValidationException,
			InstantiationException, IllegalAccessException,
			ClassNotFoundException {

		List msgList = new ArrayList();

		// General checks run first, then checks for the job kind, then schedule checks; all
		// messages gather in one list rather than stopping at the first.
		doGeneralValidation(job, msgList);

		// OARMLoadAndRunJob is tested before the single-kind types so that it gets the combined
		// load, run and filter checks.
		if (job instanceof OARMLoadAndRunJob) {
			this.validateOARMLoadAndRunJob(job, msgList);
		} else if (job instanceof OARMLoadJob) {
			this.validateOARMLoadJob(job, msgList);
		} else if (job instanceof OARMRunJob) {
			this.validateOARMRunJob(job, msgList);
		} else if (job instanceof OARMMonitorDataRollupJob) {
			this.validateOARMMonitorDataRollupJob(job, msgList);
		}

		doScheduleValidation(job.getSchedule(), msgList);

		return msgList;
	}

	/**
	 * This method validates the job and schedule details for OARMLoadAndRunJob 
	 * @param job
	 * @param msgList
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws ClassNotFoundException
	 */
	public void validateOARMLoadAndRunJob(OARMJobDetailRecord job, List msgList)
			throws InstantiationException, IllegalAccessException,
			ClassNotFoundException {

		OARMLoadAndRunJob loadAndRunJob = (OARMLoadAndRunJob) job;

		doLoadValidation(loadAndRunJob, msgList);
		doRunValidation(job, msgList);
		doDataFilterValidation(loadAndRunJob, msgList);

	}

	/**
	 * This method validates the job and schedule details for OARMLoadJob 
	 * @param job
	 * @param msgList
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws ClassNotFoundException
	 */
	public void validateOARMLoadJob(OARMJobDetailRecord job, List msgList)
			throws InstantiationException, IllegalAccessException,
			ClassNotFoundException {

		OARMLoadJob loadJob = (OARMLoadJob) job;

		doLoadValidation(loadJob, msgList);
		doDataFilterValidation(loadJob, msgList);

	}

	/**
	 * This method validates the job and schedule details for OARMRunJob 
	 * @param job
	 * @param msgList
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws ClassNotFoundException
	 */
	public void validateOARMRunJob(OARMJobDetailRecord job, List msgList)
			throws InstantiationException, IllegalAccessException,
			ClassNotFoundException {

		OARMRunJob runJob = (OARMRunJob) job;
		doRunValidation(job, msgList);
		doDataFilterValidation(runJob, msgList);
	}

	/**
	 * This method validates the job and schedule details for OARMMonitorDataRollupJob 
	 * @param job
	 * @param msgList
	 */
	public void validateOARMMonitorDataRollupJob(OARMJobDetailRecord job,
			List msgList) {

		OARMMonitorDataRollupJob monitorDataRollUpJob = (OARMMonitorDataRollupJob) job;
		doMonitorDataRollUpValidation(monitorDataRollUpJob, msgList);
	}

	private void doGeneralValidation(final OARMJobDetailRecord job,
			final List msgList) throws AlvotoDBException, ValidationException {
		if (UserDefEnum.getElement(
				"schedule.subtask.type.enum",
				job.getJobType()) == null)
			msgList.add(OARMMessageFactory.getMessage(
					OARMConstants.Message.TASK_NAME_IS_DUPLICATE,
					new String[] { String.valueOf(job.getJobType()) }));

		String jobName = job.getJobName();

		if (StringUtil.isEmpty(jobName))
			msgList.add(OARMMessageFactory
					.getMessage(OARMConstants.Message.TASK_NAME_CANNOT_BE_NULL));

		// Checks existence of other task with same name
		this.isJobNamePresent(jobName, msgList);

		if (UserDefEnum.getElement(
				"schedule.subtask.status.enum",
				job.getGeneralJob().getStatus()) == null)
			msgList.add(OARMMessageFactory.getMessage(
					OARMConstants.Message.TASK_STATUS_NOT_FOUND,
					new String[] { String.valueOf(job.getGeneralJob()
							.getStatus()) }));

	}

	/**
	 * A one-time schedule and a recurring schedule both need a start date and start time; a
	 * recurring one also needs a known recurrence interval, and any other schedule type adds an
	 * error.
	 */
	private void doScheduleValidation(final OARMSchedule schedule, List msgList) {

		if (UserDefEnum.getElement("oaam.schedule.priority.enum",
				schedule.getPriority()) == null)
			msgList.add(OARMMessageFactory.getMessage(
					OARMConstants.Message.TASK_PRIORITY_NOT_FOUND,
					new String[] { String.valueOf(schedule.getPriority()) }));

		int scheduleType = schedule.getScheduleType();

		if (scheduleType == UserDefEnum.getElementValue(
				"schedule.taskgroup.scheduletype.enum",
				"onetime")) {
			if (schedule.getStartDate() == null)
				msgList
						.add(
								OARMMessageFactory
										.getMessage(OARMConstants.Message.SCHEDULE_START_DATE_REQUIRED));
			if (schedule.getStartTime() == null)
				msgList
						.add(
								OARMMessageFactory
										.getMessage(OARMConstants.Message.SCHEDULE_START_TIME_REQUIRED));

		} else if (scheduleType == UserDefEnum.getElementValue(
				"schedule.taskgroup.scheduletype.enum",
				"recurring")) {
			if (schedule.getStartDate() == null)
				msgList
						.add(
								OARMMessageFactory
										.getMessage(OARMConstants.Message.SCHEDULE_START_DATE_REQUIRED));
			if (schedule.getStartTime() == null)
				msgList
						.add(
								OARMMessageFactory
										.getMessage(OARMConstants.Message.SCHEDULE_START_TIME_REQUIRED));

			if (UserDefEnum.getElement(
					"schedule.taskgroup.recurrtype.enum", schedule
							.getRecurrenceInterval()) == null)
				msgList.add(OARMMessageFactory.getMessage(
						OARMConstants.Message.RECUR_TYPE_NOT_FOUND,
						new String[] { String.valueOf(schedule
								.getRecurrenceInterval()) }));

		} else {
			msgList.add(OARMMessageFactory.getMessage(
					OARMConstants.Message.SCHEDULE_TYPE_NOT_VALID,
					new String[] { String.valueOf(scheduleType) }));
		}

		if (schedule.isCancelExecution()) {
			// the cancel duration is not checked here
		}
	}

	private void doLoadValidation(final OARMLoadJob loadJob, List msgList) {

		OARMLoadDetails loadDetails = loadJob.getLoadDetails();
		int loaderType = loadDetails.getLoaderType();

		// Only custom loaders are checked by validateLoadType, and any exception from it becomes a
		// CUSTOM_LOADER_INVALID message naming the loader.
		if (loaderType == UserDefEnum.getElementValue(
				"oaam.offline.loadertype.enum",
				"custom")) {
			try {
				loadDetails.validateLoadType();
			} catch (Exception e) {
				msgList.add(OARMMessageFactory
						.getMessage(OARMConstants.Message.CUSTOM_LOADER_INVALID,
								new String[] { loadDetails.getCustomLoader() }));
			}
		} else if (loaderType == UserDefEnum.getElementValue(
				"oaam.offline.loadertype.enum", "ootb")) {
			// For the built-in loader these getters are only called and their results ignored.
			loadJob.getDatabaseConnectionCategory();
			loadJob.getDataMappingCategory();
			loadJob.getMiscellaneousCategory();

		}

	}

	private void doRunValidation(final OARMJobDetailRecord job, List msgList) {

		OARMRunJob runJob = null;
		OARMLoadAndRunJob loadAndRunJob = null;
		OARMRunDetails runDetails = null;

		// Run details are taken from whichever of the two run-capable job kinds was passed.
		if (job instanceof OARMRunJob) {
			runJob = (OARMRunJob) job;
			runDetails = runJob.getRunDetails();

		} else if (job instanceof OARMLoadAndRunJob) {
			loadAndRunJob = (OARMLoadAndRunJob) job;
			runDetails = loadAndRunJob.getRunDetails();
		}

		// Any exception from validateRunType becomes a CUSTOM_RUN_INVALID message instead of being
		// thrown.
		try {
			runDetails.validateRunType();
		} catch (Exception e) {
			msgList.add(OARMMessageFactory
					.getMessage(OARMConstants.Message.CUSTOM_RUN_INVALID,
							new String[] { runDetails.getCustomRun() }));

		}

	}

	private void doMonitorDataRollUpValidation(
			final OARMMonitorDataRollupJob monitorDataRollUpJob, List msgList) {

		OARMRollupDetails rollUpDetails = monitorDataRollUpJob
				.getRollupDetails();

		// The cutoff bounds come from the "minValue" and "maxValue" properties of the "cutoff"
		// element, and both ends are inclusive: with bounds 1 and 24, cutoffs 1 and 24 pass while
		// 0 and 25 fail.
		Integer cutoffMinValue = Integer
				.valueOf(UserDefEnum
						.getPropertyByElementId(
								OARMEnumConstants.SCHEDULER_TASKPROPERTIES_NAME_ENUM
										.getEnumId(), "cutoff",
								"minValue"));

		Integer cutoffMaxValue = Integer
				.valueOf(UserDefEnum
						.getPropertyByElementId(
								OARMEnumConstants.SCHEDULER_TASKPROPERTIES_NAME_ENUM
										.getEnumId(), "cutoff",
								"maxValue"));

		// do rollupDetails validation
		if (rollUpDetails.getCutoffTime() < cutoffMinValue
				.intValue()
				|| rollUpDetails.getCutoffTime() > cutoffMaxValue.intValue())
			msgList.add(OARMMessageFactory.getMessage(
					OARMConstants.Message.CUTOFF_TIME_INVALID,
					new String[] { String.valueOf(rollUpDetails
							.getCutoffTime()) }));

		if (UserDefEnum.getElement("monitor.rollup.type.enum",
				rollUpDetails.getRollupUnit()) == null)
			msgList.add(OARMMessageFactory.getMessage(
					OARMConstants.Message.ROLLUP_UNIT_INVALID,
					new String[] { String.valueOf(rollUpDetails
							.getRollupUnit()) }));

	}
	
	private void doDataFilterValidation(final OARMLoadJob loadJob, List msgList){
		
		OARMDataFilters dataFilters = loadJob.getDataFilters();
		doDataFilterValidation(dataFilters,msgList);
	}
	
	private void doDataFilterValidation(final OARMRunJob runJob, List msgList){
		
		OARMDataFilters dataFilters = runJob.getDataFilters();
		doDataFilterValidation(dataFilters,msgList);
	}

	private void doDataFilterValidation(final OARMLoadAndRunJob loadAndRunJob,
			List msgList) {

		OARMDataFilters dataFilters = loadAndRunJob.getDataFilters();
		doDataFilterValidation(dataFilters,msgList);

	}
	/**
	 * For the auto_increment filter type only a from date is needed and any to date is cleared, so
	 * this check also changes the filters. For the date_range type both dates are required, and a
	 * from date later than the to date is an error, though equal dates pass.
	 */
	private void doDataFilterValidation(final OARMDataFilters dataFilters,
			List msgList) {

		int filterType = dataFilters.getFilterType();

		if (filterType == UserDefEnum.getElementValue(
				"alvoto.ra.sessionset.type.enum",
				"auto_increment")) {

			if (dataFilters.getFromDate() == null)
				msgList
						.add(
								OARMMessageFactory
										.getMessage(OARMConstants.Message.DATA_FILTER_FROM_DATE_REQUIRED));
			if (dataFilters.getToDate() != null)
				dataFilters.setToDate(null);
		} else if (filterType == UserDefEnum.getElementValue(
				"alvoto.ra.sessionset.type.enum", "date_range")) {

			if (dataFilters.getFromDate() == null)
				msgList
						.add(
								OARMMessageFactory
										.getMessage(OARMConstants.Message.DATA_FILTER_FROM_DATE_REQUIRED));
			if (dataFilters.getToDate() == null)
				msgList
						.add(
								OARMMessageFactory
										.getMessage(OARMConstants.Message.DATA_FILTER_TO_DATE_REQUIRED));
			// check validaty of fromDate and toDate
			if (dataFilters.getFromDate() != null
					&& dataFilters.getToDate() != null) {
				if (dataFilters.getFromDate().after(dataFilters.getToDate())) {
					msgList
							.add(
									OARMMessageFactory
											.getMessage(OARMConstants.Message.DATA_FILTER_FROM_TO_INVALID));
				}
			}

		}

	}

	/**
	 * A name counts as taken only when it matches a task whose status is not "deleted", so the
	 * names of deleted tasks can be used again.
	 */
	private void isJobNamePresent(String jobName, List msgList)
			throws AlvotoDBException {
		// Task_Name uniqueness check
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		String queryStr = "select task from VSchedulerTask task";

		dbQuery.setQueryString(queryStr);
		dbQuery.addCompare("task.taskName", 1, jobName);
		dbQuery.addCompare("task.status", 2,Integer.valueOf(UserDefEnum.getElementValue("schedule.subtask.status.enum", "deleted")));
		List retList = databaseMgr.executeDBQuery(dbQuery);

		// The message is added only when at least one matching task exists.
		if (!retList.isEmpty())
			msgList.add(OARMMessageFactory.getMessage(
					OARMConstants.Message.TASK_NAME_IS_DUPLICATE,
					new String[] { jobName }));

	}

	/**
	 * Helper method to create the object of VRASessionSet.
	 *
	 * @param job Job details.
	 * @param dataFilters Data filters object.
	 * @return the VRASessionSet instance got persisted or null.
	 * @throws AlvotoDBException
	 */
	public VRASessionSet createVRASessionSet(OARMJobDetailRecord job, OARMDataFilters dataFilters) throws AlvotoDBException {
		// The session set takes its time range and type from the data filters and its name from
		// the job.
		VRASessionSet sessionSet = new VRASessionSet();
		sessionSet.setBeginTime(dataFilters.getFromDate());
		sessionSet.setEndTime(dataFilters.getToDate());
		sessionSet.setName(job.getJobName());
		sessionSet.setSetType(dataFilters.getFilterType());
		sessionSet = vraDataAccess.createVRASessionSet(sessionSet);
		return sessionSet;
	}

	/**
	 * Helper method to create the object of TaskExecRecord.
	 *
	 * @param job job details.
	 * @return the TaskExecutionRecord got persisted or null.
	 * @throws Exception on any error
	 */
	public TaskExecutionRecord createTaskExecutionRecord(OARMJobDetailRecord job)  throws Exception{
		// Fill up the group details
		VSchedulerTaskGroup taskGrp = new VSchedulerTaskGroup();
		taskGrp.setGroupName(job.getJobName());
		taskGrp.setEndTime(job.getSchedule().getEndDatePlusTime());
		taskGrp.setPriority(job.getSchedule().getPriority());
		taskGrp.setRecurrenceFrequency(job.getSchedule()
				.getRecurrenceFrequency());
		taskGrp.setRecurrenceType(job.getSchedule().getRecurrenceInterval());
		taskGrp.setScheduleType(job.getSchedule().getScheduleType());
		taskGrp.setStartTime(job.getSchedule().getStartDatePlusTime());

		// Fill up the task details
		VSchedulerTask task = new VSchedulerTask();
		task.setDescription(job.getGeneralJob().getDescription());
		task.setStatus(job.getGeneralJob().getStatus());
		task.setTaskName(job.getJobName());
		task.setTaskType(job.getJobType());
		// When the task is created, its maximum run time is the cancel duration converted to
		// seconds.
		task.setMaxExecutionTimeSeconds(job.getSchedule()
				.getCancelDurationInSeconds());

		// Use SchedulerUtil helper method to create TaskExecutionRecord
		TaskExecutionRecord record = SchedulerUtil.getInstance().create(
				taskGrp, task, job.getProperties());
		return record;
	}

	/**
	 * This method queries the DB on basis of the taskId and returns List of VSchedulerTaskExecRecord.
	 * @param taskId
	 * @return
	 * @throws AlvotoDBException,Exception
	 */
	public List getTaskExecRecords(final Long taskId) throws AlvotoDBException ,Exception{

		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		String queryString = "select taskExecRec from VSchedulerTaskExecRecord taskExecRec";

		dbQuery.setQueryString(queryString);
		dbQuery.addCompare("taskExecRec.taskId", 1, taskId);
		// The newest execution records by start time come first.
		dbQuery.addOrderByDesc("taskExecRec.startTime");
		List retList = dataAccessMgr.executeDBQuery(dbQuery);

		return retList;
	}

	/**
	 * Method to update task details.
	 *
	 * @param job
	 *           the job details.
	 * @return the updated VSchedulerTask entity.
	 * @throws AlvotoDBException
	 *            if task entity update failed.
	 *            @throws Exception
	 */
	public VSchedulerTask updateVSchedulerTask(OARMJobDetailRecord job) throws AlvotoDBException,
			Exception {

		SchedulerUtil inst = SchedulerUtil.getInstance();
		VSchedulerTask vTask = inst.getVSchedulerTask(job.getJobId()
				.longValue());
		// The update copies the create time, description, cancel duration, and status onto the
		// stored task, then saves the task before replacing its properties.
		vTask.setCreateTime(job.getCreateDate());
		vTask.setDescription(job.getGeneralJob().getDescription());
		// As at creation, the cancel duration is stored converted to seconds.
		vTask.setMaxExecutionTimeSeconds(job.getSchedule().getCancelDurationInSeconds());
		vTask.setStatus(job.getJobStatus());
		vTask = inst.save(vTask);

		// Save the task properties.
		inst.setScheduleTaskProperties(vTask, job.getProperties());

		return vTask;
	}
	/**
	 * Method to update VSchedulerTaskGroup details.
	 *
	 * @param job
	 *            the job details.
	 * @return the updated VSchedulerTaskGroup entity.
	 * @throws AlvotoDBException
	 *             if task group entity update failed.
	 */
	public VSchedulerTaskGroup updateVSchedulerTaskGroup(OARMJobDetailRecord job) throws AlvotoDBException {

		SchedulerUtil inst = SchedulerUtil.getInstance();
		VSchedulerTask vTask = inst.getVSchedulerTask(job.getJobId().longValue());
		// The group is found through the stored task's group id, so the job id must name an
		// existing task.
		VSchedulerTaskGroup vTaskGrp = inst.getVSchedulerTaskGroup(vTask.getGroupId());

		vTaskGrp.setEndTime(job.getSchedule().getEndDatePlusTime());
		vTaskGrp.setPriority(job.getSchedule().getPriority());
		vTaskGrp.setRecurrenceFrequency(job.getSchedule().getRecurrenceFrequency());
		vTaskGrp.setRecurrenceType(job.getSchedule().getRecurrenceInterval());
		vTaskGrp.setScheduleType(job.getSchedule().getScheduleType());
		vTaskGrp.setStartTime(job.getSchedule().getStartDatePlusTime());
		vTaskGrp = inst.save(vTaskGrp);
		return vTaskGrp;
	}
	/**
	 * Method to create a scheduled VSchedulerTaskExecRecord for the given
	 * VSchedulerTask, starting at the start time of the VSchedulerTaskGroup.
	 *
	 * @param vTask
	 *            the VSchedulerTask details.
	 * @param vTaskgrp
	 *            the VSchedulerTaskGroup details.
	 * @return the created VSchedulerTaskExecRecord entity.
	 * @throws AlvotoDBException
	 *             if task execution record creation failed.
	 */

	public VSchedulerTaskExecRecord updateVSchedulerTaskExecRecord(VSchedulerTask vTask, VSchedulerTaskGroup vTaskgrp) throws AlvotoDBException {
		// This does not update an existing record; it creates a new one in the scheduled state,
		// starting at the group's start time.
		VSchedulerTaskExecRecord vTaskexecRec = SchedulerUtil.getInstance().createTaskExecRecord(vTask.getTaskId(),
																										   ExecutionStatusEnum.getScheduledState(),
																										   vTaskgrp.getStartTime());
		return vTaskexecRec;

	}


	
	public List validateSchedule(OARMSchedule schedule)
	{
		List msgList = new ArrayList();

		// A null schedule yields a single SCHEDULE_IS_NULL message instead of an exception.
		if(schedule == null)
			msgList.add(OARMMessageFactory.getMessage(OARMConstants.Message.SCHEDULE_IS_NULL));
		else
			this.doScheduleValidation(schedule, msgList);
		
		return msgList;
	}
	
	
	public List validateJob(OARMJobDetailRecord job)
	{
		List msgList = new ArrayList();
		
		// Only the job's status is checked here, against "schedule.subtask.status.enum".
		if(UserDefEnum.getElement("schedule.subtask.status.enum", job.getGeneralJob().getStatus()) == null)
			msgList.add(OARMMessageFactory.getMessage(OARMConstants.Message.JOB_IS_NULL));
		
		
		return msgList;
	}

}
