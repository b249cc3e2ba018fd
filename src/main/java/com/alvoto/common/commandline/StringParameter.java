/*
 * Parameter implementation for string values that can be limited to a fixed set of acceptable
 * values. The array passed to the constructor becomes that set, and null leaves any value
 * acceptable. addValue checks the count limit, then validateValue, and only then stores the value,
 * so rejected input never enters the list. The multiValue flag decides whether more than one value
 * may be stored.
 */
package com.alvoto.common.commandline;

import com.alvoto.common.logger.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class StringParameter implements Parameter {

  private static Logger mLogger = Logger.getLogger(StringParameter.class);

  protected boolean set;
  protected String label;
  protected boolean ignoreRequired;
  protected ArrayList values = new ArrayList();
  protected String[] acceptableValues;
  private String key = null ;
  String[] value = null;
  boolean requiredOrNot;
  boolean multiValue ;
  protected boolean hidden = false;
  protected boolean optional = true;
  
  /**
   * Both value and acceptableValues refer to the same array passed in.
   */
  public StringParameter( String key, String[] value, boolean requiredOrNot) {
    this.key = key ;
    this.value = value;
    this.acceptableValues = value;
    this.requiredOrNot = requiredOrNot;
  }
  
  public StringParameter( String key, String[] value, boolean requiredOrNot, boolean multiValue) {
      this.key = key ;
      this.value = value;
      this.acceptableValues = value;
      this.requiredOrNot = requiredOrNot;
      this.multiValue = multiValue;
    }

  public String getValue() {

    if (values.size() == 0)
      return null;
    else
      return (String) values.get(0);
  }

  /**
   * Order matters: a duplicate on a single-valued parameter fails with "Specified more than once"
   * before the value is checked, and a rejected value leaves values and set unchanged.
   */
  public void addValue(String value) throws AlvotoCommandLineException {
    mLogger.debug("Adding value [" + value + "]");
    if (values.size() >= 1 && !multiValue)
      throw new AlvotoCommandLineException("Specified more than once");
    validateValue(value);
    values.add(value);
    set = true;
  }

  /**
   * Replaces any stored values with this single one, which is still subject to validation.
   */
  public void setValue(String value) throws AlvotoCommandLineException {
    values.clear();
    addValue(value);
  }

  public void setValues(Collection values) throws AlvotoCommandLineException {
    this.values.clear();
    for (Iterator itr = values.iterator(); itr.hasNext();) {
      addValue((String) itr.next());
    }
  }

  public void setValues(String[] values) throws AlvotoCommandLineException {
    this.values.clear();
    for (int i = 0; i < values.length; i++) {
      addValue(values[i]);
    }
  }

  public void setHidden(boolean hidden) {
    this.hidden = hidden;
  }

  public boolean isHidden() {
    return hidden;
  }

  /**
   * Matching is exact and case-sensitive: with acceptable values {"xml", "csv"}, "csv" passes but
   * "CSV" throws.
   */
  public void validateValue(String value) throws AlvotoCommandLineException {
    mLogger.debug("validateValue [" + value + "]");
    if( acceptableValues != null ) {
      for(int i = 0; i< acceptableValues.length; i++ ) {
        if( value.equals(acceptableValues[i])) return;
      }
    
      int maxExpectedAVLen = 200;
      StringBuffer b = new StringBuffer(maxExpectedAVLen);
      for(int i = 0; i< acceptableValues.length; i++ ) {
        b.append("\n   " + acceptableValues[i]);
      }
      mLogger.error("validateValue : Not Acceptable value");
      throw new AlvotoCommandLineException( "Value ["+ value+ "] Not Acceptable");
    }
  }
  
  public String[] getAcceptableValues() {
    return acceptableValues;
  }
  /**
   * A null or empty array removes the restriction; otherwise the array is kept as given rather
   * than copied.
   */
  public void setAcceptableValues(String[] vals) {
    if(vals == null || vals.length == 0 ) {
      acceptableValues = null;
      return;
    }
    acceptableValues = vals;
  }
  /**
   * Builds a new array from each element's toString, so non-String elements compare by their text;
   * an empty or null collection removes the restriction.
   */
  public void setAcceptableValues( Collection vals ) {
    if(vals == null || vals.size() == 0) {
      acceptableValues = null;
      return;
    }
    acceptableValues = new String[vals.size()];
    int i = 0;
    for(Iterator itr= vals.iterator(); itr.hasNext();i++) {
      acceptableValues[i]= (itr.next()).toString();
    }
  }

  /**
   * Returns the live list, not a copy.
   */
  public Collection getValues() {

    return values;
  }

  public String getLabel() {

    return null;
  }

  public boolean isMultiValued() {

    return multiValue;
  }

  public void setOptional(boolean optional) {

    this.optional = optional;
  }

  public boolean isParamOptional() {

    return optional;

  }

  public boolean isParamSet() {

    return set;
  }

  public boolean isRequiredParam() {
    return requiredOrNot;
  }

  public void setIgnoreRequired(boolean ignoreRequired) {
    this.ignoreRequired = ignoreRequired;
  }

  public boolean getIgnoreRequired() {
    return ignoreRequired;
  }

  public String toString( ) {
    return
    "key=[" + key + "] , " +
    "values=[" + values + "] , " +
    "requiredOrNot=[" + requiredOrNot + "] , " +
    "multiValue=[" + multiValue + "]";
  }
  public String getKey() {
    return key;
  }
  public void setKey(String key) {
    this.key = key;
    
  }
  
}
