package com.alvoto.common.queries;

import com.alvoto.common.db.AlvotoConditionExpr;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.DateUtil;
import com.alvoto.common.util.IPAddress;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.TypeConverter;
import com.alvoto.common.util.UserDefEnum;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 *	Implemented in different parts of the system for different tier specific domains. 
 */
public abstract class QueryParameters {

	/**
	 * Single logger shared by all instances; the shared converter below is built with it.
	 */
	private static Logger logger = Logger.getLogger(QueryParameters.class);

	/**
	 *  Type converter used by this class
	 * @see TypeConverter
	 */
	protected static final TypeConverter CONVERTER = new TypeConverter().setLogger(logger);

	/**
	 * Identifier of properties file for min count from properties
	 */
	private String minCountProperty = "fa.report.default.min.count";
	/**
	 * Default minimum count if property value is not set
	 */
	private int defaultMinCount = 5;
	/**
	 * Identifier of properties file for date range from properties
	 */
	private String dateRangeHoursProperty = "fa.report.default.daterange.in.hours";
	/**
	 * Default date range in hours if property value is not set.
	 */
	private int defaultDateRangeHours = 24 * 7;
	/**
	 * result from which index to start returning. (Integer)
	 */
	private Integer fromIndex = null;
	/**
	 * results maximum rows (Integer)
	 */
	private Integer maxRows = null;
	/**
	 * if we should remember and put the values back in form.
	 */
	protected boolean saveDates = true;

	/**
	 * Sets reporting date range properties and hours.
	 * @param aDateRangeHoursProperty date range property
	 * @param aDefaultDateRangeHours hours to define date range
	 */
	public void setDateRangeDefaults(String aDateRangeHoursProperty, int aDefaultDateRangeHours) {
		this.dateRangeHoursProperty = aDateRangeHoursProperty;
		this.defaultDateRangeHours = aDefaultDateRangeHours;
	}

	/**
	 * Sets Min Count with property name and default min count provided.
	 * @param aMinCountProperty property name for min count
	 * @param aDefaultMinCount value for min count
	 */
	public void setMinCountDefaults(String aMinCountProperty, int aDefaultMinCount) {
		this.minCountProperty = aMinCountProperty;
		this.defaultMinCount = aDefaultMinCount;
	}

	/**
	 * Adds comparison on an array of params. 
	 * @param formAttrName
	 * @param fieldName
	 * @param dbQuery
	 * @return
	 */
	public boolean addCompareIntegerArray(String formAttrName, String fieldName, AlvotoDBQuery dbQuery) {
		return addListOperationOnIntegerArray(formAttrName, fieldName, dbQuery, 11);
	}

	/**
	 * Adds comparison on an array of params. negation of addCompareIntegerArray Operation.
	 * @param formAttrName
	 * @param fieldName
	 * @param dbQuery
	 * @return
	 */
	public boolean addCompareNotInIntegerArray(String formAttrName, String fieldName, AlvotoDBQuery dbQuery) {
		return addListOperationOnIntegerArray(formAttrName, fieldName, dbQuery, 12);
	}

	/**
	 * Builds clause for list operations on integer arrays.
	 * @param formAttrName
	 * @param fieldName
	 * @param dbQuery
	 * @param listOperator in-list or not-in-list operator
	 * @return
	 */
	private boolean addListOperationOnIntegerArray(String formAttrName, String fieldName, AlvotoDBQuery dbQuery, int listOperator) {
		Integer[] arr = getParameterAsIntegerArray(formAttrName);
		if (arr == null || arr.length == 0) {
			return false;
		}

		// Nulls and negative values are dropped before building the list. An array of only such
		// values adds no clause and returns false.
		ArrayList list = new ArrayList();
		for (int i = 0; i < arr.length; i++) {
			if (arr[i] != null && arr[i].intValue() >= 0) {
				list.add(arr[i]);
			}
		}

		// The query string is updated even when every value was filtered out, unlike
		// addCompareIntArray, which updates it only when a clause is added.
		handleFormMultiQueryString(formAttrName);

		if (list.size() > 0) {
			dbQuery.addInList(fieldName, listOperator, list);
			return true;
		}
		return false;
	}
	
	public Integer getFromIndex() {
		return fromIndex;
	}
	
	public void setFromIndex(Integer fromIndex) {
		this.fromIndex = fromIndex;
	}

	public Integer getMaxRows() {
		return maxRows;
	}

	public void setMaxRows(Integer maxRows) {
		this.maxRows = maxRows;
	}

	public boolean getSaveDates() {
		return saveDates;
	}
	
	public void setSaveDates(boolean saveDates) {
		this.saveDates = saveDates;
	}

