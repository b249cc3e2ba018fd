package com.alvoto.common.logger;

import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * Logger with the log4j-like calls the code uses (debug, info, warn, error, fatal, log with a
 * level). Every call hands on to java.util.logging under the same logger name, so levels and
 * handlers are set the usual way (logging.properties or -Djava.util.logging.config.file).
 * debug is FINE, info INFO, warn WARNING, error and fatal SEVERE.
 */
public class Logger {

	private final java.util.logging.Logger julLogger;

	/** Class name reported as the source of the records; null to take it from the caller. */
	private final String sourceClassName;

	private Logger(java.util.logging.Logger julLogger, String sourceClassName) {
		this.julLogger = julLogger;
		this.sourceClassName = sourceClassName;
	}

	public static Logger getLogger(Class clazz) {
		return getLogger(clazz.getName());
	}

	public static Logger getLogger(String name) {
		// Each call makes a new wrapper, but the java.util.logging logger beneath it is shared by
		// name.
		return new Logger(java.util.logging.Logger.getLogger(name), null);
	}

	/**
	 * Logger writing under the given logger name (for example an alert or rules channel that is
	 * routed to its own handler), reporting the given class as the source.
	 */
	public static Logger getRealLogger(String loggerName, String className) {
		return new Logger(java.util.logging.Logger.getLogger(loggerName), className);
	}

	public boolean isDebugEnabled() {
		// debug maps to FINE, so this is false at the default INFO level.
		return julLogger.isLoggable(Level.FINE);
	}

	public boolean isInfoEnabled() {
		return julLogger.isLoggable(Level.INFO);
	}

	public boolean isWarnEnabled() {
		return julLogger.isLoggable(Level.WARNING);
	}

	public boolean isEnabledFor(Level level) {
		return julLogger.isLoggable(level);
	}

	public void debug(Object message) {
		write(Level.FINE, message, null);
	}

	public void debug(Object message, Throwable t) {
		write(Level.FINE, message, t);
	}

	public void info(Object message) {
		write(Level.INFO, message, null);
	}

	public void info(Object message, Throwable t) {
		write(Level.INFO, message, t);
	}

	public void warn(Object message) {
		write(Level.WARNING, message, null);
	}

	public void warn(Object message, Throwable t) {
		write(Level.WARNING, message, t);
	}

	public void error(Object message) {
		write(Level.SEVERE, message, null);
	}

	public void error(Object message, Throwable t) {
		write(Level.SEVERE, message, t);
	}

	public void fatal(Object message) {
		// fatal has no level of its own; it is logged as SEVERE, the same as error.
		write(Level.SEVERE, message, null);
	}

	public void fatal(Object message, Throwable t) {
		write(Level.SEVERE, message, t);
	}

	public void log(Level level, Object message) {
		write(level, message, null);
	}

	public void log(Level level, Object message, Throwable t) {
		write(level, message, t);
	}

	private void write(Level level, Object message, Throwable t) {
		// The level is checked first, so a level that is off builds no record and walks no stack.
		if (!julLogger.isLoggable(level)) {
			return;
		}
		// String.valueOf turns a null message into "null" rather than failing.
		LogRecord record = new LogRecord(level, String.valueOf(message));
		record.setLoggerName(julLogger.getName());
		record.setThrown(t);
		// getRealLogger loggers log on behalf of another class, so that class name is set as the
		// source instead of the caller's.
		if (sourceClassName != null) {
			record.setSourceClassName(sourceClassName);
		} else {
			// The first frame outside this class is the caller.
			StackWalker.StackFrame caller = StackWalker.getInstance().walk(frames -> frames
					.filter(f -> !f.getClassName().equals(Logger.class.getName()))
					.findFirst().orElse(null));
			if (caller != null) {
				record.setSourceClassName(caller.getClassName());
				record.setSourceMethodName(caller.getMethodName());
			}
		}
		// log(LogRecord) checks the level and filter again before the handlers get the record.
		julLogger.log(record);
	}
}
