/*
 * Holds the shared names and values of the customer care case code in one interface. The string
 * fields fall into groups: keys of configurable enums, configuration property keys, field and
 * attribute names, view and action names, and error message keys. The remaining fields are looked
 * up through UserDefEnum and AlvotoConfig when the interface is initialized. Each lookup therefore
 * runs once, and later reads see that first result. The derived int fields read the UserDefEnum
 * handles declared above them, so those handles must stay earlier in the file.
 */
package com.alvoto.vcrypt.customercare.util;

import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.UserDefEnum;

public interface CaseConstants {	
	/**
	 * Keys that name configurable enums; each holds a lookup key, not a value, and several are
	 * passed to UserDefEnum.getEnum further down.
	 */
	public static final String ENUM_CASE_STATUS = "customercare.case.status.enum";
	public static final String ENUM_CASE_SEVERITY = "customercare.case.severity.enum";
	public static final String ENUM_CASE_ACCESSTYPE = "customercare.case.accesstype.enum";
	public static final String ENUM_CASE_ACTIONTYPE = "customercare.case.actiontype.enum";
	/**
	 * Passed unchanged, trailing dot included, to getEnum for ruleActionEnum.
	 */
	public static final String ENUM_RULE_ACTIONTYPE = "rule.action.enum.";
	public static final String ENUM_CASE_RESETTYPE = "customercare.case.reset.level.enum";
	public static final String ENUM_CASE_ADDNOTE = "customercare.case.addNote.level.enum";
	public static final String ENUM_CASE_TEMP_ALLOW = "customercare.case.tempallow.level.enum";
	public static final String ENUM_CASE_CHALLENGE_QUESTION_TYPE = "customercare.case.challengequestions.level.enum";

	/**
	 * The case type, disposition, linked object, linking status and expiry behavior keys are the
	 * ones resolved into handles or values later in this interface.
	 */
	public static final String ENUM_CASE_TYPE = "customercare.case.type.enum";
	public static final String ENUM_CASE_DISPOSITION = "customercare.case.disposition.enum";
	public static final String ENUM_CASE_EXPIRY_STATUS_DISPLAY = "customercare.case.expirystatusdisplay.enum";
	public static final String ENUM_CASE_LINKED_OBJECT_TYPE = "customercare.case.linkedobject.enum";
	public static final String ENUM_CASE_LINKING_STATUS = "customercare.case.linkingstatus.enum";
	/**
	 * This key is also the prefix of every expiry behavior setting read near the end of the
	 * interface, such as its csrcase and agentcase entries.
	 */
	public static final String ENUM_CASE_EXPIRY_BEHAVIOR = "customercare.case.expirybehavior.enum";
	public static final String ENUM_CASE_EXTEND_EXPIRATION = "customercare.case.extendexpiration.level.enum";
	/**
	 * These two message enum keys are the prefixes of the localized description keys read in the
	 * last two fields.
	 */
	public static final String ENUM_RESET_QUESTIONS_MSG = "customercare.case.resetquestions.message.enum";
	public static final String ENUM_CHALLENGE_QUESTIONS_LOG_NOTE = "customercare.case.challengequestions.lognote.enum";
	public static final String ENUM_AUTOCASESTATUSCHANGE = "customercare.case.autostatuschange.enum";
	
	/**
	 * Property keys only; nothing in this interface reads their values.
	 */
	public static final String PROP_TEMP_ALLOW_LIMIT = "customercare.case.tempallow.duration.limit.days";
	public static final String PROP_ALERT_DISPLAY_FILTER = "customercare.case.alert.display.filters";
	public static final String PROP_SESSION_LIST_SHOW = "customercare.case.session.list.show";
	public static final String PROP_DEFAULT_DATERANGE = "customercare.default.daterange.in.hours";
	public static final String PROP_ENABLE_CREATEADMINGROUP = "customercare.case.createadmingroup.enable";
	
