package com.alvoto.vcrypt.riskanalyzer;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.scheduler.ProgressData;
import com.alvoto.common.scheduler.SingletonExecutableTask;
import com.alvoto.common.scheduler.TaskConfigProperty;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.vcrypt.bean.VRAConfig;
import com.alvoto.vcrypt.bean.VRASessionSet;
import com.alvoto.vcrypt.bean.VSchedulerTask;
import com.alvoto.vcrypt.bean.VSchedulerTaskExecRecord;
import com.alvoto.vcrypt.dataaccess.impl.VRADataAccessImpl;
import com.alvoto.vcrypt.dataaccess.intf.VRADataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgrInitializer;

import java.util.Map;

/**
 *  Implements all generic functions necessary to run the Risk Analyzer.
 */
public abstract class RiskAnalyzerTask extends SingletonExecutableTask
{
    /** Variable for storing last request id read */
    public static final String LAST_REQUEST_ID_READ = "lastRequestIdRead";
    /** Variable for storing last request id processed */
    public static final String LAST_REQUEST_ID_PROCESSED = "lastRequestIdProcessed";
    /** Variable for storing last timestamp read */
    public static final String LAST_TIMESTAMP_READ = "lastTimestampRead";
    /** Variable for storing last timestamp processed */
    public static final String LAST_TIMESTAMP_PROCESSED = "lastTimestampProcessed";

    /** Logger */
    static final Logger LOGGER = Logger.getLogger(RiskAnalyzerTask.class);

    /**
     * Stays null until initialize() runs, so the progress and shutdown methods all check for null
     * first.
     */
    protected RiskAnalyzer riskAnalyzer;
    protected VRASessionSet sessionSet;
    protected boolean hasRun = false;
    protected boolean hasLoad = false;

    //If the task is re-running, then this will be set by event handling system
    //to the relevant resume data:
    ProgressData resumeData = null;

    /**
     * The session set is loaded when the task is constructed, so a missing one fails creation with
     * RiskAnalyzerConfigException.
     */
    public RiskAnalyzerTask(VSchedulerTask aTask, VSchedulerTaskExecRecord anInstance, Map<String, TaskConfigProperty> jobProperties) throws Exception
    {
        super(aTask, anInstance, jobProperties);

        VRADataAccess dataAccess = new VRADataAccessImpl(
            new VCryptDataAccessMgrInitializer().getDataManager().getDatabaseMgr());

        sessionSet = getSessionSet(dataAccess, jobProperties);
    }

    protected void initialize () throws Exception
    {
        //Build the risk analyzer:
        riskAnalyzer = new RiskAnalyzer(sessionSet, this);

        //Set resume data if any:
        if (resumeData != null)
        {
            // Resume data has to be applied before riskAnalyzer.initialize() so that
            // initialization starts from the saved positions.
            setResumeDataInRiskAnalyzer();
        }

        riskAnalyzer.initialize();
    }

    /**
     *  Is this task a run type of task?
     */
    public boolean isRunTask()
    {
        return hasRun;
    }

    /**
     *  Is this task a load type of task?
     */
    public boolean isLoadTask()
    {
        return hasLoad;
    }

    /**
     *  Get the run mode associated with this task.
     */
    public abstract RunMode getRunMode ();

    /**
     *  Acquire a data source for the given mode.
     */
    public RiskAnalyzerDataSource acquireDataSource () throws Exception
    {
        return getRunMode().acquireDataSource(riskAnalyzer);
    }

    /**
     *  Build the load job to use for offline processing.
     */
    public AbstractRiskAnalyzerLoader buildObjectLoader () throws Exception
    {
        return getRunMode().buildObjectLoader(riskAnalyzer);
    }

