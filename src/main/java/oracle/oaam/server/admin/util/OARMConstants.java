/*
 * Defines the administration error catalogue as an enum. Each constant pairs a code string of the
 * form OAAM-nnnnn with an argument count, plus a level, type and category whose types come from
 * OARMMessageConstants. Every constant uses the one- or two-argument constructor, and both chain
 * into the five-argument one. So each constant gets Level1, ERROR and PROCESS, and constants
 * differ only in code and count. The getters and toString only read fields fixed at construction,
 * and one further string constant sits beside the enum in the interface.
 */
package oracle.oaam.server.admin.util;

/**
 * Extending OARMMessageConstants brings its member types into scope unqualified, which is how the
 * five-argument constructor below can name Level, Type and Category without a prefix. Any class
 * implementing this interface also inherits both this enum and the string constant at the bottom.
 */
public interface OARMConstants extends OARMMessageConstants {

    /**
     * Nested in an interface, the enum is public and static even without the modifiers.
     * Declaration order fixes ordinal() and the order of values(), and that order does not follow
     * the codes, so nothing should assume that ordinal and code rise together.
     */
    public static enum Message {
        /** GENERIC MESSAGES **/

        INVALID_MESSAGE("OAAM-00000"), SYSTEM_ERROR("OAAM-00001"), ACCESS_ERROR("OAAM-00002"), DB_ERROR(
                "OAAM-00003"), CONTEXT_ERROR("OAAM-00004"), DB_ERROR_WITH_MESSAGE(
                "OAAM-00005"),
        // PROPERTY
        PROPERTY_NAME_REQUIRED("OAAM-01001"), PROPERTY_VALUE_REQUIRED("OAAM-01002"), PROPERTY_ALREADY_EXISTS(
                "OAAM-01003", 1), PROPERTY_NOT_FOUND("OAAM-01004", 1),
        /**
         * The argument count depends on the constructor used. With one argument the count is 0, as
         * for PROPERTY_QUERY_REQUIRED. With two it is the number given, for example 2 for
         * PROPERTY_CANNOT_BE_DELETED and PROPERTY_CANNOT_BE_MODIFIED.
         */
        PROPERTY_QUERY_REQUIRED(
                "OAAM-01005"), PROPERTY_CANNOT_BE_DELETED("OAAM-01006", 2), PROPERTY_CANNOT_BE_MODIFIED(
                "OAAM-01007", 2),

        // USAGE
        USAGE_OBJECT_TYPE_REQUIRED("OAAM-01101"), USAGE_OBJECT_PK_REQUIRED(
                "OAAM-01102"), USAGE_OBJECT_TYPE_NOT_SUPPORTED("OAAM-01103",
                1), USAGE_OBJECT_PK_NOT_FOUND(
                "OAAM-01104", 2),

        /** ALT PW SETUP MESSAGES **/
        // CASE ID REQUIRED
        CASE_ID_REQUIRED("OAAM-10000"),
        // CASE ID NOT FOUND
        CASE_NOT_FOUND(
                "OAAM-10001", 1), USER_NOT_FOUND("OAAM-10002", 1),
        /**
         * USER_BLOCKED takes OAAM-10004 right after USER_NOT_FOUND's OAAM-10002. Nothing in the
         * enum requires codes to be consecutive, so gaps like this are accepted as they stand.
         */
        USER_BLOCKED("OAAM-10004", 1), NO_REGISTERED_QUESTIONS("OAAM-10005"), LOGIN_NOT_FOUND(
                "OAAM-10006", 2), CHALLENGE_QUESTIONS_ALREADY_RESET(
                "OAAM-10007"), CHALLENGE_QUESTION_SET_ALREADY_RESET("OAAM-10008"),
        // STRONG AUTH
        END_DATE_TIME_REQUIRED("OAAM-10009"), FUTURE_END_DATE_TIME_REQUIRED(
                "OAAM-10010"), APPLICATION_NAME_REQUIRED("OAAM-10011"),

        // CASE MESSAGES - OARM
        NOTE_REQUIRED("OAAM-10301"), ESCALATION_ON_CLOSED_CASE("OAAM-10302",
                1), ESCALATION_ON_NON_CSR_CASE("OAAM-10303",
                1), QUERY_NOT_FOUND(
                "OAAM-10304"), QUERY_EXPRESSION_NOT_FOUND("OAAM-10305"), EMPTY_RESULT(
                "OAAM-10306"), NO_LINKED_SESSIONS("OAAM-10307"), NO_SESSION_TO_LINK(
                "OAAM-10308"),
        /**
         * NO_SESSION_TO_UNLINK uses the one-argument constructor, so getArgCnt() gives 0 for it,
         * as for NO_SESSION_TO_LINK before it.
         */
        NO_SESSION_TO_UNLINK("OAAM-10309"),

        // CASE MESSAGES 11***
        USER_UNAUTHORIZED("OAAM-11111"), SESSION_ID_REQUIRED("OAAM-11112"), ACTION_ID_REQUIRED(
                "OAAM-11113"), SUB_ACTION_ID_REQUIRED("OAAM-11114"), CASE_NEW_STATUS_REQUIRED(
                "OAAM-11115"), CASE_CLOSED(
                "OAAM-11116", 1), CASE_EXPIRED("OAAM-11117", 1), CASE_RESET_ACTION_ERROR(
                "OAAM-11120", 1),
        /**
         * CASE_CHALLENGE_QUESTION_ACTION_ERROR has a count of 1 while
         * CASE_RESET_CUSTOMER_ACTION_ERROR after it has 0. The count is written per constant and
         * is never derived from the name or the code.
         */
        CASE_CHALLENGE_QUESTION_ACTION_ERROR("OAAM-11121", 1), CASE_RESET_CUSTOMER_ACTION_ERROR(
                "OAAM-11122"),
        CASE_RESET_IMAGE_ACTION_ERROR_NO_IMAGE("OAAM-11123"), CASE_RESET_PHRASE_ACTION_ERROR_NO_PHRASE(
                "OAAM-11124"),
        CASE_RESET_OTP_RESET_ACTION_ERROR_NOT_CSR_CASE("OAAM-11125"), CASE_RESET_OTP_RESET_ACTION_ERROR_NOT_CORRECT_STATUS(
                "OAAM-11126"),
        /**
         * After OAAM-11127 the next constant takes OAAM-11129, so a run of codes may skip a value.
         */
        CASE_RESET_OTP_PROFILE_RESET_ACTION_ERROR_NO_OTP_PROFILE("OAAM-11127"),
        CASE_RESET_OTP_KEYPAD_RESET_ACTION_ERROR_NO_OTP_KEYPAD("OAAM-11129"),
        CASE_RESET_OTP_EYPAD_RESET_ACTION_ERROR_OTP_KEYPAD_ALREADY_RESET(
                "OAAM-11130"),
        CASE_RESET_OTP_COUNTER_RESET_ACTION_ERROR_OTP_COUNTER_ALREADY_RESET(
                "OAAM-11131"),
        /**
         * CASE_CREATE_CASE_ACCESS_ERROR is the only constant in its pair with a count, 1.
         * CASE_LINK_SESSIONS_ACCESS_ERROR keeps the default of 0.
         */
        CASE_RESET_OTP_RESET_ACTION_ERROR("OAAM-11132"), CASE_LINK_SESSIONS_ACCESS_ERROR(
                "OAAM-11133"), CASE_CREATE_CASE_ACCESS_ERROR("OAAM-11134", 1),

