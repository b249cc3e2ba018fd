/*
 * Collects the timing and results of one model run inside a policy, along with the RuleLogData of
 * its rule instances. Each RuleLogData adds itself here when logged, and log() then adds this
 * object to its owning PolicyLogData. Finished entries thus form a tree under one
 * PolicySetLogData.
 */
package com.alvoto.vcrypt.tracker.rules.logs.data;

import com.alvoto.vcrypt.tracker.rules.Model;
import com.alvoto.vcrypt.tracker.rules.RuleResult;
import com.alvoto.vcrypt.tracker.rules.RuleSetResult;
import com.alvoto.vcrypt.tracker.rules.logs.RulesLogUtil;

import java.util.ArrayList;
import java.util.List;

// This class acts as the data holder for Model Log details
public class ModelLogData extends LogData
{
	private Long parentModelId;
	private RuleSetResult ruleSetResult;
	private PolicyLogData policyLogData;
	private RuleResult ruleResult;
	
	private Long profileId;
	private List ruleInstanceList;
	private List ruleLogDataList= new ArrayList();
	
	private int status = RulesLogUtil.MODEL_STATUS_OK;
	String modelName; 

	/**
	 * Reads the profile id, profile name and rule instance list from the model once, so neither
	 * the model nor its profile may be null.
	 */
	public ModelLogData(PolicyLogData policyLogData, Model model)
	{
		this.policyLogData = policyLogData;
		this.profileId = model.getProfile().getProfileId();
		this.ruleInstanceList = model.getRuleInstanceList();
		this.modelName = model.getProfile().getProfileName();
	}

	public void log()
	{
		policyLogData.add(this);
	}
	public void setRuleSetResult(RuleSetResult ruleSetResult)
	{
		this.ruleSetResult = ruleSetResult;
	}
	public void setResult(RuleResult ruleResult)
	{
		this.ruleResult = ruleResult;
	}

	public void setParentModelId(Long parentModelId)
	{
		this.parentModelId = parentModelId;
		
	}
	public Long getParentModelId()
	{
		return parentModelId;
	}

	public RuleSetResult getRuleSetResult()
	{
		return ruleSetResult;
	}
	public RuleResult getRuleResult()
	{
		return ruleResult;
	}
	public Long getProfileId()
	{
		return this.profileId;
	}
	public List getRuleInstanceList()
	{
		return ruleInstanceList;
	}
	public void add(RuleLogData logData)
	{
		ruleLogDataList.add(logData);
	}
	/**
	 * Scans the list in order and returns the duration of the first rule log with this instance
	 * id. It returns 0 when no such entry was added, so a missing entry looks the same as a
	 * zero-length run.
	 */
	public long getRuleInstanceDuration(long ruleInstanceId)
	{
		for (int i=0; i<ruleLogDataList.size(); i++)
		{
			RuleLogData ruleLogData = (RuleLogData)ruleLogDataList.get(i);
			if (ruleLogData.getRuleInstanceId() == ruleInstanceId)
				return ruleLogData.getDuration();
		}
		return 0;
	}
	public int getStatus()
	{
		return status;
	}
	public void setStatus(int status)
	{
		this.status = status;
	}
	public String getModelName()
	{
		return modelName;
	}
}
