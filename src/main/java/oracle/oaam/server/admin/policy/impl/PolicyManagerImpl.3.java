package oracle.oaam.server.admin.policy.impl;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.bean.VProfile;
import com.alvoto.vcrypt.bean.VProfileRuleMap;
import com.alvoto.vcrypt.bean.VRuleSetRow;
import com.alvoto.vcrypt.dataaccess.intf.VRuleDataAccess;
import com.alvoto.vcrypt.tracker.rules.RuleScoreRow;
import com.alvoto.vcrypt.tracker.rules.RulesDataMgr;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import oracle.oaam.audit.annotations.AuditAttributeToParameterMapping;
import oracle.oaam.audit.annotations.AuditInfo;
import oracle.oaam.audit.enums.AuditEvent;
import oracle.oaam.audit.enums.EventAttribute;
import oracle.oaam.server.admin.context.OARMClientContext;
import oracle.oaam.server.admin.impl.AdminRequestProcessor;
import oracle.oaam.server.admin.intf.PolicyManager;
import oracle.oaam.server.admin.policy.data.OARMOverRideResult;
import oracle.oaam.server.admin.policy.data.OARMRuleConditionMap;
import oracle.oaam.server.admin.policy.data.OARMRuleInstance;
import oracle.oaam.server.admin.response.OARMMessage;
import oracle.oaam.server.admin.response.OARMResponse;
import oracle.oaam.server.admin.util.OARMConstants;

public class PolicyManagerImpl extends AdminRequestProcessor implements PolicyManager, OARMConstants {

	private static Logger logger = Logger.getLogger(PolicyManagerImpl.class);
	
	private static VRuleDataAccess ruleDataAccess = null;
	private static RulesDataMgr rulesDataMgr = null;

