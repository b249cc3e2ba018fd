/*
 * Adds lookups and bulk edits around rules on top of the base interface. It finds rules, profiles,
 * params, conditions and policies by name, String global id or parent id. It also edits the links
 * between profiles, rules, conditions and profile lists, and imports conditions, policies and
 * policy sets. Many lookups return a raw List, so element types follow the method name and callers
 * cast. Two import methods return ImportExportResult instead of beans, and deleting a condition by
 * id returns an ImportExportResultObject.
 */
package com.alvoto.vcrypt.dataaccess.intf;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.vcrypt.bean.VPolicy;
import com.alvoto.vcrypt.bean.VPolicySet;
import com.alvoto.vcrypt.bean.VProfile;
import com.alvoto.vcrypt.bean.VProfileRuleMap;
import com.alvoto.vcrypt.bean.VRule;
import com.alvoto.vcrypt.bean.VRuleCondition;
import com.alvoto.vcrypt.bean.VRuleConditionMap;
import com.alvoto.vcrypt.bean.VRuleParam;
import com.alvoto.vcrypt.bean.VRuleParamCustom;
import com.alvoto.vcrypt.bean.VRuleParamValue;
import com.alvoto.vcrypt.tracker.rules.data.Condition;
import com.alvoto.vcrypt.utility.importExport.ImportExportArguments;
import com.alvoto.vcrypt.utility.importExport.ImportExportResult;
import com.alvoto.vcrypt.utility.importExport.ImportExportResultObject;

import java.util.Date;
import java.util.List;

/**
 * Rule, profile, condition and policy queries layered on the generated CRUD from
 * VRuleDataAccessBaseIntf. Most methods throw AlvotoDBException, except the few declared without
 * it.
 */
