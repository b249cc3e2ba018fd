/*
 * Collects the constants the auto-learning pattern code compares against: pattern status, runtime,
 * comparison operators, parameter data types, creation method, log-processing status,
 * time-sequence defaults and workflow time units. Most values are looked up by element name in
 * user-defined enums when the interface is initialized, so their numbers come from the enum
 * configuration rather than from this source. Only the literal PARAM_TYPE_* codes and sequence
 * defaults are compile-time constants, which is why implementing classes can use the PARAM_TYPE_*
 * values as switch case labels.
 */
package com.alvoto.vcrypt.tracker.autolearning;

import com.alvoto.common.util.UserDefEnum;

public interface VCryptPatternConstants
{
    /**
     * Interface fields are initialized in textual order, so these enum handles must stay above the
     * constants that call getElementValue on them; moving one below would make those calls see
     * null.
     */
    public static final UserDefEnum PATTERN_STATUS_ENUM = UserDefEnum.getEnum("alvoto.autoLearning.pattern.status.enum");

    public static final UserDefEnum PATTERN_RUNTIME = UserDefEnum.getEnum("alvoto.autoLearning.pattern.runtime.enum");

    public static final UserDefEnum PATTERN_PARAM_COMPAREOPER_ENUM = UserDefEnum
            .getEnum("alvoto.autoLearning.pattern.param.compareOperator.enum");

    public static final UserDefEnum PATTERN_PARAM_TYPE_ENUM = UserDefEnum.getEnum("alvoto.autoLearning.pattern.param.type.enum");

    public static final UserDefEnum PATTERN_CREATION_METHOD = UserDefEnum.getEnum("alvoto.autoLearning.pattern.creationMethod.enum");

    // Pattern's Status
    public static final int PATTERN_ACTIVE = PATTERN_STATUS_ENUM.getElementValue("active");

    public static final int PATTERN_INACTIVE = PATTERN_STATUS_ENUM.getElementValue("inactive");

    public static final int PATTERN_INVALID = PATTERN_STATUS_ENUM.getElementValue("invalid");

    public static final int PATTERN_INCOMPLETE = PATTERN_STATUS_ENUM.getElementValue("incomplete");

    // Pattern's Runtime
    public static final int RUNTIME_REALTIME = PATTERN_RUNTIME.getElementValue("first");

    public static final int RUNTIME_NEAR_REALTIME = PATTERN_RUNTIME.getElementValue("second");

    // Pattern Parameters' Comparison Operators
    public static final int COMPARE_EQUALS_NONE = PATTERN_PARAM_COMPAREOPER_ENUM.getElementValue("equalsNone");

    public static final int COMPARE_EQUALS = PATTERN_PARAM_COMPAREOPER_ENUM.getElementValue("equals");

    public static final int COMPARE_LESS = PATTERN_PARAM_COMPAREOPER_ENUM.getElementValue("lessThan");

    public static final int COMPARE_GREATER = PATTERN_PARAM_COMPAREOPER_ENUM.getElementValue("greaterThan");

    public static final int COMPARE_L_E = PATTERN_PARAM_COMPAREOPER_ENUM.getElementValue("lessThanEuqalTo");

    public static final int COMPARE_G_E = PATTERN_PARAM_COMPAREOPER_ENUM.getElementValue("greaterThanEuqalTo");

    public static final int COMPARE_NOT_EQUAL = PATTERN_PARAM_COMPAREOPER_ENUM.getElementValue("notEqual");

    public static final int COMPARE_IN = PATTERN_PARAM_COMPAREOPER_ENUM.getElementValue("in");

    public static final int COMPARE_NOT_IN = PATTERN_PARAM_COMPAREOPER_ENUM.getElementValue("notIn");

    public static final int COMPARE_LIKE = PATTERN_PARAM_COMPAREOPER_ENUM.getElementValue("like");

    public static final int COMPARE_NOT_LIKE = PATTERN_PARAM_COMPAREOPER_ENUM.getElementValue("notLike");

    public static final int COMPARE_RANGE = PATTERN_PARAM_COMPAREOPER_ENUM.getElementValue("range");

    // Pattern Parameters' Data Types
    public static final int PARAM_TYPE_BOOL = 0;

    public static final int PARAM_TYPE_INT = 1;

    public static final int PARAM_TYPE_LONG = 2;

    public static final int PARAM_TYPE_FLOAT = 3;

    public static final int PARAM_TYPE_STRING = 4;

    public static final int PARAM_TYPE_DATE = 5;

    public static final int PARAM_TYPE_DATE_STRING = 6;

    public static final int PARAM_TYPE_BOOL_STRING = 7;

    public static final int PARAM_TYPE_TIME_MILLIS = 8;

    public static final int PARAM_TYPE_TIME_HOURS = 9;

    // Pattern Creation Method
    public static final int AUTOMATIC = PATTERN_CREATION_METHOD.getElementValue("automatic");

    public static final int MANUAL = PATTERN_CREATION_METHOD.getElementValue("manual");

    // Processed status for log
    public static final int LOG_NOT_PROCESSED = UserDefEnum.getElementValue("alvoto.autolearning.logstatus.enum", "notprocessed");

    public static final int LOG_BEING_PROCESSED = UserDefEnum.getElementValue("alvoto.autolearning.logstatus.enum", "processing");

    public static final int LOG_PROCESSED = UserDefEnum.getElementValue("alvoto.autolearning.logstatus.enum", "processed");

    // Default ranges for time sequences
    public static final int HOUR_SEQUENCE_DEFAULT_VALUE = 25;

    public static final int DAYS_SEQUENCE_DEFAULT_VALUE = 32;

    public static final int MONTHS_SEQUENCE_DEFAULT_VALUE = 12;

    public static final int YEARS_SEQUENCE_DEFAULT_VALUE = 8;

    // User Defined Enum for workflow time units
    public static final int WORKFLOW_HOURS = UserDefEnum.getElement("time.unit.enum", "hour").getValue();

    public static final int WORKFLOW_DAYS = UserDefEnum.getElement("time.unit.enum", "day").getValue();

    public static final int WORKFLOW_MONTHS = UserDefEnum.getElement("time.unit.enum", "month").getValue();

    public static final int WORKFLOW_YEARS = UserDefEnum.getElement("time.unit.enum", "year").getValue();

}
