/*
 * Holds a trace flag and a minimum time in milliseconds, with one shared default instance that has
 * tracing turned off.
 */
package com.alvoto.vcrypt.tracker.rules;

/**
 * Trace data: trace(boolean) and minimum time in 
 * milliseconds
 */
class TraceData {
	
	/**
	 * Default instance with trace false and minMillis -1.
	 */
	public static TraceData NULL_OBJECT = new TraceData(false,-1);
	
	boolean trace;
	long minMillis;

	TraceData(boolean trace,long minMillis){
		this.trace = trace;
		this.minMillis = minMillis;
	}
	  
	public boolean isTrace(){
		return trace;
	}
	
	public long getMinMillis(){
		return minMillis;
	}
	
	public String toString(){
		return "trace=" + trace + ", minMillis" + minMillis;
	}
}