	/**
	 * CC_USER_INFO starts with capitals, unlike the camel-case names below, so a lookup must match
	 * that exact spelling.
	 */
	public static final String CC_USER_INFO = "CCUserInfo";
	public static final String CASE = "case";
	
	/**
	 * Field names for a case and its current action, compared as exact strings.
	 */
	public static final String CASE_ID = "caseId";
	public static final String CASE_AGENT_ID = "caseAgentId";
	public static final String UNREGISTER_DEVICE_ID = "unregisterDeviceId";
	public static final String CASE_DESCRIPTION = "caseDescription";
	public static final String CASE_NOTES = "caseNotes";
	public static final String CASE_STATUS = "caseStatus";
	public static final String CASE_SEVERITY = "caseSeverity";
	public static final String CASE_LAST_ACTION = "caseLastAction";
	public static final String CASE_TEMPALLOW_EXPIRE = "caseTempAllowExpire";
	public static final String CASE_ACTION = "caseAction";
	public static final String CASE_SUBACTION = "caseSubAction";
	public static final String CASE_ACTION_NOTES = "caseActionNotes";
	public static final String CASE_ACTION_UI_NOTES = "caseActionUINotes";
	public static final String CASE_TYPE = "caseType";
	public static final String CASE_DISPOSITION = "caseDisposition";
	public static final String CASE_EXPIRY_DATE = "caseExpiryDate";
	public static final String SHOW_EXPIRED_CASES = "showExpiredCases";
	public static final String CASE_LINKING_NOTES = "caseLinkingNotes";
	public static final String CASE_COMPARE_SESSIONS = "compareSessions";
	
	/**
	 * Names for the fields of one case log entry and the user and device it concerns.
	 */
	public static final String CASE_LOG_ID = "caseLogId";
	public static final String CASE_LOG_USERID = "caseLogUserId";
	public static final String CASE_LOG_DATE = "caseLogDate";
	public static final String CASE_LOG_TYPE = "caseLogType";
	public static final String CASE_LOG_SUBTYPE = "caseLogSubType";
	public static final String CASE_LOG_NOTES = "caseLogNotes";
	public static final String CASE_EXT_USER_ID = "caseExtUserId";
	public static final String CASE_DEVICE_ID = "caseDeviceId";

	/**
	 * These names start with createCase, so none of them equals a caseX name above.
	 */
	public static final String CASE_CREATE_USER_ID = "createCaseUserId";
	public static final String CASE_CREATE_EXT_USER_ID = "createCaseExtUserId";
	public static final String CASE_CREATE_LOGIN_ID = "createCaseLoginId";
	public static final String CASE_CREATE_DESCRIPTION = "createCaseDescription";
	public static final String CASE_CREATE_SEVERITY = "createCaseSeverity";
	public static final String CASE_CREATE_TYPE = "createCaseType";

	/**
	 * CASE_EDIT_EXPIRY_DATE holds editExpiryDate, without the Case part the other five values
	 * carry.
	 */
	public static final String CASE_EDIT_NOTES = "editCaseNotes";
	public static final String CASE_EDIT_SEVERITY = "editCaseSeverity";
	public static final String CASE_EDIT_STATUS = "editCaseStatus";
	public static final String CASE_EDIT_DISPOSITION = "editCaseDisposition";
	public static final String CASE_EDIT_TYPE = "editCaseType";
	public static final String CASE_EDIT_EXPIRY_DATE = "editExpiryDate";
	
	public static final String CASE_LINK_SESSIONS_CASE_ID = "linkSessionsCaseId";
	/**
	 * Holds the same string as CUST_CASE_MULTI_CLOSE further down, so both names match one key.
	 */
	public static final String CASE_MULTI_CLOSE = "caseMultiClose";

	public static final String RELATED_DATA_ACTION = "relatedDataAction";
	
	public static final String MAPPED_DEVICE_LIST = "mappedDeviceList";
	public static final String CASE_LIST = "caseList";
	
	public static final String CHALLENGE_QUESTION = "challengeQuestion";
	public static final String CHALLENGE_ANSWER = "challengeAnswer";
	
