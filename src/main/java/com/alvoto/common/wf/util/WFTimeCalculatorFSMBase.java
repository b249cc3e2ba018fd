package com.alvoto.common.wf.util;

import java.util.Date;

/**
 * Base class for all the workflow time calculator finite state machine class.
 */
public abstract class WFTimeCalculatorFSMBase {

    // Jump one unit backward in this time machine
    public abstract int jumpBackward();
    
    // Get the name of the column in DB table that this FSM is pointing to for a BS's workflow.
    public abstract String getColumnName();
    
    /**
     * The instant the machine currently points to, truncated to its unit.
     */
    public abstract Date getDate();

    /**
     * The table whose columns getColumnName() names.
     */
    public abstract String getTableName();
}
