/*
 * Carries no data; serializable trace data whose trace XML is always null.
 */
package oracle.oaam.server.admin.snapshot.data;

import java.io.Serializable;

import oracle.oaam.server.admin.trace.TraceData;

public class OARMSnapshotDiff implements Serializable, TraceData {

    public String getTraceDataXml() {
        return null;
    }

}
