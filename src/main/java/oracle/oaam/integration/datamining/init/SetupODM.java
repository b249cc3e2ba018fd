/*
 * Prepares the ODM database user for predictive analysis and builds its data-mining models, run
 * from the command line through main. start reads the database URL and two stored credentials,
 * opens one connection as the OAAM user and one as the ODM user, then calls the table refresh, the
 * grant script, the view script and the model build, in that order. The refresh copies fingerprint
 * rows and a request-to-IP-range map from OAAM tables into ODM tables, decoding each stored
 * fingerprint string into columns. Work on the ODM connection runs with auto-commit off and is
 * committed once at the end, or rolled back when a step throws. The credential fields set in start
 * are read by the connection helpers and supply the user names substituted into the SQL scripts.
 */
package oracle.oaam.integration.datamining.init;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.AlvotoConfigDbInit;
import com.alvoto.common.util.DateUtil;
import com.alvoto.common.util.FileUtil;
import com.alvoto.common.util.IPUtil;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;
import com.alvoto.vcrypt.tracker.util.HttpUserAgent;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Map;
import java.util.Scanner;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.jdbc.driver.OracleDriver;
import oracle.oaam.common.util.CSFUtil;
import oracle.security.jps.service.credstore.PasswordCredential;

public class SetupODM {

	static Logger logger = Logger.getLogger(SetupODM.class);
	
	/**
	 * Name of the user-defined enum whose elements each describe one model through properties such
	 * as odm_model_name, data_table_name, case_id_column, settings_table_name, type and
	 * target_column.
	 */
	protected static String modelEnumName = "oracle.oaam.odm.model.enum";

	protected static String ANOMALY_MODEL_TYPE = "oracle.oaam.odm.modeltypes.enum.oneclasssvm";
	/**
	 * buildModels compares an element's type with this value; an element of this type gets a
	 * target column, and any other type, including the anomaly type above, goes through the call
	 * with a null target.
	 */
	protected static String CLASSIFIER_MODEL_TYPE = "oracle.oaam.odm.modeltypes.enum.classification";

	/**
	 * Filled in by start before any connection opens; the connection helpers and the grant and
	 * view steps read the user name and password from them, so those methods need start's lookups
	 * to have succeeded.
	 */
	protected PasswordCredential oaamCredentials = null;
	protected PasswordCredential odmCredentials = null;
	protected String jdbcURL = null;

	public static void main(String[] args) {
		SetupODM setup = new SetupODM();
		setup.start();
	}
	
