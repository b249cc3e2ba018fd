/*
 * Builds and applies snapshots of configuration beans: a relation graph over bean classes is set
 * up once, then used to collect the objects of a fixed list of root classes, compare two such
 * collections by globalId, and write the differences back to the database. The constructor fills
 * rootset and classDetailMap, and every later method reads them. Export walks rootset and hands
 * the collected objects to the inherited export routines. getDifference sorts beans into create,
 * delete, update and unchanged lists and builds per-root trees tagged with an operation.
 * commitDifference then creates, updates, and finally deletes or disables, and zip streams carry a
 * snapshot.properties entry alongside the object entries.
 */
package com.alvoto.vcrypt.xml;

import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;
import com.alvoto.vcrypt.bean.AlvotoBaseBean;
import com.alvoto.vcrypt.bean.VAlertTemplate;
import com.alvoto.vcrypt.bean.VAlvotoConfig;
import com.alvoto.vcrypt.bean.VAlvotoEnum;
import com.alvoto.vcrypt.bean.VAlvotoEnumElement;
import com.alvoto.vcrypt.bean.VAlvotoEnumElementAttribute;
import com.alvoto.vcrypt.bean.VAlvotoLocale;
import com.alvoto.vcrypt.bean.VCryptAnswerHint;
import com.alvoto.vcrypt.bean.VCryptGlobalAnswerHint;
import com.alvoto.vcrypt.bean.VCryptQuestionAnswerHintMap;
import com.alvoto.vcrypt.bean.VCryptQuestionGlobalValidation;
import com.alvoto.vcrypt.bean.VCryptQuestionValidationMap;
import com.alvoto.vcrypt.bean.VCryptScoreAttributes;
import com.alvoto.vcrypt.bean.VCryptScoringPolicy;
import com.alvoto.vcrypt.bean.VCryptUserQuestion;
import com.alvoto.vcrypt.bean.VCryptValidation;
import com.alvoto.vcrypt.bean.VDynamicAction;
import com.alvoto.vcrypt.bean.VDynamicActionInstance;
import com.alvoto.vcrypt.bean.VDynamicActionParam;
import com.alvoto.vcrypt.bean.VDynamicActionParamValue;
import com.alvoto.vcrypt.bean.VIntValueElement;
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
import com.alvoto.vcrypt.bean.VScoreAction;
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
import com.alvoto.vcrypt.bean.VValueList;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class SnapshotUtil extends ImportExportUtilBase {

    /**
     * Status codes read through getBeanStatus and written through setBeanStatus on beans whose XML
     * mapping reports a status field. Only STATUS_DISABLED and STATUS_DELETED are tested in this
     * class, and STATUS_DISABLED is the value written when an object is disabled instead of
     * deleted.
     */
    public static final int STATUS_ACTIVE = 1;
    public static final int STATUS_DISABLED = 2;
    public static final int STATUS_DELETED = 3;

    /**
     * Operation labels stored per globalId key by populateGlobalIdOperationMap and attached to
     * each BeanNode in addChildren, so a tree node shows whether its bean will be added, disabled,
     * updated or left alone.
     */
    public static final String ADD_OPERATION = "add";
    public static final String DISABLE_OPERATION = "disable";
    public static final String UPDATE_OPERATION = "update";
    public static final String NOCHANGE_OPERATION = "nochange";

    /**
     * Loaded by the constructor, not at class initialization, so it stays null until the first
     * SnapshotUtil is built. handleAllDisableObjects looks up each bean's simple class name in it
     * to read the disableValue and deleteOnRestore properties.
     */
    public static UserDefEnum objectTypeEnum;

    /**
     * Resolved when the class is loaded. buildRelationShips asks it for the values of its
     * "actions" and "connectionType" elements, which become the listType values on the two
     * conditional value-list relations.
     */
    public static UserDefEnum listType = UserDefEnum.getEnum("value.list.type.enum");

    // Setup various OAAM base Classes
    public static final String PROFILE_ROOT = VProfile.class.getSimpleName();
    /**
     * Each *_ROOT constant is a bean class's simple name, e.g. "VRule" for VRule. These strings
     * are passed as root names to addClassRelation in buildRelationShips, and they match the
     * rootKey that the tree builders derive from rootset with getSimpleName.
     */
    public static final String RULE_ROOT = VRule.class.getSimpleName();
    public static final String CONDITION_ROOT = VRuleCondition.class.getSimpleName();
    public static final String VALUELIST_ROOT = VValueList.class.getSimpleName();
    public static final String TRAN_ROOT = VTTrxDef.class.getSimpleName();
    public static final String ENTITY_ROOT = VTEntityDef.class.getSimpleName();
    public static final String QUESTION_ROOT = VCryptUserQuestion.class.getSimpleName();
    public static final String ANSHINT_ROOT = VCryptAnswerHint.class.getSimpleName();
    public static final String VALIDATION_ROOT = VCryptValidation.class.getSimpleName();
    public static final String CATEGORY_ROOT = VQuestionCategory.class.getSimpleName();
    public static final String LOCALE_ROOT = VAlvotoLocale.class.getSimpleName();
    public static final String PATTERN_ROOT = VPattern.class.getSimpleName();
    public static final String DYNACTION_ROOT = VDynamicAction.class.getSimpleName();
    public static final String SCHEDULER_ROOT = VSchedulerTaskGroup.class.getSimpleName();

    public static final String MAXBLOCK_ROOT = VMaxBlock.class.getSimpleName();

    public static final String SCOREATION_ROOT = VScoreAction.class.getSimpleName();

    /**
     * Name of the zip entry that holds snapshot Properties. addSnapshotProperties writes it, and
     * both getSnapshotProperties and getImportObjects compare entry names against it;
     * getImportObjects does so to keep the properties entry away from fromXML.
     */
    public static final String SNAPSHOT_PROPFILE = "snapshot.properties";
    /**
     * Static and shared by all instances. initRootSet appends to it without clearing, and its
     * order is the order in which exportRootset, getSystemExportObjects and the tree builders
     * visit the root classes.
     */
    public static List<Class> rootset = new ArrayList<Class>();

    /**
     * Becomes true only after initRootSet and buildRelationShips have both returned. While it is
     * true, the constructor skips setup entirely.
     */
    static boolean init = false;

    public SnapshotUtil() {
        // An exception from setup is logged and swallowed, so the constructor itself does not
        // throw. In that case init stays false, and the next instance runs the setup again.
        try {
            if (!init) {
                synchronized (SnapshotUtil.class) {
                    init = false;
                    objectTypeEnum = UserDefEnum.getEnum("oaam.snapshot.object.type.enum");
                    initRootSet();
                    buildRelationShips();
                    init = true;
                }
            }
        } catch (Exception ex) {
            logger.error("Exception while constructing " + getClass().getName(), ex);
        }
    }

    /**
     * Registers the 18 classes whose objects start every export and every tree.
     * getRootNodeBeanTreesMap calls methods on the ImportExportClassDetail it finds under each
     * class's simple name, so a class added here also needs an entry of that name in
     * classDetailMap.
     */
    public void initRootSet() {
        rootset.add(VProfile.class);
        rootset.add(VRule.class);
        rootset.add(VRuleCondition.class);
        rootset.add(VValueList.class);
        rootset.add(VTTrxDef.class);
        rootset.add(VTEntityDef.class);
        rootset.add(VCryptUserQuestion.class);
        rootset.add(VCryptAnswerHint.class);
        rootset.add(VCryptValidation.class);
        rootset.add(VQuestionCategory.class);
        rootset.add(VAlvotoLocale.class);
        rootset.add(VPattern.class);
        rootset.add(VDynamicAction.class);
        rootset.add(VSchedulerTaskGroup.class);
        rootset.add(VAlvotoConfig.class);
        rootset.add(VCryptScoringPolicy.class);
        rootset.add(VMaxBlock.class);
        rootset.add(VScoreAction.class);
    }

    /**
     * Replaces classDetailMap with a fresh map and creates one ImportExportClassDetail per bean
     * class, keyed by its simple name, then wires relations between the details. Most links are
     * registered twice: a Reverse relation on the child pointing at its parent, and a forward
     * relation on the parent pointing at the child, both naming the same field. The optional
     * String[] holds root names, the same strings that addChildren later passes to
     * getRelationsForRoot.
     */
    @Override
    public void buildRelationShips() {
        classDetailMap = new HashMap();
        // Each detail gets the bean class, the data access object for that class's family of beans
        // and the name of its id field. The map key must equal the class's simple name, because
        // every lookup elsewhere uses StringUtil.getSimpleClassName or getSimpleName.
        ImportExportClassDetail VQuestionCategory_Detail = new ImportExportClassDetail(
                VQuestionCategory.class, userDataAccess, "categoryId");
        classDetailMap.put("VQuestionCategory", VQuestionCategory_Detail);

        ImportExportClassDetail VCryptUserQuestion_Detail = new ImportExportClassDetail(
                VCryptUserQuestion.class, userDataAccess, "questionId");
        classDetailMap.put("VCryptUserQuestion", VCryptUserQuestion_Detail);

        ImportExportClassDetail VCryptQuestionGlobalValidation_Detail = new ImportExportClassDetail(
                VCryptQuestionGlobalValidation.class, userDataAccess, "mapId");
        classDetailMap.put("VCryptQuestionGlobalValidation", VCryptQuestionGlobalValidation_Detail);

        ImportExportClassDetail VCryptQuestionValidationMap_Detail = new ImportExportClassDetail(
                VCryptQuestionValidationMap.class, userDataAccess, "mapId");
        classDetailMap.put("VCryptQuestionValidationMap", VCryptQuestionValidationMap_Detail);

        ImportExportClassDetail VCryptValidation_Detail = new ImportExportClassDetail(
                VCryptValidation.class, userDataAccess, "validationId");
        classDetailMap.put("VCryptValidation", VCryptValidation_Detail);

        ImportExportClassDetail VCryptGlobalAnswerHint_Detail = new ImportExportClassDetail(
                VCryptGlobalAnswerHint.class, userDataAccess, "mapId");
        classDetailMap.put("VCryptGlobalAnswerHint", VCryptGlobalAnswerHint_Detail);

        ImportExportClassDetail VCryptQuestionAnswerHintMap_Detail = new ImportExportClassDetail(
                VCryptQuestionAnswerHintMap.class, userDataAccess, "mapId");
        classDetailMap.put("VCryptQuestionAnswerHintMap", VCryptQuestionAnswerHintMap_Detail);

        ImportExportClassDetail VCryptAnswerHint_Detail = new ImportExportClassDetail(
                VCryptAnswerHint.class, userDataAccess, "answerHintId");
        classDetailMap.put("VCryptAnswerHint", VCryptAnswerHint_Detail);

        // Scoring policy beans, configuration, enums and locales go through systemDataAccess
        // rather than the userDataAccess used by the question classes above.
        ImportExportClassDetail VCryptScoringPolicy_Detail = new ImportExportClassDetail(
                VCryptScoringPolicy.class, systemDataAccess, "policyId");
        classDetailMap.put("VCryptScoringPolicy", VCryptScoringPolicy_Detail);

        ImportExportClassDetail VCryptScoreAttributes_Detail = new ImportExportClassDetail(
                VCryptScoreAttributes.class, systemDataAccess, "attrId");
        classDetailMap.put("VCryptScoreAttributes", VCryptScoreAttributes_Detail);

        // VAlvotoConfig is the one detail built with a trailing boolean argument, which is passed
        // to ImportExportClassDetail alongside its configId field.
        ImportExportClassDetail VAlvotoConfig_Detail = new ImportExportClassDetail(
                VAlvotoConfig.class, systemDataAccess, "configId", true);
        classDetailMap.put("VAlvotoConfig", VAlvotoConfig_Detail);

        ImportExportClassDetail VAlvotoEnum_Detail = new ImportExportClassDetail(
                VAlvotoEnum.class, systemDataAccess, "enumId");
        classDetailMap.put("VAlvotoEnum", VAlvotoEnum_Detail);

        ImportExportClassDetail VAlvotoEnumElement_Detail = new ImportExportClassDetail(
                VAlvotoEnumElement.class, systemDataAccess, "elementId");
        classDetailMap.put("VAlvotoEnumElement", VAlvotoEnumElement_Detail);

        ImportExportClassDetail VAlvotoEnumElementAttribute_Detail = new ImportExportClassDetail(
                VAlvotoEnumElementAttribute.class, systemDataAccess, "attributeId");
        classDetailMap.put("VAlvotoEnumElementAttribute", VAlvotoEnumElementAttribute_Detail);

        ImportExportClassDetail VAlvotoLocale_Detail = new ImportExportClassDetail(
                VAlvotoLocale.class, systemDataAccess, "localeId");
        classDetailMap.put("VAlvotoLocale", VAlvotoLocale_Detail);

        // Pattern, transaction, entity and data-definition details all share trackerDataAccess.
        ImportExportClassDetail VPattern_Detail = new ImportExportClassDetail(
                VPattern.class, trackerDataAccess, "patternId");
        classDetailMap.put("VPattern", VPattern_Detail);
        ImportExportClassDetail VPatternEntity_Detail = new ImportExportClassDetail(
                VPatternEntity.class, trackerDataAccess, "patternEntityId");
        classDetailMap.put("VPatternEntity", VPatternEntity_Detail);
        ImportExportClassDetail VPatternParam_Detail = new ImportExportClassDetail(
                VPatternParam.class, trackerDataAccess, "paramId");
        classDetailMap.put("VPatternParam", VPatternParam_Detail);
        ImportExportClassDetail VPatternEntityOperation_Detail = new ImportExportClassDetail(
                VPatternEntityOperation.class, trackerDataAccess, "operationId");
        classDetailMap.put("VPatternEntityOperation", VPatternEntityOperation_Detail);

        ImportExportClassDetail VTTrxDef_Detail = new ImportExportClassDetail(
                VTTrxDef.class, trackerDataAccess, "trxDefId");
        classDetailMap.put("VTTrxDef", VTTrxDef_Detail);

        // VTTrxInputDef is keyed by trxDefId, the same id field name as VTTrxDef.
        ImportExportClassDetail VTTrxInputDef_Detail = new ImportExportClassDetail(
                VTTrxInputDef.class, trackerDataAccess, "trxDefId");
        classDetailMap.put("VTTrxInputDef", VTTrxInputDef_Detail);

        ImportExportClassDetail VTEntityDef_Detail = new ImportExportClassDetail(
                VTEntityDef.class, trackerDataAccess, "entityDefId");
        classDetailMap.put("VTEntityDef", VTEntityDef_Detail);

        ImportExportClassDetail VTTrxDefEntityDefMap_Detail = new ImportExportClassDetail(
                VTTrxDefEntityDefMap.class, trackerDataAccess, "mapId");
        classDetailMap.put("VTTrxDefEntityDefMap", VTTrxDefEntityDefMap_Detail);

        ImportExportClassDetail VTEntityDefEntityDefMap_Detail = new ImportExportClassDetail(
                VTEntityDefEntityDefMap.class, trackerDataAccess, "mapId");
        classDetailMap.put("VTEntityDefEntityDefMap", VTEntityDefEntityDefMap_Detail);

        ImportExportClassDetail VTDataDef_Detail = new ImportExportClassDetail(
                VTDataDef.class, trackerDataAccess, "dataDefId");
        classDetailMap.put("VTDataDef", VTDataDef_Detail);

        ImportExportClassDetail VTDataDefElement_Detail = new ImportExportClassDetail(
                VTDataDefElement.class, trackerDataAccess, "dataDefElementId");
        classDetailMap.put("VTDataDefElement", VTDataDefElement_Detail);

        ImportExportClassDetail VTDataDefMap_Detail = new ImportExportClassDetail(
                VTDataDefMap.class, trackerDataAccess, "mapId");
        classDetailMap.put("VTDataDefMap", VTDataDefMap_Detail);

        ImportExportClassDetail VTDataDefTranslation_Detail = new ImportExportClassDetail(
                VTDataDefTranslation.class, trackerDataAccess, "translationId");
        classDetailMap.put("VTDataDefTranslation", VTDataDefTranslation_Detail);

        // VTDataDefElementTranslation uses destMapId as its id field, which is also the field
        // through which the VTTranslationSourceElement relations below point at it.
        ImportExportClassDetail VTDataDefElementTranslation_Detail = new ImportExportClassDetail(
                VTDataDefElementTranslation.class, trackerDataAccess, "destMapId");
        classDetailMap.put("VTDataDefElementTranslation", VTDataDefElementTranslation_Detail);

        ImportExportClassDetail VTTranslationSourceElement_Detail = new ImportExportClassDetail(
                VTTranslationSourceElement.class, trackerDataAccess, "srcElementId");
        classDetailMap.put("VTTranslationSourceElement", VTTranslationSourceElement_Detail);

        // Rule, condition, profile, policy, dynamic-action, max-block and score-action details all
        // go through ruleDataAccess.
        ImportExportClassDetail VRuleVersion_Detail = new ImportExportClassDetail(
                VRuleVersion.class, ruleDataAccess, "versionId");
        classDetailMap.put("VRuleVersion", VRuleVersion_Detail);

        ImportExportClassDetail VRule_Detail = new ImportExportClassDetail(
                VRule.class, ruleDataAccess, "ruleId");
        classDetailMap.put("VRule", VRule_Detail);

        ImportExportClassDetail VRuleCondition_Detail = new ImportExportClassDetail(
                VRuleCondition.class, ruleDataAccess, "conditionId");
        classDetailMap.put("VRuleCondition", VRuleCondition_Detail);

        ImportExportClassDetail VRuleConditionScope_Detail = new ImportExportClassDetail(
                VRuleConditionScope.class, ruleDataAccess, "scopeId");
        classDetailMap.put("VRuleConditionScope", VRuleConditionScope_Detail);

        ImportExportClassDetail VRuleConditionMap_Detail = new ImportExportClassDetail(
                VRuleConditionMap.class, ruleDataAccess, "mapId");
        classDetailMap.put("VRuleConditionMap", VRuleConditionMap_Detail);

        ImportExportClassDetail VRuleParam_Detail = new ImportExportClassDetail(
                VRuleParam.class, ruleDataAccess, "paramId");
        classDetailMap.put("VRuleParam", VRuleParam_Detail);

        ImportExportClassDetail VRuleParamCustom_Detail = new ImportExportClassDetail(
                VRuleParamCustom.class, ruleDataAccess, "customId");
        classDetailMap.put("VRuleParamCustom", VRuleParamCustom_Detail);

        ImportExportClassDetail VProfile_Detail = new ImportExportClassDetail(
                VProfile.class, ruleDataAccess, "profileId");
        classDetailMap.put("VProfile", VProfile_Detail);

        // VProfileRuleMap is built with an extra string, createVProfileRuleMapOnly, which is
        // handed to ImportExportClassDetail next to its id field.
        ImportExportClassDetail VProfileRuleMap_Detail = new ImportExportClassDetail(
                VProfileRuleMap.class, ruleDataAccess, "profileRuleMapId", "createVProfileRuleMapOnly");
        classDetailMap.put("VProfileRuleMap", VProfileRuleMap_Detail);

        ImportExportClassDetail VProfileListMap_Detail = new ImportExportClassDetail(
                VProfileListMap.class, ruleDataAccess, "mapId");
        classDetailMap.put("VProfileListMap", VProfileListMap_Detail);

        ImportExportClassDetail VRuleParamValue_Detail = new ImportExportClassDetail(
                VRuleParamValue.class, ruleDataAccess, "paramValueId");
        classDetailMap.put("VRuleParamValue", VRuleParamValue_Detail);

        ImportExportClassDetail VRuleOverRide_Detail = new ImportExportClassDetail(
                VRuleOverRide.class, ruleDataAccess, "overRideId");
        classDetailMap.put("VRuleOverRide", VRuleOverRide_Detail);

        ImportExportClassDetail VRuleSetRow_Detail = new ImportExportClassDetail(
                VRuleSetRow.class, ruleDataAccess, "rowId");
        classDetailMap.put("VRuleSetRow", VRuleSetRow_Detail);

        ImportExportClassDetail VRuleSetColumn_Detail = new ImportExportClassDetail(
                VRuleSetColumn.class, ruleDataAccess, "columnId");
        classDetailMap.put("VRuleSetColumn", VRuleSetColumn_Detail);

        ImportExportClassDetail VMaxBlock_Detail = new ImportExportClassDetail(
                VMaxBlock.class, ruleDataAccess, "blockId");
        classDetailMap.put("VMaxBlock", VMaxBlock_Detail);
        ImportExportClassDetail VPolicySetPkg_Detail = new ImportExportClassDetail(
                VPolicySetPkg.class, ruleDataAccess, "policySetId");
        classDetailMap.put("VPolicySetPkg", VPolicySetPkg_Detail);
        ImportExportClassDetail VPolicySet_Detail = new ImportExportClassDetail(
                VPolicySet.class, ruleDataAccess, "policySetId");
        classDetailMap.put("VPolicySet", VPolicySet_Detail);
        ImportExportClassDetail VPolicy_Detail = new ImportExportClassDetail(
                VPolicy.class, ruleDataAccess, "policyId");
        classDetailMap.put("VPolicy", VPolicy_Detail);

        ImportExportClassDetail VDynamicAction_Detail = new ImportExportClassDetail(
                VDynamicAction.class, ruleDataAccess, "actionId");
        classDetailMap.put("VDynamicAction", VDynamicAction_Detail);
        ImportExportClassDetail VDynamicActionParam_Detail = new ImportExportClassDetail(
                VDynamicActionParam.class, ruleDataAccess, "paramId");
        classDetailMap.put("VDynamicActionParam", VDynamicActionParam_Detail);
        ImportExportClassDetail VDynamicActionInstance_Detail = new ImportExportClassDetail(
                VDynamicActionInstance.class, ruleDataAccess, "instanceId");
        classDetailMap.put("VDynamicActionInstance", VDynamicActionInstance_Detail);
        ImportExportClassDetail VDynamicActionParamValue_Detail = new ImportExportClassDetail(
                VDynamicActionParamValue.class, ruleDataAccess, "paramValueId");
        classDetailMap.put("VDynamicActionParamValue", VDynamicActionParamValue_Detail);

        // Alert templates use alertDataAccess, while value lists and their int elements use
        // systemDataAccess.
        ImportExportClassDetail VAlertTemplate_Detail = new ImportExportClassDetail(
                VAlertTemplate.class, alertDataAccess, "templateId");
        classDetailMap.put("VAlertTemplate", VAlertTemplate_Detail);

        ImportExportClassDetail VValueList_Detail = new ImportExportClassDetail(
                VValueList.class, systemDataAccess, "listId");
        classDetailMap.put("VValueList", VValueList_Detail);

        ImportExportClassDetail VIntValueElement_Detail = new ImportExportClassDetail(
                VIntValueElement.class, systemDataAccess, "elementId");
        classDetailMap.put("VIntValueElement", VIntValueElement_Detail);

        ImportExportClassDetail VSchedulerTaskGroup_Detail = new ImportExportClassDetail(
                VSchedulerTaskGroup.class, systemDataAccess, "groupId");
        classDetailMap.put("VSchedulerTaskGroup", VSchedulerTaskGroup_Detail);

        ImportExportClassDetail VSchedulerTask_Detail = new ImportExportClassDetail(
                VSchedulerTask.class, systemDataAccess, "taskId");
        classDetailMap.put("VSchedulerTask", VSchedulerTask_Detail);

        ImportExportClassDetail VSchedulerTaskProperty_Detail = new ImportExportClassDetail(
                VSchedulerTaskProperty.class, systemDataAccess, "propertyId");
        classDetailMap.put("VSchedulerTaskProperty", VSchedulerTaskProperty_Detail);

        // Session sets and RA configs use vraDataAccess. They are not in rootset, and the
        // relations below that carry a root list for them use SCHEDULER_ROOT.
        ImportExportClassDetail VRASessionSet_Detail = new ImportExportClassDetail(
                VRASessionSet.class, vraDataAccess, "setId");
        classDetailMap.put("VRASessionSet", VRASessionSet_Detail);
        ImportExportClassDetail VRAConfig_Detail = new ImportExportClassDetail(
                VRAConfig.class, vraDataAccess, "configId");
        classDetailMap.put("VRAConfig", VRAConfig_Detail);
        ImportExportClassDetail VRAConfigProperty_Detail = new ImportExportClassDetail(
                VRAConfigProperty.class, vraDataAccess, "propertyId");
        classDetailMap.put("VRAConfigProperty", VRAConfigProperty_Detail);

        ImportExportClassDetail VScoreAction_Detail = new ImportExportClassDetail(
                VScoreAction.class, ruleDataAccess, "scoreActionId");
        classDetailMap.put("VScoreAction", VScoreAction_Detail);

        // Setup various relationships
        // ********************** Questions Related Relationships **************************
        VCryptUserQuestion_Detail.addClassRelation(
                new ImportExportReverseRelationDetail(
                        VQuestionCategory_Detail, 0,
                        false, "categoryId"), new String[]{
                        QUESTION_ROOT
                });
        // Forward half of the category–question link through categoryId. The reverse half above is
        // limited to QUESTION_ROOT, while this one carries no root list.
        VQuestionCategory_Detail.addClassRelation(
                new ImportExportRelationDetail(VCryptUserQuestion_Detail,
                        1, false, "categoryId"));

        VCryptUserQuestion_Detail.addClassRelation(
                new ImportExportReverseRelationDetail(
                        VAlvotoLocale_Detail, 0,
                        false, "localeId"));
        // Questions also point at a locale through localeId. Neither half of this pair carries a
        // root list.
        VAlvotoLocale_Detail.addClassRelation(
                new ImportExportRelationDetail(VCryptUserQuestion_Detail,
                        1, false, "localeId"));

        VCryptQuestionGlobalValidation_Detail.addClassRelation(
                new ImportExportReverseRelationDetail(
                        VCryptValidation_Detail, 0,
                        true, "validationId"));
        // VCryptValidation to VCryptQuestionGlobalValidation through validationId, restricted to
        // VALIDATION_ROOT, so that a validation tree includes its global-validation rows.
        VCryptValidation_Detail.addClassRelation(
                new ImportExportRelationDetail(VCryptQuestionGlobalValidation_Detail,
                        2, false, "validationId"), new String[]{
                        VALIDATION_ROOT
                });

        // VCryptQuestionValidationMap joins a question and a validation. Both the question-to-map
        // half and the map-to-validation half carry QUESTION_ROOT, so a question tree reaches the
        // map rows and, through them, the validations.
        VCryptQuestionValidationMap_Detail.addClassRelation(
                new ImportExportReverseRelationDetail(VCryptUserQuestion_Detail,
                        0, true, "questionId"));
        // Forward half from a question to its validation-map rows through questionId, followed in
        // question trees.
        VCryptUserQuestion_Detail.addClassRelation(
                new ImportExportRelationDetail(VCryptQuestionValidationMap_Detail,
                        1, false, "questionId"), new String[]{
                        QUESTION_ROOT
                });
        VCryptQuestionValidationMap_Detail.addClassRelation(
                new ImportExportReverseRelationDetail(VCryptValidation_Detail,
                        0, true, "validationId"), new String[]{
                        QUESTION_ROOT
                });
        // Associations feed the delete check in handleAllDisableObjects. If the getDBQuery for
        // VCryptQuestionValidationMap returns any row for a VCryptValidation, that validation is
        // not deleted in that round.
        VCryptValidation_Detail.addAssociation(
                new ImportExportRelationDetail(VCryptQuestionValidationMap_Detail,
                        0, false, "validationId"));

        VCryptGlobalAnswerHint_Detail.addClassRelation(
                new ImportExportReverseRelationDetail(
                        VCryptAnswerHint_Detail, 0,
                        true, "answerHintId"));
        VCryptAnswerHint_Detail.addClassRelation(
                new ImportExportRelationDetail(VCryptGlobalAnswerHint_Detail,
                        2, false, "answerHintId"));

        // Answer hints use the same wiring as validations: VCryptQuestionAnswerHintMap joins a
        // question (questionId) and an answer hint (answerHintId). The question-to-map half and
        // the map-to-hint half both carry QUESTION_ROOT.
        VCryptQuestionAnswerHintMap_Detail.addClassRelation(
                new ImportExportReverseRelationDetail(VCryptUserQuestion_Detail,
                        0, true, "questionId"));
        VCryptUserQuestion_Detail.addClassRelation(
                new ImportExportRelationDetail(VCryptQuestionAnswerHintMap_Detail,
                        1, false, "questionId"), new String[]{
                        QUESTION_ROOT
                });
        VCryptQuestionAnswerHintMap_Detail.addClassRelation(
                new ImportExportReverseRelationDetail(VCryptAnswerHint_Detail,
                        0, true, "answerHintId"), new String[]{
                        QUESTION_ROOT
                });
        // Same guard for answer hints: a hint that a VCryptQuestionAnswerHintMap row still
        // references through answerHintId is kept until the query no longer returns that row.
        VCryptAnswerHint_Detail.addAssociation(
                new ImportExportRelationDetail(VCryptQuestionAnswerHintMap_Detail,
                        0, false, "answerHintId"));
        
        // ********************** Scoring Policy Relationships **************************
        VCryptScoreAttributes_Detail.addClassRelation(
                new ImportExportReverseRelationDetail(VCryptScoringPolicy_Detail,
                        0, true, "policyId"));
        // Score attributes hang off a scoring policy through policyId. No root list is given, so
        // this pair is not tied to any *_ROOT name.
        VCryptScoringPolicy_Detail.addClassRelation(
                new ImportExportRelationDetail(VCryptScoreAttributes_Detail,
                        2, false, "policyId"));

        // ********************** Message Resource Relationships **************
        VAlvotoEnumElement_Detail.addClassRelation(
                new ImportExportReverseRelationDetail(VAlvotoEnum_Detail,
                        0, true, "enumId"));
        // Enum, element and attribute form a two-level chain, enumId then elementId, and each
        // level is registered in both directions.
        VAlvotoEnum_Detail.addClassRelation(
                new ImportExportRelationDetail(VAlvotoEnumElement_Detail,
                        2, false, "enumId"));

        VAlvotoEnumElementAttribute_Detail.addClassRelation(
                new ImportExportReverseRelationDetail(VAlvotoEnumElement_Detail,
                        0, true, "elementId"));
        VAlvotoEnumElement_Detail.addClassRelation(
                new ImportExportRelationDetail(VAlvotoEnumElementAttribute_Detail,
                        2, false, "elementId"));

        // ************************* Tracker Object Relations ************************************
        VPattern_Detail.addClassRelation(
                new ImportExportReverseRelationDetail(VTTrxDef_Detail,
                        0, false, "trxDefId"));
        // VTTrxDef to VPattern through trxDefId. VPattern is itself a root, and its children below
        // are tied to PATTERN_ROOT.
        VTTrxDef_Detail.addClassRelation(
                new ImportExportRelationDetail(VPattern_Detail, 1,
                        false, "trxDefId"));

        VPatternEntity_Detail.addClassRelation(
                new ImportExportReverseRelationDetail(VPattern_Detail,
                        0, false, "patternId"));
        VPattern_Detail.addClassRelation(
                new ImportExportRelationDetail(VPatternEntity_Detail, 1,
                        false, "patternId"), new String[]{
                        PATTERN_ROOT
                });

        // Besides their pattern, pattern entities also point at a VTTrxDefEntityDefMap row through
        // trxEntityDefMapId.
        VPatternEntity_Detail.addClassRelation(
                new ImportExportReverseRelationDetail(VTTrxDefEntityDefMap_Detail,
                        0, false, "trxEntityDefMapId"));
        VTTrxDefEntityDefMap_Detail.addClassRelation(
                new ImportExportRelationDetail(VPatternEntity_Detail, 1,
                        false, "trxEntityDefMapId"));

        VPatternParam_Detail.addClassRelation(
                new ImportExportReverseRelationDetail(VPattern_Detail, 0, true,
                        "patternId"));
        // Pattern parameters, pattern entities and the entity operations under them are all
        // followed in PATTERN_ROOT trees.
        VPattern_Detail.addClassRelation(
                new ImportExportRelationDetail(VPatternParam_Detail, 2,
                        false, "patternId"), new String[]{
                        PATTERN_ROOT
                });

        VPatternEntityOperation_Detail.addClassRelation(
                new ImportExportReverseRelationDetail(VPatternEntity_Detail,
                        0, true, "patternEntityId"));
        VPatternEntity_Detail.addClassRelation(
                new ImportExportRelationDetail(VPatternEntityOperation_Detail,
                        2, false, "patternEntityId"), new String[]{
                        PATTERN_ROOT
                });

        VTTrxDefEntityDefMap_Detail.addClassRelation(
                new ImportExportReverseRelationDetail(VTTrxDef_Detail,
                        0, true, "trxDefId"));
        VTTrxDef_Detail.addClassRelation(
                new ImportExportRelationDetail(VTTrxDefEntityDefMap_Detail,
                        1, false, "trxDefId"), new String[]{
                        TRAN_ROOT
                });
        // The transaction-to-entity map row carries both ends: trxDefId back to VTTrxDef, and
        // entityDefId to VTEntityDef. The entity side is followed under TRAN_ROOT, so a
        // transaction tree pulls in the entity definitions it maps.
        VTTrxDefEntityDefMap_Detail.addClassRelation(
                new ImportExportReverseRelationDetail(VTEntityDef_Detail,
                        0, true, "entityDefId"), new String[]{
                        TRAN_ROOT
                });
        // While a transaction map row still references an entity definition, this association
        // keeps that definition from being deleted.
        VTEntityDef_Detail.addAssociation(
                new ImportExportRelationDetail(
                        VTTrxDefEntityDefMap_Detail, 0,
                        false, "entityDefId"));

        // Entity-to-entity maps are registered twice against VTEntityDef, once for entityDefId1
        // and once for entityDefId2, because each row holds two entity definition ids.
        VTEntityDefEntityDefMap_Detail.addClassRelation(
                new ImportExportReverseRelationDetail(VTEntityDef_Detail,
                        0, false, "entityDefId1"));
        VTEntityDef_Detail.addClassRelation(
                new ImportExportRelationDetail(VTEntityDefEntityDefMap_Detail,
                        1, false, "entityDefId1"));

        VTEntityDefEntityDefMap_Detail.addClassRelation(
                new ImportExportReverseRelationDetail(VTEntityDef_Detail,
                        0, false, "entityDefId2"));
        VTEntityDef_Detail.addClassRelation(
                new ImportExportRelationDetail(VTEntityDefEntityDefMap_Detail,
                        1, false, "entityDefId2"));

        VTDataDefElement_Detail.addClassRelation(
                new ImportExportReverseRelationDetail(VTDataDef_Detail,
                        0, true, "dataDefId"));
        // Data definition elements are followed under both TRAN_ROOT and ENTITY_ROOT, so
        // transaction trees and entity trees both include element rows.
        VTDataDef_Detail.addClassRelation(
                new ImportExportRelationDetail(VTDataDefElement_Detail,
                        2, false, "dataDefId"), new String[]{
                        TRAN_ROOT, ENTITY_ROOT
                });

        // A data definition map row reaches its data definition under TRAN_ROOT and ENTITY_ROOT.
        // The opposite direction, from VTDataDef to its maps, is registered only as the
        // association that follows.
        VTDataDefMap_Detail.addClassRelation(
                new ImportExportReverseRelationDetail(VTDataDef_Detail,
                        0, true, "dataDefId"), new String[]{
                        TRAN_ROOT, ENTITY_ROOT
                });
        // As long as the association query on dataDefId returns VTDataDefMap rows,
        // handleAllDisableObjects does not delete the VTDataDef.
        VTDataDef_Detail.addAssociation(
                new ImportExportRelationDetail(VTDataDefMap_Detail,
                        0, false, "dataDefId"));

        VTDataDefElementTranslation_Detail.addClassRelation(
                new ImportExportReverseRelationDetail(VTDataDefTranslation_Detail,
                        0, true, "translationId"));
        VTDataDefTranslation_Detail.addClassRelation(
                new ImportExportRelationDetail(VTDataDefElementTranslation_Detail,
                        2, false, "translationId"), new String[]{
                        TRAN_ROOT
                });

        // An element translation references its destination element through destElementDefId. The
        // source elements below use srcElementDefId for the other side.
        VTDataDefElementTranslation_Detail.addClassRelation(
                new ImportExportReverseRelationDetail(VTDataDefElement_Detail,
                        0, true, "destElementDefId"), new String[]{
                        TRAN_ROOT
                });
        VTDataDefElement_Detail.addClassRelation(
                new ImportExportRelationDetail(VTDataDefElementTranslation_Detail,
                        1, false, "destElementDefId"));

        VTTranslationSourceElement_Detail.addClassRelation(
                new ImportExportReverseRelationDetail(VTDataDefElementTranslation_Detail,
                        0, true, "destMapId"));
        // Under TRAN_ROOT, an element translation reaches its source-element rows through
        // destMapId, and each source row reaches its source element through srcElementDefId.
        VTDataDefElementTranslation_Detail.addClassRelation(
                new ImportExportRelationDetail(VTTranslationSourceElement_Detail,
                        1, false, "destMapId"), new String[]{
                        TRAN_ROOT
                });

        VTTranslationSourceElement_Detail.addClassRelation(
                new ImportExportReverseRelationDetail(VTDataDefElement_Detail,
                        0, true, "srcElementDefId"), new String[]{
                        TRAN_ROOT
                });
        VTDataDefElement_Detail.addClassRelation(
                new ImportExportRelationDetail(VTTranslationSourceElement_Detail,
                        1, false, "srcElementDefId"));

        // ***************** Rules Related Relationships *************************************
        VRuleConditionScope_Detail.addClassRelation(
                new ImportExportReverseRelationDetail(VRuleCondition_Detail,
                        0, true, "conditionId"));
        // Condition scopes hang off a condition through conditionId, with no root list.
        VRuleCondition_Detail.addClassRelation(
                new ImportExportRelationDetail(VRuleConditionScope_Detail,
                        2, false, "conditionId"));

        VRuleConditionMap_Detail.addClassRelation(
                new ImportExportReverseRelationDetail(VRule_Detail,
                        0, true, "ruleId"));

        // Rule to condition-map rows under PROFILE_ROOT. Combined with the reverse relation from
        // the map row to VRuleCondition below, a profile tree reaches each rule's conditions
        // through these rows.
        VRule_Detail.addClassRelation(
                new ImportExportRelationDetail(VRuleConditionMap_Detail,
                        1, false, "ruleId"), new String[]{
                        PROFILE_ROOT
                });

        // The map row reaches its condition under PROFILE_ROOT. The opposite direction exists only
        // as the association registered next.
        VRuleConditionMap_Detail.addClassRelation(
                new ImportExportReverseRelationDetail(VRuleCondition_Detail, 0,
                        true, "conditionId"), new String[]{
                        PROFILE_ROOT
                });

        // A VRuleCondition that still has VRuleConditionMap rows through conditionId is not
        // deleted by handleAllDisableObjects in that round.
        VRuleCondition_Detail.addAssociation(
                new ImportExportRelationDetail(VRuleConditionMap_Detail,
                        0, false, "conditionId"));

        VRuleParam_Detail.addClassRelation(
                new ImportExportReverseRelationDetail(VRule_Detail, 0,
                        true, "ruleId"));

        VRule_Detail.addClassRelation(
                new ImportExportRelationDetail(VRuleParam_Detail,
                        2, false, "ruleId"));

        VRuleParam_Detail.addClassRelation(
                new ImportExportReverseRelationDetail(VRuleCondition_Detail, 0,
                        true, "conditionId"));

        // Condition parameters are tied to both PROFILE_ROOT and CONDITION_ROOT. They therefore
        // appear under a standalone condition tree as well as under conditions reached from a
        // profile.
        VRuleCondition_Detail.addClassRelation(
                new ImportExportRelationDetail(VRuleParam_Detail,
                        2, false, "conditionId"), new String[]{
                        PROFILE_ROOT, CONDITION_ROOT
                });

        // Custom parameter values reference both the parameter (ruleParamId) and the
        // rule-condition map row (ruleConditionMapId). Only the map-row side is tied to
        // PROFILE_ROOT.
        VRuleParamCustom_Detail.addClassRelation(
                new ImportExportReverseRelationDetail(VRuleParam_Detail,
                        0,
                        true, "ruleParamId"));

        VRuleParam_Detail.addClassRelation(
                new ImportExportRelationDetail(VRuleParamCustom_Detail,
                        2,
                        false, "ruleParamId"));

        VRuleParamCustom_Detail.addClassRelation(
                new ImportExportReverseRelationDetail(VRuleConditionMap_Detail,
                        0,
                        true, "ruleConditionMapId"));

        VRuleConditionMap_Detail.addClassRelation(
                new ImportExportRelationDetail(VRuleParamCustom_Detail,
                        2,
                        false, "ruleConditionMapId"), new String[]{
                        PROFILE_ROOT
                });

        VProfileRuleMap_Detail.addClassRelation(
                new ImportExportReverseRelationDetail(VProfile_Detail,
                        0, true, "profileId"));

        // The relations tied to PROFILE_ROOT form a chain: VProfile to VProfileRuleMap, then
        // VRule, VRuleConditionMap, VRuleCondition and VRuleParam, with list maps, rule set rows
        // and parameter values branching off along the way.
        VProfile_Detail.addClassRelation(
                new ImportExportRelationDetail(VProfileRuleMap_Detail,
                        1, false, "profileId"), new String[]{
                        PROFILE_ROOT
                });

        VProfileRuleMap_Detail.addClassRelation(
                new ImportExportReverseRelationDetail(VRule_Detail,
                        0, true, "ruleId"), new String[]{
                        PROFILE_ROOT
                });

        // Rules reach their profile mappings through ruleId, with no root list.
        VRule_Detail.addClassRelation(
                new ImportExportRelationDetail(VProfileRuleMap_Detail,
                        1, false, "ruleId"));

        // There are four separate links from VProfileRuleMap to VValueList, one each for
        // exceptionUserGroupId, onTrueActionListId, onFalseActionListId and alertId. Each of these
        // fields holds its own list id and needs its own relation pair.
        VProfileRuleMap_Detail.addClassRelation(
                new ImportExportReverseRelationDetail(VValueList_Detail,
                        0, false,
                        "exceptionUserGroupId"));
        VValueList_Detail.addClassRelation(
                new ImportExportRelationDetail(VProfileRuleMap_Detail,
                        1, false,
                        "exceptionUserGroupId"));

        VProfileRuleMap_Detail.addClassRelation(
                new ImportExportReverseRelationDetail(VValueList_Detail,
                        0, false,
                        "onTrueActionListId"));
        VValueList_Detail.addClassRelation(
                new ImportExportRelationDetail(VProfileRuleMap_Detail,
                        1, false,
                        "onTrueActionListId"));

        VProfileRuleMap_Detail.addClassRelation(
                new ImportExportReverseRelationDetail(VValueList_Detail,
                        0, false,
                        "onFalseActionListId"));
        VValueList_Detail.addClassRelation(
                new ImportExportRelationDetail(VProfileRuleMap_Detail,
                        1, false,
                        "onFalseActionListId"));

        VProfileRuleMap_Detail.addClassRelation(
                new ImportExportReverseRelationDetail(VValueList_Detail,
                        0, false, "alertId"));
        VValueList_Detail.addClassRelation(
                new ImportExportRelationDetail(VProfileRuleMap_Detail,
                        1, false, "alertId"));


        VProfileListMap_Detail.addClassRelation(
                new ImportExportReverseRelationDetail(VProfile_Detail,
                        0, false, "profileId"));

        VProfile_Detail.addClassRelation(
                new ImportExportRelationDetail(VProfileListMap_Detail,
                        1, false, "profileId"), new String[]{
                        PROFILE_ROOT
                });

        // Under PROFILE_ROOT, a profile reaches its list-map rows, and each row reaches its value
        // list through listId.
        VProfileListMap_Detail.addClassRelation(
                new ImportExportReverseRelationDetail(VValueList_Detail,
                        0, true, "listId"), new String[]{
                        PROFILE_ROOT
                });

        VValueList_Detail.addClassRelation(
                new ImportExportRelationDetail(VProfileListMap_Detail,
                        1, false, "listId"));

        // Rule parameter values sit under a profile-rule mapping, and they also point at their
        // VRuleParam and their VRuleConditionMap row. Only the profile-rule mapping side is tied
        // to PROFILE_ROOT.
        VRuleParamValue_Detail.addClassRelation(
                new ImportExportReverseRelationDetail(VProfileRuleMap_Detail,
                        0, true, "profileRuleMapId"));

        VProfileRuleMap_Detail.addClassRelation(
                new ImportExportRelationDetail(VRuleParamValue_Detail,
                        1, false, "profileRuleMapId"), new String[]{
                        PROFILE_ROOT
                });

        VRuleParamValue_Detail.addClassRelation(
                new ImportExportReverseRelationDetail(VRuleParam_Detail,
                        0, true, "paramId"));

        VRuleParam_Detail.addClassRelation(
                new ImportExportRelationDetail(VRuleParamValue_Detail,
                        2, false, "paramId"));

        VRuleParamValue_Detail.addClassRelation(
                new ImportExportReverseRelationDetail(VRuleConditionMap_Detail, 0,
                        true, "ruleConditionMapId"));

        VRuleConditionMap_Detail.addClassRelation(
                new ImportExportRelationDetail(VRuleParamValue_Detail,
                        2, false, "ruleConditionMapId"));

        VRuleSetRow_Detail.addClassRelation(
                new ImportExportReverseRelationDetail(VProfile_Detail,
                        0, true, "profileId"));
        VProfile_Detail.addClassRelation(
                new ImportExportRelationDetail(VRuleSetRow_Detail,
                        2, false, "profileId"), new String[]{
                        PROFILE_ROOT
                });

        // A rule set row references profiles through two fields, profileId and executeProfileId.
        // Under PROFILE_ROOT, a profile reaches its rows through profileId, and each row reaches
        // the profile named by executeProfileId.
        VRuleSetRow_Detail.addClassRelation(
                new ImportExportReverseRelationDetail(VProfile_Detail,
                        0, false, "executeProfileId"), new String[]{
                        PROFILE_ROOT
                });
        VProfile_Detail.addClassRelation(
                new ImportExportRelationDetail(VRuleSetRow_Detail,
                        1, false, "executeProfileId"));

        VRuleSetColumn_Detail.addClassRelation(
                new ImportExportReverseRelationDetail(VRuleSetRow_Detail,
                        0, true, "rowId"));
        // Under PROFILE_ROOT, a rule set row reaches its columns through rowId. Each column also
        // points at a profile-rule mapping through profileRuleMapId.
        VRuleSetRow_Detail.addClassRelation(
                new ImportExportRelationDetail(VRuleSetColumn_Detail,
                        2, false, "rowId"), new String[]{
                        PROFILE_ROOT
                });

        // Rule set rows reference value lists through alertListId and actionListId. For these two
        // fields only the reverse relation is registered, with no forward relation from
        // VValueList.
        VRuleSetRow_Detail.addClassRelation(
                new ImportExportReverseRelationDetail(VValueList_Detail,
                        0, false, "alertListId"));

        VRuleSetRow_Detail.addClassRelation(
                new ImportExportReverseRelationDetail(VValueList_Detail,
                        0, false, "actionListId"));

        VRuleSetColumn_Detail.addClassRelation(
                new ImportExportReverseRelationDetail(VProfileRuleMap_Detail,
                        0, true, "profileRuleMapId"));

        VProfileRuleMap_Detail.addClassRelation(
                new ImportExportRelationDetail(VRuleSetColumn_Detail,
                        2, false, "profileRuleMapId"));

        // *************Dynamic Actions ******************************

        VDynamicActionParam_Detail.addClassRelation(
                new ImportExportReverseRelationDetail(VDynamicAction_Detail,
                        0, true, "actionId"));
        // A dynamic action reaches its parameters through actionId in DYNACTION_ROOT trees.
        VDynamicAction_Detail.addClassRelation(
                new ImportExportRelationDetail(VDynamicActionParam_Detail,
                        2, false, "actionId"), new String[]{
                        DYNACTION_ROOT
                });

        VDynamicActionInstance_Detail.addClassRelation(
                new ImportExportReverseRelationDetail(VDynamicAction_Detail,
                        0, true, "actionId"));
        // Action instances are followed in DYNACTION_ROOT trees as well, like the action's
        // parameters above.
        VDynamicAction_Detail.addClassRelation(
                new ImportExportRelationDetail(VDynamicActionInstance_Detail,
                        2, false, "actionId"), new String[]{
                        DYNACTION_ROOT
                });


        // Parameter values join an action instance (actionInstanceId) and a parameter definition
        // (paramId). Only the parameter side is tied to DYNACTION_ROOT.
        VDynamicActionParamValue_Detail.addClassRelation(
                new ImportExportReverseRelationDetail(VDynamicActionInstance_Detail,
                        0, true, "actionInstanceId"));
        VDynamicActionInstance_Detail.addClassRelation(
                new ImportExportRelationDetail(VDynamicActionParamValue_Detail,
                        1, false, "actionInstanceId"));

        VDynamicActionParamValue_Detail.addClassRelation(
                new ImportExportReverseRelationDetail(VDynamicActionParam_Detail,
                        0, true, "paramId"));
        VDynamicActionParam_Detail.addClassRelation(
                new ImportExportRelationDetail(VDynamicActionParamValue_Detail,
                        1, false, "paramId"), new String[]{
                        DYNACTION_ROOT
                });

        // *********************** Alerts***********************
        VAlertTemplate_Detail.addClassRelation(
                new ImportExportReverseRelationDetail(VValueList_Detail,
                        0, true, "listId"));
        // Alert templates belong to a value list through listId and are part of VALUELIST_ROOT
        // trees.
        VValueList_Detail.addClassRelation(
                new ImportExportRelationDetail(VAlertTemplate_Detail,
                        2, false, "listId"), new String[]{
                        VALUELIST_ROOT
                });

        // *********************** Value List***********************
        VIntValueElement_Detail.addClassRelation(
                new ImportExportReverseConditionalRelationDetail(VValueList_Detail,
                        0,
                        true, "listId", "listType", new Integer(listType.getElementValue("actions"))));
        // Conditional relations add one more criterion: besides listId, they carry the listType
        // field and an enum value for it. The element–list link is registered once with the
        // "actions" value and once with the "connectionType" value, and both forward halves are
        // tied to VALUELIST_ROOT.
        VValueList_Detail.addClassRelation(
                new ImportExportConditionalRelationDetail(
                        VIntValueElement_Detail, 2, false,
                        "listId", "listType", new Integer(listType.getElementValue("actions"))), new String[]{
                        VALUELIST_ROOT
                });
        VIntValueElement_Detail.addClassRelation(
                new ImportExportReverseConditionalRelationDetail(VValueList_Detail,
                        0,
                        true, "listId", "listType", new Integer(listType.getElementValue("connectionType"))));
        VValueList_Detail.addClassRelation(
                new ImportExportConditionalRelationDetail(VIntValueElement_Detail,
                        2,
                        false, "listId", "listType", new Integer(listType.getElementValue("connectionType"))), new String[]{
                        VALUELIST_ROOT
                });

// *********************Special relationship types **************
        VTEntityDef_Detail.addClassRelation(
                new ImportExportObjTypeRelationDetail(VTDataDefMap_Detail,
                        0, true,
                        "parentObjectId", ENTITY_DEF_TYPE, "parentObjectType"), new String[]{
                        ENTITY_ROOT
                });
        // Object-type relations use an id/type pair: VTDataDefMap.parentObjectId holds the
        // parent's id, and parentObjectType tells which kind of parent it is, here
        // ENTITY_DEF_TYPE. The same column is registered below for TRX_DEF_TYPE,
        // TRX_INPUT_DEF_TYPE and DATA_DEF_MAP_TYPE, so one map row can belong to any of those four
        // kinds.
        VTDataDefMap_Detail.addClassRelation(
                new ImportExportReverseObjTypeRelationDetail(VTEntityDef_Detail,
                        0, true,
                        "parentObjectId", ENTITY_DEF_TYPE, "parentObjectType"));

        VTTrxDef_Detail.addClassRelation(
                new ImportExportObjTypeRelationDetail(VTDataDefMap_Detail,
                        0, true,
                        "parentObjectId", TRX_DEF_TYPE, "parentObjectType"), new String[]{
                        TRAN_ROOT
                });
        VTDataDefMap_Detail.addClassRelation(
                new ImportExportReverseObjTypeRelationDetail(VTTrxDef_Detail,
                        0, true,
                        "parentObjectId", TRX_DEF_TYPE, "parentObjectType"));

        VTTrxInputDef_Detail.addClassRelation(
                new ImportExportObjTypeRelationDetail(VTDataDefMap_Detail,
                        0, true,
                        "parentObjectId", TRX_INPUT_DEF_TYPE, "parentObjectType"), new String[]{
                        TRAN_ROOT
                });
        VTDataDefMap_Detail.addClassRelation(
                new ImportExportReverseObjTypeRelationDetail(VTTrxInputDef_Detail,
                        0, true,
                        "parentObjectId", TRX_INPUT_DEF_TYPE, "parentObjectType"));

        // A data definition map can have another data definition map as its parent, so
        // VTDataDefMap relates to itself under DATA_DEF_MAP_TYPE.
        VTDataDefMap_Detail.addClassRelation(
                new ImportExportObjTypeRelationDetail(VTDataDefMap_Detail,
                        0, true,
                        "parentObjectId", DATA_DEF_MAP_TYPE, "parentObjectType"));
        VTDataDefMap_Detail.addClassRelation(
                new ImportExportReverseObjTypeRelationDetail(VTDataDefMap_Detail,
                        0, true,
                        "parentObjectId", DATA_DEF_MAP_TYPE, "parentObjectType"));

        // Translations reference their source and their destination through two id/type pairs,
        // srcObjectId/srcObjectType and destObjectId/destObjectType. Each pair is registered for
        // entity, transaction, transaction-input and data-map parents.
        VTEntityDef_Detail.addClassRelation(
                new ImportExportObjTypeRelationDetail(VTDataDefTranslation_Detail,
                        0, true,
                        "srcObjectId", ENTITY_DEF_TYPE, "srcObjectType"));
        VTDataDefTranslation_Detail.addClassRelation(
                new ImportExportReverseObjTypeRelationDetail(VTEntityDef_Detail,
                        0, true,
                        "srcObjectId", ENTITY_DEF_TYPE, "srcObjectType"));

        VTTrxDef_Detail.addClassRelation(
                new ImportExportObjTypeRelationDetail(VTDataDefTranslation_Detail,
                        0, true,
                        "srcObjectId", TRX_DEF_TYPE, "srcObjectType"));
        VTDataDefTranslation_Detail.addClassRelation(
                new ImportExportReverseObjTypeRelationDetail(VTTrxDef_Detail,
                        0, true,
                        "srcObjectId", TRX_DEF_TYPE, "srcObjectType"));

        VTTrxInputDef_Detail.addClassRelation(
                new ImportExportObjTypeRelationDetail(VTDataDefTranslation_Detail,
                        0, true,
                        "srcObjectId", TRX_INPUT_DEF_TYPE, "srcObjectType"));
        // Only some translation links carry TRAN_ROOT: the reverse source link to VTTrxInputDef
        // here, and the forward destination links from VTTrxDef, VTDataDefMap and
        // VTTrxDefEntityDefMap below.
        VTDataDefTranslation_Detail.addClassRelation(
                new ImportExportReverseObjTypeRelationDetail(VTTrxInputDef_Detail,
                        0, true,
                        "srcObjectId", TRX_INPUT_DEF_TYPE, "srcObjectType"), new String[]{
                        TRAN_ROOT
                });

        VTDataDefMap_Detail.addClassRelation(
                new ImportExportObjTypeRelationDetail(VTDataDefTranslation_Detail,
                        0, true,
                        "srcObjectId", DATA_DEF_MAP_TYPE, "srcObjectType"));
        VTDataDefTranslation_Detail.addClassRelation(
                new ImportExportReverseObjTypeRelationDetail(VTDataDefMap_Detail,
                        0, true,
                        "srcObjectId", DATA_DEF_MAP_TYPE, "srcObjectType"));

        VTEntityDef_Detail.addClassRelation(
                new ImportExportObjTypeRelationDetail(VTDataDefTranslation_Detail,
                        0, true,
                        "destObjectId", ENTITY_DEF_TYPE, "destObjectType"));
        VTDataDefTranslation_Detail.addClassRelation(
                new ImportExportReverseObjTypeRelationDetail(VTEntityDef_Detail,
                        0, true,
                        "destObjectId", ENTITY_DEF_TYPE, "destObjectType"));

        VTTrxDef_Detail.addClassRelation(
                new ImportExportObjTypeRelationDetail(VTDataDefTranslation_Detail,
                        0, true,
                        "destObjectId", TRX_DEF_TYPE, "destObjectType"), new String[]{
                        TRAN_ROOT
                });
        VTDataDefTranslation_Detail.addClassRelation(
                new ImportExportReverseObjTypeRelationDetail(VTTrxDef_Detail,
                        0, true,
                        "destObjectId", TRX_DEF_TYPE, "destObjectType"));

        VTTrxInputDef_Detail.addClassRelation(
                new ImportExportObjTypeRelationDetail(VTDataDefTranslation_Detail,
                        0, true,
                        "destObjectId", TRX_INPUT_DEF_TYPE, "destObjectType"));
        VTDataDefTranslation_Detail.addClassRelation(
                new ImportExportReverseObjTypeRelationDetail(VTTrxInputDef_Detail,
                        0, true,
                        "destObjectId", TRX_INPUT_DEF_TYPE, "destObjectType"));

        VTDataDefMap_Detail.addClassRelation(
                new ImportExportObjTypeRelationDetail(VTDataDefTranslation_Detail,
                        0, true,
                        "destObjectId", DATA_DEF_MAP_TYPE, "destObjectType"), new String[]{
                        TRAN_ROOT
                });
        VTDataDefTranslation_Detail.addClassRelation(
                new ImportExportReverseObjTypeRelationDetail(VTDataDefMap_Detail,
                        0, true,
                        "destObjectId", DATA_DEF_MAP_TYPE, "destObjectType"));

        // The destination pair also accepts a transaction-entity map under
        // TRX_DEF_ENTITY_DEF_MAP_TYPE, a type the source pair does not register.
        VTTrxDefEntityDefMap_Detail.addClassRelation(
                new ImportExportObjTypeRelationDetail(VTDataDefTranslation_Detail,
                        0, true,
                        "destObjectId", TRX_DEF_ENTITY_DEF_MAP_TYPE, "destObjectType"), new String[]{
                        TRAN_ROOT
                });
        VTDataDefTranslation_Detail.addClassRelation(
                new ImportExportReverseObjTypeRelationDetail(VTTrxDefEntityDefMap_Detail,
                        0, true,
                        "destObjectId", TRX_DEF_ENTITY_DEF_MAP_TYPE, "destObjectType"));

//******************************* Schedule Task  Relationships **************************
        VSchedulerTask_Detail.addClassRelation(
                new ImportExportReverseRelationDetail(VSchedulerTaskGroup_Detail,
                        0, false, "groupId"));
        // A scheduler group reaches its tasks through groupId in SCHEDULER_ROOT trees.
        VSchedulerTaskGroup_Detail.addClassRelation(
                new ImportExportRelationDetail(VSchedulerTask_Detail, 1,
                        false, "groupId"), new String[]{
                        SCHEDULER_ROOT
                });

        // Task properties belong to a task through taskId, and they are followed under
        // SCHEDULER_ROOT from the task side.
        VSchedulerTaskProperty_Detail.addClassRelation(
                new ImportExportReverseRelationDetail(VSchedulerTask_Detail, 0,
                        false, "taskId"));
        VSchedulerTask_Detail.addClassRelation(
                new ImportExportRelationDetail(VSchedulerTaskProperty_Detail,
                        1, false, "taskId"), new String[]{
                        SCHEDULER_ROOT
                });
//Task Property: Account Scheduler Config Relationship
        VRAConfigProperty_Detail.addClassRelation(
                new ImportExportReverseRelationDetail(VRAConfig_Detail, 0,
                        false, "configId"));
        // In scheduler trees, RA configs reach their properties through configId.
        VRAConfig_Detail.addClassRelation(
                new ImportExportRelationDetail(VRAConfigProperty_Detail, 1,
                        false, "configId"), new String[]{
                        SCHEDULER_ROOT
                });

        // Task-property relations are built from three strings instead of one id field: "value",
        // "name" and "config" for RA configs, and "sessionset" in the last place for session sets.
        // The forward session-set half below names "globalId" where the others name "value".
        VSchedulerTaskProperty_Detail.addClassRelation(
                new ImportExportReverseTaskPropRelationDetail(VRAConfig_Detail,
                        0, true, "value", "name", "config"), new String[]{
                        SCHEDULER_ROOT
                });
        VRAConfig_Detail.addClassRelation(
                new ImportExportTaskPropRelationDetail(VSchedulerTaskProperty_Detail,
                        0, false, "value", "name", "config"));

//Task Property: Session Set Scheduler Config Relationship
        VSchedulerTaskProperty_Detail.addClassRelation(
                new ImportExportReverseTaskPropRelationDetail(VRASessionSet_Detail,
                        0, true, "value", "name", "sessionset"), new String[]{
                        SCHEDULER_ROOT
                });

        VRASessionSet_Detail.addClassRelation(
                new ImportExportTaskPropRelationDetail(VSchedulerTaskProperty_Detail,
                        0, false, "globalId", "name", "sessionset"));

    }

    /**
     * Reads a zip stream to its end and loads properties from each entry that is a directory or is
     * named snapshot.properties; every other entry is skipped. For any other stream type, an empty
     * Properties is returned. Once this returns, the zip stream has no entries left, so a later
     * getImportObjects call on the same stream would find nothing.
     */
    public Properties getSnapshotProperties(InputStream in) throws Exception {

        Properties snapshotProps = new Properties();

        if (in instanceof ZipInputStream) {
            ZipEntry nextEntry;
            while ((nextEntry = ((ZipInputStream) in).getNextEntry()) != null) {
                if (!nextEntry.isDirectory() && !nextEntry.getName().equals(SNAPSHOT_PROPFILE)) {
                    continue;
                }
                // If anything closes the stream it is given, only this wrapper is affected, and
                // the ZipInputStream stays open so that getNextEntry can continue.
                InputStream filterInputStream = new FilterInputStream(in) {
                    @Override
                    public void close() throws IOException {
                        // Don't close.
                    }
                };
                // If several entries match, they are merged into one Properties, and a later entry
                // replaces a key that an earlier one set.
                snapshotProps.load(filterInputStream);
            }
        }
        return snapshotProps;
    }

    /**
     * Writes the properties as one extra zip entry. For a non-zip stream, nothing is written and
     * no error is raised. The entry is left open here, and the ZipOutputStream closes it on the
     * next putNextEntry, finish or close.
     */
    public void addSnapshotProperties(OutputStream out, Properties snapshotProps)
            throws Exception {

        if (out instanceof ZipOutputStream) {
            ((ZipOutputStream) out).putNextEntry(new ZipEntry(SNAPSHOT_PROPFILE));
            snapshotProps.store(out, null);
        }
    }

    /**
     * For every root class, loads all its objects and lets objectsToExport add them to one shared
     * map, then writes that map and appends the snapshot properties entry. All reads run inside
     * one data access session.
     */
    public void exportRootset(OutputStream out, Properties snapshotProperties) throws Exception {

        if (logger.isDebugEnabled()) {
            logger.debug("exportRootset()");
        }
        dataAccessMgr.beginSession();

        Map toBeExportedObjects = new HashMap();
        try {

            for (Class beanClass : rootset) {
                List list = getAllObjects(beanClass);
                objectsToExport((ImportExportClassDetail) classDetailMap.get(StringUtil.getSimpleClassName(beanClass)),
                        list, toBeExportedObjects);
            }

            exportObjects(out, toBeExportedObjects, false);
            // Written after exportObjects, so the properties entry comes after whatever
            // exportObjects put on the stream. Readers in this class find it by name, not by
            // position.
            addSnapshotProperties(out, snapshotProperties);
        } catch (Exception ex) {
            logger.error("Error exporting objects ", ex);
            // The transaction is rolled back and a new one started before the exception is
            // rethrown. endSession in finally still runs afterwards.
            dataAccessMgr.rollbackAndCreateNewTransaction();
            throw ex;
        } finally {
            dataAccessMgr.endSession();
        }
    }

    /**
     * Collects the same objects as exportRootset without writing anything, and returns the shared
     * map. The session handling and the rollback on failure match exportRootset.
     */
    public Map getSystemExportObjects() throws Exception {
        dataAccessMgr.beginSession();

        Map toBeExportedObjects = new HashMap();

        try {
            for (Class beanClass : rootset) {
                List list = getAllObjects(beanClass);
                objectsToExport((ImportExportClassDetail) classDetailMap.get(StringUtil.getSimpleClassName(beanClass)),
                        list, toBeExportedObjects);
            }
        } catch (Exception ex) {
            logger.error("Error exporting objects ", ex);
            dataAccessMgr.rollbackAndCreateNewTransaction();
            throw ex;
        } finally {
            dataAccessMgr.endSession();
        }

        return toBeExportedObjects;
    }

    /**
     * Compares the source snapshot with the destination snapshot and returns the differences.
     * Beans are matched by their globalId and compared on their portable attributes. Beans that
     * exist in the destination snapshot but not in the source snapshot are considered to be
     * deleted. Beans that exist in the source snapshot but not in the destination snapshot are
     * considered to be created.
     * 
     * @param srcBeanMap the source map where the system snapshot is saved
     * @param destBeanMap the destination map where the system export objects are saved
     * @return the difference between source and destination snapshots, including the trees of
     *         root node beans
     * @throws Exception
     */
    public ExportObjectsDiff getDifference(
            Map<String, List<AlvotoBaseBean>> srcBeanMap,
            Map<String, List<AlvotoBaseBean>> destBeanMap) throws Exception {

        // The destination map is passed as the master copy. The unchanged list therefore holds
        // destination beans, because findUnchangedObjects keeps the master's objects.
        Map unchangedList = findUnchangedObjects(destBeanMap, srcBeanMap);
        logMap(unchangedList, "Unchanged List", true);
        Map deleteList = findMissingObjects(destBeanMap, srcBeanMap);
        logMap(deleteList, "Delete List", true);
        Map createList = findMissingObjects(srcBeanMap, destBeanMap);
        logMap(createList, "Create List", true);
        // The update list comes from findUpdatedObjects, with the same master-first argument
        // order.
        Map updateList = findUpdatedObjects(destBeanMap, srcBeanMap);
        logMap(updateList, "Update List", true);

        // These moves run before the operation map is filled. A disabled bean that
        // removeAlreadyDisabled shifts into unchangedList is therefore labelled nochange rather
        // than disable.
        moveUndeletable(deleteList, unchangedList);
        // Remove all objects which are already disabled
        removeAlreadyDisabled(deleteList, unchangedList);

        Map<String, String> globalIdOperationMap = new HashMap<String, String>();
        // Order matters here: each call overwrites earlier entries for the same key, so update
        // wins over disable, add and nochange. For example, a VRule with globalId g that is in
        // both unchangedList and updateList ends up as "VRule_g" mapped to "update".
        populateGlobalIdOperationMap(unchangedList, NOCHANGE_OPERATION, globalIdOperationMap);
        populateGlobalIdOperationMap(createList, ADD_OPERATION, globalIdOperationMap);
        populateGlobalIdOperationMap(deleteList, DISABLE_OPERATION, globalIdOperationMap);
        populateGlobalIdOperationMap(updateList, UPDATE_OPERATION, globalIdOperationMap);

        // Trees are built over the source beans plus the destination-only beans. Objects about to
        // be disabled therefore still appear in the trees, carrying their disable label.
        Map<String, List<AlvotoBaseBean>> mergedMap = mergeBeanMaps(srcBeanMap, destBeanMap);
        Map<String, List<BeanNode>> rootNodeBeanTreesMap = getRootNodeBeanTreesMap(
                mergedMap, globalIdOperationMap);

        ExportObjectsDiff exportObjectsdiff = new ExportObjectsDiff(rootNodeBeanTreesMap,
                createList, deleteList, updateList, unchangedList);

        return exportObjectsdiff;

    }

    /**
     * Moves beans whose status field reads STATUS_DISABLED from deleteList into unchangedList
     * under the same class name, creating the target list when it is absent. Both maps are changed
     * in place. Beans of classes without a status field stay in deleteList.
     */
    public void removeAlreadyDisabled(Map<String, List> deleteList, Map<String, List> unchangedList)
            throws Exception {
        for (String beanClassName : deleteList.keySet()) {
            AlvotoBaseBeanXML beanXML = getBeanXML(beanClassName);
            List beanList = deleteList.get(beanClassName);

            Iterator<AlvotoBaseBean> beanListIter = beanList.iterator();
            while (beanListIter.hasNext()) {
                AlvotoBaseBean baseBean = beanListIter.next();
                // isHavingStatus is checked first, so getBeanStatus, which calls the getter by
                // reflection, never runs for classes without a status field.
                if (beanXML.isHavingStatus() && STATUS_DISABLED == getBeanStatus(baseBean,
                        beanXML.getStatusField())) {
                    // If the object is disabled then remove it from the delete list and put it
                    // in the unchanged list.
                    beanListIter.remove();
                    List unchangedBeanList = unchangedList.get(beanClassName);
                    if (unchangedBeanList == null) {
                        unchangedBeanList = new ArrayList();
                        unchangedList.put(beanClassName, unchangedBeanList);
                    }
                    unchangedBeanList.add(baseBean);
                }
            }
        }
    }

    /**
     * The inverse of removeAlreadyDisabled: disabled beans leave unchangedList for deleteList. A
     * delete run therefore also removes objects that earlier runs had only disabled.
     */
    private void moveDisabledToDeleteList(Map<String, List<AlvotoBaseBean>> deleteList,
            Map<String, List<AlvotoBaseBean>> unchangedList) throws Exception {
        for (String beanClassName : unchangedList.keySet()) {
            AlvotoBaseBeanXML beanXML = getBeanXML(beanClassName);
            List beanList = unchangedList.get(beanClassName);

            Iterator<AlvotoBaseBean> beanListIter = beanList.iterator();
            while (beanListIter.hasNext()) {
                AlvotoBaseBean baseBean = beanListIter.next();
                if (beanXML.isHavingStatus() && STATUS_DISABLED == getBeanStatus(baseBean,
                        beanXML.getStatusField())) {
                    // If the object is disabled then remove it from the unchanged list and put it
                    // in the delete list.
                    beanListIter.remove();
                    List deleteBeanList = deleteList.get(beanClassName);
                    if (deleteBeanList == null) {
                        deleteBeanList = new ArrayList();
                        deleteList.put(beanClassName, deleteBeanList);
                    }
                    deleteBeanList.add(baseBean);
                }
            }
        }
    }

    /**
     * Each key is the class name, an underscore and the globalId, e.g. "VProfile_" followed by the
     * globalId. addChildren builds the same key to read a node's operation back, and an existing
     * key is overwritten.
     */
    void populateGlobalIdOperationMap(Map<String, List<AlvotoBaseBean>> beanMap, String operation,
            Map<String, String> globalIdOperationMap) throws Exception {
        Set<String> keyset = beanMap.keySet();
        for (String key : keyset) {
            List<AlvotoBaseBean> beans = beanMap.get(key);
            AlvotoBaseBeanXML beanXML = getBeanXML(key);
            for (AlvotoBaseBean bean : beans) {
                String globalId = (String) beanXML.getGlobalId(bean);
                String globalIdKey = key + "_" + globalId;
                globalIdOperationMap.put(globalIdKey, operation);
            }
        }
    }

    /**
     * Finds active objects that exist in master copy but are missing in the new copy.
     * 
     * @param masterCopy
     * @param newCopy
     * @return
     * @throws Exception
     */
    Map findActiveMissingObjects(Map masterCopy, Map newCopy) throws Exception {
        // For each class in masterCopy: if newCopy has no list or an empty list, the whole master
        // list is copied without any status filtering. Otherwise, each master object that is not
        // deleted or disabled is kept only if no object in the new list shares its globalId. The
        // check is a nested loop, so a class costs m×n globalId comparisons.
        Map diffCopy = new HashMap();
        for (Iterator mIter = masterCopy.keySet().iterator(); mIter.hasNext();) {
            String className = (String) mIter.next();
            List masterList = (List) masterCopy.get(className);
            List newList = (List) newCopy.get(className);

            if ((newList == null) || (newList.size() == 0)) {
                if (masterList != null) {
                    diffCopy.put(className, masterList);
                }
                continue;
            }

            List diffList = new ArrayList();
            for (Iterator mlIter = masterList.iterator(); mlIter.hasNext();) {
                Object mObj = mlIter.next();
                   if(getBeanXML(mObj).isHavingStatus()){
                       String statusField = getBeanXML(mObj).getStatusField();
                       int status = getBeanStatus(mObj, statusField);
                        // If the object is already deleted or disabled then ignore the object.
                        if (status == STATUS_DELETED || status == STATUS_DISABLED) {
                            continue;
                        }
                   }
                boolean found = false;
                String mGlobalId = (String) getBeanXML(mObj).getGlobalId(mObj);
                // An empty globalId on either side aborts the whole comparison with an exception,
                // since matching depends entirely on globalIds.
                if (StringUtil.isEmpty(mGlobalId)) {
                    throw new Exception("GlobalId is empty. object=" + mObj);
                }
                for (Iterator nlIter = newList.iterator(); nlIter.hasNext();) {
                    Object nObj = nlIter.next();
                    String nGlobalId = (String) getBeanXML(nObj).getGlobalId(nObj);

                    if (StringUtil.isEmpty(nGlobalId)) {
                        throw new Exception("GlobalId is empty. object=" + nObj);
                    }
                    if (mGlobalId.equals(nGlobalId)) {
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    diffList.add(mObj);
                }
            }

            diffCopy.put(className, diffList);
        }

        return diffCopy;
    }

    /**
     * Reads the status through reflection: statusField "status" becomes a call to getStatus(). The
     * getter must be public and return int or Integer, because its result is cast to Integer
     * before unboxing.
     */
    public int getBeanStatus(Object bean, String statusField) throws Exception {
        int status = 0;

        String getStatusMethodName = constructBeanGetMethodName(statusField);
        Method getStatusMethod = bean.getClass().getMethod(getStatusMethodName);
        status = ((Integer) getStatusMethod.invoke(bean)).intValue();

        return status;
    }

    /**
     * getMethod is asked for a setter that takes a primitive int. A setter declared with an
     * Integer parameter is not found, and getMethod throws NoSuchMethodException.
     */
    public void setBeanStatus(Object bean, String statusField, int status) throws Exception {
        String setStatusMethodName = constructBeanSetMethodName(statusField);
        Method setStatusMethod = bean.getClass().getMethod(setStatusMethodName, new Class[]{
                int.class
        });
        setStatusMethod.invoke(bean, new Object[]{
                new Integer(status)
        });
    }

    /**
     * Capitalises only the first character, e.g. "statusCode" gives "getStatusCode". attrName must
     * be non-empty, because substring(0, 1) throws on an empty string.
     */
    public String constructBeanGetMethodName(String attrName) {
        String firstChar = attrName.substring(0, 1);
        String restChars = attrName.substring(1);

        return "get" + firstChar.toUpperCase() + restChars;
    }

    /**
     * Follows the same rule as the getter name, e.g. "status" gives "setStatus".
     */
    public String constructBeanSetMethodName(String attrName) {
        String firstChar = attrName.substring(0, 1);
        String restChars = attrName.substring(1);

        return "set" + firstChar.toUpperCase() + restChars;
    }

    /**
     * Merges the source bean map with the objects that exist only in the destination bean map.
     * 
     * @param srcBeanMap
     * @param destBeanMap
     * @return
     * @throws Exception
     */
    protected Map<String, List<AlvotoBaseBean>> mergeBeanMaps(
            Map<String, List<AlvotoBaseBean>> srcBeanMap,
            Map<String, List<AlvotoBaseBean>> destBeanMap) throws Exception {

        // Each source list is copied into a new ArrayList, so appending the destination-only beans
        // below leaves srcBeanMap's lists unchanged.
        Map<String, List<AlvotoBaseBean>> mergedBeanMap = new HashMap<String, List<AlvotoBaseBean>>();

        // Copy src bean map into merged map
        Set<String> keySet = srcBeanMap.keySet();
        for (String key : keySet) {
            List<AlvotoBaseBean> mergedList = new ArrayList<AlvotoBaseBean>();
            mergedList.addAll(srcBeanMap.get(key));
            mergedBeanMap.put(key, mergedList);
        }

        // Now merge in the diff map.
        Map<String, List<AlvotoBaseBean>> diffMap = findMissingObjects(destBeanMap, srcBeanMap);

        // A class present only in the destination gets a new list. For other classes, the
        // destination-only beans are added after the source beans.
        Set<String> diffKeySet = diffMap.keySet();
        for (String key : diffKeySet) {
            List<AlvotoBaseBean> mergedList = mergedBeanMap.get(key);
            if (mergedList == null) {
                mergedList = new ArrayList<AlvotoBaseBean>();
                mergedBeanMap.put(key, mergedList);
            }

            mergedList.addAll(diffMap.get(key));
        }

        return mergedBeanMap;
    }

    // ===================Tree related functions================

    /**
     * This method builds the root node beans from the given bean map by building the trees. The
     * trees are built by recursively adding child relations.
     * 
     * @param beanMap
     * @param globalIdOperationMap
     * @return
     * @throws Exception
     */
    protected Map<String, List<BeanNode>> getRootNodeBeanTreesMap(
            Map<String, List<AlvotoBaseBean>> beanMap,
            Map<String, String> globalIdOperationMap) throws Exception {
        // Root classes come from rootset, in its order. A class with no list in beanMap gets no
        // entry, while an empty list gives an empty entry.
        Map<String, List<BeanNode>> rootNodeBeanTreesMap = new HashMap<String, List<BeanNode>>();
        for (Class beanClass : rootset) {
            List<AlvotoBaseBean> beans = beanMap.get(beanClass.getSimpleName());
            List<BeanNode> beanNodes = new ArrayList<BeanNode>();
            if (beans != null) {
                for (AlvotoBaseBean bean : beans) {

                    Map toBeImportedObjects = new HashMap();
                    List objectList = new ArrayList();
                    objectList.add(bean);
                    // A throwaway parent lets addChildren attach the root bean the same way it
                    // attaches children. objectList holds exactly one bean, so the first child of
                    // dummyRoot is that bean's node.
                    BeanNode dummyRoot = new BeanNode(new Object());
                    ImportExportClassDetail classDetail = (ImportExportClassDetail) classDetailMap.get(
                            beanClass.getSimpleName());
                    // The root class's simple name is the rootKey for the whole tree, and every
                    // level of the recursion asks getRelationsForRoot with this same name.
                    addChildren(classDetail, objectList, beanMap, toBeImportedObjects, dummyRoot,
                            globalIdOperationMap, beanClass.getSimpleName());

                    BeanNode rootBean = (BeanNode) dummyRoot.getChildren().get(0);
                    beanNodes.add(rootBean);

                }
                rootNodeBeanTreesMap.put(beanClass.getSimpleName(), beanNodes);
            }

        }

        return rootNodeBeanTreesMap;
    }

    /**
     * This method recursively adds all the children to tree starting from the root node. The child
     * beans are selected based on the root node bean. The child nodes further recursively add
     * child beans based on the related parent bean.
     * 
     * @param classDetail
     * @param objectList
     * @param loadedObjects
     * @param toBeImportedObjects
     * @param parentNode
     * @param globalIdOperationMap
     * @param rootKey
     * @throws Exception
     */
    void addChildren(ImportExportClassDetail classDetail, List objectList, Map loadedObjects,
            Map toBeImportedObjects, BeanNode parentNode,
            Map<String, String> globalIdOperationMap, String rootKey) throws Exception {

        // For each bean, a node labelled with the operation stored under className_globalId is
        // added to parentNode; a bean whose key was never populated gets a null operation. That
        // node then becomes the parent for the objects getObjectsFromMapForClass finds in
        // loadedObjects for each relation. The recursion continues with the related class detail
        // and the same rootKey.
        List<AlvotoBaseBean> newBeanObjList = objectList;
        for (AlvotoBaseBean beanObject : newBeanObjList) {
            AlvotoBaseBeanXML beanXML = getBeanXML(classDetail.getClassName());
            String globalId = (String) beanXML.getGlobalId(beanObject);
            String gloalIdKey = classDetail.getClassName() + "_" + globalId;
            BeanNode child = new BeanNode(beanObject, globalIdOperationMap.get(gloalIdKey));
            parentNode.addChild(child);

            List relationList = classDetail.getRelationsForRoot(rootKey);

            if ((relationList != null) && (relationList.size() > 0)) {
                Iterator relationIter = relationList.iterator();
                while (relationIter.hasNext()) {
                    ImportExportRelationDetail relationDetail = (ImportExportRelationDetail) relationIter.next();
                    List relatedObjList = getObjectsFromMapForClass(loadedObjects, relationDetail,
                            beanObject);

                    addChildren(relationDetail.getRelatedClassDetail(), relatedObjList,
                            loadedObjects, toBeImportedObjects, child, globalIdOperationMap, rootKey);
                }
            }
        }
    }

    /**
     * This method builds the root node beans map from the given bean map by building the trees. The
     * trees are built by recursively adding child relations.
     * 
     * @param beanMap
     * @return
     * @throws Exception
     */
    public Map<String, List<BeanDataNode>> getRootNodeBeanDataTreesMap(
            Map<String, List<AlvotoBaseBean>> beanMap) throws Exception {
        // Builds trees the same way as getRootNodeBeanTreesMap, but with BeanDataNode and no
        // operation labels, so it needs only one bean map.
        Map<String, List<BeanDataNode>> rootNodeBeanTreesMap = new HashMap<String, List<BeanDataNode>>();
        for (Class beanClass : rootset) {
            List<AlvotoBaseBean> beans = beanMap.get(beanClass.getSimpleName());
            List<BeanDataNode> beanNodes = new ArrayList<BeanDataNode>();
            if (beans != null) {
                for (AlvotoBaseBean bean : beans) {
                    Map toBeImportedObjects = new HashMap();
                    List objectList = new ArrayList();
                    objectList.add(bean);
                    BeanDataNode dummyRoot = new BeanDataNode(new Object());
                    ImportExportClassDetail classDetail = (ImportExportClassDetail) classDetailMap.get(
                            beanClass.getSimpleName());
                    addBeanDataNodeChildren(classDetail, objectList, beanMap,
                            toBeImportedObjects, dummyRoot, beanClass.getSimpleName());

                    BeanDataNode rootBean = (BeanDataNode) dummyRoot.getChildren().get(0);
                    beanNodes.add(rootBean);
                }
                rootNodeBeanTreesMap.put(beanClass.getSimpleName(), beanNodes);
            }
        }

        return rootNodeBeanTreesMap;
    }

    /**
     * This method recursively adds all the children to tree starting from the root node. The child
     * beans are selected based on the root node bean. The child nodes further recursively add
     * child beans based on the related parent bean.
     * 
     * @param classDetail
     * @param objectList
     * @param loadedObjects
     * @param toBeImportedObjects
     * @param parentNode
     * @param rootKey
     * @throws Exception
     */
    void addBeanDataNodeChildren(ImportExportClassDetail classDetail, List objectList,
            Map loadedObjects, Map toBeImportedObjects, BeanDataNode parentNode, String rootKey)
            throws Exception {

        // Mirrors addChildren node for node. Only the node type differs, and no globalId lookup is
        // made.
        List<AlvotoBaseBean> newBeanObjList = objectList;
        for (AlvotoBaseBean beanObject : newBeanObjList) {
            BeanDataNode child = new BeanDataNode(beanObject);
            parentNode.addChild(child);

            List relationList = classDetail.getRelationsForRoot(rootKey);

            if ((relationList != null) && (relationList.size() > 0)) {
                Iterator relationIter = relationList.iterator();
                while (relationIter.hasNext()) {
                    ImportExportRelationDetail relationDetail = (ImportExportRelationDetail) relationIter.next();
                    List relatedObjList = getObjectsFromMapForClass(loadedObjects, relationDetail,
                            beanObject);

                    addBeanDataNodeChildren(relationDetail.getRelatedClassDetail(), relatedObjList,
                            loadedObjects, toBeImportedObjects, child, rootKey);
                }
            }
        }
    }

    // ========================End of Tree related functions ==================================

    /**
     * This method finds out and returns the objects of the master copy that have a matching
     * globalId in the new copy and the same portable attributes.
     * 
     * @param masterCopy
     * @param newCopy
     * @return
     * @throws Exception
     */
    Map findUnchangedObjects(Map masterCopy, Map newCopy) throws Exception {
        // A class that is missing or empty on either side adds nothing. Otherwise, each master
        // object is matched by globalId against the new list, and only the first match is
        // compared. A matched object whose portable attributes differ is left out of the result,
        // just like an object with no match at all.
        Map unchangedMap = new HashMap();

        for (Iterator mIter = masterCopy.keySet().iterator(); mIter.hasNext();) {
            String className = (String) mIter.next();
            List masterList = (List) masterCopy.get(className);
            List newList = (List) newCopy.get(className);

            if ((newList == null) || (newList.size() == 0) || (masterList == null) ||
                    (masterList.size() == 0)) {
                continue;
            }

            // Fails with ClassNotFoundException if a map key is not a class simple name in the
            // com.alvoto.vcrypt.bean package.
            Class.forName("com.alvoto.vcrypt.bean." + className);
            // beanXML is fetched once per class by name and used for the attribute comparison,
            // while globalIds are read through each object's own mapping.
            AlvotoBaseBeanXML beanXML = getBeanXML(className);

            List unchangedList = new ArrayList();

            for (Iterator mlIter = masterList.iterator(); mlIter.hasNext();) {
                Object mObj = mlIter.next();
                String mGlobalId = (String) getBeanXML(mObj).getGlobalId(mObj);

                if (StringUtil.isEmpty(mGlobalId)) {
                    throw new Exception("GlobalId is empty. object=" + mObj);
                }

                for (Iterator nlIter = newList.iterator(); nlIter.hasNext();) {
                    Object nObj = nlIter.next();
                    String nGlobalId = (String) getBeanXML(nObj).getGlobalId(nObj);

                    if (StringUtil.isEmpty(nGlobalId)) {
                        throw new Exception("GlobalId is empty. object=" + nObj);
                    }

                    if (mGlobalId.equals(nGlobalId)) {
                        // Compare for all portable attributes to find out all the objects which are having same
                        // portable attributes.
                        if (!beanXML.compareForPortableAttributes(mObj, nObj).isDifferent()) {
                            unchangedList.add(mObj);
                        }
                        // Breaking after the first globalId match means later duplicates in
                        // newList are never compared.
                        break;
                    }

                }
            }

            unchangedMap.put(className, unchangedList);
        }

        return unchangedMap;
    }

    /**
     * Works through the import result's delete list in rounds until a round disables or deletes
     * nothing. For each object: if it no longer exists, it is skipped and stays listed. If its
     * class has a status field and its enum element has no disableValue, its status is set to
     * STATUS_DISABLED and updated. Otherwise, it is deleted only when deleteOnRestore is "true" or
     * a disableValue exists, and no association query returns rows. Handled objects leave the
     * working copy, and whatever remains is logged at the end.
     */
    public void handleAllDisableObjects(ImportResult importResult) throws Exception {
        if (logger.isDebugEnabled()) {
            logger.debug("handleAllDisableObjects");
        }
        // Create another map of delete objects so that we can remove objects from
        // it after they have been deleted. User will then know which objects were
        // not deleted and will hence need to be deleted manually.
        Map deleteList = new HashMap(importResult.getDeleteList().size());
        deleteList.putAll(importResult.getDeleteList());
        // Starts at 1 only so that the loop is entered. Each round resets it and counts the
        // objects disabled or deleted.
        int deleteCount = 1;

        // break out when no object has been deleted in last round.
        int roundCount = -1;
        // Rounds are needed because deleting one object can clear the association that blocked
        // another. Example: a VRuleCondition that takes the delete path and has one
        // VRuleConditionMap row is blocked if it is visited before that row in round 0. Once the
        // row is deleted, the query in round 1 finds nothing and the condition is deleted. Round 2
        // changes nothing, and the loop ends.
        while (deleteCount > 0) {
            deleteCount = 0;
            roundCount++;
            if (logger.isDebugEnabled()) {
                logger.debug("Round " + roundCount + " begin...");
            }
            logger.info("handleAllDisableObjects(): Round " + roundCount + " begin...");

            for (Iterator mIter = deleteList.keySet().iterator(); mIter.hasNext();) {
                ImportExportClassDetail classDetail = (ImportExportClassDetail) classDetailMap.get(mIter.next());
                List objList = (List) deleteList.get(classDetail.getClassName());
                if ((objList == null) || (objList.size() == 0)) {
                    continue;
                }
                if (logger.isDebugEnabled()) {
                    logger.debug("Disabling objects for class=" + classDetail.getClassName());
                }

                List associationList = classDetail.getAssociationList();
                for (Iterator iter = objList.iterator(); iter.hasNext();) {
                    boolean canDelete = true;
                    AlvotoBaseBean beanObject = (AlvotoBaseBean) iter.next();
                    // The enum element is found by the bean's simple class name, so objectTypeEnum
                    // needs an element for every class that can appear in the delete list.
                    UserDefEnumElement beanTypeElement = objectTypeEnum.getElementById(beanObject.getClass()
                            .getSimpleName());
                    String disablePropValue = beanTypeElement.getProperty("disableValue");

                    // An object already gone from the database is skipped without being counted.
                    // It stays in deleteList and is reported at the end.
                    if (!classDetail.doesObjectExist(beanObject)) {
                        continue;
                    }
                    // Objects with a status field and no disable value are disabled instead of deleted
                    if (this.getBeanXML(beanObject).isHavingStatus() && disablePropValue == null) {
                        String statusField = this.getBeanXML(beanObject).getStatusField();
                        this.setBeanStatus(beanObject, statusField, STATUS_DISABLED);
                        // The value returned by updateObject replaces beanObject, and that
                        // returned value is what the debug line logs.
                        beanObject = (AlvotoBaseBean) classDetail.updateObject(beanObject);
                        if (logger.isDebugEnabled()) {
                            logger.debug("Disabled round=" + roundCount + ", class=" +
                                    classDetail.getClassName() + ", object=" + beanObject);
                        }
                        iter.remove();
                        deleteCount++;
                        continue;
                    }

                    // Object should not be deleted if deleteOnRestore is false and no disable
                    // value is set
                    String propValue = beanTypeElement.getProperty("deleteOnRestore");
                    // new Boolean(String) is true only for "true", in any letter case. A missing
                    // property gives null and therefore false.
                    boolean deleteOnRestore = new Boolean(propValue).booleanValue();
                    if (!deleteOnRestore && disablePropValue == null) {
                        continue;
                    }

                // The label lets the first non-empty association query break out of the whole if
                // block, skipping the remaining queries for this object.
                check_associations:
                    if ((associationList != null) && (associationList.size() > 0)) {
                        for (Iterator assocIter = associationList.iterator(); assocIter.hasNext();) {
                            //for each class
                            ImportExportRelationDetail relationDetail = (ImportExportRelationDetail) assocIter.next();
                            List relatedObjList = dataAccessMgr.executeDBQuery(
                                    relationDetail.getDBQuery(beanObject));

                            if ((relatedObjList != null) && (relatedObjList.size() > 0)) {
                                canDelete = false;
                                break check_associations;
                            }
                        }
                    }

                    // Existence is checked once more just before deleting. An object that fails
                    // this check stays listed and is not counted.
                    if (canDelete && classDetail.doesObjectExist(beanObject)) {
                        if (logger.isDebugEnabled()) {
                            logger.debug("Trying to delete round=" + roundCount + ", class=" +
                                    classDetail.getClassName() + ", object=" + beanObject);
                        }
                        classDetail.deleteObject(beanObject);
                        deleteCount++;
                        iter.remove();

                    }
                }

            }
        }

        // Objects left in the working copy are only logged, with no exception. These include
        // objects blocked by associations, objects that their enum properties do not allow to be
        // deleted, and objects missing from the database.
        for (Iterator mIter = deleteList.keySet().iterator(); mIter.hasNext();) {
            ImportExportClassDetail classDetail = (ImportExportClassDetail) classDetailMap.get(mIter.next());
            List objList = (List) deleteList.get(classDetail.getClassName());
            if ((objList != null) && (objList.size() > 0)) {
                logger.info("The following objects were not deleted for class=" +
                        classDetail.getClassName());
                for (Iterator iter = objList.iterator(); iter.hasNext();) {
                    logger.info("object=" + iter.next());
                }
            }
        }

    }

    /**
     * Applies an import result in a fixed order: creates, then updates, then deletes or disables.
     * If updateAllReferenceIds cannot resolve an update's references, the run stops with an
     * exception before any deletion or disabling.
     */
    void updateDataBase(ImportResult importResult, boolean delete,
            ExportObjectsDiff exportedObjectsDiff) throws Exception {
        // Now create all objects to be created
        handleAllCreateObjects(importResult);

        // update
        for (Iterator mIter = importResult.getUpdateList().keySet().iterator(); mIter.hasNext();) {
            // Update keys are class names looked up in classDetailMap. The object list is then
            // fetched again using the detail's class name.
            ImportExportClassDetail classDetail = (ImportExportClassDetail) classDetailMap.get(mIter.next());
            String className = classDetail.getClassName();
            List objList = (List) importResult.getUpdateList().get(className);
            if ((objList == null) || (objList.size() <= 0)) {
                continue;
            }

            logger.info("Updating objects for " + className + ", list size=" + objList.size());
            for (Iterator iter = objList.iterator(); iter.hasNext();) {

                Object obj = iter.next();
                // If references still do not exist then throw the exception.
                if (!getBeanXML(obj).updateAllReferenceIds(obj)) {
                    String errorMessage = "Reference check failed for class=" +
                            classDetail.getClassName() + ", object=" + obj;
                    logger.error(errorMessage);
                    // new Throwable().fillInStackTrace() attaches a cause that records the stack
                    // at this point.
                    throw new Exception(errorMessage, new Throwable().fillInStackTrace());
                }
                obj = classDetail.updateObject(obj);
                if (logger.isDebugEnabled()) {
                    logger.debug("Updated object class=" + className + ", object=" + obj);
                }
                logger.info("DELETE ME: Updated object=" + obj);
            }

        }

        // Now delete all delete objects
        if (delete) {
            /*
             * When deleting, the disabled objects in the unchanged list are moved to the delete
             * list so that they are deleted as well.
             */
            moveDisabledToDeleteList(exportedObjectsDiff.getDeleteList(),
                    exportedObjectsDiff.getUnchangedList());
            handleAllDeleteObjects(importResult);
        } else {
            // Without the delete flag, handleAllDisableObjects decides for each object between
            // disabling and deleting, based on the enum properties and the association checks.
            handleAllDisableObjects(importResult);
        }
    }

    /**
     * Defaults to disabling, because delete is passed as false.
     */
    public void commitDifference(ExportObjectsDiff exportedObjectsDiff) throws Exception {
        commitDifference(exportedObjectsDiff, false);
    }

    /**
     * This method commits the difference between source and destination snapshots to database.
     * 
     * @param exportedObjectsDiff
     * @param delete this flag will indicate if the objects that are to be removed should be deleted or disabled
     * @throws Exception
     */
    public void commitDifference(ExportObjectsDiff exportedObjectsDiff, boolean delete)
            throws Exception {
        // The diff's delete, update and create lists become the ImportResult passed to
        // updateDataBase. The first two constructor arguments are null.
        ImportResult importResult = new ImportResult(null, null, exportedObjectsDiff.getDeleteList(),
                exportedObjectsDiff.getUpdateList(), exportedObjectsDiff.getCreateList());

        updateDataBase(importResult, delete, exportedObjectsDiff);
    }

    /**
     * Get import objects from input stream.
     * 
     * @param in
     * @return
     * @throws Exception
     */
    public Map getImportObjects(InputStream in) throws Exception {

        // Reads every object in a stream and groups the objects by simple class name. A zip stream
        // is read entry by entry, and each non-directory entry other than snapshot.properties is
        // parsed with fromXML; any other stream is parsed as a single XML document. Within a
        // class, objects keep the order in which they were read. Example: entries yielding VRule
        // r1, VProfile p1 and VRule r2 give {"VRule": [r1, r2], "VProfile": [p1]}.
        String funcName = "getImportObjects(InputStream)";
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + " : Entering");
        }

        List objList;

        if (in instanceof ZipInputStream) {
            objList = new ArrayList();
            ZipEntry nextEntry;
            while ((nextEntry = ((ZipInputStream) in).getNextEntry()) != null) {
                if (!nextEntry.isDirectory() && !nextEntry.getName().equals(SNAPSHOT_PROPFILE)) {
                    // fromXML receives a wrapper whose close does nothing. Closing it therefore
                    // cannot close the ZipInputStream, and getNextEntry keeps working for the
                    // following entries.
                    InputStream filterInputStream = new FilterInputStream(in) {
                        @Override
                        public void close() throws IOException {
                            // don't close the stream.
                        }
                    };

                    List retList = fromXML(filterInputStream);
                    if ((retList != null) && (retList.size() > 0)) {
                        objList.addAll(retList);
                    }

                } else {
                    // This branch is reached both for directories and for snapshot.properties, so
                    // this log line also names the properties entry.
                    if (logger.isDebugEnabled()) {
                        logger.debug("Ignoring directory=" + nextEntry);
                    }

                }
            }
        } else {

            objList = fromXML(in);
        }

        // Group the imported objects by class name.
        Map toBeImportedObjects = new HashMap();
        for (Iterator iter = objList.iterator(); iter.hasNext();) {

            Object object = iter.next();
            // Objects are grouped by simple class name, the same key form that classDetailMap
            // uses.
            String className = StringUtil.getSimpleClassName(object.getClass());
            List classList = (List) toBeImportedObjects.get(className);
            if (classList == null) {
                classList = new ArrayList();
            }
            classList.add(object);
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + " : className=" + className + ", object=" + object +
                        ", classList=" + classList);
            }

            // put runs for every object. For a class that already has a list, it stores the same
            // list again.
            toBeImportedObjects.put(className, classList);
        }

        if (logger.isDebugEnabled()) {
            logger.debug(funcName + " : Exiting, return=" + toBeImportedObjects);
        }

        return toBeImportedObjects;
    }

}
