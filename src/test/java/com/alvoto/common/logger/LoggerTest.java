/*
 * Checks that the project's Logger passes its calls to the java.util.logging logger of the same
 * name. A capturing handler is put on that shared logger before each test and taken off
 * afterwards. Each test then checks the records the handler collected for level, message,
 * throwable, logger name and source class and method. The logger returned for a name is shared
 * across tests, so detach must undo every change attach makes.
 */
package com.alvoto.common.logger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Logger hands its calls on to java.util.logging under the same name, at the matching levels.
 */
class LoggerTest {

	private static final String NAME = "test.logger.LoggerTest";

	/**
	 * Records are kept in publish order, so the tests read them by the order of their own logging
	 * calls.
	 */
	private final List<LogRecord> records = new ArrayList<LogRecord>();

	private final Handler handler = new Handler() {
		public void publish(LogRecord record) {
			records.add(record);
		}

		public void flush() {
		}

		public void close() {
		}
	};

	private java.util.logging.Logger julLogger;

	@BeforeEach
	void attach() {
		julLogger = java.util.logging.Logger.getLogger(NAME);
		// Without this, records would also reach the parent handlers as well as the list.
		julLogger.setUseParentHandlers(false);
		julLogger.addHandler(handler);
		// The INFO threshold is what holds back the debug call in the first test.
		julLogger.setLevel(Level.INFO);
	}

	@AfterEach
	void detach() {
		julLogger.removeHandler(handler);
		// A null level makes the logger inherit its parent's level again.
		julLogger.setLevel(null);
		julLogger.setUseParentHandlers(true);
	}

	@Test
	void levelsMapAndDebugIsHeldBackAtInfo() {
		Logger logger = Logger.getLogger(NAME);
		Exception cause = new Exception("cause");
		// Debug is below INFO, so it is dropped: five calls give only four records.
		logger.debug("not shown");
		logger.info("info");
		logger.warn("warn");
		logger.error("error", cause);
		// The record's message is "fatal", so a non-String message object is passed on as its
		// text.
		logger.fatal(new StringBuffer("fatal"));
		assertFalse(logger.isDebugEnabled());
		assertTrue(logger.isInfoEnabled());
		assertEquals(4, records.size());
		assertEquals(Level.INFO, records.get(0).getLevel());
		assertEquals(Level.WARNING, records.get(1).getLevel());
		assertEquals(Level.SEVERE, records.get(2).getLevel());
		assertSame(cause, records.get(2).getThrown());
		assertEquals("fatal", records.get(3).getMessage());
	}

	@Test
	void recordsNameTheCallingClassAndMethod() {
		Logger.getLogger(NAME).info("where");
		assertEquals(LoggerTest.class.getName(), records.get(0).getSourceClassName());
		assertEquals("recordsNameTheCallingClassAndMethod", records.get(0).getSourceMethodName());
	}

	@Test
	void realLoggerWritesUnderItsNameForTheGivenClass() {
		Logger logger = Logger.getRealLogger(NAME, "some.Caller");
		logger.warn("alert");
		assertEquals(NAME, records.get(0).getLoggerName());
		assertEquals("some.Caller", records.get(0).getSourceClassName());
	}

	@Test
	void alertLevelsPassAnInfoLoggerAndCanBeHeldBack() {
		Logger logger = Logger.getRealLogger(NAME, "some.Caller");
		// The assertions show this level passes while the logger is at INFO and is held back once
		// it is at WARNING.
		AlvotoLevel high = new AlvotoLevel(3, "High");
		assertTrue(logger.isEnabledFor(high));
		logger.log(high, "alert text");
		assertEquals("High", records.get(0).getLevel().getName());
		// The wrapper reads the shared logger's level on each check, so raising it here takes
		// effect at once.
		julLogger.setLevel(Level.WARNING);
		assertFalse(logger.isEnabledFor(high));
	}
}
