/*
 * Lists the attributes an audit event can carry, one constant per attribute, each holding a stored
 * name, data type, maximum length, searchable and required flags, display name, description and an
 * optional enum name. Every constant runs through one of two constructors during enum
 * initialization. Both pass the name through fixAttributeName and build a short name by
 * lower-casing the first letter of the raw name. After that the getters only read final fields. A
 * stored name can differ from the constant's own name, so a lookup by stored name cannot rely on
 * valueOf.
 */
package oracle.oaam.audit.enums;

import com.alvoto.common.logger.Logger;

public enum EventAttribute {
	/**
	 * Arguments for the first constructor go in this order: stored name, data type, max length,
	 * searchable flag, required flag, display name, description.
	 */
	ActionNotes("ActionNotes", AuditAttributeDataType.stringValue, 4000,
	  false, false, "Action Notes",
	  "Notes specified while performing the action"), 
    ActionOverrides("ActionOverrides", AuditAttributeDataType.stringValue, 4000,
	  true, false, "ActionOverrides", "Action Overrides"), 
    ActionOverrideBlockIds("ActionOverrideBlockIds", AuditAttributeDataType.stringValue, 4000,
	  true, false, "Action Override BlockIds", "Action Override Block Ids"), 
	/**
	 * A string placed between the data type and the max length selects the second constructor,
	 * which keeps that string as enumName.
	 */
	CaseActionEnum("CaseActionEnum", AuditAttributeDataType.stringValue,
	  "customercare.case.actiontype.enum", 4000, false, false,
	  "Case Action Enum", "Enum value of case action"),    
	/**
	 * A booleanValue attribute with maxLength 6; the length is stored as written and nothing in
	 * this enum checks a value against it.
	 */
	CaseActionResult("CaseActionResult", AuditAttributeDataType.booleanValue,
	  6, false, false, "Case Action Result",
	  "Result of the performed case action"), 
	CaseChallengeQuestion("CaseChallengeQuestion", AuditAttributeDataType.stringValue,
	  4000, false, false, "Case Challenge Question",
	  "Case Challenge Question"), 
	/**
	 * The stored name is CaseChallengeResult rather than the constant's name, so
	 * getAttributeName() and name() differ here, and getShortName() gives caseChallengeResult.
	 */
	CaseChallengeQuestionResult("CaseChallengeResult", AuditAttributeDataType.booleanValue,
	  6, false, false, "Case Challenge Question Result",
	  "Result of challenge question response"), 
	CaseDisposition("CaseDisposition", AuditAttributeDataType.stringValue,
	  "customercare.case.disposition.enum", 4000, false, false,
	  "Case Disposition", "Disposition of the case (if closing case)"), 
	/**
	 * Stored as CaseExprDurationInHrs, which is 21 characters, so the 30-character check in
	 * fixAttributeName leaves it as written; its short name is caseExprDurationInHrs.
	 */
	CaseExpirationDurationInHrs("CaseExprDurationInHrs", AuditAttributeDataType.intValue,
	  2, false, false, "Case Expiration Duration",
	  "Expiration duration in hours"), 
	/**
	 * CaseId is a longValue with maxLength 255, as are UserId and JobId, while the other longValue
	 * constants use 16; the length comes only from this argument, not from the data type.
	 */
	CaseId("CaseId", AuditAttributeDataType.longValue, 255, true, false,
	  "Case Id", "CaseId of the case"), 
	/**
	 * Plural Ids attributes are stringValue with length 4000 rather than longValue, so several ids
	 * share one string value; this enum does not define how they are joined.
	 */
	CaseIds("CaseIds", AuditAttributeDataType.stringValue, 4000, true, false,
	  "Case Ids", "CaseId(s) that are acted upon"),    
	CaseSeverity("CaseSeverity", AuditAttributeDataType.stringValue,
	  "customercare.case.severity.enum", 4000, false, false, "Case Severity",
	  "Severity of the case after updating the case"), 
	CaseStatus("CaseStatus", AuditAttributeDataType.stringValue,
	  "customercare.case.status.enum", 4000, false, false, "Case Status",
	  "Status of the case after updating the case"), 
	/**
	 * Built with the first constructor, so its enumName is null even though the name ends in Enum.
	 */
	CaseSubActionEnum("CaseSubActionEnum", AuditAttributeDataType.intValue, 2,
	  false, false, "Case Sub Action Enum", "Enum value of case sub action"),
	DataElementDefArray("DataElementDefArray", AuditAttributeDataType.stringValue,4000,
	  true, false, "Data Element Def Array", "Data Element Def Array"),
	DataElementDefIds("DataElementDefIds", AuditAttributeDataType.stringValue,4000,
	  true, false, "Data Element Def Ids", "Data Element Def Ids"),  
	Description("Description", AuditAttributeDataType.stringValue, 4000,
	  false, false, "Description", "description"), 
	DisplayElemDefIds("DisplayElemDefIds", AuditAttributeDataType.stringValue, 4000,
	  false, false, "DisplayElemDefIds", "Display Element Def Ids"),
	DynamicAction("DynamicAction", AuditAttributeDataType.stringValue, 4000,
	  false, false, "DynamicAction", "Dynamic Action"),
	DynamicActionIds("DynamicActionIds", AuditAttributeDataType.stringValue, 4000,
	  false, false, "Dynamic Action Ids", "Dynamic Action Ids"),
	DynamicActionInstance("DynamicActionInstance", AuditAttributeDataType.stringValue, 4000,
	  false, false, "DynamicActionInstance",  "Dynamic Action Instance"), 
	DynamicActionInstanceIds("DynamicActionInstanceIds", AuditAttributeDataType.stringValue, 4000,
	  false, false, "DynamicActionInstanceIds",  "Dynamic Action Instance Ids"), 
    DynamicActionInstStatus("DynamicActionInstStatus", AuditAttributeDataType.intValue, 6,
	  false, false, "DynamicActionInstStatus",  "Dynamic Action Instance Status"),
    EntityDef("EntityDef", AuditAttributeDataType.stringValue, 4000,
	  false, false, "EntityDef", "Entity Definition"), 
    EntityDefId("EntityDefId",AuditAttributeDataType.longValue, 16,
	  false, false, "EntityDefId", "Entity Definition Id"),   
	EntityDefIds("EntityDefIds", AuditAttributeDataType.stringValue, 4000,
	  false, false, "EntityDefIds", "Entity Definition Ids"),
	EntityDefsMap("EntityDefsMap", AuditAttributeDataType.stringValue,4000,
	  false, false, "EntityDefsMap", "Entity Definition Map"),
	EntityDefsMapIds("EntityDefsMapIds", AuditAttributeDataType.stringValue,4000,
	  false, false, "EntityDefsMapIds", "Entity Definition Map Ids"),	  
	EntityDefStatus("EntityDefStatus", AuditAttributeDataType.stringValue, 4000,
	  false, false, "EntityDefStatus", "Entity Definition Status"),
	GroupId("GroupId", AuditAttributeDataType.longValue, 16, true, false,
	  "Group Id", "GroupId of the Group"), 
	GroupIds("GroupIds", AuditAttributeDataType.stringValue, 4000, true, false,
	  "Group Ids", "GroupId(s) of the Groups"),  
	GroupName("GroupName", AuditAttributeDataType.stringValue, 4000, true, false,
			  "Group Name", "Name of the Groups"),  
	GroupDetails("GroupDetails", AuditAttributeDataType.stringValue, 4000, false, false,
	  "Group Details", "Details of the Group"),
	GroupElementId("GroupElementId", AuditAttributeDataType.longValue, 16, true, false,
	  "Group Element Id", "ElementId of the Group Element"),
	GroupElementIds("GroupElementIds", AuditAttributeDataType.stringValue, 4000, true, false,
	  "Group Element Ids", "ElementId(s) of the Group Elements"),  
	GroupElementValue("GroupElementValue", AuditAttributeDataType.stringValue, 4000, true, false,
	  "Group Element Value", "Element Value of the Group Element"), 
	GroupElementsDetails("GroupElementsDetails", AuditAttributeDataType.stringValue, 4000, true, false,
	  "Group Elements' Details", "Elements' details"),
	IdSchemeElemDefIds("IdSchemeElemDefIds", AuditAttributeDataType.stringValue,
	  4000, true, false, "IdSchemeElemDefIds",    "Id Scheme Elem Def Ids"), 	
	IsDeleteSnapshotItems("IsDeleteSnapshotItems", AuditAttributeDataType.booleanValue,
	  2, true, false, "IsDelete SnapshotItems",    "IsDelete Snapshot Items"),
	ImpExpPropertiesArgs("ImpExpPropertiesArgs", AuditAttributeDataType.stringValue,
	  4000, true, false, "ImpExp Properties Args", "Import Export Properties Arguments(options)"),
    KBACategoryId("KBACategoryId", AuditAttributeDataType.longValue, 16,
	  true, false, "KBA Category Id", "CategoryId of the KBACategory"),
    KBACategoryIds("KBACategoryIds", AuditAttributeDataType.stringValue, 4000,
	  true, false, "KBA Category Ids", "CategoryId(s) of the KBACategoryies"),
    KBACategoryName("KBACategoryName", AuditAttributeDataType.stringValue, 4000,
	  true, false, "KBA Category Name", "CategoryName of the KBACategory"),
    KBACategoryDetails("KBACategoryDetails", AuditAttributeDataType.stringValue, 4000,
	  false, false, "KBA Category Details", "Details of the KBACategory"),
    KBAQuestionId("KBAQuestionId", AuditAttributeDataType.longValue, 16,
	  true, false, "KBA Question Id", "QuestionId of the KBA Question"),
    KBAQuestionIds("KBAQuestionIds", AuditAttributeDataType.stringValue, 4000,
	  true, false, "KBA Question Ids", "QuestionId(s) of the KBA Questions"),
    KBAQuestion("KBAQuestion", AuditAttributeDataType.stringValue, 4000,
	  true, false, "KBA Question", "Question string of the KBA Question"),
    KBAQuestionType("KBAQuestionType", AuditAttributeDataType.intValue, 2,
	  false, false, "KBA Question Type", "Question type of the KBA Question"),
    KBAQuestionDetails("KBAQuestionDetails", AuditAttributeDataType.stringValue, 4000,
	  false, false, "KBA Question Details",    "Details of the KBA Question"), 
    KBAValidationId("KBAValidationId", AuditAttributeDataType.longValue, 16,
      true, false, "KBA Validation Id", "Validation Id of the KBA Validation"),
    KBAValidationIds("KBAValidationIds", AuditAttributeDataType.stringValue, 4000,
	  true, false, "KBA Validation Ids", "ValidationId(s) of the KBA Validations"),
    KBAValidationName("KBAValidationName", AuditAttributeDataType.stringValue, 4000,
	  true, false, "KBA Validation Name", "Validation Name of the KBA Validation"),
    KBAValidationDetails("KBAValidationDetails", AuditAttributeDataType.stringValue, 4000,
	  false, false, "KBA Validation Details", "Details of the KBA Validation"),   
	/**
	 * The stored name KBARegLogicDetails is shorter than the constant name, so code that looks
	 * attributes up by stored name must compare getAttributeName() rather than call valueOf.
	 */
	KBARegistrationLogicDetails("KBARegLogicDetails", AuditAttributeDataType.stringValue,	4000,
	  false, false, "KBA Registration Logic Details",	"Details of the KBA RegistrationLogic"), 
	KBAAnswerLogicDetails("KBAAnswerLogicDetails",  AuditAttributeDataType.stringValue, 4000,
	  false, false, "KBA Answer Logic Details",  "Details of the KBA AnswerLogic"), 
	/**
	 * The stored name already starts lower-case, so getShortName() returns keyGenScheme, the same
	 * as getAttributeName().
	 */
	KeyGenScheme("keyGenScheme",  AuditAttributeDataType.intValue, 6,
	  false, false, "keyGenScheme", "key Gen Scheme"), 
	LoginId("LoginId", AuditAttributeDataType.stringValue, 255, true, false,
	  "LoginId", "LoginId of the User"), 	
	PatternDetails("PatternDetails", AuditAttributeDataType.stringValue, 4000,
	  true, false, "Pattern Details", "Details of the Pattern"),   
    PatternId("PatternId", AuditAttributeDataType.longValue, 16,
	  true, false, "Pattern Id", "PatternId of the Pattern"), 
    PatternIds("PatternIds", AuditAttributeDataType.stringValue, 4000,
	  true, false, "Pattern Ids", "PatternId(s) of the Patterns"),
    PatternParam("PatternParam",  AuditAttributeDataType.stringValue, 4000,
	  true, false, "Pattern Param", "Details of the Pattern Param"),
    PatternParamIds("PatternParamIds",  AuditAttributeDataType.stringValue, 4000,
	  true, false, "Pattern Param Ids", "ParamId(s) of the Patterns"),
    PatternStatus("PatternStatus",  AuditAttributeDataType.intValue, 6,
	  true, false, "Pattern Status", "Status of the pattern after updating the pattern"),
    PolicyDetails("PolicyDetails", AuditAttributeDataType.stringValue, 4000,
	  true, false, "Policy Details", "Details of the Policy"), 
    PolicyId("PolicyId", AuditAttributeDataType.longValue, 16,
	  true, false, "Policy Id", "PolicyId of the Policy"), 
    PolicyIds("PolicyIds", AuditAttributeDataType.stringValue, 4000,
	  true, false, "Policy Ids", "PolicyId(s) of the Policies"),
    PolicyName("PolicyName", AuditAttributeDataType.stringValue, 4000,
	  true, false, "Policy Name", "Name of the Policy"),  
    PolicyOverrideDetails("PolicyOverrideDetails", AuditAttributeDataType.stringValue, 4000,
	  true, false, "Policy Override Details",  "Details of the Policy Override"),
    PolicyOverrideId("PolicyOverrideId", AuditAttributeDataType.longValue, 16,
	  true, false, "Policy Override Id", "Policy Override Id"),
    PolicyOverrideIds("PolicyOverrideIds", AuditAttributeDataType.stringValue, 4000,
	  true, false, "Policy Override Ids", "Policy Override Id(s) of the overrides"),
    PolicyOverrideRowId("PolicyOverrideRowId", AuditAttributeDataType.longValue, 16,
	  true, false, "Policy Override Row Id", "RowId of the Policy Override"),
    PolicyRuleMapId("PolicyRuleMapId", AuditAttributeDataType.longValue, 16,
	  true, false, "Policy Rule Map Id", "RuleMapId of the rule instance in Policy"), 
    PolicyRuleMapIds("PolicyRuleMapIds", AuditAttributeDataType.stringValue, 4000,
	  true, false, "Policy Rule Map Ids", "RuleMapId(s) of the rule instances in Policy"),
    PolicyRuleMapDetails("PolicyRuleMapDetails", AuditAttributeDataType.stringValue, 4000,
	  true, false, "Policy Rule Map Details", "Details of the rule instance in Policy"),
    PolicySet("PolicySet", AuditAttributeDataType.stringValue, 4000,
	  true, false, "PolicySet", "PolicySet"),
    PolicySetId("PolicySetId", AuditAttributeDataType.longValue, 16,
	  true, false, "PolicySetId", "Policy Set Id"),
    PolicySetLogId("PolicySetLogId", AuditAttributeDataType.longValue, 16,
	  true, false, "PolicySetLogId", "Policy Set LogId"),
    PropertyName("PropertyName", AuditAttributeDataType.stringValue, 4000,
	  true, false, "PropertyName", "Property Name"),
    PropertyValue("PropertyValue", AuditAttributeDataType.stringValue, 4000,
	  true, false, "PropertyValue", "Property Value"),
    PropertyNames("PropertyNames", AuditAttributeDataType.stringValue, 4000,
	  true, false, "PropertyNames", "Property Names"),
    RecentLoginsSearchQuery("RecentLoginsSearchQuery", AuditAttributeDataType.stringValue, 4000,
	  true, false, "RecentLoginsSearchQuery", "Recent Logins Search Query"),	
    /**
     * RequestId is a stringValue of length 4000, unlike the singular Id attributes typed
     * longValue, so getDataType() reports stringValue for it.
     */
    RequestId("RequestId", AuditAttributeDataType.stringValue, 4000,
	  true, false, "RequestId", "Request Id"),	
    RuleId("RuleId", AuditAttributeDataType.longValue, 16,
	  true, false, "Rule Id", "RuleId of the rule"), 
    RuleConditionId("RuleConditionId", AuditAttributeDataType.longValue, 16,
	  true, false, "Rule Condition Id", "Rule ConditionId of the rule condition"),
    RuleConditionIds("RuleConditionIds", AuditAttributeDataType.stringValue, 4000,
	  true, false, "Rule Condition Ids", "Rule ConditionId of the rule condition"),
    RuleName("RuleName", AuditAttributeDataType.stringValue, 4000,
	  true, false, "Rule Name", "Name of the rule"),  
    RuleDetails("RuleDetails", AuditAttributeDataType.stringValue, 4000,
	  true, false, "Rule Details",  "Details of the rule"),
    RuleConditionMapId("RuleConditionMapId", AuditAttributeDataType.longValue, 16,
	  true, false, "Rule Condition Map Id", "RuleConditionMapId of the rule"),
    RuleConditionMapIds("RuleConditionMapIds", AuditAttributeDataType.stringValue, 4000,
	  true, false, "Rule Condition Map Ids", "RuleConditionMapId(s) of the rules"),    
    RuleParamValueDetails("RuleParamValueDetails", AuditAttributeDataType.stringValue, 4000,
	  true, false, "Rule Parameter Value Details", "Rule parameter value details"),  
    RuntimeType("RuntimeType",  AuditAttributeDataType.stringValue, 4000,
	  true, false, "Runtime Type", "Runtime Type: Checkpoint"),
    ScoreActions("ScoreActions", AuditAttributeDataType.stringValue, 4000,
      true, false, "ScoreActions", "Score Actions"),
    ScoreActionIds("ScoreActionIds", AuditAttributeDataType.stringValue, 4000,
	  true, false, "ScoreActionIds", "Score Action Ids"),
    SourcePolicyId("SourcePolicyId", AuditAttributeDataType.longValue, 16,
	  true, false, "Source Policy Id", "PolicyId of the source policy"),
    SnapshotData("SnapshotData",  AuditAttributeDataType.stringValue, 4000,
	  true, false, "Snapshot Data", "Snapshot Data"),
    SnapshotDiffTree("SnapshotDiffTree",  AuditAttributeDataType.stringValue, 4000,
	  true, false, "Snapshot Difftree", "Snapshot Diff Tree"),	
    SnapshotIds("SnapshotIds",  AuditAttributeDataType.stringValue, 4000,
	  true, false, "Snapshot Ids", "Snapshot Ids"),	
    TransactionDataMapping("TransactionDataMapping", AuditAttributeDataType.stringValue, 4000,
      true, false,    "Transaction-Data Mapping", "Transaction-Data Mapping"),	  
    TransactionDataMappingIds("TransactionDataMappingIds", AuditAttributeDataType.stringValue, 4000,
      true, false, "Transaction-Data Mapping Ids", "Transaction-Data Mapping Ids"),
    TransactionDef("TransactionDef", AuditAttributeDataType.stringValue, 4000,
	  true, false, "Transaction Definition", "Transaction Definition"),
    TransactionDefId("TransactionDefId", AuditAttributeDataType.longValue, 16,
	  true, false, "Transaction Definition Id", "Transaction Definition Id"),
    TransactionDefIds("TransactionDefIds", AuditAttributeDataType.stringValue, 4000,
	  true, false, "Transaction Definition Ids", "Transaction Definition Ids"),
    TransactionDefStatus("TransactionDefStatus",  AuditAttributeDataType.intValue, 6,
	  true, false, "Transaction Definition status", "Transaction Definition Status"),
    TransactionEntityDefMap("TransactionEntityDefMap", AuditAttributeDataType.stringValue, 4000,
      true, false, "Transaction Entity Def Map", "Transaction Definition Entity Definition Map"),
    TransactionEntityDefMapIds("TransactionEntityDefMapIds",
      AuditAttributeDataType.stringValue, 4000, true, false, "Transaction Entity Def Map Ids",
      "Transaction Definition Entity Definition Map Ids"),
    TransactionEntityMapId("TransactionEntityMapId",
      AuditAttributeDataType.longValue, 16, true, false, "Transaction Entity Map Id",
      "Transaction Definition Entity Definition Map Id"),
    TrxLogId("TrxLogId", AuditAttributeDataType.longValue, 16,
      true, false, "TrxLogId", "Transaction Log Id"),
	UserGroupName("UserGroupName", AuditAttributeDataType.stringValue, 255,
	  false, false, "User Group Name", "Name of the User Group"),
	UserId("UserId", AuditAttributeDataType.longValue, 255, true, false,
	  "User Id", "UserId of the user"), 
	UserIds("UserIds", AuditAttributeDataType.stringValue, 4000, true, false,
	  "User Ids", "UserId(s) of the users"), 
    /**
     * CaseType sits out of alphabetical order after the User entries; ordinal() and values()
     * follow declaration order, so moving or inserting constants changes ordinals.
     */
    CaseType("CaseType", AuditAttributeDataType.intValue, 2, 
      false, false, "Case Type", "Case type Agent/CSR"), 
    SessionIds("SessionIds", AuditAttributeDataType.stringValue, 4000, true, false,
	  "Session Ids", "Session Id(s) that are acted upon"), 
	/* Oracle OAAM Scheduler SpecificEvent Attributes */
	JobId("JobId", AuditAttributeDataType.longValue, 255, true, true,
	  "Scheduler Job Id", "Scheduler Job Id"),   
    JobInstanceIds("JobInstanceIds", AuditAttributeDataType.stringValue,
	  4000, true, false, "Scheduler Job Instance Ids", "Scheduler Job Instance Id(s) that are acted upon"),
    JobIds("JobIds", AuditAttributeDataType.stringValue, 4000, true, false,
	  "Scheduler Job Ids", "Scheduler Job Id(s) that are acted upon"),
	JobName("JobName", AuditAttributeDataType.stringValue, 4000, true, false,
	  "Scheduler Job Name", "Scheduler Job Name"),
	JobType("JobType", AuditAttributeDataType.intValue, 2, true, false,
	  "Scheduler Job Type", "Scheduler Job Type"),   
	/**
	 * ScheduleType and JobId are the only constants that pass true for isRequired, so isRequired()
	 * is false for every other attribute.
	 */
	ScheduleType("ScheduleType", AuditAttributeDataType.intValue, 2, true, true,
	  "Schedule Type", "Schedule Type"),
	
