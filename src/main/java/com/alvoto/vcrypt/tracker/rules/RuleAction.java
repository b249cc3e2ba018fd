/*
 * Serializable holder for one action string; toString returns the stored value itself, so it
 * prints as the action, or null if none was given.
 */
package com.alvoto.vcrypt.tracker.rules;

import com.alvoto.common.logger.Logger;

import java.io.Serializable;

public class RuleAction implements Serializable{
	
	/** The core object logger. */
	static Logger logger = Logger.getLogger(RuleAction.class);
	
	String actionValue = null;
	
	public RuleAction(String action)
	{
		this.actionValue = action;
	}
	
	public String getActionValue()
	{
		return actionValue;
	}
	
	public void setActionValue(String action)
	{
		actionValue = action;
	}

	@Override
	public String toString()
	{
		return actionValue;
	}

}
