/*
 * Describes a state search scoped to a group. The group id, country id and state id filters take
 * numeric operations, and the state name takes string operations. All are read from VState except
 * the group id, which comes from VValueList. Each constructor call passes the shared static list
 * to OARMQuery and registers state name as the sole default ordering.
 */
package oracle.oaam.server.admin.groups.request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import oracle.oaam.server.admin.request.OARMQuery;
import oracle.oaam.server.admin.request.OARMQueryAttribute;
import oracle.oaam.server.admin.trace.TraceData;

@SuppressWarnings("serial")
public class OAAMGroupStatesSearchQuery extends OARMQuery implements Serializable, TraceData {

	/**
	 * It is named EXCLUSION_GROUP_ID, yet it maps to the same listId in VValueList that the other
	 * group queries expose as GROUP_ID.
	 */
	public static final OARMQueryAttribute EXCLUSION_GROUP_ID = new OARMQueryAttribute(
			"EXCLUSION_GROUP_ID", "listId", "VValueList",
			OARMQueryAttribute.numberOperationList);

	public static final OARMQueryAttribute COUNTRY_ID = new OARMQueryAttribute(
			"COUNTRY_ID", "countryId", "VState",
			OARMQueryAttribute.numberOperationList);

	public static final OARMQueryAttribute STATE_ID = new OARMQueryAttribute(
			"STATE_ID", "stateId", "VState",
			OARMQueryAttribute.numberOperationList);

	public static final OARMQueryAttribute STATE_NAME = new OARMQueryAttribute(
			"STATE_NAME", "stateName", "VState",
			OARMQueryAttribute.stringOperationList);

	public static final List<OARMQueryAttribute> myAttributes = new ArrayList<OARMQueryAttribute>();

	static {
		myAttributes.add(EXCLUSION_GROUP_ID);
		myAttributes.add(COUNTRY_ID);
		myAttributes.add(STATE_ID);
		myAttributes.add(STATE_NAME);
	}

	/**
	 * Constructor for the OAAMGroupStatesSearchQuery class.
	 */
	public OAAMGroupStatesSearchQuery() {
		// The list is handed over before the ordering is added, since the ordering attribute is
		// one of its members.
		super(OAAMGroupStatesSearchQuery.myAttributes);
		super.addDefaultOrderBy(OAAMGroupStatesSearchQuery.STATE_NAME, true);
	}
}
