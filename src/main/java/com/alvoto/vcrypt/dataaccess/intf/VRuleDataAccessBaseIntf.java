/*
 * Declares the persistence operations for 35 rule, condition, profile, parameter, override,
 * exception, rule-set, policy, log, version, score-action, block, dynamic-action and post-process
 * beans, each through the same pattern of calls. For every bean there is a create and a set that
 * return a bean, a delete by bean and a delete by Long id, a get by Long id, an int count, a full
 * list and a ranged list. Twenty-five beans also have a matching Hist bean with the same eight
 * operations. All of them except VMaxBlockHist add a no-argument rebuild method and a lookup that
 * takes a Long and a Date. One further method rebuilds all shadow tables at once. The interface
 * holds no state and enforces no call order, and each throws clause names only AlvotoDBException,
 * so any database failure reaches the caller through that one type.
 */
package com.alvoto.vcrypt.dataaccess.intf;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.vcrypt.bean.VDynamicAction;
import com.alvoto.vcrypt.bean.VDynamicActionExecLog;
import com.alvoto.vcrypt.bean.VDynamicActionHist;
import com.alvoto.vcrypt.bean.VDynamicActionInstance;
import com.alvoto.vcrypt.bean.VDynamicActionInstanceHist;
import com.alvoto.vcrypt.bean.VDynamicActionParam;
import com.alvoto.vcrypt.bean.VDynamicActionParamHist;
import com.alvoto.vcrypt.bean.VDynamicActionParamValue;
import com.alvoto.vcrypt.bean.VDynamicActionParamValueHist;
import com.alvoto.vcrypt.bean.VDynamicActionRuntimeCriteria;
import com.alvoto.vcrypt.bean.VDynamicActionRuntimeCriteriaHist;
import com.alvoto.vcrypt.bean.VMaxBlock;
import com.alvoto.vcrypt.bean.VMaxBlockHist;
import com.alvoto.vcrypt.bean.VMaxBlockLogs;
import com.alvoto.vcrypt.bean.VModelLog;
import com.alvoto.vcrypt.bean.VPolicy;
import com.alvoto.vcrypt.bean.VPolicyHist;
import com.alvoto.vcrypt.bean.VPolicyLog;
import com.alvoto.vcrypt.bean.VPolicySet;
import com.alvoto.vcrypt.bean.VPolicySetHist;
import com.alvoto.vcrypt.bean.VPolicySetLog;
import com.alvoto.vcrypt.bean.VPolicySetPkg;
import com.alvoto.vcrypt.bean.VPostProcessActions;
import com.alvoto.vcrypt.bean.VPostProcessActionsHist;
import com.alvoto.vcrypt.bean.VProfile;
import com.alvoto.vcrypt.bean.VProfileHist;
import com.alvoto.vcrypt.bean.VProfileListMap;
import com.alvoto.vcrypt.bean.VProfileListMapHist;
import com.alvoto.vcrypt.bean.VProfileRuleMap;
import com.alvoto.vcrypt.bean.VProfileRuleMapHist;
import com.alvoto.vcrypt.bean.VRule;
import com.alvoto.vcrypt.bean.VRuleCondition;
import com.alvoto.vcrypt.bean.VRuleConditionHist;
import com.alvoto.vcrypt.bean.VRuleConditionMap;
import com.alvoto.vcrypt.bean.VRuleConditionMapHist;
import com.alvoto.vcrypt.bean.VRuleConditionScope;
import com.alvoto.vcrypt.bean.VRuleConditionScopeHist;
import com.alvoto.vcrypt.bean.VRuleException;
import com.alvoto.vcrypt.bean.VRuleExceptionHist;
import com.alvoto.vcrypt.bean.VRuleHist;
import com.alvoto.vcrypt.bean.VRuleLog;
import com.alvoto.vcrypt.bean.VRuleOverRide;
import com.alvoto.vcrypt.bean.VRuleOverRideHist;
import com.alvoto.vcrypt.bean.VRuleOverRideLog;
import com.alvoto.vcrypt.bean.VRuleParam;
import com.alvoto.vcrypt.bean.VRuleParamCustom;
import com.alvoto.vcrypt.bean.VRuleParamCustomHist;
import com.alvoto.vcrypt.bean.VRuleParamHist;
import com.alvoto.vcrypt.bean.VRuleParamValue;
import com.alvoto.vcrypt.bean.VRuleParamValueHist;
import com.alvoto.vcrypt.bean.VRuleSetColumn;
import com.alvoto.vcrypt.bean.VRuleSetColumnHist;
import com.alvoto.vcrypt.bean.VRuleSetRow;
import com.alvoto.vcrypt.bean.VRuleSetRowHist;
import com.alvoto.vcrypt.bean.VRuleVersion;
import com.alvoto.vcrypt.bean.VRuleVersionHist;
import com.alvoto.vcrypt.bean.VRuleVersionMap;
import com.alvoto.vcrypt.bean.VRuleVersionTree;
import com.alvoto.vcrypt.bean.VScoreAction;
import com.alvoto.vcrypt.bean.VScoreActionHist;

import java.util.Date;
import java.util.List;

/**
 *Base data access operations for the rule, policy and action beans and their history (shadow) tables.
 */
public interface VRuleDataAccessBaseIntf {
  /**
   * Returns a VRule rather than void, so callers should keep the returned instance. The interface
   * does not say whether it is the same object as the argument or a new one.
   */
  VRule  createVRule(VRule  ruleInstanceArg) throws AlvotoDBException;

  /**
   * One of two delete overloads. This one takes the whole bean, so the caller needs a loaded
   * VRule. The Long overload below lets a caller delete with only the id in hand.
   */
  void  deleteVRule(VRule  ruleInstanceArg) throws AlvotoDBException;

  /**
   * The parameter is a boxed Long, so a null can be passed at compile time. What happens for a
   * null or unmatched id is left to the implementation and is not declared here.
   */
  void  deleteVRule(Long ruleInstanceIdArg) throws AlvotoDBException;

  /**
   * Shaped like createVRule, taking a bean and returning a bean. It stays a separate operation so
   * an implementation can tell updating an existing record apart from inserting a new one.
   */
  VRule  setVRule(VRule  ruleInstanceArg) throws AlvotoDBException;

  /**
   * Looks up by the boxed Long id alone. The signature does not say whether an unknown id gives
   * null or an AlvotoDBException, so callers should be ready for both.
   */
  VRule  getVRule(Long ruleInstanceIdArg) throws AlvotoDBException;

  /**
   * The total is an int. Together with getAllVRulesByRange, it lets a caller walk the whole table
   * in slices instead of loading everything through getAllVRules.
   */
  int getAllVRulesCount() throws AlvotoDBException;

  /**
   * The List is raw, so every element comes back typed as Object and must be cast to VRule by the
   * caller. A wrong cast is caught only at run time as a ClassCastException, not by the compiler.
   */
  List getAllVRules() throws AlvotoDBException;

  /**
   * Both bounds are plain ints and the flag a plain boolean, passed straight to the
   * implementation. Their exact meaning, including whether the upper bound is inclusive, is not
   * fixed here. The result is a raw List like getAllVRules, so elements still need a cast.
   */
  List getAllVRulesByRange(int fromArg, int toArg, boolean byPkArg) throws AlvotoDBException;

  /**
   * Begins the VRuleHist group. It mirrors the eight VRule operations one for one, but takes and
   * returns VRuleHist beans. A history row can therefore be created, updated, deleted and listed
   * directly, without going through VRule.
   */
  VRuleHist  createVRuleHist(VRuleHist  ruleHistInstanceArg) throws AlvotoDBException;

  void  deleteVRuleHist(VRuleHist  ruleHistInstanceArg) throws AlvotoDBException;

  /**
   * As with the base bean, a Hist row can be deleted either by its bean or by its own Long id. The
   * interface sets no rule linking this deletion to the VRule row the history belongs to.
   */
  void  deleteVRuleHist(Long ruleHistInstanceIdArg) throws AlvotoDBException;

  VRuleHist  setVRuleHist(VRuleHist  ruleHistInstanceArg) throws AlvotoDBException;

  /**
   * Takes the history row's own id. For a lookup that also takes a Date, see
   * getVRuleHistByObjectId.
   */
  VRuleHist  getVRuleHist(Long ruleHistInstanceIdArg) throws AlvotoDBException;

  int getAllVRuleHistsCount() throws AlvotoDBException;

  List getAllVRuleHists() throws AlvotoDBException;

  /**
   * Ranged read over VRuleHist rows, with the same int bounds and boolean flag as
   * getAllVRulesByRange. Pair it with getAllVRuleHistsCount when paging history.
   */
  List getAllVRuleHistsByRange(int fromArg, int toArg, boolean byPkArg) throws AlvotoDBException;

  /**
   * Rebuilds the VRule shadow rows. It declares only AlvotoDBException, so a failed rebuild
   * reaches callers through that exception.
   */
  void rebuildShadowVRule() throws AlvotoDBException ;

  /**
   * Unlike getVRuleHist, which takes one Long, this selects a single VRuleHist using a Long and a
   * Date together. Both are reference types, so either can be null at compile time, and the
   * interface does not state the result for such input.
   */
  VRuleHist getVRuleHistByObjectId(Long ruleHistArg, Date dateArg) throws AlvotoDBException ;

  /**
   * VRuleCondition follows the same eight-operation shape as VRule. Create and set return the
   * bean, there are two delete overloads, get is by Long id, and count, full list and ranged list
   * return an int and raw Lists.
   */
  VRuleCondition  createVRuleCondition(VRuleCondition  ruleConditionInstanceArg) throws AlvotoDBException;

  void  deleteVRuleCondition(VRuleCondition  ruleConditionInstanceArg) throws AlvotoDBException;

  void  deleteVRuleCondition(Long ruleConditionInstanceIdArg) throws AlvotoDBException;

  VRuleCondition  setVRuleCondition(VRuleCondition  ruleConditionInstanceArg) throws AlvotoDBException;

  VRuleCondition  getVRuleCondition(Long ruleConditionInstanceIdArg) throws AlvotoDBException;

  int getAllVRuleConditionsCount() throws AlvotoDBException;

