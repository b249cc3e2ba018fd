/*
 * Steps by Calendar.MONTH; Calendar.add clamps to month end, so base Jan 31 gives Feb 28 or 29.
 */
package com.alvoto.common.scheduler.intervals;

import java.util.Calendar;

public class MonthlyInterval extends SimpleInterval {

    /**
     * @see com.alvoto.common.scheduler.intervals.SimpleInterval#getCalendarField()
     */
    public int getCalendarField() {
        return Calendar.MONTH;
    }
}
