/*
 * Carries one case's details for the admin screens, together with the associated OARMUser, the
 * actions allowed on the case and the last case and global actions. Most values come in through
 * the long constructor and are read back through getters; only a few fields have setters. Some
 * methods derive results: isCaseExpired and getExpiryPropertyName combine the case status, type
 * and expiration time with the expiry behaviour settings in CaseConstants, and the status helpers
 * read the associated user with fallbacks for a missing user. getAvailableCaseSubActionEnums
 * consults the allowed action array before reading the sub-action map, and
 * resetLastCaseActionDetailsForNewCase rewrites the last action fields from the user-defined
 * action enum.
 */
package oracle.oaam.server.admin.cases.data;

import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;
import com.alvoto.vcrypt.common.util.VCryptCommonUtil;
import com.alvoto.vcrypt.customercare.util.CaseConstants;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;

import oracle.oaam.server.admin.common.data.OARMUser;
import oracle.oaam.server.admin.trace.TraceData;

public class CaseData implements TraceData, Serializable
{

	/**
	 * May be null, as with the no-argument constructor; every user-derived getter below checks for
	 * that and falls back to a "not set" value or null.
	 */
	private OARMUser associatedUser = null;

	protected Long caseId;

	protected String extUserId;

	protected String requestId;

	protected int caseStatus;

	protected int disposition;

	protected int caseType;

	protected int severityLevel;

	protected Date createTime;

	protected Date updateTime;

	protected Date expirationTime;

	protected String notes;

	private String applicationName = null;

	/**
	 * Action enum values allowed on this case; getAvailableCaseSubActionEnums looks here before
	 * reading availableCaseSubActions.
	 */
	private int[] availableCaseActions = null;

	/**
	 * Raw map keyed by action enum, boxed as Integer, with int[] sub-action values; lookups cast
	 * the value without a type check.
	 */
	private HashMap availableCaseSubActions = null;

	/**
	 * Raw map keyed by action enum, with String values holding the sub-action enum name for that
	 * action.
	 */
	private HashMap availableCaseSubActionEnumNames = null;

	private Long actionLogSessionId = null;

	private int lastRulesEngineActionEnum;

	private Date lastUserSessionTimeStamp = null;

	private String lastCaseActionDescription = null;

	private Date lastCaseActionDate = null;

	private int lastCaseActionEnum = 0;

	private int lastCaseSubActionEnum = 0;

	private String lastCaseSubActionEnumName = null;

	private Date lastGlobalCaseActionDate = null;

	private int lastGlobalCaseActionEnum = 0;

	private int lastGlobalCaseSubActionEnum = 0;

	private String lastGlobalCaseSubActionEnumName = null;

	private Date tempAllowExpireDate = null;

	private boolean isTempAllowActive = false;

	public CaseData()
	{
		associatedUser = null;
	}

