/*
 * Builds the rows of the KBA challenge statistics report by running raw SQL counts over online
 * challenges (VCRYPT_TRACKER_USERNODE_LOGS) and phone challenges (V_ACTION_LOGS reached through
 * V_CASE). The constructor reads the report parameters and resolves configuration and enum values
 * into fields that every query binds or inlines. Each count method builds a UNION of an online
 * SELECT and a phone SELECT, wraps it in an outer aggregate, and runs it through the inherited
 * dataAccessMgr. calculateChallengeStatistics calls all eight count methods once, pairs each count
 * with a denominator taken from another count, and returns the rows both as beans and as a
 * parallel list of label/count/percent maps. None of the count methods reassigns the constructor's
 * fields, so the object can be used for one report's parameters only.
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

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Relies on the parent for the challenge client types, success and pending statuses, addClause,
 * sanitizeQueryPairOutput, the AUTH_STATUS_* constants and dataAccessMgr, none of which are
 * declared here.
 */
public class KbaChallengeStatisticsUtil extends KbaQueryUtil {
    static final Logger logger = Logger.getLogger(KbaChallengeStatisticsUtil.class);

    /**
     * Report filter values: read in the constructor for groupId and scoringPolicyId, and by every
     * count method for the fromDate/toDate range.
     */
    QueryParameters params = null;

    /**
     * Bound as the list :challengeAuthType for the AUTH_CLIENT_TYPE_CODE IN filter;
     * countTotalOnlineUsers and countTotalUserNodeLogs do not apply it.
     */
    private List challengeClientTypes;

    /**
     * Fetched from the parent and used only to seed successPlusPending.
     */
    private List successAuthTypes;

    /**
     * Built as a new ArrayList from successAuthTypes before the pending status is added, so that
     * addition leaves successAuthTypes unchanged.
     */
    private List successPlusPending;

    /**
     * Optional group filter from the groupId parameter; when it is empty, a query neither binds
     * :userGroupId nor adds the USER_GROUP_ID LIKE condition.
     */
    private String userGroupId;

    /**
     * Taken from scoringPolicyId; when set, each SELECT gets a literal comparison with online or
     * phone that keeps or empties that whole SELECT.
     */
    private Integer auth_type;

    private String challengeAction;

    /**
     * Bound as :actionValue and matched with LIKE against VT_SESSION_ACTION_MAP.ACTION, so any SQL
     * wildcard characters in it act as patterns.
     */
    private String actionValue;

    /**
     * Enum value inlined into the online SELECTs as the left side of the comparison with
     * auth_type.
     */
    private int online;

    /**
     * Enum value inlined into the phone SELECTs as the left side of the comparison with auth_type.
     */
    private int phone;

    /**
     * This and the next three descriptions are compared with V_ACTION_LOGS.NOTES to class a phone
     * challenge as error, failure, success or lockout.
     */
    private String authError;

    private String challFail;

    private String challSucc;

    private String userLockedOut;

    /**
     * Compared with V_ACTION_LOGS.DATA so that only ask-question action logs count as phone
     * challenges.
     */
    private String askUserQuestion;

    /**
     * Compared with VCRYPT_USERS.AUTH_TYPE_CODE in countTotalOnlineUsers, which supplies the
     * denominator of five report rows.
     */
    private int authTypeCode;

    /**
     * Constructor
     * 
     * @param someParams report query parameters
     */
    public KbaChallengeStatisticsUtil(QueryParameters someParams) {
        // Resolves everything the queries need up front; the only order that matters is that
        // successPlusPending copies successAuthTypes after it is fetched and that actionValue is
        // looked up after challengeAction is read.
        params = someParams;
        challengeClientTypes = getChallengeClientTypes();
        successAuthTypes = getSuccessAuthTypes();
        successPlusPending = new ArrayList(successAuthTypes);
        successPlusPending.add(getPendingStatus());

        userGroupId = params.getParameter("groupId");
        auth_type = params.getParameterAsInteger("scoringPolicyId"); // type
                                                                    // of
                                                                    // auth
        logger.debug("GROUPID" + userGroupId);

        // Note that we store name of action and not description
        challengeAction = AlvotoConfig.get("tracker.challenge.action", "ChallengeQuestionPad");
        // Looks the configured action up in rule.action.enum and keeps the element name, which is
        // what :actionValue is matched against.
        actionValue = UserDefEnum.getElement("rule.action.enum", challengeAction).getName();

        // Both values are placed into the SQL as literals, not bindings, and auth_type is compared
        // with them.
        online = UserDefEnum.getElementValue("alvoto.scoring.policy.type.enum",
                "alvoto.scoring.policy.type.enum.online");
        phone = UserDefEnum.getElementValue("alvoto.scoring.policy.type.enum",
                "alvoto.scoring.policy.type.enum.phone");
        logger.debug("online is " + online);
        logger.debug("phone is " + phone);
        // All four descriptions come from one log-note enum; they are bound as parameters in the
        // queries rather than inlined.
        UserDefEnum userDefEnum = UserDefEnum.getEnum("customercare.case.askquestion.lognote.enum");
        UserDefEnumElement element = userDefEnum.getElementById("autherror");
        authError = element.getDescription();
        element = userDefEnum.getElementById("authfailure");
        challFail = element.getDescription();
        element = userDefEnum.getElementById("authsuccess");
        challSucc = element.getDescription();
        logger.debug("challSucc" + challSucc + "challFail" + challFail + "authError" + authError);
        element = userDefEnum.getElementById("block");
        userLockedOut = element.getDescription();
        logger.debug("userLockedOut  " + userLockedOut);
        // askUserQuestion comes from a different enum than the note values above, so the two
        // lookups use separate enums.
        userDefEnum = UserDefEnum.getEnum("customercare.case.challengequestions.level.enum");
        element = userDefEnum.getElementById("askquestion");
        askUserQuestion = element.getDescription();
        logger.debug("askUserQuestion " + askUserQuestion);

        // Fixed code, not a parameter; changing it changes which VCRYPT_USERS rows
        // countTotalOnlineUsers counts.
        authTypeCode = 2;
        logger.debug("authTypeCode" + authTypeCode);

    }