  List getAllVRuleConditions() throws AlvotoDBException;

  List getAllVRuleConditionsByRange(int fromArg, int toArg, boolean byPkArg) throws AlvotoDBException;

  /**
   * The VRuleConditionHist group mirrors the VRuleCondition operations on history beans. List
   * results are raw here too and need casts to VRuleConditionHist.
   */
  VRuleConditionHist  createVRuleConditionHist(VRuleConditionHist  ruleConditionHistInstanceArg) throws AlvotoDBException;

  void  deleteVRuleConditionHist(VRuleConditionHist  ruleConditionHistInstanceArg) throws AlvotoDBException;

  void  deleteVRuleConditionHist(Long ruleConditionHistInstanceIdArg) throws AlvotoDBException;

  VRuleConditionHist  setVRuleConditionHist(VRuleConditionHist  ruleConditionHistInstanceArg) throws AlvotoDBException;

  VRuleConditionHist  getVRuleConditionHist(Long ruleConditionHistInstanceIdArg) throws AlvotoDBException;

  int getAllVRuleConditionHistsCount() throws AlvotoDBException;

  List getAllVRuleConditionHists() throws AlvotoDBException;

  List getAllVRuleConditionHistsByRange(int fromArg, int toArg, boolean byPkArg) throws AlvotoDBException;

  /**
   * Per-bean rebuild for the VRuleCondition history rows. It has no arguments and no return value,
   * so success is signalled only by the absence of an AlvotoDBException.
   */
  void rebuildShadowVRuleCondition() throws AlvotoDBException ;

  /**
   * Date-qualified history lookup for VRuleCondition. Like the VRule version, it returns one
   * VRuleConditionHist from a Long and a Date, not a list.
   */
  VRuleConditionHist getVRuleConditionHistByObjectId(Long ruleConditionHistArg, Date dateArg) throws AlvotoDBException ;

  /**
   * VRuleConditionScope carries the standard eight operations. It is paired below with a
   * VRuleConditionScopeHist group, a rebuild and a Date-qualified lookup.
   */
  VRuleConditionScope  createVRuleConditionScope(VRuleConditionScope  ruleConditionScopeInstanceArg) throws AlvotoDBException;

  void  deleteVRuleConditionScope(VRuleConditionScope  ruleConditionScopeInstanceArg) throws AlvotoDBException;

  void  deleteVRuleConditionScope(Long ruleConditionScopeInstanceIdArg) throws AlvotoDBException;

  VRuleConditionScope  setVRuleConditionScope(VRuleConditionScope  ruleConditionScopeInstanceArg) throws AlvotoDBException;

  VRuleConditionScope  getVRuleConditionScope(Long ruleConditionScopeInstanceIdArg) throws AlvotoDBException;

  int getAllVRuleConditionScopesCount() throws AlvotoDBException;

  List getAllVRuleConditionScopes() throws AlvotoDBException;

  List getAllVRuleConditionScopesByRange(int fromArg, int toArg, boolean byPkArg) throws AlvotoDBException;

  /**
   * History operations for VRuleConditionScope. The shape matches the base group, so paging uses
   * getAllVRuleConditionScopeHistsCount with the ranged call.
   */
  VRuleConditionScopeHist  createVRuleConditionScopeHist(VRuleConditionScopeHist  ruleConditionScopeHistInstanceArg) throws AlvotoDBException;

  void  deleteVRuleConditionScopeHist(VRuleConditionScopeHist  ruleConditionScopeHistInstanceArg) throws AlvotoDBException;

  void  deleteVRuleConditionScopeHist(Long ruleConditionScopeHistInstanceIdArg) throws AlvotoDBException;

  VRuleConditionScopeHist  setVRuleConditionScopeHist(VRuleConditionScopeHist  ruleConditionScopeHistInstanceArg) throws AlvotoDBException;

  VRuleConditionScopeHist  getVRuleConditionScopeHist(Long ruleConditionScopeHistInstanceIdArg) throws AlvotoDBException;

  int getAllVRuleConditionScopeHistsCount() throws AlvotoDBException;

  List getAllVRuleConditionScopeHists() throws AlvotoDBException;

  List getAllVRuleConditionScopeHistsByRange(int fromArg, int toArg, boolean byPkArg) throws AlvotoDBException;

  /**
   * Rebuild for the VRuleConditionScope history rows. Like every rebuild here, it takes no
   * arguments, so the whole set for that bean is its scope.
   */
  void rebuildShadowVRuleConditionScope() throws AlvotoDBException ;

  /**
   * Returns one VRuleConditionScopeHist chosen by a Long and a Date.
   */
  VRuleConditionScopeHist getVRuleConditionScopeHistByObjectId(Long ruleConditionScopeHistArg, Date dateArg) throws AlvotoDBException ;

  /**
   * VRuleConditionMap uses the same eight-operation pattern, with two delete overloads so a
   * mapping can be removed by bean or by id alone.
   */
  VRuleConditionMap  createVRuleConditionMap(VRuleConditionMap  ruleConditionMapInstanceArg) throws AlvotoDBException;

  void  deleteVRuleConditionMap(VRuleConditionMap  ruleConditionMapInstanceArg) throws AlvotoDBException;

  void  deleteVRuleConditionMap(Long ruleConditionMapInstanceIdArg) throws AlvotoDBException;

  VRuleConditionMap  setVRuleConditionMap(VRuleConditionMap  ruleConditionMapInstanceArg) throws AlvotoDBException;

  VRuleConditionMap  getVRuleConditionMap(Long ruleConditionMapInstanceIdArg) throws AlvotoDBException;

  int getAllVRuleConditionMapsCount() throws AlvotoDBException;

  List getAllVRuleConditionMaps() throws AlvotoDBException;

  List getAllVRuleConditionMapsByRange(int fromArg, int toArg, boolean byPkArg) throws AlvotoDBException;

  /**
   * The VRuleConditionMapHist group mirrors the VRuleConditionMap operations for history beans.
   */
  VRuleConditionMapHist  createVRuleConditionMapHist(VRuleConditionMapHist  ruleConditionMapHistInstanceArg) throws AlvotoDBException;

  void  deleteVRuleConditionMapHist(VRuleConditionMapHist  ruleConditionMapHistInstanceArg) throws AlvotoDBException;

  void  deleteVRuleConditionMapHist(Long ruleConditionMapHistInstanceIdArg) throws AlvotoDBException;

  VRuleConditionMapHist  setVRuleConditionMapHist(VRuleConditionMapHist  ruleConditionMapHistInstanceArg) throws AlvotoDBException;

  VRuleConditionMapHist  getVRuleConditionMapHist(Long ruleConditionMapHistInstanceIdArg) throws AlvotoDBException;

  int getAllVRuleConditionMapHistsCount() throws AlvotoDBException;

  List getAllVRuleConditionMapHists() throws AlvotoDBException;

  List getAllVRuleConditionMapHistsByRange(int fromArg, int toArg, boolean byPkArg) throws AlvotoDBException;

  /**
   * Rebuild for the VRuleConditionMap history rows. Failures surface only as AlvotoDBException.
   */
  void rebuildShadowVRuleConditionMap() throws AlvotoDBException ;

  /**
   * Date-qualified lookup that returns a single VRuleConditionMapHist.
   */
  VRuleConditionMapHist getVRuleConditionMapHistByObjectId(Long ruleConditionMapHistArg, Date dateArg) throws AlvotoDBException ;

  /**
   * The VProfile group starts the profile beans. It has the standard eight operations, with the
   * argument named vProfileInstanceArg.
   */
  VProfile  createVProfile(VProfile  vProfileInstanceArg) throws AlvotoDBException;

  void  deleteVProfile(VProfile  vProfileInstanceArg) throws AlvotoDBException;

  void  deleteVProfile(Long vProfileInstanceIdArg) throws AlvotoDBException;

  VProfile  setVProfile(VProfile  vProfileInstanceArg) throws AlvotoDBException;

  VProfile  getVProfile(Long vProfileInstanceIdArg) throws AlvotoDBException;

  int getAllVProfilesCount() throws AlvotoDBException;

  List getAllVProfiles() throws AlvotoDBException;

  List getAllVProfilesByRange(int fromArg, int toArg, boolean byPkArg) throws AlvotoDBException;

  /**
   * History operations for VProfile, returning and taking VProfileHist beans. The raw List results
   * need casts to VProfileHist.
   */
  VProfileHist  createVProfileHist(VProfileHist  vProfileHistInstanceArg) throws AlvotoDBException;

  void  deleteVProfileHist(VProfileHist  vProfileHistInstanceArg) throws AlvotoDBException;

  void  deleteVProfileHist(Long vProfileHistInstanceIdArg) throws AlvotoDBException;

  VProfileHist  setVProfileHist(VProfileHist  vProfileHistInstanceArg) throws AlvotoDBException;

  VProfileHist  getVProfileHist(Long vProfileHistInstanceIdArg) throws AlvotoDBException;

  int getAllVProfileHistsCount() throws AlvotoDBException;

  List getAllVProfileHists() throws AlvotoDBException;

  List getAllVProfileHistsByRange(int fromArg, int toArg, boolean byPkArg) throws AlvotoDBException;

  /**
   * Rebuild for the VProfile history rows, with no arguments and no return value.
   */
  void rebuildShadowVProfile() throws AlvotoDBException ;

  /**
   * Returns one VProfileHist selected by a Long and a Date.
   */
  VProfileHist getVProfileHistByObjectId(Long vProfileHistArg, Date dateArg) throws AlvotoDBException ;

  /**
   * VProfileRuleMap has the standard eight operations. Like the other map beans here, it has its
   * own Hist group, rebuild and Date-qualified lookup.
   */
  VProfileRuleMap  createVProfileRuleMap(VProfileRuleMap  vProfileRuleMapInstanceArg) throws AlvotoDBException;

  void  deleteVProfileRuleMap(VProfileRuleMap  vProfileRuleMapInstanceArg) throws AlvotoDBException;

  void  deleteVProfileRuleMap(Long vProfileRuleMapInstanceIdArg) throws AlvotoDBException;

