/*
 * Makes SimpleInterval step by Calendar.HOUR_OF_DAY, adding interval hours per step from baseTime.
 */
package com.alvoto.common.scheduler.intervals;

import java.util.Calendar;

public class HourlyInterval extends SimpleInterval {

    /**
     * @see com.alvoto.common.scheduler.intervals.SimpleInterval#getCalendarField()
     */
    public int getCalendarField() {
        return Calendar.HOUR_OF_DAY;
    }

}
