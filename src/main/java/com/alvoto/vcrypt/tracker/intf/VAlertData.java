package com.alvoto.vcrypt.tracker.intf;

/**
 * An alert raised by the rules: template id, message, level and type (element names of
 * alert.level.enum and alert.type.enum).
 */
public interface VAlertData {

    Long getId();

    String getMessage();

    /**
     * Holds an element name, so compare it as a string.
     */
    String getLevel();

    String getType();
}