    /**
     *  Get the loader type for creating an instance of the loader job.
     *
     *  @param  jobProperties   Map (key=<code>String</code>) containing all the
     * task properties.
     *
     *  @return the loader, or <code>null</code> if the property or its value is missing.
     *
     *  @exception  RiskAnalyzerConfigException
     *      if the loader type is not valid.
     */
    public static RunMode getLoaderType (Map<String, TaskConfigProperty> jobProperties) throws RiskAnalyzerConfigException
    {
        return getRunMode(jobProperties, "loaderType");
    }

    /**
     *  Get the run type for creating an instance of the run job.
     *
     *  @param  jobProperties   Map (key=<code>String</code>) containing all the
     * task properties.
     *
     *  @return the run mode, or <code>null</code> if the property or its value is missing.
     *
     *  @exception  RiskAnalyzerConfigException
     *      if the run mode is not valid.
     */
    public static RunMode getRunType (Map<String, TaskConfigProperty> jobProperties) throws RiskAnalyzerConfigException
    {
        return getRunMode(jobProperties, "runType");
    }

    /** Get the run mode given the property name */
    static RunMode getRunMode (Map<String, TaskConfigProperty> jobProperties, String propertyName) throws RiskAnalyzerConfigException
    {
        // Returns null rather than throwing when the property or its value is absent; only an
        // invalid class name is an error.
        TaskConfigProperty configProperty = (TaskConfigProperty)jobProperties.get(propertyName);

        if (configProperty == null)
        {
            return (null);
        }

        String className = configProperty.getSelectedValue();

        if (className == null)
        {
            return(null);
        }

        return (RunMode.getRunModeForClassName(className));
    }

    /**
     *  Get the configuration from the database using the <code>jobProperties</code>.
     *
     *  @param  dataAccess      The data access intf.
     *  @param  jobProperties   Map (key=<code>String</code>) of <code>TaskConfigProperty</code>.
     *
     *  @exception  RiskAnalyzerConfigException
     *      if the config cannot be retrieved.
     */
    public static VRAConfig getDBConfig (VRADataAccess dataAccess, Map<String, TaskConfigProperty> jobProperties) throws RiskAnalyzerConfigException
    {
        VRAConfig raConfig = null;

        try
        {
            //get the parameters to determine how to build the config:
            TaskConfigProperty configProperty = (TaskConfigProperty)jobProperties.get("config");

            // A missing "config" property causes a NullPointerException here; it is caught below
            // and reported as a missing DB config.
            String configGlobalId = configProperty.getSelectedValue();

            //get the db config:
            raConfig = dataAccess.getVRAConfigByGlobalId(configGlobalId);
        }
        catch (Exception ex)
        {
            // Every lookup failure is logged and then turned into missingDBConfig, so callers
            // never see the underlying exception.
            LOGGER.error("Exception getting DB Config.", ex);
        }

        if (raConfig == null)
        {
            throw (RiskAnalyzerConfigException.missingDBConfig());
        }

        return (raConfig);
    }


    /**
     *  Get the session set from the database using the <code>jobProperties</code>.
     *
     *  @param  dataAccess      The data access intf.
     *  @param  jobProperties   Map (key=<code>String</code>) of <code>TaskConfigProperty</code>.
     *
     *  @exception  RiskAnalyzerConfigException
     *      if the session set cannot be retrieved.
     */
    public static VRASessionSet getSessionSet (VRADataAccess dataAccess, Map<String, TaskConfigProperty> jobProperties) throws RiskAnalyzerConfigException
    {
        VRASessionSet sessionSet = null;

        try
        {
            //get the parameters to determine how to build the config:
            TaskConfigProperty sessionSetProperty = (TaskConfigProperty)jobProperties.get("sessionset");

            // A missing "sessionset" property is handled the same way and ends as
            // missingSessionSet.
            String sessionSetGlobalId = sessionSetProperty.getSelectedValue();

            //get the db session set:
            sessionSet = dataAccess.getVRASessionSetByGlobalId(sessionSetGlobalId);
        }
        catch (Exception ex)
        {
            LOGGER.error("Exception getting session set.", ex);
        }

        if (sessionSet == null)
        {
            throw (RiskAnalyzerConfigException.missingSessionSet());
        }

        return (sessionSet);
    }

