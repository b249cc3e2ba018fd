package com.alvoto.vcrypt.tracker.importExport;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.vcrypt.bean.VProfile;
import com.alvoto.vcrypt.bean.VRule;
import com.alvoto.vcrypt.bean.VRuleConditionMap;
import com.alvoto.vcrypt.bean.VRuleParam;
import com.alvoto.vcrypt.bean.VRuleParamCustom;
import com.alvoto.vcrypt.dataaccess.intf.VRuleDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.tracker.rules.RuleParamValueCombo;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Data structure to hold the profile and score import list of a model.
 */
public class ModelImportData implements Comparable {
    static Logger logger = Logger.getLogger(ModelImportData.class);
    private VCryptDataAccessMgr dataAccessMgr;
    private VRuleDataAccess ruleDataAccess;
    private Set dependentList;
    private List ruleInstanceList;
    private List ruleScoreImportList;
    private VProfile profile;
    private List groupList;
    private boolean isDeleteAction = false;


    /**
     *
     * @param profile profile
     * @param ruleInList list of ruleInstances
     * @param ruleScoreList list of ruleScores.
     */
    public ModelImportData(VProfile profile,
                           List ruleInList,
                           List ruleScoreList,
                           List groupList,
                           boolean isDeleteAction) {
        this.profile = profile;
        this.ruleInstanceList = ruleInList;
        this.ruleScoreImportList = ruleScoreList;
        this.groupList = groupList;
        this.isDeleteAction = isDeleteAction;
        // The recompute runs on every construction, so building this object may query the rule
        // tables and rewrite the global ids of rule params held in the rule instance list.
        reComputeParamGlobalIds();
    }

    public ModelImportData(VProfile profile,
                           List ruleInList,
                           List ruleScoreList,
                           List groupList) {
        this(profile, ruleInList, ruleScoreList, groupList, false);
    }


    /**
     * getter for rule instance list.
     * @return rule instance list
     */
    public List getRuleInstanceList() {
        return ruleInstanceList;
    }

    /**
     * getter for rule score import data.
     * @return rule score import.
     */
    public List getRuleScoreImportList() {
        return ruleScoreImportList;
    }

    public String getGlobalId() {
        return profile.getGlobalId();
    }

    public void setProfileName(String profileName) {
        profile.setProfileName(profileName);
    }

    public String getProfileName() {
        return profile.getProfileName();
    }


    public void setGlobalId(String globalId) {
        profile.setGlobalId(globalId);
    }

    /**
     * getter for dependent list.
     * @return dependent list.
     */
    public Set getDependentSet() {
        // Callers get a read-only view, or an empty set when none was set; the backing set is
        // still shared.
        return (dependentList == null)
                ? Collections.EMPTY_SET
                : Collections.unmodifiableSet(dependentList);
    }

    /**
     * setter for dependent list
     * @param set set.
     */
    public void setDependentSet(Set set) {
        this.dependentList = set;
    }

    public void setProfileId(Long profileId) {
        profile.setProfileId(profileId);
    }

    public Long getProfileId() {
        return profile.getProfileId();
    }

    public void setVersionId(Long versionId) {
        profile.setVersionId(versionId);
    }

    public Long getVersionId() {
        return profile.getVersionId();
    }

    public void setCreateTime(Date createTime) {
        profile.setCreateTime(createTime);
    }

    public Date getCreateTime() {
        return profile.getCreateTime();
    }

    public void setUpdateTime(Date updateTime) {
        profile.setUpdateTime(updateTime);
    }

    public Date getUpdateTime() {
        return profile.getUpdateTime();
    }

    public void setDescription(String description) {
        profile.setDescription(description);
    }

    public String getDescription() {
        return profile.getDescription();
    }

    public void setPolicyType(int policyType) {
        profile.setPolicyType(policyType);
    }

    public int getPolicyType() {
        return profile.getPolicyType();
    }

    public void setProfileType(int profileType) {
        profile.setProfileType(profileType);
    }

    public int getProfileType() {
        return profile.getProfileType();
    }

