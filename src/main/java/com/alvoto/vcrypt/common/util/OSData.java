/*
 * Holds an array of strings and a UserDefEnumElement together, set through the constructor and
 * read back by getters; the no-argument form leaves both null.
 */
package com.alvoto.vcrypt.common.util;

import com.alvoto.common.util.UserDefEnumElement;

public class OSData {

    String[] osArray;
    UserDefEnumElement osEnumElement;

    public OSData()
    {
    }

    public OSData(String[] aArray, UserDefEnumElement aEnumElement)
    {
        super();
        osArray = aArray;
        osEnumElement = aEnumElement;
    }

    public String[] getOsArray() {
        return osArray;
    }

    public UserDefEnumElement getOsEnumElement() {
        return osEnumElement;
    }
}
