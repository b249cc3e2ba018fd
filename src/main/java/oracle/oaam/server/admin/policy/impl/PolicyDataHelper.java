/*
 * Converts between the stored beans for policies (profiles), rules, conditions, parameters, groups
 * and overrides and the OARM beans used by admin requests, and carries out the multi-step database
 * work behind them. Loading starts at loadPolicyData, which records each policy in a shared map
 * and then fills related and child policies (recursing through the same map so cycles stop), rules
 * with their active condition maps, override rows with their columns, and linked groups. Copying a
 * policy clones the profile, then rules, condition maps, parameter values, custom parameters,
 * overrides and group links, passing old-to-new id maps from each step to the next. Override edits
 * keep row order numbers contiguous from zero. The sort helpers order search results in memory by
 * localized name and description through reflection, breaking final ties on a primary key.
 */
package oracle.oaam.server.admin.policy.impl;

import com.alvoto.common.db.AlvotoConditionExpr;
import com.alvoto.common.db.AlvotoConditionList;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.DateUtil;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.bean.VAlvotoLocale;
import com.alvoto.vcrypt.bean.VPattern;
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
import com.alvoto.vcrypt.bean.VValueList;
import com.alvoto.vcrypt.common.util.VCryptCommonUtil;
import com.alvoto.vcrypt.dataaccess.intf.VCryptSystemDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VCryptTrackerDataAccess;
import com.alvoto.vcrypt.dataaccess.intf.VRuleDataAccess;
import com.alvoto.vcrypt.tracker.rules.RuleParamValueCombo;
import com.alvoto.vcrypt.tracker.rules.RuleScoreRow;
import com.alvoto.vcrypt.tracker.rules.RulesDataMgr;
import com.alvoto.vcrypt.tracker.rules.data.Condition;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

import oracle.oaam.server.admin.common.data.OARMGroup;
import oracle.oaam.server.admin.impl.AdminRequestProcessor;
import oracle.oaam.server.admin.policy.data.OARMCondition;
import oracle.oaam.server.admin.policy.data.OARMConditionDetail;
import oracle.oaam.server.admin.policy.data.OARMOverRideResult;
import oracle.oaam.server.admin.policy.data.OARMPolicy;
import oracle.oaam.server.admin.policy.data.OARMPolicyData;
import oracle.oaam.server.admin.policy.data.OARMPolicyGroupMap;
import oracle.oaam.server.admin.policy.data.OARMPolicyRuleMap;
import oracle.oaam.server.admin.policy.data.OARMRuleConditionMap;
import oracle.oaam.server.admin.policy.data.OARMRuleInstance;
import oracle.oaam.server.admin.policy.data.OARMRuleParam;
import oracle.oaam.server.admin.policy.data.OARMRuleParamCustom;
import oracle.oaam.server.admin.policy.data.OARMRuleParamValue;
import oracle.oaam.server.admin.policy.data.OARMRuleResultElement;
import oracle.oaam.server.admin.policy.data.OARMRuleTemplate;
import oracle.oaam.server.admin.policy.request.SearchConditionQuery;
import oracle.oaam.server.admin.policy.request.SearchPolicyQuery;
import oracle.oaam.server.admin.policy.request.SearchRuleQuery;
import oracle.oaam.server.admin.request.OARMQueryAttribute;
import oracle.oaam.server.admin.request.OARMQueryExpression;
import oracle.oaam.server.admin.request.OARMQueryOrderByClause;
import oracle.oaam.server.admin.response.OARMMessage;
import oracle.oaam.server.admin.util.OARMConstants;
import oracle.oaam.server.admin.util.OARMMessageFactory;
import oracle.oaam.server.admin.util.OARMQueryConverter;

import org.apache.commons.beanutils.BeanUtils;

/**
 * Obtained through getInstance. The data access objects are static, so every instance shares them.
 * Each method reads or writes the database directly and keeps no state of its own between calls.
 */
public class PolicyDataHelper {
   /**
    * Set once by the first constructor run that succeeds. Instances must come from getInstance so
    * that this and the other access fields are filled before any method uses them.
    */
   static VRuleDataAccess ruleDataAccess = null;
   static RulesDataMgr rulesDataMgr = null;
   static VCryptSystemDataAccess systemDataAccess = null;
   static VCryptTrackerDataAccess vcryptTrackerDataAccess = null;
   static Logger logger = Logger.getLogger(PolicyDataHelper.class);
   /**
    * Guards the one-time setup in the constructor. initDone is tested both outside and inside the
    * block, so only the first caller performs the lookups.
    */
   final static Object lock = new Object();
   static boolean initDone = false;

   /**
    * Private, so instances come only from getInstance. A failure in any lookup is logged and
    * swallowed, which leaves initDone false; the next getInstance call then builds a new instance
    * and retries. Fields assigned before the failure keep their values.
    */
   private PolicyDataHelper() {
      try {
         if (! initDone) {
            synchronized (lock) {
               if (! initDone) {
                  ruleDataAccess = AdminRequestProcessor.getDataAccessMgr().getVRuleDataAccess();
                  // A single manager is shared by all instances. It serves the override score
                  // matrices and the new parameter value combos used below.
                  rulesDataMgr = new RulesDataMgr(true);
                  systemDataAccess = AdminRequestProcessor.getDataAccessMgr().getVCryptSystemDataAccess();
                  vcryptTrackerDataAccess = AdminRequestProcessor.getDataAccessMgr().getVCryptTrackerDataAccess();
                  // Set last, so an exception from any lookup above leaves setup to be retried on
                  // the next call.
                  initDone = true;
               }
            }
         }
      } catch (Exception e) {
         logger.error("Error while initializing PolicyDataHelper", e);
      }
   }

   /**
    * Maps a condition search attribute name to a getter pair {plain name getter, RBKey getter}
    * used by the comparator. Only the attributes listed here can be sorted in memory, and the
    * map's size fixes the length of the clause array built in populateOrderbyClauseProperly.
    */
   private static HashMap ruleConditionMethodMap = new HashMap();
   static {
      // Restrict sorting on condition
      ruleConditionMethodMap.put(SearchConditionQuery.CONDITION_NAME.getAttributeName(), new String[]{"getConditionName","getConditionNameRBKey"});
      ruleConditionMethodMap.put(SearchConditionQuery.CONDITION_DESC.getAttributeName(), new String[]{"getDescription", "getDescriptionRBKey"});
   }

   /**
    * Policy counterpart of ruleConditionMethodMap, read by sortOnPolicyAttributes and
    * populatePolicyOrderbyClauseProperly. The getters named here are looked up on VProfile.
    */
   private static HashMap policyMethodMap = new HashMap();
   static {
      // Restrict sorting on policy
      policyMethodMap.put(SearchPolicyQuery.POLICY_NAME.getAttributeName(), new String[]{"getProfileName","getProfileNameRBKey"});
      policyMethodMap.put(SearchPolicyQuery.POLICY_DESCRIPTION.getAttributeName(), new String[]{"getDescription", "getDescriptionRBKey"});
   }

   /**
    * Rule search entries. The RULE_NAME getters are called on VProfileRuleMap and the POLICY_NAME
    * getters on VProfile, so sortOnRuleAttributes picks the bean class from the last order-by
    * attribute.
    */
   private static HashMap ruleMethodMap = new HashMap();
    static {
      ruleMethodMap.put(SearchRuleQuery.RULE_NAME.getAttributeName(), new String[]{"getMapName","getMapNameRBKey"});
      ruleMethodMap.put(SearchRuleQuery.POLICY_NAME.getAttributeName(), new String[]{"getProfileName","getProfileNameRBKey"});
   }
   
    /**
     * Kept after the first construction. Once setup has succeeded, getInstance returns this object
     * instead of building another.
     */
    private static PolicyDataHelper policyDataHelperInstance = null;

   /**
    * Synchronized, so concurrent first calls do not each construct. Example: the first call builds
    * the instance, setup sets initDone, and the instance is returned; later calls skip
    * construction and return the stored one. If setup failed, each call builds a fresh instance
    * until one succeeds.
    */
   public static synchronized PolicyDataHelper getInstance() {
      if (! initDone) {
         policyDataHelperInstance = new PolicyDataHelper();
      }
      return policyDataHelperInstance;
   }

   /**
    * Finds the policies that have an override row executing this policy and loads each of them
    * fully through loadPolicyData, which recurses with the same map. Policies already in
    * loadedPolicyMap are left out of the list. The related list is set even when it is empty.
    */
   public void populateRelatedPolicies(OARMPolicy oarmPolicy, Map<Long, OARMPolicy> loadedPolicyMap) throws AlvotoDBException {
      final String funcName = "populateRelatedPolicies(OARMPolicy)";
      if (logger.isDebugEnabled()) {
         logger.debug("populateRelatedPolicies(OARMPolicy): Enterering, oarmPolicy = [" + oarmPolicy + "]");
      }
      ArrayList<OARMPolicy> childPolicyList = new ArrayList<OARMPolicy>();
      AlvotoDBQuery dbQuery = new AlvotoDBQuery();
      // The join pairs each override row whose executeProfileId is this policy with the profile
      // that owns the row. The result is the owning profiles, one per matching row.
      dbQuery.setQueryString("select profile from VRuleSetRow ruleSetRow, VProfile profile");
      dbQuery.addCompare("ruleSetRow.executeProfileId", 1, oarmPolicy.getPolicyId());
      dbQuery.addCompareAttributes("ruleSetRow.profileId", 1, "profile.profileId");
      // Each element is a VProfile because the select names the profile alias.
      List retList = AdminRequestProcessor.getDataAccessMgr().executeDBQuery(dbQuery);
      if (logger.isDebugEnabled()){
         logger.debug("populateRelatedPolicies(OARMPolicy), Got " + retList.size() + " child policies");
      }
      // A profile that owns several rows executing this policy comes back once per row. When a map
      // is passed, the first load puts that profile in the map, so the later copies are neither
      // loaded nor listed again.
      if (retList != null && retList.size() > 0) {
          for (int i=0; i < retList.size(); i++) {
              VProfile profile = (VProfile) retList.get(i);
              OARMPolicy curPolicy = null;
              if (loadedPolicyMap != null) {
                 curPolicy = loadedPolicyMap.get(profile.getProfileId());
              }
              if (curPolicy == null) {
                 // loadPolicyData stores the new policy in loadedPolicyMap before it loads that
                 // policy's own related and child policies. Example: A executes B and B executes
                 // A. Loading B from A finds A already in the map and stops.
                 curPolicy = loadPolicyData(profile, loadedPolicyMap);
                 childPolicyList.add(curPolicy);
              }
          }
      }
      // Replaces any earlier related list on the policy data.
      oarmPolicy.getOarmPolicyData().setRelatedPolicies(childPolicyList);
      if (logger.isDebugEnabled()){
         logger.debug("populateRelatedPolicies(OARMPolicy): Exiting, oarmPolicy.getChildPolicies() = [" + oarmPolicy.getOarmPolicyData().getRelatedPolicies() +  "]");
      }
   }

   /**
    * Mirror of populateRelatedPolicies with the join reversed. It returns the profiles named by
    * executeProfileId on this policy's own override rows, that is, the policies its overrides run.
    * The same map rules apply, and the result is set as the child list.
    */
   public void populateChildPolicies(OARMPolicy oarmPolicy, Map<Long, OARMPolicy> loadedPolicyMap) throws AlvotoDBException {
      final String funcName = "populateChildPolicies(OARMPolicy)";
      if (logger.isDebugEnabled()) {
         logger.debug("populateChildPolicies(OARMPolicy): Enterering, oarmPolicy = [" + oarmPolicy + "]");
      }
      ArrayList<OARMPolicy> childPolicyList = new ArrayList<OARMPolicy>();
      AlvotoDBQuery dbQuery = new AlvotoDBQuery();
      // This policy's override rows, each paired with the profile it executes.
      dbQuery.setQueryString("select profile from VRuleSetRow ruleSetRow, VProfile profile");
      dbQuery.addCompare("ruleSetRow.profileId", 1, oarmPolicy.getPolicyId());
      dbQuery.addCompareAttributes("ruleSetRow.executeProfileId", 1, "profile.profileId");
      List retList = AdminRequestProcessor.getDataAccessMgr().executeDBQuery(dbQuery);
      if (logger.isDebugEnabled()){
         logger.debug("populateChildPolicies(OARMPolicy), Got " + retList.size() + " child policies");
      }
      if (retList != null && retList.size() > 0) {
          for (int i=0; i < retList.size(); i++) {
              VProfile profile = (VProfile) retList.get(i);
              OARMPolicy curPolicy = null;
              if (loadedPolicyMap != null) {
                 curPolicy = loadedPolicyMap.get(profile.getProfileId());
              }
              if (curPolicy == null) {
                 curPolicy = loadPolicyData(profile, loadedPolicyMap);
                 childPolicyList.add(curPolicy);
              }
          }
      }
      oarmPolicy.getOarmPolicyData().setChildPolicies(childPolicyList);
      if (logger.isDebugEnabled()){
         logger.debug("populateChildPolicies(OARMPolicy): Exiting, oarmPolicy.getChildPolicies() = [" + oarmPolicy.getOarmPolicyData().getRelatedPolicies() +  "]");
      }
   }

   /**
    * Replaces the policy's rule list with one full rule instance per policy-rule map of this
    * policy, in the order the data access returns them. null is passed as the status argument of
    * the lookup.
    */
   public void populateRuleList(OARMPolicy oarmPolicy) throws AlvotoDBException {
      final String funcName = "populateRuleList(OARMPolicy)";
      if (logger.isDebugEnabled()) {
         logger.debug("populateRuleList(OARMPolicy): Entering, oarmPolicy = [" + oarmPolicy + "]");
      }
      ArrayList<OARMRuleInstance> ruleList = new ArrayList<OARMRuleInstance>();
      List profileRuleMaps = ruleDataAccess.getVProfileRuleMapsByProfileIdAndStatus(oarmPolicy.getPolicyId(), null);
      if (logger.isDebugEnabled()) {
         logger.debug("populateRuleList(OARMPolicy), profileRuleMaps = [" + profileRuleMaps + "]");
      }
      for (int i=0; i < profileRuleMaps.size(); i++) {
          VProfileRuleMap profileRuleMap = (VProfileRuleMap) profileRuleMaps.get(i);
          // Each rule map costs a rule read and a condition map read plus their conversions, so a
          // policy with n rules makes about 2n reads here.
          OARMRuleInstance oarmRuleInstance = loadOARMRuleInstance(profileRuleMap);
          ruleList.add(oarmRuleInstance);
      }
      oarmPolicy.getOarmPolicyData().setRuleList(ruleList);
      if (logger.isDebugEnabled()) {
         logger.debug("populateRuleList(OARMPolicy): Exiting,  oarmPolicy.getRuleList() = [" + oarmPolicy.getOarmPolicyData().getRuleList() + "]");
      }
   }

   /**
    * Returns null for a null id or when no map has that id. Otherwise returns the same full
    * instance that loadOARMRuleInstance builds.
    */
   public OARMRuleInstance getOARMRuleInstance(Long profileRuleMapId) throws AlvotoDBException {
       OARMRuleInstance oarmRuleInstance = null;
       if (profileRuleMapId != null) {
          VProfileRuleMap profileRuleMap = ruleDataAccess.getVProfileRuleMap(profileRuleMapId);
          if (profileRuleMap != null) {
             oarmRuleInstance = loadOARMRuleInstance(profileRuleMap);
          }
       }
       return oarmRuleInstance;
   }

   /**
    * Builds the instance from three reads. The policy-rule map becomes the policy-side bean, its
    * rule becomes the template, and the rule's condition maps become the condition list. Only
    * condition maps with status 1 are kept. When the rule has no condition maps at all, the
    * condition list is not set.
    */
   public OARMRuleInstance loadOARMRuleInstance(VProfileRuleMap profileRuleMap) throws AlvotoDBException {
       final String funcName = "OARMRuleInstance(OARMPolicyRuleMap)";
       if (logger.isDebugEnabled()) {
           logger.debug("OARMRuleInstance(OARMPolicyRuleMap): Entering, profileRuleMap = [" + profileRuleMap + "]");
       }
       OARMRuleInstance oarmRuleInstance = null;
       OARMPolicyRuleMap oarmPolicyRuleMap = getOARMPolicyRuleMapUIBean(profileRuleMap);
       // The rule is read by the id copied into the policy-side bean. The template's rule id then
       // drives the condition map query.
       VRule rule = ruleDataAccess.getVRule(oarmPolicyRuleMap.getRuleId());
       OARMRuleTemplate oarmRuleTemplate = getOARMRuleTemplateUIBean(rule);
       oarmRuleInstance = new OARMRuleInstance(oarmRuleTemplate, oarmPolicyRuleMap);
       List ruleConditionMaps = ruleDataAccess.getAllVRuleConditionMapsForRuleId(oarmRuleTemplate.getRuleId());
       if (logger.isDebugEnabled()) {
           logger.debug("OARMRuleInstance(OARMPolicyRuleMap), ruleConditionMaps = [" + ruleConditionMaps + "]");
       }
       if (ruleConditionMaps != null && ruleConditionMaps.size() > 0) {
              ArrayList<OARMRuleConditionMap> ruleConditionMapList = new ArrayList<OARMRuleConditionMap>();
              for (int j=0; j < ruleConditionMaps.size(); j++) {
                  VRuleConditionMap ruleConditionMap = (VRuleConditionMap) ruleConditionMaps.get(j);
                  // Null entries, and maps with any status other than 1, are skipped. A rule whose
                  // maps are all inactive therefore gets an empty list that is set, not a missing
                  // one.
                  if ((ruleConditionMap != null) && (ruleConditionMap.getStatus()==1)) {
                     OARMRuleConditionMap oarmRuleConditionMap = getOARMRuleConditionMapUIBean(ruleConditionMap);
                     ruleConditionMapList.add(oarmRuleConditionMap);
                  }
              }
              oarmRuleInstance.setRuleConditions(ruleConditionMapList);
       }
       if (logger.isDebugEnabled()) {
          logger.debug("OARMRuleInstance(OARMPolicyRuleMap): Exiting,  oarmRuleInstance = [" + oarmRuleInstance + "]");
       }
       return oarmRuleInstance;
   }

    /**
     * @param oarmPolicy -  Policy whose data has to be loaded
     * @param loadedPolicyMap -  Policies that have already been loaded
     * @param levelType -  Level of data to be loaded
     * @param listId -  List id of group
     * @return
     * @throws AlvotoDBException
     */
   public OARMPolicy loadPolicyDataForGroupUsage(OARMPolicy oarmPolicy, Map<Long, OARMPolicy> loadedPolicyMap, OARMPolicy.DetailLevel levelType, Long listId) throws AlvotoDBException {
       // Follows the same load sequence as the three-argument loadPolicyData, except that the rule
       // list keeps only the conditions that use the group listId. Related and child policies are
       // still loaded through the full loadPolicyData, so only this top-level policy is filtered.
       // The policy is put in the map first, so recursive loads skip it.
       final String funcName = "loadPolicyData(VProfile)";
       if (logger.isDebugEnabled()) {
           logger.debug("loadPolicyData(VProfile): Entering, oarmPolicy = [" + oarmPolicy + "]");
       }
       // A null map is replaced only locally. The caller does not see the new map, but the
       // recursion below shares it.
       if (loadedPolicyMap == null) {
           loadedPolicyMap = new HashMap<Long,OARMPolicy>();
       }
       loadedPolicyMap.put(oarmPolicy.getPolicyId(), oarmPolicy); //Store loaded policy data

       populateRelatedPolicies(oarmPolicy, loadedPolicyMap); //Related policies

       populateRuleListGroupUsage(oarmPolicy, listId);  //Rules for the policy

       populateOverRideList(oarmPolicy); //OverRides for the policy 

       populateLinkedGroups(oarmPolicy); //Groups for the policy

       populateChildPolicies(oarmPolicy, loadedPolicyMap); //CHild policies

       if (levelType == OARMPolicy.DetailLevel.POLICIES_RULE_CONDITIONS_OVERRIDE_GROUPS) {
           // Condition details are read from the condition maps now on the rule list. Here those
           // are only the group-filtered ones.
           PolicyDataHelper.getInstance().loadConditionDetails(oarmPolicy);
           oarmPolicy.setLevelType(OARMPolicy.DetailLevel.POLICIES_RULE_CONDITIONS_OVERRIDE_GROUPS);
       }
       if (logger.isDebugEnabled()) {
           logger.debug("loadPolicyData(VProfile): Exiting, oarmPolicy = [" + oarmPolicy + "]");
       }
       return oarmPolicy;
   }

   /**
    * @param oarmPolicy -   Policy for which rules are to be searched
    * @param listId -  List Id of the group
    * @throws AlvotoDBException
    */
   public void populateRuleListGroupUsage(OARMPolicy oarmPolicy, Long listId) throws AlvotoDBException {
      // Works like populateRuleList, but each instance is built by loadOARMRuleInstanceGroupUsage.
      // Every rule of the policy is still listed, even one with no condition using the group; such
      // a rule gets an empty condition list.
      final String funcName = "populateRuleListGroupUsage(OARMPolicy, Long)";
      if (logger.isDebugEnabled()) {
         logger.debug("populateRuleListGroupUsage(OARMPolicy, Long): Entering, oarmPolicy = [" + oarmPolicy + "]");
      }
      ArrayList<OARMRuleInstance> ruleList = new ArrayList<OARMRuleInstance>();
      List profileRuleMaps = ruleDataAccess.getVProfileRuleMapsByProfileIdAndStatus(oarmPolicy.getPolicyId(), null);
      if (logger.isDebugEnabled()) {
         logger.debug("populateRuleListGroupUsage(OARMPolicy, Long), profileRuleMaps = [" + profileRuleMaps + "]");
      }
      for (int i=0; i < profileRuleMaps.size(); i++) {
          VProfileRuleMap profileRuleMap = (VProfileRuleMap) profileRuleMaps.get(i);
          OARMRuleInstance oarmRuleInstance = loadOARMRuleInstanceGroupUsage(profileRuleMap, listId);
          ruleList.add(oarmRuleInstance);
      }
      oarmPolicy.getOarmPolicyData().setRuleList(ruleList);
      if (logger.isDebugEnabled()) {
         logger.debug("populateRuleListGroupUsage(OARMPolicy, Long): Exiting,  oarmPolicy.getRuleList() = [" + oarmPolicy.getOarmPolicyData().getRuleList() + "]");
      }
   }