	/**
	 * Names of views and actions, all distinct within this group. CASE_LINK_SESSIONS_TAB_VIEW
	 * holds linkSessionsView while CASE_LINK_SESSIONS_VIEW holds linkSessionsCaseView, so choose
	 * by value rather than by name.
	 */
	public static final String CUST_CASE_CREATE = "createCase";
	public static final String CUST_CASE_LISTING = "listUserCases";
	public static final String CUST_CASE_ACTIONS_VIEW ="caseActions";	
	public static final String CUST_CASE_ACTIONS_CONFIRM_VIEW = "caseActionConfirm";
	public static final String CUST_CASE_ACTIONS_UPDATE_VIEW = "caseActionsUpdate";
	public static final String CUST_CASE_LOG_VIEW ="logView";
	public static final String CASE_LINKED_RELATED_VIEW = "linkedRelatedView";
	public static final String CASE_RELATED_SESSIONS_VIEW = "relatedSessionsView";
	public static final String CASE_LINK_SESSIONS_TAB_VIEW = "linkSessionsView";
	public static final String CUST_CASE_DEVICE_VIEW ="deviceView";
	public static final String CUST_CASE_DETAILS = "caseDetails";
	public static final String CUST_LOGINS_VIEW = "custLogins";
	public static final String CUST_CASE_EDIT_VIEW = "editCaseView";
	public static final String CUST_CASE_EDIT = "editCase";
	public static final String CASE_LINK_SESSIONS_VIEW = "linkSessionsCaseView";
	public static final String CASE_FILTER_RELATED_SESSIONS = "filterRelatedSessions";
	public static final String CASE_LINK_SESSIONS = "linkSessions";
	public static final String CASE_UNLINK_SESSIONS = "unlinkSessions";

	public static final String CASE_LIST_VIEW = "caseListView";
	public static final String CASE_CREATE_VIEW = "caseCreateView";
	public static final String CASE_DETAILS_VIEW = "caseDetailsView";
	/**
	 * Equal to CASE_MULTI_CLOSE.
	 */
	public static final String CUST_CASE_MULTI_CLOSE="caseMultiClose";

	public static final String CUST_CASE_SUBACTIONS_REMOTE = "subActionDetails";

	public static final String QUESTIONS="questions";
	public static final String PICKSET="pickset";

	/**
	 * Each message key's value spells its own field name, so the field and the key read the same.
	 */
	public static final String ERROR_MESSAGE = "ERROR_MESSAGE";
	public static final String ERROR_MESSAGE_VARS = "ERROR_MESSAGE_VARS";
	public static final String ERROR_MESSAGE_SEARCH = "ERROR_MESSAGE_SEARCH";
	public static final String USER_NOT_FOUND 		= "USER_NOT_FOUND";
	public static final String USER_MISMATCH 		= "USER_MISMATCH";
	public static final String DB_ERROR		 		= "DB_ERROR";

	public static final String INVALID_DATE = "INVALID_DATE";
	public static final String INVALID_USER_ID = "INVALID_USER_ID";
	public static final String INVALID_CASE_ID = "INVALID_CASE_ID";
	
	public static final String INVALID_USER_CC_CASE_ERROR = "INVALID_USER_CC_CASE_ERROR";
	public static final String UNAUTHORIZED_USER_CC_CASE_ERROR = "UNAUTHORIZED_USER_CC_CASE_ERROR";
	
