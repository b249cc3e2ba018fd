/*
 * Mutable holder for the inputs of one pattern check: evaluation time, entity id, entity
 * definition id, matcher and pattern. The fields are package-private, so code in this package may
 * set them directly as well as through the setters, and nothing checks that any are filled before
 * use.
 */
package com.alvoto.vcrypt.tracker.rules.impl;

import com.alvoto.vcrypt.bean.VPattern;
import com.alvoto.vcrypt.tracker.autolearning.VCryptPatternMatcher;

import java.util.Date;

class PatternConditionContext {
    Date timeNow;
    Long entityId;
    Long entityDefId;
    VCryptPatternMatcher matcher;
    VPattern pattern;

    public VPattern getPattern() {
        return pattern;
    }

    public void setPattern(VPattern pattern) {
        this.pattern = pattern;
    }

    public Date getTimeNow() {
        return timeNow;
    }

    public void setTimeNow(Date timeNow) {
        this.timeNow = timeNow;
    }

    public Long getEntityId() {
        return entityId;
    }

    public void setEntityId(Long entityId) {
        this.entityId = entityId;
    }

    public Long getEntityDefId() {
        return entityDefId;
    }

    public void setEntityDefId(Long entityDefId) {
        this.entityDefId = entityDefId;
    }

    public VCryptPatternMatcher getMatcher() {
        return matcher;
    }

    public void setMatcher(VCryptPatternMatcher matcher) {
        this.matcher = matcher;
    }

    /**
     * Shows only the pattern's name and prints null when no pattern is set; timeNow and matcher
     * are left out.
     */
    public String toString() {
        return "PatternConditionContext[entityDefId=" + entityDefId + ",entityId=" + entityId + ",pattern=" + (pattern == null ? "null" : pattern.getName()) + "]";
    }
}
