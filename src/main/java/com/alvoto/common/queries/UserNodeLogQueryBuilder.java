package com.alvoto.common.queries;

import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.util.AlvotoConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * The <code>UserNodeLogQueryBuilder</code> builds common queries on the user node log.
 */
public class UserNodeLogQueryBuilder {

    /**
     * This map is returned live by getParamAttributeMap, so a caller that changes it also changes
     * the columns later builds filter on.
     */
    Map paramAttributeMap = new HashMap();
    String userNodeLogTableAlias;
    String minCountField;

    /**
     * Constructor.
     *
     * @param aTableAlias    table alias assigned to VCryptUserNodeLog table.
     * @param aMinCountField attribute name of the field which is use in COUNT in generated query.
     */
    public UserNodeLogQueryBuilder(String aTableAlias, String aMinCountField) {
        userNodeLogTableAlias = aTableAlias;
        minCountField = aMinCountField;
        // setCommonAttributes reads minCountField and the table alias, so both fields must be
        // assigned before this call.
        setCommonAttributes();
        // Only fromDate and remoteIPAddr differ between the two constructors; they are put after
        // the common attributes and are not overwritten later.
        paramAttributeMap.put("fromDate", userNodeLogTableAlias + ".createTime");
        paramAttributeMap.put("remoteIPAddr", userNodeLogTableAlias + ".remoteIPAddr");
    }

    /**
     * Constructor that takes a alternate fromDate table column
     *
     * @param aTableAlias UserNodeLog table alias assigned to VCryptUserNodeLog table.
     * @param aMinCountField attribute name of the field which is use in COUNT in generated query.
     * @param alertTableAlias alias for  alert table. this can be used to provide an alternate date column
     * during querying.  USL create time is the default column, but alerts will need to use Alert's create time
     */
    public UserNodeLogQueryBuilder(String aTableAlias, String aMinCountField, String alertTableAlias) {
        this.userNodeLogTableAlias = aTableAlias;
        this.minCountField = aMinCountField;
        setCommonAttributes();
        // With an alert alias, fromDate and remoteIPAddr filter the alert columns, but toDate and
        // ipAddr still map to the user node log columns.
        this.paramAttributeMap.put("fromDate", alertTableAlias + ".createTime");
        this.paramAttributeMap.put("remoteIPAddr", alertTableAlias + ".remoteIPAddr");
    }


    private void setCommonAttributes() {
        paramAttributeMap.put("groupIdUpper", "upper(" + userNodeLogTableAlias + ".groupId)");
        paramAttributeMap.put("extUserIdUpper", "upper(" + userNodeLogTableAlias + ".userId)");
        paramAttributeMap.put("loginIdUpper", "upper(" + userNodeLogTableAlias + ".loginId)");
        paramAttributeMap.put("groupId", userNodeLogTableAlias + ".groupId");
        paramAttributeMap.put("userId", userNodeLogTableAlias + ".userId");
        paramAttributeMap.put("loginId", userNodeLogTableAlias + ".loginId");
        paramAttributeMap.put("createDate", userNodeLogTableAlias + ".createTime");
        paramAttributeMap.put("toDate", userNodeLogTableAlias + ".createTime");
        paramAttributeMap.put("authStatus", userNodeLogTableAlias + ".authStatus");
        paramAttributeMap.put("authClientType", userNodeLogTableAlias + ".authClientType");
        // Builds the HAVING expression, e.g. a minCountField of "userNodeLog.userId" gives
        // "count(userNodeLog.userId)".
        paramAttributeMap.put("minCount", "count(" + this.minCountField + ")");
        // These entries use fixed aliases (vtUser, location, userNodeLog, alert) whatever alias
        // was passed in, so the query must declare those aliases itself.
        paramAttributeMap.put("isValid", "vtUser.isValid");
        paramAttributeMap.put("ipAddr", userNodeLogTableAlias + ".remoteIPAddr");
        paramAttributeMap.put("nodeId", userNodeLogTableAlias + ".nodeId");
        paramAttributeMap.put("userNodeLogId", userNodeLogTableAlias + ".userNodeLogId");
        paramAttributeMap.put("requestId", userNodeLogTableAlias + ".requestId");
        paramAttributeMap.put("postProcessStatus", userNodeLogTableAlias + ".postProcessStatus");
        paramAttributeMap.put("adminGroupId", userNodeLogTableAlias + ".groupId");
        paramAttributeMap.put("countryId", "location.countryId");
        paramAttributeMap.put("stateId", "location.stateId");
        paramAttributeMap.put("cityId", "location.cityId");
        paramAttributeMap.put("MAX_CREATE_TIME", "max(userNodeLog.createTime)");
        paramAttributeMap.put("alertLevel", "alert.alertLevel");

        //user device map
        paramAttributeMap.put("isSecure", "userDeviceMap.isSecure");
        paramAttributeMap.put("friendlyName", "userDeviceMap.friendlyName");

    }