        /**
         * The OAAM-15001 pair follows the 11xxx run directly. Groups of constants are marked only
         * by their code prefix and the comments, not by any field.
         */
        CASE_CREATE_ORG_ID_USERNAME_OR_USERID("OAAM-15001"), CASE_CREATE_ORG_ID_REQUIRED(
                "OAAM-15002"),

        // BULK EDIT CASE MESSAGES 151xx

        CASE_BULK_EDIT_EXPIRED_CASES_CANNOT_CHANGE_STATUS("OAAM-15100"), CASE_BULK_EDIT_CLOSED_CASES_CANNOT_EXTEND_DURATION(
                "OAAM-15101"),
        // MODEL MESSAGES
        MODEL_NAME_REQUIRED("OAAM-20000"), MODEL_WEIGHT_OUT_OF_RANGE(
                "OAAM-20001", 2), MODEL_DESCRIPTION_REQUIRED("OAAM-20002"), DUPLICATE_PROFILE(
                "OAAM-20003", 1),
        // POLICY
        POLICY_ID_REQUIRED("OAAM-20004"), POLICY_NOT_FOUND("OAAM-20005", 1),
        // RULE
        RULE_ID_REQUIRED("OAAM-20009"), RULE_FOR_MAP_NOT_FOUND(
                "OAAM-20010"), PROFILE_RULE_MAP_NOT_FOUND(
                "OAAM-20011"),
        PROFILE_OBJECT_NOT_FOUND("OAAM-20012"), PROFILE_RULE_MAP_ID_REQUIRED(
                "OAAM-20013"), RULE_CONDITION_MAP_ID_REQUIRED("OAAM-20014"),
        RULE_PARAM_VALUE_NOT_FOUND("OAAM-20015"), RULE_PARAM_NOT_FOUND(
                "OAAM-20016"), DEPENDANT_MODELS("OAAM-20017",
                1),
        RULE_PARAM_COMBO_NOT_FOUND("OAAM-20018"), RULE_NAME_REQUIRED(
                "OAAM-20019"), RULE_DESC_REQUIRED("OAAM-20020"),

        /**
         * The OUT_OF_RANGE constants for rule, device, country, state and city all take a count of
         * 2. The matching MAX_LESS_THAN_MIN constants take 0 through the one-argument constructor.
         */
        RULE_SCORE_OUT_OF_RANGE("OAAM-20021", 2), RULE_WEIGHT_OUT_OF_RANGE(
                "OAAM-20022",
                2), MIN_DEVICE_OUT_OF_RANGE("OAAM-20023", 2), MAX_DEVICE_OUT_OF_RANGE(
                "OAAM-20024", 2), DEVICE_MAX_LESS_THAN_MIN(
                "OAAM-20025"),
        MIN_COUNTRY_OUT_OF_RANGE("OAAM-20026", 2), MAX_COUNTRY_OUT_OF_RANGE(
                "OAAM-20027", 2), COUNTRY_MAX_LESS_THAN_MIN(
                "OAAM-20028"), MIN_STATE_OUT_OF_RANGE("OAAM-20029", 2), MAX_STATE_OUT_OF_RANGE(
                "OAAM-20030", 2), STATE_MAX_LESS_THAN_MIN(
                "OAAM-20031"), MIN_CITY_OUT_OF_RANGE(
                "OAAM-20032", 2),
        /**
         * DUPLICATE_POLICY_RULE and PROFILE_RULE_MAP_DOES_NOT_EXIST each carry 1. They go through
         * the two-argument constructor and so still get the Level1, ERROR and PROCESS defaults.
         */
        MAX_CITY_OUT_OF_RANGE("OAAM-20033", 2), CITY_MAX_LESS_THAN_MIN(
                "OAAM-20034"), DUPLICATE_POLICY_RULE(
                "OAAM-20035", 1), PROFILE_RULE_MAP_DOES_NOT_EXIST("OAAM-20036",
                1),
        CONDITION_ID_REQUIRED("OAAM-20037"), CONDITION_NOT_FOUND(
                "OAAM-20038", 1),

        /**
         * RUNMODE_INVALID, POLICYTYPE_INVALID and CHECKPOINT_INVALID each carry 1.
         * DEST_POLICY_SAMEAS_SRC between them carries 0.
         */
        RUNMODE_INVALID("OAAM-20039", 1), POLICYTYPE_INVALID("OAAM-20040", 1), CHECKPOINT_INVALID(
                "OAAM-20041", 1), DEST_POLICY_SAMEAS_SRC(
                "OAAM-20042"), OVERRIDE_NOT_FOUND("OAAM-20043",
                1),

        /**
         * OVERRIDE_NOT_FROM_POLICY and COLUMN_NOT_FROM_POLICY take 2, while the ID_REQUIRED
         * constants beside them take 0.
         */
        OVERRIDE_NOT_FROM_POLICY("OAAM-20044", 2), OVERRIDE_ID_REQUIRED(
                "OAAM-20045"), COLUMN_ID_REQUIRED("OAAM-20046"), COLUMN_NOT_FROM_POLICY(
                "OAAM-20047",
                2), INSUFFICIENT_OVERRIDEIDS("OAAM-20048"), NO_RULES_FOR_POLICY(
                "OAAM-20049", 1),

        CONDITION_ID_LIST_NULL_OR_EMPTY("OAAM-20050"), RULE_ID_NULL_OR_NOT_FOUND(
                "OAAM-20051"), RULE_CONDITION_NOT_FOUND(
                "OAAM-20052"), POLICY_RULE_MAP_ID_REQUIRED("OAAM-20053"), NUMBER_OF_CONDITIONS_MISMATCH(
                "OAAM-20054"),
        CONDITION_MAP_ID_NO_MATCH_FOUND("OAAM-20055"),
        GROUP_LINK_EXISTS_ALREADY("OAAM-20056"), GROUP_ID_REQUIRED(
                "OAAM-20057"), SOME_GROUPS_NOT_LINKED("OAAM-20058"),
        INCOMPATIBLE_CONDITION_TYPE("OAAM-20059"), CONDITION_PARTOF_MODEL(
                "OAAM-20060", 1), POLICY_TYPE_CHECKPOINT_NOT_MATCHING(
                "OAAM-20061", 2),
        /**
         * SCORE_OUT_OF_RANGE and DUPLICATE_RULE_RESULT take 2. RESULT_TYPE_INVALID and
         * RULE_RESULT_INVALID take 1.
         */
        SCORE_OUT_OF_RANGE("OAAM-20062", 2), RESULT_TYPE_INVALID(
                "OAAM-20063", 1), RULE_RESULT_INVALID("OAAM-20064", 1), DUPLICATE_RULE_RESULT(
                "OAAM-20065", 2),

