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

import oracle.oaam.server.admin.schedule.data.OARMJobDetailRecord;

/**
 * Represents the job details for the Run subtask.
 */
public class OARMRunJob extends OARMJobDetailRecord {
    private static final long serialVersionUID = 1L;

    final OARMRunDetails runDetails = new OARMRunDetails();

    final OARMDataFilters dataFilters = new OARMDataFilters();

    /**
     * Blank constructor to allow capture of values at runtime
     */
    public OARMRunJob() {
        super();
    }

    /**
     * Constructor to configure all categories.
     */
    public OARMRunJob(Map<String, TaskConfigCategory> someCategories) {
        super(someCategories);
        setRunDetails();
    }

    /**
     * Constructor to configure all categories.
     */
    public OARMRunJob(VSchedulerTaskGroup schedule, VSchedulerTask job, VRASessionSet filter,
                    Map<String, TaskConfigCategory> someCategories, VSchedulerTaskExecRecord taskExecRec) {
        super(schedule, job, someCategories, taskExecRec);
        // The filters are set only by this constructor; the other constructors leave them at their
        // defaults.
        dataFilters.setData(filter);
        setRunDetails();
    }

    private void setRunDetails() {
        TaskConfigProperty runType = getProperty("config", "runType");
        if (runType != null) {
            runDetails.setData(runType.getSelectedValue());
        }

    }

    /*
     * (non-Javadoc)
     * @see oracle.oaam.server.admin.schedule.data.OARMJobDetailRecord#getProperties()
     */
    @Override
    public List<TaskConfigProperty> getProperties() {
        // The runType property is written whenever a run class is set, including the built-in
        // PlaybackRunMode.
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
     * @return data filter
     */
    public OARMDataFilters getDataFilters() {
        return dataFilters;
    }

    /**
     * @return job type
     */
    @Override()
    public int getJobType() {
        return (UserDefEnum.getElementValue("schedule.subtask.type.enum", "run"));
    }

    public TaskConfigCategory getMiscellaneousCategory() {
        return getCategory("miscellaneous");
    }
}
