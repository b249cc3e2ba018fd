/*
 * Returns the integer mean of the scores, ignoring weights; the division truncates, so 500 and 501
 * average to 500.
 */
package com.alvoto.vcrypt.tracker.rules.scoringengine;

import com.alvoto.vcrypt.tracker.rules.Score;
import com.alvoto.vcrypt.tracker.rules.SimpleScore;
import com.alvoto.vcrypt.tracker.rules.Weight;

import java.util.Iterator;
import java.util.List;

public class AverageScore extends ScoringAlgorithm {

	public Score getScore(List<? extends Score> score, List<? extends Weight> weight) {
		int finalScore = 0;
		
		for (Iterator iterator = score.iterator(); iterator.hasNext();) {
			Score eachScore = (Score) iterator.next();
			finalScore += eachScore.getScore();
		}
		// An empty list skips the division, which avoids dividing by zero and returns 0.
		if (!score.isEmpty()) finalScore = finalScore / score.size();
		
		return new SimpleScore(finalScore);
	}

}
