/*
 * Holds a scheduled monitor-data rollup job and mirrors two data_filter settings, rollupType and
 * cutoff, between the task's config properties and an OARMRollupDetails object. The constructors
 * that receive categories parse the settings into the details once. getProperties copies any set
 * values back into the properties before returning them, so edits made through getRollupDetails
 * reach the config. A value of -1 in the details means unset.
 */
package oracle.oaam.server.admin.monitor.data;

import com.alvoto.common.scheduler.TaskConfigCategory;
import com.alvoto.common.scheduler.TaskConfigProperty;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.bean.VSchedulerTask;
import com.alvoto.vcrypt.bean.VSchedulerTaskExecRecord;
import com.alvoto.vcrypt.bean.VSchedulerTaskGroup;

import java.util.List;
import java.util.Map;

import oracle.oaam.server.admin.schedule.data.OARMJobDetailRecord;

public class OARMMonitorDataRollupJob extends OARMJobDetailRecord {
    private static final long serialVersionUID = 1L;

    /**
     * Created with both values at -1; the blank constructor leaves them that way until the setters
     * are used.
     */
    final OARMRollupDetails rollupDetails = new OARMRollupDetails();

    /**
     * Blank constructor to allow capture of values at runtime
     */
    public OARMMonitorDataRollupJob() {
        super();
    }

    /**
     * Constructor to configure all categories.
     */
    public OARMMonitorDataRollupJob(Map<String, TaskConfigCategory> someCategories) {
        super(someCategories);
        setRollUpDetails();
    }

    public OARMMonitorDataRollupJob(VSchedulerTaskGroup schedule, VSchedulerTask job, Map<String, TaskConfigCategory> someCategories,
        VSchedulerTaskExecRecord taskExecRec) {
        super(schedule, job, someCategories, taskExecRec);
        setRollUpDetails();
    }

    private void setRollUpDetails() {
        TaskConfigProperty rollupProperty = getProperty("data_filter", "rollupType");
        
        // A missing property or an empty value keeps -1; a non-numeric value makes
        // Integer.parseInt throw NumberFormatException out of the constructor. Example: rollupType
        // "24" sets rollupUnit to 24.
        if(rollupProperty != null && !StringUtil.isEmpty(rollupProperty.getSelectedValue())) {
            rollupDetails.setRollupUnit(Integer.parseInt(rollupProperty.getSelectedValue()));
        }
        
        TaskConfigProperty cutoffProperty = getProperty("data_filter", "cutoff");

        if(cutoffProperty != null && !StringUtil.isEmpty(cutoffProperty.getSelectedValue())) {
            rollupDetails.setCutoffTime(Integer.parseInt(cutoffProperty.getSelectedValue()));
        }
    }
    
    @Override
    public List<TaskConfigProperty> getProperties() {
        // Each value is written back only when it is not -1, so an unset field never overwrites
        // the stored property; for example, a cutoff of 7 is written as "7".
        if(rollupDetails.getRollupUnit() != -1)
            this.setPropertyValue("data_filter", "rollupType", String.valueOf(rollupDetails.getRollupUnit()));
        if ( rollupDetails.getCutoffTime() != -1)
            this.setPropertyValue("data_filter", "cutoff", String.valueOf( rollupDetails.getCutoffTime()));
        
        return (super.getProperties());
    }

    /*
     * (non-Javadoc)
     * @see oracle.oaam.server.admin.trace.TraceData#getTraceDataXml()
     */
    @Override
    public String getTraceDataXml() {
        return this.toString();
    }

    public OARMRollupDetails getRollupDetails() {
        return rollupDetails;
    }

    /* (non-Javadoc)
     * @see oracle.oaam.server.admin.schedule.data.OARMJobDetailRecord#getJobType()
     */
    @Override
    public int getJobType() {
        return (UserDefEnum.getElementValue("schedule.subtask.type.enum", "monitor_rollup"));
    }
}
