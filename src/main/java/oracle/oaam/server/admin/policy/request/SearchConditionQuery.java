/*
 * Defines the fixed set of fields a condition search can filter on: rule conditions, the profile's
 * check point and rule parameters. Each attribute pairs a query key with a property name, an
 * entity name and the list of operations allowed on it. The static block gathers all seven into
 * one list, and every instance passes that list to the OARMQuery constructor.
 */
package oracle.oaam.server.admin.policy.request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import oracle.oaam.server.admin.request.OARMQuery;
import oracle.oaam.server.admin.request.OARMQueryAttribute;

public class SearchConditionQuery extends OARMQuery implements Serializable
{
	public static OARMQueryAttribute CONDITION_ID = new OARMQueryAttribute("CONDITION_ID", "conditionId", "VRuleCondition",
			OARMQueryAttribute.numberOperationList);
	/**
	 * The forms with true also name a companion RBKey property, conditionNameRBKey and
	 * descriptionRBKey, for the two text fields.
	 */
	public static OARMQueryAttribute CONDITION_NAME = new OARMQueryAttribute("CONDITION_NAME", "conditionName", "VRuleCondition",
			true, "conditionNameRBKey", OARMQueryAttribute.stringOperationList);
	public static OARMQueryAttribute CONDITION_DESC = new OARMQueryAttribute("CONDITION_DESC", "description", "VRuleCondition",
			true, "descriptionRBKey", OARMQueryAttribute.stringOperationList);
	public static OARMQueryAttribute CONDITION_TYPE = new OARMQueryAttribute("CONDITION_TYPE", "conditionType", "VRuleCondition",
			OARMQueryAttribute.numberOperationList);
	public static OARMQueryAttribute CHECKPOINT = new OARMQueryAttribute("CHECKPOINT", "profileType", "VProfile",
			OARMQueryAttribute.numberOperationList);
	public static OARMQueryAttribute PARAM_NAME = new OARMQueryAttribute("PARAM_NAME", "paramName", "VRuleParam",
			OARMQueryAttribute.stringOperationList);
	public static OARMQueryAttribute PARAM_LABEL = new OARMQueryAttribute("PARAM_LABEL", "promptLabel", "VRuleParam",
			OARMQueryAttribute.stringOperationList);

	public static List<OARMQueryAttribute> myAttributes = new ArrayList<OARMQueryAttribute>();
	/**
	 * Runs once when the class loads, after the attribute fields above are set, so the list is
	 * filled before any constructor uses it.
	 */
	static
	{
		myAttributes.add(CONDITION_ID);
		myAttributes.add(CONDITION_NAME);
		myAttributes.add(CONDITION_DESC);
		myAttributes.add(CONDITION_TYPE);
		myAttributes.add(CHECKPOINT);
		myAttributes.add(PARAM_NAME);
		myAttributes.add(PARAM_LABEL);
	}

	public SearchConditionQuery()
	{
		super(myAttributes);
	}
}
