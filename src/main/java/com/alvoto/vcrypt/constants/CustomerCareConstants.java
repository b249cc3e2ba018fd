/*
 * Collects the string keys and int codes shared by the customer care case screens: names of
 * user-defined enums and configuration properties, session and request attribute names, view names
 * and error message keys. The string literals and literal ints are compile-time constants, so code
 * that reads them gets the value inlined and does not load this interface. The UserDefEnum handles
 * and int codes near the end are looked up once, when the interface is first initialized. They
 * then keep those values for as long as the class stays loaded.
 */
package com.alvoto.vcrypt.constants;

import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.UserDefEnum;

/**
 * Every field in an interface is implicitly public, static and final, so the fields below that
 * omit final still cannot be reassigned.
 */
public interface CustomerCareConstants {

    // Enums
    public static final String ENUM_CASE_STATUS = "customercare.case.status.enum";
    /**
     * These enum names are the keys passed to UserDefEnum.getEnum and getElementValue, and several
     * of them are resolved into the handles and codes at the bottom of this interface.
     */
    public static final String ENUM_CASE_SEVERITY = "customercare.case.severity.enum";
    public static final String ENUM_CASE_ACCESSTYPE = "customercare.case.accesstype.enum";
    public static final String ENUM_CASE_ACTIONTYPE = "customercare.case.actiontype.enum";
    public static final String ENUM_RULE_ACTIONTYPE = "rule.action.enum.";    
    public static final String ENUM_CASE_RESETTYPE = "customercare.case.reset.level.enum";
    public static final String ENUM_CASE_ADDNOTE = "customercare.case.addNote.level.enum";
    public static final String ENUM_CASE_TEMP_ALLOW = "customercare.case.tempallow.level.enum";
    public static final String ENUM_CASE_CHALLENGE_QUESTION_TYPE = "customercare.case.challengequestions.level.enum";
    public static final String ENUM_CASE_TYPE = "customercare.case.type.enum";
    public static final String ENUM_CASE_LINKED_OBJECT_TYPE = "customercare.case.linkedobject.enum";
    public static final String ENUM_CASE_LINKING_STATUS = "customercare.case.linkingstatus.enum";
    public static final String ENUM_CASE_DISPOSITION = "customercare.case.disposition.enum";
    public static final String ENUM_CASE_EXPIRY_STATUS_DISPLAY = "customercare.case.expirystatusdisplay.enum";

    //property
    public static final String PROP_TEMP_ALLOW_LIMIT = "customercare.case.tempallow.duration.limit.days";
    /**
     * Property names are configuration keys; the key strings of PROP_TEMP_ALLOW_LIMIT and
     * PROP_DEFAULT_DATERANGE end in the unit, days or hours, that the configured number is read
     * in.
     */
    public static final String PROP_ALERT_DISPLAY_FILTER = "customercare.case.alert.display.filters";
    public static final String PROP_SESSION_LIST_SHOW = "customercare.case.session.list.show";
    public static final String PROP_DEFAULT_DATERANGE = "customercare.default.daterange.in.hours";
    
    // Session variables
    public static final String CC_USER_INFO = "CCUserInfo";
    
	// request variables
    public static final String CASE = "case";
	/**
	 * Request attribute names for a single case; changing a value here changes the key that every
	 * reader and writer of that attribute uses.
	 */
	public static final String CASE_ID = "caseId";
    public static final String CASE_AGENT_ID = "caseAgentId";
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

    /**
     * Keys for case log entries and for the create-case form use strings distinct from the plain
     * case keys above, so both sets can sit in one request.
     */
    public static final String CASE_LOG_ID = "caseLogId";
    public static final String CASE_LOG_USERID = "caseLogUserId";
    public static final String CASE_LOG_DATE = "caseLogDate";
    public static final String CASE_LOG_TYPE = "caseLogType";
    public static final String CASE_LOG_SUBTYPE = "caseLogSubType";
    public static final String CASE_LOG_NOTES = "caseLogNotes";
    public static final String CASE_CREATE_USER_ID = "createCaseUserId";
    public static final String CASE_CREATE_EXT_USER_ID = "createCaseExtUserId";
    public static final String CASE_CREATE_LOGIN_ID = "createCaseLoginId";
    public static final String CASE_CREATE_DESCRIPTION = "createCaseDescription";
    public static final String CASE_CREATE_SEVERITY = "createCaseSeverity";
    public static final String CASE_CREATE_TYPE = "createCaseType";
    /**
     * CASE_MULTI_CLOSE holds the same string as the view name CUST_CASE_MULTI_CLOSE, so this
     * request key and that view name coincide.
     */
    public static final String CASE_MULTI_CLOSE = "caseMultiClose";
    public static final String CASE_LIST = "caseList";
    public static final String CHALLENGE_QUESTION = "challengeQuestion";
    public static final String CHALLENGE_ANSWER = "challengeAnswer";

