/*
 * Builds the SQL, field layout and data source for dashboard reports that sum V_MONITOR_DATA rows,
 * either grouped by subclass-chosen columns or by time period for trending. A call to
 * getReportDataSource or getTrendingDataSource fills instance clause strings and field lists
 * through the append and addField helpers. getQueryString then joins them into an outer query that
 * sums over an inner query, and each result row becomes a DashboardAggregateReportResult bean.
 * getReportTemplate reads the same field lists, so it reflects a report only after its data source
 * has been built. Subclasses supply the grouping columns through selectFields, plus the monitor
 * type and the count header.
 */
package com.alvoto.vcrypt.dashboard.reports;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.monitoring.MonitorDataUtil;
import com.alvoto.common.queries.QueryParameters;
import com.alvoto.common.reportframework.AbstractField;
import com.alvoto.common.reportframework.AlvotoDBQueryDataSource;
import com.alvoto.common.reportframework.AlvotoRawSQLDBQueryDataSource;
import com.alvoto.common.reportframework.ObjectArrayToBeanTransformer;
import com.alvoto.common.reportframework.ReportDataSource;
import com.alvoto.common.reportframework.ReportField;
import com.alvoto.common.reportframework.ReportProcessor;
import com.alvoto.common.reportframework.ReportProcessorValueResolver;
import com.alvoto.common.reportframework.ReportTemplate;
import com.alvoto.common.reportframework.ReportVariable;
import com.alvoto.common.reportframework.StaticText;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.IntervalTypeEnum;
import com.alvoto.common.util.SortObject;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;

