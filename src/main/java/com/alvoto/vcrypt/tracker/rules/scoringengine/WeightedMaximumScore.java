/*
 * Finds the largest score-times-weight product and divides it by 100. The list form starts at 0,
 * so its result never goes below 0; the array form starts from the first product. The
 * WeightAndScore form passes one array as both arguments.
 */
package com.alvoto.vcrypt.tracker.rules.scoringengine;

import com.alvoto.common.logger.Logger;
import com.alvoto.vcrypt.tracker.rules.Score;
import com.alvoto.vcrypt.tracker.rules.SimpleScore;
import com.alvoto.vcrypt.tracker.rules.Weight;
import com.alvoto.vcrypt.tracker.rules.WeightAndScore;

import java.util.List;

/**
 * Calculates the value of the weighted risk that de-notes the maximum risk 
 */
public class WeightedMaximumScore extends ScoringAlgorithm {
    final static Logger LOGGER = Logger.getLogger(WeightedMaximumScore.class);

    public Score getScore(List<? extends Score> score, List<? extends Weight> weight) {
        // Mismatched sizes or an empty list yield ZERO_SCORE.
        if ((score.size() != weight.size()) || (score.isEmpty())) {
            LOGGER.debug("Size mismatch score =" + score + " weight =" + weight);
            return Score.ZERO_SCORE;
        }

        int finalScore = 0;
        for (int i = 0; i < score.size(); i++) {
            // Example: 900 at weight 50 gives 45000 and 600 at weight 100 gives 60000, so the
            // result is 600.
            int eachValue = ((Score) score.get(i)).getScore() * ((Weight) weight.get(i)).getWeight();
            finalScore = (eachValue > finalScore) ? eachValue : finalScore;
        }

        return new SimpleScore(finalScore/100);
    }

    /**     
     * Get weighted max of array of score
     */
    public Score getScore(WeightAndScore[] weightAndScore ) { 
        // Each element supplies both its score and its weight, so the lengths always match.
        return (getScore(weightAndScore,weightAndScore)) ; 
    }      
    /**     
     * Get weighted maximum of array of score
     */
    public Score getScore(Score[] score, Weight[] weight) { 

        // Null arrays, an empty weight array or unequal lengths all return ZERO_SCORE.
        if ((weight == null) || (score == null) || (weight.length == 0)) { 
            LOGGER.debug("Empty");
            return Score.ZERO_SCORE; 
        } 
        if (weight.length != score.length) {
            LOGGER.debug("Not Equal");
            return Score.ZERO_SCORE;
        }
        int maxScore = score[0].getScore()*weight[0].getWeight(); 
       
        for (int i = 1; i < weight.length; i++) { 
            final int scoreValue = score[i].getScore()*weight[i].getWeight();
            if (scoreValue > maxScore) {
                maxScore = scoreValue;
            }
        } 
        // Integer division drops any remainder below 100.
        final int finalScore = maxScore/100;
        return new Score() { 
            public int getScore() { 
                return finalScore; 
            } 
        }; 
    } 
}
