/*
 * Builds a Filter under TXN_DATA_FILTER_KEY, passing the data element key string to Filter
 * unchanged.
 */
package com.alvoto.vcrypt.tracker.rules.filter;

public class TxnDataFilter extends Filter {

    public TxnDataFilter(String dataElementDefFQKey, Integer conditionTypeEnum, Object value) {
        super(new Integer(TXN_DATA_FILTER_KEY), dataElementDefFQKey, conditionTypeEnum, value);
    }
}
