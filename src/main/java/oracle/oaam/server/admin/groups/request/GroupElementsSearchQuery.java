/*
 * Defines a query over group elements that accepts three filter attributes (group name, group id
 * and group type) and orders results by group name, then by group id. The static list is filled
 * once when the class is initialized. Every instance hands that same list to the OARMQuery
 * constructor before it registers its default orderings.
 */
package oracle.oaam.server.admin.groups.request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import oracle.oaam.server.admin.request.OARMQuery;
import oracle.oaam.server.admin.request.OARMQueryAttribute;
import oracle.oaam.server.admin.trace.TraceData;

@SuppressWarnings("serial")
public class GroupElementsSearchQuery extends OARMQuery implements Serializable, TraceData {
	public static final OARMQueryAttribute GROUP_NAME = 
		new OARMQueryAttribute( "GROUP_NAME", "listName", "VValueList", 
				OARMQueryAttribute.equalToOperationList );
	
	/**
	 * Unlike the other two attributes, the id is read from VValueListElements rather than from
	 * VValueList.
	 */
	public static final OARMQueryAttribute GROUP_ID = 
		new OARMQueryAttribute( "GROUP_ID", "listId", "VValueListElements", 
				OARMQueryAttribute.equalToOperationList );
	public static final OARMQueryAttribute GROUP_TYPE = 
		new OARMQueryAttribute( "GROUP_TYPE", "listType", "VValueList", 
				OARMQueryAttribute.numberOperationList ); 
	public static final List<OARMQueryAttribute> myAttributes = new ArrayList<OARMQueryAttribute>();
	
	
	static {
		myAttributes.add( GROUP_NAME );
		myAttributes.add( GROUP_ID );
		myAttributes.add( GROUP_TYPE );
	}
	
	/**
	 * Constructor for the GroupElementsSearchQuery.
	 */
	public GroupElementsSearchQuery() {
		// The attribute list must reach OARMQuery first; only then are the two default orderings
		// added, name before id.
		super( GroupElementsSearchQuery.myAttributes );
		super.addDefaultOrderBy( GROUP_NAME, true );
		super.addDefaultOrderBy( GROUP_ID, true );
	}

}
