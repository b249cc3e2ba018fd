/*
 * Stand-in for the older persistence library's session class as the database platforms receive it
 * (oracle.toplink.publicinterface), which cannot be had. It carries the EclipseLink session the
 * platform was called with.
 */
package oracle.toplink.publicinterface;

import org.eclipse.persistence.internal.sessions.AbstractSession;

public class Session {
    private final AbstractSession session;

    public Session(AbstractSession session) {
        this.session = session;
    }

    public AbstractSession getEclipseLinkSession() {
        return session;
    }
}
