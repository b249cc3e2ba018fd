/*
 * Picks the highest score, ignoring weights: the list form builds a new score, while the array
 * form returns the winning element itself.
 */
package com.alvoto.vcrypt.tracker.rules.scoringengine;

import com.alvoto.vcrypt.tracker.rules.Score;
import com.alvoto.vcrypt.tracker.rules.SimpleScore;
import com.alvoto.vcrypt.tracker.rules.Weight;

import java.util.Iterator;
import java.util.List;

public class MaximumScore extends ScoringAlgorithm {

	public Score getScore(List<? extends Score> score, List<? extends Weight> weight) {
		// Starting at 0 means an empty list, or a list of only negative scores, yields 0.
		int finalScore = 0;
		for (Iterator iterator = score.iterator(); iterator.hasNext();) {
			Score eachScore = (Score) iterator.next();
			finalScore = (eachScore.getScore() > finalScore) ? eachScore.getScore() : finalScore;
		}
		return new SimpleScore(finalScore);
	}
	
	public Score getScore(Score[] score) {
		if (score == null || score.length == 0) return Score.ZERO_SCORE;
		Score resultScore = score[0];
		for (int i=1; i<score.length; i++) {
			// Strict greater-than keeps the earliest element among ties.
			if (score[i].getScore() > resultScore.getScore()) resultScore = score[i];
		}
		return resultScore;
	}

}