	/**
	 * Looks up settings and credentials, returning after an error log if any is missing, then runs
	 * the four setup steps in order over two connections and closes both connections whatever
	 * happens. Failures are logged, not thrown, so main ends normally either way.
	 */
	public void start() {
		Connection odmConn = null;
		Connection oaamConn = null;
		try {
			// the settings' database overlay: the model flags buildModels sets are stored (V_B_CONFIG)
			new AlvotoConfigDbInit().init();
			jdbcURL = AlvotoConfig.get("oaam.db.url");
			if(StringUtil.isEmpty(jdbcURL)) {
				logger.error("Please set the property 'oaam.db.url' in oaam_cli.properties and try again");
				return;
			}
			// The credential keys and map name have defaults, so only oaam.db.url must be set;
			// both credentials come from the same map under different keys.
			String oaamDBCredentialKey = AlvotoConfig.get("oaam.csf.dbcredential.key","oaam_db_key");
			String odmDBCredentialKey = AlvotoConfig.get("oaam.odm.dbcredential.key","oaam_odm_db_key");
			String oaamCSFMapName = AlvotoConfig.get("oaam.csf.map.name","oaam");
			oaamCredentials = (PasswordCredential) CSFUtil.getCredential(oaamCSFMapName, oaamDBCredentialKey);
			if (oaamCredentials == null) {
				logger.error("OAAM DB Password Credential not found with mapName [" + oaamCSFMapName + "], Key [" +
						oaamDBCredentialKey + "]. Please set the Credentials using Enterprise Manager and try again");
				return;
			}					
			odmCredentials = (PasswordCredential) CSFUtil.getCredential(oaamCSFMapName, odmDBCredentialKey);
			if (odmCredentials == null) {
				logger.error("ODM DB Password Credential not found with mapName [" + oaamCSFMapName + "], Key [" +
						odmDBCredentialKey + "]. Please set the Credentials using Enterprise Manager and try again");
				return;
			}					
			// Both connections use the same URL with different users; auto-commit is off only on
			// the ODM connection, so ODM-side changes wait for the commit below.
			odmConn = getODMConnection();
			odmConn.setAutoCommit(false);
			oaamConn = getOAAMConnection();
			// initDBObjects fills the ODM tables first; the grants then run on the OAAM connection
			// before the views are created on the ODM connection, and models are built last.
			initDBObjects(odmConn, oaamConn);
			grantOAAMTableAccess(oaamConn);
			createInputViews(odmConn);
			buildModels(odmConn);
			odmConn.commit();
		} catch (Exception e) {
			// The rollback undoes ODM-side work not yet committed, such as the table refresh.
			try {
				odmConn.rollback();
			} catch (Exception re) {
				logger.error("Error while rolling back transaction", e);
			}
			logger.error("Error initializing ODM Models. Error Message [" +
					e.getMessage() + "]", e);
		} finally {
			if (odmConn != null) {
				try {
					odmConn.close();
				} catch(Throwable t) {
					logger.error("Error while closing ODM DB Connection", t);
				}
			}
			if (oaamConn != null) {
				try {
					oaamConn.close();
				} catch(Throwable t) {
					logger.error("Error while closing OAAM DB Connection", t);
				}
			}
		}
	}

