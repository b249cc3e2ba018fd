package oracle.oaam.server.admin.offline.data;

import com.alvoto.common.scheduler.TaskConfigCategory;
import com.alvoto.common.scheduler.TaskConfigProperty;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.bean.VRASessionSet;
import com.alvoto.vcrypt.bean.VSchedulerTask;
import com.alvoto.vcrypt.bean.VSchedulerTaskExecRecord;
import com.alvoto.vcrypt.bean.VSchedulerTaskGroup;
import com.alvoto.vcrypt.riskanalyzer.PlaybackRunMode;

import java.util.List;
import java.util.Map;

/**
 * Represents the job details for the LoadAndRun subtask.
 */
public class OARMLoadAndRunJob extends OARMLoadJob {
    private static final long serialVersionUID = 1L;

    final OARMRunDetails runDetails = new OARMRunDetails();

    /**
     * Blank constructor to allow capture of values at runtime
     */
    public OARMLoadAndRunJob() {
        super();
    }

    /**
     * Constructor to configure all categories.
     */
    public OARMLoadAndRunJob(Map<String, TaskConfigCategory> someCategories) {
        super(someCategories);
        setRunDetails();
    }

    /**
     * Constructor to configure all categories.
     */
    public OARMLoadAndRunJob(VSchedulerTaskGroup schedule, VSchedulerTask subJob, VRASessionSet filter,
                    Map<String, TaskConfigCategory> someCategories, VSchedulerTaskExecRecord taskExecRec) {
        super(schedule, subJob, filter, someCategories, taskExecRec);
        // The superclass constructor already set the filters from the same filter; this call sets
        // them a second time.
        dataFilters.setData(filter);
        setRunDetails();
    }

    /**
     * Runs after the superclass constructor, whose load details are already set, so both load and
     * run settings come from the same categories.
     */
    private void setRunDetails() {
        TaskConfigProperty runType = getProperty("config", "runType");

        if (runType != null) {
            runDetails.setData(runType.getSelectedValue());
        }

    }

    /*
     * (non-Javadoc)
     * @see oracle.oaam.server.admin.offline.data.OARMLoadJob#getProperties()
     */
    @Override
    public List<TaskConfigProperty> getProperties() {
        // Writes runType whenever a run class is set, including the default PlaybackRunMode.
        // Then super adds the loaderType write-back.
        if (runDetails.getCustomRun() != null)
            setPropertyValue("config", "runType", String.valueOf(runDetails.getCustomRun()));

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

    /**
     * @return run details
     */
    public OARMRunDetails getRunDetails() {
        return runDetails;
    }

    /**
     * @return job type
     */
    @Override()
    public int getJobType() {
        return (UserDefEnum.getElementValue("schedule.subtask.type.enum", "loadandrun"));
    }
}