    /**
     * Builds the rows of the KBA challenge statistics report from the online
     * and phone challenge counts.
     * 
     * @throws AlvotoDBException
     */
    public QueryResult calculateChallengeStatistics() throws AlvotoDBException {
        // Every count method returns either BigDecimal zero or a Number from the database; the
        // pair methods return [total, distinct users], and the casts below assume both slots hold
        // Numbers.
        List finalList = new ArrayList();
        Number totalChallenges;
        Number customersChallenged;
        Number totalSuccess;
        Number successfulCustomers;
        Number totalFailure;
        Number failedCustomers;
        Number totalLockouts;
        Number lockedCustomers;
        // [0] = totalChallenges, [1] = customersChallenged
        Object[] distinctAndTotalChallenges = countDistinctAndTotalChallenges();
        // Slot order follows each pair method's outer SELECT: the sum comes first and the distinct
        // user count second.
        totalChallenges = (Number) distinctAndTotalChallenges[0];
        customersChallenged = (Number) distinctAndTotalChallenges[1];
        // [0] = totalSuccess, [1] = successfulCustomers
        Object[] distinctAndTotalSuccesses = countDistinctAndTotalSuccesses();
        totalSuccess = (Number) distinctAndTotalSuccesses[0];
        successfulCustomers = (Number) distinctAndTotalSuccesses[1];
        Object[] distinctAndTotalFailures = countDistinctAndTotalFailures();
        totalFailure = (Number) distinctAndTotalFailures[0];
        failedCustomers = (Number) distinctAndTotalFailures[1];
        Object[] distinctAndTotalLockouts = countDistinctAndTotalLockouts();
        totalLockouts = (Number) distinctAndTotalLockouts[0];
        lockedCustomers = (Number) distinctAndTotalLockouts[1];

        // Denominator of the total challenges row: every tracker log in range plus the phone
        // ask-question logs with a success, failure or error note.
        Number totalUserNodeLogs = countTotalUserNodeLogs();

        // Distinct VCRYPT_USERS with the fixed auth type code and a tracker log in range;
        // denominator of most per-user rows.
        Number totalOnlineUsers = countTotalOnlineUsers();
        // Sum of challenge-client tracker logs and phone ask-question logs; denominator of the
        // total success, failure and lockout rows.
        Number totalUsersIncludingPhoneUsers = countTotalUsers();
        Number multiFailureCount = countMultipleFailures();

        // Fill the lists
        finalList.add(KbaChallengeStatsBean.createPercentageBean(AlvotoConfig
                .getLocalized("report.kba.challengestats.totalChallenges.label"), totalChallenges.doubleValue(),
                totalUserNodeLogs.doubleValue()));
        finalList.add(KbaChallengeStatsBean.createPercentageBean(AlvotoConfig
                .getLocalized("report.kba.challengestats.usersChallenged.label"), customersChallenged.doubleValue(),
                totalOnlineUsers.doubleValue()));
        finalList.add(KbaChallengeStatsBean.createPercentageBean(AlvotoConfig
                .getLocalized("report.kba.challengestats.totalSuccesses.label"), totalSuccess.doubleValue(),
                totalUsersIncludingPhoneUsers.doubleValue()));
        finalList.add(KbaChallengeStatsBean.createPercentageBean(AlvotoConfig
                .getLocalized("report.kba.challengestats.usersWithSuccesses.label"), successfulCustomers.doubleValue(),
                totalOnlineUsers.doubleValue()));
        finalList.add(KbaChallengeStatsBean.createPercentageBean(AlvotoConfig
                .getLocalized("report.kba.challengestats.totalFailures.label"), totalFailure.doubleValue(),
                totalUsersIncludingPhoneUsers.doubleValue()));
        finalList.add(KbaChallengeStatsBean.createPercentageBean(AlvotoConfig
                .getLocalized("report.kba.challengestats.usersWithFailures.label"), failedCustomers.doubleValue(),
                totalOnlineUsers.doubleValue()));
        finalList.add(KbaChallengeStatsBean.createPercentageBean(AlvotoConfig
                .getLocalized("report.kba.challengestats.totalLockouts.label"), totalLockouts.doubleValue(),
                totalUsersIncludingPhoneUsers.doubleValue()));
        // Locked-out users are measured against users challenged, not against all online users as
        // the other per-user rows are.
        finalList.add(KbaChallengeStatsBean.createPercentageBean(AlvotoConfig
                .getLocalized("report.kba.challengestats.usersWithLockouts.label"), lockedCustomers.doubleValue(),
                customersChallenged.doubleValue()));
        // Takes the same numerator and denominator as the usersWithFailures row, so both rows show
        // the same figures under different labels.
        finalList.add(KbaChallengeStatsBean.createPercentageBean(AlvotoConfig
                .getLocalized("report.kba.challengestats.userWitFailureAtleastOnce.label"),
                failedCustomers.doubleValue(), totalOnlineUsers.doubleValue()));
        // The only average row; e.g. 30 challenges by 12 challenged users are passed as 30.0 and
        // 12.0.
        finalList.add(KbaChallengeStatsBean.createAverageBean(AlvotoConfig
                .getLocalized("report.kba.challengestats.avgChallengesPerUser.label"), totalChallenges.doubleValue(),
                customersChallenged.doubleValue()));
        finalList.add(KbaChallengeStatsBean.createPercentageBean(AlvotoConfig
                .getLocalized("report.kba.challengestats.usersWithMultipleFailues.label"), multiFailureCount
                .doubleValue(), totalOnlineUsers.doubleValue()));

        // Build QueryResult object for return
        QueryResult result = new QueryResult();
        // The report is one record whose list holds all rows; the map list gives each row under
        // the report's keys.
        result.setTotalRecords(1);
        result.setResultList(finalList);
        Iterator iter = finalList.iterator();
        List hmList = new ArrayList();
        // hmList is handed to the result first and filled afterwards, one map per bean in
        // finalList order.
        result.setHashMapResultList(hmList);
        while (iter.hasNext()) {
            KbaChallengeStatsBean kbaBean = (KbaChallengeStatsBean) iter.next();
            HashMap hm = new HashMap();
            hmList.add(hm);
            expandKbaChallengeStats(hm, kbaBean);
        }
        return result;
    }

