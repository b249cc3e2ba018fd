/*
 * Exports beans and what they relate to as XML, in one document or one zip entry per class, and
 * imports such files by diffing the parsed beans against an exported set and writing changes to
 * the database. The first constructor builds a static registry of ImportExportClassDetail objects:
 * per bean class, its data access object, key property and the relations that export and import
 * follow recursively, merging by global id. processImportDifference yields delete, create and
 * update lists; updateDataBase applies creations in dependency-ordered rounds, then updates, then
 * association-gated deletions. Per-class XML conversion goes to handlers named after the bean plus
 * "XML".
 */
package com.alvoto.vcrypt.xml;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoPropertyString;
import com.alvoto.common.util.FileUtil;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.XMLUtil;
import com.alvoto.vcrypt.bean.AlvotoBaseBean;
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
import com.alvoto.vcrypt.common.util.XMLParserFactory;
import com.alvoto.vcrypt.dataaccess.intf.VCryptAlertDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptLocationDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptSystemDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptUserDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VRADataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VRuleDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;

import java.io.ByteArrayInputStream;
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
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParser;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.ext.DefaultHandler2;

/**
 * All state is static and shared by every instance, so whichever constructor runs first builds the
 * registry. The data access fields stay null until the constructor assigns them. The class details
 * built in buildRelationShips take those fields when they are created, so relations must not be
 * built before the data access manager is set up.
 */
public class ImportExportUtilBase {
    
    static Logger logger = Logger
            .getLogger(ImportExportUtilBase.class);

    /**
     * Used by toXML to name the root element and by ParserHandler.startElement to compare the
     * first element name, ignoring case. getValue() is called at each use rather than cached here.
     */
    static AlvotoPropertyString rootTag;
    static {
        rootTag = new AlvotoPropertyString("alvoto.export.xml.root.tagname", "OAAM");
    }
    /**
     * Created once by the first constructor pass that reaches it. The per-area data access objects
     * below all come from it and are handed to the class details built in buildRelationShips. The
     * manager itself is also used directly for executeDBQuery and getObjectForClass during export,
     * deletion and getAllObjects.
     */
    static VCryptDataAccessMgr dataAccessMgr = null;
    static VCryptTrackerDataAccess trackerDataAccess = null;
    static VRuleDataAccess ruleDataAccess = null;
    static VCryptSystemDataAccess systemDataAccess = null;
    static VCryptAlertDataAccess alertDataAccess = null;
    static VCryptUserDataAccess userDataAccess = null;
    static VCryptLocationDataAccess locationDataAccess = null;
    static VRADataAccess vraDataAccess = null;

    /**
     * Volatile so the unsynchronized check in the constructor sees the value written inside the
     * synchronized block. It is set only after init() returns, so a failed setup leaves it false
     * and the next construction tries again.
     */
    static volatile boolean initDone = false;
    static Object[] emptyObjects = new Object[0];
    /**
     * Empty parameter type array for the reflective getMethod lookup in getGlobalIdMethod.
     */
    static Class[] emptyClassObjects = new Class[0];
    /**
     * Keyed by simple bean class name, for example "VRule", and holds the class details that drive
     * export and import. Every key of the create, update and delete maps must be present here,
     * because the database update methods look each key up and use the result directly.
     */
    static Map classDetailMap = new HashMap();
    /**
     * Separate registry read only by getReferenceClassDetail. buildReverseRelationships fills it
     * with its own class detail objects, distinct from those in classDetailMap.
     */
    static Map classReferenceDetailMap = new HashMap();

    public static final int IMPORT_ACTION_VIEW_ONLY = 1;
    public static final int IMPORT_ACTION_UPDATE = 2;

        
    /**
     * Double-checked initialization. The unsynchronized read of initDone skips the lock once setup
     * has finished, and the second read inside the lock stops a thread that waited on the lock
     * from repeating setup. Any exception is logged rather than thrown, so the object is still
     * constructed; initDone then stays false and the next construction repeats the attempt.
     */
    public ImportExportUtilBase() {
        try {
            if (!initDone)
                synchronized (ImportExportUtilBase.class) {
                    if (initDone)
                        return;
                    // The manager is created only when absent, so a retry after a failure in
                    // init() reuses the data access objects already obtained.
                    if (dataAccessMgr == null) {
                        dataAccessMgr = new VCryptDataAccessMgr();
                        trackerDataAccess = dataAccessMgr
                                .getVCryptTrackerDataAccess();
                        ruleDataAccess = dataAccessMgr.getVRuleDataAccess();
                        userDataAccess = dataAccessMgr
                                .getVCryptUserDataAccess();
                        systemDataAccess = dataAccessMgr
                                .getVCryptSystemDataAccess();
                        alertDataAccess = dataAccessMgr
                                .getVCryptAlertDataAccess();
                        locationDataAccess = dataAccessMgr
                                .getVCryptLocationDataAccess();
                        vraDataAccess = dataAccessMgr
                                .getVRADataAccess();
                    }
                    // Must run after the data access fields are assigned, because
                    // buildRelationShips passes them into every class detail it creates.
                    init();
                    initDone = true;
                }
        } catch (Exception e) {
            logger.error("Exception while constructing "
                    + getClass().getName(), e);
        }

    }

    /**
     * Fills both registries: classDetailMap through buildRelationShips and classReferenceDetailMap
     * through buildReverseRelationships. Each call creates fresh class detail objects and puts
     * them under the same keys, so a repeated call replaces the previous entries rather than
     * adding relations to them.
     */
    protected void init() {
        if (logger.isDebugEnabled())
            logger.debug("init() entered.");
        buildRelationShips();
        buildReverseRelationships();
    }

    /**
     * These object type codes come from the alvoto.object.type.enum elements named after each
     * class. They are resolved once when the class loads.
     */
    static int ENTITY_DEF_TYPE = UserDefEnum.getElementValue(
            "alvoto.object.type.enum", VTEntityDef.class.getSimpleName());
    static int TRX_DEF_TYPE = UserDefEnum.getElementValue(
            "alvoto.object.type.enum", VTTrxDef.class.getSimpleName());
    static int TRX_INPUT_DEF_TYPE = UserDefEnum.getElementValue(
            "alvoto.object.type.enum", VTTrxInputDef.class.getSimpleName());
    static int DATA_DEF_MAP_TYPE = UserDefEnum.getElementValue(
            "alvoto.object.type.enum", VTDataDefMap.class.getSimpleName());
    static int TRX_DEF_ENTITY_DEF_MAP_TYPE = UserDefEnum.getElementValue(
            "alvoto.object.type.enum",
            VTTrxDefEntityDefMap.class.getSimpleName());