    /**
     * @param profileRuleMap -   Rule for which conditions are searched
     * @param listId - List Id of group.
     * @return
     * @throws AlvotoDBException
     */
  public OARMRuleInstance loadOARMRuleInstanceGroupUsage(VProfileRuleMap profileRuleMap, Long listId) throws AlvotoDBException {
      // Works like loadOARMRuleInstance with one extra filter. A condition map is kept only if
      // isGroupUsedInThisCondition finds a stored list-type parameter value for this policy-rule
      // map that points at listId.
      final String funcName = "loadOARMRuleInstanceGroupUsage(OARMPolicyRuleMap, Long)";
      if (logger.isDebugEnabled()) {
          logger.debug("loadOARMRuleInstanceGroupUsage(OARMPolicyRuleMap, Long): Entering, profileRuleMap = [" + profileRuleMap + "]");
      }
      OARMRuleInstance oarmRuleInstance = null;
      OARMPolicyRuleMap oarmPolicyRuleMap = getOARMPolicyRuleMapUIBean(profileRuleMap);
      VRule rule = ruleDataAccess.getVRule(oarmPolicyRuleMap.getRuleId());
      OARMRuleTemplate oarmRuleTemplate = getOARMRuleTemplateUIBean(rule);
      oarmRuleInstance = new OARMRuleInstance(oarmRuleTemplate, oarmPolicyRuleMap);
      List ruleConditionMaps = ruleDataAccess.getAllVRuleConditionMapsForRuleId(oarmRuleTemplate.getRuleId());
      if (logger.isDebugEnabled()) {
          logger.debug("loadOARMRuleInstanceGroupUsage(OARMPolicyRuleMap, Long), ruleConditionMaps = [" + ruleConditionMaps + "]");
      }
      if (ruleConditionMaps != null && ruleConditionMaps.size() > 0) {
             ArrayList<OARMRuleConditionMap> ruleConditionMapList = new ArrayList<OARMRuleConditionMap>();
             for (int j=0; j < ruleConditionMaps.size(); j++) {
                 VRuleConditionMap ruleConditionMap = (VRuleConditionMap) ruleConditionMaps.get(j);
                 // This check runs before the status test, so a query is issued for every
                 // condition map of the rule, active or not.
                 boolean isGroupUsedInThisCondition = isGroupUsedInThisCondition(ruleConditionMap, listId, profileRuleMap);
                 if ((ruleConditionMap != null) && (isGroupUsedInThisCondition) && (ruleConditionMap.getStatus()==1)) {
                    OARMRuleConditionMap oarmRuleConditionMap = getOARMRuleConditionMapUIBean(ruleConditionMap);
                    ruleConditionMapList.add(oarmRuleConditionMap);
                 }
             }
             oarmRuleInstance.setRuleConditions(ruleConditionMapList);
      }
      if (logger.isDebugEnabled()) {
         logger.debug("loadOARMRuleInstanceGroupUsage(OARMPolicyRuleMap, Long): Exiting,  oarmRuleInstance = [" + oarmRuleInstance + "]");
      }
      return oarmRuleInstance;
   }

     /**
     * @param ruleCdnMap -  Condition and its parameter will be searched 
     * @param listId  - List Id of the group
     * @param vProfileRuleMap -   Profile
     * @return
     * @throws AlvotoDBException
     */    
    public boolean isGroupUsedInThisCondition(VRuleConditionMap ruleCdnMap, Long listId, VProfileRuleMap vProfileRuleMap) throws AlvotoDBException {
        // Loads the condition's parameters. For each parameter whose value type is the list
        // element of value.type.enum, it queries for a stored value with this condition map, this
        // policy-rule map, this parameter and a longValue equal to listId. Any hit makes the
        // result true. The loop does not stop early, so every list parameter is queried. Example:
        // P1 is int and P2 is list with stored value 42; listId 42 gives true and listId 7 gives
        // false.
        final String funcName = "getConditionDetails(VRuleConditionMap, listId, VProfileRuleMap)";
        if (logger.isDebugEnabled()) {
            logger.debug("getConditionDetails(VRuleConditionMap, listId, VProfileRuleMap): Entering, VRuleConditionMap = [" + ruleCdnMap + "]");
        }
        boolean isGroupUsedInThisCondition = false;
        OARMConditionDetail retvalue = null;
        VRuleCondition vCondition = ruleDataAccess.getVRuleCondition(ruleCdnMap.getConditionId());
        List ruleParams = ruleDataAccess.getAllVRuleParamByConditionId(vCondition.getConditionId());
        for (int i=0; i<ruleParams.size(); i++) {
            VRuleParam ruleParam = (VRuleParam) ruleParams.get(i);
            if (ruleParam.getValueType()==UserDefEnum.getElementValue("value.type.enum", "list")) {//If list type then check whether it corresponds to the list id.
                VRuleParamValue ruleParamValue = getVRuleParamValue(ruleCdnMap, vProfileRuleMap, ruleParam, listId);//Search for param values.
                if (ruleParamValue != null) {
                    isGroupUsedInThisCondition = true;
                }
            }
         }
        if (logger.isDebugEnabled()) {
            logger.debug("getConditionDetails(VRuleConditionMap, listId, VProfileRuleMap): Exiting retvalue = " + retvalue);
        }
        return isGroupUsedInThisCondition;
    }


    /**
     * @param ruleCdnMap -  Condition and its parameter will be searched 
     * @param vProfileRuleMap - Profile
     * @param ruleParam -  Rule param
     * @param listId - List Id
     * @return - Returns the values
     * @throws AlvotoDBException
     */
    private VRuleParamValue getVRuleParamValue(VRuleConditionMap ruleCdnMap, VProfileRuleMap vProfileRuleMap, VRuleParam ruleParam, Long listId) throws AlvotoDBException {
        // All four filters must match. Only the first row is returned, or null when there is none;
        // further matching rows are not reported.
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        String strQuery = "select ruleParamValue from VRuleParamValue ruleParamValue";
        dbQuery.setQueryString(strQuery);
        dbQuery.addCompare("ruleParamValue.ruleConditionMapId", 1, ruleCdnMap.getMapId());
        dbQuery.addCompare("ruleParamValue.profileRuleMapId", 1, vProfileRuleMap.getProfileRuleMapId());
        dbQuery.addCompare("ruleParamValue.paramId", 1, ruleParam.getParamId());
        dbQuery.addCompare("ruleParamValue.longValue", 1, listId);
        List retList = AdminRequestProcessor.getDataAccessMgr().executeDBQuery(dbQuery);
        VRuleParamValue ruleParamValue=null;
        if (!(retList == null || retList.isEmpty())) {
            ruleParamValue = (VRuleParamValue) retList.get(0);
        }
        return ruleParamValue;
    }


    /**
     * @param oarmPolicy
     * @throws AlvotoDBException
     */
    public void loadConditionDetails(OARMPolicy oarmPolicy) throws AlvotoDBException {
        // Walks every rule and condition map already on the policy and attaches the full condition
        // with its parameters through getConditionDetails. It must run after the rule list is
        // populated. With no rules or no condition maps it does nothing, and maps with a null
        // condition id get no details.
        OARMPolicyData policyData = oarmPolicy.getOarmPolicyData();
        List<OARMRuleInstance> ruleInstanceList = policyData.getRuleList();
        if (ruleInstanceList != null && ruleInstanceList.size() > 0) {
            for (OARMRuleInstance ruleInstance : ruleInstanceList) {
                List<OARMRuleConditionMap> ruleConditionMaps = ruleInstance.getRuleConditions();
                if (ruleConditionMaps != null && ruleConditionMaps.size() > 0) {
                    for (OARMRuleConditionMap ruleCdnMap : ruleConditionMaps) {
                        Long conditionId = ruleCdnMap.getConditionId();
                        if (conditionId != null) {
                            VRuleCondition vCondition = ruleDataAccess.getVRuleCondition(conditionId);
                            ruleCdnMap.setCondition(PolicyDataHelper.getInstance().getConditionDetails(vCondition));
                        }
                    }
                }
            }
        }
    }


   /**
    * Copies the stored map to the admin bean field by field. Execution order and the pre-condition
    * flag are not carried over, so the admin bean exposes only display order.
    */
   public OARMRuleConditionMap getOARMRuleConditionMapUIBean(VRuleConditionMap ruleConditionMap) {
       final String funcName = "getOARMRuleConditionMapUIBean(VRuleConditionMap)";
       if (logger.isDebugEnabled()) {
           logger.debug("getOARMRuleConditionMapUIBean(VRuleConditionMap): Entering, ruleConditionMap = [" + ruleConditionMap + "]");
       }
       OARMRuleConditionMap oarmRuleConditionMap = new OARMRuleConditionMap();
       oarmRuleConditionMap.setCreateTime(ruleConditionMap.getCreateTime());
       oarmRuleConditionMap.setUpdateTime(ruleConditionMap.getUpdateTime());
       oarmRuleConditionMap.setMapId(ruleConditionMap.getMapId());
       oarmRuleConditionMap.setMapName(ruleConditionMap.getMapName());
       oarmRuleConditionMap.setMapNameRBKey(ruleConditionMap.getMapNameRBKey());
       oarmRuleConditionMap.setDescription(ruleConditionMap.getDescription());
       oarmRuleConditionMap.setDescriptionRBKey(ruleConditionMap.getDescriptionRBKey());
       oarmRuleConditionMap.setRuleId(ruleConditionMap.getRuleId());
       oarmRuleConditionMap.setConditionId(ruleConditionMap.getConditionId());
       oarmRuleConditionMap.setStatus(ruleConditionMap.getStatus());
       oarmRuleConditionMap.setDisplayOrder(ruleConditionMap.getDisplayOrder());
       oarmRuleConditionMap.setNotes(ruleConditionMap.getNotes());
       if (logger.isDebugEnabled()) {
           logger.debug("getOARMRuleConditionMapUIBean(VRuleConditionMap): Exiting,  oarmRuleConditionMap = [" + oarmRuleConditionMap + "]");
       }
       return oarmRuleConditionMap;
   }

   /**
    * @param rule
    * @return
    */
   public OARMRuleTemplate getOARMRuleTemplateUIBean(VRule rule) {
       // Copies the rule's descriptive, status and scoring fields. Rule metadata and file data are
       // not part of the template bean.
       final String funcName = "getOARMRuleTemplateUIBean(VRule)";
       if (logger.isDebugEnabled()) {
           logger.debug("getOARMRuleTemplateUIBean(VRule): Entering, rule = [" + rule + "]");
       }
       OARMRuleTemplate oarmRuleTemplate = new OARMRuleTemplate();
       oarmRuleTemplate.setRuleId(rule.getRuleId());
       oarmRuleTemplate.setRuleName(rule.getRuleName());
       oarmRuleTemplate.setRuleNameRBKey(rule.getRuleNameRBKey());
       oarmRuleTemplate.setCreateTime(rule.getCreateTime());
       oarmRuleTemplate.setUpdateTime(rule.getUpdateTime());
       oarmRuleTemplate.setMinCompatibleVersion(rule.getMinCompatibleVersion());
       oarmRuleTemplate.setMaxCompatibleVersion(rule.getMaxCompatibleVersion());
       oarmRuleTemplate.setDescription(rule.getDescription());
       oarmRuleTemplate.setDescriptionRBKey(rule.getDescriptionRBKey());
       oarmRuleTemplate.setRuleType(rule.getRuleType());
       oarmRuleTemplate.setRuleStatus(rule.getRuleStatus());
       oarmRuleTemplate.setResultList(rule.getResultList());
       oarmRuleTemplate.setDefaultScore(rule.getDefaultScore());
       oarmRuleTemplate.setDefaultWeight(rule.getDefaultWeight());
       oarmRuleTemplate.setNotes(rule.getNotes());
       if (logger.isDebugEnabled()) {
           logger.debug("getOARMRuleTemplateUIBean(VRule): Exiting, oarmRuleTemplate = [" + oarmRuleTemplate + "]");
       }
       return oarmRuleTemplate;
   }

   /**
    * @param profileRuleMap
    * @return
    */
   public OARMPolicyRuleMap getOARMPolicyRuleMapUIBean(VProfileRuleMap profileRuleMap) {
       // Some field names differ between the two sides: the exception user group becomes the
       // exclusion user group, the on-true action list becomes the action group, and the alert id
       // becomes the alert group. getOARMPolicyRuleMapDBBean reverses this mapping, so a change
       // here needs the matching change there.
       final String funcName = "getOARMPolicyRuleMapUIBean(VProfileRuleMap)";
       if (logger.isDebugEnabled()) {
           logger.debug("getOARMPolicyRuleMapUIBean(VProfileRuleMap): Entering, profileRuleMap = [" + profileRuleMap + "]");
       }
       OARMPolicyRuleMap oarmPolicyRuleMap = new OARMPolicyRuleMap();
       oarmPolicyRuleMap.setPolicyRuleMapId(profileRuleMap.getProfileRuleMapId());
       oarmPolicyRuleMap.setGlobalId(profileRuleMap.getGlobalId());
       oarmPolicyRuleMap.setMapName(profileRuleMap.getMapName());
       oarmPolicyRuleMap.setMapNameRBKey(profileRuleMap.getMapNameRBKey());
       oarmPolicyRuleMap.setPolicyId(profileRuleMap.getProfileId());
       oarmPolicyRuleMap.setCreateTime(profileRuleMap.getCreateTime());
       oarmPolicyRuleMap.setUpdateTime(profileRuleMap.getUpdateTime());
       oarmPolicyRuleMap.setRuleId(profileRuleMap.getRuleId());
       oarmPolicyRuleMap.setStatus(profileRuleMap.getStatus());
       oarmPolicyRuleMap.setOrderNumber(profileRuleMap.getOrderNumber());
       oarmPolicyRuleMap.setMinDeviceScore(profileRuleMap.getMinDeviceScore());
       oarmPolicyRuleMap.setMaxDeviceScore(profileRuleMap.getMaxDeviceScore());
       oarmPolicyRuleMap.setMinLocationScore(profileRuleMap.getMinLocationScore());
       oarmPolicyRuleMap.setMaxLocationScore(profileRuleMap.getMaxLocationScore());
       oarmPolicyRuleMap.setMinCityScore(profileRuleMap.getMinCityScore());
       oarmPolicyRuleMap.setMaxCityScore(profileRuleMap.getMaxCityScore());
       oarmPolicyRuleMap.setMinStateScore(profileRuleMap.getMinStateScore());
       oarmPolicyRuleMap.setMaxStateScore(profileRuleMap.getMaxStateScore());
       oarmPolicyRuleMap.setMinCountryScore(profileRuleMap.getMinCountryScore());
       oarmPolicyRuleMap.setMaxCountryScore(profileRuleMap.getMaxCountryScore());
       oarmPolicyRuleMap.setExclusionUserGroupId(profileRuleMap.getExceptionUserGroupId());
       oarmPolicyRuleMap.setScore(profileRuleMap.getScore());
       oarmPolicyRuleMap.setWeight(profileRuleMap.getWeight());
       oarmPolicyRuleMap.setActionGroupId(profileRuleMap.getOnTrueActionListId());
       oarmPolicyRuleMap.setAlertGroupId(profileRuleMap.getAlertId());
       oarmPolicyRuleMap.setNotes(profileRuleMap.getNotes());
       if (logger.isDebugEnabled()) {
           logger.debug("getOARMPolicyRuleMapUIBean(VProfileRuleMap): Exiting, oarmPolicyRuleMap = [" + oarmPolicyRuleMap + "]");
       }
       return oarmPolicyRuleMap;
   }

   /**
    * @param oarmPolicyRuleMap
    * @return
    */
   public VProfileRuleMap getOARMPolicyRuleMapDBBean(OARMPolicyRuleMap oarmPolicyRuleMap) {
       // Inverse of getOARMPolicyRuleMapUIBean for the editable fields. Global id and create and
       // update times are not set on the new bean and stay at its defaults.
       final String funcName = "getOARMPolicyRuleMapDBBean(OARMPolicyRuleMap)";
       if (logger.isDebugEnabled()) {
           logger.debug("getOARMPolicyRuleMapDBBean(OARMPolicyRuleMap): Entering, oarmPolicyRuleMap = [" + oarmPolicyRuleMap + "]");
       }
       VProfileRuleMap profileRuleMap = new VProfileRuleMap();
       profileRuleMap.setProfileRuleMapId(oarmPolicyRuleMap.getPolicyRuleMapId());
       profileRuleMap.setMapName(oarmPolicyRuleMap.getMapName());
       profileRuleMap.setMapNameRBKey(oarmPolicyRuleMap.getMapNameRBKey());
       profileRuleMap.setProfileId(oarmPolicyRuleMap.getPolicyId());
       profileRuleMap.setRuleId(oarmPolicyRuleMap.getRuleId());
       profileRuleMap.setStatus(oarmPolicyRuleMap.getStatus());
       profileRuleMap.setOrderNumber(oarmPolicyRuleMap.getOrderNumber());
       profileRuleMap.setMinDeviceScore(oarmPolicyRuleMap.getMinDeviceScore());
       profileRuleMap.setMaxDeviceScore(oarmPolicyRuleMap.getMaxDeviceScore());
       profileRuleMap.setMinLocationScore(oarmPolicyRuleMap.getMinLocationScore());
       profileRuleMap.setMaxLocationScore(oarmPolicyRuleMap.getMaxLocationScore());
       profileRuleMap.setMinCityScore(oarmPolicyRuleMap.getMinCityScore());
       profileRuleMap.setMaxCityScore(oarmPolicyRuleMap.getMaxCityScore());
       profileRuleMap.setMinStateScore(oarmPolicyRuleMap.getMinStateScore());
       profileRuleMap.setMaxStateScore(oarmPolicyRuleMap.getMaxStateScore());
       profileRuleMap.setMinCountryScore(oarmPolicyRuleMap.getMinCountryScore());
       profileRuleMap.setMaxCountryScore(oarmPolicyRuleMap.getMaxCountryScore());
       profileRuleMap.setExceptionUserGroupId(oarmPolicyRuleMap.getExclusionUserGroupId());
       profileRuleMap.setScore(oarmPolicyRuleMap.getScore());
       profileRuleMap.setWeight(oarmPolicyRuleMap.getWeight());
       profileRuleMap.setOnTrueActionListId(oarmPolicyRuleMap.getActionGroupId());
       profileRuleMap.setAlertId(oarmPolicyRuleMap.getAlertGroupId());
       profileRuleMap.setNotes(oarmPolicyRuleMap.getNotes());
       if (logger.isDebugEnabled()) {
           logger.debug("getOARMPolicyRuleMapDBBean(OARMPolicyRuleMap): Exiting, profileRuleMap = [" + profileRuleMap + "]");
       }
       return profileRuleMap;
   }

   /**
    * @param valueList
    * @return
    */
   public OARMGroup getOARMGroupUIBean(VValueList valueList) {
       // Copies a value list to a group bean: list id becomes group id and list type becomes group
       // type. Unlike getOARMGroup, this also copies the global id, and it does not accept null.
       final String funcName = "getOARMGroupUIBean(VValueList)";
       if (logger.isDebugEnabled()) {
           logger.debug("getOARMGroupUIBean(VValueList): Entering, valueList = [" + valueList + "]");
       }
       OARMGroup oarmGroup = new OARMGroup();
       oarmGroup.setGroupId(valueList.getListId());
       oarmGroup.setGlobalId(valueList.getGlobalId());
       oarmGroup.setCreateTime(valueList.getCreateTime());
       oarmGroup.setUpdateTime(valueList.getUpdateTime());
       oarmGroup.setGroupName(valueList.getListName());
       oarmGroup.setGroupNameRBKey(valueList.getListNameRBKey());
       oarmGroup.setDescription(valueList.getDescription());
       oarmGroup.setDescriptionRBKey(valueList.getDescriptionRBKey());
       oarmGroup.setCacheType(valueList.getCacheType());
       oarmGroup.setGroupType(valueList.getListType());
       oarmGroup.setValueType(valueList.getValueType());
       oarmGroup.setNotes(valueList.getNotes());
       if (logger.isDebugEnabled()) {
           logger.debug("getOARMGroupUIBean(VValueList): Exiting, oarmGroup = [" + oarmGroup + "]");
       }
       return oarmGroup;
   }

   /**
    * @param ruleSetRow
    * @return
    */
   public OARMOverRideResult getOARMOverRideResultUIBean(VRuleSetRow ruleSetRow) {
      // Converts one override row with its result type, score settings, executed policy and action
      // and alert lists. The rule result columns are attached separately by populateOverRideList.
      final String funcName = "getOARMOverRideResultUIBean(VRuleSetRow)";
      if (logger.isDebugEnabled()) {
         logger.debug("getOARMOverRideResultUIBean(VRuleSetRow): Entering, ruleSetRow = [" + ruleSetRow + "]");
      }
      OARMOverRideResult oarmOverRideResult = new OARMOverRideResult();
      oarmOverRideResult.setRowId(ruleSetRow.getRowId());
      oarmOverRideResult.setPolicyId(ruleSetRow.getProfileId());
      oarmOverRideResult.setCreateTime(ruleSetRow.getCreateTime());
      oarmOverRideResult.setUpdateTime(ruleSetRow.getUpdateTime());
      oarmOverRideResult.setDescription(ruleSetRow.getDescription());
      oarmOverRideResult.setDescriptionRBKey(ruleSetRow.getDescriptionRBKey());
      oarmOverRideResult.setOrderNumber(ruleSetRow.getOrderNumber());
      oarmOverRideResult.setResultType(ruleSetRow.getResultType());
      oarmOverRideResult.setScoringType(ruleSetRow.getScoringType());
      oarmOverRideResult.setScore(ruleSetRow.getScore());
      oarmOverRideResult.setExecutePolicyId(ruleSetRow.getExecuteProfileId());
      oarmOverRideResult.setActionListId(ruleSetRow.getActionListId());
      oarmOverRideResult.setAlertListId(ruleSetRow.getAlertListId());
      oarmOverRideResult.setScoreMode(ruleSetRow.getScoreMode());
      oarmOverRideResult.setWeight(ruleSetRow.getWeight());
      if (logger.isDebugEnabled()) {
         logger.debug("getOARMOverRideResultUIBean(VRuleSetRow): Exiting, oarmOverRideResult = [" + oarmOverRideResult + "]");
      }
      return oarmOverRideResult;
   }

