/*
 * Returns the first time baseTime plus a multiple of interval units that is not before afterTime,
 * with each subclass choosing the unit through getCalendarField.
 */
package com.alvoto.common.scheduler.intervals;

import java.util.Calendar;
import java.util.Date;

public abstract class SimpleInterval implements SchedulerInterval {

    public abstract int getCalendarField();

    public Date getNextRecurrenceAfter(Date baseTime, Date afterTime, int interval) {
        Calendar next = Calendar.getInstance();
        next.setTime(baseTime);

        Calendar after = Calendar.getInstance();
        after.setTime(afterTime);

        int steps = 0;
        do {
            steps++;
            // Recomputing from baseTime keeps month-end clamping from drifting; daily, interval 2,
            // base 1st, after 4th tries 3rd then returns 5th.
            next.setTime(baseTime);
            next.add(getCalendarField(), steps * interval);
        } while (next.before(after));

        return next.getTime();
    }
}
