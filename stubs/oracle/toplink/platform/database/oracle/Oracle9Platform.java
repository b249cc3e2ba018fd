/*
 * Stand-in for the older persistence library's Oracle 9 database platform (oracle.toplink), which
 * cannot be had. It is EclipseLink's Oracle9Platform; LOB writing, which EclipseLink calls with its
 * own types, is passed through writeLOB with the oracle.toplink types, so a subclass that
 * overrides that form is used, and its super call goes back to EclipseLink.
 */
package oracle.toplink.platform.database.oracle;

import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.toplink.internal.helper.DatabaseField;
import oracle.toplink.publicinterface.Session;

import org.eclipse.persistence.internal.sessions.AbstractSession;

public class Oracle9Platform extends org.eclipse.persistence.platform.database.Oracle9Platform {

    public void writeLOB(org.eclipse.persistence.internal.helper.DatabaseField field, Object value,
            ResultSet resultSet, AbstractSession session) throws SQLException {
        DatabaseField toplinkField = field instanceof DatabaseField ? (DatabaseField) field : new DatabaseField(field);
        writeLOB(toplinkField, value, resultSet, new Session(session));
    }

    public void writeLOB(DatabaseField field, Object value, ResultSet resultSet, Session session)
            throws SQLException {
        super.writeLOB(field, value, resultSet, session.getEclipseLinkSession());
    }
}