        FILTER_KEY_TYPE_ABSENT("OAAM-20066"), TRX_DEF_KEY_ABSENT(
                "OAAM-20067"), TRX_DEF_KEY_INVALID("OAAM-20068"), FILTER_COND_KEY_REQD(
                "OAAM-20069"), FILTER_COND_NOT_FOUND(
                "OAAM-20070", 1),

        FILTER_DESCRIPTOR_STRING_ABSENT("OAAM-20071"), FILTER_DESCRIPTOR_NOT_FOUNDFOR_DESC_STRING(
                "OAAM-20072", 1),

        NUM_RULESET_RESULT_NOT_EQUAL_NUM_RULES("OAAM-20073"), RULE_RESULT_POLICYRULEMAPID_INCORRECT(
                "OAAM-20074",
                1),

        /**
         * NUMERIC_ENCRYPTION_NOT_SUPPORTED, at OAAM-20076, is the last of the 20xxx codes. The
         * next constant in declaration order starts the 40xxx import block.
         */
        ALL_RULE_CONDITIONS_CANNOT_BE_DELETED("OAAM-20075"), NUMERIC_ENCRYPTION_NOT_SUPPORTED(
                "OAAM-20076"),

        // POLICY IMPORT ERRORS START
        IMPORT_FAILED_ERROR("OAAM-40001", 1), INVALID_PROFILE_TYPE("OAAM-40002",
                1), INVALID_POLICY_TYPE(
                "OAAM-40003", 1), MODEL_NO_DATA(
                "OAAM-40004", 1),
        /**
         * IMPORT_NO_GROUP takes 2 while MODEL_SAME_NAME before it takes 1. Counts can differ even
         * inside one block.
         */
        MODEL_SAME_NAME("OAAM-40005", 1), IMPORT_NO_GROUP("OAAM-40006", 2), IMPORT_OVERRIDE_ACTION_ERROR(
                "OAAM-40007",
                1), IMPORT_OVERRIDE_ALERT_ERROR(
                "OAAM-40008",
                1),
        /**
         * BAD_RULE_DATA through EXCLUDE_GROUP all take 2, from OAAM-40009 to OAAM-40013.
         */
        BAD_RULE_DATA("OAAM-40009", 2), PROFILE_NOT_PRESENT("OAAM-40010",
                2), ALERTGROUP_ERROR(
                "OAAM-40011", 2), ACTIONGROUP_ERROR("OAAM-40012", 2), EXCLUDE_GROUP(
                "OAAM-40013", 2),
        // POLICY IMPORT ERRORS END
        QUESTION_CATEGORY_NOT_FOUND("OAAM-40014"), VALIDATION_NOT_FOUND(
                "OAAM-40015"), QUESTION_ALVOTO_LOCALE_NOT_FOUND(
                "OAAM-40016"), QUESTION_NOT_FOUND(
                "OAAM-40017", 1),
        DYNAMIC_ACTION_NOT_FOUND("OAAM-40018", 1), TRANSACTION_NOT_FOUND(
                "OAAM-40019", 1), PATTERN_NOT_FOUND("OAAM-40020",
                1), ENTITY_NOT_FOUND(
                "OAAM-40021", 1),
        GROUP_NOT_FOUND("OAAM-40022", 1), POLICY_SET_NOT_FOUND("OAAM-40023",
                1), ANSWER_HINT_NOT_FOUND("OAAM-40024",
                1), VALIDATIONID_NOT_FOUND(
                "OAAM-40025", 1),
        /**
         * The SYSTEM_PROPERTIES_IN_IMPORT and SYSTEM_PROPERTIES_IN_EXPORT constants take 0. Their
         * _NAMES variants take 1.
         */
        TASK_GROUP_NOT_FOUND("OAAM-40026", 1), DYNAMIC_ACTION_NAME_EXISTS(
                "OAAM-40027", 1), ZIP_CONTAINS_INVALID_XML("OAAM-40028"), SYSTEM_PROPERTIES_IN_IMPORT(
                "OAAM-40029"), SYSTEM_PROPERTIES_IN_IMPORT_NAMES("OAAM-40030",
                1), SYSTEM_PROPERTIES_IN_EXPORT(
                "OAAM-40031"), SYSTEM_PROPERTIES_IN_EXPORT_NAMES(
                "OAAM-40032",
                1), IMPORT_LOOKS_INVALID_ZIP("OAAM-40033"), FILE_IO_ERROR("OAAM-40034"), UNKNOWN_ERROR_DURING_IMPORT(
                "OAAM-40035"),

        /**
         * The SNAPSHOT constants use the 40501 series, so they follow the 40xxx block in
         * declaration order. Only SNAPSHOT_ID_NOT_FOUND carries a count, 1.
         */
        SNAPSHOT_NAME_REQUIRED("OAAM-40501"), SNAPSHOT_DESC_REQUIRED(
                "OAAM-40502"), SNAPSHOT_ID_NULL("OAAM-40503"), SNAPSHOT_ID_NOT_FOUND(
                "OAAM-40504",
                1), SNAPSHOT_ID_LIST_REQUIRED("OAAM-40505"), SNAPSHOT_BTYES_NULL(
                "OAAM-40506"),

