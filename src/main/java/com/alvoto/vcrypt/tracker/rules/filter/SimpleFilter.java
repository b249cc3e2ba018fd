/*
 * Builds a Filter under TXN_ATTRIBUTE_FILTER_KEY keyed by the attribute number's decimal string; a
 * null attributeEnum throws NullPointerException.
 */
package com.alvoto.vcrypt.tracker.rules.filter;

public class SimpleFilter extends Filter {

    public SimpleFilter(Integer attributeEnum, Integer conditionTypeEnum, Object value) {
        super(new Integer(TXN_ATTRIBUTE_FILTER_KEY), ((attributeEnum).intValue() + ""), conditionTypeEnum, value);
    }
}
