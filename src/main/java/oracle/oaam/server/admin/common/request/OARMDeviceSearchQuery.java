/*
 * Defines the attributes a device search can filter and sort by, and hands them to OARMQuery. Each
 * attribute names a query key and, for most, a property on a target bean plus the operations
 * allowed on it. The static block gathers them into myAttributes in declaration order. Every
 * constructor call passes that shared list to the parent and registers each attribute as a default
 * sort key in the same order.
 */
package oracle.oaam.server.admin.common.request;

import com.alvoto.common.logger.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import oracle.oaam.server.admin.request.OARMQuery;
import oracle.oaam.server.admin.request.OARMQueryAttribute;

/**
 * The OARMDeviceSearchQuery object represents a query for devices. The
 * available attributes are listed in myAttributes (each with a target
 * OBJECT and property).
 */
public class OARMDeviceSearchQuery extends OARMQuery implements Serializable {
    static Logger logger = Logger.getLogger(OARMDeviceSearchQuery.class);

    /**
     * The group and application filters both point at listId on VValueList, so they differ only by
     * their key name.
     */
    public static OARMQueryAttribute DEVICE_GROUP = new OARMQueryAttribute(
            "DEVICE_GROUP", "listId", "VValueList",
            OARMQueryAttribute.numberOperationList);

    public static OARMQueryAttribute APPLICATION_ID = new OARMQueryAttribute(
            "APPLICATION_ID", "listId", "VValueList",
            OARMQueryAttribute.numberOperationList);

    public static OARMQueryAttribute DEVICE_ID = new OARMQueryAttribute(
            "DEVICE_ID", "nodeId", "VCryptTrackerNode",
            OARMQueryAttribute.numberOperationList);

    /**
     * Built with only a key and string operations, with no property or target bean named.
     */
    public static OARMQueryAttribute IP_ADDRESS = new OARMQueryAttribute(
            "IP_ADDRESS", OARMQueryAttribute.stringOperationList);

    public static OARMQueryAttribute USER_NAME = new OARMQueryAttribute(
           "USER_NAME", "userName", "VCryptUser",
           OARMQueryAttribute.stringOperationList);

    /**
     * USER_ID is matched with the string operations, not the number operations used for the other
     * ids.
     */
    public static OARMQueryAttribute USER_ID = new OARMQueryAttribute(
           "USER_ID", "userId", "VCryptUser",
           OARMQueryAttribute.stringOperationList);

    public static List<OARMQueryAttribute> myAttributes;

    static {
        myAttributes = new ArrayList<OARMQueryAttribute>();

        myAttributes.add(DEVICE_GROUP);
        myAttributes.add(APPLICATION_ID);
        myAttributes.add(DEVICE_ID);
        myAttributes.add(IP_ADDRESS);
        myAttributes.add(USER_NAME);
        myAttributes.add(USER_ID);
    }

    public OARMDeviceSearchQuery() {
        super(myAttributes);

        super.addDefaultOrderBy(DEVICE_GROUP, true);
        super.addDefaultOrderBy(APPLICATION_ID, true);
        super.addDefaultOrderBy(DEVICE_ID, true);
        super.addDefaultOrderBy(IP_ADDRESS, true);
        super.addDefaultOrderBy(USER_NAME, true);
        super.addDefaultOrderBy(USER_ID, true);
    }
}