    @Override
    public long getProcessedCount()
    {
        if (riskAnalyzer == null)
        {
            return 0;
        }

        return riskAnalyzer.getTotalRecordsProcessed();
    }

    @Override
    public long getTotalJobSize()
    {
        if (riskAnalyzer == null)
        {
            // -1 reports an unknown job size before initialization, while the processed count
            // reports 0.
            return -1;
        }

        return riskAnalyzer.getTotalNumberToProcess();
    }

    @Override
    protected void setOtherProgressInfo(ProgressData progressData)
    {
        if (riskAnalyzer == null)
        {
            return;
        }

        // These four keys are the ones setResumeDataInRiskAnalyzer reads back, so both places must
        // use matching names and string forms.
        progressData.setOtherInfo(LAST_REQUEST_ID_READ, riskAnalyzer.getLastRequestIdRead());
        progressData.setOtherInfo(LAST_REQUEST_ID_PROCESSED, riskAnalyzer.getLastRequestIdProcessed());
        // Timestamps are stored as strings because the resume path parses them back with
        // Long.parseLong.
        progressData.setOtherInfo(LAST_TIMESTAMP_READ, String.valueOf(riskAnalyzer.getLastTimestampRead()));
        progressData.setOtherInfo(LAST_TIMESTAMP_PROCESSED, String.valueOf(riskAnalyzer.getLastTimestampProcessed()));
    }

    @Override
    public void doMainJob() throws Throwable
    {
        //Initialize the risk analyzer's object cache:
        initialize();

        //Import records from database:
        riskAnalyzer.importRecords();

        //Wait for everything to complete at this point:
        waitForComplete();
    }

    /**
     *  Wait for the risk analyzer to complete importing/processing all the records that
     * it assigned.
     */
    public void waitForComplete ()
    {
        riskAnalyzer.waitForComplete();
    }


    @Override
    protected boolean shouldRepeatOnNewRecurrence()
    {
        // Set type 2 is never repeated on a new recurrence.
        if (sessionSet.getSetType() == 2)
        {
            //one-time sets really shouldn't be scheduled, but we are guarding anyway
            //in case it is.
            return false;
        }
        return true;
    }


    @Override
    protected void forceShutdown()
    {
        if (riskAnalyzer == null)
        {
            //Not yet initialized.
        }
        else
        {
            // The config value is in minutes, e.g. 5 gives a wait of 5 * 60 * 1000 = 300000 ms
            // before the kill.
            long killAfterTime = AlvotoConfig.getLong("oracle.oaam.offline.abort.forcekilltime.minutes", 0);
            Thread killThread = null;

            if (killAfterTime > 0) //if 0 or negative, disabled
            {
                killThread = createKillThread(killAfterTime * 1000 * 60);
                killThread.start();
            }

            //Stop the risk analyzer immediately:
            riskAnalyzer.hardStop();

            //wait for them to die:
            waitForComplete();

            //At this point, all the risk analyzer threads are done, but
            //we might have a kill thread still in the wait... If so, we need
            //to kill it:
            if ((killThread != null) && (killThread.isAlive()))
            {
                // If all threads have ended, the kill thread is interrupted so it does not kill
                // anything or interrupt this thread later.
                killThread.interrupt();
            }
        }
    }