    /**
     * Registers one ImportExportClassDetail per bean class under its simple name, giving the bean
     * class, the data access object of its area and the name of its key property, then wires
     * relations between them. objectsToExport and objectsToImport follow every entry of a class's
     * relation list, so adding a relation on a class makes exporting or importing that class pull
     * in the related objects, recursively. The details are local variables, so every relation has
     * to be added inside this method, after the registrations it refers to.
     */
    public void buildRelationShips() {
        // Questions Section Objects
        ImportExportClassDetail VQuestionCategory_Detail = new ImportExportClassDetail(
                VQuestionCategory.class, userDataAccess, "categoryId");
        classDetailMap.put(VQuestionCategory.class.getSimpleName(),
                VQuestionCategory_Detail);
        ImportExportClassDetail VCryptUserQuestion_Detail = new ImportExportClassDetail(
                VCryptUserQuestion.class, userDataAccess, "questionId");
        classDetailMap.put(VCryptUserQuestion.class.getSimpleName(),
                VCryptUserQuestion_Detail);
        ImportExportClassDetail VCryptQuestionGlobalValidation_Detail = new ImportExportClassDetail(
                VCryptQuestionGlobalValidation.class, userDataAccess, "mapId");
        classDetailMap.put(
                VCryptQuestionGlobalValidation.class.getSimpleName(),
                VCryptQuestionGlobalValidation_Detail);
        ImportExportClassDetail VCryptQuestionValidationMap_Detail = new ImportExportClassDetail(
                VCryptQuestionValidationMap.class, userDataAccess, "mapId");
        classDetailMap.put(VCryptQuestionValidationMap.class.getSimpleName(),
                VCryptQuestionValidationMap_Detail);
        ImportExportClassDetail VCryptValidation_Detail = new ImportExportClassDetail(
                VCryptValidation.class, userDataAccess, "validationId");
        classDetailMap.put(VCryptValidation.class.getSimpleName(),
                VCryptValidation_Detail);
        ImportExportClassDetail VCryptGlobalAnswerHint_Detail = new ImportExportClassDetail(
                VCryptGlobalAnswerHint.class, userDataAccess, "mapId");
        classDetailMap.put(VCryptGlobalAnswerHint.class.getSimpleName(),
                VCryptGlobalAnswerHint_Detail);
        ImportExportClassDetail VCryptQuestionAnswerHintMap_Detail = new ImportExportClassDetail(
                VCryptQuestionAnswerHintMap.class, userDataAccess, "mapId");
        classDetailMap.put(VCryptQuestionAnswerHintMap.class.getSimpleName(),
                VCryptQuestionAnswerHintMap_Detail);
        ImportExportClassDetail VCryptAnswerHint_Detail = new ImportExportClassDetail(
                VCryptAnswerHint.class, userDataAccess, "answerHintId");
        classDetailMap.put(VCryptAnswerHint.class.getSimpleName(),
                VCryptAnswerHint_Detail);

        // Scoring Section Objects
        ImportExportClassDetail VCryptScoringPolicy_Detail = new ImportExportClassDetail(
                VCryptScoringPolicy.class, systemDataAccess, "policyId");
        // Scoring classes use the system data access object; the attributes are tied to their
        // policy by policyId further down.
        classDetailMap.put(VCryptScoringPolicy.class.getSimpleName(),
                VCryptScoringPolicy_Detail);
        ImportExportClassDetail VCryptScoreAttributes_Detail = new ImportExportClassDetail(
                VCryptScoreAttributes.class, systemDataAccess, "attrId");
        classDetailMap.put(VCryptScoreAttributes.class.getSimpleName(),
                VCryptScoreAttributes_Detail);

        // System Section Objects
        ImportExportClassDetail VAlvotoConfig_Detail = new ImportExportClassDetail(
                VAlvotoConfig.class, systemDataAccess, "configId");
        // Configuration, enums, enum elements, element attributes and locales all go through the
        // system data access object; of these, only the enum chain gets relations among its
        // members.
        classDetailMap.put(VAlvotoConfig.class.getSimpleName(),
                VAlvotoConfig_Detail);
        ImportExportClassDetail VAlvotoEnum_Detail = new ImportExportClassDetail(
                VAlvotoEnum.class, systemDataAccess, "enumId");
        classDetailMap.put(VAlvotoEnum.class.getSimpleName(), VAlvotoEnum_Detail);
        ImportExportClassDetail VAlvotoEnumElement_Detail = new ImportExportClassDetail(
                VAlvotoEnumElement.class, systemDataAccess, "elementId");
        classDetailMap.put(VAlvotoEnumElement.class.getSimpleName(),
                VAlvotoEnumElement_Detail);
        ImportExportClassDetail VAlvotoEnumElementAttribute_Detail = new ImportExportClassDetail(
                VAlvotoEnumElementAttribute.class, systemDataAccess,
                "attributeId");
        classDetailMap.put(VAlvotoEnumElementAttribute.class.getSimpleName(),
                VAlvotoEnumElementAttribute_Detail);
        ImportExportClassDetail VAlvotoLocale_Detail = new ImportExportClassDetail(
                VAlvotoLocale.class, systemDataAccess, "localeId");
        classDetailMap.put(VAlvotoLocale.class.getSimpleName(),
                VAlvotoLocale_Detail);

        // Tracker Objects
        ImportExportClassDetail VPattern_Detail = new ImportExportClassDetail(
                VPattern.class, trackerDataAccess, "patternId");
        // Tracker-side classes go through the tracker data access object. Patterns, transaction
        // and entity definitions, data definitions and translations are linked to each other in
        // the relation section below.
        classDetailMap.put(VPattern.class.getSimpleName(), VPattern_Detail);
        ImportExportClassDetail VPatternEntity_Detail = new ImportExportClassDetail(
                VPatternEntity.class, trackerDataAccess, "patternEntityId");
        classDetailMap.put(VPatternEntity.class.getSimpleName(),
                VPatternEntity_Detail);
        ImportExportClassDetail VPatternParam_Detail = new ImportExportClassDetail(
                VPatternParam.class, trackerDataAccess, "paramId");
        classDetailMap
                .put(VPatternParam.class.getSimpleName(), VPatternParam_Detail);
        ImportExportClassDetail VPatternEntityOperation_Detail = new ImportExportClassDetail(
                VPatternEntityOperation.class, trackerDataAccess, "operationId");
        classDetailMap.put(VPatternEntityOperation.class.getSimpleName(),
                VPatternEntityOperation_Detail);
        ImportExportClassDetail VTTrxDef_Detail = new ImportExportClassDetail(
                VTTrxDef.class, trackerDataAccess, "trxDefId");
        classDetailMap.put(VTTrxDef.class.getSimpleName(), VTTrxDef_Detail);
        // Registered with the same key property name as VTTrxDef.
        ImportExportClassDetail VTTrxInputDef_Detail = new ImportExportClassDetail(
                VTTrxInputDef.class, trackerDataAccess, "trxDefId");
        classDetailMap.put(VTTrxInputDef.class.getSimpleName(),
                VTTrxInputDef_Detail);
        ImportExportClassDetail VTEntityDef_Detail = new ImportExportClassDetail(
                VTEntityDef.class, trackerDataAccess, "entityDefId");
        classDetailMap.put(VTEntityDef.class.getSimpleName(), VTEntityDef_Detail);
        ImportExportClassDetail VTTrxDefEntityDefMap_Detail = new ImportExportClassDetail(
                VTTrxDefEntityDefMap.class, trackerDataAccess, "mapId");
        classDetailMap.put(VTTrxDefEntityDefMap.class.getSimpleName(),
                VTTrxDefEntityDefMap_Detail);
        ImportExportClassDetail VTEntityDefEntityDefMap_Detail = new ImportExportClassDetail(
                VTEntityDefEntityDefMap.class, trackerDataAccess, "mapId");
        classDetailMap.put(VTEntityDefEntityDefMap.class.getSimpleName(),
                VTEntityDefEntityDefMap_Detail);
        ImportExportClassDetail VTDataDef_Detail = new ImportExportClassDetail(
                VTDataDef.class, trackerDataAccess, "dataDefId");
        classDetailMap.put(VTDataDef.class.getSimpleName(), VTDataDef_Detail);
        ImportExportClassDetail VTDataDefElement_Detail = new ImportExportClassDetail(
                VTDataDefElement.class, trackerDataAccess, "dataDefElementId");
        classDetailMap.put(VTDataDefElement.class.getSimpleName(),
                VTDataDefElement_Detail);
        ImportExportClassDetail VTDataDefMap_Detail = new ImportExportClassDetail(
                VTDataDefMap.class, trackerDataAccess, "mapId");
        classDetailMap.put(VTDataDefMap.class.getSimpleName(), VTDataDefMap_Detail);
        ImportExportClassDetail VTDataDefTranslation_Detail = new ImportExportClassDetail(
                VTDataDefTranslation.class, trackerDataAccess, "translationId");
        classDetailMap.put(VTDataDefTranslation.class.getSimpleName(),
                VTDataDefTranslation_Detail);
        // The key property for element translations is destMapId, the same name the source
        // elements later use to point back to them.
        ImportExportClassDetail VTDataDefElementTranslation_Detail = new ImportExportClassDetail(
                VTDataDefElementTranslation.class, trackerDataAccess,
                "destMapId");
        classDetailMap.put(VTDataDefElementTranslation.class.getSimpleName(),
                VTDataDefElementTranslation_Detail);
        ImportExportClassDetail VTTranslationSourceElement_Detail = new ImportExportClassDetail(
                VTTranslationSourceElement.class, trackerDataAccess,
                "srcElementId");
        classDetailMap.put(VTTranslationSourceElement.class.getSimpleName(),
                VTTranslationSourceElement_Detail);

        // Rule Objects
        ImportExportClassDetail VRuleVersion_Detail = new ImportExportClassDetail(
                VRuleVersion.class, ruleDataAccess, "versionId");
        // Rule-side classes go through the rule data access object; most of them are linked to
        // VRuleVersion by versionId further down.
        classDetailMap.put(VRuleVersion.class.getSimpleName(), VRuleVersion_Detail);
        ImportExportClassDetail VRule_Detail = new ImportExportClassDetail(
                VRule.class, ruleDataAccess, "ruleId");
        classDetailMap.put(VRule.class.getSimpleName(), VRule_Detail);
        ImportExportClassDetail VRuleCondition_Detail = new ImportExportClassDetail(
                VRuleCondition.class, ruleDataAccess, "conditionId");
        classDetailMap.put(VRuleCondition.class.getSimpleName(),
                VRuleCondition_Detail);
        ImportExportClassDetail VRuleConditionScope_Detail = new ImportExportClassDetail(
                VRuleConditionScope.class, ruleDataAccess, "scopeId");
        classDetailMap.put(VRuleConditionScope.class.getSimpleName(),
                VRuleConditionScope_Detail);
        ImportExportClassDetail VRuleConditionMap_Detail = new ImportExportClassDetail(
                VRuleConditionMap.class, ruleDataAccess, "mapId");
        classDetailMap.put(VRuleConditionMap.class.getSimpleName(),
                VRuleConditionMap_Detail);
        ImportExportClassDetail VRuleParam_Detail = new ImportExportClassDetail(
                VRuleParam.class, ruleDataAccess, "paramId");
        classDetailMap.put(VRuleParam.class.getSimpleName(), VRuleParam_Detail);
        ImportExportClassDetail VRuleParamCustom_Detail = new ImportExportClassDetail(
                VRuleParamCustom.class, ruleDataAccess, "customId");
        classDetailMap.put(VRuleParamCustom.class.getSimpleName(),
                VRuleParamCustom_Detail);
        ImportExportClassDetail VProfile_Detail = new ImportExportClassDetail(
                VProfile.class, ruleDataAccess, "profileId");
        classDetailMap.put(VProfile.class.getSimpleName(), VProfile_Detail);
        ImportExportClassDetail VProfileRuleMap_Detail = new ImportExportClassDetail(
                VProfileRuleMap.class, ruleDataAccess, "profileRuleMapId");
        classDetailMap.put(VProfileRuleMap.class.getSimpleName(),
                VProfileRuleMap_Detail);
        ImportExportClassDetail VProfileListMap_Detail = new ImportExportClassDetail(
                VProfileListMap.class, ruleDataAccess, "mapId");
        classDetailMap.put(VProfileListMap.class.getSimpleName(),
                VProfileListMap_Detail);
        ImportExportClassDetail VRuleParamValue_Detail = new ImportExportClassDetail(
                VRuleParamValue.class, ruleDataAccess, "paramValueId");
        classDetailMap.put(VRuleParamValue.class.getSimpleName(),
                VRuleParamValue_Detail);
        ImportExportClassDetail VRuleOverRide_Detail = new ImportExportClassDetail(
                VRuleOverRide.class, ruleDataAccess, "overRideId");
        classDetailMap.put(VRuleOverRide.class.getSimpleName(),
                VRuleOverRide_Detail);
        ImportExportClassDetail VRuleSetRow_Detail = new ImportExportClassDetail(
                VRuleSetRow.class, ruleDataAccess, "rowId");
        classDetailMap.put(VRuleSetRow.class.getSimpleName(), VRuleSetRow_Detail);
        ImportExportClassDetail VRuleSetColumn_Detail = new ImportExportClassDetail(
                VRuleSetColumn.class, ruleDataAccess, "columnId");
        classDetailMap.put(VRuleSetColumn.class.getSimpleName(),
                VRuleSetColumn_Detail);
        ImportExportClassDetail VMaxBlock_Detail = new ImportExportClassDetail(
                VMaxBlock.class, ruleDataAccess, "blockId");
        classDetailMap.put(VMaxBlock.class.getSimpleName(), VMaxBlock_Detail);
        // VPolicySetPkg shares the key property name with VPolicySet but is given no relations
        // below, so exporting it brings in nothing else.
        ImportExportClassDetail VPolicySetPkg_Detail = new ImportExportClassDetail(
                VPolicySetPkg.class, ruleDataAccess, "policySetId");
        classDetailMap.put(VPolicySetPkg.class.getSimpleName(),
                VPolicySetPkg_Detail);
        ImportExportClassDetail VPolicySet_Detail = new ImportExportClassDetail(
                VPolicySet.class, ruleDataAccess, "policySetId");
        classDetailMap.put(VPolicySet.class.getSimpleName(), VPolicySet_Detail);
        ImportExportClassDetail VPolicy_Detail = new ImportExportClassDetail(
                VPolicy.class, ruleDataAccess, "policyId");
        classDetailMap.put(VPolicy.class.getSimpleName(), VPolicy_Detail);
        ImportExportClassDetail VDynamicAction_Detail = new ImportExportClassDetail(
                VDynamicAction.class, ruleDataAccess, "actionId");
        classDetailMap.put(VDynamicAction.class.getSimpleName(),
                VDynamicAction_Detail);
        ImportExportClassDetail VDynamicActionParam_Detail = new ImportExportClassDetail(
                VDynamicActionParam.class, ruleDataAccess, "paramId");
        classDetailMap.put(VDynamicActionParam.class.getSimpleName(),
                VDynamicActionParam_Detail);
        ImportExportClassDetail VDynamicActionInstance_Detail = new ImportExportClassDetail(
                VDynamicActionInstance.class, ruleDataAccess, "instanceId");
        classDetailMap.put(VDynamicActionInstance.class.getSimpleName(),
                VDynamicActionInstance_Detail);
        ImportExportClassDetail VDynamicActionParamValue_Detail = new ImportExportClassDetail(
                VDynamicActionParamValue.class, ruleDataAccess, "paramValueId");
        classDetailMap.put(VDynamicActionParamValue.class.getSimpleName(),
                VDynamicActionParamValue_Detail);

        // Alert objects
        ImportExportClassDetail VAlertTemplate_Detail = new ImportExportClassDetail(
                VAlertTemplate.class, alertDataAccess, "templateId");
        // Alert templates go through the alert data access object and are tied to a value list by
        // listId below.
        classDetailMap.put(VAlertTemplate.class.getSimpleName(),
                VAlertTemplate_Detail);

        // System Value section objects
        ImportExportClassDetail VValueList_Detail = new ImportExportClassDetail(
                VValueList.class, systemDataAccess, "listId");
        // The value list and its five element classes share the system data access object; every
        // element class uses elementId as its key property.
        classDetailMap.put(VValueList.class.getSimpleName(), VValueList_Detail);
        ImportExportClassDetail VStringValueElement_Detail = new ImportExportClassDetail(
                VStringValueElement.class, systemDataAccess, "elementId");
        classDetailMap.put(VStringValueElement.class.getSimpleName(),
                VStringValueElement_Detail);
        ImportExportClassDetail VLongValueElement_Detail = new ImportExportClassDetail(
                VLongValueElement.class, systemDataAccess, "elementId");
        classDetailMap.put(VLongValueElement.class.getSimpleName(),
                VLongValueElement_Detail);
        ImportExportClassDetail VIntValueElement_Detail = new ImportExportClassDetail(
                VIntValueElement.class, systemDataAccess, "elementId");
        classDetailMap.put(VIntValueElement.class.getSimpleName(),
                VIntValueElement_Detail);
        ImportExportClassDetail VDateValueElement_Detail = new ImportExportClassDetail(
                VDateValueElement.class, systemDataAccess, "elementId");
        classDetailMap.put(VDateValueElement.class.getSimpleName(),
                VDateValueElement_Detail);
        ImportExportClassDetail VEntityValueElement_Detail = new ImportExportClassDetail(
                VEntityValueElement.class, systemDataAccess, "elementId");
        classDetailMap.put(VEntityValueElement.class.getSimpleName(),
                VEntityValueElement_Detail);
        ImportExportClassDetail VGlobalLookup_Detail = new ImportExportClassDetail(
                VGlobalLookup.class, systemDataAccess, "lookupId");
        classDetailMap.put(VGlobalLookup.class.getSimpleName(),
                VGlobalLookup_Detail);
        ImportExportClassDetail VJavaBinaryClass_Detail = new ImportExportClassDetail(
                VJavaBinaryClass.class, systemDataAccess, "javaClassId");
        classDetailMap.put(VJavaBinaryClass.class.getSimpleName(),
                VJavaBinaryClass_Detail);

        // Location related objects
        ImportExportClassDetail VCountry_Detail = new ImportExportClassDetail(
                VCountry.class, locationDataAccess, "countryId");
        // Country, state and city go through the location data access object; states and cities
        // point up the chain by countryId and stateId below.
        classDetailMap.put(VCountry.class.getSimpleName(), VCountry_Detail);
        ImportExportClassDetail VState_Detail = new ImportExportClassDetail(
                VState.class, locationDataAccess, "stateId");
        classDetailMap.put(VState.class.getSimpleName(), VState_Detail);
        ImportExportClassDetail VCity_Detail = new ImportExportClassDetail(
                VCity.class, locationDataAccess, "cityId");
        classDetailMap.put(VCity.class.getSimpleName(), VCity_Detail);
        // VTUser goes through the tracker data access object with localUserId as key property. The
        // only relation that reaches it is the string-element list-type relation that passes
        // "extUserId".
        ImportExportClassDetail VTUser_Detail = new ImportExportClassDetail(
                VTUser.class, trackerDataAccess, "localUserId");
        classDetailMap.put(VTUser.class.getSimpleName(), VTUser_Detail);
        ImportExportClassDetail VSchedulerTaskGroup_Detail = new ImportExportClassDetail(
                VSchedulerTaskGroup.class, systemDataAccess, "groupId");
        classDetailMap.put(VSchedulerTaskGroup.class.getSimpleName(),
                VSchedulerTaskGroup_Detail);
        ImportExportClassDetail VSchedulerTask_Detail = new ImportExportClassDetail(
                VSchedulerTask.class, systemDataAccess, "taskId");
        classDetailMap.put(VSchedulerTask.class.getSimpleName(),
                VSchedulerTask_Detail);
        ImportExportClassDetail VIPCluster_Detail = new ImportExportClassDetail(
                VIPCluster.class, locationDataAccess, "clusterId");
        classDetailMap.put(VIPCluster.class.getSimpleName(), VIPCluster_Detail);
        ImportExportClassDetail VIPClusterGroup_Detail = new ImportExportClassDetail(
                VIPClusterGroup.class, locationDataAccess, "clusterGroupId");
        classDetailMap.put(VIPClusterGroup.class.getSimpleName(),
                VIPClusterGroup_Detail);
        ImportExportClassDetail VIPClusterGroupMap_Detail = new ImportExportClassDetail(
                VIPClusterGroupMap.class, locationDataAccess, "clusterGroupMapId");
        classDetailMap.put(VIPClusterGroupMap.class.getSimpleName(),
                VIPClusterGroupMap_Detail);
        ImportExportClassDetail VSchedulerTaskProperty_Detail = new ImportExportClassDetail(
                VSchedulerTaskProperty.class, systemDataAccess, "propertyId");
        classDetailMap.put(VSchedulerTaskProperty.class.getSimpleName(),
                VSchedulerTaskProperty_Detail);
        ImportExportClassDetail VRASessionSet_Detail = new ImportExportClassDetail(
                VRASessionSet.class, vraDataAccess, "setId");
        classDetailMap.put(VRASessionSet.class.getSimpleName(),
                VRASessionSet_Detail);
        ImportExportClassDetail VRAConfig_Detail = new ImportExportClassDetail(
                VRAConfig.class, vraDataAccess, "configId");
        classDetailMap.put(VRAConfig.class.getSimpleName(),
                VRAConfig_Detail);
        ImportExportClassDetail VRAConfigProperty_Detail = new ImportExportClassDetail(
                VRAConfigProperty.class, vraDataAccess, "propertyId");
        classDetailMap.put(VRAConfigProperty.class.getSimpleName(),
                VRAConfigProperty_Detail);        


        // Class relation section
        VCryptUserQuestion_Detail
                .addClassRelation(new ImportExportReverseRelationDetail(
                        VQuestionCategory_Detail,
                        0, false,
                        "categoryId"));
        // No forward relation from VQuestionCategory or VAlvotoLocale back to questions is
        // registered, so exporting a category or locale does not bring in its questions, while
        // exporting a question follows these reverse relations to the category and locale it
        // refers to.
        VCryptUserQuestion_Detail
                .addClassRelation(new ImportExportReverseRelationDetail(
                        VAlvotoLocale_Detail,
                        0, false,
                        "localeId"));

        VCryptQuestionGlobalValidation_Detail
                .addClassRelation(new ImportExportReverseRelationDetail(
                        VCryptValidation_Detail,
                        0, true,
                        "validationId"));
        // Forward and reverse entries come in pairs here: a validation lists its global-validation
        // mappings and each mapping points back at its validation. This two-way link does not
        // recurse endlessly, because objectsToExport expands only objects newly merged into the
        // export map; the second visit to the validation finds it already present and stops.
        VCryptValidation_Detail
                .addClassRelation(new ImportExportRelationDetail(
                        VCryptQuestionGlobalValidation_Detail,
                        2, false,
                        "validationId"));

        // The validation map joins a question to a validation and carries reverse relations to
        // both ends, while only the question side has a forward relation to the maps. Exporting a
        // question therefore brings its maps and, through them, the validations they refer to.
        VCryptQuestionValidationMap_Detail
                .addClassRelation(new ImportExportReverseRelationDetail(
                        VCryptUserQuestion_Detail,
                        0, true,
                        "questionId"));
        VCryptUserQuestion_Detail
                .addClassRelation(new ImportExportRelationDetail(
                        VCryptQuestionValidationMap_Detail,
                        1, false,
                        "questionId"));
        VCryptQuestionValidationMap_Detail
                .addClassRelation(new ImportExportReverseRelationDetail(
                        VCryptValidation_Detail,
                        0, true,
                        "validationId"));

        // Global answer hints mirror the global validations above: each hint lists its global
        // mappings and each mapping points back by answerHintId.
        VCryptGlobalAnswerHint_Detail
                .addClassRelation(new ImportExportReverseRelationDetail(
                        VCryptAnswerHint_Detail,
                        0, true,
                        "answerHintId"));
        VCryptAnswerHint_Detail
                .addClassRelation(new ImportExportRelationDetail(
                        VCryptGlobalAnswerHint_Detail,
                        2, false,
                        "answerHintId"));

        // Same shape as the question validation map, for answer hints: exporting a question brings
        // its hint maps and, through them, the hints.
        VCryptQuestionAnswerHintMap_Detail
                .addClassRelation(new ImportExportReverseRelationDetail(
                        VCryptUserQuestion_Detail,
                        0, true,
                        "questionId"));
        VCryptUserQuestion_Detail
                .addClassRelation(new ImportExportRelationDetail(
                        VCryptQuestionAnswerHintMap_Detail,
                        1, false,
                        "questionId"));
        VCryptQuestionAnswerHintMap_Detail
                .addClassRelation(new ImportExportReverseRelationDetail(
                        VCryptAnswerHint_Detail,
                        0, true,
                        "answerHintId"));

        VCryptScoreAttributes_Detail
                .addClassRelation(new ImportExportReverseRelationDetail(
                        VCryptScoringPolicy_Detail,
                        0, true,
                        "policyId"));
        // Paired with the reverse relation above, so exporting a scoring policy carries all
        // attributes that share its policyId.
        VCryptScoringPolicy_Detail
                .addClassRelation(new ImportExportRelationDetail(
                        VCryptScoreAttributes_Detail,
                        2, false,
                        "policyId"));

        // A three-level chain follows: enum, its elements by enumId, and each element's attributes
        // by elementId, with forward and reverse entries at both levels, so exporting one enum
        // carries all its elements and their attributes.
        VAlvotoEnumElement_Detail
                .addClassRelation(new ImportExportReverseRelationDetail(
                        VAlvotoEnum_Detail,
                        0, true,
                        "enumId"));
        VAlvotoEnum_Detail.addClassRelation(new ImportExportRelationDetail(
                VAlvotoEnumElement_Detail,
                2, false, "enumId"));
        VAlvotoEnumElementAttribute_Detail
                .addClassRelation(new ImportExportReverseRelationDetail(
                        VAlvotoEnumElement_Detail,
                        0, true,
                        "elementId"));
        VAlvotoEnumElement_Detail
                .addClassRelation(new ImportExportRelationDetail(
                        VAlvotoEnumElementAttribute_Detail,
                        2, false,
                        "elementId"));

        // Patterns sit between a transaction definition and its entities. Exporting a VTTrxDef
        // pulls in its patterns, each pattern pulls in its entities and params, and each entity
        // its operations.
        VPattern_Detail.addClassRelation(new ImportExportReverseRelationDetail(
                VTTrxDef_Detail, 0,
                false, "trxDefId"));
        VTTrxDef_Detail.addClassRelation(new ImportExportRelationDetail(
                VPattern_Detail, 1, false,
                "trxDefId"));
        VPatternEntity_Detail
                .addClassRelation(new ImportExportReverseRelationDetail(
                        VPattern_Detail,
                        0, false,
                        "patternId"));
        VPattern_Detail.addClassRelation(new ImportExportRelationDetail(
                VPatternEntity_Detail, 1,
                false, "patternId"));
        // A pattern entity also points to the transaction-to-entity map it belongs to through
        // trxEntityDefMapId, and that map has the matching forward relation back to the entities.
        VPatternEntity_Detail
                .addClassRelation(new ImportExportReverseRelationDetail(
                        VTTrxDefEntityDefMap_Detail,
                        0, false,
                        "trxEntityDefMapId"));
        VTTrxDefEntityDefMap_Detail.addClassRelation(new ImportExportRelationDetail(
                VPatternEntity_Detail,
                1, false,
                "trxEntityDefMapId"));
        VPatternParam_Detail
                .addClassRelation(new ImportExportReverseRelationDetail(
                        VPattern_Detail,
                        0, true,
                        "patternId"));
        VPattern_Detail.addClassRelation(new ImportExportRelationDetail(
                VPatternParam_Detail,
                2, false, "patternId"));
        VPatternEntityOperation_Detail
                .addClassRelation(new ImportExportReverseRelationDetail(
                        VPatternEntity_Detail,
                        0, true,
                        "patternEntityId"));
        VPatternEntity_Detail.addClassRelation(new ImportExportRelationDetail(
                VPatternEntityOperation_Detail,
                2, false,
                "patternEntityId"));

        // VTTrxDefEntityDefMap joins a transaction definition to an entity definition; the
        // transaction side owns the maps, while the entity side is reached only through the map's
        // reverse relation.
        VTTrxDefEntityDefMap_Detail
                .addClassRelation(new ImportExportReverseRelationDetail(
                        VTTrxDef_Detail,
                        0, true,
                        "trxDefId"));
        VTTrxDef_Detail.addClassRelation(new ImportExportRelationDetail(
                VTTrxDefEntityDefMap_Detail,
                1, false, "trxDefId"));
        VTTrxDefEntityDefMap_Detail
                .addClassRelation(new ImportExportReverseRelationDetail(
                        VTEntityDef_Detail,
                        0, true,
                        "entityDefId"));
        // VTEntityDefEntityDefMap joins two entity definitions, so it has one reverse relation per
        // column, entityDefId1 and entityDefId2, and VTEntityDef has a forward relation for each
        // column, bringing in maps where the entity appears on either side.
        VTEntityDefEntityDefMap_Detail
                .addClassRelation(new ImportExportReverseRelationDetail(
                        VTEntityDef_Detail,
                        0, false,
                        "entityDefId1"));
        VTEntityDef_Detail.addClassRelation(new ImportExportRelationDetail(
                VTEntityDefEntityDefMap_Detail,
                1, false, "entityDefId1"));
        VTEntityDefEntityDefMap_Detail
                .addClassRelation(new ImportExportReverseRelationDetail(
                        VTEntityDef_Detail,
                        0, false,
                        "entityDefId2"));
        VTEntityDef_Detail.addClassRelation(new ImportExportRelationDetail(
                VTEntityDefEntityDefMap_Detail,
                1, false, "entityDefId2"));

        // Data definition elements hang off their data definition by dataDefId, with forward and
        // reverse entries.
        VTDataDefElement_Detail
                .addClassRelation(new ImportExportReverseRelationDetail(
                        VTDataDef_Detail,
                        0, true,
                        "dataDefId"));
        VTDataDef_Detail.addClassRelation(new ImportExportRelationDetail(
                VTDataDefElement_Detail,
                2, false, "dataDefId"));
        VTDataDefMap_Detail.addClassRelation(new ImportExportReverseRelationDetail(
                VTDataDef_Detail, 0,
                true, "dataDefId"));
        // Added through addAssociation instead of addClassRelation. handleAllDeleteObjects
        // consults a class's association list before deleting an object of that class.
        VTDataDef_Detail.addAssociation(new ImportExportRelationDetail(
                VTDataDefMap_Detail, 0,
                false, "dataDefId"));
        // An element translation points to its translation, to a destination element through
        // destElementDefId, and owns a list of source elements. Each source element points back
        // through destMapId and to its source element through srcElementDefId.
        VTDataDefElementTranslation_Detail
                .addClassRelation(new ImportExportReverseRelationDetail(
                        VTDataDefTranslation_Detail,
                        0, true,
                        "translationId"));
        VTDataDefTranslation_Detail.addClassRelation(new ImportExportRelationDetail(
                VTDataDefElementTranslation_Detail,
                2, false, "translationId"));
        VTDataDefElementTranslation_Detail
                .addClassRelation(new ImportExportReverseRelationDetail(
                        VTDataDefElement_Detail,
                        0, true,
                        "destElementDefId"));
        VTTranslationSourceElement_Detail
                .addClassRelation(new ImportExportReverseRelationDetail(
                        VTDataDefElementTranslation_Detail,
                        0, true,
                        "destMapId"));
        VTDataDefElementTranslation_Detail.addClassRelation(new ImportExportRelationDetail(
                VTTranslationSourceElement_Detail,
                1, false, "destMapId"));
        VTTranslationSourceElement_Detail
                .addClassRelation(new ImportExportReverseRelationDetail(
                        VTDataDefElement_Detail,
                        0, true,
                        "srcElementDefId"));

        // VRuleVersion relates to itself through parentVersionId in both directions, so exporting
        // a version walks to its parent and to its child versions. The walk ends because
        // mergeListWithMap returns only objects not yet in the export map, and recursion continues
        // only over those.
        VRuleVersion_Detail.addClassRelation(new ImportExportReverseRelationDetail(
                VRuleVersion_Detail, 0,
                false, "parentVersionId"));
        VRuleVersion_Detail.addClassRelation(new ImportExportRelationDetail(
                VRuleVersion_Detail, 1,
                false, "parentVersionId"));
        // Many rule-side classes carry a reverse relation to VRuleVersion on versionId, and
        // VRuleVersion has a forward relation to each of them. Exporting one version therefore
        // pulls in its rules, conditions, condition maps, params, profiles, profile rule and list
        // maps, param values, rule-set rows and columns, policy sets and policies.
        VRule_Detail.addClassRelation(new ImportExportReverseRelationDetail(
                VRuleVersion_Detail, 0,
                false, "versionId"));
        VRuleVersion_Detail.addClassRelation(new ImportExportRelationDetail(
                VRule_Detail, 1, false,
                "versionId"));
        VRuleCondition_Detail
                .addClassRelation(new ImportExportReverseRelationDetail(
                        VRuleVersion_Detail,
                        0, false,
                        "versionId"));
        VRuleVersion_Detail.addClassRelation(new ImportExportRelationDetail(
                VRuleCondition_Detail,
                1, false, "versionId"));
        // Condition scopes hang off their condition by conditionId.
        VRuleConditionScope_Detail
                .addClassRelation(new ImportExportReverseRelationDetail(
                        VRuleCondition_Detail,
                        0, true,
                        "conditionId"));
        VRuleCondition_Detail.addClassRelation(new ImportExportRelationDetail(
                VRuleConditionScope_Detail,
                2, false, "conditionId"));
        VRuleConditionMap_Detail
                .addClassRelation(new ImportExportReverseRelationDetail(
                        VRuleVersion_Detail,
                        0, false,
                        "versionId"));
        VRuleVersion_Detail.addClassRelation(new ImportExportRelationDetail(
                VRuleConditionMap_Detail,
                1, false, "versionId"));
        // A condition map joins a rule to a condition; the rule side owns the maps through a
        // forward relation, while the condition is reached through the map's reverse relation.
        VRuleConditionMap_Detail
                .addClassRelation(new ImportExportReverseRelationDetail(
                        VRule_Detail,
                        0, true,
                        "ruleId"));
        VRule_Detail.addClassRelation(new ImportExportRelationDetail(
                VRuleConditionMap_Detail,
                1, false, "ruleId"));
        VRuleConditionMap_Detail
                .addClassRelation(new ImportExportReverseRelationDetail(
                        VRuleCondition_Detail,
                        0, true,
                        "conditionId"));
        // VRule gets a forward relation to VRuleParam on ruleId, but VRuleParam has no reverse
        // relation on ruleId; its reverse relations go to the condition and to the version.
        VRule_Detail.addClassRelation(new ImportExportRelationDetail(
                VRuleParam_Detail, 2,
                false, "ruleId"));
        VRuleParam_Detail
                .addClassRelation(new ImportExportReverseRelationDetail(
                        VRuleCondition_Detail,
                        0, true,
                        "conditionId"));
        VRuleCondition_Detail.addClassRelation(new ImportExportRelationDetail(
                VRuleParam_Detail, 2,
                false, "conditionId"));
        VRuleParam_Detail.addClassRelation(new ImportExportReverseRelationDetail(
                VRuleVersion_Detail, 0,
                false, "versionId"));
        VRuleVersion_Detail.addClassRelation(new ImportExportRelationDetail(
                VRuleParam_Detail, 1,
                false, "versionId"));
        // Custom params point to their rule param through ruleParamId and to their condition map
        // through ruleConditionMapId, and both sides own them through forward relations.
        VRuleParamCustom_Detail
                .addClassRelation(new ImportExportReverseRelationDetail(
                        VRuleParam_Detail,
                        0, true,
                        "ruleParamId"));
        VRuleParam_Detail.addClassRelation(new ImportExportRelationDetail(
                VRuleParamCustom_Detail, 2,
                false, "ruleParamId"));
        VRuleParamCustom_Detail
                .addClassRelation(new ImportExportReverseRelationDetail(
                        VRuleConditionMap_Detail,
                        0, true,
                        "ruleConditionMapId"));
        VRuleConditionMap_Detail.addClassRelation(new ImportExportRelationDetail(
                VRuleParamCustom_Detail,
                2, false,
                "ruleConditionMapId"));
        VProfile_Detail.addClassRelation(new ImportExportReverseRelationDetail(
                VRuleVersion_Detail, 0,
                false, "versionId"));
        VRuleVersion_Detail.addClassRelation(new ImportExportRelationDetail(
                VProfile_Detail, 1, false,
                "versionId"));
        // A profile rule map refers to a version, a profile and a rule; the version and the
        // profile own the maps through forward relations.
        VProfileRuleMap_Detail
                .addClassRelation(new ImportExportReverseRelationDetail(
                        VRuleVersion_Detail,
                        0, false,
                        "versionId"));
        VRuleVersion_Detail.addClassRelation(new ImportExportRelationDetail(
                VProfileRuleMap_Detail,
                1, false, "versionId"));
        VProfileRuleMap_Detail
                .addClassRelation(new ImportExportReverseRelationDetail(
                        VProfile_Detail,
                        0, true,
                        "profileId"));
        VProfile_Detail.addClassRelation(new ImportExportRelationDetail(
                VProfileRuleMap_Detail, 1,
                false, "profileId"));
        VProfileRuleMap_Detail
                .addClassRelation(new ImportExportReverseRelationDetail(
                        VRule_Detail,
                        0, true,
                        "ruleId"));
        // A profile rule map refers to value lists through four separate properties,
        // exceptionUserGroupId, onTrueActionListId, onFalseActionListId and alertId, each with its
        // own reverse relation, so exporting the map brings in every list it names.
        VProfileRuleMap_Detail
                .addClassRelation(new ImportExportReverseRelationDetail(
                        VValueList_Detail,
                        0, false,
                        "exceptionUserGroupId"));
        VProfileRuleMap_Detail
                .addClassRelation(new ImportExportReverseRelationDetail(
                        VValueList_Detail,
                        0, false,
                        "onTrueActionListId"));
        VProfileRuleMap_Detail
                .addClassRelation(new ImportExportReverseRelationDetail(
                        VValueList_Detail,
                        0, false,
                        "onFalseActionListId"));
        VProfileRuleMap_Detail
                .addClassRelation(new ImportExportReverseRelationDetail(
                        VValueList_Detail,
                        0, false,
                        "alertId"));
        // A profile list map joins a profile to a value list through listId, and is owned by both
        // the version and the profile.
        VProfileListMap_Detail
                .addClassRelation(new ImportExportReverseRelationDetail(
                        VRuleVersion_Detail,
                        0, false,
                        "versionId"));
        VRuleVersion_Detail.addClassRelation(new ImportExportRelationDetail(
                VProfileListMap_Detail,
                1, false, "versionId"));
        VProfileListMap_Detail
                .addClassRelation(new ImportExportReverseRelationDetail(
                        VProfile_Detail,
                        0,
                        false, "profileId"));
        VProfile_Detail.addClassRelation(new ImportExportRelationDetail(
                VProfileListMap_Detail,
                1, false, "profileId"));
        VProfileListMap_Detail
                .addClassRelation(new ImportExportReverseRelationDetail(
                        VValueList_Detail,
                        0, true,
                        "listId"));
        // Param values belong to a profile rule map and refer to their param, condition map and
        // version.
        VProfileRuleMap_Detail.addClassRelation(new ImportExportRelationDetail(
                VRuleParamValue_Detail,
                1, false,
                "profileRuleMapId"));
        VRuleParamValue_Detail
                .addClassRelation(new ImportExportReverseRelationDetail(
                        VRuleParam_Detail,
                        0, true,
                        "paramId"));
        VRuleParamValue_Detail
                .addClassRelation(new ImportExportReverseRelationDetail(
                        VRuleConditionMap_Detail,
                        0, true,
                        "ruleConditionMapId"));
        VRuleParamValue_Detail
                .addClassRelation(new ImportExportReverseRelationDetail(
                        VRuleVersion_Detail,
                        0, false,
                        "versionId"));
        VRuleVersion_Detail
                .addClassRelation(new ImportExportRelationDetail(
                        VRuleParamValue_Detail,
                        1, false,
                        "versionId"));
        // A rule-set row refers to its version, to its owning profile by profileId, to a profile
        // to execute by executeProfileId, and to alert and action value lists. VProfile has a
        // forward relation to rows on both profileId and executeProfileId.
        VRuleSetRow_Detail
                .addClassRelation(new ImportExportReverseRelationDetail(
                        VRuleVersion_Detail,
                        0, false,
                        "versionId"));
        VRuleVersion_Detail.addClassRelation(new ImportExportRelationDetail(
                VRuleSetRow_Detail, 1,
                false, "versionId"));
        VRuleSetRow_Detail
                .addClassRelation(new ImportExportReverseRelationDetail(
                        VProfile_Detail,
                        0, true,
                        "profileId"));
        VProfile_Detail.addClassRelation(new ImportExportRelationDetail(
                VRuleSetRow_Detail, 2,
                false, "profileId"));
        VRuleSetRow_Detail
                .addClassRelation(new ImportExportReverseRelationDetail(
                        VProfile_Detail,
                        0, false,
                        "executeProfileId"));
        VProfile_Detail.addClassRelation(new ImportExportRelationDetail(
                VRuleSetRow_Detail,
                1, false,
                "executeProfileId"));
        // Rule-set columns belong to their version and their row, and also refer to a profile rule
        // map, which owns them through a forward relation.
        VRuleSetColumn_Detail
                .addClassRelation(new ImportExportReverseRelationDetail(
                        VRuleVersion_Detail,
                        0, false,
                        "versionId"));
        VRuleVersion_Detail.addClassRelation(new ImportExportRelationDetail(
                VRuleSetColumn_Detail,
                1, false, "versionId"));
        VRuleSetColumn_Detail
                .addClassRelation(new ImportExportReverseRelationDetail(
                        VRuleSetRow_Detail,
                        0, true,
                        "rowId"));
        VRuleSetRow_Detail.addClassRelation(new ImportExportRelationDetail(
                VRuleSetColumn_Detail, 2,
                false, "rowId"));
        VRuleSetRow_Detail
                .addClassRelation(new ImportExportReverseRelationDetail(
                        VValueList_Detail,
                        0, false,
                        "alertListId"));
        VRuleSetRow_Detail
                .addClassRelation(new ImportExportReverseRelationDetail(
                        VValueList_Detail,
                        0, false,
                        "actionListId"));
        VRuleSetColumn_Detail
                .addClassRelation(new ImportExportReverseRelationDetail(
                        VProfileRuleMap_Detail,
                        0, true,
                        "profileRuleMapId"));
        VProfileRuleMap_Detail.addClassRelation(new ImportExportRelationDetail(
                VRuleSetColumn_Detail, 2,
                false, "profileRuleMapId"));
        // Policy sets and policies are owned by their version through versionId, with no other
        // relations.
        VPolicySet_Detail
                .addClassRelation(new ImportExportReverseRelationDetail(
                        VRuleVersion_Detail,
                        0, false,
                        "versionId"));
        VRuleVersion_Detail.addClassRelation(new ImportExportRelationDetail(
                VPolicySet_Detail, 1,
                false, "versionId"));
        VPolicy_Detail.addClassRelation(new ImportExportReverseRelationDetail(
                VRuleVersion_Detail, 0,
                false, "versionId"));
        VRuleVersion_Detail.addClassRelation(new ImportExportRelationDetail(
                VPolicy_Detail, 1, false,
                "versionId"));
        // Dynamic action params and instances hang off their action; param values belong to an
        // instance and refer to their param, and both the instance and the param own them through
        // forward relations.
        VDynamicActionParam_Detail
                .addClassRelation(new ImportExportReverseRelationDetail(
                        VDynamicAction_Detail,
                        0, true,
                        "actionId"));
        VDynamicAction_Detail.addClassRelation(new ImportExportRelationDetail(
                VDynamicActionParam_Detail,
                2, false, "actionId"));
        VDynamicActionInstance_Detail
                .addClassRelation(new ImportExportReverseRelationDetail(
                        VDynamicAction_Detail,
                        0, true,
                        "actionId"));
        VDynamicAction_Detail.addClassRelation(new ImportExportRelationDetail(
                VDynamicActionInstance_Detail,
                2, false, "actionId"));
        VDynamicActionParamValue_Detail
                .addClassRelation(new ImportExportReverseRelationDetail(
                        VDynamicActionInstance_Detail,
                        0, true,
                        "actionInstanceId"));
        VDynamicActionInstance_Detail.addClassRelation(new ImportExportRelationDetail(
                VDynamicActionParamValue_Detail,
                1, false,
                "actionInstanceId"));
        VDynamicActionParamValue_Detail
                .addClassRelation(new ImportExportReverseRelationDetail(
                        VDynamicActionParam_Detail,
                        0, true,
                        "paramId"));
        VDynamicActionParam_Detail.addClassRelation(new ImportExportRelationDetail(
                VDynamicActionParamValue_Detail,
                1, false, "paramId"));
        // VValueList owns its alert templates and every element class through listId, so exporting
        // a list carries all of its elements whatever their value type.
        VAlertTemplate_Detail
                .addClassRelation(new ImportExportReverseRelationDetail(
                        VValueList_Detail,
                        0, true,
                        "listId"));
        VValueList_Detail.addClassRelation(new ImportExportRelationDetail(
                VAlertTemplate_Detail, 2,
                false, "listId"));
        VStringValueElement_Detail
                .addClassRelation(new ImportExportReverseRelationDetail(
                        VValueList_Detail,
                        0, true,
                        "listId"));
        VValueList_Detail.addClassRelation(new ImportExportRelationDetail(
                VStringValueElement_Detail,
                2, false, "listId"));
        VLongValueElement_Detail
                .addClassRelation(new ImportExportReverseRelationDetail(
                        VValueList_Detail,
                        0, true,
                        "listId"));
        VValueList_Detail.addClassRelation(new ImportExportRelationDetail(
                VLongValueElement_Detail,
                2, false, "listId"));
        VIntValueElement_Detail
                .addClassRelation(new ImportExportReverseRelationDetail(
                        VValueList_Detail,
                        0, true,
                        "listId"));
        VValueList_Detail.addClassRelation(new ImportExportRelationDetail(
                VIntValueElement_Detail,
                2, false, "listId"));
        VDateValueElement_Detail
                .addClassRelation(new ImportExportReverseRelationDetail(
                        VValueList_Detail,
                        0, true,
                        "listId"));
        VValueList_Detail
                .addClassRelation(new ImportExportRelationDetail(
                        VDateValueElement_Detail,
                        2, false,
                        "listId"));
        VEntityValueElement_Detail
                .addClassRelation(new ImportExportReverseRelationDetail(
                        VValueList_Detail,
                        0, true,
                        "listId"));
        VValueList_Detail
                .addClassRelation(new ImportExportRelationDetail(
                        VEntityValueElement_Detail,
                        2, false,
                        "listId"));

        // VTEntityDef
        VTEntityDef_Detail
                .addClassRelation(new ImportExportObjTypeRelationDetail(
                        VTDataDefMap_Detail,
                        0, true,
                        "parentObjectId", ENTITY_DEF_TYPE, "parentObjectType"));
        // A data def map's parentObjectId may refer to one of four classes, so these object-type
        // relations add a second condition: parentObjectType must equal the type code of the class
        // on the other side. The codes are static fields resolved from alvoto.object.type.enum
        // when the class loads, so they are set before any constructor reaches this method.
        VTDataDefMap_Detail
                .addClassRelation(new ImportExportReverseObjTypeRelationDetail(
                        VTEntityDef_Detail,
                        0, true,
                        "parentObjectId", ENTITY_DEF_TYPE, "parentObjectType"));

        // VTTrxDef
        VTTrxDef_Detail.addClassRelation(new ImportExportObjTypeRelationDetail(
                VTDataDefMap_Detail,
                0, true,
                "parentObjectId", TRX_DEF_TYPE, "parentObjectType"));
        VTDataDefMap_Detail
                .addClassRelation(new ImportExportReverseObjTypeRelationDetail(
                        VTTrxDef_Detail,
                        0, true,
                        "parentObjectId", TRX_DEF_TYPE, "parentObjectType"));

        // VTTrxInputDef
        VTTrxInputDef_Detail
                .addClassRelation(new ImportExportObjTypeRelationDetail(
                        VTDataDefMap_Detail,
                        0, true,
                        "parentObjectId", TRX_INPUT_DEF_TYPE,
                        "parentObjectType"));
        VTDataDefMap_Detail
                .addClassRelation(new ImportExportReverseObjTypeRelationDetail(
                        VTTrxInputDef_Detail,
                        0, true,
                        "parentObjectId", TRX_INPUT_DEF_TYPE,
                        "parentObjectType"));

        // VTDataDefMap
        VTDataDefMap_Detail
                .addClassRelation(new ImportExportObjTypeRelationDetail(
                        VTDataDefMap_Detail,
                        0, true,
                        "parentObjectId", DATA_DEF_MAP_TYPE,
                        "parentObjectType"));
        // A data def map may be the parent of another data def map; the relation to itself is
        // matched with DATA_DEF_MAP_TYPE and, like the version self relation, stops recursing once
        // every reached map is already merged.
        VTDataDefMap_Detail
                .addClassRelation(new ImportExportReverseObjTypeRelationDetail(
                        VTDataDefMap_Detail,
                        0, true,
                        "parentObjectId", DATA_DEF_MAP_TYPE,
                        "parentObjectType"));

        // VTEntityDef
        VTEntityDef_Detail
                .addClassRelation(new ImportExportObjTypeRelationDetail(
                        VTDataDefTranslation_Detail,
                        0, true,
                        "srcObjectId", ENTITY_DEF_TYPE, "srcObjectType"));
        // Translations use the same scheme twice: the srcObjectId/srcObjectType pair and the
        // destObjectId/destObjectType pair may each refer to an entity def, transaction def,
        // transaction input def or data def map, giving eight forward and eight reverse
        // object-type relations.
        VTDataDefTranslation_Detail
                .addClassRelation(new ImportExportReverseObjTypeRelationDetail(
                        VTEntityDef_Detail,
                        0, true,
                        "srcObjectId", ENTITY_DEF_TYPE, "srcObjectType"));

        // VTTrxDef
        VTTrxDef_Detail
                .addClassRelation(new ImportExportObjTypeRelationDetail(
                        VTDataDefTranslation_Detail,
                        0, true,
                        "srcObjectId", TRX_DEF_TYPE, "srcObjectType"));
        VTDataDefTranslation_Detail
                .addClassRelation(new ImportExportReverseObjTypeRelationDetail(
                        VTTrxDef_Detail,
                        0, true,
                        "srcObjectId", TRX_DEF_TYPE, "srcObjectType"));

        // VTTrxInputDef
        VTTrxInputDef_Detail
                .addClassRelation(new ImportExportObjTypeRelationDetail(
                        VTDataDefTranslation_Detail,
                        0, true,
                        "srcObjectId", TRX_INPUT_DEF_TYPE, "srcObjectType"));
        VTDataDefTranslation_Detail
                .addClassRelation(new ImportExportReverseObjTypeRelationDetail(
                        VTTrxInputDef_Detail,
                        0, true,
                        "srcObjectId", TRX_INPUT_DEF_TYPE, "srcObjectType"));

        // VTDataDefMap
        VTDataDefMap_Detail
                .addClassRelation(new ImportExportObjTypeRelationDetail(
                        VTDataDefTranslation_Detail,
                        0, true,
                        "srcObjectId", DATA_DEF_MAP_TYPE, "srcObjectType"));
        VTDataDefTranslation_Detail
                .addClassRelation(new ImportExportReverseObjTypeRelationDetail(
                        VTDataDefMap_Detail,
                        0, true,
                        "srcObjectId", DATA_DEF_MAP_TYPE, "srcObjectType"));

        // VTEntityDef
        VTEntityDef_Detail
                .addClassRelation(new ImportExportObjTypeRelationDetail(
                        VTDataDefTranslation_Detail,
                        0, true,
                        "destObjectId", ENTITY_DEF_TYPE, "destObjectType"));
        VTDataDefTranslation_Detail
                .addClassRelation(new ImportExportReverseObjTypeRelationDetail(
                        VTEntityDef_Detail,
                        0, true,
                        "destObjectId", ENTITY_DEF_TYPE, "destObjectType"));

        // VTTrxDef
        VTTrxDef_Detail
                .addClassRelation(new ImportExportObjTypeRelationDetail(
                        VTDataDefTranslation_Detail,
                        0, true,
                        "destObjectId", TRX_DEF_TYPE, "destObjectType"));
        VTDataDefTranslation_Detail
                .addClassRelation(new ImportExportReverseObjTypeRelationDetail(
                        VTTrxDef_Detail,
                        0, true,
                        "destObjectId", TRX_DEF_TYPE, "destObjectType"));

        // VTTrxInputDef
        VTTrxInputDef_Detail
                .addClassRelation(new ImportExportObjTypeRelationDetail(
                        VTDataDefTranslation_Detail,
                        0, true,
                        "destObjectId", TRX_INPUT_DEF_TYPE, "destObjectType"));
        VTDataDefTranslation_Detail
                .addClassRelation(new ImportExportReverseObjTypeRelationDetail(
                        VTTrxInputDef_Detail,
                        0, true,
                        "destObjectId", TRX_INPUT_DEF_TYPE, "destObjectType"));

        // VTDataDefMap
        VTDataDefMap_Detail
                .addClassRelation(new ImportExportObjTypeRelationDetail(
                        VTDataDefTranslation_Detail,
                        0, true,
                        "destObjectId", DATA_DEF_MAP_TYPE, "destObjectType"));
        VTDataDefTranslation_Detail
                .addClassRelation(new ImportExportReverseObjTypeRelationDetail(
                        VTDataDefMap_Detail,
                        0, true,
                        "destObjectId", DATA_DEF_MAP_TYPE, "destObjectType"));
        // VLongValueElement {ReverseListTypeRelation} [elementId -
        // value][listId - parentObjId] - { List Type } [VIPCluster,
        // Location/Country, Location/State, Location/City]
        VLongValueElement_Detail
                .addClassRelation(new ImportExportReverseListTypeRelationDetail(
                        VIPCluster_Detail,
                        0,
                        true, "value", 4, "listType", "VValueList", "listId",
                        null));
        // The four long-element relations pass the same property and list names and differ only in
        // the target class and the list type number; the final null is where the string-element
        // relation below passes "extUserId".
        VLongValueElement_Detail
                .addClassRelation(new ImportExportReverseListTypeRelationDetail(
                        VCountry_Detail,
                        0,
                        true, "value", 5, "listType", "VValueList", "listId",
                        null));
        VLongValueElement_Detail
                .addClassRelation(new ImportExportReverseListTypeRelationDetail(
                        VState_Detail,
                        0,
                        true, "value", 6, "listType", "VValueList", "listId",
                        null));
        VLongValueElement_Detail
                .addClassRelation(new ImportExportReverseListTypeRelationDetail(
                        VCity_Detail,
                        0,
                        true, "value", 7, "listType", "VValueList", "listId",
                        null));

        // VStringValueElement {ReverseListTypeRelation} [elementId -
        // value][listId - parentObjId] { List Type } [ VTUser ]
        VStringValueElement_Detail
                .addClassRelation(new ImportExportReverseListTypeRelationDetail(
                        VTUser_Detail,
                        0,
                        true, "value", 1, "listType", "VValueList", "listId",
                        "extUserId"));
        // VState {ReverseRelationShip}
        VState_Detail.addClassRelation(new ImportExportReverseRelationDetail(
                VCountry_Detail, 0,
                true, "countryId"));
        // VCity {ReverseRelationship}
        VCity_Detail.addClassRelation(new ImportExportReverseRelationDetail(
                VState_Detail, 0,
                true, "stateId"));

        // SchedulerTaskGroup
        VSchedulerTaskGroup_Detail
                .addClassRelation(new ImportExportRelationDetail(
                        VSchedulerTask_Detail,
                        1, false,
                        "groupId"));

        // VSchedulerTask
        VSchedulerTask_Detail
                .addClassRelation(new ImportExportRelationDetail(
                        VSchedulerTaskProperty_Detail,
                        1, false,
                        "taskId"));
        
        // VRAConfig
        VRAConfig_Detail
                .addClassRelation(new ImportExportRelationDetail(
                        VRAConfigProperty_Detail,
                        1, false,
                        "configId"));        

        // VIPCluster
        VIPCluster_Detail
                .addClassRelation(new ImportExportRelationDetail(
                        VIPClusterGroupMap_Detail,
                        1, false,
                        "clusterId"));

        // VIPClusterGroupMap
        VIPClusterGroupMap_Detail
                .addClassRelation(new ImportExportReverseRelationDetail(
                        VIPClusterGroup_Detail,
                        0, true,
                        "clusterGroupId"));
        
        // Scheduler task properties whose value refers to an RA config or an RA session set
        VSchedulerTaskProperty_Detail
                .addClassRelation(new ImportExportReverseTaskPropRelationDetail(
                        VRAConfig_Detail,
                        0,
                        true, "value", "name", "config" ));
        
        // The two task-property relations pass "value" and "name" as property names and differ
        // only in the target class detail and the last string argument.
        VSchedulerTaskProperty_Detail
        .addClassRelation(new ImportExportReverseTaskPropRelationDetail(
                VRASessionSet_Detail,
                0,
                true, "value", "name", "sessionset" ));        
        

    }

