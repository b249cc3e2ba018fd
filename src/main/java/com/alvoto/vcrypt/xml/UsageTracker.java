/*
 * Builds a registry of import/export descriptors, one per bean class, keyed by the simple class
 * name, and wires a small graph of links among the rule, profile, value-list and rule-parameter
 * descriptors. Each descriptor pairs a bean class with the data-access handle for its store and a
 * property name string. getLinkedObjects looks a descriptor up by that name and hands it, with a
 * single key, to the inherited objectsToExport, which fills a map of the objects to be exported.
 * Descriptors and links live in the inherited classDetailMap, so the entries this class adds exist
 * only once buildRelationShips has run. The data-access handles and the collection logic come from
 * ImportExportUtilBase.
 */
package com.alvoto.vcrypt.xml;

import com.alvoto.vcrypt.bean.VAlertTemplate;
import com.alvoto.vcrypt.bean.VAlvotoConfig;
import com.alvoto.vcrypt.bean.VAlvotoEnum;
import com.alvoto.vcrypt.bean.VAlvotoEnumElement;
import com.alvoto.vcrypt.bean.VAlvotoEnumElementAttribute;
import com.alvoto.vcrypt.bean.VAlvotoLocale;
import com.alvoto.vcrypt.bean.VCity;
import com.alvoto.vcrypt.bean.VCountry;
import com.alvoto.vcrypt.bean.VCryptAnswerHint;
import com.alvoto.vcrypt.bean.VCryptGlobalAnswerHint;
import com.alvoto.vcrypt.bean.VCryptQuestionAnswerHintMap;
import com.alvoto.vcrypt.bean.VCryptQuestionGlobalValidation;
import com.alvoto.vcrypt.bean.VCryptQuestionValidationMap;
import com.alvoto.vcrypt.bean.VCryptScoreAttributes;
import com.alvoto.vcrypt.bean.VCryptScoringPolicy;
import com.alvoto.vcrypt.bean.VCryptUserQuestion;
import com.alvoto.vcrypt.bean.VCryptValidation;
import com.alvoto.vcrypt.bean.VDateValueElement;
import com.alvoto.vcrypt.bean.VDynamicAction;
import com.alvoto.vcrypt.bean.VDynamicActionInstance;
import com.alvoto.vcrypt.bean.VDynamicActionParam;
import com.alvoto.vcrypt.bean.VDynamicActionParamValue;
import com.alvoto.vcrypt.bean.VEntityValueElement;
import com.alvoto.vcrypt.bean.VGlobalLookup;
import com.alvoto.vcrypt.bean.VIPCluster;
import com.alvoto.vcrypt.bean.VIPClusterGroup;
import com.alvoto.vcrypt.bean.VIPClusterGroupMap;
import com.alvoto.vcrypt.bean.VIntValueElement;
import com.alvoto.vcrypt.bean.VJavaBinaryClass;
import com.alvoto.vcrypt.bean.VLongValueElement;
import com.alvoto.vcrypt.bean.VMaxBlock;
import com.alvoto.vcrypt.bean.VPattern;
import com.alvoto.vcrypt.bean.VPatternEntity;
import com.alvoto.vcrypt.bean.VPatternEntityOperation;
import com.alvoto.vcrypt.bean.VPatternParam;
import com.alvoto.vcrypt.bean.VPolicy;
import com.alvoto.vcrypt.bean.VPolicySet;
import com.alvoto.vcrypt.bean.VPolicySetPkg;
import com.alvoto.vcrypt.bean.VProfile;
import com.alvoto.vcrypt.bean.VProfileListMap;
import com.alvoto.vcrypt.bean.VProfileRuleMap;
import com.alvoto.vcrypt.bean.VQuestionCategory;
import com.alvoto.vcrypt.bean.VRAConfig;
import com.alvoto.vcrypt.bean.VRAConfigProperty;
import com.alvoto.vcrypt.bean.VRASessionSet;
import com.alvoto.vcrypt.bean.VRule;
import com.alvoto.vcrypt.bean.VRuleCondition;
import com.alvoto.vcrypt.bean.VRuleConditionMap;
import com.alvoto.vcrypt.bean.VRuleConditionScope;
import com.alvoto.vcrypt.bean.VRuleOverRide;
import com.alvoto.vcrypt.bean.VRuleParam;
import com.alvoto.vcrypt.bean.VRuleParamCustom;
import com.alvoto.vcrypt.bean.VRuleParamValue;
import com.alvoto.vcrypt.bean.VRuleSetColumn;
import com.alvoto.vcrypt.bean.VRuleSetRow;
import com.alvoto.vcrypt.bean.VRuleVersion;
import com.alvoto.vcrypt.bean.VSchedulerTask;
import com.alvoto.vcrypt.bean.VSchedulerTaskGroup;
import com.alvoto.vcrypt.bean.VSchedulerTaskProperty;
import com.alvoto.vcrypt.bean.VState;
import com.alvoto.vcrypt.bean.VStringValueElement;
import com.alvoto.vcrypt.bean.VTDataDef;
import com.alvoto.vcrypt.bean.VTDataDefElement;
import com.alvoto.vcrypt.bean.VTDataDefElementTranslation;
import com.alvoto.vcrypt.bean.VTDataDefMap;
import com.alvoto.vcrypt.bean.VTDataDefTranslation;
import com.alvoto.vcrypt.bean.VTEntityDef;
import com.alvoto.vcrypt.bean.VTEntityDefEntityDefMap;
import com.alvoto.vcrypt.bean.VTTranslationSourceElement;
import com.alvoto.vcrypt.bean.VTTrxDef;
import com.alvoto.vcrypt.bean.VTTrxDefEntityDefMap;
import com.alvoto.vcrypt.bean.VTTrxInputDef;
import com.alvoto.vcrypt.bean.VTUser;
import com.alvoto.vcrypt.bean.VValueList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Supplies the concrete descriptor table and relation graph for the base class. It declares no
 * fields of its own, so all state it touches is the inherited map and the inherited data-access
 * handles.
 */
