/*
 * Holds one sort key, an attribute name and an ascending flag, both changeable after construction,
 * and renders the pair as a single text term.
 */
package com.alvoto.common.util;

import com.alvoto.common.logger.Logger;

public class SortObject {

    static Logger logger = Logger.getLogger(SortObject.class);
    String attrName = null;
    boolean isAscending = true;

    public SortObject(String attrName, boolean isAscending) {
        super();
        this.attrName = attrName;
        this.isAscending = isAscending;
    }

    public String getAttrName() {
        return attrName;
    }

    public void setAttrName(String argAttrName) {
        this.attrName = argAttrName;
    }

    public boolean getIsAscending() {
        return isAscending;
    }

    public void setIsAscending(boolean argIsAscending) {
        this.isAscending = argIsAscending;
    }

    /**
     * Appends the direction after a space, so attrName "price" with isAscending false gives "price
     * DESC"; a null name prints as "null ASC" or "null DESC".
     */
    public String toString() {
        return attrName + ((isAscending == true) ? " ASC" : " DESC");
    }
}