    /**
     * Builds a separate chain for getReferenceClassDetail: a VValueList detail stored under
     * "VValueList" in classReferenceDetailMap, with a reverse relation to VProfileListMap on
     * listId, which in turn has a reverse relation to VProfile on profileId. These are new
     * objects, so relations added here do not affect export or import through classDetailMap.
     * VProfile and VProfileListMap are reachable only through the VValueList entry, not as keys of
     * their own.
     */
    public void buildReverseRelationships() {
        // ReverseRelationShip

        ImportExportClassDetail VValueList_Detail = new ImportExportClassDetail(
                VValueList.class, systemDataAccess, "listId");
        classReferenceDetailMap.put(VValueList.class.getSimpleName(),
                VValueList_Detail);

        ImportExportClassDetail VProfile_Detail = new ImportExportClassDetail(
                VProfile.class, ruleDataAccess, "profileId");
        ImportExportClassDetail VProfileListMap_Detail = new ImportExportClassDetail(
                VProfileListMap.class, ruleDataAccess, "mapId");
        VValueList_Detail.addClassRelation(new ImportExportReverseRelationDetail(
                VProfileListMap_Detail, 0, false, "listId"));
        VProfileListMap_Detail.addClassRelation(
                new ImportExportReverseRelationDetail(VProfile_Detail,
                        0, false, "profileId"));
    }

