/*
 * Stand-in for the older persistence library's field description (oracle.toplink), which cannot
 * be had. It is an EclipseLink DatabaseField (name, table, Java type).
 */
package oracle.toplink.internal.helper;

public class DatabaseField extends org.eclipse.persistence.internal.helper.DatabaseField {

    /**
     * Copy of an EclipseLink field, as the platform stand-ins pass it to code written for this type.
     */
    public DatabaseField(org.eclipse.persistence.internal.helper.DatabaseField field) {
        super(field.getName(), field.getTable());
        setType(field.getType());
        setSqlType(field.getSqlType());
    }
}
