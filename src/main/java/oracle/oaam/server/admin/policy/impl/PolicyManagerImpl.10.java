package oracle.oaam.server.admin.policy.impl;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.bean.VProfile;
import com.alvoto.vcrypt.bean.VProfileRuleMap;
import com.alvoto.vcrypt.bean.VRuleCondition;
import com.alvoto.vcrypt.bean.VRuleSetColumn;
import com.alvoto.vcrypt.bean.VRuleSetRow;
import com.alvoto.vcrypt.dataaccess.intf.VRuleDataAccess;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import oracle.oaam.server.admin.impl.AdminRequestProcessor;
import oracle.oaam.server.admin.intf.PolicyManager;
import oracle.oaam.server.admin.policy.data.OARMCondition;
import oracle.oaam.server.admin.policy.data.OARMOverRideResult;
import oracle.oaam.server.admin.policy.data.OARMRuleConditionMap;
import oracle.oaam.server.admin.policy.data.OARMRuleResultElement;
import oracle.oaam.server.admin.response.OARMMessage;
import oracle.oaam.server.admin.util.OARMConstants;
import oracle.oaam.server.admin.util.OARMMessageFactory;

public class PolicyManagerImpl extends AdminRequestProcessor implements
		PolicyManager, OARMConstants {

	private static Logger logger = Logger.getLogger(PolicyManagerImpl.class);
	private static VRuleDataAccess ruleDataAccess = null;

	/**
	 * Copies the condition's fields into the admin-side condition bean. A null input gives null.
	 */
	private OARMCondition getARMCondition(VRuleCondition vRuleCondition) {
		if (vRuleCondition == null) {
			return null;
		}
		OARMCondition armRuleCondition = new OARMCondition();
		armRuleCondition.setConditionId(vRuleCondition.getConditionId());
		armRuleCondition.setConditionData(vRuleCondition.getConditionData());
		armRuleCondition.setConditionName(vRuleCondition.getConditionName());
		armRuleCondition.setConditionNameRBKey(vRuleCondition
				.getConditionNameRBKey());
		armRuleCondition.setConditionStatus(vRuleCondition
				.getConditionStatus());
		armRuleCondition.setConditionType(vRuleCondition.getConditionType());
		armRuleCondition.setCreateTime(vRuleCondition.getCreateTime());
		armRuleCondition.setUpdateTime(vRuleCondition.getUpdateTime());
		armRuleCondition.setDescription(vRuleCondition.getDescription());
		armRuleCondition.setNotes(vRuleCondition.getNotes());
		armRuleCondition.setDescriptionRBKey(vRuleCondition.getDescriptionRBKey());
		armRuleCondition.setMaxCompatibleVersion(vRuleCondition
				.getMaxCompatibleVersion());
		armRuleCondition.setMinCompatibleVersion(vRuleCondition
				.getMinCompatibleVersion());
		armRuleCondition.setResultList(vRuleCondition.getResultList());
		return armRuleCondition;
	}

	/**
	 * Depth-first walk over the models that each row executes. A model is inserted at the front
	 * only after all its dependants are placed, so every model comes before the models it runs.
	 * The contains check keeps each id once when several models share a dependant. A cycle in
	 * dependantModelMap would recurse without end, because ids are recorded only after recursion.
	 */
	private void orderModelList(Long modelId, List orderedList, Map dependantModelMap)
			throws AlvotoDBException {
		List list = (List) dependantModelMap.get(modelId);
		// A missing map entry means the model runs no other model, so the recursion stops there.
		for (int j = 0; (list != null) && j < list.size(); j++) {
			VRuleSetRow scoreRow = (VRuleSetRow) list.get(j);
			Long modelTorun = scoreRow.getExecuteProfileId();
			if (modelTorun != null) {
				orderModelList(modelTorun, orderedList, dependantModelMap);
			}
		}
		if (!orderedList.contains(modelId)) {
			orderedList.add(0, modelId);
		}
	}

	/**
	 * Removes every entry with the given map id, not only the first one. A null or empty list, or
	 * a null id, leaves the list unchanged.
	 */
	private void removeRuleConditionMap(List<OARMRuleConditionMap> oarmRuleConditionMapList, Long mapId) {
		if (null != oarmRuleConditionMapList
				&& !oarmRuleConditionMapList.isEmpty() && null != mapId) {
			Iterator itr = oarmRuleConditionMapList.iterator();
			while (itr.hasNext()) {
				OARMRuleConditionMap ruleConditionMap = (OARMRuleConditionMap) itr
						.next();
				if (ruleConditionMap.getMapId().equals(mapId)) {
					itr.remove();
				}
			}
		}
	}

	/**
	 * Collects every problem as a message instead of stopping at the first, so the caller can
	 * report them all together. rowIdMap and colIdMap hold the rows and columns that belong to the
	 * policy; membership in them is the ownership test.
	 */
	private List<OARMMessage> validateOverrideData(VProfile policy,
			OARMOverRideResult[] overrideRows, Long[] orderedOverRideIds, HashMap<Long, VRuleSetRow> rowIdMap,
			HashMap<Long, VRuleSetColumn> colIdMap) throws Exception {
		String funcName = "validateOverrideData(VProfile, OARMOverRideResult[], Long[])";
		
		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ": Entering, " + " policy = [" + policy 
					+ "], overrideRows = [" + Arrays.toString(overrideRows)
					+ "], orderedOverRideIds = [" + Arrays.toString(orderedOverRideIds) + "]");
		}
		
		List<OARMMessage> msgList = new ArrayList<OARMMessage>();
		Long policyId = policy.getProfileId();
		if (overrideRows != null) {
			for (int i = 0; i < overrideRows.length; i++) {
				Long overRideId = overrideRows[i].getRowId();
				
				if (logger.isDebugEnabled()) {
					logger.debug(funcName + ", overrideRows[" + i + "] = " + overrideRows[i]);
				}

				// A row that is missing or foreign skips all further checks, since its type and
				// columns cannot be judged against this policy.
				if (overRideId == null) {
					logger.error(funcName + ", OverrideId cannot be null");
					msgList.add(getMessage(OARMConstants.Message.OVERRIDE_ID_REQUIRED));
					continue;
				} else if (rowIdMap.get(overRideId) == null) {
					logger.error(funcName + ", Override with overRideId = "
							+ overRideId + " does not belong to policyId "
							+ policyId);
					msgList.add(getMessage(
							OARMConstants.Message.OVERRIDE_NOT_FROM_POLICY,
							new String[] { overRideId.toString(),
									policyId.toString() }));
					continue;
				} 
				
				int[] values = UserDefEnum.
						getAllElementValues("rule.matrix.execute.type.enum");
				
				if (!isArrayHavingValue(values,
						overrideRows[i].getResultType())) {
					logger.error(funcName + ", The value"
							+ overrideRows[i].getResultType()
							+ " is not a valid value for resust type");
					msgList.add(getMessage(
							OARMConstants.Message.RESULT_TYPE_INVALID,
							new String[] { overrideRows[i].getResultType() + "" }));
				} else {
					msgList.addAll(validateRowData(policy, overrideRows[i]));
				}
				
				// validate for overriding the rule results
				List<OARMRuleResultElement> cols = overrideRows[i].getRuleSetColumns();
				// Each column is still passed to validateRuleResult even when its id is null or
				// foreign, so one column can yield two messages.
				for (int j = 0; j < cols.size(); j++) {
					Long colId = (cols.get(j)).getColumnId();
					
					if (logger.isDebugEnabled()) {
						logger.debug(funcName + ", cols.get(" + j + ") = " + cols.get(j));
					}
					
					if (colId == null) {
						logger.error(funcName + ", ColumnId cannot be null");
						msgList.add(getMessage(OARMConstants.Message.COLUMN_ID_REQUIRED));
					} else if (colIdMap.get(colId) == null) {
						logger.error(funcName
								+ ", RuleSetResult with columnId = " + colId
								+ " does not belong to policyId " + policyId);
						msgList.add(getMessage(
								OARMConstants.Message.COLUMN_NOT_FROM_POLICY,
								new String[] { colId.toString(),
										policyId.toString() }));
					}
					
					msgList.addAll (validateRuleResult(cols.get(j)));
				}
			}
		}
		
		if (orderedOverRideIds != null) {
			// A reorder must list every override of the policy. Only the count is compared, so a
			// repeated id can stand in for a missing one and pass this check.
			if (orderedOverRideIds.length != rowIdMap.size()) {
				logger.error(funcName+ ", The provided orderedOverRideIds array does not contain all the overrideIds for the policy");
				msgList.add (getMessage(OARMConstants.Message.INSUFFICIENT_OVERRIDEIDS));
			}
			for (int i = 0; i < orderedOverRideIds.length; i++) {
				Long overRideId = orderedOverRideIds[i];
				
				if (logger.isDebugEnabled()) {
					logger.debug(funcName + ", orderedOverRideIds[" + i + "] = " + orderedOverRideIds[i]);
				}

				
				if (overRideId == null) {
					logger.error(funcName + ", OverrideId cannot be null");
					msgList.add(getMessage(OARMConstants.Message.OVERRIDE_ID_REQUIRED));
				} else if (rowIdMap.get(overRideId) == null) {
					logger.error(funcName + ", Override with overRideId = "
							+ overRideId + " does not belong to policyId "
							+ policyId);
					msgList.add(getMessage(
							OARMConstants.Message.OVERRIDE_NOT_FROM_POLICY,
							new String[] { overRideId.toString(),
									policyId.toString() }));
				} 
			}
		}
		
		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ": Exiting, " + "msgList = [" + msgList + "]");
		}
		return msgList;
	}

	/**
	 * Like validateOverrideData, but it also allows new rows marked with id -1 and rejects rows
	 * whose rule results duplicate another row.
	 */
	private List<OARMMessage> validateSaveOverrideData(VProfile policy, OARMOverRideResult[] overrideRows,
			HashMap<Long, VRuleSetRow> rowIdMap, HashMap<Long, VRuleSetColumn> colIdMap) throws Exception {
		String funcName = "validateSaveOverrideData(VProfile, OARMOverRideResult[])";
		
		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ": Entering, " + " policy = [" + policy 
					+ "], overrideRows = [" + Arrays.toString(overrideRows)
					+ "]");
		}
		
		List<OARMMessage> msgList = new ArrayList<OARMMessage>();
		Long policyId = policy.getProfileId();

		// The policy's rule map ids are loaded once and used for every column of every row.
		List profileRuleMaps = ruleDataAccess.getVProfileRuleMapsByProfileId(policyId);
		HashSet<Long> profileRuleMapIdSet = new HashSet<Long>();
		for (int i = 0; i < profileRuleMaps.size(); i++) {
			profileRuleMapIdSet.add(((VProfileRuleMap) profileRuleMaps.get(i)).getProfileRuleMapId());
		}

		if (overrideRows != null) {
			
			for (int i = 0; i < overrideRows.length; i++) {
				Long overRideId = overrideRows[i].getRowId();
				
				if (logger.isDebugEnabled()) {
					logger.debug(funcName + ", overrideRows[" + i + "] = " + overrideRows[i]);
				}

				if (overRideId == null) {
					logger.error(funcName + ", OverrideId cannot be null");
					msgList.add(getMessage(OARMConstants.Message.OVERRIDE_ID_REQUIRED));
					continue;
				} else if (!overRideId.equals (new Long(-1)) && rowIdMap.get(overRideId) == null) {
					logger.error(funcName + ", Override with overRideId = "
							+ overRideId + " does not belong to policyId "
							+ policyId);
					msgList.add(getMessage(
							OARMConstants.Message.OVERRIDE_NOT_FROM_POLICY,
							new String[] { overRideId.toString(),
									policyId.toString() }));
					continue;
				} else if (overRideId.equals (new Long(-1)) && ((profileRuleMaps == null) || (profileRuleMaps.size() == 0))) {
					logger.error(funcName + ", Override cannot be added for policy with policyId = " + policyId + ", since no rules have been added to the policy");
					msgList.add(getMessage(
							OARMConstants.Message.NO_RULES_FOR_POLICY,
							new String[] { policyId.toString() }));
					continue;
				}
				
				int[] values = UserDefEnum.
						getAllElementValues("rule.matrix.execute.type.enum");
				
				if (!isArrayHavingValue(values,
						overrideRows[i].getResultType())) {
					logger.error(funcName + ", The value"
							+ overrideRows[i].getResultType()
							+ " is not a valid value for resust type");
					msgList.add(getMessage(
							OARMConstants.Message.RESULT_TYPE_INVALID,
							new String[] { overrideRows[i].getResultType() + "" }));
				} else {
					msgList.addAll(validateRowData(policy, overrideRows[i]));
				}
				
				// validate for overriding the rule results
				List<OARMRuleResultElement> cols = overrideRows[i].getRuleSetColumns();
				for (int j = 0; j < cols.size(); j++) {
					Long colId = (cols.get(j)).getColumnId();
					
					if (logger.isDebugEnabled()) {
						logger.debug(funcName + ", cols.get(" + j + ") = " + cols.get(j));
					}
					
					// existing override: its columns must belong to the policy
					if (!overRideId.equals (new Long(-1))) {
						if (colId == null) {
							logger.error(funcName + ", ColumnId cannot be null");
							msgList.add(getMessage(OARMConstants.Message.COLUMN_ID_REQUIRED));
						} else if (colIdMap.get(colId) == null) {
							logger.error(funcName
									+ ", RuleSetResult with columnId = " + colId
									+ " does not belong to policyId " + policyId);
							msgList.add(getMessage(
									OARMConstants.Message.COLUMN_NOT_FROM_POLICY,
									new String[] { colId.toString(),
											policyId.toString() }));
						}
					}
					
					// A new row (id -1) must reference only rule maps of this policy, so a miss is
					// an error; for an existing row a miss is only logged at debug level and does
					// not fail validation.
					if (!profileRuleMapIdSet.contains(cols.get(j).getPolicyRuleMapId())) {
						if (overRideId.equals (new Long(-1))) {
							logger.error(funcName + ", The policyRuleMapId " + cols.get(j).getPolicyRuleMapId() + " is not a part of this policy");
							msgList.add(getMessage (OARMConstants.Message.RULE_RESULT_POLICYRULEMAPID_INCORRECT, new String[] {String.valueOf(cols.get(j).getPolicyRuleMapId())}));
						} else if (logger.isDebugEnabled()) {
							logger.debug(funcName + ", The policyRuleMapId " + cols.get(j).getPolicyRuleMapId() + " is not a part of this policy");
						}
					}
					
					msgList.addAll (validateRuleResult(cols.get(j)));
				}
			}
			
			// check for duplication of rule results
			HashMap<String, Integer> ruleResultSet = new HashMap<String, Integer>();
			// Rows are keyed by the concatenation of their rule results in column order, so two
			// rows with the same sequence of results collide. Only the first duplicate pair is
			// reported, because the loop breaks on it.
			for (int i=0; i < overrideRows.length; i++) {
				List<OARMRuleResultElement> ruleResults = overrideRows[i].getRuleSetColumns();
				// Concatenation has no separator, so results 1,12 and 11,2 both give "112" and
				// count as duplicates of each other.
				String ruleResultString = "";
				for (int j=0; j < ruleResults.size(); j++) {
					OARMRuleResultElement ruleResult = ruleResults.get(j);
					ruleResultString += ruleResult.getRuleResult();
				}
				Integer rowNum = ruleResultSet.get(ruleResultString);
				if (rowNum != null) {
					// Row numbers in the message are the order number plus one, so order number 0
					// appears as row 1.
					logger.error(funcName+ ", Rule results for columns " + rowNum + " and " + (overrideRows[i].getOrderNumber() + 1) + " are same");
					msgList.add(OARMMessageFactory.getMessage(OARMConstants.Message.DUPLICATE_RULE_RESULT, new String[] {rowNum.toString(), (overrideRows[i].getOrderNumber() + 1) + ""}));
					break;
				}
				ruleResultSet.put(ruleResultString, overrideRows[i].getOrderNumber() + 1);
			}
		}
		
		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ": Exiting, " + "msgList = [" + msgList + "]");
		}
		return msgList;
	}
	
	/**
	 * A row of the model type must name an existing policy with the same policy type and
	 * checkpoint as the parent policy. Any other type is checked only for a score within the
	 * configured range, by default 0 to 1000 inclusive.
	 */
	private List<OARMMessage> validateRowData(VProfile policy, OARMOverRideResult overrideRow) throws Exception {
		String funcName = "validateOverrideDataForDelete(VProfile, OARMOverRideResult)";
		
		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ": Entering, " + " policy = [" + policy 
					+ "], overrideRow = [" + overrideRow
					+ "]");
		}
		
		List<OARMMessage> msgList = new ArrayList<OARMMessage>();

		if (overrideRow.getResultType() == UserDefEnum.getElementValue(
						"rule.matrix.execute.type.enum", "model")) {
			// validate policyId
			Long exePolicyId = overrideRow.getExecutePolicyId();

			if (exePolicyId == null) {
				logger.error(funcName + "PolicyId cannot be null");
				msgList.add(getMessage(OARMConstants.Message.POLICY_ID_REQUIRED));
			} else {
				VProfile dbProfileBean = ruleDataAccess.getVProfile(exePolicyId);

				if (logger.isDebugEnabled()) {
					logger.debug(funcName + ", dbProfileBean = " + dbProfileBean);
				}

				if (dbProfileBean == null) {
					logger.error(funcName + ", Policy with policyId = "
							+ exePolicyId + " does not exist");
					msgList.add(getMessage(
							OARMConstants.Message.POLICY_NOT_FOUND,
							new String[] { exePolicyId.toString() }));
				} else if (dbProfileBean.getPolicyType() != policy.getPolicyType()
						|| dbProfileBean.getProfileType() != policy.getProfileType()) {
					logger.error(funcName + ", The policy type and checkpoint for the policy " + dbProfileBean.getProfileName() + " do not match with that of the parent policy " + policy.getProfileName());
					msgList.add(getMessage(
							OARMConstants.Message.POLICY_TYPE_CHECKPOINT_NOT_MATCHING, new String[] { 
									dbProfileBean.getProfileName(),
									policy.getProfileName()}));
				}
			}
		} else {
			// Validate the score
			int scoreMin = AlvotoConfig.getInt("rule.score.min", 0);
			int scoreMax = AlvotoConfig.getInt("rule.score.max", 1000);
			int ruleDefScore = AlvotoConfig.getInt("rule.score.default", 100);
			
			// Both bounds are inclusive, so with the defaults a score of 1000 passes and 1001
			// fails.
			if (overrideRow.getScore() < scoreMin || overrideRow.getScore() > scoreMax) {
				logger.error(funcName + ", Score must be between " + scoreMin + " and " + scoreMax + ", default scopre=" + ruleDefScore);
				msgList.add(getMessage(
						OARMConstants.Message.SCORE_OUT_OF_RANGE,
						new String[] { scoreMin + "" , scoreMax +""}));
			}
		}
		
		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ": Exiting, " + "msgList = [" + msgList + "]");
		}
		
		return msgList;
	}
	
	/**
	 * A rule result is valid only if its value is one of the values defined for
	 * rule.matrix.return.type.
	 */
	private List<OARMMessage> validateRuleResult(OARMRuleResultElement ruleResultElement) throws Exception {
		String funcName = "validateRuleResult(OARMRuleResultElement)";
		
		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ": Entering, " + " ruleResultElement = [" + ruleResultElement 
					+ "]");
		}
		
		List<OARMMessage> msgList = new ArrayList<OARMMessage>();
		int[] values = UserDefEnum.
				getAllElementValues("rule.matrix.return.type.enum");
		if (!isArrayHavingValue(values, ruleResultElement.getRuleResult())) {
			logger.error(funcName + ", The value"
					+ ruleResultElement.getRuleResult()
					+ " is not a valid value for rule result");
			msgList.add(getMessage(
					OARMConstants.Message.RULE_RESULT_INVALID,
					new String[] { ruleResultElement.getRuleResult() + "" }));
		} 

		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ": Exiting, " + "msgList = [" + msgList + "]");
		}
		
		return msgList;
	}
	
	/**
	 * A new override must give exactly one result per rule of the policy, and each result must
	 * point at one of the policy's rule maps. A result that points elsewhere is not checked
	 * further.
	 */
	private List<OARMMessage> validateNewOverride(VProfile profile, OARMOverRideResult newOverride, List profileRuleMaps) throws Exception {
		String funcName = "validateNewOverride(VProfile profile, OARMOverRideResult, List)";
		
		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ": Entering, " + " profile = [" + profile 
					+ "], newOverride = [" + newOverride
					+ "], profileRuleMaps = [" + profileRuleMaps
					+ "]");
		}
		
		List<OARMMessage> msgList = new ArrayList<OARMMessage>();
		HashSet<Long> profileRuleMapIdSet = new HashSet<Long>();
		for (int i = 0; i < profileRuleMaps.size(); i++) {
			profileRuleMapIdSet.add(((VProfileRuleMap) profileRuleMaps.get(i)).getProfileRuleMapId());
		}

		msgList.addAll(validateRowData(profile, newOverride));
		List<OARMRuleResultElement> cols = newOverride.getRuleSetColumns();
		// A count mismatch is reported, and the columns are still checked one by one, so the
		// caller receives every problem together.
		if (cols.size() != profileRuleMaps.size()) {
			logger.error(funcName + ", Number of RuleSetResults is not equal to the number of rules in the policy");
			msgList.add(getMessage (OARMConstants.Message.NUM_RULESET_RESULT_NOT_EQUAL_NUM_RULES));
		}
		for (int i = 0; i < cols.size(); i++) {
			if (!profileRuleMapIdSet.contains(cols.get(i).getPolicyRuleMapId())) {
				logger.error(funcName + ", The policyRuleMapId " + cols.get(i).getPolicyRuleMapId() + " is not a part of this policy");
				msgList.add(getMessage (OARMConstants.Message.RULE_RESULT_POLICYRULEMAPID_INCORRECT, new String[] {cols.get(i).getPolicyRuleMapId().toString()}));
			} else {
				msgList.addAll (validateRuleResult(cols.get(i)));
			}
		}

		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ": Exiting, " + "msgList = [" + msgList + "]");
		}
		
		return msgList;
	}
}
