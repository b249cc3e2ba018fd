package oracle.oaam.server.admin.policy.impl;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.StringUtil;
import com.alvoto.vcrypt.bean.VProfile;
import com.alvoto.vcrypt.bean.VProfileRuleMap;
import com.alvoto.vcrypt.bean.VRuleCondition;
import com.alvoto.vcrypt.dataaccess.intf.VRuleDataAccess;
import com.alvoto.vcrypt.tracker.rules.RulesDataMgr;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import oracle.oaam.server.admin.impl.AdminRequestProcessor;
import oracle.oaam.server.admin.intf.PolicyManager;
import oracle.oaam.server.admin.policy.data.OARMCondition;
import oracle.oaam.server.admin.policy.data.OARMPolicyRuleMap;
import oracle.oaam.server.admin.policy.request.SearchConditionQuery;
import oracle.oaam.server.admin.request.OARMQueryAttribute;
import oracle.oaam.server.admin.request.OARMQueryExpression;
import oracle.oaam.server.admin.response.OARMMessage;
import oracle.oaam.server.admin.util.OARMConstants;
import oracle.oaam.server.admin.util.OARMQueryConverter;

public class PolicyManagerImpl extends AdminRequestProcessor implements PolicyManager,
		OARMConstants {
	private static Logger logger = Logger
			.getLogger(PolicyManagerImpl.class);
	private static VRuleDataAccess ruleDataAccess = null;
	private static RulesDataMgr rulesDataMgr = null;

	
	/**
	 * This method validates sanity of copying a Rule from one policy to other and
	 * returns a list of error message, if any, occurred.
	 * 
	 * This method returns an empty list if there is no error.
	 * 
	 * @param sourceRuleMap The rule map to be copied
	 * @param toPolicyId The id of the destination policy
	 * @return msgList List of error message Objects, if occurred validating the input data, 
	 * @throws Exception
	 */
	private List<OARMMessage> validateCopyRuleToPolicyData( OARMPolicyRuleMap sourceRuleMap , Long toPolicyId )throws Exception {

		String funcName = "validateCopyRuleToPolicyData(OARMPolicyRuleMap, Long)";

		if (logger.isDebugEnabled()) {
			logger.debug(funcName + ": Entering,  sourceRuleMap = [" + sourceRuleMap+ "]," 
					+ " toPolicyId = [" + toPolicyId + "]");
		}
		List<OARMMessage> msgList = new ArrayList<OARMMessage>();
		 
		VProfile destProfile = null;
		// The rule is read back by id, and every later check uses the stored copy rather than the
		// caller's sourceRuleMap; only the name comes from sourceRuleMap.
		Long policyRuleMapId = sourceRuleMap.getPolicyRuleMapId();
		
		VProfileRuleMap dbProfileRuleMap = ruleDataAccess.getVProfileRuleMap(policyRuleMapId);
		if (logger.isDebugEnabled()) {
			logger.debug(funcName +", dbProfileRuleMap = " + dbProfileRuleMap );
		}
		if (dbProfileRuleMap == null) {
			logger.error(funcName +", Profile Rule map with id = " + policyRuleMapId + " does not exist" );
			msgList.add(getMessage(Message.PROFILE_RULE_MAP_DOES_NOT_EXIST, new String[] {policyRuleMapId.toString()} ));
		}

		// Checks run in sequence and each one runs only while msgList is still empty, so at most
		// one message comes from the lookup, same-policy and duplicate-name steps.
		if (msgList.size() == 0 ) {
			destProfile = ruleDataAccess.getVProfile(toPolicyId);
			if (logger.isDebugEnabled()) {
				logger.debug(funcName +", destProfile = " + destProfile );
			}
			if (destProfile == null) {
				logger.error(funcName +", Policy with policyId = " + toPolicyId + " does not exist" );
				msgList.add(getMessage(Message.POLICY_NOT_FOUND, new String[] {toPolicyId.toString()} ));
			}
		}

		// Reached only when msgList is empty, which means the earlier lookup found
		// dbProfileRuleMap, so it is non-null here and the id comparison cannot fail on it.
		if (msgList.size() == 0 && toPolicyId.equals(dbProfileRuleMap.getProfileId())) {
			logger.error(funcName +", Destination policy cannot be same as source policy" );
			msgList.add(getMessage(Message.DEST_POLICY_SAMEAS_SRC));
		}
		if (msgList.size() == 0 )  {
			VProfileRuleMap ruleMapObj = null;
			if (logger.isDebugEnabled()) {
				logger.debug(funcName +", Getting profileRuleMap for mapName= [" + sourceRuleMap.getMapName() + "]" );
			}
			// Check for duplicate rule in destination policy
			ruleMapObj = rulesDataMgr.getProfileRuleMapByName(toPolicyId, sourceRuleMap.getMapName());
			if (ruleMapObj != null) {
				logger.error(funcName +", A rule with name " + sourceRuleMap.getMapName() + "already exists in this policy" );
				msgList.add(getMessage(Message.DUPLICATE_POLICY_RULE, new String[] {sourceRuleMap.getMapName()}));
			}
		}
		
		//Make sure all the conditions of this rule are supported in the 
		// destination policy. 
		if (msgList.size() == 0 ) {
			// Replaces msgList rather than appending to it; this is safe only because the list is
			// empty at this point. Both dbProfileRuleMap and destProfile are non-null here.
			msgList = PolicyDataHelper.getInstance().validateConditionTypeCompatibility(dbProfileRuleMap, destProfile);
		}
		return msgList;
	}

	

	/**
	 * Linear scan that returns true on the first element equal to val. An empty array gives false,
	 * and a null array throws.
	 */
	private boolean isArrayHavingValue(int ar[], int val){
		for (int i = 0; i < ar.length; i++) {
			if(ar[i] == val) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Collects every failed check instead of stopping at the first one, so a single call can
	 * return several messages. An empty list means the rule map passed.
	 */
	private List<OARMMessage> validatePolicyRuleMap(OARMPolicyRuleMap oarmPolicyRuleMap) {
		String funcName =  "validatePolicyRuleMap(OARMPolicyRuleMap)";
		List<OARMMessage> msgList = new ArrayList<OARMMessage>();
		
		if(StringUtil.isEmpty(oarmPolicyRuleMap.getMapName())) {
			logger.error(funcName + ", Rule Name is required");
			msgList.add( getMessage(Message.RULE_NAME_REQUIRED));
		} 
		if(StringUtil.isEmpty(oarmPolicyRuleMap.getNotes())) {
			logger.error(funcName + ", Rule Description is required");
			msgList.add( getMessage(Message.RULE_DESC_REQUIRED));
		}
		
		// Score bounds come from configuration, defaulting to 0 and 1000 inclusive. A score of
		// 1000 passes and 1001 fails.
		int scoreMin = AlvotoConfig.getInt("rule.score.min", 0);
		int scoreMax = AlvotoConfig.getInt("rule.score.max", 1000);  	
		int ruleDefScore = AlvotoConfig.getInt("rule.score.default", 100);
		if(oarmPolicyRuleMap.getScore() < scoreMin || oarmPolicyRuleMap.getScore() > scoreMax) {
			// The default score is only written to the log; it is never checked or applied here.
			logger.error(funcName + ", Rule Score must be between " + scoreMin + " and " + scoreMax + ", defaultScore=" + ruleDefScore);
			msgList.add( getMessage(Message.RULE_SCORE_OUT_OF_RANGE, new String[] { ""+scoreMin, ""+scoreMax } ));
		}
		int weightMin = AlvotoConfig.getInt("rule.weight.min", 0);
		int weightMax = AlvotoConfig.getInt("rule.weight.max", 100);  
		if(oarmPolicyRuleMap.getWeight() < weightMin || oarmPolicyRuleMap.getWeight() > weightMax) {
			logger.error(funcName + ", Rule Weight must be between " + weightMin + " and " + weightMax);
			msgList.add( getMessage(Message.RULE_WEIGHT_OUT_OF_RANGE, new String[] { ""+weightMin, ""+weightMax } ));
		}


		// These flags make sure the max-below-min check runs only when both ends are in range, so
		// a bad bound is reported once and not also as an ordering error.
		boolean deviceScoreMaxValid = false; 
		boolean deviceScoreMinValid = false;

		if(oarmPolicyRuleMap.getMinDeviceScore() >= scoreMin && oarmPolicyRuleMap.getMinDeviceScore() <= scoreMax) {
			deviceScoreMinValid = true;
		} else {
			logger.error(funcName + ", Minimum Device Score must be between " + scoreMin + " and " + scoreMax);
			msgList.add( getMessage(Message.MIN_DEVICE_OUT_OF_RANGE, new String[] { ""+scoreMin, ""+scoreMax } ));
		}

		if(oarmPolicyRuleMap.getMaxDeviceScore() >= scoreMin && oarmPolicyRuleMap.getMaxDeviceScore() <= scoreMax) {
			deviceScoreMaxValid = true;
		} else {
			logger.error(funcName + ", Maximum Device Score must be between " + scoreMin + " and " + scoreMax);
			msgList.add( getMessage(Message.MAX_DEVICE_OUT_OF_RANGE, new String[] { ""+scoreMin, ""+scoreMax } ));			
		}


		// Equal min and max pass; only max strictly below min is rejected. For example, min 500
		// with max 400 is rejected, while 400 with 400 is accepted.
		if(deviceScoreMaxValid 
				&& deviceScoreMinValid
				&& oarmPolicyRuleMap.getMaxDeviceScore() < oarmPolicyRuleMap.getMinDeviceScore()) {
			logger.error(funcName + ", Max Device Score must not be less than Min Device Score");
			msgList.add(getMessage(Message.DEVICE_MAX_LESS_THAN_MIN));
		}


		// Country, state and city scores share one configured range, defaulting to 0 and 100.
		// Device scores use the rule score range instead.
		int cfLocMin = AlvotoConfig.getInt("rule.loc.cf.min", 0);
		int cfLocMax = AlvotoConfig.getInt("rule.loc.cf.max", 100);


		boolean countryScoreMaxValid = false; 
		boolean countryScoreMinValid = false;
		if(oarmPolicyRuleMap.getMinCountryScore() >= cfLocMin && oarmPolicyRuleMap.getMinCountryScore() <= cfLocMax) {
			countryScoreMinValid = true;
		} else {
			logger.error(funcName + ", Minimum Country Score must be between " + cfLocMin + " and " + cfLocMax);
			msgList.add( getMessage(Message.MIN_COUNTRY_OUT_OF_RANGE, new String[] { ""+cfLocMin, ""+cfLocMax } ));						
		}

		if(oarmPolicyRuleMap.getMaxCountryScore() >= cfLocMin && oarmPolicyRuleMap.getMaxCountryScore() <= cfLocMax) {
			countryScoreMaxValid = true;
		} else {
			logger.error(funcName + ", Maximum Country Score must be between " + cfLocMin + " and " + cfLocMax);
			msgList.add( getMessage(Message.MAX_COUNTRY_OUT_OF_RANGE, new String[] { ""+cfLocMin, ""+cfLocMax } ));
		}



		if(countryScoreMaxValid 
				&& countryScoreMinValid 
				&& oarmPolicyRuleMap.getMaxCountryScore() < oarmPolicyRuleMap.getMinCountryScore()) {
			logger.error(funcName + ", Max Country Score must not be less than Min Country Score");
			msgList.add(getMessage(Message.COUNTRY_MAX_LESS_THAN_MIN));
		}


		boolean stateScoreMaxValid = false; 
		boolean stateScoreMinValid = false;

		if(oarmPolicyRuleMap.getMinStateScore() >= cfLocMin && oarmPolicyRuleMap.getMinStateScore() <= cfLocMax) {
			stateScoreMinValid = true;
		} else {
			logger.error(funcName + ", Minimum State Score must be between " + cfLocMin + " and " + cfLocMax);
			msgList.add( getMessage(Message.MIN_STATE_OUT_OF_RANGE, new String[] { ""+cfLocMin, ""+cfLocMax } ));
		}

		// state
		if(oarmPolicyRuleMap.getMaxStateScore() >= cfLocMin && oarmPolicyRuleMap.getMaxStateScore() <= cfLocMax) {
			stateScoreMaxValid = true;
		} else {
			logger.error(funcName + ", Maximum State Score must be between " + cfLocMin + " and " + cfLocMax);
			msgList.add( getMessage(Message.MAX_STATE_OUT_OF_RANGE, new String[] { ""+cfLocMin, ""+cfLocMax } ));
		}


		if( stateScoreMaxValid && stateScoreMinValid
				&& oarmPolicyRuleMap.getMaxStateScore() < oarmPolicyRuleMap.getMinStateScore()) {
			logger.error(funcName + ", Max State Score must not be less than Min State Score");
			msgList.add(getMessage(Message.STATE_MAX_LESS_THAN_MIN));
		}


		boolean cityScoreMaxValid = false; 
		boolean cityScoreMinValid = false;

		if(oarmPolicyRuleMap.getMinCityScore() >= cfLocMin && oarmPolicyRuleMap.getMinCityScore() <= cfLocMax) {
			cityScoreMinValid = true;
		} else {
			logger.error(funcName + ", Minimum City Score must be between " + cfLocMin + " and " + cfLocMax);
			msgList.add( getMessage(Message.MIN_CITY_OUT_OF_RANGE, new String[] { ""+cfLocMin, ""+cfLocMax } ));
		}


		// city
		if(oarmPolicyRuleMap.getMaxCityScore() >= cfLocMin && oarmPolicyRuleMap.getMaxCityScore() <= cfLocMax) {
			cityScoreMaxValid = true;
		} else {
			logger.error(funcName + ", Maximum City Score must be between " + cfLocMin + " and " + cfLocMax);
			msgList.add( getMessage(Message.MAX_CITY_OUT_OF_RANGE, new String[] { ""+cfLocMin, ""+cfLocMax } ));			
		}

		if(cityScoreMaxValid && cityScoreMinValid 
				&& oarmPolicyRuleMap.getMaxCityScore() < oarmPolicyRuleMap.getMinCityScore()) {
			logger.error(funcName + ", Max City Score must not be less than Min City Score");
			msgList.add(getMessage(Message.CITY_MAX_LESS_THAN_MIN));
		}
		if (logger.isDebugEnabled()) {
			logger.debug("validatePolicyRuleMap(OARMPolicyRuleMap): Exiting,  Returning msgList = [" + msgList + "]");
		}

		return msgList;
	}


	/**
	 * Adds the search criteria to dbQuery. If any of dbQuery, clientQuery or dbAlias is null, the
	 * method does nothing.
	 */
	private void buildSearchConditionsQuery(AlvotoDBQuery dbQuery, SearchConditionQuery clientQuery, String dbAlias, Locale lLocale) {

		String funcName = "buildSearchConditionsQuery(dbQuery, clientQuery, dbAlias)";

		if(dbQuery == null || clientQuery == null || dbAlias == null) {
			return;
		}

		// Checkpoint and condition-type criteria are merged into one IN list on the condition type
		// column, which is added after the loop so that all values are combined.
		boolean isCondionTypeCriteria = false;

		List condtionTypeSet = new ArrayList<Integer>();
		List<OARMQueryExpression> queryExprList = clientQuery.getAttrList();
		for( OARMQueryExpression queryExpr : queryExprList ) {

			OARMQueryAttribute queryAttrib = queryExpr.getAttribute();
			// Name and label live on the rule parameters, so conditions are matched through a
			// subquery on their condition ids.
			if (  queryAttrib == SearchConditionQuery.PARAM_NAME
					|| queryAttrib == SearchConditionQuery.PARAM_LABEL ) {
				AlvotoDBQuery subQuery = new AlvotoDBQuery();

				String subQueryStr = "select ruleParam.conditionId from VRuleParam ruleParam";
				OARMQueryConverter.addCompare(subQuery, "ruleParam", queryExpr);
				subQuery.setQueryString(subQueryStr);
				dbQuery.addInSubquery( dbAlias + "." + SearchConditionQuery.CONDITION_ID.getDBColumnName(),
						11,
						subQuery);
			} else if ( queryAttrib == SearchConditionQuery.CHECKPOINT ) {
				isCondionTypeCriteria = true;

				List runtimeConditionTypes = new ArrayList();
				
				Object value = queryExpr.getAttrValue();
				if (value instanceof List) {
					List valueList = (List)  value ;
					for (int i =0; i<valueList.size(); i++) {
						int profileType = new Integer((String)valueList.get(i)).intValue(); 
						List conditionTypes = PolicyDataHelper.getInstance().getRuleTypeList(profileType);
						runtimeConditionTypes.addAll(conditionTypes);
					}
				} else {
					// Values are expected as numeric strings; a non-numeric value throws
					// NumberFormatException and a non-String value throws ClassCastException.
					runtimeConditionTypes = PolicyDataHelper.getInstance().getRuleTypeList(new Integer((String) value).intValue());
				}

				for (int i =0; i<runtimeConditionTypes.size(); i++) {
					// Checkpoint types are added as Strings, while condition-type values further
					// down are added as Integers, so the IN list can hold both.
					condtionTypeSet.add(""+((Integer)runtimeConditionTypes.get(i)).intValue());
				}

			} else if( queryAttrib == SearchConditionQuery.CONDITION_NAME
					|| queryAttrib == SearchConditionQuery.CONDITION_DESC) {
				if (logger.isDebugEnabled()) {
					logger.debug(funcName + ", query attribute =" + queryAttrib);
				}
				// Name and description are stored as resource-bundle keys, so they are matched
				// after loading, on the localized text.
				continue; // this is handled later
			} else if (queryAttrib == SearchConditionQuery.CONDITION_TYPE) {
				isCondionTypeCriteria = true;

				Object value = queryExpr.getAttrValue();
				if (value instanceof List) {
					List valuesList = (List)value ;
					Iterator itr = valuesList.iterator();

					List intList = new ArrayList();
					while (itr.hasNext()) {
						String val = (String)itr.next();
						intList.add(Integer.valueOf(val));
					}
					condtionTypeSet.addAll(intList);
				} else {
					String strValue = (String)value;
					condtionTypeSet.add(Integer.valueOf(strValue));
				}
			
			} else {
				if (logger.isDebugEnabled()) {
					logger.debug(funcName + ", adding attribute =" + queryAttrib);
				}
				OARMQueryConverter.addCompare(dbQuery, dbAlias, queryExpr);
			}
		}

		// When several checkpoints or types are given, their values are combined in a single IN
		// clause, which means any one of them matches.
		if ( isCondionTypeCriteria ) {
			OARMQueryConverter.addCompare(dbQuery, dbAlias, 
					SearchConditionQuery.CONDITION_TYPE.getDBColumnName(),
					OARMQueryExpression.queryOperator.IN,
					condtionTypeSet,
					true);
		}
	}

	/**
	 * This function filters the list for the given attributeToFilter ( if present in the query), as the DB sql query may not find a match for the criteria
	 * given in the query. This is because the "name" and "description" text is stored as a localization "RBkey" in the DB and we match 
	 * the criteria with the actual localized text. The localization is done at runtime for the given Locale.   
	 * 
	 * @param list
	 * @param query
	 * @param attributeToFilter
	 * @param functionForBeanRBKey
	 * @param functionForBeanAttribute
	 * @param aLocale
	 * @return the filtered list, or the given list if the query has no value for attributeToFilter
	 */
	private List filterOnNameRBKey(
			List list, 
			SearchConditionQuery query, 
			OARMQueryAttribute attributeToFilter,
			String functionForBeanRBKey,
			String functionForBeanAttribute,
			Locale aLocale) {
		if (logger.isDebugEnabled()) {
			logger.debug("filterOnNameRBKey(List list,SearchConditionQuery query)");
		}

		// Only the first expression whose attribute is attributeToFilter is used; any later ones
		// are ignored.
		List<OARMQueryExpression> queryExprList = query.getAttrList();
		String stringAttr = null;
		boolean ignoreCase = false;
		for( OARMQueryExpression queryExpr : queryExprList ) {
			if(attributeToFilter != queryExpr.getAttribute()){
				continue;
			}

			// get the name
			stringAttr = (String) queryExpr.getAttrValue();
			if(stringAttr != null) {
				stringAttr = stringAttr.trim();
				ignoreCase = queryExpr.isIgnoreCase();
				if(ignoreCase) {
					// Lowercasing here uses the default locale, while the candidate value is
					// lowercased with aLocale below.
					stringAttr = stringAttr.toLowerCase();
				}
			}
			break;
		}

		// no name query attribute found
		if(stringAttr == null && stringAttr == null) {
			return list;
		}

		// filter the resultset on localized 'name' value
		String localizedValue = null;
		Class condtionClass = VRuleCondition.class;
		List retList = new ArrayList();


		Iterator it = list.iterator();
		while(it.hasNext()) {
			VRuleCondition vRuleCondition = (VRuleCondition)it.next();
			String beanRBKey = null;
			String beanAttrValue = null;

			// The two getter names are looked up by reflection on VRuleCondition, so they must
			// name public no-argument methods that return String.
			Method method1, method2;
			try {
				method1 = condtionClass.getMethod(functionForBeanRBKey, null);
				beanRBKey = (String)method1.invoke(vRuleCondition, null);
				method2 = condtionClass.getMethod(functionForBeanAttribute , null);
				beanAttrValue = (String)method2.invoke(vRuleCondition, null);  
			} catch (InvocationTargetException ite) {
				ite.printStackTrace();
			} catch (IllegalAccessException iae) {
				iae.printStackTrace();
			} catch (IllegalArgumentException iae) {
				iae.printStackTrace();
			} catch (SecurityException se) {
				se.printStackTrace();
			} catch (NoSuchMethodException nsme) {
				nsme.printStackTrace();
			}
			// If the reflection fails, both values stay null and are passed on here; any outcome
			// after that depends on getLocalizedFromLocale.
			localizedValue = AlvotoConfig.getLocalizedFromLocale(beanRBKey, aLocale, beanAttrValue);

			if(ignoreCase) {
				localizedValue = (localizedValue ==null ? null : localizedValue.toLowerCase(aLocale));
			}
			if (logger.isDebugEnabled()) {
				logger.debug("filterOnNameRBKey::matching localizedName = {" + localizedValue + "} to name = {"+stringAttr+"}");
			}
			// This is a substring match on the localized text. Entries whose localized value is
			// empty or null are always dropped.
			if(!StringUtil.isEmpty(localizedValue) && localizedValue.indexOf(stringAttr) !=  -1) {
				retList.add(vRuleCondition);
			}
		}
		if (logger.isDebugEnabled()) {
			logger.debug("filterOnNameRBKey::returning " + retList.size() + " elements");
		}
		return retList;
	}
	
	/**
	 * Returns an empty array, never null, for a null or empty list. Otherwise the result keeps the
	 * input order one-to-one.
	 */
	private OARMCondition[] loadARMRuleCondition(List<VRuleCondition> ruleCndnList) {
		if(ruleCndnList==null || ruleCndnList.isEmpty()) {
			return new OARMCondition[0];
		}
		OARMCondition[] ruleConditionArr = new OARMCondition[ruleCndnList.size()]; 
		for (int count=0;count<ruleCndnList.size();count++){
			VRuleCondition vRuleCondition = (VRuleCondition)ruleCndnList.get(count);
			OARMCondition armRuleCondition = getARMCondition(vRuleCondition);
			ruleConditionArr[count] = armRuleCondition;
		}
		return ruleConditionArr;
	}


}
