package oracle.oaam.server.admin.groups.impl;

import java.util.Comparator;

import oracle.oaam.server.admin.common.data.OARMDevice;

/*************************************************************************
*
*	Class: DeviceComparator
*	This class implements the comparator which allows us to sort Devices
*	based on their node id.
*
***********************************************************************/
class DeviceComparator 
    implements Comparator
{

/*************************************************************************
*
*	Function: compare (overrides)
*	param o1 . 
*	param o2  .
* 	Returns such that
*  		If o1 > 02 return > 0
*  		If o1 = 02 return = 0
*  		If o1 < 02 return < 0
*	
***********************************************************************/
    @Override
     public int compare(Object obj1, Object obj2)
    {
        // The casts throw ClassCastException if either argument is not an OARMDevice.
        OARMDevice  device1 = (OARMDevice)obj1;
        OARMDevice  device2 = (OARMDevice)obj2;
	// Orders devices by ascending node id; a null node id on the first device throws
	// NullPointerException.
	return( device1.getNodeId().compareTo(device2.getNodeId()) );
    }
}
