package com.alvoto.common.toplink.parser;

/**
 * A transition that is taken only when the 'continue' flag is set.
 */
public class TransitionOnContinueFlag extends AbstractTransition {

    /**
     * Constructor.
     */
    public TransitionOnContinueFlag(State nextState) {
        super(nextState);
    }

    public boolean test(Object data) {
        // Expects a ParserContext; any other data throws ClassCastException.
        return ((ParserContext) data).continueFlag ;
    }
    
    public String conditionToString() {
        return "continue";
    }

}
