/*
 * Wraps a persisted VDynamicActionInstance record as a runtime action. It pairs the record with
 * its action definition and its parameter values, and passes most getters and setters straight
 * through to the record. Loading a record through the constructor or setActionInstance turns a
 * positive final-action trigger into the ordinary trigger and sets triggerOnlyIfFinalAction.
 * Parameter values are kept both as the list given to setActionParamValues and in a map keyed by
 * parameter name, which getParamNameValueMapAsString flattens into one delimited string. Instances
 * sort by execution priority and are identified by instance id, falling back to their trigger
 * fields when no id is set.
 */
package com.alvoto.vcrypt.tracker.dynamicactions.data;

import com.alvoto.common.util.DateUtil;
import com.alvoto.vcrypt.bean.VDynamicActionInstance;
import com.alvoto.vcrypt.tracker.dynamicactions.DynamicActionsConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Comparable is raw, so compareTo casts its argument and throws ClassCastException for anything
 * that is not a RuntimeActionInstance.
 */
public class RuntimeActionInstance implements Comparable
{
	/**
	 * Backing record for nearly every getter and setter below; the no-argument constructor creates
	 * an empty one, while the other constructor leaves it null when given null.
	 */
	VDynamicActionInstance 			actionInstance;
	/**
	 * True when the loaded record carried a positive final-action trigger; it can also be set
	 * directly through setTriggerOnlyIfFinalAction.
	 */
	protected boolean 				triggerOnlyIfFinalAction = false;
	DynamicActionBean 				actionDef;
	/**
	 * Ordered parameter values; paramNameValueMap indexes the same objects by parameter name.
	 */
	private ArrayList 				actionParamValues 	= new ArrayList();
	private HashMap  				paramNameValueMap 	= new HashMap();

	public RuntimeActionInstance() {
		actionInstance					= new VDynamicActionInstance();
	}

	public RuntimeActionInstance(VDynamicActionInstance actionInstance) 
	{
		// A null record returns early, leaving actionInstance null and the flag false.
		if(actionInstance == null )
			return;
		this.actionInstance				= actionInstance;
		Integer finalActionTrigger 		= this.actionInstance.getFinalActionToTrigger();
		// For example, a final trigger of 7 becomes the record's actionToTrigger and sets the
		// flag, so getActionTrigger then returns 7; null, or a value of 0 or less, keeps the
		// record's own trigger. The record passed in is changed in place, not copied.
		if(finalActionTrigger!=null && finalActionTrigger.intValue()>0) {
			triggerOnlyIfFinalAction = true;
			this.actionInstance.setActionToTrigger(finalActionTrigger);
		}
	}

	public VDynamicActionInstance getActionInstance() {
		return actionInstance;
	}

	public void setActionInstance(VDynamicActionInstance actionInstance) 
	{
		// A null argument keeps the current record and flag unchanged.
		if(actionInstance == null )
			return;
		this.actionInstance				= actionInstance;
		Integer finalActionTrigger 		= this.actionInstance.getFinalActionToTrigger();
		if(finalActionTrigger!= null && finalActionTrigger.intValue() >0) {
			triggerOnlyIfFinalAction = true;
			this.actionInstance.setActionToTrigger(finalActionTrigger);
		} else {
			triggerOnlyIfFinalAction = false;
		}
	}

	public void setActionDefinition(final DynamicActionBean actionDef) {
		this.actionDef = actionDef;
	}

	public DynamicActionBean getActionDefinition() {
		return this.actionDef;
	}

	public ArrayList getActionParamValues() {
		return actionParamValues;
	}

	public void setActionParamValues(final ArrayList actionParamValues) 
	{
		// The list is stored by reference, so later changes to it show through
		// getActionParamValues but do not reach the name map.
		this.actionParamValues = actionParamValues; 
		if(actionParamValues!=null) {
			// Every element must be a RuntimeActionParamValue whose param info is set, or the cast
			// or getParamName fails. The map is not cleared first, so names from an earlier list
			// stay unless replaced, and a later duplicate name overwrites an earlier one.
			for(int i=0;i<actionParamValues.size();i++) {
				RuntimeActionParamValue paramValue = (RuntimeActionParamValue)actionParamValues.get(i);
				this.paramNameValueMap.put(paramValue.getParamInfo().getParamName(), paramValue);
			}
		}
	} 

	public HashMap getParamNameValueMap() {
		return this.paramNameValueMap;
	}

