/*
 * Stand-in for the platform security service's locator (oracle.security.jps.service), which
 * cannot be had. It knows two services: the credential store kept in a local file and the audit
 * service that writes to java.util.logging.
 */
package oracle.security.jps.service;

import oracle.security.jps.JpsException;
import oracle.security.jps.service.audit.AuditService;
import oracle.security.jps.service.credstore.CredentialStore;

public class JpsServiceLocator implements ServiceLocator {
    private static final JpsServiceLocator INSTANCE = new JpsServiceLocator();
    private final AuditService auditService = new AuditService();

    public static ServiceLocator getServiceLocator() {
        return INSTANCE;
    }

    public <T> T lookup(Class<T> serviceClass) throws JpsException {
        if (serviceClass == CredentialStore.class) {
            return serviceClass.cast(CredentialStore.getInstance());
        }
        if (serviceClass == AuditService.class) {
            return serviceClass.cast(auditService);
        }
        throw new JpsException("No such service: " + serviceClass.getName());
    }
}
