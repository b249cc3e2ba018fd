/*
 * Connects risk analyzer control requests to the scheduler. Pause, resume and stop hand a task
 * execution record to the TaskExecutor singleton. The lookup methods query SchedulerUtil. Each
 * control method logs any exception and turns it into a failure RAResult carrying the localized
 * message; otherwise it returns RAResult.SUCCESS. schedule drives createRiskAnalyzerTaskGroup,
 * which fixes a run name and then builds a task group, a single task and that task's property list
 * from the request parameters, the configuration and the session set. The only state the class
 * holds is the static logger, so nothing carries over between calls.
 */
package com.alvoto.vcrypt.riskanalyzer;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.queries.QueryParameters;
import com.alvoto.common.scheduler.ProgressData;
import com.alvoto.common.scheduler.SchedulerUtil;
import com.alvoto.common.scheduler.TaskConfigProperty;
import com.alvoto.common.scheduler.TaskExecutionRecord;
import com.alvoto.common.scheduler.TaskExecutor;
import com.alvoto.common.util.DateUtil;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.bean.VRAConfig;
import com.alvoto.vcrypt.bean.VRASessionSet;
import com.alvoto.vcrypt.bean.VSchedulerTask;
import com.alvoto.vcrypt.bean.VSchedulerTaskGroup;
import com.alvoto.vcrypt.bean.VSchedulerTaskProperty;
import com.alvoto.vcrypt.common.util.VCryptCommonUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 *  Implementation of interface to interact with the risk analyzer functionality.
 */
@Deprecated
public class RiskAnalyzerImpl implements RiskAnalyzerIntf
{
    static Logger logger = Logger.getLogger(RiskAnalyzerImpl.class);

    /**
     *  Create a new risk analyzer implementation.
     */
    public RiskAnalyzerImpl () throws Exception
    {
    }

    /* (non-javadoc)
     * @see com.alvoto.vcrypt.riskanalyzer.RiskAnalyzerIntf#pause(com.alvoto.common.scheduler.TaskExecutionRecord)
     */
    public RAResult pause(TaskExecutionRecord taskExecRecord)
    {
        logger.info("pause()");

        try
        {
            // Pausing is left entirely to the executor, and anything it throws ends in the catch
            // below.
            TaskExecutor.getInstance().pause(taskExecRecord);
        }
        catch (Exception ex)
        {
            logger.error("Error pausing risk analyzer task: "+taskExecRecord, ex);
            // The exception is not rethrown, so callers learn of the failure only through the
            // returned result.
            return RAResult.failure(ex.getLocalizedMessage());
        }

        return RAResult.SUCCESS;
    }

    /**
     *  Resume the given task execution.  Only applies to paused tasks.
     */
    public RAResult resume(TaskExecutionRecord taskExecRecord)
    {
        logger.info("resume()");

        try
        {
            TaskExecutor.getInstance().resume(taskExecRecord);
        }
        catch (Exception ex)
        {
            logger.error("Error resuming risk analyzer task: "+taskExecRecord, ex);
            return RAResult.failure(ex.getLocalizedMessage());
        }

        return RAResult.SUCCESS;
    }

    /* (non-javadoc)
     * @see com.alvoto.vcrypt.riskanalyzer.RiskAnalyzerIntf#stop(com.alvoto.common.scheduler.TaskExecutionRecord)
     */
    public RAResult stop(TaskExecutionRecord taskExecRecord)
    {
        logger.info("stop()");

        try
        {
            // Stopping maps to abort in the executor, which ends the execution rather than
            // suspending it as pause does.
            TaskExecutor.getInstance().abort(taskExecRecord);
        }
        catch (Exception ex)
        {
            logger.error("Error aborting risk analyzer task: "+taskExecRecord, ex);
            return RAResult.failure(ex.getLocalizedMessage());
        }

        return RAResult.SUCCESS;
    }


    /**
     * Returns SUCCESS whenever building the task group throws nothing. The built group is not
     * kept, and any exception from building becomes a failure result.
     */
    public RAResult schedule (QueryParameters parameters,
                              VRAConfig vraConfig,
                              VRASessionSet aSessionSet)
    {
        try
        {
            createRiskAnalyzerTaskGroup(parameters, vraConfig, aSessionSet);
        }
        catch (Exception ex)
        {
            // The parameters are logged as properties so the log shows every request value that
            // fed the build.
            logger.error("Error creating risk analyzer task.  vraConfig="+vraConfig+", sessionSet="+aSessionSet+", parameters="+parameters.getAllParametersAsProperties(), ex);
            return RAResult.failure(ex.getLocalizedMessage());
        }

        return RAResult.SUCCESS;
    }

