/*
 * Times each query run through profileExecutionOfQuery and logs the elapsed milliseconds with the
 * query's call text and bind arguments. The log level comes from a configurable threshold property
 * (default 1000 ms): INFO at or above it, FINER below. When the print-stack property is true and
 * the time is over the threshold, a stack trace is attached. The operation-profile callbacks,
 * event hooks and update have empty bodies.
 */
package com.alvoto.common.toplink;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoPropertyBoolean;
import com.alvoto.common.util.AlvotoPropertyInt;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import org.eclipse.persistence.internal.sessions.AbstractRecord;
import org.eclipse.persistence.internal.sessions.AbstractSession;
import org.eclipse.persistence.queries.DatabaseQuery;
import org.eclipse.persistence.sessions.Record;
import org.eclipse.persistence.sessions.Session;
import org.eclipse.persistence.sessions.SessionProfiler;

public class OAAMPerformanceProfiler implements Serializable, Cloneable, SessionProfiler {
	private static final long serialVersionUID = 1L;

	/**
	 * Key for an operation name plus an optional query. Names are compared by value and queries by
	 * reference. The hash is XOR-combined with the query's hash only when a query is present.
	 */
	private static class OperationProfileKey {
	    final String operationName;
	    final DatabaseQuery query;
	    
	    public OperationProfileKey(String aName, DatabaseQuery aQuery) {
	        this.operationName = aName;
	        this.query = aQuery;
	    }
	    
	    public OperationProfileKey(String aName) {
	        this(aName, null);
	    }

	    public int hashCode() {
	        if (query == null) return operationName.hashCode();
	        else return operationName.hashCode() ^ query.hashCode();
	    }
	    
	    /**
	     * Reached from equals(Object) after the instanceof check. A null query matches only
	     * another null query.
	     */
	    public boolean equals(OperationProfileKey other) {
	        return this.operationName.equals(other.operationName) &&
	               this.query == other.query;
	    }
	    
	    public boolean equals(Object obj) {
	        return obj instanceof OperationProfileKey && 
	               equals((OperationProfileKey) obj);
	    }
	    
	    public String getOperationName() { return operationName; }
	    
	    public DatabaseQuery getQuery() { return query; }
	    
	}
	
    static Logger logger = Logger.getLogger(OAAMPerformanceProfiler.class);

    static AlvotoPropertyInt perfThreshold = new AlvotoPropertyInt(
            "alvoto.db.query.performance.warning.threshold.ms", 1000);

    static AlvotoPropertyBoolean perfThresholdPrintStack = new AlvotoPropertyBoolean(
            "alvoto.db.query.performance.warning.print.stack", false);
	
	Map<OperationProfileKey,Long> timings = new HashMap<OperationProfileKey,Long>();
	
	public void initialize() {}

	public void occurred(String eventName, DatabaseQuery query, AbstractSession session) {
	}

	/**
	 * Executes the query itself through session.internalExecuteQuery, timed with wall-clock
	 * millis. The row must be an AbstractRecord for the cast to succeed, and its values are what
	 * get logged as bind arguments.
	 */
	public Object profileExecutionOfQuery(DatabaseQuery query, Record row, AbstractSession session) {
	    long startTime = System.currentTimeMillis();
	    Object result  = session.internalExecuteQuery(query,(AbstractRecord) row);
	    long endTime = System.currentTimeMillis();

	    log("executeQuery", query, row.values(), endTime - startTime);
	    return result;
	}
	
    public void setSession(Session session) {
    }
    public void startOperationProfile(String operation) {
    }
    public void startOperationProfile(String operation, DatabaseQuery query, int weight) {
    }
    public void endOperationProfile(String operation) {
    }
    public void endOperationProfile(String operation, DatabaseQuery query, int weight) {
    }
    void endOperationProfile(OperationProfileKey key) {
    }

    /**
     * Takes bind arguments from the key's query, or an empty list when the key has no query.
     */
    void log(OperationProfileKey key, long elapsedTime) {
        Collection arguments = Collections.EMPTY_LIST;
        if (key.getQuery() != null) {
            arguments = key.getQuery().getArgumentValues();
        }
        log(key.getOperationName(), key.getQuery(), arguments, elapsedTime);
    }

    void log(String operation, DatabaseQuery query, Collection arguments, long elapsedTime) {
        // A query faster than the clock's resolution measures 0 ms and is not logged.
        if (elapsedTime <= 0) return; // skip non-positive times
        Level level = getLogLevelForElapsedTime(elapsedTime);
        // The message is only built when the level is enabled, so string work is skipped for
        // suppressed output.
        if (logger.isEnabledFor(level)) {
            String message = buildMessage(operation, query, arguments);
            logPerformance(level, elapsedTime, message);
        }
    }
    
    /**
     * Example: operation "executeQuery", a call printing "SELECT X" and arguments [5] give
     * "executeQuery: SELECT X\n\tbind => [5]". A null query gives "executeQuery: NO QUERY".
     */
    String buildMessage(String operation, DatabaseQuery query, Collection arguments) {
        String message = "NO QUERY";
        if (query != null) {
            if (query.getCall() != null) {
                message = query.getCall().toString();
            } else {
                message = query.toString();
            }
        }
        if (arguments != null && !arguments.isEmpty()) {
            message = message + "\n\tbind => " + arguments;
        }
        return operation + ": " + message;
    }
    
    /**
     * With the default threshold of 1000, 1000 ms logs at INFO and 999 ms at FINER.
     */
    Level getLogLevelForElapsedTime(long time) {
        if (time >= perfThreshold.getValue())  return Level.INFO;
        else return Level.FINER;
    }

    void logPerformance(Level level, long time, String msg) {
        // Uses a strict >, so a time exactly at the threshold logs at INFO without a stack. The
        // new Throwable captures the caller's stack at this point.
        if (perfThresholdPrintStack.getValue() && time > perfThreshold.getValue()) {
            logger.log(level, time + "ms execution for " + msg, new Throwable().fillInStackTrace());
        } else {
            logger.log(level, time + "ms execution for " + msg);
        }
    }

    /**
     * Always -1, whatever setProfileWeight receives.
     */
    public int getProfileWeight() {
        return -1;
    }
    public void occurred(String event, AbstractSession session) {
    }


    public void setProfileWeight(int profileWeight) {
    }

    public void update(String command, Object details) {
    }
}
