/*
 * Holds a flattened, non-persistent view of an alert: its id, level, type, creation time, request,
 * probable cause, source, message, profile rule map id, input list and notes. Each value is
 * reached through a getter and setter that do no checks.
 */
package com.alvoto.vcrypt.bean;

import java.util.Date;

public class VAlertLog {
	
	/**
	 * The fields are package-private, so other classes in this package can read and write them
	 * without going through the accessors.
	 */
	Long   alertId = null;
	/**
	 * Level and type start at -1 rather than 0, so a level or type that was never set reads as -1.
	 */
	int    alertLevel = -1;
	int    alertType  = -1;
	Date   createTime   = null;
	String requestId = null;
	String probableCause = null;
	String alertSource = null;
	String alertMessage = null;
	Long   profileRuleMapId = null;
	String inputList = null;
	String notes = null;
	
	public VAlertLog(){}
	
	public Long getAlertId() { return alertId; }
	public void setAlertId(Long argAlertId) { this.alertId = argAlertId; }
	
	public int getAlertLevel() { return alertLevel; }
	public void setAlertLevel(int argAlertLevel) { this.alertLevel = argAlertLevel; }
	
	public int getAlertType() { return alertType; }
	public void setAlertType(int argAlertType) { this.alertType = argAlertType; }
	
	public Date getCreateTime() { return createTime; }
	public void setCreateTime(Date argCreateTime) { this.createTime = argCreateTime; }

	public String getRequestId() { return requestId; }
	public void setRequestId(String argRequestId) { this.requestId = argRequestId; }
	
	public String getProbableCause() { return probableCause; }
	public void setProbableCause(String argProbableCause) { this.probableCause = argProbableCause; }
	
	public String getAlertSource() { return alertSource; }
	public void setAlertSource(String argAlertSource) { this.alertSource = argAlertSource; }
	
	public Long getProfileRuleMapId() { return profileRuleMapId; }
	public void setProfileRuleMapId(Long argProfileRuleMapId) { this.profileRuleMapId = argProfileRuleMapId; }
	
	
	public String getInputList() { return inputList; }
	public void setInputList(String argInputList) { this.inputList = argInputList; }
	
	public String getAlertMessage() { return alertMessage; }
	public void setAlertMessage(String argAlertMessage) { this.alertMessage = argAlertMessage; }
	
	public String getNotes() { return notes; }
	public void setNotes(String argNotes) { this.notes = argNotes; }


}
