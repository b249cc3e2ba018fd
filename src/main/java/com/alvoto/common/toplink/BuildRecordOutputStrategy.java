/*
 * Turns one raw result row into a Record keyed by each select field's name.
 */
package com.alvoto.common.toplink;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.toplink.sessions.Record;

public class BuildRecordOutputStrategy implements QueryResultOutputStrategy {
    public Object buildResult(List fields, Map record) {
        return buildRecord(fields, record);
    }

    protected Record buildRecord(List fields, Map record) {
        Record convertedResult = new HashMapRecord();
        for (Iterator iter = fields.iterator(); iter.hasNext();) {
            SelectField eachSelectClass = (SelectField) iter.next();
            // Each SelectField extracts its own value from the raw row map, so the record holds
            // entries by field name, not raw columns.
            convertedResult.put(eachSelectClass.getName(), eachSelectClass.getValueFromRecord(record));
        }
        return convertedResult;
    }
}
