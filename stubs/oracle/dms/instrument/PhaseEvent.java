/*
 * Stand-in for the monitoring service's phase sensor (oracle.dms.instrument), which cannot be had:
 * timed phases between a start and a stop token (clock ticks, see oracle.dms.clock), kept in
 * memory as completed count, active count, total, minimum and maximum time.
 */
package oracle.dms.instrument;

import oracle.dms.clock.ClockManager;

public class PhaseEvent {
    private final String name;
    private final String description;
    private int derivedMetrics;
    private long active;
    private long completed;
    private long totalTime;
    private long minTime = Long.MAX_VALUE;
    private long maxTime = Long.MIN_VALUE;

    private PhaseEvent(String name, String description) {
        this.name = name;
        this.description = description;
    }

    /**
     * The current time of the monitoring clock.
     */
    public static long getToken() {
        return ClockManager.getClock().getTime();
    }

    public static PhaseEvent create(Noun parent, String name, String description) {
        return parent.sensor(name, PhaseEvent.class, () -> new PhaseEvent(name, description));
    }

    /**
     * Adds derived metrics (a bit set) to those kept for this phase.
     */
    public synchronized void deriveMetric(int metrics) {
        derivedMetrics |= metrics;
    }

    public synchronized void start(long startToken) {
        active++;
    }

    /**
     * Ends a phase started with startToken; the time between the tokens is added.
     */
    public synchronized void stop(long startToken, long stopToken) {
        if (active > 0) {
            active--;
        }
        long time = stopToken - startToken;
        completed++;
        totalTime += time;
        minTime = Math.min(minTime, time);
        maxTime = Math.max(maxTime, time);
    }

    public synchronized String toString() {
        return "PhaseEvent[" + name + " completed=" + completed + ", active=" + active + ", total=" + totalTime
                + ", min=" + (completed == 0 ? 0 : minTime) + ", max=" + (completed == 0 ? 0 : maxTime)
                + ", derived=" + derivedMetrics + ", " + description + "]";
    }
}