	@Override
	@AuditInfo(
			event = AuditEvent.UpdateRulesOrderInPolicy,

			inputMappings = {

					@AuditAttributeToParameterMapping(
							parameterIndex = 1, 
							parameterValueDescriptor = "policyRuleMapId", 
							attributeName = EventAttribute.PolicyRuleMapId
							),

							@AuditAttributeToParameterMapping(
									parameterIndex = 2, 
									parameterValueDescriptor = "ruleConditionMapIds", 
									attributeName = EventAttribute.RuleConditionMapIds
									),
							},

							outputMappings = {

							}
			)
	public OARMResponse<OARMRuleInstance> updateRuleConditionMapsOrder(OARMClientContext context, Long policyRuleMapId, List<Long> ruleConditionMapIds) {
		String funcName = "updateRuleConditionMapsOrder(OARMClientContext, policyRuleMapId<Long>, ruleConditionMapIds<List>) ";
		OARMResponse<OARMRuleInstance> updateRuleConditionMapsOrderResponse = null;
		
		if(logger.isDebugEnabled())
			logger.debug("updateRuleConditionMapsOrder(OARMClientContext, policyRuleMapId<Long>, ruleConditionMapIds<List>) : Entering, " +
					"policyRuleMapId=" + policyRuleMapId + "ruleConditionMapIds=" + ruleConditionMapIds);
			
		try {
			if(policyRuleMapId!=null) {
				// The policy rule map id resolves to a rule instance. The rule's own id, not the
				// map id, is what keys the condition maps loaded below.
				OARMRuleInstance rule = PolicyDataHelper.getInstance().getOARMRuleInstance(policyRuleMapId);
				if(rule!=null && rule.getRule()!=null) {
					Long ruleId = rule.getRule().getRuleId();
					// A null result is normalised to an empty list. A rule with no conditions then
					// fails the size check for any non-empty request.
					List ruleConditionMapList = ruleDataAccess.getAllVRuleConditionMapsForRuleId(ruleId);
					if(ruleConditionMapList == null || ruleConditionMapList.isEmpty()) {
						ruleConditionMapList = new ArrayList();
					}
					
					if(ruleConditionMapIds != null && !(ruleConditionMapIds.isEmpty())) {
						// The new order must name exactly as many condition maps as the rule has.
						// A shorter or longer list is refused before anything is written.
						if(ruleConditionMapList.size() == ruleConditionMapIds.size()) {
							List<OARMRuleConditionMap> newRuleConditionMapList = PolicyDataHelper.getInstance().updateRuleConditionMapOrder(ruleConditionMapList, ruleConditionMapIds);
							// A result of a different size means some requested id matched no
							// condition map of the rule. Any reordering already written is rolled
							// back.
							if(newRuleConditionMapList != null && newRuleConditionMapList.size()==ruleConditionMapList.size()) {
								rule.setRuleConditions(newRuleConditionMapList);
								updateRuleConditionMapsOrderResponse = new OARMResponse<OARMRuleInstance>(rule, context);
							} else {
								rollBackTransaction("updateRuleConditionMapsOrder(OARMClientContext, policyRuleMapId<Long>, ruleConditionMapIds<List>) ");
								updateRuleConditionMapsOrderResponse = new OARMResponse<OARMRuleInstance>(context, getMessage(Message.CONDITION_MAP_ID_NO_MATCH_FOUND));
							}
						} else {
							logger.error("updateRuleConditionMapsOrder(OARMClientContext, policyRuleMapId<Long>, ruleConditionMapIds<List>) " +
									"Conditions passed does not match the number of Conditions for the rule in the request =" + ruleConditionMapIds.size() + "actual number of Conditions for the rule =" + ruleConditionMapList.size());
							updateRuleConditionMapsOrderResponse = new OARMResponse<OARMRuleInstance>(context, getMessage(Message.NUMBER_OF_CONDITIONS_MISMATCH));
						}
					} else {
						logger.error("updateRuleConditionMapsOrder(OARMClientContext, policyRuleMapId<Long>, ruleConditionMapIds<List>) Condition List cannot be null or empty");
						updateRuleConditionMapsOrderResponse = new OARMResponse<OARMRuleInstance>(context, getMessage(Message.CONDITION_ID_LIST_NULL_OR_EMPTY));
					}
				} else {
					logger.error("updateRuleConditionMapsOrder(OARMClientContext, policyRuleMapId<Long>, ruleConditionMapIds<List>) Rule is null and cannot be found");
					updateRuleConditionMapsOrderResponse = new OARMResponse<OARMRuleInstance>(context, getMessage(Message.RULE_ID_NULL_OR_NOT_FOUND));
				}
			} else {
				logger.error("updateRuleConditionMapsOrder(OARMClientContext, policyRuleMapId<Long>, ruleConditionMapIds<List>) PolicyRuleMapId cannot be null");
				updateRuleConditionMapsOrderResponse = new OARMResponse<OARMRuleInstance>(context, getMessage(Message.POLICY_RULE_MAP_ID_REQUIRED));
			}
		} catch(AlvotoDBException dbe) {
			logger.error("updateRuleConditionMapsOrder(OARMClientContext, policyRuleMapId<Long>, ruleConditionMapIds<List>) , Encountered exception while updating the rule condition map orderge = [" + dbe.getMessage() + "]", dbe);
			updateRuleConditionMapsOrderResponse = new OARMResponse<OARMRuleInstance>(context, getMessage(Message.DB_ERROR));
		} catch(Exception e) {
			rollBackTransaction("updateRuleConditionMapsOrder(OARMClientContext, policyRuleMapId<Long>, ruleConditionMapIds<List>) ");
			logger.error("updateRuleConditionMapsOrder(OARMClientContext, policyRuleMapId<Long>, ruleConditionMapIds<List>) , Encountered exception while updating the rule condition map order = [" + e.getMessage() + "]", e);
			updateRuleConditionMapsOrderResponse = new OARMResponse<OARMRuleInstance>(context, getMessage(Message.SYSTEM_ERROR));
		}
		
		return updateRuleConditionMapsOrderResponse;
	}
	
