/*
 * Groups a rule parameter definition with its value, custom parameter data, condition map, a
 * display string and a list of selectable entries, as a plain get/set holder with no logic of its
 * own. Each field can be set independently, and nothing checks that the value or condition map
 * belongs to the parameter.
 */
package com.alvoto.vcrypt.tracker.rules;

import com.alvoto.vcrypt.bean.VRuleConditionMap;
import com.alvoto.vcrypt.bean.VRuleParam;
import com.alvoto.vcrypt.bean.VRuleParamCustom;
import com.alvoto.vcrypt.bean.VRuleParamValue;

import java.util.ArrayList;
import java.util.List;

public class RuleParamValueCombo
{

	VRuleParam ruleParam = null;
	VRuleParamValue ruleParamValue = null;
	VRuleParamCustom ruleParamCustom = null;
	VRuleConditionMap ruleConditionMap = null;


	String displayValue = null;
	/**
	 * Starts as an empty ArrayList, so getSelectList returns a non-null list unless setSelectList
	 * is given null.
	 */
	List selectList = new ArrayList();

	public RuleParamValueCombo()
	{

	}

	public VRuleParam getRuleParam()
	{
		return ( ruleParam );
	}

	public void setRuleParam( VRuleParam argRuleParam )
	{
		ruleParam = argRuleParam;
	}

	public VRuleParamValue getRuleParamValue()
	{
		return ( ruleParamValue );
	}

	public void setRuleParamValue( VRuleParamValue argRuleParamValue )
	{
		ruleParamValue = argRuleParamValue;
	}

	public String getDisplayValue()
	{
		return ( displayValue );
	}

	public void setDisplayValue( String argDisplayValue )
	{
		displayValue = argDisplayValue;
	}

	public List getSelectList()
	{
		return ( selectList );
	}

	public void setSelectList( List argSelectList )
	{
		selectList = argSelectList;
	}

	public VRuleConditionMap getRuleConditionMap() {
		return ruleConditionMap;
	}

	public void setRuleConditionMap(VRuleConditionMap ruleConditionMap) {
		this.ruleConditionMap = ruleConditionMap;
	}

	public VRuleParamCustom getRuleParamCustom() {
		return ruleParamCustom;
	}

	public void setRuleParamCustom(VRuleParamCustom ruleParamCustom) {
		this.ruleParamCustom = ruleParamCustom;
	}

	/**
	 * Only the parameter, its value and the display value are printed; the custom data, condition
	 * map and select list are omitted.
	 */
	public String toString()
	{
		String str = "";

		str += ( "ruleParam={" + ruleParam + "} " );
		str += ( "ruleParamValue={" + ruleParamValue + "} " );
		str += ( "displayValue={" + displayValue + "} " );

		return ( str );
	}
}
