/*
 * Stand-in for the monitoring service's clock manager (oracle.dms.clock), which cannot be had.
 */
package oracle.dms.clock;

public class ClockManager {
    private static final Clock CLOCK = new Clock();

    public static Clock getClock() {
        return CLOCK;
    }

    /**
     * Ticks per second of the given units ("secs", "msecs", "usecs", "nsecs"); 0 for others.
     */
    public static long getFrequency(String units) {
        if ("secs".equals(units)) {
            return 1L;
        } else if ("msecs".equals(units)) {
            return 1000L;
        } else if (Clock.MICROSECONDS.equals(units)) {
            return 1000000L;
        } else if ("nsecs".equals(units)) {
            return 1000000000L;
        }
        return 0L;
    }
}
