/*
 * Stand-in for the platform auditor (oracle.security.jps.service.audit), which cannot be had. It
 * writes each event it is given to java.util.logging, logger "oracle.security.jps.audit.<component
 * type>", at INFO for a success and WARNING for a failure.
 */
package oracle.security.jps.service.audit;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Auditor {
    private final Logger logger;

    Auditor(String componentType) {
        logger = Logger.getLogger("oracle.security.jps.audit." + componentType);
    }

    /**
     * An event is enabled when the logger would write it.
     */
    public boolean isEnabled(String eventType, boolean status, Map<String, Object> properties) {
        return logger.isLoggable(status ? Level.INFO : Level.WARNING);
    }

    public void log(AuditEvent event) {
        logger.log(event.status ? Level.INFO : Level.WARNING, "AUDIT " + event);
    }
}
