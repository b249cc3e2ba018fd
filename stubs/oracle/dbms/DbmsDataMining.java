/*
 * Stand-in for the Oracle Data Mining PL/SQL package DBMS_DATA_MINING (create_model, drop_model),
 * which SetupODM calls and which H2 does not have. stubs/odm/dbms_data_mining.sql makes these
 * methods the H2 aliases DBMS_DATA_MINING.CREATE_MODEL / DROP_MODEL. No model is trained: the
 * model's name, mining function, data table, case id column, target column, settings table and
 * the row count of its data table are recorded in the table ODM_MODEL_STANDIN.
 */
package oracle.dbms;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class DbmsDataMining {

    static void ensureTable(Connection conn) throws SQLException {
        try (Statement stmt = conn.createStatement()) {
            stmt.execute("create table if not exists ODM_MODEL_STANDIN (MODEL_NAME varchar(128) primary key, "
                    + "MINING_FUNCTION varchar(64), DATA_TABLE_NAME varchar(128), CASE_ID_COLUMN varchar(128), "
                    + "TARGET_COLUMN varchar(128), SETTINGS_TABLE_NAME varchar(128), CASE_COUNT bigint, "
                    + "CREATE_TIME timestamp default current_timestamp)");
        }
    }

    public static void createModel(Connection conn, String modelName, String miningFunction, String dataTableName,
                                   String caseIdColumnName, String targetColumnName, String settingsTableName)
            throws SQLException {
        // The settings table is only recorded, never read; Oracle's CREATE_MODEL applies the
        // settings it holds.
        ensureTable(conn);
        long caseCount;
        // The data table must exist and hold the case id (and target) column, as the real call needs.
        String countSql = "select count(" + caseIdColumnName + ")"
                + (targetColumnName == null ? "" : ", count(" + targetColumnName + ")") + " from " + dataTableName;
        try (Statement stmt = conn.createStatement(); ResultSet rs = stmt.executeQuery(countSql)) {
            rs.next();
            caseCount = rs.getLong(1);
        }
        try (PreparedStatement ps = conn.prepareStatement("insert into ODM_MODEL_STANDIN (MODEL_NAME, MINING_FUNCTION, "
                + "DATA_TABLE_NAME, CASE_ID_COLUMN, TARGET_COLUMN, SETTINGS_TABLE_NAME, CASE_COUNT) values (?,?,?,?,?,?,?)")) {
            ps.setString(1, modelName);
            ps.setString(2, miningFunction);
            ps.setString(3, dataTableName);
            ps.setString(4, caseIdColumnName);
            ps.setString(5, targetColumnName);
            ps.setString(6, settingsTableName);
            ps.setLong(7, caseCount);
            ps.executeUpdate();
        }
    }

    public static void dropModel(Connection conn, String modelName) throws SQLException {
        ensureTable(conn);
        try (PreparedStatement ps = conn.prepareStatement("delete from ODM_MODEL_STANDIN where MODEL_NAME = ?")) {
            ps.setString(1, modelName);
            ps.executeUpdate();
        }
    }
}
