package com.alvoto.common.util;

import com.alvoto.common.logger.Logger;

import java.io.Serializable;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.TimerTask;
import java.util.Vector;

/**
 * This class provides the core services for each thread. It creates a simple
 * threadpool with a queue named aPoolName. It can pick up the configuration
 * parameters from the default values specified in the AlvotoPropertyXXXX class
 * or it can use some default numeric values depending upon the constructors use
 * <code>
 * Parameter | Description | Default value
 * --- | --- | ---
 * alvoto.common.util.RequestProcessorThreadPool.default.Processor.Threads | This is the default # of worker threads for a simple thread pool | 1
 * alvoto.common.util.RequestProcessorThreadPool.scan.interval.sec | specifies time in seconds between two consecutive  reports, in the alarm/timer thread executer | 60
 * alvoto.common.util.RequestProcessorThreadPool.default.Expiry.MilliSeconds | this is the default expiry time for queued items | 1800000
 * alvoto.common.util.RequestProcessorThreadPool.high.threshhold | this is the high threshhold level of the queue size above which new items are rejected | 576460752303423487
 * alvoto.common.util.RequestProcessorThreadPool.low.threshhold | This is the low threshhold level of the queue size below which new items are accepted again | 144115188075855871
 * <p>
 * </code>
 */
public class RequestProcessorThreadPool implements Serializable, Runnable {


    static Logger logger = Logger
            .getLogger(RequestProcessorThreadPool.class);
    public static AlvotoPropertyInt defaultProcessorThreadsProperty = new AlvotoPropertyInt(
            "alvoto.common.util.RequestProcessorThreadPool.default.Processor.Threads",
            1);
    public static AlvotoPropertyInt reportIntervalProperty = new AlvotoPropertyInt(
            "alvoto.common.util.RequestProcessorThreadPool.scan.interval.sec",
            60);
    public static AlvotoPropertyLong defaultExpiryMillisProperty = new AlvotoPropertyLong(
            "alvoto.common.util.RequestProcessorThreadPool.default.Expiry.MilliSeconds",
            1800000L);

    /**
     * The very large defaults mean that, unless configured, the queue is in practice never
     * rejected for size.
     */
    public static AlvotoPropertyLong highThreshHoldProperty = new AlvotoPropertyLong(
            "alvoto.common.util.RequestProcessorThreadPool.high.threshhold",
            576460752303423487L);

    public static AlvotoPropertyLong lowThreashHoldProperty = new AlvotoPropertyLong(
            "alvoto.common.util.RequestProcessorThreadPool.low.threshhold",
            144115188075855871L);
    /**
     * FIFO queue of pending requests. It is shared by all worker threads of this pool and guarded
     * by the pool's own monitor.
     */
    protected LinkedList quList = new LinkedList();
    protected Vector workers = null;
    protected String poolName = null;
    protected TimerTask monitor = null;
    protected long prevCount = 0;
    protected long sizeTillNow = 0;
    /**
     * Scan interval in seconds converted to milliseconds; 60 gives 60000.
     */
    protected long reportInterval = reportIntervalProperty.getValue() * 1000;
    protected int resetCount = 0;
    protected int numOfThreads = defaultProcessorThreadsProperty.getValue();
    protected long highThreshHold = highThreshHoldProperty.getValue();
    protected long lowThreahHold = lowThreashHoldProperty.getValue();
    protected boolean highWaterReached = false;
    protected long expiryMillis = defaultExpiryMillisProperty.getValue();
    protected boolean keepRunning = true;

    /**
     * This constructor creates a simple threadpool with a queue named
     * aPoolName. It picks up the configuration parameters from the default
     * values specified in the AlvotoPropertyXXXX class or it can use some
     * default numeric values.
     * @param aPoolName [String]: name of the threadpool
     */
    public RequestProcessorThreadPool(String aPoolName) throws Exception {
        this(aPoolName, new AlvotoPropertyInt(
                defaultProcessorThreadsProperty.name + "." + aPoolName,
                defaultProcessorThreadsProperty.getValue()).getValue());
    }

