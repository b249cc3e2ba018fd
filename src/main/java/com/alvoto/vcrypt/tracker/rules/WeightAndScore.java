package com.alvoto.vcrypt.tracker.rules;

/**
 * Combined weight and score
 *
 */
public interface WeightAndScore extends Weight, Score {
}
