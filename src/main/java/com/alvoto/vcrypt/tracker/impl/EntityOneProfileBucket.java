package com.alvoto.vcrypt.tracker.impl;

import com.alvoto.vcrypt.bean.VTEntityOneProfile;

import java.math.BigInteger;

/**
 * This is an internal construct used by {@link EntityOneProfileBucketMap}.
 * It represents a single slot or "bucket" in a profile record. The record
 * has 4 string slots and 3 BigInteger slots. It has key/value pairs, where the key is
 * always a string, and the value could be a string or a BigInteger.
 */
class EntityOneProfileBucket {
	final VTEntityOneProfile profile;
	final int index;

	/**
	 * Index 0-3 selects a string slot and 4-6 selects a BigInteger slot. The key columns
	 * data..data6 are shared across all seven indexes.
	 */
	public EntityOneProfileBucket(VTEntityOneProfile aProfile, int anIndex) {
		profile=aProfile;
		index=anIndex;

		// Rejects out-of-range indexes up front, so the switch statements below never fall through
		// silently and leave a result of null.
		if (anIndex<0 || anIndex>6) {
			throw new IllegalArgumentException("Index must be between 0 and 6, but was "+index);
		}
	}

	public void setKey(String aKey) {
		// Marks the record before the write, so the change is saved even if the key is unchanged.
		markDirty();

		switch (index) {
		case 0:
			profile.setData(aKey);
		break;
		case 1:
			profile.setData1(aKey);
		break;
		case 2:
			profile.setData2(aKey);
		break;
		case 3:
			profile.setData3(aKey);
		break;
		case 4:
			profile.setData4(aKey);
		break;
		case 5:
			profile.setData5(aKey);
		break;
		case 6:
			profile.setData6(aKey);
		break;
		};
	}

	public String getKey() {
		String result=null;
		switch (index) {
		case 0:
			result=profile.getData();
		break;
		case 1:
			result=profile.getData1();
		break;
		case 2:
			result=profile.getData2();
		break;
		case 3:
			result=profile.getData3();
		break;
		case 4:
			result=profile.getData4();
		break;
		case 5:
			result=profile.getData5();
		break;
		case 6:
			result=profile.getData6();
		break;
		};
		return result;
	}

	/**
	 * Returns null for indexes 4-6, because those slots hold BigIntegers. The caller must know
	 * which kind of slot it has.
	 */
	public String getStringValue() {
		String result=null;
		switch (index) {
		case 0:
			result=profile.getData7();
		break;
		case 1:
			result=profile.getData8();
		break;
		case 2:
			result=profile.getData9();
		break;
		case 3:
			result=profile.getData10();
		break;
		};
		return result;
	}

	/**
	 * Returns null for indexes 0-3, which are string slots.
	 */
	public BigInteger getBigIntegerValue() {
		BigInteger result=null;
		switch (index) {
		case 4:
			result=profile.getNumData0();
		break;
		case 5:
			result=profile.getNumData1();
		break;
		case 6:
			result=profile.getNumData2();
		break;
		};
		return result;
	}

	/**
	 * Returns the previous value. It also returns null for indexes 4-6 without storing anything,
	 * but the record is still marked dirty.
	 */
	public String setStringValue(String value) {
		markDirty();
		String oldValue=null;
		switch (index) {
		case 0:
			oldValue=profile.getData7();
			profile.setData7(value);
			return oldValue;
		case 1:
			oldValue=profile.getData8();
			profile.setData8(value);
			return oldValue;
		case 2:
			oldValue=profile.getData9();
			profile.setData9(value);
			return oldValue;
		case 3:
			oldValue=profile.getData10();
			profile.setData10(value);
			return oldValue;
		}
		return null;
	}

	/**
	 * Returns the previous value. For indexes 0-3 it stores nothing and returns null, though the
	 * record is still marked dirty.
	 */
	public BigInteger setBigIntegerValue(BigInteger value) {
		markDirty();
		BigInteger oldValue=null;
		switch (index) {
		case 4:
			oldValue=profile.getNumData0();
			profile.setNumData0(value);
			return oldValue;
		case 5:
			oldValue=profile.getNumData1();
			profile.setNumData1(value);
			return oldValue;
		case 6:
			oldValue=profile.getNumData2();
			profile.setNumData2(value);
			return oldValue;
		}
		return null;
	}

	/**
	 * Output the key and value for this bucket
	 * @return key + '=' + value
	 */
	public String toString() {
		// The index decides which value accessor applies, so a string slot never prints a null
		// BigInteger.
		return getKey()+'='+((index<4) ? getStringValue() : String.valueOf(getBigIntegerValue()));
	}

	/**
	 * Update the VTEntityOneProfile setTotalCount to any non-zero
	 * value so that the data access manager will know
	 * it needs to be updated when saved.
	 */
	private void markDirty() {
		// save() treats any non-zero count as "modified" and resets it to 0 after writing. A value
		// of 0 means the record is unchanged.
		profile.setTotalCount(1);
	}
}
