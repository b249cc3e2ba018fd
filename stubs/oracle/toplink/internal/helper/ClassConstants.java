/*
 * Stand-in for the older persistence library's class constants (oracle.toplink), which cannot be
 * had. Only the constant the callers use; it equals EclipseLink's ClassConstants.LONG.
 */
package oracle.toplink.internal.helper;

public class ClassConstants {
    public static final Class LONG = org.eclipse.persistence.internal.helper.ClassConstants.LONG;
}