    /**
     * Defines mapping between query parameter names and fields in UserNodeLog table for
     * simple query like domain/groupId.
     *
     * @return Map that has mapping from query parameter to VCryptUserNodeLog attribute.
     */
    public Map getParamAttributeMap() {
        return paramAttributeMap;
    }

    /**
     * Builds common query for span of time on any report,
     *
     * @param parameters a set of parameters.
     * @param dbQuery    the AlvotoDBQuery
     * @return String as additional tables to add.
     */
    public String buildUserNodeLogQuery(QueryParameters parameters, AlvotoDBQuery dbQuery) {
        return buildUserNodeLogQuery(parameters, dbQuery, false);
    }

    /**
     * Build search query based on the parameters in the QueryParameter.
     *
     * @param parameters   QueryParameters
     * @param dbQuery      DBQuery
     * @param negateStatus whether to do a NOT IN for the statusList or stays with IN
     * @return String as additional tables to add.
     */
    public String buildUserNodeLogQuery(QueryParameters parameters, AlvotoDBQuery dbQuery, boolean negateStatus) {
        // Login id case handling comes from configuration and defaults to false.
        return buildUserNodeLogQuery(parameters, dbQuery, negateStatus, AlvotoConfig.getBoolean("vcryptuser.loginid.lowercase", false));
    }