	public static final String GROUP_ID_NULL_CC_CREATE_CASE_ERROR = "GROUP_ID_NULL_CC_CREATE_CASE_ERROR";
	public static final String USER_ID_NULL_CC_CREATE_CASE_ERROR = "USER_ID_NULL_CC_CREATE_CASE_ERROR";
	public static final String INVALID_USER_CC_CREATE_CASE_ERROR = "INVALID_USER_CC_CREATE_CASE_ERROR";
	public static final String UNAUTHORIZED_USER_CC_CREATE_CASE_ERROR = "UNAUTHORIZED_USER_CC_CREATE_CASE_ERROR";
	public static final String MISMATCH_USER_CC_CREATE_CASE_ERROR = "MISMATCH_USER_CC_CREATE_CASE_ERROR";
	public static final String NOT_FOUND_USER_CC_CREATE_CASE_ERROR = "NOT_FOUND_USER_CC_CREATE_CASE_ERROR";
	public static final String CASE_CREATE_NULL_OBJECT = "CASE_CREATE_NULL_OBJECT";
	public static final String CASE_CREATE_ERROR = "CASE_CREATE_ERROR";
	
	public static final String CASE_DATA_NULL = "CASE_DATA_NULL";
	public static final String CASE_EDIT_DISPOSITION_REQUIRED_ERROR = "CASE_EDIT_DISPOSITION_REQUIRED_ERROR";

	/**
	 * Fixed codes 1 and 2, set at compile time; unlike the enum-derived ints below, they do not
	 * depend on configuration.
	 */
	public static final int CC_USER_NOT_FOUND = 1;
	public static final int CC_USER_QUESTION_NOT_REGISTERED = 2;
	
    /**
     * Enum handles resolved once when the interface initializes. The literals on the next lines
     * equal ENUM_CASE_ACCESSTYPE, ENUM_CASE_ACTIONTYPE, ENUM_CASE_SEVERITY, ENUM_CASE_STATUS and
     * ENUM_CASE_RESETTYPE, so both spellings name the same enum.
     */
    public static final UserDefEnum caseTypeEnum = UserDefEnum.getEnum(ENUM_CASE_TYPE);
    public static final UserDefEnum accessEnum = UserDefEnum.getEnum("customercare.case.accesstype.enum");
    public static final UserDefEnum actionEnum = UserDefEnum.getEnum("customercare.case.actiontype.enum");
    public static final UserDefEnum ruleActionEnum = UserDefEnum.getEnum(ENUM_RULE_ACTIONTYPE);
    public static final UserDefEnum severityEnum = UserDefEnum.getEnum("customercare.case.severity.enum");
    public static final UserDefEnum statusEnum = UserDefEnum.getEnum("customercare.case.status.enum");
    public static final UserDefEnum resetEnum = UserDefEnum.getEnum("customercare.case.reset.level.enum");
    /**
     * profile.type.enum and the action log session type enum have no key constant in this
     * interface.
     */
    public static final UserDefEnum profileTypeEnum = UserDefEnum.getEnum("profile.type.enum");
    public static final UserDefEnum actionLogSessionTypeEnum = UserDefEnum.getEnum("alvoto.action.log.session.type.enum");
    public static final UserDefEnum linkedObjectTypeEnum = UserDefEnum.getEnum(ENUM_CASE_LINKED_OBJECT_TYPE);
    public static final UserDefEnum linkingStatusEnum = UserDefEnum.getEnum(ENUM_CASE_LINKING_STATUS);
    public static final UserDefEnum expiryBehaviorEnum = UserDefEnum.getEnum(ENUM_CASE_EXPIRY_BEHAVIOR);
    public static final UserDefEnum challengeQuestionsEnum = UserDefEnum.getEnum(ENUM_CASE_CHALLENGE_QUESTION_TYPE);
    public static final UserDefEnum tempAllowEnum = UserDefEnum.getEnum(ENUM_CASE_TEMP_ALLOW);    
    