   /**
    * @param ruleSetColumn
    * @return
    */
   public OARMRuleResultElement getOARMRuleResultElementUIBean(VRuleSetColumn ruleSetColumn) {
      // Copies one column. The rule name and RBKey stay unset here; populateOverRideList fills
      // them from the policy's rule maps.
      final String funcName = "getOARMRuleResultElementUIBean(VRuleSetRow)";
      if (logger.isDebugEnabled()) {
         logger.debug("getOARMRuleResultElementUIBean(VRuleSetRow): Entering, ruleSetColumn = [" + ruleSetColumn + "]");
      }
      OARMRuleResultElement oarmRuleResultElement = new OARMRuleResultElement();
      oarmRuleResultElement.setColumnId(ruleSetColumn.getColumnId());
      oarmRuleResultElement.setRowId(ruleSetColumn.getRowId());
      oarmRuleResultElement.setPolicyRuleMapId(ruleSetColumn.getProfileRuleMapId());
      oarmRuleResultElement.setCreateTime(ruleSetColumn.getCreateTime());
      oarmRuleResultElement.setUpdateTime(ruleSetColumn.getUpdateTime());
      oarmRuleResultElement.setRuleResult(ruleSetColumn.getRuleResult());
      if (logger.isDebugEnabled()) {
          logger.debug("getOARMRuleResultElementUIBean(VRuleSetRow): Exiting, oarmRuleResultElement = [" + oarmRuleResultElement + "]");
      }
      return oarmRuleResultElement;
   }

   /**
    * @param oarmPolicy
    * @throws AlvotoDBException
    */
   public void populateOverRideList(OARMPolicy oarmPolicy) throws AlvotoDBException {
      // Rebuilds the override list from the rule score matrix read from the database, producing
      // one result per row, each with its columns. A map from policy-rule map id to rule map,
      // built from all of this policy's rule maps, gives each column its rule name. A column whose
      // rule map is not among them keeps a null name.
      final String funcName = "populateOverRideList(OARMPolicy)";
      if (logger.isDebugEnabled()) {
         logger.debug("populateOverRideList(OARMPolicy): Entering, oarmPolicy = [" + oarmPolicy + "]");
      }
      ArrayList<OARMOverRideResult> oarmOverRideResultList = new ArrayList<OARMOverRideResult>();
      // Each element of the matrix pairs a rule set row with its list of columns.
      List ruleScoreList = rulesDataMgr.getRuleScoreMatrixForProfileFromDB(oarmPolicy.getPolicyId());
      if (logger.isDebugEnabled()) {
         logger.debug("populateOverRideList(OARMPolicy), ruleScoreList = [" + ruleScoreList + "]");
      }
      // Built once per call, so each column lookup is a hash hit rather than a query.
      HashMap<Long, VProfileRuleMap> mapIdMapName = new HashMap<Long, VProfileRuleMap>();
      List profileRuleMaps = ruleDataAccess.getVProfileRuleMapsByProfileIdAndStatus(oarmPolicy.getPolicyId(), null);
      for (int i=0; i<profileRuleMaps.size(); i++) {
    	  VProfileRuleMap profileRuleMap = (VProfileRuleMap) profileRuleMaps.get(i);
    	  mapIdMapName.put(profileRuleMap.getProfileRuleMapId(), profileRuleMap);
      }   
      if (ruleScoreList != null && ruleScoreList.size() > 0) {
         for (int i=0; i<ruleScoreList.size(); i++) {
            RuleScoreRow ruleScoreRow = (RuleScoreRow) ruleScoreList.get(i);
            VRuleSetRow ruleSetRow = ruleScoreRow.getRuleSetRow();
            OARMOverRideResult oarmOverRideResult = getOARMOverRideResultUIBean(ruleSetRow);
            oarmOverRideResultList.add(oarmOverRideResult);
            List ruleSetColumnList = ruleScoreRow.getRuleSetColumnList();
            if (logger.isDebugEnabled()) {
               logger.debug("populateOverRideList(OARMPolicy), ruleSetColumnList = [" + ruleSetColumnList + "]");
            }
            ArrayList<OARMRuleResultElement> oarmRuleResultElementList = new ArrayList<OARMRuleResultElement>();
            // Columns are set only when the row has some. A row without columns keeps the bean's
            // default column list.
            if (ruleSetColumnList != null && ruleSetColumnList.size() > 0) {
               for (int j=0; j<ruleSetColumnList.size(); j++) {
                  VRuleSetColumn ruleSetColumn = (VRuleSetColumn) ruleSetColumnList.get(j);
                  OARMRuleResultElement oarmRuleResultElement = getOARMRuleResultElementUIBean(ruleSetColumn);
                  VProfileRuleMap profileRuleMap = mapIdMapName.get(oarmRuleResultElement.getPolicyRuleMapId());
                  if (profileRuleMap != null){
                      oarmRuleResultElement.setRuleName(profileRuleMap.getMapName());
                      oarmRuleResultElement.setRuleNameRBKey(profileRuleMap.getMapNameRBKey());
                  }
                  oarmRuleResultElementList.add(oarmRuleResultElement);
               }
               oarmOverRideResult.setRuleSetColumns(oarmRuleResultElementList);
            }
         }
      }
      oarmPolicy.getOarmPolicyData().setOverRideList(oarmOverRideResultList);
      if (logger.isDebugEnabled()) {
         logger.debug("populateOverRideList(OARMPolicy): Exiting, oarmPolicy.getOverRideList() = [" + oarmPolicy.getOarmPolicyData().getOverRideList() + "]");
      }      
   }
   
   /**
    * @param oarmPolicy
    * @throws AlvotoDBException
    */
   public void populateLinkedGroups(OARMPolicy oarmPolicy) throws AlvotoDBException {
      // Joins the policy's list maps to the value lists they point at, keeping only maps whose
      // status equals 1. The linked group list is replaced with the resulting groups.
      final String funcName = "populateLinkedGroups(OARMPolicy)";
      if (logger.isDebugEnabled()) {
         logger.debug("populateLinkedGroups(OARMPolicy): Entering, oarmPolicy = [" + oarmPolicy + "]");
      }
      ArrayList<OARMGroup> oarmGroupList = new ArrayList<OARMGroup>();
      AlvotoDBQuery dbQuery = new AlvotoDBQuery();
      dbQuery.setQueryString("select valueList from VProfileListMap profileListMap,  VValueList valueList");
      dbQuery.addCompare("profileListMap.profileId", 1, oarmPolicy.getPolicyId());
      dbQuery.addCompare("profileListMap.status", 1, Integer.valueOf(1));
      dbQuery.addCompareAttributes("profileListMap.listId", 1, "valueList.listId");
      List groupList = AdminRequestProcessor.getDataAccessMgr().executeDBQuery(dbQuery);
      
      if (logger.isDebugEnabled()) {
         logger.debug("populateLinkedGroups(OARMPolicy), groupList = [" + groupList + "]");
      }
      if (groupList != null && groupList.size() > 0) {
         for (int i=0; i<groupList.size(); i++) {
              OARMGroup oarmGroup = getOARMGroupUIBean((VValueList)groupList.get(i));
              oarmGroupList.add(oarmGroup);
              
         }
      }
      oarmPolicy.getOarmPolicyData().setLinkedGroups(oarmGroupList);
      if (logger.isDebugEnabled()) {
         logger.debug("populateLinkedGroups(OARMPolicy): Exiting, oarmPolicy.getLinkedGroups() = [" + oarmPolicy.getOarmPolicyData().getLinkedGroups() + "]");
      }
   }


   /**
    * Converts the profile and loads it at the detail level the new bean already carries. The
    * related and child steps use this for their recursive loads.
    */
   public OARMPolicy loadPolicyData(VProfile dbProfileBean, Map<Long, OARMPolicy> loadedPolicyMap) throws AlvotoDBException {
      final String funcName = "loadPolicyData(VProfile)";
      if (logger.isDebugEnabled()) {
         logger.debug("loadPolicyData(VProfile): Entering, dbProfileBean = [" + dbProfileBean + "]");
      }
      OARMPolicy oarmPolicy = getOARMPolicyUIBean(dbProfileBean);
      // levelType comes from the freshly built bean, so it is whatever level an OARMPolicy starts
      // with.
      return loadPolicyData(oarmPolicy, loadedPolicyMap, oarmPolicy.getLevelType());
   }


   /**
    * This method loads policy data
    * @param oarmPolicy
    * @param loadedPolicyMap
    * @param levelType
    * @return
    * @throws AlvotoDBException
    */
   public OARMPolicy loadPolicyData(OARMPolicy oarmPolicy, Map<Long, OARMPolicy> loadedPolicyMap, OARMPolicy.DetailLevel levelType) throws AlvotoDBException {
      // Fills every part of the policy in a fixed order: register in the map, related policies,
      // rules, overrides, linked groups, child policies, then condition details if that level was
      // asked for. Registering first matters because the related and child steps recurse into
      // loadPolicyData, and finding this policy in the map is what stops a cycle. Example: A
      // executes B and B executes A. Loading A stores A; its child step loads B; B's related and
      // child steps find A in the map and skip it.
      final String funcName = "loadPolicyData(VProfile)";
      if (logger.isDebugEnabled()) {
         logger.debug("loadPolicyData(VProfile): Entering, oarmPolicy = [" + oarmPolicy + "]");
      }
      if (loadedPolicyMap == null) {
          loadedPolicyMap = new HashMap<Long,OARMPolicy>();
      }
      loadedPolicyMap.put(oarmPolicy.getPolicyId(), oarmPolicy); //Store loaded policy data
      populateRelatedPolicies(oarmPolicy, loadedPolicyMap); //Related policies
      populateRuleList(oarmPolicy);  //Rules for the policy
      populateOverRideList(oarmPolicy); //OverRides for the policy 
      populateLinkedGroups(oarmPolicy); //Groups for the policy
      populateChildPolicies(oarmPolicy, loadedPolicyMap); //CHild policies
      // Condition details are fetched only for the most detailed level. The level is set on the
      // policy only in that case, so other levels leave the bean's level as it was.
      if (levelType == OARMPolicy.DetailLevel.POLICIES_RULE_CONDITIONS_OVERRIDE_GROUPS) {
    	  PolicyDataHelper.getInstance().loadConditionDetails(oarmPolicy);
          oarmPolicy.setLevelType(OARMPolicy.DetailLevel.POLICIES_RULE_CONDITIONS_OVERRIDE_GROUPS);
      }
      if (logger.isDebugEnabled()) {
         logger.debug("loadPolicyData(VProfile): Exiting, oarmPolicy = [" + oarmPolicy + "]");
      }
      return oarmPolicy;
   }

   /**
    * Inserts a new profile built from the policy bean and returns the profile that the data access
    * layer returns after the insert.
    */
   public VProfile createProfile(OARMPolicy policy) throws Exception {
      final String funcName = "createProfile(OARMPolicy)";
      if (logger.isDebugEnabled()) {
         logger.debug("createProfile(OARMPolicy): Entering, policy = [" + policy + "]");
      }
      VProfile newProfile = getOARMPolicyDBBean(policy);
      VProfile dbProfileBean = ruleDataAccess.createVProfile(newProfile);
      if (logger.isDebugEnabled()) {
         logger.debug("createProfile(OARMPolicy): Exiting, dbProfileBean = [" + dbProfileBean + "]");
      }
      return dbProfileBean;
   }

   /**
    * @param oPolicy
    * @return
    */
   public VProfile getOARMPolicyDBBean(OARMPolicy oPolicy) {
       // Maps the policy bean to a profile, with the check point becoming the profile type.
       // Returns null for null input. Update time is never copied, and create time only when
       // present.
       final String funcName = "getOARMPolicyDBBean(OARMPolicy)";
       if (logger.isDebugEnabled()) {
           logger.debug("getOARMPolicyDBBean(OARMPolicy): Entering, oPolicy = [" + oPolicy + "]");
       }
       if (oPolicy == null) {
          return null;
       }
       VProfile vProfile = new VProfile();
       if (oPolicy.getCreateTime() != null) {
    	 vProfile.setCreateTime(oPolicy.getCreateTime());
       }
       vProfile.setDescription(oPolicy.getDescription());
       vProfile.setDescriptionRBKey(oPolicy.getDescriptionRBKey());
       vProfile.setLogLevel(oPolicy.getLogLevel());
       vProfile.setPolicyType(oPolicy.getPolicyType());
       vProfile.setPriorityLevel(oPolicy.getPriorityLevel());
       vProfile.setProfileId(oPolicy.getPolicyId());
       vProfile.setProfileName(oPolicy.getPolicyName());
       vProfile.setProfileNameRBKey(oPolicy.getPolicyNameRBKey());
       vProfile.setProfileStatus(oPolicy.getPolicyStatus());
       vProfile.setProfileType(oPolicy.getCheckPoint());
       vProfile.setRun_mode(oPolicy.getRunMode());
       vProfile.setScore(oPolicy.getScore());
       // A null scoring type falls back to the value 2; otherwise the enum's value is stored.
       vProfile.setScoringType(oPolicy.getScoringType()!=null?oPolicy.getScoringType().getValue():2);
       vProfile.setWeight(oPolicy.getWeight());
       if (logger.isDebugEnabled()) {
           logger.debug("getOARMPolicyDBBean(OARMPolicy): Exiting, vProfile = [" + vProfile + "]");
       }
       return vProfile;
   }

   /**
    * @param vProfile
    * @return
    */
   public OARMPolicy getOARMPolicyUIBean(VProfile vProfile) {
       // Inverse mapping from profile to policy bean; null input gives null. The stored scoring
       // type value is passed straight to the bean's setter.
       final String funcName = "getOARMPolicyUIBean(VProfile)";
       if (logger.isDebugEnabled()) {
           logger.debug("getOARMPolicyUIBean(VProfile): Entering, vProfile = [" + vProfile + "]");
       }
       if (vProfile == null) {
          return null;
       }
       OARMPolicy oPolicy = new OARMPolicy();
       oPolicy.setCreateTime(vProfile.getCreateTime());
       oPolicy.setDescription(vProfile.getDescription());
       oPolicy.setDescriptionRBKey(vProfile.getDescriptionRBKey());
       oPolicy.setLogLevel(vProfile.getLogLevel());
       oPolicy.setPolicyType(vProfile.getPolicyType());
       oPolicy.setPriorityLevel(vProfile.getPriorityLevel());
       oPolicy.setPolicyId(vProfile.getProfileId());
       oPolicy.setPolicyName(vProfile.getProfileName());
       oPolicy.setPolicyNameRBKey(vProfile.getProfileNameRBKey());
       oPolicy.setPolicyStatus(vProfile.getProfileStatus());
       oPolicy.setCheckPoint(vProfile.getProfileType());
       oPolicy.setRunMode(vProfile.getRun_mode());
       oPolicy.setScore(vProfile.getScore());
       oPolicy.setScoringType(vProfile.getScoringType());
       oPolicy.setUpdateTime(vProfile.getUpdateTime());
       oPolicy.setWeight(vProfile.getWeight());
       if (logger.isDebugEnabled()) {
           logger.debug("getOARMPolicyUIBean(VProfile): Exiting, oPolicy = [" + oPolicy + "]");
       }
       return oPolicy;
   }

   
   
   /**
    * @param vRuleParam
    * @return
    */
   public OARMRuleParam getOARMRuleParam(VRuleParam vRuleParam) {
      // Null-safe copy of a condition parameter definition, including its value type, sub type,
      // validations and Java class.
      OARMRuleParam oarmRuleParam = null;
      if (vRuleParam != null) {
         oarmRuleParam = new OARMRuleParam();
         oarmRuleParam.setCompareOperator(vRuleParam.getCompareOperator());
         oarmRuleParam.setConditionId(vRuleParam.getConditionId());
         oarmRuleParam.setCreateTime(vRuleParam.getCreateTime());
         oarmRuleParam.setDefaultValue(vRuleParam.getDefaultValue());
         oarmRuleParam.setDescription(vRuleParam.getDescription());
         oarmRuleParam.setDescriptionRBKey(vRuleParam.getDescriptionRBKey());
         oarmRuleParam.setGlobalId(vRuleParam.getGlobalId());
         oarmRuleParam.setJavaClass(vRuleParam.getJavaClass());
         oarmRuleParam.setNotes(vRuleParam.getNotes());
         oarmRuleParam.setOrderNumber(vRuleParam.getOrderNumber());
         oarmRuleParam.setParamId(vRuleParam.getParamId());
         oarmRuleParam.setParamName(vRuleParam.getParamName());
         oarmRuleParam.setParamStatus(vRuleParam.getParamStatus());
         oarmRuleParam.setParamNameRBKey(vRuleParam.getParamNameRBKey());
         oarmRuleParam.setPromptLabel(vRuleParam.getPromptLabel());
         oarmRuleParam.setPromptLabelRBKey(vRuleParam.getPromptLabelRBKey());
         oarmRuleParam.setRuleId(vRuleParam.getRuleId());
         oarmRuleParam.setUpdateTime(vRuleParam.getUpdateTime());
         oarmRuleParam.setValidations(vRuleParam.getValidations());
         oarmRuleParam.setValueSubType(vRuleParam.getValueSubType());
         oarmRuleParam.setValueType(vRuleParam.getValueType());
      }
      return oarmRuleParam;
   }

   /**
    * @param vRuleParamValue
    * @return
    */
   public OARMRuleParamValue getOARMRuleParamValue(VRuleParamValue vRuleParamValue) {
	      // Null input gives null output. Every typed value field is copied, whichever one the
	      // value type selects, so getVRuleParamValue(OARMRuleParamValue) can restore any of them.
	      OARMRuleParamValue oarmRuleParamValue = null;
	      if (vRuleParamValue != null) {
	    	  oarmRuleParamValue = new OARMRuleParamValue();
	    	  oarmRuleParamValue.setBooleanValue(vRuleParamValue.getBooleanValue());
	    	  oarmRuleParamValue.setCreateTime(vRuleParamValue.getCreateTime());
	    	  oarmRuleParamValue.setDateValue(vRuleParamValue.getDateValue());
	    	  oarmRuleParamValue.setGlobalId(vRuleParamValue.getGlobalId());
	    	  oarmRuleParamValue.setIntValue(vRuleParamValue.getIntValue());
	    	  oarmRuleParamValue.setLongValue(vRuleParamValue.getLongValue());
	    	  oarmRuleParamValue.setNotes(vRuleParamValue.getNotes());
	    	  oarmRuleParamValue.setParamId(vRuleParamValue.getParamId());
	    	  oarmRuleParamValue.setParamValueId(vRuleParamValue.getParamValueId());
	    	  oarmRuleParamValue.setProfileRuleMapId(vRuleParamValue.getProfileRuleMapId());
	    	  oarmRuleParamValue.setRuleConditionMapId(vRuleParamValue.getRuleConditionMapId());
	    	  oarmRuleParamValue.setStringValue(vRuleParamValue.getStringValue());
	    	  oarmRuleParamValue.setUpdateTime(vRuleParamValue.getUpdateTime());
	    	  oarmRuleParamValue.setValueStatus(vRuleParamValue.getValueStatus());
	    	  oarmRuleParamValue.setValueType(vRuleParamValue.getValueType());

	      }
	      return oarmRuleParamValue;
	   }

   
   /**
    * @param oarmRuleParamValue
    * @return
    */
   public VRuleParamValue getVRuleParamValue(OARMRuleParamValue oarmRuleParamValue) {
	   // Field-for-field inverse of getOARMRuleParamValue. paramValueId and the map ids are kept,
	   // so the result names the same stored value.
	   VRuleParamValue vRuleParamValue = null;
	      if (oarmRuleParamValue != null) {
	    	  vRuleParamValue = new VRuleParamValue();
	    	  vRuleParamValue.setBooleanValue(oarmRuleParamValue.getBooleanValue());
	    	  vRuleParamValue.setCreateTime(oarmRuleParamValue.getCreateTime());
	    	  vRuleParamValue.setDateValue(oarmRuleParamValue.getDateValue());
	    	  vRuleParamValue.setGlobalId(oarmRuleParamValue.getGlobalId());
	    	  vRuleParamValue.setIntValue(oarmRuleParamValue.getIntValue());
	    	  vRuleParamValue.setLongValue(oarmRuleParamValue.getLongValue());
	    	  vRuleParamValue.setNotes(oarmRuleParamValue.getNotes());
	    	  vRuleParamValue.setParamId(oarmRuleParamValue.getParamId());
	    	  vRuleParamValue.setParamValueId(oarmRuleParamValue.getParamValueId());
	    	  vRuleParamValue.setProfileRuleMapId(oarmRuleParamValue.getProfileRuleMapId());
	    	  vRuleParamValue.setRuleConditionMapId(oarmRuleParamValue.getRuleConditionMapId());
	    	  vRuleParamValue.setStringValue(oarmRuleParamValue.getStringValue());
	    	  vRuleParamValue.setUpdateTime(oarmRuleParamValue.getUpdateTime());
	    	  vRuleParamValue.setValueStatus(oarmRuleParamValue.getValueStatus());
	    	  vRuleParamValue.setValueType(oarmRuleParamValue.getValueType());

	      }
	      return vRuleParamValue;
	   }


   /**
    * @param vRuleParamCustom
    * @return
    */
   public OARMRuleParamCustom getOARMRuleParamCustom(VRuleParamCustom vRuleParamCustom) {
      // Null-safe copy of a custom parameter row, keeping its custom id, condition map id and rule
      // parameter id.
      OARMRuleParamCustom oarmRuleParamCustom = null;
      if (vRuleParamCustom != null) {
         oarmRuleParamCustom = new OARMRuleParamCustom();
         oarmRuleParamCustom.setCreateTime(vRuleParamCustom.getCreateTime());
         oarmRuleParamCustom.setCustomId(vRuleParamCustom.getCustomId());
         oarmRuleParamCustom.setDefaultValue(vRuleParamCustom.getDefaultValue());
         oarmRuleParamCustom.setDescription(vRuleParamCustom.getDescription());
         oarmRuleParamCustom.setDescriptionRBKey(vRuleParamCustom.getDescriptionRBKey());
         oarmRuleParamCustom.setNotes(vRuleParamCustom.getNotes());
         oarmRuleParamCustom.setParamName(vRuleParamCustom.getParamName());
         oarmRuleParamCustom.setParamNameRBKey(vRuleParamCustom.getParamNameRBKey());
         oarmRuleParamCustom.setPromptLabel(vRuleParamCustom.getPromptLabel());
         oarmRuleParamCustom.setPromptLabelRBKey(vRuleParamCustom.getPromptLabelRBKey());
         oarmRuleParamCustom.setRuleConditionMapId(vRuleParamCustom.getRuleConditionMapId());
         oarmRuleParamCustom.setRuleParamId(vRuleParamCustom.getRuleParamId());
         oarmRuleParamCustom.setUpdateTime(vRuleParamCustom.getUpdateTime());
      }
      return oarmRuleParamCustom;
   }

