package com.alvoto.common.reportframework;

import com.alvoto.common.exception.AlvotoRuntimeException;

/**
 * Just a cell in report - contains a field and a simple object value.
 * ComplexValue's (data structures) are not yet supported.
 */
public class ReportCell {

  AbstractField field;
  
  Object value;

  public ReportCell() {
  }

  public ReportCell(AbstractField aField, Object aValue) {
    field = aField;
    value = aValue;
  }

  /** use the field's formatter to return a formatted string of the value */
  public String getFormattedValue() {
    // Null values always print as empty, whatever the format.
    if (value == null) {
      return "";
    }
    if (field.getFormat() == null) {
      return value.toString();
    }
    try {
      return field.getFormat().format(value);
    } catch (Exception e) {
      // Unlike AggregateQueryResult, a format failure here is not swallowed but rethrown with the
      // format and value class.
      throw new AlvotoRuntimeException("FORMAT_OBJECT_ERROR", new String[] { field.getFormat().getClass().toString(), value.toString(),
          value.getClass().toString() }, e);
    }
  }

  public String toString() {
    return field + "=" + value;
  }

  public AbstractField getField() {
    return field;
  }

  public void setField(AbstractField field) {
    this.field = field;
  }

  public Object getValue() {
    return value;
  }

  public void setValue(Object value) {
    this.value = value;
  }
}
