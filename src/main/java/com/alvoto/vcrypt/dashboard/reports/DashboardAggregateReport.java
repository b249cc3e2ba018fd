/*
 * Contract for dashboard aggregate reports: it supplies a report data source from parameters and a
 * result list, a trending data source and its period, and the report template.
 */
package com.alvoto.vcrypt.dashboard.reports;

import com.alvoto.common.queries.QueryParameters;
import com.alvoto.common.reportframework.ReportDataSource;
import com.alvoto.common.reportframework.ReportTemplate;
import com.alvoto.common.util.UserDefEnumElement;

import java.util.List;

public interface DashboardAggregateReport {
	public ReportDataSource getReportDataSource(QueryParameters parameters, List reportResult) throws Exception;

	public ReportDataSource getTrendingDataSource(QueryParameters parameters) throws Exception;

	public UserDefEnumElement getTrendingPeriod(QueryParameters parameters);

	public ReportTemplate getReportTemplate();
}