  VProfileRuleMap  setVProfileRuleMap(VProfileRuleMap  vProfileRuleMapInstanceArg) throws AlvotoDBException;

  VProfileRuleMap  getVProfileRuleMap(Long vProfileRuleMapInstanceIdArg) throws AlvotoDBException;

  int getAllVProfileRuleMapsCount() throws AlvotoDBException;

  List getAllVProfileRuleMaps() throws AlvotoDBException;

  List getAllVProfileRuleMapsByRange(int fromArg, int toArg, boolean byPkArg) throws AlvotoDBException;

  /**
   * History operations for VProfileRuleMap, mirroring the base group one for one.
   */
  VProfileRuleMapHist  createVProfileRuleMapHist(VProfileRuleMapHist  vProfileRuleMapHistInstanceArg) throws AlvotoDBException;

  void  deleteVProfileRuleMapHist(VProfileRuleMapHist  vProfileRuleMapHistInstanceArg) throws AlvotoDBException;

  void  deleteVProfileRuleMapHist(Long vProfileRuleMapHistInstanceIdArg) throws AlvotoDBException;

  VProfileRuleMapHist  setVProfileRuleMapHist(VProfileRuleMapHist  vProfileRuleMapHistInstanceArg) throws AlvotoDBException;

  VProfileRuleMapHist  getVProfileRuleMapHist(Long vProfileRuleMapHistInstanceIdArg) throws AlvotoDBException;

  int getAllVProfileRuleMapHistsCount() throws AlvotoDBException;

  List getAllVProfileRuleMapHists() throws AlvotoDBException;

  List getAllVProfileRuleMapHistsByRange(int fromArg, int toArg, boolean byPkArg) throws AlvotoDBException;

  /**
   * Rebuild for the VProfileRuleMap history rows.
   */
  void rebuildShadowVProfileRuleMap() throws AlvotoDBException ;

  /**
   * Date-qualified lookup returning a single VProfileRuleMapHist.
   */
  VProfileRuleMapHist getVProfileRuleMapHistByObjectId(Long vProfileRuleMapHistArg, Date dateArg) throws AlvotoDBException ;

  /**
   * VProfileListMap has the standard eight operations, with a matching history group below.
   */
  VProfileListMap  createVProfileListMap(VProfileListMap  vProfileListMapInstanceArg) throws AlvotoDBException;

  void  deleteVProfileListMap(VProfileListMap  vProfileListMapInstanceArg) throws AlvotoDBException;

  void  deleteVProfileListMap(Long vProfileListMapInstanceIdArg) throws AlvotoDBException;

  VProfileListMap  setVProfileListMap(VProfileListMap  vProfileListMapInstanceArg) throws AlvotoDBException;

  VProfileListMap  getVProfileListMap(Long vProfileListMapInstanceIdArg) throws AlvotoDBException;

  int getAllVProfileListMapsCount() throws AlvotoDBException;

  List getAllVProfileListMaps() throws AlvotoDBException;

  List getAllVProfileListMapsByRange(int fromArg, int toArg, boolean byPkArg) throws AlvotoDBException;

  /**
   * History operations for VProfileListMap. Ranged reads take the same int bounds and boolean flag
   * as the base group.
   */
  VProfileListMapHist  createVProfileListMapHist(VProfileListMapHist  vProfileListMapHistInstanceArg) throws AlvotoDBException;

  void  deleteVProfileListMapHist(VProfileListMapHist  vProfileListMapHistInstanceArg) throws AlvotoDBException;

  void  deleteVProfileListMapHist(Long vProfileListMapHistInstanceIdArg) throws AlvotoDBException;

  VProfileListMapHist  setVProfileListMapHist(VProfileListMapHist  vProfileListMapHistInstanceArg) throws AlvotoDBException;

  VProfileListMapHist  getVProfileListMapHist(Long vProfileListMapHistInstanceIdArg) throws AlvotoDBException;

  int getAllVProfileListMapHistsCount() throws AlvotoDBException;

  List getAllVProfileListMapHists() throws AlvotoDBException;

  List getAllVProfileListMapHistsByRange(int fromArg, int toArg, boolean byPkArg) throws AlvotoDBException;

  /**
   * Rebuild for the VProfileListMap history rows.
   */
  void rebuildShadowVProfileListMap() throws AlvotoDBException ;

  /**
   * Returns one VProfileListMapHist chosen by a Long and a Date.
   */
  VProfileListMapHist getVProfileListMapHistByObjectId(Long vProfileListMapHistArg, Date dateArg) throws AlvotoDBException ;

  /**
   * VRuleParam starts the three parameter beans, VRuleParam, VRuleParamCustom and VRuleParamValue.
   * Each has the standard eight operations plus a history group, a rebuild and a Date-qualified
   * lookup.
   */
  VRuleParam  createVRuleParam(VRuleParam  ruleParamInstanceArg) throws AlvotoDBException;

  void  deleteVRuleParam(VRuleParam  ruleParamInstanceArg) throws AlvotoDBException;

  void  deleteVRuleParam(Long ruleParamInstanceIdArg) throws AlvotoDBException;

  VRuleParam  setVRuleParam(VRuleParam  ruleParamInstanceArg) throws AlvotoDBException;

  VRuleParam  getVRuleParam(Long ruleParamInstanceIdArg) throws AlvotoDBException;

  int getAllVRuleParamsCount() throws AlvotoDBException;

  List getAllVRuleParams() throws AlvotoDBException;

  List getAllVRuleParamsByRange(int fromArg, int toArg, boolean byPkArg) throws AlvotoDBException;

  /**
   * History operations for VRuleParam, mirroring its eight base operations.
   */
  VRuleParamHist  createVRuleParamHist(VRuleParamHist  ruleParamHistInstanceArg) throws AlvotoDBException;

  void  deleteVRuleParamHist(VRuleParamHist  ruleParamHistInstanceArg) throws AlvotoDBException;

  void  deleteVRuleParamHist(Long ruleParamHistInstanceIdArg) throws AlvotoDBException;

  VRuleParamHist  setVRuleParamHist(VRuleParamHist  ruleParamHistInstanceArg) throws AlvotoDBException;

  VRuleParamHist  getVRuleParamHist(Long ruleParamHistInstanceIdArg) throws AlvotoDBException;

  int getAllVRuleParamHistsCount() throws AlvotoDBException;

  List getAllVRuleParamHists() throws AlvotoDBException;

  List getAllVRuleParamHistsByRange(int fromArg, int toArg, boolean byPkArg) throws AlvotoDBException;

  /**
   * Rebuild for the VRuleParam history rows.
   */
  void rebuildShadowVRuleParam() throws AlvotoDBException ;

  /**
   * Date-qualified lookup returning a single VRuleParamHist.
   */
  VRuleParamHist getVRuleParamHistByObjectId(Long ruleParamHistArg, Date dateArg) throws AlvotoDBException ;

  /**
   * VRuleParamCustom has the standard eight operations. Its lists are raw and need casts to
   * VRuleParamCustom.
   */
  VRuleParamCustom  createVRuleParamCustom(VRuleParamCustom  ruleParamCustomInstanceArg) throws AlvotoDBException;

  void  deleteVRuleParamCustom(VRuleParamCustom  ruleParamCustomInstanceArg) throws AlvotoDBException;

  void  deleteVRuleParamCustom(Long ruleParamCustomInstanceIdArg) throws AlvotoDBException;

  VRuleParamCustom  setVRuleParamCustom(VRuleParamCustom  ruleParamCustomInstanceArg) throws AlvotoDBException;

  VRuleParamCustom  getVRuleParamCustom(Long ruleParamCustomInstanceIdArg) throws AlvotoDBException;

  int getAllVRuleParamCustomsCount() throws AlvotoDBException;

  List getAllVRuleParamCustoms() throws AlvotoDBException;

  List getAllVRuleParamCustomsByRange(int fromArg, int toArg, boolean byPkArg) throws AlvotoDBException;

  /**
   * History operations for VRuleParamCustom.
   */
  VRuleParamCustomHist  createVRuleParamCustomHist(VRuleParamCustomHist  ruleParamCustomHistInstanceArg) throws AlvotoDBException;

  void  deleteVRuleParamCustomHist(VRuleParamCustomHist  ruleParamCustomHistInstanceArg) throws AlvotoDBException;

  void  deleteVRuleParamCustomHist(Long ruleParamCustomHistInstanceIdArg) throws AlvotoDBException;

  VRuleParamCustomHist  setVRuleParamCustomHist(VRuleParamCustomHist  ruleParamCustomHistInstanceArg) throws AlvotoDBException;

  VRuleParamCustomHist  getVRuleParamCustomHist(Long ruleParamCustomHistInstanceIdArg) throws AlvotoDBException;

  int getAllVRuleParamCustomHistsCount() throws AlvotoDBException;

  List getAllVRuleParamCustomHists() throws AlvotoDBException;

  List getAllVRuleParamCustomHistsByRange(int fromArg, int toArg, boolean byPkArg) throws AlvotoDBException;

  /**
   * Rebuild for the VRuleParamCustom history rows.
   */
  void rebuildShadowVRuleParamCustom() throws AlvotoDBException ;

  /**
   * Returns one VRuleParamCustomHist selected by a Long and a Date.
   */
  VRuleParamCustomHist getVRuleParamCustomHistByObjectId(Long ruleParamCustomHistArg, Date dateArg) throws AlvotoDBException ;

  /**
   * VRuleParamValue has the standard eight operations, with two delete overloads for removal by
   * bean or by Long id.
   */
  VRuleParamValue  createVRuleParamValue(VRuleParamValue  ruleParamValueInstanceArg) throws AlvotoDBException;

  void  deleteVRuleParamValue(VRuleParamValue  ruleParamValueInstanceArg) throws AlvotoDBException;

  void  deleteVRuleParamValue(Long ruleParamValueInstanceIdArg) throws AlvotoDBException;

  VRuleParamValue  setVRuleParamValue(VRuleParamValue  ruleParamValueInstanceArg) throws AlvotoDBException;

  VRuleParamValue  getVRuleParamValue(Long ruleParamValueInstanceIdArg) throws AlvotoDBException;

  int getAllVRuleParamValuesCount() throws AlvotoDBException;

