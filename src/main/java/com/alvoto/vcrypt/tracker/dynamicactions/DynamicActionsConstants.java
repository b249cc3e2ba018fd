/*
 * Defines the names of the user-defined enums used by dynamic actions, the element values looked
 * up in them, and resource bundle keys for error messages. Each int constant is resolved once,
 * when the interface is first initialized, by asking UserDefEnum for the value of a named element.
 * The numbers therefore come from the enum definitions available at that moment rather than from
 * this source. Because those initializers are method calls, the int fields are not compile-time
 * constants and cannot be used as switch case labels.
 */
package com.alvoto.vcrypt.tracker.dynamicactions;

import com.alvoto.common.util.UserDefEnum;

/**
 * This interface stores constants related to DynamicActions.
 *
 */
public interface DynamicActionsConstants {
    /**
     * reserved enum types
     */
    public static final String ENUM_DYNAMIC_ACTION_STATUS = "dynamicactions.action.status.enum";
    /**
     * These are the enum names passed to UserDefEnum. Each int constant below refers to one of
     * these names, so renaming an enum means changing only its string here.
     */
    public static final String ENUM_DYNAMIC_ACTION_TYPE = "dynamicactions.action.type.enum";
    public static final String ENUM_ACTION_INSTANCE_STATUS = "dynamicactions.actioninstance.status.enum";
    public static final String ENUM_ACTION_EXECUTION_TYPE = "dynamicactions.actioninstance.executiontype.enum";
    public static final String ENUM_ACTION_EXECUTION_STATUS = "dynamicactions.actioninstance.executionstatus.enum";
	public static final String ENUM_ACTION_LOG_LEVEL = "dynamicactions.actioninstance.loglevel.enum";
    
    public static final UserDefEnum actionStatusEnum = UserDefEnum.getEnum(ENUM_DYNAMIC_ACTION_STATUS);
    public static final UserDefEnum actionTypeEnum = UserDefEnum.getEnum(ENUM_DYNAMIC_ACTION_TYPE);
    public static final UserDefEnum actionInstanceEnum = UserDefEnum.getEnum(ENUM_ACTION_INSTANCE_STATUS);
    public static final UserDefEnum actionExecutionTypeEnum = UserDefEnum.getEnum(ENUM_ACTION_EXECUTION_TYPE);
    
    /** action status enum element values */
    public static final int ACTION_STATUS_ACTIVE = UserDefEnum.getElementValue(ENUM_DYNAMIC_ACTION_STATUS, "active");
    /**
     * Each lookup pairs an enum name above with an element name. If an element is renamed in the
     * enum definition, the result of this lookup changes even though this file does not.
     */
    public static final int ACTION_STATUS_NOT_VALIDATED = UserDefEnum.getElementValue(ENUM_DYNAMIC_ACTION_STATUS, "notvalidated");
    public static final int ACTION_STATUS_DISABLED = UserDefEnum.getElementValue(ENUM_DYNAMIC_ACTION_STATUS, "disabled");
    public static final int ACTION_STATUS_DELETED = UserDefEnum.getElementValue(ENUM_DYNAMIC_ACTION_STATUS, "deleted");
    
    /** action type enum element values */
    public static final int ACTION_TYPE_OUT_OF_BOX = UserDefEnum.getElementValue(ENUM_DYNAMIC_ACTION_TYPE, "outofbox");
    public static final int ACTION_TYPE_CUSTOM = UserDefEnum.getElementValue(ENUM_DYNAMIC_ACTION_TYPE, "custom");
    
    /** instance status enum */
    public static final int ACTION_INSTANCE_STATUS_ACTIVE = UserDefEnum.getElementValue(ENUM_ACTION_INSTANCE_STATUS, "active");
    /**
     * Instance status has its own enum. ACTION_INSTANCE_STATUS_ACTIVE and ACTION_STATUS_ACTIVE
     * come from different enums even though both look up an element named active, so their values
     * need not match.
     */
    public static final int ACTION_INSTANCE_STATUS_DISABLED = UserDefEnum.getElementValue(ENUM_ACTION_INSTANCE_STATUS, "disabled");
    public static final int ACTION_INSTANCE_STATUS_DELETED = UserDefEnum.getElementValue(ENUM_ACTION_INSTANCE_STATUS, "deleted");

