/*
 * Describes a search over the IP ranges held in a group. The group id filter is numeric, while
 * cluster label, start address, end address and description all use string operations on
 * VIPCluster. Constructing an instance passes the shared static list to OARMQuery. It then sets
 * three default orderings: label first, then start address, then end address.
 */
package oracle.oaam.server.admin.groups.request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import oracle.oaam.server.admin.request.OARMQuery;
import oracle.oaam.server.admin.request.OARMQueryAttribute;
import oracle.oaam.server.admin.trace.TraceData;

@SuppressWarnings("serial")
public class OARMIPGroupSearchQuery extends OARMQuery implements Serializable, TraceData {

	/**
	 * Reuses listId from VValueList under the key EXCLUSION_GROUP_ID, as the state search does.
	 */
	public static final OARMQueryAttribute EXCLUSION_GROUP_ID = new OARMQueryAttribute( "EXCLUSION_GROUP_ID", "listId", "VValueList", OARMQueryAttribute.numberOperationList );
	public static final OARMQueryAttribute IP_CLUSTER_NAME = new OARMQueryAttribute( "IP_CLUSTER_NAME", "label", "VIPCluster", OARMQueryAttribute.stringOperationList );
	/**
	 * Addresses are string attributes, so they are matched with string operations rather than
	 * numeric ones.
	 */
	public static final OARMQueryAttribute FROM_IP_ADDR = new OARMQueryAttribute( "FROM_IP_ADDR", "fromIPAddr", "VIPCluster", OARMQueryAttribute.stringOperationList );
	public static final OARMQueryAttribute TO_IP_ADDR = new OARMQueryAttribute( "TO_IP_ADDR", "toIPAddr", "VIPCluster", OARMQueryAttribute.stringOperationList );
	public static final OARMQueryAttribute DESCRIPTION = new OARMQueryAttribute( "DESCRIPTION", "description", "VIPCluster", OARMQueryAttribute.stringOperationList );
    
	public static final List<OARMQueryAttribute> myAttributes = new ArrayList<OARMQueryAttribute>();
	static {
		myAttributes.add( EXCLUSION_GROUP_ID );
		myAttributes.add( IP_CLUSTER_NAME );
		myAttributes.add( FROM_IP_ADDR );
		myAttributes.add( TO_IP_ADDR );
		myAttributes.add( DESCRIPTION );
	}
	
    /**
     * Constructor for the OARMIPGroupSearchQuery class.
     * 
     */
    public OARMIPGroupSearchQuery() {
        // The orderings follow the list hand-off, each with the flag true, in the sequence label,
        // from address, to address.
        super( OARMIPGroupSearchQuery.myAttributes );
        super.addDefaultOrderBy( OARMIPGroupSearchQuery.IP_CLUSTER_NAME, true );
        super.addDefaultOrderBy( OARMIPGroupSearchQuery.FROM_IP_ADDR, true );
        super.addDefaultOrderBy( OARMIPGroupSearchQuery.TO_IP_ADDR, true );
    }
}
