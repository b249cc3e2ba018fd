/*
 * Keeps one integer counter per Integer action id, held in a cache string made of the "R:" prefix
 * and comma-separated id=count pairs. getMap turns that string into a HashMap the first time any
 * counter is read or changed. The incrementCounter and resetCounter calls then change only that
 * map, and getElementStrings writes it back out when the base class rebuilds the string.
 */
package com.alvoto.vcrypt.dataaccess.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class ActionCounterCache extends Cache {
  private static final String PREFIX = "R:";
  /**
   * Made from the bare prefix: the base class strips it, finds nothing left and gives an empty
   * element list, so every counter reads as 0.
   */
  final static ActionCounterCache NULL_CACHE_RUNTIME = new ActionCounterCache(
      PREFIX);
  private Map map;

  protected ActionCounterCache() {
    super(null);
  }

  protected ActionCounterCache(String cache) {
    super(cache);
  }

  protected String[] getElementStrings() {
    String[] data = new String[map.size()];
    Iterator itr = map.keySet().iterator();
    for (int i = 0; itr.hasNext();) {
      Integer key = (Integer) itr.next();
      Integer value = (Integer) map.get(key);
      // Each entry becomes name=value, e.g. key 4 with value 2 gives "4=2"; the base class joins
      // the entries to "R:4=2,7=1".
      data[i++] = key + NAME_VALUE_SEPERATOR+ value;
    }
    return data;
  }

  public Map getMap() {
    if (map == null) {
      String[] str = getElements();
      map = new HashMap(str.length);
      for (int i = 0; i < str.length; i++) {
        str[i] = str[i].trim();
        String[] nv = str[i].split(NAME_VALUE_SEPERATOR);
        // Entries that do not split into exactly a name and a value are skipped, and a non-numeric
        // part makes the Integer constructor throw NumberFormatException.
        if (nv.length == 2) {
          map.put(new Integer(nv[0].trim()), new Integer(nv[1].trim()));
        }
      }
    }
    return map;
  }

  public int getCounter(Integer actionEnumId) {
    Object o = getMap().get(actionEnumId);
    // An id with no entry counts as 0.
    return o == null ? 0 : ((Integer) o).intValue();
  }

  public void incrementCounter(Integer actionEnumId) {
    if (actionEnumId == null) return;
    Integer count = (Integer) getMap().get(actionEnumId);
    if (count == null) {
      getMap().put(actionEnumId, new Integer(1));
    }
    else {
      getMap().put(actionEnumId, new Integer(count.intValue() + 1));
    }
  }

  public void resetCounter(Integer actionEnumId) {
    if (actionEnumId == null) return;
    // The entry is removed rather than set to 0, so the id drops out of the written string.
    getMap().remove(actionEnumId);
  }

  protected String getPrefix() {
    return PREFIX;
  }
}
