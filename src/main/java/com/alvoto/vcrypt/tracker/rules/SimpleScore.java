package com.alvoto.vcrypt.tracker.rules;

/**
 * Simple helper class for score
 */
public class SimpleScore implements Score
{
	/**
	 * Fixed once set at construction.
	 */
	final int score;
	
	public SimpleScore(int aScore)
	{
		this.score = aScore;
	}
	
	public int getScore()
	{
		return this.score;
	}
}
