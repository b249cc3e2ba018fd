/*
 * Declares two rule-running operations and shared constants: a boolean property read from
 * tracker.rules.runIndividual.Conditions, defaulting to true, and the string key ruleInstance;
 * both methods may throw any Exception.
 */
package com.alvoto.vcrypt.tracker.rules;

import com.alvoto.common.util.AlvotoPropertyBoolean;
import com.alvoto.vcrypt.tracker.rules.logs.data.ModelLogData;

import java.util.List;

/**
 * This is interface controller
 */

public  interface  IRulesController {
	
	final AlvotoPropertyBoolean runIndividualConditions =new AlvotoPropertyBoolean("tracker.rules.runIndividual.Conditions",true);
	
	final String RULE_INSTANCE="ruleInstance";
	
	public  RuleSetResult executeProcessingRules(RuleSetResult result,List ruleList,ModelLogData modelLogData,RuleSetResult context,String ruleName)throws Exception;

	
	public String runResultRules(String policyId,List ruleList)throws Exception;

}