   /**
    * @param ruleParam
    * @param ruleParamValue
    * @return
    * @throws AlvotoDBException
    */
   public String getDisplayValue(VRuleParam ruleParam, VRuleParamValue ruleParamValue) throws AlvotoDBException {
      // Turns a stored parameter value into display text. The branch is chosen by the value's own
      // valueType, matched against element names in value.type.enum. Numbers and booleans are
      // string-concatenated; an enum value shows its element name only when the parameter's Java
      // class is java.lang.Integer; a date is formatted with DateUtil; a list shows the list's
      // name; a PatternGlobalId shows the pattern's name. Null is returned when either argument is
      // null, when no branch applies, or when a lookup finds nothing.
      String displayValue = null;
      if (ruleParam != null && ruleParamValue !=null) {
          // The enum is resolved once; each branch then compares one named element's value with
          // the stored type.
          UserDefEnum valueType = UserDefEnum.getEnum("value.type.enum");
          int elementValue = ruleParamValue.getValueType();
          if (logger.isDebugEnabled()) {
        	  logger.debug("PolicyDataHelper.getDisplayValue():: elementValue= "+ elementValue);
          }
          if (valueType.getElementValue("int") == elementValue){
            displayValue = ruleParamValue.getIntValue() + "";
          } else if (valueType.getElementValue("long") == elementValue) {
            displayValue = ruleParamValue.getLongValue() + "";
          } else if (valueType.getElementValue("string") == elementValue ) {
              displayValue = ruleParamValue.getStringValue();
          } else if (valueType.getElementValue("boolean") == elementValue ) { //boolean
              displayValue = ruleParamValue.getBooleanValue() + "";
          } else if (valueType.getElementValue("enums") == elementValue ) { //Enum
              if ("java.lang.Integer".equals(ruleParam.getJavaClass())) {
                  // The sub type names the enum to look in, and the int value is the element whose
                  // name is returned.
                  displayValue = UserDefEnum.getElementName(ruleParam.getValueSubType(), ruleParamValue.getIntValue());
              }
          } else if (valueType.getElementValue("date") == elementValue ) { //Date
        	  if (ruleParamValue.getDateValue() != null) {
                  displayValue = DateUtil.getFormattedDate(ruleParamValue.getDateValue());
        	  }
          } else if (valueType.getElementValue("list") == elementValue ) {//list
              // Only positive ids are looked up; zero or a negative id leaves the result null.
              if (ruleParamValue.getLongValue() > 0) {
            	  VValueList valueList = systemDataAccess.getVValueList(new Long(ruleParamValue.getLongValue()));
            	  if (valueList == null) {
                      // A stale list id is logged with the rule, parameter, value and map ids
                      // needed to find the row, and null is returned instead of failing.
                      logger.warn( "Bad list id in parameter ruleId=" + ruleParam.getRuleId() + " paramName=" + ruleParam.getParamName() + " ruleParamValueId=" + ruleParamValue.getParamValueId() +" profileRuleMapId=" + ruleParamValue.getProfileRuleMapId() + " listId="+ ruleParamValue.getLongValue());
                  } else {
                	  displayValue = valueList.getListName();
                  }    				
    		  }
    	  } else if (valueType.getElementValue("PatternGlobalId") == elementValue ) {
    		  // Null or empty strings skip the pattern lookup.
    		  if (!StringUtil.isEmpty(ruleParamValue.getStringValue())) {
    			  VPattern pattern = vcryptTrackerDataAccess.getVPatternByGlobalId(ruleParamValue.getStringValue());
    			  if (pattern != null) {
    				  displayValue = pattern.getName();
    			  }
    		  }
    	  }
      }
      return displayValue; 
   }

   /**
    * @param isAscending
    * @return
    */
   public static Comparator getRuleConditionMapComparator(final boolean isAscending) {
       // Orders condition maps by display order and breaks ties by condition id. Example,
       // ascending: display orders 2 and 1 put the second map first; equal orders 3 and 3 with
       // condition ids 9 and 4 put id 4 first. Descending swaps the operands. A comparison
       // involving null gives 0.
       return new Comparator() {
           public int compare(Object o1, Object o2) {
        	   OARMRuleConditionMap ruleConditionMap1 = (OARMRuleConditionMap)o1;
        	   OARMRuleConditionMap ruleConditionMap2 = (OARMRuleConditionMap)o2;
        	   int returnVal = 0;
        	   if (ruleConditionMap1 != null && ruleConditionMap2 != null) {
            	   // Boxed as Comparable, so the tie-break can swap in the Long condition ids and
            	   // reuse the same compareTo call.
            	   Comparable order1 = new Integer((ruleConditionMap1 != null) ? ruleConditionMap1.getDisplayOrder() : 0);
            	   Comparable order2 = new Integer((ruleConditionMap2 != null) ? ruleConditionMap2.getDisplayOrder() : 0);
        		   if (order1.equals(order2)) {
                       order1 = (ruleConditionMap1 != null) ? ruleConditionMap1.getConditionId() : new Long(0);
                       order2 = (ruleConditionMap2 != null) ? ruleConditionMap2.getConditionId() : new Long(0);
        		   }
        		   if (isAscending) {
        			   returnVal = order1.compareTo(order2);
        		   } else {
        			   returnVal = order2.compareTo(order1);
        		   }
        		   return returnVal;
        	   }
        	   return returnVal;
           }
        };
    }

   /**
    * @param isAscending
    * @return
    */
   public static Comparator getVRuleConditionMapComparator(final boolean isAscending) {
       // Applies the same ordering as getRuleConditionMapComparator to the stored condition map
       // beans: display order, then condition id, with the direction flag swapping the operands.
       return new Comparator() {
           public int compare(Object o1, Object o2) {
        	   VRuleConditionMap ruleConditionMap1 = (VRuleConditionMap)o1;
        	   VRuleConditionMap ruleConditionMap2 = (VRuleConditionMap)o2;
        	   int returnVal = 0;
        	   if (ruleConditionMap1 != null && ruleConditionMap2 != null) {
            	   Comparable order1 = new Integer((ruleConditionMap1 != null) ? ruleConditionMap1.getDisplayOrder() : 0);
            	   Comparable order2 = new Integer((ruleConditionMap2 != null) ? ruleConditionMap2.getDisplayOrder() : 0);
        		   if (order1.equals(order2)) {
                       order1 = (ruleConditionMap1 != null) ? ruleConditionMap1.getConditionId() : new Long(0);
                       order2 = (ruleConditionMap2 != null) ? ruleConditionMap2.getConditionId() : new Long(0);
        		   }
        		   if (isAscending) {
        			   returnVal = order1.compareTo(order2);
        		   } else {
        			   returnVal = order2.compareTo(order1);
        		   }
        		   return returnVal;
        	   }
        	   return returnVal;
           }
        };
    }

   /**
    * @param profileRuleMap
    * @throws AlvotoDBException
    */
   public void createRuleParamValues(VProfileRuleMap profileRuleMap) throws AlvotoDBException {
	   // Creates parameter values for every condition of the rule, with no filtering to one
	   // condition map.
	   createRuleParamValues(profileRuleMap, null);  
   }


  /**
   * @param profileRuleMap
   * @param vRuleConditionMap
   * @throws AlvotoDBException
   */
  public void createRuleParamValues(VProfileRuleMap profileRuleMap, VRuleConditionMap vRuleConditionMap) throws AlvotoDBException {
      // Asks the rules manager for a fresh parameter value combo list for the rule, optionally
      // narrows it to one condition map, and has the manager store the combos against the given
      // policy-rule map. With a condition map, only that map's combos are stored, and other
      // conditions' values are left alone.
      final String funcName = "createRuleParamValues(VProfileRuleMap)";
      if (logger.isDebugEnabled()) {
         logger.debug("createRuleParamValues(VProfileRuleMap): Entering, profileRuleMap = [" + profileRuleMap + "]");
      }
      List paramValueComboList = rulesDataMgr.getNewRuleParamValueComboList(profileRuleMap.getRuleId());
      if (vRuleConditionMap != null) {
    	  updateListWithMatchingRuleCondition(paramValueComboList, vRuleConditionMap);
      }
      if (logger.isDebugEnabled()) {
         logger.debug("createRuleParamValues(VProfileRuleMap), Got " + paramValueComboList.size() + " param values");
         logger.debug("createRuleParamValues(VProfileRuleMap), parmValuleComboList = "+ paramValueComboList.size());
      }
      rulesDataMgr.createRuleParamValues(paramValueComboList, profileRuleMap);
      if (logger.isDebugEnabled()) {
          logger.debug("Successfully created RuleParamValues");
      }
      if (logger.isDebugEnabled()) {
         logger.debug("createRuleParamValues(VProfileRuleMap): Exiting");
      }
   }
   
  /**
   * @param paramValueComboList
   * @param vRuleConditionMap
   */
  private void updateListWithMatchingRuleCondition(List paramValueComboList, VRuleConditionMap vRuleConditionMap) {
	  // Removes, in place through the iterator, every combo whose condition map id differs from
	  // the target's. The caller's list is changed. Example: combos for maps 10, 11 and 10 with
	  // target 10 leave the two for map 10. A null argument leaves the list untouched.
	  if (paramValueComboList != null && vRuleConditionMap != null) {
		  Iterator itr = paramValueComboList.iterator();
		  while (itr.hasNext()) {
			  RuleParamValueCombo ruleValueCombo = (RuleParamValueCombo)itr.next();
			  VRuleConditionMap ruleConditionMap = ruleValueCombo.getRuleConditionMap();
			  // The ids are boxed and compared with equals, so equal values match even when they
			  // are different Long objects.
			  if (! ruleConditionMap.getMapId().equals(vRuleConditionMap.getMapId())) {
				  itr.remove();
			  }
		  }
	  }
 }






/**
 * Creates one custom parameter row for each parameter of the map's condition, linked to that map.
 * The condition, its rule and its parameter list are loaded fresh and wrapped in a Condition for
 * createRuleParamCustom.
 */
public void createCustomizedParamMap(VRuleConditionMap ruleConditionMap) throws Exception {
      final String funcName = "createCustomizedParamMap(VRuleConditionMap)";
      if (logger.isDebugEnabled()) {
         logger.debug("createCustomizedParamMap(VRuleConditionMap): Entering, ruleConditionMap = [" + ruleConditionMap + "]");
      }
      VRuleCondition vRuleCondition = ruleDataAccess.getVRuleCondition(ruleConditionMap.getConditionId());
      VRule rule = ruleDataAccess.getVRule(ruleConditionMap.getRuleId());
      List paramList = ruleDataAccess.getAllVRuleParamByConditionId(vRuleCondition.getConditionId());
      Condition condition = new Condition(vRuleCondition, paramList);
      // The map is attached so that createRuleParamCustom can read its id and
      // setRBKeysForParamCustom can embed it in the generated keys.
      condition.setVRuleConditionMap(ruleConditionMap);
      createRuleParamCustom(condition, rule);
      if (logger.isDebugEnabled()) {
         logger.debug("createCustomizedParamMap(VRuleConditionMap): Exiting");
      }
   }


   /**
    * @param profile
    * @param oarmRuleConditionMap
    * @return
    * @throws Exception
    */
   public List<OARMMessage> validateRuleConditionMap(VProfile profile, OARMRuleConditionMap oarmRuleConditionMap) throws Exception {
     // Returns an empty list when the condition id is set and resolves to a stored condition.
     // Otherwise it returns one message: CONDITION_ID_REQUIRED for a null id, or
     // CONDITION_NOT_FOUND with the id as its argument.
     final String funcName = "validateRuleConditionMap(OARMRuleConditionMap)";
     if (logger.isDebugEnabled()) {
         logger.debug("validateRuleConditionMap(OARMRuleConditionMap): Entering, profile=[" + profile + "], oarmRuleConditionMap = [" + oarmRuleConditionMap + "]");
     }
     List<OARMMessage> msgList = new ArrayList<OARMMessage>();
     if (oarmRuleConditionMap.getConditionId() == null) {
         logger.error("validateRuleConditionMap(OARMRuleConditionMap), Condition Id cannot be null");
         msgList.add(OARMMessageFactory.getMessage(OARMConstants.Message.CONDITION_ID_REQUIRED));
     } else {
    	 VRuleCondition vRuleCondition = ruleDataAccess.getVRuleCondition(oarmRuleConditionMap.getConditionId());
         if (vRuleCondition == null) {
             logger.error("validateRuleConditionMap(OARMRuleConditionMap), Condition with conditionId " + oarmRuleConditionMap.getConditionId() + " does not exist");
             msgList.add(OARMMessageFactory.getMessage(OARMConstants.Message.CONDITION_NOT_FOUND, new String[]{oarmRuleConditionMap.getConditionId().toString()}));
         }
     }
     if (logger.isDebugEnabled()) {
         logger.debug("validateRuleConditionMap(OARMRuleConditionMap): Exiting,  Returning msgList = [" + msgList + "]");
     }
     return msgList;
  }

  /**
   * @param overrides
   * @return
   * @throws Exception
   */
  public List<OARMMessage> validateRuleSetResult(OARMOverRideResult[] overrides) throws Exception {
     // Rejects overrides whose rule result columns give the same combination. Each row's results
     // are concatenated in column order into a key. The first key seen a second time produces one
     // DUPLICATE_RULE_RESULT message naming both 1-based rows, and checking stops there. Example:
     // rows with results (1,0), (0,1) and (1,0) give keys 10, 01 and 10, and the message names
     // rows 1 and 3.
     final String funcName = "validateRuleSetResult(OARMOverRideResult[])";
     if (logger.isDebugEnabled()) {
         logger.debug("validateRuleSetResult(OARMOverRideResult[]): Entering, overrides = [" + Arrays.toString(overrides) + "]");
     }
     List<OARMMessage> msgList = new ArrayList<OARMMessage>();
     HashMap<String, Integer> ruleResultSet = new HashMap<String, Integer>();
     for (int i=0; i<overrides.length; i++) {
         List<OARMRuleResultElement> ruleResults = overrides[i].getRuleSetColumns();
		 String ruleResultString = "";
         // Concatenated in the order the columns appear, so the same results in a different column
         // order make a different key.
         for (int j=0; j<ruleResults.size(); j++) {
        	 OARMRuleResultElement ruleResult = ruleResults.get(j);
        	 ruleResultString += ruleResult.getRuleResult();
         }
		 Integer rowNum = ruleResultSet.get(ruleResultString);
         if (rowNum != null) {
        	 logger.error("validateRuleSetResult(OARMOverRideResult[]), Rule results for columns " + rowNum.toString() + " and " + (i + 1) + " are same");
    	     msgList.add(OARMMessageFactory.getMessage(OARMConstants.Message.DUPLICATE_RULE_RESULT, new String[]{rowNum.toString(), (i + 1) + ""}));
       	     break;
         }
		 // Stores the 1-based row number so a later duplicate can cite it.
		 ruleResultSet.put(ruleResultString, i + 1);
     }
     if (logger.isDebugEnabled()) {
         logger.debug("validateRuleSetResult(OARMOverRideResult[]): Exiting,  Returning msgList = [" + msgList + "]");
     }
     return msgList;
  }

  /**
   * @param profileRuleMap
   * @param profile
   * @return
   * @throws Exception
   */
  public List<OARMMessage> validateConditionTypeCompatibility(VProfileRuleMap profileRuleMap, VProfile profile) throws Exception {
	 // Checks every condition of the rule against the profile type and adds one
	 // INCOMPATIBLE_CONDITION_TYPE message for each condition that fails. An empty list means
	 // every condition of the rule is allowed for this profile; copyPolicyData copies a rule only
	 // in that case.
	 final String funcName = "validateConditionTypeCompatibility(Long, VProfile)";
     if (logger.isDebugEnabled()) {
         logger.debug("validateConditionTypeCompatibility(Long, VProfile): Entering, " +" profileRuleMap = [" + profileRuleMap + "]," +" profile = [" + profile + "]");
     }
     List<OARMMessage> msgList = new ArrayList<OARMMessage>();
     List conditions = ruleDataAccess.getAllVRuleConditionsByRuleId(profileRuleMap.getRuleId());
     for (int i=0; i<conditions.size(); i++) {
    	 VRuleCondition condition = (VRuleCondition) conditions.get(i);
    	 if (! isConditionCompatible(profile.getProfileType(), condition)) {
         	logger.error("validateConditionTypeCompatibility(Long, VProfile), The condition type for condition " + condition.getConditionName() + " is not compatible with the runtime for policy " + profile.getProfileName());
         	msgList.add(OARMMessageFactory.getMessage(OARMConstants.Message.INCOMPATIBLE_CONDITION_TYPE, new String[]{condition.getConditionName(), profile.getProfileName()}));
    	 }
     }
     return msgList;
   }


  /**
   * @param profileType
   * @param condition
   * @return
   */
  public boolean isConditionCompatible(int profileType, VRuleCondition condition) {
	  // True when the condition's type appears in the rule types listed for the profile type. The
	  // int is boxed to Integer before contains, so the list must hold Integer values to match.
	  List ruleTypeList = getRuleTypeList(profileType);
      if (ruleTypeList.contains(new Integer(condition.getConditionType()))) {
      	return true;
      }
      return false;
   }

   /**
    * @param profileType
    * @return
    */
   public List getRuleTypeList(int profileType) {
     // Reads the ruleTypes property of the profile.type.enum element whose value is profileType
     // and resolves it to values of rule.type.enum. The result is computed again on every call.
     List ruleTypeList = UserDefEnum.getReferencedElementValuesForProperty("profile.type.enum", profileType, "ruleTypes", "rule.type.enum");
	 return ruleTypeList;
    }
 

  /**
   * @param oarmRuleConditionMap
   * @return
   * @throws Exception
   */
  public VRuleConditionMap createRuleConditionMap(OARMRuleConditionMap oarmRuleConditionMap) throws Exception {
    // Builds and inserts a condition map for a rule. Execution order is set equal to display
    // order, and the pre-condition flag is false. A null or empty name or RBKey is filled from the
    // condition's own name or RBKey. The condition must exist, because the map's condition id is
    // taken from the loaded condition, not from the bean.
    final String funcName = "createRuleConditionMap(OARMRuleConditionMap)";
    if (logger.isDebugEnabled()) {
        logger.debug("createRuleConditionMap(OARMRuleConditionMap): Entering, oarmRuleConditionMap = [" + oarmRuleConditionMap + "]");
    }
    VRuleConditionMap ruleConditionMap = null;
    boolean isPreCondition = false;
    VRuleCondition vRuleCondition = ruleDataAccess.getVRuleCondition(oarmRuleConditionMap.getConditionId());
    ruleConditionMap = new VRuleConditionMap();
    ruleConditionMap.setIsPreCondition(isPreCondition);
    ruleConditionMap.setDisplayOrder(oarmRuleConditionMap.getDisplayOrder());
    ruleConditionMap.setExecutionOrder(oarmRuleConditionMap.getDisplayOrder());
    ruleConditionMap.setRuleId(oarmRuleConditionMap.getRuleId());
    ruleConditionMap.setConditionId(vRuleCondition.getConditionId());
    ruleConditionMap.setMapName(oarmRuleConditionMap.getMapName());
    ruleConditionMap.setMapNameRBKey(oarmRuleConditionMap.getMapNameRBKey());
    // The default name comes from the condition when the caller left it null or empty; the RBKey
    // below follows the same rule.
    if (ruleConditionMap.getMapName() == null || ruleConditionMap.getMapName().equals("")) {
       ruleConditionMap.setMapName(vRuleCondition.getConditionName());
    }
    if (ruleConditionMap.getMapNameRBKey() == null || ruleConditionMap.getMapNameRBKey().equals("")) {
        ruleConditionMap.setMapNameRBKey(vRuleCondition.getConditionNameRBKey());
    }
    // The inserted map is returned and carries its new id.
    ruleConditionMap = ruleDataAccess.createVRuleConditionMap(ruleConditionMap);
    if (logger.isDebugEnabled()) {
    	logger.debug("createRuleConditionMap(OARMRuleConditionMap): Exiting,  Returning ruleConditionMap = [" + ruleConditionMap + "]");
    }
    return ruleConditionMap;
}


   /**
    * @param oarmRuleTemplate
    * @return
    * @throws Exception
    */
   public VRule createRule(OARMRuleTemplate oarmRuleTemplate) throws Exception {
	   // Inserts a new rule of the template's rule type with status 1. The name is generated from
	   // the new bean's hash code and also serves as the description. Metadata, both compatible
	   // versions and file data are set to fixed strings.
	   VRule rule = new VRule();
	   // Called on the freshly created bean, so the name depends only on that object's hash code.
	   String ruleName = generateRuleName(rule);
	   String desc = ruleName;
	   int ruleType = oarmRuleTemplate.getRuleType();
	   int status = 1;
       rule.setRuleName(ruleName);
       rule.setDescription(desc);
       rule.setRuleType(ruleType);
       rule.setRuleStatus(status);
       rule.setRuleMetaData("NEW_RULE_TEMPLATE");
       rule.setMinCompatibleVersion("10.1.4.5");
       rule.setMaxCompatibleVersion("10.1.4.5");
       rule.setRuleFileData("Null");
       rule = ruleDataAccess.createVRule(rule);
       return rule;
   }


