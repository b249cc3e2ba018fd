/*
 * Describes a country search scoped to a group: group and country ids accept numeric operations
 * and country name accepts string operations. The constructor hands the shared static attribute
 * list to OARMQuery and then registers country name as the only default ordering, with the flag
 * true.
 */
package oracle.oaam.server.admin.groups.request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import oracle.oaam.server.admin.request.OARMQuery;
import oracle.oaam.server.admin.request.OARMQueryAttribute;
import oracle.oaam.server.admin.trace.TraceData;

@SuppressWarnings("serial")
public class OAAMGroupCountriesSearchQuery extends OARMQuery implements Serializable, TraceData {
	public static final OARMQueryAttribute GROUP_ID = new OARMQueryAttribute(
			"GROUP_ID", "listId", "VValueList",
			OARMQueryAttribute.numberOperationList);

	public static final OARMQueryAttribute COUNTRY_ID = new OARMQueryAttribute(
			"COUNTRY_ID", "countryId", "VCountry",
			OARMQueryAttribute.numberOperationList);

	public static final OARMQueryAttribute COUNTRY_NAME = new OARMQueryAttribute(
			"COUNTRY_NAME", "countryName", "VCountry",
			OARMQueryAttribute.stringOperationList);

	/**
	 * A single list shared by all instances; it is filled once by the static block below and
	 * passed as is to every constructor call.
	 */
	public static final List<OARMQueryAttribute> myAttributes = new ArrayList<OARMQueryAttribute>();

	static {
		myAttributes.add(GROUP_ID);
		myAttributes.add(COUNTRY_ID);
		myAttributes.add(COUNTRY_NAME);
	}

	/**
	 * Constructor for the OAAMGroupCountriesSearchQuery class.
	 */
	public OAAMGroupCountriesSearchQuery() {
		super(OAAMGroupCountriesSearchQuery.myAttributes);
		super.addDefaultOrderBy(OAAMGroupCountriesSearchQuery.COUNTRY_NAME,
				true);
	}
}
