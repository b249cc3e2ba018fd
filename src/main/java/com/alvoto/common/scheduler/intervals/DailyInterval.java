/*
 * Supplies Calendar.DATE as the field SimpleInterval steps by, so recurrences advance whole days.
 */
package com.alvoto.common.scheduler.intervals;

import java.util.Calendar;

public class DailyInterval extends SimpleInterval {
    /**
     * @see com.alvoto.common.scheduler.intervals.SimpleInterval#getCalendarField()
     */
    public int getCalendarField() {
        return Calendar.DATE;
    }
}
