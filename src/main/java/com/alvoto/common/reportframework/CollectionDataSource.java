/*
 * A single pass over a collection, with the iterator taken at construction. getCurrentRecord
 * returns null until nextRecord first succeeds.
 */
package com.alvoto.common.reportframework;

import java.util.Collection;
import java.util.Iterator;

public class CollectionDataSource implements ReportDataSource {

  protected Iterator iterator;

  protected Object currentRecord;

  public CollectionDataSource(Collection someData) {
    iterator = someData.iterator();
  }

  public Object getCurrentRecord() {
    return currentRecord;
  }

  public boolean nextRecord() {
    if (iterator.hasNext()) {
      currentRecord = iterator.next();
      return true;
    } else {
      return false;
    }
  }
}