	/**
	 * Refills the three ODM input tables from OAAM data. Rows are deleted and then reinserted on
	 * odmConn, whose auto-commit start turns off, so the deletes and inserts become visible
	 * together at start's commit and a later failure rolls them all back. Any exception is logged
	 * and rethrown to start.
	 */
	protected void initDBObjects(Connection odmConn, Connection oaamConn) throws Exception
	{
		try {
			//1. Delete data from existing ODM tables
			logger.info("Deleting data from existing tables");
			Statement ddlStmt = odmConn.createStatement();
			String deleteSQL = "delete from OAAM_DEVICE_BROWSER_FPRINTS";
			logger.info("Executing SQL [" + deleteSQL + "]");
			ddlStmt.execute(deleteSQL);
			deleteSQL = "delete from OAAM_DEVICE_FLASH_FPRINTS";
			logger.info("Executing SQL [" + deleteSQL + "]");
			ddlStmt.execute(deleteSQL);
			deleteSQL = "delete from OAAM_REQUEST_LOCATION_MAP";
			logger.info("Executing SQL [" + deleteSQL + "]");
			ddlStmt.execute(deleteSQL);
			ddlStmt.close();

			// 2. Normalize the Browser Fingerprint data and store it in ODM table
			PreparedStatement insertStmt = odmConn.prepareStatement("insert into OAAM_DEVICE_BROWSER_FPRINTS " +
					"(FPRINT_ID, LOCAL_COUNTRY, LOCAL_LANGUAGE, LOCAL_VARIANT, " +
					"OPERATING_SYSTEM, BROWSER, USER_AGENT_STRING) " +
					"values(?,?,?,?,?,?,?)");
			Statement stmt = oaamConn.createStatement();
			// Type 1 fingerprints are the browser ones: each DATA_VALUE is split by
			// StringUtil.splitAsMap into key/value pairs, and keys missing from the map become
			// null columns.
			ResultSet rs = stmt.executeQuery("select FPRINT_ID, DATA_VALUE from V_FPRINTS where fprint_type=1");
			int i=0;
			logger.info("Inserting normalized Browser Fingerprint data into OAAM_DEVICE_BROWSER_PRINTS");
			while (rs.next()) {
				long fprintId = rs.getLong(1);
				String fprint = rs.getString(2);
				Map fpMap = StringUtil.splitAsMap(fprint);
				String userAgentString = (String)fpMap.get("userAgent");
				insertStmt.setLong(1, fprintId);
				insertStmt.setString(2, (String)fpMap.get("localcountry"));
				insertStmt.setString(3, (String)fpMap.get("locallang"));
				insertStmt.setString(4, (String)fpMap.get("localvariant"));
	   			// Operating system and browser are derived from the user-agent string by
	   			// HttpUserAgent, taking element 2 of each returned array; the raw string is stored
	   			// as well.
	   			insertStmt.setString(5, HttpUserAgent.getOS(userAgentString).getOsArray()[2]);
				insertStmt.setString(6, HttpUserAgent.getBrowser(userAgentString)[2]);
				insertStmt.setString(7, userAgentString);
				insertStmt.executeUpdate();
				i++;
				// Progress goes to standard output every 1000 rows, e.g. after rows 1000, 2000 and
				// 3000 of a 3500-row result.
				if ((i%1000)==0) {
					System.out.println("Inserted [" + i + "] rows into OAAM_DEVICE_BROWSER_FPRINTS");
				}
			}
			rs.close();
				
			// 3. Normalize the Flash Fingerprint data and store it in ODM table
			insertStmt = odmConn.prepareStatement("insert into OAAM_DEVICE_FLASH_FPRINTS " +
				"(FPRINT_ID, AUDIO_VIDEO_DISABLED, HAS_ACCESSIBILITY, HAS_AUDIO, HAS_AUDIO_ENCODER," +
				"EMBEDDED_VIDEO,HAS_IME_INSTALLED,HAS_MP3,SUPPORTS_PRINTER,SUPPORTS_SCREEN_BROADCAST," +
				"SUPPORTS_PLAYBACK_SCREEN_BRD,SUPPORTS_STREAMING_AUDIO,SUPPORTS_STREAMING_VIDEO," +
				"SUPPORTS_NATIVE_SSL,CONTAINS_VIDEO_ENCODER,DEBUG_VERSION,LANGUAGE,IS_LOCAL_FILE_READ_DISABLED," +
				"MANUFACTURER,OPERATING_SYSTEM, ASPECT_RATIO_OF_SCREEN, PLAYER_TYPE," +
				"IS_COLOR_SCREEN,DOTS_PER_INCH,SCREEN_RESOLUTION,FLASH_VERSION) values(?,?,?,?,?,?,?,?,?,?," +
				"?,?,?,?,?,?,?,?,?,?," +
				"?,?,?,?,?,?)");
			stmt = oaamConn.createStatement();
			// Type 2 fingerprints are the Flash ones; each of the 25 short keys fills the column
			// at the same position in the insert list, so a new column needs a matching
			// placeholder, key and parameter index.
			rs = stmt.executeQuery("select FPRINT_ID, DATA_VALUE from V_FPRINTS where fprint_type=2");
			i=0;
			logger.info("Inserting normalized Flash Fingerprint data into OAAM_DEVICE_FLASH_FPRINTS");
			while (rs.next()) {
				long fprintId = rs.getLong(1);
				String fprint = rs.getString(2);
				Map fpMap = StringUtil.splitAsMap(fprint);
				insertStmt.setLong(1, fprintId);
				insertStmt.setString(2, (String)fpMap.get("avd"));
				insertStmt.setString(3, (String)fpMap.get("acc"));
				insertStmt.setString(4, (String)fpMap.get("a"));
				insertStmt.setString(5, (String)fpMap.get("ae"));
				insertStmt.setString(6, (String)fpMap.get("ev"));
				insertStmt.setString(7, (String)fpMap.get("ime"));
				insertStmt.setString(8, (String)fpMap.get("mp3"));
				insertStmt.setString(9, (String)fpMap.get("pr"));
				insertStmt.setString(10, (String)fpMap.get("sb"));
				insertStmt.setString(11, (String)fpMap.get("sp"));
				insertStmt.setString(12, (String)fpMap.get("sa"));
				insertStmt.setString(13, (String)fpMap.get("sv"));
				insertStmt.setString(14, (String)fpMap.get("tls"));
				insertStmt.setString(15, (String)fpMap.get("ve"));
				insertStmt.setString(16, (String)fpMap.get("deb"));
				insertStmt.setString(17, (String)fpMap.get("l"));
				insertStmt.setString(18, (String)fpMap.get("lfd"));
				insertStmt.setString(19, (String)fpMap.get("m"));
				insertStmt.setString(20, (String)fpMap.get("os"));
				insertStmt.setString(21, (String)fpMap.get("ar"));
				insertStmt.setString(22, (String)fpMap.get("pt"));
				insertStmt.setString(23, (String)fpMap.get("col"));
				insertStmt.setString(24, (String)fpMap.get("dp"));
				insertStmt.setString(25, (String)fpMap.get("r"));
				insertStmt.setString(26, (String)fpMap.get("v"));
				insertStmt.executeUpdate();
				i++;
				if ((i%1000)==0) {
					System.out.println("Inserted [" + i + "] rows into OAAM_DEVICE_FLASH_FPRINTS");
				}
			}
			rs.close();
			insertStmt.close();

			// 4. Create the Map of RequestId and IP Range using the Base IP Address
			// of the requests in the configured period.
			Date toDate = new Date();
			Timestamp toTime = new Timestamp(toDate.getTime());
			// The period string is years,months,days,hours back from now; the default 0,1,0,0
			// covers the last month up to this moment.
			Date fromDate = getFromDate(toDate, AlvotoConfig.get("oracle.oaam.predictive_analysis.request.period", "0,1,0,0"));
			Timestamp fromTime = new Timestamp(fromDate.getTime());
			logger.info("Creating views with requests in the range of [" + DateUtil.getFormattedDateWithSecs(fromDate) + "] and [" +
					DateUtil.getFormattedDateWithSecs(toDate) + "]");
			// Only logs the number of requests in the window, both ends inclusive; the rows
			// themselves come from the next query.
			PreparedStatement requestPStmt1 = oaamConn.prepareStatement("select count(*) from " +
					"vcrypt_tracker_usernode_logs where create_time >= ? and create_time <= ?");
			requestPStmt1.setTimestamp(1, fromTime);
			requestPStmt1.setTimestamp(2, toTime);
			rs = requestPStmt1.executeQuery();
			while (rs.next()) {
				logger.info("Total Count of requests that will be considered for building ODM Models = [" +
					rs.getLong(1) + "]");
			}
			
			PreparedStatement requestPStmt = oaamConn.prepareStatement("select request_id, base_ip_addr " +
					" from vcrypt_tracker_usernode_logs where create_time >= ? and create_time <= ?");
			requestPStmt.setTimestamp(1, fromTime);
			requestPStmt.setTimestamp(2, toTime);
			rs = requestPStmt.executeQuery();
			// The range lookup needs an exact match of the request's base IP number with a range's
			// from_ip_addr, so an address inside a range but not at its start finds nothing.
			PreparedStatement locationQuery = oaamConn.prepareStatement("select ip_range_id from vcrypt_ip_location_map " +
				"where from_ip_addr = ?");
			insertStmt = odmConn.prepareStatement("insert into OAAM_REQUEST_LOCATION_MAP (request_id, ip_range_id) " +
				"values (?,?)");
			i=0;
			logger.info("Inserting request-location map data into OAAM_REQUEST_LOCATION_MAP");
			while(rs.next()) {
				String requestId = rs.getString(1);
				long setAddr = rs.getLong(2);
				String setAddrStr = IPUtil.long2ip(setAddr);
				locationQuery.setLong(1, setAddr);
				ResultSet location = locationQuery.executeQuery();
				long ipRangeId = 0;
				// If several ranges start at the same address, the last row read wins.
				while (location.next()) {
					ipRangeId = location.getLong(1);
				}
				// An id of 0, meaning no matching row, skips the request with a warning instead of
				// inserting it.
				if (ipRangeId > 0) {
					insertStmt.setString(1, requestId);
					insertStmt.setLong(2, ipRangeId);
					insertStmt.executeUpdate();
					i++;
					if (logger.isDebugEnabled()) {
						logger.debug(" Inserting [" + i + "]: RequestId = [" + requestId + "], RangeId =[" + ipRangeId +
							"] into OAAM_REQUEST_LOCATION_MAP");
					}
				} else {
					logger.warn("IP Range not found for the base IP Address [" + setAddrStr + "], Numeric value = [" +
						setAddr + "], RequestId = [" + requestId + "]");
				}
				if((i%1000)==0) {
					System.out.println("Inserted [" + i + "] rows into OAAM_REQUEST_LOCATION_MAP");
				}
			}
			logger.info("Inserted total of [" + i + "] rows into OAAM_REQUEST_LOCATION_MAP");

			rs.close();
			stmt.close();
			insertStmt.close();
			locationQuery.close();
		} catch (Exception e) {
			logger.error("Error while inserting data into input tables", e);
			throw e;
		}
	}