        // GROUPS MESSAGES 30000 SERIES
        GROUPS_DATA_NEEDED("OAAM-30001"), GROUPS_NAME_EXISTS("OAAM-30002", 1), GROUPS_VALUE_TYPE_NOT_FOUND(
                "OAAM-30003",
                1),
        GROUPS_NAME_INCORRECT("OAAM-30004"), GROUPS_DESCRIPTION_INCORRECT(
                "OAAM-30005"), GROUPS_CACHE_TYPE_INCORRECT(
                "OAAM-30006"), GROUPS_NON_EXISTANT("OAAM-30007",
                1),
        /**
         * GROUPS_ELEMENT_INVALID takes 2, while GROUPS_TYPE_NOT_FOUND takes 1.
         */
        GROUPS_CANNOT_CHANGE_VALUE_TYPE("OAAM-30008"), GROUPS_TYPE_NOT_FOUND(
                "OAAM-30009",
                1), GROUPS_CANNOT_CHANGE_GROUP_TYPE("OAAM-30010"), GROUPS_ELEMENT_INVALID(
                "OAAM-30011", 2),
        GROUPS_ID_LIST_REQUIRED("OAAM-30012"), GROUPS_ID_NULL(
                "OAAM-30013"), GROUP_QUERY_RETURNED_MIXED_GROUP_TYPES(
                "OAAM-30014"), GROUPS_ELEMENT_NON_EXISTANT("OAAM-30015", 1),
        /**
         * GROUP_ELEMENT_MIS_MATCH and GROUPS_DELETE_ERROR_USED_BY_POLICY take 2.
         * GROUPS_DELETE_ERROR_USED_BY_RULE takes 1.
         */
        GROUP_ELEMENT_MIS_MATCH("OAAM-30016", 2), GROUPS_DELETE_ERROR_USED_BY_POLICY(
                "OAAM-30017",
                2), GROUPS_DELETE_ERROR_USED_BY_RULE(
                "OAAM-30018", 1),
        GROUPS_DELETE_ERROR_USER_GROUP(
                "OAAM-30019", 1),
        // IP Cluster message
        GROUPS_IPCLUSTER_REQUIRED("OAAM-30020"), GROUPS_IPCLUSTER_LABEL_REQUIRED(
                "OAAM-30021"), GROUPS_IPCLUSTER_LABEL_EXISTS("OAAM-30022", 1), GROUPS_IPCLUSTER_FROMIP_GRTR_THAN_TOIP(
                "OAAM-30023"),
        GROUPS_IPCLUSTER_INVALID_IPADDRESS(
                "OAAM-30024", 1),
        GROUPS_IPCLUSTERIDS_REQUIRED("OAAM-30025"), GROUPS_CLUSTERID_DOES_NOT_EXIST(
                "OAAM-30026", 1), GROUPS_CLUSTERID_IN_USE_BY_GROUP(
                "OAAM-30027", 1),
        /**
         * GROUPS_ELEMENT_DUPLICATE takes 2. GROUP_PARTOF_MODEL, GROUPS_IPCLUSTER_RANGE_EXISTS and
         * GROUPS_ARE_PRIMARY each take 1.
         */
        GROUPS_ELEMENT_DUPLICATE("OAAM-30028", 2), GROUP_PARTOF_MODEL("OAAM-30029",
                1), GROUPS_IPCLUSTER_RANGE_EXISTS(
                "OAAM-30030",
                1), GROUPS_ARE_PRIMARY("OAAM-30031", 1),
        /**
         * GROUPS_DUPLICATE_ENUM carries OAAM-35001 with a count of 3.
         * GROUPS_DELETE_ERROR_USED_BY_TRIGGERCOMBINATIONS then takes OAAM-30032, so within this
         * block the codes do not follow declaration order.
         */
        GROUPS_DUPLICATE_ENUM("OAAM-35001", 3), GROUPS_DELETE_INVALID(
                "OAAM-35002"), GROUPS_DELETE_ERROR_USED_BY_TRIGGERCOMBINATIONS(
                "OAAM-30032", 1),

        // TRANSACTION MESSAGES
        // RETRIEVE TRANSACTION BY FQKEY
        TRANSACTION_INCORRECT_FQKEY("OAAM-50001"), TRANSACTION_FQKEY_NO_TRX_FOUND(
                "OAAM-50002", 1),
        // RETRIEVE TRANSACTION BY ID
        TRX_DEF_ID_CANNOT_BE_NULL("OAAM-50003"), TRX_DEF_ID_INVALID(
                "OAAM-50004"),
        // CREATE TRANSACTION
        TRANSACTION_NAME_NULL_OR_INVALID("OAAM-50005"), TRANSACTION_DEF_CANNOT_BE_NULL(
                "OAAM-50006"), TRANSACTION_DEF_ID_NULL("OAAM-50007"), TRANSACTION_DEF_ID_INVALID(
                "OAAM-50008"), TRANSACTION_NOT_UPDATED("OAAM-50009"),
        // ACTIVATE TRANSACTION

        TRANSACTION_DEF_ID_LIST_NULL_OR_EMPTY("OAAM-50010"), TRANSACTION_DEF_NOT_FOUND_ACTIVE(
                "OAAM-50011", 1), TRANSACTION_INPUT_DEF_NOT_MAPPED(
                "OAAM-50012", 1), TRANSACTION_DEF_NOT_FOUND("OAAM-50013", 1), TRX_INPUT_MAPPING_NOT_FOUND(
                "OAAM-50014", 1), SOURCE_DATA_NOT_FOUND_ACTIVE("OAAM-50015", 1), MAPPING_NOT_FOUND_ACTIVE(
                "OAAM-50016", 1),
        /**
         * TXN_DATA_MAPPING_REQUIRED_TO_ACTIVATE, MAPPING_NOT_FOUND_ENTITY_ACTIVE and
         * TXN_ENTITY_MAPPING_REQUIRED_TO_ACTIVATE each take 1, as the activation constants before
         * them do.
         */
        TXN_DATA_MAPPING_REQUIRED_TO_ACTIVATE(
                "OAAM-50017", 1), MAPPING_NOT_FOUND_ENTITY_ACTIVE(
                "OAAM-50018", 1), TXN_ENTITY_MAPPING_REQUIRED_TO_ACTIVATE(
                "OAAM-50019", 1),

        // CREATE ENTITY AND ENTITY RELATION
        TRX_ENTITY_DEF_MAP_CANNOT_BE_NULL("OAAM-50020"), TRX_ID_NOT_FOUND_TO_CREATE_ENTITY(
                "OAAM-50021"), ENTITY_ID_NOT_FOUND_TO_CREATE_ENTITY(
                "OAAM-50022"), ENTITY_VALIDATION_FAILED(
                "OAAM-50023"), VALIDATE_ENTITY_NAME(
                "OAAM-50024"), VALIDATE_ENTITY_RELATION("OAAM-50025"), VALIDATE_DISPLAY_ORDER(
                "OAAM-50026"), VALIDATE_UNIQUE_ENTITY_NAME(
                "OAAM-50027"), VALIDATE_UNIQUE_ENTITY_RELATION(
                "OAAM-50028"), VALIDATE_UNIQUE_DISPLAY_ORDER(
                "OAAM-50029"),

        // UPDATE ENTITY AND ENTITY RELATION
        TRX_ID_NOT_FOUND_TO_UPDATE_ENTITY("OAAM-50030"), ENTITY_ID_NOT_FOUND_TO_UPDATE_ENTITY(
                "OAAM-50031"), DELETE_TRX_NOT_ALLOWED(
                "OAAM-50032"),

        // TRANSACTION DATA DEFINITION
        // CREATE ATTRIBUTE FOR A TRANSACTION AND TRANSCATION DATA DEFINITION
        // MAPPING
        DATA_ELEM_DEF_CANNOT_BE_NULL("OAAM-50033"), DATA_ELEM_DEF_ARR_CANNOT_BE_NULL_EMPTY(
                "OAAM-50034"), VALIDATION_FAILED_ATTRIBUTE(
                "OAAM-50035"), CREATE_ATTRIBUTE_FAILED(
                "OAAM-50036"), ATTRIBUTE_NOT_FOUND(
                "OAAM-50037"), NO_MATCHING_DATA_ELEM_DEF_FOUND("OAAM-50038",
                1), NO_ATTR_FOUND_TO_DELETE("OAAM-50039"), VALIDATION_FAILED_SOURCE(
                "OAAM-50040"),