    /**
     * Counts users whose failures, summed over the online and phone SELECTs, exceed one; e.g. a
     * user with one online and one phone failure sums to 2 and is counted, while a user with a
     * single failure in either branch is not.
     */
    public Number countMultipleFailures() throws AlvotoDBException {
        AlvotoDBQuery multiFailureQuery = new AlvotoDBQuery();
        // The literal tag column keeps an online row and a phone row for the same user with equal
        // counts distinct, since UNION removes duplicate rows.
        StringBuffer mainSQL = new StringBuffer("select count(*) FAILURE_COUNT, T0.USER_ID USERID, 'OnLine' temp1 ")
                .append("from VT_USER T1, VCRYPT_TRACKER_USERNODE_LOGS T0, VT_SESSION_ACTION_MAP T2 ");

        // :userGroupId is bound under the same emptiness test that later adds its condition, so
        // the two checks must change together or a placeholder is left unbound.
        multiFailureQuery.addAdditionalBinding("actionValue", actionValue);
        if (!StringUtil.isEmpty(userGroupId)) {
            multiFailureQuery.addAdditionalBinding("userGroupId", userGroupId);
        }
        multiFailureQuery.addAdditionalBinding("askUserQuestion", askUserQuestion);
        multiFailureQuery.addAdditionalBinding("challFail", challFail);
        multiFailureQuery.addAdditionalBinding("authError", authError);
        multiFailureQuery.addAdditionalBinding("challengeAuthType", challengeClientTypes);

        // The flag starts true for each SELECT and addClause's return is passed to the next call;
        // the plain "and " appends further down depend on a WHERE having already been written.
        boolean needsWhereKeyword = true;
        needsWhereKeyword = addClause(mainSQL, "T1.EXT_USER_ID = T0.USER_ID ", needsWhereKeyword);
        needsWhereKeyword = addClause(mainSQL, "T0.REQUEST_ID = T2.REQUEST_ID ", needsWhereKeyword);
        needsWhereKeyword = addClause(mainSQL, "T2.ACTION LIKE :actionValue ", needsWhereKeyword);
        // Every status other than AUTH_STATUS_SUCCESS counts as a failure here; a NULL status is
        // excluded because NOT of a NULL comparison is not true.
        needsWhereKeyword = addClause(mainSQL, "NOT (T0.AUTH_STATUS = " + AUTH_STATUS_SUCCESS + ") ",
                needsWhereKeyword);
        needsWhereKeyword = addClause(mainSQL, "T0.AUTH_CLIENT_TYPE_CODE in :challengeAuthType", needsWhereKeyword);

        // The online SELECT filters on the tracker log's CREATE_TIME, the phone SELECT on the
        // action log's CREATE_TIME.
        mainSQL.append("and ").append(
                params.buildBetweenDateString("fromDate", "toDate", " T0.CREATE_TIME", multiFailureQuery)).append(" ");

        if (!StringUtil.isEmpty(userGroupId)) {
            mainSQL.append("and T0.USER_GROUP_ID Like :userGroupId ");
        }
        // Appends a constant comparison of the online value with scoringPolicyId: when they are
        // equal every online row passes, otherwise this SELECT returns nothing; the phone SELECT
        // does the same with phone, so a policy id keeps only the branch whose value it equals.
        if (auth_type != null) {
            logger.debug("auth type is" + auth_type);
            mainSQL.append("and ").append(online + " = " + auth_type).append(" ");

        }

        // Online rows are grouped by tracker USER_ID and phone rows by V_CASE.USER_LOGIN_ID; both
        // are joined to VT_USER.EXT_USER_ID, so one user has the same USERID in both branches for
        // the outer grouping.
        mainSQL.append("Group By T0.USER_ID ");
        mainSQL.append("union ");
        // Counts distinct action log ids because the six-table join can repeat one action log for
        // each matching tracker log and session action row.
        mainSQL.append("select Count(Distinct T5.LOG_ID) FAILURE_COUNT, T3.USER_LOGIN_ID USERID, 'Phone Challenge' temp1 ")
                .append(
                        "from VT_USER T1, VCRYPT_TRACKER_USERNODE_LOGS T0, VT_SESSION_ACTION_MAP T2, V_CASE T3, "
                                + "V_ACTION_LOG_SESS_MAP T4, V_ACTION_LOGS T5 ");

        // Reset so the phone SELECT opens its own WHERE.
        needsWhereKeyword = true;
        needsWhereKeyword = addClause(mainSQL, "T1.EXT_USER_ID = T0.USER_ID ", needsWhereKeyword);
        needsWhereKeyword = addClause(mainSQL, "T0.REQUEST_ID = T2.REQUEST_ID ", needsWhereKeyword);
        needsWhereKeyword = addClause(mainSQL, "T5.SESSION_ID = T4.SESSION_ID ", needsWhereKeyword);
        needsWhereKeyword = addClause(mainSQL, "T4.CASE_ID = T3.CASE_ID ", needsWhereKeyword);
        needsWhereKeyword = addClause(mainSQL, "T3.USER_LOGIN_ID = T1.EXT_USER_ID ", needsWhereKeyword);
        needsWhereKeyword = addClause(mainSQL, "T2.ACTION LIKE :actionValue ", needsWhereKeyword);
        needsWhereKeyword = addClause(mainSQL, "T0.AUTH_CLIENT_TYPE_CODE in :challengeAuthType", needsWhereKeyword);
        needsWhereKeyword = addClause(mainSQL, "T5.DATA = :askUserQuestion ", needsWhereKeyword);
        // A failure action logged in the table should either have a notes with
        // value "authfailure" for incorrect answers to challenge questions
        // or should have a notes with value "autherror" for any other error
        addClause(mainSQL, "(T5.NOTES = :challFail or T5.NOTES = :authError) ", needsWhereKeyword);
        mainSQL.append("and ").append(
                params.buildBetweenDateString("fromDate", "toDate", " T5.CREATE_TIME", multiFailureQuery)).append(" ");

        if (!StringUtil.isEmpty(userGroupId)) {
            mainSQL.append("and T0.USER_GROUP_ID Like :userGroupId ");
        }
        if (auth_type != null) {
            logger.debug("auth type is" + auth_type);
            mainSQL.append("and ").append(phone).append(" = ").append(auth_type).append(" ");
        }
        mainSQL.append("Group By T3.USER_LOGIN_ID ");

        // Sums each user's counts across both branches, keeps users above one and counts them;
        // e.g. rows (A,2 online), (B,1 online), (B,1 phone) give A=2 and B=2, so the result is 2.
        String multiFailureQueryStr = " Select Count(*) MULTIPLE_FAILURE_COUNT from "
                + "( select sum(FAILURE_COUNT), USERID from (" + mainSQL
                + ") temp Group By USERID having sum(FAILURE_COUNT) > 1) temp2 ";

        multiFailureQuery.setQueryString(multiFailureQueryStr);
        // An aggregate without GROUP BY returns one row, so the empty-list guard only matters if
        // no row comes back at all.
        List resultList = dataAccessMgr.executeRawSQLQuery(multiFailureQuery);
        logger.debug("resultlist is" + resultList.size());
        Number multiFailureCount = new BigDecimal(0);
        if (resultList.size() > 0) {
            multiFailureCount = (Number) resultList.get(0);
        }
        logger.debug("multipleFailureCount=" + multiFailureCount);
        return multiFailureCount;
    }