	@Override
	@AuditInfo(
			event = AuditEvent.DeleteOverRides,

			inputMappings = {

					@AuditAttributeToParameterMapping(
							parameterIndex = 1, 
							parameterValueDescriptor = "policyId", 
							attributeName = EventAttribute.PolicyId
							),

							@AuditAttributeToParameterMapping(
									parameterIndex = 2, 
									parameterValueDescriptor = "overrideIds", 
									attributeName = EventAttribute.PolicyOverrideIds
									),
							},

							outputMappings = {

							}
			)
	public OARMResponse<OARMOverRideResult[]> deleteOverRides(OARMClientContext context, Long policyId, Long[] overrideIds) {
		// The invocation id is appended so log lines from concurrent calls can be told apart.
		String funcName = "deleteOverRides(OARMClientContext, Long, Long[])"+ context.getInvocationContext().getInvocationId();
		OARMResponse<OARMOverRideResult[]> retValue = null;
		if(logger.isDebugEnabled())
			logger.debug(funcName + ": Entering, " + " context = [" + context + "], " + "policyId = [" + policyId + "], " +
					"overrideIds = [" + Arrays.toString(overrideIds) + "]");
		OARMOverRideResult[] oarmOverrides = null;
		VProfile dbProfileBean = null;


		List<OARMMessage> msgList = null;
		HashMap<Long, VRuleSetRow> rowIdMap = new HashMap<Long, VRuleSetRow>();

		try {
			dbProfileBean = ruleDataAccess.getVProfile(policyId);

			if(logger.isDebugEnabled())
				logger.debug(funcName + ", dbProfileBean = " + dbProfileBean);

			// A null policyId fails here with a NullPointerException from toString() and ends in
			// the SYSTEM_ERROR branch.
			if(dbProfileBean == null) {
				logger.error(funcName + ", Policy with policyId = " + policyId + " does not exist");
				retValue = new OARMResponse<OARMOverRideResult[]>(context, 
						getMessage(Message.POLICY_NOT_FOUND, new String[]{policyId.toString()}));
			} else {
				//DB call
				List ruleScoreList = rulesDataMgr.getRuleScoreMatrixForProfileFromDB(policyId);
				RuleScoreRow ruleScoreRow = null;
				VRuleSetRow ruleSetRow = null;
				// Indexes each rule set row by its row id so the delete validation and the helper
				// can resolve override ids without further DB calls. If two rows share an id, the
				// later row wins.
				for(int i = 0; i < ruleScoreList.size(); i++) {
					ruleScoreRow = (RuleScoreRow)ruleScoreList.get(i);
					ruleSetRow = ruleScoreRow.getRuleSetRow();

					rowIdMap.put(ruleSetRow.getRowId(), ruleSetRow);
				}


				// Returns one message per invalid override id. The list must not be null, because
				// its size is read straight away.
				msgList = validateOverrideDataForDelete(policyId, overrideIds, rowIdMap);



				if(msgList.size() > 0) {
					retValue = new OARMResponse<OARMOverRideResult[]>(context, msgList);
				}
			}

			// Still null only when the policy exists and validation reported nothing. Deleting and
			// then rereading the overrides lets the response show the policy's remaining
			// overrides.
			if(retValue == null) {
				
				PolicyDataHelper policyDataHelper = PolicyDataHelper.getInstance();
				policyDataHelper.deleteOverRides(policyId, overrideIds, rowIdMap);
				oarmOverrides = policyDataHelper.getOverridesForPolicy(dbProfileBean);
				retValue = new OARMResponse<OARMOverRideResult[]>(oarmOverrides, context);
				
			}
		} catch(AlvotoDBException dbe) {
			rollBackTransaction(funcName);
			logger.error(funcName + ", Encountered exception while creating the Rule data. Exception message = [" + dbe.getMessage() + "]", dbe);
			retValue = new OARMResponse<OARMOverRideResult[]>(context, getMessage(Message.DB_ERROR));
		} catch(Exception e) {
			rollBackTransaction(funcName);
			logger.error(funcName + ", Encountered exception while creating the Rule data. Exception message = [" + e.getMessage() + "]", e);
			retValue = new OARMResponse<OARMOverRideResult[]>(context, getMessage(Message.SYSTEM_ERROR));
		}

		if(logger.isDebugEnabled())
			logger.debug(funcName + ": Exiting, " + " Returning OARMResponse = ["+retValue+"], context = [" + context + "], oarmOverrides = [" + Arrays.toString(oarmOverrides) + "]");

		return retValue;
	}

