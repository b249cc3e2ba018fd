/*
 * Holds the state for one interception: the time the context was created, which the setter can
 * replace, and a map of data that interceptors share during that call.
 */
package oracle.oaam.server.admin.interceptors;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class InterceptorContext {

  private Date interceptionStartTime = null;
  private Map<String, Object> sharedData = null;

  public InterceptorContext() {
    interceptionStartTime = new Date();
    sharedData = new HashMap<String, Object>();
  }

  public Date getInterceptionStartTime() {
    return interceptionStartTime;
  }

  public void setInterceptionStartTime(Date interceptionStartTime) {
    this.interceptionStartTime = interceptionStartTime;
  }

  public Map<String, Object> getSharedData() {
    return sharedData;
  }

  public Object getSharedData(String dataKey) {
    return sharedData.get(dataKey);
  }

  public void addSharedData(String dataKey, Object data) {
    sharedData.put(dataKey, data);
  }

  /**
   * Returns false both when the key is absent and when it was mapped to null, because
   * HashMap.remove returns null in both cases.
   */
  public boolean removeSharedData(String dataKey) {
    Object data = sharedData.remove(dataKey);
    if (data == null) {
      return false;
    } else {
      return true;
    }
  }

}
