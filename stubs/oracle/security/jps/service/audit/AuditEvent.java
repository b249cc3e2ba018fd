/*
 * Stand-in for the platform audit event (oracle.security.jps.service.audit), which cannot be had:
 * context, event name, category, outcome, description and attributes.
 */
package oracle.security.jps.service.audit;

import java.util.LinkedHashMap;
import java.util.Map;

public class AuditEvent {
    final AuditContext context;
    final String eventType;
    final String eventCategory;
    final boolean status;
    final String messageText;
    final Map<String, Object> attributes = new LinkedHashMap<String, Object>();

    public AuditEvent(AuditContext context, String eventType, String eventCategory, boolean status,
            String messageText) {
        this.context = context;
        this.eventType = eventType;
        this.eventCategory = eventCategory;
        this.status = status;
        this.messageText = messageText;
    }

    public void setAttribute(String name, Object value) {
        attributes.put(name, value);
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("event=").append(eventType).append(", category=").append(eventCategory)
                .append(", success=").append(status).append(", description=").append(messageText);
        if (context != null) {
            sb.append(", remoteIP=").append(context.remoteIP).append(", context=").append(context.values);
        }
        sb.append(", attributes=").append(attributes);
        return sb.toString();
    }
}
