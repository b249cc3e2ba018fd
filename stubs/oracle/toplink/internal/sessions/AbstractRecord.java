/*
 * Stand-in for the older persistence library's row record (oracle.toplink), which cannot be had:
 * a map of field names to values, as the transformation mapping stand-in hands it to EclipseLink.
 */
package oracle.toplink.internal.sessions;

import java.util.HashMap;

import oracle.toplink.sessions.Record;

public abstract class AbstractRecord extends HashMap implements Record {
}
