/*
 * Stand-in for the older persistence library's report query row (oracle.toplink), which cannot be
 * had. A read-only map view of one EclipseLink ReportQueryResult: item name to value.
 */
package oracle.toplink.queryframework;

import java.util.AbstractMap;
import java.util.Set;

public class ReportQueryResult extends AbstractMap {
    private final org.eclipse.persistence.queries.ReportQueryResult result;

    public ReportQueryResult(org.eclipse.persistence.queries.ReportQueryResult result) {
        this.result = result;
    }

    public Object get(Object itemName) {
        return result.get(itemName);
    }

    public Set entrySet() {
        return result.entrySet();
    }
}
