/*
 * Maps task execution status names to the int codes and rules held in the user-defined enum
 * schedule.task.execution.status.enum. Each named getter resolves one status name through
 * getStatus, so codes are looked up on every call rather than held as constants. Transition rules
 * come from each element's nextStates property. The active, launchable and queue state lists build
 * on one another: active states come from the active property, launchable adds the scheduled and
 * paused codes, and queue removes the two abort codes.
 */
package com.alvoto.common.scheduler;

import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.TypeConverter;
import com.alvoto.common.util.UserDefEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ExecutionStatusEnum {

    private static final TypeConverter TYPE_CONVERTER = new TypeConverter();

    /**
     * Every status getter below goes through here, so the int returned is whatever the enum
     * configuration assigns to that name.
     */
    public static int getStatus(String status) {
        return UserDefEnum.getElementValue(
                "schedule.task.execution.status.enum", status);
    }

    public static int getScheduledState() {
        return getStatus("notstarted");
    }

    public static int getErrorStatus() {
        return getStatus("error");
    }

    public static int getCompleteStatus() {
        return getStatus("complete");
    }

    public static int getSkippedStatus() {
        return getStatus("skipped");
    }

    public static int getStartRequestedStatus() {
        return getStatus("startRequested");
    }

    public static int getStartingStatus() {
        return getStatus("starting");
    }

    public static int getRunningStatus() {
        return getStatus("running");
    }

    public static int getPauseRequestedStatus() {
        return getStatus("pauseRequested");
    }

    public static int getPausingStatus() {
        return getStatus("pausing");
    }

    public static int getPausedStatus() {
        return getStatus("paused");
    }

    public static int getAbortRequestedStatus() {
        return getStatus("abortRequested");
    }

    public static int getAbortingStatus() {
        return getStatus("aborting");
    }

    public static int getAbortedStatus() {
        return getStatus("aborted");
    }

    public static int getDeletedStatus() {
        return getStatus("deleted");
    }

    /**
     * Get a localized status name for this state
     * 
     * @param aState
     */
    public static String getLocalizedStatusName(int aState) {
        return UserDefEnum.getLocalizedElementName(
                "schedule.task.execution.status.enum", aState);
    }

    /**
     * Get the states that are valid to transition to from the current state
     * 
     * @param currentState
     */
    public static List<Integer> getNextStates(int currentState) {
        String nextStateString = UserDefEnum.getPropertyByElementValue(
                "schedule.task.execution.status.enum", currentState,
                "nextStates");
        // A missing or empty nextStates property means no transition is allowed from this state,
        // so isStateChangeValid returns false for any target.
        if (StringUtil.isEmpty(nextStateString)) {
            return Collections.emptyList();
        }
        return Arrays.asList(TYPE_CONVERTER.toIntegerArray(nextStateString));
    }

    /**
     * Returns true if nextState is a valid transition from currState.
     */
    public static boolean isStateChangeValid(int currState, int nextState) {
        // Boxing nextState matters because List.contains compares with equals against Integer
        // elements.
        return getNextStates(currState).contains(new Integer(nextState));
    }

    /**
     * Get all the active states of a task execution.
     */
    public static List<Integer> getActiveStates() {
        // Selects the elements whose active property is the string true.
        int[] states = UserDefEnum.getElementValuesForProperty(
                "schedule.task.execution.status.enum", "active", "true");
        return Arrays.asList(TYPE_CONVERTER.toIntegerArray(states));
    }

    /**
     * Get all the states for which a task execution can be launched.
     */
    public static List<Integer> getLaunchableStates() {
        // Copied into a new ArrayList because the Arrays.asList result is fixed-size and add would
        // throw; if the scheduled or paused code is already active, it ends up listed twice.
        List<Integer> launchable = new ArrayList<Integer>(getActiveStates());
        launchable.add(new Integer(getScheduledState()));
        launchable.add(new Integer(getPausedStatus()));
        return launchable;
    }

    public static List<Integer> getQueueStates() {
        List<Integer> queue = new ArrayList<Integer>(getLaunchableStates());
        // Boxing selects remove(Object) rather than remove(int index), and it removes only the
        // first match, so a code listed twice stays once.
        queue.remove(new Integer(getAbortRequestedStatus()));
        queue.remove(new Integer(getAbortingStatus()));
        return queue;
    }

}