    /**
     * Compares two maps keyed by simple class name, the parsed import objects and the export set,
     * matching objects by global id only. Example: export set A, B; file B', C, where B' differs
     * from B in a portable attribute. The delete list gets A, the create list gets C, and the
     * update list gets B after B' attributes are copied onto it. The parsed list for beanClass is
     * passed through into the result unchanged.
     */
    ImportResult processImportDifference(Class beanClass, Map toBeImportedObjects,
            Map toBeExportedObjects) throws Exception {
        if (logger.isDebugEnabled())
            logger.debug("processImportDifference() beanClass=" + beanClass);
        List beanObjectList = (List) toBeImportedObjects.get(StringUtil.getSimpleClassName(beanClass));
        // Swapping the argument order turns the same search into the delete list, objects in the
        // export set but not the file, and the create list, objects in the file but not the export
        // set.
        Map deleteList = findMissingObjects(toBeExportedObjects,
                toBeImportedObjects);
        logMap(deleteList, "Delete List", true);

        Map createList = findMissingObjects(toBeImportedObjects,
                toBeExportedObjects);
        logMap(createList, "Create List", true);

        // findUpdatedObjects copies the file's portable attributes onto the matching export-set
        // objects, so the update list holds those modified objects, not the parsed ones.
        Map updateList = findUpdatedObjects(toBeExportedObjects,
                toBeImportedObjects);
        logMap(updateList, "Update List", true);

        // Objects of the create list that already exist by global id are
        // moved to the update list.
        Iterator mapIter = createList.keySet().iterator();
        while (mapIter.hasNext()) {
            String key = (String) mapIter.next();
            AlvotoBaseBeanXML beanXML = getBeanXML(key);

            List list = (List) createList.get(key);
            Iterator iter = list.iterator();
            while (iter.hasNext()) {
                AlvotoBaseBean beanObject = (AlvotoBaseBean) iter.next();
                // An object missing from the export set may still exist in the database by global
                // id; its database copy, given the imported portable attributes, goes into the
                // update list instead. The update list for a class is created on first need,
                // because findUpdatedObjects adds only keys present with objects in both maps.
                Object dbObj = beanXML.getObjectByGlobalId(beanObject);
                if (dbObj != null) {
                    // This edits the create list in place. For classes absent from the export set,
                    // findMissingObjects put the parsed list itself here, so that list, and
                    // beanObjectList when it is the same class, shrinks too.
                    iter.remove();
                    List updateObjList = (List) updateList.get(key);
                    if (updateObjList == null) {
                        updateObjList = new ArrayList();
                        updateList.put(key, updateObjList);
                    }
                    beanXML.updatePortableAttributes(dbObj, beanObject);
                    updateObjList.add(dbObj);
                }
            }
        }
        return new ImportResult(beanClass, beanObjectList, deleteList,
                updateList, createList);
    }

