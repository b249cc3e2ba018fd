/*
 * Builds KBA report data: per-question statistics, per-user and per-device challenge tallies, and
 * registration and challenge statistics handed off to helper classes. Each paged report first runs
 * a count over the unpaged filter and then runs the paged query. It returns a QueryResult holding
 * typed rows alongside parallel maps keyed by report label strings. Question statistics come from
 * one raw SQL statement assembled in a StringBuffer. The user and device reports run a paged id
 * query, then separate success and failure queries whose counts are merged into beans by id. All
 * instances share one static data access manager, created by the first constructor that finds
 * none.
 */
package com.alvoto.vcrypt.kba.reports;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.queries.QueryParameters;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.QueryResult;
import com.alvoto.common.util.SortObject;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.TypeConverter;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;
import com.alvoto.vcrypt.kba.data.DeviceChallengesBean;
import com.alvoto.vcrypt.kba.data.UserChallengesBean;
import com.alvoto.vcrypt.kba.util.KbaManager;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class KbaQueries {

    /**
     * for logging
     */
    static Logger logger = Logger.getLogger(KbaQueries.class);


    /** 
    * lock obj used.
    */
    static Object lock = new Object();
 
    /**
    * True if initialization is done
    */ 
    static boolean initDone = false; 

    /**
	* Authentication statuses taken from the auth.status.enum
	*/                           
    private final int AUTH_STATUS_SUCCESS = 
    	UserDefEnum.getElementValue("auth.status.enum", "success");
    /**
     * Resolved per instance at construction from the "wrong_answer" element, so "failure" in the
     * user and device reports below means a wrong answer.
     */
    private final int AUTH_STATUS_FAILURE = 
    	UserDefEnum.getElementValue("auth.status.enum", "wrong_answer");
    	
    /**
    * Reference to the data access manager class.
    */
    protected static VCryptDataAccessMgr dataAccessMgr = null;

    /**
    * Constructor.
    */
    public KbaQueries() {
        try {

            // The body runs at most once per construction: inside the lock it either returns
            // because another constructor finished, or creates the manager and sets the flag, or
            // throws into the catch below, which also leaves the loop.
            while (true != initDone) {
                synchronized (lock) {
                    // Rechecked under the lock so a thread that waited here while another thread
                    // initialized returns without creating a second manager.
                    if (true == initDone) return;
                    initDone = false;
                    // An existing manager is kept; initialize runs only when none has been created
                    // yet.
                    if (null == dataAccessMgr)
                        initialize();
                    initDone = true;
                }
            }

        } catch (Exception e) {
            // When initialize throws, initDone stays false, so the next construction tries to
            // create the manager again.
            logger.error("Caught exception while creating data access objects in ChartQueries: " + e.getMessage(), e);
        }
    }

    /**
     * Initialize and store the data access object.
     */
    protected void initialize() throws AlvotoDBException {

        // Assigns the static field, so one manager is shared by every instance; the constructor
        // calls this only while holding lock.
        dataAccessMgr = new VCryptDataAccessMgr();
    }

    /**
     * All the work is in KbaRegistrationStatisticsUtil, built fresh from the parameters on each
     * call; getChallengeStatistics follows the same pattern with KbaChallengeStatisticsUtil.
     */
    public QueryResult getKbaRegistrations(QueryParameters pParams) throws AlvotoDBException {
    	KbaRegistrationStatisticsUtil registrationStats = new KbaRegistrationStatisticsUtil(pParams);
    	return registrationStats.calculateRegistrationStatistics();
    }
    
    public QueryResult getChallengeStatistics(QueryParameters params)
    		throws AlvotoDBException {
    	KbaChallengeStatisticsUtil challengeStats = new KbaChallengeStatisticsUtil(params);
    	return challengeStats.calculateChallengeStatistics();
	}
    
    /**
     * Static, so it works without an instance. It reads the client type enum on each call and
     * returns, as Integers, the numeric values of every element whose string value is "question".
     * The list is empty when none match. The report queries pass it to in-list filters on the
     * authClientType column.
     */
    public static List getChallengeAuthTypes() {
    	List challengeAuthType = new ArrayList();
    	Enumeration authEnum = UserDefEnum.getEnumElements("auth.client.type.enum");
    	while(authEnum.hasMoreElements()) {    		
    		UserDefEnumElement udee = (UserDefEnumElement) authEnum.nextElement();    		
    		// Calling equals on the literal means an element with a null string value is skipped
    		// rather than throwing.
    		if ("question".equals(udee.getStrValue())){
    			challengeAuthType.add(new Integer(udee.getValue()));
    		}
    		logger.debug("Added Challenge AuthType"+udee.getStrValue());
    	}
    	return challengeAuthType;
    }
    /**
     * Question Category Statistics
     *
     */
    private void expandKbaQuestionStats(HashMap hm, QuestionStats questionStats) {
    	// Keys are report label keys, so a row can be rendered by column label. The percentage
    	// values are whatever QuestionStats derives from the counts given to its constructor.
    	hm.put("report.kba.questionstats.id.label", questionStats.getQuestionId());
    	hm.put("report.kba.questionstats.category.label", questionStats.getQuestionCategoryName());
    	hm.put("report.kba.questionstats.question.label", questionStats.getQuestion());

    	hm.put("report.kba.questionstats.pSetsWithQuestions.label", questionStats.getPickedCount());
    	hm.put("report.kba.questionstats.usersRegistered.label", questionStats.getRegCount());
    	hm.put("report.kba.questionstats.percentUserReg.label", questionStats.getPercentReg());
    	hm.put("report.kba.questionstats.percentSuccessChallenges.label", questionStats.getPercentSuccessfulChallenges());
    	hm.put("report.kba.questionstats.percentUnsuccessChallenges.label", questionStats.getPercentUnsuccessfulChallenges());
    	hm.put("report.kba.questionstats.percentMultiattemptChallenges.label",
    			questionStats.getPercentMultiAttemptChallenges());
    }
    
    /**
     * This method gives the total counts and sub-totals for the date range mentioned in fromDate, toDate.
     * If the date range is not mentioned, then it gives the aggregated data for all the dates.
     * Statistics are obtained for every question.
     * The parameters can be used to filter the questions based on different criteria like:
     * category, status, keywords and locale.
     * All the parameters are optional except that both the start and end dates should be provided
     * in case the date range is to be considered.
     *
     * @param pParams Parameters (optional) to filter by dates, category, status, keywords and locale
     * @param fromIndex Position of the first record the user is interested in receiving (first record starts at 0)
     * @param maxRecords Maximum number of records returned in the page
     * @param sortList List of columns to be sorted by.
     * @return QueryResult consisting of the following:
     *  questionsList -> aggregated statistics for each of the questions
     * */
    public QueryResult getQuestionStatistics(QueryParameters pParams, Integer fromIndex, Integer maxRecords, List sortList) throws AlvotoDBException {
    	
    	/*
    	 * Raw data is pulled from the db with plain sql and converted to QuestionStats instances.
    	 * The total is queried first, then the page of results.
    	 * The query is further modified by a where clause depending on search parameters
    	 * and by an order by clause depending on column sort.
    	 */
    	
   		Map paramAttrMap = new HashMap(7);
		// Maps the sort names callers use to SQL columns; handleSortForRawSQL below receives it
		// together with sortList to build the order by clause.
		paramAttrMap.put("questionId",            "vuq.question_id");
		paramAttrMap.put("questionCategoryId",       "vuq.QUESTION_CATEGORY");
		paramAttrMap.put("categoryName",           "vqc.category_name");
		paramAttrMap.put("questionValue", "vuq.question");      

		// Dates apply unless dateFilterStatus is exactly "disabled": null or "enabled" keep the
		// filter, while "disabled" drops all four date conditions below.
		String ignoreDateStatus = pParams.getParameter("dateFilterStatus");
        //this variable is used to control whether dates need to be looked at or not
        boolean useDates = ignoreDateStatus == null || !ignoreDateStatus.equals("disabled");
		
    	String selectedLanguage = pParams.getParameter("localeKey");

        // One query object serves both the count and the page query. It is handed to each build
        // helper while the SQL is assembled, and its query string is replaced before each
        // execution.
        AlvotoDBQuery query = new AlvotoDBQuery();

        // Each question is left-joined to four per-question aggregates (times picked,
        // registrations, successful and failed challenges) and to its locale. Questions with no
        // activity therefore still appear, with null counts that become 0 when rows are read.
        StringBuffer mainSQL = new StringBuffer("select vuq.question_id, vuq.question_category, vqc.category_name, vuq.question, uq1.pick_count, uq2.reg_count, succ.succ_count, fail.fail_count, vbl.locale_name ")
        		.append("from v_user_questions vuq inner join v_q_category vqc on vuq.question_category = vqc.category_id ")
        		.append("left outer join (select question_id, count(1) as pick_count from v_user_qa ");
        
        // The pick subquery has no other condition, so the date range opens its where clause;
        // without dates, picks are counted over all time.
        if (useDates)
        	mainSQL.append("where ").append(pParams.buildBetweenDateString("fromDate", "toDate", "create_time", query)).append(" ");

        mainSQL.append("group by question_id) uq1 on vuq.question_id = uq1.question_id ")
	    		.append("left outer join (select question_id, count(1) as reg_count from v_user_qa where qa_status = 1 ");
        	
        // Here qa_status = 1 has already opened the where clause, so the date range is joined with
        // "and".
        if (useDates)
        	mainSQL.append("and ").append(pParams.buildBetweenDateString("fromDate", "toDate", "create_time", query)).append(" ");
        
        // Success and failure counts sum monitor_count over monitor rows whose fingerprint map
        // entry is named questionId, taking the question id from that entry's attr_value. The cast
        // and the to_number in the join condition let that value match vuq.question_id. The status
        // is compared as a quoted literal of the enum's numeric value.
        mainSQL.append("group by question_id) uq2 on vuq.question_id = uq2.question_id ")
	    		.append("left outer join (")
	    		.append("select cast(map0.attr_value as integer) question_id, sum(vmd.monitor_count) succ_count ")
	    		.append("from v_monitor_data vmd inner join v_fp_map map0 on map0.fprint_id=vmd.fprint_id ")
	    		.append("where map0.attr_name = '")  		
	    		.append("questionId").append("' ")	    			    		
	    		.append("and vmd.data_value = '")
	    		.append(UserDefEnum.getElementValue("auth.status.enum", "success"))
	    		.append("' ");
	    					
	    		// Monitor rows are dated by vmd.create_time, unlike the two v_user_qa subqueries,
	    		// which use their own create_time.
	    		if (useDates)
		        	mainSQL.append("and ").append(pParams.buildBetweenDateString("fromDate", "toDate", "vmd.create_time", query)).append(" ");
	    		
	    		mainSQL.append("group by map0.attr_value) succ on vuq.question_id = to_number(succ.question_id) ")
	    		.append("left outer join (")
	    		.append("select cast(map0.attr_value as integer) question_id, sum(vmd.monitor_count) fail_count ")
	    		.append("from v_monitor_data vmd inner join v_fp_map map0 on map0.fprint_id=vmd.fprint_id ")
	    		.append("where map0.attr_name = '")
	    		.append("questionId").append("' ")
	    		.append("and vmd.data_value = '")
	    		.append(UserDefEnum.getElementValue("auth.status.enum", "wrong_answer"))
	    		.append("' ");
	    		
				// Uses the same date range as the success subquery, so both counts cover one
				// period.
				if (useDates)
		    		mainSQL.append("and ").append(pParams.buildBetweenDateString("fromDate", "toDate", "vmd.create_time", query)).append(" ");
        
	    		mainSQL.append("group by map0.attr_value) fail on vuq.question_id = to_number(fail.question_id) ");

	    		// The left join keeps questions with no locale row; their localeName is then null.
	    		mainSQL.append("left join v_b_locale vbl on vuq.locale_id = vbl.locale_id ");

    		// Starts true because the outer query has no where clause yet. Each addClause returns
    		// false once it writes a clause, so the first non-empty filter gets "where" and every
    		// later one gets "and".
    		boolean needsWhereKeyword = true;    		
    		// Any builder result that is empty is skipped by addClause, so it adds no condition.
    		needsWhereKeyword = addClause(mainSQL, pParams.buildCompareIntegerArrayString("questionCategoryId", "vuq.QUESTION_CATEGORY", query), needsWhereKeyword);
    		needsWhereKeyword = addClause(mainSQL, pParams.buildIntegerEqualToString("questionId", "vuq.question_id", query), needsWhereKeyword);
    		needsWhereKeyword = addClause(mainSQL, pParams.buildCompareIntegerArrayString("status", "vuq.question_status", query), needsWhereKeyword);
    		needsWhereKeyword = addClause(mainSQL, pParams.buildStringLikeString("questionKeyword", "vuq.question", query), needsWhereKeyword);
    		// Added only for a non-empty localeKey. Matching vbl.locale_key in the where clause
    		// also drops questions that have no locale row, even though the join above is a left
    		// join.
    		if (!StringUtil.isEmpty(selectedLanguage)) {
    			needsWhereKeyword = addClause(mainSQL, "vuq.locale_id = vbl.locale_id", needsWhereKeyword);
    			// quotes are doubled so the locale key cannot break out of the literal
    			needsWhereKeyword = addClause(mainSQL, "vbl.locale_key = '" + selectedLanguage.replace("'", "''")+"'", needsWhereKeyword);
    		}
    		
    		// Wraps the filtered statement before sorting and paging are attached, so total counts
    		// every matching question rather than one page.
    		String countQuery = "select count(*) from (" + mainSQL + ") temp";
    		
            query.setQueryString(countQuery);
            
            List countResults = dataAccessMgr.executeRawSQLQuery(query);
            // The count arrives as a Number whose concrete type depends on the database, so it is
            // read through intValue.
            int total = ((Number) countResults.get(0)).intValue();
            
        	//Set the position of the first record in the page and
            //the maximum number of records returned in the page.
            if (fromIndex!= null && fromIndex.intValue() > 0)
            	query.setFromIndex(fromIndex);
	
            // Paging is set only after the count has run and only for positive values; a null or
            // non-positive fromIndex or maxRecords leaves that setting untouched.
            if (maxRecords!= null && maxRecords.intValue() > 0)
            	query.setMaxRows(maxRecords);
            
            /* Add sorting if necessary */
            mainSQL.append(KbaManager.handleSortForRawSQL(paramAttrMap, sortList, 
				   new SortObject("questionId",true)));
			
            // The order by clause, built with questionId ascending as the default SortObject, was
            // appended to mainSQL after countQuery was built, so it does not affect the count.
            query.setQueryString(mainSQL.toString());
            List results = dataAccessMgr.executeRawSQLQuery(query);

            /* iterate through results and build up questionStatsList */
            QueryResult qResult = new QueryResult();
            qResult.setTotalRecords(total);
            qResult.setResultList(new ArrayList(results.size()));
            qResult.setHashMapResultList(new ArrayList(results.size()));
            
            TypeConverter converter = new TypeConverter();
            // With this setting a failed conversion yields null instead of throwing. The ids and
            // strings below may therefore be null, while the counts pass 0 as their fallback,
            // which also covers SQL nulls from the outer joins.
            converter.returnNullWhenConversionFails();
            
            Iterator iter = results.iterator();
            
            while (iter.hasNext()) {
            	// Columns are read by position in the select list: id, category id, category name,
            	// question, pick, registration, success and failure counts, then locale name.
            	// Reordering the select means changing these indexes.
            	Object[] eachRow = (Object[]) iter.next();
            	
            	/* quick way to create a question stats instance */
                Long questionId = converter.toLong(eachRow[0]);
                Long categoryId = converter.toLong(eachRow[1]);
                String categoryName = converter.toString(eachRow[2]);
                String question = converter.toString(eachRow[3]);
                int pickCount = converter.toInt(eachRow[4], 0);
                int regCount = converter.toInt(eachRow[5], 0);
                int succCount = converter.toInt(eachRow[6], 0);
                int failCount = converter.toInt(eachRow[7], 0);
                String localeName = converter.toString(eachRow[8]);
	            
                QuestionStats eachQuestionStats = new QuestionStats(questionId, categoryId, categoryName, question, pickCount, regCount, succCount, failCount, localeName);
                
                qResult.getResultList().add(eachQuestionStats);
                
                /* turn into a hashmap */
                HashMap hm = new HashMap(11);
                // The map joins the list before it is filled, so both result lists stay aligned,
                // one map per QuestionStats in query order.
                qResult.getHashMapResultList().add(hm);
                expandKbaQuestionStats(hm, eachQuestionStats);
            }
            
            return qResult;
    }

    /**
     * Simple method for adding a clause to a statement.
     * 
     * @param mainSQL append the clause to this buffer
     * @param clause the clause, add nothing if clause is empty
     * @param needsWhereKeyword whether we need to prepend "where"
     * @return the unchanged needsWhereKeyword if the clause is empty, else false.  
     * Should feed in result back into the next call of the method.
     */
    boolean addClause(StringBuffer mainSQL, String clause, boolean needsWhereKeyword) {
    	// Example: with needsWhereKeyword true and clause "a = 1", the buffer gains "where a = 1 "
    	// and false is returned. A following clause "b = 2" then adds "and b = 2 ". An empty
    	// clause adds nothing and passes the flag through unchanged.
    	if (StringUtil.isEmpty(clause)) return needsWhereKeyword;
    	if (needsWhereKeyword) mainSQL.append("where "); else mainSQL.append("and ");
    	mainSQL.append(clause).append(" ");
    	return false;
    }
    
    /**
     * Similar to the other add clause except it builds an "in" clause from a list of values.
    */
    boolean addClauseViaList(StringBuffer mainSQL, String fieldName, boolean needsWhereKeyword,List inList) {
    
    	// Produces "(field in ( ... ) ) " and hands it to addClause, so the where/and choice
    	// follows the same flag rule. Example: fieldName vu.x with list [3, 7] gives "(vu.x in (
    	// 3, 7 ) ) ". Elements are written unquoted through their string form, and null elements
    	// are left out.
    	StringBuffer localBuffer = new StringBuffer();
    	Object listElement ;
    	localBuffer.append("(").append(fieldName).append(" ");
    	localBuffer.append("in ").append("( ");
    	for (int i = 0; i < inList.size(); i++) {
    		listElement = inList.get(i);
    		if (listElement != null) {
    			if (i >= 1) {
    				localBuffer.append(", ");
    			}
    			localBuffer.append(listElement);
    		}
    	}
    	localBuffer.append(" )").append(" ) ");
    	String clause = localBuffer.toString();
    	needsWhereKeyword = addClause(mainSQL,clause,needsWhereKeyword);
    	
    	return needsWhereKeyword;
    }
    
   /**
	* Get all the users challenged.
	* @param params QueryParameters
	* @return QueryResult
	* @throws AlvotoDBException
	*/   
	public QueryResult getUsersChallenged(QueryParameters params) throws AlvotoDBException {
		// A null sort column with ascending true; only the direction is read later, so users come
		// back ordered by login id ascending.
		SortObject sortObject = new SortObject(null, true);
		return getUsersChallenged(params, sortObject);
	}

   /**
	* Get all the users challenged.
	* @param params QueryParameters
	* @return QueryResult
	* @throws AlvotoDBException
	*/                                                         
	@SuppressWarnings("unchecked")
	public QueryResult getUsersChallenged(QueryParameters params, SortObject sortObject) throws AlvotoDBException {
		
		// Without paging parameters the page starts at record 0 and holds at most 20 rows.
		int fromRecord = params.getFromIndex() == null?0:params.getFromIndex().intValue();
		int maxRecords = params.getMaxRows() == null?20:params.getMaxRows().intValue();
		Integer authStatus = params.getParameterAsInteger("repChallengeStatus");
		Integer minCount = params.getParameterAsInteger("minCount");
		
		List challengeAuthType = getChallengeAuthTypes();

		QueryResult result = new QueryResult();
		String countQueryStr = "select count(*)  from VCryptUser vu";
		AlvotoDBQuery countQuery = new AlvotoDBQuery();
		countQuery.setQueryString(countQueryStr);
		// -1 and 0 mark an absent status and an absent minimum count; together they decide the
		// status list below.
		authStatus = authStatus == null?new Integer(-1):authStatus;
		minCount = minCount == null?new Integer(0):minCount;
		
		// Selects ids of users with log rows for a question-type client, joined to the user and
		// group tables. Grouping by vct.userId gives one row per user, which the having clause on
		// count(*) relies on.
		String usersQueryStr = "select vct.userId from VCryptTrackerUserNodeLog vct, VCryptUser vu, VCryptUserGroup vg";		
		AlvotoDBQuery usersQuery = new AlvotoDBQuery();
		usersQuery.setQueryString(usersQueryStr);

		usersQuery.addCompareAttributes("vu.externalUserId", 
		   				 1,
		   				 							"vct.userId");
		usersQuery.addCompareAttributes("vu.groupId", 
		   				 1,
		   				 							"vg.userGroupId");	
		
		usersQuery.addInList("vct.authClientType", 11, challengeAuthType);
		usersQuery.addGroupBy("vct.userId");
		// The date, user, login, group and node filters here are repeated on the failure and
		// success queries below, so the merged counts cover the same log rows as the user
		// selection.
		params.addInBetweenDate("fromDate", "toDate", "vct.createTime", usersQuery);

		params.addStringEqualTo("userId","vu.externalUserId",usersQuery,AlvotoConfig.getBoolean("vcryptuser.customerid.lowercase",false));    
		params.addCompareString("loginId","vu.loginId",usersQuery,AlvotoConfig.getBoolean("vcryptuser.loginid.lowercase",false));
		params.addStringEqualTo("groupId","vg.groupName",usersQuery);
		params.addLongEqualTo("nodeId","vct.nodeId",usersQuery);
		List authStatusList = new ArrayList();
		// A single status is used only when both a minimum count and a status were given. Example:
		// minCount 3 with a status keeps just that status for the count(*) check. minCount 0 with
		// any status, or no status at all, keeps both wrong-answer and success rows.
		if(minCount.intValue() != 0 && authStatus.intValue() != -1){
			authStatusList.add(authStatus);
		}else{
			authStatusList.add(new Integer(AUTH_STATUS_FAILURE));
			authStatusList.add(new Integer(AUTH_STATUS_SUCCESS));
		}
		usersQuery.addInList("vct.authStatus", 11, authStatusList);
		params.addHavingMinCount("minCount","count(*)", usersQuery);
		// Counts VCryptUser rows whose external id is in the filtered user subquery, taken before
		// ordering and paging are added to usersQuery.
		countQuery.addInSubquery("vu.externalUserId", 11, usersQuery);
		List resultList = dataAccessMgr.executeDBQuery(countQuery);
		Number totalRecords = (Number)resultList.get(0);
		
		// usersQuery is reused for the page. Its select now also returns loginId, so loginId joins
		// the group by before the query is ordered by loginId in the caller's direction and paged.
		// Making these changes before countQuery runs would alter the count.
		usersQueryStr = "select vct.userId, vu.loginId from VCryptTrackerUserNodeLog vct, VCryptUser vu, VCryptUserGroup vg";		
		usersQuery.setQueryString(usersQueryStr);
		usersQuery.addGroupBy("vu.loginId");
		boolean isAscending = sortObject.getIsAscending();
    	usersQuery.addOrderBy("vu.loginId", isAscending);
		usersQuery.setFromIndex(fromRecord);
		usersQuery.setMaxRows(maxRecords);
		resultList = dataAccessMgr.executeDBQuery(usersQuery);
		// Takes the first column of each two-column row, so userIdList holds the page's user ids
		// in loginId order.
		List userIdList = getUserIdList(resultList);
		Iterator iter = userIdList.iterator();
		Map map = new HashMap();
		ArrayList lFinalList = new ArrayList();
		// One bean per page user, kept in list order and also indexed by user id so the failure
		// and success rows below can be merged into it.
		while(iter.hasNext()){
			String usrId = (String)iter.next();
			UserChallengesBean ucb = new UserChallengesBean();
			lFinalList.add(ucb);
			ucb.setUserId(usrId);
			map.put(usrId,ucb);			
		}
		
		// The select-new form builds beans directly: count(userNodeLogId) fills the slot read back
		// as the failure count, and 0 fills the success slot. The group by covers every
		// non-aggregate column selected.
		String challengeFailureQueryStr = "select new com.alvoto.vcrypt.kba.data.UserChallengesBean( vct.userId, vg.groupName, vu.loginId, 0, count(vct.userNodeLogId))  from VCryptTrackerUserNodeLog vct, VCryptUser vu, VCryptUserGroup vg";		
		AlvotoDBQuery challengeFailureQuery = new AlvotoDBQuery();
		challengeFailureQuery.setQueryString(challengeFailureQueryStr);

		challengeFailureQuery.addCompareAttributes("vu.externalUserId", 
		   				 1,
		   				 							"vct.userId");
		challengeFailureQuery.addCompareAttributes("vu.groupId", 
		   				 1,
		   				 							"vg.userGroupId");	
		
		challengeFailureQuery.addInList("vct.authClientType", 11, challengeAuthType);
		// Only wrong-answer rows are counted here, whatever repChallengeStatus or minCount were
		// set to.
		challengeFailureQuery.addCompare("vct.authStatus",	1, new Integer(AUTH_STATUS_FAILURE));
		challengeFailureQuery.addGroupBy("vu.loginId");
		challengeFailureQuery.addGroupBy("vg.groupName");
		challengeFailureQuery.addGroupBy("vct.userId");
		// Restricting to userIdList limits the per-user counts to users on the current page.
		challengeFailureQuery.addInList("vct.userId", 11, userIdList);
		params.addInBetweenDate("fromDate", "toDate", "vct.createTime", challengeFailureQuery);

		params.addStringEqualTo("userId","vu.externalUserId",challengeFailureQuery,AlvotoConfig.getBoolean("vcryptuser.customerid.lowercase",false));    
		params.addCompareString("loginId","vu.loginId",challengeFailureQuery,AlvotoConfig.getBoolean("vcryptuser.loginid.lowercase",false));
		params.addStringEqualTo("groupId","vg.groupName",challengeFailureQuery);
		params.addLongEqualTo("nodeId","vct.nodeId",challengeFailureQuery);
		resultList = dataAccessMgr.executeDBQuery(challengeFailureQuery);
		iter = resultList.iterator();
		while(iter.hasNext()){
			UserChallengesBean userChallengesBean = (UserChallengesBean)iter.next();
			// Failure rows supply the login name and group name, since the page beans hold only
			// the user id so far.
			UserChallengesBean mappedBean = (UserChallengesBean)map.get(userChallengesBean.getUserId());
			if(mappedBean != null){
				mappedBean.setUserName(userChallengesBean.getUserName());
				mappedBean.setGroupName(userChallengesBean.getGroupName());
				mappedBean.setFailureCount(userChallengesBean.getFailureCount());			
			}
		}
		
		String successQueryStr = "select new com.alvoto.vcrypt.kba.data.UserChallengesBean( vct.userId, vg.groupName, vu.loginId, count(vct.userNodeLogId), 0)  from VCryptTrackerUserNodeLog vct, VCryptUser vu, VCryptUserGroup vg";		
		AlvotoDBQuery successQuery = new AlvotoDBQuery();
		successQuery.setQueryString(successQueryStr);

		successQuery.addCompareAttributes("vu.externalUserId", 
		   				 1,
		   				 							"vct.userId");
		successQuery.addCompareAttributes("vu.groupId", 
		   				 1,
		   				 							"vg.userGroupId");	
		
		successQuery.addInList("vct.authClientType", 11, challengeAuthType);
		successQuery.addCompare("vct.authStatus",	1, new Integer(AUTH_STATUS_SUCCESS));
		successQuery.addGroupBy("vu.loginId");
		successQuery.addGroupBy("vg.groupName");
		successQuery.addGroupBy("vct.userId");
		successQuery.addInList("vct.userId", 11, userIdList);
		params.addInBetweenDate("fromDate", "toDate", "vct.createTime", successQuery);

		params.addStringEqualTo("userId","vu.externalUserId",successQuery,AlvotoConfig.getBoolean("vcryptuser.customerid.lowercase",false));    
		params.addCompareString("loginId","vu.loginId",successQuery,AlvotoConfig.getBoolean("vcryptuser.loginid.lowercase",false));
		params.addStringEqualTo("groupId","vg.groupName",successQuery);
		params.addLongEqualTo("nodeId","vct.nodeId",successQuery);

		resultList = dataAccessMgr.executeDBQuery(successQuery);
		iter = resultList.iterator();
		while(iter.hasNext()){
			UserChallengesBean userChallengesBean = (UserChallengesBean)iter.next();
			UserChallengesBean bean = (UserChallengesBean)map.get(userChallengesBean.getUserId());
			if(bean != null){
				bean.setSuccessCount(userChallengesBean.getSuccessCount());
				// Name and group come from success rows only when no failure row has set them,
				// which covers users with successes but no wrong answers.
				if(bean.getUserName() == null)
					bean.setUserName(userChallengesBean.getUserName());					
				if(bean.getGroupName() == null)
					bean.setGroupName(userChallengesBean.getGroupName());					
			}
		}
				
		// The bean list and the map list keep the page order set by the loginId sort.
		result.setResultList(lFinalList);
		iter = lFinalList.iterator();
		List hmList = new ArrayList();
		result.setHashMapResultList(hmList);
            
		while (iter.hasNext()) {
			UserChallengesBean ucb = (UserChallengesBean) iter.next();        	
			HashMap hm = new HashMap();
			hmList.add(hm);
			expandUsersChallenged(hm,ucb);
		}            
		// totalRecords is the unpaged count of users, while the lists hold at most maxRecords
		// beans.
		result.setTotalRecords(totalRecords.intValue());
		return result;
	}

	private void expandUsersChallenged(HashMap hm,UserChallengesBean ucb) {
		hm.put("fa.label.extuserid", ucb.getUserId());
		hm.put("fa.label.loginid", ucb.getUserName());
		hm.put("fa.label.groupid", ucb.getGroupName());
		hm.put("fa.label.number.of.success", ucb.getSuccessCount());
		hm.put("fa.label.number.of.failure", ucb.getFailureCount());
	}

	private List getUserIdList(List resultList) {
		Iterator iter = resultList.iterator();
		List userIdList = new ArrayList();
		while(iter.hasNext()){
			// Each row is an Object[] because the page query selects two columns; index 0 is
			// vct.userId.
			Object[] obj = (Object[])iter.next();
			userIdList.add(obj[0]);
		}
		return userIdList;
	}

   /**
	* Get all the devices challenged.
	* @param qParams QueryParameters
	* @return QueryResult
	* @throws AlvotoDBException
	*/   
	public QueryResult getDeviceChallenged(QueryParameters qParams) throws AlvotoDBException {
		// Only the direction of this SortObject is read, so devices come back by node id
		// ascending.
		SortObject sortObject = new SortObject(null, true);
		return getDeviceChallenged(qParams, sortObject);
	}

   /**
	* Get all the device challenged.
	* @param qParams QueryParameters
	* @return QueryResult
	* @throws AlvotoDBException
	*/                                                         
	@SuppressWarnings("unchecked")
	public QueryResult getDeviceChallenged(QueryParameters qParams, SortObject sortObject) throws AlvotoDBException {

		// Without paging parameters the page starts at record 0 and holds at most 20 rows.
		int fromRecord = qParams.getFromIndex() == null?0:qParams.getFromIndex().intValue();
		int maxRecords = qParams.getMaxRows() == null?20:qParams.getMaxRows().intValue();
		Integer authStatus = qParams.getParameterAsInteger("repChallengeStatus");
		Integer minCount = qParams.getParameterAsInteger("minCount");
		// Location ids are nested: state applies only with a country, and city only with a state.
		// Example: countryId 5 and cityId 9 without stateId filter by country only.
		Long countryId = qParams.getParameterAsLong("countryId");
		Long stateId = qParams.getParameterAsLong("stateId");
		Long cityId = qParams.getParameterAsLong("cityId");

		List challengeAuthType = getChallengeAuthTypes();

		QueryResult result = new QueryResult();
		String countQueryStr = "select count(*) from VCryptTrackerNode vu";        
		AlvotoDBQuery countQuery = new AlvotoDBQuery();
		countQuery.setQueryString(countQueryStr);
		authStatus = authStatus == null?new Integer(-1):authStatus;
		minCount = minCount == null?new Integer(0):minCount;

		AlvotoDBQuery deviceQuery = new AlvotoDBQuery();
		// Joins each log row to its node and, through the base IP address, to the IP location map
		// and its city, state and country rows. Log rows without a matching location entry are
		// left out of the selection and the count.
		String deviceQueryStr = "select userNodeLog.nodeId from VCryptTrackerUserNodeLog userNodeLog, VCryptTrackerNode vu, VIPLocationMap location, VCity city, VState state, VCountry country";
		deviceQuery.setQueryString(deviceQueryStr);

		deviceQuery.addCompareAttributes("vu.nodeId", 
		   				 1,
		   				 							"userNodeLog.nodeId");
		deviceQuery.addCompareAttributes("userNodeLog.baseIPAddr", 
		   				 1,
		   				 							"location.fromIPAddr");
		deviceQuery.addCompareAttributes("location.cityId", 
		   				 1,
		   				 							"city.cityId");		
		deviceQuery.addCompareAttributes("location.stateId", 
		   				 1,
		   				 							"state.stateId");		
		deviceQuery.addCompareAttributes("location.countryId", 
		   				 1,
		   				 							"country.countryId");		
		
		deviceQuery.addInList("userNodeLog.authClientType", 11, challengeAuthType);
		deviceQuery.addGroupBy("userNodeLog.nodeId");
		qParams.addInBetweenDate("fromDate", "toDate", "userNodeLog.createTime", deviceQuery);

		qParams.addStringEqualTo("userId","userNodeLog.userId",deviceQuery,AlvotoConfig.getBoolean("vcryptuser.customerid.lowercase",false));    
		qParams.addCompareString("loginId","userNodeLog.loginId",deviceQuery,AlvotoConfig.getBoolean("vcryptuser.loginid.lowercase",false));
		qParams.addStringEqualTo("groupId","userNodeLog.groupId",deviceQuery);
		qParams.addLongEqualTo("nodeId","vu.nodeId",deviceQuery);

		if (countryId != null) {
			qParams.addLongEqualTo("countryId","country.countryId",deviceQuery);
			if (stateId != null) {
				qParams.addLongEqualTo("stateId","state.stateId",deviceQuery);
				if (cityId != null) {
					qParams.addLongEqualTo("cityId","city.cityId",deviceQuery);
				}
			}
		}

		List authStatusList = new ArrayList();
		// Same rule as the user report: a single status only when both minCount and
		// repChallengeStatus were given, otherwise both wrong-answer and success.
		if(minCount.intValue() != 0 && authStatus.intValue() != -1){
			authStatusList.add(authStatus);
		}else{
			authStatusList.add(new Integer(AUTH_STATUS_FAILURE));
			authStatusList.add(new Integer(AUTH_STATUS_SUCCESS));
		}
		deviceQuery.addInList("userNodeLog.authStatus", 11, authStatusList);
		qParams.addHavingMinCount("minCount","count(*)", deviceQuery);
		// Counts VCryptTrackerNode rows whose node id is in the filtered subquery, before ordering
		// and paging are added.
		countQuery.addInSubquery("vu.nodeId", 11, deviceQuery);
		List resultList = dataAccessMgr.executeDBQuery(countQuery);
		Number totalRecords = (Number)resultList.get(0);

		boolean isAscending = sortObject.getIsAscending();

		// The page is ordered by node id; sortObject supplies only the direction.
		deviceQuery.addOrderBy("userNodeLog.nodeId", isAscending);
		deviceQuery.setFromIndex(fromRecord);
		deviceQuery.setMaxRows(maxRecords);

		resultList = dataAccessMgr.executeDBQuery(deviceQuery);
		// The page query selects a single column, so each row is the node id itself rather than an
		// array.
		List nodeIdList = getDeviceIdList(resultList);
		Iterator iter = nodeIdList.iterator();
		Map map = new HashMap();
		List lFinalList = new ArrayList();

		while(iter.hasNext()){
			Long nodeId = (Long)iter.next();
			DeviceChallengesBean deviceChallengesBean = new DeviceChallengesBean();
			lFinalList.add(deviceChallengesBean);
			deviceChallengesBean.setDeviceId(nodeId);
			// Keyed by the Long node id; the lookups below use the ids from the result beans, so
			// they must be equal Long values to find a page bean.
			map.put(nodeId,deviceChallengesBean);			
		}

		// Unlike the page query, the success and failure queries read only the log table unless a
		// country is given. In that case the location map is appended to the from clause and
		// filtered on its own country, state and city id columns.
		String successQueryStr = "select new com.alvoto.vcrypt.kba.data.DeviceChallengesBean( userNodeLog.nodeId, count(userNodeLog.userNodeLogId), 0) from VCryptTrackerUserNodeLog userNodeLog";		
		AlvotoDBQuery successQuery = new AlvotoDBQuery();

		successQuery.addInList("userNodeLog.authClientType", 11, challengeAuthType);
		successQuery.addCompare("userNodeLog.authStatus",	1, new Integer(AUTH_STATUS_SUCCESS));
		successQuery.addGroupBy("userNodeLog.nodeId");
		successQuery.addInList("userNodeLog.nodeId", 11, nodeIdList);
		qParams.addInBetweenDate("fromDate", "toDate", "userNodeLog.createTime", successQuery);
		qParams.addLongEqualTo("nodeId","userNodeLog.nodeId",successQuery);

		qParams.addStringEqualTo("userId","userNodeLog.userId",successQuery,AlvotoConfig.getBoolean("vcryptuser.customerid.lowercase",false));    
		qParams.addCompareString("loginId","userNodeLog.loginId",successQuery,AlvotoConfig.getBoolean("vcryptuser.loginid.lowercase",false));
		qParams.addStringEqualTo("groupId","userNodeLog.groupId",successQuery);

		if (countryId != null) {
			successQueryStr += ", VIPLocationMap location";
			successQuery.addCompareAttributes("userNodeLog.baseIPAddr", 
		   				1,
		   				"location.fromIPAddr");
			qParams.addLongEqualTo("countryId","location.countryId",successQuery);
			if (stateId != null) {
				qParams.addLongEqualTo("stateId","location.stateId",successQuery);
				if (cityId != null) {
					qParams.addLongEqualTo("cityId","location.cityId",successQuery);
				}
			}
		}

		// Set only after the optional location table has been appended to successQueryStr, so the
		// location conditions added above have that table in the from clause.
		successQuery.setQueryString(successQueryStr);
		resultList = dataAccessMgr.executeDBQuery(successQuery);
		iter = resultList.iterator();
		while(iter.hasNext()){
			DeviceChallengesBean deviceChallengesBean = (DeviceChallengesBean)iter.next();
			// Rows are matched to page beans by node id; setting the id again writes the same
			// value.
			DeviceChallengesBean bean = (DeviceChallengesBean)map.get(deviceChallengesBean.getDeviceId());
			if(bean != null){
				bean.setDeviceId(deviceChallengesBean.getDeviceId());
				bean.setSuccessCount(deviceChallengesBean.getSuccessCount());
			}
		}

		// Now get the failure count
		String failureQueryStr = "select new com.alvoto.vcrypt.kba.data.DeviceChallengesBean( userNodeLog.nodeId, 0, count(userNodeLog.userNodeLogId)) from VCryptTrackerUserNodeLog userNodeLog";		
		// Built like the success query but with the wrong-answer status, and merged into the same
		// page beans.
		AlvotoDBQuery failureQuery = new AlvotoDBQuery();

		failureQuery.addInList("userNodeLog.authClientType", 11, challengeAuthType);
		failureQuery.addCompare("userNodeLog.authStatus",	1, new Integer(AUTH_STATUS_FAILURE));
		failureQuery.addGroupBy("userNodeLog.nodeId");
		failureQuery.addInList("userNodeLog.nodeId", 11, nodeIdList);
		qParams.addInBetweenDate("fromDate", "toDate", "userNodeLog.createTime", failureQuery);
		qParams.addLongEqualTo("nodeId","userNodeLog.nodeId",failureQuery);

		qParams.addStringEqualTo("userId","userNodeLog.userId",failureQuery,AlvotoConfig.getBoolean("vcryptuser.customerid.lowercase",false));    
		qParams.addCompareString("loginId","userNodeLog.loginId",failureQuery,AlvotoConfig.getBoolean("vcryptuser.loginid.lowercase",false));
		qParams.addStringEqualTo("groupId","userNodeLog.groupId",failureQuery);

		if (countryId != null) {
			failureQueryStr += ", VIPLocationMap location";
			failureQuery.addCompareAttributes("userNodeLog.baseIPAddr", 
		   				1,
		   				"location.fromIPAddr");
			qParams.addLongEqualTo("countryId","location.countryId",failureQuery);
			if (stateId != null) {
				qParams.addLongEqualTo("stateId","location.stateId",failureQuery);
				if (cityId != null) {
					qParams.addLongEqualTo("cityId","location.cityId",failureQuery);
				}
			}
		}

		// Same ordering constraint as the success query: the string is set after the location
		// table may have been appended.
		failureQuery.setQueryString(failureQueryStr);
		resultList = dataAccessMgr.executeDBQuery(failureQuery);
		iter = resultList.iterator();
		while(iter.hasNext()){
			DeviceChallengesBean deviceChallengesBean = (DeviceChallengesBean)iter.next();
			DeviceChallengesBean bean = (DeviceChallengesBean)map.get(deviceChallengesBean.getDeviceId());
			if(bean != null){
				bean.setFailureCount(deviceChallengesBean.getFailureCount());
				if(bean.getDeviceId() == null)
					bean.setDeviceId(deviceChallengesBean.getDeviceId());					
			}
		}

		result.setResultList(lFinalList);
		iter = lFinalList.iterator();
		List hmList = new ArrayList();
		result.setHashMapResultList(hmList);

		while (iter.hasNext()) {
			DeviceChallengesBean dcb = (DeviceChallengesBean) iter.next();        	
			HashMap hm = new HashMap();
			hmList.add(hm);
			expandDeviceChallenged(hm,dcb);
		}            
		// totalRecords is the unpaged node count, while the lists hold at most maxRecords beans.
		result.setTotalRecords(totalRecords.intValue());
		return result;
	}

	private void expandDeviceChallenged(HashMap hm,DeviceChallengesBean dcb) {
		// Device rows use the key nodeId for the id and the same success and failure label keys as
		// the user report.
		hm.put("nodeId", dcb.getDeviceId());
		hm.put("fa.label.number.of.success", dcb.getSuccessCount());
		hm.put("fa.label.number.of.failure", dcb.getFailureCount());
	}

	private List getDeviceIdList(List resultList) {
		Iterator iter = resultList.iterator();
		List deviceIdList = new ArrayList();
		while(iter.hasNext()){
			// Each row must be a Long node id; any other row type makes this cast fail.
			deviceIdList.add((Long)iter.next());
		}
		return deviceIdList;
	}

   /**
	* Get the count of the user node log entries, optionally restricted to the given auth client types.
	* @param params QueryParameters
	* @return Number
	*/   	
	private Number getUserNodeLogsCount(QueryParameters params, List challengeAuthType) throws AlvotoDBException {
		// Counts log rows in the date range. With challengeAuthType null or empty it counts every
		// client type, otherwise only the listed types, and it returns the count as the Number the
		// query yields.
		AlvotoDBQuery userNodeLogQuery = new AlvotoDBQuery();
		String userNodeLogQueryStr = "select count(*)  from VCryptTrackerUserNodeLog vct";		
		userNodeLogQuery.setQueryString(userNodeLogQueryStr);
		params.addInBetweenDate("fromDate", "toDate", "vct.createTime", userNodeLogQuery);

		if (challengeAuthType != null && challengeAuthType.size() != 0) {
			userNodeLogQuery.addInList("vct.authClientType", 11, challengeAuthType);	
		}

		List resultList = dataAccessMgr.executeDBQuery(userNodeLogQuery);
		return (Number)resultList.get(0);
	}
}
