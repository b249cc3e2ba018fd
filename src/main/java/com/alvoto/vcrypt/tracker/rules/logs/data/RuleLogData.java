package com.alvoto.vcrypt.tracker.rules.logs.data;

// This class acts as the data holder for Rule Log details
public class RuleLogData extends LogData
{
	/**
	 * Its log() adds this record to its model log, and the rule instance duration lookup matches
	 * on this id.
	 */
	long ruleInstanceId;
	ModelLogData modelLogData;

	public RuleLogData(long ruleInstanceId, ModelLogData modelLogData )
	{
		this.ruleInstanceId = ruleInstanceId;
		this.modelLogData = modelLogData;
	}

	public long getRuleInstanceId()
	{
		return ruleInstanceId;
	}

	public void log()
	{
		modelLogData.add(this);
	}
}
