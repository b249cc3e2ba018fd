package com.alvoto.vcrypt.tracker.importExport;

import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.bean.VAlertTemplate;
import com.alvoto.vcrypt.bean.VCity;
import com.alvoto.vcrypt.bean.VEntityValueElement;
import com.alvoto.vcrypt.bean.VPolicy;
import com.alvoto.vcrypt.bean.VProfile;
import com.alvoto.vcrypt.bean.VProfileRuleMap;
import com.alvoto.vcrypt.bean.VRule;
import com.alvoto.vcrypt.bean.VRuleParam;
import com.alvoto.vcrypt.bean.VRuleParamValue;
import com.alvoto.vcrypt.bean.VTUser;
import com.alvoto.vcrypt.bean.VValueList;

/**
 * Performs validation on the various vCrypt beans by stripping special
 * characters from their text fields.
 */

public class BeanValidator {
	/**
	 * Perform validation on VValueList bean
	 * @param valueList
	 */
	public static void validate(VValueList valueList) {
		// Each text field is replaced in place with its stripped value, so the caller's bean is
		// changed and no copy is returned.
		valueList.setListName(StringUtil.removeAllSpecialCharacters(valueList
				.getListName()));
		valueList.setNotes(StringUtil.removeAllSpecialCharacters(valueList
				.getNotes()));
	}

	/**
	 * Perform validation on VTUser bean.
	 * @param tuser
	 */
	public static void validate(VTUser tuser) {
	}

	/**
	 * Perform validation on VCity bean.
	 * @param city
	 */
	public static void validate(VCity city) {
		// Only the name and notes are stripped; other VCity fields pass through unchanged.
		city.setCityName(StringUtil.removeAllSpecialCharacters(city.getCityName()));
		city.setNotes(StringUtil.removeAllSpecialCharacters(city.getNotes()));
	}

	/**
	 * Perform validation on VRule bean.
	 * @param rule
	 */
	public static void validate(VRule rule) {
		// The rule's description and notes are rewritten in place; no other rule field is touched
		// here.
		rule.setDescription(StringUtil.removeAllSpecialCharacters(rule.getDescription()));
		rule.setNotes(StringUtil.removeAllSpecialCharacters(rule.getNotes()));
	}

	/**
	 * Perform validation on VRuleParam bean.
	 * @param ruleParams
	 */
	public static void validate(VRuleParam ruleParams) {
		// The parameter name is stripped along with the free-text fields, so any lookup by the
		// original name must happen before this call.
		ruleParams.setParamName(StringUtil.removeAllSpecialCharacters(ruleParams.getParamName()));
		ruleParams.setDescription(StringUtil.removeAllSpecialCharacters(ruleParams.getDescription()));
		ruleParams.setNotes(StringUtil.removeAllSpecialCharacters(ruleParams.getNotes()));
	}

	/**
	 * Perform validation on VRuleParamValue bean.
	 * @param ruleParamValue
	 */
	public static void validate(VRuleParamValue ruleParamValue) {
	}

	/**
	 * Perform validation on VPolicy bean.
	 * @param policy
	 */
	public static void validate(VPolicy policy) {
		// Only the notes of a policy are stripped.
		policy.setNotes(StringUtil.removeAllSpecialCharacters(policy.getNotes()));
	}

	/**
	 * Perform validation on VProfile bean.
	 * @param profile
	 */
	public static void validate(VProfile profile) {
		// Description and notes are stripped; the profile name is left as given.
		profile.setDescription(StringUtil.removeAllSpecialCharacters(profile.getDescription()));
		profile.setNotes(StringUtil.removeAllSpecialCharacters(profile.getNotes()));
	}

	/**
	 * Perform validation on VProfileRuleMap bean.
	 * @param profileRuleMap
	 */
	public static void validate(VProfileRuleMap profileRuleMap) {

	}
	/**
	 * Perform validation on VAlertTemplate bean.
	 * @param alertTemplate
	 */
	public static void validate(VAlertTemplate alertTemplate) {
		// Only the notes of an alert template are stripped.
		alertTemplate.setNotes(StringUtil.removeAllSpecialCharacters(alertTemplate.getNotes()));
	}
	/**
	 * Perform validation on VEntityValueElement bean.
	 * @param evElement
	 */
	public static void validate(VEntityValueElement evElement) {
		// Only the notes of an entity value element are stripped.
		evElement.setNotes(StringUtil.removeAllSpecialCharacters(evElement.getNotes()));
	}
}
