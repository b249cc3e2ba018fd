package com.alvoto.vcrypt.tracker.dynamicactions.intf;

import com.alvoto.vcrypt.tracker.dynamicactions.data.DynamicActionParamInfo;
import com.alvoto.vcrypt.tracker.intf.VCryptRulesResult;

import java.util.Date;
import java.util.Map;

/**
 * Interface to expose methods for dynamically executing actions based on a transaction
 */
public interface DynamicAction {

	/**
	 * Method to dynamically perform custom functions based on the results of a transaction.
	 * @param actionKey The action key. The implementation should perform differently based on the action key, if it is handling multiple actions
	 * @param actionDate The current date
	 * @param actionInfo The action info map
	 * @param vcryptResult Refer to VCryptRulesResult for more information - this object holds all context data
	 * @param entityMap Map of entity info objects keyed by entity key. These should be accessed as the action's parameter values
	 * @param txResults The map of transaction info objects that have been updated up to this point, keyed by dynamic action key.
	 * 				These may be accessed as the action's parameter values if the action depends upon data updated by another action.
	 */
	public boolean execute(String actionKey, Date actionDate, Map actionInfo, VCryptRulesResult vcryptResult,
			Map entityMap, Map txResults)
		throws Exception;

	/**
	 * Describes the parameters this action reads, so callers can supply values from the entity map
	 * or from earlier actions' results. What each entry holds is defined by
	 * DynamicActionParamInfo.
	 */
	public DynamicActionParamInfo[] getParameters();

}
