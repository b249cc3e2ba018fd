/*
 * Playback mode that reads authentication data through RunAuthDataSource and evaluates each record
 * with RunRulesLoader.
 */
package com.alvoto.vcrypt.riskanalyzer;

public class PlaybackRunMode extends AbstractPlaybackRunMode
{
	@Override
	public AbstractRiskAnalyzerLoader buildObjectLoader(
			RiskAnalyzer riskAnalyzer) throws Exception {
		return new RunRulesLoader(riskAnalyzer);
	}

	public RiskAnalyzerDataSource acquireDataSource(RiskAnalyzer riskAnalyzer)
			throws Exception {
		return new RunAuthDataSource(riskAnalyzer);
	}

}