	/**
	 * Stores every argument by reference, including the array and both maps, so later changes by
	 * the caller show through the getters; isEscalated is not among the arguments and starts
	 * false.
	 */
	public CaseData(OARMUser associatedUser, Long caseId, String extUserId, String requestId,
					int caseStatus, int disposition, int caseType, int severityLevel,
					Date createTime, Date updateTime, Date expirationTime, String notes
					, String applicationName, int[] availableCaseActions
					, HashMap availableCaseSubActions, HashMap availableCaseSubActionEnumNames
					, Long actionLogSessionId, int lastRulesEngineActionEnum
					, Date lastUserSessionTimeStamp
					, String lastCaseActionDescription, Date lastCaseActionDate
					, int lastCaseActionEnum, int lastCaseSubActionEnum
					, String lastCaseSubActionEnumName, Date lastGlobalCaseActionDate
					, int lastGlobalCaseActionEnum
					, int lastGlobalCaseSubActionEnum
					, String lastGlobalCaseSubActionEnumName, Date tempAllowExpireDate
					, boolean isTempAllowActive, String caseCreatedBy, String caseCurrentOwner)
	{
		this.associatedUser = associatedUser;
		this.caseId = caseId;
		this.extUserId = extUserId;
		this.requestId = requestId;
		this.caseStatus = caseStatus;
		this.disposition = disposition;
		this.caseType = caseType;
		this.severityLevel = severityLevel;
		this.createTime = createTime;
		this.updateTime = updateTime;
		this.expirationTime = expirationTime;
		this.notes = notes;
		this.applicationName = applicationName;
		this.availableCaseActions = availableCaseActions;
		this.availableCaseSubActions = availableCaseSubActions;
		this.availableCaseSubActionEnumNames = availableCaseSubActionEnumNames;
		this.actionLogSessionId = actionLogSessionId;
		this.lastRulesEngineActionEnum = lastRulesEngineActionEnum;
		this.lastUserSessionTimeStamp = lastUserSessionTimeStamp;
		this.lastCaseActionDescription = lastCaseActionDescription;
		this.lastCaseActionDate = lastCaseActionDate;
		this.lastCaseActionEnum = lastCaseActionEnum;
		this.lastCaseSubActionEnum = lastCaseSubActionEnum;
		this.lastCaseSubActionEnumName = lastCaseSubActionEnumName;
		this.lastGlobalCaseActionDate = lastGlobalCaseActionDate;
		this.lastGlobalCaseActionEnum = lastGlobalCaseActionEnum;
		this.lastGlobalCaseSubActionEnum = lastGlobalCaseSubActionEnum;
		this.lastGlobalCaseSubActionEnumName = lastGlobalCaseSubActionEnumName;
		this.tempAllowExpireDate = tempAllowExpireDate;
		this.isTempAllowActive = isTempAllowActive;
		this.caseCreatedBy = caseCreatedBy;
		this.caseCurrentOwner = caseCurrentOwner;
	}

	public OARMUser getAssociatedUser()
	{
		return associatedUser;
	}

	/**
	 * Returns a message property key, or an empty string when there is nothing to show.
	 */
	public String getExpiryPropertyName()
	{
		String expiryPropertyName = "";

		// Only expired cases get a key; any case type other than the agent type takes the CSR
		// branch.
		if (isCaseExpired())
		{
			if (getCaseTypeEnum() == CaseConstants.CASE_AGENT_TYPE)
			{
				// A key is given only when the behaviour setting for that type is present and is
				// not "none", compared without regard to case.
				if (CaseConstants.AGENTCASE_EXPIRY_BEHAVIOR != null
					&& !("none"
							.equalsIgnoreCase(CaseConstants.AGENTCASE_EXPIRY_BEHAVIOR)))
				{
					expiryPropertyName = "customercare.case.expirybehavior.enum.agentcase.label";
				}
			}
			else
			{
				if (CaseConstants.CSRCASE_EXPIRY_BEHAVIOR != null
					&& !("none"
							.equalsIgnoreCase(CaseConstants.CSRCASE_EXPIRY_BEHAVIOR)))
				{
					expiryPropertyName = "customercare.case.expirybehavior.enum.csrcase.label";
				}
			}
		}
		return expiryPropertyName;
	}

	/**
	 * Returns true only for a case that is not closed, whose type's expiry behaviour is not
	 * "none", and whose expiration time lies strictly before now.
	 */
	public boolean isCaseExpired()
	{
		if (this.getCaseStatusEnum() == CaseConstants.closedStatus)
		{
			return false;
		}

		// Short-circuiting means each behaviour setting is read only for its own case type; this
		// comparison with "none" is case-sensitive, unlike the one in getExpiryPropertyName.
		if ((this.getCaseTypeEnum() == CaseConstants.CASE_AGENT_TYPE)
			&& CaseConstants.AGENTCASE_EXPIRY_BEHAVIOR
					.equals("none"))
		{
			return false;
		}
		if ((this.getCaseTypeEnum() == CaseConstants.CASE_CSR_TYPE)
			&& CaseConstants.CSRCASE_EXPIRY_BEHAVIOR
					.equals("none"))
		{
			return false;
		}
		boolean isCaseExpired = false;

		Date expirationTime = this.getExpirationTime();
		long currentTime = new Date().getTime();
		// With no expiration time the case never expires; for example, a time 1000 ms before now
		// gives true, while a time equal to now gives false because the test is strict.
		isCaseExpired = (expirationTime != null && expirationTime.getTime() < currentTime)
						? true
						: false;
		return isCaseExpired;
	}

