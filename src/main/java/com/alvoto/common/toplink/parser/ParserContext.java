package com.alvoto.common.toplink.parser;

import com.alvoto.common.toplink.ReportQueryAdapter;

import java.util.Stack;

/**
 * A Stack that contains a partially parsed state. In addition to the stack, it contains
 *  the current position in the tokens array, the list of tokens, and two flags
 *  the parser uses.
 */
class ParserContext extends Stack {
    ReportQueryAdapter adapter;
    
	boolean continueFlag = false;
    boolean endOfSectionFlag = false;
    
    String[] tokens;
    /**
     * Index of the next unread token; tokens before it have been pushed.
     */
    int index= 0;

    /**
     * Constructor
     * @param anAdapter
     * @param someTokens
     */
    public ParserContext(ReportQueryAdapter anAdapter, String[] someTokens) {
        super();
        adapter = anAdapter;
        tokens = someTokens;
    }
    
    /**
     * Add the next token to the stack. The top of the stack will be the
     * most recent token added.  This is somewhat an abuse of a stack,
     *  which is designed to only be operated on the top. 
     */
    public void advance() {
        // Throws ArrayIndexOutOfBoundsException when called after the last token; check
        // hasMoreTokens first.
        push(tokens[index++]);
    }
    
    /**
     * Puts the token which was at the top of the stack back to the beginning
     *  of the unprocessed tokens in the token array. Again, it is an 
     *  abuse of a stack.
     */
    public void returnToken() {
        // Only valid straight after advance; the popped element is assumed to be tokens[index-1].
        pop();
        index--;
    }
    
    /**
     * Returns true if there are tokens which have not been processed yet.
     * @return
     */
    public boolean hasMoreTokens() {
        return (index < tokens.length);
    }
}