    /**
     * Each of these element values is looked up by enum key and element name in a single call,
     * without keeping an enum handle.
     */
    public static final int USER_QUESTION_STATUS_NOT_SET = UserDefEnum.getElementValue("vcrypt.user.question.status.enum", "not_set");
    public static final int USER_IMAGE_STATUS_NOT_SET = UserDefEnum.getElementValue("vcrypt.user.image.status.enum", "not_set");
    public static final int USER_PHRASE_STATUS_NOT_SET = UserDefEnum.getElementValue("vcrypt.user.phrase.status.enum", "not_set");
    public static final int USER_IMAGE_STATUS_SET = UserDefEnum.getElementValue("vcrypt.user.image.status.enum", "set");
    public static final int USER_PHRASE_STATUS_SET = UserDefEnum.getElementValue("vcrypt.user.phrase.status.enum", "set");
    public static final int STATUS_SUCCESS = UserDefEnum.getElementValue("auth.status.enum", "success");
    public static final int CSR_QUESTION = UserDefEnum.getElementValue("auth.client.type.enum", "csr_question");
    /**
     * These read actionLogSessionTypeEnum and statusEnum declared above. Interface fields
     * initialize in textual order, so moving those handles below this point would leave them null
     * when these lines run.
     */
    public static final int ACTION_LOG_SESSION_TYPE_CC = CaseConstants.actionLogSessionTypeEnum.getElementValue("cc");
    public static final int ACTION_LOG_SESSION_TYPE_TRACEDATA = CaseConstants.actionLogSessionTypeEnum.getElementValue("traceData"); 
    public static final int closedStatus = CaseConstants.statusEnum.getElementValue("closed");
    public static final int escalatedStatus = CaseConstants.statusEnum.getElementValue("escalated");
    /**
     * A two-step lookup: the configuration value under the given key is taken as an element name
     * in the disposition enum, and that element's int is stored. A later change to the configured
     * name does not reach this field.
     */
    public static final int DEFAULT_CSR_DISPOSITION = UserDefEnum.getElementValue(ENUM_CASE_DISPOSITION, AlvotoConfig.get("customercare.case.disposition.csr.default"));
    public static final int DEFAULT_AGENT_DISPOSITION = UserDefEnum.getElementValue(ENUM_CASE_DISPOSITION, AlvotoConfig.get("customercare.case.disposition.agent.default"));
    public static final int CASE_AGENT_TYPE = caseTypeEnum.getElementValue("agent");
    public static final int CASE_CSR_TYPE = caseTypeEnum.getElementValue("csr");
    /**
     * Fetches the value list type enum inline and takes its vtusers element, without a stored
     * handle.
     */
    public static final int userType = UserDefEnum.getEnum("value.list.type.enum").getElementValue("vtusers");
    public static final int OVERRIDE_COUNT = 1;

    /**
     * Linked object type and linking status values, read from linkedObjectTypeEnum and
     * linkingStatusEnum above.
     */
    public static final int OBJECT_TYPE_CASE = CaseConstants.linkedObjectTypeEnum.getElementValue("case");
    public static final int OBJECT_TYPE_SESSION = CaseConstants.linkedObjectTypeEnum.getElementValue("session"); 
    public static final int LINKING_STATUS_ACTIVE = CaseConstants.linkingStatusEnum.getElementValue("active");
    public static final int LINKING_STATUS_DISABLED = CaseConstants.linkingStatusEnum.getElementValue("disabled");	

    /**
     * Action type values, each found by element name in actionEnum. The element names differ from
     * the field names: for example, CASE_ACTION_CHANGE_STATUS reads statuschange and
     * CASE_ACTION_ESCALATE_CASE reads escalation.
     */
    public static final int CASE_ACTION_ADDNOTE 			  = CaseConstants.actionEnum.getElementValue("addnote");
    public static final int CASE_ACTION_CHANGE_STATUS 	  = CaseConstants.actionEnum.getElementValue("statuschange");
    public static final int CASE_ACTION_CHANGE_SEVERITY = CaseConstants.actionEnum.getElementValue("severitychange");
    public static final int CASE_ACTION_TEMP_ALLOW 		  = CaseConstants.actionEnum.getElementValue("tempallow");
    public static final int CASE_ACTION_RESET 			    = CaseConstants.actionEnum.getElementValue("reset");    
    public static final int CASE_ACTION_ACCESS_CASE 	  = CaseConstants.actionEnum.getElementValue("accesscase");
    public static final int CASE_ACTION_CREATE_CASE 	  = CaseConstants.actionEnum.getElementValue("createcase");
    public static final int CASE_ACTION_CHALLENGE_QUESTIONS   = CaseConstants.actionEnum.getElementValue("challengequestions");
    public static final int CASE_ACTION_EXTEND_EXPIRATION 	= CaseConstants.actionEnum.getElementValue("extendexpiration");
    public static final int CASE_ACTION_ESCALATE_CASE 	= CaseConstants.actionEnum.getElementValue("escalation");    
    