  List getAllVRuleParamValues() throws AlvotoDBException;

  List getAllVRuleParamValuesByRange(int fromArg, int toArg, boolean byPkArg) throws AlvotoDBException;

  /**
   * History operations for VRuleParamValue.
   */
  VRuleParamValueHist  createVRuleParamValueHist(VRuleParamValueHist  ruleParamValueHistInstanceArg) throws AlvotoDBException;

  void  deleteVRuleParamValueHist(VRuleParamValueHist  ruleParamValueHistInstanceArg) throws AlvotoDBException;

  void  deleteVRuleParamValueHist(Long ruleParamValueHistInstanceIdArg) throws AlvotoDBException;

  VRuleParamValueHist  setVRuleParamValueHist(VRuleParamValueHist  ruleParamValueHistInstanceArg) throws AlvotoDBException;

  VRuleParamValueHist  getVRuleParamValueHist(Long ruleParamValueHistInstanceIdArg) throws AlvotoDBException;

  int getAllVRuleParamValueHistsCount() throws AlvotoDBException;

  List getAllVRuleParamValueHists() throws AlvotoDBException;

  List getAllVRuleParamValueHistsByRange(int fromArg, int toArg, boolean byPkArg) throws AlvotoDBException;

  /**
   * Rebuild for the VRuleParamValue history rows.
   */
  void rebuildShadowVRuleParamValue() throws AlvotoDBException ;

  /**
   * Date-qualified lookup returning a single VRuleParamValueHist.
   */
  VRuleParamValueHist getVRuleParamValueHistByObjectId(Long ruleParamValueHistArg, Date dateArg) throws AlvotoDBException ;

  /**
   * VRuleOverRide has the standard eight operations. Its separate log bean, VRuleOverRideLog, is
   * declared further down without any history group.
   */
  VRuleOverRide  createVRuleOverRide(VRuleOverRide  ruleOverRideInstanceArg) throws AlvotoDBException;

  void  deleteVRuleOverRide(VRuleOverRide  ruleOverRideInstanceArg) throws AlvotoDBException;

  void  deleteVRuleOverRide(Long ruleOverRideInstanceIdArg) throws AlvotoDBException;

  VRuleOverRide  setVRuleOverRide(VRuleOverRide  ruleOverRideInstanceArg) throws AlvotoDBException;

  VRuleOverRide  getVRuleOverRide(Long ruleOverRideInstanceIdArg) throws AlvotoDBException;

  int getAllVRuleOverRidesCount() throws AlvotoDBException;

  List getAllVRuleOverRides() throws AlvotoDBException;

  List getAllVRuleOverRidesByRange(int fromArg, int toArg, boolean byPkArg) throws AlvotoDBException;

  /**
   * History operations for VRuleOverRide, taking and returning VRuleOverRideHist beans.
   */
  VRuleOverRideHist  createVRuleOverRideHist(VRuleOverRideHist  ruleOverRideHistInstanceArg) throws AlvotoDBException;

  void  deleteVRuleOverRideHist(VRuleOverRideHist  ruleOverRideHistInstanceArg) throws AlvotoDBException;

  void  deleteVRuleOverRideHist(Long ruleOverRideHistInstanceIdArg) throws AlvotoDBException;

  VRuleOverRideHist  setVRuleOverRideHist(VRuleOverRideHist  ruleOverRideHistInstanceArg) throws AlvotoDBException;

  VRuleOverRideHist  getVRuleOverRideHist(Long ruleOverRideHistInstanceIdArg) throws AlvotoDBException;

  int getAllVRuleOverRideHistsCount() throws AlvotoDBException;

  List getAllVRuleOverRideHists() throws AlvotoDBException;

  List getAllVRuleOverRideHistsByRange(int fromArg, int toArg, boolean byPkArg) throws AlvotoDBException;

  /**
   * Rebuild for the VRuleOverRide history rows.
   */
  void rebuildShadowVRuleOverRide() throws AlvotoDBException ;

  /**
   * Returns one VRuleOverRideHist chosen by a Long and a Date.
   */
  VRuleOverRideHist getVRuleOverRideHistByObjectId(Long ruleOverRideHistArg, Date dateArg) throws AlvotoDBException ;

  /**
   * VRuleException is a bean type, not a Throwable used by these methods. The only exception any
   * method here declares is AlvotoDBException.
   */
  VRuleException  createVRuleException(VRuleException  ruleExceptionInstanceArg) throws AlvotoDBException;

  void  deleteVRuleException(VRuleException  ruleExceptionInstanceArg) throws AlvotoDBException;

  void  deleteVRuleException(Long ruleExceptionInstanceIdArg) throws AlvotoDBException;

  VRuleException  setVRuleException(VRuleException  ruleExceptionInstanceArg) throws AlvotoDBException;

  VRuleException  getVRuleException(Long ruleExceptionInstanceIdArg) throws AlvotoDBException;

  int getAllVRuleExceptionsCount() throws AlvotoDBException;

  List getAllVRuleExceptions() throws AlvotoDBException;

  List getAllVRuleExceptionsByRange(int fromArg, int toArg, boolean byPkArg) throws AlvotoDBException;

  /**
   * History operations for VRuleException.
   */
  VRuleExceptionHist  createVRuleExceptionHist(VRuleExceptionHist  ruleExceptionHistInstanceArg) throws AlvotoDBException;

  void  deleteVRuleExceptionHist(VRuleExceptionHist  ruleExceptionHistInstanceArg) throws AlvotoDBException;

  void  deleteVRuleExceptionHist(Long ruleExceptionHistInstanceIdArg) throws AlvotoDBException;

  VRuleExceptionHist  setVRuleExceptionHist(VRuleExceptionHist  ruleExceptionHistInstanceArg) throws AlvotoDBException;

  VRuleExceptionHist  getVRuleExceptionHist(Long ruleExceptionHistInstanceIdArg) throws AlvotoDBException;

  int getAllVRuleExceptionHistsCount() throws AlvotoDBException;

  List getAllVRuleExceptionHists() throws AlvotoDBException;

  List getAllVRuleExceptionHistsByRange(int fromArg, int toArg, boolean byPkArg) throws AlvotoDBException;

  /**
   * Rebuild for the VRuleException history rows.
   */
  void rebuildShadowVRuleException() throws AlvotoDBException ;

  /**
   * Date-qualified lookup returning a single VRuleExceptionHist.
   */
  VRuleExceptionHist getVRuleExceptionHistByObjectId(Long ruleExceptionHistArg, Date dateArg) throws AlvotoDBException ;

  /**
   * VRuleSetRow and VRuleSetColumn, below, each have the standard eight operations plus a history
   * group, a rebuild and a Date-qualified lookup.
   */
  VRuleSetRow  createVRuleSetRow(VRuleSetRow  ruleSetRowInstanceArg) throws AlvotoDBException;

  void  deleteVRuleSetRow(VRuleSetRow  ruleSetRowInstanceArg) throws AlvotoDBException;

  void  deleteVRuleSetRow(Long ruleSetRowInstanceIdArg) throws AlvotoDBException;

  VRuleSetRow  setVRuleSetRow(VRuleSetRow  ruleSetRowInstanceArg) throws AlvotoDBException;

  VRuleSetRow  getVRuleSetRow(Long ruleSetRowInstanceIdArg) throws AlvotoDBException;

  int getAllVRuleSetRowsCount() throws AlvotoDBException;

  List getAllVRuleSetRows() throws AlvotoDBException;

  List getAllVRuleSetRowsByRange(int fromArg, int toArg, boolean byPkArg) throws AlvotoDBException;

  /**
   * History operations for VRuleSetRow.
   */
  VRuleSetRowHist  createVRuleSetRowHist(VRuleSetRowHist  ruleSetRowHistInstanceArg) throws AlvotoDBException;

  void  deleteVRuleSetRowHist(VRuleSetRowHist  ruleSetRowHistInstanceArg) throws AlvotoDBException;

  void  deleteVRuleSetRowHist(Long ruleSetRowHistInstanceIdArg) throws AlvotoDBException;

  VRuleSetRowHist  setVRuleSetRowHist(VRuleSetRowHist  ruleSetRowHistInstanceArg) throws AlvotoDBException;

  VRuleSetRowHist  getVRuleSetRowHist(Long ruleSetRowHistInstanceIdArg) throws AlvotoDBException;

  int getAllVRuleSetRowHistsCount() throws AlvotoDBException;

  List getAllVRuleSetRowHists() throws AlvotoDBException;

  List getAllVRuleSetRowHistsByRange(int fromArg, int toArg, boolean byPkArg) throws AlvotoDBException;

  /**
   * Rebuild for the VRuleSetRow history rows.
   */
  void rebuildShadowVRuleSetRow() throws AlvotoDBException ;

  /**
   * Returns one VRuleSetRowHist selected by a Long and a Date.
   */
  VRuleSetRowHist getVRuleSetRowHistByObjectId(Long ruleSetRowHistArg, Date dateArg) throws AlvotoDBException ;

  /**
   * VRuleSetColumn has the standard eight operations. Paging goes through
   * getAllVRuleSetColumnsCount and the ranged call.
   */
  VRuleSetColumn  createVRuleSetColumn(VRuleSetColumn  ruleSetColumnInstanceArg) throws AlvotoDBException;

  void  deleteVRuleSetColumn(VRuleSetColumn  ruleSetColumnInstanceArg) throws AlvotoDBException;

  void  deleteVRuleSetColumn(Long ruleSetColumnInstanceIdArg) throws AlvotoDBException;

  VRuleSetColumn  setVRuleSetColumn(VRuleSetColumn  ruleSetColumnInstanceArg) throws AlvotoDBException;

  VRuleSetColumn  getVRuleSetColumn(Long ruleSetColumnInstanceIdArg) throws AlvotoDBException;

  int getAllVRuleSetColumnsCount() throws AlvotoDBException;

  List getAllVRuleSetColumns() throws AlvotoDBException;

  List getAllVRuleSetColumnsByRange(int fromArg, int toArg, boolean byPkArg) throws AlvotoDBException;