    /**
     * Returns [total lockouts, distinct locked-out users]: online lockouts are tracker logs with
     * AUTH_STATUS_LOCKOUT, phone lockouts are ask-question logs whose note is the block
     * description.
     */
    public Object[] countDistinctAndTotalLockouts() throws AlvotoDBException {
        Object[] resultArray;
        AlvotoDBQuery lockoutQuery = new AlvotoDBQuery();

        lockoutQuery.addAdditionalBinding("actionValue", actionValue);
        if (!StringUtil.isEmpty(userGroupId)) {
            lockoutQuery.addAdditionalBinding("userGroupId", userGroupId);
        }
        lockoutQuery.addAdditionalBinding("askUserQuestion", askUserQuestion);
        lockoutQuery.addAdditionalBinding("userLockedOut", userLockedOut);
        lockoutQuery.addAdditionalBinding("challengeAuthType", challengeClientTypes);
        StringBuffer mainSQL = new StringBuffer("select count(*) LOCKOUTS, T0.USER_ID USERID, 'OnLine' temp1 ")
                .append(
                        "from VT_USER T1, VCRYPT_TRACKER_USERNODE_LOGS T0, "
                                + "VT_SESSION_ACTION_MAP T2 ");

        boolean needsWhereKeyword = true;
        needsWhereKeyword = addClause(mainSQL, "T1.EXT_USER_ID = T0.USER_ID ", needsWhereKeyword);
        needsWhereKeyword = addClause(mainSQL, "T0.REQUEST_ID = T2.REQUEST_ID ", needsWhereKeyword);
        needsWhereKeyword = addClause(mainSQL, "T2.ACTION LIKE :actionValue ", needsWhereKeyword);
        // Exact match on the lockout status, inlined as a literal rather than bound.
        needsWhereKeyword = addClause(mainSQL, "T0.AUTH_STATUS = " + AUTH_STATUS_LOCKOUT + " ", needsWhereKeyword);
        needsWhereKeyword = addClause(mainSQL, "T0.AUTH_CLIENT_TYPE_CODE in :challengeAuthType", needsWhereKeyword);

        mainSQL.append("and ").append(
                params.buildBetweenDateString("fromDate", "toDate", " T0.CREATE_TIME", lockoutQuery)).append(" ");

        if (!StringUtil.isEmpty(userGroupId)) {
            mainSQL.append("and ").append("T0.USER_GROUP_ID Like :userGroupId ");
        }
        if (auth_type != null) {
            logger.debug("auth type is" + auth_type);
            mainSQL.append("and ").append(online + " = " + auth_type).append(" ");

        }
        mainSQL.append("Group By T0.USER_ID ");
        mainSQL.append("union ");
        mainSQL
                .append(
                        "select Count(Distinct T5.LOG_ID) LOCKOUTS, T3.USER_LOGIN_ID USERID, 'Phone Challenge' temp1 ")
                .append(
                        "from VT_USER T1, VCRYPT_TRACKER_USERNODE_LOGS T0, VT_SESSION_ACTION_MAP T2, V_CASE T3, "
                                + "V_ACTION_LOG_SESS_MAP T4, V_ACTION_LOGS T5 ");

        needsWhereKeyword = true;
        needsWhereKeyword = addClause(mainSQL, "T1.EXT_USER_ID = T0.USER_ID ", needsWhereKeyword);
        needsWhereKeyword = addClause(mainSQL, "T0.REQUEST_ID = T2.REQUEST_ID ", needsWhereKeyword);
        needsWhereKeyword = addClause(mainSQL, "T5.SESSION_ID = T4.SESSION_ID ", needsWhereKeyword);
        needsWhereKeyword = addClause(mainSQL, "T4.CASE_ID = T3.CASE_ID ", needsWhereKeyword);
        needsWhereKeyword = addClause(mainSQL, "T3.USER_LOGIN_ID = T1.EXT_USER_ID ", needsWhereKeyword);
        needsWhereKeyword = addClause(mainSQL, "T2.ACTION LIKE :actionValue ", needsWhereKeyword);
        needsWhereKeyword = addClause(mainSQL, "T0.AUTH_CLIENT_TYPE_CODE in :challengeAuthType", needsWhereKeyword);
        needsWhereKeyword = addClause(mainSQL, "T5.DATA = :askUserQuestion ", needsWhereKeyword);
        // The returned flag is not kept because the remaining conditions are appended directly
        // with "and ".
        addClause(mainSQL, "T5.NOTES = :userLockedOut ", needsWhereKeyword);

        mainSQL.append("and ").append(
                params.buildBetweenDateString("fromDate", "toDate", " T5.CREATE_TIME", lockoutQuery)).append(" ");

        if (!StringUtil.isEmpty(userGroupId)) {
            mainSQL.append("and ").append("T0.USER_GROUP_ID Like :userGroupId ");
        }
        if (auth_type != null) {
            logger.debug("auth type is" + auth_type);
            mainSQL.append("and ").append(phone + " = " + auth_type).append(" ");
        }
        mainSQL.append("Group By T3.USER_LOGIN_ID ");

        // sum(LOCKOUTS) adds both branches while count(Distinct USERID) spans them; e.g. one
        // online and two phone lockouts for the same user give 3 and 1.
        String lockoutQueryStr = "Select sum(LOCKOUTS) TOTAL_LOCKOUTS, " + "count(Distinct USERID) CUSTOMER_LOCKOUTS "
                + "from ( " + mainSQL + ") temp";
        lockoutQuery.setQueryString(lockoutQueryStr);
        List resultList = dataAccessMgr.executeRawSQLQuery(lockoutQuery);
        // sanitizeQueryPairOutput turns the raw result into the two-slot array that
        // calculateChallengeStatistics reads as total and distinct counts.
        resultArray = sanitizeQueryPairOutput(resultList);
        logger.debug("totalLockouts=" + resultArray[0]);
        logger.debug("lockedCustomers=" + resultArray[1]);
        return resultArray;
    }

