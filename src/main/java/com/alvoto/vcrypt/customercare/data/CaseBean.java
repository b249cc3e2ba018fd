package com.alvoto.vcrypt.customercare.data;

import com.alvoto.common.exception.AlvotoException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.bean.VActionLogSession;
import com.alvoto.vcrypt.bean.VAlert;
import com.alvoto.vcrypt.bean.VCSRCase;
import com.alvoto.vcrypt.bean.VCryptUser;
import com.alvoto.vcrypt.bean.VTUser;
import com.alvoto.vcrypt.customercare.impl.CaseManagerImpl;
import com.alvoto.vcrypt.customercare.intf.CaseManager;
import com.alvoto.vcrypt.customercare.util.CaseConstants;

import java.util.Date;

/**
 * Case view object: wraps a VCSRCase and adds user, session and status data kept only on this
 * bean. Linked cases and sessions load from the server on first read.
 */
public class CaseBean {
	
	static Logger logger = Logger.getLogger(CaseBean.class);
	
	// additional data for case creation
	private String loginId = null;
	private String extGroupId = null;
	
	// basic case data
	private VCSRCase caseData = null;
	
	// session information for case
	private VActionLogSession session = null;
	
	// user information for case
	private VTUser vtUser = null;
	private VCryptUser vCryptUser = null;
	private String userName = null;
	private String applicationId = null;
	
	private CaseBean[] linkedCases = null;
	private boolean linkedCasesLoaded = false;
	
	private SessionBean[] linkedSessions = null;
	private boolean linkedSessionsLoaded = false;
	
	private String lastOnlineAction = null;
	private java.util.Date lastSessionDate = null;
	 
	private int questionStatus = CaseConstants.USER_QUESTION_STATUS_NOT_SET;
	private int imageStatus = CaseConstants.USER_IMAGE_STATUS_NOT_SET;
	private int phraseStatus = CaseConstants.USER_PHRASE_STATUS_NOT_SET;
	/**
	 * Holds the localized "no" text, not a boolean; it is read at construction time.
	 */
	private String isUserRegistered = AlvotoConfig.getLocalized("oaam.generic.no");
	
	/**
	 * -1 means no case action has been recorded yet.
	 */
	private int lastCaseAction = -1;
	private String lastCaseSubAction = null;
	private java.util.Date lastCaseActionDate = null;
	
	/**
	 * -1 means no global case action has been recorded yet.
	 */
	private int lastGlobalCaseAction = -1;
	private String lastGlobalCaseSubAction = null;
	private java.util.Date lastGlobalCaseActionDate = null;
	
	private java.util.Date tempAllowExpireDate = null;
	private boolean isTempAllowActive = false;
	
	private Long localUserId = null;
	private String applicationName = null;
	

	/**
	 * Builds a new case in status "new" with no owner group and no application name.
	 */
	public CaseBean(String extUserId, String loginId, String extGroupId, int caseType, int severityLevel, String description) {
		this(extUserId, loginId, extGroupId, caseType, severityLevel, description, null, null);
	}
	
	/**
	 * Constructor for constructing case bean locally without remote case creation
	 */
	public CaseBean(String extUserId, String loginId, String extGroupId, int caseType, int severityLevel, String description, Long ownerGroupListId, String appName) {
		caseData = new VCSRCase();
		this.loginId = loginId;
		this.extGroupId = extGroupId;
		
		// New cases always start in the "new" status, whatever the case type.
		int caseStatus = CaseConstants.statusEnum.getElementValue("new");
		caseData.setCaseStatus(caseStatus);
		caseData.setExtUserId(extUserId);
		caseData.setCaseType(caseType);
		caseData.setSeverityLevel(severityLevel);
		caseData.setNotes(description);
		// A null owner group leaves the VCSRCase default in place.
		if(ownerGroupListId!=null)
			caseData.setOwnerGroupId(ownerGroupListId);
		// An empty or null app name leaves applicationName null.
		if(!StringUtil.isEmpty(appName))
		this.applicationName=appName;
	}
	
	/**
	 * Uses the given case as-is; a null case makes every delegating getter throw.
	 */
	public CaseBean(VCSRCase caseData) {
		this.caseData = caseData;
	}
	
	public CaseBean() {
		this.caseData = new VCSRCase();
	}
	