        // TRANSACTION INPUT MAPPING
        // DELETE TRANSACTION AND TRANSCATION DATA DEFINITION MAPPING
        NO_MATCHING_TRX_DATA_MAPPING_ID("OAAM-50041"), TRX_DATA_MAPPIING_IDS_IS_NULL_OR_EMPTY(
                "OAAM-50042",
                1), NO_TRX_MAPPING_FOUND_TO_DELETE(
                "OAAM-50043"), NO_TRX_ENTITY_MAPPING_FOUND("OAAM-50044"), EMPTY_TRANSACTION_NAME(
                "OAAM-50045"), EMPTY_TRANSACTION_KEY(
                "OAAM-50046"), EMPTY_TRANSACTION_DESCRIPTION(
                "OAAM-50047"), DUPLICATE_TRANSACTION(
                "OAAM-50048"), TRX_ENTITY_DEF_MAP_NOT_FOUND("OAAM-50049",
                1),

        // VIEW LOG FOR A TRANSACTION DATA MAPPING
        TRX_ENTITY_DEF_MAP_ID_CANNOT_BE_NULL("OAAM-50050"), TRX_LOG_SEARCH_QUERY_IS_NULL(
                "OAAM-50051"), TRX_LOG_SEARCH_QUERY_WRONG_FORMAT_TXNDATA_ATTR(
                "OAAM-50052"), TRX_LOG_SEARCH_QUERY_WRONG_FORMAT_ENTDATA_ATTR(
                "OAAM-50053"), TRX_LOG_SEARCH_QUERY_WRONG_FORMAT_ENTRELDATA_ATTR(
                "OAAM-50054"), TRX_LOG_SEARCH_QUERY_HAS_NO_TRXDEFID(
                "OAAM-50055"), TRX_LOG_ID_CANNOT_BE_NULL(
                "OAAM-50056"), TRX_LOG_COMPARE_DIFF_TRX_TYPES(
                "OAAM-50057"), TRX_LOG_ADD_TO_GROUP_DIFF_TRX_TYPES(
                "OAAM-50058"), UPDATE_TRX_NOT_ALLOWED(
                "OAAM-50059"),

        // ACTIVATE TRANSACTION - TRANSACTION MESSAGES
        DISPLAY_NAME_SCHEME_NOT_SET(
                "OAAM-50102", 1), ID_SCHEME_NOT_SET("OAAM-50103", 1), NO_DATA_ELEMENTS_ACTIVATE(
                "OAAM-50104", 1),
        /**
         * INVALID_NUMERIC_INDEX_ACTIVATE takes 3, while INVALID_NON_NUMERIC_INDEX_ACTIVATE takes
         * 1. The two are set independently.
         */
        ROW_COL_NOT_UNIQUE_ACTIVATE("OAAM-50105", 2), DUPLICATE_DATA_DEF_ELEMENT_ACTIVATE(
                "OAAM-50106",
                2), INVALID_NUMERIC_INDEX_ACTIVATE("OAAM-50107", 3), INVALID_NON_NUMERIC_INDEX_ACTIVATE(
                "OAAM-50108",
                1), NO_DISPLAY_ELEMENTS_ACTIVATE("OAAM-50109", 1),
        DUPLICATE_DISPLAY_DATA_ELEMENTS_ACTIVATE("OAAM-50110", 2), DUP_DISPLAY_ORDER_ACTIVATE(
                "OAAM-50111",
                2), NO_ID_ELEMENTS_ACTIVATE("OAAM-50112", 1), DUP_ID_DATA_ELEMENTS_ACTIVATE(
                "OAAM-50113", 2),
        /**
         * DUP_ID_ORDER_ACTIVATE takes 2. DB_OBJ_UPDATE_ERROR takes 0, unlike DB_OBJ_LOAD_ERROR
         * with 3 and DB_OBJ_INSERT_ERROR with 1 further down.
         */
        DUP_ID_ORDER_ACTIVATE("OAAM-50114", 2), DB_OBJ_UPDATE_ERROR(
                "OAAM-50115"),

        EMPTY_ENTITY_NAME("OAAM-50116"), EMPTY_ENTITY_KEY("OAAM-50117"), EMPTY_ENTITY_DESCRIPTION(
                "OAAM-50118"), DUPLICATE_ENTITY_NAME(
                "OAAM-50119"), VALIDATE_INT_ID_DATA_DEF(
                "OAAM-50120"), VALIDATE_DATA_TYPE_DATA_DEF(
                "OAAM-50121"), VALIDATE_DATA_DEF_ROW("OAAM-50122"), VALIDATE_DATA_DEF_COLUMN(
                "OAAM-50123"), UNIQUE_INT_ID_DATA_DEF(
                "OAAM-50124"), UNIQUE_DATA_DEF_NAME("OAAM-50125"),
        /**
         * VALIDATION_ERROR_DATA_ELE_NUMERIC_INDEX takes 2. The validation constants before it take
         * 0.
         */
        UNIQUE_DATA_DEF_ROW_COLUMN("OAAM-50126"), VALIDATE_ERROR_DATA_DEF_ID(
                "OAAM-50127"), VALIDATION_ERROR_DATA_ELE_NUMERIC_INDEX(
                "OAAM-50128",
                2),
        VALIDATION_ERROR_DATA_ELE_NON_NUMERIC_INDEX(
                "OAAM-50129", 2), ERROR_DISABLE_ENTITY(
                "OAAM-50130",
                1),