    /**
     * Returns [total failed challenges, distinct users with a failure], using the same two SELECTs
     * as countMultipleFailures but aggregating with sum and count distinct instead of filtering on
     * a per-user sum.
     */
    public Object[] countDistinctAndTotalFailures() throws AlvotoDBException {
        Object[] resultArray;
        AlvotoDBQuery challengeFailureQuery = new AlvotoDBQuery();

        challengeFailureQuery.addAdditionalBinding("actionValue", actionValue);
        if (!StringUtil.isEmpty(userGroupId)) {
            challengeFailureQuery.addAdditionalBinding("userGroupId", userGroupId);
        }
        challengeFailureQuery.addAdditionalBinding("askUserQuestion", askUserQuestion);
        challengeFailureQuery.addAdditionalBinding("challFail", challFail);
        challengeFailureQuery.addAdditionalBinding("authError", authError);
        challengeFailureQuery.addAdditionalBinding("challengeAuthType", challengeClientTypes);

        StringBuffer mainSQL = new StringBuffer("select count(*) FAILED_CHALLENGES, T0.USER_ID USERID, 'OnLine' temp1 ")
                .append(
                        "from VT_USER T1, VCRYPT_TRACKER_USERNODE_LOGS T0, "
                                + "VT_SESSION_ACTION_MAP T2 ");

        boolean needsWhereKeyword = true;
        needsWhereKeyword = addClause(mainSQL, "T1.EXT_USER_ID = T0.USER_ID ", needsWhereKeyword);
        needsWhereKeyword = addClause(mainSQL, "T0.REQUEST_ID = T2.REQUEST_ID ", needsWhereKeyword);
        needsWhereKeyword = addClause(mainSQL, "T2.ACTION LIKE :actionValue ", needsWhereKeyword);
        needsWhereKeyword = addClause(mainSQL, "NOT (T0.AUTH_STATUS = " + AUTH_STATUS_SUCCESS + ") ",
                needsWhereKeyword);
        needsWhereKeyword = addClause(mainSQL, "T0.AUTH_CLIENT_TYPE_CODE in :challengeAuthType", needsWhereKeyword);

        mainSQL.append("and ").append(
                params.buildBetweenDateString("fromDate", "toDate", " T0.CREATE_TIME", challengeFailureQuery)).append(
                " ");

        if (!StringUtil.isEmpty(userGroupId)) {
            mainSQL.append("and T0.USER_GROUP_ID Like :userGroupId ");
        }
        if (auth_type != null) {
            logger.debug("auth type is" + auth_type);
            mainSQL.append("and ").append(online).append(" = ").append(auth_type).append(" ");
        }

        mainSQL.append("Group By T0.USER_ID ");
        mainSQL.append("union ");
        mainSQL
                .append(
                        "select Count(Distinct T5.LOG_ID)FAILED_CHALLENGES, T3.USER_LOGIN_ID USERID, 'Phone Challenge' temp1 ")
                .append(
                        "from VT_USER T1, VCRYPT_TRACKER_USERNODE_LOGS T0, VT_SESSION_ACTION_MAP T2, V_CASE T3,"
                                + " V_ACTION_LOG_SESS_MAP T4, V_ACTION_LOGS T5 ");
        needsWhereKeyword = true;

        needsWhereKeyword = addClause(mainSQL, "T1.EXT_USER_ID = T0.USER_ID ", needsWhereKeyword);
        needsWhereKeyword = addClause(mainSQL, "T0.REQUEST_ID = T2.REQUEST_ID ", needsWhereKeyword);
        needsWhereKeyword = addClause(mainSQL, "T5.SESSION_ID = T4.SESSION_ID ", needsWhereKeyword);
        needsWhereKeyword = addClause(mainSQL, "T4.CASE_ID = T3.CASE_ID ", needsWhereKeyword);
        needsWhereKeyword = addClause(mainSQL, "T3.USER_LOGIN_ID = T1.EXT_USER_ID ", needsWhereKeyword);
        needsWhereKeyword = addClause(mainSQL, "T2.ACTION LIKE :actionValue ", needsWhereKeyword);
        needsWhereKeyword = addClause(mainSQL, "T0.AUTH_CLIENT_TYPE_CODE in :challengeAuthType", needsWhereKeyword);
        needsWhereKeyword = addClause(mainSQL, "T5.DATA = :askUserQuestion ", needsWhereKeyword);
        // A failure action logged in the table should either have a notes with
        // value "authfailure" for incorrect answers to challenge questions
        // or should have a notes with value "autherror" for any other error
        addClause(mainSQL, "(T5.NOTES = :challFail or T5.NOTES = :authError) ", needsWhereKeyword);
        mainSQL.append("and ").append(
                params.buildBetweenDateString("fromDate", "toDate", " T5.CREATE_TIME", challengeFailureQuery))
                .append(" ");

        if (!StringUtil.isEmpty(userGroupId)) {
            mainSQL.append("and T0.USER_GROUP_ID Like :userGroupId ");
        }
        if (auth_type != null) {
            logger.debug("auth type is" + auth_type);
            mainSQL.append("and ").append(phone).append(" = ").append(auth_type).append(" ");
        }
        mainSQL.append("Group By T3.USER_LOGIN_ID ");

        // e.g. online rows (A,2), (B,1) and phone row (A,1) give a total of 4 and 2 distinct
        // users.
        String challengeFailureQqyStr = "Select sum(FAILED_CHALLENGES) TOTAL_FAILED_CHALLENGES, "
                + "count(Distinct USERID) USER_FAILED_CHALLENGE " + "from( " + mainSQL + ") temp";
        challengeFailureQuery.setQueryString(challengeFailureQqyStr);
        List resultList = dataAccessMgr.executeRawSQLQuery(challengeFailureQuery);
        resultArray = sanitizeQueryPairOutput(resultList);
        logger.debug("totalFailure=" + resultArray[0]);
        logger.debug("failedCustomers=" + resultArray[1]);

        return resultArray;
    }

