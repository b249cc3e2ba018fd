/*
 * Holds String constants grouped by subject: user, device, IP, city, state, country, profile,
 * model, rule, configuration, question, KBA, category, enum, autolearning, pattern, transaction,
 * entity and schedule keys. There are no methods and no state. Each field is a compile-time
 * constant, so the Java compiler copies its text into every class that reads it, and a changed
 * value reaches a caller only once that caller is recompiled. Matching on these keys is by exact
 * text, so the case, spelling and shared values noted below matter more than the constant names.
 */
package com.alvoto.common.util;

/**
 * Because this is an interface, every field is implicitly public, static and final, so the written
 * modifiers add nothing. A class that implements it can use the names unqualified, while any other
 * class reads them as IAlvotoUIConstants.NAME.
 */
public interface IAlvotoUIConstants {
	// User views
	public static final String USER_ADMIN_GROUP_VIEW = "adminGroup";
	public static final String USER_LOGINS_VIEW = "logins";
	public static final String USER_DEVICE_VIEW = "devices";
	/**
	 * Has the same text as DEVICE_LOCATION_VIEW, so an equals test on the string cannot tell the
	 * two apart. A switch listing both as case labels would not compile, because the labels would
	 * be duplicates.
	 */
	public static final String USER_LOCATION_VIEW = "locations";
	public static final String USER_ALERT_VIEW = "alerts";
	public static final String USER_RULE_VIEW = "rules";
	public static final String USER_CACHE_DATA_VIEW = "userCacheData";	

	// Device views
	public static final String DEVICE_ADMIN_GROUP_VIEW = "deviceAdminGroup";
	public static final String DEVICE_LOGINS_VIEW = "deviceLogins";
	/**
	 * Unlike its neighbours, this value is all lower case and does not begin with device.
	 * String.equals is case-sensitive, so the matching text must be exactly vtusers.
	 */
	public static final String DEVICE_USER_VIEW = "vtusers";
	public static final String DEVICE_LOCATION_VIEW = "locations";
	public static final String DEVICE_ALERT_VIEW = "deviceAlerts";

	// IP views
	public static final String IP_ADMIN_GROUP_VIEW = "ipAdminGroup";
	/**
	 * From the IP group through the country group, each value is the group prefix followed by a
	 * suffix, as in ipLogins, cityLogins, stateLogins and countryLogins. The user group above uses
	 * bare suffixes such as logins and alerts instead.
	 */
	public static final String IP_LOGINS_VIEW = "ipLogins";
	public static final String IP_USER_VIEW = "ipVtUser";
	public static final String IP_DEVICE_VIEW = "ipDevices";
	public static final String IP_ALERT_VIEW = "ipAlerts";

	// City views
	public static final String CITY_ADMIN_GROUP_VIEW = "cityAdminGroup";
	public static final String CITY_LOGINS_VIEW = "cityLogins";
	public static final String CITY_USER_VIEW = "cityVtUser";
	public static final String CITY_DEVICE_VIEW = "cityDevices";
	public static final String CITY_ALERT_VIEW = "cityAlerts";

	// State views
	public static final String STATE_ADMIN_GROUP_VIEW = "stateAdminGroup";
	public static final String STATE_LOGINS_VIEW = "stateLogins";
	public static final String STATE_USER_VIEW = "stateVtUser";
	public static final String STATE_DEVICE_VIEW = "stateDevices";
	public static final String STATE_ALERT_VIEW = "stateAlerts";

	// Country views
	public static final String COUNTRY_ADMIN_GROUP_VIEW = "countryAdminGroup";
	public static final String COUNTRY_LOGINS_VIEW = "countryLogins";
	public static final String COUNTRY_USER_VIEW = "countryVtUser";
	public static final String COUNTRY_DEVICE_VIEW = "countryDevices";
	public static final String COUNTRY_ALERT_VIEW = "countryAlerts";

	// Profile views
	public static final String PROFILE_ADMIN_GROUP_VIEW = "profileAdminGroup";
	public static final String PROFILE_RULES_VIEW = "profileRules";

