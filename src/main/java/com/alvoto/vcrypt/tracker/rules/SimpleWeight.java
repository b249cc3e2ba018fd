package com.alvoto.vcrypt.tracker.rules;

/**
 * Simple weight implementation -- just configure the weight
 */
public class SimpleWeight implements Weight {
	final int weight;

	/**
	 * The weight is fixed at construction; any int is accepted, including zero or negative.
	 */
	public SimpleWeight(int aWeight){
		weight = aWeight;
	}

	public int getWeight() {
		return weight;
	}
}
