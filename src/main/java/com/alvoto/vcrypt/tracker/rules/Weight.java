/*
 * Declares the weight contract and a shared default whose getWeight always returns BASE_WEIGHT,
 * 100.
 */
package com.alvoto.vcrypt.tracker.rules;

/**
 * Weight -- used by rule processor
 */
public interface Weight {
	public static final int BASE_WEIGHT = 100;

	public static final Weight DEFAULT = new Weight() {

		public int getWeight(){
			return BASE_WEIGHT;
		}
	};

	public int getWeight();
}
