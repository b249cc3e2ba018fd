/*
 * Orders OARMIsp objects by the natural order of their ISP ids; arguments of other types throw
 * ClassCastException.
 */
package oracle.oaam.server.admin.groups.impl;

import java.util.Comparator;

import oracle.oaam.server.admin.common.data.OARMIsp;

class IspComparator implements Comparator {
    
    public int compare(Object o1, Object o2) {
        OARMIsp d1 = (OARMIsp)o1;
        OARMIsp d2 = (OARMIsp)o2;
        return d1.getIspId().compareTo(d2.getIspId());
    }
}