	/**
	 * Builds clause for list operations on array of objects.
	 * @param formAttrName
	 * @param fieldName
	 * @param dbQuery
	 * @param listOperator in-list or not-in-list operator
	 * @return
	 */
	private boolean addListOperationOnObjectArray(String formAttrName, String fieldName, AlvotoDBQuery dbQuery, int listOperator) {
		Object[] arr = getParametersArray(formAttrName);
		if (arr == null || arr.length == 0) {
			return false;
		}

		ArrayList list = new ArrayList();
		for (int i = 0; i < arr.length; i++) {
			// Null entries and entries whose string form is empty are skipped.
			if (arr[i] != null && !StringUtil.isEmpty(arr[i].toString())) {
				list.add(arr[i]);
			}
		}

		handleFormMultiQueryString(formAttrName);

		if (list.size() > 0) {
			dbQuery.addInList(fieldName, listOperator, list);
			return true;
		}
		return false;
	}

	public boolean addCompareObjectArray(String formAttrName, String fieldName, AlvotoDBQuery dbQuery) {
		return addListOperationOnObjectArray(formAttrName, fieldName, dbQuery, 11);
	}

	/**
	 * Adds an in-list comparison on the non-negative int values of the parameter.
	 */
	protected boolean addCompareIntArray(String formAttrName, String fieldName, AlvotoDBQuery dbQuery) {
		int[] arr = getParameterAsIntArray(formAttrName);
		if (arr == null || arr.length == 0) {
			return false;
		}

		ArrayList list = new ArrayList(arr.length);
		for (int i = 0; i < arr.length; i++) {
			// Only non-negative ints are kept.
			if (arr[i] >= 0) {
				list.add(new Integer(arr[i]));
			}
		}
		if (list.size() > 0) {
			// Query string is recorded only when the clause is actually added.
			handleFormMultiQueryString(formAttrName);
			dbQuery.addInList(fieldName, 11, list);
			return true;
		}
		return false;
	}

	/**
	 * wrapper for setMinCountInQueryString, so that return value is not necessary.
	 */
	public boolean addHavingMinCount(String formAttrName, String fieldName, AlvotoDBQuery dbQuery) {
		// Zero or negative min count means no having clause is added. A negative value can only
		// come from the form, the property or setMinCountDefaults.
		Integer minCount = setMinCountInQueryString(formAttrName);
		if (minCount.intValue() > 0) {
			dbQuery.addHaving(fieldName, 10, minCount);
			return true;
		}
		return false;
	}

	/**
	 * Returns Minimum count value.
	 * @param formAttrName
	 * @return
	 */
	protected Integer getMinCountValue(String formAttrName) {
		Integer minCount = getParameterAsInteger(formAttrName);
		// The configured or default min count is used only when the form value is missing or not
		// convertible. An explicit 0 from the form is kept and turns the filter off.
		if (minCount == null) {
			minCount = new Integer(AlvotoConfig.getInt(minCountProperty, defaultMinCount));
		}
		return minCount;
	}

	/**
	 * sets Min Count in Query String and also returns it's value.
	 * @param formAttrName
	 * @return
	 */
	public Integer setMinCountInQueryString(String formAttrName) {
		Integer minCount = getMinCountValue(formAttrName);
		// Non-positive counts are returned without being recorded in the query string, matching
		// addHavingMinCount adding no clause for them.
		if (minCount.intValue() <= 0) {
			return minCount;
		}
		handleFormQueryString(formAttrName, minCount);
		return minCount;
	}

	/**
	 * returns true if formAttrName was set
	 */
	public boolean addCompareIPAddress(String formAttrName, String fieldName, AlvotoDBQuery dbQuery) {
		String value = getParameter(formAttrName);
		if (StringUtil.isEmpty(value)) {
			return false;
		}
		// The trimmed value is parsed and echoed back. A value that fails to parse is logged and
		// adds nothing, including nothing to the query string.
		value = value.trim();

		IPAddress ipAddr = null;
		try {
			ipAddr = new IPAddress(value);
		} catch (Exception ex) {
			logger.info("Exception while parsing IPAddress in addCompareIPAddress. value=" + value, ex);
			return false;
		}
		dbQuery.addCompare(fieldName, 1, ipAddr);
		handleFormQueryString(formAttrName, value);
		return true;
	}

	/**
	 * adds comparison string as the formAttrName is within the [minAttr, maxAttr], value of ddvRangeLookup.
	 * @param formAttrName
	 * @param minFieldName
	 * @param maxFieldName
	 * @param dbQuery
	 * @return true if formAttrName was set
	 */
	public boolean addIPInBetweenAttr(String formAttrName, String minFieldName, String maxFieldName, AlvotoDBQuery dbQuery) {
		// Both bound field names are required. A throwable is created only so the log shows the
		// calling stack; nothing is thrown.
		if (StringUtil.isEmpty(minFieldName)) {
			Throwable t = new Throwable();
			t.fillInStackTrace();
			logger.error("minFieldName is null. addIPInBetweenAttr() formAttrName=" + formAttrName, t);
			return false;
		}
		if (StringUtil.isEmpty(maxFieldName)) {
			Throwable t = new Throwable();
			t.fillInStackTrace();
			logger.error("maxFieldName is null. addIPInBetweenAttr() formAttrName=" + formAttrName, t);
			return false;
		}

		String value = getParameter(formAttrName);
		if (StringUtil.isEmpty(value)) {
			return false;
		}
		value = value.trim();

		// The query string is recorded before parsing. An unparsable address is still echoed back
		// to the form although no clause is added.
		handleFormQueryString(formAttrName, value);
		IPAddress ipAddr = null;
		try {
			ipAddr = new IPAddress(value);
		} catch (Exception ex) {
			logger.error("Exception while parsing IPAddress in addIPInBetweenAttr. value=" + value, ex);
			return false;
		}

		dbQuery.addValueInBetweenAttr(ipAddr, minFieldName, maxFieldName);
		return true;
	}

