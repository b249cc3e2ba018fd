/*
 * Behaves exactly like AggregateQueryResult, with lazy fetch, caching, default fallback and
 * formatting. It changes only how the query is executed, sending it through the manager's raw SQL
 * path.
 */
package com.alvoto.common.reportframework;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;

import java.text.Format;
import java.util.List;

public class AggregateRawSqlQueryResult extends AggregateQueryResult {

	public AggregateRawSqlQueryResult(String label, AlvotoDBQuery query, Format formatter, Object defaultValue) throws AlvotoDBException {
		super(label, query, formatter, defaultValue);
	}

	public AggregateRawSqlQueryResult(String label, AlvotoDBQuery query, Format formatter) throws AlvotoDBException {
		super(label, query, formatter);
	}

	/**
	 * Replaces the manager's executeDBQuery call with executeRawSQLQuery.
	 */
	protected List executeQuery() throws AlvotoDBException {
    return dataAccessMgr.executeRawSQLQuery(aggregateQuery);
	}	
}