    // view names
    public static final String CUST_CASE_CREATE = "createCase";
    /**
     * Logical view names; each value is the name under which a view is selected.
     */
    public static final String CUST_CASE_LISTING = "listUserCases";
    public static final String CUST_CASE_ACTIONS_VIEW = "caseActions";
    public static final String CUST_CASE_ACTIONS_CONFIRM_VIEW = "caseActionConfirm";
    public static final String CUST_CASE_ACTIONS_UPDATE_VIEW = "caseActionsUpdate";
    public static final String CUST_CASE_LOG_VIEW = "logView";
    public static final String CUST_CASE_DEVICE_VIEW = "deviceView";
    public static final String CUST_CASE_DETAILS = "caseDetails";
    public static final String CUST_LOGINS_VIEW = "custLogins";
    public static final String CUST_CASE_MULTI_CLOSE = "caseMultiClose";
    public static final String CUST_CASE_SUBACTIONS_REMOTE = "subActionDetails";

    // error message
    public static final String ERROR_MESSAGE = "ERROR_MESSAGE";
    /**
     * Keys under which an error message, its variables and a search-specific message are stored.
     */
    public static final String ERROR_MESSAGE_VARS = "ERROR_MESSAGE_VARS";
    public static final String ERROR_MESSAGE_SEARCH = "ERROR_MESSAGE_SEARCH";

    /**
     * Each error key's value equals its constant name, so a key seen in output maps straight back
     * to the constant.
     */
    public static final String USER_NOT_FOUND = "USER_NOT_FOUND";
    public static final String USER_MISMATCH = "USER_MISMATCH";
    public static final String DB_ERROR = "DB_ERROR";
    public static final String INVALID_DATE = "INVALID_DATE";

    public static final String INVALID_USER_ID = "INVALID_USER_ID";
    public static final String INVALID_CASE_ID = "INVALID_CASE_ID";

    public static final String INVALID_USER_CC_CASE_ERROR = "INVALID_USER_CC_CASE_ERROR";
    public static final String UNAUTHORIZED_USER_CC_CASE_ERROR = "UNAUTHORIZED_USER_CC_CASE_ERROR";

    /**
     * Error keys specific to creating a case, kept separate from the general case errors above.
     */
    public static final String GROUP_ID_NULL_CC_CREATE_CASE_ERROR = "GROUP_ID_NULL_CC_CREATE_CASE_ERROR";
    public static final String USER_ID_NULL_CC_CREATE_CASE_ERROR = "USER_ID_NULL_CC_CREATE_CASE_ERROR";
    public static final String INVALID_USER_CC_CREATE_CASE_ERROR = "INVALID_USER_CC_CREATE_CASE_ERROR";
    public static final String UNAUTHORIZED_USER_CC_CREATE_CASE_ERROR = "UNAUTHORIZED_USER_CC_CREATE_CASE_ERROR";
    public static final String MISMATCH_USER_CC_CREATE_CASE_ERROR = "MISMATCH_USER_CC_CREATE_CASE_ERROR";
    public static final String NOT_FOUND_USER_CC_CREATE_CASE_ERROR = "NOT_FOUND_USER_CC_CREATE_CASE_ERROR";

    /**
     * Numeric result codes; the two values differ so a missing user and a user without registered
     * questions can be told apart.
     */
    public static final int CC_USER_NOT_FOUND = 1;
    public static final int CC_USER_QUESTION_NOT_REGISTERED = 2;