	/**
	 * Adds comparison string for the string parameter
	 */
	public boolean addCompareString(String formAttrName, String fieldName, AlvotoDBQuery dbQuery) {
		return addCompareString(formAttrName, fieldName, dbQuery, false);
	}

	/** 
	 * Adds comparison string for the string parameter, case insensitive!
	 */
	public boolean addCompareStringIgnoreCase(String formAttrName, String fieldName, AlvotoDBQuery dbQuery) {
		return addCompareString(formAttrName, fieldName, dbQuery, true);
	}

	/**
	 * Adds comparison string for the formAttrName, and corresponding fieldName to the dbQuery.
	 * Is ignore case is true, we create a lower(fieldName) expression, and do comparison on lower case letters
	 * @return true if it was set
	 */
	public boolean addCompareString(String formAttrName, String fieldName, AlvotoDBQuery dbQuery, boolean forceLowerCase) {
		String value = getParameter(formAttrName);
		// Blank or whitespace-only input adds no clause.
		if (value == null || value.trim().length() == 0) {
			return false;
		}
		// The untrimmed, original-case text is kept for the query string, so the form shows what
		// the user typed. Only the search pattern is lowercased and trimmed.
		String original = value;
		if (forceLowerCase) {
			value = value.toLowerCase();
			// In case-insensitive mode the column is wrapped in lower(), so both sides compare in
			// lower case.
			fieldName = "lower(" + fieldName + ")";
		}
		// Wrapping in % makes this a substring match. Example: "abc" becomes "%abc%".
		dbQuery.addCompare(fieldName, 3, "%" + value.trim() + "%");
		handleFormQueryString(formAttrName, original);
		return true;
	}

	/**
	 * adds comparison string for the boolean param.
	 * @return true if it was set
	 */
	public boolean addCompareBoolean(String formAttrName, String fieldName, AlvotoDBQuery dbQuery) {
		// No query string entry is recorded for booleans, unlike the other compare methods.
		Boolean value = getParameterAsBoolean(formAttrName);
		if (value == null) {
			return false;
		}
		dbQuery.addCompare(fieldName, 1, value);
		return true;
	}

	/**
	 *  sets From Date and To Date in the query string.
	 * @param formFromDateAttr
	 * @param formToDateAttr
	 * @return fromDate and toDate of the date range (may return null)
	 */
	public Date[] setDatesInQueryString(String formFromDateAttr, String formToDateAttr) {
		Date[] dates = getDateRange(formFromDateAttr, formToDateAttr);
		// The length check guards against a null range when default hours are negative. Both dates
		// are formatted with DateUtil before being stored, so the form round-trips them in that
		// format.
		if (dates != null && dates.length == 2) {
			Date fromDate = dates[0];
			Date toDate = dates[1];
			String fromDateStr = DateUtil.getFormattedDate(fromDate);
			String toDateStr = DateUtil.getFormattedDate(toDate);
			handleFormQueryString(formFromDateAttr, fromDateStr);
			handleFormQueryString(formToDateAttr, toDateStr);
			return dates;
		}
		return dates;
	}

	/**
	 * gets date range [from, to], filling in defaults for missing dates. Returns null if the default hours are negative.
	 * @param formFromDateAttr
	 * @param formToDateAttr
	 * @return
	 */
	public Date[] getDateRange(String formFromDateAttr, String formToDateAttr) {
		Date fromDate = getParameterAsDate(formFromDateAttr);
		Date toDate = getParameterAsDate(formToDateAttr);
		// The configured hours take precedence over defaultDateRangeHours. Either can be replaced
		// through setDateRangeDefaults.
		int defaultHours = AlvotoConfig.getInt(dateRangeHoursProperty, defaultDateRangeHours);
		return buildDefaultDateRange(formFromDateAttr, fromDate, formToDateAttr, toDate, defaultHours);
	}

	/**
	 * Add date range between two dates
	 * @param formFromDateAttr
	 * @param formToDateAttr
	 * @param fieldName
	 * @param dbQuery
	 * @return true if it was set
	 */
	public boolean addInBetweenDate(String formFromDateAttr, String formToDateAttr, String fieldName, AlvotoDBQuery dbQuery) {
		Date[] dates = setDatesInQueryString(formFromDateAttr, formToDateAttr);
		if (dates != null && dates.length == 2) {
			Date fromDate = dates[0];
			Date toDate = dates[1];
			// Both bounds compare against the same field, with the from and to dates as the two
			// limits.
			dbQuery.addCompare(fieldName, 10, fromDate);
			dbQuery.addCompare(fieldName, 8, toDate);
			return true;
		}
		return false;
	}