public interface VRuleDataAccess extends VRuleDataAccessBaseIntf {
	/**
	 * This method takes both a condition id and a rule id, whereas
	 * deleteAllVRuleConditionMapsForRuleId further down takes only the rule id.
	 */
	public void deleteVRuleConditionMapByConditionIdAndRuleId(Long conditionId, Long ruleId) throws AlvotoDBException;
	public List getAllVRuleConditionMapsByConditionId(Long conditionId) throws AlvotoDBException;
	public List getAllVProfileRuleMapsByRuleId(Long ruleId) throws AlvotoDBException;
	public int getVRuleSetRowByAlertGroupIdCount(Long alertGroupId) throws AlvotoDBException;
	public int getVRuleSetRowByActionGroupIdCount(Long actionGroupId) throws AlvotoDBException;
	/**
	 * Name and global id are two separate String keys. Rules, profiles, params, conditions,
	 * condition maps, profile rule maps, policies and policy sets each have a global-id lookup in
	 * this interface, while only rules, profiles, params and profile rule maps have a by-name
	 * lookup.
	 */
	public VRule getVRuleByName(String name) throws AlvotoDBException;
	public VRuleConditionMap getVRuleConditionMapByGlobalId(String globalId) throws AlvotoDBException;
	public VRule getVRuleByGlobalId (String globalId) throws AlvotoDBException;
	public VProfile getVProfileByName(String name) throws AlvotoDBException;
	public VProfile getVProfileByGlobalId(String globalId) throws AlvotoDBException;
	/**
	 * Both the argument and the result are raw Lists, so the compiler checks neither element type.
	 */
	public List getVProfileListByGlobalIds(List lstlstGlobalIds) throws AlvotoDBException;
	public void deleteAllRulesFromProfile(Long profileId) throws AlvotoDBException;
	public void deleteAllVProfileRuleMapForRule(Long ruleId) throws AlvotoDBException;
	public VProfileRuleMap getVProfileRuleMapByRuleIdAndProfileId(Long ruleId, Long profileId) throws AlvotoDBException;
	/**
	 * This method and getVProfileRuleMapByGlobalId are scoped by a profile id as well as the key,
	 * so the same name or global id can be looked up under different profiles.
	 */
	public VProfileRuleMap getVProfileRuleMapByName(Long profileId, String name) throws AlvotoDBException;
	public VProfileRuleMap getVProfileRuleMapByGlobalId(Long profileId, String globalId) throws AlvotoDBException;
	public int getVProfileRuleMapByActionGroupIdCount(Long actionGroupId) throws AlvotoDBException;
    public int getVProfileRuleMapByAlertGroupIdCount(Long alertGroupId) throws AlvotoDBException;
    public int getVProfileListMapByGroupIdCount(Long id) throws AlvotoDBException;
    public int getVTUserGroupCountByListId(Long listId) throws AlvotoDBException;
    public List getVProfileRuleMapsByProfileId(Long profileId) throws AlvotoDBException; 
    public List getVProfileRuleMapsByProfileIdAndStatus (Long profileId, Integer status) throws AlvotoDBException;
    /**
     * lstProfileIds is a raw List. This method and deleteProfilesFromProfileList both take the
     * profile list id first and the members second.
     */
    public void addProfilesToProfileList(Long profileListId, List lstProfileIds) throws AlvotoDBException;
    public void deleteProfilesFromProfileList(Long profileListId, List lstProfileIds) throws AlvotoDBException;
    public void deleteVProfileListMapsForProfile(Long profileId) throws AlvotoDBException;
    public List getVProfileListMapsForProfile(Long profileId) throws AlvotoDBException;
    public void addListsToProfileList(Long profileListId, List lstListIds) throws AlvotoDBException;
    /**
     * Overload of the method above with an extra orgCode String. The two-argument form takes no
     * orgCode, so choose this one when a caller has an organisation code to pass.
     */
    public void addListsToProfileList(Long profileListId, List lstListIds, String orgCode) throws AlvotoDBException;
    public void deleteListsFromProfileList(Long profileListId, List lstListIds) throws AlvotoDBException;
    public VRuleParam getVRuleParamByName(Long ruleId, String name) throws AlvotoDBException;
    /**
     * This lookup is scoped by rule, because the globalId is searched for only under ruleId.
     * getVRuleParamByGlobalId(String) further down takes the global id alone.
     */
    public VRuleParam getVRuleParamByGlobalId(Long ruleId, String globalId) throws AlvotoDBException;
    public List getAllVRuleParamByRuleId(Long ruleId) throws AlvotoDBException;
    /**
     * Takes the VRule bean instead of its id, and otherwise matches the shape of
     * getAllVRuleParamByRuleId above.
     */
    public List getAllVRuleParamByRule(VRule rule) throws AlvotoDBException;  
    public List getVRuleParamAndValueList(Long ruleId) throws AlvotoDBException;
    public void deleteAllRuleSetRowsForProfile(Long profileId) throws AlvotoDBException;
    public void deleteAllRuleSetColumnsForRuleMap(Long ruleMapId) throws AlvotoDBException;
    public void deleteAllRuleSetColumnsForRow(Long rowId) throws AlvotoDBException;
    /**
     * Returns an int for a block id and a Date. hasVMaxBlockLog below instead returns a boolean
     * for an id, orgCode, profileId and lastCheckTime.
     */
    public int getVMaxBlockLogsByBlockId(Long blockId, Date date) throws AlvotoDBException;
    public boolean hasVMaxBlockLog(Long id, String orgCode, Long profileId, Date lastCheckTime) throws AlvotoDBException;
    public VPolicy getVPolicyByGlobalId(String globalId) throws AlvotoDBException;
    public VPolicySet getVPolicySetByGlobalId(String globalId) throws AlvotoDBException;
    /**
     * Both import methods take and return a bean of the same type, so use the returned VPolicySet
     * or VPolicy rather than the argument after the call.
     */
    public VPolicySet importPolicySet(VPolicySet vPolicySet) throws AlvotoDBException;
    public VPolicy importPolicy(VPolicy vPolicy) throws AlvotoDBException;
    /**
     * Batch form that takes an array plus ImportExportArguments. importCondition further down
     * takes one Condition and no arguments object, and both methods return an ImportExportResult.
     */
    public ImportExportResult importVRuleConditions(Condition[] conditions, ImportExportArguments arguments) throws AlvotoDBException;
    public VRuleCondition getVRuleConditionByGlobalId(String globalId) throws AlvotoDBException;
    public List getAllVRuleParamByConditionId(Long conditionId) throws AlvotoDBException;
    /**
     * Takes the rule, a raw List of profile ids and an isRefreshCall flag, and returns a VRule
     * that callers should keep instead of relying on the argument.
     */
    public VRule saveVRule(VRule vRule, List listOfProfileIds, boolean isRefreshCall) throws AlvotoDBException;
    public void deleteAllVRuleConditionMapsForRuleId(Long vRuleId) throws AlvotoDBException;
    public List getAllVDynamicActionParamsByActionId(Long dynamicActionId) throws AlvotoDBException;
    public List getAllVDynamicActionInstanceByDynamicActionId(Long dynamicActionId) throws AlvotoDBException;
    public List getAllVDynamicActionInstanceByRuntime(int runtime) throws AlvotoDBException;
    public List getAllVDynamicActionParamValuesByInstanceId(Long dynamicActionId) throws AlvotoDBException;
    public List getAllVRuleConditionsByRuleId(Long vRuleId) throws AlvotoDBException;
    /**
     * Unlike the other deletes in this interface, which return void, this one returns an
     * ImportExportResultObject that the caller can inspect.
     */
    public ImportExportResultObject deleteVRuleConditionByConditionId(Long id) throws AlvotoDBException;
    public List getAllVRuleConditionMapsForRuleId(Long id) throws AlvotoDBException;
    public void resetRuleFileData(VRule rule) throws AlvotoDBException;
    /**
     * resetRuleFileData takes only a VRule, while the NoSession form is overloaded to accept
     * either the rule id or the bean.
     */
    public void resetRuleFileDataNoSession(Long ruleId) throws AlvotoDBException;
    public void resetRuleFileDataNoSession(VRule rule) throws AlvotoDBException;
    public List getVProfileRuleMapsByRuleId(Long ruleId) throws AlvotoDBException;
    /**
     * Declared without AlvotoDBException, so callers need no try block for it. It returns void and
     * takes a type code, the target VRuleParamValue and the value String.
     */
    public void setValueTypeForVRuleParamValue(int iType, VRuleParamValue vRuleParamValue, String value);
    /**
     * The first argument is profileRuleMapId and the second is vRuleParamId, the reverse of the
     * order in the method name. Both are Long, so the compiler will not catch swapped arguments.
     */
    public VRuleParamValue getVRuleParamValueByParamIdAndProfileRuleMapId(Long profileRuleMapId, Long vRuleParamId) throws AlvotoDBException;
    public ImportExportResult importCondition(Condition condition) throws AlvotoDBException;
    public List getVRuleConditionMapsByConditionId(Long id) throws AlvotoDBException;
    public List getAllVRuleConditionsOrderedByName() throws AlvotoDBException;
    public List getAllVRuleParamCustomsByParamId(Long paramId) throws AlvotoDBException;
    public List getAllVRuleParamCustomsByRuleConditionMapId(Long id)  throws AlvotoDBException;
    public VRuleParamCustom getVRuleParamCustomByParamIdAndRuleConditionMapId(Long paramId, Long ruleConditionId)  throws AlvotoDBException;
    /**
     * Unscoped counterpart of getVRuleParamByGlobalId(Long, String): it is given only the global
     * id, with no rule id.
     */
    public VRuleParam getVRuleParamByGlobalId(String paramGlobalId)  throws AlvotoDBException;
    public VRuleConditionMap getVRuleConditionMapByConditionIdAndRuleId(Long conditionId, Long ruleId)  throws AlvotoDBException;
    public void deleteVRuleParamCustomByParamId(Long vRuleParamId)  throws AlvotoDBException;
    public List getAllVRuleConditionMapByRuleIdAndParamName(Long vRuleId, String name)  throws AlvotoDBException;
    /**
     * Batch form that takes a raw List of ids instead of one id. getAllVRuleParamByParamIdList
     * below does the same for params.
     */
    public List getAllVRuleParamCustomsByRuleConditionMapIdList(List lstRuleCondtionId)  throws AlvotoDBException;
    public List getAllVRuleParamByParamIdList(List lstParamIds)  throws AlvotoDBException;
    /**
     * Declares no checked exception, so failures here cannot surface as AlvotoDBException.
     */
    public List getAllVRuleParamValuesForRuleForMigration(Long vRuleId);
    /**
     * Declared without AlvotoDBException, like the method above, and returns nothing, so callers
     * get no result or checked error to act on.
     */
    public void migrateRuleTemplate(VRule rule);
    public List getVDynamicActionExecLogsByRequestIdActionMapId(String requestId, Long actionId)  throws AlvotoDBException;
}
