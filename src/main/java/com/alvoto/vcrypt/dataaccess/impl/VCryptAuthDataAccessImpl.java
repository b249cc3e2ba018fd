/*
 * Adds query methods on top of the auth CRUD layer: fetching one auth attempt by session id and
 * attempt number, building a filtered, sorted and paged admin session summary that joins sessions,
 * users, groups and attempts, and looking up the locale tied to a security question. The summary
 * runs two queries inside one database session. A count query over the join and filters comes
 * first, then a data query with the same joins, comparable filters and the sort order;
 * getQueryResult cuts a page from the data query and pairs it with the count in a QueryResult. The
 * protected add* helpers each add one filter to an AlvotoDBQuery only when their input is usable
 * and report whether they did, so null or empty criteria just widen the search.
 */
package com.alvoto.vcrypt.dataaccess.impl;

import com.alvoto.common.db.AlvotoDBMgr;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.queries.VCryptUserQueryBuilder;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.QueryResult;
import com.alvoto.common.util.SortObject;
import com.alvoto.vcrypt.bean.VAlvotoLocale;
import com.alvoto.vcrypt.bean.VCryptAuthAttempt;
import com.alvoto.vcrypt.dataaccess.intf.VCryptAuthDataAccess;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class VCryptAuthDataAccessImpl extends VCryptAuthDataAccessBaseImpl
		implements VCryptAuthDataAccess {
	/**
	 * Hides the base class logger, so methods declared here log under this class's name.
	 */
	static Logger logger = Logger.getLogger(VCryptAuthDataAccessImpl.class);

	public VCryptAuthDataAccessImpl(AlvotoDBMgr databaseMgr) {
		super(databaseMgr);
		if (logger.isDebugEnabled()) {
			logger.debug("Constructing with databaseMgr of " + databaseMgr
					.getDatabaseName());
		}
	}

	@Override
	public VCryptAuthAttempt getVCryptAuthAttemptBySessionAndCount(Long authSessionId, int count) throws AlvotoDBException {
	if (logger.isDebugEnabled()) {
			logger.debug("getVCryptAuthAttemptBySessionAndCount(authSessionId=" + authSessionId + ", count=" + count + ")");
		}
	// A null session id returns null before any session is opened, so no endSession call is needed
	// on this path.
	if (authSessionId == null) {
			return null;
		}

	try {
		// beginSession is paired with endSession in the finally block, so the session closes on
		// the empty-result return, the normal return and any query exception alike.
		databaseMgr.beginSession();
		String queryStr = "select authAttempt from VCryptAuthAttempt authAttempt";
		AlvotoDBQuery dbQuery = new AlvotoDBQuery();
		dbQuery.setQueryString(queryStr);
		dbQuery.addCompare("authAttempt.authSessionId", 1, authSessionId);
		// The count is boxed as an Integer so it can be passed to addCompare alongside the Long
		// session id.
		dbQuery.addCompare("authAttempt.authAttemptCount", 1, new Integer(count));
		List retList = databaseMgr.executeDBQuery(dbQuery);
		if (retList == null || retList.size() == 0) {
			return null;
		}
		
		// Several matches are tolerated: the first one in result order is returned with a warning,
		// so a caller gets at most one attempt.
		if (retList.size() > 1) {
			logger.warn("getVCryptAuthAttemptBySessionAndCount(authSessionId=" + authSessionId + ", count=" + count + ") returned " + retList.size() + " objects. So returning first object in the list");
		}
		return (VCryptAuthAttempt) retList.get(0);
	} finally {
		databaseMgr.endSession();
	}
	}
	
	@Override
	public QueryResult getVCryptAdminSessionSummary(String extUserId
		, String groupName 
		, Integer[] authStatus
		, Integer[] authFailureReason
		, Long ipAddress 
		, Date fromDate
		, Date toDate
		, Integer from
		, Integer total
		, List sortList) throws AlvotoDBException
		{
			QueryResult queryResult = null;
			if (logger.isDebugEnabled()) {
				logger.debug("received request to fetch data for following details, " +
					"ExtUserId: " + extUserId +
					"groupName: " + groupName +
					"authStatus: " + authStatus +
					"authFailureReason: " + authFailureReason +
					"ipAddress: " + ipAddress +
					"toDate: " + toDate +
					"fromDate: " + fromDate);
			}

		logger.info("received request to fetch data for following details, " +
				"ExtUserId: " + extUserId +
				"groupName: " + groupName +
				"authStatus: " + authStatus +
				"authFailureReason: " + authFailureReason +
				"ipAddress: " + ipAddress +
				"toDate: " + toDate +
				"fromDate: " + fromDate);
		
		// The join conditions are not written into this string but added later as attribute
		// comparisons, so both query strings end at the from clause.
		String countQueryString =  "select count(*) "		
				+ "from VCryptAuthSession  vcryptAuthSession, VCryptUser vcryptUsers, VCryptUserGroup vcryptUserGroups , VCryptAuthAttempt vcryptAuthAttempts ";
		
		// Selects session id, external user id, group name, session create time, attempt status,
		// attempt reason and remote IP; because sessions are joined to attempts, a session with
		// three attempts yields three rows.
		String queryString =  "select  vcryptAuthSession.sessionId, vcryptUsers.externalUserId, vcryptUserGroups.groupName" +
			", vcryptAuthSession.createTime, vcryptAuthAttempts.authStatus, vcryptAuthAttempts.authReason, vcryptAuthAttempts.remoteIPAddr "		
			+ "from VCryptAuthSession  vcryptAuthSession, VCryptUser vcryptUsers, VCryptUserGroup vcryptUserGroups , VCryptAuthAttempt vcryptAuthAttempts ";
		
			try {
				databaseMgr.beginSession();
				
				AlvotoDBQuery dbQuery = new AlvotoDBQuery();
				dbQuery.setQueryString(countQueryString);

				// These three comparisons tie each session to its user, each user to its group and
				// each session to its attempts; without them the four-entity from clause would
				// form a cross product.
				dbQuery.addCompareAttributes("vcryptAuthSession.userId", 1,"vcryptUsers.userId");
				dbQuery.addCompareAttributes("vcryptUserGroups.userGroupId", 1,"vcryptUsers.groupId");
				dbQuery.addCompareAttributes("vcryptAuthSession.sessionId", 1,"vcryptAuthAttempts.authSessionId");

				// The count query filters on external user id through VCryptUserQueryBuilder,
				// while the data query below uses a plain trimmed equality on externalUserId.
				VCryptUserQueryBuilder.addLookupByExtUserId("vcryptUsers", dbQuery, extUserId);
				addStringEqualTo(groupName, "vcryptUserGroups.groupName", dbQuery);
				
				//List of integers

				addCompareIntegerArray(authStatus, "vcryptAuthAttempts.authStatus", dbQuery);
				// The leading space in this field name is removed by the trim inside
				// addCompareIntegerArray.
				addCompareIntegerArray(authFailureReason, " vcryptAuthAttempts.authReason", dbQuery);

				addLongEqualTo(ipAddress, "vcryptAuthAttempts.remoteIPAddr", dbQuery);
				
				//Date range: fromDate and toDate
		
				addInBetweenDate(fromDate, toDate, "vcryptAuthSession.createTime", dbQuery);
				// The count query runs before the data query is built, and its first row is read
				// later as totalRecords.
				List totalRecordsList = databaseMgr.executeDBQuery(dbQuery);
				logger.info("totalRecordsList is of size " + totalRecordsList.size());
				// A new query object is used so that none of the count query's string or
				// comparisons carry over; the joins and filters are added to it again one by one.
				dbQuery = new AlvotoDBQuery();
				dbQuery.setQueryString(queryString);
				dbQuery.addCompareAttributes("vcryptAuthSession.userId", 1,"vcryptUsers.userId");
				dbQuery.addCompareAttributes("vcryptUserGroups.userGroupId", 1,"vcryptUsers.groupId");
				dbQuery.addCompareAttributes("vcryptAuthSession.sessionId", 1,"vcryptAuthAttempts.authSessionId");
				// sortList must not be null, because handleSort calls iterator() on it directly.
				handleSort(dbQuery,sortList);
				//String
				addStringEqualTo(extUserId, "vcryptUsers.externalUserId", dbQuery);
				addStringEqualTo(groupName, "vcryptUserGroups.groupName", dbQuery);
				
				//List of integers

				addCompareIntegerArray(authStatus, "vcryptAuthAttempts.authStatus", dbQuery);
				addCompareIntegerArray(authFailureReason, " vcryptAuthAttempts.authReason", dbQuery);

				addLongEqualTo(ipAddress, "vcryptAuthAttempts.remoteIPAddr", dbQuery);
				
				//Date range: fromDate and toDate
		
				addInBetweenDate(fromDate, toDate, "vcryptAuthSession.createTime", dbQuery);
				logger.info("Exceuting query");
				// The total is read through Number because the exact numeric type of the count is
				// left to databaseMgr.
				Number totalRecords =  (Number)totalRecordsList.get(0);
				logger.info("total number of records are " 
						+ totalRecords);
				//result object
				queryResult = getQueryResult(dbQuery, from, total, totalRecords);
			}finally {
				logger.info("closing session");
				databaseMgr.endSession();						
			}

			return queryResult;
		}
	
	/**
	 * Add helper methods
	 * for string Equal To
	 * takes in value
	 * fieldname
	 * and db query
	 * @param value
	 * @param fieldName
	 * @param dbQuery
	 */
	protected boolean addStringEqualTo(String value, String fieldName, AlvotoDBQuery dbQuery){
		// Null arguments or an exactly empty value skip the filter and return false; otherwise
		// both the field name and the value are trimmed, so an input of " abc " is compared as
		// "abc".
		if (value == null || fieldName == null || dbQuery == null || value.equals("")){
			return false;
		}
		dbQuery.addCompare(fieldName.trim(), 1, value.trim());		
		return true;
	}
	
	/**
	 * Add integer array into compare 
	 * @param arr :
	 * 		Array containing integers
	 * @param fieldName :
	 * 		Field Name
	 * @param dbQuery :
	 * 		DB Query
	 * @return true is successful otherwise false
	 */
	protected boolean addCompareIntegerArray(Integer[] arr, String fieldName, AlvotoDBQuery dbQuery) {
		//fieldName & dbQuery cannot be null
		if (fieldName == null || dbQuery == null){
			return false;
		}
		//array cannot be null
		if (arr == null || arr.length <= 0 ) {
			return false;
		}
		// Negative numbers not needed..
		List list = new ArrayList();
		for (int i=0;i<arr.length;i++){
			// Null and negative entries are dropped: {3, null, -1, 5} gives the list [3, 5], while
			// {-1} leaves nothing, so no filter is added and false is returned.
			if (arr[i] == null || arr[i].intValue() < 0) continue;
			list.add(arr[i]);
		}
		//if there is nothing for comparison
		if (list.size() <= 0){
			return false;
		}
		// All remaining values go to addInList together as one list under the trimmed field name.
		dbQuery.addInList(fieldName.trim(), 11, list);
		return true;
	}
	
	
	protected boolean addLongEqualTo(Long value, String fieldName, AlvotoDBQuery dbQuery) {
		if (value == null || fieldName == null || dbQuery == null){
			return false;
		}
		dbQuery.addCompare(fieldName.trim(), 1, value);		
		return true;
	}
	/**
	 * Compares and adds from date 
	 * and to date
	 * from record
	 * @param fromDate
	 * @param toDate
	 * @param fieldName
	 * @param dbQuery
	 * @return true if the date comparison was added
	 */
	protected boolean addInBetweenDate(Date fromDate, Date toDate, String fieldName, AlvotoDBQuery dbQuery){
		// With neither bound given, no date filter is added.
		if (fromDate == null && toDate == null)
		{
			if (logger.isDebugEnabled()){
				logger.debug("Unable to add date comparison");
			}
			return false;			
		}
		Calendar fromCal = Calendar.getInstance();
		Calendar toCal = Calendar.getInstance();		
		// With only one bound, that date's whole day is used: a lone fromDate at 14:30 becomes
		// 00:00 to 23:59 of the same day, and the second and millisecond settings below widen this
		// to 00:00:00.000 through 23:59:59.999.
		if (fromDate == null || toDate == null)
		{
			fromCal.setTime(fromDate==null ? toDate : fromDate);
			fromCal.set(Calendar.HOUR_OF_DAY,0);
			fromCal.set(Calendar.MINUTE,0);
			toCal.setTime(fromDate==null ? toDate : fromDate);
			toCal.set(Calendar.HOUR_OF_DAY,23);
			toCal.set(Calendar.MINUTE,59);			
		}
		else {	
		
			// With both bounds, hour and minute are kept as given; only seconds and milliseconds
			// are adjusted below.
			fromCal.setTime(fromDate);
			toCal.setTime(toDate);
			
		}
		// The from bound is moved to the start of its minute and the to bound to the end of its
		// minute, so a to time of 10:15:20.500 becomes 10:15:59.999 and the whole minute is
		// included.
		fromCal.set(Calendar.SECOND,0);
		fromCal.set(Calendar.MILLISECOND,0);
		toCal.set(Calendar.SECOND,59);
		toCal.set(Calendar.MILLISECOND,999);

		fromDate = new Date(fromCal.getTimeInMillis());
		toDate = new Date(toCal.getTimeInMillis());

		//reject a range whose start is after its end
		if (fromDate.after(toDate)){
			return false;
		}		
		//Cannot have to date after the end of today (23:59:59.999)
		Date curDate = new Date();
		// The limit is the end of the current day in the default time zone, so a to date later
		// today is accepted, but one from tomorrow onward makes the method return false without
		// adding a filter.
		Calendar curCal = Calendar.getInstance();
		curCal.setTime(curDate);
		curCal.set(Calendar.HOUR_OF_DAY,23);
		curCal.set(Calendar.MINUTE,59);
		curCal.set(Calendar.SECOND,59);
		curCal.set(Calendar.MILLISECOND,999);
		curDate = new Date(curCal.getTimeInMillis());
		

		if (toDate.after(curDate)) {
			// The warning text is looked up under an AlvotoConfig key; the method gives up instead
			// of clamping the to date.
			logger.warn("Date error: " + AlvotoConfig.get("toDate.greaterThan.currentDate"));
			return false;
		}
		
		if (logger.isDebugEnabled()){
			logger.debug("Adding from date comparison: " + fromDate);
			logger.debug("Adding to date comparison: " + toDate);
		}
		// Both comparisons use the same field with the adjusted bounds, and they are added only
		// after every check has passed, so a rejected range adds nothing to the query.
		dbQuery.addCompare(fieldName, 10, fromDate);
		dbQuery.addCompare(fieldName, 8, toDate);
		return true;
	}
	
	
	/**
	 * Sets from as the query's start index and maxRows as its row limit, then runs it;
	 * totalRecords comes from the separate count query and is stored as an int, so the QueryResult
	 * total can be larger than the returned page.
	 */
	protected QueryResult getQueryResult(AlvotoDBQuery dbQuery, Integer from, Integer maxRows, Number totalRecords) throws AlvotoDBException
	{
		logger.info("From record is " + from);
		logger.info("Max rows are " + maxRows);
		logger.info("DbQuery is " + dbQuery);
		QueryResult queryResult = new QueryResult();
		dbQuery.setFromIndex(from);
		dbQuery.setMaxRows(maxRows);
		//get the list
		List list = databaseMgr.executeDBQuery(dbQuery);
		if (logger.isDebugEnabled()){
			logger.debug("Return list size is " + list.size());
		}
		//set total records into query result
		queryResult.setTotalRecords(totalRecords.intValue());
		//set result list into query object also
		queryResult.setResultList(list);
		return queryResult;
	}
	
	
	/**
	 * Adds one order-by per SortObject in list order, so the first entry is the primary sort key;
	 * an empty list adds no ordering.
	 */
	private void handleSort(AlvotoDBQuery dbQuery, List sortList)
	{	
		Iterator iterator = sortList.iterator();
		SortObject sortObject;
		
		while (iterator.hasNext()){
			sortObject = (SortObject) iterator.next();
			logger.info("Ordering by " + sortObject.getAttrName() 
					+ " isAscending: " 
					+ sortObject.getIsAscending());
			dbQuery.addOrderBy(sortObject.getAttrName(), sortObject.getIsAscending());
		}
	}
	

	
	@Override
	public VAlvotoLocale getLocaleForQuestion(Long questionId) throws AlvotoDBException {
		// Joins each locale to questions through localeId and filters on questionId; this method
		// does not call beginSession or endSession itself.
		AlvotoDBQuery query = new AlvotoDBQuery();
		query.setQueryString("select locale from VAlvotoLocale locale, VCryptUserQuestion question");
		query.addCompareAttributes("locale.localeId", 1, "question.localeId");
		query.addCompare("question.questionId", 1, questionId);
		List list = databaseMgr.executeDBQuery(query);
		// Any count other than one, including zero, throws a DB query exception, so a missing or
		// duplicated locale is never returned silently.
		if (list.size() != 1) {
			throw AlvotoDBException.createDBQueryException("DB Constraint violation:  There are " + list.size() + " locales for question " + questionId + ".  There should be exactly 1.");
			
		}
		return (VAlvotoLocale) list.get(0);
	}
}
