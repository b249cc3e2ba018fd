package com.alvoto.common.toplink.parser;

/**
 * A transition that is executed only if the 'end of section' flag is set.
 */
public class TransitionOnEndOfSectionFlag extends AbstractTransition {

    /**
     * Constructor.
     */
    public TransitionOnEndOfSectionFlag(State nextState) {
        super(nextState);
    }

    public boolean test(Object data) {
        // Expects a ParserContext; any other data throws ClassCastException.
        return ((ParserContext) data).endOfSectionFlag;
    }
    
    public String conditionToString() {
        return "endOfSection";
    }

}
