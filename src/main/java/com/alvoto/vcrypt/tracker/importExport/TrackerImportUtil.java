package com.alvoto.vcrypt.tracker.importExport;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.exception.AlvotoRuntimeException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.ArrayUtil;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;
import com.alvoto.vcrypt.bean.VProfile;
import com.alvoto.vcrypt.bean.VProfileListMap;
import com.alvoto.vcrypt.bean.VProfileRuleMap;
import com.alvoto.vcrypt.bean.VRule;
import com.alvoto.vcrypt.bean.VRuleConditionMap;
import com.alvoto.vcrypt.bean.VRuleParam;
import com.alvoto.vcrypt.bean.VRuleParamCustom;
import com.alvoto.vcrypt.bean.VRuleParamValue;
import com.alvoto.vcrypt.bean.VRuleSetColumn;
import com.alvoto.vcrypt.bean.VRuleSetRow;
import com.alvoto.vcrypt.bean.VValueList;
import com.alvoto.vcrypt.dataaccess.intf.VRuleDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.tracker.rules.ImportedRule;
import com.alvoto.vcrypt.tracker.rules.RuleImportUtil;
import com.alvoto.vcrypt.tracker.rules.RuleInstance;
import com.alvoto.vcrypt.tracker.rules.RuleParamValueCombo;
import com.alvoto.vcrypt.tracker.rules.RuleScoreRow;
import com.alvoto.vcrypt.tracker.rules.RulesDataMgr;
import com.alvoto.vcrypt.tracker.rules.data.Condition;
import com.alvoto.vcrypt.utility.importExport.ConditionImportExportXMLHelper;
import com.alvoto.vcrypt.utility.importExport.ImportExportArguments;
import com.alvoto.vcrypt.utility.importExport.ImportExportBase;
import com.alvoto.vcrypt.utility.importExport.ImportExportManager;
import com.alvoto.vcrypt.utility.importExport.ImportExportResult;
import com.alvoto.vcrypt.utility.importExport.ImportExportResultObject;
import com.alvoto.vcrypt.utility.importExport.PolicyImportExportImpl;
import com.alvoto.vcrypt.utility.importExport.PolicySetImportExportImpl;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Each instance holds the state for one zip: construct it with the zip, then call importModels.
 * Only alreadyImported is reset between calls; the caches keep their entries.
 */
public class TrackerImportUtil {

    /**
     * The constructor skips entries whose name contains this text. The match is case-sensitive, so
     * names containing RuleTemplates are not caught by it and reach the rule template branch.
     */
    public static final String RULE_TEMPLATE_DIR_NAME = "ruleTemplate";
    private static Logger logger = Logger.getLogger(TrackerImportUtil.class);
    /**
     * Shared helper that reads a profile's rule instances and list links, builds default param
     * values and writes the override matrix.
     */
    private RulesDataMgr rdm;
    /**
     * A new helper is created for each rule template entry, so the last one created performs every
     * persistRule call. It stays null when the zip holds no rule templates, and persistRule then
     * does nothing.
     */
    private RuleImportUtil ruleImportUtil;

    // The models that have been imported
    private List modelDataList;
    // Caches of existing models and existing rules
    private HashMap modelCache, listCache, profileRuleMapCache;
    // Map of Groups. name -> group (xml byte[])
    private Map listMap;
    /**
     * Maps a rule global id to its ImportedRule from the RuleTemplates entries.
     * setProfileRuleMapValues looks rules up here by a rule instance's rule global id; a later
     * entry with the same id replaces an earlier one.
     */
    private Map importedRulesMap;
    /**
     * Maps a condition global id to its parsed Condition. The whole map is handed to
     * RuleImportUtil.persistRule together with alreadyImportedConditons.
     */
    private Map importedConditionsMap;
    /**
     * Passed to RuleImportUtil.persistRule on every call for this instance; its contents are
     * managed there.
     */
    private Set alreadyImportedConditons;
    /**
     * Holds the rule instance global ids whose rule template has already been offered to
     * persistRule, so an instance met in several models persists its rule only once.
     */
    private Set alreadyImportedRules;
    /**
     * Names of groups whose list type is listed in the
     * tracker.import.model.includeElementsGroupTypes setting; getList imports these with their
     * elements.
     */
    private List includeElemList;
    /**
     * Null when a short constructor was used; getDataAccessMgr creates one on first use.
     */
    private VCryptDataAccessMgr dataAccessMgr;
    /**
     * Filled lazily by getRuleDataAccess. The param-value methods read the field directly; when
     * they are reached through importModel, an earlier getRuleDataAccess call has already set it.
     */
    private VRuleDataAccess ruleDataAccess;
    /**
     * Rule template param rows, each an Object[4] of old value, new value, label and object type.
     * createRuleInstance and updateRuleInstance turn the rows into result nodes and empty the list
     * as they go.
     */
    List paramList;
    /**
     * Global ids of the models written in the current importModels call. It is created at the
     * start of each call and checked by importModel, so importModel must not run before
     * importModels has started.
     */
    private Set alreadyImported;

    /**
     * Localized status labels set on result nodes. Later code compares node results against these
     * same strings with equals to decide how far an update is passed up the tree.
     */
    public final String IMPORTED_NOTUPDATED = UserDefEnum.getLocalizedElementName("imported.object.status.enum", "notUpdated");
    public final String IMPORTED_UPDATED = UserDefEnum.getLocalizedElementName("imported.object.status.enum", "updated");
    public final String IMPORTED_ADDED = UserDefEnum.getLocalizedElementName("imported.object.status.enum", "added");
    public final String IMPORTED_DELETED = UserDefEnum.getLocalizedElementName("imported.object.status.enum", "deleted");

    /**
     * Closes the stream when done, skips policy data, and leaves the data access manager to be
     * created on first use.
     */
    public TrackerImportUtil(ZipInputStream inputStream) {
        this(inputStream, true);
    }

    /**
     * Lets the caller decide whether the stream is closed. Policy set and policy entries are
     * passed over without being imported.
     */
    public TrackerImportUtil(ZipInputStream inputStream, boolean pCloseStream) {
        this(inputStream, pCloseStream, null, false);
    }