	@Override
	@AuditInfo(
			event = AuditEvent.DeletePolicy,

			inputMappings = {

					@AuditAttributeToParameterMapping(
							parameterIndex = 1, 
							parameterValueDescriptor = "policyIds", 
							attributeName = EventAttribute.PolicyIds
							),
							},

							outputMappings = {

							}
			)
	public OARMResponse<Boolean> deletePolicy(OARMClientContext context, List<Long> policyIds) {
		String funcName = "deletePolicy(OARMClientContext, List<Long>)";
		OARMResponse<Boolean> retValue = null;
		if(logger.isDebugEnabled())
			logger.debug(funcName + ": Entering,  context = [" + context + "], " +  "policyIds = [" + policyIds + "]");
		try
		{
			// A null policyIds throws here and ends in the SYSTEM_ERROR response after a rollback.
			// An empty list passes the existence check and goes on to the dependency lookup with
			// nothing to delete.
			Long[] modelIdList = new Long[policyIds.size()];
			modelIdList = (Long[]) policyIds.toArray(modelIdList);

			//Check that every requested policy exists
			int len = modelIdList.length;
			VProfile profile = null;

			List<OARMMessage> msgList = new ArrayList<OARMMessage>();

			// Every id is checked before anything is deleted, and all missing ids are reported
			// together, so one bad id leaves the whole batch untouched.
			for( int i = 0; i < len; i++ ) {
				profile = ruleDataAccess.getVProfile(modelIdList[i]);

				if(profile==null) {
					logger.error(funcName + ", Policy with policyId = " + modelIdList[i] + " does not exist");
					msgList.add(getMessage(Message.POLICY_NOT_FOUND, new String[]{modelIdList[i].toString()}));
				}
			} //End for

			if(msgList.size() > 0) {
				retValue = new OARMResponse<Boolean>(context, msgList);
			} else {

				//Order the profiles in modelIdList by dependency and make sure no model outside the delete list depends on them.
				
				List modelListToDelete = Arrays.asList(modelIdList);
				Map dependantModelMap = new RulesDataMgr().getDependantModels(modelListToDelete);
				
				// A TreeSet keeps the dependant ids sorted and without duplicates, so the names in
				// the error message come out in a stable id order.
				Collection missingProfileCollection = new TreeSet();
				if(!(dependantModelMap.isEmpty())) {
					//Get the list of profiles present in the model dependancy map.
					missingProfileCollection.addAll(dependantModelMap.keySet());
					
					//Remove the ModelListToDelete 
					missingProfileCollection.removeAll(modelListToDelete);
				}

				ArrayList orderedModelList = new ArrayList();
				if(missingProfileCollection.isEmpty()){
					for(int i = 0; i < len; i++) {
						orderModelList(modelIdList[i], orderedModelList, dependantModelMap);
					}
					// Only reached when no model outside the delete list appears as a key in the
					// dependency map. The recursive ordering may still pull in ids that were not
					// requested, so anything it added beyond modelListToDelete is treated as a
					// blocking dependant. Casting the clone to List relies on orderedModelList
					// being an ArrayList.
					missingProfileCollection = (List) orderedModelList.clone();
					missingProfileCollection.removeAll(modelListToDelete);
				}

				if(!(missingProfileCollection.isEmpty())) {
					ArrayList missingProfileNameList = new ArrayList();
					Iterator iterator = missingProfileCollection.iterator();
					while(iterator.hasNext()) {
						// Each id here came from the dependency map or from the ordering, not from
						// the request, so its profile is looked up again only to report its name.
						profile = ruleDataAccess.getVProfile((Long)iterator.next());
						missingProfileNameList.add(profile.getProfileName());
					}

					String dependantModels = StringUtil.toCSV(missingProfileNameList);
					logger.error(funcName + ", The following models depend on some of the models being deleted: "
							+ dependantModels);
					retValue = new OARMResponse<Boolean>(context, getMessage(Message.DEPENDANT_MODELS,new String[]{dependantModels}));
				} else {
					// Deletes in the order built by orderModelList rather than the request order,
					// so the dependency ordering decides which profile goes first. A profile
					// already gone by the time its turn comes is skipped, not treated as an error.
					for(int i = 0; i < orderedModelList.size(); i++) {
						Long profileId = (Long)orderedModelList.get(i);
						if(logger.isDebugEnabled())
							logger.debug(funcName + ", Getting VProfile with profileId= " + profileId);
						profile = ruleDataAccess.getVProfile(profileId);
						if(profile!=null) {
							if(logger.isDebugEnabled())
								logger.debug(funcName + ", Got the requested profile from db: " + profileId);
							ruleDataAccess.deleteVProfile(profile);
							if(logger.isDebugEnabled())
								logger.debug(funcName + ", Deleted profile with profileId= " + profileId);
						} else {
							if(logger.isDebugEnabled())
								logger.debug(funcName + ", VProfile with profileId= " + profileId + " not found in DB. It must be already deleted.");
						}
					}

					retValue = new OARMResponse<Boolean>(Boolean.TRUE, context);
				}
			}
		}
		catch(AlvotoDBException dbe)
		{
			rollBackTransaction(funcName);
			logger.error(funcName + ", Encountered exception while deleting the Policy data. Exception message = [" + dbe.getMessage() + "]", dbe);
			retValue = new OARMResponse<Boolean>(context, getMessage(Message.DB_ERROR));
		}
		catch(Exception e)
		{
			rollBackTransaction(funcName);
			logger.error(funcName + ", Encountered exception while deleting the Policy data. Exception message = [" + e.getMessage() + "]", e);
			retValue = new OARMResponse<Boolean>(context, getMessage(Message.SYSTEM_ERROR));
		}

		if(logger.isDebugEnabled())
			logger.debug(funcName + ": Exiting,  " + "Returning OARMResponse = ["+retValue+"], context = [" + context + "]");

		return retValue;
	}

