package com.alvoto.common.reportframework;

import com.alvoto.common.db.AlvotoDBQuery;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Exposes a fixed list of labelled aggregate queries as report records, one AggregateQueryResult
 * per record. Queries run lazily when a result is first read.
 */
public class AggregateQueryDataSource implements ReportDataSource {

  // the list of results
  List resultList = new ArrayList();

  // an iterator used for cycling through the results as individual grouping records
  Iterator resultIter = null;

  // the current result
  AggregateQueryResult currentResult = null;

  // the name of the field to put the label in
  String labelFieldName;

  // the name of the field to put the result in
  String resultFieldName;

  //the formatter used by this data source
  Format formatter = new Format() {

    // Parsing is an identity passthrough; only format is meant to be used.
    public Object parseObject(String source, ParsePosition pos) {
      return source;
    }

    // Default rendering is String.valueOf, so null prints as "null".
    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
      return toAppendTo.append(String.valueOf(obj));
    }
  };

  public AggregateQueryDataSource(String labelField, String resultField) {
    labelFieldName = labelField;
    resultFieldName = resultField;
  }

  public Format getFormatter() {
    return formatter;
  }

  /**
   * Only results added after this call get the new formatter; each result keeps the one passed at
   * construction.
   */
  public void setFormatter(Format formatter) {
    this.formatter = formatter;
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
   * The iterator is created lazily on the first call, so records added before the first call are
   * all seen.
   */
  public boolean nextRecord() {
    if (resultIter == null) {
      resultIter = resultList.iterator();
    }
    if (resultIter.hasNext()) {
      currentResult = (AggregateQueryResult)resultIter.next();
      return true;
    }
    return false;
  }

  public void addRawSqlAggregateQuery(String aLabel, AlvotoDBQuery aQuery, Object defaultValue) throws Exception {
    // Adding a query after iteration has begun rewinds the source, so the next nextRecord starts
    // again from the first result.
    if (resultIter != null) {
      reset();
    }
    resultList.add(new AggregateRawSqlQueryResult(aLabel, aQuery, formatter, defaultValue));
  }

  public void addAggregateQuery(String aLabel, AlvotoDBQuery aQuery, Object defaultValue) throws Exception {
    if (resultIter != null) {
      reset();
    }
    resultList.add(new AggregateQueryResult(aLabel, aQuery, formatter, defaultValue));
  }

  public void reset() {
    resultIter = null;
    currentResult = null;
  }
}
