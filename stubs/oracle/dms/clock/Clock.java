/*
 * Stand-in for the monitoring service's clock (oracle.dms.clock), which cannot be had. Time is
 * counted in microseconds and is always positive and non-decreasing.
 */
package oracle.dms.clock;

public class Clock {
    public static final String MICROSECONDS = "usecs";

    private final long originMicros = System.currentTimeMillis() * 1000L;
    private final long originNanos = System.nanoTime();

    public String getUnits() {
        return MICROSECONDS;
    }

    public long getTime() {
        return originMicros + (System.nanoTime() - originNanos) / 1000L;
    }
}