	/**
	 * Runs the grant script, then the custom grant script, on the OAAM connection, putting the ODM
	 * user name in place of each <odm_user>; start calls it before createInputViews.
	 */
	protected void grantOAAMTableAccess(Connection oaamConn) throws Exception
	{
		logger.info("Granting access to OAAM tables for the ODM DB User");
		// 1. Execute the OAAM DB Grants
		executeSQLFile(oaamConn, "oaam_grants_to_odm_user.sql", "<odm_user>",
				odmCredentials.getName());
		// 2. Execute the custom grants if any
		executeSQLFile(oaamConn, "custom_oaam_grants_to_odm_user.sql", "<odm_user>",
				odmCredentials.getName());
	}
	/**
	 * Runs the view script and then the custom view script on the ODM connection, putting the OAAM
	 * user name in place of each <oaam_user>.
	 */
	protected void createInputViews(Connection odmConn) throws Exception
	{
		logger.info("Creating Input views that will be used by the ODM models");
		// 1. Execute the OAAM ODM Views
		executeSQLFile(odmConn, "oaam_odm_views.sql", "<oaam_user>",
				oaamCredentials.getName());
		// 2. Execute the custom views if any
		executeSQLFile(odmConn, "custom_oaam_odm_views.sql", "<oaam_user>",
				oaamCredentials.getName());
	}

