package com.alvoto.common.monitoring;

import java.util.HashMap;
import java.util.Map;

/**
     A NamedObjectFactory is responsible for generating named objects.
     It also has the responsibility of recycling named objects.

 */
public abstract class NamedObjectFactory<K, T extends NamedObjectFactoryProduct> {

    /**
     * Guarded by its own monitor for all writes; subclasses lock on it to make compound steps
     * atomic.
     */
    Map<K, T> objects = new HashMap<K, T>();

    /**
     * Given a name, this method produces a new object that does whatever
     * (whatever the subclass needs it to do).
     * @param aName the key of the new object
     * @return an object
     */
    protected abstract T createNewInstance(K aName);

    /**
     * Method acquireObjectInstance.


     @param aName K
     @return T */
    public T acquireObjectInstance(K aName) {

        // First read is taken under the lock; a null result is always re-checked under the lock.
        T result;
        synchronized (objects) {
            result = objects.get(aName);
        }
        NamedObjectFactoryProduct product;

        // Runs at most once: inside the lock the result is either found and returned or created,
        // so it is never null afterward.
        while (result == null) {
            synchronized (objects) {
                result = objects.get(aName);
                if (result == null) {
                    result = createNewInstance(aName);
                    objects.put(aName, result);
                } else {
                    product = result;
                    return (T) product;
                }
                // produced() is called only for a newly created instance, while the lock is still
                // held.
                result.produced();
            }
        }
        return result;
    }

    /**
     * Method recall.

     @param instance T
     @param name K */
    public void recall(T instance, K name) {
        synchronized (objects) {
            objects.remove(name);
            instance.recalled();
        }
    }

    public void reset() {
        synchronized (objects) {
            // Iterates a copy because recall removes entries from objects during the loop.
            final Map copy = new HashMap(objects);
            for (final Object eachEntry : copy.entrySet()) {
                final Map.Entry myEntry = (Map.Entry) eachEntry;
                recall((T) myEntry.getValue(), (K) myEntry.getKey());
            }
        }
    }


}
