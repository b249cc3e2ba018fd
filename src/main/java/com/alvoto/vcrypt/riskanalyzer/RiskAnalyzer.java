/*
 * Reads records from a datasource that the task supplies and spreads them over a fixed pool of
 * worker threads by each record's hash value. The constructor reads the pool size, commit size and
 * throttle from task properties. initialize() must run next: it acquires the datasource and
 * loader, may clear earlier results from the database, and starts the workers. importRecords()
 * then drives the read loop, pausing while the total queued across workers is too high. Finished
 * records are reported through the synchronized processed(), whose latest timestamp
 * chooseStartDate() uses to resume; the volatile stop flag and stored exception let other threads
 * end the loop.
 */
package com.alvoto.vcrypt.riskanalyzer;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.TypeConverter;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.bean.VRASessionSet;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgrInitializer;
import com.alvoto.vcrypt.riskanalyzer.domainobjects.SessionSetType;
import com.alvoto.vcrypt.riskanalyzer.domainobjects.SessionSetTypeUtil;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;

public class RiskAnalyzer {	 
		
    static final Logger LOGGER = Logger.getLogger(RiskAnalyzer.class);
	
	/**
	 * Wall-clock milliseconds when importRecords began; logProgress measures total elapsed time
	 * from it.
	 */
	long startTime;
	
	/**
	 * Count reported by the datasource during initialize; it is only stored and exposed here, not
	 * used to stop the loop.
	 */
	long totalNumberToProcess;
	/**
	 * Incremented on the reading thread once per record pulled; every commitBufferCount reads it
	 * triggers a progress line.
	 */
	long totalRecordsRead;
	/**
	 * Incremented inside the synchronized processed(), once per call, whatever order records
	 * finish in.
	 */
	long totalRecordsProcessed;
	/**
	 * From location.commit.size (default 1000); used as the progress-log interval and returned by
	 * getTransactionSize.
	 */
	int commitBufferCount;

	long lastTimestampRead;
    /**
     * -1 means nothing processed yet; chooseStartDate ignores the resume point while it holds this
     * value.
     */
    long lastTimestampProcessed = -1;
    
	String lastRequestIdRead;
	String lastRequestIdProcessed;

    RiskAnalyzerDataSource datasource;
    AbstractRiskAnalyzerLoader loader;

	/**
	 * Set true when the read loop ends or setup fails; the second loop of waitForComplete polls
	 * it.
	 */
	boolean readProcessCompleted;

	/**
	 * Maximum total records queued across all workers before the reader sleeps; default 100 from
	 * location.throttle.
	 */
	int throttle;
	
	/**
	 * Number of worker threads, from location.write.pool.size (default 2).
	 */
	int poolSize;
	RiskAnalyzerWorkerThread[] threads;
	/**
	 * Index last chosen by chooseNextWorker.
	 */
	int currentWorkerIndex;
	
    VRASessionSet sessionSet;
    RiskAnalyzerTask task;
    RunMode runMode;
    SessionSetType sessionSetType;
	
    /**
     * Volatile so a softStop or hardStop call made on another thread is seen by the read loop and
     * the throttle wait.
     */
    volatile boolean weHaveBeenToldToStop = false;
	/**
	 * When non-null, shouldKeepProcessing rethrows it on the reading thread, which ends the loop
	 * through its catch block.
	 */
	volatile Throwable exception = null;
	
