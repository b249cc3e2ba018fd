/*
 * Defines the searchable policy fields for a policy query and sets its default ordering. Eleven
 * attributes are collected in a static list that each instance passes to the OARMQuery
 * constructor. Most of them live on the VProfile entity, and the application id comes from
 * VProfileListMap. Ids, times, type, status and run mode take the number operation list, while
 * name and description take the string list with a companion RBKey property.
 */
package oracle.oaam.server.admin.policy.request;

import com.alvoto.common.logger.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import oracle.oaam.server.admin.request.OARMQuery;
import oracle.oaam.server.admin.request.OARMQueryAttribute;

public class SearchPolicyQuery extends OARMQuery implements Serializable
{

	static Logger logger = Logger.getLogger(SearchPolicyQuery.class);

	public static OARMQueryAttribute APPLICATION_ID = new OARMQueryAttribute("APPLICATION_ID", "listId", "VProfileListMap",
			OARMQueryAttribute.numberOperationList);
	public static OARMQueryAttribute POLICY_ID = new OARMQueryAttribute("POLICY_ID", "profileId", "VProfile",
			OARMQueryAttribute.numberOperationList);
	public static OARMQueryAttribute POLICY_CREATE_TIME = new OARMQueryAttribute("POLICY_CREATE_TIME", "createTime", "VProfile",
			OARMQueryAttribute.numberOperationList);
	public static OARMQueryAttribute POLICY_UPDATE_TIME = new OARMQueryAttribute("POLICY_UPDATE_TIME", "updateTime", "VProfile",
			OARMQueryAttribute.numberOperationList);
	public static OARMQueryAttribute POLICY_NAME = new OARMQueryAttribute("POLICY_NAME", "profileName", "VProfile", true,
			"profileNameRBKey", OARMQueryAttribute.stringOperationList);
	public static OARMQueryAttribute POLICY_TYPE = new OARMQueryAttribute("POLICY_TYPE", "policyType", "VProfile",
			OARMQueryAttribute.numberOperationList);
	public static OARMQueryAttribute POLICY_DESCRIPTION = new OARMQueryAttribute("POLICY_DESCRIPTION", "description", "VProfile",
			true, "descriptionRBKey", OARMQueryAttribute.stringOperationList);
	public static OARMQueryAttribute POLICY_STATUS = new OARMQueryAttribute("POLICY_STATUS", "profileStatus", "VProfile",
			OARMQueryAttribute.numberOperationList);
	/**
	 * POLICY_RUNTIME filters on profileType, the same property that PolicyDataFactory maps to the
	 * policy check point.
	 */
	public static OARMQueryAttribute POLICY_RUNTIME = new OARMQueryAttribute("POLICY_RUNTIME", "profileType", "VProfile",
			OARMQueryAttribute.numberOperationList);
	public static OARMQueryAttribute POLICY_RUNMODE = new OARMQueryAttribute("POLICY_RUNMODE", "run_mode", "VProfile",
			OARMQueryAttribute.numberOperationList);
	public static OARMQueryAttribute POLICY_SCORING_TYPE = new OARMQueryAttribute("POLICY_SCORING_TYPE", "scoringType",
			"VProfile", OARMQueryAttribute.numberOperationList);

	public static List<OARMQueryAttribute> myAttributes = new ArrayList<OARMQueryAttribute>();
	static
	{
		myAttributes.add(APPLICATION_ID);
		myAttributes.add(POLICY_ID);
		myAttributes.add(POLICY_NAME);
		myAttributes.add(POLICY_CREATE_TIME);
		myAttributes.add(POLICY_UPDATE_TIME);
		myAttributes.add(POLICY_TYPE);
		myAttributes.add(POLICY_DESCRIPTION);
		myAttributes.add(POLICY_STATUS);
		myAttributes.add(POLICY_RUNTIME);
		myAttributes.add(POLICY_RUNMODE);
		myAttributes.add(POLICY_SCORING_TYPE);
	}

	/**
	 * The superclass always receives myAttributes, and the policy name is then added as the
	 * default sort key with the flag true. The debug message is built only when debug logging is
	 * on, so the string concatenation costs nothing otherwise.
	 */
	public SearchPolicyQuery(List<OARMQueryAttribute> list)
	{
		super(myAttributes);

		String funcName = "SearchPolicyQuery(List<OARMQueryAttribute>";
		if (logger.isDebugEnabled())
		{
			logger.debug("SearchPolicyQuery(List<OARMQueryAttribute>: Entering, list=" + list);
		}
		super.addDefaultOrderBy(POLICY_NAME, true);
	}

	/**
	 * Delegates with a null list, so both constructors end with the same attributes and the same
	 * default order.
	 */
	public SearchPolicyQuery()
	{
		this(null);
	}
}
