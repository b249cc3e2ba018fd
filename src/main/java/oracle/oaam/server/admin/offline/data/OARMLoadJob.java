/*
 * Holds a scheduled load job: a loader setting read from the config category's loaderType property
 * into OARMLoadDetails, plus data filters taken from a session set. The constructors with
 * categories parse loaderType once. getProperties writes a custom loader class back before
 * delegating. The connection and mapping category getters depend on the loader type that this
 * parsing produced.
 */
package oracle.oaam.server.admin.offline.data;

import com.alvoto.common.scheduler.TaskConfigCategory;
import com.alvoto.common.scheduler.TaskConfigProperty;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.bean.VRASessionSet;
import com.alvoto.vcrypt.bean.VSchedulerTask;
import com.alvoto.vcrypt.bean.VSchedulerTaskExecRecord;
import com.alvoto.vcrypt.bean.VSchedulerTaskGroup;
import com.alvoto.vcrypt.riskanalyzer.LoadRunMode;

import java.util.List;
import java.util.Map;

import oracle.oaam.server.admin.schedule.data.OARMJobDetailRecord;

/**
 * Represents the job details for the Load subtask.
 */
public class OARMLoadJob extends OARMJobDetailRecord {
    private static final long serialVersionUID = 1L;

    final OARMLoadDetails loadDetails = new OARMLoadDetails();

    final OARMDataFilters dataFilters = new OARMDataFilters();

    /**
     * Blank constructor to allow capture of values at runtime
     */
    public OARMLoadJob() {
        super();
    }

    /**
     * Constructor to configure all categories.
     */
    public OARMLoadJob(Map<String, TaskConfigCategory> someCategories) {
        super(someCategories);
        setLoadDetails();
    }

    /**
     * Constructor to configure all categories.
     */
    public OARMLoadJob(VSchedulerTaskGroup schedule, VSchedulerTask subJob, VRASessionSet filter,
                    Map<String, TaskConfigCategory> someCategories, VSchedulerTaskExecRecord taskExecRec) {
        super(schedule, subJob, someCategories, taskExecRec);
        // The filter is stored in dataFilters, not passed to the superclass constructor.
        dataFilters.setData(filter);
        setLoadDetails();
    }

    private void setLoadDetails() {
        TaskConfigProperty loaderType = getProperty("config", "loaderType");
        // A null property leaves loadDetails at its defaults, the built-in type with LoadRunMode's
        // name; a property with a null value also yields the built-in type, and any other class
        // name yields the custom type.
        if (loaderType != null) {
            loadDetails.setData(loaderType.getSelectedValue());
        }
    }

    /*
     * (non-Javadoc)
     * @see oracle.oaam.server.admin.schedule.data.OARMJobDetailRecord#getProperties()
     */
    @Override
    public List<TaskConfigProperty> getProperties() {
        // Only a loader class other than the built-in one is written back; when the loader is
        // LoadRunMode, the stored loaderType property is left as it was.
        if (loadDetails.getCustomLoader() != null && !loadDetails.getCustomLoader().equals(LoadRunMode.class.getName()))
            setPropertyValue("config", "loaderType", String.valueOf(loadDetails.getCustomLoader()));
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
     * @return load details
     */
    public OARMLoadDetails getLoadDetails() {
        return loadDetails;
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
        return (UserDefEnum.getElementValue("schedule.subtask.type.enum", "load"));
    }

    public TaskConfigCategory getDatabaseConnectionCategory() {
        // Returns null unless the loader type is the built-in one, so callers must handle null for
        // custom loaders; getDataMappingCategory follows the same rule.
        if (loadDetails.getLoaderType() != UserDefEnum.getElementValue("oaam.offline.loadertype.enum", "ootb"))
            return null;
        return getCategory("database_connection");
    }

    public TaskConfigCategory getDataMappingCategory() {
        if (loadDetails.getLoaderType() != UserDefEnum.getElementValue("oaam.offline.loadertype.enum", "ootb"))
            return null;
        return getCategory("data_mapping");
    }

    public TaskConfigCategory getMiscellaneousCategory() {
        // Returned whatever the loader type.
        return getCategory("miscellaneous");
    }
}
