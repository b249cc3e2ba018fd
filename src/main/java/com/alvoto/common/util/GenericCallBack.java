package com.alvoto.common.util;

/**
 * Callback handed to the worker queues (MTQueue, MTApportioningQueue) and to the database
 * manager's post-commit list. The event id names the queue or event, obj is the queued item.
 */
public interface GenericCallBack<T> {

	/**
	 * In MTQueue an exception thrown here is logged, and the worker goes on with the next item.
	 */
	public void processRequest(String eventId, T obj);
}