   /**
    * @param condition
    * @param rule
    * @throws AlvotoDBException
    */
   private void createRuleParamCustom(Condition condition, VRule rule)
            throws AlvotoDBException {
        // For each parameter of the condition, creates and inserts a custom row carrying the
        // parameter's default value, description, name, prompt label and param id, plus the
        // condition map id. Its RBKeys are generated by setRBKeysForParamCustom.
        List paramList = condition.getVRuleParams();
        VRuleConditionMap ruleConditionMap = condition.getVRuleConditionMap();
        Iterator it = paramList.iterator();
        while (it.hasNext()) {
            VRuleParam vRuleParam = (VRuleParam) it.next();
            VRuleParamCustom paramCustom = null;
            String name = vRuleParam.getParamName();
                paramCustom = new VRuleParamCustom();
                paramCustom.setDefaultValue(vRuleParam.getDefaultValue());
                // Runs on the new bean before the other fields are set. It fills only keys that
                // are still null.
                setRBKeysForParamCustom(paramCustom, name, condition, rule);
                paramCustom.setDefaultValue(vRuleParam.getDefaultValue());
                paramCustom.setDescription(vRuleParam.getDescription());
                paramCustom.setParamName(vRuleParam.getParamName());
                paramCustom.setPromptLabel(vRuleParam.getPromptLabel());
                paramCustom.setRuleParamId(vRuleParam.getParamId());
                // Every custom row made in this loop shares this one condition map id.
                paramCustom.setRuleConditionMapId(ruleConditionMap.getMapId());
                ruleDataAccess.createVRuleParamCustom(paramCustom);
            }
        }

   /**
    * @param paramCustom
    * @param name
    * @param condition
    * @param rule
    */
   protected void setRBKeysForParamCustom(VRuleParamCustom paramCustom, String name, Condition condition, VRule rule) {
       // Generates the description, name and label RBKeys that are still null. They share a base
       // made of the fixed prefix, the rule global id, the condition global id, the condition map
       // id, the parameter name when non-empty, and the current time in milliseconds, each
       // followed by a dot. Example with rule G, condition C, map 15, name limit and time T: the
       // name key is tracker.rule.condition.param.custom.G.C.15.limit.T.name.RBKey. The time part
       // makes keys built at different milliseconds differ, even for the same parameter.
       if (logger.isDebugEnabled()) {
          logger.debug("setRBKeysForParamCustom(): Entering, paramCustom =" + paramCustom + ", name =" + name + ", condition=" + condition + ", rule=" + rule +
                              ", paramCustom.getDescriptionRBKey()=" + paramCustom.getDescriptionRBKey() +
                              ", paramCustom.getParamNameRBKey( =" + paramCustom.getParamNameRBKey() +
                              ", paramCustom.getPromptLabelRBKey()=" + paramCustom.getPromptLabelRBKey());
       }
       long currentTime = new Date().getTime();
       //Base key is the beginning part in all rb keys.
       String baseKey = "tracker.rule.condition.param.custom.";//Base key
       baseKey += rule.getGlobalId() + ".";
       baseKey += condition.getVRuleCondition().getGlobalId() + ".";
       baseKey += condition.getVRuleConditionMap().getMapId() + ".";
       // A null or empty name adds nothing, so the time follows the map id directly.
       baseKey += (name!=null && !name.equals("")) ? name + "." : "";
       baseKey += currentTime + ".";
       String suffix = "RBKey";

       if(paramCustom.getDescriptionRBKey() == null) {
           paramCustom.setDescriptionRBKey(baseKey + "description" + "." + suffix);
       }
       if(paramCustom.getParamNameRBKey() == null) {
           paramCustom.setParamNameRBKey(baseKey + "name" + "." + suffix);
       }
       if(paramCustom.getPromptLabelRBKey() == null) {
           paramCustom.setPromptLabelRBKey(baseKey + "label" + "." + suffix);
       }
       if (logger.isDebugEnabled()) {
           logger.debug("setRBKeysForParamCustom(): Exiring, returning , paramCustom.getDescriptionRBKey()=" + paramCustom.getDescriptionRBKey() +
                            ", paramCustom.getParamNameRBKey( =" + paramCustom.getParamNameRBKey() +
                            ", paramCustom.getPromptLabelRBKey()=" + paramCustom.getPromptLabelRBKey());	   
        }
  }


   /**
    * @param srcPolicyId
    * @param newPolicy
    * @return
    * @throws Exception
    */
   public VProfile createPolicyByCopy(Long srcPolicyId, OARMPolicy newPolicy) throws Exception {
     // Clones the source profile and takes type, name, description and status from the new policy.
     // The id is cleared so the insert creates a new row; cloneBean has already cleared the global
     // id. Only the profile is created here; copyPolicyData must run afterwards with the returned
     // profile to copy its contents.
     final String funcName = "createPolicyByCopy(Long, OARMPolicy)";
     if (logger.isDebugEnabled()) {
        logger.debug("createPolicyByCopy(Long, OARMPolicy): Entering, srcPolicyId = [" + srcPolicyId + "] , newPolicy = [" + newPolicy + "]");
     }
     VProfile srcProfile = ruleDataAccess.getVProfile(srcPolicyId);
     VProfile newProfile = (VProfile)cloneBean(srcProfile, VProfile.class);
     newProfile.setProfileType(newPolicy.getCheckPoint());
     newProfile.setProfileName(newPolicy.getPolicyName());
     newProfile.setDescription(newPolicy.getDescription());
     newProfile.setProfileStatus(newPolicy.getPolicyStatus());
     newProfile.setProfileId(null);
     // The insert returns the stored profile, which carries the new id that copyPolicyData needs.
     newProfile = ruleDataAccess.createVProfile(newProfile);
     if (logger.isDebugEnabled()) {
        logger.debug("createPolicyByCopy(Long, OARMPolicy), created newProfile =" + newProfile);
     }
     return newProfile;
  }

   /**
    * @param srcPolicyId
    * @param newProfile
    * @throws Exception
    */
   public void copyPolicyData(Long srcPolicyId, VProfile newProfile) throws Exception {
     // Copies rules, overrides and linked groups from the source policy into a profile that
     // already exists. Each rule map is first checked against the new profile's type. Compatible
     // ones are copied with copyRuleToPolicy and their old-to-new map ids recorded; incompatible
     // ones are skipped with a warning. The id map must be complete before copyOverrides, which
     // uses it to redirect columns and drops the columns of skipped rules.
     final String funcName = "copyPolicyData(Long, VProfile)";
     if (logger.isDebugEnabled()) {
        logger.debug("copyPolicyData(Long, VProfile): Entering, srcPolicyId = [" + srcPolicyId + "] , newProfile = [" + newProfile + "]");
     }
     List msgList = null;
     HashMap srcDestProfileRuleMap = new HashMap();
     List profileRuleMaps = ruleDataAccess.getVProfileRuleMapsByProfileId(srcPolicyId);
     for (int i=0; i<profileRuleMaps.size(); i++) {
    	 VProfileRuleMap profileRuleMap = (VProfileRuleMap)profileRuleMaps.get(i);
    	 // A rule with any incompatible condition is skipped entirely, not copied in part.
    	 msgList = validateConditionTypeCompatibility(profileRuleMap, newProfile);
    	 if (msgList.size() == 0) {
    	    OARMPolicyRuleMap oarmPolicyRuleMap = getOARMPolicyRuleMapUIBean(profileRuleMap);
    	    VProfileRuleMap newProfileRuleMap = copyRuleToPolicy(oarmPolicyRuleMap, newProfile);
    	    // Maps the source map id to the new map id; copyOverrides uses it to point copied
    	    // columns at the copied rules.
    	    srcDestProfileRuleMap.put(profileRuleMap.getProfileRuleMapId(), newProfileRuleMap.getProfileRuleMapId());
    	 } else  {
    		 logger.warn("The rule " + profileRuleMap.getMapName() + " is incompatible with the policy " + newProfile.getProfileName() + " and won't be copied");
    	 }
     }
     // Overrides are copied after the rules because their columns must point at the copied rule
     // maps.
     copyOverrides(srcPolicyId, newProfile.getProfileId(), srcDestProfileRuleMap);
     copyLinkedGroups(srcPolicyId, newProfile.getProfileId());
     if (logger.isDebugEnabled()) {
        logger.debug("copyPolicyData(Long, VProfile), created newProfile =" + newProfile);
     }
  }

   /**
    * @param policyRuleMap
    * @param toProfile
    * @return
    * @throws Exception
    */
   public VProfileRuleMap copyRuleToPolicy(OARMPolicyRuleMap policyRuleMap, VProfile toProfile) throws Exception {
     // Gives the copied policy its own rule. The rule is cloned under a generated name and
     // inserted; then the policy-rule map is cloned to point at the target profile and the new
     // rule, with a name from getPolicyRuleMapNameForCopy and a null RBKey. Finally, conditions,
     // values and custom parameters are copied from the old ids to the new ones. The map is
     // re-read by id, so of the passed bean only its id and name are used.
     final String funcName = "copyRuleToPolicy(OARMPolicyRuleMap, VProfile)";
     if (logger.isDebugEnabled()) {
        logger.debug("copyRuleToPolicy(OARMPolicyRuleMap, VProfile): Entering, policyRuleMap = [" + policyRuleMap + "] , toProfile = [" + toProfile + "]");
     }
     VProfileRuleMap profileRuleMap = ruleDataAccess.getVProfileRuleMap(policyRuleMap.getPolicyRuleMapId());
     VRule rule = ruleDataAccess.getVRule(profileRuleMap.getRuleId());
     // Cloning the rule means edits to the copy's condition maps later touch only the new rule,
     // not the source.
     VRule newRule = (VRule)cloneBean(rule, VRule.class);
     // The name is generated from the source rule's hash code.
     newRule.setRuleName(generateRuleName(rule));
     newRule.setRuleId(null);
     newRule = ruleDataAccess.createVRule(newRule);
     
     
     VProfileRuleMap newProfileRuleMap = (VProfileRuleMap)cloneBean(profileRuleMap, VProfileRuleMap.class);
     newProfileRuleMap.setProfileId(toProfile.getProfileId());
     newProfileRuleMap.setRuleId(newRule.getRuleId());
     newProfileRuleMap.setMapName(getPolicyRuleMapNameForCopy(policyRuleMap.getMapName(), toProfile, profileRuleMap));
     if (profileRuleMap.getNotes() != null) {
       newProfileRuleMap.setNotes(profileRuleMap.getNotes());
     }
     newProfileRuleMap.setProfileRuleMapId(null);
     // Cleared rather than shared with the source map.
     newProfileRuleMap.setMapNameRBKey(null);
     newProfileRuleMap = ruleDataAccess.createVProfileRuleMap(newProfileRuleMap);
     
     // Needs both pairs of ids: the source rule and map locate the rows to copy, and the new ones
     // receive them.
     copyConditionsToRule(rule.getRuleId(), newRule.getRuleId(), profileRuleMap.getProfileRuleMapId(), newProfileRuleMap.getProfileRuleMapId());
     if (logger.isDebugEnabled()) {
        logger.debug("copyRuleToPolicy(OARMPolicyRuleMap, VProfile): Exiting, newProfileRuleMap = " + newProfileRuleMap);
     }
     return newProfileRuleMap;
  }

   /**
    * @param ruleId
    * @param newRuleId
    * @param profileRuleMapId
    * @param newProfileRuleMapId
    * @throws Exception
    */
   public void copyConditionsToRule(Long ruleId, Long newRuleId, Long profileRuleMapId, Long newProfileRuleMapId) throws Exception {
     // Copies in three dependent steps. First, each condition map of the source rule is cloned
     // onto the new rule and its old-to-new map id recorded. Then the parameter values stored for
     // the source policy-rule map on those condition maps are cloned onto the new policy-rule map
     // with translated condition map ids. Last, the custom parameters of the source condition maps
     // are cloned with translated ids. The condition maps must come first, because both later
     // steps read the id map.
     final String funcName = "copyConditionsToRule(Long, Long, Long, Long)";
     if (logger.isDebugEnabled()) {
        logger.debug("copyConditionsToRule(Long, Long, Long, Long): Entering, ruleId = [" + ruleId + "] , newRuleId = [" + newRuleId + "]" + ", profileRuleMapId = [" + profileRuleMapId + "]" +", newProfileRuleMapId = [" + newProfileRuleMapId + "]");
     }
     List ruleConditionMapList = ruleDataAccess.getAllVRuleConditionMapsForRuleId(ruleId);
     if (logger.isDebugEnabled()) {
        logger.debug("copyConditionsToRule(Long, Long, Long, Long), ruleConditionMapList = [" + ruleConditionMapList + "]");
     }
     List ruleConditionMapIds = new ArrayList();
     HashMap srcDestRuleConditionMap = new HashMap();
     if (ruleConditionMapList != null && ruleConditionMapList.size() > 0) {
    	 for (int i=0; i<ruleConditionMapList.size(); i++) {
    		  VRuleConditionMap ruleConditionMap = (VRuleConditionMap)ruleConditionMapList.get(i);
    		  ruleConditionMapIds.add(ruleConditionMap.getMapId());
    		  // The clone's global id is cleared by cloneBean and its map id here, so the insert
    		  // creates a separate row.
    		  VRuleConditionMap newRuleConditionMap = (VRuleConditionMap)cloneBean(ruleConditionMap, VRuleConditionMap.class);  
    		  newRuleConditionMap.setRuleId(newRuleId);
    		  newRuleConditionMap.setMapId(null);
    		  newRuleConditionMap = ruleDataAccess.createVRuleConditionMap(newRuleConditionMap);
    		  srcDestRuleConditionMap.put(ruleConditionMap.getMapId(), newRuleConditionMap.getMapId());
    	 }
    	 
     }
     AlvotoDBQuery dbQuery = new AlvotoDBQuery();
     // The join keeps only values whose condition map belongs to the source rule, so every value
     // found has an entry in the id map.
     dbQuery.setQueryString("select ruleParamValue from VRuleParamValue ruleParamValue, VRuleConditionMap ruleConditionMap");
     dbQuery.addCompare("ruleParamValue.profileRuleMapId", 1, profileRuleMapId);
     dbQuery.addCompare("ruleConditionMap.ruleId", 1, ruleId);
     dbQuery.addCompareAttributes("ruleParamValue.ruleConditionMapId", 1, "ruleConditionMap.mapId");
     List ruleParamValueList = AdminRequestProcessor.getDataAccessMgr().executeDBQuery(dbQuery);
     if (logger.isDebugEnabled()) {
        logger.debug("copyConditionsToRule(Long, Long, Long, Long), ruleParamValueList = [" + ruleParamValueList + "]");
     }
     if (ruleParamValueList != null && ruleParamValueList.size() > 0) {
    	 for (int i=0; i<ruleParamValueList.size(); i++) {
    		VRuleParamValue ruleParamValue = (VRuleParamValue)ruleParamValueList.get(i);
    		VRuleParamValue newRuleParamValue = (VRuleParamValue)cloneBean(ruleParamValue, VRuleParamValue.class);
    		newRuleParamValue.setProfileRuleMapId(newProfileRuleMapId);
    		// Looked up in the id map built above; the join guarantees that the source id is one
    		// of the copied maps.
    		newRuleParamValue.setRuleConditionMapId((Long)srcDestRuleConditionMap.get(ruleParamValue.getRuleConditionMapId()));
    		newRuleParamValue.setParamValueId(null);
            newRuleParamValue = ruleDataAccess.createVRuleParamValue(newRuleParamValue);
    	 }
     }
     // Uses the source map ids collected above; an empty list means the rule had no condition
     // maps.
     List ruleParamCustomList = ruleDataAccess.getAllVRuleParamCustomsByRuleConditionMapIdList(ruleConditionMapIds);
     if (logger.isDebugEnabled()) {
        logger.debug("copyConditionsToRule(Long, Long, Long, Long), ruleParamCustomList = [" + ruleParamCustomList + "]");
     }
     if (ruleParamCustomList != null && ruleParamCustomList.size() > 0) {
    	 for (int i=0; i<ruleParamCustomList.size(); i++) {
    		VRuleParamCustom ruleParamCustom = (VRuleParamCustom)ruleParamCustomList.get(i);
    		VRuleParamCustom newRuleParamCustom = (VRuleParamCustom)cloneBean(ruleParamCustom, VRuleParamCustom.class);
    		// Custom rows are found by the source map ids, so each of them has an entry in the id
    		// map.
    		newRuleParamCustom.setRuleConditionMapId((Long)srcDestRuleConditionMap.get(ruleParamCustom.getRuleConditionMapId()));
            newRuleParamCustom.setCustomId(null);
            newRuleParamCustom = ruleDataAccess.createVRuleParamCustom(newRuleParamCustom);
    	 }
     }

     if (logger.isDebugEnabled()) {
        logger.debug("copyConditionsToRule(Long, Long, Long, Long): Exiting");
     }
 }
   


   /**
    * @param bean
    * @param beanClass
    * @return
    * @throws IllegalAccessException
    * @throws InstantiationException
    * @throws InvocationTargetException
    * @throws NoSuchMethodException
    */
   public Object cloneBean(Object bean, Class beanClass) throws IllegalAccessException, InstantiationException, InvocationTargetException, NoSuchMethodException {
	   // Copies properties with commons BeanUtils.cloneBean, then calls setGlobalId(String) with
	   // null through reflection when beanClass has that setter, so the copy does not carry the
	   // source's global id. For classes without the setter, the failed lookup is logged at debug
	   // and the copy is returned as is. The setter is looked up on beanClass, not on the clone's
	   // runtime class.
	   Object result = BeanUtils.cloneBean(bean);
	   Method globalIdMethod = null;
	   try {
		   globalIdMethod = beanClass.getMethod("setGlobalId", new Class[]{String.class});
		   // Only the clone is changed; the source bean keeps its global id.
		   globalIdMethod.invoke(result,new Object[]{null});
	   } catch (NoSuchMethodException nsme) {
		   if (logger.isDebugEnabled()) {
			   logger.debug("closeBean(): There os no setGlobalId Method for class ="+ beanClass.getName() + ", Error message=" + nsme.getMessage(), nsme);
		   }
	   }
	   return result;
    }


   /**
    * @return
    */
   public String generateRuleName(VRule rule) {
       // Returns rule_ followed by VCryptCommonUtil.generateUID applied to the bean's hash code as
       // text. Returns null for a null rule.
       if (rule != null){
          return "rule_" + VCryptCommonUtil.generateUID(rule.hashCode()+"");
       }
       return null;
   }

   /**
    * @param name
    * @param toProfile
    * @param profileRuleMap
    * @return
    * @throws Exception
    */
   public String getPolicyRuleMapNameForCopy(String name, VProfile toProfile, VProfileRuleMap profileRuleMap) throws Exception {
	   // A non-null name is returned unchanged. For null, it tries names made of the target
	   // profile name, an underscore, the source map name, copy, and a counter from 1 to 999, and
	   // returns the first one not already used in the target profile. Example: profile Login and
	   // map Velocity give Login_Velocitycopy1, or Login_Velocitycopy2 if that name exists. If all
	   // 999 are taken, the last one tried, ending in 999, is returned.
	   String result = name;
	   if (name == null) {
		   String newNamePrepend = toProfile.getProfileName() + "_" + profileRuleMap.getMapName() + "copy";
		   for (int i=1; i<1000; i++) {
			   result = newNamePrepend + i;
			   if (ruleDataAccess.getVProfileRuleMapByName(toProfile.getProfileId(), result) == null) {
				   return result;
			   }
		   }
	   } 
	   return result;
   }

   /**
    * @param ruleConditionMapList
    * @param ruleConditionMapIds
    * @return
    * @throws AlvotoDBException
    */
   public List<OARMRuleConditionMap> updateRuleConditionMapOrder(List<VRuleConditionMap> ruleConditionMapList, List<Long> ruleConditionMapIds) throws AlvotoDBException {
       // Reorders condition maps to match ruleConditionMapIds. Each id found in the list gets the
       // next display and execution order, starting at 1; the map is saved and added to the
       // result. Processing stops at the first id not in the list, so later maps keep their old
       // order. Returns null when either input is null or the first id is not found. Example: ids
       // 30, 10 and 20 get orders 1, 2 and 3.
       int displayOrder = 1;
       List<OARMRuleConditionMap> newRuleConditionMapList = null;
       if ((ruleConditionMapList != null) && (ruleConditionMapIds != null)) {
	       boolean found = false;
    	   for (Long ruleConditionMapId : ruleConditionMapIds) {
    		   found = false;
	           for (int count=0; count<ruleConditionMapList.size(); count++) {
	        	   VRuleConditionMap ruleConditionMap = ruleConditionMapList.get(count);
	        	   if (ruleConditionMap.getMapId().equals(ruleConditionMapId)) {
	        		   found = true;
	        		   if (newRuleConditionMapList == null) {
	    	               newRuleConditionMapList = new ArrayList<OARMRuleConditionMap>();		        			   
	        		   }
	        		   ruleConditionMap.setDisplayOrder(displayOrder);
	                   // Post-increment: the execution order gets the same number as the display
	                   // order, and then the counter advances.
	                   ruleConditionMap.setExecutionOrder(displayOrder++);
	        		   ruleDataAccess.setVRuleConditionMap(ruleConditionMap);
	        		   newRuleConditionMapList.add(getOARMRuleConditionMapUIBean(ruleConditionMap));
	        	   }
	           }
	           // An unknown id ends the loop, and the partial list built so far is returned.
	           if (! found) {
			       break;
	           }
    	   }
       }
	   return newRuleConditionMapList;
   }

