package oracle.oaam.server.admin.policy.impl;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.bean.VProfile;
import com.alvoto.vcrypt.bean.VProfileRuleMap;
import com.alvoto.vcrypt.bean.VRuleCondition;
import com.alvoto.vcrypt.bean.VRuleConditionMap;
import com.alvoto.vcrypt.bean.VRuleSetRow;
import com.alvoto.vcrypt.dataaccess.intf.VRuleDataAccess;
import com.alvoto.vcrypt.tracker.rules.filter.Filter;
import com.alvoto.vcrypt.tracker.transaction.util.TransactionDefUtil;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import oracle.oaam.server.admin.context.OARMClientContext;
import oracle.oaam.server.admin.impl.AdminRequestProcessor;
import oracle.oaam.server.admin.intf.OARMFilterConditionDescriptor;
import oracle.oaam.server.admin.intf.OARMFilterKeyDescriptor;
import oracle.oaam.server.admin.intf.PolicyManager;
import oracle.oaam.server.admin.policy.data.OARMConditionDetail;
import oracle.oaam.server.admin.policy.data.OARMFilterKeyDescriptorImpl;
import oracle.oaam.server.admin.policy.data.OARMPolicy;
import oracle.oaam.server.admin.policy.data.OARMPolicyRuleMap;
import oracle.oaam.server.admin.policy.datafactory.PolicyDataFactory;
import oracle.oaam.server.admin.response.OARMMessage;
import oracle.oaam.server.admin.response.OARMResponse;
import oracle.oaam.server.admin.util.OARMConstants;

