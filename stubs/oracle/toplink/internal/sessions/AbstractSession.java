/*
 * Stand-in for the older persistence library's session (oracle.toplink), which cannot be had. It
 * wraps an EclipseLink session: descriptors and query execution come from EclipseLink; rows of
 * report queries come back as oracle.toplink ReportQueryResults.
 */
package oracle.toplink.internal.sessions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import oracle.toplink.descriptors.ClassDescriptor;
import oracle.toplink.queryframework.ReportQueryResult;
import oracle.toplink.sessions.Session;

import org.eclipse.persistence.queries.DatabaseQuery;

public class AbstractSession implements Session {
    private final org.eclipse.persistence.internal.sessions.AbstractSession session;

    public AbstractSession(org.eclipse.persistence.internal.sessions.AbstractSession session) {
        this.session = session;
    }

    public org.eclipse.persistence.internal.sessions.AbstractSession getEclipseLinkSession() {
        return session;
    }

    /**
     * Null when EclipseLink has no descriptor for the class.
     */
    public ClassDescriptor getClassDescriptor(Class theClass) {
        org.eclipse.persistence.descriptors.ClassDescriptor d = session.getClassDescriptor(theClass);
        return d == null ? null : new ClassDescriptor(d);
    }

    public Object executeQuery(DatabaseQuery query) {
        Object result = session.executeQuery(query);
        if (query.isReportQuery() && result instanceof Collection) {
            List rows = new ArrayList(((Collection) result).size());
            for (Iterator it = ((Collection) result).iterator(); it.hasNext();) {
                Object row = it.next();
                if (row instanceof org.eclipse.persistence.queries.ReportQueryResult) {
                    row = new ReportQueryResult((org.eclipse.persistence.queries.ReportQueryResult) row);
                }
                rows.add(row);
            }
            return rows;
        }
        return result;
    }
}
