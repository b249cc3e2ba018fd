/*
 * Describes a city search scoped to a group. It allows filters on group, country, state and city
 * ids with numeric operations, and on city name with string operations. The five attributes are
 * collected into one static list during class initialization. Each constructed query passes that
 * list to OARMQuery and sets city name as its single default ordering.
 */
package oracle.oaam.server.admin.groups.request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import oracle.oaam.server.admin.request.OARMQuery;
import oracle.oaam.server.admin.request.OARMQueryAttribute;
import oracle.oaam.server.admin.trace.TraceData;

@SuppressWarnings("serial")
public class OAAMGroupCitiesSearchQuery extends OARMQuery implements Serializable, TraceData {
	public static final OARMQueryAttribute GROUP_ID = new OARMQueryAttribute(
			"GROUP_ID", "listId", "VValueList",
			OARMQueryAttribute.numberOperationList);

	/**
	 * The country id comes from VState, while the state and city attributes use VCity.
	 */
	public static final OARMQueryAttribute COUNTRY_ID = new OARMQueryAttribute(
			"COUNTRY_ID", "countryId", "VState",
			OARMQueryAttribute.numberOperationList);

	public static final OARMQueryAttribute STATE_ID = new OARMQueryAttribute(
			"STATE_ID", "stateId", "VCity",
			OARMQueryAttribute.numberOperationList);

	/**
	 * The property name is the cityId field of the city view.
	 */
	public static final OARMQueryAttribute CITY_ID = new OARMQueryAttribute(
			"CITY_ID", "cityId", "VCity",
			OARMQueryAttribute.numberOperationList);

	public static final OARMQueryAttribute CITY_NAME = new OARMQueryAttribute(
			"CITY_NAME", "cityName", "VCity",
			OARMQueryAttribute.stringOperationList);

	public static final List<OARMQueryAttribute> myAttributes = new ArrayList<OARMQueryAttribute>();

	static {
		// Static initialization runs after the field initializers above, so every constant added
		// here is already built and is never null.
		myAttributes.add(GROUP_ID);
		myAttributes.add(COUNTRY_ID);
		myAttributes.add(STATE_ID);
		myAttributes.add(CITY_ID);
		myAttributes.add(CITY_NAME);
	}

	/**
	 * Constructor for the OAAMGroupCitiesSearchQuery class.
	 */
	public OAAMGroupCitiesSearchQuery() {
		super(OAAMGroupCitiesSearchQuery.myAttributes);
		super.addDefaultOrderBy(OAAMGroupCitiesSearchQuery.CITY_NAME, true);
	}
}