  /**
   * History operations for VRuleSetColumn.
   */
  VRuleSetColumnHist  createVRuleSetColumnHist(VRuleSetColumnHist  ruleSetColumnHistInstanceArg) throws AlvotoDBException;

  void  deleteVRuleSetColumnHist(VRuleSetColumnHist  ruleSetColumnHistInstanceArg) throws AlvotoDBException;

  void  deleteVRuleSetColumnHist(Long ruleSetColumnHistInstanceIdArg) throws AlvotoDBException;

  VRuleSetColumnHist  setVRuleSetColumnHist(VRuleSetColumnHist  ruleSetColumnHistInstanceArg) throws AlvotoDBException;

  VRuleSetColumnHist  getVRuleSetColumnHist(Long ruleSetColumnHistInstanceIdArg) throws AlvotoDBException;

  int getAllVRuleSetColumnHistsCount() throws AlvotoDBException;

  List getAllVRuleSetColumnHists() throws AlvotoDBException;

  List getAllVRuleSetColumnHistsByRange(int fromArg, int toArg, boolean byPkArg) throws AlvotoDBException;

  /**
   * Rebuild for the VRuleSetColumn history rows.
   */
  void rebuildShadowVRuleSetColumn() throws AlvotoDBException ;

  /**
   * Date-qualified lookup returning a single VRuleSetColumnHist.
   */
  VRuleSetColumnHist getVRuleSetColumnHistByObjectId(Long ruleSetColumnHistArg, Date dateArg) throws AlvotoDBException ;

  /**
   * VPolicySetPkg has only the eight base operations. No Hist bean, rebuild or Date-qualified
   * lookup is declared for it, so it does not take part in the shadow rebuilds.
   */
  VPolicySetPkg  createVPolicySetPkg(VPolicySetPkg  vPolicySetPkgInstanceArg) throws AlvotoDBException;

  void  deleteVPolicySetPkg(VPolicySetPkg  vPolicySetPkgInstanceArg) throws AlvotoDBException;

  void  deleteVPolicySetPkg(Long vPolicySetPkgInstanceIdArg) throws AlvotoDBException;

  VPolicySetPkg  setVPolicySetPkg(VPolicySetPkg  vPolicySetPkgInstanceArg) throws AlvotoDBException;

  VPolicySetPkg  getVPolicySetPkg(Long vPolicySetPkgInstanceIdArg) throws AlvotoDBException;

  int getAllVPolicySetPkgsCount() throws AlvotoDBException;

  List getAllVPolicySetPkgs() throws AlvotoDBException;

  List getAllVPolicySetPkgsByRange(int fromArg, int toArg, boolean byPkArg) throws AlvotoDBException;

  /**
   * VPolicySet has the standard eight operations and, unlike VPolicySetPkg above it, a full
   * history group with a rebuild and a Date-qualified lookup.
   */
  VPolicySet  createVPolicySet(VPolicySet  vPolicySetInstanceArg) throws AlvotoDBException;

  void  deleteVPolicySet(VPolicySet  vPolicySetInstanceArg) throws AlvotoDBException;

  void  deleteVPolicySet(Long vPolicySetInstanceIdArg) throws AlvotoDBException;

  VPolicySet  setVPolicySet(VPolicySet  vPolicySetInstanceArg) throws AlvotoDBException;

  VPolicySet  getVPolicySet(Long vPolicySetInstanceIdArg) throws AlvotoDBException;

  int getAllVPolicySetsCount() throws AlvotoDBException;

  List getAllVPolicySets() throws AlvotoDBException;

  List getAllVPolicySetsByRange(int fromArg, int toArg, boolean byPkArg) throws AlvotoDBException;

  /**
   * History operations for VPolicySet.
   */
  VPolicySetHist  createVPolicySetHist(VPolicySetHist  vPolicySetHistInstanceArg) throws AlvotoDBException;

  void  deleteVPolicySetHist(VPolicySetHist  vPolicySetHistInstanceArg) throws AlvotoDBException;

  void  deleteVPolicySetHist(Long vPolicySetHistInstanceIdArg) throws AlvotoDBException;

  VPolicySetHist  setVPolicySetHist(VPolicySetHist  vPolicySetHistInstanceArg) throws AlvotoDBException;

  VPolicySetHist  getVPolicySetHist(Long vPolicySetHistInstanceIdArg) throws AlvotoDBException;

  int getAllVPolicySetHistsCount() throws AlvotoDBException;

  List getAllVPolicySetHists() throws AlvotoDBException;

  List getAllVPolicySetHistsByRange(int fromArg, int toArg, boolean byPkArg) throws AlvotoDBException;

  /**
   * Rebuild for the VPolicySet history rows.
   */
  void rebuildShadowVPolicySet() throws AlvotoDBException ;

  /**
   * Returns one VPolicySetHist chosen by a Long and a Date.
   */
  VPolicySetHist getVPolicySetHistByObjectId(Long vPolicySetHistArg, Date dateArg) throws AlvotoDBException ;

  /**
   * VPolicy has the standard eight operations. Method names such as getAllVPolicysCount must be
   * called exactly as declared here.
   */
  VPolicy  createVPolicy(VPolicy  vPolicyInstanceArg) throws AlvotoDBException;

  void  deleteVPolicy(VPolicy  vPolicyInstanceArg) throws AlvotoDBException;

  void  deleteVPolicy(Long vPolicyInstanceIdArg) throws AlvotoDBException;

  VPolicy  setVPolicy(VPolicy  vPolicyInstanceArg) throws AlvotoDBException;

  VPolicy  getVPolicy(Long vPolicyInstanceIdArg) throws AlvotoDBException;

  int getAllVPolicysCount() throws AlvotoDBException;

  List getAllVPolicys() throws AlvotoDBException;

  List getAllVPolicysByRange(int fromArg, int toArg, boolean byPkArg) throws AlvotoDBException;

  /**
   * History operations for VPolicy.
   */
  VPolicyHist  createVPolicyHist(VPolicyHist  vPolicyHistInstanceArg) throws AlvotoDBException;

  void  deleteVPolicyHist(VPolicyHist  vPolicyHistInstanceArg) throws AlvotoDBException;

  void  deleteVPolicyHist(Long vPolicyHistInstanceIdArg) throws AlvotoDBException;

  VPolicyHist  setVPolicyHist(VPolicyHist  vPolicyHistInstanceArg) throws AlvotoDBException;

  VPolicyHist  getVPolicyHist(Long vPolicyHistInstanceIdArg) throws AlvotoDBException;

  int getAllVPolicyHistsCount() throws AlvotoDBException;

  List getAllVPolicyHists() throws AlvotoDBException;

  List getAllVPolicyHistsByRange(int fromArg, int toArg, boolean byPkArg) throws AlvotoDBException;

  /**
   * Rebuild for the VPolicy history rows.
   */
  void rebuildShadowVPolicy() throws AlvotoDBException ;

  /**
   * Date-qualified lookup returning a single VPolicyHist.
   */
  VPolicyHist getVPolicyHistByObjectId(Long vPolicyHistArg, Date dateArg) throws AlvotoDBException ;

  /**
   * VPolicySetLog is the first of several log beans: VPolicySetLog, VPolicyLog, VModelLog and
   * VRuleLog. Each has only the eight base operations, with no history group or rebuild.
   */
  VPolicySetLog  createVPolicySetLog(VPolicySetLog  vPolicySetLogInstanceArg) throws AlvotoDBException;

  void  deleteVPolicySetLog(VPolicySetLog  vPolicySetLogInstanceArg) throws AlvotoDBException;

  void  deleteVPolicySetLog(Long vPolicySetLogInstanceIdArg) throws AlvotoDBException;

  VPolicySetLog  setVPolicySetLog(VPolicySetLog  vPolicySetLogInstanceArg) throws AlvotoDBException;

  VPolicySetLog  getVPolicySetLog(Long vPolicySetLogInstanceIdArg) throws AlvotoDBException;

  int getAllVPolicySetLogsCount() throws AlvotoDBException;

  List getAllVPolicySetLogs() throws AlvotoDBException;

  List getAllVPolicySetLogsByRange(int fromArg, int toArg, boolean byPkArg) throws AlvotoDBException;

  /**
   * VPolicyLog has only the eight base operations. Its count, full list and ranged list follow the
   * same int and raw-List pattern.
   */
  VPolicyLog  createVPolicyLog(VPolicyLog  vPolicyLogInstanceArg) throws AlvotoDBException;

  void  deleteVPolicyLog(VPolicyLog  vPolicyLogInstanceArg) throws AlvotoDBException;

  void  deleteVPolicyLog(Long vPolicyLogInstanceIdArg) throws AlvotoDBException;

  VPolicyLog  setVPolicyLog(VPolicyLog  vPolicyLogInstanceArg) throws AlvotoDBException;

  VPolicyLog  getVPolicyLog(Long vPolicyLogInstanceIdArg) throws AlvotoDBException;

  int getAllVPolicyLogsCount() throws AlvotoDBException;

  List getAllVPolicyLogs() throws AlvotoDBException;

  List getAllVPolicyLogsByRange(int fromArg, int toArg, boolean byPkArg) throws AlvotoDBException;

  /**
   * VModelLog has only the eight base operations. Nothing in this interface links its rows to the
   * policy or rule beans.
   */
  VModelLog  createVModelLog(VModelLog  vModelLogInstanceArg) throws AlvotoDBException;

  void  deleteVModelLog(VModelLog  vModelLogInstanceArg) throws AlvotoDBException;

  void  deleteVModelLog(Long vModelLogInstanceIdArg) throws AlvotoDBException;

  VModelLog  setVModelLog(VModelLog  vModelLogInstanceArg) throws AlvotoDBException;

  VModelLog  getVModelLog(Long vModelLogInstanceIdArg) throws AlvotoDBException;

  int getAllVModelLogsCount() throws AlvotoDBException;

  List getAllVModelLogs() throws AlvotoDBException;

  List getAllVModelLogsByRange(int fromArg, int toArg, boolean byPkArg) throws AlvotoDBException;

  /**
   * VRuleLog has only the eight base operations. It has no history group, unlike VRule itself.
   */
  VRuleLog  createVRuleLog(VRuleLog  vRuleLogInstanceArg) throws AlvotoDBException;