    /**
     * Sums rows rather than distinct users: challenge-client tracker logs in range plus phone
     * ask-question logs noted as success, failure or error; neither SELECT filters on group, and
     * no :userGroupId is bound.
     */
    public Number countTotalUsers() throws AlvotoDBException {
        AlvotoDBQuery totalUsersQuery = new AlvotoDBQuery();
        totalUsersQuery.addAdditionalBinding("askUserQuestion", askUserQuestion);
        totalUsersQuery.addAdditionalBinding("challSucc", challSucc);
        totalUsersQuery.addAdditionalBinding("challFail", challFail);
        totalUsersQuery.addAdditionalBinding("authError", authError);
        totalUsersQuery.addAdditionalBinding("challengeAuthType", challengeClientTypes);

        // Not filtering on action
        StringBuffer mainSQL = new StringBuffer(
                "select count(*) USERS, 'OnLine' temp1  from VCRYPT_TRACKER_USERNODE_LOGS T0 ");
        boolean needsWhereKeyword = true;
        needsWhereKeyword = addClause(mainSQL, "T0.AUTH_CLIENT_TYPE_CODE in :challengeAuthType", needsWhereKeyword);
        mainSQL.append("and ").append(
                params.buildBetweenDateString("fromDate", "toDate", " T0.CREATE_TIME", totalUsersQuery)).append(" ");
        if (auth_type != null) {
            logger.debug("auth type is" + auth_type);
            mainSQL.append("and ").append(online).append(" = ").append(auth_type).append(" ");
        }
        // Neither SELECT groups, so each yields one row; the tag column keeps both rows when their
        // counts match, e.g. 5 online and 5 phone sum to 10 rather than 5.
        mainSQL.append("union ").append(
                "select Count(Distinct T5.LOG_ID) USERS, 'Phone Challenge' temp1 from ").append(
                "VT_USER T1, VCRYPT_TRACKER_USERNODE_LOGS T0, VT_SESSION_ACTION_MAP T2, V_CASE T3, "
                        + "V_ACTION_LOG_SESS_MAP T4, V_ACTION_LOGS T5 ");
        // Reset so the phone SELECT opens its own WHERE after the online one.
        needsWhereKeyword = true;
        needsWhereKeyword = addClause(mainSQL, " T1.EXT_USER_ID  =  T0.USER_ID ", needsWhereKeyword);
        needsWhereKeyword = addClause(mainSQL, " T0.REQUEST_ID =  T2.REQUEST_ID ", needsWhereKeyword);
        needsWhereKeyword = addClause(mainSQL, " T5.SESSION_ID = T4.SESSION_ID ", needsWhereKeyword);
        needsWhereKeyword = addClause(mainSQL, " T4.CASE_ID = T3.CASE_ID ", needsWhereKeyword);
        needsWhereKeyword = addClause(mainSQL, "T3.USER_LOGIN_ID = T1.EXT_USER_ID", needsWhereKeyword);
        needsWhereKeyword = addClause(mainSQL, " T5.DATA = :askUserQuestion ", needsWhereKeyword);
        addClause(mainSQL, "(T5.NOTES = :challSucc or T5.NOTES = :challFail or T5.NOTES = :authError) ",
                needsWhereKeyword);
        mainSQL.append("and ").append(
                params.buildBetweenDateString("fromDate", "toDate", " T5.CREATE_TIME", totalUsersQuery)).append(" ");
        if (auth_type != null) {
            logger.debug("auth type is" + auth_type);
            mainSQL.append("and ").append(phone).append(" = ").append(auth_type).append(" ");
        }
        String totalUsersQueryStr = "select sum(USERS) TOTAL_USERS from (" + mainSQL + ") temp";
        totalUsersQuery.setQueryString(totalUsersQueryStr);
        // A null sum is replaced with zero so the caller's doubleValue call always has a Number.
        Number totalUsers = new BigDecimal(0);
        List resultList = dataAccessMgr.executeRawSQLQuery(totalUsersQuery);
        if (resultList.size() > 0) {
            totalUsers = (Number) resultList.get(0);
            if (totalUsers == null) {
                totalUsers = new BigDecimal(0);
            }
        }
        logger.debug("totalUsers=" + totalUsers);

        return totalUsers;
    }

    /**
     * Returns [total successes, distinct users with a success]; e.g. online rows (A,1), (C,3) and
     * phone row (A,2) give 6 and 2.
     */
    public Object[] countDistinctAndTotalSuccesses() throws AlvotoDBException {
        Object[] resultArray;
        AlvotoDBQuery challengeSuccessQuery = new AlvotoDBQuery();

        challengeSuccessQuery.addAdditionalBinding("actionValue", actionValue);
        if (!StringUtil.isEmpty(userGroupId)) {
            challengeSuccessQuery.addAdditionalBinding("userGroupId", userGroupId);
        }
        challengeSuccessQuery.addAdditionalBinding("askUserQuestion", askUserQuestion);
        challengeSuccessQuery.addAdditionalBinding("challSucc", challSucc);
        challengeSuccessQuery.addAdditionalBinding("challengeAuthType", challengeClientTypes);

        StringBuffer mainSQL = new StringBuffer("select count(*) SUCCESS, T0.USER_ID USERID, 'OnLine' temp1 ")
                .append(
                        "from VT_USER T1, VCRYPT_TRACKER_USERNODE_LOGS T0, "
                                + "VT_SESSION_ACTION_MAP T2 ");

        boolean needsWhereKeyword = true;
        needsWhereKeyword = addClause(mainSQL, "T1.EXT_USER_ID = T0.USER_ID ", needsWhereKeyword);
        needsWhereKeyword = addClause(mainSQL, "T0.REQUEST_ID = T2.REQUEST_ID ", needsWhereKeyword);
        needsWhereKeyword = addClause(mainSQL, "T2.ACTION LIKE :actionValue ", needsWhereKeyword);
        // Exact match on the success status, the opposite of the NOT filter used for failures;
        // NULL statuses fall in neither.
        needsWhereKeyword = addClause(mainSQL, "T0.AUTH_STATUS = " + AUTH_STATUS_SUCCESS + " ", needsWhereKeyword);
        needsWhereKeyword = addClause(mainSQL, "T0.AUTH_CLIENT_TYPE_CODE in :challengeAuthType", needsWhereKeyword);

        mainSQL.append("and ").append(
                params.buildBetweenDateString("fromDate", "toDate", " T0.CREATE_TIME", challengeSuccessQuery)).append(
                " ");

        if (!StringUtil.isEmpty(userGroupId)) {
            mainSQL.append("and T0.USER_GROUP_ID Like :userGroupId ");
        }
        if (auth_type != null) {
            logger.debug("auth type is" + auth_type);
            mainSQL.append("and ").append(online).append(" = ").append(auth_type).append(" ");
        }

        mainSQL.append("Group By T0.USER_ID ");
        mainSQL.append("union ");
        mainSQL
                .append(
                        "select Count(Distinct T5.LOG_ID) SUCCESS, T3.USER_LOGIN_ID USERID, 'Phone Challenge' temp1 ")
                .append(
                        "from VT_USER T1, VCRYPT_TRACKER_USERNODE_LOGS T0, VT_SESSION_ACTION_MAP T2, V_CASE T3,"
                                + " V_ACTION_LOG_SESS_MAP T4, V_ACTION_LOGS T5 ");
        needsWhereKeyword = true;
        needsWhereKeyword = addClause(mainSQL, "T1.EXT_USER_ID = T0.USER_ID ", needsWhereKeyword);
        needsWhereKeyword = addClause(mainSQL, "T0.REQUEST_ID = T2.REQUEST_ID ", needsWhereKeyword);
        needsWhereKeyword = addClause(mainSQL, "T5.SESSION_ID = T4.SESSION_ID ", needsWhereKeyword);
        needsWhereKeyword = addClause(mainSQL, "T4.CASE_ID = T3.CASE_ID ", needsWhereKeyword);
        needsWhereKeyword = addClause(mainSQL, "T3.USER_LOGIN_ID = T1.EXT_USER_ID ", needsWhereKeyword);
        needsWhereKeyword = addClause(mainSQL, "T2.ACTION LIKE :actionValue ", needsWhereKeyword);
        needsWhereKeyword = addClause(mainSQL, "T0.AUTH_CLIENT_TYPE_CODE in :challengeAuthType", needsWhereKeyword);
        needsWhereKeyword = addClause(mainSQL, "T5.DATA = :askUserQuestion ", needsWhereKeyword);
        // A phone success is an ask-question log whose note is the success description.
        addClause(mainSQL, "T5.NOTES = :challSucc ", needsWhereKeyword);
        mainSQL.append("and ").append(
                params.buildBetweenDateString("fromDate", "toDate", " T5.CREATE_TIME", challengeSuccessQuery)).append(
                " ");

        if (!StringUtil.isEmpty(userGroupId)) {
            mainSQL.append("and T0.USER_GROUP_ID Like :userGroupId ");
        }
        if (auth_type != null) {
            logger.debug("auth type is" + auth_type);
            mainSQL.append("and ").append(phone).append(" = ").append(auth_type).append(" ");
        }
        mainSQL.append("Group By T3.USER_LOGIN_ID ");

        String challengeSuccessQueryStr = "Select sum(SUCCESS) TOTAL_SUCCESS, "
                + "count(Distinct USERID) SUCCESSFUL_CUSTOMERS " + "from (" + mainSQL + ") temp";

        challengeSuccessQuery.setQueryString(challengeSuccessQueryStr);
        List resultList = dataAccessMgr.executeRawSQLQuery(challengeSuccessQuery);

        resultArray = sanitizeQueryPairOutput(resultList);
        logger.debug("totalSuccess=" + resultArray[0]);
        logger.debug("successFulCustomers=" + resultArray[1]);

        return resultArray;

    }