   /**
    * @param overrideRows
    * @param rowIdMap
    * @param colIdMap
    * @throws Exception
    */
   public void updateOverRides(OARMOverRideResult[] overrideRows, HashMap<Long, VRuleSetRow> rowIdMap, HashMap<Long, VRuleSetColumn> colIdMap) throws Exception {
       // Writes the edited fields of existing override rows and their columns, finding each in the
       // maps the caller loaded. Every row id and column id must be a key in those maps. Order
       // number, scoring type and description RBKey are not changed here.
       final String funcName = "updateOverRides(OARMOverRideResult[] , HashMap<Long,VRuleSetRow>)";
       for (int i=0; i<overrideRows.length; i++) {
          // The loaded row is edited and saved, so fields not set below keep their stored values.
          VRuleSetRow ruleSetRow = rowIdMap.get(overrideRows[i].getRowId());
          ruleSetRow.setDescription(overrideRows[i].getDescription());
          ruleSetRow.setResultType(overrideRows[i].getResultType());
          ruleSetRow.setScore(overrideRows[i].getScore());
          ruleSetRow.setScoreMode(overrideRows[i].getScoreMode());
          ruleSetRow.setWeight(overrideRows[i].getWeight());
          ruleSetRow.setExecuteProfileId(overrideRows[i].getExecutePolicyId());
          ruleSetRow.setActionListId(overrideRows[i].getActionListId());
          ruleSetRow.setAlertListId(overrideRows[i].getAlertListId());
          ruleSetRow = ruleDataAccess.setVRuleSetRow(ruleSetRow);
          if (logger.isDebugEnabled()) {
        	  logger.debug("updateOverRides(OARMOverRideResult[] , HashMap<Long,VRuleSetRow>), Updated ruleSetRow = " + ruleSetRow);
          }

          List<OARMRuleResultElement> cols = overrideRows[i].getRuleSetColumns();
          for (int j=0; j<cols.size(); j++) {
            VRuleSetColumn ruleSetCol = colIdMap.get(cols.get(j).getColumnId());
            ruleSetCol.setRuleResult(cols.get(j).getRuleResult());
            ruleSetCol = ruleDataAccess.setVRuleSetColumn(ruleSetCol);
            if (logger.isDebugEnabled()) {
          	  logger.debug("updateOverRides(OARMOverRideResult[] , HashMap<Long,VRuleSetRow>), Updated ruleSetCol = " + ruleSetCol);
            }
          }
       }
   }

   /**
    * @param overrideRows
    * @param policyId
    * @param rowIdMap
    * @param colIdMap
    * @throws Exception
    */
   public void saveOverRides(OARMOverRideResult[] overrideRows, Long policyId, HashMap<Long, VRuleSetRow> rowIdMap, HashMap<Long, VRuleSetColumn> colIdMap) throws Exception {
       // Saves each override row, creating it when its row id is -1 and otherwise updating the row
       // taken from rowIdMap. Columns follow the same split: a new row gets new columns tied to
       // its created row id, and an existing row updates the column taken from colIdMap. A new row
       // must be inserted before its columns, because they need the generated row id.
       final String funcName = "saveOverRides(OARMOverRideResult[] , HashMap<Long,VRuleSetRow>)";
       for (int i=0; i<overrideRows.length; i++) {
   		  VRuleSetRow ruleSetRow = null;
   		  Long overrideId = overrideRows[i].getRowId();
   		  // Row id -1 marks a row that is not yet stored; any other id must be a key in rowIdMap.
   		  if (! overrideId.equals(new Long(-1))) { //Don't process new row
           	  ruleSetRow = rowIdMap.get(overrideRows[i].getRowId());
   		  } else {
   			  ruleSetRow = new VRuleSetRow();
   			  ruleSetRow.setProfileId(policyId);
   		  }
		  ruleSetRow.setDescription(overrideRows[i].getDescription());
		  ruleSetRow.setResultType(overrideRows[i].getResultType()); //Execute policy or reset score
		  ruleSetRow.setScore(overrideRows[i].getScore());
		  ruleSetRow.setScoreMode(overrideRows[i].getScoreMode()); //How to adjust original score -Keep, Multiply, Add etc.
		  ruleSetRow.setWeight(overrideRows[i].getWeight());
		  ruleSetRow.setExecuteProfileId(overrideRows[i].getExecutePolicyId()); //To be executed if any.
		  // The result type decides which target is kept. For the model element of
		  // rule.matrix.execute.type.enum, the score is zeroed and the executed policy kept; for
		  // any other type the executed policy is cleared. This runs after both values were
		  // copied, so it overrides what the caller sent.
		  if ((ruleSetRow.getResultType()) == UserDefEnum.getElementValue("rule.matrix.execute.type.enum", "model")) {
			  ruleSetRow.setScore(0);
		  } else {
			  ruleSetRow.setExecuteProfileId(null);
		  }
		  ruleSetRow.setActionListId(overrideRows[i].getActionListId()); //List of actions if any.
		  ruleSetRow.setAlertListId(overrideRows[i].getAlertListId()); //Alerts if any.
		  ruleSetRow.setOrderNumber(overrideRows[i].getOrderNumber());

    	  // Existing rows are updated in place. New rows are inserted, so the returned bean holds
    	  // the row id used by the columns below.
    	  if (! overrideId.equals(new Long(-1))) { //Don't process new row
    		  ruleSetRow = ruleDataAccess.setVRuleSetRow(ruleSetRow);
              if (logger.isDebugEnabled()) {
            	  logger.debug("saveOverRides(OARMOverRideResult[] , HashMap<Long,VRuleSetRow>), Updated ruleSetRow = " + ruleSetRow);
              }
    	  } else {
    		  ruleSetRow = ruleDataAccess.createVRuleSetRow(ruleSetRow);
              if (logger.isDebugEnabled()) {
            	  logger.debug("saveOverRides(OARMOverRideResult[] , HashMap<Long,VRuleSetRow>), Created ruleSetRow = " + ruleSetRow);
              }
    	  }
    	  
          List<OARMRuleResultElement> cols = overrideRows[i].getRuleSetColumns();
          for (int j=0; j<cols.size(); j++) {
    	  	 VRuleSetColumn ruleSetCol = null;
    	  	 OARMRuleResultElement ruleReuslt = cols.get(j);
        	 if (! overrideId.equals(new Long(-1))) { //Don't process new row
                 ruleSetCol = colIdMap.get(ruleReuslt.getColumnId());
       	         ruleSetCol.setRuleResult(ruleReuslt.getRuleResult());
                 ruleSetCol = ruleDataAccess.setVRuleSetColumn(ruleSetCol);
                 if (logger.isDebugEnabled()) {
               	   logger.debug("saveOverRides(OARMOverRideResult[] , HashMap<Long,VRuleSetRow>), Updated ruleSetCol = " + ruleSetCol);
                 }
        	 } else {
        	 	// The new column is tied to the row id returned by createVRuleSetRow above.
        	 	ruleSetCol = new VRuleSetColumn();
        	 	ruleSetCol.setRowId(ruleSetRow.getRowId());
        	 	ruleSetCol.setRuleResult(ruleReuslt.getRuleResult());
           	 	ruleSetCol.setProfileRuleMapId(ruleReuslt.getPolicyRuleMapId());
           	 	ruleDataAccess.createVRuleSetColumn(ruleSetCol);
        	 }
          }
       }
   }

   /**
    * @param policyId
    * @param overRideIds
    * @param rowIdMap
    * @throws Exception
    */
   public void deleteOverRides(Long policyId, Long[] overRideIds, HashMap<Long, VRuleSetRow> rowIdMap) throws Exception {
       // Deletes the given rows once each, then renumbers the policy's remaining rows so their
       // order numbers run 0, 1, 2 without gaps. Example: with rows ordered 0 to 3, deleting the
       // one at 1 leaves 0, 2 and 3, which are rewritten as 0, 1 and 2. Only rows whose number
       // changed are saved.
       final String funcName = "deleteOverRides(Long[] , HashMap<Long,VRuleSetRow>)";
       if (logger.isDebugEnabled()) {
    	   logger.debug("deleteOverRides(Long[] , HashMap<Long,VRuleSetRow>): Entering, policyId=" + policyId + ", overRideIds=" + overRideIds + ", rowIdMap=" + rowIdMap);
       }
       // The HashSet drops repeated ids, so no row is deleted twice.
       HashSet<Long> setOverrideIds = new HashSet<Long>();
       for (int i=0; i<overRideIds.length; i++) {
    	   setOverrideIds.add(overRideIds[i]);
       }
       overRideIds = setOverrideIds.toArray((new Long[setOverrideIds.size()]));
       for (int i=0; i<overRideIds.length; i++) {
           ruleDataAccess.deleteVRuleSetRow(overRideIds[i]);
           if (logger.isDebugEnabled()) {
         	   logger.debug("deleteOverRides(Long[] , HashMap<Long,VRuleSetRow>), Deleted override with Id = " + overRideIds[i]);
           }
       }
 	   // Re-read after the deletes in order-number order, so each row's list index becomes its new
 	   // order number.
 	   List ruleSetRowList = getRuleSetRowsForPolicy(policyId);	
       if (ruleSetRowList != null) {
    	   for (int i=0; i<ruleSetRowList.size(); i++) {
    		   VRuleSetRow ruleSetRow = (VRuleSetRow)ruleSetRowList.get(i);
        	   if (ruleSetRow.getOrderNumber() != i) {
        		   ruleSetRow.setOrderNumber(i);
        		   ruleDataAccess.setVRuleSetRow(ruleSetRow);
        		   if (logger.isDebugEnabled()) {
            		   logger.debug("deleteOverRides(Long[] , HashMap<Long,VRuleSetRow>), Upated order for override with Id = " + ruleSetRow.getRowId() + " to " + i);
            	   }
        	   }
    	   }
     }
     if (logger.isDebugEnabled()) {
   	   logger.debug("deleteOverRides(Long[] , HashMap<Long,VRuleSetRow>): Exiting");
     }
   }

   /**
    * @param dbProfileBean
    * @return
    * @throws AlvotoDBException
    */
   public OARMOverRideResult[] getOverridesForPolicy(VProfile dbProfileBean) throws AlvotoDBException {
	   // Builds a policy bean only to reuse populateOverRideList, then returns the overrides as an
	   // array. Rules, groups and linked policies are not loaded.
	   OARMOverRideResult[] oarmOverrides = null;
       OARMPolicy oarmPolicy = getOARMPolicyUIBean(dbProfileBean);
       populateOverRideList(oarmPolicy);
       oarmOverrides = new OARMOverRideResult[oarmPolicy.getOarmPolicyData().getOverRideList().size()];
       oarmOverrides = (OARMOverRideResult[]) oarmPolicy.getOarmPolicyData().getOverRideList().toArray(oarmOverrides);
       return oarmOverrides;
   }

   /**
    * @param policyId
    * @param orderedOverRideIds
    * @throws Exception
    */
   public void updateOverRideOrder(Long policyId, Long[] orderedOverRideIds) throws Exception {
       // Sets each row's order number to its index in orderedOverRideIds and saves only rows whose
       // number changes. Example: ids 7, 3 and 5 give row 7 order 0, row 3 order 1 and row 5 order
       // 2. Every id must belong to the policy, because it is looked up in a map built from the
       // policy's rows. Rows not listed keep their numbers.
       final String funcName = "updateOverRides(Long, OARMOverRideResult[])";
       HashMap<Long, VRuleSetRow> rowIdMap = new HashMap<Long, VRuleSetRow>();
 	   List ruleSetRowList = getRuleSetRowsForPolicy(policyId);
       for (int i=0; i<ruleSetRowList.size(); i++) {
    	   VRuleSetRow ruleSetRow = (VRuleSetRow)ruleSetRowList.get(i);
           rowIdMap.put(ruleSetRow.getRowId(), ruleSetRow);
       }
       for (int i=0; i<orderedOverRideIds.length; i++) {
    	   VRuleSetRow ruleSetRow = rowIdMap.get(orderedOverRideIds[i]);
    	   if (ruleSetRow.getOrderNumber() !=i) {
    		   ruleSetRow.setOrderNumber(i);
    		   ruleSetRow = ruleDataAccess.setVRuleSetRow(ruleSetRow);
               if (logger.isDebugEnabled()) {
             	   logger.debug("updateOverRides(Long, OARMOverRideResult[]), Updated ruleSetRow = " + ruleSetRow);
               }
    	   }
       }
   }
 
   /**
    * @param policyId
    * @param afterRuleSetRow
    * @param profileRuleMaps
    * @param newOverride
    * @throws Exception
    */
   public void addOverRideAfter(Long policyId, VRuleSetRow afterRuleSetRow, List profileRuleMaps, OARMOverRideResult newOverride) throws Exception {
       // Inserts a new override row after afterRuleSetRow, or at the end when that is null, then
       // shifts the later rows down. The existing rows are read before the insert, so the new row
       // is not among them. Example: with rows 0, 1 and 2 and anchor row 0, the new row gets order
       // 1, and the rows at indexes 1 and 2 move to 2 and 3. Only result type, score and executed
       // policy are taken from newOverride for the row.
       final String funcName = "addOverRideAfter(Long, VRuleSetRow, OARMOverRideResult, OARMOverRideResult)";
 	   List ruleSetRows = getRuleSetRowsForPolicy(policyId);
       if (logger.isDebugEnabled()) {
           logger.debug("addOverRideAfter(Long, VRuleSetRow, OARMOverRideResult, OARMOverRideResult), ruleSetRows " + ruleSetRows + ", policyId=" + policyId + ", profileRuleMaps=" + profileRuleMaps + ", newOverride=" + newOverride);
       }
       
       VRuleSetRow newRuleSetRow = new VRuleSetRow();
       newRuleSetRow.setProfileId(policyId);
       newRuleSetRow.setResultType(newOverride.getResultType());
       newRuleSetRow.setScore(newOverride.getScore());
       newRuleSetRow.setExecuteProfileId(newOverride.getExecutePolicyId());
       int newRuleSetOrder = 0;
       // Appending uses the row count as the order number. That is the next free number only while
       // the numbers run from 0 without gaps, as deleteOverRides keeps them.
       if (afterRuleSetRow != null) {
    	   // One past the anchor's number, so the new row sits directly after it.
    	   newRuleSetOrder = afterRuleSetRow.getOrderNumber() + 1;
       } else {
    	   newRuleSetOrder = ruleSetRows.size();
       }
       if (logger.isDebugEnabled()) {
           logger.debug("addOverRideAfter(Long, VRuleSetRow, OARMOverRideResult, OARMOverRideResult), Setting order number of new override to " + newRuleSetOrder);
       }
       newRuleSetRow.setOrderNumber(newRuleSetOrder);
 	   newRuleSetRow = ruleDataAccess.createVRuleSetRow(newRuleSetRow);
       List<OARMRuleResultElement> cols = newOverride.getRuleSetColumns();
       // Columns are inserted against the generated row id, so the row must be created first.
       for (int i=0; i<cols.size(); i++) {
    	 OARMRuleResultElement ruleResult = cols.get(i);
    	 VRuleSetColumn ruleSetCol = new VRuleSetColumn();
    	 ruleSetCol.setRowId(newRuleSetRow.getRowId());
    	 ruleSetCol.setRuleResult(ruleResult.getRuleResult());
    	 ruleSetCol.setProfileRuleMapId(ruleResult.getPolicyRuleMapId());
    	 ruleDataAccess.createVRuleSetColumn(ruleSetCol);
       }
       // Shifts the rows that were at or after the new position; the new row itself is not in this
       // list.
       adjustRuleSetOrderAfterAdd(ruleSetRows, newRuleSetOrder);
       if (logger.isDebugEnabled()) {
           logger.debug("addOverRideAfter(Long, VRuleSetRow, OARMOverRideResult, OARMOverRideResult), Exiting");
       }
   }

   /**
    * @param policyId
    * @return
    * @throws Exception
    */
    public List getRuleSetRowsForPolicy(Long policyId) throws Exception {
        // Returns the policy's override rows sorted by order number ascending, or an empty list
        // instead of null. deleteOverRides and adjustRuleSetOrderAfterAdd treat the list indexes
        // as order numbers.
        String queryString = "select ruleSetRow from VRuleSetRow ruleSetRow";
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();
        dbQuery.addCompare("ruleSetRow.profileId", 1, policyId);
         dbQuery.addOrderBy("ruleSetRow.orderNumber", true);
        dbQuery.setQueryString(queryString);
        List retList = AdminRequestProcessor.getDataAccessMgr().executeDBQuery(dbQuery);
        if (retList == null) {
        	retList = new ArrayList();
        }
    	return retList;
    }
   
   /**
    * @param overRide
    * @return
    */
   public VRuleSetRow getOARMOverRideResultDBBeanWithoutOrder(OARMOverRideResult overRide) {
	   // Converts an override bean to a row for saving and leaves the order number at its default;
	   // getOARMOverRideResultDBBean adds it. Create and update times are not copied.
	   final String funcName = "getOARMOverRideResultDBBeanWithoutOrder(OARMOverRideResult)";
	   if (logger.isDebugEnabled()) {
           logger.debug("getOARMOverRideResultDBBeanWithoutOrder(OARMOverRideResult): Entering, overRide = [" + overRide + "]");
       }
	   VRuleSetRow ruleSetRow = new VRuleSetRow();
       ruleSetRow.setRowId(overRide.getRowId());
       ruleSetRow.setProfileId(overRide.getPolicyId());
       ruleSetRow.setActionListId(overRide.getActionListId());
       ruleSetRow.setAlertListId(overRide.getAlertListId());
       ruleSetRow.setDescription(overRide.getDescription());
       ruleSetRow.setDescriptionRBKey(overRide.getDescriptionRBKey());
       ruleSetRow.setExecuteProfileId(overRide.getExecutePolicyId());
       ruleSetRow.setProfileId(overRide.getPolicyId());
       ruleSetRow.setResultType(overRide.getResultType());
       ruleSetRow.setScoringType(overRide.getScoringType());
       ruleSetRow.setScore(overRide.getScore());
       ruleSetRow.setScoreMode(overRide.getScoreMode());
       ruleSetRow.setWeight(overRide.getWeight());
       if (logger.isDebugEnabled()) {
           logger.debug("getOARMOverRideResultDBBeanWithoutOrder(OARMOverRideResult): Exiting, ruleSetRow = [" + ruleSetRow + "]");
       }
       return ruleSetRow;
   }

   /**
    * @param overRide
    * @return
    */
   public VRuleSetRow getOARMOverRideResultDBBean(OARMOverRideResult overRide) {
	   // Same as the without-order form, plus the bean's order number.
	   final String funcName = "getOARMOverRideResultDBBean(OARMOverRideResult)";
	   if (logger.isDebugEnabled()) {
           logger.debug("getOARMOverRideResultDBBean(OARMOverRideResult): Entering, overRide = [" + overRide + "]");
       }
       VRuleSetRow ruleSetRow = getOARMOverRideResultDBBeanWithoutOrder(overRide);
       ruleSetRow.setOrderNumber(overRide.getOrderNumber());
       if (logger.isDebugEnabled()) {
           logger.debug("getOARMOverRideResultDBBean(OARMOverRideResult): Exiting, ruleSetRow = [" + ruleSetRow + "]");
       }
        return ruleSetRow;
   }

   /**
    * Converts a result element to a column, keeping its ids. The element's rule name fields have
    * no counterpart on the column and are dropped.
    */
   public VRuleSetColumn getOARMRuleResultElementDBBean(OARMRuleResultElement ruleResultElement) {
      final String funcName = "getOARMRuleResultElementDBBean(VRuleSetRow)";
      if (logger.isDebugEnabled()) {
         logger.debug("getOARMRuleResultElementDBBean(VRuleSetRow): Entering, ruleResultElement = [" + ruleResultElement + "]");
      }
      VRuleSetColumn ruleSetCol = new VRuleSetColumn();
      ruleSetCol.setColumnId(ruleResultElement.getColumnId());
      ruleSetCol.setRowId(ruleResultElement.getRowId());
      ruleSetCol.setProfileRuleMapId(ruleResultElement.getPolicyRuleMapId());
      ruleSetCol.setRuleResult(ruleResultElement.getRuleResult());
      if (logger.isDebugEnabled()) {
          logger.debug("getOARMRuleResultElementDBBean(VRuleSetRow): Exiting, ruleSetCol = [" + ruleSetCol + "]");
      }
      return ruleSetCol;
 }

   /**
    * @param ruleSetRows
    * @param newRuleSetOrder
    * @throws Exception
    */
   public void adjustRuleSetOrderAfterAdd(List ruleSetRows, int newRuleSetOrder) throws Exception {
       // Adds one to the order number of each row from list index newRuleSetOrder to the end and
       // saves it. List indexes are used as positions, so the list must be sorted and gap-free
       // from 0. When newRuleSetOrder equals the list size, which is the append case, nothing
       // moves.
       final String funcName = "adjustRuleSetOrderAfterAdd(List, int)";
       if (logger.isDebugEnabled()) {
           logger.debug("adjustRuleSetOrderAfterAdd(List, int): Entering, ruleSetRows = [" + ruleSetRows + "], newRuleSetOrder = [" + newRuleSetOrder + "]");
       }
       if (newRuleSetOrder < ruleSetRows.size()) {
    	   for (int i=newRuleSetOrder; i<ruleSetRows.size(); i++) {
    		   VRuleSetRow ruleSetRow = (VRuleSetRow) ruleSetRows.get(i);
    		   ruleSetRow.setOrderNumber(ruleSetRow.getOrderNumber() + 1);
    		   if (logger.isDebugEnabled()) {
    		       logger.debug("adjustRuleSetOrderAfterAdd(List, int), Setting order number of override having overRideId = " + ruleSetRow.getRowId() + " to " + ruleSetRow.getOrderNumber());
    		   }
    		   ruleDataAccess.setVRuleSetRow(ruleSetRow);
    	   }
       }
   }


	public OARMGroup getOARMGroup(VValueList group) {
		// Null-safe group conversion like getOARMGroupUIBean, except that the global id is not
		// copied.
		OARMGroup oarmGroup = null;
		if (group != null) {
	    	oarmGroup = new OARMGroup();
	    	oarmGroup.setGroupId(group.getListId());
	    	oarmGroup.setDescription(group.getDescription());
	    	oarmGroup.setDescriptionRBKey(group.getDescriptionRBKey());
	    	oarmGroup.setGroupName(group.getListName());
	    	oarmGroup.setGroupNameRBKey(group.getListNameRBKey());
	    	oarmGroup.setGroupType(group.getListType());
	    	oarmGroup.setNotes(group.getNotes());
	    	oarmGroup.setValueType(group.getValueType());
	    	oarmGroup.setCreateTime(group.getCreateTime());
	    	oarmGroup.setUpdateTime(group.getUpdateTime());
	    	oarmGroup.setCacheType(group.getCacheType());
	    	
		}
		return oarmGroup;
	}