  void  deleteVRuleLog(VRuleLog  vRuleLogInstanceArg) throws AlvotoDBException;

  void  deleteVRuleLog(Long vRuleLogInstanceIdArg) throws AlvotoDBException;

  VRuleLog  setVRuleLog(VRuleLog  vRuleLogInstanceArg) throws AlvotoDBException;

  VRuleLog  getVRuleLog(Long vRuleLogInstanceIdArg) throws AlvotoDBException;

  int getAllVRuleLogsCount() throws AlvotoDBException;

  List getAllVRuleLogs() throws AlvotoDBException;

  List getAllVRuleLogsByRange(int fromArg, int toArg, boolean byPkArg) throws AlvotoDBException;

  /**
   * VRuleVersion has the standard eight operations and a history group, a rebuild and a
   * Date-qualified lookup. The related VRuleVersionTree and VRuleVersionMap below have none of
   * those three.
   */
  VRuleVersion  createVRuleVersion(VRuleVersion  vRuleVersionInstanceArg) throws AlvotoDBException;

  void  deleteVRuleVersion(VRuleVersion  vRuleVersionInstanceArg) throws AlvotoDBException;

  void  deleteVRuleVersion(Long vRuleVersionInstanceIdArg) throws AlvotoDBException;

  VRuleVersion  setVRuleVersion(VRuleVersion  vRuleVersionInstanceArg) throws AlvotoDBException;

  VRuleVersion  getVRuleVersion(Long vRuleVersionInstanceIdArg) throws AlvotoDBException;

  int getAllVRuleVersionsCount() throws AlvotoDBException;

  List getAllVRuleVersions() throws AlvotoDBException;

  List getAllVRuleVersionsByRange(int fromArg, int toArg, boolean byPkArg) throws AlvotoDBException;

  /**
   * History operations for VRuleVersion.
   */
  VRuleVersionHist  createVRuleVersionHist(VRuleVersionHist  vRuleVersionHistInstanceArg) throws AlvotoDBException;

  void  deleteVRuleVersionHist(VRuleVersionHist  vRuleVersionHistInstanceArg) throws AlvotoDBException;

  void  deleteVRuleVersionHist(Long vRuleVersionHistInstanceIdArg) throws AlvotoDBException;

  VRuleVersionHist  setVRuleVersionHist(VRuleVersionHist  vRuleVersionHistInstanceArg) throws AlvotoDBException;

  VRuleVersionHist  getVRuleVersionHist(Long vRuleVersionHistInstanceIdArg) throws AlvotoDBException;

  int getAllVRuleVersionHistsCount() throws AlvotoDBException;

  List getAllVRuleVersionHists() throws AlvotoDBException;

  List getAllVRuleVersionHistsByRange(int fromArg, int toArg, boolean byPkArg) throws AlvotoDBException;

  /**
   * Rebuild for the VRuleVersion history rows.
   */
  void rebuildShadowVRuleVersion() throws AlvotoDBException ;

  /**
   * Returns one VRuleVersionHist selected by a Long and a Date.
   */
  VRuleVersionHist getVRuleVersionHistByObjectId(Long vRuleVersionHistArg, Date dateArg) throws AlvotoDBException ;

  /**
   * VRuleVersionTree has only the eight base operations. Its arguments are named
   * vRuleVerTreeInstanceArg and vRuleVerTreeInstanceIdArg.
   */
  VRuleVersionTree  createVRuleVersionTree(VRuleVersionTree  vRuleVerTreeInstanceArg) throws AlvotoDBException;

  void  deleteVRuleVersionTree(VRuleVersionTree  vRuleVerTreeInstanceArg) throws AlvotoDBException;

  void  deleteVRuleVersionTree(Long vRuleVerTreeInstanceIdArg) throws AlvotoDBException;

  VRuleVersionTree  setVRuleVersionTree(VRuleVersionTree  vRuleVerTreeInstanceArg) throws AlvotoDBException;

  VRuleVersionTree  getVRuleVersionTree(Long vRuleVerTreeInstanceIdArg) throws AlvotoDBException;

  int getAllVRuleVersionTreesCount() throws AlvotoDBException;

  List getAllVRuleVersionTrees() throws AlvotoDBException;

  List getAllVRuleVersionTreesByRange(int fromArg, int toArg, boolean byPkArg) throws AlvotoDBException;

  /**
   * VRuleVersionMap has only the eight base operations, with no history group.
   */
  VRuleVersionMap  createVRuleVersionMap(VRuleVersionMap  vRuleVersionMapInstanceArg) throws AlvotoDBException;

  void  deleteVRuleVersionMap(VRuleVersionMap  vRuleVersionMapInstanceArg) throws AlvotoDBException;

  void  deleteVRuleVersionMap(Long vRuleVersionMapInstanceIdArg) throws AlvotoDBException;

  VRuleVersionMap  setVRuleVersionMap(VRuleVersionMap  vRuleVersionMapInstanceArg) throws AlvotoDBException;

  VRuleVersionMap  getVRuleVersionMap(Long vRuleVersionMapInstanceIdArg) throws AlvotoDBException;

  int getAllVRuleVersionMapsCount() throws AlvotoDBException;

  List getAllVRuleVersionMaps() throws AlvotoDBException;

  List getAllVRuleVersionMapsByRange(int fromArg, int toArg, boolean byPkArg) throws AlvotoDBException;

  /**
   * VRuleOverRideLog has only the eight base operations. It is separate from the VRuleOverRide and
   * VRuleOverRideHist groups above.
   */
  VRuleOverRideLog  createVRuleOverRideLog(VRuleOverRideLog  vRuleOverRideLogInstanceArg) throws AlvotoDBException;

  void  deleteVRuleOverRideLog(VRuleOverRideLog  vRuleOverRideLogInstanceArg) throws AlvotoDBException;

  void  deleteVRuleOverRideLog(Long vRuleOverRideLogInstanceIdArg) throws AlvotoDBException;

  VRuleOverRideLog  setVRuleOverRideLog(VRuleOverRideLog  vRuleOverRideLogInstanceArg) throws AlvotoDBException;

  VRuleOverRideLog  getVRuleOverRideLog(Long vRuleOverRideLogInstanceIdArg) throws AlvotoDBException;

  int getAllVRuleOverRideLogsCount() throws AlvotoDBException;

  List getAllVRuleOverRideLogs() throws AlvotoDBException;

  List getAllVRuleOverRideLogsByRange(int fromArg, int toArg, boolean byPkArg) throws AlvotoDBException;

  /**
   * VScoreAction has the standard eight operations and a full history group with a rebuild and a
   * Date-qualified lookup.
   */
  VScoreAction  createVScoreAction(VScoreAction  vScoreActionInstanceArg) throws AlvotoDBException;

  void  deleteVScoreAction(VScoreAction  vScoreActionInstanceArg) throws AlvotoDBException;

  void  deleteVScoreAction(Long vScoreActionInstanceIdArg) throws AlvotoDBException;

  VScoreAction  setVScoreAction(VScoreAction  vScoreActionInstanceArg) throws AlvotoDBException;

  VScoreAction  getVScoreAction(Long vScoreActionInstanceIdArg) throws AlvotoDBException;

  int getAllVScoreActionsCount() throws AlvotoDBException;

  List getAllVScoreActions() throws AlvotoDBException;

  List getAllVScoreActionsByRange(int fromArg, int toArg, boolean byPkArg) throws AlvotoDBException;

  /**
   * History operations for VScoreAction.
   */
  VScoreActionHist  createVScoreActionHist(VScoreActionHist  vScoreActionHistInstanceArg) throws AlvotoDBException;

  void  deleteVScoreActionHist(VScoreActionHist  vScoreActionHistInstanceArg) throws AlvotoDBException;

  void  deleteVScoreActionHist(Long vScoreActionHistInstanceIdArg) throws AlvotoDBException;

  VScoreActionHist  setVScoreActionHist(VScoreActionHist  vScoreActionHistInstanceArg) throws AlvotoDBException;

  VScoreActionHist  getVScoreActionHist(Long vScoreActionHistInstanceIdArg) throws AlvotoDBException;

  int getAllVScoreActionHistsCount() throws AlvotoDBException;

  List getAllVScoreActionHists() throws AlvotoDBException;

  List getAllVScoreActionHistsByRange(int fromArg, int toArg, boolean byPkArg) throws AlvotoDBException;

  /**
   * Rebuild for the VScoreAction history rows.
   */
  void rebuildShadowVScoreAction() throws AlvotoDBException ;

  /**
   * Date-qualified lookup returning a single VScoreActionHist.
   */
  VScoreActionHist getVScoreActionHistByObjectId(Long vScoreActionHistArg, Date dateArg) throws AlvotoDBException ;

  /**
   * VMaxBlock has the standard eight operations. Its VMaxBlockHist group follows, and a separate
   * VMaxBlockLogs bean comes after that.
   */
  VMaxBlock  createVMaxBlock(VMaxBlock  vMaxBlockInstanceArg) throws AlvotoDBException;

  void  deleteVMaxBlock(VMaxBlock  vMaxBlockInstanceArg) throws AlvotoDBException;

  void  deleteVMaxBlock(Long vMaxBlockInstanceIdArg) throws AlvotoDBException;

  VMaxBlock  setVMaxBlock(VMaxBlock  vMaxBlockInstanceArg) throws AlvotoDBException;

  VMaxBlock  getVMaxBlock(Long vMaxBlockInstanceIdArg) throws AlvotoDBException;

  int getAllVMaxBlocksCount() throws AlvotoDBException;

  List getAllVMaxBlocks() throws AlvotoDBException;

  List getAllVMaxBlocksByRange(int fromArg, int toArg, boolean byPkArg) throws AlvotoDBException;

  /**
   * The VMaxBlockHist group has the eight record operations. No rebuildShadowVMaxBlock or
   * VMaxBlockHist lookup by Date is declared anywhere in this interface.
   */
  VMaxBlockHist  createVMaxBlockHist(VMaxBlockHist  vMaxBlockHistInstanceArg) throws AlvotoDBException;

  void  deleteVMaxBlockHist(VMaxBlockHist  vMaxBlockHistInstanceArg) throws AlvotoDBException;

