/*
 * Collects the outcome of rule evaluation: action names, alerts, alert templates, a score and a
 * weight. Results are merged through add, which appends all three lists and sums scores but leaves
 * weight alone; both combining constructors start empty and call add for each input. hasAction
 * turns an action enum id into its string through the "rule.action.enum" UserDefEnum and checks
 * whether that string is among the collected actions.
 */
package com.alvoto.vcrypt.tracker.rules;

import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.bean.VAlert;
import com.alvoto.vcrypt.bean.VAlertTemplate;

import java.util.ArrayList;
import java.util.List;

public class RuleResult implements Score, Weight
{
	private static Logger logger = Logger.getLogger(RuleResult.class);
	private static UserDefEnum actionEnum = UserDefEnum.getEnum("rule.action.enum");

	/**
	 * One shared instance whose lists are ordinary ArrayLists, so anything added to it is seen by
	 * every user of NULL_RESULT.
	 */
	public static final RuleResult NULL_RESULT = new RuleResult();

	private List<VAlert> alertList;
	private List<VAlertTemplate> alertTemplateList;
	private List<String> actionList;
	private int score;
	private int weight;

	public RuleResult()
	{
		alertList = new ArrayList<VAlert>();
		actionList = new ArrayList<String>();
		alertTemplateList = new ArrayList<VAlertTemplate>();
		score = 0;
		weight = 0;
	}
	
	/**
	 * The constructor copies all the actions, alerts and score in the
	 * passed RuleResult[] into this object.
	 *
	 */
	public RuleResult(RuleResult[] ruleResult) {
		this();
		
		// Null entries are skipped; a null array throws NullPointerException. Scores add up, e.g.
		// entries scoring 10, null and 25 give 35.
		for(int i =0; i < ruleResult.length; i++) {
			if(ruleResult[i] != null)
		    	add(ruleResult[i]);
		}
	}
	
	/**
	 * The constructor copies all the actions, alerts and score in the
	 * passed List<RuleResult> into this object.
	 *
	 */
	public RuleResult(List<RuleResult> ruleResult) {
		this();
		
		// A null element is ignored because add returns early on null; a null list throws
		// NullPointerException.
		for(RuleResult eachRuleResult : ruleResult)					
		    add(eachRuleResult);				
	}

	void addAlert(VAlertTemplate vAlertTemplate, VAlert vAlert) {
		// Each argument is checked on its own, so an alert without a template is still recorded.
		if(vAlertTemplate != null)
			this.alertTemplateList.add(vAlertTemplate);		
		if(vAlert != null)
			this.alertList.add(vAlert);		
	}
	
	void addAction(String action) {		
		// Null and empty action names are dropped, so they never reach actionList.
		if(!StringUtil.isEmpty(action))
			this.actionList.add(action);					
	}
    
    /**
     * Returns the live list, so callers' changes alter this result.
     */
    public List<String> getAllActions(){    	
    	return actionList;
    }
    
    public List<VAlert> getAllAlerts(){    	
    	return alertList;
    }
    
    public List<VAlertTemplate> getAllAlertTemplates(){    	
    	return alertTemplateList;
    }
    
    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }
    
    /**
     * Lists are appended with duplicates kept, so merging two results that both hold an action
     * gives that action twice; weight is not combined.
     */
    public void add(RuleResult result){
    	if (result == null)
    		return;
    	List<String> actions = result.getAllActions();
    	actionList.addAll(actions);
    	
    	List<VAlert> alerts = result.getAllAlerts();
    	alertList.addAll(alerts);
    	
    	alertTemplateList.addAll(result.getAllAlertTemplates());
    	
    	score += result.getScore();
    	
    	if(logger.isDebugEnabled()){
    		for(String action : actions){    			
    			logger.debug("Adding action: " + action);    			
    		}
    		for(VAlert alert : alerts){    			
    			logger.debug("Adding action: " + alert);					
    		}    		
    	} 	
    }

	
    /*
     * Check whether a specific action is set for this result.
     * 
     * @param actionEnumId -- id for the specified action.
     * 
     * @return -- true if the action is in this result's action list. false otherwise.
     */
    public boolean hasAction(Integer actionEnumId)
    {
    	boolean retValue = false;    
    	String actionStrValue=null;
    	// A null id or an empty action list returns false without consulting the enum; otherwise
    	// the enum string must equal one stored action exactly.
    	if (actionEnumId!=null && (!getAllActions().isEmpty())){
    		actionStrValue = actionEnum.getElementStrValue(actionEnumId.intValue());
    		retValue = (actionStrValue!=null) && (getAllActions().contains(actionStrValue));    		    		
    	}
    	if(logger.isDebugEnabled()){
    		logger.debug("Action enum="+actionEnumId+", actionStrValue="+actionStrValue+", retValue="+retValue);
    	}
    	
    	return retValue;
    }
    

	public String toString()
	{
		return ( "RuleResult. alertList=" + alertList + "; actionList=" +
			actionList + "; score=" + score );
	}
}
