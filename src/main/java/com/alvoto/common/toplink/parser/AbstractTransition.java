/*
 * Base for parser transitions: it holds the target state and prints as condition-->target, leaving
 * the test and the condition text to subclasses.
 */
package com.alvoto.common.toplink.parser;

public abstract class AbstractTransition implements Transition {
    State nextState;

	public AbstractTransition(State nextState) {
		this.nextState = nextState;
	}
	
	/**
	 * @see Transition#getNextState()
	 */
	public State getNextState() {
		return nextState;
	}
	
	public abstract String conditionToString();

	public String toString() {
		return conditionToString()+"-->"+nextState;
	}
}
