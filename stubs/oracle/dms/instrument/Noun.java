/*
 * Stand-in for the monitoring service's noun (oracle.dms.instrument), which cannot be had: a named
 * node of the in-memory metric tree, holding its sensors (State, Event, PhaseEvent). Nouns are
 * kept by path, "/" separated; creating one that exists returns the existing one.
 */
package oracle.dms.instrument;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Noun {
    private static final Map<String, Noun> NOUNS = new ConcurrentHashMap<String, Noun>();

    private final String path;
    private final String type;
    private final Map<String, Object> sensors = new LinkedHashMap<String, Object>();
    private volatile String rollupType;
    private volatile byte rollupLevel;

    private Noun(String path, String type) {
        this.path = path;
        this.type = type;
    }

    public static Noun create(String name, String type) {
        String path = name.startsWith("/") ? name : "/" + name;
        return NOUNS.computeIfAbsent(path, p -> new Noun(p, type));
    }

    public static Noun create(Noun parent, String name, String type) {
        return create(parent.path + "/" + name, type);
    }

    /**
     * Records how the noun's metrics are to be aggregated: under the given type, at the given level.
     */
    public void rollup(String type, byte level) {
        rollupType = type;
        rollupLevel = level;
    }

    /**
     * The sensor of that name under this noun, made with the factory when it does not exist yet.
     */
    synchronized <T> T sensor(String name, Class<T> kind, java.util.function.Supplier<T> factory) {
        Object s = sensors.get(name);
        if (!kind.isInstance(s)) {
            s = factory.get();
            sensors.put(name, s);
        }
        return kind.cast(s);
    }

    public String toString() {
        return "Noun[" + path + ", type=" + type + ", rollup=" + rollupType + "/" + rollupLevel + ", sensors="
                + sensors + "]";
    }
}
