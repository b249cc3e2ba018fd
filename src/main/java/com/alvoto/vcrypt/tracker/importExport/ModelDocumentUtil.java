/*
 * Builds the data for a printable model document: for each given model id it loads the model,
 * copies its profile's name, description, notes and enum-resolved run time and policy type into a
 * ModelDocumentData, then adds one RuleDocumentData per profile-rule mapping. Each mapping's rule
 * is matched by global id against the model's rule instances, and the rule's condition text is
 * built by joining its parameters' prompt labels. The data-access object and RulesDataMgr are held
 * in static fields, so every call after the first reuses the same instances.
 */
package com.alvoto.vcrypt.tracker.importExport;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.exception.AlvotoException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.vcrypt.bean.VProfile;
import com.alvoto.vcrypt.bean.VProfileRuleMap;
import com.alvoto.vcrypt.bean.VRule;
import com.alvoto.vcrypt.bean.VRuleParam;
import com.alvoto.vcrypt.dataaccess.intf.VRuleDataAccess;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.tracker.data.ModelDocumentData;
import com.alvoto.vcrypt.tracker.data.RuleDocumentData;
import com.alvoto.vcrypt.tracker.rules.Model;
import com.alvoto.vcrypt.tracker.rules.RuleInstance;
import com.alvoto.vcrypt.tracker.rules.RuleParamValueCombo;
import com.alvoto.vcrypt.tracker.rules.RulesDataMgr;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class provides methods to compile all the information required to print a model document.
 * This uses the ModelDocumentData and RuleDocumentData to store the information for the report.
 */
public class ModelDocumentUtil {
	
	private static Logger logger = Logger.getLogger(ModelDocumentUtil.class);
	
	/**
	 * Shared by all calls; both stay null until the first createDocumentDataList call assigns
	 * them.
	 */
	private static VRuleDataAccess ruleDataAccess = null;
	private static RulesDataMgr rdm = null;
	
	
	/**
	 * Returns the cached instance if one is set, otherwise a fresh one from a new
	 * VCryptDataAccessMgr without storing it; the caller is what caches it.
	 */
	private static VRuleDataAccess getVRuleDataAccess() throws AlvotoDBException {
		VCryptDataAccessMgr dataAccessMgr = null;
		if (ruleDataAccess == null) {
			dataAccessMgr = new VCryptDataAccessMgr();
			return dataAccessMgr.getVRuleDataAccess(); 
		} else {
			return ruleDataAccess;
		}
	}
	private static RulesDataMgr getRulesDataMgr() {
		if (rdm == null) {
			return new RulesDataMgr();
		} else {
			return rdm;
		}
	}
	
	/**
	 * Per-call working state, overwritten for each model in turn inside createDocumentDataList.
	 */
	List ruleInstanceList;
	List profileRuleMapList;
	
	ArrayList modelDataList = null;
	
	/**
	 * This method generates the string for the rule condition using the information stored in 
	 * the RuleInstance object. It joins the prompt labels of the rule parameters with " AND ".
	 * 
	 * @param ri
	 * @return
	 */
	public static String generateRuleCondition (RuleInstance ri) {
		// Starts empty so the first label gets no leading " AND "; labels "Amount" then "Country"
		// give "Amount AND Country", and a rule with no parameters gives "".
		String condition = "";
		TrackerExportUtil exportUtil = new TrackerExportUtil();
		try {
			List list = exportUtil.getRuleParamValueComboList(new Long(ri.getRuleInstanceId()));
			Iterator paramItr = list.iterator();
			while (paramItr.hasNext()) {
				RuleParamValueCombo rpvCombo = (RuleParamValueCombo)paramItr.next();
				TrackerExportUtil.getRuleParamValueList(rpvCombo.getRuleParamValue());
				VRuleParam ruleParam = rpvCombo.getRuleParam();
				rpvCombo.getRuleParamValue();
				if ("".equals(condition.trim())) {
					condition = condition + ruleParam.getPromptLabel();
				} else {
					condition = condition + " AND " + ruleParam.getPromptLabel();
				}
			}
		} catch (AlvotoDBException e) {
			// A database failure yields an empty condition rather than a partly built one.
			condition = "";
		}
		return condition;
	}
	