    /**
     *  Create an object to kill the <code>riskAnalyzer</code> after
     * <code>killAfterTime</code> milliseconds from when <code>run()</code>
     * is called.
     * <p>
     * Note: This way of forcing a kill is only for those threads who blocking
     * on I/O and thus not responding to an interrupt().
     *
     *  @param  killAfterTime    The number of milliseconds to wait for the natural
     * exit before forcing the kill.
     */
    Thread createKillThread (final long killAfterTime)
    {
        // Captured so the kill thread can interrupt the thread that is blocked in
        // waitForComplete() during forceShutdown.
        final Thread myThread = Thread.currentThread();

        Thread oracleKill = new Thread(new Runnable()
        {

            public void run ()
            {
                //Wait for the timeleft period to pass:
                long killTime = System.currentTimeMillis() + killAfterTime;

                //We will only kill those threads that are running at the end
                //of this cycle, otherwise, we will just let them die naturally
                //and we will be in that same killMonitor so we will die at the
                //next cycle:
                while (riskAnalyzer.anyThreadIsStillAlive() && (System.currentTimeMillis() < killTime))
                {
                    try
                    {
                        // An interrupt during this sleep means shutdown already completed, so the
                        // kill and the interrupt of the caller are skipped.
                        Thread.sleep(killTime - System.currentTimeMillis());

                        //time to kill the riskAnalyzer since it is likely to be blocking
                        //on I/O:
                        riskAnalyzer.killAllthreads();

                        //The killer thread has finished its job of killing if necessary,
                        //so it notifies the main thread:
                        myThread.interrupt();
                    }
                    catch (InterruptedException ex)
                    {
                        //this means we are done because waiting and the riskAnalyzer stopped naturally.
                        //silently terminate.
                    }
                }
            }
        }, "Force-Stop-Thread");

        return oracleKill;
    }


    @Override
    public void niceShutdown()
    {
        if (riskAnalyzer == null)
        {
            //Not yet initialized.
        }
        else
        {
            //Stop the risk analyzer gracefully:
            riskAnalyzer.softStop();

            //Wait for it to stop:
            waitForComplete();
        }
    }

    @Override
    protected void handleResume(ProgressData progress)
    {
        super.handleResume(progress);

        // Saved even when the analyzer does not exist yet, so initialize() can apply it later.
        resumeData = progress; //save resume data

        //set the resume data in the risk analyzer if we have it loaded:
        if (riskAnalyzer != null)
        {
            setResumeDataInRiskAnalyzer();
        }
    }


    /**
     *  Set the <code>resumeData</code> in the <code>riskAnalyzer</code>.
     * The riskanalazyer must be loaded in order to call this method.
     */
    void setResumeDataInRiskAnalyzer ()
    {
        if (LOGGER.isInfoEnabled())
        {
            LOGGER.info("Resuming risk analyzer task with "+resumeData.getOtherInfo());
        }

        // Each key is optional, and only the values that are present overwrite the analyzer's
        // positions.
        if (resumeData.getOtherInfo().get(LAST_REQUEST_ID_PROCESSED) != null)
        {
            riskAnalyzer.setLastRequestIdProcessed((String)resumeData.getOtherInfo().get(LAST_REQUEST_ID_PROCESSED));
        }

        if (resumeData.getOtherInfo().get(LAST_TIMESTAMP_PROCESSED) != null)
        {
            riskAnalyzer.setLastTimestampProcessed(Long.parseLong((String)resumeData.getOtherInfo().get(LAST_TIMESTAMP_PROCESSED)));
        }

        if (resumeData.getOtherInfo().get(LAST_REQUEST_ID_READ) != null)
        {
            riskAnalyzer.setLastRequestIdRead((String)resumeData.getOtherInfo().get(LAST_REQUEST_ID_READ));
        }

        if (resumeData.getOtherInfo().get(LAST_TIMESTAMP_READ) != null)
        {
            riskAnalyzer.setLastTimestampRead(Long.parseLong((String)resumeData.getOtherInfo().get(LAST_TIMESTAMP_READ)));
        }
    }

    @Override
    protected String getLockName()
    {
        // The lock name is shared by all subclasses, so only one risk analyzer task of any mode
        // holds the lock at a time.
        return RiskAnalyzerTask.class.getName();
    }
}
