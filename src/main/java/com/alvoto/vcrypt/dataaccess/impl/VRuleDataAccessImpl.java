/*
 * Adds duplicate checks, cascading deletes and derived-row creation on top of the inherited
 * VRuleDataAccessBaseImpl operations for rules, profiles, profile-rule maps, rule set rows and
 * columns, conditions, parameters and parameter values. Most methods build an AlvotoDBQuery, run
 * it through the shared databaseMgr, and return either the first row or the whole list. Multi-step
 * work is wrapped in beginSession/endSession pairs, and these pairs nest as the methods call one
 * another. Deletes remove children before their owner, for example profile, then profile-rule
 * maps, then rule set columns and parameter values. Condition import sorts incoming conditions
 * into create, update and delete batches, rewrites their parameters, and then rebuilds the XML
 * file data of each rule that maps a changed condition. A separate path, enabled by a
 * configuration switch, migrates the parameter values of older rules onto parameters that belong
 * to conditions.
 */
package com.alvoto.vcrypt.dataaccess.impl;

import com.alvoto.common.db.AlvotoConditionExpr;
import com.alvoto.common.db.AlvotoDBMgr;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.exception.AlvotoRuntimeException;
import com.alvoto.common.exception.ValidationException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.DateUtil;
import com.alvoto.common.util.IPAddress;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.bean.VPolicy;
import com.alvoto.vcrypt.bean.VPolicySet;
import com.alvoto.vcrypt.bean.VProfile;
import com.alvoto.vcrypt.bean.VProfileListMap;
import com.alvoto.vcrypt.bean.VProfileRuleMap;
import com.alvoto.vcrypt.bean.VRule;
import com.alvoto.vcrypt.bean.VRuleCondition;
import com.alvoto.vcrypt.bean.VRuleConditionMap;
import com.alvoto.vcrypt.bean.VRuleParam;
import com.alvoto.vcrypt.bean.VRuleParamCustom;
import com.alvoto.vcrypt.bean.VRuleParamValue;
import com.alvoto.vcrypt.bean.VRuleSetColumn;
import com.alvoto.vcrypt.bean.VRuleSetRow;
import com.alvoto.vcrypt.dataaccess.intf.VRuleDataAccess;
import com.alvoto.vcrypt.dataaccess.util.DBCacheMonitor;
import com.alvoto.vcrypt.tracker.rules.RuleParamValueCombo;
import com.alvoto.vcrypt.tracker.rules.RuleXMLHelper;
import com.alvoto.vcrypt.tracker.rules.RulesDataMgr;
import com.alvoto.vcrypt.tracker.rules.data.Condition;
import com.alvoto.vcrypt.utility.importExport.ImportExportArguments;
import com.alvoto.vcrypt.utility.importExport.ImportExportResult;
import com.alvoto.vcrypt.utility.importExport.ImportExportResultObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Where a method here overrides a base operation, it calls super only after it has checked or
 * removed dependent rows, so the order of steps inside each override matters when it is changed.
 */
