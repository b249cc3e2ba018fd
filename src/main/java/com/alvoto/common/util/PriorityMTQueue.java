package com.alvoto.common.util;

import com.alvoto.common.logger.Logger;

import java.util.Iterator;
import java.util.Vector;

/**
 * This class provides a prioritized queue. This creates a multi-level thread
 * pool and routes the message to the correct thread pool depending upon the
 * priority level. See GenericPriorityRequest for more details on priority and
 * PriorityCallback. <code>
 * If a thread pool is configured with 3 priority levels, and 2 worker threads, then there will be 3 thread pools, with: threads for the highest priority queue: 8
 * threads for the middle priority queue: 6
 * threads for the lowest priority queue : 4
 * <p>
 * </code> T a g | Resource | Default value
 * --- | --- | --- com.alvoto.common.util.
 * PriorityMTQueue.default.number.of.priorities | This property is used to
 * specify the number of priorities to be considered for the system | 1 com.
 * alvoto.common.util. PriorityMTQueue.default.thread.multiplier | This property
 * is used to specify the multiplicand to compute the number of threads to be
 * assigned to each priority level pool. In the example above it was 2.
 * @see GenericPriorityRequest
 * @see PriorityCallback
 */
public class PriorityMTQueue {
    public static AlvotoPropertyInt defaultNumberOfPrioritiesProperty = new AlvotoPropertyInt(
            "alvoto.common.util.PriorityMTQueue.default.number.of.priorities",
            1);
    public static AlvotoPropertyInt defaultThreadMultiplierProperty = new AlvotoPropertyInt(
            "alvoto.common.util.PriorityMTQueue.default.thread.multiplier", 1);

    static Logger logger = Logger.getLogger(PriorityMTQueue.class);
    protected Vector myQueues = null;
    protected Vector myThreadPools = null;

    protected String queueName = null;
    protected int threadMultiplier = defaultThreadMultiplierProperty.getValue();
    protected int numOfPriorities = defaultNumberOfPrioritiesProperty
            .getValue();

    /**
     * This constructor creates a PriorityQueue with name aQueueName It picks up
     * the number of priority levels and the thread pool size multiplier from
     * the parameter defaultNumberOfPrioritiesProperty and
     * defaultThreadMultiplierProperty. If these parameters have not been set, it
     * uses a simple queue with a simple threadpool. <b>By default, the
     * Priority with the # 0 is the highest priority. </b>
     * @param aQueueName [String]: name of the queue.
     */
    public PriorityMTQueue(String aQueueName) throws Exception {
        // Looks up a per-queue override named after the queue, falling back to the global priority
        // count when that is not set.
        this(aQueueName, new AlvotoPropertyInt(
                defaultNumberOfPrioritiesProperty.name + "." + aQueueName,
                defaultNumberOfPrioritiesProperty.getValue()).getValue());
    }

    /**
     * This constructor creates a PriorityQueue with name aQueueName and
     * aNumPriorities. It uses the threadpool multiplier from
     * defaultThreadMultiplierProperty. <b>By default, the Priority 0 is the
     * highest priority. </b>
     * @param aQueueName [String]: name of the queue.
     * @param aNumPriorities [int]: this specifies the number of priorities
     * considered in the queue.
     */
    public PriorityMTQueue(String aQueueName, int aNumPriorities)
            throws Exception {
        // Same per-queue override lookup, this time for the thread multiplier.
        this(aQueueName, aNumPriorities, new AlvotoPropertyInt(
                defaultThreadMultiplierProperty.name + "." + aQueueName,
                defaultThreadMultiplierProperty.getValue()).getValue());
    }

