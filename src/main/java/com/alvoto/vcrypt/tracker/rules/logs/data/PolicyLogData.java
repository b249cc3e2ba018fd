/*
 * Holds the result and status of one policy run and the ModelLogData entries added to it. log()
 * attaches it to the parent PolicySetLogData, one level up the same tree.
 */
package com.alvoto.vcrypt.tracker.rules.logs.data;

import com.alvoto.vcrypt.tracker.rules.Policy;
import com.alvoto.vcrypt.tracker.rules.RuleResult;
import com.alvoto.vcrypt.tracker.rules.logs.RulesLogUtil;

import java.util.ArrayList;
import java.util.List;

// This class acts as the data holder for Policy Log details
public class PolicyLogData extends LogData
{
	private PolicySetLogData psLogData;
	private List modelLogDataList = new ArrayList();
	private RuleResult result;
	private Long policyId;
	private int status = RulesLogUtil.POLICY_STATUS_OK;

	public PolicyLogData(PolicySetLogData psLogData, Policy policy)
	{
		this.psLogData = psLogData;
		policyId = policy.getVPolicyId();
	}

	/**
	 * Added to the parent without any duration check, since only the policy-set level filters by
	 * minimum duration.
	 */
	public void log()
	{
		psLogData.add(this);
	}

	public void add(ModelLogData modelLogData)
	{
		modelLogDataList.add(modelLogData);
	}

	public void setResult(RuleResult result) 
	{
		this.result = result;
	}
	public List getModelLogDataList()
	{
		return modelLogDataList;
	}
	public RuleResult getResult()
	{
		return result;
	}
	public Long getPolicyId()
	{
		return policyId;
	}
	public int getStatus()
	{
		return status;
	}
	public void setStatus(int status)
	{
		this.status = status;
	}
}