        /**
         * ERROR_DELETE_ENTITY and ENTITY_ID_REQUIRED each take 1. DATA_PROFILE_NOT_FOUND takes 0.
         */
        ERROR_DELETE_ENTITY("OAAM-50131", 1), ENTITY_ID_REQUIRED("OAAM-50132",
                1), DATA_PROFILE_NOT_FOUND(
                "OAAM-50133"),
        DATA_DEF_PROFILE_MISMATCH("OAAM-50134"), CREATE_EXT_ID_FAILED(
                "OAAM-50135"), ERROR_DELETE_CONSTRAINT_ELEMENT(
                "OAAM-50136", 1),
        ELEMENT_NOT_FOUND("OAAM-50137", 1), DISPLAY_SCHEME_NULL(
                "OAAM-50138"), ELEMENT_ID_REQUIRED(
                "OAAM-50139"),
        /**
         * DB_OBJ_LOAD_ERROR takes a count of 3 through the two-argument constructor. So
         * getArgCnt() returns 3 for it, and getLevel() still returns Level1.
         */
        ENTITIES_LOADING_ERROR("OAAM-50140"), DB_OBJ_LOAD_ERROR("OAAM-50141",
                3),
        DB_OBJ_INSERT_ERROR("OAAM-50142", 1),
        // Entity Relationship
        EMPTY_ENTITY_MAP_NAME("OAAM-50143"), EMPTY_ENTITY_MAP_DESCRIPTION(
                "OAAM-50144"), INVALID_ENTITY_RELATION_TYPE(
                "OAAM-50145",
                1), EMPTY_ENTITY_MAP_DEFID_1("OAAM-50146"), EMPTY_ENTITY_MAP_DEFID_2(
                "OAAM-50147"),
        /**
         * The INVALID_ENTITY_MAP constants and LINKED_ENTITIES_NOT_ALLOWED take 0. In the entity
         * relation block, only INVALID_ENTITY_RELATION_TYPE takes 1.
         */
        INVALID_ENTITY_MAP_DEFID_1("OAAM-50148"), INVALID_ENTITY_MAP_DEFID_2(
                "OAAM-50149"), INVALID_ENTITY_MAP_ID(
                "OAAM-50150"), LINKED_ENTITIES_NOT_ALLOWED(
                "OAAM-50151"),
        // DYNAMIC ACTION
        DYN_ACTION_ID_INVALID("OAAM-50200"), DYN_ACTION_ID_CANNOT_BE_NULL(
                "OAAM-50201"), NULL_ACTION_NAME_ERROR(
                "OAAM-50203"), NULL_CLASS_NAME_ERROR("OAAM-50202"), PARAMETERS_MISMATCH_ERROR(
                "OAAM-50204"),
        /**
         * NULL_ACTION_NAME_ERROR, declared just above, holds OAAM-50203 and precedes
         * NULL_CLASS_NAME_ERROR with OAAM-50202. Anything relying on ordinal order would see these
         * two codes reversed.
         */
        DUPLICATE_ACTION_ERROR(
                "OAAM-50205"), ACTION_DELETION_NOT_ALLOWED_ERROR("OAAM-50206",
                1), INVALID_ACTION("OAAM-50207"), ACTION_ID_LIST_NULL_OR_EMPTY(
                "OAAM-50208"), ACTION_CANNOT_BE_NULL("OAAM-50209"), DYN_ACTION_INSTANCE_ID_INVALID(
                "OAAM-50210"),
        /**
         * SYNC_ACTION_PRIORITY_NOT_UNIQUE_ERROR takes 0, as do the instance id constants before
         * it.
         */
        DYN_ACTION_INSTANCE_ID_CANNOT_BE_NULL("OAAM-50211"), SYNC_ACTION_PRIORITY_NOT_UNIQUE_ERROR(
                "OAAM-50212"),
        DUPLICATE_INSTANCE_NAME_ERROR("OAAM-50213"), ACTION_ASSOCIATION_NOT_ALLOWED_ERROR(
                "OAAM-50214"), INVALID_ACTION_INSTANCE("OAAM-50215",
                1),
        /**
         * ACTION_PARAM_VALUE_INVALID_BOOLEAN, _INT, _LONG and _DATE each take 2.
         * ACTION_PARAM_VALUE_VALIDATION_FAILED takes 0.
         */
        ACTION_PARAM_VALUE_INVALID_BOOLEAN(
                "OAAM-50216", 2),
        ACTION_PARAM_VALUE_INVALID_INT("OAAM-50217", 2), ACTION_PARAM_VALUE_INVALID_LONG(
                "OAAM-50218", 2),
        /**
         * ACTION_PARAM_ID_NOT_FOUND takes 2 and ACTION_CLASS_LOAD_ERROR takes 1.
         */
        ACTION_PARAM_VALUE_INVALID_DATE("OAAM-50219", 2), ACTION_PARAM_VALUE_VALIDATION_FAILED(
                "OAAM-50220"), ACTION_PARAM_ID_NOT_FOUND(
                "OAAM-50221",
                2), ACTION_CLASS_LOAD_ERROR("OAAM-50222", 1),

        // LBS/PATTERN MESSAGES
        PATTERN_ID_REQUIRED("OAAM-60001"), DUPLICATE_PATTERN("OAAM-60002",
                1), COMPARE_VALUE_REQUIRED(
                "OAAM-60003"),
        /**
         * Each COMPARE_VALUE_INVALID constant, including the plain one, takes 1.
         * COMPARE_VALUE_RANGE_OVERLAP takes 2.
         */
        COMPARE_VALUE_INVALID("OAAM-60004", 1), COMPARE_VALUE_INVALID_INTEGER(
                "OAAM-60005",
                1), COMPARE_VALUE_INVALID_LONG("OAAM-60006", 1),
        COMPARE_VALUE_INVALID_BOOLEAN("OAAM-60007", 1), COMPARE_VALUE_INVALID_FLOAT(
                "OAAM-60008",
                1), COMPARE_VALUE_INVALID_DATE("OAAM-60009", 1),
        COMPARE_VALUE_INVALID_DOUBLE(
                "OAAM-60010", 1), COMPARE_VALUE_RANGE_OVERLAP("OAAM-60011",
                2), ATTRIBUTE_EXISTS(
                "OAAM-60012"),
        PARAM_NOT_FOUND("OAAM-60013", 1), PARAM_ID_REQUIRED(
                "OAAM-60014"), PATTERN_DATA_COLLECTED(
                "OAAM-60015"),
        /**
         * PATTERN_USED_BY_POLICY takes 1. It ends the 60xxx pattern block at OAAM-60016.
         */
        PATTERN_USED_BY_POLICY("OAAM-60016", 1),

        // ACTION OVERRIDE MESSAGES
        NO_POLICY_SET("OAAM-65001"), INVALID_SCORING_TYPE("OAAM-65002",
                1), ACTION_OVERRIDE_NOT_FOUND(
                "OAAM-65003",
                1),
        SCORE_ACTION_NOT_FOUND("OAAM-65004", 1), SCORE_ACTION_ID_REQUIRED(
                "OAAM-65005"),
        /**
         * DUPLICATE_CHECKPOINT_FROMACTION_COMBO takes 1. ACTION_OVERRIDE_ID_REQUIRED takes 0.
         */
        ACTION_OVERRIDE_ID_REQUIRED("OAAM-65006"), DUPLICATE_CHECKPOINT_FROMACTION_COMBO(
                "OAAM-65007",
                1),
        /**
         * SCORE_OVERRIDE_RANGE_OVERLAP takes 3, the same count as DB_OBJ_LOAD_ERROR.
         * FROMACTION_SAMEAS_TOACTION takes 1.
         */
        SCORE_OVERRIDE_RANGE_OVERLAP("OAAM-65008", 3), FROMACTION_SAMEAS_TOACTION(
                "OAAM-65009", 1),
        SCORE_OVERRIDE_ACTION_GROUP_REQUIRED(
                "OAAM-65010"),
        /**
         * ACTION_OVERRIDE_TOACTION_REQUIRED ends the 65xxx block with a count of 0.
         */
        ACTION_OVERRIDE_TOACTION_REQUIRED("OAAM-65011"),

