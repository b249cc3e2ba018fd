package com.alvoto.common.toplink;

import java.util.List;
import java.util.Map;

/**
 * Strategy for turning a result row of a query into an output object.
 */
public interface QueryResultOutputStrategy {
	/*List is a List of instances of SelectField.
	map is a map of selectFields (fields or functions)
	to the actual column value in the result-set for this row.
	Method to return the row in format of this strategy.*/
	Object buildResult(List fields, Map map) throws Exception;
}
