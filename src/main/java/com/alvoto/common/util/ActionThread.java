package com.alvoto.common.util;

import com.alvoto.common.logger.Logger;

import org.apache.commons.collections.Closure;

/**
 * ActionThread executes a closure in a background thread, optionally executing
 * it repeatedly.
 * 
 */
public class ActionThread implements Runnable {
	static final Logger LOGGER = Logger.getLogger(ActionThread.class);
	final Closure action;
	final long delayBeforeRepeat;
	final String name;
	
	Class lastExceptionType;
	volatile boolean shouldKeepRunning;
	Thread myThread;
	
	/**
	 * Creates a new thread-wrapper, but does NOT launch the thread.  A thread named
	 * aName is created only when start() is called.
	 * 
	 * @param action the action to execute
	 */
	public ActionThread(Closure action, String aName) {
		// A delay of zero repeats the action with no pause between runs.
		this(action, aName, 0L);
	}
	
	public ActionThread(Closure action, String aName, long delayBeforeRepeat) {
		this.action = action;
		name = aName;
		this.delayBeforeRepeat = delayBeforeRepeat;
	}
	
	public void run() {
		// isRunning depends on this being set, and it is set only once the new thread runs.
		myThread = Thread.currentThread();
		
		while(shouldKeepRunning) {
			try {
				action.execute(null);
				lastExceptionType = null;
			} catch(Exception e) {
				// Two failures in a row of the same exception class end the thread; a success in
				// between resets the count.
				if(e.getClass() == lastExceptionType) {
					LOGGER.fatal("Repeated exception performing task.  This thread will terminate.", e);
					break;
				}
				LOGGER.error("Exception performing task.  If we get the same exception twice in a row, this thread will die.", e);
				lastExceptionType = e.getClass();
			}

			if(delayBeforeRepeat > 0L) {
			    try{
			        Thread.sleep(delayBeforeRepeat);
			    }catch(InterruptedException iex){}
			}
		}
		
		myThread = null;
	}

	/**
	 * Starts the thread, if not already started.  
	 */
	public void start() {
		// Setting the flag before the running check lets a thread that is still stopping keep
		// running.
		shouldKeepRunning = true;
		
		// Ignore this request if we're already running.
		if(isRunning()) return;

		Thread thread;
		if(name == null) {
			thread = new Thread(this);
		} else {
			thread = new Thread(this, name);
		}
		
		// Daemon, so this thread does not keep the JVM alive.
		thread.setDaemon(true);
		thread.start();
	}
	
	/**
	 * Stops the thread executing, interrupting it and waiting for it to finish.
	 */
	public void stop()  {
		shouldKeepRunning = false;

		// Ignore this request if we're not running.
		if(!isRunning()) return;
	
		try {
			// myThread can be cleared by the worker between these checks, hence the
			// NullPointerException catch.
			if(myThread != null && myThread.isAlive() && !myThread.isInterrupted()) {
				try {
					myThread.interrupt();
					// Blocks until the current action finishes, since the interrupt only cuts
					// short a sleep or blocking call.
					myThread.join();
				} catch(InterruptedException e) {}
			}
		} catch(NullPointerException e) {}
	}
	
	/**
	 * Returns true if the action thread is currently executing.
	 */
	public boolean isRunning() {
		return myThread != null;
	}
}