    /**
     * This constructor creates a simple threadpool with a queue named
     * aPoolName. It uses the value of expiryMillis and other values from the
     * default AlvotoPropertyXXXX class.
     * @param aPoolName [String]: name of the threadpool
     * @param numberOfWorkerThreads [int]: number of threads in the thread pool
     */
    public RequestProcessorThreadPool(String aPoolName,
            int numberOfWorkerThreads) throws Exception {
        this(aPoolName, numberOfWorkerThreads, new AlvotoPropertyLong(
                defaultExpiryMillisProperty.name + "." + aPoolName,
                defaultExpiryMillisProperty.getValue()).getValue());
    }

    /**
     * This constructor creates a simple threadpool with a queue named
     * aPoolName. It specifies the threadpool size and the value of expiry time
     * in milliseconds for queued items. It uses the rest of the values
     * from the default AlvotoPropertyXXXX class.
     * @param aPoolName [String] name of thread pool
     * @param numberOfWorkerThreads [int]: number of threads in the thread pool
     * @param aExpiryMillis [long] expiry time.
     */
    public RequestProcessorThreadPool(String aPoolName,
            int numberOfWorkerThreads, long aExpiryMillis) throws Exception {
        this(aPoolName, numberOfWorkerThreads, new AlvotoPropertyLong(
                highThreshHoldProperty.name + "." + aPoolName,
                highThreshHoldProperty.getValue()).getValue(),
                new AlvotoPropertyLong(lowThreashHoldProperty.name + "."
                        + aPoolName, lowThreashHoldProperty.getValue())
                        .getValue(), aExpiryMillis);
    }

    /**
     * This constructor creates a simple threadpool with a queue named
     * aPoolName. It is provided with the following parameters: a name for the
     * pool, # of threads, high threshhold, low threshhold and expiry.
     * @param aPoolName [String] name of thread pool
     * @param numberOfWorkerThreads [int]: number of threads in the thread pool
     * @param aHighThreshHold [long] the value of the high threshhold of the
     * queue size
     * @param aLowThreshHold [long] the value of the low threshhold of the queue
     * size
     * @param aExpiryMillis [long] expiry time.
     */
    public RequestProcessorThreadPool(String aPoolName,
            int numberOfWorkerThreads, long aHighThreshHold,
            long aLowThreshHold, long aExpiryMillis) throws Exception {
        if (logger.isDebugEnabled()) {
            logger.debug("Entering RequestProcessorThreadPool(): QueueName "
                    + aPoolName + ", NumThreads = " + numberOfWorkerThreads);
        }

        // Read again here because field initializers run before the constructor body.
        reportInterval = reportIntervalProperty.getValue() * 1000;
        this.poolName = aPoolName;
        // Order matters: the low threshold is checked against highThreshHold, so the high
        // threshold must be validated first.
        validateWorkerThreads(numberOfWorkerThreads);
        validateHighThreshHold(aHighThreshHold);
        validateLowThreshHold(aLowThreshHold);
        validateExpiryMillis(aExpiryMillis);
        createWorkers();
        createMonitor();

        if (logger.isDebugEnabled()) {
            logger.debug("Exiting RequestProcessorThreadPool()");
        }
    }

    protected void validateWorkerThreads(int aThreads) throws Exception {
        if (aThreads > 0) {
            this.numOfThreads = aThreads;
        } else {
            throw new NoSuchMethodException(
                    "RequestProcessorThreadPool constructer with invalid value. numberOfWorkerThreads="
                            + aThreads);
        }
    }

    protected void validateHighThreshHold(long aThreshHold) throws Exception {
        if (aThreshHold > 0L) {
            this.highThreshHold = aThreshHold;
        } else {
            throw new NoSuchMethodException(
                    "RequestProcessorThreadPool constructer with invalid value. aHighThreshHold="
                            + aThreshHold);
        }
    }

    protected void validateLowThreshHold(long aThreshHold) throws Exception {
        // The low threshold must be strictly below the high one. Otherwise the high-water flag
        // could never clear.
        if ((aThreshHold >= 0L) && (aThreshHold < this.highThreshHold)) {
            this.lowThreahHold = aThreshHold;
        } else {
            throw new NoSuchMethodException(
                    "RequestProcessorThreadPool constructer with invalid value. aLowThreshHold="
                            + aThreshHold);

        }
    }