    public void setProfileScope(int profileScope) {
        profile.setProfileScope(profileScope);
    }

    public int getProfileScope() {
        return profile.getProfileScope();
    }

    public void setProfileStatus(int profileStatus) {
        profile.setProfileStatus(profileStatus);
    }

    public int getProfileStatus() {
        return profile.getProfileStatus();
    }

    public void setRun_mode(int run_mode) {
        profile.setRun_mode(run_mode);
    }

    public int getRun_mode() {
        return profile.getRun_mode();
    }

    public void setScore(int score) {
        profile.setScore(score);
    }

    public int getScore() {
        return profile.getScore();
    }

    public void setWeight(int weight) {
        profile.setWeight(weight);
    }

    public int getWeight() {
        return profile.getWeight();
    }

    public void setScoringType(int scoringType) {
        profile.setScoringType(scoringType);
    }

    public int getScoringType() {
        return profile.getScoringType();
    }

    public void setFileName(String fileName) {
        profile.setFileName(fileName);
    }

    public String getFileName() {
        return profile.getFileName();
    }

    public void setNotes(String notes) {
        profile.setNotes(notes);
    }

    public String getNotes() {
        return profile.getNotes();
    }

    public VProfile getProfile() {
        return profile;
    }

    public List getGroupList() {
        return groupList;
    }

    public boolean isDeleteAction() {
        return isDeleteAction;
    }

    public void setDeleteAction(boolean isDeleteAction) {
        this.isDeleteAction = isDeleteAction;
    }

    /**
     * standard toString().
     * @return string.
     */
    public String toString() {
        return "ModelImportData. name=\'" + getProfileName() + '\'' +
                "; globalId=\'" + getGlobalId() + '\'' + ';';
    }

    /**
     * compare globalIds. null safe(in the the other obj).
     * @param o other obj.
     * @return value relative to compare
     */
    public int compareTo(Object o) {
        if (this == o) {
            return 0;
        }
        if (o instanceof ModelImportData) {
            // The other object's id may be null, but this object's id must not be, or a
            // NullPointerException is thrown.
            return getGlobalId().compareTo(((ModelImportData) o).getGlobalId());
        }
        // Any object that is not a ModelImportData, including null, sorts after this one; this is
        // not symmetric.
        return -1;
  }


