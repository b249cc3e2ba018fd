package com.alvoto.common.toplink.parser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A named node of the parser state machine with ordered transitions and entry callbacks.
 */
public class State {
    String name;
    List transitions;
    List callbacks;
    
    /**
     * Constructor.
     */
    public State(String aName) {
        name = aName;
        transitions = new ArrayList();
        callbacks = new ArrayList();
    }
    
    /**
     * Returns the "name" of the state.
     * @return
     */
    public String getName() {
        return name;
    }
    
    /**
     * Adds a possible Transition from this state to another.
     * @param aTransition
     */
    public void addTransition(Transition aTransition) {
        transitions.add(aTransition);
    }
    
    /**
     * Adds a callback to be executed when this state is entered.
     * @param aCallback
     */
    public void addCallback(Callback aCallback) {
        callbacks.add(aCallback);
    }
    
    /**
     * This method is called when the state is entered.
     * @param data
     */
    public void stateEntered(Object data) {
        // Callbacks run in the order they were added.
        for (Iterator iter = callbacks.iterator(); iter.hasNext();) {
            Callback callback = (Callback) iter.next();
            callback.perform(data);
        }
    }
    
    /**
     * Calls all transitions out of this state, in the order they were defined, until one is true.
     * @param value
     * @return
     */
    public State getNextState(Object value) {
        // This variable is never used; the loop returns directly.
        State result = null;
        for (Iterator iter = transitions.iterator(); iter.hasNext();) {
            Transition eachTransition = (Transition) iter.next();
            // First match wins, so the order in which transitions are added sets their priority.
            if (eachTransition.test(value)) {
                return eachTransition.getNextState();
            }
        }
        
        // Null means no transition matched the value.
        return null;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return name;
    }
}