    /**
     * This constructor creates a PriorityQueue with name aQueueName, number
     * priorities aNumPriorities and thread pool multipliers of
     * aThreadMultiplier. <b>By default, the Priority 0 is the highest
     * priority.</b>
     * @param aQueueName [String]: name of the queue.
     * @param aNumPriorities [int]: this specifies the number of priorities
     * considered in the queue.
     * @param aThreadMultiplier [int]: this specifies the multiplier to be used
     * to compute the number of threads in each pool.
     */
    public PriorityMTQueue(String aQueueName, int aNumPriorities,
            int aThreadMultiplier) throws Exception {
        super();
        if (aQueueName == null) {
            logger
                    .fatal("Error in creating threadpool. Incorrect parameter. aQueueName = "
                            + aQueueName);
            throw new NoSuchMethodException(
                    "Error in creating threadpool. Incorrect parameter. aQueueName = "
                            + aQueueName);
        }

        this.queueName = aQueueName;

        // Zero or negative multipliers are rejected because they would give pools with no workers.
        if (aThreadMultiplier <= 0) {
            throw new NoSuchMethodException(
                    "Error in creating threadpool. Incorrect parameter. aThreadMultiplier = "
                            + aThreadMultiplier);
        }

        this.threadMultiplier = aThreadMultiplier;

        // At least one priority level is required, or no pool would be created.
        if (aNumPriorities <= 0) {
            throw new NoSuchMethodException(
                    "Error in creating threadpool. Incorrect parameter. aNumPriorities = "
                            + aNumPriorities);
        }

        this.numOfPriorities = aNumPriorities;

        createThreadPools();

    }

    /**
     * This method creates the threadpools required. For every prioritylevel it
     * creates a threadpool and assigns it to a vector
     */
    protected void createThreadPools() {

        // One pool per priority level, stored at the index equal to its priority so addItem can
        // look it up directly.
        myThreadPools = new Vector(numOfPriorities);

        for (int i = 0; i < numOfPriorities; i++) {

            // A pool whose construction throws is only logged and skipped, so later pools shift
            // down one index and priority numbers no longer match pool numbers.
            try {
                RequestProcessorThreadPool t = new RequestProcessorThreadPool(
                        queueName + "_" + i, getThreadCountForPool(i));
                myThreadPools.add(i, t);
            } catch (Exception ex) {
                logger.fatal("Error Creating ThreadPool: "
                        + ex.getLocalizedMessage());
            }
        }
    }

    /**
     * This method is given an input which is priorityLevel and it computes the
     * the number of threads for that pool: threadMultiplier *
     * (#priorities - id + 1)
     * @param i [int]: Priority level #
     * @return [int]: Numer of threads
     */
    protected int getThreadCountForPool(int i) {
        // Example: numOfPriorities 3, multiplier 2, i 0 gives 2 * 4 = 8 threads; i 2 gives 2 * 2 =
        // 4. The lowest priority still gets 2 * multiplier threads, never zero.
        return threadMultiplier * (numOfPriorities - i + 1);
    }

    /**
     * It allows the client to add an item to the PriorityQueue.
     * @param req [GenericPriorityRequest]: the request which implements
     * prioritycallback
     */
    public boolean addItem(GenericPriorityRequest req) {
        if (req == null) {
            return false;
        }

        if (req.getPriority() < 0) {
            return false;
        }

        // A priority equal to the pool count passes this check, but the branch below still rejects
        // it, so the valid range is 0 to size - 1.
        if (req.getPriority() > myThreadPools.size()) {
            return false;
        }

        // Requests whose expiry time has already passed are dropped before they are queued.
        if (System.currentTimeMillis() >= req.getExpiryTime()) {
            return false;
        }

        // find the queue
        if (req.getPriority() < myThreadPools.size()) {
            try {
                boolean b = ((RequestProcessorThreadPool) myThreadPools
                        .get(req.getPriority())).addItem(req);
                return b;
            } catch (Throwable t) {
                logger
                        .fatal("Caught exception in adding item ["
                                + req
                                + "], to threadpool. Exception= "
                                + t);
                return false;
            }
        }

        return false;
    }

    public void stopThreadPools() {

        // Only clears each pool's run flag; workers already waiting on an empty queue stay blocked
        // until something wakes them.
        for (Iterator it = myThreadPools.iterator(); it.hasNext();) {
            RequestProcessorThreadPool rptp = (RequestProcessorThreadPool) it
                    .next();
            rptp.stopWorkers();
        }
    }

    public int getThreadPoolCount() {
        // Returns 0 when no pools were built instead of throwing.
        return (myThreadPools != null) ? myThreadPools.size() : 0;
    }

}