	// Remote
	public static final String MODEL_LIST_REMOTE = "modelListRemote";
	public static final String MODEL_RULE_REMOTE = "modelRuleRemote";
	public static final String MODEL_GROUP_REMOTE = "modelGroupRemote";
	public static final String MODEL_GROUP_LIST_REMOTE = "modelGroupListRemote";
	/**
	 * The constant is named LOAD_ENUMBASED_LIST, but its text is enumListRemote. The FETCH_ keys
	 * below also shorten their subjects, as in fetchTrxData, so trace uses by value rather than by
	 * guessing from the name.
	 */
	public static final String LOAD_ENUMBASED_LIST = "enumListRemote";
	public static final String FETCH_TRANSACTION_DATA = "fetchTrxData";
	public static final String FETCH_ENTITY_DATA = "fetchEntityData";
	public static final String FETCH_GROUP_DATA = "fetchGroupData";

	// Model views
	public static final String MODEL_RULE_MAP_SHOW = "modelRuleMapShow";
	public static final String MODEL_RULE_MAP_DELETE = "modelRuleMapDelete";
	public static final String MODEL_RULE_MAP_SAVE = "modelRuleMapSave";
	public static final String MODEL_GROUP_SHOW = "modelGroupShow";
	public static final String MODEL_GROUP_ADD = "modelGroupAdd";
	public static final String MODEL_GROUP_DELETE = "modelGroupDelete";
	public static final String MODEL_SCORE_SHOW = "modelScoreShow";
	public static final String MODEL_SCORE_ADD = "modelScoreAdd";
	public static final String MODEL_SCORE_DELETE = "modelScoreDelete";
	public static final String MODEL_SCORE_SAVE = "modelScoreSave";
	public static final String MODEL_NEW = "modelNew";
	public static final String MODEL_SHOW = "modelShow";
	public static final String MODEL_CREATE = "modelCreate";
	public static final String MODEL_UPDATE = "modelUpdate";
	public static final String MODEL_RULES_TARGET = "modelRules";
	public static final String MODEL_SCORE_TARGET = "modelScores";
	public static final String MODEL_GROUP_TARGET = "modelGroups";
	/**
	 * Each _TAB value here is its _TARGET value with Tab appended; for example, modelRules becomes
	 * modelRulesTab. The rule conditions pair and the KBA question, category and property pairs
	 * follow the same rule.
	 */
	public static final String MODEL_RULES_TAB = "modelRulesTab";
	public static final String MODEL_SCORE_TAB = "modelScoresTab";
	public static final String MODEL_GROUP_TAB = "modelGroupsTab";

	// Admin group views
	public static final String ADMIN_GROUP_PROFILE_VIEW = "adminGroupProfile";
	
	// Rule views
	public static final String RULE_NEW = "ruleNew";
	public static final String RULE_SHOW = "ruleShow";
	public static final String RULE_CREATE = "ruleCreate";
	public static final String RULE_UPDATE = "ruleUpdate";
	public static final String RULE_CONDITIONS_TARGET = "ruleConditions";
	public static final String RULE_CONDITION_SHOW = "ruleConditionShow";
	public static final String RULE_CONDITION_SAVE = "ruleConditionSave";
	public static final String RULE_CONDITION_ADD = "ruleConditionAdd";
	public static final String RULE_CONDITION_UPDATE = "ruleConditionUpdate";
	public static final String RULE_CONDITION_DELETE = "ruleConditionDelete";
	public static final String RULE_CONDITIONS_TAB = "ruleConditionsTab";
	public static final String RULE_LIST_REMOTE = "ruleListRemote";
	public static final String RULE_CONDITION_REMOTE = "ruleConditionRemote";
	public static final String RULE_CONDITION_REMOTE_LIST = "ruleConditionRemoteList";
	public static final String RULE_CONDITION_MAP_UPDATE = "ruleConditionMapUpdate";

	// Used by Configuration.
	public static final String CONFIG_NEW = "configNew";
	public static final String CONFIG_SHOW = "configShow";
	public static final String CONFIG_CREATE = "configCreate";
	public static final String CONFIG_UPDATE = "configUpdate";
	public static final String CONFIG_COPY = "configCopy";

	// Remote services for Configuration.
	public static final String RA_CONFIG_LIST_REMOTE = "raConfigListRemote";