    /**
     * @param policyGroupMap
     * @return
     */
    public OARMPolicyGroupMap getOARMPolicyGroupMap(VProfileListMap policyGroupMap) {
		// Null-safe copy of a policy-to-list link: profile id becomes policy id and list id
		// becomes group id; the version id is kept.
		OARMPolicyGroupMap oarmPolicyGroupMap = null;
		if (policyGroupMap != null) {
			oarmPolicyGroupMap = new OARMPolicyGroupMap();
	    	oarmPolicyGroupMap.setMapId(policyGroupMap.getMapId());
	    	oarmPolicyGroupMap.setPolicyId(policyGroupMap.getProfileId());
	    	oarmPolicyGroupMap.setGroupId(policyGroupMap.getListId());
	    	oarmPolicyGroupMap.setNotes(policyGroupMap.getNotes());
	    	oarmPolicyGroupMap.setStatus(policyGroupMap.getStatus());
	    	oarmPolicyGroupMap.setCreateTime(policyGroupMap.getCreateTime());
	    	oarmPolicyGroupMap.setUpdateTime(policyGroupMap.getUpdateTime());
	    	oarmPolicyGroupMap.setVersionId(policyGroupMap.getVersionId());
		}
    	return oarmPolicyGroupMap;
    }


    /**
     * @param srcPolicyId
     * @param destPolicyId
     * @throws Exception
     */
    public void copyLinkedGroups(Long srcPolicyId, Long destPolicyId) throws Exception {
      // Creates a new link from the destination policy to each list linked to the source, copying
      // only the list id and notes. The link's status and other fields are not copied.
      final String funcName = "copyLinkedGroups(Long, Long)";
      if (logger.isDebugEnabled()) {
         logger.debug("copyLinkedGroups(Long, Long): Entering, srcPolicyId = [" + srcPolicyId + "] , destPolicyId = [" + destPolicyId + "]");
      }
      List profileListMaps = ruleDataAccess.getVProfileListMapsForProfile(srcPolicyId);
      for (int i=0; i<profileListMaps.size(); i++) {
    	   VProfileListMap profileListMap = (VProfileListMap)profileListMaps.get(i);
    	   VProfileListMap newProfileListMap = new VProfileListMap();
    	   newProfileListMap.setProfileId(destPolicyId);
    	   newProfileListMap.setListId(profileListMap.getListId());
    	   newProfileListMap.setNotes(profileListMap.getNotes());
    	   newProfileListMap = ruleDataAccess.createVProfileListMap(newProfileListMap);
           if (logger.isDebugEnabled()) {
              logger.debug("copyLinkedGroups(Long, Long), created newProfileListMap = " + newProfileListMap);
           }
       }
      if (logger.isDebugEnabled()) {
         logger.debug("copyLinkedGroups(Long, Long): Exiting");
      }
    }



    /**
     * @param srcPolicyId
     * @param destPolicyId
     * @throws Exception
     */
    public void copyOverrides(Long srcPolicyId, Long destPolicyId, Map srcDestProfileRuleMap) throws Exception {
      // Clones each override row of the source matrix onto the destination policy with a new id,
      // then clones its columns, pointing each at the copied policy-rule map found in
      // srcDestProfileRuleMap. A column whose rule was not copied has no entry there and is
      // dropped, so a row can end up with fewer columns than its source. Order numbers, scores and
      // the other row fields come across unchanged.
      final String funcName = "copyOverrides(Long, Long)";
      if (logger.isDebugEnabled()) {
         logger.debug("copyOverrides(Long, Long): Entering, srcPolicyId = [" + srcPolicyId + "] , destPolicyId = [" + destPolicyId + "]");
      }

      // Read with getRuleScoreMatrix, not the FromDB variant that populateOverRideList uses.
      List ruleScoreList = rulesDataMgr.getRuleScoreMatrix(srcPolicyId);
      for (int i=0; i<ruleScoreList.size(); i++) {
    	  RuleScoreRow ruleScoreRow = (RuleScoreRow)ruleScoreList.get(i);
          VRuleSetRow ruleSetRow = ruleScoreRow.getRuleSetRow();
          VRuleSetRow newRuleSetRow = (VRuleSetRow)cloneBean(ruleSetRow, VRuleSetRow.class);
          newRuleSetRow.setProfileId(destPolicyId);
          // Cleared so the insert creates a new row; the clone's global id was already cleared by
          // cloneBean.
          newRuleSetRow.setRowId(null);
          newRuleSetRow = ruleDataAccess.createVRuleSetRow(newRuleSetRow);
          if (logger.isDebugEnabled()) {
             logger.debug("copyOverrides(Long, Long), Created newRuleSetRow = " + newRuleSetRow);
          }
          List ruleSetColumnList = ruleScoreRow.getRuleSetColumnList();
    	  if (ruleSetColumnList != null && ruleSetColumnList.size() > 0) {
    		  for (int j=0; j<ruleSetColumnList.size(); j++) {
    			  VRuleSetColumn ruleSetColumn = (VRuleSetColumn)ruleSetColumnList.get(j);
    			  Long newProfileRuleMapId = (Long)srcDestProfileRuleMap.get(ruleSetColumn.getProfileRuleMapId());
    			  if (newProfileRuleMapId != null) {
        			  VRuleSetColumn newRuleSetColumn = (VRuleSetColumn)cloneBean(ruleSetColumn, VRuleSetColumn.class);
        			  newRuleSetColumn.setProfileRuleMapId(newProfileRuleMapId);
        			  // Attached to the new row's generated id.
        			  newRuleSetColumn.setRowId(newRuleSetRow.getRowId());
        			  newRuleSetColumn.setColumnId(null);
        	          newRuleSetColumn = ruleDataAccess.createVRuleSetColumn(newRuleSetColumn);
        	          if (logger.isDebugEnabled()) {
        	             logger.debug("copyOverrides(Long, Long), Created newRuleSetColumn = " + newRuleSetColumn);
        	          }
    			  }
    		  }
    	  }
      }
      if (logger.isDebugEnabled()) {
         logger.debug("copyOverrides(Long, Long): Exiting");
      }
   }


	/**
	 * @param condition
	 * @return
	 * @throws AlvotoDBException
	 */
	public OARMConditionDetail getConditionDetails(VRuleCondition condition) throws AlvotoDBException {
	    // Pairs the converted condition with its converted parameters, in the order the data
	    // access returns them.
	    final String funcName = "getConditionDetails(VRuleCondition)";
	    if (logger.isDebugEnabled()) {
	        logger.debug("getConditionDetails(VRuleCondition): Entering, condition = [" + condition + "]");
	    }
	    OARMConditionDetail retvalue = null;
	    List<OARMRuleParam> params = new ArrayList<OARMRuleParam>();
	    OARMCondition oarmCondition = getOARMConditionUIBean(condition);
	    List ruleParams = ruleDataAccess.getAllVRuleParamByConditionId(condition.getConditionId());
	    for (int i=0; i<ruleParams.size(); i++) {
	       VRuleParam ruleParam = (VRuleParam) ruleParams.get(i);
	       OARMRuleParam oarmRuleParam = getOARMRuleParam(ruleParam);
	       params.add(oarmRuleParam);
	    }
	    retvalue = new OARMConditionDetail(oarmCondition, params);
	    if (logger.isDebugEnabled()) {
	        logger.debug("getConditionDetails(VRuleCondition): Exiting retvalue = " + retvalue);
	    }
	    return retvalue;
	 }


	/**
	 * @param condition
	 * @return
	 */
	public OARMCondition getOARMConditionUIBean(VRuleCondition condition) {
	    // Null-safe field copy of a condition, including its condition data and result list.
	    final String funcName = "getOARMConditionUIBean(VRuleCondition)";
	    if (logger.isDebugEnabled()) {
	        logger.debug("getOARMConditionUIBean(VRuleCondition): Entering, condition = [" + condition + "]");
	    }
	    if (condition == null) {
	    	return null;
	    }
	    OARMCondition oarmCondition  = new OARMCondition();
	    oarmCondition.setConditionData(condition.getConditionData());
	    oarmCondition.setConditionId(condition.getConditionId());
	    oarmCondition.setGlobalId(condition.getGlobalId());
	    oarmCondition.setConditionName(condition.getConditionName());
	    oarmCondition.setConditionNameRBKey(condition.getConditionNameRBKey());
	    oarmCondition.setConditionStatus(condition.getConditionStatus());
	    oarmCondition.setConditionType(condition.getConditionType());
	    oarmCondition.setCreateTime(condition.getCreateTime());
	    oarmCondition.setDescription(condition.getDescription());
	    oarmCondition.setDescriptionRBKey(condition.getDescriptionRBKey());
	    oarmCondition.setMaxCompatibleVersion(condition.getMaxCompatibleVersion());
	    oarmCondition.setMinCompatibleVersion(condition.getMinCompatibleVersion());
	    oarmCondition.setNotes(condition.getNotes());
	    oarmCondition.setResultList(condition.getResultList());
	    oarmCondition.setUpdateTime(condition.getUpdateTime());
	    if (logger.isDebugEnabled()) {
	        logger.debug("getOARMConditionUIBean(VRuleCondition): Exiting, oarmCondition = [" + oarmCondition + "]");
	    }
	    return oarmCondition;
	}


	/**
	 * @param policyId
	 * @return
	 * @throws AlvotoDBException
	 */
	public List<Long> getAllListIds(Long policyId) throws AlvotoDBException {
		// Returns the list ids linked to the policy, or null, not an empty list, when there are
		// none.
		List<Long> listIdList = null;
		List profileListMapsList = ruleDataAccess.getVProfileListMapsForProfile(policyId);
		if (profileListMapsList != null && (! profileListMapsList.isEmpty())) {
		    listIdList = new ArrayList<Long>(profileListMapsList.size());
		    Iterator itr = profileListMapsList.iterator();
		    while (itr.hasNext()) {
		    	VProfileListMap listMap = (VProfileListMap)itr.next();
		    	listIdList.add(listMap.getListId());
		    }
		}
		return listIdList;
	}


	/**
	 * @param globAttrList
	 * @param mainTableDBAlias
	 * @param pLocale
	 * @param dbQuery
	 */
	public void addGlobalizationCriterion(List<OARMQueryExpression> globAttrList,
			String mainTableDBAlias, Locale pLocale, AlvotoDBQuery dbQuery, String pkColumnName) {
		// For each query expression, restricts dbQuery so that the main table's primary key must
		// be in a subquery over that attribute's bean. The subquery's condition groups three
		// expressions built by the RBKey helpers. Nothing is added when the list is empty, when
		// the locale has no stored record or cannot be loaded, or when the key column name is
		// empty; the search then runs without these restrictions.
		if (globAttrList != null && (! globAttrList.isEmpty())) {
		    final String funcName = "addGlobalizationCriterion()";
            VAlvotoLocale vLocale = null;
            // A failed lookup is logged and then handled like a missing locale.
            try {
                vLocale = AdminRequestProcessor.getDataAccessMgr().getVCryptSystemDataAccess().getVAlvotoLocaleByLocaleKey(pLocale.toString());
            } catch (AlvotoDBException bdbe) {
                logger.error("addGlobalizationCriterion(), cannot load VAlvotoLocale for Locale="+ vLocale + ", error ="+bdbe.getMessage(), bdbe);
            }
            if (vLocale == null) {
                return;
            }
            if(StringUtil.isEmpty(pkColumnName)) {
            	return;
            }
            // For each attribute, restrict the main table to rows whose localized or raw value matches
            for (Iterator<OARMQueryExpression> it = globAttrList.iterator(); it
                    .hasNext();) {
                OARMQueryExpression qryExpr = (OARMQueryExpression) it.next();
                if (qryExpr == null) {
                    continue;
                }
                // The alias embeds the main alias and the attribute name, so each attribute's
                // subquery gets its own alias.
                String tempAlias = mainTableDBAlias + "_" + qryExpr.getAttribute().getAttributeName() + "_" + "pkIdSelect_";
                AlvotoDBQuery subQuery = new AlvotoDBQuery();
                subQuery.setQueryString("select "+tempAlias +"."+ pkColumnName +" from "+qryExpr.getAttribute().getDBBeanName()+" "+tempAlias+" ");
                AlvotoConditionExpr exp1 = getRBKeyEqualsCompareExpression(tempAlias, qryExpr, vLocale);
                
                AlvotoConditionExpr exp2 = getRBKeyNullCompareExpression(tempAlias,qryExpr, vLocale);
                AlvotoConditionExpr exp3 = getRBKeyNotFoundCompareExpression(tempAlias,qryExpr, vLocale,pkColumnName);
                
                // The equals-in-locale, null-RBKey and not-found-in-locale expressions are added
                // to one list, which becomes a single condition of the subquery.
                AlvotoConditionList bhConditionList12 = new AlvotoConditionList(101);                
                bhConditionList12.add(exp1);
                bhConditionList12.add(exp2);
                bhConditionList12.add(exp3);
                subQuery.addCondition(bhConditionList12, 100);
                
                // The main table's key is tested against the keys the subquery selects.
                dbQuery.addInSubquery(mainTableDBAlias + "." + pkColumnName, 11, subQuery);
            }
        }
	}
	
    
	/**
	 * Collects the equals-in-locale expression for each non-null query expression, built against
	 * the main alias.
	 */
	private AlvotoConditionList addExp1Criterion(AlvotoDBQuery dbQuery,
			List<OARMQueryExpression> globAttrList, String mainTableDBAlias,
			VAlvotoLocale vLocale,String pkColumnName) {
		AlvotoConditionList bhConditionList12 = new AlvotoConditionList(100);
        for (Iterator<OARMQueryExpression> it = globAttrList.iterator(); it
                .hasNext();) {
            OARMQueryExpression qryExpr = (OARMQueryExpression) it.next();
            if (qryExpr == null) {
                continue;
            }
            AlvotoConditionExpr exp1 = getRBKeyEqualsCompareExpression(mainTableDBAlias,qryExpr, vLocale);
            bhConditionList12.add(exp1);
        }
        
        return bhConditionList12;
	}
	
	
	/**
	 * Collects the null-RBKey expression for each non-null query expression, built against the
	 * main alias.
	 */
	private AlvotoConditionList addExp2Criterion(AlvotoDBQuery dbQuery,
			List<OARMQueryExpression> globAttrList, String mainTableDBAlias,
			VAlvotoLocale vLocale,String pkColumnName) {
		AlvotoConditionList bhConditionList12 = new AlvotoConditionList(100);
        for (Iterator<OARMQueryExpression> it = globAttrList.iterator(); it
                .hasNext();) {
            OARMQueryExpression qryExpr = (OARMQueryExpression) it.next();
            if (qryExpr == null) {
                continue;
            }
            AlvotoConditionExpr exp2 = getRBKeyNullCompareExpression(mainTableDBAlias,qryExpr, vLocale);
            bhConditionList12.add(exp2);
        }
        
        return bhConditionList12;
	}

	
	/**
	 * Builds the not-found expression for the first entry only. The counter breaks the loop on the
	 * second pass, and a null first entry yields an empty list.
	 */
	private AlvotoConditionList addExp3Criterion(AlvotoDBQuery dbQuery,
			List<OARMQueryExpression> globAttrList, String mainTableDBAlias,
			VAlvotoLocale vLocale,String pkColumnName) {
		AlvotoConditionList bhConditionList12 = new AlvotoConditionList(100);
        int i=0;
        for (Iterator<OARMQueryExpression> it = globAttrList.iterator(); it
                .hasNext();) {
            if(i>0) {
            	break;
            }
            i++;
            OARMQueryExpression qryExpr = (OARMQueryExpression) it.next();
            if (qryExpr == null) {
                continue;
            }
            AlvotoConditionExpr exp3 = getRBKeyNotFoundCompareExpression(mainTableDBAlias,qryExpr, vLocale,pkColumnName);
            bhConditionList12.add(exp3);
        }
        return bhConditionList12;
	}
	

    /**
     * @param mainTableDBAlias
     * @param qryExpr
     * @param vLocale
     * @return
     */
    private AlvotoConditionExpr getRBKeyEqualsCompareExpression(String mainTableDBAlias, OARMQueryExpression qryExpr, VAlvotoLocale vLocale) {
            // Matches rows whose RBKey column equals a config entry's key name for the given
            // locale, and adds the expression's own compare through OARMQueryConverter.addCompare
            // on the same alias. The column names and the config alias all come from the query
            // attribute.
            OARMQueryAttribute qryAttr = qryExpr.getAttribute();
            String configRBTableAlias = qryAttr.getVbConfigRBTableAlias();
            String configTableNameColumn = qryAttr.getVbConfigRBKeyNameColumnName();
            AlvotoConditionExpr exp1 = new AlvotoConditionExpr(100);
            exp1.addCompareAttributes(mainTableDBAlias + "."
                    + qryAttr.getGlobalizationRBKeyColumnName(),
                    1, configRBTableAlias + "."
                            + configTableNameColumn);
            OARMQueryConverter.addCompare(exp1, mainTableDBAlias, qryExpr);
            exp1.addCompare(configRBTableAlias + "."
                    + qryAttr.getVbConfigRBKeyLocaleColumnName(),
                    1, vLocale.getLocaleId());
            return exp1;
    }

    /**
     * @param mainTableDBAlias
     * @param qryExpr
     * @param vLocale
     * @return
     */
    private AlvotoConditionExpr getRBKeyNullCompareExpression(String mainTableDBAlias, OARMQueryExpression qryExpr, VAlvotoLocale vLocale) {
        // Compares the main alias's RBKey column with null and adds the expression's own compare
        // through OARMQueryConverter.addCompare.
        OARMQueryAttribute qryAttr = qryExpr.getAttribute();
        AlvotoConditionExpr exp2 = new AlvotoConditionExpr(100);
        exp2.addCompare(mainTableDBAlias + "."
                + qryAttr.getGlobalizationRBKeyColumnName(),
                5, null);
        OARMQueryConverter.addCompare(exp2, mainTableDBAlias, qryExpr);
        return exp2;
    }

    /**
     * @param mainTableDBAlias
     * @param qryExpr
     * @param vLocale
     * @param pkColumnName 
     * @return
     */
    private AlvotoConditionExpr getRBKeyNotFoundCompareExpression(String mainTableDBAlias, OARMQueryExpression qryExpr, VAlvotoLocale vLocale, String pkColumnName){
        // Builds a subquery of the attribute bean's keys whose RBKey matches a config entry name
        // for this locale id. It then combines the expression's own compare with a test of the
        // main key against that subquery. The aliases are derived from the attribute name, the
        // column name and the config alias.
        OARMQueryAttribute qryAttr = qryExpr.getAttribute();
        String oTableAlias = qryAttr.getAttributeName() + "_" + qryAttr.getDBColumnName() + "_oKey";
        String cTableAlias = qryAttr.getAttributeName() + "_" + qryAttr.getVbConfigRBTableAlias() + "_cKey";
        AlvotoDBQuery subQuery = new AlvotoDBQuery();
        subQuery.setQueryString("select "+oTableAlias +"."+ pkColumnName +" from "+qryAttr.getDBBeanName()+" "+oTableAlias+", "+qryAttr.getAlvotoConfigBeanName()+" "+cTableAlias+" ");
        subQuery.addCompareAttributes(oTableAlias+"."+qryAttr.getGlobalizationRBKeyColumnName(), 1, cTableAlias+"."+qryAttr.getVbConfigRBKeyNameColumnName());
        subQuery.addCompare(cTableAlias+"."+qryAttr.getVbConfigRBKeyLocaleColumnName(), 1, vLocale.getLocaleId());
        
        AlvotoConditionExpr exp3 = new AlvotoConditionExpr(100);
        OARMQueryConverter.addCompare(exp3, mainTableDBAlias, qryExpr);
        exp3.addInSubquery(mainTableDBAlias + "." + pkColumnName, 12, subQuery);
        return exp3;
    }


