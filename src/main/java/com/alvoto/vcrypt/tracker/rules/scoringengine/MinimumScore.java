/*
 * Picks the lowest score, ignoring weights: the list form builds a new score, while the array form
 * returns the lowest element itself.
 */
package com.alvoto.vcrypt.tracker.rules.scoringengine;

import com.alvoto.vcrypt.tracker.rules.Score;
import com.alvoto.vcrypt.tracker.rules.SimpleScore;
import com.alvoto.vcrypt.tracker.rules.Weight;

import java.util.Iterator;
import java.util.List;

public class MinimumScore extends ScoringAlgorithm {

	public Score getScore(List<? extends Score> score, List<? extends Weight> weight) {
		if (score == null || score.isEmpty()) return Score.ZERO_SCORE;
		
		// Starting from MAX_SCORE caps the result: if every score exceeds it, MAX_SCORE is
		// returned.
		int finalScore = ScoringAlgorithm.MAX_SCORE;
		
		for (Iterator iterator = score.iterator(); iterator.hasNext();) {
			Score eachScore = (Score) iterator.next();
			finalScore = (eachScore.getScore() < finalScore) ? eachScore.getScore() : finalScore;
		}
		
		return new SimpleScore(finalScore);
	}

	public Score getScore(Score[] score) {
		if (score == null || score.length == 0) return Score.ZERO_SCORE;
		Score resultScore = score[0];
		for (int i=1; i<score.length; i++) {
			// Strict less-than keeps the earliest of equal elements.
			if (score[i].getScore() < resultScore.getScore()) resultScore = score[i];
		}
		return resultScore;
	}
}