	public void setActionLogSessionId(Long actionLogSessionId)
	{
		this.actionLogSessionId = actionLogSessionId;
	}

	/**
	 * Unboxes the Long field, so it throws NullPointerException when no session id has been set,
	 * which is the state after the no-argument constructor.
	 */
	public long getActionLogSessionId()
	{
		return actionLogSessionId;
	}

	public boolean isTempAllowActive()
	{
		return isTempAllowActive;
	}

	public Date getTempAllowExpireDate()
	{
		return tempAllowExpireDate;
	}

	public boolean getIsUserRegistered()
	{
		boolean isUserRegistered = false;
		// user status 2 counts as registered
		if ((associatedUser != null) && (associatedUser.getStatus() == 2))
		{
			isUserRegistered = true;
		}
		return isUserRegistered;
	}

	/**
	 * Reports the image status only when both image and phrase are set; for example, if the image
	 * is set but the phrase is not, the result is USER_IMAGE_STATUS_NOT_SET.
	 */
	public int getPersonalizationStatusEnum()
	{
		int personalizationStatusEnum = CaseConstants.USER_IMAGE_STATUS_NOT_SET;
		if ((associatedUser != null)
			&& (associatedUser.getImageStatus() != CaseConstants.USER_IMAGE_STATUS_NOT_SET)
			&& (associatedUser.getPhraseStatus() != CaseConstants.USER_PHRASE_STATUS_NOT_SET))
		{
			personalizationStatusEnum = associatedUser.getImageStatus();
		}
		return personalizationStatusEnum;
	}

	/**
	 * Unlike the image and phrase helpers, this passes the user's question status through
	 * unchanged whenever a user is present.
	 */
	public int getQuestionStatusEnum()
	{
		int questionStatusEnum = CaseConstants.USER_QUESTION_STATUS_NOT_SET;
		if (associatedUser != null)
		{
			questionStatusEnum = associatedUser.getQuestionStatus();
		}
		return questionStatusEnum;
	}

	public int getImageStatusEnum()
	{
		int imageStatusEnum = CaseConstants.USER_IMAGE_STATUS_NOT_SET;
		if ((associatedUser != null)
			&& (associatedUser.getImageStatus() != CaseConstants.USER_IMAGE_STATUS_NOT_SET))
		{
			imageStatusEnum = associatedUser.getImageStatus();
		}
		return imageStatusEnum;
	}

	public int getPhraseStatusEnum()
	{
		int phraseStatusEnum = CaseConstants.USER_PHRASE_STATUS_NOT_SET;
		if ((associatedUser != null)
			&& (associatedUser.getPhraseStatus() != CaseConstants.USER_PHRASE_STATUS_NOT_SET))
		{
			phraseStatusEnum = associatedUser.getPhraseStatus();
		}
		return phraseStatusEnum;
	}

	public String getApplicationName()
	{
		return applicationName;
	}

	public String getLastCaseActionDescription()
	{
		return lastCaseActionDescription;
	}

	public int getLastCaseActionEnum()
	{
		return lastCaseActionEnum;
	}

	public String getLastCaseSubActionEnumName()
	{
		return lastCaseSubActionEnumName;
	}

	public int getLastCaseSubActionEnum()
	{
		return lastCaseSubActionEnum;
	}
	
	public Date getLastCaseActionDate()
	{
		return lastCaseActionDate;
	}
	
	public int getLastGlobalCaseActionEnum()
	{
		return lastGlobalCaseActionEnum;
	}

	public int getLastGlobalCaseSubActionEnum()
	{
		return lastGlobalCaseSubActionEnum;
	}

	public String getLastGlobalCaseSubActionEnumName()
	{
		return lastGlobalCaseSubActionEnumName;
	}
	
	public Date getLastGlobalCaseActionDate()
	{
		return lastGlobalCaseActionDate;
	}

	public int getLastRulesEngineActionEnum()
	{
		return lastRulesEngineActionEnum;
	}

	public Date getLastUserSessionTimeStamp()
	{
		return lastUserSessionTimeStamp;
	}

	// ================================================================
	// Methods on properties
	// ================================================================
	public long getCaseId()
	{
		// Unboxes caseId, so it throws NullPointerException on an object built with the
		// no-argument constructor.
		return caseId;
	}

