/*
 * Orders VValueList objects by list name ascending; any other object type fails the cast, and a
 * null name throws when compared.
 */
package com.alvoto.vcrypt.common.util;

import com.alvoto.vcrypt.bean.VValueList;

import java.util.Comparator;

public final class VValueListByListNameComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        VValueList comparator = (VValueList) o1;
        VValueList comparand = (VValueList) o2;

        return comparator.getListName().compareTo(comparand.getListName());
    }
}
