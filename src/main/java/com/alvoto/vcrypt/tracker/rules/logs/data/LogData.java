package com.alvoto.vcrypt.tracker.rules.logs.data;

// This class acts as the base data holder class for enabling asynchronous logging
public abstract class LogData
{
	protected long duration; // in milliseconds
	private long startTime;
	private long minLogDuration;
	
	protected LogData()
	{
		// A minimum of -1 means getDuration() >= getMinLogDuration() holds for any non-negative
		// duration.
		this(-1);
	}
	protected LogData(long minLogDuration)
	{
		this.minLogDuration = minLogDuration;
		startTime = System.currentTimeMillis();
	}
	
	// The deriving class implements its own object specific logging logic in this method. Examples include
	// > Pushing the object to the same shared asynchronous queue
	// > Pushing as a delegate with a callback which is executed in a post-commit manner
	// > Store the object in the parents object single threaded collection for persisting when the parent commits
	public abstract void log(); 

	public void endLog()
	{
		// A duration set earlier, when nonzero, is kept. A measured duration of 0 will be measured
		// again on a later call.
		if (duration == 0)
			duration = System.currentTimeMillis() - startTime;
		// Runs on every call, so calling endLog twice logs the item twice.
		log();
	}
	
	public long getDuration()
	{
		return duration;		
	}
	
	public void setDuration(long duration)
	{
		this.duration = duration;
	}

	public long getMinLogDuration()
	{
		return minLogDuration;
	}
}
