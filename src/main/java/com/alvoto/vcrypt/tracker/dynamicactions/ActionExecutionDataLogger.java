package com.alvoto.vcrypt.tracker.dynamicactions;

import com.alvoto.common.util.GenericPriorityRequest;
import com.alvoto.vcrypt.bean.VDynamicActionExecLog;

import java.util.ArrayList;

/**
 * Priority request that saves a batch of dynamic action
 * execution logs.
 */
public class ActionExecutionDataLogger implements GenericPriorityRequest {

    protected ArrayList logsToSave = null;
    private long expiryTime;
    private long scheduledTime;
    private static long defaultExpiryTimeMs = 1000 * 60 * 3; // 3 minutes
    /**
     * This constructor takes the execution logs to be saved.
     * 
     * @param execLogs list of VDynamicActionExecLog objects.
     */
    public ActionExecutionDataLogger(ArrayList execLogs) {
        logsToSave = execLogs;
        // Expiry is fixed at construction, three minutes after the request is created, not after
        // it is accepted; a request that waits longer in the queue carries an expiry already in
        // the past.
        expiryTime = System.currentTimeMillis() + defaultExpiryTimeMs;
    }

    /**
     * Implemented Generic exec() for saving the execution logs.
     */
    public int exec(String cmd, Object params) {
        // Logs are saved one at a time in list order; if one save throws, the rest of the batch is
        // not saved and the exception leaves exec. A null list throws here as well.
        DynamicActionsManager actionManager = DynamicActionsManager.getInstance();
        for(int i=0; i<logsToSave.size(); i++)
            actionManager.saveExecutionLog((VDynamicActionExecLog)logsToSave.get(i));
        return 0;
    }

    /**
     * Stays zero until setAcceptTime is called, because the constructor does not set it.
     */
    public long getAcceptTime() {
        return scheduledTime;
    }

    public long getExpiryTime() {
        return expiryTime;
    }

    public String getInfo() {
        return "Dynamic Action Execution Logger";
    }

    public int getPriority() {
        return 0;
    }

    public void setAcceptTime(long createTime) {
        scheduledTime = createTime;
    }

    public String getError() {
        return null;
    }

    public String getWarning() {
        return null;
    }

    public boolean isDispensable() {
        return false;
    }

    public int postProcess(String id, Object obj) {
        return 0;
    }

    public int preProcess(String id, Object obj) {
        return 0;
    }

}