	public int getCaseStatusEnum()
	{
		return caseStatus;
	}

	public int getCaseTypeEnum()
	{
		return caseType;
	}

	public Date getCreateTime()
	{
		return createTime;
	}

	public int getDispositionEnum()
	{
		return disposition;
	}

	public Date getExpirationTime()
	{
		return expirationTime;
	}

	public String getLoginId()
	{
		String loginId = null;
		if (associatedUser != null)
		{
			loginId = associatedUser.getLoginId();
		}
		return loginId;
	}

	public String getExtUserId()
	{
		return extUserId;
	}

	public String getNotes()
	{
		return notes;
	}

	public String getRequestId()
	{
		return requestId;
	}

	public int getSeverityLevelEnum()
	{
		return severityLevel;
	}

	public Date getUpdateTime()
	{
		return updateTime;
	}

	public int[] getAvailableCaseActionEnums()
	{
		return availableCaseActions;
	}

	/**
	 * Throws NullPointerException when the names map is null; the int argument is boxed to an
	 * Integer key, and an action with no entry gives null.
	 */
	public String getAvailableCaseSubActionEnumName(int actionType)
	{
		return (String) availableCaseSubActionEnumNames.get(actionType);
	}

	/**
	 * Returns null when there are no allowed actions, when actionType is not among them, or when
	 * the map has no entry for it; for example, with allowed actions {3, 5} and actionType 5 it
	 * returns the int[] stored under key 5.
	 */
	public int[] getAvailableCaseSubActionEnums(int actionType)
	{
		int[] availableSubActions = null;
		boolean actionAllowed = false;

		if (availableCaseActions != null)
		{
			for (int i = 0; i < availableCaseActions.length; i++)
			{
				if (availableCaseActions[i] == actionType)
				{
					actionAllowed = true;

					break;
				}
			}

			if (actionAllowed)
			{
				// Reached only for an allowed action, so availableCaseSubActions must then be
				// non-null or this throws NullPointerException.
				Object value = availableCaseSubActions.get(actionType);

				if (value != null)
				{
					availableSubActions = (int[]) value;
				}
			}
		}

		return availableSubActions;
	}
	
	/**
	 * Clears the last action date and sets the last action to the "createcase" element of the
	 * action type enum, or to -1 when the enum or that element cannot be found; the sub-action
	 * becomes -1, and its name and the action description are left as they were.
	 */
	public void resetLastCaseActionDetailsForNewCase()
    {   
        lastCaseActionDate = null;
        UserDefEnum actionEnum = UserDefEnum.getEnum("customercare.case.actiontype.enum");
        UserDefEnumElement elem = actionEnum != null ? actionEnum.getElementById("createcase") : null;
        if (elem != null)
        {
            lastCaseActionEnum = elem.getValue();
        }
        else
        {
            lastCaseActionEnum = -1;
        }
        lastCaseSubActionEnum = -1;
    }

	// ======================================================================
	// TraceData
	// ======================================================================
	public String getTraceDataXml()
	{
		// Only caseId, requestId and extUserId go into the trace, wrapped in a CaseData element.
		StringBuffer buffer = new StringBuffer();
		buffer.append(VCryptCommonUtil.getXmlElement("caseId", caseId));
		buffer.append(VCryptCommonUtil.getXmlElement("requestId", requestId));
		buffer.append(VCryptCommonUtil.getXmlElement("extUserId", extUserId));
		buffer = VCryptCommonUtil.getXmlElement("CaseData", buffer);
		return buffer.toString();
	}

	private String caseCreatedBy = null;
	public void setCaseCreatedBy(String caseCreatedBy){
		this.caseCreatedBy = caseCreatedBy;
	}
	public String getCaseCreatedBy(){
		return caseCreatedBy;
	}

	/**
	 * Set only through the constructor; there is no setter.
	 */
	private String caseCurrentOwner = null;
	public String getCaseCurrentOwner(){
		return caseCurrentOwner;
	}

	/**
	 * Not part of either constructor, so it stays false until setIsEscalated is called.
	 */
	private boolean isEscalated = false;
	public void setIsEscalated(boolean isEscalated){
		this.isEscalated = isEscalated;
	}
	public boolean getIsEscalated(){
		return isEscalated;
	}

}