    /**
     * All reading happens here. The zip is consumed entry by entry and each entry is read while it
     * is the current one; a failure in any entry aborts construction with IMPORT_FAILED_ERROR.
     * pProcessPolicyData decides whether policy set and policy entries are imported at once, and
     * pDam may be null.
     */
    public TrackerImportUtil(ZipInputStream inputStream, boolean pCloseStream, VCryptDataAccessMgr pDam, boolean pProcessPolicyData) {
        rdm = new RulesDataMgr();
        modelDataList = null;
        modelCache = new HashMap();
        listCache = new HashMap();
        profileRuleMapCache = new HashMap();
        listMap = new HashMap();
        importedRulesMap = new HashMap();
        importedConditionsMap = new HashMap();
        alreadyImportedConditons = new HashSet();
        alreadyImportedRules = new HashSet();
        includeElemList = new ArrayList();
        paramList = new ArrayList();
        dataAccessMgr = pDam;

        // Model XML is collected as raw bytes during the zip pass and parsed only after the stream
        // is finished. A model for which getModelList returns null is dropped with a log line.
        List modelXmlList = new ArrayList(); // xml bytes
        /*
         * Get models, groups, conditions, rules and policies. The zip is
         * traversed sequentially.
         */
        try {
            ZipEntry nextEntry;
            // The branches test substrings of the entry name in order, so the order decides each
            // entry's type. policysets is tested before policy because every policysets name also
            // contains policy. Any remaining name with a slash after its first character is a
            // group, and the rest are models. Example: policysets/a.xml takes the policy set
            // branch, data/b.xml the group branch, and c.xml the model branch.
            while ((nextEntry = inputStream.getNextEntry()) != null) {
                if (nextEntry.isDirectory()) {
                    if (logger.isDebugEnabled()) {
                        logger.debug("Ignoring directory=" + nextEntry);
                    }
                } else if (nextEntry.getName().indexOf(RULE_TEMPLATE_DIR_NAME) >= 0) {
                    // Old implementation of rules is ignored.
                    if (logger.isDebugEnabled()) {
                        logger.debug("Ignoring (old rule templates) directory=" + nextEntry);
                    }
                } else if (nextEntry.getName().indexOf("policysets") >= 0) {
                    if (logger.isDebugEnabled()) {
                        logger.debug("policyset=" + nextEntry);
                    }

                    // The arguments are built even when policy data is not processed; the entry is
                    // then left unread and the loop moves to the next one.
                    ImportExportArguments lArgs = new ImportExportArguments("import", "policysets", new String[] {});
                    if (pProcessPolicyData) {
                        // Pass the input stream of this policySet entry to the
                        // policySet import utility
                        PolicySetImportExportImpl policySet = new PolicySetImportExportImpl(lArgs);
                        policySet.importPolicySet(ImportExportBase.getEntryInputStream(inputStream));
                    }
                } else if (nextEntry.getName().indexOf("policy") >= 0) {
                    if (logger.isDebugEnabled()) {
                        logger.debug("policy=" + nextEntry);
                    }

                    ImportExportArguments lArgs = new ImportExportArguments("import", "policy", new String[] {});
                    if (pProcessPolicyData) {
                        PolicyImportExportImpl policy = new PolicyImportExportImpl(lArgs);
                        policy.importEntity(ImportExportBase.getEntryInputStream(inputStream));
                    }
                } else if (nextEntry.getName().indexOf("RuleConditions") >= 0) {
                    if (logger.isInfoEnabled()) {
                        logger.info("Condition = " + nextEntry);
                    }
                    ConditionImportExportXMLHelper conditionXMLHelper = new ConditionImportExportXMLHelper();
                    // Conditions are only parsed and stored here; persistRule receives the whole
                    // map when a rule is persisted.
                    Condition condition = conditionXMLHelper.unmarshalConditionXML(ImportExportBase.getEntryInputStream(inputStream));
                    if (logger.isInfoEnabled()) {
                        logger.info("TrackerImportUtil(): condition.getVRuleCondition().getGlobalId() = " + condition.getVRuleCondition().getGlobalId() + ", condition = " + condition);
                    }
                    // A later condition entry with the same global id replaces the earlier one.
                    importedConditionsMap.put(condition.getVRuleCondition().getGlobalId(), condition);

                } else if (nextEntry.getName().indexOf("RuleTemplates") >= 0) {
                    if (logger.isDebugEnabled()) {
                        logger.debug("Rule = " + nextEntry);
                    }
                    ruleImportUtil = new RuleImportUtil();
                    ImportedRule importedRule = ruleImportUtil.importRuleFromXML(ImportExportBase.getEntryInputStream(inputStream));
                    // Keyed by the rule template's global id, which rule instances reference
                    // through getRuleGlobalId.
                    importedRulesMap.put(importedRule.getGlobalId(), importedRule);

                } else if (nextEntry.getName().indexOf("/") > 0) { // Group files
                    /*
                     * Group xml is kept as bytes so it can be imported later
                     * when it is referenced
                     */
                    if (logger.isDebugEnabled()) {
                        logger.debug("Group=" + nextEntry);
                    }
                    // The bytes are read once so the same group can be parsed now for its name and
                    // type, and parsed again later by getList.
                    byte[] bytes = ImportExportBase.readStreamToBytes(inputStream);
                    // Parsed here with both flags false only to learn the list name and type.
                    // getList parses the same bytes again, with the first flag true, when the
                    // group is referenced.
                    VValueList valueList = ImportExportManager.importGroup(new ByteArrayInputStream(bytes), false, false);
                    if (valueList != null) {
                        String listType = TrackerExportUtil.listTypeEnum.getElementStrValue(valueList.getListType());
                        String listName = valueList.getListName();

                        // Whether elements are imported is decided by the list type and the named
                        // setting, and remembered by list name for getList.
                        boolean includeElements = TrackerExportUtil.includeElements(listType, "tracker.import.model.includeElementsGroupTypes");
                        if (includeElements) {
                            includeElemList.add(listName);
                        }

                        String name = valueList.getListName();
                        if (logger.isDebugEnabled()) {
                            logger.debug("Group Name=" + name + ", bytes=" + bytes + ",includeElements=" + includeElements);
                        }
                        // Groups are found later only by list name, so when two entries share a
                        // name only the last one's bytes are kept.
                        listMap.put(name, bytes);
                    }
                } else {
                    if (logger.isDebugEnabled()) {
                        logger.debug("Model =" + nextEntry);
                    }
                    modelXmlList.add(ImportExportBase.readStreamToBytes(inputStream));
                }
            }
        } catch (Exception e) {
            logger.error("Error", e);
            // A failure anywhere in the zip pass, including a bad condition or rule entry, is
            // reported with the original message. The finally block still runs.
            throw new AlvotoRuntimeException("IMPORT_FAILED_ERROR", new String[] {e.getMessage()});
        } finally {
            // The stream is closed only when the caller asked, so a caller-owned stream stays open
            // even after a failure.
            if (pCloseStream && inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    logger.error("Error closing stream", e);
                }
            }
        }
        /* Process the models xml */
        ArrayList list = new ArrayList();
        for (int i = 0; i < modelXmlList.size(); i++) {
            byte[] modelXmlBytes = (byte[]) modelXmlList.get(i);
            ModelImportData modelData = TrackerXmlUtil.getModelList(modelXmlBytes);
            if (modelData == null) {
                logger.error("TrackerImportUtil, ignoring invalid model xml=" + modelXmlBytes);
            } else {
                list.add(modelData);

                if (logger.isDebugEnabled()) {
                    logger.debug("Model Data=" + modelData);
                }
            }
        }
        // Dependencies can be built only after every model is parsed, because an override row may
        // name a model that appears later in the zip.
        buildDependency(list);
        modelDataList = list;
    }

    /**
     * Persists an imported rule along with its conditions.
     */
    private void persistRule(ImportedRule importedRule) throws Exception {
        // With no rule template entries in the zip there is no helper and nothing is persisted.
        // The rule must then already be stored for setProfileRuleMapValues to find it.
        if (ruleImportUtil != null) {
            ruleImportUtil.persistRule(importedRule, alreadyImportedConditons, importedConditionsMap);
        }
    }

    private void validateModelData(ModelImportData modelData) {
        try {
            /* Validates the profile type and the policy type of the model */
            UserDefEnumElement profileType = UserDefEnum.getEnum("profile.type.enum").getElement(modelData.getProfileType());
            if (profileType == null) {
                throw new AlvotoRuntimeException("INVALID_PROFILE_TYPE", new String[] {modelData.getProfileType() + ""});
            }

            UserDefEnumElement policyType = UserDefEnum.getEnum("policy.type.enum").getElement(modelData.getPolicyType());
            if (policyType == null) {
                throw new AlvotoRuntimeException("INVALID_POLICY_TYPE", new String[] {modelData.getPolicyType() + ""});
            }

        } catch (Exception e) {
            logger.error("Error validate modelData=" + modelData, e);
        }
    }

    /**
     * Non-null once construction has finished. It holds the parsed models in zip order and is
     * empty when the zip had no valid model.
     */
    public List getModelList() {
        return modelDataList;
    }

    /**
     * Fills each model's dependent set with the parsed models that its override rows run, matched
     * by global id. Run-model ids not among the parsed models are ignored. With zero or one model
     * it returns at once and assigns no dependent set, and models without override rows are left
     * untouched. Example: A has rows running B and X, the zip holds only A and B, so A's set
     * becomes {B}.
     */
    private void buildDependency(List modelList) {
        if (logger.isDebugEnabled()) {
            logger.debug("start buildDependency number of models=" + modelList.size());
        }
        if (modelList.size() <= 1) {
            return;
        }
        HashMap map = new HashMap(modelList.size()); // globalId -> ModelData
        for (int i = 0; i < modelList.size(); ++i) {
            ModelImportData modelImportData = (ModelImportData) modelList.get(i);
            map.put(modelImportData.getGlobalId(), modelImportData);
        }
        for (int i = 0; i < modelList.size(); ++i) {
            ModelImportData modelImportData = (ModelImportData) modelList.get(i);
            List rsRowList = modelImportData.getRuleScoreImportList();
            if (!rsRowList.isEmpty()) {
                // A TreeSet, so dependants are visited in the order ModelImportData defines, and a
                // model named by several rows is held only once.
                Set descSet = new TreeSet();
                Iterator itr = rsRowList.iterator();
                while (itr.hasNext()) {
                    RuleScoreImportData rsid = (RuleScoreImportData) itr.next();
                    String modelId = rsid.getModelToRunGlobalId();
                    if (!StringUtil.isEmpty(modelId)) {
                        Object dependant = map.get(modelId);
                        if (dependant != null) {
                            descSet.add(dependant);
                        }
                    }
                }
                modelImportData.setDependentSet(descSet);
            }
        }
        if (logger.isDebugEnabled()) {
            logger.debug("Done buildDependency");
        }
    }

    /**
     * Linear search of the parsed models by global id; returns null when none matches.
     */
    private ModelImportData getModelImportData(String modelGlobalId) {
        ModelImportData importData;
        for (int i = 0; i < modelDataList.size(); ++i) {
            importData = (ModelImportData) modelDataList.get(i);
            if (importData.getGlobalId().equals(modelGlobalId)) {
                return importData;
            }
        }
        return null;
    }

    /**
     * Checks that every requested global id has parsed model data and throws MODEL_NO_DATA at the
     * first that has none. It returns the data for all requested ids in the set's sorted order.
     * Example: for the set {m1, m2} with both parsed it returns [data(m1), data(m2)]; if m2 is not
     * in the zip, the import stops before any session opens.
     */
    private List getTopLevelModelList(TreeSet set) {
        ModelImportData modelImportData;
        Iterator itr = set.iterator();
        List processed = new ArrayList(set);
        while (itr.hasNext()) {
            String modelId = (String) itr.next();
            if (!processed.contains(modelId)) {
                continue;
            }
            modelImportData = getModelImportData(modelId);
            if (modelImportData == null) {
                logger.error("No model data=" + modelId);
                throw new AlvotoRuntimeException("MODEL_NO_DATA", new String[] {modelId + ""});
            }
        }
        itr = processed.iterator();
        List topLevelList = new ArrayList(processed.size());
        while (itr.hasNext()) {
            String s = (String) itr.next();
            topLevelList.add(getModelImportData(s));
        }
        return topLevelList;
    }

    private void removeDescendantModels(ModelImportData importData, List list) {
        removeDescendantModels(importData, new TreeSet(), list);
    }

    private void removeDescendantModels(ModelImportData importData, TreeSet processedModels, List list) {
        processedModels.add(importData.getGlobalId());
        Iterator itr = importData.getDependentSet().iterator();
        while (itr.hasNext()) {
            ModelImportData data = (ModelImportData) itr.next();
            if (!processedModels.contains(data.getGlobalId())) {
                list.remove(data.getGlobalId());
                removeDescendantModels(data, processedModels, list);
            }
        }
    }

    /**
     * Gets the Model stack. Its entry holds the model and the stacks of its
     * not yet processed dependant models.
     */
    private Stack getModelStack(ModelImportData modelImportData) {
        return getModelStack(modelImportData, new TreeSet());
    }

    /**
     * Builds the stack depth-first. processedModelSet is shared by the whole recursion, so a model
     * reached twice, or through a cycle, appears only under its first parent. Each returned stack
     * holds one Object[2] of the model and a list of its dependants' stacks; a model with no
     * dependent set gets an empty list. Example: A runs B and C, and B runs C; if B is visited
     * first, the result is A -> [B -> [C]], because C is already processed when A's own link to C
     * is reached.
     */
    private Stack getModelStack(ModelImportData modelImportData, TreeSet processedModelSet) {
        if (logger.isDebugEnabled()) {
            logger.debug("Top Level Model=" + modelImportData.getGlobalId());
        }

        processedModelSet.add(modelImportData.getGlobalId());
        Stack modelStack = new Stack();
        List list;
        Set dSet = modelImportData.getDependentSet();
        if (dSet != null && !dSet.isEmpty()) {
            list = new ArrayList();
            Iterator itr = dSet.iterator();
            while (itr.hasNext()) {
                ModelImportData dependantData = (ModelImportData) itr.next();
                if (!processedModelSet.contains(dependantData.getGlobalId())) {
                    if (logger.isDebugEnabled()) {
                        logger.debug("Dependant Model=" + dependantData.getGlobalId());
                    }
                    list.add(getModelStack(dependantData, processedModelSet));
                }
            }

        } else {
            // A shared empty list, which processModelStack only iterates.
            list = Collections.EMPTY_LIST;
        }

        Object[] object = new Object[2];
        object[0] = modelImportData;
        object[1] = list;
        modelStack.push(object);
        return modelStack;
    }

    /**
     * Walks the stack in post-order: for each popped entry the dependant stacks are processed
     * first, then the model itself. Every run-model is therefore written before the model whose
     * overrides point at it, and getVProfile finds it in modelCache. Dependants that were not
     * requested are only logged, and a model already written adds nothing because importModel
     * returns null. Example: requested {A, C} with A -> [B -> [C]] writes C, skips B, writes A,
     * and returns [C, A].
     */
    private List processModelStack(Stack stack, Set requestedIdSet) throws AlvotoDBException {
        List returnList = new ArrayList();
        while (!stack.isEmpty()) {
            Object[] object = (Object[]) stack.pop();
            if (object[1] != null) {
                Iterator itr = ((List) object[1]).iterator();
                while (itr.hasNext()) {
                    returnList.addAll(processModelStack((Stack) itr.next(), requestedIdSet));
                }
            }
            ModelImportData modelImportData = (ModelImportData) object[0];
            if (requestedIdSet.contains(modelImportData.getGlobalId())) {
                ImportExportResultObject ixResultObject = importModel(modelImportData);
                if (ixResultObject != null) {
                    returnList.add(ixResultObject);
                }
            } else {
                logger.debug("Ignoring dependant model=" + modelImportData);
            }
        }
        return returnList;
    }

    /**
     * Adds one child node for a single field and judges it by comparing string forms, with nulls
     * counting as empty strings. A new parent marks the child ADDED. Otherwise, differing strings
     * mark both child and parent UPDATED and keep the old string; equal strings set no result
     * here. Example: old Integer 5 and new Integer 7 compare "5" with "7", so the child is UPDATED
     * with old value "5"; old null and new "" compare equal and no update is flagged.
     */
    private void addParameterValue(boolean isNew, Object oldObj, Object newObj, String desc, int objType, ImportExportResultObject ixResult) {
        if (logger.isDebugEnabled()) {
            logger.debug("Adding parameter to model=" + ixResult.getName());
        }
        String oldValue = "";
        String newValue = "";
        if (newObj != null) {
            newValue = newObj.toString();
        }
        ImportExportResultObject paramObject = new ImportExportResultObject(objType, desc, newObj);
        if (oldObj != null) {
            oldValue = oldObj.toString();
        }
        if (isNew) {
            paramObject.setResult(IMPORTED_ADDED);
        } else if (!newValue.equals(oldValue)) {
            paramObject.setResult(IMPORTED_UPDATED);
            ixResult.setResult(IMPORTED_UPDATED);
            paramObject.setOldObject(oldValue);
        }
        ixResult.addChildNodes(paramObject);
    }

    /**
     * Writes one model and everything under it, in the order the later steps need. The profile
     * fields are diffed and copied, the name is checked for clashes, and the profile is created or
     * updated and cached; then come rules, overrides and group links. The profile is saved first
     * so its id exists for the rule maps, and rules come before overrides because override columns
     * look up rule instances in profileRuleMapCache. Returns null when the model was already
     * written in this call.
     */
    private ImportExportResultObject importModel(ModelImportData modelImportData) throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("Working on model=" + modelImportData);
        }
        // A model shared by several requested trees is written only once per call.
        if (alreadyImported.contains(modelImportData.getGlobalId())) {
            return null;
        }

        // Object type codes come from config, with the given defaults, and tag the result nodes.
        int modelObjectType = AlvotoConfig.getInt("imported.objectType.enum.model", 1);
        int modelParamsObjectType = AlvotoConfig.getInt("imported.objectType.enum.modelOtherParams", 3);

        String globalId = modelImportData.getGlobalId();
        // A stored profile with the same global id is updated in place; otherwise a blank profile
        // is filled and created later.
        VProfile profile = getRuleDataAccess().getVProfileByGlobalId(globalId);
        if (profile == null) {
            profile = new VProfile();
        }

        ImportExportResultObject ixResult = new ImportExportResultObject(modelObjectType, modelImportData.getProfileName(), profile, modelImportData.getProfile());
        // A profile without an id counts as new, which makes every field diff below report ADDED.
        boolean newProfile = profile.getProfileId() == null;
        /*
         * The values of the profile are updated by what is in the
         * modelImportData
         */
        profile.setGlobalId(globalId);
        Object para = new Object();
        para = modelImportData.getDescription();
        // Null text fields are stored as empty strings, so a null in the import and an empty
        // stored value compare equal and are not reported as changed.
        if (para == null) {
            para = "";
        }
        addParameterValue(newProfile, profile.getDescription(), para, AlvotoConfig.getLocalized("oaam.generic.description"), modelParamsObjectType, ixResult);
        profile.setDescription(para.toString());

        para = modelImportData.getProfile().getDescriptionRBKey();
        if (para == null) {
            para = "";
        }
        addParameterValue(newProfile, profile.getDescriptionRBKey(), para, AlvotoConfig.getLocalized("oaam.generic.descriptionRBKey"), modelParamsObjectType, ixResult);
        profile.setDescriptionRBKey(para.toString());

        para = modelImportData.getNotes();
        if (para == null) {
            para = "";
        }
        addParameterValue(newProfile, profile.getNotes(), para, AlvotoConfig.getLocalized("alvoto.arm.label.notes"), modelParamsObjectType, ixResult);
        profile.setNotes(para.toString());

        para = getEnumName("policy.type.enum", modelImportData.getPolicyType());
        int policyType = profile.getPolicyType();
        String oldPtype = "";
        // A stored policy type of 0 is shown as an empty string rather than as an enum name or a
        // digit.
        if (policyType != 0) {
            oldPtype = getEnumName("policy.type.enum", profile.getPolicyType());
        }
        addParameterValue(newProfile, oldPtype, para, AlvotoConfig.getLocalized("oaam.generic.policytype"), modelParamsObjectType, ixResult);
        profile.setPolicyType(modelImportData.getPolicyType());

        // Validation sees the fields copied so far; the name, run-time type, run mode, status,
        // score, scoring type and weight are copied after it.
        BeanValidator.validate(profile);

        /* Update profile values */
        para = modelImportData.getProfileName();
        if (para == null) {
            para = "";
        }
        addParameterValue(newProfile, profile.getProfileName(), para, AlvotoConfig.getLocalized("alvoto.arm.label.modelName"), modelParamsObjectType, ixResult);
        profile.setProfileName(para.toString());

        para = modelImportData.getProfile().getProfileNameRBKey();
        if (para == null) {
            para = "";
        }
        addParameterValue(newProfile, profile.getProfileNameRBKey(), para, AlvotoConfig.getLocalized("alvoto.arm.label.modelNameRBKey"), modelParamsObjectType, ixResult);
        profile.setProfileNameRBKey(para.toString());

        para = getEnumName("profile.type.enum", modelImportData.getProfileType());

        String oldProfileType = "";
        // For a new profile the old run-time type and run mode are shown as empty. The status and
        // scoring type below always use the enum name of the stored value, but a new model reports
        // every field ADDED in any case.
        if (!newProfile) {
            oldProfileType = getEnumName("profile.type.enum", profile.getProfileType());
        }
        addParameterValue(newProfile, oldProfileType, para, AlvotoConfig.getLocalized("alvoto.arm.label.runTime"), modelParamsObjectType, ixResult);
        profile.setProfileType(modelImportData.getProfileType());

        para = getEnumName("alvoto.arm.profile.runmode.enum", modelImportData.getRun_mode());
        String oldRunMode = "";
        if (!newProfile) {
            oldRunMode = getEnumName("alvoto.arm.profile.runmode.enum", profile.getRun_mode());
        }
        addParameterValue(newProfile, oldRunMode, para, AlvotoConfig.getLocalized("oaam.generic.runmode"), modelParamsObjectType, ixResult);
        profile.setRun_mode(modelImportData.getRun_mode());

        para = getEnumName("alvoto.generic.status.enum", modelImportData.getProfileStatus());
        String oldProfileStatus = getEnumName("alvoto.generic.status.enum", profile.getProfileStatus());
        addParameterValue(newProfile, oldProfileStatus, para, AlvotoConfig.getLocalized("alvoto.arm.label.profileStatus"), modelParamsObjectType, ixResult);
        profile.setProfileStatus(modelImportData.getProfileStatus());

        // Scores and weights are boxed so addParameterValue compares their decimal text; for
        // example, 0 and 50 differ.
        para = new Integer(modelImportData.getScore());
        addParameterValue(newProfile, Integer.valueOf(profile.getScore()), para, AlvotoConfig.getLocalized("alvoto.arm.label.score"), modelParamsObjectType, ixResult);
        profile.setScore(Integer.valueOf(para.toString()));

        para = getEnumName("vcrypt.scoring.engine.model.enum", modelImportData.getScoringType());

        String oldScoringType = getEnumName("vcrypt.scoring.engine.model.enum", profile.getScoringType());
        addParameterValue(newProfile, oldScoringType, para, AlvotoConfig.getLocalized("oaam.generic.scoringtype"), modelParamsObjectType, ixResult);
        profile.setScoringType(modelImportData.getScoringType());

        para = new Integer(modelImportData.getWeight());
        addParameterValue(newProfile, Integer.valueOf(profile.getWeight()), para, AlvotoConfig.getLocalized("oaam.generic.weight"), modelParamsObjectType, ixResult);
        profile.setWeight(Integer.valueOf(para.toString()));

        ixResult.setNewObject(modelImportData.getProfile());
        // Runs a query on profile name and global id with the comparison codes it is given. Any
        // row returned stops the import with MODEL_SAME_NAME before the profile is written.
        getVProfileWithSameNameDifferentId(modelImportData);

        if (newProfile) {
            ixResult.setResult(IMPORTED_ADDED);
            getRuleDataAccess().createVProfile(profile);
        } else {
            ixResult.setOldObject(profile);
            getRuleDataAccess().setVProfile(profile);
        }
        // Cached by global id so that later models' override rows can resolve this profile's id
        // without a query.
        modelCache.put(profile.getGlobalId(), profile);
        /* Rules */
        if (logger.isDebugEnabled()) {
            logger.debug("Working on Rules. Is New Model=" + newProfile);
        }

        // A new profile has no stored rules to match, so every imported instance is created. An
        // existing profile is reconciled by rule instance global id.
        if (newProfile) {
            handleNewRules(profile.getProfileId(), modelImportData.getRuleInstanceList(), ixResult);
        } else {
            handleRules(profile.getProfileId(), modelImportData.getRuleInstanceList(), ixResult);
        }

        /* Overrides */
        if (logger.isDebugEnabled()) {
            logger.debug("Working on Overrides");
        }
        handleOverrides(profile.getProfileId(), modelImportData.getRuleScoreImportList());
        /* Profile/Group Linking */
        if (logger.isDebugEnabled()) {
            logger.debug("Working on group linking");
        }
        handleGroupLinking(profile.getProfileId(), modelImportData.getGroupList(), ixResult);

        if (logger.isDebugEnabled()) {
            logger.debug("Done working on model=" + globalId);
        }
        alreadyImported.add(profile.getGlobalId());
        return ixResult;
    }

    /**
     * Uses the dataAccessMgr field directly; by the time importModel runs, importModels has
     * already set it through getDataAccessMgr. Any row returned aborts the import, naming the
     * imported profile.
     */
    private void getVProfileWithSameNameDifferentId(ModelImportData modelImportData) throws AlvotoDBException {
        String queryStr = "select vprofile from VProfile vprofile";
        AlvotoDBQuery query = new AlvotoDBQuery();
        query.setQueryString(queryStr);
        query.addCompare("vprofile.profileName", 1, modelImportData.getProfileName());
        query.addCompare("vprofile.globalId", 2, modelImportData.getGlobalId());
        List resultList = dataAccessMgr.executeDBQuery(query);
        if (resultList != null && resultList.size() > 0) {
            throw new AlvotoRuntimeException("MODEL_SAME_NAME", new String[] {modelImportData.getProfileName()});
        }
    }

    /**
     * Returns the enum element's name, or the number itself as text when the enum has no such
     * element; for example, an unknown value 7 gives "7". The parameter is named scoringType but
     * is used for every enum.
     */
    private String getEnumName(String enumName, int scoringType) {
        UserDefEnumElement udee = UserDefEnum.getElement(enumName, scoringType);
        if (udee != null) {
            return udee.getName();
        }
        return scoringType + "";
    }

    /**
     * Creates each imported rule instance under a new profile and attaches one ADDED node per
     * instance under the model node.
     */
    private void handleNewRules(Long profileId, List ruleInstancelist, ImportExportResultObject modelObject) throws AlvotoDBException {
        Iterator itr = ruleInstancelist.iterator();
        int profileRuleType = AlvotoConfig.getInt("imported.objectType.enum.profileRule", 2);

        while (itr.hasNext()) {
            RuleInstanceImportData ruleToModel = (RuleInstanceImportData) itr.next();
            ImportExportResultObject ruleToModelObject = new ImportExportResultObject(profileRuleType, ruleToModel.getRuleInstance().getRuleName(), ruleToModel.getRuleInstance());
            ruleToModelObject.setResult(IMPORTED_ADDED);
            createRuleInstance(profileId, ruleToModel, ruleToModelObject);
            modelObject.addChildNodes(ruleToModelObject);
        }
    }

    /**
     * Creates the profile-rule map for one imported rule instance. The map is saved before its
     * param values because handleNewParamValues needs the generated profileRuleMapId, and it is
     * cached by rule instance global id for handleOverrides. The map starts without an id, so
     * setProfileRuleMapValues reports every field ADDED.
     */
    private void createRuleInstance(Long profileId, RuleInstanceImportData ruleImportData, ImportExportResultObject ruleObject) throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("Creating new rule=" + ruleImportData + " ,profileId=" + profileId);
        }

        VProfileRuleMap profileRuleMap = new VProfileRuleMap();
        profileRuleMap.setProfileId(profileId);
        RuleInstance ruleInstance = ruleImportData.getRuleInstance();
        profileRuleMap.setGlobalId(ruleInstance.getGlobalId());

        setProfileRuleMapValues(profileRuleMap, ruleImportData, ruleObject);
        BeanValidator.validate(profileRuleMap);
        getRuleDataAccess().createVProfileRuleMap(profileRuleMap);

        profileRuleMapCache.put(profileRuleMap.getGlobalId(), profileRuleMap);
        handleNewParamValues(ruleImportData, profileRuleMap, ruleObject);

        int ruleTemplateType = AlvotoConfig.getInt("imported.objectType.enum.ruleTemplate", 7);
        int ruleTemplateParamType = AlvotoConfig.getInt("imported.objectType.enum.ruleTemplateParam", 8);
        int ruleTemplateParamParamType = AlvotoConfig.getInt("imported.objectType.enum.ruleTemplateParamParam", 9);

        ImportExportResultObject ruleTemplateObject = new ImportExportResultObject();
        ruleTemplateObject.setObjectType(ruleTemplateType);
        ruleTemplateObject.setName(AlvotoConfig.getLocalized("alvoto.arm.label.ruleTemplate"));
        ruleTemplateObject.setResult(IMPORTED_ADDED);
        ImportExportResultObject ruleTemplateParamObject = new ImportExportResultObject();
        /*
         * Each paramList entry holds old value, new value, name and object
         * type of a rule template param; entries are consumed here.
         */
        Iterator itr = paramList.iterator();
        // Rows of the template-param type open a new param node under the template node. Rows of
        // the param-param type attach to the most recently opened param node, or to a node that
        // was never attached if none was opened yet. Every row is removed, so the list is empty
        // for the next rule instance.
        while (itr.hasNext()) {
            Object[] list = (Object[]) itr.next();
            if (((Integer) list[3]).intValue() == ruleTemplateType) {
                addParameterValue(true, list[0], list[1], list[2].toString(), ((Integer) list[3]).intValue(), ruleTemplateObject);
            } else if (((Integer) list[3]).intValue() == ruleTemplateParamType) {
                ruleTemplateParamObject = new ImportExportResultObject();
                ruleTemplateParamObject.setObjectType(ruleTemplateParamType);
                ruleTemplateParamObject.setName(list[2].toString());
                ruleTemplateParamObject.setNewObject(list[1]);
                ruleTemplateParamObject.setResult(IMPORTED_ADDED);
                ruleTemplateObject.addChildNodes(ruleTemplateParamObject);
            } else if (((Integer) list[3]).intValue() == ruleTemplateParamParamType) {
                addParameterValue(true, list[0], list[1], list[2].toString(), ((Integer) list[3]).intValue(), ruleTemplateParamObject);
            }
            itr.remove();
        }

        ruleObject.addChildNodes(ruleTemplateObject);
        if (logger.isDebugEnabled()) {
            logger.debug("Done Creating new rule=" + ruleImportData + " ,profileId=" + profileId);
        }
    }

    /**
     * Updates an existing rule instance, whose map is loaded by its instance id, and diffs the
     * import against the stored values. UPDATED flags are passed upward: a changed param-param row
     * marks its param node UPDATED through addParameterValue, which marks the template node, and
     * an UPDATED template node marks the rule node.
     */
    private void updateRuleInstance(RuleInstance ri, RuleInstanceImportData riData, ImportExportResultObject ruleObject) throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("Updating existing rule=" + riData + " ,profileId=" + ri);
        }

        VProfileRuleMap profileRuleMap = ruleDataAccess.getVProfileRuleMap(new Long(ri.getRuleInstanceId()));

        setProfileRuleMapValues(profileRuleMap, riData, ruleObject);
        BeanValidator.validate(profileRuleMap);

        getRuleDataAccess().setVProfileRuleMap(profileRuleMap);

        profileRuleMapCache.put(ri.getGlobalId(), profileRuleMap);
        handleParamValues(riData, profileRuleMap, ruleObject);

        int ruleTemplateType = AlvotoConfig.getInt("imported.objectType.enum.ruleTemplate", 7);
        int ruleTemplateParamType = AlvotoConfig.getInt("imported.objectType.enum.ruleTemplateParam", 8);
        int ruleTemplateParamParamType = AlvotoConfig.getInt("imported.objectType.enum.ruleTemplateParamParam", 9);

        ImportExportResultObject ruleTemplateObject = new ImportExportResultObject();
        ruleTemplateObject.setObjectType(ruleTemplateType);
        ruleTemplateObject.setName(AlvotoConfig.getLocalized("alvoto.arm.label.ruleTemplate"));
        ImportExportResultObject ruleTemplateParamObject = new ImportExportResultObject();
        /*
         * Each paramList entry holds old value, new value, name and object
         * type of a rule template param; entries are consumed here.
         */
        Iterator itr = paramList.iterator();
        while (itr.hasNext()) {
            Object[] list = (Object[]) itr.next();
            if (((Integer) list[3]).intValue() == ruleTemplateType) {
                addParameterValue(false, list[0], list[1], list[2].toString(), ((Integer) list[3]).intValue(), ruleTemplateObject);
            } else if (((Integer) list[3]).intValue() == ruleTemplateParamType) {
                ruleTemplateParamObject = new ImportExportResultObject();
                ruleTemplateParamObject.setObjectType(ruleTemplateParamType);
                ruleTemplateParamObject.setName(list[2].toString());
                ruleTemplateParamObject.setNewObject(list[1]);

                // Param rows compare the old and new string forms directly, so both values must be
                // non-null here.
                if (!list[0].toString().equals(list[1].toString())) {
                    ruleTemplateParamObject.setResult(IMPORTED_UPDATED);
                    ruleTemplateParamObject.setOldObject(list[0]);
                }

                ruleTemplateObject.addChildNodes(ruleTemplateParamObject);
                if (ruleTemplateParamObject.getResult().equals(IMPORTED_UPDATED)) {
                    ruleTemplateObject.setResult(IMPORTED_UPDATED);
                }
            } else if (((Integer) list[3]).intValue() == ruleTemplateParamParamType) {
                addParameterValue(false, list[0], list[1], list[2].toString(), ((Integer) list[3]).intValue(), ruleTemplateParamObject);
                if (ruleTemplateParamObject.getResult().equals(IMPORTED_UPDATED)) {
                    ruleTemplateObject.setResult(IMPORTED_UPDATED);
                }
            }

            itr.remove();
        }

        ruleObject.addChildNodes(ruleTemplateObject);
        if (ruleTemplateObject.getResult().equals(IMPORTED_UPDATED)) {
            ruleObject.setResult(IMPORTED_UPDATED);
        }

        if (logger.isDebugEnabled()) {
            logger.debug("Done Updating existing rule=" + riData + " ,profileId=" + ri);
        }
    }

    /**
     * Creates the rule param values of a newly created rule instance. 1) Get
     * all the VRuleParams of the rule 2) For each imported value find the
     * param by global id, resolve the rule condition map and list references
     * 3) Store the value
     */
    public void handleNewParamValues(RuleInstanceImportData riData, VProfileRuleMap profileRuleMap, ImportExportResultObject ruleObject) throws AlvotoDBException {
        String funcName = "handleNewParamValues(RuleInstanceImportData, VProfileRuleMap, ImportExportResultObject)";
        if (logger.isDebugEnabled()) {
            logger.debug("handleNewParamValues rule=" + riData + " ,profileId=" + profileRuleMap);
        }
        // Only the params of the rule that the map now points at are known. An imported value
        // whose param global id is not among them is logged and skipped, not created.
        List list = ruleDataAccess.getAllVRuleParamByRuleId(profileRuleMap.getRuleId());
        Map parMap = new HashMap(list.size());
        Iterator iter;
        iter = list.iterator();
        while (iter.hasNext()) {
            VRuleParam ruleParam = (VRuleParam) iter.next();
            parMap.put(ruleParam.getGlobalId(), ruleParam);
        }

        iter = riData.getRuleParamValueComboList().iterator();
        while (iter.hasNext()) {
            RuleParamValueCombo ruleValueCombo = (RuleParamValueCombo) iter.next();
            VRuleParam ruleParam = (VRuleParam) parMap.get(ruleValueCombo.getRuleParam().getGlobalId());
            if (ruleParam == null) {
                logger.error(funcName + " ERROR: RuleParamValue is NULL for global id = " + ruleValueCombo.getRuleParam().getGlobalId());
                continue;
            }

            VRuleParamValue ruleParamValue = ruleValueCombo.getRuleParamValue();
            Long ruleConditionMapId = null;
            VRuleConditionMap ruleConditionMap = ruleValueCombo.getRuleConditionMap();
            // A condition map given with a global id is reloaded from the database. When its
            // global id is empty, the imported map object is used as it is, with its own map id.
            // Without any condition map, the map is looked up by the param's condition id and the
            // rule id.
            if (ruleConditionMap != null) {
                // It is possible ruleConditionMapID is null, but we have globalid
                // to findout map id
                String globalId = ruleConditionMap.getGlobalId();
                if (!StringUtil.isEmpty(globalId)) {
                    ruleConditionMap = ruleDataAccess.getVRuleConditionMapByGlobalId(globalId);
                }

            } else {
                logger.info("No RuleConditionMapId found for RuleParamValue : [" + ruleParamValue.getGlobalId() + "]. " + "Finding the RuleConditionMapId by ruleId and conditionId." + "The model may not function as expected if duplicate conditions are added to the same rule");
                ruleConditionMap = ruleDataAccess.getVRuleConditionMapByConditionIdAndRuleId(ruleParam.getConditionId(), profileRuleMap.getRuleId());
            }
            if (ruleConditionMap != null) {
                ruleConditionMapId = ruleConditionMap.getMapId();
            }

            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ": ruleParam = " + ruleParam + ", ruleValueCombo = " + ruleValueCombo + ", ruleParamValue = " + ruleParamValue);
            }
            // List values are exported as group names. The group is imported through getList and
            // the value is switched to the list id with the name cleared; an unknown group stops
            // the import with IMPORT_NO_GROUP. An empty name leaves the value as exported.
            if (ruleParamValue.getValueType() == TrackerExportUtil.LIST_TYPE) { // List
                String stringValue = ruleParamValue.getStringValue();
                if (!StringUtil.isEmpty(stringValue)) {
                    VValueList valueList = getList(stringValue);
                    if (valueList == null) {
                        logger.info("List is empty setting ruleparam value=" + ruleParamValue.getStringValue() + " ruleInstance=" + profileRuleMap.getProfileRuleMapId());
                        throw new AlvotoRuntimeException("IMPORT_NO_GROUP", new String[] {ruleParamValue.getStringValue(), profileRuleMap.getProfileRuleMapId() + ""});
                    }
                    ruleParamValue.setLongValue(valueList.getListId());
                    ruleParamValue.setStringValue(null);
                }
            }

            // The imported value object itself is pointed at the new map, condition map and param,
            // and then created.
            ruleParamValue.setProfileRuleMapId(profileRuleMap.getProfileRuleMapId());
            ruleParamValue.setRuleConditionMapId(ruleConditionMapId);

            if (logger.isDebugEnabled()) {
                logger.debug(funcName + " : ruleParamValue = " + ruleParamValue + ", ruleParam = " + ruleParam);
            }

            ruleParamValue.setParamId(ruleParam.getParamId());
            BeanValidator.validate(ruleParamValue);
            getRuleDataAccess().createVRuleParamValue(ruleParamValue);

        }
        if (logger.isDebugEnabled()) {
            logger.debug("Done handleNewParamValues rule=" + riData + " ,profileId=" + profileRuleMap);
        }
    }

    /**
     * Updates the rule param values (based on global id) on the rule instance
     * based on the values passed for the existing rule instances. 1) Get all
     * the VRuleParams and values 2) For each value in the imported list set
     * the value on the existing or newly created param value
     */
    public void handleParamValues(RuleInstanceImportData riData, VProfileRuleMap profileRuleMap, ImportExportResultObject ruleObject) throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("Updating param values rule=" + riData + ", profile=" + profileRuleMap);
        }

        // Stored params and values of this map, keyed by param global id and by
        // paramId_conditionMapId. For example, param 12 under condition map 40 is found under
        // "12_40", and a null condition map id gives "12_null".
        List list = ruleDataAccess.getVRuleParamAndValueList(profileRuleMap.getProfileRuleMapId());
        Map parMap = new HashMap(list.size());
        Map valMap = new HashMap(list.size());
        Object[] arr;
        Iterator iter = list.iterator();
        while (iter.hasNext()) {
            arr = (Object[]) iter.next();
            VRuleParam ruleParam = (VRuleParam) ArrayUtil.findObject(arr, VRuleParam.class);
            VRuleParamValue ruleParamValue = (VRuleParamValue) ArrayUtil.findObject(arr, VRuleParamValue.class);

            parMap.put(ruleParam.getGlobalId(), ruleParam);
            valMap.put(ruleParamValue.getParamId() + "_" + ruleParamValue.getRuleConditionMapId(), ruleParamValue);
        }

        int ruleParamType = AlvotoConfig.getInt("imported.objectType.enum.profileRuleMapParam", 4);

        iter = riData.getRuleParamValueComboList().iterator();
        while (iter.hasNext()) {

            RuleParamValueCombo ruleValueCombo = (RuleParamValueCombo) iter.next();
            VRuleParamValue ruleParamValueFromXML = ruleValueCombo.getRuleParamValue();

            VRuleParam ruleParam = (VRuleParam) parMap.get(ruleValueCombo.getRuleParam().getGlobalId());

            // Resolve ruleConditionMapId
            Long ruleConditionMapId = null;
            VRuleConditionMap ruleConditionMap = ruleValueCombo.getRuleConditionMap();
            if (ruleConditionMap != null) {
                // It is possible ruleConditionMapID is null, but we have globalid
                // to findout map id
                String globalId = ruleConditionMap.getGlobalId();
                if (!StringUtil.isEmpty(globalId)) {
                    ruleConditionMap = ruleDataAccess.getVRuleConditionMapByGlobalId(globalId);
                }

            }
            if (ruleConditionMap != null) {
                ruleConditionMapId = ruleConditionMap.getMapId();
            }

            // Unlike handleNewParamValues, there is no lookup by condition id and rule id, so a
            // value without a resolvable condition map is skipped.
            if (ruleConditionMapId == null) {
                logger.warn("No RuleConditionMapId for RuleParamValue : [" + ruleParamValueFromXML.getGlobalId() + "]. Skipping invalid rule param value.");
                continue;
            }

            VRuleParamValue ruleParamValue = null;
            // A param not yet used by this map is searched for in the rule, then by global id
            // alone, and the import fails if it is still missing. A default value is then created
            // for it so the imported fields can be copied onto it below.
            if (ruleParam == null) {
                ruleParam = ruleDataAccess.getVRuleParamByGlobalId(profileRuleMap.getRuleId(), ruleValueCombo.getRuleParam().getGlobalId());
                if (ruleParam == null) {
                    // The param may be new in the imported zip, look it up by global id alone
                    logger.debug("handleParamValues(): param with global id=" + ruleValueCombo.getRuleParam().getGlobalId() + ", not found, looks to be new in the model zip file being imported");

                    ruleParam = ruleDataAccess.getVRuleParamByGlobalId(null, ruleValueCombo.getRuleParam().getGlobalId());
                    logger.info("handleParamValues(): ruleParam must be new. (not present in the original model), " + "param global_id=" + ruleValueCombo.getRuleParam().getGlobalId()
                            + ", retrieved based on global id alone we got, " + "ruleParam=" + ruleParam);
                }

                if (ruleParam == null) {
                    logger.error("Couldn't get rule map for ruleGlobalId=" + ruleValueCombo.getRuleParam().getGlobalId() + ", profileRuleMap=" + profileRuleMap.toString());
                    throw AlvotoDBException.createDBNotFoundException("VRuleParam", profileRuleMap.getRuleId() + ":" + ruleValueCombo.getRuleParam().getGlobalId());
                }

                RuleParamValueCombo newParamValueCombo = rdm.handleGetNewParamValue(ruleParam);
                ruleParamValue = newParamValueCombo.getRuleParamValue();
                ruleParamValue.setProfileRuleMapId(profileRuleMap.getProfileRuleMapId());
                ruleParamValue.setRuleConditionMapId(ruleConditionMapId);
                ruleParamValue = ruleDataAccess.createVRuleParamValue(ruleParamValue);
            } else {
                // A known param that has no value for this condition map also gets a freshly
                // created default value.
                ruleParamValue = (VRuleParamValue) valMap.get(ruleParam.getParamId() + "_" + ruleConditionMapId);
                if (ruleParamValue == null) {
                    RuleParamValueCombo newParamValueCombo = rdm.handleGetNewParamValue(ruleParam);
                    ruleParamValue = newParamValueCombo.getRuleParamValue();
                    ruleParamValue.setProfileRuleMapId(profileRuleMap.getProfileRuleMapId());
                    ruleParamValue.setRuleConditionMapId(ruleConditionMapId);
                    ruleParamValue = ruleDataAccess.createVRuleParamValue(ruleParamValue);
                }
            }

            if (logger.isDebugEnabled()) {
                logger.debug("ruleParam=" + ruleParam + ", ruleParamValue=" + ruleParamValue);
            }
            // Old and new values are rendered as text, by the imported value type, only for the
            // diff node; the rendered text is not what gets stored. For lists the old side shows
            // the stored list's name and the new side the imported group name. For enums both
            // sides show element names, left empty when the number has no element.
            UserDefEnum valueTypeEnum = UserDefEnum.getEnum("value.type.enum");
            int valueType = ruleParamValueFromXML.getValueType();

            String valueTypeStr = valueTypeEnum.getElement(valueType).getName();
            String oldValueType = "";
            String newValueType = "";
            String valueSubType;
            UserDefEnumElement temp, temp1;

            if (valueTypeStr.equals("String")) {
                oldValueType = ruleParamValue.getStringValue();
                newValueType = ruleParamValueFromXML.getStringValue();
            } else if (valueTypeStr.equals("Long")) {
                oldValueType = new Long(ruleParamValue.getLongValue()).toString();
                newValueType = new Long(ruleParamValueFromXML.getLongValue()).toString();
            } else if (valueTypeStr.equals("Integer")) {
                oldValueType = new Integer(ruleParamValue.getIntValue()).toString();
                newValueType = new Integer(ruleParamValueFromXML.getIntValue()).toString();
            } else if (valueTypeStr.equals("Boolean")) {
                oldValueType = new Boolean(ruleParamValue.getBooleanValue()).toString();
                newValueType = new Boolean(ruleParamValueFromXML.getBooleanValue()).toString();
            } else if (valueTypeStr.equals("Date")) {
                oldValueType = ruleParamValue.getDateValue().toString();
                newValueType = ruleParamValueFromXML.getDateValue().toString();
            } else if (valueTypeStr.equals("List")) {
                VValueList vList = dataAccessMgr.getVCryptSystemDataAccess().getVValueList(new Long(ruleParamValue.getLongValue()));
                if (vList != null) {
                    oldValueType = vList.getListName();
                }
                newValueType = ruleParamValueFromXML.getStringValue();
            } else if (valueTypeStr.equals("Enums")) {
                valueSubType = ruleParam.getValueSubType();
                temp = UserDefEnum.getElement(valueSubType, ruleParamValue.getIntValue());
                if (temp != null) {
                    oldValueType = temp.getName();
                }

                temp1 = UserDefEnum.getElement(valueSubType, ruleParamValueFromXML.getIntValue());
                if (temp1 != null) {
                    newValueType = temp1.getName();
                }
            }

            // The label prefers a custom label that differs from the param's own label, otherwise
            // the localized custom key. An empty result falls back to the localized param key,
            // with the param label as default.
            VRuleParamCustom paramCustom = ruleDataAccess.getVRuleParamCustomByParamIdAndRuleConditionMapId(ruleParam.getParamId(), ruleParamValue.getRuleConditionMapId());
            String label = "";
            if (paramCustom != null) {
                // Check to see if paramCustom prompt label is different from parent prompt label
                if (!StringUtil.isEqual(paramCustom.getPromptLabel(), ruleParam.getPromptLabel())) {
                    label = paramCustom.getPromptLabel();
                } else {
                    label = AlvotoConfig.getLocalized(paramCustom.getPromptLabelRBKey());
                }
            }
            if (StringUtil.isEmpty(label)) {
                label = AlvotoConfig.getLocalized(ruleParam.getPromptLabelRBKey(), ruleParam.getPromptLabel());
            }
            // The diff is judged as an update, even when the value was just created above.
            addParameterValue(false, oldValueType, newValueType, label, ruleParamType, ruleObject);

            // Every field is copied from the imported value, including its global id, overwriting
            // the stored value.
            ruleParamValue.setBooleanValue(ruleParamValueFromXML.getBooleanValue());
            ruleParamValue.setDateValue(ruleParamValueFromXML.getDateValue());
            ruleParamValue.setGlobalId(ruleParamValueFromXML.getGlobalId());
            ruleParamValue.setIntValue(ruleParamValueFromXML.getIntValue());
            ruleParamValue.setLongValue(ruleParamValueFromXML.getLongValue());
            ruleParamValue.setNotes(ruleParamValueFromXML.getNotes());
            ruleParamValue.setStringValue(ruleParamValueFromXML.getStringValue());
            ruleParamValue.setValueStatus(ruleParamValueFromXML.getValueStatus());
            ruleParamValue.setValueType(ruleParamValueFromXML.getValueType());

            // Same name-to-id switch as for new values. In addition, a list value with no name but
            // a positive list id has its id reset to 0.
            if (ruleParamValue.getValueType() == TrackerExportUtil.LIST_TYPE) { // List
                String stringValue = ruleParamValue.getStringValue();
                if (!StringUtil.isEmpty(stringValue)) {
                    VValueList valueList = getList(stringValue);
                    if (valueList == null) {
                        logger.info("List is empty setting ruleparam value=" + ruleParamValue.getStringValue() + " ruleInstance=" + profileRuleMap.getProfileRuleMapId());
                        throw new AlvotoRuntimeException("IMPORT_NO_GROUP", new String[] {ruleParamValue.getStringValue(), profileRuleMap.getProfileRuleMapId() + ""});
                    }

                    ruleParamValue.setLongValue(valueList.getListId());
                    ruleParamValue.setStringValue(null);
                } else if (ruleParamValue.getLongValue() > 0L) {
                    // If listName null, but listId not null. Something is wrong.
                    logger.error("ruleParamValue has listId, but now listName." + ruleParamValue);
                    ruleParamValue.setLongValue(0L);
                }
            }
            getRuleDataAccess().setVRuleParamValue(ruleParamValue);
        }
        if (logger.isDebugEnabled()) {
            logger.debug("Done Updating param values rule=" + riData + ", profile=" + profileRuleMap);
        }
    }

    /**
     * Reconciles the imported rule instances with those stored on the profile, by rule instance
     * global id. A match is updated and removed from the stored list, so it is neither matched
     * again nor deleted; an imported instance without a match is created. Stored instances left
     * over are deleted at the end without a result node. Example: stored {r1, r2} and imported
     * {r2, r3} update r2, create r3 and delete r1.
     */
    private void handleRules(Long profileId, List list, ImportExportResultObject modelObject) throws AlvotoDBException {
        List old = rdm.getRuleInstances(profileId, false);
        Iterator itr = list.iterator();

        while (itr.hasNext()) {
            RuleInstanceImportData riData = (RuleInstanceImportData) itr.next();
            boolean updated = false;
            int i = 0;
            int profileRuleType = AlvotoConfig.getInt("imported.objectType.enum.profileRule", 2);

            while (i < old.size()) {
                RuleInstance ri = (RuleInstance) old.get(i);

                ImportExportResultObject ruleObject = new ImportExportResultObject(profileRuleType, riData.getRuleInstance().getRuleName(), ri, riData.getRuleInstance());
                if (!ri.getGlobalId().equals(riData.getRuleInstance().getGlobalId())) {
                    ++i;
                    continue;
                }

                updateRuleInstance(ri, riData, ruleObject);

                old.remove(ri);
                updated = true;

                // Only an UPDATED rule marks the model UPDATED; unchanged rules leave the model
                // result alone.
                if (ruleObject.getResult().equals(IMPORTED_UPDATED)) {
                    modelObject.setResult(IMPORTED_UPDATED);
                }

                modelObject.addChildNodes(ruleObject);
                break;
            }

            if (!updated) {
                ImportExportResultObject ruleObject = new ImportExportResultObject(profileRuleType, riData.getRuleInstance().getRuleName(), riData.getRuleInstance());
                ruleObject.setResult(IMPORTED_ADDED);
                modelObject.addChildNodes(ruleObject);
                createRuleInstance(profileId, riData, ruleObject);
            }
        }
        // Remaining rules are deleted
        for (int i = 0; i < old.size(); ++i) {
            RuleInstance ri = (RuleInstance) old.get(i);
            getRuleDataAccess().deleteVProfileRuleMap(new Long(ri.getRuleInstanceId()));
        }
    }

    private void handleOverrides(Long profileId, List ruleScoreImportList) throws AlvotoDBException {
        /*
         * Builds the imported override rows and stores them through the rule
         * set matrix update against the current matrix
         */
        Iterator rsItr = ruleScoreImportList.iterator();
        List updatedList = new ArrayList();

        while (rsItr.hasNext()) {
            RuleScoreImportData rsiData = (RuleScoreImportData) rsItr.next();
            RuleScoreRow rsRow = new RuleScoreRow();
            VRuleSetRow rowSet = new VRuleSetRow();
            rowSet.setProfileId(profileId);
            rowSet.setOrderNumber(rsiData.getOrder());
            rowSet.setGlobalId(rsiData.getGlobalId());

            // A run-model reference is resolved through modelCache and then the database. When
            // neither has the model, the execute profile id stays unset.
            VProfile profile = getVProfile(rsiData.getModelToRunGlobalId());
            if (profile != null) {
                rowSet.setExecuteProfileId(profile.getProfileId());
            }

            rowSet.setResultType(rsiData.getResultType());
            rowSet.setScore(rsiData.getScore());
            String actionGroup = rsiData.getActionGroup();

            // An action or alert group name must resolve to a list, otherwise the whole import
            // stops; an empty name leaves the row without that list.
            if (!StringUtil.isEmpty(actionGroup)) {
                VValueList list = getList(actionGroup);
                if (list == null) {
                    logger.error("Error setting override action group=" + actionGroup);
                    throw new AlvotoRuntimeException("IMPORT_OVERRIDE_ACTION_ERROR", new String[] {actionGroup});
                }
                rowSet.setActionListId(list.getListId());
            }

            String alertGroup = rsiData.getAlertGroup();

            if (!StringUtil.isEmpty(alertGroup)) {
                VValueList list = getList(alertGroup);
                if (list == null) {
                    logger.error("Error setting override alert group=" + alertGroup);
                    throw new AlvotoRuntimeException("IMPORT_OVERRIDE_ALERT_ERROR", new String[] {alertGroup});
                }

                rowSet.setAlertListId(list.getListId());
            }

            List colList = new ArrayList();
            Iterator colItr = rsiData.getRuleList().iterator();

            while (colItr.hasNext()) {
                RuleColumnImportData rciData = (RuleColumnImportData) colItr.next();
                VRuleSetColumn colSet = new VRuleSetColumn();
                colSet.setRuleResult(rciData.getRuleResult());
                // Columns find rule instances only through profileRuleMapCache, which holds the
                // instances created or updated earlier in this call, keyed by rule instance global
                // id.
                VProfileRuleMap prm = (VProfileRuleMap) profileRuleMapCache.get(rciData.getRuleGlobalId());
                colSet.setProfileRuleMapId(prm.getProfileRuleMapId());
                colList.add(colSet);
            }

            rsRow.setRuleSetRow(rowSet);
            rsRow.setRuleSetColumnList(colList);
            updatedList.add(rsRow);
        }
        // The stored matrix is read from the database right before the update and passed in
        // together with the imported rows.
        rdm.updateRuleSetMatrix(profileId, rdm.getRuleScoreMatrixForProfileFromDB(profileId), updatedList);
    }

    /**
     * Looks in modelCache first, then in the database by global id; an empty id gives null. A null
     * database result is stored too, but a null entry reads as a miss, so the database is asked
     * again next time.
     */
    VProfile getVProfile(String globalId) throws AlvotoDBException {
        if (StringUtil.isEmpty(globalId)) {
            return null;
        }
        VProfile profile = (VProfile) modelCache.get(globalId);
        if (profile == null) {
            profile = getRuleDataAccess().getVProfileByGlobalId(globalId);
            modelCache.put(globalId, profile);
        }

        return profile;
    }

    /**
     * Imports a referenced group once per name and caches it. The bytes saved by the constructor
     * are parsed with the first flag true, and with the second flag true only for groups in
     * includeElemList. Missing bytes, an empty array or a failed import give null, which callers
     * turn into their own errors. The null cached on failure reads as a miss, so the import is
     * tried again on the next request.
     */
    private VValueList getList(String listName) {
        if (StringUtil.isEmpty(listName)) {
            return null;
        }

        VValueList valueList = (VValueList) listCache.get(listName);
        if (valueList == null) {
            byte[] bytes = (byte[]) listMap.get(listName);
            if (bytes == null || bytes.length == 0) {
                logger.error("No list definition list=" + listName);
                return null;
            }
            try {
                valueList = includeElemList.contains(listName) ? ImportExportManager.importGroup(new ByteArrayInputStream(bytes), true, true) : ImportExportManager.importGroup(new ByteArrayInputStream(bytes), true, false);
                if (logger.isDebugEnabled()) {
                    logger.debug("GETLIST: " + valueList);
                }
            } catch (Exception e) {
                logger.error("Exception getting list", e);
            } finally {
                if (valueList == null) {
                    logger.error("Unable to import list: listname=" + listName);
                }
                listCache.put(listName, valueList);
            }
        }

        return valueList;
    }

    /* Takes data from the ruleInstance to set the data in the profileRuleMap */
    void setProfileRuleMapValues(VProfileRuleMap profileRuleMap, RuleInstanceImportData riData, ImportExportResultObject ruleObject) throws AlvotoDBException {
        RuleInstance ri = riData.getRuleInstance();
        ImportedRule importedRule = (ImportedRule) importedRulesMap.get(ri.getRuleGlobalId());
        // Check if the rule is alreadyCreated.If not persist the details.
        if (!alreadyImportedRules.contains(ri.getGlobalId())) {
            // Keyed by rule instance global id, so the referenced rule template is offered to
            // persistRule once per instance. A template shared by several instances is offered
            // again for each one.
            alreadyImportedRules.add(ri.getGlobalId());
            try {
                persistRule(importedRule);
            } catch (Exception ex) {
                logger.error("Error while importing rule", ex);
                // A rule that is not in the zip has nothing to persist; the stored rule is used.
                if (importedRule != null) {
                    throw new AlvotoRuntimeException("IMPORT_FAILED_ERROR", new String[] {ex.getMessage()});
                }
            }
        }

        // The rule is read back by global id, whether it was persisted just now or was already
        // stored. If it is missing, the import fails with PROFILE_NOT_PRESENT, naming the profile
        // id and the rule global id.
        VRule rule = getRuleDataAccess().getVRuleByGlobalId(ri.getRuleGlobalId());

        if (rule == null) {
            throw new AlvotoRuntimeException("PROFILE_NOT_PRESENT", new String[] {profileRuleMap.getProfileId() + "", ri.getRuleGlobalId() + ""});
        }

        int ruleParamType = AlvotoConfig.getInt("imported.objectType.enum.profileRuleMapParam", 4);
        int groupRuleParamType = AlvotoConfig.getInt("imported.objectType.enum.ruleGroupType", 10);

        // A map without an id is new, so every diff below is reported ADDED.
        boolean newRule = profileRuleMap.getProfileRuleMapId() == null;

        addParameterValue(newRule, profileRuleMap.getRuleId(), rule.getRuleId(), AlvotoConfig.getLocalized("alvoto.arm.label.ruleId"), ruleParamType, ruleObject);
        profileRuleMap.setRuleId(rule.getRuleId());

        addParameterValue(newRule, profileRuleMap.getMapName(), ri.getRuleName(), AlvotoConfig.getLocalized("alvoto.arm.label.ruleName"), ruleParamType, ruleObject);
        profileRuleMap.setMapName(ri.getRuleName());

        profileRuleMap.setMapNameRBKey(ri.getRuleNameRBKey());
        addParameterValue(newRule, profileRuleMap.getGlobalId(), ri.getGlobalId(), AlvotoConfig.getLocalized("alvoto.arm.label.globalId"), ruleParamType, ruleObject);
        profileRuleMap.setGlobalId(ri.getGlobalId());

        String newRuleStatus = UserDefEnum.getElement("alvoto.generic.status.enum", ri.getStatus()).getName();
        String oldRuleStatus = UserDefEnum.getElement("alvoto.generic.status.enum", profileRuleMap.getStatus()).getName();
        addParameterValue(newRule, oldRuleStatus, newRuleStatus, AlvotoConfig.getLocalized("alvoto.arm.label.status"), ruleParamType, ruleObject);
        profileRuleMap.setStatus(ri.getStatus());

        // The named alert group is resolved, the map is pointed at its list id, and a child node
        // records the change. For an existing rule, the old group's name, cache policy and notes
        // are diffed against the new ones, but only when the old group can still be loaded; for a
        // new rule they are diffed against empty values. The rule node becomes UPDATED when the
        // group node is ADDED or UPDATED, unless the rule itself is ADDED.
        String alertGroup = riData.getAlertGroup();
        if (!StringUtil.isEmpty(alertGroup)) {
            VValueList list = getList(alertGroup);
            if (list == null) {
                logger.error("Error setting Alert group=" + alertGroup + " ruleInstance=" + profileRuleMap.getProfileRuleMapId());
                throw new AlvotoRuntimeException("ALERTGROUP_ERROR", new String[] {alertGroup, profileRuleMap.getProfileRuleMapId().toString()});
            }

            ImportExportResultObject alertGrpRsltObj = new ImportExportResultObject();
            alertGrpRsltObj.setObjectType(groupRuleParamType);
            alertGrpRsltObj.setNewObject(alertGroup);
            alertGrpRsltObj.setName(AlvotoConfig.getLocalized("alvoto.arm.label.alertGroup"));
            if (newRule) {
                alertGrpRsltObj.setResult(IMPORTED_ADDED);
            }

            boolean newAlert = false;
            String oldListName = "";
            String newListName = list.getListName();
            String oldCachePolicy = "";
            String newCachePolicy = UserDefEnum.getElement("value.list.cache.type.enum", list.getCacheType()).getName();
            String oldNotes = "";
            String newNote = list.getNotes();

            // No alert linked before counts as a newly added group, even on an existing rule.
            if (profileRuleMap.getAlertId() == null) {
                newAlert = true;
                alertGrpRsltObj.setResult(IMPORTED_ADDED);
            }

            Long oldAlertId = profileRuleMap.getAlertId();
            profileRuleMap.setAlertId(list.getListId());

            if (!newRule) {
                VValueList alertGrp = dataAccessMgr.getVCryptSystemDataAccess().getVValueList(oldAlertId);
                if (alertGrp != null) {
                    addParameterValue(newAlert, alertGrp.getListName(), newListName, AlvotoConfig.getLocalized("alvoto.arm.label.alertName"), groupRuleParamType, alertGrpRsltObj);

                    oldCachePolicy = UserDefEnum.getElement("value.list.cache.type.enum", alertGrp.getCacheType()).getName();
                    addParameterValue(newAlert, oldCachePolicy, newCachePolicy, AlvotoConfig.getLocalized("alvoto.arm.label.cachePolicy"), groupRuleParamType, alertGrpRsltObj);

                    oldNotes = alertGrp.getNotes();
                    addParameterValue(newAlert, oldNotes, newNote, AlvotoConfig.getLocalized("alvoto.arm.label.note"), groupRuleParamType, alertGrpRsltObj);
                }
            } else {
                addParameterValue(newAlert, oldListName, newListName, AlvotoConfig.getLocalized("alvoto.arm.label.alertName"), groupRuleParamType, alertGrpRsltObj);
                addParameterValue(newAlert, oldCachePolicy, newCachePolicy, AlvotoConfig.getLocalized("alvoto.arm.label.cachePolicy"), groupRuleParamType, alertGrpRsltObj);
                addParameterValue(newAlert, oldNotes, newNote, AlvotoConfig.getLocalized("alvoto.arm.label.note"), groupRuleParamType, alertGrpRsltObj);
            }

            ruleObject.addChildNodes(alertGrpRsltObj);
            if (((alertGrpRsltObj.getResult().equals(IMPORTED_UPDATED)) || (alertGrpRsltObj.getResult().equals(IMPORTED_ADDED))) && (!(ruleObject.getResult().equals(IMPORTED_ADDED)))) {
                ruleObject.setResult(IMPORTED_UPDATED);
            }
        } else {
            // With no alert group in the import, an existing alert link is cleared and the rule is
            // marked UPDATED. The node keeps the old group name, or an empty one when none was
            // linked.
            ImportExportResultObject alertGrpObj = new ImportExportResultObject(ruleParamType, AlvotoConfig.getLocalized("alvoto.arm.label.alertGroup"), alertGroup);
            VValueList alertGrp = dataAccessMgr.getVCryptSystemDataAccess().getVValueList(profileRuleMap.getAlertId());

            if (alertGrp != null) {
                alertGrpObj.setOldObject(alertGrp.getListName());
                profileRuleMap.setAlertId(null);
                ruleObject.setResult(IMPORTED_UPDATED);
            } else {
                alertGrpObj.setOldObject("");
            }

            if (newRule) {
                alertGrpObj.setResult(IMPORTED_ADDED);
            }
            ruleObject.addChildNodes(alertGrpObj);
        }

        // Action groups follow the same steps as alert groups; the list id is stored as the
        // on-true action list.
        String actionGroup = riData.getActionGroup();
        if (!StringUtil.isEmpty(actionGroup)) {
            VValueList list = getList(actionGroup);
            if (list == null) {
                logger.error("Error setting Action group=" + actionGroup + " ruleInstance=" + profileRuleMap.getProfileRuleMapId());
                throw new AlvotoRuntimeException("ACTIONGROUP_ERROR", new String[] {actionGroup, profileRuleMap.getProfileRuleMapId().toString()});
            }
            ImportExportResultObject actionGrpRsltObj = new ImportExportResultObject();
            actionGrpRsltObj.setObjectType(groupRuleParamType);
            actionGrpRsltObj.setNewObject(actionGroup);
            actionGrpRsltObj.setName(AlvotoConfig.getLocalized("alvoto.arm.label.actionGroup"));
            if (newRule) {
                actionGrpRsltObj.setResult(IMPORTED_ADDED);
            }

            boolean newAction = false;
            String oldListName = "";
            String newListName = list.getListName();
            String oldCachePolicy = "";
            String newCachePolicy = UserDefEnum.getElement("value.list.cache.type.enum", list.getCacheType()).getName();
            String oldNotes = "";
            String newNote = list.getNotes();

            if (profileRuleMap.getOnTrueActionListId() == null) {
                newAction = true;
                actionGrpRsltObj.setResult(IMPORTED_ADDED);
            }
            Long oldActionListId = profileRuleMap.getOnTrueActionListId();
            profileRuleMap.setOnTrueActionListId(list.getListId());

            if (!newRule) {
                VValueList actionGrp = dataAccessMgr.getVCryptSystemDataAccess().getVValueList(oldActionListId);
                if (actionGrp != null) {
                    addParameterValue(newAction, actionGrp.getListName(), newListName, AlvotoConfig.getLocalized("alvoto.arm.label.actionName"), groupRuleParamType, actionGrpRsltObj);

                    oldCachePolicy = UserDefEnum.getElement("value.list.cache.type.enum", actionGrp.getCacheType()).getName();
                    addParameterValue(newAction, oldCachePolicy, newCachePolicy, AlvotoConfig.getLocalized("alvoto.arm.label.cachePolicy"), groupRuleParamType, actionGrpRsltObj);

                    oldNotes = actionGrp.getNotes();
                    addParameterValue(newAction, oldNotes, newNote, AlvotoConfig.getLocalized("alvoto.arm.label.note"), groupRuleParamType, actionGrpRsltObj);
                }
            } else {
                addParameterValue(newAction, oldListName, newListName, AlvotoConfig.getLocalized("alvoto.arm.label.actionName"), groupRuleParamType, actionGrpRsltObj);
                addParameterValue(newAction, oldCachePolicy, newCachePolicy, AlvotoConfig.getLocalized("alvoto.arm.label.cachePolicy"), groupRuleParamType, actionGrpRsltObj);
                addParameterValue(newAction, oldNotes, newNote, AlvotoConfig.getLocalized("alvoto.arm.label.notes"), groupRuleParamType, actionGrpRsltObj);
            }

            ruleObject.addChildNodes(actionGrpRsltObj);
            if (((actionGrpRsltObj.getResult().equals(IMPORTED_UPDATED)) || (actionGrpRsltObj.getResult().equals(IMPORTED_ADDED))) && (!(ruleObject.getResult().equals(IMPORTED_ADDED)))) {
                ruleObject.setResult(IMPORTED_UPDATED);
            }
        } else {
            // With no action group in the import, a linked action group is unlinked, and a name
            // diff to an empty name is recorded under the group node.
            ImportExportResultObject actGrpObj = new ImportExportResultObject(ruleParamType, AlvotoConfig.getLocalized("alvoto.arm.label.actionGroup"), actionGroup);
            VValueList actionGrp = dataAccessMgr.getVCryptSystemDataAccess().getVValueList(profileRuleMap.getOnTrueActionListId());

            if (actionGrp != null) {
                actGrpObj.setOldObject(actionGrp.getListName());
                if (profileRuleMap.getOnTrueActionListId() != null) {
                    boolean newAction = false;
                    String newListName = "";
                    profileRuleMap.setOnTrueActionListId(null);
                    addParameterValue(newAction, actionGrp.getListName(), newListName, AlvotoConfig.getLocalized("alvoto.arm.label.actionName"), groupRuleParamType, actGrpObj);
                    ruleObject.setResult(IMPORTED_UPDATED);
                }
            } else {
                actGrpObj.setOldObject("");
            }
            if (newRule) {
                actGrpObj.setResult(IMPORTED_ADDED);
            }
            ruleObject.addChildNodes(actGrpObj);
        }

        /* Exclude Group */
        String excludeGroup = riData.getExcludeUserGroup();
        // Exclude groups follow the same steps and are stored as the exception user group id; an
        // empty name clears an existing link.
        if (!StringUtil.isEmpty(excludeGroup)) {
            VValueList list = getList(excludeGroup);
            if (list == null) {
                logger.error("Error setting exclude group=" + excludeGroup + " ruleInstance=" + profileRuleMap.getProfileRuleMapId());
                throw new AlvotoRuntimeException("EXCLUDE_GROUP", new String[] {excludeGroup, profileRuleMap.getProfileRuleMapId().toString()});
            }
            ImportExportResultObject excludUsrGrpRsltObj = new ImportExportResultObject();
            excludUsrGrpRsltObj.setObjectType(groupRuleParamType);
            excludUsrGrpRsltObj.setNewObject(excludeGroup);
            excludUsrGrpRsltObj.setName(AlvotoConfig.getLocalized("alvoto.arm.label.excludedUserGroup"));
            if (newRule) {
                excludUsrGrpRsltObj.setResult(IMPORTED_ADDED);
            }

            boolean newExGrp = false;
            String oldListName = "";
            String newListName = list.getListName();
            String oldCachePolicy = "";
            String newCachePolicy = UserDefEnum.getElement("value.list.cache.type.enum", list.getCacheType()).getName();
            String oldNotes = "";
            String newNote = list.getNotes();

            if (profileRuleMap.getExceptionUserGroupId() == null) {
                newExGrp = true;
                excludUsrGrpRsltObj.setResult(IMPORTED_ADDED);
            }

            Long oldExceptionUserGroupId = profileRuleMap.getExceptionUserGroupId();
            profileRuleMap.setExceptionUserGroupId(list.getListId());

            if (!newRule) {
                VValueList excludUrsGrp = dataAccessMgr.getVCryptSystemDataAccess().getVValueList(oldExceptionUserGroupId);
                if (excludUrsGrp != null) {
                    addParameterValue(newExGrp, excludUrsGrp.getListName(), newListName, AlvotoConfig.getLocalized("alvoto.arm.label.groupName"), groupRuleParamType, excludUsrGrpRsltObj);

                    oldCachePolicy = UserDefEnum.getElement("value.list.cache.type.enum", excludUrsGrp.getCacheType()).getName();
                    addParameterValue(newExGrp, oldCachePolicy, newCachePolicy, AlvotoConfig.getLocalized("alvoto.arm.label.cachePolicy"), groupRuleParamType, excludUsrGrpRsltObj);

                    oldNotes = excludUrsGrp.getNotes();
                    addParameterValue(newExGrp, oldNotes, newNote, AlvotoConfig.getLocalized("alvoto.arm.label.note"), groupRuleParamType, excludUsrGrpRsltObj);
                }
            } else {
                addParameterValue(newExGrp, oldListName, newListName, AlvotoConfig.getLocalized("alvoto.arm.label.excludedUserGroup"), groupRuleParamType, excludUsrGrpRsltObj);
                addParameterValue(newExGrp, oldCachePolicy, newCachePolicy, AlvotoConfig.getLocalized("alvoto.arm.label.cachePolicy"), groupRuleParamType, excludUsrGrpRsltObj);
                addParameterValue(newExGrp, oldNotes, newNote, AlvotoConfig.getLocalized("alvoto.arm.label.note"), groupRuleParamType, excludUsrGrpRsltObj);
            }

            ruleObject.addChildNodes(excludUsrGrpRsltObj);
            if (((excludUsrGrpRsltObj.getResult().equals(IMPORTED_UPDATED) || (excludUsrGrpRsltObj.getResult().equals(IMPORTED_ADDED)))) && (!(ruleObject.getResult().equals(IMPORTED_ADDED)))) {
                ruleObject.setResult(IMPORTED_UPDATED);
            }
        } else {
            ImportExportResultObject excludeGrpObj = new ImportExportResultObject(ruleParamType, AlvotoConfig.getLocalized("alvoto.arm.label.excludedUserGroup"), excludeGroup);
            VValueList excludeGrp = dataAccessMgr.getVCryptSystemDataAccess().getVValueList(profileRuleMap.getExceptionUserGroupId());

            if (excludeGrp != null) {
                excludeGrpObj.setOldObject(excludeGrp.getListName());
                profileRuleMap.setExceptionUserGroupId(null);
                ruleObject.setResult(IMPORTED_UPDATED);
            } else {
                excludeGrpObj.setOldObject("");
            }
            if (newRule) {
                excludeGrpObj.setResult(IMPORTED_ADDED);
            }
            ruleObject.addChildNodes(excludeGrpObj);
        }

        // The score bounds, score and weight are boxed so that the diff compares their decimal
        // text.
        addParameterValue(newRule, Integer.valueOf(profileRuleMap.getMaxCityScore()), Integer.valueOf(ri.getMaxCityScore()), AlvotoConfig.getLocalized("alvoto.arm.label.maxCityScore"), ruleParamType, ruleObject);
        profileRuleMap.setMaxCityScore(ri.getMaxCityScore());

        addParameterValue(newRule, Integer.valueOf(profileRuleMap.getMaxCountryScore()), Integer.valueOf(ri.getMaxCountryScore()), AlvotoConfig.getLocalized("alvoto.arm.label.maxCountryScore"), ruleParamType, ruleObject);
        profileRuleMap.setMaxCountryScore(ri.getMaxCountryScore());

        addParameterValue(newRule, Integer.valueOf(profileRuleMap.getMaxDeviceScore()), Integer.valueOf(ri.getMaxDeviceScore()), AlvotoConfig.getLocalized("alvoto.arm.label.maxDeviceScore"), ruleParamType, ruleObject);
        profileRuleMap.setMaxDeviceScore(ri.getMaxDeviceScore());

        addParameterValue(newRule, Integer.valueOf(profileRuleMap.getMaxLocationScore()), Integer.valueOf(ri.getMaxLocationScore()), AlvotoConfig.getLocalized("alvoto.arm.label.maxLocationScore"), ruleParamType, ruleObject);
        profileRuleMap.setMaxLocationScore(ri.getMaxLocationScore());

        addParameterValue(newRule, Integer.valueOf(profileRuleMap.getMaxStateScore()), Integer.valueOf(ri.getMaxStateScore()), AlvotoConfig.getLocalized("alvoto.arm.label.maxStateScore"), ruleParamType, ruleObject);
        profileRuleMap.setMaxStateScore(ri.getMaxStateScore());

        addParameterValue(newRule, Integer.valueOf(profileRuleMap.getMinCityScore()), Integer.valueOf(ri.getMinCityScore()), AlvotoConfig.getLocalized("alvoto.arm.label.minStateScore"), ruleParamType, ruleObject);
        profileRuleMap.setMinCityScore(ri.getMinCityScore());

        addParameterValue(newRule, Integer.valueOf(profileRuleMap.getMinCountryScore()), Integer.valueOf(ri.getMinCountryScore()), AlvotoConfig.getLocalized("alvoto.arm.label.minCountryScore"), ruleParamType, ruleObject);
        profileRuleMap.setMinCountryScore(ri.getMinCountryScore());

        addParameterValue(newRule, Integer.valueOf(profileRuleMap.getMinDeviceScore()), Integer.valueOf(ri.getMinDeviceScore()), AlvotoConfig.getLocalized("alvoto.arm.label.minDeviceScore"), ruleParamType, ruleObject);
        profileRuleMap.setMinDeviceScore(ri.getMinDeviceScore());

        addParameterValue(newRule, Integer.valueOf(profileRuleMap.getMinLocationScore()), Integer.valueOf(ri.getMinLocationScore()), AlvotoConfig.getLocalized("alvoto.arm.label.minLocationScore"), ruleParamType, ruleObject);
        profileRuleMap.setMinLocationScore(ri.getMinLocationScore());

        addParameterValue(newRule, Integer.valueOf(profileRuleMap.getMinStateScore()), Integer.valueOf(ri.getMinStateScore()), AlvotoConfig.getLocalized("alvoto.arm.label.minStateScore"), ruleParamType, ruleObject);
        profileRuleMap.setMinStateScore(ri.getMinStateScore());

        addParameterValue(newRule, profileRuleMap.getNotes(), ri.getNotes(), AlvotoConfig.getLocalized("oaam.generic.description"), ruleParamType, ruleObject);
        profileRuleMap.setNotes(ri.getNotes());

        addParameterValue(newRule, Integer.valueOf(profileRuleMap.getScore()), Integer.valueOf(ri.getScore()), AlvotoConfig.getLocalized("alvoto.arm.label.score"), ruleParamType, ruleObject);
        profileRuleMap.setScore(ri.getScore());

        addParameterValue(newRule, Integer.valueOf(profileRuleMap.getWeight()), Integer.valueOf(ri.getWeight()), AlvotoConfig.getLocalized("oaam.generic.weight"), ruleParamType, ruleObject);
        profileRuleMap.setWeight(ri.getWeight());
    }

    /**
     * Makes the profile's linked groups match the imported group names, each of which must resolve
     * to a list or the import stops with IMPORT_NO_GROUP. Lists linked both before and after get
     * an unchanged node, lists only stored are unlinked and reported DELETED, and lists only
     * imported are linked and reported ADDED. Example: stored {1, 2} and imported {2, 3} keep 2,
     * delete 1 and add 3; the model is marked UPDATED unless it is ADDED.
     */
    private void handleGroupLinking(Long profileId, List groupList, ImportExportResultObject modelObject) throws AlvotoDBException {
        List newList = new ArrayList(groupList.size());
        Iterator iter = groupList.iterator();

        int groupObjectType = AlvotoConfig.getInt("imported.objectType.enum.group", 6);

        while (iter.hasNext()) {
            String listName = (String) iter.next();
            VValueList list = getList(listName);
            if (list == null) {
                throw new AlvotoRuntimeException("IMPORT_NO_GROUP", new String[] {listName});
            }
            newList.add(list.getListId());
        }

        iter = rdm.getVProfileListMap(profileId).iterator();
        List oldList = new ArrayList();
        while (iter.hasNext()) {
            VProfileListMap profileListMap = (VProfileListMap) iter.next();
            oldList.add(profileListMap.getListId());
        }

        // Computed from the full imported list, before newList is trimmed below.
        List toRemove = new ArrayList(oldList);
        toRemove.removeAll(newList);

        // Lists linked both before and after the import are not added again
        Iterator itrOldList = oldList.iterator();
        Object obj;

        while (itrOldList.hasNext()) {
            obj = itrOldList.next();
            // remove also takes the shared ids out of newList, so only ids not linked before are
            // added later.
            if (newList.remove(obj)) {
                ImportExportResultObject groupObject = new ImportExportResultObject(groupObjectType, dataAccessMgr.getVCryptSystemDataAccess().getVValueList((Long) obj).getListName(), "");
                modelObject.addChildNodes(groupObject);
            }
        }

        if (!toRemove.isEmpty()) {

            Iterator itr = toRemove.iterator();

            while (itr.hasNext()) {
                ImportExportResultObject groupObject = new ImportExportResultObject(groupObjectType, dataAccessMgr.getVCryptSystemDataAccess().getVValueList((Long) itr.next()).getListName(), "");
                groupObject.setResult(IMPORTED_DELETED);
                modelObject.addChildNodes(groupObject);
                modelObject.setResult(IMPORTED_UPDATED);
            }

            getRuleDataAccess().deleteListsFromProfileList(profileId, toRemove);
        }

        if (!newList.isEmpty()) {

            Iterator itr = newList.iterator();

            while (itr.hasNext()) {
                ImportExportResultObject groupObject = new ImportExportResultObject(groupObjectType, dataAccessMgr.getVCryptSystemDataAccess().getVValueList((Long) itr.next()).getListName(), "");
                groupObject.setResult(IMPORTED_ADDED);
                modelObject.addChildNodes(groupObject);
                if (!modelObject.getResult().equals(IMPORTED_ADDED)) {
                    modelObject.setResult(IMPORTED_UPDATED);
                }
            }
            getRuleDataAccess().addListsToProfileList(profileId, newList);
        }

    }

    /**
     * Imports in the current session rather than a new one.
     */
    public ImportExportResult importModels(List modelGlobalIdList, List excludeGroupElementsList) throws AlvotoDBException {
        return importModels(modelGlobalIdList, excludeGroupElementsList, false);
    }

    /**
     * This method supports import in new session.
     * 
     * @param modelGlobalIdList
     * @param pImpInNewSsn
     * @return ImportExportResult
     * @throws com.alvoto.common.exception.AlvotoDBException
     */
    public ImportExportResult importModels(List modelGlobalIdList, List excludeGroupElementsList, boolean pImpInNewSsn) throws AlvotoDBException {
        if (modelGlobalIdList == null || modelGlobalIdList.isEmpty()) {
            return null;
        }
        // Reset for each call, so a model written in an earlier call is written again; the caches
        // are not reset.
        alreadyImported = new TreeSet();
        // Duplicate ids collapse, and the set's sorted order decides which requested tree is
        // walked first.
        TreeSet uniqueSet = new TreeSet(modelGlobalIdList);
        if (logger.isDebugEnabled()) {
            logger.debug("Unique models to import=" + uniqueSet.size());
        }

        if (modelDataList == null) {
            modelDataList = getModelList();
            if (modelDataList == null || modelDataList.isEmpty()) {
                throw new AlvotoRuntimeException("INVALID_DATA_FILE");
            }
        }

        ImportExportResult iExportResult = new ImportExportResult();
        List retList = new ArrayList();
        iExportResult.setResult(retList);
        // Resolved before the session opens, so a requested id missing from the zip fails without
        // touching the database.
        List topLevelModelsToImport = getTopLevelModelList(uniqueSet);
        if (logger.isDebugEnabled()) {
            logger.debug("Top Level models=" + topLevelModelsToImport.size());
        }
        ModelImportData modelImportData = null;

        try {
            // pImpInNewSsn selects beginNewSession, otherwise beginSession; the finally block ends
            // the session in either case.
            if (pImpInNewSsn) {
                getDataAccessMgr().beginNewSession();
            } else {
                getDataAccessMgr().beginSession();
            }

            List lDelModelGlobalIdList = new ArrayList();
            Iterator itr = topLevelModelsToImport.iterator();
            while (itr.hasNext()) {
                modelImportData = (ModelImportData) itr.next();
                boolean isDeleteAction = modelImportData.isDeleteAction();
                // Delete-flagged models are not written. Their ids are gathered, and they are
                // deleted after every other requested model has been imported.
                if (!isDeleteAction) {
                    Stack stack = getModelStack(modelImportData);
                    retList.addAll(processModelStack(stack, uniqueSet));
                } else {
                    lDelModelGlobalIdList.add(modelImportData.getGlobalId());
                }
            }

            if (lDelModelGlobalIdList != null && lDelModelGlobalIdList.size() > 0) {
                // Only delete-flagged ids that have a stored profile are deleted; ids without one
                // are ignored.
                List lProfiles = getRuleDataAccess().getVProfileListByGlobalIds(lDelModelGlobalIdList);
                if (lProfiles != null) {
                    Long[] lProfileIds = new Long[lProfiles.size()];

                    if (lProfileIds != null && lProfileIds.length > 0) {
                        for (int i = 0; i < lProfiles.size(); i++) {
                            VProfile lProf = (VProfile) lProfiles.get(i);
                            lProfileIds[i] = lProf.getProfileId();
                        }

                        // Profiles are deleted in the order orderProfiles gives; an empty order
                        // deletes nothing.
                        Long[] lSortedModelIdList = orderProfiles(lProfileIds);
                        retList.addAll(deleteModels(lSortedModelIdList, getRuleDataAccess()));
                    }
                }
            }
        } catch (Exception e) {
            logger.error("Error importing, modelImportData=" + modelImportData, e);
            // The transaction is rolled back before IMPORT_FAILED_ERROR is raised with the
            // original message.
            getDataAccessMgr().rollbackAndCreateNewTransaction();
            throw new AlvotoRuntimeException("IMPORT_FAILED_ERROR", new String[] {e.getMessage()});
        } finally {
            getDataAccessMgr().endSession();
        }

        return iExportResult;
    }

    /**
     * Orders the profiles to delete by their run-model links, using the map from
     * RulesDataMgr.getDependantModels. Ordering happens only when every key of that map is among
     * the profiles to delete. Otherwise, or after an error, which is only logged, the result is
     * empty or partial, and deleteModels then removes fewer profiles or none.
     */
    private Long[] orderProfiles(Long[] pModels) {
        int len = pModels.length;
        List modelListToDelete = Arrays.asList(pModels);
        ArrayList orderedModelList = new ArrayList();

        try {
            Map dependantModelMap = new com.alvoto.vcrypt.tracker.rules.RulesDataMgr().getDependantModels(modelListToDelete);
            Collection missingProfileCollection = new TreeSet();

            if (!dependantModelMap.isEmpty()) {
                missingProfileCollection.addAll(dependantModelMap.keySet());
                missingProfileCollection.removeAll(modelListToDelete);
            }

            if (missingProfileCollection.isEmpty()) {
                for (int i = 0; i < len; i++) {
                    orderModelList(pModels[i], orderedModelList, dependantModelMap);
                }
            }

        } catch (Exception e) {
            logger.error("Error ordering the profiles", e);
        }

        return (Long[]) orderedModelList.toArray(new Long[orderedModelList.size()]);

    }

    /**
     * Deletes the ordered profiles after checking the dependency map again. If the order reaches
     * any profile that was not asked for, the whole set counts as blocked: nothing is deleted and
     * only the cause text is built from their names. Otherwise each profile still stored is
     * deleted in order and reported DELETED, and profiles already gone are skipped.
     */
    private List deleteModels(Long[] modelIdList, VRuleDataAccess dataAccess) throws Exception {
        if (logger.isDebugEnabled()) {
            logger.debug("ProfileDeleteListAction::deleteModels()::enter");
        }

        int len = modelIdList.length;

        String target = "success";
        String cause = "";
        List deletedList = new ArrayList();

        List modelListToDelete = Arrays.asList(modelIdList);
        Map dependantModelMap = new com.alvoto.vcrypt.tracker.rules.RulesDataMgr().getDependantModels(modelListToDelete);
        Collection missingProfileCollection = new TreeSet();

        if (!dependantModelMap.isEmpty()) {
            missingProfileCollection.addAll(dependantModelMap.keySet());
            missingProfileCollection.removeAll(modelListToDelete);
        }

        ArrayList orderedModelList = new ArrayList();
        if (missingProfileCollection.isEmpty()) {
            for (int i = 0; i < len; i++) {
                orderModelList(modelIdList[i], orderedModelList, dependantModelMap);
            }

            // The order follows execute profile links, so it can pull in profiles outside the
            // requested list; what remains after removing the requested ones are those profiles.
            missingProfileCollection = (List) orderedModelList.clone();
            missingProfileCollection.removeAll(modelListToDelete);
        }

        if (!missingProfileCollection.isEmpty()) {
            target = "error";

            ArrayList missingProfileNameList = new ArrayList();
            for (Iterator iterator = missingProfileCollection.iterator(); iterator.hasNext();) {
                VProfile profile = dataAccess.getVProfile((Long) iterator.next());
                missingProfileNameList.add(profile.getProfileName());
            }
            cause = AlvotoConfig.getValue("vcrypt.common.delete.list.dependant", StringUtil.toCSV(missingProfileNameList));
        } else {
            int deletedModelsObjType = AlvotoConfig.getInt("imported.objectType.enum.deletedModel", 5);

            for (int i = 0; i < orderedModelList.size(); i++) {
                Long profileId = (Long) orderedModelList.get(i);

                if (logger.isDebugEnabled()) {
                    logger.debug("Getting VProfile with profileId= " + profileId);
                }

                VProfile profile = dataAccess.getVProfile(profileId);
                if (profile != null) {
                    if (logger.isDebugEnabled()) {
                        logger.debug("Got the requested profile from db: " + profileId);
                    }

                    ImportExportResultObject deletedIERObject = new ImportExportResultObject(deletedModelsObjType, profile.getProfileName(), profile);
                    deletedIERObject.setResult(IMPORTED_DELETED);
                    dataAccess.deleteVProfile(profile);
                    deletedList.add(deletedIERObject);

                    if (logger.isDebugEnabled()) {
                        logger.debug("Successfully deleted profile with profileId= " + profileId);
                    }
                } else {
                    if (logger.isDebugEnabled()) {
                        logger.debug("VProfile with profileId= " + profileId + " not found in DB. It must be already deleted.");
                    }
                }
            }
        }

        if (logger.isDebugEnabled()) {
            logger.debug("ProfileDeleteListAction::deleteModels()::end");
        }

        return deletedList;
    }

    /**
     * Starts a fresh visited set for each top-level model; orderedList is shared across these
     * calls.
     */
    private void orderModelList(Long modelId, List orderedList, Map dependantModelMap) throws AlvotoDBException {
        orderModelList(modelId, orderedList, dependantModelMap, new HashSet());
    }

    /**
     * Goes depth-first over the execute profile ids of a model's rows in the map, and puts each
     * model at the front after its run-models, so it ends up ahead of them. visited stops cycles
     * within one call, and the contains check keeps a model from being listed twice across calls
     * that share orderedList. Example: A's rows run B and B has none; B is added first, then A in
     * front of it, giving [A, B].
     */
    private void orderModelList(Long modelId, List orderedList, Map dependantModelMap, Set visited) throws AlvotoDBException {
        if (!visited.add(modelId)) {
            return;
        }
        List list = (List) dependantModelMap.get(modelId);
        for (int j = 0; (list != null) && (j < list.size()); j++) {
            VRuleSetRow scoreRow = (VRuleSetRow) list.get(j);
            Long modelTorun = scoreRow.getExecuteProfileId();

            if (modelTorun != null) {
                orderModelList(modelTorun, orderedList, dependantModelMap, visited);
            }
        }

        if (!orderedList.contains(modelId)) {
            orderedList.add(0, modelId);
        }
    }

    /**
     * Get the data access manager, creating it when none was passed in.
     * 
     * @return VCryptDataAccessMgr
     */
    private VCryptDataAccessMgr getDataAccessMgr() throws AlvotoDBException {
        // Created on first use when the constructor got none, and reused afterwards, so the
        // session begun in importModels and the data access used for writing come from the same
        // manager.
        if (dataAccessMgr == null) {
            dataAccessMgr = new VCryptDataAccessMgr();
        }
        return dataAccessMgr;
    }

    /**
     * Get the rule data access layer.
     * 
     * @return VRuleDataAccess
     */
    private VRuleDataAccess getRuleDataAccess() throws AlvotoDBException {
        // Created from the data access manager on the first call and reused for the rest of the
        // instance's life.
        if (ruleDataAccess == null) {
            ruleDataAccess = getDataAccessMgr().getVRuleDataAccess();
        }
        return ruleDataAccess;
    }

    /**
     * Command-line entry. The first argument is the zip path; the second is all, list, or one or
     * more model global ids. all imports every parsed model, list only logs each model with its
     * dependant chain and imports nothing, and ids import exactly those models.
     */
    public static void main(String[] args) {
        try {
            if (args.length < 2) {
                logger.error("usage    : < file name.zip> [<all>|space seperated global id]");
                logger.error("example1 : model-base-security.zip all");
                logger.error("example2 : model-base-security.zip 86_0f78b7ae644be8f1d28efd370e9dc611 197_553c77ba5f6c1f8975484ac873ba0dc0 158_25ffdca2e9d6cdc23c1858b7f3772408 91_532a94d5e949820259198606b0c31876");
                System.exit(-1);
            }
            // Reads the whole zip in the constructor, which also closes the file stream.
            TrackerImportUtil trackerImportUtil = new TrackerImportUtil(new ZipInputStream(new FileInputStream(args[0])));
            List modelIdList = null;
            if (args[1].equalsIgnoreCase("all")) {
                modelIdList = new ArrayList();
                for (Iterator iterator = trackerImportUtil.getModelList().iterator(); iterator.hasNext();) {
                    ModelImportData miData = (ModelImportData) iterator.next();
                    modelIdList.add(miData.getGlobalId());
                }
            } else if (args[1].equalsIgnoreCase("list")) {
                for (Iterator iterator = trackerImportUtil.getModelList().iterator(); iterator.hasNext();) {
                    StringBuffer buf = new StringBuffer();
                    getDependentModelNames((ModelImportData) iterator.next(), buf);
                    logger.info(buf);
                }
            } else {
                modelIdList = new ArrayList(args.length - 1);
                for (int i = 1; i < args.length; ++i) {
                    modelIdList.add(args[i]);
                }
            }

            if (modelIdList != null) {
                List excludeElementsList = Collections.EMPTY_LIST;
                ImportExportResult ixResult = trackerImportUtil.importModels(modelIdList, excludeElementsList);
                List list = (List) (ixResult.getResult());
                for (int i = 0; i < list.size(); ++i) {
                    logger.info("Imported model=" + list.get(i));
                }
            }
        } catch (Exception e) {
            logger.error("Error", e);
        }
    }

    /**
     * Appends [name id] for the model and then, recursively and depth-first, for every model in
     * its dependent set. A chain where A runs B and B runs C prints all three in that order.
     */
    private static void getDependentModelNames(ModelImportData miData, StringBuffer buf) {
        buf.append(" [").append(miData.getProfileName()).append(" ").append(miData.getGlobalId()).append("] ");
        Iterator itr = miData.getDependentSet().iterator();
        while (itr.hasNext()) {
            ModelImportData mData = (ModelImportData) itr.next();
            getDependentModelNames(mData, buf);
        }
    }
}
