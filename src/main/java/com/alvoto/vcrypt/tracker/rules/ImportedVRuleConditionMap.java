/*
 * Holds one rule-to-condition mapping: global ids, a precondition flag, display and execution
 * order, and a list of custom parameters. String setters turn text into the typed fields,
 * defaulting both orders to 1 and the flag to false.
 */
package com.alvoto.vcrypt.tracker.rules;

import com.alvoto.common.util.StringUtil;

import java.util.List;

public class ImportedVRuleConditionMap {
	private String	conditionMapGlobalId;
	private String 	conditionGlobalId;
	private boolean isPrecondition;
	private int		displayOrder;
	private int 	executionOrder;
	private List	customParamList;
	
	public List getCustomParamList() {
		return customParamList;
	}
	public void setCustomParamList(List customParamList) {
		this.customParamList = customParamList;
	}
	public String getConditionGlobalId() {
		return conditionGlobalId;
	}
	public void setConditionGlobalId(String conditionId) {
		this.conditionGlobalId = conditionId;
	}
	public String getConditionMapGlobalId() {
		return conditionMapGlobalId;
	}
	public void setConditionMapGlobalId(String conditionMapId) {
		this.conditionMapGlobalId = conditionMapId;
	}
	public int getDisplayOrder() {
		return displayOrder;
	}
	public void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}
	/**
	 * "4" gives 4; text that StringUtil.isAllNumeric rejects gives 1.
	 */
	public void setDisplayOrder(String displayOrder) {
		int dispOdr = 1;
		
		if(StringUtil.isAllNumeric(displayOrder))
		{		
			dispOdr = Integer.parseInt(displayOrder);
		}
		this.setDisplayOrder(dispOdr);
	}
	public int getExecutionOrder() {
		return executionOrder;
	}
	public void setExecutionOrder(int executionOrder) {
		this.executionOrder = executionOrder;
	}
	/**
	 * Leaves out customParamList and puts no separator between fields.
	 */
	public String toString(){
		return "conditionMapGlobalId = {"+conditionMapGlobalId+"}"+
			   "conditionGlobalId = {"+conditionGlobalId+"}"+
			   "isPrecondition = {"+isPrecondition+"}"+
			   "displayOrder = {"+displayOrder+"}"+
			   "executionOrder = {"+executionOrder+"}";
	}
	/**
	 * Same rule as setDisplayOrder(String): non-numeric text gives 1.
	 */
	public void setExecutionOrder(String executionOrder) {
		int execOdr = 1;
		
		if(StringUtil.isAllNumeric(executionOrder))
		{	
			execOdr = Integer.parseInt(executionOrder);
		}
		this.setExecutionOrder(execOdr);
	}
	public boolean getIsPrecondition() {
		return isPrecondition;
	}
	public void setIsPrecondition(boolean isPrecondition) {
		this.isPrecondition = isPrecondition;
	}
	/**
	 * Only the exact lowercase "true" sets the flag; "TRUE", "yes" or null all give false.
	 */
	public void setIsPrecondition(String isPrecondition) {
		
		boolean isPC = false;
		if("true".equals(isPrecondition))
			isPC = true;
		
		this.setIsPrecondition(isPC);
	}
	
	
}
