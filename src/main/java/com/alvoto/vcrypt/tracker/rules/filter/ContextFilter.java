/*
 * Builds a Filter under TXN_CONTEXT_FILTER_KEY whose element key is the context number as a
 * decimal string, e.g. 3 becomes "3".
 */
package com.alvoto.vcrypt.tracker.rules.filter;

public class ContextFilter extends Filter {

    public ContextFilter(Integer contextEnum, Integer conditionTypeEnum, Object value) {
        super(new Integer(TXN_CONTEXT_FILTER_KEY), ((contextEnum).intValue() + ""), conditionTypeEnum, value);
    }
}
