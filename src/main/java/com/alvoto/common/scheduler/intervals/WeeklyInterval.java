/*
 * Steps by Calendar.WEEK_OF_YEAR, so an interval of 2 fires every other week from baseTime.
 */
package com.alvoto.common.scheduler.intervals;

import java.util.Calendar;

public class WeeklyInterval extends SimpleInterval {

    /**
     * @see com.alvoto.common.scheduler.intervals.SimpleInterval#getCalendarField()
     */
    public int getCalendarField() {
        return Calendar.WEEK_OF_YEAR;
    }
}