    /**
     * Applies an ImportResult in a fixed order: all creations, then updates, then deletions. Each
     * updated object first has its references resolved by updateAllReferenceIds; a false result
     * throws, which stops the remaining updates and skips the deletions.
     */
    void updateDataBase(ImportResult importResult) throws Exception {
        handleAllCreateObjects(importResult);
        
        Iterator iter = importResult.getUpdateList().keySet().iterator();
        while (iter.hasNext()) {
            Object key = iter.next();
            ImportExportClassDetail classDetail = (ImportExportClassDetail)classDetailMap.get(key);
            String className = classDetail.getClassName();
            List objList = (List)importResult.getUpdateList().get(className);
            if(objList != null && objList.size() > 0) {
                Iterator iter1 = objList.iterator();
                while (iter1.hasNext()) {
                    Object obj = iter1.next();
                    if(!getBeanXML(obj).updateAllReferenceIds(obj)) {
                        String errorMessage = "Reference check failed for class=" + classDetail.getClassName() + ", object="+obj;
                        logger.error(errorMessage);
                        throw new Exception(errorMessage, new Throwable().fillInStackTrace());
                    }
                    // The value returned by updateObject only replaces the loop variable for
                    // logging; the list entry itself stays the same object.
                    obj = classDetail.updateObject(obj);
                    if (logger.isDebugEnabled())
                        logger.debug("Updated object class="
                                + className + ", object=" + obj);
                }
            }
        }
        
        handleAllDeleteObjects(importResult);
    }