	// Used by RA Configuration Property.
	public static final String RA_CONFIG_TARGET = "configDetails";
	/**
	 * Most values in this group drop the RA prefix of their names: configDetails, configProperties
	 * and configPropertyRemoteSave. Only RA_CONFIG_PROPERTY_REMOTE keeps it, as
	 * raConfigPropertyRemote.
	 */
	public static final String RA_CONFIG_PROPERTY_TARGET = "configProperties";
	/**
	 * This tab does not follow the model-group pairing. Its target is configProperties (plural),
	 * while the tab is configPropertyTab (singular), so it cannot be derived by appending Tab.
	 */
	public static final String RA_CONFIG_PROPERTY_TAB = "configPropertyTab";
	public static final String RA_CONFIG_PROPERTY_SHOW = "configPropertyShow";
	public static final String RA_CONFIG_PROPERTY_REMOTE_SAVE = "configPropertyRemoteSave";
	public static final String RA_CONFIG_PROPERTY_REMOTE_LIST = "configPropertyRemoteList";
	public static final String RA_CONFIG_PROPERTY_REMOTE_ENABLE = "configPropertyRemoteEnable";
	public static final String RA_CONFIG_PROPERTY_REMOTE = "raConfigPropertyRemote";

	// RA Session Set related actions
	public static final String RA_SESSION_SET_NEW = "sessionSetNew";
	public static final String RA_SESSION_SET_CREATE = "sessionSetCreate";
	public static final String RA_SESSION_SET_UPDATE = "sessionSetUpdate";
	public static final String RA_SESSION_SET_SHOW = "sessionSetShow";
	/**
	 * In the session-set and run-session groups, only the remote keys carry ra in their values.
	 * The new, create, update, show and target keys start with sessionSet and have no ra.
	 */
	public static final String RA_SESSION_SET_LOAD_REMOTE = "raSessionSetLoadRemote";
	public static final String RA_SESSION_SET_RUN_REMOTE = "raSessionSetRunRemote";
	public static final String RA_SESSION_SET_LIST_REMOTE = "raSessionSetListRemote";
	public static final String RA_SESSION_SET_TARGET = "sessionSetDetails";

	// RA Run Session related actions
	public static final String RA_RUN_SESSION_LOAD_REMOTE = "raRunSessionLoadRemote";
	public static final String RA_RUN_SESSION_RUN_REMOTE = "raRunSessionRunRemote";

	// Question Related Action Constants
	public static final String QUESTION_NEW = "questionNew";
	public static final String QUESTION_SHOW = "questionShow";
	public static final String QUESTION_CREATE = "questionCreate";
	public static final String QUESTION_UPDATE = "questionUpdate";
	/**
	 * kbaQuestionUpdateTab is KBA_QUESTION_UPDATE_TARGET plus Tab. This matches the pairing used
	 * in the model and rule groups.
	 */
	public static final String KBA_QUESTION_UPDATE_TAB = "kbaQuestionUpdateTab";
	public static final String KBA_QUESTION_UPDATE_TARGET = "kbaQuestionUpdate";
	public static final String KBA_QUESTION_DETAIL_REMOTE_TARGET = "kbaQuestionDetailRemote";
	public static final String KBA_CATEGORY_DETAIL_REMOTE_TARGET = "kbaCategoryDetailRemote";
	public static final String KBA_POLICY_SHOW = "kbaPolicyShow";
	public static final String KBA_POLICY_UPDATE = "kbaPolicyUpdate";
	public static final String KBA_CONFIG_UPDATE="kbaConfigUpdate";
	
	// KBA Validation Related Action Constants
	public static final String KBA_VALIDATION_DELETE = "kbaValidationDelete";
	public static final String KBA_VALIDATION_SHOW = "kbaValidationShow";
	public static final String KBA_VALIDATION_NEW = "kbaValidationNew";
	public static final String KBA_VALIDATION_UPDATE = "kbaValidationUpdate";
	public static final String KBA_VALIDATION_CREATE = "kbaValidationCreate";
	public static final String KBA_VALIDATION_LIST_REMOTE = "kbaValidationListRemote";
	public static final String KBA_VALIDATION_REMOTE = "kbaValidationRemote";
	/**
	 * Has the same text as KBA_VALIDATION_UPDATE, kbaValidationUpdate. Code comparing a string
	 * against either constant therefore matches both, and a switch cannot list both as case
	 * labels.
	 */
	public static final String KBA_VALIDATION_UPDATE_TARGET = "kbaValidationUpdate";
    public static final String ALVOTO_CONFIG_EDIT = "alvotoConfigEdit";
    