        // QUESTION
        KBA_QUESTION_LINKED_WITH_USER_CANNOT_DELETE("OAAM-70001", 1),

        KBA_QUESTION_CANNOT_UPDATE_STATUS("OAAM-70002"),

        KBA_IDS_CANNOT_BE_NULL_OR_EMPTY("OAAM-70003"),

        KBA_QUESTION_INVALID_STATUS("OAAM-70004"), KBA_QUESTION_INVALID_QUESTION_ID(
                "OAAM-70005"),

        /**
         * KBA_QUESTION_DUPLICATE_NAME takes 2. KBA_QUESTION_QUESTION_ID_CANNOT_BE_NULL takes 0.
         */
        KBA_QUESTION_QUESTION_ID_CANNOT_BE_NULL("OAAM-70006"), KBA_QUESTION_DUPLICATE_NAME(
                "OAAM-70007",
                2),

        // CATEGORY
        KBA_CATEGORY_LINKED_WITH_USER_CANNOT_DELETE("OAAM-70008"),
        KBA_QUESTION_INVALID_CATEGORY_ID(
                "OAAM-70009"),

        KBA_CATEGORY_CANNOT_BE_NULL("OAAM-70010"), KBA_NAME_CANNOT_BE_EMPTY(
                "OAAM-70011"),

        KBA_QUESTION_INVALID_CATEGORY_NAME("OAAM-70012"),

        // VALIDATION
        KBA_QUESTION_INVALID_VALIDATION_NAME("OAAM-70013", 1), KBA_VALIDATION_CANNOT_BE_NULL(
                "OAAM-70014"),

        /**
         * KBA_VALIDATION_LINKED takes 1 and KBA_QUESTION_INVALID_VALIDATION_ID takes 0.
         */
        KBA_QUESTION_INVALID_VALIDATION_ID("OAAM-70015"), KBA_VALIDATION_LINKED(
                "OAAM-70016",
                1),

        KBA_INVALID_VALIDATION_ID("OAAM-70017"), KBA_ALREADY_A_GLOBAL_VALIDATION(
                "OAAM-70018",
                1),

        /**
         * Neither global validation constant carries a count, so both report 0.
         */
        KBA_QUESTION_NONEXISTENT_GLOBAL_VALIDATION("OAAM-70019"), KBA_QUESTION_NO_GLOBAL_VALIDATION_TO_DELETE(
                "OAAM-70020"),

        // KBA Config Settings
        KBA_CONFIG_VALUE_TO_BE_POSITIVE_NUMBER("OAAM-70021"), KBA_CONFIG_VALUE_CANNOT_EXCEED_ALLOWED_CATEGORY_COUNT(
                "OAAM-70022"),

        // KBA Preferences

        KBA_ANSWERLOGICHINT_CANNOT_BE_NULL("OAAM-70023"), KBA_TOO_FEW_QUESTIONS_IN_SYSTEM(
                "OAAM-70024", 2), KBA_TOO_FEW_QUESTIONS_FOR_USER(
                "OAAM-70025", 1), KBA_TOO_MANY_QUESTIONS_FOR_USER(
                "OAAM-70026", 1),

        // KBA Categories
        KBA_CATEGORY_CANNOT_UPDATE_STATUS("OAAM-70027", 1), KBA_CATEGORIES_CANNOT_UPDATE_STATUS(
                "OAAM-70028"),
        /**
         * KBA_CATEGORY_DUPLICATE_NAME and KBA_CATEGORY_UPDATE_FAILED take 1. The plural
         * KBA_CATEGORIES constants take 0.
         */
        KBA_CATEGORIES_CANNOT_DELETE(
                "OAAM-70029"), KBA_CATEGORY_DUPLICATE_NAME("OAAM-70030", 1), KBA_CATEGORY_UPDATE_FAILED(
                "OAAM-70031", 1),
        GROUP_CANNOT_BE_DELETED(
                "OAAM-70032"),

        // KBA Validations
        KBA_VALIDATION_SEARCH_QUERY_IS_NULL("OAAM-70033"), KBA_VALIDATION_IS_GLOBAL_VALIDATION(
                "OAAM-70034", 1), KBA_VALIDATION_ID_CANNOT_BE_NULL(
                "OAAM-70035"),

        /**
         * KBA_QUESTION_NOT_FOUND takes OAAM-70036 with a count of 1 and ends the 70xxx KBA block.
         */
        KBA_QUESTION_NOT_FOUND("OAAM-70036", 1),

        /** DASHBOARD MESSAGES **/
        EXT_USER_ID_REQUIRED("OAAM-70501"), EXT_USER_NOT_FOUND("OAAM-70502",
                1),
        /** CONFIG DASHBOARD MESSAGES **/
        IP_REQUIRED("OAAM-70601"),
        /** NODE DASHBOARD MESSAGES **/
        NODE_ID_REQUIRED("OAAM-70701"), NODE_NOT_FOUND("OAAM-70702", 1),
        /** FRPINT DASHBOARD MESSAGES **/
        FRPINT_ID_REQUIRED("OAAM-70801"), FRPINT_NOT_FOUND("OAAM-70802", 1),
        /** ALERT DASHBOARD MESSAGES **/
        ALERT_ID_REQUIRED("OAAM-70901"), ALERT_NOT_FOUND("OAAM-70902", 1),

        /** RF MESSAGES **/
        IP_ADDRESS_VALIDATION_FAILED("OAAM-80001", 1),

        // SCHEDULE TASK
        TASK_NAME_IS_DUPLICATE("OAAM-90001", 1), TASK_TYPE_NOT_FOUND(
                "OAAM-90002",
                1), TASK_STATUS_NOT_FOUND("OAAM-90003", 1),
        /**
         * TASK_NAME_NOT_ALPHA_NUMERIC, TASK_PRIORITY_NOT_FOUND and SCHEDULE_TYPE_NOT_VALID each
         * take 1. Most schedule task constants use the two-argument form.
         */
        TASK_NAME_NOT_ALPHA_NUMERIC("OAAM-90004",
                1), TASK_PRIORITY_NOT_FOUND("OAAM-90005", 1), SCHEDULE_TYPE_NOT_VALID(
                "OAAM-90006", 1),
        CANCEL_DURATION_TYPE_NOT_FOUND("OAAM-90007", 1), CANCEL_DURATION_UNIT_NOT_FOUND(
                "OAAM-90008",
                1), SCHEDULE_START_DATE_REQUIRED("OAAM-90009"), SCHEDULE_START_TIME_REQUIRED(
                "OAAM-90010"),
        /**
         * RECUR_TYPE_NOT_FOUND, CUTOFF_TIME_INVALID and CUSTOM_LOADER_INVALID each take 1.
         */
        RECUR_TYPE_NOT_FOUND("OAAM-90011", 1), CUTOFF_TIME_INVALID(
                "OAAM-90012",
                1), CUSTOM_LOADER_INVALID("OAAM-90013", 1),
        /**
         * CUSTOM_RUN_INVALID takes 1. The data filter and schedule constants after it take 0.
         */
        CUSTOM_RUN_INVALID("OAAM-90014", 1), DATA_FILTER_FROM_DATE_REQUIRED(
                "OAAM-90015"), DATA_FILTER_TO_DATE_REQUIRED(
                "OAAM-90016"), DATA_FILTER_FROM_TO_INVALID(
                "OAAM-90017"), SCHEDULE_IS_NULL(
                "OAAM-90018"), ROLLUP_UNIT_INVALID(
                "OAAM-90019"), TASK_NAME_CANNOT_BE_NULL(
                "OAAM-90020"),

