/*
 * Counts sessions for the AuthStatusMonitor element of monitor.interceptors.enum on the
 * default-fingerprinting base, and adds no columns of its own.
 */
package com.alvoto.vcrypt.dashboard.reports;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.queries.QueryParameters;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.UserDefEnum;

/**
 * A simple aggregation by session
 */
public class SessionAggregateReport extends DashboardAggregateReportWithDefaultFingerprinting {

	protected String getCountHeader() {
		return AlvotoConfig.getLocalized( "alvoto.arm.label.sessions", "Sessions" );
	}

	protected int getMonitorType() {
		return UserDefEnum.getElementValue( "monitor.interceptors.enum", "AuthStatusMonitor" );
	}

	/**
	 * The authStatus fingerprint filter is added before the base conditions.
	 */
	public void setUpConditions(QueryParameters params, AlvotoDBQuery dbQuery) {
		appendFingerprintCondition( params, dbQuery, "authStatus" );
		super.setUpConditions(params, dbQuery);		
	}

}
