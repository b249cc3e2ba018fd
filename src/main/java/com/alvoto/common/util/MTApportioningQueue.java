/*
 * Spreads items over a fixed set of worker threads, each with its own FIFO queue, and hands every
 * item to a callback together with the queue's name. addItem picks a worker by hashing the item
 * (round robin unless another function is given); that worker's thread waits on its queue and
 * processes items one at a time, so items sent to the same worker keep their order. A timer task
 * logs the queued size and add rate each report interval. Code running on a worker thread can
 * inspect or drain that worker's own queue through a thread-local.
 */
package com.alvoto.common.util;

import com.alvoto.common.logger.Logger;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.TimerTask;

public class MTApportioningQueue<T>{
	static Logger logger = Logger.getLogger(MTApportioningQueue.class);
	/**
	 * One queue per thread; the Worker's monitor guards its queue, and the notifyAll in addItem
	 * wakes the thread blocked in run.
	 */
	class Worker implements Runnable{
		Queue<T> quList =  new LinkedList<T>();

        public synchronized void addItem(T obj)
        {
            // The added-items counter wraps to 0 at Long.MAX_VALUE and resetCount records each
            // wrap, so the count never goes negative.
            if(sizeTillNow==Long.MAX_VALUE)
            {
                sizeTillNow = 0;
                resetCount++;
            }
            sizeTillNow++;
            quList.add(obj);
            notifyAll();
        }
        public int size()
        {
            return quList.size();
        }
        public synchronized T getNextItem()
        {
            return(quList.poll());
        }
        public void run()
        {
            String threadName = Thread.currentThread().getName();
            // Binds this worker to its thread, so getNextItem and currentThreadSize called from
            // inside the callback reach this worker's queue.
            currentThreadWorker.set(this);
            try{
                while(true)
                {
                    T obj=null;
                    try{
                        synchronized(this)
                        {
                            if(quList.isEmpty())
                            {
                                // After waking, continue rechecks the queue, since wait can return
                                // with no item, e.g. on a spurious wakeup or an interrupt.
                                wait();
                                continue;
                            }
                            obj = quList.poll();
                        }
                    }
                    catch(Exception e)
                    {
                        // An InterruptedException lands here and is only logged; the loop keeps
                        // running.
                        logger.warn("Caught exception, but ignored in thread " + threadName + ". Exception=" + e);
                    }
                    if(obj!=null)
                    {
                        try {
                            // Called outside the lock, so producers can keep adding while an item
                            // is processed; a Throwable from the callback is logged and the next
                            // item follows.
                            callBackObj.processRequest(queueName,obj);
                        } catch (Throwable ex) {
                            logger.warn("Caught exception when executing callback in thread " + threadName,ex);
                        }
                    }
                }
            }
            catch(Throwable ex)
            {
                logger.fatal("Caught exception and exiting thread queue. Thread=. Exception=" + ex);
            }
        }
	}
	/**
	 * Returns 0, 1, 2, ... on successive calls regardless of the item, so with 3 workers items go
	 * to workers 0, 1, 2, 0, ...
	 */
	static class RoundRobin<E> implements Function<E,Integer>{
        int current=0;
        public Integer execute(E obj){
            return current++;
        }
    }

    private List<Worker> workers =null;
    private GenericCallBack<T> callBackObj=null;
    ThreadLocal<Worker> currentThreadWorker = new ThreadLocal<Worker>();
    String queueName=null;

    TimerTask monitor=null;
    long prevCount=0;
    long sizeTillNow=0;
    long reportInterval=0;
    int resetCount=0;
    Function<T,Integer> hashFunction;

