/*
 * Computes a weighted mean: each score is multiplied by the weight at the same position, and the
 * products are summed. The sum is divided by the count, then by 100. The list and array forms give
 * the same value.
 */
package com.alvoto.vcrypt.tracker.rules.scoringengine;

import com.alvoto.common.logger.Logger;
import com.alvoto.vcrypt.tracker.rules.Score;
import com.alvoto.vcrypt.tracker.rules.SimpleScore;
import com.alvoto.vcrypt.tracker.rules.Weight;

import java.util.List;

/**
 * Calculates the weighted average of the individual scores. If rule has a weight of 0.75,
 * score should be affected by 75% of the rule value 
 */
public class WeightedAverageScore extends ScoringAlgorithm {
    final static Logger LOGGER = Logger.getLogger(WeightedAverageScore.class);

    public Score getScore(List<? extends Score> score, List<? extends Weight> weight) {
        // Mismatched lengths or an empty list give ZERO_SCORE, which also keeps the count divisor
        // from being zero.
        if ((score.size() != weight.size()) || (score.isEmpty())) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Size mismatch score =" + score + " weight =" + weight);
            }
            return Score.ZERO_SCORE;
        }

        int total = 0;
        for (int i = 0; i < score.size(); i++) {
            total += ((Score) score.get(i)).getScore() * ((Weight) weight.get(i)).getWeight();
        }
        
        // Divides by the entry count, not the weight total: scores 800 and 400 with weights 100
        // and 50 give 100000 / 2 / 100 = 500.
        int finalScore = (total / score.size()) / 100;
        
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("size=" + score.size() + " total="+total+" weightedAverage="+finalScore);
        }
        return new SimpleScore(finalScore);
    }

    /**     
     * Get weighted average of array of score
     */
    public Score getScore(Score[] score, Weight[] weight) { 

        // Unlike the list form, bad array input is logged at error level.
        if ((score == null) || (weight == null)) {
            LOGGER.error("Invalid list score =" + score + " weight =" + weight);
            return Score.ZERO_SCORE;
        }
        if ((score.length != weight.length) || (score.length == 0)) {
            LOGGER.error("Size mismatch score =" + score + " weight =" + weight);
            return Score.ZERO_SCORE;
        }
        int wScore = 0; 
       
        for (int i = 0; i < score.length; i++) { 
            wScore += (score[i].getScore() * weight[i].getWeight()); 
            
        } 
        // Both divisions truncate, so fractions are dropped twice.
        final int weightedAverage = (wScore / score.length) / 100;
        
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("size=" + score.length + " total="+wScore+" weightedAverage="+weightedAverage);
        }
        // Wraps the value in an anonymous Score rather than a SimpleScore.
        return new Score() { 
            public int getScore() { 
                return weightedAverage; 
            } 
        }; 
    } 
    
    
}