        // JOB EXECUTION
        JOB_INSTANCE_IDS_REQUIRED("OAAM-92000"), JOB_INSTANCE_ID_NULL(
                "OAAM-92001"), JOB_INSTANCE_ID_NOT_FOUND(
                "OAAM-92002", 1), JOB_INSTANCE_ID_CANNOT_PAUSE("OAAM-92100", 2), JOB_INSTANCE_ID_CANNOT_RESUME(
                "OAAM-92101", 2), JOB_INSTANCE_ID_CANNOT_CANCEL("OAAM-92102", 2),

        // JOB
        JOB_IDS_REQUIRED("OAAM-93000"), JOB_ID_NULL("OAAM-93001"),JOB_ID_NOT_FOUND("OAAM-93002", 1), JOB_ID_CANNOT_BE_ENABLED("OAAM-93100", 2), JOB_ID_CANNOT_BE_DISABLED("OAAM-93101", 2), JOB_ID_CANNOT_BE_DELETED("OAAM-93102", 2), JOB_HAS_RUN(
                "OAAM-93103", 1),
        /**
         * JOB_ID_CANNOT_BE_PROCESSEDNOW holds OAAM-93003 but follows JOB_HAS_RUN with OAAM-93103.
         * So declaration order again differs from code order.
         */
        JOB_ID_CANNOT_BE_PROCESSEDNOW("OAAM-93003", 1),
        /**
         * JOB_IS_NULL is the last constant with an OAAM code. It uses the one-argument constructor
         * and so has a count of 0.
         */
        JOB_IS_NULL("OAAM-94100"),

        /**
         * DUMMY also goes through the one-argument constructor, giving it a count of 0 and the
         * default level, type and category. It is followed directly by the semicolon that ends the
         * constant list.
         */
        DUMMY("")

        ;

        /**
         * Holds the code string after trimming. Every field is final and set once per constant, so
         * a constant's values never change after the enum class is initialised.
         */
        private final String msg;
        /**
         * Stored as given and only read back by getArgCnt and toString. Nothing in this enum
         * compares it with the code or checks its range.
         */
        private final int argCnt;
        /**
         * Set by the five-argument constructor. Through the shorter constructors it is always
         * PROCESS, since no constant calls the five-argument form directly.
         */
        private final OARMMessageConstants.Category category;
        /**
         * Always ERROR for the constants declared here, by the same chain of constructors.
         */
        private final OARMMessageConstants.Type type;
        /**
         * Always Level1 for the constants declared here, by the same chain of constructors.
         */
        private final OARMMessageConstants.Level level;

        /**
         * Creates a new <code>Message</code> instance.
         * 
         * @param msg String
         */
        private Message(String msg) {
            // Delegates with a count of 0, which then passes through the two-argument constructor.
            // For example, INVALID_MESSAGE("OAAM-00000") ends with count 0, Level1, ERROR and
            // PROCESS.
            this(msg, 0);
        }

        /**
         * Supplies the defaults for every constant given a count.
         * PROPERTY_ALREADY_EXISTS("OAAM-01003", 1) ends with count 1, Level1, ERROR and PROCESS.
         */
        private Message(String msg, int argCnt) {
            // Arguments are passed in the five-argument constructor's parameter order of level,
            // type, category. This differs from the order in which the fields are declared.
            this(msg, argCnt, OARMMessageConstants.Level.Level1,
                    OARMMessageConstants.Type.ERROR,
                    OARMMessageConstants.Category.PROCESS);
        }

        /**
         * Level, Type and Category resolve to the member types inherited from
         * OARMMessageConstants, matching the qualified names used in the field declarations and
         * getters.
         */
        private Message(String msgStr, int msgArgCount, Level msgLevel,
                Type msgType, Category msgCategory) {
            // trim() drops leading and trailing whitespace, so a code written as " OAAM-00001 "
            // would be stored as OAAM-00001. A null code would throw NullPointerException here
            // when the enum class initialises.
            this.msg = msgStr.trim();
            this.argCnt = msgArgCount;
            this.level = msgLevel;
            this.type = msgType;
            this.category = msgCategory;
        }

        /**
         * Returns the trimmed code string, for example OAAM-01004 for PROPERTY_NOT_FOUND.
         */
        public String getMsg() {
            return msg;
        }

        /**
         * Returns the stored count. For example, it gives 2 for MODEL_WEIGHT_OUT_OF_RANGE and 0
         * for MODEL_NAME_REQUIRED.
         */
        public int getArgCnt() {
            return argCnt;
        }

        /**
         * For every constant in this enum this is Level1, since each one comes through the
         * defaulting constructor.
         */
        public OARMMessageConstants.Level getLevel() {
            return level;
        }

        /**
         * Returns PROCESS for every constant declared here.
         */
        public OARMMessageConstants.Category getCategory() {
            return category;
        }

        /**
         * Returns ERROR for every constant declared here.
         */
        public OARMMessageConstants.Type getType() {
            return type;
        }

        /**
         * Overriding toString changes what printing shows, but name() and valueOf() still use the
         * constant identifier such as PROPERTY_NOT_FOUND. Code that needs the identifier must call
         * name(), not toString().
         */
        @Override
        public String toString() {
            // For PROPERTY_NOT_FOUND the result begins "Message=OAAM-01004, arg count=1, level=".
            // Level, category and type then follow as their own toString results, with category
            // printed before type.
            return "Message=" + getMsg() + ", arg count=" + getArgCnt()
                    + ", level=" + getLevel() + ", category=" + getCategory()
                    + ", type=" + getType();
        }

    } // end of inner enum class

    /**
     * This is a plain string constant outside the enum. As an interface field it is implicitly
     * public, static and final, and classes implementing the interface can use it unqualified.
     */
    public static final String OAAM_REFERENCIBLE_OBJECT_TYPE_ENUM = "oaam.referencible.object.type.enum";

}
