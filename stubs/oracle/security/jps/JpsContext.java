/*
 * Stand-in for the platform security service's context (oracle.security.jps), which cannot be
 * had. It hands out the local services: the file credential store and the audit service that
 * writes to java.util.logging.
 */
package oracle.security.jps;

import oracle.security.jps.service.JpsServiceLocator;

public class JpsContext {

    public Object getServiceInstance(Class serviceClass) throws JpsException {
        return JpsServiceLocator.getServiceLocator().lookup(serviceClass);
    }
}
