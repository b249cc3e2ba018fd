/*
 * Gives each HTTP session one RiskAnalyzerIntf, stored under the "riskAnalyzer" attribute.
 */
package com.alvoto.vcrypt.riskanalyzer.actions;

import com.alvoto.common.logger.Logger;
import com.alvoto.vcrypt.riskanalyzer.RiskAnalyzerImpl;
import com.alvoto.vcrypt.riskanalyzer.RiskAnalyzerIntf;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Helpers for servlets to get/set common data in sessions, etc.
 */
public class RAServletUtil {
	static Logger logger = Logger.getLogger(RAServletUtil.class);
	
	public static RiskAnalyzerIntf getRiskAnalyzerIntf( HttpServletRequest request) {
		try {
			HttpSession session = request.getSession();
			RiskAnalyzerIntf obj =
				(RiskAnalyzerIntf)session.getAttribute( "riskAnalyzer");
			// Only the first call in a session creates the analyzer; later calls return the stored
			// one.
			if( obj == null){
				obj = new RiskAnalyzerImpl();
				session.setAttribute( "riskAnalyzer", obj);
			}
			return obj;
		} catch (Exception ex){
			logger.error( "Error creating RiskAnalyzerIntf.", ex);
			return null;
		}
	}
	
}
