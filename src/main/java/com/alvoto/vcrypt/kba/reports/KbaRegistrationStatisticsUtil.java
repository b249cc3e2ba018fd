/*
 * Builds a KBA registration report from several count queries over users, question answers, action
 * logs and node logs. calculateRegistrationStatistics reads the group id, runs each count, derives
 * adjusted registration and opt-out totals, and turns every figure into a labelled bean holding a
 * count with a percentage or an average. Each count method reads the date range from params and
 * the group id from the userGroupId field. They therefore depend on
 * calculateRegistrationStatistics setting that field before they run. The beans are returned as a
 * list and also as one map per bean, keyed by report column names.
 */
package com.alvoto.vcrypt.kba.reports;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.exception.AlvotoDBException;
import com.alvoto.common.logger.Logger;
import com.alvoto.common.queries.QueryParameters;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.QueryResult;
import com.alvoto.common.util.StringUtil;
import com.alvoto.common.util.UserDefEnum;
import com.alvoto.common.util.UserDefEnumElement;
import com.alvoto.vcrypt.customercare.util.CaseConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class KbaRegistrationStatisticsUtil extends KbaQueryUtil {

	static final Logger logger = Logger
			.getLogger(KbaRegistrationStatisticsUtil.class);

	/**
	 * Report filters, read in every query for the fromDate/toDate range and for groupId.
	 */
	QueryParameters params;

	/**
	 * Numeric value of the challengequestions action, or -1 when the action enum is absent; in
	 * that case both reset queries compare val.action with -1.
	 */
	private int resetAction;

	/**
	 * Matched literally against val.data to select question resets among the reset action rows.
	 */
	String resetQuestions = "questions";

	/**
	 * Matched literally against val.data to select pick-set resets among the reset action rows.
	 */
	String resetQuestionSet = "pickset";

	/**
	 * Set from params at the start of each calculateRegistrationStatistics call; when empty or
	 * null, no query adds a groupId filter.
	 */
	private String userGroupId;

	public KbaRegistrationStatisticsUtil(QueryParameters someParams) {
		super();
		this.params = someParams;
		// The reset action value is resolved once here, so both reset queries reuse it instead of
		// looking it up again.
		this.setupEnumValues();
	}

	void setupEnumValues() {

		// Default kept when the enum lookup below is skipped.
		resetAction = -1;

		UserDefEnum actionEnum = CaseConstants.actionEnum;

		if (actionEnum == null)
			return;

		resetAction = actionEnum.getElementValue("challengequestions");

	}

	/*************************************************************************************
	 * Calculate the Registration Statistics 
	 *************************************************************************************/
	public QueryResult calculateRegistrationStatistics()
			throws AlvotoDBException {

		List finalList = new ArrayList();

		// Must be set before any count method runs, because each one reads this field rather than
		// params.
		userGroupId = params.getParameter("groupId");

		Number nonReregisteredCount = this.countNonRegisteredUsers();
		 
		Number  registrationsCount = this.countTotalRegistrations();

		 
		Number  optOuts = this.countOptOuts();
		
		Number usersWithOptOuts = this.countUsersWithOptOuts();

		Number  allUsers = this.countTotalUsers();

		Object[] resultArray = countDistinctAndTotalQuestionResets();
		Number totalQtnReset = (Number) resultArray[0];
		Number usersWithQtnResets = (Number) resultArray[1];
		
		Object[] resultArrayPS = countDistinctAndTotalQuestionSetResets();
		Number totalQtnSetReset = (Number) resultArrayPS[0];
		Number usersWithQtnSetResets = (Number) resultArrayPS[1];
		
		// Non-registered reset users are subtracted from opt-outs unless that would make the
		// result negative; e.g. optOuts 10, nonRegistered 3 gives 7, while optOuts 2,
		// nonRegistered 3 keeps 2.
		double totalOptOut = optOuts.intValue()<nonReregisteredCount.intValue()? optOuts.doubleValue(): optOuts.doubleValue()- nonReregisteredCount.doubleValue();
		// The users moved out of the opt-outs are added here instead; e.g. 20 registrations plus 3
		// gives 23.
		double totalRegistration = registrationsCount.doubleValue() + nonReregisteredCount.doubleValue();
		// Same rule as totalOptOut, applied in int arithmetic to the distinct opt-out user count.
		int usersWithOO = usersWithOptOuts.intValue() < nonReregisteredCount
				.intValue() ? usersWithOptOuts.intValue()
				: usersWithOptOuts.intValue() - nonReregisteredCount.intValue();
		
		// Common denominator for the total-count percentages; with the numbers above, 23 + 7 = 30,
		// so registrations show 23 of 30.
		double registeredOrOptOutUsers = totalRegistration + totalOptOut;
		finalList.add(KbaRegistrationsBean.createPercentageBean(/*Total number of registrations*/AlvotoConfig.getLocalized("report.kba.registration.registrationsCount.label"), totalRegistration, registeredOrOptOutUsers));
		finalList.add(KbaRegistrationsBean.createPercentageBean(/*Total number of OptOuts*/AlvotoConfig.getLocalized("report.kba.registration.optOuts.label"), totalOptOut, registeredOrOptOutUsers));
		// The int is widened to the double overload; this percentage is taken over all users
		// created in the date range, not over registrations.
		finalList.add(KbaRegistrationsBean.createPercentageBean(/*Users with OptOuts*/AlvotoConfig.getLocalized("report.kba.registration.userswith.optOuts.label"),usersWithOO, allUsers.doubleValue()));
		
		finalList.add(KbaRegistrationsBean.createPercentageBean(/*Total number of Question Resets*/AlvotoConfig.getLocalized("report.kba.registration.questionResets.label"), totalQtnReset.doubleValue(), registeredOrOptOutUsers));
		// Users with question resets are measured against registrations, not against registrations
		// plus opt-outs.
		finalList.add(KbaRegistrationsBean.createPercentageBean(/*Users who reset Questions*/AlvotoConfig.getLocalized("report.kba.registration.usersWithQResets.label"), usersWithQtnResets.doubleValue(), totalRegistration));
		finalList.add(KbaRegistrationsBean.createPercentageBean(/*Total number of Pick Set Resets*/AlvotoConfig.getLocalized("report.kba.registration.pickSetResets.label"), totalQtnSetReset.doubleValue(), registeredOrOptOutUsers));
		finalList.add(KbaRegistrationsBean.createPercentageBean(/*Users who reset Pick Set*/AlvotoConfig.getLocalized("report.kba.registration.usersWithPickSetResets.label"), usersWithQtnSetResets.doubleValue(), totalRegistration));
		
		// Average resets per resetting user; e.g. 12 resets by 4 users gives 3, and 0 users gives
		// 0 rather than a division.
		finalList.add(KbaRegistrationsBean.createAverageBean(/*Avg. Number of Question Resets /User*/AlvotoConfig.getLocalized("report.kba.registration.avgQuestionResetsPerUser.label"), totalQtnReset.doubleValue(), usersWithQtnResets.doubleValue()));
		finalList.add(KbaRegistrationsBean.createAverageBean(/*Avg. Number of Pick Set Resets*/AlvotoConfig.getLocalized("report.kba.registration.avgPickSetResets.label"), totalQtnSetReset.doubleValue(), usersWithQtnSetResets.doubleValue()));


		QueryResult result = new QueryResult();
		result.setTotalRecords(1);
		result.setResultList(finalList);

		Iterator iter = finalList.iterator();
		List hmList = new ArrayList();
		result.setHashMapResultList(hmList);
		// One map per bean, in the same order as finalList.
		while (iter.hasNext()) {
			KbaRegistrationsBean kbaRBean = (KbaRegistrationsBean) iter.next();
			HashMap hm = new HashMap();
			hmList.add(hm);
			expandKbaRegistrations(hm, kbaRBean);
		}

		return result;
	}

	/*************************************************************************************
	 * Number of SR/CustomerCare/actionlog  question set resets and number of users who have 
	 * reset the question set 
	 * VActionLog -> Case -> VCryptUser -> userNodeLog
	 *************************************************************************************/
	Object[] countDistinctAndTotalQuestionSetResets() throws AlvotoDBException {
		AlvotoDBQuery query = new AlvotoDBQuery();
		// Joins each action log row through its session and case to the user and that user's node
		// logs, then counts distinct log rows and distinct users.
		String queryStr = "select count(distinct val.logId), count(distinct vu.externalUserId) from VActionLog val, VCaseActionLogSessionMap vam, VCSRCase vc, VCryptUser vu, VCryptTrackerUserNodeLog userNodeLog";
		query.setQueryString(queryStr);
		// The date range applies to the action log time, not to the user creation time.
		this.params.addInBetweenDate("fromDate", "toDate",
				"val.createTime", query);
		query.addCompare("val.action", 1,
				(new Integer(resetAction)));
		query.addCompare("val.data", 1,
				resetQuestionSet);
		query.addCompareAttributes("val.sessionId", 1,
				"vam.sessionId");
		query.addCompareAttributes("vam.caseId",
				1, "vc.caseId");
		query.addCompareAttributes("vc.extUserId", 1,"vu.externalUserId");
		query.addCompareAttributes("userNodeLog.userId", 1,"vu.externalUserId");
		// Without a group id every group is counted.
		if (!StringUtil.isEmpty(userGroupId))
			 query.addCompare("userNodeLog.groupId", 1, userGroupId);
		List resultList = dataAccessMgr.executeDBQuery(query);
		// Element 0 is read as the reset total and element 1 as the number of distinct users.
		Object[] resultArray = sanitizeQueryPairOutput(resultList);
		return resultArray;
	}
	/*************************************************************************************
	 * Number of SR/CustomerCare/actionlog  question resets and number of users who have 
	 * reset the questions 
	 * VActionLog -> Case -> VCryptUser -> userNodeLog
	 *************************************************************************************/
	Object[] countDistinctAndTotalQuestionResets() throws AlvotoDBException {
		AlvotoDBQuery query = new AlvotoDBQuery();
		// Same join and filters as the pick-set query, except that val.data must equal
		// resetQuestions.
		String queryStr = "select count(distinct val.logId), count(distinct vu.externalUserId) from VActionLog val, VCaseActionLogSessionMap vam, VCSRCase vc, VCryptUser vu, VCryptTrackerUserNodeLog userNodeLog";
		query.setQueryString(queryStr);
		this.params.addInBetweenDate("fromDate", "toDate",
				"val.createTime", query);
		query.addCompare("val.action", 1,
				new Integer(resetAction));
		query.addCompare("val.data", 1,
				resetQuestions);
		query.addCompareAttributes("val.sessionId", 1,
				"vam.sessionId");
		query.addCompareAttributes("vam.caseId", 1,
				"vc.caseId");
		query.addCompareAttributes("vc.extUserId", 1,"vu.externalUserId");
		query.addCompareAttributes("userNodeLog.userId", 1,"vu.externalUserId");
		if (!StringUtil.isEmpty(userGroupId))
			 query.addCompare("userNodeLog.groupId", 1, userGroupId);
		List resultList = dataAccessMgr.executeDBQuery(query);
		Object[] resultArray = sanitizeQueryPairOutput(resultList);
		return resultArray;
	}

	
	/*************************************************************************************
	 * Count the Number of All Users 
	 * from VCryptUser -> userNodeLog
	 *************************************************************************************/
	Number countTotalUsers() throws AlvotoDBException {

		AlvotoDBQuery totalUserQuery = new AlvotoDBQuery();
		totalUserQuery.setQueryString("Select count(distinct vu.userId) from VCryptUser vu, VCryptTrackerUserNodeLog userNodeLog");
		// The join to the node log runs before the date filter; a user with several node log rows
		// is counted once, because of the distinct.
		totalUserQuery.addCompareAttributes("vu.externalUserId", 1, "userNodeLog.userId");
		this.params.addInBetweenDate("fromDate", "toDate",
				"vu.createTime", totalUserQuery);
		if (!StringUtil.isEmpty(userGroupId))
			 totalUserQuery.addCompare("userNodeLog.groupId", 1, userGroupId);

		List resultList = dataAccessMgr
				.executeDBQuery(totalUserQuery);
		Number allUsers = (Number) resultList.get(0);
		return allUsers;
	}
	
	/*************************************************************************************
	 * Count the Number of  Users who have OptOuts 
	 * from VCryptUser -> userNodeLog
	 *************************************************************************************/

	Number countUsersWithOptOuts() throws AlvotoDBException {
		AlvotoDBQuery query = new AlvotoDBQuery();
		// Distinct, so a user with several successful node log rows counts once.
		String queryStr = "Select count(distinct vu.userId) from VCryptUser vu, VCryptTrackerUserNodeLog userNodeLog";
		query.setQueryString(queryStr);
		this.params.addInBetweenDate("fromDate", "toDate",
				"vu.createTime", query);
		// An opt-out user here has question status not_set and image status not_set, and at least
		// one successful auth on a node log row.
		int questionNotSet = UserDefEnum.getEnum("vcrypt.user.question.status.enum").getElementValue("not_set");
		int authStatus = UserDefEnum.getEnum("auth.status.enum").getElementValue("success");
		int imageStatus = UserDefEnum.getEnum("vcrypt.user.image.status.enum").getElementValue("not_set");
		query.addCompare("vu.questionStatus", 1, Integer.valueOf(questionNotSet));
		query.addCompare("vu.imageStatus", 1,
				Integer.valueOf(imageStatus));
		query.addCompare("userNodeLog.authStatus", 1, Integer.valueOf(authStatus));
		query.addCompareAttributes("vu.externalUserId", 1, "userNodeLog.userId");
		if (!StringUtil.isEmpty(userGroupId)) 
			query.addCompare("userNodeLog.groupId", 1, userGroupId);
		
		List resultList = dataAccessMgr.executeDBQuery(query);
		Number usersWithOptOuts = (Number) resultList.get(0);
		return usersWithOptOuts;

	}
	/*************************************************************************************
	 * Count the Number of All Opt Out Users
	 * from VCryptUser -> userNodeLog
	 *************************************************************************************/

	Number countOptOuts() throws AlvotoDBException {
		AlvotoDBQuery query = new AlvotoDBQuery();
		// No distinct, so every joined node log row counts; one opt-out user with three successful
		// node log rows adds 3 here but only 1 in countUsersWithOptOuts.
		String lQueryStr = "Select count(vu.userId) from VCryptUser vu, VCryptTrackerUserNodeLog userNodeLog";
		query.setQueryString(lQueryStr);
		this.params.addInBetweenDate("fromDate", "toDate",
				"vu.createTime", query);
		int questionNotSet = UserDefEnum.getEnum("vcrypt.user.question.status.enum").getElementValue("not_set");
		int authStatus = UserDefEnum.getEnum("auth.status.enum").getElementValue("success");
		int imageStatus = UserDefEnum.getEnum("vcrypt.user.image.status.enum").getElementValue("not_set");
		query.addCompare("vu.questionStatus", 1, Integer.valueOf(questionNotSet));
		query.addCompare("vu.imageStatus", 1,
				Integer.valueOf(imageStatus));
		query.addCompare("userNodeLog.authStatus", 1, Integer.valueOf(authStatus));
		query.addCompareAttributes("vu.externalUserId", 1, "userNodeLog.userId");
		if (!StringUtil.isEmpty(userGroupId)) 
			query.addCompare("userNodeLog.groupId", 1, userGroupId);

		List resultList = dataAccessMgr.executeDBQuery(query);
		Number optOuts = (Number) resultList.get(0);
		return optOuts;
	}
	
	/*************************************************************************************
	 * Count the Number of Registered Users
	 *************************************************************************************/
	Number countTotalRegistrations() throws AlvotoDBException {
		
		AlvotoDBQuery query = new AlvotoDBQuery();
		// Counts distinct users who have question-answer rows created in the range and whose
		// question status is set.
		String lQueryStr = "Select count(distinct vuqa.userId) from VCryptUserQA vuqa, VCryptTrackerUserNodeLog userNodeLog, VCryptUser vu";
		query.setQueryString(lQueryStr);
		this.params.addInBetweenDate("fromDate", "toDate",
				"vuqa.createTime", query);
		query.addCompareAttributes("vuqa.userId", 1, "vu.userId");
		query.addCompareAttributes("userNodeLog.userId", 1, "vu.externalUserId");
		int setStatus = UserDefEnum.getElementValue(
				"vcrypt.user.question.status.enum",
				"set");
		// The string round trip produces the same Integer as Integer.valueOf(setStatus).
		query.addCompare("vu.questionStatus", 1, Integer.valueOf(setStatus+""));
		if (!StringUtil.isEmpty(userGroupId)) 
			query.addCompare("userNodeLog.groupId", 1, userGroupId);

		List resultList = dataAccessMgr.executeDBQuery(query);
		Number registrationsCount = (Number) resultList.get(0);	
		return registrationsCount;
	}
	
	/*************************************************************************************
	 * Count the Number of Non-Registered Users
	 * Users with question set reset who are not among the registered users
	 * from VCryptUser -> VActionLog -> userNodeLog
	 *************************************************************************************/
	Number countNonRegisteredUsers() throws AlvotoDBException {
		// Base query that counts distinct users with reset actions in the range; it carries no
		// group filter of its own, which is why one is added below.
		AlvotoDBQuery query =getUsersWithQuetionSetReset(params);
		AlvotoDBQuery lUsersQuery = new AlvotoDBQuery();
		// Same filters as countTotalRegistrations, but it returns the user ids so they can serve
		// as a subquery.
		String lUsersQueryStr = "Select distinct vuqa.userId from VCryptUserQA vuqa, VCryptTrackerUserNodeLog userNodeLog, VCryptUser vu";
		lUsersQuery.setQueryString(lUsersQueryStr);
		this.params.addInBetweenDate("fromDate", "toDate",
				"vuqa.createTime", lUsersQuery);
		lUsersQuery.addCompareAttributes("vuqa.userId", 1, "vu.userId");
		lUsersQuery.addCompareAttributes("userNodeLog.userId", 1, "vu.externalUserId");
		int setStatus = UserDefEnum.getElementValue(
				"vcrypt.user.question.status.enum",
				"set");
		lUsersQuery.addCompare("vu.questionStatus", 1, Integer.valueOf(setStatus+""));
		if (!StringUtil.isEmpty(userGroupId)) 
			lUsersQuery.addCompare("userNodeLog.groupId", 1, userGroupId);
		// Ties vu.userId in the base query to the ids returned by the subquery through comparison
		// code 12.
		query.addInSubquery("vu.userId", 12, lUsersQuery);
		// The group filter goes on the outer query too, since getUsersWithQuetionSetReset never
		// adds one.
		if (!StringUtil.isEmpty(userGroupId)) 
			query.addCompare("userNodeLog.groupId", 1, userGroupId);
		
		List resultList = dataAccessMgr.executeDBQuery(query);
		Number nonReregisteredCount = (Number) resultList.get(0);
		logger.debug("nonReregisteredCount="+ nonReregisteredCount);		
		return nonReregisteredCount;
	}
	
	
	/*******************************************************************
	 * Build a query counting users with question, pick set or customer resets
	 *******************************************************************/
	private  AlvotoDBQuery getUsersWithQuetionSetReset(QueryParameters pParams) {
		// -1 and null mean not found; each filter below is added only for values that were found.
		int VACTION_FOR_RESET = -1, VACTION_FOR_CUSTOMER_RESET = -1;
		String VACTION_FOR_PICKSET_RESET = null;
		String VACTION_FOR_QUESTION_RESET = null;
		String CUSTOMER_RESET_ALL = null;
		String caseSubActionEnum = null;
		UserDefEnum lEnum = null;
		UserDefEnumElement lEnumElement = null;
	
		UserDefEnum actionEnum = CaseConstants.actionEnum;
	
		if (actionEnum != null)	{
			VACTION_FOR_RESET = actionEnum.getElementValue("challengequestions");
			VACTION_FOR_CUSTOMER_RESET = actionEnum.getElementValue("reset");
	
			if (VACTION_FOR_RESET != -1) {
				// The sub-action enum is named by the subactionlist property of the action
				// element.
				caseSubActionEnum = actionEnum
				.getPropertyByElementValue(VACTION_FOR_RESET,
						"subactionlist");
				lEnum = UserDefEnum.getEnum(caseSubActionEnum);
				if (lEnum != null) {
					lEnumElement = lEnum.getElementById("pickset");
					if (lEnumElement!= null) {
						// The element's description, not its id, is the value matched against
						// val.data.
						VACTION_FOR_PICKSET_RESET = lEnumElement.getDescription();
					}
		
					lEnumElement = lEnum.getElementById("questions");
					if (lEnumElement != null) {
						VACTION_FOR_QUESTION_RESET = lEnumElement.getDescription();
					}
				}	
			
			
			}
	
			if (VACTION_FOR_CUSTOMER_RESET != -1) {
				caseSubActionEnum = actionEnum.getPropertyByElementValue(
						VACTION_FOR_CUSTOMER_RESET, "subactionlist");
				lEnum = UserDefEnum.getEnum(caseSubActionEnum);
				if (lEnum != null) {
					lEnumElement = lEnum.getElementById("customer");
					if (lEnumElement != null)
						CUSTOMER_RESET_ALL = lEnumElement.getDescription();
				}
			}
		}
		
		AlvotoDBQuery lQuery = new AlvotoDBQuery();
		List dataList = new ArrayList();
		if (VACTION_FOR_PICKSET_RESET != null)
			dataList.add(VACTION_FOR_PICKSET_RESET);
		if (VACTION_FOR_QUESTION_RESET != null)
			dataList.add(VACTION_FOR_QUESTION_RESET);

		if (CUSTOMER_RESET_ALL != null)
			dataList.add(CUSTOMER_RESET_ALL);
		List lActions = new ArrayList();
		if (VACTION_FOR_RESET != -1)
			lActions.add(new Integer(VACTION_FOR_RESET));
		if (VACTION_FOR_CUSTOMER_RESET != -1)
			lActions.add(new Integer(VACTION_FOR_CUSTOMER_RESET));	
		
		// Counts distinct users rather than actions, so a user who has several resets counts once.
		lQuery.setQueryString("select count(distinct vu.externalUserId) from VActionLog val, VCaseActionLogSessionMap vam, VCSRCase vc, VCryptUser vu, VCryptTrackerUserNodeLog userNodeLog");		
		pParams.addInBetweenDate("fromDate", "toDate",
				"val.createTime", lQuery);
		// With no actions found, this filter is not added and the count is not limited by action;
		// the data filter below behaves the same way.
		if (lActions != null && lActions.size() > 0)
			lQuery.addInList("val.action", 11,
					lActions);
		if (dataList != null && dataList.size() > 0)
			lQuery.addInList("val.data", 11, dataList);
		lQuery.addCompareAttributes("val.sessionId",
				1, "vam.sessionId");
		lQuery.addCompareAttributes("vam.caseId",
				1, "vc.caseId");
		lQuery.addCompareAttributes("vc.extUserId", 1,"vu.externalUserId");
		lQuery.addCompareAttributes("userNodeLog.userId", 1,"vu.externalUserId");
		return lQuery;
	}

		
	
	private void expandKbaRegistrations(HashMap map, KbaRegistrationsBean kbaBean) {
		// Average beans never set a percent, so that entry holds whatever getPercent returns on a
		// bean with no percent set.
		map.put("report.kba.registration.label", kbaBean.getLabel());
		map.put("report.kba.registration.count", kbaBean.getFormattedCount());
		map.put("report.kba.registration.percentages", kbaBean.getPercent());
	}

}
