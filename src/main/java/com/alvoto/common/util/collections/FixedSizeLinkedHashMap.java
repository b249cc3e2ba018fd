package com.alvoto.common.util.collections;

import com.alvoto.common.util.AlvotoPropertyInt;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * <p>Provides a LinkedHashMap implementation that is size limited. When a
 * <tt>put</tt> or <tt>putAll</tt> causes the map to exceed the maximum size,
 * it deletes the 'eldest' member, which is either the <b>least recently
 * added</b> or <b>least-recently-used</b> depending on the
 * <tt>leastRecentlyUsed</tt> property.
 * </p>
 */
public class FixedSizeLinkedHashMap<K, V> extends LinkedHashMap<K, V> {
	private static final long serialVersionUID = 1L;


	/**
	 * Used by FixedSizeLinkedHashMap to determine the max number of elements
	 * that should be in the Map before a put() causes an additional delete.
	 * Note that the parameter may be a static value set once throughout the
	 * Map's life or take a different value each time.
	 *
	 * @see #maxEntries
	 */
	interface MaxEntryCheckMethod {
		int getMaxEntries();
	}

	/**
	 * {@link FixedSizeLinkedHashMap.MaxEntryCheckMethod} implementation for a
	 * constant int (as in the constructor for {@link FixedSizeLinkedHashMap}).
	 */
	static class FixedInt implements MaxEntryCheckMethod, Serializable {
		final int maxEntries;

		public FixedInt(int value) {
			maxEntries = value;
		}

		public int getMaxEntries() {
			return maxEntries;
		}
	}

	/**
	 * {@link FixedSizeLinkedHashMap.MaxEntryCheckMethod} implementation for a
	 * limit that can be modified at runtime.
	 */
	static class PropertyBased implements MaxEntryCheckMethod, Serializable {
		final AlvotoPropertyInt property;

		public PropertyBased(AlvotoPropertyInt prop) {
			property = prop;
		}

		public int getMaxEntries() {
			// Re-read on every call, so a change to the property changes the limit without
			// rebuilding the map.
			return property.getValue();
		}
	}

	/**
	 * Read on every insertion, never cached, so a property-backed limit takes effect on the next
	 * put.
	 */
	MaxEntryCheckMethod maxEntries;


	/**
	 * Creates a {@link LinkedHashMap} with a load factor of 17 and a
	 * fixed value for the maximum number of elements. Shortcut for
	 * @see #FixedSizeLinkedHashMap(int, boolean)
	 */
	public FixedSizeLinkedHashMap(int maxEntries) {
		this(maxEntries, false);
	}

	/**
	 * Creates a {@link LinkedHashMap} with a load factor of 17 and a
	 * fixed value for the maximum number of elements.
	 *
	 * @param maxEntries  The maximum number of elements that should be
	 *   contained by the Map before a put() call deletes additional elements.
	 * @param leastRecentlyUsed  Is this an access- or insertion-ordered Map?
	 */
	public FixedSizeLinkedHashMap(int maxEntries, boolean leastRecentlyUsed) {
		// Load factor 17 with capacity 16 means the table is not resized until it holds about 272
		// entries, so a small limit never pays for rehashing. The third argument picks access
		// order (true) or insertion order (false) for eviction.
		super(16, 17f, leastRecentlyUsed);
		setMaxEntries(maxEntries);
	}

	/**
	 * Creates a {@link LinkedHashMap} with a load factor of 17 and a
	 * maximum number of elements taken from the property argument. The limit
	 * can be changed at runtime by changing the property value.<br/>
	 * Shortcut for {@link #FixedSizeLinkedHashMap(AlvotoPropertyInt, boolean)}
	 */
	public FixedSizeLinkedHashMap(AlvotoPropertyInt prop) {
		this(prop, false);
	}

	/**
	 * Creates a {@link LinkedHashMap} with a load factor of 17 and a
	 * maximum number of elements taken from the property argument. The limit
	 * can be changed at runtime by changing the property value.
	 *
	 * @param prop  The property governing the maximum number of elements that
	 *   should be contained by the Map before a put() call deletes additional
	 *   elements.
	 * @param leastRecentlyUsed  Is this an access- or insertion-ordered Map?
	 */
	public FixedSizeLinkedHashMap(AlvotoPropertyInt prop, boolean leastRecentlyUsed) {
		super(16, 17f, leastRecentlyUsed);
		setMaxEntries(prop);
	}


	/**
	 * Sets the fixed value used to determine if Map should remove eldest entry
	 * in a {@link put()} or {@link putAll()} operation.
	 *
	 * @see #maxEntries
	 */
	public void setMaxEntries(int maxEntries) {
		// Replaces any property-based limit; the new value is checked only on the next put and
		// does not trim the map right away.
		this.maxEntries = new FixedInt(maxEntries);
	}

	/**
	 * Sets the maximum value used to determine if Map should remove eldest
	 * entry in a {@link put()} or {@link putAll()} operation as taken from the
	 * property argument. The value will be re-read everytime the Map size is
	 * examined (during one of these modification operations).
	 *
	 * @param prop  The property that will contain the int limit.
	 *
	 * @see #maxEntries
	 */
	public void setMaxEntries(AlvotoPropertyInt prop) {
		// Replaces any fixed limit; the property is read on each later put.
		this.maxEntries = new PropertyBased(prop);
	}


	@Override
	protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
		// LinkedHashMap calls this after every insertion, so at most one eldest entry is dropped
		// per put. If the limit is lowered by more than one, the map shrinks only one entry per
		// later put. A limit of 0 or below evicts the entry just added.
		return size() > maxEntries.getMaxEntries();
	}

}