	public List<VRuleCondition> sortOnAttributes(SearchConditionQuery query,
			Locale lLocale, List<VRuleCondition> conds, String pkIdMethod) {
		// Sorts conditions in memory when hasG11AttrInOrderBy is true and there are order-by
		// clauses; otherwise the list is returned as given. Each clause maps through
		// ruleConditionMethodMap to name and RBKey getters; unsupported attributes are logged and
		// leave null slots at the end of the array. populateOrderbyClauseProperly then fills the
		// free slots with the remaining supported attributes, ascending, and a TreeSet sorts with
		// NameAndDescriptionComparator. The result is a fixed-size list.
		final String funcName = "sortOnAttributes(SearchConditionQuery, Locale, List<VRuleCondition>, String)";
		if (logger.isDebugEnabled()) {
			logger.debug("sortOnAttributes(SearchConditionQuery, Locale, List<VRuleCondition>, String): Entering, query="+ query+", lLocale="+lLocale+", conds="+ conds+", pkIdMethod="+ pkIdMethod);
		}
		List<OARMQueryOrderByClause> orderBy = null;
		orderBy = query.getOrderByClauses();
		OrderByClauseMethodReflector[] clausesForCompare = null;
		if (query.hasG11AttrInOrderBy() && orderBy != null && !orderBy.isEmpty()) {
			final Iterator<OARMQueryOrderByClause> clauseIter = orderBy.iterator();
			clausesForCompare = new OrderByClauseMethodReflector[orderBy.size()];
			int i = 0;
			OARMQueryOrderByClause clauseItem = null;
			while (clauseIter.hasNext()) {
				clauseItem = (OARMQueryOrderByClause) clauseIter.next();
				String[] methodNames = (String[])ruleConditionMethodMap.get(clauseItem.getOARMQueryAttribute().getAttributeName());
				if(methodNames!=null && methodNames.length >= 2  && !StringUtil.isEmpty(methodNames[0]) && !StringUtil.isEmpty(methodNames[1])) {
					// i advances only on success, so skipped attributes leave trailing nulls, and
					// the comparator treats a null slot as the end of the clauses.
					clausesForCompare[i++] = new OrderByClauseMethodReflector(methodNames[0].trim(), methodNames[1].trim(),pkIdMethod,clauseItem.isAscending());
				} else {
					logger.error("sortOnAttributes(SearchConditionQuery, Locale, List<VRuleCondition>, String)Property sorting not supported, for query attribute = "
							+ clauseItem.getOARMQueryAttribute().getAttributeName()+ ", sort creterion for this atribute will be ignored");
				} // end of else
			} // end of while(...)
		} else {
			if (logger.isDebugEnabled()) {
				logger.debug("sortOnAttributes(SearchConditionQuery, Locale, List<VRuleCondition>, String): Exiting, All done, returning="
						+ (conds==null?conds:conds.size()));
			}
			return conds;
		}
		// Just append Attributes(if not already present) that are not
		// added in Order by - This could be modified by the logic to sort
		// on
		// requested attributes only
		OrderByClauseMethodReflector[] modifiedClause = populateOrderbyClauseProperly(clausesForCompare,pkIdMethod);

		//Call sort with modified clause
		Comparator<VRuleCondition> comparator = new NameAndDescriptionComparator(modifiedClause,lLocale,VRuleCondition.class);
		// A TreeSet keeps only one of any elements that compare as 0. The comparator breaks ties
		// on the last clause with the key from pkIdMethod, so distinct conditions with the same
		// name and description are kept.
		TreeSet<VRuleCondition> objectTreeSet = new TreeSet<VRuleCondition>(comparator);
		objectTreeSet.addAll(conds);
		if (logger.isDebugEnabled()) {
			logger.debug("sortOnAttributes(SearchConditionQuery, Locale, List<VRuleCondition>, String): Exiting, All done, treemap, returning="
							+ (objectTreeSet==null? objectTreeSet :objectTreeSet.size()));
		}
		// The TreeSet's iteration order is the sorted order; it is copied into an array-backed
		// list that cannot grow or shrink.
		return Arrays.asList((VRuleCondition[])objectTreeSet.toArray(new VRuleCondition[0]));
	}
	
    
    /**
     * Same process as sortOnAttributes, applied to policies with policyMethodMap and
     * populatePolicyOrderbyClauseProperly. A null or empty input gives a new empty list.
     */
    public List<VProfile> sortOnPolicyAttributes(SearchPolicyQuery query, Locale lLocale, List<VProfile> policies, String pkIdMethod) {
        final String funcName = "sortOnPolicyAttributes(SearchPolicyQuery, Locale, List<VProfile>, String)";
        if (logger.isDebugEnabled()) {
            logger.debug("sortOnPolicyAttributes(SearchPolicyQuery, Locale, List<VProfile>, String): Entering, query="+ query+", lLocale="+lLocale+", policies="+ policies+", pkIdMethod="+ pkIdMethod);
        }
        if(policies == null || policies.isEmpty()) {
            policies = new ArrayList<VProfile>(0);
            return policies;
        }
        List<OARMQueryOrderByClause> orderBy = null;
        orderBy = query.getOrderByClauses();
        OrderByClauseMethodReflector[] clausesForCompare = null;
        if (query.hasG11AttrInOrderBy() && orderBy != null && !orderBy.isEmpty()) {
            final Iterator<OARMQueryOrderByClause> clauseIter = orderBy.iterator();
            clausesForCompare = new OrderByClauseMethodReflector[orderBy.size()];
            int i = 0;
            OARMQueryOrderByClause clauseItem = null;
            while (clauseIter.hasNext()) {
                clauseItem = (OARMQueryOrderByClause) clauseIter.next();
                String[] methodNames = (String[])policyMethodMap.get(clauseItem.getOARMQueryAttribute().getAttributeName());
                if(methodNames!=null && methodNames.length >= 2  && !StringUtil.isEmpty(methodNames[0]) && !StringUtil.isEmpty(methodNames[1])) {
                    clausesForCompare[i++] = new OrderByClauseMethodReflector(methodNames[0].trim(), methodNames[1].trim(),pkIdMethod,clauseItem.isAscending());                    
                } else {
                    logger.error("sortOnPolicyAttributes(SearchPolicyQuery, Locale, List<VProfile>, String)Property sorting not supported, for query attribute = "
                            +clauseItem.getOARMQueryAttribute().getAttributeName()
                            +", sort creterion for this atribute will be ignored");
                } // end of else
            } // end of while(...)
        } else {
            if (logger.isDebugEnabled()) {
                logger.debug("sortOnPolicyAttributes(SearchPolicyQuery, Locale, List<VProfile>, String): Exiting, All done, returning="
                         + (policies==null?policies:policies.size()));
            }
            return policies;
        }
        // Just append Attributes(if not already present) that are not
        // added in Order by - This could be modified by the logic to sort
        // on requested attributes only
        OrderByClauseMethodReflector[] modifiedClause = populatePolicyOrderbyClauseProperly(clausesForCompare,pkIdMethod);
        
        //Call sort with modified clause
        Comparator<VProfile> comparator = new NameAndDescriptionComparator(modifiedClause,lLocale,VProfile.class); 
        TreeSet<VProfile> objectTreeSet = new TreeSet<VProfile>(comparator);
        objectTreeSet.addAll(policies);
        if (logger.isDebugEnabled()) {
            logger.debug("sortOnPolicyAttributes(SearchPolicyQuery, Locale, List<VProfile>, String): Exiting, All done, treemap, returning="
                     + (objectTreeSet==null?objectTreeSet:objectTreeSet.size()));
        }
        return Arrays.asList((VProfile[])objectTreeSet.toArray(new VProfile[0]));
    }   

    /**
     * Sorts rule search rows, each an array holding a policy-rule map at index 0 and its profile
     * at index 1. The rows are split into two parallel lists, a comparator is built for the class
     * of the last order-by attribute, that list is sorted, and each sorted bean is paired back
     * with its partner at the same index. The clause slots are not topped up with the remaining
     * attributes here. Without a flagged attribute in the order-by, the input is returned
     * unchanged.
     */
    public List<Object[]> sortOnRuleAttributes(SearchRuleQuery query, Locale lLocale, List<Object[]> rules, String pkIdMethod) {
        final String funcName = "sortOnRuleAttributes(SearchRuleQuery, Locale, List<Object[]>, String)";
        if (logger.isDebugEnabled()) {
            logger.debug("sortOnRuleAttributes(SearchRuleQuery, Locale, List<Object[]>, String): Entering, query="+ query+", lLocale="+lLocale+", rules="+ rules+", pkIdMethod="+ pkIdMethod);
        }
        if(rules == null || rules.isEmpty()) {
            rules = new ArrayList<Object[]>(0);
            return rules;
        }
        List<Object[]> sortRetList = new ArrayList<Object[]>();
        List<OARMQueryOrderByClause> orderBy = null;
        orderBy = query.getOrderByClauses();
        OrderByClauseMethodReflector[] clausesForCompare = null;
        OARMQueryOrderByClause clauseItem = null;
        if (query.hasG11AttrInOrderBy() && orderBy != null && !orderBy.isEmpty()) {
            final Iterator<OARMQueryOrderByClause> clauseIter = orderBy.iterator();
            clausesForCompare = new OrderByClauseMethodReflector[orderBy.size()];
            
            Iterator it;
            List<VProfileRuleMap> ruleMapList = new ArrayList<VProfileRuleMap>();
            List<VProfile> profileList = new ArrayList<VProfile>();
            it = rules.iterator();
            while (it.hasNext()) {
                // Index n of both lists comes from row n, which is what lets each sorted bean find
                // its partner.
                Object[] objs = (Object []) it.next();
                VProfileRuleMap dbProfileRuleMapBean = (VProfileRuleMap)objs[0];
                VProfile dbProfile = (VProfile)objs[1];
                ruleMapList.add(dbProfileRuleMapBean);
                profileList.add(dbProfile);
            }

            int i = 0;            
            while (clauseIter.hasNext()) {
                clauseItem = (OARMQueryOrderByClause) clauseIter.next();
                String[] methodNames = (String[])ruleMethodMap.get(clauseItem.getOARMQueryAttribute().getAttributeName());
                if(methodNames!=null && methodNames.length >= 2  && !StringUtil.isEmpty(methodNames[0]) && !StringUtil.isEmpty(methodNames[1])) {
                    clausesForCompare[i++] = new OrderByClauseMethodReflector(methodNames[0].trim(), methodNames[1].trim(),pkIdMethod,clauseItem.isAscending());                    
                } else {
                    logger.error("sortOnRuleAttributes(SearchRuleQuery, Locale, List<Object[]>, String)Property sorting not supported, for query attribute = "
                            +clauseItem.getOARMQueryAttribute().getAttributeName()
                            +", sort creterion for this atribute will be ignored");
                } // end of else
            } // end of while(...)      
            
            // Sort on the entity of the last order-by attribute and keep rule/policy pairs together
            if(clauseItem.getOARMQueryAttribute().equals(SearchRuleQuery.RULE_NAME)) {
                // Each row has its own rule map, so a TreeSet is enough here. Each sorted map is
                // found in the original list by equals to recover its profile.
                Comparator<VProfileRuleMap> comparator = new NameAndDescriptionComparator(clausesForCompare,lLocale,VProfileRuleMap.class); 
                TreeSet<VProfileRuleMap> objectTreeSet = new TreeSet<VProfileRuleMap>(comparator);
                objectTreeSet.addAll(ruleMapList);
                
                Iterator itSort = objectTreeSet.iterator();
                while (itSort.hasNext()) {
                    VProfileRuleMap prm = (VProfileRuleMap)itSort.next();
                    int currentLoc = -1;
                    for(int ind = 0; ind < ruleMapList.size(); ind++) {
                        VProfileRuleMap temp = (VProfileRuleMap)ruleMapList.get(ind);
                        if(temp.equals(prm)) {
                            currentLoc = ind;
                            break;
                        }
                    }
                    if(currentLoc != -1) {
                        VProfile vp = (VProfile)profileList.get(currentLoc);
                        Object[] sortObjs = new Object[] { prm, vp };
                        sortRetList.add(sortObjs); 
                    }
                }
            } else if(clauseItem.getOARMQueryAttribute().equals(SearchRuleQuery.POLICY_NAME)) {
                // Several rows can share one profile, and a TreeSet would keep only one of them
                // when the key tie-break compares equal. Collections.sort keeps duplicates and is
                // stable.
                Comparator<VProfile> comparator = new NameAndDescriptionComparator(clausesForCompare,lLocale,VProfile.class); 
                List<VProfile> sortedProfiles = new ArrayList<VProfile>(profileList);
                Collections.sort(sortedProfiles, comparator);
                // used marks indexes already paired, so several equal profiles each take a
                // different row. Example: rows (R1,P) and (R2,P) sorted as P, P pair the first P
                // with R1 and the second with R2.
                boolean[] used = new boolean[profileList.size()];
               
                Iterator itSort = sortedProfiles.iterator();
                while (itSort.hasNext()) {
                    VProfile vp = (VProfile)itSort.next();
                    int currentLoc = -1;
                    for(int ind = 0; ind < profileList.size(); ind++) {
                        VProfile temp = (VProfile)profileList.get(ind);
                        if(!used[ind] && temp.equals(vp)) {
                            currentLoc = ind;
                            used[ind] = true;
                            break;
                        }
                    }
                    if(currentLoc != -1) {
                        VProfileRuleMap prm = (VProfileRuleMap)ruleMapList.get(currentLoc);
                        Object[] sortObjs = new Object[] { prm, vp };
                        sortRetList.add(sortObjs); 
                    }
                }
            }
            if (logger.isDebugEnabled()) {
                logger.debug("sortOnRuleAttributes(SearchRuleQuery, Locale, List<Object[]>, String): Exiting, All done, treemap, returning="
                        + (sortRetList==null?sortRetList:sortRetList.size()));
            }
            return sortRetList;            
        } else {
            return rules;
        }    
    }   
    
    /**
     * Copies the given clauses into an array sized to ruleMethodMap, then walks the map's entries.
     * It returns at once when the entry it meets is already present; otherwise it puts that entry,
     * ascending, into the first free slot. The entry order follows HashMap iteration, which is not
     * specified.
     */
    OrderByClauseMethodReflector[] populateRuleOrderbyClauseProperly(OrderByClauseMethodReflector[] clausesForCompare, String pkIdMethod) {
        String[] methodNames;
        OrderByClauseMethodReflector[] retValue = new OrderByClauseMethodReflector[ruleMethodMap.size()];
        for(int i=0; i< retValue.length; i++) {
            if(i < clausesForCompare.length && clausesForCompare[i] != null) {
                retValue[i] = clausesForCompare[i];
            }
        }        
        boolean found = false;
        for (Iterator it = ruleMethodMap.keySet().iterator(); it.hasNext();) {
            methodNames = (String[])ruleMethodMap.get((String)it.next()); 
            found = false;
            for(int j = 0; j< retValue.length; j++) {
                if(retValue[j] != null && retValue[j].getNameMethod()!=null && retValue[j].getNameMethod().equals(methodNames[0])) {
                    found = true;
                    break;
                }
            }
            if(found) {
                return retValue;
            }
            
            for(int k=0; k< retValue.length; k++) {
                if(retValue[k] == null) {
                    retValue[k] = new OrderByClauseMethodReflector(methodNames[0],methodNames[1],pkIdMethod,true); // ascending is set to true
                    break;
                }
            }
        }        
        return retValue;
    }
    
	/**
	 * Pads the given clauses into an array sized to policyMethodMap and appends each supported
	 * attribute not already present, ascending, in the first free slot. Presence is judged by the
	 * name getter. Example: with only a policy name clause, the description clause fills slot 1.
	 * Clauses beyond the map's size are dropped.
	 */
	OrderByClauseMethodReflector[] populatePolicyOrderbyClauseProperly(OrderByClauseMethodReflector[] clausesForCompare, String pkIdMethod) {
        String[] methodNames;
        OrderByClauseMethodReflector[] retValue = new OrderByClauseMethodReflector[policyMethodMap.size()];
        for(int i=0; i< retValue.length; i++) {
            if(i < clausesForCompare.length && clausesForCompare[i] != null) {
                retValue[i] = clausesForCompare[i];
            }
        }		
		boolean found = false;
        for (Iterator it = policyMethodMap.keySet().iterator(); it.hasNext();) {
            // The labeled block lets break method skip to the next entry when the attribute is
            // already present.
            method: {
        	    methodNames = (String[])policyMethodMap.get((String)it.next()); 
                found = false;
                for(int j = 0; j< retValue.length; j++) {
                    if(retValue[j] != null && retValue[j].getNameMethod()!=null && retValue[j].getNameMethod().equals(methodNames[0])) {
                        found = true;
                        break;
                    }
                }
                if(found) {
                    break method;
                }
                
                for(int k=0; k< retValue.length; k++) {
                    if(retValue[k] == null) {
                        retValue[k] = new OrderByClauseMethodReflector(methodNames[0],methodNames[1],pkIdMethod,true); // ascending is set to true
                        break;
                    }
                }
            }
        }		
		return retValue;
	}
	
	/**
	 * Same as populatePolicyOrderbyClauseProperly, but for ruleConditionMethodMap. It pads the
	 * caller's clauses and appends the missing supported attributes ascending, so every sortable
	 * attribute takes part in tie-breaking; the order of appended clauses follows HashMap
	 * iteration.
	 */
	OrderByClauseMethodReflector[] populateOrderbyClauseProperly(OrderByClauseMethodReflector[] clausesForCompare, String pkIdMethod) {
		String[] methodNames = null;
		OrderByClauseMethodReflector[] retValue = new OrderByClauseMethodReflector[ruleConditionMethodMap.size()];
		for(int i=0; i< retValue.length; i++) {
		    if(i < clausesForCompare.length && clausesForCompare[i] != null) {
		        retValue[i] = clausesForCompare[i];
		    }
		}
		
		boolean found = false;
        for (Iterator it = ruleConditionMethodMap.keySet().iterator(); it.hasNext();) {
            method: {
        	    methodNames = (String[])ruleConditionMethodMap.get((String)it.next()); 
                found = false;
                for(int j = 0; j< retValue.length; j++) {
                    if(retValue[j] != null && retValue[j].getNameMethod()!=null && retValue[j].getNameMethod().equals(methodNames[0])) {
                        found = true;
                        break;
                    }
                }
                if(found) {
                    break method;
                }
                for(int k=0; k< retValue.length; k++) {
                    if(retValue[k] == null) {
                        retValue[k] = new OrderByClauseMethodReflector(methodNames[0],methodNames[1],pkIdMethod,true); // ascending is set to true
                        break;
                    }
                }
            }	        
        }
		return retValue;
	}

	
	/**
	 * One sort clause, held as getter names on the target bean: the plain name getter, the RBKey
	 * getter and the primary key getter, plus the direction. Null names become empty strings and
	 * all names are trimmed, so a missing getter fails later in getMethod rather than here.
	 */
	class OrderByClauseMethodReflector {
		private String mAttributeNameMethod;
		private String mAttributeRBKeyMethod;
		private String mPkeyMethod;
		private boolean ascending;
		public OrderByClauseMethodReflector(String pAttributeNameMethod,
				String pAttributeRBKeyMethod,String pKeyMethod,boolean isAscending){
			mAttributeNameMethod = pAttributeNameMethod==null?"":pAttributeNameMethod.trim();
			mAttributeRBKeyMethod = pAttributeRBKeyMethod==null?"":pAttributeRBKeyMethod.trim();
			mPkeyMethod = pKeyMethod==null?"":pKeyMethod.trim();
			ascending = isAscending;
		}		
		public String getNameMethod(){return mAttributeNameMethod;}
		public String getRBKeyMethod(){return mAttributeRBKeyMethod;}
		public String getPkeyMethod(){return mPkeyMethod;}
		public boolean getAscending() {return ascending;}
	}

    /**
     * Compares beans clause by clause through reflection on mObjectClass. It is an inner class, so
     * it needs an enclosing PolicyDataHelper. The no-argument form has no clauses, and every pair
     * compares equal.
     */
    class NameAndDescriptionComparator implements Comparator {
        OrderByClauseMethodReflector[] orderClauses = null;
        Locale mLocale = null;
        Class mObjectClass = null;

        public NameAndDescriptionComparator() {
            this(null, Locale.getDefault(), null);
        }

        public NameAndDescriptionComparator(OrderByClauseMethodReflector[] clauses,
                Locale pLocale, Class objectClass) {
            if (clauses == null) {
                orderClauses = new OrderByClauseMethodReflector[0];
            } else {
                orderClauses = clauses;
            }
            mLocale = pLocale;
            mObjectClass=objectClass;
        }
        /**
         * Evaluates clause currentIndex and recurses on ties. String names are localized from the
         * RBKey and locale through the config lookup; null becomes empty, the result is trimmed,
         * and the two are compared with String.compareTo, with the direction flag swapping the
         * operands. A tie on the last clause falls back to comparing primary keys ascending,
         * whatever the direction. Example: ascending names Beta and alpha give a negative result,
         * because uppercase sorts before lowercase.
         */
        public int myCompare(Object o1, Object o2, OrderByClauseMethodReflector[] clauses,
                int currentIndex,Class propClass) {
            final String funcName = "myCompare(Object, Object, OrderByClauseMethodReflector[], int, Class)";
            // Running past the last clause, or reaching a null slot, ends the comparison as equal.
            if (currentIndex >= clauses.length)
                return 0;
            OrderByClauseMethodReflector clause = clauses[currentIndex];
            if (clause == null)
                return 0;
            Method nameMethod;
            Method rbKeyMethod;
            Method pkeyMethod;            
            try {
                // Getters are looked up with no parameters on the given class, so each clause's
                // getter names must exist on it.
                nameMethod = propClass.getMethod(clause
                        .getNameMethod(), null);
                rbKeyMethod = propClass.getMethod(clause
                        .getRBKeyMethod(), null);
                pkeyMethod = propClass.getMethod(clause
                        .getPkeyMethod(), null);                
                Object result1Object = nameMethod.invoke(o1, null);
                Object result2Object = rbKeyMethod.invoke(o1, null);
                // The key getter's result is cast to Long, so pkIdMethod must name a getter that
                // returns Long.
                Long pkey1 = (Long)pkeyMethod.invoke(o1, null);
                Object result3Object = nameMethod.invoke(o2, null);
                Object result4Object = rbKeyMethod.invoke(o2, null);
                Long pkey2 = (Long)pkeyMethod.invoke(o2, null);
                
                if (result1Object instanceof String
                        && result3Object instanceof String) {
                    String str1 = AlvotoConfig.getLocalizedFromLocale((String)result2Object,
                            mLocale, (String)result1Object);
                    str1 = str1 == null ? "" : str1;
                    str1 = str1.trim();

                    String str2 = AlvotoConfig.getLocalizedFromLocale((String)result4Object,
                            mLocale, (String)result3Object);
                    str2 = str2 == null ? "" : str2;
                    str2 = str2.trim();
                    
                    str2 = str2 == null ? "" : str2;
                    if (str1.compareTo(str2) == 0) {
                        // Only the last clause falls back to the key; ties on earlier clauses
                        // recurse to the next clause.
                        if (currentIndex == (clauses.length-1))
                            return pkey1.compareTo(pkey2);
                        return myCompare(o1, o2, clauses, currentIndex + 1,propClass);
                    } else {
                        return clause.getAscending() ? str1.compareTo(str2) : str2.compareTo(str1);                     
                    }

                } else {//Dates/Numbers
                    // Values that are not both strings are taken as Numbers, narrowed to int, with
                    // null read as 0. Ties here move to the next clause without the key fallback.
                    Number num1 = (Number)result1Object;
                    Number num2 = (Number)result3Object;
                	Integer int1 = new Integer(num1 ==null?0:num1.intValue());
                	Integer int2 = new Integer(num2 ==null?0:num2.intValue());
                	int result = int1.compareTo(int2);
                	if (result != 0) {
                                return clause.getAscending() ? int1.compareTo(int2) : int2.compareTo(int1);                     
                    }
                	return myCompare(o1, o2, clauses, currentIndex + 1,propClass);
                }
            } catch (SecurityException se) {
                // Reflection failures are logged and the pair is reported equal; inside a TreeSet
                // that keeps only one of the two.
                logger.error("myCompare(Object, Object, OrderByClauseMethodReflector[], int, Class), Error during compare: "+se.getMessage(), se);
            } catch (NoSuchMethodException nsme) {
                logger.error("myCompare(Object, Object, OrderByClauseMethodReflector[], int, Class), Error during compare: "+nsme.getMessage(), nsme);
            } catch (IllegalAccessException iae) {
                logger.error("myCompare(Object, Object, OrderByClauseMethodReflector[], int, Class),Error during compare: "+iae.getMessage(), iae);
            } catch (InvocationTargetException ite) {
                logger.error("myCompare(Object, Object, OrderByClauseMethodReflector[], int, Class),Error during compare: "+ite.getMessage(), ite);
            }
            return 0;
        }
        /**
         * Starts at the first clause; with no clauses every pair compares equal.
         */
        public int compare(Object o1, Object o2) {
            if (orderClauses.length > 0)
                return myCompare(o1, o2, orderClauses, 0,mObjectClass);
            return 0;
        }

    }
}