	/**
	 * Builds one model per element of the model enum, skipping elements whose data table or view
	 * is empty or cannot be counted. For each model built, the property <elementId>.is_available
	 * is set to false before the old model is dropped and to true only after create_model
	 * succeeds, so a failed build leaves it false. Errors in one model are logged and the loop
	 * moves on.
	 */
	protected void buildModels(Connection odmConn) throws Exception
	{
		logger.info("Building ODM models");
		// dbms_data_mining.create_model takes model name, mining function, data table, case id
		// column, target column and settings table; the anomaly call fixes the target to null, so
		// it binds one fewer parameter than the classification call.
		PreparedStatement anomalyModelSQL = odmConn.prepareStatement("call dbms_data_mining.create_model(?,?,?,?,null,?)");
		PreparedStatement classificationModelSQL = odmConn.prepareStatement("call dbms_data_mining.create_model(?,?,?,?,?,?)");

		UserDefEnum modelEnum = UserDefEnum.getEnum(modelEnumName);
		Enumeration<UserDefEnumElement> modelEnums = modelEnum.getEnumElements();
		Statement stmt = odmConn.createStatement();
		PreparedStatement pStmt = null;
		while(modelEnums.hasMoreElements()) {
			UserDefEnumElement modelEnumElement = modelEnums.nextElement();
			String modelName = modelEnumElement.getProperty("odm_model_name");
			String dataTableName = modelEnumElement.getProperty("data_table_name");
			String caseIdColumn = modelEnumElement.getProperty("case_id_column");
			String settingsTableName = modelEnumElement.getProperty("settings_table_name");
			String modelType = modelEnumElement.getProperty("type");
			// Both model kinds are created with the CLASSIFICATION function; they differ only in
			// the target column.
			String miningFunction = "CLASSIFICATION";
			String targetColumn = null;
			long rowCount = 0;
			String countSQL = null;
			// 1. Check if there is any data to build the Model using this DataTable
			try {
				countSQL = "select count(*) from " + dataTableName;
				logger.info("Checking number of rows using the SQL [" + countSQL + "]. Please wait... ");
				ResultSet rs = stmt.executeQuery(countSQL);
				if (rs != null && rs.next()) {
					rowCount = rs.getLong(1);
				}
				logger.info("Done! Table/View [" + dataTableName + "] has [" + rowCount + "] rows");
			} catch (Exception e) {
				logger.warn("Error while executing SQL [" + countSQL + "]. Error Message [" +
						e.getMessage() + "]");
			}
			if (rowCount > 0) {
				if (modelType.equals(CLASSIFIER_MODEL_TYPE)) {
					targetColumn = modelEnumElement.getProperty("target_column");
					pStmt = classificationModelSQL;
					pStmt.setString(1, modelName);
					pStmt.setString(2, miningFunction);
					pStmt.setString(3, dataTableName);
					pStmt.setString(4, caseIdColumn);
					pStmt.setString(5, targetColumn);
					pStmt.setString(6, settingsTableName);
				} else {
					pStmt = anomalyModelSQL;
					pStmt.setString(1, modelName);
					pStmt.setString(2, miningFunction);
					pStmt.setString(3, dataTableName);
					pStmt.setString(4, caseIdColumn);
					pStmt.setString(5, settingsTableName);
				}
				// 2. Drop the existing Model associated with this type
				String propertyName = modelEnumElement.getElementId() + ".is_available";
				try {
					String dropModelSQL = "call dbms_data_mining.drop_model('" + modelName + "')";
					logger.info("Dropping existing model using SQL [" + dropModelSQL + "]. Please wait...");
					AlvotoConfig.setProperty(propertyName, "false");
					// A failed drop, as when no model of that name exists yet, is only logged, and
					// the build still runs.
					try {
						stmt.execute(dropModelSQL);
						logger.info("Done! Model [" + modelName + "] dropped");
					} catch (Exception de) {
						logger.warn("Model [" + modelName + "] was not dropped. Error Message [" +
								de.getMessage() + "]");
					}
					// 3. Build the Model
					logger.info("Building the model [" + modelName + "]. Please wait....");
					pStmt.execute();
					AlvotoConfig.setProperty(propertyName, "true");
					logger.info("Done! Built the model [" + modelName + "] and updated the property [" +
						propertyName + "] to 'true'");
				} catch (Exception e) {
					logger.warn("Error while building model [" + modelName + "]", e);
				}
			} else {
				logger.warn("DataTable [" + dataTableName + "] does not have rows to build the model [" + modelName + "]");
			}
		}
	}