    /**
     * Creates the objects of the create lists in rounds. In the first phase a class is attempted
     * only when no class reached through its dependent relations still has pending objects; once a
     * round of that phase creates nothing, one more round and any following ones run without that
     * check. Objects whose references cannot be resolved stay pending for later rounds, and
     * whatever is left at the end is logged.
     */
    void handleAllCreateObjects(ImportResult importResult) throws Exception {
        if (logger.isDebugEnabled())
            logger.debug("handleAllCreateObjects");
        // The lists are copied into new Vectors, so removing created objects below leaves the
        // lists held by importResult untouched.
        Map createList = new HashMap(importResult.getCreateList().size());
        Iterator keyIter = importResult.getCreateList().keySet().iterator();
        while (keyIter.hasNext()) {
            Object key = keyIter.next();
            List objList = new Vector();
            objList.addAll((List)importResult.getCreateList().get(key));
            createList.put(key, objList);
        }
        // createCount starts at 1 only to enter the loop; roundCount starts at -1 so the first
        // round logs as round 0.
        int createCount = 1;
        int roundCount = -1;

        boolean firstPass = true;
        // !true is false. secondPass forces exactly one extra round after the first
        // dependency-ordered round that creates nothing, even though createCount is then 0.
        boolean secondPass = !true;
        // Example with class A whose dependent relations lead to class B, one pending object each:
        // round 0 skips A because B is pending and creates B; round 1 creates A; round 2 creates
        // nothing and ends the first phase; round 3 runs without the dependency check, creates
        // nothing and the loop ends.
        while (secondPass || createCount > 0) {
            createCount = 0;
            roundCount++;
            if (logger.isDebugEnabled())
                logger.debug("Round " + roundCount + " begin...");
            
            Iterator mIter = createList.keySet().iterator();
            while (mIter.hasNext()) {
                Object key = mIter.next();
                
                ImportExportClassDetail classDetail = (ImportExportClassDetail)classDetailMap.get(key);
                List objList = (List)createList.get(classDetail.getClassName());
                
                if(objList == null || objList.size() == 0)
                    continue;
                
                // A class waits while any class reached through its dependent relations still has
                // pending creations, so the dependent-side classes are created in earlier rounds.
                boolean allClearToCreate = true;
                Iterator rIter = classDetail.getDependentRelationList().iterator();
                while (rIter.hasNext()) {
                    ImportExportRelationDetail relationDetail = (ImportExportRelationDetail)rIter.next();
                    ImportExportClassDetail dependentClassDetail = relationDetail.getRelatedClassDetail();
                    List dependentObjList = (List)createList.get(dependentClassDetail.getClassName());
                    if(dependentObjList != null && dependentObjList.size() > 0) {
                        if (logger.isDebugEnabled())
                            logger.debug(classDetail.getClassName() + " not yet ready. Dependent class="
                                    + dependentClassDetail.getClassName() + ", # of objects=" + dependentObjList.size());
                        allClearToCreate = false;
                        break;
                    }
                }
                // After the first phase this wait is ignored, so classes whose dependent relations
                // point at each other are still attempted.
                if(firstPass && !allClearToCreate)
                    continue;
                if (logger.isDebugEnabled())
                    logger.debug("Creating objects for class=" + classDetail.getClassName());
                Iterator iter = objList.iterator();
                while (iter.hasNext()) {
                    Object obj = iter.next();
                    // An object whose references cannot be resolved yet stays in the list for a
                    // later round. The error log is written only during the first phase; debug
                    // logging happens in every round.
                    boolean referenceCheckOk = getBeanXML(obj).updateAllReferenceIds(obj);
                    if(!referenceCheckOk) {
                        if(firstPass)
                            logger.error("Reference check failed for round="+roundCount+", class=" + classDetail.getClassName() + ", object="+obj);
                        if (logger.isDebugEnabled())
                            logger.debug("Reference check failed for round="+roundCount+", class=" + classDetail.getClassName() + ", object="+obj);
                        continue;
                    }
                    // Removed before creation, so an exception from validateForCreate or
                    // createObject propagates with the object already off the pending list and
                    // ends the whole method.
                    iter.remove();
                    if (logger.isDebugEnabled())
                        logger.debug("Trying to create round="+roundCount+", class="
                                + classDetail.getClassName() + ", object=" + obj);
                    
                    getBeanXML(obj).validateForCreate(obj);
                    obj = classDetail.createObject(obj);
                    if (logger.isDebugEnabled())
                        logger.debug("Created round="+roundCount+", class="
                                + classDetail.getClassName() + ", object=" + obj);
                    createCount++;
                }
            }
            
            // Once a first-pass round creates nothing, the following rounds
            // no longer wait for dependent classes to be created first.
            secondPass = false;
            if(createCount == 0 && firstPass) {
                firstPass = false;
                secondPass = true;
            }
        }
        // Objects still pending after the loop are logged at error level and otherwise dropped; no
        // exception is raised.
        Iterator mIter = createList.keySet().iterator();
        while (mIter.hasNext()) {
            Object key = mIter.next();
            
            ImportExportClassDetail classDetail = (ImportExportClassDetail)classDetailMap.get(key);
            List objList = (List)createList.get(classDetail.getClassName());
            if(objList != null && objList.size() > 0) {
                logger.error("The following objects were not created for class=" + classDetail.getClassName());
                Iterator iter1 = objList.iterator();
                while (iter1.hasNext()) {
                    Object obj = iter1.next();
                    logger.error("object="+obj);
                }
            }
        }
        
    }

    /**
     * Deletes in rounds until a round deletes nothing. An object is deleted only when every
     * association query of its class returns no rows; otherwise it is retried in the next round,
     * so it can succeed once other deletions have removed the rows that blocked it.
     */
    public void handleAllDeleteObjects(ImportResult importResult) throws Exception {
        if (logger.isDebugEnabled())
            logger.debug("handleAllDeleteObjects");
        Map deleteList = new HashMap(importResult.getDeleteList().size());
        // Only the map is copied; the lists are shared, so objects removed here are also removed
        // from importResult's delete lists.
        deleteList.putAll(importResult.getDeleteList());
        int deleteCount = 1;
        int roundCount = -1;
        while (deleteCount > 0) {
            deleteCount = 0;
            roundCount++;
            if (logger.isDebugEnabled())
                logger.debug("Round " + roundCount + " begin...");
            
            Iterator mIter = deleteList.keySet().iterator();
            while (mIter.hasNext()) {
                Object key = mIter.next();
                
                ImportExportClassDetail classDetail = (ImportExportClassDetail)classDetailMap.get(key);
                List objList = (List)deleteList.get(classDetail.getClassName());
                if(objList == null || objList.size() == 0)
                    continue;
                if (logger.isDebugEnabled())
                    logger.debug("Deleting objects for class=" + classDetail.getClassName());
                List associationList = classDetail.getAssociationList();
                Iterator iter = objList.iterator();
                while (iter.hasNext()) {
                    boolean canDelete = true;
                    AlvotoBaseBean beanObject = (AlvotoBaseBean)iter.next();
                    if(associationList != null && associationList.size() > 0) {
                        Iterator assocIter = associationList.iterator();
                        while (assocIter.hasNext()) {
                            ImportExportRelationDetail relationDetail = (ImportExportRelationDetail)assocIter.next();
                            // Runs one database query per association for each pending object in
                            // every round, built by the relation from this bean.
                            List relatedObjList = dataAccessMgr.executeDBQuery(relationDetail
                                    .getDBQuery(beanObject));
                            if(relatedObjList != null && relatedObjList.size() > 0) {
                                canDelete = false;
                                break;
                            }
                        }
                    }
                    if(canDelete) {
                        iter.remove();
                        if (logger.isDebugEnabled())
                            logger.debug("Trying to delete round="+roundCount+", class="
                                + classDetail.getClassName() + ", object=" + beanObject);
                        // Existence is checked first, so an object that is already gone is simply
                        // counted as done.
                        if(classDetail.doesObjectExist(beanObject))
                            classDetail.deleteObject(beanObject);
                        if (logger.isDebugEnabled())
                            logger.debug("Deleted round="+roundCount+", class="
                                + classDetail.getClassName() + ", object=" + beanObject);
                        deleteCount++;
                    }
                }
            }
        }
        // Undeleted objects are reported only at debug level, while the create path logs leftovers
        // as errors.
        Iterator mIter = deleteList.keySet().iterator();
        while (mIter.hasNext()) {
            Object key = mIter.next();
            
            ImportExportClassDetail classDetail = (ImportExportClassDetail)classDetailMap.get(key);
            List objList = (List)deleteList.get(classDetail.getClassName());
            if(objList != null && objList.size() > 0) {
                if (logger.isDebugEnabled())
                    logger.debug("The following objects were not deleted for class=" + classDetail.getClassName());
                Iterator iter1 = objList.iterator();
                while (iter1.hasNext()) {
                    Object obj = iter1.next();
                    if (logger.isDebugEnabled())
                        logger.debug("object="+obj);
                }
            }
        }
    }

    /**
     * Returns, for each class key of masterCopy, the objects whose global id does not occur in
     * newCopy's list for that class. Each master object is compared with every new object, so the
     * cost grows with the product of the list sizes. Example: master VRule ids [g1, g2], new [g2]
     * gives {VRule: [g1]}. Classes present only in newCopy never appear in the result.
     */
    Map findMissingObjects(Map masterCopy, Map newCopy) throws Exception {
        Map diffCopy = new HashMap();

        Iterator mIter = masterCopy.keySet().iterator();
        while (mIter.hasNext()) {
            String className = (String) mIter.next();
            List masterList = (List) masterCopy.get(className);
            List newList = (List) newCopy.get(className);
            // When newCopy has nothing for the class, masterCopy's own list, not a copy, goes into
            // the result, and no global ids are checked.
            if (newList == null || newList.size() == 0) {
                if (masterList != null)
                    diffCopy.put(className, masterList);
                continue;
            }

            List diffList = new ArrayList();

            Iterator mlIter = masterList.iterator();
            while (mlIter.hasNext()) {
                Object mObj = mlIter.next();

                String mGlobalId = (String) getBeanXML(mObj).getGlobalId(
                        mObj);
                // An empty global id on either side throws, aborting the whole comparison rather
                // than skipping the object.
                if (StringUtil.isEmpty(mGlobalId))
                    throw new Exception("GlobalId is empty. object=" + mObj);

                boolean found = false;
                Iterator nlIter = newList.iterator();
                while (nlIter.hasNext()) {
                    Object nObj = (Object) nlIter.next();
                    String nGlobalId = (String) getBeanXML(nObj).getGlobalId(
                            nObj);
                    if (StringUtil.isEmpty(nGlobalId))
                        throw new Exception("GlobalId is empty. object=" + nObj);
                    if (mGlobalId.equals(nGlobalId)) {
                        found = true;
                        break;
                    }
                }
                if (!found)
                    diffList.add(mObj);
            }
            diffCopy.put(className, diffList);
        }

        return diffCopy;
    }

    /**
     * Moves each object that its bean XML handler's canDelete rejects from deleteMap into
     * unchangedMap under the same class key, creating that list when it is absent or empty. Every
     * delete list must be non-null. Removal goes through the iterator, so deleteMap's lists are
     * edited in place.
     */
    public void moveUndeletable(Map deleteMap, Map unchangedMap) throws Exception {
        Iterator deleteMapKeyIter = deleteMap.keySet().iterator();
        while (deleteMapKeyIter.hasNext()) {
            String className = (String) deleteMapKeyIter.next();
            List deleteList = (List) deleteMap.get(className);
            List unchangedList = (List) unchangedMap.get(className);
            
            AlvotoBaseBeanXML beanXML = getBeanXML(className);
            Iterator deleteListlIter = deleteList.iterator();
            while (deleteListlIter.hasNext()) {
                Object mObj = deleteListlIter.next();
                
                if (!beanXML.canDelete(mObj)) {
                    if(unchangedList == null || unchangedList.size() == 0) {
                        unchangedList = new ArrayList();
                        unchangedMap.put(className, unchangedList);
                    }
                    unchangedList.add(mObj);
                    deleteListlIter.remove();
                }
            }
        }
    }
    
