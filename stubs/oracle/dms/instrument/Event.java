/*
 * Stand-in for the monitoring service's event sensor (oracle.dms.instrument), which cannot be had:
 * counts how often an event occurred, in memory.
 */
package oracle.dms.instrument;

import java.util.concurrent.atomic.AtomicLong;

public class Event {
    private final String name;
    private final String description;
    private final AtomicLong count = new AtomicLong();

    private Event(String name, String description) {
        this.name = name;
        this.description = description;
    }

    public static Event create(Noun parent, String name, String description) {
        return parent.sensor(name, Event.class, () -> new Event(name, description));
    }

    public void occurred() {
        count.incrementAndGet();
    }

    public String toString() {
        return "Event[" + name + " count=" + count + ", " + description + "]";
    }
}
