/*
 * Stand-in for the older persistence library's record type (oracle.toplink), which cannot be had:
 * a map of names to values.
 */
package oracle.toplink.sessions;

import java.util.Map;

public interface Record extends Map {
}