    /** action instance execution type enum values */
    public static final int ACTION_EXECUTION_TYPE_SYNCHRONOUS = UserDefEnum.getElementValue(ENUM_ACTION_EXECUTION_TYPE, "synchronous");
    public static final int ACTION_EXECUTION_TYPE_ASYNCHRONOUS = UserDefEnum.getElementValue(ENUM_ACTION_EXECUTION_TYPE, "asynchronous");

    /** action instance execution status enum values */
    public static final int EXECUTION_STATUS_PENDING = UserDefEnum.getElementValue(ENUM_ACTION_EXECUTION_STATUS, "pending");
    /**
     * Execution status is read from ENUM_ACTION_EXECUTION_STATUS, which has no UserDefEnum handle
     * field above; only these element values are exposed.
     */
    public static final int EXECUTION_STATUS_SUCCESS = UserDefEnum.getElementValue(ENUM_ACTION_EXECUTION_STATUS, "success");
    public static final int EXECUTION_STATUS_ERROR = UserDefEnum.getElementValue(ENUM_ACTION_EXECUTION_STATUS, "error");
    public static final int EXECUTION_STATUS_EXPIRED = UserDefEnum.getElementValue(ENUM_ACTION_EXECUTION_STATUS, "expired");
    
	/** action instance log level enum values */
	public static final int LOG_ENABLED = UserDefEnum.getElementValue(ENUM_ACTION_LOG_LEVEL, "enable");
	/**
	 * The element names looked up here are enable, disable and logonlyiferror, which differ from
	 * the constant names. Match these strings, not the constant names, when editing the log level
	 * enum definition.
	 */
	public static final int LOG_DISABLED = UserDefEnum.getElementValue(ENUM_ACTION_LOG_LEVEL, "disable");
	public static final int LOG_IF_ERROR = UserDefEnum.getElementValue(ENUM_ACTION_LOG_LEVEL, "logonlyiferror");
    
    /** Value Types for each action parameter */
    public static final int VALUE_TYPE_STRING = UserDefEnum.getElementValue("value.type.enum", "string");
    /**
     * The value type lookups name their enum with an inline string rather than an ENUM_ constant,
     * so that enum name is repeated in each of these eight lines and must be changed in every one.
     */
    public static final int VALUE_TYPE_LONG = UserDefEnum.getElementValue("value.type.enum", "long");
    public static final int VALUE_TYPE_INT = UserDefEnum.getElementValue("value.type.enum", "int");
    public static final int VALUE_TYPE_BOOLEAN = UserDefEnum.getElementValue("value.type.enum", "boolean");
    public static final int VALUE_TYPE_DATE = UserDefEnum.getElementValue("value.type.enum", "date");
    public static final int VALUE_TYPE_LIST = UserDefEnum.getElementValue("value.type.enum", "list");
    public static final int VALUE_TYPE_ENUMS = UserDefEnum.getElementValue("value.type.enum", "enums");    
    public static final int VALUE_TYPE_OBJECT = UserDefEnum.getElementValue("value.type.enum", "object");    

    /** resource bundle keys */
    public static final String NULL_ACTION_NAME_ERROR = "alvoto.arm.message.dynact.error.actionname.emptyornull";
    /**
     * Resource bundle keys are compile-time string constants, so javac copies them into every
     * class that uses them. Renaming one means recompiling those classes and changing the matching
     * bundle entry as well.
     */
    public static final String NULL_CLASS_NAME_ERROR = "alvoto.arm.message.dynact.error.classname.emptyornull";
    public static final String PARAMETERS_MISMATCH_ERROR = "alvoto.arm.message.dynact.error.parameters.mismatch";
    public static final String DUPLICATE_ACTION_ERROR = "alvoto.arm.message.dynact.error.duplicate.action";
	public static final String DUPLICATE_INSTANCE_NAME_ERROR = "alvoto.arm.message.dynact.error.duplicate.instance.name";
    public static final String ACTION_DELETION_NOT_ALLOWED_ERROR = "alvoto.arm.message.dynact.error.action.deletion.notallowed";
    public static final String ACTION_CLASS_LOAD_ERROR = "alvoto.arm.message.dynact.error.action.class.loaderror";
    public static final String ACTION_CLASS_CREATION_ERROR = "alvoto.arm.message.dynact.error.action.class.instantiation.error";
    public static final String ACTION_ASSOCIATION_NOT_ALLOWED_ERROR = "alvoto.arm.message.dynact.error.action.association.notallowed";
	public static final String SYNC_ACTION_PRIORITY_NOT_UNIQUE_ERROR = "alvoto.arm.message.dynact.error.syncaction.priority.notunique";
}
