package com.alvoto.vcrypt.riskanalyzer;

import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;

import java.util.Date;

/**
 * Implementation of playback run mode.
 */
public abstract class AbstractPlaybackRunMode extends RunMode
{

	/**
	 * {@inheritDoc}
	 */
	public final boolean isLoad()
	{
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	public Date chooseStartDateRange(
		VCryptDataAccessMgr dbMgr, RiskAnalyzer riskAnalyzer)
	{
		Date selectedStartDate = riskAnalyzer.getSessionSet().
			getBeginTime();

		// Without a chosen begin time, playback starts at epoch and covers all records.
		if (selectedStartDate == null)
		{
			//No start date selected, so start from the beginning
			return new Date(0);
		}
		return selectedStartDate;
	}
}