	/**
	 * Adds comparison for attr = param.
	 * @param formAttrName
	 * @param fieldName
	 * @param dbQuery
	 * @return true if it was set
	 */
	public boolean addStringEqualTo(String formAttrName, String fieldName, AlvotoDBQuery dbQuery) {
		return addStringEqualTo(formAttrName, fieldName, dbQuery, false);
	}

	/**
	 * Adds comparison for attr = param.
	 * @param formAttrName
	 * @param fieldName
	 * @param dbQuery
	 * @param forceLowerCase 
	 * @return true if it was set
	 */
	public boolean addStringEqualTo(String formAttrName, String fieldName, AlvotoDBQuery dbQuery, boolean forceLowerCase) {
		return addStringEqualNotEqualTo(formAttrName, fieldName, dbQuery, forceLowerCase, 1);
	}

	/**
	 * Adds comparison for attr != param.
	 * @param formAttrName
	 * @param fieldName
	 * @param dbQuery
	 * @return true if it was set
	 */
	public boolean addStringNotEqualTo(String formAttrName, String fieldName, AlvotoDBQuery dbQuery) {
		return addStringNotEqualTo(formAttrName, fieldName, dbQuery, false);
	}

	/**
	 * Adds comparison for attr != param.
	 * @param formAttrName
	 * @param fieldName
	 * @param dbQuery
	 * @param forceLowerCase 
	 * @return true if it was set
	 */
	public boolean addStringNotEqualTo(String formAttrName, String fieldName, AlvotoDBQuery dbQuery, boolean forceLowerCase) {
		return addStringEqualNotEqualTo(formAttrName, fieldName, dbQuery, forceLowerCase, 2);
	}

	private boolean addStringEqualNotEqualTo(String formAttrName, String fieldName, AlvotoDBQuery dbQuery, boolean forceLowerCase, int operator) {
		String value = getParameter(formAttrName);
		if (value == null || value.trim().length() == 0) {
			return false;
		}
		// Lowercasing applies only to the value; the field is not wrapped in lower() here. The
		// comparison is trimmed, but the query string gets the lowercased, untrimmed value.
		if (forceLowerCase) {
			value = value.toLowerCase();
		}
		dbQuery.addCompare(fieldName, operator, value.trim());
		handleFormQueryString(formAttrName, value);
		return true;
	}

	/**
	 * Adds comparison for long attr = long param.
	 * @param formAttrName
	 * @param fieldName
	 * @param dbQuery
	 * @return true if it was set
	 */
	public boolean addLongEqualTo(String formAttrName, String fieldName, AlvotoDBQuery dbQuery) {
		Long value = getParameterAsLong(formAttrName);
		if (value != null) {
			dbQuery.addCompare(fieldName, 1, value);
			handleFormQueryString(formAttrName, value.toString());
			return true;
		}
		return false;
	}

	/**
	 * adds comparison for integer attr and value. Converts both to integers.
	 * @param formAttrName
	 * @param fieldName
	 * @param dbQuery
	 * @return
	 */
	public boolean addIntegerEqualTo(String formAttrName, String fieldName, AlvotoDBQuery dbQuery) {
		Integer value = getParameterAsInteger(formAttrName);
		if (value != null) {
			dbQuery.addCompare(fieldName, 1, value);
			handleFormQueryString(formAttrName, value.toString());
			return true;
		}
		return false;
	}

	/**
	 * Adds comparison for date attr = date param.
	 * @param formAttrName
	 * @param fieldName
	 * @param dbQuery
	 * @return true if it was set
	 */
	public boolean addDateEqualTo(String formAttrName, String fieldName, AlvotoDBQuery dbQuery) {
		Date value = getParameterAsDate(formAttrName);
		if (value != null) {
			dbQuery.addCompare(fieldName, 1, value);
			// Date.toString is recorded here, not the DateUtil format used for date ranges, so
			// this value may not parse back the same way.
			handleFormQueryString(formAttrName, value.toString());
			return true;
		}
		return false;
	}