    /**
     * Counts distinct VCRYPT_USERS ids with the fixed auth type code that have a tracker log in
     * range joined to a session action; the action, client type and auth_type filters are not
     * applied. Here T0 is VCRYPT_USERS and T2 the tracker logs, unlike in the other methods.
     */
    public Number countTotalOnlineUsers() throws AlvotoDBException {
        AlvotoDBQuery dbQuery = new AlvotoDBQuery();

        if (!StringUtil.isEmpty(userGroupId)) {
            dbQuery.addAdditionalBinding("userGroupId", userGroupId);
        }

        StringBuffer mainSQL = new StringBuffer("select count(distinct T0.USER_ID) USERS_COUNT ").append(
                "from VT_SESSION_ACTION_MAP T3, VT_USER T1, VCRYPT_USERS T0, "
                        + "VCRYPT_TRACKER_USERNODE_LOGS T2 ");
        boolean needsWhereKeyword = true;
        needsWhereKeyword = addClause(mainSQL, "T1.EXT_USER_ID = T2.USER_ID ", needsWhereKeyword);
        needsWhereKeyword = addClause(mainSQL, "T2.USER_ID = T0.EXT_USER_ID ", needsWhereKeyword);
        addClause(mainSQL, "T2.REQUEST_ID = T3.REQUEST_ID ", needsWhereKeyword);

        mainSQL.append("and ").append(params.buildBetweenDateString("fromDate", "toDate", " T2.CREATE_TIME", dbQuery))
                .append(" ");

        // The WHERE is already written before the date clause and the previous addClause result
        // was not stored, so the flag is forced to false to continue with a further condition
        // instead of a second WHERE.
        needsWhereKeyword = false;
        addClause(mainSQL, "(T0.AUTH_TYPE_CODE = " + authTypeCode + ") ", needsWhereKeyword);

        // The group filter here applies to the tracker log alias T2, not T0.
        if (!StringUtil.isEmpty(userGroupId)) {
            mainSQL.append("and T2.USER_GROUP_ID Like :userGroupId ");
        }

        String userCountQuery = mainSQL.toString();
        dbQuery.setQueryString(userCountQuery);

        List resultList = dataAccessMgr.executeRawSQLQuery(dbQuery);
        Number usersCount = new BigDecimal(0);
        // count(distinct) yields one row; zero stays only if the list is empty.
        if (resultList.size() > 0) {
            usersCount = (Number) resultList.get(0);
        }
        logger.debug("usersCount=" + usersCount);

        return usersCount;
    }

    /**
     * Sums every tracker log in range, with no client type, action, group or auth_type filter,
     * plus phone ask-question logs with a success, failure or error note; the result is the
     * denominator of the total challenges row.
     */
    public Number countTotalUserNodeLogs() throws AlvotoDBException {
        AlvotoDBQuery userNodeQuery = new AlvotoDBQuery();
        userNodeQuery.addAdditionalBinding("askUserQuestion", askUserQuestion);
        userNodeQuery.addAdditionalBinding("challSucc", challSucc);
        userNodeQuery.addAdditionalBinding("challFail", challFail);
        userNodeQuery.addAdditionalBinding("authError", authError);

        StringBuffer mainSQL = new StringBuffer(
                "select Count(*)  USERS, 'OnLine' temp1  from VCRYPT_TRACKER_USERNODE_LOGS T0 ");
        // The online SELECT has only the date condition, so WHERE is written directly instead of
        // through addClause.
        mainSQL.append("where ").append(
                params.buildBetweenDateString("fromDate", "toDate", " T0.CREATE_TIME", userNodeQuery)).append(" ");

        mainSQL.append("union ");
        // Here T0 is V_ACTION_LOGS, read alone without joining cases, tracker logs or session
        // actions.
        mainSQL.append("select Count(Distinct T0.LOG_ID) USERS, 'Phone Challenge' temp1 ").append(
                "from V_ACTION_LOGS T0 ");

        boolean needsWhereKeyword = true;

        needsWhereKeyword = addClause(mainSQL, "T0.DATA = :askUserQuestion ", needsWhereKeyword);
        addClause(mainSQL, "(T0.NOTES = :challSucc or T0.NOTES = :challFail or T0.NOTES = :authError) ",
                needsWhereKeyword);
        mainSQL.append("and ").append(
                params.buildBetweenDateString("fromDate", "toDate", " T0.CREATE_TIME", userNodeQuery)).append(" ");
        // Only the phone SELECT compares auth_type, so a policy id equal to the online value drops
        // the phone rows and leaves every tracker log counted.
        if (auth_type != null) {
            logger.debug("auth type is" + auth_type);
            mainSQL.append("and ").append(phone).append(" = ").append(auth_type).append(" ");
        }

        String userNodeQueryStr = "Select sum(USERS) TOTAL_USERS_WITHOUT_AUTHCLIENT from (" + mainSQL + ") temp";
        userNodeQuery.setQueryString(userNodeQueryStr);
        logger.debug("userNodeQueryStr" + userNodeQueryStr);
        List resultList = dataAccessMgr.executeRawSQLQuery(userNodeQuery);
        Number totalUserNodeLogs = new BigDecimal(0);
        if (resultList.size() > 0) {
            totalUserNodeLogs = (Number) resultList.get(0);
            // A null sum is replaced with zero so the caller's doubleValue call always has a
            // Number.
            if (totalUserNodeLogs == null) {
                totalUserNodeLogs = new BigDecimal(0);
            }
        }
        logger.debug(" totalUserNodeLogs=" + totalUserNodeLogs);
        return totalUserNodeLogs;
    }

