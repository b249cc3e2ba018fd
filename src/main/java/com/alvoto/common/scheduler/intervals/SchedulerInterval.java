package com.alvoto.common.scheduler.intervals;

import java.util.Date;

/**
 * This interface encapsulates the notion of a repeatability interval.
 * The interval repeatability definition provides a longer term pattern (hourly
 * weekdays, every month) as well as an interval number (every TWO weeks). Armed
 * with this information, the actual intervals when the task should fire are then
 * computable.
 */
public interface SchedulerInterval {

    /**
     * This getNextRecurrenceAfter method is responsible for calculating the
     * NEXT occurrence of the recurrence interval. The basetime is the "first"
     * occurrance and the afterTime is the reference point used for the next
     * point in time. The "interval" modifies the concept of the interval; a
     * weekly schedule with an interval of 2 will occurr weekly but not every
     * week. It will be every other week.
     *
     * @param baseTime  the actual date/time of the expected time of the first task occurrence
     * @param afterTime the actual time when the scheduler was invoked
     * @param interval  the integer occurrence interval representing how frequently the occurrence should fire
     * @return Date the next task future occurrence (based on base time)
     */
    public Date getNextRecurrenceAfter(Date baseTime, Date afterTime, int interval);
}
