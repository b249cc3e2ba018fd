/*
 * A forward-only report data source over the results of one query. The constructor creates the
 * data access manager and runs the query at once. nextRecord then pulls each row from the result
 * iterator and passes it through a Transformer before exposing it. The default Transformer is the
 * identity, and an ObjectArrayToBeanTransformer can turn rows into beans.
 */
package com.alvoto.common.reportframework;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgrInitializer;

import java.util.Iterator;

import org.apache.commons.collections.Transformer;

public class AlvotoDBQueryDataSource implements ReportDataSource {

  private static final Logger LOGGER = Logger.getLogger(AlvotoDBQueryDataSource.class);
  
  private static final Transformer DEFAULT_TRANSFORMER = new Transformer() {
    public Object transform(Object input) {
      return input;
    }  
  };
  
  protected VCryptDataAccessMgr dataAccessMgr;

  AlvotoDBQuery query;

  Iterator results;

  Object currentResult;
  
  Transformer transformer = DEFAULT_TRANSFORMER;

  /**
   * Any failure is only logged. results then stays null, so nextRecord returns false and the
   * report comes out empty instead of failing.
   */
  public AlvotoDBQueryDataSource(AlvotoDBQuery aQuery) throws AlvotoDBException {
    try {
      initialize();
      query = aQuery;
      moveFirst();
    } catch (Exception e) {
      LOGGER.error("Caught exception while creating data access object: " + e, e);
    }
  }
  
  /**
   * The query has already run, so the new transformer applies only to rows not yet read.
   */
  public void transformResults(Transformer aTransformer){
    transformer = aTransformer;
  }
  
  public void dontTransformResults(){
    transformer = DEFAULT_TRANSFORMER;
  }

  protected void initialize() throws AlvotoDBException {
    dataAccessMgr = new VCryptDataAccessMgrInitializer().getDataManager();
  }

  /*
  ================================================================================================================================================================
  Implementation of ReportDataSource
  ================================================================================================================================================================
  */
  public Object getCurrentRecord() {
    return currentResult;
  }

  /**
   * A transformer failure is logged and ends the iteration; the remaining rows are skipped.
   */
  public boolean nextRecord() {
    if (results == null) {
      return false;
    }
    if (!results.hasNext()) {
      return false;
    }
    try {
      currentResult = transformer.transform(results.next());
      return true;
    } catch (Exception ex) {
      LOGGER.error("Error while iterating: " + ex, ex);
      return false;
    }
  }

  /**
   * Calling this again re-executes the query and restarts from the first row; with a null query
   * the old iterator is kept.
   */
  public void moveFirst() throws Exception {
    if (query == null)
      return;
    results = executeQuery();
  }

  /**
   * Runs from the superclass constructor through moveFirst, so an override must not rely on
   * subclass fields set in the subclass constructor.
   */
  protected Iterator executeQuery() throws AlvotoDBException {
    return dataAccessMgr.executeDBQuery(query).iterator();
  }
}