    // Category Related Action Constants
	public static final String CATEGORY_NEW = "categoryNew";
	public static final String CATEGORY_SHOW = "categoryShow";
	public static final String CATEGORY_CREATE = "categoryCreate";
	public static final String CATEGORY_UPDATE = "categoryUpdate";
	public static final String KBA_CATEGORY_UPDATE_TARGET = "kbaCategoryUpdate";
	/**
	 * kbaCategoryUpdateTab and kbaPropertyUpdateTab are their targets, kbaCategoryUpdate and
	 * kbaPropertyUpdate, with Tab appended.
	 */
	public static final String KBA_CATEGORY_UPDATE_TAB = "kbaCategoryUpdateTab";
	public static final String KBA_PROPERTY_UPDATE_TAB = "kbaPropertyUpdateTab";
	public static final String PROPERTY_SHOW = "propertyShow";
	public static final String PROPERTY_NEW = "propertyNew";
	public static final String PROPERTY_CREATE = "propertyCreate";
	public static final String PROPERTY_UPDATE = "propertyUpdate";
	public static final String KBA_PROPERTY_UPDATE_TARGET = "kbaPropertyUpdate";
	/**
	 * Unlike most keys in this interface, the values from here to the policy keys are short words
	 * with no group prefix, such as imageView, resetImage, resetAll, policy, scores and models.
	 * Only their exact text tells them apart from keys in other groups.
	 */
	public static final String VCRYPT_USER_IMAGE_VIEW = "imageView";
	public static final String VCRYPT_USER_PHRASE_VIEW = "phraseView";
	public static final String VCRYPT_USER_IMAGE_RESET_ACTION = "resetImage";
	public static final String VCRYPT_USER_PHRASE_RESET_ACTION = "resetPhrase";
	public static final String CUST_LOGINS_VIEW = "custLogins";
	public static final String CUST_CONS_LOGINS_VIEW = "custConsLogins";
	public static final String LIST_USER_CASES_VIEW="listUserCases";
	public static final String CUST_CONS_USER_VIEW = "custConsUsers";
	public static final String CUST_USER_VIEW = "custUsers";	
	public static final String VCRYPT_USER_QUESTION_VIEW = "questionView";
	public static final String VCRYPT_USER_QUESTION_RESET_ACTION = "resetQuestion";
	public static final String VCRYPT_USER_QUESTION_ALL_RESET_ACTION = "resetAllQuestion";
	public static final String VCRYPT_USER_IMAGE_PHRASE_RESET_ACTION = "resetImagePhrase";
	public static final String VCRYPT_USER_ALL_RESET_ACTION = "resetAll";
	public static final String POLICYSET_POLICY_VIEW = "policy";
	public static final String POLICYSET_SCORE_VIEW = "scores";
	public static final String POLICYSET_MAX_BLOCK_VIEW = "maxBlocks";
	public static final String POLICY_MODELS_VIEW = "models";
	
	// Enumerator list
	public static final String ENUM_ELEMENT_LIST = "listEnumElements";	
    /**
     * Equals ENUM_ELEMENT_LIST's text, listEnumElements, with Remote appended. The other remote
     * keys in this group end in Remote too, but their names start with verbs such as show, update,
     * create, delete and search.
     */
    public static final String ENUM_ELEMENT_LIST_REMOTE = "listEnumElementsRemote";
    public static final String ELEMENT_PROPERTIES_LIST_REMOTE = "listElementPropertiesRemote";
    public static final String PROPERTY_DETAILS_REMOTE = "propertyDetailsRemote";
    public static final String SHOW_DETAILS_REMOTE = "showDetailsRemote";
    public static final String UPDATE_DETAILS_REMOTE = "updateDetailsRemote";
    public static final String CREATE_PROPERTY_REMOTE = "createPropertyRemote";
    public static final String DELETE_PROPERTY_REMOTE = "deletePropertyRemote";
    public static final String SEARCH_ENUM_REMOTE = "searchEnumRemote";
    public static final String SEARCH_ELEMENT_REMOTE = "searchElementRemote";
    public static final String SEARCH_PROPERTY_REMOTE = "searchPropertyRemote";

