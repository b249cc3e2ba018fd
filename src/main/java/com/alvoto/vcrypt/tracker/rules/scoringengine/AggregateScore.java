/*
 * Sums the list's scores, ignoring weights, capped at ScoringAlgorithm.MAX_SCORE; an empty list
 * gives 0.
 */
package com.alvoto.vcrypt.tracker.rules.scoringengine;

import com.alvoto.vcrypt.tracker.rules.Score;
import com.alvoto.vcrypt.tracker.rules.SimpleScore;
import com.alvoto.vcrypt.tracker.rules.Weight;

import java.util.Iterator;
import java.util.List;

public class AggregateScore extends ScoringAlgorithm {

	public Score getScore(List<? extends Score> score, List<? extends Weight> weight) {
		int finalScore = 0;
		
		for (Iterator iterator = score.iterator(); iterator.hasNext();) {
			Score eachScore = (Score) iterator.next();
			finalScore += eachScore.getScore();
		}
		// Cap the sum: with MAX_SCORE at 1000, scores 600 and 700 give 1300, which is reported as
		// 1000.
		finalScore = (finalScore > ScoringAlgorithm.MAX_SCORE) ? ScoringAlgorithm.MAX_SCORE : finalScore;
		return new SimpleScore(finalScore);
	}

}