	/**
	 * BooleanResult stores the name Result, so getAttributeName() returns Result and
	 * getShortName() returns result, and valueOf("Result") does not find this constant.
	 */
	BooleanResult("Result", AuditAttributeDataType.booleanValue, 6, false,
	  false, "Result", "Result of the performed action"),
	SessionActionMapId("SessionActionMapId", AuditAttributeDataType.longValue, 16, false, false,
	  "SessionActionMapId", "SessionActionMapId");	

	private static Logger logger = Logger.getLogger(EventAttribute.class);

	/**
	 * Holds the value fixAttributeName returned for the name argument; every name declared above
	 * is 30 characters or fewer, so it equals the argument as written.
	 */
	private final String attributeName;
	private final String description;
	private final AuditAttributeDataType dataType;
	private final boolean isSearchable;
	private final boolean isRequired;
	private final int maxLength;
	/**
	 * Derived from the raw name argument, not from attributeName.
	 */
	private final String shortName;
	private final String displayName;  
	/**
	 * Null unless the constant was declared with the second constructor.
	 */
	private final String enumName;

	/**
	 * Used by every constant that passes no enum name; its assignments match the second
	 * constructor's except that enumName is set to null.
	 */
	EventAttribute(String attributeName, AuditAttributeDataType dataType,
			int maxLength, boolean isSearchable, boolean isRequired, String displayName,
			String description) {

		this.attributeName = fixAttributeName(attributeName);
		this.description = description;
		this.dataType = dataType;
		this.isSearchable = isSearchable;
		this.isRequired = isRequired;
		this.maxLength = maxLength;
		this.displayName = displayName;    
		// Passes the original argument, not this.attributeName, so the short name is not subject
		// to the 30-character check.
		this.shortName = getShortName(attributeName);
		this.enumName = null;
		
	}
	/**
	 * Takes enumName as the third argument, before maxLength; a string in that position is what
	 * tells the two constructors apart at the constant declarations.
	 */
	EventAttribute(String attributeName, AuditAttributeDataType dataType,
	    String enumName, int maxLength, boolean isSearchable, boolean isRequired,
	    String displayName, String description) {

		this.attributeName = fixAttributeName(attributeName);
		this.description = description;
		this.dataType = dataType;
		this.isSearchable = isSearchable;
		this.isRequired = isRequired;
		this.maxLength = maxLength;
		this.displayName = displayName;    
		this.shortName = getShortName(attributeName);
		this.enumName = enumName;
		
	}
	