	public String getParamNameValueMapAsString() {
		if(paramNameValueMap == null || paramNameValueMap.size() == 0 )
			return "";

		// Builds name#^#value pairs joined by the same delimiter; for example, a string param
		// a="x" and an int param b=5 give a#^#x#^#b#^#5. Pair order follows HashMap iteration and
		// is not fixed.
		StringBuffer 	str	= new StringBuffer();
		String 			delim = "#^#";
		Iterator 		iter 	= this.paramNameValueMap.keySet().iterator();
		for (int i = 0; iter.hasNext(); i++) 
		{
			if(i!=0)
				str.append(delim);
			Object name = iter.next();
			str.append(name.toString()).append(delim);
			RuntimeActionParamValue value = (RuntimeActionParamValue)paramNameValueMap.get(name);
			// A null value, or a value type that matches none of the five constants, leaves
			// nothing after the name's delimiter.
			if(value == null)
				str.append("");
			else if(value.getValueType() == DynamicActionsConstants.VALUE_TYPE_STRING) {
				str.append(value.getStringValue());
			} else if(value.getValueType() == DynamicActionsConstants.VALUE_TYPE_BOOLEAN) {
				str.append(value.getBooleanValue());
			} else if(value.getValueType() == DynamicActionsConstants.VALUE_TYPE_INT) {
				str.append(value.getIntValue());
			} else if(value.getValueType() == DynamicActionsConstants.VALUE_TYPE_LONG) {
				str.append(value.getLongValue());
			} else if(value.getValueType() == DynamicActionsConstants.VALUE_TYPE_DATE) {
				str.append(DateUtil.getDateString(value.getDateValue()));
			}
		}
		return str.toString();
	}

	public int getRuntimeType()
	{
		return actionInstance.getRuntimeType();
	}

	public Long getActionId()
	{
		return actionInstance.getActionId();
	}

	public Long getInstanceId() 
	{
		return actionInstance.getInstanceId();
	}

	public String getGlobalId()
	{
		return actionInstance.getGlobalId();
	}
	
	public String getNotes()
	{
		return actionInstance.getNotes();
	}

	public int getExecutionType()
	{
		return actionInstance.getExecType();
	}

	public int getExecutionPriority()
	{
		return actionInstance.getExecPriority();
	}

	public Integer getActionTrigger()
	{
		return actionInstance.getActionToTrigger();
	}

	public boolean isTriggerOnlyIfFinalAction() 
	{
		return triggerOnlyIfFinalAction;
	}

	public int getScoreTriggerMin()
	{
		return actionInstance.getMinScoreToTrigger();
	}
	
	
	public int getScoreTriggerMax()
	{
		return actionInstance.getMaxScoreToTrigger();
	}
	
	
	public int getStatus()
	{
		return actionInstance.getStatus();
	}

	public int getLogLevel() 
	{
		return actionInstance.getLogLevel();
	}

	public String getDescription()
	{
		return actionInstance.getDescription();
	}
	
	public String getDescriptionRBKey() 
	{
		return actionInstance.getDescriptionRBKey();
	}

	public String getInstanceName() {
		return actionInstance.getMapName();
	}

	public String getInstanceNameRBKey() {
		return actionInstance.getMapNameRBKey();
	}
	
	public int getTimeToLiveInMilliSeconds() {
		return actionInstance.getTimeToLiveInMilliSeconds();
	}

	public void setDescription(final String description) 
	{
		actionInstance.setDescription(description);
	}
	
	public void setDescriptionRBKey(final String descriptionRBKey) 
	{
		actionInstance.setDescriptionRBKey(descriptionRBKey);
	}

	public void setInstanceName(String mapName) {
		actionInstance.setMapName(mapName);
	}

	public void setInstanceNameRBKey(String mapNameRBKey) {
		actionInstance.setMapNameRBKey(mapNameRBKey);
	}
	
	public void setTimeToLiveInMilliSeconds(int timeToLiveInMilliSeconds) {
		actionInstance.setTimeToLiveInMilliSeconds(timeToLiveInMilliSeconds);
	}

	public void setRuntimeType(int runtimeType)
	{
		actionInstance.setRuntimeType(runtimeType);
	}
	
	public void setActionId(final Long actionId)
	{
		actionInstance.setActionId(actionId);
	}

	public void setGlobalId(final String globalId) 
	{
		actionInstance.setGlobalId(globalId);
	}

	public void setNotes(String notes)
	{
		actionInstance.setNotes(notes);
	}