    public MTApportioningQueue(String queueName,GenericCallBack<T> callBackObj) {
        this(queueName,callBackObj,1);
    }
    public MTApportioningQueue(String aQueueName,GenericCallBack<T> callBackObj,int numberOfWorkerThreads) {
            this(aQueueName, callBackObj, numberOfWorkerThreads,new RoundRobin<T>());
    }
    public MTApportioningQueue(String aQueueName,GenericCallBack<T> callBackObj,
            int numberOfWorkerThreads,Function<T,Integer> aHashFunction)
    {
        // Seconds from config, default 60, turned into milliseconds (60 becomes 60000); this
        // serves as the timer period and, divided back, in the per-second rate.
        reportInterval = 
			AlvotoConfig.getInt("alvoto.common.util.MTQueue.scan.interval.sec", 60);
        reportInterval = reportInterval*1000;

        hashFunction = aHashFunction;
        this.callBackObj = callBackObj;
        queueName = aQueueName;
        // On a non-positive thread count or a null callback, the constructor returns before
        // creating workers or scheduling the monitor.
        if(numberOfWorkerThreads<=0)
        {
            logger.fatal("MTQueue constructer with invalid value. numberOfWorkerThreads=" + numberOfWorkerThreads);
            return;
        }
        if(callBackObj==null)
        {
            logger.fatal("MTQueue constructer with invalid value. CallBack object is null");
            return;
        }
        workers = new ArrayList<Worker>(
        		numberOfWorkerThreads);
        for(int i=0;i<numberOfWorkerThreads;i++)
        {
            String threadName = queueName+"_"+i;
            Worker worker = new Worker();
            Thread t = new Thread(worker,threadName);
            // Daemon threads do not keep the JVM alive once the other threads end.
            t.setDaemon(true);
            t.start();
            workers.add(worker);
        }
        monitor = new TimerTask()
        {
    	    long oldQueueCount = sizeTillNow;
    	    long oldQueueSize = 0;
    	    public void run()
    	    {
    	    	try{
	    	        long queueSize = size();
	    	        // Stays silent only when nothing was added since the last report and the queue
	    	        // was empty both now and at that report.
	    	        if(oldQueueCount!=sizeTillNow || queueSize>0 || oldQueueSize>0)
	    	        {
	    	            
	    	            long processedCount = (sizeTillNow-oldQueueCount);
	    	            // E.g. 120 items added over a 60 second interval gives 120.0 / 60 = 2.0
	    	            // per second.
	    	            double perSecond =(processedCount*1.0d) / (double)(reportInterval/1000);
	    	            logger.info(queueName+": current queue size=" + queueSize + 
	    	                    ", processed " + processedCount + " in " +(reportInterval/1000) 
	    	                    + " seconds with per second=" + perSecond + ", total till now="+sizeTillNow +
	    	                    ", reseted "+ resetCount +" times");
	    	            oldQueueCount = sizeTillNow;
	    	            oldQueueSize = queueSize;
	    	        }
    	    	}
    	    	catch(Exception ex)
    	    	{
    	    		logger.error("Caught exception in timer run.",ex);
    	    	}
    	    }
        };
        // Runs first immediately, then every reportInterval milliseconds.
        AlvotoTimer.getInstance().schedule(monitor,0,reportInterval);
    }

    public void addItem(T obj) {
        if(sizeTillNow==Long.MAX_VALUE)
        {
            sizeTillNow = 0;
            resetCount++;
        }
        sizeTillNow++;
        // With a single worker the hash function is skipped, so a RoundRobin counter stays at 0.
        if(workers.size()==1)
        {
            workers.get(0).addItem(obj);
        }
        else
        {
            int hash = hashFunction.execute(obj);
            // % yields a negative remainder for a negative hash, and abs keeps the index in range,
            // e.g. -7 % 3 = -1, giving worker 1.
            workers.get(Math.abs(hash % workers.size())).addItem(obj);
        }
    }
    /**
     * Sums the queue lengths of all workers; an item already polled for processing is not counted.
     */
    public int size()
    {
        int size=0;
        for(Worker eachWorker:workers)
        {
            size += eachWorker.size();
        }
        return size;
    }
    public int currentThreadSize()
    {
        // Threads that are not worker threads have no worker bound, so they see 0 here and null
        // from getNextItem.
        if(currentThreadWorker.get()==null)
        {
            return 0 ;
        }
        return(currentThreadWorker.get().size());
    }
    public T getNextItem()
    {
        if(currentThreadWorker.get()==null)
        {
            return null ;
        }
        return(currentThreadWorker.get().getNextItem());
    }
}