	@Override
	@AuditInfo(
			event = AuditEvent.DeleteRulesFromPolicy,

			inputMappings = {

					@AuditAttributeToParameterMapping(
							parameterIndex = 1, 
							parameterValueDescriptor = "policyRuleMapIds", 
							attributeName = EventAttribute.PolicyRuleMapIds
							),

							},

							outputMappings = {

							}
			)
	public OARMResponse<Boolean> deleteRulesFromPolicy(OARMClientContext context, List<Long> policyRuleMapIds) {
		String funcName = "deleteRulesFromPolicy(OARMClientContext, List<Long>)"+ context.getInvocationContext().getInvocationId();
		OARMResponse<Boolean> retValue = null;
		if(logger.isDebugEnabled())
			logger.debug(funcName + ": Entering, " + " context = [" + context + "], " +  "policyRuleMapIds = [" + policyRuleMapIds + "]");
		try
		{
			HashMap<Long, VProfileRuleMap> profileRuleMaps = new HashMap<Long, VProfileRuleMap>();

			VProfileRuleMap profileRuleMap = null;

			HashSet<Long> ruleIdSet = new HashSet<Long>();

			List<OARMMessage> msgList = new ArrayList<OARMMessage>();

			// The null check inside the loop condition lets a null list skip validation instead of
			// throwing at this point.
			for(int i = 0; policyRuleMapIds != null && i < policyRuleMapIds.size(); i++) {
				profileRuleMap = ruleDataAccess.getVProfileRuleMap(policyRuleMapIds.get(i));

				if(logger.isDebugEnabled())
					logger.debug(funcName + ", profileRuleMap = " + profileRuleMap);

				if(profileRuleMap == null) {
					logger.error(funcName + ", Profile Rule map with id = " + policyRuleMapIds.get(i) + " does not exist");
					msgList.add(getMessage(Message.PROFILE_RULE_MAP_DOES_NOT_EXIST, new String[]{(policyRuleMapIds.get(i)).toString()}));
				} else {
					if(logger.isDebugEnabled())
						logger.info(funcName + ", Profile Rule map exists, profileRuleMap = " + policyRuleMapIds.get(i));

					profileRuleMaps.put(profileRuleMap.getProfileRuleMapId(), profileRuleMap);
					ruleIdSet.add(profileRuleMap.getRuleId());
				}
			}

			if(msgList.size() > 0) {
				retValue = new OARMResponse<Boolean>(context, msgList);
			} else {
				// Reached only when every id resolved to an existing map. A null list never gets
				// here, because the first loop then adds no message and the size call throws. An
				// empty list deletes nothing and still returns TRUE.
				for(int i = 0; i < policyRuleMapIds.size(); i++) {
					if(logger.isDebugEnabled())
						logger.debug(funcName + ", About to delete profileRuleMap  with profileRuleMapId= " + policyRuleMapIds.get(i));
					ruleDataAccess.deleteVProfileRuleMap(policyRuleMapIds.get(i));
					if(logger.isDebugEnabled())
						logger.debug(funcName + ", Deleted profileRuleMap  with ruleId= " + (profileRuleMaps.get(policyRuleMapIds.get(i))).getRuleId());
				}


				// Rules are collected in a set, so a rule shared by several deleted maps is
				// checked once. It is deleted only after all the maps are gone, and only if no
				// other profile still links to it.
				Iterator<Long> ruleIter = ruleIdSet.iterator();
				Long ruleId = null;
				List profilesLinkedToThisRule = null;
				while(ruleIter.hasNext()) {
					ruleId = ruleIter.next();

					profilesLinkedToThisRule = ruleDataAccess.getVProfileRuleMapsByRuleId(ruleId);
					if(profilesLinkedToThisRule == null || profilesLinkedToThisRule.isEmpty()) {
						if(logger.isDebugEnabled())
							logger.debug(funcName + ", This rule Id does not have any profile linkings, so will delete it." + "ruleId= " + ruleId);
						ruleDataAccess.deleteVRule(ruleId);
						if(logger.isDebugEnabled())
							logger.debug(funcName + ", Deleted Rule  with ruleId= " + ruleId);
					}
				}
				retValue = new OARMResponse<Boolean>(Boolean.TRUE, context);
			} //End else
		}
		catch(AlvotoDBException dbe)
		{
			rollBackTransaction(funcName);
			logger.error(funcName + ", Encountered exception while deleting the Rule data. Exception message = [" + dbe.getMessage() + "]", dbe);
			retValue = new OARMResponse<Boolean>(context, getMessage(Message.DB_ERROR));
		}
		catch(Exception e)
		{
			rollBackTransaction(funcName);
			logger.error(funcName + ", Encountered exception while deleting the Rule data. Exception message = [" + e.getMessage() + "]", e);
			retValue = new OARMResponse<Boolean>(context, getMessage(Message.SYSTEM_ERROR));
		}

		if(logger.isDebugEnabled())
			logger.debug(funcName + ": Exiting, " + " Returning OARMResponse = ["+retValue+"], context = [" + context + "]");

		return retValue;
	}

}
