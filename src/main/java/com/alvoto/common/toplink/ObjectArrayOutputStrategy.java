package com.alvoto.common.toplink;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This strategy class returns an Object[] where the elements respond to
 * values from the original result row as specified by the SelectField objects
 * in the original fields list.
 */
public class ObjectArrayOutputStrategy implements QueryResultOutputStrategy {
	public ObjectArrayOutputStrategy() {
		super();
	}
	
	public Object buildResult(List fields, Map record) {
		return buildObjectArray(fields, record);
	}
	
	/**
	 * One entry per SelectField, in list order, so result[i] is the value of fields.get(i).
	 */
	protected Object[] buildObjectArray(List fields, Map record) {
		Object[] result = new Object[fields.size()];
		int i = 0;
		Iterator iter = fields.iterator();
		while (iter.hasNext()) {
			// Every element of fields must be a SelectField, or the cast throws
			// ClassCastException.
			SelectField eachSelectClass = (SelectField) iter.next();
			result[i++] = eachSelectClass.getValueFromRecord(record);
		}
		return result;
	}
}
