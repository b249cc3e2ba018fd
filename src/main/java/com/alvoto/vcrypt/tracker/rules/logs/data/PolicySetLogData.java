/*
 * Root of the log tree for one rules request, carrying the request id, date, policy set, result,
 * status and PolicyLogData children. When logged with enough duration, it registers itself with
 * the data-access manager as a post-transaction callback. That callback then hands it to
 * AsyncDBLogger's queue for batched writing.
 */
package com.alvoto.vcrypt.tracker.rules.logs.data;

import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.GenericCallBack;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.tracker.impl.VCryptRulesResultImpl;
import com.alvoto.vcrypt.tracker.rules.logs.RulesLogUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

// This class acts as the data holder for PolicySet Log details
public class PolicySetLogData extends LogData implements GenericCallBack
{
    /**
     * Messages go under AsyncDBLogger's logger name, not this class's.
     */
    private static Logger logger = Logger.getLogger(AsyncDBLogger.class);
    
	private Map transactionData;
	private Integer runTime;
	private String requestId;
	private VCryptRulesResultImpl result;
	private Long policySetId;
	private Date requestDate;
	private Long sessionActionMapId;
	
	private int status = RulesLogUtil.POLICY_SET_STATUS_OK;
	
	/**
	 * Shared by all instances and created by the first constructor call. If creation fails, it
	 * stays null and the next constructor tries again.
	 */
	private static VCryptDataAccessMgr dataAccessMgr = null;
	private List PolicyDataLog = new ArrayList();

	public PolicySetLogData(long minLogDuration)
	{
		super(minLogDuration);
		
		try 
		{
			if (dataAccessMgr == null) 
			{
				dataAccessMgr = new VCryptDataAccessMgr();
			}
		} catch (AlvotoDBException e) 
		{
			logger.error("Could not initialize data Access manager", e);
		}
	}
	
	/**
	 * endLog normally fills duration before this runs. For example, with minLogDuration 2000, a
	 * request that took 1500 ms is dropped here, while one that took 2000 ms is registered.
	 */
	public void log()
	{
		if (getDuration() >= getMinLogDuration())
		{
			dataAccessMgr.registerPostTransactionCB(this);
		}
	}
	
	public void setTransactionData(Map transactionData)
	{
		this.transactionData = transactionData;
	}
	public void setRunTime(Integer runTime)
	{
		this.runTime = runTime;
	}
	public void setRequestId(String requestId)
	{
		this.requestId = requestId;
	}
	public void setPolicySetId(Long id)
	{
		this.policySetId = id;
	}
	public void setResult(VCryptRulesResultImpl result)
	{
		this.result = result;
	}
	public void setStatus(int status)
	{
		this.status = status;
	}
	
	public void add (PolicyLogData pLogData)
	{
		PolicyDataLog.add(pLogData);
	}

	public Map getTransactionData()
	{
		return transactionData;
	}
	public Integer getRunTime()
	{
		return runTime;
	}
	public String getRequestId()
	{
		return requestId;
	}
	public Long getPolicySetId()
	{
		return policySetId;
	}
	public VCryptRulesResultImpl getResult()
	{
		return result;
	}
	public int getStatus()
	{
		return status;
	}
	public List getPolicyDataLog()
	{
		return PolicyDataLog;
	}

	public void setRequestDate(Date requestDate)
	{
		this.requestDate  = requestDate;
	}
	
	public Date getRequestDate()
	{
		return requestDate;
	}
	
	public void processRequest(String eventId, Object obj)
	{
		// Will be executed in a post-commit manner
		AsyncDBLogger.getInstance().log(this);
	}
	
	/**
	 * AsyncDBLogger prints this in its error message for a failed item, showing the request id,
	 * duration and runtime.
	 */
	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		buf.append("PolicySetLogData");
		buf.append(";").append("RequestId=").append(getRequestId());
		buf.append(";").append("Duration=").append(getDuration());
		buf.append(";").append("Runtime=").append(getRunTime());
		return buf.toString();
	}

	public void setSessionActionMapId(Long sessionActionMapId)
	{
		this.sessionActionMapId = sessionActionMapId;
	}

	public Long getSessionActionMapId()
	{
		return sessionActionMapId;
	}
}
