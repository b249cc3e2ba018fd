package com.alvoto.vcrypt.riskanalyzer;

import com.alvoto.common.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 *  This is thread does the actual work of loading a record.
 */
public class RiskAnalyzerWorkerThread extends Thread {
	static final Logger LOGGER = Logger.getLogger(RiskAnalyzerWorkerThread.class);
	RiskAnalyzer riskAnalyzer;

	protected boolean stillRunning = true;
	protected boolean stillAlive = true;
	protected List loadableObjectList = new ArrayList();

	public RiskAnalyzerWorkerThread(String aName, RiskAnalyzer aRiskAnalyzer) {
		super(aName);
		riskAnalyzer = aRiskAnalyzer;
	}
	
	public RiskAnalyzerWorkerThread(int index, RiskAnalyzer aRiskAnalyzer) {
		super("RiskAnalyzerWorkerThread-" + index);
		riskAnalyzer = aRiskAnalyzer;
	}
	
	/**
	 * Sets the variable to indicate that 
	 * no new objects will be added to the queue.
	 * After this is called, the calling thread should
	 * consider this worker thread dead, although the actual
	 * thread will not stop until the queue is emptied.
	 */
	public synchronized void stopWhenListIsEmpty(){		
		stillRunning = false;
		notify();
	}

	/**
	 * stops the thread without waiting for the queue to empty.
	 * This should only be called when a fatal error has occured, 
	 * as the continued life of the thread doesn't make sense
	 * if the exception was caused by a programmatic error.  
	 */
	public synchronized void stopNow(){				
		// Clearing this flag makes shouldKeepRuning false at once, so queued records are abandoned
		// even if the list is not empty.
		stillAlive = false;
		
		notify();
		// The interrupt wakes a loadObject call that is blocked; notify alone only wakes
		// getNextObject.
		interrupt();	
		
		Object next = null;
		if (!loadableObjectList.isEmpty())
			next = loadableObjectList.get(0);
		
		LOGGER.info(getName() + " stopped with " +
			getLoadableObjectListSize() + " elements remaining in queue.  Next element is " + 
			next);
	}

	/**
	 * adds to queue to be loaded by the queue of worker threads.
	 */
	public synchronized void addToQueue(AbstractLoadableRecord anObject){				
		loadableObjectList.add(anObject);
		notify();
	}

	/**
	 * Waits for the next queued object; returns null once the thread should stop.
	 */
	private synchronized AbstractLoadableRecord getNextObject()
	{
		// The loop re-checks the flags after every wake-up, so a notify from either stop method
		// ends the wait without a record.
		while (shouldKeepRuning())
		{
			if (getLoadableObjectListSize() > 0){				
				// Records are taken from the head, so they load in the order they were queued.
				return (AbstractLoadableRecord) loadableObjectList.remove(0); 
			}
			
			try
			{
				// The timed wait means a missed notify delays the next check by at most 60
				// seconds.
				wait(60000);
			}
			catch (InterruptedException ex)
			{							 
			}
		}
		return null;
	}
	
	public int getLoadableObjectListSize()
	{
		return loadableObjectList.size();
	}

	/* 
	 * loads the queued objects until the thread is told to stop.
	 */
	public void run() 
	{	
		while(shouldKeepRuning())
		{											
			AbstractLoadableRecord object = getNextObject();
			if(object != null)
			{
				try{
					if (LOGGER.isDebugEnabled()) {
						long startTime = System.currentTimeMillis();
						riskAnalyzer.getLoader().loadObject(object);
						LOGGER.debug("Loaded object in "+(System.currentTimeMillis() - startTime)+"ms."); 
					}
					else
						riskAnalyzer.getLoader().loadObject(object);
				}catch(ThreadDeath t)
				{
					// ThreadDeath is rethrown so a stopped thread really dies instead of reporting
					// a load failure.
					throw t;
				}catch(Throwable t)
				{
					// stop the analyzer so that the job will fail
					riskAnalyzer.stop(t);					
				}			
			}
		}
	}

	/**
	 * Keep running while alive, and either still accepting records or still holding queued ones;
	 * stopWhenListIsEmpty therefore drains the queue first.
	 */
	private boolean shouldKeepRuning() {
		return  (stillAlive && 						
				(stillRunning || getLoadableObjectListSize() > 0 ));
	}
	
	/* 
	 * returns the name of this worker thread followed by the 
	 * amount of elements in it's queue.
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return getName() + "("+getLoadableObjectListSize()+")";
	}
}