	/**
	 * Linear scan returning the first instance whose global id equals gId, or null if none does;
	 * it consumes the iterator, and gId must not be null.
	 */
	private RuleInstance getRuleInstanceFromName(Iterator iter, String gId) {
		RuleInstance ri = null;
		for (RuleInstance tempRi = null; iter.hasNext();) {
			tempRi = (RuleInstance)iter.next();
			logger.debug(tempRi.getRuleGlobalId() + " ----------- " + gId);
			if (gId.equals(tempRi.getRuleGlobalId())) {
				ri = tempRi;
				break;
			}
		}
		return ri;
	}
	
	public static RuleDocumentData generateRuleDocumentData (RuleInstance ri, VRule rule) {
		RuleDocumentData ruleData = null;
		ruleData = new RuleDocumentData();
		
		ruleData.setRuleName(ri.getRuleName());
		ruleData.setNotes(ri.getNotes());
		ruleData.setActionList(ri.getActionList());
		ruleData.setAlertList(ri.getAlertList());
		// Each rule costs one extra parameter lookup here.
		ruleData.setRuleCondition(generateRuleCondition(ri));
		
		return ruleData;
	}
	
	/**
	 * Main method, returns the List of ModelDocumentData objects
	 * The ModelDocumentData objects are created for the given model Ids
	 * 
	 * @param modelIdList
	 * @return
	 * @throws AlvotoException
	 */
	public static List createDocumentDataList (Long[] modelIdList) throws AlvotoException {
		ModelDocumentUtil mDoc = new ModelDocumentUtil();
		mDoc.modelDataList = new ArrayList();
		
		try {
			// Caches both helpers in the static fields on first use so later calls skip creating
			// them.
			if (ruleDataAccess == null) {
				ruleDataAccess = getVRuleDataAccess();
			}
			if (rdm == null) {
				rdm = getRulesDataMgr();
			}
		} catch (AlvotoDBException e) {
			throw new AlvotoException(e.getLocalizedMessage());
		}
		
		Long modelId;
		// Models are processed in array order; an empty array returns an empty list.
		for (int i=0; i<modelIdList.length; i++) {
			modelId = modelIdList[i]; 
			try {
				Model model = rdm.getModel(modelId);
				ModelDocumentData modelData = new ModelDocumentData();
				VProfile profile = model.getProfile();
				
				modelData.setModelName(profile.getProfileName());
				modelData.setModelDescription(profile.getDescription());
				// The run time is resolved against "profile.type.enum", the policy type against
				// "policy.type.enum".
				modelData.setModelRunTime(UserDefEnum.getElementName("profile.type.enum", profile.getProfileType()));
				modelData.setModelPolicyType(UserDefEnum.getElementName("policy.type.enum", profile.getPolicyType()));
				modelData.setModelNotes(profile.getNotes());
				
				mDoc.ruleInstanceList = rdm.getRuleInstances(modelId);
				// Mappings are looked up by the profile's own id, not by the model id used above.
				mDoc.profileRuleMapList = ruleDataAccess.getVProfileRuleMapsByProfileId(profile.getProfileId());
				
				//now build the rule document data from the profileRuleMapList
				
				Iterator ruleMapIter = mDoc.profileRuleMapList.iterator();
				VProfileRuleMap profileRuleMap = null;
				Long ruleId;
				VRule rule;
				RuleInstance ri;
				ArrayList ruleDataList = new ArrayList();
				while (ruleMapIter.hasNext()) {
					profileRuleMap = (VProfileRuleMap)ruleMapIter.next();
					ruleId = profileRuleMap.getRuleId();
					rule = ruleDataAccess.getVRule(ruleId);
					
					// A fresh iterator is passed each time because the lookup consumes the one it
					// is given.
					ri = mDoc.getRuleInstanceFromName(mDoc.ruleInstanceList.iterator(), rule.getGlobalId());
					// Rules with no matching instance are left out of the document, so the rule
					// list can be shorter than the mapping list.
					if (ri == null) {
						logger.info("Rule instance not found for " + rule.getGlobalId() + ".");
						continue;
					} else {
						RuleDocumentData ruleData = generateRuleDocumentData(ri, rule);
						ruleDataList.add(ruleData);
						if (logger.isDebugEnabled()) {
							logger.debug(ruleData);
						}
					}
				}
				modelData.setRules(ruleDataList);
				ruleDataList = null;
				mDoc.modelDataList.add(modelData);
				
				if (logger.isDebugEnabled()) {
					logger.debug(modelData);
				}
			} catch (AlvotoDBException e) {
				// One failing model aborts the whole call, and the data already built for earlier
				// models is not returned.
				throw new AlvotoException(e.getLocalizedMessage());
			}
		}
		
		return mDoc.modelDataList;
	}
}
