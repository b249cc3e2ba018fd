/*
 * Shared string constants for the import/export utility: action and module names, archive file
 * names, and the element and attribute names for IP location, group, list, alert and entity fields
 * and rule template tags. The interface declares no methods, so a class that implements it can use
 * every name unqualified, and other code can reach them through the interface name. Several
 * constants share one value, so a value alone does not always show which constant produced it.
 */
package com.alvoto.vcrypt.utility.importExport;

public interface ImportExportConstants
{
	/**
	 * Holds the same text as GLOBALID_TAG, so either constant matches an element written with the
	 * other.
	 */
	public static final String GLOBAL_ID="GlobalId";
	// Actions for the utility 
	public final static String ACTION_IMPORT="import";
	public final static String ACTION_EXPORT="export";

	// Modules for the Import/Export Utility
	public final static String MODULE_RULES="rules";
	

	public final static String IPLOCATION_BEAN = "IPLocationBean";
	public final static String GROUP_BEAN = "GroupBean";
	/**
	 * IPLOCATION_LIST and GROUP_LIST both hold "List", so the element name alone cannot tell an IP
	 * location list from a group list.
	 */
	public final static String IPLOCATION_LIST = "List";
	public final static String GROUP_LIST = "List";  

	public final static String IPLOCATION_MAP = "IPLocationMap";
	public final static String IPLOCATION_IP_RANGE_ID = "IPRangeId";
	public final static String IPLOCATION_FROM_IP = "FromIP";
	public final static String IPLOCATION_TO_IP = "ToIP";
	public final static String IPLOCATION_COUNTRY = "Country";
	public final static String IPLOCATION_STATE = "State";
	public final static String IPLOCATION_CITY = "City";
	public final static String IPLOCATION_ISP = "ISP";
	public final static String IPLOCATION_ROUTING_TYPE = "IPRoutingType";
	public final static String IPLOCATION_CONN_TYPE = "ConnectionType";
	public final static String IPLOCATION_CONN_SPEED = "ConnectionSpeed";
	public final static String IPLOCATION_TOP_DOMAIN = "TopLevelDomain";
	public final static String IPLOCATION_SECOND_DOMAIN = "SecondLevelDomain";
	public final static String IPLOCATION_ASN = "ASN";
	public final static String IPLOCATION_CARRIER = "Carrier";
	public final static String IPLOCATION_SPLIT = "Split";
	public final static String IPLOCATION_NOTES = "Notes";

	// Add modules for alvotoGroup ext
	// Group bean
	public final static String GROUP_NAME = "name";
	/**
	 * Each resource bundle key name is its partner's value plus the RBKey suffix: "name" pairs
	 * with "nameRBKey", and "description" with "descriptionRBKey".
	 */
	public final static String GROUP_NAME_RBKEY ="nameRBKey";
	public final static String GROUP_NOTES ="notes";
	public final static String GROUP_DESCRIPTION ="description";
	public final static String GROUP_DESCRIPTION_RBKEY ="descriptionRBKey";
	public final static String GROUP_VALUE_TYPE ="valueType";

	// List bean
	public final static String GROUP_ADD ="add";
	/**
	 * GROUP_DELETE and GROUP_REPLACE hold the same text as DELETE_ATTRIBUTE_VALUE and
	 * REPLACE_ATTRIBUTE_VALUE below, so comparing a value against either pair gives the same
	 * result.
	 */
	public final static String GROUP_DELETE ="delete";
	public final static String GROUP_REPLACE ="replace";
	public final static String GROUP_VALUE = "value";
	public final static String LIST_ID ="id";
	public final static String LIST_TYPE = "type";
	public final static String LIST_DATE ="date";
	
	// alert bean
	public final static String GROUP_ALERT ="alert";
	public final static String ALERT_TEMPLATE_ID ="templateId";
	public final static String ALERT_CREATE_TIME ="createTime";
	public final static String ALERT_UPDATE_TIME ="updateTime";
	/**
	 * ALERT_TYPE shares "type" with LIST_TYPE. ALERT_CREATE_TIME and ALERT_UPDATE_TIME share their
	 * values with the ENTITY_ time constants below. On their own, these values cannot tell the
	 * fields apart.
	 */
	public final static String ALERT_TYPE = "type";
	public final static String ALERT_LEVEL = "level";
	public final static String ALERT_NOTES ="alertNotes";
	public final static String ALERT_MSG ="message";

	// Entity Bean
	public final static String GROUP_ENTITY = "entity";
	public final static String ENTITY_CREATE_TIME = "createTime";
	public final static String ENTITY_UPDATE_TIME = "updateTime";
	public final static String ENTITY_VALID_FROM = "validFrom";
	public final static String ENTITY_VALID_TILL = "validTill";
	public final static String ENTITY_ENTITY_ID = "entityId";
	public final static String ENTITY_KEY ="entityKey";
	public final static String ENTITY_DEF_ID = "entityDefId";
	public final static String ENTITY_MAP_ID = "entTrxMapId";
	public final static String ENTITY_NOTES ="notes";

