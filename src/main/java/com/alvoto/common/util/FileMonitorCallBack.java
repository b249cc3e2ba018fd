package com.alvoto.common.util;

import java.io.File;

/**
 * Told by a FileMonitor when the watched file has changed on disk.
 */
public interface FileMonitorCallBack {

	/**
	 * Runs on the timer's thread, once for each detected change.
	 */
	public void handleFileModified(File file);
}
