package com.alvoto.common.util;

import com.alvoto.common.logger.Logger;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Simple in memory cache that allows values to be retrieved in a given amount of milliseconds after it was last
 * accessed.
 * 
 */
public class TimedCache<E> {

    static final Logger LOGGER = Logger.getLogger(TimedCache.class);

    /**
     * Lifetimes below one second are raised to this floor rather than rejected, with a warning
     * logged.
     */
    static final long MIN_LIFETIME = 1000L;

    /**
     * Cleaner periods below half a second are raised to this floor, which bounds how often the
     * background task can wake.
     */
    static final long MIN_FREQUENCY = 500L;

    /**
     * Writes, reads, the cleaner's snapshot and its removals all lock on this map.
     */
    Map<String, CachedObject> cache = new HashMap<String, CachedObject>();

    /**
     * Volatile so that a lifetime changed by one thread is seen by the cleaner on the timer thread
     * at its next run.
     */
    volatile long lifetimeMilliseconds;

    long runFrequencyMilliseconds;

    Timer timer;

    CacheCleaner cleaner;

    boolean isStopped = false;

    /**
     * Creates a timed cache whose stale keys are removed by a background task that runs as often as is specified by
     * the runFrequencyMilliseconds parameter.
     * 
     * @param lifetimeMilliseconds the number of milliseconds a key+value stored into the cache is kept after its last
     * access.
     * @param runFrequencyMilliseconds the number of milliseconds that determines how often stale keys are purged from
     * the cache.
     */
    public TimedCache(long lifetimeMilliseconds, long runFrequencyMilliseconds) {
        if (lifetimeMilliseconds < MIN_LIFETIME) {
            if (LOGGER.isWarnEnabled()) {
                LOGGER.warn(this + " invalid lifetime: " + lifetimeMilliseconds + ", using minimum value: "
                        + MIN_LIFETIME, new Throwable("Warning only for stack trace"));
            }
            lifetimeMilliseconds = MIN_LIFETIME;
        }

        if (runFrequencyMilliseconds < MIN_FREQUENCY) {
            if (LOGGER.isWarnEnabled()) {
                LOGGER.warn(this + " invalid frequency: " + runFrequencyMilliseconds + ", using minimum value: "
                        + MIN_FREQUENCY, new Throwable("Warning only for stack trace"));
            }
            runFrequencyMilliseconds = MIN_FREQUENCY;
        }

        // Both arguments hold their clamped values here; for example, new TimedCache(200, 100)
        // keeps entries 1000 ms and cleans every 500 ms.
        this.lifetimeMilliseconds = lifetimeMilliseconds;
        this.runFrequencyMilliseconds = runFrequencyMilliseconds;
        cleaner = new CacheCleaner();
        // This is a non-daemon timer, so its thread stays alive until stop() cancels it.
        timer = new Timer();
        // The first sweep runs one period after construction, so an entry can outlive its lifetime
        // by up to one period before removal.
        timer.schedule(cleaner, runFrequencyMilliseconds, runFrequencyMilliseconds);
    }

    /**
     * Stores the value for the given key.
     * @param key
     * @param value
     */
    public void setCacheValue(String key, E value) {

        // Once stopped, writes are dropped with a warning instead of throwing, so callers never
        // see an error.
        if (isStopped) {
            if (LOGGER.isWarnEnabled()) {
                LOGGER.warn("Attempt to use stopped cache with (" + key + ", " + value + ")", new Throwable(
                        "Warning only for stack trace"));
            }
            return;
        }

        synchronized (cache) {

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(this + " storing key, value: " + key + ", " + value);
            }

            // Putting an existing key replaces its wrapper, which resets its access time.
            cache.put(key, new CachedObject(value));
        }

    }

    public long getLifetimeMilliseconds() {
        return lifetimeMilliseconds;
    }

    /**
     * This value is not clamped to MIN_LIFETIME, and the new lifetime applies to all entries, old
     * and new, from the next sweep.
     */
    public void setLifetimeMilliseconds(long lifetimeMilliseconds) {
        this.lifetimeMilliseconds = lifetimeMilliseconds;
    }

    public E getCacheValue(String key) {

        if (isStopped) {
            if (LOGGER.isWarnEnabled()) {
                LOGGER.warn("Attempt to use stopped cache with key=" + key, new Throwable(
                        "Warning only for stack trace"));
            }
            return null;
        }

        // The read happens under the cache lock, so it does not race with setCacheValue or the
        // cleaner.
        CachedObject value;
        synchronized (cache) {
            value = cache.get(key);
        }

        if (value == null) {
            return null;
        }

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(this + " accessing value at key: " + key);
        }

        // Reading refreshes the access time, so an entry that is read often never expires.
        return value.getObject();
    }

    /**
     * Stops this timed cache making it unusable. Setting or getting values after it's stopped logs a warning and
     * has no effect.
     */
    public void stop() {
        isStopped = true;
        // The map is cleared before the timer is cancelled, so a sweep already running sees an
        // empty or shrinking map.
        cache.clear();
        timer.cancel();
    }

    /**
     * Represents a cached object in a TimedCache object.
     */
    class CachedObject implements Serializable {

        private static final long serialVersionUID = 1L;

        long accessTime;

        E object;

        /**
         * Creates a CachedObject with the given wrapped object.
         */
        CachedObject(E anObject) {
            setObject(anObject);
        }

        /**
         * Sets the wrapped object.
         */
        void setObject(E anObject) {
            // The access time is stamped before the value is stored, so each set counts as an
            // access.
            reportAccess();
            this.object = anObject;
        }

        /**
         * Returns the wrapped object.
         */
        E getObject() {
            reportAccess();
            return object;
        }

        /**
         * Records an access event. This is used to determine if the object is stale or not (i.e. past expiration).
         */
        void reportAccess() {
            accessTime = System.currentTimeMillis();
        }

        /**
         * Returns the last time the wrapped object was accessed.
         */
        long lastAccessed() {
            return accessTime;
        }
    }

    /**
     * Runs every runFrequencyMilliseconds and removes keys that haven't been accessed lately.
     */
    class CacheCleaner extends TimerTask {
        /**
         * Does the work of pulling out keys that are past expiration time.
         */
        public void run() {

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(TimedCache.this + " looking for stale entries.");
            }

            // The sweep works on a snapshot taken under the lock. An entry added after the copy is
            // not examined until the next run.
            Map<String, CachedObject> cacheCopy = null;

            // Copy the containing collection so we don't have to hold the lock while working.
            synchronized (cache) {
                cacheCopy = new HashMap<String, CachedObject>(cache);
            }

            // An entry is stale when its last access is strictly earlier than now minus lifetime.
            // For example, with now=10000 and lifetime=3000, an access at 6999 is removed and an
            // access at 7000 is kept.
            long staleTime = System.currentTimeMillis() - lifetimeMilliseconds;

            for (Map.Entry<String, CachedObject> eachEntry : cacheCopy.entrySet()) {

                // Remove it if it's stale
                if (eachEntry.getValue().lastAccessed() < staleTime) {

                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug(TimedCache.this + " removing stale entry at key: " + eachEntry.getKey());
                    }

                    // The entry is removed under the lock, and only if it is still the same stale
                    // value, so a value re-stored under the same key after the snapshot is kept.
                    synchronized (cache) {
                        CachedObject current = cache.get(eachEntry.getKey());
                        if (current == eachEntry.getValue() && current.lastAccessed() < staleTime) {
                            cache.remove(eachEntry.getKey());
                        }
                    }
                }
            }

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(TimedCache.this + " finished looking for stale entries.");
            }
        }
    }

}
