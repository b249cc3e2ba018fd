/*
 * Stand-in for the monitoring service's state sensor (oracle.dms.instrument), which cannot be had:
 * the last value set under a noun, with the number of updates and the minimum and maximum of
 * numeric values, kept in memory.
 */
package oracle.dms.instrument;

public class State {
    private final String name;
    private final byte valueType;
    private final String unit;
    private final String description;
    private int derivedMetrics;
    private Object value;
    private long updateCount;
    private double minValue = Double.NaN;
    private double maxValue = Double.NaN;

    private State(String name, byte valueType, String unit, String description) {
        this.name = name;
        this.valueType = valueType;
        this.unit = unit;
        this.description = description;
    }

    public static State create(Noun parent, String name, byte valueType, String unit, String description) {
        return parent.sensor(name, State.class, () -> new State(name, valueType, unit, description));
    }

    /**
     * Adds derived metrics (a bit set) to those kept for this state.
     */
    public synchronized void deriveMetric(int metrics) {
        derivedMetrics |= metrics;
    }

    public synchronized void update(double newValue) {
        set(Double.valueOf(newValue));
        if (Double.isNaN(minValue) || newValue < minValue) {
            minValue = newValue;
        }
        if (Double.isNaN(maxValue) || newValue > maxValue) {
            maxValue = newValue;
        }
    }

    public synchronized void update(Object newValue) {
        if (newValue instanceof Number) {
            update(((Number) newValue).doubleValue());
        } else {
            set(newValue);
        }
    }

    private void set(Object newValue) {
        value = newValue;
        updateCount++;
    }

    public synchronized String toString() {
        return "State[" + name + "=" + value + " " + unit + ", updates=" + updateCount + ", min=" + minValue
                + ", max=" + maxValue + ", type=" + valueType + ", derived=" + derivedMetrics + ", " + description
                + "]";
    }
}
