/*
 * Wraps a PolicySetLogData, and once log() is called, registers itself as a post-transaction
 * callback whose run puts that data on AsyncDBLogger's queue. Unlike PolicySetLogData.log, it
 * applies no duration check.
 */
package com.alvoto.vcrypt.tracker.rules.logs.data;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.GenericCallBack;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;

public class RulesLogger  implements GenericCallBack
{
	private static Logger logger = Logger.getLogger(RulesLogger.class);

	static final Object lock = new Object();
	static boolean initDone = false;
	   
	private PolicySetLogData policySetLogData;

	static VCryptDataAccessMgr dataAccessMgr = null;

	public RulesLogger(PolicySetLogData policySetLogData)
		throws AlvotoDBException
	{
		this.policySetLogData = policySetLogData;

		// Checked twice around the lock so only one manager is made. If creation throws, initDone
		// stays false and the exception reaches the caller.
		if (!initDone)
		{
			synchronized (lock)
			{
				if (!initDone)
				{	
					dataAccessMgr = new VCryptDataAccessMgr();
					initDone = true;
				}
			}
		}
	}

	public void processRequest(String eventId, Object obj)
	{
		if (logger.isDebugEnabled())
			logger.debug("processRequest. eventId=" + eventId);

		try 
		{
			AsyncDBLogger.getInstance().log(policySetLogData);
		} catch (Throwable t) 
		{
			logger.error("Caught exception while adding to AsyncDBLogger.", t);
		}
	}
	
	public void log()
	{
		dataAccessMgr.registerPostTransactionCB(this);
	}
}