  void  deleteVMaxBlockHist(Long vMaxBlockHistInstanceIdArg) throws AlvotoDBException;

  VMaxBlockHist  setVMaxBlockHist(VMaxBlockHist  vMaxBlockHistInstanceArg) throws AlvotoDBException;

  VMaxBlockHist  getVMaxBlockHist(Long vMaxBlockHistInstanceIdArg) throws AlvotoDBException;

  int getAllVMaxBlockHistsCount() throws AlvotoDBException;

  List getAllVMaxBlockHists() throws AlvotoDBException;

  List getAllVMaxBlockHistsByRange(int fromArg, int toArg, boolean byPkArg) throws AlvotoDBException;

  /**
   * VMaxBlockLogs has only the eight base operations. Its count and list methods are named
   * getAllVMaxBlockLogssCount, getAllVMaxBlockLogss and getAllVMaxBlockLogssByRange and must be
   * called by those exact names.
   */
  VMaxBlockLogs  createVMaxBlockLogs(VMaxBlockLogs  vMaxBlockLogsInstanceArg) throws AlvotoDBException;

  void  deleteVMaxBlockLogs(VMaxBlockLogs  vMaxBlockLogsInstanceArg) throws AlvotoDBException;

  void  deleteVMaxBlockLogs(Long vMaxBlockLogsInstanceIdArg) throws AlvotoDBException;

  VMaxBlockLogs  setVMaxBlockLogs(VMaxBlockLogs  vMaxBlockLogsInstanceArg) throws AlvotoDBException;

  VMaxBlockLogs  getVMaxBlockLogs(Long vMaxBlockLogsInstanceIdArg) throws AlvotoDBException;

  int getAllVMaxBlockLogssCount() throws AlvotoDBException;

  List getAllVMaxBlockLogss() throws AlvotoDBException;

  List getAllVMaxBlockLogssByRange(int fromArg, int toArg, boolean byPkArg) throws AlvotoDBException;

  /**
   * VDynamicAction starts the five dynamic-action beans that have history: the action, its params,
   * its instances, its param values and its runtime criteria. Each has the standard eight
   * operations, a history group, a rebuild and a Date-qualified lookup.
   */
  VDynamicAction  createVDynamicAction(VDynamicAction  vDynamicActionInstanceArg) throws AlvotoDBException;

  void  deleteVDynamicAction(VDynamicAction  vDynamicActionInstanceArg) throws AlvotoDBException;

  void  deleteVDynamicAction(Long vDynamicActionInstanceIdArg) throws AlvotoDBException;

  VDynamicAction  setVDynamicAction(VDynamicAction  vDynamicActionInstanceArg) throws AlvotoDBException;

  VDynamicAction  getVDynamicAction(Long vDynamicActionInstanceIdArg) throws AlvotoDBException;

  int getAllVDynamicActionsCount() throws AlvotoDBException;

  List getAllVDynamicActions() throws AlvotoDBException;

  List getAllVDynamicActionsByRange(int fromArg, int toArg, boolean byPkArg) throws AlvotoDBException;

  /**
   * History operations for VDynamicAction.
   */
  VDynamicActionHist  createVDynamicActionHist(VDynamicActionHist  vDynamicActionHistInstanceArg) throws AlvotoDBException;

  void  deleteVDynamicActionHist(VDynamicActionHist  vDynamicActionHistInstanceArg) throws AlvotoDBException;

  void  deleteVDynamicActionHist(Long vDynamicActionHistInstanceIdArg) throws AlvotoDBException;

  VDynamicActionHist  setVDynamicActionHist(VDynamicActionHist  vDynamicActionHistInstanceArg) throws AlvotoDBException;

  VDynamicActionHist  getVDynamicActionHist(Long vDynamicActionHistInstanceIdArg) throws AlvotoDBException;

  int getAllVDynamicActionHistsCount() throws AlvotoDBException;

  List getAllVDynamicActionHists() throws AlvotoDBException;

  List getAllVDynamicActionHistsByRange(int fromArg, int toArg, boolean byPkArg) throws AlvotoDBException;

  /**
   * Rebuild for the VDynamicAction history rows.
   */
  void rebuildShadowVDynamicAction() throws AlvotoDBException ;

  /**
   * Returns one VDynamicActionHist chosen by a Long and a Date.
   */
  VDynamicActionHist getVDynamicActionHistByObjectId(Long vDynamicActionHistArg, Date dateArg) throws AlvotoDBException ;

  /**
   * VDynamicActionParam has the standard eight operations.
   */
  VDynamicActionParam  createVDynamicActionParam(VDynamicActionParam  vDynamicActionParamInstanceArg) throws AlvotoDBException;

  void  deleteVDynamicActionParam(VDynamicActionParam  vDynamicActionParamInstanceArg) throws AlvotoDBException;

  void  deleteVDynamicActionParam(Long vDynamicActionParamInstanceIdArg) throws AlvotoDBException;

  VDynamicActionParam  setVDynamicActionParam(VDynamicActionParam  vDynamicActionParamInstanceArg) throws AlvotoDBException;

  VDynamicActionParam  getVDynamicActionParam(Long vDynamicActionParamInstanceIdArg) throws AlvotoDBException;

  int getAllVDynamicActionParamsCount() throws AlvotoDBException;

  List getAllVDynamicActionParams() throws AlvotoDBException;

  List getAllVDynamicActionParamsByRange(int fromArg, int toArg, boolean byPkArg) throws AlvotoDBException;

  /**
   * History operations for VDynamicActionParam.
   */
  VDynamicActionParamHist  createVDynamicActionParamHist(VDynamicActionParamHist  vDynamicActionParamHistInstanceArg) throws AlvotoDBException;

  void  deleteVDynamicActionParamHist(VDynamicActionParamHist  vDynamicActionParamHistInstanceArg) throws AlvotoDBException;

  void  deleteVDynamicActionParamHist(Long vDynamicActionParamHistInstanceIdArg) throws AlvotoDBException;

  VDynamicActionParamHist  setVDynamicActionParamHist(VDynamicActionParamHist  vDynamicActionParamHistInstanceArg) throws AlvotoDBException;

  VDynamicActionParamHist  getVDynamicActionParamHist(Long vDynamicActionParamHistInstanceIdArg) throws AlvotoDBException;

  int getAllVDynamicActionParamHistsCount() throws AlvotoDBException;

  List getAllVDynamicActionParamHists() throws AlvotoDBException;

  List getAllVDynamicActionParamHistsByRange(int fromArg, int toArg, boolean byPkArg) throws AlvotoDBException;

  /**
   * Rebuild for the VDynamicActionParam history rows.
   */
  void rebuildShadowVDynamicActionParam() throws AlvotoDBException ;

  /**
   * Date-qualified lookup returning a single VDynamicActionParamHist.
   */
  VDynamicActionParamHist getVDynamicActionParamHistByObjectId(Long vDynamicActionParamHistArg, Date dateArg) throws AlvotoDBException ;

  /**
   * VDynamicActionInstance has the standard eight operations. Its argument names repeat the word
   * Instance, as in vDynamicActionInstanceInstanceArg.
   */
  VDynamicActionInstance  createVDynamicActionInstance(VDynamicActionInstance  vDynamicActionInstanceInstanceArg) throws AlvotoDBException;

  void  deleteVDynamicActionInstance(VDynamicActionInstance  vDynamicActionInstanceInstanceArg) throws AlvotoDBException;

  void  deleteVDynamicActionInstance(Long vDynamicActionInstanceInstanceIdArg) throws AlvotoDBException;

  VDynamicActionInstance  setVDynamicActionInstance(VDynamicActionInstance  vDynamicActionInstanceInstanceArg) throws AlvotoDBException;

  VDynamicActionInstance  getVDynamicActionInstance(Long vDynamicActionInstanceInstanceIdArg) throws AlvotoDBException;

  int getAllVDynamicActionInstancesCount() throws AlvotoDBException;

  List getAllVDynamicActionInstances() throws AlvotoDBException;

  List getAllVDynamicActionInstancesByRange(int fromArg, int toArg, boolean byPkArg) throws AlvotoDBException;

  /**
   * History operations for VDynamicActionInstance.
   */
  VDynamicActionInstanceHist  createVDynamicActionInstanceHist(VDynamicActionInstanceHist  vDynamicActionInstanceHistInstanceArg) throws AlvotoDBException;

  void  deleteVDynamicActionInstanceHist(VDynamicActionInstanceHist  vDynamicActionInstanceHistInstanceArg) throws AlvotoDBException;

  void  deleteVDynamicActionInstanceHist(Long vDynamicActionInstanceHistInstanceIdArg) throws AlvotoDBException;

  VDynamicActionInstanceHist  setVDynamicActionInstanceHist(VDynamicActionInstanceHist  vDynamicActionInstanceHistInstanceArg) throws AlvotoDBException;

  VDynamicActionInstanceHist  getVDynamicActionInstanceHist(Long vDynamicActionInstanceHistInstanceIdArg) throws AlvotoDBException;

  int getAllVDynamicActionInstanceHistsCount() throws AlvotoDBException;

  List getAllVDynamicActionInstanceHists() throws AlvotoDBException;

  List getAllVDynamicActionInstanceHistsByRange(int fromArg, int toArg, boolean byPkArg) throws AlvotoDBException;

  /**
   * Rebuild for the VDynamicActionInstance history rows.
   */
  void rebuildShadowVDynamicActionInstance() throws AlvotoDBException ;

  /**
   * Returns one VDynamicActionInstanceHist selected by a Long and a Date.
   */
  VDynamicActionInstanceHist getVDynamicActionInstanceHistByObjectId(Long vDynamicActionInstanceHistArg, Date dateArg) throws AlvotoDBException ;

  /**
   * VDynamicActionParamValue has the standard eight operations.
   */
  VDynamicActionParamValue  createVDynamicActionParamValue(VDynamicActionParamValue  vDynamicActionParamValueInstanceArg) throws AlvotoDBException;

  void  deleteVDynamicActionParamValue(VDynamicActionParamValue  vDynamicActionParamValueInstanceArg) throws AlvotoDBException;

