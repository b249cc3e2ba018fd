package com.alvoto.common.toplink.parser;

/**
 * An edge of the parser state machine, taken when test passes.
 */
public interface Transition {
    /**
     * Returns true if the transition should be followed.
     * @param value
     * @return
     */
    boolean test(Object value);
    
    /**
     * Returns the next state to go to if the test passes.
     * @return
     */
    State getNextState();
}
