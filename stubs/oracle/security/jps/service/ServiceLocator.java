/*
 * Stand-in for the platform security service's locator interface (oracle.security.jps.service),
 * which cannot be had.
 */
package oracle.security.jps.service;

import oracle.security.jps.JpsException;

public interface ServiceLocator {

    <T> T lookup(Class<T> serviceClass) throws JpsException;
}
