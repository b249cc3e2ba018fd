package com.alvoto.vcrypt.riskanalyzer;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.UserDefEnum;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Contains the core of the SQL environment for JDBC data sources for Risk Analyzer. 
 */
public abstract class AbstractJDBCRiskAnalyzerDataSource extends AbstractRiskAnalyzerDataSource
{
   private static final Logger LOGGER =
		Logger.getLogger(AbstractJDBCRiskAnalyzerDataSource.class);

	protected RiskAnalyzer riskAnalyzer;
	protected ResultSet resultSet;
	protected PreparedStatement selectStmt;

	/*
	 * A String representing the JDBC select statement used to select the
	 * records to process, built from the base select and the order by field.
	 * */
	protected String selectStatement;

	/*
	 * Just like selectStatement, but works in a SELECT COUNT SQL environment.
	 * */
	protected String selectCountStatement;

	protected Connection connection;

    /**
     * Constructor.
     * @param aRiskAnalyzer the risk analyzer instance
     * @throws Exception if something fails
     */
	public AbstractJDBCRiskAnalyzerDataSource(RiskAnalyzer aRiskAnalyzer)
		throws Exception
	{
		//Set riskAnalyzer
		riskAnalyzer = aRiskAnalyzer;

		//Build JDBC environment
		connection = buildConnection();

		// The select and count statements share buildBaseSelect, so both bind the same session-set
		// criteria; only the select adds ordering, which a count does not need.
		selectStatement = buildSelectStatement();
		if (LOGGER.isDebugEnabled())
		{
			LOGGER.debug(selectStatement);
		}

		selectCountStatement = buildSelectCountStatement();
		if (LOGGER.isDebugEnabled())
		{
			LOGGER.debug(selectCountStatement);
		}

		// The statement must be prepared before the session-set type can bind its criteria to it,
		// and bound before executeQuery runs.
		selectStmt = connection.prepareStatement(selectStatement);
		riskAnalyzer.getSessionSetType().
			addSessionSetCriteriaToSQLStatement(selectStmt, riskAnalyzer);
		if (LOGGER.isInfoEnabled())
		{
			LOGGER.info("Building cursor for query: " + selectStatement);
		}
		long startTime = System.currentTimeMillis();
		// The cursor is opened here in the constructor, so a subclass's abstract builders run
		// before the subclass's own field initializers.
		resultSet = selectStmt.executeQuery();
		if (LOGGER.isInfoEnabled())
		{
			LOGGER.info("Built cursor in " + 
				(System.currentTimeMillis() - startTime) + "ms.");
		}
	}

	/**
	 * Closes the instance.
	 */
	public void close()
		throws Exception
	{
		// Closed in reverse order of creation; if one close throws, the later ones are skipped.
		resultSet.close();
		selectStmt.close();
		connection.close();
	}

    /**
     * Obtains the total number of records to process.
     * @return the total number of records to process
     */
	public long getTotalNumberToProcess()
		throws Exception
	{
		if (LOGGER.isInfoEnabled())
		{
			LOGGER.info("Counting number to process with query: " +
				selectStatement);
		}
		long startTime = System.currentTimeMillis();
		ResultSet results = null;
		PreparedStatement stmt = null;
		try
		{
			//Now attempt to run the count and obtain the result.
			stmt = connection.prepareStatement(selectCountStatement);
			riskAnalyzer.getSessionSetType().
				addSessionSetCriteriaToSQLStatement(stmt, riskAnalyzer);
			results = stmt.executeQuery();
			if (LOGGER.isInfoEnabled())
			{
				LOGGER.info("Completed count query in " +
					(System.currentTimeMillis() - startTime) + "ms.");
			}
			// An empty count result is reported as zero records.
			if (!results.next())
			{
				return 0;
			}
			return results.getLong(1);
		}
		finally
		{
			if (results != null)
			{
				results.close();
			}
			if (stmt != null)
			{
				stmt.close();
			}
		}
	}

    /**
     * Indicates if there are any more records.
     * @return if there are any more records to process
     */
	public boolean hasMoreRecords()
		throws Exception
	{
		// Advances the cursor only once per record; repeated calls without nextRecord keep
		// returning the same answer.
		if (!nextRecordIsReady)
		{
			nextRecordIsReady = resultSet.next();
		}
		return nextRecordIsReady;
	}
	
    /**
     * Builds the connection from the offline properties.
     * @return the connection
     * @throws Exception if something fails
     */
	protected Connection buildConnection()
		throws Exception
	{
		// Throws NumberFormatException if the platform property is missing or not an integer.
		int dbPlatformValue = Integer.parseInt(riskAnalyzer.getProperty(
			"mapping.db.class"));
		String MAPPINGDBCLASS = UserDefEnum.getPropertyByElementValue(
			"oaam.offline.loader.databaseplatform.enum", dbPlatformValue,
			"driver");
		String MAPPINGDBURL = riskAnalyzer.getProperty("mapping.db.url");
		String MAPPINGDBUSER = riskAnalyzer.getProperty("mapping.db.user");
		String MAPPINGDBPASSWORD = riskAnalyzer.getProperty("mapping.db.password");
		// Loads the driver class so DriverManager can find it before getConnection.
		Class.forName(MAPPINGDBCLASS);

		return DriverManager.getConnection(MAPPINGDBURL,
			MAPPINGDBUSER, MAPPINGDBPASSWORD);
	}

	/**
	 * Builds an SQL SELECT statement usable for retrieving records for 
	 * processing.
	 * 
	 * @return build select statement
	 */
	protected String buildSelectStatement()
	{
		return buildBaseSelect() + " order by " + getOrderByField();
	}
	
	/**
	 * Obtains the order by field.
	 * @return the order by field - something for selection purposes like
	 * <code>TABLE_NAME.CREATE_TIME</code>
	 */
	protected abstract String getOrderByField();
	
	/**
	 * Builds the select statement to count records to process.
	 * @return the select statement
	 */
	protected String buildSelectCountStatement()
	{
		// Wraps the base select as a derived table named temp so any base query can be counted
		// unchanged.
		return "select count(*) from (" + buildBaseSelect() + ") temp";
	}
	
	/**
	 * Obtains the base select statement.
	 * @return the base select statement
	 */
	protected abstract String buildBaseSelect();
}