	/**
	 * If a group string is sent, we assume that the groupName is the groupID. We check the values list so as to see if this groupID belongs to this user.
	 * 
	 * @param groupFormAttrName group name 
	 * @param extUserIdFieldName filed name in main query
	 * @param dbQuery query to add user group details.
	 * @return True if the parameter is set.
	 */
	@SuppressWarnings("deprecation")
	public boolean addCompareUserGroup(String groupFormAttrName, String extUserIdFieldName, AlvotoDBQuery dbQuery) {
		String untrimmedGroupName = getParameter(groupFormAttrName);
		// A group name made only of whitespace is treated as unset.
		if (untrimmedGroupName == null || untrimmedGroupName.trim().length() == 0) {
			return false;
		}
		String groupName = untrimmedGroupName.trim();

		// build up a userGroupSubquery to accomplish the getting of the extUserIds that this userGroup has
		AlvotoDBQuery userGroupSubquery = new AlvotoDBQuery();
		// Builds a subquery for ext user ids in the group, matched either through the user group
		// table or through a value list named after the group. The value list is restricted to the
		// "vtusers" list type.
		userGroupSubquery.setOperator(100);
		String userGroupSubqueryStr =
			"select distinct vtu.extUserId from VTUser vtu, VTUserGroup vtug, VStringValueElement vsve, VValueList vvl  ";
		userGroupSubquery.setQueryString(userGroupSubqueryStr);
		userGroupSubquery.addCompareAttributes(
			"vtu.groupId",
			1,
			"vtug.localUserGroupId");
		userGroupSubquery.addCompare(
			"vtug.extUserGroupId",
			1,
			groupName);
		AlvotoConditionExpr vsveCondition =
			new AlvotoConditionExpr(100);
		vsveCondition.addCompareAttributes(
			"vtu.extUserId",
			1,
			"vsve.value");
		vsveCondition.addCompareAttributes(
			"vsve.listId",
			1,
			"vvl.listId");
		vsveCondition.addCompare(
			"vvl.listName",
			1,
			groupName
		);
		Integer listType =
			new Integer(
				UserDefEnum.getElementValue(
					"value.list.type.enum",
					"vtusers"
			));
		vsveCondition.addCompare(
			"vvl.valueType",
			1,
			listType);
		// The value-list conditions form one nested expression, so they join the group match as a
		// unit rather than as separate terms.
		userGroupSubquery.addCondition(vsveCondition, 101);
		userGroupSubquery.addCompareAttributes(
			extUserIdFieldName,
			1,
			"vtu.extUserId");

		// put the extUserId in the userGroupSubquery into the myExtUserId IN list of the dbQuery
		dbQuery.addInSubquery(
			null,
			13,
			userGroupSubquery);
		
		// The form gets back the untrimmed name, while the query uses the trimmed one.
		handleFormQueryString(groupFormAttrName, untrimmedGroupName);
		return true;
	}

	/**
	 * builds a default date range if dates are not set.
	 * @param fromDateAttr
	 * @param fromDate
	 * @param toDateAttr
	 * @param toDate
	 * @param defaultHours
	 * @return
	 */
	protected Date[] buildDefaultDateRange(String fromDateAttr, Date fromDate, String toDateAttr, Date toDate, int defaultHours) {
		// A negative default disables date filtering: callers get null and add no date clause.
		// This holds even when both dates were supplied.
		if (defaultHours < 0) {
			return null;
		}
		// When both dates are supplied they are returned as given. Nothing checks that from is
		// before to.
		if (fromDate != null && toDate != null) {
			return new Date[] {fromDate, toDate };
		}
		Date[] dates = null;
		// With neither date set, the range runs from now minus defaultHours to midnight as
		// computed by DateUtil.resetTimeToMidnight. With the default of 168 hours, the start is
		// seven days back from the current time. The end is midnight, not now, so a small
		// defaultHours can give a start later than the end.
		if (fromDate == null && toDate == null) {
			// none are set, lets build up a default date Range.
			Calendar fromCal = Calendar.getInstance();
			fromCal.add(Calendar.HOUR, -1 * defaultHours);
			fromDate = fromCal.getTime();
			toDate = DateUtil.resetTimeToMidnight(new Date());
			dates = new Date[] { fromDate, toDate };
		} else if (fromDate == null) {
			// Only the start is missing, so it is measured back from the earlier of now and
			// toDate. This keeps a future toDate from pushing the start into the future. Example:
			// toDate ten days ahead and 168 hours gives a start seven days before now.
			Calendar fromCal = Calendar.getInstance();
			Date curDate = new Date();
			if (curDate.before(toDate)) {
				fromCal.setTime(curDate);
			} else {
				fromCal.setTime(toDate);
			}
			fromCal.add(Calendar.HOUR, -1 * defaultHours);
			fromDate = fromCal.getTime();
			dates = new Date[] { fromDate, toDate };
		} else if (toDate == null) {
			toDate = DateUtil.resetTimeToMidnight(new Date());
			dates = new Date[] { fromDate, toDate };
		}
		return dates;
	}

	/**
	 * gets parameter by name as a java object; don't do any conversion at all
	 */
	public abstract Object getParameterAsObject(String parameterName);

	/**
	 *  Sets parameter by name
	 */
	public abstract void setParameter(String parameterName, Object value);

	/**
	 * Appends a name/value string to the existing query string and list. Value of the parameter itself determines it's hidden state.
	 * 
	 * @param formAttrName the parameter name
	 */
	public abstract void handleFormMultiQueryString(String formAttrName);

	/**
	 *  Appends a name/value string to the existing query string and list.
	 * @param formAttrName parameter name
	 * @param value parameter value
	 */
	public abstract void handleFormQueryString(String formAttrName, Object value);