    /**
     * For each class present with non-empty lists in both maps, finds objects with equal global
     * ids and, where compareForPortableAttributes reports a difference, copies the new object's
     * portable attributes onto the master object and collects the master object. A class with
     * matches but no differences still gets an empty list. Example: master g1 differs from new g1
     * in one portable attribute, so the class maps to [master g1] after the copy.
     */
    Map findUpdatedObjects(Map masterCopy, Map newCopy) throws Exception {
        Map updateMap = new HashMap();

        Iterator mIter = masterCopy.keySet().iterator();
        while (mIter.hasNext()) {
            String className = (String) mIter.next();
            List masterList = (List) masterCopy.get(className);
            List newList = (List) newCopy.get(className);

            if (newList == null || newList.size() == 0)
                continue;
            if (masterList == null || masterList.size() == 0)
                continue;

            // Only checks that a bean class of this simple name exists in com.alvoto.vcrypt.bean;
            // a missing class throws ClassNotFoundException and aborts the comparison.
            Class.forName("com.alvoto.vcrypt.bean." + className);

            // The handler chosen by the class key does the comparing and copying, while global ids
            // are read through handlers chosen from each object's own class.
            AlvotoBaseBeanXML beanXML = getBeanXML(className);
            List updateList = new ArrayList();

            Iterator mlIter = masterList.iterator();
            while (mlIter.hasNext()) {
                Object mObj = mlIter.next();

                String mGlobalId = (String) getBeanXML(mObj).getGlobalId(
                        mObj);
                if (StringUtil.isEmpty(mGlobalId))
                    throw new Exception("GlobalId is empty. object=" + mObj);

                Iterator nlIter = newList.iterator();
                while (nlIter.hasNext()) {
                    Object nObj = (Object) nlIter.next();
                    String nGlobalId = (String) getBeanXML(nObj).getGlobalId(
                            nObj);
                    if (StringUtil.isEmpty(nGlobalId))
                        throw new Exception("GlobalId is empty. object=" + nObj);
                    if (mGlobalId.equals(nGlobalId)) {
                        if(beanXML.compareForPortableAttributes(mObj, nObj).isDifferent()) {
                            beanXML.updatePortableAttributes(mObj, nObj);
                            updateList.add(mObj);
                        }
                        // Stops at the first new object with the same global id, so later
                        // duplicates in newList are not compared.
                        break;
                    }
                }
            }
            updateMap.put(className, updateList);
        }

        return updateMap;
    }

    /**
     * Linear search of one class's list; returns null when the class has no list or nothing
     * matches. globalId must not be null, since equals is called on it.
     */
    Object findObjectInMapByGlobalId(Map allObjects, String className, String globalId) throws Exception {
        List objList = (List)allObjects.get(className);
        if(objList == null)
            return null;
        Iterator iter = objList.iterator();
        while (iter.hasNext()) {
            Object obj = iter.next();
            if(globalId.equals(getBeanXML(obj).getGlobalId(obj)))
                return obj;
        }
        return null;
    }
    
    /**
     * Parses either a zip archive, treating each XML entry as a separate document, or a single XML
     * stream, then groups the parsed beans by simple class name. The keys come from the classes of
     * the parsed objects, not from entry names; for example, VRule beans land under "VRule"
     * whatever entry held them.
     */
    Map importObjects(InputStream in) throws Exception {
        List objList;
        if (in instanceof ZipInputStream) {
            objList = new ArrayList();
            ZipEntry nextEntry = null;
            while ((nextEntry = ((ZipInputStream) in).getNextEntry()) != null) {
                // Directories and the version.properties entry are skipped with a debug message;
                // any other entry that FileUtil.isXmlFile rejects is skipped silently.
                if (nextEntry.isDirectory()
                        || nextEntry.getName().equals(
                                "version.properties")) {
                    if (logger.isDebugEnabled())
                        logger.debug("Ignoring directory=" + nextEntry);
                }

                else if (FileUtil.isXmlFile(nextEntry.getName())) {
                    // Do not close or stream to pass for parsing otherwise
                    // ZipinputStream will be closed here and can't read next
                    // entry in ZipFiles.
                    InputStream entryStream = new FilterInputStream(in) {
                        public void close() throws IOException {
                        }
                    };
                    // A null result from fromXML is treated like an empty list.
                    List retList = fromXML(entryStream);
                    if (retList != null && retList.size() > 0)
                        objList.addAll(retList);
                }
            }
        } else {
            objList = fromXML(in);
        }
        Map toBeImportedObjects = new HashMap();
        Iterator iter = objList.iterator();
        while (iter.hasNext()) {
            Object object = iter.next();
            String className = StringUtil.getSimpleClassName(object.getClass());
            if (logger.isDebugEnabled())
                logger.debug("Object classname being imported: " + className);
            List classList = (List)toBeImportedObjects.get(className);
            if(classList == null) {
                classList = new ArrayList();
            }
            classList.add(object);
            toBeImportedObjects.put(className, classList);
        }
        return toBeImportedObjects;
    }

    /**
     * Accepts a list mixing global id strings and bean objects; each string is replaced by the
     * object of objClass with that global id in loadedObjects, and a string that matches nothing
     * throws. The resolved objects are merged into toBeImportedObjects by global id, and only
     * those not already present are returned, which keeps objectsToImport from expanding an object
     * twice. Returns null for a null or empty input list.
     */
    protected List getNewObjectsForImport(List objectList, Map loadedObjects, Map toBeImportedObjects,
            Class objClass) throws Exception {
        if (objectList == null || objectList.size() == 0)
            return null;

        List objectToImportList = new ArrayList();
        Iterator iter = objectList.iterator();
        while (iter.hasNext()) {
            // Since loadedObjects can contain multiple copy of objects, there is a possibility
            // that obj may result in multiple objects. As it is a list it may contain obects with
            // same objectGlobalId, But code in mergeListWithMap() will take care of it and 
            // reflect same changes in toBeImportedObjects Objects. So here it is okay to have
            // multiple objects in objectToImportList.
            Object obj = iter.next();
            if (obj instanceof String) {
                String globalId = (String)obj;
                obj = getObjectFromMapForClass(loadedObjects, objClass, globalId);
                if (obj == null) {
                    logger.error("Object not found in loaded map=" + globalId);
                    throw new Exception("Object not found in loaded map=" + globalId, new Throwable().fillInStackTrace());
                }
            }
            objectToImportList.add(obj);
        }
        List newObjList = mergeListWithMap(toBeImportedObjects, objClass, "getGlobalId",
                objectToImportList);
        return newObjList;
    }

    /**
     * Collects objectList and everything reachable from it through the registered relations into
     * toBeExportedObjects, keyed by simple class name. Entries may be Long ids, loaded through the
     * data access manager, or bean objects; ids that load nothing are skipped. Only beans newly
     * added by mergeListWithMap are expanded, so each object is walked at most once per export map
     * and relation cycles end.
     */
    void objectsToExport(ImportExportClassDetail classDetail, List objectList,
            Map toBeExportedObjects) throws Exception {
        if (objectList == null || objectList.size() == 0)
            return;

        List objectsToExportList = new ArrayList();
        Iterator iter = objectList.iterator();
        while (iter.hasNext()) {
            // Since toBeImported objects can contain multiple copy of objects, there is a possibility
            // that obj may result in multiple objects. As it is a list it may contain obects with
            // same objectGlobalId, But code in mergeListWithMap() will take care of it and 
            // reflect same changes in toBeExportedObjects Objects. So here it is okay to have
            // multiple objects in ObjectsToExportList.            
            Object obj = iter.next();
            if (obj instanceof Long) {
                Long objectId = (Long)obj;
                obj = dataAccessMgr.getObjectForClass(classDetail.getObjClass(),
                        objectId);
                if (obj == null) {
                    if (logger.isDebugEnabled())
                        logger.debug("Object not for class="
                                + classDetail.getClassName() + ", objectId=" + objectId
                                + ". This is okay in Import scenario.");
                    continue;
                }
            }
            objectsToExportList.add(obj);
        }
        // The class detail's key getter name is passed, but mergeList matches by global id.
        List newObjList = mergeListWithMap(toBeExportedObjects, classDetail.getObjClass(),
                classDetail.getGetPKIdMethodName(), objectsToExportList);

        List relationList = classDetail.getClassRelationList();
        if (relationList != null && relationList.size() > 0) {
            iter = newObjList.iterator();
            while (iter.hasNext()) {
                AlvotoBaseBean beanObject = (AlvotoBaseBean)iter.next();
                Iterator relationIter = relationList.iterator();
                while (relationIter.hasNext()) {
                    ImportExportRelationDetail relationDetail = (ImportExportRelationDetail)relationIter
                            .next();
                    // For each new bean and each of its relations, the relation builds a database
                    // query from the bean; updateRefGlobalId is given the bean and the results
                    // before the results are exported recursively with the related class detail.
                    List relatedObjList = dataAccessMgr.executeDBQuery(relationDetail
                            .getDBQuery(beanObject));
                    relationDetail.updateRefGlobalId(beanObject, relatedObjList);
                    objectsToExport(relationDetail.getRelatedClassDetail(), relatedObjList,
                            toBeExportedObjects);
                }
            }
        }
    }

    /**
     * Import-side counterpart of objectsToExport: related objects come from the parsed
     * loadedObjects through relationDetail.getRelatedObjects instead of database queries, and
     * nothing is loaded by id. Recursion is bounded the same way, by expanding only newly merged
     * objects.
     */
    void objectsToImport(ImportExportClassDetail classDetail, List objectList, Map loadedObjects,
            Map toBeImportedObjects) throws Exception {
        List newObjList = getNewObjectsForImport(objectList, loadedObjects, toBeImportedObjects, classDetail.getObjClass());
        if(newObjList == null)
            return;

        List relationList = classDetail.getClassRelationList();
        if (relationList != null && relationList.size() > 0) {
            Iterator iter = newObjList.iterator();
            while (iter.hasNext()) {
                AlvotoBaseBean beanObject = (AlvotoBaseBean) iter.next();
                Iterator relationIter = relationList.iterator();
                if (logger.isDebugEnabled())
                    logger.debug("Basebean Object to be imported: " + beanObject.toString());
                while (relationIter.hasNext()) {
                    ImportExportRelationDetail relationDetail = (ImportExportRelationDetail) relationIter
                            .next();
                    if (logger.isDebugEnabled())
                        logger.debug("Related relation class name for base bean to be imported: " + relationDetail.getRelatedClassDetail().getClassName());
                    List relatedObjList = getObjectsFromMapForClass(loadedObjects, relationDetail, beanObject);
                    objectsToImport(relationDetail.getRelatedClassDetail(), relatedObjList, loadedObjects,
                            toBeImportedObjects);
                }
            }
        }
    }

    /**
     * Returns an empty list, never null, when loadedObjects has nothing of the related class, so
     * the recursive objectsToImport call sees an empty input and returns.
     */
    List getObjectsFromMapForClass(Map loadedObjects, ImportExportRelationDetail relationDetail, AlvotoBaseBean parentbeanObject)
            throws Exception {
        Class relatedObjectClass = relationDetail.getRelatedClassDetail().getObjClass();
        List objectList = (List)loadedObjects.get(StringUtil.getSimpleClassName(relatedObjectClass));
        if(objectList != null) {
            return relationDetail.getRelatedObjects(parentbeanObject, objectList);
        } else {
            return new ArrayList();
        }   
    }
    
    /**
     * Linear search; returns null for an empty global id or when no object of that class matches.
     */
    Object getObjectFromMapForClass(Map loadedObjects, Class objectClass, String globalId)
            throws Exception {
        if (StringUtil.isEmpty(globalId))
            return null;
        List objectList = (List)loadedObjects.get(StringUtil.getSimpleClassName(objectClass));
        if (objectList != null) {
            Iterator iter = objectList.iterator();
            while (iter.hasNext()) {
                Object object = iter.next();
                if (globalId.equals(getBeanXML(object).getGlobalId(object))) {
                    return object;
                }
            }
        }
        return null;
    }

    /**
     * Writes nothing, not even an empty root document, when the map is null or empty. A
     * ZipOutputStream gets one complete document per class, in an entry named after the class, for
     * example "VRule_list.xml"; any other stream gets all objects of all classes in one document,
     * in the map's iteration order.
     */
    void exportObjects(OutputStream out, Map toBeExportedObjects, boolean addVersion) throws Exception {
        if (toBeExportedObjects == null || toBeExportedObjects.size() == 0) {
            if (logger.isDebugEnabled())
                logger.debug("exportObjects() No objects to export. So returning.");
            return;
        }

        if (out instanceof ZipOutputStream) {
            // With addVersion, an empty version.properties entry is opened first; nothing is
            // written into it here, and importObjects skips that entry by name.
            if (addVersion) {
                ((ZipOutputStream) out)
                        .putNextEntry(new ZipEntry(
                                "version.properties"));
                // ZipEntry is not written until zipOutputStream.putNextEntry is
                // called for the next entry or finish() is invoked. Otherwise
                // closeEntry() must be invoked.
            }
            Iterator iter = toBeExportedObjects.keySet().iterator();
            while (iter.hasNext()) {
                String className = (String) iter.next();
                ZipEntry entry = new ZipEntry(className + "_list" + ".xml");
                ((ZipOutputStream) out).putNextEntry(entry);
                List objectList = (List)toBeExportedObjects.get(className);
                // toXML writes a complete document with its own root element into the current
                // entry, so each entry parses on its own when importObjects reads the archive
                // back.
                toXML(out, objectList);
            }
        } else {
            List fullList = new ArrayList();;
            Iterator iter = toBeExportedObjects.keySet().iterator();
            while (iter.hasNext()) {
                String className = (String) iter.next();
                List objectList = (List)toBeExportedObjects.get(className);
                if (objectList != null && objectList.size() > 0)
                    fullList.addAll(objectList);
            }
            toXML(out, fullList);
        }
    }

    /**
     * Merges fromList into the map's list for objClass by global id and returns the newly added
     * objects. The list is put back into the map, so a class with no list yet gets one even when
     * nothing was added.
     */
    protected List mergeListWithMap(Map toMap, Class objClass, String methodName, List fromList)
            throws Exception {
        List objList = (List) toMap.get(StringUtil.getSimpleClassName(objClass));
        if (objList == null)
            objList = new ArrayList();

        List newObjList = mergeList(objClass, methodName, objList, fromList);

        toMap.put(StringUtil.getSimpleClassName(objClass), objList);
        return newObjList;
    }