import java.text.FieldPosition;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class AbstractDashboardAggregateReport implements
		DashboardAggregateReport {
	/**
	 * Per-row monitor count: the inner query reads vmd.MONITOR_COUNT under this alias and the
	 * outer query sums it per group.
	 */
	public static final ReportField SEGMENT_COUNT = ReportField
			.buildReportFieldForProperty("monitorCount", Integer.class, 1,
					"vmd.MONITOR_COUNT");

	/**
	 * Each row's share of the grand count, computed by PercentTotalCountFormula rather than read
	 * from a column, and formatted as a percentage in the static block.
	 */
	public static final ReportField PERCENT_TOTAL_COUNT = ReportField
			.buildReportField("percentTotalCount", Double.class, 1,
					new PercentTotalCountFormula());

	/**
	 * Grand count over all filtered rows; getReportDataSource writes the real subquery for it so
	 * that the subquery carries the current where clause.
	 */
	public static final ReportField TOTAL_COUNT = ReportField
			.buildReportFieldForProperty("totalCount", Integer.class, 1,
					"(select sum(monitor_count) from V_MONITOR_DATA vmd");

	public static final ReportField SEGMENT_RESPONSE_TIME = ReportField
			.buildReportFieldForProperty("monitorTime", Double.class, 1,
					"vmd.running_time");

	/**
	 * Built with no database column, so no select-list text is ever generated from this field.
	 */
	public static final ReportField AVERAGE_RESPONSE_TIME = ReportField
			.buildReportFieldForProperty("averageTime", Double.class, 1, null);

	public static final ReportField TOTAL_RESPONSE_TIME = ReportField
			.buildReportFieldForProperty("totalTime", Double.class, 1,
					"(select sum(running_time) from V_MONITOR_DATA vmd");

	/**
	 * Footer totals; the summary fields below are built from these variables, and each variable is
	 * registered with the template only when its matching column is shown.
	 */
	public static final ReportVariable SUMMARY_TOTAL_COUNT = new ReportVariable(
			"SummaryTotalCount", Integer.class, ReportVariable.NOTHING,
			TOTAL_COUNT);

	public static final ReportVariable SUMMARY_TOTAL_RESPONSE_TIME = new ReportVariable(
			"SummaryTotalResponseTime", Double.class, ReportVariable.NOTHING,
			TOTAL_RESPONSE_TIME);

	public static final ReportField TOTAL_COUNT_SUMMARY = ReportField
			.buildReportFieldForVariable(SUMMARY_TOTAL_COUNT, SEGMENT_COUNT.getWidth());

	public static final ReportField TOTAL_RESPONSE_TIME_SUMMARY = ReportField
			.buildReportFieldForVariable(SUMMARY_TOTAL_RESPONSE_TIME,
					SEGMENT_RESPONSE_TIME.getWidth());

	/**
	 * Footer average, computed from the two footer totals rather than averaged over rows.
	 */
	public static final ReportField AVERAGE_RESPONSE_TIME_SUMMARY = ReportField.buildReportField(
			"SummaryAverageResponseTime", Double.class, AVERAGE_RESPONSE_TIME.getWidth(),
			new AverageResponseTimeSummaryFormula());

	/**
	 * Fixed footer text for the percent column, shown as is rather than summed from the rows.
	 */
	private StaticText percentCountSummary = StaticText
			.buildStaticTextForHeader(PERCENT_TOTAL_COUNT, "100.00%");

	/**
	 * Formats are configured once in the static block and shared by every instance and every field
	 * that uses them.
	 */
	protected static final NumberFormat PERCENT_FORMAT = NumberFormat
			.getPercentInstance();
	protected static final NumberFormat DOUBLE_FORMAT = NumberFormat
			.getNumberInstance();
	protected static final String VMD_DATA_VALUE = "vmd.data_value";

	/**
	 * Footer average = summed running time / summed count, e.g. 1500.0 ms over 300 calls gives
	 * 5.0.
	 */
	private static class AverageResponseTimeSummaryFormula implements
			ReportProcessorValueResolver {
		public Object transform(ReportProcessor reportProcessor) {
			Number count = (Number) reportProcessor
					.getValueForAbstractField(TOTAL_COUNT_SUMMARY);
			Number time = (Number) reportProcessor
					.getValueForAbstractField(TOTAL_RESPONSE_TIME_SUMMARY);

			// A missing or zero total on either side yields 0.0 instead of dividing, so an empty
			// report shows 0.000.
			if ((count == null) || (count.doubleValue() == 0)) {
				return new Double(0);
			}

			if ((time == null) || (time.doubleValue() == 0)) {
				return new Double(0);
			}

			return new Double((time.doubleValue()) / (count.doubleValue()));
		}
	}

	/**
	 * Row share = row count / grand count, e.g. 25 of 200 gives 0.125, printed as 12.50%.
	 */
	private static class PercentTotalCountFormula implements
			ReportProcessorValueResolver {
		public Object transform(ReportProcessor reportProcessor) {
			Number count = (Number) SEGMENT_COUNT.getValueExpression()
					.transform(reportProcessor);
			Number total = (Number) TOTAL_COUNT.getValueExpression().transform(
					reportProcessor);

			// A missing value or a zero grand count yields 0.0, so empty data never divides by
			// zero.
			if ((count == null) || (total == null) || (total.intValue() == 0)) {
				return new Double(0);
			}
			return new Double(count.doubleValue() / total.doubleValue());
		}
	}

	static {
		// Exactly two decimals on percentages, so 0.125 prints as 12.50% and 1 as 100.00%.
		PERCENT_FORMAT.setMinimumFractionDigits(2);
		PERCENT_FORMAT.setMaximumFractionDigits(2);
		PERCENT_TOTAL_COUNT.setFormat(PERCENT_FORMAT);

		// Times always print with three decimals, e.g. 4.5 becomes 4.500.
		DOUBLE_FORMAT.setMinimumFractionDigits(3);
		DOUBLE_FORMAT.setMaximumFractionDigits(3);

		SEGMENT_RESPONSE_TIME.setFormat(DOUBLE_FORMAT);

		AVERAGE_RESPONSE_TIME.setFormat(DOUBLE_FORMAT);

		TOTAL_RESPONSE_TIME_SUMMARY.setFormat(DOUBLE_FORMAT);

		AVERAGE_RESPONSE_TIME_SUMMARY.setFormat(DOUBLE_FORMAT);
	}

	/**
	 * Clause fragments filled by the append methods and joined by getQueryString. Nothing in this
	 * class clears them, so each build appends to whatever earlier builds on the same instance
	 * left.
	 */
	protected String groupByFields = "";
	protected String innerSelectFields = "";
	protected String outerSelectFields = "";
	protected String whereClause = "";
	protected String orderByClause = "";
	protected String summaryText = "TOTAL";

	/**
	 * Field lists for the detail, column header and footer sections plus the report variables, all
	 * handed to the template by getReportTemplate.
	 */
	protected List selectedFields = new ArrayList();
	protected List headerFields = new ArrayList();
	protected List summaryFields = new ArrayList();
	protected List variables = new ArrayList();
	/**
	 * Maps a sortable attribute name to its SQL alias; handleSort drops any requested sort whose
	 * name is not registered here.
	 */
	protected Map fieldsForSorting = new HashMap(11);
	/**
	 * The default sort is monitorCount descending until addFieldGeneratingSummaryText replaces it
	 * with its first field, ascending.
	 */
	private boolean defaultSortHasntBeenSet = true;
	private SortObject defaultSortObject = new SortObject(SEGMENT_COUNT
			.getName(), false);

	/**
	 * @see DashboardAggregateReport#getReportDataSource(QueryParameters, List)
	 */
	public ReportDataSource getReportDataSource(
			QueryParameters queryParameters, List sortList) throws Exception {

		queryParameters.setSaveDates(false);

		// The count column is shown unless the caller already set this flag to something else.
		queryParameters.setParameterIfUnset("REP_SHOW_TOTAL_COUNT",
				Boolean.TRUE);

		// Order matters: the subclass picks its grouping fields first, buildLookupFields wraps
		// exactly those, and only then is the count field added, so the count never joins the
		// lookup key.
		selectFields(queryParameters);

		buildLookupFields();

		setUpFieldsForAggregate(queryParameters);

		// add these fields to a fields list that keeps track of
		// all the fields selected by this report.
		List capturedFields = new ArrayList(selectedFields);
		// Snapshot of the shown fields plus hidden ones, here the grand count, that the
		// transformer reads from each row; fields added to selectedFields after this copy do not
		// reach it.
		capturedFields.add(TOTAL_COUNT);

		// set up the databa se query and add all necessary conditions
		AlvotoDBQuery query = new AlvotoDBQuery();

		// Lookup keys become parameters before the conditions are built, so they are in place for
		// any condition read from the parameters.
		addLookupKeysToFilter(queryParameters);

		setUpConditions(queryParameters, query);

		// The subquery embeds whereClause as it stands now, so it must follow setUpConditions; the
		// grand count then covers exactly the filtered rows. Its value is the same on every row,
		// so grouping by it keeps it legal in the outer select.
		appendInnerSelect("(select sum(monitor_count) from V_MONITOR_DATA vmd "
				+ whereClause + " ) " + TOTAL_COUNT.getName());
		appendOuterSelect(TOTAL_COUNT.getName());
		appendGroupBy(TOTAL_COUNT.getName());

		// if total response time was selected, then this must be a total response time report
		if (queryParameters
				.isParameterSet("REP_SHOW_TOTAL_TIME")

				 // or this must be an average response time report.
				|| queryParameters
						.isParameterSet("REP_SHOW_AVERAGE_TIME")) {
	
			// Same pattern for the grand running time, which both the total and average time
			// reports need.
			appendInnerSelect("(select sum(running_time) from V_MONITOR_DATA vmd "
							+ whereClause + " ) " + TOTAL_RESPONSE_TIME.getName());
			appendOuterSelect(TOTAL_RESPONSE_TIME.getName());
			appendGroupBy(TOTAL_RESPONSE_TIME.getName());
	
			// add the total response time to the query and the
			// fields on the report.
			capturedFields.add(TOTAL_RESPONSE_TIME);

			// the summed running time is needed by both the total and the
			// average response time reports.
			appendOuterSelect("sum(" + SEGMENT_RESPONSE_TIME.getName() + ") "
					+ SEGMENT_RESPONSE_TIME.getName());

			appendInnerSelect(SEGMENT_RESPONSE_TIME.getDatabaseField() + " "
					+ SEGMENT_RESPONSE_TIME.getName());

			capturedFields.add(SEGMENT_RESPONSE_TIME);

			// if the total response time was selected, then only add that field to the
			// selected fields.
			if (queryParameters
					.getParameterAsLittleBBoolean("REP_SHOW_TOTAL_TIME")) {
				// Total-time report: the per-group summed time becomes a sortable column with a
				// grand-total footer backed by its variable.
				selectedFields.add(SEGMENT_RESPONSE_TIME);

				fieldsForSorting.put(SEGMENT_RESPONSE_TIME.getName(),
						SEGMENT_RESPONSE_TIME.getName());

				headerFields
						.add(StaticText
								.buildStaticTextForHeader(
										SEGMENT_RESPONSE_TIME,
										AlvotoConfig
												.getLocalized(
														"alvoto.arm.label.totalTime",
														"Total Processing Time (ms)")));
				summaryFields.add(TOTAL_RESPONSE_TIME_SUMMARY);
				variables.add(SUMMARY_TOTAL_RESPONSE_TIME);
			}

			// if this is an average response time report, add the average field.
			if (queryParameters
					.getParameterAsLittleBBoolean("REP_SHOW_AVERAGE_TIME")) {
				// Average-time report: the column itself has no SQL, and its footer divides the
				// grand time by the grand count.
				selectedFields.add(AVERAGE_RESPONSE_TIME);

				fieldsForSorting.put(AVERAGE_RESPONSE_TIME.getName(),
						AVERAGE_RESPONSE_TIME.getName());

				headerFields
						.add(StaticText
								.buildStaticTextForHeader(
										AVERAGE_RESPONSE_TIME,
										AlvotoConfig
												.getLocalized(
														"alvoto.arm.label.averageTime",
														"Average Processing Time (ms)")));

				summaryFields.add(AVERAGE_RESPONSE_TIME_SUMMARY);
			}
		} else {
			// if total response time was NOT asked for, then it must
			// be a monitor count report.
			selectedFields.add(PERCENT_TOTAL_COUNT);
			// Count-only report: the percent column's header is built from the fixed footer text
			// object, which is then reused as the footer.
			headerFields
					.add(StaticText
							.buildStaticTextForHeader(
									getPercentCountSummary(),
									AlvotoConfig
											.getLocalized(
													"alvoto.arm.label.percentTotalScore",
													"% Total")));
			summaryFields.add(getPercentCountSummary());
			variables.add(SUMMARY_TOTAL_COUNT);
		}

		// Unless a subclass changed it, the fallback order is monitorCount descending.
		return setUpDatasourceAssumingSetUpFieldsHasAlreadyBeenCalled(sortList,
				defaultSortObject, capturedFields, query);
	}

	/**
	 * @see DashboardAggregateReport#getTrendingDataSource(QueryParameters)
	 */
	public ReportDataSource getTrendingDataSource(QueryParameters queryParameters)
			throws Exception {

		queryParameters.setSaveDates(false);

		// Trending builds no lookup fields; setUpFieldsForTrending fills the select lists and
		// fields and returns what the transformer must read.
		List capturedFields = setUpFieldsForTrending(queryParameters);

		// Trend rows are ordered by time bucket, ascending; the empty sort list passed below means
		// no caller sort applies.
		SortObject defaultSort = new SortObject("time", true);

		// set up the databa se query and add all necessary conditions
		AlvotoDBQuery query = new AlvotoDBQuery();

		addLookupKeysToFilter(queryParameters);

		setUpConditions(queryParameters, query);

		return setUpDatasourceAssumingSetUpFieldsHasAlreadyBeenCalled(
				new ArrayList(0), defaultSort, capturedFields, query);
	}

	private ReportDataSource setUpDatasourceAssumingSetUpFieldsHasAlreadyBeenCalled(
			List sortList, SortObject defaultSort, List capturedFields,
			AlvotoDBQuery query) throws AlvotoDBException {

		// handleSort must run before getQueryString because it appends to orderByClause, which the
		// query string includes.
		handleSort(fieldsForSorting, sortList, query, defaultSort);

		query.setQueryString(getQueryString());

		AlvotoDBQueryDataSource dataSource = new AlvotoRawSQLDBQueryDataSource(
				query);

		// Each raw result row is turned into a DashboardAggregateReportResult bean, reading the
		// values of capturedFields.
		dataSource
				.transformResults(new ObjectArrayToBeanTransformer(
						capturedFields,
						new DashboardAggregateReportResult.DashboardAggregateReportResultFactory()));
		return dataSource;
	}

	public void setUpConditions(QueryParameters queryParameters,
			AlvotoDBQuery dbQuery) {

		// sampleDays, or failing that sample, replaces any explicit range with a window ending
		// now, e.g. 7 sets fromDate from MonitorDataUtil.getFromTime(7) and toDate to the current
		// time.
		Integer sampleDays = queryParameters.getParameterAsInteger("sampleDays");
		if (sampleDays == null) {
			sampleDays = queryParameters.getParameterAsInteger("sample");
		}

		if (sampleDays != null) {
			queryParameters.setParameter("fromDate", MonitorDataUtil
					.getInstance().getFromTime(sampleDays));
			queryParameters.setParameter("toDate", new Date());
		}

		// Filters on vmd.CREATE_TIME between the two date parameters, through the QueryParameters
		// builder.
		appendCondition(queryParameters.buildBetweenDateString("fromDate",
				"toDate", "vmd.CREATE_TIME", dbQuery));

		appendMonitorTypeCondition(queryParameters);
	}

	protected void appendMonitorTypeCondition(QueryParameters queryParameters) {
		// Every query is limited to the subclass's monitor type.
		appendCondition("vmd.MONITOR_TYPE=" + getMonitorType());
	}

	/**
	 * Copies the '|' separated lookup keys and values into the query parameters.
	 */
	protected void addLookupKeysToFilter(QueryParameters queryParameters) {
		String lookupKey = queryParameters.getParameter("eachLookupKey");
		String lookupValue = queryParameters.getParameter("eachLookupValue");

		if (StringUtil.isEmpty(lookupKey)) {
			return;
		}

		// split takes a regex, so the pipe is escaped. eachLookupValue must be non-null whenever
		// eachLookupKey is non-empty. It must also have at least as many entries as the key. The
		// values are split with a negative limit, so a trailing empty value is kept.
		String[] lookupKeys = lookupKey.split("\\|");
		String[] lookupValues = lookupValue.split("\\|", -1);

		// The loop is driven by the keys, so extra values are ignored. Example: key "region|host"
		// with value "east|web1" sets region=east and host=web1, the same form buildLookupFields
		// writes for each row.
		for (int index = 0; index < lookupKeys.length; index++) {
			queryParameters.setParameter(lookupKeys[index], lookupValues[index]);
		}
	}

	public List setUpFieldsForTrending(QueryParameters queryParameters) {
		final List capturedFields = new ArrayList();

		final UserDefEnumElement trendingPeriod = getTrendingPeriod(queryParameters);

		// The bucket column comes from the period's dbField property, defaulting to aggr_hour,
		// e.g. vmd.aggr_hour.
		final ReportField timeField = ReportField
				.buildReportFieldForProperty("time", Date.class, 1, "vmd."
						+ trendingPeriod.getProperty("dbField", "aggr_hour"));

		final IntervalTypeEnum intervalType = IntervalTypeEnum
				.getIntervalTypeForEnumValue(trendingPeriod.getValue());

		// Bucket dates print through the period's interval type; parsing back is unsupported and
		// throws.
		timeField.setFormat(new Format() {
			public StringBuffer format(Object obj, StringBuffer toAppendTo,
					FieldPosition pos) {
				toAppendTo.append(intervalType.formatDate((Date) obj));
				return toAppendTo;
			}

			public Object parseObject(String source, ParsePosition pos) {
				throw new UnsupportedOperationException("parseObject");
			}
		});

		// addField puts time into the header, both select lists and the sort map, with no footer;
		// grouping by it makes each output row one period.
		addField(timeField, "Time", null);
		capturedFields.add(timeField);
		appendGroupBy(timeField.getName());

		// Average trend: time and count are both summed per period so the average column can be
		// derived from them; the average itself adds no SQL.
		if ("REP_TREND_BY_AVERAGE_TIME".equals(queryParameters
				.getParameter("REP_TREND_BY_FIELD"))) {

			appendInnerSelect(SEGMENT_RESPONSE_TIME.getDatabaseField() + " "
					+ SEGMENT_RESPONSE_TIME.getName());
			appendOuterSelect("sum(" + SEGMENT_RESPONSE_TIME.getName() + ") "
					+ SEGMENT_RESPONSE_TIME.getName());
			capturedFields.add(SEGMENT_RESPONSE_TIME);

			appendInnerSelect(SEGMENT_COUNT.getDatabaseField() + " "
					+ SEGMENT_COUNT.getName());
			appendOuterSelect("sum(" + SEGMENT_COUNT.getName() + ") "
					+ SEGMENT_COUNT.getName());
			capturedFields.add(SEGMENT_COUNT);

			selectedFields.add(AVERAGE_RESPONSE_TIME);
			capturedFields.add(AVERAGE_RESPONSE_TIME);

			fieldsForSorting.put(AVERAGE_RESPONSE_TIME.getName(),
					AVERAGE_RESPONSE_TIME.getName());

			headerFields
					.add(StaticText
							.buildStaticTextForHeader(
									AVERAGE_RESPONSE_TIME,
									AlvotoConfig
											.getLocalized(
													"alvoto.arm.label.averageTime",
													"Average Processing Time (ms)")));

			summaryFields.add(AVERAGE_RESPONSE_TIME_SUMMARY);

		} else {
			// Count trend: the summed count per period is the only data column.
			selectedFields.add(SEGMENT_COUNT);
			capturedFields.add(SEGMENT_COUNT);

			fieldsForSorting.put(SEGMENT_COUNT.getName(), SEGMENT_COUNT
					.getName());
			// Header reads like "<count header> / Hour", using the period's localized display
			// name; width 2 widens the column.
			StaticText countHeader = StaticText.buildStaticTextForHeader(
					SEGMENT_COUNT, getCountHeader() + " / "
							+ trendingPeriod.getLocalizedProperty(
									"displayName", "Hour"));
			countHeader.setWidth(2);
			headerFields.add(countHeader);

			appendOuterSelect("sum(" + SEGMENT_COUNT.getName() + ") "
					+ SEGMENT_COUNT.getName());
			appendInnerSelect(SEGMENT_COUNT.getDatabaseField() + " "
					+ SEGMENT_COUNT.getName());
		}

		return capturedFields;
	}

	public UserDefEnumElement getTrendingPeriod(QueryParameters queryParameters) {
		UserDefEnumElement trendingPeriod = null;
		String enumName = queryParameters
				.getParameter("AGGREGATE_TYPE");
		if (enumName != null) {
			trendingPeriod = UserDefEnum.getElement(
					"alvoto.trending.interval.type.enum",
					enumName);
		}
		// An absent or unknown AGGREGATE_TYPE, or an element without a dbField, falls back to the
		// hourly period.
		if (trendingPeriod == null || trendingPeriod.getProperty("dbField") == null) {
			trendingPeriod = UserDefEnum
					.getElement(
							"alvoto.trending.interval.type.enum",
							"hourly");
		}
		return trendingPeriod;
	}

	public abstract void selectFields(QueryParameters queryParameters);

	/**
	 * Prepends the lookup key and lookup value fields built from the selected fields.
	 */
	protected void buildLookupFields() {
		// One grouping field uses its own name and value; otherwise names and values are joined
		// with '|'.
		if (selectedFields.size() == 1) {
			final AbstractField lookupField = (AbstractField) selectedFields
					.get(0);

			// Inserting the value at index 0 and then the key at index 0 leaves the order key,
			// value, then the original fields.
			selectedFields.add(0, buildLookupValueFieldForSingleColumnLookup(lookupField));

			selectedFields.add(0, buildLookupKeyFieldForSingleColumnLookup(lookupField));
		} else {

			// A copy is taken before inserting, so the joined key and value cover only the
			// grouping fields, not the two lookup fields.
			final List lookupFields = new ArrayList(selectedFields);

			selectedFields.add(0, buildLookupValueFieldForMultiColumnLookup(lookupFields));
			selectedFields.add(0, buildLookupKeyFieldForMultiColumnLookup(lookupFields));
		}
	}

	StaticText buildLookupKeyFieldForSingleColumnLookup(
			final AbstractField lookupField) {
		// The key text is simply the field's name, the same on every row.
		StaticText lookupKey = StaticText.buildStaticText("lookupKey",
				lookupField
				.getName(), 1, 1);
		return lookupKey;
	}

	ReportField buildLookupValueFieldForSingleColumnLookup(
			final AbstractField lookupField) {
		
		ReportField lookupValue = ReportField.buildReportField("lookupValue",
				String.class, 1, new ReportProcessorValueResolver() {
					public Object transform(ReportProcessor reportProcessor) {
						return getRawValueForField(reportProcessor, lookupField);
					}
				});
		return lookupValue;
	}

	/**
	 * Joins field names with '|', e.g. region and host give "region|host".
	 */
	StaticText buildLookupKeyFieldForMultiColumnLookup(final List lookupFields) {
		StringBuffer text = new StringBuffer();

		Iterator iter = lookupFields.iterator();
		while (iter.hasNext()) {
			AbstractField eachField = (AbstractField) iter.next();

			text.append(eachField.getName());

			if (iter.hasNext()) {
				text.append('|');
			}
		}
		StaticText lookupKey = StaticText.buildStaticText("lookupKey", text
				.toString(), 1, 1);

		return lookupKey;
	}

	ReportField buildLookupValueFieldForMultiColumnLookup(final List lookupFields) {
		ReportField lookupValue = ReportField.buildReportField("lookupValue",
				String.class, 1, new ReportProcessorValueResolver() {
					// Built per row in the key's field order, e.g. "east|web1", so
					// addLookupKeysToFilter can split both back into pairs.
					public Object transform(ReportProcessor reportProcessor) {
						
						StringBuffer result = new StringBuffer();
						
						Iterator iter = lookupFields.iterator();
						while (iter.hasNext()) {
							AbstractField lookupField = (AbstractField) iter
									.next();
							
							result.append(getRawValueForField(
									reportProcessor,
									lookupField));
							if (iter.hasNext()) {
								result.append('|');
							}
						}
						return result.toString();
					}
				});

		return lookupValue;
	}

	/* package */Object getRawValueForField(ReportProcessor reportProcessor,
			AbstractField lookupField) {
		// The raw bean property is preferred; the processed value is the fallback only when the
		// raw one is null.
		DashboardAggregateReportResult currentRow = (DashboardAggregateReportResult) reportProcessor.getCurrentRow();
		Object result = currentRow.getRawProperty(lookupField.getName());
		
		if (result != null) {
			return result;
		}
		
		// no raw value for this field, so fall back to the processed value.
		return reportProcessor.getValueForAbstractField(lookupField);
	}

	protected void setUpFieldsForAggregate(QueryParameters queryParameters) {
		// The count is always in the SQL and sortable, whatever the flag; the flag only decides
		// whether it is shown with its header, footer and variable.
		appendOuterSelect("sum(" + SEGMENT_COUNT.getName() + ") "
				+ SEGMENT_COUNT.getName());
		appendInnerSelect(SEGMENT_COUNT.getDatabaseField() + " "
				+ SEGMENT_COUNT.getName());
		fieldsForSorting.put(SEGMENT_COUNT.getName(), SEGMENT_COUNT.getName());

		if (queryParameters
				.getParameterAsLittleBBoolean("REP_SHOW_TOTAL_COUNT")) {
			selectedFields.add(SEGMENT_COUNT);
			headerFields.add(StaticText.buildStaticTextForHeader(SEGMENT_COUNT,
					getCountHeader()));
			summaryFields.add(TOTAL_COUNT_SUMMARY);
			variables.add(SUMMARY_TOTAL_COUNT);
		}
	}

	protected abstract int getMonitorType();

	protected abstract String getCountHeader();

	private void appendExistsInFingerprintCondition(
			QueryParameters queryParameters, AlvotoDBQuery dbQuery,
			String attribute) {
		// A row matches when its fingerprint maps this attribute name to the parameter's value;
		// the text after # names the parameter for the QueryParameters builder.
		appendCondition(queryParameters
				.buildArbitraryComparisonString(attribute,
						"exists (select * from v_fp_map map0 where map0.FPRINT_ID=vmd.FPRINT_ID"
						+ " and map0.ATTR_NAME='" + attribute
						+ "' and map0.ATTR_VALUE=#" + attribute + ")", dbQuery));
	}

	private void appendFingerprintValueExistsInListCondition(
			QueryParameters queryParameters, AlvotoDBQuery dbQuery,
			String attribute) {
		appendCondition(queryParameters
				.buildArbitraryCompareToListString(attribute,
						"exists (select * from v_fp_map map0 where map0.FPRINT_ID=vmd.FPRINT_ID"
						+ " and map0.ATTR_NAME='" + attribute
						+ "' and map0.ATTR_VALUE in #" + attribute + ")",
						dbQuery));
	}

	protected void appendFingerprintCondition(QueryParameters queryParameters,
			AlvotoDBQuery dbQuery, String attribute) {
		// A multi-valued parameter becomes an "in" list test; otherwise a single equality test.
		if (queryParameters.isMultiValueParameter(attribute)) {
			appendFingerprintValueExistsInListCondition(queryParameters,
					dbQuery, attribute);
		} else {
			appendExistsInFingerprintCondition(queryParameters, dbQuery,
					attribute);
		}
	}

	protected void appendDataValueCondition(QueryParameters queryParameters,
			AlvotoDBQuery dbQuery, String attribute) {
		// Same choice, but testing vmd.data_value directly instead of the fingerprint map.
		if (queryParameters.isMultiValueParameter(attribute)) {
			appendDataValueInListCondition(queryParameters, dbQuery, attribute);
		} else {
			appendDataValueEqualsCondition(queryParameters, dbQuery, attribute);
		}
	}

	private void appendDataValueEqualsCondition(
			QueryParameters queryParameters, AlvotoDBQuery dbQuery,
			String attribute) {
		appendCondition(queryParameters.buildStringEqualToString(attribute,
				VMD_DATA_VALUE, dbQuery));
	}

	private void appendDataValueInListCondition(
			QueryParameters queryParameters, AlvotoDBQuery dbQuery,
			String attribute) {
		appendCondition(queryParameters.buildStringInListToString(attribute,
				VMD_DATA_VALUE, dbQuery));
	}

	public void appendCondition(String aCondition) {
		// The first condition gets " where ", later ones "\t and ", each ending with a newline,
		// e.g. " where a \n\t and b \n".
		whereClause = appendThingToThing(whereClause, aCondition + " \n",
				" where ", "\t and ");
	}

	public void appendOuterSelect(String aFieldName) {
		outerSelectFields = appendThingToThing(outerSelectFields, aFieldName,
				"", ", ");
	}

	public void appendInnerSelect(String aFieldName) {
		innerSelectFields = appendThingToThing(innerSelectFields, aFieldName,
				"", ", ");
	}

	public void appendGroupBy(String aFieldName) {
		// The first field is prefixed with "\ngroup by "; later ones are separated by commas.
		groupByFields = appendThingToThing(groupByFields, aFieldName,
				"\ngroup by ", ", ");
	}

	public void appendOrderBy(SortObject aSortObject) {
		orderByClause = appendThingToThing(orderByClause, aSortObject
				.toString(), "\norder by ", ", ");
	}

	/**
	 * An empty addition leaves the base unchanged, an empty base gets preText, otherwise
	 * separaterText joins them, e.g. ("a", "b", "x", ", ") gives "a, b" and ("", "b", "x", ", ")
	 * gives "xb".
	 */
	protected String appendThingToThing(String appendand, String appendable,
			String preText, String separaterText) {
		if (StringUtil.isEmpty(appendable)) {
			return appendand;
		}
		if (StringUtil.isEmpty(appendand)) {
			return preText + appendable;
		}
		return appendand + separaterText + appendable;
	}

	protected void addField(ReportField aReportField, String headerText,
			AbstractField summary) {

		addField(
				aReportField,
				StaticText.buildStaticTextForHeader(aReportField, headerText),
				summary);
	}

	/**
	 * @param aReportField
	 * @param header
	 */
	protected void addFieldGeneratingSummaryText(ReportField aReportField,
			StaticText header) {

		// The first field added this way gets the "TOTAL" footer; later ones get a blank footer.
		addField(aReportField, header, StaticText.buildStaticTextForHeader(
				aReportField, summaryText));
		summaryText = " ";

		// The first such field also becomes the default sort, ascending.
		if (defaultSortHasntBeenSet) {
			defaultSortObject = new SortObject(aReportField.getName(), true);
			defaultSortHasntBeenSet = false;
		}

	}

	protected void addField(ReportField aReportField, StaticText header,
			AbstractField summary) {
		selectedFields.add(aReportField);

		if (header != null) {
			headerFields.add(header);
		}

		if (summary != null) {
			summaryFields.add(summary);
		}

		// Fields without a database column, such as computed values, go only into the template
		// lists, not into the SQL or the sort map.
		if (!StringUtil.isEmpty(aReportField.getDatabaseField())) {
			appendOuterSelect(aReportField.getName());
			appendInnerSelect(aReportField.getDatabaseField() + " "
					+ aReportField.getName());
			fieldsForSorting.put(aReportField.getName(), aReportField.getName());
		}
	}

	/**
	 * @see Object#toString()
	 */
	public String toString() {
		return getQueryString();
	}

	public String getQueryString() {
		// Result shape: select <outer> from ( select <inner> from V_MONITOR_DATA vmd <where>) temp
		// <group by><order by>; outer columns refer to the inner aliases.
		return "select " + outerSelectFields + " from (\n\tselect "
				+ innerSelectFields + "\n\tfrom V_MONITOR_DATA vmd \n\t"
				+ whereClause + ") temp " + groupByFields + orderByClause;
	}

	/**
	 * @see DashboardAggregateReport#getReportTemplate()
	 */
	public ReportTemplate getReportTemplate() {
		ReportTemplate template = new ReportTemplate();

		// Detail, header and footer sections take the three lists as they stand now, so the
		// template matches the last build.
		template.getDetailSection().setFields(selectedFields);
		template.getColumnHeaderSection().setFields(headerFields);
		template.getColumnFooterSection().setFields(summaryFields);
		template.setVariables(variables);

		return template;
	}

	protected void handleSort(Map paramAttrMap, List sortList,
			AlvotoDBQuery dbQuery, SortObject defaultSort) {

		// A null list with a default still applies the default; null with no default adds no
		// ordering.
		if ((sortList == null) && (defaultSort != null)) {
			sortList = new ArrayList();
		} else if (sortList == null) {
			return;
		}

		boolean addedDefaultSort = false;
		Iterator iter = sortList.iterator();
		String fieldName;
		while (iter.hasNext()) {
			SortObject sortObject = (SortObject) iter.next();
			if (StringUtil.isEmpty(sortObject.getAttrName())) {
				continue;
			}

			// Only attributes registered in the sort map are used; unknown or blank names are
			// skipped silently.
			fieldName = (String) paramAttrMap.get(sortObject.getAttrName());
			if (StringUtil.isEmpty(fieldName)) {
				continue;
			}

			appendOrderBy(sortObject);
			// Each accepted sort goes both into the SQL text and onto the query object.
			dbQuery.addOrderBy(fieldName, sortObject.getIsAscending());

			// if the default sort object was set
			if ((defaultSort != null)
					&& (sortObject.getAttrName().equals(defaultSort
							.getAttrName()))) {
				addedDefaultSort = true;
			}
		}

		// The default is appended after the caller's sorts, only when none of them used the same
		// attribute, and only to the SQL text.
		if (!addedDefaultSort && defaultSort != null) {
			fieldName = (String) paramAttrMap.get(defaultSort.getAttrName());
			if (!StringUtil.isEmpty(fieldName)) {
				appendOrderBy(defaultSort);
			}
		}
	}

	public void setPercentCountSummary(StaticText percentCountSummary) {
		this.percentCountSummary = percentCountSummary;
	}

	public StaticText getPercentCountSummary() {
		return percentCountSummary;
	}
}