    /**
     *  Creates the "task group" to contain the information for this risk analyzer
     */
    VSchedulerTaskGroup createRiskAnalyzerTaskGroup (QueryParameters parameters, VRAConfig vraConfig, VRASessionSet sessionSet) throws Exception
    {
        //Determine from the VRAConfig whether this is a run type or load type:
        RunMode runMode = RunMode.getRunMode(vraConfig.getConfigType());
        //Create parameters to build the schedule TaskGroup, requires global id, name, status, startTime,
        //nextExecTime, endTime, priority, recurrenceType, recurrenceIntervalType, recurrenceFrequency,
        //scheduleType

        String name = parameters.getParameter("runSessionName");
        // Notes may be absent and are passed unchanged to both the task and the group.
        String notes = parameters.getParameter("notes");
        // An absent or empty run name is replaced by a generated one of the form
        // modeName-setName-formattedDate, so the UID calls below always get a non-empty seed.
        if (StringUtil.isEmpty(name))
        {
            name = runMode.getLocalizedName() + "-" + sessionSet.getName() + "-" + DateUtil.getFormattedDate(new Date());
        }

        // The name must be settled before this point because both the group and the task use it as
        // their name and as the seed for their global id.
        VSchedulerTaskGroup taskGroup = buildTaskGroup(parameters, name, notes);

        List tasks = new ArrayList(1);
        VSchedulerTask task = buildTask(parameters, runMode, name, notes);
        tasks.add(task);

        // The task type chosen in buildTask (load or run) decides which config property templates
        // SchedulerUtil hands back.
        List properties = buildProperties(task.getTaskType(), vraConfig, sessionSet);

        //TODO call schedule API:
        return null;
    }

    /**
     * Returns a list with one entry per task, each entry being that task's own list of
     * VSchedulerTaskProperty. Only one task exists here, so the outer list has exactly one
     * element, filled in place by the loop below.
     */
    List buildProperties (int taskType, VRAConfig vraConfig, VRASessionSet sessionSet) throws Exception
    {
        List propertiesPerTask = new ArrayList(1);

        List properties = new ArrayList(2);
        List configProperties = SchedulerUtil.getInstance().createTaskConfigProperties(taskType);

        propertiesPerTask.add(properties);//this object represents one task's properties.

        Iterator iter = configProperties.iterator();

        while (iter.hasNext())
        {
            TaskConfigProperty eachConfigProperty = (TaskConfigProperty)iter.next();

            // Names must match exactly: "sessionset" and "config" are the keys
            // RiskAnalyzerTask.getSessionSet and getDBConfig later look up to load the set and
            // configuration by global id. Other templates keep the selected value they came with.
            // The template itself is changed before it is copied.
            if (eachConfigProperty.getPropertyName().equals("sessionset"))
            {
                eachConfigProperty.setSelectedValue(sessionSet.getGlobalId());
            }
            else if (eachConfigProperty.getPropertyName().equals("config"))
            {
                eachConfigProperty.setSelectedValue(vraConfig.getGlobalId());
            }

            VSchedulerTaskProperty property = new VSchedulerTaskProperty();
            // Each property's global id is seeded from its property name.
            property.setGlobalId(VCryptCommonUtil.generateUID(eachConfigProperty.getPropertyName()));
            property.setName(eachConfigProperty.getPropertyName());
            property.setDescription(eachConfigProperty.getLabel());
            property.setValue(eachConfigProperty.getSelectedValue());

            properties.add(property);
        }

        return propertiesPerTask;
    }


    VSchedulerTask buildTask (QueryParameters parameters, RunMode runMode, String name, String notes)
    {
        VSchedulerTask task = new VSchedulerTask();
        task.setGlobalId(VCryptCommonUtil.generateUID(name));
        task.setNotes(notes);
        task.setTaskName(name);

        // The task type comes from the run mode alone, as the load or run element of the subtask
        // type enum.
        if (runMode.isLoad())
        {
            task.setTaskType(UserDefEnum.getElementValue("schedule.subtask.type.enum", "load"));
        }
        else
        {
            task.setTaskType(UserDefEnum.getElementValue("schedule.subtask.type.enum", "run"));
        }

        //Only a single task is created, so it is executed first:
        task.setExecutionOrder(0);

        task.setStatus(UserDefEnum.getElementValue("schedule.subtask.status.enum", "enabled"));

        //Find the suspend value for the amount of hours or -1 for never:
        Integer suspendTime = parameters.getParameterAsInteger("raSuspendTime");

        // raSuspendTime is given in hours. For example, 3 hours gives 3 * 60 * 60 = 10800 seconds.
        if (suspendTime == null)
        {
            task.setMaxExecutionTimeSeconds(-1); //never suspend
        }
        else
        {
            task.setMaxExecutionTimeSeconds(suspendTime.intValue() * 60 * 60); //hours to seconds
        }

        return task;
    }


