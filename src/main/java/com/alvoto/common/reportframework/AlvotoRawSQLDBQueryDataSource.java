/*
 * A query data source whose rows come from the manager's raw SQL execution instead of its standard
 * query execution.
 */
package com.alvoto.common.reportframework;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;

import java.util.Iterator;

public class AlvotoRawSQLDBQueryDataSource extends AlvotoDBQueryDataSource {

  public AlvotoRawSQLDBQueryDataSource(AlvotoDBQuery query) throws AlvotoDBException {
    super(query);
  }

  protected Iterator executeQuery() throws AlvotoDBException {
    return dataAccessMgr.executeRawSQLQuery(query).iterator();
  }
}