	/**
	 * Stores given dates in request. Requires the attribute names to be passed as argument to the method.
	 *
	 * @param formFromDateAttr
	 * @param formToDateAttr
	 */
	public abstract void storeDateRange(String formFromDateAttr, String formToDateAttr);

	/**
	 *  Get parameter as date
	 * @see #getParameterAsObject(String parameterName)
	 */
	public Date getParameterAsDate(String parameterName) {
		return CONVERTER.toDate(getParameterAsObject(parameterName));
	}
	
	/**
	 *  Get parameter as Integer[]
	 * @see #getParameterAsObject(String parameterName)
	 */
	public Integer[] getParameterAsIntegerArray(String parameterName) {
		return CONVERTER.toIntegerArray(getParametersArray(parameterName));
	}
	
	/**
	 *  Get parameter as Long[]
	 * @see #getParameterAsObject(String parameterName)
	 */
	public Long[] getParameterAsLongArray(String parameterName) {
		return CONVERTER.toLongArray(getParametersArray(parameterName));
	}

	/**
	 *  Get parameter as int[]
	 * @see #getParameterAsObject(String parameterName)
	 */
	public int[] getParameterAsIntArray(String parameterName) {
		return CONVERTER.toIntArray(getParametersArray(parameterName));
	}

	/**
	 *  Get parameter as Long
	 * @see #getParameterAsObject(String parameterName)
	 */
	public Long getParameterAsLong(String parameterName) {
		return CONVERTER.toLong(getParameterAsObject(parameterName));
	}

	/**
	 *  Get parameter as Integer
	 * @see #getParameterAsObject(String parameterName)
	 */
	public Integer getParameterAsInteger(String parameterName) {
		return CONVERTER.toInteger(getParameterAsObject(parameterName));
	}

	/**
	 *  Get parameter as int
	 * @see #getParameterAsObject(String parameterName)
	 */
	public int getParameterAsInt(String parameterName, int defaultValue) {
		// Unconvertible values fall back to defaultValue, as missing ones do.
		Integer value = CONVERTER.toInteger(getParameterAsObject(parameterName));
		if (value != null) {
			return value.intValue();
		}
		return defaultValue;
	}

	/**
	 *  Get parameter as Boolean.
	 * @see #getParameterAsObject(String parameterName)
	 */
	public Boolean getParameterAsBoolean(String parameterName) {
		return CONVERTER.toBoolean(getParameterAsObject(parameterName));
	}

