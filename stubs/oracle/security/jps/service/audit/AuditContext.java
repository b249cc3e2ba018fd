/*
 * Stand-in for the platform audit context (oracle.security.jps.service.audit), which cannot be
 * had: who and where an audited action came from.
 */
package oracle.security.jps.service.audit;

import java.util.LinkedHashMap;
import java.util.Map;

public class AuditContext {
    String remoteIP;
    final Map<String, Object> values = new LinkedHashMap<String, Object>();

    public void setRemoteIP(String remoteIP) {
        this.remoteIP = remoteIP;
    }

    public void setValue(String name, Object value) {
        values.put(name, value);
    }
}