	/**
	 * Returns the name unchanged when it is null or at most 30 characters; a null name passes this
	 * check, but getShortName then calls substring on it.
	 */
	private String fixAttributeName(String attributeName) {
		if (attributeName != null && attributeName.length() > 30) {
			logger.warn("Event AttributeName [" + attributeName
					+ "] is longer than 30 characters. Truncating it to first 30 characters");
			return attributeName.substring(0, 30);
		}
		return attributeName;
	}
	/**
	 * Returns the stored name, which differs from name() for CaseChallengeQuestionResult,
	 * CaseExpirationDurationInHrs, KBARegistrationLogicDetails, KeyGenScheme and BooleanResult.
	 */
	public String getAttributeName() {
		return attributeName;
	}

	public AuditAttributeDataType getDataType() {
		return this.dataType;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Returns the length given at declaration; the values used above are 2, 6, 16, 255 and 4000,
	 * chosen per constant rather than by data type.
	 */
	public int getMaxLength() {
		return maxLength;
	}

	public String getShortName() {
		return shortName;
	}

	/**
	 * Lower-cases only the first character and appends the rest: CaseId gives caseId, KBAQuestion
	 * gives kBAQuestion, and keyGenScheme stays unchanged; an empty name would make substring(0,
	 * 1) throw.
	 */
	private String getShortName(String attributeName) {
		return attributeName.substring(0, 1).toLowerCase()
				+ attributeName.substring(1);
	}

	public boolean isRequired() {
		return isRequired;
	}
	/**
	 * Set from the first of the two boolean constructor arguments; isRequired comes from the
	 * second.
	 */
	public boolean isSearchable() {
		return isSearchable;
	}
    /**
     * Non-null only for CaseActionEnum, CaseDisposition, CaseSeverity and CaseStatus, so callers
     * must handle null for every other constant.
     */
    public String getEnumName() {
	    return enumName;
    }
}
