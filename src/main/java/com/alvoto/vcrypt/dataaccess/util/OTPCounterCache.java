/*
 * Keeps a failure counter and the time of the last failure as cache elements under the "P:"
 * prefix. The counter starts at -1, meaning not yet read. The first getCounter parses the first
 * element as the count and the second, if present, as the date. The other methods call getCounter
 * first, so later changes build on the stored values rather than on -1.
 */
package com.alvoto.vcrypt.dataaccess.util;

import com.alvoto.common.util.DateUtil;

import java.util.Date;

/**
 * Class OTPCounterCache.
 *
 */
class OTPCounterCache extends Cache {
    /**
     * Constant PREFIX.
     */
    private static final String PREFIX = "P:";

    /**
     * Constant NULL_CACHE.
     */
    final static OTPCounterCache NULL_CACHE = new OTPCounterCache(PREFIX);

    /**
     * Variable counter.
     */
    int counter = -1;

    /**
     * Variable date.
     */
    Date date = null;

    /**
     * Constructor OTPCounterCache.
     */
    protected OTPCounterCache() {
        super(null);
    }

    /**
     * Constructor OTPCounterCache.
     *
     * @param cache cache
     */
    protected OTPCounterCache(String cache) {
        super(cache);
    }

    /**
     * Method getElementStrings.
     *
     * @return String[]
     * @see com.alvoto.vcrypt.dataaccess.util.Cache#getElementStrings()
     */
    protected String[] getElementStrings() {
        // Nothing is written when there is no date and the count is zero or below. Otherwise a
        // count of 3 with date d yields {"3", formatted d}, and a missing date gives a null second
        // element.
        if (date == null && counter <= 0) {
            return new String[0];
        } else {
            String dateString = (date == null) ? null : DateUtil.getFormattedDate(date);
            return new String[] { String.valueOf(counter), dateString };
        }
    }

    /**
     * Method getLastFailDate.
     *
     * @return Date
     */
    public Date getLastFailDate() {
        getCounter();
        return date;
    }

    /**
     * Method getCounter.
     *
     * @return int
     */
    public int getCounter() {
        if (counter == -1) {
            String[] elements = getElements();
            if (elements.length == 0) {
                counter = 0;
            } else {
                // A first element that is not an integer makes parseInt throw
                // NumberFormatException.
                counter = Integer.parseInt(elements[0].trim());
                if (elements.length > 1) {
                    date = DateUtil.getDate(elements[1].trim());
                }
            }
        }
        return counter;
    }

    /**
     * Method incrementCounter.
     */
    public void incrementCounter() {
        // Without this load, an unread counter would go from -1 to 0 instead of from the stored
        // count to one more.
        getCounter();
        counter++;
        date = new Date();
    }

    /**
     * Method resetCounter.
     */
    public void resetCounter() {
        getCounter();
        counter = 0;
        date = null;
    }

    /**
     * Method getPrefix.
     *
     * @return String
     * @see com.alvoto.vcrypt.dataaccess.util.Cache#getPrefix()
     */
    protected String getPrefix() {
        return PREFIX;
    }
}