public class UsageTracker extends ImportExportUtilBase {

	/**
	 * Creates every descriptor before adding any relation, because each relation constructor takes
	 * a descriptor object, so its target must already exist as a local variable. The map key is
	 * the class's simple name written as a literal, so a caller of getLinkedObjects must pass
	 * exactly that string, for example "VRule". Renaming a bean class or one of the property names
	 * below needs a matching change here.
	 */
	@Override
	public void buildRelationShips() {
		// Security questions, their validations and their answer hints all go through
		// userDataAccess. Four of these descriptors use the same property name, mapId.
		ImportExportClassDetail VQuestionCategory_Detail = new ImportExportClassDetail(VQuestionCategory.class, userDataAccess, "categoryId");
		classDetailMap.put("VQuestionCategory", VQuestionCategory_Detail);
		ImportExportClassDetail VCryptUserQuestion_Detail = new ImportExportClassDetail(VCryptUserQuestion.class, userDataAccess, "questionId");
		classDetailMap.put("VCryptUserQuestion", VCryptUserQuestion_Detail);
		ImportExportClassDetail VCryptQuestionGlobalValidation_Detail = new ImportExportClassDetail(VCryptQuestionGlobalValidation.class, userDataAccess, "mapId");
		classDetailMap.put("VCryptQuestionGlobalValidation", VCryptQuestionGlobalValidation_Detail);
		ImportExportClassDetail VCryptQuestionValidationMap_Detail = new ImportExportClassDetail(VCryptQuestionValidationMap.class, userDataAccess, "mapId");
		classDetailMap.put("VCryptQuestionValidationMap", VCryptQuestionValidationMap_Detail);
		ImportExportClassDetail VCryptValidation_Detail = new ImportExportClassDetail(VCryptValidation.class, userDataAccess, "validationId");
		classDetailMap.put("VCryptValidation", VCryptValidation_Detail);
		ImportExportClassDetail VCryptGlobalAnswerHint_Detail = new ImportExportClassDetail(VCryptGlobalAnswerHint.class, userDataAccess, "mapId");
		classDetailMap.put("VCryptGlobalAnswerHint", VCryptGlobalAnswerHint_Detail);
		ImportExportClassDetail VCryptQuestionAnswerHintMap_Detail = new ImportExportClassDetail(VCryptQuestionAnswerHintMap.class, userDataAccess, "mapId");
		classDetailMap.put("VCryptQuestionAnswerHintMap", VCryptQuestionAnswerHintMap_Detail);
		ImportExportClassDetail VCryptAnswerHint_Detail = new ImportExportClassDetail(VCryptAnswerHint.class, userDataAccess, "answerHintId");
		classDetailMap.put("VCryptAnswerHint", VCryptAnswerHint_Detail);
		// Scoring policies and attributes, configuration entries, enums with their elements and
		// attributes, and locales all use systemDataAccess.
		ImportExportClassDetail VCryptScoringPolicy_Detail = new ImportExportClassDetail(VCryptScoringPolicy.class, systemDataAccess, "policyId");
		classDetailMap.put("VCryptScoringPolicy", VCryptScoringPolicy_Detail);
		ImportExportClassDetail VCryptScoreAttributes_Detail = new ImportExportClassDetail(VCryptScoreAttributes.class, systemDataAccess, "attrId");
		classDetailMap.put("VCryptScoreAttributes", VCryptScoreAttributes_Detail);
		ImportExportClassDetail VAlvotoConfig_Detail = new ImportExportClassDetail(VAlvotoConfig.class, systemDataAccess, "configId");
		classDetailMap.put("VAlvotoConfig", VAlvotoConfig_Detail);
		ImportExportClassDetail VAlvotoEnum_Detail = new ImportExportClassDetail(VAlvotoEnum.class, systemDataAccess, "enumId");
		classDetailMap.put("VAlvotoEnum", VAlvotoEnum_Detail);
		ImportExportClassDetail VAlvotoEnumElement_Detail = new ImportExportClassDetail(VAlvotoEnumElement.class, systemDataAccess, "elementId");
		classDetailMap.put("VAlvotoEnumElement", VAlvotoEnumElement_Detail);
		ImportExportClassDetail VAlvotoEnumElementAttribute_Detail = new ImportExportClassDetail(VAlvotoEnumElementAttribute.class, systemDataAccess, "attributeId");
		classDetailMap.put("VAlvotoEnumElementAttribute", VAlvotoEnumElementAttribute_Detail);
		ImportExportClassDetail VAlvotoLocale_Detail = new ImportExportClassDetail(VAlvotoLocale.class, systemDataAccess, "localeId");
		classDetailMap.put("VAlvotoLocale", VAlvotoLocale_Detail);
		// Patterns, transaction and entity definitions, data definitions and their translations
		// use trackerDataAccess. VTTrxInputDef is given the same property name as VTTrxDef,
		// trxDefId. VTDataDefElementTranslation uses destMapId rather than a name built from its
		// own class name.
		ImportExportClassDetail VPattern_Detail = new ImportExportClassDetail(VPattern.class, trackerDataAccess, "patternId");
		classDetailMap.put("VPattern", VPattern_Detail);
		ImportExportClassDetail VPatternEntity_Detail = new ImportExportClassDetail(VPatternEntity.class, trackerDataAccess, "patternEntityId");
		classDetailMap.put("VPatternEntity", VPatternEntity_Detail);
		ImportExportClassDetail VPatternParam_Detail = new ImportExportClassDetail(VPatternParam.class, trackerDataAccess, "paramId");
		classDetailMap.put("VPatternParam", VPatternParam_Detail);
		ImportExportClassDetail VPatternEntityOperation_Detail = new ImportExportClassDetail(VPatternEntityOperation.class, trackerDataAccess, "operationId");
		classDetailMap.put("VPatternEntityOperation", VPatternEntityOperation_Detail);
		ImportExportClassDetail VTTrxDef_Detail = new ImportExportClassDetail(VTTrxDef.class, trackerDataAccess, "trxDefId");
		classDetailMap.put("VTTrxDef", VTTrxDef_Detail);
		ImportExportClassDetail VTTrxInputDef_Detail = new ImportExportClassDetail(VTTrxInputDef.class, trackerDataAccess, "trxDefId");
		classDetailMap.put("VTTrxInputDef", VTTrxInputDef_Detail);
		ImportExportClassDetail VTEntityDef_Detail = new ImportExportClassDetail(VTEntityDef.class, trackerDataAccess, "entityDefId");
		classDetailMap.put("VTEntityDef", VTEntityDef_Detail);
		ImportExportClassDetail VTTrxDefEntityDefMap_Detail = new ImportExportClassDetail(VTTrxDefEntityDefMap.class, trackerDataAccess, "mapId");
		classDetailMap.put("VTTrxDefEntityDefMap", VTTrxDefEntityDefMap_Detail);
		ImportExportClassDetail VTEntityDefEntityDefMap_Detail = new ImportExportClassDetail(VTEntityDefEntityDefMap.class, trackerDataAccess, "mapId");
		classDetailMap.put("VTEntityDefEntityDefMap", VTEntityDefEntityDefMap_Detail);
		ImportExportClassDetail VTDataDef_Detail = new ImportExportClassDetail(VTDataDef.class, trackerDataAccess, "dataDefId");
		classDetailMap.put("VTDataDef", VTDataDef_Detail);
		ImportExportClassDetail VTDataDefElement_Detail = new ImportExportClassDetail(VTDataDefElement.class, trackerDataAccess, "dataDefElementId");
		classDetailMap.put("VTDataDefElement", VTDataDefElement_Detail);
		ImportExportClassDetail VTDataDefMap_Detail = new ImportExportClassDetail(VTDataDefMap.class, trackerDataAccess, "mapId");
		classDetailMap.put("VTDataDefMap", VTDataDefMap_Detail);
		ImportExportClassDetail VTDataDefTranslation_Detail = new ImportExportClassDetail(VTDataDefTranslation.class, trackerDataAccess, "translationId");
		classDetailMap.put("VTDataDefTranslation", VTDataDefTranslation_Detail);
		ImportExportClassDetail VTDataDefElementTranslation_Detail = new ImportExportClassDetail(VTDataDefElementTranslation.class, trackerDataAccess, "destMapId");
		classDetailMap.put("VTDataDefElementTranslation", VTDataDefElementTranslation_Detail);
		ImportExportClassDetail VTTranslationSourceElement_Detail = new ImportExportClassDetail(VTTranslationSourceElement.class, trackerDataAccess, "srcElementId");
		classDetailMap.put("VTTranslationSourceElement", VTTranslationSourceElement_Detail);
		// The rule store holds rule versions, rules, conditions and their scopes and maps,
		// parameters, profiles, rule-set rows and columns, max blocks, policy sets, policies and
		// dynamic actions. VPolicySetPkg and VPolicySet share the property name policySetId.
		ImportExportClassDetail VRuleVersion_Detail = new ImportExportClassDetail(VRuleVersion.class, ruleDataAccess, "versionId");
		classDetailMap.put("VRuleVersion", VRuleVersion_Detail);
		ImportExportClassDetail VRule_Detail = new ImportExportClassDetail(VRule.class, ruleDataAccess, "ruleId");
		classDetailMap.put("VRule", VRule_Detail);
		ImportExportClassDetail VRuleCondition_Detail = new ImportExportClassDetail(VRuleCondition.class, ruleDataAccess, "conditionId");
		classDetailMap.put("VRuleCondition", VRuleCondition_Detail);
		ImportExportClassDetail VRuleConditionScope_Detail = new ImportExportClassDetail(VRuleConditionScope.class, ruleDataAccess, "scopeId");
		classDetailMap.put("VRuleConditionScope", VRuleConditionScope_Detail);
		ImportExportClassDetail VRuleConditionMap_Detail = new ImportExportClassDetail(VRuleConditionMap.class, ruleDataAccess, "mapId");
		classDetailMap.put("VRuleConditionMap", VRuleConditionMap_Detail);
		ImportExportClassDetail VRuleParam_Detail = new ImportExportClassDetail(VRuleParam.class, ruleDataAccess, "paramId");
		classDetailMap.put("VRuleParam", VRuleParam_Detail);
		ImportExportClassDetail VRuleParamCustom_Detail = new ImportExportClassDetail(VRuleParamCustom.class, ruleDataAccess, "customId");
		classDetailMap.put("VRuleParamCustom", VRuleParamCustom_Detail);
		ImportExportClassDetail VProfile_Detail = new ImportExportClassDetail(VProfile.class, ruleDataAccess, "profileId");
		classDetailMap.put("VProfile", VProfile_Detail);
		ImportExportClassDetail VProfileRuleMap_Detail = new ImportExportClassDetail(VProfileRuleMap.class, ruleDataAccess, "profileRuleMapId");
		classDetailMap.put("VProfileRuleMap", VProfileRuleMap_Detail);
		ImportExportClassDetail VProfileListMap_Detail = new ImportExportClassDetail(VProfileListMap.class, ruleDataAccess, "mapId");
		classDetailMap.put("VProfileListMap", VProfileListMap_Detail);
		ImportExportClassDetail VRuleParamValue_Detail = new ImportExportClassDetail(VRuleParamValue.class, ruleDataAccess, "paramValueId");
		classDetailMap.put("VRuleParamValue", VRuleParamValue_Detail);
		ImportExportClassDetail VRuleOverRide_Detail = new ImportExportClassDetail(VRuleOverRide.class, ruleDataAccess, "overRideId");
		classDetailMap.put("VRuleOverRide", VRuleOverRide_Detail);
		ImportExportClassDetail VRuleSetRow_Detail = new ImportExportClassDetail(VRuleSetRow.class, ruleDataAccess, "rowId");
		classDetailMap.put("VRuleSetRow", VRuleSetRow_Detail);
		ImportExportClassDetail VRuleSetColumn_Detail = new ImportExportClassDetail(VRuleSetColumn.class, ruleDataAccess, "columnId");
		classDetailMap.put("VRuleSetColumn", VRuleSetColumn_Detail);
		ImportExportClassDetail VMaxBlock_Detail = new ImportExportClassDetail(VMaxBlock.class, ruleDataAccess, "blockId");
		classDetailMap.put("VMaxBlock", VMaxBlock_Detail);
		ImportExportClassDetail VPolicySetPkg_Detail = new ImportExportClassDetail(VPolicySetPkg.class, ruleDataAccess, "policySetId");
		classDetailMap.put("VPolicySetPkg", VPolicySetPkg_Detail);
		ImportExportClassDetail VPolicySet_Detail = new ImportExportClassDetail(VPolicySet.class, ruleDataAccess, "policySetId");
		classDetailMap.put("VPolicySet", VPolicySet_Detail);
		ImportExportClassDetail VPolicy_Detail = new ImportExportClassDetail(VPolicy.class, ruleDataAccess, "policyId");
		classDetailMap.put("VPolicy", VPolicy_Detail);
		ImportExportClassDetail VDynamicAction_Detail = new ImportExportClassDetail(VDynamicAction.class, ruleDataAccess, "actionId");
		classDetailMap.put("VDynamicAction", VDynamicAction_Detail);
		ImportExportClassDetail VDynamicActionParam_Detail = new ImportExportClassDetail(VDynamicActionParam.class, ruleDataAccess, "paramId");
		classDetailMap.put("VDynamicActionParam", VDynamicActionParam_Detail);
		ImportExportClassDetail VDynamicActionInstance_Detail = new ImportExportClassDetail(VDynamicActionInstance.class, ruleDataAccess, "instanceId");
		classDetailMap.put("VDynamicActionInstance", VDynamicActionInstance_Detail);
		ImportExportClassDetail VDynamicActionParamValue_Detail = new ImportExportClassDetail(VDynamicActionParamValue.class, ruleDataAccess, "paramValueId");
		classDetailMap.put("VDynamicActionParamValue", VDynamicActionParamValue_Detail);
		// The alert template is the only descriptor registered with alertDataAccess.
		ImportExportClassDetail VAlertTemplate_Detail = new ImportExportClassDetail(VAlertTemplate.class, alertDataAccess, "templateId");
		classDetailMap.put("VAlertTemplate", VAlertTemplate_Detail);
		// Value lists and their typed element classes use systemDataAccess. The VValueList
		// descriptor is the source of most of the relations added at the end of this method.
		ImportExportClassDetail VValueList_Detail = new ImportExportClassDetail(VValueList.class, systemDataAccess, "listId");
		classDetailMap.put("VValueList", VValueList_Detail);
		ImportExportClassDetail VStringValueElement_Detail = new ImportExportClassDetail(VStringValueElement.class, systemDataAccess, "elementId");
		classDetailMap.put("VStringValueElement", VStringValueElement_Detail);
		ImportExportClassDetail VLongValueElement_Detail = new ImportExportClassDetail(VLongValueElement.class, systemDataAccess, "elementId");
		classDetailMap.put("VLongValueElement", VLongValueElement_Detail);
		ImportExportClassDetail VIntValueElement_Detail = new ImportExportClassDetail(VIntValueElement.class, systemDataAccess, "elementId");
		classDetailMap.put("VIntValueElement", VIntValueElement_Detail);
		ImportExportClassDetail VDateValueElement_Detail = new ImportExportClassDetail(VDateValueElement.class, systemDataAccess, "elementId");
		classDetailMap.put("VDateValueElement", VDateValueElement_Detail);
		ImportExportClassDetail VEntityValueElement_Detail = new ImportExportClassDetail(VEntityValueElement.class, systemDataAccess, "elementId");
		classDetailMap.put("VEntityValueElement", VEntityValueElement_Detail);
		ImportExportClassDetail VGlobalLookup_Detail = new ImportExportClassDetail(VGlobalLookup.class, systemDataAccess, "lookupId");
		classDetailMap.put("VGlobalLookup", VGlobalLookup_Detail);
		ImportExportClassDetail VJavaBinaryClass_Detail = new ImportExportClassDetail(VJavaBinaryClass.class, systemDataAccess, "javaClassId");
		classDetailMap.put("VJavaBinaryClass", VJavaBinaryClass_Detail);
		// Countries, states and cities use locationDataAccess.
		ImportExportClassDetail VCountry_Detail = new ImportExportClassDetail(VCountry.class, locationDataAccess, "countryId");
		classDetailMap.put("VCountry", VCountry_Detail);
		ImportExportClassDetail VState_Detail = new ImportExportClassDetail(VState.class, locationDataAccess, "stateId");
		classDetailMap.put("VState", VState_Detail);
		ImportExportClassDetail VCity_Detail = new ImportExportClassDetail(VCity.class, locationDataAccess, "cityId");
		classDetailMap.put("VCity", VCity_Detail);
		// VTUser goes to trackerDataAccess with localUserId even though it sits among system and
		// location entries. The order of the put calls does not change which key maps to which
		// descriptor.
		ImportExportClassDetail VTUser_Detail = new ImportExportClassDetail(VTUser.class, trackerDataAccess, "localUserId");
		classDetailMap.put("VTUser", VTUser_Detail);
		// Scheduler task groups, tasks and, further down, task properties use systemDataAccess.
		ImportExportClassDetail VSchedulerTaskGroup_Detail = new ImportExportClassDetail(VSchedulerTaskGroup.class, systemDataAccess, "groupId");
		classDetailMap.put("VSchedulerTaskGroup", VSchedulerTaskGroup_Detail);
		ImportExportClassDetail VSchedulerTask_Detail = new ImportExportClassDetail(VSchedulerTask.class, systemDataAccess, "taskId");
		classDetailMap.put("VSchedulerTask", VSchedulerTask_Detail);
		// IP clusters, cluster groups and their group maps share locationDataAccess with the
		// country, state and city entries.
		ImportExportClassDetail VIPCluster_Detail = new ImportExportClassDetail(VIPCluster.class, locationDataAccess, "clusterId");
		classDetailMap.put("VIPCluster", VIPCluster_Detail);
		ImportExportClassDetail VIPClusterGroup_Detail = new ImportExportClassDetail(VIPClusterGroup.class, locationDataAccess, "clusterGroupId");
		classDetailMap.put("VIPClusterGroup", VIPClusterGroup_Detail);
		ImportExportClassDetail VIPClusterGroupMap_Detail = new ImportExportClassDetail(VIPClusterGroupMap.class, locationDataAccess, "clusterGroupMapId");
		classDetailMap.put("VIPClusterGroupMap", VIPClusterGroupMap_Detail);
		ImportExportClassDetail VSchedulerTaskProperty_Detail = new ImportExportClassDetail(VSchedulerTaskProperty.class, systemDataAccess, "propertyId");
		classDetailMap.put("VSchedulerTaskProperty", VSchedulerTaskProperty_Detail);
		// The three VRA descriptors are the only ones registered with vraDataAccess.
		ImportExportClassDetail VRASessionSet_Detail = new ImportExportClassDetail(VRASessionSet.class, vraDataAccess, "setId");
		classDetailMap.put("VRASessionSet", VRASessionSet_Detail);
		ImportExportClassDetail VRAConfig_Detail = new ImportExportClassDetail(VRAConfig.class, vraDataAccess, "configId");
		classDetailMap.put("VRAConfig", VRAConfig_Detail);
		ImportExportClassDetail VRAConfigProperty_Detail = new ImportExportClassDetail(VRAConfigProperty.class, vraDataAccess, "propertyId");
		classDetailMap.put("VRAConfigProperty", VRAConfigProperty_Detail);
		// Links are added from here on, and only the descriptors named below receive any in this
		// method. Starting getLinkedObjects from a class such as VCountry therefore follows no
		// link added by this class. Forward links are ImportExportRelationDetail and backward
		// links ImportExportReverseRelationDetail; each takes a target descriptor, an int, a
		// boolean and a property name. This first link ties a condition to its condition-map rows
		// through conditionId, and it is the only forward link here given 0 instead of 1.
		VRuleCondition_Detail.addClassRelation(new ImportExportRelationDetail(
				VRuleConditionMap_Detail, 0, false, "conditionId"));
		// Reverse link from a condition-map row to its rule through ruleId. Together with the link
		// above it forms the chain condition, map row, rule.
		VRuleConditionMap_Detail.addClassRelation(new ImportExportReverseRelationDetail(
				VRule_Detail, 0, true, "ruleId"));
		// Continues that chain from a rule to the profile-rule-map rows that reference it through
		// ruleId.
		VRule_Detail.addClassRelation(new ImportExportRelationDetail(
				VProfileRuleMap_Detail, 1, false, "ruleId"));
		// Reverse link from a profile-rule-map row to its profile through profileId. Tracing from
		// VRuleCondition, the links now reach VRuleConditionMap, VRule, VProfileRuleMap and
		// VProfile. How far objectsToExport actually follows them is decided in the base class.
		VProfileRuleMap_Detail.addClassRelation(new ImportExportReverseRelationDetail(
				VProfile_Detail, 0, true, "profileId"));
		// Forward link from a profile to rule-set rows whose executeProfileId names it. Paired
		// with the reverse link on the next statement, VProfile and VRuleSetRow each point at the
		// other, so the link graph contains a cycle.
		VProfile_Detail.addClassRelation(new ImportExportRelationDetail(
				VRuleSetRow_Detail, 1, false, "executeProfileId"));
		// Reverse link from a rule-set row to its owning profile through profileId, closing the
		// cycle with the link above.
		VRuleSetRow_Detail.addClassRelation(new ImportExportReverseRelationDetail(
				VProfile_Detail, 0, true, "profileId"));
		// The first of four separate links from VValueList to VProfileRuleMap, one per property:
		// exceptionUserGroupId, onTrueActionListId, onFalseActionListId and alertId. A list
		// referenced through any one of those properties is connected to the map row by its own
		// link.
		VValueList_Detail.addClassRelation(new ImportExportRelationDetail(
				VProfileRuleMap_Detail, 1, false, "exceptionUserGroupId"));
		VValueList_Detail.addClassRelation(new ImportExportRelationDetail(
				VProfileRuleMap_Detail, 1, false, "onTrueActionListId"));		
		VValueList_Detail.addClassRelation(new ImportExportRelationDetail(
				VProfileRuleMap_Detail, 1, false, "onFalseActionListId"));		
		VValueList_Detail.addClassRelation(new ImportExportRelationDetail(
				VProfileRuleMap_Detail, 1, false, "alertId"));		
		// Two more links from VValueList into rule-set rows, one through alertListId and one
		// through actionListId.
		VValueList_Detail.addClassRelation(new ImportExportRelationDetail(
				VRuleSetRow_Detail, 1, false, "alertListId"));		
		VValueList_Detail.addClassRelation(new ImportExportRelationDetail(
				VRuleSetRow_Detail, 1, false, "actionListId"));		
		// Forward link from a value list to the profile-list-map rows through listId.
		VValueList_Detail.addClassRelation(new ImportExportRelationDetail(
				VProfileListMap_Detail, 1, false, "listId"));
		// Reverse link from a profile-list-map row to its profile through profileId. It is the
		// only reverse link in this method whose boolean is false; the others pass true.
		VProfileListMap_Detail.addClassRelation(new ImportExportReverseRelationDetail(
				VProfile_Detail, 0, false, "profileId"));
		// Matches a value list against the parameter value's longValue property. A list is
		// therefore tied to a rule parameter value through that numeric property, not through a
		// property named for lists.
		VValueList_Detail.addClassRelation(new ImportExportRelationDetail(
				VRuleParamValue_Detail, 1, false, "longValue"));
		// Reverse link from a rule parameter to its parameter values through paramId.
		VRuleParam_Detail.addClassRelation(new ImportExportReverseRelationDetail(
				VRuleParamValue_Detail, 0, true, "paramId"));
		// Reverse link from a parameter value to its profile-rule-map row through
		// profileRuleMapId. From a value list the links lead to parameter values, on to map rows,
		// and through the earlier reverse link to VProfile.
		VRuleParamValue_Detail.addClassRelation(new ImportExportReverseRelationDetail(
				VProfileRuleMap_Detail, 0, true, "profileRuleMapId"));
	}

