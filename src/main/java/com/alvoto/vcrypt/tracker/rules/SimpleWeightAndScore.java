/*
 * Combines a separate Weight and Score into one WeightAndScore, answering each getter by calling
 * the matching getter on the object passed to the constructor.
 */
package com.alvoto.vcrypt.tracker.rules;

/**
 * Simple weight and score
 *
 */
public class SimpleWeightAndScore implements WeightAndScore {
    final Weight weight;
    final Score score;

    public SimpleWeightAndScore(Weight aWeight,Score aScore) {
        weight = aWeight;
        score = aScore;
    }

    public int getWeight() {
        return weight.getWeight();
    }

    public int getScore() {
        return score.getScore();
    }
}
