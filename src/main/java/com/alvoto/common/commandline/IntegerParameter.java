/*
 * Parameter implementation that stores each supplied value as a String in insertion order and
 * exposes the first one through getValue. The multiValue flag from the constructor controls
 * whether addValue accepts more than one value. setValue and setValues clear the list and refill
 * it through addValue, so the same limit applies to them.
 */
package com.alvoto.common.commandline;

import com.alvoto.common.logger.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class IntegerParameter implements Parameter {

  private static Logger mLogger = Logger.getLogger(StringParameter.class);

  protected boolean set;
  protected String label;
  protected boolean ignoreRequired;
  /**
   * Live list returned by getValues, so callers see and can change the stored values.
   */
  protected ArrayList values = new ArrayList();
  private String key = null ;
  boolean requiredOrNot;
  boolean multiValue ;
  protected boolean hidden = false;
  /**
   * Defaults to true, so Handler does not treat this parameter as required until
   * setOptional(false) is called.
   */
  protected boolean optional = true;
  
  public IntegerParameter( String key, boolean requiredOrNot) {
    this.key = key ;
    this.requiredOrNot = requiredOrNot;
  }
  
  public IntegerParameter( String key, boolean requiredOrNot, boolean multiValue) {
      this.key = key ;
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
   * Rejects a second value on a single-valued parameter. The set flag stays true once any value
   * has been added, even after setValue clears the list.
   */
  public void addValue(String value) throws AlvotoCommandLineException {
    mLogger.debug("Adding value [" + value + "]");
    if (values.size() >= 1 && !multiValue)
      throw new AlvotoCommandLineException("Specified more than once");
    values.add(value);
    set = true;
  }

  public void setValue(String value) throws AlvotoCommandLineException {
    values.clear();
    addValue(value);
  }

  /**
   * A single-valued parameter given two elements keeps the first and throws on the second.
   */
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

  public void validateValue(String value) throws AlvotoCommandLineException {
    mLogger.debug("validateValue [" + value + "]");
    mLogger.error("validateValue : Not Acceptable value");
    throw new AlvotoCommandLineException("Value [" + value + "] Not Acceptable");
  }

  public Collection getValues() {

    return values;
  }

  public String getLabel() {

    return null;
  }

  public boolean isMultiValued() {

    return false;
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

  /**
   * Summary used in the parser's debug logs.
   */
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