	/**
	 * Holds only the id, so other case fields stay at VCSRCase defaults until filled in.
	 */
	public CaseBean(Long caseId) {
		caseData = new VCSRCase();
		caseData.setCaseId(caseId);
	}

	/**
	 * @return Returns the caseData.
	 */
	public VCSRCase getCaseData() {
		return this.caseData;
	}
	
	/**
	 * @param caseData The caseData to set.
	 */
	public void setCaseData(VCSRCase caseData) {
		this.caseData = caseData;
	}
	
	/**
	 * @return Returns the linkedCases.
	 */
	public CaseBean[] getLinkedCases() {
		// Loads once. The flag is set only by setLinkedCases, so if the load fails or never calls
		// back, each read retries the server and may return null.
		if(!linkedCasesLoaded) loadLinkedCases();
		return this.linkedCases;
	}
	
	/**
	 * @param linkedCases The linkedCases to set.
	 */
	public void setLinkedCases(CaseBean[] linkedCases) {
		this.linkedCases = linkedCases;
		linkedCasesLoaded = true;
	}
	
	/**
	 * @return Returns the linkedSessions.
	 */
	public SessionBean[] getLinkedSessions() {
		// Same rule as linked cases: the flag is set only through setLinkedSessions.
		if(!linkedSessionsLoaded) loadLinkedSessions();
		return this.linkedSessions;
	}
	
	/**
	 * @param linkedSessions The linkedSessions to set.
	 */
	public void setLinkedSessions(SessionBean[] linkedSessions) {
		this.linkedSessions = linkedSessions;
		linkedSessionsLoaded = true;
	}
	
	/**
	 * Returns the name of the application the case is related to
	 */
	public String getApplicationName() {
		return this.applicationName;
	}
	
	// call server to load linked sessions
	private void loadLinkedSessions() {
		try {
			CaseManager caseManager = CaseManagerImpl.getInstance();
			caseManager.getLinkedSessions(this);
		} catch (AlvotoException be) {
			logger.error("Error linking case to session: "+be);
		}
	}
	
	// call server to load linked cases
	private void loadLinkedCases() {
		try {
			CaseManager caseManager = CaseManagerImpl.getInstance();
			caseManager.getLinkedCases(this);
		} catch (AlvotoException be) {
			logger.error("Error loading linked cases: "+be);
		}
	}
	
	/**
	 * @param actionLogSession The actionLogSession to set.
	 */
	public void setActionLogSession(VActionLogSession actionLogSession) {
		this.session = actionLogSession;
	}
	
	/**
	 * Returns the actionLogSession.
	 */
	public VActionLogSession getActionLogSession() {
		return this.session;
	}

	/**
	 * Returns the vtUser.
	 */
	public VTUser getVTUser() {
		return this.vtUser;
	}
	
	/**
	 * @param vtUser The vtUser to set.
	 */
	public void setVTUser(VTUser vtUser) {
		this.vtUser = vtUser;
	}
	
	/**
	 * Returns the vCryptUser.
	 */
	public VCryptUser getVCryptUser() {
		return this.vCryptUser;
	}
	
	/**
	 * @param cryptUser The vCryptUser to set.
	 */
	public void setVCryptUser(VCryptUser cryptUser) {
		this.vCryptUser = cryptUser;
	}
	