	// Autolearning Attribute for the Configuration
	public static final String AUTOLEARNING_TRX_TYPE = "auto_trx_type";
	/**
	 * The autolearning keys switch to lower snake_case with an auto_ prefix, but some contain
	 * capitals: auto_trx_type_select_List, auto_pattern_Id and the _Hidden keys. Comparisons are
	 * exact, so those capitals are part of each key.
	 */
	public static final String AUTOLEARNING_TRX_TYPE_SELECT_LIST = "auto_trx_type_select_List";
	public static final String AUTOLEARNING_CREATION_METHOD = "auto_cre_mtd";
	public static final String AUTOLEARNING_PATTERN_LIST = "auto_pattern_list";
	public static final String AUTOLEARNING_PATTERN_NAME = "auto_pattern_name";
	public static final String AUTOLEARNING_PATTERN_ID = "auto_pattern_Id";
	public static final String AUTOLEARNING_PATTERN_RUNTIME = "auto_pattern_runtime";
	public static final String AUTOLEARNING_PATTERN_DESCRIPTION = "auto_pattern_description";
	public static final String AUTOLEARNING_PATTERN_MEMBER_TYPE = "auto_pattern_member_type";
	public static final String AUTOLEARNING_PATTERN_TRX_DEF = "auto_pattern_trx_def";
	public static final String AUTOLEARNING_PATTERN_STATUS = "auto_pattern_status";
	public static final String AUTOLEARNING_VPATTERN_SELECT_LIST = "auto_vpattern_select_List";
	public static final String AUTOLEARNING_PATTERN_ATTRIBUTE_LIST = "auto_attribute_select_List";
	/**
	 * From here, the PATTERN_PARAM constants map to values that start with auto_attribute_param_,
	 * not auto_pattern_param_. Because the name and the text differ, search by value when tracing
	 * where a key is read.
	 */
	public static final String AUTOLEARNING_PATTERN_PARAM_ID = "auto_attribute_param_id";
	public static final String AUTOLEARNING_PATTERN_PARAM_STATUS = "auto_attribute_param_status";
	public static final String AUTOLEARNING_PATTERN_PARAM_NOTES = "auto_attribute_param_notes";
	public static final String AUTOLEARNING_PATTERN_PARAM_DESC = "auto_attribute_param_desc";
	public static final String AUTOLEARNING_PATTERN_PARAM_ORDER = "auto_attribute_param_order";
	public static final String AUTOLEARNING_PATTERN_PARAM_COMPARE = "auto_attribute_param_comp";
	public static final String AUTOLEARNING_PATTERN_PARAM_COMPARE_VALUE = "auto_attribute_param_comp_value";
	/**
	 * BRANGE, ERANGE and MRANGE form a parallel set under the same auto_attribute_param_comp_
	 * stem, followed by brange, erange and mrange. The step key on the next line shortens its
	 * ending to step.
	 */
	public static final String AUTOLEARNING_PATTERN_PARAM_COMPARE_BRANGE = "auto_attribute_param_comp_brange";
	public static final String AUTOLEARNING_PATTERN_PARAM_COMPARE_ERANGE = "auto_attribute_param_comp_erange";
	public static final String AUTOLEARNING_PATTERN_PARAM_COMPARE_MRANGE = "auto_attribute_param_comp_mrange";
	public static final String AUTOLEARNING_PATTERN_PARAM_COMPARE_RANGE_STEP = "auto_attribute_param_comp_step";
	public static final String AUTOLEARNING_PATTERN_ATTR_ID = "auto_attribute_param_attr_id";
	public static final String AUTOLEARNING_PATTERN_VPARAM = "auto_vparam";
	/**
	 * Each time key inserts _time after comp in the matching non-time key; for example,
	 * auto_attribute_param_comp_value becomes auto_attribute_param_comp_time_value. No time
	 * variant exists for the step key.
	 */
	public static final String AUTOLEARNING_PATTERN_PARAM_COMPARE_TIME_VALUE = "auto_attribute_param_comp_time_value";
	public static final String AUTOLEARNING_PATTERN_PARAM_COMPARE_TIME_BRANGE = "auto_attribute_param_comp_time_brange";
	public static final String AUTOLEARNING_PATTERN_PARAM_COMPARE_TIME_ERANGE = "auto_attribute_param_comp_time_erange";
	public static final String AUTOLEARNING_PATTERN_PARAM_COMPARE_TIME_MRANGE = "auto_attribute_param_comp_time_mrange";
	public static final String AUTOLEARNING_ATTRIBUTE_TYPE = "auto_attribute_type";
	public static final String AUTOLEARNING_ATTRIBUTE_COMP_OPER = "auto_attribute_comp_oper";
	/**
	 * Each _HIDDEN key is written independently of its visible counterpart. The pattern list is
	 * auto_pattern_list, but its hidden key is auto_attribute_List_Hidden, and the creation method
	 * is auto_cre_mtd, but its hidden key is auto_attribute_creationMethod_Hidden.
	 */
	public static final String AUTOLEARNING_PATTERN_LIST_HIDDEN = "auto_attribute_List_Hidden";
	public static final String AUTOLEARNING_PATTERN_ATTR_ID_HIDDEN = "auto_attribute_id_Hidden";
	public static final String AUTOLEARNING_PATTERN_PARAM_ID_HIDDEN = "auto_attribute_paramId_Hidden";
	public static final String AUTOLEARNING_CREATION_METHOD_HIDDEN = "auto_attribute_creationMethod_Hidden";

