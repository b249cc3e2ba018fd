/*
 * Stand-in for the older persistence library's session interface (oracle.toplink), which cannot be
 * had. The implementation is oracle.toplink.internal.sessions.AbstractSession, over an EclipseLink
 * session.
 */
package oracle.toplink.sessions;

import oracle.toplink.descriptors.ClassDescriptor;

import org.eclipse.persistence.queries.DatabaseQuery;

public interface Session {

    ClassDescriptor getClassDescriptor(Class theClass);

    Object executeQuery(DatabaseQuery query);
}
