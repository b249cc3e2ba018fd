/*
 * Persists and reads the scheduler's task groups, tasks, task properties, execution records and
 * execution logs through one lazily created shared instance that holds a system data-access object
 * and a database manager. The simple save and read methods hand off to the data-access object, and
 * the two-way saves choose create or update by whether the id is null. Every query that returns
 * TaskExecutionRecord rows starts from one base query joining group, task and execution record.
 * Task properties are converted between stored name/value rows and TaskConfigProperty objects
 * through a user-defined enum chosen by the task type. Progress is stored as named log entries per
 * execution record, written create-or-update and read back into ProgressData.
 */
package com.alvoto.common.scheduler;

import com.alvoto.common.dataaccess.DataAccessMgr;
import com.alvoto.common.db.AlvotoDBMgr;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.locking.LockUtil;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;
import com.alvoto.vcrypt.bean.VSchedulerTask;
import com.alvoto.vcrypt.bean.VSchedulerTaskExecLog;
import com.alvoto.vcrypt.bean.VSchedulerTaskExecRecord;
import com.alvoto.vcrypt.bean.VSchedulerTaskGroup;
import com.alvoto.vcrypt.bean.VSchedulerTaskProperty;
import com.alvoto.vcrypt.dataaccess.impl.VCryptSystemDataAccessImpl;
import com.alvoto.vcrypt.dataaccess.intf.VCryptSystemDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgrInitializer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SchedulerUtil {

    static final Logger LOGGER = Logger.getLogger(SchedulerUtil.class);

    /**
     * Shared instance, created on the first call to getInstance and reused after that.
     */
    static SchedulerUtil INSTANCE;

    /**
     * Performs the single-entity creates, updates and reads by id; it is built on databaseMgr, so
     * both refer to the same database.
     */
    VCryptSystemDataAccess systemDataAccess;
    /**
     * Used directly for sessions in create and for every ad-hoc query built in this class.
     */
    AlvotoDBMgr databaseMgr;

    /**
     * Singleton static getter. Constructs a new SchedulerUtil and returns it if this SchedulerUtil has
     * not yet been constructed.
     *
     * @return factory for SchedulerUtil, never null.
     */
    public static SchedulerUtil getInstance() {
        // Lazy creation: the constructor, and so initialize, runs only on the first call, and
        // later calls return the same object.
        if (INSTANCE == null) {
            INSTANCE = new SchedulerUtil();
        }
        return INSTANCE;
    }

    /**
     * Constructs the SchedulerUtil. Sets up the systemDataAccess and other services as necessary.
     */
    protected SchedulerUtil() {
        // Because initialize runs from the constructor, an override in a subclass runs before that
        // subclass's own field initializers.
        initialize();
    }

    /**
     * Sets up the systemDataAccess and other properties as necessary. Subclasses can override to
     * provide different storage for the system information.
     */
    protected void initialize() {
        try {
            // The database manager must be taken from the data manager before the system
            // data-access object can be built on it.
            DataAccessMgr dataAccessMgr = new VCryptDataAccessMgrInitializer().getDataManager();
            databaseMgr = dataAccessMgr.getDatabaseMgr();
            systemDataAccess = new VCryptSystemDataAccessImpl(databaseMgr);
        } catch (Exception e) {
            // Exceptions are logged and not rethrown, so construction still completes and
            // getInstance still returns an instance, with the fields left unassigned.
            LOGGER.error(e);
        }
    }

    public VSchedulerTaskGroup getVSchedulerTaskGroup(Long groupId) throws AlvotoDBException {
        return systemDataAccess.getVSchedulerTaskGroup(groupId);
    }

    public VSchedulerTask getVSchedulerTask(Long taskId) throws AlvotoDBException {
        return systemDataAccess.getVSchedulerTask(taskId);
    }

    public VSchedulerTaskGroup save(VSchedulerTaskGroup schedule) throws AlvotoDBException {
        // A null group id marks a group that has not been stored yet, so it is inserted; otherwise
        // the existing row is updated.
        if (schedule.getGroupId() == null) {
            return systemDataAccess.createVSchedulerTaskGroup(schedule);
        } else {
            return systemDataAccess.setVSchedulerTaskGroup(schedule);
        }
    }

    /**
     * Always an update; new execution records are made through createTaskExecRecord instead.
     */
    public VSchedulerTaskExecRecord save(VSchedulerTaskExecRecord jobInstance) throws AlvotoDBException {
        return systemDataAccess.setVSchedulerTaskExecRecord(jobInstance);
    }

    public TaskExecutionRecord create(VSchedulerTaskGroup schedule, VSchedulerTask task, List<TaskConfigProperty> properties) throws Exception {
        if (LOGGER.isDebugEnabled()) LOGGER.debug("creating task " + task.getTaskName());

        try {
            // The group, task, properties and first execution record are all written between
            // beginSession and the endSession in the finally block.
            databaseMgr.beginSession();
            // The first run is due at the group's start time, so the next execution time is copied
            // from it before the group is inserted.
            schedule.setNextExecTime(schedule.getStartTime());
            schedule = systemDataAccess.createVSchedulerTaskGroup(schedule);
            if (LOGGER.isDebugEnabled()) LOGGER.debug("saved schedule, id=" + schedule.getGroupId());

            // The group must be inserted first because the task row carries the group id that the
            // insert assigns.
            task.setGroupId(schedule.getGroupId());
            task = systemDataAccess.createVSchedulerTask(task);
            if (LOGGER.isDebugEnabled()) LOGGER.debug("saved job, id=" + task.getTaskId());

            // Properties are written after the task insert because each property row stores the
            // new task id.
            createScheduleTaskProperties(task, properties);

            // Writes the group again, after the task and its properties exist, using the instance
            // returned by the insert.
            systemDataAccess.setVSchedulerTaskGroup(schedule);

            // The first execution record is created in the scheduled state, with its start time
            // equal to the group's start time.
            final VSchedulerTaskExecRecord jobInstance = createTaskExecRecord(task.getTaskId(),
                    ExecutionStatusEnum.getScheduledState(), schedule.getStartTime());

            if (LOGGER.isDebugEnabled()) LOGGER.debug("finished create");
            // Re-reads through the joined query so that the caller gets group, task and execution
            // record together as one TaskExecutionRecord.
            return getTaskExecutionRecord(jobInstance.getTaskExecRecordId());
        } finally {
            // Runs on success and on any exception, so the session opened above is always ended.
            databaseMgr.endSession();
        }
    }

    /**
     * Gets the full TaskExecutionRecord for the specified taskExecRecordId.
     *
     * @param jobInstanceId taskExecRecordId to find
     * @return the TaskExecutionRecord, or null if not found.
     * @throws Exception a database error occurs
     */
    public TaskExecutionRecord getTaskExecutionRecord(Number jobInstanceId) throws Exception {
        // Builds on the joined group/task/record query and narrows it to one execution record id.
        AlvotoDBQuery query = baseTaskExecutionRecordQuery();

        query.addCompare("jobInstance.taskExecRecordId", 1,
                jobInstanceId);

        List<TaskExecutionRecord> result = databaseMgr.executeDBQuery(query);

        // The id identifies a single record, so only the first row is used; no rows gives null.
        return result.isEmpty() ? null : result.get(0);
    }
    /**
     * Obtains the list of enabled tasks which are in pre-run states.
     *
     * @return list of jobs in a pre-run state, sorted by scheduled start time then priority.
     */
    public List<TaskExecutionRecord> getJobQueue() {
        AlvotoDBQuery query = baseTaskExecutionRecordQuery();
        // Only tasks whose status equals the "enabled" element value of the subtask status enum
        // are kept.
        query.addCompare("task.status", 1, new Integer(UserDefEnum.getElementValue("schedule.subtask.status.enum", "enabled")));
        // Keeps records whose status is in the list of queue states from ExecutionStatusEnum.
        query.addInList("jobInstance.status", 11,
                ExecutionStatusEnum.getQueueStates());
        // Orders by start time first and uses priority only to break ties between records that
        // start at the same time.
        query.addOrderByAsc("jobInstance.startTime");
        query.addOrderByAsc("schedule.priority");
        try {
            return databaseMgr.executeDBQuery(query);
        } catch (AlvotoDBException e) {
            LOGGER.error(e, e);
            return Collections.emptyList();
        }
    }

    /**
     * Obtains the list of tasks which are ready to be run (scheduled tasks only).
     *
     * @return list of jobs in a scheduled state, sorted by priority, then by start time.
     */
    public List<TaskExecutionRecord> findReadyTasks(Date date) {
        AlvotoDBQuery query = baseTaskExecutionRecordQuery();
        // Compares each record's start time with the given date, and the next condition keeps only
        // records in the scheduled state.
        query.addCompare("jobInstance.startTime", 8, date);
        query.addCompare("jobInstance.status", 1,
                new Integer(ExecutionStatusEnum.getScheduledState()));
        // Unlike getJobQueue, priority is the primary order here and start time only breaks ties.
        query.addOrderByAsc("schedule.priority");
        query.addOrderByAsc("jobInstance.startTime");
        try {
            return databaseMgr.executeDBQuery(query);
        } catch (AlvotoDBException e) {
            LOGGER.error(e, e);
            return Collections.emptyList();
        }
    }

    public List<TaskExecutionRecord> findActiveTasksWithExpiredLeases() {
        List<TaskExecutionRecord> allRunningTasks = findActiveTasks();
        // Sized for the worst case, where every active record turns out to have a free lock.
        List<TaskExecutionRecord> withExpiredLeases = new ArrayList<TaskExecutionRecord>(allRunningTasks.size());

        Iterator<TaskExecutionRecord> iter = allRunningTasks.iterator();
        while (iter.hasNext()) {
            TaskExecutionRecord each = iter.next();
            // The lock name is built from the task, so all execution records of one task share the
            // same lock.
            String lockName = ExecutableTaskGroup.buildLockName(each.getTask());
            try {
                // An active record whose task lock is available is treated as having an expired
                // lease, since no holder currently owns its lock.
                if (LockUtil.getInstance().isLockAvailable(lockName)) {
                    withExpiredLeases.add(each);
                }
            } catch (AlvotoDBException e) {
                // A failed lock check is logged and the record is left out of the result, so
                // errors never mark a record as expired.
                LOGGER.error("Error checking for availability of lock: " + lockName);
            }
        }
        return withExpiredLeases;
    }


    /**
     * Obtains a list of task instances for all running tasks in the system.
     *
     * @return a list of TaskExecutionRecords ordered by priority then execution time
     */
    public List<TaskExecutionRecord> findActiveTasks() {
        // Starts as the immutable empty list, which is returned unchanged if building or running
        // the query throws.
        List<TaskExecutionRecord> results = Collections.emptyList();
        try {
            AlvotoDBQuery query = baseTaskExecutionRecordQuery();
            query.addInList("jobInstance.status", 11,
                    ExecutionStatusEnum.getActiveStates());
            query.addOrderByAsc("schedule.priority");
            query.addOrderByAsc("jobInstance.startTime");

            results = databaseMgr.executeDBQuery(query);
        } catch (Exception ex) {
            LOGGER.error("Exception finding running tasks.", ex);
        }
        return results;
    }

    /**
     * Creates a query to find TaskExecutionRecord instances.
     *
     * @return a new query
     */
    AlvotoDBQuery baseTaskExecutionRecordQuery() {
        AlvotoDBQuery query = new AlvotoDBQuery();
        // Each result row is built with TaskExecutionRecord's three-argument constructor from the
        // joined schedule, task and execution record aliases.
        query.setQueryString("select new " + TaskExecutionRecord.class.getName() + "(schedule, task, jobInstance) " +
                "from VSchedulerTaskGroup schedule, VSchedulerTask task, VSchedulerTaskExecRecord jobInstance");

        // Joins each task to its group by group id.
        query.addCompareAttributes("schedule.groupId", 1,
                "task.groupId");

        // Joins each execution record to its task by task id; callers then add their own filters
        // and ordering on the aliases schedule, task and jobInstance.
        query.addCompareAttributes("task.taskId", 1,
                "jobInstance.taskId");
        return query;
    }

    public VSchedulerTask save(VSchedulerTask task) throws AlvotoDBException {
        // Same rule as the group save: a null task id means insert, anything else means update.
        if (task.getTaskId() == null) {
            return systemDataAccess.createVSchedulerTask(task);
        } else {
            return systemDataAccess.setVSchedulerTask(task);
        }
    }

    public List<VSchedulerTaskProperty> getScheduleTaskProperties(Long taskId) throws AlvotoDBException {
        // Loads the task by id first, then queries its property rows through the overload below.
        return getScheduleTaskProperties(systemDataAccess.getVSchedulerTask(taskId));
    }
    public List<VSchedulerTaskProperty> getScheduleTaskProperties(VSchedulerTask task) throws AlvotoDBException {
        AlvotoDBQuery query = new AlvotoDBQuery();
        query.setQueryString("select prop from VSchedulerTaskProperty prop");
        // Selects every stored property row whose task id is compared with the given task's id;
        // rows come back without any set ordering.
        query.addCompare("prop.taskId", 1, task.getTaskId());
        return databaseMgr.executeDBQuery(query);
    }

    public Map<String, TaskConfigCategory> getTaskConfigCategories(Long taskId) throws Exception {
        // Converts the task's stored properties to TaskConfigProperty objects, then groups them by
        // category.
        return buildTaskConfigCategoryMap(getTaskConfigProperties(taskId).values());
    }

    public Map<String, TaskConfigCategory> getTaskConfigCategories(VSchedulerTask task) throws Exception {
        return buildTaskConfigCategoryMap(getTaskConfigProperties(task).values());
    }

    public Map<String, TaskConfigCategory> buildTaskConfigCategoryMap(Collection<TaskConfigProperty> properties) throws Exception {
        // A LinkedHashMap keeps the categories in insertion order: enum categories first in enum
        // order, then any extra ones in the order their properties are met.
        Map<String, TaskConfigCategory> result = new LinkedHashMap<String, TaskConfigCategory>();

        UserDefEnum categoryEnum = UserDefEnum.getEnum("oaam.schedule.jobproperty.category.enum");
        // Every element of the category enum is seeded as an empty category keyed by element name,
        // so known categories appear in a fixed order.
        int values[] = categoryEnum.getAllElementValues();
        for (int i = 0; i < values.length; i++) {
            UserDefEnumElement eachElement = categoryEnum.getElement(values[i]);
            result.put(eachElement.getName(), TaskConfigCategory.create(eachElement));
            if (LOGGER.isDebugEnabled()) LOGGER.debug("Adding category " + eachElement.getName() + " from enum.");
        }

        Iterator<TaskConfigProperty> iter = properties.iterator();
        while (iter.hasNext()) {
            TaskConfigProperty eachProperty = iter.next();
            // A property is placed under the category keyed by its category id; a category id that
            // is not in the enum gets a new category created on the spot.
            TaskConfigCategory eachCategory = result.get(eachProperty.getCategoryId());
            if (eachCategory == null) {
                eachCategory = new TaskConfigCategory(eachProperty.getCategoryId());
                result.put(eachCategory.getName(), eachCategory);
                if (LOGGER.isDebugEnabled()) LOGGER.debug("Adding category " + eachProperty.getCategoryId() + " from property.");
            }
            eachCategory.addProperty(eachProperty);
        }

        // drop categories that ended up without any properties
        Iterator<Map.Entry<String, TaskConfigCategory>> iter2 = result.entrySet().iterator();
        while (iter2.hasNext()) {
            Map.Entry<String, TaskConfigCategory> eachEntry = iter2.next();
            if (eachEntry.getValue().getProperties().isEmpty()) iter2.remove();
        }

        return result;
    }

    public Map<String, TaskConfigProperty> getTaskConfigProperties(Long taskId) throws Exception {
        // Loads the task by id and converts its stored property rows using its task type.
        return getTaskConfigProperties(systemDataAccess.getVSchedulerTask(taskId));
    }
    public Map<String, TaskConfigProperty> getTaskConfigProperties(VSchedulerTask task) throws Exception {
        // The task type picks which properties enum is used to interpret the stored name/value
        // rows.
        return createTaskConfigProperties(task.getTaskType(), getScheduleTaskProperties(task));
    }
    public void createScheduleTaskProperties(VSchedulerTask task, List<TaskConfigProperty> taskConfigProperties) throws Exception {
        // Inserts one row per config property without checking for existing rows, so it is meant
        // for a task that has no properties yet.
        Iterator<TaskConfigProperty> iter = taskConfigProperties.iterator();
        while (iter.hasNext()) {
            TaskConfigProperty eachTaskConfigProperty = iter.next();
            createSchedulerProperty(task, eachTaskConfigProperty);
        }
    }

    void createSchedulerProperty(VSchedulerTask task, TaskConfigProperty eachTaskConfigProperty) throws AlvotoDBException {
        // Maps property name to name, selected value to value and label to description on the
        // stored row.
        VSchedulerTaskProperty eachProperty = new VSchedulerTaskProperty();
        eachProperty.setTaskId(task.getTaskId());
        eachProperty.setName(eachTaskConfigProperty.getPropertyName());
        eachProperty.setValue(eachTaskConfigProperty.getSelectedValue());
        eachProperty.setDescription(eachTaskConfigProperty.getLabel());
        systemDataAccess.createVSchedulerTaskProperty(eachProperty);
    }

    public void setScheduleTaskProperties(VSchedulerTask task, List<TaskConfigProperty> taskConfigProperties) throws Exception {
        // Current rows are loaded once before the loop and matched by name for each incoming
        // property.
        List<VSchedulerTaskProperty> currentProperties = getScheduleTaskProperties(task);
        Iterator<TaskConfigProperty> iter = taskConfigProperties.iterator();
        while (iter.hasNext()) {
            TaskConfigProperty eachTaskConfigProperty = iter.next();
            VSchedulerTaskProperty eachProperty = findPropertyInList(eachTaskConfigProperty.getPropertyName(), currentProperties);
            // A property missing from storage is logged as a warning and inserted instead of
            // updated.
            if (eachProperty == null) {
                LOGGER.warn(eachTaskConfigProperty.getPropertyName() + " did not exist in task " + task);
                createSchedulerProperty(task, eachTaskConfigProperty);
                continue;
            }
            // Only the value is updated on an existing row; its description and any stored rows
            // not named in the list stay unchanged.
            eachProperty.setValue(eachTaskConfigProperty.getSelectedValue());
            systemDataAccess.setVSchedulerTaskProperty(eachProperty);
        }
    }

    VSchedulerTaskProperty findPropertyInList(final String propertyName, List<VSchedulerTaskProperty> currentProperties) {
        // Linear scan that returns the first row whose name equals propertyName, or null when none
        // matches.
        VSchedulerTaskProperty eachProperty = null;
        Iterator<VSchedulerTaskProperty> cIter = currentProperties.iterator();
        while (cIter.hasNext()) {
            VSchedulerTaskProperty p = cIter.next();
            if (p.getName().equals(propertyName)) {
                eachProperty = p;
                break;
            }
        }
        return eachProperty;
    }

    public List<TaskConfigProperty> createTaskConfigProperties(int aTaskType) throws Exception {
        Exception lastException = null;
        // find the corresponding enum
        String taskTypeId = getTaskTypeId(aTaskType);
        UserDefEnum propertiesEnum = getSchedulerPropertyEnum(taskTypeId);

        // A task type with no properties enum has no configurable properties, and an immutable
        // empty list is returned.
        if (propertiesEnum == null) return Collections.emptyList();

        int propertyElements[] = propertiesEnum.getAllElementValues();
        List<TaskConfigProperty> result = new ArrayList<TaskConfigProperty>(propertyElements.length);
        // Sorting the element values fixes the property order; for example, values 3, 1 and 2 are
        // processed as 1, 2, 3.
        Arrays.sort(propertyElements);
        for (int i = 0; i < propertyElements.length; i++) {
            UserDefEnumElement eachElement = propertiesEnum.getElement(propertyElements[i]);
            // A failing element is logged and skipped so that every element is attempted before
            // the method reports failure.
            try {
                TaskConfigProperty eachProperty = TaskConfigProperty.create(eachElement, taskTypeId);
                result.add(eachProperty);
            } catch (Exception e) {
                LOGGER.error(e);
                lastException = e;
            }
        }

        // If any element failed, the last exception is thrown after the loop, so the caller gets
        // no partial list.
        if (lastException != null) throw lastException;

        return result;
    }

    public Map<String, TaskConfigProperty> createTaskConfigProperties(int aTaskType, List<VSchedulerTaskProperty> schedulerTaskProperties) throws Exception {
        // An empty stored list returns an immutable empty map without resolving the task type or
        // its enum.
        if (schedulerTaskProperties.isEmpty()) return Collections.emptyMap();

        Exception lastException = null;
        // find the corresponding enum
        Map<String, TaskConfigProperty> result = new LinkedHashMap<String, TaskConfigProperty>(schedulerTaskProperties.size());
        String taskTypeId = getTaskTypeId(aTaskType);
        UserDefEnum propertiesEnum = getSchedulerPropertyEnum(taskTypeId);

        UserDefEnumElement eachElement = null;
        Iterator<VSchedulerTaskProperty> iter = schedulerTaskProperties.iterator();
        while (iter.hasNext()) {
            VSchedulerTaskProperty eachSchedulerTaskProperty = iter.next();

            // Stored rows are matched to enum elements by name.
            eachElement = propertiesEnum.getElementByName(eachSchedulerTaskProperty.getName());
            // Stored rows whose names are not in the task type's enum are skipped without an
            // error.
            if (eachElement == null) continue;
            try {
                TaskConfigProperty eachTaskConfigProperty = TaskConfigProperty.create(eachElement, taskTypeId);
                // Keyed by property name; a second stored row with the same name replaces the
                // first value but keeps the first one's position in the map.
                result.put(eachTaskConfigProperty.getPropertyName(), eachTaskConfigProperty);
                // The enum gives the property's definition, and the stored row supplies its
                // selected value.
                eachTaskConfigProperty.setSelectedValue(eachSchedulerTaskProperty.getValue());
                if (LOGGER.isDebugEnabled()) LOGGER.debug("Found + " + eachTaskConfigProperty);
            } catch (Exception e) {
                String message = e.toString();
                if (eachElement == null) {
                    message = "Enum schedule.taskproperties." + taskTypeId + ".enum missing config property " + eachSchedulerTaskProperty.getName();
                }
                LOGGER.error(message, e);
                lastException = e;
            }
        }

        // As in the other overload, any conversion failure makes the whole call throw the last
        // exception after all rows were tried.
        if (lastException != null) throw lastException;
        return result;
    }

    UserDefEnum getSchedulerPropertyEnum(String taskTypeId) throws Exception {
        // For a task type id T the enum looked up is schedule.taskproperties.T.enum.
        String propertiesEnumName = "schedule.taskproperties." + taskTypeId + ".enum";
        return UserDefEnum.getEnum(propertiesEnumName);
    }

    String getTaskTypeId(int aTaskType) {
        // Returns the string value of the subtask type enum element whose numeric value is the
        // given task type.
        return UserDefEnum.getElementStrValue("schedule.subtask.type.enum", aTaskType);
    }

    public VSchedulerTaskExecRecord createTaskExecRecord(Long taskId, int status, Date scheduledStart) throws AlvotoDBException {
        // The record starts with the given status and scheduled start, and the stored copy
        // returned by the data-access object is handed back.
        VSchedulerTaskExecRecord jobInstance = new VSchedulerTaskExecRecord();
        jobInstance.setStartTime(scheduledStart);
        jobInstance.setTaskId(taskId);
        jobInstance.setStatus(status);
        return systemDataAccess.createVSchedulerTaskExecRecord(jobInstance);
    }

    public VSchedulerTaskExecRecord saveTaskExecRecord(final VSchedulerTaskExecRecord jobInstance) throws AlvotoDBException {
        return systemDataAccess.setVSchedulerTaskExecRecord(jobInstance);
    }

    public VSchedulerTaskGroup refreshTaskGroup(VSchedulerTaskGroup group) throws AlvotoDBException {
        // Re-reads the group by id, so the caller gets the stored state rather than the possibly
        // changed instance passed in.
        return systemDataAccess.getVSchedulerTaskGroup(group.getGroupId());
    }

    public VSchedulerTask refreshTask(VSchedulerTask task) throws AlvotoDBException {
        return systemDataAccess.getVSchedulerTask(task.getTaskId());
    }

    public VSchedulerTaskExecRecord refreshTaskExecRecord(VSchedulerTaskExecRecord jobInstance) throws AlvotoDBException {
        return systemDataAccess.getVSchedulerTaskExecRecord(jobInstance.getTaskExecRecordId());
    }

    public TaskExecutionRecord refreshJobInstance(final TaskExecutionRecord jobInstance) throws AlvotoDBException {
        // Each of the three parts is re-read separately by its own id and combined into a new
        // TaskExecutionRecord; the argument itself is not changed.
        return new TaskExecutionRecord(refreshTaskGroup(jobInstance.getSchedule()),
                refreshTask(jobInstance.getTask()),
                refreshTaskExecRecord(jobInstance.getRecord()));
    }

    /**
     * Changes the state of the VSchedulerTaskExecRecord to the specified state
     * and persists the change.  If aRecord is null, then a new record
     * will be created.
     * @param taskId the task the record belongs to
     * @param aRecord the VSchedulerTaskExecRecord whose state to change
     * @param executionStatus  the state to change to.
     * @return the new VSchedulerTaskExecRecord instance in the database
     */
    public VSchedulerTaskExecRecord setTaskExecutionStatus(Long taskId, VSchedulerTaskExecRecord aRecord, int executionStatus) {
        // With no record yet, a new one is created in the requested status with the current time
        // as its start.
        if (aRecord == null) {
            try {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("Creating new TaskExecutionRecord for Task "
                            + taskId
                            + " in "
                            + UserDefEnum.getLocalizedElementName("schedule.task.execution.status.enum", executionStatus)
                            + " status.");
                }

                return createTaskExecRecord(taskId, executionStatus, new Date());
            } catch (AlvotoDBException e) {
                LOGGER.fatal("Could not create task execution record for Task: " + taskId + " with state: "
                        + executionStatus + " Record=" + aRecord, e);
                // On a failed insert the given record, which is null in this branch, is returned,
                // so callers receive null.
                return aRecord;
            }
        } else {
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("Changing TaskExecutionRecord for Task "
                        + taskId
                        + " to "
                        + UserDefEnum.getLocalizedElementName("schedule.task.execution.status.enum", executionStatus)
                        + " status from "
                        + UserDefEnum.getLocalizedElementName("schedule.task.execution.status.enum", aRecord.getStatus())
                        + " status.");
            }

            // The status is set on the caller's object before saving, so the object holds the new
            // status even if the save fails.
            aRecord.setStatus(executionStatus);
            try {
                // Returns the instance returned by the data-access save.
                return saveTaskExecRecord(aRecord);
            } catch (Exception e) {
                LOGGER.fatal("Could not save task execution record for Task: " + taskId + " with state: "
                        + executionStatus + " Record=" + aRecord, e);
                // On a failed save the same in-memory record is returned with the new status set
                // but not stored.
                return aRecord;
            }
        }
    }

    public void saveProgressData(VSchedulerTaskExecRecord jobInstance, ProgressData progress) {
        if (LOGGER.isDebugEnabled()) LOGGER.debug("Saving progress data " + progress + " for taskExecRecordId=" + jobInstance.getTaskExecRecordId());
        // Each counter is stored as text under the performance log type and is either created or
        // updated by name.
        setTaskExecLog(jobInstance, "performance", "completeCount", String.valueOf(progress.getCompleteCount()));
        setTaskExecLog(jobInstance, "performance", "totalCount", String.valueOf(progress.getTotalCount()));
        setTaskExecLog(jobInstance, "performance", "elapsedTime", String.valueOf(progress.getElapsedTime()));
        setTaskExecLog(jobInstance, "performance", "percentComplete", String.valueOf(progress.getPercentComplete()));
        setTaskExecLog(jobInstance, "performance", "avgPerMinute", String.valueOf(progress.getAveragePerMinute()));
        setTaskExecLog(jobInstance, "performance", "estimatedComplete", String.valueOf(progress.getEstimateTimeToComplete()));

        // Extra progress entries are stored under the interim log type, one log entry per key,
        // keeping each value as given.
        Iterator<Map.Entry<String, String>> iter = progress.getOtherInfo().entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> eachEntry = iter.next();
            setTaskExecLog(jobInstance, "interim", eachEntry.getKey(), eachEntry.getValue());
        }
    }

    public ProgressData getProgressData(Long taskExecRecordId) {
        ProgressData progress = null;
        try {
            // Counters whose log entry or value is missing stay at 0.
            long completeCount = 0;
            long totalCount = 0;
            long elapsedTime = 0;

            VSchedulerTaskExecLog log = getTaskExecLog(taskExecRecordId, "performance", "completeCount");
            // The value text is parsed with Long.valueOf; a value that cannot be parsed ends up in
            // the catch below.
            if (log != null && log.getLogValue() != null) {
                completeCount = Long.valueOf(log.getLogValue());
            }
            log = getTaskExecLog(taskExecRecordId, "performance", "elapsedTime");
            if (log != null && log.getLogValue() != null) {
                elapsedTime = Long.valueOf(log.getLogValue());
            }
            log = getTaskExecLog(taskExecRecordId, "performance", "totalCount");
            if (log != null && log.getLogValue() != null) {
                totalCount = Long.valueOf(log.getLogValue());
            }
            // Only these three performance values are read back; the other stored performance
            // values are not used here.
            progress = new ProgressData(completeCount, elapsedTime, totalCount);

            AlvotoDBQuery query = new AlvotoDBQuery();
            query.setQueryString("select log from VSchedulerTaskExecLog log");
            query.addCompare("log.taskExecRecordId", 1, taskExecRecordId);
            // Every interim entry of the record is copied into the progress object's other info,
            // keyed by log name.
            query.addCompare("log.logType", 1, new Integer(UserDefEnum.getElementValue("schedule.task.execution.logtype.enum", "interim")));
            List<VSchedulerTaskExecLog> result = databaseMgr.executeDBQuery(query);
            Iterator<VSchedulerTaskExecLog> iter = result.iterator();
            while (iter.hasNext()) {
                log = iter.next();
                progress.setOtherInfo(log.getLogName(), log.getLogValue());
            }

        } catch (Exception ex) {
            LOGGER.error("Error finding interim progress data", ex);
        }
        if (LOGGER.isDebugEnabled()) LOGGER.debug("Got progress data " + progress + " for taskExecRecordId=" + taskExecRecordId);
        // Returns null if an exception happened before the ProgressData was built, or a partly
        // filled object if it happened while reading interim entries.
        return progress;
    }
    public ProgressData getMostRecentProgressData(VSchedulerTask aTask) {
        try {
            AlvotoDBQuery query = new AlvotoDBQuery();
            // Each result row is an array of create time, execution record id and the count of
            // matching log entries for that record.
            query.setQueryString("select rec.createTime, rec.taskExecRecordId, count(log.taskExecLogId) from VSchedulerTaskExecRecord rec, VSchedulerTaskExecLog log");
            query.addCompareAttributes("rec.taskExecRecordId", 1, "log.taskExecRecordId");
            query.addCompare("rec.taskId", 1, aTask.getTaskId());
            query.addCompare("log.logType", 1, new Integer(UserDefEnum.getElementValue("schedule.task.execution.logtype.enum", "performance")));
            query.addCompare("log.logName", 1, "completeCount");
            // Compares the stored completeCount value with the text "0" using comparison code 2,
            // so only records whose completeCount entry passes that check are counted.
            query.addCompare("log.logValue", 2, "0");
            // Grouping by create time and id gives one row per execution record, and the
            // descending order puts the newest record first.
            query.addGroupBy("rec.createTime");
            query.addGroupBy("rec.taskExecRecordId");
            query.addOrderByDesc("rec.createTime");
            List<Object[]> result = databaseMgr.executeDBQuery(query);
            if (result == null || result.isEmpty()) return null;
            // The execution record id is the second column of the first, newest row, and its
            // progress is then loaded with getProgressData.
            Long taskExecRecordId = ((Long)result.get(0)[1]);
            return getProgressData(taskExecRecordId);
        } catch (Exception ex) {
            LOGGER.error("Error finding interim progress data", ex);
        }
        return null;
    }

    public VSchedulerTaskExecLog getTaskExecLog(Long taskExecRecordId, String logTypeName, String logName) {
        // Resolves the log type name to its numeric enum value and delegates to the numeric
        // overload.
        return getTaskExecLog(taskExecRecordId, UserDefEnum.getElementValue("schedule.task.execution.logtype.enum", logTypeName), logName);
    }
    public VSchedulerTaskExecLog getTaskExecLog(Long taskExecRecordId, int logType, String logName) {
        try {
            AlvotoDBQuery query = new AlvotoDBQuery();
            query.setQueryString("select log from VSchedulerTaskExecLog log");
            query.addCompare("log.taskExecRecordId", 1, taskExecRecordId);
            query.addCompare("log.logType", 1, new Integer(logType));
            // A null name leaves out the name condition, so the newest log entry of that type is
            // returned whatever its name.
            if (logName != null)
                query.addCompare("log.logName", 1, logName);
            // Newest first, so when several entries match only the latest one is returned.
            query.addOrderByDesc("log.createTime");
            List<VSchedulerTaskExecLog> result = databaseMgr.executeDBQuery(query);
            // No match gives null; a database error is logged and also gives null.
            if (result == null || result.isEmpty()) return null;
            return result.get(0);
        } catch (AlvotoDBException e) {
            LOGGER.error("Exception finding VSchedulerTaskExecLog(" + logType + "," + logName + ") for jobInstance=" + taskExecRecordId + ".", e);
        }
        return null;
    }
    public VSchedulerTaskExecLog setTaskExecLog(VSchedulerTaskExecRecord jobInstance, String logTypeName, String logName, String value) {
        return setTaskExecLog(jobInstance, UserDefEnum.getElementValue("schedule.task.execution.logtype.enum", logTypeName), logName, value);
    }
    public VSchedulerTaskExecLog setTaskExecLog(VSchedulerTaskExecRecord jobInstance, int logType, String name, String value) {
        // Create-or-update: the newest matching entry is looked up first, and a failed lookup also
        // returns null and leads to a create.
        VSchedulerTaskExecLog taskExecLog = getTaskExecLog(jobInstance.getTaskExecRecordId(), logType, name);
        try {
            if (taskExecLog == null) {
                return createTaskExecLog(jobInstance.getTaskExecRecordId(), logType, name, value);
            } else {
                return updateTaskExecLog(taskExecLog, value);
            }
        } catch (AlvotoDBException e) {
            LOGGER.error("Exception creating/updating VSchedulerTaskExecLog(" + logType + "," + name + ") for jobInstance=" + jobInstance.getTaskExecRecordId() + ". log=", e);
            // A failed create or update is logged and reported as null, so callers such as
            // saveProgressData carry on with their remaining writes.
            return null;
        }
    }

    VSchedulerTaskExecLog createTaskExecLog(Long recordId, int logType, String name, String value) throws AlvotoDBException {
        VSchedulerTaskExecLog log = new VSchedulerTaskExecLog();
        log.setTaskExecRecordId(recordId);
        log.setLogType(logType);
        log.setLogName(name);
        log.setLogValue(value);
        // The numeric log type is turned into its string id, which names the enum holding the
        // display text for this log name.
        String logTypeName = UserDefEnum.getElementStrValue("schedule.task.execution.logtype.enum", logType);
        // For a log type string id T the element is looked up by name in
        // schedule.task.execution.T.logname.enum.
        UserDefEnumElement logNameElement = UserDefEnum.getElement("schedule.task.execution." + logTypeName + ".logname.enum", name);
        // A known log name gets the element's description and a resource-bundle key ending in its
        // string value followed by ".description".
        if (logNameElement != null) {
            log.setDisplayMessage(logNameElement.getDescription());
            log.setDisplayMessageRBKey("schedule.task.execution." + logTypeName + ".logname.enum" + "." + logNameElement.getStrValue() + ".description");
        } else {
            // Unknown log names get the localized "N/A" label and its key instead.
            log.setDisplayMessage(AlvotoConfig.getLocalized("alvoto.arm.label.notAvailable", "N/A"));
            log.setDisplayMessageRBKey("alvoto.arm.label.notAvailable");
        }
        return systemDataAccess.createVSchedulerTaskExecLog(log);
    }
    VSchedulerTaskExecLog updateTaskExecLog(VSchedulerTaskExecLog log, String value) throws AlvotoDBException {
        // Only the value changes; type, name and display message keep what was set when the entry
        // was created.
        log.setLogValue(value);
        return systemDataAccess.setVSchedulerTaskExecLog(log);
    }

    /**
     * Finds the most-recently updated execution record for the specified task if that record is in an
     * active state. An active state is any state that would occur before the job communicates that it had
     * completed.
     *
     * @param task job to locate
     * @return the execution record if one is running, otherwise null.
     */
    public VSchedulerTaskExecRecord getRunningTaskExecution(VSchedulerTask task) throws AlvotoDBException {
        AlvotoDBQuery query = new AlvotoDBQuery();
        query.setQueryString("select rec from VSchedulerTaskExecRecord rec");
        query.addCompare("rec.taskId", 1, task.getTaskId());
        query.addInList("rec.status", 11, ExecutionStatusEnum.getActiveStates());
        // Most recently updated first, so if several active records exist the latest updated one
        // is returned.
        query.addOrderByDesc("rec.updateTime");
        List<VSchedulerTaskExecRecord> result = databaseMgr.executeDBQuery(query);
        if (result == null || result.isEmpty()) return null;
        // More than one active record for the same task is logged as a warning, but the call still
        // succeeds.
        if (result.size() > 1) {
            if (LOGGER.isWarnEnabled()) LOGGER.warn("Multiple active instances for Job: " + task.getTaskName());
        }

        return result.get(0);
    }

    public List<TaskExecutionRecord> findRunningTaskExecutionsForTaskType(int taskType) {
        try {
            AlvotoDBQuery dbQuery = baseTaskExecutionRecordQuery();
            // Filters the joined rows by task type and active execution state; no ordering is
            // added, so row order is left to the database.
            dbQuery.addCompare("task.taskType", 1, new Integer(taskType));
            dbQuery.addInList("jobInstance.status", 11, ExecutionStatusEnum.getActiveStates());
            return databaseMgr.executeDBQuery(dbQuery);
        } catch (Exception ex) {
            LOGGER.error("Error finding running tasks", ex);
        }
        // Reached only after an exception, which was logged, so errors are reported to the caller
        // as an empty list.
        return Collections.emptyList();
    }

}