	/**
	 * auto_pattern is also the leading text of auto_pattern_list, auto_pattern_name and several
	 * other keys. A startsWith test on it would match those keys as well, while equals matches
	 * only this one.
	 */
	public static final String AUTOLEARNING_PATTERN="auto_pattern";
	
	
	public static final String PATTERN_LIST_REMOTE = "patternListRemote";
	public static final String PATTERN_ATTR_EDIT_REMOTE = "patternAttrEditRemote";
	public static final String PATTERN_ATTR_LIST_REMOTE = "patternAttrListRemote";
	/**
	 * The value is written auto_patttern_attr_save, with three t's. An equals test matches only
	 * that exact spelling, so auto_pattern_attr_save would not match.
	 */
	public static final String PATTERN_ATTR_SAVE = "auto_patttern_attr_save";
	public static final String PATTERN_CREATE = "auto_pattern_create";
	public static final String PATTERN_CONFIRM_CREATE = "confirm";
	/**
	 * Has the same text, confirm, as PATTERN_CONFIRM_CREATE on the line above, so a comparison
	 * against one also succeeds for the other.
	 */
	public static final String PATTERN_CONFIRM_CONFIGURE_PARAM ="confirm";
	public static final String PATTERN_NEW = "auto_pattern_new";
	public static final String PATTERN_SHOW = "auto_pattern_show";
	
	public static final String PATTERN_PARAM_DELETE = "auto_pattern_param_delete";
	
	public static final String AUTOLEARNING_PATTERN_PARAM_LIST = "auto_pattern_attr_list"; 
	/**
	 * The value is spelled auto_patten_param_name. The list key on the line above uses attr rather
	 * than param in its text (auto_pattern_attr_list), even though its constant name says PARAM.
	 */
	public static final String AUTOLEARNING_PATTERN_PARAM_NAME = "auto_patten_param_name";
    public static final String PATTERN_DEFAULT = "auto_pattern_default";
	
	// Pattern attribute views
	public static final String PATTERN_ATTRIBUTE_TAB = "patternAtrrTab";
	/**
	 * The tab value patternAtrrTab is not this target plus Tab. The target is patternAttribute, so
	 * the two must be written out separately.
	 */
	public static final String PATTERN_ATTRIBUTES_TARGET = "patternAttribute";
	
