/*
 * Stand-in for the platform security service's context factory (oracle.security.jps), which
 * cannot be had. There is one context, holding the local services.
 */
package oracle.security.jps;

public class JpsContextFactory implements ContextFactory {
    private static final JpsContextFactory INSTANCE = new JpsContextFactory();
    private final JpsContext context = new JpsContext();

    public static JpsContextFactory getContextFactory() throws JpsException {
        return INSTANCE;
    }

    public JpsContext getContext() throws JpsException {
        return context;
    }
}