public class PolicyManagerImpl extends AdminRequestProcessor implements
		PolicyManager, OARMConstants {

	/* Attach the Logger class */
	private static Logger logger = Logger.getLogger(PolicyManagerImpl.class);

	/**
	 * Shared by all instances; every data access call below goes through this static reference.
	 */
	private static VRuleDataAccess ruleDataAccess = null;

	/**
	 * This function will validate the various inputs for deleteOverrides
	 * 
	 * @param policyId
	 * @param overRideIds
	 */
	private List<OARMMessage> validateOverrideDataForDelete(Long policyId,
			Long[] overRideIds, HashMap<Long, VRuleSetRow> rowIdMap)
			throws Exception {

		String funcName = "validateOverrideDataForDelete(Long, Long[], HashMap<Long, VRuleSetRow> )";

		if (logger.isDebugEnabled()) {
			logger.debug(funcName +
					": Entering,  policyId = [" + policyId + "], overRideIds = ["
							+ Arrays.toString(overRideIds) + "], rowIdMap = ["
							+ rowIdMap + "]");
		}

		List<OARMMessage> msgList = new ArrayList<OARMMessage>();

		// A null array yields a single message and skips the loop, which would otherwise throw on
		// the length read.
		if (overRideIds == null) {
			logger.error(funcName +
					", OverrideId cannot be null");
			msgList.add(getMessage(Message.OVERRIDE_ID_REQUIRED)); // overrideId
																	// cannot be
																	// null
		}
		else {
			// Every entry is checked and messages accumulate, so the caller sees all bad ids at
			// once rather than only the first. A null entry adds its own OVERRIDE_ID_REQUIRED
			// message.
			for (int i = 0; i < overRideIds.length; i++) {
				Long overRideId = overRideIds[i];
				if (logger.isDebugEnabled()) {
					logger.debug(funcName +
							", overrideRows[" + i + "] = " + overRideId);
				}

				if (overRideId == null) {
					logger.error(funcName +
							", OverrideId cannot be null");
					msgList.add(getMessage(Message.OVERRIDE_ID_REQUIRED)); // overrideId
																			// cannot
																			// be
																			// null
				}
				else if (rowIdMap.get(overRideId) == null) {
					logger.error(funcName +
							", Override with overRideId = " + overRideId
									+ " does not belong to policyId "
									+ policyId);
					msgList.add(getMessage(Message.OVERRIDE_NOT_FROM_POLICY,
							new String[] { overRideId.toString(),
									policyId.toString() }));
				}

			}

		}

		if (logger.isDebugEnabled()) {
			logger.debug(funcName +
					": Exiting, msgList = [" + msgList
							+ "]");
		}

		return msgList;

	}

	private List<OARMMessage> validateCopyPolicyData(Long srcPolicyId,
			OARMPolicy newPolicy) throws Exception {

		String funcName = "validateCopyPolicyData(Long, OARMPolicy)";

		if (logger.isDebugEnabled()) {
			logger.debug(funcName +
					": Entering,  srcPolicyId = [" + srcPolicyId
							+ "], newPolicy = [" + newPolicy + "]");
		}

		List<OARMMessage> msgList = new ArrayList<OARMMessage>();

		// check source policy exists
		VProfile dbProfile = ruleDataAccess.getVProfile(srcPolicyId);

		if (dbProfile == null) {
			logger.error(funcName +
					", Policy with policyId = " + srcPolicyId
							+ " does not exist");
			msgList.add(getMessage(Message.POLICY_NOT_FOUND, new String[] { srcPolicyId.toString() }));
		}

		// Validate newPolicy data for insert
		if (msgList.size() == 0) {

			msgList.addAll(validatePolicyDataMinimal(newPolicy));
		}

		// Check whether a policy with the chosen name already exists
		if (msgList.size() == 0) {

			// Any existing policy with the same name blocks the copy, whatever its id.
			VProfile existingProfile = ruleDataAccess.getVProfileByName(newPolicy.getPolicyName());
			if (existingProfile != null) {
				logger.error(funcName +
						", Policy with name " + newPolicy.getPolicyName()
								+ " already exists");
				msgList.add(getMessage(Message.DUPLICATE_PROFILE, new String[] {newPolicy.getPolicyName()})); //policy cannot be duplicate
			}
		}

		if (logger.isDebugEnabled()) {
			logger.debug(funcName +
					": Exiting, msgList = [" + msgList
							+ "]");
		}

		return msgList;

	}

	/**
	 * Validates the conditionIds for deleteConditions. A condition must exist
	 * and must not be used by a rule that belongs to a policy.
	 */
	private List<OARMMessage> validateDeleteConditions(List<Long> conditionIds)
			throws Exception {

		String funcName = "validateDeleteConditions(List<Long>)";

		if (logger.isDebugEnabled()) {
			logger.debug(funcName +
					": Entering,  conditionIds = [" + conditionIds + "]");
		}

		List<OARMMessage> msgList = new ArrayList<OARMMessage>();

		if (conditionIds == null) {
			logger.error(funcName +
					", ConditionId cannot be null");
			msgList.add(getMessage(Message.CONDITION_ID_REQUIRED));
		}
		else {
			for (int i = 0; i < conditionIds.size(); i++) {
				Long conditionId = conditionIds.get(i);
				if (logger.isDebugEnabled()) {
					logger.debug(funcName +
							", conditionId = " + conditionId);
				}

				if (conditionId == null) {
					logger.error(funcName +
							", ConditionId cannot be null");
					msgList.add(getMessage(Message.CONDITION_ID_REQUIRED));
				}
				else {
					VRuleCondition condition = ruleDataAccess
							.getVRuleCondition(conditionId);

					if (condition == null) {
						logger.error(funcName +
								", Condition with conditionId " + conditionId
										+ " does not exist");
						msgList.add(getMessage(Message.CONDITION_NOT_FOUND,
								new String[] { conditionId.toString() }));
					}
					else {
						// a condition used by a rule that is mapped to a policy cannot be deleted
						List ruleConditionMapList = ruleDataAccess
								.getAllVRuleConditionMapsByConditionId(conditionId);
						// A condition with no rule mappings, or mapped only to rules that are not
						// in any policy, passes validation.
						if (ruleConditionMapList != null && !ruleConditionMapList.isEmpty()) {
							if (logger.isDebugEnabled()) {
								logger.debug(funcName +
										", Found following RuleMaps for condition : ["
												+ ruleConditionMapList + "]");
							}
							Iterator it = ruleConditionMapList.iterator();
							while (it.hasNext()) {
								VRuleConditionMap vRuleConditionMap = (VRuleConditionMap) it.next();
								// Each rule that uses the condition is checked separately, so a
								// condition used by several rules that belong to policies produces
								// one CONDITION_PARTOF_MODEL message per such rule, not one per
								// condition.
								Long ruleId = vRuleConditionMap.getRuleId();
								List ruleProfileMapList = ruleDataAccess
										.getAllVProfileRuleMapsByRuleId(ruleId);
								if (ruleProfileMapList != null && !ruleProfileMapList.isEmpty()) {
									if (logger.isDebugEnabled()) {
										logger.warn(funcName +
												", following VProfileRuleMaps found for condition : ["
														+ ruleProfileMapList + "]");
									}
									logger.error(funcName +
											", The condition [ " + condition.getConditionName()
													+ " ] you are "
													+ "attempting to delete is associated to one or more models that must be severed before "
													+ "it can be deleted");
									msgList.add(getMessage(Message.CONDITION_PARTOF_MODEL,
											new String[] { condition.getConditionName() }));
								}
							}
						}
					}
				}
			}
		}

		if (logger.isDebugEnabled()) {
			logger.debug(funcName +
					": Exiting, msgList = [" + msgList
							+ "]");
		}

		return msgList;

	}

	@Override
	public OARMResponse<Boolean> deleteConditions(OARMClientContext context,
			List<Long> conditionIds) {

		String funcName = "deleteConditions(OARMClientContext, List<Long>)"
				+ context.getInvocationContext().getInvocationId();

		OARMResponse<Boolean> retValue = null;

		if (logger.isDebugEnabled()) {
			logger.debug(funcName +
					": Entering, " 
							+ " context = ["
							+ context + "], conditionIds = [" + conditionIds
							+ "]");
		}

		List<OARMMessage> msgList = new ArrayList<OARMMessage>();

		try {

			// Nothing is deleted unless every id validates. One bad id rejects the whole request.
			// An empty list passes validation and returns TRUE having deleted nothing.
			msgList = validateDeleteConditions(conditionIds);

			if (msgList.size() > 0) { 
				// error encountered
				retValue = new OARMResponse<Boolean>(context, msgList);
			}
			else {

				// collect the unique conditionIds so that each is deleted once
				HashSet<Long> conditionIdSet = new HashSet<Long>();
				for (int i = 0; i < conditionIds.size(); i++) {
					conditionIdSet.add(conditionIds.get(i));
				}

				Iterator<Long> conditionIdIter = conditionIdSet.iterator();
				while (conditionIdIter.hasNext()) {
					Long conditionId = conditionIdIter.next();
					ruleDataAccess.deleteVRuleConditionByConditionId(conditionId);
					if (logger.isDebugEnabled()) {
						logger.debug(funcName +	", deleted conditionId = [" + conditionId + "]");
					}
				}

				retValue = new OARMResponse<Boolean>(Boolean.TRUE, context);

			}

		} catch (AlvotoDBException dbe) {

			// A failure partway through the delete loop rolls back, so earlier deletes in the same
			// call do not persist on their own.
			rollBackTransaction(funcName);
			logger
					.error(funcName +
							", Encountered exception while deleting the condition data. " +
							"Exception message = [" + dbe.getMessage() + "]", dbe);
			retValue = new OARMResponse<Boolean>(context, getMessage(Message.DB_ERROR));

		} catch (Exception e) {

			rollBackTransaction(funcName);
			logger
					.error(funcName +
							", Encountered exception while deleting the condition data. " +
							"Exception message = [" + e.getMessage() + "]", e);
			retValue = new OARMResponse<Boolean>(context, getMessage(Message.SYSTEM_ERROR));

		}

		if (logger.isDebugEnabled()) {
			logger.debug(funcName +	": Exiting, " 
							+ " Returning OARMResponse = [" + retValue + "]" + ", context = [" + context + "]");
		}

		return retValue;

	}

	@Override
	public OARMResponse<OARMPolicyRuleMap[]> getIncompatibleRules(
			OARMClientContext context, Long sourcePolicyId, Integer newRunTime) {

		String funcName = "getIncompatibleRules(OARMClientContext, Long, Integer)"
				+ context.getInvocationContext().getInvocationId();

		OARMResponse<OARMPolicyRuleMap[]> retValue = null;

		if (logger.isDebugEnabled()) {
			logger.debug(funcName +
					": Entering, " + " context = ["
							+ context + "], sourcePolicyId = ["
							+ sourcePolicyId + "], newRunTime = ["
							+ newRunTime + "]");
		}

		// Starts empty so the exit log prints an empty array, not null, when validation or the
		// lookup fails.
		OARMPolicyRuleMap[] oarmPolicyRuleMaps = new OARMPolicyRuleMap[0];
		List<OARMMessage> msgList = new ArrayList<OARMMessage>();
		List<OARMPolicyRuleMap> oarmPolicyRuleMapList = new ArrayList<OARMPolicyRuleMap>();
		int i, j;

		try {

			// check source policy exists
			VProfile dbProfile = ruleDataAccess.getVProfile(sourcePolicyId);

			if (dbProfile == null) {
				logger.error(funcName +
						", Policy with policyId = " + sourcePolicyId
								+ " does not exist");
				msgList.add(getMessage(Message.POLICY_NOT_FOUND,
						new String[] { sourcePolicyId.toString() }));
			}

			// validate newRunTime
			msgList.addAll(validateRunTime(newRunTime));

			if (msgList.size() > 0) {

				retValue = new OARMResponse<OARMPolicyRuleMap[]>(context,
						msgList);

			}
			else {

				List profileRuleMaps = ruleDataAccess
						.getVProfileRuleMapsByProfileId(sourcePolicyId);

				for (i = 0; i < profileRuleMaps.size(); i++) {

					boolean isCompatible = true;

					VProfileRuleMap profileRuleMap = (VProfileRuleMap) profileRuleMaps
							.get(i);

					List conditions = ruleDataAccess
							.getAllVRuleConditionsByRuleId(profileRuleMap
									.getRuleId());

					for (j = 0; j < conditions.size(); j++) {

						VRuleCondition condition = (VRuleCondition) conditions
								.get(j);
						// One incompatible condition is enough to mark the rule, so the loop stops
						// there and each rule is listed at most once.
						if (!PolicyDataHelper.getInstance()
								.isConditionCompatible(newRunTime, condition)) {

							isCompatible = false;
							break;

						}

					}

					if (!isCompatible) {

						OARMPolicyRuleMap policyRuleMap = PolicyDataHelper
								.getInstance()
								.getOARMPolicyRuleMapUIBean(profileRuleMap);

						oarmPolicyRuleMapList.add(policyRuleMap);

					}

				}

				// A policy with no rules, or with only compatible rules, yields an empty array
				// rather than an error.
				oarmPolicyRuleMaps = (OARMPolicyRuleMap[]) oarmPolicyRuleMapList
						.toArray(new OARMPolicyRuleMap[oarmPolicyRuleMapList
								.size()]);

				retValue = new OARMResponse<OARMPolicyRuleMap[]>(
						oarmPolicyRuleMaps, context);

			}

		} catch (AlvotoDBException dbe) {

			rollBackTransaction(funcName);
			logger
					.error(funcName +
							", Encountered exception while getting incompatible rules data. " +
							"Exception message = [" + dbe.getMessage() + "]", dbe);
			retValue = new OARMResponse<OARMPolicyRuleMap[]>(context, getMessage(Message.DB_ERROR));

		} catch (Exception e) {

			rollBackTransaction(funcName);
			logger
					.error(funcName +
							", Encountered exception while getting incompatible rules data. " +
							"Exception message = [" + e.getMessage() + "]", e);
			retValue = new OARMResponse<OARMPolicyRuleMap[]>(context, getMessage(Message.SYSTEM_ERROR));

		}

		if (logger.isDebugEnabled()) {
			logger.debug(funcName +	": Exiting, " 
							+ " Returning OARMResponse = [" + retValue + "]" + ", context = [" + context + "]" 
							+ ", oarmPolicyRuleMaps = [" + Arrays.toString(oarmPolicyRuleMaps) + "]");
		}

		return retValue;
	}
	
	@Override
	public OARMResponse<OARMConditionDetail> getConditionDetails(
			OARMClientContext context, Long conditionId) {

		String funcName = "getConditionDetails(OARMClientContext, Long) "
				+ context.getInvocationContext().getInvocationId();

		OARMResponse<OARMConditionDetail> retValue = null;

		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ": Entering, conditionId=" + conditionId);
		}

		OARMConditionDetail oarmConditionDetail = null;

		// Only AlvotoDBException is caught here; any other exception propagates to the caller
		// instead of becoming a SYSTEM_ERROR response.
		try {

			// Checked before the lookup so a null id returns CONDITION_ID_REQUIRED instead of
			// reaching the data access layer.
			if (conditionId == null) {
				retValue = new OARMResponse<OARMConditionDetail>(context,
						getMessage(Message.CONDITION_ID_REQUIRED)); // conditionId required
			}
			else {

				VRuleCondition condition = ruleDataAccess
						.getVRuleCondition(conditionId);

				if (logger.isDebugEnabled()) {
					logger.debug(funcName +	", condition = " + condition);
				}

				if (condition == null) {
					logger.error(funcName +
							", Condition with conditionId = " + conditionId
									+ " does not exist");
					retValue = new OARMResponse<OARMConditionDetail>(context, 
							getMessage(Message.CONDITION_NOT_FOUND, new String[] { conditionId.toString() } ));
				}
				else {
					oarmConditionDetail = PolicyDataHelper.getInstance()
							.getConditionDetails(condition);
					retValue = new OARMResponse<OARMConditionDetail>(
							oarmConditionDetail, context);
				}

			}

		} catch (AlvotoDBException dbe) {

			rollBackTransaction(funcName);
			logger
					.error(funcName +
							", Encountered exception while getting Policy data. " +
							"Exception message = [" + dbe.getMessage() + "]", dbe);
			retValue = new OARMResponse<OARMConditionDetail>(context,
					getMessage(Message.DB_ERROR));

		}

		if (logger.isDebugEnabled()) {
			logger.debug(funcName +	": Exiting, " 
					+ " Returning OARMResponse = [" + retValue + "]" 
					+ ", context = [" + context + "]" 
					+ ", oarmConditionDetail = [" + oarmConditionDetail + "]");
		}

		return retValue;
	}
	
	/**
	 * This method is responsible for getting filter keys.
	 * filterKeyType (mandatory) is the type of filter key one needs.
	 * trxDefId (optional), when given, must name an existing transaction definition.
	 */
	@Override
	@SuppressWarnings("rawtypes")
	public OARMResponse<OARMFilterKeyDescriptor[]> getFilterKeys(
			final OARMClientContext context, Integer filterKeyType, Long trxDefId) {
		String funcName = "getFilterKeys(OARMClientContext, Integer, Long)";
		OARMResponse<OARMFilterKeyDescriptor[]> retValue = null;
		if (logger.isDebugEnabled()) {
			logger.debug( funcName + ": Entering, context=" + context + ", filterKeyType=" + filterKeyType + ", trxDefId=" + trxDefId );
		}
		// Inputs are validated in order and messages are accumulated on one response, so a missing
		// type and an unknown transaction definition are reported together.
		if (filterKeyType == null) {
			if (retValue == null) {
				retValue = new OARMResponse<OARMFilterKeyDescriptor[]>(context, getMessage(Message.FILTER_KEY_TYPE_ABSENT));
			} else {
				retValue.addMessage(getMessage(Message.FILTER_KEY_TYPE_ABSENT));
			}
		}
		
		// trxDefId is optional. A null value skips the check and is passed on to
		// Filter.getFilterKeys as is.
		if( trxDefId != null ) {
			if( TransactionDefUtil.getInstance().getTransactionDef(trxDefId) == null) {
				if( retValue == null ) {
					retValue = new OARMResponse<OARMFilterKeyDescriptor[]>( context, getMessage(Message.TRX_DEF_KEY_INVALID)); 
				} else {
					retValue.addMessage(getMessage(Message.TRX_DEF_KEY_INVALID)); 
				}
			}
		}
			
		// Any validation message stops processing here, so the filter lookup below only runs with
		// a non-null filterKeyType.
		if( retValue != null ) {
			if (logger.isDebugEnabled()) {
				logger.debug( funcName + ": Exiting, inputs are not good, returning=" + retValue );
			}
			return retValue;
		}
		
		List fList = Filter.getFilterKeys(filterKeyType, trxDefId );
		if (logger.isDebugEnabled()) {
			logger.debug( funcName + ", got the filterKey from legacy, will convert it now.");
		}
		PolicyDataFactory factory = new PolicyDataFactory();
		// The factory converts the filter key list into UI descriptors, and toArray with a
		// zero-length array sizes the result to the list.
		OARMFilterKeyDescriptor[] retArray = factory
				.getUIFilterKeys(fList)
				.toArray(new OARMFilterKeyDescriptorImpl[0]);
		if (logger.isDebugEnabled()) {
			logger.debug( funcName + ", got the filterKey from factory and converted them=" + Arrays.toString(retArray));
		}
		
		retValue = new OARMResponse<OARMFilterKeyDescriptor[]>(
				retArray, context);
		
		if (logger.isDebugEnabled()) {
			logger.debug( funcName + ": Exiting, all done, returning=" + retValue );
		}
		
		return retValue;
		
	}

	@Override
	public OARMResponse<OARMFilterConditionDescriptor> getFilterConditionDescriptor(
			final OARMClientContext context, String filterConditionString) {
		
		String funcName = "getFilterConditionDescriptor(OARMClientContext, Integer, Long)";
		OARMResponse<OARMFilterConditionDescriptor> retValue = null;
		if (logger.isDebugEnabled()) {
			logger.debug( funcName + ": Entering, context=" + context + ", filterConditionString=" + filterConditionString);
		}
		// Null and empty strings are both rejected here, before the descriptor lookup.
		if( StringUtil.isEmpty(filterConditionString)) {
			// it is empty check what to return back 
			if (retValue == null) {
				retValue = new OARMResponse<OARMFilterConditionDescriptor>( context, getMessage(Message.FILTER_COND_KEY_REQD));
			} else {
				retValue.addMessage(getMessage(Message.FILTER_COND_KEY_REQD));
			}
			if (logger.isDebugEnabled()) {
				logger.debug( funcName + ": Exiting, filterConditionString is null / empty, returning=" + retValue );
			}
			return retValue;
		}
		
		Filter.FilterConditionDescriptor fDesc = Filter.FilterConditionDescriptor.getFilterConditionDescriptor( filterConditionString );
		// A non-empty string that matches no known descriptor is reported with the string echoed
		// back in the message.
		if( fDesc == null ) {
			// no filter condition descriptor matches the given string
			if (retValue == null) {
				retValue = new OARMResponse<OARMFilterConditionDescriptor>( context, 
						getMessage(Message.FILTER_COND_NOT_FOUND, new String[] { filterConditionString }) );
			} else {
				retValue.addMessage(getMessage(Message.FILTER_COND_NOT_FOUND, new String[] { filterConditionString }));
			}
			if (logger.isDebugEnabled()) {
				logger.debug( funcName + ": Exiting, filter condition descriptor not found, returning=" + retValue );
			}
			return retValue;
		}
		
		PolicyDataFactory factory = new PolicyDataFactory();
		OARMFilterConditionDescriptor oDesc = factory.getUIFilterConditionDescriptor(fDesc);
		
		retValue = new OARMResponse<OARMFilterConditionDescriptor>(
				oDesc, context);
		
		if (logger.isDebugEnabled()) {
			logger.debug( funcName + ": Exiting, all done, returning=" + retValue );
		}
		
		return retValue;
	}

}