public class VRuleDataAccessImpl extends VRuleDataAccessBaseImpl implements
        VRuleDataAccess {

    static Logger logger = Logger.getLogger(VRuleDataAccessImpl.class);

    /**
     * These are the score bounds given to every rule set column that createVProfileRuleMap
     * creates. They are static, so every instance uses the values that the first constructor
     * loaded.
     */
    static int ruleMinScore = 0, ruleMaxScore = 0;

    /**
     * This rule result value is stored on each new rule set column. No code in this class
     * reassigns it.
     */
    static int ruleAnyResult = 3;

    /**
     * This is the monitor that serialises the one-time load of the score bounds in the
     * constructor.
     */
    private static final Object lock = new Object();

    /**
     * This flag is set after the score bounds are stored. The constructor tests it both outside
     * and inside the lock, so later constructions skip the lock while the load still runs at most
     * once.
     */
    static boolean initDone = false;

    /**
     * The manager goes to the base constructor. The queries in this class run through the
     * inherited databaseMgr field.
     */
    public VRuleDataAccessImpl(AlvotoDBMgr pDatabaseMgr) {
        super(pDatabaseMgr);

        if (logger.isDebugEnabled()) {
            logger.debug("Constructing with databaseMgr of "
                    + pDatabaseMgr.getDatabaseName());
        }

        // Always check.
        if (!initDone) {

            // The unlocked test keeps later constructors off the monitor. The test repeated under
            // the lock stops two threads that both saw false from loading the values twice.
            synchronized (lock) {
                // After acquiring the lock check again.
                if (!initDone) {
                    if (logger.isDebugEnabled()) {
                        logger.debug("Constructing with databaseMgr of "
                                + pDatabaseMgr.getDatabaseName());
                    }

                    // The score bounds come from the rule.score.min and rule.score.max settings,
                    // defaulting to 0 and 1000. Columns that already exist keep the bounds they
                    // were given when they were created.
                    ruleMinScore = AlvotoConfig.getInt(
                            "rule.score.min", 0);
                    ruleMaxScore = AlvotoConfig.getInt(
                            "rule.score.max", 1000);

                    // The flag is set last, so another thread can see it only after both bounds
                    // have been assigned inside the lock.
                    initDone = true;
                }
            }
        }

    }

    /**
     * Overridden to verify if name is exists in database. If duplicate, a
     * DBDuplicateException is raised
     */
    public VRule createVRule(VRule pBean) throws AlvotoDBException {

        // The rule name and the rule file data are both required. Either one being empty fails
        // before any query runs, with a null-field exception that names the missing field.
        if (StringUtil.isEmpty(pBean.getRuleName())) {
            logger.warn("Attempting to create rule with empty rule data.");
            throw AlvotoDBException.createDBNullException("Rule Name");
        }
        if (StringUtil.isEmpty(pBean.getRuleFileData())) {
            logger.warn("Attempting to create rule with empty rule content. "
                    + "ruleName=" + pBean.getRuleName());
            throw AlvotoDBException.createDBNullException("Rule File Name");
        }

        // verify if a rule is already exists with this ruleName (esp. for
        // better
        // error handling)
        // if exists, a DBDuplicateException is raised
        VRule duplicate = getVRuleByName(pBean.getRuleName());
        if (duplicate != null) {
            logger.info("Attempt to create duplicate Rule. ruleName="
                    + pBean.getRuleName());
            throw AlvotoDBException
                    .createDBDuplicateException(pBean.getRuleName());
        }

        // The insert runs only after both checks and the name lookup pass. The bean returned by
        // the base insert replaces the argument, so callers should use the return value.
        pBean = super.createVRule(pBean);

        return pBean;
    }

    /**
     * This overload delegates to the id overload, so both entry points run the same cascade.
     */
    public void deleteVRule(VRule pBean) throws AlvotoDBException {
        deleteVRule(pBean.getRuleId());
    }

    /**
     * Dependants are removed before the rule row: first the profile-rule maps, which cascade to
     * set columns and values, then the parameters stored against this ruleId, then the rule's
     * condition maps along with their customizations. Parameters reached only through a condition
     * are not removed here, because deleteAllParamsForRule selects by ruleParam.ruleId.
     */
    public void deleteVRule(Long ruleId) throws AlvotoDBException {
        // Delete all the ProfileRuleMaps that involve this ruleId.
        // will also delete ruleparamvalues and rulesetcolumns in cascade
        deleteAllVProfileRuleMapForRule(ruleId);

        // delete all VRuleParam for this rule.
        deleteAllParamsForRule(ruleId);
        
        // delete all rule condition maps for this rule.
        deleteAllVRuleConditionMapsForRuleId(ruleId);
        
        // now delete rule
        super.deleteVRule(ruleId);
    }

    /**
     * Overridden to verify if a rule with same ruleId and name is already
     * present in the database. If yes, DBDuplicateException is raised
     */
    public VRuleParam createVRuleParam(VRuleParam pBean)
            throws AlvotoDBException {

        // verify if a ruleparam is already exists with this ruleId-name (esp.
        // for better
        // error handling)
        // if exists, a DBDuplicateException is raised
        VRuleParam duplicate = getVRuleParamByName(pBean.getRuleId(), pBean
                .getParamName());
        // A parameter name must be unique within its rule. The lookup goes through
        // getVRuleParamByName using the bean's ruleId.
        if (duplicate != null) {
            logger.info("Attempt to create duplicate Rule Parameter by name."+pBean);
            throw AlvotoDBException.createDBDuplicateException(pBean
                    .getParamName());
        }
        // verify if a ruleparam is already exists with this ruleId-globalId
        // (esp. for better
        // error handling)
        // if exists, a DBDuplicateException is raised
        duplicate = getVRuleParamByGlobalId(pBean.getRuleId(), pBean
                .getGlobalId());
        // The global-id check also reports the parameter name, not the global id, as the duplicate
        // value in the exception.
        if (duplicate != null) {
            logger.info("Attempt to create duplicate Rule Parameter by globalId."+pBean);
            throw AlvotoDBException.createDBDuplicateException(pBean
                    .getParamName());
        }

        // The stored bean returned by the base insert is the one that addParamToRuleInstances
        // receives. As a result, every profile-rule map of the rule gains a value for the
        // parameter as part of the same call.
        pBean = super.createVRuleParam(pBean);

        // update all instances of the params.
        addParamToRuleInstances(pBean);

        return pBean;

    }

    /**
     * Overridden to delete ruleparamValues in cascade
     */
    public void deleteVRuleParam(VRuleParam pBean) throws AlvotoDBException {
        // This overload delegates to the id overload, so values are always removed before the
        // parameter row.
        deleteVRuleParam(pBean.getParamId());
    }

    /**
     * Each value row refers to the parameter by paramId, so the values go first and the parameter
     * row is removed last.
     */
    public void deleteVRuleParam(Long pBeanId) throws AlvotoDBException {
        // will delete the ruleparamValues in cascade
        deleteAllVRuleParamValuesForRuleParam(pBeanId);
        super.deleteVRuleParam(pBeanId);
    }

    public void deleteVProfile(VProfile pBean) throws AlvotoDBException {
        deleteVProfile(pBean.getProfileId());

    }

    /**
     * The whole cascade runs inside one session: rule maps, then any remaining rule set rows, then
     * list memberships, and the profile row last. The finally block keeps the begin and end calls
     * paired even when a step throws.
     */
    public void deleteVProfile(Long profileId) throws AlvotoDBException {
        try {
            databaseMgr.beginSession(); // begin transaction

            // delete all the Rules for this profile.
            // will delete all the rule parameter values also
            // and the vprofileRuleMaps
            deleteAllRulesFromProfile(profileId);

            // delete all RuleSetRows
            // will also delete all the RuleSetColumns
            deleteAllRuleSetRowsForProfile(profileId);

            // delete the vprofilelistmaps for this profile.
            deleteVProfileListMapsForProfile(profileId);

            // finally delete the VProfile.
            super.deleteVProfile(profileId);

        } finally {
            databaseMgr.endSession(); // end transaction
        }

    }

    /**
     * Overridden to set a map name if not set and to create the rule set
     * columns for the existing rule set rows of the profile.
     */
    public VProfileRuleMap createVProfileRuleMap(VProfileRuleMap pBean)
            throws AlvotoDBException {
        // The session covers the map insert and every column insert, so all of them run under the
        // same begin/end pair.
        try {
            databaseMgr.beginSession(); // begin transaction

            // When no map name is given, one is built from the rule name, a colon and the current
            // milliseconds. For example, rule Velocity with a clock reading of 12345 gives
            // Velocity:12345. If the ruleId finds no rule, the name stays empty and the base
            // insert receives it that way.
            if (StringUtil.isEmpty(pBean.getMapName())) {
                // set an unique id for the mapName
                VRule rule = getVRule(pBean.getRuleId());
                if (rule != null) {
                    String mapName = rule.getRuleName() + ":"
                            + System.currentTimeMillis();
                    pBean.setMapName(mapName);
                }
            }
            // The map is inserted first, so pBean holds the profileRuleMapId that is stamped on
            // each new column below.
            pBean = super.createVProfileRuleMap(pBean);

            // create a ruleSetColumn for each ruleSetRow of the profile
            String queryStr = "select ruleSetRow from VRuleSetRow ruleSetRow";
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryStr);
            dbQuery.addCompare("ruleSetRow.profileId", 1,
                    pBean.getProfileId());
            List retList = databaseMgr.executeDBQuery(dbQuery);
            Iterator iter = retList.iterator();
            while (iter.hasNext()) {
                VRuleSetRow ruleSetRow = (VRuleSetRow) iter.next();
                VRuleSetColumn ruleSetCol = new VRuleSetColumn();
                ruleSetCol.setProfileRuleMapId(pBean.getProfileRuleMapId());
                ruleSetCol.setRowId(ruleSetRow.getRowId());
                ruleSetCol.setMinScore(ruleMinScore);
                ruleSetCol.setMaxScore(ruleMaxScore);
                ruleSetCol.setRuleResult(ruleAnyResult);

                this.createVRuleSetColumn(ruleSetCol);
            }
            // Only a non-empty batch is logged, so a profile with no rows logs nothing.
            if (logger.isDebugEnabled()) {
                if (retList.size() > 0) {
                    logger.debug("Created " + retList.size()
                            + " ruleSetColumns");
                }
            }

        } finally {
            databaseMgr.endSession(); // end transaction
        }

        return (pBean);

    }
    
    /**
     * Creates the profile rule map, setting a map name if not set, without
     * creating any rule set columns.
     */
    public VProfileRuleMap createVProfileRuleMapOnly(VProfileRuleMap pBean)
            throws AlvotoDBException {
        // This uses the same naming rule as createVProfileRuleMap, but no rule set columns are
        // added, so the existing rows of the profile get no column for this map from this call.
        try {
            databaseMgr.beginSession(); // begin transaction

            if (StringUtil.isEmpty(pBean.getMapName())) {
                // set an unique id for the mapName
                VRule rule = getVRule(pBean.getRuleId());
                if (rule != null) {
                    String mapName = rule.getRuleName() + ":"
                            + System.currentTimeMillis();
                    pBean.setMapName(mapName);
                }
            }

            pBean = super.createVProfileRuleMap(pBean);    
                        
        } finally {
            databaseMgr.endSession(); // end transaction
        }

        return (pBean);

    }

    public void deleteVProfileRuleMap(VProfileRuleMap pBean)
            throws AlvotoDBException {
        // This overload delegates to the id overload, which owns the cascade order.
        deleteVProfileRuleMap(pBean.getProfileRuleMapId());
    }

    public void deleteVProfileRuleMap(Long pBeanId) throws AlvotoDBException {
        // Set columns go first. This step can also remove every rule set row of the profile when
        // the last remaining column is gone. Parameter values follow, and the map row is removed
        // last.
        deleteAllRuleSetColumnsForRuleMap(pBeanId);

        // first delete the vruleparamvalues
        deleteAllVRuleParamValuesForProfileRuleMap(pBeanId);

        // now delete vprofilerulemap
        super.deleteVProfileRuleMap(pBeanId);
    }

    // Overridden methods

    /**
     * Overriden to name-based queries
     */
    public VRule getVRuleByName(String ruleName) throws AlvotoDBException {
        // Looks up a rule by its exact name through one query and returns the first row found.
        if (logger.isDebugEnabled()) {
            logger.debug("getVRuleByName(name=" + ruleName + ")");
        }
        // An empty name returns null without querying, so callers cannot tell an empty name from
        // an unknown one.
        if (StringUtil.isEmpty(ruleName)) {
            return null;
        }
        String queryString = "select rule from VRule rule";

        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        dbQuery.addCompare("rule.ruleName", 1, ruleName);

        List retList = (List) databaseMgr.executeDBQuery(dbQuery);
        if (retList == null || retList.size() == 0) {
            return null;
        }
        // This query does not enforce unique names and has no ordering. With several matches, the
        // first row returned wins and a warning records how many there were.
        if (retList.size() > 1) {
            logger.warn("got more then one rules for name=" + ruleName
                    + ". Got " + retList.size()
                    + " objects. So returning first object in the list");
        }
        return (VRule) retList.get(0);
    }

    /**
     * overriden to globalId-based queries
     */
    public VRule getVRuleByGlobalId(String ruleGlobalId)
            throws AlvotoDBException {
        // Same pattern as getVRuleByName, keyed on the rule's global id. Absent rows are logged
        // only at debug level.
        if (logger.isDebugEnabled()) {
            logger.debug("getVRuleByGlobalId(globalId=" + ruleGlobalId + ")");
        }

        // An empty global id short-circuits to null before any query is built.
        if (StringUtil.isEmpty(ruleGlobalId)) {
            return null;
        }
        // create query
        String queryString = "select rule from VRule rule";

        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        dbQuery.addCompare("rule.globalId", 1,
                ruleGlobalId);

        List retList = (List) databaseMgr.executeDBQuery(dbQuery);
        if (retList == null || retList.size() == 0) {
            if (logger.isDebugEnabled()) {
                logger
                        .debug("getVRuleByGlobalId() "
                                + "VRule not found for globalId="
                                + ruleGlobalId);
            }
            return null;
        }
        // With several rules sharing a global id, the first row returned is used and the count is
        // logged as a warning.
        if (retList.size() > 1) {
            logger.warn("got more then one rules for globalId=" + ruleGlobalId
                    + ". Got " + retList.size()
                    + " objects. So returning first object in the list");
        }
        return (VRule) retList.get(0);
    }

    /**
     * Overriden to implement globalId-based query
     */
    public VProfile getVProfileByGlobalId(String globalId)
            throws AlvotoDBException {
        /* create query */
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        // There is no empty-id guard and no multiple-match warning here. The first matching
        // profile, or null, is returned.
        dbQuery.setQueryString("select profile from VProfile profile");
        dbQuery.addCompare("profile.globalId", 1,
                globalId);

        List retList = (List) databaseMgr.executeDBQuery(dbQuery);
        if (retList == null || retList.size() == 0) {
            return null;
        }
        return (VProfile) retList.get(0);
    }

    public List getVProfileListByGlobalIds(List pGlobalIdList)
            throws AlvotoDBException {
        /* create query */
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString("select vp from VProfile vp");
        // All profiles whose global id is in the given list are fetched with one in-list query.
        dbQuery.addInList("vp.globalId", 11, pGlobalIdList);

        List retList = (List) databaseMgr.executeDBQuery(dbQuery);
        // An empty result comes back as null rather than an empty list, so callers must check for
        // null before iterating.
        if (retList == null || retList.size() == 0) {
            return null;
        }
        return retList;

    }

    /**
     * Overriden to implement name-based query
     */
    public VProfile getVProfileByName(String profileName)
            throws AlvotoDBException {
        // Same lookup pattern as getVRuleByName, applied to profiles by name.
        if (logger.isDebugEnabled()) {
            logger.debug("getVProfileByName(name=" + profileName + ")");
        }
        // An empty profile name returns null without touching the database.
        if (StringUtil.isEmpty(profileName)) {
            return null;
        }

        String queryString = "select profile from VProfile profile";

        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        dbQuery.addCompare("profile.profileName", 1,
                profileName);

        List retList = (List) databaseMgr.executeDBQuery(dbQuery);
        if (retList == null || retList.size() == 0) {
            return null;
        }
        // Duplicate profile names are not rejected here. The first row returned is used, with a
        // warning.
        if (retList.size() > 1) {
            logger.warn("got more then one profiles for name=" + profileName
                    + ". Got " + retList.size()
                    + " objects. So returning first object in the list");
        }
        return (VProfile) retList.get(0);
    }

    // VRuleDataAccess interface methods

    public void deleteAllRulesFromProfile(Long profileId)
            throws AlvotoDBException {
        // Only the map ids are selected. Each one is then deleted through deleteVProfileRuleMap,
        // so every map gets its full cascade of set columns and parameter values instead of a bulk
        // delete.
        if (logger.isDebugEnabled()) {
            logger.debug("deleteAllRulesFromProfile()."
                    + " profileId=" + profileId);
        }
        try {
            databaseMgr.beginSession(); // begin transaction

            // fill the vprofilerulemap for the given profileId.
            String queryStr = "select profileRuleMap.profileRuleMapId from"
                    + " VProfileRuleMap profileRuleMap";
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryStr);
            dbQuery.addCompare("profileRuleMap.profileId",
                    1, profileId);

            // The id list is fully read before the loop starts deleting, so the deletions do not
            // disturb the iteration.
            List retList = (List) databaseMgr.executeDBQuery(dbQuery);

            // now traverse the list and delete.
            Iterator iter = retList.iterator();
            while (iter.hasNext()) {
                Long ruleMapId = (Long) iter.next();
                deleteVProfileRuleMap(ruleMapId);
            }
        } finally {
            databaseMgr.endSession(); // end transaction
        }

    }

    /**
     * This follows the same pattern as deleteAllRulesFromProfile but is keyed on ruleId.
     * deleteVRule uses it so that every profile using the rule loses its map before the rule goes.
     */
    public void deleteAllVProfileRuleMapForRule(Long ruleId)
            throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("deleteAllVProfileRuleMapForRule."
                    + " ruleId=" + ruleId);
        }
        try {
            databaseMgr.beginSession(); // begin transaction

            // fill the vprofilerulemap for the given ruleId.
            String queryStr = "select profileRuleMap.profileRuleMapId from"
                    + " VProfileRuleMap profileRuleMap";
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryStr);
            dbQuery.addCompare("profileRuleMap.ruleId",
                    1, ruleId);

            List retList = (List) databaseMgr.executeDBQuery(dbQuery);

            // now traverse the list and delete.
            Iterator iter = retList.iterator();
            while (iter.hasNext()) {
                Long ruleMapId = (Long) iter.next();
                deleteVProfileRuleMap(ruleMapId);
            }
        } finally {
            databaseMgr.endSession(); // end transaction
        }
    }

    /**
     * Get the profile rule map having the given ruleId and profileId
     */
    public VProfileRuleMap getVProfileRuleMapByRuleIdAndProfileId(Long ruleId,
            Long profileId) throws AlvotoDBException {
        // Finds the single map that attaches one rule to one profile, filtering on both ids.
        if (logger.isDebugEnabled()) {
            logger.debug("getVProfileRuleMapByRuleIdAndProfileId(ruleId="
                    + ruleId + ", profileId=" + profileId + ")");
        }
        // Both ids are required. If either is missing, the method returns null and logs at info
        // level instead of failing.
        if (ruleId == null || profileId == null) {
            logger.info("one of the paramter is null. "
                    + "getVProfileRuleMapByRuleIdAndProfileId(ruleId=" + ruleId
                    + ", profileId=" + profileId + ")");
            return null;
        }
        // create query
        String queryString = "select profileRuleMap from VProfileRuleMap profileRuleMap";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        dbQuery.addCompare("profileRuleMap.ruleId", 1,
                ruleId);
        dbQuery.addCompare("profileRuleMap.profileId", 1,
                profileId);

        List retList = (List) databaseMgr.executeDBQuery(dbQuery);
        if (retList == null || retList.size() == 0) {
            return null;
        }
        // Several maps for the same rule and profile pair are not rejected. The first row returned
        // is used.
        if (retList.size() > 1) {
            logger.warn("got more then one profileRuleMap for ruleId=" + ruleId
                    + ", profileId=" + profileId + ". Got " + retList.size()
                    + " objects. So returning first object in the list");
        }
        return (VProfileRuleMap) retList.get(0);
    }

    public VProfileRuleMap getVProfileRuleMapByName(Long profileId,
            String mapName) throws AlvotoDBException {
        // Finds a map within one profile by its map name.
        if (logger.isDebugEnabled()) {
            logger.debug("getVProfileRuleMapByName(profileId=" + profileId
                    + ", mapName=" + mapName + ")");
        }
        // An empty map name returns null before any query.
        if (StringUtil.isEmpty(mapName)) {
            logger.info("ProfileRuleMap name parameter is null");
            return null;
        }
        // create query
        String queryString = "select profileRuleMap from VProfileRuleMap profileRuleMap";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        // The argument is trimmed before comparing, so surrounding spaces in the request do not
        // block a match. The stored name is compared as it is.
        dbQuery.addCompare("profileRuleMap.mapName", 1,
                mapName.trim());
        dbQuery.addCompare("profileRuleMap.profileId", 1,
                profileId);

        List retList = (List) databaseMgr.executeDBQuery(dbQuery);
        if (retList == null || retList.size() == 0) {
            return null;
        }
        if (retList.size() > 1) {
            logger.warn("got more then one profileRuleMap for profileId="
                    + profileId + ", mapName=" + mapName + ". Got "
                    + retList.size()
                    + " objects. So returning first object in the list");
        }
        return (VProfileRuleMap) retList.get(0);
    }

    public VProfileRuleMap getVProfileRuleMapByGlobalId(Long profileId,
            String gloabalId) throws AlvotoDBException {
        // Finds a map within one profile by global id. An empty global id returns null; profileId
        // is not checked.
        if (logger.isDebugEnabled()) {
            logger.debug("getVProfileRuleMapByName(profileId=" + profileId
                    + ", globalId=" + gloabalId + ")");
        }
        if (StringUtil.isEmpty(gloabalId)) {
            return null;
        }

        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString("select profileRuleMap from"
                + " VProfileRuleMap profileRuleMap");
        dbQuery.addCompare("profileRuleMap.globalId", 1,
                gloabalId);
        dbQuery.addCompare("profileRuleMap.profileId", 1,
                profileId);

        List retList = (List) databaseMgr.executeDBQuery(dbQuery);
        if (retList == null || retList.size() == 0) {
            return null;
        }
        // With several matches, the first row returned is used and the count is logged.
        if (retList.size() > 1) {
            logger.warn("More then one profileRuleMap for profileId="
                    + profileId + ", gloabalId=" + gloabalId + ". Got "
                    + retList.size() + ". Returning first object in the list");
        }
        return (VProfileRuleMap) retList.get(0);

    }

    // Counts the profile rule maps using the given action group.
    public int getVProfileRuleMapByActionGroupIdCount(Long actionGroupId)
            throws AlvotoDBException {
        // Counts profile-rule maps whose onTrueActionListId is the given action group.
        if (logger.isDebugEnabled()) {
            logger.debug("getVProfileRuleMapByActionGroupIdCount"
                    + "(actionGroupId=" + actionGroupId + ")");
        }
        // A null group id gives 0 without opening a session.
        if (actionGroupId == null) {
            logger.info("getVProfileRuleMapByActionGroupIdCount"
                    + "(actionGroupId=" + actionGroupId + ") so returning 0");
            return 0;
        }

        try {
            databaseMgr.beginSession(); // begin transaction

            // create query
            String queryStr = "select count(*) from VProfileRuleMap profileRuleMap";
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryStr);
            dbQuery.addCompare("profileRuleMap.onTrueActionListId",
                    1, actionGroupId);

            List retList = (List) databaseMgr.executeDBQuery(dbQuery);
            // A count query that yields no row also gives 0, logged as an error.
            if (retList == null || retList.size() == 0) {
                logger
                        .error("getVProfileRuleMapByActionGroupIdCount"
                                + "(actionGroupId=" + actionGroupId
                                + ") didn't return anything.");
                return 0;
            }
            // The cast to Number accepts whichever numeric type the query layer returns for
            // count(*). intValue then narrows the count to int.
            return ((Number) retList.get(0)).intValue();
        } finally {
            databaseMgr.endSession(); // end tran
        }
    }

    // Counts the profile rule maps using the given alert group.
    public int getVProfileRuleMapByAlertGroupIdCount(Long alertGroupId)
            throws AlvotoDBException {
        // Counts profile-rule maps whose alertId is the given alert group. A null id gives 0
        // without a query.
        if (logger.isDebugEnabled()) {
            logger.debug("getVProfileRuleMapByAlertGroupIdCount"
                    + "(alertGroupId=" + alertGroupId + ")");
        }
        if (alertGroupId == null) {
            logger.info("getVProfileRuleMapByAlertGroupIdCount"
                    + "(alertGroupId=" + alertGroupId + ") so returning 0");
            return 0;
        }

        try {
            databaseMgr.beginSession(); // begin transaction

            // create query
            String queryStr = "select count(*) from VProfileRuleMap profileRuleMap";
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryStr);
            dbQuery.addCompare("profileRuleMap.alertId",
                    1, alertGroupId);

            List retList = (List) databaseMgr.executeDBQuery(dbQuery);
            if (retList == null || retList.size() == 0) {
                logger.error("getVProfileRuleMapByAlertGroupIdCount"
                        + "(alertGroupId=" + alertGroupId
                        + ") didn't return anything.");
                return 0;
            }
            // Same Number cast and int narrowing as the action-group count.
            return ((Number) retList.get(0)).intValue();
        } finally {
            databaseMgr.endSession(); // end tran
        }
    }

    public int getVRuleSetRowByAlertGroupIdCount(Long alertGroupId)
            throws AlvotoDBException {
        // Counts rule set rows whose alertListId is the given group. A null id or an empty result
        // gives 0.
        if (logger.isDebugEnabled()) {
            logger.debug("getVRuleSetRowByAlertGroupIdCount" + "(alertGroupId="
                    + alertGroupId + ")");
        }
        if (alertGroupId == null) {
            logger.info("getVRuleSetRowByAlertGroupIdCount" + "(alertGroupId="
                    + alertGroupId + ") so returning 0");
            return 0;
        }

        try {
            databaseMgr.beginSession(); // begin transaction
            // create query
            String queryStr = "select count(*) from VRuleSetRow ruleSetRow";
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryStr);
            dbQuery.addCompare("ruleSetRow.alertListId",
                    1, alertGroupId);

            List retList = (List) databaseMgr.executeDBQuery(dbQuery);
            if (retList == null || retList.size() == 0) {
                logger.error("getVRuleSetRowByAlertGroupIdCount"
                        + "(alertGroupId=" + alertGroupId
                        + ") didn't return anything.");
                return 0;
            }
            return ((Number) retList.get(0)).intValue();
        } finally {
            databaseMgr.endSession(); // end tran
        }
    }

    public int getVRuleSetRowByActionGroupIdCount(Long actionGroupId)
            throws AlvotoDBException {
        // Counts rule set rows whose actionListId is the given group. A null id or an empty result
        // gives 0.
        if (logger.isDebugEnabled()) {
            logger.debug("getVRuleSetRowByActionGroupIdCount"
                    + "(actionGroupId=" + actionGroupId + ")");
        }
        if (actionGroupId == null) {
            logger.info("getVRuleSetRowByActionGroupIdCount"
                    + "(actionGroupId=" + actionGroupId + ") so returning 0");
            return 0;
        }

        try {
            databaseMgr.beginSession(); // begin transaction
            // create query
            String queryStr = "select count(*) from VRuleSetRow ruleSetRow";
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryStr);
            dbQuery.addCompare("ruleSetRow.actionListId",
                    1, actionGroupId);

            List retList = (List) databaseMgr.executeDBQuery(dbQuery);
            if (retList == null || retList.size() == 0) {
                logger.error("getVRuleSetRowByActionGroupIdCount"
                        + "(actionGroupId=" + actionGroupId
                        + ") didn't return anything.");
                return 0;
            }
            return ((Number) retList.get(0)).intValue();
        } finally {
            databaseMgr.endSession(); // end tran
        }
    }

    // Counts the profile list maps using the given list.
    public int getVProfileListMapByGroupIdCount(Long listId)
            throws AlvotoDBException {
        // Counts profile-list memberships that reference the given list id. A null id gives 0.
        if (logger.isDebugEnabled()) {
            logger.debug("getVProfileListMapByGroupIdCount" + "(groupId="
                    + listId + ")");
        }
        if (listId == null) {
            logger.info("getVProfileListMapByGroupIdCount" + "(listId="
                    + listId + ") so returning 0");
            return 0;
        }
        try {
            databaseMgr.beginSession(); // begin transaction
            // create query
            String queryStr = "select count(*) from VProfileListMap profileListMap";
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryStr);
            dbQuery.addCompare("profileListMap.listId",
                    1, listId);

            List retList = (List) databaseMgr.executeDBQuery(dbQuery);
            if (retList == null || retList.size() == 0) {
                logger.error("getVProfileListMapByGroupIdCount"
                        + "(listId=" + listId + ") didn't return anything.");
                return 0;
            }
            return ((Number) retList.get(0)).intValue();
        } finally {
            databaseMgr.endSession(); // end tran
        }

    }

    /**
     * This is to check if the user list is associated to any user group.
     */
    public int getVTUserGroupCountByListId(Long listId) throws AlvotoDBException {
        // Counts VTUserGroup rows whose userListId is the given list. A null id or an empty result
        // gives 0.
        if (logger.isDebugEnabled()) {
            logger.debug("getVTUserGroupCountByListId" + "(listId="
                    + listId + ")");
        }
        if (listId == null) {
            logger.info("getVTUserGroupCountByListId" + "(listId="
                    + listId + ") so returning 0");
            return 0;
        }
        try {
            databaseMgr.beginSession(); // begin transaction
            // create query
            String queryStr = "select count(*) from VTUserGroup vtug";
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryStr);
            dbQuery.addCompare("vtug.userListId",
                    1, listId);

            List retList = (List) databaseMgr.executeDBQuery(dbQuery);
            if (retList == null || retList.size() == 0) {
                logger.error("getVTUserGroupCountByListId"
                        + "(listId=" + listId + ") didn't return anything.");
                return 0;
            }
            return ((Number) retList.get(0)).intValue();
        } finally {
            databaseMgr.endSession(); // end tran
        }
    }

    /**
     * Get the list of active profile rule maps at the given profileId.
     */
    public List getVProfileRuleMapsByProfileId(Long profileId)
            throws AlvotoDBException {
        // Fixes the status filter at 1. Calling getVProfileRuleMapsByProfileIdAndStatus with a
        // null status returns maps of every status instead.
        if (logger.isDebugEnabled()) {
            logger.debug("getVProfileRuleMapsByProfileId(): profileId="
                    + profileId);
        }
        return getVProfileRuleMapsByProfileIdAndStatus(profileId,
                new Integer(1));
    }

    /**
     * Get the list of profile rule maps with the specified status at the
     * given profileId.
     */
    public List getVProfileRuleMapsByProfileIdAndStatus(Long profileId,
            Integer status) throws AlvotoDBException {
        // The filters and ordering are added before the query string is set. This method has no
        // session of its own.
        if (logger.isDebugEnabled()) {
            logger.debug("getVProfileRuleMapsByProfileId(): profileId="
                    + profileId);
        }

        // create query
        String queryString = "select profileRuleMap from VProfileRuleMap profileRuleMap";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.addCompare("profileRuleMap.profileId", 1,
                profileId);
        // A null status drops the status filter entirely. Results are ordered by profileRuleMapId.
        if (status != null) {
            dbQuery.addCompare("profileRuleMap.status",
                    1, status);
        }
        dbQuery.addOrderBy("profileRuleMap.profileRuleMapId", true);

        dbQuery.setQueryString(queryString);

        return (List) databaseMgr.executeDBQuery(dbQuery);

    }

    /**
     * Get the list of all profileRuleMaps at the given ruleId.
     */
    public List getVProfileRuleMapsByRuleId(Long ruleId)

    throws AlvotoDBException {

        // Unlike getAllVProfileRuleMapsByRuleId, this method orders by profileRuleMapId and logs
        // the whole list. Neither method filters by status.
        if (logger.isDebugEnabled()) {
            logger.debug("getVProfileRuleMapsByRuleId(): ruleId=" + ruleId);
        }

        // create query
        String queryString = "select profileRuleMap from VProfileRuleMap profileRuleMap";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.addCompare("profileRuleMap.ruleId", 1,
                ruleId);
        dbQuery.addOrderBy("profileRuleMap.profileRuleMapId", true);

        dbQuery.setQueryString(queryString);

        List returnList = (List) databaseMgr.executeDBQuery(dbQuery);

        if (logger.isDebugEnabled()) {
            logger.debug("getVProfileRuleMapsByRuleId ruleId=" + ruleId
                    + ", return list=" + returnList);
        }

        return (returnList);

    }

    public void addProfilesToProfileList(Long listId, List profilesList)
            throws AlvotoDBException {
        // Adds memberships of the given profiles to one list, skipping profiles that are already
        // in it.
        if (logger.isDebugEnabled()) {
            logger.debug("addProfilesToProfileList()."
                    + " listId=" + listId);
        }
        try {
            databaseMgr.beginSession(); // begin transaction

            // get the profiles already in this list.
            String queryStr = "select profileListMap.profileId from"
                    + " VProfileListMap profileListMap";
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryStr);
            dbQuery.addCompare("profileListMap.listId",
                    1, listId);

            // The profile ids already in the list are read once. Any requested id found there is
            // skipped, so repeating the same call creates nothing new.
            List retList = (List) databaseMgr.executeDBQuery(dbQuery);

            // now traverse the list and add
            Iterator iter = profilesList.iterator();
            while (iter.hasNext()) {
                Long profileId = (Long) iter.next();
                // contains relies on Long equality, so an id present in the list matches by value,
                // not by identity.
                if (retList.contains(profileId)) {
                    continue;
                }

                VProfileListMap profileListMap = new VProfileListMap();
                profileListMap.setListId(listId);
                profileListMap.setProfileId(profileId);

                this.createVProfileListMap(profileListMap);
            }
        } finally {
            databaseMgr.endSession(); // end transaction
        }

    }

    public void deleteProfilesFromProfileList(Long listId, List profilesList)
            throws AlvotoDBException {
        // Removes the given profiles from one list in two steps: find the map ids, then delete
        // each map.
        if (logger.isDebugEnabled()) {
            logger.debug("deleteRulesFromProfileList()."
                    + " listId=" + listId);
        }
        try {
            databaseMgr.beginSession(); // begin transaction

            // get the profile-list map ids for these profiles in this list
            String queryStr = "select profileListMap.mapId from VProfileListMap profileListMap";
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryStr);
            dbQuery.addCompare("profileListMap.listId",
                    1, listId);
            // One query selects the map ids that match both the list id and any of the given
            // profile ids, and each map is then deleted by id.
            dbQuery.addInList("profileListMap.profileId",
                    11, profilesList);

            List retList = (List) databaseMgr.executeDBQuery(dbQuery);

            // now traverse the list and delete.
            Iterator iter = retList.iterator();
            while (iter.hasNext()) {
                Long listMapId = (Long) iter.next();
                deleteVProfileListMap(listMapId);
            }
        } finally {
            databaseMgr.endSession(); // end transaction
        }

    }

    public void deleteVProfileListMapsForProfile(Long profileId)
            throws AlvotoDBException {
        // Removes every list membership of the profile regardless of status. deleteVProfile calls
        // this before removing the profile row.
        if (logger.isDebugEnabled()) {
            logger.debug("deleteRulesFromProfileList()."
                    + " profileId=" + profileId);
        }

        try {
            databaseMgr.beginSession(); // begin transaction

            // get the profile-list maps for this profile
            String queryStr = "select profileListMap.mapId from VProfileListMap profileListMap";
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryStr);
            dbQuery.addCompare("profileListMap.profileId",
                    1, profileId);
            List retList = (List) databaseMgr.executeDBQuery(dbQuery);
            // now traverse the list and delete.
            Iterator iter = retList.iterator();
            while (iter.hasNext()) {
                Long listMapId = (Long) iter.next();
                deleteVProfileListMap(listMapId);
            }
        } finally {
            databaseMgr.endSession(); // end transaction
        }
    }

    public List getVProfileListMapsForProfile(Long profileId)
            throws AlvotoDBException {
        // Returns the profile's memberships in all lists, limited to status 1.
        if (logger.isDebugEnabled()) {
            logger.debug("getVProfileListMapsForProfile."
                    + " profileId=" + profileId);
        }

        try {
            databaseMgr.beginSession(); // begin transaction
            // get the profile-list maps for this profile
            String queryStr = "select profileListMap from VProfileListMap profileListMap";
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryStr);
            dbQuery.addCompare("profileListMap.profileId",
                    1, profileId);

            // only return active-profile-list maps
            dbQuery.addCompare("profileListMap.status", 1,
                    Integer.valueOf(1));

            return (List) databaseMgr.executeDBQuery(dbQuery);
        } finally {
            databaseMgr.endSession(); // end transaction
        }
    }

    public void addListsToProfileList(Long profileId, List valueLists)
            throws AlvotoDBException {
        // This overload passes null notes, so no notes are set on the new maps.
        addListsToProfileList(profileId, valueLists, null);
    }

    public void addListsToProfileList(Long profileId, List valueLists,
            String notes) throws AlvotoDBException {
        // Mirrors addProfilesToProfileList from the profile side: lists already mapped to the
        // profile are skipped.
        if (logger.isDebugEnabled()) {
            logger.debug("addListsToProfileList()."
                    + " profileId=" + profileId);
        }
        try {
            databaseMgr.beginSession(); // begin transaction
            
            // get the lists already mapped to this profile.
            String queryStr = "select profileListMap.listId from"
                    + " VProfileListMap profileListMap";
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryStr);
            dbQuery.addCompare("profileListMap.profileId",
                    1, profileId);
            List retList = (List) databaseMgr.executeDBQuery(dbQuery);

            // now traverse the list and add
            Iterator iter = valueLists.iterator();
            while (iter.hasNext()) {
                Long listId = (Long) iter.next();
                if (retList.contains(listId)) {
                    continue;
                }
                VProfileListMap profileListMap = new VProfileListMap();
                profileListMap.setListId(listId);
                profileListMap.setProfileId(profileId);
                // Notes are applied only to maps created in this call. Existing memberships keep
                // their notes.
                if (notes != null) {
                    profileListMap.setNotes(notes);
                }
                this.createVProfileListMap(profileListMap);
            }
        } finally {
            databaseMgr.endSession(); // end transaction
        }

    }

    public void deleteListsFromProfileList(Long profileId, List valueLists)
            throws AlvotoDBException {
        // Deletes the memberships linking the profile to any of the given lists, one map at a
        // time.
        if (logger.isDebugEnabled()) {
            logger.debug("deleteRulesFromProfileList()."
                    + " profileId=" + profileId);
        }
        try {
            databaseMgr.beginSession(); // begin transaction

            // get the profile-list maps for this profile
            String queryStr = "select profileListMap.mapId from VProfileListMap profileListMap";
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryStr);
            dbQuery.addCompare("profileListMap.profileId",
                    1, profileId);
            // The map ids that match the profile and any of the given list ids are selected in one
            // query.
            dbQuery.addInList("profileListMap.listId", 11,
                    valueLists);
            List retList = (List) databaseMgr.executeDBQuery(dbQuery);
            // now traverse the list and delete.
            Iterator iter = retList.iterator();
            while (iter.hasNext()) {
                Long listMapId = (Long) iter.next();
                deleteVProfileListMap(listMapId);
            }
        } finally {
            databaseMgr.endSession(); // end transaction
        }
    }

    public void deleteAllParamsForRule(Long ruleId) throws AlvotoDBException {
        // Deletes each parameter of the rule through deleteVRuleParam, so each parameter's values
        // go first.
        if (logger.isDebugEnabled()) {
            logger.debug("deleteParamsForRule()."
                    + " ruleId=" + ruleId);
        }
        try {
            databaseMgr.beginSession(); // begin transaction

            // fill the vruleparams for the given ruleId.
            String queryStr = "select ruleParam.paramId from VRuleParam ruleParam";
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryStr);
            // Only parameters whose ruleId is this rule are selected. Parameters reached through a
            // condition are not included.
            dbQuery.addCompare("ruleParam.ruleId", 1,
                    ruleId);

            List retList = (List) databaseMgr.executeDBQuery(dbQuery);

            // now traverse the list and delete.
            Iterator iter = retList.iterator();
            while (iter.hasNext()) {
                Long paramId = (Long) iter.next();
                deleteVRuleParam(paramId);
            }
        } finally {
            databaseMgr.endSession(); // end transaction
        }

    }

    public VRuleParam getVRuleParamByName(Long ruleId, String ruleParamName)
            throws AlvotoDBException {
        // Looks up a parameter by name within one rule and returns the first match.
        if (logger.isDebugEnabled()) {
            logger.debug("getVRuleParamByName(ruleId=" + ruleId
                    + ", paramName=" + ruleParamName + ")");
        }
        if (ruleId == null && StringUtil.isEmpty(ruleParamName)) {
            return null;
        }
        // create query
        String queryString = "select ruleParam from VRuleParam ruleParam";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        dbQuery.addCompare("ruleParam.ruleId", 1, ruleId);
        dbQuery.addCompare("ruleParam.paramName", 1,
                ruleParamName);

        List retList = (List) databaseMgr.executeDBQuery(dbQuery);
        if (retList == null || retList.size() == 0) {
            return null;
        }
        // Several parameters with the same name under the rule are not rejected. The first row
        // returned is used, with a warning.
        if (retList.size() > 1) {
            logger.warn("got more then one rules for ruleId=" + ruleId
                    + ", paramName=" + ruleParamName + ". Got "
                    + retList.size()
                    + " objects. So returning first object in the list");
        }
        return (VRuleParam) retList.get(0);
    }

    public VRuleParam getVRuleParamByGlobalId(String globalId)
            throws AlvotoDBException {
        // Passing a null ruleId makes the other overload drop the rule filter, so this looks up a
        // global id across all rules.
        return getVRuleParamByGlobalId(null, globalId);
    }

    public VRuleParam getVRuleParamByGlobalId(Long ruleId, String globalId)
            throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getVRuleParamByGlobalId(ruleId=" + ruleId
                    + ", globalId=" + globalId + ")");
        }
        if (ruleId == null && StringUtil.isEmpty(globalId)) {
            return null;
        }

        // create query
        String queryString = "select ruleParam from VRuleParam ruleParam";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        // The ruleId filter is added only when one is given, which lets the one-argument overload
        // search every rule.
        if (ruleId != null)
            dbQuery
                    .addCompare("ruleParam.ruleId", 1,
                            ruleId);
        dbQuery.addCompare("ruleParam.globalId", 1,
                globalId);

        List retList = (List) databaseMgr.executeDBQuery(dbQuery);
        if (retList == null || retList.size() == 0) {
            return null;
        }
        if (retList.size() > 1) {
            logger.warn("got more then one rules for ruleId=" + ruleId
                    + ", globalId=" + globalId + ". Got " + retList.size()
                    + " objects. So returning first object in the list");
        }
        return (VRuleParam) retList.get(0);
    }

    public List getAllVRuleParamByRuleId(Long ruleId) throws AlvotoDBException {

        // Fetches the rule by id and hands it to getAllVRuleParamByRule, so the rule's template
        // version decides which query runs.
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVRuleParamByRuleId(ruleId=" + ruleId + ")");
        }
        List returnList = null;
        // A null id returns null, not an empty list. An id with no rule row throws a not-found
        // exception.
        if (ruleId != null) {
            VRule rule = getVRule(ruleId);
            if (rule == null) {
                throw AlvotoDBException.createDBNotFoundException("VRule",
                        ruleId);
            }

            returnList = getAllVRuleParamByRule(rule);
        }

        if (logger.isDebugEnabled()) {
            logger.debug("getAllVRuleParamByRuleId(ruleId) returning "
                            + ((returnList == null) ? "0" : (returnList.size() + ""))
                                    + " elements");
        }
        return (returnList);

    }

    public List getAllVRuleParamByRule(VRule rule) throws AlvotoDBException {
        final String funcName = "getAllVRuleParamByRule(VRule)";
        if (logger.isDebugEnabled()) {
            logger.debug(funcName + ": Entering, rule=" + rule);
        }
        // A null rule, or a rule without an id, returns the shared immutable empty list, so
        // callers must not add to it.
        if ((rule == null) || (rule.getRuleId() == null)) {
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + ": Exiting, incorrect data returning=" +
                        "EMPTY_LIST");
            }
            return Collections.EMPTY_LIST;
        }

        List returnList = null;

        String ruleVersion = rule.getMinCompatibleVersion();
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();

        if (!StringUtil.isEmpty(ruleVersion) &&
                ruleVersion.equals("10.1.4.5")) {
            // create query hiearchical model
            String queryString = "select ruleParam from VRuleParam ruleParam,VRule rule, " +
                    "VRuleConditionMap ruleCondMap, VRuleCondition condition";
            dbQuery.setQueryString(queryString);
            // The three attribute comparisons chain ruleParam to condition, condition to condition
            // map, and condition map to rule. As a result, only parameters attached to the rule's
            // mapped conditions come back.
            dbQuery.addCompareAttributes("ruleParam.conditionId", 1,
                    "condition.conditionId");
            dbQuery.addCompareAttributes("rule.ruleId", 1, "ruleCondMap" +
                    ".ruleId");
            dbQuery.addCompareAttributes("ruleCondMap.conditionId", 1,
                    "condition.conditionId");
            dbQuery.addCompare("rule.ruleId", 1, rule.getRuleId());
            
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + " Query for NEW RULE TEMPLATE=" +
                        dbQuery.getQueryString());
            }
        } else {
            // create query
            String queryString = "select ruleParam from VRuleParam ruleParam";
            dbQuery.setQueryString(queryString);
            dbQuery.addCompare("ruleParam.ruleId", 1, rule.getRuleId());
            if (logger.isDebugEnabled()) {
                logger.debug(funcName + " Query for OLD RULE TEMPLATE=" +
                        dbQuery.getQueryString());
            }
        }        
        // The ordering is added after the branch, so both queries return parameters by
        // orderNumber.
        dbQuery.addOrderBy("ruleParam.orderNumber", true);

        returnList = (List) databaseMgr.executeDBQuery(dbQuery);

        if (logger.isDebugEnabled()) {
            logger.debug(funcName + "Exiting, returning " +
                    ((returnList == null ? "0" : (returnList.size() + ""))
                            + " elements"));
        }
        return returnList;
    }

    /**
     * Deletes all ruleParamValues at this ruleProfileMap.
     * 
     * @param profileRuleMapId
     */
    public void deleteAllVRuleParamValuesForProfileRuleMap(
            Long profileRuleMapId) throws AlvotoDBException {
        // Loads the full value beans rather than ids and deletes each one through
        // deleteVRuleParamValue.
        if (logger
                .isDebugEnabled()) {
            logger
                    .debug("deleteAllVRuleParamValuesForProfileRuleMap() profileRuleMapId="
                            + profileRuleMapId);
        }

        // A null map id returns before a session is opened.
        if (profileRuleMapId == null) {
            return;
        }
        try {
            databaseMgr.beginSession(); // begin transaction

            // get all the ruleparamValues for the profileRuleMap
            String queryStr = "select ruleParamValue from"
                    + " VRuleParamValue ruleParamValue";
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryStr);
            dbQuery.addCompare("ruleParamValue.profileRuleMapId",
                    1, profileRuleMapId);

            List retList = (List) databaseMgr.executeDBQuery(dbQuery);

            Iterator iter = retList.iterator();
            while (iter.hasNext()) {
                VRuleParamValue ruleParamValue = (VRuleParamValue) iter.next();
                deleteVRuleParamValue(ruleParamValue);
            }
        } finally {
            databaseMgr.endSession(); // end transaction
        }
    }

    /**
     * Deletes all ruleParamValues for this param
     * 
     * @param paramId
     */
    public void deleteAllVRuleParamValuesForRuleParam(Long paramId)
            throws AlvotoDBException {
        // Removes the values of one parameter across every profile-rule map, one bean at a time.
        if (logger.isDebugEnabled()) {
            logger
                    .debug("deleteAllVRuleParamValuesForRuleParam() paramId="
                            + paramId);
        }

        // A null parameter id returns before any session or query.
        if (paramId == null) {
            return;
        }

        try {
            databaseMgr.beginSession(); // begin transaction

            // get all the ruleparamValues for the param
            String queryStr = "select ruleParamValue from"
                    + " VRuleParamValue ruleParamValue";
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryStr);
            dbQuery.addCompare("ruleParamValue.paramId",
                    1, paramId);

            List retList = (List) databaseMgr.executeDBQuery(dbQuery);
            
            Iterator iter = retList.iterator();
            while (iter.hasNext()) {
                VRuleParamValue ruleParamValue = (VRuleParamValue) iter.next();
                deleteVRuleParamValue(ruleParamValue);
            }
        } finally {
            databaseMgr.endSession(); // end transaction
        }
    }

    private void addParamToRuleInstances(VRuleParam pRuleParam)
            throws AlvotoDBException {
        // Gives a newly created parameter a value in every profile-rule map of its rule, so
        // existing profile instances of the rule stay complete.
        if (pRuleParam == null) {
            return;
        }

        try {
            databaseMgr.beginSession(); // begin transaction

            // get all profileRuleMaps.
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString("select profileRuleMap from VProfileRuleMap profileRuleMap");
            // Maps are found by the parameter's ruleId.
            dbQuery.addCompare("profileRuleMap.ruleId", 1,
                    pRuleParam.getRuleId());

            List retList = (List) databaseMgr.executeDBQuery(dbQuery);

            Iterator iter = retList.iterator();

            // add the param to each one.
            RulesDataMgr rulesDataMgr = null;
            // RulesDataMgr is built only when at least one map exists. A rule that no profile uses
            // creates nothing here.
            if (iter.hasNext()) {
                rulesDataMgr = new RulesDataMgr();
            }

            while (iter.hasNext()) {
                VProfileRuleMap profileRuleMap = (VProfileRuleMap) iter.next();
                logger.debug("Adding param=" + pRuleParam + " to profileRuleMap="
                        + profileRuleMap);

                // Each map receives its own value row, built by RulesDataMgr from the parameter.
                addVRuleParamValue(rulesDataMgr, profileRuleMap, pRuleParam);
            }

        } finally {
            databaseMgr.endSession(); // end transaction
        }

    }

    private void addVRuleParamValue(RulesDataMgr rulesDataMgr,
            VProfileRuleMap profileRuleMap, VRuleParam vRuleParam)
            throws AlvotoDBException {
        // RulesDataMgr builds the initial value for the parameter. That value is wrapped in a
        // one-element list, because createRuleParamValues takes a list plus the target map.
        RuleParamValueCombo ruleParamValueCombo = rulesDataMgr
                .handleGetNewParamValue(vRuleParam);

        rulesDataMgr.createRuleParamValues(Collections
                .singletonList(ruleParamValueCombo), profileRuleMap);
    }

    public List getVRuleParamAndValueList(Long profileRuleMapId)
            throws AlvotoDBException {
        // Each result row holds a VRuleParam and its VRuleParamValue for the given profile-rule
        // map, as selected by the two-entity query.
        if (logger.isDebugEnabled()) {
            logger.debug("getVRuleParamAndValueList(profileRuleMapId="
                    + profileRuleMapId + ")");
        }

        // A null id returns a new, mutable, empty ArrayList after a warning.
        if (profileRuleMapId == null) {
            logger.warn("Null passed in getVRuleParamAndValueList(profileRuleMapId="
                    + profileRuleMapId + ")");
            return new ArrayList();
        }

        // fetch profileRuleMap
        VProfileRuleMap profileRuleMap = getVProfileRuleMap(profileRuleMapId);
        // Values cannot be resolved without the map's ruleId, so an unknown map id throws a
        // not-found exception.
        if (profileRuleMap == null) {
            // can't get value without profileRuleMap
            // raise not found exception
            throw AlvotoDBException.createDBNotFoundException(
                    "VProfileRuleMap", profileRuleMapId);
        }

        // create subquery to fetch the conditionIds for this rule
        AlvotoDBQuery subQuery = new AlvotoDBQuery();
        // The subquery lists the condition ids mapped to the map's rule with condition-map status
        // 1. Parameters attached to those conditions can then be matched by conditionId.
        String queryStr1 = "select conditionMap.conditionId from"
                + " VRuleConditionMap conditionMap";
        subQuery.setQueryString(queryStr1);
        subQuery.addCompare("conditionMap.ruleId", 1,
                profileRuleMap.getRuleId());
        subQuery.addCompare("conditionMap.status", 1,
                new Integer(1));

        AlvotoDBQuery dbQuery = new AlvotoDBQuery();

        String queryString = "select ruleParam, ruleParamValue from VRuleParam ruleParam,"
                + " VRuleParamValue ruleParamValue";
        dbQuery.setQueryString(queryString);

        // params of the rule itself or of its conditions
        AlvotoConditionExpr orCondition = new AlvotoConditionExpr(
                101);
        // The ruleId test and the conditionId subquery test are grouped into one condition
        // expression, which is added to the main query with code 100.
        orCondition.addCompare("ruleParam.ruleId", 1,
                profileRuleMap.getRuleId());
        orCondition.addInSubquery("ruleParam.conditionId",
                11, subQuery);
        dbQuery.addCondition(orCondition, 100);

        // fetch only active params
        dbQuery.addCompare("ruleParam.paramStatus", 1,
                new Integer(1));

        // fetch only active param values
        dbQuery.addCompare("ruleParamValue.valueStatus",
                1, new Integer(1));

        // join params and values
        dbQuery.addCompareAttributes("ruleParam.paramId",
                1, "ruleParamValue.paramId");
        dbQuery.addCompare("ruleParamValue.profileRuleMapId",
                1, profileRuleMapId);

        // now order by
        dbQuery.addOrderBy("ruleParam.orderNumber", true);

        // now execute
        return (List) databaseMgr.executeDBQuery(dbQuery);
    }

    public void deleteAllRuleSetRowsForProfile(Long profileId)
            throws AlvotoDBException {
        // Each row is deleted through deleteVRuleSetRow, which removes its columns first and then
        // calls shadowVRuleSetRow.
        if (logger.isDebugEnabled()) {
            logger.debug("deleteAllRuleSetRowsForProfile()."
                    + " profileId=" + profileId);
        }
        try {
            databaseMgr.beginSession(); // begin transaction

            // create query to fetch all rowsets for this profile.
            String queryStr = "select obj from VRuleSetRow obj";
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryStr);
            dbQuery.addCompare("obj.profileId", 1,
                    profileId);

            // The rows are loaded as beans so that deleteVRuleSetRow can read their rowId.
            List retList = (List) databaseMgr.executeDBQuery(dbQuery);

            // now traverse the list and delete.
            Iterator iter = retList.iterator();
            while (iter.hasNext()) {
                VRuleSetRow obj = (VRuleSetRow) iter.next();
                deleteVRuleSetRow(obj);
            }

        } finally {
            databaseMgr.endSession(); // end transaction
        }

    }

    public void deleteAllRuleSetColumnsForRow(Long rowId)
            throws AlvotoDBException {
        // Deletes the columns of one rule set row, one bean at a time.
        if (logger.isDebugEnabled()) {
            logger.debug("deleteAllRuleSetColumnsForRow."
                    + " rowId=" + rowId);
        }

        try {
            databaseMgr.beginSession(); // begin transaction

            // create query to fetch all columns for the row.
            String queryStr = "select obj from VRuleSetColumn obj";
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryStr);
            dbQuery.addCompare("obj.rowId", 1, rowId);

            List retList = (List) databaseMgr.executeDBQuery(dbQuery);

            // now traverse the list and delete.
            Iterator iter = retList.iterator();
            while (iter.hasNext()) {
                VRuleSetColumn obj = (VRuleSetColumn) iter.next();
                deleteVRuleSetColumn(obj);
            }

        } finally {
            databaseMgr.endSession(); // end transaction
        }

    }

    public void deleteAllRuleSetColumnsForRuleMap(Long mapId)
            throws AlvotoDBException {
        // Deletes the columns of one profile-rule map. If the row that held the last deleted
        // column is then left without columns, every rule set row of that profile is deleted.
        if (logger.isDebugEnabled()) {
            logger.debug("deleteAllRuleSetColumnsForRow. mapId=" + mapId);
        }

        try {
            databaseMgr.beginSession(); // begin transaction

            // Fetch rowId before deleting
            // We'll use it after deletion, to check if this
            // was last rule and if so, delete row also.
            
            Long rowId = null;
            // create query to fetch all columns for the rule map.
            String queryStr = "select obj from VRuleSetColumn obj";
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryStr);
            dbQuery.addCompare("obj.profileRuleMapId",
                    1, mapId);

            List retList = (List) databaseMgr.executeDBQuery(dbQuery);

            // now traverse the list and delete.
            Iterator iter = retList.iterator();
            // rowId keeps the row of the last column iterated, so only that one row is counted
            // afterwards.
            while (iter.hasNext()) {
                VRuleSetColumn obj = (VRuleSetColumn) iter.next();
                // this is not expected to be null normally
                rowId =  obj.getRowId();
                deleteVRuleSetColumn(obj);
            }

            // now check if this was the last rule for the profile.
            if (rowId != null) {
                queryStr = "select count(ruleSetCol.columnId ) from" +
                        " VRuleSetColumn ruleSetCol, VRuleSetRow ruleSetRow";
                dbQuery = new AlvotoDBQuery();
                dbQuery.setQueryString(queryStr);
                dbQuery.addCompareAttributes("rulesetCol.rowId",
                        1, "ruleSetRow.rowId");
                dbQuery.addCompare("ruleSetRow.rowId", 
                        1, rowId);
                retList = (List)databaseMgr.executeDBQuery(dbQuery);
                // A null result skips the cleanup. Otherwise the single count value decides
                // whether rows are removed.
                if (retList != null) {
                    Number count = (Number)retList.get(0);
                    if (count.intValue() == 0) {
                        // nothing left. delete this row.
                        VRuleSetRow ruleSetRow = getVRuleSetRow(rowId);
                        // log it. so that the admin knows that this was the last rule.
                        logger.info("Last rule removed from profileId=" + ruleSetRow.getProfileId());
                        // delete the rule set rows of the profile
                        deleteAllRuleSetRowsForProfile(ruleSetRow.getProfileId());
                    }
                }
            }
        } finally {
            databaseMgr.endSession(); // end transaction
        }

    }

    public void deleteVRuleSetRow(VRuleSetRow pBean) throws AlvotoDBException {
        deleteVRuleSetRow(pBean.getRowId());
    }

    /**
     * Columns go first, then the row. The shadow call follows, so it runs only when both deletes
     * returned without throwing.
     */
    public void deleteVRuleSetRow(Long pBeanId) throws AlvotoDBException {
        // delete all the ruleSetColumns
        deleteAllRuleSetColumnsForRow(pBeanId);

        // now delete entry in ruleSetRow table
        super.deleteVRuleSetRow(pBeanId);

        // shadowVRuleSetRow receives a null bean, the deleted row id and the value 3.
        shadowVRuleSetRow(null, pBeanId,
                3);

    }

    
    public int getVMaxBlockLogsByBlockId(Long blockId, Date fromDate) 
    throws AlvotoDBException {
        // Counts max block logs for one block id, filtered by createTime against fromDate.
        if (logger.isDebugEnabled()) {
            logger.debug("VMaxBlockLogsByBlockId" +
            		" blockId=" + blockId + ", fromDate=" + fromDate);
        }
        // A null block id returns 0 before opening a session.
        if (blockId == null ) {
            return 0;
        }

        try {
            databaseMgr.beginSession(); // begin transaction
            // create query
            String queryStr = "select count(*) from VMaxBlockLogs maxBlockLogs";
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryStr);
            dbQuery.addCompare("maxBlockLogs.blockId", 
                    1, blockId);
            dbQuery.addCompare("maxBlockLogs.createTime", 
                    10, fromDate);

            List retList = (List) databaseMgr.executeDBQuery(dbQuery);
            if (retList == null || retList.size() == 0) {
                logger.error("VMaxBlockLogsByBlockId" +
                		" blockId=" + blockId + ", fromDate=" + fromDate);
                return 0;
            }
            return ((Number) retList.get(0)).intValue();
        } finally {
            databaseMgr.endSession(); // end tran
        }
        
    }

    /**
     * Returns true if there is a max block log created since
     * <tt>fromDate</tt> for the given user, device or IP address.
     */
    public boolean hasVMaxBlockLog(Long localUserId, String remoteIpAddr, 
            Long deviceId, 
            Date fromDate)
    throws AlvotoDBException {
        // Counts max block logs that pass the createTime test and the grouped user, device and IP
        // address tests, and reports whether the count is above zero.
        if (logger.isDebugEnabled()) {
            logger.debug("VMaxBlockLogsByBlockId" +
                    " localUserId=" + localUserId + 
                    ", remoteIpAddr=" + remoteIpAddr + 
                    ", deviceId=" + deviceId + 
                    ", fromDate=" + fromDate);
        }
        try {
            databaseMgr.beginSession(); // begin transaction
            // create query
            String queryStr = "select count(*) from VMaxBlockLogs maxBlockLogs";
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryStr);
            dbQuery.addCompare("maxBlockLogs.createTime", 
                    10, fromDate);

            // The three identity comparisons are grouped in one condition expression, built with
            // code 101 and attached with code 100.
            AlvotoConditionExpr orCond = new AlvotoConditionExpr(101);
            orCond.addCompare("maxBlockLogs.localUserId", 
                    1, localUserId);
            orCond.addCompare("maxBlockLogs.deviceId", 
                    1, deviceId);
            // The IP text is wrapped in an IPAddress for the comparison.
            orCond.addCompare("maxBlockLogs.remoteIPAddr", 
                    1, 
                    new IPAddress(remoteIpAddr));            
            
            dbQuery.addCondition(orCond, 100);
            
            List retList = (List) databaseMgr.executeDBQuery(dbQuery);
            if (retList == null || retList.size() == 0) {
                return false;
            }
            return ((Number) retList.get(0)).intValue() > 0;
        } catch (ValidationException e) {
            logger.error("Error " +
                    "localUserId=" + localUserId + 
                    ", remoteIpAddr=" + remoteIpAddr + 
                    ", deviceId=" + deviceId + 
                    ", fromDate=" + fromDate, e);
            return false;
        } finally {
            databaseMgr.endSession(); // end tran
        }
    }

    public VPolicy getVPolicyByGlobalId(String globalId) throws AlvotoDBException {
        if(logger.isDebugEnabled()){
            // Returns the first policy with the given global id, or null. No empty-id check is
            // made.
            logger.debug("getVPolicyByGlobalId() globalId=" + globalId);
        }
        
        // create query
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString("select policy from VPolicy policy");
        dbQuery.addCompare("policy.globalId", 1, globalId);
    
        List retList = (List)databaseMgr.executeDBQuery(dbQuery);
        if (retList == null || retList.size() == 0) {
            return null;
        }
            
        return (VPolicy)retList.get(0);
    }
    
    
    public VPolicySet getVPolicySetByGlobalId(String globalId) throws AlvotoDBException {
        if(logger.isDebugEnabled()){
            // Returns the first policy set with the given global id, or null.
            logger.debug("getVPolicySetByGlobalId() globalId=" + globalId);
        }
        
        // create query
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString("select policySet from VPolicySet policySet");
        dbQuery.addCompare("policySet.globalId", 1, globalId);
    
        List retList = (List)databaseMgr.executeDBQuery(dbQuery);
        if (retList == null || retList.size() == 0) {
            return null;
        }
            
        return (VPolicySet)retList.get(0);
    }
    
    public VPolicySet importPolicySet(VPolicySet policySet) throws AlvotoDBException {
    	// Upserts a policy set by global id. A new id creates the set as given. An existing id has
    	// its status, scoring type, file name, action list, alert list and notes overwritten from
    	// the argument, and its update time set to now.
    	VPolicySet resultPolicySet = null;
        try{
            this.databaseMgr.beginSession();               
            VPolicySet lDupPolSet = this.getVPolicySetByGlobalId(policySet.getGlobalId());
            if(lDupPolSet == null){
                logger.info("Creating Policy Set: " + policySet.getGlobalId());
                resultPolicySet = this.createVPolicySet(policySet);
            }else{
                logger.info("Updating Policy Set: " + policySet.getGlobalId());
                lDupPolSet.setUpdateTime(new Date());
                lDupPolSet.setStatus(policySet.getStatus());
                lDupPolSet.setScoringType(policySet.getScoringType());
                lDupPolSet.setFileName(policySet.getFileName());
                lDupPolSet.setActionListId(policySet.getActionListId());
                lDupPolSet.setAlertListId(policySet.getAlertListId());                
                lDupPolSet.setNotes(policySet.getNotes());
                // The stored bean, not the argument, is saved and returned. Its id and any fields
                // not copied above keep their stored values.
                resultPolicySet = this.setVPolicySet(lDupPolSet);                
            }
         }finally{
             this.databaseMgr.endSession();
         }    	
    	return resultPolicySet;
    }
    
    public VPolicy importPolicy(VPolicy policy)throws AlvotoDBException{
        // Upserts a policy by global id, copying the same fields as importPolicySet. Only the
        // create path logs at info level.
        VPolicy resultPolicy = null;
        try{
            this.databaseMgr.beginSession();               
            VPolicy lDupPol = this.getVPolicyByGlobalId(policy.getGlobalId());
            if(lDupPol == null){
                logger.info("Creating Policy : " + policy.getGlobalId());
                resultPolicy = this.createVPolicy(policy);
            }else{
                lDupPol.setUpdateTime(new Date());
                lDupPol.setStatus(policy.getStatus());
                lDupPol.setScoringType(policy.getScoringType());
                lDupPol.setFileName(policy.getFileName());
                lDupPol.setActionListId(policy.getActionListId());
                lDupPol.setAlertListId(policy.getAlertListId());                
                lDupPol.setNotes(policy.getNotes());
                // The stored policy keeps its id. The saved stored bean is what the method
                // returns.
                resultPolicy = this.setVPolicy(lDupPol);                
            }
         }finally{
             this.databaseMgr.endSession();
         }        
        return resultPolicy;
    }
    
    
    public ImportExportResult importCondition(Condition pCondition) throws AlvotoDBException {
        
        ImportExportResult result =null;
        
        // A single condition is wrapped in an array and imported with null arguments. A null
        // condition returns null, not an empty result.
        if(pCondition != null){
            result = importVRuleConditions(new Condition[]{pCondition},null);
            }else{
                logger.info("importCondition(Condition): Condition is null");
                result = null;
                
            }
        return result;
    }
    
    
    public ImportExportResult importVRuleConditions(Condition[] pConditions, ImportExportArguments arguments) throws AlvotoDBException {
        
        // A null or empty array returns null before a session opens, so callers must handle null
        // as well as a result.
        if(pConditions==null || pConditions.length==0) {
            logger.error("importVRuleConditions no conditions to import arguments="+arguments);
            return null;
        }   
        
        Condition condition = null;
        ImportExportResult importResult = new ImportExportResult();
        List importedObjectList = new ArrayList();
        
        if(logger.isDebugEnabled()){
            logger.debug(new StringBuilder()
                        .append("importVRuleConditions conditions =")
                        .append(Arrays.asList(pConditions))
                        .append(" ]")
                        .append("arguments : [ ")
                        .append(arguments)
                        .append(" ]")
                        .toString()
                    );
        }
        try{
            
            this.databaseMgr.beginSession();
            VRuleCondition vRuleCondition = null;
            //get all conditions from the database
            List dbConditionList = getAllVRuleConditions();
            
            if(logger.isDebugEnabled()){
                logger.debug("importVRuleConditions Got following conditions from database : "
                        + dbConditionList 
                       );
            }
            
            Map nameConditionMap = new HashMap();
            Map  globalIdConditionMap = new HashMap();
            
            //create maps of condition names and global ids to check for duplicate conditions
            Iterator it = dbConditionList.iterator();
            while(it.hasNext()){                
                VRuleCondition cond = (VRuleCondition)it.next();
                // If two stored conditions share a name or a global id, the later one in the list
                // holds that map slot.
                nameConditionMap.put(cond.getConditionName(), cond);
                globalIdConditionMap.put(cond.getGlobalId(), cond);
            }
            
            List updateList = new ArrayList();
            List deleteList = new ArrayList();
            List insertList = new ArrayList();
                        
            //separate out the conditions to be deleted,
            //the duplicate conditions to be updated,
            //and the new conditions to be created.
            
            for (int i = 0; i < pConditions.length; i++) {
                condition = pConditions[i];
                
                vRuleCondition = condition.getVRuleCondition();
                
                //if the condition is to to be deleted then add it in deleteList
                if(condition.isToBeDeleted()){
                    //add it into delete list
                    deleteList.add(condition);
                }
                //if the condition is duplicate 
                //  merge it into the db condition and add it into updateList          
                else if(isDuplicateCondition(vRuleCondition, nameConditionMap, globalIdConditionMap)){
                    // Global id wins over name when both match. For example, an incoming condition
                    // with global id G2 and name N1, where G2 and N1 belong to different stored
                    // conditions, updates the G2 condition.
                    VRuleCondition dbCond =(VRuleCondition) globalIdConditionMap.get(vRuleCondition.getGlobalId());
                    if(dbCond == null){
                        dbCond =(VRuleCondition) nameConditionMap.get(vRuleCondition.getConditionName());
                    }
                    // The stored bean, with the incoming fields copied onto it, replaces the
                    // incoming bean on the Condition, so the update saves under the stored id.
                    if(dbCond != null){    
                        //merge values and add it in update list
                        copyCondition(dbCond, vRuleCondition);
                        condition.setVRuleCondition(dbCond);
                        updateList.add(condition);
                    }
                  
                }else{
                    //condition is a new one and marked as to be kept in db
                    insertList.add(condition);
                }
            }
            if(logger.isDebugEnabled()){
                logger.debug(
                        "Number of VRuleConditions to be created=" 
                            + insertList.size()
                            + ", updated=" 
                            + updateList.size()
                            + ",deleted=" 
                            +deleteList.size()
                        );
            }
            
            // Creates run before updates, and updates before deletes, and each batch's result
            // objects are appended in that order.
            if(insertList.size()>0){                
                importedObjectList.addAll(createConditionsAsList(insertList));
            }
            if(updateList.size()>0){
                importedObjectList.addAll(updateConditionsAsList(updateList));
            }
            if(deleteList.size()>0){
                importedObjectList.addAll(deleteVRuleConditionsAsList(deleteList));
            }
            importResult.setResult(importedObjectList);
            // The counts reported are the sizes of the batches, not the lengths of the result
            // lists.
            importResult.setCreated(insertList.size());
            importResult.setUpdated(updateList.size());
            importResult.setDeleted(deleteList.size());
        }finally{
            this.databaseMgr.endSession();
        }        
        
        return importResult;
    }
    
    
    private void copyCondition(VRuleCondition pDBVRuleCondition, VRuleCondition pVRuleCondition){
        // Copies the incoming fields onto the stored condition. setGlobalId and setConditionId are
        // not called, so both stored values remain.
        if(pDBVRuleCondition != null){
            VRuleCondition dbCond=pDBVRuleCondition;
            VRuleCondition condition = pVRuleCondition;

            String condName = pVRuleCondition.getConditionName();
            // The name is copied only when non-empty. Every other listed field is copied even when
            // it is null.
            if(!StringUtil.isEmpty(condName)){
                dbCond.setConditionName(condName);
            }

            dbCond.setConditionData(condition.getConditionData());
            dbCond.setConditionNameRBKey(condition.getConditionNameRBKey());

            dbCond.setConditionStatus(condition.getConditionStatus());

            dbCond.setConditionType(condition.getConditionType());
            dbCond.setDescription(condition.getDescription());
            dbCond.setDescriptionRBKey(condition.getDescriptionRBKey());


            dbCond.setMaxCompatibleVersion(condition.getMaxCompatibleVersion());
            dbCond.setMinCompatibleVersion(condition.getMinCompatibleVersion());
            dbCond.setNotes(condition.getNotes());
            dbCond.setResultList(condition.getResultList());
            dbCond.setVersionId(condition.getVersionId());
        }
    }
    
    
    /**
     * This list contains VRuleParam type of objects to be deleted
     * @param paramList
     * @throws AlvotoDBException
     */
    private void deleteVRuleParamsAsList(List paramList)throws AlvotoDBException{
        // For each parameter, removes its values, then its customizations, then the parameter
        // itself, all inside one session.
        if(logger.isDebugEnabled()){
            logger.debug("inside deleteVRuleParamsAsList(List paramList = " + paramList + ")");            
        }
        try{
            databaseMgr.beginSession();
            Iterator it = paramList.iterator();
            while(it.hasNext()){
                VRuleParam vRuleParam = (VRuleParam)it.next();
                deleteAllVRuleParamValuesForRuleParam(vRuleParam.getParamId());
                // Customizations are removed with a direct table delete before the parameter row
                // goes.
                deleteVRuleParamCustomByParamId(vRuleParam.getParamId());
                deleteVRuleParam(vRuleParam);
            }
        }finally{
            databaseMgr.endSession();
        }
    }
    
    public void deleteVRuleParamCustomByParamId(Long paramId) throws AlvotoDBException {
        if(paramId != null){
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            // A native delete against VR_RULE_PARAM_CUSTOM, with the id bound as ruleParamId. A
            // null id does nothing.
            dbQuery.setQueryString("delete from VR_RULE_PARAM_CUSTOM where PARAM_ID=#ruleParamId");
            dbQuery.addAdditionalBinding("ruleParamId", paramId);        
            // After the direct delete, the rule instance cache type is marked dirty through
            // DBCacheMonitor.
            databaseMgr.executeUpdate(dbQuery);  
            
            //update the caches
            DBCacheMonitor.getInstance().markCacheDirty(ruleInstanceCacheType);
        }        
    }
    
    /**
     * Returns all the profile rule maps for the given ruleId
     * @param ruleId
     * @throws AlvotoDBException
     */
    public List getAllVProfileRuleMapsByRuleId(Long ruleId)throws AlvotoDBException {
        // Returns every profile-rule map of a rule, without ordering or a status filter.
        // deleteVRuleConditionByConditionId uses it to test whether a rule is in use.
        if(logger.isDebugEnabled()){
            logger.debug("inside getAllVProfileRuleMapsByRuleId(Long ruleId = " + ruleId + ")");
        }
        // create query
        String queryString = "select profileRuleMap from VProfileRuleMap profileRuleMap";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.addCompare("profileRuleMap.ruleId", 1,
                ruleId);

        dbQuery.setQueryString(queryString);

        List returnList = (List) databaseMgr.executeDBQuery(dbQuery);
        
        if (logger.isDebugEnabled()) {
            if (returnList == null) {
                logger.debug("getAllVProfileRuleMapsByRuleId ruleId=" + ruleId
                        + "returning null");
            } else {
                logger.debug("getAllVProfileRuleMapsByRuleId ruleId=" + ruleId
                        + ",returning " + returnList.size() + " elements.");
            }
        }
        return (returnList);
        
    }

    public List getAllVRuleConditionMapsByConditionId(Long conditionId)throws AlvotoDBException {
        if(logger.isDebugEnabled()){
            logger.debug("inside getAllVRuleConditionMapsByConditionId(Long conditionId = " + conditionId + ")");
        }
        List returnList = null;
        try{
            databaseMgr.beginSession();
            // A null condition id returns null without a query, although a session is still opened
            // and closed.
            if(conditionId != null){
                String queryString = "select conditionMap from VRuleConditionMap conditionMap";
                AlvotoDBQuery dbQuery = new AlvotoDBQuery();
                dbQuery.setQueryString(queryString);
                dbQuery.addCompare("conditionMap.conditionId", 1,
                        conditionId);
        
                returnList = (List) databaseMgr.executeDBQuery(dbQuery);                
            }
        }finally{
            databaseMgr.endSession();
        }
        if (returnList == null) {
            if (logger.isDebugEnabled()) {
                logger.debug("getAllVRuleConditionMapsByConditionId conditionId=" + conditionId
                        + ", returning null");
            }
        } else {
            if (logger.isDebugEnabled()) {
                logger.debug("getAllVRuleConditionMapsByConditionId conditionId=" + conditionId
                        + ", returning " + returnList.size() + " elements.");
            }
        }
        return returnList;        
    }
    
    private List getAllVRuleparamValuesByVRuleParamId(Long paramId) throws AlvotoDBException {
        
        if (logger.isDebugEnabled()) {
            logger.debug("inside getAllVRuleparamValuesByVRuleParamId(paramId = [" + paramId +"])");
        }
        List returnList = null;
        try {
            databaseMgr.beginSession();
            // Returns the values of one parameter across all profile-rule maps. A null id returns
            // null.
            if (paramId != null) {
                String queryString = "select paramValue from VRuleParamValue paramValue";
                AlvotoDBQuery dbQuery = new AlvotoDBQuery();
                dbQuery.setQueryString(queryString);
                dbQuery.addCompare("paramValue.paramId",
                        1, paramId);

                returnList = (List) databaseMgr.executeDBQuery(dbQuery);
            }
        } 
        finally { 
            databaseMgr.endSession(); 
        }
        if (returnList == null) {
            if (logger.isDebugEnabled()) {
                logger.debug("getAllVRuleparamValuesByVRuleParamId" +
                        "(Long paramId) returning null");
            }
        } else {
            if (logger.isDebugEnabled()) {
                logger.debug("getAllVRuleparamValuesByVRuleParamId" +
                        "(Long paramId) returning " + returnList.size() + " elements.");
            }
        }
        return returnList;
    }

    private List getAllVRulesByConditionId(Long conditionId)throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("inside getAllVRulesByConditionId(conditionId = [" + conditionId +"])");
        }
        List returnList = null;
        try {
            databaseMgr.beginSession();
            // Joins condition maps to rules, so a rule mapped to the condition more than once
            // appears once per map row.
            if (conditionId != null) {
                String queryString = "select rule from VRuleConditionMap conditionMap,VRule rule";
                AlvotoDBQuery dbQuery = new AlvotoDBQuery();
                dbQuery.setQueryString(queryString);
                dbQuery.addCompareAttributes("conditionMap.ruleId",
                        1, "rule.ruleId");
                dbQuery.addCompare("conditionMap.conditionId", 1,
                        conditionId);

                returnList = (List) databaseMgr.executeDBQuery(dbQuery);
            }
        } finally {
            databaseMgr.endSession();
            
        }
        if (returnList == null) {
            if (logger.isDebugEnabled()) {
                logger.debug("getAllVRulesByConditionId" +
                        "(Long conditionId) returning null");
            }
        } else {
            if (logger.isDebugEnabled()) {
                logger.debug("getAllVRulesByConditionId" +
                        "(Long conditionId) returning " + returnList.size() + " elements.");
            }
        }
        return returnList;
    }

    public VRuleConditionMap getVRuleConditionMapByConditionIdAndRuleId(Long conditionId, Long ruleId)throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("inside getVRuleConditionMapByConditionIdAndRuleId(conditionId = [" + conditionId +"])");
        }
        List returnList = null;
        VRuleConditionMap returnMap = null;
        try {
            databaseMgr.beginSession();
            // Only conditionId is checked for null. The first matching map, or null, is returned.
            if (conditionId != null) {
                String queryString = "select conditionMap from VRuleConditionMap conditionMap";
                AlvotoDBQuery dbQuery = new AlvotoDBQuery();
                dbQuery.setQueryString(queryString);
                dbQuery.addCompare("conditionMap.conditionId", 1,
                        conditionId);
                dbQuery.addCompare("conditionMap.ruleId", 1,
                        ruleId);

                returnList = (List) databaseMgr.executeDBQuery(dbQuery);
            }
        } finally {
            databaseMgr.endSession();
            
        }
        if (returnList == null) {
            if (logger.isDebugEnabled()) {
                logger.debug("getAllVRulesByConditionId ruleId=" + ruleId +", conditionId=" + conditionId
                        + ", returning null");
            }
        } else {
            if (logger.isDebugEnabled()) {
                logger.debug("getAllVRulesByConditionId ruleId=" + ruleId +", conditionId=" + conditionId
                        + ", returned " +returnList + " elements. Getting the topmost object");
            }
            
            // An empty result leaves returnMap null.
            if (!returnList.isEmpty()) {
                returnMap = (VRuleConditionMap)returnList.get(0);
            }
        }
        return returnMap;
    }
    
    public VRuleParamValue getVRuleParamValueByParamIdAndProfileRuleMapId(Long paramId, Long profileRuleMapId)throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug(new StringBuilder()
                        .append("getVRuleParamValueByParamIdAndProfileRuleMapId(Long ")
                        .append("paramId = [")
                        .append(paramId)
                        .append("]")
                        .append(", Long profileRuleMapId = [")
                        .append(profileRuleMapId)
                        .append("])")
                        .toString()
                        );
        }
        List returnList = null;
        VRuleParamValue returnVal = null;
        try {
            databaseMgr.beginSession();
            // Both ids are required. If either is missing, the method returns null without
            // querying.
            if (paramId != null && profileRuleMapId != null) {
                String queryString = "select paramValue from VRuleParamValue paramValue";
                AlvotoDBQuery dbQuery = new AlvotoDBQuery();
                dbQuery.setQueryString(queryString);
                dbQuery.addCompare("paramValue.paramId", 1,
                        paramId);
                dbQuery.addCompare("paramValue.profileRuleMapId", 1,
                        profileRuleMapId);

                returnList = (List) databaseMgr.executeDBQuery(dbQuery);
                if (returnList != null && !returnList.isEmpty()) {
                    returnVal = (VRuleParamValue)returnList.get(0);
                }
            }
        } finally {
            databaseMgr.endSession();
            
        }
        if (logger.isDebugEnabled()) {
            logger.debug("getVRuleParamValueByParamIdAndProfileRuleMapId" +
                    "(Long paramId, Long profileRuleMapId) returning " +returnVal);
        }
        return returnVal;
    }
    
    /**
     * @param condition
     * @param nameCondMap
     * @param gblIdCondMap
     * @return true if a condition with the same name or global id exists
     */
    private boolean isDuplicateCondition(VRuleCondition condition, Map nameCondMap, Map gblIdCondMap) {
        // Matches on either key. Because HashMap accepts null keys, a condition with a null name
        // matches a stored condition whose name is null.
        boolean returnVal = false;
        
        if(nameCondMap.containsKey(condition.getConditionName())
                || gblIdCondMap.containsKey(condition.getGlobalId())){
            returnVal = true;
        }
        return returnVal;
    }

    private List deleteVRuleConditionsAsList(List deleteList) throws AlvotoDBException {
        // Deletes each condition of the batch by its stored id and collects one result object per
        // condition.
        if(logger.isDebugEnabled()){
            logger.debug("Deleting conditions from db : " + deleteList);
        }
        List deletedConditionList = new ArrayList();
        try{
            this.databaseMgr.beginSession();
            ImportExportResultObject deletedConditionObject = null;
            Iterator it = deleteList.iterator();
            while(it.hasNext()){
                Object object = it.next();
                Condition condition = (Condition)object;
                VRuleCondition vRuleCond = condition.getVRuleCondition();
                String globalId = vRuleCond.getGlobalId();
                // Each condition is reloaded by global id, so the stored id is used rather than
                // the incoming bean's. An unknown global id throws not-found and stops the rest of
                // the batch.
                vRuleCond = getVRuleConditionByGlobalId(globalId);
                if(vRuleCond == null ){
                    throw AlvotoDBException.createDBNotFoundException("globalId", globalId);
                }
                deletedConditionObject = deleteVRuleConditionByConditionId(vRuleCond.getConditionId());
                // The stored condition becomes the result's object and name.
                deletedConditionObject.setNewObject(vRuleCond);
                deletedConditionObject.setName(vRuleCond.getConditionName());                
                deletedConditionList.add(deletedConditionObject);
            }
        }finally{
            this.databaseMgr.endSession();
        }
        return deletedConditionList;
    }
    
    public ImportExportResultObject deleteVRuleConditionByConditionId(Long conditionId) throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("inside deleteVRuleConditionByConditionId(Long conditionId = [" + conditionId +"])");
        }

        // The result starts as a deleted condition entry with object type 1. Each removed
        // parameter is attached below as a child entry with object type 2.
        ImportExportResultObject deletedConditionObject = new ImportExportResultObject();
        deletedConditionObject.setObjectType(1);
        deletedConditionObject.setResult(
                           UserDefEnum.getLocalizedElementName(
                                   "imported.object.status.enum", 
                                   "deleted")); 
        
        try{
            this.databaseMgr.beginSession();
            
            //get the ruleconditionmaps for this condition
            List ruleConditionMapList = this.getAllVRuleConditionMapsByConditionId(conditionId);
            
            //if the condition is associated to any rule
            if(ruleConditionMapList != null && !ruleConditionMapList.isEmpty()){
                if(logger.isDebugEnabled()){
                    logger.debug("deleteVRuleConditionByConditionId(Long conditionId) : Found following RuleMaps for condition : [" + ruleConditionMapList + "]");
                }
                
                Iterator it = ruleConditionMapList.iterator();
                
                //check if any of the rule is attached to any profile
                while(it.hasNext()){
                    VRuleConditionMap vRuleConditionMap= (VRuleConditionMap)it.next();
                    Long ruleId = vRuleConditionMap.getRuleId();
                    
                    List ruleProfileMapList = this.getAllVProfileRuleMapsByRuleId(ruleId);
                    
                    if(ruleProfileMapList != null && !ruleProfileMapList.isEmpty()){
                        if(logger.isDebugEnabled()){
                            logger.warn("deleteVRuleConditionByConditionId(Long conditionId)following VProfileRuleMaps found for condition : [" + ruleProfileMapList + "]");
                        }
                        
                        //get the condition name for admin to know the cause
                        VRuleCondition vRuleCondition = this.getVRuleCondition(conditionId);
                        String conditionName = vRuleCondition.getConditionName();
                        
                        //throw error to alert admin
                        throw new AlvotoRuntimeException(
                                "COND_ASSOCIATED_WITH_PROFILE",
                                new String[] {conditionName});
                    }
                }
                
                // In this second pass, each map is deleted along with its customizations and
                // map-level values. The rule's file data is then rebuilt from the conditions still
                // mapped to it, so this condition no longer appears in it.
                Iterator it1 = ruleConditionMapList.iterator();
                
                while(it1.hasNext()){
                    VRuleConditionMap vRuleConditionMap= (VRuleConditionMap)it1.next();
                    Long ruleId = vRuleConditionMap.getRuleId();
                    
                    //delete the ruleconditionmap
                    //i.e. delete the record from VR_RULE_CONDITION_MAP table
                    deleteVRuleConditionMap(vRuleConditionMap);
                    
                    //now get the rule and reset the file data
                    VRule rule = this.getVRule(ruleId);                
                    resetRuleFileData(rule);  
                    
                }
            }
            //delete the rule parameters for the condition
            List paramList = this.getAllVRuleParamByConditionId(conditionId);
            
            if(logger.isDebugEnabled()){
                logger.debug("Deleting following params : " + paramList);
            }
            //delete all vparams.
            ImportExportResultObject paramImportObj = null;
            if(paramList!= null){
                Iterator it1 = paramList.iterator();
                while(it1.hasNext()){
                    paramImportObj = new ImportExportResultObject();
                    VRuleParam bean = (VRuleParam)it1.next();
                    this.deleteVRuleParam(bean);
                    paramImportObj.setName(bean.getParamName());
                    paramImportObj.setNewObject(bean);
                    paramImportObj.setObjectType(2);
                    paramImportObj.setResult(
                               UserDefEnum.getLocalizedElementName(
                                       "imported.object.status.enum", 
                                       "deleted")); 
                    
                    deletedConditionObject.addChildNodes(paramImportObj);
                }
            }
            
            //delete the condition
            logger.info("Deleting condition with id: " + conditionId);
            // The condition row is removed last, after its maps and parameters.
            deleteVRuleCondition(conditionId);
            
        }finally{
            this.databaseMgr.endSession();
        }
        return deletedConditionObject;
    }

    private List setConditionsAsList(List insertList, boolean isUpdate) throws AlvotoDBException {
        
        // Shared by createConditionsAsList and updateConditionsAsList, and returns one result
        // object per condition in input order.
        List updatedObjectList = new ArrayList();
        
        if(logger.isDebugEnabled()){
            logger.debug("setting conditions into db : " + insertList);
        }
        
        try{
            this.databaseMgr.beginSession();

            Iterator it = insertList.iterator();
            while(it.hasNext()){
                Object object = it.next();
                Condition condition = (Condition)object;            
                VRuleCondition vRuleCondition = condition.getVRuleCondition();

                ImportExportResultObject importObject = new ImportExportResultObject();
                //update condition
                if(isUpdate){
                    // On the update path, the freshly built result object is replaced by the one
                    // updateCondition returns.
                    importObject = updateCondition(condition);
                }
                //create new condition
                else{
                    //create the condition
                    vRuleCondition = this.createVRuleCondition(vRuleCondition);
                    condition.setVRuleCondition(vRuleCondition);

                    importObject.setNewObject(vRuleCondition);
                    importObject.setName(vRuleCondition.getConditionName());
                    importObject.setObjectType(1);
                    importObject.setResult(
                            UserDefEnum.getLocalizedElementName(
                                    "imported.object.status.enum",
                                    "added"));

                    //now create rule parameters for this condition
                    List returnList = this.createVRuleParamsForCondition(condition);

                    // Each created parameter is attached to the condition's result as a child
                    // entry with object type 2.
                    Iterator it1 = returnList.iterator();
                    while(it1.hasNext()){
                        VRuleParam vRuleParam = (VRuleParam)it1.next();
                        ImportExportResultObject paramImportObj = new ImportExportResultObject();
                        paramImportObj.setName(vRuleParam.getParamName());
                        paramImportObj.setNewObject(vRuleParam);
                        paramImportObj.setObjectType(2);
                        paramImportObj.setResult(
                                UserDefEnum.getLocalizedElementName(
                                        "imported.object.status.enum",
                                        "added"));
                        importObject.addChildNodes(paramImportObj);
                    }
                }      
                updatedObjectList.add(importObject);  
            }
        }finally{
            this.databaseMgr.endSession();
        }
        
        return updatedObjectList;
        
    }

    /**
     *  This method is being used to update the existing condition with 
     *  various details.
     *
     * @param condition Condition Data transfer object
     * @return ImportExportResultObject
     * @throws AlvotoDBException
     */
    public ImportExportResultObject updateCondition(Condition condition) throws AlvotoDBException {
        
        // Saves a condition and reconciles its parameters by global id. Stored parameters missing
        // from the incoming set are deleted, matching ones are updated in place, and the rest are
        // created. The file data of each rule using the condition is then rebuilt.
        if(logger.isDebugEnabled()){
            logger.debug("inside updateCondition( condition : [" + condition + " ] )");
        }

        ImportExportResultObject importObject = new ImportExportResultObject();
        VRuleParam vRuleParam;
        
        try{
            // The stored condition is read by global id before setVRuleCondition saves the
            // incoming one, to serve as the result's old object.
            this.databaseMgr.beginSession();
            
            //get the condition from the DTO Object
            VRuleCondition vRuleCondition = condition.getVRuleCondition();
          
            //get old rule condition from database.
            VRuleCondition oldRuleCondition = this.getVRuleConditionByGlobalId(vRuleCondition.getGlobalId());
            
            //save the condition
            vRuleCondition = this.setVRuleCondition(vRuleCondition);

            //set the old and new objects.
            importObject.setOldObject(oldRuleCondition);
            importObject.setNewObject(vRuleCondition);
            importObject.setName(vRuleCondition.getConditionName());
            importObject.setObjectType(1);
            importObject.setResult(
                    UserDefEnum.getLocalizedElementName(
                            "imported.object.status.enum", 
                            "updated"));
            
            //get the parameters of the condition
            List newParamList = condition.getVRuleParams();
              
            //map them with new Condition
            mapParamsToCondition(newParamList, vRuleCondition.getConditionId());
            
            //map global ids with the params
            Map paramIdMap = new HashMap();
            // Incoming parameters are indexed by global id, so stored parameters can be matched
            // against them.
            Iterator it = newParamList.iterator();
            while(it.hasNext()){
                vRuleParam = (VRuleParam)it.next();                
                paramIdMap.put(vRuleParam.getGlobalId(), vRuleParam);                
            }
            
            //get the old list of parameters from the database.
            List oldParamList = this.getAllVRuleParamByConditionId(vRuleCondition.getConditionId());
            
            //list containing the parameter which are to be deleted
            List deleteParamList = new ArrayList();
            
            //list containing the parameter which are already existing
            //their customizations are going to retain
            List updateParamList = new ArrayList();
            
            ImportExportResultObject paramImportObj = null;
            
            //go through the list to find out the duplicate parameters and delete all other parameters.
            Iterator it1 = oldParamList.iterator();
            // Example: stored A and B with incoming B and C deletes A, updates B under B's stored
            // paramId, and leaves only C in newParamList to be created.
            while(it1.hasNext()){
                vRuleParam = (VRuleParam)it1.next();
                paramImportObj = new ImportExportResultObject();
                if(!paramIdMap.containsKey(vRuleParam.getGlobalId())){
                    deleteParamList.add(vRuleParam);
                    paramImportObj.setName(vRuleParam.getParamName());
                    paramImportObj.setNewObject(vRuleParam);
                    paramImportObj.setObjectType(2);
                    paramImportObj.setResult(
                               UserDefEnum.getLocalizedElementName(
                                       "imported.object.status.enum", 
                                       "deleted")); 
                        
                    importObject.addChildNodes(paramImportObj);

                }else{
                    //retain the value of parameterId and update the parameter
                    VRuleParam updatedVRuleParam = (VRuleParam)paramIdMap.get(vRuleParam.getGlobalId());
                    // The incoming bean takes the stored paramId, so setVRuleParam updates the row
                    // that existing values and customizations refer to.
                    updatedVRuleParam.setParamId(vRuleParam.getParamId());
                    updateParamList.add(updatedVRuleParam);
                    
                    //now remove the updated vrule param from the new list of parameter
                    newParamList.remove(updatedVRuleParam);
                    paramImportObj.setName(updatedVRuleParam.getParamName());
                    paramImportObj.setNewObject(updatedVRuleParam);
                    paramImportObj.setObjectType(2);
                    paramImportObj.setResult(
                               UserDefEnum.getLocalizedElementName(
                                       "imported.object.status.enum", 
                                       "updated")); 
                         

                    importObject.addChildNodes(paramImportObj);
                }
            }
            
           
            //if the deleted list is not empty , delete the params
            if(!deleteParamList.isEmpty()){
                // Deletes run before updates and inserts.
                this.deleteVRuleParamsAsList(deleteParamList);
            }
            
            //now insert all the change params
            this.setVRuleParamsAsList(updateParamList, newParamList);
            
            Iterator it2 = newParamList.iterator();
            while(it2.hasNext()){
                paramImportObj = new ImportExportResultObject();
                vRuleParam = (VRuleParam)it2.next();
                paramImportObj.setName(vRuleParam.getParamName());
                paramImportObj.setNewObject(vRuleParam);
                paramImportObj.setObjectType(2);
                paramImportObj.setResult(
                           UserDefEnum.getLocalizedElementName(
                                   "imported.object.status.enum", 
                                   "added")); 
                    
                importObject.addChildNodes(paramImportObj);
            }
            
            //find out the rules to which this condition is associated and reset the file data of that rule.
            List ruleList = getAllVRulesByConditionId(vRuleCondition.getConditionId());
            Iterator it3 = ruleList.iterator();
            while(it3.hasNext()){
                VRule vRule = (VRule)it3.next();
                resetRuleFileData(vRule);
            }            
        }finally{
            this.databaseMgr.endSession();
        }

        return importObject;
    }
    
    private void mapParamsToCondition(List paramList, Long conditionId)throws AlvotoDBException{
        if(logger.isDebugEnabled()){
            logger.debug("inside mapParamsToCondition(List paramList = [" + paramList + "]" +
                         ", Long conditionId = [" + conditionId + "]" +
                                 ");");
        }
        // A null condition id throws a null-field exception before any parameter is changed.
        if(conditionId == null){
            throw AlvotoDBException.createDBNullException("conditionId cannot be null.");
        }
        VRuleParam vRuleParam;
        Iterator it = paramList.iterator();
        while(it.hasNext()){
            vRuleParam = (VRuleParam)it.next();
            // Stamping the condition id on every incoming parameter makes both updated and new
            // parameters save under the stored condition.
            vRuleParam.setConditionId(conditionId);
        }
    }
    
    /**
     * Serialises the conditions of the rule and their parameters
     * and stores it into the rule file data of the rule.
     * @param pRule
     * @throws AlvotoDBException 
     */
    public void resetRuleFileData(VRule pRule) throws AlvotoDBException {
        // Wraps resetRuleFileDataNoSession in its own begin/end pair.
        try{
            this.databaseMgr.beginSession();            
            resetRuleFileDataNoSession(pRule);
        }finally{
            this.databaseMgr.endSession();
        }
    }
    
    public void resetRuleFileDataNoSession(Long ruleId)throws AlvotoDBException{ 
        
        // Loads the rule by id, then rebuilds its file data from its mapped conditions.
        VRule pRule = getVRule(ruleId);
        resetRuleFileDataNoSession(pRule);
    }

    public void resetRuleFileDataNoSession(VRule pRule)throws AlvotoDBException{
        // The rule's current conditions are read through their condition maps, so only conditions
        // still mapped are serialised.
        List pConditionList = getAllVRuleConditionsByRuleId(pRule.getRuleId());
        resetRuleFileDataNoSession(pRule, pConditionList);
    }
    
    private void resetRuleFileDataNoSession(VRule pRule, List pConditions)throws AlvotoDBException{
        if(logger.isDebugEnabled()){
           logger.debug(new StringBuilder()
                   .append("inside resetRuleFileData(VRule pRule = ")
                   .append(pRule)
                   .append(", List pConditions = ")
                   .append(pConditions)
                   .append(")")
                   .toString() 
                    );
        }
        // RuleXMLHelper serialises the rule together with its condition list.
        RuleXMLHelper helper = new RuleXMLHelper();
        try{
            String ruleFileData = helper.getRuleFileData(pRule, pConditions);
            pRule.setRuleFileData(ruleFileData);
        }catch(Throwable t){
            logger.error("resetRuleFileDataNoSession; " +
                    "Error calculating file data, message=" + t.getMessage(), t);
        }
        // setVRule runs in both cases, so the rule is saved even when the file data could not be
        // rebuilt.
        this.setVRule(pRule);  
    }
    
    // private method to create ruleParams
    private List createVRuleParamsForCondition(Condition condition) throws AlvotoDBException {
        // Creates the Condition's parameters under its stored condition id. The call throws a
        // duplicate exception if that condition already has any parameter.
        List returnList = new ArrayList();
        
        if(logger.isDebugEnabled()){
            logger.debug(new StringBuilder()
                    .append("inside createVRuleParamsForCondition(Condition condition = [ ")
                    .append(condition)
                    .append(" ]")
                    .toString()
                    );
        }
        try{
            this.databaseMgr.beginSession();
            //now create the params - first check duplicate or not
            List duplicateList = this.getAllVRuleParamByConditionId(
                        condition.getVRuleCondition().getConditionId());

            if(duplicateList != null && duplicateList.size() > 0){
                logger.error("Duplicate params found : " + duplicateList);
                throw AlvotoDBException.createDBDuplicateException("Condition contains duplicate VRuleParams.");
            }
            // A null parameter list creates nothing and returns the empty list.
            List params = condition.getVRuleParams();
            //create the params if there are any
            if(params!=null){    
                Iterator it1 = params.iterator(); 
                while(it1.hasNext()){ 
                    Object object1 = it1.next(); 
                    VRuleParam param = (VRuleParam)object1;
                    param.setConditionId(condition.getVRuleCondition().getConditionId());
                    if(logger.isDebugEnabled()){
                        logger.debug("Creating params : " +param);
                    }
                    // Each parameter goes through createVRuleParam, so its name and global-id
                    // checks and addParamToRuleInstances run for it.
                    returnList.add(createVRuleParam(param));
                }
                    
            }
        }finally{
            this.databaseMgr.endSession();
        }
        return returnList;
    }
    
    
    // private method to update existing params and create new params with their customizations and values
    private void setVRuleParamsAsList(List updateParamList, List newParamList) throws AlvotoDBException {

        // Works in two phases. First, updated parameters are saved and their existing values
        // retyped. Then new parameters are created, each with a customization per condition map
        // and a value per collected profile-rule map.
        try{
            this.databaseMgr.beginSession();
            //first update the existing param list.
            Map paramIdParamValueListMap = new HashMap();
            // This set collects the profile-rule maps that hold values of updated parameters. With
            // an empty update list it stays empty, so the final loop creates no values.
            Set profileRuleMapIdSet = new HashSet();
            //create a list of profileRuleMapIds , and make a map with paramId and corresponding values.
            Iterator it = updateParamList.iterator();
            while(it.hasNext()){
                VRuleParam vRuleParam = (VRuleParam)it.next();
                List paramValueList = getAllVRuleparamValuesByVRuleParamId(vRuleParam.getParamId());
                paramIdParamValueListMap.put(vRuleParam.getParamId(), paramValueList);
                Iterator it1 = paramValueList.iterator();
                while(it1.hasNext()){
                    VRuleParamValue vRuleParamValue = (VRuleParamValue)it1.next();
                    profileRuleMapIdSet.add(vRuleParamValue.getProfileRuleMapId());
                }
            }
            Iterator it1 = updateParamList.iterator();
            while(it1.hasNext()){
                VRuleParam vRuleParam = (VRuleParam)it1.next();
                // The saved bean is used from here on, and its value type and default drive the
                // retyping.
                vRuleParam = this.setVRuleParam(vRuleParam);
                int valueType = vRuleParam.getValueType();
                List paramValueList = (List)paramIdParamValueListMap.get(vRuleParam.getParamId());
                Iterator it11= paramValueList.iterator();
                while(it11.hasNext()){
                    VRuleParamValue vRuleParamValue = (VRuleParamValue)it11.next();
                    // A value whose type already matches the parameter's is left unchanged, so
                    // only values whose type changed are reset to the default.
                    setValueTypeForVRuleParamValue(valueType, vRuleParamValue, vRuleParam.getDefaultValue());
                    setVRuleParamValue(vRuleParamValue);                
                }
            }
            
            //now insert all the param and their corresponding ParamValues.
            Iterator it2 = newParamList.iterator();
            while(it2.hasNext()){
                VRuleParam vRuleParam = (VRuleParam)it2.next();
                vRuleParam = this.createVRuleParam(vRuleParam);

                // Each new parameter gets one customization per rule condition map of its
                // condition. This copies the name, labels, description, default and notes for
                // every rule that uses the condition.
                List lRuleConditionMapList=getAllVRuleConditionMapsByConditionId(
                                                            vRuleParam.getConditionId());

                Iterator lListIterator=lRuleConditionMapList.iterator();
                while(lListIterator.hasNext()){
                  VRuleConditionMap lRuleConditionMap=(VRuleConditionMap)lListIterator.next();

                  VRuleParamCustom lCustom=new VRuleParamCustom();
                  lCustom.setParamName(vRuleParam.getParamName());
                  lCustom.setParamNameRBKey(vRuleParam.getParamNameRBKey());
                  lCustom.setPromptLabel(vRuleParam.getPromptLabel());
                  lCustom.setPromptLabelRBKey(vRuleParam.getPromptLabelRBKey());
                  lCustom.setRuleParamId(vRuleParam.getParamId());
                  lCustom.setRuleConditionMapId(lRuleConditionMap.getMapId());
                  lCustom.setDescription(vRuleParam.getDescription());
                  lCustom.setDescriptionRBKey(vRuleParam.getDescriptionRBKey());
                  lCustom.setDefaultValue(vRuleParam.getDefaultValue());
                  lCustom.setNotes(vRuleParam.getNotes());

                  setVRuleParamCustom(lCustom);
                }


                Iterator it11 = profileRuleMapIdSet.iterator();
                while(it11.hasNext()){
                    Long profileRuleMapId = (Long)it11.next();
                    VRuleParamValue paramValue = new VRuleParamValue();
                    paramValue.setParamId(vRuleParam.getParamId());
                    paramValue.setProfileRuleMapId(profileRuleMapId);
                    // A new value starts from the parameter's default, converted according to the
                    // parameter's value type.
                    setValueTypeForVRuleParamValue(vRuleParam.getValueType(), paramValue, vRuleParam.getDefaultValue());                
                    this.createVRuleParamValue(paramValue);
                }
            }
        }finally{
            this.databaseMgr.endSession();
        }
    }

    public void setValueTypeForVRuleParamValue(int valueType, VRuleParamValue ruleParamValue, String defaultValue){
        // Does nothing when the value already has this type. Otherwise it sets the type and fills
        // the field that matches it from defaultValue, finding each type code in the
        // value.type.enum definition.
        if(valueType != ruleParamValue.getValueType()){
            ruleParamValue.setValueType(valueType);
            UserDefEnum valueTypeEnum = UserDefEnum.getEnum("value.type.enum");

            // int and enums parse into intValue, while long and list parse into longValue. A
            // non-numeric default for these types throws NumberFormatException.
            if(valueTypeEnum.getElementValue("int") == valueType){
                if (!StringUtil.isEmpty(defaultValue)) {
                    ruleParamValue.setIntValue(Integer.parseInt(defaultValue));
                }
            }
            else if(valueTypeEnum.getElementValue("long") == valueType){
                if (!StringUtil.isEmpty(defaultValue)) {
                    ruleParamValue.setLongValue(Long.parseLong(defaultValue));
                }
            }
            else if(valueTypeEnum.getElementValue("string") == valueType){
                // A string value takes the default as it is, even when it is empty or null.
                ruleParamValue.setStringValue(defaultValue);
            }
            else if(valueTypeEnum.getElementValue("boolean") == valueType){
                if (!StringUtil.isEmpty(defaultValue)) {
                    // Boolean.valueOf yields true only for the text true in any case; any other
                    // text gives false.
                    ruleParamValue.setBooleanValue(Boolean.valueOf(defaultValue));
                }
            }
            else if(valueTypeEnum.getElementValue("enums") == valueType){
                if (!StringUtil.isEmpty(defaultValue)) {
                    ruleParamValue.setIntValue(Integer.parseInt(defaultValue));
                }
                else{
                    // An empty default gives 0 for enums and 0L for list, while the other types
                    // leave their field unset.
                    ruleParamValue.setIntValue(0);
                } 
            }
            else if(valueTypeEnum.getElementValue("date") == valueType){
                if (!StringUtil.isEmpty(defaultValue)) {
                    // Dates are parsed without a time part by DateUtil.
                    ruleParamValue.setDateValue(DateUtil.getDateFromStringNoTime(defaultValue));
                }
            }
            else if(valueTypeEnum.getElementValue("list") == valueType){
                if (!StringUtil.isEmpty(defaultValue)) {
                    ruleParamValue.setLongValue(Long.parseLong(defaultValue));
                } else {
                    ruleParamValue.setLongValue(0L);
                }
            }
            else{
                // An unknown type code leaves only the new type set, and a warning is logged.
                logger.warn("Bad value type in parameter ruleId");
            }
        }
    }
    
    private List updateConditionsAsList(List updateList) throws AlvotoDBException {
        // Runs setConditionsAsList in update mode, where each condition goes through
        // updateCondition.
        return setConditionsAsList(updateList,true);
    }
    
    private List createConditionsAsList(List insertList) throws AlvotoDBException {
        // Runs setConditionsAsList in create mode, where each condition and its parameters are
        // inserted.
        return setConditionsAsList(insertList,false);
    }
    
    public VRuleCondition getVRuleConditionByGlobalId(String ruleConditionGlobalId) throws AlvotoDBException {
        if (logger.isDebugEnabled()){
            logger.debug("getVRuleConditionByGlobalId(globalId=" + ruleConditionGlobalId  + ")");
        }  
        // An empty global id returns null before a session opens.
        if (StringUtil.isEmpty(ruleConditionGlobalId)) {
            return null;
        }
        List retList = null;
        try{
            this.databaseMgr.beginSession();
            //create query
            String queryString = "select condition from VRuleCondition condition";
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryString);
            dbQuery.addCompare("condition.globalId", 1, ruleConditionGlobalId);     
            retList = (List) this.databaseMgr.executeDBQuery(dbQuery);  
            if (retList == null || retList.size() == 0) {
                if(logger.isInfoEnabled()){
                    logger.info("getVRuleConditionByGlobalId() VRuleCondition not found for globalId=" + ruleConditionGlobalId );
                }
                // This early return still ends the session through finally.
                return null;
            }
            // Several conditions with one global id are not rejected. The first row returned is
            // used.
            if (retList.size() > 1) {
                logger.warn("got more then one rule conditions for globalId=" + ruleConditionGlobalId
                        + ". Got " + retList.size()
                        + " objects. So returning first object in the list");
            }
        }finally{
            this.databaseMgr.endSession();
        }
        return (VRuleCondition) retList.get(0);
    }

    public List getAllVRuleParamByConditionId(Long conditionId) throws AlvotoDBException {
        
        if (logger.isDebugEnabled()) {
            logger.debug("inside getAllVRuleParamByConditionId(conditionId = " + conditionId + ")");
        }
        // A null condition id returns null. Callers such as createVRuleParamsForCondition and
        // deleteVRuleConditionByConditionId check for this.
        if(conditionId == null){
            return null;
        }
        List returnList = null;
        try {
            this.databaseMgr.beginSession();
            // create query hiearchical model
            String queryString = "select ruleParam from VRuleParam ruleParam";
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryString);      
            dbQuery.addCompare("ruleParam.conditionId", 1, conditionId);
            // Parameters come back ordered by orderNumber.
            dbQuery.addOrderBy("ruleParam.orderNumber", true);
            returnList = (List) this.databaseMgr.executeDBQuery(dbQuery);
        } finally {
            this.databaseMgr.endSession();
        }

        if (returnList == null) {
            if (logger.isDebugEnabled()) {
                logger
                        .debug("getAllVRuleParamByConditionId(ConditionId)"
                                + " returning null");
            }
        } else {
            if (logger.isDebugEnabled()) {
                logger.debug("getAllVRuleParamByConditionId(ConditionId)"
                        + " returning " + returnList.size() + " elements.");
            }
        }
        return (returnList);
    }
    
    public List getAllVRuleConditionMapsForRuleId(Long ruleId) throws AlvotoDBException {
        if (logger.isDebugEnabled()){
            logger.debug("inside getAllVRuleConditionMapsForRuleId(Long ruleId = " + ruleId + ")"); 
        }
        List returnList = null;
        try{
            databaseMgr.beginSession();
            // A null rule id returns null. deleteAllVRuleConditionMapsForRuleId checks for this
            // before iterating.
            if(ruleId != null){
                String queryString = "select conditionMap from VRuleConditionMap conditionMap";
                AlvotoDBQuery dbQuery = new AlvotoDBQuery();
                dbQuery.setQueryString(queryString);
                dbQuery.addCompare("conditionMap.ruleId", 1,
                        ruleId);
        
                returnList = (List) databaseMgr.executeDBQuery(dbQuery);                
            }
        }
        finally{
            databaseMgr.endSession();
        }
        if (returnList == null) {
            if (logger.isDebugEnabled()) {
                logger.debug("getAllVRuleConditionMapsForRuleId(Long ruleId) returning null");
            }
        } else {
            if (logger.isDebugEnabled()) {
                logger
                        .debug("getAllVRuleConditionMapsForRuleId(Long ruleId) returning "
                                + returnList.size() + " elements.");
            }
        }
        return returnList;
    }
    
    public List getAllVRuleConditionsByRuleId(Long ruleId)throws AlvotoDBException{
        if(logger.isDebugEnabled()){
            logger.debug("insise getAllConditionsByRuleId(ruleId = [" +ruleId + "])");
        }
        List lConditionList = null;
        try{
            this.databaseMgr.beginSession();
            AlvotoDBQuery query = new AlvotoDBQuery();
            if(ruleId != null){
                // Conditions are reached through their condition maps, so only mapped conditions
                // appear. Map status is not filtered.
                String queryString = "select condition from VRuleConditionMap ruleCondition,VRuleCondition condition";
                query.setQueryString(queryString);
                query.addCompareAttributes(
                        "condition.conditionId", 
                        1, 
                        "ruleCondition.conditionId");
                query.addCompare(
                        "ruleCondition.ruleId",
                        1, ruleId);
                lConditionList = (List)databaseMgr.executeDBQuery(query);
            }
        }
        finally{
            databaseMgr.endSession();
        }
        if(logger.isDebugEnabled()){
            if(lConditionList != null){
                logger.debug("getAllVRuleConditionsByRuleId(Long ruleId) returning " + lConditionList.size() + " VRuleCondition elements");
            }else{
                logger.debug("getAllVRuleConditionsByRuleId(Long ruleId) returning " + lConditionList);                
            }
        }
        return lConditionList;
    }
    
    public VRule saveVRule(VRule rule, List conditions, boolean isUpdate) throws AlvotoDBException {
        if(logger.isDebugEnabled()){
            logger.debug(new StringBuilder()
                    .append("inside saveVRule(rule = [")
                    .append(rule.getGlobalId())
                    .append("]")
                    .append(", conditionIds = [")  
                    .append(conditions)
                    .append("]")
                    .append(", isUpdate = ")
                    .append(isUpdate)
                    .append("])")
                    .toString()
                    );
        }

        // A rule with no metadata is stamped NEW_RULE_TEMPLATE. Any value that is already set is
        // kept.
        if(rule.getRuleMetaData()==null){
            rule.setRuleMetaData("NEW_RULE_TEMPLATE");
        }
        VRule savedRule = null;
        try{
            this.databaseMgr.beginSession();
            // At least one condition is required. The check runs inside the session, and the
            // finally block closes it.
            if(conditions == null || conditions.size() == 0){
                logger.error("Rule cannot be created without any conditions");
                throw AlvotoDBException.createDBDataException("A rule must be associated to at least one condition");
            }
            //build XML and put it in ruleFileData
            RuleXMLHelper helper = new RuleXMLHelper();
            try{
                // File data is built from the given conditions before the existing rule is looked
                // up. A serialisation failure is logged and the rule is saved with whatever file
                // data it already carried.
                rule.setRuleFileData(helper.getRuleFileData(rule, conditions));
            }catch(Throwable ex){
                //if this happens then at runtime there might be some problem.
                logger.error("Error while saving ruleFileData. The rule" +
                        " may not function properly", ex);
            }
            
            // The existing rule is found by global id first, then by name, so a renamed rule with
            // a known global id still matches.
            VRule dbRule = getVRuleByGlobalId(rule.getGlobalId());
            if(dbRule == null){
                dbRule = getVRuleByName(rule.getRuleName());
            }
            boolean isDuplicate = dbRule!= null;
            // isUpdate must agree with what exists. A match without isUpdate throws a duplicate
            // exception, and no match with isUpdate throws a data exception.
            if(isDuplicate && !isUpdate){
                throw AlvotoDBException.createDBDuplicateException("Rule with the" +
                                " same global id or name already exists.");
                }else if(!isDuplicate && isUpdate){
                    throw AlvotoDBException.createDBDataException("Rule not present " +
                    		"in the database.");
                }
                // For an update, the old condition maps and their customizations and map-level
                // values are removed first. The incoming fields are then copied onto the stored
                // rule, which keeps its id and global id.
                if(isDuplicate){
                    //first delete the rule condition maps from the database
                    deleteAllVRuleConditionMapsForRuleId(dbRule.getRuleId());
                    copyRule(dbRule, rule);
                    savedRule = setVRule(dbRule);
                }else{  
                    // A create goes through createVRule, which rejects an empty name or empty file
                    // data.
                    savedRule = createVRule(rule);
                }
                
                
                //for all the conditions create the ruleConditionMaps
                Iterator it = conditions.iterator();
                while(it.hasNext()){
                    Condition condition = (Condition)it.next();
                    VRuleCondition vRuleCondition = condition.getVRuleCondition();
                    Long conditionId = vRuleCondition.getConditionId();
                    
                    VRuleConditionMap bean = new VRuleConditionMap();                
                    VRuleConditionMap ruleConditionMap = condition.getVRuleConditionMap();
                    
                    bean.setRuleId(savedRule.getRuleId());
                    bean.setConditionId(conditionId);
                    bean.setDisplayOrder(ruleConditionMap.getDisplayOrder());
                    bean.setExecutionOrder(ruleConditionMap.getExecutionOrder());
                    bean.setIsPreCondition(ruleConditionMap.getIsPreCondition());
                    
                    createVRuleConditionMap(bean);   
                }
        }finally{
            this.databaseMgr.endSession();
        }
        return savedRule;
    }

    /**
     * Delete all the rule condition map having ruleId = <code>ruleId</code>
     * @param ruleId
     * @throws AlvotoDBException 
     */
    public void deleteAllVRuleConditionMapsForRuleId(Long ruleId) throws AlvotoDBException {
        try{
            this.databaseMgr.beginSession();
            // Each map is deleted through deleteVRuleConditionMap, which also removes its
            // parameter customizations and map-level values.
            List conditionMap = getAllVRuleConditionMapsForRuleId(ruleId);
            if(conditionMap != null){
                Iterator it = conditionMap.iterator();
                while(it.hasNext()){
                    VRuleConditionMap bean = (VRuleConditionMap)it.next();
                    deleteVRuleConditionMap(bean);
                }
            }
        }finally{
            this.databaseMgr.endSession();
        }        
    }
    
    private void copyRule(VRule dbRule, VRule rule){
        // Copies the editable fields onto the stored rule. The id, the global id and any field not
        // listed keep their stored values.
        dbRule.setDefaultScore(rule.getDefaultScore());
        dbRule.setDefaultWeight(rule.getDefaultWeight());
        dbRule.setDescription(rule.getDescription());
        dbRule.setDescriptionRBKey(rule.getDescriptionRBKey());
        dbRule.setMaxCompatibleVersion(rule.getMaxCompatibleVersion());
        dbRule.setMinCompatibleVersion(rule.getMinCompatibleVersion());
        dbRule.setNotes(rule.getNotes());
        dbRule.setResultList(rule.getResultList());
        dbRule.setRuleFileData(rule.getRuleFileData());
        dbRule.setRuleName(rule.getRuleName());
        dbRule.setRuleMetaData(rule.getRuleMetaData());
        dbRule.setRuleNameRBKey(rule.getRuleNameRBKey());
        dbRule.setRuleStatus(rule.getRuleStatus());
        dbRule.setRuleType(rule.getRuleType());
        dbRule.setVersionId(rule.getVersionId());
    }
    
    public List getAllVDynamicActionParamsByActionId(Long actionId) throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVDynamicActionParamsByActionId(actionId = " +actionId + ")");
        }
        // Returns the parameters of one dynamic action. A null action id returns null.
        if (actionId == null) {
            return null;
        }
        List returnList = null;
        try {
            this.databaseMgr.beginSession();
            // create query
            String queryString = "select actionParam from VDynamicActionParam actionParam";
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryString);
            dbQuery.addCompare("actionParam.actionId",
                    1, actionId);

            returnList = (List) databaseMgr.executeDBQuery(dbQuery);
        } finally {
            databaseMgr.endSession();
        }

        if (returnList == null) {
            if (logger.isDebugEnabled()) {
                logger.debug("getAllVDynamicActionParamsByActionId" +
                        "(actionId) returning null");
            }
        } else {
            if (logger.isDebugEnabled()) {
                logger.debug("getAllVDynamicActionParamsByActionId" +
                        "(actionId) returning " + returnList.size() + " elements.");
            }
        }
        return returnList;

    }

    public List getAllVDynamicActionInstanceByDynamicActionId(Long dynamicActionId)throws AlvotoDBException{
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVDynamicActionInstanceByDynamicActionId(dynamicActionId = " +dynamicActionId + ")");
        }
        // Returns the instances of one dynamic action. A null id returns null without a session.
        if (dynamicActionId == null) {
            return null;
        }
        List returnList = null;
        try {
            this.databaseMgr.beginSession();
            // create query
            String queryString = "select actionInstance from VDynamicActionInstance actionInstance";
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryString);
            dbQuery.addCompare("actionInstance.actionId",
                    1, dynamicActionId);

            returnList = (List) databaseMgr.executeDBQuery(dbQuery);
        } finally {
            databaseMgr.endSession();
        }

        if (returnList == null) {
            if (logger.isDebugEnabled()) {
                logger.debug("getAllVDynamicActionInstanceByDynamicActionId" +
                        "(dynamicActionId) returning null");
            }
        } else {
            if (logger.isDebugEnabled()) {
                logger.debug("getAllVDynamicActionInstanceByDynamicActionId" +
                        "(dynamicActionId) returning " + returnList.size() + " elements.");
            }
        }
        return returnList;
    }
    
    public List getAllVDynamicActionInstanceByRuntime(int runtime)throws AlvotoDBException{
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVDynamicActionInstanceByRuntime(runtime = " +runtime+ ")");
        }
        // A runtime of 0 returns null without querying. Otherwise, instances are matched on
        // runtimeType.
        if (runtime == 0) {
            return null;
        }
        List returnList = null;
        try {
            this.databaseMgr.beginSession();
            // create query
            String queryString = "select actionInstance from VDynamicActionInstance actionInstance";
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryString);
            dbQuery.addCompare("actionInstance.runtimeType",
                    1, new Integer(runtime));

            returnList = (List) databaseMgr.executeDBQuery(dbQuery);
        } finally {
            databaseMgr.endSession();
        }

        if (returnList == null) {
            if (logger.isDebugEnabled()) {
                logger.debug("getAllVDynamicActionInstanceByRuntime" +
                        "(runtime) returning null");
            }
        } else {
            if (logger.isDebugEnabled()) {
                logger.debug("getAllVDynamicActionInstanceByRuntime" +
                        "(runtime) returning " + returnList.size() + " elements.");
            }
        }
        return returnList;
    }
    
    public List getAllVDynamicActionParamValuesByInstanceId(Long actionInstanceId)throws AlvotoDBException{
        if (logger.isDebugEnabled()) {
            logger.debug("getAllVDynamicActionParamValuesByInstanceId(actionInstanceId = " +actionInstanceId+ ")");
        }
        // A null or zero instance id returns null before any session.
        if (actionInstanceId == null || actionInstanceId.intValue() == 0) {
            return null;
        }
        List returnList = null;
        try {
            this.databaseMgr.beginSession();
            // create query
            String queryString = "select actionParamValue from VDynamicActionParamValue actionParamValue";
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.setQueryString(queryString);
            dbQuery.addCompare("actionParamValue.actionInstanceId",
                    1, actionInstanceId);

            returnList = (List) databaseMgr.executeDBQuery(dbQuery);
        } finally {
            databaseMgr.endSession();
        }

        if (returnList == null) {
            if (logger.isDebugEnabled()) {
                logger.debug("getAllVDynamicActionParamValuesByInstanceId" +
                        "(actionInstanceId) returning null");
            }
        } else {
            if (logger.isDebugEnabled()) {
                logger.debug("getAllVDynamicActionParamValuesByInstanceId" +
                        "(actionInstanceId) returning " + returnList.size() + " elements.");
            }
        }
        return returnList;
    }

    /**
     * @param conditionId
     * @param ruleId
     * @throws AlvotoDBException 
     */
    public void deleteVRuleConditionMapByConditionIdAndRuleId(Long conditionId, Long ruleId) throws AlvotoDBException {
        try{
            this.databaseMgr.beginSession();
            // A missing map is passed on as null, which deleteVRuleConditionMap ignores.
            VRuleConditionMap map = getVRuleConditionMapByConditionIdAndRuleId(conditionId, ruleId);
            deleteVRuleConditionMap(map);            
        }finally{
            this.databaseMgr.endSession();
        }
    }

    /**
     * @param globalId
     * @return the rule condition map with the given global id
     * @throws AlvotoDBException 
     */
    public VRuleConditionMap getVRuleConditionMapByGlobalId(String globalId) throws AlvotoDBException{
        if(logger.isDebugEnabled()){
            logger.debug("getVRuleConditionMapByGlobalId(globalId=" +globalId+ ")");
        }
        
        // An empty global id returns null before building a query.
        if(StringUtil.isEmpty(globalId)){
            return null;
        }
        
        //create query
        String queryString = "select ruleMap from VRuleConditionMap ruleMap";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        dbQuery.addCompare("ruleMap.globalId", 1, globalId);
    
        List retList = (List)databaseMgr.executeDBQuery(dbQuery);
        if (retList==null || retList.size()==0){
            if(logger.isDebugEnabled()){
                logger.debug("getVRuleConditionMapByGlobalId() VRuleConditionMap not found for globalId=" +globalId);
            }
            return null;
        }
        // Several maps with one global id are not rejected. The first row returned is used.
        if(retList.size()>1){
            logger.warn("got more then one rule condition maps for globalId=" + globalId + ". Got "
                    + retList.size() + " objects. So returning first object in the list");
        }
        return (VRuleConditionMap) retList.get(0);
    }

    public List getVRuleConditionMapsByConditionId(Long conditionId) throws AlvotoDBException {
        if (logger.isDebugEnabled()) {
            logger.debug("getVRuleConditionMapsByConditoinId(): conditionId="
                    + conditionId);
        }
        // create query
        String queryString = "select ruleConditionMap from VRuleConditionMap ruleConditionMap";
        // Runs without a session and orders by mapId. getAllVRuleConditionMapsByConditionId
        // returns the same rows unordered, inside a session.
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.addCompare("ruleConditionMap.conditionId",
                1, conditionId);
        dbQuery.addOrderBy("ruleConditionMap.mapId", true);

        dbQuery.setQueryString(queryString);

        List returnList = (List) databaseMgr.executeDBQuery(dbQuery);

        if (logger.isDebugEnabled()) {
            logger.debug("getVRuleConditionMapsByConditoinId"
                    + " conditionId=" + conditionId + ", return list=" + returnList);
        }

        return (returnList);
    }
    
    public List getAllVRuleConditionsOrderedByName() throws AlvotoDBException {
        List returnList = null;
        if(logger.isDebugEnabled()){
            logger.debug("inside getAllVRuleConditionsOrderedByName()");
        }
        //create query
        String queryString = "select condition from VRuleCondition condition";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        // Returns every condition ordered by conditionName. An absent list is logged as null.
        dbQuery.addOrderBy("condition.conditionName", true);
        dbQuery.setQueryString(queryString);
        returnList = (List) databaseMgr.executeDBQuery(dbQuery);
        String returnSize = ((returnList == null) ? "null":(returnList.size() + " elements" ));
        if(logger.isDebugEnabled()){
            logger.debug("getAllVRuleConditionsOrderedByName() returning "  + returnSize);
        }
        return returnList;
    }

    public VRuleParamCustom getVRuleParamCustomByParamIdAndRuleConditionMapId(Long paramId, Long mapId)throws AlvotoDBException{
        String methodName = "getVRuleParamCustomByParamIdAndRuleConditionMapId(Long paramId, Long mapId)";
        VRuleParamCustom paramCustom = null;
        if(logger.isDebugEnabled()){
            logger.debug("inside : "+ methodName +"::paramId = [" + paramId + "]" +
                         ", mapId = [" + mapId + "]");
        }
        
        String queryString = "select paramCustom from VRuleParamCustom paramCustom";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        // Finds the customization of one parameter within one rule condition map.
        dbQuery.addCompare("paramCustom.ruleParamId",
                1, paramId);
        dbQuery.addCompare("paramCustom.ruleConditionMapId",
                1, mapId);
        dbQuery.setQueryString(queryString);

        List returnList = (List) databaseMgr.executeDBQuery(dbQuery);
        // More than one match is logged as a warning, and the first is returned. An empty result
        // gives null.
        if(returnList.size() > 1){
            logger.warn(new StringBuilder()
                        .append(methodName)
                        .append("::query returned more than one ParamCustom objects. This should not have")
                        .append(" happened. Returning the topmost object")
                        .toString()
                        );
        }
        if(!returnList.isEmpty()){
            paramCustom = (VRuleParamCustom)returnList.get(0);
        }
        
        if(logger.isDebugEnabled()){
            logger.debug(methodName+"::returning paramCustom = " + paramCustom);
        }
        return paramCustom;
    }

    public List getAllVRuleParamCustomsByParamId(Long paramId) throws AlvotoDBException {
        String methodName = "getAllVRuleParamCustomsByParamId(Long paramId)";
        if(logger.isDebugEnabled()){
            logger.debug("inside : "+ methodName +"::paramId = [" + paramId + "]");
        }
        
        String queryString = "select paramCustom from VRuleParamCustom paramCustom";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        // Returns every customization of one parameter across all condition maps.
        dbQuery.addCompare("paramCustom.ruleParamId",
                1, paramId);
        dbQuery.setQueryString(queryString);
        
        List returnList = (List) databaseMgr.executeDBQuery(dbQuery);
        if(logger.isDebugEnabled()){
            logger.debug(methodName+"::returning List = " + returnList);
        }
        return returnList;
    }

    public List getAllVRuleParamCustomsByRuleConditionMapId(Long mapId) throws AlvotoDBException {
        String methodName = "getAllVRuleParamCustomsByRuleConditionMapId(Long mapId)";
        if(logger.isDebugEnabled()){
            logger.debug("inside : "+ methodName +"::mapId = [" + mapId + "]");
        }
        String queryString = "select paramCustom from VRuleParamCustom paramCustom";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        // Returns every customization stored against one rule condition map.
        // deleteVRuleConditionMap uses it.
        dbQuery.addCompare("paramCustom.ruleConditionMapId",
                1, mapId);
        dbQuery.setQueryString(queryString);
        
        List returnList = (List) databaseMgr.executeDBQuery(dbQuery);
        if(logger.isDebugEnabled()){
            logger.debug(methodName+"::returning List = " + returnList);
        }
        return returnList;
    }

    public List getAllVRuleParamValueByRuleConditionMapId(Long mapId) throws AlvotoDBException {
        String methodName = "getAllVRuleParamValueByRuleConditionMapId(Long mapId)";
        if(logger.isDebugEnabled()){
            logger.debug("inside : "+ methodName +"::mapId = [" + mapId + "]");
        }
        String queryString = "select paramValue from VRuleParamValue paramValue";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        // Returns the parameter values tied to one rule condition map, which
        // deleteVRuleConditionMap removes before the map.
        dbQuery.addCompare("paramValue.ruleConditionMapId",
                1, mapId);
        dbQuery.setQueryString(queryString);
        
        List returnList = (List) databaseMgr.executeDBQuery(dbQuery);
        if(logger.isDebugEnabled()){
            logger.debug(methodName+"::returning List = " + returnList);
        }
        return returnList;
    }
    
    /**
     * Overriden to delete the associated rule param customizations also
     */
    public void deleteVRuleConditionMap(VRuleConditionMap pRuleConditionMap) throws AlvotoDBException {
        // A null bean is ignored, which deleteVRuleConditionMapByConditionIdAndRuleId relies on.
        if(pRuleConditionMap != null){
            deleteVRuleConditionMap(pRuleConditionMap.getMapId());
        }
    }
    

    public void deleteVRuleConditionMap(Long pMapId) throws AlvotoDBException {
        //delete the associated customized param
        List customizedParamList = getAllVRuleParamCustomsByRuleConditionMapId(pMapId);
        Iterator it = customizedParamList.iterator();
        while(it.hasNext()){
            VRuleParamCustom vRuleParamCustom = (VRuleParamCustom)it.next();
            deleteVRuleParamCustom(vRuleParamCustom);
        }
        //now delete the values
        List ruleParamvaluesList = getAllVRuleParamValueByRuleConditionMapId(pMapId);
        Iterator it1 = ruleParamvaluesList.iterator();
        while(it1.hasNext()){
            VRuleParamValue vRuleParamValue = (VRuleParamValue )it1.next();
            deleteVRuleParamValue(vRuleParamValue);
        }
        super.deleteVRuleConditionMap(pMapId);
    }

    public List getAllVRuleConditionMapByRuleIdAndParamName(Long ruleId, String paramName) throws AlvotoDBException {
        final String funcName = "getAllVRuleConditionMapByRuleIdAndParamName(Long, String)"; 
        if(logger.isDebugEnabled()){
            logger.debug(funcName + ": Entering :ruleId =" + ruleId + ", paramName = " + paramName);
        }
        // A null ruleId returns this empty, mutable LinkedList.
        List returnList = new LinkedList();
        
        if(ruleId == null){                    
            if(logger.isDebugEnabled()){
                logger.debug(funcName + ": Exiting, Incorrect Data, ruleId="+ruleId + ", paramName="+paramName);
            }
            return returnList;
        }
        String queryString = "select ruleConditionMap from VRuleConditionMap ruleConditionMap";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        // Condition maps of the rule are limited to status 1.
        dbQuery.addCompare("ruleConditionMap.ruleId",
                1, ruleId);
        //only active condition maps
        dbQuery.addCompare("ruleConditionMap.status",
                1, new Integer(1));
        
        // With a name, only maps whose condition owns a parameter of that name with status 1 are
        // kept. A null name returns every status-1 map of the rule.
        if(paramName != null){
            //only active parameters            
            String queryStr1 = "select ruleParam.conditionId from" +
            		" VRuleParam ruleParam";
            AlvotoDBQuery subQuery = new AlvotoDBQuery();
            subQuery.setQueryString(queryStr1);
            subQuery.addCompare("ruleParam.paramName", 
                    1,  paramName);
            subQuery.addCompare("ruleParam.paramStatus",
                    1, new Integer(1));
            subQuery.addCompare("ruleParam.conditionId", 
                    6, null);
            
            dbQuery.addInSubquery("ruleConditionMap.conditionId", 
                    11, subQuery);
        }

        dbQuery.setQueryString(queryString);
        returnList = (List) databaseMgr.executeDBQuery(dbQuery);
        
        if(logger.isDebugEnabled()){
            logger.debug(funcName + ": Exiting, returning List = "+returnList);
        }
        
        return (returnList);        
    }
    
    public List getAllVRuleConditionMapByRuleIdAndParamId(Long ruleId, Long paramId) throws AlvotoDBException {
        final String funcName = "getAllVRuleConditionMapByRuleIdAndParamId(Long, Long)"; 
        if(logger.isDebugEnabled()){
            logger.debug(funcName + ": Entering :ruleId =" + ruleId + ", paramId = " + paramId);
        }
        List returnList = new LinkedList();
        
        if(ruleId == null){                    
            if(logger.isDebugEnabled()){
                logger.debug(funcName + ": Exiting, Incorrect Data, ruleId="+ruleId + ", paramId="+paramId);
            }
            return returnList;
        }
        String queryString = "select ruleConditionMap from VRuleConditionMap ruleConditionMap";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.addCompare("ruleConditionMap.ruleId",
                1, ruleId);
        //only active condition maps
        dbQuery.addCompare("ruleConditionMap.status",
                1, new Integer(1));
        
        // With a parameter id, only maps whose condition owns that parameter are kept. Unlike the
        // name variant, the parameter's status is not tested.
        if(paramId != null){
            // conditions of the given parameter
            String queryStr1 = "select ruleParam.conditionId from" +
                    " VRuleParam ruleParam";
            AlvotoDBQuery subQuery = new AlvotoDBQuery();
            subQuery.setQueryString(queryStr1);
            subQuery.addCompare("ruleParam.paramId", 
                    1,  paramId);
            subQuery.addCompare("ruleParam.conditionId", 
                    6, null);
            
            dbQuery.addInSubquery("ruleConditionMap.conditionId", 
                    11, subQuery);
        }

        dbQuery.setQueryString(queryString);
        returnList = (List) databaseMgr.executeDBQuery(dbQuery);
        
        if(logger.isDebugEnabled()){
            logger.debug(funcName + ": Exiting, returning List = "+returnList);
        }
        
        return (returnList);        
    }

    public List getAllVRuleParamCustomsByRuleConditionMapIdList(List mapIds) throws AlvotoDBException{
        final String funcName = "getAllVRuleParamCustomsByRuleConditionMapIdList(List mapId)";
        if(logger.isDebugEnabled()){
            logger.debug(funcName + ": Entering :mapIds = [" + mapIds + "]");
        }
        List returnList = new LinkedList();        
        // A null or empty id list returns an empty list without querying.
        if(mapIds != null && !mapIds.isEmpty()){
            String queryString = "select paramCustom from VRuleParamCustom paramCustom";
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.addInList("paramCustom.ruleConditionMapId",
                    11, mapIds);     
            dbQuery.setQueryString(queryString);
            
            returnList = (List) databaseMgr.executeDBQuery(dbQuery);
            
            if(logger.isDebugEnabled()){
                logger.debug(funcName + ": Exiting, returning List = "+returnList);
            }
            return returnList;    
        }        
        else{
            if(logger.isDebugEnabled()){
                logger.debug(funcName + ": Exiting, Incorrect Data, mapIds="+mapIds);
            }
            return returnList;
        }
    }

    public List getAllVRuleParamByParamIdList(List paramIds) throws AlvotoDBException{
        final String funcName = "getAllVRuleParamByParamIdList(List paramIds)";
        if(logger.isDebugEnabled()){
            logger.debug(funcName + ": Entering :mapIds = [" + paramIds + "]");
        }
        List returnList = new LinkedList();        
        // A null or empty id list returns an empty list without querying. Otherwise, every
        // parameter in the list comes back in one in-list query.
        if(paramIds != null && !paramIds.isEmpty()){
            String queryString = "select ruleParam from VRuleParam ruleParam";
            AlvotoDBQuery dbQuery = new AlvotoDBQuery();
            dbQuery.addInList("ruleParam.paramId",
                    11, paramIds);     
            dbQuery.setQueryString(queryString);
            
            returnList = (List) databaseMgr.executeDBQuery(dbQuery);
            
            if(logger.isDebugEnabled()){
                logger.debug(funcName + ": Exiting, returning List = "+returnList);
            }
            return returnList;    
        }        
        else{
            if(logger.isDebugEnabled()){
                logger.debug(funcName + ": Exiting, Incorrect Data, paramIds="+paramIds);
            }
            return returnList;
        }
    }

    /**
     * This method returns all those ruleParamValues which have profileRuleMapId
     * not null but ruleConditionMapId as null
     * @param ruleId
     * @return
     */
    public List getAllVRuleParamValuesForRuleForMigration(Long ruleId){
        // This declares no checked exception, so database failures are caught here.
        final String funcName = "getAllVRuleParamValuesForRuleForMigration(Long)";
        if(logger.isDebugEnabled()){
            logger.debug(funcName + ": Entering : ruleId = ["+ruleId+"]");
        }
        if(ruleId == null){
            if(logger.isDebugEnabled()){
                logger.debug(funcName+": Exiting, incorrect ruleId, rerutning List = " + Collections.EMPTY_LIST);
            }
            return Collections.EMPTY_LIST;
        }
        // create query to fetch the param values without a rule condition map
        String queryStr = "select ruleParamValue from VRuleParamValue ruleParamValue";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryStr);
        // The main query keeps values whose ruleConditionMapId is compared to null with code 5.
        // The subquery limits them to the rule's profile-rule maps.
        dbQuery.addCompare("ruleParamValue.ruleConditionMapId", 
                5, null);
        
        String inQueryStr = "select profileRuleMap.profileRuleMapId from VProfileRuleMap" +
                " profileRuleMap";
        AlvotoDBQuery inQuery = new AlvotoDBQuery();
        inQuery.setQueryString(inQueryStr);
        inQuery.addCompare("profileRuleMap.ruleId", 
                1, ruleId);
        
        dbQuery.addInSubquery("ruleParamValue.profileRuleMapId", 
                11, inQuery);
        
        List retList = null;
        try{
            this.databaseMgr.beginSession();
            retList = (List) databaseMgr.executeDBQuery(dbQuery);            
        }catch(AlvotoDBException ex){
            logger.error("getAllVRuleParamValuesForRuleForMigration(Long), " +
                    "Exception in retrieving ruleParamValues for ruleId=" 
                    + ruleId 
                    + ", errorMessage=" 
                    + ex.getLocalizedMessage(), 
                    ex
                    );
        }finally{
            try{
                this.databaseMgr.endSession();
            }catch(AlvotoDBException ex1){
                logger.error("getAllVRuleParamValuesForRuleForMigration(Long), " +
                        "Exception in ending the session" 
                        + ", errorMessage=" 
                        + ex1.getLocalizedMessage(), 
                        ex1
                        );
            }
        }
        if(retList == null){
            if(logger.isDebugEnabled()){
                logger.debug(funcName + ": Exiting, retrieved List was null, returning List = " + retList);
            }
            // A null result becomes the shared immutable empty list.
            return Collections.EMPTY_LIST;
        }
        if(logger.isDebugEnabled()){
            logger.debug(funcName + ": Exiting, returning List = " + retList);
        }
        return (retList);
    }
    
    public void migrateRuleTemplate(VRule rule){
        // Moves the rule's leftover values onto its new parameters, one value at a time, and then
        // logs a report of what remains.
        final String funcName = "migrateRuleTemplate(VRule)";
        if(logger.isDebugEnabled()){
            logger.debug(funcName + ": Entering, rule=" + rule);
        }
        if(rule == null){
            if(logger.isDebugEnabled()){
                logger.debug(funcName + ": Exiting, incorrect data, rule cannot be null");
            }
            return;
        }
        // Migration runs only when tracker.migrate.rule.to.10.1.4.5 is true. The default is false.
        if(!AlvotoConfig.getBoolean("tracker.migrate.rule.to.10.1.4.5", false)){
            if(logger.isDebugEnabled()){
                logger.debug(funcName + ": Exiting, Rule Migration is not enabled, prop=tracker.migrate.rule.to.10.1.4.5");
            }
            return;
        }
        List ruleParamValuesToMigrate = getAllVRuleParamValuesForRuleForMigration(rule.getRuleId());
        if(ruleParamValuesToMigrate == null || ruleParamValuesToMigrate.isEmpty()){
            if(logger.isDebugEnabled()){
                logger.debug(funcName + ": Exiting, no rule params to migrate, ruleGlobalId=" + rule.getGlobalId());
            }
            return;
        }
        List ruleParams = null;
        try {
            ruleParams = getAllVRuleParamByRule(rule);
        } catch (AlvotoDBException e) {
            logger.error(funcName + ", error retrieving ruleParams, rule=" 
                    + rule.getGlobalId() + ", errorMessage=" + e.getLocalizedMessage(), e);
        }
        // With no candidate parameters, nothing can match, so the values are reported as
        // unmigrated and left untouched.
        if(ruleParams == null || ruleParams.isEmpty()){
            reportUnmigratedParams(rule);
            if(logger.isDebugEnabled()){
                logger.debug(funcName + ": Exiting, rule does not have params");
            }
            return;
        }
        Iterator it = ruleParamValuesToMigrate.iterator();
        while (it.hasNext()) {
            VRuleParamValue paramValue = (VRuleParamValue) it.next();
            if(logger.isDebugEnabled()){
                logger.debug(funcName + ", now migrating vRuleParam=" + paramValue);
            }
            try {
                // A failure on one value is logged, and the loop moves on to the next value.
                List paramsMigrated = migrateRuleParamValue(rule, paramValue, ruleParams);
                if(logger.isDebugEnabled()){
                    logger.debug(funcName + ", migarted " + paramsMigrated.size() + ", params");
                }                        
            } catch (AlvotoDBException e) {
                // don't want to break out of this loop, 
                // neither want to raise an exception.
                logger.error(funcName + ", Encountered error in migrating ruleParamValue." +
                        ", rule=" + rule 
                        + ", paramValue=" + paramValue 
                        + ", errorMessage=" + e.getLocalizedMessage(), e
                        );
            }            
            if(logger.isDebugEnabled()){
                logger.debug(funcName + ", done migrating vRuleParam=" + paramValue);
            }
        }
        reportUnmigratedParams(rule);
        if(logger.isDebugEnabled()){
            logger.debug(funcName + ": Exiting, all done, rule=" + rule);
        }
    }
    
    private List migrateRuleParamValue(VRule rule, VRuleParamValue paramValue, List ruleParamList) throws AlvotoDBException{
        // Compares the value's current parameter with each candidate. On each match it repoints
        // the value and deletes the old parameter once no values refer to it. It returns the
        // values written for the last match, or the immutable empty list.
        final String funcName = "migrateRuleParamValue(VRule, VRuleParamValue, List)";
        if(logger.isDebugEnabled()){
            logger.debug(funcName + ": Entering, rule=" + rule  
                    + ", paramValue=" + paramValue + ", ruleParamList=" + ruleParamList);
        }
        List retList = Collections.EMPTY_LIST;
        if(rule == null || paramValue == null 
                || ruleParamList == null || ruleParamList.isEmpty()){
            if(logger.isDebugEnabled()){
                logger.debug(funcName + ": Exiting, incorrect data, returning, retList=" + retList);
            }
            return retList;
        }        
        
        VRuleParam ruleParam = null;
        try {
            // A lookup error is logged and treated like a missing parameter, returning the empty
            // list.
            ruleParam = getVRuleParam(paramValue.getParamId());
        } catch (AlvotoDBException e) {
            logger.error(funcName + ", error getting ruleParam for ruleParamValue" +
                    ", paramValueId=" + paramValue.getParamId() + 
                    ", errorMessage=" + e.getLocalizedMessage(), e);
        }
        
        if(ruleParam == null){
            if(logger.isDebugEnabled()){
                logger.debug(funcName + ": Exiting, could get ruleParam from paramValue, returning retList=" + retList);
            }
            return retList;
        }
        
        if(logger.isDebugEnabled()){
            logger.debug(funcName + " retrieved ruleParam=" + ruleParam);
        }
        
        Iterator it = ruleParamList.iterator();
        while (it.hasNext()) {
            VRuleParam paramFromList = (VRuleParam) it.next();   
            if(logger.isDebugEnabled()){
                logger.debug(funcName + " paramFromList=" + paramFromList);
            }
            
            if(isThereMatchingParam(ruleParam, paramFromList, rule)){
                if(logger.isDebugEnabled()){
                    logger.info(funcName + ", there is a MATCH, MGRATING RULE PARAM" + 
                            ", paramValue=" + paramValue 
                            + ", ruleParam (OLD)=" + ruleParam 
                            + ", ruleParam (NEW)=" + paramFromList);
                }
                // Finds the status-1 condition maps of the rule whose condition holds a parameter
                // with the new parameter's name.
                List condMapList = getAllVRuleConditionMapByRuleIdAndParamName(rule.getRuleId(), paramFromList.getParamName());
                if((condMapList == null || condMapList.isEmpty())){
                    if(logger.isDebugEnabled()){
                        logger.debug(funcName + "condMapList is null or empty");
                    }
                }
                if(condMapList.size() == 1){
                    if(logger.isDebugEnabled()){
                        logger.debug(funcName + "condMapList has one entry");
                    }
                    // With exactly one map, the existing value is repointed to the new parameter
                    // and that map, and saved.
                    paramValue.setParamId(paramFromList.getParamId());
                    VRuleConditionMap cMap = (VRuleConditionMap)condMapList.get(0);
                    paramValue.setRuleConditionMapId(cMap.getMapId());
                    this.setVRuleParamValue(paramValue);
                    retList = new ArrayList();
                    retList.add(paramValue);
                }else{
                    if(logger.isDebugEnabled()){
                        logger.debug(funcName + "condMapList size=" + condMapList.size());
                    }
                    // With several maps, createRuleParamValuesForOldRule spreads the value across
                    // the maps of the new parameter's condition.
                    retList = createRuleParamValuesForOldRule(condMapList, paramFromList, ruleParam, paramValue);
                }
                // now delete the old ruleParam once none of its values remain
                List remainingValues = getAllVRuleparamValuesByVRuleParamId(ruleParam.getParamId());
                if(remainingValues == null || remainingValues.isEmpty()){
                    deleteVRuleParam(ruleParam.getParamId());
                }
            }else{
                if(logger.isDebugEnabled()){
                    logger.debug(funcName + ", there is a NO MATCH, ruleParam="
                            + ruleParam + ", paramFromList=" + paramFromList);
                }
            }
        }
        if(logger.isDebugEnabled()){
            logger.debug(funcName + ": Exiting, all done returning, paramValue=" + paramValue);
        }
        return retList;
    }
        
    private boolean isThereMatchingParam(VRuleParam oldParam, VRuleParam newParam, VRule rule){
        // Matches first by global-id pattern. The old id must occur in the new id after its first
        // character, and must equal the text after the new id's last dot.
        String oldGlobalId = oldParam.getGlobalId();
        String newGlobalId = newParam.getGlobalId();
        if(!StringUtil.isEmpty(oldGlobalId) && !StringUtil.isEmpty(newGlobalId)){        
            // Example: old p1 and new cond.p1 give indexOf 5 and a last dot at 4, so the suffix is
            // p1 and the two match. Old p1 and new p1 give indexOf 0, so this test fails.
            if(newGlobalId.indexOf(oldGlobalId) > 0){
                int index = newGlobalId.lastIndexOf(".");
                if(index > 0){
                    if(newGlobalId.length()>index+1){
                        String calculatedGlobalId = newGlobalId.substring(index+1);                
                        if(!StringUtil.isEmpty(calculatedGlobalId) 
                                && calculatedGlobalId.equals(oldGlobalId)){
                            return true;
                        }
                    }                    
                }
            }
        }
        
        // See if we find a match in the properties file
        String propertyKey = rule.getGlobalId()+"___.___"+oldParam.getGlobalId();
        String lPropertyValue = AlvotoConfig.get(propertyKey,null);
        if(newParam.getGlobalId().equals("migrate_rule_param___.___"+lPropertyValue)){
            if(logger.isDebugEnabled()){
                logger.debug("isThereMatchingParam(): PROPERTY_LOOKUP_MATCH we have found a match thru " +
                        "properties file, oldParam="+oldParam+", newParam="+newParam);
            }
            return true;
        }
        
        return false;
    }
    
    private List createRuleParamValuesForOldRule(List condMapList, VRuleParam newParam, VRuleParam oldParam, VRuleParamValue oldRuleParamValue) throws AlvotoDBException{
        final String funcName = "createRuleParamValuesForOldRule(List, VRuleParam, vRuleParam, VRuleParamValue)";
        if(logger.isDebugEnabled()){
            logger.debug(funcName + ": Entering, condMapList=" + condMapList  
                    + ", newParam=" + newParam 
                    + ", oldParam=" + oldParam
                    + ", oldRuleParamValue=" + oldRuleParamValue);
        }
        List retList = Collections.EMPTY_LIST;
        // Fewer than two maps, or any null input, returns the immutable empty list.
        if(condMapList == null || condMapList.size()<=1 
                || newParam == null || oldParam == null || oldRuleParamValue == null){
            if(logger.isDebugEnabled()){
                logger.debug(funcName + ": Exiting, incorrect data, returning="+retList);
            }
            return retList;
        }
        // counter only separates the first matching map from later ones. Because the else branch
        // needs counter above 1, retList is already a mutable list whenever it adds.
        int counter = 1;
        Iterator it = condMapList.iterator();
        while (it.hasNext()) {
            VRuleConditionMap cMap = (VRuleConditionMap) it.next();
            // Only maps of the new parameter's own condition are used. Maps of other conditions
            // are skipped.
            if(cMap.getConditionId().equals(newParam.getConditionId())){
                if(counter == 1){
                    // First entry, so don't have to create a new obj                    
                    oldRuleParamValue.setParamId(newParam.getParamId());
                    oldRuleParamValue.setRuleConditionMapId(cMap.getMapId());
                    this.setVRuleParamValue(oldRuleParamValue);
                    retList = new ArrayList();
                    retList.add(oldRuleParamValue);
                    counter ++;
                }else{
                    // Example: maps M1 and M2 of that condition give the updated old value on M1
                    // and a new copy on M2.
                    VRuleParamValue pValue = createNewParamValueFromOldParamValue(oldRuleParamValue, newParam, cMap);
                    this.createVRuleParamValue(pValue);
                    retList.add(pValue);
                    counter ++;
                }
            }
        }
        
        if(logger.isDebugEnabled()){
            logger.debug(funcName + ": Exiting, returning="+retList);
        }
        return retList;
    }
    
    private VRuleParamValue createNewParamValueFromOldParamValue(VRuleParamValue oldRuleParamValue, VRuleParam newParam, VRuleConditionMap cMap){
        // Copies the profile map, version, status, type and every typed field from the old value,
        // pointing the copy at the new parameter and the given map. No id is copied.
        VRuleParamValue pValue = new VRuleParamValue();
        pValue.setParamId(newParam.getParamId());
        pValue.setProfileRuleMapId(oldRuleParamValue.getProfileRuleMapId());
        pValue.setRuleConditionMapId(cMap.getMapId());
        pValue.setVersionId(oldRuleParamValue.getVersionId());
        
        pValue.setValueStatus(oldRuleParamValue.getValueStatus());
        pValue.setValueType(oldRuleParamValue.getValueType());
        pValue.setIntValue(oldRuleParamValue.getIntValue());
        pValue.setLongValue(oldRuleParamValue.getLongValue());
        pValue.setStringValue(oldRuleParamValue.getStringValue());
        pValue.setBooleanValue(oldRuleParamValue.getBooleanValue());
        pValue.setDateValue(oldRuleParamValue.getDateValue());
        
        return pValue;
    }
    
    public void reportUnmigratedParams(VRule rule){
        final String funcName = "reportUnmigratedParams(VRule)";
        if(logger.isDebugEnabled()){
            logger.debug(funcName + ": Entering, rule=" + rule);
        }
        if(rule == null){
            if(logger.isDebugEnabled()){
                logger.debug(funcName + ": Exiting, incorrect data, rule cannot be null");
            }
            return;
        }
        // Queries the leftover values again, so the report reflects the state after migration.
        List ruleParamValuesToMigrate = getAllVRuleParamValuesForRuleForMigration(rule.getRuleId());
        if(ruleParamValuesToMigrate == null || ruleParamValuesToMigrate.isEmpty()){
            if(logger.isDebugEnabled()){
                logger.debug(funcName + ": Exiting, no rule params to migrate, ruleGlobalId=" + rule.getGlobalId());
            }
            // When nothing is left, an all-migrated banner is logged at info level. Otherwise each
            // remaining value is listed at warn level between banners.
            logger.info("reportUnmigratedParams(VRule)" +
            		"--------------- BEGIN: REPORT OF UNMIGRATED PARAM VALUES FOR RULE ---------------");
            logger.info("reportUnmigratedParams(VRule) ALL PARAMS ARE MIGRATED ");
            logger.info("reportUnmigratedParams(VRule)" +
            		"--------------- END: REPORT OF UNMIGRATED PARAM VALUES FOR RULE ---------------");
            if(logger.isDebugEnabled()){
                logger.debug(funcName + ": Exiting.");
            }
            return;
        }
        logger.warn("reportUnmigratedParams(VRule) " +
                "--------------- BEGIN: REPORT OF UNMIGRATED PARAM VALUES FOR RULE ---------------");
        logger.warn("reportUnmigratedParams(VRule), Rule=" + rule);
        logger.warn("reportUnmigratedParams(VRule), " +
                "TOTAL PARAM VALUE NOT MIGRATED FOR THIS RULE = " + ruleParamValuesToMigrate.size());
        Iterator it = ruleParamValuesToMigrate.iterator();
        while (it.hasNext()) {
            Object paramValue = it.next();
            logger.warn("reportUnmigratedParams(VRule), RULE PARAM VALUE = "
                    + paramValue);
        }
        logger.warn("reportUnmigratedParams(VRule) " +
                "---------------- END: REPORT OF UNMIGRATED PARAM VALUES FOR RULE ----------------");        
        if(logger.isDebugEnabled()){
            logger.debug(funcName + ": Exiting.");
        }
    }
    
    public void createMissingParams(VRule rule, List newParams){
        final String funcName = "createMissingParams(VRule, List)";
        if(logger.isDebugEnabled()){
            logger.debug(funcName + ": Entering, rule=" + rule + ", newParams=" + newParams);
        }
        // A null rule or an empty parameter list returns at once.
        if(rule == null || newParams == null || newParams.isEmpty()){
            if(logger.isDebugEnabled()){
                logger.debug(funcName + ": Exiting. Incorrect data.");
            }
            return;
        }
        Iterator it = newParams.iterator();
        while (it.hasNext()) {
            VRuleParam param = (VRuleParam) it.next();
            List condMaps = null;
            try {
                // For each parameter, the rule's status-1 condition maps of that parameter's
                // condition are fetched. A lookup error is logged and that parameter is skipped.
                condMaps = getAllVRuleConditionMapByRuleIdAndParamId(rule.getRuleId(), param.getParamId());
            } catch (AlvotoDBException e) {
                logger.error(funcName + ", ErrorMessage=" + e.getLocalizedMessage(), e);
            }
            if(condMaps == null || condMaps.isEmpty()){
                continue;
            }
            Iterator condMapIter = condMaps.iterator();
            while (condMapIter.hasNext()) {
                VRuleConditionMap ruleConditionMap = (VRuleConditionMap) condMapIter.next();
                List profileRuleMapIds = null;
                
            }            
        }
        if(logger.isDebugEnabled()){
            logger.debug(funcName + ": Exiting.");
        }
    }
    public List getVDynamicActionExecLogsByRequestIdActionMapId(
			String requestId, Long sessionActionMapId) throws AlvotoDBException {
		// Returns every exec log row matching both the request id and the session action map id.
		// No session is opened and no null check is made.
		String queryString = "select obj from VDynamicActionExecLog obj";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.setQueryString(queryString);
        dbQuery.addCompare("obj.requestId", 1, requestId);
        dbQuery.addCompare("obj.sessionActionMapId", 1, sessionActionMapId);
        List retList = (List) databaseMgr.executeDBQuery(dbQuery);
        
		return retList;
	}
}