    /**
     * Returns [total challenges, distinct challenged users]: online rows count every tracker log
     * for the challenge action and client types regardless of status; phone rows count
     * ask-question logs with a success, failure or error note.
     */
    public Object[] countDistinctAndTotalChallenges() throws AlvotoDBException {
        Object[] resultArray;
        AlvotoDBQuery totalChallengeQuery = new AlvotoDBQuery();

        totalChallengeQuery.addAdditionalBinding("actionValue", actionValue);
        if (!StringUtil.isEmpty(userGroupId)) {
            totalChallengeQuery.addAdditionalBinding("userGroupId", userGroupId);
        }
        totalChallengeQuery.addAdditionalBinding("askUserQuestion", askUserQuestion);
        totalChallengeQuery.addAdditionalBinding("challSucc", challSucc);
        totalChallengeQuery.addAdditionalBinding("challFail", challFail);
        totalChallengeQuery.addAdditionalBinding("authError", authError);
        totalChallengeQuery.addAdditionalBinding("challengeAuthType", challengeClientTypes);

        StringBuffer mainSQL = new StringBuffer("select count(*) CHALLENGES, T0.USER_ID USERID, 'OnLine' temp1 ")
                .append(
                        "from VT_USER T1, VCRYPT_TRACKER_USERNODE_LOGS T0, "
                                + "VT_SESSION_ACTION_MAP T2 ");

        boolean needsWhereKeyword = true;
        needsWhereKeyword = addClause(mainSQL, "T1.EXT_USER_ID = T0.USER_ID ", needsWhereKeyword);
        needsWhereKeyword = addClause(mainSQL, "T0.REQUEST_ID = T2.REQUEST_ID ", needsWhereKeyword);
        needsWhereKeyword = addClause(mainSQL, "T2.ACTION LIKE :actionValue ", needsWhereKeyword);
        needsWhereKeyword = addClause(mainSQL, "T0.AUTH_CLIENT_TYPE_CODE in :challengeAuthType", needsWhereKeyword);

        mainSQL.append("and ").append(
                params.buildBetweenDateString("fromDate", "toDate", " T0.CREATE_TIME", totalChallengeQuery)).append(
                " ");

        if (!StringUtil.isEmpty(userGroupId)) {
            mainSQL.append("and T0.USER_GROUP_ID Like :userGroupId ");
        }
        if (auth_type != null) {
            logger.debug("auth type is" + auth_type);
            mainSQL.append("and ").append(online).append(" = ").append(auth_type).append(" ");
        }

        mainSQL.append("Group By T0.USER_ID ");
        mainSQL.append("union ");
        mainSQL
                .append(
                        "select Count(Distinct T5.LOG_ID) CHALLENGES, T3.USER_LOGIN_ID USERID, 'Phone Challenge' temp1 ")
                .append(
                        "from VT_USER T1, VCRYPT_TRACKER_USERNODE_LOGS T0, VT_SESSION_ACTION_MAP T2, V_CASE T3,"
                                + " V_ACTION_LOG_SESS_MAP T4, V_ACTION_LOGS T5 ");
        needsWhereKeyword = true;
        needsWhereKeyword = addClause(mainSQL, "T1.EXT_USER_ID = T0.USER_ID ", needsWhereKeyword);
        needsWhereKeyword = addClause(mainSQL, "T0.REQUEST_ID = T2.REQUEST_ID ", needsWhereKeyword);
        needsWhereKeyword = addClause(mainSQL, "T5.SESSION_ID = T4.SESSION_ID ", needsWhereKeyword);
        needsWhereKeyword = addClause(mainSQL, "T4.CASE_ID = T3.CASE_ID ", needsWhereKeyword);
        needsWhereKeyword = addClause(mainSQL, "T3.USER_LOGIN_ID = T1.EXT_USER_ID ", needsWhereKeyword);
        needsWhereKeyword = addClause(mainSQL, "T2.ACTION LIKE :actionValue ", needsWhereKeyword);
        needsWhereKeyword = addClause(mainSQL, "T0.AUTH_CLIENT_TYPE_CODE in :challengeAuthType", needsWhereKeyword);
        needsWhereKeyword = addClause(mainSQL, "T5.DATA = :askUserQuestion ", needsWhereKeyword);
        needsWhereKeyword = addClause(mainSQL,
                "(T5.NOTES = :challSucc or T5.NOTES = :challFail or T5.NOTES = :authError) ", needsWhereKeyword);

        mainSQL.append("and ").append(
                params.buildBetweenDateString("fromDate", "toDate", " T5.CREATE_TIME", totalChallengeQuery)).append(
                " ");

        if (!StringUtil.isEmpty(userGroupId)) {
            mainSQL.append("and T0.USER_GROUP_ID Like :userGroupId ");
        }
        if (auth_type != null) {
            logger.debug("auth type is" + auth_type);
            mainSQL.append("and ").append(phone).append(" = ").append(auth_type).append(" ");
        }
        mainSQL.append("Group By T3.USER_LOGIN_ID ");

        // e.g. online rows (A,3), (B,1) and phone row (B,2) give a challenge count of 6 and 2
        // distinct users.
        String totalChallengeQueryStr = "Select sum(CHALLENGES) CHALLENGE_COUNT, "
                + "count(Distinct USERID) USER_CHALLENGE_COUNT " + "from (" + mainSQL + ") temp";
        totalChallengeQuery.setQueryString(totalChallengeQueryStr);
        logger.debug("totalchalQuery" + totalChallengeQueryStr);
        List resultList = dataAccessMgr.executeRawSQLQuery(totalChallengeQuery);
        logger.debug("resultList size " + resultList.size());

        resultArray = sanitizeQueryPairOutput(resultList);
        logger.debug("totalchallenges=" + resultArray[0]);
        logger.debug("customersChallenged=" + resultArray[1]);

        return resultArray;
    }

    /**
     * Copies one bean into a map under the report's registration keys: the label, the bean's
     * formatted count string and its percent as the bean returns it.
     */
    void expandKbaChallengeStats(HashMap map, KbaChallengeStatsBean kbaBean) {
        map.put("report.kba.registration.label", kbaBean.getLabel());
        map.put("report.kba.registration.count", kbaBean.getFormattedCount());
        map.put("report.kba.registration.percentages", kbaBean.getPercent());
    }
}
