/*
 * Reads a named property as an int, returning the constructor's default when no property object
 * exists and otherwise passing that default to getInt.
 */
package com.alvoto.common.util;

import com.alvoto.common.logger.Logger;

public class AlvotoPropertyInt extends AlvotoPropertyBase {
  static Logger logger = Logger.getLogger(AlvotoPropertyInt.class);
  int defaultValue;

 public AlvotoPropertyInt(String name, int defaultValue) {
   super(name);
   this.defaultValue = defaultValue;
  }

 public int getValue() {
   if (getAlvotoProperty() == null)
     return defaultValue;
   return getAlvotoProperty().getInt(defaultValue);
  }

 public String toString() {
   return "" + getValue();
  }

}
