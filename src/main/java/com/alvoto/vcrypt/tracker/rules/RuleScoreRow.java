package com.alvoto.vcrypt.tracker.rules;

import com.alvoto.vcrypt.bean.VRuleSetRow;

import java.util.Collections;
import java.util.List;

/**
 * Encapsulates a rule's score row which includes: - the actions and alerts
 * associated with the rule - mapping to a model if indicated in the rule - and
 * a score
 */
public class RuleScoreRow
{
	/** The rule's score row */
	private VRuleSetRow ruleSetRow;

	/** The column values associated with the specific score row. */
	private List ruleSetColumnList;

	/**
	 * The actions associated with the rule.
	 */
	private List actionList;

	/**
	 * The alerts associated with the rule.
	 */
	private List alertList;

	/** The id of the action list. */
	private Long actionListId;
	
	/** The id of the alert list. */
	private Long alertListId;
	
	/**
	 * Constructor with no action or alert lists.
	 */
	public RuleScoreRow()
	{
		this( null, null, null, null );
	}
	
	public RuleScoreRow( Long actionListId, List actionList, Long alertListId,	List alertList)
	{
		this.actionListId = actionListId;
		this.alertListId = alertListId;
		this.actionList = actionList != null ? Collections.unmodifiableList( actionList ) : null;
		this.alertList = alertList != null ? Collections.unmodifiableList( alertList ) : null;
	}
	public VRuleSetRow getRuleSetRow()
	{
		return ruleSetRow;
	}

	public void setRuleSetRow( VRuleSetRow ruleSetRow )
	{
		this.ruleSetRow = ruleSetRow;
	}

	/**
	 * Returns the column values for the rule score.
	 */
	public List getRuleSetColumnList()
	{
		return ruleSetColumnList;
	}

	/**
	 * Sets the column values for the rule score.
	 */
	public void setRuleSetColumnList( List ruleSetColumnList )
	{
		this.ruleSetColumnList = ruleSetColumnList;
	}

	/**
	 * @return Returns the modelToRun.
	 */
	public Long getModelToRun()
	{
		// The score and model getters throw NullPointerException until setRuleSetRow has been
		// called.
		return ruleSetRow.getExecuteProfileId();
	}

	/**
	 * @return Returns the score.
	 */
	public int getScore()
	{
		return ruleSetRow.getScore();
	}

	/**
	 * @return Returns true if another model should be executed.
	 */
	public boolean runAnotherModel()
	{
		// result type 2: call another profile
		return ruleSetRow.getResultType() == 2;
	}

	/**
	 * returns the list of alerts corresponding with the rule.
	 * 
	 * @return List
	 */
	public List getAlertList()
	{
		return alertList;
	}

	/**
	 * returns the list of actions corresponding with the rule.
	 * 
	 * @return List
	 */
	public List getActionList()
	{
		return actionList;
	}

	public Long getActionListId()
	{
		return actionListId;
	}
	
	public Long getAlertListId()
	{
		return alertListId;
	}
}
