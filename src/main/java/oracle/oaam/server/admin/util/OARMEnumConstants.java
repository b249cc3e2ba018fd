package oracle.oaam.server.admin.util;

import com.alvoto.common.util.UserDefEnum;

/**
 * Every enum is looked up once, when the interface is first initialized, so later changes to enum
 * definitions are not picked up by these fields.
 */
public interface OARMEnumConstants {

	/*
	 * The static instances of the OARM enums.
	 */

	/**
	 * The Enum responsible for Defining Authentication Status.
	 */
	public static final UserDefEnum AUTH_STATUS_ENUM = UserDefEnum.getEnum("auth.status.enum");
	
	/**
	 * The Enum responsible for Defining AUTHENTICATION Client Types
	 */	
	public static final UserDefEnum AUTH_CLIENT_TYPE_ENUM = UserDefEnum.getEnum("auth.client.type.enum");
	
	/**
	 * 
	 * This Enum is used for Alert Severity Level.
	 * 
	 */
	public static final UserDefEnum ALERT_LEVEL_ENUM = UserDefEnum.getEnum("alert.level.enum");
	
	
	/**
	 * 
	 * This Enum All the possible Alerts
	 * 
	 */
	public static final UserDefEnum ALERT_TYPE_ENUM = UserDefEnum.getEnum("alert.type.enum");
	
	/**
	 * 
	 * This Enum is used for POLICY Types
	 * 
	 */
	public static final UserDefEnum POLICY_TYPE_ENUM = UserDefEnum.getEnum("policy.type.enum");
	
	
	/**
	 * 
	 * This Enum is used for POLICY Status
	 * 
	 */
	public static final UserDefEnum POLICY_STATUS_ENUM = UserDefEnum.getEnum("alvoto.arm.profile.status.enum");
	
	/**
	 * 
	 * This Enum is used for POLICY Check Points
	 * 
	 */
	public static final UserDefEnum POLICY_CHECKPOINT_ENUM = UserDefEnum.getEnum("profile.type.enum");
	
	/**
	 * 
	 * This Enum is used for POLICY Run Mode
	 * 
	 */
	public static final UserDefEnum POLICY_RUNMODE_ENUM = UserDefEnum.getEnum("alvoto.arm.profile.runmode.enum");
	
	
	/**
	 * 
	 * This Enum is used for POLICY Scoring Engine
	 * 
	 */
	public static final UserDefEnum POLICY_SCORING_ENGINE_ENUM = UserDefEnum.getEnum("vcrypt.scoring.engine.algorithm.enum");
	
	
	/**
	 * 
	 * This Enum is used for Scoring Policy Type
	 * 
	 */
	public static final UserDefEnum SCORING_POLICY_TYPE_ENUM = UserDefEnum.getEnum("alvoto.scoring.policy.type.enum");
	
	
	/**
	 * 
	 * This Enum is used for POLICYSET - Scoring Engine
	 * 
	 */
	public static final UserDefEnum POLICYSET_SCORING_ENGINE_ENUM = UserDefEnum.getEnum("vcrypt.scoring.engine.algorithm.enum");
	
	/**
	 * 
	 * This Enum is used for RULE - STATUS
	 * 
	 */
	public static final UserDefEnum RULE_STATUS_ENUM = UserDefEnum.getEnum("alvoto.arm.rule.status.enum");
	
	/**
	 * 
	 * This Enum is used for GROUP - TYPE
	 * 
	 */
	public static final UserDefEnum GROUP_TYPE_ENUM = UserDefEnum.getEnum("value.list.type.enum");
	
	/**
	 * 
	 * This Enum is used for GROUP - Cache Type
	 * 
	 */
	public static final UserDefEnum GROUP_CACHE_TYPE_ENUM = UserDefEnum.getEnum("value.list.cache.type.enum");
	
	/**
	 * 
	 * This Enum is used for IMPORTED Object - status
	 * 
	 */
	public static final UserDefEnum IMPORTED_OBJECT_STATUS_ENUM = UserDefEnum.getEnum("imported.object.status.enum");
	
	/**
	 * 
	 * This Enum is for Imported Object Type
	 * 
	 */
	public static final UserDefEnum IMPORTED_OBJECT_TYPE_ENUM = UserDefEnum.getEnum("imported.objectType.enum");
	
	/**
	 * 
	 * This Enum is for KBA Question - Status
	 * 
	 */
	public static final UserDefEnum KBA_QUESTION_STATUS_ENUM = UserDefEnum.getEnum("alvoto.challenge.question.status.enum");
	
