/*
 * Read-only integer score contract, with a shared zero-valued instance.
 */
package com.alvoto.vcrypt.tracker.rules;

public interface Score
{
	static final Score ZERO_SCORE = new SimpleScore(0);
	
	int getScore();
}
