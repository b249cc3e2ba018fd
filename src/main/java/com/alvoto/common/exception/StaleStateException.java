/*
 * Stale state errors with public constructors. The single-argument form passes an empty array, so
 * the message arguments are never null there. An Exception cause selects the Exception overload,
 * and any other Throwable selects the Throwable one.
 */
package com.alvoto.common.exception;

import com.alvoto.common.logger.Logger;

public class StaleStateException extends AlvotoException {
  static Logger logger=Logger.getLogger(StaleStateException.class);
  public StaleStateException(String errorId){
     super(errorId, new Object[0]);
  }

  public StaleStateException(String errorId, Object[] varArray){
    super(errorId, varArray);
  }

  public StaleStateException(String errorId, Object[] varArray, Throwable cause){
    super(errorId, varArray, cause);
  }
  
  public StaleStateException(String errorId, Object[] varArray, Exception cause){
    super(errorId, varArray, cause);
  }
  
}
