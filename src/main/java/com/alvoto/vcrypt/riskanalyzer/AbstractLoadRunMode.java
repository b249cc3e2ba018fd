package com.alvoto.vcrypt.riskanalyzer;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;

import java.util.Date;
import java.util.List;

/**
 * Implementation of load run mode.
 */
public abstract class AbstractLoadRunMode extends RunMode
{
	private static final Logger LOGGER =
		Logger.getLogger(AbstractLoadRunMode.class);

	/**
	 * {@inheritDoc}
	 */
	public final boolean isLoad()
	{
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	public Date chooseStartDateRange(
		VCryptDataAccessMgr dbMgr, RiskAnalyzer riskAnalyzer)
	{
		Date selectedStartDate = riskAnalyzer.getSessionSet().
			getBeginTime();
		
		// Load runs resume after the last timestamp recorded by earlier runs of this task.
		Date maxCreateTime = retrieveLowerBoundDateFromQuery(dbMgr, riskAnalyzer);
		if(maxCreateTime == null)
		{
		    maxCreateTime = new Date(0);
		}
		else
		{
            // add 1 to skip over the last processed record
            maxCreateTime = new Date(maxCreateTime.getTime() + 1);				    
		}
		// The user's start date wins only when it is at or after the resume point; an earlier date
		// is raised to it.
		if(selectedStartDate != null)
		{
			if(!maxCreateTime.after(selectedStartDate))
			{		        
	            //The selected start date is not before the lower bound, so use it
				return selectedStartDate;
			}
		}
		return maxCreateTime;		
	}
	
	/**
	 * Retrieves the lower bound date from the last processed timestamp
	 * logged by prior executions of the task.
	 * @return retrieved date, null if not found
	 */
	protected Date retrieveLowerBoundDateFromQuery(VCryptDataAccessMgr dbMgr, RiskAnalyzer riskAnalyzer)
	{
		AlvotoDBQuery query = buildQueryToRetrieveLowerBound(riskAnalyzer);
		try
		{
			List result = dbMgr.executeDBQuery(query);
			if(result == null || result.isEmpty())
			{
				return null;
			}
			else
			{
                // Only the first row is used; the query orders by log create time descending, so
                // it is the newest entry.
                return convertLowerBoundQueryResultToDate( result.get( 0 ) );
			}
		}
		catch(AlvotoDBException e)
		{
		    // A database error stops the run; treating it as no prior run would reprocess
		    // already loaded records.
		    LOGGER.error("Could not retrieve max create time from VCryptTrackerUserNodeLog.", e);
		    throw new IllegalStateException("Could not retrieve max create time from VCryptTrackerUserNodeLog.", e);
		}
	}

    /**
     * Converts lower bound query result to date.  The date
     * value may be a java.util.Date or a long.
     * @param result the result from the lower bound query
     * @return the date
     */
    protected Date convertLowerBoundQueryResultToDate( Object result )
    {
        if ( result == null || result instanceof Date )
        {
            // A null result is returned as is
            return (Date) result;
        }
        else
        {
            // Non-date values are parsed as epoch milliseconds from their string form; a
            // non-numeric value throws NumberFormatException.
            return new Date( Long.parseLong( String.valueOf( result ) ) );
        }
    }
	/**
	 * Builds a query to retrieve the last processed timestamp logged by
	 * prior executions of the task.
	 * @return the query
	 */
	protected final AlvotoDBQuery buildQueryToRetrieveLowerBound(RiskAnalyzer riskAnalyzer)
	{
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		
		String queryString = "select log.logValue from VSchedulerTaskExecLog log, "
			+ "VSchedulerTaskExecRecord record, "
			+ "VSchedulerTaskProperty prop";
		
		dbQuery.setQueryString(queryString);
		
		dbQuery.addCompareAttributes("record.taskId", 
			1, "prop.taskId" );
		dbQuery.addCompareAttributes("record.taskExecRecordId", 
			1, "log.taskExecRecordId" );
		dbQuery.addCompare("prop.name", 
			1, "config");
		dbQuery.addCompare("prop.value", 1,
			riskAnalyzer.getTask().getTaskGlobalId());
		dbQuery.addCompare("log.logName", 
			1, "lastTimestampProcessed" );		
		// Excludes log entries with no recorded value.
		dbQuery.addCompare("log.logValue", 
			6, null );
			
		
		dbQuery.addOrderByDesc("log.createTime");
		
		// Restricts to executions whose completeCount log is not "0", so runs that processed
		// nothing do not set the resume point.
		AlvotoDBQuery subQuery = new AlvotoDBQuery();
		subQuery.setQueryString("select completeCountLog from VSchedulerTaskExecLog completeCountLog");
		subQuery.addCompareAttributes( "completeCountLog.taskExecRecordId", 
				1, "log.taskExecRecordId" );		
		subQuery.addCompare("completeCountLog.logName", 
			1, "completeCount");
		subQuery.addCompare("completeCountLog.logValue", 
			2, "0");
		dbQuery.addInSubquery(null, 13, subQuery);
			
		return dbQuery;
	}
}
