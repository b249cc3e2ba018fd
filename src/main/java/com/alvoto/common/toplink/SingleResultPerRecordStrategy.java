/*
 * Turns each record into a single value read through the first select field, ignoring any other
 * fields.
 */
package com.alvoto.common.toplink;

import java.util.List;
import java.util.Map;

public class SingleResultPerRecordStrategy implements QueryResultOutputStrategy {

  public SingleResultPerRecordStrategy() {
  }

  @Override
  public Object buildResult(List fields, Map record) {
    return ((SelectField)fields.get(0)).getValueFromRecord(record);
  }
}
