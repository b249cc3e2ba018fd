/*
 * Transition that fires when the token on top of the parser's stack fully matches a
 * case-insensitive regular expression.
 */
package com.alvoto.common.toplink.parser;

import java.util.Stack;
import java.util.regex.Pattern;

public class RegexMatchingTransition extends AbstractTransition {

    Pattern pattern;

	public RegexMatchingTransition(State nextState, String regex) {
		super(nextState);
		pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
	}
	/**
	 * @see Transition#test(Object)
	 */
	public boolean test(Object data) {
        Stack tokenStack  = (Stack)data;
		// matches() needs the whole token to fit the pattern, and peek on an empty stack throws
		// EmptyStackException.
		return pattern.matcher(String.valueOf(tokenStack.peek())).matches();
	}
	/** 
	 * @see AbstractTransition#conditionToString()
	 */
	public String conditionToString() {
		return pattern.toString();
	}
	
    

}
