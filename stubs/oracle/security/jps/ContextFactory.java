/*
 * Stand-in for the platform security service's context factory (oracle.security.jps), which
 * cannot be had.
 */
package oracle.security.jps;

public interface ContextFactory {

    JpsContext getContext() throws JpsException;
}