	/**
	 *  get parameter as little b boolean
	 * @see #getParameterAsObject(String parameterName)
	 */
	public boolean getParameterAsLittleBBoolean(String parameterName) {
		Boolean bigBBoolean = getParameterAsBoolean(parameterName);
		// Null and false both give false.
		if (bigBBoolean != null && bigBBoolean.booleanValue()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 *  Get parameter as string
	 * @see #getParameterAsObject(String parameterName)
	 */
	public String getParameter(String parameterName) {
		return CONVERTER.toString(getParameterAsObject(parameterName));
	}

	/**
	 * Determines if parameter is specified
	 * @see getParameterAsObject(String parameterName)
	 */
	public boolean isParameterSet(String pParameterName) {
		Object value = getParameterAsObject(pParameterName);
		// Both null and an empty string form count as not set.
		return value != null && !StringUtil.isEmpty(String.valueOf(value));
	}

	/**
	 * Determines if parameter (string) is specified
	 * @see isParameterSet(String pParameterName), getParameter(String parameterName)
	 */
	public boolean isStringParameterSet(String pParameterName) {
		return ! StringUtil.isEmpty(getParameter(pParameterName));
	}

	/**
	 *  Set a parameter if it is Null or the trimmed value is empty.
	 *  @see getParameterAsObject(String parameterName)
	 */
	public void setParameterIfUnset(String parameterName, Object value) {
		// A parameter present but with empty string form is overwritten too.
		if (getParameterAsObject(parameterName) == null || StringUtil.isEmpty(getParameter(parameterName))) {
			setParameter(parameterName, value);
		}
	}

	/**
	 * Binds the parameter value under formAttrName and returns the given comparison string. Useful when key is not field name, but some other mapping exists between key and field name. <BR>
	 * 
	 * Returns an empty string if the parameter is not set.
	 * @param comparisonString s.sequence_no =  , vb.email like , etc
	 * @param formAttrName  formAttrName (sequenceNo, searchText), etc that will be added with # 
	 */
	public String buildArbitraryComparisonString(
		String formAttrName,
		String comparisonString,
		AlvotoDBQuery dbQuery
		) {
		Object value = getParameterAsObject(formAttrName);
		// Empty input returns "", so callers can concatenate the result without checking.
		if (value == null || StringUtil.isEmpty(String.valueOf(value))) {
			return "";
		}

		dbQuery.addAdditionalBinding(formAttrName, value);
		handleFormQueryString(formAttrName, value.toString());
		return comparisonString;
	}

	/**
	 * Binds the parameter value as a list of strings under formAttrName and returns the given comparison string. Useful when key is not field name, but some other mapping exists between key and field name. <BR>
	 *
	 * Returns an empty string if the list is empty.
	 * @param comparisonString s.sequence_no =  , vb.email like , etc
	 * @param formAttrName  formAttrName (sequenceNo, searchText), etc that will be added with #
	 */
	public String buildArbitraryCompareToListString(
		String formAttrName,
		String comparisonString,
		AlvotoDBQuery dbQuery
		) {
		List value = CONVERTER.toListOfString(getParameterAsObject(formAttrName));
		// A null, empty, or empty-text list yields "" and adds no binding.
		if (value == null || value.size() == 0 || StringUtil.isEmpty(String.valueOf(value))) {
			return "";
		}

		dbQuery.addAdditionalBinding(formAttrName, value);
		handleFormQueryString(formAttrName, value.toString());
		return comparisonString;
	}

	/**
	 * Returns true for array params sent by checkboxes like Strings and Integers, and multiselect lists.
	 * @param formAttrName
	 * @return  True if the attribute is multi valued
	 */
	public boolean isMultiValueParameter(String formAttrName) {
		Object[] value = getParametersArray(formAttrName);
		// A single value counts as not multi-valued; only arrays of two or more do.
		return (value != null && value.length > 1);
	}

	/**
	 * returns fieldName=#formAttrName.
	 * @param formAttrName
	 * @param fieldName
	 * @param dbQuery
	 * @return the comparison string if it was set, empty string otherwise
	 */
	public String buildIntegerEqualToString(String formAttrName, String fieldName, AlvotoDBQuery dbQuery) {
		Integer value = getParameterAsInteger(formAttrName);
		if (value != null) {
			dbQuery.addAdditionalBinding(formAttrName, value);
			handleFormQueryString(formAttrName, value.toString());
			// The returned fragment refers to the binding by name. Example: "s.id=#sequenceNo",
			// where sequenceNo is bound to the value.
			return fieldName + "=#" + formAttrName;
		}
		return "";
	}

	public String buildLongEqualToString(String formAttrName, String fieldName, AlvotoDBQuery dbQuery) {
		Long value = getParameterAsLong(formAttrName);
		if (value != null) {
			dbQuery.addAdditionalBinding(formAttrName, value);
			handleFormQueryString(formAttrName, value.toString());
			return fieldName + "=#" + formAttrName;
		}
		return "";
	}

	public String buildStringEqualToString(String formAttrName, String fieldName, AlvotoDBQuery dbQuery) {
		String value = getParameter(formAttrName);
		if (!StringUtil.isEmpty(value)) {
			dbQuery.addAdditionalBinding(formAttrName, value);
			handleFormQueryString(formAttrName, value);
			return fieldName + "=#" + formAttrName;
		}
		return "";
	}

	public String buildStringLikeString(String formAttrName, String fieldName, AlvotoDBQuery dbQuery) {
		String value = getParameter(formAttrName);
		if (!StringUtil.isEmpty(value)) {
			// Wildcards go into the bound value, not the returned fragment.
			dbQuery.addAdditionalBinding(formAttrName, "%"+value+"%");
			handleFormQueryString(formAttrName, value);
			return fieldName + " like #" + formAttrName;
		}
		return "";
	}

	public String buildStringLikeStringIgnoreCase(String formAttrName, String fieldName, AlvotoDBQuery dbQuery) {
		String value = getParameter(formAttrName);
		if (!StringUtil.isEmpty(value)) {
			// The bound value is lowercased and the field is wrapped in lower(), making the match
			// case-insensitive. The form gets the original text.
			dbQuery.addAdditionalBinding(formAttrName, "%" + value.toLowerCase() + "%");
			handleFormQueryString(formAttrName, value);
			return "lower(" + fieldName + ") like #" + formAttrName;
		}
		return "";
	}

	/**
	 * builds an in-list comparison string for the list parameter.
	 * @param formAttrName
	 * @param fieldName
	 * @param dbQuery
	 * @return the comparison string if it was set, empty string otherwise
	 */
	public String buildStringInListToString(String formAttrName, String fieldName, AlvotoDBQuery dbQuery) {
		List value = CONVERTER.toListOfString(getParameterAsObject(formAttrName));
		if (value == null || value.size() == 0 || StringUtil.isEmpty(String.valueOf(value))) {
			return "";
		}

		dbQuery.addAdditionalBinding(formAttrName, value);
		handleFormQueryString(formAttrName, value.toString());
		return fieldName + " in #" + formAttrName;
	}

	public String buildBetweenDateString(String formFromDateAttr, String formToDateAttr, String fieldName, AlvotoDBQuery dbQuery) {
		String betweenDates = "";
		Date[] dates = setDatesInQueryString(formFromDateAttr, formToDateAttr);
		// Returns "" with no bindings when the range is null, for example when default hours are
		// negative.
		if (dates == null || dates.length != 2) {
			return betweenDates;
		}
		// Both bounds are inclusive. The from and to attribute names double as binding names.
		betweenDates = fieldName + ">=#" + formFromDateAttr + " and " + fieldName + "<=#" + formToDateAttr;
		dbQuery.addAdditionalBinding(formFromDateAttr, dates[0]);
		dbQuery.addAdditionalBinding(formToDateAttr, dates[1]);
		return betweenDates;
	}

	/**
	 * If a group string is sent, we assume that the groupName is the groupID. We check the results list so as to see if this groupID belongs to this user.
	 *
	 * @return the string if the parameter is set, empty string otherwise
	 */
	public String buildCompareUserGroupString(String groupFormAttrName, String extUserIdFieldName, AlvotoDBQuery dbQuery) {
		String untrimmedGroupName = getParameter(groupFormAttrName);
		if (untrimmedGroupName == null || StringUtil.isEmpty(untrimmedGroupName)) {
			return "";
		}
		String groupName = untrimmedGroupName.trim();

		// build up a userGroupSubquery to accomplish the getting of the extUserIds that this userGroup has
		AlvotoDBQuery userGroupSubquery = new AlvotoDBQuery();
		userGroupSubquery.setOperator(100);
		// The group name is bound once and used twice in the text. The fixed binding name
		// userGroupType means two calls on one query share that binding.
		Integer listType = new Integer(UserDefEnum.getElementValue("value.list.type.enum", "vtusers"));
		String userGroupSubqueryStr = " exists (select distinct groups.ext_user_id from (\n" + "	select distinct vtu.ext_user_id from vt_user vtu, vt_user_groups vtug \n" + "	where vtu.usergroup_id = vtug.local_group_id and vtug.ext_usergroup_id = #" +
		  groupFormAttrName + " \n" + "	union select distinct vtu.ext_user_id from vt_user vtu, vcrypt_string_value_element vsve, vcrypt_value_list vvl \n" + "	where vtu.ext_user_id = vsve.element_value and vsve.list_id = vvl.list_id and \n" + "		vvl.list_name = #" +
		  groupFormAttrName + " and vvl.value_type = #userGroupType) groups \n" + "	where " + extUserIdFieldName + " = groups.ext_user_id)";

		dbQuery.addAdditionalBinding(groupFormAttrName, groupName);
		dbQuery.addAdditionalBinding("userGroupType", listType);
		handleFormQueryString(groupFormAttrName, untrimmedGroupName);
		return userGroupSubqueryStr;
	}

	/**
	 * @param formAttrName
	 * @param fieldName
	 * @param dbQuery
	 * @return the string for the list operation in, if the parameter is set. empty string is returned if the parameter is not set
	 */
	public String buildCompareIntegerArrayString(String formAttrName, String fieldName, AlvotoDBQuery dbQuery) {
		return buildListOperationOnIntegerArrayString(formAttrName, fieldName, dbQuery, " in ");
	}
	
	/**
	 * @param formAttrName
	 * @param fieldName
	 * @param dbQuery
	 * @return the string for the list operation not in, if the parameter is set. empty string is returned if the parameter is not set
	 */
	public String buildCompareNotInIntegerArrayString(String formAttrName, String fieldName, AlvotoDBQuery dbQuery) {
		return buildListOperationOnIntegerArrayString(formAttrName, fieldName, dbQuery, " not in ");
	}
	
	/**
	 * Builds the string for list operation on a giver field name on array of integers
	 * @param formAttrName
	 * @param fieldName
	 * @param dbQuery
	 * @param listOperator
	 * @return
	 */
	private String buildListOperationOnIntegerArrayString(
		String formAttrName,
		String fieldName,
		AlvotoDBQuery dbQuery, 
		String listOperator) {
		Integer[] arr = getParameterAsIntegerArray(formAttrName);
		if (arr == null || arr.length == 0) {
			return "";
		}

		ArrayList list = new ArrayList();
		for (int i = 0; i < arr.length; i++) {
			// Negative and null entries are dropped. Because the kept values are non-negative
			// Integers, only digits and commas are written into the clause text.
			if (arr[i] != null && arr[i].intValue() >= 0) {
				list.add(arr[i]);
			}
		}

		// The query string is updated even when all values were filtered out and "" is returned.
		handleFormMultiQueryString(formAttrName);

		if (list.size() > 0) {
			// Values are written literally rather than bound. Example: [3, 7] with " in " gives
			// "field  in (3,7)".
			StringBuffer clause = new StringBuffer(fieldName).append(" ").append(listOperator).append("(");
			for (Iterator iter = list.iterator(); iter.hasNext(); ) {
				clause.append(iter.next());
				if (iter.hasNext()) {
					clause.append(",");
				}
			}
			return clause.append(")").toString();
		}
		return "";
	}
	
	/**
	 *  Get name/value parameters as properties
	 */
	public abstract Properties getAllParametersAsProperties();

	/**
	 * gets the parameters array.
	 * @param parameterName
	 *            param key 
	 * @return array of Object
	 */
	public Object[] getParametersArray(String parameterName) {
		return CONVERTER.toObjectArray(getParameterAsObject(parameterName));
	}
}
