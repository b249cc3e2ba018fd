/*
 * Supplies login records to the risk analyzer by selecting rows from a database view within a
 * login timestamp range and turning each row into a LoginRecord. This class provides the SQL text,
 * the column used for ordering and the row mapping, while buildNextRecord reads the resultSet
 * field it inherits. The static mapper can also be used on its own with any result set that has
 * these columns.
 */
package com.alvoto.vcrypt.riskanalyzer;

import com.alvoto.common.logger.Logger;

import java.sql.ResultSet;
import java.sql.SQLException;

public class DatabaseRiskAnalyzerDataSource extends AbstractJDBCRiskAnalyzerDataSource
{
	private static final Logger LOGGER = Logger
			.getLogger(DatabaseRiskAnalyzerDataSource.class);

	public DatabaseRiskAnalyzerDataSource(RiskAnalyzer aRiskAnalyzer)
			throws Exception
	{
		super(aRiskAnalyzer);
	}
	
	protected String buildBaseSelect() {
		// The two placeholders are the lower and upper bounds of the range, and both ends are
		// inclusive.
		String baseSql = "select * from OAAM_LOAD_DATA_VIEW where " +
				"LOGIN_TIMESTAMP" + " >= ? and " + 
				"LOGIN_TIMESTAMP" + " <= ? ";
		
		if (LOGGER.isInfoEnabled())
			LOGGER.info("Base select="+baseSql);
		return baseSql;
	}

	protected AbstractLoadableRecord buildNextRecord() throws Exception {
		// Maps the row that the inherited resultSet is currently on; the mapper only reads columns
		// and never moves the cursor.
		return createLoginRecord(resultSet);
	}
	
	/*
	 * Overrides getter to return DB-friendly field name
	 */
	protected String getOrderByField() {
		return "LOGIN_TIMESTAMP";
	}
	
	public static LoginRecord createLoginRecord(
			ResultSet aResultSet) throws SQLException {
		LoginRecord loginRecord = new LoginRecord();
		loginRecord.setTimestamp(aResultSet.getTimestamp("LOGIN_TIMESTAMP"));
		loginRecord.setMemberId(aResultSet.getString("USER_ID"));
		loginRecord.setLoginId(aResultSet.getString("LOGIN_ID"));
		loginRecord.setTrackerId(aResultSet.getString("DEVICE_ID"));
		loginRecord.setGroupId(aResultSet.getString("GROUP_ID"));
		// IP_ADDRESS may hold either a number or text: resolveIP renders a numeric value as a
		// dotted address and passes other values through as strings. The result is also used as
		// the remote host.
		loginRecord.setIpAddress(LoginRecord.resolveIP(
				aResultSet.getObject("IP_ADDRESS")));
		loginRecord.setRemoteHost(loginRecord.getIpAddress());
		loginRecord.setBrowser(aResultSet.getString("USER_AGENT"));
		loginRecord.setFingerPrint2(aResultSet.getString("FLASH_FINGERPRINT"));
		loginRecord.setRequestId(aResultSet.getString("SESSION_ID"));
		loginRecord.setDigitalCookie(aResultSet.getString("DIGITAL_COOKIE"));
		loginRecord.setSecureCookie(aResultSet.getString("SECURE_COOKIE"));
		loginRecord.setExpectedDigitalCookie(aResultSet.getString(
				"EXP_DIGITAL_COOKIE"));
		loginRecord.setExpectedSecureCookie(aResultSet.getString
				("EXP_SECURE_COOKIE"));
		// These columns are read as plain objects; a null or non-numeric value is stored in the
		// record as -1.
		loginRecord.setAuthStatus(aResultSet.getObject("AUTH_STATUS"));
		loginRecord.setClientType(aResultSet.getObject("CLIENT_TYPE"));
		return loginRecord;
	}
}
