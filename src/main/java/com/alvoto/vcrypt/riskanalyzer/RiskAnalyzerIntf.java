package com.alvoto.vcrypt.riskanalyzer;

import com.alvoto.common.queries.QueryParameters;
import com.alvoto.common.scheduler.ProgressData;
import com.alvoto.common.scheduler.TaskExecutionRecord;
import com.alvoto.vcrypt.bean.VRAConfig;
import com.alvoto.vcrypt.bean.VRASessionSet;

/**
 *  <p>Interface to interact with the risk analyzer functionality,
 * including scheduling a risk analyzer job and canceling an in-progress job.</p>
 */
@Deprecated
public interface RiskAnalyzerIntf
{
    /** Default format for loading dates.*/
    static final String DEFAULT_DATE_FORMAT = "MM/dd/yyyy HH:mm:ss";

    /**
     * Builds the scheduler task group for the given config and session set; errors are reported
     * through the returned RAResult.
     */
    public RAResult schedule (QueryParameters parameters, VRAConfig vraConfig, VRASessionSet aSessionSet);

    /**
     *  Pause the given task execution.  Execution can later be resumed.
     */
    public RAResult pause (TaskExecutionRecord taskExecRecord);

    /**
     *  Disable the current task execution completely (aborted).
     */
    public RAResult stop (TaskExecutionRecord taskExecRecord);

    /**
     *  Get the progress data for the given <code>taskExecRecordId</code>.
     */
    public ProgressData getProgressData (Long taskExecRecordId);

    /**
     *  Get the currently running task execution record for the given task type.
     *
     *  @return the task execution record, or <code>null</code> if none are
     * currently going.
     */
    public TaskExecutionRecord getRiskAnalyzerTaskExecutionRecord (int taskType);
}
