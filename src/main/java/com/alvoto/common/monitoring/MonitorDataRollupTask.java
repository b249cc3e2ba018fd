package com.alvoto.common.monitoring;

import com.alvoto.common.exception.ValidationException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.scheduler.ProgressData;
import com.alvoto.common.scheduler.SingletonExecutableTask;
import com.alvoto.common.scheduler.TaskConfigProperty;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.bean.VSchedulerTask;
import com.alvoto.vcrypt.bean.VSchedulerTaskExecRecord;

import java.util.Map;

/**
 * this task runs a MonitorDataRollup.
 * uses the getRollup() method to instantiate the
 * appropriate rollup from the userdefenum 'monitor.rollup.type.enum'
 * based on the rollupType taskConfigProperty.
 *
 */
public class MonitorDataRollupTask extends SingletonExecutableTask {

    public static final String DELETED_COUNT = "deleted";
    static final Logger LOGGER = Logger.getLogger(MonitorDataRollupTask.class);
    MonitorDataRollup rollup;
    /**
     * if this job is being resumed with a previous partially finished execution record, the deleted count indicated so far is
     * stored from the progressdata restored from the previous execution record. this value is added to any subsequent deleted
     * records reported by this task to show a cumulative value.
     */
    protected long previousDeletedCount = 0;


    public MonitorDataRollupTask(VSchedulerTask task, VSchedulerTaskExecRecord taskExecRecord,
                                 Map<String, TaskConfigProperty> jobProperties) throws Exception {
        super(task, taskExecRecord, jobProperties);
    }

    /**
     * Task properties override the subclass defaults only when present; initialize() then builds
     * the cursor with those values.
     */
    void initialize() throws Exception {
        rollup = getRollup(jobProperties);
        Number batchSize = getBatchSize(jobProperties);
        if (batchSize != null) {
            rollup.setBatchSize(batchSize.intValue());
        }
        Number cutoff = getCutoff(jobProperties);
        if (cutoff != null) {
            rollup.setCutoff(cutoff.intValue());
        }
        rollup.initialize();
    }


    /**
     * creates the MonitorDataRollup selected by the rollupType property.
     * @param jobProperties a map of TaskConfigProperties
     */
    public static MonitorDataRollup getRollup(Map<String, TaskConfigProperty> jobProperties) throws ValidationException {
        MonitorDataRollup rollup = null;
        try {
            TaskConfigProperty classProperty = jobProperties.get("rollupType");

            // A missing rollupType property or a non-numeric value is caught below and reported as
            // a ValidationException.
            int rollupType = Integer.parseInt(classProperty.getSelectedValue());

            rollup = (MonitorDataRollup) UserDefEnum.getInstanceOfClassPropertyByValue("monitor.rollup.type.enum", rollupType, "className", MonitorDataRollup.class, null);
        }
        catch (Exception e) {
            LOGGER.error("Exception instantiating MonitorDataRollup", e);
        }
        if (rollup == null) {
            // All failures, including an enum entry with no usable class, end here with an empty
            // message; the cause is only in the log.
            throw new ValidationException("");
        }
        return rollup;
    }

    public static Number getBatchSize(Map<String, TaskConfigProperty> jobProperties) {
        TaskConfigProperty batchSizeProperty = jobProperties.get("batchSize");
        if (batchSizeProperty == null) {
            return null;
        }
        else {
            // Assumes the property value is already a Number; any other type throws
            // ClassCastException.
            return (Number) batchSizeProperty.getValue();
        }
    }

    public static Number getCutoff(Map<String, TaskConfigProperty> jobProperties) {
        TaskConfigProperty cutoffProperty = jobProperties.get("cutoff");
        if (cutoffProperty == null) {
            return null;
        }
        else {
            return (Number) cutoffProperty.getValue();
        }
    }

    @Override
    protected void forceShutdown() {
        if (rollup != null) {
            // Both shutdown paths only set the stop flag; the current batch finishes and rollup()
            // then closes its resources.
            rollup.stop();
        }
    }

    @Override
    public void niceShutdown() {
        if (rollup != null) {
            rollup.stop();
        }
    }

    @Override
    protected void doMainJob() throws Throwable {
        // A new initialize per run reads the current max log_id and cutoff again, so a resumed
        // task starts over from what remains.
        initialize();
        rollup.rollup();
    }

    @Override
    protected long getProcessedCount() {
        if (rollup == null) {
            return 0;
        }
        else {
            return rollup.getInsertedCount();
        }
    }

    @Override
    protected long getTotalJobSize() {
        if (rollup == null) {
            // -1 marks the size as unknown before the rollup is created.
            return -1;
        }
        else {
            return rollup.getTotalToInsert();
        }
    }

    @Override
    protected void setOtherProgressInfo(ProgressData progressData) {
        if (rollup != null) {
            // Adds the deleted count restored on resume, so the reported total stays cumulative
            // across runs.
            progressData.setOtherInfo(DELETED_COUNT, String.valueOf(rollup.getDeletedCount() + previousDeletedCount));
        }
    }

    /**
     * restores the saved other info, i.e. deleted count, so far.
     * @param progress - the progress data restored from a paused execution.
     */
    @Override
    protected void handleResume(ProgressData progress) {
        String del;
        // A missing or unparseable value leaves previousDeletedCount at 0; a bad value is only
        // logged.
        if (progress.getOtherInfo().containsKey(DELETED_COUNT) && (del = (String) progress.getOtherInfo().get(DELETED_COUNT)) != null) {
            try {
                previousDeletedCount = Long.parseLong(del);
            }
            catch (Exception ex) {
                LOGGER.error("Bad value for deleted count: " + del + " for task execution record: " + executionRecord, ex);
            }
        }
    }
}
