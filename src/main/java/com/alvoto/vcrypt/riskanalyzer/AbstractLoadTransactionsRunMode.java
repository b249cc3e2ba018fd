package com.alvoto.vcrypt.riskanalyzer;

/**
 * Implementation of the load transactions run mode.
 */
public abstract class AbstractLoadTransactionsRunMode extends AbstractLoadRunMode
{   
	public AbstractRiskAnalyzerLoader buildObjectLoader( RiskAnalyzer aRiskAnalyzer )
		throws Exception
	{
		// Transaction runs have no load-and-run option; every run uses a plain transaction loader.
		return new LogTransactionLoader( aRiskAnalyzer );
	}
}
