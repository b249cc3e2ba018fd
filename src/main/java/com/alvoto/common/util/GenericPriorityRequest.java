/*
 * A serializable request with accept and expiry times held as longs, a priority and a dispensable
 * flag. It is handled through preProcess, exec and postProcess, which each take a service name and
 * context and return an int. It also exposes error, warning and info text.
 */
package com.alvoto.common.util;

import java.io.Serializable;

public interface GenericPriorityRequest extends Serializable
{
  public void setAcceptTime(long date);  
  
  public long getAcceptTime();
  
  public long getExpiryTime();
  
  public boolean isDispensable();
  
  public int getPriority();
  
  public int preProcess(String serviceName, Object context);   
  
  public int exec(String serviceName, Object context);       
  
  public int postProcess(String serviceName, Object context);   
  
  public String getError();
  
  public String getWarning();
  
  public String getInfo();
}