	/**
	 * 
	 * This Enum is for KBA Question - Type
	 * 
	 */
	public static final UserDefEnum KBA_QUESTION_TYPE_ENUM = UserDefEnum.getEnum("alvoto.question.type.enum");
	
	/**
	 * 
	 * This Enum is for KBA config types
	 * 
	 */
	public static final UserDefEnum KBA_CONFIG_TYPE_ENUM = UserDefEnum.getEnum("alvoto.config.type.kba_config.enum");
	
	/**
	 * 
	 * This Enum is for KBA scoring Threshold
	 * 
	 */
	public static final UserDefEnum KBA_SCORING_THRESHOLD_ENUM = UserDefEnum.getEnum("alvoto.scoring.scorer.default.threshold.enum");
	
	/**
	 * 
	 * This Enum is for KBA Scorer - Type
	 * 
	 */
	public static final UserDefEnum KBA_SCORING_TYPE_ENUM = UserDefEnum.getEnum("alvoto.scoring.scorer.type.enum");
	
	/**
	 * 
	 * This Enum is for LOCALE
	 * 
	 */
	public static final UserDefEnum LOCALE_ENUM = UserDefEnum.getEnum("alvoto.locale.enum");
	
	/**
	 * 
	 * This Enum is for RULE Condition - Type
	 * 
	 */
	public static final UserDefEnum CONDITION_TYPE_ENUM = UserDefEnum.getEnum("rule.type.enum");	
	
	/**
	 * 
	 * This Enum is for AUTOLEARN Processing Action - Status
	 * 
	 */
	public static final UserDefEnum PROCESSING_STATUS_ENUM = UserDefEnum.getEnum("alvoto.autolearning.logstatus.enum");
	
	/**
	 * 
	 * This Enum is for RULE Action Type
	 * 
	 */
	public static final UserDefEnum RULE_ACTION_ENUM = UserDefEnum.getEnum("rule.action.enum");
	
	/**
	 * 
	 * This Enum is used for the question Validation Schemes
	 * 
	 */
	public static final UserDefEnum VALIDATION_SCHEME_ENUM = UserDefEnum.getEnum("alvoto.question.validation.scheme.enum");
	
	/**
	 * 
	 * This enum is used for the Status of transaction objects.
	 * 
	 */
	public static final UserDefEnum TRACKER_TXN_OBJECTS_STATUS_ENUM = UserDefEnum.getEnum("tracker.transaction.objects.status.enum");
	
	/**
	 * 
	 * This enum is for the profile data type of the Transaction Entity
	 * 
	 */
	public static final UserDefEnum TRACKER_TRANSACTION_PROFILE_DATA_TYPE_ENUM = UserDefEnum.getEnum("tracker.transaction.entity.profile.data.type.enum");
	
	/**
	 * 	
	 * This enum is used to show the Enum To set the values, When we need to show the True / False selection.
	 * 
	 */
	public static final UserDefEnum ENUM_TRUE_FALSE_SELECTION = UserDefEnum.getEnum("alvoto.arm.trueFalse.select.enum");
	
	
	/**
	 * 	
	 * This enum is used to show the Enum To set the values, Of Supported Scheme for Txn Entity Identification.
	 * 
	 */
	public static final UserDefEnum TRANSACTION_ENT_ID_SCHEME_ENUM = UserDefEnum.getEnum("tracker.transaction.entity.identification.scheme.enum");
	
	/**
	 * 	
	 * This enum is used to show the Enum To set the values, Of Supported Scheme for Txn Data Generation.
	 * 
	 */
	public static final UserDefEnum TRANSACTION_DATA_GEN_SCHEME_ENUM = UserDefEnum.getEnum("tracker.transaction.data.generation.scheme.enum");
	
	
	/**
	 * 	
	 * This enum is used to show the Enum To set the values, Of Status for Auto Learning Pattern.
	 * 
	 */
	public static final UserDefEnum PATTERN_STATUS_ENUM = UserDefEnum.getEnum("alvoto.autoLearning.pattern.status.enum");
	
	/**
	 * 	
	 * This enum is used to show the Enum To set the values, Runtime enum for securing pattern.
	 * 
	 */
	public static final UserDefEnum PATTERN_RUNTIME_ENUM = UserDefEnum.getEnum("alvoto.autoLearning.pattern.runtime.enum");
	
	/**
	 * 	
	 * This enum is used to show the Enum To set the values, Securing Pattern member types.
	 * 
	 */
	public static final UserDefEnum PATTERN_MEMBER_TYPE_ENUM = UserDefEnum.getEnum("alvoto.autoLearning.pattern.authentication.memberType.enum");
	