    /**
     * Pick up the new parameter global ids for the model's rule parameters if possible.
     * Only runs when the "tracker.migrate.10.1.4.3.models" setting is enabled.
     */
    protected void reComputeParamGlobalIds() {
        final String funcName = "reComputeParamGlobalIds()";
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering");
        }
        // check config, if it is set to do the recompute / migration, only then do the recompute / migration
        if (false == AlvotoConfig.getBoolean("tracker.migrate.10.1.4.3.models", false)) {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ": Exiting, nothing to do");
            }
            return;
        }
        // if empty, all done (covers null also)
        if (ruleInstanceList == null || ruleInstanceList.isEmpty()) {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ": Exiting, ruleInstance List is Empty, nothing to do");
            }
            return;
        }
        // iterate and process each rule and all it's rule-param-value combos
        {
            RuleInstanceImportData riid = null;
            for (Iterator iter = ruleInstanceList.iterator(); iter.hasNext();) {
                riid = (RuleInstanceImportData) iter.next();
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName + ", riid = " + riid);
                }
                List rpvComboList = riid.getRuleParamValueComboList();
                // pass in rule global-id and parameters
                reComputeParamGlobalIdForRuleParamValueComboList(riid.getRuleInstance().getRuleGlobalId(), rpvComboList);
            }
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ": Exiting, All Done");
            }
            return;

        }
    }

    /**
     * reComputeParamGlobalIdForRuleParamValueComboList for one rule
     *
     * @param ruleGlobalId rule global Id
     * @param rpvList      rule-param-value combo list
     */
    protected void reComputeParamGlobalIdForRuleParamValueComboList(String ruleGlobalId, List rpvList) {
        final String funcName = "reComputeParamGlobalIdForRuleParamValueComboList(String, List)";
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering, ruleGlobalId = " + ruleGlobalId + ", rpvList = " + rpvList);
        }
        if (rpvList == null || rpvList.isEmpty() || ruleGlobalId == null || ruleGlobalId.trim().equals("")) {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ": Exiting, nothing to do");
            }
            return;
        }

        String paramGlobIdToUse = null;
        // get the rule from DB based on rule global id
        VRule rule = null;
        try {
            rule = getRuleDataAccess().getVRuleByGlobalId(ruleGlobalId);
        } catch (AlvotoDBException e) {
            logger.error(funcName + ", Error retrieving rule global id = " + ruleGlobalId +
                    ", message=" + e.getLocalizedMessage(), e);
        }
        // A DB error is logged and treated the same as a missing rule, so the model is still built
        // with its params unchanged.
        if (rule == null) {
            logger.info(funcName + ", could not get rule by global Id = " + ruleGlobalId);
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ": Exiting, rule could not be found");
            }
            return;
        }
        logger.info(funcName + ", got rule by global Id = " + ruleGlobalId + ", rule = " + rule);
        // get map of parameters for the rule
        HashMap ruleParamsFromDB = getParamMapForRule(rule);
        // also based on the hash name of the parameters for rule
        HashMap ruleParamsFromDBHashByName = convertRuleParamHashName(ruleParamsFromDB);
        for (Iterator iter = rpvList.iterator(); iter.hasNext();) {
            RuleParamValueCombo rpv = (RuleParamValueCombo) iter.next();
            // Entries with no param or no param global id are left unchanged and are not counted
            // as migrated.
            if (rpv == null || rpv.getRuleParam() == null || rpv.getRuleParam().getGlobalId() == null) {
                continue;
            }
            // A hit by global id means the param already carries a current DB id, so it is kept as
            // is.
            VRuleParam rp = (VRuleParam) ruleParamsFromDB.get(rpv.getRuleParam().getGlobalId());
            if (rp != null) {
                logger.info(funcName + " ruleParam already found (looks like model is migrated)" + rp);
                continue;
            }
            logger.info(funcName + " ruleParam NOT found (looks like model is NOT migrated) name = " +
                    rpv.getRuleParam().getParamName() + ", globalId = " + rpv.getRuleParam().getGlobalId());
            // The global id is non-null here because null ids were skipped above, so the
            // name-based map is always looked up by the old global id, never by the param name.
            rp = (VRuleParam) ruleParamsFromDBHashByName.get((rpv.getRuleParam().getGlobalId() != null) ?
                    rpv.getRuleParam().getGlobalId() : rpv.getRuleParam().getParamName());
            logger.info(funcName + " ruleParam NOT found, found param from name based map = " + rp);
            //special case, ruleParam = "is" maps to isTrue
            if (rp == null && "is".equalsIgnoreCase(rpv.getRuleParam().getGlobalId())) {
                rp = (VRuleParam) ruleParamsFromDBHashByName.get("isTrue");
                logger.info(funcName + " special case [is] from name based map = " + rp);
            }
            //special case, ruleParam = "is_aol" maps to isAol
            if (rp == null && "is_aol".equalsIgnoreCase(rpv.getRuleParam().getGlobalId())) {
                rp = (VRuleParam) ruleParamsFromDBHashByName.get("isAol");
                logger.info(funcName + " special case [isAol] from name based map = " + rp);
            }
            //special case, ruleParam = "list_Id" maps to listId  (case difference)
            if (rp == null && "list_Id".equalsIgnoreCase(rpv.getRuleParam().getGlobalId())) {
                rp = (VRuleParam) ruleParamsFromDBHashByName.get("listId");
                logger.info(funcName + " special case [listId] from name based map = " + rp);
            }
            //special case, ruleParam = "timeUnit" maps to time
            if (rp == null && "timeUnit".equalsIgnoreCase(rpv.getRuleParam().getGlobalId())) {
                rp = (VRuleParam) ruleParamsFromDBHashByName.get("time");
                logger.info(funcName + " special case [listId] from name based map = " + rp);
            }
            //special case, ruleParam = "not_list_id" maps to listId
            if (rp == null && "not_list_id".equalsIgnoreCase(rpv.getRuleParam().getGlobalId())) {
                rp = (VRuleParam) ruleParamsFromDBHashByName.get("listId");
                logger.info(funcName + " special case [not_list_id] from name based map = " + rp);
            }
            // special case, ruleParam = "not_ip_list_id" maps to listId
            if (rp == null && "not_ip_list_id".equalsIgnoreCase(rpv.getRuleParam().getGlobalId())) {
                rp = (VRuleParam) ruleParamsFromDBHashByName.get("listId");
                logger.info(funcName + " special case [not_ip_list_id] from name based map = " + rp);
            }
            // Could not find the param for the rule in question, so use a default:
            // ruleGlobId.condition0.param.paramGlobId
            if (rp == null) {
                paramGlobIdToUse = ruleGlobalId + ".condition0.param." + rpv.getRuleParam().getGlobalId();
                logger.info(funcName + ", could not get rule-param  by rule Id = " + rule.getRuleId() +
                        ", and param name =" + ((rpv.getRuleParam().getParamName() != null) ?
                        rpv.getRuleParam().getParamName() : rpv.getRuleParam().getGlobalId()) +
                        ", using default of " + paramGlobIdToUse);
            } else {
                paramGlobIdToUse = rp.getGlobalId();
                logger.info(funcName + ", using retrieved paramGlob Id = " + paramGlobIdToUse);
            }
            // set the new paramGlob id into the map after all processing done
            rpv.getRuleParam().setGlobalId(paramGlobIdToUse);
        }
        // check if any params from the DB are referenced fewer times in the model, and add them to the model list
        checkForSharedParams(ruleParamsFromDB, rpvList);
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Exiting, All Done");
        }
    }


    /**
     * get the map of all parameters for a rule
     *
     * @param rule rule for which the params are to be gotten
     * @return map of globalId (string) as key, and value as param object
     */
    protected HashMap getParamMapForRule(VRule rule) {
        final String funcName = "getParamMapForRule(VRule)";
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ", Entering, rule = " + rule);
        }
        HashMap retMap = new HashMap();
        if (rule == null || rule.getRuleId() == null) {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ", Exiting, Incorrect data");
            }
            return retMap;
        }
        List paramList = null;
        try {
            // get all conditions in the rule
            List condMapIdList = getConditionMapListAsLongList(rule, null);
            // get all parameter customs of each condition in the rule
            List paramCustomIdList = getParamIdListAsLongList(condMapIdList);
            // get all the rule parameters
            paramList = getRuleDataAccess().getAllVRuleParamByParamIdList(paramCustomIdList);
        } catch (AlvotoDBException e) {
            logger.error(funcName + ", Error retrieving rule params rule global id = " +
                    rule.getGlobalId() + ", message=" + e.getLocalizedMessage(), e);
        }
        // A DB failure and a null list both give an empty map, so callers see the same result as
        // for a rule with no params.
        if (paramList == null) {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ", Exiting, Could not retrieve params");
            }
            return retMap;
        }
        // add all the parameters, to the map, with global id as the key and param object as the value
        retMap = new HashMap(paramList.size());
        for (Iterator iter = paramList.iterator(); iter.hasNext();) {
            VRuleParam ruleParam = (VRuleParam) iter.next();
            retMap.put(ruleParam.getGlobalId(), ruleParam);
        }
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ", Exiting, All done");
        }
        return retMap;
    }


    /**
     * get all condition ids for a rule.
     *
     * @param rule      rule to fetch conditions for.
     * @param paramName param name
     * @return List of Long ids
     * @throws AlvotoDBException on error getting conditions from DB.
     */
    protected List getConditionMapListAsLongList(VRule rule, String paramName)
            throws AlvotoDBException {
        List condMapsList = getRuleDataAccess().
                getAllVRuleConditionMapByRuleIdAndParamName(rule.getRuleId(), paramName);
        List condMapIdList = new LinkedList();
        for (Iterator it = condMapsList.iterator(); it.hasNext();) {
            VRuleConditionMap map = (VRuleConditionMap) it.next();
            condMapIdList.add(map.getMapId());
        }
        return condMapIdList;
    }


    /**
     * get all param customs for a condition.
     *
     * @param condMapIdList condition id list
     * @return list of VRuleParams ids (Long)
     * @throws AlvotoDBException on error getting params.
     */
    protected List getParamIdListAsLongList(List condMapIdList)
            throws AlvotoDBException {
        List paramCustomList =
                getRuleDataAccess().
                        getAllVRuleParamCustomsByRuleConditionMapIdList(condMapIdList);
        List paramCustomIdList = new LinkedList();
        for (Iterator it2 = paramCustomList.iterator(); it2.hasNext();) {
            VRuleParamCustom pCustom = (VRuleParamCustom) it2.next();
            paramCustomIdList.add(pCustom.getRuleParamId());
        }
        return paramCustomIdList;
    }

    /**
     * check if the list contains any duplicate references to the param. Call the param a "shared param",
     * when we see that the reference count in the list is less than the actual count in the DB
     * We search in one direction only. Assumption here is that the paramsFromModel always has <= number of params
     * compared to params in the DB, and that in the model we don't have a param which does not exist in the DB.
     *
     * @param ruleParamsFromDB parameters from the DB, keyed by global id
     * @param paramsFromModel parameters from the model list
     */
    protected void checkForSharedParams(HashMap ruleParamsFromDB, List paramsFromModel) {
        final String funcName = "checkForSharedParams(HashMap, List)";
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ", Entering, ruleParamsFromDB = " + ruleParamsFromDB +
                    ", paramsFromModel = " + paramsFromModel);
        }
        if (ruleParamsFromDB == null || ruleParamsFromDB.isEmpty() || paramsFromModel == null || paramsFromModel.isEmpty()) {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ", Exiting, Empty / null list / map");
            }
            return;
        }
        // get a map of globalId vs RuleParamCombo	(fro the paramsFromModel list)
        HashMap modelParamMap = new HashMap(paramsFromModel.size());
        HashMap modelParamCount = new HashMap();
        for (Iterator it = paramsFromModel.iterator(); it.hasNext();) {
            RuleParamValueCombo rpv = (RuleParamValueCombo) it.next();
            modelParamMap.put(rpv.getRuleParam().getGlobalId(), rpv);
            // also count the count in the model list, for each param global id
            if (modelParamCount.containsKey(rpv.getRuleParam().getGlobalId()))
            {
                Integer i = (Integer) modelParamCount.get(rpv.getRuleParam().getGlobalId());
                Integer j = new Integer(i.intValue() + 1);
                modelParamCount.put(rpv.getRuleParam().getGlobalId(), j);
            } else {
                modelParamCount.put(rpv.getRuleParam().getGlobalId(), new Integer(1));
            }
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ", ModelParam Count count for param = " +
                        rpv.getRuleParam().getGlobalId() + ", is = " +
                        modelParamCount.get(rpv.getRuleParam().getGlobalId()));
            }
        }

        // count the parameters from the DB
        HashMap dbParamsCount = new HashMap();
        // The DB map is keyed by global id, so every key is unique and each dbCount here is always
        // 1; duplicates in the DB list were already collapsed by getParamMapForRule.
        for (Iterator ij = ruleParamsFromDB.keySet().iterator(); ij.hasNext();) {
            Object obj = ij.next();
            if (dbParamsCount.containsKey(obj))
            {
                Integer i = (Integer) dbParamsCount.get(obj);
                Integer j = new Integer(i.intValue() + 1);
                dbParamsCount.put(obj, j);
            } else {
                dbParamsCount.put(obj, new Integer(1));
            }
            logger.debug(funcName + ", ModelParam Count count for param = " +
                    obj + ", is = " +
                    modelParamCount.get(obj));
        }
        for (Iterator ik = dbParamsCount.keySet().iterator(); ik.hasNext();) {
            Object obj = ik.next();
            Integer dbCount = (Integer) dbParamsCount.get(obj);
            Integer modelCount = (Integer) modelParamCount.get(obj);
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ", param name = " + obj + ", dbCount = " + dbCount + ", modelCount = " + modelCount);
            }
            // DB params that the model never references are not added.
            if (modelCount == null) {
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName + ", no need to add the param to model, param = " + obj);
                }
                continue;
            }
            if (dbCount == null) {
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName + ", dbCount is null = " + obj);
                }
                continue;
            }
            // Only a shortfall adds entries. For example, dbCount 3 and modelCount 1 appends 2
            // copies; a model count at or above the DB count adds nothing.
            if (dbCount.intValue() > modelCount.intValue()) {
                // The copies take values from the last model entry seen for this id, because
                // modelParamMap keeps the last put, but they take the param object from the DB.
                RuleParamValueCombo fromModel = (RuleParamValueCombo) modelParamMap.get(obj);
                VRuleParam fromDB = ((VRuleParam) ruleParamsFromDB.get(obj));
                // add number of times as (dbCount - modelCount)
                for (int i = 0; i < (dbCount.intValue() - modelCount.intValue()); i++) {
                    RuleParamValueCombo rpvc = new RuleParamValueCombo();
                    rpvc.setDisplayValue(fromModel.getDisplayValue());
                    rpvc.setRuleConditionMap(fromModel.getRuleConditionMap());
                    rpvc.setRuleParam(fromDB);
                    rpvc.setRuleParamCustom(fromModel.getRuleParamCustom());
                    rpvc.setRuleParamValue(fromModel.getRuleParamValue());
                    rpvc.setSelectList(fromModel.getSelectList());
                    paramsFromModel.add(rpvc);
                    if (logger.isDebugEnabled()) {
                        logger.debug(funcName + ", adding param to list = " + rpvc);
                    }
                }
            }
        }
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ", Exiting, All done");
        }
        return;
    }

    /**
     * convert the RuleParam hash name as key, VRuleParam as value.
     *
     * @param ruleParamsFromDB normal globalId hash map.
     * @return new hash map based on name of param
     */
    protected HashMap convertRuleParamHashName(HashMap ruleParamsFromDB) {
        final String funcName = "convertRuleParamHashName(HashMap)";
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ", Entering, ruleParamsFromDB=" + ruleParamsFromDB);
        }
        if (ruleParamsFromDB == null || ruleParamsFromDB.isEmpty()) {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ", Exiting, Incorrect Data");
            }
            return new HashMap();
        }
        HashMap retMap = new HashMap(ruleParamsFromDB.size());
        VRuleParam param = null;
        Object key = null;
        for (Iterator it = ruleParamsFromDB.keySet().iterator(); it.hasNext();) {
            key = it.next();
            param = (VRuleParam) ruleParamsFromDB.get(key);
            if (param != null) {
                // Params that share a name collide, and the last one in key iteration order wins;
                // HashMap order is unspecified.
                retMap.put(param.getParamName(), param);
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName + ", adding param to name based map, name = " +
                            param.getParamName() + ", param=" + param);
                }
            } else {
                if (logger.isDebugEnabled()) {
                    logger.debug(funcName + ", param null for , key=" + key);
                }
            }
        }
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ", Exiting, All done");
        }
        return retMap;
    }


    //TODO call close() on dataAccessMgr
    private VCryptDataAccessMgr getDataAccessMgr() throws AlvotoDBException {
        // The manager is created lazily, once per instance, and then reused by getRuleDataAccess.
        if (dataAccessMgr == null) {
            dataAccessMgr = new VCryptDataAccessMgr();
        }
        return dataAccessMgr;
    }


    private VRuleDataAccess getRuleDataAccess() throws AlvotoDBException {
        if (ruleDataAccess == null) {
            ruleDataAccess = getDataAccessMgr().getVRuleDataAccess();
        }
        return ruleDataAccess;
    }

}