	// Transaction User Interface
	public static final String TRANSACTION_SELECT_LIST = "transaction_select_List";
	public static final String TRANSACTION_TYPE="transactionType";
	public static final String TRANSACTION_LOG = "transaction_log";
	public static final String TRANSACTION_EDIT = "transaction_edit";
	public static final String SHOW_TRANSACTION_DETAILS = "show_transaction_details";
	/**
	 * This value repeats its constant name in capitals, as do TRANSACTION_DATA_MAP_LIST, the
	 * mapping-update keys and STATUS_MESSAGE below. The neighbouring keys use camelCase or
	 * snake_case, and all three styles are compared as exact text.
	 */
	public static final String TRANSACTION_LIST_VIEW="TRANSACTION_LIST_VIEW";
	/**
	 * transactionEntitiesTab is the target transactionEntities plus Tab. The same holds for the
	 * empty, data, data-mapping and entity-mapping tabs, but not for the source-data tab.
	 */
	public static final String TRANSACTION_ENTITIES_TAB = "transactionEntitiesTab";
	public static final String TRANSACTION_EMPTY_TAB = "transactionEmptyTab";
	public static final String TRANSACTION_DATA_TAB = "transactionDataTab";
	public static final String TRANSACTION_SRC_DATA_TAB = "transactionSourceDataTab";
	public static final String TRANSACTION_DATA_MAPPING_TAB = "transactionDataMappingTab";
	public static final String TRANSACTION_ENTITY_MAPPING_TAB = "transactionEntityMappingTab";
	public static final String TRANSACTION_ENTITIES_SHOW = "transactionEntitiesShow";
	public static final String TRANSACTION_DATA_SHOW = "transactionDataShow";
	public static final String TRANSACTION_EMPTY_SHOW = "transactionEmptyShow";
	public static final String TRANSACTION_SRC_DATA_SHOW= "transactionSourceDataShow";
	public static final String TRANSACTION_DATA_MAPPING_SHOW= "transactionDataMappingShow";
	public static final String TRANSACTION_ENTITY_MAPPING_SHOW= "transactionEntityMappingShow";
	public static final String TRANSACTION_ENTITIES_TARGET ="transactionEntities"; 
	public static final String TRANSACTION_DATA_TARGET ="transactionData"; 
	public static final String TRANSACTION_EMPTY_TARGET ="transactionEmpty"; 
	/**
	 * The source-data target uses Src (transactionSrcData), while its tab and show keys spell out
	 * Source (transactionSourceDataTab and transactionSourceDataShow).
	 */
	public static final String TRANSACTION_SRC_DATA_TARGET ="transactionSrcData"; 
	public static final String TRANSACTION_DATA_MAPPING_TARGET ="transactionDataMapping"; 
	public static final String TRANSACTION_ENTITY_MAPPING_TARGET ="transactionEntityMapping"; 
	public static final String SHOW_ENTITY_DETAILS = "show_entity_details";
	public static final String ENTITY_SELECT_LIST="entity_select_list";
	public static final String ENTITY_SELECT_DATA_LIST="entity_select_data_list";
	public static final String ENTITY_MAPPED_SELECT_LIST="entity_mapped_select_list";
	public static final String ENTITY_MAPPED_SELECT_NAME_LIST="entity_mapped_select_name_list";
	public static final String ENTITY_MAPPED_SELECT_DATA_LIST="entity_mapped_select_data_list";
	
	public static final String TRANSACTION_DEF = "transaction_def";
	public static final String TRANSACTION_CREATE="transactionCreate";
	public static final String TRANSACTION_DATA_ELEM_LIST = "transaction_data_elem_list";
	public static final String TRANSACTION_DATA_ELEM_MAPPING = "transactionDataElemMapping";
	public static final String TRANSACTION_ENTITY_DATA_ELEM_MAPPING = "transactionEntityDataElemMapping";
	public static final String TRANSACTION_DATA_ELEM_MAPPING_LIST = "transaction_data_elem_mapping_list";
	public static final String TRANSACTION_SRC_DATA_ELEM_LIST = "transaction_src_data_elem_list";
	public static final String TRANSACTION_ENTITY_MAP_LIST = "transaction_entity_map_list";
	
	public static final String TRANSACTION_UPDATE = "transactionUpdate";
	public static final String TRANSACTION_DATA_DELETE = "transactionDataDelete";
	public static final String TRANSACTION_SRC_DATA_DELETE = "transactionSrcDataDelete";
	public static final String TRANSACTION_DATA_UPDATE = "transactionDataUpdate";
	public static final String TRANSACTION_SRC_DATA_UPDATE= "transactionSrcDataUpdate";
	public static final String TRANSACTION_ENTITIES_DELETE="transactionEntitiesDelete";
	public static final String TRANSACTION_ENTITY_ADD= "transactionEntityAdd";
	public static final String TRANSACTION_ACTIVATE= "transactionActivate";
	public static final String TRANSACTION_DEACTIVATE= "transactionDeactivate";
	public static final String TRANSACTION_DELETE= "transactionDelete";
	public static final String TRANSACTION_DATA_MAPPING_DELETE= "transactionDataMappingDelete";
	public static final String TRANSACTION_ENTITY_MAPPING_DELETE= "transactionEntityMappingDelete";
	/**
	 * Differs from TRANSACTION_ENTITIES_DELETE only by Entity versus Entities, in both name and
	 * text. The two are separate keys.
	 */
	public static final String TRANSACTION_ENTITY_DELETE= "transactionEntityDelete";
	public static final String TRANSACTION_ENTITY_UPDATE= "transactionEntityUpdate";
	
	public static final String ENTITY_TYPE = "entityType";
	public static final String ENTITY_DEF = "entity_def";
	public static final String ENTITY_UPDATE = "entityUpdate";