	/**
	 * These lower-case names follow the group bean style, while the IPLOCATION_ names above start
	 * with a capital, e.g. "country" here against "Country" there; a case-sensitive comparison
	 * treats them as different names.
	 */
	public final static String GROUP_COUNTRY ="country";
	public final static String GROUP_STATE ="state";
	public final static String USER_ID ="userId";
	public final static String LOGIN_ID ="loginId";
	public final static String IS_PRIMARY ="isPrimary";
	public final static String CACHE_TYPE ="cacheType";
	public final static String COMMAND_ATTRIBUTE ="command"; //Represents value of BL replace search value 
	public final static String DELETE_ATTRIBUTE_VALUE ="delete"; //Represents value of BL replace search value 
	public final static String REPLACE_ATTRIBUTE_VALUE ="replace"; //Represents value of BL replace search value 
	public final static String RULE_ROOT_ELEMENT = "AlvotoRule";
	// all those which are supposed to be in the export file are defined here
	public final static String MODULE_GROUPS="groups";
	public final static String MODULE_MODELS="models";
	public final static String MODULE_POLICY="policy";
	public final static String MODULE_POLICY_SETS="policysets";
	public final static String MODULE_IP_CLUSTER="ipcluster";

	/**
	 * The trailing space keeps the prefix apart from what follows it, e.g. AUDIT_LOG_PREFIX +
	 * ACTION_EXPORT gives "cli export".
	 */
	public final static String AUDIT_LOG_PREFIX = "cli ";
	public final static String MODELS_ZIP_NAME = "models.zip";
	public final static String RULES_ZIP_NAME = "rules.zip";
	public final static String GROUPS_ZIP_NAME = "groups.zip";
	public final static String POLICY_ZIP_NAME = "policy.zip";
	/**
	 * Has the same value as POLICY_ZIP_NAME, so a lookup by either constant finds the same archive
	 * entry name.
	 */
	public final static String POLICY_SET_ZIP_NAME = "policy.zip";
	
	public final static String MODULE_QUESTION = "questions";
	public final static String MODULE_VALIDATIONS = "validations";
	public final static String MODULE_ANSWER_HINT = "answerHint";
	public final static String MODULE_CONDITIONS = "conditions";         
	public final static String MODULE_PROPERTIES = "properties";
	public final static String MODULE_QuestionsForTranslation="questionsForTranslation";
	public final static String MODULE_PATTERNS = "patterns";
	public final static String MODULE_ENTITIES = "entities";
	public final static String MODULE_TRANSACTIONS = "transactions";
	public final static String MODULE_DYNAMICACTIONS = "dynamicActions";
	public final static String MODULE_TASKGROUPS = "taskGroups";
	/**
	 * PARAMNAME_TAG below also holds "Name", so entity and parameter names share one element name;
	 * their key tags differ, "NameRBKey" against "ParamNameRBKey".
	 */
	public final static String NAME_TAG="Name";
	public final static String NAMERBKEY_TAG="NameRBKey";
	public final static String GLOBALID_TAG="GlobalId";
	public final static String VERSIONID_TAG="VersionId";
	public final static String MINCOMPATVERSION_TAG="MinCompatVersion";
	public final static String MAXCOMPATVERSION_TAG="MaxCompatVersion";
	public final static String DESCRIPTION_TAG="Description";
	public final static String DESCRIPTIONRBKEY_TAG="DescriptionRBKey";
	public final static String TYPE_TAG="Type";
	public final static String STATUS_TAG="Status";
	public final static String METADATA_TAG="Metadata";
	public final static String FILEDATA_TAG="Filedata";
	public final static String CONDITIONMAPLIST_TAG="ConditionMapList";
	public final static String CONDITIONMAP_TAG="ConditionMap";
	public final static String CONDITIONMAPGLOBALID_TAG="ConditionMapGlobalId";
	public final static String CONDITIONGLOBALID_TAG="ConditionGlobalId";
	public final static String ISPRECONDITION_TAG="IsPrecondition";
	public final static String DISPLAYORDER_TAG="DisplayOrder";
	public final static String EXECUTIONORDER_TAG="ExecutionOrder";
	public final static String CONDITION_DIR_NAME="RuleConditions";
	public final static String CUSTOMIZED_PARAM_LIST="CustomizedParamList";
	public final static String CUSTOMIZED_PARAM="CustomizedParam";
	public final static String PARAMGLOBALID_TAG="ParamGlobalId";
	public final static String DEFAULTVALUE_TAG="DefaultValue";
	public final static String PARAMNAME_TAG="Name";
	public final static String PARAMNAMERBKEY_TAG="ParamNameRBKey";
	public final static String PROMPTLABEL_TAG="PromptLabel";
	public final static String PROMPTLABELRBKEY_TAG="PromptLabelRBKey";
	public final static String RULECONDMAPID_TAG="RuleConditionMapId";
	/**
	 * Holds the XML CDATA opener up to but not including its final "[", so a startsWith test with
	 * this value also matches text that begins with the full opener.
	 */
	public final static String CDATA_SECTION_START_TAG="<![CDATA";
	public final static String RULE_TEMPLATE_DIR_NAME="RuleTemplates";
    public final static String OLD_RULE_TEMPLATE_DIR = "ruleTemplate";
	public final static String SNAPSHOT = "snapshot";
	public final static String NAME = "name";
	public final static String DESCRIPTION = "description";
	public final static String USER_PRINCIPAL = "user";
	public final static String CLIENT_IP = "clientIP";
	public final static String SERVER_IP = "serverIP";
	public final static String SERVER_NAME = "serverName";
	public final static String SERVER_VERSION = "serverVersion";
    /**
     * These defaults are fixed literals, not looked up from the machine: the hostname and the
     * loopback address refer to the local host whatever its real address is, and DEFAULT_CLI_USER
     * is a constant user name.
     */
    public final static String DEFAULT_HOSTNAME = "localhost";
    public final static String DEFAULT_IP = "127.0.0.1";
	public final static String DEFAULT_CLI_USER = "oaam_cli_user";
	 
}