    protected void validateExpiryMillis(long aExpiryMillis) throws Exception {
        if (aExpiryMillis > 0L) {
            this.expiryMillis = aExpiryMillis;
        } else {
            throw new NoSuchMethodException(
                    "RequestProcessorThreadPool constructer with invalid value. aExpiryMillis="
                            + aExpiryMillis);
        }
    }

    protected void createWorkers() {
        if (logger.isDebugEnabled()) {
            logger.debug("Entering createWorkers()");
        }

        // start up threads
        workers = new Vector(numOfThreads);
        for (int i = 0; i < numOfThreads; i++) {
            String threadName = poolName + "_" + i;
            // Every worker runs this same object, so they all share quList and this object's
            // monitor.
            Thread t = new Thread(this, threadName);
            // Daemon workers do not keep the JVM alive at shutdown.
            t.setDaemon(true);
            workers.add(t);
            t.start();
            if (logger.isDebugEnabled()) {
                logger.debug("Starting thread With Name: " + t.getName());
            }
        }
        if (logger.isDebugEnabled()) {
            logger.debug("Exiting createWorkers()");
        }
    }

    protected void createMonitor() {
        if (logger.isDebugEnabled()) {
            logger.debug("Entering createMonitor()");
        }
        // - set the monitor
        // the timer runs once every reportInterval milliseconds
        monitor = new TimerTask() {
            // Counters from the previous tick, used to compute the per-interval delta.
            long oldQueueCount = sizeTillNow;
            long oldQueueSize = 0;

            public void run() {
                try {
                    // note, not synchornizing, since this is only a report
                    long queueSize = quList.size();
                    // Logs only when something changed or the queue is not empty, so an idle pool
                    // stays quiet.
                    if ((oldQueueCount != sizeTillNow) || (queueSize > 0) || (oldQueueSize > 0)) {
                      // Example: totals of 500 and then 800 over a 60 s interval give
                      // processedCount 300 and perSecond 5.0.
                      long processedCount = sizeTillNow - oldQueueCount;
                      double perSecond = (processedCount * 1.0)
                          / (reportInterval / 1000L);
                      logger.info(poolName + ": current queue size=" + queueSize
                          + ", processed " + processedCount + " in "
                          + (reportInterval / 1000L)
                          + " seconds with per second=" + perSecond
                          + ", total till now=" + sizeTillNow
                          + ", total processed till now="
                          + (sizeTillNow - queueSize) + ", reseted "
                          + resetCount + " times");
                      oldQueueCount = sizeTillNow;
                      oldQueueSize = queueSize;
                    }
                } catch (Exception ex) {
                    logger.error("Caught exception in timer run.", ex);
                }
            }
        };
        // First report runs immediately, then repeats every reportInterval milliseconds.
        AlvotoTimer.getInstance().schedule(monitor, 0L, reportInterval);
        if (logger.isDebugEnabled()) {
            logger.debug("Exiting createMonitor()");
        }
    }

    /**
     * This method adds an item to a queue
     * @param req [GenericPriorityRequest]: item to be added
     * @return [boolean]: value indicating if the item was added or not.
     */
    public synchronized boolean addItem(GenericPriorityRequest req) {

        // Wraps the running total before it overflows. resetCount records how many times this
        // happened.
        if (sizeTillNow == Long.MAX_VALUE) {
            sizeTillNow = 0L;
            resetCount++;
        }

        // Once high water is reached, every add is rejected until getNextItem or a cleanup brings
        // the size down to lowThreahHold. notifyAll wakes workers so they can drain the queue.
        if (highWaterReached) {
            notifyAll();
            return false;
        }

        // Crossing the high threshold sets the flag, removes expired items and, if still needed,
        // dispensable ones. This request is rejected either way.
        if (quList.size() >= highThreshHold) {
            if (!highWaterReached) {
                highWaterReached = true;
            }

            cleanExpiredItems();
            notifyAll();

            return false;
        } else {
            sizeTillNow++;
            // The accept time starts the per-pool expiry clock used by cleanExpiredItems.
            req.setAcceptTime(System.currentTimeMillis());
            if (logger.isDebugEnabled()) {
                logger.debug("Adding item " + req);
            }
            quList.addLast(req);
            notifyAll();
            return true;
        }
    }

