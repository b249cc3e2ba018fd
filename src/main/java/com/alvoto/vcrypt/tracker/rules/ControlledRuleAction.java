/*
 * Decides whether a rule action may be granted under per-block count limits kept in the database.
 * The limit blocks are read once, when the single instance is built, and grouped by run-time type
 * and from-action. getControlledAction then walks the group for a request. It writes a log row and
 * returns null when a block still has room; otherwise it returns the first block found at its
 * limit. The map is never reloaded after construction.
 */
package com.alvoto.vcrypt.tracker.rules;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.vcrypt.bean.VMaxBlock;
import com.alvoto.vcrypt.bean.VMaxBlockLogs;
import com.alvoto.vcrypt.dataaccess.intf.VRuleDataAccess;
import com.alvoto.vcrypt.dataaccess.util.DBIPUtil;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.tracker.rules.util.RulesUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This is a singleton class which controls number of times an action can be unique allowed.
 *
 */
class ControlledRuleAction {

	private static Logger logger = Logger.getLogger(ControlledRuleAction.class);

	private VCryptDataAccessMgr dataAccessMgr = new VCryptDataAccessMgr();
	private VRuleDataAccess ruleDataAcess = dataAccessMgr.getVRuleDataAccess();
	
	/**
	 * Filled during field initialization, before the constructor body runs, so it must stay
	 * declared after ruleDataAcess, which load reads; a load failure surfaces as the constructor's
	 * AlvotoDBException.
	 */
	private Map maxActionMap = load();
	
	private ControlledRuleAction() throws AlvotoDBException {
		
	}
	
	private static ControlledRuleAction instance = null;
	
	/**
	 * If construction throws, the error is logged and null is returned; instance stays null, so
	 * the next call tries again.
	 */
	public static ControlledRuleAction getInstance() {
		if (instance == null) {
			synchronized (ControlledRuleAction.class) {
				if (instance == null) {
					try {
						instance = new ControlledRuleAction();
					}
					catch (Exception e) {
						logger.fatal("Error creating instance", e);
					}
				}
			}
		}
		return instance;
	}
	
	private Map load() throws AlvotoDBException {
		
		if (logger.isDebugEnabled()) {
			logger.debug("Loading max blocks");
		}
		
		Map map = new Hashtable();
		
		Iterator itr = ruleDataAcess.getAllVMaxBlocks().iterator();
		while (itr.hasNext()) {
			VMaxBlock maxBlock = (VMaxBlock)itr.next();
			// Key is the run-time type and from-action joined by a pipe, e.g. 2 and "login" give
			// "2|login"; getControlledAction builds the same key, so the two formats must match.
			List list = (List)map.get(maxBlock.getRunTimeType()+"|"+maxBlock.getFromAction());
			if (list == null) {
				list = new ArrayList();
				map.put(maxBlock.getRunTimeType()+"|"+maxBlock.getFromAction(), list);
			}
			list.add(maxBlock);
		}
		
		if (logger.isDebugEnabled()) {
			logger.debug("Done Loading max blocks");
		}
		
		return map;
	}
	
	/**
	 * Returns null when a log row was written, when no block exists for the key, or when every
	 * block was skipped; otherwise returns the first block whose count had reached its maximum.
	 */
	public VMaxBlock getControlledAction(int runTime, String fromAction, Long localUserId, Long deviceId, String remoteIp) throws AlvotoDBException {

		if (logger.isDebugEnabled()) {
			logger.debug("getControlledAction runTime=" + runTime+", fromAction="+fromAction+", localUserId="+localUserId+", deviceId="+deviceId+", remoteIp="+remoteIp);
		}

		Object obj = maxActionMap.get(runTime+"|"+fromAction);
		
		VMaxBlock maxActionToReturn = null;
		
		if (obj != null) {
			List list = (List)obj;
			
			for (int i=0; i<list.size(); i++) {
				VMaxBlock maxAction = (VMaxBlock)list.get(i);
				
				Date fromDate = RulesUtil.getInstance().calculateFromDate(new Date(), maxAction.getDuration(), 3);
				
				// Property defaults to true. The lookup passes user, IP, device and window start
				// but not the block id, so a match skips this block without counting it.
				if (AlvotoConfig.getBoolean("tracker.rules.controlledActions.ignoreSameIpDeviceUser", true) &&
					ruleDataAcess.hasVMaxBlockLog(localUserId, remoteIp, deviceId, fromDate)) {
					// user was already given the action with same IP, device and user
					if (logger.isDebugEnabled()) {
						logger.debug("getControlledAction User is already given action runTime=" + runTime+", fromAction="+fromAction+", localUserId="+localUserId+", deviceId="+deviceId+", remoteIp="+remoteIp + ", maxAction="+maxAction);
					}
					continue;
				}
			
				int actionCount = ruleDataAcess.getVMaxBlockLogsByBlockId(maxAction.getBlockId(), fromDate);
				if (logger.isDebugEnabled()) {
					logger.debug("getControlledAction runtime="+runTime+", fromAction="+fromAction + ", actionCount="+actionCount+", maxAction="+maxAction);
				}
				
				// Example: maxCountAllowed 5 with 4 logs in the window allows the action; with 5
				// logs the block is remembered instead.
				if (actionCount < maxAction.getMaxCountAllowed()) {
					
					//Action is allowed for this user
					//Create the new entry and return
					try{
						dataAccessMgr.beginSession();
						VMaxBlockLogs maxActionLog = new VMaxBlockLogs();
						maxActionLog.setBlockId(maxAction.getBlockId());
						maxActionLog.setLocalUserId(localUserId);
						maxActionLog.setDeviceId(deviceId);
						maxActionLog.setRemoteIPAddr(remoteIp);
						maxActionLog.setBaseIPAddr(DBIPUtil.getInstance().getBaseIPAddress(remoteIp));
						// we have to update the base IPaddress as well

						ruleDataAcess.createVMaxBlockLogs(maxActionLog);
						if (logger.isDebugEnabled()) {
							logger.debug("getControlledAction created log entry runTime=" + runTime+", fromAction="+fromAction+", localUserId="+localUserId+", deviceId="+deviceId+", remoteIp="+remoteIp + ", retValue= null");
						}
						return null;
					}
					catch (Throwable e) {
						// A failed log write is logged and the loop moves on to the next block
						// instead of returning; endSession still runs in finally.
						logger.error("getControlledAction Error creating max action log runtime="+runTime+", fromAction="+fromAction + ", actionCount="+actionCount+", maxAction="+maxAction, e);
					}
					finally{
						dataAccessMgr.endSession();
					}
				}
				else {
					// Only the first exhausted block is kept, so list order decides which block a
					// caller sees.
					if (maxActionToReturn == null) {
						maxActionToReturn = maxAction;
					}
				}
			}
		}
		
		if (logger.isDebugEnabled()) {
			logger.debug("getControlledAction runTime=" + runTime+", fromAction="+fromAction+", localUserId="+localUserId+", deviceId="+deviceId+", remoteIp="+remoteIp + ", retValue= " + maxActionToReturn);
		}
		return maxActionToReturn;

	}
	
}