	public void setExecutionType(int executionType)
	{
		actionInstance.setExecType(executionType);
	}

	public void setExecutionPriority(int executionPriority)
	{
		actionInstance.setExecPriority(executionPriority);
	}

	public void setActionTrigger(final Integer actionTrigger)
	{
		actionInstance.setActionToTrigger(actionTrigger);
	}

	/**
	 * Sets only the flag; it does not copy any final trigger into the record's actionToTrigger.
	 */
	public void setTriggerOnlyIfFinalAction(final boolean triggerOnlyIfFinalAction)
	{
		this.triggerOnlyIfFinalAction = triggerOnlyIfFinalAction;
	}

	public void setScoreTriggerMin(int scoreTriggerMin)
	{
		actionInstance.setMinScoreToTrigger(scoreTriggerMin);
	}
	
	
	public void setScoreTriggerMax(int scoreTriggerMax)
	{
		actionInstance.setMaxScoreToTrigger(scoreTriggerMax);
	}
	
	public void setStatus(int status)
	{
		actionInstance.setStatus(status);
	}

	public void setLogLevel(int logLevel) {
		actionInstance.setLogLevel(logLevel);
	}
	
	/** Orders instances by execution priority. **/
	public int compareTo(Object arg0) {
		// Sorting with this puts lower priorities first; equal priorities return 0 even when
		// equals would be false.
		final RuntimeActionInstance other  = (RuntimeActionInstance) arg0;
		if( getExecutionPriority() == other.getExecutionPriority())
			return 0;
		else if( getExecutionPriority() > other.getExecutionPriority())
			return 1;
		else 
			return -1;
	}
	
	/** Hashes the same fields that equals compares. **/
	public int hashCode()
	{
		if ( actionInstance == null )
			return 0;
		// An instance id alone decides the hash, matching equals, which compares only ids once
		// this record has one.
		if ( actionInstance.getInstanceId() != null )
			return actionInstance.getInstanceId().hashCode();
		// Without an id, the five trigger fields are combined with the usual 17/31 scheme; for
		// example, all three ids null with min 10 and max 20 gives 486695897.
		int result = 17;
		result = 31 * result + (actionInstance.getActionId() == null ? 0 : actionInstance.getActionId().hashCode());
		result = 31 * result + (actionInstance.getActionToTrigger() == null ? 0 : actionInstance.getActionToTrigger().hashCode());
		result = 31 * result + (actionInstance.getFinalActionToTrigger() == null ? 0 : actionInstance.getFinalActionToTrigger().hashCode());
		result = 31 * result + actionInstance.getMinScoreToTrigger();
		result = 31 * result + actionInstance.getMaxScoreToTrigger();
		return result;
	}

	public boolean equals(final Object obj) 
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final RuntimeActionInstance other = (RuntimeActionInstance) obj;
		if ( actionInstance == null ) {
			if ( other.actionInstance != null) {
				return false;
			}
		}
		else
		{
			// A set instance id settles equality by id alone, and an id on only one side makes the
			// two unequal.
			if ( actionInstance.getInstanceId() != null )
			{
				if(!actionInstance.getInstanceId().equals(other.actionInstance.getInstanceId()))
					return false;
				else
					return true;
			}
			else if ( other.actionInstance.getInstanceId() != null )
			{
				return false;
			}
			// Records without ids are equal when action id, trigger, final trigger and both score
			// bounds all match.
			if ( actionInstance.getActionId() == null ) {
				if ( other.getActionId() != null ) {
					return false;
				}
			}
			else if(!actionInstance.getActionId().equals(other.getActionId()))
				return false;

			if ( actionInstance.getActionToTrigger() == null ) {
				if ( other.actionInstance.getActionToTrigger() != null ) {
					return false;
				}
			}
			else if(!actionInstance.getActionToTrigger().equals(other.actionInstance.getActionToTrigger()))
				return false;

			if ( actionInstance.getFinalActionToTrigger() == null ) {
				if ( other.actionInstance.getFinalActionToTrigger() != null ) {
					return false;
				}
			}
			else if(!actionInstance.getFinalActionToTrigger().equals(other.actionInstance.getFinalActionToTrigger()))
				return false;

			if ( actionInstance.getMinScoreToTrigger() !=  other.actionInstance.getMinScoreToTrigger())
				return false;
			if ( actionInstance.getMaxScoreToTrigger() !=  other.actionInstance.getMaxScoreToTrigger())
				return false;

			return true;
		}
		return true;
	}
}
