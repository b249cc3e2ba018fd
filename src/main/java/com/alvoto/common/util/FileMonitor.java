package com.alvoto.common.util;

import com.alvoto.common.logger.Logger;

import java.io.File;
import java.util.TimerTask;

/**
 * Watches one file on the shared AlvotoTimer and tells the callback when the file's modification
 * time or length changes. Made through FileUtil.setFileMonitor.
 */
public class FileMonitor extends TimerTask {

	static Logger logger = Logger.getLogger(FileMonitor.class);

	private final File file;
	private final FileMonitorCallBack callBack;
	private long lastModified;
	private long lastLength;

	FileMonitor(File aFile, FileMonitorCallBack aCallBack) {
		file = aFile;
		callBack = aCallBack;
		// Taken at construction, so only changes made after the monitor is created are reported.
		lastModified = aFile.lastModified();
		lastLength = aFile.length();
	}

	public void run() {
		try {
			long modified = file.lastModified();
			long length = file.length();
			// Length is checked as well, so a rewrite that keeps the timestamp but changes the
			// size is still seen. A deleted file reads 0 for both and counts as a change.
			if (modified != lastModified || length != lastLength) {
				lastModified = modified;
				lastLength = length;
				logger.info("File modified: " + file.getAbsolutePath());
				callBack.handleFileModified(file);
			}
		} catch (Throwable t) {
			logger.error("Error while handling modification of file " + file.getAbsolutePath(), t);
		}
	}

}
