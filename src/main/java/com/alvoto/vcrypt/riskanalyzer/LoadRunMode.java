/*
 * Load mode whose records come from the database login view through
 * DatabaseRiskAnalyzerDataSource.
 */
package com.alvoto.vcrypt.riskanalyzer;

public class LoadRunMode extends AbstractLoadLoginsMode
{
	public LoadRunMode() {
	}
	
	@Override
	public RiskAnalyzerDataSource acquireDataSource(
			RiskAnalyzer riskAnalyzer)	throws Exception
	{
		return new DatabaseRiskAnalyzerDataSource(riskAnalyzer);
	}
	
}
