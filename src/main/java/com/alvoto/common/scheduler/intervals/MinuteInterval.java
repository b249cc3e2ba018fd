/*
 * Makes SimpleInterval step by Calendar.MINUTE, adding interval minutes per step from baseTime.
 */
package com.alvoto.common.scheduler.intervals;

import java.util.Calendar;

public class MinuteInterval extends SimpleInterval {

    /**
     * @see com.alvoto.common.scheduler.intervals.SimpleInterval#getCalendarField()
     */
    public int getCalendarField() {
        return Calendar.MINUTE;
    }
}