	VCryptDataAccessMgr dataMgr; 
	
    
	/**
	 * task must be non-null because every setting is read through it; a non-numeric property makes
	 * parseInt throw NumberFormatException, which the catch logs and rethrows.
	 */
	public RiskAnalyzer(VRASessionSet aSessionSet, RiskAnalyzerTask aTask) 
        throws Exception
    {
        try {
            this.sessionSet = aSessionSet;
            // The set type picks the SessionSetType that later limits the cleanup SQL to this
            // session set's rows.
            this.sessionSetType = SessionSetTypeUtil.getSessionSetType(sessionSet.getSetType());
            this.task = aTask;
            this.runMode = task.getRunMode();
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("runMode = " + runMode.getClass());
            }
            dataMgr = new VCryptDataAccessMgrInitializer().getDataManager();
            
            String poolSizeStr = getProperty("location.write.pool.size", "2");
            String commitSizeStr = getProperty("location.commit.size", "1000");
            String throttleValue = getProperty("location.throttle", "100");
            
            poolSize = Integer.parseInt(poolSizeStr);
            commitBufferCount = Integer.parseInt(commitSizeStr);
            throttle = Integer.parseInt(throttleValue);
            
            LOGGER.info("Starting load at " 
                      + new Date() 
                      + ", poolSize=" + poolSize 
                      + ", commitSize=" + commitBufferCount 
                      + ", throttle=" + throttleValue);

            // Left false here so waitForComplete keeps waiting until importRecords finishes.
            this.readProcessCompleted = false;            
        }
        catch (Exception ex) {
            LOGGER.error("Error initializing Risk Analyzer process", ex);
            // Marking the read as finished on failure keeps waitForComplete from polling forever
            // for a run that never started.
            this.readProcessCompleted = true;
            throw ex;
        }
        
    }


    
    /**
     * Sets up the datasource, loader and workers that importRecords needs, so it must be called
     * first. If a step fails before the workers start, threads stays null; join, updateListSize
     * and anyThreadIsStillAlive then treat the pool as empty.
     */
    public void initialize() 
        throws Exception 
    {
        try {
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("Acquiring datasource...");
            }
            this.datasource = task.acquireDataSource();
            
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("Acquired datasource " + datasource.getClass());
            }
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("Calculating total number to process...");
            }
            this.setTotalNumberToProcess(datasource.getTotalNumberToProcess());
            
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("Total number to process=" + totalNumberToProcess);
            }
            
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("Building object loader...");
            }
            loader = task.buildObjectLoader();
            
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("Object loader=" + loader.getClass());
            }
    
            // A run that is also a load keeps earlier results only when
            // alvoto.ra.loadrun.resetbeforerun is set to false; any other run task always resets.
            if (task.isRunTask()) {
                boolean doReset = true;
                if (task.isRunTask() && task.isLoadTask()) {
                    if (!AlvotoConfig.getBoolean("alvoto.ra.loadrun.resetbeforerun", true)) {
                        doReset = false;
                    }
                }
                if (doReset) {
                    // Runs before any worker starts, so the cleanup cannot overlap with new
                    // results being written.
                    this.resetBeforeNewRun();
                }
            }
            
            // Each worker gets its index and this analyzer, and starts before any record is queued
            // to it.
            this.threads = new RiskAnalyzerWorkerThread[poolSize];
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("Starting " + poolSize + " worker threads.");
            }
            for (int i = 0; i < poolSize; i++) {
                threads[i] = new RiskAnalyzerWorkerThread(i, this);
                threads[i].start();
            }
        }
        catch (Exception ex) {
            LOGGER.error("Error initializing Risk Analyzer process", ex);
            this.readProcessCompleted = true;
            throw ex;
        }
    }
    
    /**
     * Returns the later of the run mode's start date and one millisecond after the last processed
     * record, so a resumed run starts strictly after work already done. Example: run mode gives
     * 10:00:00.000 and the last processed timestamp is 10:05:00.000, so 10:05:00.001 is returned;
     * if the last processed time were 09:59, the run-mode date wins.
     */
    public Date chooseStartDate() {
            Date runModeDate = runMode.chooseStartDateRange(dataMgr, this);
            if (lastTimestampProcessed != -1) {
                    Date resumeDate = new Date(lastTimestampProcessed + 1);
                    if (resumeDate.after(runModeDate)) {
                            return resumeDate;
                    }
            }
            return runModeDate;
    }

    public String getProperty(String propertyName) {
        return task.getPropertyValue(propertyName);
    }

    /**
     * Defaults are strings; callers parse them, as the constructor does.
     */
    public String getProperty(String propertyName, String defaultValue) {
        return task.getPropertyValue(propertyName, defaultValue);
    }

    /**
     * Reads until the datasource runs dry, a stop is requested, or a stored exception surfaces. On
     * normal completion it closes the datasource, logs, and waits for the workers to drain; on a
     * reader error it cleans up and rethrows that error. readProcessCompleted is set in every
     * case.
     */
    public void importRecords()
		throws Throwable
	{
        try {
        	startHeartbeatThread();

    		// Only the counters are reset; lastTimestampProcessed keeps its value from any earlier
    		// run.
    		totalRecordsRead = 0;
    		totalRecordsProcessed = 0;
    
    		startTime = System.currentTimeMillis();
    		long lastCheckPoint = startTime;
    	    AbstractLoadableRecord eachRecord = null;
    	    try {
    	        // The stop and exception check comes first, so a stop request ends the loop before
    	        // another record is pulled; a stored exception is thrown from here into the catch
    	        // below.
    	        while (shouldKeepProcessing() && datasource.hasMoreRecords()) {
    		        totalRecordsRead++;
    		        if (LOGGER.isDebugEnabled()) { 
    		            // This local shadows the field, so timing a record in debug mode leaves
    		            // the run's start time unchanged.
    		            long startTime = System.currentTimeMillis();
    	                eachRecord = datasource.nextRecord();
    		            LOGGER.debug("Constructed next record in " 
    		                        + (System.currentTimeMillis() - startTime) 
    		                        + "ms.");
    		        }
    		        else {
    		            eachRecord = datasource.nextRecord();
    		        }
    		        // The loader is attached before queuing so that it is already set on the
    		        // record before any worker can take it.
    		        eachRecord.setLoader(loader);
     		        // The record must carry a timestamp; a null one throws here and goes to the
     		        // reader-error path.
     		        lastTimestampRead = eachRecord.getTimestamp().getTime();
                    lastRequestIdRead = eachRecord.getTransactionIdentifier();
    
                    chooseNextWorker(eachRecord).addToQueue(eachRecord);
    		        // With the default of 1000, progress is logged after records 1000, 2000, 3000
    		        // and so on; a commit size of 0 would make this modulo throw
    		        // ArithmeticException.
    		        if ((totalRecordsRead % commitBufferCount) == 0) {
        		        lastCheckPoint = logProgress(lastCheckPoint);
    		        }
    		        // The check runs after queuing, so the total can reach throttle + 1 before the
    		        // reader pauses until it drops back to throttle or below.
    		        checkThrottle();
    	        }
    	    }
    	    catch (Throwable readerException) {
                // When nothing is queued, the workers are still stopped and the datasource closed
                // before the reader error is rethrown.
                if (updateListSize() > 0) {
                    /* 
                     * If the updateListSize() > 0 then the writing threads may 
                     * still be running, so we need to let them catch up before
                     * bailing out.
                     */
                    LOGGER.error("Stopping because of error on reader side.  "
                                + "Attempting to clean up writer threads.",
                                 readerException);
                    // The progress line is logged only when records were still queued. join lets
                    // the workers finish that backlog before the datasource is closed.
                    try {
                		logProgress(lastCheckPoint);
                		join();
                        datasource.close();
                    }
                    catch (Throwable cleanupException) {
                        LOGGER.fatal("Failed to clean up writer threads.", cleanupException);                        
                    }
                }
                else {
                    try {
                        // With nothing queued, join only tells idle workers to stop and waits for
                        // them to exit.
                        join();
                        datasource.close();
                    }
                    catch (Throwable cleanupException) {
                        LOGGER.fatal("Failed to clean up writer threads.", cleanupException);
                    }
                }
                // Cleanup failures are only logged, so the original reader error is the one the
                // caller sees.
                throw readerException;
    	    }
       		// On the normal path the datasource is closed first, then a final progress line is
       		// logged. join then stops each worker once its queue is empty and waits for all of
       		// them.
       		datasource.close();
    		logProgress(lastCheckPoint);
    		join();
        }
        finally {
    	    // Set in finally, so waitForComplete is released even when an error is rethrown.
    	    this.readProcessCompleted = true;
        }
	}


	
	public VRASessionSet getSessionSet() {
		return sessionSet;
	}
	

	public RiskAnalyzerTask getTask() {
		return task;
	}

	
	/**
	 * Only logs the throwable; it sets neither the stop flag nor the stored exception.
	 */
	public void stop(Throwable t) {
		LOGGER.error(t, t);
	}
	

    // IMPORTANT!  this method is called from multiple threads 
    public synchronized void processed(String requestId, Timestamp timestamp) {
        // Counts every call, in or out of timestamp order.
        totalRecordsProcessed++;
        // Example: one thread reports timestamp 100, then another reports 90; the stored value
        // stays 100 and only the counter moves. An equal timestamp replaces the request id.
        if (lastTimestampProcessed <= timestamp.getTime()) {
			// only move forward, records may finish out of order across threads
	        lastRequestIdProcessed = requestId;
	        lastTimestampProcessed = timestamp.getTime();
        }
    }
	

	public long getTotalNumberToProcess() {
		return totalNumberToProcess;
	}

    public SessionSetType getSessionSetType() {
        return sessionSetType;
    }

	public void setTotalNumberToProcess(long totalNumberToProcess) {
		this.totalNumberToProcess = totalNumberToProcess;
	}


	
	public long getTotalRecordsRead() {
		return totalRecordsRead;
	}

	public void setTotalRecordsRead(long totalRecordsRead) {
		this.totalRecordsRead = totalRecordsRead;
	}



	public long getTotalRecordsProcessed() {
		return totalRecordsProcessed;
	}

	public void setTotalRecordsProcessed(long totalRecordsProcessed) {
		this.totalRecordsProcessed = totalRecordsProcessed;
	}



	public long getLastTimestampRead() {
		return lastTimestampRead;
	}

	public void setLastTimestampRead(long lastTimestampRead) {
		this.lastTimestampRead = lastTimestampRead;
	}


	
	public long getLastTimestampProcessed() {
		return lastTimestampProcessed;
	}

	public void setLastTimestampProcessed(long lastTimestampProcessed) {
		this.lastTimestampProcessed = lastTimestampProcessed;
	}



	public String getLastRequestIdRead() {
		return lastRequestIdRead;
	}

	public void setLastRequestIdRead(String lastRequestIdRead) {
		this.lastRequestIdRead = lastRequestIdRead;
	}



	public String getLastRequestIdProcessed() {
		return lastRequestIdProcessed;
	}
	
	public void setLastRequestIdProcessed(String lastRequestIdProcessed) {
		this.lastRequestIdProcessed = lastRequestIdProcessed;
	}
	

	/**
	 * Called every five minutes by the heartbeat thread; Queue Size is the sum of all workers'
	 * pending lists.
	 */
	protected void printHeartbeatMessage() {
		LOGGER.info("HeartBeat:"
			    		+ " Records Processed=" + totalRecordsProcessed
			    		+ ", Queue Size=" + updateListSize() 
			    		+ ", Last Timestamp=" + lastTimestampProcessed 
			    		+ ", Last Request=" + lastRequestIdProcessed);
		logThreads(Level.INFO, "HeartBeat: ");
	}
	
	
	/**
	 * Returns the current time so the caller can pass it back as the next checkpoint; "last N" is
	 * the interval since that previous checkpoint.
	 */
	long logProgress(long lastCheckPoint) {
		long thisCheckPoint = System.currentTimeMillis();
		LOGGER.info("Read " 
	    		+ totalRecordsRead  
	    		+ " and processed " 
	    		+ totalRecordsProcessed 
	    		+ " logins in " 
	    		+ getTimeDisplay(startTime, thisCheckPoint) 
	    		+ ". last " 
	    		+ commitBufferCount + " was " 
	    		+ getTimeDisplay(lastCheckPoint, thisCheckPoint) 
	    		+ ". lastTimestampRead = " 
	    		+ lastTimestampRead 
	    		+ ". lastTimestampProcessed = " 
	    		+ lastTimestampProcessed);
		return thisCheckPoint;
	}
	
    /**
     * Java's % keeps the sign of the hash, so Math.abs brings a negative remainder into range.
     * Example: hash -7 with 2 workers gives -7 % 2 = -1, so worker 1 is chosen. Records with equal
     * hash values always go to the same worker. threads must be non-empty, because a length of 0
     * makes the modulo throw.
     */
    protected RiskAnalyzerWorkerThread chooseNextWorker(AbstractLoadableRecord object) {
        currentWorkerIndex = Math.abs(object.getHashValue() % threads.length);
        
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Assigning record with key=" 
                + object.getHashValue()
                + " to thread "
                + threads[currentWorkerIndex]);
        }
        return threads[currentWorkerIndex];
    }
    
    /**
     * Formats an interval as hours:minutes:seconds without zero padding. Example: 3,725,000 ms is
     * 3725 s, giving 5 s, 62 min (2 after modulo) and 1 h, so the result is "1:2:5".
     */
    protected String getTimeDisplay(long lastCheckPoint, long thisCheckPoint) {
    	long diffMS = thisCheckPoint - lastCheckPoint;
    	long diffSec = (diffMS / 1000);
    	long modSec = diffSec % 60;
    	long diffMin = diffSec / 60;
    	long modMin = diffMin % 60;
    	long diffHours = diffMin / 60;
    	return "" + diffHours + ":" + modMin + ":" + modSec;
    }
	
	/**
	 * Re-checks every 10 seconds while the total queued exceeds throttle. Interrupts are swallowed
	 * and the size is simply read again. A stop request ends the wait, and a stored exception is
	 * thrown out of it.
	 */
	protected void checkThrottle() throws Throwable {
       int updateSize = updateListSize();
       while (shouldKeepProcessing() && updateSize > throttle) {
          try {
                logThreads(Level.FINER, "Throttle: ");
          	Thread.sleep(10000);
          }
          catch (InterruptedException ex) {
             ;
          }
          updateSize = updateListSize();
       }
    }
	
	/**
	 * Logs each worker's string form when the level is enabled; threads must already be set by
	 * initialize.
	 */
	public void logThreads(Level level, String message) {
		if (LOGGER.isEnabledFor(level)) {
			for (int i = 0; i < threads.length; i++) {
				LOGGER.log(level, message + threads[i]);
			}
		}
    }
	
	/**
	 * A stored exception takes precedence over the stop flag, so it is thrown even after a soft
	 * stop.
	 */
	boolean shouldKeepProcessing() throws Throwable {
        if (exception != null) {
            throw exception;
        }
        return !weHaveBeenToldToStop;
    }
    
    /**
     * Sums each worker's pending list size; returns 0 before initialize has created the pool.
     */
    protected int updateListSize() {
        if (threads == null) {
            return 0;
        }
        int size = 0;
        for (int i = threads.length - 1; i >= 0; i--) {
            size += threads[i].getLoadableObjectListSize();
        }
        return size;
    }
    
    /**
     * The thread sleeps five minutes before its first message, so shorter runs print none. It
     * keeps going while any worker is alive and exits quietly when interrupted.
     */
    protected void startHeartbeatThread() {
    	Thread hb = new Thread(new Runnable() {
    		public void run() {
    			do {
    	            try { Thread.sleep(1000 * 60 * 5);	}
	                catch (InterruptedException ex) {
	                    return;
	                }
    				printHeartbeatMessage();
    			} while (anyThreadIsStillAlive());
    		}
    	}, "HeartBeat");
    	hb.setDaemon(true);  // don't keep the JVM alive just for the heartbeat
    	hb.start();
    }
    
	/**
	 * Ends the read loop and any throttle wait before the next record; records already queued are
	 * still drained by join.
	 */
	public void softStop() {
        weHaveBeenToldToStop = true;
    }
    
    /**
     * Marks the read as finished so waitForComplete can return once the workers are gone, then
     * asks every worker to stop through stopNow.
     */
    public void hardStop() {
        readProcessCompleted = true;
    	softStop();
        if (threads != null)
        for (int i = threads.length - 1; i >= 0; i--) {
            threads[i].stopNow();
        }
    }
    
    /**
     * First asks every worker to stop once its list is empty, so queued work still completes. It
     * then waits up to 30 seconds per worker in rounds, logging the remaining backlog, until none
     * is alive. Interrupts are ignored.
     */
    protected void join() {
        if (threads == null) {
            return;
        }
        for (int i = threads.length - 1; i >= 0; i--) {
            threads[i].stopWhenListIsEmpty();
        }
    	while (anyThreadIsStillAlive()) {
            for (int i = threads.length - 1; i >= 0; i--) {
                try { threads[i].join(30 * 1000); }
                catch (InterruptedException ex) {}
                if (threads[i].isAlive()) {
                    LOGGER.info("Waiting for insertList to get empty... size=" 
                        + updateListSize());
                }
            }
        }
    }
    
    /**
     * Waits for all workers to exit, then polls once a second until the read side marks itself
     * complete. If initialize never created the pool, it returns at once without that second wait.
     */
    public void waitForComplete() {
        if (threads == null) {
            return;
        }
    	while (anyThreadIsStillAlive()) {
            for (int i = threads.length - 1; i >= 0; i--) {
                try { threads[i].join(); }
                catch (InterruptedException ex) {}
            }
        }
        while (!readProcessCompleted) {
            try { Thread.sleep(1000); }
            catch (InterruptedException ex) {}
        }
        
    }
    
    /**
     * For each worker still alive, logs its current stack trace as a warning, then ends it with
     * Thread.stop.
     */
    public void killAllthreads() {
        if (threads == null) {
            return;
        }
        for (int i = threads.length - 1; i >= 0; i--) {
            if (threads[i].isAlive()) {
                Throwable t = new Throwable("Forcibly stopping thread: " + threads[i]);
                t.setStackTrace(threads[i].getStackTrace());
                LOGGER.warn(t.getMessage(), t);
                threads[i].stop();
            }
        }
    }
    
    /**
     * Returns false before initialize, which also ends the heartbeat loop and join's wait.
     */
    protected boolean anyThreadIsStillAlive() {
        if (threads == null) {
            return false;
        }
        for (int i = threads.length - 1; i >= 0; i--) {
            if (threads[i].isAlive()) {
                return true;
            }
        }
        return false;
    }

	
	public int getTransactionSize() {
		return commitBufferCount;
	}

    public AbstractRiskAnalyzerLoader getLoader() {
        return loader;
    }
    

    /**
     * Runs only when alvoto.ra.startup.db.cleanup is true, its default. For this session set it
     * resets scores and actions, then resets any auth status marked resetOnRunForOffline to the
     * success value. It then deletes action maps, action logs, alerts, and rule, model, policy and
     * policy set logs. The stop flag is checked between steps, and steps already done stay
     * applied. Any exception is logged at info level and swallowed, so the run goes on with the
     * remaining steps skipped.
     */
    protected void resetBeforeNewRun() {
        LOGGER.info("ra entered deleteOldAlerts()");
        
        if (AlvotoConfig.getBoolean("alvoto.ra.startup.db.cleanup", true)) {
            try {
                /*
                 * Clean out old results
                 */
        
                AlvotoDBQuery query = new AlvotoDBQuery();
                query.setQueryString(
                        "update VCRYPT_TRACKER_USERNODE_LOGS set PREAUTH_SCORE=-1, PREAUTH_ACTION='', "
                              + "POST_SCORE=-1, POST_ACTION=''");
                // An empty alias is passed because the update targets the usernode logs table
                // directly rather than through a subquery alias.
                sessionSetType.addSessionSetCriteriaToRawSQLAlvotoDBQuery(query, this, "");
                Integer modCount = dataMgr.executeUpdate(query);
                LOGGER.info("postInitDatabase, modified " 
                            + modCount 
                            + " usernode logs (scores and actions).");
        
                if (weHaveBeenToldToStop) { 
                    return; 
                }
        
                List authStatusList;
                // Collects the numeric values of auth statuses whose resetOnRunForOffline property
                // is "true".
                int[] resetableAuthStati = UserDefEnum.getElementValuesForProperty(
                        "auth.status.enum", 
                        "resetOnRunForOffline", 
                        "true");
                
                if (resetableAuthStati.length > 0) {
                    authStatusList = new ArrayList<Integer>(
                            Arrays.asList(new TypeConverter().toIntegerArray(resetableAuthStati)));
                    int success = UserDefEnum.getElementValue("auth.status.enum", "success");
                    
                    query = new AlvotoDBQuery();
                    String queryString = "update VCRYPT_TRACKER_USERNODE_LOGS set AUTH_STATUS=#success";       
                    query.setQueryString(queryString);
                    query.addAdditionalBinding("success", new Integer(success));
                    sessionSetType.addSessionSetCriteriaToRawSQLAlvotoDBQuery(query, this, "");
                    String joiner;
                    // If the criteria lengthened the query, a WHERE clause is assumed to be open
                    // and the status filter is joined with " and "; otherwise the filter starts
                    // its own " where ".
                    if (query.getQueryString().length() > queryString.length())
                        joiner = " and ";
                    else
                        joiner = " where ";
                    
                    queryString = query.getQueryString();
                    queryString += joiner + "(";
                    // Example: two statuses produce "(AUTH_STATUS = #auth_status_0 or AUTH_STATUS
                    // = #auth_status_1)", each value bound under its own name.
                    for (int i = 0; i < authStatusList.size(); i++) {
                        if (i != 0) {
                            queryString += " or ";
                        }
                        queryString += "AUTH_STATUS = #auth_status_" + i;
                        query.addAdditionalBinding("auth_status_" + i, authStatusList.get(i));
                    }
                    queryString += ")";
                    query.setQueryString(queryString);
                    modCount = dataMgr.executeUpdate(query);
                } else {
                    // With no resettable statuses, no update is sent and 0 is logged.
                    modCount = new Integer(0);
                }
                LOGGER.info("postInitDatabase, modified " 
                            + modCount 
                            + " usernode logs (auth status).");
                
                /*
                 * Clean out old alerts
                 */
        
                query = new AlvotoDBQuery();
                query.setQueryString(
                  "delete from VT_SESSION_ACTION_MAP obj where exists "
                + "(select s.request_id from vcrypt_tracker_usernode_logs s");
                // Alias "s" applies the session-set criteria to the subquery's usernode logs. The
                // correlation is appended afterwards with " and ", so this step expects the
                // criteria to leave an open WHERE clause.
                sessionSetType.addSessionSetCriteriaToRawSQLAlvotoDBQuery(query, this, "s");
                String queryString = query.getQueryString();
                queryString += " and s.request_id = obj.request_id)";
                query.setQueryString(queryString);
                modCount = dataMgr.executeUpdate(query);
                LOGGER.info("postInitDatabase, deleted " + modCount + " action maps.");
                
                if (weHaveBeenToldToStop) { 
                    return; 
                }
    
                query = new AlvotoDBQuery();
                query.setQueryString(
                        "delete from V_ACTION_LOGS obj where exists "
                        + "(select s.request_id from vcrypt_tracker_usernode_logs s");
                sessionSetType.addSessionSetCriteriaToRawSQLAlvotoDBQuery(query, this, "s");
                queryString = query.getQueryString();
                queryString += " and s.user_node_log_id = obj.session_id)";
                query.setQueryString(queryString);
                modCount = dataMgr.executeUpdate(query);
                LOGGER.info("postInitDatabase, deleted " + modCount + " action logs.");
                
                if (weHaveBeenToldToStop) { 
                    return; 
                }
    
                query = new AlvotoDBQuery();
                query.setQueryString(
                        "delete from VCRYPT_ALERT obj where exists "
                        + "(select s.request_id from vcrypt_tracker_usernode_logs s");
                sessionSetType.addSessionSetCriteriaToRawSQLAlvotoDBQuery(query, this, "s");
                queryString = query.getQueryString();
                queryString += " and s.request_id = obj.request_id)";
                query.setQueryString(queryString);
                modCount = dataMgr.executeUpdate(query);
                LOGGER.info("postInitDatabase, deleted " + modCount + " alerts.");
        
                if (weHaveBeenToldToStop) { 
                    return; 
                }
                
                query = new AlvotoDBQuery();
                // Rule logs are reached through the policy set, policy and model logs, so they
                // must be deleted before those parent rows. The later steps follow the same
                // child-before-parent order.
                query.setQueryString(
                        "delete from VR_RULE_LOGS rl where exists "
                        + "(select s.request_id from vcrypt_tracker_usernode_logs s"
                        + " inner join vr_policyset_logs psl on psl.request_id = s.request_id"
                        + " inner join vr_policy_logs pl on pl.policyset_log_id = psl.policyset_log_id"
                        + " inner join vr_model_logs ml on ml.policy_log_id = pl.policy_log_id ");
                sessionSetType.addSessionSetCriteriaToRawSQLAlvotoDBQuery(query, this, "s");
                queryString = query.getQueryString();
                queryString += " and rl.model_log_id = ml.model_log_id)";
                query.setQueryString(queryString);
                modCount = dataMgr.executeUpdate(query);
                LOGGER.info("postInitDatabase, deleted " + modCount + " rule logs.");
                
                if (weHaveBeenToldToStop) { 
                    return; 
                }
    
                query = new AlvotoDBQuery();
                query.setQueryString(
                        "delete from VR_MODEL_LOGS ml where exists "
                        + "(select s.request_id from vcrypt_tracker_usernode_logs s"
                        + " inner join vr_policyset_logs psl on psl.request_id = s.request_id"
                        + " inner join vr_policy_logs pl on pl.policyset_log_id = psl.policyset_log_id ");
                sessionSetType.addSessionSetCriteriaToRawSQLAlvotoDBQuery(query, this, "s");
                queryString = query.getQueryString();
                queryString += " and ml.policy_log_id = pl.policy_log_id)";
                query.setQueryString(queryString);
                modCount = dataMgr.executeUpdate(query);
                LOGGER.info("postInitDatabase, deleted " + modCount + " model logs.");
                
                if (weHaveBeenToldToStop) { 
                    return; 
                }
    
                query = new AlvotoDBQuery();
                query.setQueryString(
                        "delete from VR_POLICY_LOGS pl where exists "
                        + "(select s.request_id from vcrypt_tracker_usernode_logs s"
                        + " inner join vr_policyset_logs psl on psl.request_id = s.request_id ");
                sessionSetType.addSessionSetCriteriaToRawSQLAlvotoDBQuery(query, this, "s");
                queryString = query.getQueryString();
                queryString += " and pl.policyset_log_id = psl.policyset_log_id)";
                query.setQueryString(queryString);
                modCount = dataMgr.executeUpdate(query);
                LOGGER.info("postInitDatabase, deleted " + modCount + " policy logs.");
                
                if (weHaveBeenToldToStop) { 
                    return; 
                }            
    
                query = new AlvotoDBQuery();
                query.setQueryString(
                        "delete from VR_POLICYSET_LOGS obj where exists "
                        + "(select s.request_id from vcrypt_tracker_usernode_logs s");
                sessionSetType.addSessionSetCriteriaToRawSQLAlvotoDBQuery(query, this, "s");
                queryString = query.getQueryString();
                queryString += " and s.request_id = obj.request_id)";
                query.setQueryString(queryString);
                modCount = dataMgr.executeUpdate(query);
                LOGGER.info("postInitDatabase, deleted " + modCount + " policy set logs.");
            }
            catch (Exception e) {
                // Logged at info rather than error; the caller is not told that the cleanup
                // stopped partway.
                LOGGER.info("postInitDatabase, Error", e);
            }
        }
        LOGGER.info("ra finished deleteOldAlerts()");
    }
}
