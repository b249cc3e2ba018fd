/*
 * Holds the rollup unit and cutoff time parsed from a rollup job's config, using -1 in both to
 * mean not set.
 */
package oracle.oaam.server.admin.monitor.data;

import java.io.Serializable;

import oracle.oaam.server.admin.trace.TraceData;

public class OARMRollupDetails implements Serializable, TraceData {

    private static final long serialVersionUID = 1L;
    
    /**
     * The owning job skips writing back any value that is still -1, so -1 cannot be stored as a
     * real setting.
     */
    int rollupUnit=-1;
    int cutoffTime=-1;

    /* (non-Javadoc)
     * @see oracle.oaam.server.admin.trace.TraceData#getTraceDataXml()
     */
    @Override
    public String getTraceDataXml() {
        return this.toString();
    }

    public int getRollupUnit() {
        return rollupUnit;
    }

    public void setRollupUnit(int rollupUnit) {
        this.rollupUnit = rollupUnit;
    }

    public int getCutoffTime() {
        return cutoffTime;
    }

    public void setCutoffTime(int cutoffTime) {
        this.cutoffTime = cutoffTime;
    }
}