    /**
     * This method will be used by a thread to get the next item in the queue.
     * The semantic is FIFO.
     * @return [GenericPriorityRequest]
     */
    public synchronized GenericPriorityRequest getNextItem() {
        if (quList.size() > 0) {
            try {
                GenericPriorityRequest req = (GenericPriorityRequest) quList
                        .removeFirst();
                // Each removal may bring the size down to lowThreahHold and so lift the rejection
                // of new adds.
                resetHighWaterReached();
                return req;
            } catch (Throwable t) {
                logger
                        .warn(
                                "Error while getting the next item. This error is harmless.",
                                t);

                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * This method returns the length of the queue
     * @return [int]
     */
    public int size() {
        return quList.size();
    }

    /*
     * This has the thread wait for something to be put in the queue
     * and then removing and executing it.
     */
    public void run() {
        String threadName = Thread.currentThread().getName();
        if (logger.isDebugEnabled()) {
            logger.debug("Time: " + System.currentTimeMillis() + ", Thread "
                    + threadName + ", Entering Run ");
        }
        GenericPriorityRequest req = null;
        try {
            while (keepRunning && workers.contains(Thread.currentThread())) {
                req = null;
                try {
                    synchronized (this) {
                        // Waits on the pool monitor. addItem's notifyAll wakes it, and continue
                        // re-checks both keepRunning and the queue.
                        if (quList.isEmpty()) {

                            if (logger.isDebugEnabled()) {
                                logger
                                        .debug("RUN:WAITING: Thread "
                                                + threadName
                                                + "Going to wait since qu is Empty, ");
                            }

                            this.wait();

                            continue;

                        } else {
                            // Takes the item while still holding the lock, so two workers never
                            // get the same request.
                            req = this.getNextItem();
                        }
                    }
                } catch (Exception e) {
                    logger.warn("Caught exception, but ignored in thread "
                            + threadName + ". Exception=" + e, e);
                }

                // The request runs outside the lock, so other workers can dequeue at the same
                // time.
                if (req != null) {

                    try {
                        // execute the request
                        if (logger.isDebugEnabled()) {
                            logger.debug("Time: " + new Date()
                                    + ", Thread " + threadName
                                    + ", Executing the request " + req);
                        }

                        // The three callbacks run in order. A Throwable from any of them is logged
                        // and skips the rest for that request only; the worker keeps going.
                        req.preProcess("", null);
                        req.exec("", null);
                        req.postProcess("", null);

                        if (logger.isDebugEnabled()) {
                            logger.debug("Time: " + new Date()
                                    + ", Thread " + threadName
                                    + ", Done Executing the request " + req);
                        }

                    }

                    catch (Throwable ex) {
                        logger
                                .warn(
                                        "Caught exception when executing callback in thread "
                                                + threadName, ex);
                    }
                } else {
                    if (logger.isDebugEnabled()) {
                        logger.debug("RUN:NULL:REQUEST:Thread " + threadName
                                + "GOT  NULL request ");
                    }

                }
            }
        } catch (Throwable ex) {
            logger
                    .fatal(
                            "Caught exception and exiting thread queue. Thread=. Exception="
                                    + ex, ex);
        }
    }

    protected synchronized void cleanExpiredItems() {
        int removedCounter = 0;
        Object obj = null;
        GenericPriorityRequest req = null;
        long currentTime = 0;

        synchronized (quList) {
            for (Iterator i = quList.iterator(); i.hasNext();) {
                obj = i.next();
                req = (GenericPriorityRequest) obj;
                if (req != null) {
                    currentTime = System.currentTimeMillis();
                    // An item is removed when it has waited expiryMillis since being accepted, or
                    // its own expiry time has passed, whichever comes first.
                    if (((currentTime - req.getAcceptTime()) >= expiryMillis)
                            || (currentTime >= req.getExpiryTime())) {
                        i.remove();
                        removedCounter++;
                    }
                }
            }

            resetHighWaterReached();
            if (logger.isDebugEnabled()) {
                logger
                        .debug("Removed "
                                + removedCounter
                                + " objects from the queue "
                                + poolName
                                + "due to timed expiry on objects");
            }

            // Dispensable items are dropped only when removing expired ones did not bring the size
            // down to the low threshold.
            if (highWaterReached) {
                cleanDispensableItems();
            }
        }
    }

    protected synchronized void cleanDispensableItems() {
        int removedCounter = 0;
        Object obj = null;
        GenericPriorityRequest req = null;

        synchronized (quList) {
            for (Iterator i = quList.iterator(); i.hasNext();) {
                obj = i.next();
                req = (GenericPriorityRequest) obj;
                if ((req != null) && (req.isDispensable())) {
                    i.remove();
                    removedCounter++;
                }
            }
            resetHighWaterReached();
        }

        if (logger.isDebugEnabled()) {
            logger
                    .debug("Removed " + removedCounter
                            + " dispensable objects from the queue " + poolName);
        }

    }

    /*
     * This resets the highWaterReached if the queue length has become smaller
     * than the lowThreahHold
     */
    protected synchronized boolean resetHighWaterReached() {
        // Inclusive: a size equal to lowThreahHold clears the flag.
        if (quList.size() <= lowThreahHold) {
            highWaterReached = false;
        }
        return highWaterReached;
    }

    public long getHighThreshHold() {
        return highThreshHold;
    }

    public void setHighThreshHold(long highThreshHold) {
        this.highThreshHold = highThreshHold;
    }

    public long getLowThreahHold() {
        return lowThreahHold;
    }

    public void setLowThreahHold(long lowThreahHold) {
        this.lowThreahHold = lowThreahHold;
    }

    public synchronized void stopWorkers() {
        keepRunning = false;
        notifyAll();
    }

    public void addWorkers(int newWorkers) {
        if (logger.isDebugEnabled()) {
            logger.debug("Entering addWorkers(): newWorkers=" + newWorkers);
        }

        synchronized (this) {
            // start up threads
            if (workers == null) {
                this.numOfThreads = newWorkers;
                createWorkers();
                return;
            }
        }

        synchronized (this) {
            if (workers.isEmpty()) {
                keepRunning = true;
            }
            for (int i = 0; i < newWorkers; i++) {
                // The name joins the current count and i as text, so with 3 threads the new ones
                // are named _30, _31 and so on.
                String threadName = poolName + "_" + numOfThreads + i;
                Thread t = new Thread(this, threadName);
                t.setDaemon(true);
                workers.add(t);
                t.start();
                if (logger.isDebugEnabled()) {
                    logger.debug("Starting thread With Name: " + t.getName());
                }
            }

            this.numOfThreads += newWorkers;
        }

        if (logger.isDebugEnabled()) {
            logger.debug("Exiting addWorkers()");
        }
    }

    public void removeWorkers(int retireWorkers) {
        if (logger.isDebugEnabled()) {
            logger.debug("Entering removeWorkers(): newWorkers=" + retireWorkers);
        }

        synchronized (this) {
            if (workers == null) {
                this.numOfThreads = 0;
                return;
            }
        }

        synchronized (this) {
          // Retiring at least as many workers as exist stops the whole pool through the run flag
          // instead of stopping threads one by one.
          if (workers.size() <= retireWorkers) {
            stopWorkers();
            workers.removeAllElements();
            this.numOfThreads = 0;
            return;
          }
        }
          
        synchronized (this) {
            for (int i = 0; i < retireWorkers; i++) {
                // always take the head, since the vector shrinks on each removal
                Thread t = (Thread) workers.remove(0);
                try {
                    if (logger.isDebugEnabled()) {
                        logger.debug("stopping thread With Name: "
                                + t.getName());
                    }
                    notifyAll();
                } catch (Exception e) {
                    logger.error(
                            "Exception stopping thread with name = " + t.getName(),
                            e);
                }

            }

            // Each retired thread leaves its loop after its current request; the count is reduced
            // at once.
            this.numOfThreads = this.numOfThreads - retireWorkers;
        }
        if (logger.isDebugEnabled()) {
            logger.debug("Exiting removeWorkers()");
        }
    }

}
