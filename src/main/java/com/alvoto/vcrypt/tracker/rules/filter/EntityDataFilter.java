/*
 * Builds a Filter under TXN_ENTITY_DATA_FILTER_KEY, passing the entity element key string to
 * Filter unchanged.
 */
package com.alvoto.vcrypt.tracker.rules.filter;

public class EntityDataFilter extends Filter {

    public EntityDataFilter(String entityElementDefFQKey, Integer conditionTypeEnum, Object value) {
        super(new Integer(TXN_ENTITY_DATA_FILTER_KEY), entityElementDefFQKey, conditionTypeEnum, value);
    }
}
