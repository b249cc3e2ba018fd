/*
 * Mutable bean implementing VAlertData: the no-argument constructor leaves all four fields null,
 * setters fill them, and the getters the interface requires return them.
 */
package com.alvoto.vcrypt.tracker.impl;

import com.alvoto.vcrypt.tracker.intf.VAlertData;

import java.io.Serializable;

/**
 * An alert raised by the rules.
 */
public class VAlertDataImpl implements VAlertData, Serializable {

    private Long id;
    private String message;
    private String level;
    private String type;

    public VAlertDataImpl() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Any field not yet set prints as null.
        return "VAlertData: id=" + id + ", level=" + level + ", type=" + type + ", message=" + message;
    }
}
