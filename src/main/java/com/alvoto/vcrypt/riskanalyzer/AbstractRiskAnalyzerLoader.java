package com.alvoto.vcrypt.riskanalyzer;

import com.alvoto.common.monitoring.IMonitorInterceptor;
import com.alvoto.common.monitoring.MonitorInterceptor;
import com.alvoto.common.monitoring.MonitoredAction;

/**
 * For every RunMode instance, there is a correspondent
 * AbstractRiskAnalyzerLoader instance. These are the instances that
 * change systems such as VCrypt Reporting based on data obtained from the
 * RiskAnalyzerDataSource
 */
public abstract class AbstractRiskAnalyzerLoader
{
	/**
	 * The risk analyzer this loader reports to and obtains run
	 * properties from.
	 * */
	protected RiskAnalyzer riskAnalyzer;
	
    /**
     * Monitor interceptor
     */
    protected IMonitorInterceptor loaderMonitorInterceptor;
   
    /**
     * Determines if monitor counts should be updated prior
     * to loading.
     */
    protected boolean shouldUpdateMonitorCounts = true;

    /**
     * Constructor
     * @param riskAnalyzer the risk analyzer instance
     */
   	public AbstractRiskAnalyzerLoader(RiskAnalyzer riskAnalyzer)
	{
		this.riskAnalyzer = riskAnalyzer;
		this.loaderMonitorInterceptor = 
			MonitorInterceptor.acquireMonitorInterceptor("RALoader");
	}	
    
    /**
     * Loads an object of a given RecordClass into the target system
     * @param object an object that can be loaded by the loader (the even more
     *   necessary types are enforced in override methods, eg
     *   AuthFingerprint
     */
    public void loadObject(final AbstractLoadableRecord object)
    {
    	// Exceptions are returned as the result so they cross the monitor interceptor and are
    	// rethrown below.
    	MonitoredAction internalLoadObjectAction = new MonitoredAction()
		{
			public Object perform()
    		{
				try
				{
				    internalLoadObject(object);
				    return object;
				}
				catch( Exception ex )
				{
					return ex;
				}
    		}
		};
		try
		{	
			Object result = 
				loaderMonitorInterceptor.performActionNoFingerprint(
					this.getClass().getName(), internalLoadObjectAction );
			if ( result instanceof Exception  )
			{
				throw (Exception) result;
			}
		}
		catch(Exception e)
		{
			// Any load failure stops the whole risk analyzer instead of propagating to the caller.
			riskAnalyzer.stop(e);
		}
		finally
		{
			// Runs even on failure, so the record is always counted as processed with its
			// timestamp.
			riskAnalyzer.processed(object.getTransactionIdentifier(), object.getTimestamp());
		}
    }
    
    /**
     * Loads an object into the target system.
     * @param object the object to load
     * @throws Exception if something fails
     */
    protected abstract void internalLoadObject( 
        AbstractLoadableRecord object )
    	throws Exception;

    /**
     * Indicates if the monitor for this loader should be updated with the
     * results of the <code>loadObject</code> method.
     * @return whether loadObject should update the monitor 
     */
    public boolean shouldUpdateMonitorCounts()
    {
        return shouldUpdateMonitorCounts;
    }

    /**
     * Sets the flag indicating if the monitor for this loader should be 
     * updated with the results of the <code>loadObject</code> method.
     * @param update whether loadObject should update the monitor 
     */
    public void setShouldUpdateMonitorCounts( boolean update )
    {
        shouldUpdateMonitorCounts = update;
    }
}
