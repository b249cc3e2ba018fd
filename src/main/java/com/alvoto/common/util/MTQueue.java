package com.alvoto.common.util;

import com.alvoto.common.logger.Logger;

import java.util.LinkedList;

/**
 * A queue served by a fixed set of daemon worker threads. Each item added is handed once to the
 * callback's processRequest, with the queue name as event id, on one of the workers. A callback
 * running on a worker may take more items itself with getNextItem.
 */
public class MTQueue {

	static Logger logger = Logger.getLogger(MTQueue.class);

	private final LinkedList queue = new LinkedList();
	private final String queueName;
	private final GenericCallBack callBackObj;
	/** Workers now inside the callback; their items count as not yet done. */
	private int busyCount = 0;

	public MTQueue(String aQueueName, GenericCallBack aCallBackObj) {
		this(aQueueName, aCallBackObj, 1);
	}

	public MTQueue(String aQueueName, GenericCallBack aCallBackObj, int numberOfWorkerThreads) {
		queueName = aQueueName;
		callBackObj = aCallBackObj;
		if (numberOfWorkerThreads <= 0) {
			logger.fatal("MTQueue constructor with invalid value. numberOfWorkerThreads=" + numberOfWorkerThreads
					+ ", queue=" + aQueueName + ". Using 1 worker.");
			numberOfWorkerThreads = 1;
		}
		for (int i = 0; i < numberOfWorkerThreads; i++) {
			// Workers start in the constructor. As daemons they do not keep the JVM running.
			Thread t = new Thread(new Worker(), queueName + "_" + i);
			t.setDaemon(true);
			t.start();
		}
	}

	public void addItem(Object obj) {
		synchronized (queue) {
			queue.add(obj);
			// One item was added, so waking one worker is enough.
			queue.notify();
		}
	}

	/**
	 * Items waiting plus items a worker is still processing, so that size() == 0 means all work
	 * given to the queue is done.
	 */
	public int size() {
		synchronized (queue) {
			// Read under the queue lock, so an item moving from waiting to busy is counted exactly
			// once.
			return queue.size() + busyCount;
		}
	}

	/**
	 * Takes the next waiting item without blocking; null when the queue is empty.
	 */
	public Object getNextItem() {
		synchronized (queue) {
			// Items taken here are counted by size() only while waiting.
			return queue.poll();
		}
	}

	class Worker implements Runnable {
		public void run() {
			String threadName = Thread.currentThread().getName();
			while (true) {
				Object obj;
				try {
					synchronized (queue) {
						// Waiting in a loop covers spurious wakeups and another worker taking the
						// item first.
						while (queue.isEmpty()) {
							queue.wait();
						}
						obj = queue.poll();
						// Incremented under the same lock as the poll, so size() never misses the
						// item.
						busyCount++;
					}
				} catch (InterruptedException e) {
					logger.warn("Worker thread " + threadName + " interrupted, exiting.");
					// An interrupted worker ends and is not replaced.
					return;
				}
				try {
					callBackObj.processRequest(queueName, obj);
				} catch (Throwable ex) {
					// Catching everything keeps one failing item from ending the worker.
					logger.warn("Caught exception when executing callback in thread " + threadName, ex);
				} finally {
					synchronized (queue) {
						// Runs in finally, so the count drops even when the callback fails.
						busyCount--;
					}
				}
			}
		}
	}
}
