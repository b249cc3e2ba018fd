/*
 * Defines the fields a rule search can filter on and its default sort. Its twelve attributes span
 * the policy (VProfile), the policy-to-rule mapping (VProfileRuleMap) and the rule (VRule). They
 * are gathered in a static list that every instance hands to OARMQuery. The constructor then adds
 * three default sort keys in a fixed order.
 */
package oracle.oaam.server.admin.policy.request;

import com.alvoto.common.logger.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import oracle.oaam.server.admin.request.OARMQuery;
import oracle.oaam.server.admin.request.OARMQueryAttribute;

public class SearchRuleQuery extends OARMQuery implements Serializable
{

	static Logger logger = Logger.getLogger(SearchRuleQuery.class);

	public static OARMQueryAttribute POLICY_NAME = new OARMQueryAttribute("POLICY_NAME", "profileName", "VProfile", true,
			"profileNameRBKey", OARMQueryAttribute.stringOperationList);
	public static OARMQueryAttribute RULE_NAME = new OARMQueryAttribute("RULE_NAME", "mapName", "VProfileRuleMap", true,
			"mapNameRBKey", OARMQueryAttribute.stringOperationList);
	public static OARMQueryAttribute RULE_STATUS = new OARMQueryAttribute("RULE_STATUS", "status", "VProfileRuleMap",
			OARMQueryAttribute.numberOperationList);
	public static OARMQueryAttribute RULE_DESCRIPTION = new OARMQueryAttribute("RULE_DESCRIPTION", "notes", "VProfileRuleMap",
			OARMQueryAttribute.stringOperationList);
	public static OARMQueryAttribute RULE_TYPE = new OARMQueryAttribute("RULE_TYPE", "ruleType", "VRule",
			OARMQueryAttribute.numberOperationList);
	/**
	 * CHECKPOINT and POLICY_RUNTIME below both target the profileType property of VProfile, so
	 * either key filters on the same value.
	 */
	public static OARMQueryAttribute CHECKPOINT = new OARMQueryAttribute("CHECKPOINT", "profileType", "VProfile",
			OARMQueryAttribute.numberOperationList);
	public static OARMQueryAttribute POLICY_RUNTIME = new OARMQueryAttribute("POLICY_RUNTIME", "profileType", "VProfile",
			OARMQueryAttribute.numberOperationList);
	public static OARMQueryAttribute RULE_WEIGHT = new OARMQueryAttribute("RULE_WEIGHT", "weight", "VProfileRuleMap",
			OARMQueryAttribute.numberOperationList);
	public static OARMQueryAttribute RULE_SCORE = new OARMQueryAttribute("RULE_SCORE", "score", "VProfileRuleMap",
			OARMQueryAttribute.numberOperationList);
	public static OARMQueryAttribute ACTION_GROUP_ID = new OARMQueryAttribute("ACTION_GROUP_ID", "onTrueActionListId",
			"VProfileRuleMap", OARMQueryAttribute.numberOperationList);
	public static OARMQueryAttribute PROFILE_RULE_MAP_ID = new OARMQueryAttribute("PROFILE_RULE_MAP_ID", "profileRuleMapId",
			"VProfileRuleMap", OARMQueryAttribute.numberOperationList);
	/**
	 * Unlike SearchPolicyQuery.POLICY_ID, this key reads profileId from VProfileRuleMap, so it
	 * filters on the mapping row's link to its policy rather than on the policy entity itself.
	 */
	public static OARMQueryAttribute POLICY_ID = new OARMQueryAttribute("POLICY_ID", "profileId", "VProfileRuleMap",
			OARMQueryAttribute.numberOperationList);

	public static List<OARMQueryAttribute> myAttributes = new ArrayList<OARMQueryAttribute>();
	static
	{
		myAttributes.add(POLICY_NAME);
		myAttributes.add(RULE_NAME);
		myAttributes.add(RULE_STATUS);
		myAttributes.add(RULE_DESCRIPTION);
		myAttributes.add(RULE_TYPE);
		myAttributes.add(CHECKPOINT);
		myAttributes.add(RULE_WEIGHT);
		myAttributes.add(RULE_SCORE);
		myAttributes.add(ACTION_GROUP_ID);
		myAttributes.add(PROFILE_RULE_MAP_ID);
		myAttributes.add(POLICY_ID);
		myAttributes.add(POLICY_RUNTIME);
	}

	public SearchRuleQuery()
	{
		super(myAttributes);
		// Default sort keys are added in this order, each with the flag true: policy name, then
		// rule name, then status. Reordering these calls changes the order in which the keys are
		// registered.
		super.addDefaultOrderBy(POLICY_NAME, true);
		super.addDefaultOrderBy(RULE_NAME, true);
		super.addDefaultOrderBy(RULE_STATUS, true);
	}

}