	/**
	 * Runs each statement of a script in the cli/odm folder under the oracle.oaam.home setting, on
	 * whichever connection is passed in, despite the parameter name. The scanner splits on
	 * semicolons with any surrounding whitespace, so every semicolon ends a statement, including
	 * one inside a literal or a block. replaceToken is compiled as a regular expression and each
	 * match is replaced with replaceValue. A failing statement is logged and skipped; it never
	 * stops the script.
	 */
	protected void executeSQLFile(Connection odmConn, String fileName, String replaceToken, String replaceValue) throws Exception
	{
		String oaamHome = AlvotoConfig.get("oracle.oaam.home");
		InputStream inputStream = null;
		Scanner scanner = null;
		try{
			inputStream = FileUtil.getInputStream(oaamHome + "/cli/odm/" + fileName);
			// When FileUtil returns no stream, nothing runs and the method returns normally.
			if (inputStream != null) {
				logger.info("Executing SQL from the file [" + oaamHome + "/cli/odm/" + fileName + "]");
				String sqlString = null;
				scanner = new Scanner(inputStream).useDelimiter("\\s*;\\s*");
				while (scanner.hasNext()) {
					sqlString = scanner.next();
					if (!StringUtil.isEmpty(replaceToken) && (replaceValue != null)) {
						Pattern pattern = Pattern.compile(replaceToken);
						Matcher matcher = pattern.matcher(sqlString);
						sqlString = matcher.replaceAll(replaceValue);
					}
					if (!StringUtil.isEmpty(sqlString)) {
						Statement stmt = odmConn.createStatement();
						// Only the first 100 characters of a long statement are logged before it
						// runs; the full text appears in the log only if it fails.
						if (sqlString.length() > 100) {
							logger.info("Executing SQL [" + sqlString.substring(0,100) + "....]");
						} else {
							logger.info("Executing SQL [" + sqlString + "]");
						}
						try {
							stmt.execute(sqlString);
						} catch(Exception e) {
							logger.error("Got Error [" + e.getLocalizedMessage() + "] while executing SQL [" + sqlString + "]");
						}
					}
				}
			}
		} finally {
			FileUtil.closeStream(inputStream);
			if (scanner != null) {
				scanner.close();
			}
		}
	}
	/**
	 * Counts back from toDate by the comma-separated years, months, days and hours in
	 * periodString; missing trailing parts count as 0. The steps apply in that order, so for 15
	 * March 10:00 and "0,1,2,3" the date goes to 15 February 10:00, then 13 February 10:00, then
	 * 13 February 07:00.
	 */
	protected Date getFromDate(Date toDate, String periodString) {
		int lastYears = 0;
		int lastMonths = 0;
		int lastDays = 0;
		int lastHours = 0;
		StringTokenizer periodTokens = new StringTokenizer(periodString, ",");
		if (periodTokens.hasMoreTokens()) {
			lastYears = StringUtil.toIntValue(periodTokens.nextToken().trim());
		}
		if (periodTokens.hasMoreTokens()) {
			lastMonths = StringUtil.toIntValue(periodTokens.nextToken().trim());
		}
		if (periodTokens.hasMoreTokens()) {
			lastDays = StringUtil.toIntValue(periodTokens.nextToken().trim());
		}
		if (periodTokens.hasMoreTokens()) {
			lastHours = StringUtil.toIntValue(periodTokens.nextToken().trim());
		}
		Calendar cal = new GregorianCalendar();
		cal.setTime(toDate);
		// Subtracting months before days matters at month ends: 31 March less one month clamps to
		// the last day of February before the days are taken off.
		cal.add(Calendar.YEAR, -1 * lastYears);
		cal.add(Calendar.MONTH, -1 * lastMonths);
		cal.add(Calendar.DAY_OF_YEAR, -1 * lastDays);
		cal.add(Calendar.HOUR_OF_DAY, -1 * lastHours);
		Date fromDate = new Date(cal.getTime().getTime());
		return fromDate;
	}

	/**
	 * Opens a connection to jdbcURL as the ODM user, loading and registering the Oracle driver on
	 * each call; start must have set odmCredentials first.
	 */
	protected Connection getODMConnection() throws Exception
	{

        Class.forName("oracle.jdbc.driver.OracleConnection");
        DriverManager.registerDriver(new OracleDriver());
        Connection conn = DriverManager.getConnection(jdbcURL, odmCredentials.getName(),
				new String(odmCredentials.getPassword()));
		return conn;
	}

	/**
	 * Same as getODMConnection but as the OAAM user; this connection keeps JDBC's default
	 * auto-commit, since start never changes it.
	 */
	protected Connection getOAAMConnection() throws Exception
	{

        Class.forName("oracle.jdbc.driver.OracleConnection");
        DriverManager.registerDriver(new OracleDriver());
        Connection conn = DriverManager.getConnection(jdbcURL, oaamCredentials.getName(),
				new String(oaamCredentials.getPassword()));
		return conn;
	}

}