    /**
     * Appends to list1 each object of list2 whose global id is not already in list1 and returns
     * the appended objects in order. Duplicates within list2 collapse too, since an appended
     * object takes part in later comparisons. Example: list1 [g1], list2 [g1, g2, g2] leaves list1
     * [g1, g2] and returns [g2]. Matching always uses the bean XML handler's getGlobalId; objClass
     * and methodName are not consulted.
     */
    protected List mergeList(Class objClass, String methodName, List list1, List list2)
            throws Exception {
            List newObjList = new ArrayList();

            if(list2 == null || list2.size() == 0)
                return newObjList;
            
            // A null list1 is logged with a stack trace and treated as nothing to merge into.
            if(list1 == null) {
                logger.error("list1 can't be null.", new Throwable().fillInStackTrace());
                return newObjList;
            }
            
            Iterator iter2 = list2.iterator();
            while (iter2.hasNext()) {
                boolean found = false;
                Object obj2 = iter2.next();
                
                Iterator iter1 = list1.iterator();
                while(iter1.hasNext()) {
                    Object obj1 = iter1.next();
                    if(getBeanXML(obj1).getGlobalId(obj1).equals(getBeanXML(obj2).getGlobalId(obj2))) {
                        found = true;
                        break;
                    }
                }
                if(!found) {
                    list1.add(obj2);
                    newObjList.add(obj2);
                }
            }
        return newObjList;
    }

    /**
     * The root element name comes from the property alvoto.export.xml.root.tagname, with "OAAM"
     * as the default. The parser rejects files whose root name differs.
     */
    public void toXML(OutputStream out, List list) throws Exception {
        if (logger.isDebugEnabled())
            logger.debug("toXML() list.size()="
                    + (list == null ? 0 : list.size()));

        // A fresh DOM document is built on each call and serialized to out by XMLUtil once every
        // bean has been appended.
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document doc = builder.newDocument();

        Element rootElement = doc.createElement(rootTag.getValue());
        doc.appendChild(rootElement);

        if (list != null && list.size() > 0) {
            Iterator iter = list.iterator();
            while (iter.hasNext()) {
                Object object = iter.next();
                // Each bean appends its own element under the root through its handler. Objects
                // with no handler class are logged and left out, so the output can hold fewer
                // beans than the list.
                AlvotoBaseBeanXML beanXML = getBeanXML(object);
                if(beanXML == null) {
                    logger.error("BeanXML class not found for object="+object+", objectClassName="+object.getClass().getName());
                    continue;
                }
                beanXML.toXML(doc, rootElement, object);
            }
        }

        XMLUtil.documentToOutStream(doc, out);
    }

    /**
     * Loads every persisted object of the class with a query built from the simple class name, for
     * example "select object from VRule object" for VRule.class.
     */
    public List getAllObjects(Class beanClass) throws Exception {
        if (logger.isDebugEnabled())
            logger.debug("getAllObjects() class=" + beanClass);

        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString("select object from "
                + StringUtil.getSimpleClassName(beanClass) + " object");
        return dataAccessMgr.executeDBQuery(dbQuery);
    }

    /**
     * Each call uses a new ParserHandler, so separate parses do not share parser state.
     */
    public List fromXML(String xmlStr) throws Exception {
        return (new ImportExportUtilBase.ParserHandler()).fromXML(xmlStr);
    }

    public List fromXML(InputStream inputStream) throws Exception {
        return (new ImportExportUtilBase.ParserHandler()).fromXML(inputStream);
    }

    /**
     * The XML handler is found by naming convention: "<element>XML" in the com.alvoto.vcrypt.xml
     * package. Each call creates a new instance. Any failure, including a missing class or a
     * failed constructor, returns null and logs only at debug level.
     */
    public static AlvotoBaseBeanXML getBeanXML(String elementName) {
        // For "VRule" this loads com.alvoto.vcrypt.xml.VRuleXML; newInstance needs an accessible
        // no-argument constructor on that class.
        String xmlClassName = elementName + "XML";
        Class xmlClass = null;
        try {
            xmlClass = Class.forName("com.alvoto.vcrypt.xml." + xmlClassName);
            if (xmlClass == null)
                return null;
            return (AlvotoBaseBeanXML) xmlClass.newInstance();

        } catch (Throwable t) {
            // Catching Throwable also turns errors raised while loading or instantiating the class
            // into a null result.
            if(logger.isDebugEnabled())
                logger.debug("Class not found for "+elementName+", error="+t);
        }
        return null;
    }

    public static AlvotoBaseBeanXML getBeanXML(Object object) {
        // Uses the object's own simple class name, so a subclass of a bean resolves to a handler
        // named after the subclass.
        return getBeanXML(StringUtil.getSimpleClassName(object.getClass()));
    }

    /**
     * Bean classes are expected in com.alvoto.vcrypt.bean with a public no-argument getGlobalId.
     */
    public static Method getGlobalIdMethod(String className)
            throws ClassNotFoundException, NoSuchMethodException {
        // Unlike getBeanXML, failures here are thrown to the caller rather than turned into null.
        Class objClass = Class.forName("com.alvoto.vcrypt.bean." + className);
        Method getGlobalId = objClass.getMethod("getGlobalId",
                emptyClassObjects);
        return getGlobalId;
    }

    /**
     * Looks up only classReferenceDetailMap, which buildReverseRelationships fills with the single
     * key "VValueList"; other names return null, as does an empty name. If setup has not
     * completed, init() is called here, which rebuilds both registries; initDone is not set on
     * this path.
     */
    public ImportExportClassDetail getReferenceClassDetail(String referencibleClassName) {
        if (!initDone)
            init();
        if(StringUtil.isEmpty(referencibleClassName))
            return (ImportExportClassDetail)null;
        return (ImportExportClassDetail) classReferenceDetailMap.get(referencibleClassName);
    }

    /**
     * Depth-first search from det through each class's dependent relation list for the class named
     * target. Returns the path from det to the target with both ends included, or an empty array
     * when det is null or target is not reached. Example: if A's dependent relations reach B and
     * B's reach C, asking from A for "C" gives [A, B, C], and asking for "A" gives [A]. The first
     * dependent relation that leads to the target decides the path.
     */
    public ImportExportClassDetail[] getOrderedReferenceArray(
            ImportExportClassDetail det, String target) {
        if (det == null)
            return new ImportExportClassDetail[0];

        if (det.getClassName().equals(target)) {
            return new ImportExportClassDetail[] {det};
        }
        List level1 = det.getDependentRelationList();
        Iterator it = level1.iterator();
        while (it.hasNext()) {
            ImportExportRelationDetail tempRet = (ImportExportRelationDetail) it
                    .next();
            ImportExportClassDetail[] tempArray = getOrderedReferenceArray(tempRet
                    .getRelatedClassDetail(), target);
            for (int i = 0; i < tempArray.length; i++) {
                if (tempArray[i].getClassName().equals(target)) {

                }
                // A non-empty result from the recursive call always ends with the target, so det
                // is prepended and the array returned on the first iteration.
                ImportExportClassDetail[] retArray = new ImportExportClassDetail[1 + tempArray.length];
                retArray[0] = det;
                for (int j = 0; j < tempArray.length; j++) {
                    retArray[j + 1] = tempArray[j];
                }
                return retArray;
            }
        }
        return new ImportExportClassDetail[0];
    }

    /**
     * Returns the first relation in first's dependent relation list whose related class name
     * equals second's, ignoring case, or null when either argument is null or nothing matches.
     */
    public ImportExportRelationDetail getRelation(
            ImportExportClassDetail first, ImportExportClassDetail second) {
        if (first == null || second == null)
            return null;
        List firstRels = first.getDependentRelationList();
        Iterator it = firstRels.iterator();
        while (it.hasNext()) {
            ImportExportRelationDetail rel = (ImportExportRelationDetail) it
                    .next();
            if (rel.getRelatedClassDetail().getClassName()
                    .equalsIgnoreCase(second.getClassName()))
                return rel;
        }
        return null;
    }

    /**
     * SAX handler that turns one document into beans. It tracks nesting depth in level: the root
     * is level 0, each child of the root is one bean whose XML attributes go to attrNVList, and
     * elements below it become name and text pairs in paramNVList. When a level-1 element ends,
     * its handler's toObject builds the bean from both maps and appends it to returnObjects. An
     * instance holds parse state, so it serves one parse at a time.
     */
    class ParserHandler extends DefaultHandler2 {
        // DefaultHandler2 extends DefaultHandler and implements EntityResolver2, LexicalHandler, DeclHandler 
        String level0Element = null;
        /**
         * Names of the open root and bean elements, used only to check that end tags match their
         * start tags.
         */
        String level1Element = null;
        String currentLevelElementName = null;
        StringBuffer currentLevelValue = null;
        Map attrNVList = null;
        Map paramNVList = null;
        /**
         * -1 before the first start tag, so the increment in startElement makes the root level 0.
         */
        int level = -1;
        /**
         * Handler for the bean element currently open; set at each level-1 start and left in place
         * after that bean ends.
         */
        AlvotoBaseBeanXML beanXML = null;
        /**
         * Created when the root element starts, so it stays null if no root element is seen.
         */
        List returnObjects = null;

        public List fromXML(String xmlStr) throws Exception {
            // Encodes with the platform default charset before parsing.
            ByteArrayInputStream inputStream = new ByteArrayInputStream(
                    xmlStr.getBytes());
            return fromXML(inputStream);
        }

        public List fromXML(InputStream inputStream) throws Exception {
            if (logger.isDebugEnabled())
                logger.debug("inside parseAlvotoPropertyXml");

            // Fresh maps for each parse; startElement replaces them again for each bean.
            attrNVList = new HashMap();
            paramNVList = new HashMap();
            SAXParser parser = XMLParserFactory.createSAXParserInstance();
            XMLReader reader = parser.getXMLReader();
            // Registers this handler for lexical events on the reader of the same parser that
            // parse() then uses.
            reader.setProperty(
                "http://xml.org/sax/properties/lexical-handler", this);
            parser.parse(inputStream, this);
            return returnObjects;
        }

        // Level 0 is the root tag, each level 1 element is a bean whose
        // attributes are collected; deeper elements hold its parameters.
        public void startElement(String uri, String localName, String qName,
                Attributes attributes) throws SAXException {
            this.level++;
            if (this.level == 0) {
                this.level0Element = qName;
                // A root name other than rootTag, compared ignoring case, is logged at error level
                // with a stack trace.
                if (!qName.equalsIgnoreCase(rootTag.getValue())) {
                    String errorMessage = "Not supported XML file. root tag is "
                            + qName + ". Only " + rootTag.getValue() + " is supported.";
                    logger.error(errorMessage, new Throwable()
                            .fillInStackTrace());
                    new SAXException(errorMessage);
                }
                this.returnObjects = new ArrayList();
            } else if (this.level == 1) {
                this.level1Element = qName;
                // Both maps are renewed per bean so values from the previous bean do not carry
                // over; XML attributes are stored under their qualified names.
                this.attrNVList = new HashMap();
                this.paramNVList = new HashMap();
                for (int i = 0; attributes != null && i < attributes.getLength(); i++) {
                    this.attrNVList.put(attributes.getQName(i), attributes
                            .getValue(i));
                }
                // An element name with no handler class stops the parse with a SAXException.
                this.beanXML = getBeanXML(qName);
                if(this.beanXML == null) {
                    String errorMessage = "Root element not support. elementName=" + qName;
                    logger.error(errorMessage, new Throwable()
                            .fillInStackTrace());
                    throw new SAXException(errorMessage);
                }
            }
            // Every start tag resets the text buffer, so text before a child element is discarded
            // and only text after the last child start is kept.
            this.currentLevelElementName = qName;
            this.currentLevelValue = new StringBuffer();
        }

        /**
         * The decrement in finally runs on every path, including the early return and exceptions,
         * keeping level in step with the start tags.
         */
        public void endElement(String uri, String localName, String qName)
                throws SAXException {
            try {
                // beanXML is null only before the first bean element has started, for example when
                // the root element ends without children.
                if (this.beanXML == null)
                    return;
                if (this.level == 0) {
                    if (!qName.equalsIgnoreCase(this.level0Element)) {
                        logger
                                .error(
                                        "endElement. Begin and End element is not same. level0="
                                                + this.level0Element + ", received=" + qName,
                                        new Throwable().fillInStackTrace());
                    }
                } else if (this.level == 1) {
                    if (!qName.equalsIgnoreCase(this.level1Element)) {
                        logger
                                .error(
                                        "endElement. Begin and End element is not same. level1="
                                                + this.level1Element + ", received=" + qName,
                                        new Throwable().fillInStackTrace());
                    }
                    try {
                        // toObject may return null, in which case the element yields no bean; an
                        // exception from it aborts the parse as a SAXException naming the element.
                        Object beanObject = this.beanXML.toObject(this.attrNVList,
                                this.paramNVList);
                        if (beanObject != null) {
                            this.returnObjects.add(beanObject);
                        }
                    } catch (Exception e) {
                        throw new SAXException("Invalid XML for " + qName, e);
                    }
                } else {
                    // A parameter is stored under the name of the most recent start tag with the
                    // buffered text; a repeated parameter name overwrites the earlier value.
                    this.paramNVList.put(this.currentLevelElementName, this.currentLevelValue
                            .toString());
                    this.currentLevelValue = new StringBuffer();
                }
            } finally {
                this.level--;
            }
        }

        public void characters(char[] buffer, int startIndex, int length)
                throws SAXException {
            // SAX may split one text node across several calls, so the pieces are appended rather
            // than assigned.
            this.currentLevelValue.append(new String(buffer, startIndex, length));
        }
    }

    /**
     * Prints each class key and its objects only when isInfo is true and debug logging is on;
     * every list in the map must be non-null.
     */
    public void logMap(Map objectsMap, String message, boolean isInfo) {
        if (isInfo && logger.isDebugEnabled() && objectsMap != null) {
            logger.debug("Printing " + message + " -----------");
            Iterator iter = objectsMap.keySet().iterator();
            while (iter.hasNext()) {
                String key = (String)iter.next();
                List list = (List)objectsMap.get(key);
                logger.debug("Key=" + key + " -------------");
                Iterator lIter = list.iterator();
                while(lIter.hasNext()) {
                    Object obj = lIter.next();
                    logger.debug(obj);
                }
            }
        }
    }
}
