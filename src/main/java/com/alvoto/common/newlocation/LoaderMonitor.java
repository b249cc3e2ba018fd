package com.alvoto.common.newlocation;

import com.alvoto.common.util.AlvotoConfig;

/**
 * Monitor thread that logs the loading status in regular intervals.
 */
class LoaderMonitor extends Thread
{
    private IPLocationLoader mLoader = null;
    private boolean mStopMonitor = false;
    /**
     * The config value is in seconds and is multiplied by 1000. The default of 300 gives 300000
     * ms.
     */
    private int mMonitorInterval = 300 * 1000;

    /**
     * Initializes the monitoring thread to log the loader stats in the configured interval.
     * 
     * @param  loader        Parent loader object. 
     */
    public LoaderMonitor (IPLocationLoader loader)
    {
        super ("LoaderMonitor");
        
        mLoader = loader;
        mMonitorInterval = AlvotoConfig.getInt (
                "location.loader.monitor.interval", 
                300) * 1000; 
    }
    
    /**
     * Stops this thread.
     */
    public void stopMonitor ()
    {
        // The flag is set before notifying, so a thread woken from wait sees it and leaves the
        // loop.
        mStopMonitor = true;
        
        synchronized (this)
        {
            notifyAll ();
        }
    }
    
    /**
     * Runs the thread, logging status every mMonitorInterval milliseconds.
     */
    public void run ()
    {
        try
        {
            synchronized (this)
            {
                while (!mStopMonitor)
                {
                    IPLocationLoader.logger.info (mLoader.mStats);
                    mLoader.mStats.updateLogs (mLoader.mStatus);
                    // The wait releases the lock, so stopMonitor can notify and end the wait
                    // early; status is logged once before the first wait.
                    wait (mMonitorInterval);
                }
            }
        }
        catch (Exception excp)
        {
            IPLocationLoader.logger.error (excp);
        }
    }
}