    /**
     * Build search query based on the parameters in the QueryParameter.
     *
     * @param parameters          QueryParameters
     * @param dbQuery             DBQuery
     * @param ignoreCaseForLoginId whether to compare the login id ignoring case
     * @param negateStatus        whether to use negation when authStatus present
     * @return Additional Tables that are required to join with
     *         VCryptUserNodeLog
     */
    public String buildUserNodeLogQuery(QueryParameters parameters, AlvotoDBQuery dbQuery, boolean negateStatus, boolean ignoreCaseForLoginId) {
        String additionalTables = "";
        String dateFilterStatus = parameters.getParameter("dateFilterStatus");
        // When date filtering is disabled, the dates are only carried in the query string and no
        // date condition is added.
        if (dateFilterStatus != null && dateFilterStatus.equals("disabled")) {
            parameters.setDatesInQueryString("fromDate", "toDate");
        } else {
            parameters.addInBetweenDate(
                    "fromDate",
                    "toDate",
                    (String) paramAttributeMap.get("fromDate"),
                    dbQuery);
        }
        // The groupId parameter is checked against the user id column through addCompareUserGroup,
        // not against the groupId column.
        parameters.addCompareUserGroup(
                "groupId",
                (String) paramAttributeMap.get("userId"),
                dbQuery);

        parameters.addCompareObjectArray(
                "adminGroupId",
                (String) paramAttributeMap.get("adminGroupId"),
                dbQuery);

        parameters.addStringEqualTo(
                "userId",
                (String) paramAttributeMap.get("userId"),
                dbQuery,
                AlvotoConfig.getBoolean("vcryptuser.customerid.lowercase", false));

        parameters.addCompareString(
                "loginId",
                (String) paramAttributeMap.get("loginId"),
                dbQuery,
                ignoreCaseForLoginId);

        parameters.addStringEqualTo(
                "requestId",
                (String) paramAttributeMap.get("requestId"),
                dbQuery);

        parameters.addLongEqualTo(
                "nodeId",
                (String) paramAttributeMap.get("nodeId"),
                dbQuery);

        parameters.addLongEqualTo(
                "userNodeLogId",
                (String) paramAttributeMap.get("userNodeLogId"),
                dbQuery);

        // -1 counts as "not given", so a status of -1 can never be filtered on.
        if (parameters.getParameterAsInt("postProcessStatus", -1) != -1) {
            parameters.addLongEqualTo(
                    "postProcessStatus",
                    (String) paramAttributeMap.get("postProcessStatus"),
                    dbQuery);
        }

        // remoteIPAddr takes precedence. If it adds a condition, ipAddr is skipped. Whichever name
        // was used, its value is copied into the form query string under the other name.
        if (!parameters.addCompareIPAddress("remoteIPAddr",
                (String) (paramAttributeMap.get("remoteIPAddr")), dbQuery)) {
            if (parameters.addCompareIPAddress("ipAddr",
                    (String) (paramAttributeMap.get("ipAddr")), dbQuery)) {
                parameters.handleFormQueryString("remoteIPAddr",
                        parameters.getParameter("ipAddr")
                );
            }

        } else {
            parameters.handleFormQueryString("ipAddr",
                    parameters.getParameter("remoteIPAddr")
            );
        }

        // negateStatus turns the authStatus list into a NOT IN condition.
        if (negateStatus) {
            parameters.addCompareNotInIntegerArray("authStatus",
                    (String) paramAttributeMap.get("authStatus"), dbQuery);
        } else {
            parameters.addCompareIntegerArray("authStatus",
                    (String) paramAttributeMap.get("authStatus"), dbQuery);
        }

        parameters.addCompareIntegerArray("authClientType",
                (String) paramAttributeMap.get("authClientType"), dbQuery);

        boolean addUser = false;
        boolean addFriendlyName = false;
        boolean addUserDeviceMap = false;


        // The add* calls return true only when they added a condition. Those flags decide which
        // joins and tables follow.
        addUser = parameters.addCompareBoolean("isValid",
                (String) paramAttributeMap.get("isValid"), dbQuery) || addUser;

        addFriendlyName = parameters.addCompareStringIgnoreCase("friendlyName",
                (String) paramAttributeMap.get("friendlyName"), dbQuery) || addFriendlyName;

        addUserDeviceMap = parameters.addCompareBoolean("isSecure",
                (String) paramAttributeMap.get("isSecure"), dbQuery) || addUserDeviceMap;


        // Joins VTUser on loginId under the alias vtUser, which the isValid mapping expects.
        if (addUser) {
            dbQuery.addCompareAttributes(userNodeLogTableAlias + ".loginId", 1,
                    "vtUser.loginId");

            additionalTables += ", VTUser vtUser";
        }

        // The device map is joined on requestId when a friendlyName or isSecure filter was
        // applied.
        if (addUserDeviceMap || addFriendlyName) {
            dbQuery.addCompareAttributes(userNodeLogTableAlias + ".requestId", 1,
                    "userDeviceMap.requestId");
            additionalTables += ", VTUserDeviceMap userDeviceMap";
        }


        // A ruleName filter joins the chain request to policy set log, policy log, model log, rule
        // log and profile rule map. Only rule logs with status 1 qualify.
        boolean addProfileRuleMap = false;
        addProfileRuleMap = parameters.addStringEqualTo(
                "ruleName",
                "profileRuleMap.mapName",
                dbQuery);


        if (addProfileRuleMap) {

            dbQuery.addCompareAttributes(
                    userNodeLogTableAlias + ".requestId",
                    1,
                    "policySetLogs.requestId");
            dbQuery.addCompareAttributes(
                    "policySetLogs.policySetLogId",
                    1,
                    "policyLog.policySetLogId");
            dbQuery.addCompareAttributes(
                    "policyLog.policyLogId",
                    1,
                    "modelLog.policyLogId");
            dbQuery.addCompareAttributes(
                    "modelLog.modelLogId",
                    1,
                    "ruleLog.modelLogId");
            dbQuery.addCompareAttributes(
                    "ruleLog.ruleMapId",
                    1,
                    "profileRuleMap.profileRuleMapId");
            dbQuery.addCompare(
                    "ruleLog.status",
                    1,
                    new Integer(1));
            additionalTables +=
                    ", VPolicySetLog policySetLogs, VPolicyLog policyLog, VModelLog modelLog, VRuleLog ruleLog, VProfileRuleMap profileRuleMap";
        }

        boolean addAlert = false;

        // Alert levels go into an IN subquery, so no alert table is added to the FROM list and
        // rows are not repeated once per alert.
        AlvotoDBQuery subquery = new AlvotoDBQuery();
        addAlert =
                parameters.addCompareIntegerArray("alertLevel", (String) paramAttributeMap.get("alertLevel"),
                        subquery);
        if (addAlert) {
            subquery.setQueryString("select alert from VAlert alert");
            subquery.addCompareAttributes(
                    userNodeLogTableAlias + ".requestId",
                    1,
                    "alert.requestId");
            dbQuery.addInSubquery("", 13, subquery);
        }

        boolean addAlertTemplate = false;
        // A fresh subquery keeps the template conditions apart from the alert-level ones.
        subquery = new AlvotoDBQuery();
        addAlertTemplate = parameters.addCompareStringIgnoreCase("alertMessage", "template.alertMessage", subquery);

        if (addAlertTemplate) {
            subquery.setQueryString("select alert from VAlert alert, VAlertTemplate template");

            subquery.addCompareAttributes(
                    userNodeLogTableAlias + ".requestId",
                    1,
                    "alert.requestId");
            subquery.addCompareAttributes("alert.templateId", 1, "template.templateId");

            dbQuery.addInSubquery("", 13, subquery);

        }

        /*
         * Builds VTrackerNode related queries
         */
        boolean addDeviceTypeTemplate = false;
        subquery = new AlvotoDBQuery();
        // Device filters are added straight to dbQuery, which makes the vTrackerNode join below
        // required whenever either one applies.
        addDeviceTypeTemplate = parameters.addCompareIntegerArray("device", "vTrackerNode.deviceType", dbQuery);

        boolean extDeviceIdTemplate = false;
        subquery = new AlvotoDBQuery();
        extDeviceIdTemplate = parameters.addCompareStringIgnoreCase("extDeviceId", "vTrackerNode.externalDeviceId", dbQuery);

        if (addDeviceTypeTemplate || extDeviceIdTemplate) {
            dbQuery.addCompareAttributes(
                    userNodeLogTableAlias + ".nodeId",
                    1,
                    "vTrackerNode.nodeId");
            additionalTables +=
                    ", VCryptTrackerNode vTrackerNode ";
        }


        // Each table entry starts with ", " so callers can append the result to their FROM list.
        // The result is empty when no join was needed.
        return additionalTables;
    }

    /**
     * Builds common aggregate query with a minimum count condition.
     *
     * @param parameters QueryParameters
     * @param dbQuery    AlvotoDBQuery
     * @return additional tables to join with
     */
    public String buildAggregateUserNodeLogQuery(QueryParameters parameters, AlvotoDBQuery dbQuery) {
        return buildAggregateUserNodeLogQuery(parameters, dbQuery, false);
    }

    /**
     * Builds common aggregate query with a minimum count condition.
     *
     * @param parameters QueryParameters
     * @param dbQuery    AlvotoDBQuery
     * @return additional tables to join with
     */
    public String buildAggregateUserNodeLogQuery(QueryParameters parameters, AlvotoDBQuery dbQuery, boolean negateStatus) {
        // The base filters and joins are built first; the minCount HAVING condition on
        // count(minCountField) is added on top.
        String additionalTables = buildUserNodeLogQuery(
                parameters,
                dbQuery,
                negateStatus);
        parameters.addHavingMinCount(
                "minCount",
                (String) paramAttributeMap.get("minCount"),
                dbQuery);
        return additionalTables;
    }
}
