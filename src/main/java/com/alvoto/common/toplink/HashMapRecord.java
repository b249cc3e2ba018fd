package com.alvoto.common.toplink;

import java.util.HashMap;
import java.util.Map;

import oracle.toplink.sessions.Record;

/**
 * A HashMap that also implements oracle.toplink.sessions.Record.
 */
public class HashMapRecord extends HashMap implements Record {
	/**
	 * The no-arg constructor is kept so the record can be created empty, as
	 * convertEachReportResult does before filling it alias by alias.
	 */
	public HashMapRecord() {
	}

	/**
	 *
	 * @param initialCapacity Initial "wanted" capacity of the HashMapRecord
	 */
	public HashMapRecord(int initialCapacity) {
		super(initialCapacity);
	}

	/**
	 *
	 * @param m The map from which the Record will be constructed.
	 */
	public HashMapRecord(Map m) {
		// Copies the entries of m, so later changes to this record leave m untouched.
		super(m);
	}

	/**
	 *
	 * @param initialCapacity Initial "wanted" capacity of the HashMapRecord
	 * @param loadFactor The desired load factor
	 */
	public HashMapRecord(int initialCapacity, float loadFactor) {
		super(initialCapacity, loadFactor);
	}
}
