package oracle.oaam.server.admin.offline.data;

import com.alvoto.vcrypt.bean.VRASessionSet;

import java.io.Serializable;
import java.util.Date;

import oracle.oaam.server.admin.trace.TraceData;

/**
 * Represents the data filters of the offline load and run jobs: which sessions the job takes
 * (filter type of alvoto.ra.sessionset.type.enum, e.g. auto_increment or date_range) and their
 * time range. Kept in the job's session set (VRASessionSet).
 */
public class OARMDataFilters implements Serializable, TraceData {
    /**
     * A fixed serialVersionUID keeps stored or sent instances readable after compatible changes,
     * such as an added field; change it only when old forms must be rejected.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The fields are package-private and have no defaults: filterType is 0 and both dates are null
     * until set.
     */
    int filterType;

    Date fromDate;

    Date toDate;

    /**
     * Blank constructor to allow capture of values at runtime
     */
    public OARMDataFilters() {
    }

    // TraceData interface implementation...
    /*
     * (non-Javadoc)
     * @see oracle.oaam.server.admin.trace.TraceData#getTraceDataXml()
     */
    @Override
    public String getTraceDataXml() {
        // The trace text is the toString() form, so changing toString() changes what the trace
        // records.
        return this.toString();
    }

    /**
     * @return filter type (alvoto.ra.sessionset.type.enum)
     */
    public int getFilterType() {
        return filterType;
    }

    /**
     * @param filterType
     */
    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    /**
     * @return beginning of the sessions' time range
     */
    public Date getFromDate() {
        return fromDate;
    }

    /**
     * @param fromDate
     */
    public void setFromDate(Date fromDate) {
        this.fromDate = fromDate;
    }

    /**
     * @return end of the sessions' time range, null for auto_increment
     */
    public Date getToDate() {
        return toDate;
    }

    /**
     * @param toDate
     */
    public void setToDate(Date toDate) {
        this.toDate = toDate;
    }

    /**
     * Takes the filter type and time range of the job's session set. A null set leaves the
     * filters as they are.
     * @param aSessionSet
     */
    public void setData(VRASessionSet aSessionSet) {
        if (aSessionSet == null) {
            return;
        }
        // All three fields are overwritten together; a null begin or end time in the session set
        // becomes null here too.
        filterType = aSessionSet.getSetType();
        fromDate = aSessionSet.getBeginTime();
        toDate = aSessionSet.getEndTime();
    }

    @Override
    public String toString() {
        return "OARMDataFilters[filterType=" + filterType + ", fromDate=" + fromDate + ", toDate=" + toDate + "]";
    }
}
