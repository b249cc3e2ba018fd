package com.alvoto.common.scheduler.intervals;

import java.util.Date;

/**
 * This interval is a place holder for non-recurring intervals. It will
 * ALWAYS return a get next occurrence that is far into the future so
 * that it will never reoccur.
 */
public class NoInterval implements SchedulerInterval {
    /**
     * @see com.alvoto.common.scheduler.intervals.SchedulerInterval#getNextRecurrenceAfter(java.util.Date, java.util.Date, int)
     */
    public Date getNextRecurrenceAfter(Date baseTime, Date afterTime, int interval) {
        // Long.MAX_VALUE milliseconds is always later than any real time, so a task with this
        // interval never comes due again; all arguments are ignored.
        return new Date(Long.MAX_VALUE);
    }
}
