/*
 * Stand-in for the maker's JDBC connection type (oracle.jdbc.driver), which cannot be had.
 * SetupODM only loads it by name before registering OracleDriver; connections are H2's, plain
 * java.sql.Connections.
 */
package oracle.jdbc.driver;

import java.sql.Connection;

public interface OracleConnection extends Connection {
}
