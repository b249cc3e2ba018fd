package com.alvoto.common.util;

import java.util.Timer;

/**
 * The one shared timer of the application. Caches, queue monitors and cache monitors schedule
 * their periodic tasks on it; its thread is a daemon, so it does not keep the JVM alive.
 */
public class AlvotoTimer extends Timer {

	private static AlvotoTimer instance = null;

	private AlvotoTimer() {
		// true makes the thread a daemon; the name identifies it in thread dumps.
		super("AlvotoTimer", true);
	}

	public static synchronized AlvotoTimer getInstance() {
		if (instance == null) {
			instance = new AlvotoTimer();
		}
		return instance;
	}

	/**
	 * Stops the timer and its tasks at shutdown. A later getInstance starts a new timer.
	 */
	public void cancel() {
		synchronized (AlvotoTimer.class) {
			// Only the current instance is cleared, so cancelling an older timer leaves a newer
			// one in place.
			if (instance == this) {
				instance = null;
			}
		}
		super.cancel();
	}
}