    /**
     * caseTempAllowByEndDate takes element userset of the temp allow enum, not an element named
     * after the field.
     */
    public static final int caseAskQuestion = challengeQuestionsEnum.getElementValue("askquestion");
    public static final int caseTempAllowByEndDate = tempAllowEnum.getElementValue("userset");

    /**
     * Literal behavior names; the expiry and overdue strings also serve as the defaults for the
     * two behavior settings below.
     */
    public static final String NO_BEHAVIOR = "none";
    public static final String EXPIRY_BEHAVIOR = "expiry";
    public static final String OVERDUE_BEHAVIOR = "overdue";

    /**
     * Settings for CSR cases, each read with the second argument as its default. The defaults are
     * behavior expiry, label Expiry, duration 24, no expiry reset on access, and a manager
     * required to extend.
     */
    public static final String CSRCASE_EXPIRY_BEHAVIOR = AlvotoConfig.get("customercare.case.expirybehavior.enum.csrcase.behavior",EXPIRY_BEHAVIOR);
    public static final String CSRCASE_EXPIRY_LABEL = AlvotoConfig.get("customercare.case.expirybehavior.enum.csrcase.label","Expiry");
    public static final int CSRCASE_EXPIRY_DURATION = AlvotoConfig.getInt("customercare.case.expirybehavior.enum.csrcase.duration", 24);
    public static final boolean CSRCASE_RESET_EXPIRY_TIME_ON_ACCESS = AlvotoConfig.getBoolean("customercare.case.expirybehavior.enum.csrcase.resetonaccess", false);
    public static final boolean CSRCASE_EXPIRY_REQUIRES_MANAGER_TO_EXTEND = AlvotoConfig.getBoolean("customercare.case.expirybehavior.enum.csrcase.requiremanagertoextend", true);
    
    /**
     * Agent cases default the other way on three points: behavior overdue with label Overdue, the
     * expiry time reset on access, and no manager needed to extend. The duration default stays 24.
     */
    public static final String AGENTCASE_EXPIRY_BEHAVIOR = AlvotoConfig.get("customercare.case.expirybehavior.enum.agentcase.behavior",OVERDUE_BEHAVIOR);
    public static final String AGENTCASE_EXPIRY_LABEL = AlvotoConfig.get("customercare.case.expirybehavior.enum.agentcase.label","Overdue");
    public static final int AGENTCASE_EXPIRY_DURATION = AlvotoConfig.getInt("customercare.case.expirybehavior.enum.agentcase.duration", 24);
    public static final boolean AGENTCASE_RESET_EXPIRY_TIME_ON_ACCESS = AlvotoConfig.getBoolean("customercare.case.expirybehavior.enum.agentcase.resetonaccess", true);
    public static final boolean AGENTCASE_EXPIRY_REQUIRES_MANAGER_TO_EXTEND = AlvotoConfig.getBoolean("customercare.case.expirybehavior.enum.agentcase.requiremanagertoextend", false);
    
    /**
     * Localized text is fetched once, at initialization, into final fields, so later changes to
     * the text are not seen through these fields.
     */
    public static final String NO_CHALLENGE_QUESTIONS_REGISTERED = AlvotoConfig.getLocalized("customercare.case.resetquestions.message.enum.noquestions.description");
    public static final String NO_CHALLENGE_QUESTIONS_REGISTERED_LOG = AlvotoConfig.getLocalized("customercare.case.challengequestions.lognote.enum.noquestions.description");
}
