/*
 * Stand-in for the platform audit service (oracle.security.jps.service.audit), which cannot be
 * had. Its auditors write events to java.util.logging (see Auditor); the event definitions the
 * caller passes are not needed for that and are left unread.
 */
package oracle.security.jps.service.audit;

import java.io.InputStream;
import java.util.Map;

import oracle.security.jps.JpsException;

public class AuditService {

    public Auditor getAuditor(InputStream eventDefinitions, String componentType, Map<String, Object> properties)
            throws JpsException {
        if (componentType == null) {
            throw new JpsException("No component type given for the auditor");
        }
        return new Auditor(componentType);
    }
}
