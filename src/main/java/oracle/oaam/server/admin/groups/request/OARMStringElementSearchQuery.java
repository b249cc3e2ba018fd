/*
 * Describes a search over the string values stored in a group, filtering on group id and group
 * type with numeric operations and on the element value with string operations. The constructor
 * passes the shared static list to OARMQuery, then registers group type before the string value as
 * default orderings.
 */
package oracle.oaam.server.admin.groups.request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import oracle.oaam.server.admin.request.OARMQuery;
import oracle.oaam.server.admin.request.OARMQueryAttribute;
import oracle.oaam.server.admin.trace.TraceData;

@SuppressWarnings("serial")
public class OARMStringElementSearchQuery extends OARMQuery implements Serializable, TraceData {

	public static final OARMQueryAttribute GROUP_ID = new OARMQueryAttribute(
			"GROUP_ID", "listId", "VStringValueElement",
			OARMQueryAttribute.numberOperationList);

	/**
	 * The constant is named STRING_VALUE, yet its first constructor argument is GROUP_NAME and its
	 * property is value in VStringValueElement.
	 */
	public static final OARMQueryAttribute STRING_VALUE = new OARMQueryAttribute(
			"GROUP_NAME", "value", "VStringValueElement",
			OARMQueryAttribute.stringOperationList);

	/**
	 * Group type comes from VValueList, while the other two attributes read VStringValueElement.
	 */
	public static final OARMQueryAttribute GROUP_TYPE = new OARMQueryAttribute(
			"GROUP_TYPE", "listType", "VValueList",
			OARMQueryAttribute.numberOperationList);

	public static final List<OARMQueryAttribute> myAttributes = new ArrayList<OARMQueryAttribute>();
	
	static {
        myAttributes.add( GROUP_ID );
        myAttributes.add( STRING_VALUE );
        myAttributes.add( GROUP_TYPE );
	}
	
    /**
     * Constructor for the OARMStringElementSearchQuery class.
     */
    public OARMStringElementSearchQuery() {
        super( OARMStringElementSearchQuery.myAttributes );
        super.addDefaultOrderBy( OARMStringElementSearchQuery.GROUP_TYPE, true );
        super.addDefaultOrderBy( OARMStringElementSearchQuery.STRING_VALUE, true );
    }

}