    /**
     * These run once, during interface initialization, not on each use, so enum or configuration
     * changes made later are not seen. An exception from any initializer here surfaces as
     * ExceptionInInitializerError, and the interface then cannot be used.
     */
    public static UserDefEnum caseTypeEnum = UserDefEnum.getEnum(ENUM_CASE_TYPE);
    public static UserDefEnum accessEnum = UserDefEnum.getEnum(ENUM_CASE_ACCESSTYPE);
    public static UserDefEnum actionEnum = UserDefEnum.getEnum(ENUM_CASE_ACTIONTYPE);
    public static UserDefEnum ruleActionEnum = UserDefEnum.getEnum(ENUM_RULE_ACTIONTYPE);
    public static UserDefEnum severityEnum = UserDefEnum.getEnum(ENUM_CASE_SEVERITY);
    public static UserDefEnum statusEnum = UserDefEnum.getEnum(ENUM_CASE_STATUS);
    public static UserDefEnum resetEnum = UserDefEnum.getEnum(ENUM_CASE_RESETTYPE);
    public static UserDefEnum profileTypeEnum = UserDefEnum.getEnum("profile.type.enum");
    public static UserDefEnum actionLogSessionTypeEnum = UserDefEnum.getEnum("alvoto.action.log.session.type.enum");
    public static UserDefEnum linkedObjectTypeEnum = UserDefEnum.getEnum(ENUM_CASE_LINKED_OBJECT_TYPE);
    public static UserDefEnum linkingStatusEnum = UserDefEnum.getEnum(ENUM_CASE_LINKING_STATUS);
    /**
     * getElementValue takes an enum name and an element name and yields that element's int code;
     * these three name their enums inline instead of through the constants above.
     */
    public static int USER_QUESTION_STATUS_NOT_SET = UserDefEnum.getElementValue("vcrypt.user.question.status.enum", "not_set");
    public static int USER_IMAGE_STATUS_NOT_SET = UserDefEnum.getElementValue("vcrypt.user.image.status.enum", "not_set");
    public static int USER_PHRASE_STATUS_NOT_SET = UserDefEnum.getElementValue("vcrypt.user.phrase.status.enum", "not_set");
    /**
     * Reads actionLogSessionTypeEnum, so it must stay below that field's declaration; using a
     * field declared later in an interface initializer does not compile.
     */
    public static int ACTION_LOG_SESSION_TYPE_CC = actionLogSessionTypeEnum.getElementValue("cc");
    public static int closedStatus = UserDefEnum.getElementValue(ENUM_CASE_STATUS, "closed");
    /**
     * The element name is not fixed in code: AlvotoConfig.get supplies it from configuration, and
     * the code for that name is captured once at initialization.
     */
    public static int DEFAULT_CSR_DISPOSITION = UserDefEnum.getElementValue(ENUM_CASE_DISPOSITION, AlvotoConfig.get("customercare.case.disposition.csr.default"));
    public static int DEFAULT_AGENT_DISPOSITION = UserDefEnum.getElementValue(ENUM_CASE_DISPOSITION, AlvotoConfig.get("customercare.case.disposition.agent.default"));

    /**
     * Resolved as a chain: fetch the value.list.type.enum enum, then the code of its vtusers
     * element.
     */
    public static int userType = UserDefEnum.getEnum("value.list.type.enum").getElementValue("vtusers");
    public static final int OVERRIDE_COUNT = 1;
    
    
    /**
     * Declaring these four final explicitly changes nothing in an interface; their element names
     * also come from configuration, under the keys case, session, active and disabled.
     */
    public static final int OBJECT_TYPE_CASE = UserDefEnum.getElementValue(ENUM_CASE_LINKED_OBJECT_TYPE, AlvotoConfig.get("case"));
    public static final int OBJECT_TYPE_SESSION = UserDefEnum.getElementValue(ENUM_CASE_LINKED_OBJECT_TYPE, AlvotoConfig.get("session"));
    public static final int LINKING_STATUS_ACTIVE = UserDefEnum.getElementValue(ENUM_CASE_LINKING_STATUS, AlvotoConfig.get("active"));
    public static final int LINKING_STATUS_DISABLED = UserDefEnum.getElementValue(ENUM_CASE_LINKING_STATUS, AlvotoConfig.get("disabled"));

}
