/*
 * Describes a search over groups themselves, with string filters on name and description and
 * numeric filters on cache type, group type and id, all read from VValueList. Unlike the other
 * group queries here, it does not implement TraceData. Each instance gives the shared static list
 * to OARMQuery and registers three default orderings: group name, then cache type, then group
 * type.
 */
package oracle.oaam.server.admin.groups.request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import oracle.oaam.server.admin.request.OARMQuery;
import oracle.oaam.server.admin.request.OARMQueryAttribute;

/**
 * The class declares no serialVersionUID, and this annotation suppresses the warning about that.
 */
@SuppressWarnings("serial")
public class OARMGroupSearchQuery extends OARMQuery implements Serializable {

    public static final OARMQueryAttribute GROUP_NAME = new OARMQueryAttribute(
            "GROUP_NAME", "listName", "VValueList",
            OARMQueryAttribute.stringOperationList);

    public static final OARMQueryAttribute CACHE_TYPE = new OARMQueryAttribute(
            "CACHE_TYPE", "cacheType", "VValueList",
            OARMQueryAttribute.numberOperationList);

    public static final OARMQueryAttribute GROUP_TYPE = new OARMQueryAttribute(
            "GROUP_TYPE", "listType", "VValueList",
            OARMQueryAttribute.numberOperationList);

    /**
     * Id and description are allowed as filters but take no part in the default ordering below.
     */
    public static final OARMQueryAttribute GROUP_ID = new OARMQueryAttribute(
            "GROUP_ID", "listId", "VValueList",
            OARMQueryAttribute.numberOperationList);

    public static final OARMQueryAttribute GROUP_DESC = new OARMQueryAttribute(
            "GROUP_DESC", "description", "VValueList",
            OARMQueryAttribute.stringOperationList);

    /**
     * Filled once in the static block and shared by every instance, which passes this same list
     * object to the superclass constructor.
     */
    public static final List<OARMQueryAttribute> myAttributes = new ArrayList<OARMQueryAttribute>();

    static {
        myAttributes.add(GROUP_NAME);
        myAttributes.add(CACHE_TYPE);
        myAttributes.add(GROUP_TYPE);
        myAttributes.add(GROUP_ID);
        myAttributes.add(GROUP_DESC);
    }

    /**
     * Constructor for the OARMGroupSearchQuery class.
     * 
     */
    public OARMGroupSearchQuery() {
        super(OARMGroupSearchQuery.myAttributes);
        
        //following attributes are used while sorting in admin.
        super.addDefaultOrderBy(OARMGroupSearchQuery.GROUP_NAME, true);
        // Cache type and group type act only as later keys after group name, each with the flag
        // true.
        super.addDefaultOrderBy(OARMGroupSearchQuery.CACHE_TYPE, true);
        super.addDefaultOrderBy(OARMGroupSearchQuery.GROUP_TYPE, true);
    }

}