	/**
	 * 	
	 * This enum is used to show the Enum To set the values, Securing Pattern creation method.
	 * 
	 */
	public static final UserDefEnum PATTERN_CREATE_METHOD_ENUM = UserDefEnum.getEnum("alvoto.autoLearning.pattern.creationMethod.enum");
	
	/**
	 * 	
	 * This enum is used to show the Enum To set the values, Securing Pattern Param status.
	 * 
	 */
	public static final UserDefEnum PATTERN_PARAM_STATUS_ENUM = UserDefEnum.getEnum("alvoto.autoLearning.pattern.param.status.enum");
	
	/**
	 * 	
	 * This enum is used to show the Enum To set the values, Securing Pattern Param Comparision Types.
	 * 
	 */
	public static final UserDefEnum PATTERN_PARAM_COMPARATOR_ENUM = UserDefEnum.getEnum("alvoto.autoLearning.pattern.param.compareOperator.enum");
	
	/**
	 * 	
	 * This enum is used to show the Enum To set the values, Securing Pattern Param type
	 * 
	 */
	public static final UserDefEnum PATTERN_PARAM_TYPE_ENUM = UserDefEnum.getEnum("alvoto.autoLearning.pattern.param.type.enum");
			
	/**
	 * 	
	 * This enum is used to show the Enum To set the values, Securing Param Pattern Authentication.
	 * 
	 */
	public static final UserDefEnum PATTERN_PARAM_AUTH_ENUM = UserDefEnum.getEnum("alvoto.autoLearning.pattern.params.attribute.authentication.enum");
	
	/**
	 * 
	 * This enum is used to show the Enum for Snapshot back-up type.
	 * 
	 */
	public static final UserDefEnum SNAPSHOT_BACKUP_TYPE_ENUM = UserDefEnum.getEnum("oaam.snapshot.backup.type.enum");
		
	/**
	 * 	
	 * This enum is used to show the Enum To set all snapshot object type.
	 * 
	 */
	public static final UserDefEnum SNAPSHOT_OBJECT_TYPE_ENUM = UserDefEnum.getEnum("oaam.snapshot.object.type.enum");
	
	/**
	 * 	
	 * This enum is used to show the Enum To set all snapshot operation type.
	 * 
	 */
	public static final UserDefEnum SNAPSHOT_OPERATION_TYPE_ENUM = UserDefEnum.getEnum("oaam.snapshot.object.operation.enum");
	
	/**
	 * 
	 * This enum is used to show the Enum To set all schedule task Properties names
	 * 
	 */
	public static final UserDefEnum SCHEDULER_TASKPROPERTIES_NAME_ENUM = UserDefEnum.getEnum("schedule.taskproperties.monitor_rollup.enum");
	
	/**
	 * 
	 * This enum is used to show the Enum To set all location type
	 * 
	 */
	public static final UserDefEnum LOCATION_TYPE_ENUM = UserDefEnum.getEnum("location.type.enum");
	
	/**
	 * 
	 * This enum is used to show the Enum To set all schedule sub task type
	 * 
	 */
	public static final UserDefEnum JOB_TYPE_ENUM = UserDefEnum.getEnum("schedule.subtask.type.enum");
	
	/**
	 * 
	 * This enum is used to show the Enum To set all schedule sub task status
	 * 
	 */
	public static final UserDefEnum JOB_STATUS_ENUM = UserDefEnum.getEnum("schedule.subtask.status.enum");
	
	/**
	 * 
	 * This enum is used to show the Enum To set all schedule priorities
	 * 
	 */
	public static final UserDefEnum JOB_PRIORITY_ENUM = UserDefEnum.getEnum("oaam.schedule.priority.enum");
	
	/**
	 * 
	 * This enum is used to show the Enum To set all schedule group type
	 * 
	 */
	public static final UserDefEnum SCHEDULE_TYPE_ENUM = UserDefEnum.getEnum("schedule.taskgroup.scheduletype.enum");
	
	/**
	 * 
	 * This enum is used to show the Enum To set all schedule recurrence type
	 * 
	 */
	public static final UserDefEnum RECURRENCE_TYPE_ENUM = UserDefEnum.getEnum("schedule.taskgroup.recurrtype.enum");	
	
	/**
	 * 
	 * This enum is used to show the Enum To set all schedule task execution state
	 * 
	 */
	public static final UserDefEnum SCHEDULE_EXECUTION_STATE_ENUM = UserDefEnum.getEnum("schedule.task.execution.status.enum");
	

}
