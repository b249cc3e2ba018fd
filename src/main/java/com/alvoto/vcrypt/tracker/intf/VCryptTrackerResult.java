package com.alvoto.vcrypt.tracker.intf;

/**
 * Result of a tracker call reduced to its integer code.
 */
public interface VCryptTrackerResult {

    /**
     * The code the result was reduced to; the interface carries nothing else.
     */
    int getCode();
}