  void  deleteVDynamicActionParamValue(Long vDynamicActionParamValueInstanceIdArg) throws AlvotoDBException;

  VDynamicActionParamValue  setVDynamicActionParamValue(VDynamicActionParamValue  vDynamicActionParamValueInstanceArg) throws AlvotoDBException;

  VDynamicActionParamValue  getVDynamicActionParamValue(Long vDynamicActionParamValueInstanceIdArg) throws AlvotoDBException;

  int getAllVDynamicActionParamValuesCount() throws AlvotoDBException;

  List getAllVDynamicActionParamValues() throws AlvotoDBException;

  List getAllVDynamicActionParamValuesByRange(int fromArg, int toArg, boolean byPkArg) throws AlvotoDBException;

  /**
   * History operations for VDynamicActionParamValue.
   */
  VDynamicActionParamValueHist  createVDynamicActionParamValueHist(VDynamicActionParamValueHist  vDynamicActionParamValueHistInstanceArg) throws AlvotoDBException;

  void  deleteVDynamicActionParamValueHist(VDynamicActionParamValueHist  vDynamicActionParamValueHistInstanceArg) throws AlvotoDBException;

  void  deleteVDynamicActionParamValueHist(Long vDynamicActionParamValueHistInstanceIdArg) throws AlvotoDBException;

  VDynamicActionParamValueHist  setVDynamicActionParamValueHist(VDynamicActionParamValueHist  vDynamicActionParamValueHistInstanceArg) throws AlvotoDBException;

  VDynamicActionParamValueHist  getVDynamicActionParamValueHist(Long vDynamicActionParamValueHistInstanceIdArg) throws AlvotoDBException;

  int getAllVDynamicActionParamValueHistsCount() throws AlvotoDBException;

  List getAllVDynamicActionParamValueHists() throws AlvotoDBException;

  List getAllVDynamicActionParamValueHistsByRange(int fromArg, int toArg, boolean byPkArg) throws AlvotoDBException;

  /**
   * Rebuild for the VDynamicActionParamValue history rows.
   */
  void rebuildShadowVDynamicActionParamValue() throws AlvotoDBException ;

  /**
   * Date-qualified lookup returning a single VDynamicActionParamValueHist.
   */
  VDynamicActionParamValueHist getVDynamicActionParamValueHistByObjectId(Long vDynamicActionParamValueHistArg, Date dateArg) throws AlvotoDBException ;

  /**
   * VDynamicActionRuntimeCriteria has the standard eight operations. Its plural methods are named
   * getAllVDynamicActionRuntimeCriterias and getAllVDynamicActionRuntimeCriteriasCount.
   */
  VDynamicActionRuntimeCriteria  createVDynamicActionRuntimeCriteria(VDynamicActionRuntimeCriteria  vDynamicActionRuntimeCriteriaInstanceArg) throws AlvotoDBException;

  void  deleteVDynamicActionRuntimeCriteria(VDynamicActionRuntimeCriteria  vDynamicActionRuntimeCriteriaInstanceArg) throws AlvotoDBException;

  void  deleteVDynamicActionRuntimeCriteria(Long vDynamicActionRuntimeCriteriaInstanceIdArg) throws AlvotoDBException;

  VDynamicActionRuntimeCriteria  setVDynamicActionRuntimeCriteria(VDynamicActionRuntimeCriteria  vDynamicActionRuntimeCriteriaInstanceArg) throws AlvotoDBException;

  VDynamicActionRuntimeCriteria  getVDynamicActionRuntimeCriteria(Long vDynamicActionRuntimeCriteriaInstanceIdArg) throws AlvotoDBException;

  int getAllVDynamicActionRuntimeCriteriasCount() throws AlvotoDBException;

  List getAllVDynamicActionRuntimeCriterias() throws AlvotoDBException;

  List getAllVDynamicActionRuntimeCriteriasByRange(int fromArg, int toArg, boolean byPkArg) throws AlvotoDBException;

  /**
   * History operations for VDynamicActionRuntimeCriteria.
   */
  VDynamicActionRuntimeCriteriaHist  createVDynamicActionRuntimeCriteriaHist(VDynamicActionRuntimeCriteriaHist  vDynamicActionRuntimeCriteriaHistInstanceArg) throws AlvotoDBException;

  void  deleteVDynamicActionRuntimeCriteriaHist(VDynamicActionRuntimeCriteriaHist  vDynamicActionRuntimeCriteriaHistInstanceArg) throws AlvotoDBException;

  void  deleteVDynamicActionRuntimeCriteriaHist(Long vDynamicActionRuntimeCriteriaHistInstanceIdArg) throws AlvotoDBException;

  VDynamicActionRuntimeCriteriaHist  setVDynamicActionRuntimeCriteriaHist(VDynamicActionRuntimeCriteriaHist  vDynamicActionRuntimeCriteriaHistInstanceArg) throws AlvotoDBException;

  VDynamicActionRuntimeCriteriaHist  getVDynamicActionRuntimeCriteriaHist(Long vDynamicActionRuntimeCriteriaHistInstanceIdArg) throws AlvotoDBException;

  int getAllVDynamicActionRuntimeCriteriaHistsCount() throws AlvotoDBException;

  List getAllVDynamicActionRuntimeCriteriaHists() throws AlvotoDBException;

  List getAllVDynamicActionRuntimeCriteriaHistsByRange(int fromArg, int toArg, boolean byPkArg) throws AlvotoDBException;

  /**
   * Rebuild for the VDynamicActionRuntimeCriteria history rows.
   */
  void rebuildShadowVDynamicActionRuntimeCriteria() throws AlvotoDBException ;

  /**
   * Returns one VDynamicActionRuntimeCriteriaHist chosen by a Long and a Date.
   */
  VDynamicActionRuntimeCriteriaHist getVDynamicActionRuntimeCriteriaHistByObjectId(Long vDynamicActionRuntimeCriteriaHistArg, Date dateArg) throws AlvotoDBException ;

  /**
   * VDynamicActionExecLog has only the eight base operations. It is the one dynamic-action bean
   * here without a history group.
   */
  VDynamicActionExecLog  createVDynamicActionExecLog(VDynamicActionExecLog  vDynamicActionExecLogInstanceArg) throws AlvotoDBException;

  void  deleteVDynamicActionExecLog(VDynamicActionExecLog  vDynamicActionExecLogInstanceArg) throws AlvotoDBException;

  void  deleteVDynamicActionExecLog(Long vDynamicActionExecLogInstanceIdArg) throws AlvotoDBException;

  VDynamicActionExecLog  setVDynamicActionExecLog(VDynamicActionExecLog  vDynamicActionExecLogInstanceArg) throws AlvotoDBException;

  VDynamicActionExecLog  getVDynamicActionExecLog(Long vDynamicActionExecLogInstanceIdArg) throws AlvotoDBException;

  int getAllVDynamicActionExecLogsCount() throws AlvotoDBException;

  List getAllVDynamicActionExecLogs() throws AlvotoDBException;

  List getAllVDynamicActionExecLogsByRange(int fromArg, int toArg, boolean byPkArg) throws AlvotoDBException;

  /**
   * VPostProcessActions has the standard eight operations, with count and list methods named
   * getAllVPostProcessActionssCount, getAllVPostProcessActionss and
   * getAllVPostProcessActionssByRange. A full history group follows.
   */
  VPostProcessActions  createVPostProcessActions(VPostProcessActions  vPostProcessActionsInstanceArg) throws AlvotoDBException;

  void  deleteVPostProcessActions(VPostProcessActions  vPostProcessActionsInstanceArg) throws AlvotoDBException;

  void  deleteVPostProcessActions(Long vPostProcessActionsInstanceIdArg) throws AlvotoDBException;

  VPostProcessActions  setVPostProcessActions(VPostProcessActions  vPostProcessActionsInstanceArg) throws AlvotoDBException;

  VPostProcessActions  getVPostProcessActions(Long vPostProcessActionsInstanceIdArg) throws AlvotoDBException;

  int getAllVPostProcessActionssCount() throws AlvotoDBException;

  List getAllVPostProcessActionss() throws AlvotoDBException;

  List getAllVPostProcessActionssByRange(int fromArg, int toArg, boolean byPkArg) throws AlvotoDBException;

  /**
   * History operations for VPostProcessActions. The plural methods here are named
   * getAllVPostProcessActionsHists and its Count and ByRange forms.
   */
  VPostProcessActionsHist  createVPostProcessActionsHist(VPostProcessActionsHist  vPostProcessActionsHistInstanceArg) throws AlvotoDBException;

  void  deleteVPostProcessActionsHist(VPostProcessActionsHist  vPostProcessActionsHistInstanceArg) throws AlvotoDBException;

  void  deleteVPostProcessActionsHist(Long vPostProcessActionsHistInstanceIdArg) throws AlvotoDBException;

  VPostProcessActionsHist  setVPostProcessActionsHist(VPostProcessActionsHist  vPostProcessActionsHistInstanceArg) throws AlvotoDBException;

  VPostProcessActionsHist  getVPostProcessActionsHist(Long vPostProcessActionsHistInstanceIdArg) throws AlvotoDBException;

  int getAllVPostProcessActionsHistsCount() throws AlvotoDBException;

  List getAllVPostProcessActionsHists() throws AlvotoDBException;

  List getAllVPostProcessActionsHistsByRange(int fromArg, int toArg, boolean byPkArg) throws AlvotoDBException;

  /**
   * Rebuild for the VPostProcessActions history rows, the last of the 24 per-bean rebuild methods
   * declared here.
   */
  void rebuildShadowVPostProcessActions() throws AlvotoDBException ;

  /**
   * Date-qualified lookup returning a single VPostProcessActionsHist.
   */
  VPostProcessActionsHist getVPostProcessActionsHistByObjectId(Long vPostProcessActionsHistArg, Date dateArg) throws AlvotoDBException ;

  /**
   * A single no-argument rebuild entry point declared alongside the 24 per-bean rebuild methods.
   * Like them, it returns nothing and reports failure only through AlvotoDBException. The
   * interface itself does not say which per-bean rebuilds it covers or in what order.
   */
  void rebuildAllShadowTables() throws AlvotoDBException;

}