	public static final String CREATE_NEW_TRANSACTION = "createNewTransaction";
    /**
     * Held as the String "-1", not as an int. It matches only text equal to those two characters,
     * and comparing it with a number would need Integer.parseInt first.
     */
    public static final String CREATE_NEW_TRANSACTION_VALUE = "-1";	
	public static final String TRANSACTION_DATA_MAP_LIST= "TRANSACTION_DATA_MAP_LIST";
	public static final String TRANSACTION_SRC_DATA_MAP_LIST= "TRANSACTION_SRC_DATA_MAP_LIST";
	public static final String TRANSACTION_ENT_DATA_MAP_LIST= "TRANSACTION_ENT_DATA_MAP_LIST";
	public static final String TRANSACTION_ENT_SRC_DATA_MAP_LIST= "TRANSACTION_ENT_SRC_DATA_MAP_LIST";
	public static final String TRANSACTION_ENT_DATA_ELEM_MAPPING_LIST = "transaction_ent_data_elem_mapping_list";
	public static final String TRANSACTION_ENTITY_DATA_MAPPING_UPDATE= "TRANSACTION_ENTITY_DATA_MAPPING_UPDATE";
	public static final String TRANSACTION_DATA_MAPPING_UPDATE= "TRANSACTION_DATA_MAPPING_UPDATE";
	public static final String STATUS_MESSAGE="STATUS_MESSAGE";
	
	// Entity Details User Interface
	public static final String ENTITY_CREATE = "entity_create";
	public static final String SHOW_NEW_ENTITY = "entity_new";
	public static final String ENTITY_DATA_DEF_ELEMENT_DELETE = "entity_dataDefElement_delete";
	public static final String ENTITY_DATA_DEF_ELEMENT_UPDATE = "entity_dataDefElement_update";
	public static final String ENTITY_DATA_DEF_ELEMENT_ADD = "entity_dataDefElement_add";
	public static final String ACTIVATE_ENTITY = "activate_entity";
	public static final String DE_ACTIVATE_ENTITY = "de_activate_entity";
	public static final String DELETE_ENTITY = "delete_entity";
	
	public static final String IS_DATA_DEF_ELEMENT_ADD= "is_dataDefElement_add";	
	public static final String DATA_ELEMENT_IDSCHEME_DISPLAY_UPDATE = "dataElement_idscheme_display_update";
	/**
	 * The value is spelled dispaly, while the update key on the line above spells display. The two
	 * keys therefore differ by more than their last word.
	 */
	public static final String DATA_ELEMENT_IDSCHEME_DISPLAY_DELETE = "dataElement_idscheme_dispaly_delete";
	public static final String ENTITY_DATA_SHOW = "EntityDataShow";
	public static final String ENTITY_IDSCHEME_SHOW = "EntityIDSchemeShow";
	public static final String ENTITY_DISPLAY_SHOW = "EntityDisplayShow";
	public static final String ENTITY_DATA_TARGET = "EntityData";
	public static final String ENTITY_DISPLAY_TARGET ="EntityDisplay"; 
	public static final String ENTITY_IDSCHEME_TARGET ="EntityIdScheme"; 
	public static final String ENTITY_REMOTE_TARGET ="showDataDetailsRemote"; 
	/**
	 * These tab values begin with a lower-case e, while the targets above begin with EntityData,
	 * EntityDisplay and EntityIdScheme. The scheme tab also writes IDScheme instead of IdScheme,
	 * so no tab here can be built by appending Tab to its target.
	 */
	public static final String ENTITY_DATA_TAB = "entityDataTab";
	public static final String ENTITY_IDSCHEME_TAB= "entityIDSchemeTab";
	public static final String ENTITY_DISPLAY_TAB= "entityDisplayTab";
	
	/**
	 * The two tab values, tasksListTab and tasksExecutionLogTab, contain neither schedule nor
	 * taskgroup, although their constant names do. These are the full keys.
	 */
	public static final String SCHEDULE_TASKGROUP_EXECUTION_TASKSLIST_TAB = "tasksListTab";
	public static final String SCHEDULE_TASKGROUP_EXECUTION_EXECUTION_LOG_TAB = "tasksExecutionLogTab"; 
	
	/**
	 * These four values are camelCase identifiers that match their constant names word for word.
	 * The execution keys insert Execution between the subject and Id, so taskGroupExecutionId and
	 * taskGroupId are distinct keys.
	 */
	public static final String TASKGROUP_EXECUTION_ID = "taskGroupExecutionId"; 
	public static final String TASKGROUP_ID = "taskGroupId";	 
	public static final String TASK_EXECUTION_ID = "taskExecutionId";	 
	public static final String TASK_ID = "taskId";	 
	
}