	/**
	 * Looks up the descriptor registered under beanClassName and passes it, with a one-element key
	 * list, to objectsToExport, which fills the returned map. Example:
	 * getLinkedObjects("VValueList", 7L) sends the VValueList descriptor and the list [7]. The
	 * relations added in buildRelationShips give that descriptor eight outgoing links: four to
	 * VProfileRuleMap, two to VRuleSetRow, one to VProfileListMap and one to VRuleParamValue.
	 * Anything thrown during the lookup or the export passes straight to the caller through the
	 * declared throws Exception.
	 */
	public Map getLinkedObjects(String beanClassName, Long key) throws Exception {
		// The result map is created fresh on every call and filled only by objectsToExport. It is
		// built as HashMap<String, List> but held and returned as a raw Map.
		Map toBeExportedObjects = new HashMap<String, List>();
		// objectsToExport takes a list of keys, so the single key is wrapped in a list that always
		// holds exactly one element here.
		List list = new ArrayList();
		list.add(key);
		// The cast is needed because the value from classDetailMap.get is cast to
		// ImportExportClassDetail before being passed on. The lookup succeeds only for a name
		// spelled exactly as a put key above.
		objectsToExport((ImportExportClassDetail) classDetailMap.get(beanClassName), list, toBeExportedObjects);
		// Returns the same map instance that objectsToExport received, so the caller sees exactly
		// what that call added, or an empty map if it added nothing.
		return toBeExportedObjects;

	}
}
