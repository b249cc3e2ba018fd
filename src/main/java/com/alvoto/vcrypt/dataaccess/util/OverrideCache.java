/*
 * Records, for each runtime number, a set of action-value lists; each value comes from the
 * "rule.action.enum" user-defined enum, and one list stands for one override. The map is built
 * lazily by getOverrideMap from the superclass elements, each of the form key, separator, then
 * values joined by '*', and getElementStrings turns it back into the same form. addOverride and
 * removeOverride take action ids joined by '*', convert them to values and change the set for that
 * runtime. The hasOverride methods only read it.
 */
package com.alvoto.vcrypt.dataaccess.util;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.CSVReader;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

class OverrideCache extends Cache {
    private static UserDefEnum actionEnum = UserDefEnum.getEnum("rule.action.enum");
    private final static String PREFIX = "O:";
    final static OverrideCache NULL_CACHE = new OverrideCache(PREFIX);
    final static Logger logger = Logger.getLogger(OverrideCache.class);
    /**
     * Stays null until getOverrideMap first runs; keys are runtimes as decimal strings.
     */
    Map<String, Set<List<Integer>>> overrideMap;

    protected boolean isValidCacheString(String cacheString) {
        return super.isValidCacheString(cacheString);
    }

    protected OverrideCache() {
        super(null);
    }

    protected OverrideCache(String cache) {
        super(cache);
    }

    public boolean hasOverride(int runtime) {
        Set<List<Integer>> set = getOverrideMap().get(String.valueOf(runtime));
        return set != null && !set.isEmpty();
    }

    public boolean hasOverride(int runtime, String action) {
        if (logger.isDebugEnabled()) {
            logger.debug("runtime = " + runtime + " ,action=" + action);
        }
        if (action == null) {
            logger.error("No action specified runtime=" + runtime + "" +
                    ",action=" + action,
                    new Exception().fillInStackTrace());
            return false;
        }
        // The whole string is looked up as one id; unlike in addOverride, it is not split on '*'.
        UserDefEnumElement udee = actionEnum.getElementById(action);
        if (udee == null) {
            logger.error("Invalid Action = " + action,
                    new Exception().fillInStackTrace());
            return false;
        }
        Integer value = new Integer(udee.getValue());
        Set<List<Integer>> set = getOverrideMap().get(String.valueOf(runtime));
        if (set == null) {
            return false;
        }
        // Matches any stored list containing the value, so an override added as two actions
        // answers true for either one.
        for (List<Integer> eachList : set) {
            if (eachList.contains(value)) {
                return true;
            }
        }
        return false;
    }

    public boolean addOverride(int runtime, String action) {
        if (logger.isDebugEnabled()) {
            logger.debug("runtime = " + runtime + " ,action=" + action);
        }
        if (action == null) {
            logger.error("No action specified runtime=" + runtime + "" +
                    ",action=" + action,
                    new Exception().fillInStackTrace());
            return false;
        }
        List<Integer> valueList = delimitedActionNamesToValueList(action);
        // Empty when every name was unknown or reading failed. Unknown names are dropped, so "A*X"
        // with X unknown stores just A's value.
        if (valueList.isEmpty()) {
            return false;
        }
        Set<List<Integer>> set = getOverrideMap().get(String.valueOf(runtime));
        if (set == null) {
            set = new HashSet<List<Integer>>();
        }
        // Lists compare by content and order, so adding [1, 2] twice keeps one entry, while [2, 1]
        // is kept as a separate one.
        set.add(valueList);
        // The put matters only when the set was just created. overrideMap is non-null here because
        // getOverrideMap ran just before.
        overrideMap.put(String.valueOf(runtime), set);
        return true;
    }

    /**
     * Method delimitedActionNamesToValueList.
     *
     * @param actions actions
     * @return List<Integer>
     */
    List<Integer> delimitedActionNamesToValueList(String actions) {
        try {
            // Only the first record is read, split on '*'.
            CSVReader reader = new CSVReader(new StringReader(actions), '*');
            String[] strings = reader.readNext();
            List<Integer> values = new ArrayList<Integer>(strings.length);
            for (String action : strings) {
                UserDefEnumElement udee = actionEnum.getElementById(action);
                if (udee == null) {
                    logger.error("Invalid Action = " + action + " actions=" + actions,
                            new Exception().fillInStackTrace());
                } else {
                    values.add(new Integer(udee.getValue()));
                }
            }
            return values;
        } catch (IOException e) {
            // An empty list makes addOverride and removeOverride return false.
            return Collections.emptyList();
        }
    }

