package com.alvoto.common.util;

import java.util.HashMap;

/**
 * This class implements the basic working of Vcrypt Communication object. Vcrypt communication object to maintain
 * all data within it <BR>
 */
public class AlvotoCommObject {

    private HashMap attributeMap = null;

    /**
     * Constructor
     */
    public AlvotoCommObject() {
        this.attributeMap = new HashMap();
    }

    /**
     * @return attributeMap HashMap
     */
    public HashMap getAttributeMap() {
        return attributeMap;
    }

    /**
     * @param paramName
     * @return attributeValue Object
     */

    public Object get(String paramName) {

        // Empty or null names are never looked up and always yield null, and set ignores them the
        // same way.
        if (StringUtil.isEmpty(paramName))
            return null;

        Object attributeValue = attributeMap.get(paramName);

        return attributeValue;
    }

    /**
     * To set alvoto comm attributes
     * @param pAttributeMap
     */
    public void setAttributeMap(HashMap pAttributeMap) {
        // The given map replaces the current one, and later set calls write into it. Passing null
        // makes set throw for any non-empty name.
        this.attributeMap = pAttributeMap;
    }

    /**
     * To set specific value for attribute
     * @param paramName
     * @param value
     */
    public void set(String paramName, Object value) {
        if (!StringUtil.isEmpty(paramName))
            this.attributeMap.put(paramName, value);

    }
}
