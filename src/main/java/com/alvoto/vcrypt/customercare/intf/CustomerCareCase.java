/*
 * Declares the operations on a single customer-care case: accessors for the user and application
 * it concerns, agent actions, and status readers. Most actions take an action id, comments and a
 * reason id and report their outcome as a boolean while declaring Exception. Separate getters
 * expose the last online session, the last case action for this case and globally, temporary-allow
 * expiry, and image, phrase, personalization and question statuses.
 */
package com.alvoto.vcrypt.customercare.intf;

import com.alvoto.common.exception.AlvotoException;
import com.alvoto.vcrypt.bean.VCSRCase;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

public interface CustomerCareCase {

	public String getUserLoginId();

	public Long getVTLocalUserId();
	
	public String getExtUserId();

	public String getUserName();

	public String getApplicationId();

	public VCSRCase getCase();

	public boolean addNote(int actionId, String comments, int reasonId) throws Exception;

	public boolean changeSeverity(int actionId, String comments, int reasonId) throws Exception;
	
	public boolean changeStatus(int actionId, String comments, int reasonId) throws Exception;	
	
	/**
	 * The overload adds a sub-action id alongside the action id for status changes that need one.
	 */
	public boolean changeStatus(int actionId, int subAction, String comments, int reasonId) throws Exception;	
	
	public boolean resetImage(int actionId, String comments, int reasonId) throws Exception;
	
	public boolean resetPhrase(int actionId, String comments, int reasonId) throws Exception;
	
	public boolean resetImageAndPhrase(int actionId, String comments, int reasonId) throws Exception;
	
	public boolean resetAll(int actionId, String comments, int reasonId) throws Exception;
	
	public boolean resetCurrentQuestion(int actionId, String comments, int reasonId) throws Exception;
	
	public boolean resetQuestionPickSet(int actionId, String comments, int reasonId) throws Exception;
	
	public boolean resetChallengeQuestionCounter(int actionId, String comments, int reasonId) throws Exception;
	
	public boolean resetChallengeQuestions(int actionId, String comments, int reasonId) throws Exception;
	
	/**
	 * Unlike the other actions, this takes no action or reason id, returns nothing, and signals
	 * failure only through AlvotoException.
	 */
	public void unregisterDevice(Long locationId, String comment) throws AlvotoException;
	
	/**
	 * This form sets the temporary-allow window by explicit start and end dates, for one device
	 * id.
	 */
	public boolean tempAllow(int actionId,Date startDate, Date endDate, Long deviceId, 
            boolean actionAlert, String comments, int reason) throws Exception;
	
	/**
	 * This form gives the window's length as a number of days instead of dates.
	 */
	public boolean tempAllow(int actionId,int days, Long deviceId, 
            boolean actionAlert, String comments, int reason) throws Exception;

	public boolean clearTempAllow(int actionId, boolean actionAlert, String comments,
            int reason) throws Exception;
	
	public boolean extendExpiration(int actionId, String comments, int reason) throws Exception;
	
	/**
	 * The first argument is an agent level id, not an action id.
	 */
	public boolean caseEscalation(int agentLevelId, String comments, int reasonId) throws Exception;	
	
	/**
	 * Takes no reason id, unlike the other boolean actions.
	 */
	public boolean genericAction(int actionId, String comments) throws Exception;	
	
	public boolean getLastOnlineSessionDetails();

	public boolean getLastCaseActionDetails(HttpServletRequest request);
	
	public boolean getLastGlobalCaseActionDetails(HttpServletRequest request);
	
	public boolean getTempAllowDetails();
	
	/**
	 * Registration is returned as a String rather than a boolean.
	 */
	public String getIsUserRegistered();
	
	public int getImageStatus();

	public int getPhraseStatus();

	public int getPersonalizationStatus();

	public int getQuestionStatus();

	public String getLastOnlineAction();

	public Date getLastSessionDate();

	public int getLastCaseAction();

	public String getLastCaseSubAction();
		
	public Date getLastCaseActionDate();
	
	public int getLastGlobalCaseAction();

	public String getLastGlobalCaseSubAction();
		
	public Date getLastGlobalCaseActionDate();

	public Date getTempAllowExpireDate();
	
	public boolean isTempAllowActive();
}