    /**
     * Method delimitedValuesToValueList.
     *
     * @param valueString valueString
     * @return List<Integer>
     */
    List<Integer> delimitedValuesToValueList(String valueString) {
        try {
            CSVReader reader = new CSVReader(new StringReader(valueString), '*');
            String[] strings = reader.readNext();
            List<Integer> values = new ArrayList<Integer>(strings.length);
            for (int i = 0; i < strings.length; i++) {
                // A non-numeric part throws NumberFormatException, which is not caught here.
                values.add(new Integer(strings[i]));
            }
            return values;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Method valueListToDelimitedValues.
     *
     * @param values values
     * @return String
     */
    String valueListToDelimitedValues(List<Integer> values) {
        // Inverse of delimitedValuesToValueList: [3, 7] gives "3*7", one value gives no '*', and
        // an empty list gives an empty string.
        String result = "";
        for (Iterator<Integer> iterator = values.iterator(); iterator.hasNext();) {
            Integer eachValue = iterator.next();
            result += eachValue;
            if (iterator.hasNext()) {
                result += '*';
            }
        }
        return result;
    }

    public boolean removeOverride(int runtime, String action) {
        if (logger.isDebugEnabled()) {
            logger.debug("runtime = " + runtime + " ,action=" + action);
        }
        if (action == null) {
            logger.error("No action specified runtime=" + runtime + "" +
                    ",action=" + action,
                    new Exception().fillInStackTrace());
            return false;
        }
        List<Integer> valueList = delimitedActionNamesToValueList(action);
        if (valueList.isEmpty()) {
            return false;
        }
        Set<List<Integer>> set = getOverrideMap().get(String.valueOf(runtime));
        if (set == null) {
            return false;
        }
        // Removes at most one list: the first one, in the set's unspecified iteration order, that
        // shares any value with the request. A runtime whose set becomes empty keeps its key, and
        // hasOverride(int) then reports false.
        Iterator<List<Integer>> iter = set.iterator();
        while (iter.hasNext()) {
            List<Integer> eachList = iter.next();
            for (Integer value : valueList) {
                if (eachList.contains(value)) {
                    iter.remove();
                    return true;
                }
            }
        }
        return false;
    }

    public Map<String, Set<List<Integer>>> getOverrideMap() {
        if (overrideMap == null) {
            String[] elements = getElements();
            overrideMap = new HashMap<String, Set<List<Integer>>>(elements.length);
            for (int i = 0; i < elements.length; i++) {
                elements[i] = elements[i].trim();
                // split takes a regular expression. Elements that do not split into exactly two
                // parts are skipped.
                String nv[] = elements[i].split(NAME_VALUE_SEPERATOR);
                if (nv.length == 2) { // a name value pair exits in the string
                    String key = nv[0].trim();
                    String value = nv[1].trim();
                    // Several elements with the same runtime key are merged into one set.
                    Set<List<Integer>> set = overrideMap.get(key);
                    if (set == null) {
                        set = new HashSet<List<Integer>>();
                    }
                    set.add(delimitedValuesToValueList(value));
                    overrideMap.put(key, set);
                }
            }
        }
        return overrideMap;
    }

    protected String[] getElementStrings() {
        List<String> data = new ArrayList<String>(getOverrideMap().size());
        Iterator<String> itr = getOverrideMap().keySet().iterator();
        while (itr.hasNext()) {
            String key = itr.next();
            // Emits one string per stored list, so a runtime with two overrides produces two
            // elements; key 5 with [3, 7] gives 5, the separator, then "3*7".
            Iterator<List<Integer>> valuleItr = getOverrideMap().get(key).iterator();
            while (valuleItr.hasNext()) {
                String value = valueListToDelimitedValues(valuleItr.next());
                data.add(key + NAME_VALUE_SEPERATOR + value);
            }
        }
        String[] retVal = new String[data.size()];
        data.toArray(retVal);
        return retVal;
    }

    protected String getPrefix() {
        return PREFIX;
    }
}
