/*
 * Transition taken only when the parser context has both its continue and end-of-section flags
 * set; data must be a ParserContext or the cast fails.
 */
package com.alvoto.common.toplink.parser;

public class TransitionOnContinueAndEndOfSectionFlags extends AbstractTransition {

    /**
     * Constructor.
     */
    public TransitionOnContinueAndEndOfSectionFlags(State nextState) {
        super(nextState);
    }

    public boolean test(Object data) {
        ParserContext context = (ParserContext) data;
        
        return (context.continueFlag && context.endOfSectionFlag);
    }
    
    public String conditionToString() {
        return "(continue && endOfSection)";
    }
}