    /**
     * Picks the schedule type from two inputs, raScheduleType and beginTime. A recurrence type
     * other than none gives recurring. Otherwise a missing begin time gives immediate, starting
     * now, and a present one gives onetime at that time.
     */
    VSchedulerTaskGroup buildTaskGroup (QueryParameters parameters, String name, String notes)
    {
        VSchedulerTaskGroup taskGroup = new VSchedulerTaskGroup();
        taskGroup.setGlobalId(VCryptCommonUtil.generateUID(name));
        taskGroup.setGroupName(name);
        taskGroup.setStatus(UserDefEnum.getElementValue("schedule.taskgroup.status.enum", "enabled"));
        taskGroup.setStartTime(DateUtil.getDateFromString(parameters.getParameter("beginTime")));

        if (taskGroup.getStartTime() == null)
        {
            // When no begin time is parsed, the next execution defaults to the current moment, so
            // the group is due at once.
            taskGroup.setNextExecTime(new Date());
        }
        else
        {
            taskGroup.setNextExecTime(taskGroup.getStartTime());
        }

        taskGroup.setEndTime(DateUtil.getDateFromString(parameters.getParameter("endTime")));
        taskGroup.setNotes(notes);
        // Priority is fixed at 50 whatever the parameters say.
        taskGroup.setPriority(50);
        Integer intervalTypeInteger = parameters.getParameterAsInteger("raScheduleType");

        // The null check comes first so that a missing raScheduleType is treated as non-recurring
        // instead of being unboxed.
        if ((intervalTypeInteger != null) && (intervalTypeInteger.intValue() != UserDefEnum.getElementValue("schedule.taskgroup.recurrtype.enum", "none")))
        {
            taskGroup.setScheduleType(UserDefEnum.getElementValue("schedule.taskgroup.scheduletype.enum", "recurring"));
            taskGroup.setRecurrenceType(intervalTypeInteger);
            // raScheduleValue must be present and numeric when recurring; if it is missing or not
            // a number, this line throws and schedule reports a failure. For example, " 4 " trims
            // to a frequency of 4.
            taskGroup.setRecurrenceFrequency(Integer.parseInt(parameters.getParameter("raScheduleValue").trim()));
        }
        else
        {
            taskGroup.setRecurrenceType(UserDefEnum.getElementValue("schedule.taskgroup.recurrtype.enum", "none"));
            taskGroup.setRecurrenceFrequency(0);

            if (taskGroup.getStartTime() == null)
            {
                taskGroup.setScheduleType(UserDefEnum.getElementValue("schedule.taskgroup.scheduletype.enum", "immediate"));
                // An immediate group takes its start time from the now-based next execution time,
                // so its start is not left null.
                taskGroup.setStartTime(taskGroup.getNextExecTime());
            }
            else
            {
                taskGroup.setScheduleType(UserDefEnum.getElementValue("schedule.taskgroup.scheduletype.enum", "onetime"));
            }
        }

        return taskGroup;
    }


    /**
     *  Get the task execution record for the given run mode if such an instance exists.
     */
    public TaskExecutionRecord getRiskAnalyzerTaskExecutionRecord (int runMode)
    {
        // The int argument is passed through as the task type whose running executions are wanted.
        List taskExecutions = SchedulerUtil.getInstance().findRunningTaskExecutionsForTaskType(runMode);

        if (taskExecutions.isEmpty())
        {
            return null;
        }
        else if (taskExecutions.size() != 1)
        {
            // More than one running execution is logged with each entry listed, and the method
            // then falls through to return the first one.
            logger.warn("Multiple RA tasks in running state.  This should not happen.");

            for (int i=0;i<taskExecutions.size();i++)
            {
                TaskExecutionRecord each = (TaskExecutionRecord)taskExecutions.get(i);
                logger.warn(i+"="+each);
            }
        }

        return (TaskExecutionRecord)taskExecutions.get(0);
    }


    /* (non-javadoc)
     * @see com.alvoto.vcrypt.riskanalyzer.RiskAnalyzerIntf#getProgressData(java.lang.Long)
     */
    public ProgressData getProgressData (Long taskExecRecordId)
    {
        // Straight delegation; the id is passed on without any check here.
        return SchedulerUtil.getInstance().getProgressData(taskExecRecordId);
    }
}
