package com.alvoto.vcrypt.riskanalyzer;

import com.alvoto.common.monitoring.IMonitorInterceptor;
import com.alvoto.common.monitoring.MonitorInterceptor;
import com.alvoto.common.monitoring.MonitoredAction;

/**
 * An abstract class to contain logic surrounding a monitor interceptor
 * that will be used for monitoring purposes to measure the performance of
 * data sources.
 * <p>
 * This class will initialize the next-record action so that there is no
 * necessity for an anonymous inner class action each time.
 * 
 */
public abstract class AbstractRiskAnalyzerDataSource 
	implements RiskAnalyzerDataSource
{
	/**
	 * True when hasMoreRecords has advanced the source to a record that nextRecord has not yet
	 * consumed.
	 */
	protected boolean nextRecordIsReady;

	protected IMonitorInterceptor dataSourceMonitorInterceptor;
	protected MonitoredAction buildNextRecordAction;
	
	public AbstractRiskAnalyzerDataSource()
	{
		dataSourceMonitorInterceptor =
			MonitorInterceptor.acquireMonitorInterceptor("RADataSource");
		initializeMonitoredAction();
	}
	
	protected void initializeMonitoredAction()
	{
		// Built once and reused, so each record does not allocate a new action; exceptions are
		// returned, not thrown, to pass through the interceptor.
		buildNextRecordAction = new MonitoredAction()
			{
				public Object perform()
				{
					try
					{
						return buildNextRecord();
					}
					catch( Exception ex )
					{
						return ex;
					}
				}
			};
	}	

    /**
     * Obtains the next record, if present.  If the
     * next record is not present, then return null.
     * @return the next record
     * @throws Exception if something fails
     */
    public AbstractLoadableRecord nextRecord() throws Exception
    {
    	if ( this.hasMoreRecords() )
    	{
    		Object result = dataSourceMonitorInterceptor.performActionNoFingerprint(
    				this.getClass().getName(), buildNextRecordAction );
    		// Rethrows any failure from buildNextRecord that the action returned as a value.
    		if ( result instanceof Exception )
    		{
    			throw (Exception) result;
    		}
    	    // Cleared only after a successful build, so a failing record stays ready.
    	    nextRecordIsReady = false;
    		return (AbstractLoadableRecord) result;
    	}
    	else
    	{
    		return null;
    	}
    }
    
    /**
     * Builds and returns the next record in this data source.
     * 
     * @return the next record in this data source
     * @throws Exception if something fails
     */
    protected abstract AbstractLoadableRecord buildNextRecord()
    	throws Exception;
	
	
}
