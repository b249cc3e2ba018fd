/*
 * Turns a scheduled execution record into a runnable risk analyzer job. It loads the configuration
 * named by the "config" job property, keeps the task's global id in step with that configuration,
 * merges the configuration's stored properties into jobProperties, and returns a LoadJob or a
 * RunJob depending on the configuration type. The caller's jobProperties map is changed in place.
 * The added loaderType or runType entry holds the run mode's class name, which
 * RiskAnalyzerTask.getLoaderType or getRunType turns back into a RunMode.
 */
package com.alvoto.vcrypt.riskanalyzer;

import com.alvoto.common.db.AlvotoDBMgr;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.scheduler.ExecutableTask;
import com.alvoto.common.scheduler.ExecutableTaskFactory;
import com.alvoto.common.scheduler.TaskConfigProperty;
import com.alvoto.common.scheduler.TaskExecutionRecord;
import com.alvoto.vcrypt.bean.VRAConfig;
import com.alvoto.vcrypt.bean.VRAConfigProperty;
import com.alvoto.vcrypt.bean.VSchedulerTask;
import com.alvoto.vcrypt.bean.VSchedulerTaskExecRecord;
import com.alvoto.vcrypt.dataaccess.impl.VCryptSystemDataAccessImpl;
import com.alvoto.vcrypt.dataaccess.impl.VRADataAccessImpl;
import com.alvoto.vcrypt.dataaccess.intf.VCryptSystemDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VRADataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgrInitializer;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 *  Creates risk analyzer job for <code>LoadJob</code> or <code>RunJob</code>.
 */
public class RiskAnalyzerTaskFactory implements ExecutableTaskFactory
{
    /** Logger */
    static final Logger LOGGER = Logger.getLogger(RiskAnalyzerTask.class);

    public ExecutableTask createTask(TaskExecutionRecord jobAndJobInstance, Map<String, TaskConfigProperty> jobProperties) throws Exception
    {
        VSchedulerTask aTask = jobAndJobInstance.getTask();
        VSchedulerTaskExecRecord aRecord = jobAndJobInstance.getRecord();

        AlvotoDBMgr databaseMgr = new VCryptDataAccessMgrInitializer().getDataManager().getDatabaseMgr();
        VRADataAccess dataAccess = new VRADataAccessImpl(databaseMgr);

        // Throws RiskAnalyzerConfigException when the configuration cannot be found, so no job is
        // created.
        VRAConfig dbConfig = RiskAnalyzerTask.getDBConfig(dataAccess, jobProperties);

        // When the ids differ, the task is saved again with the configuration's global id, and the
        // returned task replaces the local one so the job gets the saved copy.
        if(!aTask.getGlobalId().equals(dbConfig.getGlobalId()))
        {
            VCryptSystemDataAccess systemAccess = new VCryptSystemDataAccessImpl(databaseMgr);
            aTask.setGlobalId(dbConfig.getGlobalId());
            aTask = systemAccess.setVSchedulerTask(aTask);
        }

        List dbConfigProperties = dataAccess.getAllVRAConfigPropertysForVRAConfig(dbConfig.getConfigId());

        for (Iterator iterator = dbConfigProperties.iterator(); iterator.hasNext();)
        {
            VRAConfigProperty configProperty = (VRAConfigProperty) iterator.next();
            TaskConfigProperty jobProperty = new TaskConfigProperty (configProperty.getName(),
                    configProperty.getName(), null);
            jobProperty.setSelectedValue(configProperty.getValue());
            LOGGER.debug("Setting job property "+jobProperty);
            // put replaces any entry with the same name, so stored configuration values override
            // values that came with the schedule. The stored name serves as both the property name
            // and the label.
            jobProperties.put(jobProperty.getPropertyName(), jobProperty);
        }

        RunMode runMode = RunMode.getRunMode(dbConfig.getConfigType());

        if (runMode.isLoad())
        {
            TaskConfigProperty loaderType = new TaskConfigProperty ("loaderType", "loaderType", null);
            // The class name of the concrete run mode is stored, not the object, because job
            // properties carry only string selected values.
            loaderType.setSelectedValue(runMode.getClass().getName());
            jobProperties.put(loaderType.getPropertyName(), loaderType);

            return (new LoadJob(aTask, aRecord, jobProperties));
        }
        else
        {
            TaskConfigProperty runType = new TaskConfigProperty ("runType", "runType", null);
            runType.setSelectedValue(runMode.getClass().getName());
            jobProperties.put(runType.getPropertyName(), runType);

            return (new RunJob(aTask, aRecord, jobProperties));
        }
    }
}
