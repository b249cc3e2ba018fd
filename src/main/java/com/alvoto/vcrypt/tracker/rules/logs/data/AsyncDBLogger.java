/*
 * Writes finished policy-set traces away from the request thread. Callers hand a PolicySetLogData
 * to log(), which only puts it on a multi-worker queue. The queue later calls processRequest on a
 * worker, which opens a data-access session, drains a batch of items from the same queue and
 * writes their fingerprint and slow-transaction logs through RulesLogUtil, then ends the session.
 * getInstance builds the single instance lazily, and its constructor sets the static data-access
 * manager that processRequest needs.
 */
package com.alvoto.vcrypt.tracker.rules.logs.data;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoPropertyBoolean;
import com.alvoto.common.util.AlvotoPropertyInt;
import com.alvoto.common.util.Function;
import com.alvoto.common.util.GenericCallBack;
import com.alvoto.common.util.MTApportioningQueue;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.tracker.rules.logs.RulesLogUtil;

import java.util.Date;

public class AsyncDBLogger implements GenericCallBack<PolicySetLogData>   
{

	private static Logger logger = Logger.getLogger(AsyncDBLogger.class);
	private static AsyncDBLogger instance = null;
	
	/**
	 * Batch limits for one session: processRequest stops after more than this many items or after
	 * more than maxCommitSecs seconds, whichever comes first.
	 */
	private static AlvotoPropertyInt maxCommitSize = 
		new AlvotoPropertyInt("vcrypt.tracker.ruleslogger.commit.size",500);
	
	private static AlvotoPropertyInt maxCommitSecs = 
		new AlvotoPropertyInt("vcrypt.tracker.ruleslogger.commit.secs",30);
	
	private static AlvotoPropertyInt workerCount = 
		new AlvotoPropertyInt("vcrypt.tracker.rules.trace.workerCount",5);
	
	/**
	 * Only transactions longer than this many milliseconds get the detailed RulesLogUtil.log
	 * write, while fingerprint logging ignores it.
	 */
	private static AlvotoPropertyInt detailedLogMinMillis =
		new AlvotoPropertyInt("vcrypt.tracker.rulelog.detailed.minMillis", 5000);
	
	private static AlvotoPropertyBoolean fpLogEnabled = 
		new AlvotoPropertyBoolean("vcrypt.tracker.rulelog.fingerprint.enabled", true);
	
	protected static VCryptDataAccessMgr dataAccessMgr = null;
	private MTApportioningQueue<PolicySetLogData> mtQueue = null;

	private AsyncDBLogger()  throws AlvotoDBException
	{
		logger.info("Number of workers= " + workerCount );
		
		// The key function gives each item the hash of its request id, or 0 when the item or id is
		// null, so every item with the same request id gets the same key.
		this.mtQueue = new MTApportioningQueue<PolicySetLogData>
		(
			AsyncDBLogger.class.getName(),
			this,
			workerCount.getValue(),
		
			new Function<PolicySetLogData, Integer>()		{
				
				public Integer execute(PolicySetLogData obj)	{
					
					if (obj == null || obj.getRequestId() == null ) 	{
						return 0;
					}
					return new Integer(obj.getRequestId().hashCode());
				}
			}
		);
		
		
		dataAccessMgr = new VCryptDataAccessMgr();
		
	}
	
	/**
	 * If construction throws, the error is logged and null is returned, and instance stays null so
	 * a later call tries again.
	 */
	public static AsyncDBLogger getInstance()
	{
		if (instance == null) 
		{
			synchronized (AsyncDBLogger.class) 
			{
				if (instance == null) 
				{
					try 
					{
						instance = new AsyncDBLogger();
					} catch (Exception ex) 
					{
						logger.error("Error constructing object.", ex);
						
					}
				}
			}
		}

		return instance;

	}

	public void log(PolicySetLogData policySetLogDdata) 
	{
		mtQueue.addItem(policySetLogDdata);
	}

    public void processRequest(String eventId, PolicySetLogData psLogData)
    {
    	long startMillis = System.currentTimeMillis();
    	int counter = 0;

        try 
        {
            dataAccessMgr.beginSession();

            long timeBegin = new Date().getTime();
            
            // The item passed in is handled first, and further items are pulled with getNextItem
            // until it returns null or a limit is hit.
            while (psLogData != null) 
            {
            	counter++;
            	if (logger.isDebugEnabled()) 
                {
            		logger.debug("Start Processing Policy Set Log Data=" + psLogData.getRequestId() 
            				+ ", duration=" + psLogData.getDuration() + ", detailedLogMinMillis=" + detailedLogMinMillis);
            	}
            	if (fpLogEnabled.getValue())
            		RulesLogUtil.getInstance().logUsingFP(psLogData);
            	
            	if (psLogData.getDuration() > detailedLogMinMillis.getValue()) 
            	{
            		//To avoid excessive logging, detailed logs are written only for transactions above the configured minimum time
            		RulesLogUtil.getInstance().log(psLogData);
            	}
            	
            	long tmpEndTime = new Date().getTime();
            	// Time is checked before count. With the defaults, the batch ends once more than
            	// 30000 ms have passed since the session began, or after the 501st item, because
            	// counter is incremented before this test.
            	if (tmpEndTime - timeBegin > maxCommitSecs.getValue() * 1000 ) 
            	{
                	logger.info("Processed " + (counter+1) + " logs in " 
                			+ (tmpEndTime-timeBegin) + " ms." + " There are " + mtQueue.size() + 
                			" more elements in the queue. Committing all transactions so far");
                	break;
            	}
            	else if (counter > maxCommitSize.getValue()) 
            	{
                	logger.info("Processed " + maxCommitSize + " logs in " 
                			+ (tmpEndTime-timeBegin) + " ms." + " There are " + mtQueue.size() + 
                			" more elements in the queue");
                	break;
            	}
            	
                psLogData = (PolicySetLogData)mtQueue.getNextItem();
            }
        }
        catch (Throwable t) 
        {
            // Any failure abandons the rest of the batch, the current item is named through
            // PolicySetLogData.toString, and the finally block still ends the session.
            logger.error("Caught exception while logging. last policySetLogData=" + psLogData, t);
        }
        finally 
        {
            try 
            {
				dataAccessMgr.endSession();
			} catch (AlvotoDBException e) 
			{
				logger.debug("Error", e);
			}
        }
        
        if(logger.isDebugEnabled())
	    	logger.debug("Process Request. took=" + (System.currentTimeMillis()-startMillis) + " millis,  processed=" + counter);
    }
}
