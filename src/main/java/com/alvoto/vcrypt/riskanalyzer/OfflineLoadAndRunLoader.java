/*
 * Composite loader that joins a load-side loader and a run-side loader, so a single pass over the
 * data both stores and evaluates each record.
 */
package com.alvoto.vcrypt.riskanalyzer;

import com.alvoto.common.logger.Logger;

/**
 * 
 * Passes each record first to the load loader and then to the run loader.
 *
 */
public class OfflineLoadAndRunLoader extends AbstractRiskAnalyzerLoader
{
	static Logger logger = Logger.getLogger(OfflineLoadAndRunLoader.class);
	AbstractRiskAnalyzerLoader loadLoader = null;
	AbstractRiskAnalyzerLoader runLoader = null;
	public OfflineLoadAndRunLoader(
			RiskAnalyzer aRiskAnalyzer,
			AbstractRiskAnalyzerLoader loadLoader,
			AbstractRiskAnalyzerLoader runLoader)
			{
		super(aRiskAnalyzer);
		logger.info("Creating "+getClass().getName());
		this.loadLoader=loadLoader;
		this.runLoader=runLoader;
		// Monitor count updates are switched off on the run loader only; the load loader keeps its
		// own setting.
		this.runLoader.setShouldUpdateMonitorCounts(false);
	}

	protected void internalLoadObject(AbstractLoadableRecord object)
			throws Exception
	{
		if (logger.isDebugEnabled())
			logger.debug("internalLoadObject() called");
		
		if (logger.isDebugEnabled())
			logger.debug("calling load loader method");
		// Order matters here. The run step sees the record only after the load step has handled
		// it, and an exception from the load step skips the run step.
		loadLoader.internalLoadObject(object);
		
		if (logger.isDebugEnabled())
			logger.debug("calling run loader method");
		runLoader.internalLoadObject(object);		
	}
	
}
