/*
 * Transition whose test accepts any value. Since State takes the first passing transition in
 * order, one placed after others catches whatever they reject.
 */
package com.alvoto.common.toplink.parser;

public class AlwaysTransition extends AbstractTransition {

	public AlwaysTransition(State nextState) {
		super(nextState);
	}

	/** 
	 * @see Transition#test(Object)
	 */
	public boolean test(Object value) {
		return true;
	}

	/**
	 * @see com.alvoto.common.toplink.parser.AbstractTransition#conditionToString()
	 */
	public String conditionToString() {
		return "Always";
	}

}