	/**
	 * @param applicationId The applicationId to set.
	 */
	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}
	
	/**
	 * Returns the applicationId.
	 */
	public String getApplicationId() {
		return this.applicationId;
	}
	
	public String getCustomerName() {
		// FIXME from new object - case data?
		return null;
	}
	
	public int getAuthenticationType() {
		// FIXME from new object - case data??
		return 0;
	}

	public int getLastCaseAction() {
		return lastCaseAction;
	}

	public String getLastCaseSubAction() {
		return lastCaseSubAction;
	}

	public java.util.Date getLastCaseActionDate() {
		return lastCaseActionDate;
	}

	public int getLastGlobalCaseAction() {
		return lastGlobalCaseAction;
	}

	public String getLastGlobalCaseSubAction() {
		return lastGlobalCaseSubAction;
	}

	public java.util.Date getLastGlobalCaseActionDate() {
		return lastGlobalCaseActionDate;
	}
	
	public String getLastOnlineAction() {
		return lastOnlineAction;
	}

	/**
	 * Returns the last session date; the getter and field names differ.
	 */
	public java.util.Date getLastOnlineActionDate() {
		return lastSessionDate;
	}
	
	public boolean isTempAllowActive() {
		return isTempAllowActive;
	}

	public java.util.Date getTempAllowExpireDate() {
		return tempAllowExpireDate;
	}
	
	public String getIsUserRegistered() {
		return isUserRegistered;
	}
	
	/**
	 * Returns NOT_SET unless both image and phrase are set. For example, image set but phrase
	 * NOT_SET gives NOT_SET, and both set gives imageStatus. The phrase value itself is never
	 * returned.
	 */
	public int getPersonalizationStatus() {
		// Not Set if either Image or Phrase is not set, otherwise the image status
		int retVal = CaseConstants.USER_IMAGE_STATUS_NOT_SET;		
		if (imageStatus == CaseConstants.USER_IMAGE_STATUS_NOT_SET || phraseStatus == CaseConstants.USER_PHRASE_STATUS_NOT_SET) {
			retVal = CaseConstants.USER_IMAGE_STATUS_NOT_SET;
		} else {		
			retVal = imageStatus;
		}		
		return retVal;
	}
	
	public int getQuestionStatus() {
		return questionStatus;
	}
	
	public int getImageStatus() {
		return imageStatus;
	}
	
	public int getPhraseStatus() {
		return phraseStatus;
	}
	
	public String getIsEmailActive() {
		return null;
	}
	
	public String getIsSMSActive() {
		return null;
	}	
	
	public void setLastCaseAction(int lastCaseAction) {
		this.lastCaseAction = lastCaseAction;
	}

	public void setLastCaseSubAction(String lastCaseSubAction) {
		this.lastCaseSubAction = lastCaseSubAction;
	}

	public void setLastCaseActionDate(java.util.Date lastCaseActionDate) {
		this.lastCaseActionDate = lastCaseActionDate;
	}

	public void setLastGlobalCaseAction(int lastGlobalCaseAction) {
		this.lastGlobalCaseAction = lastGlobalCaseAction;
	}

	public void setLastGlobalCaseSubAction(String lastGlobalCaseSubAction) {
		this.lastGlobalCaseSubAction = lastGlobalCaseSubAction;
	}

	public void setLastGlobalCaseActionDate(java.util.Date lastGlobalCaseActionDate) {
		this.lastGlobalCaseActionDate = lastGlobalCaseActionDate;
	}
	
	public void setLastOnlineAction(String lastOnlineAction) {
		this.lastOnlineAction = lastOnlineAction;
	}

	public void setLastOnlineActionDate(java.util.Date lastSessionDate) {
		this.lastSessionDate = lastSessionDate;
	}
	
	public void setIsTempAllowActive(boolean tempAllowActive) {
		this.isTempAllowActive = tempAllowActive;
	}

	public void setTempAllowExpireDate(java.util.Date tempAllowExpireDate) {
		this.tempAllowExpireDate = tempAllowExpireDate;
	}
	
	public void setIsUserRegistered(String userRegistered) {
		this.isUserRegistered = userRegistered;
	}
	
	public void setQuestionStatus(int questionStatus) {
		this.questionStatus = questionStatus;
	}
	
	public void setImageStatus(int imageStatus) {
		this.imageStatus = imageStatus;
	}
	
	public void setPhraseStatus(int phraseStatus) {
		this.phraseStatus = phraseStatus;
	}
	
	public void setIsEmailActive() {
	}
	
	public void setIsSMSActive() {
	}
	
	public int getRuntime() {
		// FIXME from new object Need session ID's
		return -1;
	}
	
	public java.lang.Long getSessionId() { 
		// FIXME from new object - session ID's
		return null;
	}
	
	public java.lang.Long getDeviceId() {
		// FIXME from new object
		return null;
	}

	public String getIPAddress() {
		// FIXME from new object
		return null;
	}
	
	public String getGeoLocation() {
		// FIXME from new object
		return null;
	}
	
	/**
	 * @return Returns the alerts.
	 */
	public VAlert[] getAlerts() {
		VAlert[] retValue = null;
		return retValue;
	}

	/**
	 * @param localUserId The localUserId to set.
	 */
	public void setLocalUserId(Long localUserId) {
		this.localUserId = localUserId;
	}
	
	/**
	 * @return Returns the localUserId.
	 */
	public Long getLocalUserId() {
		return this.localUserId;
	}

	/**
	 * @param userName The userName to set.
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	/**
	 * @return Returns the userName.
	 */
	public String getUserName() {
		return this.userName;
	}

	/**
	 * @param extUserId The extUserId to set.
	 */
	public void setExtUserId(String extUserId) {
		// Writes straight through to the wrapped case, so caseData must not be null.
		caseData.setExtUserId(extUserId);
	}
	
	/**
	 * @return Returns the extUserId.
	 */
	public String getExtUserId() {
		return caseData.getExtUserId();
	}
	
	/**
	 * @param loginId The loginId to set.
	 */
	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}
	
	/**
	 * @return Returns the loginId.
	 */
	public String getLoginId() {
		return this.loginId;
	}
	
	/**
	 * @param extGroupId The extGroupId to set.
	 */
	public void setExtGroupId(String extGroupId) {
		this.extGroupId = extGroupId;
	}

	/**
	 * @return Returns the extGroupId.
	 */
	public String getExtGroupId() {
		return this.extGroupId;
	}
	
	/**
	 * @param severityLevel The severityLevel to set.
	 */
	public void setSeverityLevel(int severityLevel) {
		caseData.setSeverityLevel(severityLevel);
	}

	/**
	 * @return Returns the severityLevel.
	 */
	public int getSeverityLevel() {
		return caseData.getSeverityLevel();
	}
	
	/**
	 * @param caseType The caseType to set.
	 */
	public void setCaseType(int caseType) {
		caseData.setCaseType(caseType);
	}
	
	/**
	 * @return Returns the caseType.
	 */
	public int getCaseType() {
		return caseData.getCaseType();
	}
	
	/**
	 * @param description The description to set.
	 */
	public void setDescription(String description) {
		caseData.setNotes(description);
	}

	/**
	 * @return Returns the description.
	 */
	public String getDescription() {
		return caseData.getNotes();
	}
	
	/**
	 * Compares the wrapped case with obj's wrapped case when obj is a CaseBean, otherwise with obj
	 * itself. hashCode follows the wrapped case.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof CaseBean) return caseData.equals(((CaseBean) obj).caseData);
		return caseData.equals(obj);
	}
	
	public int hashCode() {
		return caseData.hashCode();
	}
	
	/**
	 * Accessors below pass straight through to the wrapped VCSRCase.
	 */
	public Long getCaseId() { return caseData.getCaseId(); }
	public int getCaseStatus() { return caseData.getCaseStatus(); }
	public java.util.Date getCreateTime() { return caseData.getCreateTime(); }
	public int getCreateType() { return caseData.getCreateType(); }
	public int getDisposition() { return caseData.getDisposition(); }
	public java.util.Date getExpirationTime() { return caseData.getExpirationTime(); }
	public String getExternalCaseId() { return caseData.getExternalCaseId(); }
	public int getLastActionType() { return caseData.getLastActionType(); }
	public String getNotes() { return caseData.getNotes(); }
	public String getRequestId() { return caseData.getRequestId(); }
	public java.util.Date getUpdateTime() { return caseData.getUpdateTime(); }	
	public void setCaseStatus(int caseStatus) { caseData.setCaseStatus(caseStatus); }
	public void setCreateTime(java.util.Date createTime) { caseData.setCreateTime(createTime); }
	public void setCreateType(int createType)  { caseData.setCreateType(createType);	}
	public void setDisposition(int disposition)  { caseData.setDisposition(disposition); }
	public void setExpirationTime(java.util.Date expirationTime) { caseData.setExpirationTime(expirationTime); }
	public void setExternalCaseId(String externalCaseId) { caseData.setExternalCaseId(externalCaseId); }
	public void setLastActionType(int lastActionType) { caseData.setLastActionType(lastActionType); }
	public void setNotes(String notes) { caseData.setNotes(notes); }
	public void setRequestId(String requestId) { caseData.setRequestId(requestId); }
	public void setUpdateTime(java.util.Date updateTime) { caseData.setUpdateTime(updateTime); }	
	
	public String toString() { return caseData.toString(); }
}
