/*
 * Action a state runs with the parser data whenever that state is entered.
 */
package com.alvoto.common.toplink.parser;

public interface Callback {
    public Object perform(Object data);
}
